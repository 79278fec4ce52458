/*
 * Shows the result of a bill payment after the user returns from a payment gateway and, when the
 * payment went through, posts the transaction to a server so it is recorded. onCreate reads the
 * language, a saved JSON request object and the gateway id from the "language" preferences.
 * Gateway ids 3 to 6 go straight to the server call; id 2 parses a pipe-delimited status extra and
 * calls the server only on the success code, otherwise it shows a reason. BMSWalletTransaction
 * runs the POST off the main thread and ends in either a rating prompt or an alert pointing to
 * Home. LoadAlerts must run first because both tasks show its localized strings.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BMSTransactionStatus extends MyBaseAppCompactActivity {
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    UtilsManager utilsManager = new UtilsManager(this);
    String pgstatus = "0", lang, Status, billDeskRefId;
    boolean billDeskStatus = false;
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertRate = "", alertYes = "", alertNo = "",
            progressDialogMessage = "";
    String langid;
    TextView txtStatusReason, txtTransReason;
    JSONObject obj;
    /**
     * Status codes compared against the second pipe-delimited field of the gateway-2 "status"
     * extra; SUCCESS is the only one that leads to a server call.
     */
    private final String SUCCESS = "0300";
    private final String INVALID_AUTH = "0399";  //Invalid Authentication at Bank
    private final String INVALID_INP = "NA";  //Invalid Input in the Request Message
    private final String RESP_WAIT = "0002";  //Unable to respond from Bank
    private final String ERR_BILL = "0001";
    String pgresponseid = "", pgid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        getSupportBar(this);

        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // Runs before any task starts so that progressDialogMessage, alertRate, alertYes and
        // alertNo already hold localized text when the dialogs are built.
        LoadAlerts();

        try {
            // The request details saved before payment are read back here; if the stored text is
            // not valid JSON, the exception is printed and obj keeps its previous value.
            obj = new JSONObject(sh_Pref.getString("obj", ""));
            System.out.println("-----obj: " + obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        txtStatusReason = findViewById(R.id.txtStatusReason);
        txtTransReason = findViewById(R.id.txtTransReason);

        pgid = sh_Pref.getString("pgid", "");
        // For gateway ids 3 to 6 there is nothing to parse: the response id comes in the
        // "pgresponseid" intent extra and is posted at once. Any pgid other than 2 to 6 leaves
        // both text views as the layout set them.
        if (pgid.equalsIgnoreCase("3") || pgid.equalsIgnoreCase("4") || pgid.equalsIgnoreCase("5") ||
                pgid.equalsIgnoreCase("6")) {
            txtStatusReason.setText("");
            txtTransReason.setText("");
            pgresponseid = getIntent().getStringExtra("pgresponseid");
            new BMSWalletTransaction().execute();
        } else if (pgid.equalsIgnoreCase("2")) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                Status = extra.getString("status");
                if (!Status.equalsIgnoreCase("")) {
                    System.out.println("status@@@@@@@@@@@@:" + Status);
                    // Pipe-delimited: the first field is the reference id, the second the status code
                    String[] strings = Status.split("\\|");
                    // Example: a status of "ABC123|0300" splits into {"ABC123", "0300"}, so
                    // strings[1] equals SUCCESS and this branch runs; "ABC123|0399" would fall to
                    // the INVALID_AUTH branch instead.
                    if ((strings[1].toString()).equalsIgnoreCase(SUCCESS)) {
                        // Without a connection the server is never told about the payment; only a
                        // warning is shown, and pgresponseid and pgstatus stay unchanged.
                        if (!utilsManager.isConnected(conMgr))
                            utilsManager.showAlertDialog("Warning", "No internet connection.", "", null, "",
                                    null, alertOk);
                        else {
                            pgstatus = "1";
                            txtStatusReason.setText("");
                            txtTransReason.setText("");

                            String str = Status;
                            // Takes the text before the first pipe, the same value as strings[0];
                            // for "ABC123|0300" this gives "ABC123", which becomes the
                            // pgresponseid sent to the server.
                            billDeskRefId = str.substring(0, str.indexOf("|"));
                            Log.v("billDeskRefId", billDeskRefId);
                            pgresponseid = billDeskRefId;
                            new BMSWalletTransaction().execute();
                        }
                    } else if ((strings[1].toString()).equalsIgnoreCase(INVALID_AUTH)) {
                        txtStatusReason.setText("Reason: Invalid Authentication at Bank");
                        txtTransReason.setText("Status: Transaction failed.");
                    } else if ((strings[1].toString()).equalsIgnoreCase(INVALID_INP)) {
                        txtStatusReason.setText("Reason: Invalid Input in the Request Message");
                        txtTransReason.setText("Status: Transaction canceled");
                    } else if ((strings[1].toString()).equalsIgnoreCase(RESP_WAIT)) {
                        txtStatusReason.setText("Reason: Unable to respond from Bank");
                        txtTransReason.setText("Status: Pending Transaction. The money will be refunded");
                    } else {
                        // Every code not matched above ends up here, ERR_BILL included, because no
                        // branch tests that constant.
                        txtStatusReason.setText("Reason: Error at BillDesk");
                        txtTransReason.setText("Status: Transaction canceled");
                    }
                }
            } else {
                // Reached when the intent carries no extras at all, so no status can be read.
                txtStatusReason.setText("Reason: Callback error");
                txtTransReason.setText("Status: Cancel Transaction");
            }
        }
    }

    /**
     * Chooses the alert texts by matching the stored language name exactly; any other value,
     * including an empty one, falls through to English.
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
     * Saves a file from a URL into an "IxnoBexPDF" folder on external storage; args[0] is the URL
     * and args[1] the file name.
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
            // The return value of mkdir is ignored, so an existing folder is simply reused.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                // Creates the empty target file before the download writes into it; a failure here
                // is only printed and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            // The progress dialog is dismissed from the background thread once downloadFile
            // returns.
            utilsManager.removeProgressDialog();
            return null;
        }
    }

    /**
     * Posts the payment details to the wallet top-up endpoint and turns the server's reply into
     * the final dialog for the user.
     */
    private class BMSWalletTransaction extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected JSONObject doInBackground(String... args) {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            // Values come from three places: preferences written before payment, the saved request
            // object obj, and the pgresponseid and pgid fields filled in by onCreate.
            nameValuePairs.add(new BasicNameValuePair("loginmobileno", sh_Pref.getString("userid_ixnobex_app", "")));
            nameValuePairs.add(new BasicNameValuePair("serviceId", obj.optString("serviceid")));
            nameValuePairs.add(new BasicNameValuePair("amount", sh_Pref.getString("totAmt", "")));
            nameValuePairs.add(new BasicNameValuePair("consumerno", obj.optString("consumerno")));
            nameValuePairs.add(new BasicNameValuePair("rechargetype", ""));
            nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
            // The same "requestid" preference is sent under both "pgreqeustid" and
            // "servicerequestid".
            nameValuePairs.add(new BasicNameValuePair("pgreqeustid", sh_Pref.getString("requestid", "")));
            nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
            nameValuePairs.add(new BasicNameValuePair("walletamount", sh_Pref.getString("walAmt", "")));
            nameValuePairs.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt", "")));
            nameValuePairs.add(new BasicNameValuePair("servicerequestid", sh_Pref.getString("requestid", "")));
            nameValuePairs.add(new BasicNameValuePair("paymentgatewayid", pgid));
            System.out.println("-----Req: " + nameValuePairs.toString());

            // Whatever makeHttpRequest returns goes to onPostExecute, which handles a null reply.
            return new JSONParser().makeHttpRequest("https://billpay.example/fenbeVanServicesA34/api/BookMyShow/BMSWalletTopupSave", "post", new ArrayList<NameValuePair>(nameValuePairs));
        }

        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                System.out.println("Resp: " + jsonObject.toString());
                try {
                    // A status of "000" means the server accepted the record; the success dialog
                    // then combines the server message with the rating question.
                    if (jsonObject.getString("status").equals("000")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(BMSTransactionStatus.this);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.custom_dialog1,
                                null);
                        TextView tv = (TextView) layout.findViewById(R.id.txt_message);
                        tv.setText(jsonObject.getString("message") + ".\n\n" + alertRate);
                        builder.setView(layout);

                        // The positive button carries the "No" label and only returns to Home;
                        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Home
                        // instance.
                        builder.setPositiveButton(alertNo,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(BMSTransactionStatus.this,
                                                    Home.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                    }
                                });
                        // The negative button carries the "Yes" label: it reopens Home and then
                        // opens this app's store listing through the market URI.
                        builder.setNegativeButton(alertYes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        final String appPackageName = "com.ixnobex.main";
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + appPackageName));
                                        Intent intents = new Intent(BMSTransactionStatus.this,
                                                Home.class);
                                        intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Home is started before the store intent, so if no app
                                        // can handle the market link, the exception leaves Home
                                        // already started, shows a toast and does not finish this
                                        // activity.
                                        try {
                                            startActivity(intents);
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(BMSTransactionStatus.this, "Play store is not " +
                                                    "available.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });

                        // The dialog cannot be dismissed with Back, so the user has to press one
                        // of the two buttons.
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();
                    } else
                        utilsManager.showAlertDialog("", jsonObject.getString("message"), alertOk, Home.class,
                                "", null, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a "status" or "message" key throws here and gets the generic
                    // unable-to-load alert instead.
                    utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
                }
            } else
                utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
            // Runs on every path after the result dialog or alert is shown, so the progress dialog
            // from onPreExecute is always removed.
            utilsManager.removeProgressDialog();
        }
    }
}
