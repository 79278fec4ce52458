/*
 * Collects a devotee's booking details once the server has issued an application number, then
 * hands everything to PaymentDetails. GenerateAppNum runs from onCreate; only a reply with status
 * "000" builds merged and starts GetPopulateRelation and GetDistrictData. Choosing a district
 * loads its mandals and choosing a mandal loads its villages from DBMain, all three loaders
 * sharing cur and the position fields. onActivityResult keeps two picked PDFs as Base64 text.
 * Submit runs an ordered chain of checks, writes the form into merged and starts the payment
 * screen.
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
import android.widget.LinearLayout;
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
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras serviceid, servicename and obj. obj must hold Rent and UserCharges, which
 * GenerateAppNum copies into billamount and usercharges.
 */
public class EndowmentRoomBookingCont extends MyBaseAppCompactActivity {

    /**
     * Input wrappers. LoadLabels sets localized hints only for Telugu and Hindi, and submit reads
     * each value through getEditText.
     */
    TextInputLayout input_ed_app_num, input_ed_devotee_name, input_ed_proof_doc_no, input_ed_gothram, input_ed_nakshatram,
            input_ed_age, input_ed_mob_num, input_ed_email_id, input_ed_house_no, input_ed_location, input_ed_pincode, input_ed_inf_name,
            input_ed_other_state, input_ed_other_district, input_ed_other_mandal, input_ed_other_village, input_ed_proof_doc_name;
    /**
     * Shows the application number returned by GenerateAppNum.
     */
    EditText ed_app_num;
    /**
     * Address blocks. The state spinner shows the first at position 0 and the second at position
     * 1, and hides the other.
     */
    LinearLayout ll_ap_state, ll_other_state;
    /**
     * The two filename labels double as upload flags. submit treats the text "filename", in any
     * case, as no file chosen, and onActivityResult replaces it with the picked path.
     */
    TextView ed_devotee_details, ed_proof_details, app_form_txt, filename_txt, proof_doc_txt, filename1_txt;
    Spinner ed_spinner_proof_document, ed_spin_gender, ed_spin_state, ed_spin_inf_relation;
    Button btn_choose_file, btn_choose_file1, btn_submit;
    TextView serv_title;
    /**
     * Built with this activity before onCreate runs. It shows the progress and alert dialogs and
     * answers the connectivity and digit checks.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    SharedPreferences sh_Pref;
    /**
     * Local database, opened in onCreate, that supplies the district, mandal and village lists.
     */
    DBMain dbCls;
    /**
     * One cursor shared by all three list loaders. Each loader closes the previous cursor before
     * querying, and the listeners only start a new load while it is non-null.
     */
    Cursor cur;
    //LANGUAGE
    String lang, langid;
    ConnectivityManager conMgr;
    /**
     * Dialog texts, all set by LoadAlerts for the chosen language before any request starts.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "", alertUpload = "", alertUpload1 = "",
            alertDevName = "", alertValidDevName = "", alertSelectproofdoc = "", alertproofdocName = "", alertValidproofdocName = "", alertproofdoc = "",
            alertValidproofdoc = "", alertgender = "", alertinformant = "", alertValidinformant = "", alertSelrelation = "", alertmobno = "", alertValidmobno = "",
            alertdist = "", alertmand = "", alertvillag = "", alertvaliddist = "", alertvalidman = "", alertvalidvillag = "", alertEnterdist = "", alertEnterman = "",
            alertEnterVillag = "", alertAtleastOneNum="";

    /**
     * Trimmed editor values and file-label texts, captured again on every submit.
     */
    String devName = "", proofDocNo = "", gothram = "", nakshatram = "", age = "", mobNum = "", emailId = "",
            houseNo = "", location = "", pincode = "", infName = "", stateName="", otherDist="", otherMand="", otherVill="", otherProof="", filename = "", filename1 = "";

    /**
     * Codes sent on. prrofDocId is "0" plus the proof position and gender is M or F. state, dist,
     * mand and vill hold either the Andhra Pradesh codes or "99". document and document1 hold the
     * Base64 PDFs.
     */
    String prrofDocId = "", gender = "", state = "", statename="", dist = "", mand = "", vill = "", relation = "", document = "", document1 = "";
    /**
     * Incoming record from the obj extra. It stays null when parsing throws a JSONException.
     */
    JSONObject obj;

    /**
     * Created only after a successful application-number reply. It gets obj's keys, then the
     * reply's keys, which win on a clash, then billamount and usercharges; submit adds the form to
     * it.
     */
    JSONObject merged;

    /**
     * Position matters. 0 is the prompt, 7 is the other-ID entry that shows the proof name field,
     * and the position itself becomes prrofDocId, so 4 gives "04". The Telugu and Hindi arrays
     * also have eight entries.
     */
    String[] proofsArrayEnglish = {"Proof Document", "PANCARD", "PASSPORT", "VOTER ID", "AADHAR CARD", "DRIVING LICENCE", "ANY GOVT ID", "ANY OTHER VALID ID"};

