/*
 * Collects a new mPIN twice, checks it, Base64-encodes it and posts it with the stored user number
 * and language id to a reset endpoint on a background task, then shows the server's message.
 * onCreate reads the saved language first because LoadAlerts and LoadLabels both switch on it to
 * fill the alert strings and screen text that the click handler and the task later read. The click
 * handler writes bytes before starting Resetmpin, whose doInBackground reads it. A reply with
 * status "000" pairs the alert's OK button with Home, and any other outcome shows an alert with no
 * target.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetMPIN extends MyBaseAppCompactActivity {

    ConnectivityManager conMgr;

    UtilsManager utilsManager = new UtilsManager(this);

    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    TextInputLayout input_new_mpin, input_confirm_new_mpin;
    EditText new_mpin, confirm_new_mpin;
    Button reset_mpin;
    TextView serv_title;
    ImageView arrowImage;

    /**
     * bytes holds the Base64 form of the new PIN; it is written on the UI thread just before the
     * task starts and read inside doInBackground.
     */
    String newPin, confirmNewPin, bytes;
    /**
     * These start empty and are filled by LoadAlerts according to the stored language.
     */
    String alertMPin = "", alertConfirmMPin = "", alertMatch = "", alertValidMPin = "";
    String progressDialogMessage = "", alertOk = "", alertUnable = "";

    // Language settings
    String lang, langid;
    SharedPreferences sh_Pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_mpin);

        getSupportBar(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The same preferences file supplies the UI language here and, inside the task, the user
        // login number and language id sent to the server.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);

        // A missing key yields "", which falls through to the default branches of both switches.
        lang = sh_Pref.getString("language", "");

        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        input_new_mpin = (TextInputLayout) findViewById(R.id.input_new_mpin);
        input_confirm_new_mpin = (TextInputLayout) findViewById(R.id.input_confirm_new_mpin);
        new_mpin = (EditText) findViewById(R.id.new_mpin);
        confirm_new_mpin = (EditText) findViewById(R.id.confirm_new_mpin);
        reset_mpin = (Button) findViewById(R.id.reset_mpin);

        // Runs after the findViewById calls because it sets text on those views; calling it
        // earlier would dereference null fields.
        LoadLabels();

        reset_mpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so surrounding spaces count toward neither the length
                // checks nor the match.
                newPin = new_mpin.getText().toString().trim();
                confirmNewPin = confirm_new_mpin.getText().toString().trim();

                // Checks run in order and only the first failure is shown; for example new "12"
                // with an empty confirmation shows alertValidMPin, not alertConfirmMPin. The code
                // enforces a minimum of 4 characters but no maximum and no digits-only rule.
                if (newPin.length() == 0) {
                    utilsManager.showAlertDialog("", alertMPin, "", null, "", null, alertOk);
                } else if (newPin.length() < 4) {
                    utilsManager.showAlertDialog("", alertValidMPin, "", null, "", null, alertOk);
                } else if (confirmNewPin.length() == 0) {
                    utilsManager.showAlertDialog("", alertConfirmMPin, "", null, "", null, alertOk);
                } else if (confirmNewPin.length() < 4) {
                    utilsManager.showAlertDialog("", alertValidMPin, "", null, "", null, alertOk);
                } else if (!newPin.equals(confirmNewPin)) {
                    utilsManager.showAlertDialog("", alertMatch, "", null, "", null, alertOk);
                } else {
                    // Base64.DEFAULT wraps lines and appends a newline, so "1234" is sent as
                    // "MTIzNA==\n"; getBytes uses the platform default charset.
                    bytes = Base64.encodeToString(new_mpin.getText().toString().trim().getBytes(), Base64.DEFAULT);
                    // A fresh task is created on each valid click because an AsyncTask instance
                    // can run only once.
                    new Resetmpin().execute();
                }
            }
        });
    }

    public void LoadLabels() {

        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                serv_title.setText(R.string.account_cp_telugu);
                input_new_mpin.setHint("\u0c15\u0c4a\u0c24\u0c4d\u0c24 \u0c2a\u0c3f\u0c28\u0c4d \u0c28\u0c2e\u0c4b\u0c26\u0c41 \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f");
                input_confirm_new_mpin.setHint("\u0c15\u0c4a\u0c24\u0c4d\u0c24 \u0c2a\u0c3f\u0c28\u0c4d \u0c2e\u0c33\u0c4d\u0c32\u0c40 \u0c28\u0c2e\u0c4b\u0c26\u0c41 \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f");
                reset_mpin.setText(R.string.update_telugu);
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                serv_title.setText(R.string.account_cp_hindi);
                input_new_mpin.setHint("\u0928\u092f\u093e \u092a\u093f\u0928 \u0926\u0930\u094d\u091c \u0915\u0930\u0947");
                input_confirm_new_mpin.setHint("\u0928\u092f\u093e \u092a\u093f\u0928 \u092b\u093f\u0930 \u0938\u0947 \u0926\u0930\u094d\u091c \u0915\u0930\u0947");
                reset_mpin.setText(R.string.update_hindi);
                break;
            // The default branch sets only the title; the hints and button text keep whatever the
            // layout defines.
            default:
                serv_title.setText("Reset mPIN");
                break;
        }

    }

    public void LoadAlerts() {

        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertMPin = getString(R.string.new_mpin_telugu);
                alertConfirmMPin = getString(R.string.confirm_new_mpin_telugu);
                alertMatch = getString(R.string.mpin_match_telugu);
                alertValidMPin = getString(R.string.valid_mpin_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                alertMPin = getString(R.string.new_mpin_hindi);
                alertConfirmMPin = getString(R.string.confirm_new_mpin_hindi);
                alertMatch = getString(R.string.mpin_match_hindi);
                alertValidMPin = getString(R.string.valid_mpin_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                break;
            default:
                alertMPin = getString(R.string.new_mpin_english);
                alertConfirmMPin = getString(R.string.confirm_new_mpin_english);
                alertMatch = getString(R.string.mpin_match_english);
                alertValidMPin = getString(R.string.valid_mpin_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                break;
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs off it, so
     * only doInBackground performs the network call.
     */
    private class Resetmpin extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Missing preference keys are sent as empty strings rather than omitted.
            nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app","")));
            nameValuePairs.add(new BasicNameValuePair("usermpin", bytes));
            nameValuePairs.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid","")));

            JSONParser jsonParser = new JSONParser();

            // The parser's result is passed straight to onPostExecute, where null is handled as a
            // failed request.
            return jsonParser.makeHttpRequest("https://billpay-service.example/fenbeVanServicesA34/api/UserForgotOrResetMpin/UserMpinReset", "post", nameValuePairs);
        }

        @Override
        protected void onPostExecute(JSONObject resp) {

            // The progress dialog is dismissed before any alert so that the two never overlap.
            utilsManager.removeProgressDialog();

            if (resp != null) {

                System.out.println("-----Resp: " + resp.toString());

                try {
                    // Status is compared as text, so a numeric 0 would become "0" and be treated
                    // as a failure.
                    if (resp.get("status").toString().equals("000"))
                    {
                        // On success the OK label is passed with Home.class as the first button's
                        // target, whereas every other alert in this class passes it as the last
                        // argument with no target.
                        utilsManager.showAlertDialog("", resp.getString("message"), alertOk, Home.class, "", null, "");

                    } else {

                        utilsManager.showAlertDialog("", resp.get("message").toString(), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                // A null response gets the same generic alert as malformed JSON.
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

        }
    }
}
