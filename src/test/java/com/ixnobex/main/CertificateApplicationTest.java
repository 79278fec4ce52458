/*
 * Drives certificate application screens, each opened by CertificateScreens.open from a serviceid
 * and service name. Every successful flow ends at PrintCertificate, and printed(serviceid) returns
 * its obj JSON for checking. Validation tests tap submit on a partly filled form and expect a
 * specific string resource on screen. fillEmpty is given one value for the fields still blank,
 * which later turns up as surveyNo or bformliceno. Some tests set the static BackendStub.down flag
 * around the step that opens a screen and restore it in finally, so the backend stays up for the
 * following tests.
 */
package com.ixnobex.main;

import static com.ixnobex.main.CertificateScreens.*;
import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(HostRunner.class)
public class CertificateApplicationTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signIn() throws Exception {
        // Uses CertificateScreens' two-argument signedIn, with English and langid 1, before each
        // test.
        signedIn("English", "1");
    }

    @Test
    public void reissuanceLooksUpTheCertificateThenTakesTheInformant() throws Exception {
        // Looking up application number IC2023000101 under service 203 shows the holder's details,
        // which are checked as on-screen text.
        ReissuanceOfIC s = open(ReissuanceOfIC.class, "203", "Re-issuance of Integrated Certificate");
        type(s, R.id.edt_app_no, "IC2023000101");
        click(s, R.id.btn_details);
        assertTrue(AppHost.shown(s).containsAll(java.util.List.of("Ravi Kumar", "Kapu", "BC-D")));
        click(s, R.id.btn_submit);
        Activity cont = AppHost.follow();
        type(cont, R.id.edt_inf_name, "Suresh Kumar");
        type(cont, R.id.edt_inf_mob_no, "9000000002");
        pick(cont, R.id.spin_inf_rel, 2);
        // Picking the Aadhar Card document sends its reference number, as a comma-terminated list,
        // in docRefNos.
        clickText(cont, "Aadhar Card");
        click(cont, R.id.btn_submit);
        JSONObject obj = printed("203");
        assertEquals("IC2023000101", obj.getString("certappno"));
        // Relation spinner position 2 is sent as "02".
        assertEquals("02", obj.getString("relationwithapplicant"));
        assertEquals("AADH-4471,", obj.getString("docRefNos"));
    }

    @Test
    public void reissuanceOfAnUnknownCertificateShowsTheBackendMessage() throws Exception {
        ReissuanceOfIC s = open(ReissuanceOfIC.class, "423", "Re-issuance of OBC Certificate");
        type(s, R.id.edt_app_no, "IC2023000101"); // an integrated certificate, not an OBC one
        click(s, R.id.btn_details);
        assertTrue(AppHost.shown(s).contains("No certificate with this application number"));
        // A number as short as this one gets the local valid-number alert instead of a stub
        // message.
        type(s, R.id.edt_app_no, "OBC20230");
        click(s, R.id.btn_details);
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.valid_app_num_english)));
    }

    @Test
    public void reissuanceSubmittedWithoutAnApplicationNumberStartsNothing() throws Exception {
        ReissuanceOfIC s = open(ReissuanceOfIC.class, "423", "Re-issuance of OBC Certificate");
        type(s, R.id.edt_app_no, "OBC2023000202");
        click(s, R.id.btn_details);
        click(s, R.id.btn_submit);
        Activity cont;
        // The backend is down only while the continuation screen opens, so that screen gets no
        // application number; submitting it later starts nothing. finally puts the flag back even
        // if follow throws.
        BackendStub.down = true;
        try {
            cont = AppHost.follow();
        } finally {
            BackendStub.down = false;
        }
        type(cont, R.id.edt_inf_name, "Suresh Kumar");
        type(cont, R.id.edt_inf_mob_no, "9000000002");
        pick(cont, R.id.spin_inf_rel, 2);
        click(cont, R.id.btn_submit);
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void certifiedCopyOfARegisteredDocumentGoesThroughTheApplicant() throws Exception {
        CertifiedRegisterDocument s = open(CertifiedRegisterDocument.class, "419", "Certified Copy of Registered Document");
        // These four spinner positions select SRO 401, year 2020 and document 87/2020, which the
        // printed obj repeats.
        pick(s, R.id.spin_registered_district, 2);
        pick(s, R.id.spin_registered_sro, 1);
        pick(s, R.id.spin_registered_year, 2);
        pick(s, R.id.spin_registered_documentnumber, 1);
        click(s, R.id.btn_getdetails);
        Activity applicant = AppHost.follow();
        // A one-letter applicant name is rejected before anything is started.
        type(applicant, R.id.input_edt_applicant_full_name, "R");
        click(applicant, R.id.btn_submit);
        assertTrue(AppHost.shown(applicant).contains(applicant.getString(R.string.war_valid_app_name_english)));
        type(applicant, R.id.input_edt_applicant_full_name, "Ravi Kumar");
        type(applicant, R.id.input_edt_applicant_doorno, "12-4");
        type(applicant, R.id.input_edt_applicant_mobno, "9000000001");
        pick(applicant, R.id.spin_applicant_district, 1);
        pick(applicant, R.id.spin_applicant_mandal, 1);
        pick(applicant, R.id.spin_applicant_village, 1);
        click(applicant, R.id.btn_submit);
        JSONObject obj = printed("419");
        assertEquals("401", obj.getString("sroId"));
        assertEquals("2020", obj.getString("yearId"));
        assertEquals("87/2020", obj.getString("docId"));
        // Applicant district position 1 is sent as distId 5.
        assertEquals("5", obj.getString("distId"));
        assertEquals("Ravi Kumar", obj.getString("appName"));
    }

    @Test
    public void sanctionOfIncentivesTakesTheMasterListsAndBothPdfs() throws Exception {
        SanctionOfIncentives s = open(SanctionOfIncentives.class, "398", "Sanction of Industrial Incentives");
        pick(s, R.id.spin_ind_policy, 1);
        pick(s, R.id.spin_inc_applied, 1);
        type(s, R.id.input_edt_name_ent, "Sri Lakshmi Foods");
        type(s, R.id.input_edt_name_prop, "Lakshmi Devi");
        type(s, R.id.input_edt_plot_num, "Plot 12A");
        type(s, R.id.input_edt_locality, "Auto Nagar");
        // The three location spinners filled by krishna lead to dist "4" in the printed obj.
        krishna(s, R.id.spin_district, R.id.spin_mandal, R.id.spin_village);
        pick(s, R.id.spin_add_comm_state, 1);
        type(s, R.id.input_edt_add_comm_address, "12 MG Road, Chennai");
        // Each of these six spinners takes the row at position 1.
        for (int id : new int[]{R.id.spin_sector, R.id.spin_category, R.id.spin_capacity, R.id.spin_social_status, R.id.spin_coe, R.id.spin_type_enterprise}) pick(s, id, 1);
        type(s, R.id.input_edt_capacity, "500");
        pickDate(s, R.id.edt_date_commencement, 2019, 1, 1);
        assertEquals("01/02/2019", PaySteps.text(s, R.id.edt_date_commencement));
        type(s, R.id.input_edt_investment_land, "100000");
        type(s, R.id.input_edt_investment_building, "200000");
        type(s, R.id.input_edt_investment_machinery, "300000");
        type(s, R.id.input_edt_no_of_employees, "12");
        type(s, R.id.input_edt_iem_or_em, "EM-2019-77");
        type(s, R.id.input_edt_applicant_name, "Lakshmi Devi");
        type(s, R.id.input_edt_f_h_name, "Rama Rao");
        click(s, R.id.btn_submit);
        // A form that is otherwise complete but has no PDFs gets the upload alert.
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.war_upload_ixnobex_eng)));
        click(s, R.id.btn_choose_file);
        // Each choose button is answered by a pickPdf; document1 must later be longer than 1000
        // characters.
        pickPdf(s, "project.pdf", 100);
        click(s, R.id.btn_choose_file1);
        pickPdf(s, "form.pdf", 100);
        click(s, R.id.btn_submit);
        JSONObject obj = printed("398");
        // Incentive position 1 is sent as "11", and communication state position 1 is sent as
        // "03".
        assertEquals("11", obj.getString("incApplied"));
        assertEquals("03", obj.getString("state"));
        assertEquals("1", obj.getString("sector"));
        assertEquals("4", obj.getString("dist"));
        assertTrue(obj.getString("document1").length() > 1000);
        assertEquals("01/02/2019", obj.getString("dateOf"));
    }

    /** Taps the date field and sets the date on the DatePickerDialog it opens, then presses its OK button. */
    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // DatePicker months start at 0, so year 2019, month 1, day 1 is 1 February, which the
        // field shows as 01/02/2019.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.rest();
    }

    @Test
    public void houseSitePattaAlertsOnEachEmptyFieldThenGoesToPrint() throws Exception {
        Housesitepatta s = open(Housesitepatta.class, "422", "House Site Patta");
        click(s, R.id.btn_submit);
        // On an empty form the Aadhaar number is checked first.
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.please_enter_aadhaar_no_english)));
        fillEmpty(s.getWindow().getDecorView(), "204/1");
        // With everything else filled, each name field is blanked in turn to reach its own alert
        // in order: the assignee's name, then the father's or husband's name.
        type(s, R.id.input_edt_housesite_nameofassigne, "");
        click(s, R.id.btn_submit);
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.war_owner_name_english)));
        type(s, R.id.input_edt_housesite_nameofassigne, "Lakshmi Devi");
        type(s, R.id.input_edt_housesite_fhname, "");
        click(s, R.id.btn_submit);
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.alertHFatNameEng)));
        type(s, R.id.input_edt_housesite_fhname, "Rama Rao");
        click(s, R.id.btn_submit);
        JSONObject obj = printed("422");
        assertEquals("204/1", obj.getString("surveyNo"));
        // The print obj carries the same value as requestid and IxnobexAppliNo.
        assertEquals(obj.getString("requestid"), obj.getString("IxnobexAppliNo"));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void houseSitePattaSubmittedWithoutAnApplicationNumberStartsNothing() throws Exception {
        Housesitepatta s;
        // The backend is down while the screen opens, so the screen has no application number; a
        // full submit then starts nothing.
        BackendStub.down = true;
        try {
            s = open(Housesitepatta.class, "422", "House Site Patta");
        } finally {
            BackendStub.down = false;
        }
        fillEmpty(s.getWindow().getDecorView(), "204/1");
        click(s, R.id.btn_submit);
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void marginalFarmersCertificateAlertsOnAnEmptyFormThenGoesToPrint() throws Exception {
        MarginalFarmersCertificate s = open(MarginalFarmersCertificate.class, "424", "Marginal Farmers Certificate");
        // An empty form stops at the farmer-name alert and starts no screen.
        click(s, R.id.btn_submit);
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.war_farmer_name_english)));
        assertEquals(null, AppHost.nextStarted());
        type(s, R.id.input_edt_farmers_farmername, "Venkata Rao");
        type(s, R.id.input_edt_farmers_mobile, "9000000001");
        fillEmpty(s.getWindow().getDecorView(), "520010");
        click(s, R.id.btn_submit);
        JSONObject obj = printed("424");
        assertEquals("Venkata Rao", obj.getString("farmername"));
    }

    @Test
    public void cinemaLicenceRenewalChecksTheNamesAndMobileThenGoesToPrint() throws Exception {
        RenewalOfCinemaLicence s = open(RenewalOfCinemaLicence.class, "425", "Renewal of Cinema Licence");
        // "Sr" and "Na" are rejected as too short, and the five-digit "98765" is rejected as a
        // mobile number, each with its own alert.
        type(s, R.id.input_edt_cinema_theaterown_name, "Sr");
        click(s, R.id.btn_submit);
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.alertValidPropNameEng)));
        type(s, R.id.input_edt_cinema_theaterown_name, "Srinivas");
        type(s, R.id.input_edt_cinema_fhname, "Na");
        click(s, R.id.btn_submit);
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.valid_father_name_english)));
        type(s, R.id.input_edt_cinema_fhname, "Narayana");
        type(s, R.id.input_edt_cinema_mobno, "98765");
        click(s, R.id.btn_submit);
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.valid_no_english)));
        type(s, R.id.input_edt_cinema_mobno, "9876543210");
        fillEmpty(s.getWindow().getDecorView(), "520002");
        click(s, R.id.btn_submit);
        assertEquals("520002", printed("425").getString("bformliceno"));
    }

    @Test
    public void certifiedCopiesByTheRdoGoToPrint() throws Exception {
        CerifiedCopesRdo s = open(CerifiedCopesRdo.class, "426", "Certified Copies issued by RDO");
        click(s, R.id.btn_submit);
        // The application number that reaches print must name a request the stub holds for service
        // 426.
        assertEquals("426", BackendStub.request(printed("426").getString("IxnobexAppliNo")).getString("serviceid"));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void anUnregisteredUserGetsTheBackendMessageAndTheScreenCloses() throws Exception {
        // Mode 0 is MODE_PRIVATE. Only the user id changes, to one the stub does not know; both
        // screens then show the stub's "User not registered" message.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", 0).edit().putString("userid_ixnobex_app", "9111111111").commit();
        IncomeCertificateRequest s = open(IncomeCertificateRequest.class, "18", "Income Certificate");
        assertTrue(AppHost.shown(s).contains("User not registered"));
        Housesitepatta h = open(Housesitepatta.class, "422", "House Site Patta");
        assertTrue(AppHost.shown(h).contains("User not registered"));
    }
}
