/*
 * Shows the details of a scholarship application passed in as the JSON string extra "obj" and
 * hands them on to PaymentDetails. onCreate reads the display language from preferences and
 * resolves the localized alert texts. It then binds the views, fills the application number field
 * and the student, father, mother and gender values from the JSON, attaches the submit handler,
 * and relabels the controls for Telugu or Hindi. If the extra cannot be parsed, a dialog that
 * cannot be cancelled offers a single button that closes the screen.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentScholarshipFreshCont extends MyBaseAppCompactActivity {

    EditText edt_app_no;

    TextView txt_personal_details, txt_student_name_label, txt_father_name_label,txt_mother_name_label,txt_gender_label,
    txt_student_name_value, txt_father_name_value, txt_mother_name_value, txt_gender_value;

    Button btn_submit;
    TextView serv_title;
    ImageView arrowImage;

    /**
     * lang holds the stored display language name that both switch statements compare against.
     */
    String lang, langid;

    ConnectivityManager conMgr;
    JSONObject obj;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    UtilsManager utilsManager = new UtilsManager(this);

    /**
     * Start empty and are filled by LoadAlerts from string resources for the stored language.
     */
    String alertNoInternet = "",
            alertOk = "",
            alertUnable = "",
            alertNoRecords = "", progressDialogMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_fresh_cont);

        getSupportBar(this);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run before the JSON parse, because the failure dialog below uses alertUnable and
        // alertOk; called later, that dialog would get empty strings.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);

        // The title is taken from the "servicename" extra as given, with no translation.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        edt_app_no = (EditText) findViewById(R.id.edt_app_no);


        txt_personal_details = (TextView) findViewById(R.id.txt_personal_details);
        txt_student_name_label = (TextView) findViewById(R.id.txt_student_name_label);
        txt_father_name_label = (TextView) findViewById(R.id.txt_father_name_label);
        txt_mother_name_label = (TextView) findViewById(R.id.txt_mother_name_label);
        txt_gender_label = (TextView) findViewById(R.id.txt_gender_label);

        txt_student_name_value = (TextView) findViewById(R.id.txt_student_name_value);
        txt_father_name_value = (TextView) findViewById(R.id.txt_father_name_value);
        txt_mother_name_value = (TextView) findViewById(R.id.txt_mother_name_value);
        txt_gender_value = (TextView) findViewById(R.id.txt_gender_value);



        btn_submit = (Button) findViewById(R.id.btn_submit);


        try {
            // optString returns an empty string for a missing key, so an absent field shows blank;
            // only malformed JSON reaches the catch.
            obj = new JSONObject(getIntent().getStringExtra("obj"));

            edt_app_no.setText(obj.optString("IxnobexAppliNo"));
            txt_student_name_value.setText(obj.optString("studentname"));
            txt_father_name_value.setText(obj.optString("fathername"));
            txt_mother_name_value.setText(obj.optString("mothername"));
            txt_gender_value.setText(obj.optString("gender"));
        } catch (JSONException e) {
            e.printStackTrace();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancellable, so the back key cannot dismiss it; the OK button is the only way
            // out, and it finishes the activity.
            builder.setMessage(alertUnable).setCancelable(false).
                    setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();

            alert.show();
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes serviceid and servicename through unchanged, the application number as
                // "consnum", and the raw "obj" string so the next screen can parse it again.
                Intent intent = new Intent(StudentScholarshipFreshCont.this, PaymentDetails.class);
                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                // Read from obj when the button is clicked, not from the edit field, so edits to
                // edt_app_no are not forwarded.
                intent.putExtra("consnum", obj.optString("IxnobexAppliNo"));
                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                intent.putExtra("obj", getIntent().getStringExtra("obj"));
                startActivity(intent);

            }
        });
        // Runs after every view has been bound, since LoadLabels writes to them.
        LoadLabels();
    }

    public void LoadLabels() {
        // There is no default case, so for English or an empty preference the hints and button
        // keep the text from the layout.
        switch (lang) {
            case "తెలుగు":
                edt_app_no.setHint(R.string.cdma_appno_label_telugu);
                // Label views get their text through setHint, which shows only while the view's
                // own text is empty.
                txt_student_name_label.setHint(R.string.student_name_telugu);

                txt_father_name_label.setHint(R.string.cdma_fathername_label_telugu);
                txt_mother_name_label.setHint(R.string.cdma_mothername_label_telugu);
                txt_gender_label.setHint(R.string.cdma_gender_label_telugu);

                btn_submit.setText(R.string.cdma_submit_telugu);

                break;
            case "हिंदी":
                edt_app_no.setHint(R.string.cdma_appno_label_hindi);
                txt_student_name_label.setHint(R.string.student_name_hindi);

                txt_father_name_label.setHint(R.string.cdma_fathername_label_hindi);
                txt_mother_name_label.setHint(R.string.cdma_mothername_label_hindi);
                txt_gender_label.setHint(R.string.cdma_gender_label_hindi);

                btn_submit.setText(R.string.cdma_submit_hindi);
                break;

        }

    }

    /**
     * The default case covers English and an unset preference, so every alert string is non-empty
     * after this runs.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);

                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);

                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                break;
        }
    }
}
