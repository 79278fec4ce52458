/*
 * Collects an incentive-sanction application on one screen and hands it to a certificate screen as
 * a JSON string. On start it loads localized alert text and labels, then fetches master lookup
 * lists and a request number from a web service. Once the request-number response reports status
 * "000", it becomes the JSON object that submission fills, and it also starts the district lookup.
 * Two parallel district, mandal and village cascades read from a local database: one for the
 * enterprise location and one for the communication address. Each keeps its name list and code
 * list index-aligned, with a prompt at position 0. Submission checks fields in form order, stops
 * at the first failure with an alert, maps each chosen label back to its id, and starts the next
 * screen.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSupportBar and the other unqualified helpers called in onCreate come from the base activity.
 * All form state lives in fields of this activity, shared by the listeners and the AsyncTask inner
 * classes below, which all run their result handling on the UI thread.
 */
public class SanctionOfIncentives extends MyBaseAppCompactActivity {
    /**
     * txt_noe_value holds the enterprise-size label that the machinery-investment watcher
     * computes, and submission maps that label to an id. filename_txt and filename1_txt show the
     * paths of the picked PDFs, and submission also reads them to decide whether each file was
     * chosen.
     */
    TextView serv_title, txt_inc_cat, txt_ent_details, txt_loc_ent, txt_add_comm, txt_serv_details, txt_noe, txt_app_details,
            txt_noe_value, note_txt, app_form_txt, filename_txt, dept_app_form_txt, filename1_txt;
    LinearLayout ll_add_comm;
    Spinner spin_ind_policy, spin_inc_applied, spin_district, spin_mandal, spin_village, spin_add_comm_state, spin_add_comm_district, spin_add_comm_mandal,
            spin_add_comm_village, spin_sector, spin_category, spin_capacity, spin_social_status, spin_coe, spin_type_enterprise;
    TextInputLayout input_edt_name_ent, input_edt_name_prop, input_edt_plot_num, input_edt_locality, input_edt_pincode, input_edt_pancard_ent,
            input_edt_add_comm_door_no, input_edt_add_comm_locality, input_edt_add_comm_pincode, input_edt_add_comm_mob, input_edt_add_comm_address,
            input_edt_add_comm_email, input_edt_add_comm_ph_no, input_edt_add_comm_fax, input_edt_capacity, input_dt_date_commencement,
            input_edt_investment_land, input_edt_investment_building, input_edt_investment_machinery, input_edt_no_of_employees, input_edt_iem_or_em,
            input_edt_app_number, input_edt_applicant_name, input_edt_f_h_name, input_edt_sector, input_edt_other_capacity, input_edt_other_coe;
    /**
     * Only edt_investment_machinery and edt_date_commencement are looked up in onCreate, because
     * they need listeners attached. Submission reads every input through its TextInputLayout
     * wrapper's getEditText() instead.
     */
    EditText edt_name_ent, edt_name_prop, edt_plot_num, edt_locality, edt_pincode, edt_pancard_ent, edt_add_comm_door_no, edt_add_comm_locality,
            edt_add_comm_pincode, edt_add_comm_mob, edt_add_comm_address, edt_add_comm_email, edt_add_comm_ph_no, edt_add_comm_fax, edt_capacity,
            edt_date_commencement, edt_investment_land, edt_investment_building, edt_investment_machinery, edt_no_of_employees, edt_iem_or_em,
            edt_app_number, edt_applicant_name, edt_f_h_name;
    Button btn_choose_file, btn_choose_file1, btn_submit;
    /**
     * The local database is opened in onCreate and queried by the six location loader tasks. cur
     * is a single cursor field that those tasks all assign in doInBackground. Each task's
     * onPostExecute checks it for null again to choose between filling its spinner and showing the
     * no-records alert.
     */
    DBMain dbCls;
    Cursor cur;
    /**
     * The field initializer runs during construction and passes the activity itself as the
     * helper's context. The helper shows every alert and progress dialog on this screen and
     * answers the connectivity check before submit.
     */
    UtilsManager utilsManager = new UtilsManager(SanctionOfIncentives.this);
    ConnectivityManager conMgr;
    /**
     * Preferences file "language" holds the chosen language name and its id. lang is read once in
     * onCreate and drives every language switch in this class, so a changed setting only takes
     * effect the next time this screen is created.
     */
    SharedPreferences sh_Pref;
    String lang, langid;
    SharedPreferences.Editor toEdit;
    /**
     * Date that the commencement picker opens on. It starts at the creation day and is overwritten
     * by each pick, so reopening the dialog starts from the last chosen date. The month is
     * zero-based, as Calendar and DatePicker use it, and updateDisplay adds one when formatting.
     */
    private int pYear, pMonth, pDay;
    /**
     * Alert texts stay empty until LoadAlerts fills them for the current language, which is why
     * LoadAlerts runs before any listener or task can fire. The locality-missing and
     * locality-too-short alerts are loaded from the same string resource in every language.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "", alertUpload = "",
            alertUpload1 = "", alertIndPolicy = "", alertIncAppliedFor = "", alertEntName = "", alertValidEntName = "", alertPropName = "",
            alertValidPropName = "", alertPlotNum = "", alertValidPlotNum = "", alertLocality = "", alertValidLocality = "", alertDist = "", alertMand = "",
            alertVill = "", alertValidPincode = "", alertMobNum = "", alertValidMobNum = "", alertCommAdd = "", alertValidCommAdd = "", alertValidEmail = "",
            alertValidPhNum = "", alertValidFax = "", alertSector = "", alertOtherSecName = "", alertValidOtherSecName = "", alertCategory = "",
            alertCapacity = "", alertValidCapacity = "", alertSpinCapacity = "", alertOtherCap = "", alertValidOtherCap = "", alertSocial = "",
            alertDateCCP = "", alertInvestLand = "", alertValidInvestLand = "", alertInvestBuild = "", alertValidInvestBuild = "", alertInvestMac = "",
            alertValidInvestMac = "", alertConstEnt = "", alertOtherContEnt = "", alertValidOtherContEnt = "", alertNoOfEmp = "", alertTypeOfEnt = "",
            alertIEM = "", alertAppName = "", alertValidAppName = "", alertFatherName = "", alertValidFatherName = "", alertValidNoOfEmp = "",
            alertAtleastOneNum = "", alertValidPancard = "";
    /**
     * Values captured from the form at submit and copied into obj under keys of the same names.
     * dist1, mand1 and vill1 are only assigned when the first state entry is chosen; otherwise
     * they keep their last value, which is empty on first use. num is the request id returned by
     * GenerateAppNum, and document and document1 are the Base64 text of the two picked PDFs.
     */
    String indPolicy = "", incApplied = "", dist = "", mand = "", vill = "", state = "", dist1 = "", mand1 = "", vill1 = "", sector = "", category = "",
            capacityId = "", socialStatus = "", coe = "", enterprise = "", nameOfEnt = "", nameOfProp = "", plotNum = "", locality = "", picode = "",
            pancardOfEnt = "", commDoorNo = "", commLoc = "", commPin = "", commMobNum = "", commAdd = "", commEmail = "", commPhnNo = "", commFax = "",
            capacity = "", dateOf = "", investLand = "", investBuilding = "", investMachinery = "", noOfEmp = "", iemOrEm = "", appName = "", fOrhName = "",
            otherSector = "", otherCapacity = "", otherCeo = "", noe = "", filename = "", filename1 = "", document = "", document1 = "", num = "";
    /**
     * Names shown by the enterprise-location spinners and the codes sent on submit, kept
     * index-aligned. Index 0 holds a prompt in the names and "0" in the codes, and each cursor row
     * appends its name and code at the same next index, so one spinner position indexes both
     * lists. For example, the third row read ends up at position 3 in both. Loader tasks replace
     * these lists with new ones rather than clearing them.
     */
    ArrayList<String> districtNames = new ArrayList<>(), districtCodes = new ArrayList<>(), MandalNames = new ArrayList<>(), MandalCodes =
            new ArrayList<>(), VillageNames = new ArrayList<>(), VillageCodes = new ArrayList<>();
    /**
     * Last selected positions of the three enterprise-location spinners. The loader tasks and the
     * submit handler use them as indexes into the code lists, and the district and mandal values
     * decide whether a village selection is recorded at all.
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;
    /**
     * The same index-aligned scheme for the communication-address cascade. These lists are only
     * refilled while the first state entry is selected, and their codes are only sent in that
     * case.
     */
    ArrayList<String> districtNames1 = new ArrayList<>(), districtCodes1 = new ArrayList<>(), MandalNames1 = new ArrayList<>(), MandalCodes1 =
            new ArrayList<>(), VillageNames1 = new ArrayList<>(), VillageCodes1 = new ArrayList<>();
    int distCodePstn1 = 0, MandalCodePstn1 = 0, VillageCodePstn1 = 0;
    /**
     * Items of the incentives spinner. It holds only the prompt until a policy is chosen, and
     * GetPopulateIncentives replaces the whole list each time the policy changes.
     */
    private ArrayList<String> incentivesList = new ArrayList<>();
    /**
     * Policy and state choices per language. Only entry 0 of the policy arrays differs between
     * languages, and submission sends the selected policy position rather than its text, so all
     * three arrays must keep the same order. Each state array has two entries: position 0 opens
     * the local address cascade, and position 1 the free-text address.
     */
    String[] indPolicyArrayEnglish = {"Select Industrial Policy", "IIPP 2010-2015", "IDP 2015-2020", "IIPP 2005-2010"},
            indPolicyArrayTelugu = {"ఇండస్ట్రియల్ పాలసీ ఎంచుకోండి", "IIPP 2010-2015", "IDP 2015-2020", "IIPP 2005-2010"},
            indPolicyArrayHindi = {"इंडस्ट्रियल पालिसी चयन करें", "IIPP 2010-2015", "IDP 2015-2020", "IIPP 2005-2010"},
            stateArrayEnglish = {"Andhra Pradesh", "Others"}, stateArrayTelugu = {"ఆంధ్రప్రదేశ్", "ఇతర రాష్ట్రము"},
            stateArrayHindi = {"आंध्र प्रदेश", "अन्य राज्य"};
    /**
     * Lookup maps from a displayed description to its id, filled from the master-data and
     * incentives responses; submission turns spinner text back into ids through them. Because the
     * keys are descriptions, two rows with the same description leave only the later id. A
     * description missing from its map makes getString throw at submit.
     */
    JSONObject allSectors = new JSONObject(), allCategories = new JSONObject(), allCapacities = new JSONObject(), allSocialStatus =
            new JSONObject(), allNoes = new JSONObject(), allCoes = new JSONObject(), allEnterprises = new JSONObject(), allIncentives =
            new JSONObject();

