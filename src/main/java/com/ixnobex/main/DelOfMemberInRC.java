/*
 * Collects a request to remove members from the list of members passed in by the launching intent.
 * It shows one row per member, collects informant details and three PDF uploads, validates the
 * form, and forwards everything to PaymentDetails inside the request JSON. The language preference
 * is read first; LoadAlerts then fills the alert texts and the relation adapter, and LoadLabels
 * swaps the visible labels once the views are found. Row listeners record each marked member in
 * delMemObj, keyed by serial number. onActivityResult stores Base64 file contents in the document
 * fields and shows each chosen path in a label. The submit handler reads both this map and these
 * fields.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the relation spinner's selection listener, but its callbacks do nothing.
 * The relation is read only by position when submit is pressed.
 */
public class DelOfMemberInRC extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {
    Myadpter adpBase;

    TextView serv_title,inf_details_txt,note_txt,app_form_txt,filename_txt,recent_photo_txt,filename1_txt,txt_proof_doc2,filename2_txt;
    ImageView arrowImage;
    TableLayout tl_members;
    TextInputLayout input_edt_inf_name,input_edt_inf_mob_no,input_edt_reason;
    EditText edt_app_no,edt_inf_name,edt_inf_mob_no,edt_reason;
    Spinner spin_relation;
    Button btn_choose_file,btn_choose_file1,btn_choose_file2,btn_submit;
    ConnectivityManager conMgr;
    /**
     * listMemNames is assigned in the member loop in onCreate, and delMemArr is rebuilt on every
     * submit click.
     */
    ArrayList<String> listSpin,listMemNames,delMemArr ;
    ArrayAdapter<String> relationAdp;

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    UtilsManager utilsManager = new UtilsManager(this);

    String lang,langid;

    /**
     * All alert texts start empty and are filled by LoadAlerts for the current language.
     */
    String alertNoInternet="",alertOk="",alertUnable="",alertNoRecords="",progressDialogMessage="",alertName="",alertValidName="",alertMobNum="",alertValidMobNum="",alertReason="",alertValidReason="",alertRel="",alertPDF="",alertAppForm="",alertPhoto="",alertProof="";

    /**
     * The spinner position is sent as relId, so the three language arrays must keep the same
     * order. Position 0 is the placeholder that submit rejects.
     */
    String[] relationArrayEnglish={"Relation","Father", "Mother", "Brother", "Sister", "Daughter", "First Wife", "Husband", "Son", "Self", "Daughter-In-Law",
            "Son-In-Law", "Brother –In-law", "Neighbour", "Sister-In-Law", "Mother-In-law", "Father-In-Law", "Aunty", "Uncle", "Wife", "Son of first wife",
            "Daughter of first wife", "Second wife", "Son of Second wife", "Daughter of Second wife", "Divorcee"};

    String[] relationArrayTelugu={"బంధుత్వం","తండ్రి","తల్లి","సోదరుడు","సోదరి","కుమార్తె","మొదటి భార్య","భర్త","కుమారుడు","స్వీయ","కోడలు","అల్లుడు","బావ","పొరుగు","వదిన","అత్తయ్య","మామగారు","ఆంటీ","మామయ్య","భార్య","మొదటి భార్య కుమారుడు","మొదటి భార్య కుమార్తె","రెండవ భార్య","రెండవ భార్య కొడుకు","రెండవ భార్య కుమార్తె","విడాకులు"};

    String[] relationArrayHindi={"रिश्ता","पिता","मां",     " भाई", "बहन", "बेटी", " पहली पत्नी", " पति", "बेटा", "स्वयं", "बहू",
            "दामाद", "बहनोई / देवर ", "\u092a\u0921\u093c\u094b\u0938\u0940", "ननद / भाभी ", "सास", " ससुर", "चाची / मामी / ताई / मौसी / बुआ ",
            "चाचा / मामा / ताऊ / मौसा / फूफा ", "पत्नी", " पहली पत्नी का बेटा ", "पहली पत्नी की बेटी", "दूसरी पत्नी", "दूसरी पत्नी का बेटा", "दूसरी पत्नी की बेटी", "तलाकशुदा"};

    JSONObject obj;

    /**
     * Maps a member's slNo to the chosen action text. The row listeners write to it and the submit
     * handler reads it. A repeated slNo overwrites the earlier entry.
     */
    JSONObject delMemObj = new JSONObject();

