/*
 * Shows one record's details from the JSON text passed in the "obj" intent extra and asks for a
 * child name and surname. The submit button then forwards the record, with both names added, to
 * ChildNameInclusionDetailsCont. The "language" preference is read into lang first, and LoadAlerts
 * and LoadLabels use it to pick Telugu, Hindi or English texts. The alert texts must be loaded
 * before the button can be pressed, and LoadLabels runs only after every view has been looked up.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildNameInclusionDetails extends MyBaseAppCompactActivity implements View.OnClickListener {

    ConnectivityManager conMgr;
    UtilsManager utilsManager = new UtilsManager(this);
    String alertNoInternet = "", alertOk = "", alertUnable = "";
    String progressDialogMessage = "", alertNoRecords = "";
    /**
     * Set by LoadAlerts and shown by the submit listener: the first when the trimmed name is
     * empty, the second when it is one or two characters long.
     */
    String alertChildName = "", alertValidChildName = "";
    JSONObject obj;
    /**
     * Trimmed values from the last accepted or rejected submit; noofcopies is never assigned here.
     */
    String changedchildname = "", changedchildsurname = "", noofcopies;
    TextView cdma_appno_label, cdma_fathername_label, cdma_mothername_label,
            cdma_gender_label, cdma_hospname_label, cdma_location_label;
    TextView cdma_appno_value, cdma_fathername_value, cdma_mothername_value,
            cdma_dob_value, cdma_gender_value, cdma_hospname_value, cdma_location_value;
    EditText cdma_childname_value;
    EditText cdma_childsurname_value;

    TextView serv_title, cdma_dob_label;
    String lang;
    /**
     * Trimmed "IxnobexAppliNo" from the record, shown on screen and forwarded to the next screen
     * as "consnum".
     */
    String num;
    String servicecharge, rlbtype, postalcharge, servicetype, satcharges, certcharge;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    Button btn_submit;
    TextInputLayout input_cdma_childname_value, input_cdma_childsurname_value;
    ImageView arrowImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_name_inclusion_details);
         getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // lang must be read before LoadAlerts and LoadLabels, because both switch on it. A missing
        // preference gives "", which takes their default branches.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // Fills every alert string before the submit listener exists, so a dialog never shows the
        // empty initial values.
        LoadAlerts();
        serv_title = findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        cdma_appno_label = findViewById(R.id.cdma_appno_label);
        cdma_fathername_label = findViewById(R.id.cdma_fathername_label);
        cdma_mothername_label = findViewById(R.id.cdma_mothername_label);
        cdma_gender_label = findViewById(R.id.cdma_gender_label);
        cdma_hospname_label = findViewById(R.id.cdma_hospname_label);
        cdma_location_label = findViewById(R.id.cdma_location_label);
        cdma_appno_value = findViewById(R.id.cdma_appno_value);
        input_cdma_childname_value = findViewById(R.id.input_cdma_childname_value);
        input_cdma_childsurname_value = findViewById(R.id.input_cdma_childsurname_value);
        cdma_childname_value = findViewById(R.id.cdma_childname_value);
        cdma_childsurname_value = findViewById(R.id.cdma_childsurname_value);
        cdma_fathername_value = findViewById(R.id.cdma_fathername_value);
        cdma_mothername_value = findViewById(R.id.cdma_mothername_value);
        cdma_dob_value = findViewById(R.id.cdma_dob_value);
        cdma_gender_value = findViewById(R.id.cdma_gender_value);
        cdma_hospname_value = findViewById(R.id.cdma_hospname_value);
        cdma_location_value = findViewById(R.id.cdma_location_value);
        cdma_dob_label = findViewById(R.id.cdma_dob_label);
        btn_submit = findViewById(R.id.btn_submit);



        try {

            // The whole record comes from one extra as JSON text, and each getString below throws
            // JSONException when its key is absent.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
            System.out.println("-----obj: " + obj.toString());

            num = obj.getString("IxnobexAppliNo").trim();
            cdma_appno_value.setText(num);

            // A JSON null comes back from getString as the text "null", so it is shown as a blank
            // field instead of the word.
            if (obj.getString("FATHERNAME").equals("null")) {
                cdma_fathername_value.setText("");
            } else {
                cdma_fathername_value.setText(obj.getString("FATHERNAME").trim());
            }

            if (obj.getString("MOTHERNAME").equals("null")) {
                cdma_mothername_value.setText("");
            } else {
                cdma_mothername_value.setText(obj.getString("MOTHERNAME").trim());
            }

            if (obj.getString("CDOB").equals("null")) {
                cdma_dob_value.setText("");
            } else {
                cdma_dob_value.setText(obj.getString("CDOB").trim());
            }

            if (obj.getString("SEX").equals("null")) {
                cdma_gender_value.setText("");
            } else {
                cdma_gender_value.setText(obj.getString("SEX").trim());
            }

            if (obj.getString("HOSNAME").equals("null")) {
                cdma_hospname_value.setText("");
            } else {
                cdma_hospname_value.setText(obj.getString("HOSNAME").trim());
            }

            if (obj.getString("LOCNAME").equals("null")) {
                cdma_location_value.setText("");
            } else {
                cdma_location_value.setText(obj.getString("LOCNAME").trim());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the child name is validated; the surname may be empty and is forwarded as
                // "".
                changedchildname = cdma_childname_value.getText().toString().trim();
                changedchildsurname = cdma_childsurname_value.getText().toString().trim();

                // Length is counted after trimming, so "  Ra " becomes "Ra" (length 2) and shows
                // alertValidChildName, while "Ravi" passes.
                if (changedchildname.length() == 0) {
                    utilsManager.showAlertDialog("", alertChildName, "", null,"",null,alertOk);

                } else if(changedchildname.length() < 3) {
                    utilsManager.showAlertDialog("", alertValidChildName, "", null,"",null,alertOk);
                }else {
                    try {
                        // The record is parsed again from the intent extra on each press, so only
                        // the latest names are added and earlier edits do not build up. If this
                        // parse fails, obj keeps its earlier value.
                        obj = new JSONObject(getIntent().getStringExtra("obj"));
                        obj.put("changedchildname", changedchildname);
                        obj.put("changedchildsurname", changedchildsurname);
                        System.out.println("-----obj childname: " + obj.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Service id and name are copied unchanged from this screen's intent so the
                    // next screen has the same service context.
                    Intent it = new Intent(ChildNameInclusionDetails.this, ChildNameInclusionDetailsCont.class);
                    it.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    it.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    it.putExtra("consnum", num);
                    it.putExtra("obj", obj.toString());
                    startActivity(it);
                }
            }
        });
        // Runs after all findViewById calls, since it writes to those views. It also runs after
        // the listener is set, so labels change only after the record is shown.
        LoadLabels();
    }

    /**
     * Button clicks are handled by the anonymous listener set in onCreate; this interface method
     * does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Compares lang with the two language names as literal strings; any other value, including "",
     * uses the English strings.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertChildName = getString(R.string.war_child_name_telugu);
                alertValidChildName = getString(R.string.valid_child_name_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertChildName = getString(R.string.war_child_name_hindi);
                alertValidChildName = getString(R.string.valid_child_name_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertChildName = getString(R.string.war_child_name_english);
                alertValidChildName = getString(R.string.valid_child_name_english);
                break;
        }
    }

    /**
     * Labels, hints and the button text change only for Telugu or Hindi.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                cdma_dob_label.setText(R.string.cdma_dob_label_telugu);
                cdma_appno_label.setText(R.string.cdma_appno_label_telugu);
                cdma_fathername_label.setText(R.string.cdma_fathername_label_telugu);
                cdma_mothername_label.setText(R.string.cdma_mothername_label_telugu);
                cdma_gender_label.setText(R.string.cdma_gender_label_telugu);
                cdma_hospname_label.setText(R.string.cdma_hospname_label_telugu);
                cdma_location_label.setText(R.string.cdma_location_label_telugu);
                input_cdma_childname_value.setHint(getString(R.string.ent_child_name_telugu));
                input_cdma_childsurname_value.setHint(getString(R.string.child_surname_telugu));
                btn_submit.setText(R.string.cdma_submit_telugu);
                break;
            case "हिंदी":
                cdma_dob_label.setText(R.string.cdma_dob_label_hindi);
                cdma_appno_label.setText(R.string.cdma_appno_label_hindi);
                cdma_fathername_label.setText(R.string.cdma_fathername_label_hindi);
                cdma_mothername_label.setText(R.string.cdma_mothername_label_hindi);
                cdma_gender_label.setText(R.string.cdma_gender_label_hindi);
                cdma_hospname_label.setText(R.string.cdma_hospname_label_hindi);
                cdma_location_label.setText(R.string.cdma_location_label_hindi);
                input_cdma_childname_value.setHint(getString(R.string.ent_child_name_hindi));
                input_cdma_childsurname_value.setHint(getString(R.string.child_surname_hindi));
                btn_submit.setText(R.string.cdma_submit_hindi);
                break;

            // For English or an unknown language the texts from the layout stay as they are.
            default:
                break;

        }
    }

}
