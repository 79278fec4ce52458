/*
 * An activity that walks a sender through a money transfer: it fetches a request id, looks up the
 * typed mobile number, and then shows the beneficiary list, an OTP check or a sign-up form,
 * depending on the response code. Each network call runs in an AsyncTask. It shows the shared
 * progress dialog first and updates the views when it finishes. Registering, verifying, adding or
 * deleting a beneficiary all end by running the customer lookup again, so that lookup is the one
 * place that decides which section is visible. Picking a beneficiary and entering an amount
 * fetches the charges. After the user confirms, it opens PayDetailsWithWallet with the request id,
 * the total and a JSON payload. Shared fields such as senderMobNum, recId, reqId, amount and obj
 * carry values between the click handlers and the tasks.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen state lives in plain fields. Click handlers fill them and the AsyncTask subclasses
 * read them on their background thread, so a field such as senderMobNum or amount must be set
 * before the task that sends it is started.
 */
public class MoneyTransfer extends MyBaseAppCompactActivity {
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    LinearLayout mobilenumber_money_transfer_verify_ll, selectbeneficary_money_tran_ll;
    LinearLayout selectbeneficary_money_transfer_ll, selectbeneficary_money_transfer_ll2;
    LinearLayout resendotp_money_transfer_ll;
    JSONObject data = null;
    Button send_money_btn, verify_money_transfer_btn, go_money_transfer_btn, money_transfer_add_ben_btn;
    Button register_money_transfer_btn;
    EditText mobilenumber_money_transfer_edt, name_money_transfer_edt, otp_money_transfer_edt, money_transfer_amount;
    /**
     * reqId stays empty until GetDetails gets a status of "000"; it is later sent to
     * PayDetailsWithWallet. amount holds the raw text of the amount field once Send is pressed and
     * is read by Charges.
     */
    String reqId = "", amount = "";
    TextView money_transfer_resend_txt;
    LinearLayout mobilenumber_money_transfer_register_ll;
    /**
     * These four lists run in parallel: index i in each belongs to the same beneficiary.
     * GetCustomer rebuilds them together, and MyAdp and the list click handler read them by
     * position.
     */
    ArrayList<String> listName, listAccountNo, listRecNo, listConsMobNum;
    /**
     * senderMobNum is the number every customer and recipient call sends. recId and consMobNum
     * belong to the beneficiary picked in the list; otp and name are read from their fields just
     * before VerifyCustomer and NewCustomer run.
     */
    String senderMobNum = "", name = "", otp = "", recId = "", consMobNum = "";
    MyAdp myAdp;
    ListView selectbeneficary_list;
    TextView serv_title, selectbeneficary_tv, didnototp_tv, transaction_tv, customer_tv;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;

    //Alerts
    String alertNoInternet = "", alertName = "", alertValidName = "", alertSubId = "", alertValidSubId = "",
            alertMobNum = "", alertValidMobNum = "", alertOtp = "", alertValidOtp = "", alertUnable = "",
            alertOk = "", progressDialogMessage = "", alertAmount = "", alertValidAmount = "", alertOperatorMismatch = "",
            alertRegionMismatch = "", alertOpeAndRegMismatch = "", alertYes = "", alertNo = "", enteredAmtStr = "", userChargesStr = "",
            totalAmtStr = "", continueStr = "", totalAmt="";
    TextInputLayout input_mobilenumber_money_transfer_edt, input_name_money_transfer_edt, input_otp_money_transfer_edt,
            input_money_transfer_amount;
    /**
     * Payload handed to PayDetailsWithWallet as a string. The Send click builds it again each
     * time, before Charges starts, so the confirm dialog always sends the current beneficiary.
     */
    JSONObject obj;
    ImageView arrowImage;


