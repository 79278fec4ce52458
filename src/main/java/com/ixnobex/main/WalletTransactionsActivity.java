/*
 * Shows a screen where the user picks a from and a to date and then lists wallet top-up
 * transactions fetched from a web service for that range. The language stored in shared
 * preferences picks the texts: LoadAlerts fills the dialog strings and LoadLabels sets the view
 * labels. The submit click copies the two dates into fields, which the GetTransactions background
 * task reads to build its query. The task's onPostExecute rebuilds four index-aligned lists from
 * the JSON reply and attaches the Myadpter adapter, which reads those same lists to draw each row.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class WalletTransactionsActivity extends MyBaseAppCompactActivity {

    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    /**
     * lang is the language name read from the "language" preferences file; it drives both switch
     * statements, and an empty value falls to English.
     */
    String IMEIno,langid,lang;


    TextView serv_title,txt_trans_num_label,txt_date_label,txt_amount_label,txt_status_label;

    // Alert texts in the selected language
    String alertNoInternet="",alertOk="",alertUnable="" ,progressDialogMessage="",alertNoRecords="",alertAmount="",alertValidAmount="";

    ListView my_trans_list;
    TextInputLayout input_my_trans_edt_fromdate,input_my_trans_edt_todate;
    EditText my_trans_edt_fromdate,my_trans_edt_todate;
    Button btn_submit;

    ImageView arrowImage;

    Myadpter adpBase;
    /**
     * listConsNum, listTransDate, listAmt and listStatus are filled together, one entry per JSON
     * object, so the same index in each describes one transaction; the adapter takes its row count
     * from listConsNum alone.
     */
    ArrayList<String> listConsNum,listTransDate,listAmt,listStatus,listServ;

    UtilsManager utilsManager = new UtilsManager(this);

    /**
     * These hold the trimmed field text captured at submit time; doInBackground reads these fields
     * instead of its params, so they must be set before the task is executed.
     */
    String fromDate = "",toDate="";

    /* Loads the alert texts for the selected language */
    public void LoadAlerts() {
        // The case labels are the language names in their own scripts and must match the stored
        // preference exactly; any other value, including "", gets the English strings.
        switch (lang) {
            case "తెలుగు":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk =  getString(R.string.ok_telugu);
                alertUnable =  getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
				alertAmount = getString(R.string.amount_telugu);
				alertValidAmount = getString(R.string.valid_amount_telugu);
				alertNoRecords = getString(R.string.no_records_telugu);

                break;
            case "हिंदी":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk =  getString(R.string.ok_hindi);
                alertUnable =  getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
				alertAmount = getString(R.string.amount_hindi);
				alertValidAmount = getString(R.string.valid_amount_hindi);
				alertNoRecords = getString(R.string.no_records_hindi);

                break;
            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertOk =  getString(R.string.ok_english);
                alertUnable =  getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
				alertAmount = getString(R.string.amount_english);
				alertValidAmount = getString(R.string.valid_amount_english);
				alertNoRecords = getString(R.string.no_records_english);

                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transactions);

        getSupportBar(WalletTransactionsActivity.this);
        conMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        // The same "language" preferences file also supplies the user login id that doInBackground
        // sends with the request.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        IMEIno = mngr.getDeviceId();

        lang=sh_Pref.getString("language", "");
        langid=sh_Pref.getString("langid", "");

        // Must run before any dialog is shown, because the alert texts and progressDialogMessage
        // stay "" until this fills them.
        LoadAlerts();

        // The adapter is created here but attached to the list only in onPostExecute, after the
        // four lists have been built.
        adpBase = new Myadpter(this);

        serv_title = (TextView)findViewById(R.id.serv_title);
        txt_trans_num_label = (TextView)findViewById(R.id.txt_trans_num_label);
        txt_date_label = (TextView)findViewById(R.id.txt_date_label);
        txt_amount_label = (TextView)findViewById(R.id.txt_amount_label);
        txt_status_label = (TextView)findViewById(R.id.txt_status_label);
        input_my_trans_edt_fromdate = (TextInputLayout)findViewById(R.id.input_from_date);
        input_my_trans_edt_todate = (TextInputLayout)findViewById(R.id.input_to_date);
        my_trans_edt_fromdate = (EditText)findViewById(R.id.from_date);
        my_trans_edt_todate = (EditText)findViewById(R.id.to_date);

        my_trans_list = (ListView)findViewById(R.id.my_trans_list);

        // get the current date
        final Calendar c = Calendar.getInstance();
        // Both date fields start at today in dd/MM/yyyy, the same layout the pickers write back,
        // so the server always gets one format.
        final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());

        my_trans_edt_fromdate.setText(formattedDate);
        my_trans_edt_todate.setText(formattedDate);

        my_trans_edt_fromdate.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {

                // The picker always opens at today's date, not at the date already in the field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datepicker = new DatePickerDialog(WalletTransactionsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Display Selected date in textbox

                                String dayStr = "",monStr="";
                                // Pads single-digit days so the text keeps the dd form; for
                                // example dayOfMonth 5 becomes "05".
                                if(dayOfMonth < 10){
                                    dayStr = ""+"0"+dayOfMonth;
                                }else {
                                    dayStr = ""+dayOfMonth;
                                }
                                // DatePicker months are zero-based, so monthOfYear 2 becomes month
                                // 3 and is written as "03".
                                int month = monthOfYear + 1;
                                if(month < 10){
                                    monStr = ""+"0"+month;
                                }else {
                                    monStr = ""+month;
                                }

                                my_trans_edt_fromdate.setText(dayStr + "/" + monStr + "/"+ year);

                            }
                        }, mYear, mMonth, mDay);

                // With cancel disabled, the back key does not close the picker; the user has to
                // use its buttons.
                datepicker.setCancelable(false);
                datepicker.show();

            }
        });

        my_trans_edt_todate.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datepicker = new DatePickerDialog(WalletTransactionsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Display Selected date in textbox

                                String dayStr = "",monStr="";
                                if(dayOfMonth < 10){
                                    dayStr = ""+"0"+dayOfMonth;
                                }else {
                                    dayStr = ""+dayOfMonth;
                                }

                                // Same zero-based month shift and padding as in the from-date
                                // picker.
                                int month = monthOfYear + 1;
                                if(month < 10){
                                    monStr = ""+"0"+month;
                                }else {
                                    monStr = ""+month;
                                }
                                my_trans_edt_todate.setText(dayStr + "/" + monStr + "/"+ year);
                            }
                        }, mYear, mMonth, mDay);
                // the to-date cannot be later than today
                Date d = c.getTime();
                datepicker.getDatePicker().setMaxDate(d.getTime());
                datepicker.setCancelable(false);
                datepicker.show();

            }
        });


        btn_submit = (Button)findViewById(R.id.btn_submit);
        // Called only after btn_submit is bound, because LoadLabels sets the button's text and
        // would hit a null view earlier.
        LoadLabels();


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                fromDate = my_trans_edt_fromdate.getText().toString().trim();
                toDate = my_trans_edt_todate.getText().toString().trim();

                // Only an empty field is rejected; any non-empty text is sent as typed. These two
                // prompts are in English whatever language is selected.
                if(fromDate.length() == 0) {

                    utilsManager.showAlertDialog("", "Please select From Date.", alertOk, null, "", null, "");
                    return;
                }else if(toDate.length() == 0) {

                    utilsManager.showAlertDialog("", "Please select To Date.", alertOk, null, "", null, "");
                    return;
                }

                // A new task is made on each click, since an AsyncTask instance can be executed
                // only once.
                new GetTransactions().execute();
            }
        });

    }


    /* Loads the wallet transactions between the selected dates */

    private class GetTransactions extends AsyncTask<String, Void, String> {


        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before the request starts; onPostExecute removes it at the
            // end.
            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        @Override
        protected String doInBackground(String... params) {

            // The query is built from the fromDate and toDate fields; the varargs params are not
            // read.
            final List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            try {
                String from = fromDate;
                String to = toDate;

                qparams.add(new BasicNameValuePair("fromdate", from));
                qparams.add(new BasicNameValuePair("todate", to));

                // The user id comes from the shared preferences and is sent as "" when the key is
                // missing.
                qparams.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));


                httpClient = new DefaultHttpClient();

                // URLEncodedUtils percent-encodes each value as UTF-8, so a date such as "05/03/"
                // plus year is sent with each "/" written as "%2F".
                String url = "https://service.example/fenbeVanServicesA34/api/WalletOne/WalletTopupDetails?"
                        + URLEncodedUtils.format(qparams, "UTF-8");

                // Prepare a request object
                httpGet = new HttpGet(url);

                // Execute the request
                httpResponse = httpClient.execute(httpGet);

                // Get hold of the response entity
                httpEntity = httpResponse.getEntity();

                // Read the first line of the entity and return it as a String.
                is = httpEntity.getContent();
                // Only the first line of the body is returned, so the whole JSON reply must arrive
                // on one line; the 8 is the reader's buffer size in characters.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                System.out.println("-----req" + qparams.toString());

                // The finally block still runs after this return: it closes the stream and shuts
                // down the client's connection manager on success and on failure alike.
                return reader.readLine();

            } catch (Exception e) {


                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                httpClient.getConnectionManager().shutdown();
            }
            // Reached when any exception was caught; a null result is shown as the unable-to-load
            // alert.
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {


            // Fresh lists replace the ones from the previous search, so earlier rows are dropped
            // before the new reply is parsed.
            listConsNum = new ArrayList<String>();
            listTransDate = new ArrayList<String>();
            listAmt = new ArrayList<String>();
            listStatus = new ArrayList<String>();
            adpBase.notifyDataSetChanged();


            try {
                if (result != null) {
                    System.out.println("-----Resp: " + result);

                    // Only the exact text "[]" takes the no-records path; a reply such as "[ ]"
                    // parses to a zero-length array and shows an empty list with no alert.
                    if (result.equalsIgnoreCase("[]")) {

						utilsManager.showAlertDialog("", alertNoRecords, alertOk, null, "", null, "");
                    }
                    else {

                        JSONArray transArray = new JSONArray(result);

                        System.out.println("-----count: " + transArray.length());
                        for (int i = 0; i < transArray.length(); i++) {

                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch below, so setAdapter is skipped for that reply.
                            JSONObject json = transArray.getJSONObject(i);
                            listConsNum.add(json.getString("requestid"));
                            listTransDate.add(json.getString("paiddate"));
                            listAmt.add(json.getString("paidamount"));
                            listStatus.add(json.getString("status"));

                        }

                        // Attaching the adapter here, after the lists are filled, means its first
                        // getCount already sees the new rows.
                        my_trans_list.setAdapter(adpBase);
                        adpBase.notifyDataSetChanged();

                    }

                } else {
                    utilsManager.showAlertDialog("", alertUnable, alertOk, null, "", null, "");
                }


            } catch (JSONException e) {
                // Any reply that is not a JSON array of objects with the four keys, for example an
                // error message, is reported as no records.
                utilsManager.showAlertDialog("", alertNoRecords, alertOk, null, "", null, "");

                e.printStackTrace();
            }

            // Runs after the catch, so the progress dialog is removed on the success, empty,
            // failure and parse-error paths.
            utilsManager.removeProgressDialog();

        }
    }


    /**
     * Telugu and Hindi set every label, hint and the button text; the default case sets only the
     * title, so the other views keep the text from the layout.
     */
    public void LoadLabels(){


        switch (lang){
            case "తెలుగు" :

                input_my_trans_edt_fromdate.setHint(getString(R.string.fromdate_telugu));
                input_my_trans_edt_todate.setHint(getString(R.string.todate_telugu));
                txt_trans_num_label.setText(R.string.tranactionno_telugu);
                txt_date_label.setText(R.string.date_telugu);
                txt_amount_label.setText(R.string.mob_serv_amount_telugu);
                txt_status_label.setText(R.string.status_telugu);

                serv_title.setText(R.string.wallet_transaction_telugu);
                btn_submit.setText(R.string.cdma_submit_telugu);

                break;

            case "हिंदी" :

                input_my_trans_edt_fromdate.setHint(getString(R.string.fromdate_hindi));
                input_my_trans_edt_todate.setHint(getString(R.string.todate_hindi));
                txt_trans_num_label.setText(R.string.tranactionno_hindi);
                txt_date_label.setText(R.string.date_hindi);
                txt_amount_label.setText(R.string.mob_serv_amount_hindi);
                txt_status_label.setText(R.string.status_hindi);

                serv_title.setText(R.string.wallet_transaction_hindi);
                btn_submit.setText(R.string.cdma_submit_hindi);


                break;

            default:

                serv_title.setText(R.string.wallet_transaction_english);
                break;
        }

    }


    // List adapter for the wallet transactions

    public class Myadpter extends BaseAdapter {
        String temp = "";
        private Context context;


        public Myadpter(Context appspalsh) {
            context = appspalsh;

        }

        @Override
        public int getCount() {
            // The other three lists are assumed to have the same length, which holds because
            // onPostExecute adds to all four in one loop step.
            return listConsNum.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the transaction; callers must read the lists by
            // index to get the data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // Each call inflates a new row from wallet_trans_row and fills it from the four lists
            // at the same position.
            View v = getLayoutInflater().inflate(R.layout.wallet_trans_row, null);

            TextView txt_transno, txt_date, txt_amount, txt_status;

            txt_transno = (TextView) v.findViewById(R.id.txt_transno);
            txt_date = (TextView) v.findViewById(R.id.txt_date);
            txt_amount = (TextView) v.findViewById(R.id.txt_amount);
            txt_status = (TextView) v.findViewById(R.id.txt_status);


            txt_transno.setText(listConsNum.get(position));
            txt_date.setText(listTransDate.get(position));
            txt_amount.setText(listAmt.get(position));
            txt_status.setText(listStatus.get(position));

            return v;

        }
    }
}
