/*
 * Lists priced options passed as JSON in the launching intent, lets the user pick one, and charges
 * it to the user's wallet after a balance check and a confirmation. onCreate starts a wallet
 * balance request, builds one radio button per option and wires the pay button. The chosen option
 * (queryData) and the fetched balance (walBal) are shared fields read by the click handler and the
 * background tasks. Dialog text comes from the stored language name through LoadAlerts and
 * LoadLabels. Each server outcome is reported through the UtilsManager dialog helpers.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.QueryDetails;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDetailsLimit extends MyBaseAppCompactActivity {

    TextView txt_message, serv_title;
    RadioGroup rg_limits;
    Button btn_pay;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    /**
     * Option from the most recent radio click. It stays null until a button is clicked, which is
     * what the pay handler checks first.
     */
    QueryDetails queryData;
    UtilsManager utilsManager=new UtilsManager(this);
    /**
     * All start empty and are filled per language by LoadAlerts and LoadLabels before any dialog
     * that uses them can open.
     */
    String lang, alertNoInternet = "", alertOk = "" ,alertUnable = "", progressDialogMessage = "", alertConfirm = "",
            alertYes = "", alertNo = "", alertAnyOption = "", cancelTxt = "", lessWalBal = "", topupWallet = "";
    /**
     * walBal stays 0 until the balance request succeeds. A pay tap before then compares the amount
     * against zero, so any positive amount takes the top-up branch.
     */
    double walBal = 0, selectedAmt = 0;
    /**
     * Filled with one entry per option. Here it is only logged, and selection goes through
     * queryData instead.
     */
    List<QueryDetails> queryDetailsList=new ArrayList<QueryDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_details_limit);

        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty or unrecognised language value falls into the English default branches of every
        // switch.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // Runs before the balance task starts, because that task's onPreExecute shows
        // progressDialogMessage.
        LoadAlerts();

        serv_title = findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        txt_message=findViewById(R.id.txt_message);
        rg_limits=findViewById(R.id.rg_limits);
        btn_pay=findViewById(R.id.btn_pay);

        txt_message.setText(getIntent().getStringExtra("message"));

        // Runs while the option list is built. Its result is applied later on the UI thread, so
        // walBal may still be 0 when the list first appears.
        new WalletBalCheck().execute();

        try {
            // Malformed JSON in the extra is caught below and leaves the group empty. A pay tap
            // then always gets the choose-an-option alert.
            JSONArray jsonArray=new JSONArray(getIntent().getStringExtra("querydata"));
            Log.v("TAG", "-----jsonArray: "+jsonArray.toString()+" - "+getIntent().getStringExtra("querydata"));
            rg_limits.removeAllViews();
            Log.v("TAG", "-----size1: "+queryDetailsList.size());
            for (int i=0; i<jsonArray.length(); i++){
                JSONObject object=jsonArray.getJSONObject(i);
                RadioButton rb=new RadioButton(this);
                // Label is name, dash, rupee sign, amount, so queryname "Basic" with amount "50"
                // shows "Basic - ₹ 50".
                rb.setText(object.optString("queryname").trim()+" - \u20B9 "+object.optString("amount").trim());
                rg_limits.addView(rb);
                // Declared final so each listener captures its own iteration's option rather than
                // the last one built.
                final QueryDetails queryData1=new QueryDetails(object.optString("queryname").trim(),
                        object.optString("queryid").trim(), object.optString("amount").trim());
                queryDetailsList.add(queryData1);
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click replaces the previous selection. The RadioGroup handles the
                        // visual one-of-many behaviour.
                        queryData=queryData1;
                        Log.v("TAG", "-----queryData: "+queryData.getQueryname()+" - "+queryData.getQueryid()+" - "+queryData.getAmount());
                    }
                });
            }
            Log.v("TAG", "-----size2: "+queryDetailsList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (queryData == null){
                    utilsManager.showAlertDialog("", alertAnyOption, "",
                            null, "", null, alertOk);
                } else {
                    // The amount string is parsed at tap time. For example "50.00" gives 50.0;
                    // with walBal 30.0 the top-up dialog opens, and with 80.0 the confirmation
                    // opens.
                    selectedAmt=Double.parseDouble(queryData.getAmount().trim());
                    if(walBal<selectedAmt){
                        new AlertDialog.Builder(GetDetailsLimit.this)
                                .setMessage(lessWalBal)
                                .setCancelable(false)
                                .setPositiveButton(topupWallet, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // Opens the wallet screen without closing this one, so the
                                        // balance here is not refreshed on return.
                                        startActivity(new Intent(GetDetailsLimit.this, WalletDetails.class));
                                    }
                                })
                                .setNegativeButton(cancelTxt, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                }).create().show();

                    } else {
                        // Builds the confirmation with the parsed amount, replacing the generic
                        // alertConfirm set by LoadAlerts. The double prints as, for example, "50.0
                        // will be deducted...".
                        switch (lang) {
                            case "తెలుగు":
                                alertConfirm = "మీ వాలెట్ లో నుంచి "+selectedAmt+" తీసివేయబడుతుంది. మీరు కొనసాగాలని అనుకుంటున్నారా?";
                                break;

                            case "हिंदी":
                                alertConfirm = "अपने बटुए से "+selectedAmt+" काट लिया जाएगा. क्या आप कार्यवाही को जारी रखना चाहते हैं?";
                                break;

                            case "English":
                            default:
                                alertConfirm = selectedAmt+" will be deducted from your wallet. Would you like to proceed?";
                                break;
                        }

                        new AlertDialog.Builder(GetDetailsLimit.this)
                                .setMessage(alertConfirm)
                                .setCancelable(false)
                                .setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // The task reads queryData when it runs, so it sends the
                                        // option selected at confirmation time.
                                        new SaveQueryTransaction().execute();
                                    }
                                })
                                .setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            }
        });

        // Called after the listeners are set. The strings it fills are read only inside click
        // handlers, so calling it last is enough.
        LoadLabels();
    }

    /**
     * Sets the pay button caption and the insufficient-balance dialog strings. The English branch
     * keeps the button text from the layout.
     */
    public void LoadLabels(){
        switch (lang) {
            case "తెలుగు":
                btn_pay.setText(R.string.print_pay_telugu);
                lessWalBal = getString(R.string.less_wal_bal_tel);
                topupWallet = getString(R.string.topup_wallet_tel);
                cancelTxt = getString(R.string.cancel_telugu);
                break;
            case "हिंदी":
                btn_pay.setText(R.string.print_pay_hindi);
                cancelTxt = getString(R.string.cancel_hindi);
                lessWalBal = getString(R.string.less_wal_bal_hin);
                topupWallet = getString(R.string.topup_wallet_hin);
                cancelTxt = getString(R.string.cancel_hindi);
                break;
            case "English":
            default:
                lessWalBal = getString(R.string.less_wal_bal_eng);
                topupWallet = getString(R.string.topup_wallet_eng);
                cancelTxt = "Cancel";
                break;
        }
    }

    /**
     * Fills the shared dialog strings (progress, errors, yes/no/ok and the no-selection prompt)
     * for the stored language.
     */
    public void LoadAlerts(){
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertConfirm = getString(R.string.want_confirm_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                alertAnyOption = getString(R.string.any_option_telugu);
                break;

            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertConfirm = getString(R.string.want_confirm_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                alertAnyOption = getString(R.string.any_option_hindi);
                break;

            case "English":
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertOk = getString(R.string.ok_english);
                alertConfirm = getString(R.string.want_confirm_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                alertAnyOption = getString(R.string.any_option_english);
                break;
        }
    }

    /**
     * Posts the selected query id with the user and language ids from preferences, then reports
     * the server reply.
     */
    private class SaveQueryTransaction extends AsyncTask<String, Void, JSONObject> {
        JSONObject obj1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks interaction with a progress dialog until onPostExecute removes it.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected JSONObject doInBackground(String... arg) {
            String url="https://payments.example/fenbeVanServicesA34/api/ServiceQueryCost/SaveQueryTransaction";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("UserLoginNumber", sh_Pref.getString("userid_ixnobex_app", "")));
            // queryData is non-null here because the task starts only from the confirm dialog,
            // after the pay handler's null check.
            params.add(new BasicNameValuePair("QueryID", queryData.getQueryid().trim()));
            params.add(new BasicNameValuePair("LanguageID", sh_Pref.getString("langid", "")));
            JSONParser jParser = new JSONParser();
            // Runs off the UI thread. A null return means no usable response.
            return jParser.makeHttpRequest(url,"post", params);
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            utilsManager.removeProgressDialog();
            // Any object with a "status" key counts as a server reply, whatever its value, and its
            // "message" is shown. A missing key or a null result gives the generic unable text.
            if (obj != null) {
                if (obj.has("status")) {
                    utilsManager.showAlertDialogFinish(GetDetailsLimit.this, obj.optString("message"), alertOk);
                } else {
                    utilsManager.showAlertDialogFinish(GetDetailsLimit.this, alertUnable, alertOk);
                }
            } else {
                utilsManager.showAlertDialogFinish(GetDetailsLimit.this, alertUnable, alertOk);
            }
        }
    }

    /**
     * Fetches the current wallet balance with a GET request so the pay handler can compare it to
     * the chosen amount.
     */
    private class WalletBalCheck extends AsyncTask<String, Void, JSONObject> {
        JSONObject obj1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shares the progress dialog helper with SaveQueryTransaction. Removal in
            // onPostExecute happens whatever the outcome.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected JSONObject doInBackground(String... arg) {
            String url="https://payments.example/fenbeVanServicesA34/api/WalletOne/WalletBalance";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            JSONParser jParser = new JSONParser();
            return jParser.makeHttpRequest(url,"get", params);
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            utilsManager.removeProgressDialog();
            if (obj != null) {
                try {
                    // Status "000" marks success, and only then is walBal set. Any other status
                    // shows the server's message through the same dialog helper.
                    if(obj.getString("status").equals("000")) {
                        walBal=Double.parseDouble(obj.getString("balance"));
                    } else {
                        utilsManager.showAlertDialogFinish(GetDetailsLimit.this, obj.optString("message"), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(GetDetailsLimit.this, alertUnable, alertOk);
                }
            } else {
                utilsManager.showAlertDialogFinish(GetDetailsLimit.this, alertUnable, alertOk);
            }
        }
    }

}
