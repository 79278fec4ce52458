/*
 * Shows a form that records a new address and informant details against a record passed in as JSON
 * in the intent extra "obj", then forwards the completed JSON to PaymentDetails. The current
 * address is read from that JSON and shown; each blank field or spinner left on its prompt falls
 * back to those current values at submit time. District, mandal and village spinners cascade:
 * districts load at the end of onCreate, picking a district stores its id and loads mandals, and
 * picking a mandal loads villages, each through an AsyncTask that also fills a name-to-id
 * JSONObject. Three PDF attachments of at most 100 KB each come back from FilePicker in
 * onActivityResult and are kept as Base64 strings. The stored language preference decides which
 * alert texts, labels and relation list are used, so LoadAlerts has to run before the spinner
 * adapters are attached.
 */
package com.ixnobex.main;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onItemSelected serves all six spinners; it tells them apart by comparing the parent view
 * with each spinner field.
 */
public class RCTransferService extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener
{

    //Strings for Language
    String alertNoInternet="",alertOk="",alertUnable="",alertNoRecords="",progressDialogMessage="";
    String alertHNo="",alertValidHNo="",alertLoc="",alertValidLoc="",alertPincode="",alertValidPincode="";
    String alertName="",alertValidName="",alertMobNum="",alertValidMobNum="",alertRel="",alertReason="",alertValidReason="";
    String alertDist="",alertMandal="",alertVillage="",alertDoc1="",alertDoc2="",alertCheckOld="",alertAppForm="",alertProof1="",alertProof2="",alertPDF="";

    /**
     * Built during field initialisation with this activity; it is used for the connectivity check,
     * every alert dialog and the progress dialog around each web call.
     */
    UtilsManager utilsManager = new UtilsManager(RCTransferService.this);

    //ConnectivityManager for checking internet connection
    ConnectivityManager conMgr;

    //EditTexts created
    EditText edt_house_no, edt_locality, edt_pincode,edt_app_no,edt_inf_name, edt_inf_mob_no, edt_reason;

    //TextViews created
    TextView serv_title,inf_details_txt,note_txt,app_form_txt,filename_txt,filename1_txt,filename2_txt, rc_transfer_det_txt, txt_house_no_value, txt_locality_value, txt_district_value, txt_mandal_value, txt_village_value, txt_pincode_value,txt_house_no, txt_locality, txt_pincode,txt_proof_doc1,txt_proof_doc2,txt_district, txt_mandal, txt_village;
    TextInputLayout input_edt_house_no,input_edt_locality,input_edt_pincode,input_edt_inf_name,input_edt_inf_mob_no,input_edt_reason;

    //Spinner created
    Spinner spin_district,spin_mandal,spin_village,spin_relation,spin_proof_doc1,spin_proof_doc2;

    //ArrayList<String> Adapter created
    ArrayAdapter<String> relationAdp,proof1Adp,proof2Adp,oldRCAdp;

    //Checkbox created
    CheckBox check_old_rc;

    //Buttons created
    Button btn_choose_file,btn_choose_file1,btn_choose_file2,btn_submit;

    //ImageView created
    ImageView arrowImage;

    //SharedPreferences created
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    //Strings
    String lang,langid;

    //JSONObject
    JSONObject obj,districtsObj,mandalsObj,villageObj;

    /**
     * Position 0 is a prompt that submit rejects. The two-digit relId is built from the selected
     * position and not from the text, so the Telugu and Hindi arrays line up entry for entry with
     * these 26 entries.
     */
    String[] relationArrayEnglish={
            "Relation","Father","Mother","Brother","Sister","Daughter","First Wife","Husband","Son","Self","Daughter-In-Law","Son-In-Law","Brother –In-law","Neighbour","Sister-In-Law","Mother-In-law","Father-In-Law","Aunty","Uncle","Wife","Son of first wife","Daughter of first wife","Second wife","Son of Second wife","Daughter of Second wife","Divorcee"
    };

    /**
     * Chosen by LoadAlerts when lang is the Telugu value; it has the same 26 positions as the
     * English array.
     */
    String[] relationArrayTelugu = {
            "బంధుత్వం","తండ్రి","తల్లి","సోదరుడు","సోదరి","కుమార్తె","మొదటి భార్య","భర్త","కుమారుడు","స్వీయ","కోడలు","అల్లుడు","బావ","పొరుగు","వదిన","అత్తయ్య","మామగారు","ఆంటీ","మామయ్య","భార్య","మొదటి భార్య కుమారుడు","\u0c2e\u0c4a\u0c26\u0c1f\u0c3f \u0c2d\u0c3e\u0c30\u0c4d\u0c2f \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46","రెండవ భార్య","రెండవ భార్య కొడుకు","\u0c30\u0c46\u0c02\u0c21\u0c35 \u0c2d\u0c3e\u0c30\u0c4d\u0c2f \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46","విడాకులు"
    };

    /**
     * Chosen by LoadAlerts when lang is the Hindi value; it has the same 26 positions as the
     * English array.
     */
    String[] relationArrayHindi = {
            "रिश्ता","पिता","मां", " भाई","बहन","बेटी"," पहली पत्नी", " पति","बेटा","स्वयं","बहू","दामाद","बहनोई / देवर ","\u092a\u0921\u093c\u094b\u0938\u0940","ननद / भाभी ","सास"," ससुर","चाची / मामी / ताई / मौसी / बुआ ","चाचा / मामा / ताऊ / मौसा / फूफा ","पत्नी"," पहली पत्नी का बेटा ","पहली पत्नी की बेटी","दूसरी पत्नी","दूसरी पत्नी का बेटा","दूसरी पत्नी की बेटी","तलाकशुदा"
    };

    /**
     * Used in every language. Positions 1 to 3 are turned into proofId1 codes by the switch in the
     * submit handler; position 0 is the prompt.
     */
    String[] proof1ArrayEnglish = {
            "Select Document","AFFIDAVIT","SELF DECLARATION FORM","CERTIFICATE FROM FPSHOP FOR COMMODITIES NOT LIFTED"
    };

