/*
 * Backend stand-in: birth and death registration and municipal certificates. Birth and death
 * records, registration offices and hospitals come from stubs/backend/data/cdma.json; a found
 * record gets a request number with the service's charges (PaymentEndpoints.requestNumber).
 */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CdmaEndpoints {
    static void register() {
        BackendStub.on("/api/BirthOrDeath/BirthOrDeathExt", p -> {
            JSONObject found = record(p.get("servicetype"), p.get("regunitid"), p.get("regno"), p.get("regyear"));
            if (found == null) return noRecord(p.get("regunitid"), p.get("regno"), p.get("regyear"));
            JSONObject answer = withRequest(found, p.get("userloginnumber"), p.get("serviceid"));
            if (!answer.getString("status").equals("000")) return answer.toString();
            return new JSONObject().put("status", "000").put("data", new JSONArray().put(answer)).toString();
        });
        BackendStub.on("/api/IxnoBexAp/GetCorrBirthOrDeath", p -> {
            JSONObject found = record(p.get("servicetype"), p.get("regunitid"), p.get("regno"), p.get("regyear"));
            if (found == null) return noRecord(p.get("regunitid"), p.get("regno"), p.get("regyear"));
            return withRequest(found, p.get("userloginnumber"), p.get("serviceid")).toString();
        });
        BackendStub.on("/api/IxnoBexAp/GetChildNameInclusion", p -> {
            JSONObject found = record("01", p.get("regUintId"), p.get("regNo"), p.get("regYear"));
            if (found == null) return noRecord(p.get("regUintId"), p.get("regNo"), p.get("regYear"));
            if (!found.isNull("CHILDNAME")) return BackendStub.error("The child's name is already registered");
            return withRequest(found, p.get("userLoginNumber"), p.get("serviceId")).toString();
        });
        BackendStub.on("/api/SearchBirthOrDeathDetails/SearchDbDetails", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject row : records(p.get("servicetype"))) {
                String date = row.optString("02".equals(p.get("servicetype")) ? "DTOFDEATH" : "CDOB");
                if (row.getString("OFFICEID").equals(p.get("ruid")) && row.getString("REGYEAR").equals(p.get("regyear"))
                        && row.getString("SEX").equals(p.get("gender"))
                        && (p.getOrDefault("bddate", "").isEmpty() || date.equals(p.get("bddate")))) {
                    rows.put(row.put("RESCODE", "1"));
                }
            }
            return (rows.length() > 0 ? rows : new JSONArray().put(new JSONObject().put("RESCODE", "0"))).toString();
        });
        BackendStub.on("/api/PopulateRuidDetails/PopulateRuidDetail", p -> {
            JSONObject district = BackendStub.data().getJSONObject("cdma_offices").optJSONObject(p.getOrDefault("distid", ""));
            JSONArray offices = district == null ? null : district.optJSONArray(p.getOrDefault("locationtype", ""));
            return (offices != null ? offices : new JSONArray().put(new JSONObject()
                    .put("OFFICEID", JSONObject.NULL).put("OFFICE_TITTLE", JSONObject.NULL))).toString();
        });
        BackendStub.on("/api/IxnoBexAp/GetHospitalListDetails", p -> {
            JSONArray hospitals = BackendStub.data().getJSONObject("cdma_hospitals").optJSONArray(p.getOrDefault("registrationUnitId", ""));
            return new JSONObject().put("Table1", hospitals != null ? hospitals : new JSONArray().put(new JSONObject()
                    .put("HOSPCODE", JSONObject.NULL).put("HOSNAME", JSONObject.NULL))).toString();
        });
        BackendStub.on("/api/IxnoBexAp/GetCdmaChildNameSearch", p -> {
            JSONArray rows = new JSONArray();
            for (JSONObject row : records("01")) {
                if (row.getString("OFFICEID").equals(p.get("registrationUnitId")) && row.getString("REGYEAR").equals(p.get("regYear"))
                        && row.getString("SEX").equals(p.get("gender"))
                        && (p.getOrDefault("hosCode", "").isEmpty() || row.getString("HOSPCODE").equals(p.get("hosCode")))
                        && row.getString("FATHERNAME").toLowerCase().contains(p.getOrDefault("fName", "").toLowerCase())
                        && row.getString("MOTHERNAME").toLowerCase().contains(p.getOrDefault("mName", "").toLowerCase())) {
                    rows.put(row);
                }
            }
            return rows.length() > 0 ? new JSONObject().put("Table1", rows).toString() : BackendStub.error("No records found");
        });
        BackendStub.on("/api/IxnoBexAp/LateRegOfBirthOrDeathAppNo", p -> {
            String type = p.getOrDefault("servicetypeid", "");
            if (!type.matches("0[1256]")) return BackendStub.error("Select birth or death");
            if (p.containsKey("ruid") && !knownOffice(p.get("ruid"))) return BackendStub.error("Unknown registration unit " + p.get("ruid"));
            JSONObject answer = new JSONObject(PaymentEndpoints.requestNumber(p));
            if (answer.getString("status").equals("000") && type.matches("0[56]")) {
                answer.put("othercharges", BackendStub.data().getJSONObject("cdma_charges").getString("late_reg_per_year"));
            }
            return answer.toString();
        });
    }

    /** The birth ("01") or death ("02") records, each a copy. */
    static Iterable<JSONObject> records(String type) throws Exception {
        JSONArray rows = BackendStub.data().getJSONArray("02".equals(type) ? "cdma_deaths" : "cdma_births");
        List<JSONObject> copies = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) copies.add(new JSONObject(rows.getJSONObject(i).toString()));
        return copies;
    }

    static JSONObject record(String type, String ruid, String regno, String regyear) throws Exception {
        for (JSONObject row : records(type)) {
            if (row.getString("OFFICEID").equals(ruid) && row.getString("REGNO").equals(regno) && row.getString("REGYEAR").equals(regyear)) {
                return row;
            }
        }
        return null;
    }

    static String noRecord(String ruid, String regno, String regyear) {
        return BackendStub.error("No record for registration unit " + ruid + ", number " + regno + ", year " + regyear);
    }

    static boolean knownOffice(String ruid) throws Exception {
        JSONObject districts = BackendStub.data().getJSONObject("cdma_offices");
        for (Iterator<String> d = districts.keys(); d.hasNext(); ) {
            JSONObject types = districts.getJSONObject(d.next());
            for (Iterator<String> t = types.keys(); t.hasNext(); ) {
                JSONArray offices = types.getJSONArray(t.next());
                for (int i = 0; i < offices.length(); i++) {
                    if (offices.getJSONObject(i).getString("OFFICEID").equals(ruid)) return true;
                }
            }
        }
        return false;
    }

    /** The record with a new request number (IxnobexAppliNo) and the charges, or the error answer. */
    static JSONObject withRequest(JSONObject record, String user, String service) throws Exception {
        Map<String, String> request = new HashMap<>();
        request.put("userloginnumber", user == null ? "" : user);
        request.put("serviceid", service == null ? "" : service);
        request.put("consumernumber", record.getString("REGNO"));
        JSONObject answer = new JSONObject(PaymentEndpoints.requestNumber(request));
        if (!answer.getString("status").equals("000")) return answer;
        for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
            String key = keys.next();
            record.put(key, answer.get(key));
        }
        return record.put("IxnobexAppliNo", answer.getString("requestid"))
                .put("postal", BackendStub.data().getJSONObject("cdma_charges").getString("postal"));
    }
}
