/*
 * Collects informant details, address lines, a mobile number, the purpose of the certificate and
 * one attached PDF for a birth or death non-availability request, then forwards them to
 * PrintCertificate. The saved "language" preference picks the strings: LoadAlerts sets the alert
 * texts and the spinner adapter before any view is bound, and LoadLabels localizes the hints once
 * the views exist. Choosing a file starts FilePicker with request code 2, and onActivityResult
 * reads the returned PDF into the Base64 field document and shows its path in filename_txt. Submit
 * reads every field again, stops at the first failing check, and merges the values into the JSON
 * passed in under "obj".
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

/**
 * Implements the spinner selection listener with empty handlers, so the chosen relation is read
 * straight from the spinner when submit is pressed.
 */
public class NonAvailabilityOfBirthOrDeathCont extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {

    TextInputLayout input_edt_nonbirth_informantname, input_edt_nonbirth_informant_rel_name, input_edt_nonbirth_mobno, input_edt_nonbirth_purposeofcertificate, input_edt_add1, input_edt_add2, input_edt_add3;
    TextView ext_nonbirth_imformantdetail, note_txt;
    EditText edt_nonbirth_informantname, edt_nonbirth_informant_rel_name, edt_nonbirth_mobno, edt_nonbirth_purposeofcertificate, edt_add1, edt_add2, edt_add3;
    Spinner spin_relation;
    ImageView arrowImage;
    Button btn_submit, btn_choose_file;
    TextView app_form_txt, filename_txt, serv_title;
    ConnectivityManager conMgr;
    JSONObject obj;
    /**
     * Built at field initialization with this activity, before onCreate runs; it serves both the
     * internet check and every alert dialog.
     */
    UtilsManager utilsManager = new UtilsManager(NonAvailabilityOfBirthOrDeathCont.this);
    /**
     * These hold the last values read at submit. relationOf starts as "00", the same code the
     * placeholder entry yields, and document stays empty until a PDF has been read in
     * onActivityResult.
     */
    String lang, langid, infname = "", relationOf = "00", infRelName = "", mobno = "", purofcertificate = "", document = "", add1 = "", add2 = "", add3 = "";
    String filename = "";
    /**
     * Filled by LoadAlerts in the chosen language and passed as message and button text to
     * showAlertDialog.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "";
    String alertInformantName = "", alertSelRel = "", alertmobno = "", alertValidMobNum = "";
    String alertadd1 = "", alertValidadd1 = "", alertadd2 = "", alertValidadd2 = "", alertAppForm = "", alertPDF = "", alertadd3 = "", alertValidadd3 = "", alertPurofCer = "";

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Null until LoadAlerts runs; every branch of its switch assigns it, including the default
     * one.
     */
    ArrayAdapter relationAdp;

