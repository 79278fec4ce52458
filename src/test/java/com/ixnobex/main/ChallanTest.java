/*
 * Exercises the police e-challan flow: looking up a vehicle on PoliceChallan, paying one challan
 * through its details dialog and PaymentDetails, or paying all of them through
 * PaymentDetailsChallan. lookUp and row are the shared entry points. Payment screens are started
 * by hand from the intents the previous screen queued, and BillPaymentTest.billDesk answers the
 * gateway step to reach TransactionStatus1. The stub starts once for the class, so a challan paid
 * in one test stays paid in the stub.
 */
package com.ixnobex.main;

import static com.ixnobex.main.BillPaymentTest.shows;
import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Traffic challans found by vehicle number, paid one by one or together. */
@RunWith(HostRunner.class)
public class ChallanTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Each test signs in as the English test user before looking anything up.
        CatalogueTest.signIn("English", "1", "9000000001");
    }

    private static PoliceChallan lookUp(String vehicle) throws Exception {
        // Opens the e-challan screen as service 4, then types the vehicle number and asks for its
        // details.
        PoliceChallan challan = BillPaymentTest.open(4, "AP Police e-Challan", PoliceChallan.class);
        type(challan, R.id.echallan_vehicleno, vehicle);
        click(challan, R.id.echallan_getdetails);
        return challan;
    }

    private static TableRow row(PoliceChallan challan, int i) {
        // Returns the i-th row of the results table; child 3 of a row is the view that opens the
        // challan's details dialog.
        return (TableRow) ((TableLayout) challan.findViewById(R.id.tabledata)).getChildAt(i);
    }

    @Test
    public void oneChallanIsPaidFromItsDetails() throws Exception {
        PoliceChallan challan = lookUp("AP16AB1234");
        assertTrue(shows(challan, "VJA1001"));
        assertTrue(shows(challan, "₹ 1015.0"));
        row(challan, 0).getChildAt(3).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(shows(challan, "No helmet"));
        details.findViewById(R.id.challan_paynow).performClick();
        // Paying without a driving license number must stop at this prompt.
        assertTrue(shows(challan, "Please enter Driving License Number"));
        ((EditText) details.findViewById(R.id.echallan_dl_no)).setText("AP1620200012345");
        ((EditText) details.findViewById(R.id.echallan_mob_num)).setText("9000000001");
        details.findViewById(R.id.challan_paynow).performClick();
        AppHost.rest();
        Intent pay = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals("VJA1001", pay.getStringExtra("consnum"));
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        // The single challan goes to PaymentDetails with billamount "100" and a request id
        // starting with MM.
        assertEquals("100", obj.getString("billamount"));
        assertTrue(obj.getString("requestid").startsWith("MM"));
        click(AppHost.start(PaymentDetails.class, pay), R.id.mob_pay_confirmpayment_btn);
        // A null gateway answer is expected to end on the failure reason shown.
        Activity status = BillPaymentTest.billDesk(AppHost.nextStarted(), null);
        assertTrue(status instanceof TransactionStatus1);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Reason: Invalid Authentication at Bank"));
    }

    @Test
    public void payNowSavesEveryChallanFoundAndPaysTheirTotal() throws Exception {
        PoliceChallan challan = lookUp("AP16AB1234");
        click(challan, R.id.btn_paynow);
        Intent all = AppHost.nextStarted();
        assertEquals(PaymentDetailsChallan.class.getName(), all.getComponent().getClassName());
        // Pay now bundles every challan found for the vehicle, two here, keyed in one JSON object.
        assertEquals(2, new JSONObject(all.getStringExtra("challans")).length());
        PaymentDetailsChallan summary = AppHost.start(PaymentDetailsChallan.class, all);
        assertTrue(AppHost.shown(summary).toString(), shows(summary, "\u20B9 1100.0"));
        assertTrue(shows(summary, "\u20B9 1125.0"));
        assertFalse(shows(summary, "Courier Charges")); // the shared layout's rows this screen never fills
        assertFalse(shows(summary, "Credit Card"));

        click(summary, R.id.mob_pay_confirmpayment_btn);
        Intent pay = AppHost.nextStarted();
        assertEquals("1125.0", pay.getStringExtra("amount"));
        // Answers the gateway with the given response string, which should lead to the success
        // screen.
        Activity status = BillPaymentTest.billDesk(pay, "BD5501|0300|NA");
        assertTrue(status instanceof TransactionStatus1);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Payment successful"));
        JSONObject challans = new JSONObject(all.getStringExtra("challans"));
        for (java.util.Iterator<String> it = challans.keys(); it.hasNext(); ) {
            JSONObject row = challans.getJSONObject(it.next());
            // Each challan's saved payment is its bill amount plus user charges, added as floats;
            // float + "" prints a trailing ".0" for whole sums, e.g. 100 becomes "100.0".
            float total = Float.parseFloat(row.getString("billamount")) + Float.parseFloat(row.getString("usercharges"));
            assertEquals(total + "", PaySteps.request(row.getString("requestid")).getString("challanpayment"));
        }
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void challansWithPaiseAreShownSavedAndPaidAtTheirExactAmounts() throws Exception {
        PoliceChallan challan = lookUp("AP16CD5678");
        assertTrue(AppHost.shown(challan).toString(), shows(challan, "\u20B9 102.3"));
        click(challan, R.id.btn_paynow);
        Intent all = AppHost.nextStarted();
        PaymentDetailsChallan summary = AppHost.start(PaymentDetailsChallan.class, all);
        assertTrue(AppHost.shown(summary).toString(), shows(summary, "\u20B9 366.3"));
        // Rules out a shown total that differs from 366.3 only in a further digit.
        assertFalse(shows(summary, "\u20B9 366.31"));
        click(summary, R.id.mob_pay_confirmpayment_btn);
        assertEquals("366.3", AppHost.nextStarted().getStringExtra("amount"));
        String first = new JSONObject(all.getStringExtra("challans")).keys().next();
        // The first challan's saved payment keeps its paise, 102.3.
        assertEquals("102.3", PaySteps.request(first).getString("challanpayment"));
    }

    @Test
    public void payNowSaysWhenAChallanIsAlreadyPaid() throws Exception {
        PoliceChallan challan = lookUp("AP16AB1234");
        row(challan, 0).getChildAt(3).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.echallan_dl_no)).setText("AP1620200012345");
        ((EditText) details.findViewById(R.id.echallan_mob_num)).setText("9000000001");
        details.findViewById(R.id.challan_paynow).performClick();
        AppHost.rest();
        Intent pay = AppHost.nextStarted();
        click(AppHost.start(PaymentDetails.class, pay), R.id.mob_pay_confirmpayment_btn);
        // VJA1001 is paid alone first, so the later pay-all includes an already-paid challan.
        assertTrue(shows(BillPaymentTest.billDesk(AppHost.nextStarted(), "BD5502|0300|NA"), "Payment successful"));

        click(challan, R.id.btn_paynow);
        PaymentDetailsChallan summary = AppHost.start(PaymentDetailsChallan.class, AppHost.nextStarted());
        click(summary, R.id.mob_pay_confirmpayment_btn);
        // The summary screen must name the paid challan and start no payment.
        assertTrue(AppHost.shown(summary).toString(), shows(summary, "Challan VJA1001 is already paid"));
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void aShortOrUnknownVehicleNumberIsRefused() throws Exception {
        // "AP16" is too short and is expected to show the vehicle registration warning.
        PoliceChallan challan = lookUp("AP16");
        assertTrue(shows(challan, challan.getString(R.string.war_veh_reg_no_english)));
        type(challan, R.id.echallan_vehicleno, "AP16ZZ9999");
        click(challan, R.id.echallan_getdetails);
        // A well-formed but unknown number gets the no-pending-challans message.
        assertTrue(shows(challan, "No challans pending for vehicle AP16ZZ9999"));
    }
}
