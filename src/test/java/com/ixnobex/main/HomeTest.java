/*
 * Tests drive the home screen and the screens reached from it: the tiles, the scrolling notice,
 * the device token, the bottom icons, the drawer, the referral page and the feedback form. They
 * run against a backend stub that is started once per class. Before each test, preferences are
 * reset to an English, signed-in user, so a test that changes user or language does not carry that
 * change into the next one. The drawer helper fires a navigation item and hands back the intent it
 * started. Each test reads whichever part of that intent shows the screen was reached correctly:
 * the component, an extra or the data URI.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.SignInTest.follow;
import static com.ixnobex.main.SignInTest.next;
import static com.ixnobex.main.SignInTest.ok;
import static com.ixnobex.main.SignInTest.prefs;
import static com.ixnobex.main.SignInTest.rest;
import static com.ixnobex.main.SignInTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** Home (tiles, drawer, notifications, bottom bar, GCM), side-menu pages, referral, feedback. */
@RunWith(HostRunner.class)
public class HomeTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test in the class, so every screen started later finds the backend
        // up.
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Language, language id and user id are written into the same preferences the app reads,
        // so each test begins signed in as the English user 9000000001 whatever the previous test
        // switched to.
        prefs().edit().putString("language", "English").putString("langid", "1").putString("userid_ixnobex_app", "9000000001").apply();
    }

    private static Intent drawer(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        rest();
        // The started intent is read only after rest(), and only once per call, so callers must
        // take what they need from this single return value.
        return AppHost.nextStarted();
    }

    private static String text(Activity screen, int id) {
        // Assumes the view with this id is a TextView; any other view type throws a
        // ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheTilesAndNotificationsRegistersTheDeviceAndOpensTheBarAndDrawerScreens() throws Exception {
        Home home = start(Home.class, null);
        List<String> shown = AppHost.shown(home);
        // containsAll ignores order and extra entries, and the assertion message prints the whole
        // shown list when a tile label is missing.
        assertTrue(shown.toString(), shown.containsAll(List.of("Bills", "Services", "Recharges", "Information Services")));
        // The notices are joined with each one followed by a single space, including the last,
        // hence the trailing space in the expected string.
        assertEquals("Pay your electricity bills without extra charges. Income certificates now in two days. "
                + "Top up your wallet and earn loyalty points. ", text(home, R.id.home_scroll_text));
        // The empty default makes a missing token fail the prefix check instead of throwing; the
        // same token must also appear as deviceid in the backend's record for this user, showing
        // registration reached the backend.
        String token = prefs().getString("gcmregid", "");
        assertTrue(token, token.startsWith("gcm-"));
        assertEquals(token, BackendStub.data().getJSONObject("users").getJSONObject("9000000001").getString("deviceid"));

        click(home, R.id.img_wallet);
        assertEquals(".WalletDetails", next());
        click(home, R.id.img_support);
        assertEquals(".IxnobexAppFeedbackActivity", next());
        click(home, R.id.img_downloads);
        // The downloads icon only leads to the file picker after ok() has been called, so the ok()
        // step must stay between the click and next().
        ok();
        assertEquals(".FilePicker", next());
        // Each drawer item is checked through a different part of its intent: the component for
        // Account and Referral, the servicename extra for favourites, and the data URI for the
        // privacy page.
        assertEquals(".Account", drawer(home, R.id.nav_account).getComponent().getShortClassName());
        assertEquals("My Favorites", drawer(home, R.id.nav_favs).getStringExtra("servicename"));
        assertEquals(".ReferralActivity", drawer(home, R.id.nav_referal).getComponent().getShortClassName());
        assertEquals("https://policy-host.example/privacy.html", drawer(home, R.id.nav_privacy_policy).getDataString());
    }

    @Test
    public void customerSupportHeadsPrivacyPolicyAndCallUsAndOpensNothingItself() {
        Home home = start(Home.class, null);
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        MenuItem support = drawer.findItem(R.id.nav_support);
        assertEquals("Customer Support", support.getTitle().toString());
        // Sub-menu order matters: privacy policy comes first and call us second under the support
        // header.
        assertEquals(R.id.nav_privacy_policy, support.getSubMenu().getItem(0).getItemId());
        assertEquals(R.id.nav_call, support.getSubMenu().getItem(1).getItemId());
        drawer.performIdentifierAction(R.id.nav_support, 0);
        rest();
        // The support header is only a heading, so firing it starts no screen and next() gives
        // null.
        assertEquals(null, next());

        // Switching to language id 2 and restarting Home shows a localised support title from the
        // string resource, while the privacy policy title stays in English.
        prefs().edit().putString("language", "తెలుగు").putString("langid", "2").apply();
        home = start(Home.class, null);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertEquals(home.getString(R.string.home_customer_telugu), menu.findItem(R.id.nav_support).getTitle().toString());
        assertEquals("Privacy Policy", menu.findItem(R.id.nav_privacy_policy).getTitle().toString());
    }

    @Test
    public void eachTileOpensItsScreenWithThePositionItsScreenHandles() {
        Home home = start(Home.class, null);
        GridView grid = home.findViewById(R.id.gridview);
        // Each row holds the expected screen, the gridPosition extra and subCatIds; -1 is also the
        // default of getIntExtra, so tiles 2 and 3 pass whether their position is absent or set to
        // -1.
        String[][] expected = {{".ListOfBills", "0", "2,3"}, {".ListOfBills", "1", "1,4,5"}, {".RechargeActivityNew", "-1", "8,9,10"},
                {".PPAndLLActivity", "-1", "17,19,25"}, {".ListOfBills", "5", "20"}, {".ListOfBills", "6", "14,21,22,26,15"},
                {".ListOfBills", "7", "23"}};
        for (int i = 0; i < 7; i++) {
            // Clicks with no view, using position i and id i, as the grid's item listener receives
            // them.
            grid.performItemClick(null, i, i);
            Intent tile = AppHost.nextStarted();
            assertEquals(expected[i][0], tile.getComponent().getShortClassName());
            assertEquals(Integer.parseInt(expected[i][1]), tile.getIntExtra("gridPosition", -1));
            assertEquals(expected[i][2], tile.getStringExtra("subCatIds"));
            // The servicename extra must equal the adapter's label at the same position, so
            // renaming a tile changes what the next screen receives.
            assertEquals(grid.getAdapter().getItem(i), tile.getStringExtra("servicename"));
            // Only the second tile carries an upload URL, and it ends with the signed-in user's
            // mobile number.
            if (i == 1) assertEquals("https://services.example/IxnobexUploads/UploadDocuments.aspx?mobile=9000000001", tile.getStringExtra("ixnobexUrl"));
        }
    }

    @Test
    public void theSideMenuPagesComeFromTheBackend() throws Exception {
        Home home = start(Home.class, null);
        int[] items = {R.id.nav_imp_info, R.id.nav_about, R.id.nav_how, R.id.nav_faqs};
        // Parallel to items: page i must begin with starts[i].
        String[] starts = {"Keep your MPIN secret.", "IxnoBex App brings citizen services", "Choose the bill", "How do I reset my MPIN?"};
        for (int i = 0; i < items.length; i++) {
            Intent page = drawer(home, items[i]);
            // The intent recorded from the drawer is started explicitly as SideMenuItemsInfo so
            // that the page text it loads can be read.
            Activity info = start(SideMenuItemsInfo.class, page);
            assertTrue(text(info, R.id.textView1), text(info, R.id.textView1).startsWith(starts[i]));
        }
        // Checking text further into the how-to and FAQ pages shows the whole backend page is
        // shown, not only its opening line.
        assertTrue(text(start(SideMenuItemsInfo.class, drawer(home, R.id.nav_how)), R.id.textView1).contains("Pay from your wallet"));
        assertTrue(text(start(SideMenuItemsInfo.class, drawer(home, R.id.nav_faqs)), R.id.textView1).contains("Where are my receipts?"));
    }

    @Test
    public void referralShowsTheCodeAndCountsAndSharesTheCode() throws Exception {
        Home home = start(Home.class, null);
        Activity referral = start(ReferralActivity.class, drawer(home, R.id.nav_referal));
        assertEquals("RAVI01", text(referral, R.id.referral_code_tv));
        assertEquals("1", text(referral, R.id.ref_reg_value_tv));
        assertEquals("1", text(referral, R.id.ref_trans_value_tv));
        // Code, registrations, transactions and loyalty points all come from the backend's record
        // for user 9000000001.
        assertEquals("60", text(referral, R.id.loyalty_points_value_tv));

        click(referral, R.id.home_share);
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the real share intent is the one nested under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Use My Referral Code RAVI01."));
        click(referral, R.id.home_whatsapp);
        // The second share button targets one app package directly instead of using a chooser.
        assertEquals("com.whatsapp", AppHost.nextStarted().getPackage());

        prefs().edit().putString("userid_ixnobex_app", "9111111111").apply();
        referral = start(ReferralActivity.class, null);
        // With a user the backend does not know, the page shows the backend's message instead of a
        // code.
        assertTrue(AppHost.shown(referral).contains("Mobile number is not registered"));
    }

    private static IxnobexAppFeedbackActivity feedback() throws Exception {
        Home home = start(Home.class, null);
        click(home, R.id.img_support);
        // The screen is reached by tapping the support icon, and follow() is expected to return
        // the feedback activity started by that tap.
        return (IxnobexAppFeedbackActivity) follow();
    }

    private static CheckBox option(Activity screen, int index) {
        // Children of the reasons list are cast to CheckBox by index, so the list must hold only
        // check boxes in the order the test expects.
        return (CheckBox) ((LinearLayout) screen.findViewById(R.id.ll_feedback_list)).getChildAt(index);
    }

    @Test
    public void aRatingWithAReasonIsSaved() throws Exception {
        IxnobexAppFeedbackActivity screen = feedback();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_feedback).getVisibility());
        // Before the user changes anything, the form is visible with the label Excellent and that
        // rating's reasons.
        assertEquals("Excellent", text(screen, R.id.txt_desc1));
        assertEquals("Quick payments", option(screen, 1).getText().toString());
        option(screen, 1).setChecked(true);
        PaySteps.type(screen, R.id.feedback_comments, "Fast");
        click(screen, R.id.btn_submit);
        assertTrue(AppHost.shown(screen).contains("Thank you for your feedback"));
        ok();
        // The thank-you message must be accepted with ok() before the screen finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachRatingHasItsOwnReasonsAndOneMustBeChosen() throws Exception {
        IxnobexAppFeedbackActivity screen = feedback();
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(3);
        assertEquals("Average", text(screen, R.id.txt_desc1));
        assertEquals("More services", option(screen, 0).getText().toString());
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.ll_feedback_list)).getChildCount());
        // Submitting with no reason checked shows the choose-an-option warning, and the screen
        // stays open.
        click(screen, R.id.btn_submit);
        assertTrue(AppHost.shown(screen).contains(screen.getString(R.string.any_option_english)));
        assertFalse(screen.isFinishing());
    }
}
