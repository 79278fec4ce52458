/*
 * Runs the sign-in screen: it loads labels and alert texts for the saved language, asks for
 * runtime permissions, checks the mobile number and MPIN, and posts them with device and location
 * details to a login service. Shared state flows through fields: the click handler fills deviceid,
 * imei, devicename, mac, latitude, longitude, extras, userloginnumber and bytes, and the UserLogin
 * task then reads them on a worker thread. Permission results come back through
 * onRequestPermissionsResult. It routes each one to permissionsResult using the request codes 0, 1
 * and 2, which are also the indexes into PERMISSIONS. On a "000" status the login number is saved
 * to preferences and Home replaces this screen.
 */
package com.ixnobex.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.DeviceSpecs;
import com.fenbevan.utils.GPSTracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are shared between the UI thread and UserLogin, so the click handler must finish
 * setting them before the task starts.
 */
public class Login extends MyBaseAppCompactActivity {
    /**
     * Built during field initialisation with this activity as its context; it shows every alert
     * and the progress dialog on this screen.
     */
    UtilsManager utilsManager = new UtilsManager(this);

    /**
     * Device and location fields start as empty strings, so a value that is not found is sent to
     * the server as an empty parameter rather than null.
     */
    String alertTitleFailed = "", alertTitleMessage = "", alertNoInternet = "", alertMobNum = "", alertValidMobNum = "", alertMPin = "", alertValidMPin = "", alertWrongNumMPin = "", alertUnable = "", alertOk = "",
            userloginnumber = "", deviceid = "", imei = "", devicename = "", mac = "",
            latitude = "", longitude = "", extras = "", userid, lang, progressDialogMessage;

    ConnectivityManager conMgr;
    TextInputLayout input_login_mobilenumber, input_login_mpin;
    EditText login_mobilenumber, login_mpin;
    TextView login_forgotpin;
    Button login_signin, login_register;
    GPSTracker gps;
    /**
     * Holds the Base64 form of the trimmed MPIN; it is set just before UserLogin starts and read
     * in doInBackground as "usermpin".
     */
    String bytes;

    DeviceSpecs deviceSpecs;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    private String loginIMEI;
    /**
     * The index of each entry doubles as its request code and as the resultcode that
     * permissionsResult maps to the labels Camera, Location and Storage.
     */
    String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Same value as the single camera request code, so both the combined request and the
     * camera-only request land in the REQ_STATE case.
     */
    private static final int REQ_STATE = 0;
    /**
     * No case in onRequestPermissionsResult matches this code, so no dialog follows the
     * phone-state answer.
     */
    private static final int REQ_PHONE_STATE = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Pan mode shifts the window instead of resizing it, so the input fields stay visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The cast requires the application class to be AnalyticsApplication; it sends one screen
        // view and one event each time the activity is created.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("--GA--", "Setting screen name: " + "Login");
        t.setScreenName("Login");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        deviceSpecs = new DeviceSpecs();

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The "language" preferences file also holds "langid", read by UserLogin, and the saved
        // login number written after success.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");

        // Must run before any alert is shown, since it fills alertOk, alertNoInternet and the
        // other messages from the saved language.
        LoadAlerts();

        // Without this grant, getDeviceId later throws SecurityException and the IMEI is sent as
        // an empty string.
        requestReadPhoneStatePermission();

        gps = new GPSTracker(Login.this);
        //check if GPS enabled
        if (!gps.canGetLocation()) {
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert();
        }

        input_login_mobilenumber = (TextInputLayout) findViewById(R.id.input_login_mobilenumber);
        input_login_mpin = (TextInputLayout) findViewById(R.id.input_login_mpin);
        login_mobilenumber = (EditText) findViewById(R.id.login_mobilenumber);
        login_mpin = (EditText) findViewById(R.id.login_mpin);
        login_forgotpin = (TextView) findViewById(R.id.login_forgotpin);
        login_signin = (Button) findViewById(R.id.login_signin);
        login_register = (Button) findViewById(R.id.login_register);

