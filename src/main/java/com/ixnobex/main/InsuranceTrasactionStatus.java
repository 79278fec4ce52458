/*
 * Shows the result of an insurance bill payment and reports the payment to a server. onCreate
 * reads the language, a saved JSON of bill details and the gateway id from the "language"
 * preferences, then branches on the gateway id. Ids 3 to 6 send the transaction at once with the
 * "pgresponseid" intent extra. Id 2 parses a pipe-delimited status extra and sends only when its
 * second field is "0300" and a connection is found; other codes just fill two text views with a
 * reason. InsuranceTransaction posts fields from preferences and the JSON in the background, then
 * shows a rating prompt or an alert; LoadAlerts must run first because the progress message comes
 * from it.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceTrasactionStatus extends MyBaseAppCompactActivity {
    /**
     * Raw status extra from the gateway callback, read as "refId|code|..." with the reference id
     * first and the code second.
     */
    String Status;
    SharedPreferences.Editor toEdit;
    TextView txtStatusReason, txtTransReason;
    ConnectivityManager conMgr;
    String billDeskRefId;
    JSONObject obj;
    SharedPreferences sh_Pref;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Set to "1" only on the id-2 success path, just before the request starts.
     */
    String pgstatus = "0";
    boolean billDeskStatus = false;
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertRate = "", alertYes = "", alertNo = "";
    /**
     * Codes are compared case-insensitively with the second pipe field of Status; any code
     * matching none of the first four gets the generic error text, so ERR_BILL is never compared
     * directly.
     */
    private final String SUCCESS = "0300", INVALID_AUTH = "0399", INVALID_INP = "NA", RESP_WAIT = "0002", ERR_BILL = "0001";
    String lang, pgresponseid = "", pgid = "", langid, reqId = "";
    String progressDialogMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        getSupportBar(InsuranceTrasactionStatus.this);
        // This preferences file holds far more than the language: the bill JSON, gateway id,
        // amounts and request ids are all read from it.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        LoadAlerts();
        try {
            // Bill details (service id, consumer number, mobile, account, email) that the
            // background request reads later; a parse failure is only logged.
            obj = new JSONObject(sh_Pref.getString("obj", ""));
            System.out.println("-----obj-trans: " + obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        txtStatusReason = (TextView) findViewById(R.id.txtStatusReason);
        txtTransReason = (TextView) findViewById(R.id.txtTransReason);
        // May be null; it is checked only in the gateway-2 branch.
        final Bundle bundle = getIntent().getExtras();

        pgid = sh_Pref.getString("pgid", "");
        // These gateways need no local status parsing, because the response id arrives ready-made
        // as an intent extra.
        if (pgid.equalsIgnoreCase("3") || pgid.equalsIgnoreCase("4") ||
                pgid.equalsIgnoreCase("5") || pgid.equalsIgnoreCase("6")) {
            txtStatusReason.setText("");
            txtTransReason.setText("");
            pgresponseid = getIntent().getStringExtra("pgresponseid");
            new InsuranceTransaction().execute();
        } else if (pgid.equalsIgnoreCase("2")) {
            if (bundle != null) {
                Status = bundle.getString("status");
                // An empty status leaves both text views as the layout set them and sends nothing.
                if (!Status.equalsIgnoreCase("")) {
                    System.out.println("status@@@@@@@@@@@@:" + Status);
                    // Pipe-delimited gateway response: reference id first, status code second
                    String billDAK[] = Status.split("\\|");
                    if (billDAK[1].toString().equalsIgnoreCase(SUCCESS)) {
                        // With no connection the alert is shown, no request is sent and the user
                        // stays on this screen.
                        if (!utilsManager.isConnected(conMgr))
                            utilsManager.showAlertDialog("Warning", "No internet connection.", "", null, "", null, alertOk);
                        else {

                            pgstatus = "1";
                            txtStatusReason.setText("");
                            txtTransReason.setText("");
                            // Takes the text before the first pipe, the same as billDAK[0];
                            // "ABC123|0300" yields "ABC123".
                            billDeskRefId = Status.substring(0, Status.indexOf("|"));
                            Log.v("billDeskRefId", billDeskRefId);
                            pgresponseid = billDeskRefId;
                            new InsuranceTransaction().execute();

                        }
                    } else {
                        // Failure codes map to fixed English reason and status texts, and no
                        // request is sent in any of these cases.
                        if (billDAK[1].toString().equalsIgnoreCase(INVALID_AUTH)) {
                            txtStatusReason.setText("Reason: Invalid Authentication at Bank");
                            txtTransReason.setText("Status: Transaction failed.");
                        } else if (billDAK[1].toString().equalsIgnoreCase(INVALID_INP)) {
                            txtStatusReason.setText("Reason: Invalid Input in the Request Message");
                            txtTransReason.setText("Status: Transaction canceled");
                        } else if (billDAK[1].toString().equalsIgnoreCase(RESP_WAIT)) {
                            txtStatusReason.setText("Reason: Unable to respond from Bank");
                            txtTransReason.setText("Status: Pending Transaction. The money will be refunded");
                        } else {
                            txtStatusReason.setText("Reason: Error at BillDesk");
                            txtTransReason.setText("Status: Transaction canceled");
                        }
                    }
                }
            } else {
                // Reached only for gateway 2 with no extras; gateway ids outside 2 to 6 leave both
                // views untouched.
                txtStatusReason.setText("Reason: Callback error");
                txtTransReason.setText("Status: Cancel Transaction");
            }
        }
    }

    /**
     * Chooses localized strings by matching lang against the native names of Telugu and Hindi; any
     * other value, including the "" default, gets English. Must run before InsuranceTransaction,
     * whose onPreExecute shows progressDialogMessage.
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
     * Takes two arguments, a URL then a file name, and creates the file in an "IxnoBexPDF" folder
     * under the external storage root before handing it to FileDownloader. mkdir's result is
     * ignored, so an existing folder is simply reused; a failed createNewFile is only logged and
     * the download is still attempted.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", "Please wait...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            File folder = new File(extStorageDirectory, "IxnoBexPDF");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            utilsManager.removeProgressDialog();
            return null;
        }
    }


    /**
     * Sends the transaction details as a POST and turns the JSON reply into a dialog; the progress
     * dialog is opened in onPreExecute and closed in onPostExecute.
     */
    private class InsuranceTransaction extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {

            JSONParser jsonParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            // Missing preferences fall back to empty strings, so absent values are sent as empty
            // fields instead of stopping the request.
            params.add(new BasicNameValuePair("loginmobileno", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceId", obj.optString("serviceid")));
            params.add(new BasicNameValuePair("amount", sh_Pref.getString("totAmt", "")));
            params.add(new BasicNameValuePair("consumerno", obj.optString("consumerno")));
            params.add(new BasicNameValuePair("mobilenumber", obj.optString("mobnum")));
            params.add(new BasicNameValuePair("rechargetype", obj.optString("rectype")));
            params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
            // The same "requestid" preference is sent twice, as pgreqeustid and servicerequestid,
            // just as "mobnum" fills both mobile number fields.
            params.add(new BasicNameValuePair("pgreqeustid", sh_Pref.getString("requestid", "")));
            params.add(new BasicNameValuePair("pgresponseid", pgresponseid));
            params.add(new BasicNameValuePair("walletamount", sh_Pref.getString("walAmt", "")));
            params.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt", "")));
            params.add(new BasicNameValuePair("paymentgatewayid", pgid));
            params.add(new BasicNameValuePair("servicerequestid", sh_Pref.getString("requestid", "")));
            params.add(new BasicNameValuePair("accountnumber", obj.optString("accountnumber")));
            params.add(new BasicNameValuePair("customermobilenumber", obj.optString("mobnum")));
            params.add(new BasicNameValuePair("customeremail", obj.optString("email")));

            System.out.println("-----Req: " + params.toString());
            // The parsed reply, or null, goes to onPostExecute on the main thread, where null is
            // treated as a failure.
            return jsonParser.makeHttpRequest("https://billpay.example/fenbeVanServicesA34/api/Partner/IxnobexInsuranceBills", "post", params);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            // A null reply skips parsing and shows the localized unable-to-load alert.
            if (jsonObject != null) {
                System.out.println("Resp: " + jsonObject.toString());
                try {
                    // "000" means success; getString throws JSONException when "status" or
                    // "message" is missing, which the catch below turns into the unable-to-load
                    // alert.
                    if (jsonObject.getString("status").equals("000")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(InsuranceTrasactionStatus.this);
                        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = layoutInflaterAndroid.inflate(R.layout.custom_dialog1, null);
                        TextView tv = (TextView) view.findViewById(R.id.txt_message);
                        // The server's message is shown with the localized rating question beneath
                        // it.
                        tv.setText(jsonObject.getString("message") + ".\n\n" + alertRate);
                        alertDialog.setView(view);
                        // The positive button carries the "no" label: it returns to Home with
                        // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing Home
                        // instance, and then finishes this screen.
                        alertDialog.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(InsuranceTrasactionStatus.this, Home.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });

                        // The negative button carries the "yes" label: it starts Home and then the
                        // market details URI. If no app handles that URI, startActivity throws,
                        // the toast is shown and finish is skipped, though Home has already been
                        // started.
                        alertDialog.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.ixnobex.main"));
                                Intent in = new Intent(InsuranceTrasactionStatus.this, Home.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                try {
                                    startActivity(in);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(InsuranceTrasactionStatus.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        alertDialog.setCancelable(false);
                        alertDialog.create();
                        alertDialog.show();
                    } else {
                        // Any other status shows the server's own message, with an OK label and
                        // Home.class passed to the helper.
                        utilsManager.showAlertDialog("", jsonObject.getString("message"),
                                alertOk, Home.class, "", null, "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable,
                            alertOk, Home.class, "", null, "");
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable,
                        alertOk, Home.class, "", null, "");
            }
            // Runs on every path, after whichever dialog was shown, so the progress dialog never
            // stays open.
            utilsManager.removeProgressDialog();
        }
    }
}
