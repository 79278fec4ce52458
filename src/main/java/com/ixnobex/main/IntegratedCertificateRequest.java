/*
 * Collects a caste-certificate request form and hands it to PrintCertificate. On start
 * GenerateAppNum posts the login number and service ID to get a request number. On success it
 * starts PopulateCaste, which fills the caste spinner, and GetAadharRefDocs, which adds a browse
 * button, a file label and a checkbox for each listed document. onItemSelected turns spinner
 * choices into codes, choosing a caste reloads categories through PopulateCasteCat, and
 * onActivityResult turns picked PDFs into Base64 text. The payment button validates everything,
 * saves document data to shared preferences, adds the form into the request-number reply and
 * starts the next screen.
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for all six spinners and for every document checkbox. onItemSelected
 * and onCheckedChanged tell the sources apart by comparing the view or its text.
 */
public class IntegratedCertificateRequest extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    Spinner spinIssuedCaste, spinCasteCategory, spinEdu, spinCasteClaimed, spinReligion, spinRelation;
    Button btnShowPayment;
    EditText edtAppNo, edtPurpose;
    ConnectivityManager conMgr;
    /**
     * Created at field initialisation with this activity as context. It is used for connectivity
     * checks, alert dialogs and the progress dialog shown by the background tasks.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Selection codes written by onItemSelected. "00" marks a spinner's prompt row and is what
     * validation rejects. issedCasteId and eduId start at "00", while rel and relationOf stay null
     * until their spinners report a selection. casteClaimed holds the chosen caste text and is the
     * value PopulateCasteCat sends.
     */
    String issedCasteId = "00", eduId = "00", rel, casteClaimed, relationOf;
    /**
     * Localized messages filled by LoadAlerts from the saved language. They start empty, so
     * LoadAlerts must run before any dialog that uses them.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertRelation = "",
            alertRelName = "", alertIsuuedCast = "", alertMobNum = "", alertValidMobNum = "", alertValidMobNum1 = "", alertCastClaimed = "",
            alertReligion = "", alertPurcast = "", alertNoincome = "", alertSelDoc = "", alertEduCast = "", alertCastCat = "", alertDoc = "";
    String lang;
    String langid;
    LinearLayout docs_layout;
    /**
     * Holds the parsed reply of GenerateAppNum. The payment button adds the form fields into this
     * same object, so the JSON passed on still carries the reply's own keys such as status and
     * requestid.
     */
    JSONObject obj;
    ImageView arrowImage;
    /**
     * Request number taken from the GenerateAppNum reply and passed on as the consnum extra.
     */
    String num;
    Intent in;
    TextView serv_title, selectDocuments;
    /**
     * A row's position in each relation array maps to a code in onItemSelected, and row 0 is the
     * prompt. The three language versions keep the same order, so a given relation gets the same
     * code in every language.
     */
    String[] relation = {"Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "SELF"};
    String[] relationTel = {"సంబంధం", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "స్వీయ"};
    String[] relationHin = {"रिश्ता", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "स्वयं"};
    /**
     * Issued-caste rows are ordered prompt, No, Yes in every language. This matches
     * onItemSelected, which maps position 1 to "No" and position 2 to "Yes".
     */
    String[] issuedCaste = {"Issued Caste Certificate In Past?", "No", "Yes"};
    String[] issuedCasteTel = {"గతంలో కులం సర్టిఫికెట్ జారీ అయ్యిందా?", "కాదు", "అవును"};
    String[] issuedCasteHin = {"अतीत में जाति प्रमाण पत्र जारी किया गया है क्या?", "नहीं", "हाँ"};
    /**
     * Education rows are ordered prompt, Yes, No, the reverse of the issued-caste arrays.
     * onItemSelected follows this by mapping position 1 to "Yes" and position 2 to "No".
     */
    String[] issuedEdu = {"Education Certificate Contains Caste?", "Yes", "No"};
    String[] issuedEduTel = {"ఎడ్యుకేషన్ సర్టిఫికేట్ కులం కలిగిఉన్నదా?", "అవును", "కాదు"};
    String[] issuedEduHin = {"क्या शिक्षा प्रमाण पत्र मे जाति शामिल है ?", "हाँ", "नहीं"};
    /**
     * Nine religion rows in the same order across languages. Positions 1 to 8 become the codes
     * "01" to "08", and row 0 is the prompt.
     */
    String[] religion = {"Select Religion", "Hindu", "Muslim", "Christian", "Sikh", "Buddhist", "Animist", "Jain", "Others"};
    String[] religionTel = {"మతం ఎంచుకోండి", "హిందూ", "ముస్లిం", "క్రిస్టియన్", "సిక్కు", "బౌద్ధ", "నాస్తిక", "\u0c1c\u0c46\u0c56\u0c28\u0c4d", "ఇతరాలు"};
    String[] religionHin = {"धर्म चुनें", "हिन्दू", "मुस्लिम", "ईसाई", "सिख", "बौद्ध", "Animist", "जैन", "अन्य"};

    /**
     * Backing data for the two caste spinners. PopulateCaste fills casteClaimedList, and
     * PopulateCasteCat clears and refills casteCategoryList on each caste choice. Both begin with
     * an English placeholder row that validation compares against.
     */
    List<String> casteClaimedList = new ArrayList<String>();
    List<String> casteCategoryList = new ArrayList<String>();
    EditText edtRelation;
    TextInputLayout input_edtPurpose, input_edtRelation;
    /**
     * Per-document state for the six kinds handled: Aadhaar, Ration, PAN, driving licence, IT
     * returns or pay slips, and EPIC. Each has a file ID from GetAadharRefDocs, plus a picked
     * path, file name and Base64 content from onActivityResult. All stay null for a document that
     * is never listed or never picked.
     */
    private String ITReturns_FileName, EPIC_FileName, EPICFileID;
    private String aadhaarFileID, aadhaar_FileName, file_path_aadhaar;
    private String documentAadhaar; // Base64 encoded Aadhaar PDF
    private String doc_aadhaar;
    private String doc_EPIC;
    private String documentID, rationFileID, file_path_Ration, ration_FileName, documentRation, doc_Ration, panFileID, file_path_Pan, pan_FileName, documentPan, doc_Pan, drivingFileID, file_path_Driving, driving_FileName, documentDriving, doc_Driving, ITFileID, file_path_IT, documentITReturns, doc_ITReture, file_path_EPIC, documentEPIC;
    /**
     * Labels under each browse button. They show "File Name" until a PDF is accepted and then show
     * the picked path. The payment button reads the Aadhaar, Ration and EPIC labels to tell
     * whether a file was picked.
     */
    private TextView tvAadhaar;
    public TextView tvRation;
    private TextView tvPan;
    private TextView tvDriving;
    private TextView tvITReturns;
    public TextView tvEPIC;
    /**
     * docIDs maps each checkbox label, such as "Pan Card", to the DocumentName the server sent for
     * that document. checkIds maps the slot keys "1" to "6" to those names for ticked boxes only,
     * and docRefNos is built from it.
     */
    JSONObject docIDs = new JSONObject();
    JSONObject checkIds = new JSONObject();


    public static SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file that carries document IDs, Base64 contents and file names to
     * the next screen.
     */
    public static String MyPREFERENCES = "MyPrefs";
    private EditText edt_Customer_PhoneNumber; // Customer Phone Number Text Entry Field
    /**
     * Editor for the MyPrefs file. It is opened in onCreate and committed by the payment button
     * just before PrintCertificate starts.
     */
    static SharedPreferences.Editor editor;

    /**
     * Order matters here. The language is read before LoadAlerts and LoadLabels use it, and the
     * spinner listeners are set before LoadLabels gives the spinners adapters. GenerateAppNum runs
     * last because its reply triggers the remaining network loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integrated_certificate_request);
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The "language" preferences file also supplies the login number and language ID that
        // GenerateAppNum sends.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        selectDocuments = (TextView) findViewById(R.id.selectdoc_tv);
        docs_layout = (LinearLayout) findViewById(R.id.docs_layout);
        edtAppNo = (EditText) findViewById(R.id.edt_app_num);
        spinRelation = (Spinner) findViewById(R.id.spin_relation);
        spinIssuedCaste = (Spinner) findViewById(R.id.spin_issued_caste);
        spinEdu = (Spinner) findViewById(R.id.spin_edu);
        spinCasteClaimed = (Spinner) findViewById(R.id.spin_caste_claimed);
        spinCasteCategory = (Spinner) findViewById(R.id.spin_caste_category);
        spinReligion = (Spinner) findViewById(R.id.spin_religion);

        input_edtPurpose = (TextInputLayout) findViewById(R.id.input_edt_purpose);
        input_edtRelation = (TextInputLayout) findViewById(R.id.input_edt_relation);
        edtPurpose = (EditText) findViewById(R.id.edt_purpose);
        edtRelation = (EditText) findViewById(R.id.edt_relation);

        btnShowPayment = (Button) findViewById(R.id.showpayment);
        // Placeholder labels with empty text, so the payment button can read them even if
        // GetAadharRefDocs never lists these documents. addTVAadhaar, addTVEPIC and addTVRation
        // later replace them with labels shown in the layout. tvPan, tvDriving and tvITReturns get
        // no placeholder and are created only by their addTV methods.
        tvAadhaar = new TextView(this);
        tvEPIC = new TextView(this);
        tvRation = new TextView(this);

        spinIssuedCaste.setOnItemSelectedListener(this);
        spinEdu.setOnItemSelectedListener(this);
        spinReligion.setOnItemSelectedListener(this);
        spinRelation.setOnItemSelectedListener(this);
        spinCasteClaimed.setOnItemSelectedListener(this);
        spinCasteCategory.setOnItemSelectedListener(this);


        // Sets the fixed spinners and the hint and button texts in the saved language. The two
        // caste spinners are filled later by PopulateCaste and PopulateCasteCat.
        LoadLabels();

        SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = settings.edit();

        // Submits in stages: read the document labels, check connectivity, check the form fields,
        // then check the documents. Only when every stage passes does it save to MyPrefs and start
        // PrintCertificate.
        btnShowPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current label text. "File Name" means the document was listed but no
                // PDF was accepted, a path means one was accepted, and empty text means
                // GetAadharRefDocs never added that label.
                doc_aadhaar = tvAadhaar.getText().toString();
                doc_Ration = tvRation.getText().toString();
                doc_EPIC = tvEPIC.getText().toString();

                // Checked at click time, so going offline after the screen has loaded still blocks
                // submission with alertNoInternet.
                if (!utilsManager.isConnectedToInternet()) {
                    // Check if there is No Network set Alert
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);

                } else {
                    // Any unset field sends control to the alert chain below. The caste
                    // placeholders are compared in English only, which matches the rows
                    // PopulateCaste and PopulateCasteCat insert whatever the language.
                    if (issedCasteId.equals("00") ||
                            eduId.equals("00") || relationOf.equals("00") ||
                            rel.equals("00") ||
                            edtPurpose.getText().toString().trim().equals("") ||
                            edtRelation.getText().toString().trim().equals("")
                            || spinCasteClaimed.getSelectedItem() == null
                            || spinCasteClaimed.getSelectedItem().toString().equals("Caste Claimed")
                            || spinCasteCategory.getSelectedItem() == null
                            || spinCasteCategory.getSelectedItem().toString().equals("Select Caste Category")) {
                        // Shows one alert, for the first missing field in this fixed order:
                        // relation type, relation name, issued caste, education, caste claimed,
                        // caste category, religion, purpose. For example, a user missing both
                        // religion and purpose sees only the religion alert.
                        if (relationOf.equals("00")) {
                            utilsManager.showAlertDialog("", alertRelation, "", null, "", null, alertOk);
                        } else if (edtRelation.getText().toString().trim().equals("")) {
                            utilsManager.showAlertDialog("", alertRelName, "", null, "", null, alertOk);
                        } else if (issedCasteId.equals("00")) {
                            utilsManager.showAlertDialog("", alertIsuuedCast, "", null, "", null, alertOk);
                        } else if (eduId.equals("00")) {
                            utilsManager.showAlertDialog("", alertEduCast, "", null, "", null, alertOk);
                        } else if (spinCasteClaimed.getSelectedItem() == null || spinCasteClaimed.getSelectedItem().toString().equals("Caste Claimed")) {
                            utilsManager.showAlertDialog("", alertCastClaimed, "", null, "", null, alertOk);
                        } else if (spinCasteCategory.getSelectedItem() == null || spinCasteCategory.getSelectedItem().toString().equals("Select Caste Category")) {
                            utilsManager.showAlertDialog("", alertCastCat, "", null, "", null, alertOk);
                        } else if (rel.equals("00")) {
                            utilsManager.showAlertDialog("", alertReligion, "", null, "", null, alertOk);
                        } else if (edtPurpose.getText().toString().trim().equals("")) {
                            utilsManager.showAlertDialog("", alertPurcast, "", null, "", null, alertOk);
                        }
                    } else {

                        // Joins the server document names of ticked boxes in slot order 1 to 6,
                        // adding a comma after each of slots 1 to 5. Ticked Aadhaar (name A),
                        // Ration (R) and EPIC (E) give "A,R,E". Ticking only Aadhaar and PAN gives
                        // "A,P," with the trailing comma kept.
                        String docRefNos = "";
                        try {
                            if (checkIds.has("1")) {
                                docRefNos = docRefNos + checkIds.get("1").toString() + ",";
                            }
                            if (checkIds.has("2")) {
                                docRefNos = docRefNos + checkIds.get("2").toString() + ",";
                            }
                            if (checkIds.has("3")) {
                                docRefNos = docRefNos + checkIds.get("3").toString() + ",";
                            }
                            if (checkIds.has("4")) {
                                docRefNos = docRefNos + checkIds.get("4").toString() + ",";
                            }
                            if (checkIds.has("5")) {
                                docRefNos = docRefNos + checkIds.get("5").toString() + ",";
                            }
                            if (checkIds.has("6")) {
                                docRefNos = docRefNos + checkIds.get("6").toString();
                            }

                            // Each check passes when its label is not "File Name", so a document
                            // that was never listed, whose label is still empty, does not block
                            // submission. PAN, driving licence and IT-return files are not checked
                            // here.
                            if (doc_aadhaar.equalsIgnoreCase("File Name")) {
                                utilsManager.showAlertDialog("", "Browse Aahaar Card", "", null, "", null, alertOk);
                            }else if(doc_Ration.equalsIgnoreCase("File Name")){
                                utilsManager.showAlertDialog("", "Browse Ration Card", "", null, "", null, alertOk);
                            }else if(doc_EPIC.equalsIgnoreCase("File Name")){
                                utilsManager.showAlertDialog("", "Browse EPIC Card", "", null, "", null, alertOk);
                            }
                            else {


                                System.out.println("docRefNos: " + docRefNos);
                                // Adds the form into obj, the GenerateAppNum reply, under the keys
                                // sent onward. relationOf, issedCasteId, eduId and rel go in as
                                // the codes set by onItemSelected, and the caste fields go in as
                                // the spinner text.
                                obj.put("IxnobexAppliNo", edtAppNo.getText().toString());
                                obj.put("relationOf", relationOf);
                                obj.put("relation", edtRelation.getText().toString());
                                obj.put("issuedCaste", issedCasteId);
                                obj.put("eduContainsCaste", eduId);
                                obj.put("casteClaimed", spinCasteClaimed.getSelectedItem().toString());
                                obj.put("casteCategory", spinCasteCategory.getSelectedItem().toString());
                                obj.put("strReligion", rel);
                                obj.put("purpose", edtPurpose.getText().toString());
                                obj.put("docRefNos", docRefNos);

                                // Saves IDs, Base64 content and file names for all six documents.
                                // putString with a null value removes the key, so a document that
                                // was never listed or picked leaves no entry in MyPrefs.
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

                                // commit writes synchronously, so the values are stored before
                                // PrintCertificate starts.
                                editor.commit();
                                // File paths travel as extras and the form as the serialized obj.
                                // The Base64 content goes only through MyPrefs.
                                Intent in = new Intent(IntegratedCertificateRequest.this, PrintCertificate.class);
                                in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                in.putExtra("consnum", num);
                                in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                in.putExtra("obj", obj.toString());
                                in.putExtra("file_path_aadhaar", file_path_aadhaar);
                                in.putExtra("file_path_Ration", file_path_Ration);
                                in.putExtra("file_path_Pan", file_path_Pan);
                                in.putExtra("file_path_Driving", file_path_Driving);
                                in.putExtra("file_path_IT", file_path_IT);
                                in.putExtra("file_path_EPIC", file_path_EPIC);
                                startActivity(in);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        new GenerateAppNum().execute();
    }

    /**
     * Translates spinner positions into the codes that validation and submission use. Each branch
     * checks which spinner fired, so one callback serves all of them. spinCasteCategory has no
     * branch because its text is read directly at submit time.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinIssuedCaste) {
            if (position == 0) {
                issedCasteId = "00";
            } else if (position == 1) {
                issedCasteId = "No";
            } else if (position == 2) {
                issedCasteId = "Yes";
            }
        }
        // Position n becomes the two-digit code "0n". W/O at position 3 gives "03", and SELF at
        // position 8 gives "08".
        if (parent == spinRelation) {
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
        // Uses the selected text rather than the position, since the list comes from the server.
        // Each real caste choice shows a toast and starts PopulateCasteCat, which replaces the
        // category list. Selecting the placeholder row starts nothing.
        if (parent == spinCasteClaimed) {
            if (!spinCasteClaimed.getSelectedItem().toString().equals("Caste Claimed")) {
                casteClaimed = spinCasteClaimed.getSelectedItem().toString();
                Toast.makeText(getApplicationContext(), casteClaimed, Toast.LENGTH_SHORT).show();
                new PopulateCasteCat().execute();
            }
        }
        if (parent == spinEdu) {
            if (position == 0) {
                eduId = "00";
            } else if (position == 1) {
                eduId = "Yes";
            } else if (position == 2) {
                eduId = "No";
            }
        }
        // Same two-digit scheme as the relations: Sikh at position 4 gives "04".
        if (parent == spinReligion) {
            if (position == 0) {
                rel = "00";
            } else if (position == 1) {
                rel = "01";
            } else if (position == 2) {
                rel = "02";
            } else if (position == 3) {
                rel = "03";
            } else if (position == 4) {
                rel = "04";
            } else if (position == 5) {
                rel = "05";
            } else if (position == 6) {
                rel = "06";
            } else if (position == 7) {
                rel = "07";
            } else if (position == 8) {
                rel = "08";
            }
        }
    }

    /**
     * Adds one checkbox per document, wired to onCheckedChanged. The checkbox text is also the
     * lookup key into docIDs.
     */
    public void AddCheckBox(String text) {
        CheckBox ch = new CheckBox(this);
        ch.setOnCheckedChangeListener(this);
        ch.setText(text);
        docs_layout.addView(ch);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                if (buttonView.getText().equals("Aadhar Card")) {
                    // Stores the server's DocumentName rather than the label, so docRefNos carries
                    // the names GetAadharRefDocs received.
                    checkIds.put("1", docIDs.getString("Aadhar Card"));
                }
                if (buttonView.getText().equals("Ration Card")) {
                    checkIds.put("2", docIDs.getString("Ration Card"));
                }
                if (buttonView.getText().equals("Pan Card")) {
                    checkIds.put("3", docIDs.getString("Pan Card"));
                }
                if (buttonView.getText().equals("Driving Licence")) {
                    checkIds.put("4", docIDs.getString("Driving Licence"));
                }
                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")) {
                    checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));
                }
                if (buttonView.getText().equals("EPIC Card")) {
                    checkIds.put("6", docIDs.getString("EPIC Card"));
                }
            } else {
                if ((buttonView.getText().equals("Aadhar Card")) && checkIds.has("1")) {
                    checkIds.remove("1");
                }
                if (buttonView.getText().equals("Ration Card") && checkIds.has("2")) {
                    checkIds.remove("2");
                }
                if (buttonView.getText().equals("Pan Card") && checkIds.has("3")) {
                    checkIds.remove("3");
                }
                if (buttonView.getText().equals("Driving Licence") && checkIds.has("4")) {
                    checkIds.remove("4");
                }
                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips") && checkIds.has("5")) {
                    checkIds.remove("5");
                }
                if (buttonView.getText().equals("EPIC Card") && checkIds.has("6")) {
                    checkIds.remove("6");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a green browse button that opens FilePicker with state 1. Request code 1 routes the
     * picked path to the Aadhaar branch of onActivityResult. The other addButton methods differ
     * only in label, toast and request code: Ration 2, PAN 3, driving licence 4, IT returns 5,
     * EPIC 6.
     */
    public void addButtonAadhaar(String text) {

        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btn.setLayoutParams(params);
        docs_layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(IntegratedCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 1);
                Toast.makeText(IntegratedCertificateRequest.this, "Aadhaar Card Browse", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces the tvAadhaar field with a new label added to the layout. Later reads by the
     * payment button and setText calls in onActivityResult then go to this visible label, not the
     * placeholder from onCreate.
     */
    public void addTVAadhaar(String text) {
        tvAadhaar = new TextView(this);
        tvAadhaar.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvAadhaar.setLayoutParams(params);
        docs_layout.addView(tvAadhaar);

    }

    public void addButtonRation(String text) {

        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btn.setLayoutParams(params);
        docs_layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(IntegratedCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 2);
                Toast.makeText(IntegratedCertificateRequest.this, "Ration Card Browse", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Replaces the onCreate placeholder in the same way, so the Ration check at submit time sees
     * "File Name" until a PDF is accepted.
     */
    public void addTVRation(String text) {
        tvRation = new TextView(this);
        tvRation.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvRation.setLayoutParams(params);
        docs_layout.addView(tvRation);

    }

    public void addButtonPan(String text) {

        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btn.setLayoutParams(params);
        docs_layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(IntegratedCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 3);
                Toast.makeText(IntegratedCertificateRequest.this, "Pan Card Browse", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * tvPan exists only after this runs. The PAN branch of onActivityResult writes the accepted
     * path to it.
     */
    public void addTVPan(String text) {
        tvPan = new TextView(this);
        tvPan.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvPan.setLayoutParams(params);
        docs_layout.addView(tvPan);
    }

    public void addButtonDriving(String text) {

        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btn.setLayoutParams(params);
        docs_layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(IntegratedCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 4);
                Toast.makeText(IntegratedCertificateRequest.this, "Driving Licence Browse", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void addTVDriving(String text) {
        tvDriving = new TextView(this);
        tvDriving.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvDriving.setLayoutParams(params);
        docs_layout.addView(tvDriving);
    }

    public void addButtonITReturns(String text) {

        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btn.setLayoutParams(params);
        docs_layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(IntegratedCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 5);
                Toast.makeText(IntegratedCertificateRequest.this, "IT Returns Browse", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void addTVITReturns(String text) {
        tvITReturns = new TextView(this);
        tvITReturns.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvITReturns.setLayoutParams(params);
        docs_layout.addView(tvITReturns);
    }


    public void addButtonEPIC(String text) {

        Button btn = new Button(this);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundResource(R.drawable.btn_green);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btn.setLayoutParams(params);
        docs_layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(IntegratedCertificateRequest.this, FilePicker.class);
                in.putExtra("state", 1);
                startActivityForResult(in, 6);
                Toast.makeText(IntegratedCertificateRequest.this, "EPIC Browse", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces the EPIC placeholder from onCreate. Its "File Name" text is what the payment
     * button's EPIC check looks for.
     */
    public void addTVEPIC(String text) {
        tvEPIC = new TextView(this);
        tvEPIC.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvEPIC.setLayoutParams(params);
        docs_layout.addView(tvEPIC);
    }


    /**
     * Handles the six request codes set by the browse buttons, each in the same steps. It takes
     * the path, requires ".pdf" in it and requires at most 200 KB, then stores the path, name and
     * Base64 content and shows the path. resultCode is not read. Any exception inside a try block
     * is logged and leaves that document's fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == 1 && data.hasExtra("file_path")) {

                // File path returned by the file picker
                String pickedPath = data.getStringExtra("file_path");

                Log.v("-----file_path", "" + pickedPath);

                // Get File Name
                int lastSlashIndex = pickedPath.lastIndexOf("/");
                // The name is the text after the last slash: "/sdcard/docs/aadhaar.pdf" gives
                // "aadhaar.pdf". A path with no slash gives lastIndexOf -1, so the whole path is
                // kept.
                String pickedName = pickedPath.substring(lastSlashIndex + 1, pickedPath.length());

                // Check if the File Type is PDF
                if (pickedPath.contains(".pdf")) {

                    // Get File Size in Bytes and KB using File Path
                    File sizeFile = new File(pickedPath);
                    long fileSizeInBytes = sizeFile.length();
                    // Integer division rounds down before the limit test. 205,823 bytes is 200 KB
                    // and is accepted, while 205,824 bytes is 201 KB and is refused. fileSizeInMB
                    // is only logged.
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    // Print Size of File in Bytes, KB and MB
                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    // Check if the File Size exceeds 200KB
                    if (fileSizeInKB > 200) {
                        // A refused file leaves any earlier accepted Aadhaar path, Base64 and
                        // label as they were.
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                    } else {

                        file_path_aadhaar = pickedPath;
                        aadhaar_FileName = pickedName;
                        Log.i("AadhaarFileName:", "AadhaarFileName:" + file_path_aadhaar);

                        // Using file_path, make Base64 String of the Selected PDF File
                        byte[] byteCode = new byte[(int) sizeFile.length()];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sizeFile));
                        buf.read(byteCode, 0, byteCode.length);
                        buf.close();
                        // NO_WRAP keeps the Aadhaar Base64 on one line. The other five branches
                        // use DEFAULT, which breaks the output into lines of at most 76
                        // characters, so the stored strings differ in format.
                        String byteCodeString = Base64.encodeToString(byteCode, Base64.NO_WRAP);
                        documentAadhaar = byteCodeString;
                        // Replacing "File Name" with the path is what lets the payment button's
                        // Aadhaar check pass.
                        tvAadhaar.setText(file_path_aadhaar);

                    }

                } else {
                    utilsManager.showAlertDialog("", "No Aadhaar Pdf Attached", "", null, "", null, alertOk);
                }
            }

            // Ration follows the same steps as Aadhaar except that the Base64 uses DEFAULT. It
            // shares the first try block with Aadhaar, but only one branch can match a given
            // request code.
            if (requestCode == 2 && data.hasExtra("file_path")) {

                // File path returned by the file picker
                String pickedPath = data.getStringExtra("file_path");

                Log.v("-----file_path", "" + pickedPath);

                // Get File Name
                int lastSlashIndex = pickedPath.lastIndexOf("/");
                String pickedName = pickedPath.substring(lastSlashIndex + 1, pickedPath.length());

                // Check if the File Type is PDF
                if (pickedPath.contains(".pdf")) {

                    // Get File Size in Bytes and KB using File Path
                    File sizeFile = new File(pickedPath);
                    long fileSizeInBytes = sizeFile.length();
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    // Print Size of File in Bytes, KB and MB
                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    // Check if the File Size exceeds 200KB
                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                    } else {
                        file_path_Ration = pickedPath;
                        ration_FileName = pickedName;
                        Log.i("RationFileName:", "RationFileName:" + file_path_Ration);

                        // Using file_path, make Base64 String of the Selected PDF File
                        byte[] byteCode = new byte[(int) sizeFile.length()];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sizeFile));
                        buf.read(byteCode, 0, byteCode.length);
                        buf.close();
                        String byteCodeString = Base64.encodeToString(byteCode, Base64.DEFAULT);
                        documentRation = byteCodeString;
                        tvRation.setText(file_path_Ration);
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
            // PAN result. It writes to tvPan, which exists only after GetAadharRefDocs has listed
            // document 3.
            if (requestCode == 3 && data.hasExtra("file_path")) {

                // File path returned by the file picker
                String pickedPath = data.getStringExtra("file_path");

                Log.v("-----file_path", "" + pickedPath);

                // Get File Name
                int lastSlashIndex = pickedPath.lastIndexOf("/");
                String pickedName = pickedPath.substring(lastSlashIndex + 1, pickedPath.length());

                // Check if the File Type is PDF
                if (pickedPath.contains(".pdf")) {

                    // Get File Size in Bytes and KB using File Path
                    File sizeFile = new File(pickedPath);
                    long fileSizeInBytes = sizeFile.length();
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    // Print Size of File in Bytes, KB and MB
                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    // Check if the File Size exceeds 200KB
                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                    } else {
                        file_path_Pan = pickedPath;
                        pan_FileName = pickedName;
                        Log.i("PanFileName:", "PanFileName:" + file_path_Pan);

                        // Using file_path, make Base64 String of the Selected PDF File
                        byte[] byteCode = new byte[(int) sizeFile.length()];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sizeFile));
                        buf.read(byteCode, 0, byteCode.length);
                        buf.close();
                        String byteCodeString = Base64.encodeToString(byteCode, Base64.DEFAULT);
                        documentPan = byteCodeString;
                        tvPan.setText(file_path_Pan);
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
            // Driving licence result, request code 4, with the same steps and size limit as the
            // other documents.
            if (requestCode == 4 && data.hasExtra("file_path")) {

                // File path returned by the file picker
                String pickedPath = data.getStringExtra("file_path");

                Log.v("-----file_path", "" + pickedPath);

                // Get File Name
                int lastSlashIndex = pickedPath.lastIndexOf("/");
                String pickedName = pickedPath.substring(lastSlashIndex + 1, pickedPath.length());

                // Check if the File Type is PDF
                if (pickedPath.contains(".pdf")) {

                    // Get File Size in Bytes and KB using File Path
                    File sizeFile = new File(pickedPath);
                    long fileSizeInBytes = sizeFile.length();
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    // Print Size of File in Bytes, KB and MB
                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    // Check if the File Size exceeds 200KB
                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                    } else {

                        file_path_Driving = pickedPath;
                        driving_FileName = pickedName;
                        Log.i("DrivingFileName:", "DrivingFileName:" + file_path_Driving);

                        // Using file_path, make Base64 String of the Selected PDF File
                        byte[] byteCode = new byte[(int) sizeFile.length()];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sizeFile));
                        buf.read(byteCode, 0, byteCode.length);
                        buf.close();
                        String byteCodeString = Base64.encodeToString(byteCode, Base64.DEFAULT);
                        documentDriving = byteCodeString;
                        tvDriving.setText(file_path_Driving);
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
            // IT returns or pay slips, request code 5. The accepted path goes to tvITReturns.
            if (requestCode == 5 && data.hasExtra("file_path")) {

                // File path returned by the file picker
                String pickedPath = data.getStringExtra("file_path");

                Log.v("-----file_path", "" + pickedPath);

                // Get File Name
                int lastSlashIndex = pickedPath.lastIndexOf("/");
                String pickedName = pickedPath.substring(lastSlashIndex + 1, pickedPath.length());

                // Check if the File Type is PDF
                if (pickedPath.contains(".pdf")) {

                    // Get File Size in Bytes and KB using File Path
                    File sizeFile = new File(pickedPath);
                    long fileSizeInBytes = sizeFile.length();
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    // Print Size of File in Bytes, KB and MB
                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    // Check if the File Size exceeds 200KB
                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 200KB", "", null, "", null, alertOk);
                    } else {

                        file_path_IT = pickedPath;
                        ITReturns_FileName = pickedName;
                        Log.i("ITReturnsFileName:", "ITReturnsFileName:" + file_path_IT);

                        // Using file_path, make Base64 String of the Selected PDF File
                        byte[] byteCode = new byte[(int) sizeFile.length()];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sizeFile));
                        buf.read(byteCode, 0, byteCode.length);
                        buf.close();
                        String byteCodeString = Base64.encodeToString(byteCode, Base64.DEFAULT);
                        documentITReturns = byteCodeString;
                        tvITReturns.setText(file_path_IT);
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
            if (requestCode == 6 && data.hasExtra("file_path")) {

                // File path returned by the file picker
                String pickedPath = data.getStringExtra("file_path");

                Log.v("-----file_path", "" + pickedPath);

                // Get File Name
                int lastSlashIndex = pickedPath.lastIndexOf("/");
                String pickedName = pickedPath.substring(lastSlashIndex + 1, pickedPath.length());
                // Logs the name from the previous accepted EPIC pick, or null on the first pick,
                // because EPIC_FileName is set only further down.
                Log.e("EPIC_FileName", "" + EPIC_FileName);

                // Check if the File Type is PDF
                if (pickedPath.contains(".pdf")) {

                    // Get File Size in Bytes and KB using File Path
                    File sizeFile = new File(pickedPath);
                    long fileSizeInBytes = sizeFile.length();
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    // Print Size of File in Bytes, KB and MB
                    Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                    Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                    Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                    // Check if the File Size exceeds 200KB
                    if (fileSizeInKB > 200) {
                        utilsManager.showAlertDialog("", "Total Uploaded File Size Should Not Exceed 200KB", "", null, "", null, alertOk);
                    } else {

                        file_path_EPIC = pickedPath;
                        EPIC_FileName = pickedName;
                        Log.i("EPICFileName:", "EPICFileName:" + file_path_EPIC);

                        // Using file_path, make Base64 String of the Selected PDF File
                        byte[] byteCode = new byte[(int) sizeFile.length()];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(sizeFile));
                        buf.read(byteCode, 0, byteCode.length);
                        buf.close();
                        String byteCodeString = Base64.encodeToString(byteCode, Base64.DEFAULT);
                        documentEPIC = byteCodeString;
                        // Because this label is one the payment button checks, accepting an EPIC
                        // file here is what clears that requirement.
                        tvEPIC.setText(file_path_EPIC);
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
     * When a spinner loses its selection no code changes, so the last value from onItemSelected
     * stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        return;
    }

    /**
     * lang must equal the native-script name exactly. Any other value, including the empty default
     * when no language was saved, gets the English labels. The arrays keep the same row order in
     * each language, so onItemSelected needs no language check.
     */
    public void LoadLabels() {
        if (lang.equals("తెలుగు")) {
            spinIssuedCaste.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, issuedCasteTel));
            spinReligion.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, religionTel));
            spinRelation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationTel));
            spinEdu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, issuedEduTel));
            input_edtPurpose.setHint(getString(R.string.cast_cert_telugu));
            input_edtRelation.setHint(getString(R.string.ent_name_telugu));
            btnShowPayment.setText(R.string.show_pay_telugu);
            selectDocuments.setText(R.string.sel_doc_telugu);
        } else if (lang.equals("हिंदी")) {
            spinIssuedCaste.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, issuedCasteHin));
            spinReligion.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, religionHin));
            spinRelation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationHin));
            spinEdu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, issuedEduHin));
            input_edtPurpose.setHint(getString(R.string.cast_cert_hindi));
            input_edtRelation.setHint(getString(R.string.ent_name_hindi));
            btnShowPayment.setText(R.string.show_pay_hindi);
            selectDocuments.setText(R.string.sel_doc_hindi);
        } else {
            spinIssuedCaste.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, issuedCaste));
            spinEdu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, issuedEdu));
            spinReligion.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, religion));
            spinRelation.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relation));
            input_edtPurpose.setHint(getString(R.string.cast_cert_english));
            input_edtRelation.setHint(getString(R.string.ent_name_english));
            btnShowPayment.setText(R.string.show_pay_english);
            selectDocuments.setText(R.string.sel_doc_english);
        }
    }

    /**
     * Uses the same language keys as LoadLabels, via a switch on the string. The switch needs a
     * non-null lang, which holds because the read in onCreate defaults to an empty string.
     */
    public void LoadAlerts() {

        switch (lang) {

            case "తెలుగు":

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
                alertNoincome = getString(R.string.noincom_build_telugu);
                alertSelDoc = getString(R.string.war_seldoc_telugu);
                alertEduCast = getString(R.string.war_edu_cer_telugu);
                alertCastCat = getString(R.string.war_cast_cat_telugu);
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
                alertRelation = getString(R.string.war_sel_rel_hindi);
                alertRelName = getString(R.string.war_relname_hindi);
                alertIsuuedCast = getString(R.string.war_issued_cast_hindi);
                alertCastClaimed = getString(R.string.war_cast_hindi);
                alertReligion = getString(R.string.war_religion_hindi);
                alertPurcast = getString(R.string.war_purpose_hindi);
                alertNoincome = getString(R.string.noincom_build_hindi);
                alertSelDoc = getString(R.string.war_seldoc_hindi);
                alertEduCast = getString(R.string.war_edu_cer_hindi);
                alertCastCat = getString(R.string.war_cast_cat_hindi);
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
                alertRelation = getString(R.string.war_sel_rel_english);
                alertRelName = getString(R.string.war_relname_english);
                alertIsuuedCast = getString(R.string.war_issued_cast_english);
                alertCastClaimed = getString(R.string.war_cast_english);
                alertReligion = getString(R.string.war_religion_english);
                alertPurcast = getString(R.string.war_purpose_english);
                alertNoincome = getString(R.string.noincom_build_english);
                alertSelDoc = getString(R.string.war_seldoc_english);
                alertEduCast = getString(R.string.war_edu_cer_english);
                alertCastCat = getString(R.string.war_cast_cat_english);
                alertDoc = getString(R.string.required_doc_english);
                alertValidMobNum1 = getString(R.string.valid_starts_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);

                break;
        }
    }

    /**
     * Asks the server for a request number for this user and service. Status "000" with a usable
     * requestid fills the form and starts the document and caste loads. Any other status shows a
     * message and closes the activity once it is dismissed.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private HttpPost httpPost;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Uses a fixed English message rather than progressDialogMessage.
            utilsManager.showProgressDialog("", "Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            try {
                // The login number and language ID come from the "language" preferences file with
                // empty defaults. consumernumber and slabtype are sent empty.
                nameValuePair.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePair.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePair.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePair.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePair.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + nameValuePair);

                // Only the first line of the body is returned, so the reply must be single-line
                // JSON. A body split over several lines would be cut short and fail to parse in
                // onPostExecute.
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
                // Each task owns its DefaultHttpClient and shuts it down in every outcome. An
                // AsyncTask instance runs only once, so the client is never reused.
                httpClient.getConnectionManager().shutdown();
            }
        }

        @Override
        public void onPostExecute(String s) {
            if (s != null) {
                System.out.println("Resp: " + s);
                try {
                    JSONObject obj1 = new JSONObject(s);
                    // get() throws JSONException if status is absent. That path shows alertUnable
                    // instead of closing the screen.
                    if (obj1.get("status").toString().equals("000")) {
                        edtAppNo.setText(obj1.get("requestid").toString());

                        // Keeps the whole reply for the payment button to extend, so obj is set
                        // only when the status is "000".
                        obj = obj1;
                        num = obj1.get("requestid").toString();
                        // A requestid containing "Required" is treated as a message rather than a
                        // number. The user sees alertDoc in a non-cancelable dialog, and the
                        // activity finishes when OK is tapped.
                        if (num.trim().contains("Required")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IntegratedCertificateRequest.this);
                            alertDialogBuilder.setMessage(alertDoc)
                                    .setCancelable(false)
                                    .setPositiveButton(alertOk,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();
                                                }
                                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            // These two tasks start only after a valid number, so documents and
                            // castes never load for a rejected request. They run independently and
                            // may finish in either order.
                            new GetAadharRefDocs().execute();
                            new PopulateCaste().execute();
                        }

                    } else {
                        // Any other status shows the server's own message and closes the screen on
                        // OK.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IntegratedCertificateRequest.this);
                        alertDialogBuilder.setMessage(obj1.get("message").toString())
                                .setCancelable(false)
                                .setPositiveButton(alertOk,
                                        new DialogInterface.OnClickListener() {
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
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // Runs on every path, including parse failures, so the progress dialog from
            // onPreExecute is always removed.
            utilsManager.removeProgressDialog();
        }
    }


    /**
     * Fetches the categories for the caste in casteClaimed, read when doInBackground runs, and
     * rebuilds spinCasteCategory. onItemSelected starts it on each real caste choice.
     */
    class PopulateCasteCat extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private HttpPost httpPost;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            try {
                nameValuePair.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                // Same endpoint as PopulateCaste. The non-empty casteclaimed value is what
                // distinguishes this category lookup.
                nameValuePair.add(new BasicNameValuePair("casteclaimed", casteClaimed));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/PopulateCaste/PopulateCaste");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + nameValuePair);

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
        public void onPostExecute(String s) {
            if (s != null) {
                System.out.println("Resp: " + s);
                try {
                    // This local obj shadows the field, so parsing here leaves the GenerateAppNum
                    // reply untouched.
                    JSONObject obj = new JSONObject(s);
                    // The "Table" value is read as a string and parsed again, so it must be a JSON
                    // array or its text. Every item needs a "subcaste" key, or the catch abandons
                    // the rebuild and shows alertUnable.
                    JSONArray categoryCastArray = new JSONArray(obj.getString("Table"));

                    // Clears the previous caste's categories before adding the placeholder, so
                    // switching castes never mixes two lists.
                    casteCategoryList.removeAll(casteCategoryList);
                    casteCategoryList.add("Select Caste Category");
                    for (int i = 0; i < categoryCastArray.length(); i++) {
                        JSONObject catObj = categoryCastArray.getJSONObject(i);
                        System.out.println("subcaste-" + i + ": " + catObj.getString("subcaste"));
                        casteCategoryList.add(catObj.getString("subcaste"));
                    }

                    spinCasteCategory.setVisibility(View.VISIBLE);
                    String[] serviceNamesArray = casteCategoryList.toArray(new String[casteCategoryList.size()]);
                    // The adapter is built from an array copy of the list, so later list changes
                    // appear only through a new adapter, as each run here creates.
                    spinCasteCategory.setAdapter(new ArrayAdapter<String>(IntegratedCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, serviceNamesArray));

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }

            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Loads the full caste list by sending an empty casteclaimed, then fills spinCasteClaimed.
     * GenerateAppNum starts it after a valid request number.
     */
    class PopulateCaste extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private HttpPost httpPost;
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            try {
                nameValuePair.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePair.add(new BasicNameValuePair("casteclaimed", ""));

                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/PopulateCaste/PopulateCaste");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + nameValuePair);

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
        public void onPostExecute(String s) {
            if (s != null) {
                System.out.println("Resp: " + s);
                try {
                    // Shadows the obj field as in PopulateCasteCat, so the saved reply is not
                    // replaced.
                    JSONObject obj = new JSONObject(s);
                    JSONArray casteArray = new JSONArray(obj.getString("Table"));

                    // Appends to casteClaimedList without clearing it. The placeholder lands first
                    // because nothing else adds to this list before this run.
                    casteClaimedList.add("Caste Claimed");
                    for (int i = 0; i < casteArray.length(); i++) {
                        JSONObject catObj = casteArray.getJSONObject(i);
                        System.out.println("caste name-" + i + ": " + catObj.getString("Caste_Name"));
                        // A missing Caste_Name throws, and the catch shows alertUnable before any
                        // new adapter is set.
                        casteClaimedList.add(catObj.getString("Caste_Name"));
                    }

                    spinCasteClaimed.setVisibility(View.VISIBLE);

                    String[] serviceNamesArray = casteClaimedList.toArray(new String[casteClaimedList.size()]);
                    spinCasteClaimed.setAdapter(new ArrayAdapter<String>(IntegratedCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, serviceNamesArray));


                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }

            } else {
                utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fetches the documents this service lists and builds the document area. Each known DocumentID
     * from "1" to "6" gets a browse button and a "File Name" label, then one checkbox is added per
     * recognised document. It shows no progress dialog and shows nothing when the response is
     * null.
     */
    class GetAadharRefDocs extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {

            // serviceid from the starting Intent is appended to the query as is.
            String postParamsString = "?serviceid=" + getIntent().getStringExtra("serviceid");
            // HttpConnection.executeGet performs the request, and its result goes straight to
            // onPostExecute.
            String response = HttpConnection.executeGet(IntegratedCertificateRequest.this, "https://services.example/fenbeVanServicesA34/api/EbcObc/Populate_DocumentsDetails_ServiceID" + postParamsString);

            return response;
        }

        @Override
        public void onPostExecute(String s) {
            if (s != null) {
                System.out.println("-----Resp: " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // getJSONArray throws if "Table1" is missing. That shows alertUnable and adds
                    // no controls.
                    JSONArray jsonArray = object.getJSONArray("Table1");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject aadharDocObj = jsonArray.getJSONObject(i);
                        // documentID ends up holding the ID of the last row, while the per-type ID
                        // fields keep each match.
                        documentID = aadharDocObj.getString("DocumentID");

                        // IDs are compared after trimming, but the stored file ID keeps the
                        // untrimmed value. Rows with IDs outside 1 to 6 are skipped. A repeated ID
                        // adds a second button and label and points the label field at the newer
                        // one.
                        if (aadharDocObj.getString("DocumentID").trim().equals("1")) {
                            aadhaarFileID = aadharDocObj.getString("DocumentID");
                            addButtonAadhaar("Browse Aadhaar");
                            addTVAadhaar("File Name");
                            // Maps the fixed label to the server's DocumentName. The label becomes
                            // the checkbox text and the key onCheckedChanged looks up.
                            docIDs.put("Aadhar Card", aadharDocObj.getString("DocumentName").trim());
                        } else if (aadharDocObj.getString("DocumentID").trim().equals("2")) {
                            rationFileID = aadharDocObj.getString("DocumentID");
                            addButtonRation("Browse Ration Card");
                            addTVRation("File Name");
                            docIDs.put("Ration Card", aadharDocObj.getString("DocumentName").trim());
                        } else if (aadharDocObj.getString("DocumentID").trim().equals("3")) {
                            panFileID = aadharDocObj.getString("DocumentID");
                            addButtonPan("Browse Pan Card");
                            addTVPan("File Name");
                            docIDs.put("Pan Card", aadharDocObj.getString("DocumentName").trim());
                        } else if (aadharDocObj.getString("DocumentID").trim().equals("4")) {
                            drivingFileID = aadharDocObj.getString("DocumentID");
                            addButtonDriving("Browse Driving Licence");
                            addTVDriving("File Name");
                            docIDs.put("Driving Licence", aadharDocObj.getString("DocumentName").trim());
                        } else if (aadharDocObj.getString("DocumentID").trim().equals("5")) {
                            ITFileID = aadharDocObj.getString("DocumentID");
                            addButtonITReturns("Browse Pay Slips");
                            addTVITReturns("File Name");
                            docIDs.put("Copy of IT Returns/Pay Slips", aadharDocObj.getString("DocumentName").trim());
                        } else if (aadharDocObj.getString("DocumentID").trim().equals("6")) {
                            EPICFileID = aadharDocObj.getString("DocumentID");
                            addButtonEPIC("Browse EPIC Card");
                            addTVEPIC("File Name");
                            docIDs.put("EPIC Card", aadharDocObj.getString("DocumentName").trim());
                        }
                    }
                    // Checkboxes are added after all buttons and labels, one per docIDs key, so
                    // only documents the server listed can be ticked.
                    for (Iterator<String> names = docIDs.keys(); names.hasNext(); ) AddCheckBox(names.next());
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }
        }
    }
}
