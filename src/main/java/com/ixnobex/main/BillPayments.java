/*
 * Runs a look-up-then-pay screen for the service named by the serviceid and servicename intent
 * extras. onCreate reads the saved language, loads the localized alert texts and then shapes the
 * form by serviceid: a plain number field for services 4 to 7, or an auto-complete field for every
 * other id, with saved numbers fetched by LoadNumbers for 10 and 12. The Get button validates the
 * typed number into num and starts GetDetails. Its reply fills the consumer panel, stores the data
 * object in obj and either fills the amount or unlocks it. The Pay button checks the amount and
 * contact fields and passes num, the amount and obj to PaymentDetails, so Pay depends on state
 * that only a successful Get sets.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPayments extends MyBaseAppCompactActivity {

    //Variables
    TextView mob_serv_consname_label, mob_serv_consaccno_label, mob_serv_consname_value, mob_serv_consaccno_value, serv_title;
    ImageView arrowImage;
    EditText mob_serv_mobno, mob_serv_amount, mob_serv_sms, mob_serv_email;
    Button mob_serv_get, mob_serv_pay;
    /**
     * slabtype starts as "" and changes only through the spinner listener attached for service 12,
     * so every other service sends an empty slabtype. num is written only by the Get button after
     * validation, and requestid by a successful GetDetails.
     */
    String lang, num, langid, requestid, slabtype = "";
    /**
     * Opened on the preferences file named "language". The same file supplies the language, the
     * user id and langid for requests, and it receives the contact number and email saved on Pay.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    /**
     * Data object from the last successful GetDetails reply. Pay serializes it into the "obj"
     * extra, so it must be set before Pay reaches that line.
     */
    JSONObject obj;

    /**
     * Built at field initialization with this activity as its context. Every connectivity check,
     * alert, progress dialog and amount parse below goes through it.
     */
    UtilsManager utilsManager = new UtilsManager(this);

    LinearLayout mob_serv_details_ll;

    Spinner mob_spin_slab_type;

    /**
     * Codes shown in the slab-type spinner. The selected code is sent verbatim as the slabtype
     * request parameter.
     */
    String[] slabTypeArray = {"SL", "NS", "AG", "FS"};

    AutoCompleteTextView mob_electricity;

    TextInputLayout input_mob_serv_mobno, input_mob_serv_amount, input_mob_serv_email, input_mob_serv_sms, input_mob_electricity;

    //Alerts
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertNoData = "", alertNum = "", alertValidNum = "", alertConsNum = "", alertValidConsNum = "", alertServNum = "", alertValidServNum = "", alertAmount = "",
            alertConsMobNum = "", alertValidConsMobNum = "",alertConsEmail = "",alertValidEmail = "", alertValidMobNum1 = "", progressDialogMessage = "", alertAmount100 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payments);

        getSupportBar(this);

        // Reports a screen view named after the service, then an event with category Action and
        // action Share, on the application's default tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("--GA--", "Setting screen name: Bill Payment Utilities (" + getIntent().getStringExtra("servicename") + ")");
        t.setScreenName("Utilities (" + getIntent().getStringExtra("servicename") + ")");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        // Getting connection manager
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //Getting preferences
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // Defaults to "" when nothing is saved. That value matches no case in the language
        // switches, so every screen text falls back to English.
        lang = sh_Pref.getString("language", "");

        // Must run before any dialog is shown: every alert and progress message reads the fields
        // this fills, and those fields stay "" until then.
        LoadAlerts();

        //Finding views by id
        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        mob_serv_details_ll = (LinearLayout) findViewById(R.id.mob_serv_details_ll);
        mob_spin_slab_type = (Spinner) findViewById(R.id.mob_spin_slab_type);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(BillPayments.this, android.R.layout.simple_spinner_dropdown_item, slabTypeArray);
        mob_spin_slab_type.setAdapter(aa);
        mob_serv_consname_label = (TextView) findViewById(R.id.mob_serv_consname_label);
        mob_serv_consname_value = (TextView) findViewById(R.id.mob_serv_consname_value);
        mob_serv_consaccno_label = (TextView) findViewById(R.id.mob_serv_consaccno_label);
        mob_serv_consaccno_value = (TextView) findViewById(R.id.mob_serv_consaccno_value);
        input_mob_serv_mobno = (TextInputLayout) findViewById(R.id.input_mob_serv_mobno);
        input_mob_serv_amount = (TextInputLayout) findViewById(R.id.input_mob_serv_amount);
        input_mob_electricity = (TextInputLayout) findViewById(R.id.input_mob_electricity);
        input_mob_serv_sms = (TextInputLayout) findViewById(R.id.input_mob_serv_sms);
        input_mob_serv_email = (TextInputLayout) findViewById(R.id.input_mob_serv_email);
        mob_serv_mobno = (EditText) findViewById(R.id.mob_serv_mobno);
        mob_electricity = (AutoCompleteTextView) findViewById(R.id.mob_electricity);
        mob_serv_amount = (EditText) findViewById(R.id.mob_serv_amount);
        // Starts locked. GetDetails unlocks it only for services 4, 5 and 6, and for any other
        // service fills it with the bill amount while leaving it locked.
        mob_serv_amount.setEnabled(false);
        mob_serv_get = (Button) findViewById(R.id.mob_serv_get);
        mob_serv_pay = (Button) findViewById(R.id.mob_serv_pay);
        mob_serv_sms = (EditText) findViewById(R.id.mob_serv_sms);
        // The contact number and email inputs and the details panel start hidden. Only services 10
        // and 12 reveal the two inputs, and a successful Get reveals the panel.
        input_mob_serv_sms.setVisibility(View.GONE);
        mob_serv_email = (EditText) findViewById(R.id.mob_serv_email);
        input_mob_serv_email.setVisibility(View.GONE);
        mob_serv_details_ll.setVisibility(View.GONE);

        // Every intent is expected to carry a serviceid extra, because equals is called on it
        // directly here and in every later serviceid check.
        if (getIntent().getStringExtra("serviceid").equals("4") || getIntent().getStringExtra("serviceid").equals("5") || getIntent().getStringExtra("serviceid").equals("6") || getIntent().getStringExtra("serviceid").equals("7")) {
            input_mob_serv_mobno.setVisibility(View.VISIBLE);
            input_mob_electricity.setVisibility(View.GONE);

            // For Telugu and Hindi the hint is just the service name, and for any other language "
            // Number" is appended. loadData later replaces the Telugu and Hindi hints.
            switch (lang) {
                case "తెలుగు":
                    input_mob_serv_mobno.setHint(getIntent().getStringExtra("servicename"));
                    break;
                case "हिंदी":
                    input_mob_serv_mobno.setHint(getIntent().getStringExtra("servicename"));
                    break;
                default:
                    input_mob_serv_mobno.setHint(getIntent().getStringExtra("servicename") + " Number");
                    break;
            }

            // Twelve characters at most. Services 4 and 6 narrow this to ten further down, so
            // together with the ten-character minimum in the Get handler they accept exactly ten
            // characters.
            mob_serv_mobno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else if (getIntent().getStringExtra("serviceid").equals("10") || getIntent().getStringExtra("serviceid").equals("12")) {
            input_mob_serv_mobno.setVisibility(View.GONE);
            input_mob_electricity.setVisibility(View.VISIBLE);
            input_mob_serv_sms.setVisibility(View.VISIBLE);
            input_mob_serv_email.setVisibility(View.VISIBLE);
            switch (lang) {
                case "తెలుగు":
                    input_mob_electricity.setHint(getString(R.string.enter_serv_num_telugu));
                    break;
                case "हिंदी":
                    input_mob_electricity.setHint(getString(R.string.enter_serv_num_hindi));
                    break;
                default:
                    input_mob_electricity.setHint("Service Number");
                    break;
            }

            // Service 10 allows up to 20 characters. Service 12 is narrowed to 13 further down
            // because setFilters replaces the whole filter array.
            mob_electricity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            // Fills the auto-complete suggestions with the user's saved numbers. It runs only for
            // services 10 and 12.
            new LoadNumbers().execute();
        } else {
            input_mob_serv_mobno.setVisibility(View.GONE);
            input_mob_electricity.setVisibility(View.VISIBLE);
            switch (lang) {
                case "తెలుగు":
                    input_mob_electricity.setHint(getString(R.string.enter_cons_num_telugu));
                    break;
                case "हिंदी":
                    input_mob_electricity.setHint(getString(R.string.enter_cons_num_hindi));
                    break;
                default:
                    input_mob_electricity.setHint("Consumer Number");
                    break;
            }

            // Any other service takes at most 12 digits, and the numeric input type brings up a
            // digit keyboard.
            mob_electricity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            mob_electricity.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (getIntent().getStringExtra("serviceid").equals("12")) {
            mob_spin_slab_type.setVisibility(View.VISIBLE);
            mob_spin_slab_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the spinner's current item, so slabtype always holds one of the four
                    // codes once a selection is reported.
                    slabtype = mob_spin_slab_type.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }


        // Replaces, rather than adds to, the 12-character filter set earlier for these two
        // services.
        if (getIntent().getStringExtra("serviceid").equals("4") || getIntent().getStringExtra("serviceid").equals("6"))
            mob_serv_mobno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        if (getIntent().getStringExtra("serviceid").equals("12"))
            mob_electricity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        // This runs after the per-service hints above. In Telugu and Hindi it replaces the
        // servicename-based mobile-number hint. English keeps the hints set above.
        loadData();

        // Picking a suggestion fires this listener. It rewrites the field so that num, captured
        // later by the Get button, holds only the consumer number.
        mob_electricity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Keep only the consumer number from the "number - name" entry
                String selectedItemString = mob_electricity.getText().toString();
                // Suggestions are built as "CONSUMERNO - CONSUMERNAME", so the part before the
                // first " - " separator is the number. For example, "12345678 - Name" becomes "12345678".
                String[] convertedArray = selectedItemString.split(" - ");
                // If the text has no " - " separator, split returns the whole text, so the field
                // keeps its value apart from trimming.
                mob_electricity.setText(convertedArray[0].trim());
            }

        });

        // Hides the old details first, so a failed or rejected lookup never leaves a previous
        // consumer's data showing.
        mob_serv_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mob_serv_details_ll.setVisibility(View.GONE);
                // Each check below shows one alert and returns, so at most one problem is reported
                // per press, in the order written.
                if (!utilsManager.isConnected(conMgr)) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    return;
                }

                if (getIntent().getStringExtra("serviceid").equals("4") || getIntent().getStringExtra("serviceid").equals("5") || getIntent().getStringExtra("serviceid").equals("6") || getIntent().getStringExtra("serviceid").equals("7")) {
                    if (mob_serv_mobno.getText().toString().trim().length() == 0) {
                        utilsManager.showAlertDialog("", alertNum, "", null, "", null, alertOk);
                        return;
                    }

                    // The number must be at least ten characters after trimming. For services 5
                    // and 7 the field also allows up to 12, so 10 to 12 characters pass.
                    if (mob_serv_mobno.getText().toString().trim().length() < 10) {
                        utilsManager.showAlertDialog("", alertValidNum, "", null, "", null, alertOk);
                        return;
                    }

                    num = mob_serv_mobno.getText().toString().trim();

                    // Services 4 and 6 also require a leading 7, 8 or 9. For example "6123456789"
                    // is rejected here, while "9123456789" passes.
                    if ((getIntent().getStringExtra("serviceid").equals("4") || getIntent().getStringExtra("serviceid").equals("6")) && !num.startsWith("7") && !num.startsWith("8") && !num.startsWith("9")) {
                        utilsManager.showAlertDialog("", alertValidMobNum1, "", null, "", null, alertOk);
                        return;
                    }
                } else {
                    if (mob_electricity.getText().toString().trim().length() == 0) {
                        utilsManager.showAlertDialog("", alertServNum, "", null, "", null, alertOk);
                        return;
                    }

                    // Every other service needs at least 8 characters. The upper bound comes from
                    // the field's length filter: 12, 20 or 13 depending on the service.
                    if (mob_electricity.getText().toString().trim().length() < 8) {
                        utilsManager.showAlertDialog("", alertValidServNum, "", null, "", null, alertOk);
                        return;
                    }

                    // num is captured only at this point. Editing the field after Get without
                    // pressing Get again leaves Pay sending the earlier number.
                    num = mob_electricity.getText().toString().trim();
                }

                // Clears and relocks the amount before the lookup, so an amount from an earlier
                // consumer cannot be paid against a new lookup.
                mob_serv_amount.setText("");
                mob_serv_amount.setEnabled(false);
                new GetDetails().execute();
            }
        });

        mob_serv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!utilsManager.isConnected(conMgr)) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    return;
                }

                // Only emptiness is checked here for every service. The minimum of 100 applies
                // just to services 4, 5 and 6 in the else-if branch below.
                if (mob_serv_amount.getText().toString().trim().length() == 0) {
                    utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                    return;
                }

                // Services 10 and 12 need a contact number of at least ten characters and an
                // email. Their branch skips the 100 minimum.
                if (getIntent().getStringExtra("serviceid").equals("10") || getIntent().getStringExtra("serviceid").equals("12")) {
                    if (mob_serv_sms.getText().toString().trim().length() == 0) {
                        utilsManager.showAlertDialog("", alertConsMobNum, "", null, "", null, alertOk);
                        return;
                    }

                    if (mob_serv_sms.getText().toString().trim().length() < 10) {
                        utilsManager.showAlertDialog("", alertValidConsMobNum, "", null, "", null, alertOk);
                        return;
                    }

                    if (mob_serv_email.getText().toString().trim().length() == 0) {
                        utilsManager.showAlertDialog("", alertConsEmail, "", null, "", null, alertOk);
                        return;
                    }

                    if(!mob_serv_email.getText().toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")){
                        utilsManager.showAlertDialog("",alertValidEmail,"",null,"",null,alertOk);
                        return;
                    }


                    // The validated contact number and email are saved under elec_cons_num and
                    // elec_cons_email before leaving the screen, with apply writing them in the
                    // background.
                    toEdit = sh_Pref.edit();
                    toEdit.putString("elec_cons_num", mob_serv_sms.getText().toString().trim());
                    toEdit.putString("elec_cons_email", mob_serv_email.getText().toString().trim());
                    toEdit.apply();

                } else if ((getIntent().getStringExtra("serviceid").equals("4") || getIntent().getStringExtra("serviceid").equals("5") || getIntent().getStringExtra("serviceid").equals("6"))&&utilsManager.parseAmount(mob_serv_amount.getText().toString().trim())<100) {
                    utilsManager.showAlertDialog("",alertAmount100,"",null,"",null,alertOk);
                    return;
                }                

                // Passes the ids, num from the last Get, the untrimmed amount text and the
                // looked-up data as a JSON string. obj.toString() requires a successful GetDetails
                // earlier on this screen.
                Intent i = new Intent(BillPayments.this, PaymentDetails.class);
                i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                i.putExtra("consnum", num);
                i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                i.putExtra("amount", mob_serv_amount.getText().toString());
                i.putExtra("obj", obj.toString());
                startActivity(i);

            }
        });

    }

    /**
     * Localizes the fixed labels, hints and button texts for Telugu and Hindi. Any other language
     * keeps the layout's own texts and the English hints set in onCreate.
     */
    public void loadData() {
        switch (lang) {
            case "తెలుగు":
                input_mob_serv_mobno.setHint(getString(R.string.mob_serv_mobno_telugu));
                input_mob_serv_amount.setHint(getString(R.string.mob_serv_amount_telugu));
                mob_serv_consname_label.setText(R.string.mob_serv_consname_label_telugu);
                mob_serv_consaccno_label.setText(R.string.mob_serv_consaccno_label_telugu);
                mob_serv_get.setText(R.string.mob_serv_get_telugu);
                mob_serv_pay.setText(R.string.mob_serv_pay_telugu);
                input_mob_serv_sms.setHint(getString(R.string.registration_mobilenumber_telugu));
                input_mob_serv_email.setHint(getString(R.string.registration_email_telugu));
                break;
            case "हिंदी":
                input_mob_serv_mobno.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_mob_serv_amount.setHint(getString(R.string.mob_serv_amount_hindi));
                mob_serv_consname_label.setText(R.string.mob_serv_consname_label_hindi);
                mob_serv_consaccno_label.setText(R.string.mob_serv_consaccno_label_hindi);
                mob_serv_get.setText(R.string.mob_serv_get_hindi);
                mob_serv_pay.setText(R.string.mob_serv_pay_hindi);
                input_mob_serv_sms.setHint(getString(R.string.registration_mobilenumber_hindi));
                input_mob_serv_email.setHint(getString(R.string.registration_email_hindi));
                break;
            default:
                break;
        }
    }

    /**
     * Fills every alert string and the progress message for the saved language, with English for
     * any value that is neither Telugu nor Hindi. The number-validity alert and the
     * contact-number-validity alert load the same string resource.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoData = getString(R.string.no_data_telugu);
                alertNum = getString(R.string.num_telugu);
                alertValidNum = getString(R.string.valid_num_telugu);
                alertConsNum = getString(R.string.cons_num_telugu);
                alertValidConsNum = getString(R.string.valid_cons_num_telugu);
                alertServNum = getString(R.string.serv_num_telugu);
                alertValidServNum = getString(R.string.valid_serv_num_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertConsMobNum = getString(R.string.mob_num_telugu);
                alertValidConsMobNum = getString(R.string.valid_num_telugu);
                alertConsEmail = getString(R.string.email_telugu);
                alertValidEmail = getString(R.string.valid_email_telugu);
                alertValidMobNum1 = getString(R.string.valid_mob_no_telugu);
                alertAmount100 = getString(R.string.amount_less_than_100_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoData = getString(R.string.no_data_hindi);
                alertNum = getString(R.string.num_hindi);
                alertValidNum = getString(R.string.valid_num_hindi);
                alertConsNum = getString(R.string.cons_num_hindi);
                alertValidConsNum = getString(R.string.valid_cons_num_hindi);
                alertServNum = getString(R.string.serv_num_hindi);
                alertValidServNum = getString(R.string.valid_serv_num_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertConsMobNum = getString(R.string.mob_num_hindi);
                alertValidConsMobNum = getString(R.string.valid_num_hindi);
                alertConsEmail = getString(R.string.email_hindi);
                alertValidEmail = getString(R.string.valid_email_hindi);
                alertValidMobNum1 = getString(R.string.valid_mob_no_hindi);
                alertAmount100 = getString(R.string.amount_less_than_100_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoData = getString(R.string.no_data_english);
                alertNum = getString(R.string.num_english);
                alertValidNum = getString(R.string.valid_num_english);
                alertConsNum = getString(R.string.cons_num_english);
                alertValidConsNum = getString(R.string.valid_cons_num_english);
                alertServNum = getString(R.string.serv_num_english);
                alertValidServNum = getString(R.string.valid_serv_num_english);
                alertAmount = getString(R.string.amount_english);
                alertConsMobNum = getString(R.string.mob_num_english);
                alertValidConsMobNum = getString(R.string.valid_num_english);
                alertConsEmail = getString(R.string.email_english);
                alertValidEmail = getString(R.string.valid_email_english);
                alertValidMobNum1 = getString(R.string.valid_mob_no_english);
                alertAmount100 = getString(R.string.amount_less_than_100_english);
                break;
        }
    }

    /**
     * Looks up the consumer for num. The progress dialog shown in onPreExecute is removed first in
     * onPostExecute, before any branch runs.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Prints the slab type being sent to standard output.
            System.out.println("slabtype: "+slabtype);

            // Sends the saved user id and langid (both "" if missing), the serviceid extra, num
            // and slabtype. The call runs on the background thread and its JSON reply goes to
            // onPostExecute.
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("consumernumber", num));
            params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("slabtype",slabtype));
            return new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34/api/Bills/BilldataExt", "post", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            utilsManager.removeProgressDialog();
            if (json != null) {
                try {
                    // Both "000" and "139" fill the details. "139" additionally shows the server's
                    // message first, while the panel is still filled underneath.
                    if (json.getString("status").equals("000") || json.getString("status").equals("139")) {
                        if (json.getString("status").equals("139")) {
                            utilsManager.showAlertDialog("", json.getString("message"), "", null, "", null, alertOk);
                        }
                        // getJSONObject and the getString calls throw JSONException when a key is
                        // missing, which lands in the catch below with the no-data alert. In that
                        // case obj may already be set even though the panel stays hidden.
                        JSONObject jo = json.getJSONObject("data");
                        obj = jo;
                        mob_serv_consname_value.setText(jo.getString("customername").trim());
                        mob_serv_consaccno_value.setText(jo.getString("accountnumber").trim());
                        requestid = jo.getString("requestid").trim();
                        // Services 4, 5 and 6 let the user type the amount. Every other service
                        // gets the server's billamount and keeps the field locked from the Get
                        // handler.
                        if (getIntent().getStringExtra("serviceid").equals("4"))
                            mob_serv_amount.setEnabled(true);
                        else if (getIntent().getStringExtra("serviceid").equals("5")) {
                            mob_serv_amount.setEnabled(true);
                        } else if (getIntent().getStringExtra("serviceid").equals("6")) {
                            mob_serv_amount.setEnabled(true);
                        } else {
                            mob_serv_amount.setText(jo.getString("billamount").trim());
                        }
                        mob_serv_details_ll.setVisibility(View.VISIBLE);
                    } else if (json.getString("status").equals("140")) {
                        Intent i = new Intent(BillPayments.this, GetDetailsLimit.class);
                        i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        i.putExtra("message", json.optString("message"));
                        i.putExtra("querydata", json.optString("querydata"));
                        startActivity(i);


                    } else {
                        // Any other status shows the server's message, which must itself be
                        // present or the catch shows the no-data alert instead.
                        utilsManager.showAlertDialog("", json.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoData, "", null, "", null, alertOk);
                }

            } else {
                // A null reply from makeHttpRequest gets the same no-data alert as a malformed
                // one.
                utilsManager.showAlertDialog("", alertNoData, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Fetches the user's saved numbers for service 10 or 12 and turns them into auto-complete
     * suggestions for the number field.
     */
    private class LoadNumbers extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userMobileNo", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
            // Sent as a GET with userMobileNo and serviceId, unlike the POST used by GetDetails.
            return new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34/api/UserProfile/GetUserElectricityData", "get", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                List<String> myStrings = new ArrayList<String>();
                JSONArray getuserelectricitydata = null;
                try {
                    // The status comparison ignores case. Any status other than "000" adds no
                    // suggestions and shows no alert.
                    if (json.optString("status").equalsIgnoreCase("000")) {

                        getuserelectricitydata = json.getJSONArray("getuserelectricitydata");
                        for (int i = 0; i < getuserelectricitydata.length(); i++) {
                            // A local obj that shadows the activity field, so loading suggestions
                            // never changes the data that Pay sends.
                            JSONObject obj = getuserelectricitydata.getJSONObject(i);

                            // Each entry becomes "CONSUMERNO - CONSUMERNAME", the form that the
                            // item-click listener splits on. A missing key gives "" through
                            // optString, so an entry can read " - ".
                            myStrings.add(obj.optString("CONSUMERNO") + " - " + obj.optString("CONSUMERNAME"));

                        }
                        ArrayAdapter<String> arrayadp = new ArrayAdapter<String>(BillPayments.this, android.R.layout.simple_dropdown_item_1line, myStrings);
                        // A threshold of 1 makes suggestions appear after the first typed
                        // character.
                        mob_electricity.setThreshold(1);
                        mob_electricity.setAdapter(arrayadp);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. The field keeps working without
                    // suggestions.
                    e.printStackTrace();
                }

            }
            // Runs for a null reply, a malformed one and a good one alike, so the dialog from
            // onPreExecute is always dismissed.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * BaseAdapter reporting zero rows, with null items and id 0. getView inflates
     * service_number_row and binds fav_textView through a new Holder on each call, ignoring the
     * passed-in view.
     */
    public class MyAdp extends BaseAdapter {

        private class Holder {
            TextView fav_textView;
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup container) {
            Holder holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) BillPayments.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.service_number_row, null);
            holder.fav_textView = (TextView) v.findViewById(R.id.fav_textView);
            return v;
        }
    }

}
