/* Backend stand-in: temple bookings, donations and scholarships. */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class TempleEndpoints {
    static void register() {
        BackendStub.on("/api/Endowment/PopulateRooms", TempleEndpoints::rooms);
        BackendStub.on("/api/Endowment/PopulateSevas", params -> table(sevas(params)));
        BackendStub.on("/api/Endowment/PopulateBatches", params -> {
            JSONObject seva = seva(params, "sevaid");
            return seva == null ? BackendStub.error("Seva not found") : table(seva.getJSONArray("batches"));
        });
        BackendStub.on("/api/Endowment/SevaDetails", params -> {
            JSONObject seva = seva(params, "sevaid");
            return seva == null ? BackendStub.error("Seva not found") : table(new JSONArray().put(seva));
        });
        BackendStub.on("/api/Endowment/SevaMaxTicketCount", TempleEndpoints::ticketCount);
        BackendStub.on("/api/IxnoBexAp/AppForSsFreshDetails", TempleEndpoints::freshScholarship);
    }

    private static String table(JSONArray rows) throws Exception {
        return rows == null ? BackendStub.error("Service not available") : new JSONObject().put("status", "000").put("Table1", rows).toString();
    }

    /** The service's rooms of the asked type ("00" all, "01" AC, "02" non-AC). */
    private static String rooms(Map<String, String> params) throws Exception {
        JSONObject all = BackendStub.data().getJSONObject("temple_rooms");
        String service = params.getOrDefault("serviceId", "");
        String type = params.getOrDefault("roomType", "");
        if (!all.has(service)) return status("001", "No rooms for this service", null);
        String category = type.equals("01") ? "AC" : type.equals("02") ? "NONAC" : type.equals("00") ? null : "?";
        JSONArray rooms = new JSONArray();
        for (int i = 0; i < all.getJSONArray(service).length(); i++) {
            JSONObject room = all.getJSONArray(service).getJSONObject(i);
            if (category == null || category.equals(room.getString("Category"))) rooms.put(room);
        }
        return status("000", rooms.length() + " room type(s) available", rooms);
    }

    private static String status(String status, String message, JSONArray rows) throws Exception {
        JSONObject answer = new JSONObject().put("tblstatus", new JSONArray().put(new JSONObject().put("status", status).put("message", message)));
        return (rows == null ? answer : answer.put("Table1", rows)).toString();
    }

    private static JSONArray sevas(Map<String, String> params) throws Exception {
        return BackendStub.data().getJSONObject("temple_sevas").optJSONArray(params.getOrDefault("serviceId", ""));
    }

    private static JSONObject seva(Map<String, String> params, String key) throws Exception {
        JSONArray sevas = sevas(params);
        for (int i = 0; sevas != null && i < sevas.length(); i++) {
            if (sevas.getJSONObject(i).getString("SevaID").equals(params.get(key))) return sevas.getJSONObject(i);
        }
        return null;
    }

    /** The tickets left for a seva on a date: a count, "UNLIMITED", or why none can be booked. */
    private static String ticketCount(Map<String, String> params) throws Exception {
        JSONObject seva = seva(params, "sevaId");
        if (seva == null) return BackendStub.error("Seva not found");
        Date date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(params.getOrDefault("sevabookingDate", ""));
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("EEE", Locale.ENGLISH).format(date).toUpperCase();
        String days = params.getOrDefault("batchavaildates", "");
        String count = seva.getString("Tickets");
        if (date.before(today.getTime())) count = "Booking date has passed";
        else if (!days.isEmpty() && !days.contains(day)) count = "Seva is not held on " + day;
        else if (count.equals("0")) count = "No tickets available";
        return table(new JSONArray().put(new JSONObject().put("COUNT", count)));
    }

    /** The student found by Aadhaar, hall ticket, pass year, pass type and date of birth, with a new request number. */
    private static String freshScholarship(Map<String, String> params) throws Exception {
        JSONArray students = BackendStub.data().getJSONArray("temple_students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            boolean found = true;
            for (String key : new String[] {"aadhaarno", "hallticketno", "sscpassyear", "passtype", "dateofbirth"}) {
                found &= student.getString(key).equalsIgnoreCase(params.getOrDefault(key, ""));
            }
            if (!found) continue;
            JSONObject answer = new JSONObject(PaymentEndpoints.requestNumber(params));
            if (!answer.getString("status").equals("000")) return answer.toString();
            for (String key : new String[] {"studentname", "fathername", "mothername", "gender"}) answer.put(key, student.get(key));
            return answer.toString();
        }
        return BackendStub.error("No student found with these details");
    }
}
