/*
 * Checks the transaction status screen, reached after paying and also started directly from saved
 * preferences. aadhaarPayScreen opens the wallet payment screen with the extras a printed Aadhaar
 * copy arrives with. The first test pays through the OTP dialog using the code the backend stub
 * stored for the request, then reads the status and rates the service. The second seeds
 * preferences as a payment would leave them but starts the screen with an empty gateway response
 * id. Both use the PaySteps helpers imported statically, such as signIn, requestNumber, request
 * and click.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(HostRunner.class)
public class StatusScreenTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** Aadhaar print's payment screen as PaymentDetails opens it (service 65, AadhaarPrint's request number). */
    static PayDetailsWithWallet aadhaarPayScreen(JSONObject obj) throws Exception {
        // The same consumer number goes into obj and the subid extra, and the status screen later
        // shows it.
        obj.put("consnum", "123412341234").put("serviceid", "65").put("noofcopies", "1");
        Intent in = new Intent().putExtra("serviceid", "65").putExtra("reqId", obj.getString("reqid")).putExtra("subcatid", "3")
                .putExtra("obj", obj.toString()).putExtra("amount", "65.0").putExtra("jsonObjectNameValues", "{}")
                .putExtra("subid", "123412341234");
        return AppHost.start(PayDetailsWithWallet.class, in);
    }

    @Test
    public void aWalletPaidAadhaarPrintShowsItsTransactionAndSavesTheUsersRating() throws Exception {
        signIn("English", "1", "3");
        JSONObject obj = requestNumber("/api/WalletOne/RequestNumber", "65");
        PayDetailsWithWallet pay = aadhaarPayScreen(obj);
        click(pay, R.id.btn_pay);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        ((EditText) otpDialog.findViewById(R.id.et_otp)).setText(request(obj.getString("reqid")).getString("otp"));
        click(otpDialog.findViewById(R.id.button_verify));

        TransactionStatusB2C status = (TransactionStatusB2C) AppHost.follow();
        String txn = request(obj.getString("reqid")).getString("transactionid");
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.toString(), shown.contains(status.getString(R.string.trans_succ_eng)));
        assertTrue(shown.contains(txn));
        assertTrue(shown.contains("123412341234"));
        assertTrue(shown.contains("65.0"));

        ((RatingBar) status.findViewById(R.id.ratingBar)).setRating(3);
        assertTrue(AppHost.shown(status).contains("What could be better?"));
        LinearLayout reasons = status.findViewById(R.id.ll_feedback_list);
        assertEquals("More services", ((CheckBox) reasons.getChildAt(0)).getText().toString());
        // Ticking the second reason with rating 3 is saved on the stub record as feedbacklevel "3"
        // and feedbackdescid "32,": the chosen id followed by a comma.
        click(reasons.getChildAt(1));
        ((EditText) status.findViewById(R.id.feedback_comments)).setText("Fine");
        click(status, R.id.btn_submit);
        assertTrue(AppHost.shown(status).contains("Thank you for your feedback"));
        JSONObject saved = request(obj.getString("reqid"));
        assertEquals("3", saved.getString("feedbacklevel"));
        assertEquals("32,", saved.getString("feedbackdescid"));
    }

    @Test
    public void anUnpaidRequestShowsTheStandInsReasonAndNoRating() throws Exception {
        JSONObject obj = requestNumber("/api/WalletOne/RequestNumber", "65");
        // signIn returns the preferences, which are then filled with the service, pgid, request
        // id, obj and total the status screen reads; commit writes them before the screen starts.
        signIn("English", "1", "3").edit().putString("serviceid", "65").putString("pgid", "4").putString("requestid", obj.getString("reqid"))
                .putString("obj", obj.put("consnum", "123412341234").toString()).putString("totAmt", "65.0").commit();
        // With an empty pgresponseid the screen shows failure with the backend's reason, and its
        // single button reads OK and leads to Home.
        TransactionStatusB2C status = AppHost.start(TransactionStatusB2C.class, new Intent().putExtra("pgresponseid", ""));
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.toString(), shown.contains(status.getString(R.string.trans_fail_eng)));
        assertTrue(shown.contains("This request was not paid by this user"));
        assertEquals(status.getString(R.string.ok_english), text(status, R.id.btn_submit));
        click(status, R.id.btn_submit);
        next(Home.class);
    }
}
