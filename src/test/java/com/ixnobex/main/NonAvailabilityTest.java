/*
 * Tests the two-screen non-availability request (services 226/227) for a birth or death record.
 * unitChosen signs in, opens the first screen with type "01" and picks district, location and
 * registration unit; childFilled adds the child's details and address on top of that. A full pass
 * follows the continuation screen to PrintCertificate and checks the codes in its obj. The other
 * tests submit early or change a pick and expect an alert with no screen started.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Non-availability of a birth or death record (NonAvailabilityOfBirthOrDeath and its Cont, 226/227). */
@RunWith(HostRunner.class)
public class NonAvailabilityTest extends BirthDeathSteps {
    /** The registration unit chosen: Krishna, Municipal Corporation, Vijayawada (1402). */
    private static NonAvailabilityOfBirthOrDeath unitChosen(String mobile) throws Exception {
        signedIn(mobile);
        // Type "01" is passed on unchanged and appears as the servicetype extra of the print
        // intent.
        NonAvailabilityOfBirthOrDeath screen = AppHost.start(NonAvailabilityOfBirthOrDeath.class,
                service("226", "Non Availability of Birth Certificate", "01"));
        // District 2, location 2 and unit 1 are expected to come out as ruid "1402" in the print
        // obj.
        pick(screen, R.id.spin_district, 2);
        pick(screen, R.id.spin_location, 2);
        pick(screen, R.id.spin_nonbirth_registrationunitid, 1);
        return screen;
    }

    /** The unit chosen, then the child's details and address filled as a person types them. */
    private static NonAvailabilityOfBirthOrDeath childFilled(String mobile) throws Exception {
        NonAvailabilityOfBirthOrDeath screen = unitChosen(mobile);
        type(screen, R.id.edt_nonbrith_childname, "Kiran");
        type(screen, R.id.edt_nonbirth_childsurname, "Rao");
        pick(screen, R.id.spin_nonbirth_relationwithchild, 1);
        type(screen, R.id.edt_nonbrith_fathername, "Suresh Rao");
        type(screen, R.id.edt_nonbirth_mothername, "Lakshmi");
        type(screen, R.id.edt_nonbirth_dob, "03/04/1998");
        // Place-of-birth position 2 is expected to come out as placeName "R".
        pick(screen, R.id.spin_placeofbirth, 2);
        type(screen, R.id.edt_nonbirth_loc_name, "Patamata");
        type(screen, R.id.edt_add1, "7-2");
        type(screen, R.id.edt_add2, "Patamata");
        type(screen, R.id.edt_add3, "Vijayawada");
        return screen;
    }

    @Test
    public void aBirthNotRegisteredGoesThroughBothScreensToPrint() throws Exception {
        NonAvailabilityOfBirthOrDeath screen = childFilled("9000000001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_main).getVisibility());
        click(screen, R.id.btn_submit);

        // follow starts the continuation screen, which shows the list of required documents first.
        Activity cont = AppHost.follow();
        assertTrue(cont instanceof NonAvailabilityOfBirthOrDeathCont);
        assertShows(cont, R.string.non_availability_birth_docs);
        type(cont, R.id.edt_nonbirth_informantname, "Suresh Rao");
        // Relation position 6 comes out as relationOf "06".
        pick(cont, R.id.spin_relation, 6);
        type(cont, R.id.edt_nonbirth_informant_rel_name, "Kiran");
        type(cont, R.id.edt_nonbirth_mobno, "9000000001");
        type(cont, R.id.edt_add1, "7-2");
        type(cont, R.id.edt_add2, "Patamata");
        type(cont, R.id.edt_add3, "Vijayawada");
        type(cont, R.id.edt_nonbirth_purposeofcertificate, "Passport");
        // The first submit lacks the attached form and only shows upload_app_english; the form is
        // chosen and the submit is repeated.
        click(cont, R.id.btn_submit);
        assertShows(cont, R.string.upload_app_english);
        choosePdf(cont, R.id.btn_choose_file, "nab_form.pdf");
        click(cont, R.id.btn_submit);

        Intent print = started(PrintCertificate.class);
        assertEquals("226", print.getStringExtra("serviceid"));
        assertEquals("01", print.getStringExtra("servicetype"));
        JSONObject obj = obj(print);
        // The application number in obj is the same value as the consnum extra.
        assertEquals(print.getStringExtra("consnum"), obj.getString("IxnobexAppliNo"));
        assertTrue(obj.getString("IxnobexAppliNo").startsWith("MM"));
        assertEquals("1402", obj.getString("ruid"));
        assertEquals("R", obj.getString("placeName"));
        assertEquals("06", obj.getString("relationOf"));
        assertTrue(obj.getString("document").startsWith("JVBERi0"));
    }

    @Test
    public void aMissingFieldOrAPlaceWithoutOfficesShowsItsAlert() throws Exception {
        NonAvailabilityOfBirthOrDeath screen = unitChosen("9000000001");
        // Checks run in order: child name first, then relation.
        click(screen, R.id.btn_submit);
        assertShows(screen, R.string.war_child_name_english);
        type(screen, R.id.edt_nonbrith_childname, "Kiran");
        click(screen, R.id.btn_submit);
        assertShows(screen, R.string.war_relation_english);

        // Picking a district without offices and then a location shows war_diff_loc_english at the
        // pick, before any submit.
        pick(screen, R.id.spin_district, 3); // Visakhapatnam: no offices
        pick(screen, R.id.spin_location, 1);
        assertShows(screen, R.string.war_diff_loc_english);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void anotherDistrictChosenAfterTheUnitAsksForTheLocationAgain() throws Exception {
        NonAvailabilityOfBirthOrDeath screen = childFilled("9000000001");
        // Changing the district after the unit was chosen leaves no location, so the submit asks
        // for one again.
        pick(screen, R.id.spin_district, 1); // Guntur
        click(screen, R.id.btn_submit);
        assertShows(screen, R.string.war_loc_english);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void anUnregisteredMobileGetsTheStandInsMessageAndTheScreenCloses() throws Exception {
        // For an unknown mobile the message is already shown after the unit is chosen.
        NonAvailabilityOfBirthOrDeath screen = unitChosen("9000000009");
        assertTrue(AppHost.shown(screen).contains("User not registered"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_main).getVisibility());
        confirm();
        assertTrue(screen.isFinishing());
    }
}
