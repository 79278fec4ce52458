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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Re-issued caste certificates, industrial incentives, house-site patta and cinema licence renewal, each ending at PrintCertificate. */
@RunWith(HostRunner.class)
public class RevenueApplicationsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void english() throws Exception {
        signedIn("English", "1");
    }

    private static ReissuanceOfIC lookedUp(String serviceId, String number) {
        ReissuanceOfIC lookup = AppHost.start(ReissuanceOfIC.class, service(serviceId, "Re-issuance of Caste Certificate"));
        type(lookup, R.id.edt_app_no, number);
        click(lookup, R.id.btn_details);
        return lookup;
    }

    @Test
    public void theCertificateFoundByNumberIsReissuedToAnInformantWithAadhaarDocuments() throws Exception {
        ReissuanceOfIC lookup = lookedUp("203", "201812345678");
        List<String> shown = AppHost.shown(lookup);
        assertTrue(shown.toString(), shown.contains("Venkata Ramana") && shown.contains("Kapu"));
        click(lookup, R.id.btn_submit);

        ReissuanceOfICCont cont = (ReissuanceOfICCont) AppHost.follow();
        String requestId = ((EditText) cont.findViewById(R.id.edt_app_no)).getText().toString();
        type(cont, R.id.edt_inf_name, "Subba Rao");
        pick(cont, R.id.spin_inf_rel, 6);
        type(cont, R.id.edt_inf_mob_no, "9000000001");
        click(cont, R.id.btn_submit);
        assertTrue(AppHost.shown(cont).contains(cont.getString(R.string.war_seldoc_english)));
        LinearLayout docs = cont.findViewById(R.id.docs_layout);
        assertEquals(2, docs.getChildCount());
        ((CheckBox) docs.getChildAt(0)).setChecked(true);
        click(cont, R.id.btn_submit);

        Intent print = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), print.getComponent().getClassName());
        assertEquals(requestId, print.getStringExtra("consnum"));
        assertEquals("203", BackendStub.request(requestId).getString("serviceid"));
        JSONObject obj = new JSONObject(print.getStringExtra("obj"));
        assertEquals("201812345678", obj.getString("certappno"));
        assertEquals("06", obj.getString("relationwithapplicant"));
        assertEquals("AD9000000001,", obj.getString("docRefNos"));
    }

    @Test
    public void anObcCertificateIsFoundByItsOwnServiceAndUnknownOrShortNumbersAreRefused() throws Exception {
        ReissuanceOfIC obc = lookedUp("423", "201887654321");
        assertEquals(View.VISIBLE, obc.findViewById(R.id.sv_details).getVisibility());
        assertTrue(AppHost.shown(obc).contains("Anjali"));
        assertTrue(AppHost.shown(lookedUp("427", "201887654321")).contains("No certificate with this application number"));
        ReissuanceOfIC unknown = lookedUp("203", "201899999999");
        assertTrue(AppHost.shown(unknown).contains(unknown.getString(R.string.unable_load_english)));
        assertEquals(View.GONE, unknown.findViewById(R.id.sv_details).getVisibility());
        ReissuanceOfIC shortNumber = lookedUp("203", "2018");
        assertTrue(AppHost.shown(shortNumber).contains(shortNumber.getString(R.string.valid_app_num_english)));

        click(obc, R.id.btn_submit);
        ReissuanceOfICCont cont = (ReissuanceOfICCont) AppHost.follow();
        type(cont, R.id.edt_inf_name, "Raghava");
        pick(cont, R.id.spin_inf_rel, 2);
        type(cont, R.id.edt_inf_mob_no, "12345");
        click(cont, R.id.btn_submit);
        assertTrue(AppHost.shown(cont).contains(cont.getString(R.string.valid_no_english)));
        type(cont, R.id.edt_inf_mob_no, "9000000001");
        click(cont, R.id.btn_submit);
        assertEquals("", new JSONObject(AppHost.nextStarted().getStringExtra("obj")).getString("docRefNos"));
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

    private static final int[] FIELDS = {R.id.input_edt_housesite_aadharno, R.id.input_edt_housesite_surveyno, R.id.input_edt_housesite_plotno,
            R.id.input_edt_housesite_appname, R.id.input_edt_housesite_father_name, R.id.input_edt_housesite_houseno,
            R.id.input_edt_housesite_locality_streetname, R.id.input_edt_housesite_pincode, R.id.input_edt_housesite_rationcardno,
            R.id.input_edt_housesite_mobno, R.id.input_edt_housesite_emailid, R.id.input_edt_housesite_landlineno,
            R.id.input_edt_housesite_nameofassigne, R.id.input_edt_housesite_block, R.id.input_edt_housesite_ward,
            R.id.input_edt_housesite_proceeno, R.id.input_edt_housesite_extent, R.id.input_edt_housesite_fhname};
    private static final String[] VALUES = {"123456789012", "45/2", "17", "Ravi Kumar", "Subba Rao", "3-12", "Gandhi Nagar", "520003",
            "WAP123456", "9000000001", "ravi@example.com", "08662123456", "Ravi Kumar", "B2", "Ward 7", "PR/2019/88", "0.05", "Subba Rao"};

    @Test
    public void aFilledPattaRequestGoesToPrintingWithItsRequestNumber() throws Exception {
        Housesitepatta form = AppHost.start(Housesitepatta.class, service("422", "House Site Patta"));
        String requestId = ((TextInputLayout) form.findViewById(R.id.input_edt_app_num)).getEditText().getText().toString();
        for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], VALUES[i]);
        click(form, R.id.btn_submit);

        Intent print = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), print.getComponent().getClassName());
        assertEquals(requestId, print.getStringExtra("consnum"));
        assertEquals("422", BackendStub.request(requestId).getString("serviceid"));
        JSONObject obj = new JSONObject(print.getStringExtra("obj"));
        assertEquals("01", obj.getString("serviceType"));
        assertEquals("PR/2019/88", obj.getString("proceedingNo"));
    }

    @Test
    public void eachEmptyFieldHasItsAlert() {
        Housesitepatta form = AppHost.start(Housesitepatta.class, service("422", "House Site Patta"));
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.please_enter_aadhaar_no_english)));
        for (int i = 0; i < 12; i++) type(form, FIELDS[i], VALUES[i]);
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.war_nameofassignee_english)));
        for (int i = 12; i < 17; i++) type(form, FIELDS[i], VALUES[i]);
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.alertHFatNameEng)));
        assertEquals(null, AppHost.nextStarted());
    }

    private static RenewalOfCinemaLicence owner(String name, String mobile) {
        RenewalOfCinemaLicence form = AppHost.start(RenewalOfCinemaLicence.class, service("425", "Renewal of Cinema Licence"));
        type(form, R.id.input_edt_cinema_theaterown_name, name);
        type(form, R.id.input_edt_cinema_fhname, "Subba Rao");
        type(form, R.id.input_edt_cinema_mobno, mobile);
        return form;
    }

    @Test
    public void aValidRenewalGoesToPrintingWithItsRequestNumber() throws Exception {
        RenewalOfCinemaLicence form = owner("Ravi Kumar", "9000000001");
        String requestId = ((TextInputLayout) form.findViewById(R.id.input_edt_app_num)).getEditText().getText().toString();
        type(form, R.id.input_edt_cinema_nameof_theater, "Sri Lakshmi Theatre");
        type(form, R.id.input_edt_cinema_bform_liceno, "BF/2015/118");
        type(form, R.id.input_edt_cinema_loclandmark, "Bus Stand Road");
        type(form, R.id.input_edt_cinema_door_no, "7-1-22");
        type(form, R.id.input_edt_cinemapincode, "520002");
        type(form, R.id.input_edt_cinema_infname, "Ravi Kumar");
        click(form, R.id.btn_submit);

        Intent print = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), print.getComponent().getClassName());
        assertEquals(requestId, print.getStringExtra("consnum"));
        assertEquals("425", BackendStub.request(requestId).getString("serviceid"));
        assertEquals("BF/2015/118", new JSONObject(print.getStringExtra("obj")).getString("bformliceno"));
    }

    @Test
    public void shortNamesAndNumbersHaveTheirOwnAlerts() {
        RenewalOfCinemaLicence form = owner("Ra", "9000000001");
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).containsAll(List.of(form.getString(R.string.valid_name_english), form.getString(R.string.ok_english))));
        form = owner("Ravi Kumar", "90000");
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.valid_no_english)));
        assertEquals(null, AppHost.nextStarted());
    }
}
