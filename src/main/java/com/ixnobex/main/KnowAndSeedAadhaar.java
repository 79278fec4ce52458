/*
 * Looks up a person's records across several schemes from an identity number and passes the result
 * on to the next screen. onCreate loads localized alert text, hides the optional inputs and wires
 * listeners. It then starts GetDistrictData, which fills the district spinner and the name-to-id
 * map from the local database. Tapping the get button validates the inputs in a fixed order,
 * resolves the district id and runs GetAadharSeedApp. That task posts the values to the web
 * service, fills the detail panels and member spinners from the JSON reply, and then opens
 * KnowAndSeedAadhaarCont with the whole reply. Both tasks show the shared progress dialog before
 * they start and remove it when they finish.
 */
package com.ixnobex.main;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen whose fields are shared by the listeners and the two AsyncTasks. Every callback
 * that touches the views or maps runs on the main thread, apart from the district task's
 * doInBackground.
 */
public class KnowAndSeedAadhaar extends MyBaseAppCompactActivity {
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    /**
     * Read once in onCreate from the "language" preferences. lang selects the string set in
     * LoadAlerts, LoadLabels and GetDistrictData, and any unmatched value, including the empty
     * default, falls through to English.
     */
    String lang,langid;
    SharedPreferences.Editor toEdit;
    DBMain dbCls;

    UtilsManager utilsManager = new UtilsManager(KnowAndSeedAadhaar.this);
    /**
     * Localized message texts, all empty until LoadAlerts fills them. LoadAlerts runs before any
     * listener or task that could show them.
     */
    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String progressDialogMessage = "";
    String alertNoRecords = "";
    String alertPDF = "";
    String alertDist = "";
    String alertAadhaarNo = "";
    String alertValidAadhaarNo = "";

    String alertRCNum = "";
    String alertValidRCNum = "";

    String alertPension = "";
    String alertValidPension = "";

    String alertJobCard = "";
    String alertValidJobCard = "";

    /**
     * Inputs captured on the last tap of the get button. Unchecked optional schemes stay "" so the
     * request still carries every parameter.
     */
    String distId = "", aadhaarNo = "", rcNum = "", pensionNum = "", mgNum = "";

    /**
     * Maps each district display name to its id string, and the placeholder first entry maps to
     * "0". The button handler looks up the selected spinner text here, so the keys must equal the
     * spinner items exactly.
     */
    JSONObject allDistrictsObject = new JSONObject();
    /**
     * Spinner items in display order, with the placeholder at index 0. The button handler treats
     * position 0 as "no district chosen".
     */
    ArrayList<String> districtNamesList = new ArrayList<>();

    /**
     * Maps each ration card member's trimmed name to that member's JSON record, and is rebuilt on
     * every successful response. If two members share a name, the later record replaces the
     * earlier one in the map while both names stay in the list.
     */
    JSONObject rcMembersObject = new JSONObject();
    /**
     * Items for spin_rc_person, with "Select Person" at index 0 followed by the names in response
     * order.
     */
    ArrayList<String> rcMembersList = new ArrayList<>();

    /**
     * Same name-to-record map and item list as the ration card pair, built from the MNREGADetails
     * array for spin_mgnrega_person.
     */
    JSONObject mgMembersObject = new JSONObject();
    ArrayList<String> mgMembersList = new ArrayList<>();

    TextView serv_title;
    Spinner spin_district, spin_lpg_type, spin_lpg_distributor_name;
    TextInputLayout input_edt_aadhaar_no, input_edt_rc_no, input_edt_pension_id, input_edt_job_card_no, input_edt_lpg_cons_no;
    CheckBox check_civil_supplies, check_pension, check_mg, check_lpg;
    LinearLayout ll_lpg;

    Button btn_get;

    LinearLayout ll_aadhaar_details, ll_civil_details, ll_pension_details, ll_mgnrega_details;
    TextView aadhaar_details_txt, aadhaar_name_label, aadhaar_c_o_label, aadhaar_dob_label, aadhaar_building_label, aadhaar_street_label, aadhaar_village_label, aadhaar_mandal_label, aadhaar_district_label;
    TextView aadhaar_name_value, aadhaar_c_o_value, aadhaar_dob_value, aadhaar_building_value, aadhaar_street_value, aadhaar_village_value, aadhaar_mandal_value, aadhaar_district_value;

