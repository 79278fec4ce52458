/*
 * Collects an informant's name, relation, address, pincode, mobile number, purpose and one PDF
 * application form, checks each field, and merges the values into the JSON request received in the
 * "obj" extra before opening PrintCertificate. The saved language picks the alert texts, the
 * relation list adapter and the field labels. The PDF is chosen in FilePicker and comes back
 * through onActivityResult, which stores its Base64 text in the document field that the submit
 * handler later sends. LoadAlerts must run before the spinner gets its adapter. A file must be
 * accepted before submit can pass its last check.
 */
package com.ixnobex.main;

import android.content.Context;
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
 * The activity is registered as the spinner's selection listener, but both callbacks are empty, so
 * the relation is read from the spinner only when submit is pressed.
 */
public class ChildNameInclusionDetailsCont extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {

    TextView serv_title, inf_details_txt, note_txt, app_form_txt, filename_txt;
    EditText edt_inf_name, edt_inf_add1, edt_inf_add2, edt_inf_add3, edt_inf_pincode, edt_inf_mob_no, edt_purpose;
    Spinner spin_inf_rel;
    Button btn_submit, btn_choose_file;
    ConnectivityManager conMgr;
    /**
     * LoadAlerts and LoadLabels match lang exactly against the literal language names "తెలుగు" and
     * "हिंदी"; any other value counts as neither of those.
     */
    String lang, langid;
    /**
     * This adapter is created only inside LoadAlerts, so it is null until LoadAlerts has run.
     */
    ArrayAdapter relationAdp;

    UtilsManager utilsManager = new UtilsManager(this);

    //alert messages
    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String progressDialogMessage = "";
    String alertNoRecords = "";
    String alertName = "", alertvalidName = "", alertAddress1 = "", alertvalidAddress1 = "", alertAddress2 = "", alertvalidAddress2 = "",
            alertMobNum = "", alertValidMobNum = "", alertPurpose = "", alertvalidPurpose = "",
            alertRelation = "", alertPincode = "", alertvalidPincode = "", alertAppForm = "", alertPDF = "";

    TextInputLayout input_edt_inf_name, input_edt_inf_add1, input_edt_inf_add2, input_edt_inf_add3,
            input_edt_inf_pincode, input_edt_inf_mob_no, input_edt_purpose;

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ImageView arrowImage;
    JSONObject obj;

    /**
     * The submit handler overwrites these on every press from the trimmed text in the fields, so
     * they always hold the values from the last attempt.
     */
    String infname = "", add1 = "", add2 = "", add3 = "", infmobnum = "", purpose = "", infrelid = "0";
    /**
     * document stays "" until onActivityResult accepts a PDF, and then it holds that file's Base64
     * text.
     */
    String infpincode = "", document = "";

