/*
 * Collects a registration unit id, number and year, checks them, and posts them in a background
 * task together with the user id, service id and language id. It then sends the user to another
 * screen based on the response status. onCreate reads the saved language and fills the localized
 * strings through LoadAlerts and LoadLabels. It wires two buttons: one validates the input and
 * starts GetDetails, the other opens CDMASearch, whose result refills the three inputs. The click
 * handler writes regunitid, regno and regyear just before GetDetails runs, and GetDetails reads
 * them in both its background and completion steps. Service ids 224 and 225 use their own endpoint
 * and hand the whole response to CorrectionsInBirthService; other services open CDMADetails or
 * GetDetailsLimit.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDMAService extends MyBaseAppCompactActivity implements View.OnClickListener {

    TextInputLayout input_cdma_edt_regunitid, input_cdma_edt_regno, input_cdma_edt_regyear;
    EditText cdma_edt_regunitid, cdma_edt_regno, cdma_edt_regyear;
    Button cdma_birth_get, search_cdma;
    ImageView arrowImage;
    TextView serv_title, txt_note;
    /**
     * Built at field initialisation with this activity; it serves the connectivity check, every
     * alert and the progress dialog below.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;
    /**
     * These start empty and are filled by LoadAlerts in onCreate, before any button can show them.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "",
            alertNoRecords = "", progressDialogMessage = "";
    String alertRegUnitid = "", alertRegNo = "", alertRegYear = "";
    /**
     * Trimmed input copied at click time; GetDetails reads these fields rather than the EditTexts,
     * so the request carries the values that passed validation.
     */
    String regunitid = "", regyear = "", regno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdma_service);
        getSupportBar(CDMAService.this);

        // The screen view and the event are sent on every onCreate, including when the activity is
        // recreated.
        Tracker t = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        Log.i("--GA--", "Setting screen name: " + "CDMA Birth/Death");
        t.setScreenName("CDMA Birth/Death");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        conMgr = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        // The "language" key holds the display name matched by the switches, while "langid" is
        // what the server receives; an absent key gives the empty string, which falls into the
        // English branches.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must come after lang is read, because LoadAlerts switches on it.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the launching Intent's servicename extra; the same Intent also
        // supplies serviceid and servicetype to every later request and screen.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        cdma_edt_regunitid = (EditText) findViewById(R.id.cdma_edt_regunitid);
        cdma_edt_regno = (EditText) findViewById(R.id.cdma_edt_regno);
        cdma_edt_regyear = (EditText) findViewById(R.id.cdma_edt_regyear);

        input_cdma_edt_regunitid = (TextInputLayout) findViewById(R.id.input_cdma_edt_regunitid);
        input_cdma_edt_regno = (TextInputLayout) findViewById(R.id.input_cdma_edt_regno);
        input_cdma_edt_regyear = (TextInputLayout) findViewById(R.id.input_cdma_edt_regyear);

        cdma_birth_get = (Button) findViewById(R.id.cdma_birth_get);
        txt_note=(TextView) findViewById(R.id.txt_note);

        cdma_birth_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No input is read and no request is made without a connection.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    regunitid = cdma_edt_regunitid.getText().toString().trim();
                    regyear = cdma_edt_regyear.getText().toString().trim();
                    regno = cdma_edt_regno.getText().toString().trim();


                    // The checks run in order unit id, number, year, and only the first failure is
                    // shown; for example, with the unit id and number both empty, only
                    // alertRegUnitid appears.
                    if (regunitid.length() == 0) {
                        utilsManager.showAlertDialog("", alertRegUnitid, "", null, "", null, alertOk);
                    } else if (regno.length() == 0) {
                        utilsManager.showAlertDialog("", alertRegNo, "", null, "",null, alertOk);
                    } else if (regyear.length() < 4) {
                        utilsManager.showAlertDialog("", alertRegYear, "", null, "",null, alertOk);
                    } else {
                        // A fresh task is created on each click because an AsyncTask instance can
                        // run only once.
                        new GetDetails().execute();
                    }
                }
            }
        });

        // LoadLabels sets this button's label, so it is called only after this assignment.
        search_cdma = (Button) findViewById(R.id.search_cdma);
        search_cdma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    // The three service extras are forwarded unchanged, and request code 2 ties
                    // the returned result to onActivityResult.
                    Intent intent = new Intent(CDMAService.this, CDMASearch.class);
                    intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    intent.putExtra("servicetype", getIntent().getStringExtra("servicetype"));
                    startActivityForResult(intent, 2);
                }
            }
        });
        LoadLabels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not examined, so any returned Intent for request 2 refills the
        // inputs; a missing extra gives null, which an EditText shows as empty.
        if (requestCode == 2 && data != null) {
            String ruid = data.getStringExtra("RUID");
            // These locals shadow the fields of the same names; the fields change only on the next
            // Get click.
            String regno = data.getStringExtra("RegNo");
            String regyear = data.getStringExtra("RegYear");
            cdma_edt_regunitid.setText(ruid);
            cdma_edt_regno.setText(regno);
            cdma_edt_regyear.setText(regyear);
        }
    }

    /**
     * Telugu and Hindi set the hints and both button texts, while any other language keeps the
     * layout's texts and sets only the note.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                input_cdma_edt_regno.setHint(getString(R.string.reg_no_telugu));
                input_cdma_edt_regyear.setHint(getString(R.string.reg_year_telugu));
                input_cdma_edt_regunitid.setHint(getString(R.string.reg_unitid_telugu));
                cdma_birth_get.setText(R.string.get_det_telugu);
                search_cdma.setText(R.string.search_det_telugu);
                txt_note.setText(R.string.saved_to_folder_tel);
                break;
            case "हिंदी":
                input_cdma_edt_regno.setHint(getString(R.string.reg_no_hindi));
                input_cdma_edt_regyear.setHint(getString(R.string.reg_year_hindi));
                input_cdma_edt_regunitid.setHint(getString(R.string.reg_unitid_hindi));
                cdma_birth_get.setText(R.string.get_det_hindi);
                search_cdma.setText(R.string.search_det_hindi);
                txt_note.setText(R.string.saved_to_folder_hin);
                break;
            default:

                txt_note.setText(R.string.saved_to_folder_eng);
                break;
        }
    }

    /**
     * Picks each alert and the progress message by lang; any value that matches neither case,
     * including the empty default, takes the English resources.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertRegUnitid = getString(R.string.war_reg_unitid_telugu);
                alertRegNo = getString(R.string.war_reg_no_telugu);
                alertRegYear = getString(R.string.war_reg_year_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);

                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertRegUnitid = getString(R.string.war_reg_unitid_hindi);
                alertRegNo = getString(R.string.war_reg_no_hindi);
                alertRegYear = getString(R.string.war_reg_year_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);

                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertRegUnitid = getString(R.string.war_reg_unitid_english);
                alertRegNo = getString(R.string.war_reg_no_english);
                alertRegYear = getString(R.string.war_reg_year_english);
                alertNoRecords = getString(R.string.no_records_english);

                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs the lookup off the UI thread, shows a progress dialog around it, and turns the parsed
     * response into navigation or an alert.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, and onPostExecute removes the dialog
            // first, whatever the outcome.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... param) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                // The user id lives in the same "language" preferences file under
                // userid_ixnobex_app, and an empty string is sent when it is absent.
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                params.add(new BasicNameValuePair("regunitid", regunitid));
                params.add(new BasicNameValuePair("regyear", regyear));
                params.add(new BasicNameValuePair("regno", regno));
                params.add(new BasicNameValuePair("servicetype", getIntent().getStringExtra("servicetype")));
                // This path is appended to the fixed base URL below, so both endpoints share the
                // host and the POST form of the parameters.
                String url = "BirthOrDeath/BirthOrDeathExt";
                // corrections services use their own endpoint
                if (getIntent().getStringExtra("serviceid").equals("224") ||
                        getIntent().getStringExtra("serviceid").equals("225")){
                    url = "IxnoBexAp/GetCorrBirthOrDeath";
                }
                JSONObject json = new JSONParser().makeHttpRequest("https://services.example/api/" + url, "post", params);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed before branching so no path leaves the dialog on screen.
            utilsManager.removeProgressDialog();
            if (json != null) {
                try {
                    // status
                    if (json.getString("status").equals("000") || json.getString("status").equals("139")) {
                        // Statuses 000 and 139 both count as found. For service 224 or 225, the
                        // three inputs are added to the response and the whole object goes to
                        // CorrectionsInBirthService, without reading data or showing the 139
                        // message; the return keeps it from falling through.
                        if (getIntent().getStringExtra("serviceid").equals("224") ||
                                getIntent().getStringExtra("serviceid").equals("225")) {
                            json.put("ruid", regunitid);
                            json.put("regyear", regyear);
                            json.put("regno", regno);
                            Intent intent = new Intent(CDMAService.this, CorrectionsInBirthService.class);
                            intent.putExtra("ruid", regunitid);
                            intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            intent.putExtra("servicetype", getIntent().getStringExtra("servicetype"));
                            intent.putExtra("obj", json.toString());
                            startActivity(intent);
                            return;
                        }
                        // Read only for the other services; a missing "data" key throws
                        // JSONException and ends in the no-records alert below.
                        final JSONArray jArr = json.getJSONArray("data");
                        // With status 139, the server's message is shown first in a dialog that
                        // cannot be cancelled, and CDMADetails opens only when its button is
                        // pressed; jArr is final so the listener can use it.
                        if (json.getString("status").equals("139")) {
                            new AlertDialog.Builder(CDMAService.this)
                                    .setMessage(json.getString("message"))
                                    .setCancelable(false)
                                    .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent intent = new Intent(CDMAService.this, CDMADetails.class);
                                                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                                intent.putExtra("servicetype", getIntent().getStringExtra("servicetype"));
                                                // Only the first record is passed on. An empty array
                                                // throws here and ends in the no-records alert.
                                                intent.putExtra("obj", jArr.getJSONObject(0).toString());
                                                startActivity(intent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                                            }
                                        }
                                    })
                                    .create().show();
                        } else {
                            Intent intent = new Intent(CDMAService.this, CDMADetails.class);
                            intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            intent.putExtra("servicetype", getIntent().getStringExtra("servicetype"));
                            // Only the first record is passed on; an empty array throws here and
                            // reaches the no-records alert.
                            intent.putExtra("obj", jArr.getJSONObject(0).toString());
                            startActivity(intent);
                        }
                    } else if (json.getString("status").equals("140")) {
                        Intent intent = new Intent(CDMAService.this, GetDetailsLimit.class);
                        intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("message", json.optString("message"));
                        intent.putExtra("querydata", json.optString("querydata"));
                        startActivity(intent);
                    } else {
                        // Any other status shows the server's own message; a missing "message" key
                        // throws and lands in the catch below.
                        utilsManager.showAlertDialog("", json.getString("message"), alertOk, null, "", null, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached on any missing key, an unexpected type or an empty data array in the
                    // branches above.
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                // Reached when doInBackground returned null after an exception.
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
        }
    }

}
