/*
 * Drives the app's first screens against a local backend started once for the class. The splash
 * hands off to the language list. A tapped language is stored in the "language" preferences and
 * carries through the showcase to a sign-in button in that language. A saved choice makes the
 * language screen forward at once. Two more cases take the network away, either by removing the
 * active network or by flagging the backend down, and check the message each one shows.
 */
package com.ixnobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;
import com.showcase.MainActivityShowcase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(HostRunner.class)
public class StartPathTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /**
     * Tests read the same private "language" preferences file the screens write, so the saved
     * choice is checked where the app itself looks for it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE);
    }

    @Test
    public void theSplashPutsTheShippedDatabaseInPlaceThenOpensTheLanguageScreen() throws Exception {
        LoadingScreen splash = AppHost.start(LoadingScreen.class, null);
        // callMethod must report true before the splash thread is joined; the join waits for that
        // thread to end, so the next started intent can be read without racing it.
        assertTrue(splash.callMethod());
        splash.splashTread.join();
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aChosenLanguageIsSavedAndTheShowcaseLeadsToLoginInIt() throws Exception {
        MainActivity main = AppHost.start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lang_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("తెలుగు", list.getAdapter().getItem(1));

        // Row 1 is the second of the three entries, the Telugu name checked above, and for it the
        // saved langid is "2".
        shadowOf(list).performItemClick(1);
        assertEquals("తెలుగు", prefs().getString("language", ""));
        assertEquals("2", prefs().getString("langid", ""));
        Activity showcase = AppHost.follow();
        assertTrue(showcase instanceof MainActivityShowcase);

        showcase.findViewById(R.id.showcase_skip).performClick();
        Activity login = AppHost.follow();
        assertTrue(login instanceof Login);
        assertEquals(login.getString(R.string.login_signin_telugu), ((Button) login.findViewById(R.id.login_signin)).getText().toString());

        // a later start with the language saved goes straight on
        MainActivity again = AppHost.start(MainActivity.class, null);
        // The earlier click saved a language, so a fresh start finishes itself and goes to the
        // showcase instead of showing the list.
        assertTrue(again.isFinishing());
        assertEquals(MainActivityShowcase.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNoConnectionTheLanguageScreenSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports that no connection
        // exists.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = AppHost.start(MainActivity.class, null);
        assertTrue(AppHost.shown(main).contains("Not connected to internet"));
    }

    @Test
    public void aFailedRequestShowsUnableToLoad() {
        BackendStub.down = true;
        try {
            MainActivity main = AppHost.start(MainActivity.class, null);
            List<String> shown = AppHost.shown(main);
            assertTrue(shown.toString(), shown.contains("Unable to load."));
            assertEquals(0, ((ListView) main.findViewById(R.id.lang_list)).getCount());
        } finally {
            // down is a static flag seen by every later test in the run, so it is reset in finally
            // even when an assertion above fails.
            BackendStub.down = false;
        }
    }
}
