/*
 * Runs the wallet top-up screen: it shows the user's balance, checks the amount they enter,
 * fetches the available payment gateways with their charges, and hands the payment to the gateway
 * the user picks. Control moves through chained AsyncTasks. The Add Money click starts
 * PopulatePGsAndCharges, which opens PGsDialog. A row tap there starts UpdateWallet, which
 * branches on pgid to GetCheckSumJson, PayWithPayU, the M POS activity or GetToken. These steps
 * share the activity fields amount, requestid and pgid and the "language" preferences. LoadAlerts
 * must run before any task starts, because every onPreExecute shows progressDialogMessage.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import com.model.PGChargesGroup;
import com.model.PGChargesPlan;
import com.taltaren.MainActivityTaltaren;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network step returns its result on the main thread, where it starts the next step. A field
 * changed between two steps, such as pgid or amount, changes what the later step sends or chooses.
 */
public class WalletDetails extends MyBaseAppCompactActivity {
    /**
     * This is built in a field initializer with the activity as its context, so it exists before
     * onCreate runs.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    ImageView arrowImage;
    ConnectivityManager conMgr;
    TextView wallet_balance, serv_title, txt_note_label, txt_note_value;
    EditText edt_wallet_amount;
    TextInputLayout input_edt_wallet_amount;
    Button btn_submit, btn_add_money, btn_wallet_trans;

    /**
     * Read once in onCreate and sent only as the ImeNo value of the checksum request.
     */
    String IMEIno;
    SharedPreferences sh_Pref;
    /**
     * These alert and progress texts stay empty until LoadAlerts fills them for the chosen
     * language.
     */
    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String progressDialogMessage = "";
    String alertNoRecords = "";
    String alertAmount = "";
    String alertValidAmount = "";
    /**
     * Prefix for the balance text; LoadLabels sets it and WalletBalCheck joins it to the balance
     * from the server.
     */
    String walBal = "";
    /**
     * amount and requestid are set again on each valid Add Money click. pgid is set by the gateway
     * row the user taps. pgresponseid stays empty until onActivityResult gets RESULT_OK.
     */
    String amount = "", requestid = "", pgresponseid = "", pgstatus = "0", pgid = "";
    String lang, langid;
    JSONObject plansObj;
    /**
     * Static, so it is shared by every instance of this activity. Each successful charges response
     * replaces it with a new list.
     */
    protected static ArrayList<PGChargesGroup> plans;
    /**
     * Built once in onCreate from strCallback and passed to the BillDesk PaymentOptions screen as
     * its "callback" extra.
     */
    MyObj callBackobj;
    SharedPreferences.Editor toEdit;
    Parcel strCallback;
    /**
     * Holds the latest gateway dialog so that GetCheckSumJson can dismiss it before it finishes
     * the activity.
     */
    PGsDialog pgsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_details);

        getSupportBar(WalletDetails.this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission at run time. Its value goes into IMEIno,
        // which later becomes the checksum request's ImeNo parameter.
        IMEIno = telephonyManager.getDeviceId();

        // Both values fall back to "" when never saved. An empty language matches no case in
        // LoadLabels or LoadAlerts, so it takes the English default branch.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // This must come before the WalletBalCheck execute below. execute runs onPreExecute at
        // once, and that shows progressDialogMessage, which this call fills.
        LoadAlerts();

        // strCallback is a field that onCreate never assigns, so the wrapper gets that field's
        // current value.
        callBackobj = new MyObj(strCallback);

        serv_title = (TextView) findViewById(R.id.serv_title);

        wallet_balance = (TextView) findViewById(R.id.wallet_balance);
        input_edt_wallet_amount = (TextInputLayout) findViewById(R.id.input_edt_wallet_amount);
        edt_wallet_amount = (EditText) findViewById(R.id.edt_wallet_amount);

        txt_note_label = (TextView) findViewById(R.id.txt_note_label);
        txt_note_value = (TextView) findViewById(R.id.txt_note_value);

        // The balance call finishes on the main thread only after onCreate returns. By then
        // LoadLabels has already set walBal, which onPostExecute uses as the label prefix.
        new WalletBalCheck().execute();

        // btn_add_money and btn_wallet_trans are looked up before LoadLabels runs, because that
        // method sets their text for the Telugu and Hindi languages.
        btn_add_money = (Button) findViewById(R.id.btn_add_money);

        btn_wallet_trans = (Button) findViewById(R.id.btn_wallet_trans);
        btn_wallet_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletDetails.this, WalletTransactionsActivity.class);
                startActivity(intent);
            }
        });
        // It runs after every findViewById it relies on and before the balance task can deliver
        // its result, so walBal is ready in time.
        LoadLabels();

        btn_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Saves the title currently shown as "servicename" in the language preferences
                // before any checks, so even a rejected click writes it.
                SharedPreferences.Editor editor = sh_Pref.edit();
                editor.putString("servicename", serv_title.getText().toString().trim());
                editor.apply();

                // Each click gets a fresh reference number. It is sent later as ApplicationId,
                // pgrequestid, unqTxnId and orderid, and saved as "requestid".
                requestid = utilsManager.generateRefNo();
                amount = edt_wallet_amount.getText().toString().trim();

                // Checks run in order. Empty text shows alertAmount. An amount that parseAmount
                // reads as below 10 shows alertValidAmount; for example, "9.5" is rejected and
                // "10" goes on. Only a passing amount starts the charges lookup.
                if (amount.length() == 0) {
                    utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                } else if (utilsManager.parseAmount(amount) < 10) {
                    utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                } else {
                    new PopulatePGsAndCharges().execute();
                }

            }
        });

    }

    /**
     * Handles only request code 1001. RESULT_OK opens the status screen with pgstatus "1" and the
     * returned paymentId. RESULT_CANCELED and the codes 90 and 8 open it with "0". Any other
     * result code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent bdIntent) {

        Log.e("PayUResponse:", "PayUResponse:" + bdIntent);

        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The paymentId is stored in the field as well, so a later failure result for code
                // 1001 passes this same id with status "0".
                pgresponseid = bdIntent.getStringExtra("paymentId");
                Log.v("TAG", "-----pgresponseid:" + pgresponseid);
                Intent intent = new Intent(WalletDetails.this, WalletTransactionStatus.class);
                intent.putExtra("pgstatus", "1");
                intent.putExtra("pgresponseid", pgresponseid);
                startActivity(intent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // pgresponseid here is whatever the field holds: empty unless an earlier RESULT_OK
                // set it.
                Intent intent = new Intent(WalletDetails.this, WalletTransactionStatus.class);
                intent.putExtra("pgstatus", "0");
                intent.putExtra("pgresponseid", pgresponseid);
                startActivity(intent);
            } else if (resultCode == 90) {
                Intent intent = new Intent(WalletDetails.this, WalletTransactionStatus.class);
                intent.putExtra("pgstatus", "0");
                intent.putExtra("pgresponseid", pgresponseid);
                startActivity(intent);
            } else if (resultCode == 8) {
                Intent intent = new Intent(WalletDetails.this, WalletTransactionStatus.class);
                intent.putExtra("pgstatus", "0");
                intent.putExtra("pgresponseid", pgresponseid);
                startActivity(intent);
            }
        }

    }

    /**
     * The language names must match the saved value exactly. The default branch sets only walBal
     * and the title, so the other views keep their layout text in English.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                input_edt_wallet_amount.setHint(getString(R.string.mob_serv_amount_telugu));
                btn_add_money.setText(R.string.addmoney_telugu);
                serv_title.setText(R.string.home_wallet_telugu);
                wallet_balance.setText(R.string.walletbalance_telugu);
                btn_wallet_trans.setText(R.string.wallet_transaction_telugu);
                txt_note_label.setText(R.string.note_telugu);
                // This literal is not a resource, unlike the other labels, so changing the balance
                // prefix means editing it here.
                walBal = "వాలెట్ బాలన్స్";
                break;
            case "हिंदी":
                input_edt_wallet_amount.setHint(getString(R.string.mob_serv_amount_hindi));
                btn_add_money.setText(R.string.addmoney_hindi);
                serv_title.setText(R.string.home_wallet_hindi);
                wallet_balance.setText(R.string.walletbalance_hindi);
                btn_wallet_trans.setText(R.string.wallet_transaction_hindi);
                txt_note_label.setText(R.string.note_hindi);
                walBal = "वॉलेट बैलेंस";
                break;
            default:
                walBal = "Wallet Balance";
                serv_title.setText("Wallet");
                break;
        }

    }

    /**
     * Fills the six message fields that every dialog and progress call reads. Until it has run
     * they are empty strings.
     */
    public void LoadAlerts() {

        // The same exact match as LoadLabels. An unknown or empty language gets the English
        // strings.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertValidAmount = getString(R.string.valid_amount_telugu);
                break;

            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertValidAmount = getString(R.string.valid_amount_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertAmount = getString(R.string.amount_english);
                alertValidAmount = getString(R.string.valid_amount_english);
                break;
        }

    }

    /* GET Checksum from server and Initiate Transaction */
    private class GetCheckSumJson extends AsyncTask<String, Void, JSONObject> {
        /**
         * GetCheckSumJson runs only from UpdateWallet's success branch, after that task has
         * already removed its own progress dialog, so this one is the only one showing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject json = null;
            try {
                List<NameValuePair> entries = new ArrayList<NameValuePair>();
                entries.add(new BasicNameValuePair("ApplicationId", requestid));
                entries.add(new BasicNameValuePair("Amount", amount));
                entries.add(new BasicNameValuePair("ImeNo", IMEIno));
                entries.add(new BasicNameValuePair("DepartName", "fenbevan"));
                // The constant "109" is the same service code this file sends as serviceid and
                // txnDtl and saves as "serviceid".
                entries.add(new BasicNameValuePair("ServiceName", "109"));

                JSONParser jsonParser = new JSONParser();

                json = jsonParser.makeHttpRequest("https://api.example/fenbeVanServicesA34/api/ChechSum/ChkValue",
                        "post", entries);

                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            if (json != null) {
                try {

                    // This endpoint reports its result under "StrCode", not "status". If the key
                    // is missing, getString throws and the catch shows alertUnable.
                    String status_code = json.getString("StrCode");

                    if (status_code.equals("000")) {
                        // On "000" the server's "Msg" value goes to the BillDesk PaymentOptions
                        // screen with the amount, the saved mobile number, an empty email and the
                        // callback wrapper.
                        Intent BDIntent = new Intent(WalletDetails.this, PaymentOptions.class);
                        BDIntent.putExtra("msg", json.getString("Msg"));
                        BDIntent.putExtra("user-email", "");
                        BDIntent.putExtra("user-mobile", sh_Pref.getString("userid_ixnobex_app", ""));
                        BDIntent.putExtra("amount", amount);
                        BDIntent.putExtra("callback", callBackobj);
                        startActivity(BDIntent);
                        // The dialog is closed before finish(); closing an activity while its
                        // dialog is still attached leaks the dialog's window.
                        if (pgsDialog != null && pgsDialog.isShowing()) {
                            pgsDialog.dismiss();
                        }
                        // The wallet screen closes here, so going back from the payment screen
                        // does not return to it.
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
            // This runs on every path, after any alert is shown, so the progress dialog is removed
            // whether the request succeeds or fails.
            utilsManager.removeProgressDialog();

        }

    }

    /* GET Token from UPI server and Initiate Transaction */
    private class GetToken extends AsyncTask<String, Void, JSONObject> {
        /**
         * GetToken gets the UPI token. It runs only from UpdateWallet when pgid is "6".
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject json = null;
            try {
                List<NameValuePair> entries = new ArrayList<NameValuePair>();
                entries.add(new BasicNameValuePair("unqTxnId", requestid));
                entries.add(new BasicNameValuePair("unqCustId", requestid));
                // The amount is sent with exactly two decimals, rounded half-even: "10" becomes
                // "10.00", "10.005" becomes "10.00" and "10.015" becomes "10.02". Text that is not
                // a number throws here, and the outer catch returns null.
                entries.add(new BasicNameValuePair("amount", "" + new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN)));
                entries.add(new BasicNameValuePair("txnDtl", "109"));
                entries.add(new BasicNameValuePair("mobileNo", sh_Pref.getString("userid_ixnobex_app", "")));
                entries.add(new BasicNameValuePair("emailId", "user@mail.example"));
                entries.add(new BasicNameValuePair("orderid", requestid));
                // The checksum value is sent empty; the token response supplies the merchant auth
                // token used below.
                entries.add(new BasicNameValuePair("merchChecksum", ""));

                JSONParser jsonParser = new JSONParser();

                json = jsonParser.makeHttpRequest("https://api.example/fenbeVanServicesA34/api/ChechSum/TokenGeneration",
                        "post", entries);

                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {

            if (json != null) {
                try {

                    // If the key is missing, getString throws and the catch shows alertUnable.
                    String status_code = json.getString("status");

                    if (status_code.equals("000")) {

                        // Now create payment Object
                        final UpiParams upiParams = new UpiParams();
                        // optString gives "" for any missing merchant field instead of throwing,
                        // so a partial response still reaches the SDK call.
                        upiParams.setMerchantId(json.optString("merchId"));
                        upiParams.setMerchantChannelId(json.optString("merchChanId"));
                        upiParams.setMccCode(json.optString("mccCode"));

                        upiParams.setUnqTxnId(requestid);
                        upiParams.setUnqCustomerId(requestid);
                        upiParams.setCustomerName("Customer");
                        upiParams.setMobileNumber(sh_Pref.getString("userid_ixnobex_app", ""));
                        upiParams.setEmailId("user@mail.example");
                        // The same two-decimal rounding as the request, so the amount passed to
                        // the SDK matches the one sent for the token.
                        upiParams.setAmount("" + new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN));
                        upiParams.setTxnDetail("109");
                        upiParams.setCurrency(json.optString("currency"));
                        upiParams.setOrderId(requestid);
                        upiParams.setMerchantAuthToken(json.optString("merchantauthtoken"));

                        // start UPI transaction
                        new AxisUpi(WalletDetails.this).startTransaction(upiParams, new TransactionCallback() {
                            @Override
                            public void onTransactionComplete(UpiResponse upiResponse) {
                                // Only the exact status "SUCCESS" opens the status screen, with
                                // the SDK's transaction id and pgstatus "1". Any other status
                                // shows a toast and stays on this screen.
                                if (upiResponse.getStatus().equals("SUCCESS")) {
                                    Log.v("TAG", "-----UPI Response -- TxnRef:  " + upiResponse.getTxnRef()
                                            + "\n CustomResp: " + upiResponse.getCustomResponse());
                                    Toast.makeText(WalletDetails.this, "Transaction Id :" + upiResponse.getTxnId() + " Transaction Result :" + upiResponse.getStatus(), Toast.LENGTH_SHORT).show();
                                    Log.v("TAG", "-----Transaction Id :" + upiResponse.getTxnId() + "\nTransaction Result :" + upiResponse.getStatus());
                                    Intent intent = new Intent(WalletDetails.this, WalletTransactionStatus.class);
                                    intent.putExtra("pgresponseid", upiResponse.getTxnId());
                                    intent.putExtra("pgstatus", "1");
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(WalletDetails.this, "Error Code " + upiResponse.getErrorCode() + ", Description :" + upiResponse.getErrorDescription(), Toast.LENGTH_SHORT).show();
                                    Log.v("TAG", "-----Error Code :" + upiResponse.getErrorCode() + "\nDescription :" + upiResponse.getErrorDescription());
                                }
                            }
                        });
                    } else {
                        // A status other than "000" shows the server's own "message". If that key
                        // is missing, getString throws and the catch shows alertUnable.
                        utilsManager.showAlertDialog("", json.getString("message"), "", null, "", null, alertOk);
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


    /*************************** PG CHARGES TO BE DISPLAYED CODE *************************************/

    public class PGsDialog extends Dialog {

        TextView txt_amount;
        LinearLayout ll_wallet, ll_billdesk, ll_payu, ll_mpos, ll_upi;
        TableLayout tl_wallet, tl_billdesk, tl_payu, tl_mpos, tl_upi;
        Button btn_close;

        /**
         * Shows the amount and one section per gateway group in the list passed in. Each section's
         * click stores its gateway id in the activity's pgid and starts UpdateWallet.
         */
        public PGsDialog(Context context, ArrayList<PGChargesGroup> plans) {
            super(context);

            // This call has to come before setContentView; Android refuses window features
            // requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.pgs_dialog_box1);

            txt_amount = (TextView) findViewById(R.id.txt_amount);

            ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
            ll_billdesk = (LinearLayout) findViewById(R.id.ll_billdesk);
            ll_payu = (LinearLayout) findViewById(R.id.ll_payu);
            ll_mpos = (LinearLayout) findViewById(R.id.ll_mpos);
            ll_upi = (LinearLayout) findViewById(R.id.ll_upi);

            tl_wallet = (TableLayout) findViewById(R.id.tl_wallet);
            tl_billdesk = (TableLayout) findViewById(R.id.tl_billdesk);
            tl_payu = (TableLayout) findViewById(R.id.tl_payu);
            tl_mpos = (TableLayout) findViewById(R.id.tl_mpos);
            tl_upi = (TableLayout) findViewById(R.id.tl_upi);

            btn_close = (Button) findViewById(R.id.btn_close);

            // Every section starts hidden. Only the gateway ids found in the list make their
            // section visible.
            ll_wallet.setVisibility(View.GONE);
            ll_billdesk.setVisibility(View.GONE);
            ll_payu.setVisibility(View.GONE);
            ll_mpos.setVisibility(View.GONE);
            ll_upi.setVisibility(View.GONE);
            findViewById(R.id.ll_mobikwik).setVisibility(View.GONE); // the shared layout's Mobikwik row: no top-up through it here

            // Reads the activity's amount when the dialog is built, so the shown amount is the one
            // that passed validation for this dialog.
            txt_amount.setText("Amount : " + amount);

            // Each group is checked against ids "2", "3", "7" and "6", ignoring case, and groups
            // with other ids are skipped. Two groups with the same id both add their rows to the
            // same table.
            for (int i = 0; i < plans.size(); i++) {
                PGChargesGroup pgChargesGroup = plans.get(i);
                if (pgChargesGroup.getPgid().equalsIgnoreCase("2")) { // BillDesk
                    for (int j = 0; j < pgChargesGroup.getItems().size(); j++) {
                        PGChargesPlan pgChargesPlan = pgChargesGroup.getItems().get(j);

                        Log.v("TAG", "-----pgChargesPlan:" + pgChargesPlan.toString() + "--" + pgChargesPlan.getTotal());

                        TableRow tblRow = new TableRow(WalletDetails.this);
                        TextView tv = new TextView(WalletDetails.this);
                        tv.setText(pgChargesPlan.getPaymentMode() + " : \u20B9 " + pgChargesPlan.getTotal()
                                + " (" + pgChargesPlan.getGatewayCharges() + pgChargesPlan.getPaymentType() + " + ST)");
                        tv.setTextColor(Color.BLACK);
                        tblRow.addView(tv);

                        tl_billdesk.addView(tblRow);

                    }
                    ll_billdesk.setVisibility(View.VISIBLE);
                }
                if (pgChargesGroup.getPgid().equalsIgnoreCase("3")) { // PayU
                    for (int j = 0; j < pgChargesGroup.getItems().size(); j++) {
                        PGChargesPlan pgChargesPlan = pgChargesGroup.getItems().get(j);

                        Log.v("TAG", "-----pgChargesPlan:" + pgChargesPlan.toString() + "--" + pgChargesPlan.getTotal());

                        TableRow tblRow = new TableRow(WalletDetails.this);
                        TextView tv = new TextView(WalletDetails.this);
                        tv.setText(pgChargesPlan.getPaymentMode() + " : \u20B9 " + pgChargesPlan.getTotal()
                                + " (" + pgChargesPlan.getGatewayCharges() + pgChargesPlan.getPaymentType() + " + ST)");
                        tv.setTextColor(Color.BLACK);
                        tblRow.addView(tv);

                        tl_payu.addView(tblRow);

                    }
                    ll_payu.setVisibility(View.VISIBLE);
                }
                // The M POS and UPI sections are only made visible; no charge rows are added for
                // them.
                if (pgChargesGroup.getPgid().equalsIgnoreCase("7")) { // M POS
                    ll_mpos.setVisibility(View.VISIBLE);
                }
                if (pgChargesGroup.getPgid().equalsIgnoreCase("6")) { // UPI
                    ll_upi.setVisibility(View.VISIBLE);
                }
            }

            ll_wallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The dialog stays open after a tap. A second tap starts another UpdateWallet, and
            // each response branches on pgid as it stands when that response arrives.
            ll_billdesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //BillDesk
                    pgid = "2";
                    new UpdateWallet().execute();

                }
            });

            ll_payu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //PayU
                    pgid = "3";
                    new UpdateWallet().execute();

                }
            });

            ll_mpos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //M POS
                    pgid = "7";
                    new UpdateWallet().execute();

                }
            });

            ll_upi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //UPI
                    pgid = "6";
                    new UpdateWallet().execute();

                }
            });

            // Close and the wallet row both dismiss the dialog. Back does nothing, because the
            // dialog is made non-cancelable when it is shown.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        }

    }

    /*************************** PG CHARGES TO BE DISPLAYED CODE ENDS *************************************/


    /**************************
     * ********************************************************
     * WALLET BALANCE
     * CHECK BEGINS---
     * Params:
     * 1. userloginnumber
     * 2. languageId
     */
    private class WalletBalCheck extends AsyncTask<String, Void, JSONObject> {
        /**
         * Keeps the last response; onPostExecute gets the same object as its argument.
         */
        JSONObject obj1;

        // Before starting background thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Sends the saved login number and language id, or "" for either if never stored.
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));

            // getting JSON string from URL
            obj1 = new JSONParser().makeHttpRequest("https://api.example/fenbeVanServicesA34/api/WalletOne/WalletBalance", "get", params);
            return obj1;
        }

        // After completing background task
        @Override
        protected void onPostExecute(final JSONObject obj) {
            // Dismiss the progress dialog
            utilsManager.removeProgressDialog();
            if (obj != null) {
                try {

                    String status_code = obj.getString("status");

                    if (status_code.equals("000")) {
                        // With walBal "Wallet Balance" and a balance of "250.00", this shows
                        // "Wallet Balance: 250.00". The note falls back to "" when the key is
                        // missing.
                        wallet_balance.setText(walBal + ": " + obj.getString("balance"));
                        txt_note_value.setText(obj.optString("note"));
                    } else {
                        // On a failure status, a missing "message" key makes getString throw, and
                        // the catch shows alertUnable instead.
                        utilsManager.showAlertDialog("", obj.getString("message"), alertOk, Home.class, "", null, "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
                }

            } else {
                utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
            }

        }
    }

    /**************************
     * ********************************************************
     * UPDATE WALLET (Top up) CODE
     * CHECK BEGINS---
     * Params:
     * 1. loginmobileno
     * 2. pgrequestid
     * 3. pgresponseid
     * 4. amount
     * 5. paymenttype
     * 6. status
     * 7. languageid
     * 8. gatewayid
     * 9. version
     */
    private class UpdateWallet extends AsyncTask<String, Void, JSONObject> {
        /**
         * Keeps the last top-up response; onPostExecute gets the same object as its argument.
         */
        JSONObject obj1;

        // Before starting background thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The top-up is registered before any payment, with pgresponseid usually still empty
            // and fixed values "DC", status "0" and version "1". The gateway id is the pgid chosen
            // in the dialog.
            params.add(new BasicNameValuePair("loginmobileno", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("pgrequestid", requestid));
            params.add(new BasicNameValuePair("pgresponseid", pgresponseid));
            params.add(new BasicNameValuePair("amount", amount));
            params.add(new BasicNameValuePair("paymenttype", "DC"));
            params.add(new BasicNameValuePair("status", "0"));
            params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("gatewayid", pgid));
            params.add(new BasicNameValuePair("version", "1"));

            System.out.println("Req: " + params.toString());

            // getting JSON string from URL
            obj1 = new JSONParser().makeHttpRequest("https://api.example/fenbeVanServicesA34/api/WalletOne/TopUp", "post", params);
            return obj1;
        }

        // After completing background task
        @Override
        protected void onPostExecute(final JSONObject obj) {
            // Dismiss the progress dialog
            utilsManager.removeProgressDialog();
            if (obj != null) {
                System.out.println("-----Resp: " + obj.toString());
                try {

                    String status_code = obj.getString("status");

                    if (status_code.equals("000")) {
                        // The request id, amount, service code and gateway id are saved in the
                        // language preferences before the payment step starts.
                        toEdit = sh_Pref.edit();
                        toEdit.putString("requestid", requestid);
                        toEdit.putString("pgAmt", amount);
                        toEdit.putString("serviceid", "109");
                        toEdit.putString("pgid", pgid);

                        toEdit.apply();

                        // The gateway step depends on pgid at the moment this response arrives:
                        // "2" checksum, "3" PayU, "7" M POS activity, "6" UPI token. Any other id
                        // shows "Payment Gateway Not Found".
                        if (pgid.equalsIgnoreCase("2")) { // Billdesk
                            new GetCheckSumJson().execute();
                        } else if (pgid.equalsIgnoreCase("3")) { // PayU
                            // The PayWithPayU object is created for what its constructor does and
                            // is not kept.
                            new PayWithPayU(WalletDetails.this, requestid, "" + amount, "109");
                        } else if (pgid.equalsIgnoreCase("7")) { // M POS
                            Intent intent = new Intent(WalletDetails.this, MainActivityTaltaren.class);
                            intent.putExtra("totalAmt", "" + amount);
                            // servicename and subcatid are copied from the intent that opened this
                            // activity, so they are null when that intent lacks them.
                            intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            intent.putExtra("serviceid", "109");
                            intent.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                            startActivity(intent);
                        } else if (pgid.equalsIgnoreCase("6")) { // UPI
                            new GetToken().execute();
                        } else {
                            utilsManager.showAlertDialog("", "Payment Gateway Not Found", "", null, "", null, alertOk);
                        }
                    } else {
                        // A failure status shows the server's message. If the key is missing,
                        // getString throws and the catch shows alertUnable.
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

    /**************************
     * ********************************************************
     * PopulatePGsAndCharges
     * CHECK BEGINS---
     * Params:
     * 1. amount
     * 2. serviceid
     * 3. languageid
     * 4. userloginnumber
     */
    private class PopulatePGsAndCharges extends AsyncTask<String, Void, JSONObject> {

        // Before starting background thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                // The request carries the validated amount, service code "109", the saved language
                // id and the saved login number.
                params.add(new BasicNameValuePair("amount", "" + amount));
                params.add(new BasicNameValuePair("serviceid", "109"));
                params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));

                // Any exception is caught below and null is returned, which onPostExecute shows as
                // alertUnable.
                return new JSONParser().makeHttpRequest("https://api.example/fenbeVanServicesA34/api/PgCharges/GetPgDetailsExt", "get", params);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        // After completing background task
        @Override
        protected void onPostExecute(final JSONObject obj) {
            // plansObj is reset to an empty object on each response, before the status is checked.
            plansObj = new JSONObject();

            if (obj != null) {
                try {

                    String status_code = obj.getString("status");

                    if (status_code.equalsIgnoreCase("000")) {

                        JSONArray arr = obj.getJSONArray("pgcharges");
                        int len = arr.length();

                        // A new list replaces the static plans on every success, so groups from an
                        // earlier lookup never carry over.
                        plans = new ArrayList<>();

                        for (int i = 0; i < len; i++) { // Loops upto array length,ie: each pgcharge
                            // optJSONObject gives null for an entry that is not an object, and the
                            // group constructor receives it as is.
                            PGChargesGroup pgChargesGroup = new PGChargesGroup(arr.optJSONObject(i));
                            plans.add(pgChargesGroup);
                        }

                        // populating code here
                        PGsDialog newDialog = new PGsDialog(WalletDetails.this, plans);
                        pgsDialog = newDialog;
                        newDialog.setCancelable(false);
                        // The width is set to fill the screen after construction, because the
                        // dialog window defaults to wrapping its content.
                        newDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        newDialog.show();

                    } else {
                        utilsManager.showAlertDialog("", obj.getString("message"), "", null, "", null, alertOk);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }

            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);

            }

            // This runs on every path, so the progress dialog is removed after the gateway dialog
            // or an alert has been shown.
            utilsManager.removeProgressDialog();

        }
    }
}
