/*
 * Drives the Aadhaar screens end to end under HostRunner against BackendStub: e-KYC with its OTP
 * and informant page, the print order, and know-and-seed with its applicant page. Each test starts
 * a screen with AppHost and the extras a caller would pass. It types and taps through PaySteps,
 * then reads the outcome from the shown texts or from the intent the last tap started. A
 * continuation screen is reached with AppHost.follow(), and CardScreens.obj reads the JSON in a
 * started intent's obj extra to check what is handed on. BackendStub.down is static, so a test
 * that sets it puts it back in a finally block.
 */
package com.ixnobex.main;

import static com.ixnobex.main.CardScreens.*;
import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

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

@RunWith(HostRunner.class)
public class AadhaarTest {
    /**
     * The one number the successful paths share; the refusal test uses 23456789 (eight digits) and
     * 999999999999 (twelve digits the backend does not know).
     */
    private static final String AADHAAR = "234567890123";

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signInInEnglish() throws Exception {
        // Signs in as English with language id 1, then copies the database, so every test opens
        // its screen from the same state.
        signIn("English", "1");
        copyDatabase();
    }

    private static AadhaarEKYC ekyc() {
        // Starts e-KYC as its caller would, with service id 417 and its name as string extras.
        return AppHost.start(AadhaarEKYC.class, new Intent().putExtra("serviceid", "417").putExtra("servicename", "Aadhaar e-KYC"));
    }

    @Test
    public void eKycSendsAnOtpShowsTheResidentThenTakesTheInformantToPayment() throws Exception {
        AadhaarEKYC ekyc = ekyc();
        type(ekyc, R.id.input_edt_aadhaar_no, AADHAAR);
        click(ekyc, R.id.btn_validate);
        // The OTP field is only filled once this message shows the number was accepted.
        assertTrue(shown(ekyc).contains("OTP sent to the mobile number linked with Aadhaar"));
        type(ekyc, R.id.input_edt_otp, "482913");
        click(ekyc, R.id.btn_verify_otp);
        assertTrue(shown(ekyc).contains("Lakshmi Devi"));
        click(ekyc, R.id.btn_submit);

        // The submit tap starts the informant page; follow() hands back that new screen, and the
        // instanceof check fails at once if another screen opened.
        Activity cont = AppHost.follow();
        assertTrue(cont instanceof AadhaarEKYCCont);
        type(cont, R.id.input_edt_inf_name, "Suresh Kumar");
        // Index 3 of the relation spinner is expected to arrive in the obj JSON as the relation
        // code 08.
        pick(cont, R.id.spin_inf_rel, 3);
        type(cont, R.id.input_edt_mob_num, "9876543210");
        click(cont, R.id.btn_submit);
        Intent pay = started(PaymentDetails.class);
        JSONObject obj = obj(pay);
        // The request id inside the JSON must equal the consnum extra, so the payment and the
        // request carry the same number.
        assertEquals(obj.getString("requestid"), pay.getStringExtra("consnum"));
        // The name and the relation code are joined into one string, so a single assertEquals
        // checks both and prints both on failure.
        assertEquals("Lakshmi Devi 08", obj.getString("Name") + " " + obj.getString("infRel"));
        // Compared with an empty set, so any entry BackendStub.cleartext gathered during the whole
        // flow fails the test.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void eKycRefusesAShortOrUnknownNumberAndSaysWhenVerifyingFails() {
        AadhaarEKYC ekyc = ekyc();
        type(ekyc, R.id.input_edt_aadhaar_no, "23456789");
        click(ekyc, R.id.btn_validate);
        // The eight-digit number gets the English valid-number string from the app's resources.
        assertTrue(shown(ekyc).contains(ekyc.getString(R.string.valid_aadhaarno_english)));
        type(ekyc, R.id.input_edt_aadhaar_no, "999999999999");
        click(ekyc, R.id.btn_validate);
        assertTrue(shown(ekyc).contains("Aadhaar number not found"));
        // After an unknown number the OTP block stays GONE, so no OTP can be typed for it.
        assertEquals(View.GONE, ekyc.findViewById(R.id.ll_otp).getVisibility());
        type(ekyc, R.id.input_edt_aadhaar_no, AADHAAR);
        // Validating the good number here opens the OTP block again for the wrong-OTP check that
        // follows.
        click(ekyc, R.id.btn_validate);
        type(ekyc, R.id.input_edt_otp, "111111");
        click(ekyc, R.id.btn_verify_otp);
        // The shown texts are passed as the failure message, so a failure prints what the screen
        // actually showed.
        assertTrue(shown(ekyc), shown(ekyc).contains("Invalid OTP"));
        type(ekyc, R.id.input_edt_otp, "482913");
        // The static flag is set only around the verify tap; finally resets it even if the tap
        // throws, so later tests do not inherit it.
        BackendStub.down = true;
        try {
            click(ekyc, R.id.btn_verify_otp);
        } finally {
            BackendStub.down = false;
        }
        assertTrue(shown(ekyc).contains("Unable to verify the OTP. Please try again."));
    }