    /**
     * Used in every language. Positions 1 to 7 are turned into proofId2 codes by the submit
     * handler's switch; position 0 is the prompt.
     */
    String[] proof2ArrayEnglish = {
            "Select Document","DRIVING LICENSE","RENTAL AGREEMENT","ELECTRICITY BILL1","BANK PASSBOOK","LPG RECIEPT","NOTARY","TELEPHONE BILL"
    };

    /**
     * The three old-RC arrays hold identical entries and only feed oldRCAdp in LoadAlerts.
     */
    String[] oldRCArrayEnglish = {
            "Old RC Collected","Yes","No"
    };

    String[] oldRCArrayTelugu = {
            "Old RC Collected","Yes","No"
    };

    String[] oldRCArrayHindi = {
            "Old RC Collected","Yes","No"
    };

    /**
     * Values gathered by the submit handler and written into obj. document, document1 and
     * document2 are the Base64 PDF contents set in onActivityResult and stay empty until a file is
     * accepted.
     */
    String hNo="",loc="",pincode="",infName="",infMobNum="",reason="",dist="",mand="",vill="",relId="",proofId1="",proofId2="",document="",document1="",document2="",oldRc="",filename="",filename1="",filename2="";

    /**
     * Taken from the incoming JSON in onCreate and used as fallbacks when the user leaves an
     * address field blank or a location spinner on its prompt.
     */
    String currentHNo="",currentLoc="",currentDist="",currentMand="",currentVill="",currentPincode="";
    /**
     * Set in onItemSelected from the name-to-id maps when an item past the prompt is picked.
     * distId and mandId are also read by the mandal and village tasks as query parameters.
     */
    String distId="",mandId="",villId="";