    /**
     * Wires up the views and hides every section except the mobile-number entry. It installs the
     * click handlers, applies localized labels and starts GetDetails to get a request id for this
     * session.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_transfer);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The language preference picks which set of localized strings LoadAlerts and LoadLabels
        // use; langid is sent to the server as languageId.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before any task or dialog, since the tasks read progressDialogMessage, alertOk
        // and alertUnable from the fields it fills.
        LoadAlerts();

        // The adapter is created now but only attached to the list after a customer lookup returns
        // beneficiaries.
        myAdp = new MyAdp(MoneyTransfer.this);

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        selectbeneficary_tv = (TextView) findViewById(R.id.selectbeneficary_tv);
        didnototp_tv = (TextView) findViewById(R.id.didnototp_tv);
        transaction_tv = (TextView) findViewById(R.id.transaction_tv);
        customer_tv = (TextView) findViewById(R.id.customer_tv);

        input_mobilenumber_money_transfer_edt = (TextInputLayout) findViewById(R.id.input_mobilenumber_money_transfer_edt);
        input_name_money_transfer_edt = (TextInputLayout) findViewById(R.id.input_name_money_transfer_edt);
        input_otp_money_transfer_edt = (TextInputLayout) findViewById(R.id.input_otp_money_transfer_edt);
        input_money_transfer_amount = (TextInputLayout) findViewById(R.id.input_money_transfer_amount);

        mobilenumber_money_transfer_edt = (EditText) findViewById(R.id.mobilenumber_money_transfer_edt);
        go_money_transfer_btn = (Button) findViewById(R.id.go_money_transfer_btn);
        name_money_transfer_edt = (EditText) findViewById(R.id.name_money_transfer_edt);
        otp_money_transfer_edt = (EditText) findViewById(R.id.otp_money_transfer_edt);
        register_money_transfer_btn = (Button) findViewById(R.id.register_money_transfer_btn);
        verify_money_transfer_btn = (Button) findViewById(R.id.verify_money_transfer_btn);
        money_transfer_add_ben_btn = (Button) findViewById(R.id.money_transfer_add_ben_btn);
        send_money_btn = (Button) findViewById(R.id.send_money_btn);
        money_transfer_amount = (EditText) findViewById(R.id.money_transfer_amount);
        selectbeneficary_list = (ListView) findViewById(R.id.selectbeneficary_list);
        resendotp_money_transfer_ll = (LinearLayout) findViewById(R.id.resendotp_money_transfer_ll);
        selectbeneficary_money_transfer_ll = (LinearLayout) findViewById(R.id.selectbeneficary_money_transfer_ll);
        selectbeneficary_money_transfer_ll2 = (LinearLayout) findViewById(R.id.selectbeneficary_money_transfer_ll2);
        mobilenumber_money_transfer_verify_ll = (LinearLayout) findViewById(R.id.mobilenumber_money_transfer_verify_ll);
        selectbeneficary_money_tran_ll = (LinearLayout) findViewById(R.id.selectbeneficary_money_tran_ll);
        money_transfer_resend_txt = (TextView) findViewById(R.id.money_transfer_resend_txt);
        // Start with only the number field and Go button visible; the lookup response decides
        // which of these sections to reveal.
        name_money_transfer_edt.setVisibility(View.GONE);
        register_money_transfer_btn.setVisibility(View.GONE);
        mobilenumber_money_transfer_verify_ll.setVisibility(View.GONE);
        selectbeneficary_money_transfer_ll.setVisibility(View.GONE);
        selectbeneficary_money_tran_ll.setVisibility(View.GONE);

        // Go validates the number and runs the customer lookup; this is the entry point of the
        // whole flow.
        go_money_transfer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                    return;
                }
                senderMobNum = mobilenumber_money_transfer_edt.getText().toString().trim();

                if (senderMobNum.length() == 0) {
                    utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                    return;
                }

                // Only a minimum length is checked: "98765" (5 characters) is rejected, while 10
                // or more characters pass, with no upper limit.
                if (senderMobNum.length() < 10) {
                    utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                    return;
                }
                // Hide every section shown by an earlier lookup, so only the one chosen by the new
                // response code becomes visible.
                name_money_transfer_edt.setVisibility(View.GONE);
                register_money_transfer_btn.setVisibility(View.GONE);
                mobilenumber_money_transfer_verify_ll.setVisibility(View.GONE);
                selectbeneficary_money_transfer_ll.setVisibility(View.GONE);
                selectbeneficary_money_tran_ll.setVisibility(View.GONE);

                new GetCustomer().execute();
            }
        });

        // Register sends the typed name and this number to create a customer; the name must have
        // at least 2 characters after trimming, so "A" is rejected.
        register_money_transfer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                    return;
                }
                name = name_money_transfer_edt.getText().toString().trim();

                if (name.length() == 0) {
                    utilsManager.showAlertDialog("", alertName, alertOk,
                            null, "", null, "");
                    return;
                }
                if (name.length() < 2) {
                    utilsManager.showAlertDialog("", alertValidName, alertOk,
                            null, "", null, "");
                    return;
                }

                new NewCustomer().execute();
            }
        });

        // Verify sends the typed OTP with the sender number. Anything under 3 characters, such as
        // "12", is stopped here before any request is made.
        verify_money_transfer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                    return;
                }
                otp = otp_money_transfer_edt.getText().toString().trim();

                if (otp.length() == 0) {
                    utilsManager.showAlertDialog("", alertOtp, alertOk,
                            null, "", null, "");
                    return;
                }
                if (otp.length() < 3) {
                    utilsManager.showAlertDialog("", alertValidOtp, alertOk,
                            null, "", null, "");
                    return;
                }

                new VerifyCustomer().execute();
            }
        });

        // Opens the add-beneficiary screen for this sender. Request code 450 brings the result
        // back to onActivityResult, which repeats the lookup so the new beneficiary appears.
        money_transfer_add_ben_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                    return;
                }
                Intent i = new Intent(MoneyTransfer.this, MoneyTransferAddBeneficiary.class);
                i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                i.putExtra("senderMobNum", senderMobNum);
                startActivityForResult(i, 450);
            }
        });

        // Re-reads the number from its field rather than relying on the last lookup, then asks the
        // server to resend the OTP.
        money_transfer_resend_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                    return;
                }
                senderMobNum = mobilenumber_money_transfer_edt.getText().toString().trim();

                new ResendOtp().execute();
            }
        });

        // Tapping a beneficiary selects it as the transfer recipient and shows the amount section.
        selectbeneficary_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View vv, int position, long arg3) {
                Log.v("Recid", "-----recid: " + listRecNo.get(position));
                // Tapping the row already selected does nothing, so an amount already typed is
                // kept; choosing another row clears the amount, because it belonged to the
                // previous recipient.
                if (!recId.equals(listRecNo.get(position))) {
                    recId = listRecNo.get(position);
                    consMobNum = listConsMobNum.get(position);
                    amount = "";
                    money_transfer_amount.setText("");
                    // Clears the highlight on every row the list currently holds as a child view,
                    // then marks the tapped row white.
                    for (int i = 0; i < l.getChildCount(); i++) {
                        (l.getChildAt(i)).setBackgroundColor(0);
                    }
                    vv.setBackgroundColor(Color.parseColor("#ffffff"));

                    selectbeneficary_money_tran_ll.setVisibility(View.VISIBLE);
                }
            }
        });

        // Send checks the amount, builds the payload for the chosen recipient and asks the server
        // for the charges. The confirmation dialog comes from Charges, not from here.
        send_money_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                    return;
                }
                amount = money_transfer_amount.getText().toString();

                if (amount.length() == 0) {
                    utilsManager.showAlertDialog("", alertAmount, "", null, "",
                            null, alertOk);
                    return;
                }

                // The amount is parsed as a whole number and must be at least 100: "99" shows
                // alertValidAmount, "100" goes on.
                if (Integer.parseInt(amount) < 100) {
                    utilsManager.showAlertDialog("", alertValidAmount, "", null, "",
                            null, alertOk);
                    return;
                }

                Log.v("amount", "-----amount: " + amount);

                // The beneficiary's mobile number is sent both as subid and as consNumForLog, next
                // to recId and the sender's number.
                obj = new JSONObject();
                try {
                    obj.put("recId", recId);
                    obj.put("senderMobNum", senderMobNum);
                    obj.put("serviceid", getIntent().getStringExtra("serviceid"));
                    obj.put("subid", consMobNum);
                    obj.put("consNumForLog", consMobNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new Charges().execute();
            }
        });

        // Labels are applied after every view is looked up, because LoadLabels writes to those
        // views.
        LoadLabels();
        new GetDetails().execute();
    }

    /**
     * Any RESULT_OK reply is read for a senderMobNum extra. That number is written back into the
     * field and the lookup runs again, which refreshes the beneficiary list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mobilenumber_money_transfer_edt.setText(data.getStringExtra("senderMobNum"));
            senderMobNum = mobilenumber_money_transfer_edt.getText().toString().trim();

            new GetCustomer().execute();
        }
    }

    /**
     * Fills every alert and dialog string from the stored language: one branch for the Telugu
     * resources, one for Hindi, and English resources for any other value, including an empty one.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertName = getString(R.string.enter_name_telugu);
                alertValidName = getString(R.string.valid_name_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertSubId = getString(R.string.enter_subid_telugu);
                alertValidSubId = getString(R.string.enter_valid_subid_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertValidAmount = getString(R.string.valid_amount_telugu);
                alertOtp = getString(R.string.otp_telugu);
                alertValidOtp = getString(R.string.valid_otp_telugu);
                alertOperatorMismatch = getString(R.string.reg_mismatch_telugu);
                alertRegionMismatch = getString(R.string.ope_mismatch_telugu);
                alertOpeAndRegMismatch = getString(R.string.reg_ope_mismatch_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                enteredAmtStr = getString(R.string.entered_amt_telugu);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_telugu);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_telugu);
                continueStr = getString(R.string.cont_telugu);
                break;

            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertName = getString(R.string.enter_name_hindi);
                alertValidName = getString(R.string.valid_name_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertSubId = getString(R.string.enter_subid_hindi);
                alertValidSubId = getString(R.string.enter_valid_subid_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertValidAmount = getString(R.string.valid_amount_hindi);
                alertOtp = getString(R.string.otp_hindi);
                alertValidOtp = getString(R.string.valid_otp_hindi);
                alertOperatorMismatch = getString(R.string.reg_mismatch_hindi);
                alertRegionMismatch = getString(R.string.ope_mismatch_hindi);
                alertOpeAndRegMismatch = getString(R.string.reg_ope_mismatch_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                enteredAmtStr = getString(R.string.entered_amt_hindi);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_hindi);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_hindi);
                continueStr = getString(R.string.cont_hindi);
                break;

            // English is the fallback branch, so an unknown or missing language still leaves every
            // alert string filled. Two labels here are literal text rather than resources.
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertName = getString(R.string.enter_name_english);
                alertValidName = getString(R.string.valid_name_english);
                alertSubId = getString(R.string.enter_subid_english);
                alertValidSubId = getString(R.string.enter_valid_subid_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertOk = getString(R.string.ok_english);
                alertAmount = getString(R.string.amount_english);
                alertValidAmount = getString(R.string.valid_amount_english);
                alertOtp = getString(R.string.otp_english);
                alertValidOtp = getString(R.string.valid_otp_english);
                alertOperatorMismatch = getString(R.string.reg_mismatch_english);
                alertRegionMismatch = getString(R.string.ope_mismatch_english);
                alertOpeAndRegMismatch = getString(R.string.reg_ope_mismatch_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                enteredAmtStr = getString(R.string.entered_amt_english);
                userChargesStr = "User Charges";
                totalAmtStr = "Total Amount";
                continueStr = getString(R.string.cont_english);
                break;
        }
    }

    /**
     * Sets visible labels and hints for Telugu or Hindi only. With no default branch, any other
     * language keeps the text defined in the layout.
     */
    public void LoadLabels(){
        switch (lang) {
            case "తెలుగు":
                customer_tv.setText(R.string.customer_telugu);
                money_transfer_resend_txt.setText(R.string.resendotp_telugu);
                didnototp_tv.setText(R.string.didnot_otp_telugu);
                selectbeneficary_tv.setText(R.string.select_beneficiary_telugu);
                transaction_tv.setText(R.string.transaction_telugu);
                input_money_transfer_amount.setHint(getString(R.string.amount_tv_telugu));
                send_money_btn.setText(R.string.sendmoney_telugu);

                input_mobilenumber_money_transfer_edt.setHint(getString(R.string.mob_serv_mobno_telugu));
                input_name_money_transfer_edt.setHint(getString(R.string.name_telugu));
                input_otp_money_transfer_edt.setHint(getString(R.string.otp_tv_telugu));

                go_money_transfer_btn.setText(R.string.go_telugu);
                register_money_transfer_btn.setText(R.string.register_telugu);
                verify_money_transfer_btn.setText(R.string.verify_telugu);
                money_transfer_add_ben_btn.setText(R.string.add_beneficiary_telugu);
                break;

            case "हिंदी":
                customer_tv.setText(R.string.customer_hindi);
                money_transfer_resend_txt.setText(R.string.resendotp_hindi);
                didnototp_tv.setText(R.string.didnot_otp_hindi);
                selectbeneficary_tv.setText(R.string.select_beneficiary_hindi);
                transaction_tv.setText(R.string.transaction_hindi);
                input_money_transfer_amount.setHint(getString(R.string.amount_tv_hindi));
                send_money_btn.setText(R.string.sendmoney_hindi);

                input_mobilenumber_money_transfer_edt.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_name_money_transfer_edt.setHint(getString(R.string.name_hindi));
                input_otp_money_transfer_edt.setHint(getString(R.string.otp_tv_hindi));

                go_money_transfer_btn.setText(R.string.go_hindi);
                register_money_transfer_btn.setText(R.string.register_hindi);
                verify_money_transfer_btn.setText(R.string.verify_hindi);
                money_transfer_add_ben_btn.setText(R.string.add_beneficiary_hindi);
                break;
        }
    }

