/*
 * Lets the user pick a district and, for some service types, type a location, then fetches name,
 * address and contact records from a remote service and shows them in a list under a header table.
 * onCreate reads the language from preferences, loads localized alert strings, fills the spinner
 * with a fixed district list, and maps the "serviceid" extra to a type string that also adjusts
 * labels. It then starts GetDetails, which posts user and service data and keeps the returned
 * request id. The submit button checks connectivity and the district choice before starting
 * Informationservices, whose result fills three parallel lists that Myadpter reads.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces are implemented, but their callbacks have empty bodies and the submit
 * button uses its own anonymous listener, so a spinner choice only takes effect when submit is
 * pressed.
 */
public class InfoServices1 extends MyBaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	Button btn_submit;
	EditText text_city;
	ListView records_list;
	TextView serv_title, txt_name_label, txt_address_label,
			txt_contactno_label;
	TableLayout tbl_head;
	UtilsManager utilsManager = new UtilsManager(this);
	/**
	 * Set from "reqid" in a successful GetDetails response; it stays empty if that request fails
	 * or returns another status.
	 */
	String reqId = "";
	/**
	 * Localized texts filled by LoadAlerts; each stays empty until that runs. alertCity is set
	 * only in the Telugu branch.
	 */
	String alertNoInternet = "";
	String alertMobNum = "";
	String alertValidMobNum = "";
	String alertUnable = "";
	String alertOk = "";
	String progressDialogMessage = "";
	String alertCity = "";
	String alertYes = "";
	String alertNo = "";
	String alertNoRecords = "";
	String alertDistrict = "";
	private ArrayList<String> districts = new ArrayList<String>();
	ImageView arrowImage;
	String city = "";
	String distName = "";
	Spinner spin_select_district;
	String type = "";
	int servId = 0;
	/**
	 * Three parallel lists: entry i of each describes the same record. They are rebuilt in
	 * Informationservices.onPostExecute and read by Myadpter, so they are null until the first
	 * search finishes.
	 */
	ArrayList<String> listName;
	ArrayList<String> listAddress;
	ArrayList<String> listContactNo;
	Myadpter adpBase;
	ConnectivityManager conMgr;
	/**
	 * The "language" preferences file holds the language name, its id, and the user id sent by
	 * GetDetails.
	 */
	SharedPreferences sh_Pref;
	String lang;
	String langid;
	SharedPreferences.Editor toEdit;
	/**
	 * Holds the last GetDetails response, whether or not its status was a success.
	 */
	JSONObject obj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_info_services1);
		getSupportBar(this);

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
		// Both reads default to "", so the switches on lang never see null. An empty value falls
		// to the English branch in LoadAlerts.
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");

		// Must run before any dialog is shown, since the progress and alert texts come from here.
		LoadAlerts();
		// One adapter is reused across searches; only the lists behind it are replaced.
		adpBase = new Myadpter(InfoServices1.this);

		serv_title = (TextView) this.findViewById(R.id.serv_title);
		serv_title.setText(getIntent().getStringExtra("servicename"));

		

		spin_select_district = (Spinner) this.findViewById(R.id.spin_select_district);
		spin_select_district.setOnItemSelectedListener(this);
		
		 // Position 0 is a placeholder that the submit handler rejects.
		 districts.add("Select District");
		 
		  districts.add("Anantapur");
		  districts.add("Chittoor");
		  districts.add("East Godavari");
		  districts.add("Guntur");
		  districts.add("Kadapa");
		  districts.add("Krishna");
		  districts.add("Kurnool");
		  districts.add("Nellore");
		  districts.add("Prakasham");
		  districts.add("Srikakulam");
		  districts.add("Vishakhapatnam");
		  districts.add("Vizianagaram");
		  districts.add("West Godavari");
		 

		ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,districts);
		spin_select_district.setAdapter(aa);
		aa.notifyDataSetChanged(); 
		
		
		
		
	
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		text_city = (EditText) this.findViewById(R.id.text_city);
		txt_name_label = (TextView) this.findViewById(R.id.txt_name_label);
		txt_address_label = (TextView) this.findViewById(R.id.txt_address_label);
		txt_contactno_label = (TextView) this.findViewById(R.id.txt_contactno_label);

		tbl_head = (TableLayout) this.findViewById(R.id.tbl_head);

		records_list = (ListView) this.findViewById(R.id.records_list);
		
		
		// Header and list stay hidden until a search returns at least one record.
		tbl_head.setVisibility(View.GONE);
		records_list.setVisibility(View.GONE);

		// Integer.parseInt throws NumberFormatException if the extra is absent or not numeric,
		// ending onCreate.
		servId = Integer.parseInt(getIntent().getStringExtra("serviceid"));

		// The id picks the "type" query value. An id not listed leaves type as "". For 361, 360
		// and 362 the location field is hidden, but city is still read from it on submit.
		switch (servId) {
		case 183:
			type = "Police Stations";
			break;
		case 184:
			type = "Blood Banks";
			break;
		case 185:
			type = "Government Hospitals";
			break;
		case 361:
			type = "Schools";
			text_city.setVisibility(View.GONE);
			break;
		case 360:
			type = "APSRTC Bus Depots";
			txt_name_label.setText("Depot Name");
			// Only the header changes; rows still show each record's "Address" field under this
			// label.
			txt_address_label.setText("Email id");
			text_city.setVisibility(View.GONE);
			break;
		case 362:
			type = "Junior Colleges";
			txt_name_label.setText("College Name");
			text_city.setVisibility(View.GONE);
			break;
		}

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Connectivity is checked first; with no network the alert is shown and the
				// handler returns without reading any input.
				if (!utilsManager.isConnectedToInternet()) {
					utilsManager.showAlertDialog("", alertNoInternet, "", null,
							"", null, alertOk);
					return;
				}
				
				// Copied into activity fields because Informationservices reads distName and city
				// from here when building its query.
				distName = spin_select_district.getSelectedItem().toString();
				city = text_city.getText().toString().trim();
				
				// Checks the position, not the text, so the "Select District" placeholder at index
				// 0 is blocked.
				if(spin_select_district.getSelectedItemPosition() == 0){
					utilsManager.showAlertDialog("", alertDistrict,
							"", null, "", null, alertOk);
				}else{
					
				new Informationservices().execute();	
					
				}
				
				
				

			}
		});

		// Runs after the views are found, since it sets the hint and button text on them.
		LoadLabels();
		// Runs on every creation, independent of the submit button.
		new GetDetails().execute();

	}

	public void LoadLabels() {

		// Only Telugu and Hindi override; any other value keeps the layout's own hint and button
		// text.
		switch (lang) {
		case "తెలుగు":
			text_city.setHint(R.string.location_area_telugu);
			btn_submit.setText(R.string.search_telugu);
			break;
		case "हिंदी":
			text_city.setHint(R.string.location_area_hindi);
			btn_submit.setText(R.string.search_hindi);
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * getCount uses the size of listName, and getItem returns the position itself, not a record.
	 */
	public class Myadpter extends BaseAdapter {

		private Context context;
		String temp = "";

		public Myadpter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listName.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {

			// The recycled view passed in is ignored; a new row is inflated on each call.
			view = getLayoutInflater().inflate(R.layout.table_row, null);

			TextView txtname = (TextView) view
					.findViewById(R.id.txt_name_label);
			TextView txtaddress = (TextView) view
					.findViewById(R.id.txt_address_label);
			TextView txtcontactno = (TextView) view
					.findViewById(R.id.txt_contactno_label);

			// The same position indexes all three lists; they are appended together in one loop,
			// so their sizes match.
			txtname.setText(listName.get(pos));
			txtaddress.setText(listAddress.get(pos));
			txtcontactno.setText(listContactNo.get(pos));

			return view;
		}
	}

	/**
	 * Sends a GET with type, district and location, then fills the lists and shows or hides the
	 * table on the UI thread.
	 */
	private class Informationservices extends
			AsyncTask<String, String, String> {

		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpGet httpGet;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Parameters are URL-encoded as UTF-8 into the query; for example district "East
			// Godavari" becomes district=East+Godavari.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("district", distName));
				params.add(new BasicNameValuePair("location", city));
				// Replaces the client made at field initialization; the finally block shuts down
				// this client's connection manager whether the request succeeded or threw.
				httpClient = new DefaultHttpClient();
				String url = "https://billpay-host.example/fenbeVanServicesA34/api/InformationServices/GetInfo?"+ URLEncodedUtils.format(params, "utf-8");
				httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println("-----Req: " + params.toString());
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				// Only the first line of the body is read, so the JSON must arrive on one line.
				String json = reader.readLine();
				reader.close();
				
				
				return json;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Fresh lists are made before parsing so earlier results never mix in; on the failure
			// branches the adapter then refreshes to zero rows.
			listName = new ArrayList<String>();
			listAddress = new ArrayList<String>();
			listContactNo = new ArrayList<String>();
			 
			try {
				if (result != null) {
					System.out.println("-----Resp: " + result);
					// Only the exact text "[]", ignoring case, counts as no records. An empty
					// array written differently, such as "[ ]", parses to zero rows and shows the
					// header over an empty list.
					if (result.equalsIgnoreCase("[]")) {
						tbl_head.setVisibility(View.GONE);
						records_list.setVisibility(View.GONE);
						utilsManager.showAlertDialog("", alertNoRecords,alertOk, null, "", null, "");
						
						
						  
						 
					} else {
						JSONArray jArray = new JSONArray(result);
						System.out.println("-----count: " + jArray.length());
						
									
						
						
						   
						
						
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							// getString throws JSONException if a record lacks Name, Address or
							// Contact. That jumps to the no-records alert, leaving earlier rows in
							// the lists.
							listName.add(jObject.getString("Name").trim());
							listAddress.add(jObject.getString("Address").trim());
							listContactNo.add(jObject.getString("Contact").trim());

						}
						// The adapter is attached to the list view here, after the lists are
						// filled.
						records_list.setAdapter(adpBase);
						adpBase.notifyDataSetChanged();
						tbl_head.setVisibility(View.VISIBLE);
						records_list.setVisibility(View.VISIBLE);
						
					}
				} else {
					utilsManager.showAlertDialog("", alertUnable, alertOk, null,
							"", null, "");

				}

			} catch (JSONException e) {
				utilsManager.showAlertDialog("", alertNoRecords, alertOk, null,
						"", null, "");
				e.printStackTrace();
			}
			// Runs after every branch, including a caught JSONException, so the list redraws from
			// the new lists and the progress dialog closes.
			adpBase.notifyDataSetChanged();
			utilsManager.removeProgressDialog();
		}
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {
	    
		 
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	
	
	/**
	 * Fetches district names for the current type and rebuilds the spinner from the returned JSON
	 * array of strings. Its own districts field shadows the activity's list.
	 */
	private class PopulateDistricts extends AsyncTask<String, String, String> {

		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpGet httpGet;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;
		private ArrayList<String> districts;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				params.add(new BasicNameValuePair("type", type));
				httpClient = new DefaultHttpClient();
				String url = "https://billpay-host.example/fenbeVanServicesA34/api/InformationServices/GetDistricts?"+ URLEncodedUtils.format(params, "utf-8");
				httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println("-----Req: " + params.toString());
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				// As in Informationservices, only the first line of the response is read.
				String json = reader.readLine();
				return json;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			districts = new ArrayList<String>();

			if (result != null) {
				System.out.println("-----Resp: " + result);

				try {
					JSONArray jArray = new JSONArray(result);
					// Keeping the placeholder at index 0 keeps the submit handler's position-0
					// check valid for this list.
					districts.add("Select District");
					for (int i = 0; i < jArray.length(); i++) {

						districts.add(jArray.getString(i).trim());

					}

					ArrayAdapter aa = new ArrayAdapter(InfoServices1.this,android.R.layout.simple_spinner_dropdown_item,districts);
					spin_select_district.setAdapter(aa);
					aa.notifyDataSetChanged(); 
					spin_select_district.setVisibility(View.VISIBLE);

					
					
				} catch (Exception e) {

					e.printStackTrace();
					utilsManager.showAlertDialog("", alertNoRecords, "", null,
							"", null, alertOk);
					utilsManager.removeProgressDialog();
				}
			}
			utilsManager.removeProgressDialog();
		}
	}
	
	
	/**
	 * Posts the user id, service id and language id, with empty consumer number and slab type,
	 * through JSONParser, and keeps the request id from the reply.
	 */
	private class GetDetails extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
			params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
			params.add(new BasicNameValuePair("consumernumber", ""));
			params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
			params.add(new BasicNameValuePair("slabtype", ""));

			JSONParser parser = new JSONParser();
			JSONObject obj = parser.makeHttpRequest("https://billpay-host.example/fenbeVanServicesA34/api/WalletOne/RequestNumber","post", params);
			return obj;

		}

		@Override
		protected void onPostExecute(JSONObject obj) {
			// The progress dialog is removed first, on every branch, before any alert is shown.
			utilsManager.removeProgressDialog();
			if (obj != null) {
				System.out.println("-----Resp: " + obj.toString());
				InfoServices1.this.obj = obj;
				try {
					// Success means status exactly equal to "000". reqid is read with optString,
					// so a missing key gives "". A missing "status" throws, and the catch below
					// shows the unable alert.
					if (obj.getString("status").equals("000")) {
						reqId = obj.optString("reqid");
						System.out.println("------reqId: " + reqId);
						
					} else {
						utilsManager.showAlertDialog("", obj
								.getString("message"), "", null, "", null, alertOk);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, alertOk,
							Home.class, "", null, "");
				}
			} else {
				// A null response also shows the unable alert, passing Home.class to the dialog
				// helper.
				utilsManager.showAlertDialog("", alertUnable, alertOk,
						Home.class, "", null, "");
			}
		}
	}
		

	/**
	 * Three branches fill the same fields from string resources, except alertCity, which only the
	 * Telugu branch sets. Any lang other than Telugu or Hindi, including "", gets the English
	 * texts.
	 */
	public void LoadAlerts() {
		switch (lang) {
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertYes = getString(R.string.yes_telugu);
			alertNo = getString(R.string.no_telugu);
			alertNoRecords = getString(R.string.no_records_telugu);
			alertDistrict = getString(R.string.war_dist_telugu);
			alertCity = getString(R.string.war_location_area_telugu);
			break;
		case "हिंदी":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertYes = getString(R.string.yes_hindi);
			alertNo = getString(R.string.no_hindi);
			alertNoRecords = getString(R.string.no_records_hindi);
			alertDistrict = getString(R.string.war_dist_hindi);
			break;
		default:
			alertNoInternet = getString(R.string.int_conn_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertOk = getString(R.string.ok_english);
			alertYes = getString(R.string.yes_english);
			alertNo = getString(R.string.no_english);
			alertNoRecords = getString(R.string.no_records_english);
			alertDistrict = getString(R.string.war_dist_english);
			break;
		}
	}
}