    /**
     * The GenerateAppNum response, stored on success. Submission adds the form fields to this same
     * object, so the final payload also carries whatever keys that response already had. It stays
     * null until that request succeeds, and submission depends on it being set.
     */
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanction_of_incentives);
        getSupportBar(SanctionOfIncentives.this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read here once, before LoadAlerts and LoadLabels, because both switch on lang, as do the
        // loader tasks started later.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must come before any handler or task can show an alert. The first network task starts at
        // the end of onCreate and already uses progressDialogMessage for its dialog.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The service name and service id come from the launching intent and are passed unchanged
        // to the certificate screen on submit. GenerateAppNum also sends the service id.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // Opened once here and queried later from the loader tasks' doInBackground, so it must be
        // open before any location spinner can trigger a load.
        dbCls = new DBMain(SanctionOfIncentives.this);
        dbCls.openDB();

        txt_inc_cat = (TextView) findViewById(R.id.txt_inc_cat);
        txt_ent_details = (TextView) findViewById(R.id.txt_ent_details);
        txt_loc_ent = (TextView) findViewById(R.id.txt_loc_ent);
        txt_add_comm = (TextView) findViewById(R.id.txt_add_comm);
        txt_serv_details = (TextView) findViewById(R.id.txt_serv_details);
        txt_noe = (TextView) findViewById(R.id.txt_noe);
        txt_app_details = (TextView) findViewById(R.id.txt_app_details);
        txt_noe_value = (TextView) findViewById(R.id.txt_noe_value);
        note_txt = (TextView) findViewById(R.id.note_txt);
        app_form_txt = (TextView) findViewById(R.id.app_form_txt);
        filename_txt = (TextView) findViewById(R.id.filename_txt);
        dept_app_form_txt = (TextView) findViewById(R.id.dept_app_form_txt);
        filename1_txt = (TextView) findViewById(R.id.filename1_txt);

        ll_add_comm = (LinearLayout) findViewById(R.id.ll_add_comm);

        spin_ind_policy = (Spinner) findViewById(R.id.spin_ind_policy);
        spin_inc_applied = (Spinner) findViewById(R.id.spin_inc_applied);

        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_mandal = (Spinner) findViewById(R.id.spin_mandal);
        spin_village = (Spinner) findViewById(R.id.spin_village);

        spin_add_comm_state = (Spinner) findViewById(R.id.spin_add_comm_state);

        spin_add_comm_district = (Spinner) findViewById(R.id.spin_add_comm_district);
        spin_add_comm_mandal = (Spinner) findViewById(R.id.spin_add_comm_mandal);
        spin_add_comm_village = (Spinner) findViewById(R.id.spin_add_comm_village);

        spin_sector = (Spinner) findViewById(R.id.spin_sector);
        spin_category = (Spinner) findViewById(R.id.spin_category);
        spin_capacity = (Spinner) findViewById(R.id.spin_capacity);
        spin_social_status = (Spinner) findViewById(R.id.spin_social_status);
        spin_coe = (Spinner) findViewById(R.id.spin_coe);

        spin_type_enterprise = (Spinner) findViewById(R.id.spin_type_enterprise);

        // Incentives stay disabled until a policy is chosen and GetPopulateIncentives fills them.
        // Until then the only item is the prompt at position 0, which the submit check rejects.
        spin_inc_applied.setEnabled(false);
        incentivesList.add("Incentives applies for");
        spin_inc_applied.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, incentivesList));

        // Each location spinner starts with only its prompt and a matching "0" code. Position 0 is
        // therefore valid in both lists before any data arrives, and the positions stored by the
        // listeners never point past the code list at that stage.
        spin_district.setEnabled(false);
        spin_mandal.setEnabled(false);
        spin_village.setEnabled(false);

        districtNames.add("Select District");
        districtCodes.add("0");

        spin_district.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, districtNames));

        MandalNames.add("Select Mandal");
        MandalCodes.add("0");
        spin_mandal.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, MandalNames));

        VillageNames.add("Select Village");
        VillageCodes.add("0");

        spin_village.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, VillageNames));

        // The communication-address cascade starts in the same disabled, prompt-only state.
        // GetDistrictData1 enables its district spinner once the first state entry is selected and
        // districts have loaded.
        spin_add_comm_district.setEnabled(false);
        spin_add_comm_mandal.setEnabled(false);
        spin_add_comm_village.setEnabled(false);

        districtNames1.add("Select District");
        districtCodes1.add("0");

        spin_add_comm_district.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, districtNames1));

        MandalNames1.add("Select Mandal");
        MandalCodes1.add("0");

        spin_add_comm_mandal.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, MandalNames1));

        VillageNames1.add("Select Village");
        VillageCodes1.add("0");

        spin_add_comm_village.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, VillageNames1));

        input_edt_name_ent = (TextInputLayout) findViewById(R.id.input_edt_name_ent);
        input_edt_name_prop = (TextInputLayout) findViewById(R.id.input_edt_name_prop);
        input_edt_plot_num = (TextInputLayout) findViewById(R.id.input_edt_plot_num);
        input_edt_locality = (TextInputLayout) findViewById(R.id.input_edt_locality);
        input_edt_pincode = (TextInputLayout) findViewById(R.id.input_edt_pincode);
        input_edt_pancard_ent = (TextInputLayout) findViewById(R.id.input_edt_pancard_ent);

        input_edt_add_comm_door_no = (TextInputLayout) findViewById(R.id.input_edt_add_comm_door_no);
        input_edt_add_comm_locality = (TextInputLayout) findViewById(R.id.input_edt_add_comm_locality);
        input_edt_add_comm_pincode = (TextInputLayout) findViewById(R.id.input_edt_add_comm_pincode);
        input_edt_add_comm_mob = (TextInputLayout) findViewById(R.id.input_edt_add_comm_mob);
        input_edt_add_comm_address = (TextInputLayout) findViewById(R.id.input_edt_add_comm_address);
        input_edt_add_comm_email = (TextInputLayout) findViewById(R.id.input_edt_add_comm_email);
        input_edt_add_comm_ph_no = (TextInputLayout) findViewById(R.id.input_edt_add_comm_ph_no);
        input_edt_add_comm_fax = (TextInputLayout) findViewById(R.id.input_edt_add_comm_fax);

        input_edt_capacity = (TextInputLayout) findViewById(R.id.input_edt_capacity);
        input_dt_date_commencement = (TextInputLayout) findViewById(R.id.input_dt_date_commencement);

        input_edt_investment_land = (TextInputLayout) findViewById(R.id.input_edt_investment_land);
        input_edt_investment_building = (TextInputLayout) findViewById(R.id.input_edt_investment_building);
        input_edt_investment_machinery = (TextInputLayout) findViewById(R.id.input_edt_investment_machinery);

        input_edt_no_of_employees = (TextInputLayout) findViewById(R.id.input_edt_no_of_employees);
        input_edt_iem_or_em = (TextInputLayout) findViewById(R.id.input_edt_iem_or_em);

        input_edt_app_number = (TextInputLayout) findViewById(R.id.input_edt_app_number);
        input_edt_applicant_name = (TextInputLayout) findViewById(R.id.input_edt_applicant_name);
        input_edt_f_h_name = (TextInputLayout) findViewById(R.id.input_edt_f_h_name);

        input_edt_sector = (TextInputLayout) findViewById(R.id.input_edt_sector);
        input_edt_other_capacity = (TextInputLayout) findViewById(R.id.input_edt_other_capacity);
        input_edt_other_coe = (TextInputLayout) findViewById(R.id.input_edt_other_coe);

        edt_investment_machinery = (EditText) findViewById(R.id.edt_investment_machinery);

        edt_date_commencement = (EditText) findViewById(R.id.edt_date_commencement);

        btn_choose_file = (Button) findViewById(R.id.btn_choose_file);
        btn_choose_file1 = (Button) findViewById(R.id.btn_choose_file1);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // c is fixed at the moment the screen is created. It seeds the picker's starting date and
        // is also reused as the latest selectable date every time the dialog opens.
        final Calendar c = Calendar.getInstance();

        pYear = c.get(Calendar.YEAR);
        pMonth = c.get(Calendar.MONTH);
        pDay = c.get(Calendar.DAY_OF_MONTH);

        edt_date_commencement.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // Opens on the last chosen date, or on the creation day at first. A confirmed pick
                // stores year, month and day in the fields and rewrites the text field through
                // updateDisplay, which is the text that submission later sends.
                DatePickerDialog dpDialog = new DatePickerDialog(SanctionOfIncentives.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        pYear = year;
                        pMonth = month;
                        pDay = day;
                        updateDisplay();
                    }
                }, pYear, pMonth, pDay);
                // Commencement date cannot be later than today
                Date sdate = c.getTime();
                // Because c was captured when the screen was created, the latest selectable day is
                // that creation day rather than the moment the dialog opens.
                dpDialog.getDatePicker().setMaxDate(sdate.getTime());
                // Non-cancelable, so the dialog cannot be dismissed by tapping outside it or
                // pressing back; it closes only through its own buttons.
                dpDialog.setCancelable(false);
                dpDialog.show();
            }
        });

        // Position 0 is the prompt and triggers nothing. Any other choice disables the incentives
        // spinner, resets it to its prompt, and fetches incentives for the policy code "0" plus
        // the position, so position 2 sends "02". Submission builds indPolicy with the same rule,
        // so the fetched incentives and the sent policy always agree.
        spin_ind_policy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("TAG", "-----ind policy: " + spin_ind_policy.getSelectedItem().toString());
                if (position > 0) {
                    spin_inc_applied.setEnabled(false);
                    spin_inc_applied.setSelection(0);
                    new GetPopulateIncentives().execute("0" + spin_ind_policy.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Any district change, including back to the prompt, resets mandal and village to their
        // prompts and disables them, so a mandal from the old district cannot stay selected.
        // Mandals are only loaded when the code list already has an entry at this position, which
        // happens once GetDistrictData has replaced the prompt-only list.
        spin_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                distCodePstn = position;
                if (distCodePstn > 0) {
                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);

                    spin_mandal.setSelection(0);
                    spin_village.setSelection(0);

                    if (districtCodes.size() > distCodePstn)
                        new GetMandalsData().execute();
                } else if (distCodePstn == 0) {
                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);

                    spin_mandal.setSelection(0);
                    spin_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pattern one level down. A new mandal resets and disables the village spinner, then
        // loads villages using both the stored district position and this mandal position,
        // provided the mandal code list reaches this index.
        spin_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MandalCodePstn = position;
                if (MandalCodePstn > 0) {
                    spin_village.setEnabled(false);

                    spin_village.setSelection(0);

                    if (MandalCodes.size() > MandalCodePstn)
                        new GetVillageData().execute();
                } else if (MandalCodePstn == 0) {
                    spin_village.setEnabled(false);

                    spin_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The position is recorded only while both parent spinners are past their prompts.
        // Otherwise VillageCodePstn keeps its previous value; submission still rejects a village
        // spinner sitting on position 0 before reading that value.
        spin_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (distCodePstn > 0) {
                    if (MandalCodePstn > 0) {
                        VillageCodePstn = position;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Mirror of the enterprise district listener for the communication address. It writes
        // distCodePstn1 and starts GetMandalsData1, and never touches the enterprise-location
        // positions.
        spin_add_comm_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                distCodePstn1 = position;
                if (distCodePstn1 > 0) {
                    spin_add_comm_mandal.setEnabled(false);
                    spin_add_comm_village.setEnabled(false);

                    spin_add_comm_mandal.setSelection(0);
                    spin_add_comm_village.setSelection(0);

                    if (districtCodes1.size() > distCodePstn1)
                        new GetMandalsData1().execute();
                } else if (distCodePstn1 == 0) {
                    spin_add_comm_mandal.setEnabled(false);
                    spin_add_comm_village.setEnabled(false);

                    spin_add_comm_mandal.setSelection(0);
                    spin_add_comm_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Mirror of the enterprise mandal listener. Villages for the communication address are
        // loaded from districtCodes1 and MandalCodes1 at the stored positions.
        spin_add_comm_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MandalCodePstn1 = position;
                if (MandalCodePstn1 > 0) {
                    spin_add_comm_village.setEnabled(false);

                    spin_add_comm_village.setSelection(0);

                    if (MandalCodes1.size() > MandalCodePstn1)
                        new GetVillageData1().execute();
                } else if (MandalCodePstn1 == 0) {
                    spin_add_comm_village.setEnabled(false);
                    spin_add_comm_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Records the communication-address village position only when both parent positions are
        // past their prompts, the same rule the enterprise village listener uses.
        spin_add_comm_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (distCodePstn1 > 0) {
                    if (MandalCodePstn1 > 0) {
                        VillageCodePstn1 = position;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The sector list comes from master data with its prompt at position 0, so position 15 is
        // the fifteenth sector row the server returned. That row reveals the free-text sector
        // field, and submission requires at least 5 characters in it for the same position. A
        // change in server order moves the row but not this index.
        spin_sector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 15) {
                    input_edt_sector.setVisibility(View.VISIBLE);
                } else {
                    input_edt_sector.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 5 of the capacity list reveals the free-text capacity field. Submission applies
        // the matching rule, at least 5 characters, only at this same position.
        spin_capacity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 5) {
                    input_edt_other_capacity.setVisibility(View.VISIBLE);
                } else {
                    input_edt_other_capacity.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 5 of the constitution list reveals its free-text field, and submission checks
        // that field only when this position is selected.
        spin_coe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 5) {
                    input_edt_other_coe.setVisibility(View.VISIBLE);
                } else {
                    input_edt_other_coe.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 0 reloads the communication districts, shows the location cascade and hides the
        // free-text address; any other position does the reverse. Each return to position 0 runs
        // GetDistrictData1 again, rebuilding districtNames1 and districtCodes1 and replacing the
        // district adapter.
        spin_add_comm_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    new GetDistrictData1().execute();
                    ll_add_comm.setVisibility(View.VISIBLE);
                    input_edt_add_comm_address.setVisibility(View.GONE);
                } else {
                    ll_add_comm.setVisibility(View.GONE);
                    input_edt_add_comm_address.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Derives the nature of enterprise from the plant and machinery investment for the selected category
        edt_investment_machinery.addTextChangedListener(new TextWatcher() {
            // Thresholds for category position 1, in the same units as the typed amount. Up to
            // 1,000,000 is Micro, up to 20,000,000 is Small, up to 50,000,000 is Medium, and
            // anything above is Large.
            double microValue = 1000000, smallValue = 20000000,
                    mediumValue = 50000000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every keystroke. Text of one character or less counts as 0, so it shows
            // Micro under either category. For example, 30000000 gives Medium under category 1 and
            // Small under category 2. For any other category position the label is left as it was,
            // and changing the category alone does not recompute it, since only this field's text
            // changes trigger the watcher.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double amt = 0;
                if (edt_investment_machinery.getText().toString().trim().length() >
                        1)
                    amt = Double.parseDouble(edt_investment_machinery.getText().toString().trim());

                if (spin_category.getSelectedItemPosition() == 1) {
                    if (amt <= microValue) {
                        txt_noe_value.setText("Micro");
                    } else if (amt > microValue && amt <= smallValue) {
                        txt_noe_value.setText("Small");
                    } else if (amt > smallValue && amt <= mediumValue) {
                        txt_noe_value.setText("Medium");
                    } else if (amt > mediumValue) {
                        txt_noe_value.setText("Large");
                    }
                } else if (spin_category.getSelectedItemPosition() == 2) {
                    // Category position 2 uses wider bands with a fifth level. Up to 2,500,000 is
                    // Micro, up to 50,000,000 is Small, up to 100,000,000 is Medium, up to
                    // 2,500,000,000 is Large, and above that is Mega. The double literal keeps the
                    // largest bound from being read as an int constant.
                    if (amt <= 2500000) {
                        txt_noe_value.setText("Micro");
                    } else if (amt > 2500000 && amt <= 50000000) {
                        txt_noe_value.setText("Small");
                    } else if (amt > 50000000 && amt <= 100000000) {
                        txt_noe_value.setText("Medium");
                    } else if (amt > 100000000 && amt <= 2500000000.0) {
                        txt_noe_value.setText("Large");
                    } else if (amt > 2500000000.0) {
                        txt_noe_value.setText("Mega");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both pickers open the same FilePicker screen. Request code 2 belongs to the first
        // document and 3 to the second, and onActivityResult relies on that code alone to decide
        // which document and label to fill.
        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent chooseFile = new Intent(SanctionOfIncentives.this, FilePicker.class);
                chooseFile.putExtra("state", 1);
                startActivityForResult(chooseFile, 2);
            }
        });

        btn_choose_file1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent chooseFile = new Intent(SanctionOfIncentives.this, FilePicker.class);
                chooseFile.putExtra("state", 1);
                startActivityForResult(chooseFile, 3);
            }
        });

        // Connectivity is checked before anything is read, so without a connection no field is
        // validated and the alert is the only effect.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    return;
                }
                // All inputs are read and trimmed first, then validated, so a value made of spaces
                // counts as empty in every length check below.
                try {
                    nameOfEnt = input_edt_name_ent.getEditText().getText().toString().trim();
                    nameOfProp = input_edt_name_prop.getEditText().getText().toString().trim();
                    plotNum = input_edt_plot_num.getEditText().getText().toString().trim();
                    locality = input_edt_locality.getEditText().getText().toString().trim();
                    picode = input_edt_pincode.getEditText().getText().toString().trim();
                    pancardOfEnt = input_edt_pancard_ent.getEditText().getText().toString().trim();
                    commDoorNo = input_edt_add_comm_door_no.getEditText().getText().toString().trim();
                    commLoc = input_edt_add_comm_locality.getEditText().getText().toString().trim();
                    commPin = input_edt_add_comm_pincode.getEditText().getText().toString().trim();
                    commMobNum = input_edt_add_comm_mob.getEditText().getText().toString().trim();
                    commAdd = input_edt_add_comm_address.getEditText().getText().toString().trim();
                    commEmail = input_edt_add_comm_email.getEditText().getText().toString().trim();
                    commPhnNo = input_edt_add_comm_ph_no.getEditText().getText().toString().trim();
                    commFax = input_edt_add_comm_fax.getEditText().getText().toString().trim();
                    capacity = input_edt_capacity.getEditText().getText().toString().trim();
                    dateOf = input_dt_date_commencement.getEditText().getText().toString().trim();
                    investLand = input_edt_investment_land.getEditText().getText().toString().trim();
                    investBuilding = input_edt_investment_building.getEditText().getText().toString().trim();
                    investMachinery = input_edt_investment_machinery.getEditText().getText().toString().trim();
                    noOfEmp = input_edt_no_of_employees.getEditText().getText().toString().trim();
                    iemOrEm = input_edt_iem_or_em.getEditText().getText().toString().trim();
                    appName = input_edt_applicant_name.getEditText().getText().toString().trim();
                    fOrhName = input_edt_f_h_name.getEditText().getText().toString().trim();
                    otherSector = input_edt_sector.getEditText().getText().toString().trim();
                    otherCapacity = input_edt_other_capacity.getEditText().getText().toString().trim();
                    otherCeo = input_edt_other_coe.getEditText().getText().toString().trim();
                    filename = filename_txt.getText().toString().trim();
                    filename1 = filename1_txt.getText().toString().trim();
                    // The label computed by the machinery watcher is mapped to its id. optString
                    // returns an empty string when the label is not a description from the master
                    // data, so noe can be sent empty without stopping submission.
                    noe = allNoes.optString(txt_noe_value.getText().toString().trim());

                    // Checks run in form order, and each failing check shows its alert and
                    // returns, so the user sees one problem at a time. Most required text fields
                    // need at least 5 characters after trimming, and each spinner is rejected
                    // while it sits on its prompt.
                    if (spin_ind_policy.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertIndPolicy, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_inc_applied.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertIncAppliedFor, "", null, "", null, alertOk);
                        return;
                    }
                    if (nameOfEnt.length() == 0) {
                        utilsManager.showAlertDialog("", alertEntName, "", null, "", null, alertOk);
                        return;
                    }
                    if (nameOfEnt.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidEntName, "", null, "", null, alertOk);
                        return;
                    }
                    if (nameOfProp.length() == 0) {
                        utilsManager.showAlertDialog("", alertPropName, "", null, "", null, alertOk);
                        return;
                    }
                    if (nameOfProp.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidPropName, "", null, "", null, alertOk);
                        return;
                    }
                    if (plotNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertPlotNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (plotNum.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidPlotNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (locality.length() == 0) {
                        utilsManager.showAlertDialog("", alertLocality, "", null, "", null, alertOk);
                        return;
                    }
                    if (locality.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidLocality, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_district.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_mandal.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_village.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertVill, "", null, "", null, alertOk);
                        return;
                    }
                    // Optional fields: empty passes, and otherwise a minimum length applies. A
                    // 5-character pincode is rejected while an empty one is accepted, and the PAN
                    // field follows the same rule with the same minimum of 6.
                    if (!((picode.length() == 0) || (picode.length() >= 6))) {
                        utilsManager.showAlertDialog("", alertValidPincode, "", null, "", null, alertOk);
                        return;
                    }
                    if (!((pancardOfEnt.length() == 0) || pancardOfEnt.length() >= 6)) {
                        utilsManager.showAlertDialog("", alertValidPancard, "", null, "", null, alertOk);
                        return;
                    }
                    // Address rules depend on the state spinner. Position 0 requires a locality,
                    // all three location choices, an optional pincode of at least 6 characters and
                    // a mobile number of at least 10. Any other position requires only the
                    // free-text address of at least 5 characters.
                    if (spin_add_comm_state.getSelectedItemPosition() == 0) {
                        if (commLoc.length() == 0) {
                            utilsManager.showAlertDialog("", alertLocality, "", null, "", null, alertOk);
                            return;
                        }
                        if (commLoc.length() < 5) {
                            utilsManager.showAlertDialog("", alertValidLocality, "", null, "", null, alertOk);
                            return;
                        }
                        if (spin_add_comm_district.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                            return;
                        }
                        if (spin_add_comm_mandal.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                            return;
                        }
                        if (spin_add_comm_village.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertVill, "", null, "", null, alertOk);
                            return;
                        }
                        if (!((commPin.length() == 0) || (commPin.length() >= 6))) {
                            utilsManager.showAlertDialog("", alertValidPincode, "", null, "", null, alertOk);
                            return;
                        }
                        if (commMobNum.length() == 0) {
                            utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                            return;
                        }
                        if (commMobNum.length() < 10) {
                            utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                            return;
                        }
                    } else {
                        if (commAdd.length() == 0) {
                            utilsManager.showAlertDialog("", alertCommAdd, "", null, "", null, alertOk);
                            return;
                        }
                        if (commAdd.length() < 5) {
                            utilsManager.showAlertDialog("", alertValidCommAdd, "", null, "", null, alertOk);
                            return;
                        }
                    }
                    // An empty email passes. Otherwise the text must match from start to end, and
                    // the final part must be a dot followed by at least two letters, so an address
                    // whose domain has no dot is rejected.
                    if (!(commEmail.length() == 0 || commEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" +
                            "(\\.[A-Za-z]{2,})$"))) {
                        utilsManager.showAlertDialog("", alertValidEmail, "", null, "", null, alertOk);
                        return;
                    }
                    // Phone and fax are optional, but when given they need at least 10 characters.
                    // Only length is checked, not content.
                    if (!((commPhnNo.length() == 0) || (commPhnNo.length() >= 10))) {
                        utilsManager.showAlertDialog("", alertValidPhNum, "", null, "", null, alertOk);
                        return;
                    }
                    if (!((commFax.length() == 0) || (commFax.length() >= 10))) {
                        utilsManager.showAlertDialog("", alertValidFax, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_sector.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSector, "", null, "", null, alertOk);
                        return;
                    }
                    // Only the sector at position 15 requires the free-text sector name. For other
                    // positions a leftover value in the hidden field is not checked, although it
                    // is still read and sent as otherSector.
                    if (spin_sector.getSelectedItemPosition() == 15) {
                        if (otherSector.length() == 0) {
                            utilsManager.showAlertDialog("", alertOtherSecName, "", null, "", null, alertOk);
                            return;
                        }
                        if (otherSector.length() < 5) {
                            utilsManager.showAlertDialog("", alertValidOtherSecName, "", null, "", null, alertOk);
                            return;
                        }
                    }
                    if (spin_category.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertCategory, "", null, "", null, alertOk);
                        return;
                    }
                    // Capacity text needs at least 2 characters, a lower bar than the 5 used for
                    // names. The capacity unit spinner is checked after the text.
                    if (capacity.length() == 0) {
                        utilsManager.showAlertDialog("", alertCapacity, "", null, "", null, alertOk);
                        return;
                    }
                    if (capacity.length() < 2) {
                        utilsManager.showAlertDialog("", alertValidCapacity, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_capacity.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSpinCapacity, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_capacity.getSelectedItemPosition() == 5) {
                        if (otherCapacity.length() == 0) {
                            utilsManager.showAlertDialog("", alertOtherCap, "", null, "", null, alertOk);
                            return;
                        }
                        if (otherCapacity.length() < 5) {
                            utilsManager.showAlertDialog("", alertValidOtherCap, "", null, "", null, alertOk);
                            return;
                        }
                    }
                    if (spin_social_status.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSocial, "", null, "", null, alertOk);
                        return;
                    }
                    if (dateOf.length() == 0) {
                        utilsManager.showAlertDialog("", alertDateCCP, "", null, "", null, alertOk);
                        return;
                    }
                    // The three investment amounts are checked by length only, with a minimum of 3
                    // characters: "99" is rejected and "100" accepted. Their numeric value is not
                    // compared here.
                    if (investLand.length() == 0) {
                        utilsManager.showAlertDialog("", alertInvestLand, "", null, "", null, alertOk);
                        return;
                    }
                    if (investLand.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidInvestLand, "", null, "", null, alertOk);
                        return;
                    }
                    if (investBuilding.length() == 0) {
                        utilsManager.showAlertDialog("", alertInvestBuild, "", null, "", null, alertOk);
                        return;
                    }
                    if (investBuilding.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidInvestBuild, "", null, "", null, alertOk);
                        return;
                    }
                    if (investMachinery.length() == 0) {
                        utilsManager.showAlertDialog("", alertInvestMac, "", null, "", null, alertOk);
                        return;
                    }
                    if (investMachinery.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidInvestMac, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_coe.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertConstEnt, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_coe.getSelectedItemPosition() == 5) {
                        if (otherCeo.length() == 0) {
                            utilsManager.showAlertDialog("", alertOtherContEnt, "", null, "", null, alertOk);
                            return;
                        }
                        if (otherCeo.length() < 5) {
                            utilsManager.showAlertDialog("", alertValidOtherContEnt, "", null, "", null, alertOk);
                            return;
                        }
                    }
                    if (noOfEmp.length() == 0) {
                        utilsManager.showAlertDialog("", alertNoOfEmp, "", null, "", null, alertOk);
                        return;
                    }
                    // The employee count is parsed as an integer and must be at least 1, so "0" is
                    // rejected after passing the empty check.
                    if (Integer.parseInt(noOfEmp) <= 0) {
                        utilsManager.showAlertDialog("", alertValidNoOfEmp, "", null, "", null, alertOk);
                        return;
                    }
                    if (spin_type_enterprise.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertTypeOfEnt, "", null, "", null, alertOk);
                        return;
                    }
                    if (iemOrEm.length() == 0) {
                        utilsManager.showAlertDialog("", alertIEM, "", null, "", null, alertOk);
                        return;
                    }
                    if (appName.length() == 0) {
                        utilsManager.showAlertDialog("", alertAppName, "", null, "", null, alertOk);
                        return;
                    }
                    if (appName.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidAppName, "", null, "", null, alertOk);
                        return;
                    }
                    if (fOrhName.length() == 0) {
                        utilsManager.showAlertDialog("", alertFatherName, "", null, "", null, alertOk);
                        return;
                    }
                    if (fOrhName.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidFatherName, "", null, "", null, alertOk);
                        return;
                    }
                    // A label still reading "filename", in any letter case, means no PDF was
                    // accepted for that slot. onActivityResult replaces the label with the file
                    // path only after a successful read.
                    if (filename.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertUpload, "", null, "", null, alertOk);
                        return;
                    }
                    if (filename1.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertUpload1, "", null, "", null, alertOk);
                        return;
                    }

                    // After validation the values are turned into ids. The policy becomes "0" plus
                    // its position, the location codes are read at the stored positions, and each
                    // lookup id is found by description. A description missing from its map makes
                    // getString throw JSONException, which the catch below only prints, so no
                    // screen opens in that case.
                    indPolicy = "0" + spin_ind_policy.getSelectedItemPosition();
                    incApplied = allIncentives.getString(spin_inc_applied.getSelectedItem().toString().trim());
                    dist = districtCodes.get(distCodePstn).trim();
                    mand = MandalCodes.get(MandalCodePstn).trim();
                    vill = VillageCodes.get(VillageCodePstn).trim();

                    // The state code depends only on the position: "01" for the first entry and
                    // "03" for the other. Only the first case reads the communication-address
                    // codes.
                    if (spin_add_comm_state.getSelectedItemPosition() == 0) {
                        state = "01";
                        dist1 = districtCodes1.get(distCodePstn1).trim();
                        mand1 = MandalCodes1.get(MandalCodePstn1).trim();
                        vill1 = VillageCodes1.get(VillageCodePstn1).trim();
                    } else {
                        state = "03";
                    }

                    sector = allSectors.getString(spin_sector.getSelectedItem().toString().trim());
                    category = allCategories.getString(spin_category.getSelectedItem().toString().trim());
                    capacityId = allCapacities.getString(spin_capacity.getSelectedItem().toString().trim());
                    socialStatus = allSocialStatus.getString(spin_social_status.getSelectedItem().toString().trim());
                    coe = allCoes.getString(spin_coe.getSelectedItem().toString().trim());
                    enterprise = allEnterprises.getString(spin_type_enterprise.getSelectedItem().toString().trim());

                    // Requires obj from a successful GenerateAppNum. The request id goes under the
                    // application-number key, and both documents are added as Base64 text, which
                    // can make the object large.
                    obj.put("IxnobexAppliNo", num);
                    obj.put("nameOfEnt", nameOfEnt);
                    obj.put("nameOfProp", nameOfProp);
                    obj.put("plotNum", plotNum);
                    obj.put("locality", locality);
                    obj.put("picode", picode);
                    obj.put("pancardOfEnt", pancardOfEnt);
                    obj.put("commDoorNo", commDoorNo);
                    obj.put("commLoc", commLoc);
                    obj.put("commPin", commPin);
                    obj.put("commMobNum", commMobNum);
                    obj.put("commAdd", commAdd);
                    obj.put("commEmail", commEmail);
                    obj.put("commPhnNo", commPhnNo);
                    obj.put("commFax", commFax);
                    obj.put("capacity", capacity);
                    obj.put("dateOf", dateOf);
                    obj.put("investLand", investLand);
                    obj.put("investBuilding", investBuilding);
                    obj.put("investMachinery", investMachinery);
                    obj.put("noOfEmp", noOfEmp);
                    obj.put("iemOrEm", iemOrEm);
                    obj.put("appName", appName);
                    obj.put("fOrhName", fOrhName);
                    obj.put("indPolicy", indPolicy);
                    obj.put("incApplied", incApplied);
                    obj.put("dist", dist);
                    obj.put("mand", mand);
                    obj.put("vill", vill);
                    obj.put("state", state);
                    obj.put("dist1", dist1);
                    obj.put("mand1", mand1);
                    obj.put("vill1", vill1);
                    obj.put("sector", sector);
                    obj.put("category", category);
                    obj.put("capacityId", capacityId);
                    obj.put("socialStatus", socialStatus);
                    obj.put("coe", coe);
                    obj.put("enterprise", enterprise);
                    obj.put("otherSector", otherSector);
                    obj.put("otherCapacity", otherCapacity);
                    obj.put("otherCeo", otherCeo);
                    obj.put("noe", noe);
                    obj.put("document", document);
                    obj.put("document1", document1);

                    // Starts the certificate screen with the same service id and name, the request
                    // number as consnum and the whole JSON as a string. This screen stays in the
                    // back stack underneath it.
                    Intent intent = new Intent(SanctionOfIncentives.this, PrintCertificate.class);
                    intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    intent.putExtra("consnum", num);
                    intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    intent.putExtra("obj", obj.toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        LoadLabels();
        new GetMasterData().execute();
        new GenerateAppNum().execute();
    }

    /**
     * Zero-pads the day and the one-based month. For example, day 5 with month index 0 gives
     * "05/01/" followed by the four-digit year. This day/month/year text is what submission later
     * reads from the field and sends as dateOf.
     */
    private void updateDisplay() {
        String day = pDay + "";
        if (pDay < 10) {
            day = "0" + pDay;
        }
        String month = (pMonth + 1) + "";
        if ((pMonth + 1) < 10) {
            month = "0" + (pMonth + 1);
        }
        edt_date_commencement.setText(day + "/" + month + "/" + pYear);
    }

    /**
     * The result code is not checked; only the request code chooses which slot to fill, 2 for the
     * first document and 3 for the second. Each slot accepts only a path containing ".pdf"
     * anywhere in it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            try {
                if (data.hasExtra("file_path")) {
                    String file_path = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + file_path);
                    if (file_path.contains(".pdf")) {
                        File file = new File(file_path);
                        long fileSizeInBytes = file.length();

                        // Sizes are derived by integer division. A file up to 3,146,751 bytes
                        // gives 3072 KB and is accepted, while 3,146,752 bytes gives 3073 KB and
                        // is rejected by the check below.
                        long fileSizeInKB = fileSizeInBytes / 1024;

                        long fileSizeInMB = fileSizeInKB / 1024;

                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            // The whole file is read into an array sized by its length and encoded
                            // with flag 0, Base64's default mode, which inserts line breaks. The
                            // document text is stored before the label is updated, so a successful
                            // read always sets both. A rejected file leaves the previous document
                            // and label as they were.
                            byte[] b = new byte[(int) file.length()];
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                            bufferedInputStream.read(b, 0, b.length);
                            bufferedInputStream.close();
                            String encoded = Base64.encodeToString(b, 0);
                            Log.v("encoded", "-----encoded: " + encoded);
                            document = encoded;
                            filename_txt.setText(file_path);
                        }
                    } else {
                        utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any request code other than 2 or 3 falls through without effect. Code 3 fills
            // document1 and filename1_txt under the same PDF and size rules as the first slot.
            try {
                if (requestCode == 3) {
                    if (data.hasExtra("file_path")) {
                        String file_path = data.getStringExtra("file_path");
                        Log.v("-----file_path", "" + file_path);
                        if (file_path.contains(".pdf")) {
                            File file = new File(file_path);
                            long fileSizeInBytes = file.length();

                            long fileSizeInKB = fileSizeInBytes / 1024;

                            long fileSizeInMB = fileSizeInKB / 1024;

                            Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                            Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                            Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                            if (fileSizeInKB > 3072) {
                                utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                            } else {
                                byte[] b = new byte[(int) file.length()];
                                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                                bufferedInputStream.read(b, 0, b.length);
                                bufferedInputStream.close();
                                String encoded = Base64.encodeToString(b, 0);
                                Log.v("encoded", "-----encoded1: " + encoded);
                                document1 = encoded;
                                filename1_txt.setText(file_path);
                            }
                        } else {
                            utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed, whose single button closes this screen. The load
     * tasks use it when data the form depends on could not be fetched, so the user cannot continue
     * with a half-filled form.
     */
    public void finishActivity(String message, String button) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SanctionOfIncentives.this);
        alertDialog.setMessage(message).setCancelable(false).setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Matches the language value against its native-script name. The default branch changes no
     * hints and only sets the English policy and state lists. Setting these adapters here, after
     * the listeners were attached in onCreate, is what makes the policy and state spinners
     * selectable at all.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                input_edt_name_ent.setHint(getString(R.string.name_of_enterprise_telugu));
                input_edt_name_prop.setHint(getString(R.string.name_of_proprietor_telugu));
                input_edt_plot_num.setHint(getString(R.string.plot_no_telugu));
                input_edt_locality.setHint(getString(R.string.loc_landmark_telugu));
                input_edt_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_pancard_ent.setHint(getString(R.string.pancard_enter_telugu));
                input_edt_add_comm_door_no.setHint(getString(R.string.door_no_label_telugu));
                input_edt_add_comm_locality.setHint(getString(R.string.locality_landmark_telugu));
                input_edt_add_comm_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_add_comm_mob.setHint(getString(R.string.mob_serv_mobno_telugu));
                input_edt_add_comm_address.setHint(getString(R.string.address_commun_telugu));
                input_edt_add_comm_email.setHint(getString(R.string.registration_email_telugu));
                input_edt_add_comm_ph_no.setHint(getString(R.string.mob_serv_mobno_telugu));
                input_edt_add_comm_fax.setHint(getString(R.string.fax_telugu));
                input_edt_capacity.setHint(getString(R.string.installed_capacity_telugu));
                input_dt_date_commencement.setHint(getString(R.string.date_commen_telugu));
                input_edt_investment_land.setHint(getString(R.string.fixed_capital_land_telugu));
                input_edt_investment_building.setHint(getString(R.string.fixed_capital_building_telugu));
                input_edt_investment_machinery.setHint(getString(R.string.fixed_capital_plant_machinary_telugu));
                input_edt_no_of_employees.setHint(getString(R.string.no_of_employees_telugu));
                input_edt_iem_or_em.setHint(getString(R.string.iem_no_telugu));
                input_edt_app_number.setHint(getString(R.string.app_num_telugu));
                input_edt_applicant_name.setHint(getString(R.string.applicant_name_telugu));
                input_edt_f_h_name.setHint(getString(R.string.father_husband_telugu));
                input_edt_sector.setHint(getString(R.string.other_sector_telugu));
                input_edt_other_capacity.setHint(getString(R.string.other_capacity_telugu));
                input_edt_other_coe.setHint(getString(R.string.other_coe_telugu));
                app_form_txt.setText(getString(R.string.ixnobex_app_form_tel));
                dept_app_form_txt.setText(getString(R.string.dept_app_form_tel));

                spin_ind_policy.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, indPolicyArrayTelugu));
                spin_add_comm_state.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stateArrayTelugu));
                break;
            case "हिंदी":
                input_edt_name_ent.setHint(getString(R.string.name_of_enterprise_hindi));
                input_edt_name_prop.setHint(getString(R.string.name_of_proprietor_hindi));
                input_edt_plot_num.setHint(getString(R.string.plot_no_hindi));
                input_edt_locality.setHint(getString(R.string.loc_landmark_hindi));
                input_edt_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_pancard_ent.setHint(getString(R.string.pancard_enter_hindi));
                input_edt_add_comm_door_no.setHint(getString(R.string.door_no_label_hindi));
                input_edt_add_comm_locality.setHint(getString(R.string.locality_landmark_hindi));
                input_edt_add_comm_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_add_comm_mob.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_edt_add_comm_address.setHint(getString(R.string.address_commun_hindi));
                input_edt_add_comm_email.setHint(getString(R.string.registration_email_hindi));
                input_edt_add_comm_ph_no.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_edt_add_comm_fax.setHint(getString(R.string.fax_hindi));
                input_edt_capacity.setHint(getString(R.string.installed_capacity_hindi));
                input_dt_date_commencement.setHint(getString(R.string.date_commen_hindi));
                input_edt_investment_land.setHint(getString(R.string.fixed_capital_land_hindi));
                input_edt_investment_building.setHint(getString(R.string.fixed_capital_building_hindi));
                input_edt_investment_machinery.setHint(getString(R.string.fixed_capital_plant_machinary_hindi));
                input_edt_no_of_employees.setHint(getString(R.string.no_of_employees_hindi));
                input_edt_iem_or_em.setHint(getString(R.string.iem_no_hindi));
                input_edt_app_number.setHint(getString(R.string.app_num_hindi));
                input_edt_applicant_name.setHint(getString(R.string.applicant_name_hindi));
                input_edt_f_h_name.setHint(getString(R.string.father_husband_hindi));
                input_edt_sector.setHint(getString(R.string.other_Sector_hindi));
                input_edt_other_capacity.setHint(getString(R.string.other_capacity_hindi));
                input_edt_other_coe.setHint(getString(R.string.other_coe_hindi));
                app_form_txt.setText(getString(R.string.ixnobex_app_form_hin));
                dept_app_form_txt.setText(getString(R.string.dept_app_form_hin));

                spin_ind_policy.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, indPolicyArrayHindi));
                spin_add_comm_state.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stateArrayHindi));
                break;
            default:
                spin_ind_policy.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, indPolicyArrayEnglish));
                spin_add_comm_state.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, stateArrayEnglish));
                break;
        }
    }

    /**
     * Telugu and Hindi are matched by their native-script names. Every other value, including an
     * unset preference, falls to the English texts in the default branch.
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

                alertIndPolicy = getString(R.string.alertIndPolicyTel);
                alertIncAppliedFor = getString(R.string.alertIncAppliedForTel);
                alertEntName = getString(R.string.alertEntNameTel);
                alertValidEntName = getString(R.string.alertValidEntNameTel);
                alertPropName = getString(R.string.alertPropNameTel);
                alertValidPropName = getString(R.string.alertValidPropNameTel);
                alertPlotNum = getString(R.string.alertPlotNumTel);
                alertValidPlotNum = getString(R.string.alertValidPlotNumTel);
                alertLocality = getString(R.string.war_locality_telugu);
                alertValidLocality = getString(R.string.war_locality_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVill = getString(R.string.war_vill_telugu);
                alertValidPincode = getString(R.string.war_print_pincode_telugu);
                alertValidPancard = getString(R.string.alertValidPancardTel);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertCommAdd = getString(R.string.alertCommAddTel);
                alertValidCommAdd = getString(R.string.alertValidCommAddTel);
                alertValidEmail = getString(R.string.alertValidEmailTel);
                alertValidPhNum = getString(R.string.alertValidPhNumTel);
                alertValidFax = getString(R.string.alertValidFaxTel);
                alertSector = getString(R.string.alertSectorTel);
                alertOtherSecName = getString(R.string.alertOtherSecNameTel);
                alertValidOtherSecName = getString(R.string.alertValidOtherSecNameTel);
                alertCategory = getString(R.string.alertCategoryTel);
                alertCapacity = getString(R.string.alertCapacityTel);
                alertValidCapacity = getString(R.string.alertValidCapacityTel);
                alertSpinCapacity = getString(R.string.alertSpinCapacityTel);
                alertOtherCap = getString(R.string.alertOtherCapTel);
                alertValidOtherCap = getString(R.string.alertValidOtherCapTel);
                alertSocial = getString(R.string.alertSocialTel);
                alertDateCCP = getString(R.string.alertDateCCPTel);
                alertInvestLand = getString(R.string.alertInvestLandTel);
                alertValidInvestLand = getString(R.string.alertValidInvestLandTel);
                alertInvestBuild = getString(R.string.alertInvestBuildTel);
                alertValidInvestBuild = getString(R.string.alertValidInvestBuildTel);
                alertInvestMac = getString(R.string.alertInvestMacTel);
                alertValidInvestMac = getString(R.string.alertValidInvestMacTel);
                alertConstEnt = getString(R.string.alertConstEntTel);
                alertOtherContEnt = getString(R.string.alertOtherContEntTel);
                alertValidOtherContEnt = getString(R.string.alertValidOtherContEntTel);
                alertNoOfEmp = getString(R.string.alertNoOfEmpTel);
                alertValidNoOfEmp = getString(R.string.alertValidNoOfEmpTel);
                alertTypeOfEnt = getString(R.string.alertTypeOfEntTel);
                alertIEM = getString(R.string.alertIEMTel);
                alertAppName = getString(R.string.war_app_name_telugu);
                alertValidAppName = getString(R.string.war_valid_app_name_telugu);
                alertFatherName = getString(R.string.war_father_name_telugu);
                alertValidFatherName = getString(R.string.valid_father_name_telugu);
                alertUpload = getString(R.string.war_upload_ixnobex_tel);
                alertUpload1 = getString(R.string.war_upload_dept_tel);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);

                alertIndPolicy = getString(R.string.alertIndPolicyHin);
                alertIncAppliedFor = getString(R.string.alertIncAppliedForHin);
                alertEntName = getString(R.string.alertEntNameHin);
                alertValidEntName = getString(R.string.alertValidEntNameHin);
                alertPropName = getString(R.string.alertPropNameHin);
                alertValidPropName = getString(R.string.alertValidPropNameHin);
                alertPlotNum = getString(R.string.alertPlotNumHin);
                alertValidPlotNum = getString(R.string.alertValidPlotNumHin);
                alertLocality = getString(R.string.war_locality_hindi);
                alertValidLocality = getString(R.string.war_locality_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVill = getString(R.string.war_vill_hindi);
                alertValidPincode = getString(R.string.war_print_pincode_hindi);
                alertValidPancard = getString(R.string.alertValidPancardHin);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertCommAdd = getString(R.string.alertCommAddHin);
                alertValidCommAdd = getString(R.string.alertValidCommAddHin);
                alertValidEmail = getString(R.string.alertValidEmailHin);
                alertValidPhNum = getString(R.string.alertValidPhNumHin);
                alertValidFax = getString(R.string.alertValidFaxHin);
                alertSector = getString(R.string.alertSectorHin);
                alertOtherSecName = getString(R.string.alertOtherSecNameHin);
                alertValidOtherSecName = getString(R.string.alertValidOtherSecNameHin);
                alertCategory = getString(R.string.alertCategoryHin);
                alertCapacity = getString(R.string.alertCapacityHin);
                alertValidCapacity = getString(R.string.alertValidCapacityHin);
                alertSpinCapacity = getString(R.string.alertSpinCapacityHin);
                alertOtherCap = getString(R.string.alertOtherCapHin);
                alertValidOtherCap = getString(R.string.alertValidOtherCapHin);
                alertSocial = getString(R.string.alertSocialHin);
                alertDateCCP = getString(R.string.alertDateCCPHin);
                alertInvestLand = getString(R.string.alertInvestLandHin);
                alertValidInvestLand = getString(R.string.alertValidInvestLandHin);
                alertInvestBuild = getString(R.string.alertInvestBuildHin);
                alertValidInvestBuild = getString(R.string.alertValidInvestBuildHin);
                alertInvestMac = getString(R.string.alertInvestMacHin);
                alertValidInvestMac = getString(R.string.alertValidInvestMacHin);
                alertConstEnt = getString(R.string.alertConstEntHin);
                alertOtherContEnt = getString(R.string.alertOtherContEntHin);
                alertValidOtherContEnt = getString(R.string.alertValidOtherContEntHin);
                alertNoOfEmp = getString(R.string.alertNoOfEmpHin);
                alertValidNoOfEmp = getString(R.string.alertValidNoOfEmpHin);
                alertTypeOfEnt = getString(R.string.alertTypeOfEntHin);
                alertIEM = getString(R.string.alertIEMHin);
                alertAppName = getString(R.string.war_app_name_hindi);
                alertValidAppName = getString(R.string.war_valid_app_name_hindi);
                alertFatherName = getString(R.string.war_father_name_hindi);
                alertValidFatherName = getString(R.string.valid_father_name_hindi);
                alertUpload = getString(R.string.war_upload_ixnobex_hin);
                alertUpload1 = getString(R.string.war_upload_dept_hin);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);

                alertIndPolicy = getString(R.string.alertIndPolicyEng);
                alertIncAppliedFor = getString(R.string.alertIncAppliedForEng);
                alertEntName = getString(R.string.alertEntNameEng);
                alertValidEntName = getString(R.string.alertValidEntNameEng);
                alertPropName = getString(R.string.alertPropNameEng);
                alertValidPropName = getString(R.string.alertValidPropNameEng);
                alertPlotNum = getString(R.string.alertPlotNumEng);
                alertValidPlotNum = getString(R.string.alertValidPlotNumEng);
                alertLocality = getString(R.string.war_locality_english);
                alertValidLocality = getString(R.string.war_locality_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVill = getString(R.string.war_vill_english);
                alertValidPincode = getString(R.string.war_print_pincode_english);
                alertValidPancard = getString(R.string.alertValidPancardEng);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertCommAdd = getString(R.string.alertCommAddEng);
                alertValidCommAdd = getString(R.string.alertValidCommAddEng);
                alertValidEmail = getString(R.string.alertValidEmailEng);
                alertValidPhNum = getString(R.string.alertValidPhNumEng);
                alertValidFax = getString(R.string.alertValidFaxEng);
                alertSector = getString(R.string.alertSectorEng);
                alertOtherSecName = getString(R.string.alertOtherSecNameEng);
                alertValidOtherSecName = getString(R.string.alertValidOtherSecNameEng);
                alertCategory = getString(R.string.alertCategoryEng);
                alertCapacity = getString(R.string.alertCapacityEng);
                alertValidCapacity = getString(R.string.alertValidCapacityEng);
                alertSpinCapacity = getString(R.string.alertSpinCapacityEng);
                alertOtherCap = getString(R.string.alertOtherCapEng);
                alertValidOtherCap = getString(R.string.alertValidOtherCapEng);
                alertSocial = getString(R.string.alertSocialEng);
                alertDateCCP = getString(R.string.alertDateCCPEng);
                alertInvestLand = getString(R.string.alertInvestLandEng);
                alertValidInvestLand = getString(R.string.alertValidInvestLandEng);
                alertInvestBuild = getString(R.string.alertInvestBuildEng);
                alertValidInvestBuild = getString(R.string.alertValidInvestBuildEng);
                alertInvestMac = getString(R.string.alertInvestMacEng);
                alertValidInvestMac = getString(R.string.alertValidInvestMacEng);
                alertConstEnt = getString(R.string.alertConstEntEng);
                alertOtherContEnt = getString(R.string.alertOtherContEntEng);
                alertValidOtherContEnt = getString(R.string.alertValidOtherContEntEng);
                alertNoOfEmp = getString(R.string.alertNoOfEmpEng);
                alertValidNoOfEmp = getString(R.string.alertValidNoOfEmpEng);
                alertTypeOfEnt = getString(R.string.alertTypeOfEntEng);
                alertIEM = getString(R.string.alertIEMEng);
                alertAppName = getString(R.string.war_app_name_english);
                alertValidAppName = getString(R.string.war_valid_app_name_english);
                alertFatherName = getString(R.string.war_father_name_english);
                alertValidFatherName = getString(R.string.valid_father_name_english);
                alertUpload = getString(R.string.war_upload_ixnobex_eng);
                alertUpload1 = getString(R.string.war_upload_dept_eng);
                break;
        }
    }

    /**
     * Shows a progress dialog that it does not remove on success. That dialog stays up until
     * GetDistrictData, started from here, dismisses it.
     */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                ArrayList<NameValuePair> arrayList = new ArrayList<>();
                // Sends the stored login id and language id from preferences and the service id
                // from the launching intent, with the consumer number and slab type sent empty.
                arrayList.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                arrayList.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                arrayList.add(new BasicNameValuePair("consumernumber", ""));
                arrayList.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                arrayList.add(new BasicNameValuePair("slabtype", ""));
                JSONParser jsonParser = new JSONParser();
                JSONObject jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", arrayList);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(JSONObject obj) {
            if (obj != null) {
                try {
                    // Unlike the other service calls, success is read from a top-level "status"
                    // field rather than from a tblstatus array. Any other status closes the screen
                    // with the server's message.
                    if (obj.getString("status").trim().equalsIgnoreCase("000")) {
                        input_edt_app_number.getEditText().setText(obj.get("requestid").toString());
                        // Qualified because the parameter named obj shadows the field. Without the
                        // qualifier the field would stay null, and submission would have no object
                        // to fill.
                        SanctionOfIncentives.this.obj = obj;
                        num = obj.getString("requestid").trim();
                        // Districts are loaded only after a request id exists, so on any failure
                        // the district spinner stays disabled and the screen closes.
                        new GetDistrictData().execute();
                    } else {
                        finishActivity(obj.getString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivity(alertUnable, alertOk);
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
        }
    }

    /**
     * Runs alongside GenerateAppNum without a dialog of its own. It fills the lookup spinners and
     * maps that submission depends on, and closes the screen if they cannot be loaded.
     */
    private class GetMasterData extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                ArrayList<NameValuePair> arrayList = new ArrayList<>();
                JSONParser jsonParser = new JSONParser();
                JSONObject jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/SanctionOfIncentives/GetMasterData", "get", arrayList);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject obj) {
            ArrayList<String> sectorsArray, categoriesArray, capacitiesArray, socialStatusArray, noesArray, coesArray, enterprisesArray;
            sectorsArray = new ArrayList<>();
            categoriesArray = new ArrayList<>();
            capacitiesArray = new ArrayList<>();
            socialStatusArray = new ArrayList<>();
            noesArray = new ArrayList<>();
            coesArray = new ArrayList<>();
            enterprisesArray = new ArrayList<>();
            // Each list starts with its prompt, so server row i appears at spinner position i + 1.
            // The position checks in the listeners and in submit count from this offset.
            sectorsArray.add("Select Sectors");
            categoriesArray.add("Select Category");
            capacitiesArray.add("Capacity");
            socialStatusArray.add("Select Social Status");
            noesArray.add("Select NOE");
            coesArray.add("Select Constitution of Enterprise");
            enterprisesArray.add("Select Type of Enterprise");

            if (obj != null) {
                try {
                    JSONArray statusJsonArray = obj.getJSONArray("tblstatus");
                    JSONObject statusObj = statusJsonArray.getJSONObject(0);
                    // Success is read from the first element of the tblstatus array. A missing key
                    // or an empty array throws JSONException, which closes the screen with the
                    // generic alert.
                    if (statusObj.getString("status").equalsIgnoreCase("000")) {
                        JSONArray sectorsJsonArray = obj.getJSONArray("populatesector");
                        for (int i = 0; i < sectorsJsonArray.length(); i++) {
                            JSONObject object = sectorsJsonArray.getJSONObject(i);
                            sectorsArray.add(object.optString("Sector_Desc").trim());
                            allSectors.put(object.optString("Sector_Desc").trim(), object.optString(
                                    "Sector_ID").trim());
                        }
                        spin_sector.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, sectorsArray));

                        JSONArray categoriesJsonArray = obj.getJSONArray("populatecategotry");
                        for (int i = 0; i < categoriesJsonArray.length(); i++) {
                            JSONObject object = categoriesJsonArray.getJSONObject(i);
                            categoriesArray.add(object.optString("Category_Desc").trim());
                            allCategories.put(object.optString("Category_Desc").trim(), object.optString("Category_id").trim());
                        }
                        spin_category.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, categoriesArray));

                        JSONArray capacityJsonArray = obj.getJSONArray("populatecapacity");
                        for (int i = 0; i < capacityJsonArray.length(); i++) {
                            JSONObject object = capacityJsonArray.getJSONObject(i);
                            capacitiesArray.add(object.optString("Capacity_Desc").trim());
                            allCapacities.put(object.optString("Capacity_Desc").trim(), object.optString(
                                    "Capacity_ID").trim());
                        }
                        spin_capacity.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, capacitiesArray));

                        JSONArray socialStatusJsonArray = obj.getJSONArray("populatesocialstatus");
                        for (int i = 0; i < socialStatusJsonArray.length(); i++) {
                            JSONObject object = socialStatusJsonArray.getJSONObject(i);
                            socialStatusArray.add(object.optString("Social_Desc").trim());
                            allSocialStatus.put(object.optString("Social_Desc").trim(), object.optString(
                                    "Social_ID").trim());
                        }
                        spin_social_status.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, socialStatusArray));

                        // These rows only fill allNoes, the map that submission uses to turn the
                        // computed size label into its id; no spinner is bound to them.
                        JSONArray noesJsonArray = obj.getJSONArray("populatenoe");
                        for (int i = 0; i < noesJsonArray.length(); i++) {
                            JSONObject object = noesJsonArray.getJSONObject(i);
                            noesArray.add(object.optString("NOE_Desc").trim());
                            allNoes.put(object.optString("NOE_Desc").trim(), object.optString(
                                    "NOE_ID").trim());

                        }

                        JSONArray coesJsonArray = obj.getJSONArray("populatecoe");
                        for (int i = 0; i < coesJsonArray.length(); i++) {
                            JSONObject object = coesJsonArray.getJSONObject(i);
                            coesArray.add(object.optString("COE_Desc").trim());
                            allCoes.put(object.optString("COE_Desc").trim(), object.optString("COE_ID").trim());
                        }
                        spin_coe.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, coesArray));

                        JSONArray enterprisesJsonArray = obj.getJSONArray("populateenterprise");
                        for (int i = 0; i < enterprisesJsonArray.length(); i++) {
                            JSONObject object = enterprisesJsonArray.getJSONObject(i);
                            enterprisesArray.add(object.optString("Enterprise_Desc").trim());
                            allEnterprises.put(object.optString("Enterprise_Desc").trim(), object.optString("Enterprise_ID").trim());
                        }
                        spin_type_enterprise.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, enterprisesArray));

                    } else {
                        finishActivity(statusObj.optString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivity(alertUnable, alertOk);
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
        }
    }

    /**
     * Fills the enterprise district spinner from the local database. It shows no dialog of its own
     * but removes the one left open by GenerateAppNum.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The lists are replaced rather than cleared, and the code list receives its "0"
                // first so that it stays aligned with the prompt added to the names in the switch
                // below.
                districtNames = new ArrayList<>();
                districtCodes = new ArrayList<>();
                districtCodes.add("0");
                // Only the Telugu setting selects the Telugu loader; every other value, Hindi
                // included, reads the English one and uses the English prompt.
                switch (lang) {
                    case "తెలుగు":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;
                    case "हिंदी":
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                    default:
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // Reads column 0 as the code and column 1 as the name by position,
                            // whatever the columns are called.
                            String dcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            districtNames.add(dname);
                            districtCodes.add(dcode);

                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // A null cursor means the query returned nothing usable. The prompt-only spinner
                // then stays disabled, and a no-records alert is shown.
                if (cur != null) {
                    String[] distNames = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter<String> distNamesAdapter = new ArrayAdapter<>(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, distNames);
                    spin_district.setAdapter(distNamesAdapter);
                    distNamesAdapter.notifyDataSetChanged();
                    spin_district.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // Removes the dialog again on every path, including both alert paths where the earlier
            // removal was skipped.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Loads the mandals of the district at distCodePstn. The position is read when the task runs,
     * not when it was started, so a quick second district change makes both runs use the newer
     * district.
     */
    class GetMandalsData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MandalNames = new ArrayList<>();
                MandalCodes = new ArrayList<>();
                MandalCodes.add("0");
                switch (lang) {
                    case "తెలుగు":
                        MandalNames.add("మండలం ఎంచుకోండి");
                        // Looks up the district code at the stored position. The listener starts
                        // this task only when districtCodes reaches that position.
                        cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).trim());
                        break;
                    case "हिंदी":
                        MandalNames.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
                        break;
                    default:
                        MandalNames.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String dcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            MandalNames.add(dname);
                            MandalCodes.add(dcode);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // On success the new adapter resets the mandal spinner and enables it. Every path
                // removes the progress dialog that onPreExecute showed.
                if (cur != null) {
                    String[] mandalNames = MandalNames.toArray(new String[MandalNames.size()]);
                    ArrayAdapter<String> mandalNamesAdapter = new ArrayAdapter<>(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, mandalNames);
                    spin_mandal.setAdapter(mandalNamesAdapter);
                    mandalNamesAdapter.notifyDataSetChanged();
                    spin_mandal.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Loads the villages for the district and mandal codes at the stored positions. Both positions
     * are read when the task runs, so they reflect the latest selections.
     */
    class GetVillageData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                VillageNames = new ArrayList<>();
                VillageCodes = new ArrayList<>();
                VillageCodes.add("0");
                switch (lang) {
                    case "తెలుగు":
                        VillageNames.add("గ్రామం ఎంచుకోండి");
                        cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;
                    case "हिंदी":
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;
                    default:
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String dcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            VillageNames.add(dname);
                            VillageCodes.add(dcode);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Same completion handling as the mandal task. The village spinner is enabled only
                // after its adapter has been replaced.
                if (cur != null) {
                    String[] villageNames = VillageNames.toArray(new String[VillageNames.size()]);
                    ArrayAdapter<String> villageNamesAdapter = new ArrayAdapter<>(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, villageNames);
                    spin_village.setAdapter(villageNamesAdapter);
                    villageNamesAdapter.notifyDataSetChanged();
                    spin_village.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Mirror of GetDistrictData for the communication address, started by the state listener
     * rather than by GenerateAppNum. It writes districtNames1 and districtCodes1 and enables
     * spin_add_comm_district.
     */
    class GetDistrictData1 extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                districtNames1 = new ArrayList<>();
                districtCodes1 = new ArrayList<>();
                districtCodes1.add("0");
                switch (lang) {
                    case "తెలుగు":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames1.add("జిల్లా ఎంచుకోండి");
                        break;
                    case "हिंदी":
                        cur = dbCls.LoadDistrictsEng();
                        districtNames1.add("Select District");
                        break;
                    default:
                        cur = dbCls.LoadDistrictsEng();
                        districtNames1.add("Select District");
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String dcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            districtNames1.add(dname);
                            districtCodes1.add(dcode);

                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                if (cur != null) {
                    String[] distNames = districtNames1.toArray(new String[districtNames1.size()]);
                    ArrayAdapter<String> distNamesAdapter = new ArrayAdapter<>(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, distNames);
                    spin_add_comm_district.setAdapter(distNamesAdapter);
                    distNamesAdapter.notifyDataSetChanged();
                    spin_add_comm_district.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Mirror of GetMandalsData for the communication address, reading the district code at
     * distCodePstn1 and showing its own progress dialog.
     */
    class GetMandalsData1 extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MandalNames1 = new ArrayList<>();
                MandalCodes1 = new ArrayList<>();
                MandalCodes1.add("0");
                switch (lang) {
                    case "తెలుగు":
                        MandalNames1.add("మండలం ఎంచుకోండి");
                        cur = dbCls.LoadMandalsTel(districtCodes1.get(distCodePstn1).trim());
                        break;
                    case "हिंदी":
                        MandalNames1.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes1.get(distCodePstn1).trim());
                        break;
                    default:
                        MandalNames1.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes1.get(distCodePstn1).trim());
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String dcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            MandalNames1.add(dname);
                            MandalCodes1.add(dcode);

                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                if (cur != null) {
                    String[] mandalNames = MandalNames1.toArray(new String[MandalNames1.size()]);
                    ArrayAdapter<String> mandalNamesAdapter = new ArrayAdapter<>(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, mandalNames);
                    spin_add_comm_mandal.setAdapter(mandalNamesAdapter);
                    mandalNamesAdapter.notifyDataSetChanged();
                    spin_add_comm_mandal.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Mirror of GetVillageData for the communication address. Its village codes are the ones sent
     * as vill1 when the first state entry is selected.
     */
    class GetVillageData1 extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                VillageNames1 = new ArrayList<>();
                VillageCodes1 = new ArrayList<>();
                VillageCodes1.add("0");
                switch (lang) {
                    case "తెలుగు":
                        VillageNames1.add("గ్రామం ఎంచుకోండి");
                        cur = dbCls.LoadVillagesTel(districtCodes1.get(distCodePstn1).trim(), MandalCodes1.get(MandalCodePstn1).trim());
                        break;
                    case "हिंदी":
                        VillageNames1.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes1.get(distCodePstn1).trim(), MandalCodes1.get(MandalCodePstn1).trim());
                        break;
                    default:
                        VillageNames1.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes1.get(distCodePstn1).trim(), MandalCodes1.get(MandalCodePstn1).trim());
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String dcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            VillageNames1.add(dname);
                            VillageCodes1.add(dcode);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                if (cur != null) {
                    String[] villageNames = VillageNames1.toArray(new String[VillageNames1.size()]);
                    ArrayAdapter<String> villageNamesAdapter = new ArrayAdapter<>(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, villageNames);
                    spin_add_comm_village.setAdapter(villageNamesAdapter);
                    villageNamesAdapter.notifyDataSetChanged();
                    spin_add_comm_village.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Fetches the incentives of one policy. The policy code built by the policy listener, such as
     * "02", arrives as the first parameter and is sent as "policy".
     */
    private class GetPopulateIncentives extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                ArrayList<NameValuePair> arrayList = new ArrayList<>();
                arrayList.add(new BasicNameValuePair("policy", params[0]));
                JSONParser jsonParser = new JSONParser();
                JSONObject jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/SanctionOfIncentives/GetPopulateIncentives", "get", arrayList);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            if (object != null) {
                try {
                    JSONArray statusJsonArray = object.getJSONArray("tblstatus");
                    JSONObject statusObj = statusJsonArray.getJSONObject(0);
                    if (statusObj.getString("status").equalsIgnoreCase("000")) {
                        // The spinner list is rebuilt from scratch for each policy, but
                        // allIncentives is never cleared. Descriptions from earlier policies stay
                        // mapped, and a description repeated across policies keeps the id from the
                        // latest response.
                        incentivesList = new ArrayList<>();
                        incentivesList.add("Incentives applies for");
                        JSONArray incetivesJsonarray = object.getJSONArray("populateincentives");
                        for (int i = 0; i < incetivesJsonarray.length(); i++) {
                            JSONObject inceObj = incetivesJsonarray.getJSONObject(i);
                            incentivesList.add(inceObj.optString("Incentives_Desc").trim());
                            allIncentives.put(inceObj.optString("Incentives_Desc").trim(), inceObj.optString(
                                    "Incentives_ID").trim());
                        }
                        spin_inc_applied.setAdapter(new ArrayAdapter(SanctionOfIncentives.this, android.R.layout.simple_spinner_dropdown_item, incentivesList));
                        spin_inc_applied.setEnabled(true);
                    } else {
                        // A failure status, a malformed response or no response closes the screen,
                        // because no incentive can be chosen without this list.
                        finishActivity(statusObj.optString("message"), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivity(alertUnable, alertOk);
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            // Reached on every path, so the dialog shown in onPreExecute is always removed, even
            // after finishActivity has started closing the screen.
            utilsManager.removeProgressDialog();
        }
    }
}
