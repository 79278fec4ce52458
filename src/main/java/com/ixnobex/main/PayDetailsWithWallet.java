/*
 * Runs the payment step for one service request: it shows the total, fetches the user's wallet
 * balance and then loads the gateway charge list, which opens a dialog of gateway choices.
 * onCreate reads the amount, service id, request id and JSON payload from the launching intent,
 * then starts WalletBalCheck; on success that task reveals the pay button and starts
 * PopulatePGsAndCharges. Choosing a route sets the shared pgid field, and SaveRequestPaymentExt
 * registers the payment with the server. For pgid "4" it opens OTPDialog, whose verification task
 * routes to a status screen. For other pgids it starts the matching gateway task or activity, and
 * gateway results return through onActivityResult. Activity fields such as totAmt, requestid,
 * walletBal, pgid and et_otp are shared by the inner tasks and dialogs, so each task reads
 * whatever values are current when it runs.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dortedex.axismerchantsdk.AxisUpi;
import com.dortedex.axismerchantsdk.model.UpiParams;
import com.dortedex.axismerchantsdk.model.UpiResponse;
import com.dortedex.axismerchantsdk.util.TransactionCallback;
import com.billdesk.sdk.PaymentOptions;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.googlesmsretrieverapi.SMSReceiver;
import com.fenbevan.utils.HttpConnection;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import com.sellerix.MobikwikWebViewActivity;
import com.model.PGChargesGroup;
import com.model.PGChargesPlan;
import com.taltaren.MainActivityTaltaren;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every inner AsyncTask and Dialog reads and writes these activity fields directly, so their
 * values at the moment a task runs decide what is sent to the server.
 */
