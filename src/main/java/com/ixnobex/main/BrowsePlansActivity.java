/*
 * Fetches recharge plan groups from a web service for the service and region ids in the launching
 * intent. It lists the group types in a spinner and the selected group's plans in a list, and
 * returns the tapped plan's price to the caller as the "result" extra with RESULT_OK. onCreate
 * reads the language preference, sets localized strings, wires the listeners and starts
 * PopulatePlans, which fills the static plans list and the spinner. A spinner selection copies one
 * group's items into planData, which the list's click handler indexes. The list has no adapter,
 * and so nothing to tap, until a spinner item has been selected.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.RechargePlansAdapter;
import com.fenbevan.utils.UtilsManager;
import com.model.RechargeGroup;
import com.model.RechargePlan;

import java.io.BufferedReader;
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

public class BrowsePlansActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Spinner spin_rec_type;
    ListView browse_plans_listView;
    /**
     * Static, so one list is shared by every instance of the activity; each successful load
     * replaces it. Its order matches the spinner entries, which onItemSelected relies on when it
     * indexes by position.
     */
    protected static ArrayList<RechargeGroup> plans;

    ConnectivityManager conMgr;
    JSONObject plansObj;
    String lang, langid;

    android.content.SharedPreferences.Editor toEdit;
    SharedPreferences sh_Pref;
    TextView rec_type;
    UtilsManager utilsManager = new UtilsManager(this);

    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse_plans);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing key yields "", which LoadAlerts treats as English and LoadLabels leaves at the
        // layout text.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run before PopulatePlans starts, because onPreExecute shows progressDialogMessage
        // and the result handler shows alertUnable and alertOk.
        LoadAlerts();
        rec_type = (TextView) findViewById(R.id.rec_type);
        spin_rec_type = (Spinner) findViewById(R.id.spin_rec_type);
        browse_plans_listView = (ListView) findViewById(R.id.browse_plans_listView);


        spin_rec_type.setOnItemSelectedListener(this);
        browse_plans_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is a position in planData, the data behind the list's current adapter,
                // so it maps straight to the tapped plan.
                selectedPlan(planData.get(i));
            }
        });

        LoadLabels();
        new PopulatePlans().execute();

    }

    public void selectedPlan(RechargePlan plan) {
        Intent data = new Intent();
        data.putExtra("result", plan.getPrice());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView == spin_rec_type) {
            // Position in the spinner equals position in plans, since both were filled in the same
            // loop in onPostExecute.
            int selected = spin_rec_type.getSelectedItemPosition();
            planData = plans.get(selected).getItems();
            browse_plans_listView.setAdapter(new RechargePlansAdapter(this, planData));
        }
    }

    /**
     * Holds the items of the currently selected group and is replaced on each spinner selection.
     */
    ArrayList<RechargePlan> planData = null;

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private class PopulatePlans extends AsyncTask<String, Void, String> {
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;
        private ArrayList<String> plans1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            try {
                // Both ids come from intent extras and are URL-encoded as UTF-8 into the query
                // string.
                params.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
                params.add(new BasicNameValuePair("regionId", getIntent().getStringExtra("regionid")));

                httpClient = new DefaultHttpClient();

                String url = "https://services.example/fenbeVanServicesA34/api/BrowserPlans/GetIxnoBexBrowsePlans?"
                        + URLEncodedUtils.format(params, "UTF-8");
                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----Req: " + params.toString());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                // Only the first line of the body is returned, so the JSON must arrive on one
                // line. The value is read before the finally block closes the stream and shuts the
                // client down.
                return reader.readLine();
            } catch (Exception e) {
                // Any failure, network or parsing, falls through to return null, which
                // onPostExecute reports with alertUnable.
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread. For a body like {"plancategory":[{...},{...}]}, two
            // RechargeGroup objects are built, giving two spinner entries in the same order as
            // plans.
            plans1 = new ArrayList<String>();
            plansObj = new JSONObject();
            if (s != null) {
                System.out.println("-----Resp: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    JSONArray array = jsonObject.getJSONArray("plancategory");
                    int length = array.length();

                    plans = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        RechargeGroup group = new RechargeGroup(array.optJSONObject(i));
                        plans.add(group);
                        plans1.add(group.getRechargeType());
                        // plansObj is keyed by recharge type, so a repeated type overwrites the
                        // earlier entry there, while plans and the spinner keep both.
                        plansObj.put(group.getRechargeType(), group.getItems());
                        System.out.println("-----obj: " + group.getRechargeType());
                    }

                    System.out.println("-----plans: "  + plansObj.toString());

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(BrowsePlansActivity.this, android.R.layout.simple_spinner_dropdown_item, plans1);
                    // With a non-empty adapter the spinner selects its first entry, which calls
                    // onItemSelected and fills the list.
                    spin_rec_type.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            // Reached after both the success and the failure branches, so the progress dialog from
            // onPreExecute is dismissed either way.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Only Hindi and Telugu replace the label; any other value keeps the text from the layout.
     */
    public void LoadLabels() {
        switch (lang) {
            case "हिंदी":
                rec_type.setText(R.string.rec_type_hindi);
                break;
            case "తెలుగు":
                rec_type.setText(R.string.rec_type_telugu);
                break;
        }
    }

    /**
     * Any language other than the two listed, including "", selects the English strings.
     */
    public void LoadAlerts() {

        switch (lang) {
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                break;
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                break;
        }
    }
}
