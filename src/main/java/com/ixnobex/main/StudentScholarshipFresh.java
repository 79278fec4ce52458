/*
 * Shows a form where a student enters a pass type, Aadhaar number, hall ticket number, pass year,
 * date of birth, mobile number, district and mandal. On submit it checks each field and posts them
 * to a web service. A success response is passed as JSON to StudentScholarshipFreshCont. District
 * and mandal lists come from a local database through background tasks, and choosing a district
 * reloads the mandals. The form values and spinner positions live in activity fields that the
 * click handler writes and the background tasks read, while a saved language setting picks the
 * labels and alert texts.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the item listener for all three spinners, so onItemSelected tells them apart
 * by comparing the AdapterView it receives with each spinner field.
 */
public class StudentScholarshipFresh extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {

    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * These alert texts stay empty until LoadAlerts fills them from the saved language, so a
     * dialog shown before that call would have no message.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertNoRecords = "", progressDialogMessage = "";
    String alertselectpasstype = "", alertAadhaarcardNo = "", alertValidAadhaarcardNo = "", alertenterHallTicketnumber = "", alertvalidHallTicketnumber = "", alertenterPassyear = "", alertentervalidPassyear = "", alertAadharrdob = "", alertMobNum = "", alertValidMobNum = "", alertDist = "", alertMand = "";

    Spinner spin_fresh_ssc_pass_type, spin_district, spin_mandal;

    TextView serv_title;
    ImageView arrowImage;
    TextInputLayout input_edt_fresh_aadhaar_no, input_edt_fresh_hall_tno, input_edt_fresh_pass_year, input_edt_fresh_dob, input_edt_fresh_mob_num;
    EditText edt_fresh_aadhaar_no, edt_fresh_hall_tno, edt_fresh_pass_year, edt_fresh_dob, edt_fresh_mob_num;
    Button btn_get;
    /**
     * These start at today's date and are overwritten by each pick. pMonth is zero-based like
     * Calendar, which is why updateDisplay adds one.
     */
    private int pYear, pMonth, pDay;
    ConnectivityManager conMgr;
    ArrayAdapter<String> sscPassTypeAdp;
    String lang, langid;
    DBMain dbCls;

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    Cursor cur;
    /**
     * Each code list runs parallel to its names list, with "0" at index 0 for the "Select ..."
     * prompt row. A spinner position can therefore index the matching code directly.
     */
    ArrayList<String> MandalCodes, districtCodes;
    /**
     * Holds the success response, which also gets the extra application number before it is passed
     * on.
     */
    JSONObject obj;

    /**
     * The entry order must match the cases in the submit switch: index 0 is the prompt and indexes
     * 1 to 8 map to the service's pass type codes.
     */
    String[] sscPassTypeArrayEnglish = new String[]{"Select Pass Type", "AP Regular", "AP Supplementary/Private", "CBSC", "ICSE", "Other Board", "AP OSS", "Oriental SSC", "Direct Degree"};
    String[] sscPassTypeArrayTelugu = new String[]{"Select Pass Type", "AP Regular", "AP Supplementary/Private", "CBSC", "ICSE", "Other Board", "AP OSS", "Oriental SSC", "Direct Degree"};
    String[] sscPassTypeArrayHindi = new String[]{"Select Pass Type", "AP Regular", "AP Supplementary/Private", "CBSC", "ICSE", "Other Board", "AP OSS", "Oriental SSC", "Direct Degree"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_fresh);
        getSupportBar(this);

        //************* Language
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        // A missing preference yields "", which falls through to the default branch of every
        // language switch and so gives English.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before setAdapter below because LoadAlerts creates sscPassTypeAdp. Without it
        // the adapter would be null and the pass type spinner would stay empty.
        LoadAlerts();

