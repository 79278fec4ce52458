package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The backend stand-in, and what a user does on the birth and death registration screens. */
public abstract class BirthDeathSteps {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** The shipped database put in place as the splash does, the language and the signed-in mobile. */
    static void signedIn(String mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CardScreens.copyDatabase();
        app.getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", "English").putString("langid", "1").putString("userid_ixnobex_app", mobile).commit();
    }

    /** The extras ListOfBills sends. */
    static Intent service(String serviceid, String servicename, String servicetype) {
        Intent intent = new Intent().putExtra("serviceid", serviceid).putExtra("servicename", servicename);
        return servicetype == null ? intent : intent.putExtra("servicetype", servicetype);
    }

    /** Picks a spinner row and lets the layout pass tell the screen. */
    static void pick(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.rest();
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.rest();
    }

    static void assertShows(Activity screen, int string) {
        List<String> shown = AppHost.shown(screen);
        assertTrue(shown.toString(), shown.contains(screen.getString(string)));
    }

    /** The next screen the app started, which must be the given one. */
    static Intent started(Class<?> screen) {
        Intent next = AppHost.nextStarted();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static JSONObject obj(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("obj"));
    }

    /** The informant on ChildNameInclusionDetailsCont, all but the application form. */
    static void informant(Activity cont) {
        type(cont, R.id.edt_inf_name, "Suresh Rao");
        pick(cont, R.id.spin_inf_rel, 6);
        type(cont, R.id.edt_inf_add1, "12-4 Gandhi Nagar");
        type(cont, R.id.edt_inf_add2, "Vijayawada");
        type(cont, R.id.edt_inf_add3, "Krishna");
        type(cont, R.id.edt_inf_pincode, "520003");
        type(cont, R.id.edt_inf_mob_no, "9000000001");
        type(cont, R.id.edt_purpose, "School admission");
    }

    /** A PDF on external storage, chosen through FilePicker as the screen asks for it. */
    static void choosePdf(Activity screen, int button, String name) throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), name);
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n1 0 obj <<>> endobj\n%%EOF\n".getBytes("US-ASCII"));
        }
        click(screen, button);
        Intent picker = started(FilePicker.class);
        assertEquals(1, picker.getIntExtra("state", 0));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file_path", pdf.getAbsolutePath()));
        AppHost.rest();
    }
}
