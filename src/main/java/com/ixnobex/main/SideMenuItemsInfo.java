/*
 * Shows one of four information pages, picked by the "menuitem" intent extra, by fetching its
 * content from a web service and rendering it as HTML in one text view. onCreate sets the header
 * title in Telugu, Hindi or English from the "language" preference and then starts the matching
 * AsyncTask. Each task shows a progress dialog and runs a GET on a background thread, sending the
 * stored "langid" preference as the languageId query parameter. It reads the first line of the
 * response, then on the UI thread parses it as a JSON array and fills textView1. Network and parse
 * failures both end in the same "Unable to load." alert.
 */
package com.ixnobex.main;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four loader tasks are inner classes, so they share the views, the preferences and the
 * UtilsManager held in these fields rather than receiving them as parameters.
 */
public class SideMenuItemsInfo extends MyBaseAppCompactActivity {

    TextView serv_title;
    ConnectivityManager conMgr;

    TextView textView1;

    /**
     * Opened on the "language" preferences file, which holds the display language name under
     * "language" and the server language id under "langid"; the title code and every task read
     * from it.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Created with this activity at construction time and reused by every task for its progress
     * dialog and its alerts.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_side_menu);
        getSupportBar(this);
        // Hides the status bar so the content page uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be opened before the branches below, because each one reads the language name to
        // choose its title.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        serv_title = (TextView) findViewById(R.id.serv_title);

        textView1 = (TextView) findViewById(R.id.textView1);


        // The extra selects one of "impinfo", "aboutmm", "how" or "faqs"; any other value leaves
        // the title and body as in the layout and starts no task.
        if (getIntent().getStringExtra("menuitem").equals("impinfo")) {

            // The stored value is compared with the language names in their own scripts; an empty
            // default or any other value falls through to the English literal title.
            if (sh_Pref.getString("language", "").equals("తెలుగు")) {
                serv_title.setText(R.string.home_impinfo_telugu);
            } else if (sh_Pref.getString("language", "").equals("हिंदी")) {
                serv_title.setText(R.string.home_impinfo_hindi);
            } else {
                serv_title.setText("Important Information");
            }
            // Started after the title is set; the body text arrives later, when the task's
            // onPostExecute runs on the UI thread.
            new LoadImpInfo().execute();
        } else if (getIntent().getStringExtra("menuitem").equals("aboutmm")) {
            if (sh_Pref.getString("language", "").equals("తెలుగు")) {
                serv_title.setText(R.string.home_about_telugu);
            } else if (sh_Pref.getString("language", "").equals("हिंदी")) {
                serv_title.setText(R.string.home_about_hindi);
            } else {
                serv_title.setText("About Ixnobex App");
            }
            new LoadAboutMM().execute();
        } else if (getIntent().getStringExtra("menuitem").equals("how")) {
            if (sh_Pref.getString("language", "").equals("తెలుగు")) {
                serv_title.setText(R.string.home_howtopaybills_telugu);
            } else if (sh_Pref.getString("language", "").equals("हिंदी")) {
                serv_title.setText(R.string.home_howtopaybills_hindi);
            } else {
                serv_title.setText("How to pay bills");
            }
            new LoadHowToPay().execute();
        } else if (getIntent().getStringExtra("menuitem").equals("faqs")) {
            if (sh_Pref.getString("language", "").equals("తెలుగు")) {
                serv_title.setText(R.string.home_faqs_telugu);
            } else if (sh_Pref.getString("language", "").equals("हिंदी")) {
                serv_title.setText(R.string.home_faqs_hindi);
            } else {
                serv_title.setText("FAQ's");
            }
            new LoadFAQs().execute();
        }


    }

    /**
     * Fetches the important-information content and shows only the Description of the first array
     * element.
     */
    private class LoadImpInfo extends AsyncTask<String, Void, String> {

        /**
         * Replaced in doInBackground before any request, so each run uses a fresh client whose
         * connection manager is shut down once the line is read.
         */
        private DefaultHttpClient httpClient = new DefaultHttpClient();

        private HttpGet httpGet;
        private HttpPost httpPost;
        private HttpEntity httpEntity;
        private HttpResponse httpResponse;
        InputStream is = null;
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; onPostExecute removes the dialog on
            // every path.
            utilsManager.showProgressDialog("", "Please wait.");
        }

        @Override
        protected String doInBackground(String... arg0) {
            ArrayList<NameValuePair> qparams = new ArrayList<NameValuePair>();
            try {
                // The language id comes from the "langid" preference and is an empty string if
                // none was stored, which is then sent as "languageId=".
                qparams.add(new BasicNameValuePair("languageId", sh_Pref.getString(
                        "langid", "")));
                httpClient = new DefaultHttpClient();
                // URLEncodedUtils.format builds a form-encoded query, so a stored id of 2 gives
                // "...GetImportantInfo?languageId=2".
                String qryStr = "https://billpay-api.example/fenbeVanServicesA34/api/ImportantInfo/GetImportantInfo?"
                        + URLEncodedUtils.format(qparams, "UTF-8");
                httpGet = new HttpGet(qryStr);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                // Decoding as UTF-8 keeps Telugu and Hindi text in the response intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                // the whole JSON response comes on a single line
                try {
                    return reader.readLine();
                } finally {
                    // The finally block runs after readLine has produced the return value, so the
                    // reader is closed and the client's connections released whether reading
                    // succeeds or throws.
                    reader.close();
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                // Any failure here, such as no connection or a read error, is only printed, and
                // the method falls through to return null, which onPostExecute treats as a failed
                // load.
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result means the background request failed, so no parsing is tried.
            if (result != null) {

                System.out.println("Resp: "+ result.toString());

                try {

                    // The response must be a JSON array; a non-array body, or an empty array when
                    // element 0 is read, throws and is handled by the catch below.
                    JSONArray jsonArray = new JSONArray(result);

                    System.out.println("Imp info: "+ jsonArray.getJSONObject(0).get("Description"));
                    // Html.fromHtml interprets markup inside Description, so tags in the server
                    // text format the body.
                    textView1.setText(Html.fromHtml(jsonArray.getJSONObject(0).get("Description").toString()));

                    utilsManager.removeProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
                }


            } else {
                utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
            }
            // Called after both branches so the dialog is gone after a success, after a parse
            // failure and after the null-result alert.
            utilsManager.removeProgressDialog();

        }

    }

    /**
     * Same request and display flow as LoadImpInfo, against the about endpoint, showing the first
     * element's Description.
     */
    private class LoadAboutMM extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();

        private HttpGet httpGet;
        private HttpPost httpPost;
        private HttpEntity httpEntity;
        private HttpResponse httpResponse;
        InputStream is = null;
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", "Please wait.");
        }