    /**
     * Finds the views, attaches adapters and listeners, reads the incoming JSON, wires the submit
     * checks, then sets localized labels and starts the district request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_transfer);

        //MyBaseAppCompatActivity
        getSupportBar(RCTransferService.this);

        //SharedPreferences
        sh_Pref = getSharedPreferences("language",MODE_PRIVATE);
        // Read before LoadAlerts and LoadLabels because both switch on it. A missing preference
        // gives "", which takes the English default in LoadAlerts and leaves the layout's own
        // texts in LoadLabels.
        lang = sh_Pref.getString("language","");
        langid = sh_Pref.getString("langid","");

        //Method for loading Alerts
        LoadAlerts();

        //TextView
        serv_title = (TextView)findViewById(R.id.serv_title);
        // The screen title comes from the "servicename" extra, and the same extra is passed on to
        // PaymentDetails.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        rc_transfer_det_txt = (TextView)findViewById(R.id.rc_transfer_det_txt);
        txt_house_no = (TextView) findViewById(R.id.txt_house_no);
        txt_locality = (TextView) findViewById(R.id.txt_locality);
        txt_district = (TextView) findViewById(R.id.txt_district);
        txt_mandal = (TextView) findViewById(R.id.txt_mandal);
        txt_village = (TextView) findViewById(R.id.txt_village);
        txt_pincode = (TextView) findViewById(R.id.txt_pincode);
        txt_house_no_value = (TextView) findViewById(R.id.txt_house_no_value);
        txt_locality_value = (TextView) findViewById(R.id.txt_locality_value);
        txt_district_value = (TextView) findViewById(R.id.txt_district_value);
        txt_mandal_value = (TextView) findViewById(R.id.txt_mandal_value);
        txt_village_value = (TextView) findViewById(R.id.txt_village_value);
        txt_pincode_value = (TextView) findViewById(R.id.txt_pincode_value);

        inf_details_txt = (TextView)findViewById(R.id.inf_details_txt);
        note_txt = (TextView)findViewById(R.id.note_txt);
        app_form_txt = (TextView)findViewById(R.id.app_form_txt);
        filename_txt = (TextView)findViewById(R.id.filename_txt);
        txt_proof_doc1 = (TextView)findViewById(R.id.txt_proof_doc1);
        filename1_txt = (TextView)findViewById(R.id.filename1_txt);
        txt_proof_doc2 = (TextView)findViewById(R.id.txt_proof_doc2);
        filename2_txt = (TextView)findViewById(R.id.filename2_txt);

        //TextInputLayout
        input_edt_house_no = (TextInputLayout)findViewById(R.id.input_edt_house_no);
        input_edt_locality = (TextInputLayout)findViewById(R.id.input_edt_locality);
        input_edt_pincode = (TextInputLayout)findViewById(R.id.input_edt_pincode);
        input_edt_inf_name = (TextInputLayout)findViewById(R.id.input_edt_inf_name);
        input_edt_inf_mob_no = (TextInputLayout)findViewById(R.id.input_edt_inf_mob_no);
        input_edt_reason = (TextInputLayout)findViewById(R.id.input_edt_reason);

        //EditText
        edt_house_no = (EditText) findViewById(R.id.edt_house_no);
        edt_locality = (EditText) findViewById(R.id.edt_locality);
        edt_pincode = (EditText) findViewById(R.id.edt_pincode);
        edt_app_no = (EditText) findViewById(R.id.edt_app_no);
        edt_inf_name = (EditText)findViewById(R.id.edt_inf_name);
        edt_inf_mob_no = (EditText)findViewById(R.id.edt_inf_mob_no);
        edt_reason = (EditText)findViewById(R.id.edt_reason);

        //Spinner
        spin_district = (Spinner)findViewById(R.id.spin_district);
        spin_mandal =(Spinner)findViewById(R.id.spin_mandal);
        spin_village = (Spinner)findViewById(R.id.spin_village);
        spin_relation = (Spinner) findViewById(R.id.spin_relation);
        spin_proof_doc1 = (Spinner) findViewById(R.id.spin_proof_doc1);
        spin_proof_doc2 = (Spinner) findViewById(R.id.spin_proof_doc2);

        //Button
        btn_choose_file = (Button)findViewById(R.id.btn_choose_file);
        btn_choose_file1 = (Button)findViewById(R.id.btn_choose_file1);
        btn_choose_file2 = (Button)findViewById(R.id.btn_choose_file2);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        //Checkbox
        check_old_rc = (CheckBox)findViewById(R.id.check_old_rc);

        //For Selecting item from Spinner
        spin_district.setOnItemSelectedListener(this);
        // The relation and proof spinners need no work on selection, because submit reads their
        // positions directly; only the three location branches in onItemSelected act.
        spin_mandal.setOnItemSelectedListener(this);
        spin_village.setOnItemSelectedListener(this);
        spin_relation.setOnItemSelectedListener(this);
        spin_proof_doc1.setOnItemSelectedListener(this);
        spin_proof_doc2.setOnItemSelectedListener(this);

        //Adapters
        spin_relation.setAdapter(relationAdp);
        // These adapters were built by LoadAlerts, which ran earlier in this method, so each
        // spinner gets its language's list.
        spin_proof_doc1.setAdapter(proof1Adp);
        spin_proof_doc2.setAdapter(proof2Adp);

        // Creating adapter for Mandal spinner
        ArrayList<String> mandalList = new ArrayList<>();
        // A single prompt entry keeps the mandal spinner at position 0 until PopulateCivilMandals
        // replaces the adapter with a real list.
        mandalList.add("Select Mandal to be Changed");
        ArrayAdapter<String> dataAdapterMandal = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, mandalList);
        spin_mandal.setAdapter(dataAdapterMandal);
        // notifyDataSetChanged here redraws the spinner with the single prompt entry.
        dataAdapterMandal.notifyDataSetChanged();

        // Creating adapter for Village spinner
        ArrayList<String> villageList = new ArrayList<>();
        // Same single-prompt placeholder for villages, replaced by PopulateCivilVillages after a
        // mandal is chosen.
        villageList.add("Select Village to be Changed");
        ArrayAdapter<String> dataAdapterVillage = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, villageList);
        spin_village.setAdapter(dataAdapterVillage);
        dataAdapterVillage.notifyDataSetChanged();

        // Each of the three choose buttons opens FilePicker with "state" set to 1. Its request
        // code (2, 3 or 4) tells onActivityResult which document field and filename view the
        // result belongs to.
        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RCTransferService.this, FilePicker.class);
                intent.putExtra("state", 1);
                // Request code 2 fills document and filename_txt, which the submit check treats as
                // the application form.
                startActivityForResult(intent, 2);
            }
        });

        btn_choose_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RCTransferService.this, FilePicker.class);
                i.putExtra("state", 1);
                // Request code 3 fills document1 and filename1_txt for the first proof document.
                startActivityForResult(i, 3);
            }
        });

        btn_choose_file2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RCTransferService.this, FilePicker.class);
                i.putExtra("state", 1);
                // Request code 4 fills document2 and filename2_txt for the second proof document.
                startActivityForResult(i, 4);
            }
        });


        //Calling RC details from previous screen
        try
        {
            // The same obj is shown here, extended by submit with the form values, and forwarded
            // as a string to the next screen. A JSONException is only logged.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
            edt_app_no.setText(obj.getString("requestid"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // optString returns "" for absent keys. These code values, not the display names, are what
        // submit falls back to.
        currentHNo = obj.optString("DOORNO");
        currentLoc = obj.optString("ADDRESS");
        currentDist = obj.optString("DISTRICT");
        currentMand = obj.optString("MANDAL");
        currentVill = obj.optString("VILLAGE");
        currentPincode = obj.optString("PINCODE");

        txt_house_no_value.setText(currentHNo);
        txt_locality_value.setText(currentLoc);
        // The district, mandal and village shown come from the NAME keys, while the fallbacks
        // above use the code keys.
        txt_district_value.setText(obj.optString("DISTRICTNAME"));
        txt_mandal_value.setText(obj.optString("MANDALNAME"));
        txt_village_value.setText(obj.optString("VILLAGENAME"));
        txt_pincode_value.setText(currentPincode);

        // The checks run in a fixed order, and each failure shows one alert and returns, so only
        // the first problem is reported and nothing is forwarded.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Connectivity is checked before any field is read, so an offline tap changes no
                // state.
                if (!utilsManager.isConnectedToInternet())
                {
                    utilsManager.showAlertDialog("",alertNoInternet,"",null,"",null,alertOk);
                    return;
                }

                hNo = edt_house_no.getText().toString().trim();
                loc = edt_locality.getText().toString().trim();
                pincode = edt_pincode.getText().toString().trim();
                infName = edt_inf_name.getText().toString().trim();
                infMobNum = edt_inf_mob_no.getText().toString().trim();
                reason = edt_reason.getText().toString().trim();

                // The ids from the last spinner selections are copied here; the checks below
                // replace them with current values when a spinner is back on its prompt.
                dist = distId;
                mand = mandId;
                vill = villId;

                // The spinner position is padded to two digits: position 7 gives "07" and position
                // 12 gives "12". Position 0 would give "00", but the relation check below rejects
                // it.
                relId = ""+spin_relation.getSelectedItemPosition();
                if(spin_relation.getSelectedItemPosition() < 10)
                    relId = "0"+ spin_relation.getSelectedItemPosition();

                int index1 = spin_proof_doc1.getSelectedItemPosition();
                int index2 = spin_proof_doc2.getSelectedItemPosition();

                // Maps proof list positions to server codes. Position 0 has no case, so proofId1
                // keeps any earlier value, but the position check at submit stops that case from
                // being forwarded.
                switch (index1){
                    case 1:
                        proofId1 = "1";
                        break;
                    case 2:
                        proofId1 = "28";
                        break;
                    case 3:
                        proofId1 = "29";
                        break;
                }

                // Positions 1 to 7 of the second proof list map to their codes; position 0 is
                // handled the same way as for proofId1.
                switch (index2){
                    case 1:
                        proofId2 = "6";
                        break;
                    case 2:
                        proofId2 = "17";
                        break;
                    case 3:
                        proofId2 = "18";
                        break;
                    case 4:
                        proofId2 = "19";
                        break;
                    case 5:
                        proofId2 = "20";
                        break;
                    case 6:
                        proofId2 = "21";
                        break;
                    case 7:
                        proofId2 = "30";
                        break;
                }

                // Each filename view holds the file path once a PDF is accepted. Text equal to
                // "filename", ignoring case, is treated below as no file chosen.
                filename = filename_txt.getText().toString().trim();
                filename1 = filename1_txt.getText().toString().trim();
                filename2 = filename2_txt.getText().toString().trim();

                // Blank keeps the current house number, 1 or 2 characters is rejected, and 3 or
                // more is accepted. For example "" becomes currentHNo, while "12" shows
                // alertValidHNo.
                if (hNo.length() == 0) {
                    hNo = currentHNo;
                } else if (hNo.length() > 0 && hNo.length() < 3) {
                    utilsManager.showAlertDialog("",alertValidHNo,"",null,"",null,alertOk);
                    return;
                }

                // Locality follows the same pattern with a minimum of 4 characters, so "MG R"
                // passes and "Rd" is rejected.
                if (loc.length() == 0) {
                    loc = currentLoc;
                } else if (loc.length() > 0 && loc.length() < 4) {
                    utilsManager.showAlertDialog("",alertValidLoc,"",null,"",null,alertOk);
                    return;
                }

                // With the district on its prompt the current district code is sent, even if
                // distId still holds an earlier pick.
                if(spin_district.getSelectedItemPosition() == 0)
                    dist = currentDist;

                // A newly picked district needs a mandal too. For example, district at position 3
                // and mandal at 0 shows alertMandal. With both on the prompt, the current mandal
                // code is kept.
                if(spin_mandal.getSelectedItemPosition() == 0) {
                    if(spin_district.getSelectedItemPosition() > 0) {
                        utilsManager.showAlertDialog("", alertMandal, "", null, "", null, alertOk);
                        return;
                    } else {
                        mand = currentMand;
                    }
                }

                // A newly picked mandal likewise needs a village. With both mandal and village on
                // the prompt, the current village code is kept.
                if(spin_village.getSelectedItemPosition() == 0) {
                    if(spin_mandal.getSelectedItemPosition() > 0) {
                        utilsManager.showAlertDialog("", alertVillage, "", null, "", null, alertOk);
                        return;
                    } else {
                        vill = currentVill;
                    }
                }

                // Blank takes the current pincode, and 1 to 5 characters are rejected. Six or more
                // characters pass, because only length is checked here.
                if (pincode.length() == 0) {
                    pincode = currentPincode;
                } else if (pincode.length() > 0 && pincode.length() < 6) {
                    utilsManager.showAlertDialog("", alertValidPincode, "", null, "", null, alertOk);
                    return;
                }

                // After the fallback, pincode is empty only when the incoming JSON had no PINCODE
                // either, which gives alertPincode.
                if (pincode == null || pincode.equals("")) {
                    utilsManager.showAlertDialog("", alertPincode, "", null, "", null, alertOk);
                    return;
                }

                // The informant name is required and must be at least 4 characters after trimming.
                if(infName.length() == 0)
                {
                    utilsManager.showAlertDialog("",alertName,"",null,"",null,alertOk);
                    return;
                }
                else if(infName.length() < 4)
                {
                    utilsManager.showAlertDialog("",alertValidName,"",null,"",null,alertOk);
                    return;
                }

                // Position 0 of the relation list is the prompt entry.
                if(spin_relation.getSelectedItemPosition() == 0)
                {
                    utilsManager.showAlertDialog("",alertRel,"",null,"",null,alertOk);
                    return;
                }

                // The mobile number check is on length alone: 10 or more characters pass.
                if(infMobNum.length() == 0)
                {
                    utilsManager.showAlertDialog("",alertMobNum,"",null,"",null,alertOk);
                    return;
                }
                else if(infMobNum.length() < 10)
                {
                    utilsManager.showAlertDialog("",alertValidMobNum,"",null,"",null,alertOk);
                    return;
                }

                // The reason is required and must be at least 5 characters after trimming.
                if(reason.length() == 0)
                {
                    utilsManager.showAlertDialog("",alertReason,"",null,"",null,alertOk);
                    return;
                }
                else if(reason.length() < 5)
                {
                    utilsManager.showAlertDialog("",alertValidReason,"",null,"",null,alertOk);
                    return;
                }

                // The old-RC box has to be ticked to continue, which is why oldRc is then always
                // "Y".
                if(!check_old_rc.isChecked())
                {
                    utilsManager.showAlertDialog("",alertCheckOld,"",null,"",null,alertOk);
                    return;
                }

                // The application form must be attached, meaning onActivityResult has replaced the
                // filename text with a path.
                if(filename.equalsIgnoreCase("filename")){

                    utilsManager.showAlertDialog("",alertAppForm,"",null,"",null,alertOk);
                    return;
                }

                // A first proof type must be picked before its file is checked.
                if(spin_proof_doc1.getSelectedItemPosition() == 0)
                {
                    utilsManager.showAlertDialog("",alertDoc1,"",null,"",null,alertOk);
                    return;
                }

                // The first proof PDF must have been accepted by onActivityResult.
                if(filename1.equalsIgnoreCase("filename")){

                    utilsManager.showAlertDialog("",alertProof1,"",null,"",null,alertOk);
                    return;
                }

                // A second proof type must be picked before its file is checked.
                if(spin_proof_doc2.getSelectedItemPosition() == 0)
                {
                    utilsManager.showAlertDialog("",alertDoc2,"",null,"",null,alertOk);
                    return;
                }

                // The second proof PDF must have been accepted by onActivityResult.
                if(filename2.equalsIgnoreCase("filename")){

                    utilsManager.showAlertDialog("",alertProof2,"",null,"",null,alertOk);
                    return;
                }

                // Only reached with the checkbox ticked, so the value is fixed.
                oldRc = "Y";

                //JSONObject is added to Intent
                try
                {
                    // Form values are added to the incoming obj, so the next screen gets both the
                    // original fields and these keys. put replaces any existing key with the same
                    // name. A JSONException is logged and the intent still starts.
                    obj.put("rcnum", getIntent().getStringExtra("rcnum"));
                    obj.put("IxnobexAppliNo", getIntent().getStringExtra("IxnobexAppliNo"));
                    obj.put("hNo", hNo);
                    obj.put("loc", loc);
                    obj.put("pincode", pincode);
                    obj.put("infName", infName);
                    obj.put("infMobNum", infMobNum);
                    obj.put("reason", reason);
                    obj.put("dist", dist);
                    obj.put("mand", mand);
                    obj.put("vill", vill);
                    obj.put("relId", relId);
                    obj.put("proofId1", proofId1);
                    obj.put("proofId2", proofId2);
                    obj.put("document", document);
                    obj.put("document1", document1);
                    obj.put("document2", document2);
                    obj.put("oldRc", oldRc);

                }
                catch(JSONException e){
                    e.printStackTrace();
                }

                // PaymentDetails gets serviceid and servicename passed through, consnum taken from
                // the application-number extra, and the whole JSON as a string.
                Intent in=new Intent(RCTransferService.this,PaymentDetails.class);
                in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                in.putExtra("consnum", getIntent().getStringExtra("IxnobexAppliNo"));
                in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                in.putExtra("obj", obj.toString());
                startActivity(in);

            }
        });

        // LoadLabels sets texts on views, so it runs after every findViewById above. The district
        // request starts last, after all spinners have listeners.
        LoadLabels();
        // Call District web service to get Districts
        new PopulateCivilDistricts().execute();
    }

    /**
     * Request codes 2, 3 and 4 run the same steps for their own document and filename fields:
     * require a "file_path" extra, require ".pdf" in the path, and require at most 100 KB. The
     * file is then read, Base64-encoded and stored, and its path shown. resultCode is not
     * consulted. If data is null, hasExtra throws and the broad catch logs it, leaving earlier
     * values in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            try {
                if (data.hasExtra("file_path")) {
                    String path = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + path);

                    // The check is a case-sensitive substring test, so "scan.PDF" gets alertPDF
                    // while any path containing ".pdf" passes.
                    if (path.contains(".pdf")) {

                        File file = new File(path);
                        long fileSizeInBytes = file.length();
                        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                        long fileSizeInMB = fileSizeInKB / 1024;

                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                        // KB is whole-number division, so files up to 103,423 bytes give 100 and
                        // pass, while 103,424 bytes gives 101 and is rejected. A rejected file
                        // leaves the previous document and path as they were.
                        if (fileSizeInKB > 100) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                        } else {
                            // Within the limit the size fits easily in an int, and the buffer is
                            // sized to the whole file.
                            int size = (int) file.length();
                            byte[] bytes = new byte[size];
                            BufferedInputStream buf = null;
                            buf = new BufferedInputStream(new FileInputStream(file));
                            buf.read(bytes, 0, bytes.length);
                            buf.close();
                            // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
                            // That text is what goes into the JSON.
                            String encoded = Base64.encodeToString(bytes, 0);
                            Log.v("encoded", "-----encoded: " + encoded);

                            // document changes only on success, and showing the path makes the
                            // submit "filename" check pass.
                            document = encoded;
                            filename_txt.setText(path);
                        }

                    } else {
                        utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                    }


                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (requestCode == 3)
        {
            // Request code 3 repeats the same steps for document1 and filename1_txt.
            try {
                if (data.hasExtra("file_path")) {
                    String path = data.getStringExtra("file_path");
                    Log.v("-----file_path", "" + path);

                    if (path.contains(".pdf")) {

                        File file = new File(path);

                        long fileSizeInBytes = file.length();
                        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                        long fileSizeInMB = fileSizeInKB / 1024;

                        Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                        Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                        Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                        // Same 100 KB whole-number limit as the first attachment.
                        if (fileSizeInKB > 100) {
                            utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                        } else {
                            int size = (int) file.length();
                            byte[] bytes = new byte[size];
                            BufferedInputStream buf = null;
                            buf = new BufferedInputStream(new FileInputStream(file));
                            buf.read(bytes, 0, bytes.length);
                            buf.close();
                            String encoded = Base64.encodeToString(bytes, 0);
                            Log.v("encoded", "-----encoded1: " + encoded);

                            // Stored only on success; the path in filename1_txt satisfies the
                            // first proof file check.
                            document1 = encoded;
                            filename1_txt.setText(path);
                        }

                    } else {
                        utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                    }


                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else  {
            // Any request code other than 2 or 3 lands here, but only 4 is acted on; other codes
            // do nothing.
            try {
                if (requestCode == 4) {
                    if (data.hasExtra("file_path")) {
                        String path = data.getStringExtra("file_path");
                        Log.v("-----file_path", "" + path);

                        if (path.contains(".pdf")) {

                            File file = new File(path);

                            long fileSizeInBytes = file.length();
                            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                            long fileSizeInMB = fileSizeInKB / 1024;

                            Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                            Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                            Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                            // Same 100 KB whole-number limit as the other attachments.
                            if (fileSizeInKB > 100) {
                                utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                            } else {
                                int size = (int) file.length();
                                byte[] bytes = new byte[size];
                                BufferedInputStream buf = null;
                                buf = new BufferedInputStream(new FileInputStream(file));
                                buf.read(bytes, 0, bytes.length);
                                buf.close();
                                String encoded = Base64.encodeToString(bytes, 0);
                                Log.v("encoded", "-----encoded1: " + encoded);

                                // Stored only on success; the path in filename2_txt satisfies the
                                // second proof file check.
                                document2 = encoded;
                                filename2_txt.setText(path);
                            }

                        } else {
                            utilsManager.showAlertDialog("", alertPDF, "", null, "", null, alertOk);
                        }


                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}


    /**
     * The pos > 0 guard skips the prompt entry each list holds at index 0. The displayed name is
     * looked up in the matching name-to-id map. A name missing from the map throws JSONException,
     * which is logged, and the id keeps its earlier value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        if(parent == spin_district && pos > 0)
        {
            try {
                // districtsObj is built by PopulateCivilDistricts; the id found here is read by
                // the mandal task started just below.
                distId = districtsObj.getString(spin_district.getSelectedItem().toString());
                Log.e("DIST", "-----: "+distId);
                // Call Mandal web service to get Mandals
                new PopulateCivilMandals().execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if(parent == spin_mandal && pos > 0)
        {
            try {
                // Both distId and mandId are query parameters for the village task started below.
                mandId = mandalsObj.getString(spin_mandal.getSelectedItem().toString());
                // Call Village web service to get Villages
                new PopulateCivilVillages().execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(parent == spin_village && pos > 0)
        {
            try {
                // A village pick only stores its id, which submit reads when the village spinner
                // is past its prompt.
                villId = villageObj.getString(spin_village.getSelectedItem().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Nothing to reset when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Sets labels and hints for Telugu or Hindi. Any other lang value leaves the texts the layout
     * already has.
     */
    public void LoadLabels()
    {
        //Language Conversions
        switch (lang)
        {
            // The case labels match the stored "language" preference value for each language.
            case "తెలుగు":
                rc_transfer_det_txt.setText(R.string.rc_details_txt_telugu);
                txt_house_no.setText(R.string.house_no_label_telugu);
                // TextInputLayout hints are set as strings through getString rather than by
                // resource id.
                input_edt_house_no.setHint(getString(R.string.edt_house_no_telugu));
                txt_locality.setText(R.string.txt_locality_telugu);
                txt_district.setText(R.string.txt_district_telugu);
                txt_mandal.setText(R.string.txt_mandal_telugu);
                txt_village.setText(R.string.txt_village_telugu);
                txt_pincode.setText(R.string.txt_pincode_telugu);
                input_edt_pincode.setHint(getString(R.string.edt_pincode_telugu));
                inf_details_txt.setText(R.string.informant_details_telugu);
                input_edt_reason.setHint(getString(R.string.reason_telugu));
                input_edt_inf_name.setHint(getString(R.string.informantname_telugu));
                input_edt_inf_mob_no.setHint(getString(R.string.mobilenumber_telugu));
                check_old_rc.setText(R.string.check_old_rc_telugu);
                btn_submit.setText(R.string.submit_telugu);
                note_txt.setText(R.string.note_txt_telugu);
                app_form_txt.setText(R.string.app_form_telugu);
                txt_proof_doc1.setText(R.string.txt_proof_doc1_telugu);
                txt_proof_doc2.setText(R.string.txt_proof_doc2_telugu);
                // The three choose buttons share one label.
                btn_choose_file.setText(R.string.btn_choosefile_telugu);
                btn_choose_file1.setText(R.string.btn_choosefile_telugu);
                btn_choose_file2.setText(R.string.btn_choosefile_telugu);
                break;

            // Hindi branch: the same views are set from the _hindi string resources.
            case "हिंदी":
                rc_transfer_det_txt.setText(R.string.rc_details_txt_hindi);
                txt_house_no.setText(R.string.house_no_label_hindi);
                input_edt_house_no.setHint(getString(R.string.edt_house_no_hindi));
                txt_locality.setText(R.string.txt_locality_hindi);
                txt_district.setText(R.string.txt_district_hindi);
                txt_mandal.setText(R.string.txt_mandal_hindi);
                txt_village.setText(R.string.txt_village_hindi);
                txt_pincode.setText(R.string.txt_pincode_hindi);
                input_edt_pincode.setHint(getString(R.string.edt_pincode_hindi));
                inf_details_txt.setText(R.string.informant_details_hindi);
                input_edt_reason.setHint(getString(R.string.reason_hindi));
                input_edt_inf_name.setHint(getString(R.string.informantname_hindi));
                input_edt_inf_mob_no.setHint(getString(R.string.mobilenumber_hindi));
                check_old_rc.setText(R.string.check_old_rc_hindi);
                btn_submit.setText(R.string.submit_hindi);
                note_txt.setText(R.string.note_txt_hindi);
                app_form_txt.setText(R.string.app_form_hindi);
                txt_proof_doc1.setText(R.string.txt_proof_doc1_hindi);
                txt_proof_doc2.setText(R.string.txt_proof_doc2_hindi);
                btn_choose_file.setText(R.string.btn_choosefile_hindi);
                btn_choose_file1.setText(R.string.btn_choosefile_hindi);
                btn_choose_file2.setText(R.string.btn_choosefile_hindi);
                break;
        }

    }

