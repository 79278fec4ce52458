/*
 * Looks up traffic challans for a vehicle registration number and passes payment data on to
 * payment screens. The Get Details button checks the number and runs GetDetails, which posts it
 * with the stored user id and language id. GetDetails adds one table row per returned challan and
 * records each one in challans by requestid. Each row's view button opens ResultsDialog for that
 * challan, which collects a driving licence and mobile number before opening PaymentDetails. The
 * Pay Now button instead totals every entry in challans into a summary object and opens
 * PaymentDetailsChallan. The lang preference, read in onCreate before LoadAlerts and loadData,
 * picks Telugu or Hindi text; otherwise the layout and English texts stay.
 */
package com.ixnobex.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoliceChallan extends MyBaseAppCompactActivity   implements CompoundButton.OnCheckedChangeListener{
    UtilsManager utilsManager = new UtilsManager(PoliceChallan.this);
    ConnectivityManager conMgr;
    /**
     * Localized alert and progress texts, filled by LoadAlerts from lang; they stay empty until
     * that call in onCreate runs.
     */
    String alertNoInternet = "", alertOk = "", progressDialogMessage = "",alertNoRecords="",alertRegNo="";
    TextView mob_serv_title;
    String langid, lang;
    /**
     * Preferences file named language. Besides the language choice it supplies langid and the user
     * id sent to the server, and it receives the mobile and licence numbers saved by
     * ResultsDialog.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * num holds the echallan of the row last opened in ResultsDialog and is sent as consnum. regNo
     * is the trimmed registration number from the last Get Details click, read later by GetDetails
     * and Pay Now.
     */
    String num,regNo;
    EditText vehicleNoEdt;
    Button getDetailsbtn,paynow,cancel;
    TableLayout tb2,tabledata;
    LinearLayout ll;
    LinearLayout ll_btns;
    TextView serv_title1,txt_echallanno,txt_date,txt_total;
    ImageView arrowImage;
    /**
     * Set to one challan's JSON when a row's view button is clicked, and replaced by the Pay Now
     * summary when that button is clicked, so ResultsDialog sends whichever was assigned last.
     */
    JSONObject obj;
    /**
     * Challan JSON objects keyed by requestid, emptied on every Get Details click and filled by
     * GetDetails. A repeated requestid replaces the earlier entry, so Pay Now counts it once even
     * though both rows appear in the table.
     */
    JSONObject challans = new JSONObject();
    String alertMobNum="",alertValidMobNum="";
    /**
     * The dialog most recently built by a row's view button; ResultsDialog's buttons dismiss it
     * through this field.
     */
    ResultsDialog dlg;
    TextInputLayout input_vehicleNoEdt;
    /**
     * Dialog for one challan: the constructor binds the challan_details layout, writes the passed
     * values with a rupee prefix on the three amounts, then applies localized labels through
     * loadData.
     */
    public class ResultsDialog extends Dialog implements View.OnClickListener{

        TextView dialog_serv_title,challan_ownername_label,challan_ownername_value,challan_echallanno_label,challan_echallanno_value,challan_date_label,challan_date_value,challan_time_label,challan_time_value,challan_place_of_violation_label,challan_place_of_violation_value,
                challan_offence_label,challan_offencee_value,challan_ps_label,challan_ps_value,challan_fine_label,challan_fine_value,challan_usercharge_label,challan_usercharge_value,
                challan_total_label,challan_total_value;

        Button challan_close, challan_paynow;
        EditText echallan_dl_no, echallan_mob_num;
        public ResultsDialog(Context context,String ownername,String echallanno,String date,String time,String placeviolation,String offence,String ps,String fine,String usercharge,String total) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.challan_details);

            dialog_serv_title = (TextView) findViewById(R.id.dialog_serv_title);

            challan_ownername_label=(TextView)findViewById(R.id.challan_ownername_label);
            challan_ownername_value=(TextView)findViewById(R.id.challan_ownername_value);

            challan_echallanno_label=(TextView)findViewById(R.id.challan_echallanno_label);
            challan_echallanno_value=(TextView)findViewById(R.id.challan_echallanno_value);

            challan_date_label=(TextView)findViewById(R.id.challan_date_label);
            challan_date_value=(TextView)findViewById(R.id.challan_date_value);

            challan_time_label=(TextView)findViewById(R.id.challan_time_label);
            challan_time_value=(TextView)findViewById(R.id.challan_time_value);

            challan_place_of_violation_label=(TextView)findViewById(R.id.challan_place_of_violation_label);
            challan_place_of_violation_value=(TextView)findViewById(R.id.challan_place_of_violation_value);

            challan_offence_label=(TextView)findViewById(R.id.challan_offence_label);
            challan_offencee_value=(TextView)findViewById(R.id.challan_offencee_value);

            challan_ps_label=(TextView)findViewById(R.id.challan_ps_label);
            challan_ps_value=(TextView)findViewById(R.id.challan_ps_value);

            challan_fine_label=(TextView)findViewById(R.id.challan_fine_label);
            challan_fine_value=(TextView)findViewById(R.id.challan_fine_value);

            challan_usercharge_label=(TextView)findViewById(R.id.challan_usercharge_label);
            challan_usercharge_value=(TextView)findViewById(R.id.challan_usercharge_value);

            challan_total_label=(TextView)findViewById(R.id.challan_total_label);
            challan_total_value=(TextView)findViewById(R.id.challan_total_value);

            challan_close=(Button)findViewById(R.id.challan_close);
            challan_close.setOnClickListener(this);

            challan_paynow=(Button)findViewById(R.id.challan_paynow);
            challan_paynow.setOnClickListener(this);

            echallan_dl_no=(EditText)findViewById(R.id.echallan_dl_no);
            echallan_mob_num=(EditText)findViewById(R.id.echallan_mob_num);

            challan_ownername_value.setText(ownername);
            challan_echallanno_value.setText(echallanno);
            challan_date_value.setText(date);
            challan_time_value.setText(time);
            challan_place_of_violation_value.setText(placeviolation);
            challan_offencee_value.setText(offence);
            challan_ps_value.setText(ps);
            challan_fine_value.setText("₹ "+fine);
            challan_usercharge_value.setText("₹ "+usercharge);
            challan_total_value.setText("₹ "+total);

            // Runs only after every view is bound, since loadData sets text on the labels and on
            // both buttons.
            loadData();
        }

        @Override
        public void onClick(View v) {

            if(v == challan_close){
                dlg.dismiss();
            }
            // Checks run in order and stop at the first failure: empty licence, licence under 5
            // characters, empty mobile, mobile under 10 characters. The licence messages are fixed
            // English text; the mobile ones come from LoadAlerts.
            if (v == challan_paynow){
                String ddldNo = echallan_dl_no.getText().toString().trim();
                String mobileNo = echallan_mob_num.getText().toString().trim();
                if (ddldNo.length() == 0) {

                    utilsManager.showAlertDialog("", "Please enter Driving License Number", "", null, "", null, alertOk);

                } else if (ddldNo.length() < 5) {

                    utilsManager.showAlertDialog("", "Please enter valid Driving License Number", "", null, "", null, alertOk);

                } else if (mobileNo.length() == 0) {

                    utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);

                } else if (mobileNo.length() < 10) {

                    utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);

                } else {
                    dlg.dismiss();
                    // The mobile and licence numbers are saved under elec_cons_num and dlno in the
                    // language preferences file before the next screen opens; apply writes them
                    // asynchronously.
                    toEdit = sh_Pref.edit();
                    toEdit.putString("elec_cons_num", mobileNo);
                    toEdit.putString("dlno", ddldNo);
                    toEdit.apply();
                    Intent intent = new Intent(PoliceChallan.this, PaymentDetails.class);
                    intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                    // The opened row's echallan number is sent as the consumer number, and obj is
                    // that row's challan JSON unless Pay Now replaced it later.
                    intent.putExtra("consnum", num);
                    intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                    intent.putExtra("obj", obj.toString());
                    startActivity(intent);
                }
            }
        }

        public void loadData() {

            // Only Telugu and Hindi get new text; any other value keeps the layout's own strings.
            switch (lang) {
                case "తెలుగు":
                    dialog_serv_title.setText(R.string.challandetails_telugu);
                    challan_ownername_label.setText(R.string.ownername_telugu);
                    challan_echallanno_label.setText(R.string.echallana_no_telugu);
                    challan_date_label.setText(R.string.Date_telugu);
                    challan_time_label.setText(R.string.time_telugu);
                    challan_place_of_violation_label.setText(R.string.placeof_violation_telugu);
                    challan_offence_label.setText(R.string.offence_telugu);
                    challan_ps_label.setText(R.string.ps_telugu);
                    challan_fine_label.setText(R.string.fine_telugu);
                    challan_usercharge_label.setText(R.string.usercharge_telugu);
                    challan_total_label.setText(R.string.total_telugu);
                    challan_paynow.setText(R.string.paynow_telugu);
                    challan_close.setText(R.string.close_telugu);
                    break;
                case "हिंदी":
                    dialog_serv_title.setText(R.string.challandetails_hindi);
                    challan_ownername_label.setText(R.string.ownername_hindi);
                    challan_echallanno_label.setText(R.string.echallana_no_hindi);
                    challan_date_label.setText(R.string.Date_hindi);
                    challan_time_label.setText(R.string.time_hindi);
                    challan_place_of_violation_label.setText(R.string.placeof_violation_hindi);
                    challan_offence_label.setText(R.string.offence_hindi);
                    challan_ps_label.setText(R.string.ps_hindi);
                    challan_fine_label.setText(R.string.fine_hindi);
                    challan_usercharge_label.setText(R.string.usercharge_hindi);
                    challan_total_label.setText(R.string.total_hindi);
                    challan_paynow.setText(R.string.paynow_hindi);
                    challan_close.setText(R.string.close_hindi);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan);
        getSupportBar(this);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // Every creation reports a screen view and an Action/Share event to the default tracker.
        Log.i("--GA--", "Setting screen name: "+"Vijayawada Police Challan");
        mTracker.setScreenName("Vijayawada Police Challan");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // lang must be read before LoadAlerts and loadData, since both switch on it. A missing
        // entry yields an empty string and the English texts.
        lang = sh_Pref.getString("language", "");
        LoadAlerts();
        mob_serv_title=(TextView)findViewById(R.id.serv_title);
        mob_serv_title.setText(getIntent().getStringExtra("servicename"));

        input_vehicleNoEdt = (TextInputLayout) findViewById(R.id.input_echallan_vehicleno);
        vehicleNoEdt=(EditText)findViewById(R.id.echallan_vehicleno);

        getDetailsbtn=(Button)findViewById(R.id.echallan_getdetails);
        tabledata= (TableLayout) findViewById(R.id.tabledata);
        ll= (LinearLayout) findViewById(R.id.linearlayout1);
        ll_btns= (LinearLayout) findViewById(R.id.ll_btns);
        ll_btns.setVisibility(View.GONE);
        serv_title1=(TextView)findViewById(R.id.serv_title1);
        txt_echallanno=(TextView)findViewById(R.id.txt_echallanno);
        txt_date=(TextView)findViewById(R.id.txt_date);
        txt_total=(TextView)findViewById(R.id.txt_total);
        ll.setVisibility(View.GONE);

        paynow=(Button)findViewById(R.id.btn_paynow);
        cancel=(Button)findViewById(R.id.btn_cancel);
        getDetailsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old results are cleared before the checks, so a failed check or a new lookup
                // never leaves the previous table, panels or challans behind.
                regNo = vehicleNoEdt.getText().toString().trim();
                challans = new JSONObject();
                ll.setVisibility(View.GONE);
                ll_btns.setVisibility(View.GONE);
                tabledata.removeAllViews();
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else if (regNo.length() < 7) {
                    utilsManager.showAlertDialog("", alertRegNo, "", null, "", null, alertOk);
                } else {
                    new GetDetails().execute();
                }
            }
        });

        paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("challans: "+challans.toString());

                // Reuses the outer obj field for the summary. The loop variable below shadows it
                // only inside the loop, so the put calls after the loop write into the summary.
                obj = new JSONObject();
                Iterator<String> it = challans.keys();
                try {
                    int noofchallans = 0;
                    float billamount=0;
                    float usercharges=0;
                    float convienencefee=0;
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONObject obj=challans.getJSONObject(key);
                        System.out.println(key+": "+obj.toString());
                        // Amounts are summed exactly across every entry in challans and kept as
                        // floats; two entries with billamount "500" and "250.5" give "750.5". Any
                        // non-numeric value throws, caught below.
                        billamount = utilsManager.addAmount(billamount, obj.getString("billamount"));
                        usercharges = utilsManager.addAmount(usercharges, obj.getString("usercharges"));
                        convienencefee = utilsManager.addAmount(convienencefee, obj.getString("convienencefee"));
                        noofchallans++;
                    }
                    // With an empty challans map, noofchallans is "0" and each float sum prints as
                    // "0.0", and the next screen still opens when online. The remaining charge
                    // fields are always sent as empty strings.
                    obj.put("noofchallans","" + noofchallans);
                    obj.put("billamount",billamount+"");
                    obj.put("usercharges",usercharges+"");
                    obj.put("convienencefee",convienencefee+"");
                    obj.put("othercharges","");
                    obj.put("challanamount","");
                    obj.put("certificatecharges","");
                    obj.put("satcharges","");
                    obj.put("printcharges","");

                    if (!utilsManager.isConnectedToInternet()) {

                        utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);

                    } else {
                        // Both the summary and the full challans map are passed as JSON strings,
                        // with the registration number as the consumer number.
                        Intent intent = new Intent(PoliceChallan.this, PaymentDetailsChallan.class);
                        intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        intent.putExtra("consnum", regNo);
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("obj", obj.toString());
                        intent.putExtra("challans", challans.toString());
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    // Any JSON error or amount that addAmount rejects shows the no-records alert,
                    // and no screen opens.
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }

            }
        });
        // Called last because it sets text on paynow and cancel, which are bound just above.
        loadData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    public void loadData() {
        // Same language rule as the dialog: only Telugu and Hindi replace the hint, the headers
        // and the buttons.
        switch (lang) {
            case "తెలుగు":
                input_vehicleNoEdt.setHint(getString(R.string.vehicleno_telugu));
                getDetailsbtn.setText(R.string.getdetails_telugu);
                serv_title1.setText(R.string.listofchallanas_telugu);
                txt_echallanno.setText(R.string.echallanno_telugu);
                txt_date.setText(R.string.date_telugu);
                txt_total.setText(R.string.total_telugu);
                paynow.setText(R.string.paynow_telugu);
                cancel.setText(R.string.cancel_telugu);
                break;
            case "हिंदी":
                input_vehicleNoEdt.setHint(getString(R.string.vehicleno_hindi));
                getDetailsbtn.setText(R.string.getdetails_hindi);
                serv_title1.setText(R.string.listofchallanas_hindi);
                txt_echallanno.setText(R.string.echallanno_hindi);
                txt_date.setText(R.string.date_hindi);
                txt_total.setText(R.string.total_hindi);
                paynow.setText(R.string.paynow_hindi);
                cancel.setText(R.string.cancel_hindi);
                break;
        }
    }

    /**
     * Fills every alert and progress text for the chosen language. Any other value, including
     * empty, falls back to English, so all later alerts have text.
     */
    public void LoadAlerts()
    {
        switch (lang)
        {
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertMobNum=getString(R.string.ent_mobno_hindi);
                alertValidMobNum=getString(R.string.valid_no_hindi);
                progressDialogMessage=getString(R.string.please_wait_hindi);
                alertNoRecords=getString(R.string.no_records_hindi);
                alertRegNo=getString(R.string.war_veh_reg_no_hindi);
                break;
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertMobNum=getString(R.string.ent_mobno_telugu);
                alertValidMobNum=getString(R.string.valid_no_telugu);
                progressDialogMessage=getString(R.string.please_wait_telugu);
                alertNoRecords=getString(R.string.no_records_telugu);
                alertRegNo=getString(R.string.war_veh_reg_no_telugu);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertMobNum=getString(R.string.ent_mobno_english);
                alertValidMobNum=getString(R.string.valid_no_english);
                progressDialogMessage=getString(R.string.please_wait_english);
                alertNoRecords=getString(R.string.no_records_english);
                alertRegNo=getString(R.string.war_veh_reg_no_english);

                break;
        }
    }

    /**
     * Fetches challans for regNo off the UI thread and builds the result table on it. The progress
     * dialog shows in onPreExecute and is removed first in onPostExecute, whatever the outcome.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Form fields: user id and language id come from preferences, defaulting to empty
            // strings; the service id comes from the launching intent; regNo comes from the last
            // Get Details click; slabtype is always empty.
            List<NameValuePair> valuePairs = new ArrayList<>();
            valuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            valuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            valuePairs.add(new BasicNameValuePair("consumernumber", regNo));
            valuePairs.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            valuePairs.add(new BasicNameValuePair("slabtype", ""));

            // A null result is handled in onPostExecute by showing the no-records alert.
            return new JSONParser().makeHttpRequest("https://billpay.example/fenbeVanServicesA34/api/PoliceChallan/BilldataExt", "post", valuePairs);
        }

        @Override
        protected void onPostExecute(final JSONObject response) {

            utilsManager.removeProgressDialog();
            if (response != null) {
                try {
                    // Statuses 000 and 139 both render the list; 139 also shows the server message
                    // first.
                    if (response.getString("status").equals("000") || response.getString("status").equals("139")) {
                        if(response.getString("status").equals("139")) {
                            utilsManager.showAlertDialog("", response.getString("message"), "", null, "", null, alertOk);
                        }
                        final JSONObject tempObj = response.getJSONObject("data");

                        JSONArray echallans = tempObj.getJSONArray("BzwEchallans");
                        for (int i = 0; i < echallans.length(); i++) {
                            final JSONObject obj = echallans.getJSONObject(i);
                            System.out.println("-----obj"+i+": "+obj.toString());
                            TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.challan_row, null);

                            TextView textView1 = (TextView) (tr.getChildAt(0));
                            textView1.setText(obj.getString("echallan"));

                            TextView textView2 = (TextView) (tr.getChildAt(1));
                            textView2.setText(obj.getString("date"));

                            // Row total is billamount plus usercharges computed in BigDecimal,
                            // then narrowed to Float; "500" and "50" give 550.0, shown as "₹
                            // 550.0". The convenience fee is left out of this figure but is summed
                            // by Pay Now. A non-numeric amount throws NumberFormatException,
                            // caught below.
                            final Float challanTotal = new BigDecimal(obj.get("billamount").toString().trim()).add(new BigDecimal(obj.get("usercharges").toString().trim())).floatValue();

                            TextView textView3 = (TextView) (tr.getChildAt(2));
                            textView3.setText("₹ "+challanTotal);

                            Button btn = (Button) (tr.getChildAt(3));
                            // In English the button keeps its text from the row layout.
                            switch (lang)
                            {
                                case "हिंदी":
                                    btn.setText(R.string.view_hindi);
                                    break;
                                case "తెలుగు":
                                    btn.setText(R.string.view_telugu);
                                    break;
                            }

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        num = obj.getString("echallan");
                                        // Marks this row as the current challan for the dialog's
                                        // pay flow. consumername comes from the shared data
                                        // object, not from the row.
                                        PoliceChallan.this.obj = obj;
                                        dlg = new PoliceChallan.ResultsDialog(PoliceChallan.this, tempObj.getString("consumername"), obj.getString("echallan"), obj.getString("date"), obj.getString("time"), obj.getString("placeofviolation"), obj.getString("offence"), obj.getString("ps"), obj.getString("billamount"), obj.getString("usercharges"), "" + challanTotal);
                                        dlg.show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                                    }
                                }
                            });
                            tabledata.addView(tr);
                            // requestid is read after the row is added, so a missing key throws
                            // after the row is already in the table but before it enters challans.
                            challans.put(obj.getString("requestid"), obj);
                        }
                        // The panels become visible only after every row succeeded. An exception
                        // partway leaves the earlier rows in the hidden table and their entries in
                        // challans.
                        ll.setVisibility(View.VISIBLE);
                        ll_btns.setVisibility(View.VISIBLE);
                    } else if (response.getString("status").equals("140")) {
                        Intent intent = new Intent(PoliceChallan.this, GetDetailsLimit.class);
                        intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("message",response.optString("message"));
                        intent.putExtra("querydata",response.optString("querydata"));
                        startActivity(intent);
                    } else {
                        // Any other status shows the server's message; a response without a
                        // message throws and falls through to the catch.
                        utilsManager.showAlertDialog("", response.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
            }
        }
    }
}
