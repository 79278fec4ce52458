/*
 * Collects an applicant's details and supporting PDF documents for a certificate request, then
 * hands them to PrintCertificate along with the server-issued application record. onCreate binds
 * the views, localized labels and listeners, then starts GenerateAppNum. When GenerateAppNum gets
 * status "000", it keeps the response in obj and starts PopulateCaste (service "19") or
 * GetDistrictData, plus GetAadharRefDocs, which adds browse buttons and checkboxes for each listed
 * document. Spinner callbacks turn selections into two-digit codes, and picker results are
 * size-checked and Base64-encoded into fields. The payment button validates all of this before
 * writing obj and SharedPreferences and starting the next screen.
 */
package com.ixnobex.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for all five spinners and for every document checkbox it creates.
 * onItemSelected therefore tells sources apart by comparing parent, and onCheckedChanged does so
 * by comparing the checkbox label.
 */
@SuppressWarnings("Convert2Diamond")
public class EBCOBCCertificateRequest extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    EditText edtAppNo, edtPurpose, edtIncome, edtRelation;
    TextInputLayout input_edtPurpose, input_edtIncome, input_edtRelation;

    Spinner spinRelation, spinCasteClaimed, spinReligion;
    LinearLayout docs_layout;
    private Button btnAadhaar;
    Button btnShowPayment;
    /**
     * tvPan, tvDriving and tvITReturns are created only when GetAadharRefDocs adds those
     * documents. tvAadhaar, tvRation and tvEPIC are created in onCreate, so the payment button can
     * read their text even when the server did not list them.
     */
    private TextView tvAadhaar, tvDriving, tvPan, tvITReturns;
    public TextView tvEPIC, tvRation;

    ConnectivityManager conMgr;
    String lang;
    DBMain dbCls;
    TextView serv_title, selectDocuments;

    ImageView arrowImage;

    /**
     * Paths returned by FilePicker in the "file_path" extra, one per request code 1 to 6; they are
     * forwarded unchanged as extras to PrintCertificate.
     */
    private String file_path_aadhaar, file_path_Ration, file_path_Pan, file_path_Driving, file_path_EPIC, file_path_IT;
    /**
     * Each name is the part of the matching path after its last slash, computed before the PDF and
     * size checks, so it is set even when the file is rejected.
     */
    private String aadhaar_FileName, ration_FileName, pan_FileName, driving_FileName, EPIC_FileName, ITReturns_FileName;

    /**
     * Base64 text of the whole file. It is set only when the file passed the ".pdf" and 200 KB
     * checks, and is written to MyPrefs on submit.
     */
    private String documentAadhaar, documentRation, documentPan, documentDriving, documentEPIC, documentITReturns;
    String alertDist, alertDoc;
    private EditText edt_DGP_PhoneNumber;
    /**
     * DocumentID values copied from the server rows in GetAadharRefDocs; each one stays null when
     * the server does not list that document.
     */
    private String aadhaarFileID, rationFileID, panFileID, drivingFileID, ITFileID, EPICFileID;
    /**
     * Snapshot of the file-name views taken on each payment click; the text "File Name" means the
     * user has not browsed a file yet.
     */
    private String doc_aadhaar, doc_Ration, doc_Pan, doc_Driving, doc_ITReture,doc_EPIC;
    private String messaggio;
    Spinner spin_district;
    /**
     * num holds the server requestid; relationOf and religionId hold two-digit codes in which "00"
     * means the placeholder row is still selected.
     */
    String num, relationOf, religionId;
    Intent in;

    public static String MyPREFERENCES = "MyPrefs";
    /**
     * Static preference handle and editor shared across instances; editor is bound to the
     * "MyPrefs" file in onCreate and used only on a valid submit.
     */
    public static SharedPreferences sharedpreferences;
    static SharedPreferences.Editor editor;

    String casteClaimed;
    /**
     * Index in each relation array matches the code onItemSelected stores, so all three language
     * arrays must keep the same order; for example, position 3 ("W/O") becomes relationOf "03".
     */
    String[] relation = {"Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O","SELF"};
    String[] relationTel = {"సంబంధం", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O","స్వీయ"};
    String[] relationHin = {"रिश्ता", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O","स्वयं"};


    Spinner spinIssuedCaste;

    /**
     * Position 0 is the prompt row; onItemSelected maps positions 0, 1 and 2 to "00", "No" and
     * "Yes", whatever language is shown.
     */
    String[] issuedCaste = {"Issued Caste Certificate In Past?", "No", "Yes"};
    String[] issuedCasteTel = {"గతంలో కులం సర్టిఫికెట్ జారీ అయ్యిందా?", "కాదు", "అవును"};
    String[] issuedCasteHin = {"अतीत में जाति प्रमाण पत्र जारी किया गया है?", "नहीं", "हाँ"};

    /**
     * Positions map to religionId "00" to "08" in the same order for all three arrays; for
     * example, position 7 gives "07".
     */
    String[] religion = {"Select Religion", "Hindu", "Muslim", "Christian", "Sikh", "Buddhist", "Animist", "Jain", "Others"};
    String[] religionTel = {"మతం ఎంచుకోండి", "హిందూ", "ముస్లిం", "క్రిస్టియన్", "సిక్కు", "బౌద్ధ", "నాస్తిక", "\u0c1c\u0c46\u0c56\u0c28\u0c4d", "ఇతరాలు"};
    String[] religionHin = {"धर्म चुनें ", "हिन्दू", "मुस्लिम", "ईसाई", "सिख", "बौद्ध", "Animist", "जैन", "अन्य"};
    /**
     * Backing list for the caste spinner; position 0 is always the literal "Caste Claimed", which
     * both onItemSelected and the payment check treat as no selection.
     */
    List<String> casteClaimedList = new ArrayList<>();

    /**
     * District cursor filled by GetDistrictData; onItemSelected checks its row count before
     * loading district castes.
     */
    Cursor cur;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Localized messages filled by LoadAlerts from the "language" preference before any dialog can
     * use them.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertMobNum = "";
    String alertValidMobNum="",alertValidMobNum1="", progressDialogMessage = "", alertRelName = "", alertRelation = "",
            alertIsuuedCast = "", alertCastClaimed = "", alertReligion = "", alertPurcast = "", alertNoincome="", alertSelDoc="";

    SharedPreferences sh_Pref;
    String langid;
    SharedPreferences.Editor toEdit;

    /**
     * docIDs maps each checkbox label to the server's DocumentName; checkIds maps slot "1" to "6"
     * to that name while its box is checked; obj is the GenerateAppNum response, later extended
     * with the form fields.
     */
    JSONObject docIDs = new JSONObject(), checkIds = new JSONObject(),obj;
    /**
     * Starts at "00" so the payment check fails until a real Yes/No row is chosen.
     */
    String issedCasteId = "00";
    ArrayList<String> districtNames = null;

    /**
     * Parallel to districtNames, with "0" at index 0 for the prompt row, so distCodePstn indexes
     * both lists directly.
     */
    ArrayList<String> districtCodes;
    String[] DistArray = null;
    private String documentID;
    /**
     * Spinner position of the chosen district; 0 is the prompt row and fails the district check
     * when that spinner is visible.
     */
    int distCodePstn = 0;

    @SuppressWarnings({"ConstantConditions", "UnsafeExpressionEvaluationOverflow"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebc_certificate_request);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // lang must be read before LoadAlerts and LoadLabels, because both switch on it; an empty
        // or unknown value falls through to their default branches.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        LoadAlerts();

        // The database stays open for GetDistrictData, which reads district rows from it instead
        // of the network.
        dbCls = new DBMain(this);
        dbCls.openDB();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        selectDocuments = (TextView) findViewById(R.id.selectdoc_tv);

        docs_layout = (LinearLayout) findViewById(R.id.docs_layout);
        edtAppNo = (EditText) findViewById(R.id.edt_app_num);
        spinRelation = (Spinner) findViewById(R.id.spin_relation);
        spinIssuedCaste = (Spinner) findViewById(R.id.spin_issued_caste);
        spinCasteClaimed = (Spinner) findViewById(R.id.spin_caste_claimed);
        spinReligion = (Spinner) findViewById(R.id.spin_religion);
        spin_district = (Spinner) findViewById(R.id.spin_district);
        input_edtPurpose = (TextInputLayout) findViewById(R.id.input_edt_purpose);
        input_edtIncome = (TextInputLayout) findViewById(R.id.input_edt_family_income);
        input_edtRelation = (TextInputLayout) findViewById(R.id.input_edt_relation);

        edtPurpose = (EditText) findViewById(R.id.edt_purpose);
        edtIncome = (EditText) findViewById(R.id.edt_family_income);
        edtRelation = (EditText) findViewById(R.id.edt_relation);

        btnShowPayment = (Button) findViewById(R.id.showpayment);


        // These three views are created before GetAadharRefDocs runs because the payment click
        // reads their text unconditionally; addTVAadhaar, addTVRation and addTVEPIC attach these
        // same instances rather than new ones.
        tvAadhaar = new TextView(this);
        tvEPIC = new TextView(this);
        tvRation = new TextView(this);

        //forIssued caste,religion,caste claimed
        spinIssuedCaste.setOnItemSelectedListener(this);
        // Listeners are set before LoadLabels installs adapters; the spinner's first position-0
        // callback after layout is what first sets issedCasteId, relationOf and religionId to
        // their "00" values.
        spinReligion.setOnItemSelectedListener(this);
        spinRelation.setOnItemSelectedListener(this);
        spinCasteClaimed.setOnItemSelectedListener(this);
        LoadLabels();
        // The editor for "MyPrefs" is created once here and reused by the payment button, which
        // commits on each valid submit.
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        spin_district.setOnItemSelectedListener(this);
        btnShowPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A view still showing "File Name" had its browse button added but no accepted
                // PDF; a view the server never listed keeps empty text and so passes these checks.
                doc_aadhaar = tvAadhaar.getText().toString();
                doc_Ration = tvRation.getText().toString();
                doc_EPIC = tvEPIC.getText().toString();

                // Connectivity is checked first. Then every required field is tested in one
                // condition; if that fails, the chain of else-if branches below shows only the
                // first missing item, checking relation, relation name, issued caste, district,
                // caste, religion, purpose and income in that order.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else if (!issedCasteId.equals("00") && !relationOf.equals("00") && !religionId.equals("00")
                        && !edtPurpose.getText().toString().trim().equals("") && !edtRelation.getText().toString().trim().equals("") && !edtIncome.getText().toString().equals("")
                        && spinCasteClaimed.getSelectedItem() != null && !spinCasteClaimed.getSelectedItem().toString().equals("Caste Claimed")) {
                    try {
                        // Joins the DocumentNames of checked boxes in slot order 1 to 6, with a
                        // comma after every slot but 6. For example, with slots 1 and 3 checked
                        // the result is "Aadhar,Pan," and with slots 2 and 6 it is "Ration,EPIC".
                        String DocRefNos = "";
                        if (checkIds.has("1"))
                            DocRefNos = checkIds.get("1").toString() + ",";
                        if (checkIds.has("2"))
                            DocRefNos = DocRefNos + checkIds.get("2").toString() + ",";
                        if (checkIds.has("3"))
                            DocRefNos = DocRefNos + checkIds.get("3").toString() + ",";
                        if (checkIds.has("4"))
                            DocRefNos = DocRefNos + checkIds.get("4").toString() + ",";
                        if (checkIds.has("5"))
                            DocRefNos = DocRefNos + checkIds.get("5").toString() + ",";
                        if (checkIds.has("6"))
                            DocRefNos = DocRefNos + checkIds.get("6").toString();
                        // Only the Aadhaar, Ration and EPIC files are required here; the other
                        // three documents may be submitted without a browsed file.
                        if (doc_aadhaar.equalsIgnoreCase("File Name")) {
                            utilsManager.showAlertDialog("", "Browse Aahaar Card", "", null, "", null, alertOk);
                        } else if (doc_Ration.equalsIgnoreCase("File Name")) {
                            utilsManager.showAlertDialog("", "Browse Ration Card", "", null, "", null, alertOk);
                        } else if (doc_EPIC.equalsIgnoreCase("File Name")) {
                            utilsManager.showAlertDialog("", "Browse EPIC Card", "", null, "", null, alertOk);
                        }
                        else {
                            System.out.println("docRefNos: " + DocRefNos);
                            // Form fields are added to the object GenerateAppNum received, so the
                            // server's own keys, such as status and requestid, travel to
                            // PrintCertificate in the same JSON.
                            obj.put("IxnobexAppliNo", edtAppNo.getText().toString());
                            obj.put("relationOf", relationOf);
                            obj.put("relation", edtRelation.getText().toString());
                            obj.put("issuedCaste", issedCasteId);
                            // dist is added only after GetDistrictData built districtCodes, which
                            // happens for services other than "19"; at position 0 it would be the
                            // "0" placeholder code.
                            if (districtCodes != null)
                                obj.put("dist", districtCodes.get(distCodePstn).trim());
                            obj.put("casteClaimed", spinCasteClaimed.getSelectedItem().toString());
                            obj.put("strReligion", religionId);
                            obj.put("purpose", edtPurpose.getText().toString());
                            obj.put("income", edtIncome.getText().toString());
                            obj.put("docRefNos", DocRefNos);
                            // IDs, Base64 contents and file names are written to MyPrefs with
                            // commit, which writes synchronously, so the values are stored before
                            // the next activity starts; documents that were never chosen are
                            // stored as null.
                            editor.putString("aadhaarFileID",aadhaarFileID);
                            editor.putString("RationFileID",rationFileID);
                            editor.putString("PanFileID",panFileID);
                            editor.putString("DrivingFileID",drivingFileID);
                            editor.putString("ITFileID",ITFileID);
                            editor.putString("EPICFileID",EPICFileID);
                            editor.putString("documentAadhaar",documentAadhaar);
                            editor.putString("documentRation",documentRation);
                            editor.putString("documentPan",documentPan);
                            editor.putString("documentDriving",documentDriving);
                            editor.putString("documentITReturns",documentITReturns);
                            editor.putString("documentEPIC",documentEPIC);
                            editor.putString("aadhaar_FileName",aadhaar_FileName);
                            editor.putString("ration_FileName",ration_FileName);
                            editor.putString("pan_FileName",pan_FileName);
                            editor.putString("driving_FileName",driving_FileName);
                            editor.putString("ITReturns_FileName",ITReturns_FileName);
                            editor.putString("EPIC_FileName",EPIC_FileName);
                            editor.commit();

                            // The request number, service fields, all six paths and the serialized
                            // obj are passed as extras; any path still null is passed as null.
                            Intent in = new Intent(EBCOBCCertificateRequest.this, PrintCertificate.class);
                            in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            in.putExtra("consnum", num);
                            in.putExtra("servicename", getIntent().getStringExtra("servicename"));

                            in.putExtra("file_path_aadhaar", file_path_aadhaar);
                            in.putExtra("file_path_Ration", file_path_Ration);
                            in.putExtra("file_path_Pan", file_path_Pan);
                            in.putExtra("file_path_Driving", file_path_Driving);
                            in.putExtra("file_path_IT", file_path_IT);
                            in.putExtra("file_path_EPIC", file_path_EPIC);
                            in.putExtra("obj", obj.toString());
                            startActivity(in);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (relationOf.equals("00"))
                    utilsManager.showAlertDialog("", alertRelation, "", null, "", null, alertOk);
                else if (edtRelation.getText().toString().trim().equals(""))
                    utilsManager.showAlertDialog("", alertRelName, "", null, "", null, alertOk);
                else if (issedCasteId.equals("00"))
                    utilsManager.showAlertDialog("", alertIsuuedCast, "", null, "", null, alertOk);
                else if (spin_district.getVisibility() == View.VISIBLE && distCodePstn <= 0)
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                else if (spinCasteClaimed.getSelectedItem() == null || spinCasteClaimed.getSelectedItem().toString().equals("Caste Claimed"))
                    utilsManager.showAlertDialog("", alertCastClaimed, "", null, "", null, alertOk);
                else if (religionId.equals("00"))
                    utilsManager.showAlertDialog("", alertReligion, "", null, "", null, alertOk);
                else if (edtPurpose.getText().toString().trim().equals(""))
                    utilsManager.showAlertDialog("", alertPurcast, "", null, "", null, alertOk);
                else if (edtIncome.getText().toString().equals(""))
                    utilsManager.showAlertDialog("", alertNoincome, "", null, "", null, alertOk);
            }
        });
        // service 19 uses the caste list, the others pick a district first
        if (getIntent().getStringExtra("serviceid").equalsIgnoreCase("19"))
            spin_district.setVisibility(View.GONE);
        else
            spinCasteClaimed.setVisibility(View.GONE);
        // Runs last, after views, listeners and labels exist, because its onPostExecute writes to
        // edtAppNo and starts the tasks that fill the spinners and the document area.
        new GenerateAppNum().execute();
    }


    /**
     * Each spinner's position is turned into the code the payment button checks; several branches
     * can run for one call only if the same parent matched, so each branch is independent.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        //issedCasteId
        if (parent == spinIssuedCaste) {

            // Position 0 is the prompt row and restores "00", so choosing the prompt again blocks
            // submission.
            if (position == 0) {
                issedCasteId = "00";
            } else if (position == 1) {
                issedCasteId = "No";
            } else if (position == 2) {
                issedCasteId = "Yes";
            }
        }
        //relation

        if (parent == spinRelation) {

            // Codes are the position zero-padded to two digits; for example, position 8 ("SELF" or
            // its translation) gives "08".
            if (position == 0) {
                relationOf = "00";
            } else if (position == 1) {
                relationOf = "01";
            } else if (position == 2) {
                relationOf = "02";
            } else if (position == 3) {
                relationOf = "03";
            } else if (position == 4) {
                relationOf = "04";
            } else if (position == 5) {
                relationOf = "05";
            } else if (position == 6) {
                relationOf = "06";
            } else if (position == 7) {
                relationOf = "07";
            } else if (position == 8) {
                relationOf = "08";
            }
        }
        // Picking a real district hides the caste spinner until PopulateCasteOBC reloads it with
        // that district's castes; picking the prompt row only records position 0 and leaves the
        // spinner as it was.
        if (parent == spin_district) {
            distCodePstn = position;
            if (distCodePstn > 0) {
                spinCasteClaimed.setVisibility(View.GONE);
                // cur is the cursor GetDistrictData filled; a row count above zero means
                // districtCodes holds real codes for the chosen position.
                if (cur.getCount() > 0)
                    new PopulateCasteOBC().execute();
            }
        }
        if (parent == spinCasteClaimed) {
            // The placeholder row is ignored; any other choice is stored in casteClaimed and
            // echoed in a short toast.
            if (!spinCasteClaimed.getSelectedItem().toString().equals("Caste Claimed")){
                casteClaimed = spinCasteClaimed.getSelectedItem().toString();
                Toast.makeText(getApplicationContext(), casteClaimed, Toast.LENGTH_SHORT).show();
            }
        }
        //religion
        if (parent == spinReligion) {

            // Same zero-padded scheme as relation; position 0 restores "00", which fails the
            // religion check.
            if (position == 0) {
                religionId = "00";
            } else if (position == 1) {
                religionId = "01";
            } else if (position == 2) {
                religionId = "02";
            } else if (position == 3) {
                religionId = "03";
            } else if (position == 4) {
                religionId = "04";
            } else if (position == 5) {
                religionId = "05";
            } else if (position == 6) {
                religionId = "06";
            } else if (position == 7) {
                religionId = "07";
            } else if (position == 8) {
                religionId = "08";
            }
        }
    }


    /**
     * Nothing is reset here, so each code keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The checkbox label is the docIDs key, and onCheckedChanged compares labels with fixed
     * strings, so this text must match those strings exactly.
     */
    public void AddCheckBox(String doc) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setText(doc);
        docs_layout.addView(checkBox);
    }

    /**
     * Each of the six try blocks handles one request code from a browse button (1 Aadhaar, 2
     * Ration, 3 Pan, 4 Driving, 5 IT returns, 6 EPIC) with the same steps: read the path, take its
     * file name, require ".pdf", enforce 200 KB, Base64 the bytes and show the path. Any
     * exception, including one from a null data Intent, is only logged and leaves the earlier
     * values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == 1) {
                if (data.hasExtra("file_path")) {
                    file_path_aadhaar = data.getStringExtra("file_path");
                    Log.v("-----file_path", file_path_aadhaar + "");

                    //to retrieve filename from path
                    int index = file_path_aadhaar.lastIndexOf("/");
                    // lastIndexOf returns -1 when the path has no slash, so substring starts at 0
                    // and the whole path becomes the file name.
                    aadhaar_FileName = file_path_aadhaar.substring((index + 1), file_path_aadhaar.length());

                    // The test matches ".pdf" anywhere in the path and is case-sensitive, so
                    // "scan.PDF" is rejected and shows the alert below.
                    if (file_path_aadhaar.contains(".pdf")) {
                        File selected_PDF_File = new File(file_path_aadhaar);
                        //converting pdf to byte code
                        long fileSizeInBytes = selected_PDF_File.length();
                        // Integer division truncates, so up to 205,823 bytes counts as 200 KB and
                        // passes, while 205,824 bytes gives 201 KB and is rejected.
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 200) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                        } else {
                            Log.i("AadhaarFileName:", "AadhaarFileName:" + file_path_aadhaar);

                            // The buffer is sized to the whole file, which the 200 KB limit keeps
                            // small, and is filled by a single read call.
                            byte[] arr = new byte[(int) selected_PDF_File.length()];
                            BufferedInputStream in = new BufferedInputStream(new FileInputStream(selected_PDF_File));
                            in.read(arr, 0, arr.length);
                            in.close();
                            // The Aadhaar block encodes with NO_WRAP, giving one unbroken line;
                            // the other five blocks use DEFAULT, which inserts a line break every
                            // 76 characters.
                            String AadhaarEncodedString = Base64.encodeToString(arr, Base64.NO_WRAP);
                            Log.v("AadhaarEncodedString", "-----AadhaarEncodedString: " + AadhaarEncodedString);
                            documentAadhaar = AadhaarEncodedString;
                            // Replacing the "File Name" text with the path is what lets the
                            // payment check treat this document as chosen.
                            tvAadhaar.setText(file_path_aadhaar);
                            Log.i("AadhaarCode:", "AadhaarCode:" + documentAadhaar);
                        }
                    } else
                        utilsManager.showAlertDialog("", "No Aadhaar Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Request code 2 from the Ration browse button; the steps match the Aadhaar block,
            // with DEFAULT Base64 and the path shown in tvRation.
            if (requestCode == 2) {
                if (data.hasExtra("file_path")) {
                    file_path_Ration = data.getStringExtra("file_path");
                    Log.v("-----file_path", file_path_Ration + "");

                    //to retrieve filename from path
                    int index = file_path_Ration.lastIndexOf("/");
                    ration_FileName = file_path_Ration.substring((index + 1), file_path_Ration.length());

                    if (file_path_Ration.contains(".pdf")) {

                        File selected_PDF_File = new File(file_path_Ration);
                        //converting pdf to byte code
                        long fileSizeInBytes = selected_PDF_File.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 200) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                        } else {
                            Log.i("RationFileName:", "RationFileName:" + file_path_Ration);

                            byte[] arr = new byte[(int) selected_PDF_File.length()];
                            BufferedInputStream in = new BufferedInputStream(new FileInputStream(selected_PDF_File));
                            in.read(arr, 0, arr.length);
                            in.close();
                            String RationEncodedString = Base64.encodeToString(arr, Base64.DEFAULT);
                            Log.v("RationEncoded", "-----RationEncoded: " + RationEncodedString);
                            documentRation = RationEncodedString;
                            tvRation.setText(file_path_Ration);
                            Log.i("RationCode:", "RationCode:" + documentRation);
                        }
                    } else
                        utilsManager.showAlertDialog("", "No Ration Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Request code 3 from the Pan browse button; tvPan exists only after addTVPan ran for
            // a server row with DocumentID 3.
            if (requestCode == 3) {
                if (data.hasExtra("file_path")) {
                    file_path_Pan = data.getStringExtra("file_path");
                    Log.v("-----file_path", file_path_Pan + "");

                    //to retrieve filename from path
                    int index = file_path_Pan.lastIndexOf("/");
                    pan_FileName = file_path_Pan.substring((index + 1), file_path_Pan.length());

                    if (file_path_Pan.contains(".pdf")) {

                        File selected_PDF_File = new File(file_path_Pan);
                        //converting pdf to byte code
                        long fileSizeInBytes = selected_PDF_File.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 200) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                        } else {
                            Log.i("PanFileName:", "PanFileName:" + file_path_Pan);

                            byte[] arr = new byte[(int) selected_PDF_File.length()];
                            BufferedInputStream in = new BufferedInputStream(new FileInputStream(selected_PDF_File));
                            in.read(arr, 0, arr.length);
                            in.close();
                            String PanEncodedString = Base64.encodeToString(arr, Base64.DEFAULT);
                            Log.v("PanEncoded", "-----PanEncoded: " + PanEncodedString);
                            documentPan = PanEncodedString;
                            tvPan.setText(file_path_Pan);
                            Log.i("documentPan:", "documentPan:" + documentPan);

                        }
                    } else
                        utilsManager.showAlertDialog("", "No Pan Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Request code 4 from the Driving browse button; its path is shown in tvDriving, which
            // addTVDriving creates.
            if (requestCode == 4) {
                if (data.hasExtra("file_path")) {
                    file_path_Driving = data.getStringExtra("file_path");
                    Log.v("-----file_path", file_path_Driving + "");

                    //to retrieve filename from path
                    int index = file_path_Driving.lastIndexOf("/");
                    driving_FileName = file_path_Driving.substring((index + 1), file_path_Driving.length());

                    if (file_path_Driving.contains(".pdf")) {

                        File selected_PDF_File = new File(file_path_Driving);
                        //converting pdf to byte code
                        long fileSizeInBytes = selected_PDF_File.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 200) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                        } else {
                            Log.i("DrivingFileName:", "DrivingFileName:" + file_path_Driving);

                            byte[] arr = new byte[(int) selected_PDF_File.length()];
                            BufferedInputStream in = new BufferedInputStream(new FileInputStream(selected_PDF_File));
                            in.read(arr, 0, arr.length);
                            in.close();
                            String DrivingEncodedString = Base64.encodeToString(arr, Base64.DEFAULT);
                            Log.v("DrivingEncoded", "-----DrivingEncoded: " + DrivingEncodedString);
                            documentDriving = DrivingEncodedString;
                            tvDriving.setText(file_path_Driving);
                            Log.i("documentDriving:", "documentDriving:" + documentDriving);

                        }
                    } else
                        utilsManager.showAlertDialog("", "No Driving Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Request code 5 from the IT-returns browse button; its path is shown in tvITReturns,
            // which addTVITReturns creates.
            if (requestCode == 5) {
                if (data.hasExtra("file_path")) {
                    file_path_IT = data.getStringExtra("file_path");
                    Log.v("-----file_path", file_path_IT + "");

                    //to retrieve filename from path
                    int index = file_path_IT.lastIndexOf("/");
                    ITReturns_FileName = file_path_IT.substring((index + 1), file_path_IT.length());

                    if (file_path_IT.contains(".pdf")) {

                        File selected_PDF_File = new File(file_path_IT);
                        //converting pdf to byte code
                        long fileSizeInBytes = selected_PDF_File.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 200) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                        } else {
                            Log.i("ITReturnsFileName:", "ITReturnsFileName:" + file_path_IT);

                            byte[] arr = new byte[(int) selected_PDF_File.length()];
                            BufferedInputStream in = new BufferedInputStream(new FileInputStream(selected_PDF_File));
                            in.read(arr, 0, arr.length);
                            in.close();
                            String ITReturnsEncodedString = Base64.encodeToString(arr, Base64.DEFAULT);
                            Log.v("ITReturnsEncoded", "-----ITReturnsEncoded: " + ITReturnsEncodedString);
                            documentITReturns = ITReturnsEncodedString;
                            tvITReturns.setText(file_path_IT);
                            Log.i("documentITReturns:", "documentITReturns:" + documentITReturns);

                        }
                    } else
                        utilsManager.showAlertDialog("", "No ITReturns Pdf Attached", "", null, "", null, alertOk);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Request code 6 from the EPIC browse button; the path shown in tvEPIC is one of the
            // three the payment button requires.
            if (requestCode == 6) {
                if (data.hasExtra("file_path")) {
                    file_path_EPIC = data.getStringExtra("file_path");
                    Log.v("-----file_path", file_path_EPIC + "");

                    //to retrieve filename from path
                    int index = file_path_EPIC.lastIndexOf("/");
                    EPIC_FileName = file_path_EPIC.substring((index + 1), file_path_EPIC.length());
                    Log.e("EPIC_FileName", "" + EPIC_FileName);
                    if (file_path_EPIC.contains(".pdf")) {

                        File selected_PDF_File = new File(file_path_EPIC);
                        //converting pdf to byte code
                        long fileSizeInBytes = selected_PDF_File.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
                        if (fileSizeInKB > 200) {
                            utilsManager.showAlertDialog("", "Total Uploaded File Size Should Not Exceed 200KB", "", null, "", null, alertOk);
                        } else {
                            Log.i("EPICFileName:", "EPICFileName:" + file_path_EPIC);

                            byte[] arr = new byte[(int) selected_PDF_File.length()];
                            BufferedInputStream in = new BufferedInputStream(new FileInputStream(selected_PDF_File));
                            in.read(arr, 0, arr.length);
                            in.close();
                            String EPICEncodedString = Base64.encodeToString(arr, Base64.DEFAULT);
                            Log.v("EPICEncoded", "-----EPICEncoded: " + EPICEncodedString);
                            documentEPIC = EPICEncodedString;
                            tvEPIC.setText(file_path_EPIC);
                            Log.i("EPICByteCode:", "EPICByteCode:" + documentEPIC);

                        }
                    } else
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
     * A checked box stores the server DocumentName under a fixed slot: "1" Aadhaar through "6"
     * EPIC. Unchecking removes that slot. If a label has no docIDs entry, getString throws and the
     * exception is only logged; for example, checking "Pan Card" stores docIDs' "Pan Card" value
     * under "3".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {

            if (isChecked) {
                if (buttonView.getText().equals("Aadhar Card")) {
                    checkIds.put("1", docIDs.getString("Aadhar Card"));
                    Log.e("RationdocIDs", "RationdocIDs" + docIDs.getString("Aadhar Card"));
                }
                if (buttonView.getText().equals("Ration Card")) {
                    checkIds.put("2", docIDs.getString("Ration Card"));
                    Log.e("RationdocIDs", "RationdocIDs" + docIDs.getString("Ration Card"));
                }

                if (buttonView.getText().equals("Pan Card"))
                    checkIds.put("3", docIDs.getString("Pan Card"));

                if (buttonView.getText().equals("Driving Licence"))
                    checkIds.put("4", docIDs.getString("Driving Licence"));

                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips"))
                    checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));
                if (buttonView.getText().equals("EPIC Card")) {
                    checkIds.put("6", docIDs.getString("EPIC Card"));
                    Log.e("EPICdocIDs", "EPICdocIDs" + docIDs.getString("EPIC Card"));
                }
            } else {
                // The has() guard makes unchecking a box that was never recorded a no-op.
                if (buttonView.getText().equals("Aadhar Card"))
                    if (checkIds.has("1"))
                        checkIds.remove("1");

                if (buttonView.getText().equals("Ration Card"))
                    if (checkIds.has("2"))
                        checkIds.remove("2");

                if (buttonView.getText().equals("Pan Card"))
                    if (checkIds.has("3"))
                        checkIds.remove("3");

                if (buttonView.getText().equals("Driving Licence"))
                    if (checkIds.has("4"))
                        checkIds.remove("4");

                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips"))
                    if (checkIds.has("5"))
                        checkIds.remove("5");
                if (buttonView.getText().equals("EPIC Card"))
                    if (checkIds.has("6"))
                        checkIds.remove("6");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The button is kept in a field, unlike the other five. Its FilePicker launch uses request
     * code 1, which routes the result to the Aadhaar block of onActivityResult.
     */
    public void addButtonAadhaar(String buttonName) {
        btnAadhaar = new Button(this);
        btnAadhaar.setText(buttonName);
        btnAadhaar.setTextColor(Color.WHITE);
        btnAadhaar.setBackgroundResource(R.drawable.btn_green);
        btnAadhaar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(btnAadhaar);
        btnAadhaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(EBCOBCCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 1);
            }
        });

    }

    /**
     * This attaches the view created in onCreate; calling it a second time would try to add a view
     * that already has a parent, which Android rejects.
     */
    public void addTVAadhaar(String ta) {
        tvAadhaar.setText(ta);
        tvAadhaar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(tvAadhaar);

    }

    /**
     * Request code 2 ties this button's picker result to the Ration block of onActivityResult.
     */
    public void addButtonRation(String buttonName) {
        Button btnRation = new Button(this);
        btnRation.setText(buttonName);
        btnRation.setTextColor(Color.WHITE);
        btnRation.setBackgroundResource(R.drawable.btn_green);
        btnRation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(btnRation);
        btnRation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(EBCOBCCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 2);
            }
        });

    }

    public void addTVRation(String ra) {
        tvRation.setText(ra);
        tvRation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(tvRation);

    }

    /**
     * Request code 3 ties this button's picker result to the Pan block of onActivityResult.
     */
    public void addButtonPan(String buttonName) {
        Button btnPan = new Button(this);
        btnPan.setText(buttonName);
        btnPan.setTextColor(Color.WHITE);
        btnPan.setBackgroundResource(R.drawable.btn_green);
        btnPan.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(btnPan);
        btnPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(EBCOBCCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 3);
            }
        });

    }

    /**
     * Unlike the Aadhaar, Ration and EPIC views, this creates a fresh view on each call and
     * replaces the tvPan field.
     */
    public void addTVPan(String pna) {
        tvPan = new TextView(this);
        tvPan.setText(pna);
        tvPan.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(tvPan);
    }

    /**
     * Request code 4 ties this button's picker result to the Driving block of onActivityResult.
     */
    public void addButtonDriving(String buttonName) {
        Button btnDriving = new Button(this);
        btnDriving.setText(buttonName);
        btnDriving.setTextColor(Color.WHITE);
        btnDriving.setBackgroundResource(R.drawable.btn_green);
        btnDriving.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(btnDriving);
        btnDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(EBCOBCCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 4);
            }
        });

    }

    public void addTVDriving(String drv) {
        tvDriving = new TextView(this);
        tvDriving.setText(drv);
        tvDriving.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(tvDriving);
    }

    /**
     * Request code 5 ties this button's picker result to the IT-returns block of onActivityResult.
     */
    public void addButtonITReturns(String buttonName) {
        Button btnITReturns = new Button(this);
        btnITReturns.setText(buttonName);
        btnITReturns.setTextColor(Color.WHITE);
        btnITReturns.setBackgroundResource(R.drawable.btn_green);
        btnITReturns.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(btnITReturns);
        btnITReturns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(EBCOBCCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 5);
            }
        });

    }

    public void addTVITReturns(String itr) {
        tvITReturns = new TextView(this);
        tvITReturns.setText(itr);
        tvITReturns.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(tvITReturns);
    }

    /**
     * Request code 6 ties this button's picker result to the EPIC block of onActivityResult.
     */
    public void addButtonEPIC(String buttonName) {
        Button btnEPIC = new Button(this);
        btnEPIC.setText(buttonName);
        btnEPIC.setTextColor(Color.WHITE);
        btnEPIC.setBackgroundResource(R.drawable.btn_green);
        btnEPIC.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(btnEPIC);
        btnEPIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(EBCOBCCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 6);
            }
        });

    }

    public void addTVEPIC(String epic) {

        tvEPIC.setText(epic);
        tvEPIC.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        docs_layout.addView(tvEPIC);
    }

    /**
     * Chooses the spinner arrays and texts from lang. The two localized branches also set hints,
     * the button label and the documents heading, while the default branch sets only the three
     * spinner adapters and leaves the layout's own texts.
     */
    public void LoadLabels() {

        switch (lang) {
            // This branch uses the arrays and string resources with the "Hin" and "_hindi"
            // suffixes.
            case "\u0939\u093f\u0902\u0926\u0940":

                spinIssuedCaste.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, issuedCasteHin));
                spinReligion.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, religionHin));
                spinRelation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationHin));
                input_edtPurpose.setHint(getString(R.string.cast_cert_hindi));
                input_edtRelation.setHint(getString(R.string.ent_name_hindi));
                input_edtIncome.setHint(getString(R.string.family_income_hindi));
                btnShowPayment.setText(R.string.show_pay_hindi);
                selectDocuments.setText(R.string.sel_doc_hindi);

                break;

            // This branch uses the arrays and string resources with the "Tel" and "_telugu"
            // suffixes.
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":

                spinIssuedCaste.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, issuedCasteTel));
                spinReligion.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, religionTel));
                spinRelation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationTel));
                input_edtPurpose.setHint(getString(R.string.cast_cert_telugu));
                input_edtRelation.setHint(getString(R.string.ent_name_telugu));
                input_edtIncome.setHint(getString(R.string.family_income_telugu));
                btnShowPayment.setText(R.string.show_pay_telugu);
                selectDocuments.setText(R.string.sel_doc_telugu);

                break;

            default:

                spinIssuedCaste.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, issuedCaste));
                spinReligion.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, religion));
                spinRelation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relation));
                break;
        }
    }

    /**
     * Fills every alert string from the resources for the current lang, with the "_english"
     * resources as the default for empty or unknown values. It must run before anything shows a
     * dialog.
     */
    public void LoadAlerts() {
        switch (lang) {

            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertRelation = getString(R.string.war_sel_rel_telugu);
                alertRelName = getString(R.string.war_relname_telugu);
                alertIsuuedCast = getString(R.string.war_issued_cast_telugu);
                alertCastClaimed = getString(R.string.war_cast_telugu);
                alertReligion = getString(R.string.war_religion_telugu);
                alertPurcast = getString(R.string.war_purpose_telugu);
                alertNoincome = getString(R.string.noincome_telugu);
                alertSelDoc = getString(R.string.war_seldoc_telugu);
                alertDoc = getString(R.string.required_doc_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertValidMobNum1=getString(R.string.valid_mob_no_telugu);
                alertMobNum=getString(R.string.ent_mobno_telugu);
                alertValidMobNum=getString(R.string.valid_no_telugu);

                break;

            case "\u0939\u093f\u0902\u0926\u0940":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertRelation = getString(R.string.war_sel_rel_hindi);
                alertRelName = getString(R.string.war_relname_hindi);
                alertIsuuedCast = getString(R.string.war_issued_cast_hindi);
                alertCastClaimed = getString(R.string.war_cast_hindi);
                alertReligion = getString(R.string.war_religion_hindi);
                alertPurcast = getString(R.string.war_purpose_hindi);
                alertNoincome = getString(R.string.noincome_hindi);
                alertSelDoc = getString(R.string.war_seldoc_hindi);
                alertDoc = getString(R.string.required_doc_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertValidMobNum1=getString(R.string.valid_mob_no_hindi);
                alertMobNum=getString(R.string.ent_mobno_hindi);
                alertValidMobNum=getString(R.string.valid_no_hindi);


                break;

            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertRelation = getString(R.string.war_sel_rel_english);
                alertRelName = getString(R.string.war_relname_english);
                alertIsuuedCast = getString(R.string.war_issued_cast_english);
                alertCastClaimed = getString(R.string.war_cast_english);
                alertReligion = getString(R.string.war_religion_english);
                alertPurcast = getString(R.string.war_purpose_english);
                alertNoincome = getString(R.string.noincome_english);
                alertSelDoc = getString(R.string.war_seldoc_english);
                alertDoc = getString(R.string.required_doc_english);
                alertDist = getString(R.string.war_dist_english);
                // In the default branch alertValidMobNum1 comes from valid_starts_english, while
                // the other two branches use valid_mob_no resources.
                alertValidMobNum1=getString(R.string.valid_starts_english);
                alertMobNum=getString(R.string.ent_mobno_english);
                alertValidMobNum=getString(R.string.valid_no_english);


                break;
        }
    }

    /**
     * Fetches the documents for this service with a GET carrying serviceid. For each "Table1" row
     * with DocumentID 1 to 6, it adds a browse button, a "File Name" view and a docIDs entry, and
     * it then adds one checkbox per docIDs key. A null result does nothing.
     */
    class GetAadharRefDocs extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String resp;
            String nameValuePairs = "?serviceid=" + getIntent().getStringExtra("serviceid");

            resp = HttpConnection.executeGet(EBCOBCCertificateRequest.this, "https://services.example/fenbeVanServicesA34/api/EbcObc/Populate_DocumentsDetails_ServiceID" + nameValuePairs);
            return resp;
        }

        public void onPostExecute(String result) {
            if (result != null) {
                System.out.println("-----Resp: " + result);
                try {
                    JSONObject mainJson = new JSONObject(result);

                    JSONArray jsonArray = mainJson.getJSONArray("Table1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObjP = jsonArray.getJSONObject(i);
                        // documentID ends up holding the last row's ID; the branches below compare
                        // the trimmed value, so " 2 " still matches "2", and IDs outside 1 to 6
                        // are skipped.
                        documentID = jObjP.getString("DocumentID");
                        if (jObjP.getString("DocumentID").trim().equals("1")) {

                            aadhaarFileID = jObjP.getString("DocumentID");
                            addButtonAadhaar("Browse Aadhaar");
                            addTVAadhaar("File Name");
                            docIDs.put("Aadhar Card", jObjP.getString("DocumentName").trim());

                        } else if (jObjP.getString("DocumentID").trim().equals("2")) {

                            rationFileID = jObjP.getString("DocumentID");
                            addButtonRation("Browse Ration Card");
                            addTVRation("File Name");
                            docIDs.put("Ration Card", jObjP.getString("DocumentName").trim());

                        } else if (jObjP.getString("DocumentID").trim().equals("3")) {

                            panFileID = jObjP.getString("DocumentID");
                            addButtonPan("Browse Pan Card");
                            addTVPan("File Name");
                            docIDs.put("Pan Card", jObjP.getString("DocumentName").trim());

                        } else if (jObjP.getString("DocumentID").trim().equals("4")) {

                            drivingFileID = jObjP.getString("DocumentID");
                            addButtonDriving("Browse Driving Licence");
                            addTVDriving("File Name");
                            docIDs.put("Driving Licence", jObjP.getString("DocumentName").trim());

                        } else if (jObjP.getString("DocumentID").trim().equals("5")) {


                            ITFileID = jObjP.getString("DocumentID");
                            addButtonITReturns("Browse Pay Slips");
                            addTVITReturns("File Name");
                            docIDs.put("Copy of IT Returns/Pay Slips", jObjP.getString("DocumentName").trim());

                        } else if (jObjP.getString("DocumentID").trim().equals("6")) {

                            EPICFileID = jObjP.getString("DocumentID");
                            addButtonEPIC("Browse EPIC Card");
                            addTVEPIC("File Name");
                            docIDs.put("EPIC Card", jObjP.getString("DocumentName").trim());

                        }

                    }
                    // Checkboxes are added after all buttons, and each label is a docIDs key, so
                    // onCheckedChanged can look up its DocumentName.
                    for (Iterator<String> names = docIDs.keys(); names.hasNext(); ) AddCheckBox(names.next());
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }
        }
    }

    /**
     * Posts the user id, service id and language id as a UTF-8 form and returns the first line of
     * the reply. onPostExecute decides whether the screen can continue and starts the follow-up
     * tasks.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                // The user id comes from the same "language" preferences file that holds lang, and
                // is sent as empty text when missing.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----Req: " + nameValuePairs);

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line is read, so the JSON reply is expected on a single line; any
                // exception returns null, which onPostExecute reports with alertUnable.
                String resp = reader.readLine();
                return resp;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            if (result != null) {
                System.out.println("-----Resp: " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Status "000" means success. requestid is shown, saved in num, and the whole
                    // reply becomes the activity's obj for submission.
                    if (obj.get("status").toString().equals("000")) {
                        edtAppNo.setText(obj.get("requestid").toString());
                        EBCOBCCertificateRequest.this.obj=obj;
                        num = obj.get("requestid").toString();
                        // A requestid containing "Required" is treated as a refusal: the
                        // required-documents alert cannot be cancelled and its button closes the
                        // screen.
                        if (num.trim().contains("Required")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EBCOBCCertificateRequest.this);
                            alertDialogBuilder.setMessage(alertDoc).setCancelable(false).setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            utilsManager.removeProgressDialog();
                        } else {

                            // The follow-up tasks start only on success; caste or district loading
                            // and the document list run as separate tasks.
                            if (getIntent().getStringExtra("serviceid").equalsIgnoreCase("19"))
                                new PopulateCaste().execute();
                            else
                                new GetDistrictData().execute();
                            new GetAadharRefDocs().execute();
                        }


                    } else {
                        // Any other status shows the server's "message" in a dialog whose button
                        // closes the activity.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EBCOBCCertificateRequest.this);
                        alertDialogBuilder.setMessage(obj.get("message").toString()).setCancelable(false).setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
                utilsManager.removeProgressDialog();
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                utilsManager.removeProgressDialog();
            }
        }
    }

    /**
     * Posts serviceid with an empty casteclaimed field and fills the caste spinner from the
     * "Caste_Name" values in "Table". The spinner becomes visible only when parsing succeeds.
     */
    class PopulateCaste extends AsyncTask<String, String, String> {
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("casteclaimed", ""));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/PopulateCaste/PopulateCaste");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);

                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----Req: " + nameValuePairs);

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String resp = reader.readLine();
                return resp;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            if (result != null) {
                System.out.println("-----Resp: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "Table" is read as a string and parsed again, which also accepts an array
                    // stored as a JSON string.
                    JSONArray json = new JSONArray(jsonObject.getString("Table"));
                    casteClaimedList.add("Caste Claimed");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonO = json.getJSONObject(i);
                        System.out.println("caste name-" + i + ": " + jsonO.getString("Caste_Name"));
                        casteClaimedList.add(jsonO.getString("Caste_Name"));
                    }

                    spinCasteClaimed.setVisibility(View.VISIBLE);
                    String[] casteArray = casteClaimedList.toArray(new String[casteClaimedList.size()]);
                    spinCasteClaimed.setAdapter(new ArrayAdapter(EBCOBCCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, casteArray));
                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else
                utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
        }
    }

