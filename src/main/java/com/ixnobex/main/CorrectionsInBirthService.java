package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Corrections in a birth (service 224) or death (service 225) certificate.
 *
 * Started by CDMAService with the extras ruid, serviceid, servicename, servicetype ("01" birth,
 * "02" death) and obj: the IxnoBexAp/GetCorrBirthOrDeath reply with ruid, regyear and regno added.
 * The record is read from obj's "data"[0] when the reply has that array, else from obj itself,
 * with the CDMA field names CDMADetails reads (CHILDNAME or NAME, FATHERNAME, MOTHERNAME, CDOB or
 * DTOFDEATH, SEX, HOSNAME, LOCNAME).
 *
 * The screen shows the record, takes the corrected name, parents' names, date and place (filled in
 * with the record's values) and the informant's details, gets a request number with the app's
 * request-number call (CategoryBData), sends the correction request (IxnoBexAp/SaveCorrBirthOrDeath)
 * and opens PrintCertificate with serviceid, servicename, consnum (the request number) and obj,
 * as CDMADetails and ChildNameInclusionDetailsCont do.
 */
public class CorrectionsInBirthService extends MyBaseAppCompactActivity {

    private static final String REQUEST_NUMBER_URL = "https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData";
    private static final String SAVE_CORRECTION_URL = "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/SaveCorrBirthOrDeath";

    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    UtilsManager utilsManager = new UtilsManager(this);
    String lang = "", langid = "";

    TextView serv_title, cib_record_title, cib_rec_regno, cib_rec_name, cib_rec_father, cib_rec_mother,
            cib_rec_date, cib_rec_gender, cib_rec_place, cib_rec_location, cib_app_no, cib_corr_title,
            cib_inf_title;
    TextInputLayout input_cib_name, input_cib_father, input_cib_mother, input_cib_date, input_cib_place,
            input_cib_inf_name, input_cib_inf_add1, input_cib_inf_add2, input_cib_inf_add3,
            input_cib_inf_pincode, input_cib_inf_mobno, input_cib_purpose;
    EditText cib_edt_name, cib_edt_father, cib_edt_mother, cib_edt_date, cib_edt_place,
            cib_edt_inf_name, cib_edt_inf_add1, cib_edt_inf_add2, cib_edt_inf_add3,
            cib_edt_inf_pincode, cib_edt_inf_mobno, cib_edt_purpose;
    Spinner cib_spin_inf_rel;
    Button btn_cib_submit;
    ArrayAdapter<String> relationAdp;

    /** true for a birth record (224 / "01"), false for a death record (225 / "02"). */
    boolean birth = true;
    JSONObject obj, record, requestReply;
    /** The request number from CategoryBData; "" until it arrives. */
    String num = "";

    // the record's values, and the corrected ones
    String recName = "", recFather = "", recMother = "", recDate = "", recGender = "", recPlace = "",
            recLocation = "";
    String corrName = "", corrFather = "", corrMother = "", corrDate = "", corrPlace = "";
    String infname = "", infrelid = "00", add1 = "", add2 = "", add3 = "", infpincode = "",
            infmobnum = "", purpose = "";

    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "",
            alertDoc = "", alertCorrName = "", alertValidCorrName = "", alertFather = "",
            alertMother = "", alertDate = "", alertPlace = "", alertNoChange = "", alertAppNo = "",
            alertName = "", alertvalidName = "", alertRelation = "", alertAddress1 = "",
            alertvalidAddress1 = "", alertAddress2 = "", alertvalidAddress2 = "", alertPincode = "",
            alertvalidPincode = "", alertMobNum = "", alertValidMobNum = "", alertPurpose = "",
            alertvalidPurpose = "";
    String labelName = "", labelFather = "", labelMother = "", labelDate = "", labelGender = "",
            labelPlace = "", labelLocation = "", labelRegNo = "", labelAppNo = "";

