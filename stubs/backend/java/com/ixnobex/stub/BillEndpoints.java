/* Backend stand-in: recharges and bill payments (bills by consumer number, plans, challans by vehicle, LPG masters). */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class BillEndpoints {
    static void register() {
        BackendStub.on("/api/Kedia/GetKediaRegions", params -> data().getJSONArray("bill_regions").toString());
        BackendStub.on("/api/BrowserPlans/GetIxnoBexBrowsePlans", BillEndpoints::plans);
        BackendStub.on("/api/Bills/BilldataExt", BillEndpoints::billData);
        BackendStub.on("/api/UserProfile/GetUserElectricityData", BillEndpoints::savedNumbers);
        BackendStub.on("/api/Kedia/GetBillAmount", params -> {
            JSONObject bill = bill(params.get("serviceid"), params.get("phoneNumber"));
            if (bill == null || !bill.getString("account").equals(params.getOrDefault("accountNumber", "").trim())) {
                return BackendStub.error("No bill found for " + params.get("phoneNumber"));
            }
            return new JSONObject().put("status", "000").put("message", bill.getString("amount")).toString();
        });
        BackendStub.on("/api/Kedia/TSSPDCLDistricts", params -> {
            JSONArray answer = new JSONArray();
            for (JSONObject d : list(data().getJSONArray("bill_tsspdcl"))) {
                answer.put(new JSONObject().put("DistrictName", d.get("DistrictName")).put("DistrictID", d.get("DistrictID")));
            }
            return answer.toString();
        });
        BackendStub.on("/api/Kedia/TSSPDCLEros", params -> {
            for (JSONObject d : list(data().getJSONArray("bill_tsspdcl"))) {
                if (d.getString("DistrictID").equals(params.get("distId"))) return d.getJSONArray("eros").toString();
            }
            return BackendStub.error("Unknown district");
        });
        // The bill status screens (card reader) and TransactionStatusB2C (other gateways, wallet) name them apart.
        for (String path : new String[]{"Partner/IxnobexElectricityBills", "Kedia/IxnobexElectricityBills", "Kedia/IxnobexGasBills",
                "Partner/IxnobexInsuranceBills", "Kedia/IxnobexInsuranceBills"}) {
            BackendStub.on("/api/" + path, params -> settle(params, params.get("serviceId"), params.get("consumerno"), params.get("amount")));
        }
        for (String path : new String[]{"Partner/ElectricitySave", "Kedia/ElectricitySave"}) {
            BackendStub.on("/api/" + path, params -> settle(params, params.get("serviceid"), params.get("consumerno"), params.get("totalamount")));
        }
        BackendStub.on("/api/Kedia/IxnobexRecharges", BillEndpoints::recharge);
        BackendStub.on("/api/PoliceChallan/BilldataExt", BillEndpoints::challans);
        BackendStub.on("/api/RequestPayment/SaveRequestPayment", params -> {
            if (!data().getJSONObject("users").has(params.getOrDefault("userloginnumber", ""))) return BackendStub.error("User not registered");
            JSONObject challan = BackendStub.request(params.get("requestid"));
            if (challan == null || !challan.getString("status").equals("Challan fetched")) return BackendStub.error("Unknown challan request " + params.get("requestid"));
            if ("Paid".equals(challan.optString("paymentstatus"))) return BackendStub.error("Challan " + challan.getString("consumernumber") + " is already paid");
            challan.put("challanpayment", params.get("amount"));
            return new JSONObject().put("status", "000").put("message", "Payment request saved for challan " + challan.getString("consumernumber")).toString();
        });
        BackendStub.on("/api/NewGasConnection/GetNewGasMasterData", params -> new JSONObject(data().getJSONObject("bill_gas_master").toString())
                .put("tblstatus", new JSONArray().put(new JSONObject().put("status", "000").put("message", ""))).toString());
        BackendStub.on("/api/NewGasConnection/GetPopulateLPGDistricts", params -> places(params, 0));
        BackendStub.on("/api/NewGasConnection/GetPopulateLPGLocations", params -> places(params, 1));
        BackendStub.on("/api/NewGasConnection/GetPopulateLPGDistributorCompanies", params -> places(params, 2));
    }

    private static JSONObject data() {
        return BackendStub.data();
    }

    private static java.util.List<JSONObject> list(JSONArray array) {
        java.util.List<JSONObject> items = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(array.optJSONObject(i));
        return items;
    }

    private static Iterable<String> keys(JSONObject object) {
        return object::keys;
    }

    /** A service's bill by consumer (or phone, service) number, or null. */
    private static JSONObject bill(String service, String number) throws Exception {
        JSONObject bills = data().getJSONObject("bill_bills").optJSONObject(service == null ? "" : service.trim());
        return bills == null || number == null ? null : bills.optJSONObject(number.trim());
    }

    private static String plans(Map<String, String> params) throws Exception {
        JSONArray plans = data().getJSONObject("bill_plans").optJSONArray(params.getOrDefault("serviceId", ""));
        if (plans == null) return BackendStub.error("No plans for this operator");
        String region = params.getOrDefault("regionId", "");
        boolean known = region.isEmpty();
        for (JSONObject r : list(data().getJSONArray("bill_regions"))) known |= r.getString("RegCode").equals(region);
        if (!known) return BackendStub.error("Unknown region " + region);
        return new JSONObject().put("status", "000").put("plancategory", plans).toString();
    }

    private static String billData(Map<String, String> params) throws Exception {
        String user = params.getOrDefault("userloginnumber", ""), service = params.getOrDefault("serviceid", "");
        if (!data().getJSONObject("users").has(user)) return BackendStub.error("User not registered");
        JSONObject bill = bill(service, params.get("consumernumber"));
        if (bill == null) return BackendStub.error("No bill found for " + params.get("consumernumber"));
        String requestId = BackendStub.newRequest(new JSONObject().put("userloginnumber", user).put("serviceid", service)
                .put("consumernumber", params.get("consumernumber")).put("status", "Bill fetched"));
        JSONObject payment = data().getJSONObject("charges").getJSONObject("default");
        JSONObject answer = new JSONObject(payment.toString()).put("customername", bill.get("name")).put("accountnumber", bill.get("account"))
                .put("billamount", bill.get("amount")).put("requestid", requestId);
        return new JSONObject().put("status", "000").put("data", answer).toString();
    }

    private static String savedNumbers(Map<String, String> params) throws Exception {
        String service = params.getOrDefault("serviceId", "");
        JSONObject saved = data().getJSONObject("bill_saved").optJSONObject(params.getOrDefault("userMobileNo", ""));
        if (saved == null || !saved.has(service)) return BackendStub.error("No saved numbers");
        JSONArray answer = new JSONArray();
        JSONArray numbers = saved.getJSONArray(service);
        for (int i = 0; i < numbers.length(); i++) {
            answer.put(new JSONObject().put("CONSUMERNO", numbers.get(i)).put("CONSUMERNAME", bill(service, numbers.getString(i)).get("name")));
        }
        return new JSONObject().put("status", "000").put("getuserelectricitydata", answer).toString();
    }

    /** Pays a bill after the payment: the bill must be known and the request paid (PaymentEndpoints.settle). */
    private static String settle(Map<String, String> params, String service, String consumer, String amount) throws Exception {
        if (bill(service, consumer) == null) return BackendStub.error("No bill found for consumer number " + consumer);
        return PaymentEndpoints.settle(params.get("pgreqeustid"), params.get("loginmobileno"), params.get("paymentgatewayid"),
                params.get("pgresponseid"), "Rs. " + amount + " paid for consumer number " + consumer);
    }

    /** A recharge or postpaid bill of the operator the request number was taken for, once paid. */
    private static String recharge(Map<String, String> params) throws Exception {
        JSONObject request = BackendStub.request(params.get("pgreqeustid"));
        String number = params.getOrDefault("consumerno", "").trim();
        if (request == null || !request.getString("serviceid").equals(params.getOrDefault("serviceId", "").trim())) {
            return BackendStub.error("Request number not taken for this operator");
        }
        if (number.isEmpty()) return BackendStub.error("Please enter the number to recharge");
        return PaymentEndpoints.settle(params.get("pgreqeustid"), params.get("loginmobileno"), params.get("paymentgatewayid"),
                params.get("pgresponseid"), "Rs. " + params.get("amount") + " paid for " + number);
    }

    private static String challans(Map<String, String> params) throws Exception {
        String user = params.getOrDefault("userloginnumber", ""), vehicle = params.getOrDefault("consumernumber", "").trim().toUpperCase();
        if (!data().getJSONObject("users").has(user)) return BackendStub.error("User not registered");
        JSONObject found = data().getJSONObject("bill_challans").optJSONObject(vehicle);
        if (found == null) return BackendStub.error("No challans pending for vehicle " + vehicle);
        JSONArray rows = new JSONArray();
        for (JSONObject c : list(found.getJSONArray("challans"))) {
            JSONObject row = new JSONObject(data().getJSONObject("charges").getJSONObject("default").toString());
            for (String key : keys(c)) row.put(key, c.get(key));
            rows.put(row.put("requestid", BackendStub.newRequest(new JSONObject().put("userloginnumber", user)
                    .put("serviceid", params.get("serviceid")).put("consumernumber", c.get("echallan")).put("status", "Challan fetched"))));
        }
        return new JSONObject().put("status", "000").put("data", new JSONObject().put("consumername", found.get("owner")).put("BzwEchallans", rows)).toString();
    }

    /** LPG districts (level 0), locations (1) or distributors (2): each item carries status "000". */
    private static String places(Map<String, String> params, int level) throws Exception {
        JSONArray items = data().getJSONObject("bill_gas_places").optJSONArray(params.getOrDefault("lpgtypeid", ""));
        String[] ids = {"district_id", "location_id"}, keys = {params.get("districtId"), params.get("locationid")}, children = {"locations", "companies"};
        for (int i = 0; items != null && i < level; i++) {
            JSONArray next = null;
            for (JSONObject item : list(items)) if (item.getString(ids[i]).equals(keys[i])) next = item.getJSONArray(children[i]);
            items = next;
        }
        if (items == null) return new JSONArray().put(new JSONObject().put("status", "001").put("message", "No records found")).toString();
        JSONArray answer = new JSONArray();
        for (JSONObject item : list(items)) {
            JSONObject row = new JSONObject().put("status", "000");
            for (String key : keys(item)) if (!(item.get(key) instanceof JSONArray)) row.put(key, item.get(key));
            answer.put(row);
        }
        return answer.toString();
    }
}
