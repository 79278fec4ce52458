/*
 * Shows the request form for a possession certificate, in Telugu, Hindi or the default language
 * depending on the "language" shared preference. onCreate loads the localized alert texts and
 * labels, then starts GenerateAppNum, which posts the user and service ids to fetch a request id.
 * On success that task starts GetAadharRefDocs, which adds one checkbox per document the server
 * lists and records each document's reference number. Ticking a box moves its reference number
 * into checkIds. The submit button checks the fields and at least one ticked document, adds the
 * form values to the first response's JSON and opens PrintCertificate with it.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PossesionCertificateRequest extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request id from the first server response; set in GenerateAppNum.onPostExecute and passed to
     * PrintCertificate as "consnum".
     */
    String num;
    Button showpayment;
    Spinner selectacres;
    EditText  income, serveyNo,extent,east,west,north,south,purposecertificate,applicationNo;
    String lang,langid;
    SharedPreferences sh_Pref;
    TextView serv_title,selectDocuments,selectBoundaries;

    TextInputLayout  input_income,input_serveyNo,input_extent,input_east,input_west,input_north,input_south,input_purposecertificate;


    /**
     * Default spinner labels; position 0 is a prompt that onItemSelected maps to the "00"
     * sentinel. The Telugu and Hindi arrays below use the same three positions.
     */
    String []acresArray = {"Select acres","Acres/Cents","Acres/Guntas"};
    String []acresArrayTel = new String []{"ఎకరాలు  ఎంచుకోండి","ఎకరాలు/సెంట్లు","ఎకరాలు/గుంటలు"};
    String [] acresArrayHin = new String [] {"\u090f\u0915\u0921\u093c \u091c\u092e\u0940\u0928",
            "\u090f\u0915\u0921\u093c \u091c\u092e\u0940\u0928/\u0938\u0947\u0902\u091f",
            "\u090f\u0915\u0921\u093c \u091c\u092e\u0940\u0928/\u0917\u0941\u0902\u091f\u094d\u091f\u093e"};

    /**
     * obj is the JSON from the first successful response and later carries the form values.
     * checkIds maps slot keys "1" to "6" to the reference numbers of ticked documents. docIDs maps
     * a checkbox label to the reference number the server gave for it.
     */
    JSONObject obj,checkIds = new JSONObject(),docIDs = new JSONObject();
    ConnectivityManager conMgr;
    Intent in;
    SharedPreferences.Editor toEdit;
    LinearLayout docs_layout;
    ImageView arrowImage;

    String relationOf = "00";
    /**
     * Shared helper for the connectivity check, alert dialogs and the progress dialog that
     * GenerateAppNum opens.
     */
    UtilsManager utilsManager = new UtilsManager(this);

    /**
     * Localized message texts, all filled by LoadAlerts from string resources before any dialog
     * can show them.
     */
    String alertNoInternet = "",alertOk="",
            alertUnable="",progressDialogMessage="",alertDocument="",
            alertIncome="",alertSurveyno="",alertExtent="",alertAcressType="",
            alertBoundEast="",alertBoundWest="",alertBoundNorth="",alertBoundSouth="",
            alertPurpose="",alertDoc="";
    Button addmember;
    /**
     * "00" means no acres type is chosen; the submit check treats it like an empty field.
     */
    String acresId = "00";

    /**
     * The order of steps matters: lang must be read before LoadAlerts and LoadLabels use it.
     * LoadAlerts must run before GenerateAppNum, whose onPreExecute shows progressDialogMessage.
     * The views must be found before LoadLabels sets their hints.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.possession_certificate_request);
        getSupportBar(this);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        Log.i("--GA--", "Setting screen name: " + "Possession");
        mTracker.setScreenName("Possession");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Both the display language name and its id come from the "language" preferences file. An
        // empty default sends LoadLabels and LoadAlerts down their default branches.
        sh_Pref = PossesionCertificateRequest.this.getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        LoadAlerts();


        serv_title = (TextView)findViewById(R.id.serv_title);
        // Title comes from the launching intent; "serviceid" from the same intent is sent to both
        // endpoints and forwarded to PrintCertificate.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        selectDocuments = (TextView)findViewById(R.id.selectdoc_tv);

        input_income = (TextInputLayout)findViewById(R.id.input_possession_certify_req_edt_income);
        input_serveyNo = (TextInputLayout)findViewById(R.id.input_possession_certify_req_edt_surveyno);
        input_extent = (TextInputLayout)findViewById(R.id.input_possession_certify_req_edt_extent);
        input_east= (TextInputLayout)findViewById(R.id.input_possession_certify_req_east);
        input_west= (TextInputLayout)findViewById(R.id.input_possession_certify_req_edt_west);
        input_north= (TextInputLayout)findViewById(R.id.input_possession_certify_req_North);
        input_south= (TextInputLayout)findViewById(R.id.input_possession_certify_req_South);
        input_purposecertificate= (TextInputLayout)findViewById(R.id.input_possession_certify_req_purposecertificate);

        applicationNo = (EditText) findViewById(R.id.possession_certify_req_edt_application_number);
        income = (EditText) findViewById(R.id.possession_certify_req_edt_income);
        serveyNo = (EditText) findViewById(R.id.possession_certify_req_edt_surveyno);
        extent = (EditText) findViewById(R.id.possession_certify_req_edt_extent);
        east = (EditText) findViewById(R.id.possession_certify_req_east);
        west = (EditText) findViewById(R.id.possession_certify_req_edt_west);
        north = (EditText) findViewById(R.id.possession_certify_req_North);
        south = (EditText) findViewById(R.id.possession_certify_req_South);
        purposecertificate = (EditText) findViewById(R.id.possession_certify_req_purposecertificate);

        selectacres = (Spinner) findViewById(R.id.possession_certifi_spinner_relation);
        selectacres.setOnItemSelectedListener(this);
        selectBoundaries = (TextView)findViewById(R.id.select_boundaries_tv);
        selectacres.setPadding(20, 0, 0, 0);
        docs_layout = (LinearLayout)findViewById(R.id.docs_layout);

        showpayment = (Button) findViewById(R.id.showpayment);

        // Sets the spinner adapter. The listener was attached earlier, so the spinner's first
        // selection reaches onItemSelected with position 0 and leaves acresId at "00".
        LoadLabels();

        // Submit handler. The checks run in this order: connectivity, required fields, then at
        // least one ticked document. Only when all pass does it build the request and open
        // PrintCertificate.
        showpayment.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick  (View view) {
                       // Check Internet connection
                       if(!utilsManager.isConnectedToInternet()){
                           utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                           return;
                       }

                       // Built by appending, in slot order 1 to 6, the reference number of each
                       // ticked document.
                       String docRefNos="";

                       // The combined test decides whether any field is missing. The chain inside
                       // shows only the first missing item, checked in form order. The application
                       // number comes last because the server fills it, and its message is the
                       // generic "unable" text.
                       if (income.getText().toString().equals("") || applicationNo.getText().toString().equals("") || serveyNo.getText().toString().equals("") || extent.getText().toString().equals("") || acresId.equals("00") || east.getText().toString().equals("") || west.getText().toString().equals("")|| north.getText().toString().equals("")|| south.getText().toString().equals("") || purposecertificate.getText().toString().equals("")) {

                           if (income.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertIncome, "", null, "", null, alertOk);

                           } else if (serveyNo.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertSurveyno, "", null, "", null, alertOk);

                           } else if (extent.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertExtent, "", null, "", null, alertOk);

                           } else if (acresId.equals("00")) {
                               // acresId stays "00" while the spinner rests on its prompt
                               // position.
                               utilsManager.showAlertDialog("", alertAcressType, "", null, "", null, alertOk);

                           } else if (east.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertBoundEast, "", null, "", null, alertOk);

                           } else if (west.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertBoundWest, "", null, "", null, alertOk);

                           } else if (north.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertBoundNorth, "", null, "", null, alertOk);

                           } else if (south.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertBoundSouth, "", null, "", null, alertOk);

                           }else if (purposecertificate.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertPurpose, "", null, "", null, alertOk);

                           } else if (applicationNo.getText().toString().equals("")) {
                               utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                           }
                       }else if (checkIds.has("1") || checkIds.has("2") || checkIds.has("3") || checkIds.has("4") || checkIds.has("5") || checkIds.has("6")) {
                           try {
                               // Join the reference numbers of the selected documents
                               if (checkIds.has("1"))
                                   docRefNos += checkIds.get("1").toString() + ",";

                               if (checkIds.has("2"))
                                   docRefNos += checkIds.get("2").toString() + ",";

                               if (checkIds.has("3"))
                                   docRefNos += checkIds.get("3").toString() + ",";

                               if (checkIds.has("4"))
                                   docRefNos += checkIds.get("4").toString() + ",";

                               if (checkIds.has("5"))
                                   docRefNos += checkIds.get("5").toString() + ",";

                               // Slot 6 adds no trailing comma, but the others do. Ticking only
                               // slots 1 and 3 with references "A" and "C" gives "A,C,". Ticking 2
                               // and 6 with "B" and "F" gives "B,F".
                               if (checkIds.has("6"))
                                   docRefNos += checkIds.get("6").toString();

                               System.out.println("docRefNos: " + docRefNos);
                               // Writes the form values into obj, the JSON from GenerateAppNum's
                               // successful response. The whole response plus these keys is handed
                               // on as one string.
                               obj.put("IxnobexAppliNo", applicationNo.getText().toString());
                               obj.put("income", income.getText().toString());
                               obj.put("surveyNo", serveyNo.getText().toString());
                               obj.put("extent", extent.getText().toString());
                               obj.put("east", east.getText().toString());
                               obj.put("west", west.getText().toString());
                               obj.put("north", north.getText().toString());
                               obj.put("south", south.getText().toString());
                               // Sends the English label chosen by position, whatever language the
                               // spinner shows.
                               obj.put("acres",acresId);
                               obj.put("purpose",purposecertificate.getText().toString());
                               obj.put("docRefNos", docRefNos);

                               // A local intent shadows the field in; the form values travel only
                               // in the "obj" extra, with the request id as "consnum".
                               Intent in = new Intent(PossesionCertificateRequest.this, PrintCertificate.class);
                               in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                               in.putExtra("consnum", num);
                               in.putExtra("servicename",getIntent().getStringExtra("servicename"));
                               in.putExtra("obj", obj.toString());
                               startActivity(in);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                       else utilsManager.showAlertDialog("", alertDocument, "", null, "", null, alertOk);
                 }
                 });

        // Starts the chain of two requests. GetAadharRefDocs is started only from this task's
        // success path.
        new GenerateAppNum().execute();

    }

    /**
     * Maps the spinner position to a fixed English value. For example, position 2 in the Telugu
     * list still gives "Acres/Guntas". Positions outside 0 to 2 leave acresId unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


        if (adapterView == selectacres) {
            if (i == 0)
                acresId = "00";
            else if (i == 1)
                acresId = "Acres/Cents";
            else if (i == 2)
                acresId = "Acres/Guntas";
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Appends an unticked checkbox with this label to docs_layout and routes its changes to
     * onCheckedChanged. The label must match one of the names onCheckedChanged compares against.
     */
    public void AddCheckBox(String CheckName){
        CheckBox myCheckBox = new CheckBox(this);
        myCheckBox.setOnCheckedChangeListener(this);
        myCheckBox.setText(CheckName);
        docs_layout.addView(myCheckBox);
    }

    /**
     * Keeps checkIds in step with the ticked boxes by matching each box's text to a fixed slot.
     * Ticking copies that label's reference number from docIDs into the slot, and unticking
     * removes the slot. A box whose text matches none of the six labels changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            // The getString calls throw JSONException if docIDs has no entry for the label. The
            // exception is caught below, and the slot stays unset.
            if(b) {
                if(compoundButton.getText().equals("Aadhar Card"))
                    checkIds.put("1", docIDs.getString("Aadhar Card"));
                if(compoundButton.getText().equals("Ration Card"))
                    checkIds.put("2", docIDs.getString("Ration Card"));
                if(compoundButton.getText().equals("Pan Card"))
                    checkIds.put("3", docIDs.getString("Pan Card"));
                if(compoundButton.getText().equals("Driving Licence"))
                    checkIds.put("4", docIDs.getString("Driving Licence"));
                if(compoundButton.getText().equals("Copy of IT Returns/Pay Slips"))
                    checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));
                if(compoundButton.getText().equals("EPIC Card"))
                    checkIds.put("6", docIDs.getString("EPIC Card"));
            }
            else {
                // The has() guard makes unticking a box whose slot was never set a no-op.
                if(compoundButton.getText().equals("Aadhar Card")  && checkIds.has("1"))
                    checkIds.remove("1");
                if(compoundButton.getText().equals("Ration Card")  && checkIds.has("2"))
                    checkIds.remove("2");
                if(compoundButton.getText().equals("Pan Card")  && checkIds.has("3"))
                    checkIds.remove("3");
                if(compoundButton.getText().equals("Driving Licence")  && checkIds.has("4"))
                    checkIds.remove("4");
                if(compoundButton.getText().equals("Copy of IT Returns/Pay Slips")  && checkIds.has("5"))
                    checkIds.remove("5");
                if(compoundButton.getText().equals("EPIC Card")  && checkIds.has("6"))
                    checkIds.remove("6");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Localizes the spinner items and hints. The Telugu and Hindi branches set every hint and
     * label. The default branch sets only the English spinner items and leaves the other views as
     * they are.
     */
    public void LoadLabels()
    {
        switch (lang) {
            case "తెలుగు":

                selectacres.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, acresArrayTel));

                applicationNo.setHint(R.string.cast_cert_telugu);
                input_income.setHint(getString(R.string.income_telugu));
                input_serveyNo.setHint(getString(R.string.surveyno_telugu));
                input_west.setHint(getString(R.string.west_telugu));
                input_extent.setHint(getString(R.string.extent_telugu));
                input_east.setHint(getString(R.string.east_telugu));
                input_north.setHint(getString(R.string.north_telugu));
                input_south.setHint(getString(R.string.south_telugu));
                input_purposecertificate.setHint(getString(R.string.purpose_cer_telugu));
                selectBoundaries.setText(R.string.sel_bound_telugu);
                showpayment.setText(R.string.show_pay_telugu);
                selectDocuments.setText(R.string.sel_doc_telugu);

                break;
            case "हिंदी":
                selectacres.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, acresArrayHin));
                applicationNo.setHint(R.string.cast_cert_hindi);
                input_income.setHint(getString(R.string.income_hindi));
                input_serveyNo.setHint(getString(R.string.surveyno_hindi));
                input_west.setHint(getString(R.string.west_hindi));
                input_extent.setHint(getString(R.string.extent_hindi));
                input_east.setHint(getString(R.string.east_hindi));
                input_north.setHint(getString(R.string.north_hindi));
                input_south.setHint(getString(R.string.south_hindi));
                input_purposecertificate.setHint(getString(R.string.purpose_cer_hindi));
                selectBoundaries.setText(R.string.sel_bound_hindi);
                showpayment.setText(R.string.show_pay_hindi);
                selectDocuments.setText(R.string.sel_doc_hindi);
                break;
            // Matches both an empty lang and any name other than the two handled above.
            default:
                selectacres.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, acresArray));
                break;

        }

    }

    /**
     * Picks each alert and progress text from the resource set for lang. Every branch assigns all
     * fifteen fields, so no message is left empty whichever branch runs.
     */
    public void LoadAlerts(){

        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertDocument = getString(R.string.war_seldoc_telugu);
                alertIncome = getString(R.string.war_income_telugu);
                alertSurveyno = getString(R.string.war_survey_no_telugu);
                alertExtent = getString(R.string.war_extent_telugu);
                alertAcressType = getString(R.string.war_acrestype_telugu);
                alertBoundEast = getString(R.string.war_boundariesEast_telugu);
                alertBoundNorth = getString(R.string.war_boundariesNorth_telugu);
                alertBoundSouth = getString(R.string.war_boundariesSouth_telugu);
                alertBoundWest = getString(R.string.war_boundariesWest_telugu);
                alertPurpose = getString(R.string.war_purpose_cer_telugu);
                alertDoc = getString(R.string.required_doc_telugu);

                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertDocument = getString(R.string.war_seldoc_hindi);
                alertIncome = getString(R.string.war_income_hindi);
                alertSurveyno = getString(R.string.war_survey_no_hindi);
                alertExtent = getString(R.string.war_extent_hindi);
                alertAcressType = getString(R.string.war_acrestype_hindi);
                alertBoundEast = getString(R.string.war_boundariesEast_hindi);
                alertBoundNorth = getString(R.string.war_boundariesNorth_hindi);
                alertBoundSouth = getString(R.string.war_boundariesSouth_hindi);
                alertBoundWest = getString(R.string.war_boundariesWest_hindi);
                alertPurpose = getString(R.string.war_purpose_cer_hindi);
                alertDoc = getString(R.string.required_doc_hindi);
                break;
            // English texts for an empty or unrecognized language name.
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertDocument = getString(R.string.war_seldoc_english);
                alertIncome = getString(R.string.war_income_english );
                alertSurveyno = getString(R.string.war_survey_no_english );
                alertExtent = getString(R.string.war_extent_english);
                alertAcressType = getString(R.string.war_acrestype_english);
                alertBoundEast = getString(R.string.war_boundariesEast_english);
                alertBoundNorth = getString(R.string.war_boundariesNorth_english);
                alertBoundSouth = getString(R.string.war_boundariesSouth_english);
                alertBoundWest = getString(R.string.war_boundariesWest_english);
                alertPurpose = getString(R.string.war_purpose_cer_english);
                alertDoc = getString(R.string.required_doc_english);
                break;

        }

    }

    /**
     * Fetches the request id for this service and user. The posted form fields are the user login
     * number, service id and language id, plus an empty consumer number and slab type.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {
        ArrayList<NameValuePair> list;
        /**
         * Each task instance builds its own client and shuts its connection manager down in
         * finally, so an instance can run only once.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        /**
         * Runs on the UI thread before the request; the dialog is closed in onPostExecute on every
         * path.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }
        /**
         * Returns the first line of the response body, which is expected to hold the whole JSON
         * object. It returns null on any exception, and onPostExecute shows the "unable" alert for
         * null.
         */
        @Override
        protected String doInBackground(String... args) {
            list = new ArrayList<>();
            BufferedReader reader;
            System.out.println("Userid: " + sh_Pref.getString("userid_ixnobex_app", ""));
            try
            {
                // The user id is the one stored under "userid_ixnobex_app" in the language
                // preferences; an absent value is sent as an empty string.
                list.add(new BasicNameValuePair("userloginnumber",sh_Pref.getString("userid_ixnobex_app", "")));
                list.add(new BasicNameValuePair("serviceid",getIntent().getStringExtra("serviceid")));
                list.add(new BasicNameValuePair("consumernumber", ""));
                list.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid", "")));
                list.add(new BasicNameValuePair("slabtype", ""));
                String Service_URL = "https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData";
                httpPost = new HttpPost(Service_URL);
                // Form-encodes the pairs as UTF-8 so Telugu or Hindi values survive the trip.
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + list);
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // readLine stops at the first line break, so any later lines of the body are
                // ignored.
                return reader.readLine();
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
            finally
            {
                // The stream is closed and the client shut down whether the read worked or failed,
                // before the return value is handed to onPostExecute.
                try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
    }

        /**
         * Handles the response on the UI thread. Status "000" means success, and its request id
         * fills the application number. Any other status shows the server's "message" in a dialog
         * that closes the activity on OK.
         */
        @Override
        public void onPostExecute(String myData) {
            if (myData != null) {
                try {
                    System.out.println("Resp: " + myData);
                    JSONObject obj1 = new JSONObject(myData);
                    // get() throws JSONException if "status" is absent, which leads to the
                    // "unable" alert in the catch.
                    if (obj1.get("status").toString().equals("000")) {
                        applicationNo.setText(obj1.get("requestid").toString());
                        // Keeps the whole response so the submit handler can add the form values
                        // to it.
                        obj = obj1;
                        num = obj1.get("requestid").toString();

                        // A request id mentioning "Required" means the needed documents are missing
                        if(num.trim().contains("Required")){
                            // Non-cancelable, so the only way out is OK, which finishes the
                            // activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(PossesionCertificateRequest.this);
                            builder.setMessage(alertDoc)
                                    .setCancelable(false)
                                    .setPositiveButton(alertOk,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                            utilsManager.removeProgressDialog();
                        }
                        else {
                            // Loads the user's stored documents only when a usable request id came
                            // back.
                            new GetAadharRefDocs().execute();
                        }
                    } else {
                        // Also non-cancelable; any non-"000" status ends the screen after the user
                        // reads the server's message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(PossesionCertificateRequest.this);
                        builder.setMessage(obj1.get("message").toString())
                                .setCancelable(false)
                                .setPositiveButton(alertOk,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed or incomplete response keeps the user on the form with the
                    // generic message.
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
                // Closes the utilsManager dialog for every outcome of a non-null response.
                utilsManager.removeProgressDialog();
            } else {
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
   }

    /**
     * Fetches the user's stored documents with the same form fields as GenerateAppNum, then adds a
     * checkbox for each recognized one. This task shows its own ProgressDialog rather than the
     * utilsManager one.
     */
    class GetAadharRefDocs extends AsyncTask<String, String, String> {
        ArrayList<NameValuePair> list;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        /**
         * Created in onPreExecute and dismissed on both paths of onPostExecute.
         */
        ProgressDialog myProgressDialog;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Indeterminate dialog; it is not cancelable, since ProgressDialog.show with four
            // arguments passes cancelable as false.
            myProgressDialog = ProgressDialog.show(PossesionCertificateRequest.this, "", progressDialogMessage, true);
        }
        /**
         * Same request handling as GenerateAppNum: the first line of the body, or null after any
         * exception.
         */
        @Override
        protected String doInBackground(String... args) {
            list = new ArrayList<>();
            BufferedReader reader;
            try
            {
                list.add(new BasicNameValuePair("userloginnumber",sh_Pref.getString("userid_ixnobex_app", "")));
                list.add(new BasicNameValuePair("serviceid",getIntent().getStringExtra("serviceid")));
                list.add(new BasicNameValuePair("consumernumber", ""));
                list.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid", "")));
                list.add(new BasicNameValuePair("slabtype", ""));
                String Service_URL = "https://services.example/fenbeVanServicesA34/api/AadharDocRefDetails/AadharDocRefDetails";
                httpPost = new HttpPost(Service_URL);
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + list);
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                return reader.readLine();
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
            finally
            {
                try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        /**
         * Reads "Table1" and maps FileID "1" to "6" to fixed labels. For each match it adds a
         * checkbox and stores the trimmed DocumentRefNo under that label in docIDs.
         */
        @Override
         public void onPostExecute(String myData) {
            if (myData != null) {
                try {
                    System.out.println("Resp: " + myData);
                    JSONObject obj1 = new JSONObject(myData);
                    // A missing "Table1" throws JSONException. A parse error part way leaves the
                    // checkboxes already added in place.
                    JSONArray jsonArray = obj1.getJSONArray("Table1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        System.out.println("FileID-" + i + ": " + obj.getString("DocumentRefNo"));
                        // FileIDs are compared after trimming. Rows with other FileIDs are
                        // skipped, so they never get a checkbox or a docIDs entry.
                        if(obj.getString("FileID").trim().equals("1")) {
                            AddCheckBox("Aadhar Card");
                            // A repeated FileID adds a second checkbox with the same label and
                            // replaces the stored reference number. Both boxes then share one slot
                            // in checkIds.
                            docIDs.put("Aadhar Card", obj.getString("DocumentRefNo").trim());
                        }
                        else if(obj.getString("FileID").trim().equals("2")) {
                            AddCheckBox("Ration Card");
                            docIDs.put("Ration Card", obj.getString("DocumentRefNo").trim());
                        }
                        else if(obj.getString("FileID").trim().equals("3")) {
                            AddCheckBox("Pan Card");
                            docIDs.put("Pan Card", obj.getString("DocumentRefNo").trim());
                        }
                        else if(obj.getString("FileID").trim().equals("4")) {
                            AddCheckBox("Driving Licence");
                            docIDs.put("Driving Licence", obj.getString("DocumentRefNo").trim());
                        }
                        else if(obj.getString("FileID").trim().equals("5")) {
                            AddCheckBox("Copy of IT Returns/Pay Slips");
                            docIDs.put("Copy of IT Returns/Pay Slips", obj.getString("DocumentRefNo").trim());
                        }
                        else if(obj.getString("FileID").trim().equals("6")) {
                            AddCheckBox("EPIC Card");
                            docIDs.put("EPIC Card", obj.getString("DocumentRefNo").trim());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the generic error but leaves the form open, so fields can still be
                    // filled; submission still needs a ticked document.
                    utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
                }
                // Dismissed after the loop or the error alert, so the dialog closes whether
                // parsing worked or failed.
                myProgressDialog.dismiss();
            } else {
                myProgressDialog.dismiss();
                utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

}
