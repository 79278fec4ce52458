/*
 * Parses a recharge group from JSON: the "rechargetype" string plus one RechargePlan per element
 * of the "plandetails" array, collected in a list.
 */
package com.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeGroup {
    private String rechargeType;

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    private ArrayList<RechargePlan> items = new ArrayList<RechargePlan>();

    /**
     * Errors are printed and swallowed here rather than rethrown. A missing "plandetails" leaves
     * the list empty, and if element three fails, the plans built from elements zero to two are
     * kept.
     */
    public RechargeGroup(JSONObject jsonObject) {
        try {
            rechargeType = jsonObject.optString("rechargetype");

            JSONArray jsonArray = jsonObject.optJSONArray("plandetails");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                items.add(new RechargePlan(jsonObject1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ArrayList<RechargePlan> getItems() {
        return items;
    }
    public ArrayList<RechargePlan> getItemsOfType(JSONObject jsonObject, String type) {
        if (jsonObject.optString("rechargetype").equalsIgnoreCase("top up")){

        }
        return items;
    }
    public void setItems(ArrayList<RechargePlan> items) {
        this.items = items;
    }

}
