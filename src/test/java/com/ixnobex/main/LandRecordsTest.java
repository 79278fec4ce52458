/*
 * Tests follow the land-record screens from the choice of village to the certificate print screen.
 * Each test signs in through LandHost, which also puts the records database in place, and starts
 * the screen with the extras the bill list would send. The land-record tests pick a district,
 * mandal and village by spinner position, enter a khata number and submit. They check the records
 * shown, the request stored by the backend, the free-query limit and the error messages. The FMB
 * tests type a survey number and check the intent and request sent on to printing.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class LandRecordsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per class, before any request.
        BackendStub.start();
    }

    /** ListOfBills opens RORService for Adangal (1) and ROR-1B (2) with these extras. */
    private static RORService ror(String serviceid, String user) throws Exception {
        // Signs in and makes sure the database is in place before the screen reads its district
        // lists.
        LandHost.signIn(user, "English", "1");
        Intent intent = new Intent().putExtra("serviceid", serviceid).putExtra("servicename", "Land record");
        return AppHost.start(RORService.class, intent);
    }

    /** Krishna, Vijayawada Urban, Gunadala: codes 4, 1, 1. */
    private static void gunadala(RORService screen, String khata) {
        // Spinner positions 2, 2 and 1 select the places whose codes are 4, 1 and 1; reordering
        // the database lists would change which place these positions pick.
        pick(screen, R.id.spin_district, 2);
        pick(screen, R.id.spin_mandal, 2);
        pick(screen, R.id.spin_village, 1);
        type(screen, R.id.ror_edt_kathano, khata);
        click(screen, R.id.ror_get);
    }

    @Test
    public void ror1bShowsTheKhatasRecordsAndGoesOnToPrintWithItsRequest() throws Exception {
        RORService screen = ror("2", "9000000001");
        gunadala(screen, "101");
        List<String> shown = AppHost.shown(screen);
        assertTrue(shown.toString(), shown.contains("45/2") && shown.contains("46") && shown.contains("Ravi Kumar"));

        // Confirming the screen's dlg starts the print screen; the request id it creates is both
        // the consnum extra and the requestid inside obj.
        screen.dlg.findViewById(R.id.btn_confirm).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("serviceid"));
        JSONObject obj = new JSONObject(next.getStringExtra("obj"));
        assertEquals("45/2", obj.getString("pSurvey_no"));
        assertEquals(next.getStringExtra("consnum"), obj.getString("requestid"));
        // The backend's stored request records the khata number as its consumernumber.
        assertEquals("101", BackendStub.request(next.getStringExtra("consnum")).getString("consumernumber"));
    }

    @Test
    public void adangalShowsTheRecordsNoteFirstThenTheRecords() throws Exception {
        RORService screen = ror("1", "9000000001");
        gunadala(screen, "102");
        // For Adangal a note comes first in an alert; the records only appear after its positive
        // button is pressed and work has settled.
        assertTrue(AppHost.shown(screen).contains("Mutation pending for this khata"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.rest();
        assertTrue(AppHost.shown(screen).contains("Lakshmi Devi"));

        screen.dlg.findViewById(R.id.btn_confirm).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("serviceid"));
        // Khata 102 leads to survey number 47 in the print data.
        assertEquals("47", new JSONObject(next.getStringExtra("obj")).getString("pSurvey_no"));
    }

    @Test
    public void aUserWhoseFreeQueriesAreUsedUpIsOfferedPaidQueries() throws Exception {
        RORService screen = ror("2", "9000000002");
        gunadala(screen, "101");
        // User 9000000002 has used up the free queries, so submitting goes straight to
        // GetDetailsLimit instead of showing records.
        Intent next = AppHost.nextStarted();
        assertEquals(GetDetailsLimit.class.getName(), next.getComponent().getClassName());
        assertEquals("Free land record queries used up for today", next.getStringExtra("message"));
        // querydata is a JSON array string of offers, each with a queryname.
        assertEquals("5 more queries", new org.json.JSONArray(next.getStringExtra("querydata")).getJSONObject(0).getString("queryname"));
    }

    @Test
    public void anEmptyKhataIsAskedForAndAnUnknownOneGetsTheBackendsAnswer() throws Exception {
        RORService screen = ror("2", "9000000001");
        gunadala(screen, "");
        // An empty khata is caught with the local warning; khata 999 reaches the backend, whose
        // message is shown as given.
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.war_katha_no_english)));
        type(screen, R.id.ror_edt_kathano, "999");
        click(screen, R.id.ror_get);
        assertTrue(AppHost.shown(screen).contains("No records found for khata number 999"));
    }

    @Test
    public void fmbCopyTakesASurveyNumberOfTheVillageToPrint() throws Exception {
        FMBService screen = fmb();
        // The survey number is typed into the field, not picked from a list.
        type(screen, R.id.spin_surveynos, "46");
        click(screen, R.id.btn_submit);
        Intent next = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), next.getComponent().getClassName());
        assertEquals("181", next.getStringExtra("serviceid"));
        JSONObject obj = new JSONObject(next.getStringExtra("obj"));
        // obj carries the place codes and survey number; for this village and survey 46 they join
        // as 4/1/1/46.
        assertEquals("4/1/1/46", obj.getString("distid") + "/" + obj.getString("mandalid") + "/" + obj.getString("villageid") + "/" + obj.getString("surveyno"));
        // The application number in obj matches the consnum extra, and the backend holds that
        // request under service 181.
        assertEquals(next.getStringExtra("consnum"), obj.getString("IxnobexAppliNo"));
        assertEquals("181", BackendStub.request(next.getStringExtra("consnum")).getString("serviceid"));
        // No request in this flow may go over plain http.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void fmbWantsASurveyNumberFromTheVillagesList() throws Exception {
        FMBService screen = fmb();
        click(screen, R.id.btn_submit);
        // With nothing typed the survey-number warning shows; 99 is not in the village's list, so
        // a second warning shows and nothing is started.
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.war_survey_no_english)));
        type(screen, R.id.spin_surveynos, "99");
        click(screen, R.id.btn_submit);
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.survey_no_from_english)));
        assertEquals(null, AppHost.nextStarted());
        // Choosing mandal 1 and its village 1 loads a village with no survey numbers, which shows
        // the no-records message.
        pick(screen, R.id.spin_mandal, 1); // Gudivada: Bommuluru has no survey numbers
        pick(screen, R.id.spin_village, 1);
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.no_records_english)));
    }

    /** FMB copy as ListOfBills opens it (service 181), at Krishna, Vijayawada Urban, Gunadala. */
    private static FMBService fmb() throws Exception {
        LandHost.signIn("9000000001", "English", "1");
        // Starts as service 181 and then selects the same district, mandal and village positions
        // as the land-record tests.
        FMBService screen = AppHost.start(FMBService.class, new Intent().putExtra("serviceid", "181").putExtra("servicename", "FMB Copy"));
        pick(screen, R.id.spin_district, 2);
        pick(screen, R.id.spin_mandal, 2);
        pick(screen, R.id.spin_village, 1);
        return screen;
    }
}