        // Must come after the findViewById calls above, because it writes hints and texts into
        // those views.
        LoadLabels();

        login_forgotpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this, ForgotPassword.class);
                startActivity(i);
            }
        });

        login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens only when a connection is reported; otherwise the localized
                // no-internet alert is shown.
                if (utilsManager.isConnected(conMgr)) {
                    Intent i = new Intent(Login.this, Registration.class);
                    startActivity(i);
                } else {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                }
            }
        });
        // Hidden right after its listener is set, so the registration path runs only if something
        // makes the button visible again.
        login_register.setVisibility(View.GONE);

        login_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utilsManager.isConnected(conMgr)) {
                    // Missing permissions are requested one at a time and the handler returns, so
                    // the user must tap sign in again after each grant. For example, with camera
                    // granted and location denied, location is requested with code 1 and nothing
                    // else runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(Login.this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Login.this, new String[]{PERMISSIONS[0]}, 0);
                            return;
                        }
                        if (ContextCompat.checkSelfPermission(Login.this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Login.this, new String[]{PERMISSIONS[1]}, 1);
                            return;
                        }
                        if (ContextCompat.checkSelfPermission(Login.this, PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Login.this, new String[]{PERMISSIONS[2]}, 2);
                            return;
                        }
                    }

                    try {

                        // Each key is optional; any one the returned object lacks becomes an empty
                        // string below.
                        JSONObject obj = deviceSpecs.getDetails(Login.this);
                        // A new tracker is created on every tap so the coordinates reflect the
                        // moment of sign-in rather than onCreate.
                        gps = new GPSTracker(Login.this);
                        if (obj.has("deviceid")) {
                            deviceid = obj.optString("deviceid");
                        } else {
                            deviceid = "";
                        }
                        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // getDeviceId throws SecurityException when phone-state permission is
                        // missing; the catch sends an empty IMEI instead of stopping the login.
                        try {
                            imei = tManager.getDeviceId();
                        } catch (SecurityException se) {
                            imei = "";
                        }

                        if (obj.has("devicename")) {
                            devicename = obj.optString("devicename");
                        } else {
                            devicename = "";
                        }
                        if (obj.has("mac")) {
                            mac = obj.optString("mac");
                        } else {
                            mac = "";
                        }
                        // The doubles from the tracker are sent as their decimal text.
                        latitude = String.valueOf(gps.getLatitude());
                        longitude = String.valueOf(gps.getLongitude());
                        if (obj.has("extras")) {
                            extras = obj.optString("extras");
                        } else {
                            extras = "";
                        }
                        System.out.println("-----deviceid: " + deviceid);
                        System.out.println("-----imei: " + imei);
                        System.out.println("-----devicename: " + devicename);
                        System.out.println("-----mac: " + mac);
                        System.out.println("-----latitude: " + latitude);
                        System.out.println("-----longitude: " + longitude);
                        System.out.println("-----extras: " + extras);

                        // Device details are gathered before this check, so they are collected
                        // even when the input fails validation.
                        userloginnumber = login_mobilenumber.getText().toString().trim();
                        // Checks run in order: empty number, number shorter than 10, empty MPIN,
                        // MPIN shorter than 4, and the first failure shows its alert. For example,
                        // "98765" has length 5 and gets alertValidMobNum. Only lengths are
                        // checked, not digits.
                        if (userloginnumber.length() == 0) {
                            utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                        } else if (userloginnumber.length() < 10) {
                            utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                        } else if (login_mpin.getText().toString().trim().length() == 0) {
                            utilsManager.showAlertDialog("", alertMPin, "", null, "", null, alertOk);
                        } else if (login_mpin.getText().toString().trim().length() < 4) {
                            utilsManager.showAlertDialog("", alertValidMPin, "", null, "", null, alertOk);
                        } else {
                            // Base64.DEFAULT appends a line break, so an MPIN of "1234" becomes
                            // "MTIzNA==" followed by a newline. getBytes uses the platform default
                            // charset.
                            bytes = Base64.encodeToString((login_mpin.getText().toString().trim()).getBytes(), Base64.DEFAULT);
                            new UserLogin().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                }
            }
        });

        // On Android 6 and later, this dialog must be confirmed with OK before all three
        // PERMISSIONS are requested together under REQ_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new AlertDialog.Builder(this)
                    .setMessage("By clicking on deny button, your permissions to access this app will be denied temporarily.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Login.this, PERMISSIONS, REQ_STATE);
                        }
                    }).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_STATE:
                // The first result is always labelled with PERMISSIONS[0]. That is camera in both
                // requests that use code 0, since PERMISSIONS lists camera first.
                permissionsResult(grantResults, PERMISSIONS[0], 0);
                // For the combined request with three results, indexes 1 and 2 each get their own
                // call, so location and storage are reported separately. For the camera-only
                // request the length is 1 and the loop does not run.
                for (int i = 1; i < grantResults.length && i < permissions.length; i++) {
                    permissionsResult(new int[]{grantResults[i]}, permissions[i], i);
                }
                break;
            case 1:
                permissionsResult(grantResults, PERMISSIONS[1], 1);
                break;
            case 2:
                permissionsResult(grantResults, PERMISSIONS[2], 2);
                break;

        }
    }

    /**
     * Handles a single permission outcome. If granted it only logs. If denied, it shows a retry
     * dialog or a settings dialog. If grantResults is empty, as when the request is interrupted,
     * it shows the "Not accepted" alert.
     */
    public void permissionsResult(int[] grantResults, final String permission, final int resultcode) {
        String str = "";
        Log.v("PERMISSION", "-----------------------" + resultcode + "--" + permission + "-----------------------");
        // Any resultcode other than 0, 1 or 2 leaves perName empty in the settings message.
        if (resultcode == 0) {
            str = "Camera";
        } else if (resultcode == 1) {
            str = "Location";
        } else if (resultcode == 2) {
            str = "Storage";
        }
        final String perName = str;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("PERMISSION", "-----Accepted--" + resultcode);
        } else if (grantResults.length > 0 && grantResults[0] == -1) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                new AlertDialog.Builder(this).setMessage("You need to accept--" + resultcode).setCancelable(false)
                        .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is repeated with the same code, so its answer
                                // returns to the same case in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(Login.this, new String[]{permission}, resultcode);
                            }
                        })
                        .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // This path is taken when the platform will no longer show the prompt, so the only
                // way to grant is the app details settings screen.
                new AlertDialog.Builder(this)
                        .setMessage("Please enable " + perName + " permission under 'Permissions'. Open setting and enabled?")
                        .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("PERMISSION", "-----Yes--" + resultcode);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Opens this app's own details page, built from the package name with the
                        // "package" scheme.
                        startActivityForResult(intent, 100);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("PERMISSION", "-----No--" + resultcode);
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            utilsManager.showAlertDialog("", "Not accepted--" + resultcode, "", null, "", null, alertOk);
        }
        Log.v("PERMISSION", "-----------------------" + resultcode + "--" + permission + "-----------------------");
    }

    /**
     * Shows an explanation dialog before asking only when the platform says a rationale is due;
     * otherwise it asks at once. Both paths use REQ_PHONE_STATE.
     */
    private void requestReadPhoneStatePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {

            new AlertDialog.Builder(this).setTitle("Permission Request")
                    .setMessage(" For successful working of App, please accept all Permission.").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Login.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE}, REQ_PHONE_STATE);
                        }
                    }).show();
        } else {
            // No rationale needed. Request the phone state permission directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQ_PHONE_STATE);
        }
    }

    /**
     * There is no default case, so for any other language value the hints and texts defined in the
     * layout stay as they are.
     */
    public void LoadLabels() {

        switch (lang) {
            case "తెలుగు":
                input_login_mobilenumber.setHint(getString(R.string.login_mobilenumber_telugu));
                input_login_mpin.setHint(getString(R.string.login_mpin_telugu));
                login_forgotpin.setText(R.string.login_forgotmpin_telugu);
                login_signin.setText(R.string.login_signin_telugu);
                login_register.setText(R.string.login_register_telugu);
                break;
            case "हिंदी":
                input_login_mobilenumber.setHint(getString(R.string.login_mobilenumber_hindi));
                input_login_mpin.setHint(getString(R.string.login_mpin_hindi));
                login_forgotpin.setText(R.string.login_forgotmpin_hindi);
                login_signin.setText(R.string.login_signin_hindi);
                login_register.setText(R.string.login_register_hindi);
                break;
        }
    }

    /**
     * The default branch covers an empty or unrecognised language, so every message used later is
     * filled with the English strings. alertTitleFailed and alertTitleMessage are not set here.
     */
    public void LoadAlerts() {

        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertMPin = getString(R.string.ent_mpin_telugu);
                alertValidMPin = getString(R.string.valid_mpin_telugu);
                alertWrongNumMPin = getString(R.string.wrong_num_mpin_telugu);
                alertUnable = getString(R.string.unable_login_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertOk = getString(R.string.ok_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertMPin = getString(R.string.ent_mpin_hindi);
                alertValidMPin = getString(R.string.valid_mpin_hindi);
                alertWrongNumMPin = getString(R.string.wrong_num_mpin_hindi);
                alertUnable = getString(R.string.unable_login_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertOk = getString(R.string.ok_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertMPin = getString(R.string.ent_mpin_english);
                alertValidMPin = getString(R.string.valid_mpin_english);
                alertWrongNumMPin = getString(R.string.wrong_num_mpin_english);
                alertUnable = getString(R.string.unable_login_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertOk = getString(R.string.ok_english);
                break;

        }
    }

    /**
     * Runs the login call off the UI thread. onPreExecute and onPostExecute run on the UI thread
     * around doInBackground. It takes no arguments and reads its inputs from the outer activity's
     * fields.
     */
    private class UserLogin extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays open until onPostExecute removes it, whatever the outcome.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building Parameters
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("imeiNo", imei));
                params.add(new BasicNameValuePair("deviceid", deviceid));
                params.add(new BasicNameValuePair("devicename", devicename));
                params.add(new BasicNameValuePair("macid", mac));
                params.add(new BasicNameValuePair("longitude", longitude));
                params.add(new BasicNameValuePair("latitude", latitude));
                params.add(new BasicNameValuePair("otherinfo", extras));
                params.add(new BasicNameValuePair("userloginnumber", userloginnumber));
                params.add(new BasicNameValuePair("usermpin", bytes));
                // The language id comes from the same preferences file and is sent as an empty
                // string if it was never saved.
                params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));

                JSONParser jsonParser = new JSONParser();
                // Any exception from the request is caught below and turned into a null result.
                JSONObject jobjResponse = jsonParser.makeHttpRequest("https://service.example/fenbeVanServicesA34/api/UserVerificationExt/UserLoginVerification", "post", params);
                return jobjResponse;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A null response means the request failed and shows alertUnable. A response with no
         * "status" or "message" key throws JSONException and shows alertWrongNumMPin.
         */
        @Override
        protected void onPostExecute(JSONObject jobjResponse) {
            utilsManager.removeProgressDialog();
            if (jobjResponse != null) {
                System.out.println("Resp: " + jobjResponse.toString());
                try {
                    // Only the exact status text "000" counts as success; any other status shows
                    // the server's own message.
                    if (jobjResponse.get("status").toString().equals("000")) {
                        toEdit = sh_Pref.edit();
                        // Saved in the "language" preferences file under this key, alongside the
                        // language settings.
                        toEdit.putString("userid_ixnobex_app", userloginnumber);
                        toEdit.apply();
                        Intent loginIntent = new Intent(Login.this, Home.class);
                        startActivity(loginIntent);
                        // Finishing removes the login screen, so Back from Home does not return
                        // here.
                        finish();
                    } else {
                        utilsManager.showAlertDialog(alertTitleMessage, jobjResponse.get("message").toString(), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog(alertTitleFailed, alertWrongNumMPin, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog(alertTitleFailed, alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
