/*
 * Checks the Amaravathi donation form: the amount it derives from a brick count, the data it hands
 * to payment, its field checks, and how it closes when no request number can be loaded. filled()
 * types every field the same way in each test except the email, which the caller passes in to make
 * it valid or not. The sign-in, the service intent and the date picker come from TempleBookingTest
 * helpers.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static com.ixnobex.main.TempleBookingTest.pickDate;
import static com.ixnobex.main.TempleBookingTest.service;
import static com.ixnobex.main.TempleBookingTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class AmaravathiDonationsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void english() throws Exception {
        signedIn("English", "1");
    }

    private static AmaravathiDonations filled(String email) {
        // Fills the whole form; the date is chosen in the dialog opened by tapping edt_dob, so
        // pickDate must follow that tap.
        AmaravathiDonations donation = AppHost.start(AmaravathiDonations.class, service("163", "Amaravathi Donations"));
        pick(donation, R.id.spin_type_of_partner, 1);
        type(donation, R.id.edt_partner_name, "Ravi Kumar");
        type(donation, R.id.edt_city, "Vijayawada");
        type(donation, R.id.edt_email, email);
        type(donation, R.id.edt_mob_num, "9000000001");
        type(donation, R.id.edt_add1, "12 Main Road");
        type(donation, R.id.edt_add2, "Ward 4");
        type(donation, R.id.edt_pincode, "520001");
        click(donation, R.id.edt_dob);
        // DatePicker months start at 0, so month 0 is January and the date is sent as 05/01/1990.
        pickDate(1990, 0, 5);
        pick(donation, R.id.spin_gender, 1);
        type(donation, R.id.edt_bricks_count, "25");
        return donation;
    }

    @Test
    public void bricksMakeTheAmountAndTheDonorGoesToPayment() throws Exception {
        AmaravathiDonations donation = filled("ravi@example.com");
        // The request number is read from the form before submit, to match it against the payment
        // intent's consnum extra.
        String requestId = ((EditText) donation.findViewById(R.id.edt_application_number)).getText().toString();
        // 25 bricks give 250, so each brick counts 10.
        assertEquals("250", ((TextView) donation.findViewById(R.id.txt_total_value)).getText().toString());
        click(donation, R.id.btn_submit);

        Intent pay = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals("250", pay.getStringExtra("amount"));
        assertEquals(requestId, pay.getStringExtra("consnum"));
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        assertEquals("05/01/1990", obj.getString("dob"));
        // The two address lines go as one field joined by a comma and a space, and gender index 1
        // goes as M.
        assertEquals("12 Main Road, Ward 4", obj.getString("address"));
        assertEquals("M", obj.getString("gender"));
        assertEquals("25", obj.getString("brickCount"));
    }

    @Test
    public void theFormChecksItsFields() {
        // An email with no dot in its domain is refused.
        AmaravathiDonations donation = filled("ravi@example");
        click(donation, R.id.btn_submit);
        assertTrue(AppHost.shown(donation).contains(donation.getString(R.string.valid_email_english)));
        // Setting the partner type back to index 0 brings its own alert, and no payment screen
        // starts in either case.
        pick(donation, R.id.spin_type_of_partner, 0);
        click(donation, R.id.btn_submit);
        assertTrue(AppHost.shown(donation).contains(donation.getString(R.string.war_select_partner_type_english)));
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void withoutARequestNumberTheFormClosesInsteadOfCrashingOnSubmit() {
        // With the flag set while the form starts, no request number loads; finally resets the
        // flag so later tests are not affected.
        BackendStub.down = true;
        try {
            AmaravathiDonations donation = AppHost.start(AmaravathiDonations.class, service("163", "Amaravathi Donations"));
            assertTrue(AppHost.shown(donation).contains(donation.getString(R.string.unable_load_english)));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.rest();
            assertTrue(donation.isFinishing());
        } finally {
            BackendStub.down = false;
        }
    }
}
