/* Backend stand-in: the start and account endpoints (languages, users: registration, sign-in, MPIN,
 * profile; Home's notifications; transaction history; side-menu pages; referral; app feedback). */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

class AccountEndpoints {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Random random = new Random();
    /** Feedback saved by SaveFeedback, oldest first. */
    static final JSONArray feedback = new JSONArray();

    static void register() {
        BackendStub.on("/api/languages/getlanguages", params -> {
            JSONArray languages = new JSONArray();
            JSONArray names = BackendStub.data().getJSONArray("languages");
            for (int i = 0; i < names.length(); i++) {
                languages.put(new JSONObject().put("languageid", i + 1).put("languagename", names.getString(i)));
            }
            return new JSONObject().put("status", "000").put("getalllanguages", languages).toString();
        });
        BackendStub.on("/api/UserRegistraion/RegistraionOfUsers", AccountEndpoints::registerUser);
        BackendStub.on("/api/UserVerificationExt/UserLoginVerification", params -> {
            JSONObject user = user(params.get("userloginnumber"));
            if (user == null) return BackendStub.error("Mobile number is not registered");
            if (!user.getString("mpin").equals(decode(params.get("usermpin")))) return BackendStub.error("Invalid MPIN");
            return ok("Login successful").toString();
        });
        BackendStub.on("/api/UserForgotOrResetMpin/UserMpinReset", AccountEndpoints::resetMpin);
        BackendStub.on("/api/UserProfile/UserProfile", params -> {
            JSONObject user = user(params.get("mobileNumber"));
            if (user == null) return BackendStub.error("Mobile number is not registered");
            return ok("").put("UserFirstName", user.getString("firstname")).put("UserLastName", user.getString("lastname"))
                    .put("UserEmail", user.getString("email")).put("UserMobile", params.get("mobileNumber"))
                    .put("UserCountry", user.optString("countrycode", "0")).put("UserState", user.optString("state", "0"))
                    .put("DistName", user.optString("district", "0")).toString();
        });
        BackendStub.on("/api/UserProfileUpdate/UserProfile", AccountEndpoints::updateProfile);
        BackendStub.on("/api/ScrollNotifications/GetScrollNotificationsExt", AccountEndpoints::notifications);
        BackendStub.on("/api/UserTransactionData/UserTranDataExt", AccountEndpoints::transactions);
        BackendStub.on("/api/ImportantInfo/GetImportantInfo", params -> page(params, "impinfo", "Description"));
        BackendStub.on("/api/AboutIxnobex/GetAboutIxnobex", params -> page(params, "about", "Description"));
        BackendStub.on("/api/FaqInfo/GetFaqInfo", params -> page(params, "faqs", "FAAnswer"));
        BackendStub.on("/api/HowToPayBill/GetHowToPayBill", params -> {
            JSONObject pages = BackendStub.data().getJSONObject("account_pages").optJSONObject(params.getOrDefault("languageId", ""));
            return pages == null ? BackendStub.error("Language not supported") : pages.getJSONArray("howtopay").toString();
        });
        BackendStub.on("/api/Referral/RefCode", AccountEndpoints::referral);
        BackendStub.on("/api/Feedback/GetList", params -> {
            JSONArray levels = BackendStub.data().getJSONObject("account_feedback").optJSONArray(params.getOrDefault("languageid", ""));
            return levels == null ? BackendStub.error("Language not supported") : ok("").put("data", levels).toString();
        });
        BackendStub.on("/api/Feedback/SaveFeedback", AccountEndpoints::saveFeedback);
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("status", "000").put("message", message);
    }

    /** A registered user's record, or null. */
    static JSONObject user(String mobile) throws Exception {
        return mobile == null ? null : BackendStub.data().getJSONObject("users").optJSONObject(mobile.trim());
    }

