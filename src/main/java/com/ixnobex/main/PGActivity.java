/*
 * Shows the payment-gateway options for a pending payment and starts the gateway the user picks.
 * onCreate reads the language, request id, service id and amount from the "language"
 * SharedPreferences and the intent extras. PopulatePGCharges then fetches each gateway's charges
 * as JSON, stores them in the static plans list and binds them through PGChargesAdapter1. Tapping
 * a list item or a row's Proceed button saves that gateway's id under "pgid": id "2" picks a
 * Parcelable callback by service id and runs GetCheckSumJson, which opens PaymentOptions on
 * success, and id "3" constructs PayWithPayU. onActivityResult sends request-code 1001 results to
 * a status screen chosen first by service id, then by subcategory id.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.billdesk.sdk.PaymentOptions;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import com.model.PGChargesGroup;
import com.model.PGChargesPlan;
import com.taltaren.MainActivityTaltaren;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class PGActivity extends MyBaseAppCompactActivity {

    ListView pg_charges_listView;
    /**
     * Static, so it is shared by every instance of this activity; it is replaced on each
     * successful charges fetch and is null before the first one, so both click paths and the
     * adapters depend on that fetch.
     */
    protected static ArrayList<PGChargesGroup> plans;
    JSONObject plansObj;
    ConnectivityManager conMgr;
    Button btn_mpay;
    /**
     * Parsed from the serviceid preference and used twice: to pick the checksum callback and to
     * pick the result screen.
     */
    int servId;
    /**
     * Stays 0 unless the subcatid extra is present; onActivityResult reads it only when no servId
     * branch matches.
     */
    int subcatid;
    ImageView arrowImage;

    TextView serv_title,txt_total,txt_sel_gateway;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang,langid;
    UtilsManager utilsManager = new UtilsManager(this);
    String IMEIno = "";
    String alertNoInternet="",alertOk="",alertUnable="",progressDialogMessage="",alertCancel="",alertFailure="",alertRetLogin="";
    /**
     * pgresponseid is assigned only on a RESULT_OK result, so the cancel and failure branches for
     * service 109 forward whatever it already holds, which is empty in a fresh instance.
     */
    String requestid="", pgamt="",serviceid = "",pgresponseid="";
    String gatewayCharges = "";
    /**
     * LoadLabels assigns this in every language branch, so the initial value is replaced before
     * txt_total is filled.
     */
    String mainTot = "Total: ";

    Parcel strCallback;
    MyObj1 callBackobj;
    MyObjRecharge callBackRecharge;
    MyObjElectricity callBackElectricity;
    MyObjWallet callBackWallet;
    MyObjMoneyTransfer callBackMoneyTransfer;
    /**
     * Set just before each GetCheckSumJson run and read later in its onPostExecute as the callback
     * extra, so if two runs overlap the latest selection is the one passed.
     */
    Parcelable mainCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pg);
        getSupportBar(PGActivity.this);

        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is sent as ImeNo with every checksum request.
        IMEIno = telephonyManager.getDeviceId();

        // Must run before any progress dialog or alert appears, because those read the strings it
        // fills from lang.
        LoadAlerts();

        serv_title = (TextView)findViewById(R.id.serv_title);

        if(getIntent().getStringExtra("servicename")!= null){
            serv_title.setText(getIntent().getStringExtra("servicename"));
        }

        txt_total = (TextView)findViewById(R.id.txt_total);
        txt_sel_gateway = (TextView)findViewById(R.id.txt_sel_gateway);

        // LoadLabels must run after txt_sel_gateway is found, since it sets that view's text for
        // Telugu and Hindi, and after lang is read.
        LoadLabels();
        // Replaces any servicename text set above with the localized gateway-charges heading; the
        // total shown below comes from the pgAmt preference, not from the totalAmt extra used for
        // payment.
        serv_title.setText(gatewayCharges);
        txt_total.setText(mainTot+" ₹ "+sh_Pref.getString("pgAmt",""));

        // Every callback is built up front, so a click only has to assign one of them to
        // mainCallBack.
        callBackobj = new MyObj1(strCallback);
        callBackElectricity = new MyObjElectricity(strCallback);
        callBackRecharge = new MyObjRecharge(strCallback);
        callBackWallet = new MyObjWallet(strCallback);
        callBackMoneyTransfer = new MyObjMoneyTransfer(strCallback);

        requestid = sh_Pref.getString("requestid", "");
        // This extra is the amount sent to the charges server, the checksum server and the gateway
        // screen.
        pgamt = getIntent().getStringExtra("totalAmt");
        serviceid = sh_Pref.getString("serviceid","");
        Log.v("requestid","-----requestid pgactivity: "+requestid);
        // The serviceid preference must hold a decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise, and onCreate stops there.
        servId = Integer.parseInt(serviceid);

        if(getIntent().getStringExtra("subcatid")!= null){
            subcatid = Integer.parseInt(getIntent().getStringExtra("subcatid"));
        }

        pg_charges_listView = (ListView)findViewById(R.id.pg_charges_listView);
        btn_mpay=(Button)findViewById(R.id.btn_mpay);


        pg_charges_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexes the static plans list, which is the same list the adapter displays, so
                // position lines up with the row tapped.
                String pgid = plans.get(position).getPgid();
                toEdit = sh_Pref.edit();
                toEdit.putString("pgid",pgid);
                toEdit.apply();

                // Only gateway ids "2" and "3" start a payment; any other id is saved to
                // preferences and nothing else happens.
                if(pgid.equalsIgnoreCase("2")){
                    if(servId ==109){
                        mainCallBack = callBackWallet;
                        new GetCheckSumJson().execute();
                    }else if(servId==64){
                        // no checksum request for this service
                    }else if(servId==65){
                        mainCallBack = callBackElectricity;
                        new GetCheckSumJson().execute();
                    }else if((servId>=4&&servId<=7) || servId == 10 || servId ==12){
                        mainCallBack = callBackobj;
                        new GetCheckSumJson().execute();
                    }else if(servId == 121){
                        mainCallBack = callBackMoneyTransfer;
                        new GetCheckSumJson().execute();
                    }else{
                        mainCallBack = callBackRecharge;
                        new GetCheckSumJson().execute();
                    }
                }else if(pgid.equalsIgnoreCase("3")){
                    // The gateway-3 path does not set mainCallBack and does not call
                    // GetCheckSumJson.
                    new PayWithPayU(PGActivity.this,requestid,pgamt,serviceid);
                }
            }
        });

        // Passes the amount and the original servicename and subcatid extras on to the Taltaren
        // screen unchanged.
        btn_mpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(PGActivity.this,MainActivityTaltaren.class);
                intent.putExtra("totalAmt",pgamt);

                intent.putExtra("servicename",getIntent().getStringExtra("servicename"));
                intent.putExtra("subcatid",getIntent().getStringExtra("subcatid"));

                startActivity(intent);

            }
        });
        // Started after both listeners are attached; the list stays empty until this task binds an
        // adapter.
        new PopulatePGCharges().execute();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1001 is handled; results with any other code are ignored.
        if(requestCode == 1001) {

            if (resultCode == RESULT_OK) {
                pgresponseid = data.getStringExtra("paymentId");

                Log.v("TAG","-----pgresponseid:"+pgresponseid);

                // servId checks come before subcatid checks, so servId 390 with subcatid 14 opens
                // BMSTransactionStatus, not ElectricityService. Service 109 also gets pgstatus "1"
                // here and "0" in every non-OK branch.
                if(servId == 109){
                    Intent i = new Intent(PGActivity.this, WalletTransactionStatus.class);
                    i.putExtra("pgstatus","1");
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else if(servId == 64){
                    Intent i = new Intent(PGActivity.this, TSSPDCLTransactionStatus.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else if(servId == 65){
                    Intent i = new Intent(PGActivity.this, AadhaarTransactionStatus.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else if(servId == 121) {
                    Intent i = new Intent(PGActivity.this, MoneyTransferTransactionStatus.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else if((servId>=4&&servId<=7) || servId == 10 || servId ==12){
                    Intent i = new Intent(PGActivity.this, TransactionStatus1.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }
                else if(servId == 390){
                    Intent i = new Intent(PGActivity.this, BMSTransactionStatus.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else if(subcatid == 14){
                    Intent i = new Intent(PGActivity.this, ElectricityService.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }
                else if(subcatid == 21){
                    Intent i = new Intent(PGActivity.this, GasTransactionStatus.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else if(subcatid == 22){
                    Intent i = new Intent(PGActivity.this, InsuranceTrasactionStatus.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else if(subcatid ==26){
                    Intent i = new Intent(PGActivity.this, TransactionStatusB2C.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else{
                    Intent i = new Intent(PGActivity.this, TransactionStatusB2C.class);
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }
            } else if (resultCode == RESULT_CANCELED) {

                if(servId == 109){
                    Intent i = new Intent(PGActivity.this, WalletTransactionStatus.class);
                    i.putExtra("pgstatus","0");
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);

                }else {
                    utilsManager.showAlertDialog("", alertCancel, "", null, "", null, alertOk);
                }

            }else if (resultCode == 90) {
                if(servId == 109){
                    Intent i = new Intent(PGActivity.this, WalletTransactionStatus.class);
                    i.putExtra("pgstatus","0");
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);
                }else {
                    if (data != null && !data.getStringExtra("result").equals("cancel")) {
                        utilsManager.showAlertDialog("", alertFailure, "", null, "", null, alertOk);
                    }
                }

            }else if (resultCode == 8) {
                if(servId == 109){
                    Intent i = new Intent(PGActivity.this, WalletTransactionStatus.class);
                    i.putExtra("pgstatus","0");
                    i.putExtra("pgresponseid", pgresponseid);
                    startActivity(i);
                }else{utilsManager.showAlertDialog("", alertRetLogin, "", null, "", null, alertOk);}
            }
        }
    }
    /**
     * Binds each PGChargesGroup to a pg_charges_row view: a title, one table row per charge plan
     * and a Proceed button that starts payment through the same gateway switch as the list's item
     * click.
     */
    public class PGChargesAdapter1 extends BaseAdapter {

        private Activity activity;
        /**
         * Holds the list passed in, which PopulatePGCharges supplies as the static plans list;
         * getCount and the Proceed handler both read it.
         */
        private final List<PGChargesGroup> plans;
        LayoutInflater inflater = null;
        TextView pg_title;
        TableLayout pg_table;
        Button btn_proceed;

        public PGChargesAdapter1(Activity a, List<PGChargesGroup> items) {
            super();
            this.plans = items;
            activity = a;

            inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return plans.size();
        }

        /**
         * Returns the position itself, not the group; click handlers look the group up in plans by
         * position instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi=convertView;

            // A new row layout is always inflated rather than reusing convertView, so pg_table
            // starts empty and charge rows are not added again on recycled views.
            vi = inflater.inflate(R.layout.pg_charges_row, null);

            pg_title = (TextView)vi.findViewById(R.id.pg_title);
            pg_table = (TableLayout)vi.findViewById(R.id.pg_table);
            btn_proceed = (Button)vi.findViewById(R.id.btn_proceed);

            // lang is matched against the same literal strings as in LoadLabels; unmatched
            // languages keep the layout's own button text.
            switch (lang) {
                case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41": // Telugu
                    btn_proceed.setText(R.string.proceed_telugu);
                    break;
                case "\u0939\u093f\u0902\u0926\u0940": // Hindi
                    btn_proceed.setText(R.string.proceed_hindi);
                    break;
                default:
                    break;
            }

            System.out.println("---position - "+position);
            pg_title.setText(plans.get(position).getPgname());

            ArrayList<PGChargesPlan> planData = plans.get(position).getItems();
            System.out.println("---planData size - "+planData.size());
            // One TableRow per charge plan; a group with an empty item list shows only its title
            // and button.
            for(int i=0;i<planData.size();i++){
                TableRow row = new TableRow(activity);

                TextView child1 = new TextView(activity);
                TextView child2 = new TextView(activity);
                // These first sizes are overwritten a few lines below by the pixel-unit calls,
                // which are the ones that take effect.
                child1.setTextSize(getResources().getDimension(R.dimen.edt_textSize));
                child2.setTextSize(getResources().getDimension(R.dimen.edt_textSize));

                child1.setText(planData.get(i).getPaymentMode());
                // The three getter values are joined as strings with nothing between gateway
                // charges and payment type, so "105", "5" and "%" give " : ₹ 105 (5% + ST)".
                child2.setText(" : ₹ "+planData.get(i).getTotal()+" ("+planData.get(i).getGatewayCharges()+planData.get(i).getPaymentType()+" + ST)");
                child1.setTextColor(Color.parseColor("#573d00"));
                child2.setTextColor(Color.parseColor("#573d00"));
                // COMPLEX_UNIT_PX makes the dimension apply as raw pixels, since getDimension
                // already returns pixels; the label uses basic_textSize and the amount uses
                // edt_textSize.
                child1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.basic_textSize));
                child2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.edt_textSize));

                row.addView(child1);
                row.addView(child2);
                row.setPadding(0,0,0,5);

                pg_table.addView(row);


            }

            // position is captured as final, so each button starts payment for its own row even
            // though the adapter's view fields are overwritten by later getView calls.
            btn_proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pgid = plans.get(position).getPgid();
                    toEdit = sh_Pref.edit();
                    toEdit.putString("pgid",pgid);
                    toEdit.apply();

                    if(pgid.equalsIgnoreCase("2")){
                        if(servId ==109){
                            mainCallBack = callBackWallet;
                            new GetCheckSumJson().execute();
                        }else if(servId==64){
                            // no checksum request for this service
                        }else if(servId==65){
                            mainCallBack = callBackElectricity;
                            new GetCheckSumJson().execute();
                        }else if((servId>=4&&servId<=7) || servId == 10 || servId ==12){
                            mainCallBack = callBackobj;
                            new GetCheckSumJson().execute();
                        }else if(servId == 121){
                            mainCallBack = callBackMoneyTransfer;
                            new GetCheckSumJson().execute();
                        }else{
                            mainCallBack = callBackRecharge;
                            new GetCheckSumJson().execute();
                        }
                    }else if(pgid.equalsIgnoreCase("3")){
                        new PayWithPayU(PGActivity.this,requestid,pgamt,serviceid);
                    }
                }
            });

            return vi;
        }

    }

    /**
     * Asks the checksum endpoint for a payment message and, when the server answers with StrCode
     * "000", opens the PaymentOptions screen with it. A progress dialog covers the request from
     * onPreExecute until onPostExecute ends.
     */
    private class GetCheckSumJson extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        /**
         * Ignores its params and reads the activity's fields instead; any exception is printed and
         * null is returned, which onPostExecute reports as alertUnable.
         */
        protected JSONObject doInBackground(String... params) {
            JSONObject response = null;
            try {

                List<NameValuePair> jsonValues = new ArrayList<NameValuePair>();
                jsonValues.add(new BasicNameValuePair("ApplicationId", requestid));
                jsonValues.add(new BasicNameValuePair("Amount", pgamt));
                jsonValues.add(new BasicNameValuePair("ImeNo", IMEIno));
                jsonValues.add(new BasicNameValuePair("DepartName", "fenbevan"));
                jsonValues.add(new BasicNameValuePair("ServiceName", serviceid));

                JSONParser jsonParser = new JSONParser();
                // JSONParser performs the request with the given method and form pairs and returns
                // the parsed JSONObject.
                response = jsonParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/ChechSum/ChkValue", "post", jsonValues);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        protected void onPostExecute(JSONObject result) {

            if (result != null) {

                try {
                    // Only the code "000" proceeds; any other StrCode closes the progress dialog
                    // and shows nothing, while a missing StrCode or Msg key throws JSONException
                    // and shows alertUnable.
                    if(result.getString("StrCode").equals("000")){
                        // hand over to the BillDesk payment screen
                        Intent intent = new Intent(PGActivity.this, PaymentOptions.class);
                        intent.putExtra("msg", result.getString("Msg"));
                        intent.putExtra("user-email", "");
                        intent.putExtra("user-mobile", sh_Pref.getString("userid_ixnobex_app", ""));
                        intent.putExtra("amount", pgamt);
                        // Passes the Parcelable chosen at click time, so mainCallBack must be set
                        // before the task is executed.
                        intent.putExtra("callback", mainCallBack);
                        startActivity(intent);
                        // This activity finishes once the gateway screen starts, so after a
                        // successful checksum call it is not on the stack underneath it.
                        finish();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
                }
            } else {
                utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
            }
            // Runs on every path, including after finish(), so the dialog opened in onPreExecute
            // is always dismissed.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Sets the heading, the total prefix and, for Telugu and Hindi only, the gateway prompt text
     * from lang. It must be called after txt_sel_gateway is found; the default branch leaves that
     * view's layout text unchanged.
     */
    public void LoadLabels(){
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41": // Telugu
                gatewayCharges = "గేట్వే చార్జీలు";
                mainTot = (getString(R.string.mob_pay_total_charges_label_telugu));
                txt_sel_gateway.setText("పేమెంట్ చేయడానికి గేట్వేను ఎంచుకోండి: ");
                break;
            case "\u0939\u093f\u0902\u0926\u0940": // Hindi
                gatewayCharges = "गेटवे चार्जेस";
                mainTot = (getString(R.string.mob_pay_total_charges_label_hindi));
                txt_sel_gateway.setText("\u0906\u0917\u0947 \u092c\u095d\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0917\u0947\u091f\u0935\u0947 \u0915\u093e \u091a\u092f\u0928 \u0915\u0930\u0947\u0902: ");
                break;
            default:
                gatewayCharges = "Gateway Charges";
                mainTot = "Total Amount to be Paid: ";
                break;
        }
    }

    /**
     * Fills every alert string and the progress message from lang; any value other than the two
     * matched literals falls back to the English resources.
     */
    public void LoadAlerts(){
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41": // Telugu
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertCancel = getString(R.string.war_cancelled_telugu);
                alertFailure = getString(R.string.war_failure_telugu);
                alertRetLogin = getString(R.string.war_without_login_telugu);
                break;
            case "\u0939\u093f\u0902\u0926\u0940": // Hindi
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertCancel = getString(R.string.war_cancelled_hindi);
                alertFailure = getString(R.string.war_failure_hindi);
                alertRetLogin = getString(R.string.war_without_login_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertCancel = getString(R.string.war_cancelled_english);
                alertFailure = getString(R.string.war_failure_english);
                alertRetLogin = getString(R.string.war_without_login_english);
                break;
        }
    }

    /**
     * A simpler row adapter over the static plans list: it fills the title and charge table like
     * PGChargesAdapter1 but sets no click handler, no text size and no localized button text.
     */
    public class Myadpter extends BaseAdapter {

        private Context context;

        public Myadpter(Context c) {
            context = c;
        }


        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on each call, so every table starts empty.
            View vi=getLayoutInflater().inflate(R.layout.pg_charges_row,null);

            TextView pg_title = (TextView)vi.findViewById(R.id.pg_title);
            TableLayout pg_table = (TableLayout)vi.findViewById(R.id.pg_table);

            System.out.println("---position - "+position);
            pg_title.setText(plans.get(position).getPgname());

            ArrayList<PGChargesPlan> planData = plans.get(position).getItems();
            System.out.println("---planData size - "+planData.size());
            for(int i=0;i<planData.size();i++){
                TableRow row = new TableRow(PGActivity.this);

                TextView child1 = new TextView(PGActivity.this);
                TextView child2 = new TextView(PGActivity.this);

                child1.setText(planData.get(i).getPaymentMode());
                child2.setText(" : ₹ "+planData.get(i).getTotal()+" ("+planData.get(i).getGatewayCharges()+planData.get(i).getPaymentType()+" + ST)");
                child1.setTextColor(Color.parseColor("#573d00"));
                child2.setTextColor(Color.parseColor("#573d00"));

                row.addView(child1);
                row.addView(child2);
                row.setPadding(0,0,0,5);

                pg_table.addView(row);
            }

            return vi;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    /**
     * Fetches the gateway charges for the current amount and service with a GET request, parses
     * the "pgcharges" array into PGChargesGroup objects and binds them to the list. A progress
     * dialog is shown for the whole request.
     */
    private class PopulatePGCharges extends AsyncTask<String,Void,String> {
        InputStream is = null;
        private DefaultHttpClient httpClient;
        private HttpEntity httpEntity;
        private HttpGet httpGet;
        private HttpResponse httpResponse;

        public PopulatePGCharges() {
            // A new client is also created inside doInBackground, which is the one the request
            // actually uses.
            httpClient = new DefaultHttpClient();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... uri) {

            List<NameValuePair> jsonValues = new ArrayList<NameValuePair>();

            try {
                // Both pairs are URL-encoded into the query string, so an amount of 150 and
                // service id 109 become amount=150&serviceid=109.
                jsonValues.add(new BasicNameValuePair("amount", pgamt));
                jsonValues.add(new BasicNameValuePair("serviceid", sh_Pref.getString("serviceid","")));

                httpClient = new DefaultHttpClient();

                String url = "https://payments.example/fenbeVanServicesA34/api/PgCharges/GetPgDetails?"+URLEncodedUtils.format(jsonValues, "UTF-8");

                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: "+jsonValues.toString());

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line of the body is read, so the server must return the whole
                // JSON on a single line; an empty body gives null, which is reported as
                // alertUnable.
                String result = reader.readLine();

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            plansObj = new JSONObject();
            if (result != null) {
                System.out.println("-----Resp: " + result);
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    // getJSONArray throws JSONException when "pgcharges" is missing or is not an
                    // array, which leads to the alertUnable dialog with the list left unbound.
                    JSONArray jArray = jsonObj.getJSONArray("pgcharges");
                    int length = jArray.length();
                    plans = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        // optJSONObject returns null for an element that is not an object, and
                        // that null is passed straight to the PGChargesGroup constructor.
                        PGChargesGroup planData = new PGChargesGroup(jArray.optJSONObject(i));
                        plans.add(planData);
                    }
                    // The adapter gets the same list object that was just stored in the static
                    // field, so the click handlers' plans.get(position) matches the displayed
                    // rows.
                    pg_charges_listView.setAdapter(new PGChargesAdapter1(PGActivity.this, plans));

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
                }
            } else {
                utilsManager.showAlertDialog("",alertUnable,"",null,"",null,alertOk);
            }

            // Dismissed on success, on parse failure and on a null response alike.
            utilsManager.removeProgressDialog();
        }
    }
}
