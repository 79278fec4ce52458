/*
 * Collects the details of a birth or death event (name, relationship, parents, date, place,
 * location name and three address lines) and passes them as JSON to
 * NonAvailabilityOfBirthOrDeathCont. The district, location-type and office spinners form a chain,
 * and each choice enables or reloads the next. District names come from the local database in a
 * background task. Office lists and an application number come from HTTP POST requests. Choosing
 * an office requests the number, and only a successful reply shows the main form and stores the
 * reply object that submit later fills in. All text follows the stored language (Telugu, Hindi, or
 * English otherwise), and service type "01" selects birth wording while any other value selects
 * death wording.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the one item-selected listener for all five spinners. onItemSelected tells them
 * apart by comparing the parent view with each spinner field.
 */
public class NonAvailabilityOfBirthOrDeath extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener{
    TextView serv_title;
    EditText edt_app_no, edt_nonbrith_childname, edt_nonbirth_childsurname, edt_nonbrith_fathername,
            edt_nonbirth_mothername,edt_nonbirth_loc_name,edt_add1,edt_add2,edt_add3,edt_nonbirth_dob;
    ConnectivityManager conMgr;
    SharedPreferences.Editor toEdit;
    UtilsManager utilsManager = new UtilsManager(NonAvailabilityOfBirthOrDeath.this);
    /**
     * In each relationship list, index 0 is the prompt and submit rejects it. The selected
     * position itself is sent, so S/O gives "1" and D/O gives "2". W/O gives "3" and exists only
     * in the death lists, which LoadLabels uses when servicetype is not "01".
     */
    String[] relWithchildEng ={"Relationship with Parent","S/O","D/O"};
    String[] relWithchildTel={"తల్లి తండ్రి తో సంబంధం","S/O","D/O"};
    String[] relWithchildHin={"अभिभावक के साथ रिश्ता","S/O","D/O"};
    String[] relWithchildEngDeath ={"Relationship with Parent","S/O","D/O","W/O"};
    String[] relWithchildTelDeath={"తల్లి తండ్రి తో సంబంధం","S/O","D/O","W/O"};
    String[] relWithchildHinDeath={"अभिभावक के साथ रिश्ता","S/O","D/O","W/O"};
    /**
     * Every language must keep this order, because onItemSelected turns positions 1, 2 and 3 into
     * the codes H, R and O whatever the label text is.
     */
    String[] placeofbirthEng ={"Select Place","Hospital","Residence","Others"};
    String[] placeofbirthTel={"స్థానం","ఆసుపత్రి","నివాసం", "ఇతరులు"};
    String[] placeofbirthHin={"जगह","अस्पताल","निवास", "अन्य"};
    /**
     * The selected position, 1 to 4, is sent as locationtype when offices are fetched. The four
     * types must therefore appear in the same order in each language, or a different type is
     * requested.
     */
    String[] locationEng ={"Select Location","Greater Municipality","Municipal Corporation","Municipality","Gram Panchayat"};
    String[] locationTel={"స్థానాన్ని ఎంచుకోండి","గ్రేటర్ మున్సిపాలిటీ","మున్సిపల్ కార్పొరేషన్","మున్సిపాలిటీ","గ్రామ పంచాయతీ"};
    String[] locationHin={"स्थान चुनें","ग्रेटर नगर पालिका","नगर निगम", "नगर पालिका",
            "ग्राम पंचायत"};
    /**
     * Holds the district query result. GetDistrictData closes it after reading but keeps the
     * reference, and its onPostExecute only tests it for null to tell an empty query from a loaded
     * one.
     */
    Cursor cur;
    SharedPreferences sh_Pref;
    DBMain dbCls;
    /**
     * Holds the application-number reply. It stays null until GenerateAppNum gets status "000",
     * and submit adds the form fields to it before sending it on as a string.
     */
    JSONObject obj;
    Spinner spin_nonbirth_relationwithchild,spin_placeofbirth,spin_nonbirth_registrationunitid,spin_district,spin_location;
    /**
     * districtNames and districtCodes are parallel lists. Index 0 holds the prompt and code "0",
     * and each later index pairs a name with its code, so one spinner position indexes both lists.
     */
    ArrayList<String> districtNames;
    ArrayList<String> districtCodes;
    /**
     * officeTitle and officeCodes are parallel in the same way. They are rebuilt on each office
     * reply, with "Select Office Name" and "0" at index 0.
     */
    ArrayList<String> officeTitle;
    ArrayList<String> officeCodes;
    String[] DistArray = null;
    LinearLayout ll_main;
    Button btn_submit;
    int distCodePstn = 0;
    /**
     * Set from the requestid of the application-number reply, and sent as IxnobexAppliNo and
     * consnum.
     */
    String num = "";
    /**
     * The selected relationship position as text; "0" means the prompt is still selected and fails
     * validation.
     */
    String appRelId = "0";
    /**
     * These hold the spinner positions chosen for district, location type and office. Position 0
     * is each prompt, and submit needs all three to be above 0.
     */
    int distPosition = 0;
    int locationPosition = 0;
    int RegunitidPosition = 0;
    /**
     * These start at today's date and take each date picked. pMonth is zero-based as in Calendar,
     * so updateDisplay adds 1 before showing it.
     */
    private int pMonth;
    private int pDay;
    private int pYear;
    /**
     * Trimmed copies of the text fields, taken each time submit passes the internet check.
     */
    String eventname = "",eventsurname="",fathername="",mothername="",locname="",add1="",add2="",add3="",eventdate="";
    String lang, langid;
    /**
     * Localised alert texts. LoadAlerts fills them at the start of onCreate so they are ready
     * before any dialog or progress message uses them.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertEventName = "", alertValidEventName = "",alertEventSurname = "",
            alertFatherName = "", alertMotherName = "",alertDateOfEvent="",alertadd1="",alertValidadd1="",alertadd2="",alertValidadd2="",alertadd3="",alertValidadd3="",alertPlaceOfEvent="",
            alertRelation = "",alertDist="",alertLoc="",alertLocName="",alertValidLoc="",alertOff="",alertDiffLoc="";
    TextInputLayout input_edt_nonbrith_childname,input_edt_nonbirth_childsurname, input_edt_nonbrith_fathername, input_edt_nonbirth_mothername,input_edt_nonbirth_loc_name,input_edt_add1,input_edt_add2,input_edt_add3,input_edt_nonbirth_dob;
    ImageView arrowImage;
    /**
     * The district code, taken from districtCodes when a location type is chosen. It is sent with
     * a leading "1" both in the office lookup and in the submitted JSON.
     */
    String dist;
    String locationName;

