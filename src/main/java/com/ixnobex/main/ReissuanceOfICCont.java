/*
 * Collects informant details for a certificate reissue request, attaches them to a request record
 * fetched from a remote service, and hands the result to PrintCertificate. On creation the screen
 * loads localized alert strings, wires the form, hides sections by service id and applies
 * localized labels. It then starts GenerateAppNum, which posts the user, service and language to
 * the server and stores the returned JSON in obj and its requestid in num. For service 203 a
 * second task, GetAadharRefDocs, fetches document reference numbers and adds one checkbox per
 * document, and onCheckedChanged keeps checkIds in step with the ticked boxes. Submit validates
 * the form and, once obj is set, adds the form values to obj and passes it on as a string extra.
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
 * Acts as its own spinner-selection and checkbox listener; onItemSelected does nothing, so the
 * relation choice is read from the spinner position only at submit time.
 */
public class ReissuanceOfICCont extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
{
    ImageView arrowImage;

    /**
     * Built at field initialisation with this activity as context; it shows every alert and
     * progress dialog here and performs the mobile number check.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    TextView integrated_inf_details_txt, selectdoc_tv, serv_title;
    /**
     * These start empty and are filled by LoadAlerts, which onCreate calls before any listener or
     * task exists, so later dialogs have their texts.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertDist = "", alertName = "", alertValidName = "", alertMobNum = "", alertValidMobNum = "";
    TextInputLayout input_edt_inf_name, input_edt_inf_mob_no;
    EditText edt_app_no, edt_inf_name, edt_inf_mob_no;
    LinearLayout docs_layout, ll_upload;
    Button btn_submit;
    Spinner spin_inf_rel;

    /**
     * Index 0 is a placeholder prompt, so a selection at position 0 counts as no relation chosen;
     * positions 1 to 8 become the relation id sent on submit.
     */
    String[] relation = {"Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "SELF"};
    /**
     * Opened on the "language" preferences file, which also holds the logged-in user id sent with
     * both requests.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * num holds the requestid returned by GenerateAppNum and stays null until that task gets a
     * success status.
     */
    String lang, langid, num, alertRel = "", alertSelDoc = "", alertDoc = "";
    ConnectivityManager conMgr;
    /**
     * obj is the server response of GenerateAppNum, later extended with the form values; docIDs
     * maps a document label to its reference number from GetAadharRefDocs; checkIds maps a key "1"
     * to "6" to the reference number of each ticked document.
     */
    JSONObject obj, docIDs = new JSONObject(), checkIds = new JSONObject();
    /**
     * Parsed from the serviceid extra; it decides which sections are hidden and whether at least
     * one document must be ticked.
     */
    int servId = 0;
    /**
     * The last values read on submit; infRelId is the spinner position with a "0" prefix.
     */
    String infName = "", infMob = "", infRelId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reissuance_integrated_cont);

        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Preferences are read before LoadAlerts and LoadLabels, which both switch on lang. A
        // missing value gives an empty string, and with it the English alerts and the layout's own
        // labels.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // Integer.parseInt requires the serviceid extra to be a decimal number string.
        servId = Integer.parseInt(getIntent().getStringExtra("serviceid"));

        input_edt_inf_name = (TextInputLayout) findViewById(R.id.input_edt_inf_name);
        input_edt_inf_mob_no = (TextInputLayout) findViewById(R.id.input_edt_inf_mob_no);
        edt_app_no = (EditText) findViewById(R.id.edt_app_no);
        edt_inf_name = (EditText) findViewById(R.id.edt_inf_name);
        edt_inf_mob_no = (EditText) findViewById(R.id.edt_inf_mob_no);
        spin_inf_rel = (Spinner) findViewById(R.id.spin_inf_rel);
        spin_inf_rel.setOnItemSelectedListener(this);

        integrated_inf_details_txt = (TextView) findViewById(R.id.integrated_inf_details_txt);
        selectdoc_tv = (TextView) findViewById(R.id.selectdoc_tv);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        docs_layout = (LinearLayout) findViewById(R.id.docs_layout);

