package com.ixnobex.main;

import static com.ixnobex.main.TempleBookingTest.click;
import static com.ixnobex.main.TempleBookingTest.pick;
import static com.ixnobex.main.TempleBookingTest.service;
import static com.ixnobex.main.TempleBookingTest.signedIn;
import static com.ixnobex.main.TempleBookingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class ReissuanceOfICTest {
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
}
