/*
 * Exercises the fresh scholarship form and its continuation screen, and opens the renewal screen.
 * filled walks the form in field order: pass type, Aadhaar, hall ticket, year, date of birth,
 * mobile, district and mandal. Each test then varies only the hall ticket or what it leaves out. A
 * matching student leads to the continuation screen and then to PaymentDetails with the
 * application number the backend created. Bad or missing fields, or an unknown student, keep the
 * user on the form with a message. Sign-in and the service extras come from TempleBookingTest's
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

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class StudentScholarshipTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** The form filled for the known student, up to the given hall ticket. */
    private static StudentScholarshipFresh filled(String hallTicket) {
        StudentScholarshipFresh fresh = AppHost.start(StudentScholarshipFresh.class, service("220", "Fresh Scholarship"));
        pick(fresh, R.id.spin_fresh_ssc_pass_type, 1);
        type(fresh, R.id.edt_fresh_aadhaar_no, "123456789012");
        type(fresh, R.id.edt_fresh_hall_tno, hallTicket);
        type(fresh, R.id.edt_fresh_pass_year, "2017");
        click(fresh, R.id.edt_fresh_dob);
        // Months here are zero-based as in Calendar, so 5 is June.
        pickDate(2002, 5, 15);
        type(fresh, R.id.edt_fresh_mob_num, "9000000001");
        pick(fresh, R.id.spin_district, 2);
        pick(fresh, R.id.spin_mandal, 1);
        return fresh;
    }

    @Test
    public void theStudentFoundByTheirDetailsIsShownThenPaidFor() throws Exception {
        signedIn("English", "1");
        click(filled("1712345678"), R.id.btn_get);
        StudentScholarshipFreshCont cont = (StudentScholarshipFreshCont) AppHost.follow();
        List<String> shown = AppHost.shown(cont);
        assertTrue(shown.toString(), shown.contains("Lakshmi Devi") && shown.contains("Srinivasa Rao") && shown.contains("Female"));

        click(cont, R.id.btn_submit);
        Intent pay = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals("220", pay.getStringExtra("serviceid"));
        // The consnum extra is the request number. The stub's record for it carries service 220,
        // and the obj extra repeats it as IxnobexAppliNo.
        JSONObject request = BackendStub.request(pay.getStringExtra("consnum"));
        assertEquals("220", request.getString("serviceid"));
        assertEquals(pay.getStringExtra("consnum"), new JSONObject(pay.getStringExtra("obj")).getString("IxnobexAppliNo"));
    }

    @Test
    public void theFormChecksItsFieldsAndAnUnknownStudentGetsTheBackendsMessage() throws Exception {
        signedIn("English", "1");
        // A ten-digit hall ticket passes in the first test; this five-digit one is rejected with
        // the hall ticket warning.
        StudentScholarshipFresh fresh = filled("17123");
        click(fresh, R.id.btn_get);
        assertTrue(AppHost.shown(fresh).contains(fresh.getString(R.string.valid_ssc_hallticket_no_english)));
        // Clearing Aadhaar afterwards shows that this field is checked on the same click, with its
        // own message.
        type(fresh, R.id.edt_fresh_aadhaar_no, "");
        click(fresh, R.id.btn_get);
        assertTrue(AppHost.shown(fresh).contains(fresh.getString(R.string.please_enter_aadhaar_no_english)));

        // A well-formed hall ticket the stub has no student for: the backend's text is shown and
        // no screen is started.
        fresh = filled("1799999999");
        click(fresh, R.id.btn_get);
        assertTrue(AppHost.shown(fresh).contains("No student found with these details"));
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void inHindiTheFormIsLabelledOnOpenAndThePassYearAlertIsItsOwn() throws Exception {
        // The Hindi name goes with langid "3"; the button and hints are already in Hindi when the
        // screen opens.
        signedIn("हिंदी", "3");
        StudentScholarshipFresh fresh = AppHost.start(StudentScholarshipFresh.class, service("220", "Fresh Scholarship"));
        assertEquals(fresh.getString(R.string.mob_serv_get_hindi), ((Button) fresh.findViewById(R.id.btn_get)).getText().toString());
        assertEquals(fresh.getString(R.string.ssc_pass_year_hindi), ((TextInputLayout) fresh.findViewById(R.id.input_edt_fresh_pass_year)).getHint().toString());
        pick(fresh, R.id.spin_fresh_ssc_pass_type, 1);
        type(fresh, R.id.edt_fresh_aadhaar_no, "123456789012");
        type(fresh, R.id.edt_fresh_hall_tno, "1712345678");
        // The pass year and the fields after it are left empty, so the click reports the missing
        // year with the Hindi warning.
        click(fresh, R.id.btn_get);
        assertTrue(AppHost.shown(fresh).contains(fresh.getString(R.string.war_ssc_passyear_hindi)));
    }

    @Test
    public void renewalOpensWithItsTitle() {
        StudentScholarshipRenewal renewal = AppHost.start(StudentScholarshipRenewal.class, service("221", "Scholarship Renewal"));
        assertTrue(AppHost.shown(renewal).contains("Scholarship Renewal"));
        // The menu button finishes the renewal screen.
        click(renewal, R.id.bills_menu_button);
        assertTrue(renewal.isFinishing());
    }
}
