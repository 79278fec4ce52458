/*
 * Collects an applicant's name, address and contact details for a service request and passes them
 * on to the certificate printing screen, merged into one JSON object. On start it reads the chosen
 * language from preferences and loads localized messages. It then posts a request to the server
 * for a request id, and only after that succeeds does it fill the district spinner from the local
 * database. Choosing a district loads its mandals, and choosing a mandal loads its villages, each
 * through a background task whose display names map back to ids. The submit button checks the
 * fields in a fixed order and starts the next screen only when every check passes.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold the form state shared by the spinner listeners, the submit handler
 * and the nested tasks; the tasks hand their results back on the UI thread in onPostExecute.
 */
public class ApplicantDetails extends MyBaseAppCompactActivity {

    UtilsManager utilsManager = new UtilsManager(ApplicantDetails.this);
    ConnectivityManager conMgr;
    Cursor cur;
    /**
     * Localized message texts stay empty until LoadAlerts fills them. num holds the server request
     * id once GenerateAppNum succeeds and is an empty string before then.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "", alertDist = "", alertMand = "", alertVill = "", num = "";
    /**
     * The app* fields are re-read from the text inputs on each submit click; the other strings are
     * localized validation messages set by LoadAlerts.
     */
    String appName = "", appDoorno = "", appPincode = "", appMobNo = "", appEmail = "", alertmobNum = "", alertValidMobNum = "", alertEmail = "", alertValidEmail = "", alertPincode = "", alertValidPincode = "", alertDoorNo = "", alertValidDoorNo = "", applicantName = "", alertValidappname = "";
    TextInputLayout input_edt_app_num, input_edt_applicant_email, input_edt_applicant_mobno, input_edt_applicant_doorno, input_edt_applicant_pincode, input_edt_applicant_full_name;
    /**
     * Ids of the current district, mandal and village selections, found by display name. They keep
     * their last value when a spinner goes back to its placeholder, so submit checks spinner
     * positions instead.
     */
    String distId = "", mandId = "", villId = "";
    /**
     * obj starts as the JSON passed in the launching intent and collects the server response and
     * the form values. allDistrictsObject maps each district display name to its id.
     */
    JSONObject obj, allDistrictsObject = new JSONObject();
    /**
     * Spinner entries where position 0 is a placeholder in every version of the list, so real
     * entries start at 1, matching the position > 0 checks in the listeners.
     */
    ArrayList<String> districtNamesList = new ArrayList<>();

    /**
     * Maps mandal display names to ids for the mandal listener's lookup.
     */
    JSONObject allMandalsObject = new JSONObject();
    ArrayList<String> mandalNamesList = new ArrayList<>();

    /**
     * Maps village display names to ids for the village listener's lookup.
     */
    JSONObject allVillagesObject = new JSONObject();
    ArrayList<String> villageNamesList = new ArrayList<>();
    Spinner spin_applicant_district, spin_applicant_mandal, spin_applicant_village;
    Button btn_submit;
    TextView txt_applicant_address, applicant_details;

    SharedPreferences.Editor toEdit;

    /**
     * Database helper opened in onCreate and queried by the three lookup tasks.
     */
    DBMain dbCls;

