/*
 * Collects a devotee's gothram, nakshatram, mobile number, email and proof-of-identity details for
 * a seva booking, then hands the combined booking to PaymentDetails. On creation it reads the
 * saved language, loads localized alert texts and labels, and starts GenerateAppNum, which posts
 * to a service for an application number. On success that task merges the booking JSON passed in
 * the intent with the response into merged and then starts GetAadharRefDocs. That second task adds
 * one checkbox per recognised stored document and records each label's reference number in docIDs.
 * Checking a box copies its reference number into checkIds, and the submit handler validates the
 * form, joins the checked reference numbers and forwards everything.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

public class EndowmentSevaBookingCont extends MyBaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    TextView ed_devotee_details, ed_proof_details, serv_title, selectdoc_tv;
    EditText ed_app_num, ed_gothram, ed_nakshatram, ed_mob_num, ed_email_id, ed_proof_doc_no;
    TextInputLayout input_ed_gothram, input_ed_nakshatram, input_ed_mob_num, input_ed_email_id, input_ed_proof_doc_no;
    Spinner ed_spinner_proof_document;
    LinearLayout docs_layout;
    Button ed_submit_btn;
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    String lang, langid;
    /**
     * Built at field initialisation with this activity as its context; every alert and progress
     * dialog in this screen goes through it.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * All empty until LoadAlerts fills them from the language branch, so LoadAlerts has to run
     * before any dialog is shown, including the progress dialog GenerateAppNum opens in
     * onPreExecute.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertDoc = "",
            progressDialogMessage = "", alertValidMobNum = "", alertValidEmail = "",
            alertEmail = "", alertSelProof = "", alertProofNum = "",
            alertSelPhoto = "", alertSelDoc = "";
    /**
     * Holds the requestid returned by GenerateAppNum; it is sent as IxnobexAppliNo inside merged
     * and as the consnum extra to PaymentDetails.
     */
    String num = "";

    /**
     * obj is the booking JSON parsed from the intent's obj extra; merged is created only in
     * GenerateAppNum's success path and is the object onClick adds the form fields to before
     * forwarding it.
     */
    JSONObject obj, merged;
    /**
     * Maps a checkbox label such as "Pan Card" to the DocumentRefNo the server returned for it,
     * filled by GetAadharRefDocs and read by onCheckedChanged.
     */
    JSONObject docIDs = new JSONObject();
    /**
     * Maps a FileID key ("1" to "6", or "15") to the reference number of each currently checked
     * box; keys are added on check and removed on uncheck.
     */
    JSONObject checkIds = new JSONObject();

    /**
     * Snapshot of the form values, refreshed from the views on each submit tap before validation.
     */
    String gothram = "", nakshathram = "", mobilenumber = "", emailid = "", proofdocid = "", proofdocnum = "";

    /**
     * Entry 0 is the placeholder prompt, so onClick treats spinner position 0 as "no proof
     * chosen"; the item at position 2, for example, is sent as proofDocId "2".
     */
    String[] proofsArr = new String[]{
            "Proof Document*",
            "PANCARD",
            "PASSPORT",
            "VOTER ID",
            "AADHAR CARD",
            "DRIVING LICENCE",
            "ANY GOVT ID",
            "ANY OTHER VALID ID"
    };

    /**
     * Spinner entries used in the branch of LoadLabels that loads the _telugu resources; it has
     * eight entries like proofsArr, so positions 0 to 7 exist whatever the language.
     */
    String[] proofsArrTelugu = new String[]{
            "\u0c30\u0c41\u0c1c\u0c41\u0c35\u0c41 \u0c2a\u0c24\u0c4d\u0c30\u0c02*",
            "\u0c2a\u0c3e\u0c28\u0c4d \u0c15\u0c3e\u0c30\u0c4d\u0c21\u0c41",
            "\u0c2a\u0c3e\u0c38\u0c4d\u0c2a\u0c4b\u0c30\u0c4d\u0c1f\u0c4d",
            "\u0c13\u0c1f\u0c30\u0c41 \u0c15\u0c3e\u0c30\u0c4d\u0c21\u0c41",
            "\u0c06\u0c27\u0c3e\u0c30\u0c4d \u0c15\u0c3e\u0c30\u0c4d\u0c21\u0c41",
            "\u0c21\u0c4d\u0c30\u0c46\u0c56\u0c35\u0c3f\u0c02\u0c17\u0c4d \u0c32\u0c46\u0c56\u0c38\u0c46\u0c28\u0c4d\u0c38\u0c4d",
            "\u0c0f\u0c26\u0c46\u0c56\u0c28\u0c3e \u0c2a\u0c4d\u0c30\u0c2d\u0c41\u0c24\u0c4d\u0c35 \u0c15\u0c3e\u0c30\u0c4d\u0c21\u0c41",
            "\u0c0f\u0c26\u0c46\u0c56\u0c28\u0c3e \u0c07\u0c24\u0c30 \u0c38\u0c30\u0c46\u0c56\u0c28 \u0c15\u0c3e\u0c30\u0c4d\u0c21\u0c41"
    };

    /**
     * Spinner entries used in the branch of LoadLabels that loads the _hindi resources; also eight
     * entries, with position 0 likewise treated as unselected by onClick.
     */
    String[] proofsArrHindi = new String[]{
            "\u092a\u094d\u0930\u092e\u093e\u0923 \u0926\u0938\u094d\u0924\u093e\u0935\u0947\u091c\u093c*",
            "PAN \u0915\u093e\u0930\u094d\u0921",
            "\u092a\u093e\u0938\u092a\u094b\u0930\u094d\u091f",
            "\u0935\u094b\u091f\u0930 \u0906\u0908\u0921\u0940",
            "\u0906\u0927\u093e\u0930 \u0915\u093e\u0930\u094d\u0921",
            "\u0921\u094d\u0930\u093e\u0907\u0935\u093f\u0902\u0917 \u0932\u093e\u0907\u0938\u0947\u0902",
            "\u0915\u094b\u0908 \u0938\u0930\u0915\u093e\u0930\u0940 \u092a\u0939\u091a\u093e\u0928 \u092a\u0924\u094d\u0930",
            "\u0915\u094b\u0908 \u0905\u0928\u094d\u092f \u092e\u093e\u0928\u094d\u092f \u092a\u0939\u091a\u093e\u0928 \u092a\u0924\u094d\u0930"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endowment_seva_booking_cont);
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The "language" preferences file supplies both the display language that picks alert and
        // label texts and the langid sent to the server; a missing value gives "" and falls to the
        // English default branches.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must come before GenerateAppNum is executed, because execute calls onPreExecute at once
        // on this thread and that shows progressDialogMessage.
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        ed_devotee_details = (TextView) findViewById(R.id.ed_devotee_details);
        ed_proof_details = (TextView) findViewById(R.id.ed_proof_details);
        selectdoc_tv = (TextView) findViewById(R.id.selectdoc_tv);

        input_ed_gothram = (TextInputLayout) findViewById(R.id.input_ed_gothram);
        input_ed_nakshatram = (TextInputLayout) findViewById(R.id.input_ed_nakshatram);
        input_ed_mob_num = (TextInputLayout) findViewById(R.id.input_ed_mob_num);
        input_ed_email_id = (TextInputLayout) findViewById(R.id.input_ed_email_id);
        input_ed_proof_doc_no = (TextInputLayout) findViewById(R.id.input_ed_proof_doc_no);

        ed_app_num = (EditText) findViewById(R.id.ed_app_num);
        ed_gothram = (EditText) findViewById(R.id.ed_gothram);
        ed_nakshatram = (EditText) findViewById(R.id.ed_nakshatram);
        ed_mob_num = (EditText) findViewById(R.id.ed_mob_num);
        ed_email_id = (EditText) findViewById(R.id.ed_email_id);
        ed_proof_doc_no = (EditText) findViewById(R.id.ed_proof_doc_no);
        ed_spinner_proof_document = (Spinner) findViewById(R.id.ed_spinner_proof_document);
        docs_layout = (LinearLayout) findViewById(R.id.docs_layout);
        ed_submit_btn = (Button) findViewById(R.id.ed_submit_btn);

        // The listener methods are empty; the spinner's position is read only when Submit is
        // tapped.
        ed_spinner_proof_document.setOnItemSelectedListener(this);
        ed_submit_btn.setOnClickListener(this);

        (new GenerateAppNum()).execute();
        // Sets localized labels and the spinner adapter; it does not depend on the tasks started
        // just above.
        LoadLabels();
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so other views never reach this
        // branch.
        if (view == ed_submit_btn) {
            if (!utilsManager.isConnectedToInternet())
                utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
            else {
                gothram = ed_gothram.getText().toString();
                nakshathram = ed_nakshatram.getText().toString();
                mobilenumber = ed_mob_num.getText().toString();
                emailid = ed_email_id.getText().toString();
                // Stored as the spinner position in text form, e.g. position 3 becomes "3", which
                // is what the server receives as proofDocId.
                proofdocid = ed_spinner_proof_document.getSelectedItemPosition() + "";
                proofdocnum = ed_proof_doc_no.getText().toString();
                // Checks run in this order and stop at the first failure. Only the mobile length
                // floor is tested, so "98765" (5 characters) is rejected while any string of 10 or
                // more characters passes.
                if (mobilenumber.length() < 10)
                    utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                else if (emailid.length() == 0)
                    utilsManager.showAlertDialog("", alertEmail, "", null, "", null, alertOk);
                else if (!emailid.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
                    utilsManager.showAlertDialog("", alertValidEmail, "", null, "", null, alertOk);
                else if (proofdocid.equals("0"))
                    utilsManager.showAlertDialog("", alertSelProof, "", null, "", null, alertOk);
                else if (proofdocnum.length() == 0)
                    utilsManager.showAlertDialog("", alertProofNum, "", null, "", null, alertOk);
                else if (checkIds.has("1") || checkIds.has("2") || checkIds.has("3") || checkIds.has("4") || checkIds.has("5") || checkIds.has("6")) {
                    // At least one of the FileIDs 1 to 6 is checked here; a checked Passport Photo
                    // (FileID 15) alone does not satisfy the test above and ends in alertSelDoc.
                    try {
                        // merged already holds the intent booking data and the GenerateAppNum
                        // response; these puts add or overwrite the form fields under the keys the
                        // payment screen reads.
                        merged.put("IxnobexAppliNo", num);
                        merged.put("gothram", gothram);
                        merged.put("nakshathram", nakshathram);
                        merged.put("sevaMobileNumber", mobilenumber);
                        merged.put("sevaEmailId", emailid);
                        merged.put("proofDocId", proofdocid);
                        merged.put("proofDocNum", proofdocnum);
                        System.out.println("merged: " + merged.toString());
                        // Builds a comma-joined list in FileID order with a trailing comma. For
                        // example, with "1" mapped to "A12" and "4" to "D7", docIds becomes
                        // "A12,D7,".
                        String docIds = "";
                        if (checkIds.has("1"))
                            docIds = docIds + checkIds.get("1").toString() + ",";
                        if (checkIds.has("2"))
                            docIds = docIds + checkIds.get("2").toString() + ",";
                        if (checkIds.has("3"))
                            docIds = docIds + checkIds.get("3").toString() + ",";
                        if (checkIds.has("4"))
                            docIds = docIds + checkIds.get("4").toString() + ",";
                        if (checkIds.has("5"))
                            docIds = docIds + checkIds.get("5").toString() + ",";
                        if (checkIds.has("6"))
                            docIds = docIds + checkIds.get("6").toString() + ",";
                        // These services also require a passport photo
                        if (getIntent().getStringExtra("serviceid").equals("31") || getIntent().getStringExtra("serviceid").equals("33") ||
                                getIntent().getStringExtra("serviceid").equals("34")) {
                            // For services 31, 33 and 34 the passport photo reference is appended
                            // last, so the example list becomes "A12,D7,P9,"; without it the
                            // booking stops with alertSelPhoto.
                            if (checkIds.has("15")) {
                                docIds = docIds + checkIds.get("15").toString() + ",";
                                merged.put("docRefNos", docIds);
                                System.out.println("ed2: " + merged.toString());
                                // Forwards the service id and name unchanged from this activity's
                                // own intent, plus the application number and the whole merged
                                // booking as a JSON string.
                                Intent intent = new Intent(this, PaymentDetails.class);
                                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                intent.putExtra("consnum", num);
                                intent.putExtra("obj", merged.toString());
                                startActivity(intent);
                            } else
                                utilsManager.showAlertDialog("", alertSelPhoto, "", null, "", null, alertOk);
                        } else {
                            // Services other than 31, 33 and 34 forward the joined list without
                            // needing a passport photo.
                            merged.put("docRefNos", docIds);
                            System.out.println("ed2: " + merged.toString());
                            Intent intent = new Intent(this, PaymentDetails.class);
                            intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            intent.putExtra("consnum", num);
                            intent.putExtra("obj", merged.toString());
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    utilsManager.showAlertDialog("", alertSelDoc, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Left empty because onClick reads getSelectedItemPosition directly at submit time.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            // Checking a box puts its reference number under its FileID key; checking the same box
            // again just overwrites the same key with the same value.
            if (b) {
                // Labels are compared with the exact English strings AddCheckBox was given, so
                // these comparisons match only those texts.
                if (compoundButton.getText().equals("Aadhar Card"))
                    checkIds.put("1", docIDs.getString("Aadhar Card"));
                if (compoundButton.getText().equals("Ration Card"))
                    checkIds.put("2", docIDs.getString("Ration Card"));
                if (compoundButton.getText().equals("Pan Card"))
                    checkIds.put("3", docIDs.getString("Pan Card"));
                if (compoundButton.getText().equals("Driving Licence"))
                    checkIds.put("4", docIDs.getString("Driving Licence"));
                if (compoundButton.getText().equals("Copy of IT Returns/Pay Slips"))
                    checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));
                if (compoundButton.getText().equals("EPIC Card"))
                    checkIds.put("6", docIDs.getString("EPIC Card"));
                if (compoundButton.getText().equals("Passport Photo"))
                    checkIds.put("15", docIDs.getString("Passport Photo"));
            } else {
                // Unchecking removes the FileID key, so onClick no longer includes that document
                // in docRefNos.
                if (compoundButton.getText().equals("Aadhar Card"))
                    if (checkIds.has("1"))
                        checkIds.remove("1");
                if (compoundButton.getText().equals("Ration Card"))
                    if (checkIds.has("2"))
                        checkIds.remove("2");
                if (compoundButton.getText().equals("Pan Card"))
                    if (checkIds.has("3"))
                        checkIds.remove("3");
                if (compoundButton.getText().equals("Driving Licence"))
                    if (checkIds.has("4"))
                        checkIds.remove("4");
                if (compoundButton.getText().equals("Copy of IT Returns/Pay Slips"))
                    if (checkIds.has("5"))
                        checkIds.remove("5");
                if (compoundButton.getText().equals("EPIC Card"))
                    if (checkIds.has("6"))
                        checkIds.remove("6");
                if (compoundButton.getText().equals("Passport Photo"))
                    if (checkIds.has("15"))
                        checkIds.remove("15");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First network step: requests an application number for this service and, on success,
     * prepares merged and chains to GetAadharRefDocs.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed in every path of onPostExecute.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        ;

        @Override
        protected String doInBackground(String... params) {
            // Form fields sent with the request; consumernumber and slabtype are always empty, and
            // the user id and language id come from the same preferences file as lang.
            List<NameValuePair> params_list = new ArrayList<NameValuePair>();
            try {
                params_list.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params_list.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                params_list.add(new BasicNameValuePair("consumernumber", ""));
                params_list.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                params_list.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                // Parameters are form-URL-encoded as UTF-8 and the server is asked for JSON via
                // the Accept header.
                httpPost.setEntity(new UrlEncodedFormEntity(params_list, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + params_list);
                // Only the first line of the body is read, so the whole JSON reply is expected on
                // a single line; a multi-line reply would be cut after its first line and fail to
                // parse.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String resp = reader.readLine();
                return resp;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception in the request gives null, which onPostExecute reports with
            // alertUnable.
            return null;
        }

        public void onPostExecute(String resp) {
            if (resp != null) {
                System.out.println("-----Resp: " + resp);
                try {
                    JSONObject jObj = new JSONObject(resp);
                    // A status of "000" marks success; any other status shows the server's own
                    // message and closes the activity when OK is tapped.
                    if (jObj.get("status").toString().equals("000")) {
                        ed_app_num.setText(jObj.get("requestid").toString());
                        num = jObj.get("requestid").toString();
                        // A requestid containing "Required" means the application number was not
                        // issued; the user is shown alertDoc and the activity finishes on OK,
                        // without fetching documents.
                        if (num.trim().contains("Required")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(EndowmentSevaBookingCont.this);
                            builder.setMessage(alertDoc).setCancelable(false)
                                    .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            EndowmentSevaBookingCont.this.finish();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                            utilsManager.removeProgressDialog();
                        } else {
                            // Keys from obj are copied first and keys from the response second, so
                            // on a name clash the response value wins. For example, if both have
                            // billamount the response value is written first.
                            obj = new JSONObject(getIntent().getStringExtra("obj"));
                            merged = new JSONObject();
                            // Merge the passed-in booking details with the response fields
                            JSONObject[] jSarray = {obj, jObj};
                            for (JSONObject jsonObj : jSarray) {
                                Iterator iter = jsonObj.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();
                                    Object value = jsonObj.get(key);
                                    merged.put(key, value);
                                }
                            }
                            // billamount and usercharges are then written again from obj, so these
                            // two always keep the values passed in the intent.
                            merged.put("billamount", obj.getString("billamount"));
                            merged.put("usercharges", obj.getString("usercharges"));

                            (new GetAadharRefDocs()).execute();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EndowmentSevaBookingCont.this);
                        builder.setMessage(jObj.get("message").toString()).setCancelable(false)
                                .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        EndowmentSevaBookingCont.this.finish();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
                // Runs after both the success and error branches of the JSON handling; in the
                // "Required" branch the dialog has already been removed once above.
                utilsManager.removeProgressDialog();
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                utilsManager.removeProgressDialog();
            }
        }
    }

    /**
     * Second network step: fetches the user's document reference list for the service and turns
     * each recognised entry into a checkbox.
     */
    class GetAadharRefDocs extends AsyncTask<String, String, String> {
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> params_list = new ArrayList<NameValuePair>();
            try {
                params_list.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params_list.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                params_list.add(new BasicNameValuePair("consumernumber", ""));
                params_list.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                params_list.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/AadharDocRefDetails/AadharDocRefDetails");
                httpPost.setEntity(new UrlEncodedFormEntity(params_list, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + params_list);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String resp = reader.readLine();
                return resp;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String resp) {
            // A null response is passed over with no dialog here, unlike GenerateAppNum, which
            // shows alertUnable.
            if (resp != null) {
                System.out.println("-----Resp: " + resp);
                try {
                    JSONObject jObj = new JSONObject(resp);
                    // Expects rows under "Table1", each with FileID and DocumentRefNo strings; a
                    // missing key or array throws JSONException and shows alertUnable.
                    JSONArray jArray = jObj.getJSONArray("Table1");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        System.out.println("FileID-" + i + ": " + obj.getString("DocumentRefNo"));
                        // FileID is trimmed before comparing; only 1 to 6 and 15 produce a
                        // checkbox, any other FileID is skipped. A repeated FileID adds a second
                        // checkbox, and its reference number replaces the first under the same
                        // label in docIDs.
                        if (obj.getString("FileID").trim().equals("1")) {
                            AddCheckBox("Aadhar Card");
                            // The label passed to AddCheckBox is also the docIDs key, which is how
                            // onCheckedChanged finds the reference number from the checkbox text.
                            docIDs.put("Aadhar Card", obj.getString("DocumentRefNo").trim());
                        } else if (obj.getString("FileID").trim().equals("2")) {
                            AddCheckBox("Ration Card");
                            docIDs.put("Ration Card", obj.getString("DocumentRefNo").trim());
                        } else if (obj.getString("FileID").trim().equals("3")) {
                            AddCheckBox("Pan Card");
                            docIDs.put("Pan Card", obj.getString("DocumentRefNo").trim());
                        } else if (obj.getString("FileID").trim().equals("4")) {
                            AddCheckBox("Driving Licence");
                            docIDs.put("Driving Licence", obj.getString("DocumentRefNo").trim());
                        } else if (obj.getString("FileID").trim().equals("5")) {
                            AddCheckBox("Copy of IT Returns/Pay Slips");
                            docIDs.put("Copy of IT Returns/Pay Slips", obj.getString("DocumentRefNo").trim());
                        } else if (obj.getString("FileID").trim().equals("6")) {
                            AddCheckBox("EPIC Card");
                            docIDs.put("EPIC Card", obj.getString("DocumentRefNo").trim());
                        } else if (obj.getString("FileID").trim().equals("15")) {
                            AddCheckBox("Passport Photo");
                            docIDs.put("Passport Photo", obj.getString("DocumentRefNo").trim());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }
        }
    }

    /**
     * Creates a checkbox whose text is both its visible label and the key used by onCheckedChanged
     * and docIDs, registers this activity as its listener, and appends it below any existing ones
     * in docs_layout.
     */
    public void AddCheckBox(String name) {
        CheckBox checkBox = new CheckBox(EndowmentSevaBookingCont.this);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setText(name);
        docs_layout.addView(checkBox);
    }

    public void LoadLabels() {
        // Picks labels by the saved display language: the first case loads the _telugu resources,
        // the second the _hindi ones, and any other value, including "", keeps the layout's own
        // texts and uses proofsArr.
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                ed_devotee_details.setText(R.string.devotee_det_telugu);
                input_ed_gothram.setHint(getString(R.string.gothram_telugu));
                input_ed_nakshatram.setHint(getString(R.string.nakshatram_telugu));
                input_ed_mob_num.setHint(getString(R.string.mobilenumber_telugu));
                input_ed_email_id.setHint(getString(R.string.emailid_telugu));
                ed_proof_details.setText(R.string.proof_details_telugu);
                input_ed_proof_doc_no.setHint(getString(R.string.proof_document_telugu));
                selectdoc_tv.setText(R.string.sel_doc_telugu);
                ed_submit_btn.setText(R.string.submit_telugu);

                // A fresh adapter is set in each branch, so the spinner always shows eight entries
                // with the placeholder at position 0.
                ArrayAdapter adapterTelugu = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, proofsArrTelugu);
                ed_spinner_proof_document.setAdapter(adapterTelugu);
                adapterTelugu.notifyDataSetChanged();
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                ed_devotee_details.setText(R.string.devotee_det_hindi);
                input_ed_gothram.setHint(getString(R.string.gothram_hindi));
                input_ed_nakshatram.setHint(getString(R.string.nakshatram_hindi));
                input_ed_mob_num.setHint(getString(R.string.mobilenumber_hindi));
                input_ed_email_id.setHint(getString(R.string.emailid_hindi));
                ed_proof_details.setText(R.string.proof_details_hindi);
                input_ed_proof_doc_no.setHint(getString(R.string.proof_document_hindi));
                selectdoc_tv.setText(R.string.sel_doc_hindi);
                ed_submit_btn.setText(R.string.submit_hindi);

                ArrayAdapter adapterHindi = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, proofsArrHindi);
                ed_spinner_proof_document.setAdapter(adapterHindi);
                adapterHindi.notifyDataSetChanged();
                break;
            default:
                ArrayAdapter adapterElse = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, proofsArr);
                ed_spinner_proof_document.setAdapter(adapterElse);
                adapterElse.notifyDataSetChanged();
        }
    }

    public void LoadAlerts() {
        // Same language cases as LoadLabels. Every branch sets all twelve alert fields, so none
        // stays empty after this runs.
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertEmail = getString(R.string.email_telugu);
                alertValidEmail = getString(R.string.valid_email_telugu);
                alertSelProof = getString(R.string.proof_doc_telugu);
                alertProofNum = getString(R.string.proof_doc_no_telugu);
                alertSelPhoto = getString(R.string.sel_photo_telugu);
                alertSelDoc = getString(R.string.war_seldoc_telugu);
                alertDoc = getString(R.string.required_doc_telugu);
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertEmail = getString(R.string.email_hindi);
                alertValidEmail = getString(R.string.valid_email_hindi);
                alertSelProof = getString(R.string.proof_doc_hindi);
                alertProofNum = getString(R.string.proof_doc_no_hindi);
                alertSelPhoto = getString(R.string.sel_photo_hindi);
                alertSelDoc = getString(R.string.war_seldoc_hindi);
                alertDoc = getString(R.string.required_doc_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertEmail = getString(R.string.email_english);
                alertValidEmail = getString(R.string.valid_email_english);
                alertSelProof = getString(R.string.proof_doc_english);
                alertProofNum = getString(R.string.proof_doc_no_english);
                alertSelPhoto = getString(R.string.sel_photo_english);
                alertSelDoc = getString(R.string.war_seldoc_english);
                alertDoc = getString(R.string.required_doc_english);
        }
    }
}
