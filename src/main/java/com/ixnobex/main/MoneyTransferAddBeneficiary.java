/*
 * Collects a money-transfer recipient's bank, account number, IFSC code, name and mobile number,
 * checks them locally, and posts them to a remote AddRecipient endpoint. In onCreate, the alert
 * and label strings for the stored language are loaded first, then GetBankList fetches the bank
 * list that fills the bank field's suggestions and the name-to-short-code map. The add button
 * copies the trimmed inputs into shared fields, which AddRecipient then reads on its background
 * thread. A successful reply closes the screen with RESULT_OK and passes the sender's mobile
 * number back in an extra.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Screen that validates beneficiary details and submits them; it expects the launching intent to
 * carry "servicename" for the title and "senderMobNum" for the request and the result.
 */
public class MoneyTransferAddBeneficiary extends MyBaseAppCompactActivity {


    ImageView arrowImage;
    TextInputLayout input_txt_bank_name, input_edt_acc_num, input_edt_ifsc, input_edt_rec_name, input_edt_rec_num;
    AutoCompleteTextView txt_bank_name;
    EditText edt_acc_num, edt_ifsc, edt_rec_name, edt_rec_num;
    /**
     * Created at field initialization with this activity; it shows the progress dialog and every
     * alert on this screen.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    Button money_transfer_add_btn;
    /**
     * Overwritten on each add-button click from the trimmed inputs, then read by AddRecipient on
     * its worker thread; bankCode holds the looked-up short code, not the typed text.
     */
    String accNum = "", ifsc = "", recName = "", recNum = "", bankName = "", bankCode = "";
    // bank name -> bank short code, filled from the bank list response
    JSONObject bankObjWithCode;
    TextView beneficiary_tv;


    ConnectivityManager conMgr;
    /**
     * Opened on the "language" preferences file; besides the language keys, AddRecipient reads the
     * user id "userid_ixnobex_app" from it.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    /**
     * lang selects the branch in LoadAlerts and LoadLabels; an empty or unmatched value gives the
     * English alert strings and leaves the layout's labels untouched.
     */
    String lang, langid;
    /**
     * Validation messages, one per check in the click listener; LoadAlerts fills them and must run
     * before any of them is shown.
     */
    String alertBank = "", alertAccNum = "", alertValidAccNum = "", alertIfscCode = "", alertValidIfscCode = "",
            alertRecName = "", alertValidRecName = "", alertRecNum = "", alertValidRecNum = "";