    /**
     * Preferences file named "language", read for the display language, its id and the logged-in
     * user id.
     */
    SharedPreferences sh_Pref;
    /**
     * lang picks the branch in every localized switch; an empty or unknown value falls to the
     * default branch.
     */
    String lang, langid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_details);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // lang must be read before LoadAlerts, which switches on it.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Messages are loaded early so the progress and error dialogs raised later have text to
        // show.
        LoadAlerts();
        ((TextView) findViewById(R.id.serv_title)).setText(getIntent().getStringExtra("servicename"));

        dbCls = new DBMain(ApplicantDetails.this);
        // The database must be open before any lookup task runs; the first one, GetDistrictData,
        // starts only after the request id arrives.
        dbCls.openDB();

        try {
            // A malformed extra is only logged, which leaves obj null.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
            Log.v("TAG", "-----obj:" + obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        input_edt_app_num = findViewById(R.id.input_edt_app_num);
        input_edt_applicant_full_name = findViewById(R.id.input_edt_applicant_full_name);
        input_edt_applicant_doorno = findViewById(R.id.input_edt_applicant_doorno);
        input_edt_applicant_pincode = findViewById(R.id.input_edt_applicant_pincode);
        input_edt_applicant_mobno = findViewById(R.id.input_edt_applicant_mobno);
        input_edt_applicant_email = findViewById(R.id.input_edt_applicant_email);
        applicant_details = findViewById(R.id.applicant_details);
        txt_applicant_address = findViewById(R.id.txt_applicant_address);
        spin_applicant_district = findViewById(R.id.spin_applicant_district);
        spin_applicant_mandal = findViewById(R.id.spin_applicant_mandal);
        spin_applicant_village = findViewById(R.id.spin_applicant_village);
        btn_submit = findViewById(R.id.btn_submit);

        // Placeholder entry so the spinner shows a prompt until GetDistrictData replaces the
        // adapter with the full list.
        districtNamesList.add("Select District");
        spin_applicant_district.setAdapter(new ArrayAdapter(ApplicantDetails.this, android.R.layout.simple_spinner_dropdown_item, districtNamesList));

        mandalNamesList.add("Select Mandal");
        spin_applicant_mandal.setAdapter(new ArrayAdapter(ApplicantDetails.this, android.R.layout.simple_spinner_dropdown_item, mandalNamesList));

        villageNamesList.add("Select Village");
        spin_applicant_village.setAdapter(new ArrayAdapter(ApplicantDetails.this, android.R.layout.simple_spinner_dropdown_item, villageNamesList));

        // A real district clears and disables the mandal and village spinners, finds the district
        // id and fetches its mandals. GetMandalData turns the mandal spinner back on when its rows
        // arrive.
        spin_applicant_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Position 0 is the placeholder and has no id to look up.
                if (position > 0) {
                    spin_applicant_mandal.setEnabled(false);
                    // Resetting the lower spinners to their placeholder before the new list
                    // arrives stops a mandal or village of the previous district from staying
                    // selected.
                    spin_applicant_mandal.setSelection(0);
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                    try {
                        // Looks up the trimmed display text. getString throws JSONException for a
                        // name missing from the map, and then no mandals are fetched.
                        distId = allDistrictsObject.getString(spin_applicant_district.getSelectedItem().toString().trim());
                        // An AsyncTask instance can run only once, so each selection creates a
                        // fresh task.
                        new GetMandalData().execute(distId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Going back to the placeholder only resets and disables the lower levels;
                    // distId keeps its old value.
                    spin_applicant_mandal.setEnabled(false);
                    spin_applicant_mandal.setSelection(0);
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Same cascade one level down: a real mandal resets the village spinner and fetches
        // villages for the current distId and this mandal id.
        spin_applicant_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                if (position > 0) {
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                    try {
                        mandId = allMandalsObject.getString(spin_applicant_mandal.getSelectedItem().toString().trim());
                        // Both ids are passed because villages are queried by district and mandal
                        // together.
                        new GetVillageData().execute(distId, mandId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spin_applicant_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Village is the last level, so selecting one only records its id.
                if (position > 0) {
                    try {
                        villId = allVillagesObject.getString(spin_applicant_village.getSelectedItem().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Checks run in a fixed order and only the first failure is shown. For example, a name
        // "Al" (length 2) brings up the name-validity alert even if every other field is empty.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed before the length checks, so leading or trailing spaces don't
                // count: " Al " still fails the 3-character minimum.
                appName = input_edt_applicant_full_name.getEditText().getText().toString().trim();
                appDoorno = input_edt_applicant_doorno.getEditText().getText().toString().trim();
                appPincode = input_edt_applicant_pincode.getEditText().getText().toString().trim();
                appMobNo = input_edt_applicant_mobno.getEditText().getText().toString().trim();
                appEmail = input_edt_applicant_email.getEditText().getText().toString().trim();

                if (appName.length() == 0) {
                    utilsManager.showAlertDialog("", applicantName, "", null, "", null, alertOk);
                } else if (appName.length() < 3) {
                    utilsManager.showAlertDialog("", alertValidappname, "", null, "", null, alertOk);
                } else if (appDoorno.length() == 0) {
                    utilsManager.showAlertDialog("", alertDoorNo, "", null, "", null, alertOk);
                } else if (appDoorno.length() < 3) {
                    utilsManager.showAlertDialog("", alertValidDoorNo, "", null, "", null, alertOk);
                } else if (spin_applicant_district.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                } else if (spin_applicant_mandal.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                } else if (spin_applicant_village.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertVill, "", null, "", null, alertOk);
                } else if (appPincode.length() > 0 && appPincode.length() < 6) {
                    utilsManager.showAlertDialog("", alertValidPincode, "", null, "", null, alertOk);
                } else {
                    // The mobile number check is left to UtilsManager; when it returns false, this
                    // handler does nothing further.
                    if (utilsManager.mobileNumberValidation(appMobNo)) {
                        if (appEmail.length() > 0 && !appEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                            utilsManager.showAlertDialog("", alertValidEmail, "", null, "", null, alertOk);
                        } else {
                            try {
                                // Form values are written into obj, which already holds the intent
                                // data and the server response; put replaces any earlier value
                                // under the same key.
                                obj.put("IxnobexAppliNo", num);
                                obj.put("appName", appName);
                                obj.put("appDoorno", appDoorno);
                                obj.put("appPincode", appPincode);
                                obj.put("appMobNo", appMobNo);
                                obj.put("appEmail", appEmail);
                                obj.put("distId", distId);
                                obj.put("mandId", mandId);
                                obj.put("villId", villId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The merged object is passed as a string extra along with the request
                            // id and the service details. This activity is not finished, so it
                            // stays on the back stack.
                            startActivity(new Intent(ApplicantDetails.this, PrintCertificate.class).putExtra("consnum", num).putExtra("serviceid", getIntent().getStringExtra("serviceid")).putExtra("servicename", getIntent().getStringExtra("servicename")).putExtra("obj", obj.toString()));
                        }
                    }
                }
            }
        });
        // Runs after all views are found because LoadLabels writes to them.
        LoadLabels();
        // Starts the chain: districts load only after this request returns a request id.
        new GenerateAppNum().execute();
    }

    /**
     * Posts the user id, service id and language id to the server to get a request id. On success
     * it shows the id, merges data into obj and starts the district load. On any failure it shows
     * a dialog that closes the screen.
     */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Any exception while building or sending the request is only logged and leaves a null
            // result, which onPostExecute treats as failure.
            JSONObject jsonObject = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The user id comes from the same "language" preferences file; if absent, an empty
                // string is sent.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

                JSONParser jsonParser = new JSONParser();
                String geturl = "https://billpay.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData";
                jsonObject = jsonParser.makeHttpRequest(geturl, "post", nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            utilsManager.removeProgressDialog();
            if (jsonObject != null) {
                try {
                    // Success means a status of 000 after trimming. Any other status shows the
                    // server's own message and ends the screen. A missing status key throws
                    // JSONException and is handled as a generic failure.
                    if (jsonObject.getString("status").trim().equalsIgnoreCase("000")) {
                        // Shows the request id in the application number field.
                        input_edt_app_num.getEditText().setText(jsonObject.get("requestid").toString());
                        // merge the incoming request data and the server response into obj
                        for (JSONObject jobj : new JSONObject[]{new JSONObject(getIntent().getStringExtra("obj")), jsonObject}) {
                            // The intent JSON is parsed again and copied first, then the response,
                            // so a key in both ends with the response's value: intent {"a":1} and
                            // response {"a":2} leave obj with a = 2.
                            Iterator<String> keys = jobj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                obj.put(key, jobj.get(key));
                            }
                        }
                        // num is trimmed here and later goes into obj and the next screen's extras
                        // on submit; the text shown in the field is not trimmed.
                        num = jsonObject.getString("requestid").trim();
                        // This task's progress dialog is already removed at this point;
                        // GetDistrictData shows its own.
                        new GetDistrictData().execute();
                    } else {
                        finishActivity(jsonObject.getString("message").trim(), alertOk);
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
     * Reads districts for the current language from the local database and rebuilds the district
     * spinner. Column 0 of each row is the id and column 1 the display name.
     */
    class GetDistrictData extends AsyncTask<String, String, Cursor> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... strings) {
            Cursor cur = null;
            try {
                // The Telugu case reads the Telugu table with a Telugu placeholder key; every
                // other value, Hindi included, reads the English table.
                switch (lang) {
                    case "తెలుగు":
                        cur = dbCls.LoadDistrictsTel();
                        // Maps the placeholder text to id 0, so the placeholder also has an entry
                        // in the name map.
                        allDistrictsObject.put("జిల్లా ఎంచుకోండి", "0");
                        break;
                    case "हिंदी":
                        cur = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District", "0");
                        break;
                    default:
                        cur = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District", "0");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cur;
        }

        @Override
        public void onPostExecute(Cursor cur) {
            try {
                String districtId, districtName;
                // A fresh list replaces the field on each run, so repeated loads don't pile up
                // entries.
                districtNamesList = new ArrayList<>(Arrays.asList("Select District"));
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // getColumnIndex(getColumnName(n)) resolves back to n, so this reads
                            // the first and second columns by position, whatever they are named.
                            districtId = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            districtName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            districtNamesList.add(districtName);
                            // A repeated name appears twice in the spinner but keeps only the last
                            // id in the map.
                            allDistrictsObject.put(districtName, districtId);
                        } while (cur.moveToNext());
                    }
                    // The cursor is closed once read, since the names and ids are already in the
                    // list and the map.
                    cur.close();
                    spin_applicant_district.setAdapter(new ArrayAdapter(ApplicantDetails.this, android.R.layout.simple_spinner_dropdown_item, districtNamesList));
                } else {
                    // A null cursor, which comes from a query exception, shows the no-records
                    // alert. An empty cursor instead leaves only the placeholder, with no alert.
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
            // Outside the try, so the progress dialog closes after success and failure alike.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Same flow as GetDistrictData, for the mandals of the district id in strings[0]; it also
     * turns the mandal spinner back on once loaded.
     */
    class GetMandalData extends AsyncTask<String, String, Cursor> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... strings) {
            Cursor cur = null;
            try {
                switch (lang) {
                    case "తెలుగు":
                        // strings[0] is the distId passed by the district listener.
                        cur = dbCls.LoadMandalsTel(strings[0]);
                        allMandalsObject.put("మండలం ఎంచుకోండి", "0");
                        break;
                    case "हिंदी":
                        cur = dbCls.LoadMandalsEng(strings[0]);
                        allMandalsObject.put("Select Mandal", "0");
                        break;
                    default:
                        cur = dbCls.LoadMandalsEng(strings[0]);
                        allMandalsObject.put("Select Mandal", "0");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cur;
        }

        @Override
        public void onPostExecute(Cursor cur) {
            try {
                String mandalId, mandalName;
                mandalNamesList = new ArrayList<>(Arrays.asList("Select Mandal"));
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            mandalId = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            mandalName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            mandalNamesList.add(mandalName);
                            allMandalsObject.put(mandalName, mandalId);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                    spin_applicant_mandal.setAdapter(new ArrayAdapter(ApplicantDetails.this, android.R.layout.simple_spinner_dropdown_item, mandalNamesList));
                    // Turned on only after a non-null cursor; on failure the spinner stays
                    // disabled, as the district listener left it.
                    spin_applicant_mandal.setEnabled(true);
                } else {
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Same flow for villages, queried by district id in strings[0] and mandal id in strings[1].
     */
    class GetVillageData extends AsyncTask<String, String, Cursor> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... strings) {
            Cursor cur = null;
            try {
                switch (lang) {
                    case "తెలుగు":
                        cur = dbCls.LoadVillagesTel(strings[0], strings[1]);
                        allVillagesObject.put("గ్రామం ఎంచుకోండి", "0");
                        break;
                    case "हिंदी":
                        cur = dbCls.LoadVillagesEng(strings[0], strings[1]);
                        allVillagesObject.put("Select Village", "0");
                        break;
                    default:
                        cur = dbCls.LoadVillagesEng(strings[0], strings[1]);
                        allVillagesObject.put("Select Village", "0");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cur;
        }

        @Override
        public void onPostExecute(Cursor cur) {
            try {
                String villageId, villageName;
                villageNamesList = new ArrayList<>(Arrays.asList("Select Village"));
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            villageId = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            villageName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            villageNamesList.add(villageName);
                            allVillagesObject.put(villageName, villageId);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                    spin_applicant_village.setAdapter(new ArrayAdapter(ApplicantDetails.this, android.R.layout.simple_spinner_dropdown_item, villageNamesList));
                    // Only now can a village be picked, which fills the last field that submit
                    // requires.
                    spin_applicant_village.setEnabled(true);
                } else {
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Shows the message in a dialog that can't be cancelled by back or an outside tap. Its one
     * button finishes the activity, and it is used when no request id can be obtained.
     */
    public void finishActivity(String message, String btnText) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApplicantDetails.this);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sets the same set of message fields in each of the three branches, so later dialogs have
     * text for any value of lang.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                //-------alerts------//
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVill = getString(R.string.war_vill_telugu);
                applicantName = getString(R.string.war_app_name_telugu);
                alertValidappname = getString(R.string.war_valid_app_name_telugu);
                alertDoorNo = getString(R.string.war_doorno_telugu);
                alertValidDoorNo = getString(R.string.valid_doorno_telugu);
                alertPincode = getString(R.string.war_pincode_telugu);
                alertValidPincode = getString(R.string.war_print_pincode_telugu);
                alertmobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertEmail = getString(R.string.email_telugu);
                alertValidEmail = getString(R.string.valid_email_telugu);
                //-------end of alerts------//
                break;
            case "हिंदी":
                //-------alerts------//
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVill = getString(R.string.war_vill_hindi);
                applicantName = getString(R.string.war_app_name_hindi);
                alertValidappname = getString(R.string.war_valid_app_name_hindi);
                alertDoorNo = getString(R.string.war_doorno_hindi);
                alertValidDoorNo = getString(R.string.valid_doorno_hindi);
                alertPincode = getString(R.string.war_pincode_hindi);
                alertValidPincode = getString(R.string.war_print_pincode_hindi);
                alertmobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertEmail = getString(R.string.email_hindi);
                alertValidEmail = getString(R.string.valid_email_hindi);
                //-------end of alerts------//
                break;
            default:
                // Used for an empty or unknown lang, including when no language was ever saved.
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertMand = getString(R.string.war_man_english);
                alertDist = getString(R.string.war_dist_english);
                alertVill = getString(R.string.war_vill_english);
                applicantName = getString(R.string.war_app_name_english);
                alertValidappname = getString(R.string.war_valid_app_name_english);
                alertDoorNo = getString(R.string.war_doorno_english);
                alertValidDoorNo = getString(R.string.valid_doorno_english);
                alertPincode = getString(R.string.war_pincode_english);
                alertValidPincode = getString(R.string.war_print_pincode_english);
                alertmobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertEmail = getString(R.string.email_english);
                alertValidEmail = getString(R.string.valid_email_english);
                break;
        }
    }

    /**
     * Sets titles and hints for the Telugu and Hindi cases only; for any other value the layout's
     * own texts stay. It must run after the view lookups in onCreate.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                //-------text------//
                applicant_details.setText(getString(R.string.applicant_deials_telugu));
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_telugu));
                input_edt_applicant_full_name.setHint(getString(R.string.applicant_name_telugu));
                txt_applicant_address.setText(getString(R.string.perm_add_telugu));
                input_edt_applicant_doorno.setHint(getString(R.string.door_no_label_telugu));
                input_edt_applicant_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_applicant_mobno.setHint(getString(R.string.mob_serv_mobno_telugu));
                input_edt_applicant_email.setHint(getString(R.string.email_label_telugu));
                btn_submit.setText(getString(R.string.submit_telugu));
                //-------end of text------//
                break;
            case "हिंदी":
                //-------text------//
                applicant_details.setText(getString(R.string.applicant_deials_hindi));
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_hindi));
                input_edt_applicant_full_name.setHint(getString(R.string.applicant_name_hindi));
                txt_applicant_address.setText(getString(R.string.perm_add_hindi));
                input_edt_applicant_doorno.setHint(getString(R.string.door_no_label_hindi));
                input_edt_applicant_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_applicant_mobno.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_edt_applicant_email.setHint(getString(R.string.email_label_hindi));
                btn_submit.setText(getString(R.string.submit_hindi));
                //-------end of text------//
                break;
            default:
                break;
        }
    }

}
