/*
 * Shows the result of a payment for an Aadhaar print order and, when the payment went through,
 * saves the order on the server. onCreate reads the language, the order JSON ("obj") and the
 * gateway id ("pgid") from the "language" preferences. For gateway ids 3 to 6 it takes the
 * response id from the launching intent and submits at once. For id 2 it parses a pipe-separated
 * status extra and submits only on the success code with a live connection; otherwise it writes a
 * reason on screen. AadhaarTransaction posts the order fields, amounts and gateway ids, then shows
 * a rating dialog on status "000" or else the server's message, and both paths lead back to Home.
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
import android.view.LayoutInflater;
import android.view.View;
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

public class AadhaarTransactionStatus extends MyBaseAppCompactActivity {
    /**
     * Response codes are compared, ignoring case, with the second pipe-separated field of the
     * "status" extra. Only SUCCESS leads to a server save; each of the others just sets the two
     * reason texts.
     */
    private final String SUCCESS = "0300";
    private final String INVALID_AUTH = "0399";
    private final String INVALID_INP = "NA";
    private final String RESP_WAIT = "0002";
    private final String ERR_BILL = "0001";

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * pgstatus starts as "0" and becomes "1" only on gateway 2's success path. pgresponseid is
     * sent as "pgresponseid" in the save request, so it must be set before AadhaarTransaction
     * runs.
     */
    String Status, lang, langid, pgid = "", pgresponseid = "", pgstatus = "0", billDeskRefId, alertNoInternet = "", alertOk = "", alertUnable = "", alertRate = "", alertYes = "", alertNo = "", progressDialogMessage = "";
    boolean billDeskStatus = false;
    TextView txtStatusReason, txtTransReason;
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        getSupportBar(AadhaarTransactionStatus.this);
        // The same preferences file holds the language, the order JSON, the amounts, the gateway
        // and request ids and the logged-in number. Every key read here and in doInBackground must
        // have been written earlier by other screens.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // Must run before AadhaarTransaction starts: onPreExecute reads progressDialogMessage, and
        // onPostExecute reads alertRate, alertYes, alertNo, alertOk and alertUnable.
        LoadAlerts();
        try {
            // A missing or malformed saved order is only logged, and obj keeps its previous value,
            // which is null on first creation.
            obj = new JSONObject(sh_Pref.getString("obj", ""));
            System.out.println("-----obj: " + obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        txtStatusReason = (TextView) findViewById(R.id.txtStatusReason);
        txtTransReason = (TextView) findViewById(R.id.txtTransReason);

        pgid = sh_Pref.getString("pgid", "");

        // Gateway ids 3 to 6 bring no status string, so the save starts at once with the intent's
        // response id and no connectivity check. Any pgid other than 2 to 6 leaves both text views
        // as they came from the layout.
        if (pgid.equalsIgnoreCase("3") || pgid.equalsIgnoreCase("4") || pgid.equalsIgnoreCase("5") || pgid.equalsIgnoreCase("6")) {

            txtStatusReason.setText("");
            txtTransReason.setText("");
            pgresponseid = getIntent().getStringExtra("pgresponseid");

            new AadhaarTransaction().execute();

        } else if (pgid.equalsIgnoreCase("2")) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                Status = extras.getString("status");
                // Worked example: status "R123|0300|..." splits to typeArray[1] = "0300", so the
                // SUCCESS branch runs and the reference id becomes "R123". An empty status leaves
                // the screen unchanged.
                if (!Status.equalsIgnoreCase("")) {
                    String[] typeArray;
                    System.out.println("status@@@@@@@@@@@@:" + Status);

                    // Status format: "<referenceId>|<statusCode>|..."
                    typeArray = Status.split("\\|");

                    if (typeArray[1].toString().equalsIgnoreCase(SUCCESS)) {
                        // With no connection only a warning is shown. No save is attempted and
                        // pgstatus stays "0".
                        if (!utilsManager.isConnected(conMgr)) {
                            utilsManager.showAlertDialog("Warning", "No internet connection.", "", null, "", null, alertOk);
                        } else {
                            pgstatus = "1";
                            txtStatusReason.setText("");
                            txtTransReason.setText("");
                            // Takes the text before the first pipe, the same value as
                            // typeArray[0]. It becomes the response id posted to the server.
                            billDeskRefId = Status.substring(0, Status.indexOf("|"));
                            Log.v("billDeskRefId", billDeskRefId);
                            pgresponseid = billDeskRefId;

                            new AadhaarTransaction().execute();
                        }
                    } else if (typeArray[1].toString().equalsIgnoreCase(INVALID_AUTH)) {
                        txtStatusReason.setText("Reason: Invalid Authentication at Bank");
                        txtTransReason.setText("Status: Transaction failed.");

                    } else if (typeArray[1].toString().equalsIgnoreCase(INVALID_INP)) {
                        txtStatusReason.setText("Reason: Invalid Input in the Request Message");
                        txtTransReason.setText("Status: Transaction canceled");

                    } else if (typeArray[1].toString().equalsIgnoreCase(RESP_WAIT)) {
                        txtStatusReason.setText("Reason: Unable to respond from Bank");
                        txtTransReason.setText("Status: Pending Transaction. The money will be refunded");


                    } else {
                        // Reached for every code not matched above, including ERR_BILL ("0001").
                        txtStatusReason.setText("Reason: Error at BillDesk");
                        txtTransReason.setText("Status: Transaction canceled");
                    }
                }
            } else {
                // Reached only when the launching intent carried no extras at all.
                txtStatusReason.setText("Reason: Callback error");
                txtTransReason.setText("Status: Cancel Transaction");
            }
        }
    }

    /**
     * Chooses localized texts by comparing lang with the two native-script language names. Any
     * other value, including an empty string when no language was saved, falls to English.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertRate = getString(R.string.rate_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertRate = getString(R.string.rate_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertRate = getString(R.string.rate_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                break;
        }
    }

    /**
     * onPreExecute runs on the UI thread and shows progress. doInBackground runs on a worker
     * thread and makes the HTTP post. onPostExecute is back on the UI thread, so the dialogs and
     * views are touched there.
     */
    private class AadhaarTransaction extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            // Every one of the 19 fields is always sent. Order values come from obj through
            // optString, which gives "" for a missing key. Amounts and ids come from preferences
            // with a default of "".
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("aadhaarno", obj.optString("consnum")));
            params.add(new BasicNameValuePair("aadhaarregpincode", obj.optString("aadhaarPincode")));
            params.add(new BasicNameValuePair("noofcopies", obj.optString("noofcopies")));
            params.add(new BasicNameValuePair("name", obj.optString("fullname")));
            params.add(new BasicNameValuePair("address", obj.optString("print_address_1")));
            params.add(new BasicNameValuePair("address1", obj.optString("print_address_2")));
            params.add(new BasicNameValuePair("totalamount", sh_Pref.getString("totAmt", "")));
            params.add(new BasicNameValuePair("walletamount", sh_Pref.getString("walAmt", "")));
            params.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt", "")));
            params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("loginmobileno", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid", obj.optString("serviceid")));
            params.add(new BasicNameValuePair("distname", obj.optString("print_district")));
            params.add(new BasicNameValuePair("statename", obj.optString("print_state")));
            params.add(new BasicNameValuePair("pincode", obj.optString("print_pincode")));
            params.add(new BasicNameValuePair("mobileno", obj.optString("mobNum")));
            params.add(new BasicNameValuePair("pgreqeustid", sh_Pref.getString("requestid", "")));
            params.add(new BasicNameValuePair("pgresponseid", pgresponseid));
            params.add(new BasicNameValuePair("paymentgatewayid", pgid));

            final JSONParser jsonParser = new JSONParser();
            // The parsed JSON response goes straight to onPostExecute, which treats null as a
            // failed call.
            return jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/AadharTran/AadhaarSave", "post", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {

                    // getString throws JSONException if "status" or, later, "message" is absent.
                    // The catch below then shows the generic alertUnable message.
                    String status = json.getString("status");

                    // "000" marks a successful save. The message is the server text followed by
                    // the rating prompt in alertRate.
                    if (status.equals("000")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(AadhaarTransactionStatus.this);
                        LayoutInflater factory = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View textEntryView = factory.inflate(R.layout.custom_dialog1, null);

                        TextView txt_message = (TextView) textEntryView.findViewById(R.id.txt_message);
                        txt_message.setText(json.getString("message") + ".\n\n" + alertRate);
                        builder.setView(textEntryView);

                        // The positive button carries the alertNo label. It returns to Home with
                        // FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
                        builder.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(AadhaarTransactionStatus.this, Home.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        });
                        // The negative button carries the alertYes label. It starts Home and then
                        // the app's store listing. If no app handles the market URI, startActivity
                        // throws; a toast is shown and this screen is not finished, although Home
                        // was already started.
                        builder.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.ixnobex.main"));
                                Intent i = new Intent(AadhaarTransactionStatus.this, Home.class);


                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                try {
                                    startActivity(i);
                                    startActivity(goToMarket);
                                    finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(AadhaarTransactionStatus.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // A non-cancelable dialog forces the user to pick one of the two buttons,
                        // so the screen always leaves through one of them.
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();

                    } else {
                        // Any other status shows the server's own message, with Home.class passed
                        // as the button's target.
                        utilsManager.showAlertDialog("", json.getString("message"), alertOk, Home.class, "", null, "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
            }
            // Runs after every branch, so the progress dialog is removed even when an error dialog
            // was just shown.
            utilsManager.removeProgressDialog();
        }
    }

}
