/*
 * Checks the applicant details screen that follows the choice of a document for a certified copy.
 * A full form goes on to printing, and a missing or too short name is refused. The screen is
 * started with the chosen document's obj JSON, and the print intent it starts is checked for both
 * that document and the applicant's own choices.
 */
package com.ixnobex.main;

import static com.ixnobex.main.CardScreens.*;
import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ApplicantDetailsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signInInEnglish() throws Exception {
        signIn("English", "1");
        copyDatabase();
    }

    /** As CertifiedRegisterDocument opens it for the chosen document. */
    private static ApplicantDetails applicant() {
        // The incoming obj carries district 4, office, year and document 1234; the applicant's own
        // district choice replaces the district later.
        return AppHost.start(ApplicantDetails.class, new Intent().putExtra("serviceid", "419").putExtra("servicename", "Certified copy")
                .putExtra("obj", "{\"distId\":\"4\",\"sroId\":\"401\",\"yearId\":\"2015\",\"docId\":\"1234\"}"));
    }

    @Test
    public void theApplicantWithTheFirstListedPlacesGoesToPrint() throws Exception {
        ApplicantDetails applicant = applicant();
        type(applicant, R.id.input_edt_applicant_full_name, "Lakshmi Devi");
        type(applicant, R.id.input_edt_applicant_doorno, "12-4-7");
        pick(applicant, R.id.spin_applicant_district, 1);
        pick(applicant, R.id.spin_applicant_mandal, 1);
        pick(applicant, R.id.spin_applicant_village, 1);
        type(applicant, R.id.input_edt_applicant_mobno, "9876543210");
        click(applicant, R.id.btn_submit);

        Intent print = started(PrintCertificate.class);
        JSONObject obj = obj(print);
        // The request id in the obj must equal consnum, so print and request carry the same
        // number.
        assertEquals(obj.getString("requestid"), print.getStringExtra("consnum"));
        // Index 1 of district, mandal and village arrives as 5, 2 and 1, replacing the incoming
        // district 4, while docId 1234 passes through unchanged.
        assertEquals("5/2/1 1234", obj.getString("distId") + "/" + obj.getString("mandId") + "/" + obj.getString("villId") + " " + obj.getString("docId"));
    }

    @Test
    public void anEmptyOrShortNameShowsItsAlert() {
        ApplicantDetails applicant = applicant();
        click(applicant, R.id.btn_submit);
        assertTrue(shown(applicant).contains("Please enter applicant name"));
        // Two letters are too short: the empty name and the short one each get their own alert.
        type(applicant, R.id.input_edt_applicant_full_name, "La");
        click(applicant, R.id.btn_submit);
        assertTrue(shown(applicant).contains("Please enter a valid applicant name"));
    }
}
