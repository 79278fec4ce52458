/*
 * An activity that issues a print request for a ration card. It first gets an application number
 * from one service and a list of relations from another. It then looks up a card number the user
 * enters, shows the holder's details, photo and member table, and finally collects informant
 * details to pass to PrintCertificate. Three background tasks share activity fields with the click
 * handlers: GenerateAppNum sets num and obj, and GetPopulateRelation fills allRelationsObject and
 * the spinner. The card lookup sends num as it stands, and submit reads obj, num and
 * allRelationsObject, so those tasks must have finished for either step to carry their data.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintRCService extends MyBaseAppCompactActivity {

    /**
     * Built when the field is set up, with this activity as its context; it shows the alert and
     * progress dialogs and checks the mobile number.
     */
    UtilsManager utilsManager = new UtilsManager(PrintRCService.this);

    /**
     * Each starts empty and gets its localized text in LoadAlerts, so LoadAlerts must run before
     * any dialog or task reads these messages.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "",
            alertNoRecords = "", alertPDF = "", alertRCNum = "", alertValidRCNum = "",
            alertInfName = "", alertValidInfName = "", alertInfRel = "";

    /* Connection Manager */
    ConnectivityManager conMgr;

    /* Declaring Layout Controls */
    TextView serv_title, rc_details_txt, inf_details_txt, head_name_label, f_h_name_label, card_type_label,
            address_label, age_label, head_name_value, f_h_name_value, card_type_value, address_value, age_value;
    /**
     * Each input is read through getEditText(), so every one of these layouts must wrap an
     * EditText in the layout file.
     */
    TextInputLayout input_edt_rc_no, input_edt_app_no, input_edt_inf_name, input_edt_inf_mob;
    /**
     * Position 0 holds the "Select Relation" placeholder added in GetPopulateRelation, so submit
     * treats position 0 as no relation chosen.
     */
    Spinner spin_relation;
    Button btn_details, btn_submit;
    /**
     * Holds the card details; it stays hidden until a lookup succeeds.
     */
    ScrollView sv_details;
    /**
     * Rebuilt on each successful lookup with one row per member.
     */
    TableLayout tbl_members;
    ImageView rc_image;

    /* Declaring Strings */
    String num = "", rcNum = "", infName = "", infRel = "", infNum = "",
            lang, langid;

    /* Shared Preferences */
    SharedPreferences sh_Pref;
    /**
     * Stays unassigned in this class; preferences are only read here.
     */
    SharedPreferences.Editor toEdit;

    /* Declaring JSONs */
    JSONObject allRelationsObject = new JSONObject(), obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, or the casts and later calls fail.
        setContentView(R.layout.activity_print_rc_details);
        getSupportBar(PrintRCService.this);


        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // lang picks the message set in LoadAlerts and LoadLabels. A missing key gives "", which
        // falls to the default case of both switches.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Called before any view is wired, so that validation alerts and progress messages already
        // carry their text.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra, which is also forwarded to
        // PrintCertificate on submit.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_edt_rc_no = (TextInputLayout) findViewById(R.id.input_edt_rc_no);
        input_edt_app_no = (TextInputLayout) findViewById(R.id.input_edt_app_no);
        input_edt_inf_name = (TextInputLayout) findViewById(R.id.input_edt_inf_name);
        input_edt_inf_mob = (TextInputLayout) findViewById(R.id.input_edt_inf_mob);

        spin_relation = (Spinner) findViewById(R.id.spin_relation);
        btn_details = (Button) findViewById(R.id.btn_details);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        rc_details_txt = (TextView) findViewById(R.id.rc_details_txt);
        inf_details_txt = (TextView) findViewById(R.id.inf_details_txt);
        sv_details = (ScrollView) findViewById(R.id.sv_details);
        rc_image = (ImageView) findViewById(R.id.rc_image);

        head_name_label = (TextView) findViewById(R.id.head_name_label);
        f_h_name_label = (TextView) findViewById(R.id.f_h_name_label);
        card_type_label = (TextView) findViewById(R.id.card_type_label);
        address_label = (TextView) findViewById(R.id.address_label);
        age_label = (TextView) findViewById(R.id.age_label);

        head_name_value = (TextView) findViewById(R.id.head_name_value);
        f_h_name_value = (TextView) findViewById(R.id.f_h_name_value);
        card_type_value = (TextView) findViewById(R.id.card_type_value);
        address_value = (TextView) findViewById(R.id.address_value);
        age_value = (TextView) findViewById(R.id.age_value);
        tbl_members = (TableLayout) findViewById(R.id.tbl_members);

        // Hidden at start so that empty detail fields never show before a lookup fills them.
        sv_details.setVisibility(View.GONE);

        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed before the checks. " 12345678 " becomes an 8-character value
                // and starts the lookup, while "1234567" shows alertValidRCNum.
                rcNum = input_edt_rc_no.getEditText().getText().toString().trim();
                if (rcNum.length() == 0)
                    utilsManager.showAlertDialog("", alertRCNum, "", null, "", null, alertOk);
                else if (rcNum.length() < 8)
                    utilsManager.showAlertDialog("", alertValidRCNum, "", null, "", null, alertOk);
                else
                    new GetPrintRationCard().execute();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read fresh on each click, so edits made after an earlier submit
                // are picked up.
                infName = input_edt_inf_name.getEditText().getText().toString().trim();
                infNum = input_edt_inf_mob.getEditText().getText().toString().trim();
                // The checks run in order and only the first failure alerts. A 2-character name
                // like "Al" stops at the length check before the relation or mobile number is
                // looked at.
                if (infName.length() == 0)
                    utilsManager.showAlertDialog("", alertInfName, "", null, "", null, alertOk);
                else if (infName.length() < 3)
                    utilsManager.showAlertDialog("", alertValidInfName, "", null, "", null, alertOk);
                else if (spin_relation.getSelectedItemPosition() == 0)
                    utilsManager.showAlertDialog("", alertInfRel, "", null, "", null, alertOk);
                else if (!utilsManager.mobileNumberValidation(infNum))
                    return;
                else {
                    // The code is looked up by the displayed name. optString gives "" when the
                    // name is not a key in the map.
                    infRel = allRelationsObject.optString(spin_relation.getSelectedItem().toString().trim());
                    // The informant fields are added to the response object kept from
                    // GenerateAppNum. Repeated submits overwrite the same four keys.
                    try {
                        obj.put("IxnobexAppliNo", num);
                        obj.put("infName", infName);
                        obj.put("infNum", infNum);
                        obj.put("infRel", infRel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // PrintCertificate receives the application number as "consnum", the service
                    // id and name as this activity received them, and the extended response as a
                    // JSON string.
                    Intent intent = new Intent(PrintRCService.this, PrintCertificate.class);
                    intent.putExtra("consnum", num);
                    intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    intent.putExtra("obj", obj.toString());
                    startActivity(intent);
                }
            }
        });

        // Called after the views are wired; every branch of its switch is empty, so it changes
        // nothing on screen.
        LoadLabels();

        // Both requests start on opening, before the user can look up a card. GenerateAppNum shows
        // the progress dialog while it runs.
        new GenerateAppNum().execute();
        new GetPopulateRelation().execute();

    }

    /**
     * The dialog is not cancelable, so it can only be closed by its one button, which also
     * finishes the activity. It is used where the screen cannot go on after a service failure.
     */
    public void finishActivity(String message, String ok) {
        new AlertDialog.Builder(PrintRCService.this).setMessage(message).setCancelable(false).
                setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Two specific stored language values each select their own set of string resources. Any other
     * value, including "", takes the default branch and its English resources.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertRCNum = getString(R.string.rc_num_telugu);
                alertValidRCNum = getString(R.string.valid_rc_num_telugu);
                alertInfName = getString(R.string.war_informanrt_name_telugu);
                alertValidInfName = getString(R.string.war_valid_informanrt_name_telugu);
                alertInfRel = getString(R.string.war_realtion_informanrt_telugu);
                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertRCNum = getString(R.string.rc_num_hindi);
                alertValidRCNum = getString(R.string.valid_rc_num_hindi);
                alertInfName = getString(R.string.war_informanrt_name_hindi);
                alertValidInfName = getString(R.string.war_valid_informanrt_name_hindi);
                alertInfRel = getString(R.string.war_realtion_informanrt_hindi);
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertRCNum = getString(R.string.rc_num_english);
                alertValidRCNum = getString(R.string.valid_rc_num_english);
                alertInfName = getString(R.string.war_informanrt_name_english);
                alertValidInfName = getString(R.string.war_valid_informanrt_name_english);
                alertInfRel = getString(R.string.war_realtion_informanrt_english);
                break;
        }
    }

    public void LoadLabels() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                break;
            default:
                break;
        }
    }

    /*
    *
    * API call for getting the relations from the service
    *
    * */

    private class GetPopulateRelation extends AsyncTask<String, Void, JSONObject> {
        /**
         * Nothing is added to the superclass step, so no progress dialog is shown for this
         * request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Sends a parameterless GET. Any exception leaves the try block and returns null,
            // which onPostExecute treats as a failure.
            try {
                ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://services.example/fenbeVanServicesA34/api/PrintRationCard/GetRelations", "get",
                        parameters);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // After completing background task
        @Override
        protected void onPostExecute(JSONObject json) {
            // The placeholder goes in first so it always sits at position 0, the index the submit
            // handler rejects.
            ArrayList<String> relationNames = new ArrayList<>();
            relationNames.add("Select Relation");
            if (json != null) {
                try {
                    // The service wraps its result in a "tblstatus" array whose first entry
                    // carries "status"; only "000" is handled as success. A missing key throws
                    // JSONException and finishes the activity.
                    JSONArray status = json.getJSONArray("tblstatus");
                    JSONObject res = status.getJSONObject(0);
                    String messageStatus = res.getString("status");
                    if (messageStatus.equalsIgnoreCase("000")) {
                        JSONArray data = json.getJSONArray("Table1");
                        // Each row adds its trimmed Relation_Name to the list and maps it to its
                        // trimmed Relation code. If two rows share a name, the list shows it twice
                        // but the map keeps only the last code.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject documentObject = data.getJSONObject(i);
                            relationNames.add(documentObject.optString("Relation_Name").trim());
                            allRelationsObject.put(documentObject.optString("Relation_Name").trim(),
                                    documentObject.optString("Relation").trim());
                        }

                        // The adapter is set only on success; on every other path the activity is
                        // finished instead.
                        spin_relation.setAdapter(new ArrayAdapter<>(PrintRCService.this,
                                android.R.layout.simple_spinner_dropdown_item, relationNames));
                    } else {
                        finishActivity(res.optString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivity(alertUnable, alertOk);
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            // Runs on every path after the response is handled.
            utilsManager.removeProgressDialog();
        }
    }


    /*
    *
    * API call for getting rc details from the service
    *
    * */

    private class GetPrintRationCard extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute removes it, whatever the outcome.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
                // Sends the application number (still "" if GenerateAppNum has not succeeded), the
                // entered card number, a fixed "rbntype" of "01" and the stored user id as
                // "createdby".
                parameters.add(new BasicNameValuePair("printappno", num));
                parameters.add(new BasicNameValuePair("rationcardno", rcNum));
                parameters.add(new BasicNameValuePair("rbntype", "01"));
                parameters.add(new BasicNameValuePair("createdby", sh_Pref.getString("userid_ixnobex_app", "")));
                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://services.example/fenbeVanServicesA34/api/PrintRationCard/GetPrintRationCard", "post",
                        parameters);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // After completing background task
        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    JSONArray status = json.getJSONArray("tblstatus");
                    JSONObject res = status.getJSONObject(0);
                    String messageStatus = res.getString("status");
                    // Success uses the same "tblstatus"/"000" envelope as the relations request.
                    if (messageStatus.equalsIgnoreCase("000")) {
                        JSONArray data = json.getJSONArray("Table");
                        // Only the first row of "Table" is used, for the card holder's fields.
                        JSONObject object = data.getJSONObject(0);
                        head_name_value.setText(object.optString("MEMBERNAME").trim());
                        f_h_name_value.setText(object.optString("FATHERNAME").trim());
                        card_type_value.setText(object.optString("CARDTYPE").trim());
                        address_value.setText(object.optString("address").trim());
                        age_value.setText(object.optString("age").trim());

                        try {
                            // The "photo" field is Base64 text. A decode error is caught and
                            // logged so the other details still show. If the bytes are not an
                            // image, BitmapFactory returns null and the image view is cleared.
                            byte[] imageData = Base64.decode(object.optString("photo").getBytes(),
                                    Base64.DEFAULT);

                            rc_image.setImageBitmap(
                                    BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("TAG", "-----error: " + e.toString());
                        }

                        // "Table1" holds one row per member. Existing rows are removed first so
                        // that a second lookup replaces the table instead of appending to it.
                        JSONArray data1 = json.getJSONArray("Table1");
                        tbl_members.removeAllViews();
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject documentObject = data1.getJSONObject(i);
                            // The inflated row must have its text views at children 0 to 3 in this
                            // order: name, relation, date of birth, age.
                            TableRow row1 = (TableRow) getLayoutInflater().inflate(R.layout.rc_member_table_row1, null);
                            TextView mem_name_txt = (TextView) row1.getChildAt(0);
                            TextView relation_txt = (TextView) row1.getChildAt(1);
                            TextView dob_txt = (TextView) row1.getChildAt(2);
                            TextView age_txt = (TextView) row1.getChildAt(3);
                            mem_name_txt.setText(documentObject.optString("MEMBERNAME").trim());
                            relation_txt.setText(documentObject.optString("RELATION_NAME").trim());
                            dob_txt.setText(documentObject.optString("DATEOFBIRTH").trim());
                            age_txt.setText(documentObject.optString("AGE").trim());

                            tbl_members.addView(row1);
                        }

                        // Made visible only after every field and row is filled.
                        sv_details.setVisibility(View.VISIBLE);
                    } else {
                        // A non-success status from the service finishes the activity.
                        finishActivity(res.optString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response only shows an alert here and leaves the activity open,
                    // so the user can try the lookup again. A null response instead finishes the
                    // activity.
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }


    /**
     * Requests a new application (request) id for this service and user. The id feeds the card
     * lookup and the submit step.
     */
    class GenerateAppNum extends AsyncTask<String, Void, JSONObject> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This dialog is removed in onPostExecute on every path.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                ArrayList<NameValuePair> parameters = new ArrayList<>();
                // Sends the stored user id, the service id from the launching intent, and the
                // stored language id, with "consumernumber" and "slabtype" sent empty.
                parameters.add(new BasicNameValuePair("userloginnumber",
                        sh_Pref.getString("userid_ixnobex_app", "")));
                parameters.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                parameters.add(new BasicNameValuePair("consumernumber", ""));
                parameters.add(new BasicNameValuePair("languageid",
                        sh_Pref.getString("langid", "")));
                parameters.add(new BasicNameValuePair("slabtype", ""));
                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser.makeHttpRequest(
                        "https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData",
                        "post", parameters);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(final JSONObject json) {
            if (json != null) {
                try {
                    // Unlike the other two responses, "status", "message" and "requestid" sit at
                    // the top level of this one, not inside "tblstatus".
                    if (json.getString("status").trim().equalsIgnoreCase("000")) {
                        // The raw requestid is shown in the application-number field, while num
                        // keeps the trimmed copy that is sent on and passed to PrintCertificate.
                        input_edt_app_no.getEditText().setText(json.get("requestid").toString());
                        // The whole response is kept so that submit can add informant fields to it
                        // and forward it.
                        obj = json;
                        num = json.getString("requestid").trim();
                    } else {
                        // The service's own message is shown before the activity finishes.
                        finishActivity(json.getString("message").trim(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishActivity(alertUnable, alertOk);
                }
            } else {
                finishActivity(alertUnable, alertOk);
            }
            // Runs after every outcome, including those that start closing the activity.
            utilsManager.removeProgressDialog();
        }
    }
}
