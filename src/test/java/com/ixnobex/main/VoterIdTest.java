/*
 * Covers the voter ID search screen and the elector details that follow it. Every test starts
 * signed in in English with the database copied, and search opens the screen with the first
 * district and constituency chosen. An EPIC number goes straight to the details and then to print.
 * A name search lists matches in a dialog; the pick, once confirmed, carries number, name and
 * house number to the details. Missing choices and unknown electors end in messages. The shown,
 * started, obj and answer helpers come statically from CardScreens.
 */
package com.ixnobex.main;

import static com.ixnobex.main.CardScreens.*;
import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(HostRunner.class)
public class VoterIdTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signInInEnglish() throws Exception {
        signIn("English", "1");
        copyDatabase();
    }

    /** EpicService as ListOfBills opens it, with Krishna's first constituency chosen. */
    private static EpicService search(String serviceid) {
        // Positions 1 pick the first entry of each spinner, after whatever entry sits at position
        // 0.
        EpicService epic = AppHost.start(EpicService.class, new Intent().putExtra("serviceid", serviceid).putExtra("servicename", "Voter ID"));
        pick(epic, R.id.spin_district, 1);
        pick(epic, R.id.spin_const, 1);
        return epic;
    }

    @Test
    public void anEpicNumberShowsTheElectorThenGoesToPrint() throws Exception {
        EpicService epic = search("182");
        type(epic, R.id.edt_epic_no, "AKP1234567");
        click(epic, R.id.btn_details);
        Activity details = AppHost.follow();
        assertTrue(details instanceof EPICDetails);
        assertTrue(shown(details).contains("Lakshmi Devi"));
        click(details, R.id.btn_submit);

        Intent print = started(PrintCertificate.class);
        // The print request's consumer number starts with "MM". Its obj carries the typed EPIC
        // number together with constituency number 80 from the chosen place.
        assertTrue(print.getStringExtra("consnum").startsWith("MM"));
        assertEquals("AKP1234567 80", obj(print).getString("epicnumber") + " " + obj(print).getString("acnumber"));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void aNameSearchListsTheElectorsAndThePickCarriesTheNameAndHouseNumber() throws Exception {
        EpicService epic = search("182");
        type(epic, R.id.edt_elector_name, "suresh");
        click(epic, R.id.btn_details);
        ListView electors = ShadowDialog.getLatestDialog().findViewById(R.id.list_epic);
        assertEquals(1, electors.getCount());
        // The only match is picked, rest is run, and the dialog's positive button then starts the
        // details.
        shadowOf(electors).performItemClick(0);
        AppHost.rest();
        answer(DialogInterface.BUTTON_POSITIVE);

        Intent details = started(EPICDetails.class);
        // houseNo is empty for this elector, so the joined string ends with a space.
        assertEquals("AKP7654321 suresh ", details.getStringExtra("epicnum") + " " + details.getStringExtra("elecName")
                + " " + details.getStringExtra("houseNo"));
        // Starting the details with that same intent shows the elector's full name, not the
        // lower-case search text.
        Activity shown = AppHost.start(EPICDetails.class, details);
        assertTrue(shown(shown).contains("Suresh Kumar"));
    }

    @Test
    public void aSearchNeedsItsPlaceAndAnUnknownElectorIsNotFound() {
        EpicService epic = AppHost.start(EpicService.class, new Intent().putExtra("serviceid", "205").putExtra("servicename", "Voter ID"));
        click(epic, R.id.btn_details);
        // Each missing choice gets its own warning in order: district first, then constituency.
        assertTrue(shown(epic).contains(epic.getString(R.string.war_dist_english)));
        pick(epic, R.id.spin_district, 1);
        click(epic, R.id.btn_details);
        assertTrue(shown(epic).contains(epic.getString(R.string.war_constituency_name_english)));
        pick(epic, R.id.spin_const, 1);
        type(epic, R.id.edt_house_no, "99");
        click(epic, R.id.btn_details);
        assertTrue(shown(epic).contains("No records found"));

        // An EPIC number the stub does not know, with empty name and house number, so the details
        // fail to load.
        EPICDetails details = AppHost.start(EPICDetails.class, new Intent().putExtra("epicnum", "XYZ0000000").putExtra("constid", "80")
                .putExtra("elecName", "").putExtra("houseNo", "").putExtra("serviceid", "205").putExtra("servicename", "Voter ID"));
        assertTrue(shown(details).contains("Unable to load data. Please try again."));
        click(details, R.id.btn_submit); // no application number came: submit starts nothing
        assertNull(AppHost.nextStarted());
    }
}