        // List positions match the relation array indexes used to build infRelId.
        spin_inf_rel.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relation));

        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);

        // Service 203 hides the upload area but keeps the document list, which GetAadharRefDocs
        // fills later; 423 and 427 hide the document heading and list instead. Any other id leaves
        // every section visible.
        switch (servId) {
            case 203:
                ll_upload.setVisibility(View.GONE);
                break;

            case 423:
                selectdoc_tv.setVisibility(View.GONE);
                docs_layout.setVisibility(View.GONE);
                break;

            case 427:
                selectdoc_tv.setVisibility(View.GONE);
                docs_layout.setVisibility(View.GONE);
                break;
        }



        // Validation runs in a fixed order and stops at the first failure with a single alert, so
        // the user sees only the first problem.
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                infName = edt_inf_name.getText().toString().trim();
                infMob = edt_inf_mob_no.getText().toString().trim();
                // Position 3 (W/O) gives "03", while the placeholder at position 0 gives "00",
                // which the check below rejects. With nine entries the result is always two
                // digits.
                infRelId = "0" + spin_inf_rel.getSelectedItemPosition();

                if (infName.length() == 0) {
                    utilsManager.showAlertDialog("", alertName, "", null, "", null, alertOk);
                    return;
                } else if (infName.length() < 4) {
                    utilsManager.showAlertDialog("", alertValidName, "", null, "", null, alertOk);
                    return;
                } else if (infRelId.equals("00")) {
                    utilsManager.showAlertDialog("", alertRel, "", null, "", null, alertOk);
                    return;
                } else if (!utilsManager.mobileNumberValidation(infMob)) {
                    return;
                } else {
                    // This stays empty for services other than 203 and is sent that way.
                    String docRefNos = "";

                    if (servId == 203) {
                        // Service 203 needs at least one ticked document; if none is ticked, the
                        // select-document alert is shown and nothing is sent.
                        if (checkIds.has("1") || checkIds.has("2") || checkIds.has("3") || checkIds.has("4") || checkIds.has("5") || checkIds.has("6")) {
                            try {
                                // Keys are appended in fixed order 1 to 6, not in tick order. Keys
                                // 1 to 5 each add a trailing comma and key 6 adds none. Ticking
                                // keys 1 and 6 with reference numbers A and B gives "A,B", while
                                // keys 1 and 3 give "A,B,".
                                if (checkIds.has("1")) {
                                    docRefNos += checkIds.get("1").toString() + ",";
                                }
                                if (checkIds.has("2")) {
                                    docRefNos += checkIds.get("2").toString() + ",";
                                }
                                if (checkIds.has("3")) {
                                    docRefNos += checkIds.get("3").toString() + ",";
                                }
                                if (checkIds.has("4")) {
                                    docRefNos += checkIds.get("4").toString() + ",";
                                }
                                if (checkIds.has("5")) {
                                    docRefNos += checkIds.get("5").toString() + ",";
                                }
                                if (checkIds.has("6")) {
                                    docRefNos += checkIds.get("6").toString();
                                }
                                System.out.println("-----docRefNos: " + docRefNos);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            utilsManager.showAlertDialog("", alertSelDoc, "", null, "", null, alertOk);
                            return;
                        }
                    }
                    
                    // obj is set only once GenerateAppNum gets a "000" status, so a submit before
                    // that response, or after a failed one, stops here.
                    if (obj == null) {
                        utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                        return;
                    }
                    try {
                        // These puts change the shared obj in place, so a second submit overwrites
                        // the same keys rather than building a new record.
                        obj.put("IxnobexAppliNo", num);
                        obj.put("informantname", infName);
                        obj.put("informantmobileno", infMob);
                        obj.put("relationwithapplicant", infRelId);
                        // certappno is passed through from the icnum extra of the Intent that
                        // launched this screen.
                        obj.put("certappno", getIntent().getStringExtra("icnum"));
                        obj.put("docRefNos", docRefNos);

                        Intent ii = new Intent(ReissuanceOfICCont.this, PrintCertificate.class);
                        ii.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        ii.putExtra("consnum", num);
                        ii.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        // The server response and the form values travel together as one JSON
                        // string; the service id and request number are also passed as separate
                        // extras.
                        ii.putExtra("obj", obj.toString());
                        startActivity(ii);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Labels are applied only after every view they write to has been looked up.
        LoadLabels();

        // Started last, so the form and its labels are ready when the response fills edt_app_no.
        new GenerateAppNum().execute();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Matches the checkbox text against the six labels AddCheckBox uses. Ticking copies that
     * label's reference number from docIDs into checkIds under its key, and unticking removes the
     * key. For example, ticking "Pan Card" stores docIDs["Pan Card"] under "3".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                // getString throws JSONException when the label is not in docIDs; the catch below
                // only logs it and leaves checkIds unchanged for that box.
                if (buttonView.getText().equals("Aadhar Card")) {checkIds.put("1", docIDs.getString("Aadhar Card"));}
                if (buttonView.getText().equals("Ration Card")) {checkIds.put("2", docIDs.getString("Ration Card"));}
                if (buttonView.getText().equals("Pan Card")) {checkIds.put("3", docIDs.getString("Pan Card"));}
                if (buttonView.getText().equals("Driving Licence")) {checkIds.put("4", docIDs.getString("Driving Licence"));}
                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")) {checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));}
                if (buttonView.getText().equals("EPIC Card")) {checkIds.put("6", docIDs.getString("EPIC Card"));}
            } else {
                if (buttonView.getText().equals("Aadhar Card") && checkIds.has("1")) {checkIds.remove("1");}
                if (buttonView.getText().equals("Ration Card") && checkIds.has("2")) {checkIds.remove("2");}
                if (buttonView.getText().equals("Pan Card") && checkIds.has("3")) {checkIds.remove("3");}
                if (buttonView.getText().equals("Driving Licence") && checkIds.has("4")) {checkIds.remove("4");}
                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips") && checkIds.has("5")) {checkIds.remove("5");}
                if (buttonView.getText().equals("EPIC Card") && checkIds.has("6")) {checkIds.remove("6");}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the application record for this user and service and keeps a progress dialog up
     * until the response is handled.
     */
    class GenerateAppNum extends AsyncTask<String, String, String>
    {
        InputStream is = null;

        /**
         * Each task instance owns its client and shuts its connection manager down in finally, so
         * the client is not used again after this request.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            // Shown on the UI thread before the request starts; onPostExecute removes it at its
            // end on every path.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected String doInBackground(String... args)
        {
            ArrayList<NameValuePair> postParameters;
            postParameters = new ArrayList<NameValuePair>();

            try {
                // consumernumber and slabtype are sent empty; the user id and language id come
                // from the same preferences read in onCreate.
                postParameters.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                postParameters.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                postParameters.add(new BasicNameValuePair("consumernumber", ""));
                postParameters.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                postParameters.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://billservice.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                // The body is form-encoded as UTF-8, and the Accept header asks for JSON.
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();

                is = httpEntity.getContent();

                System.out.println("-----Req: "+postParameters);

                // Only the first line of the body is read, so the whole JSON must arrive on one
                // line; 8 is passed as the reader's buffer size.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String json = reader.readLine();
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, after the line has already been read, closing
                // the stream and releasing the client's connections.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
            // Reached only when an exception was caught; onPostExecute treats null as a failed
            // load and shows the unable alert.
            return null;
        }

        public void onPostExecute(String json)
        {
            if (json != null) {
                System.out.println("-----Resp: "+json);

                try {
                    JSONObject jObj = new JSONObject(json);
                    // A status of "000" means success. Any other status shows the server's
                    // message, and confirming that dialog closes the screen.
                    if (jObj.get("status").toString().equals("000")) {
                        edt_app_no.setText(jObj.get("requestid").toString());
                        // From here on, submit can pass the obj check.
                        obj = jObj;
                        num = jObj.get("requestid").toString();
                        // A requestid containing "Required" is treated as a message rather than a
                        // number; the required-document alert is shown, and confirming it finishes
                        // the activity.
                        if (num.trim().contains("Required")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ReissuanceOfICCont.this);
                            builder.setMessage(alertDoc).setCancelable(false).setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();

                            utilsManager.removeProgressDialog();
                        } else {
                            // Only service 203 loads selectable documents; for other services the
                            // form is ready once the request number is shown.
                            if (servId == 203) {
                                new GetAadharRefDocs().execute();
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReissuanceOfICCont.this);
                        builder.setMessage(jObj.get("message").toString()).setCancelable(false).setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or one missing the status, requestid or message
                    // key, ends here with the generic unable alert.
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

            // Runs on every path, including right after GetAadharRefDocs has been started.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Loads document reference numbers for service 203 and turns each known FileID into a
     * checkbox; it has no onPreExecute and shows no dialog of its own.
     */
    class GetAadharRefDocs extends AsyncTask<String, String, String>
    {
        InputStream is = null;

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;

        /**
         * Sends the same request parameters as GenerateAppNum, but to a different endpoint.
         */
        protected String doInBackground(String... args)
        {
            ArrayList<NameValuePair> postParameters;
            postParameters = new ArrayList<NameValuePair>();

            try {
                postParameters.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                postParameters.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                postParameters.add(new BasicNameValuePair("consumernumber", ""));
                postParameters.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                postParameters.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://billservice.example/fenbeVanServicesA34/api/AadharDocRefDetails/AadharDocRefDetails");
                httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();

                is = httpEntity.getContent();

                System.out.println("-----Req: "+postParameters);

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String json = reader.readLine();
                return json;
            } catch (Exception e) {
                utilsManager.removeProgressDialog();
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        /**
         * A null json from a failed request shows no alert here; only removeProgressDialog runs.
         */
        public void onPostExecute(String json)
        {
            if (json != null) {
                System.out.println("-----Resp: "+json);

                try {
                    JSONObject jObj = new JSONObject(json);
                    // Documents arrive in the "Table1" array; if it is missing, the exception
                    // leads to the unable alert.
                    JSONArray jArray = jObj.getJSONArray("Table1");

                    // FileIDs "1" to "6" each map to one label, the same label-to-key pairs
                    // onCheckedChanged uses, and other FileIDs are skipped. A row with FileID " 3
                    // " and DocumentRefNo "X " adds a "Pan Card" box and stores "X" under that
                    // label.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject j1 = jArray.getJSONObject(i);
                        System.out.println("FileID-"+i+": "+j1.getString("DocumentRefNo"));

                        // A repeated FileID adds a second box with the same label and overwrites
                        // the stored reference number with the later row's value.
                        if (j1.getString("FileID").trim().equals("1")) {
                            AddCheckBox("Aadhar Card");

                            docIDs.put("Aadhar Card", j1.getString("DocumentRefNo").trim());
                        } else if (j1.getString("FileID").trim().equals("2")) {
                            AddCheckBox("Ration Card");

                            docIDs.put("Ration Card", j1.getString("DocumentRefNo").trim());
                        } else if (j1.getString("FileID").trim().equals("3")) {
                            AddCheckBox("Pan Card");

                            docIDs.put("Pan Card", j1.getString("DocumentRefNo").trim());
                        } else if (j1.getString("FileID").trim().equals("4")) {
                            AddCheckBox("Driving Licence");

                            docIDs.put("Driving Licence", j1.getString("DocumentRefNo").trim());
                        } else if (j1.getString("FileID").trim().equals("5")) {
                            AddCheckBox("Copy of IT Returns/Pay Slips");

                            docIDs.put("Copy of IT Returns/Pay Slips", j1.getString("DocumentRefNo").trim());
                        } else if (j1.getString("FileID").trim().equals("6")) {
                            AddCheckBox("EPIC Card");

                            docIDs.put("EPIC Card", j1.getString("DocumentRefNo").trim());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }

            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Boxes are added in response order and report to this activity's onCheckedChanged, which
     * tells them apart only by their text.
     */
    public void AddCheckBox(String text)
    {
        CheckBox cb = new CheckBox(this);
        cb.setOnCheckedChangeListener(this);
        cb.setText(text);
        docs_layout.addView(cb);
    }

    public void LoadLabels()
    {
        // Only the two listed language values change labels; any other value, including empty,
        // leaves the texts set in the layout.
        switch (lang)
        {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41": //------------- Ttelugu -----------------------------------------//

                input_edt_inf_name.setHint(getString(R.string.informantname_telugu));
                input_edt_inf_mob_no.setHint(getString(R.string.mob_num_telugu));
                integrated_inf_details_txt.setText(R.string.informant_details_telugu);
                selectdoc_tv.setText(R.string.sel_doc_telugu);
                btn_submit.setText(R.string.submit_telugu);
                break;

            case "\u0939\u093f\u0902\u0926\u0940": //---------------------- Hindi --------------------------------------------//

                input_edt_inf_name.setHint(getString(R.string.informantname_hindi));
                input_edt_inf_mob_no.setHint(getString(R.string.mob_num_hindi));
                integrated_inf_details_txt.setText(R.string.informant_details_hindi);
                selectdoc_tv.setText(R.string.sel_doc_hindi);
                btn_submit.setText(R.string.submit_hindi);
                break;
        }
    }

    /**
     * Every alert field is set on each path, with the default branch covering English and any
     * unrecognised or empty language value.
     */
    public void LoadAlerts()
    {
        switch (lang)
        {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41": //------------- Ttelugu -----------------------------------------//

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertName = getString(R.string.enter_name_telugu);
                alertValidName = getString(R.string.valid_name_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertRel = getString(R.string.war_sel_rel_telugu);
                alertSelDoc = getString(R.string.war_seldoc_telugu);
                alertDoc = getString(R.string.required_doc_telugu);
                break;

            case "\u0939\u093f\u0902\u0926\u0940": //---------------------- Hindi --------------------------------------------//

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertName = getString(R.string.enter_name_hindi);
                alertValidName = getString(R.string.valid_name_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertRel = getString(R.string.war_sel_rel_hindi);
                alertSelDoc = getString(R.string.war_seldoc_hindi);
                alertDoc = getString(R.string.required_doc_hindi);
                break;

            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertDist = getString(R.string.war_dist_english);
                alertName = getString(R.string.enter_name_english);
                alertValidName = getString(R.string.valid_name_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertRel = getString(R.string.war_sel_rel_english);
                alertSelDoc = getString(R.string.war_seldoc_english);
                alertDoc = getString(R.string.required_doc_english);
        }
    }
}
