/*
 * Shows the result of an electricity bill payment after a payment gateway returns, and records the
 * bill with the server. onCreate reads the saved bill object, amounts and gateway id from the
 * "language" preferences. The gateway id picks the path. For ids 3 to 6 it posts straight away.
 * For id 2 it parses a pipe-separated status and posts only on SUCCESS with a live connection;
 * otherwise it writes a reason into the two text views. ElecBillTransaction1 builds the request
 * from preferences plus the fields obj, pgresponseid and pgid, so onCreate must set them before
 * execute. It then shows either a rating dialog or an alert leading back to Home.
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
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricityTransactionStatus extends MyBaseAppCompactActivity{
    /**
     * Built with this activity as context; it supplies the connectivity check and the progress and
     * alert dialogs used below.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    String Status;
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    String langid, lang;
    int pgflag;
    JSONObject obj;
    TextView txtStatusReason,txtTransReason;
    SharedPreferences.Editor toEdit;
    String billDeskRefId;
    String pgstatus = "0";
    boolean billDeskStatus=false;
    String alertNoInternet = "", alertOk = "", alertUnable = "",alertRate="",alertYes="",alertNo="";
    String progressDialogMessage ="";
    /**
     * Matched case-insensitively against the second pipe-separated field of the gateway 2 status;
     * any value not named in the if chain falls to the final else.
     */
    private final String SUCCESS = "0300", INVALID_AUTH = "0399", INVALID_INP = "NA", RESP_WAIT = "0002", ERR_BILL = "0001";
    /**
     * pgid is read from preferences in onCreate, picks the branch and is sent as paymentgatewayid;
     * pgresponseid is sent as the response id and stays "" unless a branch sets it.
     */
    String pgresponseid = "",pgid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        getSupportBar(this);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // successFlag is reset to "0" each time this screen is created; apply writes it
        // asynchronously.
        toEdit = sh_Pref.edit();
        toEdit.putString("successFlag", "0");
        toEdit.apply();
        // Must run after lang is read and before any dialog, since every alert string starts as ""
        // and is only filled here.
        LoadAlerts();
        try {
            // If "obj" is absent the default "" fails to parse; the exception is only printed and
            // obj stays null.
            obj = new JSONObject(sh_Pref.getString("obj", ""));
            System.out.println("-----obj: " + obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        conMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        txtStatusReason=(TextView)findViewById(R.id.txtStatusReason);
        txtTransReason=(TextView)findViewById(R.id.txtTransReason);
        pgid=sh_Pref.getString("pgid","");
        // Gateways 3-6 pass the response id directly; gateway 2 passes a pipe-separated status string
        if(pgid.equalsIgnoreCase("3")||pgid.equalsIgnoreCase("4")||pgid.equalsIgnoreCase("5")||pgid.equalsIgnoreCase("6")) {
            txtStatusReason.setText("");
            txtTransReason.setText("");
            // For these gateways the caller puts the response id directly into the intent extra
            // "pgresponseid"; any pgid other than 2 to 6 sends nothing and leaves the views as
            // laid out.
            pgresponseid=getIntent().getStringExtra("pgresponseid");
            new ElecBillTransaction1().execute();
        }else if (pgid.equalsIgnoreCase("2")){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Status = extras.getString("status");
            if(!Status.equalsIgnoreCase("")) {
                System.out.println("status@@@@@@@@@@@@:" + Status);
                // split takes a regex, so the pipe is escaped; for "REF123|0300|x", str[1] is
                // "0300", which is SUCCESS.
                String[] str = Status.split("\\|");
                if (str[1].toString().equalsIgnoreCase(SUCCESS)) {
                    // On a success code with no network, only a warning is shown and the bill is
                    // never posted.
                    if (!utilsManager.isConnected(conMgr)) {
                        utilsManager.showAlertDialog("Warning", "No internet connection.", "", null, "", null, alertOk);
                    } else {
                        pgstatus="1";
                        txtStatusReason.setText("");
                        txtTransReason.setText("");
                        // The text before the first pipe, "REF123" in the example above, becomes
                        // the response id sent to the server.
                        billDeskRefId = (Status.substring(0, Status.indexOf("|")));
                        Log.v("billDeskRefId", billDeskRefId);
                        pgresponseid=billDeskRefId;
                        new ElecBillTransaction1().execute();
                    }
                } else if (str[1].toString().equalsIgnoreCase(INVALID_AUTH)) {
                    txtStatusReason.setText("Reason: Invalid Authentication at Bank");
                    txtTransReason.setText("Status: Transaction failed.");
                }else if (str[1].toString().equalsIgnoreCase(INVALID_INP)) {
                    txtStatusReason.setText("Reason: Invalid Input in the Request Message");
                    txtTransReason.setText("Status: Transaction canceled");
                }else if (str[1].toString().equalsIgnoreCase(RESP_WAIT)) {
                    txtStatusReason.setText("Reason: Unable to respond from Bank");
                    txtTransReason.setText("Status: Pending Transaction. The money will be refunded");
                } else {
                    txtStatusReason.setText("Reason: Error at BillDesk");
                    txtTransReason.setText("Status: Transaction canceled");
                }
            }
        } else {
            txtStatusReason.setText("Reason: Callback error");
            txtTransReason.setText("Status: Cancel Transaction");
        }
        }
    }
    /**
     * Decodes the Base64 text into bytes and writes them to fileName plus ".pdf" in an
     * "IxnoBexPDF" folder under the external storage root. mkdir's result is not checked, so an
     * existing folder is reused. The stream is opened in append mode, so writing the same name
     * twice joins both payloads into one file.
     */
    private static void saveFile(String base64Value, String fileName) throws FileNotFoundException, IOException {
        String ExtStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(ExtStorageDirectory, "IxnoBexPDF");
        folder.mkdir();
        byte[] decodedValue = Base64.decode(base64Value,Base64.DEFAULT);
        File file = new File(folder + "/" + fileName + ".pdf");
        FileOutputStream os = new FileOutputStream(file, true);
        os.write(decodedValue);
        os.flush();
        os.close();
    }
    /**
     * Chooses localized string resources by the exact stored language name; any other value,
     * including the "" default, gets the English strings.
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
     * One-shot task that posts the paid bill to the server. The progress dialog opens before the
     * request and is closed after the result is handled, and the outcome dialog decides where the
     * user goes next.
     */
    private class ElecBillTransaction1 extends AsyncTask<String, Void, JSONObject> {
        JSONObject obj1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread; the dialog is removed at the end of onPostExecute on every
            // path.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Runs on a worker thread. Every value is read at execution time from preferences, obj
            // and the pgresponseid/pgid fields. Field names are sent exactly as spelled here, and
            // rechargetype is always empty.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("loginmobileno", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceId", obj.optString("serviceid")));
            params.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
            params.add(new BasicNameValuePair("consumerno", obj.optString("consumerno")));
            params.add(new BasicNameValuePair("rechargetype", ""));
            params.add(new BasicNameValuePair("accountnumber", obj.optString("accountnumber")));
            params.add(new BasicNameValuePair("authenticator", obj.optString("authenticator")));
            params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("pgreqeustid", sh_Pref.getString("requestid","")));
            params.add(new BasicNameValuePair("pgresponseid", pgresponseid));
            params.add(new BasicNameValuePair("walletamount", sh_Pref.getString("walAmt","")));
            params.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt","")));
            params.add(new BasicNameValuePair("paymentgatewayid",pgid));

            System.out.println("-----Req: " + params.toString());
            // Posts the form fields. A null result is handled in onPostExecute as an
            // unable-to-load alert.
            JSONObject json = new JSONParser().makeHttpRequest("https://billpay.example/fenbeVanServicesA34/api/Partner/IxnobexElectricityBills", "post", params);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result1) {
            if (result1 != null) {
                System.out.println("-----Resp: " + result1.toString());
                try {
                    // Only the exact string "000" opens the rating dialog. If "status" or
                    // "message" is missing, getString throws and the catch below shows alertUnable
                    // instead.
                    if (result1.getString("status").equals("000")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ElectricityTransactionStatus.this);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.custom_dialog1, null);
                        final TextView textView = (TextView) v.findViewById(R.id.txt_message);
                        textView.setText(result1.getString("message") + ".\n\n" + alertRate);
                        builder.setView(v);
                        // The positive button carries the alertNo label and only returns to Home.
                        // The negative button carries alertYes and also opens the store page.
                        builder.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent myIntent = new Intent(ElectricityTransactionStatus.this, Home.class);
                                // With CLEAR_TOP, an existing Home in the back stack is brought
                                // forward and the activities above it are closed.
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(myIntent);
                                finish();
                            }
                        });
                        builder.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=" + "com.ixnobex.main"));
                                Intent myIntent = new Intent(ElectricityTransactionStatus.this, Home.class);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Home is started first. If no app can handle the market URI,
                                // startActivity(i) throws, finish is skipped and the toast is
                                // shown.
                                try {
                                    startActivity(myIntent);
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(ElectricityTransactionStatus.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // Not cancelable, so the user must press one of the two buttons to leave.
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();
                    } else {
                        // Any other status shows the server's own message, passing alertOk and
                        // Home.class to the helper.
                        utilsManager.showAlertDialog("", result1.getString("message"), alertOk, Home.class, "", null, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the response lacks "status" or "message".
                    utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
            }
            // Runs after whichever dialog was opened above, so the progress dialog never outlives
            // the task.
            utilsManager.removeProgressDialog();
        }
    }
}
