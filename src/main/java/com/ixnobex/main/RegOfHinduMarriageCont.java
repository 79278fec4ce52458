/*
 * Collects the second part of a marriage registration application: the caste type, marriage date
 * and venue, a district, mandal and village chain, the registering office, divorce details and six
 * uploaded documents. Districts, mandals and villages come from the local database through
 * background tasks that share the cursor field and the parallel name and code lists. SROs and
 * offices come from two web requests, each started when the spinner before it changes, and are
 * kept as name-to-code maps. Picked files are size-checked and stored as Base64 in the document
 * fields. On submit, a chain of rules stops at the first failure; a valid form is merged into the
 * JSON passed in as the "obj" extra and sent to PaymentDetails.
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
import android.util.Base64;
import android.util.Log;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegOfHinduMarriageCont extends MyBaseAppCompactActivity {

    /**
     * Helper bound to this activity that shows every alert and progress dialog here. Each
     * showAlertDialog call in this class passes only a message and the localized OK label, leaving
     * the other arguments empty or null.
     */
    UtilsManager utilsManager = new UtilsManager(RegOfHinduMarriageCont.this);

    ConnectivityManager conMgr;
    /**
     * Read once in onCreate. Its "language" and "langid" entries decide which text the localized
     * alerts, labels and list placeholders use.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * The place and office spinners form a chain: district, mandal, village, SRO, office. Each one
     * starts disabled and is enabled only when the task that fills it succeeds. Changing an
     * earlier spinner resets every later one to position 0 and disables it, so a stale choice
     * further down cannot be submitted.
     */
    Spinner spin_caste, spin_district, spin_mandal, spin_village, spin_sro, spin_office;
    /**
     * The marriage date field is filled only by the date picker through updateDisplay; the other
     * fields are typed. The submit handler reads them through their TextInputLayout wrappers, not
     * through these references.
     */
    EditText edt_marriage_date, edt_husb_caste, edt_wife_caste, edt_marriage_venue, edt_div_date_husband, edt_div_date_wife, edt_div_date_app_husband, edt_div_date_app_wife;
    RadioGroup rg_sro_office, rg_dev;
    RadioButton rb_sro, rb_dr, rb_jig, rb_yes, rb_no;
    Button btn_choose_file, btn_choose_file1, btn_choose_file2, btn_choose_file3, btn_choose_file4, btn_choose_file5, btn_submit;

    /**
     * lang picks the string set in LoadAlerts, LoadLabels and the three list loaders. Any value
     * other than the Telugu or Hindi name, including the empty default, is treated as English.
     */
    String lang, langid;
    /**
     * Localized messages filled by LoadAlerts before any view is bound. Some validation messages
     * in the submit handler are literal English strings rather than these fields.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "", alertUpload = "",
            alertCaste = "", alertWCaste = "", alertValidWCaste = "", alertHCaste = "", alertValidHCaste = "", alertDOM = "", alertMarVenue = "",
            alertValidMarVenue = "", alertSRO = "", alertOffice = "", alertHDOD = "", alertWDOD = "", alertHPeriod = "", alertValidHPeriod = "",
            alertWPeriod = "", alertValidWPeriod = "", alertDist = "", alertMand = "", alertVill = "";
    /**
     * Values the submit handler writes into the outgoing JSON. dist, mand and vill are set only by
     * the village listener, and sroId and sroDr only by the SRO listeners. The text values are
     * read again from the inputs on every press of submit.
     */
    String casteId = "", dist = "", mand = "", vill = "", sroId = "", sroDr = "", officeId = "", eventName = "", husbCaste = "", wifeCaste = "",
            husDivDate = "", wifeDivDate = "", husDivNoted = "", wifeDivNoted = "", marriageDate = "", isDivorcee = "";
    /**
     * Copies of the six file label texts, taken at submit. A copy equal to "filename", ignoring
     * case, counts as no file chosen for that slot.
     */
    String filename = "", filename1 = "", filename2 = "", filename3 = "", filename4 = "", filename5 = "";
    /**
     * Base64 contents of the six chosen files. onActivityResult fills them in order for request
     * codes 2 to 7. A slot that was never filled stays empty and is still sent as an empty string.
     */
    String document = "", document1 = "", document2 = "", document3 = "", document4 = "", document5 = "";

    /**
     * Only casteEnglish is given to the caste spinner. Its positions 1 and 2 are mapped to
     * SameCaste and InterCaste in the caste listener and checked by number at submit, so the order
     * of these entries matters.
     */
    String[] casteEnglish = {"Select Caste", "Same Caste", "Inter Caste"};
    String[] casteTelugu = {"Select Caste", "Same Caste", "Inter Caste"};
    String[] casteHindi = {"Select Caste", "Same Caste", "Inter Caste"};
    String num = "";

    /**
     * Last date chosen in the marriage date picker, seeded with today in onCreate. pMonth is
     * zero-based as Calendar returns it, which is why updateDisplay adds one.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
    /**
     * Wrappers whose hints LoadLabels localizes. The submit handler reads every typed value
     * through their getEditText.
     */
    TextInputLayout input_edt_marriage_date, input_edt_husb_caste, input_edt_wife_caste, input_edt_marriage_venue, input_edt_div_date_husband,
            input_edt_div_date_wife, input_edt_div_date_app_husband, input_edt_div_date_app_wife;

    /**
     * Opened in onCreate and closed in onDestroy. The district, mandal and village tasks query it
     * for rows.
     */
    DBMain dbCls;
    /**
     * Shared by the district, mandal and village tasks. Each doInBackground assigns it and closes
     * it, and the matching onPostExecute only tests it against null to choose between filling the
     * spinner and showing the no-records alert.
     */
    Cursor cur;
    /**
     * Parallel lists. Index 0 holds the placeholder name and the code "0", and index i of the
     * names always pairs with index i of the codes, so a spinner position reads its code directly.
     * The loaders replace these lists with new ones instead of clearing them.
     */
    ArrayList<String> districtNames = new ArrayList<>();
    ArrayList<String> districtCodes = new ArrayList<>();
    ArrayList<String> MandalNames = new ArrayList<>();
    ArrayList<String> MandalCodes = new ArrayList<>();
    ArrayList<String> VillageNames = new ArrayList<>();
    ArrayList<String> VillageCodes = new ArrayList<>();
    /**
     * Current positions in the place chain. The loaders and the village listener read them to look
     * up codes without asking the spinners.
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;

    TextView serv_title, txt_marriage_place, txt_select_office, txt_divorcee, txt_divorcee_date, txt_div_date_app, note_txt, app_form_txt,
            filename_txt, wedding_card_txt, filename1_txt, dob_txt, filename2_txt, marriage_proof_txt, filename3_txt,
            res_proof_txt, filename4_txt, res_evidence, filename5_txt;
    LinearLayout ll_divorce;
    JSONObject obj;

    /**
     * Map from display name to code for the loaded SROs and offices. Entries are added on every
     * load and never removed, so names from earlier loads stay, and a name that appears twice
     * keeps the last code put for it. The office map is read only at submit.
     */
    JSONObject allSrosObject = new JSONObject(), allOfficesObject = new JSONObject();

    /**
     * Backing lists for the SRO and office spinners. Each starts with its placeholder at position
     * 0, and the network tasks rebuild them and attach new adapters.
     */
    ArrayList<String> srosList = new ArrayList<>(), officesList = new ArrayList<>();

    /**
     * Binds every view, then wires the date picker, the radio groups, the spinner chain, the file
     * buttons and submit. After that it applies the localized labels and starts the district load
     * that begins the place chain. LoadAlerts runs before anything else so that any dialog raised
     * later already has its text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_of_hindu_marriage_cont);
        getSupportBar(RegOfHinduMarriageCont.this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // An unset preference yields an empty string, which falls through to English in every
        // language switch of this class.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run before any task or listener can fire, because the progress and alert texts they
        // show come from the fields set here.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra, which submit also forwards unchanged to
        // PaymentDetails.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        dbCls = new DBMain(RegOfHinduMarriageCont.this);
        // Kept open for the whole life of the activity; onDestroy makes the matching close.
        dbCls.openDB();

        spin_caste = (Spinner) findViewById(R.id.spin_caste);
        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_mandal = (Spinner) findViewById(R.id.spin_mandal);
        spin_village = (Spinner) findViewById(R.id.spin_village);
        spin_sro = (Spinner) findViewById(R.id.spin_sro);
        spin_office = (Spinner) findViewById(R.id.spin_office);

        input_edt_marriage_date = (TextInputLayout) findViewById(R.id.input_edt_marriage_date);
        input_edt_husb_caste = (TextInputLayout) findViewById(R.id.input_edt_husb_caste);
        input_edt_wife_caste = (TextInputLayout) findViewById(R.id.input_edt_wife_caste);
        input_edt_marriage_venue = (TextInputLayout) findViewById(R.id.input_edt_marriage_venue);
        input_edt_div_date_husband = (TextInputLayout) findViewById(R.id.input_edt_div_date_husband);
        input_edt_div_date_wife = (TextInputLayout) findViewById(R.id.input_edt_div_date_wife);
        input_edt_div_date_app_husband = (TextInputLayout) findViewById(R.id.input_edt_div_date_app_husband);
        input_edt_div_date_app_wife = (TextInputLayout) findViewById(R.id.input_edt_div_date_app_wife);

        edt_marriage_date = (EditText) findViewById(R.id.edt_marriage_date);
        edt_husb_caste = (EditText) findViewById(R.id.edt_husb_caste);
        edt_wife_caste = (EditText) findViewById(R.id.edt_wife_caste);
        edt_marriage_venue = (EditText) findViewById(R.id.edt_marriage_venue);
        edt_div_date_husband = (EditText) findViewById(R.id.edt_div_date_husband);
        edt_div_date_wife = (EditText) findViewById(R.id.edt_div_date_wife);
        edt_div_date_app_husband = (EditText) findViewById(R.id.edt_div_date_app_husband);
        edt_div_date_app_wife = (EditText) findViewById(R.id.edt_div_date_app_wife);

        txt_marriage_place = (TextView) findViewById(R.id.txt_marriage_place);
        txt_select_office = (TextView) findViewById(R.id.txt_select_office);
        txt_divorcee = (TextView) findViewById(R.id.txt_divorcee);
        txt_divorcee_date = (TextView) findViewById(R.id.txt_divorcee_date);
        txt_div_date_app = (TextView) findViewById(R.id.txt_div_date_app);
        note_txt = (TextView) findViewById(R.id.note_txt);
        app_form_txt = (TextView) findViewById(R.id.app_form_txt);
        filename_txt = (TextView) findViewById(R.id.filename_txt);
        wedding_card_txt = (TextView) findViewById(R.id.wedding_card_txt);
        filename1_txt = (TextView) findViewById(R.id.filename1_txt);
        dob_txt = (TextView) findViewById(R.id.dob_txt);
        filename2_txt = (TextView) findViewById(R.id.filename2_txt);
        marriage_proof_txt = (TextView) findViewById(R.id.marriage_proof_txt);
        filename3_txt = (TextView) findViewById(R.id.filename3_txt);
        res_proof_txt = (TextView) findViewById(R.id.res_proof_txt);
        filename4_txt = (TextView) findViewById(R.id.filename4_txt);
        res_evidence = (TextView) findViewById(R.id.res_evidence);
        filename5_txt = (TextView) findViewById(R.id.filename5_txt);

        rg_sro_office = (RadioGroup) findViewById(R.id.rg_sro_office);
        rg_dev = (RadioGroup) findViewById(R.id.rg_dev);

        rb_sro = (RadioButton) findViewById(R.id.rb_sro);
        rb_dr = (RadioButton) findViewById(R.id.rb_dr);
        rb_jig = (RadioButton) findViewById(R.id.rb_jig);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);

        btn_choose_file = (Button) findViewById(R.id.btn_choose_file);
        btn_choose_file1 = (Button) findViewById(R.id.btn_choose_file1);
        btn_choose_file2 = (Button) findViewById(R.id.btn_choose_file2);
        btn_choose_file3 = (Button) findViewById(R.id.btn_choose_file3);
        btn_choose_file4 = (Button) findViewById(R.id.btn_choose_file4);
        btn_choose_file5 = (Button) findViewById(R.id.btn_choose_file5);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        ll_divorce = (LinearLayout) findViewById(R.id.ll_divorce);
        // The divorce inputs start hidden and appear only while the Yes radio of rg_dev is
        // checked.
        ll_divorce.setVisibility(View.GONE);

        // cal is captured once here. The date picker below uses it both for its first date and as
        // its upper limit, so the limit is the moment the activity was created, not the moment the
        // dialog opens.
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        // Each tap builds a new dialog that opens at the last chosen date, because onDateSet
        // stores the pick in pYear, pMonth and pDay before updateDisplay writes the text.
        edt_marriage_date.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                @SuppressWarnings("deprecation")
                DatePickerDialog pDialog = new DatePickerDialog(RegOfHinduMarriageCont.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                pYear = year;
                                pMonth = monthOfYear;
                                pDay = dayOfMonth;
                                updateDisplay();
                            }

                        }, pYear, pMonth, pDay);
                // Marriage date cannot be later than today
                Date d = cal.getTime();
                pDialog.getDatePicker().setMaxDate(d.getTime());
                // Not cancelable, so the dialog can be left only through its own buttons, and the
                // field changes only when a date is set.
                pDialog.setCancelable(false);
                pDialog.show();
            }
        });

        // Changing the office type reloads the office list for the SRO now selected. The office
        // spinner is reset and disabled first, so the old list cannot be submitted while the new
        // one loads.
        rg_sro_office.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    spin_office.setEnabled(false);
                    spin_office.setSelection(0);
                    // sroDr is the visible text of the checked radio, which is sent as the
                    // officeType parameter and also stored in the outgoing JSON.
                    sroDr = ((RadioButton) findViewById(rg_sro_office.getCheckedRadioButtonId())).getText().toString().trim();
                    // The code is looked up by the SRO name shown. With the placeholder still
                    // selected, that name is not a key in allSrosObject, getString throws
                    // JSONException, the catch below prints it, and no request is sent, leaving
                    // the office spinner disabled.
                    sroId = allSrosObject.getString(spin_sro.getSelectedItem().toString().trim());
                    new GetSRODRJIGDetails().execute(new String[]{sroDr, sroId});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only shows or hides the divorce section. Its values are not cleared, and the submit
        // rules read the checked radio rather than this visibility.
        rg_dev.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_yes) {
                    ll_divorce.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_no) {
                    ll_divorce.setVisibility(View.GONE);
                }
            }
        });

        // The whole chain starts disabled. GetDistrictData enables the district spinner once rows
        // load, and each later spinner is enabled by its own loader.
        spin_district.setEnabled(false);
        spin_mandal.setEnabled(false);
        spin_village.setEnabled(false);
        spin_sro.setEnabled(false);
        spin_office.setEnabled(false);

        spin_caste.setAdapter(new ArrayAdapter<String>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, casteEnglish));
        // Placeholder adapters hold each spinner at position 0 until its loader attaches a real
        // list. Code "0" pairs with each placeholder to keep name and code indexes aligned.
        districtNames.add("Select District");
        districtCodes.add("0");
        spin_district.setAdapter(new ArrayAdapter<String>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, districtNames));
        MandalNames.add("Select Mandal");
        MandalCodes.add("0");
        spin_mandal.setAdapter(new ArrayAdapter<String>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, MandalNames));
        VillageNames.add("Select Village");
        VillageCodes.add("0");
        spin_village.setAdapter(new ArrayAdapter<String>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, VillageNames));

        srosList.add("Select SRO");
        spin_sro.setAdapter(new ArrayAdapter<String>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, srosList));
        officesList.add("Select Office");
        spin_office.setAdapter(new ArrayAdapter<String>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, officesList));

        // Picking a real district resets mandal, village, SRO and office to position 0 and
        // disables them before loading mandals. Choosing the placeholder does the same reset
        // without a load.
        spin_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                distCodePstn = position;
                if (distCodePstn > 0) {
                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);
                    spin_sro.setEnabled(false);
                    spin_office.setEnabled(false);

                    spin_mandal.setSelection(0);
                    spin_village.setSelection(0);
                    spin_sro.setSelection(0);
                    spin_office.setSelection(0);
                    // Mandals are loaded only after the district list holds real rows. With only
                    // the placeholder there, no district code exists to query.
                    if (districtCodes.size() > 1) {
                        new GetMandalsData().execute();
                    }
                } else if (distCodePstn == 0) {
                    spin_mandal.setEnabled(false);
                    spin_village.setEnabled(false);
                    spin_sro.setEnabled(false);
                    spin_office.setEnabled(false);

                    spin_mandal.setSelection(0);
                    spin_village.setSelection(0);
                    spin_sro.setSelection(0);
                    spin_office.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same reset pattern one level down: a real mandal resets and disables village, SRO and
        // office, then loads villages for the district and mandal positions now stored.
        spin_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MandalCodePstn = position;
                if (MandalCodePstn > 0) {
                    spin_village.setEnabled(false);
                    spin_sro.setEnabled(false);
                    spin_office.setEnabled(false);

                    spin_village.setSelection(0);
                    spin_sro.setSelection(0);
                    spin_office.setSelection(0);
                    // A size above 1 means the mandal list came from a real load, so
                    // MandalCodePstn points at an actual code.
                    if (MandalCodes.size() > 1) {
                        new GetVillageData().execute();
                    }
                } else if (MandalCodePstn == 0) {
                    spin_village.setEnabled(false);
                    spin_sro.setEnabled(false);
                    spin_office.setEnabled(false);

                    spin_village.setSelection(0);
                    spin_sro.setSelection(0);
                    spin_office.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Acts only when a district and a mandal are both chosen; otherwise even VillageCodePstn
        // is left unchanged.
        spin_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ((distCodePstn > 0) && (MandalCodePstn > 0)) {
                    VillageCodePstn = position;
                    if (VillageCodePstn > 0) {
                        spin_sro.setEnabled(false);
                        spin_office.setEnabled(false);
                        spin_sro.setSelection(0);
                        spin_office.setSelection(0);
                        // The three trimmed codes are joined with no separator to form the
                        // villageId parameter. For district "05", mandal "12" and village "034"
                        // the request sends "0512034". They are also kept separately in dist, mand
                        // and vill for the outgoing JSON.
                        dist = districtCodes.get(distCodePstn).trim();
                        mand = MandalCodes.get(MandalCodePstn).trim();
                        vill = VillageCodes.get(VillageCodePstn).trim();
                        new GetSRODetails().execute(new String[]{dist + mand + vill});
                    } else if (VillageCodePstn == 0) {
                        spin_sro.setEnabled(false);
                        spin_office.setEnabled(false);
                        spin_sro.setSelection(0);
                        spin_office.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // A real SRO choice resets the office spinner and requests the offices of the checked type
        // for that SRO, the same path the office type radios take. The placeholder only resets and
        // disables the office spinner.
        spin_sro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position > 0) {

                    try {
                        spin_office.setEnabled(false);
                        spin_office.setSelection(0);
                        sroDr = ((RadioButton) findViewById(rg_sro_office.getCheckedRadioButtonId())).getText().toString().trim();
                        sroId = allSrosObject.getString(spin_sro.getSelectedItem().toString().trim());
                        // Offices arrive in GetSRODRJIGDetails.onPostExecute, which alone enables
                        // the office spinner again.
                        new GetSRODRJIGDetails().execute(new String[]{sroDr, sroId});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (position == 0) {
                    spin_office.setEnabled(false);
                    spin_office.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The wife's caste field is hidden on every selection and shown again only for Inter Caste
        // at position 2. Position 0 leaves casteId as it was, but submit refuses position 0
        // anyway.
        spin_caste.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                input_edt_wife_caste.setVisibility(View.GONE);
                if (position == 2) {
                    input_edt_wife_caste.setVisibility(View.VISIBLE);
                    casteId = "InterCaste";
                } else if (position == 1) {
                    casteId = "SameCaste";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each choose-file button opens FilePicker with "state" 1 under its own request code, from
        // 2 to 7. onActivityResult uses that code to send the picked path to the matching document
        // field and label. This one fills document and filename_txt.
        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RegOfHinduMarriageCont.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 2);
            }
        });

        // Request code 3 fills document1 and filename1_txt, the slot the submit rules name as the
        // wedding card.
        btn_choose_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RegOfHinduMarriageCont.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 3);
            }
        });
        // Request code 4 fills document2 and filename2_txt, the date of birth proof slot.
        btn_choose_file2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RegOfHinduMarriageCont.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 4);
            }
        });
        // Request code 5 fills document3 and filename3_txt, the marriage photo slot, the only one
        // that takes JPEG images instead of PDF.
        btn_choose_file3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RegOfHinduMarriageCont.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 5);
            }
        });
        // Request code 6 fills document4 and filename4_txt, the residence proof slot.
        btn_choose_file4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RegOfHinduMarriageCont.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 6);
            }
        });
        // Request code 7 fills document5 and filename5_txt, the divorce evidence slot, which the
        // rules require only when the Yes radio is checked.
        btn_choose_file5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RegOfHinduMarriageCont.this, FilePicker.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 7);
            }
        });

        // The rules run as one if/else chain for each caste choice, so only the first failing rule
        // shows its alert and nothing else happens. Only a form that passes every rule reaches the
        // branch that builds the JSON and opens PaymentDetails. Any exception, such as an
        // unreadable "obj" extra or an office name missing from allOfficesObject, is printed by
        // the outer catch and the press has no other effect.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Every value is read again on each press, so edits made after a failed
                    // attempt are picked up.
                    marriageDate = input_edt_marriage_date.getEditText().getText().toString().trim();
                    husbCaste = input_edt_husb_caste.getEditText().getText().toString().trim();
                    wifeCaste = input_edt_wife_caste.getEditText().getText().toString().trim();
                    eventName = input_edt_marriage_venue.getEditText().getText().toString().trim();
                    husDivDate = input_edt_div_date_husband.getEditText().getText().toString().trim();
                    wifeDivDate = input_edt_div_date_wife.getEditText().getText().toString().trim();
                    husDivNoted = input_edt_div_date_app_husband.getEditText().getText().toString().trim();
                    wifeDivNoted = input_edt_div_date_app_wife.getEditText().getText().toString().trim();
                    // With neither radio checked, isDivorcee keeps its earlier value, which is
                    // empty at first, and the rules below take the branch without divorce.
                    if (rg_dev.getCheckedRadioButtonId() == R.id.rb_yes) {
                        isDivorcee = "Yes";
                    } else if (rg_dev.getCheckedRadioButtonId() == R.id.rb_no) {
                        isDivorcee = "No";
                    }
                    // The labels hold either their starting text or the path of a picked file, set
                    // in onActivityResult only after the file has been encoded.
                    filename = filename_txt.getText().toString().trim();
                    filename1 = filename1_txt.getText().toString().trim();
                    filename2 = filename2_txt.getText().toString().trim();
                    filename3 = filename3_txt.getText().toString().trim();
                    filename4 = filename4_txt.getText().toString().trim();
                    filename5 = filename5_txt.getText().toString().trim();

                    // Caste position 0 is the placeholder and stops submission before any other
                    // rule.
                    if (spin_caste.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertCaste, "",
                                null, "", null, alertOk);
                    } else if (spin_caste.getSelectedItemPosition() == 2) {

                        // Inter Caste checks the wife's caste first, then the husband's. Each must
                        // be at least 3 characters after trimming, so "ab" fails while "abc"
                        // passes.
                        if (wifeCaste.length() == 0) {
                            utilsManager.showAlertDialog("", alertWCaste, "",
                                    null, "", null, alertOk);
                        } else if (wifeCaste.length() < 3) {
                            utilsManager.showAlertDialog("", alertValidWCaste, "",
                                    null, "", null, alertOk);
                        } else if (husbCaste.length() == 0) {
                            utilsManager.showAlertDialog("", alertHCaste, "",
                                    null, "", null, alertOk);
                        } else if (husbCaste.length() < 3) {
                            utilsManager.showAlertDialog("", alertValidHCaste, "",
                                    null, "", null, alertOk);
                        } else if (marriageDate.length() == 0) {
                            utilsManager.showAlertDialog("", alertDOM, "",
                                    null, "", null, alertOk);
                        } else if (spin_district.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertDist, "",
                                    null, "", null, alertOk);
                        } else if (spin_mandal.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertMand, "",
                                    null, "", null, alertOk);
                        } else if (spin_village.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertVill, "",
                                    null, "", null, alertOk);
                        } else if (eventName.length() == 0) {
                            // The venue follows the same rule as the castes: empty shows one
                            // alert, 1 or 2 characters show another.
                            utilsManager.showAlertDialog("", alertMarVenue, "",
                                    null, "", null, alertOk);
                        } else if (eventName.length() < 3) {
                            utilsManager.showAlertDialog("", alertValidMarVenue, "",
                                    null, "", null, alertOk);
                        } else if (spin_sro.getSelectedItemPosition() == 0) {
                            // The SRO and office checks use literal English messages instead of
                            // alertSRO and alertOffice.
                            utilsManager.showAlertDialog("", "Please select SRO", "",
                                    null, "", null, alertOk);
                        } else if (spin_office.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", "Please select Office", "",
                                    null, "", null, alertOk);
                        } else if (rg_dev.getCheckedRadioButtonId() == R.id.rb_yes) {

                            // Divorce details: the two dates only need to be non-empty, while the
                            // two noted fields must also be at least 3 characters.
                            if (husDivDate.length() == 0) {
                                utilsManager.showAlertDialog("", alertHDOD, "",
                                        null, "", null, alertOk);
                            } else if (wifeDivDate.length() == 0) {
                                utilsManager.showAlertDialog("", alertWDOD, "",
                                        null, "", null, alertOk);
                            } else if (husDivNoted.length() == 0) {
                                utilsManager.showAlertDialog("", alertHPeriod, "",
                                        null, "", null, alertOk);
                            } else if (husDivNoted.length() < 3) {
                                utilsManager.showAlertDialog("", alertValidHPeriod, "",
                                        null, "", null, alertOk);
                            } else if (wifeDivNoted.length() == 0) {
                                utilsManager.showAlertDialog("", alertWPeriod, "",
                                        null, "", null, alertOk);
                            } else if (wifeDivNoted.length() < 3) {
                                utilsManager.showAlertDialog("", alertValidWPeriod, "",
                                        null, "", null, alertOk);
                            } else if (filename.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", alertUpload, "",
                                        null, "", null, alertOk);
                            } else if (filename1.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload wedding card", "",
                                        null, "", null, alertOk);
                            } else if (filename2.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload date of birth proof", "",
                                        null, "", null, alertOk);
                            } else if (filename3.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload marriage photo", "",
                                        null, "", null, alertOk);
                            } else if (filename4.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload Residence Proof", "",
                                        null, "", null, alertOk);
                            } else if (filename5.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload Evidence of Divorcee", "",
                                        null, "", null, alertOk);
                            } else {
                                // The office code is looked up from the shown name only now, at
                                // submit. If the name is not a key in allOfficesObject, getString
                                // throws and the outer catch ends the press.
                                officeId = allOfficesObject.getString(spin_office.getSelectedItem().toString().trim());

                                // Starts from the JSON the earlier screen passed as "obj" and adds
                                // this screen's fields. Any key of the same name already present
                                // is overwritten.
                                JSONObject obj = new JSONObject(getIntent().getStringExtra("obj"));
                                obj.put("casteId", casteId);
                                obj.put("dist", dist);
                                obj.put("mand", mand);
                                obj.put("vill", vill);
                                obj.put("sroId", sroId);
                                obj.put("sroDr", sroDr);
                                obj.put("officeId", officeId);
                                obj.put("eventName", eventName);
                                obj.put("husbCaste", husbCaste);
                                obj.put("wifeCaste", wifeCaste);
                                obj.put("husDivDate", husDivDate);
                                obj.put("wifeDivDate", wifeDivDate);
                                obj.put("husDivNoted", husDivNoted);
                                obj.put("wifeDivNoted", wifeDivNoted);
                                obj.put("marriageDate", marriageDate);
                                obj.put("isDivorcee", isDivorcee);
                                obj.put("document", document);
                                obj.put("document1", document1);
                                obj.put("document2", document2);
                                obj.put("document3", document3);
                                obj.put("document4", document4);
                                obj.put("document5", document5);

                                // serviceid, consnum and servicename are passed on unchanged, and
                                // obj goes as a string that PaymentDetails must parse again.
                                Intent intent = new Intent(RegOfHinduMarriageCont.this, PaymentDetails.class);
                                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                intent.putExtra("consnum", getIntent().getStringExtra("consnum"));
                                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                intent.putExtra("obj", obj.toString());
                                startActivity(intent);
                            }
                        } else {
                            // Without divorce only five files are required; the divorce evidence
                            // slot is not checked. document5 is still sent, empty unless a file
                            // was picked for it earlier.
                            if (filename.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", alertUpload, "",
                                        null, "", null, alertOk);
                            } else if (filename1.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload wedding card", "",
                                        null, "", null, alertOk);
                            } else if (filename2.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload date of birth proof", "",
                                        null, "", null, alertOk);
                            } else if (filename3.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload marriage photo", "",
                                        null, "", null, alertOk);
                            } else if (filename4.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload Residence Proof", "",
                                        null, "", null, alertOk);
                            } else {
                                // Same JSON build as the divorce branch. The divorce fields are
                                // sent too, with whatever the hidden inputs hold, often empty.
                                officeId = allOfficesObject.getString(spin_office.getSelectedItem().toString().trim());
                                JSONObject obj = new JSONObject(getIntent().getStringExtra("obj"));
                                obj.put("casteId", casteId);
                                obj.put("dist", dist);
                                obj.put("mand", mand);
                                obj.put("vill", vill);
                                obj.put("sroId", sroId);
                                obj.put("sroDr", sroDr);
                                obj.put("officeId", officeId);
                                obj.put("eventName", eventName);
                                obj.put("husbCaste", husbCaste);
                                obj.put("wifeCaste", wifeCaste);
                                obj.put("husDivDate", husDivDate);
                                obj.put("wifeDivDate", wifeDivDate);
                                obj.put("husDivNoted", husDivNoted);
                                obj.put("wifeDivNoted", wifeDivNoted);
                                obj.put("marriageDate", marriageDate);
                                obj.put("isDivorcee", isDivorcee);
                                obj.put("document", document);
                                obj.put("document1", document1);
                                obj.put("document2", document2);
                                obj.put("document3", document3);
                                obj.put("document4", document4);
                                obj.put("document5", document5);

                                Intent intent = new Intent(RegOfHinduMarriageCont.this, PaymentDetails.class);
                                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                intent.putExtra("consnum", getIntent().getStringExtra("consnum"));
                                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                intent.putExtra("obj", obj.toString());
                                startActivity(intent);
                            }
                        }
                    } else if (spin_caste.getSelectedItemPosition() == 1) {
                        // Same Caste skips the wife's caste rules. Any text left in the hidden
                        // wife field from an earlier Inter Caste choice is still read and sent as
                        // wifeCaste.
                        if (husbCaste.length() == 0) {
                            utilsManager.showAlertDialog("", alertHCaste, "",
                                    null, "", null, alertOk);
                        } else if (husbCaste.length() < 3) {
                            utilsManager.showAlertDialog("", alertValidHCaste, "",
                                    null, "", null, alertOk);
                        } else if (marriageDate.length() == 0) {
                            // From here on the rules match the Inter Caste branch step for step,
                            // so a change to one list of checks has to be made in both.
                            utilsManager.showAlertDialog("", alertDOM, "",
                                    null, "", null, alertOk);
                        } else if (spin_district.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertDist, "",
                                    null, "", null, alertOk);
                        } else if (spin_mandal.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertMand, "",
                                    null, "", null, alertOk);
                        } else if (spin_village.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", alertVill, "",
                                    null, "", null, alertOk);
                        } else if (eventName.length() == 0) {
                            utilsManager.showAlertDialog("", alertMarVenue, "",
                                    null, "", null, alertOk);
                        } else if (eventName.length() < 3) {
                            utilsManager.showAlertDialog("", alertValidMarVenue, "",
                                    null, "", null, alertOk);
                        } else if (spin_sro.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", "Please select SRO", "",
                                    null, "", null, alertOk);
                        } else if (spin_office.getSelectedItemPosition() == 0) {
                            utilsManager.showAlertDialog("", "Please select Office", "",
                                    null, "", null, alertOk);
                        } else if (rg_dev.getCheckedRadioButtonId() == R.id.rb_yes) {

                            // Same divorce rules as above: dates only non-empty, noted fields at
                            // least 3 characters.
                            if (husDivDate.length() == 0) {
                                utilsManager.showAlertDialog("", alertHDOD, "",
                                        null, "", null, alertOk);
                            } else if (wifeDivDate.length() == 0) {
                                utilsManager.showAlertDialog("", alertWDOD, "",
                                        null, "", null, alertOk);
                            } else if (husDivNoted.length() == 0) {
                                utilsManager.showAlertDialog("", alertHPeriod, "",
                                        null, "", null, alertOk);
                            } else if (husDivNoted.length() < 3) {
                                utilsManager.showAlertDialog("", alertValidHPeriod, "",
                                        null, "", null, alertOk);
                            } else if (wifeDivNoted.length() == 0) {
                                utilsManager.showAlertDialog("", alertWPeriod, "",
                                        null, "", null, alertOk);
                            } else if (wifeDivNoted.length() < 3) {
                                utilsManager.showAlertDialog("", alertValidWPeriod, "",
                                        null, "", null, alertOk);
                            } else if (filename.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", alertUpload, "",
                                        null, "", null, alertOk);
                            } else if (filename1.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload wedding card", "",
                                        null, "", null, alertOk);
                            } else if (filename2.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload date of birth proof", "",
                                        null, "", null, alertOk);
                            } else if (filename3.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload marriage photo", "",
                                        null, "", null, alertOk);
                            } else if (filename4.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload Residence Proof", "",
                                        null, "", null, alertOk);
                            } else if (filename5.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload Evidence of Divorcee", "",
                                        null, "", null, alertOk);
                            } else {
                                // The same name-to-code lookup as the Inter Caste branch; it
                                // throws for a name the map does not hold.
                                officeId = allOfficesObject.getString(spin_office.getSelectedItem().toString().trim());

                                // Builds the same set of keys as the other three success branches;
                                // casteId here holds SameCaste, set by the caste listener.
                                JSONObject obj = new JSONObject(getIntent().getStringExtra("obj"));
                                obj.put("casteId", casteId);
                                obj.put("dist", dist);
                                obj.put("mand", mand);
                                obj.put("vill", vill);
                                obj.put("sroId", sroId);
                                obj.put("sroDr", sroDr);
                                obj.put("officeId", officeId);
                                obj.put("eventName", eventName);
                                obj.put("husbCaste", husbCaste);
                                obj.put("wifeCaste", wifeCaste);
                                obj.put("husDivDate", husDivDate);
                                obj.put("wifeDivDate", wifeDivDate);
                                obj.put("husDivNoted", husDivNoted);
                                obj.put("wifeDivNoted", wifeDivNoted);
                                obj.put("marriageDate", marriageDate);
                                obj.put("isDivorcee", isDivorcee);
                                obj.put("document", document);
                                obj.put("document1", document1);
                                obj.put("document2", document2);
                                obj.put("document3", document3);
                                obj.put("document4", document4);
                                obj.put("document5", document5);

                                // The same hand-off to PaymentDetails as the other success
                                // branches, with the three context extras passed through.
                                Intent intent = new Intent(RegOfHinduMarriageCont.this, PaymentDetails.class);
                                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                intent.putExtra("consnum", getIntent().getStringExtra("consnum"));
                                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                intent.putExtra("obj", obj.toString());
                                startActivity(intent);
                            }
                        } else {
                            // No divorce with Same Caste: five files are required and the divorce
                            // evidence slot is skipped.
                            if (filename.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", alertUpload, "",
                                        null, "", null, alertOk);
                            } else if (filename1.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload wedding card", "",
                                        null, "", null, alertOk);
                            } else if (filename2.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload date of birth proof", "",
                                        null, "", null, alertOk);
                            } else if (filename3.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload marriage photo", "",
                                        null, "", null, alertOk);
                            } else if (filename4.equalsIgnoreCase("filename")) {
                                utilsManager.showAlertDialog("", "Please upload Residence Proof", "",
                                        null, "", null, alertOk);
                            } else {
                                // Reached only after every rule for Same Caste without divorce has
                                // passed.
                                officeId = allOfficesObject.getString(spin_office.getSelectedItem().toString().trim());
                                JSONObject obj = new JSONObject(getIntent().getStringExtra("obj"));
                                obj.put("casteId", casteId);
                                obj.put("dist", dist);
                                obj.put("mand", mand);
                                obj.put("vill", vill);
                                obj.put("sroId", sroId);
                                obj.put("sroDr", sroDr);
                                obj.put("officeId", officeId);
                                obj.put("eventName", eventName);
                                obj.put("husbCaste", husbCaste);
                                obj.put("wifeCaste", wifeCaste);
                                obj.put("husDivDate", husDivDate);
                                obj.put("wifeDivDate", wifeDivDate);
                                obj.put("husDivNoted", husDivNoted);
                                obj.put("wifeDivNoted", wifeDivNoted);
                                obj.put("marriageDate", marriageDate);
                                obj.put("isDivorcee", isDivorcee);
                                obj.put("document", document);
                                obj.put("document1", document1);
                                obj.put("document2", document2);
                                obj.put("document3", document3);
                                obj.put("document4", document4);
                                obj.put("document5", document5);

                                // Last of the four identical hand-offs; the current intent's
                                // extras are read again here rather than cached.
                                Intent intent = new Intent(RegOfHinduMarriageCont.this, PaymentDetails.class);
                                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                intent.putExtra("consnum", getIntent().getStringExtra("consnum"));
                                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                intent.putExtra("obj", obj.toString());
                                startActivity(intent);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Runs after every view is bound, because it sets texts and hints on those views.
        LoadLabels();

        // Starts the place chain. The district spinner stays disabled until this load completes.
        new GetDistrictData().execute();

    }

    /**
     * Writes the stored date as day/month/year, padding day and month to two digits. For pDay 5
     * and pMonth 0 it gives "05/01/" followed by the year, since pMonth is zero-based and is
     * raised by one.
     */
    private void updateDisplay() {
        String day, month;
        if (pDay < 10) {
            day = "0" + pDay;
        } else {
            day = "" + pDay;
        }
        if ((pMonth + 1) < 10) {
            month = "0" + (pMonth + 1);
        } else {
            month = "" + (pMonth + 1);
        }
        edt_marriage_date.setText(new StringBuilder()
                .append(day.toString()).append("/").append(month).append("/")
                .append(pYear));
    }

    // Request codes 2-7 correspond to the six document pickers
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch ignores resultCode and acts only if the result carries "file_path". A null
        // data throws inside the try, the catch prints it, and the slot keeps its earlier file.
        if (requestCode == 2) {
            try {
                if (data.hasExtra("file_path")) {
                    String fileName = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + fileName);
                    // The ".pdf" test matches anywhere in the path and is case-sensitive, so
                    // "a.PDF" is refused while "x.pdf.bak" is accepted.
                    if (fileName.contains(".pdf")) {
                        File file = new File(fileName);
                        long fileSizeInBytes = file.length();
                        // Integer division floors each step. 3,146,751 bytes gives 3072 KB and
                        // passes, while 3,146,752 bytes gives 3073 KB and is refused by the test
                        // below.
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        // The limit applies to this file alone; sizes of files picked earlier are
                        // not added in.
                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            // The buffer is sized to the whole file; the int cast cannot overflow
                            // because files above 3072 KB never get here.
                            byte[] bytes = new byte[(int) file.length()];
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                            bis.read(bytes, 0, bytes.length);
                            bis.close();
                            // Base64.DEFAULT breaks its output into lines, so the stored text
                            // contains newline characters.
                            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded: " + encoded);
                            document = encoded;
                            // The label changes only after encoding succeeds. A failed read
                            // therefore keeps the earlier label and document together, and a label
                            // showing a path means its document holds that file.
                            filename_txt.setText(fileName);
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
        } else if (requestCode == 3) {
            try {
                if (data.hasExtra("file_path")) {
                    String fileName = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + fileName);
                    if (fileName.contains(".pdf")) {
                        File file = new File(fileName);
                        long fileSizeInBytes = file.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            byte[] bytes = new byte[(int) file.length()];
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                            bis.read(bytes, 0, bytes.length);
                            bis.close();
                            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded1: " + encoded);
                            document1 = encoded;
                            filename1_txt.setText(fileName);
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
        } else if (requestCode == 4) {
            try {
                if (data.hasExtra("file_path")) {
                    String fileName = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + fileName);
                    if (fileName.contains(".pdf")) {
                        File file = new File(fileName);
                        long fileSizeInBytes = file.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            byte[] bytes = new byte[(int) file.length()];
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                            bis.read(bytes, 0, bytes.length);
                            bis.close();
                            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded1: " + encoded);
                            document2 = encoded;
                            filename2_txt.setText(fileName);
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
        } else if (requestCode == 5) {
            try {
                if (data.hasExtra("file_path")) {
                    String fileName = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + fileName);
                    // Matches ".jpg" or ".jpeg" in all-lower or all-upper case anywhere in the
                    // path, so "p.jpg" and "P.JPEG" pass while "p.Jpg" and "p.png" are refused.
                    if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".JPG") || fileName.contains(".JPEG")) {
                        File file = new File(fileName);
                        long fileSizeInBytes = file.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            byte[] bytes = new byte[(int) file.length()];
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                            bis.read(bytes, 0, bytes.length);
                            bis.close();
                            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded1: " + encoded);
                            document3 = encoded;
                            filename3_txt.setText(fileName);
                        }
                    } else {
                        // A literal English message here, unlike alertPDF, which the PDF slots
                        // show.
                        utilsManager.showAlertDialog("", "Please select image in JPEG/JPG format only.", "", null, "", null, alertOk);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 6) {
            try {
                if (data.hasExtra("file_path")) {
                    String fileName = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + fileName);
                    if (fileName.contains(".pdf")) {
                        File file = new File(fileName);
                        long fileSizeInBytes = file.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            byte[] bytes = new byte[(int) file.length()];
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                            bis.read(bytes, 0, bytes.length);
                            bis.close();
                            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded1: " + encoded);
                            document4 = encoded;
                            filename4_txt.setText(fileName);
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
        } else if (requestCode == 7) {
            try {
                if (data.hasExtra("file_path")) {
                    String fileName = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + fileName);
                    if (fileName.contains(".pdf")) {
                        File file = new File(fileName);
                        long fileSizeInBytes = file.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            byte[] bytes = new byte[(int) file.length()];
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                            bis.read(bytes, 0, bytes.length);
                            bis.close();
                            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded1: " + encoded);
                            document5 = encoded;
                            filename5_txt.setText(fileName);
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
        }

    }

    /**
     * Shows a dialog that cannot be dismissed by cancelling; pressing its one button closes the
     * whole activity. The network tasks call it when a request fails or returns a status other
     * than "000".
     */
    public void finishActivity(String msg, String ok) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegOfHinduMarriageCont.this);
        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Chooses one of three message sets by exact match on the stored language name. Any other
     * value, including the empty default, takes the English set.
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
                alertUpload = getString(R.string.upload_app_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVill = getString(R.string.war_vill_telugu);

                alertCaste = getString(R.string.alertCasteTel);
                alertWCaste = getString(R.string.alertWCasteTel);
                alertValidWCaste = getString(R.string.alertValidWCasteTel);
                alertHCaste = getString(R.string.alertHCasteTel);
                alertValidHCaste = getString(R.string.alertValidHCasteTel);
                alertDOM = getString(R.string.alertDOMTel);
                alertMarVenue = getString(R.string.alertMarVenueTel);
                alertValidMarVenue = getString(R.string.alertValidMarVenueTel);
                alertSRO = getString(R.string.war_sro_telugu);
                alertOffice = getString(R.string.off_name_telugu);
                alertHDOD = getString(R.string.alertHDODTel);
                alertWDOD = getString(R.string.alertWDODTel);
                alertHPeriod = getString(R.string.alertHPeriodTel);
                alertValidHPeriod = getString(R.string.alertValidHPeriodTel);
                alertWPeriod = getString(R.string.alertWPeriodTel);
                alertValidWPeriod = getString(R.string.alertValidWPeriodTel);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertUpload = getString(R.string.upload_app_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVill = getString(R.string.war_vill_hindi);

                alertCaste = getString(R.string.alertCasteHin);
                alertWCaste = getString(R.string.alertWCasteHin);
                alertValidWCaste = getString(R.string.alertValidWCasteHin);
                alertHCaste = getString(R.string.alertHCasteHin);
                alertValidHCaste = getString(R.string.alertValidHCasteHin);
                alertDOM = getString(R.string.alertDOMHin);
                alertMarVenue = getString(R.string.alertMarVenueHin);
                alertValidMarVenue = getString(R.string.alertValidMarVenueHin);
                alertSRO = getString(R.string.war_sro_hindi);
                alertOffice = getString(R.string.off_name_hindi);
                alertHDOD = getString(R.string.alertHDODHin);
                alertWDOD = getString(R.string.alertWDODHin);
                alertHPeriod = getString(R.string.alertHPeriodHin);
                alertValidHPeriod = getString(R.string.alertValidHPeriodHin);
                alertWPeriod = getString(R.string.alertWPeriodHin);
                alertValidWPeriod = getString(R.string.alertValidWPeriodHin);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertUpload = getString(R.string.upload_app_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVill = getString(R.string.war_vill_english);

                alertCaste = getString(R.string.alertCasteEng);
                alertWCaste = getString(R.string.alertWCasteEng);
                alertValidWCaste = getString(R.string.alertValidWCasteEng);
                alertHCaste = getString(R.string.alertHCasteEng);
                alertValidHCaste = getString(R.string.alertValidHCasteEng);
                alertDOM = getString(R.string.alertDOMEng);
                alertMarVenue = getString(R.string.alertMarVenueEng);
                alertValidMarVenue = getString(R.string.alertValidMarVenueEng);
                alertSRO = getString(R.string.war_sro_english);
                alertOffice = getString(R.string.off_name_english);
                alertHDOD = getString(R.string.alertHDODEng);
                alertWDOD = getString(R.string.alertWDODEng);
                alertHPeriod = getString(R.string.alertHPeriodEng);
                alertValidHPeriod = getString(R.string.alertValidHPeriodEng);
                alertWPeriod = getString(R.string.alertWPeriodEng);
                alertValidWPeriod = getString(R.string.alertValidWPeriodEng);
                break;
        }
    }

    /**
     * Closes the database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbCls.closeDB();
    }

    /**
     * Only Telugu and Hindi replace texts; for any other value the layout's own texts stay. Only
     * the first choose-file button gets a localized caption.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":

                input_edt_husb_caste.setHint(getString(R.string.caste_name_telugu));
                input_edt_wife_caste.setHint(getString(R.string.caste_name_wife_telugu));
                input_edt_marriage_date.setHint(getString(R.string.date_marriage_telugu));
                txt_marriage_place.setText(getString(R.string.marriage_place_telugu));
                input_edt_marriage_venue.setHint(getString(R.string.marriage_venue_telugu));
                txt_select_office.setText(getString(R.string.select_office_telugu));
                txt_divorcee.setText(getString(R.string.divorce_telugu));
                txt_divorcee_date.setText(getString(R.string.divorce_date_telugu));
                input_edt_div_date_husband.setHint(getString(R.string.date_husband_telugu));
                input_edt_div_date_wife.setHint(getString(R.string.date_wife_telugu));
                txt_div_date_app.setText(getString(R.string.div_date_app_telugu));
                input_edt_div_date_app_husband.setHint(getString(R.string.husband_telugu));
                input_edt_div_date_app_wife.setHint(getString(R.string.wife_telugu));


                note_txt.setText(getString(R.string.note_txt_telugu));
                app_form_txt.setText(getString(R.string.app_form_telugu));
                btn_choose_file.setText(getString(R.string.btn_choosefile_telugu));
                wedding_card_txt.setText(getString(R.string.weddingcard_telugu));
                dob_txt.setText(getString(R.string.dobproof_telugu));
                marriage_proof_txt.setText(getString(R.string.marriage_photo_telugu));
                res_proof_txt.setText(getString(R.string.residence_proof_telugu));
                res_evidence.setText(getString(R.string.evidence_telugu));

                btn_submit.setText(getString(R.string.cdma_submit_telugu));
                break;
            case "हिंदी":

                input_edt_husb_caste.setHint(getString(R.string.caste_name_hindi));
                input_edt_wife_caste.setHint(getString(R.string.caste_name_wife_hindi));
                input_edt_marriage_date.setHint(getString(R.string.date_marriage_hindi));
                txt_marriage_place.setText(getString(R.string.marriage_place_hindi));
                input_edt_marriage_venue.setHint(getString(R.string.marriage_venue_hindi));
                txt_select_office.setText(getString(R.string.select_office_hindi));
                txt_divorcee.setText(getString(R.string.divorce_hindi));
                txt_divorcee_date.setText(getString(R.string.divorce_date_hindi));
                input_edt_div_date_husband.setHint(getString(R.string.date_husband_hindi));
                input_edt_div_date_wife.setHint(getString(R.string.date_wife_hindi));
                txt_div_date_app.setText(getString(R.string.div_date_app_hindi));
                input_edt_div_date_app_husband.setHint(getString(R.string.husband_hindi));
                input_edt_div_date_app_wife.setHint(getString(R.string.wife_hindi));


                note_txt.setText(getString(R.string.note_txt_hindi));
                app_form_txt.setText(getString(R.string.app_form_hindi));
                btn_choose_file.setText(getString(R.string.btn_choosefile_hindi));
                wedding_card_txt.setText(getString(R.string.weddingcard_hindi));
                dob_txt.setText(getString(R.string.dobproof_hindi));
                marriage_proof_txt.setText(getString(R.string.marriage_photo_hindi));
                res_proof_txt.setText(getString(R.string.residence_proof_hindi));
                res_evidence.setText(getString(R.string.evidence_hindi));
                btn_submit.setText(getString(R.string.cdma_submit_hindi));
                break;
        }
    }

    /**
     * Loads villages for the district and mandal positions stored when doInBackground runs, then
     * enables the village spinner.
     */
    class GetVillageData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // New lists replace the old ones instead of being cleared, so list objects held by
                // earlier adapters are not changed from the background thread.
                VillageNames = new ArrayList<>();
                VillageCodes = new ArrayList<>();
                VillageCodes.add("0");
                // Only Telugu uses the Telugu query and placeholder; Hindi and every other value
                // use the English ones.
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
                // Column 0 is read as the code and column 1 as the name, by position, so the
                // query's column order sets the mapping. The placeholder entry added before the
                // loop keeps index 0 aligned.
                if (cur != null && cur.moveToFirst()) {
                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                        VillageNames.add(name);
                        VillageCodes.add(code);
                    } while (cur.moveToNext());
                }
                // The cursor is closed here, so onPostExecute can only test the field for null.
                if (cur != null) {
                    cur.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null; onPostExecute works only from the fields set here.
            return null;
        }

        /**
         * On success the spinner gets an adapter over an array copy of the names, is enabled, and
         * the progress dialog is removed. Each path, including the catch, removes the dialog that
         * onPreExecute showed.
         */
        public void onPostExecute(String result) {
            try {
                if (cur != null) {

                    String[] stockArr = new String[VillageNames.size()];
                    stockArr = VillageNames.toArray(stockArr);
                    ArrayAdapter<String> s_arrayAdapter = new ArrayAdapter<>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, stockArr);
                    spin_village.setAdapter(s_arrayAdapter);
                    s_arrayAdapter.notifyDataSetChanged();
                    spin_village.setEnabled(true);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    // Reached when the query returned no cursor at all; a cursor with no rows
                    // leaves only the placeholder and still takes the success path.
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
     * Loads mandals for the district at the stored position, then enables the mandal spinner. It
     * is started only by the district listener, after a real district is chosen.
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

                // The new lists start with code "0" and a placeholder name, keeping position 0 as
                // the empty choice.
                MandalNames = new ArrayList<>();
                MandalCodes = new ArrayList<>();
                MandalCodes.add("0");
                switch (lang) {
                    case "తెలుగు":
                        MandalNames.add("మండలం ఎంచుకోండి");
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

        /**
         * Mirrors the village task: an array copy of the names feeds a new adapter and the spinner
         * is enabled.
         */
        public void onPostExecute(String result) {
            try {
                if (cur != null) {

                    String[] stockArr = new String[MandalNames.size()];
                    stockArr = MandalNames.toArray(stockArr);
                    ArrayAdapter<String> s_arrayAdapter = new ArrayAdapter<>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, stockArr);
                    spin_mandal.setAdapter(s_arrayAdapter);
                    s_arrayAdapter.notifyDataSetChanged();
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

    } //  MandalAsync

    /**
     * Loads all districts once, from onCreate. Unlike the other loaders it shows no progress
     * dialog first, yet it still calls removeProgressDialog at the end of every path.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // districtNames and districtCodes are replaced here, while the placeholder adapter
                // attached in onCreate keeps the old list until onPostExecute attaches a new one.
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
                // Same row reading as the other loaders: column 0 is the code, column 1 the name.
                if (cur != null && cur.moveToFirst()) {
                    do {
                        String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                        districtNames.add(name);
                        districtCodes.add(code);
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

        /**
         * Enabling the district spinner is what lets the user start the chain; on failure it stays
         * disabled with only its placeholder.
         */
        public void onPostExecute(String result) {

            try {
                if (cur != null) {

                    String[] stockArr = new String[districtNames.size()];
                    stockArr = districtNames.toArray(stockArr);
                    ArrayAdapter<String> s_arrayAdapter = new ArrayAdapter<>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, stockArr);
                    spin_district.setAdapter(s_arrayAdapter);
                    s_arrayAdapter.notifyDataSetChanged();
                    spin_district.setEnabled(true);


                    utilsManager.removeProgressDialog();

                } else {
                    // Shown when the query gave no cursor. Unlike the mandal and village tasks,
                    // the activity stays open and nothing else can be selected.
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }


            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

            // Runs on every path, including after the catch, so the dialog call here is not
            // skipped by an error.
            utilsManager.removeProgressDialog();
        }

    }

    /**
     * Fetches offices of one type for one SRO. It is started by the office type radios and by the
     * SRO spinner, with the radio text as param[0] and the SRO code as param[1].
     */
    private class GetSRODRJIGDetails extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... param) {
            JSONObject json = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("officeType", param[0]));
                params.add(new BasicNameValuePair("sroCode", param[1]));

                JSONParser jParser = new JSONParser();
                // Sends both values through makeHttpRequest with method "get". Any exception
                // leaves json null, which onPostExecute treats as a failed load and closes the
                // screen.
                json = jParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/HinduMarriageCertificate/GetSRODRJIGDetails", "get", params);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // officesList is rebuilt before the result is checked, but the office spinner keeps
            // its old adapter unless the status is "000".
            officesList = new ArrayList<>();
            officesList.add("Select Office");
            if (result != null) {
                try {
                    JSONArray tblstatus = result.getJSONArray("tblstatus");
                    JSONObject checkObj = tblstatus.getJSONObject(0);
                    // "000" in the first tblstatus row is the only success value. Any other status
                    // shows the server's message and closes the activity once it is acknowledged.
                    if (checkObj.getString("status").equalsIgnoreCase("000")) {

                        String officeName = "", officeId = "";
                        // The row field names follow the office type radio checked when the result
                        // arrives, not the type that was sent, so switching radios while a request
                        // runs reads the rows with the other names.
                        if (rg_sro_office.getCheckedRadioButtonId() == R.id.rb_sro) {
                            officeName = "SRO_NAME";
                            officeId = "SRO_CODE";
                        } else if (rg_sro_office.getCheckedRadioButtonId() == R.id.rb_dr) {
                            officeName = "DRName";
                            officeId = "DRCode";
                        } else if (rg_sro_office.getCheckedRadioButtonId() == R.id.rb_jig) {
                            officeName = "JIGNAME";
                            officeId = "JIGCODE";
                        }
                        JSONArray jsonArray = result.getJSONArray("Table1");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Each row adds its name to the spinner and maps that name to its
                            // code; submit later turns the chosen name back into officeId through
                            // this map.
                            officesList.add(obj.optString(officeName).trim());
                            allOfficesObject.put(obj.optString(officeName).trim(), obj.optString(officeId).trim());

                        }
                        spin_office.setAdapter(new ArrayAdapter<>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, officesList));
                        spin_office.setEnabled(true);
                    } else {
                        finishActivity(checkObj.optString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    // A missing tblstatus or Table1 array or a missing status field lands here:
                    // the error is printed, the office spinner stays as it was, and the dialog is
                    // still removed below.
                    e.printStackTrace();
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }

            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fetches the SROs for the joined district, mandal and village code and fills the SRO spinner.
     * It is started only by the village listener.
     */
    private class GetSRODetails extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... param) {
            JSONObject json = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("villageId", param[0]));

                JSONParser jParser = new JSONParser();
                json = jParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/HinduMarriageCertificate/GetSRODetails", "get", params);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Like the office task, the list is rebuilt first but attached only on success, so a
            // failure leaves the earlier SRO adapter in place.
            srosList = new ArrayList<>();
            srosList.add("Select SRO");
            if (result != null) {
                try {

                    JSONArray tblstatus = result.getJSONArray("tblstatus");
                    JSONObject checkObj = tblstatus.getJSONObject(0);
                    // Same status rule as the office task: only "000" fills the spinner, and
                    // anything else closes the screen with the server's message.
                    if (checkObj.getString("status").equalsIgnoreCase("000")) {

                        JSONArray jsonArray = result.getJSONArray("Table1");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            srosList.add(obj.optString("SRO_NAME").trim());
                            // Each name maps to its SRO_CODE. The SRO listeners read this map when
                            // the user picks a name, and a name missing from it throws
                            // JSONException there.
                            allSrosObject.put(obj.optString("SRO_NAME").trim(), obj.optString("SRO_CODE").trim());

                        }
                        spin_sro.setAdapter(new ArrayAdapter<>(RegOfHinduMarriageCont.this, android.R.layout.simple_spinner_dropdown_item, srosList));
                        spin_sro.setEnabled(true);
                    } else {
                        finishActivity(checkObj.optString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null result, from a failed request or a caught exception in doInBackground,
                // closes the activity through finishActivity with the unable-to-load message.
                finishActivity(alertUnable, alertOk);
            }

            utilsManager.removeProgressDialog();
        }
    }

}
