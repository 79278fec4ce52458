/* Backend stand-in: ration cards, Aadhaar and voter ID. */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CardEndpoints {
    static void register() {
        BackendStub.on("/api/PrintRationCard/GetPrintRationCard", CardEndpoints::printRationCard);
        BackendStub.on("/api/PrintRationCard/GetRelations", params -> relations());
        BackendStub.on("/api/IxnoBexAp/GetPopulateRelation", params -> relations());
        BackendStub.on("/api/IxnoBexAp/GetRationCardDataExt", CardEndpoints::rationCardData);
        BackendStub.on("/api/CivilDept/GetDistricts", params -> places(null, null, "District"));
        BackendStub.on("/api/CivilDept/GetMandals", params -> places(params.get("districtId"), null, "Mandal"));
        BackendStub.on("/api/CivilDept/GetVillages", params -> places(params.get("districtId"), params.get("mandalId"), "Village"));
        BackendStub.on("/api/AadharEkyc/AuthAadharNo", params -> aadhaar(params) == null
                ? BackendStub.error("Aadhaar number not found")
                : new JSONObject().put("status", "000").put("message", "100/OTP sent to the mobile number linked with Aadhaar").toString());
        BackendStub.on("/api/AadharEkyc/VerifyWithOTP", CardEndpoints::verifyOtp);
        BackendStub.on("/api/ServicePrintCharge/GetCharges", CardEndpoints::printCharges);
        BackendStub.on("/api/AadharSeed/GetAadharSeedApp", CardEndpoints::seedDetails);
        BackendStub.on("/api/IxnoBexAp/GetElectionDistricts", params -> elections(null));
        BackendStub.on("/api/IxnoBexAp/GetPopulateConstituency", params -> elections(params.get("districtId")));
        BackendStub.on("/api/IxnoBexAp/GetEpicDetails", params -> electors(params).toString());
        BackendStub.on("/api/IxnoBexAp/GetEpicDetailsExt", CardEndpoints::epicDetails);
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(array.optJSONObject(i));
        return items;
    }

    private static JSONObject data(String key) throws Exception {
        return BackendStub.data().getJSONObject(key);
    }

    /** The answer style with a status table: {"tblstatus":[{status, message}], ...}. */
    private static JSONObject table(String status, String message) throws Exception {
        return new JSONObject().put("tblstatus", new JSONArray().put(new JSONObject().put("status", status).put("message", message)));
    }

    private static JSONObject card(String number) throws Exception {
        return number == null ? null : data("card_rationcards").optJSONObject(number.trim().toUpperCase());
    }

    private static JSONObject aadhaar(Map<String, String> params) throws Exception {
        String uid = params.getOrDefault("customeruid", params.getOrDefault("uid", ""));
        return data("card_aadhaar").optJSONObject(uid.trim());
    }

    private static String printRationCard(Map<String, String> params) throws Exception {
        JSONObject card = card(params.get("rationcardno"));
        if (BackendStub.request(params.get("printappno")) == null) return table("001", "Invalid application number").toString();
        if (card == null) return table("001", "Ration card not found").toString();
        JSONArray members = new JSONArray();
        for (JSONObject member : list(card.getJSONArray("members"))) {
            members.put(new JSONObject().put("MEMBERNAME", member.get("name")).put("RELATION_NAME", member.get("relation"))
                    .put("DATEOFBIRTH", member.get("dob")).put("AGE", member.get("age")));
        }
        JSONObject head = new JSONObject().put("MEMBERNAME", card.get("head")).put("FATHERNAME", card.get("father"))
                .put("CARDTYPE", card.get("cardtype")).put("address", card.get("doorno") + ", " + card.get("address"))
                .put("age", card.get("age")).put("photo", "");
        return table("000", "").put("Table", new JSONArray().put(head)).put("Table1", members).toString();
    }

    private static String relations() throws Exception {
        return table("000", "").put("Table1", BackendStub.data().getJSONArray("card_relations")).toString();
    }

    /** The card's head row carries a new request number with the service's charges; Table2 lists its members. */
    private static String rationCardData(Map<String, String> params) throws Exception {
        JSONObject card = card(params.get("consumernumber"));
        if (card == null) return BackendStub.error("Ration card not found");
        JSONObject row = new JSONObject(PaymentEndpoints.requestNumber(params));
        if (!"000".equals(row.optString("status"))) return row.toString();
        row.remove("status");
        row.put("HOUSEHOLDNAME", card.get("head")).put("FATHERORHUSBANDNAME", card.get("father")).put("CARDTYPE", card.get("cardtype"))
                .put("DOORNO", card.get("doorno")).put("ADDRESS", card.get("address")).put("AGE", card.get("age")).put("Photo", "")
                .put("DISTRICT", card.get("district")).put("MANDAL", card.get("mandal")).put("VILLAGE", card.get("village"))
                .put("DISTRICTNAME", card.get("districtname")).put("MANDALNAME", card.get("mandalname"))
                .put("VILLAGENAME", card.get("villagename")).put("PINCODE", card.get("pincode"));
        JSONArray members = new JSONArray();
        for (JSONObject m : list(card.getJSONArray("members"))) {
            members.put(new JSONObject().put("memberName", m.get("name")).put("slNo", m.get("slno")));
        }
        JSONObject tables = new JSONObject().put("Table1", new JSONArray().put(row)).put("Table2", members);
        return new JSONObject().put("status", "000").put("data", tables).toString();
    }

    /** Districts, a district's mandals or a mandal's villages, as [{<Level>Name, <Level>Id}]. */
    private static String places(String district, String mandal, String level) throws Exception {
        JSONArray list = BackendStub.data().getJSONArray("card_civil");
        for (String[] step : new String[][]{{district, "mandals"}, {mandal, "villages"}}) {
            if (step[0] == null) break;
            JSONObject found = null;
            for (JSONObject o : list(list)) if (o.getString("id").equals(step[0])) found = o;
            if (found == null) return BackendStub.error("No " + step[1] + " found");
            list = found.getJSONArray(step[1]);
        }
        JSONArray answer = new JSONArray();
        String idKey = level.equals("District") ? "DistrictId" : level + "ID";
        for (JSONObject o : list(list)) {
            answer.put(new JSONObject().put(level + "Name", o.get("name")).put(idKey, o.get("id")));
        }
        return answer.toString();
    }

    private static String verifyOtp(Map<String, String> params) throws Exception {
        JSONObject person = aadhaar(params);
        if (person == null) return table("001", "Aadhaar number not found").toString();
        if (!person.getString("otp").equals(params.get("otp"))) return table("001", "Invalid OTP").toString();
        JSONObject resident = new JSONObject().put("Authstatus", "100").put("Name", person.get("name"))
                .put("FatherName", person.get("father")).put("DOB", person.get("dob")).put("PhoneNumber", person.get("phone"))
                .put("Email", person.get("email")).put("Photo", "");
        return table("000", "").put("Table1", new JSONArray().put(resident)).toString();
    }

    /** The service's charges with its print charge. */
    private static String printCharges(Map<String, String> params) throws Exception {
        String service = params.getOrDefault("serviceId", params.getOrDefault("serviceid", ""));
        if (service.isEmpty()) return BackendStub.error("Service not available");
        JSONObject charges = data("charges"), print = data("card_printcharges");
        JSONObject answer = new JSONObject(charges.optJSONObject(charges.has(service) ? service : "default").toString());
        JSONObject printCharge = print.optJSONObject(print.has(service) ? service : "default");
        for (Iterator<String> keys = printCharge.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, printCharge.get(key));
        }
        return answer.put("status", "000").toString();
    }

    /** The Aadhaar holder and the schemes whose typed numbers are linked to that Aadhaar number. */
    private static String seedDetails(Map<String, String> params) throws Exception {
        JSONObject person = aadhaar(params);
        if (person == null) return table("001", "No details found for this Aadhaar number").toString();
        String uid = params.get("uid").trim();
        JSONObject answer = table("000", "").put("AadharDetails", new JSONArray().put(new JSONObject().put("Name", person.get("name"))
                .put("FatherName", person.get("father")).put("DOB", person.get("dob")).put("buildingName", person.get("building"))
                .put("Street", person.get("street"))));
        String[][] schemes = {{"rationcardno", "rationcard", "RationDetails"}, {"pensionno", "pension", "PensionDetails"},
                {"mneragano", "jobcard", "MNREGADetails"}};
        for (String[] scheme : schemes) {
            String typed = params.getOrDefault(scheme[0], "").trim();
            if (typed.isEmpty() || !typed.equalsIgnoreCase(person.getString(scheme[1]))) continue;
            answer.put(scheme[2], new JSONArray().put(new JSONObject().put("Name", person.get("name")).put("FatherName", person.get("father"))
                    .put("DOB", person.get("dob")).put("Id", person.get(scheme[1])).put("UId", uid)));
        }
        return answer.toString();
    }

    /** The election districts, or one district's constituencies. */
    private static String elections(String district) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject d : list(BackendStub.data().getJSONArray("card_elections"))) {
            if (district == null) {
                answer.put(new JSONObject().put("DistrictID", d.get("id")).put("DistrictName", d.get("name")));
            } else if (d.getString("id").equals(district)) {
                for (JSONObject c : list(d.getJSONArray("constituencies"))) {
                    answer.put(new JSONObject().put("AcNo", c.get("no")).put("AcNameE", c.get("name")));
                }
            }
        }
        return answer.toString();
    }

    /** The electors of the constituency that match the typed EPIC number, name and house number. */
    private static JSONArray electors(Map<String, String> params) throws Exception {
        JSONArray found = new JSONArray();
        String epic = params.getOrDefault("epicid", "").trim(), name = params.getOrDefault("electorName", "").trim().toLowerCase(),
                house = params.getOrDefault("houseNo", "").trim();
        for (JSONObject d : list(BackendStub.data().getJSONArray("card_elections"))) {
            for (JSONObject c : list(d.getJSONArray("constituencies"))) {
                if (!c.getString("no").equals(params.get("acName"))) continue;
                for (JSONObject el : list(c.getJSONArray("electors"))) {
                    if (el.getString("epic").toUpperCase().startsWith(epic.toUpperCase()) && el.getString("name").toLowerCase().contains(name)
                            && el.getString("house").startsWith(house)) {
                        found.put(new JSONObject().put("NAME", el.get("name")).put("AGE", el.get("age")).put("HOUSE_NO", el.get("house"))
                                .put("IDCARD_NO", el.get("epic")).put("RELATION_NAME", el.get("relfirst") + " " + el.get("rellast"))
                                .put("SEX", el.get("sex")).put("FM_NAME", el.get("name")).put("RLN_FM_NM", el.get("relfirst"))
                                .put("RLN_L_NM", el.get("rellast")).put("PHOTO", ""));
                    }
                }
            }
        }
        return found;
    }

    private static String epicDetails(Map<String, String> params) throws Exception {
        JSONArray found = electors(params);
        if (found.length() != 1) return BackendStub.error("EPIC number not found");
        return new JSONObject().put("status", "000").put("data", found).toString();
    }
}
