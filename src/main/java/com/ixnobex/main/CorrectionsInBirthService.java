/*
 * Builds a two-part correction form from the record in the launching intent. The upper part lists
 * the stored values and the lower part offers editable copies of five of them. onCreate reads the
 * language and the service type first, because LoadAlerts and LoadLabels pick every text and hint
 * from both. showRecord then parses the obj extra and prefills the editors. The date editor opens
 * a picker capped at today, and submit runs a fixed chain of checks before rebuilding obj, adding
 * five corr keys and starting the next screen.
 */
package com.ixnobex.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Corrections in a birth (service 224) or death (service 225) certificate.
 *
 * Started by CDMAService with the extras ruid, serviceid, servicename, servicetype ("01" birth,
 * "02" death) and obj: the IxnoBexAp/GetCorrBirthOrDeath reply (the record with the CDMA field
 * names CDMADetails reads: CHILDNAME or NAME, FATHERNAME, MOTHERNAME, CDOB or DTOFDEATH, SEX,
 * HOSNAME, LOCNAME; its application number IxnobexAppliNo; the charges) with ruid, regyear and
 * regno added.
 *
 * The screen shows the record and takes the corrected name, parents' names, date and place (filled
 * in with the record's values), then opens ChildNameInclusionDetailsCont with serviceid,
 * servicename, consnum (the application number) and obj with the corrections added, as
 * ChildNameInclusionDetails does. That screen takes the informant's details and the application
 * form, with its own address keys and document note for 224 and 225, and goes on to
 * PrintCertificate.
 */
public class CorrectionsInBirthService extends MyBaseAppCompactActivity {

    /**
     * Only the "language" key of this preference file is read here.
     */
    SharedPreferences sh_Pref;
    /**
     * Built with this activity before onCreate runs; submit uses it to show its alert dialogs.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * The stored language name. LoadAlerts and LoadLabels compare it with the Telugu and Hindi
     * names, and any other value, "" included, selects English.
     */
    String lang = "";

    /**
     * Read-only lines showing the stored record. Each line is a localized label prefix from
     * LoadAlerts, then ": ", then the value.
     */
    TextView serv_title, cib_record_title, cib_rec_regno, cib_rec_name, cib_rec_father, cib_rec_mother,
            cib_rec_date, cib_rec_gender, cib_rec_place, cib_rec_location, cib_app_no, cib_corr_title;
    /**
     * Wrappers that carry the localized hints for the five correction editors.
     */
    TextInputLayout input_cib_name, input_cib_father, input_cib_mother, input_cib_date, input_cib_place;
    EditText cib_edt_name, cib_edt_father, cib_edt_mother, cib_edt_date, cib_edt_place;
    Button btn_cib_submit;

    /** true for a birth record (servicetype "01"), false for a death record ("02"). */
    boolean birth = true;
    /**
     * The record parsed from the obj extra, or an empty object when parsing fails. submit replaces
     * it with a fresh parse plus the corrections.
     */
    JSONObject obj;
    /** The application number from the record (IxnobexAppliNo), passed on as consnum. */
    String num = "";

    // the record's values, and the corrected ones
    String recName = "", recFather = "", recMother = "", recDate = "", recGender = "", recPlace = "",
            recLocation = "";
    /**
     * Trimmed editor values captured by submit, then compared with the rec values to reject a form
     * that changes nothing.
     */
    String corrName = "", corrFather = "", corrMother = "", corrDate = "", corrPlace = "";

