/*
 * Shows the user's referral code and referral statistics, with four buttons for sharing an
 * invitation message. onCreate loads the language, the localized alerts and the labels, binds the
 * share icons and starts RefCode. RefCode sends the user id and language id to the server. On a
 * "000" status it fills in the code, the registration and transaction counts and the loyalty
 * points, and rebuilds msgStr around the code. Each share handler reads subStr and msgStr when it
 * is tapped, so a tap made before RefCode succeeds shares the default store link.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralActivity extends MyBaseAppCompactActivity {

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    UtilsManager utilsManager = new UtilsManager(ReferralActivity.this);
    String lang, langid, alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "";
    ImageView home_twit, home_facebook, home_whatsapp, home_share;
    ConnectivityManager conMgr;
    TextView referral_tv,referral_code_tv,referral_share_tv,ref_reg_label_tv,ref_reg_value_tv,ref_trans_label_tv,ref_trans_value_tv,
            loyalty_points_label_tv,loyalty_points_value_tv, serv_title, referral_heading_tv;
    ImageView arrowImage;
    /**
     * msgStr starts as the plain store link and is replaced in RefCode.onPostExecute once the
     * referral code arrives.
     */
    String subStr = "Referral Program - Ixnobex App", msgStr="https://play.google.com/store/apps/details?id=com.ixnobex.main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        getSupportBar(ReferralActivity.this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Loaded before RefCode starts, because its onPreExecute shows progressDialogMessage.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        home_whatsapp=(ImageView)findViewById(R.id.home_whatsapp);
        home_facebook=(ImageView)findViewById(R.id.home_facebook);
        home_twit=(ImageView)findViewById(R.id.home_twit);
        home_share=(ImageView)findViewById(R.id.home_share);

        referral_tv=(TextView)findViewById(R.id.referral_tv);
        referral_code_tv=(TextView)findViewById(R.id.referral_code_tv);
        referral_share_tv=(TextView)findViewById(R.id.referral_share_tv);

        ref_reg_label_tv=(TextView)findViewById(R.id.ref_reg_label_tv);
        ref_reg_value_tv=(TextView)findViewById(R.id.ref_reg_value_tv);
        ref_trans_label_tv=(TextView)findViewById(R.id.ref_trans_label_tv);
        ref_trans_value_tv=(TextView)findViewById(R.id.ref_trans_value_tv);
        loyalty_points_label_tv=(TextView)findViewById(R.id.loyalty_points_label_tv);
        loyalty_points_value_tv=(TextView)findViewById(R.id.loyalty_points_value_tv);
        referral_heading_tv=(TextView)findViewById(R.id.referral_heading_tv);

        home_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setPackage limits the share to that single app package. If it is not
                    // installed, startActivity throws, and the catch shows a fixed English alert.
                    Intent txtIntent = new Intent()
                            .setAction(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_SUBJECT, subStr)
                            .putExtra(Intent.EXTRA_TEXT, msgStr)
                            .setType("text/plain")
                            .setPackage("com.whatsapp");
                    startActivity(txtIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", "WhatsApp not found on device.", "", null, "", null, alertOk);
                }
            }
        });

        home_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the icon name, this opens an email composer: ACTION_SENDTO with an empty
                // mailto address restricts the chooser to email apps, and a null title gives the
                // system default.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subStr);
                emailIntent.putExtra(Intent.EXTRA_TEXT, msgStr);
                ReferralActivity.this.startActivity(Intent.createChooser(emailIntent, null));
            }
        });

        home_twit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Despite the icon name, this opens an SMS composer: ACTION_VIEW with the
                    // vnd.android-dir/mms-sms type, with the message passed in the sms_body extra.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("sms_body", msgStr);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This alert uses fixed English text and a literal "Ok" button rather than the
                    // localized alertOk.
                    utilsManager.showAlertDialog("", "Unable to Send SMS", "", null, "", null, "Ok");
                }
            }
        });

        home_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,subStr);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msgStr);
                // A generic plain-text share opened through a chooser titled "Share", so any app
                // that accepts text can receive it.
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        LoadLabels();
        new RefCode().execute();

    }

    /**
     * Only the two listed languages get localized labels. The default branch sets only the title
     * in English, and the other labels keep their text from the layout.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                serv_title.setText(R.string.ref_prog_telugu);
                referral_heading_tv.setText(R.string.invite_friends_telugu);
                referral_tv.setText(R.string.your_ref_code_telugu);
                referral_share_tv.setText(R.string.sharing_friends_telugu);
                ref_reg_label_tv.setText(R.string.referral_registration_telugu);
                ref_trans_label_tv.setText(R.string.referral_transactions_telugu);
                loyalty_points_label_tv.setText(R.string.loyality_points_telugu);
                break;
            case "हिंदी":
                serv_title.setText(R.string.ref_prog_hindi);
                referral_heading_tv.setText(R.string.invite_friends_hindi);
                referral_tv.setText(R.string.your_ref_code_hindi);
                referral_share_tv.setText(R.string.sharing_friends_hindi);
                ref_reg_label_tv.setText(R.string.referral_registration_hindi);
                ref_trans_label_tv.setText(R.string.referral_transactions_hindi);
                loyalty_points_label_tv.setText(R.string.loyality_points_hindi);
                break;
            default:
                serv_title.setText("Referral Program");
                break;
        }
    }



    /**
     * Any language value other than the two listed cases, including an empty one, gets the English
     * alerts.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                break;
        }
    }


    /** Async Task that loads the user's referral code and referral statistics*/
    private class RefCode extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            // Reads langid from preferences again rather than using the langid field. Both come
            // from the same key, so they give the same value.
            nameValuePair.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            JSONParser jsonParser = new JSONParser();
            // Unlike the application-number request elsewhere, this request uses the "get" method.
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://billpay-services.example/fenbeVanServicesA34/api/Referral/RefCode", "get", nameValuePair);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject resp) {

            // A null response means the request produced no JSON, and the user sees alertUnable.
            if (resp != null) {
                System.out.println("-----resp: " + resp.toString());
                try {
                    // getString throws when status is missing, which lands in the catch and shows
                    // alertUnable. The fields below use optString, so a missing field shows as an
                    // empty string instead.
                    String status = resp.getString("status");
                    if (status.equals("000")) {
                        referral_code_tv.setText(resp.optString("userrefcode"));
                        ref_reg_value_tv.setText(resp.optString("noofreg"));
                        ref_trans_value_tv.setText(resp.optString("noofreftrans"));
                        loyalty_points_value_tv.setText(resp.optString("loyaltypoints"));
                        // The rebuilt message puts the user's code in front of a download link,
                        // and every share button sends it from now on.
                        msgStr = "Use My Referral Code "+resp.optString("userrefcode")+". Download at http://short-link.example/appreferral" +
                                " to pay your electricity/postpaid/landline bills, recharges & more services with IxnoBex App";

                    } else {
                        utilsManager.showAlertDialog("", resp.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("",  alertUnable, "", null, "", null, alertOk);
                }

            } else {
                utilsManager.showAlertDialog("",  alertUnable, "", null, "", null, alertOk);
            }
            // The progress dialog is removed on every path here, including after an alert has
            // already been shown.
            utilsManager.removeProgressDialog();
        }
    }
}
