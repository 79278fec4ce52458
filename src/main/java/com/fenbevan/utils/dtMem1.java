/*
 * A serial number and a death action, plus a JSON object that receives that pair as a key and
 * value when it is set.
 */
package com.fenbevan.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class dtMem1 implements Serializable {
    public String sNo, deathAction;
    public JSONObject jsonObject;

    public dtMem1() {
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * It writes sNo→deathAction into the caller's own object and then keeps it, so both setters
     * must run first. A put failure is only printed, and the object is stored anyway.
     */
    public void setJsonObject(JSONObject jsonObject) {
        try {
            jsonObject.put(sNo,deathAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.jsonObject = jsonObject;

    }

    public String getsNo() {
        return sNo;
    }

    public void setsNo(String sNo) {
        this.sNo = sNo;
    }

    public String getDeathAction() {
        return deathAction;
    }

    public void setDeathAction(String deathAction) {
        this.deathAction = deathAction;
    }
}
