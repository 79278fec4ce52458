/* What the ration-card, Aadhaar and voter-ID tests share: the signed-in user, the form, PDFs from FilePicker. */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;

import com.ixnobex.stub.AppHost;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

class CardScreens {
    static final String USER = "9000000001";

    static void signIn(String language, String langid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", language).putString("langid", langid).putString("userid_ixnobex_app", USER).commit();
    }

    /** Puts the shipped database where LoadingScreen would have. */
    static void copyDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("IXNOBEX_RECORDS");
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("ixnobex.sqlite"); FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }

    static Spinner spinner(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Taps a button of the latest alert dialog. */
    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        AppHost.rest();
    }

    static String shown(Activity screen) {
        return AppHost.shown(screen).toString();
    }

    /** The button asks FilePicker for a file; the PDF put on the device's storage comes back as FilePicker returns it. */
    static void pickPdf(Activity screen, int button, String name) throws Exception {
        click(screen, button);
        Intent asked = AppHost.nextStarted();
        assertEquals(FilePicker.class.getName(), asked.getComponent().getClassName());
        File pdf = new File(Environment.getExternalStorageDirectory(), name);
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), ("%PDF-1.4 " + name).getBytes());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("file_path", pdf.getPath()));
        AppHost.rest();
    }

    /** The next screen the app started, checked by class, and the obj it was given. */
    static Intent started(Class<?> screen) {
        Intent next = AppHost.nextStarted();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    static JSONObject obj(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("obj"));
    }
}
