/*
 * Collects a partner's details for a brick contribution, checks them, and passes them on to
 * PaymentDetails together with the computed amount. onCreate reads the saved language, loads the
 * localized alert texts and labels, and starts GenerateAppNum. Its response supplies the request
 * number and also becomes the JSON object that the submit handler later fills. The submit handler
 * reads every field and spinner, runs its checks in a fixed order, and stops at the first failure
 * with one alert. On success it merges the values into that object and starts the next screen.
 * LoadAlerts must run before the request starts, because the request shows its progress and error
 * texts.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AmaravathiDonations extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener{

    EditText edt_application_number, edt_partner_name,edt_city, edt_email, edt_mob_num, edt_add1, edt_add2, edt_pincode, edt_dob, edt_pan_card, edt_bricks_count;
    Spinner spin_type_of_partner, spin_state, spin_gender;
    TextInputLayout input_edt_application_number, input_edt_partner_name, input_edt_city, input_edt_email, input_edt_mob_num, input_edt_add1, input_edt_add2, input_edt_pincode, input_edt_dob, input_edt_pan_card, input_edt_bricks_count;
    TextView txt_total, txt_total_value, serv_title;
    Button btn_submit;
    ConnectivityManager conMgr;
    /**
     * Built at field initialisation with this activity as its context. It is shared by the submit
     * handler and by GenerateAppNum for the connectivity check, the alerts and the progress
     * dialog.
     */
    UtilsManager utilsManager = new UtilsManager(AmaravathiDonations.this);
    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String progressDialogMessage = "";
    String alertgender = "";

    /**
     * The partner, state and gender arrays come in English, Telugu and Hindi versions that keep
     * the same order, so a spinner position means the same id whichever language's adapter is
     * attached. Index 0 of the partner array is a prompt. Its position becomes partnerId "0",
     * which validation rejects.
     */
    String[] partnerArray = { "Type of partner","Individual", "Organization", "Family", "Friend" };
    String[] partnerArrayTel = { "టైప్ అఫ్ పార్టనర్ ","వ్యక్తిగత", "సంస్థ", "కుటుంబము", "స్నేహితుడా" };
    String[] partnerArrayhin = { "सहभागी का प्रकार","व्यक्ति", "संगठन", "कुटुंब", "मित्र" };

    /**
     * Unlike the partner and gender arrays, the state arrays have no prompt entry, so position 0
     * is already a real choice and the state never fails validation.
     */
    String[] stateArray = { "Andhra Pradesh","Telangana" };
    String[] stateArrayTel = { "ఆంధ్రప్రదేశ్","తెలంగాణ" };
    String[] stateArrayhin = { "आंध्र प्रदेश","तैलंगाना" };

    /**
     * Index 0 is a prompt. Only positions 1 and 2 produce a gender code that passes validation.
     */
    String[] genderArray = {"Select Gender","Male","Female"};
    String[] genderArrayTel = {"పురుషుడు/స్త్రీ","పురుషుడు","స్త్రీ"};
    String[] genderArrayhin = {"लिंग चुने"," पुरुष","महिला"};

    /**
     * num stays empty until GenerateAppNum succeeds, and then holds the server's request id. The
     * id fields hold the codes sent onward: partnerId is the raw spinner position, genderId is
     * "M", "F" or "0", and stateId is "01" or "02".
     */
    String num = "", genderId = "0", partnerId = "0", stateId = "0";
    String partnerName = "", city = "", email = "", mobNum = "", add1 = "", add2 = "", pincode = "", dob = "", pancard = "", brickCount = "";
    /**
     * Starts as null and is assigned only in onPostExecute when the status is "000". The submit
     * handler adds the form values to this same response object, so the JSON handed to
     * PaymentDetails also keeps the response's own keys.
     */
    JSONObject obj;
    String alertparentname="",alertcity="",alertemail="",alertmobilenumber="",alertadd1="",alertadd2="",alertpincode="",
            alertdob="",alertpancard="",alertbrickcount="",alertvalidname="",alertvalidcity="",
            alertvalidemail="",alertvalidmobNum="",alertvalidpincode="",alertvalidpancard="",alertselectpartnertype="";
    ImageView arrowImage;

    /**
     * The date last chosen in the picker. It starts as today, and pMonth is zero-based as in
     * Calendar.MONTH. Reopening the picker starts from these values, so it shows the previous
     * choice.
     */
    private int pYear;
    private int pMonth;
    private int pDay;

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amaravathi_donations);
        getSupportBar(AmaravathiDonations.this);

        // The "language" preferences file supplies the display language name, the language id sent
        // to the server, and the user login number read in GenerateAppNum. A missing language key
        // yields "", which falls to the English default branches.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang=sh_Pref.getString("language","");
        langid=sh_Pref.getString("langid","");

        // Must precede the GenerateAppNum call below, since onPreExecute and onPostExecute read
        // progressDialogMessage, alertUnable and alertOk.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title is taken from the launching intent, which also supplies the serviceid used in
        // the request and passed forward on submit.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        spin_type_of_partner = (Spinner) findViewById(R.id.spin_type_of_partner);
        spin_state = (Spinner) findViewById(R.id.spin_state);
        spin_gender = (Spinner) findViewById(R.id.spin_gender);

        // The listener methods are empty. Selections are read only when Submit is tapped, through
        // getSelectedItemPosition.
        spin_type_of_partner.setOnItemSelectedListener(this);
        spin_state.setOnItemSelectedListener(this);
        spin_gender.setOnItemSelectedListener(this);

        input_edt_partner_name = (TextInputLayout) findViewById(R.id.input_edt_partner_name);
        input_edt_city = (TextInputLayout) findViewById(R.id.input_edt_city);
        input_edt_email = (TextInputLayout) findViewById(R.id.input_edt_email);
        input_edt_mob_num = (TextInputLayout) findViewById(R.id.input_edt_mob_num);
        input_edt_add1 = (TextInputLayout) findViewById(R.id.input_edt_add1);
        input_edt_add2 = (TextInputLayout) findViewById(R.id.input_edt_add2);
        input_edt_pincode = (TextInputLayout) findViewById(R.id.input_edt_pincode);
        input_edt_dob = (TextInputLayout) findViewById(R.id.input_edt_dob);
        input_edt_pan_card = (TextInputLayout) findViewById(R.id.input_edt_pan_card);
        input_edt_bricks_count = (TextInputLayout) findViewById(R.id.input_edt_bricks_count);

        edt_application_number = (EditText) findViewById(R.id.edt_application_number);
        edt_partner_name = (EditText) findViewById(R.id.edt_partner_name);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_mob_num = (EditText) findViewById(R.id.edt_mob_num);
        edt_add1 = (EditText) findViewById(R.id.edt_add1);
        edt_add2 = (EditText) findViewById(R.id.edt_add2);
        edt_pincode = (EditText) findViewById(R.id.edt_pincode);
        edt_dob = (EditText) findViewById(R.id.edt_dob);
        edt_pan_card = (EditText) findViewById(R.id.edt_pan_card);
        edt_bricks_count = (EditText) findViewById(R.id.edt_bricks_count);

        txt_total = (TextView) findViewById(R.id.txt_total);
        txt_total_value = (TextView) findViewById(R.id.txt_total_value);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // English adapters as a first pass. LoadLabels replaces them at the end of onCreate when
        // the saved language is Hindi or Telugu.
        spin_type_of_partner.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, partnerArray));
        spin_state.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, stateArray));
        spin_gender.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, genderArray));

        edt_bricks_count.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Clearing the field leaves the last total on screen, because the text is only
                // updated when it is non-empty. Each brick adds 10 to the total: entering 25 shows
                // 250, and that displayed text is later sent as the amount.
                if(s.length() != 0){
                    int bricks = Integer.parseInt(edt_bricks_count.getText().toString());
                    txt_total_value.setText("" + bricks*10);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no connection only an alert is shown, and none of the fields are read.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    try {

                        partnerName = edt_partner_name.getText().toString().trim();
                        city = edt_city.getText().toString().trim();
                        email = edt_email.getText().toString().trim();
                        mobNum = edt_mob_num.getText().toString().trim();
                        add1 = edt_add1.getText().toString().trim();
                        add2 = edt_add2.getText().toString().trim();
                        pincode = edt_pincode.getText().toString().trim();
                        dob = edt_dob.getText().toString().trim();
                        pancard = edt_pan_card.getText().toString().trim();
                        brickCount = edt_bricks_count.getText().toString().trim();
                        // The position is stored as text. For example, choosing "Family" at
                        // position 3 sends partnerType "3".
                        partnerId = spin_type_of_partner.getSelectedItemPosition()+"";

                        // Positions 1 and 2 set genderId. Position 0 resets it to "0" (not
                        // selected).
                        if(spin_gender.getSelectedItemPosition() == 1){
                            genderId = "M";
                        }else if(spin_gender.getSelectedItemPosition() == 2){
                            genderId = "F";
                        }else {
                            genderId = "0";
                        }

                        Log.e("genderId", "-----genderId: "+genderId);

                        // There is no else branch, so if neither position matched, stateId would
                        // keep its previous value. With two states the position is always 0 or 1.
                        if(spin_state.getSelectedItemPosition() == 0){
                            stateId = "01";
                        }else if(spin_state.getSelectedItemPosition() == 1){
                            stateId = "02";
                        }

                        // Each branch shows a single localized alert and ends the handler. The
                        // user therefore sees only the first failing rule, in this order: partner
                        // type, name, city, email, mobile, both address lines, pincode, birth
                        // date, gender, PAN, bricks.
                        if(partnerId.equals("0")) {
                            utilsManager.showAlertDialog("", alertselectpartnertype, "", null, "", null, alertOk);
                        }else if (partnerName.length() == 0) {
                            utilsManager.showAlertDialog("", alertparentname, "", null, "", null, alertOk);
                        } else if (partnerName.length() < 3) {
                            utilsManager.showAlertDialog("", alertvalidname, "", null, "", null, alertOk);
                        } else if (city.length() == 0) {
                            utilsManager.showAlertDialog("", alertcity, "", null, "", null, alertOk);
                        } else if (city.length() < 4) {
                            utilsManager.showAlertDialog("", alertvalidcity, "", null, "", null, alertOk);
                        } else if (email.length() == 0) {
                            utilsManager.showAlertDialog("", alertemail, "", null, "", null, alertOk);
                        } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                            utilsManager.showAlertDialog("", alertvalidemail, "", null, "", null, alertOk);
                        } else if (mobNum.length() == 0) {
                            utilsManager.showAlertDialog("", alertmobilenumber, "", null, "", null, alertOk);
                        } else if (mobNum.length() < 10) {
                            utilsManager.showAlertDialog("", alertvalidmobNum, "", null, "", null, alertOk);
                        } else if (add1.length() == 0) {
                            utilsManager.showAlertDialog("", alertadd1, "", null, "", null, alertOk);
                        } else if (add2.length() == 0) {
                            utilsManager.showAlertDialog("", alertadd2, "", null, "", null, alertOk);
                        } else if (pincode.length() == 0) {
                            utilsManager.showAlertDialog("", alertpincode, "", null, "", null, alertOk);
                        } else if (pincode.length() < 6) {
                            utilsManager.showAlertDialog("", alertvalidpincode, "", null, "", null, alertOk);
                        } else if (dob.length() == 0) {
                            utilsManager.showAlertDialog("", alertdob, "", null, "", null, alertOk);
                        } else if(genderId.equals("0")){
                            utilsManager.showAlertDialog("", alertgender, "", null, "", null, alertOk);
                        } else if (pancard.length() > 0 && pancard.length() != 10) {
                            utilsManager.showAlertDialog("", alertvalidpancard, "", null, "", null, alertOk);
                        } else if (brickCount.length() == 0) {
                            utilsManager.showAlertDialog("", alertbrickcount, "", null, "", null, alertOk);
                        } else {
                            // Reached only when every check passed. The puts go into the object
                            // returned by the server, and a JSONException from any of them is
                            // caught below and only logged.
                            obj.put("IxnobexAppliNo", num);
                            obj.put("partnerName", partnerName);
                            obj.put("city", city);
                            obj.put("email", email);
                            obj.put("mobNum", mobNum);
                            // The two address lines are joined with a comma and a space into one
                            // "address" value.
                            obj.put("address", add1+", "+add2);
                            obj.put("pincode", pincode);
                            obj.put("dob", dob);
                            obj.put("pancard", pancard);
                            obj.put("brickCount", brickCount);
                            obj.put("partnerType", partnerId);
                            obj.put("gender", genderId);
                            obj.put("state", stateId);

                            // Besides the JSON string, the next screen gets the service id and
                            // name from this screen's own intent, the request number as consnum,
                            // and the displayed total as the amount.
                            Intent i = new Intent(AmaravathiDonations.this, PaymentDetails.class);
                            i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            i.putExtra("consnum", num);
                            i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            i.putExtra("amount", txt_total_value.getText().toString().trim());
                            i.putExtra("obj", obj.toString());
                            startActivity(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // cal is captured once here. Its time later serves as the picker's maximum date, so a
        // birth date can be at most the moment this screen was created.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        edt_dob.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onClick(View arg0) {
                // The dialog opens on the stored pYear, pMonth and pDay. Choosing a date writes
                // them back and refreshes the text field through updateDisplay.
                DatePickerDialog dpDialog=new DatePickerDialog(AmaravathiDonations.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        pYear = year;
                        pMonth = monthOfYear;
                        pDay = dayOfMonth;
                        updateDisplay();
                    }
                }, pYear, pMonth, pDay);
                Date d = cal.getTime();
                dpDialog.getDatePicker().setMaxDate(d.getTime());

                // The dialog cannot be dismissed by back or an outside tap, so it closes only
                // through its own buttons.
                dpDialog.setCancelable(false);
                dpDialog.show();
            }
        });

        // The request runs in the background while the form is built. LoadLabels then swaps in the
        // Hindi or Telugu adapters and hints if needed.
        new GenerateAppNum().execute();
        LoadLabels();
    }

    /**
     * Writes the chosen date as day/month/year with two-digit day and month. For example, pDay 5
     * and pMonth 2 give "05" and "03", because the zero-based month is shifted by one.
     */
    private void updateDisplay() {

        String tmonth = "", tday = "";
        if(pDay < 10){
            tday = "0" + pDay;
        }else {
            tday = "" + pDay;
        }

        if(pMonth+1 < 10){
            tmonth = "0" + (pMonth+1);
        }else {
            tmonth = (pMonth+1)+"";
        }

        edt_dob.setText(tday+"/"+tmonth+"/"+(pYear));
    }

    /**
     * Matches the saved language name exactly. Any other value, including "", reattaches the
     * English adapters, and the hints and button keep the texts given by the layout.
     */
    public void LoadLabels(){

        // Replacing an adapter resets the spinner to position 0. This runs only in onCreate,
        // before the user has chosen anything.
        switch (lang) {
            case "हिंदी":
                input_edt_partner_name.setHint(getString(R.string.parent_name_hindi));
                input_edt_city.setHint(getString(R.string.enter_city_hindi));
                input_edt_email.setHint(getString(R.string.email_hindi));
                input_edt_mob_num.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_edt_add1.setHint(getString(R.string.print_add1_hindi));
                input_edt_add2.setHint(getString(R.string.print_add2_hindi));
                input_edt_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_dob.setHint(getString(R.string.cdma_dob_label_hindi));
                input_edt_pan_card.setHint(getString(R.string.enter_pancard_hindi));
                input_edt_bricks_count.setHint(getString(R.string.bricks_contribution_hindi));

                txt_total.setText(R.string.totalamountpaid_hindi);

                spin_type_of_partner.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, partnerArrayhin));
                spin_state.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, stateArrayhin));
                spin_gender.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, genderArrayhin));

                btn_submit.setText(R.string.cdma_submit_hindi);
                break;
            case "తెలుగు":
                input_edt_partner_name.setHint(getString(R.string.parent_name_telugu));
                input_edt_city.setHint(getString(R.string.enter_city_telugu));
                input_edt_email.setHint(getString(R.string.email_telugu));
                input_edt_mob_num.setHint(getString(R.string.registration_mobilenumber_telugu));
                input_edt_add1.setHint(getString(R.string.print_add1_telugu));
                input_edt_add2.setHint(getString(R.string.print_add2_telugu));
                input_edt_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_dob.setHint(getString(R.string.cdma_dob_label_telugu));
                input_edt_pan_card.setHint(getString(R.string.enter_pancard_telugu));
                input_edt_bricks_count.setHint(getString(R.string.bricks_contribution_telugu));

                txt_total.setText(R.string.totalamountpaid_telugu);

                spin_type_of_partner.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, partnerArrayTel));
                spin_state.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, stateArrayTel));
                spin_gender.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, genderArrayTel));

                btn_submit.setText(R.string.cdma_submit_telugu);
                break;
            default:
                spin_type_of_partner.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, partnerArray));
                spin_state.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, stateArray));
                spin_gender.setAdapter(new ArrayAdapter<String>(AmaravathiDonations.this, android.R.layout.simple_spinner_dropdown_item, genderArray));
                break;
        }
    }

    /**
     * Fills every alert string used by the submit checks and GenerateAppNum from resources that
     * match the saved language. Unknown or empty values use the English resources.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);

                alertselectpartnertype = getString(R.string.war_select_partner_type_hindi);
                alertparentname = getString(R.string.amaravathi_partner_name_hindi);
                alertvalidname = getString(R.string.valid_partner_name_hindi);
                alertcity = getString(R.string.war_enter_city_hindi);
                alertvalidcity = getString(R.string.valid_city_name_hindi);
                alertemail = getString(R.string.email_hindi);
                alertvalidemail = getString(R.string.valid_email_hindi);
                alertmobilenumber = getString(R.string.mob_num_hindi);
                alertvalidmobNum = getString(R.string.valid_no_hindi);
                alertadd1 = getString(R.string.war_print_add_1_hindi);
                alertadd2 = getString(R.string.war_print_add_2_hindi);
                alertpincode = getString(R.string.war_pincode_hindi);
                alertvalidpincode = getString(R.string.war_print_pincode_hindi);
                alertdob = getString(R.string.war_selectdate_hindi);
                alertgender = getString(R.string.war_gen_hindi);
                alertpancard = getString(R.string.enter_pancard_num_hindi);
                alertvalidpancard = getString(R.string.valid_pancard_num_hindi);
                alertbrickcount = getString(R.string.war_bricks_contribution_hindi);
                break;
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);

                alertselectpartnertype = getString(R.string.war_select_partner_type_telugu);
                alertparentname = getString(R.string.amaravathi_partner_name_telugu);
                alertvalidname = getString(R.string.valid_partner_name_telugu);
                alertcity = getString(R.string.war_enter_city_telugu);
                alertvalidcity = getString(R.string.valid_city_name_telugu);
                alertemail = getString(R.string.email_telugu);
                alertvalidemail = getString(R.string.valid_email_telugu);
                alertmobilenumber = getString(R.string.mob_num_telugu);
                alertvalidmobNum = getString(R.string.valid_no_telugu);
                alertadd1 = getString(R.string.war_print_add_1_telugu);
                alertadd2 = getString(R.string.war_print_add_2_telugu);
                alertpincode = getString(R.string.war_pincode_telugu);
                alertvalidpincode = getString(R.string.war_print_pincode_telugu);
                alertdob = getString(R.string.war_selectdate_telugu);
                alertgender = getString(R.string.war_gen_telugu);
                alertpancard = getString(R.string.enter_pancard_num_telugu);
                alertvalidpancard = getString(R.string.valid_pancard_num_telugu);
                alertbrickcount = getString(R.string.war_bricks_contribution_telugu);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);

                alertselectpartnertype = getString(R.string.war_select_partner_type_english);
                alertparentname = getString(R.string.amaravathi_partner_name_english);
                alertvalidname = getString(R.string.valid_partner_name_english);
                alertcity = getString(R.string.war_enter_city_english);
                alertvalidcity = getString(R.string.valid_city_name_english);
                alertemail = getString(R.string.email_english);
                alertvalidemail = getString(R.string.valid_email_english);
                alertmobilenumber = getString(R.string.mob_num_english);
                alertvalidmobNum = getString(R.string.valid_no_english);
                alertadd1 = getString(R.string.war_print_add_1_english);
                alertadd2 = getString(R.string.war_print_add_2_english);
                alertpincode = getString(R.string.war_pincode_english);
                alertvalidpincode = getString(R.string.war_print_pincode_english);
                alertdob = getString(R.string.war_selectdate_english);
                alertgender = getString(R.string.war_gen_english);
                alertpancard = getString(R.string.enter_pancard_num_english);
                alertvalidpancard = getString(R.string.valid_pancard_num_english);
                alertbrickcount = getString(R.string.war_bricks_contribution_english);
                break;
        }

    }

    /**
     * Both callbacks are required by the listener interface and do nothing. The handler reads the
     * spinner positions only on submit.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Fetches the request number for this service. onPreExecute shows a progress dialog,
     * doInBackground posts a form and returns the first line of the reply, and onPostExecute
     * parses it on the UI thread and either fills the form or closes the screen.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {
        /**
         * Each task instance creates its own client, and the finally block shuts it down, so an
         * instance handles a single request.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            String loginUrl = "https://donations-api.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try{

                // The form sends the stored login number, the service id from the launching
                // intent, the stored language id, and empty consumer number and slab type.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost(loginUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                // Any network or encoding failure jumps to the catch block, and the task's result
                // becomes null.
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----Req: "+nameValuePairs);

                // Only the first line of the body is read. The response is expected as one line of
                // JSON, and anything after the first line break never reaches the parser.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String json = reader.readLine();
                return json;

            } catch (Exception e) {
                utilsManager.removeProgressDialog();
                e.printStackTrace();
                // A null result closes the form in onPostExecute: it is never used without a
                // request number.
                return null;
            } finally {
                // Runs on success and on failure. It closes the response stream if one was opened
                // and releases the client's connections.
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
        }

        @Override
        public void onPostExecute(String json) {
            // Every path ends with the progress dialog removed at the bottom. Failure paths show
            // an alert whose button closes the activity.
            if (json != null) {

                System.out.println("-----Resp: "+json);

                try {
                    final JSONObject obj = new JSONObject(json);

                    // "000" is the only status that fills the form. Any other status shows the
                    // server's message, and the screen finishes once it is acknowledged.
                    if (obj.get("status").toString().equals("000")) {
                        edt_application_number.setText(obj.get("requestid").toString());
                        // The local obj shadows the activity field, so the qualified name is
                        // needed to store the response for the submit handler.
                        AmaravathiDonations.this.obj = obj;
                        num = obj.get("requestid").toString();
                        Log.v("Num", "-----reqNum: "+num);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AmaravathiDonations.this);
                        // The dialog cannot be cancelled. Its single button finishes the activity,
                        // so the form cannot be used without a request number.
                        alertDialogBuilder.setMessage(obj.get("message").toString()).setCancelable(false).setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or that lacks "status", "requestid" or
                    // "message" where read, ends here with the generic unable-to-load alert.
                    utilsManager.showAlertDialogFinish(AmaravathiDonations.this, alertUnable, alertOk);
                }
            } else utilsManager.showAlertDialogFinish(AmaravathiDonations.this, alertUnable, alertOk);
            // This runs after either branch, including after finish has been queued from an alert.
            utilsManager.removeProgressDialog();
        }
    }
}
