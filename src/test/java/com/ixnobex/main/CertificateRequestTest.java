/*
 * Drives each certificate request screen end to end against the backend stub and checks the JSON
 * handed to PrintCertificate. Every test opens a screen with a service id and name, fills its
 * fields through spinner positions and typed text, answers its file pickers with generated PDFs,
 * and submits. It then reads the printed request through CertificateScreens.printed, which also
 * checks that the consnum extra equals the request id. The stub starts once per class, and a fresh
 * English sign-in runs before each test, so the Telugu test has to sign in again.
 */
package com.ixnobex.main;

import static com.ixnobex.main.CertificateScreens.*;
import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

@RunWith(HostRunner.class)
public class CertificateRequestTest {
    /**
     * The stub is started once for the whole class, so each test's saved requests stay in the same
     * stub.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /**
     * Runs before every test and stores English with langid 1 plus the test user in the "language"
     * preferences, then copies the shipped database.
     */
    @Before
    public void signIn() throws Exception {
        signedIn("English", "1");
    }

    @Test
    public void incomeCertificateWithItsPdfsGoesToPrint() throws Exception {
        IncomeCertificateRequest s = open(IncomeCertificateRequest.class, "18", "Income Certificate");
        // The six income fields in screen order; only the last one, other sources, is checked
        // afterwards.
        int[] incomes = {R.id.income_certify_req_edt_incomelands, R.id.income_certify_req_edt_incomebusiness, R.id.income_certify_req_edt_incomebuilding,
                R.id.income_certify_req_edt_incomelabour, R.id.income_certify_req_edt_salary_both, R.id.income_certify_req_edt_income_othersources};
        // Types (i + 1) * 1000, so the fields get 1000, 2000 and so on up to 6000; the sixth
        // value, 6000, is the one asserted as incomeOnOtherSources.
        for (int i = 0; i < incomes.length; i++) type(s, incomes[i], "" + (i + 1) * 1000);
        pick(s, R.id.income_certify_req_spinner_purpose, 2);
        clickText(s, "Browse Aadhaar");
        // The 20 KB PDF, 20480 zero bytes, stays under the 200 KB limit that the refusal test
        // later trips.
        pickPdf(s, "aadhaar.pdf", 20);
        clickText(s, "Browse Ration Card");
        String ration = pickPdf(s, "ration.pdf", 20);
        // Ticking the Aadhar Card box is what yields the "Aadhar Card," docRefNos, including its
        // trailing comma.
        clickText(s, "Aadhar Card");
        click(s, R.id.showpayment);
        JSONObject obj = printed("18");
        assertEquals("Fee Reimbursement", obj.getString("purpose"));
        assertEquals("6000", obj.getString("incomeOnOtherSources"));
        assertEquals("Aadhar Card,", obj.getString("docRefNos"));
        // Cross-checks that the stub saved the request under the same id with service 18.
        assertEquals("18", BackendStub.request(obj.getString("requestid")).getString("serviceid"));
    }

    @Test
    public void obcCertificateTakesTheCasteOfTheChosenDistrict() throws Exception {
        EBCOBCCertificateRequest s = open(EBCOBCCertificateRequest.class, "21", "OBC Certificate");
        pick(s, R.id.spin_relation, 1);
        type(s, R.id.edt_relation, "Rama Rao");
        pick(s, R.id.spin_issued_caste, 1);
        // District position 2 is Krishna, sent as dist "4"; the caste list picked next depends on
        // this district.
        pick(s, R.id.spin_district, 2);
        pick(s, R.id.spin_caste_claimed, 2);
        // Religion position 8 is expected to go out zero-padded as "08".
        pick(s, R.id.spin_religion, 8);
        type(s, R.id.edt_purpose, "Education");
        type(s, R.id.edt_family_income, "90000");
        clickText(s, "Browse Aadhaar");
        pickPdf(s, "aadhaar.pdf", 20);
        clickText(s, "Browse EPIC Card");
        pickPdf(s, "epic.pdf", 20);
        clickText(s, "EPIC Card");
        click(s, R.id.showpayment);
        JSONObject obj = printed("21");
        assertEquals("4", obj.getString("dist"));
        assertEquals("Gandla", obj.getString("casteClaimed"));
        assertEquals("08", obj.getString("strReligion"));
        // Unlike the income screen, the EPIC Card reference is expected without a trailing comma.
        assertEquals("EPIC Card", obj.getString("docRefNos"));
    }

