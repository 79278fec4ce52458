/*
 * Walks through recharge and bill screens opened from Home's grid, with one BackendStub shared by
 * the class and a fixed user signed in before each test. tile opens a screen by grid position; the
 * test fills operator, number and amount with PaySteps, taps proceed, and checks the intent for
 * PayDetailsWithWallet. Payment then continues through BillPaymentTest's gateway or UPI steps to
 * TransactionStatusB2C, whose text must carry the request id. Other tests check validation alerts,
 * the user-charge confirmation dialog that yes() accepts, and fetching a landline bill by account
 * number.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

/** Mobile, DTH and data-card recharge, and postpaid, landline and broadband bills, from Home's tiles. */
@RunWith(HostRunner.class)
public class RechargeTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Before each test, signs in as 9000000001 with English, langid "1", through
        // CatalogueTest's helper.
        CatalogueTest.signIn("English", "1", "9000000001");
    }

    /** Home's tile at a position opens its screen, which loads its operators. */
    static Activity tile(int position) throws Exception {
        // Home is started with no intent.
        Home home = AppHost.start(Home.class, null);
        // Drops the first intent Home starts by itself, so follow() below returns the screen
        // opened by the tile click.
        AppHost.nextStarted();
        shadowOf((GridView) home.findViewById(R.id.gridview)).performItemClick(position);
        // Position 2 is cast to RechargeActivityNew and position 3 to PPAndLLActivity by the
        // callers.
        return AppHost.follow();
    }

    static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.rest();
    }

    @Test
    public void aMobileRechargeWithABrowsedPlanIsPaidThroughBillDesk() throws Exception {
        RechargeActivityNew recharge = (RechargeActivityNew) tile(2);
        pick(recharge, R.id.spin_operator, 1); // Airtel Prepaid
        pick(recharge, R.id.spin_region, 1);   // Andhra Pradesh
        type(recharge, R.id.rec_mob_num, "9876543210");

        click(recharge, R.id.browse_plans);
        Intent browse = AppHost.nextStarted();
        // Operator position 1 with region position 1 must send serviceid "130" and regionid "AP"
        // to the plan browser.
        assertEquals("130", browse.getStringExtra("serviceid"));
        assertEquals("AP", browse.getStringExtra("regionid"));
        BrowsePlansActivity plans = AppHost.start(BrowsePlansActivity.class, browse);
        ListView list = plans.findViewById(R.id.browse_plans_listView);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertTrue(plans.isFinishing());
        // Feeds the plan screen's result intent back to the recharge screen, since the two
        // activities are not linked automatically here.
        shadowOf(recharge).receiveResult(browse, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("500", ((EditText) recharge.findViewById(R.id.rec_amount)).getText().toString());

        click(recharge, R.id.btn_proceed);
        Intent pay = AppHost.nextStarted();
        assertEquals(PayDetailsWithWallet.class.getName(), pay.getComponent().getClassName());
        assertEquals("130", pay.getStringExtra("serviceid"));
        assertEquals("500", pay.getStringExtra("amount"));
        // The subcategory sent for a mobile recharge is "8"; the postpaid test expects "17".
        assertEquals("8", pay.getStringExtra("subcatid"));
        assertTrue(pay.getStringExtra("reqId").startsWith("MM"));
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        assertEquals("AP", obj.getString("regioncode"));
        assertEquals("9876543210", obj.getString("mobnum"));

        Activity status = BillPaymentTest.billDesk(pay, "BD9001|0300|NA");
        assertTrue(status instanceof TransactionStatusB2C);
        // The status screen shows the request id with its two-letter MM prefix replaced by TX, so
        // a reqId of MM42 would appear as TX42.
        assertTrue(AppHost.shown(status).toString(), AppHost.shown(status).contains("TX" + pay.getStringExtra("reqId").substring(2)));
        assertTrue(AppHost.shown(status).contains(status.getString(R.string.trans_succ_eng)));
    }

    @Test
    public void rechargeFormsAskForWhatIsMissingAndUnknownPlansCannotLoad() throws Exception {
        RechargeActivityNew recharge = (RechargeActivityNew) tile(2);
        // DTH with nothing entered must ask for the subscriber id before anything else.
        recharge.findViewById(R.id.radio_dth).performClick();
        AppHost.rest();
        click(recharge, R.id.btn_proceed);
        assertTrue(AppHost.shown(recharge).contains(recharge.getString(R.string.enter_subid_english)));

        recharge.findViewById(R.id.radio_mobile).performClick();
        pick(recharge, R.id.spin_operator, 3); // BSNL Prepaid
        pick(recharge, R.id.spin_region, 1);
        type(recharge, R.id.rec_mob_num, "9876543210");
        // An amount of 9 is refused with the valid-amount alert.
        type(recharge, R.id.rec_amount, "9");
        click(recharge, R.id.btn_proceed);
        assertTrue(AppHost.shown(recharge).contains(recharge.getString(R.string.valid_amount_english)));

        recharge.findViewById(R.id.img_address_book).performClick();
        // An empty result intent stands for a contact pick that carried no data.
        shadowOf(recharge).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent());
        assertEquals("9", ((EditText) recharge.findViewById(R.id.rec_amount)).getText().toString()); // a contact pick keeps it

        click(recharge, R.id.browse_plans);
        BrowsePlansActivity plans = AppHost.start(BrowsePlansActivity.class, AppHost.nextStarted());
        // Plans for operator position 3 cannot be loaded, and the plan screen must show the
        // unable-to-load text.
        assertTrue(AppHost.shown(plans).toString(), AppHost.shown(plans).contains(plans.getString(R.string.unable_load_english)));
    }

    @Test
    public void aPostpaidBillIsPaidWithItsUserChargesThroughUpi() throws Exception {
        PPAndLLActivity postpaid = (PPAndLLActivity) tile(3);
        pick(postpaid, R.id.spin_operator, 1); // Airtel Postpaid, charged
        type(postpaid, R.id.rec_mob_num, "9876500001");
        type(postpaid, R.id.rec_amount, "499");
        click(postpaid, R.id.btn_proceed);
        List<String> shown = AppHost.shown(postpaid);
        // A typed amount of 499 plus user charges of 10 gives a total of 509.0, shown in the
        // confirmation dialog.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("User Charges : 10\nTotal Amount : 509.0")));
        yes();
        Intent pay = AppHost.nextStarted();
        assertEquals(PayDetailsWithWallet.class.getName(), pay.getComponent().getClassName());
        assertEquals("110", pay.getStringExtra("serviceid"));
        // The amount sent for payment is the charged total as a decimal string, not the typed 499.
        assertEquals("509.0", pay.getStringExtra("amount"));
        assertEquals("17", pay.getStringExtra("subcatid"));

        // Sets the transaction reference the UPI class returns, so it can be checked as the pgref
        // stored for the request.
        PaySteps.hook("com.dortedex.axismerchantsdk.AxisUpi", "nextTxnRef", "UPI4401");
        BillPaymentTest.payScreen(pay, "UPI");
        TransactionStatusB2C status = (TransactionStatusB2C) AppHost.follow();
        assertTrue(AppHost.shown(status).toString(), AppHost.shown(status).contains("TX" + pay.getStringExtra("reqId").substring(2)));
        assertEquals("UPI4401", PaySteps.request(pay.getStringExtra("reqId")).getString("pgref"));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void aBsnlLandlineBillIsFetchedWithPaiseAndAnUnknownAccountGetsTheServersMessage() throws Exception {
        PPAndLLActivity landline = (PPAndLLActivity) tile(3);
        landline.findViewById(R.id.radio_ll).performClick();
        pick(landline, R.id.spin_operator, 1); // BSNL Landline
        assertEquals(View.VISIBLE, landline.findViewById(R.id.ll_bsnl).getVisibility());
        type(landline, R.id.rec_mob_num, "0866245678");
        type(landline, R.id.edt_acc_num, "1002003009");
        pick(landline, R.id.spin_auth, 1);
        click(landline, R.id.btn_get);
        // Account 1002003009 gets the server's no-bill message, which names the landline number.
        assertTrue(AppHost.shown(landline).contains("No bill found for 0866245678"));

        type(landline, R.id.edt_acc_num, "1002003004");
        click(landline, R.id.btn_get);
        // Account 1002003004 fills the amount field with paise, as "645.50".
        assertEquals("645.50", ((EditText) landline.findViewById(R.id.rec_amount)).getText().toString());
        click(landline, R.id.btn_proceed);
        List<String> shown = AppHost.shown(landline);
        // The total is 10 above the fetched 645.50, and the decimal is printed without a trailing
        // zero.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("Total Amount : 655.5")));
        yes();
        // Passing null to the gateway step leads to a failed transaction whose status screen shows
        // the bank's message.
        Activity status = BillPaymentTest.billDesk(AppHost.nextStarted(), null);
        assertTrue(AppHost.shown(status).contains(status.getString(R.string.trans_fail_eng)));
        assertTrue(AppHost.shown(status).contains("Invalid Authentication at Bank"));
    }

    @Test
    public void aPostpaidAmountOfALoneDecimalPointAsksForAValidAmount() throws Exception {
        PPAndLLActivity postpaid = (PPAndLLActivity) tile(3);
        pick(postpaid, R.id.spin_operator, 1); // Airtel Postpaid
        type(postpaid, R.id.rec_mob_num, "9876500001");
        // A lone "." must be refused with the valid-amount alert rather than parsed as a number.
        type(postpaid, R.id.rec_amount, ".");
        click(postpaid, R.id.btn_proceed);
        assertTrue(AppHost.shown(postpaid).toString(), AppHost.shown(postpaid).contains(postpaid.getString(R.string.valid_amount_english)));
    }

    @Test
    public void aLandlineTypeSetBackToThePlaceholderAsksForTheLandlineTypeAgain() throws Exception {
        PPAndLLActivity landline = (PPAndLLActivity) tile(3);
        landline.findViewById(R.id.radio_ll).performClick();
        pick(landline, R.id.spin_operator, 1); // BSNL Landline
        type(landline, R.id.rec_mob_num, "0866245678");
        type(landline, R.id.edt_acc_num, "1002003004");
        pick(landline, R.id.spin_auth, 1);
        click(landline, R.id.btn_get);
        // Sets the type back to the placeholder after a successful fetch, so the check must run
        // again on the second Get.
        pick(landline, R.id.spin_auth, 0); // back to "Select Landline Type"
        click(landline, R.id.btn_get);
        assertTrue(AppHost.shown(landline).toString(), AppHost.shown(landline).contains(landline.getString(R.string.ll_type_english)));
    }
}