    String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_name_inclusion_details_cont);
        //getting toolbar
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //Get Shared Preferences
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // When no language has been saved, lang is "". LoadAlerts then takes its default English
        // branch, and LoadLabels changes nothing.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // This must come before setAdapter further down, because it is what builds relationAdp for
        // the chosen language.
        LoadAlerts();

        serv_title = findViewById(R.id.serv_title);
        // The same "servicename" extra is passed on to PrintCertificate when the form is
        // submitted.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        inf_details_txt = findViewById(R.id.inf_details_txt);
        note_txt = findViewById(R.id.note_txt);
        app_form_txt = findViewById(R.id.app_form_txt);
        filename_txt = findViewById(R.id.filename_txt);

        input_edt_inf_name = findViewById(R.id.input_edt_inf_name);
        input_edt_inf_add1 = findViewById(R.id.input_edt_inf_add1);
        input_edt_inf_add2 = findViewById(R.id.input_edt_inf_add2);
        input_edt_inf_add3 = findViewById(R.id.input_edt_inf_add3);
        input_edt_inf_pincode = findViewById(R.id.input_edt_inf_pincode);
        input_edt_inf_mob_no = findViewById(R.id.input_edt_inf_mob_no);
        input_edt_purpose = findViewById(R.id.input_edt_purpose);

        edt_inf_name = findViewById(R.id.edt_inf_name);
        edt_inf_add1 = findViewById(R.id.edt_inf_add1);
        edt_inf_add2 = findViewById(R.id.edt_inf_add2);
        edt_inf_add3 = findViewById(R.id.edt_inf_add3);
        edt_inf_pincode = findViewById(R.id.edt_inf_pincode);
        edt_inf_mob_no = findViewById(R.id.edt_inf_mob_no);
        edt_purpose = findViewById(R.id.edt_purpose);

        spin_inf_rel = findViewById(R.id.spin_inf_rel);
        spin_inf_rel.setOnItemSelectedListener(this);
        // relationAdp was already set by LoadAlerts, so the list shows the placeholder heading at
        // position 0, followed by the seven relation codes.
        spin_inf_rel.setAdapter(relationAdp);

        btn_submit = findViewById(R.id.btn_submit);
        btn_choose_file = findViewById(R.id.btn_choose_file);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infname = edt_inf_name.getText().toString().trim();
                add1 = edt_inf_add1.getText().toString().trim();
                add2 = edt_inf_add2.getText().toString().trim();
                add3 = edt_inf_add3.getText().toString().trim();
                infmobnum = edt_inf_mob_no.getText().toString().trim();
                purpose = edt_purpose.getText().toString().trim();
                // Prefixing "0" turns the list position into a two-character id: the placeholder
                // at position 0 gives "00", and "W/O" at position 3 gives "03".
                infrelid = "0" + spin_inf_rel.getSelectedItemPosition();
                infpincode = edt_inf_pincode.getText().toString().trim();

                // The label text is used only as a flag here, since the file's contents already
                // sit in document.
                filename = filename_txt.getText().toString().trim();

                // The checks run in screen order and stop at the first failure, so only one alert
                // is shown and nothing is sent. For example, a name "Ab" stops here on
                // alertvalidName, even if every later field is also empty.
                if (infname.length() == 0) {
                    utilsManager.showAlertDialog("", alertName, "", null, "", null, alertOk);
                } else if (infname.length() < 3) {
                    utilsManager.showAlertDialog("", alertvalidName, "", null, "", null, alertOk);
                } else if (infrelid.equals("00")) {
                    utilsManager.showAlertDialog("", alertRelation, "", null, "", null, alertOk);
                } else if (add1.length() == 0) {
                    utilsManager.showAlertDialog("", alertAddress1, "", null, "", null, alertOk);
                } else if (add1.length() < 3) {
                    utilsManager.showAlertDialog("", alertvalidAddress1, "", null, "", null, alertOk);
                } else if (add2.length() == 0) {
                    utilsManager.showAlertDialog("", alertAddress2, "", null, "", null, alertOk);
                } else if (add2.length() < 3) {
                    utilsManager.showAlertDialog("", alertvalidAddress2, "", null, "", null, alertOk);
                } else if (infpincode.length() == 0) {
                    utilsManager.showAlertDialog("", alertPincode, "", null, "", null, alertOk);
                } else if (infpincode.length() < 6) {
                    utilsManager.showAlertDialog("", alertvalidPincode, "", null, "", null, alertOk);
                } else if (infmobnum.length() == 0) {
                    utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                } else if (infmobnum.length() < 10) {
                    utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                } else if (purpose.length() == 0) {
                    utilsManager.showAlertDialog("", alertPurpose, "", null, "", null, alertOk);
                } else if (purpose.length() < 3) {
                    utilsManager.showAlertDialog("", alertvalidPurpose, "", null, "", null, alertOk);
                } else if (filename.equalsIgnoreCase("filename")) {
                    utilsManager.showAlertDialog("", alertAppForm, "", null, "", null, alertOk);
                } else {
                    try {
                        //Convert String to JSON Object
                        obj = new JSONObject(getIntent().getStringExtra("obj"));
                        obj.put("infname", infname);
                        obj.put("infrelid", infrelid);

                        // Both comparisons call equals on the "serviceid" extra, so the starting
                        // Intent must carry it. Ids 224 and 225 keep the three address lines as
                        // separate keys.
                        if (getIntent().getStringExtra("serviceid").equals("224") ||
                                getIntent().getStringExtra("serviceid").equals("225")) {
                            obj.put("infadd1", add1);
                            obj.put("infadd2", add2);
                            obj.put("infadd3", add3);
                        } else {
                            // For other services the three lines are joined under a single key.
                            // For example, "12 Main St", "Ward 4" and an empty add3 become "12
                            // Main St, Ward 4, ".
                            obj.put("infaddresss", add1 + ", " + add2 + ", " + add3);
                        }

                        obj.put("infmobnum", infmobnum);
                        obj.put("purpose", purpose);
                        obj.put("infpincode", infpincode);
                        // Here the Base64 PDF text goes into the request, so a large file makes
                        // the JSON string passed as an extra much larger.
                        obj.put("document", document);
                        System.out.println("-----obj childname cont: " + obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Four values are passed on: the service id, the service name, the "consnum"
                    // extra as received, and the merged JSON as text.
                    startActivity(new Intent(ChildNameInclusionDetailsCont.this, PrintCertificate.class)
                            .putExtra("serviceid", getIntent().getStringExtra("serviceid"))
                            .putExtra("servicename", getIntent().getStringExtra("servicename"))
                            .putExtra("consnum", getIntent().getStringExtra("consnum"))
                            .putExtra("obj", obj.toString()));
                }
            }
        });

        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChildNameInclusionDetailsCont.this, FilePicker.class);
                // Request code 2 is the one value onActivityResult handles, so changing it here
                // also means changing the case label there.
                intent.putExtra("state", 1);
                startActivityForResult(intent, 2);
            }
        });

        //load data
        LoadLabels();

        // The note text is picked by service id, with its own strings for 224 and 225 and a shared
        // default for every other id.
        if (getIntent().getStringExtra("serviceid").equals("224")) {
            note_txt.setText(R.string.corr_birth_docs);
        } else if (getIntent().getStringExtra("serviceid").equals("225")) {
            note_txt.setText(R.string.corr_death_docs);
        } else {
            note_txt.setText(R.string.child_name_docs);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only request code 2, set by the choose-file button, is handled; any other result is
            // ignored.
            switch (requestCode) {
                case 2:
                    // A result without "file_path" changes nothing, so the last accepted file and
                    // its label stay as they were.
                    if (data.hasExtra("file_path")) {
                        //And here we will get the selected file path
                        String file_path = data.getStringExtra("file_path");
                        Log.v("-----file_path", "" + file_path);
                        // The type check is a substring test on the whole path for ".pdf", not a
                        // look at the file's contents.
                        if (file_path.contains(".pdf")) {
                            File file = new File(file_path);
                            // Get length of file in bytes
                            long fileSizeInBytes = file.length();
                            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                            long fileSizeInMB = fileSizeInKB / 1024;
                            Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                            Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                            Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                            // The limit is 3072 KB, or 3 MB, after whole-number division. A file
                            // of 3,146,751 bytes floors to 3072 KB and passes, while 3,146,752
                            // bytes gives 3073 KB and is rejected.
                            if (fileSizeInKB > 3072) {
                                utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB", "", null, "", null, alertOk);
                            } else {
                                // The label is set only after the PDF type and size checks pass and the file
                                // was read. This keeps the submit check tied to an accepted file.
                                try {
                                    // Converting pdf into bytes and then encoding into Base64.
                                    byte[] bytes = new byte[(int) file.length()];
                                    BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
                                    stream.read(bytes, 0, bytes.length);
                                    stream.close();
                                    // Base64.DEFAULT breaks the output into lines, so the encoded
                                    // text sent as "document" contains newline characters.
                                    String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                                    Log.v("encoded", "-----encoded: " + encoded);

                                    // These locals shadow the fields of the same name. The encoded
                                    // PDF is also stored in the "MyPef" preferences under
                                    // "document", and commit writes it before returning.
                                    SharedPreferences sh_Pref = getApplicationContext().getSharedPreferences("MyPef", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor toEdit = sh_Pref.edit();
                                    toEdit.putString("document", "" + encoded);
                                    toEdit.commit();
                                    // Submit puts this field into obj as "document".
                                    document = encoded;
                                    // Showing the full path replaces the "filename" text, and that
                                    // is what lets the submit check pass.
                                    filename_txt.setText(file_path);
                                } catch (FileNotFoundException e) {
                                    // If the file cannot be opened, document and the label keep
                                    // their earlier values.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A rejected non-PDF choice leaves any earlier accepted file in place,
                            // both in document and in the label.
                            utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                        }
                    }
                    break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure is only printed, including a picker that returns no Intent, which
            // makes data.hasExtra throw. The form then keeps its previous file state.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //load data
    public void LoadLabels() {
        // Only Telugu and Hindi change labels here, and there is no default branch, so any other
        // lang keeps the texts the views already have. It is called after the views are found,
        // because it writes to them.
        switch (lang) {
            case "తెలుగు":
                inf_details_txt.setText(R.string.informant_details_telugu);
                input_edt_inf_name.setHint(getString(R.string.app_name_telugu));
                input_edt_inf_add1.setHint(getString(R.string.print_add1_telugu));
                input_edt_inf_add2.setHint(getString(R.string.print_add2_telugu));
                input_edt_inf_add3.setHint(getString(R.string.print_add3_telugu));
                input_edt_inf_pincode.setHint(getString(R.string.print_pincode_telugu));
                input_edt_inf_mob_no.setHint(getString(R.string.registration_mobilenumber_telugu));
                input_edt_purpose.setHint(getString(R.string.purpose_telugu));
                btn_submit.setText(R.string.cdma_submit_telugu);
                btn_choose_file.setText(R.string.btn_choosefile_telugu);
                app_form_txt.setText(R.string.app_form_telugu);
                break;
            case "हिंदी":
                inf_details_txt.setText(R.string.informant_details_hindi);
                input_edt_inf_name.setHint(getString(R.string.app_name_hindi));
                input_edt_inf_add1.setHint(getString(R.string.print_add1_hindi));
                input_edt_inf_add2.setHint(getString(R.string.print_add2_hindi));
                input_edt_inf_add3.setHint(getString(R.string.print_add3_hindi));
                input_edt_inf_pincode.setHint(getString(R.string.print_pincode_hindi));
                input_edt_inf_mob_no.setHint(getString(R.string.registration_mobilenumber_hindi));
                input_edt_purpose.setHint(getString(R.string.purpose_hindi));
                btn_submit.setText(R.string.cdma_submit_hindi);
                btn_choose_file.setText(R.string.btn_choosefile_hindi);
                app_form_txt.setText(R.string.app_form_hindi);
                break;
        }
    }

    //load alert messages
    public void LoadAlerts() {
        // This fills every alert string and the relation adapter from string resources for Telugu
        // or Hindi, with English as the default for any other lang value, so these fields are
        // never left at their "" starting values after onCreate.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertName = getString(R.string.enter_name_telugu);
                alertvalidName = getString(R.string.valid_name_telugu);
                alertAddress1 = getString(R.string.war_print_add_1_telugu);
                alertvalidAddress1 = getString(R.string.valid_print_add_1_telugu);
                alertAddress2 = getString(R.string.war_print_add_2_telugu);
                alertvalidAddress2 = getString(R.string.valid_print_add_2_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertPurpose = getString(R.string.war_purpose_telugu);
                alertvalidPurpose = getString(R.string.valid_purpose_telugu);
                alertRelation = getString(R.string.war_relation_telugu);
                alertPincode = getString(R.string.war_pincode_telugu);
                alertvalidPincode = getString(R.string.war_print_pincode_telugu);
                alertAppForm = getString(R.string.upload_app_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                // Each language gets an adapter over its own relation array, and these arrays
                // differ only in the heading at index 0.
                relationAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationTelugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertName = getString(R.string.enter_name_hindi);
                alertvalidName = getString(R.string.valid_name_hindi);
                alertAddress1 = getString(R.string.war_print_add_1_hindi);
                alertvalidAddress1 = getString(R.string.valid_print_add_1_hindi);
                alertAddress2 = getString(R.string.war_print_add_2_hindi);
                alertvalidAddress2 = getString(R.string.valid_print_add_2_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertPurpose = getString(R.string.war_purpose_hindi);
                alertvalidPurpose = getString(R.string.valid_purpose_hindi);
                alertRelation = getString(R.string.war_relation_hindi);
                alertPincode = getString(R.string.war_pincode_hindi);
                alertvalidPincode = getString(R.string.war_print_pincode_hindi);
                alertAppForm = getString(R.string.upload_app_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                relationAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationHindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertName = getString(R.string.enter_name_english);
                alertvalidName = getString(R.string.valid_name_english);
                alertAddress1 = getString(R.string.war_print_add_1_english);
                alertvalidAddress1 = getString(R.string.valid_print_add_1_english);
                alertAddress2 = getString(R.string.war_print_add_2_english);
                alertvalidAddress2 = getString(R.string.valid_print_add_2_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertPurpose = getString(R.string.war_purpose_english);
                alertvalidPurpose = getString(R.string.valid_purpose_english);
                alertRelation = getString(R.string.war_relation_english);
                alertPincode = getString(R.string.war_pincode_english);
                alertvalidPincode = getString(R.string.war_print_pincode_english);
                alertAppForm = getString(R.string.upload_app_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                relationAdp = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationEnglish);
        }
    }


    /**
     * These are instance field initializers, so they are ready before onCreate calls LoadAlerts.
     * Each array has eight entries: a heading at index 0 and the same seven codes at indexes 1 to
     * 7, which become infrelid "01" to "07".
     */
    String relationEnglish[] = {"Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};
    String relationTelugu[] = {"సంబంధం", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};
    String relationHindi[] = {"रिश्ता", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};

}
