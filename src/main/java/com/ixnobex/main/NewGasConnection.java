/*
 * Runs a localized application form for a new LPG gas connection and hands the finished form to a
 * payment screen. On creation it loads alert texts and labels for the language stored in
 * preferences, then runs three tasks in a chain: GenerateAppNum gets an application number and a
 * response object, GetNewGasMasterData fills the fixed choice lists, and GetDistrictData reads
 * districts from the local database. Spinner listeners drive two cascades: LPG type to district to
 * location to distributor company over HTTP, and district to mandal to village through DBMain
 * cursors held in the shared cur field. Two picked PDF files are kept as Base64 text. Submit
 * validates the fields in a fixed order, turns the shown labels back into ids through label-to-id
 * JSONObject maps, and adds everything to the stored response before starting PaymentDetails.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

/**
 * Order matters across the lifecycle. onCreate must look up every view before LoadLabels and the
 * first task run, because task callbacks and listeners write straight into these fields. onDestroy
 * then releases the cursor and database that the background tasks use.
 */
public class NewGasConnection extends MyBaseAppCompactActivity {

    /**
     * In every spinner here, position 0 holds a prompt rather than a choice. Listeners ignore
     * position 0 and submit treats it as nothing picked. Spinner positions are also used directly
     * as indexes into the parallel name and code lists below.
     */
    Spinner spin_lpg_gas_type, spin_lpg_district, spin_lpg_location, spin_lpg_distributor_company,
            spin_profession, spin_working_couple, spin_income, spin_used_lpg, spin_district, spin_mandal,
            spin_village, spin_relation, spin_proof;
    /**
     * btn_choose_file and btn_choose_file1 open FilePicker with request codes 2 and 3.
     * onActivityResult uses that code to decide whether the picked file fills document or
     * document1.
     */
    Button btn_choose_file, btn_choose_file1, btn_submit;
    /**
     * filename_txt and filename1_txt show the path of the picked PDF. Submit treats a text equal
     * to "filename", ignoring case, as no file chosen, so the form can only pass once
     * onActivityResult has replaced that text.
     */
    TextView txt_lpg_distributor_details, txt_applicant_address, txt_informant_details, note_txt, app_form_txt,
            proof_doc_txt, filename_txt, filename1_txt, serv_title;
    /**
     * edt_app_number is filled by GenerateAppNum with the request id. Submit reads the other
     * inputs through their TextInputLayout wrappers rather than through these references.
     */
    EditText edt_distributor_address, edt_distributor_pincode, edt_distributor_contact, edt_distributor_email,
            edt_app_number, edt_applicant_name, edt_applicant_age, edt_no_family, edt_house_no, edt_landmark,
            edt_pincode, edt_office_phone, edt_res_phone, edt_mobile_no, edt_email, edt_informant_name,
            edt_informant_number, edt_proof_doc_no;
    /**
     * LoadLabels sets the hints on these wrappers for each language. Submit reads each value with
     * getEditText() and trims it, so input made only of spaces counts as empty.
     */
    TextInputLayout input_edt_distributor_address, input_edt_distributor_pincode, input_edt_distributor_contact,
            input_edt_distributor_email, input_edt_app_number, input_edt_applicant_name, input_edt_applicant_age,
            input_edt_no_family, input_edt_house_no, input_edt_landmark, input_edt_pincode, input_edt_office_phone,
            input_edt_res_phone, input_edt_mobile_no, input_edt_email, input_edt_informant_name,
            input_edt_informant_number, input_edt_proof_doc_no;
    /**
     * Opened on the "language" preference file. Besides language and langid, it supplies the user
     * id that GenerateAppNum sends.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Built during field initialisation with the activity itself, before onCreate runs. The
     * connectivity check, the progress and alert dialogs and the digit test on the proof number
     * all go through it.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Opened in onCreate and closed in onDestroy. It supplies the district, mandal and village
     * cursors that are read on background threads.
     */
    DBMain dbCls;
    /**
     * Shared by GetDistrictData, GetMandalsData and GetVillageData. The mandal and village tasks
     * close the cursor left by the previous lookup before replacing it. Each onPostExecute takes a
     * non-null cur as success, and onDestroy closes whichever cursor is left.
     */
    Cursor cur;
    /**
     * Holds the whole response of the application number request. Submit adds the form fields onto
     * this same object, so keys the server returned travel on to PaymentDetails unless a form key
     * of the same name replaces them. It stays null until a response with status "000" arrives.
     */
    JSONObject obj;

    ArrayAdapter<String> workingAdp, usedLpgAdp;

    /**
     * lang picks the branch in LoadAlerts, LoadLabels and the database tasks by exact match with
     * the Telugu or Hindi language name. An empty or any other value falls to the English default.
     */
    String lang, langid;

    /**
     * Index 0 is the prompt, 1 is yes and 2 is no. Submit sends "0" followed by the position, so
     * Yes gives "01" and No gives "02". The Telugu and Hindi arrays below must keep this order and
     * length for the ids to match.
     */
    String[] workingArrayEnglish = new String[]{"Working Couple", "Yes", "No"};

    String[] workingArrayTelugu = new String[]{"వర్కింగ్ కపుల్", "అవును", "కాదు"};

    String[] workingArrayHindi = new String[]{"वर्किंग कपुल", "हाँ", "\u0928\u0939\u0940\u0902\u0902"};

    /**
     * Same layout as the working-couple arrays: position 1 is sent as "y" and position 2 as "n",
     * whatever language is shown.
     */
    String[] usedLpgArrayEnglish = new String[]{"Whether used LPG earlier", "Yes", "No"};

    String[] usedLpgArrayTelugu = new String[]{"ముందు LPG ఉపయోగించారా", "అవును", "కాదు"};

    String[] usedLpgArrayHindi = new String[]{"पहले LPG इस्तेमाल किया है या नहीं", "हाँ", "\u0928\u0939\u0940\u0902\u0902"};

    /**
     * Every message starts empty. LoadAlerts fills them from string resources for the current
     * language, and onCreate calls it before any dialog can appear.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "",
            alertPDF = "", alertAppForm = "", alertProofDoc = "", alertLpgGass = "", alertLpgdist = "",
            alertLpgloc = "", alertLpgdistCom = "", alertDistadd = "", alertValiddistadd = "",
            alertDistpin = "", alertValidDistpin = "", alertDistcontno = "", alertValiddistconno = "",
            alertEmail = "", alertValidemailid = "", alertAppname = "", alertValidappName = "",
            alertAppage = "", alertValidAppAge = "", alertSelpro = "", alertCoupleWork = "",
            alertNofamily = "", alertValidNoFamily = "", alertIncomeper = "", alertLpgUsed = "",
            alertHouseno = "", alertValidHouseno = "", alertLandmark = "", alertValidLandmark = "",
            alertOfficephoneno = "", alertValidOfficephoneno = "", alertResiPhoneno = "",
            alertValidResidPhoneno = "", alertInforntname = "", alertValidInforntname = "",
            alertRelInfor = "", alertInformob = "", alertSelProof = "", alertProofDocno = "",
            alertValidInformob = "", alertValidproofdoc = "", alertDist = "", alertMand = "", alertVillag = "",
            alertpincode = "", alertValidpincode = "", alertmobno = "", alertValidMobno = "",
            alertAtleastOneNum = "";

    /**
     * A snapshot of the form taken on each submit press. Only num is set earlier, from the
     * requestid that GenerateAppNum receives. It is sent both inside the form object and as the
     * consnum extra.
     */
    String filename = "", filename1 = "", num = "", lpgTypeId = "", lpgDistId = "", lpgLocId = "", lpgDistCompanyId = "", lpgProfId = "",
            workingCoupleId = "", incomeId = "", usedLpgId = "", distId = "", mandId = "", villId = "",
            relId = "", proofId = "", distAdd = "", distPincode = "", distContact = "", distEmail = "",
            appName = "", appAge = "", noOfFam = "", hNo = "", landmark = "", pincode = "", offPhn = "",
            resPhn = "", mobNum = "", email = "", infName = "", infNum = "", proofDocNo = "";