    /** Index 0 is the placeholder; the position is sent as infrelid "0" + position. */
    String relationEnglish[] = {"Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};
    String relationTelugu[] = {"సంబంధం", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};
    String relationHindi[] = {"रिश्ता", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corrections_in_birth);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        String serviceid = getIntent().getStringExtra("serviceid");
        String servicetype = getIntent().getStringExtra("servicetype");
        if ("225".equals(serviceid)) {
            birth = false;
        } else if (!"224".equals(serviceid) && "02".equals(servicetype)) {
            birth = false;
        }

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
        cib_inf_title = (TextView) findViewById(R.id.cib_inf_title);

        input_cib_name = (TextInputLayout) findViewById(R.id.input_cib_name);
        input_cib_father = (TextInputLayout) findViewById(R.id.input_cib_father);
        input_cib_mother = (TextInputLayout) findViewById(R.id.input_cib_mother);
        input_cib_date = (TextInputLayout) findViewById(R.id.input_cib_date);
        input_cib_place = (TextInputLayout) findViewById(R.id.input_cib_place);
        input_cib_inf_name = (TextInputLayout) findViewById(R.id.input_cib_inf_name);
        input_cib_inf_add1 = (TextInputLayout) findViewById(R.id.input_cib_inf_add1);
        input_cib_inf_add2 = (TextInputLayout) findViewById(R.id.input_cib_inf_add2);
        input_cib_inf_add3 = (TextInputLayout) findViewById(R.id.input_cib_inf_add3);
        input_cib_inf_pincode = (TextInputLayout) findViewById(R.id.input_cib_inf_pincode);
        input_cib_inf_mobno = (TextInputLayout) findViewById(R.id.input_cib_inf_mobno);
        input_cib_purpose = (TextInputLayout) findViewById(R.id.input_cib_purpose);

        cib_edt_name = (EditText) findViewById(R.id.cib_edt_name);
        cib_edt_father = (EditText) findViewById(R.id.cib_edt_father);
        cib_edt_mother = (EditText) findViewById(R.id.cib_edt_mother);
        cib_edt_date = (EditText) findViewById(R.id.cib_edt_date);
        cib_edt_place = (EditText) findViewById(R.id.cib_edt_place);
        cib_edt_inf_name = (EditText) findViewById(R.id.cib_edt_inf_name);
        cib_edt_inf_add1 = (EditText) findViewById(R.id.cib_edt_inf_add1);
        cib_edt_inf_add2 = (EditText) findViewById(R.id.cib_edt_inf_add2);
        cib_edt_inf_add3 = (EditText) findViewById(R.id.cib_edt_inf_add3);
        cib_edt_inf_pincode = (EditText) findViewById(R.id.cib_edt_inf_pincode);
        cib_edt_inf_mobno = (EditText) findViewById(R.id.cib_edt_inf_mobno);
        cib_edt_purpose = (EditText) findViewById(R.id.cib_edt_purpose);

        cib_spin_inf_rel = (Spinner) findViewById(R.id.cib_spin_inf_rel);
        cib_spin_inf_rel.setAdapter(relationAdp);

        btn_cib_submit = (Button) findViewById(R.id.btn_cib_submit);

        getUser_2();
        showRecord();

        // The date comes from a picker, in the dd/MM/yyyy form the check below expects.
        cib_edt_date.setFocusable(false);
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

        if (!utilsManager.isConnectedToInternet()) {
            utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
        } else {
            new GenerateAppNum().execute();
        }
    }

