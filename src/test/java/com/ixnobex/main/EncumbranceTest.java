/*
 * Exercises the encumbrance-certificate request: ECService looks up a document, its results dialog
 * takes a record and a period, ECServiceCont takes the applicant, and a valid submit starts
 * PrintCertificate. BackendStub, started once for the class, answers the lookups and keeps each
 * request by its number, and BackendStub.down makes it unavailable. Every test signs in first,
 * since the screens read the signed-in user and language. The dialog must be confirmed before
 * ECServiceCont opens, and the applicant form must be submitted before print, so the helpers are
 * called in that order.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class EncumbranceTest {
    /**
     * Runs once for the class, so all tests share one backend and the requests it has recorded.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** ECService as ListOfBills opens it (service 30), asking for document 1234 of 2015 at the Vijayawada SRO. */
    private static ECService search(String document, String year) throws Exception {
        // English with id 1 selects the English strings that the tests compare against.
        LandHost.signIn("9000000001", "English", "1");
        ECService screen = AppHost.start(ECService.class, new Intent().putExtra("serviceid", "30").putExtra("servicename", "EC"));
        pick(screen, R.id.spin_district, 2); // Krishna
        pick(screen, R.id.spin_sro, 1); // Vijayawada
        type(screen, R.id.ecservice_doc_no, document);
        type(screen, R.id.ecservice_reg_year, year);
        // The lookup either shows the results dialog or an alert on the screen; each caller checks
        // which one it got.
        click(screen, R.id.ecservice_get_docs);
        return screen;
    }

    /** Taps a record of the results dialog, sets the period and confirms. */
    private static void choose(ECService screen, int record, String from, String to) {
        // A negative record skips the tap, so confirm can be tried without a new selection, and a
        // record tapped in an earlier call stays chosen.
        if (record >= 0) {
            ListView list = screen.dlg.findViewById(R.id.ec_list);
            // performItemClick needs a row view, so one is built from the adapter for that
            // position.
            list.performItemClick(list.getAdapter().getView(record, null, list), record, record);
        }
        // Null dates leave the period fields as they are.
        if (from != null) screen.dlg.periodfromedt.setText(from);
        if (to != null) screen.dlg.periodtoedt.setText(to);
        screen.dlg.btn_confirm.performClick();
        // Lets posted work run, so the dialog's checks or the start of the next screen are done
        // before the caller asserts.
        AppHost.rest();
    }

    /**
     * Fills every applicant field and submits; only the pincode varies, so a test can give a short
     * one.
     */
    private static ECServiceCont applicant(Intent intent, String pincode) {
        ECServiceCont form = AppHost.start(ECServiceCont.class, intent);
        type(form, R.id.ec_app_name_edt, "Ravi Kumar");
        type(form, R.id.ec_owner_name_edt, "Suresh Kumar");
        type(form, R.id.ec_mob_num_edt, "9000000001");
        type(form, R.id.ec_door_num, "12-4");
        // The address district, mandal and village are picked by position; the print test expects
        // them to end up as ids 4, 1 and 1.
        pick(form, R.id.spin_district, 2);
        pick(form, R.id.spin_mandal, 2);
        pick(form, R.id.spin_village, 1);
        type(form, R.id.ec_pincode, pincode);
        click(form, R.id.ec_submit);
        return form;
    }

    @Test
    public void aChosenPropertyAndPeriodWithTheApplicantGoOnToPrint() throws Exception {
        ECService screen = search("1234", "2015");
        assertTrue(AppHost.shown(screen).toString(), screen.dlg.isShowing());
        // This document and year match two records, shown as two rows in the dialog.
        assertEquals(2, ((ListView) screen.dlg.findViewById(R.id.ec_list)).getAdapter().getCount());
        // Only the From Date is typed; the To Date in the posted object is the one the dialog
        // already held.
        choose(screen, 0, "01/01/2011", null);
        Intent next = AppHost.nextStarted();
        assertEquals(ECServiceCont.class.getName(), next.getComponent().getClassName());

        applicant(next, "520010");
        Intent print = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), print.getComponent().getClassName());
        assertEquals("30", print.getStringExtra("serviceid"));
        JSONObject obj = new JSONObject(print.getStringExtra("obj"));
        // The posted object joins the first record's survey number and SRO code with the chosen
        // period.
        assertEquals("45/2 401 01/01/2011 31/12/2015", obj.getString("syNo") + " " + obj.getString("srocode") + " "
                + obj.getString("fromDate") + " " + obj.getString("toDate"));
        assertEquals("Ravi Kumar|4|1|1", obj.getString("appName") + "|" + obj.getString("distid") + "|" + obj.getString("mandalid") + "|" + obj.getString("villageid"));
        assertEquals(print.getStringExtra("consnum"), obj.getString("requestid"));
        // The backend keeps the request under the same consnum, so it was sent before print
        // opened.
        assertEquals("30", BackendStub.request(print.getStringExtra("consnum")).getString("serviceid"));
    }

    @Test
    public void aRecordWithoutSurveyNumberCanBeChosenOnlyWithinItsPeriod() throws Exception {
        ECService screen = search("1234", "2015");
        // Confirming with no record chosen is refused with the select-record alert.
        choose(screen, -1, null, null);
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.war_select_record_english)));
        // The second record limits the period, so a From Date earlier than its start is refused,
        // and the alert names that start date.
        choose(screen, 1, "01/01/2011", null);
        assertTrue(AppHost.shown(screen).contains("'From Date' should not be less than 01/06/2012"));
        // A From Date after the To Date is refused, and nothing has opened yet.
        choose(screen, -1, "01/07/2012", "01/01/2012");
        assertTrue(AppHost.shown(screen).contains("'From Date' should not be greater than or equal to 'To Date'"));
        assertNull(AppHost.nextStarted());
        // A period inside the record's range is accepted, and the record's colony goes on to the
        // form.
        choose(screen, -1, "01/07/2012", "31/05/2016");
        assertEquals("Patamata", new JSONObject(AppHost.nextStarted().getStringExtra("obj")).getString("colony"));
    }

    @Test
    public void aFutureYearIsRefusedAndAnUnknownDocumentHasNoRecords() throws Exception {
        // A registration year in the future is refused before any lookup.
        ECService screen = search("1234", "2999");
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.valid_reg_year_english)));
        type(screen, R.id.ecservice_reg_year, "2015");
        // An unknown document number gets the no-records alert instead of the dialog.
        type(screen, R.id.ecservice_doc_no, "9999");
        click(screen, R.id.ecservice_get_docs);
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.no_records_english)));
    }

    @Test
    public void inHindiAShortPincodeIsRefusedAndWithoutARequestNumberSubmitSaysUnable() throws Exception {
        // Hindi with id 3 makes the form's alerts use the Hindi strings.
        LandHost.signIn("9000000001", "हिंदी", "3");
        // The form is started directly with an object that holds only the period, as the dialog
        // would pass it.
        Intent intent = new Intent().putExtra("serviceid", "30").putExtra("servicename", "EC")
                .putExtra("obj", new JSONObject().put("fromDate", "01/01/2011").put("toDate", "31/12/2015").toString());
        // The form is started and first submitted while the backend is down; finally turns it back
        // on even if that step throws.
        BackendStub.down = true;
        ECServiceCont form;
        try {
            form = applicant(intent, "5200");
        } finally {
            BackendStub.down = false;
        }
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.war_print_pincode_hindi)));
        type(form, R.id.ec_pincode, "520010");
        click(form, R.id.ec_submit);
        // A pincode that is now valid still gets the unable-to-load alert, and no print screen
        // opens.
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.unable_load_hindi)));
        assertNull(AppHost.nextStarted());
    }
}
