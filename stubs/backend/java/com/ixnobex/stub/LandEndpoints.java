/* Backend stand-in: land records, encumbrance and marriage registration. */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class LandEndpoints {
    static void register() {
        BackendStub.on("/api/Ror1B/Ror1BDataExt", LandEndpoints::ror);
        BackendStub.on("/api/PopulateSurveyNumbers/PopulateSurveyNumber", params -> {
            String village = params.getOrDefault("disctid", "") + params.getOrDefault("mandalId", "") + params.getOrDefault("villageId", "");
            JSONArray surveys = land("land_fmb_surveys").optJSONArray(village);
            return surveys == null ? BackendStub.error("No survey numbers for this village") : surveys.toString();
        });
        BackendStub.on("/api/GetEcData/Documents", params -> {
            String key = params.getOrDefault("sro1", "") + "|" + params.getOrDefault("regyear", "") + "|" + params.getOrDefault("doctno", "");
            JSONArray documents = land("land_ec_documents").optJSONArray(key);
            if (documents == null) return BackendStub.error("No document " + params.get("doctno") + " of " + params.get("regyear"));
            return new JSONObject().put("Table1", documents).toString();
        });
        BackendStub.on("/api/HinduMarriageCertificate/GetSRODetails", params -> {
            JSONArray codes = land("land_marriage_sros").optJSONArray(params.getOrDefault("villageId", ""));
            if (codes == null) return table(null, "No SRO for this village");
            JSONArray sros = new JSONArray();
            for (int i = 0; i < codes.length(); i++) {
                JSONObject office = land("land_marriage_offices").getJSONObject(codes.getString(i));
                sros.put(new JSONObject().put("SRO_NAME", office.getString("SRO_NAME")).put("SRO_CODE", codes.getString(i)));
            }
            return table(sros, null);
        });
        BackendStub.on("/api/HinduMarriageCertificate/GetSRODRJIGDetails", params -> {
            String sro = params.getOrDefault("sroCode", "");
            JSONObject office = land("land_marriage_offices").optJSONObject(sro);
            String[] keys = Map.of("SRO", new String[]{"SRO_NAME", "SRO_CODE"}, "DR", new String[]{"DRName", "DRCode"},
                    "JIG", new String[]{"JIGNAME", "JIGCODE"}).get(params.getOrDefault("officeType", "").toUpperCase());
            if (office == null || keys == null) return table(null, "No office of this type for SRO " + sro);
            String code = keys[0].equals("SRO_NAME") ? sro : office.getString(keys[1]);
            return table(new JSONArray().put(new JSONObject().put(keys[0], office.getString(keys[0])).put(keys[1], code)), null);
        });
    }

    private static JSONObject land(String key) throws Exception {
        return BackendStub.data().getJSONObject(key);
    }

    /** The marriage and certified-copy answers: tblstatus[0] carries the status, Table1 the rows. */
    private static String table(JSONArray rows, String error) throws Exception {
        JSONObject status = new JSONObject().put("status", rows == null ? "001" : "000");
        if (error != null) status.put("message", error);
        JSONObject answer = new JSONObject().put("tblstatus", new JSONArray().put(status));
        return (rows == null ? answer : answer.put("Table1", rows)).toString();
    }

    /**
     * ROR-1B and Adangal: the khata's rows of the village (villageid = district, mandal and village
     * codes joined), each with a new request number and the service's charges; "139" when the
     * record carries a note, "140" with the paid query options when the user's free queries are used up.
     */
    private static String ror(Map<String, String> params) throws Exception {
        JSONObject limit = land("land_query_limit");
        String user = params.getOrDefault("userloginnumber", "");
        for (int i = 0; i < limit.getJSONArray("users").length(); i++) {
            if (limit.getJSONArray("users").getString(i).equals(user)) {
                return new JSONObject().put("status", "140").put("message", limit.getString("message"))
                        .put("querydata", limit.getJSONArray("querydata").toString()).toString();
            }
        }
        JSONObject village = land("land_ror").optJSONObject(params.getOrDefault("villageid", ""));
        String khata = params.getOrDefault("kathano", "");
        JSONObject record = village == null ? null : village.optJSONObject(khata);
        if (record == null) return BackendStub.error("No records found for khata number " + khata);
        Map<String, String> request = new HashMap<>(params);
        request.put("consumernumber", khata);
        JSONObject charges = new JSONObject(PaymentEndpoints.requestNumber(request));
        if (!charges.optString("status").equals("000")) return charges.toString();
        charges.remove("status");
        JSONArray rows = new JSONArray();
        JSONArray found = record.getJSONArray("rows");
        for (int i = 0; i < found.length(); i++) {
            JSONObject row = new JSONObject(found.getJSONObject(i).toString()).put("IxnobexAppliNo", charges.getString("requestid"));
            for (Iterator<String> keys = charges.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, charges.get(key));
            }
            rows.put(row);
        }
        JSONObject answer = new JSONObject().put("status", record.has("message") ? "139" : "000").put("data", rows);
        return (record.has("message") ? answer.put("message", record.getString("message")) : answer).toString();
    }
}
