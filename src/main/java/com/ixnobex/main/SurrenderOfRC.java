/*
 * Shows a surrender form, checks its fields in a fixed order, and forwards the request to
 * PaymentDetails as a JSON string. The request arrives in the "obj" Intent extra. On submit it is
 * filled in with the form values and with two Base64-encoded PDF files, then passed on. onCreate
 * reads the saved language, calls LoadAlerts to build the localized alert texts and spinner
 * adapters, binds the views, and calls LoadLabels last. Each file button opens FilePicker with its
 * own request code, and onActivityResult checks, reads and encodes the chosen file into document
 * or document1. The file's label then serves as the submit-time sign that a file was chosen.
 */
package com.ixnobex.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class SurrenderOfRC extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Built during field initialization with this activity as its context. It is used for the
     * connectivity check and for every alert dialog on this screen.
     */
    UtilsManager utilsManager = new UtilsManager(SurrenderOfRC.this);
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Read from the "language" preferences in onCreate. lang picks the branch in LoadAlerts and
     * LoadLabels, and an empty or unmatched value falls to the default branch.
     */
    String lang, langid;
    TextView surrender_reason_txt,inf_deatils_txt,note_txt,app_form_txt,filename_txt,old_rc_txt,filename1_txt;
    EditText edt_app_no,edt_surrender_reason,edt_inf_name,edt_inf_mob_no;
    Spinner spin_surrender_type,spin_relation,spin_old_rc;
    TextInputLayout input_edt_surrender_reason,input_edt_inf_name,input_edt_inf_mob_no;
    Button btn_choose_file,btn_choose_file1,btn_submit;
    ArrayAdapter<String> surrTypeAdp, relationAdp,oldRCAdp;
    /**
     * Request built by an earlier screen. It is parsed in onCreate, extended with the form values
     * on submit and forwarded whole.
     */
    JSONObject obj;
    /**
     * Every alert text starts empty and is filled by LoadAlerts in onCreate, before any dialog can
     * be shown.
     */
    String alertNoInternet = "", alertOk = "",alertUnable = "",alertNoRecords = "",progressDialogMessage = "";
    String alertSurrType ="",alertReason ="",alertValidReason = "",alertOldRC = "",alertName = "",alertValidName = "",
            alertRel = "",alertMobNum = "",alertValidMobNum = "",alertAppForm = "",alertProof1 = "",
            alertPDF = "";

    /**
     * Index 0 of each spinner array is a prompt, which submit rejects. Submit sends the chosen
     * index as the id, so the order of entries is part of the request format.
     */
    String[] surrTypeArrayEnglish = {"Select Surrender Type", "Surrender", "Temporary", "Other"};
    String[] surrTypeArrayTelugu = {"Select Surrender Type", "Surrender", "Temporary", "Other"};
    String[] surrTypeArrayHindi = {"Select Surrender Type", "Surrender", "Temporary", "Other"};
    String[] oldRCArrayEnglish = {"Old RC Collected", "Yes", "No"};
    String[] oldRCArrayTelugu = {"Old RC Collected", "Yes", "No"};
    String[] oldRCArrayHindi = {"Old RC Collected", "Yes", "No"};
    /**
     * A position here becomes infrelation, zero padded to two digits. Reordering or inserting an
     * entry changes the code sent for every entry after it.
     */
    String[] relationArrayEnglish = {"Relation", "Father", "Mother", "Brother", "Sister", "Daughter", "First Wife",
            "Husband", "Son", "Self", "Daughter-In-Law", "Son-In-Law", "Brother \u2013In-law", "Neighbour",
            "Sister-In-Law", "Mother-In-law", "Father-In-Law", "Aunty", "Uncle", "Wife", "Son of first wife",
            "Daughter of first wife", "Second wife", "Son of Second wife", "Daughter of Second wife", "Divorcee"};
    String[] relationArrayTelugu = {"బంధుత్వం", "తండ్రి", "తల్లి", "సోదరుడు", "సోదరి", "కుమార్తె", "మొదటి భార్య", "భర్త", "కుమారుడు", "స్వీయ", "కోడలు", "అల్లుడు",
            "బావ", "పొరుగు", "వదిన", "అత్తయ్య", "మామగారు", "ఆంటీ", "మామయ్య", "భార్య", "మొదటి భార్య కుమారుడు"
            , "మొదటి భార్య కుమార్తె", "రెండవ భార్య", "రెండవ భార్య కొడుకు", "రెండవ భార్య కుమార్తె", "విడాకులు"};
    String[] relationArrayHindi = {"रिश्ता", "पिता", "मां", " भाई", "बहन", "बेटी", " पहली पत्नी"," पति", "बेटा",
            "स्वयं", "बहू", "दामाद", "बहनोई / देवर ", "\u092a\u0921\u093c\u094b\u0938\u0940", "ननद / भाभी ", "सास", " ससुर", "चाची / मामी /"
            + " ताई / मौसी / बुआ ", "चाचा / मामा / ताऊ / मौसा / फूफा ", "पत्नी", " पहली पत्नी का बेटा "
            ,"पहली पत्नी की बेटी", "दूसरी पत्नी", "दूसरी पत्नी का बेटा", "दूसरी पत्नी की बेटी", "तलाकशुदा"};
    /**
     * Values gathered on submit. document and document1 hold the Base64 text of the accepted PDFs
     * and stay empty until a pick passes its checks. oldRcId keeps its initial "0" only while
     * neither Yes nor No is chosen, and submit rejects that case.
     */
    String surrReason = "",infName = "",infMobNum = "",oldRcId = "0",surTypeId = "",relId = "",document = "",
            document1 = "",filename = "",filename1 = "";
    ImageView arrowImage;
    TextView serv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surrender_of_rc);
        getSupportBar(SurrenderOfRC.this);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run before the setAdapter calls below, because LoadAlerts is where the three
        // adapters are created; until then they are null.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the caller's "servicename" extra, which is also forwarded to
        // PaymentDetails on submit.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        surrender_reason_txt = findViewById(R.id.surrender_reason_txt);
        inf_deatils_txt = findViewById(R.id.inf_deatils_txt);
        note_txt = findViewById(R.id.note_txt);
        app_form_txt = findViewById(R.id.app_form_txt);
        filename_txt = findViewById(R.id.filename_txt);
        old_rc_txt = findViewById(R.id.old_rc_txt);
        filename1_txt = findViewById(R.id.filename1_txt);

        input_edt_surrender_reason = findViewById(R.id.input_edt_surrender_reason);
        input_edt_inf_name = findViewById(R.id.input_edt_inf_name);
        input_edt_inf_mob_no = findViewById(R.id.input_edt_inf_mob_no);

        edt_app_no = findViewById(R.id.edt_app_no);
        edt_surrender_reason = findViewById(R.id.edt_surrender_reason);
        edt_inf_name = findViewById(R.id.edt_inf_name);
        edt_inf_mob_no = findViewById(R.id.edt_inf_mob_no);

        spin_old_rc = findViewById(R.id.spin_old_rc);
        spin_surrender_type = findViewById(R.id.spin_surrender_type);
        spin_relation = findViewById(R.id.spin_relation);

        btn_choose_file = findViewById(R.id.btn_choose_file);
        btn_choose_file1 = findViewById(R.id.btn_choose_file1);
        btn_submit = findViewById(R.id.btn_submit);

        // The listener methods are empty; selections are read by position only when submit is
        // pressed.
        spin_old_rc.setOnItemSelectedListener(this);
        spin_surrender_type.setOnItemSelectedListener(this);
        spin_relation.setOnItemSelectedListener(this);

        spin_old_rc.setAdapter(oldRCAdp);
        spin_surrender_type.setAdapter(surrTypeAdp);
        spin_relation.setAdapter(relationAdp);

        try {
            // Parses the request from the previous screen and shows its requestid in the
            // application number field. A JSONException is only printed.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
            edt_app_no.setText(obj.getString("requestid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons open the same picker with the same extra. Only the request code, 2
                // here and 3 for the second button, tells onActivityResult which slot to fill.
                Intent i = new Intent(SurrenderOfRC.this, FilePicker.class);
                i.putExtra("state", 1);
                startActivityForResult(i,2);
            }
        });

        btn_choose_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SurrenderOfRC.this, FilePicker.class);
                i.putExtra("state", 1);
                startActivityForResult(i,3);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No field is read or checked while offline; the alert is shown and the click ends
                // there.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    // The selected index becomes the id. For example, "Temporary" at position 2
                    // sends "2".
                    surTypeId = spin_surrender_type.getSelectedItemPosition()+"";

                    surrReason = edt_surrender_reason.getText().toString().trim();
                    infName = edt_inf_name.getText().toString().trim();

                    relId = spin_relation.getSelectedItemPosition()+"";
                    // Pads single-digit positions: position 9 ("Self" in the English list) gives
                    // "09", and position 12 stays "12". Position 0 would give "00", but the checks
                    // below reject it.
                    if (spin_relation.getSelectedItemPosition()<10){
                        relId = "0"+ spin_relation.getSelectedItemPosition();
                    }

                    infMobNum = edt_inf_mob_no.getText().toString().trim();
                    // Position 1 maps to "Y" and position 2 maps to "N". Position 0 leaves the
                    // previous value, and the check below stops it from being sent.
                    if (spin_old_rc.getSelectedItemPosition() == 1) {
                        oldRcId = "Y";
                    } else if (spin_old_rc.getSelectedItemPosition() == 2) {
                        oldRcId = "N";
                    }

                    // The label text doubles as the chosen-file state, because onActivityResult
                    // replaces it with the path only when a file is accepted.
                    filename = filename_txt.getText().toString().trim();
                    filename1 = filename1_txt.getText().toString().trim();

                    // The checks run in this order, and only the first failure shows its alert.
                    // Lengths are counted after trim, so a reason typed as "  ab  " counts as 2
                    // and fails the 5-character minimum. A 10-digit mobile number passes; anything
                    // shorter fails.
                    if (spin_surrender_type.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertSurrType, "", null, "", null, alertOk);
                    } else if (surrReason.length() == 0) {
                        utilsManager.showAlertDialog("", alertReason, "", null, "", null, alertOk);
                    } else if (surrReason.length() < 5) {
                        utilsManager.showAlertDialog("", alertValidReason, "", null, "", null, alertOk);
                    } else if (infName.length() == 0) {
                        utilsManager.showAlertDialog("", alertName, "", null, "", null, alertOk);
                    } else if (infName.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidName, "", null, "", null, alertOk);
                    } else if (spin_relation.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertRel, "", null, "", null, alertOk);
                    } else if (infMobNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                    } else if (infMobNum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                    } else if (spin_old_rc.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertOldRC, "", null, "", null, alertOk);
                    } else if (filename.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertAppForm, "", null, "", null, alertOk);
                    } else if (filename1.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertProof1, "", null, "", null, alertOk);
                    }else {
                        try {
                            // rcnum and IxnobexAppliNo are copied from the incoming Intent rather
                            // than from the form fields.
                            obj.put("rcnum",getIntent().getStringExtra("rcnum"));
                            obj.put("IxnobexAppliNo",getIntent().getStringExtra("IxnobexAppliNo"));
                            // The form values are added to the same obj received earlier, so its
                            // other keys pass through unchanged. A JSONException here is only
                            // printed, and the screen still moves on to payment.
                            obj.put("surrid",surTypeId);
                            obj.put("surrreason",surrReason);
                            obj.put("infname",infName);
                            obj.put("infrelation",relId);
                            obj.put("infmobileno",infMobNum);
                            obj.put("rblprohibition",oldRcId);
                            obj.put("document",document);
                            obj.put("document1",document1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // PaymentDetails receives the whole request as a string in "obj", and its
                        // consnum extra is given the IxnobexAppliNo value.
                        Intent i = new Intent(SurrenderOfRC.this, PaymentDetails.class);
                        i.putExtra("serviceid",getIntent().getStringExtra("serviceid"));
                        i.putExtra("consnum",getIntent().getStringExtra("IxnobexAppliNo"));
                        i.putExtra("servicename",getIntent().getStringExtra("servicename"));
                        i.putExtra("obj",obj.toString());
                        startActivity(i);
                    }
                }
            }
        });

        // Runs after every view is bound, since it sets their texts and hints.
        LoadLabels();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 fills document and the first label, and 3 fills document1 and the second
        // label; any other code is ignored. resultCode is not read, so only the presence of
        // "file_path" decides whether anything happens.
        if (requestCode == 2) {
            /*Attachment form*/
            try {
                if (intent.hasExtra("file_path")) {
                    // The path returned by FilePicker; it is both the file to read and the text
                    // shown once the file is accepted.
                    final String fileString = intent.getStringExtra("file_path");
                    Log.v("-----file_path", "" + fileString);
                    // Passes when ".pdf" appears anywhere in the path, for example "/x/form.pdf";
                    // otherwise the PDF-only alert is shown.
                    if (fileString.contains(".pdf")) {
                        File file = new File(fileString);
                        long fileSizeInBytes = file.length();
                        // Integer division rounds down. 102,400 bytes gives 100 KB and passes, and
                        // so does 103,423 bytes, while 103,424 bytes gives 101 KB and is rejected.
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;

                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                        // The limit applies to each file on its own, checked when it is picked,
                        // not to the two files together.
                        if (fileSizeInKB>100) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                        } else {
                            // The buffer is the file's exact size, and the 100 KB limit above
                            // keeps the int cast in range.
                            byte[] byteArray = new byte[(int) file.length()];

                            BufferedInputStream bs = new BufferedInputStream(new FileInputStream(file));
                            bs.read(byteArray, 0, byteArray.length);
                            bs.close();
                            // Base64.DEFAULT breaks the output into lines, so the stored document
                            // text contains newlines.
                            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded: " + encoded);

                            // document and the filename label change only when a pick passes both
                            // the type and size checks and the file was read. A rejected pick keeps
                            // the last accepted file.
                            document = encoded;
                            filename_txt.setText(fileString);
                        }
                    } else {
                        utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                    }
                }
            } catch (FileNotFoundException e) {
                // On any failure the exception is printed, and both the document and its label
                // keep the last accepted file.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Mirrors the request-code-2 branch, but writes to document1 and filename1_txt
                // instead.
                if (requestCode == 3) {
                    if (intent.hasExtra("file_path")) {
                        final String fileString = intent.getStringExtra("file_path");
                        Log.v("-----file_path", "" + fileString);

                        if (fileString.contains(".pdf")) {
                            File file = new File(fileString);
                            long fileSizeInBytes = file.length();
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            long fileSizeInMB = fileSizeInKB / 1024;

                            Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                            Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                            Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                            // Same rounding as the first branch: a file must come out at 100 KB or
                            // less after integer division by 1024.
                            if (fileSizeInKB > 100) {
                                utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                            } else {
                                byte[] byteArray = new byte[(int) file.length()];

                                BufferedInputStream bs = new BufferedInputStream(new FileInputStream(file));
                                bs.read(byteArray, 0, byteArray.length);
                                bs.close();
                                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                Log.v("encoded", "-----encoded1: " + encoded);

                                document1 = encoded;
                                filename1_txt.setText(fileString);
                            }
                        } else {
                            utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                        }

                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets every alert text and builds the three spinner adapters from the array set that matches
     * lang. The case labels are the language names as saved in preferences, matched exactly;
     * anything else, including an empty value, takes the English set.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);

                alertNoRecords = getString(R.string.no_records_hindi);
                relationAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, relationArrayHindi);
                oldRCAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, oldRCArrayHindi);
                surrTypeAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, surrTypeArrayHindi);

                alertSurrType = getString(R.string.war_surr_type_hindi);
                alertReason = getString(R.string.war_reason_hindi);
                alertValidReason = getString(R.string.war_valid_reason_hindi);
                alertOldRC = getString(R.string.war_old_rc_collected_hindi);
                alertName = getString(R.string.enter_name_hindi);
                alertValidName = getString(R.string.valid_name_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertRel = getString(R.string.war_sel_rel_hindi);
                alertAppForm = getString(R.string.upload_app_hindi);
                alertProof1 = getString(R.string.upload_old_rc_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                break;
            case "తెలుగు":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);

                alertNoRecords = getString(R.string.no_records_telugu);
                relationAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, relationArrayTelugu);
                oldRCAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, oldRCArrayTelugu);
                surrTypeAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, surrTypeArrayTelugu);

                alertSurrType = getString(R.string.war_surr_type_telugu);
                alertReason = getString(R.string.war_reason_telugu);
                alertValidReason = getString(R.string.war_valid_reason_telugu);
                alertOldRC = getString(R.string.war_old_rc_collected_telugu);
                alertName = getString(R.string.enter_name_telugu);
                alertValidName = getString(R.string.valid_name_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertRel = getString(R.string.war_sel_rel_telugu);
                alertAppForm = getString(R.string.upload_app_telugu);
                alertProof1 = getString(R.string.upload_old_rc_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                break;

            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);

                alertNoRecords = getString(R.string.no_records_english);
                relationAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, relationArrayEnglish);
                oldRCAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, oldRCArrayEnglish);
                surrTypeAdp = new ArrayAdapter<>(SurrenderOfRC.this, android.R.layout.simple_spinner_dropdown_item, surrTypeArrayEnglish);

                alertSurrType = getString(R.string.war_surr_type_english);
                alertReason = getString(R.string.war_reason_english);
                alertValidReason = getString(R.string.war_valid_reason_english);
                alertOldRC = getString(R.string.war_old_rc_collected_english);
                alertName = getString(R.string.enter_name_english);
                alertValidName = getString(R.string.valid_name_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertRel = getString(R.string.war_sel_rel_english);
                alertAppForm = getString(R.string.upload_app_english);
                alertProof1 = getString(R.string.upload_old_rc_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                break;
        }
    }

    /**
     * Sets the section titles, input hints and button texts for Hindi or Telugu. The default case
     * changes nothing, so the texts from the layout stay as they are.
     */
    public void LoadLabels() {
        switch (lang) {
            case "हिंदी":

                surrender_reason_txt.setText(R.string.surrender_reason_txt_hindi);
                inf_deatils_txt.setText(R.string.informant_details_hindi);

                input_edt_surrender_reason.setHint(getString(R.string.surrender_reason_txt_hindi));
                input_edt_inf_name.setHint(getString(R.string.informantname_hindi));
                input_edt_inf_mob_no.setHint(getString(R.string.mobilenumber_hindi));

                note_txt.setText(R.string.note_txt_hindi);
                btn_submit.setText(R.string.submit_hindi);
                app_form_txt.setText(R.string.app_form_hindi);
                old_rc_txt.setText(R.string.old_rc_txt_hindi);
                btn_choose_file.setText(R.string.btn_choosefile_hindi);
                btn_choose_file1.setText(R.string.btn_choosefile_hindi);

                break;
            case "తెలుగు":

                surrender_reason_txt.setText(R.string.surrender_reason_txt_telugu);
                inf_deatils_txt.setText(R.string.informant_details_telugu);

                input_edt_surrender_reason.setHint(getString(R.string.surrender_reason_txt_telugu));
                input_edt_inf_name.setHint(getString(R.string.informantname_telugu));
                input_edt_inf_mob_no.setHint(getString(R.string.mobilenumber_telugu));

                note_txt.setText(R.string.note_txt_telugu);
                btn_submit.setText(R.string.submit_telugu);
                app_form_txt.setText(R.string.app_form_telugu);
                old_rc_txt.setText(R.string.old_rc_txt_telugu);
                btn_choose_file.setText(R.string.btn_choosefile_telugu);
                btn_choose_file1.setText(R.string.btn_choosefile_telugu);

                break;
            default:
                break;
        }
    }

    /**
     * Left empty to satisfy the listener interface, because submit reads each spinner's position
     * directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