    TextView civil_details_txt, rc_c_o_label, rc_dob_label, rc_scheme_id_label, rc_uid_label;
    Spinner spin_rc_person;
    TextView rc_c_o_value, rc_dob_value, rc_scheme_id_value, rc_uid_value;

    TextView pension_details_txt, pension_name_label, pension_c_o_label, pension_dob_label, pension_scheme_id_label, pension_uid_label;
    TextView pension_name_value, pension_c_o_value, pension_dob_value, pension_scheme_id_value, pension_uid_value;

    TextView mgnrega_details_txt, mgnrega_c_o_label, mgnrega_dob_label, mgnrega_scheme_id_label, mgnrega_uid_label;
    Spinner spin_mgnrega_person;
    TextView mgnrega_c_o_value, mgnrega_dob_value, mgnrega_scheme_id_value, mgnrega_uid_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_seed_aadhaar);
        // Base class helper, called right after setContentView so that the bar setup can find the
        // inflated layout.
        getSupportBar(KnowAndSeedAadhaar.this);

        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang=sh_Pref.getString("language","");
        langid=sh_Pref.getString("langid","");
        // Must come before any listener or task is created, because those read the alert and
        // progress strings.
        LoadAlerts();

        serv_title = findViewById(R.id.serv_title);
        // The title is taken from the launching intent. The same "servicename" and "serviceid"
        // extras are later passed through to KnowAndSeedAadhaarCont.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        dbCls = new DBMain(KnowAndSeedAadhaar.this);
        // The database is opened here and stays open for GetDistrictData, which queries it off the
        // main thread.
        dbCls.openDB();

        spin_district = findViewById(R.id.spin_district);

        spin_lpg_type = findViewById(R.id.spin_lpg_type);
        spin_lpg_distributor_name = findViewById(R.id.spin_lpg_distributor_name);

        input_edt_aadhaar_no = findViewById(R.id.input_edt_aadhaar_no);
        input_edt_rc_no = findViewById(R.id.input_edt_rc_no);
        input_edt_pension_id = findViewById(R.id.input_edt_pension_id);
        input_edt_job_card_no = findViewById(R.id.input_edt_job_card_no);
        input_edt_lpg_cons_no = findViewById(R.id.input_edt_lpg_cons_no);

        check_civil_supplies = findViewById(R.id.check_civil_supplies);
        check_pension = findViewById(R.id.check_pension);
        check_mg = findViewById(R.id.check_mg);
        check_lpg = findViewById(R.id.check_lpg);

        ll_lpg = findViewById(R.id.ll_lpg);
        // All optional inputs start hidden. They are shown only by their checkbox listener, or for
        // the LPG fields by the type spinner's selection.
        ll_lpg.setVisibility(View.GONE);
        input_edt_rc_no.setVisibility(View.GONE);
        input_edt_pension_id.setVisibility(View.GONE);
        input_edt_job_card_no.setVisibility(View.GONE);
        input_edt_lpg_cons_no.setVisibility(View.GONE);
        spin_lpg_type.setVisibility(View.GONE);
        spin_lpg_distributor_name.setVisibility(View.GONE);

        btn_get = findViewById(R.id.btn_get);

        ll_aadhaar_details = findViewById(R.id.ll_aadhaar_details);
        ll_civil_details = findViewById(R.id.ll_civil_details);
        ll_pension_details = findViewById(R.id.ll_pension_details);
        ll_mgnrega_details = findViewById(R.id.ll_mgnrega_details);

        aadhaar_details_txt = findViewById(R.id.aadhaar_details_txt);
        aadhaar_name_label = findViewById(R.id.aadhaar_name_label);
        aadhaar_c_o_label = findViewById(R.id.aadhaar_c_o_label);
        aadhaar_dob_label = findViewById(R.id.aadhaar_dob_label);
        aadhaar_building_label = findViewById(R.id.aadhaar_building_label);
        aadhaar_street_label = findViewById(R.id.aadhaar_street_label);
        aadhaar_village_label = findViewById(R.id.aadhaar_village_label);
        aadhaar_mandal_label = findViewById(R.id.aadhaar_mandal_label);
        aadhaar_district_label = findViewById(R.id.aadhaar_district_label);
        aadhaar_name_value = findViewById(R.id.aadhaar_name_value);
        aadhaar_c_o_value = findViewById(R.id.aadhaar_c_o_value);
        aadhaar_dob_value = findViewById(R.id.aadhaar_dob_value);
        aadhaar_building_value = findViewById(R.id.aadhaar_building_value);
        aadhaar_street_value = findViewById(R.id.aadhaar_street_value);
        aadhaar_village_value = findViewById(R.id.aadhaar_village_value);
        aadhaar_mandal_value = findViewById(R.id.aadhaar_mandal_value);
        aadhaar_district_value = findViewById(R.id.aadhaar_district_value);

        civil_details_txt = findViewById(R.id.civil_details_txt);
        rc_c_o_label = findViewById(R.id.rc_c_o_label);
        rc_dob_label = findViewById(R.id.rc_dob_label);
        rc_scheme_id_label = findViewById(R.id.rc_scheme_id_label);
        rc_uid_label = findViewById(R.id.rc_uid_label);
        spin_rc_person = findViewById(R.id.spin_rc_person);
        rc_c_o_value = findViewById(R.id.rc_c_o_value);
        rc_dob_value = findViewById(R.id.rc_dob_value);
        rc_scheme_id_value = findViewById(R.id.rc_scheme_id_value);
        rc_uid_value = findViewById(R.id.rc_uid_value);

        pension_details_txt = findViewById(R.id.pension_details_txt);
        pension_name_label = findViewById(R.id.pension_name_label);
        pension_c_o_label = findViewById(R.id.pension_c_o_label);
        pension_dob_label = findViewById(R.id.pension_dob_label);
        pension_scheme_id_label = findViewById(R.id.pension_scheme_id_label);
        pension_uid_label = findViewById(R.id.pension_uid_label);
        pension_name_value = findViewById(R.id.pension_name_value);
        pension_c_o_value = findViewById(R.id.pension_c_o_value);
        pension_dob_value = findViewById(R.id.pension_dob_value);
        pension_scheme_id_value = findViewById(R.id.pension_scheme_id_value);
        pension_uid_value = findViewById(R.id.pension_uid_value);

        mgnrega_details_txt = findViewById(R.id.mgnrega_details_txt);
        mgnrega_c_o_label = findViewById(R.id.mgnrega_c_o_label);
        mgnrega_dob_label = findViewById(R.id.mgnrega_dob_label);
        mgnrega_scheme_id_label = findViewById(R.id.mgnrega_scheme_id_label);
        mgnrega_uid_label = findViewById(R.id.mgnrega_uid_label);
        spin_mgnrega_person = findViewById(R.id.spin_mgnrega_person);
        mgnrega_c_o_value = findViewById(R.id.mgnrega_c_o_value);
        mgnrega_dob_value = findViewById(R.id.mgnrega_dob_value);
        mgnrega_scheme_id_value = findViewById(R.id.mgnrega_scheme_id_value);
        mgnrega_uid_value = findViewById(R.id.mgnrega_uid_value);

        // Result panels stay hidden until a successful response fills them.
        ll_aadhaar_details.setVisibility(View.GONE);
        ll_civil_details.setVisibility(View.GONE);
        ll_pension_details.setVisibility(View.GONE);
        ll_mgnrega_details.setVisibility(View.GONE);

        // Each scheme checkbox only toggles its own number field. Whether that number is read and
        // validated is decided separately in the button handler from isChecked().
        check_civil_supplies.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    input_edt_rc_no.setVisibility(View.VISIBLE);
                }else{
                    input_edt_rc_no.setVisibility(View.GONE);
                }
            }
        });

        check_pension.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    input_edt_pension_id.setVisibility(View.VISIBLE);
                }else{
                    input_edt_pension_id.setVisibility(View.GONE);
                }
            }
        });

        check_mg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    input_edt_job_card_no.setVisibility(View.VISIBLE);
                }else{
                    input_edt_job_card_no.setVisibility(View.GONE);
                }
            }
        });

        // Toggles only the LPG type spinner. The distributor spinner and consumer number field
        // follow the type spinner's selection listener below.
        check_lpg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    spin_lpg_type.setVisibility(View.VISIBLE);
                }else{
                    spin_lpg_type.setVisibility(View.GONE);
                }
            }
        });

        spin_lpg_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as the unselected prompt. Any real choice shows the
                // distributor spinner and consumer number field, and returning to 0 hides them
                // again.
                if(position>0){
                    spin_lpg_distributor_name.setVisibility(View.VISIBLE);
                    input_edt_lpg_cons_no.setVisibility(View.VISIBLE);
                }else{
                    spin_lpg_distributor_name.setVisibility(View.GONE);
                    input_edt_lpg_cons_no.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Checks run in a fixed order: internet, district, identity number, then each checked
        // scheme. Only the first failing check shows its alert and stops the tap, so at most one
        // dialog appears per tap.
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(utilsManager.isConnectedToInternet()) {
                    // Reads the identity number always, but reads each scheme number only when its
                    // box is checked. A hidden field with leftover text is therefore sent as "".
                    aadhaarNo = input_edt_aadhaar_no.getEditText().getText().toString().trim();rcNum = check_civil_supplies.isChecked() ? input_edt_rc_no.getEditText().getText().toString().trim() : "";pensionNum = check_pension.isChecked() ? input_edt_pension_id.getEditText().getText().toString().trim() : "";mgNum = check_mg.isChecked() ? input_edt_job_card_no.getEditText().getText().toString().trim() : "";
                    // Index 0 is the placeholder added by GetDistrictData, so the user must pick a
                    // real district before anything else is checked.
                    if (spin_district.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    } else if (aadhaarNo.length() == 0) {
                        utilsManager.showAlertDialog("", alertAadhaarNo, "", null, "", null, alertOk);
                    } else if (aadhaarNo.length() < 12) {
                        utilsManager.showAlertDialog("", alertValidAadhaarNo, "", null, "", null, alertOk);
                    } else {
                        // The ration card number needs at least 8 characters when checked. An
                        // unchecked box skips this block entirely.
                        if (check_civil_supplies.isChecked()) {
                            if (rcNum.length() == 0) {
                                utilsManager.showAlertDialog("", alertRCNum, "", null, "", null, alertOk);
                                return;
                            } else if (rcNum.length() < 8) {
                                utilsManager.showAlertDialog("", alertValidRCNum, "", null, "", null, alertOk);
                                return;
                            }
                        }
                        // Pension and job card numbers need only 4 or more characters each, and
                        // again only when their box is checked.
                        if (check_pension.isChecked()) {
                            if (pensionNum.length() == 0) {
                                utilsManager.showAlertDialog("", alertPension, "", null, "", null, alertOk);
                                return;
                            } else if (pensionNum.length() < 4) {
                                utilsManager.showAlertDialog("", alertValidPension, "", null, "", null, alertOk);
                                return;
                            }
                        }
                        if (check_mg.isChecked()) {
                            if (mgNum.length() == 0) {
                                utilsManager.showAlertDialog("", alertJobCard, "", null, "", null, alertOk);
                                return;
                            } else if (mgNum.length() < 4) {
                                utilsManager.showAlertDialog("", alertValidJobCard, "", null, "", null, alertOk);
                                return;
                            }
                        }

                        // Turns the selected display name into its id through allDistrictsObject.
                        // The item is trimmed, so it matches the trimmed names stored from the
                        // cursor.
                        try {
                            distId = allDistrictsObject.getString(spin_district.getSelectedItem().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The argument order must match the indexes read in doInBackground: 0
                        // identity number, 1 ration card, 2 pension, 3 job card, 4 district id.
                        new GetAadharSeedApp().execute(aadhaarNo, rcNum, pensionNum, mgNum, distId);
                    }
                }else {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                }
            }
        });

        // Fills the ration card detail values for the chosen member. Position 0, which is also the
        // selection reported right after the adapter is set, is skipped, because "Select Person"
        // has no entry in the map and getJSONObject would throw.
        spin_rc_person.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position>0){
                    try {
                        // Looks up by the displayed name. With duplicate names, every matching
                        // entry shows the record stored last for that name.
                        JSONObject data = rcMembersObject.getJSONObject(spin_rc_person.getSelectedItem().toString().trim());
                        rc_c_o_value.setText(data.optString("FatherName").trim());
                        rc_dob_value.setText(data.optString("DOB").trim());
                        rc_scheme_id_value.setText(data.optString("Id").trim());
                        rc_uid_value.setText(data.optString("UId").trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same behaviour as the ration card spinner, reading from mgMembersObject and writing the
        // MNREGA value fields.
        spin_mgnrega_person.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position>0){
                    try {
                        JSONObject data = mgMembersObject.getJSONObject(spin_mgnrega_person.getSelectedItem().toString().trim());
                        mgnrega_c_o_value.setText(data.optString("FatherName").trim());
                        mgnrega_dob_value.setText(data.optString("DOB").trim());
                        mgnrega_scheme_id_value.setText(data.optString("Id").trim());
                        mgnrega_uid_value.setText(data.optString("UId").trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Started after the listeners are attached, so the district spinner is filled
        // asynchronously. Its placeholder at position 0 blocks the button until a district is
        // picked.
        new GetDistrictData().execute();


        // Runs after every view has been found, because it sets hints and texts on them directly.
        LoadLabels();
    }
    /**
     * Copies one language's resource strings into the alert fields. The default label is written
     * first but still acts only as the fallback, so any lang that matches neither literal case,
     * including "", gets the English set.
     */
    public void LoadAlerts() {

        switch (lang) {
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertDist = getString(R.string.war_dist_english);
                alertAadhaarNo = getString(R.string.please_enter_aadhaar_no_english);
                alertValidAadhaarNo = getString(R.string.valid_aadhaarno_english);
                alertRCNum = getString(R.string.rc_num_english);
                alertValidRCNum = getString(R.string.valid_rc_num_english);
                alertPension = getString(R.string.alertPensionEng);
                alertValidPension = getString(R.string.alertValidPensionEng);
                alertJobCard = getString(R.string.alertJobCardEng);
                alertValidJobCard = getString(R.string.alertValidJobCardEng);
                break;
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertAadhaarNo = getString(R.string.please_enter_aadhaar_no_telugu);
                alertValidAadhaarNo = getString(R.string.valid_aadhaarno_telugu);
                alertRCNum = getString(R.string.rc_num_telugu);
                alertValidRCNum = getString(R.string.valid_rc_num_telugu);
                alertPension = getString(R.string.alertPensionTel);
                alertValidPension = getString(R.string.alertValidPensionTel);
                alertJobCard = getString(R.string.alertJobCardTel);
                alertValidJobCard = getString(R.string.alertValidJobCardTel);
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertAadhaarNo = getString(R.string.please_enter_aadhaar_no_hindi);
                alertValidAadhaarNo = getString(R.string.valid_aadhaarno_hindi);
                alertRCNum = getString(R.string.rc_num_hindi);
                alertValidRCNum = getString(R.string.valid_rc_num_hindi);
                alertPension = getString(R.string.alertPensionHin);
                alertValidPension = getString(R.string.alertValidPensionHin);
                alertJobCard = getString(R.string.alertJobCardHin);
                alertValidJobCard = getString(R.string.alertValidJobCardHin);
                break;
        }
    }

    /**
     * Overrides hints and button texts only for the two non-default languages. The default case
     * leaves whatever the layout declares.
     */
    public void LoadLabels(){
        switch (lang) {
            default:
                break;
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                input_edt_aadhaar_no.setHint(getString(R.string.aadhaar_no_telugu));
                input_edt_rc_no.setHint(getString(R.string.edt_rc_no_telugu));
                input_edt_pension_id.setHint(getString(R.string.pension_id_tel));
                input_edt_job_card_no.setHint(getString(R.string.job_card_no_tel));
                input_edt_lpg_cons_no.setHint(getString(R.string.consumer_no_telugu));
                check_civil_supplies.setText(getString(R.string.civil_supplies_tel));
                check_pension.setText(getString(R.string.pension_tel));
                btn_get.setText(getString(R.string.get_det_telugu));
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                input_edt_aadhaar_no.setHint(getString(R.string.aadhaar_no_hindi));
                input_edt_rc_no.setHint(getString(R.string.edt_rc_no_hindi));
                input_edt_pension_id.setHint(getString(R.string.pension_id_hin));
                input_edt_job_card_no.setHint(getString(R.string.job_card_no_hin));
                input_edt_lpg_cons_no.setHint(getString(R.string.consumer_no_hindi));
                check_civil_supplies.setText(getString(R.string.civil_supplies_hin));
                check_pension.setText(getString(R.string.pension_hin));
                btn_get.setText(getString(R.string.get_det_hindi));
                break;
        }
    }

    /**
     * Sends one lookup request and renders the reply. doInBackground returns null on any
     * exception, and onPostExecute turns a null reply or any JSON parse error into the alertUnable
     * dialog.
     */
    private class GetAadharSeedApp extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is removed at the end of onPostExecute on every path, including the error
            // branches.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... data) {
            try {
                ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
                // Reads the five varargs in the order passed from the button handler. The three
                // LPG parameters are always sent empty.
                parameters.add(new BasicNameValuePair("uid", data[0]));
                parameters.add(new BasicNameValuePair("rationcardno", data[1]));
                parameters.add(new BasicNameValuePair("pensionno", data[2]));
                parameters.add(new BasicNameValuePair("mneragano", data[3]));
                parameters.add(new BasicNameValuePair("lpgno", ""));
                parameters.add(new BasicNameValuePair("agencytype", ""));
                parameters.add(new BasicNameValuePair("distrbcode", ""));
                // The user id is read from the same preferences file as the language, with "" when
                // absent.
                parameters.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                parameters.add(new BasicNameValuePair("districtid", data[4]));

                JSONParser jsonParser = new JSONParser();
                JSONObject responseObject = jsonParser.makeHttpRequest("https://api.example/fenbeVanServicesA34/api/AadharSeed/GetAadharSeedApp", "post",
                        parameters);

                return responseObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject resultObject) {
            if (resultObject != null) {
                try {
                    JSONArray statusArray = resultObject.getJSONArray("tblstatus");
                    JSONObject statusObj = statusArray.getJSONObject(0);
                    // Success is the status string "000" in the first tblstatus entry, compared
                    // ignoring case. Any other status shows the server's "message" text instead. A
                    // missing tblstatus or AadharDetails array throws JSONException and ends in
                    // alertUnable.
                    if (statusObj.getString("status").equalsIgnoreCase("000")) {
                        // Only the first AadharDetails record is shown.
                        JSONObject data = resultObject.getJSONArray("AadharDetails").getJSONObject(0);

                        aadhaar_name_value.setText(data.optString("Name").trim());
                        aadhaar_c_o_value.setText(data.optString("FatherName").trim());
                        aadhaar_dob_value.setText(data.optString("DOB").trim());
                        aadhaar_building_value.setText(data.optString("buildingName").trim());
                        aadhaar_street_value.setText(data.optString("Street").trim());
                        ll_aadhaar_details.setVisibility(View.VISIBLE);
                        aadhaar_village_value.setVisibility(View.GONE);
                        aadhaar_mandal_value.setVisibility(View.GONE);
                        aadhaar_district_value.setVisibility(View.GONE);
                        aadhaar_village_value.setText(data.optString("").trim());
                        aadhaar_mandal_value.setText(data.optString("").trim());
                        aadhaar_district_value.setText(data.optString("").trim());

                        // Each scheme section is optional in the reply. When its key is missing,
                        // the matching panel is hidden, so a panel left over from an earlier
                        // lookup does not stay on screen.
                        if (resultObject.has("RationDetails")) {
                            JSONArray array = resultObject.getJSONArray("RationDetails");
                            // List and map are replaced, not cleared, before refilling. The
                            // placeholder goes in first, so the person spinner's index 0 is never
                            // a real member.
                            rcMembersList = new ArrayList<>();
                            rcMembersObject = new JSONObject();
                            rcMembersList.add("Select Person");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dataObj = array.getJSONObject(i);
                                rcMembersList.add(dataObj.optString("Name").trim());
                                rcMembersObject.put(dataObj.optString("Name").trim(), dataObj);
                            }
                            spin_rc_person.setAdapter(new ArrayAdapter(KnowAndSeedAadhaar.this, android.R.layout.simple_spinner_dropdown_item, rcMembersList));
                            ll_civil_details.setVisibility(View.VISIBLE);
                        } else {
                            ll_civil_details.setVisibility(View.GONE);
                        }

                        if (resultObject.has("PensionDetails")) {
                            JSONArray array = resultObject.getJSONArray("PensionDetails");
                            // Reuses the data variable, which is safe because the identity fields
                            // above have already been written. Only the first pension record is
                            // displayed.
                            data = array.getJSONObject(0);
                            pension_name_value.setText(data.optString("Name").trim());
                            pension_c_o_value.setText(data.optString("FatherName").trim());
                            pension_dob_value.setText(data.optString("DOB").trim().trim());
                            pension_scheme_id_value.setText(data.optString("Id").trim());
                            pension_uid_value.setText(data.optString("UId").trim());
                            ll_pension_details.setVisibility(View.VISIBLE);
                        } else {
                            ll_pension_details.setVisibility(View.GONE);
                        }

                        if (resultObject.has("MNREGADetails")) {
                            JSONArray array = resultObject.getJSONArray("MNREGADetails");
                            // Built the same way as the ration card members, with the placeholder
                            // at index 0 and a name-keyed map of full records.
                            mgMembersList = new ArrayList<>();
                            mgMembersObject = new JSONObject();
                            mgMembersList.add("Select Person");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dataObj = array.getJSONObject(i);
                                mgMembersList.add(dataObj.optString("Name").trim());
                                mgMembersObject.put(dataObj.optString("Name").trim(), dataObj);
                            }
                            spin_mgnrega_person.setAdapter(new ArrayAdapter(KnowAndSeedAadhaar.this, android.R.layout.simple_spinner_dropdown_item, mgMembersList));
                            ll_mgnrega_details.setVisibility(View.VISIBLE);
                        } else {
                            ll_mgnrega_details.setVisibility(View.GONE);
                        }
                        // The whole reply is passed on as a JSON string in the "obj" extra,
                        // together with the service id and name from this screen's intent. The
                        // panels filled above stay behind the new activity.
                        startActivity(new android.content.Intent(KnowAndSeedAadhaar.this, KnowAndSeedAadhaarCont.class).putExtra("serviceid", getIntent().getStringExtra("serviceid"))
                                .putExtra("servicename", getIntent().getStringExtra("servicename")).putExtra("obj", resultObject.toString()));
                    } else {
                        utilsManager.showAlertDialog("", statusObj.optString("message").trim(), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // Runs after every branch, so the dialog is also dismissed after the failure alerts.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Builds the district list from the local database. doInBackground only starts the query and
     * adds the placeholder, and onPostExecute walks the cursor and sets the spinner adapter on the
     * main thread.
     */
    class GetDistrictData extends AsyncTask<String, String, Cursor> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... params) {
            // Replaced on every run. allDistrictsObject is not reset, so a repeated run only
            // overwrites its existing keys.
            districtNamesList = new ArrayList<>();
            try {
                Cursor resultCursor = null;

                // Picks the query and placeholder text by language, and only one literal case uses
                // the localized district query. The placeholder always maps to "0", which matches
                // the position 0 check in the button handler.
                switch (lang){
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                        resultCursor = dbCls.LoadDistrictsTel();
                        allDistrictsObject.put("\u0c1c\u0c3f\u0c32\u0c4d\u0c32\u0c3e \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f","0");
                        districtNamesList.add("\u0c1c\u0c3f\u0c32\u0c4d\u0c32\u0c3e \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f");
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":
                        resultCursor = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District","0");
                        districtNamesList.add("Select District");
                        break;
                    default:
                        resultCursor = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District","0");
                        districtNamesList.add("Select District");
                }
                // The cursor is returned unread and is closed in onPostExecute. A database
                // exception returns null, which shows alertNoRecords.
                return resultCursor;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Cursor resultCursor) {
            try {
                if (resultCursor != null) {
                    // An empty cursor skips the loop but still sets an adapter holding only the
                    // placeholder. A district can then never be chosen and the button always stops
                    // at alertDist.
                    if (resultCursor.moveToFirst()) {
                        do {
                            // Columns are read by position, with column 0 as the id and column 1
                            // as the display name, whatever the query names them.
                            String districtId = resultCursor.getString(resultCursor.getColumnIndex(resultCursor.getColumnName(0)));
                            String districtName = resultCursor.getString(resultCursor.getColumnIndex(resultCursor.getColumnName(1)));
                            districtNamesList.add(districtName);
                            // Later rows with the same name overwrite the id, while the name is
                            // listed twice in the spinner.
                            allDistrictsObject.put(districtName, districtId);
                        } while (resultCursor.moveToNext());
                    }
                    spin_district.setAdapter(new ArrayAdapter(KnowAndSeedAadhaar.this, android.R.layout.simple_spinner_dropdown_item, districtNamesList));
                } else {
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
            // Closed after both the success and exception paths, so the cursor is released even
            // when reading fails.
            if (resultCursor != null) {
                resultCursor.close();
            }
            utilsManager.removeProgressDialog();
        }
    }
}
