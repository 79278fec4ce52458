package com.ixnobex.main;

import static com.ixnobex.main.TempleBookingTest.click;
import static com.ixnobex.main.TempleBookingTest.service;
import static com.ixnobex.main.TempleBookingTest.signedIn;
import static com.ixnobex.main.TempleBookingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class HousesitepattaTest {
    private static final int[] FIELDS = {R.id.input_edt_housesite_aadharno, R.id.input_edt_housesite_surveyno, R.id.input_edt_housesite_plotno,
            R.id.input_edt_housesite_appname, R.id.input_edt_housesite_father_name, R.id.input_edt_housesite_houseno,
            R.id.input_edt_housesite_locality_streetname, R.id.input_edt_housesite_pincode, R.id.input_edt_housesite_rationcardno,
            R.id.input_edt_housesite_mobno, R.id.input_edt_housesite_emailid, R.id.input_edt_housesite_landlineno,
            R.id.input_edt_housesite_nameofassigne, R.id.input_edt_housesite_block, R.id.input_edt_housesite_ward,
            R.id.input_edt_housesite_proceeno, R.id.input_edt_housesite_extent, R.id.input_edt_housesite_fhname};
    private static final String[] VALUES = {"123456789012", "45/2", "17", "Ravi Kumar", "Subba Rao", "3-12", "Gandhi Nagar", "520003",
            "WAP123456", "9000000001", "ravi@example.com", "08662123456", "Ravi Kumar", "B2", "Ward 7", "PR/2019/88", "0.05", "Subba Rao"};

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void english() throws Exception {
        signedIn("English", "1");
    }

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
}
