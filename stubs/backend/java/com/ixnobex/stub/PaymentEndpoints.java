/* Backend stand-in: request numbers, charges, wallet payment with OTP, gateways and payment status. */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class PaymentEndpoints {
    /** Mobikwik order id -> the service request it pays; transaction id -> its service request. */
    private static final Map<String, String> mobikwikOrders = new HashMap<>();
    static final Map<String, String> transactions = new HashMap<>();

    static void register() {
        BackendStub.on("/api/CategoryBData/CategoryBData", PaymentEndpoints::requestNumber);
        BackendStub.on("/api/WalletOne/RequestNumber", params -> {
            JSONObject answer = new JSONObject(requestNumber(params));
            if (answer.has("requestid")) {
                answer.put("reqid", answer.get("requestid"));
                String help = CatalogueEndpoints.help(params.getOrDefault("serviceid", ""), params.get("languageId"));
                if (help != null) answer.put("service help", help);
            }
            return answer.toString();
        });
        BackendStub.on("/api/PgCharges/GetPgDetailsExt", PaymentEndpoints::gatewayCharges);
        BackendStub.on("/api/PgCharges/GetPgPaymentDetails", PaymentEndpoints::paymentModeCharges);
        BackendStub.on("/api/RequestPayment/SaveOTPRequestPayment", PaymentEndpoints::savePayment);
        BackendStub.on("/api/RequestPayment/SaveOTPRequestPaymentExt", PaymentEndpoints::savePayment);
        BackendStub.on("/api/RequestPayment/ResendOTP", params -> {
            JSONObject request = BackendStub.request(params.get("pgreqid"));
            if (request == null || !"4".equals(request.optString("pgid"))) return BackendStub.error("No wallet payment for this request");
            issueOtp(request);
            return ok().put("message", "OTP sent to registered contact details").toString();
        });
        BackendStub.on("/api/RequestPayment/VerifyOTP", PaymentEndpoints::verifyOtp);
        BackendStub.on("/api/ChechSum/ChkValue", PaymentEndpoints::billDeskMessage);
        BackendStub.on("/api/ChechSum/TokenGeneration", PaymentEndpoints::upiToken);
        BackendStub.on("/api/ChechSum/GetMobikwikChecksum", PaymentEndpoints::mobikwikChecksum);
        BackendStub.on("/api/ChechSum/GetMobiKwikResponse", params -> {
            String order = params.getOrDefault("reqId", "");
            JSONObject request = BackendStub.request(mobikwikOrders.get(order));
            if (request == null) return new JSONObject().put("statuscode", "001").put("message", "Unknown Mobikwik order").toString();
            // The checkout page is not reachable here, so the order comes back unpaid.
            JSONObject details = new JSONObject().put("pgid", "8").put("userid", request.optString("payuser"))
                    .put("clientid", "ixnobex").put("pgrequestid", order).put("pgresponseid", "")
                    .put("pgrescode", "1").put("pgresdesc", "Payment not completed")
                    .put("amount", request.optString("mobikwikamount")).put("cardid", "");
            return new JSONObject().put("statuscode", "000").put("pgdetails", details).toString();
        });
        BackendStub.on("/api/UpdatePayment/UpdateWPgStatus", params -> settle(params.get("requestid"),
                params.get("userloginnumber"), params.get("paymentgatewayid"), params.get("pgrefid"), "Payment successful"));
        BackendStub.on("/api/AadharTran/AadhaarSave", params -> settle(params.get("pgreqeustid"),
                params.get("loginmobileno"), params.get("paymentgatewayid"), params.get("pgresponseid"),
                "Aadhaar print request registered for " + params.getOrDefault("noofcopies", "") + " copies"));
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

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "000");
    }

    private static BigDecimal money(String value) {
        return new BigDecimal(value == null || value.trim().isEmpty() ? "0" : value.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** A gateway's charge on an amount: a percentage ("%") or a flat fee, without the service tax. */
    private static BigDecimal charge(BigDecimal amount, JSONObject mode) throws Exception {
        BigDecimal rate = new BigDecimal(mode.getString("GatewayCharges"));
        BigDecimal fee = "%".equals(mode.getString("PaymentType")) ? amount.multiply(rate).divide(BigDecimal.valueOf(100)) : rate;
        return fee.setScale(2, RoundingMode.HALF_UP);
    }

    /** One payment mode's line: the charge, its service tax and the amount with both. */
    private static JSONObject modeLine(BigDecimal amount, JSONObject mode) throws Exception {
        BigDecimal fee = charge(amount, mode);
        BigDecimal tax = fee.multiply(new BigDecimal(BackendStub.data().getString("payment_servicetax")))
                .divide(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
        return new JSONObject(mode.toString()).put("GatewayCharges1", fee.toPlainString())
                .put("Servicetax1", tax.toPlainString()).put("Total", amount.add(fee).add(tax).toPlainString());
    }

    /** The payment screen's gateways, each with its modes' charges on the amount. */
    static String gatewayCharges(Map<String, String> params) throws Exception {
        if (WalletEndpoints.balance(params.getOrDefault("userloginnumber", "")) == null) return BackendStub.error("User not registered");
        BigDecimal amount = money(params.get("amount"));
        JSONArray gateways = BackendStub.data().getJSONArray("payment_gateways");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < gateways.length(); i++) {
            JSONObject gateway = gateways.getJSONObject(i);
            JSONArray modes = gateway.getJSONArray("modes");
            JSONArray lines = new JSONArray();
            for (int j = 0; j < modes.length(); j++) lines.put(modeLine(amount, modes.getJSONObject(j)));
            answer.put(new JSONObject().put("pgid", gateway.getString("pgid")).put("pgname", gateway.getString("pgname")).put("pgdetailslist", lines));
        }
        return ok().put("pgcharges", answer).toString();
    }

    /** The charges screen's note: the BillDesk card and net-banking lines for a known request. */
    static String paymentModeCharges(Map<String, String> params) throws Exception {
        if (BackendStub.request(params.get("servicerequestid")) == null) return BackendStub.error("Invalid request number");
        BigDecimal amount = money(params.get("amount"));
        JSONArray modes = BackendStub.data().getJSONArray("payment_gateways").getJSONObject(0).getJSONArray("modes");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < modes.length(); i++) {
            JSONObject line = modeLine(amount, modes.getJSONObject(i));
            answer.put(line.put("PaymentID", line.remove("PaymentId")));
        }
        return answer.toString();
    }

    /** Records the payment of a request (total, gateway, payer); a wallet payment gets an OTP. */
    static String savePayment(Map<String, String> params) throws Exception {
        String user = params.getOrDefault("userloginnumber", "");
        JSONObject request = BackendStub.request(params.get("requestid"));
        if (WalletEndpoints.balance(user) == null) return BackendStub.error("User not registered");
        if (request == null) return BackendStub.error("Invalid request number");
        if ("Paid".equals(request.optString("paymentstatus"))) return BackendStub.error("This request is already paid");
        BigDecimal total = money(params.get("amount")).add(money(params.get("printcharges")));
        request.put("payuser", user).put("pgid", params.getOrDefault("pgid", "")).put("paymentamount", total.toPlainString())
                .put("postalcharges", params.getOrDefault("postalcharges", "0")).put("paymentstatus", "Pending");
        if (!"4".equals(request.getString("pgid"))) return ok().put("message", "Payment request saved").toString();
        issueOtp(request);
        return ok().put("message", "OTP sent to registered contact details").toString();
    }

    /** A new 6-digit OTP for the request's wallet payment, kept with the request. */
    private static void issueOtp(JSONObject request) throws Exception {
        int sent = request.optInt("otpcount") + 1;
        String otp = String.format("%06d", Math.floorMod((request.toString() + sent).hashCode(), 1000000));
        request.put("otpcount", sent).put("otp", otp);
    }

    /** Checks the OTP, then debits the payer's wallet with the request's total. */
    static String verifyOtp(Map<String, String> params) throws Exception {
        JSONObject request = BackendStub.request(params.get("pgreqid"));
        if (request == null) return BackendStub.error("Invalid request number");
        if (!request.has("otp")) return BackendStub.error("No OTP was sent for this request");
        if (!request.getString("otp").equals(params.getOrDefault("otp", "").trim())) return BackendStub.error("Invalid OTP");
        String user = request.getString("payuser");
        if (!WalletEndpoints.debit(user, money(request.getString("paymentamount")), "request " + params.get("pgreqid"))) {
            return BackendStub.error("Insufficient wallet balance");
        }
        request.remove("otp");
        request.put("paymentstatus", "Paid");
        return ok().put("message", "Payment successful").toString();
    }

    /**
     * Completes a paid request: a wallet payment must have passed its OTP, a gateway payment must
     * bring the gateway's reference. Answers the transaction id, the message and the receipt.
     */
    static String settle(String requestid, String user, String pgid, String pgref, String message) throws Exception {
        JSONObject request = BackendStub.request(requestid);
        if (request == null) return BackendStub.error("Invalid request number");
        if (!request.optString("payuser").equals(user)) return BackendStub.error("This request was not paid by this user");
        boolean paid = "4".equals(pgid) ? "Paid".equals(request.optString("paymentstatus")) : pgref != null && !pgref.trim().isEmpty();
        if (!paid) return BackendStub.error("Payment not received for this request");
        String txn = "TX" + requestid.trim().substring(2);
        transactions.put(txn, requestid.trim());
        request.put("paymentstatus", "Paid").put("pgref", pgref == null ? "" : pgref).put("transactionid", txn);
        String receipt = "%PDF-1.4\nIxnoBex receipt " + txn + " request " + requestid.trim() + " amount " + request.optString("paymentamount");
        return ok().put("transactionid", txn).put("message", message)
                .put("receipt", Base64.getEncoder().encodeToString(receipt.getBytes(StandardCharsets.UTF_8))).toString();
    }

    /** BillDesk's request message for a known request: "merchant|request id|...|amount|...". */
    static String billDeskMessage(Map<String, String> params) throws Exception {
        String id = params.getOrDefault("ApplicationId", "");
        if (BackendStub.request(id) == null && WalletEndpoints.pendingTopUp(id) == null) return new JSONObject().put("StrCode", "001").put("Msg", "Invalid application id").toString();
        String msg = "IXNOBEX|" + id + "|NA|" + params.get("Amount") + "|NA|NA|NA|INR|NA|R|ixnobex|NA|NA|F|" + params.get("ServiceName");
        return new JSONObject().put("StrCode", "000").put("Msg", msg + "|" + Integer.toHexString(msg.hashCode()).toUpperCase()).toString();
    }

    /** The Axis UPI merchant details and token for a known request and user. */
    static String upiToken(Map<String, String> params) throws Exception {
        JSONObject users = BackendStub.data().getJSONObject("users");
        String mobile = params.getOrDefault("mobileNo", "");
        String id = params.get("unqTxnId");
        if (BackendStub.request(id) == null && WalletEndpoints.pendingTopUp(id) == null) return BackendStub.error("Invalid request number");
        if (!users.has(mobile)) return BackendStub.error("User not registered");
        JSONObject user = users.getJSONObject(mobile);
        JSONObject answer = new JSONObject(BackendStub.data().getJSONObject("payment_upi_merchant").toString());
        return answer.put("status", "000").put("userName", user.optString("firstname") + " " + user.optString("lastname"))
                .put("userEmail", user.optString("email"))
                .put("merchantauthtoken", Integer.toHexString((params.get("unqTxnId") + params.get("amount")).hashCode())).toString();
    }

    /** The Mobikwik checkout page and its posted parameters for a known request (amount in paise). */
    static String mobikwikChecksum(Map<String, String> params) throws Exception {
        String id = params.getOrDefault("reqId", "");
        JSONObject request = BackendStub.request(id);
        if (request == null) return new JSONObject().put("statuscode", "001").put("message", "Invalid request number").toString();
        String order = "MK" + id.trim().substring(2);
        mobikwikOrders.put(order, id.trim());
        String rupees = money(params.get("amount")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString();
        request.put("payuser", params.getOrDefault("userLoginNo", "")).put("mobikwikamount", rupees);
        String posted = "orderid=" + order + "&amount=" + rupees + "&cell=" + params.get("userLoginNo") + "&email=" + params.get("email")
                + "&redirecturl=https://portal-staging.example/MobileIxnoBexTestPortal/Home/MobiKwikReturn";
        return new JSONObject().put("statuscode", "000").put("mobikwikurl", "https://billpay-services.example/mobikwik/checkout")
                .put("mobikwikparams", posted + "&checksum=" + Integer.toHexString(posted.hashCode())).put("mobikwikreqid", order).toString();
    }

    /** Saves the user's rating of a known transaction, kept with its request. */
    static String saveFeedback(Map<String, String> params) throws Exception {
        JSONObject request = BackendStub.request(transactions.get(params.getOrDefault("transactionid", "")));
        String level = params.getOrDefault("feedbacklevel", "");
        if (request == null) return BackendStub.error("Unknown transaction");
        if (!level.matches("[1-5]")) return BackendStub.error("Please choose a rating");
        request.put("feedbacklevel", level).put("feedbackdescid", params.getOrDefault("feedbackdescid", ""))
                .put("remarks", params.getOrDefault("remarks", ""));
        return ok().put("message", "Thank you for your feedback").toString();
    }
}
