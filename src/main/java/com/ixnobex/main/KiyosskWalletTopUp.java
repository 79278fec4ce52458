/*
 * Runs a screen where the user enters an account ID, views that account's details and then tops up
 * its wallet by a chosen amount. The details button runs GetDetails, which posts the ID and the
 * intent's service id; on a success code with a non-empty RequestID it keeps the response in
 * jsonObject and shows the details panel. Submit checks the amount and runs SaveReqAndPay, which
 * posts to whatever endpoint methodName names; in request mode a success starts PayWithPayU.
 * onActivityResult, on request code 1001, either switches to response mode and posts again, or
 * resets and reloads the details. The fields kiyosskId, amount, responseId, pgStatus and
 * methodName are state shared by the click handlers, both tasks and the result callback, so the
 * order in which they are set matters.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.Utils;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class KiyosskWalletTopUp extends MyBaseAppCompactActivity {

    TextView wallet_balance_label, wallet_balance_value, mobile_number_label, mobile_number_value, email_label, email_value, user_name_label, user_name_value, note_txt, user_details_txt;
    Button btn_details, btn_submit;
    ImageView arrowImage;
    /**
     * Last successful details response. SaveReqAndPay reads UserID and RequestID from it, so a
     * details lookup has to succeed before submit can build its request.
     */
    JSONObject jsonObject;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Localized dialog texts. They stay empty until LoadAlerts fills them for the stored language.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertCancel = "", alertFailure = "", alertRetLogin = "", alertRate = "", alertYes = "", alertNo = "";
    /**
     * pgStatus and methodName change together: "false" with the Request endpoint is the request
     * phase, and "true" with the Response endpoint confirms a payment. Each reset sets responseId,
     * pgStatus and methodName back at once, so the next submit starts a fresh request.
     */
    String alertId = "", alertValidId = "", alertAmount = "", alertValidAmount = "", kiyosskId = "", amount = "", responseId = "", pgStatus= "false", methodName = "Kyossk/PGKiyosskWalletRequest";
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    TextInputLayout input_edt_id, input_edt_amount;
    EditText edt_id, edt_amount;
    LinearLayout ll_user_details;
    /**
     * lang holds the language name stored in the "language" preferences, matched literally in
     * LoadLabels and LoadAlerts.
     */
    String lang, langid;
    TextView serv_title;

    ConnectivityManager conMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiyossk_wallet_topup);
        getSupportBar(KiyosskWalletTopUp.this);

        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A missing "language" key yields "", which falls to the default branches, so texts come
        // out in English.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before any click can happen, because every validation and network dialog uses
        // the strings it sets.
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra of the launching intent.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_edt_id = (TextInputLayout) findViewById(R.id.input_edt_id);
        input_edt_amount = (TextInputLayout) findViewById(R.id.input_edt_amount);

        edt_id = (EditText) findViewById(R.id.edt_id);
        edt_amount = (EditText) findViewById(R.id.edt_amount);

        ll_user_details = (LinearLayout) findViewById(R.id.ll_user_details);
        user_details_txt = (TextView) findViewById(R.id.user_details_txt);
        user_name_label = (TextView) findViewById(R.id.user_name_label);
        wallet_balance_label = (TextView) findViewById(R.id.wallet_balance_label);
        mobile_number_label = (TextView) findViewById(R.id.mobile_number_label);
        email_label = (TextView) findViewById(R.id.email_label);
        note_txt = (TextView) findViewById(R.id.note_txt);

        user_name_value = (TextView) findViewById(R.id.user_name_value);
        wallet_balance_value = (TextView) findViewById(R.id.wallet_balance_value);
        mobile_number_value = (TextView) findViewById(R.id.mobile_number_value);
        email_value = (TextView) findViewById(R.id.email_value);
        btn_details = (Button) findViewById(R.id.btn_details);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // The panel stays hidden until GetDetails returns a valid record.
        ll_user_details.setVisibility(View.GONE);

        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so "  12345 " becomes "12345"; its length is 5, which
                // is below 7, so the invalid-ID alert shows and no lookup runs.
                kiyosskId = edt_id.getText().toString().trim();
                if (kiyosskId.length() == 0) {
                    utilsManager.showAlertDialog("", alertId, "", null, "", null, alertOk);
                } else if (kiyosskId.length() < 7) {
                    utilsManager.showAlertDialog("", alertValidId, "", null, "", null, alertOk);
                } else {
                    // Only IDs of seven or more characters reach the server.
                    new GetDetails().execute();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The accepted range is inclusive: 500 and 200000 pass, while 499 or 200001 show
                // alertValidAmount.
                amount = edt_amount.getText().toString().trim();
                if (amount.length() == 0) {
                    utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                } else if (Integer.parseInt(amount) < 500 || Integer.parseInt(amount) > 200000) {
                    utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                } else {
                    new SaveReqAndPay().execute();
                }
            }
        });

        // Runs after every view is bound, since it writes hints and texts into them.
        LoadLabels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled; other request codes are ignored.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // On success the payment id from the "paymentId" extra and the switch to the
                // Response endpoint are set before the task starts, so the repost sends IsActive
                // "true" with that ResponseID.
                responseId = data.getStringExtra("paymentId");
                pgStatus = "true";
                methodName = "Kyossk/PGKiyosskWalletResponse";
                new SaveReqAndPay().execute();
                // Returning here skips the reset below, which would otherwise put the phase back
                // to request.
                return;
            } else if (resultCode == Activity.RESULT_CANCELED) {

                utilsManager.showAlertDialog("", alertCancel, "", null, "", null, alertOk);
            } else if (resultCode == 8) {

                utilsManager.showAlertDialog("", alertRetLogin, "", null, "", null, alertOk);
            } else if (resultCode == 90) {

                utilsManager.showAlertDialog("", alertFailure, "", null, "", null, alertOk);
            }
            // Reached for every result except OK. A code not listed above resets silently, with no
            // dialog. GetDetails then looks up the same kiyosskId again to refresh the shown
            // balance.
            ll_user_details.setVisibility(View.GONE);
            edt_amount.setText("");
            responseId = "";
            amount = "";
            pgStatus = "false";
            methodName = "Kyossk/PGKiyosskWalletRequest";
            new GetDetails().execute();
        }
    }

    public void LoadLabels() {
        // Only the exact Telugu and Hindi names switch texts. Any other value keeps the layout's
        // own texts and sets just the English note.
        switch (lang) {
            case "తెలుగు":
                input_edt_id.setHint(getString(R.string.kiyossk_id_telugu));
                input_edt_amount.setHint(getString(R.string.mob_serv_amount_telugu));
                btn_details.setText(R.string.get_det_telugu);
                btn_submit.setText(R.string.submit_telugu);
                user_details_txt.setText(R.string.details_label_telugu);
                user_name_label.setText(R.string.name_telugu);
                wallet_balance_label.setText(R.string.walletbalance_telugu);
                mobile_number_label.setText(R.string.mobile_number_label_telugu);
                email_label.setText(R.string.email_label_telugu);
                note_txt.setText(R.string.kiyossk_note_telugu);
                break;
            case "हिंदी":
                input_edt_id.setHint(getString(R.string.kiyossk_id_hindi));
                input_edt_amount.setHint(getString(R.string.mob_serv_amount_hindi));
                btn_details.setText(R.string.get_det_hindi);
                btn_submit.setText(R.string.submit_hindi);
                user_details_txt.setText(R.string.details_label_hindi);
                user_name_label.setText(R.string.name_hindi);
                wallet_balance_label.setText(R.string.walletbalance_hindi);
                mobile_number_label.setText(R.string.mobile_number_label_hindi);
                email_label.setText(R.string.email_label_hindi);
                note_txt.setText(R.string.kiyossk_note_hindi);
                break;
            default:
                note_txt.setText(R.string.kiyossk_note_english);
                break;
        }
    }

    public void LoadAlerts() {
        // Every branch assigns the same fifteen strings, so no alert field is left empty after
        // this runs.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertCancel = getString(R.string.war_cancelled_telugu);
                alertFailure = getString(R.string.war_failure_telugu);
                alertRetLogin = getString(R.string.war_without_login_telugu);
                alertRate = getString(R.string.rate_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);

                alertId = getString(R.string.war_kiyossk_id_telugu);
                alertValidId = getString(R.string.valid_kiyossk_id_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertValidAmount = getString(R.string.valid_kiyossk_amount_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertCancel = getString(R.string.war_cancelled_hindi);
                alertFailure = getString(R.string.war_failure_hindi);
                alertRetLogin = getString(R.string.war_without_login_hindi);
                alertRate = getString(R.string.rate_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);

                alertId = getString(R.string.war_kiyossk_id_hindi);
                alertValidId = getString(R.string.valid_kiyossk_id_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertValidAmount = getString(R.string.valid_kiyossk_amount_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertCancel = getString(R.string.war_cancelled_english);
                alertFailure = getString(R.string.war_failure_english);
                alertRetLogin = getString(R.string.war_without_login_english);
                alertRate = getString(R.string.rate_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);

                alertId = getString(R.string.war_kiyossk_id_english);
                alertValidId = getString(R.string.valid_kiyossk_id_english);
                alertAmount = getString(R.string.amount_english);
                alertValidAmount = getString(R.string.valid_kiyossk_amount_english);
                break;
        }
    }


    /**
     * Serves both phases: the endpoint and the IsActive and ResponseID values are read from
     * activity fields when the task runs, not when it is created.
     */
    private class SaveReqAndPay extends AsyncTask<String, Void, JSONObject> {
        /**
         * A fresh list per task instance. An AsyncTask can only execute once, so parameters never
         * build up across runs.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject json = null;
            JSONParser jsonParser = new JSONParser();
            // UserID and RequestID come from the stored details response, not from the input
            // field.
            nameValuePairs.add(new BasicNameValuePair("UserID", jsonObject.optString("UserID")));
            nameValuePairs.add(new BasicNameValuePair("RequestID", jsonObject.optString("RequestID")));
            nameValuePairs.add(new BasicNameValuePair("Amount", amount));
            nameValuePairs.add(new BasicNameValuePair("Paymenttype", "TopUp via IxnobexApp"));
            // Empty in the request phase; it carries the payment id after a successful payment
            // result.
            nameValuePairs.add(new BasicNameValuePair("ResponseID", responseId));
            nameValuePairs.add(new BasicNameValuePair("IsActive", pgStatus));

            // The full URL is the base URL joined with methodName, for example the base followed
            // by "Kyossk/PGKiyosskWalletRequest" in the request phase.
            json = jsonParser.makeHttpRequest(Utils.kiyosskWalletURL + methodName, "post", nameValuePairs);

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            utilsManager.removeProgressDialog();
            if (json != null) {
                try {
                    // "000" is the success code. If StatusCode is missing, getString throws and
                    // the catch shows alertUnable.
                    if (json.getString("StatusCode").equals("000")) {
                        // In the request phase, success starts the payment with the stored
                        // RequestID, the checked amount and the "serviceid" extra; the created
                        // object is not kept.
                        if(pgStatus.equalsIgnoreCase("false")){
                            Log.v("REQ", "-----: "+jsonObject.optString("RequestID")+"---"+getIntent().getStringExtra("serviceid")+"---"+amount);
                            new PayWithPayU(KiyosskWalletTopUp.this, jsonObject.optString("RequestID"), amount, getIntent().getStringExtra("serviceid"));
                        }else{
                            // In the response phase, the server's Message is shown in a custom
                            // dialog followed by the rating prompt.
                            AlertDialog.Builder builder = new AlertDialog.Builder(KiyosskWalletTopUp.this);
                            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = inflater.inflate(R.layout.custom_dialog1, null);
                            ((TextView)dialogLayout.findViewById(R.id.txt_message)).setText(json.optString("Message")+".\n\n"+alertRate);
                            builder.setView(dialogLayout);
                            // The button labelled alertNo returns to the request phase and reloads
                            // the details, which also clears the amount field.
                            builder.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    responseId = "";
                                    pgStatus= "false";
                                    methodName = "Kyossk/PGKiyosskWalletRequest";
                                    new GetDetails().execute();
                                }
                            });
                            builder.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The button labelled alertYes first brings Home to the top
                                    // with CLEAR_TOP, then opens the market listing over it, then
                                    // closes this screen. If either start fails, a toast is shown
                                    // instead.
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("market://details?id=com.ixnobex.main"));
                                    Intent goToMarket = new Intent(KiyosskWalletTopUp.this, Home.class);
                                    goToMarket.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    try {
                                        startActivity(goToMarket);
                                        startActivity(i);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(KiyosskWalletTopUp.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            // Not cancellable, so the user must press one of the two buttons;
                            // without that, dismissing the dialog would leave pgStatus at "true"
                            // for the next submit.
                            builder.setCancelable(false);
                            builder.create();
                            builder.show();
                        }
                    } else {
                        utilsManager.showAlertDialog("", json.optString("Message"), "", null, "", null, alertOk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // The dialog is removed both at the start and at the end of this method, so it is gone
            // on every path, including the exception path.
            utilsManager.removeProgressDialog();
        }
    }

    private class GetDetails extends AsyncTask<String, Void, JSONObject> {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The amount and the panel are cleared before each lookup, so an amount typed for one
            // account cannot be submitted after switching to another.
            edt_amount.setText("");
            amount = "";
            ll_user_details.setVisibility(View.GONE);
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonobject = null;
            JSONParser jsonParser = new JSONParser();
            // The entered ID is sent as AgentCode, together with the screen's service id.
            nameValuePairs.add(new BasicNameValuePair("AgentCode", kiyosskId));
            nameValuePairs.add(new BasicNameValuePair("ServiceID", getIntent().getStringExtra("serviceid")));

            jsonobject = jsonParser.makeHttpRequest(Utils.kiyosskWalletURL + "Kyossk/GetKiyosskUserDetails", "post", nameValuePairs);

            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            utilsManager.removeProgressDialog();
            if (json != null) {
                try {
                    if (json.getString("StatusCode").equals("000")) {
                        // A success code is not enough: an empty RequestID is treated as a failed
                        // lookup. If RequestID is absent, getString throws and the catch handles
                        // it.
                        if (!json.getString("RequestID").isEmpty()) {
                            // jsonObject is replaced only here, on a valid record; failed lookups
                            // keep the previous one, though the panel stays hidden.
                            jsonObject = json;
                            user_name_value.setText(json.optString("Name"));
                            wallet_balance_value.setText(json.optString("WalletBalance"));
                            mobile_number_value.setText(json.optString("MobileNumber"));
                            email_value.setText(json.optString("Email"));
                            ll_user_details.setVisibility(View.VISIBLE);
                        } else {
                            utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                        }
                    } else {
                        // On a status other than "000", the server's own Message is shown instead
                        // of a local string.
                        utilsManager.showAlertDialog("", json.optString("Message"), "", null, "", null, alertOk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }
}