    String[] proofsArrayTelugu = {"రుజువు పత్రం", "పాన్ కార్డు", "పాస్పోర్ట్", "ఓటరు కార్డు", "ఆధార్ కార్డు",
            "\u0c21\u0c4d\u0c30\u0c46\u0c56\u0c35\u0c3f\u0c02\u0c17\u0c4d \u0c32\u0c46\u0c56\u0c38\u0c46\u0c28\u0c4d\u0c38\u0c4d",
            "\u0c0f\u0c26\u0c46\u0c56\u0c28\u0c3e \u0c2a\u0c4d\u0c30\u0c2d\u0c41\u0c24\u0c4d\u0c35 \u0c15\u0c3e\u0c30\u0c4d\u0c21\u0c41",
            "\u0c0f\u0c26\u0c46\u0c56\u0c28\u0c3e \u0c07\u0c24\u0c30 \u0c38\u0c30\u0c46\u0c56\u0c28 \u0c15\u0c3e\u0c30\u0c4d\u0c21\u0c41"};

    String[] proofsArrayHindi = {"प्रमाण दस्तावेज़", "PAN कार्ड", "पासपोर्ट", "वोटर आईडी", "आधार कार्ड", "ड्राइविंग लाइसेंस",
            "कोई सरकारी पहचान पत्र", "कोई अन्य मान्य पहचान पत्र"};

    /**
     * Position 0 means Andhra Pradesh, with picked codes; position 1 means any other state, with
     * typed names.
     */
    String[] stateArrayEnglish = {"Andhra Pradesh", "Others"};
    String[] stateArrayTelugu = {"ఆంధ్రప్రదేశ్", "ఇతర రాష్ట్రము"};
    String[] stateArrayHindi = {"आंध्र प्रदेश", "अन्य राज्य"};

    /**
     * Position 0 is a prompt; on submit, 1 maps to M and 2 to F.
     */
    String[] genderArrayEnglish = {"Select Gender", "Male", "Female"};
    String[] genderArrayTelugu = {"పురుషుడు/స్త్రీ", "పురుషుడు", "స్త్రీ"};
    String[] genderArrayHindi = {"लिंग चुने", " पुरुष", "महिला"};

    //District
    ArrayList<String> districtNames = new ArrayList<String>();
    /**
     * Parallel lists: the names fill a spinner and the code at the same index is sent. Code "0"
     * pairs with the prompt at index 0.
     */
    ArrayList<String> districtCodes = new ArrayList<String>();
    //Mandals
    ArrayList<String> MandalNames = new ArrayList<String>();
    ArrayList<String> MandalCodes = new ArrayList<String>();
    //Village
    ArrayList<String> VillageNames = new ArrayList<String>();
    ArrayList<String> VillageCodes = new ArrayList<String>();
    Spinner spin_district, spin_mandal, spin_village;
    /**
     * Positions chosen in the three address spinners, set by their listeners and used as indexes
     * into the code lists.
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;
    /**
     * Application number from the server, passed to PaymentDetails as consnum.
     */
    String num = "";

