package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Drives the certificate screens in tests: the signed-in user, the shipped database, picked PDFs. */
class CertificateScreens {
    static final String USER = "9000000001";

    /** The user signed in with the language chosen, and the database the splash puts in place. */
    static void signedIn(String language, String langid) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language", language)
                .putString("langid", langid).putString("userid_ixnobex_app", USER).commit();
        CardScreens.copyDatabase();
    }

    /** Starts a screen as ListOfBills does. */
    static <T extends Activity> T open(Class<T> screen, String serviceid, String name) throws Exception {
        T activity = AppHost.start(screen, new Intent().putExtra("serviceid", serviceid).putExtra("servicename", name));
        AppHost.rest();
        return activity;
    }

    /** Fills the last row of the screen's member table: its text fields, then each spinner's first entry. */
    static void fillRow(Activity a, String... texts) throws Exception {
        TableLayout table = a.findViewById(R.id.table_bills);
        TableRow row = (TableRow) table.getChildAt(table.getChildCount() - 1);
        for (int i = 0, t = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) ((EditText) row.getChildAt(i)).setText(texts[t++]);
            else if (row.getChildAt(i) instanceof Spinner) ((Spinner) row.getChildAt(i)).setSelection(1);
        }
        AppHost.rest();
    }

    /** Chooses the first district, mandal and village of the shipped database's Krishna (4). */
    static void krishna(Activity a, int district, int mandal, int village) throws Exception {
        pick(a, district, 2);
        pick(a, mandal, 1);
        pick(a, village, 1);
    }

    /** Clicks the visible view showing the text (the screens add their document buttons and boxes in code). */
    static void clickText(Activity a, String text) throws Exception {
        View view = find(a.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
        AppHost.rest();
    }

    /** Types the text into every empty field of the screen. */
    static void fillEmpty(View view, String text) {
        if (view instanceof EditText && ((EditText) view).length() == 0) ((EditText) view).setText(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fillEmpty(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the FilePicker the screen opened with a PDF of the given size put on the device's storage. */
    static String pickPdf(Activity a, String name, int kb) throws Exception {
        Intent picker = AppHost.nextStarted();
        assertEquals(FilePicker.class.getName(), picker.getComponent().getClassName());
        File pdf = new File(Environment.getExternalStorageDirectory(), name);
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(new byte[kb * 1024]);
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file_path", pdf.getPath()));
        AppHost.rest();
        return pdf.getPath();
    }

    /** The PrintCertificate the screen opened: its extras checked, its obj returned. */
    static JSONObject printed(String serviceid) throws Exception {
        Intent print = AppHost.nextStarted();
        assertEquals(PrintCertificate.class.getName(), print.getComponent().getClassName());
        assertEquals(serviceid, print.getStringExtra("serviceid"));
        JSONObject obj = new JSONObject(print.getStringExtra("obj"));
        assertEquals(obj.getString("requestid"), print.getStringExtra("consnum"));
        return obj;
    }
}