    @Test
    public void anAadhaarPrintOrderGoesToPrintWithItsChargesAndSubCategory() throws Exception {
        AadhaarPrint print = AppHost.start(AadhaarPrint.class,
                new Intent().putExtra("serviceid", "65").putExtra("servicename", "Aadhaar Print").putExtra("mainsubcatid", 13));
        // The help dialog is already open when the screen starts; its text is checked and it is
        // answered with the positive button before any field is typed.
        TextView help = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_message);
        assertTrue(help.getText().toString().contains("Prints a copy of your Aadhaar card from the details registered with UIDAI"));
        answer(DialogInterface.BUTTON_POSITIVE);
        type(print, R.id.aadhaarcard_number, AADHAAR);
        type(print, R.id.aadhaarcard_fullname, "Lakshmi Devi");
        type(print, R.id.aadh_edt_mob_num, "9876543210");
        type(print, R.id.aadhaarcard_pincode, "520004");
        click(print, R.id.aadhaar_print);

        Intent next = started(PrintCertificate.class);
        // The int extra mainsubcatid 13 given to the print order comes out on the next screen as
        // the string subcatid "13".
        assertEquals("13", next.getStringExtra("subcatid"));
        assertTrue(next.getStringExtra("reqId").startsWith("MM"));
        // A charge of 30 and the Aadhaar number as consumer number, joined so one assertion covers
        // both.
        assertEquals("30 " + AADHAAR, obj(next).getString("printcharges") + " " + obj(next).getString("consnum"));
    }

    @Test
    public void seedingShowsTheSchemesLinkedToTheTypedNumbersThenTheApplicantGoesToPrint() throws Exception {
        KnowAndSeedAadhaar seed = AppHost.start(KnowAndSeedAadhaar.class,
                new Intent().putExtra("serviceid", "420").putExtra("servicename", "Know and seed Aadhaar"));
        // Index 2 of the district spinner; without a district, Get shows the district warning
        // instead, as the last test checks.
        pick(seed, R.id.spin_district, 2);
        type(seed, R.id.input_edt_aadhaar_no, AADHAAR);
        ((CheckBox) seed.findViewById(R.id.check_civil_supplies)).setChecked(true);
        type(seed, R.id.input_edt_rc_no, "WAP0412345678");
        click(seed, R.id.btn_get);
        assertEquals(View.VISIBLE, seed.findViewById(R.id.ll_aadhaar_details).getVisibility());
        assertEquals(View.VISIBLE, seed.findViewById(R.id.ll_civil_details).getVisibility());
        assertEquals(View.GONE, seed.findViewById(R.id.ll_pension_details).getVisibility());
        assertTrue(shown(seed).contains("Gandhi Nagar"));

        // The applicant page is taken only after the checks on the first screen, and it must be
        // KnowAndSeedAadhaarCont.
        Activity cont = AppHost.follow();
        assertTrue(cont instanceof KnowAndSeedAadhaarCont);
        type(cont, R.id.input_edt_applicant_full_name, "Lakshmi Devi");
        type(cont, R.id.input_edt_applicant_f_h_name, "Venkata Rao");
        pick(cont, R.id.spin_applicant_district, 1);
        pick(cont, R.id.spin_applicant_mandal, 1);
        pick(cont, R.id.spin_applicant_village, 1);
        type(cont, R.id.input_edt_applicant_mobno, "9876543210");
        click(cont, R.id.btn_submit);
        JSONObject obj = obj(started(PrintCertificate.class));
        // Index 1 in each of the district, mandal and village spinners is expected as ids 5, 2 and
        // 1, with the typed father's or husband's name beside them.
        assertEquals("5/2/1 Venkata Rao", obj.getString("distId") + "/" + obj.getString("mandId") + "/" + obj.getString("villId")
                + " " + obj.getString("appFHName"));
    }

    @Test
    public void seedingAnUnknownAadhaarGetsTheStandInsMessage() {
        KnowAndSeedAadhaar seed = AppHost.start(KnowAndSeedAadhaar.class,
                new Intent().putExtra("serviceid", "420").putExtra("servicename", "Know and seed Aadhaar"));
        // Get with nothing chosen yields the district warning first.
        click(seed, R.id.btn_get);
        assertTrue(shown(seed).contains(seed.getString(R.string.war_dist_english)));
        pick(seed, R.id.spin_district, 2);
        type(seed, R.id.input_edt_aadhaar_no, "999999999999");
        click(seed, R.id.btn_get);
        assertTrue(shown(seed).contains("No details found for this Aadhaar number"));
        // No intent was started, so an unknown number never moves on to the applicant page.
        assertEquals(null, AppHost.nextStarted());
    }
}
