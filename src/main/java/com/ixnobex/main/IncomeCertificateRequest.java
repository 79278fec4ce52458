/*
 * Runs the Android screen for an income-certificate request: six income amounts, a purpose, and
 * PDF attachments for whichever document types the server lists for the service. On start it posts
 * the user, service and language ids to get a request number (GenerateAppNum), and only after that
 * succeeds does it fetch the document list (GetAadharRefDocs). That list adds a browse button, a
 * file-name label and a checkbox for each document. Files chosen in FilePicker come back through
 * onActivityResult, where they are size-checked and Base64-encoded into fields. On submit the form
 * is validated, the encoded documents, their IDs and their names are written to the MyPrefs
 * preferences, the form values are added to the request-number response object, and
 * PrintCertificate is started with it.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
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
import android.widget.Toast;

import com.fenbevan.utils.HttpConnection;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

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

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Serves as both the listener for the dynamically added document checkboxes and the purpose
 * spinner's selection listener, so one instance keeps all form state.
 */
public class IncomeCertificateRequest extends MyBaseAppCompactActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * The alert and progress strings stay empty until LoadAlerts fills them in the stored
     * language; onCreate calls LoadAlerts before any dialog or background task can use them.
     */
    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String alertMobNum = "";
    String alertValidMobNum = "";
    String alertValidMobNum1 = "";
    String progressDialogMessage = "";

    String alertNoincomeLand = "";
    String alertNoincomBusi = "";
    String alertNoincomBuild = "";
    String alertNoincomeLab = "";
    String alertNoincomeSal = "";
    String alertNoincomeothersou = "";
    String alertPurpose = "";

    String alertSelDoc = "";
    String alertDoc = "";
    /**
     * Receives the request id from GenerateAppNum, and its text is sent as the application number
     * on submit.
     */
    EditText applicationNo;
    private EditText edt_DGPIncome_PhoneNumber;
    private TextInputLayout input_DGPIncome_PhoneNumber;
    Button btnShowPayment;
    ImageView arrowImage;
    /**
     * tvPan, tvDriving and tvITReturns are built only when addTVPan, addTVDriving or
     * addTVITReturns runs, while tvAadhaar, tvEPIC and tvRation are built in onCreate and are only
     * filled and attached later.
     */
    private TextView tvAadhaar, tvPan, tvDriving, tvITReturns;
    public TextView tvEPIC, tvRation;
    /**
     * Holds every dynamically added control: each listed document's browse button and label in
     * server order, then all the checkboxes after them.
     */
    LinearLayout docs_layout;
    TextView serv_title;

    Spinner spinDelType, spinPurpose;

    ConnectivityManager conMgr;

    // lang
    String lang, langid;
    /**
     * sh_Pref is the "language" preferences file; besides the language it also supplies the user
     * id and language id sent to the server.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    /**
     * The static editor on the MyPrefs file is opened in onCreate and written only by the submit
     * handler.
     */
    public static SharedPreferences sharedpreferences;
    public static String MyPREFERENCES = "MyPrefs";
    static SharedPreferences.Editor editor;

    /**
     * Each file ID holds the DocumentID string of a listed document, exactly as the server sent
     * it; it stays null for a document the server did not list.
     */
    private String documentID, aadhaarFileID, rationFileID, panFileID, drivingFileID, ITFileID, EPICFileID;

    TextView selectDocuments;
    /**
     * Base64 text of the last PDF that passed the checks for each document; each stays null until
     * a file is accepted.
     */
    private String documentAadhaar, documentRation, documentPan, documentDriving, documentITReturns, documentEPIC;
    /**
     * The part of the last picked path after its final slash; it is set even when the file is then
     * rejected.
     */
    private String aadhaar_FileName, ration_FileName, pan_FileName, driving_FileName, ITReturns_FileName, EPIC_FileName;
    /**
     * Snapshots of the Aadhaar, Ration and EPIC label texts, taken on every submit click.
     */
    private String doc_aadhaar, doc_Ration, doc_Pan, doc_Driving, doc_ITReture, doc_EPIC;

    /**
     * The full paths last returned by FilePicker; they are forwarded to the next screen as intent
     * extras.
     */
    private String file_path_aadhaar;
    private String file_path_Ration;
    private String file_path_Pan;
    private String file_path_Driving;
    private String file_path_IT;
    private String file_path_EPIC;
    /**
     * The six income inputs are all required; this class checks only that each one is non-empty.
     */
    EditText incomeland, incomeBusiness, incomeBuilding, incomeLabour, incomebothsal, incomesources;

    TextInputLayout input_incomeland, input_incomeBusiness, input_incomeBuilding, input_incomeLabour, input_incomebothsal, input_incomesources;


    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * The three purpose arrays keep the same order, so onItemSelected maps a position to the same
     * purposeId in any language; for example, position 2 of the Hindi list still yields "Fee
     * Reimbursement".
     */
    String[] purpose = new String[]{"Select Purpose", "General", "Fee Reimbursement"};
    String [] purposeTel = {"ప్రయోజనం ఎంచుకోండి", "జనరల్", "ఫీజు పరిహారం"};
    String [] purposeHin = {"प्रयोजन चुनें", "सामान्य", "शुल्क प्रतिपूर्ति"};

    /**
     * Maps a fixed English label to the DocumentName the server sent; its keys become the checkbox
     * captions that onCheckedChanged compares against.
     */
    JSONObject docIDs = new JSONObject();
    /**
     * Maps "1" to "6" to the DocumentName of each checked box; on submit it is read in that key
     * order to build docRefNos.
     */
    JSONObject checkIds = new JSONObject();
    /**
     * Set by GenerateAppNum to its whole response object; submit adds the form fields to it and
     * sends it on as JSON text.
     */
    JSONObject obj;

    int pstn = 0;

    /**
     * "00" is the sentinel for no purpose chosen; submit refuses to continue while purposeId still
     * holds it.
     */
    String relationOf = "00", purposeId = "00";

    /**
     * The request id from GenerateAppNum, forwarded to PrintCertificate as "consnum".
     */
    String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_certificate_request);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The language is read before LoadAlerts because its switch depends on lang; a missing key
        // gives "", which falls to the English branch.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Loads the alert strings first, so progressDialogMessage is ready when GenerateAppNum
        // shows its dialog at the end of onCreate.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        selectDocuments = (TextView) findViewById(R.id.selectdoc_tv);

        input_incomeland = (TextInputLayout) findViewById(R.id.input_income_certify_req_edt_incomelands);
        input_incomeBusiness = (TextInputLayout) findViewById(R.id.input_income_certify_req_edt_incomebusiness);
        input_incomeBuilding = (TextInputLayout) findViewById(R.id.input_income_certify_req_edt_incomebuilding);
        input_incomeLabour = (TextInputLayout) findViewById(R.id.input_income_certify_req_edt_incomelabour);
        input_incomebothsal = (TextInputLayout) findViewById(R.id.input_income_certify_req_edt_salary_both);
        input_incomesources = (TextInputLayout) findViewById(R.id.input_income_certify_req_edt_income_othersources);

        applicationNo = (EditText) findViewById(R.id.income_certify_req_edt_application_number);
        incomeland = (EditText) findViewById(R.id.income_certify_req_edt_incomelands);
        incomeBusiness = (EditText) findViewById(R.id.income_certify_req_edt_incomebusiness);
        incomeBuilding = (EditText) findViewById(R.id.income_certify_req_edt_incomebuilding);
        incomeLabour = (EditText) findViewById(R.id.income_certify_req_edt_incomelabour);
        incomebothsal = (EditText) findViewById(R.id.income_certify_req_edt_salary_both);
        incomesources = (EditText) findViewById(R.id.income_certify_req_edt_income_othersources);

        spinPurpose = (Spinner) findViewById(R.id.income_certify_req_spinner_purpose);

        // These three labels exist from the start, so the submit handler can always read their
        // text; if the server never lists a document, its label text stays empty rather than "File
        // Name", and the missing-file check for it passes.
        tvAadhaar = new TextView(this);
        tvEPIC = new TextView(this);
        tvRation = new TextView(this);



        docs_layout = (LinearLayout) findViewById(R.id.docs_layout);
        spinPurpose.setPadding(10, 0, 0, 0);
        // The listener is set before LoadLabels attaches the adapter, so the initial selection of
        // position 0 reaches onItemSelected and leaves purposeId at "00".
        spinPurpose.setOnItemSelectedListener(this);
        btnShowPayment = (Button) findViewById(R.id.showpayment);

        // LoadLabels must run after the findViewById calls, because it sets hints and texts on
        // those views.
        LoadLabels();

        // Opened once here and reused by every submit; the values only reach disk through the
        // commit in the click handler.
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();


        btnShowPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The labels read "File Name" until a PDF is accepted, then hold its path; they
                // are read again on each click, so the latest choice counts.
                doc_aadhaar = tvAadhaar.getText().toString();
                doc_Ration = tvRation.getText().toString();
                doc_EPIC = tvEPIC.getText().toString();

                // Connectivity is checked first, so no field alerts appear while offline.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else if (purposeId.equals("00") || incomeland.getText().toString().equals("") || incomeBusiness.getText().toString().equals("") || incomeBuilding.getText().toString().equals("") ||
                        incomeLabour.getText().toString().equals("") || incomebothsal.getText().toString().equals("") || incomesources.getText().toString().equals("")) {

                    // Only the first missing item is reported, in a fixed order with purpose last;
                    // for example, if the land field is empty and no purpose is chosen, only the
                    // land alert shows.
                    if (incomeland.getText().toString().equals("")) {
                        utilsManager.showAlertDialog("", alertNoincomeLand, "", null, "", null, alertOk);

                    } else if (incomeBusiness.getText().toString().equals("")) {
                        utilsManager.showAlertDialog("", alertNoincomBusi, "", null, "", null, alertOk);

                    } else if (incomeBuilding.getText().toString().equals("")) {
                        utilsManager.showAlertDialog("", alertNoincomBuild, "", null, "", null, alertOk);

                    } else if (incomeLabour.getText().toString().equals("")) {
                        utilsManager.showAlertDialog("", alertNoincomeLab, "", null, "", null, alertOk);

                    } else if (incomebothsal.getText().toString().equals("")) {
                        utilsManager.showAlertDialog("", alertNoincomeSal, "", null, "", null, alertOk);

                    } else if (incomesources.getText().toString().equals("")) {
                        utilsManager.showAlertDialog("", alertNoincomeothersou, "", null, "", null, alertOk);

                    } else if (purposeId.equals("00")) {
                        utilsManager.showAlertDialog("", alertPurpose, "", null, "", null, alertOk);
                    }

                } else {

                    // Joins the DocumentNames of the checked boxes in key order 1 to 6, each
                    // followed by a comma except key 6; with only boxes 1 and 3 checked the result
                    // is "name1,name3," with a trailing comma, and with 6 among them it ends
                    // without one.
                    String docRefNos = "";

                    try {
                        if (checkIds.has("1"))
                            docRefNos = docRefNos + checkIds.get("1").toString() + ",";

                        if (checkIds.has("2"))
                            docRefNos = docRefNos + checkIds.get("2").toString() + ",";

                        if (checkIds.has("3"))
                            docRefNos = docRefNos + checkIds.get("3").toString() + ",";

                        if (checkIds.has("4"))
                            docRefNos = docRefNos + checkIds.get("4").toString() + ",";

                        if (checkIds.has("5"))
                            docRefNos = docRefNos + checkIds.get("5").toString() + ",";

                        if (checkIds.has("6"))
                            docRefNos = docRefNos + checkIds.get("6").toString();

                        // Only the Aadhaar, Ration and EPIC labels are checked for a file,
                        // compared case-insensitively with the placeholder set by the addTV
                        // methods; the Pan, driving and IT-return attachments are not required
                        // here.
                        if (doc_aadhaar.equalsIgnoreCase("File Name")) {

                            utilsManager.showAlertDialog("", "Browse Aahaar Card", "", null, "", null, alertOk);

                        } else if (doc_Ration.equalsIgnoreCase("File Name")) {

                            utilsManager.showAlertDialog("", "Browse Ration Card", "", null, "", null, alertOk);

                        } else if (doc_EPIC.equalsIgnoreCase("File Name")) {

                            utilsManager.showAlertDialog("", "Browse EPIC Card", "", null, "", null, alertOk);

                        } else {
                            System.out.println("docRefNos: " + docRefNos);

                            // obj is the GenerateAppNum response, so put adds these keys beside
                            // the ones that response already carried, such as status and
                            // requestid, and the whole object is what reaches the next screen.
                            obj.put("IxnobexAppliNo", applicationNo.getText().toString());
                            obj.put("incomeOnLands", incomeland.getText().toString());
                            obj.put("incomeOnBusiness", incomeBusiness.getText().toString());
                            obj.put("incomeOnBuildings", incomeBuilding.getText().toString());
                            obj.put("incomeOnLabour", incomeLabour.getText().toString());
                            obj.put("salary", incomebothsal.getText().toString());
                            obj.put("incomeOnOtherSources", incomesources.getText().toString());
                            obj.put("purpose", purposeId);
                            obj.put("docRefNos", docRefNos);

                            // The IDs, Base64 bodies and file names go into preferences under
                            // these exact, case-sensitive keys; the intent below carries only the
                            // file paths, not the encoded content.
                            editor.putString("aadhaarFileID", aadhaarFileID);
                            editor.putString("RationFileID", rationFileID);
                            editor.putString("PanFileID", panFileID);
                            editor.putString("DrivingFileID", drivingFileID);
                            editor.putString("ITFileID", ITFileID);
                            editor.putString("EPICFileID", EPICFileID);

                            editor.putString("documentAadhaar", documentAadhaar);
                            editor.putString("documentRation", documentRation);
                            editor.putString("documentPan", documentPan);
                            editor.putString("documentDriving", documentDriving);
                            editor.putString("documentITReturns", documentITReturns);
                            editor.putString("documentEPIC", documentEPIC);

                            editor.putString("aadhaar_FileName", aadhaar_FileName);
                            editor.putString("ration_FileName", ration_FileName);
                            editor.putString("pan_FileName", pan_FileName);
                            editor.putString("driving_FileName", driving_FileName);
                            editor.putString("ITReturns_FileName", ITReturns_FileName);
                            editor.putString("EPIC_FileName", EPIC_FileName);

                            // commit writes synchronously, so the values are on disk before the
                            // next activity is started.
                            editor.commit();

                            // The next screen receives the service id and name from this screen's
                            // own intent, the request id, the enlarged response JSON, the six file
                            // paths and the income values again as separate extras.
                            Intent i = new Intent(IncomeCertificateRequest.this, PrintCertificate.class);
                            i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            i.putExtra("consnum", num);
                            i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            i.putExtra("obj",obj.toString());

                            i.putExtra("file_path_aadhaar", file_path_aadhaar);
                            i.putExtra("file_path_Ration", file_path_Ration);
                            i.putExtra("file_path_Pan", file_path_Pan);
                            i.putExtra("file_path_Driving", file_path_Driving);
                            i.putExtra("file_path_IT", file_path_IT);
                            i.putExtra("file_path_EPIC", file_path_EPIC);
                            i.putExtra("incomeOnLands", incomeland.getText().toString());
                            i.putExtra("incomeOnBusiness",incomeBusiness.getText().toString());
                            i.putExtra("incomeOnBuildings",incomeBuilding.getText().toString());
                            i.putExtra("incomeOnLabour",incomeLabour.getText().toString());
                            i.putExtra("salary",incomebothsal.getText().toString());
                            i.putExtra("incomeOnOtherSources",incomesources.getText().toString());
                            startActivity(i);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });



        new GenerateAppNum().execute();
    }

    // Dynamically adding check boxes
    public void AddCheckBox(String docName) {
        CheckBox c = new CheckBox(this);

        c.setOnCheckedChangeListener(this);
        c.setText(docName);
        docs_layout.addView(c);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        try {
            if (isChecked) {
                // getString cannot miss here, because every checkbox caption was taken from
                // docIDs' own keys in GetAadharRefDocs.
                if (buttonView.getText().equals("Aadhar Card"))
                    checkIds.put("1", docIDs.getString("Aadhar Card"));

                if (buttonView.getText().equals("Ration Card"))
                    checkIds.put("2", docIDs.getString("Ration Card"));

                if (buttonView.getText().equals("Pan Card"))
                    checkIds.put("3", docIDs.getString("Pan Card"));

                if (buttonView.getText().equals("Driving Licence"))
                    checkIds.put("4", docIDs.getString("Driving Licence"));

                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips"))
                    checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));

                if (buttonView.getText().equals("EPIC Card"))
                    checkIds.put("6", docIDs.getString("EPIC Card"));

            } else {
                // Removing the key keeps an unticked document out of docRefNos on the next submit.
                if (buttonView.getText().equals("Aadhar Card")) {
                    if (checkIds.has("1"))
                        checkIds.remove("1");
                }

                if (buttonView.getText().equals("Ration Card")) {
                    if (checkIds.has("2"))
                        checkIds.remove("2");
                }

                if (buttonView.getText().equals("Pan Card")) {
                    if (checkIds.has("3"))
                        checkIds.remove("3");
                }

                if (buttonView.getText().equals("Driving Licence")) {
                    if (checkIds.has("4"))
                        checkIds.remove("4");
                }

                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")) {
                    if (checkIds.has("5"))
                        checkIds.remove("5");
                }

                if (buttonView.getText().equals("EPIC Card")) {
                    if (checkIds.has("6"))
                        checkIds.remove("6");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the spinner position to a language-independent value; position 0 is the prompt
        // entry and restores the "00" sentinel.
        if (parent == spinPurpose) {
            if (position == 0)
                purposeId = "00";
            else if (position == 1)
                purposeId = "General";
            else if (position == 2)
                purposeId = "Fee Reimbursement";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Adds a browse button that opens FilePicker with request code 1; codes 1 to 6 stand for
     * Aadhaar, Ration, Pan, driving licence, IT returns and EPIC, and select the matching block in
     * onActivityResult.
     */
    public void addButtonAadhaar(String s) {
        Button btn = new Button(this);
        btn.setText(s);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        btn.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IncomeCertificateRequest.this, FilePicker.class);
                // Every browse button sends the same "state" extra, so only the request code tells
                // the six documents apart.
                i.putExtra("state", 1);
                startActivityForResult(i, 1);
                Toast.makeText(IncomeCertificateRequest.this, "Aadhaar Card Browse", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reuses the single tvAadhaar object made in onCreate, so the label shown here is the one
     * onActivityResult updates and the submit handler reads.
     */
    public void addTVAadhaar(String s) {
        tvAadhaar.setText(s);
        tvAadhaar.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(tvAadhaar);
    }

    /**
     * Same as the Aadhaar button, but with request code 2 for the ration card.
     */
    public void addButtonRation(String s) {
        Button btn = new Button(this);
        btn.setText(s);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        btn.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IncomeCertificateRequest.this, FilePicker.class);
                i.putExtra("state", 1);
                startActivityForResult(i, 2);
                Toast.makeText(IncomeCertificateRequest.this, "Ration Card Browse", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Reuses tvRation from onCreate, the same label that the request-code-2 result and the submit
     * check use.
     */
    public void addTVRation(String s) {
        tvRation.setText(s);
        tvRation.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(tvRation);
    }

    /**
     * Same pattern with request code 3; the Pan result is shown in tvPan.
     */
    public void addButtonPan(String s) {
        Button btn = new Button(this);
        btn.setText(s);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        btn.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IncomeCertificateRequest.this, FilePicker.class);
                i.putExtra("state", 1);
                startActivityForResult(i, 3);
                Toast.makeText(IncomeCertificateRequest.this, "Pan Card Browse", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Builds a new label on each call and repoints tvPan at it, so later results update the most
     * recently added label.
     */
    public void addTVPan(String s) {
        tvPan = new TextView(this);
        tvPan.setText(s);
        tvPan.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(tvPan);
    }

    /**
     * Same pattern with request code 4 for the driving licence.
     */
    public void addButtonDriving(String s) {
        Button btn = new Button(this);
        btn.setText(s);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        btn.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IncomeCertificateRequest.this, FilePicker.class);
                i.putExtra("state", 1);
                startActivityForResult(i, 4);
                Toast.makeText(IncomeCertificateRequest.this, "Driving Licence Browse", Toast.LENGTH_LONG).show();


            }
        });
    }

    /**
     * Builds a new label and repoints tvDriving at it, as addTVPan does.
     */
    public void addTVDriving(String s) {
        tvDriving = new TextView(this);
        tvDriving.setText(s);
        tvDriving.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(tvDriving);
    }

    /**
     * Same pattern with request code 5 for IT returns or pay slips.
     */
    public void addButtonITReturns(String s) {
        Button btn = new Button(this);
        btn.setText(s);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        btn.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IncomeCertificateRequest.this, FilePicker.class);
                i.putExtra("state", 1);
                startActivityForResult(i, 5);
                Toast.makeText(IncomeCertificateRequest.this, "IT Returns Browse", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Builds a new label and repoints tvITReturns at it, as addTVPan does.
     */
    public void addTVITReturns(String s) {
        tvITReturns = new TextView(IncomeCertificateRequest.this);
        tvITReturns.setText(s);
        tvITReturns.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(tvITReturns);
    }

    /**
     * Same pattern with request code 6 for the EPIC card.
     */
    public void addButtonEPIC(String s) {
        Button btn = new Button(this);
        btn.setText(s);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        btn.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IncomeCertificateRequest.this, FilePicker.class);
                i.putExtra("state", 1);
                startActivityForResult(i, 6);
                Toast.makeText(IncomeCertificateRequest.this, "EPIC Browse", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reuses tvEPIC from onCreate, the label the submit handler checks for the EPIC file.
     */
    public void addTVEPIC(String s) {
        tvEPIC.setText(s);
        tvEPIC.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        docs_layout.addView(tvEPIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // If data is null, hasExtra throws, the catch below logs it, and no field changes.
            if (requestCode == 1 && data.hasExtra("file_path")) {

                // The path and file name are replaced before the PDF and size checks, so a
                // rejected file still overwrites them, while documentAadhaar and the label keep
                // the last accepted file.
                file_path_aadhaar = data.getStringExtra("file_path");
                Log.v("-----file_path", "" + file_path_aadhaar);

                // Keeps the text after the last slash: "/sdcard/docs/card.pdf" has its last slash
                // at index 12, giving "card.pdf"; with no slash, lastIndexOf returns -1 and the
                // whole path is kept.
                int lastIndexOf = file_path_aadhaar.lastIndexOf("/");
                aadhaar_FileName = file_path_aadhaar.substring(lastIndexOf + 1, file_path_aadhaar.length());

                // Accepts any path containing ".pdf" anywhere, not only as its ending.
                if (file_path_aadhaar.contains(".pdf")) {
                    File aadhaarFile = new File(file_path_aadhaar);

                    // Integer division rounds down: 205,823 bytes give 200 KB and pass the limit
                    // below, while 205,824 bytes give 201 KB and are rejected.
                    long fileSizeInBytes = aadhaarFile.length();
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                    long fileSizeInMB = fileSizeInKB / 1024;

                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                    } else {
                        Log.i("AadhaarFileName:", "AadhaarFileName:" + file_path_aadhaar);

                        // Reads the file into a buffer the size of its length; the 200 KB limit
                        // keeps this small.
                        byte[] b = new byte[(int) aadhaarFile.length()];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(aadhaarFile));
                        bis.read(b, 0, b.length);/* Read the file data into byte array */
                        bis.close();
                        // NO_WRAP yields one unbroken line, unlike the DEFAULT flag the other five
                        // documents use.
                        String aadhaarEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
                        Log.v("AadhaarEncodedString", "-----AadhaarEncodedString: " + aadhaarEncoded);
                        documentAadhaar = aadhaarEncoded;
                        // Showing the path replaces the "File Name" placeholder, which is what
                        // lets the submit check pass for this document.
                        tvAadhaar.setText(file_path_aadhaar);
                        Log.i("AadhaarCode:", "AadhaarCode:" + documentAadhaar);
                    }

                } else {
                    utilsManager.showAlertDialog("", "No Aadhaar Pdf Attached", "", null, "", null, alertOk);
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The ration-card result follows the same steps as the Aadhaar block above.
            if (requestCode == 2 && data.hasExtra("file_path")) {

                file_path_Ration = data.getStringExtra("file_path");
                Log.v("-----file_path", file_path_Ration + "");

                int lastIndexOf = file_path_Ration.lastIndexOf("/");
                ration_FileName = file_path_Ration.substring(lastIndexOf + 1, file_path_Ration.length());

                if (file_path_Ration.contains(".pdf")) {

                    File rationFile = new File(file_path_Ration);


                    long fileSizeInBytes = rationFile.length();
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                    long fileSizeInMB = fileSizeInKB / 1024;

                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    if (fileSizeInKB > 200) {
                       utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                    } else {

                        Log.i("RationFileName:", "RationFileName:" + file_path_Ration);

                        byte[] b = new byte[(int) rationFile.length()];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(rationFile));
                        bis.read(b, 0, b.length);/* Read the file data into byte array */
                        bis.close();
                        // Base64.DEFAULT inserts a line break every 76 output characters, so this
                        // text contains newlines.
                        String rationEncoded = Base64.encodeToString(b, Base64.DEFAULT);
                        Log.v("RationEncoded", "-----RationEncoded: " + rationEncoded);
                        documentRation = rationEncoded;
                        tvRation.setText(file_path_Ration);
                        Log.i("RationCode:", "RationCode:" + documentRation);
                    }

                } else {
                    utilsManager.showAlertDialog("", "No Ration Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The Pan result follows the same steps as the Aadhaar block.
            if (requestCode == 3 && data.hasExtra("file_path")) {

                file_path_Pan = data.getStringExtra("file_path");
                Log.v("-----file_path", file_path_Pan + "");

                int lastIndexOf = file_path_Pan.lastIndexOf("/");
                pan_FileName = file_path_Pan.substring(lastIndexOf + 1, file_path_Pan.length());

                if (file_path_Pan.contains(".pdf")) {

                    File PanFile = new File(file_path_Pan);

                    long fileSizeInBytes = PanFile.length();
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                    long fileSizeInMB = fileSizeInKB / 1024;

                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);

                    } else {

                        Log.i("PanFileName:", "PanFileName:" + file_path_Pan);

                        byte[] b = new byte[(int) PanFile.length()];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(PanFile));
                        bis.read(b, 0, b.length);/* Read the file data into byte array */
                        bis.close();
                        String panEncoded = Base64.encodeToString(b, Base64.DEFAULT);
                        Log.v("PanEncoded", "-----PanEncoded: " + panEncoded);
                        documentPan = panEncoded;
                        // tvPan exists here because its browse button is only added in the same
                        // step that creates tvPan.
                        tvPan.setText(file_path_Pan);
                        Log.i("documentPan:", "documentPan:" + documentPan);
                    }

                } else {
                    utilsManager.showAlertDialog("", "No Pan Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The driving-licence result follows the same steps; tvDriving is created together
            // with its browse button.
            if (requestCode == 4 && data.hasExtra("file_path")) {

                file_path_Driving = data.getStringExtra("file_path");
                Log.v("-----file_path", file_path_Driving + "");

                int lastIndexOf = file_path_Driving.lastIndexOf("/");
                driving_FileName = file_path_Driving.substring(lastIndexOf + 1, file_path_Driving.length());

                if (file_path_Driving.contains(".pdf")) {
                    File DrivingFile = new File(file_path_Driving);

                    long fileSizeInBytes = DrivingFile.length();
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                    long fileSizeInMB = fileSizeInKB / 1024;

                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);

                    } else {

                        Log.i("DrivingFileName:", "DrivingFileName:" + file_path_Driving);

                        byte[] b = new byte[(int) DrivingFile.length()];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(DrivingFile));
                        bis.read(b, 0, b.length);/* Read the file data into byte array */
                        bis.close();
                        String drivingEncoded = Base64.encodeToString(b, Base64.DEFAULT);
                        Log.v("DrivingEncoded", "-----DrivingEncoded: " + drivingEncoded);
                        documentDriving = drivingEncoded;
                        tvDriving.setText(file_path_Driving);
                        Log.i("documentDriving:", "documentDriving:" + documentDriving);
                    }

                } else {
                    utilsManager.showAlertDialog("", "No Driving Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The IT-returns result follows the same steps; tvITReturns is created together with
            // its browse button.
            if (requestCode == 5 && data.hasExtra("file_path")) {

                file_path_IT = data.getStringExtra("file_path");
                Log.v("-----file_path", file_path_IT + "");

                int lastIndexOf = file_path_IT.lastIndexOf("/");
                ITReturns_FileName = file_path_IT.substring(lastIndexOf + 1, file_path_IT.length());

                if (file_path_IT.contains(".pdf")) {
                    File ITReturnsFile = new File(file_path_IT);

                    long fileSizeInBytes = ITReturnsFile.length();
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                    long fileSizeInMB = fileSizeInKB / 1024;

                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);

                    } else {

                        Log.i("ITReturnsFileName:", "ITReturnsFileName:" + file_path_IT);

                        byte[] b = new byte[(int) ITReturnsFile.length()];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(ITReturnsFile));
                        bis.read(b, 0, b.length);/* Read the file data into byte array */
                        bis.close();
                        String ITReturnsEncoded = Base64.encodeToString(b, Base64.DEFAULT);
                        Log.v("ITReturnsEncoded", "-----ITReturnsEncoded: " + ITReturnsEncoded);
                        documentITReturns = ITReturnsEncoded;
                        tvITReturns.setText(file_path_IT);
                        Log.i("documentITReturns:", "documentITReturns:" + documentITReturns);
                    }
                } else {
                    utilsManager.showAlertDialog("", "No ITReturns Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The EPIC result follows the same steps; its label was created in onCreate and is
            // checked on submit.
            if (requestCode == 6 && data.hasExtra("file_path")) {
                file_path_EPIC = data.getStringExtra("file_path");
                Log.v("-----file_path", file_path_EPIC + "");

                int lastIndexOf = file_path_EPIC.lastIndexOf("/");
                EPIC_FileName = file_path_EPIC.substring(lastIndexOf + 1, file_path_EPIC.length());
                Log.e("EPIC_FileName", EPIC_FileName + "");

                if (file_path_EPIC.contains(".pdf")) {

                    File panFile = new File(file_path_EPIC);

                    long fileSizeInBytes = panFile.length();
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                    long fileSizeInMB = fileSizeInKB / 1024;

                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total Uploaded File Size Should Not Exceed 200KB", "", null, "", null, alertOk);

                    } else {
                        Log.i("EPICFileName:", "EPICFileName:" + file_path_EPIC);

                        byte[] b = new byte[(int) panFile.length()];
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(panFile));
                        bis.read(b, 0, b.length);/* Read the file data into byte array */
                        bis.close();
                        String EPICEncoded = Base64.encodeToString(b, Base64.DEFAULT);
                        Log.v("EPICEncoded", "-----EPICEncoded: " + EPICEncoded);
                        documentEPIC = EPICEncoded;
                        tvEPIC.setText(file_path_EPIC);
                        Log.i("EPICByteCode:", "EPICByteCode:" + documentEPIC);
                    }
                } else {
                    utilsManager.showAlertDialog("", "No EPIC Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For Telugu or Hindi it sets the field hints, the button and heading texts, and a translated
     * purpose list; any other language only gets the English purpose list, and the layout's own
     * texts stay in place.
     */
    public void LoadLabels() {

        System.out.println("hai");
        toEdit = sh_Pref.edit();
        toEdit.commit();
        // lang comes from the "language" preferences, and an exact match on the stored language
        // name picks the branch.
        if (lang.equals("తెలుగు")) {
            applicationNo.setHint(R.string.appno_telugu);
            input_incomeland.setHint(getString(R.string.incom_land_telugu));
            input_incomeBusiness.setHint(getString(R.string.incom_busi_telugu));
            input_incomeBuilding.setHint(getString(R.string.incom_build_telugu));
            input_incomeLabour.setHint(getString(R.string.incom_lab_telugu));
            input_incomebothsal.setHint(getString(R.string.incom_sal_telugu));
            input_incomesources.setHint(getString(R.string.incom_source_telugu));
            btnShowPayment.setText(R.string.show_pay_telugu);
            selectDocuments.setText(R.string.sel_doc_telugu);


            spinPurpose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, purposeTel));

        } else if (lang.equals("हिंदी")) {
            applicationNo.setHint(R.string.appno_hindi);

            input_incomeland.setHint(getString(R.string.incom_land_hindi));
            input_incomeBusiness.setHint(getString(R.string.incom_busi_hindi));
            input_incomeBuilding.setHint(getString(R.string.incom_build_hindi));
            input_incomeLabour.setHint(getString(R.string.incom_lab_hindi));
            input_incomebothsal.setHint(getString(R.string.incom_sal_hindi));
            input_incomesources.setHint(getString(R.string.incom_source_hindi));
            btnShowPayment.setText(R.string.show_pay_hindi);
            selectDocuments.setText(R.string.sel_doc_hindi);

            spinPurpose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, purposeHin));

        } else {

            spinPurpose.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, purpose));

        }
    }

    /**
     * Fills every alert string from string resources for the stored language; an empty or unknown
     * value falls to the English default.
     */
    public void LoadAlerts() {
       switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);

                alertNoincomeLand = getString(R.string.noincom_land_telugu);
                alertNoincomBusi = getString(R.string.noincom_busi_telugu);
                alertNoincomBuild = getString(R.string.noincom_build_telugu);
                alertNoincomeLab = getString(R.string.noincom_lab_telugu);
                alertNoincomeSal = getString(R.string.nosalary_ent_telugu);
                alertNoincomeothersou = getString(R.string.nosalary_othsource_telugu);
                alertPurpose = getString(R.string.war_purpose_telugu);
                alertSelDoc = getString(R.string.war_seldoc_telugu);
                alertDoc = getString(R.string.required_doc_telugu);

                alertValidMobNum1 = getString(R.string.valid_mob_no_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);

                break;

            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);

                alertNoincomeLand = getString(R.string.noincom_land_hindi);
                alertNoincomBusi = getString(R.string.noincom_busi_hindi);
                alertNoincomBuild = getString(R.string.noincom_build_hindi);
                alertNoincomeLab = getString(R.string.noincom_lab_hindi);
                alertNoincomeSal = getString(R.string.nosalary_ent_hindi);
                alertNoincomeothersou = getString(R.string.nosalary_othsource_hindi);
                alertPurpose = getString(R.string.war_purpose_hindi);
                alertSelDoc = getString(R.string.war_seldoc_hindi);
                alertDoc = getString(R.string.required_doc_hindi);
                alertValidMobNum1 = getString(R.string.valid_mob_no_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);


                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);

                alertNoincomeLand = getString(R.string.noincom_land_english);
                alertNoincomBusi = getString(R.string.noincom_busi_english);
                alertNoincomBuild = getString(R.string.noincom_build_english);
                alertNoincomeLab = getString(R.string.noincom_lab_english);
                alertNoincomeSal = getString(R.string.nosalary_ent_english);
                alertNoincomeothersou = getString(R.string.nosalary_othsource_english);
                alertPurpose = getString(R.string.war_purpose_english);
                alertSelDoc = getString(R.string.war_seldoc_english);
                alertDoc = getString(R.string.required_doc_english);

                alertValidMobNum1 = getString(R.string.valid_starts_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);

                break;
        }

    }

    /**
     * Asks the server for a request number for this service; a success starts GetAadharRefDocs,
     * and any failure shows a dialog that closes the screen.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {

        private HttpPost httpPost;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        /**
         * Each task instance makes its own client, so no connection state is shared between runs.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is removed in onPostExecute on both the null and non-null paths.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                // The user id and language id come from the "language" preferences and are "" if
                // absent; the consumer number and slab type are always sent empty.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                // Form-encodes the fields as UTF-8, and the Accept header asks for a JSON reply.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + nameValuePairs);
                // Only the first line of the body is returned, so the JSON reply must fit on one
                // line to parse in onPostExecute.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String json = reader.readLine();
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any network or reading exception yields null, which onPostExecute turns into the
            // unable-to-load dialog that finishes the screen.
            return null;
        }

        @Override
        public void onPostExecute(String response) {
            if (response != null) {
                System.out.println("Resp: " + response);
                try {
                    JSONObject object = new JSONObject(response);

                    // "000" is the success status; any other value shows the server's message.
                    if (object.get("status").toString().equals("000")) {
                        applicationNo.setText(object.get("requestid").toString());
                        // The whole response object is kept as obj, so its keys travel with the
                        // form to PrintCertificate.
                        obj = object;
                        num = object.get("requestid").toString();

                        // A requestid containing "Required" is treated as a message rather than a
                        // number: the required-documents alert is shown and OK closes the screen.
                        if (num.trim().contains("Required")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(IncomeCertificateRequest.this);
                            builder.setMessage(alertDoc)
                                    .setCancelable(false)
                                    .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            IncomeCertificateRequest.this.finish();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // The document list is fetched only after a usable request number, so
                            // the browse controls never appear for a failed request.
                            new GetAadharRefDocs().execute();
                        }

                    } else {
                        // If the reply lacks "message", get throws and the catch below shows the
                        // generic unable-to-load dialog instead.
                        AlertDialog.Builder builder = new AlertDialog.Builder(IncomeCertificateRequest.this);
                        builder.setMessage(object.get("message").toString())
                                .setCancelable(false)
                                .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        IncomeCertificateRequest.this.finish();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks status or requestid, lands here and
                    // closes the screen after OK.
                    e.printStackTrace();

                    AlertDialog.Builder builder = new AlertDialog.Builder(IncomeCertificateRequest.this);
                    builder.setMessage(alertUnable)
                            .setCancelable(false)
                            .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    IncomeCertificateRequest.this.finish();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }

                // The progress dialog is removed after whichever result dialog was built above.
                utilsManager.removeProgressDialog();
            } else {
                utilsManager.showAlertDialogFinish(IncomeCertificateRequest.this, alertUnable, alertOk);
                utilsManager.removeProgressDialog();
            }
        }
    }

    /**
     * Fetches the documents listed for the service and builds the browse controls and checkboxes;
     * it shows no progress dialog, and a null reply adds nothing and shows no alert.
     */
    class GetAadharRefDocs extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The service id from the intent is appended to the query string as it stands.
            String params = "?serviceid=" + getIntent().getStringExtra("serviceid");

            String uri = "https://services.example/fenbeVanServicesA34/api/EbcObc/Populate_DocumentsDetails_ServiceID" + params;

            String resp = HttpConnection.executeGet(IncomeCertificateRequest.this, uri);
            return resp;
        }

        @Override
        public void onPostExecute(String response) {
            if (response != null) {
                System.out.println("-----Resp: " + response);
                try {
                    // This local obj hides the field of the same name, so the field keeps the
                    // GenerateAppNum response.
                    JSONObject obj = new JSONObject(response);
                    JSONArray jArray = obj.getJSONArray("Table1");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject docs = jArray.getJSONObject(i);

                        // documentID is overwritten on each row and ends holding the last row's
                        // ID.
                        documentID = docs.getString("DocumentID");

                        // IDs are compared after trimming, but the untrimmed value is stored: a
                        // row with " 1" matches here, and aadhaarFileID keeps " 1"; IDs other than
                        // 1 to 6 are ignored.
                        if (docs.getString("DocumentID").trim().equals("1")) {
                            aadhaarFileID = docs.getString("DocumentID");
                            addButtonAadhaar("Browse Aadhaar");
                            addTVAadhaar("File Name");
                            // The trimmed DocumentName becomes this document's entry in docRefNos
                            // when its checkbox is ticked.
                            docIDs.put("Aadhar Card", docs.getString("DocumentName").trim());


                        } else if (docs.getString("DocumentID").trim().equals("2")) {
                            rationFileID = docs.getString("DocumentID");
                            addButtonRation("Browse Ration Card");
                            addTVRation("File Name");
                            docIDs.put("Ration Card", docs.getString("DocumentName").trim());

                        } else if (docs.getString("DocumentID").trim().equals("3")) {
                            panFileID = docs.getString("DocumentID");
                            addButtonPan("Browse Pan Card");
                            addTVPan("File Name");

                            docIDs.put("Pan Card", docs.getString("DocumentName").trim());

                        } else if (docs.getString("DocumentID").trim().equals("4")) {
                            drivingFileID = docs.getString("DocumentID");
                            addButtonDriving("Browse Driving Licence");
                            addTVDriving("File Name");

                            docIDs.put("Driving Licence", docs.getString("DocumentName").trim());

                        } else if (docs.getString("DocumentID").trim().equals("5")) {
                            ITFileID = docs.getString("DocumentID");
                            addButtonITReturns("Browse Pay Slips");
                            addTVITReturns("File Name");

                            docIDs.put("Copy of IT Returns/Pay Slips", docs.getString("DocumentName").trim());

                        } else if (docs.getString("DocumentID").trim().equals("6")) {
                            EPICFileID = docs.getString("DocumentID");
                            addButtonEPIC("Browse EPIC Card");
                            addTVEPIC("File Name");

                            docIDs.put("EPIC Card", docs.getString("DocumentName").trim());

                        }
                    }
                    // Checkboxes are added after all buttons, one for each distinct label, so a
                    // repeated DocumentID overwrites its docIDs entry and still yields only one
                    // checkbox.
                    for (Iterator<String> names = docIDs.keys(); names.hasNext(); ) AddCheckBox(names.next());
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A parse error alerts but does not close the screen, and any controls added
                    // before the failing row stay on screen.
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }
        }
    }

}
