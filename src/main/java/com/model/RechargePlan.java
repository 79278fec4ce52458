/*
 * Holds one recharge plan read from a JSON object, keeping its talk time, validity, price and
 * description as strings returned by plain getters.
 */
package com.model;

import org.json.JSONObject;

public class RechargePlan {
    //talktime,validity,price,description: one entry of a plan category's "plandetails"
    private String talktime;
    private String validity;
    private String price;
    private String description;

    /**
     * Each value comes from optString, so a missing key yields an empty string rather than an
     * exception, and trim drops surrounding spaces.
     */
    public RechargePlan(JSONObject jsonObj) {
        talktime = jsonObj.optString("talktime").trim();
        validity = jsonObj.optString("validity").trim();
        price = jsonObj.optString("price").trim();
        description = jsonObj.optString("description").trim();
    }

    public String getTalktime() {
        return talktime;
    }

    public String getValidity() {
        return validity;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