    //LoadAlerts Method
    public void LoadAlerts()
    {
        //Language Conversions
        switch (lang)
        {
            // Each branch fills every alert string and builds the four adapters. The proof
            // adapters use the English arrays in every branch.
            case "తెలుగు":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertHNo = getString(R.string.house_num_to_be_changed_telugu);
                alertValidHNo = getString(R.string.valid_house_num_to_be_changed_telugu);
                alertLoc = getString(R.string.loc_to_be_changed_telugu);
                alertValidLoc = getString(R.string.valid_loc_to_be_changed_telugu);
                alertPincode = getString(R.string.pincode_to_be_changed_telugu);
                alertValidPincode = getString(R.string.valid_pincode_to_be_changed_telugu);
                alertName = getString(R.string.enter_name_telugu);
                alertValidName = getString(R.string.valid_name_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
                alertRel = getString(R.string.war_sel_rel_telugu);
                alertReason = getString(R.string.reason_telugu);
                alertValidReason = getString(R.string.valid_reason_telugu);
                alertDist = getString(R.string.district_to_be_changed_telugu);
                alertMandal = getString(R.string.mandal_to_be_changed_telugu);
                alertVillage = getString(R.string.village_to_be_changed_telugu);
                alertDoc1 = getString(R.string.proof_doc1_telugu);
                alertDoc2 = getString(R.string.proof_doc2_telugu);
                alertCheckOld = getString(R.string.war_check_old_rc_telugu);
                alertAppForm = getString(R.string.upload_app_telugu);
                alertProof1 = getString(R.string.upload_proof1_telugu);
                alertProof2 = getString(R.string.upload_proof2_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);

                // The relation adapter follows the language, which is safe for relId because all
                // relation arrays share positions.
                relationAdp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, relationArrayTelugu);
                proof1Adp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, proof1ArrayEnglish);
                proof2Adp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, proof2ArrayEnglish);
                oldRCAdp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, oldRCArrayTelugu);

                break;

            // Same assignments for the Hindi value, with relationArrayHindi for the relation list.
            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertHNo = getString(R.string.house_num_to_be_changed_hindi);
                alertValidHNo = getString(R.string.valid_house_num_to_be_changed_hindi);
                alertLoc = getString(R.string.loc_to_be_changed_hindi);
                alertValidLoc = getString(R.string.valid_loc_to_be_changed_hindi);
                alertPincode = getString(R.string.pincode_to_be_changed_hindi);
                alertValidPincode = getString(R.string.valid_pincode_to_be_changed_hindi);
                alertName = getString(R.string.enter_name_hindi);
                alertValidName = getString(R.string.valid_name_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertRel = getString(R.string.war_sel_rel_hindi);
                alertReason = getString(R.string.reason_hindi);
                alertValidReason = getString(R.string.valid_reason_hindi);
                alertDist = getString(R.string.district_to_be_changed_hindi);
                alertMandal = getString(R.string.mandal_to_be_changed_hindi);
                alertVillage = getString(R.string.village_to_be_changed_hindi);
                alertDoc1 = getString(R.string.proof_doc1_hindi);
                alertDoc2 = getString(R.string.proof_doc2_hindi);
                alertCheckOld = getString(R.string.war_check_old_rc_hindi);
                alertAppForm = getString(R.string.upload_app_hindi);
                alertProof1 = getString(R.string.upload_proof1_hindi);
                alertProof2 = getString(R.string.upload_proof2_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);

                relationAdp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, relationArrayHindi);
                proof1Adp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, proof1ArrayEnglish);
                proof2Adp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, proof2ArrayEnglish);
                oldRCAdp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, oldRCArrayHindi);

                break;

            // Covers English and any other value, including the "" given when no preference is
            // stored.
            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertHNo = getString(R.string.house_num_to_be_changed_english);
                alertValidHNo = getString(R.string.valid_house_num_to_be_changed_english);
                alertLoc = getString(R.string.loc_to_be_changed_english);
                alertValidLoc = getString(R.string.valid_loc_to_be_changed_english);
                alertPincode = getString(R.string.pincode_to_be_changed_english);
                alertValidPincode = getString(R.string.valid_pincode_to_be_changed_english);
                alertName = getString(R.string.enter_name_english);
                alertValidName = getString(R.string.valid_name_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertRel = getString(R.string.war_sel_rel_english);
                alertReason = getString(R.string.reason_english);
                alertValidReason = getString(R.string.valid_reason_english);
                alertDist = getString(R.string.district_to_be_changed_english);
                alertMandal = getString(R.string.mandal_to_be_changed_english);
                alertVillage = getString(R.string.village_to_be_changed_english);
                alertDoc1 = getString(R.string.proof_doc1_english);
                alertDoc2 = getString(R.string.proof_doc2_english);
                alertCheckOld = getString(R.string.war_check_old_rc_english);
                alertAppForm = getString(R.string.upload_app_english);
                alertProof1 = getString(R.string.upload_proof1_english);
                alertProof2 = getString(R.string.upload_proof2_english);
                alertPDF = getString(R.string.upload_pdf_only_english);

                // The English relation list doubles as the fallback for any unmatched language
                // value.
                relationAdp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, relationArrayEnglish);
                proof1Adp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, proof1ArrayEnglish);
                proof2Adp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, proof2ArrayEnglish);
                oldRCAdp = new ArrayAdapter<>(RCTransferService.this, android.R.layout.simple_spinner_dropdown_item, oldRCArrayEnglish);

                break;
        }
    }


    /**
     * Fetches villages for the current distId and mandId and rebuilds the village spinner and
     * villageObj on the UI thread. Started from onItemSelected each time a mandal is picked.
     */
    private class PopulateCivilVillages extends AsyncTask<String, Void, String> {

        /**
         * This client is replaced inside doInBackground; the finally block shuts down whichever
         * client was used.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        InputStream is = null;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private ArrayList<String> villages;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The progress dialog opened here is removed at the end of onPostExecute on every
            // path.
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... args) {

            String result = null;

            ArrayList<NameValuePair> data_final1 = new ArrayList<NameValuePair>();
            try {
                // The ids are read when the task runs, and the query string is URL-encoded in
                // UTF-8. For example distId "5" and mandId "12" give "districtId=5&mandalId=12".
                data_final1.add(new BasicNameValuePair("districtId", distId));
                data_final1.add(new BasicNameValuePair("mandalId", mandId));

                httpClient = new DefaultHttpClient();
                String xml = "https://services.example/fenbeVanServicesA34/api/CivilDept/GetVillages?"+ URLEncodedUtils.format(data_final1, "UTF-8");
                httpGet = new HttpGet(xml);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                // Only the first line of the body is read, so the whole JSON array is taken to
                // arrive on one line.
                String json = reader.readLine();
                reader.close();

                return json;

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // Runs after the return above as well as after an exception.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached only after an exception. A null response makes onPostExecute show
            // alertUnable.
            return result;
        }

        @Override
        protected void onPostExecute(final String response)
        {
            // The list and map are rebuilt on each run. After a failed request or parse the map
            // stays empty while the spinner keeps its earlier adapter.
            villages = new ArrayList<>();
            villageObj = new JSONObject();

            if(response != null)
            {
                System.out.println("-----Resp: "+response);
                JSONArray mainObj;

                try
                {

                    mainObj = new JSONArray(response);
                    // The prompt at index 0 is what the pos > 0 guard in onItemSelected skips.
                    villages.add("Select Village to be Changed");

                    for (int i = 0; i < mainObj.length(); i++)
                    {
                        JSONObject jsonobject = mainObj.getJSONObject(i);

                        villages.add(jsonobject.getString("VillageName").trim());

                        // The trimmed name is the map key, matching the trimmed spinner text. If
                        // two villages share a name, the later id overwrites the earlier one.
                        villageObj.put(jsonobject.getString("VillageName").trim(),jsonobject.getString("VillageID").trim());
                    }


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RCTransferService.this,
                            android.R.layout.simple_spinner_dropdown_item, villages);
                    spin_village.setAdapter(dataAdapter);
                    dataAdapter.notifyDataSetChanged();

                }
                catch (JSONException e)
                {

                    e.printStackTrace();

                    // A body that is not a JSON array of objects with these keys gives
                    // alertNoRecords rather than alertUnable.
                    utilsManager.showAlertDialog("",alertNoRecords,"",null,"",null,alertOk);
                }
            }
            else
            {
                utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
            }

            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Same flow as the village task, with only districtId sent. It rebuilds spin_mandal and
     * mandalsObj.
     */
    private class PopulateCivilMandals extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        InputStream is = null;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private ArrayList<String> mandals;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... args) {

            String result = null;

            ArrayList<NameValuePair> data_final1 = new ArrayList<NameValuePair>();
            try {
                // distId was set in onItemSelected just before this task was started.
                data_final1.add(new BasicNameValuePair("districtId", distId));

                httpClient = new DefaultHttpClient();
                String xml = "https://services.example/fenbeVanServicesA34/api/CivilDept/GetMandals?"+ URLEncodedUtils.format(data_final1, "UTF-8");
                httpGet = new HttpGet(xml);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                String json = reader.readLine();
                reader.close();

                // The first line of the body is taken as the complete JSON array.
                return json;

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String response)
        {
            // A fresh map per run drops the previous district's mandals.
            mandals = new ArrayList<>();
            mandalsObj = new JSONObject();

            if(response != null)
            {
                System.out.println("-----Resp: "+response);
                JSONArray mainObj;

                try
                {

                    mainObj = new JSONArray(response);
                    // The prompt at index 0 keeps the mandal spinner at position 0 until the user
                    // picks one.
                    mandals.add("Select Mandal to be Changed");

                    for (int i = 0; i < mainObj.length(); i++)
                    {
                        JSONObject jsonobject = mainObj.getJSONObject(i);

                        mandals.add(jsonobject.getString("MandalName").trim());

                        // Keys are "MandalName" and "MandalID". getString is case-sensitive, and a
                        // missing key ends in the JSONException branch.
                        mandalsObj.put(jsonobject.getString("MandalName").trim(),jsonobject.getString("MandalID").trim());
                    }


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RCTransferService.this,
                            android.R.layout.simple_spinner_dropdown_item, mandals);
                    spin_mandal.setAdapter(dataAdapter);
                    dataAdapter.notifyDataSetChanged();

                }
                catch (JSONException e)
                {

                    e.printStackTrace();

                    utilsManager.showAlertDialog("",alertNoRecords,"",null,"",null,alertOk);
                }
            }
            else
            {
                // A null response means the request threw in doInBackground.
                utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
            }

            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fetches the district list with no parameters once, from onCreate, and fills spin_district
     * and districtsObj.
     */
    private class PopulateCivilDistricts extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        InputStream is = null;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private ArrayList<String> districts;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... args) {

            String result = null;

            ArrayList<NameValuePair> data_final1 = new ArrayList<NameValuePair>();
            try {
                httpClient = new DefaultHttpClient();
                // Unlike the other two tasks, no query string is added here.
                String xml = "https://services.example/fenbeVanServicesA34/api/CivilDept/GetDistricts";
                httpGet = new HttpGet(xml);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                // The first line of the body is taken as the complete JSON array.
                String json = reader.readLine();
                reader.close();

                return json;

            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String response)
        {

            districts = new ArrayList<>();
            // districtsObj is only non-null after this runs. Until then the district spinner has
            // no entries for onItemSelected to look up.
            districtsObj = new JSONObject();

            if(response != null)
            {
                System.out.println("-----Resp: "+response);
                JSONArray mainObj;

                try
                {

                    mainObj = new JSONArray(response);
                    // The prompt at index 0 is what submit treats as keeping the current district.
                    districts.add("Select District to be Changed");

                    for (int i = 0; i < mainObj.length(); i++)
                    {
                        JSONObject jsonobject = mainObj.getJSONObject(i);

                        districts.add(jsonobject.getString("DistrictName").trim());

                        // This endpoint uses "DistrictId", while the others use "MandalID" and
                        // "VillageID". A wrong case ends in the JSONException branch.
                        districtsObj.put(jsonobject.getString("DistrictName").trim(),jsonobject.getString("DistrictId").trim());
                    }


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RCTransferService.this,
                            android.R.layout.simple_spinner_dropdown_item, districts);
                    spin_district.setAdapter(dataAdapter);
                    dataAdapter.notifyDataSetChanged();

                }
                catch (JSONException e)
                {

                    e.printStackTrace();

                    // A parse failure leaves the district spinner without a list and shows
                    // alertNoRecords.
                    utilsManager.showAlertDialog("",alertNoRecords,"",null,"",null,alertOk);
                }
            }
            else
            {
                utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
            }

            // Removes the progress dialog opened in onPreExecute, after the alert on failure
            // paths.
            utilsManager.removeProgressDialog();
        }
    }


}
