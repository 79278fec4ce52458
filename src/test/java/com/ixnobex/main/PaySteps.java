package com.ixnobex.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Steps the tests share: the signed-in user, a service's request number, clicks, typing, picks, hooks. */
class PaySteps {
    static final String USER = "9000000001";

    /** The user as Login and ListOfBills leave them: language, mobile, category, phone permission. */
    static SharedPreferences signIn(String language, String langid, String subcatid) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE);
        prefs.edit().putString("language", language).putString("langid", langid).putString("userid_ixnobex_app", USER)
                .putString("subcatid", subcatid).commit();
        return prefs;
    }

    /** A service screen's request-number call; the answer with the number as the screens add it. */
    static JSONObject requestNumber(String path, String serviceid) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userloginnumber", USER));
        params.add(new BasicNameValuePair("serviceid", serviceid));
        params.add(new BasicNameValuePair("consumernumber", ""));
        JSONObject obj = new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34" + path, "post", params);
        return obj.put("IxnobexAppliNo", obj.getString("requestid"));
    }

    static JSONObject request(String id) {
        return BackendStub.request(id);
    }
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.rest();
    }

    /** Picks an entry of a spinner as a user would and lets the app rest. */
    static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        AppHost.rest();
    }

    /** Types into a field, or into the field of a TextInputLayout. */
    static void type(Activity screen, int field, String text) {
        View view = screen.findViewById(field);
        (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view).setText(text);
    }

    static void click(View view) {
        view.performClick();
        AppHost.rest();
    }

    /** Chooses a gateway in the open gateway dialog as a person does: finds its name shown there and taps the row holding it. */
    static void gateway(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View label = showing(dialog.getWindow().getDecorView(), name);
        org.junit.Assert.assertNotNull("the gateway dialog shows no \"" + name + "\"", label);
        View row = label;
        while (!row.hasOnClickListeners()) {
            org.junit.Assert.assertTrue("\"" + name + "\" is in no row that can be tapped", row.getParent() instanceof View);
            row = (View) row.getParent();
        }
        org.junit.Assert.assertTrue("the row of \"" + name + "\" has no size", row.getWidth() > 0 && row.getHeight() > 0);
        click(row);
    }

    /** The text view under view that shows exactly this text, or null. */
    private static View showing(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = showing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen the app asked for next, checked by class. */
    static Intent next(Class<?> screen) {
        Intent next = AppHost.nextStarted();
        org.junit.Assert.assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** A card reader paired over Bluetooth, which is on. */
    static void pairReader() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(reader).setName("Taltaren T1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
    }

    /** Sets a payment stand-in's test hook (a package-private static field). */
    static void hook(String className, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
