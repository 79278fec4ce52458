/*
 * Checks the JSON request helper directly against the backend stub. The languages call must return
 * the same three entries over both plain http and https, and a host that cannot be resolved must
 * make the helper return null.
 */
package com.ixnobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenbevan.utils.JSONParser;
import com.ixnobex.stub.BackendStub;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.ixnobex.stub.HostRunner;

import java.util.ArrayList;

@RunWith(HostRunner.class)
public class JSONParserTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per class, so both schemes reach the stub.
        BackendStub.start();
    }

    private static JSONArray languages(String scheme) {
        // Only the scheme varies; the path and empty parameter list are the same for both
        // requests.
        JSONObject json = new JSONParser().makeHttpRequest(scheme + "://billpay.example/fenbeVanServicesA34/api/languages/getlanguages",
                "get", new ArrayList<NameValuePair>());
        // optJSONArray gives null if the key is absent, so a missing list fails the length check
        // with a NullPointerException.
        return json.optJSONArray("getalllanguages");
    }

    @Test
    public void fetchesTheLanguagesOverHttpAndHttps() throws Exception {
        for (String scheme : new String[]{"http", "https"}) {
            JSONArray languages = languages(scheme);
            assertEquals(3, languages.length());
            assertEquals("English", languages.getJSONObject(0).getString("languagename"));
            assertEquals("తెలుగు", languages.getJSONObject(1).getString("languagename"));
            assertEquals("हिंदी", languages.getJSONObject(2).getString("languagename"));
        }
        // cleartext is a static record of plain-http paths that other tests expect to be empty, so
        // this test removes the entry made by its own http request.
        BackendStub.cleartext.remove("/api/languages/getlanguages"); // this test's own plain-http request, not a job's
    }

    @Test
    public void anUnreachableHostGivesNull() {
        // The .invalid domain never resolves, so the request cannot connect.
        assertNull(new JSONParser().makeHttpRequest("http://no-such-host.invalid/api", "post", new ArrayList<NameValuePair>()));
    }
}
