package com.ixnobex.main;

import static com.ixnobex.main.TempleBookingTest.choosePdf;
import static com.ixnobex.main.TempleBookingTest.click;
import static com.ixnobex.main.TempleBookingTest.pick;
import static com.ixnobex.main.TempleBookingTest.pickDate;
import static com.ixnobex.main.TempleBookingTest.service;
import static com.ixnobex.main.TempleBookingTest.signedIn;
import static com.ixnobex.main.TempleBookingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SanctionOfIncentivesTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void english() throws Exception {
        signedIn("English", "1");
    }

    /** The enterprise's part of the form, from the policy to its location. */
    private static SanctionOfIncentives enterprise(String name) {
        SanctionOfIncentives form = AppHost.start(SanctionOfIncentives.class, service("398", "Sanction of Incentives"));
        pick(form, R.id.spin_ind_policy, 2);
        pick(form, R.id.spin_inc_applied, 1);
        type(form, R.id.input_edt_name_ent, name);
        type(form, R.id.input_edt_name_prop, "Ravi Kumar");
        type(form, R.id.input_edt_plot_num, "Plot 42");
        type(form, R.id.input_edt_locality, "Autonagar");
        pick(form, R.id.spin_district, 2);
        pick(form, R.id.spin_mandal, 2);
        pick(form, R.id.spin_village, 1);
        return form;
    }

    @Test
    public void anEnterpriseWithItsInvestmentAndDocumentsAppliesForAnIncentive() throws Exception {
        SanctionOfIncentives form = enterprise("Krishna Foods");
        String requestId = ((TextInputLayout) form.findViewById(R.id.input_edt_app_number)).getEditText().getText().toString();
        type(form, R.id.input_edt_add_comm_locality, "Benz Circle");
        pick(form, R.id.spin_add_comm_district, 2);
        pick(form, R.id.spin_add_comm_mandal, 2);
        pick(form, R.id.spin_add_comm_village, 2);
        type(form, R.id.input_edt_add_comm_mob, "9000000001");
        pick(form, R.id.spin_sector, 1);
        pick(form, R.id.spin_category, 1);
        type(form, R.id.input_edt_capacity, "500");
        pick(form, R.id.spin_capacity, 1);
        pick(form, R.id.spin_social_status, 2);
        click(form, R.id.edt_date_commencement);
        pickDate(2020, 3, 1);
        type(form, R.id.input_edt_investment_land, "500000");
        type(form, R.id.input_edt_investment_building, "800000");
        type(form, R.id.input_edt_investment_machinery, "1500000");
        assertEquals("Small", ((TextView) form.findViewById(R.id.txt_noe_value)).getText().toString());
        pick(form, R.id.spin_coe, 1);
        type(form, R.id.input_edt_no_of_employees, "12");
        pick(form, R.id.spin_type_enterprise, 1);
        type(form, R.id.input_edt_iem_or_em, "EM2020001");
        type(form, R.id.input_edt_applicant_name, "Ravi Kumar");
        type(form, R.id.input_edt_f_h_name, "Subba Rao");
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.war_upload_ixnobex_eng)));
        choosePdf(form, R.id.btn_choose_file, "application.pdf");
        choosePdf(form, R.id.btn_choose_file1, "department.pdf");
        click(form, R.id.btn_submit);

        Intent print = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), print.getComponent().getClassName());
        assertEquals(requestId, print.getStringExtra("consnum"));
        assertEquals("398", BackendStub.request(requestId).getString("serviceid"));
        JSONObject obj = new JSONObject(print.getStringExtra("obj"));
        assertEquals("02", obj.getString("indPolicy"));
        assertEquals("21", obj.getString("incApplied"));
        assertEquals("01/04/2020", obj.getString("dateOf"));
        assertEquals("2", obj.getString("noe"));
        assertEquals("2", obj.getString("socialStatus"));
        assertEquals("01", obj.getString("state"));
    }

    @Test
    public void theFormChecksItsFieldsAndAPolicyWithoutIncentivesSaysSo() {
        SanctionOfIncentives form = enterprise("Krsn");
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.alertValidEntNameEng)));
        pick(form, R.id.spin_ind_policy, 0);
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.alertIndPolicyEng)));
        pick(form, R.id.spin_ind_policy, 3);
        assertTrue(AppHost.shown(form).contains("No incentives are open under this policy"));
    }
}