    /**
     * Parallel lists: the name at index i is shown at spinner position i, and its code sits at the
     * same index. The prompt is paired with code "0" at index 0. GetDistrictData replaces both
     * lists with new objects, so the spinner needs a new adapter afterwards rather than a notify
     * on the old one.
     */
    ArrayList<String> districtNames = new ArrayList<>();
    ArrayList<String> districtCodes = new ArrayList<>();
    /**
     * Mandal names and codes follow the same index pairing. GetMandalsData rebuilds them for the
     * district at distCodePstn.
     */
    ArrayList<String> MandalNames = new ArrayList<>();
    ArrayList<String> MandalCodes = new ArrayList<>();
    /**
     * Village names and codes, rebuilt by GetVillageData for the current district and mandal
     * positions.
     */
    ArrayList<String> VillageNames = new ArrayList<>();
    ArrayList<String> VillageCodes = new ArrayList<>();
    /**
     * The last selected positions in the three administrative spinners. The background tasks and
     * submit use them as indexes into the code lists; for example, district position 3 sends
     * districtCodes.get(3).
     */
    int distCodePstn = 0;
    int MandalCodePstn = 0;
    /**
     * Updated only while both the district and mandal positions are above zero. With district 2,
     * mandal 4 and village 5 picked, submit sends VillageCodes.get(5).
     */
    int VillageCodePstn = 0;
    /**
     * Base64 text of the application form PDF and the proof PDF, written by onActivityResult and
     * sent unchanged with the form. Both stay empty until a file is accepted.
     */
    String document = "", document1 = "";
    ConnectivityManager conMgr;

    /**
     * The displayed lists for the three LPG spinners. Each populate task swaps in a new list
     * headed by the same prompt and sets a fresh adapter on it.
     */
    private ArrayList<String> lpgDistsList = new ArrayList<>();
    private ArrayList<String> lpgLocationsList = new ArrayList<>();
    private ArrayList<String> lpgCompaniesList = new ArrayList<>();

    /**
     * Maps from a trimmed label shown in a spinner to its trimmed id, used to turn the selection
     * back into an id for requests and submit. A repeated label keeps only the last id put. The
     * maps are never cleared, so entries from earlier lookups stay alongside the new ones.
     */
    JSONObject allLpgTypesObject = new JSONObject();
    JSONObject allProfessionsObject = new JSONObject();
    JSONObject allIncomeTypesObject = new JSONObject();
    JSONObject allProofDocsObject = new JSONObject();
    JSONObject allRelationsObject = new JSONObject();
    JSONObject allLpgDistrictsObject = new JSONObject();
    JSONObject allLpgLocationsObject = new JSONObject();
    JSONObject allLpgCompObject = new JSONObject();

