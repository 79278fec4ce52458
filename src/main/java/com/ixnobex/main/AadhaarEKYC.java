/*
 * Runs a three-step identity check against a remote service: the entered ID number is sent to
 * request an OTP, the OTP is sent back with that number, and a verified record is shown and then
 * forwarded to the next screen. The click handlers validate input lengths and start AsyncTasks,
 * whose onPostExecute updates the hidden OTP and details sections. The handlers and tasks share
 * state through fields: aadhaarNum is set on the validate click and reused by the verify step, and
 * obj is set only when verification succeeds. The OTP section appears only after an accepted send,
 * and the details section with the submit button only after an accepted verification.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AadhaarEKYC extends MyBaseAppCompactActivity {
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    //for language
    String lang, langid;
    /**
     * Filled per language by LoadAlerts; the sending and verifying failure texts are shown when a
     * request returns null or its JSON lacks expected keys.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = ""
            , alertUnableToSendOtp = "", alertUnableToValidate = "", alertUnableToVerify = "";

    TextView serv_title,uidai_details_txt;
    TextInputLayout input_edt_aadhaar_no, input_edt_otp;
    Button btn_validate, btn_verify_otp,btn_submit;
    TextView name_label,name_value,relation_label,relation_value,dob_label,dob_value,
            mob_num_label,mob_num_value,email_label,email_value;
    LinearLayout ll_otp,ll_details;
    ImageView image;

    String alertAadhaarcardNo = "", alertValidAadhaarcardNo = "", alertOTP = "", alertValidOTP = "";

    /**
     * Holds the first record of the verified response's "Table1" array; the submit handler
     * serialises it with toString() to pass it on as an intent extra.
     */
    JSONObject obj;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhaar_e_kyc);
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        input_edt_aadhaar_no = (TextInputLayout) findViewById(R.id.input_edt_aadhaar_no);
        input_edt_otp = (TextInputLayout) findViewById(R.id.input_edt_otp);

        btn_validate = (Button) findViewById(R.id.btn_validate);
        btn_verify_otp = (Button) findViewById(R.id.btn_verify_otp);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        uidai_details_txt = (TextView) findViewById(R.id.uidai_details_txt);
        name_label = (TextView) findViewById(R.id.name_label);
        name_value = (TextView) findViewById(R.id.name_value);
        relation_label = (TextView) findViewById(R.id.relation_label);
        relation_value = (TextView) findViewById(R.id.relation_value);
        dob_label = (TextView) findViewById(R.id.dob_label);
        dob_value = (TextView) findViewById(R.id.dob_value);
        mob_num_label = (TextView) findViewById(R.id.mob_num_label);
        mob_num_value = (TextView) findViewById(R.id.mob_num_value);
        email_label = (TextView) findViewById(R.id.email_label);
        email_value = (TextView) findViewById(R.id.email_value);
        ll_otp = (LinearLayout) findViewById(R.id.ll_otp);
        ll_details = (LinearLayout) findViewById(R.id.ll_details);
        image = (ImageView) findViewById(R.id.image);

        // Both sections start hidden; the OTP section is revealed only by a successful send and
        // the details section only by a successful verification.
        ll_otp.setVisibility(View.GONE);
        ll_details.setVisibility(View.GONE);

        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed length is checked, as a lower bound: "12345" (5 chars) gets the
                // invalid-number alert, while any input of 12 or more characters, digits or not,
                // is sent as typed.
                aadhaarNum = input_edt_aadhaar_no.getEditText().getText().toString().trim();
                if (aadhaarNum.length() == 0) {
                    utilsManager.showAlertDialog("", alertAadhaarcardNo, "", null, "", null, alertOk);
                } else {
                    if (aadhaarNum.length() < 12) {
                        utilsManager.showAlertDialog("", alertValidAadhaarcardNo, "", null, "", null, alertOk);
                    } else {
                        // The request runs on a background thread; its result reaches the UI only
                        // through AuthAadharNo.onPostExecute.
                        new AuthAadharNo().execute(aadhaarNum);
                    }
                }
            }
        });
        btn_verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same length rule as the number: an empty field asks for the OTP, and "123" (3
                // chars) gets the invalid-OTP alert.
                otp = input_edt_otp.getEditText().getText().toString().trim();
                if (otp.length() == 0) {
                    utilsManager.showAlertDialog("", alertOTP, "", null, "", null, alertOk);
                } else if (otp.length() < 4) {
                    utilsManager.showAlertDialog("", alertValidOTP, "", null, "", null, alertOk);
                } else {
                    // The number sent here is the one captured by the last validate click, not the
                    // field's current text, so editing the number after sending the OTP does not
                    // change what is verified.
                    new VerifyWithOTP().execute(aadhaarNum,otp);
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // obj is assigned only by a successful VerifyWithOTP response, so this handler
                // relies on that step having completed first.
                Intent intent = new Intent(AadhaarEKYC.this,AadhaarEKYCCont.class);
                intent.putExtra("aadhaarNum",aadhaarNum);
                intent.putExtra("serviceid",getIntent().getStringExtra("serviceid"));
                intent.putExtra("servicename",getIntent().getStringExtra("servicename"));
                intent.putExtra("obj",obj.toString());
                startActivity(intent);
            }
        });
        LoadLabels();
    }

    /**
     * Each branch assigns the same set of alert fields, so whichever language matches, every field
     * used by the dialogs gets a value.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_telugu);
                alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_telugu);
                alertOTP = getString(R.string.otp_telugu);
                alertValidOTP = getString(R.string.valid_otp_telugu);
                alertUnableToSendOtp = getString(R.string.alertUnableToSendOtpTel);
                alertUnableToVerify = getString(R.string.alertUnableToVerifyTel);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_hindi);
                alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_hindi);
                alertOTP = getString(R.string.otp_hindi);
                alertValidOTP = getString(R.string.valid_otp_hindi);
                alertUnableToSendOtp = getString(R.string.alertUnableToSendOtpHin);
                alertUnableToVerify = getString(R.string.alertUnableToVerifyHin);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_english);
                alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_english);
                alertOTP = getString(R.string.otp_english);
                alertValidOTP = getString(R.string.valid_otp_english);
                alertUnableToSendOtp = getString(R.string.alertUnableToSendOtpEng);
                alertUnableToVerify = getString(R.string.alertUnableToVerifyEng);
                break;
        }
    }

    /**
     * Must run after the findViewById calls because it writes to those views; the default branch
     * leaves the layout's own hints and label texts in place.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                input_edt_aadhaar_no.setHint(getString(R.string.aadhaar_no_telugu));
                input_edt_otp.setHint(getString(R.string.otp_tv_telugu));
                btn_validate.setText(getString(R.string.validate_tel));
                btn_verify_otp.setText(getString(R.string.verify_otp_tel));
                btn_submit.setText(getString(R.string.submit_telugu));
                uidai_details_txt.setText(getString(R.string.details_label_telugu));
                name_label.setText(getString(R.string.name_telugu));
                relation_label.setText(getString(R.string.relation_telugu));
                dob_label.setText(getString(R.string.cdma_dob_label_telugu));
                mob_num_label.setText(getString(R.string.mobile_number_telugu));
                email_label.setText(getString(R.string.email_label_telugu));
                break;
            case "हिंदी":
                input_edt_aadhaar_no.setHint(getString(R.string.aadhaar_no_hindi));
                input_edt_otp.setHint(getString(R.string.otp_tv_hindi));
                btn_validate.setText(getString(R.string.validate_hin));
                btn_verify_otp.setText(getString(R.string.verify_otp_hin));
                btn_submit.setText(getString(R.string.submit_hindi));
                uidai_details_txt.setText(getString(R.string.details_label_hindi));
                name_label.setText(getString(R.string.name_hindi));
                relation_label.setText(getString(R.string.relation_hindi));
                dob_label.setText(getString(R.string.cdma_dob_label_hindi));
                mob_num_label.setText(getString(R.string.mobile_number_hindi));
                email_label.setText(getString(R.string.email_label_hindi));
                break;
            default:
                break;
        }
    }

    /**
     * Shared between the click handlers and the tasks; aadhaarNum keeps the last validated number
     * until the next validate click overwrites it.
     */
    String aadhaarNum = "", otp = "";
    private class AuthAadharNo extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute removes it, which happens on every
            // outcome because the removal sits after the if/else.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("authtype", "01"));
                params.add(new BasicNameValuePair("customeruid", args[0]));
                // The user id is read from the same "language" preferences file, and an empty
                // string is sent if the key is absent.
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                // Any exception from building or sending the request is logged and turned into a
                // null result, which onPostExecute reports as the unable-to-send alert.
                return new JSONParser().makeHttpRequest("https://services.example/api/AadharEkyc/AuthAadharNo", "post", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    String responseCode = json.getString("status");
                    // Only status "000" goes on to parse the message; any other status shows the
                    // server's "message" as is, which optString turns into "" if the key is
                    // missing.
                    if (responseCode.equalsIgnoreCase("000")) {
                        // message has the form "<code>/<text>"
                        String[] message = json.getString("message").split("/");
                        // For example, "100/OTP sent" splits into "100" and "OTP sent": the OTP
                        // field is cleared, the old details are hidden, "OTP sent" is shown, and
                        // the OTP section opens; any other first part just shows the text after
                        // the slash.
                        if (message[0].equalsIgnoreCase("100")) {
                            // Hiding the details and clearing the old OTP on each new send keeps a
                            // previously verified record from staying on screen while a new number
                            // is being checked.
                            ll_details.setVisibility(View.GONE);
                            input_edt_otp.getEditText().setText("");
                            utilsManager.showAlertDialog("", message[1], "", null, "", null, alertOk);
                            ll_otp.setVisibility(View.VISIBLE);
                        } else {
                            utilsManager.showAlertDialog("", message[1], "", null, "", null, alertOk);
                        }
                    } else {
                        utilsManager.showAlertDialog("", json.optString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    // A missing "status" or "message" key lands here and shows the generic
                    // unable-to-send alert instead of the server's text.
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnableToSendOtp, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnableToSendOtp, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }
    /**
     * Takes the number as args[0] and the OTP as args[1] and posts them with the stored user id,
     * returning null on any exception.
     */
    private class VerifyWithOTP extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("customeruid", args[0]));
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params.add(new BasicNameValuePair("otp", args[1]));
                return new JSONParser().makeHttpRequest("https://services.example/api/AadharEkyc/VerifyWithOTP", "post", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    // The response is expected to have a "tblstatus" array whose first element
                    // carries the status, and a "Table1" array whose first element carries the
                    // record.
                    JSONArray jsonArray = json.getJSONArray("tblstatus");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("status").equalsIgnoreCase("000")) {
                        JSONArray jsonArray1 = json.getJSONArray("Table1");
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
                        // A "000" status with an "Authstatus" other than "100" counts as a failed
                        // verification and shows the generic unable-to-verify alert, not a server
                        // message.
                        if (jsonObject1.getString("Authstatus").equalsIgnoreCase("100")) {
                            obj = jsonObject1;
                            // optString returns "" for absent keys, so a missing name, date, phone
                            // or email leaves its field blank instead of throwing.
                            name_value.setText(jsonObject1.optString("Name"));
                            relation_value.setText(jsonObject1.optString("FatherName"));
                            dob_value.setText(jsonObject1.optString("DOB"));
                            mob_num_value.setText(jsonObject1.optString("PhoneNumber"));
                            email_value.setText(jsonObject1.optString("Email"));

                            // The "Photo" value is Base64 text decoded to image bytes; if the key
                            // is absent the empty string decodes to no bytes, decodeByteArray
                            // returns null, and the image view is cleared.
                            byte[] decodedString = Base64.decode(jsonObject1.optString("Photo").getBytes(), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            image.setImageBitmap(decodedByte);

                            // The section is made visible only after every value and the photo
                            // have been set.
                            ll_details.setVisibility(View.VISIBLE);
                        } else {
                            utilsManager.showAlertDialog("", alertUnableToVerify, "", null, "", null, alertOk);
                        }
                    } else {
                        utilsManager.showAlertDialog("", jsonObject.optString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    // This is reached when either array key is missing or an array is empty, since
                    // getJSONObject(0) throws JSONException on an empty array.
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnableToVerify, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnableToVerify, "", null, "", null, alertOk);
            }
            // Removal is outside the branches, so the progress dialog closes after success, server
            // rejection, parse failure, or a null response alike.
            utilsManager.removeProgressDialog();
        }
    }
}
