/*
 * Runs a booking screen where the user picks a seva, then a batch for most services, then a date,
 * checks how many places are left and passes the chosen details on to the next screen. Four
 * AsyncTask inner classes each make one HTTP GET and read a one-line JSON reply. Their
 * onPostExecute methods fill the spinners and detail views and set the shared fields sevaId,
 * batchId, batchAvailDays, billamount and usercharges. The steps run as a chain: PopulateSevas
 * starts from onCreate. A seva pick starts PopulateBatches, or GetSevaDetails directly for service
 * ids "32" and "35". A batch pick starts GetSevaDetails, and the check button starts
 * GetTicketCount. Continue reads the shared fields, so it goes on only after a details reply has
 * set billamount.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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

/**
 * Serves as the click listener for its buttons and expandable rows and as the selection listener
 * for both spinners. Each callback tells its sources apart by comparing the view or parent against
 * the stored fields.
 */
public class EndowmentSevaBooking extends MyBaseAppCompactActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	ImageView arrowImage,plus_img_darshan,minus_img_darshan,plus_img_prasadam,minus_img_prasadam;
	EditText ed_booking_date;
	Spinner ed_sevas_spinner,spin_batches;

	LinearLayout ed_ll_batches,ed_ll_date;

	TextView ed_batches_label,ed_booking_date_label,ed_darshan_details,ed_prasadam_details;

	RelativeLayout rl_darshan,rl_prasadam;

	TableLayout tl_darshan_details,tl_prasadam_details;

	LinearLayout ed_ll_seva_type,ed_ll_availability,ed_ll_det;
	TextView ed_noofpersons_label,ed_reporting_time_label,ed_seva_amount_label,ed_user_charges_label,
	ed_laddu_label,ed_bigladdu_label,ed_pulihora_label,ed_others_label,
	ed_noofpersons_value,ed_reporting_time_value,ed_seva_amount_value,ed_user_charges_value,
	ed_laddu_value,ed_bigladdu_value,ed_pulihora_value,ed_others_value,ed_seva_type_label,ed_seva_type_value,ed_availability_label,ed_availability_value;

	TextView serv_title;
	Button ed_continue,ed_check_btn;

	/**
	 * sevasObj maps each seva name shown in the spinner to its id. batchesObj maps each batch name
	 * to "id$$availDays$$type". obj is the payload rebuilt on each Continue press.
	 */
	JSONObject sevasObj,batchesObj,obj;

	/**
	 * Shows the progress and alert dialogs and checks connectivity for every step of the flow.
	 */
	UtilsManager utilsManager = new UtilsManager(this);
	ConnectivityManager conMgr;

	SharedPreferences sh_Pref;
	/**
	 * The alert strings start empty and are filled by LoadAlerts. The remaining strings hold the
	 * current selection and price, which the tasks and Continue read and write.
	 */
	String lang,langid,
	alertNoInternet="",
	alertOk = "",
	alertUnable = "",
	progressDialogMessage = "",
	alertNoRecords = "",
	alertSelectSeva = "",
	alertSelectBatch="",
	alertSelectDate = "",
	alertNoSevas = "",
	alertNoBatches = "",
	alertSevaDet = "",
	sevaId = "",
	batchId = "",
	batchAvailDays = "",
	bookingDate = "",
	billamount = "",
	usercharges = "";

	/**
	 * The order matters here. LoadAlerts must run before PopulateSevas, because its onPreExecute
	 * shows progressDialogMessage. LoadLabels runs last, because it writes to views that are
	 * looked up above it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_endowment_seva_booking);

		getSupportBar(this);

		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		// Sends a screen view and one event each time the screen is created.
		Log.i("--GA--", "Setting screen name: Endowment Service");
		mTracker.setScreenName("Endowment Service");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory("Action")
		.setAction("Share")
		.build());

		conMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// lang picks the Telugu, Hindi or default string set in LoadAlerts and LoadLabels; an
		// empty or unknown value falls to the default branch.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language","");
		langid = sh_Pref.getString("langid","");

		LoadAlerts();

		serv_title = (TextView) findViewById(R.id.serv_title);
		serv_title.setText(getIntent().getStringExtra("servicename"));

		ed_ll_batches = (LinearLayout) findViewById(R.id.ed_ll_batches);
		ed_ll_date = (LinearLayout) findViewById(R.id.ed_ll_date);
		ed_ll_seva_type=(LinearLayout) findViewById(R.id.ed_ll_seva_type);
		ed_ll_availability=(LinearLayout) findViewById(R.id.ed_ll_availability);
		ed_ll_det=(LinearLayout) findViewById(R.id.ed_ll_det);

		// Every step below the seva spinner starts hidden and is shown only once the matching
		// reply arrives.
		ed_ll_batches.setVisibility(View.GONE);
		ed_ll_date.setVisibility(View.GONE);
		ed_ll_seva_type.setVisibility(View.GONE);
		ed_ll_det.setVisibility(View.GONE);
		ed_ll_availability.setVisibility(View.GONE);
		ed_batches_label=(TextView)findViewById(R.id.ed_batches_label);
		ed_booking_date_label=(TextView)findViewById(R.id.ed_booking_date_label);

		ed_darshan_details=(TextView)findViewById(R.id.ed_darshan_details);
		ed_prasadam_details=(TextView)findViewById(R.id.ed_prasadam_details);

		ed_sevas_spinner = (Spinner) findViewById(R.id.ed_sevas_spinner);
		ed_sevas_spinner.setOnItemSelectedListener(this);
		// The seva list is requested as soon as the listener is attached; the spinner gets its
		// adapter only when the reply is parsed.
		new PopulateSevas().execute();

		spin_batches = (Spinner)findViewById(R.id.spin_batches);
		spin_batches.setOnItemSelectedListener(this);

		ed_booking_date = (EditText) findViewById(R.id.ed_booking_date);
		// The picker opens on the current day until the user chooses another date, after which it
		// reopens on the last chosen date.
		Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);
		ed_booking_date.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(EndowmentSevaBooking.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						pYear = year;
						pMonth = monthOfYear;
						pDay = dayOfMonth;
						updateDisplay();
					}
				}, pYear, pMonth, pDay);

				// cal is captured in onCreate, so the earliest day the user can choose is the day
				// this screen was opened.
				Date mindate=cal.getTime();
				dialog.getDatePicker().setMinDate(mindate.getTime());

				// The dialog cannot be dismissed by tapping outside it, so it closes only through
				// its own buttons.
				dialog.setCancelable(false);
				dialog.show();
			}
		});

		rl_darshan = (RelativeLayout)findViewById(R.id.rl_darshan);
		rl_prasadam = (RelativeLayout)findViewById(R.id.rl_prasadam);

		tl_darshan_details=(TableLayout)findViewById(R.id.tl_darshan_details);
		tl_prasadam_details=(TableLayout)findViewById(R.id.tl_prasadam_details);

		ed_noofpersons_label=(TextView)findViewById(R.id.ed_noofpersons_label);
		ed_reporting_time_label=(TextView)findViewById(R.id.ed_reporting_time_label);
		ed_seva_amount_label=(TextView)findViewById(R.id.ed_seva_amount_label);
		ed_user_charges_label=(TextView)findViewById(R.id.ed_user_charges_label);
		ed_laddu_label=(TextView)findViewById(R.id.ed_laddu_label);
		ed_bigladdu_label=(TextView)findViewById(R.id.ed_bigladdu_label);
		ed_pulihora_label=(TextView)findViewById(R.id.ed_pulihora_label);
		ed_others_label=(TextView)findViewById(R.id.ed_others_label);

		ed_noofpersons_value=(TextView)findViewById(R.id.ed_noofpersons_value);
		ed_reporting_time_value=(TextView)findViewById(R.id.ed_reporting_time_value);
		ed_seva_amount_value=(TextView)findViewById(R.id.ed_seva_amount_value);
		ed_user_charges_value=(TextView)findViewById(R.id.ed_user_charges_value);
		ed_laddu_value=(TextView)findViewById(R.id.ed_laddu_value);
		ed_bigladdu_value=(TextView)findViewById(R.id.ed_bigladdu_value);
		ed_pulihora_value=(TextView)findViewById(R.id.ed_pulihora_value);
		ed_others_value=(TextView)findViewById(R.id.ed_others_value);

		ed_seva_type_label=(TextView)findViewById(R.id.ed_seva_type_label);
		ed_seva_type_value=(TextView)findViewById(R.id.ed_seva_type_value);
		ed_availability_label=(TextView)findViewById(R.id.ed_availability_label);
		ed_availability_value=(TextView)findViewById(R.id.ed_availability_value);

		plus_img_darshan = (ImageView) findViewById(R.id.plus_img_darshan);
		minus_img_darshan = (ImageView) findViewById(R.id.minus_img_darshan);
		plus_img_prasadam = (ImageView) findViewById(R.id.plus_img_prasadam);
		minus_img_prasadam = (ImageView) findViewById(R.id.minus_img_prasadam);

		ed_check_btn=(Button) findViewById(R.id.ed_check_btn);
		ed_continue = (Button) findViewById(R.id.ed_continue);

		ed_continue.setOnClickListener(this);
		ed_check_btn.setOnClickListener(this);
		rl_darshan.setOnClickListener(this);
		rl_prasadam.setOnClickListener(this);

		LoadLabels();
	}

	private int pYear;
	private int pMonth;
	private int pDay;

	/**
	 * Writes the picked date as dd/MM/yyyy with zero padding. For example, day 5 and month index 8
	 * give "05/09/" followed by the four-digit year.
	 */
	private void updateDisplay() {
		String date = "",month = "";
		if(pDay < 10){
			date += "0"+pDay;
		}else{
			date =""+pDay;
		}
		// pMonth is zero-based as in Calendar, so 1 is added before padding.
		if((pMonth+1) < 10){
			month += "0"+(pMonth+1);
		}else{
			month =""+(pMonth+1);
		}
		ed_booking_date.setText(new StringBuilder()
		.append(date).append("/")
		.append(month).append("/")
		.append(pYear)); 
	}

	/**
	 * Each seva change hides every later step, so details from an earlier choice are not shown.
	 * Only a new reply makes those steps visible again.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {

		if(parent == ed_sevas_spinner){
			ed_ll_batches.setVisibility(View.GONE);
			ed_ll_date.setVisibility(View.GONE);
			ed_ll_seva_type.setVisibility(View.GONE);
			ed_ll_availability.setVisibility(View.GONE);
			ed_ll_det.setVisibility(View.GONE);
			// Position 0 is the "Select Seva" or "Select Batch" placeholder, so it triggers no
			// request.
			if(position>0){
				try {
					// The id is looked up by the displayed name, so it depends on sevasObj being
					// filled by the same reply that built the spinner.
					sevaId = sevasObj.getString(ed_sevas_spinner.getSelectedItem().toString());

					if(getIntent().getStringExtra("serviceid").equals("32")||getIntent().getStringExtra("serviceid").equals("35")){
						new GetSevaDetails().execute();
						ed_ll_batches.setVisibility(View.GONE);
						// These two services have no batch step, so the date row is shown at once
						// and the details are fetched with the initial empty batchId.
						ed_ll_date.setVisibility(View.VISIBLE);
					} else{					
						// The batch and date rows appear only after this reply has been parsed
						// successfully.
						new PopulateBatches().execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(parent == spin_batches){
			// A batch change hides the previous details until GetSevaDetails replies.
			ed_ll_det.setVisibility(View.GONE);
			if(position>0){
				try {
					String batchDet = batchesObj.getString(spin_batches.getSelectedItem().toString());

					// For example, "12$$Mon,Tue$$A" gives batchId "12" and batchAvailDays
					// "Mon,Tue"; the third part, the batch type, is not kept.
					batchId = batchDet.split("\\$\\$")[0];
					batchAvailDays = batchDet.split("\\$\\$")[1];

					System.out.println("batchDet: "+batchDet);
					System.out.println("batchId: "+batchId);
					System.out.println("batchAvailDays: "+batchAvailDays);

					new GetSevaDetails().execute();
					ed_ll_det.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Closing the reader also closes the stream it wraps, so the raw stream is closed only when no
	 * reader was made. A failure while closing is printed and ignored, and the client is still
	 * shut down afterwards.
	 */
	private void closeQuietly(BufferedReader br, InputStream is, DefaultHttpClient client) {
		try {
			if (br != null) br.close(); else if (is != null) is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (client != null) client.getConnectionManager().shutdown();
	}

	/**
	 * Both expandable rows toggle their table and swap the plus and minus icons together, so the
	 * icon matches whether the table is shown.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		if (v== rl_darshan) {					
			if(tl_darshan_details.getVisibility()==View.GONE){
				plus_img_darshan.setVisibility(View.GONE);
				minus_img_darshan.setVisibility(View.VISIBLE);
				tl_darshan_details.setVisibility(View.VISIBLE);
			}else{
				plus_img_darshan.setVisibility(View.VISIBLE);
				minus_img_darshan.setVisibility(View.GONE);
				tl_darshan_details.setVisibility(View.GONE);
			}
		}
		if (v== rl_prasadam) {
			if(tl_prasadam_details.getVisibility()==View.GONE){
				plus_img_prasadam.setVisibility(View.GONE);
				minus_img_prasadam.setVisibility(View.VISIBLE);
				tl_prasadam_details.setVisibility(View.VISIBLE);
			}else{
				plus_img_prasadam.setVisibility(View.VISIBLE);
				minus_img_prasadam.setVisibility(View.GONE);
				tl_prasadam_details.setVisibility(View.GONE);
			}
		}
		// The previous availability and details are hidden first, so a new check never shows stale
		// results while GetTicketCount runs.
		if(v==ed_check_btn){
			ed_ll_availability.setVisibility(View.GONE);
			ed_ll_det.setVisibility(View.GONE);
			bookingDate = ed_booking_date.getText().toString();
			// The checks run in order and stop at the first missing input, showing only that
			// alert. Services "32" and "35" skip the batch check because they have no batch step.
			if(getIntent().getStringExtra("serviceid").equals("32")||getIntent().getStringExtra("serviceid").equals("35")){
				if(ed_sevas_spinner.getSelectedItemPosition() == 0){
					// Alert user to Select Seva
					utilsManager.showAlertDialog("", alertSelectSeva, "", null, "", null, alertOk);
				}else if(bookingDate.length() == 0){
					//Alert User to Select Date
					utilsManager.showAlertDialog("", alertSelectDate, "", null, "", null, alertOk);
				}else{
					new GetTicketCount().execute();
				}
			}else{
				if(ed_sevas_spinner.getSelectedItemPosition() == 0){
					// Alert user to Select Seva
					utilsManager.showAlertDialog("", alertSelectSeva, "", null, "", null, alertOk);
				}else if(spin_batches.getSelectedItemPosition() == 0){
					//Alert User to Select Batch
					utilsManager.showAlertDialog("", alertSelectBatch, "", null, "", null, alertOk);
				}else if(bookingDate.length() == 0){
					//Alert User to Select Date
					utilsManager.showAlertDialog("", alertSelectDate, "", null, "", null, alertOk);
				}else{
					new GetTicketCount().execute();
				}
			}
		}
		// The internet check comes first, then billamount. billamount is cleared at the start of
		// every details reply, so a failed or missing lookup blocks this step.
		if (v == ed_continue) {
			obj = new JSONObject();

			try {

				if (!utilsManager.isConnectedToInternet()) {
					utilsManager.showAlertDialog("", alertNoInternet, "", null,"", null, alertOk);
				} else if (billamount.length() == 0) {
					utilsManager.showAlertDialog("", alertSevaDet, "", null, "", null, alertOk);
				} else {

					obj.put("sevaId", sevaId);
					obj.put("batchId", batchId);
					obj.put("bookingDate", bookingDate);
					// The amount is cut to a whole number, for example "1500.00" becomes "1500". A
					// non-numeric amount would throw NumberFormatException here, which the
					// JSONException handler does not catch.
					obj.put("billamount", ""+(int)Double.parseDouble(billamount));
					obj.put("usercharges", usercharges);

					System.out.println("-----obj: "+obj.toString());

					Intent j = new Intent(EndowmentSevaBooking.this,EndowmentSevaBookingCont.class);
					j.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
					j.putExtra("servicename", getIntent().getStringExtra("servicename"));
					j.putExtra("obj", obj.toString());
					startActivity(j);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the seva list for the service id passed in the intent and fills the seva spinner.
	 */
	private class PopulateSevas extends AsyncTask<String, Void, String> {

		InputStream is = null;
		String result = null;
		BufferedReader br = null;
		HttpEntity httpEntity;
		HttpResponse httpResponse;
		HttpGet httpGet;
		/**
		 * This client is replaced with a new one in doInBackground, and that new client is the one
		 * closeQuietly shuts down.
		 */
		DefaultHttpClient httpClient = new DefaultHttpClient();
		JSONArray optionsArray;
		ArrayList<String> sevas;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		/**
		 * Runs off the main thread. Any failure, such as a network error, sets the result to null,
		 * and onPostExecute turns a null result into an alert.
		 */
		protected String doInBackground(String... urls) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("serviceId",getIntent().getStringExtra("serviceid")));

				httpClient = new DefaultHttpClient();
				url = "https://services.example/fenbeVanServicesA34/api/Endowment/PopulateSevas?"+ URLEncodedUtils.format(nameValuePairs, "UTF-8");
				httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println("Req: "+nameValuePairs.toString());

				br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				// Only the first line of the body is read, so the reply must be a single-line JSON
				// document.
				result = br.readLine();

			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} finally {
				closeQuietly(br, is, httpClient);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			sevas = new ArrayList<String>();
			// The map is reset on every reply. On failure it stays empty while the spinner keeps
			// its old adapter.
			sevasObj = new JSONObject();

			if(result!=null){
				System.out.println("-----Resp: "+result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					optionsArray = jsonObject.getJSONArray("Table1");

					// The placeholder sits at index 0, so each spinner position is one more than
					// its row index in Table1.
					sevas.add("Select Seva");

					for (int i = 0; i < optionsArray.length(); i++) {
						JSONObject jsonobject = optionsArray.getJSONObject(i);
						System.out.println("-----result "+i+": "+jsonobject.toString());

						sevas.add(jsonobject.getString("Seva_Name").trim());
						// Names are used as keys, so when two rows share a name, the later row's
						// id is kept for both spinner entries.
						sevasObj.put(jsonobject.getString("Seva_Name").trim(), jsonobject.getString("SevaID").trim());						
					}

					ArrayAdapter<String> seva_adapter = new ArrayAdapter<String>(EndowmentSevaBooking.this, android.R.layout.simple_spinner_dropdown_item, sevas);
					ed_sevas_spinner.setAdapter(seva_adapter);
					seva_adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertNoSevas, "", null, "", null, alertOk);
				}
			}else{
				utilsManager.showAlertDialog("", alertNoSevas, "", null, "", null, alertOk);				
			}
			// Reached on success and on both failure paths, so the dialog opened in onPreExecute
			// is always removed.
			utilsManager.removeProgressDialog();
		}
	}

	/**
	 * Fetches the batches for the current sevaId; sevaId must be set before execute, as
	 * onItemSelected does.
	 */
	private class PopulateBatches extends AsyncTask<String, Void, String> {

		InputStream is = null;
		String result = null;
		BufferedReader br = null;
		HttpEntity httpEntity;
		HttpResponse httpResponse;
		HttpGet httpGet;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		JSONArray optionsArray;
		ArrayList<String> batches;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		protected String doInBackground(String... urls) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("serviceId",getIntent().getStringExtra("serviceid")));
				nameValuePairs.add(new BasicNameValuePair("sevaid",sevaId));

				httpClient = new DefaultHttpClient();
				url = "https://services.example/fenbeVanServicesA34/api/Endowment/PopulateBatches?"+ URLEncodedUtils.format(nameValuePairs, "UTF-8");
				httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println("Req: "+nameValuePairs.toString());

				br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				result = br.readLine();

			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} finally {
				closeQuietly(br, is, httpClient);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			batches = new ArrayList<String>();
			batchesObj = new JSONObject();

			if(result!=null){
				System.out.println("-----Resp: "+result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					optionsArray = jsonObject.getJSONArray("Table1");

					batches.add("Select Batch");
					for (int i = 0; i < optionsArray.length(); i++) {
						JSONObject jsonobject = optionsArray.getJSONObject(i);
						System.out.println("result "+i+": "+jsonobject.toString());

						batches.add(jsonobject.getString("Batch_Name").trim());
						// Packs id, available days and type into one "$$"-separated value, which
						// onItemSelected splits later.
						batchesObj.put(jsonobject.getString("Batch_Name").trim(), jsonobject.getString("BatchID").trim()+"$$"+jsonobject.getString("BatchAvailDays").trim()+"$$"+jsonobject.getString("BatchType").trim());
					}

					ArrayAdapter<String> bayyaram_adapter = new ArrayAdapter<String>(EndowmentSevaBooking.this, android.R.layout.simple_spinner_dropdown_item, batches);
					spin_batches.setAdapter(bayyaram_adapter);
					bayyaram_adapter.notifyDataSetChanged();

					// The date row appears together with the batches, so a date can be chosen once
					// a batch list exists.
					ed_ll_batches.setVisibility(View.VISIBLE);
					ed_ll_date.setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertNoBatches, "", null, "", null, alertOk);
				}
			}else{
				utilsManager.showAlertDialog("", alertNoBatches, "", null, "", null, alertOk);				
			}
			utilsManager.removeProgressDialog();
		}
	}

	/**
	 * Fetches the details of the chosen seva and batch, fills the detail views and sets the price
	 * fields that Continue uses.
	 */
	private class GetSevaDetails extends AsyncTask<String, Void, String> {

		InputStream is = null;
		String result = null;
		BufferedReader br = null;
		HttpEntity httpEntity;
		HttpResponse httpResponse;
		HttpGet httpGet;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		protected String doInBackground(String... urls) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("serviceId",getIntent().getStringExtra("serviceid")));
				nameValuePairs.add(new BasicNameValuePair("sevaid",sevaId));
				// For services "32" and "35" no batch is ever chosen, so this sends the initial
				// empty string.
				nameValuePairs.add(new BasicNameValuePair("batchid",batchId));

				httpClient = new DefaultHttpClient();
				url = "https://services.example/fenbeVanServicesA34/api/Endowment/SevaDetails?"+ URLEncodedUtils.format(nameValuePairs, "UTF-8");
				httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println("-----Req: "+nameValuePairs.toString());

				br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				result = br.readLine();

			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} finally {
				closeQuietly(br, is, httpClient);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The price fields are cleared before parsing, so any failure below leaves them empty
			// and Continue shows alertSevaDet.
			billamount = "";
			usercharges = "";
			if(result!=null){
				System.out.println("-----Resp: "+result);

				try {							
					JSONObject jsonObject = new JSONObject(result);
					JSONArray j = jsonObject.getJSONArray("Table1");
					// Only the first row of Table1 is used; an empty array throws JSONException
					// and ends in the alert.
					JSONObject detailsObj=j.getJSONObject(0);
					System.out.println("-----result : "+detailsObj.toString());

					ed_seva_type_value.setText(detailsObj.getString("SevaType").trim());
					ed_ll_seva_type.setVisibility(View.VISIBLE);					
					ed_noofpersons_value.setText(detailsObj.getString("No_of_Persons").trim());
					ed_reporting_time_value.setText(detailsObj.getString("ReportingTime").trim());
					ed_seva_amount_value.setText(detailsObj.getString("SevaAmount").trim());
					ed_user_charges_value.setText(detailsObj.getString("Usercharges").trim());

					// The prasadam row and its values are shown only when the flag is "Y" in any
					// case; otherwise both the row and its table are hidden.
					if(detailsObj.getString("PrasadamRequire").trim().equalsIgnoreCase("Y")){
						rl_prasadam.setVisibility(View.VISIBLE);
						ed_laddu_value.setText(detailsObj.getString("Laddu").trim());
						ed_bigladdu_value.setText(detailsObj.getString("BigLaddu").trim());
						ed_pulihora_value.setText(detailsObj.getString("pulihora").trim());
						ed_others_value.setText(detailsObj.getString("Other").trim());
					}else{
						rl_prasadam.setVisibility(View.GONE);
						tl_prasadam_details.setVisibility(View.GONE);
					}

					// These are set last, so they stay empty if any earlier field in the row is
					// missing.
					billamount = detailsObj.getString("SevaAmount").trim();
					usercharges = detailsObj.getString("Usercharges").trim();

				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertSevaDet, "", null, "", null, alertOk);
				}
			}else{
				utilsManager.showAlertDialog("", alertSevaDet, "", null, "", null, alertOk);			
			}
			utilsManager.removeProgressDialog();
		}
	}

	/**
	 * Asks the server how many places remain for the chosen seva, batch and date. A positive count
	 * or "UNLIMITED" shows the details and Continue step; any other reply is shown to the user as
	 * an alert.
	 */
	private class GetTicketCount extends AsyncTask<String, Void, String> {

		InputStream is = null;
		String result = null;
		BufferedReader br = null;
		HttpEntity httpEntity;
		HttpResponse httpResponse;
		HttpGet httpGet;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		protected String doInBackground(String... urls) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("serviceId",getIntent().getStringExtra("serviceid")));
				nameValuePairs.add(new BasicNameValuePair("sevaId",sevaId));
				nameValuePairs.add(new BasicNameValuePair("sevabookingDate",bookingDate));
				nameValuePairs.add(new BasicNameValuePair("batchId",batchId));
				// batchAvailDays comes from the last batch split and stays empty for services
				// without a batch step.
				nameValuePairs.add(new BasicNameValuePair("batchavaildates",batchAvailDays));

				httpClient = new DefaultHttpClient();
				url = "https://services.example/fenbeVanServicesA34/api/Endowment/SevaMaxTicketCount?"+ URLEncodedUtils.format(nameValuePairs, "UTF-8");
				httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println("Req: "+nameValuePairs.toString());

				br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				result = br.readLine();

			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} finally {
				closeQuietly(br, is, httpClient);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				System.out.println("-----Resp: "+result);

				try {							
					JSONObject jsonObject = new JSONObject(result);
					JSONArray j = jsonObject.getJSONArray("Table1");
					JSONObject detailsObj=j.getJSONObject(0);
					System.out.println("-----Tic: "+detailsObj.getString("COUNT").trim());
					// The raw COUNT text is shown even when it is not a number, so a server
					// message also appears in the availability row.
					ed_availability_value.setText(""+detailsObj.getString("COUNT").trim());
					ed_ll_availability.setVisibility(View.VISIBLE);

					// a non-numeric COUNT (e.g. a server message) counts as no slots
					int slots = 0;
					try{ slots = Integer.parseInt(detailsObj.getString("COUNT").trim());
					}catch (Exception e) {
						e.printStackTrace();
					}
					// For example, "5" or "unlimited" shows the details, while "0" or a message
					// text leads to the alert below.
					if(detailsObj.getString("COUNT").trim().equalsIgnoreCase("UNLIMITED")||slots>0){
						ed_ll_det.setVisibility(View.VISIBLE);
					}else{
						// The server's COUNT text itself becomes the alert message.
						utilsManager.showAlertDialog("", detailsObj.getString("COUNT").trim(), "", null, "", null, alertOk);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
				}
			}else{
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);			
			}
			utilsManager.removeProgressDialog();
		}
	}

	/**
	 * Fills every alert string and the progress message for the current language. It must run
	 * before any task or alert uses them, because they start empty.
	 */
	public void LoadAlerts(){		 
		switch (lang) {
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertNoRecords = getString(R.string.no_records_telugu);
			alertSelectSeva = getString(R.string.war_selectseva_telugu);
			alertSelectBatch = getString(R.string.war_selectbatch_telugu);
			alertSelectDate = getString(R.string.war_selectdate_telugu);
			alertNoSevas = getString(R.string.war_no_sevas_telugu);
			alertNoBatches = getString(R.string.war_no_batches_telugu);
			alertSevaDet = getString(R.string.war_seva_det_telugu);
			break;
		case "हिंदी":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertNoRecords = getString(R.string.no_records_hindi);
			alertSelectSeva = getString(R.string.war_selectseva_hindi);
			alertSelectBatch = getString(R.string.war_selectbatch_hindi);
			alertSelectDate = getString(R.string.war_selectdate_hindi);
			alertNoSevas = getString(R.string.war_no_sevas_hindi);
			alertNoBatches = getString(R.string.war_no_batches_hindi);
			alertSevaDet = getString(R.string.war_seva_det_hindi);
			break;
		default:
			alertNoInternet = getString(R.string.int_conn_english);
			alertOk = getString(R.string.ok_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertNoRecords = getString(R.string.no_records_english);
			alertSelectSeva = getString(R.string.war_selectseva_english);
			alertSelectBatch = getString(R.string.war_selectbatch_english);
			alertSelectDate = getString(R.string.war_selectdate_english);
			alertNoSevas = getString(R.string.war_no_sevas_english);
			alertNoBatches = getString(R.string.war_no_batches_english);
			alertSevaDet = getString(R.string.war_seva_det_english);
			break;
		}
	}

	/**
	 * Sets the label texts for Telugu or Hindi. The default branch changes nothing, so the
	 * layout's own texts stay in place.
	 */
	public void LoadLabels () {
		switch (lang) {
		case "తెలుగు":
			ed_batches_label.setText(R.string.batches_telugu);
			ed_seva_type_label.setText(R.string.sevatype_telugu);
			ed_booking_date_label.setText(R.string.bookingdate_telugu);
			ed_check_btn.setText(R.string.check_availability_telugu);
			ed_availability_label.setText(R.string.availability_telugu);

			ed_darshan_details.setText(R.string.darshan_details_telugu);
			ed_noofpersons_label.setText(R.string.noof_persons_telugu);
			// This preset text is replaced by No_of_Persons once a details reply arrives.
			ed_noofpersons_value.setText(R.string.couple_telugu);
			ed_reporting_time_label.setText(R.string.reporting_time_telugu);
			ed_seva_amount_label.setText(R.string.sevaamount_telugu);
			ed_user_charges_label.setText(R.string.usercharge_telugu);

			ed_prasadam_details.setText(R.string.prasadam_details_telugu);
			ed_laddu_label.setText(R.string.laddu_telugu);
			ed_bigladdu_label.setText(R.string.bigladdu_telugu);
			ed_pulihora_label.setText(R.string.pulihora_telugu);
			ed_others_label.setText(R.string.others_telugu);

			ed_continue.setText(R.string.continue_telugu);
			break;
		case "हिंदी":
			ed_batches_label.setText(R.string.batches_hindi);
			ed_seva_type_label.setText(R.string.sevatype_hindi);
			ed_booking_date_label.setText(R.string.bookingdate_hindi);
			ed_check_btn.setText(R.string.check_availability_hindi);
			ed_availability_label.setText(R.string.availability_hindi);

			ed_darshan_details.setText(R.string.darshan_details_hindi);
			ed_noofpersons_label.setText(R.string.noof_persons_hindi);
			ed_noofpersons_value.setText(R.string.couple_hindi);
			ed_pulihora_label.setText(R.string.pulihora_hindi);
			ed_reporting_time_label.setText(R.string.reporting_time_hindi);
			ed_seva_amount_label.setText(R.string.sevaamount_hindi);
			ed_user_charges_label.setText(R.string.usercharge_hindi);

			ed_prasadam_details.setText(R.string.prasadam_details_hindi);
			ed_laddu_label.setText(R.string.laddu_hindi);
			ed_bigladdu_label.setText(R.string.bigladdu_hindi);
			ed_others_label.setText(R.string.others_hindi);

			ed_continue.setText(R.string.continue_hindi);
			break;
		default:
			break;
		}
	}
}
