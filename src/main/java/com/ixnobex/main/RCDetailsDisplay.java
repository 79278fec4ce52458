/*
 * Looks up one card record by its number and shows its holder details and photo, then hands that
 * record to a follow-up screen chosen by the service id. The user types a number, the click
 * handler checks connectivity and length, and GetDetails posts the number to a web service in the
 * background. GetDetails fills the shared fields rcNum, reqId, obj and arr, and the confirm button
 * later reads them to build the next Intent. Alert texts and labels come from the language stored
 * in shared preferences, so lang must be read before LoadAlerts and LoadLabels run.
 */
package com.ixnobex.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RCDetailsDisplay extends MyBaseAppCompactActivity {

    /**
     * Built when the field is initialised, with this activity as its context; it performs the
     * connectivity checks and shows every alert and progress dialog here.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;

    /**
     * All empty until LoadAlerts fills them in the stored language, so any dialog shown before
     * that call would have no text.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertNoRecords = "",progressDialogMessage = "";
    String alertRCNum = "",alertValidRCNum = "";

    /**
     * Opened in onCreate on the "language" preference file; GetDetails also reads the logged-in
     * user id and language id from it.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;

    TextView serv_title;
    ScrollView sv_details;
    ImageView rc_image;
    TextInputLayout input_edt_rc_no;
    EditText edt_rc_no;
    Button btn_details;

    TextView rc_details_txt, head_name_label, head_name_value, f_h_name_label, f_h_name_value;
    TextView house_no_label, house_no_value,loc_label, loc_value, age_label, age_value, card_type_label, card_type_value;
    Button btn_confirm;

    /**
     * Parsed once from the "serviceid" extra; it decides whether the photo is shown and which
     * screen the confirm button opens.
     */
    int servId = 0;
    /**
     * rcNum holds the trimmed input sent to the server, and reqId the "requestid" of the fetched
     * record; both are forwarded on confirm.
     */
    String reqId = "", rcNum = "";

    /**
     * obj is the first row of Table1 from the last good response, and arr is Table2, or an empty
     * array when the response has no Table2.
     */
    JSONObject obj;
    JSONArray arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rc_details);
        getSupportBar(RCDetailsDisplay.this);


        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // langid is read here but the request reads "langid" again from preferences at send time.
        langid = sh_Pref.getString("langid", "");

        // Must follow the preference reads, because LoadAlerts switches on lang.
        LoadAlerts();

        serv_title = (TextView)findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        // Integer.parseInt throws NumberFormatException when the extra is missing or not an
        // integer, so callers must always pass a numeric "serviceid" string.
        servId = Integer.parseInt(getIntent().getStringExtra("serviceid"));


        sv_details = (ScrollView)findViewById(R.id.sv_details);
        rc_image = (ImageView)findViewById(R.id.rc_image);
        input_edt_rc_no = (TextInputLayout)findViewById(R.id.input_edt_rc_no);
        edt_rc_no = (EditText)findViewById(R.id.edt_rc_no);
        btn_details = (Button)findViewById(R.id.btn_details);
        rc_details_txt = (TextView)findViewById(R.id.rc_details_txt);
        head_name_label = (TextView)findViewById(R.id.head_name_label);
        head_name_value = (TextView)findViewById(R.id.head_name_value);
        f_h_name_label = (TextView)findViewById(R.id.f_h_name_label);
        f_h_name_value = (TextView)findViewById(R.id.f_h_name_value);
        card_type_label = (TextView)findViewById(R.id.card_type_label);
        card_type_value = (TextView)findViewById(R.id.card_type_value);
        house_no_label = (TextView)findViewById(R.id.house_no_label);
        house_no_value = (TextView)findViewById(R.id.house_no_value);
        loc_label = (TextView)findViewById(R.id.loc_label);
        loc_value = (TextView)findViewById(R.id.loc_value);
        age_label = (TextView)findViewById(R.id.age_label);
        age_value = (TextView)findViewById(R.id.age_value);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);

        // The details panel stays hidden until a fetch succeeds.
        sv_details.setVisibility(View.GONE);

        // Service 233 never shows the photo; every other id keeps the image view visible.
        switch (servId){
            case 233:
                rc_image.setVisibility(View.GONE);
                break;
            default:

        }


        btn_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Connectivity is checked before the input, so an offline user sees only the
                // no-internet alert.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                } else {

                    rcNum = edt_rc_no.getText().toString().trim();
                    // Hides the previous record at once, so old details are not left on screen
                    // next to a new number that fails validation or fails to load.
                    sv_details.setVisibility(View.GONE);
                    // Empty input gets alertRCNum, and 1 to 7 characters get alertValidRCNum; for
                    // example "1234567" is rejected and "12345678" is sent. There is no upper
                    // length limit.
                    if (rcNum.length() == 0){
                        utilsManager.showAlertDialog("", alertRCNum, "",
                                null, "", null, alertOk);
                    } else if (rcNum.length() < 8){
                        utilsManager.showAlertDialog("", alertValidRCNum, "",
                                null, "", null, alertOk);
                    } else {
                        // A fresh task is created on each click, because an AsyncTask instance can
                        // be executed only once.
                        new GetDetails().execute();
                    }
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                } else {

                    // All three known services pass the number, reqId as "IxnobexAppliNo", the
                    // original service extras and obj as a JSON string; 232 also passes the Table2
                    // array as "membersArr". Any other id shows a fixed English message.
                    switch (servId){

                        case 231:
                            Intent inObj = new Intent(RCDetailsDisplay.this, RCTransferService.class);
                            inObj.putExtra("rcnum",rcNum);
                            inObj.putExtra("IxnobexAppliNo",reqId);
                            inObj.putExtra("serviceid",getIntent().getStringExtra("serviceid"));
                            inObj.putExtra("servicename",getIntent().getStringExtra("servicename"));
                            inObj.putExtra("obj",obj.toString());
                            startActivity(inObj);
                            break;

                        case 232:
                            Intent inObj2 = new Intent(RCDetailsDisplay.this, DelOfMemberInRC.class);
                            inObj2.putExtra("rcnum",rcNum);
                            inObj2.putExtra("IxnobexAppliNo",reqId);
                            inObj2.putExtra("serviceid",getIntent().getStringExtra("serviceid"));
                            inObj2.putExtra("servicename",getIntent().getStringExtra("servicename"));
                            inObj2.putExtra("obj",obj.toString());
                            inObj2.putExtra("membersArr",arr.toString());
                            startActivity(inObj2);
                            break;

                        case 233:
                            Intent inObj3 = new Intent(RCDetailsDisplay.this, SurrenderOfRC.class);
                            inObj3.putExtra("rcnum",rcNum);
                            inObj3.putExtra("IxnobexAppliNo",reqId);
                            inObj3.putExtra("serviceid",getIntent().getStringExtra("serviceid"));
                            inObj3.putExtra("servicename",getIntent().getStringExtra("servicename"));
                            inObj3.putExtra("obj",obj.toString());
                            startActivity(inObj3);
                            break;

                        default:
                            utilsManager.showAlertDialog("", "Service Not Available", "",
                                    null, "", null, alertOk);
                            break;
                    }
                }
            }
        });
        // Runs last, after every view has been looked up.
        LoadLabels();
    }

    /**
     * Matches the stored language name exactly; any other value, including the empty default,
     * falls back to English strings.
     */
    public void LoadAlerts() {

        switch (lang) {

            case "తెలుగు":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);

                alertRCNum =  getString(R.string.rc_num_telugu);
                alertValidRCNum =  getString(R.string.valid_rc_num_telugu);

                break;


            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);

                alertRCNum =  getString(R.string.rc_num_hindi);
                alertValidRCNum =  getString(R.string.valid_rc_num_hindi);

                break;

            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);

                alertRCNum =  getString(R.string.rc_num_english);
                alertValidRCNum =  getString(R.string.valid_rc_num_english);

                break;
        }

    }




    /**
     * Sets only the static captions and hint; the value fields are filled later by GetDetails.
     */
    public void LoadLabels() {

        // Only Telugu and Hindi override the layout's default labels
        switch (lang) {

            case "తెలుగు":

                input_edt_rc_no.setHint(getString(R.string.edt_rc_no_telugu));
                btn_details.setText(R.string.get_det_telugu);
                rc_details_txt.setText(R.string.rc_details_txt_telugu);
                head_name_label.setText(R.string.head_name_label_telugu);
                f_h_name_label.setText(R.string.f_h_name_label_telugu);
                house_no_label.setText(R.string.house_no_label_telugu);
                loc_label.setText(R.string.loc_label_telugu);
                age_label.setText(R.string.age_label_telugu);
                card_type_label.setText(R.string.card_type_label_telugu);
                btn_confirm.setText(R.string.confirm_telugu);

                break;


            case "हिंदी":

                input_edt_rc_no.setHint(getString(R.string.edt_rc_no_hindi));
                btn_details.setText(R.string.get_det_hindi);
                rc_details_txt.setText(R.string.rc_details_txt_hindi);
                head_name_label.setText(R.string.head_name_label_hindi);
                f_h_name_label.setText(R.string.f_h_name_label_hindi);
                house_no_label.setText(R.string.house_no_label_hindi);
                loc_label.setText(R.string.loc_label_hindi);
                age_label.setText(R.string.age_label_hindi);
                card_type_label.setText(R.string.card_type_label_hindi);
                btn_confirm.setText(R.string.confirm_hindi);

                break;
        }
    }

    /**
     * The progress dialog and the result handling run on the UI thread, and only the HTTP request
     * runs in the background. Its inputs come from activity fields rather than execute arguments.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The user id defaults to an empty string when it is not stored.
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            // Sends the raw "serviceid" extra string, not the parsed servId.
            params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            params.add(new BasicNameValuePair("consumernumber", rcNum));
            params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));

            JSONParser jsonParser = new JSONParser();

            // makeHttpRequest posts the form parameters; a null result is handled in onPostExecute
            // as a load failure.
            JSONObject jsonRegister = jsonParser.makeHttpRequest(
                    "https://services.example/fenbeVanServicesA34/api/IxnoBexAp/GetRationCardDataExt", "post", params);

            return jsonRegister;
        }

        @Override
        protected void onPostExecute(JSONObject jsonRegister) {

            // Removed before any branch, so the alert or the next screen is not covered by the
            // spinner.
            utilsManager.removeProgressDialog();

            if (jsonRegister != null) {

                try {

                    // "139" still carries data but also a message to show; "140" opens the limit screen
                    if (jsonRegister.getString("status").equals("000")||jsonRegister.getString("status").equals("139")) {

                        // For "139" the message dialog appears and the method then still goes on
                        // to fill the record below it.
                        if(jsonRegister.getString("status").equals("139"))
                            utilsManager.showAlertDialog("", jsonRegister.getString("message"), "",
                                    null, "", null, alertOk);

                        JSONObject data = jsonRegister.getJSONObject("data");

                        // Table1 is required; if it is missing, getJSONArray throws JSONException
                        // and the user sees alertUnable.
                        JSONArray arr1 = data.getJSONArray("Table1");
                        Log.v("JSON1", "-----: " + arr1);

                        // Reset on every successful fetch, so members from an earlier record never
                        // carry over when Table2 is absent.
                        arr = new JSONArray();
                        if (data.has("Table2")) {
                            JSONArray arr2 = data.getJSONArray("Table2");
                            Log.v("JSON2", "-----: " + arr2);
                            arr = arr2;
                        }

                        // Only the first row is used; an empty Table1 makes getJSONObject(0)
                        // throw, and the catch block reports alertUnable.
                        RCDetailsDisplay.this.obj = arr1.getJSONObject(0);

                        // optString returns an empty string for a missing key, so a record without
                        // a field shows that field blank instead of failing.
                        reqId = obj.optString("requestid");
                        System.out.println("------reqId: "+reqId);


                        head_name_value.setText(obj.optString("HOUSEHOLDNAME"));
                        f_h_name_value.setText(obj.optString("FATHERORHUSBANDNAME"));
                        card_type_value.setText(obj.optString("CARDTYPE"));
                        house_no_value.setText(obj.optString("DOORNO"));
                        loc_value.setText(obj.optString("ADDRESS"));
                        age_value.setText(obj.optString("AGE"));



                        // The photo arrives as Base64 text; if the decoded bytes are not an image,
                        // BitmapFactory returns null and the view is left with no picture.
                        String imagestr = obj.optString("Photo");
                        byte[] decodedString = Base64.decode(imagestr.getBytes(), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        rc_image.setImageBitmap(decodedByte);

                        // Shown only after every field and the photo are set, so a failed parse
                        // never reveals a half-filled panel.
                        sv_details.setVisibility(View.VISIBLE);

                    }else if (jsonRegister.getString("status").equals("140")) {
                        // Passes the service extras plus the server's message and query data to
                        // the limit screen, then finish() takes this screen off the back stack.
                        Intent in=new Intent(RCDetailsDisplay.this, GetDetailsLimit.class);
                        in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        in.putExtra("message", jsonRegister.optString("message"));
                        in.putExtra("querydata", jsonRegister.optString("querydata"));
                        startActivity(in);
                        finish();
                    } else {

                        // Any other status shows the server's own message text.
                        utilsManager.showAlertDialog("",jsonRegister.optString("message"), "", null, "", null, alertOk);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // A JSON error in any branch, such as a missing "status" or "data", ends here
                    // with the generic load-failure alert.
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }


            }  else {

                // A null response, for example from a failed request, gets the same generic alert
                // as malformed JSON.
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

        }
    }
}