        @Override
        protected String doInBackground(String... arg0) {
            ArrayList<NameValuePair> qparams = new ArrayList<NameValuePair>();
            try {
                qparams.add(new BasicNameValuePair("languageId", sh_Pref.getString(
                        "langid", "")));
                httpClient = new DefaultHttpClient();
                String qryStr = "https://billpay-api.example/fenbeVanServicesA34/api/AboutIxnobex/GetAboutIxnobex?"
                        + URLEncodedUtils.format(qparams, "UTF-8");
                httpGet = new HttpGet(qryStr);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {

                System.out.println("Resp: "+ result.toString());

                try {

                    JSONArray jsonArray = new JSONArray(result);

                    System.out.println("Imp info: "+ jsonArray.getJSONObject(0).get("Description"));
                    textView1.setText(Html.fromHtml(jsonArray.getJSONObject(0).get("Description").toString()));

                    utilsManager.removeProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
                }


            } else {
                utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
            }
            utilsManager.removeProgressDialog();

        }

    }

    /**
     * Builds one HTML page from every element of the response, turning each into a heading
     * followed by its description.
     */
    private class LoadHowToPay extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();

        private HttpGet httpGet;
        private HttpPost httpPost;
        private HttpEntity httpEntity;
        private HttpResponse httpResponse;
        InputStream is = null;
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", "Please wait.");
        }

        @Override
        protected String doInBackground(String... arg0) {
            ArrayList<NameValuePair> qparams = new ArrayList<NameValuePair>();
            try {
                qparams.add(new BasicNameValuePair("languageId", sh_Pref.getString(
                        "langid", "")));
                httpClient = new DefaultHttpClient();
                String qryStr = "https://billpay-api.example/fenbeVanServicesA34/api/HowToPayBill/GetHowToPayBill?"
                        + URLEncodedUtils.format(qparams, "UTF-8");
                httpGet = new HttpGet(qryStr);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {

                System.out.println("Resp: "+ result.toString());

                try {

                    JSONArray jsonArray = new JSONArray(result);
                    // Without this check an empty array would leave the body unchanged and show no
                    // message; throwing sends it to the same "Unable to load." alert as other
                    // parse failures.
                    if (jsonArray.length() == 0) throw new JSONException("empty");

                    StringBuilder builder = new StringBuilder();
                    for (int i =0; i<jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);

                         // Each element adds "<h3>Heading</h3><p>Description</p><br>"; two
                         // elements give two headed sections in array order.
                         builder.append("<h3>"+job.get("Heading")+"</h3>");
                        builder.append("<p>"+job.get("Description") + "</p><br>");
                        // The view is reset with the accumulated HTML on each pass, so after the
                        // last element it holds every section; if a later element lacks a key, the
                        // sections already set stay visible while the catch shows the alert.
                        textView1.setText(Html.fromHtml(builder.toString()));

                    }

                    utilsManager.removeProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
                }


            } else {
                utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
            }
            utilsManager.removeProgressDialog();

        }

    }

    /**
     * Joins the FAAnswer of every element into one HTML body.
     */
    private class LoadFAQs extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();

        private HttpGet httpGet;
        private HttpPost httpPost;
        private HttpEntity httpEntity;
        private HttpResponse httpResponse;
        InputStream is = null;
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", "Please wait.");
        }

        @Override
        protected String doInBackground(String... arg0) {
            ArrayList<NameValuePair> qparams = new ArrayList<NameValuePair>();
            try {
                qparams.add(new BasicNameValuePair("languageId", sh_Pref.getString(
                        "langid", "")));
                httpClient = new DefaultHttpClient();
                String qryStr = "https://billpay-api.example/fenbeVanServicesA34/api/FaqInfo/GetFaqInfo?"
                        + URLEncodedUtils.format(qparams, "UTF-8");
                httpGet = new HttpGet(qryStr);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {

                System.out.println("Resp: "+ result.toString());

                try {

                    JSONArray jsonArray = new JSONArray(result);

                    // Reading element 0 here makes an empty array throw and reach the failure
                    // alert before any text is set.
                    System.out.println("Imp info: "+ jsonArray.getJSONObject(0).get("FAAnswer"));
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Answers are appended with no separator, so any spacing or structure
                        // between them comes only from markup inside the values.
                        builder.append(jsonArray.getJSONObject(i).get("FAAnswer"));
                    }
                    textView1.setText(Html.fromHtml(builder.toString()));

                    utilsManager.removeProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
                }


            } else {
                utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
            }
            utilsManager.removeProgressDialog();

        }

    }
}
