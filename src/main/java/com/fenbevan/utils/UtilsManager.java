/*
 * Bundles UI and input helpers around one Context: permission requests, custom-layout alert
 * dialogs, a single tracked progress dialog, connectivity checks, reference numbers, amount
 * rounding and arithmetic, and text validators. It extends Activity, but it is built through a
 * constructor taking a Context, and its instance methods build dialogs and look up services and
 * resources through that context. Several helpers cast that context to Activity so they can finish
 * it. The shared state is the one progressDialog field, managed by the show/remove pair, and the
 * four alert strings. LoadAlerts fills those strings from the saved language before
 * mobileNumberValidation shows its dialogs.
 */
package com.fenbevan.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.main.Home;
import com.ixnobex.main.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilsManager extends Activity {

    /**
     * Host for every dialog, inflater, system service and string lookup; methods that finish an
     * activity need it to be an Activity.
     */
    Context context;
    /**
     * The only progress dialog this helper tracks; null when none is showing.
     */
    ProgressDialog progressDialog;
    /**
     * Localized texts for the mobile-number dialogs; they stay empty until LoadAlerts runs.
     */
    String alertOk = "", alertMobNum = "", alertValidMobNum = "", alertValidMobNum1 = "";

    public UtilsManager(Context context) {
        this.context = context;
    }

    /**
     * Request code passed with the permission request; the activity's permission-result callback
     * receives it to recognise this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Below Android M it returns true at once, because permissions are granted at install. From M
     * on it returns true only if READ_EXTERNAL_STORAGE is already granted. Otherwise it starts an
     * asynchronous request for seven permissions and returns false immediately, so the caller
     * learns the outcome later through the request-code callback. The context must be an Activity,
     * because it is cast for the rationale check and the request.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(final Context context) {
        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // When the platform says a rationale is due, the request is made only after the
                // user taps the dialog's yes button. Cancelling the dialog requests nothing, and
                // the method has already returned false.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(((Activity) context),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                                            , Manifest.permission.CAMERA
                                            , Manifest.permission.ACCESS_FINE_LOCATION
                                            , Manifest.permission.SEND_SMS
                                            , Manifest.permission.CALL_PHONE
                                            , Manifest.permission.READ_CONTACTS
                                            , Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = builder.create();

                    alert.show();

                } else {

                    ActivityCompat.requestPermissions(((Activity) context),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                                    , Manifest.permission.CAMERA
                                    , Manifest.permission.ACCESS_FINE_LOCATION
                                    , Manifest.permission.SEND_SMS
                                    , Manifest.permission.CALL_PHONE
                                    , Manifest.permission.READ_CONTACTS
                                    , Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    /**
     * Builds a non-cancelable dialog on the custom_dialog1 layout, so only a button can close it.
     * Each button is added only when its label is non-empty, and a null label throws on equals.
     * The Class arguments choose where a button goes: null just dismisses, otherwise that activity
     * is started.
     */
    public void showAlertDialog(String header, String msg, final String buttonP, final Class p, final String buttonN, final Class n, String buttonNu) {
        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.custom_dialog1, null);
        TextView txtmsg = (TextView) dialoglayout.findViewById(R.id.txt_message);
        txtmsg.setText(msg);

        adb.setView(dialoglayout);
        adb.setCancelable(false);
        if (!buttonP.equals("")) {
            adb.setPositiveButton(buttonP, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Positive with a target starts it with CLEAR_TOP, which drops activities
                    // above an existing instance, and then finishes the host activity.
                    if (p == null) {
                        dialog.dismiss();
                    } else {
                        Intent intent = new Intent(context, p);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).finish();

                    }
                }
            });
        } else if (buttonP.equalsIgnoreCase("exit")) {
            adb.setPositiveButton(buttonP, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(context, p);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    finish();

                }
            });
        }
        if (!buttonN.equals("")) {
            adb.setNegativeButton(buttonN, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // Unlike the positive button, a negative target is started without finishing
                    // the host.
                    if (n == null) {
                        dialog.dismiss();
                    } else {
                        Intent intent = new Intent(context, n);
                        context.startActivity(intent);
                    }
                }
            });
        }
        // The builder keeps only the last negative button set, so with the label "Rate Now" this
        // listener replaces the generic one added just above.
        if (buttonN.equals("Rate Now")) {
            adb.setNegativeButton(buttonN, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    Intent Email = new Intent(Intent.ACTION_VIEW);
                    Email.setData(Uri.parse("market://details?id=com.ixnobex.main"));

                    // Home is started first with CLEAR_TOP, and then the Play Store page is opened
                    // on top of it.
                    Intent intent_logout = new Intent(context, Home.class);
                    intent_logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent_logout);

                    // Devices without an app for market: links throw here; the user gets a toast
                    // and stays on Home.
                    try {
                        context.startActivity(Email);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Play store is not available.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
        if (!buttonNu.equals("")) {
            adb.setNeutralButton(buttonNu, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
        }
        android.app.AlertDialog alert = adb.create();
        adb.show();

    }

    /**
     * Same layout and non-cancelable behaviour, but the single button finishes act, which can
     * differ from the context the dialog is shown in.
     */
    public void showAlertDialogFinish(final Activity act, String msg, String btntxt) {
        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.custom_dialog1, null);
        TextView txtmsg = (TextView) dialoglayout.findViewById(R.id.txt_message);
        txtmsg.setText(msg);
        adb.setView(dialoglayout);
        adb.setCancelable(false);
        adb.setPositiveButton(btntxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                act.finish();
            }
        });

        android.app.AlertDialog alert = adb.create();
        adb.show();

    }

    /**
     * Single-button informational dialog; the button only dismisses it.
     */
    public void showAlertDialog(Activity act, String msg, String btntxt) {
        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.custom_dialog1, null);
        TextView txtmsg = (TextView) dialoglayout.findViewById(R.id.txt_message);
        txtmsg.setText(msg);
        adb.setView(dialoglayout);
        adb.setCancelable(false);
        adb.setPositiveButton(btntxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        android.app.AlertDialog alert = adb.create();
        adb.show();

    }

    //progress dialog Start
    public ProgressDialog showProgressDialog(String title, String message) {

        // Keeps at most one tracked dialog: a visible one is dismissed before it is replaced. The
        // dialog is non-cancelable, so it stays until removeProgressDialog runs or the returned
        // instance is dismissed.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        this.progressDialog = new ProgressDialog(context, R.style.CustomProgressDialog);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setTitle(title);
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
        return this.progressDialog;
    }

    //remove progressdialog Start
    public void removeProgressDialog() {
        // Does nothing when no dialog is showing, so calling it twice is harmless.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Returns true only when an active network exists and reports both available and connected.
     * Each getActiveNetworkInfo call queries the manager again.
     */
    public boolean isConnected(ConnectivityManager connectivityManager) {
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable()
                || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    //To Check Internet is available or not
    public boolean isConnectedToInternet() {
        // Same three-part test as isConnected, using the context's own ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()
                || !cm.getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Yields "MM" followed by 12 digits, two each for year, month, day, hour (0-23), minute and
     * second in the default time zone. Two calls within the same second therefore return equal
     * values.
     */
    public String generateRefNo() {
        String format = "yyMMddHHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        @SuppressLint("DefaultLocale") String data = "MM" + simpleDateFormat.format(new Date());

        return data;
    }

    /**
     * Float.toString gives the short decimal form, for example "12.341", rather than the float's
     * binary expansion. Rounding mode 2 is ROUND_CEILING, which always rounds toward positive
     * infinity: 12.341 becomes 12.35 and -12.349 becomes -12.34. A null amount throws when it is
     * unboxed.
     */
    public Float amountRoundOff(Float amount) {
        Float amt = null;
        BigDecimal bigDecimal = new BigDecimal(Float.toString(amount));
        bigDecimal = bigDecimal.setScale(2, 2);
        amt = Float.parseFloat(bigDecimal + "");
        return amt;
    }

    public void finishActivity(String msg, String btnText) {

        // Uses the platform default dialog layout rather than custom_dialog1. It is
        // non-cancelable, and its button finishes the context, which must be an Activity.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ((Activity) context).finish();
                    }
                });
        android.app.AlertDialog alert1 = builder.create();
        alert1.show();

    }

    //String contains numbers
    public boolean containsNumber(String value) {
        // matches needs the whole string to fit, so the leading and trailing .* let a digit appear
        // anywhere: "ab3" gives true, while "" and "abc" give false.
        boolean isNumber = value.matches(".*\\d+.*");
        return isNumber;
    }


    //Check name is String or Not without Space
    public boolean nameValidation(String value) {
        // Because of *, an empty string passes. Only ASCII letters are accepted, so "José" fails.
        return value.matches("[a-zA-Z]*");
    }

    public boolean nameValidationWithSpace(String value) {
        // Only the plain space character is added; tabs and other whitespace fail.
        return value.matches("[a-zA-Z ]*");
    }

    public boolean nameValidationWithNumber(String value) {
        return value.matches("[a-zA-Z0-9]*");
    }

    public boolean nameValidationWithNumAndSpace(String value) {
        return value.matches("[a-zA-Z0-9 ]*");
    }

    /** The amount as a number; one that isn't a number (such as ".") counts as 0, below every minimum. */
    public float parseAmount(String value) {
        // parseFloat trims surrounding whitespace and also accepts forms such as "1e3" and "NaN",
        // which are returned unchanged. A null value throws NullPointerException, which is not
        // caught here.
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The total with the amount added exactly, kept as a float: 100.1 and "2.20" give 102.3, not 102.299995. */
    public float addAmount(float total, String amount) {
        // The amount is trimmed first. Text that is not a plain decimal, such as "." or "abc",
        // makes BigDecimal throw NumberFormatException, unlike parseAmount. The float conversion
        // happens only once, at the end.
        return new BigDecimal(Float.toString(total)).add(new BigDecimal(amount.trim())).floatValue();
    }

    //email validation
    public boolean emailValidation(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        if (email.matches(EMAIL_PATTERN)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean mobileNumberValidation(String mob) {
        // The texts must be loaded first, or the dialogs below would show empty strings.
        LoadAlerts();
        // Each rejection shows a dialog whose only button is the neutral one, labelled alertOk.
        // Only the length minimum and the first character are checked, so later characters and
        // extra length are not examined.
        if (mob.length() == 0) {
            showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
            return false;
        } else if (mob.length() < 10) {
            showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
            return false;
        } else if (mob.startsWith("6") || mob.startsWith("7") || mob.startsWith("8") || mob.startsWith("9")) {
            return true;
        } else {
            showAlertDialog("", alertValidMobNum1, "", null, "", null, alertOk);
            return false;
        }
    }

    public void LoadAlerts() {
        // Reads key "language" from the private "language" preferences. Only an exact match on the
        // stored Telugu or Hindi name selects those texts; any other value, including a missing
        // key, falls back to English.
        switch (context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", "")) {
            case "తెలుగు":
                alertOk = context.getString(R.string.ok_telugu);
                alertMobNum = context.getString(R.string.ent_mobno_telugu);
                alertValidMobNum = context.getString(R.string.valid_no_telugu);
                alertValidMobNum1 = context.getString(R.string.valid_mob_no_telugu);
                break;
            case "हिंदी":
                alertOk = context.getString(R.string.ok_hindi);
                alertMobNum = context.getString(R.string.ent_mobno_hindi);
                alertValidMobNum = context.getString(R.string.valid_no_hindi);
                alertValidMobNum1 = context.getString(R.string.valid_mob_no_hindi);
                break;
            default:
                alertOk = context.getString(R.string.ok_english);
                alertMobNum = context.getString(R.string.ent_mobno_english);
                alertValidMobNum = context.getString(R.string.valid_no_english);
                alertValidMobNum1 = context.getString(R.string.valid_mob_no_english);
        }
    }

}
