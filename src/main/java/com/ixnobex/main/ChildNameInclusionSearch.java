/*
 * Runs a step-by-step search for registration records: a district from the local database, a
 * location type, a registration office and an optional hospital from a web service, then gender,
 * registration year and parent names. onItemSelected writes spinner positions into activity
 * fields, and the AsyncTasks read them. Each list must therefore be loaded before the next step
 * can be chosen, and picking a new district hides and resets the steps after it. SearchCDMADetails
 * fills eight parallel lists that Myadpter shows inside ResultsDialog. Confirming a row returns
 * its office id, registration number and year to the calling activity with result code 2.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class receives selection events from all five spinners; its own onClick is empty because
 * the search button gets a separate listener in onCreate.
 */
public class ChildNameInclusionSearch extends MyBaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Index 0 of each gender array is a prompt, and the three language arrays line up, so position
     * 1 maps to "M" and 2 to "F" whichever language is shown.
     */
    String[] Gender = {"Select Gender", "Male", "Female"};
    String[] GenderTel = {"పురుషుడు/స్త్రీ", "పురుషుడు", "స్త్రీ"};
    String[] GenderHin = {"नर/महिला", "नर", "महिला"};

    /**
     * The chosen index is sent unchanged as locationtype, e.g. "Municipality" at index 3 sends
     * "3", so all three language arrays must keep this order.
     */
    String[] Location = {"Select Location", "Greater Municipality", "Municipal Corporation", "Municipality", "Gram Panchayat"};
    String[] LocationTel = {"స్థానాన్ని ఎంచుకోండి", "గ్రేటర్ మున్సిపాలిటీ", "మున్సిపల్ కార్పొరేషన్", "మున్సిపాలిటీ", "గ్రామ పంచాయతీ"};
    String[] LocationHin = {"स्थान चुनें", "ग्रेटर नगर पालिका", "नगर निगम", "नगर पालिका", "ग्राम पंचायत"};

    Spinner spindist, spinlocation, spinregunitid, spin_gender, spin_hospital_name;
    /**
     * Runs parallel to hospNames, with "0" at index 0 for the prompt row, so a hospital spinner
     * position indexes straight into it.
     */
    ArrayList<String> hospCodes;
    ArrayAdapter<String> genderAdp, locationAdp;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * lang is matched literally in every language switch; any other value, including empty, falls
     * to the English branch.
     */
    String lang, langid;
    TextInputLayout input_edtYear,input_cdma_father_name,input_cdma_mother_name;
    EditText edtYear;
    EditText cdma_father_name;
    EditText cdma_mother_name;
    /**
     * Both are sent as search parameters; HospName stays empty when no hospital is chosen, which
     * leaves the hospital filter blank.
     */
    String locationName, GenderName = "", HospName = "";
    Button btn_search, btn_close;
    TextView txt_note;
    ImageView arrowImage;
    ListView list_cdma;

    /**
     * Selected spinner positions; 0 is the prompt row in every spinner, and the search checks
     * treat it as not chosen.
     */
    int distPosition = 0, locationPosition = 0, RegunitidPosition = 0, GenderPosition = 0, HospidPosition = 0;
    ConnectivityManager conMgr;
    /**
     * The code lists run parallel to their spinners' name lists; the eight list* lists are
     * parallel per result row and are rebuilt by each search.
     */
    ArrayList<String> districtCodes, officeCodes, listRUID, listRegNo, listRegYear, listDOB, listFname, listMname, listAddress, listGender;
    ArrayList<String> districtNames = null;
    ArrayList<String> officeTitle = null;
    /**
     * Shared between GetDistrictData's background and UI steps; a null value after loading signals
     * that the district query gave nothing.
     */
    Cursor cur;
    /**
     * dist holds the selected district's code, captured when a location is chosen and read by
     * GetregunitidData.
     */
    String dist, distName, cdmaObj;
    String[] DistArray = null;
    DBMain dbCls;
    ArrayList<String> hospNames = null;
    TextView serv_title;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Copied from the text fields when search is pressed, so the background search reads fixed
     * values.
     */
    String fName = "", mName = "", regyear = "";

    /**
     * Localised alert and progress texts; they stay empty until LoadAlerts runs in onCreate.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertNoRecords = "", progressDialogMessage = "";
    String alertRegYear = "", alertDist = "", alertMand = "", alertGender = "", alertDob = "", alertVillag = "", alertLoc = "", alertOff = "", alertDiffLoc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_name_inclusion_search);
        getSupportBar(ChildNameInclusionSearch.this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Runs before any dialog can appear, since every alert and progress dialog reads these
        // strings.
        LoadAlerts();

        // Created now but attached to the result list only after a search, when the list view
        // exists and its lists are filled.
        adpBase = new Myadpter(this);
        dbCls = new DBMain(this);
        // Opened here because GetDistrictData queries the database at the end of onCreate.
        dbCls.openDB();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra sent by the launching screen.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_edtYear= (TextInputLayout)findViewById(R.id.input_cdma_edt_year);
        input_cdma_father_name= (TextInputLayout)findViewById(R.id.input_cdma_father_name);
        input_cdma_mother_name= (TextInputLayout)findViewById(R.id.input_cdma_mother_name);

        edtYear = (EditText) findViewById(R.id.cdma_edt_year);
        cdma_father_name = (EditText) findViewById(R.id.cdma_father_name);
        cdma_mother_name = (EditText) findViewById(R.id.cdma_mother_name);
        spindist = (Spinner) findViewById(R.id.spin_district);
        spinlocation = (Spinner) findViewById(R.id.spin_location);
        spin_gender = (Spinner) findViewById(R.id.spin_gender);
        spinregunitid = (Spinner) findViewById(R.id.spin_ruid);
        spin_hospital_name = (Spinner) findViewById(R.id.spin_hospital_name);

        txt_note = (TextView) findViewById(R.id.txt_note);

        // One listener handles all five spinners and tells them apart by identity in
        // onItemSelected.
        spindist.setOnItemSelectedListener(this);
        spinlocation.setOnItemSelectedListener(this);
        spin_gender.setOnItemSelectedListener(this);
        spinregunitid.setOnItemSelectedListener(this);
        spin_hospital_name.setOnItemSelectedListener(this);

        // Later steps stay hidden until the step before them is chosen; the selection handlers
        // make them visible.
        spinlocation.setVisibility(View.GONE);
        spinregunitid.setVisibility(View.GONE);
        spin_hospital_name.setVisibility(View.GONE);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, and the fields are read only when online, so the
                // offline alert shows even with incomplete input.
                if (utilsManager.isConnectedToInternet()) {
                    fName = cdma_father_name.getText().toString().trim();
                    mName = cdma_mother_name.getText().toString().trim();
                    regyear = edtYear.getText().toString().trim();

                    // Checks stop at the first missing choice, in the order district, location,
                    // office, gender, year; hospital and parent names are optional and may be
                    // empty.
                    if (distPosition <= 0) {
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    } else {
                        if (locationPosition <= 0) {
                            utilsManager.showAlertDialog("", alertLoc, "", null, "", null, alertOk);
                        } else {
                            if (RegunitidPosition <= 0) {
                                utilsManager.showAlertDialog("", alertOff, "", null, "", null, alertOk);
                            } else {
                                if (GenderPosition <= 0) {
                                    utilsManager.showAlertDialog("", alertGender, "", null, "", null, alertOk);
                                } else {
                                    // Only the length is checked, e.g. "201" is refused while
                                    // "2015", or any text of four or more characters, passes.
                                    if (regyear.length() < 4) {
                                        utilsManager.showAlertDialog("", alertRegYear, "", null, "", null, alertOk);
                                    } else {
                                        new SearchCDMADetails().execute();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                }
            }
        });

        // Sets hints and button text, so it must run after those views are looked up; it also
        // builds the location and gender adapters attached next.
        LoadLabels();
        spinlocation.setAdapter(locationAdp);
        spin_gender.setAdapter(genderAdp);

        // The district spinner has no adapter until this load finishes.
        new GetDistrictData().execute();

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads districts from the local database off the UI thread, then fills the district spinner
     * with a prompt row in front.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each task shows the progress dialog here and removes it in onPostExecute on each of
            // its outcomes.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Index 0 is a prompt with code "0", so spinner positions and districtCodes
                // indexes match, e.g. position 3 picks the third row's code.
                districtNames = new ArrayList<>();
                districtCodes = new ArrayList<String>();
                districtCodes.add("0");

                // Telugu reads Telugu district names; Hindi and any other language read the
                // English names.
                switch (lang) {
                    case "తెలుగు":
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
                            // Reads the first two result columns by position: column 0 is the code
                            // and column 1 the display name.
                            String DISTRICT_CODE = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String DISTRICT_NAME = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            districtNames.add(DISTRICT_NAME);
                            districtCodes.add(DISTRICT_CODE);
                        } while (cur.moveToNext());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                if (cur != null) {
                    // A non-null cursor counts as success even with no rows, which leaves only the
                    // prompt in the spinner.
                    DistArray = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter<String> districtAdp = new ArrayAdapter<String>(ChildNameInclusionSearch.this, android.R.layout.simple_spinner_dropdown_item, DistArray);
                    spindist.setAdapter(districtAdp);
                    districtAdp.notifyDataSetChanged();

                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Drives the cascade: each spinner stores its position, and a real choice (above 0) starts the
     * next load or records the value sent with the search.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (parent == spindist) {
            distPosition = position;
            // Changing district invalidates everything below it, so the office and hospital
            // spinners are hidden and their position and hospital code cleared.
            spinregunitid.setVisibility(View.GONE);
            spin_hospital_name.setVisibility(View.GONE);
            // The spinner reset reaches the listener separately, so locationPosition is also
            // cleared directly to keep the search checks correct straight away.
            spinlocation.setSelection(0);
            locationPosition = 0;
            RegunitidPosition = 0;
            HospName = "";

            // The location spinner appears only after a real district is chosen; position 0 keeps
            // it hidden.
            if (distPosition > 0) {
                spinlocation.setVisibility(View.VISIBLE);
                distName = spindist.getSelectedItem().toString().trim();
            }
        }

        if (parent == spinlocation) {
            locationPosition = position;
            if (locationPosition > 0) {
                locationName = spinlocation.getSelectedItem().toString().trim();
                // District spinner positions match districtCodes, so this yields the chosen
                // district's code, e.g. position 2 gives the second row's code.
                dist = districtCodes.get(distPosition).trim();

                System.out.println("-----locationName: " + locationName);
                // Each real location choice refetches the office list for the current district and
                // location type.
                new GetregunitidData().execute();
            }
        }

        if (parent == spinregunitid) {
            RegunitidPosition = position;

            // Choosing a real office loads its hospitals; position 0 leaves the hospital spinner
            // as it was.
            if (RegunitidPosition > 0) {
                new GetHospitalsList().execute();
            }
        }

        if (parent == spin_gender) {
            GenderPosition = position;

            // Position 1 sends "M" and 2 sends "F"; the prompt keeps the previous value, but the
            // search refuses to run while GenderPosition is 0.
            if (GenderPosition == 1) {
                GenderName = "M";
            }
            if (GenderPosition == 2) {
                GenderName = "F";
            }
        }

        if (parent == spin_hospital_name) {
            HospidPosition = position;

            if (HospidPosition > 0) {
                // The position picks the code from the parallel hospCodes; the prompt clears it so
                // no hospital filter is sent.
                HospName = hospCodes.get(HospidPosition);
            } else {
                HospName = "";
            }
        }

    }

    /**
     * Shows one search result per row, reading row i from the eight parallel result lists.
     */
    public class Myadpter extends BaseAdapter {
        private Context context;

        public Myadpter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Follows listRUID, which is null before the first search; the adapter is attached
            // only after SearchCDMADetails has built the lists.
            return listRUID.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a record; the row click handler reads the lists by
            // position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View v, ViewGroup parent) {
            View rowView;

            // Inflates a new row on every call and does not reuse the recycled view passed in.
            rowView = getLayoutInflater().inflate(R.layout.cdma_list_items, null);
            TextView txt_birth_ruid = (TextView) rowView.findViewById(R.id.txt_birth_ruid);
            TextView txt_birth_regno = (TextView) rowView.findViewById(R.id.txt_birth_regno);
            TextView txt_birth_regyr = (TextView) rowView.findViewById(R.id.txt_birth_regyr);
            TextView txt_birth_dob = (TextView) rowView.findViewById(R.id.txt_birth_dob);
            TextView txt_birth_fname = (TextView) rowView.findViewById(R.id.txt_birth_fname);
            TextView txt_birth_Mname = (TextView) rowView.findViewById(R.id.txt_birth_Mname);
            TextView txt_birth_address = (TextView) rowView.findViewById(R.id.txt_birth_address);
            TextView txt_birth_gender = (TextView) rowView.findViewById(R.id.txt_birth_gender);

            // Each list needs at least i+1 entries; SearchCDMADetails appends to all eight in one
            // loop to keep them equal.
            txt_birth_ruid.setText(listRUID.get(i));
            txt_birth_regno.setText(listRegNo.get(i));
            txt_birth_regyr.setText(listRegYear.get(i));
            txt_birth_dob.setText(listDOB.get(i));
            txt_birth_fname.setText(listFname.get(i));
            txt_birth_Mname.setText(listMname.get(i));
            txt_birth_address.setText(listAddress.get(i));
            txt_birth_gender.setText(listGender.get(i));

            return rowView;
        }

    }

    /**
     * Sets the location and gender adapters for the current language; for Telugu and Hindi it also
     * sets the hints, button text and note.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                locationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, LocationTel);
                genderAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, GenderTel);

                input_edtYear.setHint(getString(R.string.reg_year_telugu));
                input_cdma_father_name.setHint(getString(R.string.cdma_fathername_label_telugu));
                input_cdma_mother_name.setHint(getString(R.string.cdma_mothername_label_telugu));
                btn_search.setText(R.string.search_det_telugu);
                txt_note.setText(R.string.only_names_telugu);

                break;

            case "हिंदी":
                locationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, LocationHin);
                genderAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, GenderHin);

                input_edtYear.setHint(getString(R.string.reg_year_hindi));
                input_cdma_father_name.setHint(getString(R.string.cdma_fathername_label_hindi));
                input_cdma_mother_name.setHint(getString(R.string.cdma_mothername_label_hindi));
                btn_search.setText(R.string.search_det_hindi);
                txt_note.setText(R.string.only_names_hindi);


                break;

            // English only swaps the adapters; hints, button text and note stay as the layout
            // defines them.
            default:
                locationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Location);
                genderAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Gender);
                break;
        }
    }

    /**
     * Posts the location type and district to the web service and fills the office spinner from
     * the JSON array it returns.
     */
    class GetregunitidData extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                // The location spinner position is the location type, e.g. "Municipal Corporation"
                // at index 2 sends "2".
                params.add(new BasicNameValuePair("locationtype", locationPosition + ""));
                // String concatenation puts the digit 1 before the district code, e.g. code "07"
                // is sent as "107".
                params.add(new BasicNameValuePair("distid", 1 + dist));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/PopulateRuidDetails/PopulateRuidDetail");

                // Parameters go in a form-encoded UTF-8 body of the POST.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");

                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----Req--PopulateRuidDetails/PopulateRuidDetail--: " + params);

                BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line of the body is returned, so the JSON must arrive on a single
                // line; a reply split across lines would be truncated.
                String Resp = bReader.readLine();

                return Resp;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs after Resp has been read, so the returned string is already complete when
                // the stream and client are released.
                releaseRequest(is, httpClient);
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // null comes from a failed request or an empty body, and shows the unable-to-load
                // alert.
                if (result != null) {
                    System.out.println("-----Resp: " + result);

                    // The reply must be a bare JSON array of office objects; anything else raises
                    // JSONException and shows the no-records alert.
                    JSONArray jsonArray = new JSONArray(result);
                    String offcid = null;
                    officeTitle = new ArrayList<String>();
                    officeCodes = new ArrayList<String>();

                    // Prompt row with code "0" keeps spinner positions aligned with officeCodes.
                    officeTitle.add("Select Office Name");
                    officeCodes.add("0");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        // Only the last object's id survives the loop; it stays null for an empty
                        // array, and a JSON null id reads as the text "null".
                        offcid = jsonObj.getString("OFFICEID").trim();

                        officeTitle.add(jsonObj.getString("OFFICE_TITTLE"));
                        officeCodes.add(jsonObj.getString("OFFICEID"));

                        System.out.println(officeCodes + "-->" + officeTitle.toString());
                    }

                    // An empty array or a null last id hides the office spinner and shows the
                    // different-location alert instead of a list.
                    if (offcid == null || offcid.equals("null")) {
                        spinregunitid.setVisibility(View.GONE);

                        utilsManager.showAlertDialog("", alertDiffLoc, "", null, "", null, alertOk);
                    } else {
                        // Positions in this adapter match officeCodes, which GetHospitalsList and
                        // SearchCDMADetails index with RegunitidPosition.
                        ArrayAdapter<String> adpLocation = new ArrayAdapter<String>(ChildNameInclusionSearch.this, android.R.layout.simple_spinner_dropdown_item, officeTitle);

                        spinregunitid.setAdapter(adpLocation);
                        adpLocation.notifyDataSetChanged();
                        spinregunitid.setVisibility(View.VISIBLE);
                    }

                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } catch (JSONException e) {
                utilsManager.removeProgressDialog();
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Fetches hospitals for the selected office with a GET request and fills the optional hospital
     * spinner.
     */
    class GetHospitalsList extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                // Takes the office code at the selected position, e.g. position 1 sends the first
                // office id the server returned.
                params.add(new BasicNameValuePair("registrationUnitId", officeCodes.get(RegunitidPosition).trim()));

                // Builds the encoded query string, e.g. code 123 gives "registrationUnitId=123".
                String paramString = URLEncodedUtils.format(params, "UTF-8");

                httpClient = new DefaultHttpClient();
                String url = "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/GetHospitalListDetails?" + paramString;

                httpGet = new HttpGet(url);

                httpGet.setHeader("Accept", "application/json");

                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----req--IxnoBexAp/GetHospitalListDetails--: " + params);

                // json is UTF-8 by default
                BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String Resp = bReader.readLine();

                return Resp;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                releaseRequest(is, httpClient);
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // null comes from a failed request or an empty body, and shows the unable-to-load
            // alert.
            if (result != null) {
                System.out.println("----Resp: " + result);

                try {
                    JSONObject jObjResp = new JSONObject(result);

                    // Unlike the office reply, this is an object whose "Table1" array holds the
                    // hospitals; a missing key leads to the no-records alert.
                    JSONArray jArr_Table = jObjResp.getJSONArray("Table1");

                    hospNames = new ArrayList<String>();
                    hospCodes = new ArrayList<String>();
                    String HOSPCODE = null;

                    // Prompt row with code "0" so hospital spinner positions index hospCodes
                    // directly.
                    hospNames.add("Select Hospital Name");
                    hospCodes.add("0");

                    for (int i = 0; i < jArr_Table.length(); i++) {
                        JSONObject jObj = jArr_Table.getJSONObject(i);

                        HOSPCODE = jObj.getString("HOSPCODE").trim();

                        hospNames.add(jObj.getString("HOSNAME"));
                        hospCodes.add(jObj.getString("HOSPCODE"));

                        System.out.println(hospCodes + "-->" + hospNames.toString());
                    }

                    // Same test as for offices, on the last hospital code: an empty table or a
                    // null code hides the spinner and shows the different-location alert.
                    if (HOSPCODE == null || HOSPCODE.equals("null")) {
                        spin_hospital_name.setVisibility(View.GONE);

                        utilsManager.showAlertDialog("", alertDiffLoc, "", null, "", null, alertOk);
                    } else {
                        ArrayAdapter<String> adpHospNames = new ArrayAdapter<String>(ChildNameInclusionSearch.this, android.R.layout.simple_spinner_dropdown_item, hospNames);

                        spin_hospital_name.setAdapter(adpHospNames);
                        adpHospNames.notifyDataSetChanged();
                        spin_hospital_name.setVisibility(View.VISIBLE);
                    }

                    utilsManager.removeProgressDialog();
                } catch (JSONException e) {
                    utilsManager.removeProgressDialog();
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Sends the search filters as a GET query and shows the matching records in a new
     * ResultsDialog.
     */
    class SearchCDMADetails extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {
            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            try {
                // All six filters come from activity fields set earlier; empty ones are still
                // sent, e.g. no hospital chosen sends "hosCode=".
                postParameters.add(new BasicNameValuePair("registrationUnitId", officeCodes.get(RegunitidPosition).trim()));
                postParameters.add(new BasicNameValuePair("regYear", regyear));
                postParameters.add(new BasicNameValuePair("fName", fName));
                postParameters.add(new BasicNameValuePair("mName", mName));
                postParameters.add(new BasicNameValuePair("hosCode", HospName));
                postParameters.add(new BasicNameValuePair("gender", GenderName));

                String paramString = URLEncodedUtils.format(postParameters, "UTF-8");

                httpClient = new DefaultHttpClient();
                String url = "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/GetCdmaChildNameSearch?" + paramString;

                httpGet = new HttpGet(url);

                httpGet.setHeader("Accept", "application/json");

                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----req--IxnoBexAp/GetCdmaChildNameSearch--: " + postParameters);

                // json is UTF-8 by default
                BufferedReader bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String Resp = bReader.readLine();

                return Resp;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                releaseRequest(is, httpClient);
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Built first because its constructor sets list_cdma, which the adapter is attached to
            // below.
            dlg = null;
            dlg = new ResultsDialog(ChildNameInclusionSearch.this);
            System.out.println("----Resp: " + result);
            // Replaced on each search so rows from an earlier search never mix with new ones.
            listRUID = new ArrayList<String>();
            listRegNo = new ArrayList<String>();
            listRegYear = new ArrayList<String>();
            listDOB = new ArrayList<String>();
            listFname = new ArrayList<String>();
            listMname = new ArrayList<String>();
            listAddress = new ArrayList<String>();
            listGender = new ArrayList<String>();

            // A null reply or a bare empty array shows the no-records alert without opening the
            // dialog.
            if (result != null && !result.equals("[]")) {
                cdmaObj = result;
                try {
                    // Records sit in the "Table1" array; get().toString() turns numbers or JSON
                    // null into text, e.g. null becomes "null".
                    JSONObject jObjResp = new JSONObject(result);
                    JSONArray jArr_table = jObjResp.getJSONArray("Table1");

                    for (int i = 0; i < jArr_table.length(); i++) {
                        JSONObject jObj = jArr_table.getJSONObject(i);

                        listRUID.add(jObj.get("OFFICEID").toString());
                        listRegNo.add(jObj.get("REGNO").toString());
                        listRegYear.add(jObj.get("REGYEAR").toString());
                        listDOB.add(jObj.get("CDOB").toString());
                        listFname.add(jObj.get("FATHERNAME").toString());
                        listMname.add(jObj.get("MOTHERNAME").toString());
                        listAddress.add(jObj.get("ADDRESS_PERM1").toString());
                        listGender.add(jObj.get("SEX").toString());
                    }

                    // Attaching to the new dialog's list makes the shared adapter read the freshly
                    // filled lists.
                    list_cdma.setAdapter(adpBase);
                    adpBase.notifyDataSetChanged();

                    // Opens even when Table1 is empty, showing an empty list.
                    dlg.show();
                    utilsManager.removeProgressDialog();
                } catch (JSONException e) {
                    utilsManager.removeProgressDialog();
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * A single adapter serves all searches; it reads whichever result lists the activity currently
     * holds.
     */
    Myadpter adpBase;

    /**
     * Closes the response stream, then shuts down the client's connection manager; a failed close
     * is logged and shutdown still runs.
     */
    private void releaseRequest(InputStream is, DefaultHttpClient client) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        client.getConnectionManager().shutdown();
    }

    /**
     * Lists search results and lets the user confirm one row to return to the caller.
     */
    public class ResultsDialog extends Dialog implements View.OnClickListener {
        public ResultsDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.cdma_search_dialog);

            // These are activity fields, so each new dialog replaces the list and close button
            // that the adapter and onClick use.
            list_cdma = (ListView) findViewById(R.id.list_cdma);
            btn_close = (Button) findViewById(R.id.btn_close);

            btn_close.setOnClickListener(this);

            list_cdma.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ChildNameInclusionSearch.this);
                    // "No" cancels only this prompt and leaves the results open.
                    builder.setMessage("Do you want to confirm selection?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    System.out.println("Ruid: "+listRUID.get(position));
                                    System.out.println("RegNo: "+listRegNo.get(position));
                                    System.out.println("RegYear: "+listRegYear.get(position));
                                    Intent sendData = new Intent();

                                    // The position indexes the same parallel lists the row showed,
                                    // so the extras describe the tapped record.
                                    sendData.putExtra("RUID", listRUID.get(position));
                                    sendData.putExtra("RegNo", listRegNo.get(position));
                                    sendData.putExtra("RegYear", listRegYear.get(position));

                                    // The calling activity receives result code 2 with these
                                    // extras; finish then closes this screen.
                                    setResult(2, sendData);
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();


                    // Shown as soon as the confirmation prompt opens, before the user answers.
                    Toast.makeText(ChildNameInclusionSearch.this, "selected:" + position, Toast.LENGTH_LONG).show();

                }

            });
            // Rows may not hold focusable children, so a tap on a row reaches the item click
            // listener.
            list_cdma.setItemsCanFocus(false);
        }

        @Override
        public void onClick(View v) {
            // Dismisses through dlg, which points to the most recently created results dialog.
            if (v == btn_close) {
                dlg.dismiss();
            }
        }
    }

    ResultsDialog dlg = null;

    /**
     * Fills every alert and progress text for the current language; Telugu and Hindi have their
     * own strings and anything else gets English.
     */
    public void LoadAlerts(){
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVillag = getString(R.string.war_vill_telugu);
                alertLoc = getString(R.string.war_loc_telugu);
                alertDiffLoc = getString(R.string.war_diff_loc_telugu);
                alertOff = getString(R.string.war_off_name_telugu);
                alertRegYear = getString(R.string.war_reg_year_telugu);
                alertGender = getString(R.string.war_gen_telugu);
                alertRegYear = getString(R.string.war_reg_year_telugu);
                alertDob = getString(R.string.war_date_birth_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);

                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVillag = getString(R.string.war_vill_hindi);
                alertLoc = getString(R.string.war_loc_hindi);
                alertDiffLoc = getString(R.string.war_diff_loc_hindi);
                alertOff = getString(R.string.war_off_name_hindi);
                alertRegYear = getString(R.string.war_reg_year_hindi);
                alertGender = getString(R.string.war_gen_hindi);
                alertRegYear = getString(R.string.war_reg_year_hindi);
                alertDob = getString(R.string.war_date_birth_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVillag = getString(R.string.war_vill_english);
                alertLoc = getString(R.string.war_loc_english);
                alertDiffLoc = getString(R.string.war_diff_loc_english);
                alertOff = getString(R.string.war_off_name_english);
                alertRegYear = getString(R.string.war_reg_year_english);
                alertGender = getString(R.string.war_gen_english);
                alertRegYear = getString(R.string.war_reg_year_english);
                alertDob = getString(R.string.war_date_birth_english);
                alertNoRecords = getString(R.string.no_records_english);
                break;
        }
    }

}
