/*
 * Screen that looks up EPIC details by district and constituency, using a name, a house number or
 * a card number. On start it loads alert strings in the saved language and fetches the district
 * list from a web API into a spinner. Choosing a district fetches that district's constituencies
 * into a second spinner. The details button checks the inputs. A card number of five or more
 * characters opens EPICDetails directly; otherwise a search runs, and its JSON rows fill six
 * parallel lists shown through an adapter in a results dialog. The background tasks and the UI
 * share state through the activity's fields, so each task reads values the UI thread set before
 * starting it.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-selected listener for both spinners and tells them apart by reference in
 * onItemSelected.
 */
public class EpicService extends MyBaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared helper for the connectivity check, the alert dialogs and the progress dialog that
     * each task shows and removes.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    EditText edt_elector_name, edt_house_no, edt_epic_no;
    ImageView arrowImage;

    TextInputLayout input_edt_elector_name, input_edt_house_no, input_edt_epic_no;

    Spinner spin_district, spin_const;

    Cursor cur;
    ArrayList<String> districtNames = null;
    String[] DistArray = null;
    int distCodePstn = 0;
    /**
     * Localized message texts. They stay empty until LoadAlerts runs, which onCreate does before
     * any task is started or any click can happen.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "";
    String alertDist = "", alertMand = "", alertVillag = "", alertKathano = "", alertconstituency = "", alertanynumber = "";

    Button btn_details, btn_close;
    /**
     * Results dialog from the latest search. Each search replaces it, and the dialog's close
     * button dismisses it through this field.
     */
    ResultsDialog dlg;
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Language name saved under the "language" key; LoadAlerts and LoadLabels switch on its exact
     * text.
     */
    String lang, langid;

    DBMain dbCls;
    /**
     * Current query state. The value "0" for distId or constId means nothing is chosen and blocks
     * the search. The three strings are copied, trimmed, from the inputs on each click, and the
     * background tasks read them.
     */
    String distId = "0", constId = "0", elecName = "", houseNo = "", epicNo = "";

    ListView list_epic;
    Myadpter adpBase;

    /**
     * Titles and codes are built as parallel lists with a placeholder at index 0 whose code is
     * "0", so a spinner position indexes straight into the matching codes list.
     */
    ArrayList<String> constituencyTitles = null, constituencyCodes, distTitles = null, distCodes;
    /**
     * Parallel result columns from the last search. Row i of each list belongs to the same
     * elector, and the adapter takes its size from listEpicNo.
     */
    ArrayList<String> listName, listAge, listHouseNo, listEpicNo, listRName, listGender, districtCodes;

    /**
     * num and obj hold the request id and the full reply from GenerateAppNum. epicType is sent
     * with every search and becomes "pvc" only for service id 182.
     */
    String num = "", epicType = "na";
    TextView serv_title;
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epic_card);
        getSupportBar(EpicService.this);

        // Reports a screen view and an Action/Share event to the analytics tracker each time the
        // screen is created.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        Log.i("--GA--", "Setting screen name: EPIC Service");
        mTracker.setScreenName("EPIC Service");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Both values come from the private "language" preferences file; a missing key yields an
        // empty string, which matches no language case.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before the tasks and the click handler below, since they show these strings.
        LoadAlerts();

        adpBase = new Myadpter(EpicService.this);
        dbCls = new DBMain(EpicService.this);
        // Opened here and closed in onDestroy.
        dbCls.openDB();

        // The title comes from the servicename extra, which is also forwarded unchanged to
        // EPICDetails.
        serv_title = ((TextView) findViewById(R.id.serv_title));
        serv_title.setText(getIntent().getStringExtra("servicename"));

        btn_details = ((Button) findViewById(R.id.btn_details));
        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_district.setOnItemSelectedListener(EpicService.this);

        spin_const = (Spinner) findViewById(R.id.spin_const);
        spin_const.setOnItemSelectedListener(EpicService.this);
        // Hidden until a district is chosen and its constituencies have loaded.
        spin_const.setVisibility(View.GONE);

        input_edt_elector_name = (TextInputLayout) findViewById(R.id.input_edt_elector_name);
        input_edt_house_no = (TextInputLayout) findViewById(R.id.input_edt_house_no);
        input_edt_epic_no = (TextInputLayout) findViewById(R.id.input_edt_epic_no);

        edt_elector_name = (EditText) findViewById(R.id.edt_elector_name);
        edt_house_no = (EditText) findViewById(R.id.edt_house_no);
        edt_epic_no = (EditText) findViewById(R.id.edt_epic_no);

        // The launching intent must carry a serviceid extra, since it is compared without a null
        // check. Service 205 hides the name field, leaving only the house number and card number
        // to fill in.
        if (getIntent().getStringExtra("serviceid").equals("205")) {
            edt_elector_name.setVisibility(View.GONE);
        }

        // Service 182 switches the search's epicType from "na" to "pvc".
        if (getIntent().getStringExtra("serviceid").equals("182")) {
            epicType = "pvc";
        }

        // Starts the district fetch at once. Its result fills spin_district, and a later selection
        // there starts the constituency fetch.
        new PopulateElectionDistricts().execute();

        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is made while offline; the user only sees the no-internet alert.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    return;
                }

                elecName = edt_elector_name.getText().toString().trim();
                houseNo = edt_house_no.getText().toString().trim();
                epicNo = edt_epic_no.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure: district, then
                // constituency, then at least one of the three fields. For example, with both
                // spinners set and only house number "12" entered, every check passes, the
                // card-number branch is skipped, and the search runs.
                if (distId.equals("0")) {
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                } else if (constId.equals("0")) {
                    utilsManager.showAlertDialog("", alertconstituency, "", null, "", null, alertOk);
                } else if (elecName.length() == 0 && houseNo.length() == 0 && epicNo.length() == 0) {
                    utilsManager.showAlertDialog("", alertanynumber, "", null, "", null, alertOk);
                } else if (epicNo.length() >= 5) {
                    Intent intent = new Intent(EpicService.this, EPICDetails.class);
                    intent.putExtra("epicnum", epicNo);
                    intent.putExtra("constid", constId);
                    intent.putExtra("elecName", elecName);
                    intent.putExtra("houseNo", houseNo);
                    intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    startActivity(intent);
                } else {
                    new SearchEPICDetails().execute();
                }
            }

        });

        LoadLabels();
    }


    /**
     * Does nothing; the details button uses its own anonymous listener set in onCreate.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // -----------------------------dist selection
        if (adapterView == spin_district) {
            // Position 0 is the "Select District" placeholder, so only real rows set distId, and
            // each real choice starts a new constituency fetch for that id. For example, position
            // 2 reads distCodes.get(2), the second district in the reply.
            if ((i) > 0) {
                distId = distCodes.get(i).trim();
                Log.v("distId", "-----distId: " + distId);
                new PopulateConstituencies().execute();
            } else {
                distId = "0";
            }
        }

        // ---------------------------------constituency selection
        if (adapterView == spin_const) {

            // Same placeholder rule for constituencies: position 0 puts constId back to "0", which
            // the details button rejects.
            if ((i) > 0) {
                constId = constituencyCodes.get(i).trim();
                Log.v("constId", "-----constId: " + constId);
            } else {
                constId = "0";
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Clearing both ids makes the details button ask for a district again.
        distId = "0";
        constId = "0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        dbCls.closeDB();
    }

    public void LoadLabels() {
        // Only Telugu and Hindi replace the hints and button text; any other language keeps the
        // texts set in the layout.
        switch (lang) {
            case "తెలుగు":
                input_edt_epic_no.setHint(getString(R.string.enter_epic_no_telugu));
                input_edt_elector_name.setHint(getString(R.string.enter_elector_number_telugu));
                input_edt_house_no.setHint(getString(R.string.enter_house_no_telugu));
                btn_details.setText(R.string.getdetails_telugu);
                break;
            case "हिंदी":
                input_edt_epic_no.setHint(getString(R.string.enter_epic_no_hindi));
                input_edt_elector_name.setHint(getString(R.string.enter_elector_number_hindi));
                input_edt_house_no.setHint(getString(R.string.enter_house_no_hindi));
                btn_details.setText(R.string.getdetails_hindi);
                break;
        }
    }

    public void LoadAlerts() {
        // The default branch sits between the cases, but the switch still matches Telugu and Hindi
        // exactly. Every other value, including an unset language, gets English. Each branch sets
        // the same eleven fields, so no message is left empty.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVillag = getString(R.string.war_vill_telugu);
                alertKathano = getString(R.string.war_katha_no_telugu);
                alertconstituency = getString(R.string.war_constituency_name_telugu);
                alertanynumber = getString(R.string.war_electors_photo_identity_telugu);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVillag = getString(R.string.war_vill_english);
                alertKathano = getString(R.string.war_katha_no_english);
                alertconstituency = getString(R.string.war_constituency_name_english);
                alertanynumber = getString(R.string.war_electors_photo_identity_english);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVillag = getString(R.string.war_vill_hindi);
                alertKathano = getString(R.string.war_katha_no_hindi);
                alertconstituency = getString(R.string.war_constituency_name_hindi);
                alertanynumber = getString(R.string.war_electors_photo_identity_hindi);
                break;
        }
    }

    /**
     * Adapter over the six result lists of the outer activity. It holds no data of its own, so the
     * lists must be filled before it is attached to list_epic.
     */
    public class Myadpter extends BaseAdapter {
        private Context context;

        public Myadpter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getCount() {
            // The row count comes from listEpicNo. The other five lists must be at least as long,
            // since getView reads the same index from each.
            return listEpicNo.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a row object; row data is reached by indexing the
            // outer lists with it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            // A fresh row view is inflated on every call; convertView is not reused.
            View v = getLayoutInflater().inflate(R.layout.epic_list_items, null);

            TextView txt_epic_name, txt_epic_age, txt_epic_houseno, txt_epic_no, txt_epic_rname, txt_epic_gender;

            txt_epic_name = ((TextView) v.findViewById(R.id.txt_epic_name));
            txt_epic_age = ((TextView) v.findViewById(R.id.txt_epic_age));
            txt_epic_houseno = ((TextView) v.findViewById(R.id.txt_epic_houseno));
            txt_epic_no = ((TextView) v.findViewById(R.id.txt_epic_no));
            txt_epic_rname = ((TextView) v.findViewById(R.id.txt_epic_rname));
            txt_epic_gender = ((TextView) v.findViewById(R.id.txt_epic_gender));

            txt_epic_name.setText(listName.get(i));
            txt_epic_age.setText(listAge.get(i));
            txt_epic_houseno.setText(listHouseNo.get(i));
            txt_epic_no.setText(listEpicNo.get(i));
            txt_epic_rname.setText(listRName.get(i));
            txt_epic_gender.setText(listGender.get(i));

            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }
    }

    /**
     * Building this dialog binds the outer list_epic and btn_close fields to its own views. That
     * is why SearchEPICDetails creates it before setting the adapter.
     */
    public class ResultsDialog extends Dialog implements View.OnClickListener {

        public ResultsDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.epic_search_dialog);

            list_epic = (ListView) findViewById(R.id.list_epic);
            btn_close = ((Button) findViewById(R.id.btn_close));
            btn_close.setOnClickListener(this);

            // Tapping a row asks for confirmation before leaving the screen. The toast with the
            // tapped position appears at once, while the confirmation is still open.
            list_epic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(EpicService.this);
                    builder.setMessage("Do you want to confirm selection?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Log.v("EPIC", "-----epic: " + listEpicNo.get(position));
                                    // Overwrites the typed card number with the chosen row's
                                    // number. EPICDetails then receives that row's card together
                                    // with the current constituency, name and house number.
                                    epicNo = listEpicNo.get(position);

                                    Intent intent = new Intent(EpicService.this, EPICDetails.class);
                                    intent.putExtra("epicnum", epicNo);
                                    intent.putExtra("constid", constId);
                                    intent.putExtra("elecName", elecName);
                                    intent.putExtra("houseNo", houseNo);
                                    intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                    intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling closes only the confirmation; the results dialog
                                    // stays open for another choice.
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    Toast.makeText(getApplicationContext(), "selected:" + position, Toast.LENGTH_LONG).show();
                }
            });

            list_epic.setItemsCanFocus(false);
        }

        @Override
        public void onClick(View view) {
            // Dismisses through the outer dlg field, which holds the dialog from the latest
            // search.
            if (view == btn_close) {
                dlg.dismiss();
            }
        }
    }

    /**
     * Background search: sends the current constituency, name, card number, house number and
     * epicType as a GET query, and turns the JSON array reply into rows for the results dialog.
     */
    class SearchEPICDetails extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        public SearchEPICDetails() {
            // doInBackground replaces this client with a new one before use; that one is shut down
            // in the finally block.
            httpClient = new DefaultHttpClient();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request; the last line of onPostExecute removes
            // it.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                // acName carries constId, not a name. All values are read from activity fields
                // that the click handler set before execute.
                nameValuePairs.add(new BasicNameValuePair("acName", constId));
                nameValuePairs.add(new BasicNameValuePair("electorName", elecName));
                nameValuePairs.add(new BasicNameValuePair("epicid", epicNo));
                nameValuePairs.add(new BasicNameValuePair("houseNo", houseNo));
                nameValuePairs.add(new BasicNameValuePair("epicType", epicType));

                httpClient = new DefaultHttpClient();

                // Parameters are URL-encoded as UTF-8 in the order added. For example, constId 12
                // and house number "4 A" with empty name and card number give
                // acName=12&electorName=&epicid=&houseNo=4+A&epicType=na.
                String url = "https://api-service.example/fenbeVanServicesA34/api/IxnoBexAp/GetEpicDetails?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");
                httpGet = new HttpGet(url);
                httpGet.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpGet);

                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("-----req: " + nameValuePairs);

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line of the reply is returned, so the whole JSON must arrive on
                // one line to parse later.
                String line = reader.readLine();
                return line;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            // A new dialog is built for each search, which rebinds list_epic to that dialog's
            // list.
            dlg = null;
            dlg = new ResultsDialog(EpicService.this);

            System.out.println("-----resp: " + s);
            // Fresh lists for each search, so rows from an earlier search never mix in; the
            // adapter reaches them through these outer fields.
            listName = new ArrayList<>();
            listAge = new ArrayList<>();
            listHouseNo = new ArrayList<>();
            listEpicNo = new ArrayList<>();
            listRName = new ArrayList<>();
            listGender = new ArrayList<>();

            // A null reply means the request failed and shows the unable-to-load alert, and the
            // exact text "[]" shows the no-records alert. An array with one object holding NAME,
            // AGE, HOUSE_NO, IDCARD_NO, RELATION_NAME and SEX yields one entry in each list and
            // opens the dialog.
            if (s != null && !s.equals("[]")) {
                try {

                    JSONArray array = new JSONArray(s);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // A missing key throws JSONException, which shows the no-records alert
                        // instead of the dialog.
                        listName.add(obj.get("NAME").toString());
                        listAge.add(obj.get("AGE").toString());
                        listHouseNo.add(obj.get("HOUSE_NO").toString());
                        listEpicNo.add(obj.get("IDCARD_NO").toString());
                        listRName.add(obj.get("RELATION_NAME").toString());
                        listGender.add(obj.get("SEX").toString());
                    }

                    list_epic.setAdapter(adpBase);
                    adpBase.notifyDataSetChanged();
                    dlg.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", s == null ? alertUnable : alertNoRecords, "", null, "", null, alertOk);
            }
            // Runs after each branch above, removing the progress dialog shown in onPreExecute.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fetches the constituencies for distId and loads them into spin_const, with a "Select
     * Constituency Name" placeholder at index 0.
     */
    class PopulateConstituencies extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        public PopulateConstituencies() {
            httpClient = new DefaultHttpClient();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                // distId was set by onItemSelected just before this task started.
                nameValuePairs.add(new BasicNameValuePair("districtId", distId));

                httpClient = new DefaultHttpClient();

                String url = "https://api-service.example/fenbeVanServicesA34/api/IxnoBexAp/GetPopulateConstituency?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");
                httpGet = new HttpGet(url);
                httpGet.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpGet);

                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String line = reader.readLine();
                return line;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            if (s != null) {
                System.out.println("-----resp: " + s);

                try {

                    JSONArray jsonarray = new JSONArray(s);
                    // Holds the last AcNo seen. It stays null for an empty array, and a JSON null
                    // read through getString becomes the text "null"; either case hides the
                    // spinner and shows no records. For example, two entries give titles
                    // [placeholder, A, B] and codes ["0", a, b], so spinner position 2 maps to the
                    // second AcNo.
                    String lastRef = null;
                    constituencyTitles = new ArrayList<>();
                    constituencyCodes = new ArrayList<>();
                    constituencyTitles.add("Select Constituency Name");
                    constituencyCodes.add("0");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject obj = jsonarray.getJSONObject(i);
                        lastRef = obj.getString("AcNo").trim();
                        constituencyTitles.add(obj.getString("AcNameE"));
                        constituencyCodes.add(obj.getString("AcNo"));
                    }

                    if (lastRef != null && !lastRef.equals("null")) {
                        ArrayAdapter adapter = new ArrayAdapter(EpicService.this, android.R.layout.simple_spinner_dropdown_item, constituencyTitles);
                        spin_const.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        spin_const.setVisibility(View.VISIBLE);
                    } else {
                        spin_const.setVisibility(View.GONE);
                        utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                    }
                    // The progress dialog is removed on every path here: success, empty result,
                    // parse failure and null reply.
                    utilsManager.removeProgressDialog();

                } catch (JSONException e) {
                    utilsManager.removeProgressDialog();
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Fetches all election districts when the screen starts and loads them into spin_district
     * behind a "Select District" placeholder. The constituency fetch and the search both depend on
     * a district chosen from this list.
     */
    class PopulateElectionDistricts extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        public PopulateElectionDistricts() {
            httpClient = new DefaultHttpClient();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {

            // No parameters are added, so the URL ends with a bare "?".
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {
                httpClient = new DefaultHttpClient();

                String url = "https://api-service.example/fenbeVanServicesA34/api/IxnoBexAp/GetElectionDistricts?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");
                httpGet = new HttpGet(url);
                httpGet.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpGet);

                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String line = reader.readLine();
                return line;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {

            if (s != null) {
                System.out.println("-----resp: " + s);

                try {

                    JSONArray jsonarray = new JSONArray(s);
                    String lastRef = null;
                    distTitles = new ArrayList<>();
                    distCodes = new ArrayList<>();
                    distTitles.add("Select District");
                    distCodes.add("0");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject obj = jsonarray.getJSONObject(i);
                        lastRef = obj.getString("DistrictID").trim();
                        distTitles.add(obj.getString("DistrictName"));
                        distCodes.add(obj.getString("DistrictID"));
                    }

                    // A usable list replaces the spinner's adapter. An empty list, or a last id
                    // that reads as "null", hides spin_const and shows no records instead.
                    if (lastRef != null && !lastRef.equals("null")) {
                        ArrayAdapter adapter = new ArrayAdapter(EpicService.this, android.R.layout.simple_spinner_dropdown_item, distTitles);
                        spin_district.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        spin_district.setVisibility(View.VISIBLE);
                    } else {
                        spin_const.setVisibility(View.GONE);
                        utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                    }
                    utilsManager.removeProgressDialog();

                } catch (JSONException e) {
                    utilsManager.removeProgressDialog();
                    spin_const.setVisibility(View.GONE);
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Posts the user's login number, the service id and the language id as a form to request an
     * application number. On status "000" it passes the number and the full reply on to
     * EPICDetails.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {

        private DefaultHttpClient httpClient;
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        public GenerateAppNum() {
            httpClient = new DefaultHttpClient();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            try {

                // The user id and the language id both come from the "language" preferences file;
                // a missing key is sent as an empty string.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

                httpPost = new HttpPost("https://api-service.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);

                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("-----Req: " + nameValuePairs);

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                String line = reader.readLine();
                return line;

            } catch (Exception e) {
                utilsManager.removeProgressDialog();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            if (s != null) {
                System.out.println("-----Resp: " + s);
                try {
                    JSONObject o = new JSONObject(s);
                    // Only the exact status text "000" counts as success. Any other status shows
                    // the server's message through showAlertDialogFinish.
                    if (o.get("status").toString().equals("000")) {

                        // Keeps the reply in the outer obj field and adds the request id under
                        // IxnobexAppliNo, so EPICDetails gets it both as its own extra and inside
                        // the JSON.
                        obj = o;
                        num = o.get("requestid").toString();
                        Log.v("Num", "-----reqNum: " + num);
                        obj.put("IxnobexAppliNo", num);
                        Log.v("obj", "-----obj: " + obj.toString());

                        Intent intent = new Intent(EpicService.this, EPICDetails.class);
                        intent.putExtra("epicnum", epicNo);
                        intent.putExtra("constid", constId);
                        intent.putExtra("IxnobexAppliNo", num);
                        intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("obj", obj.toString());
                        startActivity(intent);
                    } else {
                        utilsManager.showAlertDialogFinish(EpicService.this, o.get("message").toString(), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }

            }
            // Removes the progress dialog after every result, including a null reply, which shows
            // no alert.
            utilsManager.removeProgressDialog();
        }

    }
}