    /**
     * Index 0 is a placeholder in each language, and indexes 1 to 7 carry the same relation codes,
     * so a position maps to the same relationOf code whatever the language.
     */
    String relation_English[] = {"Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};
    String relation_Telugu[] = {"సంబంధం", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};
    String relation_Hindi[] = {"रिश्ता", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_availability_of_birth_death_cont);
        getSupportBar(NonAvailabilityOfBirthOrDeathCont.this);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // When no language has been saved, lang is the empty string, so LoadAlerts takes its
        // English default and LoadLabels changes nothing.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra of the launching Intent, the same extra
        // that submit forwards to PrintCertificate.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // Must run before setAdapter below, because it creates relationAdp; calling it later would
        // leave the spinner without entries.
        LoadAlerts();

        input_edt_nonbirth_informantname = (TextInputLayout) findViewById(R.id.input_edt_nonbirth_informantname);
        input_edt_nonbirth_informant_rel_name = (TextInputLayout) findViewById(R.id.input_edt_nonbirth_informant_rel_name);
        input_edt_nonbirth_mobno = (TextInputLayout) findViewById(R.id.input_edt_nonbirth_mobno);
        input_edt_nonbirth_purposeofcertificate = (TextInputLayout) findViewById(R.id.input_edt_nonbirth_purposeofcertificate);
        input_edt_add1 = (TextInputLayout) findViewById(R.id.input_edt_add1);
        input_edt_add2 = (TextInputLayout) findViewById(R.id.input_edt_add2);
        input_edt_add3 = (TextInputLayout) findViewById(R.id.input_edt_add3);
        ext_nonbirth_imformantdetail = (TextView) findViewById(R.id.text_nonbirth_imformantdetails);

        edt_nonbirth_informantname = (EditText) findViewById(R.id.edt_nonbirth_informantname);
        edt_nonbirth_informant_rel_name = (EditText) findViewById(R.id.edt_nonbirth_informant_rel_name);
        edt_nonbirth_mobno = (EditText) findViewById(R.id.edt_nonbirth_mobno);
        edt_nonbirth_purposeofcertificate = (EditText) findViewById(R.id.edt_nonbirth_purposeofcertificate);

        edt_add1 = (EditText) findViewById(R.id.edt_add1);
        edt_add2 = (EditText) findViewById(R.id.edt_add2);
        edt_add3 = (EditText) findViewById(R.id.edt_add3);

        spin_relation = (Spinner) findViewById(R.id.spin_relation);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_choose_file = (Button) findViewById(R.id.btn_choose_file);
        app_form_txt = (TextView) findViewById(R.id.app_form_txt);
        note_txt = (TextView) findViewById(R.id.note_txt);

        filename_txt = (TextView) findViewById(R.id.filename_txt);


        spin_relation.setOnItemSelectedListener(NonAvailabilityOfBirthOrDeathCont.this);
        // The adapter holds the array for the saved language, so the placeholder at position 0
        // shows in that language.
        spin_relation.setAdapter(relationAdp);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only the alert is shown, and no field is read or checked.
                boolean isConnected = utilsManager.isConnectedToInternet();
                if (!isConnected) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    // Each value is trimmed, so a field holding only spaces counts as empty in the
                    // checks below.
                    infname = edt_nonbirth_informantname.getText().toString().trim();
                    // position 0 is the "Relation" placeholder, giving "00"
                    relationOf = "0" + spin_relation.getSelectedItemPosition();
                    infRelName = edt_nonbirth_informant_rel_name.getText().toString().trim();
                    mobno = edt_nonbirth_mobno.getText().toString().trim();
                    add1 = edt_add1.getText().toString().trim();
                    add2 = edt_add2.getText().toString().trim();
                    add3 = edt_add3.getText().toString().trim();
                    purofcertificate = edt_nonbirth_purposeofcertificate.getText().toString().trim();
                    filename = filename_txt.getText().toString().trim();

                    // The checks run in a fixed order and only the first failure shows its alert.
                    // Each address line needs at least 3 characters, and the mobile number needs
                    // at least 10, a test of length only with no digit check. For example, with a
                    // name and relation filled, relation name "Ravi", add1 "12" fails at add1 and
                    // nothing after it is checked.
                    if (infname.length() == 0) {
                        utilsManager.showAlertDialog("", alertInformantName, "", null, "", null, alertOk);
                    } else if (relationOf.equals("00")) {
                        utilsManager.showAlertDialog("", alertSelRel, "", null, "", null, alertOk);
                    } else if (infRelName.length() == 0) {
                        // An empty relation name shows the same alert text as an empty informant
                        // name.
                        utilsManager.showAlertDialog("", alertInformantName, "", null, "", null, alertOk);
                    } else if (add1.length() == 0) {
                        utilsManager.showAlertDialog("", alertadd1, "", null, "", null, alertOk);
                    } else if (add1.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidadd1, "", null, "", null, alertOk);
                    } else if (add2.length() == 0) {
                        utilsManager.showAlertDialog("", alertadd2, "", null, "", null, alertOk);
                    } else if (add2.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidadd2, "", null, "", null, alertOk);
                    } else if (add3.length() == 0) {
                        utilsManager.showAlertDialog("", alertadd3, "", null, "", null, alertOk);
                    } else if (add3.length() < 3) {
                        utilsManager.showAlertDialog("", alertValidadd3, "", null, "", null, alertOk);
                    } else if (mobno.length() == 0) {
                        utilsManager.showAlertDialog("", alertmobno, "", null, "", null, alertOk);
                    } else if (mobno.length() < 10) {
                        // A 5-character number such as "98765" fails here; any trimmed text of 10
                        // or more characters passes, even if it is not all digits.
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                    } else if (purofcertificate.length() == 0) {
                        utilsManager.showAlertDialog("", alertPurofCer, "", null, "", null, alertOk);
                    } else if (filename.equalsIgnoreCase("filename")) {
                        utilsManager.showAlertDialog("", alertAppForm, "", null, "", null, alertOk);
                    } else {
                        try {
                            // The new keys are added to the JSON that the previous screen passed
                            // as the "obj" extra; put replaces any value already stored under the
                            // same key.
                            obj = new JSONObject(getIntent().getStringExtra("obj"));
                            obj.put("infname", infname);
                            obj.put("relationOf", relationOf);
                            obj.put("infRelName", infRelName);
                            obj.put("mobno", mobno);
                            obj.put("add1", add1);
                            obj.put("add2", add2);
                            obj.put("add3", add3);
                            obj.put("purpose", purofcertificate);
                            // Sends the Base64 PDF text that onActivityResult stored in the field,
                            // not the copy written to the preferences.
                            obj.put("document", document);
                            Intent k = new Intent(NonAvailabilityOfBirthOrDeathCont.this, PrintCertificate.class);
                            // The service extras are passed on unchanged, so PrintCertificate
                            // receives the same serviceid, servicename, servicetype and consnum
                            // this activity was started with.
                            k.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            k.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            k.putExtra("servicetype", getIntent().getStringExtra("servicetype"));
                            k.putExtra("consnum", getIntent().getStringExtra("consnum"));
                            k.putExtra("obj", obj.toString());
                            startActivity(k);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "state" extra of 1 goes to FilePicker, and request code 2 is the only code
                // onActivityResult handles.
                Intent j = new Intent(NonAvailabilityOfBirthOrDeathCont.this, FilePicker.class);
                j.putExtra("state", 1);
                startActivityForResult(j, 2);
            }
        });
        // Runs after the views are bound, since it sets their text and hints.
        LoadLabels();
        // This runs after LoadLabels, so its birth or death note replaces the localized note text
        // that LoadLabels set: servicetype "01" picks the birth note and any other value the death
        // note.
        if (getIntent().getStringExtra("servicetype").equals("01"))
            note_txt.setText(R.string.non_availability_birth_docs);
        else
            note_txt.setText(R.string.non_availability_death_docs);

    }

    /**
     * Left empty on purpose of the design here: submit reads getSelectedItemPosition directly
     * instead of tracking selections.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // Only the request code is checked, not resultCode. If the picker returns no Intent,
            // the call on data throws, the catch below prints it, and the label and document keep
            // their earlier values.
            if (requestCode == 2) {

                if (data.hasExtra("file_path")) {
                    String filePath = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + filePath);
                    // The test looks for ".pdf" anywhere in the path and is case-sensitive:
                    // "form.pdf" passes, "form.PDF" gets the PDF-only alert, and "form.pdf.txt"
                    // passes.
                    if (filePath.contains(".pdf")) {
                        File file = new File(filePath);
                        long fileSizeInBytes = file.length();
                        // Integer division rounds down. For example, 3,500,000 bytes gives 3417 KB
                        // and then 3 MB; only the KB value is used for the limit.
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                        // 3072 KB is 3 MB. A file of 3,146,751 bytes gives 3072 KB and is
                        // accepted, while 3,146,752 bytes gives 3073 KB and is rejected. This
                        // message is fixed English text and is not localized.
                        if (fileSizeInKB > 3072) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                        } else {
                            // The path is shown only after the file was read. If reading throws,
                            // the label and the stored "document" keep their earlier values.
                            // The size check above keeps the file near 3 MB, so the byte count
                            // fits in an int and a single buffer holds the whole file.
                            byte[] b = new byte[(int) file.length()];
                            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                            bis.read(b, 0, b.length);
                            bis.close();

                            // Base64.DEFAULT wraps the output with a line break after every 76
                            // characters, so the stored text and the "document" JSON value contain
                            // newlines.
                            String encoded = Base64.encodeToString(b, Base64.DEFAULT);
                            Log.v("encoded", "-----encoded: " + encoded);
                            // The encoded PDF is stored in the "MyPef" preferences under
                            // "document" and in the field that submit puts into obj. commit
                            // writes it before returning.
                            SharedPreferences.Editor toEdit = getApplicationContext().getSharedPreferences("MyPef", MODE_PRIVATE).edit();
                            toEdit.putString("document", encoded);
                            toEdit.commit();
                            document = encoded;
                            filename_txt.setText(filePath);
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

    /**
     * Only the Telugu and Hindi values change labels; for any other value, English or empty, the
     * layout's own text and hints stay. Note text set here is replaced later by the service-type
     * note in onCreate.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                ext_nonbirth_imformantdetail.setText(R.string.informant_details_telugu);
                input_edt_nonbirth_informantname.setHint(getString(R.string.informantname_telugu));
                input_edt_nonbirth_informant_rel_name.setHint(getString(R.string.relation_name_telugu));
                input_edt_nonbirth_mobno.setHint(getString(R.string.mob_serv_mobno_telugu));
                input_edt_nonbirth_purposeofcertificate.setHint(getString(R.string.purpose_cer_telugu));
                app_form_txt.setText(R.string.app_form_telugu);
                btn_choose_file.setText(R.string.btn_choosefile_telugu);
                btn_submit.setText(R.string.submit_telugu);
                input_edt_add1.setHint(getString(R.string.print_add1_telugu));
                input_edt_add2.setHint(getString(R.string.print_add2_telugu));
                input_edt_add3.setHint(getString(R.string.print_add3_telugu));
                note_txt.setText(R.string.note_txt_telugu);
                break;
            case "हिंदी":
                ext_nonbirth_imformantdetail.setText(R.string.informant_details_hindi);
                input_edt_nonbirth_informantname.setHint(getString(R.string.informantname_hindi));
                input_edt_nonbirth_informant_rel_name.setHint(getString(R.string.relation_name_hindi));
                input_edt_nonbirth_mobno.setHint(getString(R.string.mob_serv_mobno_hindi));
                input_edt_nonbirth_purposeofcertificate.setHint(getString(R.string.purpose_cer_hindi));
                app_form_txt.setText(R.string.app_form_hindi);
                btn_choose_file.setText(R.string.btn_choosefile_hindi);
                btn_submit.setText(R.string.submit_hindi);
                input_edt_add1.setHint(getString(R.string.print_add1_hindi));
                input_edt_add2.setHint(getString(R.string.print_add2_hindi));
                input_edt_add3.setHint(getString(R.string.print_add3_hindi));
                note_txt.setText(R.string.note_txt_hindi);
                break;
        }
    }

    /**
     * The default branch covers English and also an empty or unknown language value, so every
     * alert string and relationAdp always get a value before onCreate binds the spinner.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertInformantName = getString(R.string.war_informantname_telugu);
                alertSelRel = getString(R.string.war_sel_rel_telugu);
                alertadd1 = getString(R.string.war_print_add_1_telugu);
                alertadd2 = getString(R.string.war_print_add_2_telugu);
                alertadd3 = getString(R.string.war_print_add_3_telugu);
                alertValidadd1 = getString(R.string.valid_print_add_1_telugu);
                alertValidadd2 = getString(R.string.valid_print_add_2_telugu);
                alertValidadd3 = getString(R.string.valid_print_add_3_telugu);
                alertmobno = getString(R.string.mob_num_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertPurofCer = getString(R.string.war_purpose_cer_telugu);
                alertAppForm = getString(R.string.upload_app_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                // The spinner adapter uses the Telugu array, whose placeholder at index 0 is
                // localized while the relation codes stay the same.
                relationAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relation_Telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertInformantName = getString(R.string.war_informantname_hindi);
                alertSelRel = getString(R.string.war_sel_rel_hindi);
                alertadd1 = getString(R.string.war_print_add_1_hindi);
                alertadd2 = getString(R.string.war_print_add_2_hindi);
                alertadd3 = getString(R.string.war_print_add_3_hindi);
                alertValidadd1 = getString(R.string.valid_print_add_1_hindi);
                alertValidadd2 = getString(R.string.valid_print_add_2_hindi);
                alertValidadd3 = getString(R.string.valid_print_add_3_hindi);
                alertmobno = getString(R.string.mob_num_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertPurofCer = getString(R.string.war_purpose_cer_hindi);
                alertAppForm = getString(R.string.upload_app_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                relationAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relation_Hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertInformantName = getString(R.string.war_informantname_english);
                alertSelRel = getString(R.string.war_sel_rel_english);
                alertadd1 = getString(R.string.war_print_add_1_english);
                alertadd2 = getString(R.string.war_print_add_2_english);
                alertadd3 = getString(R.string.war_print_add_3_english);
                alertValidadd1 = getString(R.string.valid_print_add_1_english);
                alertValidadd2 = getString(R.string.valid_print_add_2_english);
                alertValidadd3 = getString(R.string.valid_print_add_3_english);
                alertmobno = getString(R.string.mob_num_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertPurofCer = getString(R.string.war_purpose_cer_english);
                alertAppForm = getString(R.string.upload_app_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                // English is the fallback for any language value not matched above.
                relationAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relation_English);
                break;
        }
    }
}
