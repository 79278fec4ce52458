/*
 * Collects the details for adding a member to a ration card and passes them on to the payment
 * screen. On creation it reads the saved language, loads the localized alert text and field hints,
 * and starts GenerateAppNum. That task posts the user id, service id and language id to the
 * server. On a "000" status it keeps the whole response in obj and fills the application-number
 * field from its requestid. The submit button checks the six text fields in a fixed order and
 * shows the alert for the first empty one. Otherwise it adds the values to obj and opens
 * PaymentDetails with obj serialized as a string.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class RationCardMemberAdditionBirth extends MyBaseAppCompactActivity {

    TextInputLayout input_edt_rationcard_num, input_edt_app_num, input_edt_rationcard_aadharname,input_edt_rationcard_informantname,
    input_edt_rationcard_infrel,input_edt_rationcard_mobileno;
    /**
     * The preferences file named "language" holds the display language, the language id and the
     * logged-in user id that GenerateAppNum sends.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    Button btn_submit;
    UtilsManager utilsManager = new UtilsManager(RationCardMemberAdditionBirth.this);
    /**
     * The alert* strings are filled by LoadAlerts for the current language. appno through
     * rationcardNo hold the trimmed field values captured on each submit tap.
     */
    String lang, langid, alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "",
            appno = "", aadhaarname="", infname="", infrel="", mobno="", rationcardNo = "",
            alertappno = "", alertaadhaarname="", alertinfname="", alertinfrel="", alertmobno="", alertrationcardNo = "";
    TextView serv_title, txt_rationcard_details;
    Spinner spin_rationcard_proofdocumnet;
    ConnectivityManager conMgr;
    /**
     * Holds the server response from GenerateAppNum. Submit then adds the form fields to it, so
     * one object carries both the server data and the user's input to PaymentDetails.
     */
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rationcard_member_addbirth);
        getSupportBar(RationCardMemberAdditionBirth.this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // This must run before GenerateAppNum starts, because that task's onPreExecute reads
        // progressDialogMessage and its failure paths read alertUnable and alertOk.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the launching intent, and the serviceid extra of that same intent
        // is reused in the request and in the PaymentDetails intent.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_edt_rationcard_num=(TextInputLayout)findViewById(R.id.input_edt_rationcard_num);
        txt_rationcard_details=(TextView)findViewById(R.id.txt_rationcard_details);

        input_edt_app_num=(TextInputLayout)findViewById(R.id.input_edt_app_num);
        input_edt_rationcard_aadharname=(TextInputLayout)findViewById(R.id.input_edt_rationcard_aadharname);
        input_edt_rationcard_informantname=(TextInputLayout)findViewById(R.id.input_edt_rationcard_informantname);
        input_edt_rationcard_infrel=(TextInputLayout)findViewById(R.id.input_edt_rationcard_infrel);
        input_edt_rationcard_mobileno=(TextInputLayout)findViewById(R.id.input_edt_rationcard_mobileno);

        spin_rationcard_proofdocumnet=(Spinner)findViewById(R.id.spin_rationcard_proofdocumnet);
        btn_submit=(Button)findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every value is trimmed, so a field containing only spaces counts as empty in the
                // checks below.
                rationcardNo = input_edt_rationcard_num.getEditText().getText().toString().trim();
                appno = input_edt_app_num.getEditText().getText().toString().trim();
                aadhaarname = input_edt_rationcard_aadharname.getEditText().getText().toString().trim();
                infname = input_edt_rationcard_informantname.getEditText().getText().toString().trim();
                infrel = input_edt_rationcard_infrel.getEditText().getText().toString().trim();
                mobno = input_edt_rationcard_mobileno.getEditText().getText().toString().trim();

                // Only the first failing check shows an alert. For example, with both the ration
                // card number and the mobile number empty, only alertrationcardNo appears, and the
                // mobile alert shows on a later tap.
                if (rationcardNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertrationcardNo, "", null, "", null, alertOk);
                } else if (appno.length()==0) {
                    utilsManager.showAlertDialog("", alertappno, "", null, "", null, alertOk);
                } else if (aadhaarname.length()==0) {
                    utilsManager.showAlertDialog("", alertaadhaarname, "", null, "", null, alertOk);
                } else if (infname.length()==0) {
                    utilsManager.showAlertDialog("", alertinfname, "", null, "", null, alertOk);
                }else if (infrel.length()==0) {
                    utilsManager.showAlertDialog("", alertinfrel, "", null, "", null, alertOk);
                }else if (mobno.length()==0) {
                    utilsManager.showAlertDialog("", alertmobno, "", null, "", null, alertOk);
                } else {
                    try {
                        // put replaces any existing value under the same key, so tapping submit
                        // again after editing overwrites the earlier values rather than adding
                        // duplicates.
                        obj.put("rcnum", rationcardNo);
                        obj.put("IxnobexAppliNo", appno);
                        obj.put("aadhaarname", aadhaarname);
                        obj.put("infName", infname);
                        obj.put("infRel", infrel);
                        obj.put("infMobNum", mobno);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent i = new Intent(RationCardMemberAdditionBirth.this, PaymentDetails.class);
                    i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    // The application number shown in the form is passed as the consnum extra.
                    i.putExtra("consnum", appno);
                    i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    i.putExtra("obj", obj.toString());
                    startActivity(i);
                }

            }
        });

        // Runs after the views are bound, because it sets hints on the TextInputLayouts found
        // above.
        LoadLabels();
        // The result of this request fills the application-number field and initializes obj.
        new GenerateAppNum().execute();
    }

    /**
     * Picks each alert text by the stored language name. Any value other than the two listed
     * cases, including the empty default when nothing is saved, falls through to the English
     * strings.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertrationcardNo = getString(R.string.rc_num_telugu);
                alertappno = getString(R.string.cib_war_appno_telugu);
                alertaadhaarname = getString(R.string.please_enter_fullname_telugu);
                alertinfname = getString(R.string.war_informanrt_name_telugu);
                alertinfrel = getString(R.string.war_realtion_informanrt_telugu);
                alertmobno = getString(R.string.ent_mobno_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertrationcardNo = getString(R.string.rc_num_hindi);
                alertappno = getString(R.string.cib_war_appno_hindi);
                alertaadhaarname = getString(R.string.please_enter_fullname_hindi);
                alertinfname = getString(R.string.war_informanrt_name_hindi);
                alertinfrel = getString(R.string.war_realtion_informanrt_hindi);
                alertmobno = getString(R.string.ent_mobno_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertrationcardNo = getString(R.string.rc_num_english);
                alertappno = getString(R.string.cib_war_appno_english);
                alertaadhaarname = getString(R.string.please_enter_fullname_english);
                alertinfname = getString(R.string.war_informanrt_name_english);
                alertinfrel = getString(R.string.war_realtion_informanrt_english);
                alertmobno = getString(R.string.ent_mobno_english);
                break;
        }
    }

    /**
     * Sets hints on four of the six inputs, and only for the two listed languages. With any other
     * language there is no default branch, so the hints stay as defined in the layout.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_telugu));
                input_edt_rationcard_num.setHint(getString(R.string.rationcard_no_telugu));
                input_edt_rationcard_informantname.setHint(getString(R.string.informantname_telugu));
                input_edt_rationcard_mobileno.setHint(getString(R.string.mob_serv_mobno_telugu));
                break;
            case "हिंदी":
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_hindi));
                input_edt_rationcard_num.setHint(getString(R.string.rationcard_no_hindi));
                input_edt_rationcard_informantname.setHint(getString(R.string.informantname_hindi));
                input_edt_rationcard_mobileno.setHint(getString(R.string.mob_serv_mobno_hindi));
            break;

        }
    }

    /**
     * Fetches the application number for this service. A progress dialog is shown before the
     * request and removed before the result is handled.
     */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            // The user id comes from the same "language" preferences file and is sent as an empty
            // string if it was never stored.
            parameters.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            parameters.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            // consumernumber and slabtype are sent empty, because this request is made before any
            // form input exists.
            parameters.add(new BasicNameValuePair("consumernumber", ""));
            parameters.add(new BasicNameValuePair("languageid", langid));
            parameters.add(new BasicNameValuePair("slabtype", ""));
            // The parameters are sent with JSONParser using the "post" method. The JSONObject it
            // returns is passed to onPostExecute.
            return new JSONParser().makeHttpRequest(
                    "https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", parameters);
        }

        @Override
        public void onPostExecute(JSONObject json) {
            // The dialog is removed first so that it never stays on screen under the alerts shown
            // below.
            utilsManager.removeProgressDialog();
            if (json == null)
                utilsManager.showAlertDialogFinish(RationCardMemberAdditionBirth.this, alertUnable, alertOk);
            else if (!json.optString("status").trim().equals("000"))
                utilsManager.showAlertDialogFinish(RationCardMemberAdditionBirth.this, json.optString("message"), alertOk);
            else {
                // The whole response becomes obj, so every key the server returned is also
                // forwarded to PaymentDetails alongside the form fields.
                obj = json;
                input_edt_app_num.getEditText().setText(json.optString("requestid"));
            }
        }
    }
}
