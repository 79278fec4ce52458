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
}