    /**
     * Dialog texts, set by LoadAlerts for the chosen language.
     */
    String alertOk = "", alertCorrName = "", alertValidCorrName = "", alertFather = "", alertMother = "",
            alertDate = "", alertPlace = "", alertNoChange = "";
    /**
     * Prefixes for the record lines. Name, date and place depend on birth, so a death record gets
     * death wording.
     */
    String labelName = "", labelFather = "", labelMother = "", labelDate = "", labelGender = "",
            labelPlace = "", labelLocation = "", labelRegNo = "", labelAppNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corrections_in_birth);
        // Adds the back arrow; the base class closes the screen when it is tapped.
        getSupportBar(this);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // Any servicetype other than "02", including a missing extra, is treated as a birth
        // record.
        birth = !"02".equals(getIntent().getStringExtra("servicetype"));

        // Before any dialog or label: every text is picked from lang here.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        cib_record_title = (TextView) findViewById(R.id.cib_record_title);
        cib_rec_regno = (TextView) findViewById(R.id.cib_rec_regno);
        cib_rec_name = (TextView) findViewById(R.id.cib_rec_name);
        cib_rec_father = (TextView) findViewById(R.id.cib_rec_father);
        cib_rec_mother = (TextView) findViewById(R.id.cib_rec_mother);
        cib_rec_date = (TextView) findViewById(R.id.cib_rec_date);
        cib_rec_gender = (TextView) findViewById(R.id.cib_rec_gender);
        cib_rec_place = (TextView) findViewById(R.id.cib_rec_place);
        cib_rec_location = (TextView) findViewById(R.id.cib_rec_location);
        cib_app_no = (TextView) findViewById(R.id.cib_app_no);
        cib_corr_title = (TextView) findViewById(R.id.cib_corr_title);

        input_cib_name = (TextInputLayout) findViewById(R.id.input_cib_name);
        input_cib_father = (TextInputLayout) findViewById(R.id.input_cib_father);
        input_cib_mother = (TextInputLayout) findViewById(R.id.input_cib_mother);
        input_cib_date = (TextInputLayout) findViewById(R.id.input_cib_date);
        input_cib_place = (TextInputLayout) findViewById(R.id.input_cib_place);

        cib_edt_name = (EditText) findViewById(R.id.cib_edt_name);
        cib_edt_father = (EditText) findViewById(R.id.cib_edt_father);
        cib_edt_mother = (EditText) findViewById(R.id.cib_edt_mother);
        cib_edt_date = (EditText) findViewById(R.id.cib_edt_date);
        cib_edt_place = (EditText) findViewById(R.id.cib_edt_place);

        btn_cib_submit = (Button) findViewById(R.id.btn_cib_submit);

        // Both calls need the views found above. showRecord also reads the label prefixes that
        // LoadAlerts has already set.
        LoadLabels();
        showRecord();

        // The date comes from a picker, in the dd/MM/yyyy form the check below expects.
        cib_edt_date.setFocusable(false);
        // Because the field is not focusable, no keyboard opens and a tap goes straight to the
        // picker.
        cib_edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        btn_cib_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** Shows the record passed by CDMAService and fills the correction fields with its values. */
    void showRecord() {
        try {
            // A missing or non-JSON extra makes the parse throw. The catch falls back to an empty
            // object, so every shown value becomes "".
            obj = new JSONObject(getIntent().getStringExtra("obj"));
        } catch (Exception e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        // Passed on unchanged as consnum, and "" when the record has no application number.
        num = value(obj, "IxnobexAppliNo");
        // A birth record names the child under CHILDNAME and a death record names the person under
        // NAME. The date key switches the same way.
        recName = value(obj, birth ? "CHILDNAME" : "NAME");
        recFather = value(obj, "FATHERNAME");
        recMother = value(obj, "MOTHERNAME");
        recDate = value(obj, birth ? "CDOB" : "DTOFDEATH");
        recGender = value(obj, "SEX");
        recPlace = value(obj, "HOSNAME");
        recLocation = value(obj, "LOCNAME");

        // Joins ruid from the intent with regno and regyear from obj, for example "label: R1 / 45
        // / 2019". optString gives "" for a missing key.
        cib_rec_regno.setText(labelRegNo + ": " + getIntent().getStringExtra("ruid") + " / "
                + obj.optString("regno") + " / " + obj.optString("regyear"));
        cib_rec_name.setText(labelName + ": " + recName);
        cib_rec_father.setText(labelFather + ": " + recFather);
        cib_rec_mother.setText(labelMother + ": " + recMother);
        cib_rec_date.setText(labelDate + ": " + recDate);
        cib_rec_gender.setText(labelGender + ": " + recGender);
        cib_rec_place.setText(labelPlace + ": " + recPlace);
        cib_rec_location.setText(labelLocation + ": " + recLocation);
        cib_app_no.setText(labelAppNo + ": " + num);

        // The editors start with the stored values, so the user only changes what is wrong. The
        // no-change check in submit depends on this.
        cib_edt_name.setText(recName);
        cib_edt_father.setText(recFather);
        cib_edt_mother.setText(recMother);
        cib_edt_date.setText(recDate);
        cib_edt_place.setText(recPlace);
    }

    /** A field of the record, with a JSON null or the text "null" shown as "". */
    static String value(JSONObject o, String key) {
        // isNull is true both for a missing key and for a JSON null, so either one gives "".
        if (o.isNull(key)) {
            return "";
        }
        // The value is trimmed before the check, so " NULL " also counts as the text null and
        // becomes "". Any other text is kept.
        String v = o.optString(key).trim();
        return v.equalsIgnoreCase("null") ? "" : v;
    }

    /** A real dd/MM/yyyy date, not after today. */
    static boolean isValidDate(String s) {
        // Rejects any other shape before parsing, for example "1/2/2020" or "01-02-2020". The
        // pattern does not check the day or month ranges.
        if (!s.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
            return false;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            // Non-lenient parsing rejects impossible dates such as 31/02/2020, which a lenient
            // parser would roll over into March.
            f.setLenient(false);
            Date d = f.parse(s);
            // Today passes, because its parsed midnight is not after now. Any later day fails.
            return !d.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // The picker opens on the editor's date when that date is valid, and on today otherwise.
        // The editor is prefilled from the record, so the first opening usually shows the record's
        // date.
        if (isValidDate(cib_edt_date.getText().toString().trim())) {
            try {
                c.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                        .parse(cib_edt_date.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0 to 11, hence month + 1. Zero padding gives the
                // shape isValidDate expects, so day 5, month 2, year 2020 becomes 05/03/2020.
                cib_edt_date.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Limits the picker to now, so a future date cannot be chosen from it.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /** Checks the form in order; only the first failing field shows its alert. */
    void submit() {
        // All five values are re-read and trimmed on each tap, so the checks see the current text.
        corrName = cib_edt_name.getText().toString().trim();
        corrFather = cib_edt_father.getText().toString().trim();
        corrMother = cib_edt_mother.getText().toString().trim();
        corrDate = cib_edt_date.getText().toString().trim();
        corrPlace = cib_edt_place.getText().toString().trim();

        // The name must be present and then at least 3 characters long; "Al", for example, gets
        // the valid-name alert.
        if (corrName.length() == 0) {
            utilsManager.showAlertDialog("", alertCorrName, "", null, "", null, alertOk);
        } else if (corrName.length() < 3) {
            utilsManager.showAlertDialog("", alertValidCorrName, "", null, "", null, alertOk);
        } else if (corrFather.length() == 0) {
            utilsManager.showAlertDialog("", alertFather, "", null, "", null, alertOk);
        } else if (birth && corrMother.length() == 0) {
            // A death record may have no mother's name; a birth record must.
            utilsManager.showAlertDialog("", alertMother, "", null, "", null, alertOk);
        } else if (!isValidDate(corrDate)) {
            // Fails for an empty date as well as for a malformed or future one.
            utilsManager.showAlertDialog("", alertDate, "", null, "", null, alertOk);
        } else if (corrPlace.length() == 0) {
            utilsManager.showAlertDialog("", alertPlace, "", null, "", null, alertOk);
        } else if (corrName.equalsIgnoreCase(recName) && corrFather.equalsIgnoreCase(recFather)
                && corrMother.equalsIgnoreCase(recMother) && corrDate.equals(recDate)
                && corrPlace.equalsIgnoreCase(recPlace)) {
            // Reached only when every field matches the record. Names and place are compared
            // without regard to case and the date exactly, so changing only "ravi" to "Ravi"
            // counts as no change.
            utilsManager.showAlertDialog("", alertNoChange, "", null, "", null, alertOk);
        } else {
            try {
                // Parsed again from the extra instead of reusing obj, so the record goes on
                // exactly as passed, with only the five corr keys added.
                obj = new JSONObject(getIntent().getStringExtra("obj"));
                obj.put("corrname", corrName);
                obj.put("corrfathername", corrFather);
                obj.put("corrmothername", corrMother);
                obj.put("corrdate", corrDate);
                obj.put("corrplace", corrPlace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // consnum carries the record's application number, which is "" when the record had
            // none.
            Intent it = new Intent(CorrectionsInBirthService.this, ChildNameInclusionDetailsCont.class);
            it.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
            it.putExtra("servicename", getIntent().getStringExtra("servicename"));
            it.putExtra("consnum", num);
            it.putExtra("obj", obj.toString());
            startActivity(it);
        }
    }

    public void LoadLabels() {
        // Sets the titles, the button and the editor hints. The hints use the same name, date and
        // place strings as the record labels, so both halves of the screen match.
        switch (lang) {
            case "తెలుగు":
                cib_record_title.setText(R.string.cib_record_title_telugu);
                cib_corr_title.setText(R.string.cib_corr_title_telugu);
                input_cib_name.setHint(getString(birth ? R.string.cib_name_birth_telugu : R.string.cib_name_death_telugu));
                input_cib_father.setHint(getString(R.string.cib_father_telugu));
                input_cib_mother.setHint(getString(R.string.cib_mother_telugu));
                input_cib_date.setHint(getString(birth ? R.string.cib_date_birth_telugu : R.string.cib_date_death_telugu));
                input_cib_place.setHint(getString(birth ? R.string.cib_place_birth_telugu : R.string.cib_place_death_telugu));
                btn_cib_submit.setText(R.string.cdma_submit_telugu);
                break;
            case "हिंदी":
                cib_record_title.setText(R.string.cib_record_title_hindi);
                cib_corr_title.setText(R.string.cib_corr_title_hindi);
                input_cib_name.setHint(getString(birth ? R.string.cib_name_birth_hindi : R.string.cib_name_death_hindi));
                input_cib_father.setHint(getString(R.string.cib_father_hindi));
                input_cib_mother.setHint(getString(R.string.cib_mother_hindi));
                input_cib_date.setHint(getString(birth ? R.string.cib_date_birth_hindi : R.string.cib_date_death_hindi));
                input_cib_place.setHint(getString(birth ? R.string.cib_place_birth_hindi : R.string.cib_place_death_hindi));
                btn_cib_submit.setText(R.string.cdma_submit_hindi);
                break;
            default:
                cib_record_title.setText(R.string.cib_record_title_english);
                cib_corr_title.setText(R.string.cib_corr_title_english);
                input_cib_name.setHint(getString(birth ? R.string.cib_name_birth_english : R.string.cib_name_death_english));
                input_cib_father.setHint(getString(R.string.cib_father_english));
                input_cib_mother.setHint(getString(R.string.cib_mother_english));
                input_cib_date.setHint(getString(birth ? R.string.cib_date_birth_english : R.string.cib_date_death_english));
                input_cib_place.setHint(getString(birth ? R.string.cib_place_birth_english : R.string.cib_place_death_english));
                btn_cib_submit.setText(R.string.cdma_submit_english);
                break;
        }
    }

    public void LoadAlerts() {
        // Loads the dialog texts and the record label prefixes. It must run after birth is set,
        // because the name, date and place strings depend on it, and before showRecord, which
        // reads the prefixes.
        switch (lang) {
            case "తెలుగు":
                alertOk = getString(R.string.ok_telugu);
                alertCorrName = getString(R.string.cib_war_name_telugu);
                alertValidCorrName = getString(R.string.cib_valid_name_telugu);
                alertFather = getString(R.string.cib_war_father_telugu);
                alertMother = getString(R.string.cib_war_mother_telugu);
                alertDate = getString(R.string.cib_war_date_telugu);
                alertPlace = getString(R.string.cib_war_place_telugu);
                alertNoChange = getString(R.string.cib_no_change_telugu);
                labelName = getString(birth ? R.string.cib_name_birth_telugu : R.string.cib_name_death_telugu);
                labelFather = getString(R.string.cib_father_telugu);
                labelMother = getString(R.string.cib_mother_telugu);
                labelDate = getString(birth ? R.string.cib_date_birth_telugu : R.string.cib_date_death_telugu);
                labelGender = getString(R.string.cib_gender_telugu);
                labelPlace = getString(birth ? R.string.cib_place_birth_telugu : R.string.cib_place_death_telugu);
                labelLocation = getString(R.string.cib_location_telugu);
                labelRegNo = getString(R.string.cib_regno_label_telugu);
                labelAppNo = getString(R.string.cib_app_no_label_telugu);
                break;
            case "हिंदी":
                alertOk = getString(R.string.ok_hindi);
                alertCorrName = getString(R.string.cib_war_name_hindi);
                alertValidCorrName = getString(R.string.cib_valid_name_hindi);
                alertFather = getString(R.string.cib_war_father_hindi);
                alertMother = getString(R.string.cib_war_mother_hindi);
                alertDate = getString(R.string.cib_war_date_hindi);
                alertPlace = getString(R.string.cib_war_place_hindi);
                alertNoChange = getString(R.string.cib_no_change_hindi);
                labelName = getString(birth ? R.string.cib_name_birth_hindi : R.string.cib_name_death_hindi);
                labelFather = getString(R.string.cib_father_hindi);
                labelMother = getString(R.string.cib_mother_hindi);
                labelDate = getString(birth ? R.string.cib_date_birth_hindi : R.string.cib_date_death_hindi);
                labelGender = getString(R.string.cib_gender_hindi);
                labelPlace = getString(birth ? R.string.cib_place_birth_hindi : R.string.cib_place_death_hindi);
                labelLocation = getString(R.string.cib_location_hindi);
                labelRegNo = getString(R.string.cib_regno_label_hindi);
                labelAppNo = getString(R.string.cib_app_no_label_hindi);
                break;
            default:
                alertOk = getString(R.string.ok_english);
                alertCorrName = getString(R.string.cib_war_name_english);
                alertValidCorrName = getString(R.string.cib_valid_name_english);
                alertFather = getString(R.string.cib_war_father_english);
                alertMother = getString(R.string.cib_war_mother_english);
                alertDate = getString(R.string.cib_war_date_english);
                alertPlace = getString(R.string.cib_war_place_english);
                alertNoChange = getString(R.string.cib_no_change_english);
                labelName = getString(birth ? R.string.cib_name_birth_english : R.string.cib_name_death_english);
                labelFather = getString(R.string.cib_father_english);
                labelMother = getString(R.string.cib_mother_english);
                labelDate = getString(birth ? R.string.cib_date_birth_english : R.string.cib_date_death_english);
                labelGender = getString(R.string.cib_gender_english);
                labelPlace = getString(birth ? R.string.cib_place_birth_english : R.string.cib_place_death_english);
                labelLocation = getString(R.string.cib_location_english);
                labelRegNo = getString(R.string.cib_regno_label_english);
                labelAppNo = getString(R.string.cib_app_no_label_english);
                break;
        }
    }
}
