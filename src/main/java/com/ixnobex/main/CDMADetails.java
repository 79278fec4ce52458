/*
 * Shows one record, passed as a JSON string in the "obj" extra, as localized label and value
 * pairs, and on submit hands it on to PrintCertificate. The "servicetype" extra picks the JSON
 * keys. "01" reads CHILDNAME and CDOB under the dob label, and "02" reads NAME and DTOFDEATH under
 * the dod label. Both read FATHERNAME, MOTHERNAME, SEX, HOSNAME, LOCNAME and the charge keys.
 * onCreate must call loadData before parsing, because the parse copies the dob or dod text that
 * loadData sets into cdma_dob_label. The charge values gathered during parsing are written to the
 * "language" preferences file when submit is tapped.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CDMADetails extends MyBaseAppCompactActivity implements View.OnClickListener {

    TextView serv_title;
    Button cdma_submit;
    TextView cdma_appno_label, cdma_childname_label, cdma_mothername_label, cdma_dob_label, cdma_gender_label, cdma_hospname_label, cdma_location_label, cdma_fathername_label;
    TextView cdma_appno_value, cdma_childname_value, cdma_mothername_value, cdma_dob_value, cdma_gender_value, cdma_hospname_value, cdma_location_value, cdma_fathername_value;
    ConnectivityManager conMgr;
    JSONObject obj;
    /**
     * Trimmed charge strings from the JSON. They stay null if servicetype is neither "01" nor
     * "02", or if a key read before them is missing.
     */
    String servicecharge, postalcharge, certcharge, satcharges;
    UtilsManager utilsManager = new UtilsManager(this);
    String lang;

    ImageView arrowImage;

    SharedPreferences sh_Pref;
    android.content.SharedPreferences.Editor toEdit;
    /**
     * dob and dod hold localized label text from loadData. num, servicetype, rlbtype and
     * noofcopies are copied out at parse time for the submit handler.
     */
    String dob, dod, num, noofcopies, servicetype, rlbtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cdma_details);
        getSupportBar(CDMADetails.this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // A missing preference yields "", which loadData renders in English.
        lang = sh_Pref.getString("language", "");

        serv_title = (TextView) findViewById(R.id.serv_title);

        serv_title.setText(getIntent().getStringExtra("servicename"));

        cdma_appno_label = (TextView) findViewById(R.id.cdma_appno_label);
        cdma_childname_label = (TextView) findViewById(R.id.cdma_childname_label);
        cdma_fathername_label = (TextView) findViewById(R.id.cdma_fathername_label);
        cdma_mothername_label = (TextView) findViewById(R.id.cdma_mothername_label);
        cdma_gender_label = (TextView) findViewById(R.id.cdma_gender_label);
        cdma_hospname_label = (TextView) findViewById(R.id.cdma_hospname_label);
        cdma_location_label = (TextView) findViewById(R.id.cdma_location_label);

        cdma_appno_value = (TextView) findViewById(R.id.cdma_appno_value);
        cdma_childname_value = (TextView) findViewById(R.id.cdma_childname_value);
        cdma_fathername_value = (TextView) findViewById(R.id.cdma_fathername_value);
        cdma_mothername_value = (TextView) findViewById(R.id.cdma_mothername_value);
        cdma_dob_value = (TextView) findViewById(R.id.cdma_dob_value);
        cdma_gender_value = (TextView) findViewById(R.id.cdma_gender_value);
        cdma_hospname_value = (TextView) findViewById(R.id.cdma_hospname_value);
        cdma_location_value = (TextView) findViewById(R.id.cdma_location_value);
        // cdma_dob_label is not set by loadData; it gets the dob or dod text inside the matching
        // branch below.
        cdma_dob_label = (TextView) findViewById(R.id.cdma_dob_label);

        cdma_submit = (Button) findViewById(R.id.cdma_submit);

        // Must come after all findViewById calls, because loadData writes into the label views and
        // the submit button. It must also come before parsing, which reads dob and dod.
        loadData();

        try {
            obj = new JSONObject(getIntent().getStringExtra("obj"));

            System.out.println("--obj: " + obj.toString());
            // The application number is read before the branch, so it is shown for every service
            // type and is later passed on as "consnum".
            num = obj.getString("IxnobexAppliNo").trim();
            cdma_appno_value.setText(num);
            if (getIntent().getStringExtra("servicetype").equals("01")) {
                cdma_dob_label.setText(dob);
                // org.json's getString returns "null" for a JSON null, so this check shows an
                // empty value instead; a real string "null" is blanked too. A missing key throws
                // JSONException, which ends the parse at that point and leaves later fields unset.
                if (obj.getString("CHILDNAME").equals("null")) {
                    cdma_childname_value.setText("");
                } else {
                    cdma_childname_value.setText(obj.getString("CHILDNAME").trim());
                }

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

                // These keys are required. Any one missing throws and leaves the remaining charge
                // fields and rlbtype null.
                servicecharge = obj.getString("usercharges").trim();
                postalcharge = obj.getString("postal").trim();
                certcharge = obj.getString("certificatecharges").trim();
                satcharges = obj.getString("satcharges").trim();
                servicetype = getIntent().getStringExtra("servicetype");
                rlbtype = obj.getString("RLBTYPEID").trim();
                // Both branches request a single copy.
                noofcopies = "1";
            } else if (getIntent().getStringExtra("servicetype").equals("02")) {
                cdma_dob_label.setText(dod);
                if (obj.getString("NAME").equals("null")) {
                    cdma_childname_value.setText("");
                } else {
                    cdma_childname_value.setText(obj.getString("NAME").trim());
                }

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

                if (obj.getString("DTOFDEATH").equals("null")) {
                    cdma_dob_value.setText("");
                } else {
                    cdma_dob_value.setText(obj.getString("DTOFDEATH").trim());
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

                servicecharge = obj.getString("usercharges").trim();
                postalcharge = obj.getString("postal").trim();
                certcharge = obj.getString("certificatecharges").trim();
                satcharges = obj.getString("satcharges").trim();
                servicetype = getIntent().getStringExtra("servicetype");
                rlbtype = obj.getString("RLBTYPEID").trim();
                noofcopies = "1";
            }
        } catch (JSONException e) {
            // The exception is only logged. Views keep whatever was set before the failing key,
            // and the screen still opens.
            e.printStackTrace();
        }

        cdma_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values go into the same preferences file that holds the "language" key. apply
                // updates the in-memory values at once and writes to disk in the background.
                toEdit = sh_Pref.edit();
                toEdit.putString("servicecharge", servicecharge);
                // The postal charge is stored as the constant "0", whatever the JSON's postal key
                // held.
                toEdit.putString("postalcharge", "0");
                toEdit.putString("certcharge", certcharge);
                toEdit.putString("satcharges", satcharges);
                toEdit.putString("servicetype", servicetype);
                toEdit.putString("rlbtype", rlbtype);
                toEdit.putString("noofcopies", noofcopies);
                toEdit.apply();
                Intent intent = new Intent(CDMADetails.this, PrintCertificate.class);
                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                intent.putExtra("consnum", num);
                // The whole record is forwarded as a JSON string, along with the number and the
                // service id and name taken from the incoming intent.
                intent.putExtra("obj", obj.toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sets the static labels and the button text for Telugu or Hindi, and English for any other
     * value. cdma_dob_label is left to the parse step, which picks between dob and dod.
     */
    public void loadData() {
        switch (lang) {
            case "తెలుగు":
                dob = getString(R.string.cdma_dob_label_telugu);
                dod = getString(R.string.cdma_dod_label_telugu);
                cdma_appno_label.setText(R.string.cdma_appno_label_telugu);
                cdma_childname_label.setText(R.string.cdma_name_label_telugu);
                cdma_fathername_label.setText(R.string.cdma_fathername_label_telugu);
                cdma_mothername_label.setText(R.string.cdma_mothername_label_telugu);
                cdma_gender_label.setText(R.string.cdma_gender_label_telugu);
                cdma_hospname_label.setText(R.string.cdma_hospname_label_telugu);
                cdma_location_label.setText(R.string.cdma_location_label_telugu);
                cdma_submit.setText(R.string.cdma_submit_telugu);
                break;
            case "हिंदी":
                dob = getString(R.string.cdma_dob_label_hindi);
                dod = getString(R.string.cdma_dod_label_hindi);
                cdma_appno_label.setText(R.string.cdma_appno_label_hindi);
                cdma_childname_label.setText(R.string.cdma_name_label_hindi);
                cdma_fathername_label.setText(R.string.cdma_fathername_label_hindi);
                cdma_mothername_label.setText(R.string.cdma_mothername_label_hindi);
                cdma_gender_label.setText(R.string.cdma_gender_label_hindi);
                cdma_hospname_label.setText(R.string.cdma_hospname_label_hindi);
                cdma_location_label.setText(R.string.cdma_location_label_hindi);
                cdma_submit.setText(R.string.cdma_submit_hindi);
                break;
            default:
                dob = getString(R.string.cdma_dob_label_english);
                dod = getString(R.string.cdma_dod_label_english);
                cdma_appno_label.setText(R.string.cdma_appno_label_english);
                cdma_childname_label.setText(R.string.cdma_name_label_english);
                cdma_fathername_label.setText(R.string.cdma_fathername_label_english);
                cdma_mothername_label.setText(R.string.cdma_mothername_label_english);
                cdma_gender_label.setText(R.string.cdma_gender_label_english);
                cdma_hospname_label.setText(R.string.cdma_hospname_label_english);
                cdma_location_label.setText(R.string.cdma_location_label_english);
                cdma_submit.setText(R.string.cdma_submit_english);
                break;
        }
    }
}
