/*
 * Drives a cascading location picker that ends in a certificate request. On start it posts the
 * user and service ids to get a request id, and only if that succeeds does it load districts from
 * the local database. Picking a district loads its mandals, picking a mandal loads its villages,
 * and picking a village fetches that village's survey numbers from a remote service into an
 * autocomplete field. Every list keeps a placeholder at index 0, so spinner positions index
 * straight into parallel code lists held in activity fields shared by the listeners and background
 * tasks. The submit handler checks each level, adds the chosen codes to the first response object
 * and hands it to PrintCertificate.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
 * Implements the item-selected listener itself, so one onItemSelected serves all three spinners by
 * comparing the parent. The View.OnClickListener method is empty because the submit button gets
 * its own anonymous listener.
 */
public class FMBService extends MyBaseAppCompactActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    TableLayout tbl;
    Spinner spin_district = null, spin_mandal = null, spin_village = null;
    AutoCompleteTextView spin_surveynos;
    TextInputLayout input_spin_surveynos;
    Button btn_submit, btncancel, btnconfirm;
    TextView serv_title;
    UtilsManager utilsManager = new UtilsManager(FMBService.this);
    ImageView arrowImage;
    /**
     * Codes of the chosen district, mandal and village. They are set together only when a village
     * is picked, and are read by the survey-number request and by submit.
     */
    String dist, mand, vill;
    /**
     * lang selects the label and alert strings and the database loaders; surverno holds the
     * trimmed survey number read at submit time.
     */
    String lang, langid, surverno;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Name and code lists are parallel: names feed the spinner adapters, and each code list starts
     * with a "0" entry matching the placeholder name, so a spinner position is also the code
     * index. For example, names [Select District, A, B] with codes [0, 12, 15] map position 2 to
     * code 15.
     */
    ArrayList<String> MandalNames = null, districtNames = null, districtCodes, MandalCodes, VillageNames, VillageCodes;
    String[] DistArray = null, MandalArray = null, VillageArray = null;
    /**
     * Selected spinner positions. 0 is the placeholder, so submit treats any value of 0 or below
     * as nothing chosen.
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;
    /**
     * Empty until LoadAlerts fills them for the current language, which onCreate does before any
     * task can show a dialog.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertDist = "";
    String alertMand = "", alertVillag = "", alertsurveyNo = "", alertSurveyNoFromList = "", alertDoc = "";
    ConnectivityManager conMgr;
    /**
     * The JSON object returned by the request-number call; submit adds the location fields to it
     * and forwards it as a string.
     */
    JSONObject obj;
    /**
     * One cursor shared by the district, mandal and village tasks. Each closes the previous one
     * before querying, and onDestroy closes the last.
     */
    Cursor cur;
    /**
     * Request id taken from the first server response and passed on to PrintCertificate.
     */
    String num;
    DBMain dbCls;
    ArrayAdapter<String> adapter1, adapter2;
    /**
     * Survey numbers for the chosen village, with a placeholder at index 0; rebuilt on every
     * village selection.
     */
    private ArrayList<String> survernos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmb);
        getSupportBar(this);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Records a screen view and an Action/Share event each time the activity is created.
        Tracker mTracker = application.getDefaultTracker();
        Log.i("--GA--", "Setting screen name: FMB Copy");
        mTracker.setScreenName("FMB Copy");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share")
                .build());

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Language and language id come from the "language" preference file; an empty language
        // falls through to the English strings in LoadAlerts.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Alerts must be loaded before any dialog can appear, since every alert text field starts
        // empty.
        LoadAlerts();
        dbCls = new DBMain(FMBService.this);
        // The database stays open for the activity's whole life and is closed in onDestroy.
        dbCls.openDB();
        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        btn_submit = (Button) findViewById(R.id.btn_submit);
        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_district.setOnItemSelectedListener(this);
        spin_mandal = (Spinner) findViewById(R.id.spin_mandal);
        spin_mandal.setOnItemSelectedListener(this);
        spin_village = (Spinner) findViewById(R.id.spin_village);
        spin_village.setOnItemSelectedListener(this);
        input_spin_surveynos = (TextInputLayout) findViewById(R.id.input_spin_surveynos);
        spin_surveynos = (AutoCompleteTextView) findViewById(R.id.spin_surveynos);
        spin_surveynos.setOnItemSelectedListener(this);
        // Runs after the button and the hint layout are found because it writes into them.
        LoadLabels();
        // Only the district spinner is visible at first; each lower level is shown when its data
        // arrives.
        spin_mandal.setVisibility(View.GONE);
        spin_village.setVisibility(View.GONE);
        spin_surveynos.setVisibility(View.GONE);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The internet check comes first, so no selection alert appears while offline.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    surverno = spin_surveynos.getText().toString().trim();
                    // Checks run top-down and stop at the first missing level, so the user sees
                    // one alert at a time.
                    if (distCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    } else if (MandalCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                    } else if (VillageCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertVillag, "", null, "", null, alertOk);
                    } else if (surverno.length() == 0) {
                        // An empty entry gets its own alert. Otherwise the text must match an
                        // entry of survernos at index 1 or later, so both unlisted text (index -1)
                        // and the placeholder (index 0) are rejected. With [Select survey number,
                        // 101, 102/A], typing 102/A gives index 2 and passes, while 999 gives -1
                        // and fails.
                        utilsManager.showAlertDialog("", alertsurveyNo, "", null, "", null, alertOk);
                        } else if (survernos.indexOf(surverno) <= 0)
                        utilsManager.showAlertDialog("", alertSurveyNoFromList, "", null, "", null, alertOk);
                    else {
                        try {

                            // Adds the chosen location to the response object from GenerateAppNum,
                            // so the payload sent on carries the server's fields plus these five.
                            obj.put("IxnobexAppliNo", num);
                            obj.put("distid", dist);
                            obj.put("mandalid", mand);
                            obj.put("villageid", vill);
                            obj.put("surveyno", surverno);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // PrintCertificate gets the service id and name from this activity's own
                        // intent, plus the request id and the JSON payload as a string.
                        Intent in = new Intent(FMBService.this, PrintCertificate.class);
                        in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        in.putExtra("consnum", num);
                        in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        in.putExtra("obj", obj.toString());
                        startActivity(in);
                    }
                }
            }
        });

        // Nothing else loads until this request finishes; districts are fetched only from its
        // success path.
        new GenerateAppNum().execute();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selecting a district hides the mandal, village and survey-number widgets and clears the
        // typed number before mandals reload. Picking the placeholder only records position 0.
        // Selections from any other view match none of the three branches and are ignored.
        if (parent == spin_district) {
            distCodePstn = position;
            if (distCodePstn > 0) {
                spin_mandal.setVisibility(View.GONE);
                spin_village.setVisibility(View.GONE);
                spin_surveynos.setText("");
                spin_surveynos.setVisibility(View.GONE);
                // More than one code means at least one real district beyond the placeholder.
                if (districtCodes.size() > 1) {
                    new GetMandalsData().execute();
                }
            }
        }
        if (parent == spin_mandal) {
            MandalCodePstn = position;
            if (MandalCodePstn > 0) {
                spin_village.setVisibility(View.GONE);
                spin_surveynos.setText("");
                spin_surveynos.setVisibility(View.GONE);
                // Same rule for mandals: villages reload only when the list holds a real entry.
                if (MandalCodes.size() > 1) {
                    new GetVillageData().execute();
                }
            }
        }
        if (parent == spin_village) {
            // A village position is recorded only once a district and a mandal are chosen. The
            // three codes are copied from their lists here, and the survey-number lookup then runs
            // with them.
            if (distCodePstn > 0 && MandalCodePstn > 0) {
                VillageCodePstn = position;
                if (VillageCodePstn > 0) {
                    spin_surveynos.setText("");
                    dist = districtCodes.get(distCodePstn).trim();
                    mand = MandalCodes.get(MandalCodePstn).trim();
                    vill = VillageCodes.get(VillageCodePstn).trim();
                    new PopulateSurverNos().execute();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared cursor left by the last list task before closing the database it came
        // from.
        if (cur != null) cur.close();
        dbCls.closeDB();
    }

    /**
     * Only the two non-default languages change the button text and the survey hint; otherwise the
     * layout's own text stays.
     */
    public void LoadLabels() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                btn_submit.setText(R.string.submit_telugu);
                input_spin_surveynos.setHint(getString(R.string.survey_no_telugu));
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                btn_submit.setText(R.string.submit_hindi);
                input_spin_surveynos.setHint(getString(R.string.survey_no_hindi));
                break;
        }

    }

    public void LoadAlerts() {

        // The first case picks the *_telugu resources and the second the *_hindi ones. Any other
        // value, including an empty one, picks the *_english ones.
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVillag = getString(R.string.war_vill_telugu);
                alertsurveyNo = getString(R.string.war_survey_no_telugu);
                alertSurveyNoFromList = getString(R.string.survey_no_from_telugu);
                alertDoc = getString(R.string.required_doc_telugu);

                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVillag = getString(R.string.war_vill_hindi);
                alertsurveyNo = getString(R.string.war_survey_no_hindi);
                alertSurveyNoFromList = getString(R.string.survey_no_from_hindi);
                alertDoc = getString(R.string.required_doc_hindi);

                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVillag = getString(R.string.war_vill_english);
                alertsurveyNo = getString(R.string.war_survey_no_english);
                alertSurveyNoFromList = getString(R.string.survey_no_from_english);
                alertDoc = getString(R.string.required_doc_english);

                break;
        }
    }

    /**
     * Loads the villages of the selected district and mandal from the local database into
     * spin_village.
     */
    class GetVillageData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected String doInBackground(String... args) {

            try {
                // Fresh lists are built on each run, with the placeholder name and a "0" code at
                // index 0 to keep positions aligned.
                VillageNames = new ArrayList<String>();
                VillageCodes = new ArrayList<String>();
                VillageCodes.add("0");
                // Closing the previous cursor first keeps only one open at a time.
                if (cur != null) cur.close();
                // The second non-default language queries the English loader and uses the English
                // placeholder, as the default does.
                switch (lang) {
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                        VillageNames.add("గ్రామం ఎంచుకోండి");
                        cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).trim(),
                                MandalCodes.get(MandalCodePstn).trim());
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":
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

                // Column 0 of each row is read as the code and column 1 as the name, appended in
                // cursor order after the placeholder.
                if (cur != null && cur.moveToFirst()) {
                    do {
                        String distcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                        VillageNames.add(dname);
                        VillageCodes.add(distcode);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                // Failures are only logged; onPostExecute then decides by whether cur was set.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // A non-null cursor shows the list even if it had no rows, leaving just the
                // placeholder; a null cursor is reported as no records.
                if (cur != null) {
                    VillageArray = VillageNames.toArray(new String[VillageNames.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FMBService.this,
                            android.R.layout.simple_spinner_dropdown_item, VillageArray);
                    spin_village.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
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
     * Loads the mandals of the selected district into spin_mandal, with the same structure as
     * GetVillageData but keyed by the district code alone.
     */
    class GetMandalsData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The village spinner is hidden before loading, since its contents belong to the
            // previous mandal.
            spin_village.setVisibility(View.GONE);
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected String doInBackground(String... args) {
            try {
                MandalNames = new ArrayList<String>();
                MandalCodes = new ArrayList<String>();
                MandalCodes.add("0");
                if (cur != null) cur.close();
                switch (lang) {
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                        MandalNames.add("మండలం ఎంచుకోండి");
                        cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).trim());
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":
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
                        String distcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                        MandalNames.add(dname);
                        MandalCodes.add(distcode);
                    } while (cur.moveToNext());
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
                    MandalArray = MandalNames.toArray(new String[MandalNames.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FMBService.this,
                            android.R.layout.simple_spinner_dropdown_item, MandalArray);
                    spin_mandal.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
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
     * Loads all districts into spin_district and is started only after GenerateAppNum succeeds.
     * Unlike the lower levels, the district spinner is not made visible here because it is never
     * hidden.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected String doInBackground(String... args) {
            try {
                districtNames = new ArrayList<String>();
                districtCodes = new ArrayList<String>();
                districtCodes.add("0");
                if (cur != null) cur.close();
                switch (lang) {
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                    default:
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                }

                if (cur != null && cur.moveToFirst()) {
                    do {
                        String distcode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                        String dname = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                        districtNames.add(dname);
                        districtCodes.add(distcode);
                    } while (cur.moveToNext());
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
                    DistArray = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FMBService.this,
                            android.R.layout.simple_spinner_dropdown_item, DistArray);
                    spin_district.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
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
     * Asks the server for a request number for this user and service before the form can be used.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        /**
         * Each task instance owns its own client and shuts its connection manager down after one
         * request, which suits an AsyncTask that runs only once.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private HttpPost httpPost;
        InputStream is = null;

        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                // The user id comes from the shared preferences and the service id from the
                // launching intent; consumer number and slab type are sent empty.
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                params.add(new BasicNameValuePair("consumernumber", ""));
                params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                params.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://api.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();

                is = httpEntity.getContent();
                System.out.println("-----Req: " + params);
                // Only the first line of the body is read, so the JSON reply is expected on a
                // single line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                return reader.readLine();
            } catch (Exception e) {
                utilsManager.removeProgressDialog();
                e.printStackTrace();
            } finally {
                // The stream is closed and the connection manager shut down on both success and
                // failure.
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }

            // Reached only after an exception, and onPostExecute treats null as an unable-to-load
            // case.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            if (result != null) {
                try {
                    System.out.println("-----Resp: " + result);
                    final JSONObject object = new JSONObject(result);
                    // Status "000" is success: the whole reply is kept as obj and its requestid as
                    // num.
                    if (object.get("status").toString().equals("000")) {
                        obj = object;
                        num = object.get("requestid").toString();

                        // A request id containing "Required" shows the localized required-document
                        // alert instead of loading districts, and its OK button closes the
                        // activity.
                        if (num.trim().contains("Required")) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(FMBService.this);
                            alert.setMessage(alertDoc).setCancelable(false)
                                    .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                            alert.create().show();
                            utilsManager.removeProgressDialog();
                        } else {
                            new GetDistrictData().execute();
                        }

                    } else {
                        // Any other status shows the server's own message and closes the activity
                        // on OK.
                        AlertDialog.Builder alert = new AlertDialog.Builder(FMBService.this);
                        alert.setMessage(object.get("message").toString()).setCancelable(false)
                                .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                        alert.create().show();
                        utilsManager.removeProgressDialog();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks status, requestid or message, lands
                    // here and also closes the activity on OK.
                    utilsManager.removeProgressDialog();
                    e.printStackTrace();
                    AlertDialog.Builder alert = new AlertDialog.Builder(FMBService.this);
                    alert.setMessage(alertUnable).setCancelable(false)
                            .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    alert.create().show();
                }
            } else {
                // A null result, from a network or read failure, leaves the activity open with an
                // unable-to-load alert.
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

        }
    }

    /**
     * Fetches the survey numbers for the chosen district, mandal and village codes from the remote
     * service into the autocomplete field.
     */
    private class PopulateSurverNos extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private HttpPost httpPost;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

            try {
                // Uses the codes copied in onItemSelected; docyear is sent empty.
                param.add(new BasicNameValuePair("disctid", dist));
                param.add(new BasicNameValuePair("mandalId", mand));
                param.add(new BasicNameValuePair("villageId", vill));
                param.add(new BasicNameValuePair("docyear", ""));
                System.out.println("-----Req: " + param.toString());
                httpPost = new HttpPost(
                        "https://api.example/fenbeVanServicesA34/api/PopulateSurveyNumbers/PopulateSurveyNumber");
                httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // As in GenerateAppNum, the reply is read as one line.
                return reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The list is replaced and the field cleared before parsing, so a failed reply leaves
            // an empty list rather than the previous village's numbers.
            survernos = new ArrayList<>();
            spin_surveynos.setText("");
            if (result != null) {
                System.out.println("-----Resp: " + result);
                try {
                    // The reply must be a JSON array. Each element is trimmed and added after the
                    // placeholder, so submit's index check lines up. A reply that fails to parse
                    // shows the no-records alert.
                    JSONArray jsonArray = new JSONArray(result);
                    survernos.add("Select survey number");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        survernos.add(jsonArray.getString(i).trim());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FMBService.this,
                            android.R.layout.simple_dropdown_item_1line, survernos);
                    // Suggestions appear after one typed character.
                    spin_surveynos.setThreshold(1);
                    spin_surveynos.setAdapter(adapter);
                    spin_surveynos.setVisibility(View.VISIBLE);
                    utilsManager.removeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                    utilsManager.removeProgressDialog();
                }
            } else {
                // Null means the request itself failed, which is reported as unable to load rather
                // than as no records.
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
