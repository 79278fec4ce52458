/*
 * Tests the print-copy step and the itemised payment details against BackendStub. print opens
 * PrintCertificate with an obj from a real request-number call; fill types a name, address and
 * pincode and picks a state and then a district. Each test checks either the extras passed to
 * PaymentDetails, the extras PaymentDetails passes on to PayDetailsWithWallet, or the alert shown
 * when a field is wrong.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class PrintAndChargesTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** PrintCertificate as a certificate screen (FMBService) opens it. */
    private static PrintCertificate print(JSONObject obj) {
        // consnum comes from requestid through optString, so an obj without one gives an empty
        // string.
        Intent in = new Intent().putExtra("serviceid", "3").putExtra("consnum", obj.optString("requestid"))
                .putExtra("servicename", "FMB Copy").putExtra("obj", obj.toString());
        return AppHost.start(PrintCertificate.class, in);
    }

    static void fill(PrintCertificate screen, String name, String pincode) {
        ((EditText) screen.findViewById(R.id.print_name)).setText(name);
        ((EditText) screen.findViewById(R.id.print_address_1)).setText("12 Main Road");
        ((EditText) screen.findViewById(R.id.print_address_2)).setText("Gandhi Nagar");
        ((Spinner) screen.findViewById(R.id.print_state)).setSelection(2);
        // Rest after the state pick so the district spinner is filled for that state before
        // position 1 is chosen in it.
        AppHost.rest();
        ((Spinner) screen.findViewById(R.id.print_district)).setSelection(1);
        ((EditText) screen.findViewById(R.id.print_pincode)).setText(pincode);
    }

    @Test
    public void threePrintedCopiesAreChargedAndTheAddressGoesToTheCharges() throws Exception {
        signIn("English", "1", "1");
        // requestNumber posts to the backend and copies its requestid into IxnobexAppliNo, as the
        // service screens do.
        JSONObject obj = requestNumber("/api/CategoryBData/CategoryBData", "3");
        PrintCertificate screen = print(obj);
        fill(screen, "Ravi Kumar", "520001");
        ((Spinner) screen.findViewById(R.id.spin_noofcopies)).setSelection(2);
        click(screen, R.id.print_pay);

        Intent charges = next(PaymentDetails.class);
        // first copy 20, two more at 10, times the tax factor 1.18
        assertEquals("47.2", charges.getStringExtra("print_amount"));
        assertEquals("3", charges.getStringExtra("noofcopies"));
        assertEquals("Ravi Kumar", charges.getStringExtra("print_app_name"));
        assertEquals("Andhra Pradesh", charges.getStringExtra("print_state"));
        assertEquals("520001", charges.getStringExtra("print_pincode"));
        assertEquals(obj.getString("requestid"), new JSONObject(charges.getStringExtra("obj")).getString("requestid"));
    }

    @Test
    public void aMissingFieldShowsItsAlertInTheUsersLanguageAndNoPrintGoesOnWithoutAddress() throws Exception {
        // Language id "3" makes the screen use its Hindi strings, both for the alert text and for
        // its button.
        signIn("हिंदी", "3", "1");
        JSONObject obj = requestNumber("/api/CategoryBData/CategoryBData", "3");
        PrintCertificate screen = print(obj);
        click(screen, R.id.print_pay);
        List<String> shown = AppHost.shown(screen);
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.war_app_name_hindi)));
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.ok_hindi)));

        // A four-digit pincode fails with war_print_pincode_hindi, and no next screen is started.
        fill(screen, "Ravi", "5200");
        click(screen, R.id.print_pay);
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.war_print_pincode_hindi)));
        assertEquals(null, AppHost.nextStarted());

        // Ticking the checkbox hides the address and lets pay go on with no copy count, passing
        // obj on unchanged.
        click(screen, R.id.print_checkbox);
        assertEquals(View.GONE, screen.findViewById(R.id.print_address_ll).getVisibility());
        click(screen, R.id.print_pay);
        Intent charges = next(PaymentDetails.class);
        assertFalse(charges.hasExtra("noofcopies"));
        assertEquals(obj.toString(), charges.getStringExtra("obj"));
    }

    @Test
    public void theChargesAreItemisedWithCourierAndTheTotalGoesToThePayment() throws Exception {
        signIn("English", "1", "1");
        // A courier charge of 40 is added to the backend's answer before PaymentDetails reads it.
        JSONObject obj = requestNumber("/api/CategoryBData/CategoryBData", "3").put("couriercharges", "40");
        Intent in = new Intent().putExtra("serviceid", "3").putExtra("consnum", "FMB-1").putExtra("servicename", "FMB Copy")
                .putExtra("obj", obj.toString());
        PaymentDetails screen = AppHost.start(PaymentDetails.class, in);
        // Certificate and courier lines show the values as given, while the total is shown as a
        // decimal, 75.0.
        assertEquals("  \u20b9 25", text(screen, R.id.mob_pay_certificatecharges_value));
        assertEquals("  \u20b9 40", text(screen, R.id.mob_pay_courier_charges_value));
        assertEquals("  \u20b9 75.0", text(screen, R.id.mob_pay_total_charges_value));
        // BillDesk's card line from the stand-in: 1.1% of 75 plus 18% tax on it
        assertEquals("  \u20b9 75.98 (1.1% + ST)", text(screen, R.id.mob_pay_cc_value));

        click(screen, R.id.mob_pay_confirmpayment_btn);
        Intent pay = next(PayDetailsWithWallet.class);
        assertEquals("75.0", pay.getStringExtra("amount"));
        // reqId is taken from requestid, and the name-value JSON carries the courier charge as
        // postalcharges and the total as amount.
        assertEquals(obj.getString("requestid"), pay.getStringExtra("reqId"));
        JSONObject values = new JSONObject(pay.getStringExtra("jsonObjectNameValues"));
        assertEquals("40", values.getString("postalcharges"));
        assertEquals("75.0", values.getString("amount"));
    }

    @Test
    public void anUnknownRequestGetsNoGatewayNote() throws Exception {
        signIn("English", "1", "1");
        // An obj with an unknown application number and no requestid hides the gateway note, and
        // the total is still the certificate charge shown as 25.0.
        JSONObject obj = new JSONObject().put("IxnobexAppliNo", "MM999999999999").put("certificatecharges", "25");
        Intent in = new Intent().putExtra("serviceid", "3").putExtra("obj", obj.toString());
        PaymentDetails screen = AppHost.start(PaymentDetails.class, in);
        assertEquals(View.GONE, screen.findViewById(R.id.note_details_ll).getVisibility());
        assertEquals("  \u20b9 25.0", text(screen, R.id.mob_pay_total_charges_value));
    }
}