    @Test
    public void integratedCertificateTakesTheCasteAndItsCategory() throws Exception {
        IntegratedCertificateRequest s = open(IntegratedCertificateRequest.class, "22", "Integrated Certificate");
        pick(s, R.id.spin_relation, 2);
        type(s, R.id.edt_relation, "Suresh Kumar");
        pick(s, R.id.spin_issued_caste, 2);
        pick(s, R.id.spin_edu, 1);
        pick(s, R.id.spin_caste_claimed, 1);
        pick(s, R.id.spin_caste_category, 1);
        pick(s, R.id.spin_religion, 1);
        type(s, R.id.edt_purpose, "Education");
        clickText(s, "Browse Aadhaar");
        pickPdf(s, "aadhaar.pdf", 20);
        clickText(s, "Browse Ration Card");
        pickPdf(s, "ration.pdf", 20);
        click(s, R.id.showpayment);
        // The certificate here is checked only after both PDFs are attached; no document box is
        // ticked.
        JSONObject obj = printed("22");
        assertEquals("Kapu", obj.getString("casteClaimed"));
        assertEquals("BC-D", obj.getString("casteCategory"));
        assertEquals("Yes", obj.getString("issuedCaste"));
        // Relation position 2 is expected as the two-digit code "02".
        assertEquals("02", obj.getString("relationOf"));
    }

