/*
 * Runs a bill-payment form that gets a request id from a server, loads a district list and then an
 * ERO list for the chosen district, checks the user's input and fetches user charges before
 * handing off to PayDetailsWithWallet. Control runs as a chain of AsyncTasks: onCreate starts
 * GetDetails, whose success starts PopulateDistricts; choosing a district starts PopulateEros; the
 * pay button starts Charges, whose Yes answer launches the next screen. The tasks and handlers
 * share the activity's fields: reqId, distId, eroId, the typed inputs, the name-to-id maps
 * districtsObj and erosObj, and obj, the latest server response. LoadAlerts must fill the message
 * strings before any task shows a dialog.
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
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TSSPDCLBillPayment extends MyBaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    ImageView arrowImage;
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Built when the field is initialised, with this activity as its context; every connectivity
     * check, alert and progress dialog in this screen goes through it.
     */
    UtilsManager utilsManager = new UtilsManager(TSSPDCLBillPayment.this);
    String lang, langid;
    /**
     * Holds the latest server response: GetDetails stores its response here, then Charges replaces
     * it with its own. Charges adds the form values to that same object, so the Yes handler sends
     * all of them when it serialises this field.
     */
    JSONObject obj;

    TextView serv_title, note_txt;

    Spinner spin_district, spin_ero;
    EditText elec_cons_num, elec_mob_num, elec_email;

    TextInputLayout input_elec_cons_num,input_elec_mob_num,input_elec_email, input_elec_amount;
    EditText elec_amount;
    Button pay_bill;

    /**
     * LoadAlerts fills the alert and label strings for the saved language. consNum, mobNum,
     * emailId and amount get the trimmed input when the button is pressed, so Charges and the Yes
     * handler read the same values that passed the checks. reqId comes from GetDetails, distId and
     * eroId come from the map lookups, and totalAmt is computed in Charges.
     */
    String alertNoInternet = "",
            alertOk = "",
            alertUnable = "",
            progressDialogMessage = "",
            alertDist ="",
            alertEro = "",
            alertConsNum = "",
            alertValidConsNum = "",
            alertMobNum = "",
            alertValidMobNum = "",
            alertConsEmail = "",
            alertValidEmail = "",
            alertAmount = "",
            alertValidAmount = "",
            alertYes = "",
            alertNo = "",
            distId ="",
            eroId = "",
            reqId = "",
            consNum = "",
            mobNum = "",
            emailId = "",
            amount = "",
            enteredAmtStr  ="",
            userChargesStr ="",
            totalAmtStr ="",
            continueStr= "",
            totalAmt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsspdcl_bill);
        getSupportBar(TSSPDCLBillPayment.this);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) this.getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is built from the launching intent's servicename extra; for a
        // servicename of "Water" it becomes "Bills (Water)".
        Log.i("--GA--", "Setting screen name: Bills ("+getIntent().getStringExtra("servicename")+")");
        mTracker.setScreenName("Bills ("+getIntent().getStringExtra("servicename")+")");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        conMgr = (ConnectivityManager) getSystemService(TSSPDCLBillPayment.this.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // If no language was ever saved, lang is "", which takes the default branch in LoadAlerts
        // and matches no case in LoadLabels.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run before any task starts, because onPreExecute and the alert calls read
        // progressDialogMessage and the other alert strings it sets.
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_district.setOnItemSelectedListener(this);

        spin_ero = (Spinner) findViewById(R.id.spin_ero);
        spin_ero.setOnItemSelectedListener(this);
        // The ERO spinner stays hidden until PopulateEros has loaded a list for the chosen
        // district.
        spin_ero.setVisibility(View.GONE);

        input_elec_cons_num = (TextInputLayout) findViewById(R.id.input_elec_cons_num);
        input_elec_mob_num = (TextInputLayout) findViewById(R.id.input_elec_mob_num);
        input_elec_email = (TextInputLayout) findViewById(R.id.input_elec_email);
        input_elec_amount = (TextInputLayout) findViewById(R.id.input_elec_amount);

        elec_cons_num = (EditText) findViewById(R.id.elec_cons_num);
        elec_mob_num = (EditText)findViewById(R.id.elec_mob_num);
        elec_email = (EditText)findViewById(R.id.elec_email);
        elec_amount= (EditText) findViewById(R.id.elec_amount);

        note_txt = (TextView) findViewById(R.id.note_txt);

        pay_bill = (Button) findViewById(R.id.pay_bill);
        // The pay button stays hidden until GetDetails gets status "000" and a request id, so
        // Charges cannot run without a reqId.
        pay_bill.setVisibility(View.GONE);
        pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The values are copied before the checks. Charges reads amount in the background
                // and puts the other three into the response.
                consNum = elec_cons_num.getText().toString().trim();
                mobNum = elec_mob_num.getText().toString().trim();
                emailId = elec_email.getText().toString().trim();
                amount = elec_amount.getText().toString().trim();
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",null, "",null, alertOk);
                } else {
                    // A position below zero means the spinner has no items yet
                    if (spin_district.getSelectedItemPosition() <= 0) {
                        utilsManager.showAlertDialog("",alertDist , "", null,"", null, alertOk);
                    } else if (spin_ero.getSelectedItemPosition() <= 0) {
                        utilsManager.showAlertDialog("",alertEro , "", null,"", null, alertOk);
                    } else if (elec_cons_num.length() == 0) {
                        utilsManager.showAlertDialog("", alertConsNum, "", null,"",null, alertOk);
                    } else if (elec_cons_num.length() < 7) {
                        utilsManager.showAlertDialog("", alertValidConsNum, "", null,"",null, alertOk);
                    } else if (elec_mob_num.length() == 0) {
                        utilsManager.showAlertDialog("", alertMobNum, "", null,"",null, alertOk);
                    } else if (elec_mob_num.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                    } else if (emailId.length() == 0) {
                        utilsManager.showAlertDialog("", alertConsEmail, "", null,"", null, alertOk);
                    } else if (!emailId.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        utilsManager.showAlertDialog("", alertValidEmail, "", null,"", null, alertOk);
                    } else if (amount.length() == 0) {
                        utilsManager.showAlertDialog("",alertAmount, "", null,"", null, alertOk);
                    } else if (utilsManager.parseAmount(amount)<10) {
                        utilsManager.showAlertDialog("",alertValidAmount, "", null,"", null, alertOk);
                    }
                    else
                        {
                   // Starts only once every check above has passed.
                   new Charges().execute();
                    }
                }
            }
        });
        // Runs after the views are found, because it sets their hints and text.
        LoadLabels();
        // Starts the load chain: the request id first, then the districts.
        new GetDetails().execute();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // i > 0 skips the placeholder, including the position-0 selection made when an adapter is
        // first set. The selected name is mapped to its id through districtsObj, and PopulateEros
        // reads that id from the distId field. Choosing another district reloads the ERO list and
        // sends the ERO spinner back to its placeholder.
        if(adapterView == spin_district && i > 0) {
            try {
                distId = districtsObj.getString(spin_district.getSelectedItem().toString().trim());
                new PopulateEros().execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(adapterView == spin_ero && i > 0) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Only the two matched language values change the hints, the note and the button text; any
     * other value keeps the layout's own text.
     */
    public void LoadLabels() {

        switch (lang) {

            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":

                input_elec_cons_num.setHint(getString(R.string.enter_cons_num_telugu));
                input_elec_mob_num.setHint(getString(R.string.login_mobilenumber_telugu));
                input_elec_email.setHint(getString(R.string.registration_email_telugu));
                input_elec_amount.setHint(getString(R.string.mob_serv_amount_telugu));

                note_txt.setText(R.string.tsspdcl_note_telugu);
                pay_bill.setText(R.string.paynow_telugu);

                break;

            case "\u0939\u093f\u0902\u0926\u0940":

                input_elec_cons_num.setHint(getString(R.string.enter_cons_num_hindi));
                input_elec_mob_num.setHint(getString(R.string.login_mobilenumber_hindi));

                input_elec_email.setHint(getString(R.string.registration_email_hindi));

                input_elec_amount.setHint(getString(R.string.mob_serv_amount_hindi));

                note_txt.setText(R.string.tsspdcl_note_hindi);
                pay_bill.setText(R.string.paynow_hindi);

                break;

        }
    }
    /**
     * Loading all alerts based on language
     */
    public void LoadAlerts() {
        // The default branch handles "" and any unmatched value with the _english resources. In
        // that branch the user-charges and total labels are fixed literals, not resources.
        switch (lang) {

            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo =getString(R.string.no_telugu);

                alertDist = getString(R.string.war_dist_telugu);
                alertEro = getString(R.string.war_ero_telugu);
                alertConsNum = getString(R.string.cons_num_telugu);
                alertValidConsNum =getString(R.string.valid_cons_num_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertConsEmail = getString(R.string.email_telugu);
                alertValidEmail = getString(R.string.valid_email_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertValidAmount = getString(R.string.valid_amount_telugu);

                enteredAmtStr = getString(R.string.entered_amt_telugu);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_telugu);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_telugu);
                continueStr =getString(R.string.cont_telugu);

                break;

            case "\u0939\u093f\u0902\u0926\u0940":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo =getString(R.string.no_hindi);

                alertDist = getString(R.string.war_dist_hindi);
                alertEro = getString(R.string.war_ero_hindi);
                alertConsNum = getString(R.string.cons_num_hindi);
                alertValidConsNum =getString(R.string.valid_cons_num_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertConsEmail = getString(R.string.email_hindi);
                alertValidEmail = getString(R.string.valid_email_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertValidAmount = getString(R.string.valid_amount_hindi);

                enteredAmtStr = getString(R.string.entered_amt_hindi);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_hindi);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_hindi);
                continueStr =getString(R.string.cont_hindi);

                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertYes = getString(R.string.yes_english);
                alertNo =getString(R.string.no_english);

                alertDist = getString(R.string.war_dist_english);
                alertEro = getString(R.string.war_ero_english);
                alertConsNum = getString(R.string.cons_num_english);
                alertValidConsNum =getString(R.string.valid_cons_num_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertConsEmail = getString(R.string.email_english);
                alertValidEmail = getString(R.string.valid_email_english);
                alertAmount = getString(R.string.amount_english);
                alertValidAmount = getString(R.string.valid_amount_english);
                enteredAmtStr = getString(R.string.entered_amt_english);
                userChargesStr = "User Charges";
                totalAmtStr = "Total Amount";
                continueStr =getString(R.string.cont_english);

                break;

        }
    }

    /**
     * Asks the server for a request id for this service. It opens the chain that shows the pay
     * button and loads the districts.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings)
        {
            List<NameValuePair> postParams = new ArrayList<>();

            // The user id and language id come from the same "language" preferences file and
            // default to "" when missing. consumernumber and slabtype are always sent empty.
            postParams.add(new BasicNameValuePair("userloginnumber",sh_Pref.getString("userid_ixnobex_app", "")));
            postParams.add(new BasicNameValuePair("serviceid",getIntent().getStringExtra("serviceid")));
            postParams.add(new BasicNameValuePair("consumernumber",""));
            postParams.add(new BasicNameValuePair("languageId",sh_Pref.getString("langid", "")));
            postParams.add(new BasicNameValuePair("slabtype",""));

            JSONParser serviceHandler = new JSONParser();
            // A null result is treated as a failed request in onPostExecute.
            JSONObject obj = serviceHandler.makeHttpRequest("https://billpay-api.example/fenbeVanServicesA34/api/WalletOne/RequestNumber", "post", postParams);
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            utilsManager.removeProgressDialog();
            if(obj != null) {
                System.out.println("-----Resp: " + obj.toString());
                TSSPDCLBillPayment.this.obj = obj;

                try {

                    // "000" is the only status treated as success. A missing status or reqid key
                    // throws a JSONException, which ends in the unable-to-load alert.
                    if (obj.getString("status").equals("000")) {
                        reqId = obj.getString("reqid");

                        pay_bill.setVisibility(View.VISIBLE);
                        System.out.println("------reqId: " + reqId);

                        // Districts are loaded only after a request id has been received.
                        new PopulateDistricts().execute();

                    } else {
                        // Any other status shows the server's own message through the dialog
                        // helper that is given this activity.
                        utilsManager.showAlertDialogFinish(TSSPDCLBillPayment.this, obj.getString("message"), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(TSSPDCLBillPayment.this, alertUnable, alertOk);
                }
            } else {
                utilsManager.showAlertDialogFinish(TSSPDCLBillPayment.this, alertUnable, alertOk);
            }
        }
    }

    /**
     * Fetches the user charges for the entered amount with a GET request. On success it adds the
     * form values to the response and asks the user to confirm the total.
     */
    private class Charges extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }


        @Override
        protected JSONObject doInBackground(String... strings)
        {
            List<NameValuePair> postParams = new ArrayList<>();

            postParams.add(new BasicNameValuePair("serviceId",getIntent().getStringExtra("serviceid")));
            // The amount is sent as the trimmed text the user typed, not as a parsed number.
            postParams.add(new BasicNameValuePair("amount",amount));

            JSONParser serviceHandler = new JSONParser();
            JSONObject obj = serviceHandler.makeHttpRequest("https://billpay-api.example/fenbeVanServicesA34/api/ServicePrintCharge/GetCharges", "get", postParams);
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            if (obj != null) {
                System.out.println("-----Resp: " + obj.toString());
                TSSPDCLBillPayment.this.obj = obj;
                try {
                    if (obj.getString("status").equals("000")) {
                       try {
                           // The ids are looked up again from the current spinner selections. If a
                           // name is missing from its map, getString throws, and the inner catch
                           // only prints the stack trace, so no dialog appears.
                           distId = districtsObj.getString(spin_district.getSelectedItem().toString().trim());
                           eroId = erosObj.getString(spin_ero.getSelectedItem().toString().trim());
                            // These keys are written into the same object stored in the obj field,
                            // so the serialised extra carries them together with the server's own
                            // fields. For consNum "1234567", distId "3" and eroId "12",
                            // consNumForLog becomes "1234567~3~12".
                            obj.put("subid", consNum);
                           obj.put("consNumForLog", consNum + "~" + distId + "~" + eroId);

                           obj.put("serviceid", getIntent().getStringExtra("serviceid"));
                           obj.put("consnum", consNum);
                           obj.put("servicename", getIntent().getStringExtra("servicename"));
                           obj.put("mobNum", mobNum);
                           obj.put("emailId", emailId);
                           obj.put("amount", amount);
                            // optString returns "" when the server sent no usercharges, so the key
                            // always ends up present as a string.
                            obj.put("usercharges", obj.optString("usercharges"));
                            obj.put("eroId",eroId);

                           // Both parts are summed as floats and turned back into text; an amount
                           // of "150" with usercharges "5" gives "155.0".
                           totalAmt = String.valueOf(Float.parseFloat(amount)+Float.parseFloat(obj.optString("usercharges")));


                           AlertDialog.Builder builder = new AlertDialog.Builder(TSSPDCLBillPayment.this);
                           LayoutInflater inflater = (LayoutInflater) TSSPDCLBillPayment.this.getApplicationContext().getSystemService
                                   (Context.LAYOUT_INFLATER_SERVICE);
                           View layout = inflater.inflate(R.layout.custom_dialog1, null);
                           TextView msg = (TextView) layout.findViewById(R.id.txt_message);
                           // Shows four lines: the entered amount, the user charges, the total,
                           // and the localised continue prompt.
                           msg.setText(enteredAmtStr+" : " + amount + "\n" + userChargesStr + " : " + obj.optString("usercharges")+
                                   "\n" + totalAmtStr + " : "+ totalAmt +"\n"+continueStr);
                           builder.setView(layout);


                            // The amount extra is the total that includes the user charges, not
                            // the amount the user typed. finish() then closes this form, so going
                            // back does not return to it.
                            builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int i) {
                                   Intent i1 = new Intent(TSSPDCLBillPayment.this, PayDetailsWithWallet.class);
                                   i1.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                   i1.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                   i1.putExtra("reqId", reqId);
                                   i1.putExtra("amount", totalAmt);
                                   i1.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                                   i1.putExtra("obj", TSSPDCLBillPayment.this.obj.toString());
                                   startActivity(i1);
                                   finish();
                               }
                           });

                           builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                               }
                           });
                           // The dialog cannot be cancelled, so only Yes or No closes it; No keeps
                           // the form as filled.
                           builder.setCancelable(false);

                           builder.create();
                           builder.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                       }
                  } else {
                       utilsManager.showAlertDialog("", obj.getString("message"), "", null, "",null, alertOk);
                   }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "",null, alertOk);
                }
            }
            else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // The progress dialog is removed on every path, after any confirmation or alert has
            // been shown.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Maps each trimmed district name to its DistrictID. It is null until PopulateDistricts first
     * finishes and is rebuilt each time that task finishes.
     */
    JSONObject districtsObj;
    /**
     * Loads the district list with a plain GET request and fills spin_district and districtsObj
     * from the JSON array it gets back.
     */
    private class PopulateDistricts extends AsyncTask<String, Void, String>{

        private ArrayList<String> districts;

        //Http Request Variables
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet("https://billpay-api.example/fenbeVanServicesA34/api/Kedia/TSSPDCLDistricts");
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                // Only the first line of the body is returned, so the whole JSON array has to come
                // on a single line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String line = reader.readLine();

                return line;

            }catch(Exception e){
                e.printStackTrace();
            } finally {
                // Runs on every path: the stream is closed and the client shut down. After an
                // exception the method returns null, which leads to the unable-to-load alert.
                try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            districts = new ArrayList<>();
            // Both containers are reset before parsing, so a failed parse leaves an empty map
            // rather than the previous one.
            districtsObj = new JSONObject();
            if(result != null) {

                System.out.println("Resp: " + result);
                    try {
                        JSONArray array = new JSONArray(result);
                        // The placeholder comes first so that positions 1 and up match the array's
                        // entries, and position 0 fails the checks.
                        districts.add("Select District");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            System.out.println("result " + i + ": " + jsonObject.toString());
                            districts.add(jsonObject.getString("DistrictName").trim());
                            // JSONObject.put replaces an existing key, so two districts with the
                            // same trimmed name both appear in the spinner but share the id of the
                            // later one.
                            districtsObj.put(jsonObject.getString("DistrictName").trim(), jsonObject.getString("DistrictID").trim());

                        }

                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                                TSSPDCLBillPayment.this, android.R.layout.simple_spinner_dropdown_item, districts);
                        spin_district.setAdapter(spinnerAdapter);
                        spinnerAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        utilsManager.showAlertDialog("", alertUnable, "", null,"", null, alertOk);
                    }

            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "",null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Maps each trimmed ERO name to its EROCode for the district loaded most recently. It is null
     * until PopulateEros first finishes.
     */
    JSONObject erosObj;
    /**
     * Loads the EROs for the distId field with a GET request, fills spin_ero and erosObj, and
     * shows the ERO spinner once the list is ready.
     */
    private class PopulateEros extends AsyncTask<String, Void, String>{

        private ArrayList<String> eros;

        //Http Request Variables
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        @Override
        protected String doInBackground(String... params) {
            // This local list is named distId and hides the field, so the id is read as
            // TSSPDCLBillPayment.this.distId.
            List<NameValuePair> distId = new ArrayList<NameValuePair>();
            try{
                distId.add(new BasicNameValuePair("distId", TSSPDCLBillPayment.this.distId));

                httpClient = new DefaultHttpClient();

                // In case of get request only the url and the parameters
                // added to url is sent to the server.
                String paramString = URLEncodedUtils.format(distId, "UTF-8");
                httpGet = new HttpGet("https://billpay-api.example/fenbeVanServicesA34/api/Kedia/TSSPDCLEros" + "?" + paramString);
                httpResponse = httpClient.execute(httpGet);
    			httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + distId.toString());


                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // As with districts, only the first line of the body is parsed.
                String line = reader.readLine();

                return line;
            }catch(Exception e){
                e.printStackTrace();
            } finally {
                try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
                httpClient.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            eros = new ArrayList<>();
            // Resetting here drops the previous district's EROs before the new list is parsed.
            erosObj = new JSONObject();
            if(result != null) {

                    System.out.println("Resp: " + result);
                    try {
                        JSONArray array = new JSONArray(result);
                        // The placeholder sits at index 0, which the ERO check and onItemSelected
                        // both skip.
                        eros.add("Select ERO");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            System.out.println("result " + i + ": " + jsonObject.toString());
                            eros.add(jsonObject.getString("EROName").trim());
                            erosObj.put(jsonObject.getString("EROName").trim(), jsonObject.getString("EROCode").trim());

                        }
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                                TSSPDCLBillPayment.this, android.R.layout.simple_spinner_dropdown_item, eros);
                        spin_ero.setAdapter(spinnerAdapter);
                        spinnerAdapter.notifyDataSetChanged();
                        // The spinner becomes visible only after the list has been parsed; on
                        // failure it keeps its earlier state.
                        spin_ero.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                    }

            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "",null, alertOk);
            }
            // The progress dialog is removed on every path, after any alert has been shown.
            utilsManager.removeProgressDialog();
        }
    }
}
