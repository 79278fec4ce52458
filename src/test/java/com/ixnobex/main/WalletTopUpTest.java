/*
 * Checks the screens that top up someone else's wallet. KiyosskWalletTopUp looks a kiosk up by ID
 * and pays through the gateway itself. BMSWalletTopUp looks a wallet up by mobile number and hands
 * the payment to PayDetailsWithWallet. open() starts either screen with the favourites screen's
 * extras, kiosk() adds the ID lookup, and payWithPayU() returns the gateway screen's result to the
 * screen that asked. Tests cover the details after a lookup, the validation alerts, the credited
 * message with its new balance, and a replayed gateway answer that must not be credited twice.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class WalletTopUpTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, so balances carry over between tests and are always compared
        // with one read in the same test.
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Every test runs as user 9000000001.
        CatalogueTest.signIn("English", "1", "9000000001");
    }

    /** A wallet service opened from the favourites screen, with the extras it sends (sub-category 36). */
    static <T extends Activity> T open(Class<T> screen, String serviceId, String name) {
        // subcatid is 36 for both services; only serviceid and servicename differ, 388 for the
        // kiosk and 390 for BMSWalletTopUp.
        return AppHost.start(screen, new Intent().putExtra("serviceid", serviceId).putExtra("servicename", name).putExtra("subcatid", "36"));
    }

    static String text(Activity screen, int id) {
        // Reads a label's current text as a plain String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The kiosk's details looked up by its ID. */
    static KiyosskWalletTopUp kiosk(String id) {
        // Also called with empty and unknown IDs, so callers check the alert or the details panel
        // rather than assume a lookup succeeded.
        KiyosskWalletTopUp kiosk = open(KiyosskWalletTopUp.class, "388", "Kiosk Wallet Top-up");
        type(kiosk, R.id.edt_id, id);
        click(kiosk, R.id.btn_details);
        return kiosk;
    }

    /** Whether an alert with this message is open, under any later dialog. */
    static boolean alerted(String message) {
        // Searches all shown dialogs, not just the latest, because a progress dialog can open on
        // top of the alert; a dialog counts only while it is showing and its txt_message text
        // equals the message exactly.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.txt_message) != null
                && message.equals(((TextView) d.findViewById(R.id.txt_message)).getText().toString()));
    }

    /** Pays the amount typed with PayU and hands the gateway's answer back to the screen. */
    static void payWithPayU(Activity screen) throws Exception {
        // Peeked so the intent stays queued for follow(); receiveResult needs the same intent to
        // match the screen's request code.
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity payu = AppHost.follow();
        shadowOf(screen).receiveResult(started, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        // Lets the screen act on the result, such as reloading the kiosk's details, before the
        // caller checks.
        AppHost.rest();
    }

    @Test
    public void aKioskWalletIsToppedUpThroughPayU() throws Exception {
        KiyosskWalletTopUp kiosk = kiosk("KIOSK1001");
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.ll_user_details).getVisibility());
        assertEquals("Sri Sai Kiosk", text(kiosk, R.id.user_name_value));
        assertEquals("9000000021", text(kiosk, R.id.mobile_number_value));
        // Read from the screen and kept as BigDecimal for the sum below.
        BigDecimal before = new BigDecimal(text(kiosk, R.id.wallet_balance_value));

        type(kiosk, R.id.edt_amount, "1000");
        WalletTest.hook("com.payUMoney.sdk.PayUmoneySdkInitilizer", "nextPaymentId", "PAYU7001");
        click(kiosk, R.id.btn_submit);
        payWithPayU(kiosk);
        // Adding 1000.00 gives at least two decimals: 2500 and 2500.00 both become 3500.00, the
        // form the screen shows.
        String after = before.add(new BigDecimal("1000.00")).toPlainString();
        assertTrue(AppHost.shown(kiosk).toString(), AppHost.shown(kiosk).contains("\u20B9 1000.00 added to the wallet of Sri Sai Kiosk. New balance \u20B9 "
                + after + ".\n\n" + kiosk.getString(R.string.rate_english)));

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button on the success alert leads to the details being shown again, now
        // with the new balance.
        AppHost.rest();
        assertEquals(after, text(kiosk, R.id.wallet_balance_value));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void theKioskIdAndAmountAreCheckedAndAnUnpaidTopUpIsReportedCancelled() throws Exception {
        KiyosskWalletTopUp kiosk = kiosk("");
        // An empty ID gets the enter-ID alert.
        assertTrue(AppHost.shown(kiosk).contains(kiosk.getString(R.string.war_kiyossk_id_english)));
        type(kiosk, R.id.edt_id, "KIO1");
        click(kiosk, R.id.btn_details);
        // KIO1 gets the invalid-ID alert, while KIOSK9999 passes that check and the backend
        // reports that no such kiosk exists.
        assertTrue(AppHost.shown(kiosk).contains(kiosk.getString(R.string.valid_kiyossk_id_english)));
        type(kiosk, R.id.edt_id, "KIOSK9999");
        click(kiosk, R.id.btn_details);
        assertTrue(AppHost.shown(kiosk).contains("No kiosk found with ID KIOSK9999"));

        // A fresh screen for the amount checks, so the earlier alerts are not among its shown
        // texts.
        kiosk = kiosk("KIOSK1001");
        type(kiosk, R.id.edt_amount, "100");
        click(kiosk, R.id.btn_submit);
        // 100 gets the amount alert; 600 is accepted and goes on to the gateway.
        assertTrue(AppHost.shown(kiosk).contains(kiosk.getString(R.string.valid_kiyossk_amount_english)));
        type(kiosk, R.id.edt_amount, "600");
        click(kiosk, R.id.btn_submit);
        payWithPayU(kiosk);
        assertTrue(alerted(kiosk.getString(R.string.war_cancelled_english))); // under the reloaded details' progress dialog
        // The details panel stays visible after the cancelled payment.
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.ll_user_details).getVisibility());
    }

    @Test
    public void aBookMyShowWalletTopUpGoesToPaymentAndIsCreditedOncePaid() throws Exception {
        BMSWalletTopUp bms = open(BMSWalletTopUp.class, "390", "BookMyShow Wallet Top-up");
        type(bms, R.id.edt_mob_num, "9000000031");
        // Looks up the number; the details below come from the backend.
        click(bms, R.id.btn_details);
        assertEquals("Anil", text(bms, R.id.first_name_value));
        assertEquals("BMS7001", text(bms, R.id.wallet_id_value));
        BigDecimal before = new BigDecimal(text(bms, R.id.wallet_balance_value));
        type(bms, R.id.edt_amount, "100");
        click(bms, R.id.btn_submit);
        // Submit starts the payment screen rather than a gateway; its extras carry serviceid 390,
        // the typed amount and an obj whose consumerno is the looked-up number.
        Intent pay = AppHost.nextStarted();
        assertEquals(PayDetailsWithWallet.class.getName(), pay.getComponent().getClassName());
        assertEquals("390", pay.getStringExtra("serviceid"));
        assertEquals("100", pay.getStringExtra("amount"));
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        assertEquals("9000000031", obj.getString("consumerno"));

        // paid through PayU: the payment screen saves these, then the gateway's answer opens the status screen
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("obj", obj.toString()).putString("pgid", "3").putString("requestid", pay.getStringExtra("reqId"))
                .putString("totAmt", "100.0").putString("walAmt", "0").putString("pgAmt", "100.0").commit();
        // The status screen gets only the gateway response id as an extra; commit() has written
        // the rest synchronously before it starts.
        BMSTransactionStatus status = AppHost.start(BMSTransactionStatus.class, new Intent().putExtra("pgresponseid", "PAYU8001"));
        // New balance is the looked-up balance plus 100.00.
        String credited = "\u20B9 100.00 added to BookMyShow wallet BMS7001. New balance \u20B9 " + before.add(new BigDecimal("100.00"));
        assertTrue(AppHost.shown(status).toString(), AppHost.shown(status).contains(credited + ".\n\n" + status.getString(R.string.rate_english)));

        // Replaying the same response id must not credit again; the screen says the top-up is
        // already credited.
        status = AppHost.start(BMSTransactionStatus.class, new Intent().putExtra("pgresponseid", "PAYU8001"));
        assertTrue(AppHost.shown(status).contains("This top-up is already credited"));
    }

    @Test
    public void aBookMyShowLookupChecksTheNumberAndAnUnknownOneGetsTheServersMessage() {
        BMSWalletTopUp bms = open(BMSWalletTopUp.class, "390", "BookMyShow Wallet Top-up");
        type(bms, R.id.edt_mob_num, "90000");
        click(bms, R.id.btn_details);
        // 90000 is too short and gets the valid-number alert.
        assertTrue(AppHost.shown(bms).contains(bms.getString(R.string.valid_no_english)));
        type(bms, R.id.edt_mob_num, "9000000039");
        click(bms, R.id.btn_details);
        List<String> shown = AppHost.shown(bms);
        assertTrue(shown.toString(), shown.contains("No BookMyShow wallet for this mobile number"));
        // After the backend's refusal the details panel stays hidden.
        assertEquals(View.GONE, bms.findViewById(R.id.ll_user_details).getVisibility());
    }

    @Test
    public void aBookMyShowAmountWithDecimalsAsksForAValidAmount() {
        BMSWalletTopUp bms = open(BMSWalletTopUp.class, "390", "BookMyShow Wallet Top-up");
        type(bms, R.id.edt_mob_num, "9000000031");
        click(bms, R.id.btn_details);
        // 100.5 has a fractional part and gets the valid-amount alert.
        type(bms, R.id.edt_amount, "100.5");
        click(bms, R.id.btn_submit);
        assertTrue(AppHost.shown(bms).toString(), AppHost.shown(bms).contains(bms.getString(R.string.valid_amount_english)));
    }

    @Test
    public void aBookMyShowTopUpPaysTheLookedUpNumberNotOneRejectedAfterIt() throws Exception {
        BMSWalletTopUp bms = open(BMSWalletTopUp.class, "390", "BookMyShow Wallet Top-up");
        type(bms, R.id.edt_mob_num, "9000000031");
        click(bms, R.id.btn_details);
        type(bms, R.id.edt_mob_num, "90000");
        click(bms, R.id.btn_details); // the wrong-length alert
        type(bms, R.id.edt_amount, "100");
        click(bms, R.id.btn_submit);
        // The number rejected after the lookup is not used: the payment still names the number
        // whose details were loaded.
        assertEquals("9000000031", new JSONObject(AppHost.nextStarted().getStringExtra("obj")).getString("consumerno"));
    }
}
