/*
 * Lets the user pick a registered document through four chained spinners (district, SRO, year,
 * document number) and then opens ApplicantDetails with the chosen ids. Districts come from the
 * local database through GetDistrictData, which onCreate starts. Each later list is fetched over
 * HTTP when the spinner above it gets a real selection, and that spinner is enabled only when its
 * fetch succeeds. Each spinner keeps a display-name list with a placeholder at index 0, plus a
 * JSONObject that maps each display name to the id sent onward. A parent selection disables and
 * resets every spinner below it, so ids are only ever looked up in order down the chain.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

public class CertifiedRegisterDocument extends MyBaseAppCompactActivity {

    /**
     * Only the district spinner is enabled at start; each of the others is enabled only after the
     * task that loads its data succeeds.
     */
    Spinner spin_registered_district, spin_registered_sro, spin_registered_year, spin_registered_documentnumber;
    Button btn_getdetails;
    /**
     * Built at field initialisation with this activity as context; every progress dialog and alert
     * in the class goes through it.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;

    /**
     * lang selects the string set in LoadAlerts and the district query in GetDistrictData; both
     * are empty until onCreate reads SharedPreferences.
     */
    String lang = "", langid = "";
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    DBMain dbCls;

    TextView serv_title;
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "";
    String alertDist = "", alertSro = "", alertYear = "", alertDocNo = "";

    /**
     * Ids of the current selections, filled in chain order by the spinner listeners and the
     * button; the year listener sends sroId together with yearId.
     */
    String distId = "", sroId = "", yearId = "", docId = "";
    /**
     * Reused on every successful click; put overwrites the same four keys each time, so no stale
     * keys pile up.
     */
    JSONObject obj = new JSONObject();

    /**
     * Each name-to-id map is paired with the list below it: list entries are what the spinner
     * shows, and the map turns the selected text back into the id the next request needs.
     */
    JSONObject allDistrictsObject = new JSONObject();
    ArrayList<String> districtNamesList = new ArrayList<String>();

    JSONObject allSrosObject = new JSONObject();
    ArrayList<String> srosList = new ArrayList<String>();

    JSONObject allYearsObject = new JSONObject();
    ArrayList<String> yearList = new ArrayList<String>();

    JSONObject allDocsObject = new JSONObject();
    ArrayList<String> docList = new ArrayList<String>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified_regdoc);
        getSupportBar(this);

        conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The language must be read before LoadAlerts runs, because LoadAlerts switches on lang.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before any task starts, because every onPreExecute shows progressDialogMessage.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // The database is opened here before GetDistrictData, whose doInBackground reads district
        // rows from it.
        dbCls = new DBMain(this);
        dbCls.openDB();

        spin_registered_district = (Spinner) findViewById(R.id.spin_registered_district);
        spin_registered_sro = (Spinner) findViewById(R.id.spin_registered_sro);
        spin_registered_year = (Spinner) findViewById(R.id.spin_registered_year);
        spin_registered_documentnumber = (Spinner) findViewById(R.id.spin_registered_documentnumber);

        btn_getdetails = (Button) findViewById(R.id.btn_getdetails);

        spin_registered_sro.setEnabled(false);
        spin_registered_year.setEnabled(false);
        spin_registered_documentnumber.setEnabled(false);

        // Each spinner starts with only its placeholder at position 0, so a position of 0 always
        // means nothing chosen; the tasks keep this by putting the placeholder first in every list
        // they rebuild.
        districtNamesList.add("Select District");
        spin_registered_district.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, districtNamesList));

        srosList.add("Select SRO");
        spin_registered_sro.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, srosList));

        yearList.add("Select Year");
        spin_registered_year.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, yearList));

        docList.add("Select Document Number");
        spin_registered_documentnumber.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, docList));

        // Picking a district clears the SRO, year and document spinners before any new fetch, so
        // no stale child value stays selectable while the SRO list reloads.
        spin_registered_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spin_registered_sro.setEnabled(false);
                spin_registered_year.setEnabled(false);
                spin_registered_documentnumber.setEnabled(false);
                spin_registered_sro.setSelection(0);
                spin_registered_year.setSelection(0);
                spin_registered_documentnumber.setSelection(0);
                // Position 0 is the placeholder and has no id, so only a real pick starts a
                // request; resetting a child with setSelection(0) lands here with 0 and does
                // nothing more.
                if (i > 0) {
                    try {
                        // Looks the selected text up in the map; for example, with list
                        // [placeholder, "A", "B"] and a map holding "B", choosing position 2 reads
                        // "B" and gets its stored id. A name absent from the map throws
                        // JSONException, which is printed and no request is sent.
                        distId = allDistrictsObject.getString(spin_registered_district.getSelectedItem().toString().trim());
                        GetSRODetails populateSROTask = new GetSRODetails();
                        populateSROTask.execute(distId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same pattern one level down: a new SRO resets year and document number, then loads years
        // for the chosen SRO code.
        spin_registered_sro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spin_registered_year.setEnabled(false);
                spin_registered_documentnumber.setEnabled(false);
                spin_registered_year.setSelection(0);
                spin_registered_documentnumber.setSelection(0);
                if (i > 0) {
                    try {
                        sroId = allSrosObject.getString(spin_registered_sro.getSelectedItem().toString().trim());
                        PopulateYear populateYearTask = new PopulateYear();
                        populateYearTask.execute(sroId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A chosen year loads document numbers; the request needs the SRO id kept from the earlier
        // step as well as this year id.
        spin_registered_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spin_registered_documentnumber.setEnabled(false);
                spin_registered_documentnumber.setSelection(0);
                if (i > 0) {
                    try {
                        yearId = allYearsObject.getString(spin_registered_year.getSelectedItem().toString().trim());
                        PopulateDocList populateDocListTask = new PopulateDocList();
                        populateDocListTask.execute(sroId, yearId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_registered_documentnumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Checks the spinners top-down and stops at the first one still on its placeholder, so the
        // user sees one alert naming the earliest missing choice.
        btn_getdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spin_registered_district.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                } else if (spin_registered_sro.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertSro, "", null, "", null, alertOk);
                } else if (spin_registered_year.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertYear, "", null, "", null, alertOk);
                } else if (spin_registered_documentnumber.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertDocNo, "", null, "", null, alertOk);
                } else {
                    try {
                        // The document id is resolved only here, at click time, unlike the other
                        // three, which were resolved when their spinners changed.
                        docId = allDocsObject.getString(spin_registered_documentnumber.getSelectedItem().toString().trim());
                        obj.put("distId", distId);
                        obj.put("sroId", sroId);
                        obj.put("yearId", yearId);
                        obj.put("docId", docId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The service id and name are passed through from the Intent that opened this
                    // screen, and the four ids travel as one JSON string under "obj".
                    Intent i = new Intent(CertifiedRegisterDocument.this, ApplicantDetails.class);
                    i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    i.putExtra("obj", obj.toString());
                    startActivity(i);
                }
            }
        });

        // Districts load last in onCreate, after the spinners, their listeners and the utilities
        // they use have been set up.
        GetDistrictData getDistData = new GetDistrictData();
        getDistData.execute();

        LoadLabels();
    }

    /**
     * Fills every alert and progress string from one resource set chosen by lang. The stored value
     * is matched against two escaped language names, and any other value, including the empty
     * default from preferences, takes the _english resources.
     */
    public void LoadAlerts() {
        switch (this.lang) {

            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getResources().getString(R.string.int_conn_telugu);
                alertOk = getResources().getString(R.string.ok_telugu);
                alertUnable = getResources().getString(R.string.unable_load_telugu);
                progressDialogMessage = getResources().getString(R.string.please_wait_telugu);
                alertNoRecords = getResources().getString(R.string.no_records_telugu);
                alertPDF = getResources().getString(R.string.upload_pdf_only_telugu);
                alertDist = getResources().getString(R.string.war_dist_telugu);
                alertSro = getResources().getString(R.string.war_sro_telugu);
                alertYear = getResources().getString(R.string.select_year_telugu);
                alertDocNo = getResources().getString(R.string.select_doc_num_telugu);
                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = getResources().getString(R.string.int_conn_hindi);
                alertOk = getResources().getString(R.string.ok_hindi);
                alertUnable = getResources().getString(R.string.unable_load_hindi);
                progressDialogMessage = getResources().getString(R.string.please_wait_hindi);
                alertNoRecords = getResources().getString(R.string.no_records_hindi);
                alertPDF = getResources().getString(R.string.upload_pdf_only_hindi);
                alertDist = getResources().getString(R.string.war_dist_hindi);
                alertSro = getResources().getString(R.string.war_sro_hindi);
                alertYear = getResources().getString(R.string.select_year_hindi);
                alertDocNo = getResources().getString(R.string.select_doc_num_hindi);
                break;

            default:
                alertNoInternet = getResources().getString(R.string.int_conn_english);
                alertOk = getResources().getString(R.string.ok_english);
                alertUnable = getResources().getString(R.string.unable_load_english);
                progressDialogMessage = getResources().getString(R.string.please_wait_english);
                alertNoRecords = getResources().getString(R.string.no_records_english);
                alertPDF = getResources().getString(R.string.upload_pdf_only_english);
                alertDist = getResources().getString(R.string.war_dist_english);
                alertSro = getResources().getString(R.string.war_sro_english);
                alertYear = getResources().getString(R.string.select_year_english);
                alertDocNo = getResources().getString(R.string.select_doc_num_english);
                break;
        }

    }


    public void LoadLabels() {
        switch (this.lang) {

            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                break;

            default:
                break;
        }
    }

    /**
     * Loads districts from the local database on a background thread; the result Cursor is read on
     * the UI thread in onPostExecute, which also closes it.
     */
    class GetDistrictData extends AsyncTask<String, String, Cursor> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected Cursor doInBackground(String... urls) {
            Cursor districtsDataCursor = null;
            try {
                // Picks the district query by lang and also maps the placeholder label to id "0"
                // in allDistrictsObject; the click handler never reads that id, because it rejects
                // position 0 first.
                switch (lang) {
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                        districtsDataCursor = dbCls.LoadDistrictsTel();
                        allDistrictsObject.put("జిల్లా ఎంచుకోండి", "0");
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":
                        districtsDataCursor = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District", "0");
                        break;
                    default:
                        districtsDataCursor = dbCls.LoadDistrictsEng();
                        allDistrictsObject.put("Select District", "0");
                        break;
                }


                // Any exception, from the query or from put, makes this return null, which
                // onPostExecute shows as the no-records alert.
                return districtsDataCursor;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Cursor res) {
            try {
                // A fresh list with the placeholder first; the rows follow in cursor order, so
                // spinner position n is cursor row n-1.
                districtNamesList = new ArrayList<String>(Arrays.asList("Select District"));
                if (res != null) {
                    if (res.moveToFirst()) {
                        do {
                            // Column 0 of each row is taken as the district id and column 1 as its
                            // display name; the name is the key used to find the id again in the
                            // district listener.
                            String mainzoneId = res.getString(res.getColumnIndex(res.getColumnName(0)));
                            String mainzoneName = res.getString(res.getColumnIndex(res.getColumnName(1)));

                            districtNamesList.add(mainzoneName);
                            allDistrictsObject.put(mainzoneName, mainzoneId);
                        } while (res.moveToNext());
                    }
                    // The adapter is replaced only when a cursor came back; an empty cursor still
                    // gives a spinner that holds just the placeholder.
                    spin_registered_district.setAdapter(new ArrayAdapter(CertifiedRegisterDocument.this, android.R.layout.simple_spinner_dropdown_item, districtNamesList));
                } else {
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
            // The cursor is closed after every outcome, including the catch path, since
            // onPostExecute is its only reader.
            if (res != null) {
                res.close();
            }
            // Removed in every path, matching the dialog shown in onPreExecute.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fetches the SRO list for one district id with a GET request and turns the returned JSON
     * array into the SRO spinner and its name-to-code map.
     */
    private class GetSRODetails extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        /**
         * args[0] is the district id, sent URL-encoded as the distId query parameter. Returns the
         * raw response text, or null if the request or the read fails.
         */
        @Override
        protected String doInBackground(String... args) {
            String res = null;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {
                nameValuePairs.add(new BasicNameValuePair("distId", args[0]));

                httpClient = new DefaultHttpClient();
                String url = "https://services.example/fenbeVanServicesA34/api/GetEcData/PopulateSro?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");

                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                // Only the first line of the body is read, so the JSON array must arrive on one
                // line; more lines would be ignored and the parse in onPostExecute would fail.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                res = reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed and the connection manager shut down whether or not the
                // request succeeded; this client is not used after this call.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                httpClient.getConnectionManager().shutdown();
            }
            return res;
        }

        /**
         * Each element of the array must hold SRO_NAME and SRO_CODE. A missing key or bad JSON
         * leaves the old SRO spinner disabled and shows the no-records alert.
         */
        @Override
        protected void onPostExecute(String res) {
            if (res != null) {
                Log.v("TAG", "-----res: " + res);
                srosList = new ArrayList<String>();
                srosList.add("Select SRO");
                try {
                    JSONArray srosArray = new JSONArray(res);

                    for (int i = 0; i < srosArray.length(); i++) {
                        JSONObject jObj = srosArray.getJSONObject(i);

                        // Names are trimmed before being stored in both the list and the map, and
                        // the listener trims the selected text too, so the lookup keys match.
                        srosList.add(jObj.getString("SRO_NAME").trim());
                        allSrosObject.put(jObj.getString("SRO_NAME").trim(), jObj.getString("SRO_CODE").trim());
                    }

                    // The new adapter goes on and the spinner is enabled only when the whole array
                    // parsed; a failure part way through keeps the spinner disabled.
                    spin_registered_sro.setAdapter(new ArrayAdapter(CertifiedRegisterDocument.this, android.R.layout.simple_spinner_dropdown_item, srosList));
                    spin_registered_sro.setEnabled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Requests the years for one SRO code through JSONParser and fills the year spinner from the
     * reply.
     */
    private class PopulateYear extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        /**
         * args[0] is the SRO code, sent as sroNo. Any exception leaves jsonObject null, which
         * onPostExecute reports as the unable-to-load alert.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject jsonObject = null;
            JSONParser jsonParser;
            List<NameValuePair> params;

            try {
                // Populating params ...
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("sroNo", args[0]));

                // Request JSON object...
                jsonParser = new JSONParser();
                jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/CertCopyOfReg/PopulateYear", "get", params);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * The reply must hold "tblstatus", whose first element carries a status string; only "000"
         * (case ignored) counts as success, and then the rows come from "Table1".
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Rebuilt before the result is checked, but it reaches the spinner only on success;
            // otherwise the spinner keeps its old adapter and stays disabled.
            yearList = new ArrayList<String>();
            yearList.add("Select Year");
            if (jsonObject != null) {
                try {
                    JSONArray codeArray = jsonObject.getJSONArray("tblstatus");
                    JSONObject jObj = codeArray.getJSONObject(0);
                    String status = jObj.getString("status");
                    if (status.equalsIgnoreCase("000")) {
                        JSONArray resultArray = jsonObject.getJSONArray("Table1");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject rowObj = resultArray.getJSONObject(i);
                            // optString gives "" for a missing Name or ID, so a row without them
                            // still adds an entry, shown blank and mapped to "".
                            yearList.add(rowObj.optString("Name").trim());
                            allYearsObject.put(rowObj.optString("Name").trim(), rowObj.optString("ID").trim());
                        }
                        spin_registered_year.setAdapter(new ArrayAdapter(CertifiedRegisterDocument.this, android.R.layout.simple_spinner_dropdown_item, yearList));
                        spin_registered_year.setEnabled(true);
                    } else {
                        // When the status is anything but "000", the server's own message from the
                        // status element is shown in place of a fixed alert.
                        utilsManager.showAlertDialog("", jObj.optString("message").trim(), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Raised when "tblstatus", its first element, its status or "Table1" is
                    // missing, or when a row is not an object.
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();

        }
    }

    /**
     * Requests the document numbers for one SRO and year pair and fills the last spinner, using
     * the same status-and-Table1 reply shape as PopulateYear.
     */
    private class PopulateDocList extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject jsonObject = null;
            JSONParser jsonParser;
            List<NameValuePair> params;

            try {
                // Populating params ...
                params = new ArrayList<NameValuePair>();
                // args[0] is the SRO code and args[1] the year id, in the order the year listener
                // passes them.
                params.add(new BasicNameValuePair("sroNo", args[0]));
                params.add(new BasicNameValuePair("year", args[1]));

                // Request JSON object...
                jsonParser = new JSONParser();
                jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/CertCopyOfReg/PopulateDocList", "get", params);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Parsed exactly like the year reply: status "000" in the first "tblstatus" element, then
         * Name and ID pairs from "Table1".
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            docList = new ArrayList<String>();
            docList.add("Select Document Number");
            if (jsonObject != null) {
                try {
                    JSONArray codeArray = jsonObject.getJSONArray("tblstatus");
                    JSONObject jObj = codeArray.getJSONObject(0);
                    String status = jObj.getString("status");
                    if (status.equalsIgnoreCase("000")) {
                        JSONArray resultArray = jsonObject.getJSONArray("Table1");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject rowObj = resultArray.getJSONObject(i);
                            docList.add(rowObj.optString("Name").trim());
                            allDocsObject.put(rowObj.optString("Name").trim(), rowObj.optString("ID").trim());
                        }
                        // The document spinner is enabled here and nowhere else, so the button can
                        // only pass its placeholder check once this load has succeeded.
                        spin_registered_documentnumber.setAdapter(new ArrayAdapter(CertifiedRegisterDocument.this, android.R.layout.simple_spinner_dropdown_item, docList));
                        spin_registered_documentnumber.setEnabled(true);
                    } else {
                        // A non-success status shows the server message and leaves the document
                        // spinner disabled on its placeholder.
                        utilsManager.showAlertDialog("", jObj.optString("message").trim(), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

            // Removed after every branch, so the dialog from onPreExecute never stays on screen.
            utilsManager.removeProgressDialog();

        }
    }

}