    /**
     * Requests a request id for this service and logged-in user when the screen opens; the
     * consumer number and slab type are sent empty.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            // The logged-in user id comes from the same preferences file as the language settings.
            pair.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            pair.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            pair.add(new BasicNameValuePair("consumernumber", ""));
            pair.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            pair.add(new BasicNameValuePair("slabtype", ""));

            JSONParser jsonParser = new JSONParser();
            String url1 = "https://services.example/fenbeVanServicesA34/api/WalletOne/RequestNumber";
            return jsonParser.makeHttpRequest(url1, "post",
                    pair);
        }

        /**
         * Stores reqid when status is "000" and otherwise shows the server's message. A reply with
         * no status field throws JSONException here and falls back to alertUnable.
         */
        @Override
        protected void onPostExecute(JSONObject jobj) {
            utilsManager.removeProgressDialog();
            if (jobj != null) {
                System.out.println("Resp: " + jobj.toString());
                try {
                    if (jobj.getString("status").equals("000")) {
                        reqId = jobj.optString("reqid");
                        System.out.println("------reqId: " + reqId);
                    } else {
                        utilsManager.showAlertDialog("", jobj.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);

                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);

            }
        }
    }

    /**
     * Looks up the sender by mobile number; the response code decides which section of the screen
     * appears next. VerifyCustomer, DeleteReciepient, onActivityResult and the Go button all run
     * it.
     */
    private class GetCustomer extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("name", ""));
                pair.add(new BasicNameValuePair("mobile", senderMobNum));
                pair.add(new BasicNameValuePair("adhaarNumber", ""));
                pair.add(new BasicNameValuePair("userid", sh_Pref.getString("userid_ixnobex_app", "")));

                JSONParser jsonParser = new JSONParser();
                String url1 = "https://services.example/fenbeVanServicesA34/api/IxnoBexEko/GetCustomer";
                return jsonParser.makeHttpRequest(url1, "post",
                        pair);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null reply, from a failed request or from the exception caught above, ends in
         * alertUnable; the progress dialog is removed only after the views are updated.
         */
        @Override
        protected void onPostExecute(JSONObject jobj) {
            // The lists are replaced before parsing. MyAdp reads these fields on every call, so a
            // lookup with no beneficiaries leaves the adapter seeing empty lists.
            listName = new ArrayList<>();
            listAccountNo = new ArrayList<>();
            listRecNo = new ArrayList<>();
            listConsMobNum = new ArrayList<>();

            Log.v("Res1", "-----res1: " + jobj);

            if (jobj != null) {
                // Code "000" shows the beneficiary section. Code "001" shows the OTP section,
                // "026" shows the registration form, and any other code shows the server's Message
                // or message text. Every branch that shows a section also disables the number
                // field, which keeps senderMobNum tied to what the server looked up.
                if (jobj.optString("response_type_id").equals("000")) {
                    selectbeneficary_money_transfer_ll.setVisibility(View.VISIBLE);
                    // The recipient list arrives as a JSON array encoded in a string, so it is
                    // checked for null and for an empty string before parsing; if absent, the list
                    // section stays hidden.
                    if (!jobj.isNull("Getrecipient") && jobj.optString("Getrecipient").length() > 0) {
                        selectbeneficary_money_transfer_ll2.setVisibility(View.VISIBLE);
                        JSONObject data1 = jobj.optJSONObject("data");
                        name_money_transfer_edt.setVisibility(View.VISIBLE);
                        // The sender's name from the data object is shown read-only; if there is
                        // no data object, the field is left empty.
                        name_money_transfer_edt.setText(data1 != null ? data1.optString("name") : "");
                        name_money_transfer_edt.setEnabled(false);
                        JSONArray array = null;
                        try {
                            // Each array entry fills one slot in all four parallel lists, so an
                            // entry missing a key adds an empty string rather than shifting the
                            // indexes.
                            array = new JSONArray(jobj.optString("Getrecipient"));
                            System.out.println("-----count: " + array.length());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.optJSONObject(i);

                                listName.add(data.optString("RecipientName"));
                                listAccountNo.add(data.optString("Account"));
                                listRecNo.add(data.optString("ekorecid"));
                                listConsMobNum.add(data.optString("RecipientMobile"));
                            }

                            // The adapter is attached only once there is data, and
                            // notifyDataSetChanged makes the list redraw from the rebuilt lists.
                            selectbeneficary_list.setAdapter(myAdp);
                            myAdp.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        selectbeneficary_money_transfer_ll2.setVisibility(View.GONE);
                    }
                    mobilenumber_money_transfer_edt.setEnabled(false);
                } else if (jobj.optString("response_type_id").equals("001")) {
                    mobilenumber_money_transfer_verify_ll.setVisibility(View.VISIBLE);
                    otp_money_transfer_edt.setText("");
                    mobilenumber_money_transfer_edt.setEnabled(false);
                } else if (jobj.optString("response_type_id").equals("026")) {
                    name_money_transfer_edt.setVisibility(View.VISIBLE);
                    register_money_transfer_btn.setVisibility(View.VISIBLE);
                    name_money_transfer_edt.setEnabled(true);
                    name_money_transfer_edt.setText("");
                    mobilenumber_money_transfer_edt.setEnabled(false);
                } else {
                    if (jobj.has("Message")) {
                        utilsManager.showAlertDialog("", jobj.optString("Message"), "", null, "", null, alertOk);
                    } else
                        utilsManager.showAlertDialog("", jobj.optString("message"), "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Registers the sender with the typed name. On code "027" it swaps the name form for the OTP
     * section and shows the server's message; any other reply shows alertUnable.
     */
    private class NewCustomer extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("name", name));
                pair.add(new BasicNameValuePair("mobile", senderMobNum));
                pair.add(new BasicNameValuePair("adhaarNumber", ""));
                pair.add(new BasicNameValuePair("userid", sh_Pref.getString("userid_ixnobex_app", "")));

                JSONParser jsonParser = new JSONParser();
                String url1 = "https://services.example/fenbeVanServicesA34/api/IxnoBexEko/NewCustomer";
                return jsonParser.makeHttpRequest(url1, "post",
                        pair);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jobj) {
            if (jobj != null) {
                if (jobj.optString("response_type_id").equals("027")) {
                    mobilenumber_money_transfer_verify_ll.setVisibility(View.VISIBLE);
                    name_money_transfer_edt.setVisibility(View.GONE);
                    register_money_transfer_btn.setVisibility(View.GONE);
                    name_money_transfer_edt.setText("");
                    mobilenumber_money_transfer_edt.setEnabled(false);
                    utilsManager.showAlertDialog("", jobj.optString("message"), "", null, "", null, alertOk);
                } else {
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Asks the server to send the OTP again through a plain HTTP GET with the number URL-encoded
     * in the query, and returns the first line of the body only if the status is 2xx.
     */
    private class ResendOtp extends AsyncTask<String, Void, String> {
        private HttpResponse httpResponse;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpEntity httpEntity;
        private HttpGet httpGet;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("mobileNumber", senderMobNum));

                Log.v("Req1", "-----req: " + pair.toString());

                httpClient = new DefaultHttpClient();
                // URLEncodedUtils turns the pair into mobileNumber=<number> in UTF-8, so
                // characters that are not digits are escaped.
                String url1 = "https://services.example/fenbeVanServicesA34/api/IxnoBexEko/ResendOtp?" + URLEncodedUtils.format(pair, "UTF-8");

                httpGet = new HttpGet(url1);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line of the body is kept; an empty body gives null, which
                // onPostExecute treats the same as a failed request.
                String line = reader.readLine();
                reader.close();
                httpClient.getConnectionManager().shutdown();
                // Integer division groups codes by hundreds: 200 or 204 divide to 2 and pass,
                // while 404 divides to 4 and returns null.
                if (httpResponse.getStatusLine().getStatusCode() / 100 != 2) {
                    return null;
                }

                return line;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Any non-null body counts as success and shows a fixed English message; its content is
         * not parsed.
         */
        @Override
        protected void onPostExecute(String res) {
            Log.v("Res1", "-----res: " + res);
            if (res == null) {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            } else {
                utilsManager.showAlertDialog("", "OTP sent to mobile", "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Checks the OTP for this sender. On code "002" it clears and hides the OTP and name inputs
     * and runs the lookup again, which then shows the beneficiary section.
     */
    private class VerifyCustomer extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("otp", otp));
                pair.add(new BasicNameValuePair("mobilenumber", senderMobNum));

                JSONParser jsonParser = new JSONParser();
                String url1 = "https://services.example/fenbeVanServicesA34/api/IxnoBexEko/VerifyCustomer";
                return jsonParser.makeHttpRequest(url1, "post",
                        pair);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jobj) {
            if (jobj != null) {
                if (jobj.optString("response_type_id").equals("002")) {
                    mobilenumber_money_transfer_verify_ll.setVisibility(View.GONE);
                    name_money_transfer_edt.setVisibility(View.GONE);
                    register_money_transfer_btn.setVisibility(View.GONE);
                    name_money_transfer_edt.setText("");
                    otp_money_transfer_edt.setText("");

                    new GetCustomer().execute();
                } else {
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Deletes one recipient, whose id arrives as the first execute argument from the row's delete
     * dialog, then refreshes through a new lookup.
     */
    private class DeleteReciepient extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                List<NameValuePair> pair = new ArrayList<NameValuePair>();
                pair.add(new BasicNameValuePair("mobileNumber", senderMobNum));
                pair.add(new BasicNameValuePair("rId", params[0]));

                JSONParser jsonParser = new JSONParser();
                String url1 = "https://services.example/fenbeVanServicesA34/api/IxnoBexEko/DeleteRecipient";
                return jsonParser.makeHttpRequest(url1, "get",
                        pair);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jobj) {
            Log.v("Res1", "-----res: " + jobj);
            // The dialog is removed before a follow-up lookup starts, because GetCustomer shows
            // its own.
            utilsManager.removeProgressDialog();

            if (jobj != null) {
                if (jobj.optString("response_type_id").equals("000")) {
                    new GetCustomer().execute();
                } else {
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Fetches the user charges for this service and amount. On status "000" it shows a Yes/No
     * summary, and Yes opens PayDetailsWithWallet with reqId, the total and the payload built by
     * the Send click.
     */
    private class Charges extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            pair.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
            pair.add(new BasicNameValuePair("amount", amount));

            JSONParser jsonParser = new JSONParser();
            String url1_ = "https://services.example/fenbeVanServicesA34/api/ServicePrintCharge/GetCharges";
            return jsonParser.makeHttpRequest(url1_, "get",
                    pair);
        }

        @Override
        protected void onPostExecute(JSONObject jobj) {
            utilsManager.removeProgressDialog();
            if (jobj != null) {
                System.out.println("Resp: " + jobj.toString());
                try {
                    if (jobj.getString("status").equals("000")) {

                        // The total is amount plus usercharges as floats and then turned into
                        // text: "500" and "10" give 510.0, so the string "510.0" goes to the
                        // summary and the next screen.
                        totalAmt = "" +(Float.parseFloat(amount) + Float.parseFloat(jobj.optString("usercharges")));

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                MoneyTransfer.this);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);

                        View dialogView = inflater.inflate(R.layout.custom_dialog1, null);
                        TextView text = (TextView) dialogView.findViewById(R.id.txt_message);
                        text.setText(enteredAmtStr + " : " + amount + "\n"
                                + userChargesStr + " : " + jobj.optString("usercharges") + "\n"
                                + totalAmtStr + " : " + totalAmt + "\n"
                                + continueStr);
                        builder.setView(dialogView);

                        // Yes reads totalAmt and obj when pressed; both were last written by the
                        // Send click and this task.
                        builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent i = new Intent(MoneyTransfer.this, PayDetailsWithWallet.class);
                                i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                i.putExtra("reqId", reqId);
                                i.putExtra("amount", totalAmt);
                                i.putExtra("obj", obj.toString());
                                startActivity(i);
                            }
                        });

                        builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });


                        // Not cancelable, so the user has to press Yes or No; tapping outside or
                        // pressing Back does not dismiss it.
                        builder.setCancelable(false);

                        builder.create();

                        builder.show();


                    } else {
                        utilsManager.showAlertDialog("", jobj.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Shows the beneficiary list from the outer parallel lists, reading them afresh on every call
     * rather than keeping its own copy.
     */
    public class MyAdp extends BaseAdapter {
        private Context context;

        public MyAdp(Context cntx) {
            context = cntx;
        }

        @Override
        public int getCount() {
            // The row count comes from the account list, which GetCustomer fills in step with the
            // others.
            return listAccountNo.size();
        }

        /**
         * Both the item and its id are the position itself; the click handlers map a position back
         * to data through the outer lists.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call, fills in the name and account and attaches a delete
         * button that confirms first.
         */
        @Override
        public View getView(final int pos, View arg1, ViewGroup arg2) {
            View v = getLayoutInflater().inflate(R.layout.beneficiaries_list_row, null);

            TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
            TextView txt_account_num = (TextView) v.findViewById(R.id.txt_account_num);
            ImageView image_delete = (ImageView) v.findViewById(R.id.image_delete);

            txt_name.setText(listName.get(pos));
            txt_account_num.setText(listAccountNo.get(pos));

            image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The recipient id is read when the delete icon is pressed, and captured
                    // before the dialog shows. The request then deletes the row that was tapped,
                    // even though the lists are rebuilt later.
                    final String delRecId = listRecNo.get(pos);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransfer.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);

                    View dialogView = inflater.inflate(R.layout.custom_dialog1, null);

                    TextView txt_message = (TextView) dialogView.findViewById(R.id.txt_message);
                    txt_message.setText("Do you want to delete this beneficiary?");
                    builder.setView(dialogView);

                    builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The id goes to DeleteReciepient as its first argument, which sends
                            // it as rId.
                            new DeleteReciepient().execute(delRecId);
                        }
                    });

                    builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create();

                    builder.show();
                }
            });
            return v;
        }
    }
}
