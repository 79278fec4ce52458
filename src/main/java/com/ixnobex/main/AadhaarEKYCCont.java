/*
 * Collects informant details for a service request after getting a request number from a server,
 * then passes everything to PaymentDetails. onCreate loads language-specific alert texts, parses
 * the "obj" extra, wires the submit button, localizes labels and starts GenerateAppNum. On
 * success, GenerateAppNum fills the application number field, merges the extra and the response
 * into obj and stores the request id in num, then starts GetPopulateRelation. GetPopulateRelation
 * fills the relation spinner and a name-to-code map. Submit validates the inputs, adds them to obj
 * and opens PaymentDetails, while a failed server call shows a dialog that closes the activity.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared state is obj, num and allRelationsObject: the two background tasks write it and the
 * submit handler reads it.
 */
public class AadhaarEKYCCont extends MyBaseAppCompactActivity {

    Button btn_submit;
    /**
     * Filled by LoadAlerts from the chosen language; they hold empty strings until that call.
     */
    String alertNoInternet = "",alertOk = "",alertUnable = "",progressDialogMessage = "";
    String alertNoRecords="",alertPDF = "";

    String alertInfName = "",alertValidInfName = "";
    String alertInfRel = "";

    String alertMobNum = "",alertValidMobNum = "";

    ConnectivityManager conMgr;
    String lang,langid;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Bound to this activity and used for alert dialogs, the progress dialog and mobile number
     * checks.
     */
    UtilsManager utilsManager = new UtilsManager(this);

    /**
     * Holds the trimmed requestid from a successful GenerateAppNum; it stays empty until then and
     * is sent both as "consnum" and inside obj.
     */
    String num = "";
    String infName = "",infNum = "",infRel = "";

    TextView serv_title,txt_informant_details;
    TextInputLayout input_edt_app_no, input_edt_inf_name, input_edt_mob_num;
    EditText edt_app_no;
    Spinner spin_inf_rel;

