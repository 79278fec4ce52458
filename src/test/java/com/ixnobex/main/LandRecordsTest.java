package com.ixnobex.main;

import static com.ixnobex.main.LandHost.click;
import static com.ixnobex.main.LandHost.pick;
import static com.ixnobex.main.LandHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(HostRunner.class)
public class LandRecordsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** ListOfBills opens RORService for Adangal (1) and ROR-1B (2) with these extras. */
    private static RORService ror(String serviceid, String user) throws Exception {
        LandHost.signIn(user, "English", "1");
        Intent intent = new Intent().putExtra("serviceid", serviceid).putExtra("servicename", "Land record");
        return AppHost.start(RORService.class, intent);
    }

    /** Krishna, Vijayawada Urban, Gunadala: codes 4, 1, 1. */
    private static void gunadala(RORService screen, String khata) {
        pick(screen, R.id.spin_district, 2);
        pick(screen, R.id.spin_mandal, 2);
        pick(screen, R.id.spin_village, 1);
        type(screen, R.id.ror_edt_kathano, khata);
        click(screen, R.id.ror_get);
    }

    @Test
    public void ror1bShowsTheKhatasRecordsAndGoesOnToPrintWithItsRequest() throws Exception {
        RORService screen = ror("2", "9000000001");
        gunadala(screen, "101");
        List<String> shown = AppHost.shown(screen);
        assertTrue(shown.toString(), shown.contains("45/2") && shown.contains("46") && shown.contains("Ravi Kumar"));

        screen.dlg.findViewById(R.id.btn_confirm).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("serviceid"));
        JSONObject obj = new JSONObject(next.getStringExtra("obj"));
        assertEquals("45/2", obj.getString("pSurvey_no"));
        assertEquals(next.getStringExtra("consnum"), obj.getString("requestid"));
        assertEquals("101", BackendStub.request(next.getStringExtra("consnum")).getString("consumernumber"));
    }

    @Test
    public void adangalShowsTheRecordsNoteFirstThenTheRecords() throws Exception {
        RORService screen = ror("1", "9000000001");
        gunadala(screen, "102");
        assertTrue(AppHost.shown(screen).contains("Mutation pending for this khata"));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.rest();
        assertTrue(AppHost.shown(screen).contains("Lakshmi Devi"));

        screen.dlg.findViewById(R.id.btn_confirm).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("serviceid"));
        assertEquals("47", new JSONObject(next.getStringExtra("obj")).getString("pSurvey_no"));
    }
}
