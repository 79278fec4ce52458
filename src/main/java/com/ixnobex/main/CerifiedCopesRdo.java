/*
 * Requests an application number for the service as soon as the screen opens and shows it in the
 * form. On submit, it forwards the server's response, with that number added, to PrintCertificate.
 * onCreate reads the saved language, loads the localized alerts, wires the submit button and
 * starts GenerateAppNum. That task sets obj and num only on status 000, and the submit handler
 * does nothing until obj is set. Any other status, or a response that cannot be read, shows an
 * alert through showAlertDialogFinish.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import com.fenbevan.utils.JSONParser;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CerifiedCopesRdo extends MyBaseAppCompactActivity  {
    TextView serv_title;
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;
    String alertNoInternet = "", alertOk = "", alertUnable = "",
            progressDialogMessage = "";
    String alertNoRecords = "", alertPDF = "";
    TextInputLayout input_edt_app_num;
    /**
     * Shared between GenerateAppNum and the submit button: both obj and num stay null until a
     * status 000 response arrives.
     */
    JSONObject obj;
    String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified_issued_rdo);
        getSupportBar(CerifiedCopesRdo.this);

        conMgr = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        LoadAlerts();

        serv_title = (TextView)findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        input_edt_app_num = (TextInputLayout) findViewById(R.id.input_edt_app_num);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press before the response arrives, or after a failed one, is ignored.
                if (obj == null) {
                    return;
                }
                try {
                    // put replaces the key, so repeated presses reuse the same object without
                    // duplicating the number.
                    obj.put("IxnobexAppliNo", num);
                    Intent in = new Intent(CerifiedCopesRdo.this, PrintCertificate.class);
                    in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    in.putExtra("consnum", num);
                    in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    in.putExtra("obj", obj.toString());
                    startActivity(in);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        LoadLabels();
        // Started after LoadAlerts so that alertOk and alertUnable are ready when onPostExecute
        // needs them.
        new GenerateAppNum().execute();

    }

    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                break;
        }
    }

    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                break;

            case "हिंदी":
                break;
        }
    }

    /** Asks the backend for the application number; its answer goes on to PrintCertificate with the form. */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // Both consumernumber and slabtype are sent as empty strings; only the user, service
            // and language identify the request.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
            nameValuePairs.add(new BasicNameValuePair("languageid", langid));
            nameValuePairs.add(new BasicNameValuePair("slabtype", ""));
            return new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", nameValuePairs);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // A null response makes getString throw, as does a missing key; either case is
                // caught below and shows alertUnable.
                if (jsonObject.getString("status").equals("000")) {
                    obj = jsonObject;
                    num = jsonObject.getString("requestid");
                    // The number is shown in the layout's EditText and also kept in num for the
                    // submit handler.
                    input_edt_app_num.getEditText().setText(num);
                } else {
                    utilsManager.showAlertDialogFinish(CerifiedCopesRdo.this, jsonObject.getString("message"), alertOk);
                }
            } catch (Exception e) {
                utilsManager.showAlertDialogFinish(CerifiedCopesRdo.this, alertUnable, alertOk);
            }
        }
    }
}