        dbCls = new DBMain(this);
        // The database stays open for the activity's life so both loader tasks can query it;
        // onDestroy closes it.
        dbCls.openDB();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        spin_fresh_ssc_pass_type = (Spinner) findViewById(R.id.spin_fresh_ssc_pass_type);
        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_mandal = (Spinner) findViewById(R.id.spin_mandal);
        spin_fresh_ssc_pass_type.setOnItemSelectedListener(this);
        spin_district.setOnItemSelectedListener(this);
        spin_mandal.setOnItemSelectedListener(this);

        // The mandal spinner stays hidden until a district is chosen and its mandals have loaded.
        spin_mandal.setVisibility(View.GONE);

        // The district spinner gets its adapter only in this task's onPostExecute, so it is empty
        // until the query finishes.
        new GetDistrictData().execute();

        spin_fresh_ssc_pass_type.setAdapter(sscPassTypeAdp);

        input_edt_fresh_aadhaar_no = (TextInputLayout) findViewById(R.id.input_edt_fresh_aadhaar_no);
        input_edt_fresh_hall_tno = (TextInputLayout) findViewById(R.id.input_edt_fresh_hall_tno);
        input_edt_fresh_pass_year = (TextInputLayout) findViewById(R.id.input_edt_fresh_pass_year);
        input_edt_fresh_dob = (TextInputLayout) findViewById(R.id.input_edt_fresh_dob);
        input_edt_fresh_mob_num = (TextInputLayout) findViewById(R.id.input_edt_fresh_mob_num);
        edt_fresh_aadhaar_no = (EditText) findViewById(R.id.edt_fresh_aadhaar_no);
        edt_fresh_hall_tno = (EditText) findViewById(R.id.edt_fresh_hall_tno);
        edt_fresh_pass_year = (EditText) findViewById(R.id.edt_fresh_pass_year);
        edt_fresh_dob = (EditText) findViewById(R.id.edt_fresh_dob);
        edt_fresh_mob_num = (EditText) findViewById(R.id.edt_fresh_mob_num);
        btn_get = (Button) findViewById(R.id.btn_get);

        //Current System date

        //******* DOB ************
        final Calendar c = Calendar.getInstance();
        // The picker opens at today first and later opens at the last picked date, because
        // onDateSet overwrites these fields.
        pYear = c.get(Calendar.YEAR);
        pMonth = c.get(Calendar.MONTH);
        pDay = c.get(Calendar.DAY_OF_MONTH);