    /** Shows the record passed by CDMAService and fills the correction fields with its values. */
    void showRecord() {
        try {
            obj = new JSONObject(getIntent().getStringExtra("obj"));
        } catch (Exception e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        record = obj;
        JSONArray data = obj.optJSONArray("data");
        if (data != null && data.length() > 0 && data.optJSONObject(0) != null) {
            record = data.optJSONObject(0);
        }

        recName = value(record, birth ? "CHILDNAME" : "NAME");
        recFather = value(record, "FATHERNAME");
        recMother = value(record, "MOTHERNAME");
        recDate = toDisplayDate(value(record, birth ? "CDOB" : "DTOFDEATH"));
        recGender = value(record, "SEX");
        recPlace = value(record, "HOSNAME");
        recLocation = value(record, "LOCNAME");

        String ruid = getIntent().getStringExtra("ruid");
        if (ruid == null || ruid.length() == 0) {
            ruid = obj.optString("ruid");
        }
        cib_rec_regno.setText(labelRegNo + ": " + ruid + " / " + obj.optString("regno") + " / "
                + obj.optString("regyear"));
        cib_rec_name.setText(labelName + ": " + recName);
        cib_rec_father.setText(labelFather + ": " + recFather);
        cib_rec_mother.setText(labelMother + ": " + recMother);
        cib_rec_date.setText(labelDate + ": " + recDate);
        cib_rec_gender.setText(labelGender + ": " + recGender);
        cib_rec_place.setText(labelPlace + ": " + recPlace);
        cib_rec_location.setText(labelLocation + ": " + recLocation);
        cib_app_no.setText(labelAppNo + ": ");

        cib_edt_name.setText(recName);
        cib_edt_father.setText(recFather);
        cib_edt_mother.setText(recMother);
        cib_edt_date.setText(recDate);
        cib_edt_place.setText(recPlace);
    }

    /** A field of the record, with a JSON null or the text "null" shown as "". */
    static String value(JSONObject o, String key) {
        if (o == null || o.isNull(key)) {
            return "";
        }
        String v = o.optString(key).trim();
        return v.equalsIgnoreCase("null") ? "" : v;
    }

    /** The record's date as dd/MM/yyyy when it is in one of the usual forms, else as it is. */
    static String toDisplayDate(String raw) {
        if (raw.length() == 0) {
            return raw;
        }
        String[] forms = {"dd/MM/yyyy", "dd-MM-yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String form : forms) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(form, Locale.ENGLISH);
                in.setLenient(false);
                Date d = in.parse(raw.length() > 19 ? raw.substring(0, 19) : raw);
                return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(d);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return raw;
    }

    /** A real dd/MM/yyyy date, not after today. */
    static boolean isValidDate(String s) {
        if (!s.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
            return false;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            f.setLenient(false);
            Date d = f.parse(s);
            return !d.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    void showDatePicker() {
        Calendar c = Calendar.getInstance();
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
                cib_edt_date.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /** Checks the form in order; only the first failing field shows its alert. */
    void submit() {
        if (!utilsManager.isConnectedToInternet()) {
            utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
            return;
        }
        corrName = cib_edt_name.getText().toString().trim();
        corrFather = cib_edt_father.getText().toString().trim();
        corrMother = cib_edt_mother.getText().toString().trim();
        corrDate = cib_edt_date.getText().toString().trim();
        corrPlace = cib_edt_place.getText().toString().trim();

        infname = cib_edt_inf_name.getText().toString().trim();
        infrelid = "0" + cib_spin_inf_rel.getSelectedItemPosition();
        add1 = cib_edt_inf_add1.getText().toString().trim();
        add2 = cib_edt_inf_add2.getText().toString().trim();
        add3 = cib_edt_inf_add3.getText().toString().trim();
        infpincode = cib_edt_inf_pincode.getText().toString().trim();
        infmobnum = cib_edt_inf_mobno.getText().toString().trim();
        purpose = cib_edt_purpose.getText().toString().trim();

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
            utilsManager.showAlertDialog("", alertDate, "", null, "", null, alertOk);
        } else if (corrPlace.length() == 0) {
            utilsManager.showAlertDialog("", alertPlace, "", null, "", null, alertOk);
        } else if (corrName.equalsIgnoreCase(recName) && corrFather.equalsIgnoreCase(recFather)
                && corrMother.equalsIgnoreCase(recMother) && corrDate.equals(recDate)
                && corrPlace.equalsIgnoreCase(recPlace)) {
            utilsManager.showAlertDialog("", alertNoChange, "", null, "", null, alertOk);
        } else if (infname.length() == 0) {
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
        } else if (num.length() == 0) {
            // The request number has not arrived (or its call failed): ask for it again.
            utilsManager.showAlertDialog("", alertAppNo, "", null, "", null, alertOk);
            new GenerateAppNum().execute();
        } else {
            new SaveCorrection().execute();
        }
    }

    /**
     * The record (obj from CDMAService, with the record's own fields at top level), the
     * request-number reply (its charges), the request number as IxnobexAppliNo (PaymentDetails'
     * request id), the corrections and the informant's details, with the informant keys that
     * ChildNameInclusionDetailsCont uses for services 224/225.
     */
    JSONObject buildObj() throws JSONException {
        JSONObject merged = new JSONObject();
        for (JSONObject source : new JSONObject[]{obj, requestReply}) {
            if (source == null) {
                continue;
            }
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                merged.put(key, source.get(key));
            }
        }
        if (record != obj) {
            Iterator<String> keys = record.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!merged.has(key)) {
                    merged.put(key, record.get(key));
                }
            }
        }
        merged.put("IxnobexAppliNo", num);
        merged.put("requestid", num);
        merged.put("consnum", num);
        merged.put("serviceid", getIntent().getStringExtra("serviceid"));
        merged.put("servicetype", getIntent().getStringExtra("servicetype"));
        merged.put("ruid", getIntent().getStringExtra("ruid") != null
                ? getIntent().getStringExtra("ruid") : obj.optString("ruid"));
        merged.put("corrname", corrName);
        merged.put("corrfathername", corrFather);
        merged.put("corrmothername", corrMother);
        merged.put("corrdate", corrDate);
        merged.put("corrplace", corrPlace);
        merged.put("infname", infname);
        merged.put("infrelid", infrelid);
        merged.put("infadd1", add1);
        merged.put("infadd2", add2);
        merged.put("infadd3", add3);
        merged.put("infpincode", infpincode);
        merged.put("infmobnum", infmobnum);
        merged.put("purpose", purpose);
        return merged;
    }

    public void getUser_2() {
        switch (lang) {
            case "తెలుగు":
                cib_record_title.setText(R.string.cib_record_title_telugu);
                cib_corr_title.setText(R.string.cib_corr_title_telugu);
                cib_inf_title.setText(R.string.cib_inf_title_telugu);
                input_cib_name.setHint(getString(birth ? R.string.cib_name_birth_telugu : R.string.cib_name_death_telugu));
                input_cib_father.setHint(getString(R.string.cib_father_telugu));
                input_cib_mother.setHint(getString(R.string.cib_mother_telugu));
                input_cib_date.setHint(getString(birth ? R.string.cib_date_birth_telugu : R.string.cib_date_death_telugu));
                input_cib_place.setHint(getString(birth ? R.string.cib_place_birth_telugu : R.string.cib_place_death_telugu));
                input_cib_inf_name.setHint(getString(R.string.cib_inf_name_telugu));
                input_cib_inf_add1.setHint(getString(R.string.cib_inf_add1_telugu));
                input_cib_inf_add2.setHint(getString(R.string.cib_inf_add2_telugu));
                input_cib_inf_add3.setHint(getString(R.string.cib_inf_add3_telugu));
                input_cib_inf_pincode.setHint(getString(R.string.cib_inf_pincode_telugu));
                input_cib_inf_mobno.setHint(getString(R.string.cib_inf_mobno_telugu));
                input_cib_purpose.setHint(getString(R.string.cib_purpose_telugu));
                btn_cib_submit.setText(R.string.cdma_submit_telugu);
                break;
            case "हिंदी":
                cib_record_title.setText(R.string.cib_record_title_hindi);
                cib_corr_title.setText(R.string.cib_corr_title_hindi);
                cib_inf_title.setText(R.string.cib_inf_title_hindi);
                input_cib_name.setHint(getString(birth ? R.string.cib_name_birth_hindi : R.string.cib_name_death_hindi));
                input_cib_father.setHint(getString(R.string.cib_father_hindi));
                input_cib_mother.setHint(getString(R.string.cib_mother_hindi));
                input_cib_date.setHint(getString(birth ? R.string.cib_date_birth_hindi : R.string.cib_date_death_hindi));
                input_cib_place.setHint(getString(birth ? R.string.cib_place_birth_hindi : R.string.cib_place_death_hindi));
                input_cib_inf_name.setHint(getString(R.string.cib_inf_name_hindi));
                input_cib_inf_add1.setHint(getString(R.string.cib_inf_add1_hindi));
                input_cib_inf_add2.setHint(getString(R.string.cib_inf_add2_hindi));
                input_cib_inf_add3.setHint(getString(R.string.cib_inf_add3_hindi));
                input_cib_inf_pincode.setHint(getString(R.string.cib_inf_pincode_hindi));
                input_cib_inf_mobno.setHint(getString(R.string.cib_inf_mobno_hindi));
                input_cib_purpose.setHint(getString(R.string.cib_purpose_hindi));
                btn_cib_submit.setText(R.string.cdma_submit_hindi);
                break;
            default:
                cib_record_title.setText(R.string.cib_record_title_english);
                cib_corr_title.setText(R.string.cib_corr_title_english);
                cib_inf_title.setText(R.string.cib_inf_title_english);
                input_cib_name.setHint(getString(birth ? R.string.cib_name_birth_english : R.string.cib_name_death_english));
                input_cib_father.setHint(getString(R.string.cib_father_english));
                input_cib_mother.setHint(getString(R.string.cib_mother_english));
                input_cib_date.setHint(getString(birth ? R.string.cib_date_birth_english : R.string.cib_date_death_english));
                input_cib_place.setHint(getString(birth ? R.string.cib_place_birth_english : R.string.cib_place_death_english));
                input_cib_inf_name.setHint(getString(R.string.cib_inf_name_english));
                input_cib_inf_add1.setHint(getString(R.string.cib_inf_add1_english));
                input_cib_inf_add2.setHint(getString(R.string.cib_inf_add2_english));
                input_cib_inf_add3.setHint(getString(R.string.cib_inf_add3_english));
                input_cib_inf_pincode.setHint(getString(R.string.cib_inf_pincode_english));
                input_cib_inf_mobno.setHint(getString(R.string.cib_inf_mobno_english));
                input_cib_purpose.setHint(getString(R.string.cib_purpose_english));
                btn_cib_submit.setText(R.string.cdma_submit_english);
                break;
        }
    }

    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertDoc = getString(R.string.required_doc_telugu);
                alertCorrName = getString(R.string.cib_war_name_telugu);
                alertValidCorrName = getString(R.string.cib_valid_name_telugu);
                alertFather = getString(R.string.cib_war_father_telugu);
                alertMother = getString(R.string.cib_war_mother_telugu);
                alertDate = getString(R.string.cib_war_date_telugu);
                alertPlace = getString(R.string.cib_war_place_telugu);
                alertNoChange = getString(R.string.cib_no_change_telugu);
                alertAppNo = getString(R.string.cib_war_appno_telugu);
                alertName = getString(R.string.enter_name_telugu);
                alertvalidName = getString(R.string.valid_name_telugu);
                alertRelation = getString(R.string.war_relation_telugu);
                alertAddress1 = getString(R.string.war_print_add_1_telugu);
                alertvalidAddress1 = getString(R.string.valid_print_add_1_telugu);
                alertAddress2 = getString(R.string.war_print_add_2_telugu);
                alertvalidAddress2 = getString(R.string.valid_print_add_2_telugu);
                alertPincode = getString(R.string.war_pincode_telugu);
                alertvalidPincode = getString(R.string.war_print_pincode_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertPurpose = getString(R.string.war_purpose_telugu);
                alertvalidPurpose = getString(R.string.valid_purpose_telugu);
                labelName = getString(birth ? R.string.cib_name_birth_telugu : R.string.cib_name_death_telugu);
                labelFather = getString(R.string.cib_father_telugu);
                labelMother = getString(R.string.cib_mother_telugu);
                labelDate = getString(birth ? R.string.cib_date_birth_telugu : R.string.cib_date_death_telugu);
                labelGender = getString(R.string.cib_gender_telugu);
                labelPlace = getString(birth ? R.string.cib_place_birth_telugu : R.string.cib_place_death_telugu);
                labelLocation = getString(R.string.cib_location_telugu);
                labelRegNo = getString(R.string.cib_regno_label_telugu);
                labelAppNo = getString(R.string.cib_app_no_label_telugu);
                relationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationTelugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertDoc = getString(R.string.required_doc_hindi);
                alertCorrName = getString(R.string.cib_war_name_hindi);
                alertValidCorrName = getString(R.string.cib_valid_name_hindi);
                alertFather = getString(R.string.cib_war_father_hindi);
                alertMother = getString(R.string.cib_war_mother_hindi);
                alertDate = getString(R.string.cib_war_date_hindi);
                alertPlace = getString(R.string.cib_war_place_hindi);
                alertNoChange = getString(R.string.cib_no_change_hindi);
                alertAppNo = getString(R.string.cib_war_appno_hindi);
                alertName = getString(R.string.enter_name_hindi);
                alertvalidName = getString(R.string.valid_name_hindi);
                alertRelation = getString(R.string.war_relation_hindi);
                alertAddress1 = getString(R.string.war_print_add_1_hindi);
                alertvalidAddress1 = getString(R.string.valid_print_add_1_hindi);
                alertAddress2 = getString(R.string.war_print_add_2_hindi);
                alertvalidAddress2 = getString(R.string.valid_print_add_2_hindi);
                alertPincode = getString(R.string.war_pincode_hindi);
                alertvalidPincode = getString(R.string.war_print_pincode_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertPurpose = getString(R.string.war_purpose_hindi);
                alertvalidPurpose = getString(R.string.valid_purpose_hindi);
                labelName = getString(birth ? R.string.cib_name_birth_hindi : R.string.cib_name_death_hindi);
                labelFather = getString(R.string.cib_father_hindi);
                labelMother = getString(R.string.cib_mother_hindi);
                labelDate = getString(birth ? R.string.cib_date_birth_hindi : R.string.cib_date_death_hindi);
                labelGender = getString(R.string.cib_gender_hindi);
                labelPlace = getString(birth ? R.string.cib_place_birth_hindi : R.string.cib_place_death_hindi);
                labelLocation = getString(R.string.cib_location_hindi);
                labelRegNo = getString(R.string.cib_regno_label_hindi);
                labelAppNo = getString(R.string.cib_app_no_label_hindi);
                relationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationHindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertDoc = getString(R.string.required_doc_english);
                alertCorrName = getString(R.string.cib_war_name_english);
                alertValidCorrName = getString(R.string.cib_valid_name_english);
                alertFather = getString(R.string.cib_war_father_english);
                alertMother = getString(R.string.cib_war_mother_english);
                alertDate = getString(R.string.cib_war_date_english);
                alertPlace = getString(R.string.cib_war_place_english);
                alertNoChange = getString(R.string.cib_no_change_english);
                alertAppNo = getString(R.string.cib_war_appno_english);
                alertName = getString(R.string.enter_name_english);
                alertvalidName = getString(R.string.valid_name_english);
                alertRelation = getString(R.string.war_relation_english);
                alertAddress1 = getString(R.string.war_print_add_1_english);
                alertvalidAddress1 = getString(R.string.valid_print_add_1_english);
                alertAddress2 = getString(R.string.war_print_add_2_english);
                alertvalidAddress2 = getString(R.string.valid_print_add_2_english);
                alertPincode = getString(R.string.war_pincode_english);
                alertvalidPincode = getString(R.string.war_print_pincode_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertPurpose = getString(R.string.war_purpose_english);
                alertvalidPurpose = getString(R.string.valid_purpose_english);
                labelName = getString(birth ? R.string.cib_name_birth_english : R.string.cib_name_death_english);
                labelFather = getString(R.string.cib_father_english);
                labelMother = getString(R.string.cib_mother_english);
                labelDate = getString(birth ? R.string.cib_date_birth_english : R.string.cib_date_death_english);
                labelGender = getString(R.string.cib_gender_english);
                labelPlace = getString(birth ? R.string.cib_place_birth_english : R.string.cib_place_death_english);
                labelLocation = getString(R.string.cib_location_english);
                labelRegNo = getString(R.string.cib_regno_label_english);
                labelAppNo = getString(R.string.cib_app_no_label_english);
                relationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationEnglish);
                break;
        }
    }

    /** A non-cancelable alert whose OK closes this screen (the request-number failures). */
    void alertAndFinish(String message) {
        new AlertDialog.Builder(CorrectionsInBirthService.this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * The app's request-number call: "000" gives requestid (one containing "Required" means the
     * documents are missing: alert, then close); any other status shows message, then closes.
     */
    private class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("consumernumber", ""));
            params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("slabtype", ""));
            return new JSONParser().makeHttpRequest(REQUEST_NUMBER_URL, "post", params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            utilsManager.removeProgressDialog();
            if (result != null) {
                System.out.println("-----Resp: " + result.toString());
                try {
                    if (result.getString("status").equals("000")) {
                        String requestid = result.getString("requestid").trim();
                        if (requestid.contains("Required")) {
                            alertAndFinish(alertDoc);
                        } else {
                            requestReply = result;
                            num = requestid;
                            cib_app_no.setText(labelAppNo + ": " + num);
                        }
                    } else {
                        alertAndFinish(result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Sends the correction request under the request number; "000" opens PrintCertificate, any
     * other status shows the server's message and stays here.
     */
    private class SaveCorrection extends AsyncTask<String, Void, JSONObject> {
        JSONObject merged;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
            try {
                merged = buildObj();
            } catch (JSONException e) {
                e.printStackTrace();
                merged = null;
            }
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            if (merged == null) {
                return null;
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("servicetype", getIntent().getStringExtra("servicetype")));
            params.add(new BasicNameValuePair("requestid", num));
            params.add(new BasicNameValuePair("regunitid", merged.optString("ruid")));
            params.add(new BasicNameValuePair("regyear", obj.optString("regyear")));
            params.add(new BasicNameValuePair("regno", obj.optString("regno")));
            params.add(new BasicNameValuePair("corrname", corrName));
            params.add(new BasicNameValuePair("corrfathername", corrFather));
            params.add(new BasicNameValuePair("corrmothername", corrMother));
            params.add(new BasicNameValuePair("corrdate", corrDate));
            params.add(new BasicNameValuePair("corrplace", corrPlace));
            params.add(new BasicNameValuePair("infname", infname));
            params.add(new BasicNameValuePair("infrelid", infrelid));
            params.add(new BasicNameValuePair("infadd1", add1));
            params.add(new BasicNameValuePair("infadd2", add2));
            params.add(new BasicNameValuePair("infadd3", add3));
            params.add(new BasicNameValuePair("infpincode", infpincode));
            params.add(new BasicNameValuePair("infmobnum", infmobnum));
            params.add(new BasicNameValuePair("purpose", purpose));
            System.out.println("-----Req: " + params.toString());
            return new JSONParser().makeHttpRequest(SAVE_CORRECTION_URL, "post", params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            utilsManager.removeProgressDialog();
            if (result != null && merged != null) {
                System.out.println("-----Resp: " + result.toString());
                try {
                    if (result.getString("status").equals("000")) {
                        Intent intent = new Intent(CorrectionsInBirthService.this, PrintCertificate.class);
                        intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("consnum", num);
                        intent.putExtra("obj", merged.toString());
                        startActivity(intent);
                    } else {
                        utilsManager.showAlertDialog("", result.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
