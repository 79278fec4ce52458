/*
 * Collects an applicant's details for a service request and hands them on to the certificate
 * printing screen. On start it reads the language from shared preferences and sets the localized
 * alert text and field labels. It then asks a remote service for a request number; only on a
 * successful reply does it load districts from the local database. Picking a district loads its
 * mandals, and picking a mandal loads its villages. The name-to-id maps filled by these loads
 * supply the ids that Submit validates and sends on with the typed fields.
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the listeners and the nested tasks. Each task's
 * onPostExecute runs on the UI thread, so the spinners and lists are only changed there.
 */
public class KnowAndSeedAadhaarCont extends MyBaseAppCompactActivity {

    /**
     * Preferences file "language". It holds the UI language, its id and the logged-in user id that
     * GenerateAppNum sends.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;

    Button btn_submit;
    TextInputLayout input_edt_app_num,input_edt_applicant_full_name,input_edt_applicant_doorno,input_edt_applicant_loc,input_edt_applicant_pincode,input_edt_applicant_mobno,input_edt_applicant_f_h_name;
    Spinner spin_applicant_district,spin_applicant_mandal,spin_applicant_village;
    TextView applicant_details;
    /**
     * Shows and removes the progress and alert dialogs for this activity. Several tasks share it,
     * so the show and remove calls are paired across them.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Local database opened in onCreate. The district, mandal and village tasks query it through
     * cursors.
     */
    DBMain dbCls;
    /**
     * Localized messages, empty until LoadAlerts runs. num holds the server request id and stays
     * empty until GenerateAppNum succeeds. The app* fields hold the trimmed form inputs captured
     * on each Submit.
     */
    String alertNoInternet = "", alertOk = "",alertUnable = "", progressDialogMessage = "",lang,langid,alertNoRecords = "",alertPDF = "",alertDist = "",alertMand = "",alertVill = "",num = "",appName = "",appDoorno = "",appPincode = "",appMobNo = "",appFHName = "",appLoc = "",alertmobNum = "",alertValidMobNum = "",alertEmail = "",alertValidEmail = "",alertPincode = "",alertValidPincode = "",alertDoorNo = "",alertValidDoorNo = "",alertName = "",alertValidappname = "",alertFHName = "",alertValidFHName = "",alertValidLoc = "";
    /**
     * Service payload passed in through the intent. It is enriched with the server reply and the
     * form fields before being forwarded.
     */
    JSONObject obj;
    /**
     * Ids of the current selections, looked up by display name in the maps below. Each stays at
     * its last value until the matching spinner picks a new non-placeholder entry.
     */
    String distId = "",mandId = "",villId = "";
    /**
     * Maps district display name to district id. It is filled from column 1 (name) to column 0
     * (id) of each cursor row, plus a placeholder entry mapped to "0".
     */
    JSONObject allDistrictsObject = new JSONObject();
    /**
     * Spinner contents. Index 0 is always the placeholder, so a selected position above 0 means a
     * real entry.
     */
    ArrayList<String> districtNamesList = new ArrayList<String>();
    JSONObject allMandalsObject = new JSONObject();
    ArrayList<String> mandalNamesList = new ArrayList<String>();
    JSONObject allVillagesObject = new JSONObject();
    ArrayList<String> villageNamesList = new ArrayList<String>();
    Cursor cur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_seed_aadhaar_cont);
        getSupportBar(KnowAndSeedAadhaarCont.this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The language string picks the branch in every switch below. A missing value gives "",
        // which falls to the English default.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run before any task starts, because the progress and alert dialogs read these
        // strings.
        LoadAlerts();
        TextView titleTxtV = findViewById(R.id.serv_title);
        titleTxtV.setText(getIntent().getStringExtra("servicename"));
        dbCls = new DBMain(KnowAndSeedAadhaarCont.this);
        // Opened before any load task runs, since their doInBackground methods query dbCls.
        dbCls.openDB();

        try {
            // On a parse failure obj stays null and only the stack trace is logged.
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
        input_edt_applicant_f_h_name = findViewById(R.id.input_edt_applicant_f_h_name);
        input_edt_applicant_loc = findViewById(R.id.input_edt_applicant_loc);
        applicant_details = findViewById(R.id.applicant_details);
        spin_applicant_district = findViewById(R.id.spin_applicant_district);
        spin_applicant_mandal = findViewById(R.id.spin_applicant_mandal);
        spin_applicant_village = findViewById(R.id.spin_applicant_village);
        btn_submit = findViewById(R.id.btn_submit);

        // The spinners start with only their placeholder so position 0 exists before any data
        // arrives. Later loads keep this first element and append rows after it.
        districtNamesList.add("Select District");
        spin_applicant_district.setAdapter(new ArrayAdapter(KnowAndSeedAadhaarCont.this, android.R.layout.simple_spinner_dropdown_item, districtNamesList));

        mandalNamesList.add("Select Mandal");
        spin_applicant_mandal.setAdapter(new ArrayAdapter(KnowAndSeedAadhaarCont.this, android.R.layout.simple_spinner_dropdown_item, mandalNamesList));

        villageNamesList.add("Select Village");
        spin_applicant_village.setAdapter(new ArrayAdapter(KnowAndSeedAadhaarCont.this, android.R.layout.simple_spinner_dropdown_item, villageNamesList));

        spin_applicant_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder. Any real choice resets the lower levels before
                // the new mandal list loads, so a stale mandal or village from the previous
                // district cannot stay selected.
                if(i > 0)
                {
                    // The lower spinners stay disabled until their lists load; GetMandalData and
                    // GetVillageData re-enable them.
                    spin_applicant_mandal.setEnabled(false);
                    spin_applicant_mandal.setSelection(0);
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                    try {
                        // The spinner shows only names, so the id is recovered from the name map.
                        // A name with no map entry throws JSONException, which is logged, and no
                        // load starts.
                        distId = allDistrictsObject.getString(spin_applicant_district.getSelectedItem().toString().trim());
                        GetMandalData getMandalData = new GetMandalData();
                        String[] params = {distId};
                        getMandalData.execute(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    spin_applicant_mandal.setEnabled(false);
                    spin_applicant_mandal.setSelection(0);
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_applicant_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i > 0)
                {
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                    try {
                        // Village lookup needs both ids. distId is the value stored by the
                        // district listener, so the district must already be chosen.
                        mandId = allMandalsObject.getString(spin_applicant_mandal.getSelectedItem().toString().trim());
                        GetVillageData getVillageData = new GetVillageData();
                        String[] params = {distId, mandId};
                        getVillageData.execute(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    spin_applicant_village.setEnabled(false);
                    spin_applicant_village.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_applicant_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i > 0)
                {
                    try {
                        // Only stores the id; villages are the last level and trigger no load.
                        villId = allVillagesObject.getString(spin_applicant_village.getSelectedItem().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appName = input_edt_applicant_full_name.getEditText().getText().toString().trim();
                appFHName = input_edt_applicant_f_h_name.getEditText().getText().toString().trim();
                appDoorno = input_edt_applicant_doorno.getEditText().getText().toString().trim();
                appLoc = input_edt_applicant_loc.getEditText().getText().toString().trim();
                appPincode = input_edt_applicant_pincode.getEditText().getText().toString().trim();
                appMobNo = input_edt_applicant_mobno.getEditText().getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, showing one alert
                // each time. For example, a two-letter name reports alertValidappname before the
                // father or husband name is looked at.
                if(appName.length() == 0)
                {
                    utilsManager.showAlertDialog("", alertName, "", null, "", null, alertOk);
                }
                else if(appName.length() < 3)
                {
                    utilsManager.showAlertDialog("", alertValidappname, "", null, "", null, alertOk);
                }
                else if(appFHName.length() == 0)
                {
                    utilsManager.showAlertDialog("", alertFHName, "", null, "", null, alertOk);
                }
                else if(appFHName.length() < 3)
                {
                    utilsManager.showAlertDialog("", alertValidFHName, "", null, "", null, alertOk);
                }
                else if(appDoorno.length() > 0 && appDoorno.length() < 3)
                {
                    utilsManager.showAlertDialog("", alertValidDoorNo, "", null, "", null, alertOk);
                }
                else if(appLoc.length() > 0 && appLoc.length() < 4)
                {
                    utilsManager.showAlertDialog("", alertValidLoc, "", null, "", null, alertOk);
                }
                else if(spin_applicant_district.getSelectedItemPosition() == 0)
                {
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                }
                else if(spin_applicant_mandal.getSelectedItemPosition() == 0)
                {
                    utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                }
                else if(spin_applicant_village.getSelectedItemPosition() == 0)
                {
                    utilsManager.showAlertDialog("", alertVill, "", null, "", null, alertOk);
                }
                else if(appPincode.length() > 0 && appPincode.length() < 6)
                {
                    utilsManager.showAlertDialog("", alertValidPincode, "", null, "", null, alertOk);
                }
                else if(!utilsManager.mobileNumberValidation(appMobNo))
                {
                    return;
                }
                else
                {
                    try {
                        // Adds the request id and the form values to the payload, overwriting any
                        // keys of the same name already present.
                        obj.put("IxnobexAppliNo", num);
                        obj.put("appName", appName);
                        obj.put("appFHName", appFHName);
                        obj.put("appLoc", appLoc);
                        obj.put("appDoorno", appDoorno);
                        obj.put("appPincode", appPincode);
                        obj.put("appMobNo", appMobNo);
                        obj.put("distId", distId);
                        obj.put("mandId", mandId);
                        obj.put("villId", villId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The next screen gets the service id and name copied from this activity's own
                    // intent extras, plus the finished payload as a JSON string.
                    Intent printCertificate = new Intent(KnowAndSeedAadhaarCont.this, PrintCertificate.class);
                    // PrintCertificate receives the request id twice: as "consnum" and inside obj
                    // as "IxnobexAppliNo".
                    printCertificate.putExtra("consnum", num);
                    printCertificate.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    printCertificate.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    printCertificate.putExtra("obj", obj.toString());
                    startActivity(printCertificate);
                }
            }
        });

        // LoadLabels needs the views found above. It runs before the request starts, so the labels
        // are set while the progress dialog is showing.
        LoadLabels();
        // Starts the load chain: request number first, then districts. Mandals and villages load
        // only when the user picks from the spinners.
        GenerateAppNum generateAppNum = new GenerateAppNum();
        generateAppNum.execute();
    }

    /**
     * Requests a new request number for this service from the remote API. Its result decides
     * whether the screen goes on to load districts or closes with a message.
     */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The user id comes from the same preferences file as the language. consumernumber
                // and slabtype are sent empty.
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                params.add(new BasicNameValuePair("consumernumber", ""));
                params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid","")));
                params.add(new BasicNameValuePair("slabtype", ""));

                JSONParser jsonParser = new JSONParser();
                // Posts the form-style parameters to the service and returns the parsed reply. Any
                // exception is logged and turns into a null result.
                JSONObject json = jsonParser.makeHttpRequest("https://billpay-service.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", params);

                // Both branches return json unchanged, so null from the parser and null from an
                // exception reach onPostExecute the same way.
                if (json != null) {
                    return json;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On success this method does not call removeProgressDialog; the next removal is the one at
         * the end of GetDistrictData.onPostExecute.
         */
        @Override
        public void onPostExecute(JSONObject res) {
            // A null reply means the request failed. The activity closes through finishActivity
            // with the generic unable message.
            if(res != null)
            {
                try {
                    // Only a status of "000" (after trim, ignoring case) counts as success. Any
                    // other status shows the server's own message and closes the screen.
                    if (res.getString("status").trim().equalsIgnoreCase("000"))
                    {
                        // Shows the request id in the read-only number field. The untrimmed value
                        // is shown here, while num keeps the trimmed one.
                        input_edt_app_num.getEditText().setText(res.get("requestid").toString());
                        // Copies keys from the intent payload first and the reply second, so a key
                        // in both ends with the reply's value. Since obj was parsed from the same
                        // intent string, the net effect is adding the reply's fields to it.
                        JSONObject[] jsonObjects = {new JSONObject(getIntent().getStringExtra("obj")), res};
                        for (JSONObject jObj : jsonObjects) {
                            Iterator<String> iterator = jObj.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                obj.put(key, jObj.get(key));
                            }
                        }
                        // num is sent on Submit both as the "consnum" extra and inside obj.
                        num = res.getString("requestid").trim();

                        // Runs with no arguments; district loading depends only on the language.
                        GetDistrictData getDistrictData = new GetDistrictData();
                        String[] params = {};
                        getDistrictData.execute(params);
                    }
                    else {
                        // The dialog is removed before the closing dialog so the two are not
                        // stacked.
                        utilsManager.removeProgressDialog();
                        finishActivity(res.getString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.removeProgressDialog();
                    finishActivity(alertUnable, alertOk);
                }
            }
            else {
                utilsManager.removeProgressDialog();
                finishActivity(alertUnable, alertOk);
            }
        }
    }

    /**
     * Loads districts from the local database in the current language. It rebuilds the district
     * spinner from the rows.
     */
    class GetDistrictData extends AsyncTask<String, String, Cursor> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Called while GenerateAppNum's dialog is still showing. This task's onPostExecute
            // makes the single removal for both.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... args) {
            try {
                Cursor cursor;
                // Only the Telugu case uses its own query and placeholder. Hindi and every other
                // value use the English ones.
                switch (lang) {
                    case "తెలుగు":
                        cursor = dbCls.LoadDistrictsTel();
                        // Placeholder key mapped to "0". Lookups happen only for positions above
                        // 0, so this entry is never read by the listeners.
                        allDistrictsObject.put("జిల్లా ఎంచుకోండి", "0");
                        break;
                    // The Hindi branch runs the English query.
                    case "हिंदी":
                        cursor = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District", "0");
                        break;
                    default:
                        cursor = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District", "0");
                        break;
                }
                return cursor;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Cursor res) {
            try {
                // The rebuilt list keeps the placeholder at position 0, then the cursor rows.
                districtNamesList = new ArrayList<String>(districtNamesList.subList(0, 1));
                if(res != null) {
                    // moveToFirst returns false for an empty cursor. The spinner then shows only
                    // the placeholder, but it is still rebuilt and the cursor closed.
                    if (res.moveToFirst()) {
                        do {
                            // Columns are read by position: column 0 is taken as the id and column
                            // 1 as the display name.
                            String col00 = res.getString(res.getColumnIndex(res.getColumnName(0)));
                            String col01 = res.getString(res.getColumnIndex(res.getColumnName(1)));
                            districtNamesList.add(col01);
                            // A name repeated across rows keeps the id of the last such row, since
                            // put overwrites.
                            allDistrictsObject.put(col01, col00);
                        } while (res.moveToNext());
                    }
                    // A fresh adapter is needed because districtNamesList was replaced by a new
                    // list above, which the old adapter does not hold.
                    spin_applicant_district.setAdapter(new ArrayAdapter(KnowAndSeedAadhaarCont.this, android.R.layout.simple_spinner_dropdown_item, districtNamesList));
                    res.close();
                }
                else {
                    // A null cursor comes from an exception in doInBackground. The user gets the
                    // no-records alert and the spinner keeps its old adapter.
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
            // Runs on every path, including the catch, so the dialog from GenerateAppNum and this
            // task always closes.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Loads the mandals of one district. args[0] is the district id passed by the district
     * listener.
     */
    class GetMandalData extends AsyncTask<String, String, Cursor> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... args) {
            try {
                Cursor cursor;
                switch (lang) {
                    case "తెలుగు":
                        // The district id filters the mandal query.
                        cursor = dbCls.LoadMandalsTel(args[0]);
                        allMandalsObject.put("మండలం ఎంచుకోండి", "0");
                        break;
                    case "हिंदी":
                        cursor = dbCls.LoadMandalsEng(args[0]);
                        allMandalsObject.put("Select Mandal", "0");
                        break;
                    default:
                        cursor = dbCls.LoadMandalsEng(args[0]);
                        allMandalsObject.put("Select Mandal", "0");
                        break;
                }
                return cursor;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Cursor res) {
            try {
                // Keeps only the placeholder and drops the mandals of the previously chosen
                // district.
                mandalNamesList = new ArrayList<String>(mandalNamesList.subList(0, 1));
                if(res != null) {
                    if (res.moveToFirst()) {
                        do {
                            String col00 = res.getString(res.getColumnIndex(res.getColumnName(0)));
                            String col01 = res.getString(res.getColumnIndex(res.getColumnName(1)));
                            mandalNamesList.add(col01);
                            // allMandalsObject is never cleared, so names from earlier districts
                            // stay in it. A name shared with an earlier district maps to the id
                            // from this latest load.
                            allMandalsObject.put(col01, col00);
                        } while (res.moveToNext());
                    }
                    spin_applicant_mandal.setAdapter(new ArrayAdapter(KnowAndSeedAadhaarCont.this, android.R.layout.simple_spinner_dropdown_item, mandalNamesList));
                    res.close();
                    // Re-enables the spinner that the district listener disabled. On a null cursor
                    // it stays disabled, so no mandal can be chosen.
                    spin_applicant_mandal.setEnabled(true);
                }
                else {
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
     * Loads the villages of one mandal. It expects args[0] as the district id and args[1] as the
     * mandal id, in that order.
     */
    class GetVillageData extends AsyncTask<String, String, Cursor> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... args) {
            try {
                Cursor cursor;
                switch (lang) {
                    case "తెలుగు":
                        // Both ids filter the village query. Passing them in the other order would
                        // query the wrong pair.
                        cursor = dbCls.LoadVillagesTel(args[0], args[1]);
                        allVillagesObject.put("గ్రామం ఎంచుకోండి", "0");
                        break;
                    case "हिंदी":
                        cursor = dbCls.LoadVillagesEng(args[0], args[1]);
                        allVillagesObject.put("Select Village", "0");
                        break;
                    default:
                        cursor = dbCls.LoadVillagesEng(args[0], args[1]);
                        allVillagesObject.put("Select Village", "0");
                        break;
                }
                return cursor;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Cursor res) {
            try {
                // Keeps only the placeholder and drops villages from the previous mandal before
                // the new rows are appended.
                villageNamesList = new ArrayList<String>(villageNamesList.subList(0, 1));
                if(res != null) {
                    if (res.moveToFirst()) {
                        do {
                            String col00 = res.getString(res.getColumnIndex(res.getColumnName(0)));
                            String col01 = res.getString(res.getColumnIndex(res.getColumnName(1)));
                            villageNamesList.add(col01);
                            allVillagesObject.put(col01, col00);
                        } while (res.moveToNext());
                    }
                    spin_applicant_village.setAdapter(new ArrayAdapter(KnowAndSeedAadhaarCont.this, android.R.layout.simple_spinner_dropdown_item, villageNamesList));
                    res.close();
                    // The village spinner becomes usable only after a non-null load, matching the
                    // mandal step above.
                    spin_applicant_village.setEnabled(true);
                }
                else {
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
     * Shows a dialog that cannot be dismissed by back or an outside tap. Its only button closes
     * the activity, so the user sees the message before the screen ends.
     */
    public void finishActivity(String message, String closeBtn){
        new AlertDialog.Builder(KnowAndSeedAadhaarCont.this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(closeBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // finish runs only from the button, so the activity stays open while the
                        // message is showing.
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Fills every alert field from string resources for the stored language, with English as the
     * default. Every case sets the same set of fields, so no message stays empty whatever the
     * language.
     */
    public void LoadAlerts() {

        // The Telugu and Hindi case labels must match the stored preference value exactly; any
        // other value, including "", takes the English branch.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVill = getString(R.string.war_vill_telugu);
                alertName = getString(R.string.war_app_name_telugu);
                alertValidappname = getString(R.string.war_valid_app_name_telugu);
                alertFHName = getString(R.string.alertHFatNameTel);
                alertValidFHName = getString(R.string.valid_father_name_telugu);
                alertValidLoc = getString(R.string.valid_location_telugu);
                alertDoorNo = getString(R.string.war_doorno_telugu);
                alertValidDoorNo = getString(R.string.valid_doorno_telugu);
                alertPincode = getString(R.string.war_pincode_telugu);
                alertValidPincode = getString(R.string.war_print_pincode_telugu);
                alertmobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertEmail = getString(R.string.email_telugu);
                alertValidEmail = getString(R.string.valid_email_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVill = getString(R.string.war_vill_hindi);
                alertName = getString(R.string.war_app_name_hindi);
                alertValidappname = getString(R.string.war_valid_app_name_hindi);
                alertFHName = getString(R.string.alertHFatNameHin);
                alertValidFHName = getString(R.string.valid_father_name_hindi);
                alertValidLoc = getString(R.string.valid_location_hindi);
                alertDoorNo = getString(R.string.war_doorno_hindi);
                alertValidDoorNo = getString(R.string.valid_doorno_hindi);
                alertPincode = getString(R.string.war_pincode_hindi);
                alertValidPincode = getString(R.string.war_print_pincode_hindi);
                alertmobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertEmail = getString(R.string.email_hindi);
                alertValidEmail = getString(R.string.valid_email_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVill = getString(R.string.war_vill_english);
                alertName = getString(R.string.war_app_name_english);
                alertValidappname = getString(R.string.war_valid_app_name_english);
                alertFHName = getString(R.string.alertHFatNameEng);
                alertValidFHName = getString(R.string.valid_father_name_english);
                alertValidLoc = getString(R.string.valid_location_english);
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
     * Sets the section title, the field hints and the button text for Telugu or Hindi. It touches
     * the views, so it must run after they are found in onCreate.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                applicant_details.setText(getString(R.string.applicant_deials_telugu));
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_telugu));
                input_edt_applicant_full_name.setHint(getString(R.string.applicant_name_telugu));
                input_edt_applicant_f_h_name.setHint(getString(R.string.father_husband_telugu));
                input_edt_applicant_doorno.setHint(getString(R.string.door_no_label_telugu));
                input_edt_applicant_loc.setHint(getString(R.string.locality_landmark_telugu));
                input_edt_applicant_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_applicant_mobno.setHint(getString(R.string.mob_serv_mobno_telugu));
                btn_submit.setText(getString(R.string.submit_telugu));
                break;
            case "हिंदी":
                applicant_details.setText(getString(R.string.applicant_deials_hindi));
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_hindi));
                input_edt_applicant_full_name.setHint(getString(R.string.applicant_name_hindi));
                input_edt_applicant_f_h_name.setHint(getString(R.string.father_husband_hindi));
                input_edt_applicant_doorno.setHint(getString(R.string.door_no_label_hindi));
                input_edt_applicant_loc.setHint(getString(R.string.locality_landmark_hindi));
                input_edt_applicant_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_applicant_mobno.setHint(getString(R.string.mob_serv_mobno_hindi));
                btn_submit.setText(getString(R.string.submit_hindi));
                break;
            default:
                // English labels come from the layout itself
                break;
        }
    }
}
