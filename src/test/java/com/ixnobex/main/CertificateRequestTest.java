package com.ixnobex.main;

import static com.ixnobex.main.CertificateScreens.*;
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

@RunWith(HostRunner.class)
public class CertificateRequestTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signIn() throws Exception {
        signedIn("English", "1");
    }

    @Test
    public void incomeCertificateWithItsPdfsGoesToPrint() throws Exception {
        IncomeCertificateRequest s = open(IncomeCertificateRequest.class, "18", "Income Certificate");
        int[] incomes = {R.id.income_certify_req_edt_incomelands, R.id.income_certify_req_edt_incomebusiness, R.id.income_certify_req_edt_incomebuilding,
                R.id.income_certify_req_edt_incomelabour, R.id.income_certify_req_edt_salary_both, R.id.income_certify_req_edt_income_othersources};
        for (int i = 0; i < incomes.length; i++) type(s, incomes[i], "" + (i + 1) * 1000);
        choose(s, R.id.income_certify_req_spinner_purpose, 2);
        clickText(s, "Browse Aadhaar");
        pickPdf(s, "aadhaar.pdf", 20);
        clickText(s, "Browse Ration Card");
        String ration = pickPdf(s, "ration.pdf", 20);
        clickText(s, "Aadhar Card");
        click(s, R.id.showpayment);
        JSONObject obj = printed("18");
        assertEquals("Fee Reimbursement", obj.getString("purpose"));
        assertEquals("6000", obj.getString("incomeOnOtherSources"));
        assertEquals("Aadhar Card,", obj.getString("docRefNos"));
        assertEquals("18", BackendStub.request(obj.getString("requestid")).getString("serviceid"));
    }

    @Test
    public void obcCertificateTakesTheCasteOfTheChosenDistrict() throws Exception {
        EBCOBCCertificateRequest s = open(EBCOBCCertificateRequest.class, "21", "OBC Certificate");
        choose(s, R.id.spin_relation, 1);
        type(s, R.id.edt_relation, "Rama Rao");
        choose(s, R.id.spin_issued_caste, 1);
        choose(s, R.id.spin_district, 2);
        choose(s, R.id.spin_caste_claimed, 2);
        choose(s, R.id.spin_religion, 8);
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
        assertEquals("EPIC Card", obj.getString("docRefNos"));
    }

    @Test
    public void integratedCertificateTakesTheCasteAndItsCategory() throws Exception {
        IntegratedCertificateRequest s = open(IntegratedCertificateRequest.class, "22", "Integrated Certificate");
        choose(s, R.id.spin_relation, 2);
        type(s, R.id.edt_relation, "Suresh Kumar");
        choose(s, R.id.spin_issued_caste, 2);
        choose(s, R.id.spin_edu, 1);
        choose(s, R.id.spin_caste_claimed, 1);
        choose(s, R.id.spin_caste_category, 1);
        choose(s, R.id.spin_religion, 1);
        type(s, R.id.edt_purpose, "Education");
        clickText(s, "Browse Aadhaar");
        pickPdf(s, "aadhaar.pdf", 20);
        clickText(s, "Browse Ration Card");
        pickPdf(s, "ration.pdf", 20);
        click(s, R.id.showpayment);
        JSONObject obj = printed("22");
        assertEquals("Kapu", obj.getString("casteClaimed"));
        assertEquals("BC-D", obj.getString("casteCategory"));
        assertEquals("Yes", obj.getString("issuedCaste"));
        assertEquals("02", obj.getString("relationOf"));
    }

    @Test
    public void certificateFormsAlertOnWhatIsMissing() throws Exception {
        // OBC before a district (and so a caste list) is chosen
        EBCOBCCertificateRequest obc = open(EBCOBCCertificateRequest.class, "21", "OBC Certificate");
        choose(obc, R.id.spin_relation, 1);
        type(obc, R.id.edt_relation, "Rama Rao");
        choose(obc, R.id.spin_issued_caste, 1);
        click(obc, R.id.showpayment);
        assertTrue(AppHost.shown(obc).contains(obc.getString(R.string.war_dist_english)));
        // a PDF over 200 KB is refused, and submit asks for it
        IncomeCertificateRequest income = open(IncomeCertificateRequest.class, "18", "Income Certificate");
        clickText(income, "Browse Aadhaar");
        pickPdf(income, "big.pdf", 300);
        assertTrue(AppHost.shown(income).contains("Total uploaded file size should not exceed 200KB"));
        assertEquals(null, AppHost.nextStarted());
    }
}
