/*
 * Collects an applicant's name, owner, mobile number, door number, pincode and a district, mandal
 * and village for one service, then opens PrintCertificate with all of it. On start it asks a
 * server for an application number (GenerateAppNum) and loads districts from the local database
 * (GetDistrictData). Picking a district loads its mandals, and picking a mandal loads its
 * villages, through the spinner callback. Each list keeps a placeholder at index 0 with code "0",
 * so a stored position above 0 means a real pick. Submit only proceeds once GenerateAppNum has
 * built the merged JSON from the intent's billing data and the server reply.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ECServiceCont extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Helper bound to this activity that shows and removes the progress dialog and the one-button
     * alerts used throughout.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    TextView serv_title;
    TextInputLayout input_ec_app_name_edt, input_ec_owner_name_edt, input_ec_mob_num_edt, input_ec_door_num,input_ec_pincode;
    EditText ec_app_no_edt, ec_app_name_edt, ec_owner_name_edt, ec_mob_num_edt, ec_door_num, ec_pincode;
    TextView ec_per_add_text;
    ImageView arrowImage;
    String alertDoorNo, alertPincode,alertValidPincode;
    /**
     * These start empty and stay empty until LoadAlerts runs; every LoadAlerts branch assigns all
     * of them.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertDoc = "", alertNoRecords = "", alertDist = "", alertMand = "", alertVillage = "", alertAppName = "", alertOwnerName = "", alertMobNum = "", alertValidMobNum = "";

    //Conn Manager and Prefs
    ConnectivityManager conMgr;
    /**
     * Opened on the "language" preferences file, which supplies the language, the language id and
     * the login id sent to the server.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    Spinner spin_district, spin_mandal, spin_village;

    /**
     * Display names for the three spinners, parallel to the code lists below; index 0 is always
     * the "select" placeholder added before any database row.
     */
    ArrayList<String> districtNames = null, MandalNames = null, VillageNames;
    String[] DistArray = null, MandalArray = null, VillageArray = null;
    String lang, langid, num;
    /**
     * Ids read from column 0 of each query, with "0" added first so a spinner position indexes its
     * id directly without an offset.
     */
    ArrayList<String> districtCodes, MandalCodes, VillageCodes;
    /**
     * Last selected spinner positions; 0 is the placeholder, and Submit rejects any of them that
     * is not above 0.
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;
    Button ec_submit;

    /**
     * Billing data from the "obj" intent extra; GenerateAppNum reads its fromDate and toDate keys.
     */
    JSONObject obj;

    DBMain dbCls;
    /**
     * One cursor field shared by all three loader tasks; each onPostExecute tests only whether it
     * is null to choose between filling the spinner and the no-records alert.
     */
    Cursor cur;
    /**
     * Stays null until GenerateAppNum gets a usable request id, and Submit checks this to decide
     * whether the form can be sent.
     */
    JSONObject merged;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_service_cont);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // An empty value matches no case label, so the English branches of the switches below
        // apply.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run after lang is read and before any task starts, because every onPreExecute shows
        // progressDialogMessage.
        LoadAlerts();
        dbCls = new DBMain(this);
        // The database is opened here, before GetDistrictData queries it in the background.
        dbCls.openDB();

        try {
            // If the extra is not valid JSON, the exception is printed and obj keeps its previous
            // value.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        serv_title = findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        System.out.println("Selected: " + getIntent().getStringExtra("obj"));
        input_ec_app_name_edt = findViewById(R.id.input_ec_app_name_edt);
        input_ec_owner_name_edt = findViewById(R.id.input_ec_owner_name_edt);
        input_ec_mob_num_edt = findViewById(R.id.input_ec_mob_num_edt);
        input_ec_door_num = findViewById(R.id.input_ec_door_num);
        input_ec_pincode = findViewById(R.id.input_ec_pincode);

        ec_app_no_edt = findViewById(R.id.ec_app_no_edt);
        ec_app_name_edt = findViewById(R.id.ec_app_name_edt);
        ec_owner_name_edt = findViewById(R.id.ec_owner_name_edt);
        ec_mob_num_edt = findViewById(R.id.ec_mob_num_edt);
        ec_door_num = findViewById(R.id.ec_door_num);
        ec_pincode = findViewById(R.id.ec_pincode);
        ec_per_add_text = findViewById(R.id.ec_per_add_text);

        // Started before the spinners are set up; its reply supplies the number shown in
        // ec_app_no_edt and the merged JSON that Submit needs.
        new GenerateAppNum().execute();

        spin_district = findViewById(R.id.spin_district);
        spin_district.setOnItemSelectedListener(this);
        spin_mandal = findViewById(R.id.spin_mandal);
        spin_mandal.setOnItemSelectedListener(this);
        spin_village = findViewById(R.id.spin_village);
        spin_village.setOnItemSelectedListener(this);
        // Mandal and village stay hidden until the parent selection has loaded their rows.
        spin_mandal.setVisibility(View.GONE);
        spin_village.setVisibility(View.GONE);
        new GetDistrictData().execute();

        ec_submit = findViewById(R.id.ec_submit);

        ec_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String appName = ec_app_name_edt.getText().toString().trim();
                    String ownerName = ec_owner_name_edt.getText().toString().trim();
                    String mobNum = ec_mob_num_edt.getText().toString().trim();
                    String doorNo = ec_door_num.getText().toString().trim();
                    String pincode = ec_pincode.getText().toString().trim();

                    // Checks run in this order and only the first failure is shown; for example a
                    // mobile "98765" (length 5) passes the empty check and stops at
                    // alertValidMobNum. Only lengths are checked, so a 12-character mobile or a
                    // 7-character pincode is accepted.
                    if (appName.length() == 0) {
                        utilsManager.showAlertDialog("", alertAppName, "", null, "", null, alertOk);
                    } else if (ownerName.length() == 0) {
                        utilsManager.showAlertDialog("", alertOwnerName, "", null, "", null, alertOk);
                    } else if (mobNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                    } else if (mobNum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                    } else if (doorNo.length() == 0) {
                        utilsManager.showAlertDialog("", alertDoorNo, "", null, "", null, alertOk);
                    } else if (distCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    } else if (MandalCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                    } else if (VillageCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertVillage, "", null, "", null, alertOk);
                    } else if (pincode.length() == 0) {
                        utilsManager.showAlertDialog("", alertPincode, "", null, "", null, alertOk);
                    } else if (pincode.length() < 6) {
                        utilsManager.showAlertDialog("", alertValidPincode, "", null, "", null, alertOk);
                    } else if (merged == null) {
                        utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                    } else {
                        // Positions index the code lists directly thanks to the "0" placeholder;
                        // picking the third spinner row (position 2) takes districtCodes.get(2),
                        // the id of the second database row.
                        String distId = districtCodes.get(distCodePstn).trim();
                        String mandalId = MandalCodes.get(MandalCodePstn).trim();
                        String villageId = VillageCodes.get(VillageCodePstn).trim();
                        // These keys are written after the merge, so they replace any same-named
                        // value that came from the intent data or the server reply.
                        merged.put("IxnobexAppliNo", num); //Application Number
                        merged.put("appName", appName); //App Name
                        merged.put("ownerName", ownerName);//App Owner Name
                        merged.put("mobNum", mobNum);//Mobile Number
                        merged.put("doorNo", doorNo);//Door Number
                        merged.put("distid", distId);//District ID
                        merged.put("mandalid", mandalId);//Mandal ID
                        merged.put("villageid", villageId);//Village ID
                        merged.put("pincode", pincode);//Pincode
                        System.out.println("merged: " + merged.toString());

                        // PrintCertificate receives the service id and name from this activity's
                        // intent, the generated number as consnum, and the full merged JSON as
                        // text.
                        Intent i = new Intent(ECServiceCont.this, PrintCertificate.class);
                        //sending to print conf activity
                        i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        i.putExtra("consnum", num);
                        i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        i.putExtra("obj", merged.toString());
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs after every view is found; there is no English case, so English keeps the layout's
        // own hints and button text.
        LoadLabels();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // setAdapter also leads to a callback at position 0, which is ignored here because loading
        // only happens for positions above 0.
        if (parent == spin_district) {
            distCodePstn = position;
            if (distCodePstn > 0) {
                spin_mandal.setVisibility(View.GONE);
                spin_village.setVisibility(View.GONE);
                // A size above 1 means at least one district row exists beyond the placeholder.
                if (districtCodes.size() > 1) {
                    new GetMandalsData().execute();
                }
            }
        }

        if (parent == spin_mandal) {
            MandalCodePstn = position;
            if (MandalCodePstn > 0) {
                spin_village.setVisibility(View.GONE);
                // The mandal list must hold a real row besides the placeholder before villages are
                // queried for it.
                if (MandalCodes.size() > 1) {
                    new GetVillageData().execute();
                }
            }
        }
        if (parent == spin_village) {
            // A village position is recorded only while both parent selections are real picks.
            if (distCodePstn > 0 && MandalCodePstn > 0) {
                VillageCodePstn = position;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void LoadLabels() {

        // Matches the stored language string exactly; any other value leaves the labels unchanged.
        switch (lang) {
            case "తెలుగు":
                input_ec_app_name_edt.setHint(getString(R.string.app_name_telugu));
                input_ec_owner_name_edt.setHint(getString(R.string.owner_name_telugu));
                input_ec_mob_num_edt.setHint(getString(R.string.login_mobilenumber_telugu));
                ec_per_add_text.setText(R.string.perm_add_telugu);
                input_ec_door_num.setHint(getString(R.string.door_no_label_telugu));
                input_ec_pincode.setHint(getString(R.string.print_pincode_telugu));
                ec_submit.setText(R.string.submit_telugu);
                break;
            case "हिंदी":
                input_ec_app_name_edt.setHint(getString(R.string.app_name_hindi));
                input_ec_owner_name_edt.setHint(getString(R.string.owner_name_hindi));
                input_ec_mob_num_edt.setHint(getString(R.string.login_mobilenumber_hindi));
                ec_per_add_text.setText(R.string.perm_add_hindi);
                input_ec_door_num.setHint(getString(R.string.door_no_label_hindi));
                input_ec_pincode.setHint(getString(R.string.print_pincode_hindi));
                ec_submit.setText(R.string.submit_hindi);
                break;
        }

    }

    public void LoadAlerts() {
        // The default branch covers English, an empty value and any unknown language, so the alert
        // strings are never left empty.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertDoc = getString(R.string.required_doc_telugu);
                alertAppName = getString(R.string.war_app_name_telugu);
                alertOwnerName = getString(R.string.war_owner_name_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVillage = getString(R.string.war_vill_telugu);
                alertDoorNo = getString(R.string.war_doorno_telugu);
                alertPincode = getString(R.string.war_pincode_telugu);
                alertValidPincode = getString(R.string.war_print_pincode_telugu);
                break;

            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertDoc = getString(R.string.required_doc_hindi);
                alertAppName = getString(R.string.war_app_name_hindi);
                alertOwnerName = getString(R.string.war_owner_name_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVillage = getString(R.string.war_vill_hindi);
                alertDoorNo = getString(R.string.war_doorno_hindi);
                alertPincode = getString(R.string.war_pincode_hindi);
                alertValidPincode = getString(R.string.war_print_pincode_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertDoc = getString(R.string.required_doc_english);
                alertAppName = getString(R.string.war_app_name_english);
                alertOwnerName = getString(R.string.war_owner_name_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVillage = getString(R.string.war_vill_english);
                alertDoorNo = getString(R.string.war_doorno_english);
                alertPincode = getString(R.string.war_pincode_english);
                alertValidPincode = getString(R.string.war_print_pincode_english);
                break;
        }
    }

    /**
     * Fills the district spinner from the local database: a placeholder first, then one entry per
     * row, id from column 0 and name from column 1.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Uses the localized wait message, which LoadAlerts set in onCreate before this task
            // was started.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... contact_name) {

            try {
                // New lists are built on each run, so codes and names cannot build up across
                // reloads.
                districtNames = new ArrayList<>();
                districtCodes = new ArrayList<>();
                districtCodes.add("0");
                // The Telugu case queries the Telugu district names; the other cases query the
                // English ones and use an English placeholder.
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
                            // The column index is looked up from the name of column 0, so the id
                            // is taken from the query's first column whatever it is called.
                            String colid = cur
                                    .getString(cur
                                            .getColumnIndex(cur.getColumnName(0)));
                            String colname = cur
                                    .getString(cur
                                            .getColumnIndex(cur.getColumnName(1)));
                            districtNames.add(colname);
                            districtCodes.add(colid);
                        } while (cur.moveToNext());
                    }
                    // The cursor is closed here, but the field keeps its reference, which
                    // onPostExecute only tests for null.
                    cur.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String contact_name) {
            try {

                // A cursor with no rows still counts as success and gives a spinner holding only
                // the placeholder; only a null cursor shows the no-records alert.
                if (cur != null) {
                    DistArray = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter dist = new ArrayAdapter(ECServiceCont.this, android.R.layout.simple_spinner_dropdown_item, DistArray);
                    spin_district.setAdapter(dist);
                    dist.notifyDataSetChanged();
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                // Any failure while building the adapter removes the wait dialog and shows the
                // generic unable-to-load alert.
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Loads the mandals of the district at distCodePstn into the mandal spinner, using the same
     * placeholder-then-rows layout as the district list.
     */
    class GetMandalsData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the village spinner while a new mandal list loads, since any shown villages
            // belong to the previous mandal.
            spin_village.setVisibility(View.GONE);
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... contact_name) {

            try {
                MandalNames = new ArrayList<>();
                MandalCodes = new ArrayList<>();

                MandalCodes.add("0");
                switch (lang) {
                    case "తెలుగు":
                        MandalNames.add("మండలం ఎంచుకోండి");
                        // The district id is read by position from the code list filled by
                        // GetDistrictData, which is why that list must be loaded first.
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
                            String colid = cur
                                    .getString(cur
                                            .getColumnIndex(cur.getColumnName(0)));
                            String colname = cur
                                    .getString(cur
                                            .getColumnIndex(cur.getColumnName(1)));
                            MandalNames.add(colname);
                            MandalCodes.add(colid);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String contact_name) {
            try {

                if (cur != null) {
                    MandalArray = MandalNames.toArray(new String[MandalNames.size()]);
                    ArrayAdapter dist = new ArrayAdapter(ECServiceCont.this, android.R.layout.simple_spinner_dropdown_item, MandalArray);
                    spin_mandal.setAdapter(dist);
                    dist.notifyDataSetChanged();
                    // The mandal spinner becomes visible only after its adapter is set.
                    spin_mandal.setVisibility(View.VISIBLE);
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
     * Loads the villages for the currently selected district and mandal codes into the village
     * spinner.
     */
    class GetVillageData extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... contact_name) {

            try {
                VillageNames = new ArrayList<>();
                VillageCodes = new ArrayList<>();
                VillageCodes.add("0");
                switch (lang) {
                    case "తెలుగు":
                        VillageNames.add("గ్రామం ఎంచుకోండి");
                        // Both parent ids are looked up by their current positions, so the query
                        // uses whatever district and mandal are selected when this runs.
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
                            String colid = cur
                                    .getString(cur
                                            .getColumnIndex(cur.getColumnName(0)));
                            String colname = cur
                                    .getString(cur
                                            .getColumnIndex(cur.getColumnName(1)));
                            VillageNames.add(colname);
                            VillageCodes.add(colid);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String contact_name) {
            try {

                if (cur != null) {
                    VillageArray = VillageNames.toArray(new String[VillageNames.size()]);
                    ArrayAdapter dist = new ArrayAdapter(ECServiceCont.this, android.R.layout.simple_spinner_dropdown_item, VillageArray);
                    spin_village.setAdapter(dist);
                    dist.notifyDataSetChanged();
                    // The village spinner is shown only after its list is in place.
                    spin_village.setVisibility(View.VISIBLE);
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
     * Posts the login id, service id, language id and the billing date range as a form to the
     * bill-services endpoint, and returns the first line of the reply text.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient;
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        GenerateAppNum() {
            // One client per task instance; the task is created fresh for each run in onCreate.
            httpClient = new DefaultHttpClient();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            BufferedReader reader = null;

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();

                // The login id comes from the same preferences file as the language, with an empty
                // string if it was never stored.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));
                // A missing fromDate or toDate key throws JSONException, which the catch below
                // prints, leaving result null.
                nameValuePairs.add(new BasicNameValuePair("fromdate",obj.getString("fromDate")));
                nameValuePairs.add(new BasicNameValuePair("todate", obj.getString("toDate")));

                httpPost = new HttpPost("https://billservices.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                // The parameters are sent form-encoded as UTF-8 and the Accept header asks for
                // JSON.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("Req: " + nameValuePairs);
                // Only the first line of the body is read, so the reply is expected to be a single
                // line of JSON; the 8 is the reader's buffer size in characters.
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                result = reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the stream it wraps, so the stream is closed
                // directly only when the reader was never created.
                try {
                    if (reader != null) {
                        reader.close();
                    } else if (is != null) {
                        is.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Null here means the request, the reply or the parameters failed somewhere above.
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // With a null result no dialog is shown and merged stays null.
            if (result != null) {
                System.out.println("Resp: " + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // The status text "000" marks success; any other value shows the server's own
                    // message.
                    if (jsonObj.get("status").toString().equals("000")) {
                        ec_app_no_edt.setText(jsonObj.get("requestid").toString());
                        num = jsonObj.get("requestid").toString();

                        // A request id that contains "Required" means the service needs a document
                        // first; the alert cannot be cancelled and its OK button closes the
                        // activity.
                        if (num.trim().contains("Required")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ECServiceCont.this);
                            alertDialogBuilder.setMessage(alertDoc).setCancelable(false).setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            utilsManager.removeProgressDialog();
                        } else {
                            // Reparsed from the intent so that the merge starts from the untouched
                            // billing data.
                            obj = new JSONObject(getIntent().getStringExtra("obj"));
                            // merged is only created here, after a success status and a request id
                            // without "Required"; until then Submit shows alertUnable.
                            merged = new JSONObject();

                            // Combine the billing data passed in with the server response
                            for (JSONObject jsonObject : new JSONObject[] { obj, jsonObj }) {
                                // The server reply is merged after obj, so it wins on duplicate
                                // keys; if obj had "requestid":"A" and the reply "requestid":"B",
                                // merged keeps "B".
                                Iterator i = jsonObject.keys();
                                while (i.hasNext()) {
                                    String key = (String) i.next();
                                    merged.put(key, jsonObject.get(key));
                                }
                            }
                        }
                    } else {
                        //Initializing alert
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ECServiceCont.this);
                        // The server's message is shown in a dialog that cannot be cancelled, and
                        // OK closes the activity.
                        alertDialogBuilder.setMessage(jsonObj.get("message").toString()).setCancelable(false).setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or lacks status, requestid or message, ends here
                    // with the generic unable-to-load alert.
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
                // Runs after every branch for a non-null result, so the wait dialog from
                // onPreExecute is cleared once the reply is handled.
                utilsManager.removeProgressDialog();
            }
        }
    }
}