        edt_fresh_dob.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View view) {

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(StudentScholarshipFresh.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        pYear = year;
                        pMonth = monthOfYear;
                        pDay = dayOfMonth;

                        updateDisplay();
                    }
                }, pYear, pMonth, pDay);

                // Latest selectable date is one year before today
                Date minEndDate = c.getTime();
                minEndDate.setYear(minEndDate.getYear() - 1);
                dpd.getDatePicker().setMaxDate(minEndDate.getTime());
                // Back presses will not dismiss the picker, so it closes only through its own
                // buttons.
                dpd.setCancelable(false);
                dpd.show();
            }
        });

        //**********

        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first; when offline, only the no-internet alert appears
                // and no field is validated.
                if (utilsManager.isConnectedToInternet()) {

                    int sscpasstypeitem = spin_fresh_ssc_pass_type.getSelectedItemPosition();

                    // Turns the spinner position into the code the service expects. For example,
                    // position 3 ("CBSC") sends "cbse", and position 0 leaves "" and is rejected
                    // below.
                    switch (sscpasstypeitem) {
                        case 1:
                            passType = "Regular";
                            break;
                        case 2:
                            passType = "S";
                            break;
                        case 3:
                            passType = "cbse";
                            break;
                        case 4:
                            passType = "icse";
                            break;
                        case 5:
                            passType = "Non-AP";
                            break;
                        case 6:
                            passType = "APOS";
                            break;
                        case 7:
                            passType = "Oriental";
                            break;
                        case 8:
                            passType = "DD";
                            break;
                        default:
                            passType = "";
                            break;
                    }

                    // The trimmed values go into fields that GetDetails later reads on its
                    // background thread.
                    aadhaarNum = edt_fresh_aadhaar_no.getText().toString().trim();
                    hallTNo = edt_fresh_hall_tno.getText().toString().trim();
                    passYear = edt_fresh_pass_year.getText().toString().trim();
                    dob = edt_fresh_dob.getText().toString().trim();
                    mobNum = edt_fresh_mob_num.getText().toString().trim();

                    // Checks run in order and only the first failure is shown. They test lengths
                    // only: a hall ticket "123456" has length 6 and fails the <= 6 test, so at
                    // least seven characters pass. A 13-character Aadhaar entry passes the < 12
                    // test.
                    if (sscpasstypeitem == 0) {
                        utilsManager.showAlertDialog("", alertselectpasstype, "", null, "", null, alertOk);
                    } else if (aadhaarNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertAadhaarcardNo, "", null, "", null, alertOk);
                    } else if (aadhaarNum.length() < 12) {
                        utilsManager.showAlertDialog("", alertValidAadhaarcardNo, "", null, "", null, alertOk);
                    } else if (hallTNo.length() == 0) {
                        utilsManager.showAlertDialog("", alertenterHallTicketnumber, "", null, "", null, alertOk);
                    } else if (hallTNo.length() <= 6) {
                        utilsManager.showAlertDialog("", alertvalidHallTicketnumber, "", null, "", null, alertOk);
                    } else if (passYear.length() == 0) {
                        utilsManager.showAlertDialog("", alertenterPassyear, "", null, "", null, alertOk);
                    } else if (passYear.length() < 4) {
                        utilsManager.showAlertDialog("", alertentervalidPassyear, "", null, "", null, alertOk);
                    } else if (dob.length() == 0) {
                        utilsManager.showAlertDialog("", alertAadharrdob, "", null, "", null, alertOk);
                    } else if (mobNum.length() == 0) {
                        utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                    } else if (mobNum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                    } else if (distCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    } else if (MandalCodePstn <= 0) {
                        utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                    } else {
                        // All fields are set and checked at this point, and GetDetails reads them
                        // as they stand.
                        new GetDetails().execute();
                    }
                } else {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                }
            }
        });

        // Only Telugu and Hindi replace the hints and button text; any other language keeps the
        // texts set in the layout.
        LoadLabels();
    }

    //**** Language **** ////

    ///**** on item selected in spinners

    @Override
    public void onItemSelected(AdapterView<?> spin, View v, int position, long arg3) {
        // A real district choice hides the mandal spinner and resets MandalCodePstn, so a mandal
        // from the previous district cannot be submitted before the new list arrives. Choosing the
        // prompt row only records position 0, which the submit check rejects.
        if (spin == spin_district) {
            distCodePstn = position;
            if (distCodePstn > 0) {
                spin_mandal.setVisibility(View.GONE);
                MandalCodePstn = 0;
                // Mandals load once the district list has loaded.
                if (districtCodes != null) {
                    new GetMandalsData().execute();
                }
            }
        }
        if (spin == spin_mandal) {
            // Position 0 is the "Select Mandal" prompt, which the submit check rejects.
            MandalCodePstn = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        dbCls.closeDB();
    }

    public void LoadLabels() {
        // Keys on the same language strings as LoadAlerts.
        switch (lang) {
            case "తెలుగు":

                input_edt_fresh_aadhaar_no.setHint(getString(R.string.aadhaar_no_telugu));
                input_edt_fresh_hall_tno.setHint(getString(R.string.ssc_hallticket_no_telugu));
                input_edt_fresh_pass_year.setHint(getString(R.string.ssc_pass_year_telugu));
                input_edt_fresh_dob.setHint(getString(R.string.ent_dob_telugu));
                input_edt_fresh_mob_num.setHint(getString(R.string.login_mobilenumber_telugu));
                btn_get.setText(R.string.mob_serv_get_telugu);

                break;
            case "हिंदी":

                input_edt_fresh_aadhaar_no.setHint(getString(R.string.aadhaar_no_hindi));
                input_edt_fresh_hall_tno.setHint(getString(R.string.ssc_hallticket_no_hindi));
                input_edt_fresh_pass_year.setHint(getString(R.string.ssc_pass_year_hindi));
                input_edt_fresh_dob.setHint(getString(R.string.ent_dob_hindi));
                input_edt_fresh_mob_num.setHint(getString(R.string.login_mobilenumber_hindi));
                btn_get.setText(R.string.mob_serv_get_hindi);

                break;
            default:

                break;
        }
    }

    //****** Shows the picked date of birth as dd-MM-yyyy ******//////
    private void updateDisplay() {
        String month = "", date = "";
        // Day and month are padded to two digits. For example, day 5 with zero-based month 2 gives
        // "05-03-" followed by the year, so the field always reads dd-MM-yyyy.
        if (pDay < 10) {
            date = "0" + pDay;
        } else {
            date = "" + pDay;
        }

        if (pMonth + 1 < 10) {
            month = "0" + (pMonth + 1);
        } else {
            month = (pMonth + 1) + "";
        }
        edt_fresh_dob.setText(
                new StringBuilder()
                        // Month is 0 based, just add 1
                        .append(date).append("-").append(month).append("-")
                        .append(pYear)
        );
    }

    //***** Define All alerts according lang ****/
    public void LoadAlerts() {
        // Sets every alert string and builds the pass type adapter. The default branch covers
        // English, an empty setting and any unknown value.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertselectpasstype = getString(R.string.select_pass_type_telugu);
                alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_telugu);
                alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_telugu);
                alertenterHallTicketnumber = getString(R.string.war_ssc_hallticket_no_telugu);
                alertvalidHallTicketnumber = getString(R.string.valid_ssc_hallticket_no_telugu);
                alertenterPassyear = getString(R.string.war_ssc_passyear_telugu);
                alertentervalidPassyear = getString(R.string.valid_ssc_passyear_telugu);
                alertAadharrdob = getString(R.string.war_date_birth_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                sscPassTypeAdp = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item, sscPassTypeArrayTelugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertselectpasstype = getString(R.string.select_pass_type_hindi);
                alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_hindi);
                alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_hindi);
                alertenterHallTicketnumber = getString(R.string.war_ssc_hallticket_no_hindi);
                alertvalidHallTicketnumber = getString(R.string.valid_ssc_hallticket_no_hindi);
                alertenterPassyear = getString(R.string.war_ssc_passyear_hindi);
                alertentervalidPassyear = getString(R.string.valid_ssc_passyear_hindi);
                alertAadharrdob = getString(R.string.war_date_birth_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                sscPassTypeAdp = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item, sscPassTypeArrayHindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertselectpasstype = getString(R.string.select_pass_type_english);
                alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_english);
                alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_english);
                alertenterHallTicketnumber = getString(R.string.war_ssc_hallticket_no_english);
                alertvalidHallTicketnumber = getString(R.string.valid_ssc_hallticket_no_english);
                alertenterPassyear = getString(R.string.war_ssc_passyear_english);
                alertentervalidPassyear = getString(R.string.valid_ssc_passyear_english);
                alertAadharrdob = getString(R.string.war_date_birth_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                sscPassTypeAdp = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item, sscPassTypeArrayEnglish);
                break;
        }
    }

    /**
     * The fields from here down are shared state: the submit handler and onItemSelected write
     * them, and the three tasks read or rebuild them.
     */
    String passType = "";

    String dist = "";
    String mand = "";

    String aadhaarNum = "";
    String hallTNo = "";

    String passYear = "";
    String dob = "";
    String mobNum = "";
    /**
     * Rebuilt from scratch by each loader run; the arrays below are the copies handed to the
     * spinner adapters.
     */
    ArrayList<String> MandalNames = null;
    ArrayList<String> districtNames = null;
    String[] DistArray = null;
    String[] MandalArray = null;
    /**
     * These spinner positions double as indexes into districtCodes and MandalCodes, because both
     * lists keep the "0" placeholder at index 0.
     */
    int distCodePstn = 0;
    int MandalCodePstn = 0;
    /**
     * Holds the server's requestid from the last successful submit.
     */
    String num = "";

    /**
     * Shows a progress dialog, posts the form in the background, and then either opens the next
     * screen or shows the server's message.
     */
    class GetDetails extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("hallticketno", hallTNo));
                nameValuePairs.add(new BasicNameValuePair("sscpassyear", passYear));
                nameValuePairs.add(new BasicNameValuePair("passtype", passType));
                nameValuePairs.add(new BasicNameValuePair("dateofbirth", dob));
                // Thanks to the placeholder at index 0, district position 2 sends
                // districtCodes.get(2), which is the code of the second database row. The mandal
                // id below works the same way.
                nameValuePairs.add(new BasicNameValuePair("districtid", districtCodes.get(distCodePstn).trim()));
                nameValuePairs.add(new BasicNameValuePair("mandalid", MandalCodes.get(MandalCodePstn).trim()));
                nameValuePairs.add(new BasicNameValuePair("aadhaarno", aadhaarNum));
                nameValuePairs.add(new BasicNameValuePair("mobileno", mobNum));

                // The user id comes from the same "language" preferences file as the language
                // settings.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));

                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

                String url = "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/AppForSsFreshDetails";
                httpPost = new HttpPost(url);
                // The body is form-encoded as UTF-8, and the Accept header asks for a JSON reply.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                response = httpClient.execute(httpPost);
                entity = response.getEntity();
                is = entity.getContent();
                System.out.println("-----Req (IxnoBexAp/AppForSsFreshDetails)");

                // Only the first line of the body is read and returned, so onPostExecute parses
                // just that line. An empty body makes readLine return null, which is handled as a
                // failure.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The client's connection manager is shut down whether the request worked or not,
                // so this task's httpClient cannot be reused. AsyncTask already allows only one
                // execute per instance.
                httpClient.getConnectionManager().shutdown();
            }
            // Any exception in the request ends here, and onPostExecute shows the unable-to-load
            // alert.
            return null;
        }

        /**
         * Created when the task object is built on the UI thread, so each GetDetails instance gets
         * its own client.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse response;
        private HttpEntity entity;
        InputStream is = null;

        @Override
        public void onPostExecute(String res) {
            if (res != null) {
                System.out.println("-----Resp: " + res);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(res);
                    // get throws JSONException if "status" is absent, which leads to the catch
                    // below and the unable-to-load alert.
                    String mStatus = jobj.get("status").toString();
                    // "000" is the success status. The server's requestid is copied into the JSON
                    // under "IxnobexAppliNo" before the whole object is passed on as the "obj"
                    // extra.
                    if (mStatus.equals("000")) {
                        obj = jobj;
                        num = jobj.get("requestid").toString();
                        try {
                            obj.put("IxnobexAppliNo", num);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This form is not finished on success, so Back returns to it with the
                        // entered values still in place.
                        Intent intent = new Intent(StudentScholarshipFresh.this, StudentScholarshipFreshCont.class);
                        intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("obj", obj.toString());
                        startActivity(intent);
                    } else {
                        // On any status other than "000" the server's message is shown, and
                        // pressing OK closes this form.
                        AlertDialog.Builder builder = new AlertDialog.Builder(StudentScholarshipFresh.this);
                        builder.setMessage(jobj.get("message").toString())
                                .setCancelable(false)
                                .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
                // Runs after the next screen is started, after a failure dialog is built, or after
                // a parse error is caught, so the progress dialog is removed in every case.
                utilsManager.removeProgressDialog();
            } else {
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    //******* Select Mandal

    class GetMandalsData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // New lists are created on each run, so mandals from the previous district do not
                // remain.
                MandalNames = new ArrayList<>();
                MandalCodes = new ArrayList<>();

                MandalCodes.add("0");
                /////** set first default item as Select Mandal with code "0"
                switch (lang) {
                    case "తెలుగు":
                        MandalNames.add("మండలం ఎంచుకోండి");
                        // Telugu uses the Telugu query; Hindi and all other languages use the
                        // English query with an English prompt.
                        cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).trim());
                        break;
                    case "हिंदी":
                        MandalNames.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
                        break;
                    default:
                        MandalNames.add("Select Mandal");
                        cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // get the record by index
                            String id = cur.getString((cur.getColumnIndex(cur
                                    .getColumnName(0))));
                            String val = cur.getString((cur
                                    .getColumnIndex(cur.getColumnName(1))));

                            MandalNames.add(val);
                            MandalCodes.add(id);
                        } while (cur.moveToNext());
                    }
                    // The cursor is closed here, but the field keeps its reference. onPostExecute
                    // uses it only to check whether the query returned a cursor at all.
                    cur.close();
                }
            } catch (Exception e) {
                // An exception is only logged, and onPostExecute then builds the spinner from
                // whatever rows were added before it.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String res) {
            try {
                if (cur != null) {
                    // The prompt stays at index 0 of this array, which matches position 0 in the
                    // spinner.
                    MandalArray = MandalNames.toArray(new String[MandalNames.size()]);

                    ArrayAdapter adp = new ArrayAdapter<>(StudentScholarshipFresh.this,
                            android.R.layout.simple_spinner_dropdown_item, MandalArray);
                    spin_mandal.setAdapter(adp);
                    adp.notifyDataSetChanged();
                    // Made visible only once the new list is attached.
                    spin_mandal.setVisibility(View.VISIBLE);

                    utilsManager.removeProgressDialog();

                } else {
                    utilsManager.removeProgressDialog();
                    // A null cursor means the query gave nothing, so the spinner stays hidden and
                    // the no-records alert appears.
                    utilsManager.showAlertDialog("", alertNoRecords, "", null,
                            "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null,
                        "", null, alertOk);
            }
        }
    }

    //*****

    //******* Select District

    class GetDistrictData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                districtNames = new ArrayList<>();
                districtCodes = new ArrayList<>();

                // The "0" placeholder matches the "Select District" prompt added in each branch
                // below, which keeps codes and names aligned.
                districtCodes.add("0");
                /////** set first default item as Select District with code "0"
                switch (lang) {
                    case "తెలుగు":
                        // Telugu uses the Telugu district query; Hindi and all other languages use
                        // the English one.
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;
                    case "हिंदी":
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                    default:
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // get the record by index
                            String id = cur.getString((cur.getColumnIndex(cur
                                    .getColumnName(0))));
                            // As with mandals, the first column is the district code and the
                            // second is its name.
                            String val = cur.getString((cur
                                    .getColumnIndex(cur.getColumnName(1))));

                            districtNames.add(val);
                            districtCodes.add(id);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String res) {
            try {
                if (cur != null) {
                    // The names are copied with the prompt first, so position 0 in the spinner
                    // stays the unselected state that onItemSelected ignores.
                    DistArray = districtNames.toArray(new String[districtNames.size()]);

                    ArrayAdapter adp = new ArrayAdapter<>(StudentScholarshipFresh.this,
                            android.R.layout.simple_spinner_dropdown_item, DistArray);
                    spin_district.setAdapter(adp);
                    adp.notifyDataSetChanged();

                    utilsManager.removeProgressDialog();

                } else {
                    utilsManager.removeProgressDialog();
                    // A null cursor leaves the district spinner empty, so the district check on
                    // submit cannot pass.
                    utilsManager.showAlertDialog("", alertNoRecords, "", null,
                            "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null,
                        "", null, alertOk);
            }
        }
    }

    //****

}
