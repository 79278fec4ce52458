/*
 * Decides from the intent extras whether a wallet top-up was paid, then shows the outcome in the
 * stored language. The extras are either a '|'-separated gateway message or a "pgstatus" flag. On
 * a first creation, a paid top-up starts UpdateWalletTopUp. On a "000" reply, that task stores
 * successFlag "1" and chains WalletBalCheck. A recreated screen never resends the update; it only
 * rereads the balance and restores the success text from successFlag. Both AsyncTasks read fields
 * filled in onCreate before execute() and write to the activity's TextViews in onPostExecute.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
 * Status screen of a wallet top-up (service 109).
 *
 * Reached from WalletDetails, PayDetailsWithWallet, PGActivity and the card reader
 * (TaltarenPaymentTransactionActivity) with the extras "pgstatus" ("1" paid, "0" not) and
 * "pgresponseid", and from the BillDesk callbacks (MyObj, MyObjWallet) with the extra "status":
 * BillDesk's '|'-separated message whose first field is the reference id and whose second field is
 * the status code ("0300" = success), read the way TransactionStatus1 reads it.
 *
 * A paid top-up is reported to the backend (WalletOne/UpdateTopUp), which credits the wallet; the
 * new balance is then read with WalletOne/WalletBalance. The request id, amount and gateway id are
 * the ones WalletDetails saved in the "language" preferences before it opened the gateway
 * (requestid, pgAmt, pgid). An unpaid result only shows the failure text. The Home button and Back
 * both go to Home.
 */
public class WalletTransactionStatus extends MyBaseAppCompactActivity {

    private static final String UPDATE_TOPUP_URL = "https://api.example/fenbeVanServicesA34/api/WalletOne/UpdateTopUp";
    private static final String WALLET_BALANCE_URL = "https://api.example/fenbeVanServicesA34/api/WalletOne/WalletBalance";

    /**
     * These codes are compared without regard to case against the second '|' field of the "status"
     * extra. Any other code, including an empty one, gets the generic gateway reason.
     */
    private final String SUCCESS = "0300";
    private final String INVALID_AUTH = "0399";  // Invalid Authentication at Bank
    private final String INVALID_INP = "NA";     // Invalid Input in the Request Message
    private final String RESP_WAIT = "0002";     // Unable to respond from Bank

    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    UtilsManager utilsManager = new UtilsManager(this);

    TextView serv_title, txtTransStatus, txtStatusReason, txtPgRef, txtWalletBalance;
    Button btn_home;