    /**
     * alertYes labels the success dialog's button; alertUnable is the generic failure message for
     * both the bank list and the add request.
     */
    String alertOk = "", progressDialogMessage = "", alertUnable = "", alertYes = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_transfer_add_beneficiary);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        // Both keys default to an empty string, which selects the English default branch in
        // LoadAlerts.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before GetBankList starts, since its onPreExecute uses progressDialogMessage
        // and its failure path uses alertUnable and alertOk.
        LoadAlerts();


        TextView tv_serv_title = (TextView) findViewById(R.id.serv_title);
        String serviceName = getIntent().getStringExtra("servicename");
        tv_serv_title.setText(serviceName);

        input_txt_bank_name = (TextInputLayout) findViewById(R.id.input_txt_bank_name);
        input_edt_acc_num = (TextInputLayout) findViewById(R.id.input_edt_acc_num);
        input_edt_ifsc = (TextInputLayout) findViewById(R.id.input_edt_ifsc);
        input_edt_rec_name = (TextInputLayout) findViewById(R.id.input_edt_rec_name);
        input_edt_rec_num = (TextInputLayout) findViewById(R.id.input_edt_rec_num);

        txt_bank_name = (AutoCompleteTextView) findViewById(R.id.txt_bank_name);
        edt_acc_num = (EditText) findViewById(R.id.edt_acc_num);
        edt_ifsc = (EditText) findViewById(R.id.edt_ifsc);
        edt_rec_name = (EditText) findViewById(R.id.edt_rec_name);
        edt_rec_num = (EditText) findViewById(R.id.edt_rec_num);

        beneficiary_tv = (TextView) findViewById(R.id.beneficiary_tv);


        money_transfer_add_btn = (Button) findViewById(R.id.money_transfer_add_btn);

        money_transfer_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bankName = "";
                bankCode = "";
                accNum = edt_acc_num.getText().toString().trim();
                ifsc = edt_ifsc.getText().toString().trim();
                recName = edt_rec_name.getText().toString().trim();
                recNum = edt_rec_num.getText().toString().trim();
                bankName = txt_bank_name.getText().toString().trim();
                // The code is found by exact key lookup of the trimmed text in the map built by
                // GetBankList; optString yields an empty string for any name not in the list, such
                // as a partial or differently cased name, which triggers alertBank below.
                bankCode = bankObjWithCode.optString(bankName);

                // Checks run in this order and only the first failure is shown; AddRecipient
                // starts only when every check passes.
                if (bankCode.length() == 0) {
                    utilsManager.showAlertDialog("", alertBank, "",null, "",null, alertOk);
                } else if (accNum.length() == 0) {
                    utilsManager.showAlertDialog("", alertAccNum, "",null, "",null, alertOk);
                } else if (accNum.length() < 9 || accNum.length() >= 20) {
                    utilsManager.showAlertDialog("", alertValidAccNum, "",null, "",null, alertOk);
                } else if (ifsc.length() == 0) {
                    utilsManager.showAlertDialog("", alertIfscCode, "",null, "",null, alertOk);
                } else if (ifsc.length() != 11) {
                    utilsManager.showAlertDialog("", alertValidIfscCode, "",null, "",null, alertOk);
                } else if (recName.length() == 0) {
                    utilsManager.showAlertDialog("",alertRecName, "",null, "",null, alertOk);
                } else if (recName.length() < 2) {
                    utilsManager.showAlertDialog("", alertValidRecName, "",null, "",null, alertOk);
                } else if (recNum.length() == 0) {
                    utilsManager.showAlertDialog("", alertRecNum, "",null, "",null, alertOk);
                } else if (recNum.length() < 10) {
                    utilsManager.showAlertDialog("", alertValidRecNum, "",null, "",null, alertOk);
                } else {
                    // A new task is created on each click because an AsyncTask instance can
                    // execute only once.
                    new AddRecipient().execute();
                }
            }
        });

        // Called after all views are looked up, since it sets hints and text on them.
        LoadLabels();

       // Started last so the alert strings and views it uses already exist; bankObjWithCode stays
       // null until its onPostExecute runs.
       new GetBankList().execute();
    }

    /**
     * Replaces the layout's hints, button text and heading with the Telugu or Hindi resources; for
     * any other language the layout's own text stays.
     */
    public void LoadLabels() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                input_txt_bank_name.setHint(getString(R.string.bankname_telugu));
                input_edt_acc_num.setHint(getString(R.string.accountnumber_telugu));
                input_edt_ifsc.setHint(getString(R.string.ifsccode_telugu));
                input_edt_rec_name.setHint(getString(R.string.recepientname_telugu));
                input_edt_rec_num.setHint(getString(R.string.reciepient_mobilenumber_telugu));
                money_transfer_add_btn.setText(R.string.add_telugu);
                beneficiary_tv.setText(R.string.beneficiary_telugu);

                break;

            // This branch has no break and continues into default, which only breaks, so the
            // result is the same.
            case "\u0939\u093f\u0902\u0926\u0940":

                input_txt_bank_name.setHint(getString(R.string.bankname_hindi));
                input_edt_acc_num.setHint(getString(R.string.accountnumber_hindi));
                input_edt_ifsc.setHint(getString(R.string.ifsccode_hindi));
                input_edt_rec_name.setHint(getString(R.string.recepientname_hindi));
                input_edt_rec_num.setHint(getString(R.string.reciepient_mobilenumber_hindi));
                money_transfer_add_btn.setText(R.string.add_hindi);
                beneficiary_tv.setText(R.string.beneficiary_hindi);
            default:
                break;
        }
    }

    /**
     * Fills every alert and dialog string for the stored language, with English as the default for
     * any other or empty value; each branch assigns the same thirteen fields.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertBank = getString(R.string.sel_bank_telugu);
                alertAccNum = getString(R.string.acc_num_telugu);
                alertValidAccNum = getString(R.string.valid_acc_telugu);
                alertIfscCode = getString(R.string.enter_ifsccode_telugu);
                alertValidIfscCode = getString(R.string.valid_ifsc_telugu);
                alertRecName = getString(R.string.recepientname_telugu);
                alertValidRecName = getString(R.string.valid_receipient_name_telugu);
                alertRecNum = getString(R.string.ent_mobno_telugu);
                alertValidRecNum = getString(R.string.valid_no_telugu);
                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertBank = getString(R.string.sel_bank_hindi);
                alertAccNum = getString(R.string.acc_num_hindi);
                alertValidAccNum = getString(R.string.valid_acc_hindi);
                alertIfscCode = getString(R.string.enter_ifsccode_hindi);
                alertValidIfscCode = getString(R.string.valid_ifsc_hindi);
                alertRecName = getString(R.string.recepientname_hindi);
                alertValidRecName = getString(R.string.valid_receipient_name_hindi);
                alertRecNum = getString(R.string.ent_mobno_hindi);
                alertValidRecNum = getString(R.string.valid_no_hindi);
                break;

            default:
                progressDialogMessage = getString(R.string.please_wait_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                alertYes = getString(R.string.yes_english);
                alertBank = getString(R.string.sel_bank_english);
                alertAccNum = getString(R.string.acc_num_english);
                alertValidAccNum = getString(R.string.valid_acc_english);
                alertIfscCode = getString(R.string.enter_ifsccode_english);
                alertValidIfscCode = getString(R.string.valid_ifsc_english);
                alertRecName = getString(R.string.recipientname_english);
                alertValidRecName = getString(R.string.valid_receipient_name_english);
                alertRecNum = getString(R.string.ent_mobno_english);
                alertValidRecNum = getString(R.string.valid_no_english);
                break;
        }
    }


    /**
     * Fetches the bank list with a GET request that carries no parameters, returning the raw body
     * text, or null on any error.
     */
    private class GetBankList extends AsyncTask<String, Void, String> {
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                httpClient = new DefaultHttpClient();

                // The pair list is empty, so nothing follows the "?" in the URL.
                String url = "https://api.example/PayServices/api/IxnoBexEko/GetBankList?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");

                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader bis = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                // Only the first line of the body is returned, so the JSON array is expected to
                // arrive on a single line.
                String line = bis.readLine();
                bis.close();
                return line;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on success and on failure alike, releasing the client's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPostExecute(String res) {
            Log.v("Res", "-----res: " + res);
            // Assigned before parsing, so a null or failed response still leaves an empty map and
            // every bank lookup then fails validation; a failure partway keeps the banks read so
            // far.
            bankObjWithCode = new JSONObject();

            try {
                ArrayList<String> list = new ArrayList<>();
                JSONArray array = new JSONArray(res);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    list.add(obj.getString("BankName").trim());
                    // A repeated bank name adds a second suggestion but overwrites the earlier
                    // code in the map, so the last code wins.
                    bankObjWithCode.put(obj.getString("BankName").trim(), obj.getString("BankShortCode").trim());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                        (MoneyTransferAddBeneficiary.this, android.R.layout.simple_dropdown_item_1line, list);
                txt_bank_name.setThreshold(1);   // start working from first character
                txt_bank_name.setAdapter(adapter);
                txt_bank_name.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                // A null or malformed response, or an element missing either key, ends here, and
                // the dropdown adapter is then not attached.
                utilsManager.showAlertDialog("", alertUnable, "",null, "",null, alertOk);
            }
            // Dismissed on both the success and the failure path.
            utilsManager.removeProgressDialog();
        }
    }


    /**
     * Posts the validated fields plus caller and session data to AddRecipient, and hands the
     * parsed JSON reply, or null after an exception, to onPostExecute.
     */
    private class AddRecipient extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                nameValuePairs.add(new BasicNameValuePair("recipient_name", recName));
                nameValuePairs.add(new BasicNameValuePair("account", accNum));
                nameValuePairs.add(new BasicNameValuePair("recipientmobile", recNum));
                nameValuePairs.add(new BasicNameValuePair("IFSC", ifsc));
                // The constant "0" is sent on every request; bankcode is the short code from the
                // map, not the typed bank name.
                nameValuePairs.add(new BasicNameValuePair("available_channel", "0"));
                nameValuePairs.add(new BasicNameValuePair("bankcode", bankCode));
                // The sender number comes from the launching intent; the user id comes from
                // preferences, with an empty string when it is missing.
                nameValuePairs.add(new BasicNameValuePair("senderphoneno", getIntent().getStringExtra("senderMobNum")));
                nameValuePairs.add(new BasicNameValuePair("userid", sh_Pref.getString("userid_ixnobex_app", "")));

                // JSONParser receives the URL, the method string "post" and the form pairs, and
                // its result is returned unchanged.
                JSONObject json = new JSONParser().makeHttpRequest("https://api.example/PayServices/api/IxnoBexEko/AddRecipient", "post", nameValuePairs);

                return json;


            } catch (Exception e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject res) {

            if(res!=null){
                // Only a "response_type_id" of exactly "000" counts as success; a missing key
                // gives an empty string and takes the failure branch.
                if (res.optString("response_type_id").equals("000")){

                    AlertDialog.Builder popupBuilder = new AlertDialog.Builder(MoneyTransferAddBeneficiary.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.custom_dialog1, null);
                    TextView message_tv=(TextView)layout.findViewById(R.id.txt_message);
                    // Shows the server's "message" text inside the custom dialog layout.
                    message_tv.setText(res.optString("message"));

                    popupBuilder.setView(layout);
                    // Confirming returns RESULT_OK to the caller with the same "senderMobNum" it
                    // supplied and then closes this screen; the dialog has no negative button.
                    popupBuilder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("senderMobNum", getIntent().getStringExtra("senderMobNum"));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });

                    popupBuilder.create();
                    popupBuilder.show();

                } else{
                    // Any other response type shows the generic alertUnable, and the server's
                    // message is not displayed.
                    utilsManager.showAlertDialog("", alertUnable,"",null,"",null,alertOk);
                }
            }else{
                utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
            }
            // Dismissed after the chosen dialog is shown, for success, failure and a null reply
            // alike.
            utilsManager.removeProgressDialog();
        }
    }

}
