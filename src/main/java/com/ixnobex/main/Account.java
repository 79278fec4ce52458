/*
 * Runs the account screen. It shows the stored mobile number, fetches the profile name and email
 * from the server, and links to transaction history, MPIN reset, profile editing, language choice
 * and sign-out. GetProfile fills profileObj with the last fetched profile JSON, and the
 * edit-profile click forwards that to EditProfile. Signing out clears only the stored user id and
 * starts Login in a new, cleared task.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Account extends MyBaseAppCompactActivity {
    LinearLayout account_transactionhistory, account_editprofile, account_changelang, account_changempin, account_signout;
    TextView account_transactionhistorytext, account_editprofiletext, account_changempintext, account_signout_text, account_changelangtext;
    ImageView arrowImage;
    TextView serv_title, account_username, account_email, account_mob_num;
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * profileObj starts as "{}" so EditProfile always gets valid JSON. That holds if the row is
     * tapped before GetProfile finishes or after it fails.
     */
    String profileObj = "{}", lang, alertNoInternet = "", alertOk = "", alertUnable = "", alertComingSoon = "",
            alertLogout = "", progressDialogMessage = "", alertYes = "", alertNo = "", openFolder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        getSupportBar(Account.this);
        // The fullscreen flag hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This "language" preferences file also holds the logged-in mobile number under
        // "userid_ixnobex_app". Other screens read and write that same key.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);

        account_transactionhistory = (LinearLayout) findViewById(R.id.account_transactionhistory);
        account_editprofile = (LinearLayout) findViewById(R.id.account_editprofile);
        account_changempin = (LinearLayout) findViewById(R.id.account_changempin);
        account_changelang = (LinearLayout) findViewById(R.id.account_changelang);

        account_transactionhistorytext = (TextView) findViewById(R.id.account_transactionhistorytext);
        account_editprofiletext = (TextView) findViewById(R.id.account_editprofiletext);
        account_changempintext = (TextView) findViewById(R.id.account_changempintext);

        account_signout = (LinearLayout) findViewById(R.id.account_signout);
        account_signout_text = (TextView) findViewById(R.id.account_signout_text);
        account_email = (TextView) findViewById(R.id.account_email);
        account_username = (TextView) findViewById(R.id.account_username);
        account_mob_num = (TextView) findViewById(R.id.account_mob_num);
        account_changelangtext = (TextView) findViewById(R.id.account_changelangtext);
        // The mobile number comes from local preferences, not from the profile response, so it
        // shows even if the fetch fails.
        account_mob_num.setText(sh_Pref.getString("userid_ixnobex_app", ""));

        account_transactionhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, TransactionHistory.class));
            }
        });

        account_changempin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, ResetMPIN.class));
            }
        });
        account_editprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Account.this, EditProfile.class);
                // Passes whatever profileObj holds at tap time: the fetched profile, or "{}" if
                // none has arrived yet.
                in.putExtra("profileObj", profileObj);
                startActivity(in);
            }
        });

        account_changelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Account.this, ChooseLanguage.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above ChooseLanguage when it is
                // already in the task, instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        account_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Account.this);
                builder.setMessage(alertLogout);
                builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the user id is cleared. The language choice and other keys in the
                        // same file stay, so Login still shows the chosen language.
                        toEdit = sh_Pref.edit();
                        toEdit.putString("userid_ixnobex_app", "");
                        toEdit.apply();
                        Intent intent = new Intent(Account.this, Login.class);
                        // NEW_TASK with CLEAR_TASK removes every existing activity, this one
                        // included, so Back from Login cannot return to the signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                // This listener does nothing, so the button just dismisses the dialog and the user
                // stays signed in.
                builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
                builder.show();
            }
        });

        // LoadLabels must run after the views are looked up, because it sets their text.
        // GetProfile starts last and relies on progressDialogMessage, which LoadAlerts filled
        // earlier.
        LoadLabels();
        new GetProfile().execute();
    }

    /**
     * The English default sets only the title. The row labels keep the text from the layout.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                serv_title.setText(R.string.home_account_telugu);
                account_transactionhistorytext.setText(R.string.trans_history_telugu);
                account_editprofiletext.setText(R.string.account_ep_telugu);
                account_changempintext.setText(R.string.account_cp_telugu);
                account_changelangtext.setText(R.string.change_lang_telugu);
                account_signout_text.setText(R.string.account_so_telugu);
                break;
            case "हिंदी":
                serv_title.setText(R.string.home_account_hindi);
                account_transactionhistorytext.setText(R.string.trans_history_hindi);
                account_editprofiletext.setText(R.string.account_ep_hindi);
                account_changempintext.setText(R.string.account_cp_hindi);
                account_changelangtext.setText(R.string.change_lang_hindi);
                account_signout_text.setText(R.string.account_so_hindi);
                break;
            default:
                serv_title.setText("My Account");
                break;
        }
    }

    /**
     * Same language matching as LoadLabels: the two native-script names pick Telugu or Hindi, and
     * anything else, including an empty string, gives English.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                alertComingSoon = getString(R.string.coming_soon_telugu);
                alertLogout = getString(R.string.logout_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                openFolder = "\u0c2e\u0c40\u0c30\u0c41 'MeeSevaPDF' \u0c2b\u0c4b\u0c32\u0c4d\u0c21\u0c30\u0c4d \u0c13\u0c2a\u0c46\u0c28\u0c4d \u0c1a\u0c47\u0c2f\u0c32\u0c28\u0c41\u0c15\u0c41\u0c02\u0c1f\u0c41\u0c28\u0c4d\u0c28\u0c3e\u0c30\u0c3e?";
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                alertComingSoon = getString(R.string.coming_soon_hindi);
                alertLogout = getString(R.string.logout_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                openFolder = "\u0915\u094d\u092f\u093e \u0906\u092a 'IxnoBexPDF' \u092b\u093c\u094b\u0932\u094d\u0921\u0930 \u0916\u094b\u0932\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948\u0902?";
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                alertComingSoon = getString(R.string.coming_soon_english);
                alertLogout = getString(R.string.logout_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                openFolder = "You can browse your files in 'IxnoBexPDF' Folder in your phone. Do you want to open it?";
                break;
        }
    }

    private class GetProfile extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... teluguId) {
            // The lookup is keyed by the stored mobile number alone. Every other field is sent as
            // an empty string.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("firstName", ""));
            params.add(new BasicNameValuePair("lastName", ""));
            params.add(new BasicNameValuePair("emailId", ""));
            params.add(new BasicNameValuePair("mobileNumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("countrycode", ""));
            params.add(new BasicNameValuePair("languageId", ""));
            final JSONParser jsonParser = new JSONParser();
            return jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/UserProfile/UserProfile", "post", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The progress dialog is removed before parsing, so it goes away on every outcome.
            utilsManager.removeProgressDialog();
            if (json != null) {
                try {
                    // If "UserEmail" is missing after "UserFirstName" was read, the name is
                    // already shown but profileObj is not updated. It is replaced only when both
                    // keys parse.
                    account_username.setText(json.getString("UserFirstName").trim());
                    account_email.setText(json.getString("UserEmail").trim());
                    profileObj = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // No target activity is given, so after the alert the user stays on the
                    // account screen with the layout's default texts.
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
