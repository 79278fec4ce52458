/*
 * Covers two ways to reach a certificate record. CDMAService takes a registration unit, number and
 * year and fetches a record from the stub. The screen that follows shows the record and passes it,
 * under an application number, to PrintCertificate in the "obj" JSON extra. CDMASearch finds a
 * registration number from district, location, office, gender and year, returning it with result
 * code 2, which the test feeds back to CDMAService. Correction services 224 and 225 lead from the
 * fetched record to CorrectionsInBirthService, then to ChildNameInclusionDetailsCont for the
 * informant and a PDF form.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Birth and death certificates (CDMAService, CDMASearch, CDMADetails) and their corrections. */
@RunWith(HostRunner.class)
public class CdmaCertificateTest extends BirthDeathSteps {
    @Before
    public void signIn() throws Exception {
        // Runs before each test, so each one starts from a fresh copy of the shipped database and
        // the same signed-in mobile.
        signedIn("9000000001");
    }

    /**
     * Fills the three fields and taps fetch. It returns the CDMAService screen, so a test
     * expecting an alert can check that screen, while a test expecting success takes the next
     * screen with AppHost.follow.
     */
    private static CDMAService fetch(Intent service, String unit, String number, String year) {
        CDMAService screen = AppHost.start(CDMAService.class, service);
        type(screen, R.id.cdma_edt_regunitid, unit);
        type(screen, R.id.cdma_edt_regno, number);
        type(screen, R.id.cdma_edt_regyear, year);
        click(screen, R.id.cdma_birth_get);
        return screen;
    }

    @Test
    public void aBirthRecordIsShownThenGoesToPrint() throws Exception {
        // Service 3 with type 01 is the birth certificate; unit 1402, number 120, year 2015 is a
        // record the stub holds.
        fetch(service("3", "Birth Certificate", "01"), "1402", "120", "2015");
        Activity details = AppHost.follow();
        List<String> shown = AppHost.shown(details);
        assertTrue(shown.toString(), shown.contains("Anil Kumar") && shown.contains("Suresh Rao") && shown.contains("12/03/2015"));
        String appNo = ((TextView) details.findViewById(R.id.cdma_appno_value)).getText().toString();
        assertTrue(appNo, appNo.startsWith("MM"));

        click(details, R.id.cdma_submit);
        Intent print = started(PrintCertificate.class);
        assertEquals("3", print.getStringExtra("serviceid"));
        // The application number shown on the details screen, which begins "MM", becomes the print
        // screen's consnum.
        assertEquals(appNo, print.getStringExtra("consnum"));
        assertEquals("Anil Kumar", obj(print).getString("CHILDNAME"));
        assertEquals("25", obj(print).getString("certificatecharges"));
    }

    @Test
    public void aDeathRecordFoundBySearchFillsTheFormAndIsFetched() throws Exception {
        CDMAService screen = AppHost.start(CDMAService.class, service("11", "Death Certificate", "02"));
        click(screen, R.id.search_cdma);
        Intent asked = started(CDMASearch.class);
        CDMASearch search = AppHost.start(CDMASearch.class, asked);
        // Spinners are picked in this order because a later choice depends on an earlier one:
        // anotherDistrictChosenAfterTheOfficeAsksForTheLocationAgain shows that a new district
        // undoes the location.
        pick(search, R.id.spin_district, 1); // Guntur
        pick(search, R.id.spin_location, 3); // Municipality
        pick(search, R.id.spin_ruid, 1);
        pick(search, R.id.spin_gender, 1);
        type(search, R.id.cdma_edt_year, "2019");
        click(search, R.id.search_cdma_details);
        assertEquals(1, search.list_cdma.getAdapter().getCount());
        shadowOf(search.list_cdma).performItemClick(0);
        // Tapping the single row opens a dialog, and confirming it is what ends the search with
        // result code 2 and RegNo 45.
        confirm();
        ShadowActivity result = shadowOf(search);
        assertEquals(2, result.getResultCode());
        assertEquals("45", result.getResultIntent().getStringExtra("RegNo"));

        // The search result is delivered by hand. Passing the captured request intent lets
        // receiveResult match it to CDMAService's request for CDMASearch.
        shadowOf(screen).receiveResult(asked, 2, result.getResultIntent());
        click(screen, R.id.cdma_birth_get);
        List<String> shown = AppHost.shown(AppHost.follow());
        assertTrue(shown.toString(), shown.contains("Venkata Rao") && shown.contains("02/07/2019"));
    }

