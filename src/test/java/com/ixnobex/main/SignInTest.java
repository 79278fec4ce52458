/*
 * Covers registration, sign-in, forgotten and changed MPIN, and sign-out against a BackendStub
 * started once for the class. Before each test, the language prefs are set to English and the
 * camera, location, storage and phone-state permissions are granted. Tests fill forms with
 * PaySteps, read alert text through AppHost.shown, accept dialogs with ok(), and use next() to see
 * which screen was opened. Sent MPINs are read from the alert text by mpinIn and then used to sign
 * in; the signed-in user is read back from the userid_ixnobex_app key in the "language" prefs
 * file.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registration, sign-in, forgotten and changed MPIN, sign-out. */
@RunWith(HostRunner.class)
public class SignInTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void englishWithPermissions() {
        prefs().edit().putString("language", "English").putString("langid", "1").apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    static SharedPreferences prefs() {
        // The same "language" file holds both the language settings and the signed-in user id.
        return RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE);
    }

    static void rest() {
        AppHost.rest();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return AppHost.start(screen, intent);
    }

    static Activity follow() throws Exception {
        return AppHost.follow();
    }

    static void ok() {
        // Accepts the latest alert dialog, then lets the posted work run so any screen it starts
        // is queued for next().
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rest();
    }

    /** The screen the app opened last (permission requests left aside), or null. */
    static String next() {
        Intent next;
        while ((next = AppHost.nextStarted()) != null && next.getComponent() == null) ;
        // Returns the short class name, such as ".Home", or null when no screen was opened.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    static List<String> signIn(String mobile, String mpin) {
        Login login = start(Login.class, null);
        type(login, R.id.login_mobilenumber, mobile);
        type(login, R.id.login_mpin, mpin);
        click(login, R.id.login_signin);
        // Returns every text the login screen showed, so callers can check alerts or server
        // messages.
        return AppHost.shown(login);
    }

    private static String mpinIn(List<String> shown) {
        // Takes the first four digits after "MPIN " in the shown texts, so a message containing
        // "MPIN 4821" yields "4821"; the test fails if there is none.
        Matcher m = Pattern.compile("MPIN (\\d{4})").matcher(shown.toString());
        assertTrue(shown.toString(), m.find());
        return m.group(1);
    }

    private static Registration register(String first, String mobile, String referral) {
        Registration form = start(Registration.class, null);
        type(form, R.id.registration_firstname, first);
        type(form, R.id.registration_lastname, "Rao");
        type(form, R.id.registration_email, "anil@example.com");
        type(form, R.id.registration_mobilenumber, mobile);
        type(form, R.id.registration_referal_code, referral);
        ((Spinner) form.findViewById(R.id.registration_state)).setSelection(2);
        // Lets the state selection take effect before the district is picked; the district at
        // index 6 is read from the list present after state 2.
        rest();
        ((Spinner) form.findViewById(R.id.registration_district)).setSelection(6);
        rest();
        click(form, R.id.registration_register);
        return form;
    }

    @Test
    public void aNewUserRegistersThenSignsInWithTheMpinSent() throws Exception {
        Registration form = register("Anil", "9876500001", "SITA02");
        String mpin = mpinIn(AppHost.shown(form));
        JSONObject user = BackendStub.data().getJSONObject("users").getJSONObject("9876500001");
        // The stored user must hold the names, countrycode "94", the chosen state and district,
        // and the referral code, joined with spaces.
        assertEquals("Anil Rao 94 Andhra Pradesh Krishna SITA02", user.getString("firstname") + " " + user.getString("lastname") + " "
                + user.getString("countrycode") + " " + user.getString("state") + " " + user.getString("district") + " " + user.getString("referredby"));
        ok();
        assertEquals(".Login", next());
        // Accepting the dialog opens Login and finishes the registration screen.
        assertTrue(form.isFinishing());

        signIn("9876500001", mpin);
        assertEquals(".Home", next());
    }

    @Test
    public void registrationShowsTheAlertsAndTheServersRefusal() {
        Registration form = register("", "9876500002", "");
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.fname_english)));
        // A three-character referral code gets the enter-referral alert rather than a server
        // lookup.
        form = register("Anil", "9876500002", "SIT");
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.enter_ref_english)));
        form = register("Anil", "9000000001", "");
        assertTrue(AppHost.shown(form).contains("Mobile number 9000000001 is already registered"));
        form = register("Anil", "9876500002", "NOSUCH");
        assertTrue(AppHost.shown(form).contains("Invalid referral code NOSUCH"));
        // No attempt, refused locally or by the server, may open another screen.
        assertEquals(null, next());
    }

    @Test
    public void theRightMpinOpensHomeAndKeepsTheUser() {
        signIn("9000000001", "1234");
        assertEquals(".Home", next());
        assertEquals("9000000001", prefs().getString("userid_ixnobex_app", ""));
        // A correct sign-in opens Home and stores the mobile number as the user id; afterwards
        // BackendStub.cleartext must still be empty.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void signInShowsTheAlertsAndTheServersMessage() {
        Login login = start(Login.class, null);
        // A Login instance is started here only to read alert strings from its resources.
        assertTrue(signIn("", "1234").contains(login.getString(R.string.ent_mobno_english)));
        assertTrue(signIn("9000000001", "12").contains(login.getString(R.string.valid_mpin_english)));
        assertTrue(signIn("9000000001", "9999").contains("Invalid MPIN"));
        assertTrue(signIn("9111111111", "1234").contains("Mobile number is not registered"));
        assertEquals(null, next());
        // Failed sign-ins leave no user id stored.
        assertEquals("", prefs().getString("userid_ixnobex_app", ""));
    }

    @Test
    public void aForgottenMpinIsResetAndTheNewOneSignsIn() throws Exception {
        Login login = start(Login.class, null);
        click(login, R.id.login_forgotpin);
        Activity forgot = follow();
        type(forgot, R.id.forgot_mpin, "9000000002");
        click(forgot, R.id.forgot_sendmpin);
        String mpin = mpinIn(AppHost.shown(forgot));
        ok();
        // After the reset dialog is accepted, Login is opened again.
        assertEquals(".Login", next());

        signIn("9000000002", mpin);
        assertEquals(".Home", next());

        ForgotPassword again = start(ForgotPassword.class, null);
        type(again, R.id.forgot_mpin, "9111111111");
        click(again, R.id.forgot_sendmpin);
        // A second reset request for an unregistered number gets the server's message.
        assertTrue(AppHost.shown(again).contains("Mobile number is not registered"));
    }

    @Test
    public void aChangedMpinSignsIn() throws Exception {
        // Stores the user id directly, as if signed in, so Account opens without going through
        // Login.
        prefs().edit().putString("userid_ixnobex_app", "9000000002").apply();
        Account account = start(Account.class, null);
        click(account, R.id.account_changempin);
        Activity reset = follow();
        type(reset, R.id.new_mpin, "5678");
        type(reset, R.id.confirm_new_mpin, "5687");
        click(reset, R.id.reset_mpin);
        // 5678 and 5687 do not match, so the alert must appear and no request is sent.
        assertTrue(AppHost.shown(reset).contains(reset.getString(R.string.mpin_match_english)));

        type(reset, R.id.confirm_new_mpin, "5678");
        click(reset, R.id.reset_mpin);
        assertTrue(AppHost.shown(reset).contains("MPIN changed successfully"));
        ok();
        assertEquals(".Home", next());

        // After the change, an MPIN other than the new one is refused.
        assertTrue(signIn("9000000002", "4321").contains("Invalid MPIN"));
        signIn("9000000002", "5678");
        assertEquals(".Home", next());
    }

    @Test
    public void signingOutClearsTheUserAndReturnsToLogin() {
        prefs().edit().putString("userid_ixnobex_app", "9000000001").apply();
        Account account = start(Account.class, null);
        click(account, R.id.account_signout);
        ok();
        Intent login = AppHost.nextStarted();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The Login intent must carry both flags, combined by OR, so that it starts a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The default here is null, so an empty string proves the key was set to "" rather than
        // removed.
        assertEquals("", prefs().getString("userid_ixnobex_app", null));
    }
}
