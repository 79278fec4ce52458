/*
 * Collects a marginal farmer certificate application and hands it to PrintCertificate. onCreate
 * reads the saved language, loads localized alert strings and field labels, wires the submit
 * button, and then starts GenerateAppNum. That task posts the user id, service id and language id;
 * on status "000" it keeps the response in obj and shows its requestid as the application number.
 * Submit checks the required fields in order, writes them into that same response object, and
 * passes it on serialized, together with the service extras. Until the response arrives, obj is
 * null and submit only shows the please-wait message.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import android.content.Intent;
import android.os.AsyncTask;
import com.fenbevan.utils.JSONParser;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MarginalFarmersCertificate extends MyBaseAppCompactActivity {
    /**
     * These are TextInputLayout wrappers: values are read through getEditText() at submit time,
     * and LoadLabels sets the localized hints on the layouts themselves.
     */
    TextInputLayout input_edt_app_num, input_edt_famers_fname,
            input_edt_farmers_doorno, input_edt_farmers_farmername,
            input_edt_farmers_locality_landmark, input_edt_farmers_pincode,
            input_edt_farmers_mobile, input_edt_farmers_email,
            input_edt_farmers_rcardno, input_edt_farmers_infname;
    TextView txt_farmers_infdet,serv_title;
    Spinner spin_farmers_relationwithfarmer, spin_farmers_state,
            spin_farmers_district, spin_farmers_mandal, spin_farmers_village;

    Button btn_submit;

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    ConnectivityManager conMgr;
    UtilsManager utilsManager = new UtilsManager(this);

    String  lang,langid;
    /**
     * Server response from GenerateAppNum, null until a "000" status arrives. Submit adds the form
     * values to it, so it ends up carrying both the server fields and the user's input.
     */
    JSONObject obj;
    /**
     * The requestid from that response; it is shown in the application number field and sent both
     * as IxnobexAppliNo and as the "consnum" extra.
     */
    String num;
    /**
     * LoadAlerts fills the alert strings and alertOk for the saved language; the plain field
     * strings hold the trimmed input captured on each submit.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "",
            progressDialogMessage = "", alertNoRecords = "", alertPDF = "",
            aadharno = "", farmername = "",
            fatherHname = "", doorno = "", locLandmark = "", pincode = "",
            mobile = "", rationcardNo = "", informantName = "",
            alertaadharno = "", alertfarmername = "",
            alertfatherHname = "", alertdoorno = "", alertlocLandmark = "",
            alertpincode = "", alertmobile = "", alertrationcardNo = "",
            alertinformantName = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marginal_farmers_certificate);
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // Both values come from the MainActivity picker, with "" as the default. lang must be set
        // before LoadAlerts, because a switch on a null String throws NullPointerException.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Runs before any dialog can appear, so the messages used by GenerateAppNum and the submit
        // checks are already localized.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra, which is forwarded to PrintCertificate
        // along with "serviceid".
        serv_title.setText(getIntent().getStringExtra("servicename"));
        txt_farmers_infdet = (TextView) findViewById(R.id.txt_farmers_infdet);

        input_edt_app_num = (TextInputLayout) findViewById(R.id.input_edt_app_num);
        input_edt_farmers_farmername = (TextInputLayout) findViewById(R.id.input_edt_farmers_farmername);
        input_edt_famers_fname = (TextInputLayout) findViewById(R.id.input_edt_famers_fname);
        input_edt_farmers_doorno = (TextInputLayout) findViewById(R.id.input_edt_farmers_doorno);
        input_edt_farmers_locality_landmark = (TextInputLayout) findViewById(R.id.input_edt_farmers_locality_landmark);
        input_edt_farmers_pincode = (TextInputLayout) findViewById(R.id.input_edt_farmers_pincode);
        input_edt_farmers_mobile = (TextInputLayout) findViewById(R.id.input_edt_farmers_mobile);
        input_edt_farmers_email = (TextInputLayout) findViewById(R.id.input_edt_farmers_email);
        input_edt_farmers_rcardno = (TextInputLayout) findViewById(R.id.input_edt_farmers_rcardno);
        input_edt_farmers_infname = (TextInputLayout) findViewById(R.id.input_edt_farmers_infname);

        spin_farmers_state = (Spinner) findViewById(R.id.spin_farmers_state);
        spin_farmers_district = (Spinner) findViewById(R.id.spin_farmers_district);
        spin_farmers_mandal = (Spinner) findViewById(R.id.spin_farmers_mandal);
        spin_farmers_village = (Spinner) findViewById(R.id.spin_farmers_village);

        input_edt_app_num = (TextInputLayout) findViewById(R.id.input_edt_app_num);

        spin_farmers_relationwithfarmer = (Spinner) findViewById(R.id.spin_farmers_relationwithfarmer);

        btn_submit=(Button)findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press re-reads every field and trims surrounding whitespace, so input made
                // only of spaces counts as empty.
                farmername = input_edt_farmers_farmername.getEditText().getText().toString().trim();
                fatherHname = input_edt_famers_fname.getEditText().getText().toString().trim();
                doorno = input_edt_farmers_doorno.getEditText().getText().toString().trim();
                locLandmark = input_edt_farmers_locality_landmark.getEditText().getText().toString().trim();
                pincode = input_edt_farmers_pincode.getEditText().getText().toString().trim();
                mobile = input_edt_farmers_mobile.getEditText().getText().toString().trim();
                rationcardNo = input_edt_farmers_rcardno.getEditText().getText().toString().trim();
                informantName = input_edt_farmers_infname.getEditText().getText().toString().trim();
                // Only the first empty field, in this order, shows its alert.
                if (farmername.length() == 0) {
                    utilsManager.showAlertDialog("", alertfarmername, "", null, "", null, alertOk);
                } else if (fatherHname.length() == 0) {
                    utilsManager.showAlertDialog("", alertfatherHname, "", null, "", null, alertOk);
                } else if (doorno.length() == 0) {
                    utilsManager.showAlertDialog("", alertdoorno, "", null, "", null, alertOk);
                } else if (locLandmark.length() == 0) {
                    utilsManager.showAlertDialog("", alertlocLandmark, "", null, "", null, alertOk);
                } else if (pincode.length() == 0) {
                    utilsManager.showAlertDialog("", alertpincode, "", null, "", null, alertOk);
                } else if (mobile.length() == 0) {
                    utilsManager.showAlertDialog("", alertmobile, "", null, "", null, alertOk);
                } else if (rationcardNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertrationcardNo, "", null, "", null, alertOk);
                } else if (informantName.length() == 0) {
                    utilsManager.showAlertDialog("", alertinformantName, "", null, "", null, alertOk);
                } else if (obj == null) {
                    utilsManager.showAlertDialog("", progressDialogMessage, "", null, "", null, alertOk);
                } else {
                    try {
                        // Writes into the response object itself. put replaces existing keys, so a
                        // second press overwrites the earlier values rather than adding to them,
                        // and a server field with the same name is replaced as well.
                        obj.put("IxnobexAppliNo", num);
                        obj.put("farmername", farmername);
                        obj.put("fatherHname", fatherHname);
                        obj.put("doorno", doorno);
                        obj.put("locLandmark", locLandmark);
                        obj.put("pincode", pincode);
                        obj.put("mobile", mobile);
                        // Email is optional: it is not part of the check chain above and may be
                        // sent as an empty string.
                        obj.put("email", input_edt_farmers_email.getEditText().getText().toString().trim());
                        obj.put("rationcardNo", rationcardNo);
                        obj.put("informantName", informantName);
                        Intent in = new Intent(MarginalFarmersCertificate.this, PrintCertificate.class);
                        in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        in.putExtra("consnum", num);
                        in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        // PrintCertificate receives the whole object as JSON text, server fields
                        // plus form values, alongside the separate service and number extras.
                        in.putExtra("obj", obj.toString());
                        startActivity(in);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // LoadLabels runs only after every view is found, because it sets hints on them. The
        // request starts last, once the fields and the button handler are ready for its result.
        LoadLabels();
        new GenerateAppNum().execute();



    }
    public void LoadAlerts() {
        // The Telugu and Hindi names select their own string sets; any other value, including the
        // empty default, falls to English, so every alert string is assigned whatever lang holds.
        switch (this.lang) {
            case "తెలుగు":
                this.alertNoInternet = getString(R.string.int_conn_telugu);
                this.alertOk = getString(R.string.ok_telugu);
                this.alertUnable = getString(R.string.unable_load_telugu);
                this.progressDialogMessage = getString(R.string.please_wait_telugu);
                this.alertNoRecords = getString(R.string.no_records_telugu);
                this.alertPDF = getString(R.string.upload_pdf_only_telugu);
                this.alertfarmername = getString(R.string.war_farmer_name_telugu);
                this.alertfatherHname = getString(R.string.war_father_name_telugu);
                this.alertdoorno = getString(R.string.war_doorno_telugu);
                this.alertlocLandmark = getString(R.string.war_locality_telugu);
                this.alertpincode = getString(R.string.war_pincode_telugu);
                this.alertmobile = getString(R.string.mob_num_telugu);
                this.alertrationcardNo = getString(R.string.rc_num_telugu);
                this.alertinformantName = getString(R.string.war_informanrt_name_telugu);
                break;
            case "हिंदी":
                this.alertNoInternet = getString(R.string.int_conn_hindi);
                this.alertOk = getString(R.string.ok_hindi);
                this.alertUnable = getString(R.string.unable_load_hindi);
                this.progressDialogMessage = getString(R.string.please_wait_hindi);
                this.alertNoRecords = getString(R.string.no_records_hindi);
                this.alertPDF = getString(R.string.upload_pdf_only_hindi);
                this.alertfarmername = getString(R.string.war_farmer_name_hindi);
                this.alertfatherHname = getString(R.string.war_father_name_hindi);
                this.alertdoorno = getString(R.string.war_doorno_hindi);
                this.alertlocLandmark = getString(R.string.war_locality_hindi);
                this.alertpincode = getString(R.string.war_pincode_hindi);
                this.alertmobile = getString(R.string.mob_num_hindi);
                this.alertrationcardNo = getString(R.string.rc_num_hindi);
                this.alertinformantName = getString(R.string.war_informanrt_name_hindi);
                break;
            default:
                this.alertNoInternet = getString(R.string.int_conn_english);
                this.alertOk = getString(R.string.ok_english);
                this.alertUnable = getString(R.string.unable_load_english);
                this.progressDialogMessage = getString(R.string.please_wait_english);
                this.alertNoRecords = getString(R.string.no_records_english);
                this.alertPDF = getString(R.string.upload_pdf_only_english);
                this.alertfarmername = getString(R.string.war_farmer_name_english);
                this.alertfatherHname = getString(R.string.war_father_name_english);
                this.alertdoorno = getString(R.string.war_doorno_english);
                this.alertlocLandmark = getString(R.string.war_locality_english);
                this.alertpincode = getString(R.string.war_pincode_english);
                this.alertmobile = getString(R.string.mob_num_english);
                this.alertrationcardNo = getString(R.string.rc_num_english);
                this.alertinformantName = getString(R.string.war_informanrt_name_english);
                break;
        }
    }

    public void LoadLabels() {
        // Only Telugu and Hindi change the labels. There is no default case, so for any other
        // value the hints and button text defined in the layout stay as they are.
        switch (lang) {
            case "తెలుగు":
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_telugu));
                input_edt_famers_fname.setHint(getString(R.string.father_husbend_telugu));
                input_edt_farmers_doorno.setHint(getString(R.string.houseno_telugu));
                input_edt_farmers_locality_landmark.setHint(getString(R.string.txt_locality_telugu));
                input_edt_farmers_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_farmers_mobile.setHint(getString(R.string.reciepient_mobilenumber_telugu));
                input_edt_farmers_email.setHint(getString(R.string.email_label_telugu));
                input_edt_farmers_rcardno.setHint(getString(R.string.rationcard_no_telugu));
                txt_farmers_infdet.setText(getString(R.string.informanrt_details_telugu));
                input_edt_farmers_infname.setHint(getString(R.string.informanrt_name_telugu));
                btn_submit.setText(getString(R.string.cdma_submit_telugu));
                break;
            case "हिंदी":
                input_edt_app_num.setHint(getString(R.string.cdma_appno_label_hindi));
                input_edt_famers_fname.setHint(getString(R.string.father_husbend_hindi));
                input_edt_farmers_doorno.setHint(getString(R.string.houseno_hindi));
                input_edt_farmers_locality_landmark.setHint(getString(R.string.txt_locality_hindi));
                input_edt_farmers_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_farmers_mobile.setHint(getString(R.string.reciepient_mobilenumber_hindi));
                input_edt_farmers_email.setHint(getString(R.string.email_label_hindi));
                input_edt_farmers_rcardno.setHint(getString(R.string.rationcard_no_hindi));
                txt_farmers_infdet.setText(getString(R.string.informanrt_details_hindi));
                input_edt_farmers_infname.setHint(getString(R.string.informanrt_name_hindi));
                btn_submit.setText(getString(R.string.cdma_submit_hindi));
                break;
        }
    }

    /** Asks the backend for the application number; its answer goes on to PrintCertificate with the form. */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // Posts the saved user id, this screen's "serviceid" extra and langid, with
            // consumernumber and slabtype sent empty, and returns whatever makeHttpRequest gives
            // back.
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
            // Any failure here is caught and shows alertUnable through showAlertDialogFinish. This
            // covers a null response, since getString on null throws NullPointerException, and a
            // missing "status" or "requestid" key.
            try {
                // "000" is the only status treated as success: the response is kept as obj and its
                // requestid fills the application number field. Any other status shows the
                // server's own "message" text.
                if (jsonObject.getString("status").equals("000")) {
                    obj = jsonObject;
                    num = jsonObject.getString("requestid");
                    input_edt_app_num.getEditText().setText(num);
                } else {
                    utilsManager.showAlertDialogFinish(MarginalFarmersCertificate.this, jsonObject.getString("message"), alertOk);
                }
            } catch (Exception e) {
                utilsManager.showAlertDialogFinish(MarginalFarmersCertificate.this, alertUnable, alertOk);
            }
        }
    }
}