    /**
     * The one-letter place code, or empty while the prompt is selected. Submit refuses an empty
     * value.
     */
    String placeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_availability_of_birth_death);
        getSupportBar(this);
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        // Every language switch matches these exact display names, so an empty or unknown value
        // falls through to English.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // LoadAlerts needs lang to be read first. LoadLabels runs only after every view is bound,
        // because it sets hints and adapters on them.
        LoadAlerts();
        serv_title=(TextView)findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        dbCls = new DBMain(NonAvailabilityOfBirthOrDeath.this);
        // The database stays open for GetDistrictData, which queries it on a background thread.
        dbCls.openDB();

        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        // The form stays hidden until an office is chosen and its application-number request
        // succeeds.
        ll_main.setVisibility(View.GONE);
        input_edt_nonbrith_childname = (TextInputLayout) findViewById(R.id.input_edt_nonbrith_childname);
        input_edt_nonbirth_childsurname = (TextInputLayout) findViewById(R.id.input_edt_nonbirth_childsurname);
        input_edt_nonbrith_fathername = (TextInputLayout) findViewById(R.id.input_edt_nonbrith_fathername);
        input_edt_nonbirth_mothername = (TextInputLayout) findViewById(R.id.input_edt_nonbirth_mothername);
        input_edt_nonbirth_loc_name=(TextInputLayout)findViewById(R.id.input_edt_nonbirth_loc_name);
        input_edt_add1=(TextInputLayout)findViewById(R.id.input_edt_add1);
        input_edt_add2=(TextInputLayout)findViewById(R.id.input_edt_add2);
        input_edt_add3=(TextInputLayout)findViewById(R.id.input_edt_add3);
        input_edt_nonbirth_dob=(TextInputLayout)findViewById(R.id.input_edt_nonbirth_dob);
        edt_app_no = (EditText) findViewById(R.id.edt_app_no);
        edt_nonbrith_childname = (EditText) findViewById(R.id.edt_nonbrith_childname);
        edt_nonbirth_childsurname=(EditText)findViewById(R.id.edt_nonbirth_childsurname);
        edt_nonbrith_fathername = (EditText) findViewById(R.id.edt_nonbrith_fathername);
        edt_nonbirth_mothername = (EditText) findViewById(R.id.edt_nonbirth_mothername);
        edt_nonbirth_loc_name=(EditText)findViewById(R.id.edt_nonbirth_loc_name);
        edt_add1=(EditText)findViewById(R.id.edt_add1);
        edt_add2=(EditText)findViewById(R.id.edt_add2);
        edt_add3=(EditText)findViewById(R.id.edt_add3);
        edt_nonbirth_dob=(EditText)findViewById(R.id.edt_nonbirth_dob);

        spin_nonbirth_relationwithchild = (Spinner) findViewById(R.id.spin_nonbirth_relationwithchild);
        spin_nonbirth_relationwithchild.setOnItemSelectedListener(this);

        spin_placeofbirth=(Spinner)findViewById(R.id.spin_placeofbirth);
        spin_placeofbirth.setOnItemSelectedListener(this);
        // The English list is set first; LoadLabels replaces it for Telugu and Hindi.
        spin_placeofbirth.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                android.R.layout.simple_spinner_dropdown_item, placeofbirthEng));

        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_district.setOnItemSelectedListener(this);

        spin_location=(Spinner)findViewById(R.id.spin_location);
        spin_location.setOnItemSelectedListener(this);
        spin_location.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                android.R.layout.simple_spinner_dropdown_item, locationEng));
        // The location spinner appears only after a real district is picked, and the office
        // spinner only after a non-empty office list arrives.
        spin_location.setVisibility(View.GONE);

        spin_nonbirth_registrationunitid = (Spinner) findViewById(R.id.spin_nonbirth_registrationunitid);
        spin_nonbirth_registrationunitid.setOnItemSelectedListener(this);
        spin_nonbirth_registrationunitid.setVisibility(View.GONE);

        // Current Date
        final Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        edt_nonbirth_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(11)
            public void onClick(View v) {
                // The dialog opens on the last picked date, because onDateSet writes the choice
                // back into pYear, pMonth and pDay. setCancelable(false) stops Back and outside
                // touches from closing it.
                DatePickerDialog mDateMsg = new DatePickerDialog(NonAvailabilityOfBirthOrDeath.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display selected date in the date field
                        pYear = year;
                        pMonth = monthOfYear;
                        pDay = dayOfMonth;
                        updateDisplay();
                    }
                }, pYear, pMonth, pDay);
                // The maximum is the time cal was created in onCreate, so no date after the moment
                // the screen opened can be chosen.
                Date startDate = cal.getTime();
                mDateMsg.getDatePicker().setMaxDate(startDate.getTime());
                mDateMsg.setCancelable(false);
                mDateMsg.show();

            }
        });

        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, only the alert is shown; nothing is read or checked.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                }
                else {
                    // Every field is trimmed first, so the length checks count only the inner
                    // text. For example, "  ab " becomes "ab", length 2, and fails the
                    // three-character rule.
                    eventname = edt_nonbrith_childname.getText().toString().trim();
                    eventsurname= edt_nonbirth_childsurname.getText().toString().trim();
                    fathername = edt_nonbrith_fathername.getText().toString().trim();
                    mothername = edt_nonbirth_mothername.getText().toString().trim();
                    locname=edt_nonbirth_loc_name.getText().toString().trim();
                    add1=edt_add1.getText().toString().trim();
                    add2=edt_add2.getText().toString().trim();
                    add3=edt_add3.getText().toString().trim();
                    eventdate=edt_nonbirth_dob.getText().toString().trim();

                    // Sends the position as text. For example, D/O at position 2 gives "2", which
                    // is later stored under the key forH.
                    appRelId = spin_nonbirth_relationwithchild.getSelectedItemPosition() + "";
                    // The checks run in this order and only the first failure is shown: name empty
                    // or under three characters, relation, father, mother, date, place, location
                    // name, each address line empty or under three characters, then district,
                    // location type and office. The surname is read but not checked, so it may be
                    // empty.
                    if ((eventname.length() == 0)) {
                        utilsManager.showAlertDialog("", alertEventName, "", null, "", null, alertOk);
                    } else if(eventname.length()<3){
                        utilsManager.showAlertDialog("", alertValidEventName, "", null, "", null, alertOk);
                    }else if (appRelId.equals("0")) {
                        utilsManager.showAlertDialog("", alertRelation, "", null, "", null, alertOk);
                    } else if(fathername.length() == 0){
                        utilsManager.showAlertDialog("", alertFatherName, "", null, "", null, alertOk);
                    }else  if (mothername.length() == 0) {
                        utilsManager.showAlertDialog("", alertMotherName, "", null, "", null, alertOk);
                    }else if( eventdate.length()==0){
                        utilsManager.showAlertDialog("", alertDateOfEvent, "", null, "", null, alertOk);
                    }else if( placeName.equals("")){
                        utilsManager.showAlertDialog("", alertPlaceOfEvent, "", null, "", null, alertOk);
                    }
                    else if( locname.length()==0){
                        utilsManager.showAlertDialog("", alertLocName, "", null, "", null, alertOk);
                    }else if( locname.length()<3){
                        utilsManager.showAlertDialog("", alertValidLoc, "", null, "", null, alertOk);
                    }else if(add1.length() == 0){
                        utilsManager.showAlertDialog("", alertadd1, "", null, "", null, alertOk);
                    }else if(add1.length()<3){
                        utilsManager.showAlertDialog("", alertValidadd1, "", null, "", null, alertOk);
                    }else if(add2.length() == 0){
                        utilsManager.showAlertDialog("", alertadd2, "", null, "", null, alertOk);
                    }else if(add2.length()<3) {
                        utilsManager.showAlertDialog("", alertValidadd2, "", null, "", null, alertOk);
                    }else if(add3.length() == 0){
                        utilsManager.showAlertDialog("", alertadd3, "", null, "", null, alertOk);
                    }else if(add3.length()<3){
                        utilsManager.showAlertDialog("", alertValidadd3, "", null, "", null, alertOk);
                    }else if (distPosition <=0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    }else if (locationPosition <=0) {
                        utilsManager.showAlertDialog("", alertLoc, "", null, "", null, alertOk);
                    }else if (RegunitidPosition <=0) {
                        utilsManager.showAlertDialog("", alertOff, "", null, "", null, alertOk);
                    }else {
                        // The fields go into the application-number reply itself, so any keys the
                        // server returned travel along. put replaces any existing key with the
                        // same name.
                        try {
                            obj.put("IxnobexAppliNo", num);
                            obj.put("eventname", eventname);
                            obj.put("eventsurname",eventsurname);
                            obj.put("locname", locname);
                            obj.put("forH", appRelId);
                            obj.put("fathername", fathername);
                            obj.put("mothername", mothername);
                            obj.put("add1", add1);
                            obj.put("add2", add2);
                            obj.put("add3", add3);
                            obj.put("eventdate", eventdate);
                            // The district code gets a leading "1". For example, code "05" is sent
                            // as "105", the same form GetregunitidData uses for distid.
                            obj.put("dist","1"+dist);
                            // Takes the office code at the chosen position, trimmed here because
                            // officeCodes stores the server values untrimmed.
                            obj.put("ruid", officeCodes.get(RegunitidPosition).trim());
                            obj.put("placeName", placeName);
                            obj.put("servicetype", getIntent().getStringExtra("servicetype"));
                            // The next screen receives the service extras, the request id as
                            // consnum and the whole JSON object as a string.
                            Intent i = new Intent(NonAvailabilityOfBirthOrDeath.this, NonAvailabilityOfBirthOrDeathCont.class);
                            i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            i.putExtra("servicetype", getIntent().getStringExtra("servicetype"));
                            i.putExtra("consnum", num);
                            i.putExtra("obj",obj.toString());
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        LoadLabels();
        GetDistrictData gemt=new GetDistrictData();
        gemt.execute();

    }
    // Shows the selected date in the date field as dd/MM/yyyy
    private void updateDisplay() {
        // Pads day and month to two digits. For example, pDay 5 and pMonth 8 give "05" and "09",
        // so the field reads 05/09/ followed by the year.
        String day = "", month = "", year = "";
        if(pDay<10){
            day = "0"+pDay;
        }else{
            day =""+pDay;
        }
        if(pMonth+1<10){
            month = "0"+(pMonth+1);
        }else{
            month =""+(pMonth+1);
        }
        year=""+pYear;
        edt_nonbirth_dob.setText(day + "/" + month + "/" + year);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the district clears the later choices. It hides the office spinner, resets
        // RegunitidPosition and puts the location spinner back on its prompt, so a new office list
        // must be fetched. The location spinner is shown for a real district and stays visible if
        // the prompt is picked again.
        if(parent == spin_district){
            distPosition=position;
            spin_nonbirth_registrationunitid.setVisibility(View.GONE);
            RegunitidPosition = 0;
            spin_location.setSelection(0);
            if(distPosition >0){
                spin_location.setVisibility(View.VISIBLE);
            }
        }
        if(parent== spin_location){
            // Only a real location type starts a lookup. dist is read again from the current
            // district position, so the request always uses the latest district.
            locationPosition = position;
            if(locationPosition >0){
                locationName = spin_location.getSelectedItem().toString().trim();
                dist=districtCodes.get(distPosition).trim();
                System.out.println("-----locationName: "+locationName);
                GetregunitidData getregunitidData = new  GetregunitidData();
                getregunitidData.execute();
            }
        }
        if(parent== spin_placeofbirth){
            // Maps positions 1, 2 and 3 to H, R and O. The prompt, or any other position, leaves
            // the code empty, which submit rejects.
            placeName="";
            if(position >0){
                if(position == 1){
                    placeName = "H";
                }else if(position == 2){
                    placeName = "R";
                }else if(position == 3){
                    placeName = "O";
                }else{
                    placeName = "";
                }
            }else{
                placeName = "";
            }
        }
        if(parent == spin_nonbirth_registrationunitid){
            // Each real office choice starts a new application-number request. Choosing the prompt
            // only resets the position.
            RegunitidPosition = position;
            if(RegunitidPosition> 0){
                GenerateAppNum generateAppNum = new GenerateAppNum();
                generateAppNum.execute();
            }
        }
    }
    /**
     * Nothing is reset when a spinner reports no selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The Telugu and Hindi branches set all nine hints and the button text, and replace the place
     * and location adapters. The English branch sets only the date, name and surname hints and the
     * relationship adapter, leaving the rest to the layout and to the English adapters set in
     * onCreate. Service type "01" selects birth texts and the three-item relationship list; any
     * other value selects death texts and the list with W/O.
     */
    public void LoadLabels(){
        // Matches the stored display name of the language; any other value, including empty, uses
        // the English branch.
        switch (lang) {
            case "తెలుగు":
                input_edt_nonbrith_fathername.setHint(getString(R.string.cdma_fathername_label_telugu));
                input_edt_nonbirth_mothername.setHint(getString(R.string.cdma_mothername_label_telugu));
                if (getIntent().getStringExtra("servicetype").equals("01")){
                    input_edt_nonbirth_dob.setHint(getString(R.string.select_dob_telugu));
                    input_edt_nonbrith_childname.setHint(getString(R.string.ent_child_name_telugu));
                    input_edt_nonbirth_childsurname.setHint(getString(R.string.child_surname_telugu));
                    spin_nonbirth_relationwithchild.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, relWithchildTel));
                }else {
                    input_edt_nonbirth_dob.setHint(getString(R.string.select_dod_telugu));
                    input_edt_nonbrith_childname.setHint(getString(R.string.decease_name_telugu));
                    input_edt_nonbirth_childsurname.setHint(getString(R.string.deceased_surname_telugu));
                    spin_nonbirth_relationwithchild.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, relWithchildTelDeath));
                }
                input_edt_nonbirth_loc_name.setHint(getString(R.string.cdma_location_label_telugu));
                input_edt_add1.setHint(getString(R.string.print_add1_telugu));
                input_edt_add2.setHint(getString(R.string.print_add2_telugu));
                input_edt_add3.setHint(getString(R.string.print_add3_telugu));
                btn_submit.setText(R.string.submit_telugu);
                spin_placeofbirth.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                        android.R.layout.simple_spinner_dropdown_item, placeofbirthTel));
                spin_location.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                        android.R.layout.simple_spinner_dropdown_item, locationTel));
                break;
            case "हिंदी":
                input_edt_nonbrith_fathername.setHint(getString(R.string.cdma_fathername_label_hindi));
                input_edt_nonbirth_mothername.setHint(getString(R.string.cdma_mothername_label_hindi));
                if (getIntent().getStringExtra("servicetype").equals("01")){
                    input_edt_nonbirth_dob.setHint(getString(R.string.select_dob_hindi));
                    input_edt_nonbrith_childname.setHint(getString(R.string.ent_child_name_hindi));
                    input_edt_nonbirth_childsurname.setHint(getString(R.string.child_surname_hindi));
                    spin_nonbirth_relationwithchild.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, relWithchildHin));
                }else
                {
                    input_edt_nonbirth_dob.setHint(getString(R.string.select_dod_hindi));
                    input_edt_nonbrith_childname.setHint(getString(R.string.decease_name_hindi));
                    input_edt_nonbirth_childsurname.setHint(getString(R.string.deceased_surname_hindi));
                    spin_nonbirth_relationwithchild.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, relWithchildHinDeath));
                }
                input_edt_nonbirth_loc_name.setHint(getString(R.string.cdma_location_label_hindi));
                input_edt_add1.setHint(getString(R.string.print_add1_hindi));
                input_edt_add2.setHint(getString(R.string.print_add2_hindi));
                input_edt_add3.setHint(getString(R.string.print_add3_hindi));
                btn_submit.setText(R.string.submit_hindi);
                spin_placeofbirth.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                        android.R.layout.simple_spinner_dropdown_item, placeofbirthHin));
                spin_location.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                        android.R.layout.simple_spinner_dropdown_item, locationHin));
                break;
            default:
                //english
                if (getIntent().getStringExtra("servicetype").equals("01")){
                    input_edt_nonbirth_dob.setHint("Select Date of Birth *");
                    input_edt_nonbrith_childname.setHint("Enter Child Name *");
                    input_edt_nonbirth_childsurname.setHint("Enter Child Surname");
                    spin_nonbirth_relationwithchild.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, relWithchildEng));
                }else {
                    input_edt_nonbirth_dob.setHint("Select Date of Death *");
                    input_edt_nonbrith_childname.setHint(getString(R.string.decease_name_english));
                    input_edt_nonbirth_childsurname.setHint("Enter Deceased Surname");
                    spin_nonbirth_relationwithchild.setAdapter(new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, relWithchildEngDeath));
                }
                break;
        }

    }

    /**
     * Applies the same language and service-type split as LoadLabels but fills the alert and
     * progress texts. onCreate calls it before the views are bound, so every later dialog finds
     * its text ready.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertRelation = getString(R.string.war_relation_telugu);
                alertFatherName=getString(R.string.war_fathername_telugu);
                alertMotherName=getString(R.string.war_mother_name_telugu);
                if (getIntent().getStringExtra("servicetype").equals("01")){
                    alertDateOfEvent = getString(R.string.war_select_dob_telugu);
                    alertPlaceOfEvent = getString(R.string.war_select_birth_place_telugu);
                    alertEventName = getString(R.string.war_child_name_telugu);
                    alertValidEventName=getString(R.string.valid_child_name_telugu);
                    alertEventSurname = getString(R.string.war_childsurname_telugu);
                }else {
                    alertDateOfEvent = getString(R.string.war_select_dod_telugu);
                    alertPlaceOfEvent = getString(R.string.war_select_death_place_telugu);
                    alertEventName = getString(R.string.war_dec_name_telugu);
                    alertValidEventName=getString(R.string.valid_deceased_person_name_telugu);
                    alertEventSurname = getString(R.string.war_decname_surname_telugu);
                }
                alertadd1=getString(R.string.war_print_add_1_telugu);
                alertadd2=getString(R.string.war_print_add_2_telugu);
                alertadd3=getString(R.string.war_print_add_3_telugu);
                alertValidadd1=getString(R.string.valid_print_add_1_telugu);
                alertValidadd2=getString(R.string.valid_print_add_2_telugu);
                alertValidadd3=getString(R.string.valid_print_add_3_telugu);

                alertDist = getString(R.string.war_dist_telugu);
                alertLoc = getString(R.string.war_loc_telugu);
                // alertDiffLoc is shown by GetregunitidData when the chosen district and location
                // type return no office.
                alertDiffLoc = getString(R.string.war_diff_loc_telugu);
                alertOff= getString(R.string.war_off_name_telugu);
                alertLocName=getString(R.string.war_location_telugu);
                alertValidLoc=getString(R.string.valid_location_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertRelation = getString(R.string.war_relation_hindi);
                alertFatherName=getString(R.string.war_fathername_hindi);
                alertMotherName=getString(R.string.war_mother_name_hindi);
                if (getIntent().getStringExtra("servicetype").equals("01")){
                    alertDateOfEvent = getString(R.string.war_select_dob_hindi);
                    alertPlaceOfEvent = getString(R.string.war_select_birth_place_hindi);
                    alertEventName = getString(R.string.war_child_name_hindi);
                    alertValidEventName=getString(R.string.valid_child_name_hindi);
                    alertEventSurname = getString(R.string.war_childsurname_hindi);
                }else {
                    alertDateOfEvent = getString(R.string.war_select_dod_hindi);
                    alertPlaceOfEvent = getString(R.string.war_select_death_place_hindi);
                    alertEventName = getString(R.string.war_dec_name_hindi);
                    alertValidEventName=getString(R.string.valid_deceased_person_name_hindi);
                    alertEventSurname = getString(R.string.war_decname_surname_hindi);
                }
                alertadd1=getString(R.string.war_print_add_1_hindi);
                alertadd2=getString(R.string.war_print_add_2_hindi);
                alertadd3=getString(R.string.war_print_add_3_hindi);
                alertValidadd1=getString(R.string.valid_print_add_1_hindi);
                alertValidadd2=getString(R.string.valid_print_add_2_hindi);
                alertValidadd3=getString(R.string.valid_print_add_3_hindi);

                alertDist = getString(R.string.war_dist_hindi);
                alertLoc = getString(R.string.war_loc_hindi);
                alertDiffLoc = getString(R.string.war_diff_loc_hindi);
                alertOff= getString(R.string.war_off_name_hindi);
                alertLocName=getString(R.string.war_location_hindi);
                alertValidLoc=getString(R.string.valid_location_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                alertNoRecords = getString(R.string.no_records_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertRelation = getString(R.string.war_relation_english);
                alertFatherName=getString(R.string.war_fathername_english);
                alertMotherName=getString(R.string.war_mother_name_english);
                if (getIntent().getStringExtra("servicetype").equals("01")){
                    alertDateOfEvent = getString(R.string.war_select_dob_english);
                    alertPlaceOfEvent = getString(R.string.war_select_birth_place_english);
                    alertEventName = getString(R.string.war_child_name_english);
                    alertValidEventName=getString(R.string.valid_child_name_english);
                    alertEventSurname = getString(R.string.war_childsurname_english);
                }else {
                    alertDateOfEvent = getString(R.string.war_select_dod_english);
                    alertPlaceOfEvent = getString(R.string.war_select_death_place_english);
                    alertEventName = getString(R.string.war_dec_name_english);
                    alertValidEventName=getString(R.string.valid_deceased_person_name_english);
                    alertEventSurname = getString(R.string.war_decname_surname_english);
                }
                alertadd1=getString(R.string.war_print_add_1_english);
                alertadd2=getString(R.string.war_print_add_2_english);
                alertadd3=getString(R.string.war_print_add_3_english);
                alertValidadd1=getString(R.string.valid_print_add_1_english);
                alertValidadd2=getString(R.string.valid_print_add_2_english);
                alertValidadd3=getString(R.string.valid_print_add_3_english);

                alertDist = getString(R.string.war_dist_english);
                alertLoc = getString(R.string.war_loc_english);
                alertDiffLoc = getString(R.string.war_diff_loc_english);
                alertOff= getString(R.string.war_off_name_english);
                alertLocName=getString(R.string.war_location_english);
                alertValidLoc=getString(R.string.valid_location_english);
                break;
        }
    }
    /**
     * Requests an application number for the chosen office. On success it shows the form and
     * stores the reply in obj and num. Any other status shows the server message, and pressing OK
     * ends the activity.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {
        InputStream is = null;
        /**
         * Each task instance builds its own client and shuts its connection manager down after its
         * single request.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
                // The login id is read from the same "language" preferences file that holds lang
                // and langid.
                valuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                valuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                valuePairs.add(new BasicNameValuePair("consumernumber",""));
                valuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                valuePairs.add(new BasicNameValuePair("slabtype", ""));
                valuePairs.add(new BasicNameValuePair("servicetypeid",getIntent().getStringExtra("servicetype")));
                // The task starts only after a real office is chosen, so this index points past
                // the prompt entry in officeCodes.
                valuePairs.add(new BasicNameValuePair("ruid", officeCodes.get(RegunitidPosition).trim()));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/IxnoBexAp/LateRegOfBirthOrDeathAppNo");
                httpPost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("-----Req IxnoBexAp/LateRegOfBirthOrDeathAppNo: " + valuePairs);
                // Only the first line of the body is read, so the server must send its JSON reply
                // on one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                // Any failure in building, sending or reading the request is printed and returns
                // null, which onPostExecute turns into the unable-to-load alert.
                utilsManager.removeProgressDialog();
                e.printStackTrace();
                return null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }

        @Override
        public void onPostExecute(String json) {
            // A null result, which comes from any exception in the request, shows the
            // unable-to-load alert, removes the progress dialog and leaves the form hidden.
            if (json != null) {
                System.out.println("-----Resp: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    // "000" is the only status treated as success. A missing status key throws
                    // JSONException and reaches the catch below.
                    String status = object.get("status").toString();
                    if (status.equals("000")) {
                        edt_app_no.setText(object.get("requestid").toString());

                        obj = object;
                        // The request id is shown in edt_app_no and kept in num, which submit
                        // sends as both IxnobexAppliNo and consnum.
                        num = object.get("requestid").toString();
                        Log.v("Num", "-----reqNum: " + num);

                        ll_main.setVisibility(View.VISIBLE);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                NonAvailabilityOfBirthOrDeath.this);
                        builder.setMessage(
                                        object.get("message").toString())
                                .setCancelable(false)
                                .setPositiveButton(alertOk,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int id) {
                                                // Pressing OK ends the activity, so the hidden form
                                                // is never shown for a failed number request.
                                                finish();
                                            }
                                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    // An unparseable reply, or one missing status, requestid or message, also ends
                    // the activity once OK is pressed.
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            NonAvailabilityOfBirthOrDeath.this);
                    builder.setMessage(
                                    alertUnable)
                            .setCancelable(false)
                            .setPositiveButton(alertOk,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            finish();
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.show();

                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // The progress dialog is removed here on every path through onPostExecute.
            utilsManager.removeProgressDialog();
        }
    }
    // Fetches the registration units for the selected district and location type
    class GetregunitidData extends AsyncTask<String, String, String> {
        InputStream is = null;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
                // locationtype is the location spinner position, 1 to 4, with the prompt excluded
                // by onItemSelected.
                valuePairs.add(new BasicNameValuePair("locationtype",""+locationPosition));
                // The district code is sent with a leading "1", the same form stored under dist on
                // submit.
                valuePairs.add(new BasicNameValuePair("distid", "1"+dist));
                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/PopulateRuidDetails/PopulateRuidDetail");
                httpPost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("-----Req--PopulateRuidDetails/PopulateRuidDetail--: " + valuePairs);


                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }

        @Override
        public void onPostExecute(String json) {
            if (json != null) {
                System.out.println("-----Resp: " + json);
                try {
                    // The reply must be a JSON array of objects with OFFICEID and OFFICE_TITTLE.
                    // Anything else throws and reaches the catch below.
                    JSONArray jsn_array = new JSONArray(json);

                    officeTitle = new ArrayList<String>();
                    officeCodes = new ArrayList<String>();

                    // The prompt at index 0 keeps the spinner positions aligned with officeCodes,
                    // so position n selects officeCodes.get(n).
                    officeTitle.add("Select Office Name");
                    officeCodes.add("0");
                    // offcode ends up holding only the trimmed OFFICEID of the last entry.
                    String offcode = null;
                    for (int i = 0; i < jsn_array.length(); i++) {
                        JSONObject json_obj = jsn_array.getJSONObject(i);
                        offcode = json_obj.getString("OFFICEID").trim();
                        officeTitle.add(json_obj.getString("OFFICE_TITTLE"));
                        officeCodes.add(json_obj.getString("OFFICEID"));
                        System.out.println(officeCodes + "-->" + officeTitle.toString());
                    }
                    // An empty array leaves offcode null. A last entry whose OFFICEID is the text
                    // "null" is treated the same way. In both cases the office spinner is hidden
                    // and alertDiffLoc asks for another location.
                    if (offcode == null || offcode.equals("null")) {
                        spin_nonbirth_registrationunitid.setVisibility(View.GONE);
                        utilsManager.showAlertDialog("", alertDiffLoc, "", null, "", null, alertOk);
                    }else{
                        ArrayAdapter adapter = new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                                android.R.layout.simple_spinner_dropdown_item, officeTitle);
                        // A new adapter is built for each reply, so the office list always matches
                        // the current district and location type.
                        spin_nonbirth_registrationunitid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        spin_nonbirth_registrationunitid.setVisibility(View.VISIBLE);
                    }
                    utilsManager.removeProgressDialog();
                } catch (JSONException e) {
                    utilsManager.removeProgressDialog();
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);

                }
            } else {
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Reads the districts from the local database on a background thread and fills the district
     * spinner. onCreate starts it once.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Both lists are built new and seeded with the prompt, so index 0 is the prompt in
                // each.
                districtNames = new ArrayList<String>();
                districtCodes = new ArrayList<String>();
                districtCodes.add("0");
                switch (lang) {
                    case "తెలుగు":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;
                    // Hindi uses the English district query and prompt; only Telugu has its own
                    // query.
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
                            // Column 0 is read as the code and column 1 as the name, whatever the
                            // columns are called.
                            String civilCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String CivilHead = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            districtNames.add(CivilHead);
                            districtCodes.add(civilCode);
                        } while (cur.moveToNext());
                    }
                    // The cursor is closed here. onPostExecute reads only the lists and checks cur
                    // for null.
                    cur.close();
                }
            } catch (Exception e) {
                // An exception is only printed, and onPostExecute still builds the spinner from
                // whatever the lists hold.
                e.printStackTrace();
            }
            // The result is unused; onPostExecute works from the fields instead.
            return null;
        }

        @Override
        public void onPostExecute(String json) {
            try {
                // A null cursor means the query returned nothing and shows the no-records alert.
                // Otherwise the spinner gets the prompt followed by every row read.
                if (cur != null) {
                    DistArray = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter adapter = new ArrayAdapter(NonAvailabilityOfBirthOrDeath.this,
                            android.R.layout.simple_spinner_dropdown_item, DistArray);
                    spin_district.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
