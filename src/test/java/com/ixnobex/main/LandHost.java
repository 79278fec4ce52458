package com.ixnobex.main;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnobex.stub.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** What the land, encumbrance and marriage tests share: the signed-in user, the shipped database, form input. */
class LandHost {
    /** Signs the user in with the language (as the language screen and login save them) and puts the database in place. */
    static void signIn(String user, String language, String langid) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language", language)
                .putString("langid", langid).putString("userid_ixnobex_app", user).commit();
        File file = context.getDatabasePath("IXNOBEX_RECORDS");
        if (file.exists()) return; // a screen of this test may have it open
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("ixnobex.sqlite"); FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }

    /** Picks an entry of a spinner as a user would and lets the app rest. */
    static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        AppHost.rest();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        AppHost.rest();
    }
}
