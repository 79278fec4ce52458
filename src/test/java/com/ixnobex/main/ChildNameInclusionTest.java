/*
 * Drives the child-name-inclusion flow through its screens under Robolectric. A record is found
 * either by typing its registration unit, number and year or through the hospital search screen.
 * The details screen then takes the child's name, the continuation screen takes the informant and
 * a form file, and a valid submit there starts PrintCertificate. Each screen is reached only after
 * the previous one has opened it, so every test walks the steps in order after signing in. Results
 * are read from the shown text and from the extras and JSON object of the print intent.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Child name inclusion: the birth record, the child's name, the informant and the application form. */
@RunWith(HostRunner.class)
public class ChildNameInclusionTest extends BirthDeathSteps {
    /**
     * Runs before every test, so each screen starts with this mobile number signed in.
     */
    @Before
    public void signIn() throws Exception {
        signedIn("9000000001");
    }

    /**
     * Opens the inclusion screen as service 222 and asks for the record with the typed unit,
     * number and year. The returned screen keeps whatever that request showed, and callers reach a
     * details screen, if one opened, through AppHost.follow.
     */
    private static ChildNameInclusionService fetch(String unit, String number, String year) {
        ChildNameInclusionService screen = AppHost.start(ChildNameInclusionService.class, service("222", "Child Name Inclusion", null));
        type(screen, R.id.cdma_edt_regunitid, unit);
        type(screen, R.id.cdma_edt_regno, number);
        type(screen, R.id.cdma_edt_regyear, year);
        click(screen, R.id.btn_get);
        return screen;
    }

    @Test
    public void aRecordFoundByHospitalGetsTheChildsNameAndGoesToPrint() throws Exception {
        ChildNameInclusionService screen = AppHost.start(ChildNameInclusionService.class, service("222", "Child Name Inclusion", null));
        // The search button starts the hospital search for a result; its intent is kept because
        // receiveResult must get that same intent to route the answer back.
        click(screen, R.id.btn_search);
        Intent asked = started(ChildNameInclusionSearch.class);
        ChildNameInclusionSearch search = AppHost.start(ChildNameInclusionSearch.class, asked);
        pick(search, R.id.spin_district, 2); // Krishna
        pick(search, R.id.spin_location, 2); // Municipal Corporation
        pick(search, R.id.spin_ruid, 1);
        pick(search, R.id.spin_hospital_name, 2); // Andhra Hospital, code H37
        pick(search, R.id.spin_gender, 2);
        type(search, R.id.cdma_edt_year, "2021");
        click(search, R.id.btn_search);
        // The filters chosen above match exactly one record, so the result list must hold one row.
        assertEquals(1, search.list_cdma.getAdapter().getCount());
        // Tapping the row asks for confirmation, and confirm accepts it so the search screen sets
        // its result.
        shadowOf(search.list_cdma).performItemClick(0);
        confirm();
        // Robolectric does not pass results between activities by itself, so the search's result
        // code and intent are handed back by hand before the get button can use the chosen record.
        shadowOf(screen).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        click(screen, R.id.btn_get);

        Activity details = AppHost.follow();
        assertTrue(AppHost.shown(details).contains("Ramesh Babu"));
        type(details, R.id.cdma_childname_value, "Sravya");
        click(details, R.id.btn_submit);
        Intent next = started(ChildNameInclusionDetailsCont.class);
        Activity cont = AppHost.start(ChildNameInclusionDetailsCont.class, next);
        // The continuation screen shows this service's documents notice before the informant is
        // filled in.
        assertShows(cont, R.string.child_name_docs);
        informant(cont);
        choosePdf(cont, R.id.btn_choose_file, "Download/child_form.pdf");
        click(cont, R.id.btn_submit);

        Intent print = started(PrintCertificate.class);
        assertEquals("222", print.getStringExtra("serviceid"));
        // The consnum given to the continuation screen carries through unchanged to the print
        // intent.
        assertEquals(next.getStringExtra("consnum"), print.getStringExtra("consnum"));
        JSONObject obj = obj(print);
        // The application number inside the posted object is that same consnum.
        assertEquals(print.getStringExtra("consnum"), obj.getString("IxnobexAppliNo"));
        assertEquals("Sravya", obj.getString("changedchildname"));
        assertEquals("12-4 Gandhi Nagar, Vijayawada, Krishna", obj.getString("infaddresss"));
        // The chosen form travels in the document field, checked here only by its opening
        // characters.
        assertTrue(obj.getString("document").startsWith("JVBERi0"));
    }

