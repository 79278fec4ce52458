/*
 * Runs a two-part marriage registration form. On open it asks a remote service for an application
 * number, and only when that succeeds does it load the district lists for the husband's and the
 * wife's address from the local database. Each address uses a district, then mandal, then village
 * cascade of spinners: picking a level starts a background task that reloads the next level into
 * parallel name and code lists whose index 0 is a placeholder with code "0". Labels, hints and
 * alert texts follow the language saved in shared preferences. Submit checks the fields in a fixed
 * order and stops at the first failure with an alert; otherwise it adds the values to the JSON
 * object the service returned and passes it as a string to RegOfHinduMarriageCont.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form state lives in plain fields, and the loader tasks below are inner classes that read and
 * replace those fields. They therefore always work against this instance's lists, positions and
 * cursor, and any change to a field's meaning affects both the listeners in onCreate and the
 * tasks.
 */
public class RegOfHinduMarriage extends MyBaseAppCompactActivity {

    TextView serv_title;
    Spinner spin_husband_district, spin_husband_mandal, spin_husband_village, spin_wife_district, spin_wife_mandal, spin_wife_village, spin_wife_relation;
    /**
     * Submit reads each input through getEditText() of these layouts, and LoadLabels sets their
     * hints for the first two languages.
     */
    TextInputLayout input_edt_app_num, input_edt_husband_full_name, input_edt_husband_dob, input_edt_husband_prof, input_edt_husband_add,
            input_edt_husband_father_name, input_edt_husband_mother_name, input_edt_wife_full_name_bef, input_edt_wife_full_name_after, input_edt_wife_dob,
            input_edt_wife_prof, input_edt_wife_add, input_edt_wife_father_name, input_edt_wife_mother_name, input_edt_wife_guardian_name,
            input_edt_wife_guardian_address, input_edt_wife_guardian_relation, input_edt_app_mob_num;
    /**
     * Clicking these fields opens a date picker; the chosen date is written back as text by
     * updateDisplay or updateDisplay1.
     */
    EditText edt_husband_dob, edt_wife_dob;
    Button btn_submit;
    /**
     * Section headings whose text LoadLabels sets per language.
     */
    TextView txt_husband_details, txt_husband_address, txt_husband_relationship_details, txt_wife_details, txt_wife_address, txt_wife_relationship_details;
    /**
     * Only one of these two sections is visible at a time, switched by the relation spinner's
     * listener.
     */
    LinearLayout ll_wife_relation_father, ll_wife_relation_guardian;

    /**
     * lang selects the branch in LoadAlerts, LoadLabels and all six address loader tasks; langid
     * is read here, but GenerateAppNum reads the same preference again itself when it builds its
     * request.
     */
    String langid, lang;

    /**
     * Local database helper, opened in onCreate before any loader task can run; it supplies the
     * district, mandal and village cursors.
     */
    DBMain dbCls;
    /**
     * Single cursor field shared by the six loader tasks: each doInBackground assigns and closes
     * it, and each onPostExecute only tests it for null, because the rows have already been copied
     * into the lists.
     */
    Cursor cur;
    ConnectivityManager conMgr;
    /**
     * Preferences file named language; it holds the language name, the language id and the user id
     * that GenerateAppNum sends.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Shows and removes the progress dialog, shows alerts and checks the mobile number; it is
     * built during field initialisation with this activity as its context.
     */
    UtilsManager utilsManager = new UtilsManager(this);


    /**
     * Localised general messages filled by LoadAlerts; the empty defaults only remain before
     * LoadAlerts runs.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "";
    /**
     * The alert fields hold per-field validation messages from LoadAlerts. The others are
     * snapshots taken on each submit click: the trimmed text of each input, and dist, mand, vill
     * for the husband and dist1, mand1, vill1 for the wife, as the codes at the selected spinner
     * positions.
     */
    String alertHName = "", alertValidHName = "", alertHDOB = "", alertHProf = "", alertValidHProf = "",
            alertHAdd = "", alertValidHAdd = "", alertHFatName = "", alertValidHFatName = "",
            alertHMotName = "", alertValidHMotName = "", alertWNameBef = "", alertValidWNameBef = "",
            alertWNameAft = "", alertValidWNameAft = "", alertWDOB = "", alertWProf = "", alertValidWProf = "",
            alertWAdd = "", alertValidWAdd = "", alertWFatName = "", alertValidWFatName = "", alertWGaurName = "",
            alertValidWGaurName = "", alertGaurAdd = "", alertValidGaurAdd = "", alertGaurRel = "", alertValidGaurRel = "",
            alertWMotName = "", alertValidWMotName = "", alertDist = "", alertMand = "", alertVill = "", dist = "", mand = "", vill = "",
            dist1 = "", mand1 = "", vill1 = "", wifeRel = "", husName = "", husDOB = "", husProf = "", husAdd = "",
            husFName = "", husMName = "", wifeNameBef = "", wifeNameAfter = "", wifeDOB = "", wifeProf = "", wifeAdd = "",
            wifeFName = "", wifeMName = "", wifeGName = "", wifeGAdd = "", wifeGRel = "", wNameChanged = "", mobNum = "";
    /**
     * Relation choices for the wife's parent section in three languages, all in the same order, so
     * position 0 and position 1 mean the same choice whichever adapter LoadLabels installs.
     */
    String[] relArrayEnglish = {"Father", "Guardian"};
    String[] relArrayTelugu = {"తండ్రి", "గార్డియన్"};
    String[] relArrayHindi = {"पिता", "गार्डियन"};

    /**
     * Husband address lists: names feed the spinners and codes are looked up at the same index.
     * Both lists must stay the same length, with the placeholder at index 0 and code "0" there.
     */
    ArrayList<String> districtNames = new ArrayList<>();
    ArrayList<String> districtCodes = new ArrayList<>();
    ArrayList<String> MandalNames = new ArrayList<>();
    ArrayList<String> MandalCodes = new ArrayList<>();
    ArrayList<String> VillageNames = new ArrayList<>();
    ArrayList<String> VillageCodes = new ArrayList<>();
    /**
     * Last selected positions in the husband spinners, used as indexes into the code lists by the
     * loader tasks and by submit.
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;

    /**
     * Same structure as the husband lists, used only for the wife's address spinners.
     */
    ArrayList<String> districtNames1 = new ArrayList<>();
    ArrayList<String> districtCodes1 = new ArrayList<>();
    ArrayList<String> MandalNames1 = new ArrayList<>();
    ArrayList<String> MandalCodes1 = new ArrayList<>();
    ArrayList<String> VillageNames1 = new ArrayList<>();
    ArrayList<String> VillageCodes1 = new ArrayList<>();
    /**
     * Wife counterparts of the husband positions, read by GetMandalsData1, GetVillageData1 and
     * submit.
     */
    int distCodePstn1 = 0, MandalCodePstn1 = 0, VillageCodePstn1 = 0;