    /** The MPIN the app sends Base64-encoded (Android's DEFAULT adds a line end). */
    private static String decode(String mpin) {
        try {
            return new String(Base64.getMimeDecoder().decode(mpin == null ? "" : mpin.trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String newMpin() {
        return String.format("%04d", random.nextInt(10000));
    }

    private static synchronized String registerUser(Map<String, String> params) throws Exception {
        String mobile = params.getOrDefault("mobileNumber", "").trim();
        String referrer = params.getOrDefault("referrercode", "").trim();
        String first = params.getOrDefault("firstName", "").trim();
        if (mobile.length() != 10 || first.isEmpty()) return BackendStub.error("Enter a valid name and a 10-digit mobile number");
        if (user(mobile) != null) return BackendStub.error("Mobile number " + mobile + " is already registered");
        if (!referrer.isEmpty() && referrerOf(referrer) == null) return BackendStub.error("Invalid referral code " + referrer);
        String mpin = newMpin();
        String code = (first.length() > 4 ? first.substring(0, 4) : first).toUpperCase() + mobile.substring(6);
        BackendStub.data().getJSONObject("users").put(mobile, new JSONObject().put("firstname", first)
                .put("lastname", params.getOrDefault("lastName", "")).put("email", params.getOrDefault("emailId", ""))
                .put("mpin", mpin).put("referralcode", code).put("referredby", referrer)
                .put("countrycode", params.getOrDefault("countrycode", "0")).put("state", params.getOrDefault("state", "0"))
                .put("district", params.getOrDefault("distname", "0")));
        return ok("Registration successful. Your MPIN " + mpin + " has been sent to " + mobile + ".").toString();
    }

    /** The mobile number whose referral code this is, or null. */
    private static String referrerOf(String code) throws Exception {
        JSONObject users = BackendStub.data().getJSONObject("users");
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String mobile = it.next();
            if (users.getJSONObject(mobile).optString("referralcode").equalsIgnoreCase(code)) return mobile;
        }
        return null;
    }

    /** An empty MPIN is a forgotten one: a new MPIN is made and sent; otherwise the MPIN sent becomes the user's. */
    private static synchronized String resetMpin(Map<String, String> params) throws Exception {
        String mobile = params.getOrDefault("userloginnumber", "").trim();
        JSONObject user = user(mobile);
        if (user == null) return BackendStub.error("Mobile number is not registered");
        if (params.getOrDefault("usermpin", "").trim().isEmpty()) {
            String mpin = newMpin();
            user.put("mpin", mpin);
            return ok("Your new MPIN " + mpin + " has been sent to " + mobile + ".").toString();
        }
        String mpin = decode(params.get("usermpin"));
        if (mpin.length() < 4) return BackendStub.error("Enter a valid MPIN");
        user.put("mpin", mpin);
        return ok("MPIN changed successfully").toString();
    }

    private static synchronized String updateProfile(Map<String, String> params) throws Exception {
        JSONObject user = user(params.get("mobileNumber"));
        if (user == null) return BackendStub.error("Mobile number is not registered");
        user.put("firstname", params.getOrDefault("firstName", "")).put("lastname", params.getOrDefault("lastName", ""))
                .put("email", params.getOrDefault("emailId", "")).put("countrycode", params.getOrDefault("countrycode", "0"))
                .put("state", params.getOrDefault("state", "0")).put("district", params.getOrDefault("distname", "0"));
        return ok("Profile updated successfully").toString();
    }

    /** Home's marquee in the user's language; the device's GCM token is kept with the user. */
    private static synchronized String notifications(Map<String, String> params) throws Exception {
        String mobile = params.getOrDefault("userloginnumber", "").trim();
        JSONObject user = user(mobile);
        if (user == null) return BackendStub.error("Mobile number is not registered");
        JSONObject all = BackendStub.data().getJSONObject("account_notifications");
        JSONArray texts = all.optJSONArray(params.getOrDefault("languageId", ""));
        if (texts == null) texts = all.getJSONArray("1");
        JSONArray list = new JSONArray();
        for (int i = 0; i < texts.length(); i++) list.put(new JSONObject().put("SequencNo", i + 1).put("PNDescription", texts.getString(i)));
        if (!params.getOrDefault("deviceid", "").isEmpty()) user.put("deviceid", params.get("deviceid"));
        return ok("").put("IxnobexEncryptData", BackendStub.data().getString("account_uploadUrl") + mobile)
                .put("NotificationsList", list.toString()).toString();
    }

    /** The user's payments between two dates: the recorded ones in the data, then the requests paid or failed here. */
    private static String transactions(Map<String, String> params) throws Exception {
        String mobile = params.getOrDefault("userloginnumber", "").trim();
        if (user(mobile) == null) return BackendStub.error("Mobile number is not registered");
        LocalDate from, to;
        try {
            from = LocalDate.parse(params.getOrDefault("fromdate", ""), DAY);
            to = LocalDate.parse(params.getOrDefault("todate", ""), DAY);
        } catch (Exception e) {
            return BackendStub.error("Enter dates as dd/MM/yyyy");
        }
        JSONArray rows = new JSONArray();
        JSONArray payments = payments(mobile);
        for (int i = 0; i < payments.length(); i++) {
            JSONObject payment = payments.getJSONObject(i);
            LocalDate day = LocalDate.parse(payment.getString("TranDate").substring(0, 10), DAY);
            if (!day.isBefore(from) && !day.isAfter(to)) rows.put(payment);
        }
        return rows.toString();
    }

    /** A user's payments as the history lists them. A request counts once its status says SUCCESS or FAILED. */
    static JSONArray payments(String mobile) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray recorded = BackendStub.data().getJSONArray("account_payments");
        for (int i = 0; i < recorded.length(); i++) {
            JSONObject payment = recorded.getJSONObject(i);
            if (!payment.getString("user").equals(mobile)) continue;
            JSONObject row = new JSONObject(payment.toString());
            row.remove("user");
            rows.put(row);
        }
        JSONObject request;
        for (int i = 1; (request = BackendStub.request(String.format("MM%012d", i))) != null; i++) {
            String status = request.optString("status").toUpperCase();
            if (request.optString("userloginnumber").equals(mobile) && (status.equals("SUCCESS") || status.equals("FAILED"))) {
                rows.put(new JSONObject().put("ConsumerNo", request.optString("consumernumber", String.format("MM%012d", i)))
                        .put("ServiceName", request.optString("servicename", request.optString("serviceid")))
                        .put("TranDate", request.optString("trandate", LocalDate.now().format(DAY)))
                        .put("Amount", request.optString("amount")).put("STATUS", status));
            }
        }
        return rows;
    }

    /** Side-menu pages: one element per entry of the page (the FAQs have several), its HTML under the caller's field. */
    private static String page(Map<String, String> params, String page, String field) throws Exception {
        JSONObject pages = BackendStub.data().getJSONObject("account_pages").optJSONObject(params.getOrDefault("languageId", ""));
        if (pages == null) return BackendStub.error("Language not supported");
        JSONArray texts = pages.optJSONArray(page), entries = new JSONArray();
        if (texts == null) texts = new JSONArray().put(pages.getString(page));
        for (int i = 0; i < texts.length(); i++) entries.put(new JSONObject().put(field, texts.getString(i)));
        return entries.toString();
    }

    /** The user's code; registrations that used it, those users' successful payments, and the points they earn. */
    private static String referral(Map<String, String> params) throws Exception {
        JSONObject user = user(params.get("userloginnumber"));
        if (user == null) return BackendStub.error("Mobile number is not registered");
        String code = user.getString("referralcode");
        JSONObject users = BackendStub.data().getJSONObject("users");
        int registrations = 0, transactions = 0;
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String mobile = it.next();
            if (!users.getJSONObject(mobile).optString("referredby").equalsIgnoreCase(code)) continue;
            registrations++;
            JSONArray paid = payments(mobile);
            for (int i = 0; i < paid.length(); i++) if (paid.getJSONObject(i).getString("STATUS").equals("SUCCESS")) transactions++;
        }
        JSONObject points = BackendStub.data().getJSONObject("account_referralPoints");
        int loyalty = registrations * points.getInt("registration") + transactions * points.getInt("transaction");
        return ok("").put("userrefcode", code).put("noofreg", String.valueOf(registrations))
                .put("noofreftrans", String.valueOf(transactions)).put("loyaltypoints", String.valueOf(loyalty)).toString();
    }

    /** Saves a rating whose level and reasons are among those GetList gives. */
    private static synchronized String saveFeedback(Map<String, String> params) throws Exception {
        // a rating of a payment (the status screen) rather than of the app
        if (!params.getOrDefault("transactionid", "").isEmpty()) return PaymentEndpoints.saveFeedback(params);
        if (user(params.get("userloginnumber")) == null) return BackendStub.error("Mobile number is not registered");
        JSONArray levels = BackendStub.data().getJSONObject("account_feedback").optJSONArray(params.getOrDefault("languageid", ""));
        if (levels == null) return BackendStub.error("Language not supported");
        JSONObject level = null;
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getString("feedbacklevel").equals(params.get("feedbacklevel"))) level = levels.getJSONObject(i);
        }
        if (level == null) return BackendStub.error("Please rate us from 1 to 5 stars");
        String known = level.getJSONArray("feedbackdescriptions").toString();
        String ids = params.getOrDefault("feedbackdescid", "");
        if (ids.replace(",", "").isEmpty()) return BackendStub.error("Please select any option");
        for (String id : ids.split(",")) {
            if (!id.isEmpty() && !known.contains("\"feedbackid\":\"" + id + "\"")) return BackendStub.error("Unknown feedback option " + id);
        }
        feedback.put(new JSONObject(params));
        return ok("Thank you for your feedback").toString();
    }
}
