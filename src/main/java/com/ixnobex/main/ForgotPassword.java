/*
 * Lets a user request an MPIN reset by entering a mobile number. onCreate reads the saved
 * language, fills the alert strings and screen labels for Telugu, Hindi or English, and wires the
 * send and cancel buttons. Send checks the number's length and starts ForgotPswd, which posts the
 * number and the stored language id to the reset service in the background. The server's message
 * is then shown, and on status "000" confirming it returns to Login. The mobNum field is shared
 * state: the click handler sets it before the task reads it.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends MyBaseAppCompactActivity {
    /**
     * Built when the activity is constructed and used for every alert and progress dialog on this
     * screen.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    TextInputLayout input_forgot_mpin;
    EditText forgot_mpin;
    /**
     * These hold empty strings until LoadAlerts fills them, so LoadAlerts must run before any
     * dialog is shown.
     */
    String mobNum = "",alertNoInternet = "", alertMobNum = "", alertValidMobNum = "",alertOk="",alertUnable="";
    SharedPreferences sh_Pref;
    String lang,progressDialogMessage="";
    TextView forgot_forgotpin, forgot_entermobilenumber;
    Button forgot_sendmpin, forgot_cancel;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // This private preferences file holds both the "language" name used for the switches and
        // the "langid" value sent to the server.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // The language must be read before LoadAlerts and LoadLabels, which both switch on it. An
        // empty value selects the English alerts.
        lang = sh_Pref.getString("language", "");
        LoadAlerts();
        // The views must be looked up before LoadLabels, which writes their labels.
        input_forgot_mpin = (TextInputLayout) findViewById(R.id.input_forgot_mpin);
        forgot_mpin = (EditText) findViewById(R.id.forgot_mpin);
        forgot_forgotpin = (TextView) findViewById(R.id.forgot_forgotpin);
        forgot_entermobilenumber = (TextView) findViewById(R.id.forgot_entermobilenumber);
        forgot_sendmpin = (Button) findViewById(R.id.forgot_sendmpin);
        forgot_cancel = (Button) findViewById(R.id.forgot_cancel);
        //load Labels of layout according to locale
        LoadLabels();

        forgot_sendmpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is the only check here. An empty entry shows alertMobNum, "98765" (5
                // characters) shows alertValidMobNum, and any entry of 10 or more characters
                // starts the request.
                mobNum = forgot_mpin.getText().toString().trim();
                if (mobNum.length() == 0) {
                    utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                } else if (mobNum.length() < 10) {
                    utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                } else {
                    // A fresh task is created on each valid click, because an AsyncTask instance
                    // can be executed only once.
                    new ForgotPswd().execute();
                }
            }
        });

        forgot_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen started it, without contacting
                // the server.
                finish();
            }
        });
    }

    //load Labels of layout according to locale
    public void LoadLabels() {
        {

            // No default case exists, so for English or an unknown value no label is changed and
            // the text from the layout stays.
            switch (lang) {
                case "తెలుగు":

                    input_forgot_mpin.setHint(getString(R.string.login_mobilenumber_telugu));
                    forgot_forgotpin.setText(R.string.forgot_forgotpin_telugu);
                    forgot_entermobilenumber.setText(R.string.forgot_entermobilenumber_telugu);
                    forgot_sendmpin.setText(R.string.forgot_sendmpin_telugu);
                    forgot_cancel.setText(R.string.forgot_cancel_telugu);

                    break;
                case "हिंदी":

                    input_forgot_mpin.setHint(getString(R.string.login_mobilenumber_hindi));
                    forgot_forgotpin.setText(R.string.forgot_forgotpin_hindi);
                    forgot_entermobilenumber.setText(R.string.forgot_entermobilenumber_hindi);
                    forgot_sendmpin.setText(R.string.forgot_sendmpin_hindi);
                    forgot_cancel.setText(R.string.forgot_cancel_hindi);
                    break;
            }
        }
    }
    //load alerts of app in languages
    public void LoadAlerts() {
        // The default branch covers the empty value and any language not matched above, so every
        // alert string always gets a value.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable=getString(R.string.unable_mpin_telugu);
                progressDialogMessage=getString(R.string.please_wait_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable=getString(R.string.unable_mpin_hindi);
                progressDialogMessage=getString(R.string.please_wait_hindi);

                break;
            default:
                //English
                alertNoInternet = getString(R.string.int_conn_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertOk = getString(R.string.ok_english);
                alertUnable=getString(R.string.unable_mpin_english);
                progressDialogMessage=getString(R.string.please_wait_english);

                break;
        }
    }

    /**
     * The request runs on a background thread, while the progress dialog and the result dialogs
     * are handled on the UI thread.
     */
    private  class ForgotPswd extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed at the start of onPostExecute, whether or not a
            // response arrived.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        /**
         * The varargs are not read; the number comes from mobNum and the language id from sh_Pref
         * in the enclosing activity. The MPIN parameter is sent empty.
         */
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userloginnumber", mobNum));
            params.add(new BasicNameValuePair("usermpin", ""));
            params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            JSONParser jsonParser = new JSONParser();
            // A null result is not handled here but passed on to onPostExecute, which treats it as
            // a failed request.
            JSONObject json = jsonParser.makeHttpRequest("https://service-host.example/fenbeVanServicesA34/api/UserForgotOrResetMpin/UserMpinReset", "post", params);
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            utilsManager.removeProgressDialog();

            // A null response, for example after a failed request, falls to the final else and
            // shows alertUnable.
            if (json != null) {
                System.out.println("------Resp: " + json.toString());
                try {
                    // The status is compared as text, so a numeric status of 0 gives "0" and takes
                    // the else branch. A missing "status" or "message" key throws JSONException
                    // and shows alertUnable.
                    if (json.get("status").toString().equals("000")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPassword.this);
                        builder.setTitle("");
                        builder.setMessage(json.get("message").toString());
                        builder.setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ForgotPassword.this, Login.class);
                                // With CLEAR_TOP, if Login is already in the task's back stack,
                                // the activities above it are removed instead of a second Login
                                // being stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.create();
                        builder.show();
                    } else {
                        // Any status other than "000" shows the server's own message, and the user
                        // stays on this screen to try again.
                        utilsManager.showAlertDialog("", json.get("message").toString(), "", null, "", null, alertOk);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