    String lang = "", langid = "", userid = "";
    String pgstatus = "0", pgresponseid = "", pgid = "", requestid = "", amount = "";
    /**
     * Once parsing ends, this decides everything else: true leads to the backend calls, false only
     * to showFailure.
     */
    boolean paid = false;

    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "";
    String txtSuccess = "", txtFailed = "", reasonAuth = "", reasonInput = "", reasonPending = "",
            reasonGateway = "", labelRef = "", labelBalance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction_status);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        userid = sh_Pref.getString("userid_ixnobex_app", "");

        // Reset only on a fresh start. After a rotation or a process restore, the flag still tells
        // whether the earlier UpdateTopUp call succeeded, and that call is not made again.
        if (savedInstanceState == null) {
            toEdit = sh_Pref.edit();
            toEdit.putString("successFlag", "0");
            toEdit.apply();
        }

        // Every text below is picked from lang, so this runs before anything is shown.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        txtTransStatus = (TextView) findViewById(R.id.txt_wallet_trans_status);
        txtStatusReason = (TextView) findViewById(R.id.txt_wallet_status_reason);
        txtPgRef = (TextView) findViewById(R.id.txt_wallet_pg_ref);
        txtWalletBalance = (TextView) findViewById(R.id.txt_wallet_new_balance);
        btn_home = (Button) findViewById(R.id.btn_wallet_status_home);

        // Must follow the findViewById calls above, since it writes to serv_title and btn_home.
        LoadLabels();

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        // Saved by WalletDetails (UpdateWallet) before the gateway was opened. PayDetailsWithWallet
        // saves totAmt instead of pgAmt when it tops up, so that is the fallback.
        requestid = sh_Pref.getString("requestid", "");
        amount = sh_Pref.getString("pgAmt", "");
        if (amount.length() == 0) {
            amount = sh_Pref.getString("totAmt", "");
        }
        // May stay empty. Only the status-message branch below fills in a value when it is empty;
        // the pgstatus branch sends it as read.
        pgid = sh_Pref.getString("pgid", "");

        Bundle extras = getIntent().getExtras();
        String reason = "";
        if (extras != null && extras.containsKey("status")) {
            // BillDesk callback: "<reference id>|<status code>|..."
            String status = extras.getString("status");
            if (status == null) {
                status = "";
            }
            Log.v("WalletStatus", "-----BillDesk status: " + status);
            // split takes a regex, so the pipe is escaped. For example, "R123|0300|x" gives
            // parts[0] "R123" and code "0300". A message with no '|' yields one part and an empty
            // code, which ends in reasonGateway.
            String[] parts = status.split("\\|");
            String code = parts.length > 1 ? parts[1].trim() : "";
            if (code.equalsIgnoreCase(SUCCESS)) {
                paid = true;
                pgstatus = "1";
                // The reference id is taken only on success. On any failure pgresponseid stays
                // empty, and the reference line below is cleared.
                pgresponseid = parts[0].trim();
                if (pgid.length() == 0) {
                    pgid = "2";
                }
            } else if (code.equalsIgnoreCase(INVALID_AUTH)) {
                reason = reasonAuth;
            } else if (code.equalsIgnoreCase(INVALID_INP)) {
                reason = reasonInput;
            } else if (code.equalsIgnoreCase(RESP_WAIT)) {
                reason = reasonPending;
            } else {
                reason = reasonGateway;
            }
        } else {
            // PayU, UPI and the card reader: "pgstatus" "1" = paid. A missing extra counts as not
            // paid.
            if (getIntent().hasExtra("pgstatus") && getIntent().getStringExtra("pgstatus") != null) {
                pgstatus = getIntent().getStringExtra("pgstatus").trim();
            }
            if (getIntent().getStringExtra("pgresponseid") != null) {
                pgresponseid = getIntent().getStringExtra("pgresponseid").trim();
            }
            // Only an exact "1" after trimming counts. For example, " 1 " is paid, but "01" or
            // "true" is not.
            paid = pgstatus.equals("1");
            if (!paid) {
                reason = reasonGateway;
            }
        }

        if (pgresponseid.length() > 0) {
            txtPgRef.setText(labelRef + ": " + pgresponseid);
        } else {
            txtPgRef.setText("");
        }
        // Filled only by WalletBalCheck, and only on a "000" reply.
        txtWalletBalance.setText("");

        if (paid) {
            txtTransStatus.setText("");
            txtStatusReason.setText("");
            // With no network, neither request is sent and the status stays blank. Nothing in this
            // class tries again later.
            if (!utilsManager.isConnected(conMgr)) {
                utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
            } else if (savedInstanceState == null) {
                new UpdateWalletTopUp().execute();
            } else {
                // "1" means the earlier UpdateTopUp call succeeded. Otherwise the status stays
                // blank, and only the balance is fetched.
                if (sh_Pref.getString("successFlag", "0").equals("1")) {
                    txtTransStatus.setText(txtSuccess);
                }
                new WalletBalCheck().execute();
            }
        } else {
            showFailure(reason);
        }
    }

    /** The unpaid result: the failure text and its reason; the wallet is not credited. */
    void showFailure(String reason) {
        txtTransStatus.setText(txtFailed);
        txtStatusReason.setText(reason);
    }

    void goHome() {
        Intent intent = new Intent(WalletTransactionStatus.this, Home.class);
        // CLEAR_TOP closes any activities above an existing Home in the task. finish() also
        // removes this screen when a new Home is started instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    public void LoadLabels() {
        // Switches on the stored language name. Any other value, including the empty default,
        // falls to English. LoadAlerts uses the same keys, so a new language needs a case in both.
        switch (lang) {
            case "తెలుగు":
                serv_title.setText(R.string.wts_title_telugu);
                btn_home.setText(R.string.wts_home_telugu);
                break;
            case "हिंदी":
                serv_title.setText(R.string.wts_title_hindi);
                btn_home.setText(R.string.wts_home_hindi);
                break;
            default:
                serv_title.setText(R.string.wts_title_english);
                btn_home.setText(R.string.wts_home_english);
                break;
        }
    }

    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                txtSuccess = getString(R.string.wts_success_telugu);
                txtFailed = getString(R.string.wts_failed_telugu);
                reasonAuth = getString(R.string.wts_reason_auth_telugu);
                reasonInput = getString(R.string.wts_reason_input_telugu);
                reasonPending = getString(R.string.wts_reason_pending_telugu);
                reasonGateway = getString(R.string.wts_reason_gateway_telugu);
                labelRef = getString(R.string.wts_ref_label_telugu);
                labelBalance = getString(R.string.wts_balance_label_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                txtSuccess = getString(R.string.wts_success_hindi);
                txtFailed = getString(R.string.wts_failed_hindi);
                reasonAuth = getString(R.string.wts_reason_auth_hindi);
                reasonInput = getString(R.string.wts_reason_input_hindi);
                reasonPending = getString(R.string.wts_reason_pending_hindi);
                reasonGateway = getString(R.string.wts_reason_gateway_hindi);
                labelRef = getString(R.string.wts_ref_label_hindi);
                labelBalance = getString(R.string.wts_balance_label_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                txtSuccess = getString(R.string.wts_success_english);
                txtFailed = getString(R.string.wts_failed_english);
                reasonAuth = getString(R.string.wts_reason_auth_english);
                reasonInput = getString(R.string.wts_reason_input_english);
                reasonPending = getString(R.string.wts_reason_pending_english);
                reasonGateway = getString(R.string.wts_reason_gateway_english);
                labelRef = getString(R.string.wts_ref_label_english);
                labelBalance = getString(R.string.wts_balance_label_english);
                break;
        }
    }

    /**
     * Tells the backend that the top-up recorded by WalletDetails (WalletOne/TopUp, status "0") was
     * paid, so that it credits the wallet. Same parameters as WalletDetails' TopUp call, with
     * status "1", the gateway's response id and the gateway actually used.
     */
    private class UpdateWalletTopUp extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Every value comes from fields set in onCreate before execute(), so this background
            // thread only reads them. amount may be empty if neither "pgAmt" nor "totAmt" was
            // saved.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("loginmobileno", userid));
            params.add(new BasicNameValuePair("pgrequestid", requestid));
            params.add(new BasicNameValuePair("pgresponseid", pgresponseid));
            params.add(new BasicNameValuePair("amount", amount));
            params.add(new BasicNameValuePair("paymenttype", "DC"));
            params.add(new BasicNameValuePair("status", "1"));
            params.add(new BasicNameValuePair("languageid", langid));
            params.add(new BasicNameValuePair("gatewayid", pgid));
            params.add(new BasicNameValuePair("version", "1"));
            System.out.println("-----Req: " + params.toString());
            return new JSONParser().makeHttpRequest(UPDATE_TOPUP_URL, "post", params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Dismissed first, so that every branch below, the error ones included, leaves no
            // dialog behind.
            utilsManager.removeProgressDialog();
            if (result != null) {
                System.out.println("-----Resp: " + result.toString());
                try {
                    // getString throws JSONException when "status" is missing, or when "message"
                    // is missing in the else branch. That ends in the generic alertUnable dialog.
                    if (result.getString("status").equals("000")) {
                        toEdit = sh_Pref.edit();
                        // Stored before the balance call starts. If the screen is recreated from
                        // here on, it shows txtSuccess without resending the update.
                        toEdit.putString("successFlag", "1");
                        toEdit.apply();

                        txtTransStatus.setText(txtSuccess);
                        // optString gives "" when "message" is absent, so success needs only
                        // "status".
                        txtStatusReason.setText(result.optString("message"));
                        new WalletBalCheck().execute();
                    } else {
                        // Paid but not credited: the server's message says why.
                        txtTransStatus.setText(result.getString("message"));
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

    /** The wallet balance after the credit, with the same call WalletDetails makes. */
    private class WalletBalCheck extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The keys here, "userloginnumber" and "languageId", differ from the update call's
            // "loginmobileno" and "languageid". Each must stay as written for its own endpoint.
            params.add(new BasicNameValuePair("userloginnumber", userid));
            params.add(new BasicNameValuePair("languageId", langid));
            // A GET request, unlike the POST of the update. It runs both after a successful update
            // and on its own after a recreation.
            return new JSONParser().makeHttpRequest(WALLET_BALANCE_URL, "get", params);
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            utilsManager.removeProgressDialog();
            if (obj != null) {
                try {
                    if (obj.getString("status").equals("000")) {
                        txtWalletBalance.setText(labelBalance + ": \u20B9 " + obj.getString("balance"));
                    } else {
                        // A reply with any status other than "000" leaves the balance line empty
                        // and shows the server's message instead.
                        utilsManager.showAlertDialog("", obj.getString("message"), "", null, "", null, alertOk);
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
