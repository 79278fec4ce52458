/* Backend stand-in: request numbers, charges, wallet payment with OTP, gateways and payment status. */
package com.ixnobex.stub;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

class PaymentEndpoints {
    static void register() {
        BackendStub.on("/api/CategoryBData/CategoryBData", PaymentEndpoints::requestNumber);
        BackendStub.on("/api/WalletOne/RequestNumber", params -> {
            JSONObject answer = new JSONObject(requestNumber(params));
            if (answer.has("requestid")) answer.put("reqid", answer.get("requestid"));
            return answer.toString();
        });
    }

    /** A new request number for a known user and service, with the service's charges. */
    static String requestNumber(Map<String, String> params) throws Exception {
        String user = params.getOrDefault("userloginnumber", "");
        String service = params.getOrDefault("serviceid", "");
        if (!BackendStub.data().getJSONObject("users").has(user)) {
            return BackendStub.error("User not registered");
        }
        if (service.isEmpty()) return BackendStub.error("Service not available");
        JSONObject charges = BackendStub.data().getJSONObject("charges");
        JSONObject answer = new JSONObject((charges.has(service) ? charges.getJSONObject(service) : charges.getJSONObject("default")).toString());
        JSONObject request = new JSONObject().put("userloginnumber", user).put("serviceid", service)
                .put("consumernumber", params.getOrDefault("consumernumber", "")).put("status", "Request created");
        for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
            String key = keys.next();
            request.put(key, answer.get(key));
        }
        return answer.put("status", "000").put("requestid", BackendStub.newRequest(request)).toString();
    }
}
