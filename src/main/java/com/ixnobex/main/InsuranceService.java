/*
 * Collects an insurance policy payment, checks it with the server and hands it to the wallet
 * payment screen. On creation, the activity loads localized strings from the "language"
 * preferences, wires a date-of-birth picker and the pay button, and starts GetDetails, which
 * fetches a request id and keeps the whole response in obj. When the user taps pay and every field
 * passes validation, the form values are written into obj and Charges asks the server for user
 * charges. A confirmation dialog then shows the entered amount, the charges and the total. On Yes,
 * PayDetailsWithWallet starts with the total, reqId and the serialized obj. GetDetails must have
 * succeeded first, because obj and reqId are only filled in by it.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the click handlers and the two AsyncTasks; each task
 * reads or writes them on the UI thread, except Charges.doInBackground, which reads amount.
 */
public class InsuranceService extends MyBaseAppCompactActivity {

    /**
     * Created at field initialization with this activity as its context; used for connectivity
     * checks, alert dialogs and the progress dialog.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    TextInputLayout input_policyno_no_edt, input_dateofbirth_edt, input_amount_edt, input_edt_mob_num, input_edt_email;
    EditText policyno_no_edt, dateofbirth_edt, amount_edt, edt_mob_num, edt_email;
    /**
     * Snapshots of the trimmed form inputs, taken on each pay tap; reqId is filled from the
     * GetDetails response and forwarded to the payment screen.
     */
    String consumerno = "", amount = "", dob = "", mobnum = "", email = "", reqId = "";
    Button insurance_get;
    /**
     * Current date-picker selection; pMonth is zero-based as Calendar and DatePicker use it, and
     * all three start at today's date.
     */
    private int pYear;
    private int pMonth;
    private int pDay;

