/*
 * Shows a bill-payment form for the service whose id and name arrive as intent extras, and hands a
 * confirmed payment to PayDetailsWithWallet. On create it loads the strings for the saved
 * language, shows or hides the extra fields by service id, and starts GetDetails, which fetches a
 * request id and keeps its response in obj. The pay button stays hidden until that request reports
 * status "000". A press then checks the fields, runs Charges to fetch the user charge, and shows a
 * confirmation with the total. Choosing yes adds the form values to obj and opens the next screen
 * with reqId and the total.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricityService extends MyBaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Endpoint posted to by GetDetails; its successful reply carries the "reqid" and becomes obj.
     */
    private static final String WALLET_REQUEST_NUMBER_URL = "https://payments.example/fenbeVanServicesA34/api/WalletOne/RequestNumber";
    /**
     * Endpoint queried by Charges with the service id and entered amount; its reply supplies
     * "usercharges".
     */
    private static final String CHARGES_API_URL = "https://payments.example/fenbeVanServicesA34/api/ServicePrintCharge/GetCharges";

    TextView serv_title;
    /**
     * Parsed once from the "serviceid" extra; picks which fields are shown in onCreate and which
     * checks run in the pay listener.
     */
    int servid;
    Button pay_bill;
    EditText elec_cons_num, elec_amount, elec_acc_num, elec_auth_num;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Localised dialog texts, all filled by LoadAlerts for Telugu, Hindi or the English default.
     * They stay empty until it runs, so LoadAlerts must run before any dialog or progress message
     * uses them.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertDist = "", alertEro = "", alertConsNum = "", alertValidConsNum = "",
            alertAmount = "", alertValidAmount = "", alertYes = "", alertNo = "", lang, langid, alertAccNum = "", alertValidAccNum = "", alertPC = "", alertValidPC = "";
    /**
     * Form state shared by the pay listener, Charges and its confirmation dialog: the listener
     * fills consNum, amount, accNum and auth, and Charges sets totalAmt. For the Telugu and Hindi
     * cases LoadAlerts also sets the four label strings used in the confirmation text.
     */
    String reqId = "", consNum = "", accNum = "", auth = "", amount = "", enteredAmtStr = "", userChargesStr = "", totalAmtStr = "", continueStr = "", totalAmt="";
    ConnectivityManager conMgr;
    /**
     * Response from GetDetails, kept even when its status is not "000". On confirmation the form
     * values are added to it and it is sent on as a string extra.
     */
    JSONObject obj;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    TextInputLayout input_elec_cons_num, input_elec_acc_num, input_elec_auth_num, input_elec_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_bills);
        getSupportBar(this);

        // Records a screen view named after the service name extra, then a fixed "Action"/"Share"
        // event, on every creation of this activity.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("--GA--", "Setting screen name: Bills (" + getIntent().getStringExtra("servicename") + ")");
        mTracker.setScreenName("Bills (" + getIntent().getStringExtra("servicename") + ")");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Share event
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The same "language" preferences file holds the language name, its id and the user id
        // read later by GetDetails.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Runs before the views are bound and before GetDetails starts, so the progress message
        // and alert texts are ready when the first dialog appears.
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        // The "serviceid" extra must be a decimal integer string, otherwise parseInt throws and
        // onCreate stops here.
        servid = Integer.parseInt(getIntent().getStringExtra("serviceid"));

        input_elec_cons_num = (TextInputLayout) findViewById(R.id.input_elec_cons_num);
        input_elec_acc_num = (TextInputLayout) findViewById(R.id.input_elec_acc_num);
        input_elec_auth_num = (TextInputLayout) findViewById(R.id.input_elec_auth_num);
        input_elec_amount = (TextInputLayout) findViewById(R.id.input_elec_amount);

        elec_cons_num = (EditText) findViewById(R.id.elec_cons_num);
        elec_acc_num = (EditText) findViewById(R.id.elec_acc_num);
        elec_auth_num = (EditText) findViewById(R.id.elec_auth_num);
        elec_amount = (EditText) findViewById(R.id.elec_amount);

        pay_bill = (Button) findViewById(R.id.pay_bill);

        // Hidden until GetDetails succeeds, so a press can only happen once reqId and obj hold a
        // successful response.
        pay_bill.setVisibility(View.GONE);

        // Service ids 199, 190 and 192 need the second number field. Every other id hides it, and
        // its text is then only used in the log string.
        if (servid == 199 || servid == 190 || servid == 192) {
            input_elec_acc_num.setVisibility(View.VISIBLE);
        } else
            input_elec_acc_num.setVisibility(View.GONE);

        // Only service id 190 shows the third field, and only that id checks it in the pay
        // listener.
        if (servid == 190) {
            input_elec_auth_num.setVisibility(View.VISIBLE);
        } else
            input_elec_auth_num.setVisibility(View.GONE);

        pay_bill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads and trims all four fields on every press, even hidden ones, so stale text
                // in a hidden field still reaches consNumForLog and obj.
                consNum = elec_cons_num.getText().toString().trim();
                amount = elec_amount.getText().toString().trim();
                accNum = elec_acc_num.getText().toString().trim();
                auth = elec_auth_num.getText().toString().trim();
                // Ids 192 and 199 check the consumer number, then the second field, then the
                // amount. The first failing check shows its alert and returns without starting
                // Charges. Example: a consumer number "1234" has length 4, which is less than 5,
                // so alertValidConsNum appears.
                if (servid == 192 || servid == 199) {

                    if (consNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertConsNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (consNum.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidConsNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (accNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertAccNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (accNum.length() < 2) {
                        utilsManager.showAlertDialog("", alertValidAccNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (amount.length() == 0) {
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                        return;
                    }
                    // The amount must be at least 10 as read by utilsManager.parseAmount. Charges
                    // later parses the same text again with Float.parseFloat to build the total.
                    if (utilsManager.parseAmount(amount) < 10) {
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                        return;
                    }
                    new Charges().execute();
                } else if (servid == 190) {
                    if (consNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertConsNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (consNum.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidConsNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (accNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertAccNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (accNum.length() < 2) {
                        utilsManager.showAlertDialog("", alertValidAccNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (auth.length() == 0) {
                        utilsManager.showAlertDialog("", alertPC, "", null, "", null, alertOk);
                        return;
                    }
                    if (auth.length() < 2) {
                        utilsManager.showAlertDialog("", alertValidPC, "", null, "", null, alertOk);
                        return;
                    }
                    if (amount.length() == 0) {
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                        return;
                    }
                    if (utilsManager.parseAmount(amount) < 10) {
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                        return;
                    }
                    new Charges().execute();
                } else {


                    // Every other id checks only the consumer number and the amount, since the
                    // other two fields are hidden for it.
                    if (consNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertConsNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (consNum.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidConsNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (amount.length() == 0) {
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                        return;
                    }
                    if (utilsManager.parseAmount(amount) < 10) {
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                        return;
                    }
                    new Charges().execute();
                }
            }
        });
        // Must follow the findViewById calls, because it sets hints on the input layouts and text
        // on pay_bill.
        LoadLabels();
        // Started last so the progress dialog shows over a fully built screen. Its result decides
        // whether pay_bill becomes visible.
        new GetDetails().execute();
    }

    /**
     * There is no default case, so any language other than Telugu or Hindi keeps the hints and
     * button text from the layout.
     */
    public void LoadLabels() { // sets field hints and button text for the chosen language
        switch (lang) {
            case "తెలుగు":
                input_elec_amount.setHint(getString(R.string.mob_serv_amount_telugu));
                input_elec_cons_num.setHint(getString(R.string.enter_cons_num_telugu));
                input_elec_acc_num.setHint(getString(R.string.bill_unit_telugu));
                input_elec_auth_num.setHint(getString(R.string.proc_cycle_telugu));
                pay_bill.setText(R.string.paynow_telugu);
                break;
            case "हिंदी":
                input_elec_amount.setHint(getString(R.string.mob_serv_amount_hindi));
                input_elec_cons_num.setHint(getString(R.string.enter_cons_num_hindi));
                input_elec_acc_num.setHint(getString(R.string.bill_unit_hindi));
                input_elec_auth_num.setHint(getString(R.string.proc_cycle_hindi));
                pay_bill.setText(R.string.paynow_hindi);
                break;
        }

    }

    /**
     * The default case covers English and any unknown or empty saved language. There the two
     * charge labels are literal strings rather than resources.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertEro = getString(R.string.war_ero_telugu);
                alertConsNum = getString(R.string.cons_num_telugu);
                alertValidConsNum = getString(R.string.valid_cons_num_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertValidAmount = getString(R.string.valid_amount_telugu);
                enteredAmtStr = getString(R.string.entered_amt_telugu);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_telugu);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_telugu);
                continueStr = getString(R.string.cont_telugu);
                alertAccNum = getString(R.string.acc_bill_unit_telugu);
                alertValidAccNum = getString(R.string.valid_acc_bill_unit_telugu);
                alertPC = getString(R.string.pc_telugu);
                alertValidPC = getString(R.string.valid_pc_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertEro = getString(R.string.war_ero_hindi);
                alertConsNum = getString(R.string.cons_num_hindi);
                alertValidConsNum = getString(R.string.valid_cons_num_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertValidAmount = getString(R.string.valid_amount_hindi);
                enteredAmtStr = getString(R.string.entered_amt_hindi);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_hindi);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_hindi);
                continueStr = getString(R.string.cont_hindi);
                alertAccNum = getString(R.string.acc_bill_unit_hindi);
                alertValidAccNum = getString(R.string.valid_acc_bill_unit_hindi);
                alertPC = getString(R.string.pc_hindi);
                alertValidPC = getString(R.string.valid_pc_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                alertDist = getString(R.string.war_dist_english);
                alertEro = getString(R.string.war_ero_english);
                alertConsNum = getString(R.string.cons_num_english);
                alertValidConsNum = getString(R.string.valid_cons_num_english);
                alertAmount = getString(R.string.amount_english);
                alertValidAmount = getString(R.string.valid_amount_english);
                enteredAmtStr = getString(R.string.entered_amt_english);
                userChargesStr = "User Charges";
                totalAmtStr = "Total Amount";
                continueStr = getString(R.string.cont_english);
                alertAccNum = getString(R.string.acc_bill_unit_english);
                alertValidAccNum = getString(R.string.valid_acc_bill_unit_english);
                alertPC = getString(R.string.pc_english);
                alertValidPC = getString(R.string.valid_pc_english);
                break;
        }
    }

    /**
     * Required by View.OnClickListener. Clicks on pay_bill go to the anonymous listener set in
     * onCreate instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the request id for this user and service, with the consumer number and slab type
     * sent empty. Its progress dialog opens on the UI thread before the request and is removed in
     * onPostExecute whatever the outcome.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            // The user id comes from the "language" preferences under "userid_ixnobex_app" and is
            // sent as an empty string if it is absent.
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("consumernumber", ""));
            params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("slabtype", ""));
            JSONObject object1 = new JSONParser().makeHttpRequest(WALLET_REQUEST_NUMBER_URL, "post", params);
            return object1;
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            utilsManager.removeProgressDialog();
            // A null response and a reply without a "status" or "message" key both end in the
            // generic alertUnable dialog. A non-"000" status shows the server's own message
            // instead.
            if (resp != null) {
                System.out.println("Resp: " + resp.toString());
                // Stored before the status check, so obj holds the latest response even when the
                // button stays hidden.
                obj = resp;
                try {
                    if (resp.getString("status").equals("000")) {
                        reqId = resp.getString("reqid");
                        // The only place the pay button is shown, and only after reqId is set from
                        // the same reply.
                        pay_bill.setVisibility(View.VISIBLE);
                        System.out.println("------reqId: " + reqId);
                    } else {
                        utilsManager.showAlertDialog("", resp.getString("message"), "", null, "", null, alertOk);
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

    /**
     * Fetches the user charge for the amount the pay listener has just validated. It reads the
     * amount field rather than a parameter, so the listener must set amount before execute.
     */
    private class Charges extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<>();
            // This request uses "serviceId" while GetDetails posts "serviceid"; each key is sent
            // exactly as written to its own endpoint.
            params.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("amount", amount));
            JSONObject object1 = new JSONParser().makeHttpRequest(CHARGES_API_URL, "get", params);
            return object1;
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            utilsManager.removeProgressDialog();
            if (resp != null) {
                System.out.println("Resp: " + resp.toString());
                try {
                    if (resp.getString("status").equals("000")) {
                        // Adds both values as floats and turns the sum into a string. For example,
                        // amount "100" with usercharges "5" gives 105.0f, so totalAmt is "105.0",
                        // and "100" with "2.5" gives "102.5". That string is what the next screen
                        // receives as the amount.
                        totalAmt = (Float.parseFloat(amount) + Float.parseFloat(resp.optString("usercharges"))) + "";

                        AlertDialog.Builder builder = new AlertDialog.Builder(ElectricityService.this);

                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.custom_dialog1, null);
                        TextView txt_message = (TextView) view.findViewById(R.id.txt_message);
                        // Four lines: the entered amount, the charge as returned, the computed
                        // total, then the localised prompt to continue.
                        txt_message.setText(enteredAmtStr + " : " + amount + "\n" +
                                userChargesStr + " : " + resp.optString("usercharges") + "\n" +
                                totalAmtStr + " : " + totalAmt + "\n" + continueStr);
                        builder.setView(view);
                        // On yes, the form values are written into the GetDetails response.
                        // JSONObject.put replaces existing keys, so confirming again after going
                        // back overwrites them rather than adding duplicates.
                        builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    obj.put("subid", consNum);
                                    // Joins the three inputs with "~", keeping empty parts. For
                                    // example, consNum "12345", accNum "AB" and an empty auth give
                                    // "12345~AB~".
                                    obj.put("consNumForLog", consNum + "~" + accNum + "~" + auth);
                                    obj.put("consumerno", consNum);
                                    obj.put("accountnumber", accNum);
                                    obj.put("authenticator", auth);
                                    obj.put("serviceid", getIntent().getStringExtra("serviceid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Passes the service id, reqId from GetDetails, totalAmt including
                                // the user charge, the "subcatid" extra and obj as a JSON string.
                                // This activity stays on the back stack.
                                Intent intent = new Intent(ElectricityService.this, PayDetailsWithWallet.class);
                                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                intent.putExtra("reqId", reqId);
                                intent.putExtra("amount", totalAmt);
                                intent.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                                intent.putExtra("obj", obj.toString());
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog cannot be dismissed by back or an outside tap, so the user
                        // must pick yes or no.
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();

                    } else {
                        // A non-"000" status shows the server's message, and no confirmation
                        // appears.
                        utilsManager.showAlertDialog("", resp.getString("message"), "", null, "", null, alertOk);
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

    /**
     * Required by AdapterView.OnItemSelectedListener. Nothing reacts to a selection here.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
