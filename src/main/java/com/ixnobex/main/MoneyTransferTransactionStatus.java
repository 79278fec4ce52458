/*
 * Shows the outcome of a money-transfer payment and, when the payment went through, asks the
 * backend to carry out the transfer. onCreate reads the saved transfer details from the "language"
 * preferences, then branches on the stored gateway id. For ids 3 to 6 it sends the request at once
 * with the response id from the intent. For id 2 it splits a pipe-separated status string and
 * sends the request only on the SUCCESS code with a live connection. The inner AsyncTask posts the
 * transfer fields, shows the reply in a dialog and leads back to Home.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTransferTransactionStatus extends MyBaseAppCompactActivity {

    /**
     * Preferences file named "language", which also holds the pending transfer's amounts, ids and
     * JSON details; the background task reads it again when it builds the request.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String Status,lang,langid;
    String billDeskRefId;
    /**
     * Transfer details parsed from the "obj" preference; the task reads recId, senderMobNum and
     * serviceid from it with optString, so a missing key is sent as an empty string.
     */
    JSONObject obj;
    ConnectivityManager conMgr;

    TextView txtStatusReason,txtTransReason;

    UtilsManager utilsManager=new UtilsManager(MoneyTransferTransactionStatus.this);

    String pgstatus="0";

    boolean billDeskStatus = false;

    /**
     * Localized texts for dialogs and the progress message; they stay empty strings until
     * LoadAlerts fills them in onCreate.
     */
    String alertNoInternet="",alertOk="",alertUnable="",alertRate="",alertYes="",alertNo="",progressDialogMessage="";

    /**
     * Status codes compared case-insensitively with the second pipe-separated field of the status
     * string; a code not handled below, ERR_BILL included, gets the generic error text.
     */
    private final String SUCCESS="0300";
    private final String INVALID_AUTH="0399";
    private final String INVALID_INP="NA";
    private final String RESP_WAIT="0002";
    private final String ERR_BILL="0001";

    /**
     * pgresponseid is sent as the gateway response id: for ids 3 to 6 it comes from the intent
     * extra, for id 2 it is the reference id cut from the status string.
     */
    String pgresponseid="",pgid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        getSupportBar(MoneyTransferTransactionStatus.this);

        // The language must be read before LoadAlerts, which switches on it; an unset value gives
        // the English texts.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang=sh_Pref.getString("language","");
        LoadAlerts();

        try {
            // An absent "obj" gives an empty string, which JSONObject rejects with a
            // JSONException, leaving obj null.
            obj = new JSONObject(sh_Pref.getString("obj",""));
            System.out.println("-----obj: "+obj);

        }catch (JSONException e){
            e.printStackTrace();
        }

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        txtStatusReason = (TextView) findViewById(R.id.txtStatusReason);
        txtTransReason = (TextView) findViewById(R.id.txtTransReason);

        // A missing gateway id gives "", which matches no branch, so the screen keeps its layout
        // text and no request is made.
        pgid =sh_Pref.getString("pgid","");

        // These ids skip status parsing: the reason texts are cleared and the request goes out
        // straight away.
        if (pgid.equalsIgnoreCase("3")||pgid.equalsIgnoreCase("4")||pgid.equalsIgnoreCase("5")||pgid.equalsIgnoreCase("6")) {

            txtStatusReason.setText("");
            txtTransReason.setText("");
            pgresponseid = getIntent().getStringExtra("pgresponseid");
            new MoneyTransferTransaction().execute();

        }else if (pgid.equalsIgnoreCase("2")){

            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                Status = extras.getString("status");
                // An empty status skips all handling, leaving the text views as laid out.
                if(!Status.equalsIgnoreCase("")) {
                    System.out.println("status@@@@@@@@@@@@:" + Status);

                    // BillDesk status: reference id first, status code second
                    String[] ss = Status.split("\\|");

                    // Example: "ABC123|0300" splits into "ABC123" and "0300", so ss[1] is the code
                    // compared here and below.
                    if (ss[1].toString().equalsIgnoreCase(SUCCESS)) {

                        // On success the request is sent only with a connection; otherwise a
                        // warning is shown and nothing is retried here.
                        if(!utilsManager.isConnected(conMgr)) {
                            utilsManager.showAlertDialog("Warning", "No internet connection.", "", null, "", null, alertOk);
                        }else{
                            pgstatus = "1";
                            txtStatusReason.setText("");
                            txtTransReason.setText("");
                            String s = Status;
                            // Takes everything before the first pipe, the same value as ss[0];
                            // "ABC123|0300" gives "ABC123".
                            billDeskRefId = s.substring(0, s.indexOf("|"));
                            Log.v("billDeskRefId", billDeskRefId);

                            pgresponseid = billDeskRefId;
                            new MoneyTransferTransaction().execute();
                        }

                    } else if (ss[1].toString().equalsIgnoreCase(INVALID_AUTH)) {

                        // Non-success codes only set the reason and status texts; no request
                        // reaches the backend.
                        txtStatusReason.setText("Reason: Invalid Authentication at Bank");
                        txtTransReason.setText("Status: Transaction failed.");

                    } else if (ss[1].toString().equalsIgnoreCase(INVALID_INP)) {

                        txtStatusReason.setText("Reason: Invalid Input in the Request Message");
                        txtTransReason.setText("Status: Transaction canceled");

                    } else if (ss[1].toString().equalsIgnoreCase(RESP_WAIT)) {

                        txtStatusReason.setText("Reason: Unable to respond from Bank");
                        txtTransReason.setText("Status: Pending Transaction. The money will be refunded");

                    } else {

                        txtStatusReason.setText("Reason: Error at BillDesk");
                        txtTransReason.setText("Status: Transaction canceled");

                    }
                }

            }else {

                // A status intent with no extras at all is reported as a callback error.
                txtStatusReason.setText("Reason: Callback error");
                txtTransReason.setText("Status: Cancel Transaction");

            }

        }
    }

    /**
     * Chooses the localized dialog strings; the Hindi and Telugu cases must match the stored
     * language name exactly, and any other value, empty included, gets English.
     */
    public void LoadAlerts(){

        switch(lang){

            case "हिंदी":/*hindi*/
                alertNoInternet=getString(R.string.int_conn_hindi);
                alertOk=getString(R.string.ok_hindi);
                alertUnable=getString(R.string.unable_load_hindi);
                progressDialogMessage= getString(R.string.please_wait_hindi);
                alertRate=getString(R.string.rate_hindi);
                alertYes=getString(R.string.yes_hindi);
                alertNo=getString(R.string.no_hindi);

                break;

            case "తెలుగు": /*telugu*/
                alertNoInternet=getString(R.string.int_conn_telugu);
                alertOk=getString(R.string.ok_telugu);
                alertUnable=getString(R.string.unable_load_telugu);
                progressDialogMessage= getString(R.string.please_wait_telugu);
                alertRate=getString(R.string.rate_telugu);
                alertYes=getString(R.string.yes_telugu);
                alertNo=getString(R.string.no_telugu);

                break;

            default: /*english*/
                alertNoInternet=getString(R.string.int_conn_english);
                alertOk=getString(R.string.ok_english);
                alertUnable=getString(R.string.unable_load_english);
                progressDialogMessage= getString(R.string.please_wait_english);

                alertRate=getString(R.string.rate_english);
                alertYes=getString(R.string.yes_english);
                alertNo=getString(R.string.no_english);
                break;
        }

    }

    /**
     * Posts the transfer to the backend off the main thread and reports the reply on it. The
     * fields come from obj, the preferences, pgresponseid and pgid, so these must be set before
     * execute is called.
     */
    private class MoneyTransferTransaction extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is removed at the end of onPostExecute on every path.
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Stays null if building the fields or the HTTP call throws, for instance when obj is
            // null; onPostExecute then shows the unable-to-load alert.
            JSONObject jsonObject=null;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try{
                nameValuePairs.add(new BasicNameValuePair("recipient_id",obj.optString("recId")));
                nameValuePairs.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
                nameValuePairs.add(new BasicNameValuePair("customer_id",obj.optString("senderMobNum")));
                nameValuePairs.add(new BasicNameValuePair("userid",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceid",obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                // The same stored request id is sent both as the gateway request id and as the
                // service request id.
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid",pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("walletamount",sh_Pref.getString("walAmt","")));
                nameValuePairs.add(new BasicNameValuePair("pgamount",sh_Pref.getString("pgAmt","")));
                nameValuePairs.add(new BasicNameValuePair("servicerequestid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("paymentgatwayid",pgid));

                JSONParser jsonParser = new JSONParser();

                jsonObject = jsonParser.makeHttpRequest("https://billpay-api.example/fenbeVanServicesA34/api/IxnoBexEko/InitiateTransaction", "post", nameValuePairs);

            }catch (Exception e){
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result!=null) {

                // optString gives "" when the key is absent, so a reply without a type is handled
                // like any reply other than "000".
                String response_type_id = result.optString("response_type_id");

                // Only "000" leads to the rating dialog, whose text is the server message followed
                // by the localized rating prompt.
                if (response_type_id.equals("000")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransferTransactionStatus.this);
                    builder.setMessage(result.optString("message") + ".\n\n"+alertRate);

                    // The positive button, labelled with the "no" text, only returns to Home;
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Home from the
                    // stack.
                    builder.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent loginActivity = new Intent(MoneyTransferTransactionStatus.this, Home.class);
                            loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(loginActivity);
                        }
                    });

                    // The negative button, labelled with the "yes" text, opens Home and then the
                    // store page; if either start throws, for instance when no app handles market:
                    // links, a toast is shown instead.
                    builder.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                            rateIntent.setData(Uri.parse("market://details?id=com.ixnobex.main"));
                            Intent loginActivity = new Intent(MoneyTransferTransactionStatus.this, Home.class);
                            loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            try {
                                startActivity(loginActivity);
                                startActivity(rateIntent);
                            }catch (Exception ex){
                                ex.printStackTrace();
                                Toast.makeText(MoneyTransferTransactionStatus.this,"Play store is not available.",Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();

                }else{

                    // Other replies show the server message with an OK button that leads to Home.
                    utilsManager.showAlertDialog("",result.optString("message"),alertOk,Home.class,"",null,"");
                }
            }else{

                utilsManager.showAlertDialog("",alertUnable,alertOk,Home.class,"",null,"");

            }

            utilsManager.removeProgressDialog();

        }
    }
}
