/*
 * Shows an elector's EPIC record and obtains an application number for it before the user can
 * continue to certificate printing. onCreate reads the saved language, loads localized alert
 * strings, then starts GetEPICDetails, which fetches the record from the intent extras and fills
 * the value views and photo. A successful fetch chains GenerateAppNum, which posts to a second
 * endpoint and keeps the whole response in obj along with the trimmed request id. The submit
 * button acts only once obj is set: it adds the EPIC extras to obj and passes it as a string to
 * PrintCertificate. One progress dialog spans both requests, shown by GetEPICDetails and closed
 * either by its own failure branches or by GenerateAppNum.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the intent extras servicename, serviceid, epicnum, constid, elecName and houseNo.
 * serviceid is dereferenced directly in onCreate, so callers must supply it.
 */
public class EPICDetails extends MyBaseAppCompactActivity {

    ConnectivityManager conMgr;
    TextView epic_appno_label, serv_title, epic_details_age_label, epic_details_epicno_label, epic_details_gender_label, epic_details_houseno_label, epic_details_name_label, epic_details_rname_label;
    TextView epic_appno_value, epic_details_age_value, epic_details_epicno_value, epic_details_gender_value, epic_details_houseno_value, epic_details_name_value, epic_details_rname_value;
    ImageView epic_image;
    Button btn_submit;
    ImageView arrowImage;

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    UtilsManager utilsManager = new UtilsManager(this);