    /**
     * The GetDetails response object, later extended with the form values and sent as a string
     * extra to the next screen.
     */
    JSONObject obj;
    ConnectivityManager conMgr;
    /**
     * The "language" preferences file also holds the language id, the user login number and the
     * saved subcatid.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    /**
     * Localized messages and button captions, filled by LoadAlerts according to lang; they stay
     * empty until it runs.
     */
    String lang, langid, alertNoInternet = "", alertMobNum = "", alertValidMobNum = "", alertUnable = "", alertOk = "",
            progressDialogMessage = "", alertAmount = "", alertValidAmount = "", alertdob = "", alertYes = "", alertNo = "", alertAccNum = "", alertValidAccNum = "",
            alertPolicyNo = "", alertValidPolicyNo = "", alertEmail = "", alertValidEmail = "";
    /**
     * Labels for the charge confirmation dialog; totalAmt holds the computed total that is passed
     * on as the payment amount.
     */
    String enteredAmtStr = "", userChargesStr = "", totalAmtStr = "", continueStr = "", totalAmt = "";
    TextView note_txt, serv_title;
    ImageView arrowImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insurance);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // lang chooses the string set in LoadAlerts and LoadLabels; it defaults to "", which falls
        // to the English branches.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Runs before any view setup so the alert texts exist before a click handler or task can
        // show them.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_policyno_no_edt = (TextInputLayout) findViewById(R.id.input_policyno_no_edt);
        input_dateofbirth_edt = (TextInputLayout) findViewById(R.id.input_dateofbirth_edt);
        input_amount_edt = (TextInputLayout) findViewById(R.id.input_amount_edt);
        input_edt_mob_num = (TextInputLayout) findViewById(R.id.input_edt_mob_num);
        input_edt_email = (TextInputLayout) findViewById(R.id.input_edt_email);

        policyno_no_edt = (EditText) findViewById(R.id.policyno_no_edt);
        dateofbirth_edt = (EditText) findViewById(R.id.dateofbirth_edt);
        amount_edt = (EditText) findViewById(R.id.amount_edt);
        edt_mob_num = (EditText) findViewById(R.id.edt_mob_num);
        edt_email = (EditText) findViewById(R.id.edt_email);
        insurance_get = (Button) findViewById(R.id.insurance_get);
        note_txt = (TextView) findViewById(R.id.note_txt);

        // cal is captured once here, so the picker's maximum date stays at the moment the screen
        // was created, not the moment it is opened.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        // The date of birth is only entered through this picker; tapping the field opens it at the
        // last chosen date.
        dateofbirth_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                // The picker opens at pYear/pMonth/pDay; each confirmed choice overwrites them and
                // reformats the field, so reopening starts from the previous pick.
                DatePickerDialog dialog = new DatePickerDialog(InsuranceService.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        pYear = year;
                        pMonth = monthOfYear;
                        pDay = dayOfMonth;

                        updateDisplay();
                    }
                }, pYear, pMonth, pDay);
                // Limits the picker to dates up to creation time, so a future date of birth cannot
                // be chosen.
                Date d = cal.getTime();
                dialog.getDatePicker().setMaxDate(d.getTime());

                // Not cancelable by touching outside; the user must confirm or use the dialog's
                // own buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        // Validates fields in a fixed order and reports only the first failure; only when all pass
        // is the Charges request started.
        insurance_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked before reading any field, so an offline tap shows only
                // the no-internet alert.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {

                    consumerno = policyno_no_edt.getText().toString().trim();
                    dob = dateofbirth_edt.getText().toString().trim();
                    amount = amount_edt.getText().toString().trim();
                    mobnum = edt_mob_num.getText().toString().trim();
                    email = edt_email.getText().toString().trim();

                    if (consumerno.length() == 0) {
                        utilsManager.showAlertDialog("", alertPolicyNo, "", null, "", null, alertOk);
                    } else if (consumerno.length() < 6) {
                        utilsManager.showAlertDialog("", alertValidPolicyNo, "", null, "", null, alertOk);
                    } else if (dob.length() == 0) {
                        utilsManager.showAlertDialog("", alertdob, "", null, "", null, alertOk);
                    } else if (amount.length() == 0) {
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                    } else if (amount.length() < 2) {
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                    } else if (mobnum.length() == 0) {
                        utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                    } else if (mobnum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                    } else if (email.length() == 0) {
                        utilsManager.showAlertDialog("", alertEmail, "", null, "", null, alertOk);
                    } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        utilsManager.showAlertDialog("", alertValidEmail, "", null, "", null, alertOk);
                    } else {
                        // Writes into the object received from GetDetails, so the fields travel
                        // together with that response to the payment screen.
                        try {
                            obj.put("subid", consumerno);
                            // The log key joins policy number, date of birth and mobile number
                            // with "~", for example "123456~05/01/..." and then the mobile number.
                            obj.put("consNumForLog", consumerno + "~" + dob + "~" + mobnum);
                            obj.put("consumerno", consumerno);
                            // The date of birth is sent under the key "accountnumber".
                            obj.put("accountnumber", dob);
                            obj.put("mobnum", mobnum);
                            obj.put("email", email);
                            obj.put("serviceid", getIntent().getStringExtra("serviceid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs with the amount just captured; the confirmation dialog only appears
                        // after this request returns.
                        new Charges().execute();
                    }
                }
            }
        });
        // Runs after the views are looked up, since it sets hints and texts on them.
        LoadLabels();
        // Fetches the request id as soon as the screen opens; its progress dialog covers the form
        // until the response arrives.
        new GetDetails().execute();
    }

    /**
     * Formats the picked date as dd/MM/yyyy with zero padding; for example, day 5 and month index
     * 0 give "05/01/" followed by the year.
     */
    private void updateDisplay() {
        String day = pDay < 10 ? ("0" + pDay) : ("" + pDay);
        int month = pMonth + 1;
        String mon = month < 10 ? ("0" + month) : ("" + month);
        dateofbirth_edt.setText(day + "/" + mon + "/" + pYear);
    }

    /**
     * Sets hints, the button caption and the note for Telugu or Hindi; in the default branch only
     * the note is set, so the layout's own hints and caption remain.
     */
    public void LoadLabels() {

        switch (lang) {
            case "తెలుగు":
                input_policyno_no_edt.setHint(getString(R.string.policy_no_telugu));
                input_dateofbirth_edt.setHint(getString(R.string.ent_dob_telugu));
                input_amount_edt.setHint(getString(R.string.mob_serv_amount_telugu));
                input_edt_mob_num.setHint(getString(R.string.mobilenumber_telugu));
                input_edt_email.setHint(getString(R.string.emailid_telugu));
                insurance_get.setText(R.string.paynow_telugu);
                note_txt.setText(R.string.insurance_note_telugu);
                break;
            case "हिंदी":
                input_policyno_no_edt.setHint(getString(R.string.policy_no_hindi));
                input_dateofbirth_edt.setHint(getString(R.string.ent_dob_hindi));
                input_amount_edt.setHint(getString(R.string.mob_serv_amount_hindi));
                input_edt_mob_num.setHint(getString(R.string.mobilenumber_hindi));
                input_edt_email.setHint(getString(R.string.emailid_hindi));
                insurance_get.setText(R.string.paynow_hindi);
                note_txt.setText(R.string.insurance_note_hindi);
                break;
            default:
                note_txt.setText(R.string.insurance_note_english);
                break;
        }
    }

    /**
     * Fills every alert and dialog string from resources for the chosen language; the cases match
     * lang exactly against the stored script names.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertEmail = getString(R.string.email_telugu);
                alertValidEmail = getString(R.string.valid_email_telugu);
                alertValidAmount = getString(R.string.valid_amount_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                alertPolicyNo = getString(R.string.enter_policy_num_telugu);
                alertValidPolicyNo = getString(R.string.valid_policy_num_telugu);
                alertdob = getString(R.string.war_select_dob_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertAccNum = getString(R.string.acc_num_telugu);
                alertValidAccNum = getString(R.string.valid_acc_num_telugu);
                enteredAmtStr = getString(R.string.entered_amt_telugu);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_telugu);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_telugu);
                continueStr = getString(R.string.cont_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertEmail = getString(R.string.email_hindi);
                alertValidEmail = getString(R.string.valid_email_hindi);
                alertValidAmount = getString(R.string.valid_amount_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                alertPolicyNo = getString(R.string.enter_policy_num_hindi);
                alertValidPolicyNo = getString(R.string.valid_policy_num_hindi);
                alertdob = getString(R.string.war_select_dob_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertAccNum = getString(R.string.acc_num_hindi);
                alertValidAccNum = getString(R.string.valid_acc_num_hindi);
                enteredAmtStr = getString(R.string.entered_amt_hindi);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_hindi);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_hindi);
                continueStr = getString(R.string.cont_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertOk = getString(R.string.ok_english);
                alertEmail = getString(R.string.email_english);
                alertValidEmail = getString(R.string.valid_email_english);
                alertValidAmount = getString(R.string.valid_amount_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                alertPolicyNo = getString(R.string.enter_policy_num_english);
                alertValidPolicyNo = getString(R.string.valid_policy_num_english);
                alertdob = getString(R.string.war_select_dob_english);
                alertAmount = getString(R.string.amount_english);
                alertAccNum = getString(R.string.acc_num_english);
                alertValidAccNum = getString(R.string.valid_acc_num_english);
                enteredAmtStr = getString(R.string.entered_amt_english);
                // In the English branch these two labels are fixed literals instead of string
                // resources.
                userChargesStr = "User Charges";
                totalAmtStr = "Total Amount";
                continueStr = getString(R.string.cont_english);
                break;
        }
    }
    
    /**
     * Requests a request number for this service and user; on success it keeps the full response
     * in obj and the "reqid" value in reqId.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The login number comes from the same "language" preferences file, under key
            // "userid_ixnobex_app". It is sent as "" when absent.
            nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            // The consumer number and slab type are sent empty, because this call happens before
            // the user has typed anything.
            nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
            nameValuePairs.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

            JSONParser jsonParser = new JSONParser();

            JSONObject responseObj = jsonParser.makeHttpRequest("https://billpay.example/fenbeVanServicesA34/api/WalletOne/RequestNumber", "post", nameValuePairs);

            return responseObj;
        }

        /**
         * Runs on the UI thread and always removes the progress dialog before any branch, so no
         * path leaves it showing.
         */
        @Override
        protected void onPostExecute(JSONObject responseObj) {
            super.onPostExecute(responseObj);

            utilsManager.removeProgressDialog();

            if (responseObj != null) {

                System.out.println("Resp: " + responseObj.toString());

                // obj is assigned before the status check, so it also holds a response whose
                // status is not "000".
                obj = responseObj;

                try {

                    String code = responseObj.getString("status");
                    // Only status "000" counts as success; any other status shows the server's
                    // "message" text instead.
                    if (code.equals("000")) {

                        reqId = responseObj.optString("reqid");
                        System.out.println("------reqId: " + reqId);

                    } else {
                        // A missing "status" or "message" key throws JSONException, which leads to
                        // the generic unable-to-load alert below.
                        utilsManager.showAlertDialogFinish(InsuranceService.this, responseObj.getString("message"), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    utilsManager.showAlertDialogFinish(InsuranceService.this, alertUnable, alertOk);
                }
            } else {
                utilsManager.showAlertDialogFinish(InsuranceService.this, alertUnable, alertOk);
            }
        }
    }

    /**
     * Looks up the user charges for the entered amount, then asks the user to confirm the total
     * before moving to payment.
     */
    private class Charges extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // This request uses the key "serviceId" and GET, while GetDetails uses "serviceid" and
            // POST.
            nameValuePairs.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));

            JSONParser jsonParser = new JSONParser();

            JSONObject responseObj = jsonParser.makeHttpRequest("https://billpay.example/fenbeVanServicesA34/api/ServicePrintCharge/GetCharges", "get", nameValuePairs);

            return responseObj;
        }

        /**
         * Removes the progress dialog first; errors only show an alert and leave the form in place
         * so the user can retry.
         */
        @Override
        protected void onPostExecute(JSONObject responseObj) {
            super.onPostExecute(responseObj);

            utilsManager.removeProgressDialog();

            if (responseObj != null) {

                System.out.println("Resp: " + responseObj.toString());

                try {

                    String code = responseObj.getString("status");
                    if (code.equals("000")) {
                        // The total is the entered amount plus the server's usercharges, added as
                        // exact decimals and kept to at least one decimal place. For example, "500"
                        // plus "10" gives "510.0", so the total always shows a decimal part.
                        BigDecimal total = new BigDecimal(amount).add(new BigDecimal(responseObj.getString("usercharges")));
                        // The scale is never lowered, so no rounding occurs; "99.50" plus "1.25"
                        // keeps scale 2 and gives "100.75".
                        totalAmt = total.setScale(Math.max(total.scale(), 1)).toPlainString();

                        AlertDialog.Builder builder = new AlertDialog.Builder(InsuranceService.this);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.custom_dialog1, null);
                        TextView txt_message = (TextView) layout.findViewById(R.id.txt_message);
                        // The message has four lines: entered amount, user charges as the server
                        // sent them, the computed total, and the continue prompt.
                        txt_message.setText(enteredAmtStr + " : "+amount+"\n" + userChargesStr + " : "+responseObj.optString("usercharges") +"\n" + totalAmtStr + " : "+totalAmt + "\n"+continueStr);
                        builder.setView(layout);

                        // On Yes, the subcatid is saved to preferences before the next activity
                        // starts, so that screen can read it from the same file.
                        builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The local editor hides the toEdit field; the apply call writes
                                // asynchronously.
                                SharedPreferences.Editor toEdit = sh_Pref.edit();
                                toEdit.putString("subcatid", "" + getIntent().getStringExtra("subcatid"));
                                toEdit.apply();

                                Intent i = new Intent(InsuranceService.this, PayDetailsWithWallet.class);
                                i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                i.putExtra("reqId", reqId);
                                // The payment screen receives the total including charges, not the
                                // amount typed in the form.
                                i.putExtra("amount", totalAmt);
                                i.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                                // Serializes obj with both the GetDetails response and the form
                                // fields merged into it.
                                i.putExtra("obj", obj.toString());

                                startActivity(i);
                            }
                        });
                        // No only closes the dialog; the form values and obj keep the fields
                        // already written, and the next tap overwrites them.
                        builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog cannot be dismissed by back or an outside tap, so the user
                        // must answer Yes or No.
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();

                    } else {
                        // A non-"000" status shows the server's message in a plain alert, and the
                        // screen stays open.
                        utilsManager.showAlertDialog("", responseObj.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                // A null response means the request produced no parsed JSON; the generic alert is
                // shown.
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

}
