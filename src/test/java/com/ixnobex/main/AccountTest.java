/*
 * Covers the account screen's rows, the profile and its editing, the transaction history with its
 * date range and status filter, and the change of language, all against BackendStub under
 * HostRunner. Each test stores a signed-in user id in shared preferences first, and the tests
 * switch ids to reach different answers: 9000000002 has a profile, 9111111111 has none, 9000000001
 * has a history. Screens are started with SignInTest.start and the next one is taken with
 * follow(). Rows are found by their label text, and history rows are read only after a layout is
 * forced.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static com.ixnobex.main.SignInTest.follow;
import static com.ixnobex.main.SignInTest.next;
import static com.ixnobex.main.SignInTest.ok;
import static com.ixnobex.main.SignInTest.prefs;
import static com.ixnobex.main.SignInTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My Account: profile and its editing, transaction history, change of language. */
@RunWith(HostRunner.class)
public class AccountTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Writes English, language id 1 and user 9000000002 before each test; apply() updates the
        // in-memory preferences at once, so screens started right after read these values.
        prefs().edit().putString("language", "English").putString("langid", "1").putString("userid_ixnobex_app", "9000000002").apply();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity open(int item) throws Exception {
        // Opens the account screen, taps the given item and returns the screen that tap started.
        Account account = start(Account.class, null);
        click(account, item);
        return follow();
    }

    /** Finds the view showing a label's text, taps the clickable row that holds it (which has a size) and lets the app rest. */
    static void tapRow(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, so the
        // next line keeps only exact matches, and exactly one must remain.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !((TextView) v).getText().toString().equals(label));
        assertEquals(label, 1, found.size());
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // A row that is hidden or laid out with zero height fails here even though it has a
        // listener, so an invisible row cannot pass.
        assertTrue(label, row.isShown() && row.getHeight() > 0);
        click(row);
    }

    @Test
    public void eachActionOpensFromTheRowShowingItsLabel() throws Exception {
        String[] labels = {"Edit profile", "Transaction history", "Change MPIN", "Change language"};
        // Parallel arrays: label i must start screens[i], compared by the class name of the next
        // started intent.
        Class<?>[] screens = {EditProfile.class, TransactionHistory.class, ResetMPIN.class, ChooseLanguage.class};
        Account account = start(Account.class, null);
        for (int i = 0; i < labels.length; i++) {
            tapRow(account, labels[i]);
            assertEquals(screens[i].getName(), AppHost.nextStarted().getComponent().getClassName());
        }
        // Sign out asks for confirmation; after ok() the login screen starts and the stored user
        // id becomes the empty string, not null.
        tapRow(account, "Sign out");
        ok();
        assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("", prefs().getString("userid_ixnobex_app", null));
    }

    @Test
    public void theProfileIsShownEditedAndSaved() throws Exception {
        Account account = start(Account.class, null);
        assertEquals("Sita", text(account, R.id.account_username));
        assertEquals("sita@example.com", text(account, R.id.account_email));
        click(account, R.id.account_editprofile);
        Activity edit = follow();
        assertEquals("Devi", text(edit, R.id.update_lastname));
        // Both spinners must come preselected from the loaded profile's state and district.
        assertEquals("Andhra Pradesh", ((Spinner) edit.findViewById(R.id.update_state)).getSelectedItem());
        assertEquals("Guntur", ((Spinner) edit.findViewById(R.id.update_district)).getSelectedItem());

        type(edit, R.id.update_firstname, "Sitamma");
        type(edit, R.id.update_email, "sitamma@example.com");
        click(edit, R.id.update_btn);
        assertTrue(AppHost.shown(edit).contains("Profile updated successfully"));
        ok();
        // After ok() the next screen is .Home, and reopening the account screen must show the
        // saved name and email, so the edit was kept.
        assertEquals(".Home", next());
        account = start(Account.class, null);
        assertEquals("Sitamma", text(account, R.id.account_username));
        assertEquals("sitamma@example.com", text(account, R.id.account_email));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void withoutAProfileEditProfileOpensEmptyAndShowsItsAlerts() throws Exception {
        prefs().edit().putString("userid_ixnobex_app", "9111111111").apply();
        Account account = start(Account.class, null);
        // With no profile, the account screen shows the unable-to-load string and the edit screen
        // opens with empty fields.
        assertTrue(AppHost.shown(account).contains(account.getString(R.string.unable_load_english)));
        click(account, R.id.account_editprofile);
        Activity edit = follow();
        assertEquals("", text(edit, R.id.update_firstname));
        click(edit, R.id.update_btn);
        assertTrue(AppHost.shown(edit).contains(edit.getString(R.string.fname_english)));
        type(edit, R.id.update_firstname, "Anil");
        // A last name with a digit, Rao1, gets the valid-last-name alert, while the empty submit
        // before it got the first-name alert.
        type(edit, R.id.update_lastname, "Rao1");
        type(edit, R.id.update_email, "anil@example.com");
        click(edit, R.id.update_btn);
        assertTrue(AppHost.shown(edit).contains(edit.getString(R.string.valid_lname_english)));
    }

    private static List<String> rows(Activity history) {
        // Returns each list row as transaction number, date, amount and status joined by "|".
        View screen = history.getWindow().getDecorView();
        // The decor view is measured and laid out at 480 by 1600 so the ListView creates its child
        // views; getChildCount counts only rows laid out, so rows beyond that height would be
        // missed.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
        ListView list = history.findViewById(R.id.my_trans_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The transaction number cell holds the number, a newline and the service in
            // parentheses, as the expected strings show.
            rows.add(text(row, R.id.txt_transno) + "|" + text(row, R.id.txt_date) + "|" + text(row, R.id.txt_amount) + "|" + text(row, R.id.txt_status));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void search(Activity history, String from, String to) {
        type(history, R.id.from_date, from);
        type(history, R.id.to_date, to);
        click(history, R.id.btn_submit);
    }

    @Test
    public void theHistoryListsThePaymentsBetweenTwoDates() throws Exception {
        prefs().edit().putString("userid_ixnobex_app", "9000000001").apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity history = open(R.id.account_transactionhistory);
        // November 2026 yields two rows, in the order given: a SUCCESS and a FAILED payment.
        search(history, "01/11/2026", "30/11/2026");
        assertEquals(List.of("110012345678\n(Electricity Bill)|03/11/2026 10:15|450.00|SUCCESS",
                "9000000001\n(Mobile Recharge)|10/11/2026 18:40|199.00|FAILED"), rows(history));
    }

    @Test
    public void aFilteredOrEmptySearchLeavesNoOldRows() throws Exception {
        prefs().edit().putString("userid_ixnobex_app", "9000000001").apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity history = start(TransactionHistory.class, null);
        Spinner status = history.findViewById(R.id.spin_status);
        // The whole range with status index 0 gives three rows; index 2 keeps only the FAILED one.
        search(history, "01/11/2026", "10/12/2026");
        assertEquals(3, rows(history).size());
        status.setSelection(2);
        search(history, "01/11/2026", "10/12/2026");
        assertEquals(List.of("9000000001\n(Mobile Recharge)|10/11/2026 18:40|199.00|FAILED"), rows(history));
        // A December-only range finds nothing, so the list must be empty and the no-records string
        // shown, with none of the earlier rows left.
        search(history, "01/12/2026", "10/12/2026");
        assertEquals(List.of(), rows(history));
        assertTrue(AppHost.shown(history).contains(history.getString(R.string.no_records_english)));
        status.setSelection(0);
        // A full search followed by a January search: the January result must also be empty, so a
        // search that finds nothing clears the rows the previous one left.
        search(history, "01/11/2026", "10/12/2026");
        search(history, "01/01/2026", "31/01/2026");
        assertEquals(List.of(), rows(history));
    }

    @Test
    public void aChosenLanguageIsSavedAndHomeSpeaksIt() throws Exception {
        Activity languages = open(R.id.account_changelang);
        ListView list = languages.findViewById(R.id.lang_list);
        // Item 1 of the language list is Telugu; tapping it stores the language name and langid
        // "2".
        assertEquals("తెలుగు", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals("తెలుగు", prefs().getString("language", ""));
        assertEquals("2", prefs().getString("langid", ""));
        Intent home = AppHost.nextStarted();
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP alone, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        // Home started with that intent must show a Telugu tile label and a scroll text that
        // starts in Telugu.
        Activity telugu = start(Home.class, home);
        assertTrue(AppHost.shown(telugu).contains("బిల్లులు"));
        assertTrue(text(telugu, R.id.home_scroll_text).startsWith("అదనపు ఛార్జీలు"));
    }
}
