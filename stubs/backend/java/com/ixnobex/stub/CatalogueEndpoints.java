/* Backend stand-in: the service catalogue (with each service's help text), favourites, information services, application status and weather. */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class CatalogueEndpoints {
    /** Favourites saved per user (comma list of service ids), starting from catalogue_favourites. */
    private static final Map<String, String> favourites = new HashMap<>();

    static void register() {
        BackendStub.on("/api/DataForBillsOrServices/BillsOrServicesDataExt", params ->
                services(Arrays.asList(params.getOrDefault("typeofservice", "").split(",")), null, lang(params.get("languageid"))));
        BackendStub.on("/api/DataForBillsOrServices/BillsOrServicesDataFav", params -> {
            String user = params.getOrDefault("typeofservice", "");
            if (!known(user)) return BackendStub.error("User not registered");
            String favs = favourites(user);
            return new JSONObject(services(null, Arrays.asList(favs.split(",")), lang(params.get("languageid"))))
                    .put("status", "000").put("favlist", favs).toString();
        });
        BackendStub.on("/api/UserProfile/UserFavoritesSave", params -> {
            String user = params.getOrDefault("userMobileNo", "");
            if (!known(user)) return BackendStub.error("User not registered");
            String favs = params.getOrDefault("userFav", "");
            for (String id : favs.split(",")) {
                if (!id.isEmpty() && !id.equals("0") && name(id, 0) == null) return BackendStub.error("Unknown service " + id);
            }
            favourites.put(user, favs);
            return new JSONObject().put("status", "000").put("message", "Favourites saved").toString();
        });
        BackendStub.on("/api/InformationServices/GetInfo", params -> {
            JSONArray records = BackendStub.data().getJSONObject("catalogue_info").optJSONArray(params.getOrDefault("type", ""));
            if (records == null) return BackendStub.error("Unknown information type");
            String district = params.getOrDefault("district", ""), location = params.getOrDefault("location", "").toLowerCase();
            JSONArray found = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.getJSONObject(i);
                if (!district.isEmpty() && !r.getString("district").equalsIgnoreCase(district)) continue;
                if (!(r.getString("Name") + " " + r.getString("Address")).toLowerCase().contains(location)) continue;
                found.put(new JSONObject().put("Name", r.get("Name")).put("Address", r.get("Address")).put("Contact", r.get("Contact")));
            }
            return found.toString();
        });
        BackendStub.on("/api/InformationServices/GetApplicationStatus", params -> {
            String appNo = params.getOrDefault("appNo", "");
            JSONObject request = BackendStub.request(appNo);
            if (request == null) return BackendStub.error("No application found with number " + appNo);
            String service = name(request.optString("serviceid"), 0);
            return new JSONObject().put("status", "000").put("message", appNo.trim() + " ("
                    + (service == null ? "service " + request.optString("serviceid") : service) + "): " + request.optString("status")).toString();
        });
        BackendStub.on("/api/Weather/GetWeatherReport", params -> {
            if (!known(params.getOrDefault("userloginnumber", ""))) return BackendStub.error("User not registered");
            JSONArray days = BackendStub.data().getJSONObject("catalogue_weather")
                    .optJSONArray(params.getOrDefault("districtid", "") + "-" + params.getOrDefault("mandalid", ""));
            if (days == null) return BackendStub.error("No weather report for this place");
            JSONObject conditions = BackendStub.data().getJSONObject("catalogue_weather_conditions");
            int lang = lang(params.get("languageid"));
            JSONArray answer = new JSONArray();
            for (int i = 0; i < days.length(); i++) {
                JSONArray d = days.getJSONArray(i);
                answer.put(new JSONObject().put("date", LocalDate.now().plusDays(i).toString())
                        .put("condition", conditions.getJSONArray(d.getString(0)).getString(lang))
                        .put("mintemp", d.get(1) + " °C").put("maxtemp", d.get(2) + " °C").put("rainfall", d.get(3) + " mm"));
            }
            return new JSONObject().put("status", "000").put("message", "").put("days", answer).toString();
        });
        BackendStub.on("/api/ServiceQueryCost/SaveQueryTransaction", params -> {
            String user = params.getOrDefault("UserLoginNumber", "");
            if (!known(user)) return BackendStub.error("User not registered");
            JSONArray queries = BackendStub.data().getJSONArray("catalogue_queries");
            for (int i = 0; i < queries.length(); i++) {
                JSONObject query = queries.getJSONObject(i);
                if (!query.getString("queryid").equals(params.getOrDefault("QueryID", ""))) continue;
                if (!WalletEndpoints.debit(user, new java.math.BigDecimal(query.getString("amount")), query.getString("queryname"))) {
                    return BackendStub.error("Insufficient wallet balance");
                }
                return new JSONObject().put("status", "000").put("message", query.getString("queryname") + ": Rs. "
                        + query.getString("amount") + " paid from your wallet. Balance Rs. " + WalletEndpoints.balance(user)).toString();
            }
            return BackendStub.error("Unknown query");
        });
    }

    /** Sub-categories in the order asked (or all), each with its services (or only those listed). */
    private static String services(Iterable<String> subcats, java.util.List<String> only, int lang) throws Exception {
        JSONObject all = BackendStub.data().getJSONObject("catalogue_subcategories");
        JSONArray answer = new JSONArray();
        Iterable<String> ids = subcats != null ? subcats : all::keys;
        for (String id : ids) {
            JSONObject sub = all.optJSONObject(id.trim());
            if (sub == null) continue;
            JSONArray services = new JSONArray();
            JSONArray list = sub.getJSONArray("services");
            for (int i = 0; i < list.length(); i++) {
                JSONArray s = list.getJSONArray(i);
                if (only != null && !only.contains(String.valueOf(s.getInt(0)))) continue;
                services.put(new JSONObject().put("subcatname", s.getString(1 + lang)).put("subcatid", String.valueOf(s.getInt(0))));
            }
            if (services.length() > 0) answer.put(new JSONObject().put("caterogyname", sub.getJSONArray("name").getString(lang))
                    .put("catsubid", id.trim()).put("subcaterogy", services));
        }
        if (subcats != null && answer.length() == 0) return BackendStub.error("No services for " + String.join(",", subcats));
        return new JSONObject().put("status", "000").put("Caterogy", answer).toString();
    }

    /** The service's name in a language (0 English, 1 Telugu, 2 Hindi), or null for an unknown id. */
    static String name(String serviceId, int lang) throws Exception {
        JSONObject all = BackendStub.data().getJSONObject("catalogue_subcategories");
        for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
            JSONArray list = all.getJSONObject(keys.next()).getJSONArray("services");
            for (int i = 0; i < list.length(); i++) {
                if (String.valueOf(list.getJSONArray(i).getInt(0)).equals(serviceId.trim())) return list.getJSONArray(i).getString(1 + lang);
            }
        }
        return null;
    }

    /** The service's help text (HTML) in the language asked for, or null when the catalogue has none for it. */
    static String help(String serviceId, String languageId) throws Exception {
        JSONArray texts = BackendStub.data().getJSONObject("catalogue_help").optJSONArray(serviceId.trim());
        return texts == null ? null : texts.getString(lang(languageId));
    }

    private static int lang(String languageId) {
        return "2".equals(languageId) ? 1 : "3".equals(languageId) ? 2 : 0;
    }

    private static boolean known(String user) throws Exception {
        return BackendStub.data().getJSONObject("users").has(user);
    }

    private static synchronized String favourites(String user) throws Exception {
        if (!favourites.containsKey(user)) favourites.put(user, BackendStub.data().getJSONObject("catalogue_favourites").optString(user, ""));
        return favourites.get(user);
    }
}
