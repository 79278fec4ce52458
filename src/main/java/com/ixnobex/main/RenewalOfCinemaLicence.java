/*
 * Shows the cinema licence renewal form, fetches an application number in the background, and on
 * submit checks the required fields in a fixed order before forwarding them to PrintCertificate.
 * onCreate reads the language name and language id from the "language" preferences, loads the
 * alert texts, binds the views, installs the submit handler, applies localised labels and then
 * starts GenerateAppNum. A successful reply from that task is kept in obj and its request id in
 * num, and the submit handler later adds the form values to that same object. Until such a reply
 * arrives, obj stays null, so a submit that passes every check does nothing.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Form screen for renewing a cinema licence. It binds the form's views, localises its hints,
 * labels and alert texts from the stored language, and checks the entered fields when submit is
 * tapped, then opens PrintCertificate with them.
 */
public class RenewalOfCinemaLicence extends MyBaseAppCompactActivity {
    ConnectivityManager conMgr;
    /**
     * The backend reply from GenerateAppNum, or null until a reply with status "000" arrives; the
     * submit handler only builds and sends the payload when this is non-null.
     */
    JSONObject obj;
    /**
     * Application number taken from the reply's "requestid"; it is shown in input_edt_app_num and
     * sent both inside obj and as the "consnum" extra.
     */
    String num;
    /**
     * Kept as a field so onDestroy can cancel the request if it is still running when the screen
     * closes.
     */
    GenerateAppNum generateAppNum;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * All start as empty strings; LoadAlerts overwrites the alert texts before any view is bound,
     * and the submit handler refills the field values from the inputs on every tap.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "", thOwnname = "", fhname = "", mobno = "", emailid = "", llandmark = "",
            doorno = "", pincode = "", nameoftheater = "", bformliceno = "", loclandmark = "", cinemadoorno = "", cinemapincode = "", cinmeainfname = "";
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * lang picks the string set in LoadAlerts and LoadLabels by comparing it with the literal
     * language names, while langid is sent to the backend as "languageid".
     */
    String lang, langid;
    TextView serv_title, txt_cinema_details, txt_Owner_details, txt_cinema_theater_address, txt_cinema_infdet, selectdoc_tv;
    Button btn_submit;
    Spinner spin_cinema_gender, spin_cinema_owner_district, spin_cinema_owner_mandal, spin_cinema_owner_village, spin_cinema_district, spin_cinema_mandal,
            spin_cinema_renewal_period, spin_cinema_village, spin_cinema_relation;
    EditText edt_licence_issued_date;
    /**
     * Each TextInputLayout wraps an EditText, and its text is read through getEditText();
     * input_edt_app_num is only written, with the number from GenerateAppNum.
     */
    TextInputLayout input_edt_app_num, input_edt_cinema_aadharno, input_edt_cinema_theaterown_name, input_edt_cinema_fhname, input_edt_cinema_mobno, input_edt_cinema_emailid,
            input_edt_cinema_llandmark, input_edt_cinema_doorno, input_edt_cinema_pincode, input_edt_cinema_nameof_theater, input_edt_cinema_bform_liceno, input_edt_cinema_loclandmark,
            input_edt_cinema_door_no, input_edt_cinemapincode, input_edt_cinema_infname;
    /**
     * One message per validation outcome; the owner-address texts alertllandmark, alertdoorno and
     * alertpincode are loaded but no check in the submit handler shows them.
     */
    String alertthOwnname = "", alertValidthOwnname = "", alertfhname = "", alertvalidfhname = "", alertmobno = "", alertvalidmobno = "", alertemailid = "", alertllandmark = "",
            alertdoorno = "", alertpincode = "", alertnameoftheater = "", alertvalidnameoftheater = "", alertbformliceno = "", alertloclandmark = "", alertcinemadoorno = "",
            alertcinemapincode = "", alertValidpincode="",alertcinmeainfname = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renewal_cinema_licence);
        getSupportBar(this);
        conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same "language" preferences file also holds the user id that GenerateAppNum posts as
        // "userloginnumber".
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // When nothing is stored, both values default to "", so the switches in LoadAlerts and
        // LoadLabels take their default branches.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Runs before any view lookup because it only sets strings; these must be ready before the
        // submit handler or GenerateAppNum's dialogs can show them.
        LoadAlerts();
        serv_title=(TextView)findViewById(R.id.serv_title);
        // The screen title comes from the launching Intent; "serviceid" and "servicename" from
        // that same Intent are later passed on to PrintCertificate.
        serv_title.setText(getIntent().getStringExtra("servicename"));
        input_edt_app_num=(TextInputLayout)findViewById(R.id.input_edt_app_num);
        input_edt_cinema_aadharno=(TextInputLayout)findViewById(R.id.input_edt_cinema_aadharno);
        input_edt_cinema_theaterown_name=(TextInputLayout)findViewById(R.id.input_edt_cinema_theaterown_name);
        input_edt_cinema_fhname=(TextInputLayout)findViewById(R.id.input_edt_cinema_fhname);
        input_edt_cinema_mobno=(TextInputLayout)findViewById(R.id.input_edt_cinema_mobno);
        input_edt_cinema_emailid=(TextInputLayout)findViewById(R.id.input_edt_cinema_emailid);
        input_edt_cinema_llandmark=(TextInputLayout)findViewById(R.id.input_edt_cinema_llandmark);
        input_edt_cinema_doorno=(TextInputLayout)findViewById(R.id.input_edt_cinema_doorno);
        input_edt_cinema_pincode=(TextInputLayout)findViewById(R.id.input_edt_cinema_pincode);
        input_edt_cinema_nameof_theater=(TextInputLayout)findViewById(R.id.input_edt_cinema_nameof_theater);
        input_edt_cinema_bform_liceno=(TextInputLayout)findViewById(R.id.input_edt_cinema_bform_liceno);
        input_edt_cinema_loclandmark=(TextInputLayout)findViewById(R.id.input_edt_cinema_loclandmark);
        input_edt_cinema_door_no=(TextInputLayout)findViewById(R.id.input_edt_cinema_door_no);
        input_edt_cinemapincode=(TextInputLayout)findViewById(R.id.input_edt_cinemapincode);
        input_edt_cinema_infname=(TextInputLayout)findViewById(R.id.input_edt_cinema_infname);
        txt_cinema_details=(TextView)findViewById(R.id.txt_cinema_details);
        txt_Owner_details=(TextView)findViewById(R.id.txt_Owner_details);
        txt_cinema_theater_address=(TextView)findViewById(R.id.txt_cinema_theater_address);
        txt_cinema_infdet=(TextView)findViewById(R.id.txt_cinema_infdet);
        selectdoc_tv=(TextView)findViewById(R.id.selectdoc_tv);
        spin_cinema_gender = (Spinner) findViewById(R.id.spin_cinema_gender);
        spin_cinema_owner_district = (Spinner) findViewById(R.id.spin_cinema_owner_district);
        spin_cinema_owner_mandal = (Spinner) findViewById(R.id.spin_cinema_owner_mandal);
        spin_cinema_owner_village = (Spinner) findViewById(R.id.spin_cinema_owner_village);
        spin_cinema_renewal_period = (Spinner) findViewById(R.id.spin_cinema_renewal_period);
        spin_cinema_district= (Spinner) findViewById(R.id.spin_cinema_district);
        spin_cinema_mandal= (Spinner) findViewById(R.id.spin_cinema_mandal);
        spin_cinema_village= (Spinner) findViewById(R.id.spin_cinema_village);
        spin_cinema_relation=(Spinner)findViewById(R.id.spin_cinema_relation);
        edt_licence_issued_date=(EditText)findViewById(R.id.edt_licence_issued_date);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is trimmed, so an input of only spaces counts as empty and fails the
                // matching length-zero check below.
                thOwnname=input_edt_cinema_theaterown_name.getEditText().getText().toString().trim();
                fhname=input_edt_cinema_fhname.getEditText().getText().toString().trim();
                mobno=input_edt_cinema_mobno.getEditText().getText().toString().trim();
                emailid=input_edt_cinema_emailid.getEditText().getText().toString().trim();
                llandmark=input_edt_cinema_llandmark.getEditText().getText().toString().trim();
                doorno=input_edt_cinema_doorno.getEditText().getText().toString().trim();
                pincode=input_edt_cinema_pincode.getEditText().getText().toString().trim();
                nameoftheater=input_edt_cinema_nameof_theater.getEditText().getText().toString().trim();
                bformliceno=input_edt_cinema_bform_liceno.getEditText().getText().toString().trim();
                loclandmark=input_edt_cinema_loclandmark.getEditText().getText().toString().trim();
                cinemadoorno=input_edt_cinema_door_no.getEditText().getText().toString().trim();
                cinemapincode=input_edt_cinemapincode.getEditText().getText().toString().trim();
                cinmeainfname=input_edt_cinema_infname.getEditText().getText().toString().trim();
                // The checks run in form order and only the first failure shows a dialog; for
                // example, an owner name "Al" passes the empty check but has length 2 < 3, so
                // alertValidthOwnname is shown and nothing later is checked.
                if(thOwnname.length()==0){
                    utilsManager.showAlertDialog("", alertthOwnname, "", null, "", null, alertOk);
                }else if(thOwnname.length()<3){
                    utilsManager.showAlertDialog("", alertValidthOwnname, "", null, "", null, alertOk);
                }else if(fhname.length()==0){
                    utilsManager.showAlertDialog("", alertfhname, "", null, "", null, alertOk);
                }else if(fhname.length()<3){
                    utilsManager.showAlertDialog("", alertvalidfhname, "", null, "", null, alertOk);
                }else if(mobno.length()==0){
                    utilsManager.showAlertDialog("", alertmobno, "", null, "", null, alertOk);
                }else if(mobno.length()<10){
                    utilsManager.showAlertDialog("", alertvalidmobno, "", null, "", null, alertOk);
                }else if(nameoftheater.length()==0){
                    utilsManager.showAlertDialog("", alertnameoftheater, "", null, "", null, alertOk);
                }else if(bformliceno.length()==0){
                    utilsManager.showAlertDialog("", alertbformliceno, "", null, "", null, alertOk);
                }else if(loclandmark.length()==0){
                    utilsManager.showAlertDialog("", alertloclandmark, "", null, "", null, alertOk);
                }else if(cinemadoorno.length()==0){
                    utilsManager.showAlertDialog("", alertcinemadoorno, "", null, "", null, alertOk);
                }else if(cinemapincode.length()==0){
                    utilsManager.showAlertDialog("", alertcinemapincode, "", null, "", null, alertOk);
                }else if(cinemapincode.length()<6){
                    utilsManager.showAlertDialog("", alertValidpincode, "", null, "", null, alertOk);
                }else if(cinmeainfname.length()==0){
                    utilsManager.showAlertDialog("", alertcinmeainfname, "", null, "", null, alertOk);
                } else if (obj != null) {
                    try {
                        // The form values are added to the server's own reply object; put replaces
                        // any existing key of the same name, so a second submit overwrites the
                        // same keys rather than adding duplicates.
                        obj.put("IxnobexAppliNo", num);
                        obj.put("thOwnname", thOwnname);
                        obj.put("fhname", fhname);
                        obj.put("mobno", mobno);
                        obj.put("emailid", emailid);
                        obj.put("llandmark", llandmark);
                        obj.put("doorno", doorno);
                        obj.put("pincode", pincode);
                        obj.put("nameoftheater", nameoftheater);
                        obj.put("bformliceno", bformliceno);
                        obj.put("loclandmark", loclandmark);
                        obj.put("cinemadoorno", cinemadoorno);
                        obj.put("cinemapincode", cinemapincode);
                        obj.put("cinmeainfname", cinmeainfname);
                        // The licence issued date is neither trimmed nor checked and may be sent
                        // as an empty string.
                        obj.put("licenceIssuedDate", edt_licence_issued_date.getText().toString());
                        // PrintCertificate receives the whole payload as one JSON string in the
                        // "obj" extra, together with the number as "consnum" and the service
                        // extras copied from this screen's Intent.
                        Intent in = new Intent(RenewalOfCinemaLicence.this, PrintCertificate.class);
                        in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        in.putExtra("consnum", num);
                        in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        in.putExtra("obj", obj.toString());
                        startActivity(in);
                    } catch (JSONException e) {
                        // A JSONException from put only prints a stack trace; the user sees no
                        // dialog and PrintCertificate is not opened.
                        e.printStackTrace();
                    }
                }
            }
        });
        // Must run after the views are bound, because it sets their hints and texts directly.
        LoadLabels();
        // Started last, so the submit handler and labels already exist when the reply fills in the
        // application number.
        generateAppNum = new GenerateAppNum();
        generateAppNum.execute();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt the running request, and a cancelled AsyncTask does not call
        // onPostExecute, so no dialog is shown for a screen that has already closed.
        if (generateAppNum != null) {
            generateAppNum.cancel(true);
        }
        super.onDestroy();
    }
    /**
     * Fills every alert string for Telugu or Hindi when lang matches those exact names; any other
     * value, including "", falls through to the English set.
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
                alertthOwnname=getString(R.string.war_theater_ownername_telugu);
                alertValidthOwnname=getString(R.string.alertValidPropNameTel);
                alertfhname=getString(R.string.war_fhg_telugu);
                alertvalidfhname=getString(R.string.valid_father_name_telugu);
                alertmobno=getString(R.string.ent_mobno_telugu);
                alertvalidmobno=getString(R.string.valid_no_telugu);
                alertValidpincode=getString(R.string.war_print_pincode_telugu);
                alertemailid=getString(R.string.email_telugu);
                alertllandmark=getString(R.string.war_locality_telugu);
                alertdoorno=getString(R.string.war_doorno_telugu);
                alertpincode=getString(R.string.war_pincode_telugu);
                alertnameoftheater=getString(R.string.war_nameof_theater_telugu);
                alertbformliceno=getString(R.string.war_bform_licno_telugu);
                alertloclandmark=getString(R.string.war_locality_telugu);
                alertcinemadoorno=getString(R.string.war_doorno_telugu);
                alertcinemapincode=getString(R.string.war_pincode_telugu);
                alertcinmeainfname=getString(R.string.war_informantname_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertthOwnname=getString(R.string.war_theater_ownername_hindi);
                alertValidthOwnname=getString(R.string.alertValidPropNameHin);
                alertfhname=getString(R.string.war_fhg_hindi);
                alertvalidfhname=getString(R.string.valid_father_name_hindi);
                alertmobno=getString(R.string.ent_mobno_hindi);
                alertvalidmobno=getString(R.string.valid_no_hindi);
                alertValidpincode=getString(R.string.war_print_pincode_hindi);
                alertemailid=getString(R.string.email_hindi);
                alertllandmark=getString(R.string.war_locality_hindi);
                alertdoorno=getString(R.string.war_doorno_hindi);
                alertpincode=getString(R.string.war_pincode_hindi);
                alertnameoftheater=getString(R.string.war_nameof_theater_hindi);
                alertbformliceno=getString(R.string.war_bform_licno_hindi);
                alertloclandmark=getString(R.string.war_locality_hindi);
                alertcinemadoorno=getString(R.string.war_doorno_hindi);
                alertcinemapincode=getString(R.string.war_pincode_hindi);
                alertcinmeainfname=getString(R.string.war_informantname_hindi);
                break;

            // Reached for every unmatched language, so English alerts are always set and the
            // handler never shows an empty alert text.
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertthOwnname=getString(R.string.war_theater_ownername_english);
                alertValidthOwnname=getString(R.string.alertValidPropNameEng);
                alertfhname=getString(R.string.war_fhg_english);
                alertvalidfhname=getString(R.string.valid_father_name_english);
                alertmobno=getString(R.string.ent_mobno_english);
                alertvalidmobno=getString(R.string.valid_no_english);
                alertValidpincode=getString(R.string.war_print_pincode_english);
                alertemailid=getString(R.string.email_english);
                alertllandmark=getString(R.string.war_locality_english);
                alertdoorno=getString(R.string.war_doorno_english);
                alertpincode=getString(R.string.war_pincode_english);
                alertnameoftheater=getString(R.string.war_nameof_theater_english);
                alertbformliceno=getString(R.string.war_bform_licno_english);
                alertloclandmark=getString(R.string.war_locality_english);
                alertcinemadoorno=getString(R.string.war_doorno_english);
                alertcinemapincode=getString(R.string.war_pincode_english);
                alertcinmeainfname=getString(R.string.war_informantname_english);
                break;
        }
    }
    /**
     * Sets the localised hints, section headings and button text for Telugu or Hindi; for any
     * other language, nothing is changed and the layout's own texts stay in place.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                input_edt_cinema_theaterown_name.setHint(getString(R.string.theater_ownername_telugu));
                input_edt_cinema_fhname.setHint(getString(R.string.theater_fhgname_telugu));
                input_edt_cinema_mobno.setHint(getString(R.string.mob_serv_mobno_telugu));
                input_edt_cinema_emailid.setHint(getString(R.string.email_label_telugu));
                input_edt_cinema_llandmark.setHint(getString(R.string.landmark_locality_telugu));
                input_edt_cinema_doorno.setHint(getString(R.string.door_no_label_telugu));
                input_edt_cinema_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_cinema_nameof_theater.setHint(getString(R.string.nameof_theater_telugu));
                input_edt_cinema_bform_liceno.setHint(getString(R.string.bform_licno_telugu));
                input_edt_cinema_loclandmark.setHint(getString(R.string.landmark_locality_telugu));
                input_edt_cinema_door_no.setHint(getString(R.string.door_no_label_telugu));
                input_edt_cinemapincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_cinema_infname.setHint(getString(R.string.informantname_telugu));
                txt_cinema_details.setText(getString(R.string.theater_ownerdetails_telugu));
                txt_Owner_details.setText(getString(R.string.theater_owner_peradd_telugu));
                txt_cinema_theater_address.setText(getString(R.string.theater_add_telugu));
                txt_cinema_infdet.setText(getString(R.string.informanrt_details_telugu));
                btn_submit.setText(getString(R.string.cdma_submit_telugu));
                break;
            case "हिंदी":
                input_edt_cinema_theaterown_name.setHint(getString(R.string.theater_ownername_hindi));
                input_edt_cinema_fhname.setHint(getString(R.string.theater_fhgname_hindi));
                input_edt_cinema_mobno.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_edt_cinema_emailid.setHint(getString(R.string.email_label_hindi));
                input_edt_cinema_llandmark.setHint(getString(R.string.landmark_locality_hindi));
                input_edt_cinema_doorno.setHint(getString(R.string.door_no_label_hindi));
                input_edt_cinema_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_cinema_nameof_theater.setHint(getString(R.string.nameof_theater_hindi));
                input_edt_cinema_bform_liceno.setHint(getString(R.string.bform_licno_hindi));
                input_edt_cinema_loclandmark.setHint(getString(R.string.landmark_locality_hindi));
                input_edt_cinema_door_no.setHint(getString(R.string.door_no_label_hindi));
                input_edt_cinemapincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_cinema_infname.setHint(getString(R.string.informantname_hindi));
                txt_cinema_details.setText(getString(R.string.theater_ownerdetails_hindi));
                txt_Owner_details.setText(getString(R.string.theater_owner_peradd_hindi));
                txt_cinema_theater_address.setText(getString(R.string.theater_add_hindi));
                txt_cinema_infdet.setText(getString(R.string.informanrt_details_hindi));
                btn_submit.setText(getString(R.string.cdma_submit_hindi));
                break;
            default:
                break;
        }
    }

    /** Asks the backend for the application number; its answer goes on to PrintCertificate with the form. */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // Form fields are posted as name/value pairs; consumernumber and slabtype are always
            // sent as empty strings from this screen.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The user id is read from the "language" preferences and sent as "" when it has not
            // been stored.
            nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
            nameValuePairs.add(new BasicNameValuePair("languageid", langid));
            nameValuePairs.add(new BasicNameValuePair("slabtype", ""));
            // Runs on the background thread, and whatever JSONObject the parser returns is passed
            // unchanged to onPostExecute on the main thread.
            return new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", nameValuePairs);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // Only a status of exactly "000" is treated as success; any other status shows the
                // server's own "message" text through showAlertDialogFinish.
                if (jsonObject.getString("status").equals("000")) {
                    // Storing the reply here is what enables the final branch of the submit
                    // handler; num also comes from this same reply.
                    obj = jsonObject;
                    num = jsonObject.getString("requestid");
                    input_edt_app_num.getEditText().setText(num);
                } else {
                    utilsManager.showAlertDialogFinish(RenewalOfCinemaLicence.this, jsonObject.getString("message"), alertOk);
                }
            } catch (Exception e) {
                // Catches a null reply, a missing "status", "requestid" or "message" key, and any
                // other error in this block, and shows the localised alertUnable text instead.
                utilsManager.showAlertDialogFinish(RenewalOfCinemaLicence.this, alertUnable, alertOk);
            }
        }
    }
}