    /**
     * The yes and no buttons control the visibility of the after-marriage name field and the
     * wNameChanged value sent on submit.
     */
    RadioGroup rg_name_change;
    RadioButton rb_yes, rb_no;
    TextView txt_divorcee;
    /**
     * Application number from the service; it stays empty until GenerateAppNum succeeds, then goes
     * into the payload and into the consnum extra.
     */
    String num = "";
    /**
     * Response object from GenerateAppNum; submit adds the form values to it and forwards it, so
     * the forwarded JSON also carries the response's own keys.
     */
    JSONObject obj;
    /**
     * Selected dates for the husband picker (pYear, pMonth, pDay) and the wife picker (the fields
     * ending in 1), with months 0-based as Calendar and DatePicker supply them; both start at the
     * date the screen opened.
     */
    private int pYear, pMonth, pDay, pYear1, pMonth1, pDay1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_reg_of_hindu_marriage);

        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // With nothing saved, lang is empty and every language switch falls to its default English
        // branch.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run after lang is read, since its switch depends on it, and before any widget or
        // task needs the alert texts.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the servicename extra of the launching intent; the serviceid extra
        // from the same intent is used by GenerateAppNum and forwarded on submit.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        dbCls = new DBMain(this);
        // Opened here, before the tasks are started at the end of onCreate, because their
        // doInBackground queries it.
        dbCls.openDB();

        txt_husband_details = (TextView) findViewById(R.id.txt_husband_details);
        txt_husband_address = (TextView) findViewById(R.id.txt_husband_address);
        txt_husband_relationship_details = (TextView) findViewById(R.id.txt_husband_relationship_details);
        txt_wife_details = (TextView) findViewById(R.id.txt_wife_details);
        txt_wife_address = (TextView) findViewById(R.id.txt_wife_address);
        txt_wife_relationship_details = (TextView) findViewById(R.id.txt_wife_relationship_details);
        txt_divorcee = (TextView) findViewById(R.id.txt_divorcee);

        ll_wife_relation_father = (LinearLayout) findViewById(R.id.ll_wife_relation_father);
        ll_wife_relation_guardian = (LinearLayout) findViewById(R.id.ll_wife_relation_guardian);

        spin_husband_district = (Spinner) findViewById(R.id.spin_husband_district);
        spin_husband_mandal = (Spinner) findViewById(R.id.spin_husband_mandal);
        spin_husband_village = (Spinner) findViewById(R.id.spin_husband_village);
        spin_wife_district = (Spinner) findViewById(R.id.spin_wife_district);
        spin_wife_mandal = (Spinner) findViewById(R.id.spin_wife_mandal);
        spin_wife_village = (Spinner) findViewById(R.id.spin_wife_village);
        spin_wife_relation = (Spinner) findViewById(R.id.spin_wife_relation);

        input_edt_app_num = (TextInputLayout) findViewById(R.id.input_edt_app_num);
        input_edt_husband_full_name = (TextInputLayout) findViewById(R.id.input_edt_husband_full_name);
        input_edt_husband_dob = (TextInputLayout) findViewById(R.id.input_edt_husband_dob);
        input_edt_husband_prof = (TextInputLayout) findViewById(R.id.input_edt_husband_prof);
        input_edt_husband_add = (TextInputLayout) findViewById(R.id.input_edt_husband_add);
        input_edt_husband_father_name = (TextInputLayout) findViewById(R.id.input_edt_husband_father_name);
        input_edt_husband_mother_name = (TextInputLayout) findViewById(R.id.input_edt_husband_mother_name);
        input_edt_wife_full_name_bef = (TextInputLayout) findViewById(R.id.input_edt_wife_full_name_bef);
        input_edt_wife_full_name_after = (TextInputLayout) findViewById(R.id.input_edt_wife_full_name_after);
        input_edt_wife_dob = (TextInputLayout) findViewById(R.id.input_edt_wife_dob);
        input_edt_wife_prof = (TextInputLayout) findViewById(R.id.input_edt_wife_prof);
        input_edt_wife_add = (TextInputLayout) findViewById(R.id.input_edt_wife_add);
        input_edt_wife_father_name = (TextInputLayout) findViewById(R.id.input_edt_wife_father_name);
        input_edt_wife_mother_name = (TextInputLayout) findViewById(R.id.input_edt_wife_mother_name);
        input_edt_wife_guardian_name = (TextInputLayout) findViewById(R.id.input_edt_wife_guardian_name);
        input_edt_wife_guardian_address = (TextInputLayout) findViewById(R.id.input_edt_wife_guardian_address);
        input_edt_wife_guardian_relation = (TextInputLayout) findViewById(R.id.input_edt_wife_guardian_relation);
        input_edt_app_mob_num = (TextInputLayout) findViewById(R.id.input_edt_app_mob_num);


        edt_husband_dob = (EditText) findViewById(R.id.edt_husband_dob);
        edt_wife_dob = (EditText) findViewById(R.id.edt_wife_dob);

        rg_name_change = (RadioGroup) findViewById(R.id.rg_name_change);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);


        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Address spinners stay disabled until a loader task fills them. The single-entry
        // placeholder adapters keep position 0 valid, so submit's code lookups return "0" before
        // any data arrives.
        spin_husband_district.setEnabled(false);
        spin_husband_mandal.setEnabled(false);
        spin_husband_village.setEnabled(false);

        // The code list gets "0" at the same index as the placeholder name; a loader task later
        // replaces both lists as a pair.
        districtNames.add("Select District");
        districtCodes.add("0");
        spin_husband_district.setAdapter(new ArrayAdapter(RegOfHinduMarriage.this, android.R.layout.simple_spinner_dropdown_item, districtNames));

        MandalNames.add("Select Mandal");
        MandalCodes.add("0");
        spin_husband_mandal.setAdapter(new ArrayAdapter(RegOfHinduMarriage.this, android.R.layout.simple_spinner_dropdown_item, MandalNames));

        VillageNames.add("Select Village");
        VillageCodes.add("0");
        spin_husband_village.setAdapter(new ArrayAdapter(RegOfHinduMarriage.this, android.R.layout.simple_spinner_dropdown_item, VillageNames));


        // Same placeholder setup for the wife's three address spinners and their lists.
        spin_wife_district.setEnabled(false);
        spin_wife_mandal.setEnabled(false);
        spin_wife_village.setEnabled(false);

        districtNames1.add("Select District");
        districtCodes1.add("0");
        spin_wife_district.setAdapter(new ArrayAdapter(RegOfHinduMarriage.this, android.R.layout.simple_spinner_dropdown_item, districtNames1));

        MandalNames1.add("Select Mandal");
        MandalCodes1.add("0");
        spin_wife_mandal.setAdapter(new ArrayAdapter(RegOfHinduMarriage.this, android.R.layout.simple_spinner_dropdown_item, MandalNames1));

        VillageNames1.add("Select Village");
        VillageCodes1.add("0");
        spin_wife_village.setAdapter(new ArrayAdapter(RegOfHinduMarriage.this, android.R.layout.simple_spinner_dropdown_item, VillageNames1));

        edt_husband_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // cal is fixed at this moment. Both pickers open on this date by default, and its time
        // becomes each picker's max date, so no date later than the moment the screen opened can
        // be chosen.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        edt_husband_dob.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB) // API 11
            @Override
            public void onClick(View v) {

                // The picker opens on the last chosen husband date. Picking a date stores it in
                // pYear, pMonth and pDay and rewrites the field through updateDisplay, so
                // reopening starts from that date.
                DatePickerDialog dialog = new DatePickerDialog(RegOfHinduMarriage.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        pYear = year;
                        pMonth = monthOfYear;
                        pDay = dayOfMonth;
                        updateDisplay();
                    }
                }, pYear, pMonth, pDay);
                Date dt1 = cal.getTime();
                // Max date is taken from the same cal each time; it does not move forward if the
                // screen stays open past midnight.
                dialog.getDatePicker().setMaxDate(dt1.getTime());
                // With setCancelable(false) the back key and touches outside don't close the
                // dialog; only its own buttons do.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        // The wife picker starts from the same date as the husband's but keeps its own fields, so
        // choosing one date never moves the other.
        pYear1 = cal.get(Calendar.YEAR);
        pMonth1 = cal.get(Calendar.MONTH);
        pDay1 = cal.get(Calendar.DAY_OF_MONTH);

        edt_wife_dob.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB) // API 11
            @Override
            public void onClick(View v) {

                // Same picker flow as the husband's, storing into pYear1, pMonth1, pDay1 and
                // writing through updateDisplay1.
                DatePickerDialog dialog = new DatePickerDialog(RegOfHinduMarriage.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        pYear1 = year;
                        pMonth1 = monthOfYear;
                        pDay1 = dayOfMonth;
                        updateDisplay1();
                    }
                }, pYear1, pMonth1, pDay1);

                Date dt1 = cal.getTime();

                dialog.getDatePicker().setMaxDate(dt1.getTime());
                dialog.setCancelable(false);
                dialog.show();

            }
        });


        // A husband district change resets the lower levels to their placeholders, and for a real
        // district it reloads the mandals; villages are reloaded only later, once a mandal is
        // picked.
        spin_husband_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before anything else because GetMandalsData reads districtCodes at this
                // position when it runs.
                distCodePstn = position;

                // Position 0 is the placeholder, so only a positive position names a real district
                // code in districtCodes.
                if (distCodePstn > 0) {

                    // Mandal and village are disabled and put back on their placeholder so a
                    // choice left from the previous district fails submit's position checks;
                    // GetMandalsData enables the mandal spinner again when it finishes.
                    spin_husband_mandal.setEnabled(false);
                    spin_husband_village.setEnabled(false);
                    spin_husband_mandal.setSelection(0);
                    spin_husband_village.setSelection(0);

                    // A mandal load starts only when the district list had rows.
                    if (districtCodes.size() > 1) {
                        new GetMandalsData().execute();
                    }
                } else if (distCodePstn == 0) {
                    spin_husband_mandal.setEnabled(false);
                    spin_husband_village.setEnabled(false);
                    spin_husband_mandal.setSelection(0);
                    spin_husband_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // A husband mandal change works like the district change one level down: a real mandal
        // resets the village and starts GetVillageData, which queries with both the district code
        // and the mandal code at the stored positions.
        spin_husband_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recorded first so that GetVillageData and submit read the mandal code at this
                // position.
                MandalCodePstn = position;

                if (MandalCodePstn > 0) {
                    spin_husband_village.setEnabled(false);
                    spin_husband_village.setSelection(0);

                    // Mirrors the district guard: with only the placeholder row loaded there is no
                    // mandal code to query.
                    if (MandalCodes.size() > 1) {
                        new GetVillageData().execute();
                    }
                } else if (MandalCodePstn == 0) {
                    spin_husband_village.setEnabled(false);
                    spin_husband_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The village position is recorded only while both upper levels hold real choices; for
        // selections made while the district or mandal is on its placeholder, VillageCodePstn
        // keeps its previous value.
        spin_husband_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (distCodePstn > 0 && MandalCodePstn > 0) {
                    VillageCodePstn = position;

                    int POS = VillageCodePstn;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The wife district uses the same reset and reload as the husband district, with the lists
        // and positions ending in 1 and GetMandalsData1.
        spin_wife_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                distCodePstn1 = position;

                if (distCodePstn1 > 0) {

                    spin_wife_mandal.setEnabled(false);
                    spin_wife_village.setEnabled(false);
                    spin_wife_mandal.setSelection(0);
                    spin_wife_village.setSelection(0);

                    // Same guard as the husband district: a mandal load starts only when the wife
                    // district list holds rows beyond the placeholder.
                    if (districtCodes1.size() > 1) {
                        new GetMandalsData1().execute();
                    }
                } else if (distCodePstn1 == 0) {
                    spin_wife_mandal.setEnabled(false);
                    spin_wife_village.setEnabled(false);
                    spin_wife_mandal.setSelection(0);
                    spin_wife_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The wife mandal works like the husband mandal, starting GetVillageData1 for a real
        // mandal.
        spin_wife_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MandalCodePstn1 = position;

                if (MandalCodePstn1 > 0) {
                    spin_wife_village.setEnabled(false);
                    spin_wife_village.setSelection(0);

                    if (MandalCodes1.size() > 1) {
                        new GetVillageData1().execute();
                    }
                } else if (MandalCodePstn1 == 0) {
                    spin_wife_village.setEnabled(false);
                    spin_wife_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The wife village records its position under the same condition as the husband village,
        // using distCodePstn1 and MandalCodePstn1.
        spin_wife_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (distCodePstn1 > 0 && MandalCodePstn1 > 0) {
                    VillageCodePstn1 = position;

                    int POS = VillageCodePstn1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hidden until the name-change question is answered yes; submit reads this field on every
        // click but validates it only when yes is checked.
        input_edt_wife_full_name_after.setVisibility(View.GONE);

        // Switching back to no hides the field but keeps its text, and submit still puts that text
        // into the payload as wifeNameAfter.
        rg_name_change.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_yes) {
                    input_edt_wife_full_name_after.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_no) {
                    input_edt_wife_full_name_after.setVisibility(View.GONE);
                }
            }
        });


        // Position 0 shows the father section and position 1 the guardian section; submit uses the
        // same two positions to decide which fields are required.
        spin_wife_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ll_wife_relation_father.setVisibility(View.VISIBLE);
                    ll_wife_relation_guardian.setVisibility(View.GONE);
                } else if (position == 1) {
                    ll_wife_relation_father.setVisibility(View.GONE);
                    ll_wife_relation_guardian.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Submit takes a snapshot of every input, resolves the spinner codes, validates in a fixed
        // order that stops at the first failure, then builds the payload and opens the next
        // screen.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every value is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                mobNum = input_edt_app_mob_num.getEditText().getText().toString().trim();

                husName = input_edt_husband_full_name.getEditText().getText().toString().trim();
                husDOB = input_edt_husband_dob.getEditText().getText().toString().trim();
                husProf = input_edt_husband_prof.getEditText().getText().toString().trim();
                husAdd = input_edt_husband_add.getEditText().getText().toString().trim();
                husFName = input_edt_husband_father_name.getEditText().getText().toString().trim();
                husMName = input_edt_husband_mother_name.getEditText().getText().toString().trim();
                wifeNameBef = input_edt_wife_full_name_bef.getEditText().getText().toString().trim();
                wifeNameAfter = input_edt_wife_full_name_after.getEditText().getText().toString().trim();
                wifeDOB = input_edt_wife_dob.getEditText().getText().toString().trim();
                wifeProf = input_edt_wife_prof.getEditText().getText().toString().trim();
                wifeAdd = input_edt_wife_add.getEditText().getText().toString().trim();
                wifeFName = input_edt_wife_father_name.getEditText().getText().toString().trim();
                wifeMName = input_edt_wife_mother_name.getEditText().getText().toString().trim();
                wifeGName = input_edt_wife_guardian_name.getEditText().getText().toString().trim();
                wifeGAdd = input_edt_wife_guardian_address.getEditText().getText().toString().trim();
                wifeGRel = input_edt_wife_guardian_relation.getEditText().getText().toString().trim();

                // With neither button checked, wNameChanged keeps whatever it held before, which
                // is empty on the first submit.
                if (rg_name_change.getCheckedRadioButtonId() == R.id.rb_yes) {
                    wNameChanged = "Yes";
                } else if (rg_name_change.getCheckedRadioButtonId() == R.id.rb_no) {
                    wNameChanged = "No";
                }

                // Codes are looked up at the stored positions before validation runs; with nothing
                // chosen the position is 0 and the code is the placeholder "0".
                dist = districtCodes.get(distCodePstn).trim();
                mand = MandalCodes.get(MandalCodePstn).trim();
                vill = VillageCodes.get(VillageCodePstn).trim();

                dist1 = districtCodes1.get(distCodePstn1).trim();
                mand1 = MandalCodes1.get(MandalCodePstn1).trim();
                vill1 = VillageCodes1.get(VillageCodePstn1).trim();


                // The mobile number is checked first; when utilsManager rejects it, submit returns
                // here without showing an alert of its own.
                if (!utilsManager.mobileNumberValidation(mobNum)) {
                    return;
                }
                // Each text field gets an empty check and then a minimum-length check, each with
                // its own message. The husband name needs 3 characters and every other
                // length-checked text needs 5: "Ram" passes the name check, while a profession of
                // "Farm", 4 characters, fails with alertValidHProf.
                if (husName.length() == 0) {
                    utilsManager.showAlertDialog("", alertHName, "", null, "", null, alertOk);
                    return;
                }
                if (husName.length() < 3) {
                    utilsManager.showAlertDialog("", alertValidHName, "", null, "", null, alertOk);
                    return;
                }
                // Dates get only an empty check, with no length or format test.
                if (husDOB.length() == 0) {
                    utilsManager.showAlertDialog("", alertHDOB, "", null, "", null, alertOk);
                    return;
                }
                if (husProf.length() == 0) {
                    utilsManager.showAlertDialog("", alertHProf, "", null, "", null, alertOk);
                    return;
                }
                if (husProf.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidHProf, "", null, "", null, alertOk);
                    return;
                }
                // Address spinners are checked by their current on-screen position rather than the
                // stored positions, and the same alertDist, alertMand and alertVill texts serve
                // both husband and wife.
                if (spin_husband_district.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    return;
                }
                if (spin_husband_mandal.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                    return;
                }
                if (spin_husband_village.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertVill, "", null, "", null, alertOk);
                    return;
                }
                if (husAdd.length() == 0) {
                    utilsManager.showAlertDialog("", alertHAdd, "", null, "", null, alertOk);
                    return;
                }
                if (husAdd.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidHAdd, "", null, "", null, alertOk);
                    return;
                }
                if (husFName.length() == 0) {
                    utilsManager.showAlertDialog("", alertHFatName, "", null, "", null, alertOk);
                    return;
                }
                if (husFName.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidHFatName, "", null, "", null, alertOk);
                    return;
                }
                if (husMName.length() == 0) {
                    utilsManager.showAlertDialog("", alertHMotName, "", null, "", null, alertOk);
                    return;
                }
                if (husMName.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidHMotName, "", null, "", null, alertOk);
                    return;
                }
                if (wifeNameBef.length() == 0) {
                    utilsManager.showAlertDialog("", alertWNameBef, "", null, "", null, alertOk);
                    return;
                }
                if (wifeNameBef.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidWNameBef, "", null, "", null, alertOk);
                    return;
                }
                // name after marriage is only asked for when the name changed
                if (rg_name_change.getCheckedRadioButtonId() == R.id.rb_yes) {
                    if (wifeNameAfter.length() == 0) {
                        utilsManager.showAlertDialog("", alertWNameAft, "", null, "", null, alertOk);
                        return;
                    }
                    if (wifeNameAfter.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidWNameAft, "", null, "", null, alertOk);
                        return;
                    }
                }
                if (wifeDOB.length() == 0) {
                    utilsManager.showAlertDialog("", alertWDOB, "", null, "", null, alertOk);
                    return;
                }
                if (wifeProf.length() == 0) {
                    utilsManager.showAlertDialog("", alertWProf, "", null, "", null, alertOk);
                    return;
                }
                if (wifeProf.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidWProf, "", null, "", null, alertOk);
                    return;
                }
                if (spin_wife_district.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    return;
                }
                if (spin_wife_mandal.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                    return;
                }
                if (spin_wife_village.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertVill, "", null, "", null, alertOk);
                    return;
                }
                if (wifeAdd.length() == 0) {
                    utilsManager.showAlertDialog("", alertWAdd, "", null, "", null, alertOk);
                    return;
                }
                if (wifeAdd.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidWAdd, "", null, "", null, alertOk);
                    return;
                }
                // The relation choice decides whether the father name or the three guardian fields
                // are required; the other section's fields are not checked but are still sent in
                // the payload.
                if (spin_wife_relation.getSelectedItemPosition() == 0) {
                    if (wifeFName.length() == 0) {
                        utilsManager.showAlertDialog("", alertWFatName, "", null, "", null, alertOk);
                        return;
                    }
                    if (wifeFName.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidWFatName, "", null, "", null, alertOk);
                        return;
                    }
                    // wifeRel tells the next screen which of the two sections applies.
                    wifeRel = "WifeFather";
                } else if (spin_wife_relation.getSelectedItemPosition() == 1) {
                    if (wifeGName.length() == 0) {
                        utilsManager.showAlertDialog("", alertWGaurName, "", null, "", null, alertOk);
                        return;
                    }
                    if (wifeGName.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidWGaurName, "", null, "", null, alertOk);
                        return;
                    }
                    if (wifeGAdd.length() == 0) {
                        utilsManager.showAlertDialog("", alertGaurAdd, "", null, "", null, alertOk);
                        return;
                    }
                    if (wifeGAdd.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidGaurAdd, "", null, "", null, alertOk);
                        return;
                    }
                    if (wifeGRel.length() == 0) {
                        utilsManager.showAlertDialog("", alertGaurRel, "", null, "", null, alertOk);
                        return;
                    }
                    if (wifeGRel.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidGaurRel, "", null, "", null, alertOk);
                        return;
                    }
                    wifeRel = "WifeGuardian";
                } else {
                    wifeRel = "WifeFather";
                }
                // The mother's name is required whichever relation is chosen.
                if (wifeMName.length() == 0) {
                    utilsManager.showAlertDialog("", alertWMotName, "", null, "", null, alertOk);
                    return;
                }
                if (wifeMName.length() < 5) {
                    utilsManager.showAlertDialog("", alertValidWMotName, "", null, "", null, alertOk);
                    return;
                }
                // Values are added to the service response held in obj, so the forwarded object
                // has both the response keys and these form keys; put overwrites a key of the same
                // name.
                try {
                    obj.put("IxnobexAppliNo", num);
                    obj.put("Hdist", dist);
                    obj.put("Hmand", mand);
                    obj.put("Hvill", vill);
                    obj.put("Wdist1", dist1);
                    obj.put("Wmand1", mand1);
                    obj.put("Wvill1", vill1);
                    obj.put("wifeRel", wifeRel);
                    obj.put("husName", husName);
                    obj.put("husDOB", husDOB);
                    obj.put("husProf", husProf);
                    obj.put("husAdd", husAdd);
                    obj.put("husFName", husFName);
                    obj.put("husMName", husMName);
                    obj.put("wifeNameBef", wifeNameBef);
                    obj.put("wifeNameAfter", wifeNameAfter);
                    obj.put("wifeDOB", wifeDOB);
                    obj.put("wifeProf", wifeProf);
                    obj.put("wifeAdd", wifeAdd);
                    obj.put("wifeFName", wifeFName);
                    obj.put("wifeMName", wifeMName);
                    obj.put("wifeGName", wifeGName);
                    obj.put("wifeGAdd", wifeGAdd);
                    obj.put("wifeGRel", wifeGRel);
                    obj.put("mobNum", mobNum);
                    obj.put("wNameChanged", wNameChanged);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // serviceid and servicename from this screen's own intent are passed on, together
                // with the application number as consnum and the payload as a JSON string.
                Intent imgUploadIntent = new Intent(RegOfHinduMarriage.this, RegOfHinduMarriageCont.class);

                imgUploadIntent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                imgUploadIntent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                imgUploadIntent.putExtra("consnum", num);
                imgUploadIntent.putExtra("obj", obj.toString());
                startActivity(imgUploadIntent);
            }
        });

        // Labels are applied after all views are found; the number request is started last, once
        // every widget and listener is in place.
        LoadLabels();
        // This request is what eventually loads the districts, through its onPostExecute; without
        // a successful response the address spinners stay disabled.
        new GenerateAppNum().execute();

    }


    /**
     * Writes the husband date as dd/MM/yyyy: day and month are padded to two digits and the month
     * is shifted from 0-based. For example pDay 5, pMonth 2, pYear 1990 gives "05/03/1990", while
     * pMonth 9 becomes "10" with no padding.
     */
    private void updateDisplay() {
        String zero1 = "", zero2 = "";
        if (pDay < 10) {
            zero1 = "0";
        }
        if ((pMonth + 1) < 10) {
            zero2 = "0";
        }

        edt_husband_dob.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(zero1).append(pDay).append("/")
                        .append(zero2).append((pMonth + 1)).append("/")
                        .append(pYear));
    }

    /**
     * Same formatting for the wife's date, from pDay1, pMonth1 and pYear1; pDay1 12 and pMonth1 0
     * give "12/01/" followed by the year.
     */
    private void updateDisplay1() {
        String zero1 = "", zero2 = "";
        if (pDay1 < 10) {
            zero1 = "0";
        }
        if ((pMonth1 + 1) < 10) {
            zero2 = "0";
        }

        edt_wife_dob.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(zero1).append(pDay1).append("/")
                        .append(zero2).append((pMonth1 + 1)).append("/")
                        .append(pYear1));
    }

    /**
     * Shows a message with a single button that closes this activity. GenerateAppNum uses it on
     * each of its failure paths, so the user leaves the form instead of filling it without an
     * application number.
     */
    public void finishActivity(String msg, String positive) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(msg);
        // Not cancelable, so the button is the only way to dismiss the dialog, and pressing it
        // always finishes the activity.
        builder1.setCancelable(false);

        builder1.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }


    /**
     * Fills the alert fields from string resources for the saved language. The first case label
     * selects the Tel or _telugu resources, the second the Hin or _hindi ones, and any other
     * value, empty included, the English ones. All three branches assign the same set of fields,
     * so a new alert has to be added to each of them.
     */
    public void LoadAlerts() {

        switch (lang) {
            case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);

                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVill = getString(R.string.war_vill_telugu);

                alertHName = getString(R.string.alertHNameTel);
                alertValidHName = getString(R.string.alertValidHNameTel);
                alertHDOB = getString(R.string.alertHDOBTel);
                alertHProf = getString(R.string.alertHProfTel);
                alertValidHProf = getString(R.string.alertValidHProfTel);
                alertHAdd = getString(R.string.alertHAddTel);
                alertValidHAdd = getString(R.string.alertValidHAddTel);
                alertHFatName = getString(R.string.alertHFatNameTel);
                alertValidHFatName = getString(R.string.alertValidHFatNameTel);
                alertHMotName = getString(R.string.alertHMotNameTel);
                alertValidHMotName = getString(R.string.alertValidHMotNameTel);
                alertWNameBef = getString(R.string.alertWNameBefTel);
                alertValidWNameBef = getString(R.string.alertValidWNameBefTel);
                alertWNameAft = getString(R.string.alertWNameAftTel);
                alertValidWNameAft = getString(R.string.alertValidWNameAftTel);
                alertWDOB = getString(R.string.alertWDOBTel);
                alertWProf = getString(R.string.alertWProfTel);
                alertValidWProf = getString(R.string.alertValidWProfTel);
                alertWAdd = getString(R.string.alertWAddTel);
                alertValidWAdd = getString(R.string.alertValidWAddTel);
                alertWFatName = getString(R.string.alertWFatNameTel);
                alertValidWFatName = getString(R.string.alertValidWFatNameTel);
                alertWGaurName = getString(R.string.alertWGaurNameTel);
                alertValidWGaurName = getString(R.string.alertValidWGaurNameTel);
                alertGaurAdd = getString(R.string.alertGaurAddTel);
                alertValidGaurAdd = getString(R.string.alertValidGaurAddTel);
                alertGaurRel = getString(R.string.alertGaurRelTel);
                alertValidGaurRel = getString(R.string.alertValidGaurRelTel);
                alertWMotName = getString(R.string.alertWMotNameTel);
                alertValidWMotName = getString(R.string.alertValidWMotNameTel);
                break;

            case "\u0939\u093F\u0902\u0926\u0940":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);

                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVill = getString(R.string.war_vill_hindi);

                alertHName = getString(R.string.alertHNameHin);
                alertValidHName = getString(R.string.alertValidHNameHin);
                alertHDOB = getString(R.string.alertHDOBHin);
                alertHProf = getString(R.string.alertHProfHin);
                alertValidHProf = getString(R.string.alertValidHProfHin);
                alertHAdd = getString(R.string.alertHAddHin);
                alertValidHAdd = getString(R.string.alertValidHAddHin);
                alertHFatName = getString(R.string.alertHFatNameHin);
                alertValidHFatName = getString(R.string.alertValidHFatNameHin);
                alertHMotName = getString(R.string.alertHMotNameHin);
                alertValidHMotName = getString(R.string.alertValidHMotNameHin);
                alertWNameBef = getString(R.string.alertWNameBefHin);
                alertValidWNameBef = getString(R.string.alertValidWNameBefHin);
                alertWNameAft = getString(R.string.alertWNameAftHin);
                alertValidWNameAft = getString(R.string.alertValidWNameAftHin);
                alertWDOB = getString(R.string.alertWDOBHin);
                alertWProf = getString(R.string.alertWProfHin);
                alertValidWProf = getString(R.string.alertValidWProfHin);
                alertWAdd = getString(R.string.alertWAddHin);
                alertValidWAdd = getString(R.string.alertValidWAddHin);
                alertWFatName = getString(R.string.alertWFatNameHin);
                alertValidWFatName = getString(R.string.alertValidWFatNameHin);
                alertWGaurName = getString(R.string.alertWGaurNameHin);
                alertValidWGaurName = getString(R.string.alertValidWGaurNameHin);
                alertGaurAdd = getString(R.string.alertGaurAddHin);
                alertValidGaurAdd = getString(R.string.alertValidGaurAddHin);
                alertGaurRel = getString(R.string.alertGaurRelHin);
                alertValidGaurRel = getString(R.string.alertValidGaurRelHin);
                alertWMotName = getString(R.string.alertWMotNameHin);
                alertValidWMotName = getString(R.string.alertValidWMotNameHin);
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);

                alertMand = getString(R.string.war_man_english);
                alertDist = getString(R.string.war_dist_english);
                alertVill = getString(R.string.war_vill_english);

                alertHName = getString(R.string.alertHNameEng);
                alertValidHName = getString(R.string.alertValidHNameEng);
                alertHDOB = getString(R.string.alertHDOBEng);
                alertHProf = getString(R.string.alertHProfEng);
                alertValidHProf = getString(R.string.alertValidHProfEng);
                alertHAdd = getString(R.string.alertHAddEng);
                alertValidHAdd = getString(R.string.alertValidHAddEng);
                alertHFatName = getString(R.string.alertHFatNameEng);
                alertValidHFatName = getString(R.string.alertValidHFatNameEng);
                alertHMotName = getString(R.string.alertHMotNameEng);
                alertValidHMotName = getString(R.string.alertValidHMotNameEng);
                alertWNameBef = getString(R.string.alertWNameBefEng);
                alertValidWNameBef = getString(R.string.alertValidWNameBefEng);
                alertWNameAft = getString(R.string.alertWNameAftEng);
                alertValidWNameAft = getString(R.string.alertValidWNameAftEng);
                alertWDOB = getString(R.string.alertWDOBEng);
                alertWProf = getString(R.string.alertWProfEng);
                alertValidWProf = getString(R.string.alertValidWProfEng);
                alertWAdd = getString(R.string.alertWAddEng);
                alertValidWAdd = getString(R.string.alertValidWAddEng);
                alertWFatName = getString(R.string.alertWFatNameEng);
                alertValidWFatName = getString(R.string.alertValidWFatNameEng);
                alertWGaurName = getString(R.string.alertWGaurNameEng);
                alertValidWGaurName = getString(R.string.alertValidWGaurNameEng);
                alertGaurAdd = getString(R.string.alertGaurAddEng);
                alertValidGaurAdd = getString(R.string.alertValidGaurAddEng);
                alertGaurRel = getString(R.string.alertGaurRelEng);
                alertValidGaurRel = getString(R.string.alertValidGaurRelEng);
                alertWMotName = getString(R.string.alertWMotNameEng);
                alertValidWMotName = getString(R.string.alertValidWMotNameEng);
                break;

        }
    }


    /**
     * Sets section titles, input hints and the submit text for the first two case labels, each
     * with its matching relation adapter. The default branch only installs the English relation
     * adapter, so the texts stay as the layout defines them.
     */
    public void LoadLabels() {

        switch (lang) {
            case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":

                txt_husband_details.setText(getString(R.string.husband_details_telugu));
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_telugu));
                input_edt_husband_full_name.setHint(getString(R.string.fullname_telugu));
                input_edt_husband_dob.setHint(getString(R.string.ent_dob_telugu));
                input_edt_husband_prof.setHint(getString(R.string.rank_profession_telugu));
                txt_husband_address.setText(getString(R.string.perminent_place_residence_telugu));
                input_edt_husband_add.setHint(getString(R.string.complete_address_telugu));
                txt_husband_relationship_details.setText(getString(R.string.relationship_details_telugu));
                input_edt_husband_father_name.setHint(getString(R.string.father_fullname_telugu));
                input_edt_husband_mother_name.setHint(getString(R.string.mother_fullname_telugu));
                txt_wife_details.setText(getString(R.string.wife_details_telugu));
                txt_divorcee.setText(getString(R.string.after_marriage_telugu));
                input_edt_wife_full_name_bef.setHint(getString(R.string.before_marriage_telugu));
                input_edt_wife_full_name_after.setHint(getString(R.string.aftermarriage_telugu));
                input_edt_wife_dob.setHint(getString(R.string.ent_dob_telugu));
                input_edt_wife_prof.setHint(getString(R.string.rank_profession_telugu));
                txt_wife_address.setText(getString(R.string.perminent_place_residence_telugu));
                input_edt_wife_add.setHint(getString(R.string.complete_address_telugu));
                txt_wife_relationship_details.setText(getString(R.string.relationship_details_telugu));
                input_edt_wife_father_name.setHint(getString(R.string.father_fullname_telugu));
                input_edt_wife_guardian_name.setHint(getString(R.string.gurdian_fullname_telugu));
                input_edt_wife_guardian_address.setHint(getString(R.string.gurdian_address_telugu));
                input_edt_wife_guardian_relation.setHint(getString(R.string.gurdian_relationship_telugu));
                input_edt_wife_mother_name.setHint(getString(R.string.mother_fullname_telugu));
                btn_submit.setText(getString(R.string.cdma_submit_telugu));

                // The relation spinner has no adapter until this method runs, which is why
                // LoadLabels must be called during onCreate.
                spin_wife_relation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relArrayTelugu));
                break;

            case "\u0939\u093F\u0902\u0926\u0940":

                txt_husband_details.setText(getString(R.string.husband_details_hindi));
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_hindi));
                input_edt_husband_full_name.setHint(getString(R.string.fullname_hindi));
                input_edt_husband_dob.setHint(getString(R.string.ent_dob_hindi));
                input_edt_husband_prof.setHint(getString(R.string.rank_profession_hindi));
                txt_husband_address.setText(getString(R.string.perminent_place_residence_hindi));
                input_edt_husband_add.setHint(getString(R.string.complete_address_hindi));
                txt_husband_relationship_details.setText(getString(R.string.relationship_details_hindi));
                input_edt_husband_father_name.setHint(getString(R.string.father_fullname_hindi));
                input_edt_husband_mother_name.setHint(getString(R.string.mother_fullname_hindi));
                txt_wife_details.setText(getString(R.string.wife_details_hindi));
                input_edt_wife_full_name_bef.setHint(getString(R.string.before_marriage_hindi));
                input_edt_wife_full_name_after.setHint(getString(R.string.aftermarriage_hindi));
                input_edt_wife_dob.setHint(getString(R.string.ent_dob_hindi));
                input_edt_wife_prof.setHint(getString(R.string.rank_profession_hindi));
                txt_wife_address.setText(getString(R.string.perminent_place_residence_hindi));
                input_edt_wife_add.setHint(getString(R.string.complete_address_hindi));
                txt_wife_relationship_details.setText(getString(R.string.relationship_details_hindi));
                input_edt_wife_father_name.setHint(getString(R.string.father_fullname_hindi));
                input_edt_wife_guardian_name.setHint(getString(R.string.gurdian_fullname_hindi));
                input_edt_wife_guardian_address.setHint(getString(R.string.gurdian_address_hindi));
                input_edt_wife_guardian_relation.setHint(getString(R.string.gurdian_relationship_hindi));
                input_edt_wife_mother_name.setHint(getString(R.string.mother_fullname_hindi));
                btn_submit.setText(getString(R.string.cdma_submit_hindi));

                spin_wife_relation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relArrayHindi));
                break;

            default:

                // All three relation arrays share one order, so positions 0 and 1 keep the same
                // meaning in every language.
                spin_wife_relation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relArrayEnglish));
                break;
        }
    }

    // get district data
    class GetDistrictData extends AsyncTask<String, String, String> {
        /**
         * Loads the husband districts. It is started only from GenerateAppNum's success path and
         * opens no dialog itself, but each path of its onPostExecute removes the progress dialog.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. It builds fresh name and code lists, puts the placeholder at
         * index 0, then appends one entry per cursor row, with column 0 as the code and column 1
         * as the name. For example, rows ("05", "A") and ("07", "B") give names [placeholder, A,
         * B] and codes ["0", "05", "07"].
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // The lists are replaced with new ones rather than cleared; the adapter built in
                // onPostExecute takes an array copy, so it doesn't depend on these list objects
                // afterwards.
                districtNames = new ArrayList<>();
                districtCodes = new ArrayList<>();

                districtCodes.add("0");

                // The second case label and the default both use the English district query and
                // placeholder; only the first case label uses LoadDistrictsTel with a translated
                // placeholder.
                switch (lang) {
                    case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;

                    case "\u0939\u093F\u0902\u0926\u0940":
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;

                    default:
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                }

                // moveToFirst returns false for an empty result, so no rows are added and the
                // lists hold only the placeholder.
                if (cur != null && cur.moveToFirst()) {

                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                        districtNames.add(name);
                        districtCodes.add(code);

                    } while (cur.moveToNext());
                }
                // The cursor is closed here, after all of its rows have been read into the lists.
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                // Failures are only logged, and onPostExecute still runs with whatever the lists
                // hold at that point.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            // On the main thread a null cursor shows alertNoRecords, and any other outcome builds
            // the adapter and enables the spinner. An exception while doing so shows alertUnable,
            // and each path removes the progress dialog.
            try {
                if (cur != null) {
                    // An empty query still counts as success here, leaving an enabled spinner that
                    // shows only the placeholder.
                    String[] DisrictNames = districtNames.toArray(new String[districtNames
                            .size()]);
                    ArrayAdapter DistrictName = new ArrayAdapter<>(RegOfHinduMarriage.this,
                            android.R.layout.simple_spinner_dropdown_item, DisrictNames);
                    spin_husband_district.setAdapter(DistrictName);
                    DistrictName.notifyDataSetChanged();
                    spin_husband_district.setEnabled(true);
                    utilsManager.removeProgressDialog();

                } else {

                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "",
                            null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);
            }
        }
    }


    // get district data
    class GetDistrictData1 extends AsyncTask<String, String, String> {
        /**
         * Wife counterpart of GetDistrictData, started right after it from GenerateAppNum; it
         * fills districtNames1 and districtCodes1 and assigns the same shared cur field.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the two lists the same way, placeholder code "0" first and then one code and
            // name per row.
            try {
                districtNames1 = new ArrayList<>();
                districtCodes1 = new ArrayList<>();

                districtCodes1.add("0");

                switch (lang) {
                    case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames1.add("జిల్లా ఎంచుకోండి");
                        break;

                    case "\u0939\u093F\u0902\u0926\u0940":
                        cur = dbCls.LoadDistrictsEng();
                        districtNames1.add("Select District");
                        break;

                    default:
                        cur = dbCls.LoadDistrictsEng();
                        districtNames1.add("Select District");
                        break;
                }

                if (cur != null && cur.moveToFirst()) {

                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                        districtNames1.add(name);
                        districtCodes1.add(code);

                    } while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            // Fills and enables spin_wife_district, or shows the no-records or unable alert,
            // removing the progress dialog in each case.
            try {
                if (cur != null) {
                    String[] DisrictNames = districtNames1.toArray(new String[districtNames1
                            .size()]);
                    ArrayAdapter DistrictName = new ArrayAdapter<>(RegOfHinduMarriage.this,
                            android.R.layout.simple_spinner_dropdown_item, DisrictNames);
                    spin_wife_district.setAdapter(DistrictName);
                    DistrictName.notifyDataSetChanged();
                    spin_wife_district.setEnabled(true);
                    utilsManager.removeProgressDialog();

                } else {

                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "",
                            null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);
            }
        }
    }


    // get Mandal data
    class GetMandalsData extends AsyncTask<String, String, String> {
        /**
         * Unlike the district tasks, this one opens its own progress dialog, which onPostExecute
         * closes on each path.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            // The district code is read from districtCodes at distCodePstn when the task runs, so
            // the mandals match the district selected at that moment.
            try {
                MandalNames = new ArrayList<>();
                MandalCodes = new ArrayList<>();

                MandalCodes.add("0");

                // The query takes the trimmed district code; the first case label uses the
                // translated query and placeholder, the other two the English ones.
                switch (lang) {
                    case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":
                        MandalNames.add("మండలం ఎంచుకోండి");
                        cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).trim());
                        break;

                    case "\u0939\u093F\u0902\u0926\u0940":
                        MandalNames.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
                        break;

                    default:
                        MandalNames.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
                        break;
                }

                // Rows are appended after the placeholder, column 0 as the mandal code and column
                // 1 as its name, keeping both lists aligned by index.
                if (cur != null && cur.moveToFirst()) {

                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                        MandalNames.add(name);
                        MandalCodes.add(code);

                    } while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            // Replaces the mandal adapter and enables the spinner; the village spinner stays
            // disabled until the mandal listener starts GetVillageData.
            try {
                if (cur != null) {
                    String[] MandalName = MandalNames.toArray(new String[MandalNames
                            .size()]);
                    ArrayAdapter adapter = new ArrayAdapter<>(RegOfHinduMarriage.this,
                            android.R.layout.simple_spinner_dropdown_item, MandalName);
                    spin_husband_mandal.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spin_husband_mandal.setEnabled(true);
                    utilsManager.removeProgressDialog();

                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "",
                            null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();

                utilsManager.removeProgressDialog();

                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);
            }
        }
    }

    // get Mandal data
    class GetMandalsData1 extends AsyncTask<String, String, String> {
        /**
         * Wife counterpart of GetMandalsData: it reads districtCodes1 at distCodePstn1, fills
         * MandalNames1 and MandalCodes1, and updates spin_wife_mandal.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            // Same list building as the husband mandals, with the placeholder code "0" at index 0.
            try {
                MandalNames1 = new ArrayList<>();
                MandalCodes1 = new ArrayList<>();

                MandalCodes1.add("0");

                switch (lang) {
                    case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":
                        MandalNames1.add("మండలం ఎంచుకోండి");
                        cur = dbCls.LoadMandalsTel(districtCodes1.get(distCodePstn1).trim());
                        break;

                    case "\u0939\u093F\u0902\u0926\u0940":
                        MandalNames1.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes1.get(distCodePstn1).trim());
                        break;

                    default:
                        MandalNames1.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes1.get(distCodePstn1).trim());
                        break;
                }

                if (cur != null && cur.moveToFirst()) {

                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                        MandalNames1.add(name);
                        MandalCodes1.add(code);

                    } while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            // Installs the wife mandal adapter and enables it, or shows an alert, closing the
            // progress dialog either way.
            try {
                if (cur != null) {
                    String[] MandalName = MandalNames1.toArray(new String[MandalNames1
                            .size()]);
                    ArrayAdapter adapter = new ArrayAdapter<>(RegOfHinduMarriage.this,
                            android.R.layout.simple_spinner_dropdown_item, MandalName);
                    spin_wife_mandal.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spin_wife_mandal.setEnabled(true);
                    utilsManager.removeProgressDialog();

                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "",
                            null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();

                utilsManager.removeProgressDialog();

                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);
            }
        }
    }


    // get Village data
    class GetVillageData extends AsyncTask<String, String, String> {
        /**
         * Opens a progress dialog, then loads the husband villages for the district and mandal at
         * the stored positions.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            // With district position 2 and mandal position 1, the query gets districtCodes.get(2)
            // and MandalCodes.get(1); index 0 of each list is the placeholder and is never
            // queried, because the listeners start this task only for positive positions.
            try {
                VillageNames = new ArrayList<>();
                VillageCodes = new ArrayList<>();

                VillageCodes.add("0");

                switch (lang) {
                    case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":
                        VillageNames.add("గ్రామం ఎంచుకోండి");
                        cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;

                    case "\u0939\u093F\u0902\u0926\u0940":
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;

                    default:
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;
                }

                // Each row gives a village code from column 0 and a name from column 1, appended
                // after the placeholder.
                if (cur != null && cur.moveToFirst()) {

                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                        VillageNames.add(name);
                        VillageCodes.add(code);

                    } while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            // Replaces the village adapter and enables the spinner; from then on its listener
            // records the chosen village position.
            try {
                if (cur != null) {
                    String[] VillageName = VillageNames.toArray(new String[VillageNames
                            .size()]);
                    ArrayAdapter adapter = new ArrayAdapter<>(RegOfHinduMarriage.this,
                            android.R.layout.simple_spinner_dropdown_item, VillageName);
                    spin_husband_village.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spin_husband_village.setEnabled(true);
                    utilsManager.removeProgressDialog();

                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "",
                            null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();

                utilsManager.removeProgressDialog();

                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);
            }
        }
    }

    // get Village data
    class GetVillageData1 extends AsyncTask<String, String, String> {
        /**
         * Wife counterpart of GetVillageData, using the district and mandal codes at distCodePstn1
         * and MandalCodePstn1.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds VillageNames1 and VillageCodes1 with the placeholder code "0" first, so
            // position 0 resolves to "0" on submit.
            try {
                VillageNames1 = new ArrayList<>();
                VillageCodes1 = new ArrayList<>();

                VillageCodes1.add("0");

                switch (lang) {
                    case "\u0C24\u0C46\u0C32\u0C41\u0C17\u0C41":
                        VillageNames1.add("గ్రామం ఎంచుకోండి");
                        cur = dbCls.LoadVillagesTel(districtCodes1.get(distCodePstn1).trim(), MandalCodes1.get(MandalCodePstn1).trim());
                        break;

                    case "\u0939\u093F\u0902\u0926\u0940":
                        VillageNames1.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes1.get(distCodePstn1).trim(), MandalCodes1.get(MandalCodePstn1).trim());
                        break;

                    default:
                        VillageNames1.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes1.get(distCodePstn1).trim(), MandalCodes1.get(MandalCodePstn1).trim());
                        break;
                }

                if (cur != null && cur.moveToFirst()) {

                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                        VillageNames1.add(name);
                        VillageCodes1.add(code);

                    } while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            // Installs and enables the wife village adapter, or shows the no-records or unable
            // alert; the progress dialog is removed in each case.
            try {
                if (cur != null) {
                    String[] VillageName = VillageNames1.toArray(new String[VillageNames1
                            .size()]);
                    ArrayAdapter adapter = new ArrayAdapter<>(RegOfHinduMarriage.this,
                            android.R.layout.simple_spinner_dropdown_item, VillageName);
                    spin_wife_village.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spin_wife_village.setEnabled(true);
                    utilsManager.removeProgressDialog();

                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "",
                            null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();

                utilsManager.removeProgressDialog();

                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);
            }
        }
    }


    // Generate Application Number

    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        /**
         * Requests an application number and opens the progress dialog that the district tasks
         * remove on success.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Posts the stored user id, this screen's serviceid extra and the language id as form
            // pairs, with the consumer number and slab type sent empty. The parsed JSON response
            // is returned, or null when an exception is thrown here.
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

                JSONParser jsonParser = new JSONParser();

                return jsonParser.makeHttpRequest("https://billpay-service.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The parameter obj shadows the field of the same name; the response is copied into the
         * field only on the success path.
         */
        @Override
        public void onPostExecute(JSONObject obj) {
            if (obj != null) {
                try {
                    // A status of "000" is the success case: the requestid becomes the visible
                    // application number, num and the field obj. Any other status closes the
                    // screen with the service's own message.
                    if (obj.getString("status").trim().equalsIgnoreCase("000")) {

                        input_edt_app_num.getEditText().setText(obj.get("requestid").toString());
                        RegOfHinduMarriage.this.obj = obj;
                        num = obj.getString("requestid").trim();

                        // District lists are loaded only after an application number is issued, so
                        // the address cascade can't start before num is set. Neither district task
                        // opens its own progress dialog. The dialog opened in
                        // GenerateAppNum.onPreExecute is dismissed by whichever district task
                        // finishes first.
                        new GetDistrictData().execute();
                        new GetDistrictData1().execute();

                    } else {
                        finishActivity(obj.getString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    // A missing status, requestid or message key throws here, and the screen
                    // closes with alertUnable.
                    e.printStackTrace();

                    finishActivity(alertUnable, alertOk);
                }

            } else {
                // A null response from doInBackground also closes the screen, so the form is never
                // used without a number.
                finishActivity(alertUnable, alertOk);
            }
        }
    }


}
