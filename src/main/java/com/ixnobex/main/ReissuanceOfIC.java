/*
 * An Android screen that takes an application number, checks it, and fetches certificate details
 * for it from a web API on a background task. The service id passed in the launching intent
 * decides which lookup runs, and a successful result fills a details panel that starts hidden.
 * Both tasks share the same value fields and the localized alert strings. LoadAlerts must run
 * before any dialog can be shown, and LoadLabels runs only after the buttons are found. The submit
 * button opens ReissuanceOfICCont with the last application number that was looked up.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class ReissuanceOfIC extends MyBaseAppCompactActivity {
    TextInputLayout input_edt_app_no;
    EditText edt_app_no;
    Button btn_details, btn_submit;
    TextView serv_title;
    ImageView arrowImage;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * lang is the language name stored in the "language" preferences. It picks the string set in
     * LoadLabels and LoadAlerts, and an empty or unmatched value takes their default branches.
     */
    String lang, langid;
    /**
     * These start empty and are filled by LoadAlerts, and every dialog on this screen reads them.
     * That is why LoadAlerts is called in onCreate before any click listener can fire.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertDist = "", alertAppNum = "", alertValidAppNum = "";
    TextView integrated_app_details_txt, integrated_caste_details_txt, integrated_app_name_label, integrated_rel_name_label, integrated_gender_label, integrated_caste_claimed_label, integrated_caste_cat_label, integrated_caste_purpose_label, integrated_caste_religion_label, integrated_app_name_value, integrated_rel_name_value, integrated_gender_value, integrated_caste_claimed_value, integrated_caste_cat_value, integrated_caste_purpose_value, integrated_caste_religion_value;
    ScrollView sv_details;
    /**
     * This holds the trimmed number from the most recent Get details press, and it stays empty
     * until the first press. GetIntDetails reads it from its background thread, and submit
     * forwards it.
     */
    String intAppNo = "";
    /**
     * This is parsed from the "serviceid" extra in onCreate and selects which lookup the details
     * button starts.
     */
    int servId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reissuance_integrated);
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // A missing key yields "", which falls through to the default branches: English alerts and
        // the layout's own labels.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // This has to follow the read of lang, because the alert strings are chosen from it.
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        sv_details = (ScrollView) findViewById(R.id.sv_details);
        // The panel stays hidden until a lookup succeeds, and each new lookup hides it again in
        // onPreExecute.
        sv_details.setVisibility(View.GONE);
        // Integer.parseInt throws if the extra is missing or not a decimal integer, so the caller
        // must pass "serviceid" as a numeric string.
        servId = Integer.parseInt(getIntent().getStringExtra("serviceid"));
        input_edt_app_no = (TextInputLayout) findViewById(R.id.input_edt_app_no);
        edt_app_no = (EditText) findViewById(R.id.edt_app_no);
        integrated_app_details_txt = (TextView) findViewById(R.id.integrated_app_details_txt);
        integrated_caste_details_txt = (TextView) findViewById(R.id.integrated_caste_details_txt);

        integrated_app_name_label = (TextView) findViewById(R.id.integrated_app_name_label);
        integrated_rel_name_label = (TextView) findViewById(R.id.integrated_rel_name_label);
        integrated_gender_label = (TextView) findViewById(R.id.integrated_gender_label);

        integrated_caste_claimed_label = (TextView) findViewById(R.id.integrated_caste_claimed_label);
        integrated_caste_cat_label = (TextView) findViewById(R.id.integrated_caste_cat_label);
        integrated_caste_purpose_label = (TextView) findViewById(R.id.integrated_caste_purpose_label);
        integrated_caste_religion_label = (TextView) findViewById(R.id.integrated_caste_religion_label);

        integrated_app_name_value = (TextView) findViewById(R.id.integrated_app_name_value);
        integrated_rel_name_value = (TextView) findViewById(R.id.integrated_rel_name_value);
        integrated_gender_value = (TextView) findViewById(R.id.integrated_gender_value);

        integrated_caste_claimed_value = (TextView) findViewById(R.id.integrated_caste_claimed_value);
        integrated_caste_cat_value = (TextView) findViewById(R.id.integrated_caste_cat_value);
        integrated_caste_purpose_value = (TextView) findViewById(R.id.integrated_caste_purpose_value);
        integrated_caste_religion_value = (TextView) findViewById(R.id.integrated_caste_religion_value);
        btn_details = (Button) findViewById(R.id.btn_details);
        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so without a network no number validation runs
                // and no task is started.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    intAppNo = edt_app_no.getText().toString().trim();
                    if (intAppNo.length() == 0) {
                        utilsManager.showAlertDialog("", alertAppNum, "", null, "", null, alertOk);
                    } else if (intAppNo.length() < 12) {
                        utilsManager.showAlertDialog("", alertValidAppNum, "", null, "", null, alertOk);
                    } else {
                        // 423/427 reissue OBC/EBC certificates, 203 looks up the integrated certificate
                        switch (servId) {
                            case 423:
                                new GetReIssaunceOfOBCOrEBC().execute(intAppNo, "obc");
                                break;
                            case 427:
                                new GetReIssaunceOfOBCOrEBC().execute(intAppNo, "ebc");
                                break;
                            case 203:
                                // This task takes no arguments; it reads the intAppNo field, which
                                // is set on the UI thread just above before execute.
                                new GetIntDetails().execute();
                                break;
                        }
                    }
                }
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does not require a successful lookup first. It only checks connectivity.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    Intent intent = new Intent(ReissuanceOfIC.this, ReissuanceOfICCont.class);
                    intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    // This passes the number from the last details press, not the current field
                    // text, and it is "" if details was never pressed.
                    intent.putExtra("icnum", intAppNo);
                    startActivity(intent);
                }
            }
        });
        // This runs last because it sets the text of btn_details and btn_submit, which are only
        // assigned just above. Calling it earlier would hit null fields.
        LoadLabels();
    }


    /**
     * Replaces the hint, headings, labels and button texts with Telugu or Hindi resources when
     * lang matches. Unlike LoadAlerts, the default branch changes nothing and keeps the layout's
     * texts.
     */
    public void LoadLabels() {
        switch (lang) {
            case ("తెలుగు"):
                input_edt_app_no.setHint(getString(R.string.appno_telugu));
                integrated_app_details_txt.setText(R.string.app_details_telugu);
                integrated_caste_details_txt.setText(R.string.caste_cer_details_telugu);
                integrated_app_name_label.setText(R.string.cdma_name_label_telugu);
                integrated_rel_name_label.setText(R.string.rel_name_telugu);
                integrated_gender_label.setText(R.string.cdma_gender_label_telugu);
                integrated_caste_claimed_label.setText(R.string.caste_claimed_telugu);
                integrated_caste_cat_label.setText(R.string.caste_cat_telugu);
                integrated_caste_purpose_label.setText(R.string.purpose_telugu);
                integrated_caste_religion_label.setText(R.string.religion_telugu);
                btn_details.setText(R.string.get_det_telugu);
                btn_submit.setText(R.string.submit_telugu);
                break;
            case ("हिंदी"):
                input_edt_app_no.setHint(getString(R.string.appno_hindi));
                integrated_app_details_txt.setText(R.string.app_details_hindi);
                integrated_caste_details_txt.setText(R.string.caste_cer_details_hindi);
                integrated_app_name_label.setText(R.string.cdma_name_label_hindi);
                integrated_rel_name_label.setText(R.string.rel_name_hindi);
                integrated_gender_label.setText(R.string.cdma_gender_label_hindi);
                integrated_caste_claimed_label.setText(R.string.caste_claimed_hindi);
                integrated_caste_cat_label.setText(R.string.caste_cat_hindi);
                integrated_caste_purpose_label.setText(R.string.purpose_hindi);
                integrated_caste_religion_label.setText(R.string.religion_hindi);
                btn_details.setText(R.string.get_det_hindi);
                btn_submit.setText(R.string.submit_hindi);
                break;
            default:
                break;
        }
    }

    /**
     * Fills every alert field from string resources for the current lang. Any value other than the
     * Telugu or Hindi name gets the English set.
     */
    public void LoadAlerts() {
        switch (lang) {
            case ("తెలుగు"):
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertAppNum = getString(R.string.app_num_telugu);
                alertValidAppNum = getString(R.string.valid_app_num_telugu);
                break;
            case ("हिंदी"):
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertAppNum = getString(R.string.app_num_hindi);
                alertValidAppNum = getString(R.string.valid_app_num_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertDist = getString(R.string.war_dist_english);
                alertAppNum = getString(R.string.app_num_english);
                alertValidAppNum = getString(R.string.valid_app_num_english);
                break;
        }
    }

    /**
     * Arguments: [0] is the application number and [1] is "obc" or "ebc", sent as query
     * parameters. The parsed JSON response is handed to onPostExecute, or null if the request
     * threw.
     */
    private class GetReIssaunceOfOBCOrEBC extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing and hiding the old values first means a failed lookup never leaves a
            // previous applicant's details on screen.
            sv_details.setVisibility(View.GONE);
            integrated_app_name_value.setText("");
            integrated_rel_name_value.setText("");
            integrated_gender_value.setText("");
            integrated_caste_claimed_value.setText("");
            integrated_caste_cat_value.setText("");
            integrated_caste_purpose_value.setText("");
            integrated_caste_religion_value.setText("");
            // The progress dialog opened here is removed at the end of onPostExecute.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... etArgs) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("ApplicationNo", etArgs[0]));
                params.add(new BasicNameValuePair("serviceName", etArgs[1]));
                String url = "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/GetReIssaunceOfOBCOrEBC";
                JSONParser jsonParser = new JSONParser();
                // JSONParser builds the request from the parameter list and parses the response
                // into a JSONObject. Any exception it throws is caught below.
                JSONObject jobj = jsonParser.makeHttpRequest(url, "get", params);
                return jobj;
            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes onPostExecute show the generic unable-to-load alert.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                try {
                    // The response must hold an array "tblstatus" whose first element carries
                    // "status" and "message". A missing array, an empty array or a missing key
                    // throws JSONException and shows the no-records alert.
                    JSONObject tblstatus = result.getJSONArray("tblstatus").getJSONObject(0);
                    // A status of "000", compared case-insensitively, is the only path that shows
                    // details. Any other status shows the server's "message", and optString yields
                    // "" if that key is absent.
                    if (tblstatus.getString("status").equalsIgnoreCase("000")) {
                        // The details come from the first element of "Table1"; any further
                        // elements are ignored.
                        JSONObject Table1 = result.getJSONArray("Table1").getJSONObject(0);
                        sv_details.setVisibility(View.VISIBLE);
                        integrated_app_name_value.setText(Table1.getString("Name"));
                        integrated_rel_name_value.setText(Table1.getString("FatherName"));
                        integrated_gender_value.setText(Table1.getString("Sex"));
                        integrated_caste_claimed_value.setText(Table1.getString("Caste"));
                        integrated_caste_cat_value.setText(Table1.getString("CasteCategory"));
                        integrated_caste_purpose_value.setText(Table1.getString("PurposeOfCertificate"));
                        integrated_caste_religion_value.setText(Table1.getString("Religion_Desc"));
                    } else {
                        utilsManager.showAlertDialog("", tblstatus.optString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // This sits after both branches so the dialog closes whether details, a server message
            // or an alert was shown.
            utilsManager.removeProgressDialog();
        }
    }


    /**
     * Performs the integrated-certificate lookup with a raw HTTP GET and hands the first line of
     * the response body, unparsed, to onPostExecute.
     */
    class GetIntDetails extends AsyncTask<String, String, String> {
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        /**
         * The response stream is kept in a field so the finally block can close it whichever step
         * failed.
         */
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            sv_details.setVisibility(View.GONE);
            integrated_app_name_value.setText("");
            integrated_rel_name_value.setText("");
            integrated_gender_value.setText("");
            integrated_caste_claimed_value.setText("");
            integrated_caste_cat_value.setText("");
            integrated_caste_purpose_value.setText("");
            integrated_caste_religion_value.setText("");
            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> params1 = new ArrayList<>();
            try {
                params1.add(new BasicNameValuePair("intApplicationNo", intAppNo));
                // A fresh client is created on each run, and its connection manager is shut down
                // in the finally block.
                httpClient = new DefaultHttpClient();
                // The pair is form-encoded and appended after "?". For example, intApplicationNo
                // "AB 12" becomes "intApplicationNo=AB+12".
                String paramString = URLEncodedUtils.format(params1, "UTF-8");
                String url = "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/GetIntegratedCertificateDetails?" + paramString;
                httpGet = new HttpGet(url);
                // This asks the server for JSON rather than another representation.
                httpGet.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("-----req: " + params1);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line is returned, so the code relies on the server sending the
                // JSON array on a single line.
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
            // This is reached only when an exception was caught, and the resulting null leads to
            // the unable-to-load alert.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            Log.v("Res", "-----res" + result);
            // Only the exact text "[]" counts as empty here. For example, "[ ]" passes this test,
            // then getJSONObject(0) throws and the no-records alert appears instead.
            if (result != null && !result.equals("[]")) {
                try {
                    // The body must be a top-level JSON array whose first object uses the same
                    // field names as Table1 above.
                    JSONArray mJson = new JSONArray(result);
                    JSONObject json = mJson.getJSONObject(0);
                    // getString throws JSONException if "Name" is absent, so a record without it
                    // goes straight to the no-records alert.
                    Log.v("Name", "-----Name: " + json.getString("Name"));
                    // The panel is shown before the remaining fields are read. A missing key
                    // further down still lands in the catch, after the panel is already visible.
                    sv_details.setVisibility(View.VISIBLE);
                    integrated_app_name_value.setText(json.getString("Name"));
                    integrated_rel_name_value.setText(json.getString("FatherName"));
                    integrated_gender_value.setText(json.getString("Sex"));
                    integrated_caste_claimed_value.setText(json.getString("Caste"));
                    integrated_caste_cat_value.setText(json.getString("CasteCategory"));
                    integrated_caste_purpose_value.setText(json.getString("PurposeOfCertificate"));
                    integrated_caste_religion_value.setText(json.getString("Religion_Desc"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // The progress dialog from onPreExecute is removed on every path that reaches here,
            // including both alert branches.
            utilsManager.removeProgressDialog();
        }
    }
}