public class PayDetailsWithWallet extends MyBaseAppCompactActivity {
    TextView serv_title, pay_amount_total_label, pay_amount_total_value, pay_amount_wallet_value;
    CheckBox pay_amount_wallet_label;
    Context _context;
    Button btn_pay;
    ImageView arrowImage;
    private Float totalRupee;
    Parcel strCallback;
    private String stringRupee;
    Parcelable mainCallBack;
    int servId;
    int subcatid;
    /**
     * Shared helper behind the connectivity check, the progress dialog, amount rounding and every
     * alert shown below; each task opens or removes its progress dialog through this one instance.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Filled by LoadAlerts from the chosen language; they stay empty strings until LoadAlerts
     * runs, so it is called early in onCreate, before any alert can be shown.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertRate = "",
            alertYes = "", alertNo = "", alertCancel = "", alertFailure = "", alertRetLogin = "";
    /**
     * Taken from the "reqId" extra and reused as ApplicationId, unqTxnId, orderid, requestid and
     * pgreqid in the different server calls, so each call for one screen refers to the same
     * request.
     */
    String requestid = "";
    /**
     * Set only by WalletBalCheck after rounding; it stays 0 until that call succeeds, which is why
     * the pay button is kept hidden until then.
     */
    float walletBal = 0.0f;
    float tempWalBal = 0.0f;
    float remAmt = 0.0f;
    /**
     * Rounded total from the "amount" extra; every request, label and gateway launch on this
     * screen uses this one value.
     */
    float totAmt = 0.0f;
    ConnectivityManager conMgr;
    private String MobiResponseID, mobiPgid;
    private String totPaise;
    private String email, mobikwikURL, mobikwikparams, mobikwikreqid;
    private SharedPreferences sharePref;
    private static String filename = "mySharedData";
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;
    String IMEIno;
    /**
     * pgid holds the gateway code chosen by the pay button or PGsDialog; SaveRequestPaymentExt
     * reads it when it runs, so it must be set before that task is executed. mainConsNum is the
     * "subid" value sent as consumer number.
     */
    String pgresponseid = "", pgid = "", mainConsNum = "";
    private String userLoginNo;
    private static final int ONE = 1;
    JSONObject obj, jsonObjectNameValues, plansObj;
    Button btn_verify, btn_resend, btn_close;
    EditText et_otp;
    TextView textOtpTitle;
    private String mobipaymentid;
    /**
     * Kept so OTPVerificationTask can dismiss the dialog after a successful verification.
     */
    private OTPDialog otpDialog = null;
    private float paise;
    MyObj callBackobj;
    /**
     * Static, so the list filled by PopulatePGsAndCharges is the one reused by the
     * insufficient-balance dialog; each successful load replaces it.
     */
    protected static ArrayList<PGChargesGroup> plans;
    /**
     * Localized texts filled by LoadLabels and used by PGsDialog and the insufficient-balance
     * alert.
     */
    String amountStr = "", lessWalBal = "", topupWallet = "", payOptions = "";
    /**
     * Registered by OTPDialog.startSMSListener and set back to null once an OTP arrives, so
     * onDestroy only unregisters a receiver that is still registered.
     */
    public SMSReceiver smsReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_with_wallet);
        _context = this;

        getSupportBar(PayDetailsWithWallet.this);

        conMgr = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        // The "language" preferences file also holds the user id, language id and subcatid, and
        // later receives the payment details saved by SaveRequestPaymentExt.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        email = sh_Pref.getString("email", "");

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is read only when READ_PHONE_STATE is granted; otherwise IMEIno stays null
        // and GetCheckSumJson sends that null as ImeNo.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            IMEIno = tm.getDeviceId();
        }
        // Must run after lang is read; lang defaults to "" when no language is saved, which
        // selects the English default branch.
        LoadAlerts();


        sharePref = getSharedPreferences(filename, MODE_PRIVATE);
        email = sharePref.getString("emailID", "");
        userLoginNo = sh_Pref.getString("userid_ixnobex_app", "");


        // The "serviceid" extra must be present and numeric, or parseInt throws and the activity
        // fails to start.
        servId = Integer.parseInt(getIntent().getStringExtra("serviceid"));
        MobiResponseID = getIntent().getStringExtra("MobiResponseID");

        // subcatid comes from preferences, which SaveRequestPaymentExt rewrites on each successful
        // request; the stored value must be an integer string. When the key is absent, subcatid
        // stays 0 and matches none of the routing lists.
        if (sh_Pref.contains("subcatid"))
            subcatid = Integer.parseInt(sh_Pref.getString("subcatid", ""));
        callBackobj = new MyObj(strCallback);
        serv_title = findViewById(R.id.serv_title);
        if (getIntent().getStringExtra("servicename") != null)
            serv_title.setText(getIntent().getStringExtra("servicename"));

        pay_amount_total_label = findViewById(R.id.pay_amount_total_label);
        pay_amount_total_value = findViewById(R.id.pay_amount_total_value);
        pay_amount_wallet_value = findViewById(R.id.pay_amount_wallet_value);
        pay_amount_wallet_label = findViewById(R.id.pay_amount_wallet_label);


        // The wallet checkbox is always shown checked and cannot be toggled; the wallet or gateway
        // choice is made later by comparing balance and total.
        pay_amount_wallet_label.setChecked(true);
        pay_amount_wallet_label.setEnabled(false);
        btn_pay = findViewById(R.id.btn_pay);
        // Hidden until WalletBalCheck has loaded walletBal, so the balance comparison in the click
        // handler never runs against the initial 0.
        btn_pay.setVisibility(View.GONE);


        System.out.println("---amount: " + getIntent().getStringExtra("amount"));

        // The "amount" extra must parse as a float; the result is then rounded by utilsManager
        // before any other use.
        totAmt = Float.parseFloat(getIntent().getStringExtra("amount"));
        totAmt = utilsManager.amountRoundOff(totAmt);

        int onlyRupee = (int) totAmt;
        // Total in paise for the checksum query built by MobikwikAsyntask, for example 150.5
        // becomes Math.round(15050.0) = 15050, sent as "15050".
        totPaise = String.valueOf(Math.round(totAmt * 100));
        // onlyPaise is used only in the log line below: for 150.5, onlyRupee is 150 and onlyPaise
        // is 0.5 * 100 = 50.0.
        double onlyPaise = ((double) totAmt - onlyRupee);
        onlyPaise = onlyPaise * 100;

        System.out.println("-----onlyRupee: " + totPaise);
        System.out.println("-----onlyPaise: " + onlyPaise);

        pay_amount_total_value.setText("" + '\u20B9' + totAmt);

        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a connection the user gets the alert and nothing is sent, so no payment
                // request is created offline.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertNoInternet, alertOk);
                    return;
                }

                Log.v("TAG", "-----totAmt: " + totAmt + "--walletBal: " + walletBal);
                // For example, a total of 150.5 against a balance of 100.0 opens the top-up or
                // pay-options choice, while a total equal to the balance goes straight to the
                // wallet request.
                if (totAmt > walletBal) {
                    new AlertDialog.Builder(PayDetailsWithWallet.this)
                            .setMessage(lessWalBal)
                            .setCancelable(false)
                            .setPositiveButton(topupWallet, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(PayDetailsWithWallet.this, WalletDetails.class));
                                }
                            })
                            .setNegativeButton(payOptions, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the static plans list loaded by PopulatePGsAndCharges,
                                    // so the same gateway choices appear as in the dialog shown
                                    // after loading.
                                    final PGsDialog catDialog = new PGsDialog(PayDetailsWithWallet.this, plans);
                                    catDialog.setCancelable(false);
                                    catDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    catDialog.show();
                                }
                            })
                            .create()
                            .show();

                } else {

                    // Wallet payments are confirmed by OTP, so the local "otp" receiver is set up
                    // before the request is saved. Unregistering first keeps repeated taps from
                    // registering the same receiver twice; LocalBroadcastManager ignores
                    // unregistering a receiver it does not hold.
                    pgid = "4"; // for wallet based transaction
                    LocalBroadcastManager.getInstance(PayDetailsWithWallet.this).unregisterReceiver(receiver);
                    LocalBroadcastManager.getInstance(PayDetailsWithWallet.this).registerReceiver(receiver,
                            new IntentFilter("otp"));
                    // For pgid "4", a successful save opens OTPDialog.
                    new SaveRequestPaymentExt().execute();
                }

            }
        });

        requestid = getIntent().getStringExtra("reqId");
        if (MobiResponseID != null) {
            MobiResponseID = getIntent().getStringExtra("MobiResponseID");
        }
        System.out.println("-----requestid: " + requestid);

        try {
            // The "obj" extra must hold a JSON object string; if parsing fails, the exception is
            // only printed and obj and mainConsNum keep their previous values.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
            System.out.println("-----obj: " + obj);


            // With "jsonObjectNameValues", the consumer number comes from the separate "subid"
            // extra; without it, it is read from obj, and a missing key throws JSONException,
            // which is caught below.
            if (getIntent().hasExtra("jsonObjectNameValues")) {
                jsonObjectNameValues = new JSONObject(getIntent().getStringExtra("jsonObjectNameValues"));
                mainConsNum = getIntent().getStringExtra("subid");
            } else
                mainConsNum = obj.getString("subid");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after all views are bound, because it writes into them; in the English default
        // branch the service title from the intent is kept.
        LoadLabels();
        // Starts the chain: balance check, then the charge list and the gateway dialog.
        new WalletBalCheck().execute();


    }

    /**
     * Passes the call through to the base class unchanged.
     */
    @Override
    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
        return super.requestDragAndDropPermissions(event);
    }

    /**
     * Receives the local "otp" broadcast and copies its "message" extra into the OTP field; et_otp
     * is null until OTPDialog has been created, so the check avoids writing before the dialog
     * exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");

                if (et_otp != null) {
                    et_otp.setText("" + message);
                }
            }
        }
    };

    /**
     * Both receivers are released here; smsReceiver is null when an OTP was already received,
     * because onOTPReceived unregisters it and clears the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    // Request code used for PayU
    private static final int PAYU_REQUEST_CODE = 1;

    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Handles results from activities started for a result; 1001 is the request code used by
     * MobikwikAsyntask when it starts the web view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if ((requestCode == 1001) || (requestCode == PAYU_REQUEST_CODE)) {
            if (resultCode == RESULT_OK) {

                // On RESULT_OK, data is dereferenced directly, so the returning activity must
                // supply an intent.
                Log.v("TAG", "-----onActivityRes data: " + data.toString());
                pgresponseid = data.getStringExtra("paymentId");
                mobipaymentid = data.getStringExtra("mobi_paymentID");
                Log.v("TAG", "-----pgresponseid:" + pgresponseid);
                Log.v("TAG", "-----mobipaymentid:" + mobipaymentid);

                // Chooses the status screen from servId and subcatid; the same two lists appear in
                // GetToken and OTPVerificationTask, so a change to one needs the same change in
                // the others. Ids in neither list end in the alert.
                if (servId == 64 || servId == 65 || servId == 121 || servId == 390
                        || subcatid == 14 || subcatid == 21 || subcatid == 22
                        || subcatid == 8 || subcatid == 9 || subcatid == 10
                        || subcatid == 17 || subcatid == 19 || subcatid == 25 || subcatid == 26) {

                    Intent in = new Intent(PayDetailsWithWallet.this, TransactionStatusB2C.class);
                    in.putExtra("pgresponseid", pgresponseid);
                    in.putExtra("mobipaymentid", mobipaymentid);
                    startActivity(in);
                } else if (subcatid == 1 || subcatid == 2 || subcatid == 3 || subcatid == 4
                        || subcatid == 5 || subcatid == 20) {
                    Intent in = new Intent(PayDetailsWithWallet.this, TransactionStatus1.class);
                    in.putExtra("pgresponseid", pgresponseid);
                    in.putExtra("mobipaymentid", mobipaymentid);
                    startActivity(in);
                } else
                    utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, "Something went wrong.", alertOk);


            } else if (resultCode == RESULT_CANCELED) {

                // pgresponseid is passed as it stands, which is "" unless an earlier RESULT_OK set
                // it.
                if (servId == 109) {
                    Intent in = new Intent(PayDetailsWithWallet.this, WalletTransactionStatus.class);
                    in.putExtra("pgstatus", "0");
                    in.putExtra("pgresponseid", pgresponseid);
                    startActivity(in);
                } else if (servId == 65) {
                    Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage("Transaction Cancelled");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();
                        }
                    });

                    builder.create().show();
                }
            } else if (resultCode == 90) { // transaction failed

                // When data is null, or its "result" extra equals "cancel", none of these branches
                // runs and the screen stays as it is without a message.
                if (servId == 109) {
                    Intent in = new Intent(PayDetailsWithWallet.this, WalletTransactionStatus.class);
                    in.putExtra("pgstatus", "0");
                    in.putExtra("pgresponseid", pgresponseid);
                    startActivity(in);
                }else if (servId == 65) {
                    Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                }
                else if ((data != null) &&
                        (!data.getStringExtra("result").equals("cancel"))) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage("Transaction failed");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();
                        }
                    });

                    builder.create().show();
                }

            } else if (resultCode == 8) { // user returned without login

                // Uses the same branching as the cancel case, with a different message.
                if (servId == 109) {
                    Intent in = new Intent(PayDetailsWithWallet.this, WalletTransactionStatus.class);
                    in.putExtra("pgstatus", "0");
                    in.putExtra("pgresponseid", pgresponseid);
                    startActivity(in);
                } else if (servId == 65) {
                    Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage("User returned without Login");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();
                        }
                    });

                    builder.create().show();
                }
            }
        }
    }


    /**
     * Sets the screen labels and the texts used later by PGsDialog and the insufficient-balance
     * alert; any lang value other than the two shown falls to English, where the layout labels are
     * left unchanged.
     */
    public void LoadLabels() {

        switch (lang) {
            case "తెలుగు":
                serv_title.setText(R.string.paymentdetails_telugu);
                pay_amount_total_label.setText(R.string.totalamountpaid_telugu);
                pay_amount_wallet_label.setText(R.string.walletamount_telugu);
                btn_pay.setText(R.string.proceedtopay_telugu);

                amountStr = getString(R.string.amount_tv_telugu);
                lessWalBal = getString(R.string.less_wal_bal_tel);
                topupWallet = getString(R.string.topup_wallet_tel);
                payOptions = getString(R.string.pay_options_tel);

                break;
            case "हिंदी":
                serv_title.setText(R.string.paymentdetails_hindi);
                pay_amount_total_label.setText(R.string.totalamountpaid_hindi);
                pay_amount_wallet_label.setText(R.string.walletamount_hindi);
                btn_pay.setText(R.string.proceedtopay_hindi);

                amountStr = getString(R.string.amount_tv_hindi);
                lessWalBal = getString(R.string.less_wal_bal_hin);
                topupWallet = getString(R.string.topup_wallet_hin);
                payOptions = getString(R.string.pay_options_hin);
                break;
            default:
                amountStr = "Amount";
                lessWalBal = getString(R.string.less_wal_bal_eng);
                topupWallet = getString(R.string.topup_wallet_eng);
                payOptions = getString(R.string.pay_options_eng);
                break;
        }
    }


    /**
     * Same language switch as LoadLabels, for alert and progress texts; it reads only lang, so it
     * can run before the views exist.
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
                alertCancel = getString(R.string.war_cancelled_telugu);
                alertFailure = getString(R.string.war_failure_telugu);
                alertRetLogin = getString(R.string.war_without_login_telugu);


                break;
            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertRate = getString(R.string.rate_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                alertCancel = getString(R.string.war_cancelled_hindi);
                alertFailure = getString(R.string.war_failure_hindi);
                alertRetLogin = getString(R.string.war_without_login_hindi);

                break;

            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertRate = getString(R.string.rate_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                alertCancel = getString(R.string.war_cancelled_english);
                alertFailure = getString(R.string.war_failure_english);
                alertRetLogin = getString(R.string.war_without_login_english);

                break;
        }
    }

    // ******************************** Load payment gateways and charges *****************************************************************
    private class PopulatePGsAndCharges extends AsyncTask<String, Void, JSONObject> {

        /**
         * No progress dialog is opened here; WalletBalCheck removes its own dialog before starting
         * this task, and removeProgressDialog in onPostExecute runs even when none is shown.
         */
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Asks the server for charge groups for this amount and service; any exception yields
         * null, which onPostExecute turns into the "unable" alert.
         */
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                //Populate post parameters
                params.add(new BasicNameValuePair("amount", "" + totAmt));
                params.add(new BasicNameValuePair("serviceid", "" + servId)); // service id
                params.add(new BasicNameValuePair("languageid", "" + sh_Pref.getString("langid", "")));
                params.add(new BasicNameValuePair("userloginnumber", "" + sh_Pref.getString("userid_ixnobex_app", "")));

                JSONParser jsParser = new JSONParser();
                JSONObject json = jsParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/PgCharges/GetPgDetailsExt", "get", params);
                return json;

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

        // After completing background task Dismiss the progress dialog
        protected void onPostExecute(final JSONObject jsonObject) {

            plansObj = new JSONObject();
            if (jsonObject != null) {

                try {
                    // A missing "status" key throws JSONException and ends in the same "unable"
                    // alert as a null response.
                    String respStatusCode = jsonObject.getString("status");
                    if (respStatusCode.equalsIgnoreCase("000"))//Successfully RESPONE::
                    {
                        JSONArray planListJSON = jsonObject.getJSONArray("pgcharges");
                        int plansCount = planListJSON.length();

                        // A new list is built on each successful load, so the insufficient-balance
                        // dialog always sees the latest groups.
                        plans = new ArrayList<>();

                        for (int i = 0; i < plansCount; i++) {

                            // optJSONObject returns null for a non-object entry, and that null is
                            // passed to the PGChargesGroup constructor as it is.
                            JSONObject planJSON = planListJSON.optJSONObject(i);

                            PGChargesGroup pgChargesGroup = new PGChargesGroup(planJSON);
                            plans.add(pgChargesGroup);
                        }

                        ArrayList<PGChargesGroup> plans1;
                        plans1 = plans;

                        // The gateway dialog opens automatically as soon as the charges load,
                        // before the user taps the pay button.
                        final PGsDialog catDialog = new PGsDialog(PayDetailsWithWallet.this, plans1);
                        catDialog.setCancelable(false);
                        catDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        catDialog.show();

                    } else {

                        // A non-"000" status shows the server's own "message" text.
                        utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, jsonObject.getString("message"), alertOk);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertUnable, alertOk);
                }

            } else {
                utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertUnable, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Lists the gateway groups from the charge list and turns a tap on a group into a pgid plus a
     * new SaveRequestPaymentExt. Sections start hidden and are shown only for pgids present in the
     * list.
     */
    public class PGsDialog extends Dialog {
        LinearLayout ll_wallet, ll_billdesk, ll_payu, ll_upi, ll_mobikwik, ll_mpos;
        TableLayout tl_wallet, tl_billdesk, tl_payu, tl_upi, tl_mobikwik, tl_mpos;
        Button btn_close;
        TextView txt_amount;

        public PGsDialog(@NonNull Context context, ArrayList<PGChargesGroup> plans) {

            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout is set in the constructor, so views can be looked up and filled before
            // show().
            setContentView(R.layout.pgs_dialog_box1);

            txt_amount = findViewById(R.id.txt_amount);

            ll_wallet = findViewById(R.id.ll_wallet);
            ll_billdesk = findViewById(R.id.ll_billdesk);
            ll_payu = findViewById(R.id.ll_payu);
            ll_mpos = findViewById(R.id.ll_mpos);
            ll_upi = findViewById(R.id.ll_upi);
            ll_mobikwik = findViewById(R.id.ll_mobikwik);


            tl_wallet = findViewById(R.id.tl_wallet);
            tl_billdesk = findViewById(R.id.tl_billdesk);
            tl_payu = findViewById(R.id.tl_payu);
            tl_mpos = findViewById(R.id.tl_mpos);
            tl_upi = findViewById(R.id.tl_upi);
            tl_mobikwik = findViewById(R.id.tl_mobikwik);

            btn_close = findViewById(R.id.btn_close);

            // ll_mobikwik is not hidden here, so whether it shows depends only on the layout, not
            // on the charge list.
            ll_wallet.setVisibility(View.GONE);
            ll_billdesk.setVisibility(View.GONE);
            ll_payu.setVisibility(View.GONE);
            ll_mpos.setVisibility(View.GONE);
            ll_upi.setVisibility(View.GONE);

            // For example, "Amount : 150.5" in English.
            txt_amount.setText(amountStr + " : " + totAmt);


            for (int i = 0; i < plans.size(); i++) {
                PGChargesGroup pgChargesGroup = plans.get(i);


                // Groups with pgid "2" and "3" get one row per plan. With mode "Card", total
                // 151.9, charges "1" and type "%", a row reads "Card : ₹ 151.9 (1% + ST)".
                if (pgChargesGroup.getPgid().equalsIgnoreCase("2")) {

                    PGChargesPlan pgChargesPlan;

                    for (int j = 0; j < pgChargesGroup.getItems().size(); j++) {

                        pgChargesPlan = pgChargesGroup.getItems().get(j);
                        Log.v("TAG", "-----pgChargesPlan:" + pgChargesPlan.toString() + "--" + pgChargesPlan.getTotal());
                        TableRow row = new TableRow(PayDetailsWithWallet.this);
                        TextView txt_bill = new TextView(PayDetailsWithWallet.this);
                        txt_bill.setText(pgChargesPlan.getPaymentMode() + " : " + '\u20B9' + " " + pgChargesPlan.getTotal() + " (" + pgChargesPlan.getGatewayCharges() + pgChargesPlan.getPaymentType() + " + ST)");
                        txt_bill.setTextColor(Color.BLACK);
                        row.addView(txt_bill);
                        tl_billdesk.addView(row);
                    }

                    ll_billdesk.setVisibility(View.VISIBLE);
                }


                if (pgChargesGroup.getPgid().equalsIgnoreCase("3")) {

                    PGChargesPlan pgChargesPlan;

                    for (int j = 0; j < pgChargesGroup.getItems().size(); j++) {

                        pgChargesPlan = pgChargesGroup.getItems().get(j);
                        Log.v("TAG", "-----pgChargesPlan:" + pgChargesPlan.toString() + "--" + pgChargesPlan.getTotal());
                        TableRow row = new TableRow(PayDetailsWithWallet.this);
                        TextView txt_bill = new TextView(PayDetailsWithWallet.this);
                        txt_bill.setText(pgChargesPlan.getPaymentMode() + " : " + '\u20B9' + " " + pgChargesPlan.getTotal() + " (" + pgChargesPlan.getGatewayCharges() + pgChargesPlan.getPaymentType() + " + ST)");
                        txt_bill.setTextColor(Color.BLACK);
                        row.addView(txt_bill);
                        tl_payu.addView(row);
                    }

                    ll_payu.setVisibility(View.VISIBLE);
                }

                // Groups "4", "6" and "7" only make their section visible; no charge rows are
                // listed for them.
                if (pgChargesGroup.getPgid().equalsIgnoreCase("4")) {

                    ll_wallet.setVisibility(View.VISIBLE);

                }

                if (pgChargesGroup.getPgid().equalsIgnoreCase("6")) {

                    ll_upi.setVisibility(View.VISIBLE);

                }

                if (pgChargesGroup.getPgid().equalsIgnoreCase("7")) {

                    ll_mpos.setVisibility(View.VISIBLE);

                }
            }

            // Choosing the wallet only closes the dialog; payment then goes through the pay button
            // and its balance check.
            ll_wallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Each gateway tap sets pgid before dismissing and saving, because
            // SaveRequestPaymentExt reads pgid when it runs.
            ll_billdesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pgid = "2"; // for BillDesk
                    dismiss();
                    new SaveRequestPaymentExt().execute();
                }
            });
            ll_payu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pgid = "3";    // for Pay-u
                    dismiss();
                    new SaveRequestPaymentExt().execute();
                }
            });
            ll_mpos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pgid = "7";    // for MPOS
                    dismiss();
                    new SaveRequestPaymentExt().execute();
                }
            });

            ll_upi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pgid = "6";    // for UPI
                    dismiss();
                    new SaveRequestPaymentExt().execute();
                }
            });

            ll_mobikwik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pgid = "8";
                    dismiss();
                    new SaveRequestPaymentExt().execute();


                }
            });


            // Closing the dialog also finishes the activity, so the user leaves the payment screen
            // entirely.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();
                }
            });
        }

    }

    // ****************************** Get CHECK SUM JSON  *******************************************************************
    private class GetCheckSumJson extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);

        }


        /**
         * Asks the checksum service for the pgid "2" payload; IMEIno may be null when the
         * phone-state permission was not granted.
         */
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                //Populate post parameters
                params.add(new BasicNameValuePair("ApplicationId", requestid));
                params.add(new BasicNameValuePair("Amount", "" + totAmt));
                params.add(new BasicNameValuePair("ImeNo", IMEIno));
                params.add(new BasicNameValuePair("DepartName", "fenbevan"));
                params.add(new BasicNameValuePair("ServiceName", "" + servId)); // service id
                JSONParser jsParser = new JSONParser();
                JSONObject json = jsParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/ChechSum/ChkValue", "post", params);
                return json;

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

        // After completing background task Dismiss the progress dialog
        protected void onPostExecute(final JSONObject jsonObject) {
            if (jsonObject != null) {

                try {
                    // This service reports its status under "StrCode" and its payload under "Msg",
                    // unlike the "status" key used by the other calls here.
                    String respStatusCode = jsonObject.getString("StrCode");
                    if (respStatusCode.equals("000"))// Response
                    {
                        // The checksum message, user mobile, amount and callBackobj are handed to
                        // PaymentOptions, and this activity finishes right after starting it.
                        final Intent in = new Intent(PayDetailsWithWallet.this, PaymentOptions.class);

                        in.putExtra("msg", jsonObject.getString("Msg"));
                        in.putExtra("user-email", "");
                        in.putExtra("user-mobile", sh_Pref.getString("userid_ixnobex_app", ""));
                        in.putExtra("amount", "" + totAmt);
                        in.putExtra("callback", callBackobj);
                        startActivity(in);
                        finish();
                    } else {
                        utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }

            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }

    }


    // ******************************** Mobikwik checksum request  *****************************************************************
    private class MobikwikAsyntask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", "Please wait...");
        }

        /**
         * Builds the query by hand, for example
         * "?amount=15050&email=a%40x.in&reqId=R1&userLoginNo=98…"; only the email goes through
         * encodeQueryValue.
         */
        protected String doInBackground(String... aurl) {
            String theurl = "?amount=" + totPaise +
                    "&email=" + encodeQueryValue(email) +
                    "&reqId=" + requestid +
                    "&userLoginNo=" + userLoginNo;
            String cal = HttpConnection.executeGet(PayDetailsWithWallet.this,
                    "https://billpay-services.example/fenbeVanServicesA34/api/ChechSum/GetMobikwikChecksum" + theurl);
            return cal;
        }


        public void onPostExecute(String result) {
            // Null, empty and unparsable responses each get a different toast, while a non-"000"
            // status gets the localized "unable" alert.
            if (result != null) {
                if (result.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("statuscode").equalsIgnoreCase("000")) {
                            mobikwikURL = jsonObject.optString("mobikwikurl");
                            mobikwikparams = jsonObject.optString("mobikwikparams");
                            mobikwikreqid = jsonObject.optString("mobikwikreqid");

                            Intent in = new Intent(PayDetailsWithWallet.this, MobikwikWebViewActivity.class);
                            in.putExtra("mobikwikURL", mobikwikURL);
                            in.putExtra("userLoginNo", userLoginNo);
                            in.putExtra("mobikwikparams", mobikwikparams);
                            in.putExtra("mobikwikreqid", mobikwikreqid);
                            in.putExtra("serviceid", "" + servId);
                            in.putExtra("obj", obj.toString());
                            in.putExtra("reqId", requestid);

                            // Started with request code 1001, so its result is handled in
                            // onActivityResult.
                            startActivityForResult(in, 1001);
                        } else {
                            utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // Inflates the custom toast layout for the parse-failure message; the same
                        // pattern is used in OTPDialog and ResendOTPTask.
                        LayoutInflater inflater = LayoutInflater.from(PayDetailsWithWallet.this);
                        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toastcustom));
                        TextView textToastUnSuccess = layout.findViewById(R.id.texttoast);
                        textToastUnSuccess.setText("" + "Unsuccessful");
                        Toast toastUnSucsses = new Toast(PayDetailsWithWallet.this);
                        toastUnSucsses.setView(layout);
                        toastUnSucsses.setDuration(Toast.LENGTH_LONG);
                        toastUnSucsses.show();
                    }
                } else {
                    Toast.makeText(_context, "No Length", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(_context, "Result Null", Toast.LENGTH_LONG).show();
            }
            // Runs on every path, so the progress dialog opened in onPreExecute is always removed.
            utilsManager.removeProgressDialog();
        }

    }


    // ********************************Wallet balance check  *****************************************************************
    private class WalletBalCheck extends AsyncTask<String, Void, JSONObject> {

        JSONObject jsonObject;

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        /**
         * Asks for the balance of the logged-in user; unlike the other tasks there is no try
         * block, so the returned JSON or null goes straight to onPostExecute.
         */
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            //Populate post parameters
            params.add(new BasicNameValuePair("userloginnumber", "" + sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("languageId", "" + sh_Pref.getString("langid", "")));
            System.out.println("Req: " + params.toString());
            JSONParser jsParser = new JSONParser();
            JSONObject json = jsParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/WalletOne/WalletBalance", "get", params);
            return json;

        }

        // After completing background task Dismiss the progress dialog
        protected void onPostExecute(final JSONObject jsonObject) {
            // The progress dialog is removed first, because on success PopulatePGsAndCharges
            // starts without opening one of its own.
            utilsManager.removeProgressDialog();
            if (jsonObject != null) {

                try {
                    String respStatusCode = jsonObject.getString("status");
                    if (respStatusCode.equals("000"))// Response
                    {
                        // The balance string is trimmed before parsing, so " 250.75 " gives
                        // 250.75; a non-numeric value throws and is caught by the catch below,
                        // which also catches the JSONException.
                        walletBal = Float.parseFloat(jsonObject.getString("balance").trim());

                        walletBal = utilsManager.amountRoundOff(walletBal);

                        pay_amount_wallet_value.setText('\u20B9' + "" + walletBal);

                        btn_pay.setVisibility(View.VISIBLE);
                        // The pay button appears only after the balance is known, and the charge
                        // list is loaded only after the balance check succeeds.
                        new PopulatePGsAndCharges().execute();

                    } else {
                        utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, jsonObject.getString("message"), alertOk);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertUnable, alertOk);
                }

            } else {
                utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertUnable, alertOk);
            }
        }

    }


    // ******************************** Get UPI token  *****************************************************************
    private class GetToken extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        /**
         * Requests the UPI merchant token; amounts are sent with exactly two decimals.
         */
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                //Populate post parameters
                params.add(new BasicNameValuePair("unqTxnId", requestid));          // request id
                params.add(new BasicNameValuePair("unqCustId", mainConsNum));      // consumer number
                // The float is widened to double before scaling, so 10.1f, stored as
                // 10.0999999046…, becomes "10.10" with half-even rounding.
                params.add(new BasicNameValuePair("amount", "" + new BigDecimal(totAmt).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
                params.add(new BasicNameValuePair("txnDtl", "" + servId));                  // service id
                params.add(new BasicNameValuePair("mobileNo", "" + sh_Pref.getString("userid_ixnobex_app", "")));// login mobile number
                params.add(new BasicNameValuePair("orderid", requestid));
                params.add(new BasicNameValuePair("merchChecksum", ""));

                JSONParser jsParser = new JSONParser();
                JSONObject json = jsParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/ChechSum/TokenGeneration", "post", params);
                return json;

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

        // After completing background task Dismiss the progress dialog
        protected void onPostExecute(final JSONObject jsonObject) {
            if (jsonObject != null) {

                try {
                    String respStatusCode = jsonObject.getString("status");
                    if (respStatusCode.equals("000"))// Response
                    {
                        // Merchant ids, MCC code, currency, user name, email and auth token come
                        // from the token response; txn id, order id, customer id, amount and
                        // service id are taken from this activity.
                        UpiParams upiParams = new UpiParams();
                        upiParams.setMerchantId(jsonObject.optString("merchId"));
                        upiParams.setMerchantChannelId(jsonObject.optString("merchChanId"));
                        upiParams.setMccCode(jsonObject.optString("mccCode"));
                        upiParams.setUnqTxnId(requestid);
                        upiParams.setUnqCustomerId(mainConsNum);
                        upiParams.setCustomerName(jsonObject.optString("userName"));
                        upiParams.setMobileNumber(sh_Pref.getString("userid_ixnobex_app", ""));// login mobile number
                        upiParams.setEmailId(jsonObject.optString("userEmail"));
                        upiParams.setAmount("" + new BigDecimal(totAmt).setScale(2, BigDecimal.ROUND_HALF_EVEN));        // amount
                        upiParams.setTxnDetail("" + servId);   // service id
                        upiParams.setCurrency(jsonObject.optString("currency"));
                        upiParams.setOrderId(requestid);
                        upiParams.setMerchantAuthToken(jsonObject.optString("merchantauthtoken"));

                        AxisUpi axisSdk = new AxisUpi(PayDetailsWithWallet.this);
                        // The callback receives the SDK's result. Only "SUCCESS" leads to a status
                        // screen, with the SDK's TxnRef as pgresponseid; every other status shows
                        // the error code and description in a toast and leaves the screen open.
                        axisSdk.startTransaction(upiParams, new TransactionCallback() {
                            @Override
                            public void onTransactionComplete(UpiResponse upiResponse) {
                                if (upiResponse.getStatus().equals("SUCCESS")) {

                                    Log.v("TAG", "-----UPI Response -- TxnRef:  " + upiResponse.getTxnRef() + "\n CustomResp: " + upiResponse.getCustomResponse());
                                    Toast.makeText(PayDetailsWithWallet.this,
                                            "Transaction Id :" + upiResponse.getTxnId() +
                                                    " Transaction Result :" + upiResponse.getStatus(), Toast.LENGTH_SHORT).show();
                                    Log.v("TAG", "-----Transaction Id :" + upiResponse.getTxnId() + "\nTransaction Result :" + upiResponse.getStatus());

                                    if (servId == 64 || servId == 65 || servId == 121 || servId == 390
                                            || subcatid == 14 || subcatid == 21 || subcatid == 22
                                            || subcatid == 8 || subcatid == 9 || subcatid == 10
                                            || subcatid == 17 || subcatid == 19 || subcatid == 25 || subcatid == 26) {

                                        Intent in = new Intent(PayDetailsWithWallet.this, TransactionStatusB2C.class);
                                        in.putExtra("pgresponseid", upiResponse.getTxnRef());
                                        startActivity(in);
                                    } else if (subcatid == 1 || subcatid == 2 || subcatid == 3 || subcatid == 4
                                            || subcatid == 5 || subcatid == 20) {
                                        Intent in = new Intent(PayDetailsWithWallet.this, TransactionStatus1.class);
                                        in.putExtra("pgresponseid", upiResponse.getTxnRef());
                                        startActivity(in);
                                    } else
                                        utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, "Something went wrong.", alertOk);


                                } else  // status FAILURE  ///
                                {
                                    Toast.makeText(PayDetailsWithWallet.this,
                                            "Error Code " + upiResponse.getErrorCode() + ", Description :" + upiResponse.getErrorDescription(), Toast.LENGTH_SHORT).show();
                                    Log.v("TAG", "-----Error Code :" + upiResponse.getErrorCode() + "\nDescription :" + upiResponse.getErrorDescription());
                                }
                            }
                        });

                    } else {
                        utilsManager.showAlertDialog("", jsonObject.getString("message"), "", null, "", null, alertOk);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }

            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // The progress dialog is removed after startTransaction has been called, not after the
            // callback reports a result.
            utilsManager.removeProgressDialog();
        }

    }


    // ******************** Save request Save OTP Request Payment   **********************************************
    private class SaveRequestPaymentExt extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);

        }


        /**
         * Registers the payment with the server. Two request shapes exist: the full charge
         * breakdown taken from jsonObjectNameValues, or a flat total with every charge set to "0"
         * plus the consumer number. Service 65 always uses the flat shape.
         */
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            String serviceURL = "";
            try {
                //Populate post parameters

                if (getIntent().hasExtra("jsonObjectNameValues") && servId != 65) {

                    // Every field is read with getString, so a missing key throws JSONException,
                    // which ends the try. The params added so far are then posted with an empty
                    // serviceURL, which is the base RequestPayment path.
                    params.add(new BasicNameValuePair("userloginnumber", jsonObjectNameValues.getString("userloginnumber")));
                    params.add(new BasicNameValuePair("serviceid", jsonObjectNameValues.getString("serviceid"))); // service id
                    params.add(new BasicNameValuePair("languageid", jsonObjectNameValues.getString("languageid")));
                    params.add(new BasicNameValuePair("requestid", jsonObjectNameValues.getString("requestid"))); // request id
                    params.add(new BasicNameValuePair("amount", jsonObjectNameValues.getString("amount")));
                    params.add(new BasicNameValuePair("billamount", jsonObjectNameValues.getString("billamount")));
                    params.add(new BasicNameValuePair("usercharges", jsonObjectNameValues.getString("usercharges")));
                    params.add(new BasicNameValuePair("convienencefee", jsonObjectNameValues.getString("convienencefee")));
                    params.add(new BasicNameValuePair("othercharges", jsonObjectNameValues.getString("othercharges")));
                    params.add(new BasicNameValuePair("challanamount", jsonObjectNameValues.getString("challanamount")));
                    params.add(new BasicNameValuePair("certificatecharges", jsonObjectNameValues.getString("certificatecharges")));
                    params.add(new BasicNameValuePair("satcharges", jsonObjectNameValues.getString("satcharges")));
                    params.add(new BasicNameValuePair("printcharges", jsonObjectNameValues.getString("printcharges")));
                    params.add(new BasicNameValuePair("postalcharges", jsonObjectNameValues.getString("postalcharges")));
                    params.add(new BasicNameValuePair("pgid", pgid));              // pgid

                    serviceURL = "SaveOTPRequestPayment";
                } else {
                    // The flat shape sends totAmt as both amount and billamount; with 150.5 each
                    // is "150.5".
                    params.add(new BasicNameValuePair("userloginnumber", "" + sh_Pref.getString("userid_ixnobex_app", "")));
                    params.add(new BasicNameValuePair("serviceid", "" + getIntent().getStringExtra("serviceid"))); // service id
                    params.add(new BasicNameValuePair("languageid", "" + sh_Pref.getString("langid", "")));
                    params.add(new BasicNameValuePair("requestid", requestid)); // request id
                    params.add(new BasicNameValuePair("amount", totAmt + "")); // totAmt
                    params.add(new BasicNameValuePair("billamount", totAmt + ""));
                    params.add(new BasicNameValuePair("usercharges", "0"));
                    params.add(new BasicNameValuePair("convienencefee", "0"));
                    params.add(new BasicNameValuePair("othercharges", "0"));
                    params.add(new BasicNameValuePair("challanamount", "0"));
                    params.add(new BasicNameValuePair("certificatecharges", "0"));
                    params.add(new BasicNameValuePair("satcharges", "0"));
                    params.add(new BasicNameValuePair("printcharges", "0"));
                    params.add(new BasicNameValuePair("postalcharges", "0"));
                    params.add(new BasicNameValuePair("pgid", pgid)); // pgid
                    params.add(new BasicNameValuePair("consumerno", mainConsNum));
                    serviceURL = "SaveOTPRequestPaymentExt";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.v("TAG", "----:TEST" + servId + "--" + pgid);

            JSONParser jsParser = new JSONParser();
            JSONObject json = jsParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/RequestPayment/" + serviceURL, "post", params);
            return json;
        }

        // After completing background task Dismiss the progress dialog
        protected void onPostExecute(final JSONObject jsonObject) {
            // The progress dialog is removed before branching, because the next step may open its
            // own dialog or activity.
            Log.v("TAG", "----:Result--" + jsonObject);
            utilsManager.removeProgressDialog();
            if (jsonObject != null) {

                try {
                    String respStatusCode = jsonObject.getString("status");
                    if (respStatusCode.equals("000"))// success
                    {

                        // Saved to the "language" preferences file, so the status screens and the
                        // next launch of this activity (which reads "subcatid" in onCreate) can
                        // use these details.
                        toEdit = sh_Pref.edit();

                        toEdit.putString("subcatid", subcatid + "");
                        toEdit.putString("serviceid", servId + "");
                        toEdit.putString("requestid", requestid);
                        toEdit.putString("obj", obj.toString());
                        toEdit.putString("pgid", pgid);

                        toEdit.putString("totAmt", "" + totAmt);
                        toEdit.apply();

                        if (getIntent().hasExtra("jsonObjectNameValues") && servId != 65) {

                            // These entries are put after the first apply, but the apply in either
                            // branch below commits them.
                            toEdit.putString("totalamount", jsonObjectNameValues.getString("amount"));
                            toEdit.putString("usercharges", jsonObjectNameValues.getString("usercharges"));

                        }

                        // Wallet payments record the full total as the wallet amount and 0 as the
                        // gateway amount; the else branch records the reverse.
                        if (pgid.equalsIgnoreCase("4")) {      // with wallet


                            toEdit.putString("walAmt", "" + totAmt);
                            toEdit.putString("pgAmt", "0");

                            System.out.println("-----With wallet: catid: " + subcatid +
                                    " --Amount pg--tot:" + totAmt + "--wal:" + tempWalBal
                                    + "--walletBal:" + walletBal);
                            toEdit.apply();

                            // The OTP dialog sets the shared et_otp, btn_verify and btn_resend
                            // fields, which the receiver and OTP tasks use.
                            otpDialog = new OTPDialog(PayDetailsWithWallet.this);
                            otpDialog.setCancelable(false);
                            otpDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            otpDialog.show();


                        } else {

                            toEdit.putString("walAmt", "0");
                            toEdit.putString("pgAmt", "" + totAmt);

                            // Each pgid starts its own next step: a checksum request for "2",
                            // PayWithPayU for "3", the token request for "6", the checksum web
                            // flow for "8" and MainActivityTaltaren for "7"; any other pgid ends
                            // in an alert.
                            if (pgid.equalsIgnoreCase("2")) {      // billdesk
                                new GetCheckSumJson().execute();

                            } else if (pgid.equalsIgnoreCase("3")) {  // payu

                                Log.v("TAG", "-----Amount pg--tot:" + totAmt);
                                // The object is only constructed here; this method makes no
                                // further call on it.
                                PayWithPayU payExclass = new PayWithPayU(PayDetailsWithWallet.this, requestid,
                                        "" + totAmt, "" + servId);

                            } else if (pgid.equalsIgnoreCase("6")) {  //upi
                                new GetToken().execute();
                            }
                            else if (pgid.equalsIgnoreCase("8")) {  // mobikwik
                                new MobikwikAsyntask().execute();
                            }
                            else if (pgid.equalsIgnoreCase("7")) {  // mpos

                                // The "subcatid" extra is passed from the launching intent, not
                                // from the subcatid field.
                                Intent in = new Intent(PayDetailsWithWallet.this, com.taltaren.MainActivityTaltaren.class);
                                in.putExtra("totalAmt", totAmt + "");
                                in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                in.putExtra("serviceid", servId + "");
                                in.putExtra("subcatid", getIntent().getStringExtra("subcatid"));

                                startActivity(in);

                            }
                            else {
                                utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, "Payment Gateway Not Found", alertOk);

                            }
                            // Commits walAmt and pgAmt, and any breakdown entries put above, for
                            // the non-wallet branch.
                            toEdit.apply();
                        }


                    } else {

                        // Service 65 goes back to Home on failure; other services get the "unable"
                        // alert.
                        if (servId == 65) {
                            Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();
                        } else {
                            utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertUnable, alertOk);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (servId == 65) {
                        Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();
                    } else {
                        utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertUnable, alertOk);

                    }
                }

            } else {
                if (servId == 65) {
                    Intent in = new Intent(PayDetailsWithWallet.this, Home.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                } else {
                    utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, alertUnable, alertOk);

                }
            }
        }

    }


    //  ****************************** OTP Verification ****************************************************************************
    private class OTPVerificationTask extends AsyncTask<String, Void,
            JSONObject> {
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        /**
         * Posts the request id and the typed OTP to VerifyOTP; the OTP text is read when the task
         * runs, so a value filled in by SMS or broadcast before the tap is included.
         */
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            String serviceURL = "";
            //Populate post parameters

            params.add(new BasicNameValuePair("pgreqid", requestid));
            params.add(new BasicNameValuePair("otp", et_otp.getText().toString()));


            serviceURL = "VerifyOTP";
            Log.v("TAG", "----:TEST" + servId + "--" + pgid);
            JSONParser jsParser = new JSONParser();
            JSONObject json = jsParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/RequestPayment/" + serviceURL, "post", params);
            return json;

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            Log.v("TAG", "----:Result OTP--" + jsonObject);
            utilsManager.removeProgressDialog();
            if (jsonObject != null) {
                try {
                    String respCode = jsonObject.getString("status");

                    if (respCode.equalsIgnoreCase("000")// success
                            ) {

                        // The dialog is dismissed only on success; on failure it stays open for
                        // another attempt.
                        if (otpDialog != null)
                            otpDialog.dismiss();


                        System.out.println("-----With wallet: catid: " + subcatid +
                                " --Amount pg--tot:" + totAmt + "--wal:" + tempWalBal
                                + "--walletBal:" + walletBal);

                        // Same routing lists as onActivityResult and GetToken. Wallet payments
                        // have no gateway reference, so pgresponseid is passed as "".
                        if (servId == 64 || servId == 65 || servId == 121 || servId == 390
                                || subcatid == 14 || subcatid == 21 || subcatid == 22
                                || subcatid == 8 || subcatid == 9 || subcatid == 10 || subcatid == 17
                                || subcatid == 19 || subcatid == 25 || subcatid == 26) {

                            Intent in = new Intent(PayDetailsWithWallet.this, TransactionStatusB2C.class);
                            in.putExtra("pgresponseid", "");
                            startActivity(in);
                        } else if (subcatid == 1 || subcatid == 2 || subcatid == 3 || subcatid == 4
                                || subcatid == 5 || subcatid == 20) {
                            Intent in = new Intent(PayDetailsWithWallet.this, TransactionStatus1.class);
                            in.putExtra("pgresponseid", "");
                            startActivity(in);
                        } else
                            utilsManager.showAlertDialogFinish(PayDetailsWithWallet.this, "Something went wrong.", alertOk);

                    } else {
                        // A missing "message" key throws, and the catch below shows the "unable"
                        // alert instead.
                        String respMeg = jsonObject.getString("message");

                        // The field is cleared and focused so the user can type a new OTP without
                        // deleting the rejected one.
                        if (et_otp != null) {
                            et_otp.setText("");
                            et_otp.requestFocus();

                        }
                        utilsManager.showAlertDialog(PayDetailsWithWallet.this, "" + respMeg, alertOk);

                    }

                } catch (Exception e) {

                    Log.v("TAG", "----:Result OTP--" + jsonObject);
                    utilsManager.showAlertDialog(PayDetailsWithWallet.this, alertUnable, alertOk);
                }
            } else {
                utilsManager.showAlertDialog(PayDetailsWithWallet.this, alertUnable, alertOk);
            }

        }

    }


    /**
     * OTP entry for wallet payments. It binds its views into the activity's shared fields, offers
     * verify and resend actions, and starts the SMS retriever listener as it is built. The
     * activity's local "otp" broadcast receiver can also fill the same field.
     */
    public class OTPDialog extends Dialog implements SMSReceiver.OTPReceiveListener {
        public OTPDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.otp_verify_dialog);

            // These are assignments to the activity fields, so the tasks and broadcast receiver
            // outside this dialog reach the same views.
            btn_close = (Button) findViewById(R.id.btn_close);
            btn_verify = (Button) findViewById(R.id.button_verify);
            btn_resend = (Button) findViewById(R.id.button_resend);


            btn_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ResendOTPTask().execute();
                }
            });

            textOtpTitle = (TextView) findViewById(R.id.textOtpTitle);

            // Only Telugu and Hindi replace the layout texts; any other language keeps them.
            if (lang.equalsIgnoreCase("తెలుగు")) {
                btn_verify.setText(R.string.verify_telugu);
                textOtpTitle.setText(R.string.otp_tv_telugu);
            } else if (lang.equalsIgnoreCase("हिंदी")) {

                btn_verify.setText(R.string.verify_hindi);
                textOtpTitle.setText(R.string.otp_tv_hindi);
            }


            et_otp = (EditText) findViewById(R.id.et_otp);
            textOtpTitle = (TextView) findViewById(R.id.textOtpTitle);

            // Close finishes the whole activity, not only this dialog.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            btn_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty field shows the "Enter OTP" toast and no request is sent.
                    if (et_otp.getText().toString().equalsIgnoreCase("")) {
                        LayoutInflater inflater = LayoutInflater.from(PayDetailsWithWallet.this);
                        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toastcustom));
                        TextView textToastUnSuccess = layout.findViewById(R.id.texttoast);
                        textToastUnSuccess.setText("" + "Enter OTP");
                        Toast toastUnSucsses = new Toast(PayDetailsWithWallet.this);
                        toastUnSucsses.setView(layout);
                        toastUnSucsses.setDuration(Toast.LENGTH_LONG);
                        toastUnSucsses.show();
                    } else
                        new OTPVerificationTask().execute();

                }
            });

            // Started from the constructor, so a new retriever session begins each time the dialog
            // is created.
            startSMSListener();
        }

        private void startSMSListener() {
            try {
                // Any earlier receiver is removed first, so repeated dialogs never leave two
                // receivers registered.
                if (smsReceiver != null) {
                    unregisterReceiver(smsReceiver);
                }
                smsReceiver = new SMSReceiver();
                smsReceiver.setOTPListener(this);

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                // Registered on the activity for SMS_RETRIEVED_ACTION; received messages reach
                // this dialog through the OTP listener set just above.
                registerReceiver(smsReceiver, intentFilter);

                SmsRetrieverClient client = SmsRetriever.getClient(PayDetailsWithWallet.this);

                // Both result listeners are empty, and any exception is only printed, so a failed
                // start just leaves the user to type the OTP.
                Task<Void> task = client.startSmsRetriever();
                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Fills the field with the received code and unregisters the receiver at once; clearing
         * smsReceiver keeps onDestroy and startSMSListener from unregistering it again.
         */
        @Override
        public void onOTPReceived(String otp) {
            showToast("OTP Received: " + otp);
            et_otp.setText(otp);
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }
        }

        /**
         * The timeout and error callbacks only show a toast; the receiver stays registered until
         * onDestroy or the next startSMSListener.
         */
        @Override
        public void onOTPTimeOut() {
            showToast("OTP Time out");
        }

        @Override
        public void onOTPReceivedError(String error) {
            showToast(error);
        }

        private void showToast(String msg) {
            Toast.makeText(PayDetailsWithWallet.this, msg, Toast.LENGTH_SHORT).show();
        }

    }


    //  ****************************** Resend OTP asyntask Main ****************************************************************************

    private class ResendOTPTask extends AsyncTask<String, Void,
            JSONObject> {
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        /**
         * Sends the request id and login number to ResendOTP; the login number comes from
         * jsonObjectNameValues when that extra is present and the service is not 65, otherwise
         * from preferences.
         */
        protected JSONObject doInBackground(String... args) {
            String serviceURL = "";
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // If "userloginnumber" is missing, only pgreqid has been added when the request is
            // posted.
            if (getIntent().hasExtra("jsonObjectNameValues") && servId != 65) {
                try {
                    params.add(new BasicNameValuePair("pgreqid", requestid));
                    params.add(new BasicNameValuePair("userloginnumber", jsonObjectNameValues.getString("userloginnumber")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                params.add(new BasicNameValuePair("pgreqid", requestid));
                params.add(new BasicNameValuePair("userloginnumber", "" + sh_Pref.getString("userid_ixnobex_app", "")));

            }
            serviceURL = "ResendOTP";
            JSONParser jsParser = new JSONParser();

            JSONObject json = jsParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/RequestPayment/" + serviceURL, "post", params);

            return json;

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            Log.v("TAG", "----:Result OTP--" + jsonObject);
            utilsManager.removeProgressDialog();

            // A null response shows nothing; the progress dialog has already been removed.
            if (jsonObject != null) {
                try {

                    String respCode = jsonObject.getString("status");

                    // "000" shows the sent toast; any other status shows "Unsuccessful", and the
                    // OTP dialog stays open either way.
                    if (respCode.equalsIgnoreCase("000")) {
                        LayoutInflater inflater = LayoutInflater.from(PayDetailsWithWallet.this);
                        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toastcustom));
                        TextView textToastUnSuccess = layout.findViewById(R.id.texttoast);
                        textToastUnSuccess.setText("" + "OTP sent to registered contact details");
                        Toast toastUnSucsses = new Toast(PayDetailsWithWallet.this);
                        toastUnSucsses.setView(layout);
                        toastUnSucsses.setDuration(Toast.LENGTH_LONG);
                        toastUnSucsses.show();

                    } else {
                        LayoutInflater inflater = LayoutInflater.from(PayDetailsWithWallet.this);
                        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toastcustom));
                        TextView textToastUnSuccess = layout.findViewById(R.id.texttoast);
                        textToastUnSuccess.setText("" + "Unsuccessful");
                        Toast toastUnSucsses = new Toast(PayDetailsWithWallet.this);
                        toastUnSucsses.setView(layout);
                        toastUnSucsses.setDuration(Toast.LENGTH_LONG);
                        toastUnSucsses.show();

                    }


                } catch (Exception e) {

                    utilsManager.showAlertDialog(PayDetailsWithWallet.this, alertUnable, alertOk);
                }
            }


        }

    }


}
