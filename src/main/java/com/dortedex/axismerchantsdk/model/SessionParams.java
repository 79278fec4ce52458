/*
 * Keeps one process-wide set of string session parameters and turns it into a JSON object.
 * getInstance creates the shared instance lazily, setInstance and _reset replace or drop it, and
 * toJSON copies the map through the inner Parameters builder, which leaves out null values.
 */
package com.dortedex.axismerchantsdk.model;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionParams implements Serializable {
    private static SessionParams _instance;

    /**
     * May be set to null, in which case toJSON yields an empty object.
     */
    HashMap<String, String> parameters = new HashMap<String, String>();

    public void setParameters(HashMap<String, String> params) {
        this.parameters = params;
    }

    public HashMap<String, String> getParameters() {
        return this.parameters;
    }

    public static SessionParams getInstance() {
        if (SessionParams._instance == null) {
            SessionParams._instance = new SessionParams();
        }

        return SessionParams._instance;
    }

    public static void setInstance(SessionParams sessionParams) {
        SessionParams._instance = sessionParams;
    }

    public static void _reset() {
        SessionParams._instance = null;
    }

    /**
     * Replaces the shared instance, not this object's map, so a caller holding the old reference
     * still sees its old parameters.
     */
    public void clear() {
        SessionParams._instance = new SessionParams();
    }

    /**
     * Converts the parameters into a JSON object, skipping null values.
     *
     * @return the parameters as JSON
     */

    public JSONObject toJSON() {
        Parameters aps = new Parameters();

        if (parameters != null) {
            // Null values are skipped by put, so {"a":"1","b":null} becomes {"a":"1"}.
            for (String key : parameters.keySet()) {
                aps.put(key, parameters.get(key));
            }
        }

        JSONObject o;
        o = aps.toJSON();
        return o;
    }

    private class Parameters {
        private JSONObject jsonObject = new JSONObject();

        public Parameters() {
        }

        public Parameters put(String paramName, String paramValue) {
            if (paramValue == null)
                return this;

            // A JSONException here is discarded, so that pair is left out and the builder keeps
            // going.
            try {
                this.jsonObject.put(paramName, paramValue);
            } catch (JSONException ignored) {
            }

            return this;
        }

        public JSONObject toJSON() {
            return jsonObject;
        }
    }


}
