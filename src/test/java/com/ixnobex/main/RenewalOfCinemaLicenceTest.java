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
public class RenewalOfCinemaLicenceTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void english() throws Exception {
        signedIn("English", "1");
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
        assertTrue(AppHost.shown(form).containsAll(java.util.List.of(form.getString(R.string.valid_name_english), form.getString(R.string.ok_english))));
        form = owner("Ravi Kumar", "90000");
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.valid_no_english)));
        assertEquals(null, AppHost.nextStarted());
    }
}