    String lang, langid;
    /**
     * These stay empty until LoadAlerts fills them. Every dialog and the progress message read
     * them, so LoadAlerts must run before any task starts.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "";
    String alertNoRecords = "", alertDist = "";
    /**
     * Null until GenerateAppNum receives status "000"; the submit handler checks for null and does
     * nothing before then.
     */
    JSONObject obj;
    /**
     * num holds the trimmed request id, or "" before one arrives. epicType stays "na" unless
     * serviceid is "182", and is sent as the epicType request parameter.
     */
    String num = "", epicType = "na";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_epic_details);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both keys default to "". An empty or unknown language falls to the English alerts in
        // LoadAlerts and leaves the layout's own label text, because LoadLabels has no default
        // branch.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must come before the task started below, because GetEPICDetails.onPreExecute reads
        // progressDialogMessage when it shows the dialog.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // Service 182 requests the PVC card variant
        if (getIntent().getStringExtra("serviceid").equals("182"))
            epicType = "pvc";

        epic_appno_label = (TextView) findViewById(R.id.epic_appno_label);
        epic_details_name_label = (TextView) findViewById(R.id.epic_details_name_label);
        epic_details_age_label = (TextView) findViewById(R.id.epic_details_age_label);
        epic_details_houseno_label = (TextView) findViewById(R.id.epic_details_houseno_label);
        epic_details_epicno_label = (TextView) findViewById(R.id.epic_details_epicno_label);
        epic_details_rname_label = (TextView) findViewById(R.id.epic_details_rname_label);
        epic_details_gender_label = (TextView) findViewById(R.id.epic_details_gender_label);
        epic_appno_value = (TextView) findViewById(R.id.epic_appno_value);
        epic_details_name_value = (TextView) findViewById(R.id.epic_details_name_value);
        epic_details_age_value = (TextView) findViewById(R.id.epic_details_age_value);
        epic_details_houseno_value = (TextView) findViewById(R.id.epic_details_houseno_value);
        epic_details_epicno_value = (TextView) findViewById(R.id.epic_details_epicno_value);
        epic_details_rname_value = (TextView) findViewById(R.id.epic_details_rname_value);
        epic_details_gender_value = (TextView) findViewById(R.id.epic_details_gender_value);

        epic_image = (ImageView) findViewById(R.id.epic_image);

        btn_submit = (Button) findViewById(R.id.btn_submit);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before the application number response are ignored.
                if (obj == null)
                    return;
                // The puts change obj in place, so repeated taps overwrite the same three keys. A
                // JSONException here is only logged, and navigation still goes ahead.
                try {
                    obj.put("epicnumber", getIntent().getStringExtra("epicnum"));
                    obj.put("acnumber", getIntent().getStringExtra("constid"));
                    obj.put("elecName", getIntent().getStringExtra("elecName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(EPICDetails.this, PrintCertificate.class);
                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                intent.putExtra("consnum", num);
                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                // The string carries every field of the GenerateAppNum response, plus
                // IxnobexAppliNo and the three EPIC fields added above.
                intent.putExtra("obj", obj.toString());
                startActivity(intent);
            }
        });


        // The task runs asynchronously, so LoadLabels below finishes before any response arrives.
        // The labels do not depend on the network result.
        new GetEPICDetails().execute();
        LoadLabels();
    }

    /**
     * Only the Telugu and Hindi strings are handled. Any other value keeps whatever text the
     * layout defines, which is how the English labels appear.
     */
    public void LoadLabels() {

        switch (lang) {
            case "తెలుగు":

                epic_appno_label.setText(R.string.cdma_appno_label_telugu);
                epic_details_name_label.setText(R.string.cdma_name_label_telugu);
                epic_details_age_label.setText(R.string.age_telugu);
                epic_details_houseno_label.setText(R.string.ec_house_no_label_telugu);
                epic_details_epicno_label.setText(R.string.epic_telugu);
                epic_details_rname_label.setText(R.string.relation_name_telugu);
                epic_details_gender_label.setText(R.string.gen_telugu);
                btn_submit.setText(R.string.cdma_submit_telugu);

                break;
            case "हिंदी":

                epic_appno_label.setText(R.string.cdma_appno_label_hindi);
                epic_details_name_label.setText(R.string.cdma_name_label_hindi);
                epic_details_age_label.setText(R.string.age_hindi);
                epic_details_houseno_label.setText(R.string.ec_house_no_label_hindi);
                epic_details_epicno_label.setText(R.string.epic_hindi);
                epic_details_rname_label.setText(R.string.relation_name_hindi);
                epic_details_gender_label.setText(R.string.gen_hindi);
                btn_submit.setText(R.string.cdma_submit_hindi);

                break;

        }

    }

    /**
     * Picks the language variant of every alert string. The default branch covers English, an
     * empty preference and any unrecognised value.
     */
    public void LoadAlerts() {

        switch (lang) {
            case "తెలుగు":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertDist = getString(R.string.war_dist_telugu);

                break;
            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertDist = getString(R.string.war_dist_hindi);

                break;
            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertDist = getString(R.string.war_dist_english);

                break;
        }
    }

    /**
     * Posts the user id, service id and language id, with consumernumber and slabtype left empty.
     * It shows no progress dialog of its own and relies on the one GetEPICDetails left open.
     */
    class GenerateAppNum extends AsyncTask<String, String, JSONObject> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Stays null if the request throws, and onPostExecute then shows the unable-to-load
            // alert.
            JSONObject data = null;
            try {

                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));


                JSONParser jsonParser = new JSONParser();
                data = jsonParser.makeHttpRequest("https://api.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData", "post", nameValuePairs);

            } catch (Exception e) {
                utilsManager.removeProgressDialog();
                e.printStackTrace();

            }

            return data;
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                System.out.println("-----Resp: " + jsonObject);
                try {
                    // obj is replaced by the whole response. The trimmed requestid is added to it
                    // as IxnobexAppliNo, and submit later adds the EPIC fields before passing obj
                    // on as a string.
                    if (jsonObject.getString("status").equals("000")) {
                        obj = jsonObject;
                        // trim strips surrounding whitespace, so a requestid of " 12345 " is shown
                        // and stored as "12345".
                        num = obj.getString("requestid").trim();
                        Log.v("Num", "-----reqNum: " + num);
                        obj.put("IxnobexAppliNo", num);
                        Log.v("obj", "-----obj: " + obj.toString());

                        epic_appno_value.setText(num);

                    } else {

                        // Any status other than "000" shows the server's message in a dialog that
                        // cannot be cancelled. Its OK button finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(EPICDetails.this);
                        builder.setMessage(jsonObject.getString("message").trim())
                                .setCancelable(false)
                                .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        EPICDetails.this.finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(EPICDetails.this, alertUnable, alertOk);

                }
            } else {
                utilsManager.showAlertDialogFinish(EPICDetails.this, alertUnable, alertOk);
            }

            // Runs after every branch, so the dialog opened by GetEPICDetails closes whether the
            // number was obtained or not.
            utilsManager.removeProgressDialog();

        }
    }

    /**
     * Sends the constituency, elector name, EPIC number, house number, epicType, service id, user
     * id and language id as a GET request. Its success path hands control to GenerateAppNum.
     */
    class GetEPICDetails extends AsyncTask<String, String, JSONObject> {

        DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        InputStream is = null;
        private HttpEntity httpEntity;
        private HttpResponse httpResponse;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // On success this dialog stays open past this task and is closed in
            // GenerateAppNum.onPostExecute. Each failure branch below closes it directly.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            JSONObject data = null;
            try {

                nameValuePairs.add(new BasicNameValuePair("acName", getIntent().getStringExtra("constid")));
                nameValuePairs.add(new BasicNameValuePair("electorName", getIntent().getStringExtra("elecName")));
                nameValuePairs.add(new BasicNameValuePair("epicid", getIntent().getStringExtra("epicnum")));
                nameValuePairs.add(new BasicNameValuePair("houseNo", getIntent().getStringExtra("houseNo")));

                nameValuePairs.add(new BasicNameValuePair("epicType", epicType));


                nameValuePairs.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("userLoginNumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));


                JSONParser jsonParser = new JSONParser();
                data = jsonParser.makeHttpRequest("https://api.example/fenbeVanServicesA34/api/IxnoBexAp/GetEpicDetailsExt", "get", nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {

                try {
                    // Status "000" and status "139" both render the record. "139" also shows the
                    // server message afterwards.
                    if (jsonObject.getString("status").equals("000")||jsonObject.getString("status").equalsIgnoreCase("139")) {
                        // Only the first element of the data array is used. An empty array or a
                        // missing key throws a JSONException, which leads to the no-records alert.
                        JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);

                        Log.v("Ac_No", "-----Ac_No: " + jsonObject1.getString("FM_NAME"));

                        epic_details_name_value.setText(jsonObject1.getString("FM_NAME"));
                        epic_details_age_value.setText(jsonObject1.getString("AGE"));
                        epic_details_houseno_value.setText(jsonObject1.getString("HOUSE_NO"));
                        epic_details_epicno_value.setText(jsonObject1.getString("IDCARD_NO"));
                        // The relation's first name and last name go on two lines in one view.
                        epic_details_rname_value.setText(jsonObject1.getString("RLN_FM_NM") + "\n" + jsonObject1.getString("RLN_L_NM"));
                        epic_details_gender_value.setText(jsonObject1.getString("SEX"));

                        // The PHOTO field is Base64 text decoded into image bytes. decodeByteArray
                        // returns null when the bytes are not an image, which leaves the view
                        // without a picture.
                        byte[] bytes = Base64.decode(jsonObject1.getString("PHOTO").getBytes(), Base64.DEFAULT);
                        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        epic_image.setImageBitmap(b);

                        if (jsonObject.getString("status").equals("139"))
                            utilsManager.showAlertDialog("", jsonObject.getString("message"), "", null, "", null, alertOk);

                        // Chained only after the record is displayed. The progress dialog is not
                        // removed here, because GenerateAppNum removes it when it finishes.
                        new GenerateAppNum().execute();

                    }else if(jsonObject.getString("status").equalsIgnoreCase("140")){
                        // Status "140" forwards the service and the server's message and querydata
                        // to GetDetailsLimit. optString gives "" for an absent key. The dialog is
                        // closed first, and finish removes this screen so Back does not return to
                        // it.
                        Intent intent=new Intent(EPICDetails.this,GetDetailsLimit.class);
                        intent.putExtra("serviceid",getIntent().getStringExtra("serviceid"));
                        intent.putExtra("servicename",getIntent().getStringExtra("servicename"));
                        intent.putExtra("message",jsonObject.optString("message"));
                        intent.putExtra("querydata",jsonObject.optString("querydata"));
                        utilsManager.removeProgressDialog();
                        startActivity(intent);
                        finish();

                    }else {
                        // Any other status gets the generic unable-to-load alert, which finishes
                        // the activity.
                        utilsManager.removeProgressDialog();
                        utilsManager.showAlertDialogFinish(EPICDetails.this, alertUnable, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when status, data or one of the record fields is missing.
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialogFinish(EPICDetails.this, alertNoRecords, alertOk);
                }
            } else {
                // A null response means the request threw or returned nothing. It is reported as
                // no records and the activity is finished.
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialogFinish(EPICDetails.this, alertNoRecords, alertOk);
            }
        }
    }
}
