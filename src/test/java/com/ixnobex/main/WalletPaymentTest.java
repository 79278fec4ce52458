/*
 * Drives the wallet payment screen, PayDetailsWithWallet, against the backend that BackendStub
 * starts once for the class. Each test signs in and reaches the screen in one of two ways: through
 * PaymentDetails' confirm button, or by starting it directly with serviceid, amount, reqId and obj
 * extras. It then presses pay and checks what follows: the OTP dialog filled from an SMS, the
 * debit read back with balance(), the status screen, or the alerts for a short balance, a wrong
 * OTP and an unregistered user. smsArrives uses the SMS Retriever broadcast, while pdu and pack
 * build a raw SMS for the SMS_RECEIVED path.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.fenbevan.utils.JSONParser;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class WalletPaymentTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, so the backend's data carries over between tests; the
        // balance checks compare against a balance read in the same test, not a fixed figure.
        BackendStub.start();
    }

    /**
     * Reads the balance straight from the backend, not from a screen, by posting
     * userloginnumber=USER and parsing the JSON balance field; the scale of that string matters
     * because BigDecimal.equals also compares scale, so 465.00 and 465 are not equal.
     */
    static BigDecimal balance() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userloginnumber", USER));
        return new BigDecimal(new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34/api/WalletOne/WalletBalance",
                "post", params).getString("balance"));
    }

    /** The payment screen as PaymentDetails opens it for a certificate request (total 35: 25 + 10). */
    static PayDetailsWithWallet payScreen(JSONObject obj, String amount) throws Exception {
        // Only when an amount is given does the object get its own billamount, with requestid
        // copied from IxnobexAppliNo; with null it is sent as requestNumber returned it.
        if (amount != null) obj.put("billamount", amount).put("requestid", obj.getString("IxnobexAppliNo"));
        Intent in = new Intent().putExtra("serviceid", "3").putExtra("consnum", "FMB-1").putExtra("obj", obj.toString());
        Activity charges = AppHost.start(PaymentDetails.class, in);
        // The charges screen's confirm button hands over to the wallet screen, which
        // AppHost.follow() returns; the cast throws ClassCastException if another screen was
        // started.
        click(charges, R.id.mob_pay_confirmpayment_btn);
        return (PayDetailsWithWallet) AppHost.follow();
    }

    /** The OTP SMS as the SMS Retriever API delivers it. */
    static void smsArrives(Activity screen, String text) {
        // Carries the text with a SUCCESS status, as the Retriever broadcast does; rest() lets the
        // screen's receiver run before the caller reads the OTP field.
        screen.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS)));
        AppHost.rest();
    }

    @Test
    public void theWalletPaysWithTheOtpFromTheSmsAndTheCertificateStatusOpens() throws Exception {
        signIn("English", "1", "1");
        JSONObject obj = requestNumber("/api/CategoryBData/CategoryBData", "3");
        BigDecimal before = balance();
        PayDetailsWithWallet screen = payScreen(obj, null);
        // 25 + 10 = 35, shown as the rupee sign followed by Float-style text.
        assertEquals("\u20b935.0", text(screen, R.id.pay_amount_total_value));
        // Compared through floatValue(), so a server balance of 500.00 must appear as ₹500.0.
        assertEquals("\u20b9" + before.floatValue(), text(screen, R.id.pay_amount_wallet_value));
        gateway("Wallet");

        click(screen, R.id.btn_pay);
        String requestid = obj.getString("requestid");
        // The OTP the backend issued for this request, so the SMS below carries the code the
        // backend expects.
        String otp = request(requestid).getString("otp");
        // Taken before the SMS arrives: the dialog the pay click opened.
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        smsArrives(screen, "<#> IxnoBex: " + otp + " is your OTP for payment");
        // The screen must pull the code out of the Retriever text into et_otp by itself; nothing
        // here types it.
        assertEquals(otp, ((EditText) otpDialog.findViewById(R.id.et_otp)).getText().toString());
        click(otpDialog.findViewById(R.id.button_verify));

        // Exactly the 35 total is debited; e.g. 500.00 - 35 = 465.00 must equal a returned 465.00,
        // scale included.
        assertEquals(before.subtract(new BigDecimal("35")), balance());
        Activity status = AppHost.follow();
        assertTrue(status instanceof TransactionStatus1);
        assertTrue(AppHost.shown(status).contains("Payment successful.\n\n" + status.getString(R.string.rate_english)));
        // TX plus the request id without its first two characters, e.g. MM000000000001 gives
        // TX000000000001.
        assertEquals("TX" + requestid.substring(2), request(requestid).getString("transactionid"));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void aWrongOtpGetsTheStandInsMessageAndTheWalletIsNotDebited() throws Exception {
        signIn("हिंदी", "3", "1");
        // Skips PaymentDetails and passes the extras the wallet screen reads, with a request
        // number created on the backend.
        PayDetailsWithWallet screen = AppHost.start(PayDetailsWithWallet.class, new Intent().putExtra("serviceid", "3")
                .putExtra("amount", "35.0").putExtra("reqId", requestNumber("/api/CategoryBData/CategoryBData", "3").getString("requestid"))
                .putExtra("obj", "{\"subid\":\"FMB-1\"}"));
        // Signing in with the Hindi language makes the screen use the _hindi labels.
        assertEquals(screen.getString(R.string.totalamountpaid_hindi), text(screen, R.id.pay_amount_total_label));
        BigDecimal before = balance();
        click(screen, R.id.btn_pay);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.verify_hindi)));
        ((EditText) otpDialog.findViewById(R.id.et_otp)).setText("000000x");
        // The code was typed by hand, since no SMS arrives in this test.
        click(otpDialog.findViewById(R.id.button_verify));
        // The shown texts double as the failure message, so a mismatch prints what the screen
        // displayed.
        assertTrue(AppHost.shown(screen).toString(), AppHost.shown(screen).contains("Invalid OTP"));
        // A rejected OTP leaves the balance as it was and starts no further screen.
        assertEquals(before, balance());
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void aBalanceBelowTheTotalOffersTopUpOrTheGateways() throws Exception {
        signIn("English", "1", "1");
        // A bill of 1000 plus the 35 in charges is more than the balance, so pay raises the
        // low-balance alert instead of the OTP dialog.
        PayDetailsWithWallet screen = payScreen(requestNumber("/api/CategoryBData/CategoryBData", "3"), "1000");
        click(screen, R.id.btn_pay);
        List<String> shown = AppHost.shown(screen);
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.less_wal_bal_eng)));
        assertTrue(shown.contains(screen.getString(R.string.topup_wallet_eng)));
        // The negative button turns down the top-up and lists the gateways with the 1035 total and
        // each gateway's fee added.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        shown = AppHost.shown(screen);
        assertTrue(shown.toString(), shown.contains("Amount : 1035.0"));
        assertTrue(shown.toString(), shown.contains("Credit Card : \u20b9 1048.44 (1.1% + ST)"));
    }

    @Test
    public void aUserWithoutWalletGetsTheStandInsMessage() throws Exception {
        // signIn returns the preferences; commit() writes the unregistered user id synchronously,
        // before the screen starts and reads it.
        signIn("English", "1", "1").edit().putString("userid_ixnobex_app", "9000000099").commit();
        PayDetailsWithWallet screen = AppHost.start(PayDetailsWithWallet.class, new Intent().putExtra("serviceid", "3")
                .putExtra("amount", "35.0").putExtra("reqId", "MM000000000001").putExtra("obj", "{\"subid\":\"FMB-1\"}"));
        assertTrue(AppHost.shown(screen).contains("User not registered"));
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, in the GSM 7-bit alphabet. */
    private static byte[] pdu(String sender, String body) {
        // Builds the message field by field as an SMS-DELIVER PDU: service-centre length, first
        // octet, sender address, protocol id, coding scheme, timestamp, then user data.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] address = pack(sender);
        out.write(0);
        out.write(4);
        // Address length counts semi-octets: a 9-character sender such as BA-KIYOSK packs into 8
        // bytes and is written as 16.
        out.write(address.length * 2);
        out.write(0xD0);
        out.write(address, 0, address.length);
        // Protocol identifier and data coding scheme, both 0; coding scheme 0 is the default 7-bit
        // alphabet.
        out.write(0);
        out.write(0);
        // A fixed 7-byte timestamp.
        out.write(new byte[]{0x62, 0x21, 0x71, 0, 0, 0, 0}, 0, 7);
        // User data length counts characters, not bytes: Your OTP is:482913 has 18 characters but
        // packs into 16 bytes.
        out.write(body.length());
        byte[] text = pack(body);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private static byte[] pack(String s) {
        // Septets are packed back to back, least significant bit first, into ceil(7n/8) bytes; 9
        // characters take 63 bits and so 8 bytes.
        byte[] packed = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            // bit is where this character's septet starts in the packed stream; c keeps only the
            // char's low 7 bits.
            int bit = i * 7, c = s.charAt(i) & 0x7F;
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // A septet that starts at bit 2 or later of a byte spills into the next byte; for Hi,
            // 'i' starts at bit 7, so 0x69 << 7 leaves 0x80 in byte 0 and 0x69 >> 1 = 0x34 goes to
            // byte 1, giving C8 34.
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        return packed;
    }

    /** An SMS as the phone delivers it to the SMS_RECEIVED receivers. */
    static void sms(Activity screen, String sender, String body) {
        // The PDU goes in the pdus extra as an Object[] of byte arrays, as SMS_RECEIVED carries
        // it; rest() lets the receivers run.
        screen.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu(sender, body)}));
        AppHost.rest();
    }

    @Test
    public void anSmsFromTheKioskSenderFillsTheOtpAndOneFromAnotherSenderDoesNot() throws Exception {
        signIn("English", "1", "1");
        PayDetailsWithWallet screen = AppHost.start(PayDetailsWithWallet.class, new Intent().putExtra("serviceid", "3")
                .putExtra("amount", "35.0").putExtra("reqId", requestNumber("/api/CategoryBData/CategoryBData", "3").getString("requestid"))
                .putExtra("obj", "{\"subid\":\"FMB-1\"}"));
        click(screen, R.id.btn_pay);
        EditText otp = ShadowDialog.getLatestDialog().findViewById(R.id.et_otp);
        // A sender other than BA-KIYOSK leaves the field empty even though its text holds a code;
        // the next message, from the kiosk sender, must fill in 482913.
        sms(screen, "AD-OTHER", "Code:111111");
        assertEquals("", otp.getText().toString());
        sms(screen, "BA-KIYOSK", "Your OTP is:482913");
        assertEquals("482913", otp.getText().toString());
    }
}