/**
 * Loads the castes for the chosen district with a GET of distId, encoded by URLEncodedUtils. It
 * reads districtCodes at distCodePstn, so the codes list must already be filled; for example,
 * position 3 sends the code of the third cursor row.
 */
class PopulateCasteOBC extends AsyncTask<String, String, String> {
    private DefaultHttpClient httpClient = new DefaultHttpClient();
    private HttpGet httpGet;
    private HttpResponse httpResponse;
    private HttpEntity httpEntity;
    InputStream is = null;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The progress text is fixed English here, unlike GenerateAppNum and GetDistrictData,
        // which use progressDialogMessage.
        utilsManager.showProgressDialog("", "Please wait...");
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            nameValuePairs.add(new BasicNameValuePair("distId", districtCodes.get(distCodePstn).trim()));

            httpClient = new DefaultHttpClient();
            String paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");
            String url = "https://services.example/fenbeVanServicesA34/api/EbcObc/GetDistWiseCastes?" + paramString;

            httpGet = new HttpGet(url);
            httpResponse = httpClient.execute(httpGet);
            httpEntity = httpResponse.getEntity();

            is = httpEntity.getContent();


            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            String resp = reader.readLine();
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onPostExecute(String result) {
        if (result != null) {
            System.out.println("-----Resp: " + result);
            try {
                JSONObject entry = new JSONObject(result);
                JSONArray jsonArray = new JSONArray(entry.getString("Table"));

                // start over for the newly selected district
                casteClaimedList.clear();
                casteClaimedList.add("Caste Claimed");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject   = jsonArray.getJSONObject(i);
                    System.out.println("caste name-" + i + ": " + jsonObject.getString("Caste_Name"));
                    casteClaimedList.add(jsonObject.getString("Caste_Name"));
                }
                // The spinner was hidden in onItemSelected and becomes visible only when the reply
                // parsed; on failure it stays hidden and an alert is shown.
                spinCasteClaimed.setVisibility(View.VISIBLE);
                String[] casteArray = casteClaimedList.toArray(new String[casteClaimedList.size()]);
                spinCasteClaimed.setAdapter(new ArrayAdapter(EBCOBCCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, casteArray));
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

        } else
            utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
        // The dialog is removed on every path, including a null result.
        utilsManager.removeProgressDialog();
    }
}

    /**
     * Builds the district spinner from the local database rather than the network. The names and
     * codes lists stay parallel, with a prompt at index 0, and cur is kept for onItemSelected.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                districtNames = new ArrayList<>();
                districtCodes = new ArrayList<>();
                // The "0" code pairs with the prompt name added below, so list positions match
                // spinner positions.
                districtCodes.add("0");

                // The branch with the "_telugu" prompt reads LoadDistrictsTel; every other value
                // reads LoadDistrictsEng with an English prompt.
                switch (lang){
                    case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":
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
                            @SuppressLint("Range")
                            String DCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            @SuppressLint("Range")
                            String DName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                            districtNames.add(DName);
                            districtCodes.add(DCode);

                        } while (cur.moveToNext());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        public void onPostExecute(String result) {
           try {

               // A null cursor means nothing was loaded, so the spinner keeps no adapter and an
               // alert is shown instead.
               if (cur != null) {

                   // The adapter receives a snapshot array, so later changes to districtNames
                   // would not appear in the spinner without a new adapter.
                   DistArray = districtNames.toArray(new String[districtNames.size()]);
                   ArrayAdapter sadapter = new ArrayAdapter(EBCOBCCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, DistArray);
                   spin_district.setAdapter(sadapter);
                   sadapter.notifyDataSetChanged();
                   utilsManager.removeProgressDialog();
               } else {
                   utilsManager.removeProgressDialog();
                   utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
               }

           }catch (Exception e){
               e.printStackTrace();
               utilsManager.removeProgressDialog();
               utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
           }
        }
    }
}
