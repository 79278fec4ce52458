/*
 * Immutable value read once from a JSON object. optString gives "" for any missing key, so the
 * getters never return null.
 */
package com.fenbevan.utils;

import org.json.JSONObject;

public class Operator {
    private String name;
    private String serviceid;
    private String imagename;

    public String getName() {
        return name;
    }

    public String getServiceid() {
        return serviceid;
    }

    public String getImagename() {
        return imagename;
    }


    public Operator(JSONObject json) {
        this.name = json.optString("name");
        this.serviceid = json.optString("serviceid");
        this.imagename = json.optString("imagename");
    }

}