    String infName = "",infMobNum = "",reason = "";
    String relId = "";
    /**
     * These hold the Base64 content of the three picked files and stay empty until a pick passes
     * the checks in onActivityResult.
     */
    String document = "";
    String document1 = "";
    String document2 = "";

    /**
     * These are copies of the filename label texts, taken at submit time for validation.
     */
    String filename = "";
    String filename1 = "";
    String filename2 = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_of_member_in_rc);

        getSupportBar(DelOfMemberInRC.this);

        // lang must be read before LoadAlerts and LoadLabels, which both switch on it. A missing
        // preference gives an empty string, which falls to the English default.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language","");
        langid = sh_Pref.getString("langid","");


        // This must run before setAdapter below, because it is what creates relationAdp. Otherwise
        // the relation spinner would get a null adapter.
        LoadAlerts();


        // Myadpter counts and reads listMemNames, which is assigned only inside the member loop
        // further down.
        adpBase = new Myadpter(this);

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        inf_details_txt = (TextView) findViewById(R.id.inf_details_txt);
        note_txt = (TextView) findViewById(R.id.note_txt);
        app_form_txt = (TextView) findViewById(R.id.app_form_txt);
        filename_txt = (TextView) findViewById(R.id.filename_txt);
        recent_photo_txt = (TextView) findViewById(R.id.recent_photo_txt);
        filename1_txt = (TextView) findViewById(R.id.filename1_txt);
        txt_proof_doc2 = (TextView) findViewById(R.id.txt_proof_doc2);
        filename2_txt = (TextView) findViewById(R.id.filename2_txt);

        tl_members = (TableLayout) findViewById(R.id.tl_members);

        input_edt_inf_name = (TextInputLayout) findViewById(R.id.input_edt_inf_name);
        input_edt_inf_mob_no = (TextInputLayout) findViewById(R.id.input_edt_inf_mob_no);
        input_edt_reason = (TextInputLayout) findViewById(R.id.input_edt_reason);

        edt_app_no = (EditText) findViewById(R.id.edt_app_no);
        edt_inf_name = (EditText) findViewById(R.id.edt_inf_name);
        edt_inf_mob_no = (EditText) findViewById(R.id.edt_inf_mob_no);
        edt_reason = (EditText) findViewById(R.id.edt_reason);
        spin_relation = (Spinner) findViewById(R.id.spin_relation);
        spin_relation.setOnItemSelectedListener(this);

        filename_txt = (TextView) findViewById(R.id.filename_txt);
        filename1_txt = (TextView) findViewById(R.id.filename1_txt);
        filename2_txt = (TextView) findViewById(R.id.filename2_txt);
        btn_choose_file = (Button) findViewById(R.id.btn_choose_file);
        btn_choose_file1 = (Button) findViewById(R.id.btn_choose_file1);
        btn_choose_file2 = (Button) findViewById(R.id.btn_choose_file2);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // relationAdp already holds the array for the current language, chosen in LoadAlerts.
        spin_relation.setAdapter(relationAdp);



        try {
            // The request object is parsed once here. The submit handler adds fields to this same
            // object and forwards it, so a repeated submit overwrites those keys.
            obj = new JSONObject(getIntent().getStringExtra("obj"));

            edt_app_no.setText(obj.getString("requestid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Each array element is expected to carry memberName and slNo.
        String memArr = getIntent().getStringExtra("membersArr");

        try {
            JSONArray jArrMems = new JSONArray(memArr);
            listMemNames = new ArrayList<String>();

            Log.v("COUNT", "-----count: "+jArrMems.length());

            for (int i = 0; i < jArrMems.length(); i++) {

                final JSONObject result = jArrMems.getJSONObject(i)  ;
                // getString throws if memberName is absent. The catch at the end of the loop then
                // stops building rows, and rows added before that point stay on screen.
                listMemNames.add(result.getString("memberName"));

                // The row is inflated without a parent; addView at the end of the loop attaches it
                // to the table.
                View rowView = getLayoutInflater().inflate(R.layout.rc_member_table_row, null);

                final CheckBox check_name = (CheckBox)rowView.findViewById(R.id.check_name);
                final Spinner spin_action = (Spinner)rowView.findViewById(R.id.spin_action);
                TextView txtName = (TextView) rowView.findViewById(R.id.txt_name);

                // The chosen text is sent unchanged as deathaction. These options are not
                // localised, and index 0 is a placeholder.
                String[] actionArray = {"Select", "Death", "Others"};

                spin_action.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, actionArray));

                // The first member is shown as plain text with no checkbox or action spinner, so
                // that member can never enter delMemObj.
                if (i == 0) {
                    txtName.setVisibility(View.VISIBLE);
                    check_name.setVisibility(View.GONE);
                    spin_action.setVisibility(View.GONE);
                } else {
                    txtName.setVisibility(View.GONE);
                    check_name.setVisibility(View.VISIBLE);
                }

                txtName.setText(result.getString("memberName"));
                check_name.setText(result.getString("memberName"));

                spin_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Position 0 is the Select placeholder. A Spinner also reports its initial
                        // selection, and this guard keeps that report from marking the member.
                        if(position>0) {
                            try {
                                // setChecked(true) fires onCheckedChanged, which puts the same
                                // slNo and action pair, so the put between the two calls leaves
                                // the same result.
                                check_name.setChecked(true);

                                delMemObj.put(result.optString("slNo"), spin_action.getSelectedItem().toString());
                                check_name.setChecked(true);

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                check_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        try {
                            // Ticking the box while the spinner still shows Select stores nothing
                            // until an action is chosen.
                            if ( isChecked ) {
                                if (spin_action.getSelectedItemPosition() > 0)
                                    delMemObj.put(result.optString("slNo"), spin_action.getSelectedItem().toString());

                            }
                            else {
                                // Unchecking removes the entry and resets the spinner to Select.
                                // The onItemSelected call this causes has position 0, which the
                                // guard ignores, so the member is not re-added.
                                delMemObj.remove(result.optString("slNo"));
                                spin_action.setSelection(0);

                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

                tl_members.addView(rowView);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }




        // All three pickers start FilePicker with the same state extra. Only the request code (2,
        // 3 or 4) tells onActivityResult which document slot to fill.
        btn_choose_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DelOfMemberInRC.this,FilePicker.class);
                intent.putExtra("state",1);
                startActivityForResult(intent,2);

            }
        });

        btn_choose_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DelOfMemberInRC.this,FilePicker.class);
                intent.putExtra("state",1);
                startActivityForResult(intent,3);

            }
        });


        btn_choose_file2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DelOfMemberInRC.this,FilePicker.class);
                intent.putExtra("state",1);
                startActivityForResult(intent,4);

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first; while offline nothing is read or validated.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("",alertNoInternet,"",null,"",null,alertOk);
                } else {

                    infName = edt_inf_name.getText().toString().trim();
                    infMobNum = edt_inf_mob_no.getText().toString().trim();
                    reason = edt_reason.getText().toString().trim();

                    // The relation position becomes a two-digit string below 10. For example,
                    // position 3 gives "03", position 12 stays "12", and the placeholder 0 gives
                    // "00", which validation rejects.
                    relId = spin_relation.getSelectedItemPosition()+"";

                    if (spin_relation.getSelectedItemPosition() < 10)
                        relId = "0" + spin_relation.getSelectedItemPosition();

                    filename = filename_txt.getText().toString().trim();
                    filename1 = filename1_txt.getText().toString().trim();
                    filename2 = filename2_txt.getText().toString().trim();

                    // The list is rebuilt on each click, so repeated submits do not pile up
                    // entries.
                    delMemArr = new ArrayList<>();
                    Log.v("MEMOBJ", "-----: "+delMemObj);

                    // keys are member serial numbers, values the chosen action
                    Iterator it = delMemObj.keys();

                    int i = 0;
                    try {
                        // Each entry becomes a JSON string, not an object. For example, delMemObj
                        // {"3":"Death"} yields the string {"sno":"3","deathaction":"Death"}.
                        while (it.hasNext())
                        {
                            String strKey = (String)it.next();
                            JSONObject objDelMemb = new JSONObject();

                            Log.v("KEYS", "-----: "+strKey);

                            objDelMemb.put("sno", strKey );
                            objDelMemb.put("deathaction", delMemObj.get(strKey));

                            delMemArr.add(i, objDelMemb.toString());
                            i++;
                        }

                        Log.v("MEMARR", "-----: "+delMemArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    // The checks run in order, and only the first failing one shows its alert. The
                    // name needs at least 4 characters, the mobile number at least 10 characters
                    // (length only), and the reason at least 5.
                    if(infName.length()==0){
                        utilsManager.showAlertDialog("",alertName,"",null,"",null,alertOk);
                    }else if(infName.length()<4) {
                        utilsManager.showAlertDialog("",alertValidName,"",null,"",null,alertOk);
                    }else if(relId.equals("00")){
                        utilsManager.showAlertDialog("",alertRel,"",null,"",null,alertOk);
                    }else if(infMobNum.length()==0){
                        utilsManager.showAlertDialog("",alertMobNum,"",null,"",null,alertOk);
                    }else if(infMobNum.length()<10){
                        utilsManager.showAlertDialog("",alertValidMobNum,"",null,"",null,alertOk);
                    }else if(reason.length()==0){
                        utilsManager.showAlertDialog("",alertReason,"",null,"",null,alertOk);
                    }else if(reason.length()<5){
                        utilsManager.showAlertDialog("",alertValidReason,"",null,"",null,alertOk);
                    }else if(filename.equalsIgnoreCase("filename")){
                        utilsManager.showAlertDialog("",alertAppForm,"",null,"",null,alertOk);
                    }else if(filename1.equalsIgnoreCase("filename")){
                        utilsManager.showAlertDialog("",alertPhoto,"",null,"",null,alertOk);
                    }else if(filename2.equalsIgnoreCase("filename")){
                        utilsManager.showAlertDialog("",alertProof,"",null,"",null,alertOk);
                    }else{

                        try {

                            // One docObj is reused for all three documents. Each toString call
                            // snapshots its current code and filename, so the list ends with three
                            // different strings.
                            ArrayList<String> docs = new ArrayList<String>();
                            JSONObject docObj = new JSONObject();


                            // Each code is tied to a slot by order: document goes with 99,
                            // document1 with 88 and document2 with 16.
                            docObj.put("code","99");
                            docObj.put("filename",document);
                            docs.add(docObj.toString());

                            docObj.put("code","88");
                            docObj.put("filename",document1);
                            docs.add(docObj.toString());

                            docObj.put("code","16");
                            docObj.put("filename",document2);
                            docs.add(docObj.toString());

                            // rcnum and IxnobexAppliNo come from the launching intent.
                            // IxnobexAppliNo is also passed on to PaymentDetails as consnum.
                            obj.put("rcnum", getIntent().getStringExtra("rcnum"));
                            obj.put("IxnobexAppliNo", getIntent().getStringExtra("IxnobexAppliNo"));
                            obj.put("dtMemberDetails", delMemArr);
                            obj.put("documents", docs);

                            obj.put("infName", infName);
                            obj.put("infMobNum", infMobNum);
                            obj.put("reason", reason);

                            obj.put("relId", relId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // serviceid and servicename are passed through from the launching intent,
                        // and the filled request travels as the obj string.
                        Intent intent = new Intent(DelOfMemberInRC.this, PaymentDetails.class);
                        intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        intent.putExtra("consnum", getIntent().getStringExtra("IxnobexAppliNo"));
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("obj", obj.toString());
                        startActivity(intent);
                    }
                }
            }
        });


        LoadLabels();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code set by the picker buttons chooses the slot: 2 fills document, 3 fills
        // document1 and 4 fills document2.
        switch (requestCode) {
            case 2:

                try {

                    // If the picker returns without data, hasExtra on a null Intent throws. The
                    // general catch below logs it, and the slot keeps its previous value.
                    if(data.hasExtra("file_path")){

                        String file_path = data.getStringExtra("file_path");
                        Log.v("-----file_path", ""+file_path );

                        // The test is a substring match on the path, so any path containing ".pdf"
                        // is accepted here.
                        if(file_path.contains(".pdf")) {

                            File file = new File(file_path);
                            long fileSizeInBytes = file.length();
                            // The KB value uses integer division. 103,423 bytes gives 100 KB and
                            // passes, while 103,424 bytes gives 101 KB and is rejected.
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            long fileSizeInMB = fileSizeInKB / 1024;


                            Log.v("SIZE1", "-----fileSizeInBytes: "+fileSizeInBytes );
                            Log.v("SIZE2", "-----fileSizeInKB: "+fileSizeInKB );
                            Log.v("SIZE3", "-----fileSizeInMB: "+fileSizeInMB );

                            // When a file is rejected, the earlier document and label stay as they
                            // were.
                            if (fileSizeInKB >100)
                                utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                            else {

                                // The label is set only after the file is read. It is the label
                                // that submit checks, not document.
                                // The size test above keeps the length near 100 KB, well inside
                                // the int range of the cast.
                                byte[] bytes = new byte[(int) file.length()];
                                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                                bis.read(bytes, 0, bytes.length);
                                bis.close();
                                String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                                Log.v("encoded", "-----encoded: " + encoded);

                                document = encoded;
                                filename_txt.setText(file_path);
                            }

                        }else {
                            // A non-PDF path leaves the slot unchanged and shows the PDF-only
                            // alert.
                            utilsManager.showAlertDialog("",alertPDF,"",null,"",null,alertOk);
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 3:

                try {

                    if(data.hasExtra("file_path")){

                        String file_path = data.getStringExtra("file_path");
                        Log.v("-----file_path", ""+file_path );

                        if(file_path.contains(".pdf")) {

                            // This repeats the slot-2 steps but writes to document1 and
                            // filename1_txt. Submit uses that label to check for the recent photo.
                            File file = new File(file_path);
                            long fileSizeInBytes = file.length();
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            long fileSizeInMB = fileSizeInKB / 1024;


                            Log.v("SIZE1", "-----fileSizeInBytes: "+fileSizeInBytes );
                            Log.v("SIZE2", "-----fileSizeInKB: "+fileSizeInKB );
                            Log.v("SIZE3", "-----fileSizeInMB: "+fileSizeInMB );

                            if (fileSizeInKB >100)
                                utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                            else {

                                byte[] bytes = new byte[(int) file.length()];
                                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                                bis.read(bytes, 0, bytes.length);
                                bis.close();
                                String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                                Log.v("encoded", "-----encoded1: " + encoded);

                                document1 = encoded;
                                filename1_txt.setText(file_path);
                            }

                        }else {
                            utilsManager.showAlertDialog("",alertPDF,"",null,"",null,alertOk);
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 4:

                try {

                    if(requestCode == 4) {

                        if (data.hasExtra("file_path")) {

                            String file_path = data.getStringExtra("file_path");
                            Log.v("-----file_path", "" + file_path);

                            if(file_path.contains(".pdf")) {

                                // This repeats the slot-2 steps for document2 and filename2_txt.
                                // Submit uses that label to check for the proof document.
                                File file = new File(file_path);
                                long fileSizeInBytes = file.length();
                                long fileSizeInKB = fileSizeInBytes / 1024;
                                long fileSizeInMB = fileSizeInKB / 1024;


                                Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
                                Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
                                Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);

                                if (fileSizeInKB > 100)
                                    utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 100KB", "", null, "", null, alertOk);
                                else {

                                    byte[] bytes = new byte[(int) file.length()];
                                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                                    bis.read(bytes, 0, bytes.length);
                                    bis.close();
                                    String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                                    Log.v("encoded", "-----encoded1: " + encoded);

                                    document2 = encoded;
                                    filename2_txt.setText(file_path);
                                }

                            }else {
                                utilsManager.showAlertDialog("",alertPDF,"",null,"",null,alertOk);
                            }
                        }

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }

    }


    /**
     * A list adapter over listMemNames that inflates the same row layout used for the table. It
     * labels the checkbox with the member name and attaches an action listener that does nothing.
     */
    public class Myadpter extends BaseAdapter {
        String temp="";
        private Context context;

        public Myadpter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // This throws if called before listMemNames is assigned in onCreate.
            return listMemNames.size();
        }

        public Object getItem(int position) {
            // This returns the position itself, not the member name.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View rowView = getLayoutInflater().inflate(R.layout.rc_member_table_row, parent, false);


            CheckBox check_name = (CheckBox)rowView.findViewById(R.id.check_name);
            Spinner spin_action = (Spinner)rowView.findViewById(R.id.spin_action);

            check_name.setText(listMemNames.get(position));

            spin_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            return rowView;
        }



    }



    /**
     * There is no default case, so for English or any other value the layout's own texts stay.
     * This must run after the views are looked up, which is why onCreate calls it last.
     */
    public void LoadLabels(){  // for language

        switch (lang){

            case "తెలుగు":

                inf_details_txt.setText(R.string.informant_details_telugu);
                input_edt_reason.setHint(getString(R.string.reason_telugu));
                input_edt_inf_name.setHint(getString(R.string.informantname_telugu));
                input_edt_inf_mob_no.setHint(getString(R.string.mobilenumber_telugu));
                note_txt.setText(R.string.note_txt_telugu);
                btn_submit.setText(R.string.submit_telugu);
                break;

            case "हिंदी":

                inf_details_txt.setText(R.string.informant_details_hindi);
                input_edt_reason.setHint(getString(R.string.reason_hindi));
                input_edt_inf_name.setHint(getString(R.string.informantname_hindi));
                input_edt_inf_mob_no.setHint(getString(R.string.mobilenumber_hindi));
                note_txt.setText(R.string.note_txt_hindi);
                btn_submit.setText(R.string.submit_hindi);
                break;
        }


    }


    /**
     * Besides the alert texts, this builds relationAdp from the matching relation array. Any lang
     * other than the two named cases, including an empty one, takes the English default.
     */
    public void LoadAlerts(){

        switch (lang){


            case "తెలుగు":

                alertNoInternet=getString(R.string.int_conn_telugu);
                alertOk=getString(R.string.ok_telugu);
                alertUnable=getString(R.string.unable_load_telugu);
                progressDialogMessage=getString(R.string.please_wait_telugu);
                alertNoRecords=getString(R.string.no_records_telugu);

                alertName=getString(R.string.enter_name_telugu);
                alertValidName=getString(R.string.valid_name_telugu);
                alertMobNum=getString(R.string.ent_mobno_telugu);
                alertValidMobNum=getString(R.string.valid_no_telugu);
                alertRel=getString(R.string.war_sel_rel_telugu);
                // The reason alert uses the same string resource as the reason field hint set in
                // LoadLabels.
                alertReason=getString(R.string.reason_telugu);
                alertValidReason=getString(R.string.valid_reason_telugu);

                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertAppForm = getString(R.string.upload_app_telugu);
                alertPhoto = getString(R.string.upload_recent_photo_telugu);
                alertProof = getString(R.string.upload_proof_telugu);

                relationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationArrayTelugu );
                break;

            case "हिंदी":

                alertNoInternet=getString(R.string.int_conn_hindi);
                alertOk=getString(R.string.ok_hindi);
                alertUnable=getString(R.string.unable_load_hindi);
                progressDialogMessage=getString(R.string.please_wait_hindi);
                alertNoRecords=getString(R.string.no_records_hindi);

                alertName=getString(R.string.enter_name_hindi);
                alertValidName=getString(R.string.valid_name_hindi);
                alertMobNum=getString(R.string.ent_mobno_hindi);
                alertValidMobNum=getString(R.string.valid_no_hindi);
                alertRel=getString(R.string.war_sel_rel_hindi);
                alertReason=getString(R.string.reason_hindi);
                alertValidReason=getString(R.string.valid_reason_hindi);

                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertAppForm = getString(R.string.upload_app_hindi);
                alertPhoto = getString(R.string.upload_recent_photo_hindi);
                alertProof = getString(R.string.upload_proof_hindi);

                relationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationArrayHindi );

                break;

            default:

                alertNoInternet=getString(R.string.int_conn_english);
                alertOk=getString(R.string.ok_english);
                alertUnable=getString(R.string.unable_load_english);
                progressDialogMessage=getString(R.string.please_wait_english);
                alertNoRecords=getString(R.string.no_records_english);

                alertName=getString(R.string.enter_name_english);
                alertValidName=getString(R.string.valid_name_english);
                alertMobNum=getString(R.string.ent_mobno_english);
                alertValidMobNum=getString(R.string.valid_no_english);
                alertRel=getString(R.string.war_sel_rel_english);
                alertReason=getString(R.string.reason_english);
                alertValidReason=getString(R.string.valid_reason_english);

                alertPDF = getString(R.string.upload_pdf_only_english);
                alertAppForm = getString(R.string.upload_app_english);
                alertPhoto = getString(R.string.upload_recent_photo_english);
                alertProof = getString(R.string.upload_proof_english);

                relationAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, relationArrayEnglish);

                break;
        }


    }

    /**
     * This is left empty because the relation is read by position only when submit is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