    @Test
    public void certificateFormsAlertOnWhatIsMissing() throws Exception {
        // OBC before a district (and so a caste list) is chosen
        EBCOBCCertificateRequest obc = open(EBCOBCCertificateRequest.class, "21", "OBC Certificate");
        // Relation and issued caste are filled but no district is chosen, so the district check is
        // the one expected to fire.
        pick(obc, R.id.spin_relation, 1);
        type(obc, R.id.edt_relation, "Rama Rao");
        pick(obc, R.id.spin_issued_caste, 1);
        click(obc, R.id.showpayment);
        // The warning comes from the screen's own string resource, so the check holds whatever its
        // wording.
        assertTrue(AppHost.shown(obc).contains(obc.getString(R.string.war_dist_english)));
        // a PDF over 200 KB is refused, and submit asks for it
        IncomeCertificateRequest income = open(IncomeCertificateRequest.class, "18", "Income Certificate");
        clickText(income, "Browse Aadhaar");
        // 300 KB is 307200 bytes, over the limit, so the picker's answer is refused with the size
        // message.
        pickPdf(income, "big.pdf", 300);
        assertTrue(AppHost.shown(income).contains("Total uploaded file size should not exceed 200KB"));
        // No print screen is expected after the refused file.
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void noEarningCertificateSendsTheFamilyRowsAndPlace() throws Exception {
        NoEarningCertificateRequest s = open(NoEarningCertificateRequest.class, "25", "No Earning Member Certificate");
        // Position 1 is chosen in each of these eight spinners, so every one holds its first real
        // entry.
        for (int id : new int[]{R.id.spin_relation, R.id.spin_marital, R.id.spin_marital_rel, R.id.spin_marital_dec, R.id.spin_rel_dec,
                R.id.spin_dec_occ, R.id.spin_reason_for_cert, R.id.spin_reason_of_death}) pick(s, id, 1);
        type(s, R.id.no_earning_certificate_edt_name, "Ravi");
        type(s, R.id.no_earning_certificate_edt_deceasedname, "Suresh");
        type(s, R.id.no_earning_certify_req_edt_application_fathername, "Ramaiah");
        type(s, R.id.no_earning_certify_req_edt_application_doorno, "12-4");
        type(s, R.id.no_earning_certify_req_edt_application_dateofdeath, "03/02/2020");
        type(s, R.id.no_earning_certify_req_edt_application_deathplace, "Vijayawada");
        // Picks Krishna, then the first mandal and village; mandal position 1 is expected to be
        // sent as mand "2".
        krishna(s, R.id.spin_district, R.id.spin_mandal, R.id.spin_village);
        clickText(s, "Aadhar Card");
        // Adds one member row; fillRow then fills its two text fields and sets each of its
        // spinners to position 1.
        click(s, R.id.addrow);
        fillRow(s, "Lakshmi", "45");
        click(s, R.id.showpayment);
        JSONObject obj = printed("25");
        assertEquals("4", obj.getString("dist"));
        assertEquals("2", obj.getString("mand"));
        assertEquals("AADH-4471,", obj.getString("docRefNos"));
        // The row starts with its typed fields joined by "*"; the spinner values that follow are
        // not pinned here.
        assertTrue(obj.getString("familyMemRows"), obj.getString("familyMemRows").startsWith("Lakshmi*45*"));
    }

    @Test
    public void familyMemberCertificateInTeluguSendsTheWorkStatusAndMembers() throws Exception {
        // Overrides the English sign-in from the @Before step, so this screen runs in Telugu with
        // langid 2.
        signedIn("తెలుగు", "2");
        FMCRequest s = open(FMCRequest.class, "24", "Family Member Certificate");
        pick(s, R.id.spin_service, 1);
        pick(s, R.id.spin_relation, 1);
        type(s, R.id.edt_relation, "Ravi");
        type(s, R.id.edt_deceased_name, "Suresh");
        type(s, R.id.edt_f_h_name, "Ramaiah");
        type(s, R.id.edt_dod, "03/02/2020");
        type(s, R.id.edt_death_place, "Guntur");
        pick(s, R.id.spin_reason_death, 2);
        pick(s, R.id.spin_occupation, 1);
        pick(s, R.id.spin_reason_for_certificate, 1);
        pick(s, R.id.spin_work_status, 1);
        clickText(s, "Aadhar Card");
        click(s, R.id.button1);
        click(s, R.id.btn_show_payment);
        // The member row is still untouched at this point, so the first submit must not reach
        // printing.
        assertEquals(null, AppHost.nextStarted()); // an untouched member row is refused in Telugu too
        fillRow(s, "Lakshmi", "45");
        click(s, R.id.btn_show_payment);
        JSONObject obj = printed("24");
        assertEquals("02", obj.getString("workStatus"));
        assertEquals("2", obj.getString("reason"));
        assertEquals("11", obj.getString("occ"));
        assertEquals("21", obj.getString("reasonForCert"));
        // Java's split drops trailing empty strings, so "row$$" splits into exactly one element,
        // meaning one member.
        assertEquals(1, obj.getString("familyMemRows").split("\\$\\$").length);
        assertEquals("Lakshmi*45*Male*Father*Married$$", obj.getString("familyMemRows")); // sent in English
    }

    @Test
    public void possessionCertificateSendsTheLandAndItsBoundaries() throws Exception {
        PossesionCertificateRequest s = open(PossesionCertificateRequest.class, "26", "Possession Certificate");
        type(s, R.id.possession_certify_req_edt_income, "50000");
        type(s, R.id.possession_certify_req_edt_surveyno, "112/3");
        type(s, R.id.possession_certify_req_edt_extent, "2");
        pick(s, R.id.possession_certifi_spinner_relation, 1);
        type(s, R.id.possession_certify_req_east, "Road");
        type(s, R.id.possession_certify_req_edt_west, "Canal");
        type(s, R.id.possession_certify_req_North, "Temple");
        type(s, R.id.possession_certify_req_South, "School");
        type(s, R.id.possession_certify_req_purposecertificate, "Bank loan");
        click(s, R.id.showpayment);
        // The first submit has every field but no document ticked, so it is expected to show the
        // select-document warning instead of printing.
        assertTrue(AppHost.shown(s).contains(s.getString(R.string.war_seldoc_english)));
        clickText(s, "Ration Card");
        click(s, R.id.showpayment);
        JSONObject obj = printed("26");
        assertEquals("112/3", obj.getString("surveyNo"));
        // The ticked Ration Card box is sent as its reference number followed by a comma.
        assertEquals("RC-2208,", obj.getString("docRefNos"));
    }

    @Test
    public void agricultureIncomeCertificateSendsThePattadarRows() throws Exception {
        AgricultureIncomeCertificate s = open(AgricultureIncomeCertificate.class, "17", "Agriculture Income Certificate");
        pick(s, R.id.agri_income_certifi_spinner_relation, 1);
        type(s, R.id.agri_income_certificate_edt_relation_name, "Ramaiah");
        type(s, R.id.agri_income_certificate_edt_doorno, "4-22");
        type(s, R.id.agri_income_certificate_locatity_land, "Patamata");
        krishna(s, R.id.agri_income_certificate_district, R.id.agri_income_certificate_mandal, R.id.agri_income_certificate_village);
        type(s, R.id.agri_income_certificate_pincode, "520010");
        type(s, R.id.agri_income_certificate_puropse, "Loan");
        clickText(s, "EPIC Card");
        click(s, R.id.addrow);
        // The first pattadar row gets its five text fields in order: name, survey number, extent,
        // crop and income.
        fillRow(s, "Ramaiah", "101", "2", "Paddy", "80000");
        // A second row is added and left blank, which makes the next submit fail.
        click(s, R.id.addrow);
        click(s, R.id.showpayment);
        assertEquals(null, AppHost.nextStarted()); // a half-filled row is refused
        // fillRow always fills the last row, so this completes the blank second row.
        fillRow(s, "Ramaiah", "102", "1", "Cotton", "40000");
        click(s, R.id.showpayment);
        JSONObject obj = printed("17");
        // Each row's fields are joined by "*" and each row ends with "$$", both rows in the order
        // they were added.
        assertEquals("Ramaiah*101*2*Paddy*80000$$Ramaiah*102*1*Cotton*40000$$", obj.getString("patDet"));
        assertEquals("4", obj.getString("dist"));
        assertEquals("EPIC-9031", obj.getString("docRefNos"));
        // The stub's cleartext set is expected to stay empty after the request.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }
}
