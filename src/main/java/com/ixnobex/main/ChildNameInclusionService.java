/*
 * Collects a registration unit id, number and year for a child-name-inclusion lookup, either typed
 * in or filled from a search screen, then queries a web service and opens a details screen on
 * success. onCreate reads the saved language, loads the alert texts, binds the views and wires two
 * buttons. Get validates the inputs and runs GetDetails. Search starts ChildNameInclusionSearch,
 * and onActivityResult writes its result back into the fields. The trimmed inputs are kept in
 * fields so GetDetails, which runs later on a worker thread, sends exactly what was validated.
 */
package com.ixnobex.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildNameInclusionService extends MyBaseAppCompactActivity {

    /**
     * Created at field initialisation with this activity as its context; it supplies the
     * connectivity check and the alert and progress dialogs used throughout the screen.
     */
    UtilsManager utilsManager = new UtilsManager(this);

    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String alertNoRecords = "";
    String progressDialogMessage = "";

    String alertRegUnitid = "";
    String alertRegNo = "";
    String alertRegYear = "";

    /**
     * Set in the Get click handler just before GetDetails starts; doInBackground sends them and
     * onPostExecute copies them into the response.
     */
    String regunitid = "", regyear = "", regno = "";

    EditText cdma_edt_regno, cdma_edt_regunitid, cdma_edt_regyear;

    Button btn_get, btn_search;
    ImageView arrowImage;
    TextView serv_title;

    //Database Objects
    ConnectivityManager conMgr;
    DBMain dbCls;
    Cursor cur;

    //SharedPref
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang;
    String langid;

    TextInputLayout input_cdma_edt_regunitid, input_cdma_edt_regno, input_cdma_edt_regyear;

    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_child_name_inclusion);
        getSupportBar(this);
  
        // The "language" preference file is written by ChooseLanguage; when nothing is stored the
        // empty default sends LoadAlerts to its English branch.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before any listener can fire, since every dialog reads the alert fields it
        // fills.
        LoadAlerts();

        // The local database is opened here, but this screen runs no query on it.
        dbCls = new DBMain(this);
        dbCls.openDB();

        serv_title = findViewById(R.id.serv_title);

        // The title comes from the launching intent's "servicename" extra, which is also forwarded
        // to the search and details screens.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_cdma_edt_regunitid = findViewById(R.id.input_cdma_edt_regunitid);
        input_cdma_edt_regno = findViewById(R.id.input_cdma_edt_regno);
        input_cdma_edt_regyear = findViewById(R.id.input_cdma_edt_regyear);

        cdma_edt_regunitid = findViewById(R.id.cdma_edt_regunitid);
        cdma_edt_regno = findViewById(R.id.cdma_edt_regno);
        cdma_edt_regyear = findViewById(R.id.cdma_edt_regyear);

        btn_get = findViewById(R.id.btn_get);
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    regunitid = cdma_edt_regunitid.getText().toString().trim();
                    regyear = cdma_edt_regyear.getText().toString().trim();
                    regno = cdma_edt_regno.getText().toString().trim();


                    // Checks stop at the first failure so only one alert shows. The year needs
                    // only at least four characters, so "202" is rejected while "2019" and "20190"
                    // pass.
                    if (regunitid.length() == 0) {
                        utilsManager.showAlertDialog("", alertRegUnitid, "", null, "", null, alertOk);
                    } else if (regno.length() == 0) {
                        utilsManager.showAlertDialog("", alertRegNo, "", null, "", null, alertOk);
                    } else if (regyear.length() < 4) {
                        utilsManager.showAlertDialog("", alertRegYear, "", null, "", null, alertOk);
                    } else {
                        new GetDetails().execute();
                    }
                }
            }
        });

        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    Intent search = new Intent(ChildNameInclusionService.this, ChildNameInclusionSearch.class);
                    search.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    search.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    // Request code 2 is the value onActivityResult checks for.
                    startActivityForResult(search, 2);
                }
            }
        });

        // Called only after all views are bound, since it sets their hints and button texts.
        LoadLabels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (data != null) {
                // Any returned intent fills the three fields, whatever the result code, so the
                // user can press Get without retyping.
                String RUID = data.getStringExtra("RUID");
                String RegNo = data.getStringExtra("RegNo");
                String RegYear = data.getStringExtra("RegYear");

                cdma_edt_regunitid.setText(RUID);
                cdma_edt_regno.setText(RegNo);
                cdma_edt_regyear.setText(RegYear);
            }
        }

    }


    public void LoadLabels() {

        // Only the Telugu and Hindi names change the texts; any other value, including an empty
        // one, keeps the layout's own hints and labels.
        switch (this.lang) {
            case "తెలుగు":


                input_cdma_edt_regno.setHint(getString(R.string.reg_no_telugu));
                input_cdma_edt_regyear.setHint(getString(R.string.reg_year_telugu));
                input_cdma_edt_regunitid.setHint(getString(R.string.reg_unitid_telugu));


                btn_get.setText(R.string.get_det_telugu);
                btn_search.setText(R.string.search_det_telugu);
                break;
            case "हिंदी":


                input_cdma_edt_regno.setHint(getString(R.string.reg_no_hindi));
                input_cdma_edt_regyear.setHint(getString(R.string.reg_year_hindi));
                input_cdma_edt_regunitid.setHint(getString(R.string.reg_unitid_hindi));


                btn_get.setText(R.string.get_det_hindi);
                btn_search.setText(R.string.search_det_hindi);
                break;
        }
    }

    /**
     * Picks every alert and progress message in one switch on the stored language name, with
     * English as the default for any unmatched value.
     */
    public void LoadAlerts() {
        switch (this.lang) {
            case "తెలుగు":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);

                alertRegUnitid = getString(R.string.war_reg_unitid_telugu);
                alertRegNo = getString(R.string.war_reg_no_telugu);
                alertRegYear = getString(R.string.war_reg_year_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);

                alertRegUnitid = getString(R.string.war_reg_unitid_hindi);
                alertRegNo = getString(R.string.war_reg_no_hindi);
                alertRegYear = getString(R.string.war_reg_year_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);

                alertRegUnitid = getString(R.string.war_reg_unitid_english);
                alertRegNo = getString(R.string.war_reg_no_english);
                alertRegYear = getString(R.string.war_reg_year_english);
                break;
        }
    }

    /**
     * Shows a progress dialog, fetches the record on a worker thread and then, on the UI thread,
     * either opens the details screen or shows an alert; the dialog is removed at the end of
     * onPostExecute.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {

                nameValuePairs.add(new BasicNameValuePair("regUintId", regunitid));
                nameValuePairs.add(new BasicNameValuePair("regNo", regno));
                nameValuePairs.add(new BasicNameValuePair("regYear", regyear));
                // The login number is read from the same "language" preference file and is sent as
                // an empty string when none is stored.
                nameValuePairs.add(new BasicNameValuePair("userLoginNumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));

                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/GetChildNameInclusion", "get",
                        nameValuePairs);
                return json;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception during the request yields null, which onPostExecute reports as no
            // records.
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject json) {
            if (json == null) {
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            } else {
                try {
                    // A "status" of "000" means success; a missing status throws JSONException,
                    // which ends in the no-records alert.
                    if (json.getString("status").equals("000")) {

                        // obj refers to the same object as json, so the three puts add the entered
                        // values to the response itself before it is passed on.
                        obj = json;

                        try {
                            obj.put("regunitid", regunitid);
                            obj.put("regno", regno);
                            obj.put("regyear", regyear);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        Intent i = new Intent(ChildNameInclusionService.this, ChildNameInclusionDetails.class);
                        i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        // The details screen receives the whole response, with the entered ids
                        // added, as one JSON string in the "obj" extra.
                        i.putExtra("obj", obj.toString());
                        startActivity(i);
                    } else {
                        // On any other status the server's own "message" text is shown.
                        utilsManager.showAlertDialog("", json.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            }
            // Reached after every branch above, because the JSON exceptions are caught inside.
            utilsManager.removeProgressDialog();
        }
    }
}
