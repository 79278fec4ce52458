/*
 * Runs a payment gateway page in a WebView and hands the outcome back to the calling activity.
 * onCreate posts the intent's form parameters to the gateway URL, and CustomWebViewClient keeps
 * navigation in this view and watches each finished page. When the return page finishes,
 * ReturnMobikwikCall looks up the stored response by request id, copies the pgdetails fields, and
 * on status "000" redirectToApp returns the response id and closes the activity.
 */
package com.sellerix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenbevan.utils.HttpConnection;
import com.fenbevan.utils.UtilsManager;
import com.ixnobex.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MobikwikWebViewActivity extends AppCompatActivity {

    WebView htmlWebView;
    public AlertDialog alertDialog;
    String params;
    ProgressDialog progressBar;
    private String TAG="TAG";
    /**
     * These fields are filled from the pgdetails object of a successful lookup; of them, only
     * pgresponseid is sent back to the caller.
     */
    String pgid,pgresponseid,userid,clientid,pgresdesc,amount,cardid;
    String pgrequestid,pgrescode;
    String mobikwikReturnURL = "https://portal-staging.example/MobileIxnoBexTestPortal/Home/MobiKwikReturn";
    private int servId;
    private ProgressDialog prDialog;
    private String mobikwikURL,mobikwikparams,mobikwikreqid,userLoginNo;
    Context _context;
    UtilsManager utilsManager = new UtilsManager(MobikwikWebViewActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mobikwik);
        _context = this;
        htmlWebView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // HTML5
        htmlWebView.setWebViewClient(new CustomWebViewClient());

        htmlWebView.getSettings().setLoadWithOverviewMode(true);
        htmlWebView.getSettings().setUseWideViewPort(true);

        htmlWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        htmlWebView.setScrollbarFadingEnabled(false);

        htmlWebView.getSettings().setBuiltInZoomControls(true);

        // Integer.parseInt throws NumberFormatException when the "serviceid" extra is absent or
        // not a whole number, so the starting intent must supply it as digits.
        servId = Integer.parseInt(getIntent().getStringExtra("serviceid"));

        Intent i = getIntent();
        mobikwikURL = i.getStringExtra("mobikwikURL");
        mobikwikparams = i.getStringExtra("mobikwikparams");
        mobikwikreqid = i.getStringExtra("mobikwikreqid");
        userLoginNo = i.getStringExtra("userLoginNo");

        // postUrl sends the parameter string as the POST body, so mobikwikparams must be present
        // and already form-encoded. getBytes uses the platform default charset.
        htmlWebView.postUrl(mobikwikURL,mobikwikparams.getBytes());
    }

    /**
     * A JSON null read through getString arrives as the text "null", so both a real null and that
     * text in any letter case become an empty string.
     */
    private String checkNull(String s) {
        if (s == null || s.equalsIgnoreCase("null"))
            return "";
        else
            return s;
    }

    // To start automatically next activity
    private void redirectToApp() {
        // The wait runs on a new thread so the UI thread stays free. setResult must come before
        // finish so the caller receives the extras.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    // answers PayDetailsWithWallet, which opens the status screen as it does for PayU
                    setResult(RESULT_OK, new Intent().putExtra("paymentId", pgresponseid).putExtra("mobi_paymentID", pgresponseid));
                    finish();
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }).start();
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * Loading the URL here and returning true keeps every redirect inside this WebView, which
         * lets onPageFinished see the return page.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A redirect chain starts several pages in a row, so the earlier dialog is closed
            // first and at most one stays on screen.
            if (prDialog != null && prDialog.isShowing()) {
                prDialog.dismiss();
            }
            prDialog = ProgressDialog.show(_context, null, "Loading, Please Wait...");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            prDialog.dismiss();
            super.onPageFinished(view, url);

            // This is a substring match on the path, so the return page is recognised whatever
            // host or query it carries. Every other finished page only shows a toast.
            if (url.contains("Home/MobiKwikReturn")) {
                new ReturnMobikwikCall().execute();
            } else {
                Toast.makeText(_context, "Not Returned Any URL...!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (htmlWebView.canGoBack()) {
            htmlWebView.goBack();
        } else {
            // With no history left, default back handling closes the activity without setResult,
            // so the caller receives RESULT_CANCELED.
            super.onBackPressed();
        }
    }

    private class ReturnMobikwikCall extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", "Please wait...");
        }

        protected String doInBackground(String... urls) {
            // The request id is appended unencoded: for id "R42" the query is "?reqId=R42".
            String query = "?reqId="+mobikwikreqid;
            return HttpConnection.executeGet(MobikwikWebViewActivity.this, "https://fenbevan-services.example/fenbeVanServicesA34/api/ChechSum/GetMobiKwikResponse"+query);
        }

        @Override
        public void onPostExecute(String result) {
            String s = result;
            if (s != null) {
                if (s.length() != 0) {
                    try {
                        JSONObject jArray = new JSONObject(s);
                        String statusCode = jArray.optString("statuscode");
                        // Only status "000" counts as success. Any other code fails, including an
                        // absent one, which optString turns into "".
                        if(statusCode.equalsIgnoreCase("000")) {
                            // getJSONObject and each getString throw JSONException for a missing
                            // key, which skips redirectToApp and lands in the catch below.
                            JSONObject jsonObject = jArray.getJSONObject("pgdetails");

                            pgid = checkNull(jsonObject.getString("pgid"));
                            userid = checkNull(jsonObject.getString("userid"));
                            clientid = checkNull(jsonObject.getString("clientid"));
                            pgrequestid = checkNull(jsonObject.getString("pgrequestid"));
                            pgresponseid = checkNull(jsonObject.getString("pgresponseid"));
                            pgrescode = checkNull(jsonObject.getString("pgrescode"));
                            pgresdesc = checkNull(jsonObject.getString("pgresdesc"));
                            amount = checkNull(jsonObject.getString("amount"));
                            cardid = checkNull(jsonObject.getString("cardid"));

                            redirectToApp();
                        } else {
                            Toast.makeText(_context, "Unsuccessful", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(_context, "Unsuccessful", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(_context, "No Length", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(_context, "Result Null", Toast.LENGTH_LONG).show();
            }
            // Every branch reaches this line, because the steps above raise only JSONException,
            // which is caught. The dialog from onPreExecute is therefore always removed.
            utilsManager.removeProgressDialog();
        }
    }


}