    @Test
    public void aCorrectionTakesTheInformantAndFormThenGoesToPrint() throws Exception {
        // Correction service 224 uses the same birth record. Its next screen is the correction
        // form, prefilled with the recorded child name.
        fetch(service("224", "Corrections in Birth Certificate", "01"), "1402", "120", "2015");
        Activity corrections = AppHost.follow();
        assertTrue(corrections instanceof CorrectionsInBirthService);
        assertEquals("Anil Kumar", ((EditText) corrections.findViewById(R.id.cib_edt_name)).getText().toString());
        type(corrections, R.id.cib_edt_name, "Anil Kumar Reddy");
        click(corrections, R.id.btn_cib_submit);

        Intent next = started(ChildNameInclusionDetailsCont.class);
        // The correction gets its application number in the obj JSON, and the same value must
        // travel on as consnum through to print.
        String appNo = obj(next).getString("IxnobexAppliNo");
        assertEquals(appNo, next.getStringExtra("consnum"));
        Activity cont = AppHost.start(ChildNameInclusionDetailsCont.class, next);
        assertShows(cont, R.string.corr_birth_docs);
        informant(cont);
        choosePdf(cont, R.id.btn_choose_file, "corr_form.pdf");
        click(cont, R.id.btn_submit);

        Intent print = started(PrintCertificate.class);
        assertEquals("224", print.getStringExtra("serviceid"));
        assertEquals(appNo, print.getStringExtra("consnum"));
        JSONObject obj = obj(print);
        assertEquals("Anil Kumar Reddy", obj.getString("corrname"));
        assertEquals("Vijayawada", obj.getString("infadd2"));
        // The informant's relation, picked at spinner position 6, is sent as the two-digit id
        // "06".
        assertEquals("06", obj.getString("infrelid"));
        assertTrue(obj.getString("document").startsWith("JVBERi0"));
    }

    @Test
    public void emptyShortOrUnchangedFieldsShowTheirAlerts() throws Exception {
        // An empty unit gets the unit alert first. Then unit 1402 with the two-digit year "15"
        // gets the year alert.
        CDMAService screen = fetch(service("3", "Birth Certificate", "01"), "", "120", "2015");
        assertShows(screen, R.string.war_reg_unitid_english);
        type(screen, R.id.cdma_edt_regunitid, "1402");
        type(screen, R.id.cdma_edt_regyear, "15");
        click(screen, R.id.cdma_birth_get);
        assertShows(screen, R.string.war_reg_year_english);

        // Death correction 225 uses unit 1503, number 45, year 2019, the record the search test
        // reaches. Submitting it unchanged gives the no-change alert, the two-letter name "Ve"
        // gives the name alert, and no screen starts.
        fetch(service("225", "Corrections in Death Certificate", "02"), "1503", "45", "2019");
        Activity corrections = AppHost.follow();
        click(corrections, R.id.btn_cib_submit);
        assertShows(corrections, R.string.cib_no_change_english);
        type(corrections, R.id.cib_edt_name, "Ve");
        click(corrections, R.id.btn_cib_submit);
        assertShows(corrections, R.string.cib_valid_name_english);
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void anotherDistrictChosenAfterTheOfficeAsksForTheLocationAgain() {
        CDMASearch search = AppHost.start(CDMASearch.class, service("11", "Death Certificate", "02"));
        pick(search, R.id.spin_district, 1); // Guntur
        pick(search, R.id.spin_location, 3); // Municipality
        pick(search, R.id.spin_ruid, 1);
        pick(search, R.id.spin_gender, 1);
        type(search, R.id.cdma_edt_year, "2019");
        // Changing the district to Krishna after every other choice leaves no location, so
        // submitting shows the location alert.
        pick(search, R.id.spin_district, 2); // Krishna
        click(search, R.id.search_cdma_details);
        assertShows(search, R.string.war_loc_english);
    }

    @Test
    public void unknownRecordsAndPlacesGetTheirMessages() {
        CDMAService screen = fetch(service("3", "Birth Certificate", "01"), "1402", "999", "2015");
        // Number 999 is unknown, and the stub's message repeats the unit, number and year it was
        // asked for.
        assertTrue(AppHost.shown(screen).toString(), AppHost.shown(screen).contains("No record for registration unit 1402, number 999, year 2015"));

        CDMASearch search = AppHost.start(CDMASearch.class, service("3", "Birth Certificate", "01"));
        // The stub has no offices for this district, so choosing a location shows the
        // different-location alert.
        pick(search, R.id.spin_district, 3); // Visakhapatnam: no offices
        pick(search, R.id.spin_location, 1);
        assertShows(search, R.string.war_diff_loc_english);
        pick(search, R.id.spin_district, 2); // Krishna
        pick(search, R.id.spin_location, 2);
        pick(search, R.id.spin_ruid, 1);
        pick(search, R.id.spin_gender, 1);
        // Krishna with year 2016 finds no records and shows the no-records alert.
        type(search, R.id.cdma_edt_year, "2016");
        click(search, R.id.search_cdma_details);
        assertShows(search, R.string.no_records_english);
    }
}