    @Test
    public void missingOrShortDetailsAndAWrongFileShowTheirAlerts() throws Exception {
        // Uses the typed registration lookup instead of the hospital search to reach the details
        // screen.
        fetch("1402", "342", "2021");
        Activity details = AppHost.follow();
        // An empty name gives the required-name alert, and a two-letter name gives the validity
        // alert, so both presence and a too-short value are refused.
        click(details, R.id.btn_submit);
        assertShows(details, R.string.war_child_name_english);
        type(details, R.id.cdma_childname_value, "Sr");
        click(details, R.id.btn_submit);
        assertShows(details, R.string.valid_child_name_english);

        type(details, R.id.cdma_childname_value, "Sravya");
        click(details, R.id.btn_submit);
        Activity cont = AppHost.follow();
        informant(cont);
        // A two-letter second address line is refused the same way, even with the rest of the
        // informant filled in.
        type(cont, R.id.edt_inf_add2, "Vi");
        click(cont, R.id.btn_submit);
        assertShows(cont, R.string.valid_print_add_2_english);
        type(cont, R.id.edt_inf_add2, "Vijayawada");
        click(cont, R.id.btn_submit);
        // With all text accepted, submit still stops until a form file has been chosen.
        assertShows(cont, R.string.upload_app_english);
        click(cont, R.id.btn_choose_file);
        // The picker result is delivered directly with a path, and AppHost.rest lets the screen
        // handle it; a .docx path gets the PDF-only alert.
        shadowOf(cont).receiveResult(started(FilePicker.class), Activity.RESULT_OK, new Intent().putExtra("file_path", "/sdcard/form.docx"));
        AppHost.rest();
        assertShows(cont, R.string.upload_pdf_only_english);
        click(cont, R.id.btn_choose_file);
        // No file is written at this .pdf path, and submit still asks for the form, so a path with
        // the right ending is not enough.
        shadowOf(cont).receiveResult(started(FilePicker.class), Activity.RESULT_OK, new Intent().putExtra("file_path", "/sdcard/removed.pdf"));
        AppHost.rest();
        click(cont, R.id.btn_submit);
        assertShows(cont, R.string.upload_app_english);
        // None of the refused submits opened another screen.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void anotherDistrictChosenAfterTheHospitalAsksForTheLocationAgain() {
        // The search screen is started on its own with the service intent rather than from the
        // inclusion screen.
        ChildNameInclusionSearch search = AppHost.start(ChildNameInclusionSearch.class, service("222", "Child Name Inclusion", null));
        pick(search, R.id.spin_district, 2); // Krishna
        pick(search, R.id.spin_location, 2); // Municipal Corporation
        pick(search, R.id.spin_ruid, 1);
        pick(search, R.id.spin_hospital_name, 2); // Andhra Hospital
        pick(search, R.id.spin_gender, 2);
        type(search, R.id.cdma_edt_year, "2021");
        // Changing the district after a hospital was chosen clears the location choice, so the
        // search is refused with the location alert instead of using the old hospital.
        pick(search, R.id.spin_district, 1); // Guntur
        click(search, R.id.btn_search);
        assertShows(search, R.string.war_loc_english);
    }

    @Test
    public void unknownOrAlreadyNamedRecordsGetTheStandInsMessage() {
        // The first lookup finds no record and its message repeats the entered unit, number and
        // year. The second finds a record whose name is already registered. Both messages stay on
        // the first screen, and no details screen opens.
        assertTrue(AppHost.shown(fetch("1402", "77", "2021")).contains("No record for registration unit 1402, number 77, year 2021"));
        assertTrue(AppHost.shown(fetch("1402", "120", "2015")).contains("The child's name is already registered"));
        assertNull(AppHost.nextStarted());
    }
}