    /**
     * Reads the language first because LoadAlerts and LoadLabels branch on it, and finds all views
     * before wiring listeners. It starts GenerateAppNum last, since that chain of tasks writes
     * into the spinners and fields set up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gas_connection);
        getSupportBar(NewGasConnection.this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // LoadAlerts switches on lang, so it has to run after lang is read.
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra of the starting intent, which is also
        // passed on to PaymentDetails.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // The database stays open for the life of the activity; onDestroy closes it after the last
        // cursor.
        dbCls = new DBMain(NewGasConnection.this);
        dbCls.openDB();
        txt_lpg_distributor_details = (TextView) findViewById(R.id.txt_lpg_distributor_details);
        txt_applicant_address = (TextView) findViewById(R.id.txt_applicant_address);
        txt_informant_details = (TextView) findViewById(R.id.txt_informant_details);
        note_txt = (TextView) findViewById(R.id.note_txt);
        app_form_txt = (TextView) findViewById(R.id.app_form_txt);
        proof_doc_txt = (TextView) findViewById(R.id.proof_doc_txt);
        filename_txt = (TextView) findViewById(R.id.filename_txt);
        filename1_txt = (TextView) findViewById(R.id.filename1_txt);
        spin_lpg_gas_type = (Spinner) findViewById(R.id.spin_lpg_gas_type);
        spin_lpg_district = (Spinner) findViewById(R.id.spin_lpg_district);
        spin_lpg_location = (Spinner) findViewById(R.id.spin_lpg_location);
        spin_lpg_distributor_company = (Spinner) findViewById(R.id.spin_lpg_distributor_company);
        spin_profession = (Spinner) findViewById(R.id.spin_profession);
        spin_working_couple = (Spinner) findViewById(R.id.spin_working_couple);
        spin_income = (Spinner) findViewById(R.id.spin_income);
        spin_used_lpg = (Spinner) findViewById(R.id.spin_used_lpg);
        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_mandal = (Spinner) findViewById(R.id.spin_mandal);
        spin_village = (Spinner) findViewById(R.id.spin_village);
        spin_relation = (Spinner) findViewById(R.id.spin_relation);
        spin_proof = (Spinner) findViewById(R.id.spin_proof);

        // The cascading LPG spinners start disabled. Each is enabled only when its populate task
        // has loaded a list.
        spin_lpg_district.setEnabled(false);
        spin_lpg_location.setEnabled(false);
        spin_lpg_distributor_company.setEnabled(false);

        // A one-item list holding the prompt keeps the spinner at position 0 until real data
        // arrives, so the submit check on that position rejects it.
        lpgDistsList.add("Select LPG District");
        spin_lpg_district.setAdapter(new ArrayAdapter<>(NewGasConnection.this,
                android.R.layout.simple_spinner_dropdown_item, lpgDistsList));

        lpgLocationsList.add("Select LPG Location");
        spin_lpg_location.setAdapter(new ArrayAdapter<>(NewGasConnection.this,
                android.R.layout.simple_spinner_dropdown_item, lpgLocationsList));

        lpgCompaniesList.add("Select LPG Distributor Company");
        spin_lpg_distributor_company.setAdapter(new ArrayAdapter<>(NewGasConnection.this,
                android.R.layout.simple_spinner_dropdown_item, lpgCompaniesList));

        // The administrative spinners also start disabled. GetDistrictData enables the district
        // spinner, and the mandal and village spinners are enabled by their own tasks.
        spin_district.setEnabled(false);
        spin_mandal.setEnabled(false);
        spin_village.setEnabled(false);
        districtNames.add("Select District");
        // Code "0" pairs with the prompt so that codes and names share indexes.
        districtCodes.add("0");
        spin_district.setAdapter(new ArrayAdapter(
                NewGasConnection.this, android.R.layout.simple_spinner_dropdown_item, districtNames));

        MandalNames.add("Select Mandal");
        MandalCodes.add("0");
        spin_mandal.setAdapter(new ArrayAdapter(
                NewGasConnection.this, android.R.layout.simple_spinner_dropdown_item, MandalNames));

        VillageNames.add("Select Village");
        VillageCodes.add("0");
        spin_village.setAdapter(new ArrayAdapter(
                NewGasConnection.this, android.R.layout.simple_spinner_dropdown_item, VillageNames));

        input_edt_distributor_address = (TextInputLayout) findViewById(R.id.input_edt_distributor_address);
        input_edt_distributor_pincode = (TextInputLayout) findViewById(R.id.input_edt_distributor_pincode);
        input_edt_distributor_contact = (TextInputLayout) findViewById(R.id.input_edt_distributor_contact);
        input_edt_distributor_email = (TextInputLayout) findViewById(R.id.input_edt_distributor_email);
        input_edt_app_number = (TextInputLayout) findViewById(R.id.input_edt_app_number);
        input_edt_applicant_name = (TextInputLayout) findViewById(R.id.input_edt_applicant_name);
        input_edt_applicant_age = (TextInputLayout) findViewById(R.id.input_edt_applicant_age);
        input_edt_no_family = (TextInputLayout) findViewById(R.id.input_edt_no_family);
        input_edt_house_no = (TextInputLayout) findViewById(R.id.input_edt_house_no);
        input_edt_landmark = (TextInputLayout) findViewById(R.id.input_edt_landmark);
        input_edt_pincode = (TextInputLayout) findViewById(R.id.input_edt_pincode);
        input_edt_office_phone = (TextInputLayout) findViewById(R.id.input_edt_office_phone);
        input_edt_res_phone = (TextInputLayout) findViewById(R.id.input_edt_res_phone);
        input_edt_mobile_no = (TextInputLayout) findViewById(R.id.input_edt_mobile_no);
        input_edt_email = (TextInputLayout) findViewById(R.id.input_edt_email);
        input_edt_informant_name = (TextInputLayout) findViewById(R.id.input_edt_informant_name);
        input_edt_informant_number = (TextInputLayout) findViewById(R.id.input_edt_informant_number);
        input_edt_proof_doc_no = (TextInputLayout) findViewById(R.id.input_edt_proof_doc_no);

        edt_distributor_address = (EditText) findViewById(R.id.edt_distributor_address);
        edt_distributor_pincode = (EditText) findViewById(R.id.edt_distributor_pincode);
        edt_distributor_contact = (EditText) findViewById(R.id.edt_distributor_contact);
        edt_distributor_email = (EditText) findViewById(R.id.edt_distributor_email);
        edt_app_number = (EditText) findViewById(R.id.edt_app_number);
        edt_applicant_name = (EditText) findViewById(R.id.edt_applicant_name);
        edt_applicant_age = (EditText) findViewById(R.id.edt_applicant_age);
        edt_no_family = (EditText) findViewById(R.id.edt_no_family);
        edt_house_no = (EditText) findViewById(R.id.edt_house_no);
        edt_landmark = (EditText) findViewById(R.id.edt_landmark);
        edt_pincode = (EditText) findViewById(R.id.edt_pincode);
        edt_office_phone = (EditText) findViewById(R.id.edt_office_phone);
        edt_res_phone = (EditText) findViewById(R.id.edt_res_phone);
        edt_mobile_no = (EditText) findViewById(R.id.edt_mobile_no);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_informant_name = (EditText) findViewById(R.id.edt_informant_name);
        edt_informant_number = (EditText) findViewById(R.id.edt_informant_number);
        edt_proof_doc_no = (EditText) findViewById(R.id.edt_proof_doc_no);
        btn_choose_file = (Button) findViewById(R.id.btn_choose_file);
        btn_choose_file1 = (Button) findViewById(R.id.btn_choose_file1);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Position 0 is the prompt, so selecting it starts no request, including the call made
        // when an adapter is first set. A real choice disables and resets the three spinners below
        // and asks for the LPG districts of the chosen type.
        spin_lpg_gas_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v("TAG", "-----lpg type: " + spin_lpg_gas_type.getSelectedItem().toString());
                if (position > 0) {
                    spin_lpg_district.setEnabled(false);
                    spin_lpg_location.setEnabled(false);
                    spin_lpg_distributor_company.setEnabled(false);

                    // Resetting to position 0 returns the dependent spinners to their prompts.
                    // Their own listeners ignore position 0, so this starts no requests of its
                    // own.
                    spin_lpg_district.setSelection(0);
                    spin_lpg_location.setSelection(0);
                    spin_lpg_distributor_company.setSelection(0);

                    GetPopulateLPGDistricts asyncTask = new GetPopulateLPGDistricts();
                    // The id comes from the label map. optString returns an empty string for a
                    // label that is not in the map, and that empty string is then sent as
                    // lpgtypeid.
                    asyncTask.execute(allLpgTypesObject.optString(spin_lpg_gas_type.getSelectedItem().toString().trim()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A district choice resets location and company. It then requests locations using both the
        // current type id and the district id, looked up from the labels now shown.
        spin_lpg_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v("TAG", "-----lpg dist: " + spin_lpg_district.getSelectedItem().toString());
                if (position > 0) {
                    spin_lpg_location.setEnabled(false);
                    spin_lpg_distributor_company.setEnabled(false);

                    spin_lpg_location.setSelection(0);
                    spin_lpg_distributor_company.setSelection(0);

                    GetPopulateLPGLocations asyncTask = new GetPopulateLPGLocations();
                    asyncTask.execute(allLpgTypesObject.optString(spin_lpg_gas_type.getSelectedItem().toString().trim()),
                            allLpgDistrictsObject.optString(spin_lpg_district.getSelectedItem().toString().trim()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A location choice resets the company spinner and requests companies for the type,
        // district and location ids together.
        spin_lpg_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v("TAG", "-----lpg location: " + spin_lpg_location.getSelectedItem().toString());
                if (position > 0) {
                    spin_lpg_distributor_company.setEnabled(false);
                    spin_lpg_distributor_company.setSelection(0);

                    GetPopulateLPGDistributorCompanies asyncTask = new GetPopulateLPGDistributorCompanies();
                    asyncTask.execute(allLpgTypesObject.optString(spin_lpg_gas_type.getSelectedItem().toString().trim()),
                            allLpgDistrictsObject.optString(spin_lpg_district.getSelectedItem().toString().trim()),
                            allLpgLocationsObject.optString(spin_lpg_location.getSelectedItem().toString().trim()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only logs. The company id is looked up from allLpgCompObject at submit time.
        spin_lpg_distributor_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v("TAG", "-----lpg dist company: " + spin_lpg_distributor_company.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Stores the district position for the mandal task and for submit. A real choice disables
        // and resets mandal and village before loading mandals. Choosing the prompt only disables
        // them, leaving MandalCodePstn and VillageCodePstn as they were.
        spin_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                distCodePstn = position;

                if (distCodePstn > 0) {

                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);

                    spin_mandal.setSelection(0);
                    spin_village.setSelection(0);

                    // Keeps the index that GetMandalsData reads inside districtCodes. For example,
                    // with five codes, position 4 loads and position 5 would not.
                    if (distCodePstn < districtCodes.size()) {
                        GetMandalsData asyncTask = new GetMandalsData();
                        asyncTask.execute();
                    }
                } else if (distCodePstn == 0) {
                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Stores the mandal position. A real choice resets the village spinner and loads villages
        // for the current district and this mandal; choosing the prompt changes nothing else.
        spin_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                MandalCodePstn = position;

                if (MandalCodePstn > 0) {
                    spin_village.setEnabled(false);

                    spin_village.setSelection(0);

                    if (MandalCodePstn < MandalCodes.size()) {
                        GetVillageData asyncTask = new GetVillageData();
                        asyncTask.execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spin_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // While the district or mandal is still at its prompt, the village position is not
                // recorded and the previous VillageCodePstn value stays.
                if (distCodePstn > 0 && MandalCodePstn > 0) {
                    VillageCodePstn = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Request code 2 marks the result as the application form, which onActivityResult stores
        // in document. The "state" extra is passed to FilePicker as 1.
        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewGasConnection.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 2);
            }
        });

        // Request code 3 marks the result as the proof document, which is stored in document1.
        btn_choose_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewGasConnection.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 3);
            }
        });

        // Checks connectivity first, then reads every field and runs a single else-if chain, so
        // only the first failing rule shows its alert and nothing is sent. Any exception in the
        // chain or while building the form is reported with the general unable message. Examples
        // are a NumberFormatException for a non-numeric age, or a JSONException for a label
        // missing from its map.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    return;
                }

                try {
                    distAdd = input_edt_distributor_address.getEditText().getText().toString().trim();
                    distPincode = input_edt_distributor_pincode.getEditText().getText().toString().trim();
                    distContact = input_edt_distributor_contact.getEditText().getText().toString().trim();
                    distEmail = input_edt_distributor_email.getEditText().getText().toString().trim();
                    appName = input_edt_applicant_name.getEditText().getText().toString().trim();
                    appAge = input_edt_applicant_age.getEditText().getText().toString().trim();
                    noOfFam = input_edt_no_family.getEditText().getText().toString().trim();
                    hNo = input_edt_house_no.getEditText().getText().toString().trim();
                    landmark = input_edt_landmark.getEditText().getText().toString().trim();
                    pincode = input_edt_pincode.getEditText().getText().toString().trim();
                    offPhn = input_edt_office_phone.getEditText().getText().toString().trim();
                    resPhn = input_edt_res_phone.getEditText().getText().toString().trim();
                    mobNum = input_edt_mobile_no.getEditText().getText().toString().trim();
                    email = input_edt_email.getEditText().getText().toString().trim();
                    infName = input_edt_informant_name.getEditText().getText().toString().trim();
                    infNum = input_edt_informant_number.getEditText().getText().toString().trim();
                    proofDocNo = input_edt_proof_doc_no.getEditText().getText().toString().trim();
                    // The picked file paths are read from their labels, since onActivityResult
                    // writes a path there only after the file passes its checks.
                    filename = filename_txt.getText().toString().trim();
                    filename1 = filename1_txt.getText().toString().trim();

                    // The checks run in this order: LPG selections, distributor details, applicant
                    // details, address, phones and email, informant, proof, then both files.
                    if (spin_lpg_gas_type.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertLpgGass, "", null, "", null, alertOk);
                    } else if (spin_lpg_district.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertLpgdist, "", null, "", null, alertOk);
                    } else if (spin_lpg_location.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertLpgloc, "", null, "", null, alertOk);
                    } else if (spin_lpg_distributor_company.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertLpgdistCom, "", null, "", null, alertOk);
                    } else if (distPincode.length() == 0) {
                        utilsManager.showAlertDialog("", alertDistpin, "", null, "", null, alertOk);
                    } else if (distPincode.length() < 6) {
                        utilsManager.showAlertDialog("", alertValidDistpin, "", null, "", null, alertOk);
                    } else if (distContact.length() == 0) {
                        utilsManager.showAlertDialog("", alertDistcontno, "", null, "", null, alertOk);
                    } else if (distContact.length() < 10) {
                        utilsManager.showAlertDialog("", alertValiddistconno, "", null, "", null, alertOk);
                    } else if (distEmail.length() != 0 && !distEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        utilsManager.showAlertDialog("", alertValidemailid, "", null, "", null, alertOk);
                    } else if (appName.length() == 0) {
                        utilsManager.showAlertDialog("", alertAppname, "", null, "", null, alertOk);
                    } else if (appName.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidappName, "", null, "", null, alertOk);
                    } else if (appAge.length() == 0) {
                        utilsManager.showAlertDialog("", alertAppage, "", null, "", null, alertOk);
                    } else if (Integer.parseInt(appAge) > 120 || Integer.parseInt(appAge) < 18) {
                        utilsManager.showAlertDialog("", alertValidAppAge, "", null, "", null, alertOk);
                    } else if (spin_profession.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSelpro, "", null, "", null, alertOk);
                    } else if (spin_working_couple.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertCoupleWork, "", null, "", null, alertOk);
                    } else if (noOfFam.length() == 0) {
                        utilsManager.showAlertDialog("", alertNofamily, "", null, "", null, alertOk);
                    } else if (Integer.parseInt(noOfFam) <= 0) {
                        utilsManager.showAlertDialog("", alertValidNoFamily, "", null, "", null, alertOk);
                    } else if (spin_income.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertIncomeper, "", null, "", null, alertOk);
                    } else if (spin_used_lpg.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertLpgUsed, "", null, "", null, alertOk);
                    } else if (hNo.length() == 0) {
                        utilsManager.showAlertDialog("", alertHouseno, "", null, "", null, alertOk);
                    } else if (hNo.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidHouseno, "", null, "", null, alertOk);
                    } else if (landmark.length() == 0) {
                        utilsManager.showAlertDialog("", alertLandmark, "", null, "", null, alertOk);
                    } else if (landmark.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidLandmark, "", null, "", null, alertOk);
                    } else if (spin_district.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    } else if (spin_mandal.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                    } else if (spin_village.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertVillag, "", null, "", null, alertOk);
                    } else if (pincode.length() == 0) {
                        utilsManager.showAlertDialog("", alertpincode, "", null, "", null, alertOk);
                    } else if (pincode.length() < 6) {
                        utilsManager.showAlertDialog("", alertValidpincode, "", null, "", null, alertOk);
                    } else if (offPhn.length() == 0) {
                        utilsManager.showAlertDialog("", alertOfficephoneno, "", null, "", null, alertOk);
                    } else if (offPhn.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidOfficephoneno, "", null, "", null, alertOk);
                    } else if (resPhn.length() == 0) {
                        utilsManager.showAlertDialog("", alertResiPhoneno, "", null, "", null, alertOk);
                    } else if (resPhn.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidResidPhoneno, "", null, "", null, alertOk);
                    } else if (mobNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertmobno, "", null, "", null, alertOk);
                    } else if (mobNum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidMobno, "", null, "", null, alertOk);
                    } else if (email.length() == 0) {
                        utilsManager.showAlertDialog("", alertEmail, "", null, "", null, alertOk);
                    } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        utilsManager.showAlertDialog("", alertValidemailid, "", null, "", null, alertOk);
                    } else if (infName.length() == 0) {
                        utilsManager.showAlertDialog("", alertInforntname, "", null, "", null, alertOk);
                    } else if (infName.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidInforntname, "", null, "", null, alertOk);
                    } else if (spin_relation.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertRelInfor, "", null, "", null, alertOk);
                    } else if (infNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertInformob, "", null, "", null, alertOk);
                    } else if (infNum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidInformob, "", null, "", null, alertOk);
                    } else if (spin_proof.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSelProof, "", null, "", null, alertOk);
                    } else if (proofDocNo.length() == 0) {
                        utilsManager.showAlertDialog("", alertProofDocno, "", null, "", null, alertOk);
                    } else if (proofDocNo.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidproofdoc, "", null, "", null, alertOk);
                    } else if (!utilsManager.containsNumber(proofDocNo)) {
                        utilsManager.showAlertDialog("", alertAtleastOneNum, "", null, "", null, alertOk);
                    } else if (filename.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertAppForm, "", null, "", null, alertOk);
                    } else if (filename1.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertProofDoc, "", null, "", null, alertOk);
                    } else {

                        // Unlike optString, getString throws JSONException when the shown label
                        // has no entry, and that exception lands in the catch below.
                        lpgTypeId = allLpgTypesObject.getString(spin_lpg_gas_type.getSelectedItem().toString().trim());
                        lpgDistId = allLpgDistrictsObject.getString(spin_lpg_district.getSelectedItem().toString().trim());
                        lpgLocId = allLpgLocationsObject.getString(spin_lpg_location.getSelectedItem().toString().trim());
                        lpgDistCompanyId = allLpgCompObject.getString(spin_lpg_distributor_company.getSelectedItem().toString().trim());
                        lpgProfId = allProfessionsObject.getString(spin_profession.getSelectedItem().toString().trim());
                        workingCoupleId = "0" + spin_working_couple.getSelectedItemPosition();
                        incomeId = allIncomeTypesObject.getString(spin_income.getSelectedItem().toString().trim());
                        // Position 0 was rejected above and the used-LPG arrays hold three
                        // entries, so one of these two branches always sets the id.
                        if (spin_used_lpg.getSelectedItemPosition() == 1) {
                            usedLpgId = "y";
                        } else if (spin_used_lpg.getSelectedItemPosition() == 2) {
                            usedLpgId = "n";
                        }
                        // The trimmed codes read here are those loaded by the last district,
                        // mandal and village tasks.
                        distId = districtCodes.get(distCodePstn).trim();
                        mandId = MandalCodes.get(MandalCodePstn).trim();
                        villId = VillageCodes.get(VillageCodePstn).trim();
                        relId = allRelationsObject.getString(spin_relation.getSelectedItem().toString().trim());
                        proofId = allProofDocsObject.getString(spin_proof.getSelectedItem().toString().trim());

                        // The fields are written onto the response object kept from
                        // GenerateAppNum; put replaces any existing key of the same name.
                        obj.put("IxnobexAppliNo", num);
                        obj.put("lpgTypeId", lpgTypeId);
                        obj.put("lpgDistId", lpgDistId);
                        obj.put("lpgLocId", lpgLocId);
                        obj.put("lpgDistCompanyId", lpgDistCompanyId);
                        obj.put("lpgProfId", lpgProfId);
                        obj.put("workingCoupleId", workingCoupleId);
                        obj.put("incomeId", incomeId);
                        obj.put("usedLpgId", usedLpgId);
                        obj.put("distId", distId);
                        obj.put("mandId", mandId);
                        obj.put("villId", villId);
                        obj.put("relId", relId);
                        obj.put("proofId", proofId);
                        obj.put("distAdd", distAdd);
                        obj.put("distPincode", distPincode);
                        obj.put("distContact", distContact);
                        obj.put("distEmail", distEmail);
                        obj.put("appName", appName);
                        obj.put("appAge", appAge);
                        obj.put("noOfFam", noOfFam);
                        obj.put("hNo", hNo);
                        obj.put("landmark", landmark);
                        obj.put("pincode", pincode);
                        obj.put("offPhn", offPhn);
                        obj.put("resPhn", resPhn);
                        obj.put("mobNum", mobNum);
                        obj.put("email", email);
                        obj.put("infName", infName);
                        obj.put("infNum", infNum);
                        obj.put("proofDocNo", proofDocNo);
                        // Base64 with flag 0 grows the data by about a third plus line breaks. A
                        // PDF just under the size limit therefore becomes roughly 2.8 MB of text
                        // inside obj.
                        obj.put("document", document);
                        obj.put("document1", document1);
                        // PaymentDetails gets the service id and name from this activity's own
                        // intent, the request id as consnum, and the whole form as a JSON string.
                        Intent i = new Intent(NewGasConnection.this, PaymentDetails.class);
                        i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        i.putExtra("consnum", num);
                        i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        i.putExtra("obj", obj.toString());
                        startActivity(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }
        });

        LoadLabels();
        GenerateAppNum asyncTask = new GenerateAppNum();
        asyncTask.execute();
    }

    /**
     * resultCode is not checked: any result whose data carries a "file_path" extra is used. Code 2
     * fills document and filename_txt, code 3 fills document1 and filename1_txt, and other codes
     * do nothing. A null data intent raises NullPointerException, which the generic catch only
     * logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            try {
                if (data.hasExtra("file_path")) {
                    String str = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + str);
                    // The path only has to contain ".pdf" somewhere, matched case-sensitively.
                    // "form.pdf" passes, while "FORM.PDF" is rejected with alertPDF.
                    if (str.contains(".pdf")) {
                        File file = new File(str);
                        long fileSizeInBytes = file.length();
                        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        // Integer division floors the size. Up to 2,098,175 bytes gives 2048 KB
                        // and is accepted, while 2,098,176 gives 2049 and is rejected. A rejected
                        // file leaves document and the label as they were.
                        if (fileSizeInKB > 2048) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 2MB", "", null, "", null, alertOk);
                        } else {
                            // The array is sized from file.length() and filled by one read call.
                            // The (int) cast stays in range because the size is capped above.
                            byte[] bytes = new byte[(int) file.length()];
                            BufferedInputStream buf = new BufferedInputStream(
                                    new FileInputStream(file));
                            buf.read(bytes, 0, bytes.length);
                            buf.close();
                            String encoded;
                            // Flag 0 is Base64.DEFAULT, which inserts line breaks into the output.
                            encoded = Base64.encodeToString(bytes, 0);
                            Log.v("encoded", "-----encoded: " + encoded);
                            // document is set just before the label, and submit checks only the
                            // label, so on success both change together.
                            document = encoded;
                            filename_txt.setText(str);
                        }
                    } else {
                        utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                    }
                }
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            // Any request code other than 2 lands here, but only code 3 is handled.
            try {
                if (requestCode == 3) {
                    if (data.hasExtra("file_path")) {
                        String str = data.getStringExtra("file_path");
                        Log.v("-----file_path", "" + str);
                        // Same checks as the code 2 branch: a path containing ".pdf" and a floored
                        // size of at most 2048 KB.
                        if (str.contains(".pdf")) {
                            File file = new File(str);
                            long fileSizeInBytes = file.length();
                            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                            long fileSizeInMB = fileSizeInKB / 1024;
                            Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                            Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                            Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                            if (fileSizeInKB > 2048) {
                                utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 2MB", "", null, "", null, alertOk);
                            } else {
                                byte[] bytes = new byte[(int) file.length()];
                                BufferedInputStream buf = new BufferedInputStream(
                                        new FileInputStream(file));
                                buf.read(bytes, 0, bytes.length);
                                buf.close();
                                String encoded1;
                                encoded1 = Base64.encodeToString(bytes, 0);
                                Log.v("encoded", "-----encoded1: " + encoded1);
                                // On success, document1 and the proof label change together.
                                document1 = encoded1;
                                filename1_txt.setText(str);
                            }
                        } else {
                            utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                        }
                    }
                }
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Shows the progress dialog and posts the user id, service id and language id, with
     * consumernumber and slabtype left empty, to get an application number. The dialog is not
     * removed here or in GetNewGasMasterData; on the success path, GetDistrictData removes it.
     * Status "000" stores the reply and starts the master data load. Any other reply, a
     * JSONException or a null result shows a dialog that finishes the activity.
     */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String[] params) {
            try {
                ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
                // Missing preference keys are sent as empty strings.
                args.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                args.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                args.add(new BasicNameValuePair("consumernumber", ""));
                args.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                args.add(new BasicNameValuePair("slabtype", ""));
                JSONParser jsonParser = new JSONParser();
                // The request goes through JSONParser with the "post" method string. Any exception
                // is logged and the method returns null, which onPostExecute treats as failure.
                JSONObject json = jsonParser.makeHttpRequest("https://service.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", args);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    String status = json.getString("status").trim();
                    if (status.equalsIgnoreCase("000")) {
                        // The request id is shown in the application number field and kept in num
                        // for the form and the payment screen.
                        edt_app_number.setText(json.get("requestid").toString());
                        obj = json;
                        num = obj.getString("requestid").trim();
                        GetNewGasMasterData asyncTask = new GetNewGasMasterData();
                        asyncTask.execute();
                    } else {
                        String message = json.getString("message").trim();
                        finishActivity(message, alertOk);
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
     * Fetches the fixed choice lists with a GET that has no parameters. The reply carries its
     * status in the first element of "tblstatus", plus five arrays; each array becomes a spinner
     * list headed by a prompt and a label-to-id map. Only status "000" starts GetDistrictData.
     * Another status finishes the activity with the server's message, and a null reply finishes it
     * with the unable message.
     */
    private class GetNewGasMasterData extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String[] args) {
            try {
                JSONParser jParser = new JSONParser();
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jParser.makeHttpRequest("https://service.example/fenbeVanServicesA34/api/NewGasConnection/GetNewGasMasterData", "get", params);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Each list starts with its prompt, so spinner position i shows array element i - 1.
            ArrayList<String> lpgTypesList = new ArrayList<>();
            ArrayList<String> professionsList = new ArrayList<>();
            ArrayList<String> incomeTypesList = new ArrayList<>();
            ArrayList<String> proofDocsList = new ArrayList<>();
            ArrayList<String> relationsList = new ArrayList<>();

            lpgTypesList.add("Select LPG Type");
            professionsList.add("Select Profession");
            incomeTypesList.add("Select Income per Year");
            proofDocsList.add("Select Proof Document");
            relationsList.add("Select Relation");

            if (json != null) {

                try {
                    JSONObject statusObj = json.getJSONArray("tblstatus").getJSONObject(0);
                    String status = statusObj.getString("status");
                    if (status.equalsIgnoreCase("000")) {

                        // Each element supplies a description shown in the spinner and an id
                        // stored under that trimmed description. For example,
                        // {"lpgtype_desc":"X","lpgtype_id":"7"} adds "X" to the list and maps "X"
                        // to "7".
                        JSONArray lpgTypesArr = json.getJSONArray("lpgtypes");
                        for (int i = 0; i < lpgTypesArr.length(); i++) {
                            JSONObject obj = lpgTypesArr.getJSONObject(i);
                            lpgTypesList.add(obj.optString("lpgtype_desc").trim());
                            allLpgTypesObject.put(obj.optString("lpgtype_desc").trim(), obj.optString("lpgtype_id").trim());
                        }
                        // Setting this adapter lets the type listener run at position 0, which
                        // starts nothing until the user picks a type.
                        spin_lpg_gas_type.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, lpgTypesList));

                        JSONArray professionsArr = json.getJSONArray("populateprofession");
                        for (int i = 0; i < professionsArr.length(); i++) {
                            JSONObject obj = professionsArr.getJSONObject(i);
                            professionsList.add(obj.optString("profession_desc").trim());
                            allProfessionsObject.put(obj.optString("profession_desc").trim(), obj.optString("profession_id").trim());
                        }
                        spin_profession.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, professionsList));

                        JSONArray incomeTypesArr = json.getJSONArray("incometypes");
                        for (int i = 0; i < incomeTypesArr.length(); i++) {
                            JSONObject obj = incomeTypesArr.getJSONObject(i);
                            incomeTypesList.add(obj.optString("income_desc").trim());
                            allIncomeTypesObject.put(obj.optString("income_desc").trim(), obj.optString("income_id").trim());
                        }
                        spin_income.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, incomeTypesList));

                        JSONArray proofDocsArr = json.getJSONArray("proofdoc");
                        for (int i = 0; i < proofDocsArr.length(); i++) {
                            JSONObject obj = proofDocsArr.getJSONObject(i);
                            proofDocsList.add(obj.optString("doc_desc").trim());
                            allProofDocsObject.put(obj.optString("doc_desc").trim(), obj.optString("doc_id").trim());
                        }
                        spin_proof.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, proofDocsList));

                        JSONArray relationsArr = json.getJSONArray("populaterelation");
                        for (int i = 0; i < relationsArr.length(); i++) {
                            JSONObject obj = relationsArr.getJSONObject(i);
                            // Relations use the key "Relation_Name" for the label and "Relation"
                            // for the id.
                            relationsList.add(obj.optString("Relation_Name").trim());
                            allRelationsObject.put(obj.optString("Relation_Name").trim(), obj.optString("Relation").trim());
                        }
                        spin_relation.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, relationsList));

                        // Districts are read only after the master lists loaded with status "000",
                        // so the chain stops at any earlier failure.
                        GetDistrictData asyncTask = new GetDistrictData();
                        asyncTask.execute();

                    } else {
                        String message = statusObj.optString("message").trim();
                        finishActivity(message, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
        }
    }

    /**
     * Reads districts from the local database on a background thread, rebuilding the parallel name
     * and code lists, then installs them in the district spinner and enables it. The Telugu branch
     * uses the Telugu loader and prompt; the Hindi and default branches both use the English
     * loader and prompt. A null cursor shows the no-records alert. The progress dialog started by
     * GenerateAppNum is removed at the end.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String[] params) {
            try {
                // New list objects replace the old ones. The adapter built in onCreate keeps its
                // old list, so onPostExecute must set a new adapter.
                districtNames = new ArrayList<>();
                districtCodes = new ArrayList<>();
                districtCodes.add("0");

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
                    // An empty cursor still counts as success and leaves only the prompt.
                    if (cur.moveToFirst()) {
                        do {
                            // Column 0 holds the code and column 1 the name. Looking the index up
                            // by the column's own name yields the first column with that name.
                            String districtCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String districtName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            districtNames.add(districtName);
                            districtCodes.add(districtCode);
                        } while (cur.moveToNext());

                    }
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

                    // The adapter gets an array copy of the list, so later rebuilds of
                    // districtNames do not change what is shown.
                    String[] districtsArray = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter<String> districtsAdp = new ArrayAdapter<>(
                            NewGasConnection.this, android.R.layout.simple_spinner_dropdown_item, districtsArray);
                    spin_district.setAdapter(districtsAdp);
                    districtsAdp.notifyDataSetChanged();
                    spin_district.setEnabled(true);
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
     * Loads the mandals of the district at distCodePstn, closing the previous cursor first, and
     * installs them with a prompt and code "0" at index 0. It shows its own progress dialog, and
     * every path of onPostExecute removes it. distCodePstn is read on the background thread, so
     * the position current when the task runs is the one used.
     */
    class GetMandalsData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String[] params) {
            try {
                MandalNames = new ArrayList<>();
                MandalCodes = new ArrayList<>();
                MandalCodes.add("0");
                // Closes the district, mandal or village cursor from the previous lookup before
                // cur is replaced, so that cursor is not left open.
                if (cur != null) cur.close();

                switch (lang) {
                    case "తెలుగు":
                        MandalNames.add("మండలం ఎంచుకోండి");
                        // The district code is looked up by position; for example, distCodePstn 2
                        // sends districtCodes.get(2), trimmed.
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
                            String mandalCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String mandalName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            MandalNames.add(mandalName);
                            MandalCodes.add(mandalCode);
                        } while (cur.moveToNext());

                    }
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

                    String[] mandalsArray = MandalNames.toArray(new String[MandalNames.size()]);
                    ArrayAdapter<String> mandalsAdp = new ArrayAdapter<>(
                            NewGasConnection.this, android.R.layout.simple_spinner_dropdown_item, mandalsArray);
                    spin_mandal.setAdapter(mandalsAdp);
                    mandalsAdp.notifyDataSetChanged();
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
     * Loads villages for the district and mandal codes at distCodePstn and MandalCodePstn. It
     * handles the cursor, the prompt pairing and the progress dialog the same way as the mandal
     * task.
     */
    class GetVillageData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String[] params) {
            try {
                VillageNames = new ArrayList<>();
                VillageCodes = new ArrayList<>();
                VillageCodes.add("0");
                if (cur != null) cur.close();

                switch (lang) {
                    case "తెలుగు":
                        VillageNames.add("గ్రామం ఎంచుకోండి");
                        cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).trim(),
                                MandalCodes.get(MandalCodePstn).trim());
                        break;

                    case "हिंदी":
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(),
                                MandalCodes.get(MandalCodePstn).trim());
                        break;

                    default:
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(),
                                MandalCodes.get(MandalCodePstn).trim());
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String villageCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String villageName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            VillageNames.add(villageName);
                            VillageCodes.add(villageCode);
                        } while (cur.moveToNext());

                    }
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

                    String[] villagesArray = VillageNames.toArray(new String[VillageNames.size()]);
                    ArrayAdapter<String> villagesAdp = new ArrayAdapter<>(
                            NewGasConnection.this, android.R.layout.simple_spinner_dropdown_item, villagesArray);
                    spin_village.setAdapter(villagesAdp);
                    villagesAdp.notifyDataSetChanged();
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
     * Fetches the LPG districts for one LPG type id with a plain GET and fills the LPG district
     * spinner. The reply is parsed as a JSON array whose first element carries the status; on
     * "000", every element, the first included, supplies a description and an id. A different
     * status or a null reply finishes the activity with a dialog, and a JSONException is only
     * logged. The progress dialog is removed on every path.
     */
    private class GetPopulateLPGDistricts extends AsyncTask<String, Void, String> {

        private HttpEntity httpEntity;
        InputStream is = null;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpGet httpGet;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String[] params) {

            // str stays null when the request throws, and onPostExecute treats null as failure and
            // finishes the activity.
            String str = null;
            try {

                String url;

                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

                data.add(new BasicNameValuePair("lpgtypeid", params[0]));

                // A fresh client is made for each run. The finally block shuts down this client's
                // connection manager whether or not the request worked.
                httpClient = new DefaultHttpClient();

                // URLEncodedUtils.format builds the query with values percent-encoded as UTF-8; an
                // id of 12 gives "lpgtypeid=12".
                url = "https://service.example/fenbeVanServicesA34/api/NewGasConnection/GetPopulateLPGDistricts?" + URLEncodedUtils.format(data, "UTF-8");

                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                // Only the first line of the reply is read and parsed, through a reader with an
                // 8-character buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                System.out.println("-----req: " + data.toString());
                str = reader.readLine();
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.v("TAG", "-----: " + result);
                try {
                    JSONArray resArray = new JSONArray(result);
                    JSONObject obj = resArray.getJSONObject(0);
                    // The displayed list is rebuilt from just the prompt each time, while
                    // allLpgDistrictsObject keeps entries from earlier types.
                    lpgDistsList = new ArrayList<>();
                    lpgDistsList.add("Select LPG District");
                    if (obj.getString("status").equalsIgnoreCase("000")) {
                        // The loop starts at 0, so the element carrying the status is also read as
                        // a district.
                        for (int i = 0; i < resArray.length(); i++) {
                            JSONObject jsonObject = resArray.getJSONObject(i);
                            lpgDistsList.add(jsonObject.optString("district_desc").trim());
                            allLpgDistrictsObject.put(jsonObject.optString("district_desc").trim(),
                                    jsonObject.optString("district_id").trim());
                        }
                        spin_lpg_district.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, lpgDistsList));
                        spin_lpg_district.setEnabled(true);
                    } else {
                        String message = obj.optString("message").trim();
                        // A status other than "000" closes the form with the server's message.
                        finishActivity(message, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Same request and reply handling as the district task, with lpgtypeid and districtId as the
     * query. It fills the location spinner from location_desc and location_id.
     */
    private class GetPopulateLPGLocations extends AsyncTask<String, Void, String> {

        private HttpEntity httpEntity;
        InputStream is = null;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpGet httpGet;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String[] params) {

            String str = null;
            try {

                String url;

                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

                data.add(new BasicNameValuePair("lpgtypeid", params[0]));
                // With type 2 and district 5, the query becomes "lpgtypeid=2&districtId=5".
                data.add(new BasicNameValuePair("districtId", params[1]));

                httpClient = new DefaultHttpClient();

                url = "https://service.example/fenbeVanServicesA34/api/NewGasConnection/GetPopulateLPGLocations?" + URLEncodedUtils.format(data, "UTF-8");

                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                System.out.println("-----req: " + data.toString());
                str = reader.readLine();
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.v("TAG", "-----: " + result);
                try {
                    JSONArray resArray = new JSONArray(result);
                    JSONObject obj = resArray.getJSONObject(0);
                    lpgLocationsList = new ArrayList<>();
                    lpgLocationsList.add("Select LPG Location");
                    if (obj.getString("status").equalsIgnoreCase("000")) {
                        for (int i = 0; i < resArray.length(); i++) {
                            JSONObject jsonObject = resArray.getJSONObject(i);
                            lpgLocationsList.add(jsonObject.optString("location_desc").trim());
                            allLpgLocationsObject.put(jsonObject.optString("location_desc").trim(),
                                    jsonObject.optString("location_id").trim());
                        }
                        spin_lpg_location.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, lpgLocationsList));
                        spin_lpg_location.setEnabled(true);
                    } else {
                        String message = obj.optString("message").trim();
                        finishActivity(message, alertOk);
                    }
                } catch (JSONException e) {
                    // A JSONException leaves the location spinner with its old list, still
                    // disabled by the district listener.
                    e.printStackTrace();
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Asks for distributor companies with three ids, lpgtypeid, districtId and locationid in that
     * order. It fills the company spinner from company_desc and company_id and otherwise handles
     * the reply as the district task does.
     */
    private class GetPopulateLPGDistributorCompanies extends AsyncTask<String, Void, String> {

        private HttpEntity httpEntity;
        InputStream is = null;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpGet httpGet;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String[] params) {

            String str = null;
            try {

                String url;

                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

                data.add(new BasicNameValuePair("lpgtypeid", params[0]));
                data.add(new BasicNameValuePair("districtId", params[1]));
                // Ids 2, 5 and 9 give "lpgtypeid=2&districtId=5&locationid=9".
                data.add(new BasicNameValuePair("locationid", params[2]));

                httpClient = new DefaultHttpClient();

                url = "https://service.example/fenbeVanServicesA34/api/NewGasConnection/GetPopulateLPGDistributorCompanies?" + URLEncodedUtils.format(data, "UTF-8");

                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                System.out.println("-----req: " + data.toString());
                str = reader.readLine();
                reader.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.v("TAG", "-----: " + result);
                try {
                    JSONArray resArray = new JSONArray(result);
                    JSONObject obj = resArray.getJSONObject(0);
                    lpgCompaniesList = new ArrayList<>();
                    lpgCompaniesList.add("Select LPG Distributor Company");
                    if (obj.getString("status").equalsIgnoreCase("000")) {
                        for (int i = 0; i < resArray.length(); i++) {
                            JSONObject jsonObject = resArray.getJSONObject(i);
                            lpgCompaniesList.add(jsonObject.optString("company_desc").trim());
                            allLpgCompObject.put(jsonObject.optString("company_desc").trim(),
                                    jsonObject.optString("company_id").trim());
                        }
                        spin_lpg_distributor_company.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                                android.R.layout.simple_spinner_dropdown_item, lpgCompaniesList));
                        spin_lpg_distributor_company.setEnabled(true);
                    } else {
                        String message = obj.optString("message").trim();
                        finishActivity(message, alertOk);
                    }
                } catch (JSONException e) {
                    // On a JSONException, the company spinner stays disabled by the location
                    // listener.
                    e.printStackTrace();
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Sets the section titles, field hints and the two yes/no spinners for the current language.
     * The default branch sets only the spinners, so the other texts stay as the layout defines
     * them. It must run after the views are found, which is why onCreate calls it near its end.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                txt_lpg_distributor_details.setText(getString(R.string.distributor_details_telugu));
                input_edt_distributor_address.setHint(getString(R.string.enter_address_telugu));
                input_edt_distributor_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_distributor_contact.setHint(getString(R.string.contactno_telugu));
                input_edt_distributor_email.setHint(getString(R.string.email_label_telugu));

                // setText with a resource id shows the same text that getString would return.
                txt_applicant_address.setText(R.string.applicant_deials_telugu);
                input_edt_app_number.setHint(getString(R.string.cdma_appno_label_telugu));
                input_edt_applicant_name.setHint(getString(R.string.applicant_name_telugu));
                input_edt_applicant_age.setHint(getString(R.string.applicant_age_telugu));
                input_edt_no_family.setHint(getString(R.string.noof_family_members_telugu));
                input_edt_house_no.setHint(getString(R.string.ec_house_no_label_telugu));
                input_edt_landmark.setHint(getString(R.string.landmark_locality_telugu));
                input_edt_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_office_phone.setHint(getString(R.string.office_phoneno_telugu));
                input_edt_res_phone.setHint(getString(R.string.residence_phoneno_telugu));
                input_edt_mobile_no.setHint(getString(R.string.login_mobilenumber_telugu));
                input_edt_email.setHint(getString(R.string.registration_email_telugu));

                txt_informant_details.setText(getString(R.string.informanrt_details_telugu));
                input_edt_informant_name.setHint(getString(R.string.informanrt_name_telugu));
                // The informant number reuses the login mobile number hint.
                input_edt_informant_number.setHint(getString(R.string.login_mobilenumber_telugu));
                input_edt_proof_doc_no.setHint(getString(R.string.proof_document_no_telugu));

                app_form_txt.setText(R.string.app_form_tel);
                proof_doc_txt.setText(R.string.txt_proof_document_telugu);
                note_txt.setText(R.string.note_txt_soi_telugu);

                // These adapters give the working-couple and used-LPG spinners the three-entry
                // arrays whose positions submit turns into ids.
                spin_working_couple.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                        android.R.layout.simple_spinner_dropdown_item, workingArrayTelugu));
                spin_used_lpg.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                        android.R.layout.simple_spinner_dropdown_item, usedLpgArrayTelugu));

                break;
            case "हिंदी":
                txt_lpg_distributor_details.setText(getString(R.string.distributor_details_hindi));
                input_edt_distributor_address.setHint(getString(R.string.enter_address_hindi));
                input_edt_distributor_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_distributor_contact.setHint(getString(R.string.contactno_hindi));
                input_edt_distributor_email.setHint(getString(R.string.email_label_hindi));

                txt_applicant_address.setText(R.string.applicant_deials_hindi);
                input_edt_app_number.setHint(getString(R.string.cdma_appno_label_hindi));
                input_edt_applicant_name.setHint(getString(R.string.applicant_name_hindi));
                input_edt_applicant_age.setHint(getString(R.string.applicant_age_hindi));
                input_edt_no_family.setHint(getString(R.string.noof_family_members_hindi));
                input_edt_house_no.setHint(getString(R.string.ec_house_no_label_hindi));
                input_edt_landmark.setHint(getString(R.string.landmark_locality_hindi));
                input_edt_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_office_phone.setHint(getString(R.string.office_phoneno_hindi));
                input_edt_res_phone.setHint(getString(R.string.residence_phoneno_hindi));
                input_edt_mobile_no.setHint(getString(R.string.login_mobilenumber_hindi));
                input_edt_email.setHint(getString(R.string.registration_email_hindi));

                txt_informant_details.setText(getString(R.string.informanrt_details_hindi));
                input_edt_informant_name.setHint(getString(R.string.informanrt_name_hindi));
                input_edt_informant_number.setHint(getString(R.string.login_mobilenumber_hindi));
                input_edt_proof_doc_no.setHint(getString(R.string.proof_document_no_hindi));

                app_form_txt.setText(R.string.app_form_hin);
                proof_doc_txt.setText(R.string.txt_proof_document_hindi);
                note_txt.setText(R.string.note_txt_soi_hindi);

                spin_working_couple.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                        android.R.layout.simple_spinner_dropdown_item, workingArrayHindi));
                spin_used_lpg.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                        android.R.layout.simple_spinner_dropdown_item, usedLpgArrayHindi));
                break;

            default:
                spin_working_couple.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                        android.R.layout.simple_spinner_dropdown_item, workingArrayEnglish));
                spin_used_lpg.setAdapter(new ArrayAdapter<String>(NewGasConnection.this,
                        android.R.layout.simple_spinner_dropdown_item, usedLpgArrayEnglish));
                break;
        }
    }

    /**
     * Fills the alert and dialog strings from resources for the current language, with English for
     * any unmatched lang. It only calls getString, so onCreate can run it before any view is
     * looked up.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertLpgGass = getString(R.string.war_lpg_gastype_telugu);
                alertLpgdist = getString(R.string.war_lpg_district_telugu);
                alertLpgloc = getString(R.string.war_lpg_location_telugu);
                alertLpgdistCom = getString(R.string.war_lpg_dist_company_telugu);
                alertDistadd = getString(R.string.war_dist_add_telugu);
                alertValiddistadd = getString(R.string.war_valid_dist_add_telugu);
                alertDistpin = getString(R.string.war_dist_pin_telugu);
                alertValidDistpin = getString(R.string.war_valid_dist_pin_telugu);
                alertDistcontno = getString(R.string.war_dist_contno_telugu);
                alertValiddistconno = getString(R.string.war_valid_dist_contno_telugu);
                alertEmail = getString(R.string.email_telugu);
                alertValidemailid = getString(R.string.valid_email_telugu);
                alertAppname = getString(R.string.war_app_name_telugu);
                alertValidappName = getString(R.string.war_valid_app_name_telugu);
                alertAppage = getString(R.string.war_app_age_telugu);
                alertValidAppAge = getString(R.string.age_between_18_120_tel);
                alertSelpro = getString(R.string.war_sel_profession_telugu);
                alertCoupleWork = getString(R.string.war_couple_working_telugu);

                alertNofamily = getString(R.string.war_nooffamily_members_telugu);
                alertValidNoFamily = getString(R.string.valid_nooffamily_members_telugu);
                alertIncomeper = getString(R.string.war_select_income_peryear_telugu);
                alertLpgUsed = getString(R.string.lpg_used_telugu);
                alertHouseno = getString(R.string.war_houseno_telugu);
                alertValidHouseno = getString(R.string.war_valid_houseno_telugu);
                alertLandmark = getString(R.string.war_landmark_telugu);
                alertValidLandmark = getString(R.string.war_valid_landmark_telugu);
                alertOfficephoneno = getString(R.string.war_enter_office_phoneno_telugu);
                alertValidOfficephoneno = getString(R.string.valid_office_phoneno_telugu);
                alertResiPhoneno = getString(R.string.war_residence_phoneno_telugu);
                alertValidResidPhoneno = getString(R.string.war_valid_residence_phoneno_telugu);
                alertInforntname = getString(R.string.war_informanrt_name_telugu);
                alertValidInforntname = getString(R.string.war_valid_informanrt_name_telugu);
                alertRelInfor = getString(R.string.war_realtion_informanrt_telugu);
                // The informant mobile prompt and the applicant mobile prompt in alertmobno both
                // use the ent_mobno resource.
                alertInformob = getString(R.string.ent_mobno_telugu);
                alertValidInformob = getString(R.string.valid_mob_no_telugu);

                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVillag = getString(R.string.war_vill_telugu);
                alertpincode = getString(R.string.war_pincode_telugu);
                alertValidpincode = getString(R.string.war_print_pincode_telugu);
                alertmobno = getString(R.string.ent_mobno_telugu);
                alertValidMobno = getString(R.string.valid_no_telugu);

                alertSelProof = getString(R.string.proof_doc_telugu);
                alertProofDocno = getString(R.string.war_enter_proofdocno_telugu);
                alertValidproofdoc = getString(R.string.war_enter_valid_proofdocno_telugu);
                alertAtleastOneNum = getString(R.string.atleast_one_proofdocno_telugu);
                // alertOk also labels the button of every alert this class shows, including those
                // from finishActivity.
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertAppForm = getString(R.string.upload_app_telugu);
                alertProofDoc = getString(R.string.upload_proof_telugu);
                break;
            case "हिंदी":
                alertLpgGass = getString(R.string.war_lpg_gastype_hindi);
                alertLpgdist = getString(R.string.war_lpg_district_hindi);
                alertLpgloc = getString(R.string.war_lpg_location_hindi);
                alertLpgdistCom = getString(R.string.war_lpg_dist_company_hindi);
                alertDistadd = getString(R.string.war_dist_add_hindi);
                alertValiddistadd = getString(R.string.war_valid_dist_add_hindi);
                alertDistpin = getString(R.string.war_dist_pin_hindi);
                alertValidDistpin = getString(R.string.war_valid_dist_pin_hindi);
                alertDistcontno = getString(R.string.war_dist_contno_hindi);
                alertValiddistconno = getString(R.string.war_valid_dist_contno_hindi);
                alertAppname = getString(R.string.war_app_name_hindi);
                alertValidappName = getString(R.string.war_valid_app_name_hindi);
                alertAppage = getString(R.string.war_app_age_hindi);
                alertValidAppAge = getString(R.string.age_between_18_120_hin);
                alertSelpro = getString(R.string.war_sel_profession_hindi);
                alertCoupleWork = getString(R.string.war_couple_working_hindi);

                alertNofamily = getString(R.string.war_nooffamily_members_hindi);
                alertValidNoFamily = getString(R.string.valid_nooffamily_members_hindi);
                alertIncomeper = getString(R.string.war_select_income_peryear_hindi);
                alertLpgUsed = getString(R.string.lpg_used_hindi);
                alertHouseno = getString(R.string.war_houseno_hindi);
                alertValidHouseno = getString(R.string.war_valid_houseno_hindi);
                alertLandmark = getString(R.string.war_landmark_hindi);
                alertValidLandmark = getString(R.string.war_valid_landmark_hindi);
                alertOfficephoneno = getString(R.string.war_enter_office_phoneno_hindi);
                alertValidOfficephoneno = getString(R.string.valid_office_phoneno_hindi);
                alertResiPhoneno = getString(R.string.war_residence_phoneno_hindi);
                alertValidResidPhoneno = getString(R.string.war_valid_residence_phoneno_hindi);
                alertInforntname = getString(R.string.war_informanrt_name_hindi);
                alertValidInforntname = getString(R.string.war_valid_informanrt_name_hindi);
                alertRelInfor = getString(R.string.war_realtion_informanrt_hindi);
                alertInformob = getString(R.string.ent_mobno_hindi);
                alertValidInformob = getString(R.string.valid_mob_no_hindi);

                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVillag = getString(R.string.war_vill_hindi);
                alertpincode = getString(R.string.war_pincode_hindi);
                alertValidpincode = getString(R.string.war_print_pincode_hindi);
                alertmobno = getString(R.string.ent_mobno_hindi);
                alertValidMobno = getString(R.string.valid_no_hindi);

                alertEmail = getString(R.string.email_hindi);
                alertValidemailid = getString(R.string.valid_email_hindi);
                alertSelProof = getString(R.string.proof_doc_hindi);
                alertProofDocno = getString(R.string.war_enter_proofdocno_hindi);
                alertValidproofdoc = getString(R.string.war_enter_valid_proofdocno_hindi);
                alertAtleastOneNum = getString(R.string.atleast_one_proofdocno_hindi);
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertAppForm = getString(R.string.upload_app_hindi);
                alertProofDoc = getString(R.string.upload_proof_hindi);
                break;

            default:
                alertLpgGass = getString(R.string.war_lpg_gastype_english);
                alertLpgdist = getString(R.string.war_lpg_district_english);
                alertLpgloc = getString(R.string.war_lpg_location_english);
                alertLpgdistCom = getString(R.string.war_lpg_dist_company_english);
                alertDistadd = getString(R.string.war_dist_add_english);
                alertValiddistadd = getString(R.string.war_valid_dist_add_english);
                alertDistpin = getString(R.string.war_dist_pin_english);
                alertValidDistpin = getString(R.string.war_valid_dist_pin_english);
                alertDistcontno = getString(R.string.war_dist_contno_english);
                alertValiddistconno = getString(R.string.war_valid_dist_contno_english);
                alertAppname = getString(R.string.war_app_name_english);
                alertValidappName = getString(R.string.war_valid_app_name_english);
                alertAppage = getString(R.string.war_app_age_english);
                alertValidAppAge = getString(R.string.age_between_18_120_eng);
                alertSelpro = getString(R.string.war_sel_profession_english);
                alertCoupleWork = getString(R.string.war_couple_working_english);

                alertNofamily = getString(R.string.war_nooffamily_members_english);
                alertValidNoFamily = getString(R.string.valid_nooffamily_members_english);
                alertIncomeper = getString(R.string.war_select_income_peryear_english);
                alertLpgUsed = getString(R.string.lpg_used_english);
                alertHouseno = getString(R.string.war_houseno_english);
                alertValidHouseno = getString(R.string.war_valid_houseno_english);
                alertLandmark = getString(R.string.war_landmark_english);
                alertValidLandmark = getString(R.string.war_valid_landmark_english);
                alertOfficephoneno = getString(R.string.war_enter_office_phoneno_english);
                alertValidOfficephoneno = getString(R.string.valid_office_phoneno_english);
                alertResiPhoneno = getString(R.string.war_residence_phoneno_english);
                alertValidResidPhoneno = getString(R.string.war_valid_residence_phoneno_english);
                alertInforntname = getString(R.string.war_informanrt_name_english);
                alertValidInforntname = getString(R.string.war_valid_informanrt_name_english);
                alertRelInfor = getString(R.string.war_realtion_informanrt_english);
                alertInformob = getString(R.string.ent_mobno_english);
                alertValidInformob = getString(R.string.valid_mob_no_english);

                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVillag = getString(R.string.war_vill_english);
                alertpincode = getString(R.string.war_pincode_english);
                alertValidpincode = getString(R.string.war_print_pincode_english);
                alertmobno = getString(R.string.ent_mobno_english);
                alertValidMobno = getString(R.string.valid_no_english);

                alertEmail = getString(R.string.email_english);
                alertValidemailid = getString(R.string.valid_email_english);
                alertSelProof = getString(R.string.proof_doc_english);
                alertProofDocno = getString(R.string.war_enter_proofdocno_english);
                alertValidproofdoc = getString(R.string.war_enter_valid_proofdocno_english);
                alertAtleastOneNum = getString(R.string.atleast_one_proofdocno_english);
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertAppForm = getString(R.string.upload_app_english);
                alertProofDoc = getString(R.string.upload_proof_english);
                break;
        }
    }

    /**
     * Closes the last cursor before the database it came from, then lets the superclass finish.
     */
    @Override
    protected void onDestroy() {
        if (cur != null) cur.close();
        dbCls.closeDB();
        super.onDestroy();
    }

    /**
     * Shows a dialog that cannot be cancelled, so its button is the only way out, and the button
     * finishes the activity. The task callbacks use it when a load fails and the form cannot
     * continue.
     */
    public void finishActivity(String msg, String btn) {
        new AlertDialog.Builder(NewGasConnection.this).setMessage(msg).setCancelable(
                false).setPositiveButton(btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

}