    JSONObject obj;
    /**
     * Maps each relation name shown in the spinner to the relation code the server returned,
     * filled by GetPopulateRelation and read on submit.
     */
    JSONObject allRelationsObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhaar_e_kyc_cont);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        // lang selects the branch in both LoadAlerts and LoadLabels; the empty default falls to
        // their default branches.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before GenerateAppNum starts, because its onPreExecute shows
        // progressDialogMessage and its failure paths use alertUnable and alertOk.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        try {
            // The same extra is parsed again in GenerateAppNum and merged into this object, so obj
            // ends up holding the extra's keys plus the response's keys.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        txt_informant_details = (TextView) findViewById(R.id.txt_informant_details);

        input_edt_app_no = (TextInputLayout) findViewById(R.id.input_edt_app_no);
        input_edt_inf_name = (TextInputLayout) findViewById(R.id.input_edt_inf_name);
        input_edt_mob_num = (TextInputLayout) findViewById(R.id.input_edt_mob_num);

        edt_app_no= (EditText) findViewById(R.id.edt_app_no);
        spin_inf_rel = (Spinner) findViewById(R.id.spin_inf_rel);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inputs are trimmed first, so "  ab " becomes "ab" with length 2 and is rejected
                // by the length check below.
                infName = input_edt_inf_name.getEditText().getText().toString().trim();
                infNum = input_edt_mob_num.getEditText().getText().toString().trim();

                // Checks run in order and stop at the first failure: empty name, name under 3
                // characters, no relation chosen, then the mobile number.
                if (infName.length() == 0) {
                    utilsManager.showAlertDialog("", alertInfName, "", null, "", null, alertOk);
                    return;
                }

                else if (infName.length() < 3) {
                    utilsManager.showAlertDialog("", alertValidInfName, "", null, "", null, alertOk);
                    return;
                }
                else if (spin_inf_rel.getSelectedItemPosition() <= 0) {
                    utilsManager.showAlertDialog("", alertInfRel, "", null, "", null, alertOk);
                    return;
                }

                else if (!utilsManager.mobileNumberValidation(infNum))
                    return;

                // Turns the shown relation name into its server code; optString gives an empty
                // string if the name is not in the map.
                infRel = allRelationsObject.optString(spin_inf_rel.getSelectedItem().toString().trim());

                try {
                    // put replaces any key of the same name that was merged in earlier, so these
                    // four values win over the extra and the response.
                    obj.put("IxnobexAppliNo",num);
                    obj.put("infName", infName);
                    obj.put("infNum", infNum);
                    obj.put("infRel", infRel);

                    Intent toPayInfo = new Intent(AadhaarEKYCCont.this, PaymentDetails.class);
                    toPayInfo.putExtra("consnum", num);
                    toPayInfo.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    toPayInfo.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    // obj travels as a JSON string, so PaymentDetails receives a copy and later
                    // changes here do not reach it.
                    toPayInfo.putExtra("obj", obj.toString());
                    startActivity(toPayInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs after the views are looked up because it sets their text and hints; for English the
        // layout's own text is left as is.
        LoadLabels();
        // Starts the request chain: request number first, then relations.
        new GenerateAppNum().execute();
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it or by back, so the only way
     * out is the button, which finishes the activity.
     */
    public  void  finishActivity(String msg, String buttonMsg) {
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this);

        alertBuilder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(buttonMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alert, int which) {
                        finish();
                    }
                });

        android.app.AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Compares lang with the native-script language names; any other value, including empty,
     * selects the English strings.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);

                alertInfName = getString(R.string.war_informanrt_name_hindi);
                alertValidInfName = getString(R.string.war_valid_informanrt_name_hindi);
                alertInfRel = getString(R.string.war_realtion_informanrt_hindi);

                alertMobNum = getString(R.string.war_informanrt_name_hindi);
                alertValidMobNum = getString(R.string.valid_mob_no_hindi);

                break;

            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);

                alertInfName = getString(R.string.war_informanrt_name_telugu);
                alertValidInfName = getString(R.string.war_valid_informanrt_name_telugu);
                alertInfRel = getString(R.string.war_realtion_informanrt_telugu);

                alertMobNum = getString(R.string.war_informanrt_name_telugu);
                alertValidMobNum = getString(R.string.valid_mob_no_telugu);
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);

                alertInfName = getString(R.string.war_informanrt_name_english);
                alertValidInfName = getString(R.string.war_valid_informanrt_name_english);
                alertInfRel = getString(R.string.war_realtion_informanrt_english);

                alertMobNum = getString(R.string.war_informanrt_name_english);
                alertValidMobNum = getString(R.string.valid_mob_no_english);

                break;
        }

    }

    /**
     * Only Telugu and Hindi change the labels; every other language keeps the texts defined in the
     * layout.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":

                txt_informant_details.setText(getString(R.string.informanrt_details_telugu));

                input_edt_app_no.setHint(getString(R.string.cdma_appno_label_telugu));
                input_edt_inf_name.setHint(getString(R.string.informanrt_name_telugu));
                input_edt_mob_num.setHint(getString(R.string.login_mobilenumber_telugu));

                btn_submit.setText(getString(R.string.submit_telugu));

                break;

            case "हिंदी":

                txt_informant_details.setText(getString(R.string.informanrt_details_hindi));

                input_edt_app_no.setHint(getString(R.string.cdma_appno_label_hindi));
                input_edt_inf_name.setHint(getString(R.string.informanrt_name_hindi));
                input_edt_mob_num.setHint(getString(R.string.login_mobilenumber_hindi));

                btn_submit.setText(getString(R.string.submit_hindi));

                break;

            default:

                break;
        }
    }

    /**
     * Fetches the list of relations with a GET request that has no parameters; any exception
     * during the request yields null.
     */
    private class GetPopulateRelation extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject obj;

            try {
                JSONParser jsonParser = new JSONParser();
                List<NameValuePair> params = new ArrayList<>();

                obj = jsonParser.makeHttpRequest("https://api-host.example/fenbeVanServicesA34/api/IxnoBexAp/GetPopulateRelation", "get", params);
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            List<String> spin_items=new ArrayList<String>();
            // The placeholder goes first so that index 0 always means no relation has been chosen.
            spin_items.add("Select Relation");
            if (result != null) {
                try {
                    // Success is tblstatus[0].status equal to "000"; the rows in Table1 each give
                    // a shown name (Relation_Name) and a code (Relation).
                    JSONArray tblStatus = result.getJSONArray("tblstatus");
                    JSONObject statusObj = tblStatus.getJSONObject(0);

                    if (statusObj.getString("status").equalsIgnoreCase("000")) {
                        JSONObject jsonObj;
                        JSONArray tblRelations = result.getJSONArray("Table1");

                        for (int i = 0; i < tblRelations.length(); i++) {
                            jsonObj = tblRelations.getJSONObject(i);
                            spin_items.add(jsonObj.optString("Relation_Name").trim());
                            // If two rows share a name, both appear in the spinner but the map
                            // keeps the later row's code for both.
                            allRelationsObject.put(jsonObj.optString("Relation_Name").trim(), jsonObj.optString("Relation").trim());
                        }
                        // The adapter is set only on success; on any other outcome the spinner
                        // stays empty and submit stops at the relation check.
                        spin_inf_rel.setAdapter(new ArrayAdapter(AadhaarEKYCCont.this, android.R.layout.simple_spinner_dropdown_item, spin_items));
                    }
                    else
                        finishActivity(statusObj.optString("message").trim(), alertOk);
                } catch (JSONException e) {
                    // A parse error is only logged: the activity stays open with an empty spinner,
                    // and the progress dialog is still removed below.
                    e.printStackTrace();
                }
            }
            else
                finishActivity(alertUnable, alertOk);

            // Removes the progress dialog that GenerateAppNum showed, so the dialog covers both
            // requests; this line runs whether or not the relation request succeeded.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Asks the server for a new request number for this user and service; it is the first step of
     * the chain started in onCreate.
     */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject obj;
            try {
                JSONParser jsonParser = new JSONParser();
                List<NameValuePair> params = new ArrayList<>();

                // Sends the logged-in user id and the language id from preferences, the service id
                // from the intent, and empty consumer number and slab type.
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                params.add(new BasicNameValuePair("consumernumber", ""));
                params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid","")));
                params.add(new BasicNameValuePair("slabtype", ""));

                obj = jsonParser.makeHttpRequest("https://api-host.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", params);
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(JSONObject resultObj) {
            JSONObject[] allObj=null;

            if (resultObj != null) {
                try {
                    // Unlike the relations response, status is read from the top level of this
                    // response.
                    if (resultObj.getString("status").trim().equalsIgnoreCase("000")) {
                        edt_app_no.setText(resultObj.get("requestid").toString());
                        // The array order matters: the extra is merged first and the response
                        // second, so on a shared key the response value overwrites the extra's.
                        allObj = new JSONObject[]{new JSONObject(getIntent().getStringExtra("obj")), resultObj};

                        // merge the passed-in details and the response into obj
                        for (JSONObject object : allObj) {
                            for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                // For example, an extra of {"a":"1"} with a response of
                                // {"status":"000","requestid":"R1"} leaves obj holding a, status
                                // and requestid.
                                obj.put(key, object.get(key));
                            }
                        }

                        // The field above shows the raw requestid, but num keeps the trimmed
                        // value, and that value is what gets forwarded.
                        num=resultObj.getString("requestid").trim();
                        // Relations are requested only after a request number is obtained, so a
                        // failure here skips the relation call.
                        new GetPopulateRelation().execute();
                    }
                    else
                        finishActivity(resultObj.getString("message").trim(), alertOk);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing status, requestid or message key lands here and shows the generic
                    // unable-to-load alert, which then closes the activity.
                    finishActivity(alertUnable, alertOk);
                }
            }
            else
                finishActivity(alertUnable, alertOk);
        }
    }

}
