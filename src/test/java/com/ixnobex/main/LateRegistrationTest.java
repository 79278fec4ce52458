/*
 * Drives the late birth-or-death registration screen for service 229 from start to end, using
 * helpers inherited from BirthDeathSteps. birthForm signs in, opens the screen and fills a
 * complete birth entry except the attached form, so each test begins from it and changes only what
 * it checks. A successful submit is read back from the PrintCertificate intent and its JSON obj. A
 * failed one is read from the alert the screen shows and from no next screen having been started.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;
import java.util.Collections;

/** Late registration of a birth or death (LateRegistrationOfBirthOrDeath, service 229). */
@RunWith(HostRunner.class)
public class LateRegistrationTest extends BirthDeathSteps {
    private static LateRegistrationOfBirthOrDeath start() {
        // Opens the screen through AppHost with a service descriptor whose third argument is null;
        // the non-availability tests pass a type code in that slot instead.
        return AppHost.start(LateRegistrationOfBirthOrDeath.class, service("229", "Late Registration of Birth or Death", null));
    }

    /** A birth, registered late, with every field but the application form. */
    private static LateRegistrationOfBirthOrDeath birthForm() throws Exception {
        signedIn("9000000001");
        LateRegistrationOfBirthOrDeath screen = start();
        // The main section stays hidden until a service type is picked, so every later field is
        // only reachable after the pick on the next line.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_main).getVisibility());
        pick(screen, R.id.spin_service_type, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_main).getVisibility());
        type(screen, R.id.edt_app_name, "Ravi Kumar");
        pick(screen, R.id.spin_app_rel, 8);
        type(screen, R.id.edt_app_mob_no, "9000000001");
        type(screen, R.id.edt_event_name, "Ravi Kumar");
        type(screen, R.id.edt_event_date, "15/06/2010");
        // This field takes a delivery number for a birth and a cause of death for a death; the
        // death test overwrites it with "Fever".
        type(screen, R.id.edt_del_no_death_cause, "1");
        // An age of 24 passes the mother's-age check, while 5 makes the validation test show
        // valid_mother_age_english.
        type(screen, R.id.edt_age, "24");
        type(screen, R.id.edt_place_of_event, "Government General Hospital");
        type(screen, R.id.edt_door_no, "12-4");
        type(screen, R.id.edt_add1, "Gandhi Nagar");
        type(screen, R.id.edt_add2, "Vijayawada");
        pick(screen, R.id.spin_gender, 1);
        type(screen, R.id.edt_mother_name, "Lakshmi");
        type(screen, R.id.edt_father_name, "Suresh Rao");
        // The trailing names are the entries at these positions; the first test expects them to
        // come out as dist "4" and vill "1".
        pick(screen, R.id.spin_district, 2); // Krishna
        pick(screen, R.id.spin_mandal, 2); // Vijayawada Urban
        pick(screen, R.id.spin_village, 1); // Gunadala
        type(screen, R.id.edt_pincode, "520003");
        type(screen, R.id.edt_purpose, "Passport");
        return screen;
    }

    @Test
    public void aLateBirthIsChargedByItsYearsAndGoesToPrintWithTheForm() throws Exception {
        LateRegistrationOfBirthOrDeath screen = birthForm();
        String appNo = ((EditText) screen.findViewById(R.id.edt_app_no)).getText().toString();
        // The screen fills in the application number itself, and the same value must come back as
        // consnum on the print intent.
        assertTrue(appNo, appNo.startsWith("MM"));
        choosePdf(screen, R.id.btn_choose_file, "late_form.pdf");
        click(screen, R.id.btn_submit);

        Intent print = started(PrintCertificate.class);
        assertEquals("229", print.getStringExtra("serviceid"));
        assertEquals(appNo, print.getStringExtra("consnum"));
        JSONObject obj = obj(print);
        // The charge is derived from the years since the 2010 event date, 20 per year; for
        // example, 15 years gives years "15" and othercharges "300".
        int years = Calendar.getInstance().get(Calendar.YEAR) - 2010;
        assertEquals(years + "", obj.getString("years"));
        assertEquals(20 * years + "", obj.getString("othercharges"));
        assertEquals("05", obj.getString("serviceTypeId"));
        assertEquals("4", obj.getString("dist"));
        assertEquals("1", obj.getString("vill"));
        assertTrue(obj.getString("document").startsWith("JVBERi0"));
        // The backend stub's cleartext set must still be empty after the whole flow.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void aLateDeathOfAChildUnderTenTakesItsOneDigitAgeAndGoesToPrint() throws Exception {
        LateRegistrationOfBirthOrDeath screen = birthForm();
        // Switching to the death type keeps the fields birthForm filled, so only cause and age
        // need replacing.
        pick(screen, R.id.spin_service_type, 2);
        type(screen, R.id.edt_del_no_death_cause, "Fever");
        type(screen, R.id.edt_age, "7");
        choosePdf(screen, R.id.btn_choose_file, "late_death_form.pdf");
        click(screen, R.id.btn_submit);
        JSONObject obj = obj(started(PrintCertificate.class));
        // Joined into one string so that one assertion reports both values: type "06" after
        // picking position 2, and the one-digit age "7" as typed.
        assertEquals("06 7", obj.getString("serviceTypeId") + " " + obj.getString("age"));
    }

    @Test
    public void aMissingOrShortFieldOrFormShowsItsAlert() throws Exception {
        LateRegistrationOfBirthOrDeath screen = birthForm();
        // Validation runs in order, so each alert below appears only once the field before it is
        // fixed: name, then age, then the attached form.
        type(screen, R.id.edt_app_name, "");
        click(screen, R.id.btn_submit);
        assertShows(screen, R.string.war_app_name_english);
        type(screen, R.id.edt_app_name, "Ravi Kumar");
        type(screen, R.id.edt_age, "5");
        click(screen, R.id.btn_submit);
        assertShows(screen, R.string.valid_mother_age_english);
        type(screen, R.id.edt_age, "24");
        click(screen, R.id.btn_submit);
        assertShows(screen, R.string.upload_app_english);
        // None of the three rejected submits started another screen.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void anUnregisteredMobileGetsTheStandInsMessageAndTheScreenCloses() throws Exception {
        // 9000000009 is a mobile the backend does not know; its message appears once a service
        // type is picked, the main section stays hidden, and confirming the dialog closes the
        // screen.
        signedIn("9000000009");
        LateRegistrationOfBirthOrDeath screen = start();
        pick(screen, R.id.spin_service_type, 2);
        assertTrue(AppHost.shown(screen).contains("User not registered"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_main).getVisibility());
        confirm();
        assertTrue(screen.isFinishing());
    }
}
