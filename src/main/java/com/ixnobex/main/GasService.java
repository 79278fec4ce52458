/*
 * A bill payment screen that collects a consumer number, an optional mobile number and bill group,
 * and an amount, then quotes charges before handing off to a wallet payment screen. On creation it
 * reads the saved language, loads localized alert texts and hints, and adapts the fields to the
 * subcatid and serviceid extras of the launching intent. It then starts GetDetails, whose server
 * response is kept in obj along with its reqid. Tapping pay copies the trimmed inputs into obj,
 * validates them in a fixed order and, when all checks pass, runs Charges, whose confirmation
 * dialog can start PayDetailsWithWallet with the total amount, reqId and the serialized obj. obj
 * is shared by both tasks and the click handler, and it only holds a response once GetDetails has
 * finished.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Every method here reads the subcatid and serviceid intent extras and calls equals on them, so
 * the launching intent must carry both. Subcategory "26" and service "146" are the only values
 * that change the form.
 */
public class GasService extends MyBaseAppCompactActivity {
    /**
     * Opened on the preferences file named "language". It supplies the language and language id
     * and the user id sent by GetDetails, and it receives the subcatid written when the user
     * confirms payment.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ImageView arrowImage;
    TextView serv_title;
    EditText consumer_no_edt, mobnum_edt, amount_edt,billgroup_edt;
    Button pay_btn;
    TextInputLayout input_consumer_no_edt, input_mobnum_edt, input_amount_edt,input_billgroup_edt;
    /**
     * Trimmed copies of the four inputs, refreshed on every pay tap. Charges reads amount later on
     * its background thread.
     */
    String consumNo = "", amount = "",mobNum = "",billgroup="";
    /**
     * Holds the GetDetails response object itself. The pay handler adds request fields to it, and
     * the confirm button sends it on as a string.
     */
    JSONObject obj  ;
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    /**
     * Request id from a successful GetDetails response. It stays empty if the status was not "000"
     * or the call failed.
     */
    String reqId = "";
    /**
     * Localized UI strings, filled once by LoadAlerts from lang before any dialog can be shown.
     */
    String alertNoInternet ="", alertMobNum ="", alertValidMobNum ="", alertUnable ="", alertOk ="",
            progressDialogMessage ="";
    String alertAmount ="", alertValidAmount ="",lang,langid, alertYes ="", alertNo ="", alertAccNum ="",
            alertValidAccNum ="", alertConsumNo ="", alertValidConsumNo ="",alertbillgroupNo="";
    /**
     * Labels for the charge confirmation dialog. totalAmt holds the computed sum passed to the
     * next screen.
     */
    String  enteredAmtStr ="", userChargesStr ="", totalAmtStr ="", continueStr ="", totalAmt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_service);
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // lang selects the string set used by LoadAlerts and LoadLabels. A missing value gives an
        // empty string, which falls into the default English branch of LoadAlerts.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang =  sh_Pref.getString("language", "");
        langid  =  sh_Pref.getString("langid", "");
        // Runs before the views are looked up and before GetDetails starts, because GetDetails
        // shows progressDialogMessage in its onPreExecute.
        LoadAlerts();

        serv_title =(TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_consumer_no_edt = (TextInputLayout) findViewById(R.id.input_consumer_no_edt);
        input_mobnum_edt = (TextInputLayout) findViewById(R.id.input_mobnum_edt);
        input_billgroup_edt=(TextInputLayout)findViewById(R.id.input_billgroup_edt);
        input_amount_edt = (TextInputLayout) findViewById(R.id.input_amount_edt);
        consumer_no_edt = (EditText) findViewById(R.id.consumer_no_edt);
        mobnum_edt = (EditText) findViewById(R.id.mobnum_edt);
        billgroup_edt=(EditText)findViewById(R.id.billgroup_edt);
        amount_edt = (EditText) findViewById(R.id.amount_edt);


        pay_btn = (Button) findViewById(R.id.pay_btn);
        // Sub-category 26 takes a 9-digit numeric CAN number plus a mobile number
        if (getIntent().getStringExtra("subcatid").equals("26")){
            input_mobnum_edt.setVisibility(View.VISIBLE);
            // The LengthFilter caps input at 9 characters, and the validation below rejects
            // anything shorter than 9. Together they force exactly 9 digits for this subcategory.
            consumer_no_edt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
            consumer_no_edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            input_consumer_no_edt.setHint("CAN Number *");
        }else{
            input_mobnum_edt.setVisibility(View.GONE);
        }
        // The bill group field is shown only for service "146", which is also the only case where
        // an empty bill group is rejected on pay.
        if (!getIntent().getStringExtra("serviceid").equals("146")){
            input_billgroup_edt.setVisibility(View.GONE);
        }

        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before reading any input when offline, so obj is left untouched.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    return;
                }
                consumNo = consumer_no_edt.getText().toString().trim();
                amount = amount_edt.getText().toString().trim();
                mobNum = mobnum_edt.getText().toString().trim();
                billgroup = billgroup_edt.getText().toString().trim();

                // The fields are written into obj before validation, so obj already holds the
                // latest typed values even when a check below stops the flow. The same keys are
                // overwritten on each tap. mobnum is added only for subcategory "26", and
                // accountnumber always gets the bill group text, even when it is empty.
                try {
                    obj.put("subid",consumNo);
                    obj.put("consNumForLog",consumNo);
                    obj.put("consumerno",consumNo);
                    obj.put("accountnumber",(billgroup));
                    if (getIntent().getStringExtra("subcatid").equals("26")){
                        obj.put("mobnum",mobNum);
                    }
                    obj.put("serviceid",getIntent().getStringExtra("serviceid"));

                } catch (JSONException e) {
                    e.printStackTrace();
              }
                // Checks run in order and the first failure shows one alert. For example, "12345"
                // is 5 characters and is rejected here as invalid before the amount is looked at.
                if (consumNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertConsumNo, "", null, "", null, alertOk);
                } else if (consumNo.length() < 6) {
                    utilsManager.showAlertDialog("", alertValidConsumNo, "", null, "", null, alertOk);
                } else {
                    // For subcategory "26" a 6 to 8 character CAN number passes the general
                    // minimum of 6 but fails here. The mobile number must then be non-empty and at
                    // least 10 characters.
                    if (getIntent().getStringExtra("subcatid").equals("26")){
                        if (consumNo.length() < 9 ){
                            utilsManager.showAlertDialog("", alertValidConsumNo, "", null, "", null, alertOk);
                            return;
                        }else if (mobNum.length() == 0) {
                            utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                            return;
                        } else if (mobNum.length() < 10) {
                            utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                            return;
                        }
                    }
                    if (getIntent().getStringExtra("serviceid").equals("146")){
                       if( billgroup.length() == 0){
                            utilsManager.showAlertDialog("", alertbillgroupNo , "", null, "", null, alertOk);
                            return;
                        }
                    }
                     // Only the length of the amount is checked. "5" is rejected as a single
                     // character, while "50" passes on to the charge lookup.
                     if (amount.length() == 0) {
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                    } else if (amount.length() < 2) {
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                    } else {
                        // The charge lookup starts only after every check above has passed.
                        new Charges().execute();
                      }
                }
            }
        });
        // Starts on every creation of the activity. Its response supplies obj and reqId for the
        // later payment hand-off.
        new GetDetails().execute();
        // Runs after the subcategory "26" hint is set, so for the two listed languages it replaces
        // the English "CAN Number *" hint. Other languages keep the layout's hints and that
        // English text.
        LoadLabels();
    }

    /**
     * Sets the field hints and button text for the two languages that have string resources (the
     * _telugu and _hindi sets). There is no default branch, so other languages keep the hints from
     * the layout.
     */
    public void LoadLabels(){
        switch (lang){
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                input_consumer_no_edt.setHint(getString(R.string.consumer_no_telugu));
                input_mobnum_edt.setHint(getString(R.string.mobilenumber_telugu));
                input_billgroup_edt.setHint(getString(R.string.billgroup_no_telugu));
                input_amount_edt.setHint(getString(R.string.mob_serv_amount_telugu));
                pay_btn.setText(R.string.paynow_telugu);
                if (getIntent().getStringExtra("subcatid").equals("26")){
                    input_consumer_no_edt.setHint(getString(R.string.can_num_telugu));
                }
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                input_consumer_no_edt.setHint(getString(R.string.consumer_no_hindi));
                input_mobnum_edt.setHint(getString(R.string.mobilenumber_hindi));
                input_billgroup_edt.setHint(getString(R.string.billgroup_no_hindi));
                input_amount_edt.setHint(getString(R.string.mob_serv_amount_hindi));
                pay_btn.setText(R.string.paynow_hindi);
                if (getIntent().getStringExtra("subcatid").equals("26")){
                    input_consumer_no_edt.setHint(getString(R.string.can_num_hindi));
                }
                break;
        }
    }

    /**
     * Fills every alert and dialog string for the current lang: the _telugu resources, the _hindi
     * resources, or the English resources for any other value, including an empty one.
     */
    public void LoadAlerts(){
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertConsumNo =getString(R.string.cons_num_telugu);
                alertValidConsumNo = getString(R.string.valid_cons_num_telugu);
                alertAmount =getString(R.string.amount_telugu);
                alertNoInternet =getString(R.string.int_conn_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertUnable =getString(R.string.unable_load_telugu);
                progressDialogMessage =getString(R.string.please_wait_telugu);
                alertOk =getString(R.string.ok_telugu);
                alertAmount =getString(R.string.amount_telugu);
                alertValidAmount =getString(R.string.valid_amount_telugu);
                alertYes =getString(R.string.yes_telugu);
                alertNo =getString(R.string.no_telugu);
                alertAccNum =getString(R.string.acc_num_telugu);
                alertValidAccNum =getString(R.string.valid_acc_num_telugu);
                enteredAmtStr =getString(R.string.entered_amt_telugu);
                userChargesStr =getString(R.string.mob_pay_usercharges_label_telugu);
                totalAmtStr =getString(R.string.mob_pay_total_charges_label_telugu);
                continueStr =getString(R.string.cont_telugu);
                alertbillgroupNo=getString (R.string.valid_billgroup_num_telugu);
                // Subcategory "26" swaps the consumer-number messages for the CAN-number versions.
                // This keeps the alerts matched to the CAN hint and the 9-digit rule.
                if (getIntent().getStringExtra("subcatid").equals("26")){
                    alertConsumNo =getString(R.string.war_can_num_telugu);
                    alertValidConsumNo = getString(R.string.valid_can_num_telugu);
                }
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                alertConsumNo =getString(R.string.cons_num_hindi);
                alertValidConsumNo = getString(R.string.valid_cons_num_hindi);
                alertAmount =getString(R.string.amount_hindi);
                alertNoInternet =getString(R.string.int_conn_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertUnable =getString(R.string.unable_load_hindi);
                progressDialogMessage =getString(R.string.please_wait_hindi);
                alertOk =getString(R.string.ok_hindi);
                alertAmount =getString(R.string.amount_hindi);
                alertValidAmount =getString(R.string.valid_amount_hindi);
                alertYes =getString(R.string.yes_hindi);
                alertNo =getString(R.string.no_hindi);
                alertAccNum =getString(R.string.acc_num_hindi);
                alertValidAccNum =getString(R.string.valid_acc_num_hindi);
                enteredAmtStr =getString(R.string.entered_amt_hindi);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_hindi);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_hindi);
                continueStr = getString(R.string.cont_hindi);
                alertbillgroupNo=getString (R.string.valid_billgroup_num_hindi);
                if (getIntent().getStringExtra("subcatid").equals("26")){
                    alertConsumNo =getString(R.string.war_can_num_hindi);
                    alertValidConsumNo = getString(R.string.valid_can_num_hindi);
                }
                break;
            // Also reached when no language was saved, so the alert strings are never left empty.
            default:
                alertConsumNo =getString(R.string.cons_num_english);
                alertValidConsumNo = getString(R.string.valid_cons_num_english);
                alertAmount =getString(R.string.amount_english);
                alertNoInternet =getString(R.string.int_conn_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertUnable =getString(R.string.unable_load_english);
                progressDialogMessage =getString(R.string.please_wait_english);
                alertOk =getString(R.string.ok_english);
                alertAmount =getString(R.string.amount_english);
                alertValidAmount =getString(R.string.valid_amount_english);
                alertYes =getString(R.string.yes_english);
                alertNo =getString(R.string.no_english);
                alertAccNum =getString(R.string.acc_num_english);
                alertValidAccNum =getString(R.string.valid_acc_num_english);
                enteredAmtStr =getString(R.string.entered_amt_english);
                // In English these two dialog labels are plain text, while the other two languages
                // take them from resources.
                userChargesStr ="User Charges";
                totalAmtStr ="Total Amount";
                continueStr =getString(R.string.cont_english);
                alertbillgroupNo=getString (R.string.valid_billgroup_num_english);
                if (getIntent().getStringExtra("subcatid").equals("26")){
                    alertConsumNo =getString(R.string.war_can_num_english);
                    alertValidConsumNo = getString(R.string.valid_can_num_english);
                }
                break;
        }
    }

    /**
     * AsyncTask that fetches the request details. doInBackground makes the HTTP post off the UI
     * thread, and the pre and post steps run on the UI thread to show and clear the progress
     * dialog.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // consumernumber and slabtype are sent empty. The user id and language id are read
            // from the same preferences file that holds the language.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userloginnumber",sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid",getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("consumernumber",""));
            params.add(new BasicNameValuePair("languageId",sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("slabtype",""));

            JSONParser httpJsonParser = new JSONParser();
            JSONObject jsonObjectResult = httpJsonParser.makeHttpRequest(
                    "https://billpay.example/fenbeVanServicesA34/api/WalletOne/RequestNumber", "post", params);
            return jsonObjectResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            utilsManager.removeProgressDialog();
            // A null result is handled the same way as a response that cannot be read: the Finish
            // variant of the alert with the unable-to-load text.
            if (result != null) {
                System.out.println("Resp: " + result.toString());
             // The whole response is kept, including its status and message keys, and it becomes
             // the base object that the pay handler adds fields to.
             obj = result;
                try {
                    // "000" is the only status treated as success. Any other status shows the
                    // server's message through the Finish variant of the alert.
                    if (result.getString("status").equals("000")) {
                        reqId = result.optString("reqid");
                        System.out.println("------reqId: " + reqId);
                    } else {
                        utilsManager.showAlertDialogFinish(GasService.this, result.getString("message"), alertOk);
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(GasService.this, alertUnable, alertOk);
                }

            } else {
                utilsManager.showAlertDialogFinish(GasService.this, alertUnable, alertOk);
            }
        }
    }

  /**
   * AsyncTask that sends a GET with the service id and entered amount to fetch user charges, then
   * shows a confirmation dialog that cannot be cancelled.
   */
  private class Charges extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The key here is "serviceId" with a capital I, unlike the "serviceid" key used in
            // GetDetails.
            params.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("amount", amount));

            JSONParser httpJsonParser = new JSONParser();
            JSONObject jsonObjectResult = httpJsonParser.makeHttpRequest(
                    "https://billpay.example/fenbeVanServicesA34/api/ServicePrintCharge/GetCharges", "get", params);
            return jsonObjectResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            utilsManager.removeProgressDialog();
            if (result != null) {
                System.out.println("Resp: " + result.toString());
                try {
                    if (result.getString("status").equals("000")) {
                        // The amount and the usercharges string are parsed as floats and added,
                        // and the sum is turned back into a string. For example, amount "250" with
                        // usercharges "5" gives 255.0 and the text "255.0".
                        totalAmt = (Float.parseFloat(amount) + Float.parseFloat(result.optString("usercharges"))) + "";

                        AlertDialog.Builder builder1;
                        builder1 = new AlertDialog.Builder(GasService.this);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialoglayout = inflater.inflate(R.layout.custom_dialog1, null);
                        TextView msg = (TextView) dialoglayout.findViewById(R.id.txt_message);
                        // The dialog lists three lines (entered amount, user charges as returned
                        // by the server, and the computed total), followed by the continue prompt.
                        String message = (enteredAmtStr + " : " + amount) + "\n" +
                                (userChargesStr + " : " + result.optString("usercharges")) + "\n" +
                                (totalAmtStr + " : " + totalAmt)+ "\n" +continueStr;

                        msg.setText(message);
                        builder1.setView(dialoglayout);

                        // Yes saves subcatid to preferences before starting the next screen. The
                        // amount it passes is totalAmt, which includes the user charges, not the
                        // amount the user typed.
                        builder1.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toEdit  = sh_Pref.edit();
                                toEdit.putString("subcatid", getIntent().getStringExtra("subcatid") + "");
                                toEdit.apply();
                                Intent i = new Intent(GasService.this, PayDetailsWithWallet.class);
                                i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                i.putExtra("reqId", reqId);
                                i.putExtra("amount", totalAmt);
                                i.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                                // Sends the response-plus-inputs object built up in obj as a JSON
                                // string.
                                i.putExtra("obj", obj.toString());
                                startActivity(i);
                            }
                        });
                        builder1.setNegativeButton(alertNo,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // With cancelling turned off, the dialog can only be closed with Yes or
                        // No, not with the back key or a tap outside it.
                        builder1.setCancelable(false);
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    } else {
                        // A non-"000" status shows the server's message in a plain alert and
                        // leaves the user on this screen to try again.
                        utilsManager.showAlertDialog("", result.getString("message"), "", null, "", null, alertOk);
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


}
