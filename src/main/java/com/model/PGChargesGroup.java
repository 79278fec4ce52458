/*
 * Builds a payment-charges group from a JSON object. It reads the id and name as strings and makes
 * one PGChargesPlan for each element of the "pgdetailslist" array, keeping them in a mutable list.
 */
package com.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGChargesGroup {
    private String pgid;

    public String getPgid() {
        return pgid;
    }

    public void setPgid(String pgid) {
        this.pgid = pgid;
    }

    public String getPgname() {
        return pgname;
    }

    public void setPgname(String pgname) {
        this.pgname = pgname;
    }

    private String pgname;

    private ArrayList<PGChargesPlan> items = new ArrayList<PGChargesPlan>();

    /**
     * Any failure while reading the array is rethrown as a JSONException carrying the cause, so no
     * half-built group reaches the caller. A missing "pgdetailslist" fails this way, since
     * optJSONArray then gives null, and so does an element that is not an object.
     */
    public PGChargesGroup(JSONObject jsonObject) throws JSONException {
        try {

            pgid = jsonObject.optString("pgid");
            pgname = jsonObject.optString("pgname");

            JSONArray jsonArray = jsonObject.optJSONArray("pgdetailslist");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                items.add(new PGChargesPlan(jsonObject1));
            }
        } catch (Exception e) {
            throw new JSONException("Invalid pgdetailslist in charges group", e);
        }

    }

    public ArrayList<PGChargesPlan> getItems() {
        return items;
    }
    public void setItems(ArrayList<PGChargesPlan> items) {
        this.items = items;
    }

}
