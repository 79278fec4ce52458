/* Backend stand-in: the start and account endpoints (languages, users). */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountEndpoints {
    static void register() {
        BackendStub.on("/api/languages/getlanguages", params -> {
            JSONArray languages = new JSONArray();
            JSONArray names = BackendStub.data().getJSONArray("languages");
            for (int i = 0; i < names.length(); i++) {
                languages.put(new JSONObject().put("languageid", i + 1).put("languagename", names.getString(i)));
            }
            return new JSONObject().put("status", "000").put("getalllanguages", languages).toString();
        });
    }
}
