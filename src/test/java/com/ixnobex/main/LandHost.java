package com.ixnobex.main;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/** What the land, encumbrance and marriage tests share: the signed-in user and the shipped database. */
class LandHost {
    /** Signs the user in with the language (as the language screen and login save them) and puts the database in place. */
    static void signIn(String user, String language, String langid) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language", language)
                .putString("langid", langid).putString("userid_ixnobex_app", user).commit();
        if (context.getDatabasePath("IXNOBEX_RECORDS").exists()) return; // a screen of this test may have it open
        CardScreens.copyDatabase();
    }
}