    /**
     * Maps each relation name shown in the spinner to its code. GetPopulateRelation fills it and
     * submit reads it; an unknown name yields "".
     */
    JSONObject allRelationsObject = new JSONObject();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endowment_room_booking_cont1);

        getSupportBar(EndowmentRoomBookingCont.this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // The language choice is read before LoadAlerts, which depends on it.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must come before GenerateAppNum, whose progress text and error dialogs use these
        // strings.
        LoadAlerts();
        serv_title = findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // Opened once here; the async loaders query it later.
        dbCls = new DBMain(this);
        dbCls.openDB();

        try {
            // GenerateAppNum later merges this object and reads its Rent and UserCharges.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
            Log.v("TAG", "-----obj Endowment: " + obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ed_devotee_details = findViewById(R.id.ed_devotee_details);
        ed_proof_details = findViewById(R.id.ed_proof_details);
        app_form_txt = findViewById(R.id.app_form_txt);
        filename_txt = findViewById(R.id.filename_txt);
        proof_doc_txt = findViewById(R.id.proof_doc_txt);
        filename1_txt = findViewById(R.id.filename1_txt);

        input_ed_app_num = findViewById(R.id.input_ed_app_num);
        input_ed_devotee_name = findViewById(R.id.input_ed_devotee_name);
        input_ed_proof_doc_no = findViewById(R.id.input_ed_proof_doc_no);
        input_ed_gothram = findViewById(R.id.input_ed_gothram);
        input_ed_nakshatram = findViewById(R.id.input_ed_nakshatram);
        input_ed_age = findViewById(R.id.input_ed_age);
        input_ed_mob_num = findViewById(R.id.input_ed_mob_num);
        input_ed_email_id = findViewById(R.id.input_ed_email_id);
        input_ed_house_no = findViewById(R.id.input_ed_house_no);
        input_ed_location = findViewById(R.id.input_ed_location);
        input_ed_pincode = findViewById(R.id.input_ed_pincode);
        input_ed_inf_name = findViewById(R.id.input_ed_inf_name);
        input_ed_other_state = findViewById(R.id.input_ed_other_state);
        input_ed_other_district = findViewById(R.id.input_ed_other_district);
        input_ed_other_mandal = findViewById(R.id.input_ed_other_mandal);
        input_ed_other_village = findViewById(R.id.input_ed_other_village);
        input_ed_proof_doc_name = findViewById(R.id.input_ed_proof_doc_name);

        ll_ap_state = findViewById(R.id.ll_ap_state);
        ll_other_state = findViewById(R.id.ll_other_state);

        ed_app_num = findViewById(R.id.ed_app_num);
        spin_district = findViewById(R.id.spin_district);
        spin_mandal = findViewById(R.id.spin_mandal);
        spin_village = findViewById(R.id.spin_village);
        ed_spinner_proof_document = findViewById(R.id.ed_spinner_proof_document);
        ed_spin_gender = findViewById(R.id.ed_spin_gender);
        ed_spin_state = findViewById(R.id.ed_spin_state);
        ed_spin_inf_relation = findViewById(R.id.ed_spin_inf_relation);
        btn_choose_file = findViewById(R.id.btn_choose_file);
        btn_choose_file1 = findViewById(R.id.btn_choose_file1);
        btn_submit = findViewById(R.id.btn_submit);

        // The other-ID name field stays hidden until proof position 7 is chosen.
        input_ed_proof_doc_name.setVisibility(View.GONE);

        //District, Mandal, Village Spinners
        spin_district.setEnabled(false);
        spin_mandal.setEnabled(false);
        spin_village.setEnabled(false);

        //Set Empty list for districtNames
        districtNames.add("Select District");
        districtCodes.add("0");
        //Set Empty spin_district
        spin_district.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, districtNames));

        //Set Empty list for mandalNames
        MandalNames.add("Select Mandal");
        MandalCodes.add("0");
        spin_mandal.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, MandalNames));

        //Set Empty list for villageNames
        VillageNames.add("Select Village");
        VillageCodes.add("0");
        spin_village.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, VillageNames));

        // English lists come first; LoadLabels swaps in the Telugu or Hindi lists at the end of
        // onCreate.
        ed_spinner_proof_document.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, proofsArrayEnglish));
        ed_spin_gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, genderArrayEnglish));
        ed_spin_state.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, stateArrayEnglish));

        // Shows the picked-address block for Andhra Pradesh and the typed block for another state.
        // submit checks only the block that matches.
        ed_spin_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    ll_ap_state.setVisibility(View.VISIBLE);
                    ll_other_state.setVisibility(View.GONE);
                } else if (position==1){
                    ll_ap_state.setVisibility(View.GONE);
                    ll_other_state.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ed_spinner_proof_document.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The other-ID name is cleared on every change, so a name typed for position 7
                // does not stay after switching to another proof.
                input_ed_proof_doc_name.getEditText().setText("");
                if (position==7){
                    input_ed_proof_doc_name.setVisibility(View.VISIBLE);
                } else {
                    input_ed_proof_doc_name.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spin_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                distCodePstn = position;
                Log.v("TAG", "-----1: " + distCodePstn);
                // A real district resets both lower spinners to their prompts and reloads the
                // mandals. The cur check stops a load from starting before the district list
                // exists.
                if (distCodePstn > 0) {
                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);
                    spin_mandal.setSelection(0);
                    spin_village.setSelection(0);
                    //Fill Mandals with districtId
                    if (cur != null) {
                        new GetMandalsData().execute();
                    }
                } else if (distCodePstn == 0) {
                    // Going back to the prompt leaves the lower spinners disabled.
                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spin_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real mandal resets the village spinner and reloads the villages for the
                // current district and mandal codes.
                MandalCodePstn = position;
                if (MandalCodePstn > 0) {
                    spin_village.setEnabled(false);
                    spin_village.setSelection(0);
                    //Fill Villages with districtId & MandalId
                    if (cur != null) {
                        new GetVillageData().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spin_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The village position is recorded only once a district and a mandal are chosen;
                // otherwise VillageCodePstn keeps its earlier value.
                if (distCodePstn > 0 && MandalCodePstn > 0) {
                    VillageCodePstn = position;
                    int villageCodeValue = VillageCodePstn;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pick buttons open FilePicker. Request code 2 is the application form and 3
                // is the proof, and onActivityResult tells them apart by that code.
                Intent mediaIntent = new Intent(EndowmentRoomBookingCont.this, FilePicker.class);
                mediaIntent.putExtra("state", 1);
                startActivityForResult(mediaIntent, 2);
            }
        });

        btn_choose_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mediaIntent = new Intent(EndowmentRoomBookingCont.this, FilePicker.class);
                mediaIntent.putExtra("state", 1);
                startActivityForResult(mediaIntent, 3);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; with no connection, none of the form is read or
                // validated.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    // Every field is re-read and trimmed on each tap, so the checks below see the
                    // current text.
                    devName = input_ed_devotee_name.getEditText().getText().toString().trim();
                    proofDocNo = input_ed_proof_doc_no.getEditText().getText().toString().trim();
                    gothram = input_ed_gothram.getEditText().getText().toString().trim();
                    nakshatram = input_ed_nakshatram.getEditText().getText().toString().trim();
                    age = input_ed_age.getEditText().getText().toString().trim();
                    mobNum = input_ed_mob_num.getEditText().getText().toString().trim();
                    emailId = input_ed_email_id.getEditText().getText().toString().trim();
                    houseNo = input_ed_house_no.getEditText().getText().toString().trim();
                    location = input_ed_location.getEditText().getText().toString().trim();
                    pincode = input_ed_pincode.getEditText().getText().toString().trim();
                    infName = input_ed_inf_name.getEditText().getText().toString().trim();
                    stateName = input_ed_other_state.getEditText().getText().toString().trim();
                    otherDist = input_ed_other_district.getEditText().getText().toString().trim();
                    otherMand = input_ed_other_mandal.getEditText().getText().toString().trim();
                    otherVill = input_ed_other_village.getEditText().getText().toString().trim();
                    otherProof = input_ed_proof_doc_name.getEditText().getText().toString().trim();
                    filename = filename_txt.getText().toString().trim();
                    filename1 = filename1_txt.getText().toString().trim();

                    // Checks run in order and stop at the first failure. A two-letter devotee
                    // name, for example, shows the valid-name alert even when the proof is also
                    // missing.
                    if (devName.length() == 0) {
                        utilsManager.showAlertDialog("", alertDevName, "", null, "", null, alertOk);
                    } else if (devName.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidDevName, "", null, "", null, alertOk);
                    } else if (ed_spinner_proof_document.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSelectproofdoc, "", null, "", null, alertOk);
                    } else if (ed_spinner_proof_document.getSelectedItemPosition() == 7 && otherProof.length() == 0) {
                        // For the other-ID entry at position 7, the document name must be given
                        // and be at least 3 characters long.
                        utilsManager.showAlertDialog("", alertproofdocName, "", null, "", null, alertOk);
                    } else if (ed_spinner_proof_document.getSelectedItemPosition() == 7 && otherProof.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidproofdocName, "", null, "", null, alertOk);
                    } else if (proofDocNo.length() == 0) {
                        // The ID number needs at least 5 characters and at least one digit, which
                        // utilsManager.containsNumber checks; "ABCDE", for example, fails the
                        // digit check.
                        utilsManager.showAlertDialog("", alertproofdoc, "", null, "", null, alertOk);
                    } else if (proofDocNo.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidproofdoc, "", null, "", null, alertOk);
                    } else if (!utilsManager.containsNumber(proofDocNo)){
                        utilsManager.showAlertDialog("", alertAtleastOneNum, "", null, "", null, alertOk);
                    } else if (ed_spin_gender.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertgender, "", null, "", null, alertOk);
                    } else if (mobNum.length()==0){
                        // Only the length of the mobile number is checked here: it must be at
                        // least 10 characters.
                        utilsManager.showAlertDialog("", alertmobno, "", null, "", null, alertOk);
                    } else if (mobNum.length()<10){
                        utilsManager.showAlertDialog("", alertValidmobno, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 0 && spin_district.getSelectedItemPosition() == 0) {
                        // For Andhra Pradesh, the district, mandal and village must each be past
                        // their prompts.
                        utilsManager.showAlertDialog("", alertdist, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 0 && spin_mandal.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertmand, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 0 && spin_village.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertvillag, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && stateName.length()==0) {
                        // For another state, the state, district, mandal and village names must
                        // each be typed with at least 3 characters. These two state-name alerts
                        // use fixed English text.
                        utilsManager.showAlertDialog("", "Please enter State Name", "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && stateName.length()<3) {
                        utilsManager.showAlertDialog("", "Please enter valid State Name", "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && otherDist.length() == 0) {
                        utilsManager.showAlertDialog("", alertEnterdist, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && otherDist.length() < 3) {
                        utilsManager.showAlertDialog("", alertvaliddist, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && otherMand.length() == 0) {
                        utilsManager.showAlertDialog("", alertEnterman, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && otherMand.length() < 3) {
                        utilsManager.showAlertDialog("", alertvalidman, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && otherVill.length() == 0) {
                        utilsManager.showAlertDialog("", alertEnterVillag, "", null, "", null, alertOk);
                    } else if (ed_spin_state.getSelectedItemPosition() == 1 && otherVill.length() < 3) {
                        utilsManager.showAlertDialog("", alertvalidvillag, "", null, "", null, alertOk);
                    } else if (infName.length() == 0) {
                        // The informant name needs at least 4 characters.
                        utilsManager.showAlertDialog("", alertinformant, "", null, "", null, alertOk);
                    } else if (infName.length() < 4) {
                        utilsManager.showAlertDialog("", alertValidinformant, "", null, "", null, alertOk);
                    } else if (ed_spin_inf_relation.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSelrelation, "", null, "", null, alertOk);
                    } else if (filename.equalsIgnoreCase("filename")) {
                        // A label that still reads "filename" means that pick never succeeded: the
                        // first check covers the application form and the next one the proof.
                        utilsManager.showAlertDialog("", alertUpload, "", null, "", null, alertOk);
                    } else if (filename1.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertUpload1, "", null, "", null, alertOk);
                    } else {
                        // The positions reaching this point run from 1 to 7, so the code is always
                        // two digits; position 3, for example, gives "03".
                        prrofDocId = "0" + ed_spinner_proof_document.getSelectedItemPosition();
                        // Position 0 was rejected above, so gender is always M or F here.
                        if (ed_spin_gender.getSelectedItemPosition() == 1){
                            gender = "M";
                        } else if (ed_spin_gender.getSelectedItemPosition() == 2){
                            gender = "F";
                        }
                        if (ed_spin_state.getSelectedItemPosition() == 0){  //AP
                            state = "01";
                            // Codes at the chosen positions; the checks above exclude index 0.
                            dist = districtCodes.get(distCodePstn).trim();
                            mand = MandalCodes.get(MandalCodePstn).trim();
                            vill = VillageCodes.get(VillageCodePstn).trim();
                            statename = "Andhra Pradesh";
                        } else if (ed_spin_state.getSelectedItemPosition() == 1){
                            // Another state sends "99" for every code. Its typed names travel in
                            // statename, otherDist, otherMand and otherVill.
                            state = "99";
                            statename = stateName;
                            dist = "99";
                            mand = "99";
                            vill = "99";
                        }
                        // Looks up the code for the relation name shown; the prompt was already
                        // rejected above.
                        relation = allRelationsObject.optString(ed_spin_inf_relation.getSelectedItem().toString().trim());
                        try {

                            // The form is written into the merged object that GenerateAppNum
                            // built, so a second submit overwrites the same keys.
                            merged.put("devName", devName);
                            merged.put("prrofDocId", prrofDocId);
                            merged.put("proofDocNo", proofDocNo);
                            merged.put("gothram", gothram);
                            merged.put("nakshatram", nakshatram);
                            merged.put("gender", gender);
                            merged.put("age", age);
                            merged.put("houseNo", houseNo);
                            merged.put("location", location);
                            merged.put("state", state);
                            merged.put("statename", statename);
                            merged.put("dist", dist);
                            merged.put("otherDist", otherDist);
                            merged.put("mand", mand);
                            merged.put("otherMand", otherMand);
                            merged.put("vill", vill);
                            merged.put("otherVill", otherVill);
                            merged.put("pincode", pincode);
                            merged.put("infName", infName);
                            merged.put("relation", relation);
                            merged.put("mobNum", mobNum);
                            merged.put("otherProof", otherProof);
                            merged.put("document", document);
                            merged.put("document1", document1);

                            // PaymentDetails receives merged as obj: the incoming record, the
                            // server reply, the charges and the form.
                            Intent i = new Intent(EndowmentRoomBookingCont.this, PaymentDetails.class);
                            i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            i.putExtra("consnum", num);
                            i.putExtra("obj", merged.toString());
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });

        // Starts the chain; districts and relations are loaded only after this request succeeds.
        new GenerateAppNum().execute();
        // Runs after the listeners are attached and replaces the spinner adapters for Telugu or
        // Hindi. The English case sets the same English lists again.
        LoadLabels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When data is null, hasExtra throws and the outer catch ends the method without any
        // change.
        try {
            if (requestCode == 2) {
                if (data.hasExtra("file_path")) {
                    String filePath = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + filePath);

                    // Accepts any path that contains ".pdf" anywhere in it.
                    if (filePath.contains(".pdf")) {
                        File sourcePath;
                        sourcePath = new File(filePath);
                        long fileSizeInBytes = sourcePath.length();
                        // Sizes are truncated to whole KB, and the limit compares KB. A file of
                        // 3,146,751 bytes truncates to 3072 KB and passes, while 3,146,752 bytes
                        // is 3073 KB and is refused.
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;

                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            // Reads the whole file into one array and Base64-encodes it with flag
                            // 0, the default, which breaks the text into lines. The text goes into
                            // document and the path replaces the label, so submit sees that a file
                            // was chosen.
                            byte[] bytes = new byte[(int) sourcePath.length()];
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sourcePath));
                            bufferedInputStream.read(bytes, 0, bytes.length);
                            bufferedInputStream.close();
                            String encoded = Base64.encodeToString(bytes, 0);
                            Log.v("encoded", "-----encoded: " + encoded);
                            document = encoded;
                            filename_txt.setText(filePath);

                        }

                    } else {
                        utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                    }
                }
            } else if (requestCode == 3) {
                // Same steps for the proof file, into document1 and filename1_txt.
                if (data.hasExtra("file_path")) {
                    String filePath = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + filePath);

                    if (filePath.contains(".pdf")) {
                        File sourcePath;
                        sourcePath = new File(filePath);
                        long fileSizeInBytes = sourcePath.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;

                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            byte[] bytes = new byte[(int) sourcePath.length()];
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(sourcePath));
                            bufferedInputStream.read(bytes, 0, bytes.length);
                            bufferedInputStream.close();
                            String encoded = Base64.encodeToString(bytes, 0);
                            Log.v("encoded", "-----encoded1: " + encoded);
                            document1 = encoded;
                            filename1_txt.setText(filePath);

                        }

                    } else {
                        utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message that cannot be cancelled and closes the screen on OK. It is used when the
     * application number or the relations cannot be loaded.
     */
    public void finishActivity(String message, final String ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //region Labels
    public void LoadAlerts() {
        // Fills every alert field for the stored language; the dialogs shown later read only these
        // fields.
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":  //Telugu
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF =  getString(R.string.upload_pdf_only_telugu);
                alertUpload = getString(R.string.war_upload_ixnobex_tel);
                alertUpload1 = getString(R.string.upload_proof_telugu);
                alertDevName = getString(R.string.war_enter_devoteename_telugu);
                alertValidDevName = getString(R.string.war_enter_valid_devoteename_telugu);
                alertSelectproofdoc = getString(R.string.proof_doc_telugu);
                alertproofdocName = getString(R.string.proof_doc_name_telugu);
                alertValidproofdocName = getString(R.string.valid_proof_doc_name_telugu);
                alertproofdoc = getString(R.string.proof_doc_no_telugu);
                alertValidproofdoc = getString(R.string.war_enter_valid_proofdocno_telugu);
                alertAtleastOneNum = getString(R.string.atleast_one_proofdocno_telugu);
                alertgender = getString(R.string.war_gen_telugu);
                alertdist = getString(R.string.war_dist_telugu);
                alertmand = getString(R.string.war_man_telugu);
                alertvillag = getString(R.string.war_vill_telugu);
                alertEnterdist = getString(R.string.war_enter_distname_telugu);
                alertEnterman = getString(R.string.war_enter_manname_telugu);
                alertEnterVillag = getString(R.string.war_enter_villagname_telugu);
                alertvaliddist = getString(R.string.war_enter_validdistname_telugu);
                alertvalidman = getString(R.string.war_enter_validmanname_telugu);
                alertvalidvillag = getString(R.string.war_enter_validvillagname_telugu);
                alertmobno = getString(R.string.ent_mobno_telugu);
                alertValidmobno = getString(R.string.valid_no_telugu);
                alertinformant = getString(R.string.war_informanrt_name_telugu);
                alertValidinformant = getString(R.string.war_valid_informanrt_name_telugu);
                alertSelrelation = getString(R.string.war_sel_rel_telugu);
                break;
            case "\u0939\u093f\u0902\u0926\u0940":   //Hindi
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF =  getString(R.string.upload_pdf_only_hindi);
                alertUpload = getString(R.string.war_upload_ixnobex_hin);
                alertUpload1 = getString(R.string.upload_proof_hindi);
                alertDevName = getString(R.string.war_enter_devoteename_hindi);
                alertValidDevName = getString(R.string.war_enter_valid_devoteename_hindi);
                alertSelectproofdoc = getString(R.string.proof_doc_hindi);
                alertproofdocName = getString(R.string.proof_doc_name_hindi);
                alertValidproofdocName = getString(R.string.valid_proof_doc_name_hindi);
                alertproofdoc = getString(R.string.proof_doc_no_hindi);
                alertValidproofdoc = getString(R.string.war_enter_valid_proofdocno_hindi);
                alertAtleastOneNum = getString(R.string.atleast_one_proofdocno_hindi);
                alertgender = getString(R.string.war_gen_hindi);
                alertdist = getString(R.string.war_dist_hindi);
                alertmand = getString(R.string.war_man_hindi);
                alertvillag = getString(R.string.war_vill_hindi);
                alertEnterdist = getString(R.string.war_enter_distname_hindi);
                alertEnterman = getString(R.string.war_enter_manname_hindi);
                alertEnterVillag = getString(R.string.war_enter_villagname_hindi);
                alertvaliddist = getString(R.string.war_enter_validdistname_hindi);
                alertvalidman = getString(R.string.war_enter_validmanname_hindi);
                alertvalidvillag = getString(R.string.war_enter_validvillagname_hindi);
                alertmobno = getString(R.string.ent_mobno_hindi);
                alertValidmobno = getString(R.string.valid_no_hindi);
                alertinformant = getString(R.string.war_informanrt_name_hindi);
                alertValidinformant = getString(R.string.war_valid_informanrt_name_hindi);
                alertSelrelation = getString(R.string.war_sel_rel_hindi);
                break;
            default:    //English
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF =  getString(R.string.upload_pdf_only_english);
                alertUpload = getString(R.string.war_upload_ixnobex_eng);
                alertUpload1 = getString(R.string.upload_proof_english);
                alertDevName = getString(R.string.war_enter_devoteename_english);
                alertValidDevName = getString(R.string.war_enter_valid_devoteename_english);
                alertSelectproofdoc = getString(R.string.proof_doc_english);
                alertproofdocName = getString(R.string.proof_doc_name_english);
                alertValidproofdocName = getString(R.string.valid_proof_doc_name_english);
                alertproofdoc = getString(R.string.proof_doc_no_english);
                alertValidproofdoc = getString(R.string.war_enter_valid_proofdocno_english);
                alertAtleastOneNum = getString(R.string.atleast_one_proofdocno_english);
                alertgender = getString(R.string.war_gen_english);
                alertdist = getString(R.string.war_dist_english);
                alertmand = getString(R.string.war_man_english);
                alertvillag = getString(R.string.war_vill_english);
                alertEnterdist = getString(R.string.war_enter_distname_english);
                alertEnterman = getString(R.string.war_enter_manname_english);
                alertEnterVillag = getString(R.string.war_enter_villagname_english);
                alertvaliddist = getString(R.string.war_enter_validdistname_english);
                alertvalidman = getString(R.string.war_enter_validmanname_english);
                alertvalidvillag = getString(R.string.war_enter_validvillagname_english);
                alertmobno = getString(R.string.ent_mobno_english);
                alertValidmobno = getString(R.string.valid_no_english);
                alertinformant = getString(R.string.war_informanrt_name_english);
                alertValidinformant = getString(R.string.war_valid_informanrt_name_english);
                alertSelrelation = getString(R.string.war_sel_rel_english);
                break;
        }
    }

    /**
     * Telugu and Hindi set the titles, hints, button texts and localized spinner lists. English
     * only resets the spinner lists and leaves the layout's own texts.
     */
    public void LoadLabels() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":  //Telugu
                ed_devotee_details.setText(getString(R.string.devotee_details_telugu));
                input_ed_app_num.setHint(getString(R.string.cdma_appno_label_telugu));
                input_ed_devotee_name.setHint(getString(R.string.devotee_name_telugu));
                input_ed_proof_doc_no.setHint(getString(R.string.proof_document_no_telugu));
                input_ed_gothram.setHint(getString(R.string.gothram_telugu));
                input_ed_nakshatram.setHint(getString(R.string.nakshatram_telugu));
                input_ed_age.setHint(getString(R.string.age_telugu));
                input_ed_mob_num.setHint(getString(R.string.reciepient_mobilenumber_telugu));
                input_ed_email_id.setHint(getString(R.string.email_label_telugu));
                input_ed_house_no.setHint(getString(R.string.houseno_telugu));
                input_ed_location.setHint(getString(R.string.streetname_location_telugu));
                input_ed_other_district.setHint(getString(R.string.txt_district_telugu));
                input_ed_other_mandal.setHint(getString(R.string.txt_mandal_telugu));
                input_ed_other_village.setHint(getString(R.string.txt_village_telugu));
                input_ed_pincode.setHint(getString(R.string.txt_pincode_telugu));
                ed_proof_details.setText(getString(R.string.informant_details_telugu));
                input_ed_inf_name.setHint(getString(R.string.informantname_telugu));
                app_form_txt.setText(getString(R.string.app_form_telugu));
                btn_choose_file.setText(getString(R.string.btn_choosefile_telugu));
                proof_doc_txt.setText(getString(R.string.id_proof_telugu));
                btn_submit.setText(getString(R.string.cdma_submit_telugu));
                // A new adapter starts again at position 0, so this runs once, at the end of
                // onCreate, before the user picks anything.
                ed_spinner_proof_document.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, proofsArrayTelugu));
                ed_spin_gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, genderArrayTelugu));
                ed_spin_state.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, stateArrayTelugu));
                break;
            case "\u0939\u093f\u0902\u0926\u0940":   //Hindi
                ed_devotee_details.setText(getString(R.string.devotee_details_hindi));
                input_ed_app_num.setHint(getString(R.string.cdma_appno_label_hindi));
                input_ed_devotee_name.setHint(getString(R.string.devotee_name_hindi));
                input_ed_proof_doc_no.setHint(getString(R.string.proof_document_no_hindi));
                input_ed_gothram.setHint(getString(R.string.gothram_hindi));
                input_ed_nakshatram.setHint(getString(R.string.nakshatram_hindi));
                input_ed_age.setHint(getString(R.string.age_hindi));
                input_ed_mob_num.setHint(getString(R.string.reciepient_mobilenumber_hindi));
                input_ed_email_id.setHint(getString(R.string.email_label_hindi));
                input_ed_house_no.setHint(getString(R.string.houseno_hindi));
                input_ed_location.setHint(getString(R.string.streetname_location_hindi));
                input_ed_other_district.setHint(getString(R.string.txt_district_hindi));
                input_ed_other_mandal.setHint(getString(R.string.txt_mandal_hindi));
                input_ed_other_village.setHint(getString(R.string.txt_village_hindi));
                input_ed_pincode.setHint(getString(R.string.txt_pincode_hindi));
                ed_proof_details.setText(getString(R.string.informant_details_hindi));
                input_ed_inf_name.setHint(getString(R.string.informantname_hindi));
                app_form_txt.setText(getString(R.string.app_form_hindi));
                btn_choose_file.setText(getString(R.string.btn_choosefile_hindi));
                proof_doc_txt.setText(getString(R.string.id_proof_hindi));
                btn_submit.setText(getString(R.string.cdma_submit_hindi));
                ed_spinner_proof_document.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, proofsArrayHindi));
                ed_spin_gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, genderArrayHindi));
                ed_spin_state.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, stateArrayHindi));
                break;
            default:    //English
                ed_spinner_proof_document.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, proofsArrayEnglish));
                ed_spin_gender.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, genderArrayEnglish));
                ed_spin_state.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, stateArrayEnglish));
                break;
        }
    }


    //endregion

    //region GetVillageData
    class GetVillageData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the wait dialog on the UI thread; onPostExecute removes it on every path.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                // Builds new lists in the background for the district and mandal now selected,
                // with the prompt at index 0 paired with code "0".
                VillageNames = new ArrayList<String>();
                VillageCodes = new ArrayList<String>();

                VillageCodes.add("0");
                // Closes the cursor left by the previous load before replacing it.
                if (cur != null) cur.close();

                // Telugu uses the Telugu village loader with a Telugu prompt. Hindi uses the
                // English loader and prompt.
                switch (lang) {
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":  //Telugu
                        VillageNames.add("గ్రామం ఎంచుకోండి");
                        cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":   //Hindi
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;
                    default:    //English
                        VillageNames.add("Select Village");
                        cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
                        break;
                }
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // Column 0 is read as the code and column 1 as the name, whatever the
                            // columns are called.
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
        public void onPostExecute(String responseMain) {
            try {
                // A null cursor after the query means no records. Otherwise the list is shown,
                // even if it holds only the prompt, and the spinner is enabled.
                if (cur != null) {
                    String[] mSpinnerItems = VillageNames.toArray(new String[VillageNames.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(EndowmentRoomBookingCont.this, android.R.layout.simple_spinner_dropdown_item, mSpinnerItems);
                    spin_village.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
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
    //endregion

    //region GetMandalsData
    class GetMandalsData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                // Same flow as the village loader, keyed by the district code alone.
                MandalNames = new ArrayList<String>();
                MandalCodes = new ArrayList<String>();

                MandalCodes.add("0");
                if (cur != null) cur.close();

                // Telugu uses the Telugu mandal loader; Hindi and English use the English one with
                // an English prompt.
                switch (lang) {
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":  //Telugu
                        MandalNames.add("మండలం ఎంచుకోండి");
                        cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).trim());
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":   //Hindi
                        MandalNames.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
                        break;
                    default:    //English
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
        public void onPostExecute(String responseMain) {
            try {
                // On success the mandal spinner becomes usable, and choosing a mandal then starts
                // the village load.
                if (cur != null) {
                    String[] mSpinnerItems = MandalNames.toArray(new String[MandalNames.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(EndowmentRoomBookingCont.this, android.R.layout.simple_spinner_dropdown_item, mSpinnerItems);
                    spin_mandal.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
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
    //endregion

    //region GetDistrictData
    class GetDistrictData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            // Shows no progress dialog of its own.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                districtNames = new ArrayList<String>();
                districtCodes = new ArrayList<String>();

                districtCodes.add("0");
                if (cur != null) cur.close();

                // Telugu reads the Telugu district names; Hindi and English read the English ones.
                switch (lang) {
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":  //Telugu
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":   //Hindi
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                    default:    //English
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                }
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String distCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String distName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            districtNames.add(distName);
                            districtCodes.add(distCode);
                        } while (cur.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String responseMain) {
            try {
                // On success the district spinner becomes usable, which opens the mandal and
                // village chain. On failure only the no-records alert is shown.
                if (cur != null) {
                    String[] mSpinnerItems = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(EndowmentRoomBookingCont.this, android.R.layout.simple_spinner_dropdown_item, mSpinnerItems);
                    spin_district.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spin_district.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
    //endregion

    //region GenerateAppNum
    class GenerateAppNum extends AsyncTask<String, String, String> {
        /**
         * A new client for each task instance; onCreate runs the task once.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpPost httpPost;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            try {
                // Sends the logged-in user id and the language id from preferences, the service id
                // from the intent, and an empty consumer number and slab type.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));
                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                //Print request object
                System.out.println("Req: " + nameValuePairs);
                // Only the first line of the body is read, so the whole JSON reply has to arrive
                // on one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String response = reader.readLine();
                reader.close();
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String response) {
            if (response != null) {
                System.out.println("-----Resp: " +response);
                try {
                    JSONObject json = new JSONObject(response);
                    String statusCode = json.get("status").toString();
                    // Status "000" is success. The reply's requestid becomes the application
                    // number that is shown and passed on.
                    if (statusCode.equals("000")) {
                        ed_app_num.setText(json.get("requestid").toString());
                        num = json.get("requestid").toString();

                        // Copies obj's keys and then the reply's keys into one object, so a key
                        // present in both ends with the reply's value.
                        merged = new JSONObject();
                        for(JSONObject jObj : new JSONObject[]{obj,json}){
                            Iterator it = jObj.keys();
                            while(it.hasNext()){
                                String key = (String)it.next();
                                merged.put(key,jObj.get(key));
                            }
                        }

                        // getString throws when Rent or UserCharges is missing. The exception
                        // lands in the catch below, which closes the screen with the unable alert.
                        merged.put("billamount", obj.getString("Rent"));
                        merged.put("usercharges", obj.getString("UserCharges"));

                        // Relations and districts load only now that an application number exists;
                        // both tasks are queued here.
                        new GetPopulateRelation().execute();
                        new GetDistrictData().execute();

                    } else {
                        // Any other status closes the screen with the server's own message.
                        String message = json.optString("message").trim();
                        finishActivity(message, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivity(alertUnable, alertOk);
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            // Removes the wait dialog on every path, after any follow-up tasks have been started.
            utilsManager.removeProgressDialog();
        }
    }
    //endregion

    //region GetPopulateRelation
    private class GetPopulateRelation extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... param) {
            try {
                ArrayList<NameValuePair> params = new ArrayList<>();
                JSONParser jParser = new JSONParser();
                // Asks JSONParser for the relation list with a GET and no parameters.
                JSONObject json = jParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/IxnoBexAp/GetPopulateRelation", "get", params);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            ArrayList<String> cartype = new ArrayList<String>();
            // The prompt stays at index 0, so submit's position-0 check rejects an unchosen
            // relation.
            cartype.add("Select Relation");

            if (json != null) {
                try {
                    // The status sits in the first row of tblstatus and the list in Table1. A
                    // missing array throws and closes the screen.
                    JSONArray jarray = json.getJSONArray("tblstatus");
                    JSONObject statusObject = jarray.getJSONObject(0);
                    if (statusObject.getString("status").equalsIgnoreCase("000")) {
                        JSONArray listJsonArray = json.getJSONArray("Table1");
                        for (int k = 0; k < listJsonArray.length(); k++) {
                            JSONObject jObj2 = listJsonArray.getJSONObject(k);
                            cartype.add(jObj2.optString("Relation_Name").trim());
                            // Keeps name-to-code pairs so submit can send the code for the name
                            // shown; when a name repeats, the last code wins.
                            allRelationsObject.put(jObj2.optString("Relation_Name").trim(),jObj2.optString("Relation").trim());
                        }
                        // The relation spinner gets its list only on success; on any other outcome
                        // the screen closes.
                        ed_spin_inf_relation.setAdapter(new ArrayAdapter<String>(EndowmentRoomBookingCont.this,
                                android.R.layout.simple_spinner_dropdown_item, cartype));
                    } else {
                        String str_message = statusObject.optString("message").trim();
                        finishActivity(str_message, alertOk);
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
    //endregion

}
