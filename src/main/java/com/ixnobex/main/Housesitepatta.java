/*
 * Drives a form screen for a house site or D-Form patta request: it reads the language saved in
 * shared preferences, then sets localized hints, labels and validation messages from string
 * resources. On creation it starts GenerateAppNum in the background, which posts the user id,
 * service id and language id to a backend. On success it keeps the whole JSON reply in obj and
 * shows its requestid as the application number. The submit button checks the text fields in a
 * fixed order, adds the entered values and the picked booking date to that same JSON object, and
 * opens PrintCertificate with it. Submitting is refused until that reply has arrived.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import android.content.Intent;
import android.os.AsyncTask;
import com.fenbevan.utils.JSONParser;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;

public class Housesitepatta extends MyBaseAppCompactActivity{
	ConnectivityManager conMgr;
	SharedPreferences.Editor toEdit;
    /**
     * Opened in onCreate on the "language" preferences file; it supplies lang and langid there,
     * and the user id read later by GenerateAppNum.
     */
    SharedPreferences sh_Pref;
    /**
     * The booking date currently held by the picker, with the month zero-based as Calendar returns
     * it. onCreate seeds these with today's date and each pick replaces them, so reopening the
     * picker starts at the last chosen day.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
	Button btn_submit;
	EditText ed_booking_date;
	/**
	 * Compared for exact equality with the Hindi and Telugu script names in LoadLabels and
	 * LoadAlerts. Any other value, including the empty default when nothing is stored, falls to
	 * the English branches.
	 */
	String lang;
	/**
	 * Sent unchanged to the backend as the languageid parameter; it is not used to pick any text
	 * on screen.
	 */
	String langid;
    TextView serv_title;
    /**
     * Built at field initialization with this activity as its context, and used for every alert
     * dialog the screen shows.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    TextInputLayout input_edt_app_num,input_edt_housesite_aadharno,input_edt_housesite_nameofassigne,
            input_edt_housesite_block,input_edt_housesite_ward,input_edt_housesite_proceeno,input_edt_housesite_extent,input_edt_housesite_tsno,
            input_edt_housesite_surveyno,input_edt_housesite_plotno,input_edt_housesite_appname,
            input_edt_housesite_father_name,input_edt_housesite_houseno,input_edt_housesite_locality_streetname,
            input_edt_housesite_pincode,input_edt_housesite_rationcardno,input_edt_housesite_mobno,
            input_edt_housesite_emailid,input_edt_housesite_landlineno,input_edt_housesite_fhname;
    TextView txt_selecttype,txt_housesite_appdet;
    Spinner spin_housesite_servicetype,spin_housesite_state,spin_housesite_district,spin_housesite_mandal,spin_housesite_village,spin_housesite_appdistrict,spin_housesite_appmandal,spin_housesite_appvillage,spin_housesite_deliverytype;
    RadioButton rb_surveyno,rb_tsno;

    /**
     * Localized message texts. They stay empty strings until LoadAlerts fills them, so any dialog
     * shown before that call would have no text.
     */
    String alertNoInternet = "";
    /**
     * Holds the backend reply from GenerateAppNum, and is set only when its status is "000". While
     * it is null, submit shows the please-wait message instead of continuing. Once set, the form
     * values are written into this same object before it is passed on.
     */
    JSONObject obj;
    /**
     * The requestid from the backend reply. It is shown as the application number and passed to
     * PrintCertificate both inside obj and as the consnum extra.
     */
    String num;
    String alertOk = "";
    String alertUnable = "";
    String progressDialogMessage = "", alertNoRecords = "",alertPDF="";

    /**
     * Form values copied from the input fields and trimmed on every submit click. Their empty
     * initial values are overwritten before any check runs.
     */
    String appNum = "";
    String aadharNo = "";
    String surveyNo = "";
    String plotNo = "";
    String appName = "";
    String fatherName = "";
    String houseNo = "";
    String locStreetName = "";
    String pincode = "";
    String rationCardNo = "";
    String mobNo = "";
    String emailid ="";
    String landlineNo ="";
    String tsno="",proceedingNo="",block="",ward="",extentInacress="",nameOfassigne="",fhname="";


    /**
     * One localized "please enter" message per form field, assigned by LoadAlerts and shown by the
     * submit checks when the matching field is empty.
     */
    String alertappNum = "";
    String alertaadharNo = "";
    String alertsurveyNo = "";
    String alertplotNo = "";
    String alertappName = "";
    String alertfatherName = "";
    String alerthouseNo = "";
    String alertlocStreetName = "";
    String alertpincode = "";
    String alertrationCardNo = "";
    String alertmobNo = "";
    String alertemailid ="";
    String alertlandlineNo ="";
    String alertValidrationCardNo = "";
    String alerttsno="",alertproceedingNo="",alertblock="",alertward="",alertextentInacress="",alertnameOfassigne="",alertfhname="";


    /**
     * Item lists for the service type spinner. The three arrays keep the same two entries in the
     * same order, and LoadLabels installs the one that matches lang.
     */
    String[] selArrayEnglish = {"House Site Patta ", "D-Form Patta"};
    String[] selArrayTelugu = {"ఇంటి స్థలాన్ని పట్టా","D ఫారం పట్టా" };
    String[] selArrayHindi = {"घर स्थल पत्ता","D प्रपत्र पत्ता"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housesite_patta);
		getSupportBar(this);
		
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// MODE_PRIVATE keeps this preferences file readable only by this app. Both keys default to
		// an empty string when absent, which sends lang to the English branches.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run after lang is read, because it switches on lang. It only loads string
        // resources, so it does not need the views bound below.
        LoadAlerts();
        
        serv_title =  (TextView) findViewById(R.id.serv_title);
		// The screen title comes straight from the launching intent. The same "servicename" extra
		// is forwarded to PrintCertificate on submit.
		serv_title.setText(getIntent().getStringExtra("servicename"));

        input_edt_app_num = (TextInputLayout) findViewById(R.id.input_edt_app_num);

        input_edt_housesite_aadharno = (TextInputLayout) findViewById(R.id.input_edt_housesite_aadharno);
        input_edt_housesite_nameofassigne = (TextInputLayout) findViewById(R.id.input_edt_housesite_nameofassigne);
        input_edt_housesite_fhname = (TextInputLayout) findViewById(R.id.input_edt_housesite_fhname);
        input_edt_housesite_proceeno = (TextInputLayout) findViewById(R.id.input_edt_housesite_proceeno);
        input_edt_housesite_extent = (TextInputLayout) findViewById(R.id.input_edt_housesite_extent);
        input_edt_housesite_block = (TextInputLayout) findViewById(R.id.input_edt_housesite_block);
        input_edt_housesite_ward = (TextInputLayout) findViewById(R.id.input_edt_housesite_ward);
        input_edt_housesite_tsno = (TextInputLayout) findViewById(R.id.input_edt_housesite_tsno);
        input_edt_housesite_surveyno = (TextInputLayout) findViewById(R.id.input_edt_housesite_surveyno);
        input_edt_housesite_plotno = (TextInputLayout) findViewById(R.id.input_edt_housesite_plotno);
        input_edt_housesite_appname = (TextInputLayout) findViewById(R.id.input_edt_housesite_appname);
        input_edt_housesite_father_name = (TextInputLayout) findViewById(R.id.input_edt_housesite_father_name);
        input_edt_housesite_houseno = (TextInputLayout) findViewById(R.id.input_edt_housesite_houseno);
        input_edt_housesite_locality_streetname = (TextInputLayout) findViewById(R.id.input_edt_housesite_locality_streetname);
        input_edt_housesite_pincode = (TextInputLayout) findViewById(R.id.input_edt_housesite_pincode);
        input_edt_housesite_rationcardno = (TextInputLayout) findViewById(R.id.input_edt_housesite_rationcardno);
        input_edt_housesite_mobno = (TextInputLayout) findViewById(R.id.input_edt_housesite_mobno);
        input_edt_housesite_emailid = (TextInputLayout) findViewById(R.id.input_edt_housesite_emailid);
        input_edt_housesite_landlineno = (TextInputLayout) findViewById(R.id.input_edt_housesite_landlineno);

        txt_selecttype = (TextView) findViewById(R.id.txt_selecttype);
        txt_housesite_appdet= (TextView) findViewById(R.id.txt_housesite_appdet);

        ed_booking_date = (EditText) findViewById(R.id.ed_booking_date);

        spin_housesite_servicetype = (Spinner) findViewById(R.id.spin_housesite_servicetype);
        spin_housesite_district = (Spinner) findViewById(R.id.spin_housesite_district);
        spin_housesite_mandal = (Spinner) findViewById(R.id.spin_housesite_mandal);
        spin_housesite_village = (Spinner) findViewById(R.id.spin_housesite_village);
        spin_housesite_state = (Spinner) findViewById(R.id.spin_housesite_state);
        spin_housesite_appdistrict = (Spinner) findViewById(R.id.spin_housesite_appdistrict);
        spin_housesite_appmandal = (Spinner) findViewById(R.id.spin_housesite_appmandal);
        spin_housesite_appvillage = (Spinner) findViewById(R.id.spin_housesite_appvillage);
        spin_housesite_deliverytype = (Spinner) findViewById(R.id.spin_housesite_deliverytype);

        rb_surveyno = (RadioButton)findViewById(R.id.rb_surveyno);
        rb_tsno = (RadioButton)findViewById(R.id.rb_tsno);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Submit reads every field fresh on each click, so edits made after a failed check are
        // picked up the next time.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a field holding only spaces counts as empty in the checks below
                // and is sent without surrounding blanks.
                aadharNo = input_edt_housesite_aadharno.getEditText().getText().toString().trim();
                surveyNo = input_edt_housesite_surveyno.getEditText().getText().toString().trim();
                plotNo = input_edt_housesite_plotno.getEditText().getText().toString().trim();
                appName = input_edt_housesite_appname.getEditText().getText().toString().trim();
                fatherName = input_edt_housesite_father_name.getEditText().getText().toString().trim();
                houseNo = input_edt_housesite_houseno.getEditText().getText().toString().trim();
                locStreetName = input_edt_housesite_locality_streetname.getEditText().getText().toString().trim();
                pincode = input_edt_housesite_pincode.getEditText().getText().toString().trim();
                rationCardNo = input_edt_housesite_rationcardno.getEditText().getText().toString().trim();
                mobNo = input_edt_housesite_mobno.getEditText().getText().toString().trim();
                emailid = input_edt_housesite_emailid.getEditText().getText().toString().trim();
                landlineNo = input_edt_housesite_landlineno.getEditText().getText().toString().trim();

                nameOfassigne = input_edt_housesite_nameofassigne.getEditText().getText().toString().trim();
                block = input_edt_housesite_block.getEditText().getText().toString().trim();
                ward = input_edt_housesite_ward.getEditText().getText().toString().trim();
                tsno = input_edt_housesite_tsno.getEditText().getText().toString().trim();
                extentInacress = input_edt_housesite_extent.getEditText().getText().toString().trim();
                proceedingNo= input_edt_housesite_proceeno.getEditText().getText().toString().trim();
                fhname = input_edt_housesite_fhname.getEditText().getText().toString().trim();

                // The checks form one else-if chain, so only the first empty field in this order
                // raises an alert and the rest are not examined. For example, with the Aadhaar
                // number filled and the survey number blank, only alertsurveyNo is shown and
                // nothing is sent.
                if (aadharNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertaadharNo, "", null, "", null, alertOk);
                } else if (surveyNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertsurveyNo, "", null, "", null, alertOk);
                } else if (plotNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertplotNo, "", null, "", null, alertOk);
                } else if (appName.length() == 0) {
                    utilsManager.showAlertDialog("", alertappName, "", null, "", null, alertOk);
                } else if (fatherName.length() == 0) {
                    utilsManager.showAlertDialog("", alertfatherName, "", null, "", null, alertOk);
                } else if (houseNo.length() == 0) {
                    utilsManager.showAlertDialog("", alerthouseNo, "", null, "", null, alertOk);
                } else if (locStreetName.length() == 0) {
                    utilsManager.showAlertDialog("", alertlocStreetName, "", null, "", null, alertOk);
                } else if (pincode.length() == 0) {
                    utilsManager.showAlertDialog("", alertpincode, "", null, "", null, alertOk);
                } else if (rationCardNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertrationCardNo, "", null, "", null, alertOk);
                } else if (mobNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertmobNo, "", null, "", null, alertOk);
                } else if (emailid.length() == 0) {
                    utilsManager.showAlertDialog("", alertemailid, "", null, "", null, alertOk);
                } else if (landlineNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertlandlineNo, "", null, "", null, alertOk);
                } else if (nameOfassigne.length() == 0) {
                    utilsManager.showAlertDialog("", alertnameOfassigne, "", null, "", null, alertOk);
                } else if (block.length() == 0) {
                    utilsManager.showAlertDialog("", alertblock, "", null, "", null, alertOk);
                } else if (ward.length() == 0) {
                    utilsManager.showAlertDialog("", alertward, "", null, "", null, alertOk);
                } else if (proceedingNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertproceedingNo, "", null, "", null, alertOk);
                } else if (extentInacress.length() == 0) {
                    utilsManager.showAlertDialog("", alertextentInacress, "", null, "", null, alertOk);
                } else if (fhname.length() == 0) {
                    utilsManager.showAlertDialog("", alertfhname, "", null, "", null, alertOk);
                } else if (obj == null) {
                    utilsManager.showAlertDialog("", progressDialogMessage, "", null, "", null, alertOk);
                } else {
                    // put replaces any earlier value under the same key, so a second submit
                    // overwrites the first submit's entries instead of adding duplicates. The form
                    // keys sit alongside whatever fields the backend reply already carried.
                    try {
                        obj.put("IxnobexAppliNo", num);
                        obj.put("aadharNo", aadharNo);
                        obj.put("surveyNo", surveyNo);
                        obj.put("plotNo", plotNo);
                        obj.put("appName", appName);
                        obj.put("fatherName", fatherName);
                        obj.put("houseNo", houseNo);
                        obj.put("locStreetName", locStreetName);
                        obj.put("pincode", pincode);
                        obj.put("rationCardNo", rationCardNo);
                        obj.put("mobNo", mobNo);
                        obj.put("emailid", emailid);
                        obj.put("landlineNo", landlineNo);
                        obj.put("nameOfassigne", nameOfassigne);
                        obj.put("block", block);
                        obj.put("ward", ward);
                        obj.put("tsno", tsno);
                        obj.put("extentInacress", extentInacress);
                        obj.put("proceedingNo", proceedingNo);
                        obj.put("fhname", fhname);
                        // The booking date is sent as the text in the field: dd/MM/yyyy as written
                        // by updateDisplay, or an empty string if no date was ever picked.
                        obj.put("bookingDate", ed_booking_date.getText().toString());
                        // serviceid and servicename are passed through from the intent that opened
                        // this screen. The enriched JSON object travels as a string in the "obj"
                        // extra.
                        Intent in = new Intent(Housesitepatta.this, PrintCertificate.class);
                        in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        in.putExtra("consnum", num);
                        in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        in.putExtra("obj", obj.toString());
                        startActivity(in);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // get the current date
        final Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January is stored as 0. That is the form
        // DatePickerDialog expects, and updateDisplay adds one before showing it.
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        // Tapping the booking date field opens a date picker instead of letting the user type a
        // date.
        ed_booking_date.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                /**
                 * Shows the Date picker It creates the object and registers
                 * for listener here so as to get and set date, after user choose the date
                 * It is showed on the screen
                 */
                DatePickerDialog dp = new DatePickerDialog(Housesitepatta.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // The picked values go back into the shared date fields before
                                // updateDisplay formats them into the text box.
                                pYear = year;
                                pMonth = monthOfYear;
                                pDay = dayOfMonth;
                                updateDisplay();
                            }
                        }, pYear, pMonth, pDay);

                // Dates after the current date cannot be picked.
                final Date systemDate = cal.getTime();
                // cal is read once in onCreate, so the upper limit is the moment this screen was
                // created, not the moment the picker opens.
                dp.getDatePicker().setMaxDate(systemDate.getTime());
                // With cancelable off, back presses and outside touches do not dismiss the picker;
                // it closes only through its own buttons.
                dp.setCancelable(false);
                dp.show();
            }
        });
        // Runs after every view is bound, because it sets hints and adapters on them.
        LoadLabels();
        // Started last, so the application number field it fills on success is already bound when
        // the reply arrives.
        new GenerateAppNum().execute();
	}

    /**
     * Zero-pads the day and the one-based month to two digits and joins them with the year as
     * day/month/year. For example, pDay 5 and pMonth 8 give "05" and "09", so the field reads
     * 05/09/ followed by pYear.
     */
    private void updateDisplay() {
        String mDate = "", mMonth = "", mYear = "";
        if (pDay < 10)
            mDate = "0" + pDay;
        else
            mDate = pDay + "";
        // The one is added because the stored month is zero-based, so pMonth 8 is shown as the
        // ninth month.
        if (pMonth + 1 < 10)
            mMonth = "0" + (pMonth + 1);
        else
            mMonth = "" + (pMonth + 1);
        mYear = "" + pYear;
        ed_booking_date.setText(new StringBuilder()
                .append(mDate).append("/").append(mMonth).append("/")
                .append(mYear));
    }

    /**
     * Localizes the field hints, section headings, date hint and submit button text for Hindi or
     * Telugu. Every branch installs the matching service type list in the spinner.
     */
    public void LoadLabels() {
        switch (lang) {
            case "हिंदी":
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_hindi));

                input_edt_housesite_surveyno.setHint(getString(R.string.txt_surveyno_hindi));
                input_edt_housesite_plotno.setHint(getString(R.string.ec_plot_no_label_hindi));
                input_edt_housesite_appname.setHint(getString(R.string.applicant_name_hindi));
                input_edt_housesite_father_name.setHint(getString(R.string.father_husband_hindi));
                input_edt_housesite_houseno.setHint(getString(R.string.houseno_hindi));
                input_edt_housesite_locality_streetname.setHint(getString(R.string.txt_locality_hindi));
                input_edt_housesite_pincode.setHint(getString(R.string.txt_pincode_hindi));
                input_edt_housesite_rationcardno.setHint(getString(R.string.rationcard_no_hindi));
                input_edt_housesite_mobno.setHint(getString(R.string.mobile_number_label_hindi));
                input_edt_housesite_emailid.setHint(getString(R.string.email_label_hindi));
                input_edt_housesite_landlineno.setHint(getString(R.string.ll_num_text_hindi));

                txt_selecttype.setText(getString(R.string.select_type_hindi));
                txt_housesite_appdet.setText(getString(R.string.applicant_deials_hindi));

                input_edt_housesite_fhname.setHint(getString(R.string.father_husbend_hindi));
                input_edt_housesite_proceeno.setHint(getString(R.string.proceeding_no_hindi));
                input_edt_housesite_block.setHint(getString(R.string.block_hindi));
                input_edt_housesite_ward.setHint(getString(R.string.ward_hindi));
                input_edt_housesite_extent.setHint(getString(R.string.extent_hindi));
                input_edt_housesite_tsno.setHint(getString(R.string.tsno_hindi));

                ed_booking_date.setHint(getString(R.string.ent_dob_hindi));

                // A raw ArrayAdapter with the platform's dropdown item layout. The spinner shows
                // the two array strings as they are.
                ArrayAdapter a5 = new ArrayAdapter(this,
                        android.R.layout.simple_spinner_dropdown_item, selArrayHindi);
                spin_housesite_servicetype.setAdapter(a5);
                btn_submit.setText(getString(R.string.cdma_submit_hindi));
                break;

            case "తెలుగు":
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_telugu));

                input_edt_housesite_surveyno.setHint(getString(R.string.txt_surveyno_telugu));
                input_edt_housesite_plotno.setHint(getString(R.string.ec_plot_no_label_telugu));
                input_edt_housesite_appname.setHint(getString(R.string.applicant_name_telugu));
                input_edt_housesite_father_name.setHint(getString(R.string.father_husband_telugu));
                input_edt_housesite_houseno.setHint(getString(R.string.houseno_telugu));
                input_edt_housesite_locality_streetname.setHint(getString(R.string.txt_locality_telugu));
                input_edt_housesite_pincode.setHint(getString(R.string.txt_pincode_telugu));
                input_edt_housesite_rationcardno.setHint(getString(R.string.rationcard_no_telugu));
                input_edt_housesite_mobno.setHint(getString(R.string.mobile_number_label_telugu));
                input_edt_housesite_emailid.setHint(getString(R.string.email_label_telugu));
                input_edt_housesite_landlineno.setHint(getString(R.string.ll_num_text_telugu));

                txt_selecttype.setText(getString(R.string.select_type_telugu));
                txt_housesite_appdet.setText(getString(R.string.applicant_deials_telugu));

                input_edt_housesite_fhname.setHint(getString(R.string.father_husbend_telugu));
                input_edt_housesite_proceeno.setHint(getString(R.string.proceeding_no_telugu));
                input_edt_housesite_block.setHint(getString(R.string.block_telugu));
                input_edt_housesite_ward.setHint(getString(R.string.ward_telugu));
                input_edt_housesite_extent.setHint(getString(R.string.extent_telugu));
                input_edt_housesite_tsno.setHint(getString(R.string.tsno_telugu));

                ed_booking_date.setHint(getString(R.string.ent_dob_telugu));

                ArrayAdapter a6 = new ArrayAdapter(this,
                        android.R.layout.simple_spinner_dropdown_item, selArrayTelugu);
                spin_housesite_servicetype.setAdapter(a6);
                btn_submit.setText(getString(R.string.cdma_submit_telugu));
                break;
            // The default branch installs only the English spinner list. Hints, headings and the
            // button text stay as they were before this call.
            default:
                ArrayAdapter a = new ArrayAdapter(this,
                        android.R.layout.simple_spinner_dropdown_item, selArrayEnglish);
                spin_housesite_servicetype.setAdapter(a);
                break;
        }
    }

    /**
     * Fills every alert text field from string resources for Telugu, Hindi, or English as the
     * fallback. It is called once in onCreate before any dialog can be shown.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);

                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);

                alertaadharNo = getString(R.string.please_enter_aadhaar_no_telugu);
                alertsurveyNo = getString(R.string.war_surveyno_telugu);
                alertplotNo = getString(R.string.alertPlotNumTel);
                alertappName = getString(R.string.war_app_name_telugu);
                alertfatherName = getString(R.string.alertHFatNameTel);
                alerthouseNo = getString(R.string.war_houseno_telugu);
                alertlocStreetName = getString(R.string.war_locality_streetname_telugu);
                alertpincode = getString(R.string.war_pincode_telugu);
                alertrationCardNo = getString(R.string.rc_num_telugu);
                alertValidrationCardNo = getString(R.string.valid_rc_num_telugu);
                alertmobNo = getString(R.string.ent_mobno_telugu);
                alertemailid = getString(R.string.email_telugu);
                alertlandlineNo = getString(R.string.ll_num_telugu);

                alertproceedingNo = getString(R.string.war_proceeding_no_telugu);
                alertblock = getString(R.string.war_block_telugu);
                alertward = getString(R.string.war_ward_telugu);
                alerttsno = getString(R.string.war_tsno_telugu);
                alertextentInacress = getString(R.string.war_extent_inacres_telugu);
                alertnameOfassigne = getString(R.string.war_owner_name_telugu);
                alertfhname = getString(R.string.alertHFatNameTel);
                break;

            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);

                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);

                alertaadharNo = getString(R.string.please_enter_aadhaar_no_hindi);
                alertsurveyNo = getString(R.string.war_surveyno_hindi);
                alertplotNo = getString(R.string.alertPlotNumHin);
                alertappName = getString(R.string.war_app_name_hindi);
                alertfatherName = getString(R.string.alertHFatNameHin);
                alerthouseNo = getString(R.string.war_houseno_hindi);
                alertlocStreetName = getString(R.string.war_locality_streetname_hindi);
                alertpincode = getString(R.string.war_pincode_hindi);
                alertrationCardNo = getString(R.string.rc_num_hindi);
                alertValidrationCardNo = getString(R.string.valid_rc_num_hindi);
                alertmobNo = getString(R.string.ent_mobno_hindi);
                alertemailid = getString(R.string.email_hindi);
                alertlandlineNo = getString(R.string.ll_num_hindi);

                alertproceedingNo = getString(R.string.war_proceeding_no_hindi);
                alertblock = getString(R.string.war_block_hindi);
                alertward = getString(R.string.war_ward_hindi);
                alerttsno = getString(R.string.war_tsno_telugu);
                alertextentInacress = getString(R.string.war_extent_inacres_hindi);
                alertnameOfassigne = getString(R.string.war_owner_name_hindi);
                alertfhname = getString(R.string.alertHFatNameHin);
                break;

            // Covers English and any unrecognized or empty lang value.
            default:
                alertNoInternet = getString(R.string.int_conn_english);

                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);

                alertaadharNo = getString(R.string.please_enter_aadhaar_no_english);
                alertsurveyNo = getString(R.string.war_surveyno_english);
                alertplotNo = getString(R.string.alertPlotNumEng);
                alertappName = getString(R.string.war_app_name_english);
                alertfatherName = getString(R.string.alertHFatNameEng);
                alerthouseNo = getString(R.string.war_houseno_english);
                alertlocStreetName = getString(R.string.war_locality_streetname_english);
                alertpincode = getString(R.string.war_pincode_english);
                alertrationCardNo = getString(R.string.rc_num_english);
                alertValidrationCardNo = getString(R.string.valid_rc_num_english);
                alertmobNo = getString(R.string.ent_mobno_english);
                alertemailid = getString(R.string.email_english);
                alertlandlineNo = getString(R.string.ll_num_english);

                alertproceedingNo = getString(R.string.war_proceeding_no_english);
                alertblock = getString(R.string.war_block_english);
                alertward = getString(R.string.war_ward_english);
                alerttsno = getString(R.string.war_tsno_english);
                alertextentInacress = getString(R.string.war_extent_inacres_english);
                alertnameOfassigne = getString(R.string.war_owner_name_english);
                alertfhname = getString(R.string.alertHFatNameEng);
                break;
        }
    }

    /** Asks the backend for the application number; its answer goes on to PrintCertificate with the form. */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        /**
         * Runs off the main thread. It builds the POST parameters from the stored user id, the
         * incoming service id and langid. The user id defaults to an empty string when the
         * preference is missing, and consumernumber and slabtype are sent empty.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
            nameValuePairs.add(new BasicNameValuePair("languageid", langid));
            nameValuePairs.add(new BasicNameValuePair("slabtype", ""));
            // The parsed JSON reply is returned as-is and handed to onPostExecute on the main
            // thread.
            return new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", nameValuePairs);
        }

        /**
         * Status "000" is treated as success. Any other status shows the server's own message
         * through showAlertDialogFinish.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // A null reply or a missing key throws here, so both end in the catch below rather
                // than crashing the screen.
                if (jsonObject.getString("status").equals("000")) {
                    // Keeping the whole reply lets submit add the form values to it later and
                    // clears the obj null check that blocks submitting.
                    obj = jsonObject;
                    num = jsonObject.getString("requestid");
                    // Shows the request id in the application number field so the user can see it
                    // before submitting.
                    input_edt_app_num.getEditText().setText(num);
                } else {
                    utilsManager.showAlertDialogFinish(Housesitepatta.this, jsonObject.getString("message"), alertOk);
                }
            } catch (Exception e) {
                // Any failure while reading the reply, including a null result, shows the
                // localized unable-to-load text through showAlertDialogFinish.
                utilsManager.showAlertDialogFinish(Housesitepatta.this, alertUnable, alertOk);
            }
        }
    }
}
