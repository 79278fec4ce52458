/*
 * Collects a 10-character mobile number, looks up the linked wallet's holder name, wallet ID,
 * balance and top-up limit through a background POST, then checks an amount and hands everything
 * to PayDetailsWithWallet. Control runs from the details button through GetDetails, whose
 * successful response fills the detail views and is stored in obj along with reqId. The submit
 * button then adds consumer and service fields to that same obj and forwards it as a string extra.
 * mobNum, amount, reqId and obj are shared by both click handlers and the task, so submit depends
 * on an earlier successful lookup. Labels and alert texts follow the saved language preference.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BMSWalletTopUp extends MyBaseAppCompactActivity {
    /**
     * Built with the activity when the field is initialized, before onCreate runs; it supplies the
     * connectivity check, the alert dialogs and the progress dialog used throughout.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    TextInputLayout input_edt_mob_num, input_edt_amount;
    EditText edt_mob_num, edt_amount;
    LinearLayout ll_user_details;
    TextView user_details_txt, first_name_label, last_name_label, wallet_id_label, serv_title,
            wallet_balance_label, balance_limit_label, note_txt, first_name_value, last_name_value, wallet_id_value, wallet_balance_value, balance_limit_value;

    Button btn_details, btn_submit;
    ConnectivityManager conMgr;
    /**
     * LoadAlerts fills these from the saved language; onCreate calls it before any listener can
     * fire, so the empty defaults are never shown.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertYes = "",
            alertNo = "", alertMobNum = "", alertValidMobNum="", alertAmount="", alertValidAmount="";
    /**
     * mobNum is the number that was actually looked up, not the live field text, so editing the
     * number field after a lookup does not change what submit sends until details are fetched
     * again. reqId keeps its value from the last lookup that returned a non-empty ReqId.
     */
    String mobNum="", amount="", reqId="";
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;
    /**
     * Last lookup response whose ResCode was "000". Submit adds subid, consNumForLog, consumerno
     * and serviceid to this object and passes it on, so it stays null until such a lookup
     * completes.
     */
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bms_wallet_topup);
        getSupportBar(BMSWalletTopUp.this);

        conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Language name and id come from the "language" preferences file. An unset language gives
        // "", which falls to the default branches in LoadAlerts and LoadLabels.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // LoadAlerts only reads strings, so it can run before the views are bound, unlike
        // LoadLabels, which is called at the end once every view exists.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_edt_mob_num = (TextInputLayout) findViewById(R.id.input_edt_mob_num);
        input_edt_amount = (TextInputLayout) findViewById(R.id.input_edt_amount);
        edt_mob_num = (EditText) findViewById(R.id.edt_mob_num);
        edt_amount = (EditText) findViewById(R.id.edt_amount);

        ll_user_details = (LinearLayout) findViewById(R.id.ll_user_details);

        user_details_txt = (TextView) findViewById(R.id.user_details_txt);
        first_name_label = (TextView) findViewById(R.id.first_name_label);
        last_name_label = (TextView) findViewById(R.id.last_name_label);
        wallet_id_label = (TextView) findViewById(R.id.wallet_id_label);
        wallet_balance_label = (TextView) findViewById(R.id.wallet_balance_label);
        balance_limit_label = (TextView) findViewById(R.id.balance_limit_label);
        note_txt = (TextView) findViewById(R.id.note_txt);


        first_name_value = (TextView) findViewById(R.id.first_name_value);
        last_name_value = (TextView) findViewById(R.id.last_name_value);
        wallet_id_value = (TextView) findViewById(R.id.wallet_id_value);
        wallet_balance_value = (TextView) findViewById(R.id.wallet_balance_value);
        balance_limit_value = (TextView) findViewById(R.id.balance_limit_value);

        btn_details = (Button) findViewById(R.id.btn_details);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // The details panel stays hidden until a lookup succeeds.
        ll_user_details.setVisibility(View.GONE);

        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {

                    // Only the trimmed length is checked: "" asks for a number, and anything other
                    // than exactly 10 characters is rejected. For example "98765" fails while
                    // "9876543210" passes; no digit check is made here.
                    String enteredNum = edt_mob_num.getText().toString().trim();
                    if (enteredNum.length()==0){
                        utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                    }else if (enteredNum.length()!=10){
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);

                    }else {
                        mobNum = enteredNum;
                        // A new task is created per click because an AsyncTask instance can be
                        // executed only once.
                        new GetDetails().execute();

                    }
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {

                    // The amount is stored in the shared field before validation; GetDetails
                    // clears both it and the amount field whenever a new lookup starts.
                    amount = edt_amount.getText().toString().trim();
                    if (amount.length()==0){
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                    }else if (!isValidAmount(amount)){
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);

                    }else {

                        // Writes the looked-up number under three keys, plus the service id, into
                        // the response kept by GetDetails, so the next screen receives the wallet
                        // details together with these fields.
                        try {
                            obj.put("subid", mobNum);
                            obj.put("consNumForLog", mobNum);
                            obj.put("consumerno", mobNum);
                            obj.put("serviceid", getIntent().getStringExtra("serviceid"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Service id, name and subcategory are forwarded from this activity's own
                        // launch intent; reqId comes from the last lookup, and obj is sent as its
                        // JSON text.
                        Intent paydetails = new Intent(BMSWalletTopUp.this, PayDetailsWithWallet.class);
                        paydetails.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        paydetails.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        paydetails.putExtra("reqId", reqId);
                        paydetails.putExtra("amount", amount);
                        paydetails.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                        paydetails.putExtra("obj", obj.toString());
                        startActivity(paydetails);
                    }
                }
            }
        });

        LoadLabels();
    }

    /**
     * Accepts only whole numbers of at least 10 within int range. "10" and "250" pass. "9" and
     * "-5" fail the comparison, while "10.5", "abc" and "3000000000" fail because parseInt throws
     * NumberFormatException.
     */
    private static boolean isValidAmount(String value) {
        try {
            return Integer.parseInt(value) >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void LoadLabels() {

        // Matches the stored language name written in Telugu or Hindi script. Any other value
        // keeps the texts defined in the layout and only clears the note.
        switch (lang) {
            case "తెలుగు":

                input_edt_mob_num.setHint(getString(R.string.mobile_number_telugu));
                input_edt_amount.setHint(getString(R.string.mob_serv_amount_telugu));
                btn_details.setText(R.string.get_det_telugu);
                btn_submit.setText(R.string.submit_telugu);
                user_details_txt.setText(R.string.details_label_telugu);
                first_name_label.setText(R.string.first_name_label_telugu);
                last_name_label.setText(R.string.last_name_label_telugu);
                wallet_id_label.setText(R.string.wallet_id_label_telugu);
                wallet_balance_label.setText(R.string.walletbalance_telugu);
                balance_limit_label.setText(R.string.wallet_limit_label_telugu);
                note_txt.setText("");
                break;

            case "हिंदी":

                input_edt_mob_num.setHint(getString(R.string.mobile_number_hindi));
                input_edt_amount.setHint(getString(R.string.mob_serv_amount_hindi));
                btn_details.setText(R.string.get_det_hindi);
                btn_submit.setText(R.string.submit_hindi);
                user_details_txt.setText(R.string.details_label_hindi);
                first_name_label.setText(R.string.first_name_label_hindi);
                last_name_label.setText(R.string.last_name_label_hindi);
                wallet_id_label.setText(R.string.wallet_id_label_hindi);
                wallet_balance_label.setText(R.string.walletbalance_hindi);
                balance_limit_label.setText(R.string.wallet_limit_label_hindi);
                note_txt.setText("");
                break;

            default:
                note_txt.setText("");
                break;
        }

    }

    public void LoadAlerts() {

        // Uses the same language keys as LoadLabels, but the default branch supplies English
        // strings, so every alert field is set whatever the stored value.
        switch (lang) {

            case "తెలుగు":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                alertMobNum= getString(R.string.ent_mobno_telugu);
                alertValidMobNum= getString(R.string.valid_no_telugu);
                alertAmount= getString(R.string.amount_telugu);
                alertValidAmount= getString(R.string.valid_amount_telugu);

                break;

            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                alertMobNum= getString(R.string.ent_mobno_hindi);
                alertValidMobNum= getString(R.string.valid_no_hindi);
                alertAmount= getString(R.string.amount_hindi);
                alertValidAmount= getString(R.string.valid_amount_hindi);

                break;

            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                alertMobNum= getString(R.string.ent_mobno_english);
                alertValidMobNum= getString(R.string.valid_no_english);
                alertAmount= getString(R.string.amount_english);
                alertValidAmount= getString(R.string.valid_amount_english);

                break;
        }
    }

    /**
     * Fetches wallet details for mobNum off the main thread. On success, onPostExecute fills the
     * detail views and the shared reqId and obj on the main thread.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        /**
         * Request parameters are added in doInBackground; each task instance runs once, so the
         * list is never filled twice.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the amount and hiding the panel before the request keeps an amount or
            // details from an earlier number from being submitted with the new one.
            edt_amount.setText("");
            amount = "";
            ll_user_details.setVisibility(View.GONE);
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // User id and language id are read from the same preferences file, with absent entries
            // sent as empty strings; slabtype is always sent empty.
            nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            nameValuePairs.add(new BasicNameValuePair("consumernumber", mobNum));
            nameValuePairs.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

            JSONParser jsonParser = new JSONParser();

            // The parsed JSON body is returned to onPostExecute, where a null result shows the
            // unable-to-load alert.
            JSONObject jsonOBJ = jsonParser.makeHttpRequest("https://billpay-api.example/fenbeVanServicesA34/api/BookMyShow/GetBMSWalletDetails", "post", nameValuePairs);
            return jsonOBJ;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            utilsManager.removeProgressDialog();
            if (json != null) {
                try {
                    // "000" marks success; any other code shows the server's ResDesc text, or an
                    // empty message if that is absent. getString throws when ResCode is missing,
                    // and the catch below turns that into the unable-to-load alert.
                    if (json.getString("ResCode").equals("000")) {
                        // The response is stored before the ReqId check, so obj is updated even
                        // when ReqId turns out to be empty.
                        obj = json;
                        if (!json.getString("ReqId").isEmpty()) {
                            reqId = json.optString("ReqId");
                            System.out.println("------reqId: " + reqId);

                            // Details come from the first element of the strData array under the
                            // nested object. A missing object or an empty array throws and lands
                            // in the catch, leaving the panel hidden; optString gives "" for any
                            // absent field.
                            JSONObject jsonobject = json.getJSONObject("BookMyShow");
                            JSONArray jsonArray = jsonobject.getJSONArray("strData");
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);

                            first_name_value.setText(jsonObject2.optString("FIRSTNAME"));
                            last_name_value.setText(jsonObject2.optString("LASTNAME"));
                            wallet_id_value.setText(jsonObject2.optString("WALLETID"));
                            wallet_balance_value.setText(jsonObject2.optString("WALLETBALANCE"));
                            balance_limit_value.setText(jsonObject2.optString("BALANCETOPUPLIMIT"));

                            ll_user_details.setVisibility(View.VISIBLE);
                        } else {
                            utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                        }

                    } else {
                        utilsManager.showAlertDialog("", json.optString("ResDesc"), "", null, "", null, alertOk);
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
