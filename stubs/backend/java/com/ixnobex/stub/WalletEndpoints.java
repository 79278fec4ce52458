/*
 * Backend stand-in: the wallet, its top-ups and money transfer. This file owns the wallet's
 * balances and its record of credits and debits (seeded from wallet_balances and wallet_records);
 * other areas move money through balance(user), credit(user, amount, what) and
 * debit(user, amount, what). Also the kiosk wallet service (Kyossk, at Utils.kiyosskWalletURL),
 * BookMyShow wallet top-ups and Eko money transfer (customers, OTP, beneficiaries, transfers).
 */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class WalletEndpoints {
    private static final Map<String, BigDecimal> balances = new HashMap<>();
    private static final Map<String, JSONArray> records = new HashMap<>();
    /** Wallet top-ups recorded by WalletOne/TopUp, by their pgrequestid. */
    private static final Map<String, JSONObject> topUps = new HashMap<>();
    private static int lastRecord, lastRecipient;

    static void register() {
        BackendStub.on("/api/WalletOne/WalletBalance", params -> {
            BigDecimal balance = balance(params.getOrDefault("userloginnumber", ""));
            if (balance == null) return BackendStub.error("User not registered");
            return ok().put("balance", balance.toPlainString()).put("note", BackendStub.data().getString("wallet_note")).toString();
        });
        BackendStub.on("/api/WalletOne/TopUp", WalletEndpoints::topUp);
        BackendStub.on("/api/WalletOne/UpdateTopUp", WalletEndpoints::updateTopUp);
        BackendStub.on("/api/WalletOne/WalletTopupDetails", WalletEndpoints::records);

        BackendStub.on("/api/Kyossk/GetKiyosskUserDetails", WalletEndpoints::kioskDetails);
        BackendStub.on("/api/Kyossk/PGKiyosskWalletRequest", WalletEndpoints::kioskTopUp);
        BackendStub.on("/api/Kyossk/PGKiyosskWalletResponse", WalletEndpoints::kioskTopUp);

        BackendStub.on("/api/BookMyShow/GetBMSWalletDetails", WalletEndpoints::bmsDetails);
        BackendStub.on("/api/BookMyShow/BMSWalletTopupSave", WalletEndpoints::bmsTopUp);

        BackendStub.on("/api/IxnoBexEko/GetCustomer", WalletEndpoints::ekoCustomer);
        BackendStub.on("/api/IxnoBexEko/NewCustomer", WalletEndpoints::ekoNewCustomer);
        BackendStub.on("/api/IxnoBexEko/ResendOtp", params -> {
            JSONObject customer = customers().optJSONObject(params.getOrDefault("mobileNumber", ""));
            if (customer == null) return eko("026", "Customer not registered").toString();
            return sendOtp(customer, params.get("mobileNumber"));
        });
        BackendStub.on("/api/IxnoBexEko/VerifyCustomer", params -> {
            JSONObject customer = customers().optJSONObject(params.getOrDefault("mobilenumber", ""));
            if (customer == null) return eko("026", "Customer not registered").toString();
            if (!customer.optString("otp", "-").equals(params.getOrDefault("otp", "").trim())) return eko("303", "Invalid OTP").toString();
            customer.put("verified", true).remove("otp");
            return eko("002", "Customer verified").toString();
        });
        BackendStub.on("/api/IxnoBexEko/DeleteRecipient", params -> {
            JSONArray recipients = recipients(params.getOrDefault("mobileNumber", ""));
            for (int i = 0; recipients != null && i < recipients.length(); i++) {
                if (recipients.getJSONObject(i).getString("ekorecid").equals(params.get("rId"))) {
                    recipients.remove(i);
                    return eko("000", "Beneficiary deleted").toString();
                }
            }
            return eko("001", "Beneficiary not found").toString();
        });
        BackendStub.on("/PayServices/api/IxnoBexEko/GetBankList", params -> BackendStub.data().getJSONArray("wallet_eko_banks").toString());
        BackendStub.on("/PayServices/api/IxnoBexEko/AddRecipient", WalletEndpoints::ekoAddRecipient);
        BackendStub.on("/api/IxnoBexEko/InitiateTransaction", WalletEndpoints::ekoTransfer);
    }

    // ---- the wallet store ----

    /** The user's wallet balance, or null for a user who is not registered. */
    static synchronized BigDecimal balance(String user) throws Exception {
        if (!balances.containsKey(user)) {
            if (!BackendStub.data().getJSONObject("users").has(user)) return null;
            balances.put(user, money(BackendStub.data().getJSONObject("wallet_balances").optString(user, "0")));
        }
        return balances.get(user);
    }

    /** Adds an amount to the user's wallet and records it; returns the record's number. */
    static synchronized String credit(String user, BigDecimal amount, String what) throws Exception {
        balances.put(user, balance(user).add(amount));
        return record(user, amount, "Credited: " + what);
    }

    /** Takes an amount from the user's wallet and records it; false (nothing taken) when the balance is short. */
    static synchronized boolean debit(String user, BigDecimal amount, String what) throws Exception {
        BigDecimal balance = balance(user);
        if (balance == null || balance.compareTo(amount) < 0) return false;
        balances.put(user, balance.subtract(amount));
        record(user, amount, "Debited: " + what);
        return true;
    }

    private static String record(String user, BigDecimal amount, String status) throws Exception {
        String id = String.format("WT%012d", ++lastRecord);
        userRecords(user).put(new JSONObject().put("requestid", id).put("paiddate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
                .put("paidamount", money(amount.toPlainString()).toPlainString()).put("status", status));
        return id;
    }

    private static synchronized JSONArray userRecords(String user) throws Exception {
        if (!records.containsKey(user)) {
            JSONArray seeded = BackendStub.data().getJSONObject("wallet_records").optJSONArray(user);
            records.put(user, new JSONArray(seeded == null ? "[]" : seeded.toString()));
        }
        return records.get(user);
    }

    // ---- wallet top-up ----

    /** Records a top-up before its payment (status "0"): the user, the amount and the gateway. */
    static synchronized String topUp(Map<String, String> params) throws Exception {
        String user = params.getOrDefault("loginmobileno", "");
        if (balance(user) == null) return BackendStub.error("User not registered");
        String id = params.getOrDefault("pgrequestid", "").trim();
        if (id.isEmpty() || topUps.containsKey(id)) return BackendStub.error("Invalid top-up request number");
        BigDecimal amount = amount(params.get("amount"));
        if (amount == null || amount.compareTo(BigDecimal.TEN) < 0) return BackendStub.error("Enter an amount of at least 10");
        topUps.put(id, new JSONObject().put("user", user).put("amount", amount.toPlainString())
                .put("gatewayid", params.getOrDefault("gatewayid", "")).put("status", "0"));
        return ok().put("message", "Top-up request recorded").toString();
    }

    /** A top-up recorded by WalletOne/TopUp under this pgrequestid (user, amount, gatewayid, status), or null. */
    static synchronized JSONObject pendingTopUp(String requestid) {
        return requestid == null ? null : topUps.get(requestid.trim());
    }

    /** A paid top-up (status "1" with the gateway's reference) credits the wallet once. */
    static synchronized String updateTopUp(Map<String, String> params) throws Exception {
        JSONObject topUp = topUps.get(params.getOrDefault("pgrequestid", "").trim());
        if (topUp == null || !topUp.getString("user").equals(params.get("loginmobileno"))) return BackendStub.error("No top-up found for this request");
        if ("1".equals(topUp.getString("status"))) return BackendStub.error("This top-up is already credited");
        if (!"1".equals(params.get("status")) || params.getOrDefault("pgresponseid", "").trim().isEmpty()) {
            return BackendStub.error("Payment not received for this top-up");
        }
        topUp.put("status", "1").put("pgresponseid", params.get("pgresponseid").trim());
        credit(topUp.getString("user"), new BigDecimal(topUp.getString("amount")), "wallet top-up");
        return ok().put("message", "\u20B9 " + topUp.getString("amount") + " added to your wallet").toString();
    }

    /** The wallet's credits and debits between two dates (dd/MM/yyyy), "[]" when none. */
    static synchronized String records(Map<String, String> params) throws Exception {
        String user = params.getOrDefault("userloginnumber", "");
        if (balance(user) == null) return BackendStub.error("User not registered");
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        Date from = format.parse(params.getOrDefault("fromdate", "")), to = format.parse(params.getOrDefault("todate", ""));
        JSONArray found = new JSONArray(), all = userRecords(user);
        for (int i = 0; i < all.length(); i++) {
            Date paid = format.parse(all.getJSONObject(i).getString("paiddate"));
            if (!paid.before(from) && !paid.after(to)) found.put(all.getJSONObject(i));
        }
        return found.toString();
    }

    // ---- kiosk wallet (Kyossk) ----

    static synchronized String kioskDetails(Map<String, String> params) throws Exception {
        String code = params.getOrDefault("AgentCode", "").trim().toUpperCase();
        JSONObject kiosk = BackendStub.data().getJSONObject("wallet_kiosks").optJSONObject(code);
        if (kiosk == null) return new JSONObject().put("StatusCode", "001").put("Message", "No kiosk found with ID " + code).toString();
        String request = BackendStub.newRequest(new JSONObject().put("kiosk", code).put("serviceid", params.getOrDefault("ServiceID", ""))
                .put("status", "Kiosk top-up started"));
        return new JSONObject(kiosk.toString()).put("StatusCode", "000").put("RequestID", request).toString();
    }

    /** Before the payment (IsActive "false") the request takes the amount; after it ("true") the kiosk wallet is credited. */
    static synchronized String kioskTopUp(Map<String, String> params) throws Exception {
        JSONObject request = BackendStub.request(params.get("RequestID"));
        JSONObject kiosk = request == null ? null : BackendStub.data().getJSONObject("wallet_kiosks").getJSONObject(request.getString("kiosk"));
        if (kiosk == null || !kiosk.getString("UserID").equals(params.get("UserID"))) return kiosk("001", "Invalid kiosk top-up request");
        if (!"true".equals(params.get("IsActive"))) {
            BigDecimal amount = amount(params.get("Amount"));
            if (amount == null || amount.compareTo(new BigDecimal(500)) < 0) return kiosk("001", "Enter an amount between 500 and 200000");
            request.put("amount", amount.toPlainString()).put("status", "Kiosk top-up awaiting payment");
            return kiosk("000", "Top-up request saved");
        }
        if (!request.has("amount") || params.getOrDefault("ResponseID", "").trim().isEmpty()) return kiosk("001", "Payment not received for this top-up");
        if (request.has("pgresponseid")) return kiosk("001", "This top-up is already credited");
        BigDecimal balance = money(kiosk.getString("WalletBalance")).add(new BigDecimal(request.getString("amount")));
        kiosk.put("WalletBalance", balance.toPlainString());
        request.put("pgresponseid", params.get("ResponseID")).put("status", "Kiosk wallet credited");
        return kiosk("000", "\u20B9 " + request.getString("amount") + " added to the wallet of " + kiosk.getString("Name")
                + ". New balance \u20B9 " + balance.toPlainString());
    }

    private static String kiosk(String code, String message) throws Exception {
        return new JSONObject().put("StatusCode", code).put("Message", message).toString();
    }

    // ---- BookMyShow wallet ----

    static String bmsDetails(Map<String, String> params) throws Exception {
        JSONObject wallet = BackendStub.data().getJSONObject("wallet_bms").optJSONObject(params.getOrDefault("consumernumber", ""));
        if (wallet == null) return new JSONObject().put("ResCode", "001").put("ResDesc", "No BookMyShow wallet for this mobile number").toString();
        JSONObject request = new JSONObject(PaymentEndpoints.requestNumber(params));
        if (!request.has("requestid")) return new JSONObject().put("ResCode", "001").put("ResDesc", request.optString("message")).toString();
        return new JSONObject().put("ResCode", "000").put("ResDesc", "Success").put("ReqId", request.getString("requestid"))
                .put("BookMyShow", new JSONObject().put("strData", new JSONArray().put(wallet))).toString();
    }

    /** A paid top-up (paid from the wallet, or with the gateway's reference) credits the BookMyShow wallet once. */
    static synchronized String bmsTopUp(Map<String, String> params) throws Exception {
        JSONObject request = BackendStub.request(params.get("servicerequestid"));
        JSONObject wallet = BackendStub.data().getJSONObject("wallet_bms").optJSONObject(params.getOrDefault("consumerno", ""));
        if (request == null || wallet == null) return BackendStub.error("Invalid BookMyShow top-up request");
        if (request.has("bmscredited")) return BackendStub.error("This top-up is already credited");
        boolean paid = "4".equals(params.get("paymentgatewayid")) ? "Paid".equals(request.optString("paymentstatus"))
                : !params.getOrDefault("pgresponseid", "").trim().isEmpty();
        BigDecimal amount = amount(params.get("amount"));
        if (!paid || amount == null) return BackendStub.error("Payment not received for this top-up");
        BigDecimal balance = money(wallet.getString("WALLETBALANCE")).add(amount);
        wallet.put("WALLETBALANCE", balance.toPlainString());
        request.put("bmscredited", amount.toPlainString()).put("status", "BookMyShow wallet credited");
        return ok().put("message", "\u20B9 " + amount.toPlainString() + " added to BookMyShow wallet " + wallet.getString("WALLETID")
                + ". New balance \u20B9 " + balance.toPlainString()).toString();
    }

    // ---- money transfer (Eko) ----

    private static JSONObject customers() throws Exception {
        return BackendStub.data().getJSONObject("wallet_eko_customers");
    }

    private static JSONArray recipients(String mobile) throws Exception {
        JSONObject customer = customers().optJSONObject(mobile);
        return customer == null || !customer.optBoolean("verified") ? null : customer.getJSONArray("recipients");
    }

    private static JSONObject eko(String code, String message) throws Exception {
        return new JSONObject().put("response_type_id", code).put("message", message);
    }

    /** A new 6-digit OTP for the customer, kept with the customer (tests read it there). */
    private static synchronized String sendOtp(JSONObject customer, String mobile) throws Exception {
        int sent = customer.optInt("otpcount") + 1;
        customer.put("otpcount", sent).put("otp", String.format("%06d", Math.floorMod((mobile + sent).hashCode(), 1000000)));
        return eko("321", "OTP sent to " + mobile).toString();
    }

    static String ekoCustomer(Map<String, String> params) throws Exception {
        String mobile = params.getOrDefault("mobile", "");
        if (!mobile.matches("[6-9][0-9]{9}")) return new JSONObject().put("response_type_id", "463").put("Message", "Invalid mobile number").toString();
        JSONObject customer = customers().optJSONObject(mobile);
        if (customer == null) return eko("026", "Customer not registered").toString();
        if (!customer.optBoolean("verified")) return eko("001", "Enter the OTP sent to " + mobile).toString();
        JSONArray list = new JSONArray();
        JSONArray recipients = customer.getJSONArray("recipients");
        for (int i = 0; i < recipients.length(); i++) {
            JSONObject r = recipients.getJSONObject(i);
            list.put(new JSONObject().put("RecipientName", r.get("RecipientName")).put("Account", r.get("Account"))
                    .put("ekorecid", r.get("ekorecid")).put("RecipientMobile", r.get("RecipientMobile")));
        }
        return eko("000", "Customer found").put("data", new JSONObject().put("name", customer.getString("name")).put("mobile", mobile))
                .put("Getrecipient", list.toString()).toString();
    }

    static synchronized String ekoNewCustomer(Map<String, String> params) throws Exception {
        String mobile = params.getOrDefault("mobile", "");
        if (!mobile.matches("[6-9][0-9]{9}")) return eko("463", "Invalid mobile number").toString();
        if (customers().has(mobile)) return eko("028", "Customer already registered").toString();
        JSONObject customer = new JSONObject().put("name", params.getOrDefault("name", "")).put("verified", false).put("recipients", new JSONArray());
        customers().put(mobile, customer);
        sendOtp(customer, mobile);
        return eko("027", "Customer registered. OTP sent to " + mobile).toString();
    }

    static synchronized String ekoAddRecipient(Map<String, String> params) throws Exception {
        JSONArray recipients = recipients(params.getOrDefault("senderphoneno", ""));
        if (recipients == null) return eko("001", "Customer not registered").toString();
        String bank = params.getOrDefault("bankcode", ""), ifsc = params.getOrDefault("IFSC", "").toUpperCase();
        if (!ifsc.startsWith(bank) || ifsc.length() != 11) return eko("001", "IFSC code does not belong to the bank").toString();
        String id = String.format("R%04d", 2000 + ++lastRecipient);
        recipients.put(new JSONObject().put("ekorecid", id).put("RecipientName", params.getOrDefault("recipient_name", ""))
                .put("Account", params.getOrDefault("account", "")).put("IFSC", ifsc).put("bankcode", bank)
                .put("RecipientMobile", params.getOrDefault("recipientmobile", "")));
        return eko("000", "Beneficiary " + params.get("recipient_name") + " added").toString();
    }

    /**
     * Sends a paid transfer (paid from the wallet, or with the gateway's reference) to the beneficiary, once;
     * answered as both of its callers parse it: response_type_id, and the status screen's status and transactionid.
     */
    static synchronized String ekoTransfer(Map<String, String> params) throws Exception {
        JSONObject request = BackendStub.request(params.get("servicerequestid"));
        if (request == null) return transfer("001", "Invalid request number").toString();
        JSONArray recipients = recipients(params.getOrDefault("customer_id", ""));
        JSONObject recipient = null;
        for (int i = 0; recipients != null && i < recipients.length(); i++) {
            if (recipients.getJSONObject(i).getString("ekorecid").equals(params.get("recipient_id"))) recipient = recipients.getJSONObject(i);
        }
        if (recipient == null) return transfer("001", "Beneficiary not found").toString();
        if (request.has("transferred")) return transfer("001", "This transfer is already done").toString();
        boolean paid = "4".equals(params.get("paymentgatwayid")) ? "Paid".equals(request.optString("paymentstatus"))
                : !params.getOrDefault("pgresponseid", "").trim().isEmpty();
        BigDecimal amount = amount(params.get("amount"));
        if (!paid || amount == null) return transfer("001", "Payment not received for this transfer").toString();
        String account = recipient.getString("Account");
        String txn = "TX" + params.get("servicerequestid").trim().substring(2);
        PaymentEndpoints.transactions.put(txn, params.get("servicerequestid").trim());
        request.put("transferred", amount.toPlainString()).put("status", "Money transferred").put("transactionid", txn);
        return transfer("000", "\u20B9 " + amount.toPlainString() + " sent to " + recipient.getString("RecipientName")
                + " (A/c ending " + account.substring(Math.max(0, account.length() - 4)) + ")").put("transactionid", txn).toString();
    }

    private static JSONObject transfer(String code, String message) throws Exception {
        return eko(code, message).put("status", code);
    }

    // ---- helpers ----

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "000");
    }

    private static BigDecimal money(String value) {
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** A positive amount, or null when it is not a number. */
    private static BigDecimal amount(String value) {
        try {
            BigDecimal amount = money(value);
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
