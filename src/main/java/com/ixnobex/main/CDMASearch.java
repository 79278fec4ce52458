/*
 * Searches birth or death registrations: the user picks a district, a location type, an office and
 * a gender, and enters a registration year and an optional date. The choices are posted to a web
 * service, and the matches are shown in a dialog; confirming a row returns its office id,
 * registration number and year to the caller with result code 2. onCreate loads strings in the
 * saved language and starts GetDistrictData, which fills the district spinner from the local
 * database. Choosing a location starts GetregunitidData, which fetches the offices, and the search
 * button validates the form before running SearchCDMADetails. Spinner positions index straight
 * into districtCodes and officeCodes, which both hold a placeholder at index 0 so positions and
 * codes line up.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDMASearch extends MyBaseAppCompactActivity implements OnClickListener{

	/**
	 * Current date-picker selection, seeded with today's date in onCreate; pMonth is zero-based,
	 * as Calendar.MONTH returns it.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	EditText edtYear, cdma_date;
	ImageView arrowImage;

	TextView serv_title;

	Spinner spindist, spinlocation, spinregunitid, spinGender;

	ArrayList<String> officeCodes;

	ArrayAdapter<String> locationAdp, genderAdp;

	Cursor cur;

	/**
	 * Index 0 of each gender array is a prompt; the gender listener maps positions 1 and 2 to "M"
	 * and "F", so all three language arrays must keep that order.
	 */
	String[] Gender = { "Select Gender", "Male", "Female" };
	String[] GenderTel = { "పురుషుడు/స్త్రీ", "పురుషుడు", "స్త్రీ" };
	String[] GenderHin = { "नर/महिला", "नर", "महिला" };

	/**
	 * The selected index of these arrays (1 to 4) is itself sent as locationtype, so every
	 * language version must list the location types in the same order.
	 */
	String[] Location = { "Select Location", "Greater Municipality",
			"Municipal Corporation", "Municipality", "Gram Panchayat" };
	String[] LocationTel = { "స్థానాన్ని ఎంచుకోండి", "గ్రేటర్ మున్సిపాలిటీ",
			"మున్సిపల్ కార్పొరేషన్", "మున్సిపాలిటీ", "గ్రామ పంచాయతీ" };
	String[] LocationHin = { "स्थान चुनें", "ग्रेटर नगर पालिका", "नगर निगम",
			"नगर पालिका", "ग्राम पंचायत" };

	/**
	 * Gender code sent to the server; it stays "" until a gender is picked and keeps its last
	 * value if the prompt is reselected.
	 */
	String GenderName = "";

	/**
	 * Current spinner positions; 0 means the prompt row, and the search button refuses to run
	 * while any of them is 0.
	 */
	int distPosition = 0, locationPosition = 0, RegunitidPosition = 0,
			GenderPosition = 0;

	/**
	 * dist is the district code looked up when a location is chosen; GetregunitidData sends it
	 * with a "1" prefix.
	 */
	String dist, distName, locationName;

	/**
	 * districtNames and districtCodes are parallel lists filled by GetDistrictData, each with a
	 * placeholder at index 0; officeTitle pairs with officeCodes the same way.
	 */
	ArrayList<String> districtNames = null, districtCodes, officeTitle = null;

	String[] DistArray = null;

	ConnectivityManager conMgr;

	Button btngetdetails, btn_close;
	ResultsDialog dlg;

	DBMain dbCls;

	UtilsManager utilsManager = new UtilsManager(this);

	/**
	 * Snapshots of the date and year fields taken when the search button is pressed, then read by
	 * SearchCDMADetails on its worker thread.
	 */
	String date = "", regyear = "";

	/**
	 * The "language" preferences hold the language name that every switch on lang uses; any value
	 * other than Telugu or Hindi falls through to English.
	 */
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	String lang, langid;

	// Alerts declaration
	String alertNoInternet = "", alertOk = "", alertUnable = "",
			progressDialogMessage = "", alertValidRegYear = "",
			alertRegYear = "", alertDist = "", alertMand = "", alertGender = "",
			alertDob = "", alertVillag = "", alertLoc = "", alertOff = "",
			alertDiffLoc = "", alertNoRecords = "";

	/**
	 * Assigned by the ResultsDialog constructor, so it refers to the list in the most recently
	 * created results dialog.
	 */
	ListView list_cdma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters below: alerts load before any dialog can need them, the input layouts and
		// button are found before LoadLabels sets their hints, and the database opens before
		// GetDistrictData queries it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cdma_search);
		getSupportBar(this);

		serv_title = (TextView) findViewById(R.id.serv_title);
		serv_title.setText(getIntent().getStringExtra("servicename"));

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");
		// Load Alerts
		LoadAlerts();
		// Created once; it reads the result lists that SearchCDMADetails replaces on each search,
		// and it is only bound to a list view after those lists are filled.
		adpBase = new Myadpter(this);
		edtYear = (EditText) findViewById(R.id.cdma_edt_year);
		cdma_date = (EditText) findViewById(R.id.cdma_date);

		input_edtYear = (TextInputLayout) findViewById(R.id.input_cdma_edt_year);
		input_cdma_date = (TextInputLayout) findViewById(R.id.input_cdma_date);
		dbCls = new DBMain(this);
		dbCls.openDB();

		btngetdetails = (Button) findViewById(R.id.search_cdma_details);

		// cal is captured once, so the picker's maximum date is the moment the activity was
		// created, not the moment the picker opens.
		final Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);

		cdma_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the last chosen date, or on today's date before any choice.
				DatePickerDialog dpDialog = new DatePickerDialog(
						CDMASearch.this,
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Storing the choice lets a reopened picker start on it;
								// updateDisplay then writes it into the field as dd/MM/yyyy.
								pYear = year;
								pMonth = monthOfYear;
								pDay = dayOfMonth;
								updateDisplay();
							}
						}, pYear, pMonth, pDay);
				Date d = cal.getTime();
				dpDialog.getDatePicker().setMaxDate(d.getTime());
				dpDialog.setCancelable(false);
				dpDialog.show();
			}
		});

		btngetdetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Connectivity is checked first, then each field in screen order; the first
				// failing check shows its alert and returns, so only one message appears per
				// press.
				if (!utilsManager.isConnectedToInternet()) {
					utilsManager.showAlertDialog("", alertNoInternet, "", null,
							"", null, alertOk);
					return;
				}

				date = cdma_date.getText().toString().trim();
				regyear = edtYear.getText().toString().trim();

				int year = Calendar.getInstance().get(Calendar.YEAR);

				// An empty year leaves regYear at 0, but that case is stopped by the length check
				// below before regYear is compared.
				int regYear = 0;
				if (regyear.length() != 0) {
					regYear = Integer.parseInt(regyear);
				}

				if (date.equals("")) {
					date = "";
				}

				if (distPosition <= 0) {
					utilsManager.showAlertDialog("", alertDist, "", null, "",
							null, alertOk);
					return;
				} else if (locationPosition <= 0) {
					utilsManager.showAlertDialog("", alertLoc, "", null, "",
							null, alertOk);
					return;
				} else if (RegunitidPosition <= 0) {
					utilsManager.showAlertDialog("", alertOff, "", null, "",
							null, alertOk);
					return;
				} else if (GenderPosition <= 0) {
					utilsManager.showAlertDialog("", alertGender, "", null, "",
							null, alertOk);
					return;
				} else if (regyear.length() < 4) {
					utilsManager.showAlertDialog("", alertRegYear, "", null, "",
							null, alertOk);
					return;
				} else if (regYear > year) {
					utilsManager.showAlertDialog("", alertValidRegYear, "",
							null, "", null, alertOk);
					return;
				} else if (date.length() > 0 && date.length() < 10
						&& !date.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
					utilsManager.showAlertDialog("", alertDob, "", null, "",
							null, alertOk);
					return;
				}

				// A new task is built on each press because an AsyncTask instance can only be
				// executed once.
				new SearchCDMADetails().execute();

			}
		});

		spindist = (Spinner) findViewById(R.id.spin_district);
		spindist.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing district hides the office list and resets location and office to their
				// prompts, so an office list fetched for the previous district cannot be
				// submitted.
				spinregunitid.setVisibility(View.GONE);
				distPosition = position;
				locationPosition = 0;
				RegunitidPosition = 0;
				spinlocation.setSelection(0);
				// The spinner also reports position 0 when first shown; only a real district
				// reveals the location spinner.
				if (distPosition > 0) {
					spinlocation.setVisibility(View.VISIBLE);
					distName = spindist.getSelectedItem().toString().trim();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Get District names and codes
		GetDistrictData gd = new GetDistrictData();
		gd.execute();

		// Must run before the two setAdapter calls below, because it creates locationAdp and
		// genderAdp in the chosen language.
		LoadLabels();

		spinlocation = (Spinner) findViewById(R.id.spin_location);
		spinGender = (Spinner) findViewById(R.id.spin_gender);
		spinlocation.setAdapter(locationAdp);
		spinlocation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				locationPosition = position;
				// Only a real location triggers a fetch; dist is read at distPosition because
				// districtCodes has the same placeholder offset as the district spinner, so
				// position 2 gives the code of the second real district.
				if (position > 0) {
					locationName = spinlocation.getSelectedItem().toString()
							.trim();
					dist = districtCodes.get(distPosition).trim();
					System.out.println("locationName: " + locationName);
					// Every new location selection fetches a fresh office list for the current
					// district and location type.
					GetregunitidData gr = new GetregunitidData();
					gr.execute();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinGender.setAdapter(genderAdp);
		spinGender.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				GenderPosition = position;
				// Positions 1 and 2 become "M" and "F"; position 0 leaves GenderName unchanged,
				// but GenderPosition 0 blocks the search.
				if (GenderPosition == 1) {
					GenderName = "M";
				}
				if (GenderPosition == 2) {
					GenderName = "F";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinregunitid = (Spinner) findViewById(R.id.spin_ruid);
		spinregunitid.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes officeCodes directly, since its index 0 holds the "0"
				// placeholder that matches the "Select Office Name" row.
				RegunitidPosition = position;
				if (distPosition > 0 && locationPosition > 0) {
					RegunitidPosition = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Stays hidden until GetregunitidData has a real office list to show.
		spinregunitid.setVisibility(View.GONE);

	}

	private void updateDisplay() {
		int day, mon;
		String month, date;
		// Day and month are zero-padded to two digits, and the month is shifted from zero-based;
		// pDay 5 and pMonth 2 give "05" and "03".
		if (pDay < 10) {
			day = pDay;
			date = "0" + day;
		} else {
			date = "" + pDay;
		}
		if ((pMonth + 1) < 10) {
			mon = pMonth + 1;
			month = "0" + mon;
		} else {
			month = "" + (pMonth + 1);
		}
		cdma_date.setText(date + "/" + month + "/" + pYear);
	}

	/**
	 * Loads districts from the local database on a worker thread and sets the district spinner's
	 * adapter on the UI thread, with a progress dialog shown between the two.
	 */
	class GetDistrictData extends AsyncTask<String, String, String> {

		public void onPreExecute() {

			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				districtNames = new ArrayList<String>();
				districtCodes = new ArrayList<String>();
				// The "0" code pairs with the prompt row added below, so spinner position n maps
				// to districtCodes.get(n).
				districtCodes.add("0");

				// Telugu loads Telugu district names with a Telugu prompt; Hindi and every other
				// language load the English list with an English prompt.
				switch (lang) {
				case "తెలుగు":
					cur = dbCls.LoadDistrictsTel();
					districtNames.add("జిల్లా ఎంచుకోండి");
					break;
				case "हिंदी":
					cur = dbCls.LoadDistrictsEng();
					districtNames.add("Select District");
					break;
				default:
					cur = dbCls.LoadDistrictsEng();
					districtNames.add("Select District");
				}

				if (cur != null && cur.moveToFirst()) {
					do {
						// Column 0 of each row is read as the district code and column 1 as its
						// name.
						String distCode = cur.getString(cur
								.getColumnIndex(cur.getColumnName(0)));
						String distName = cur.getString(cur
								.getColumnIndex(cur.getColumnName(1)));
						districtNames.add(distName);
						districtCodes.add(distCode);
					} while (cur.moveToNext());
				}
				if (cur != null) {
					cur.close();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
			// The result always comes back as null; the lists travel through fields, and
			// onPostExecute checks cur instead to decide success.
			return null;
		}

		public void onPostExecute(String result) {
			try {
				// A non-null cur means the query ran; if it returned no rows, the spinner shows
				// only the prompt. If an exception stopped the query before cur was set, the
				// failure alert is shown.
				if (cur != null) {
					DistArray = districtNames
							.toArray(new String[districtNames.size()]);
					ArrayAdapter<String> distAdapter = new ArrayAdapter<String>(
							CDMASearch.this,
							android.R.layout.simple_spinner_dropdown_item,
							DistArray);
					spindist.setAdapter(distAdapter);
					distAdapter.notifyDataSetChanged();

					utilsManager.removeProgressDialog();

				} else {
					utilsManager.removeProgressDialog();
					utilsManager.showAlertDialog("", alertUnable, "", null, "",
							null, alertOk);
				}
			} catch (Exception e) {
				e.printStackTrace();
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog("", alertUnable, "", null, "",
						null, alertOk);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that onCreate opened.
		dbCls.closeDB();
	}

	// language set
	public void LoadLabels() {
		// Builds the location and gender adapters and sets hints in the saved language; the date
		// hint depends on the "servicetype" extra, "01" or "02", and any other value keeps the
		// layout's hint. The English case leaves the year hint and button text as the layout
		// defines them.
		switch (lang) {

		case "తెలుగు":
			locationAdp = new ArrayAdapter<String>(CDMASearch.this,
					android.R.layout.simple_spinner_dropdown_item, LocationTel);
			genderAdp = new ArrayAdapter<String>(CDMASearch.this,
					android.R.layout.simple_spinner_dropdown_item, GenderTel);
			input_edtYear.setHint(getString(R.string.reg_year_telugu));
			btngetdetails.setText(R.string.search_det_telugu);

			if (getIntent().getStringExtra("servicetype").equals("01")) {
				input_cdma_date.setHint(getString(R.string.ent_dob_telugu));
			} else if (getIntent().getStringExtra("servicetype").equals("02")) {
				input_cdma_date.setHint(getString(R.string.ent_dod_telugu));
			}

			break;

		case "हिंदी":
			locationAdp = new ArrayAdapter<String>(CDMASearch.this,
					android.R.layout.simple_spinner_dropdown_item, LocationHin);
			genderAdp = new ArrayAdapter<String>(CDMASearch.this,
					android.R.layout.simple_spinner_dropdown_item, GenderHin);
			input_edtYear.setHint(getString(R.string.reg_year_hindi));
			btngetdetails.setText(R.string.search_det_hindi);

			if (getIntent().getStringExtra("servicetype").equals("01")) {
				input_cdma_date.setHint(getString(R.string.ent_dob_hindi));
			} else if (getIntent().getStringExtra("servicetype").equals("02")) {
				input_cdma_date.setHint(getString(R.string.ent_dod_hindi));
			}

			break;
		default:

			locationAdp = new ArrayAdapter<String>(CDMASearch.this,
					android.R.layout.simple_spinner_dropdown_item, Location);

			genderAdp = new ArrayAdapter<String>(CDMASearch.this,
					android.R.layout.simple_spinner_dropdown_item, Gender);

			if (getIntent().getStringExtra("servicetype").equals("01")) {

				input_cdma_date.setHint(getString(R.string.ent_dob_english));
			} else if (getIntent().getStringExtra("servicetype").equals("02")) {

				input_cdma_date.setHint(getString(R.string.ent_dod_english));
			}

			break;
		}
	}

	/**
	 * Posts the search form and turns the JSON reply into the parallel result lists shown by
	 * ResultsDialog; each task owns its own HTTP client.
	 */
	class SearchCDMADetails extends AsyncTask<String, String, String> {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost;
		HttpEntity httpEntity;
		HttpResponse httpResponse;
		InputStream is = null;

		public void onPreExecute() {

			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null if the request or the read fails, and onPostExecute then shows the
			// generic failure alert.
			String responseString = null;

			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

			try {
				System.out.println("officeCodes: " + officeCodes.toString());

				pairs.add(new BasicNameValuePair("servicetype",
						getIntent().getStringExtra("servicetype")));

				// Validation guarantees RegunitidPosition is at least 1, so position 1 sends the
				// first office's OFFICEID rather than the "0" placeholder.
				pairs.add(new BasicNameValuePair("ruid", ""
						+ officeCodes.get(RegunitidPosition).trim()));
				pairs.add(new BasicNameValuePair("regyear", regyear));
				pairs.add(new BasicNameValuePair("gender", GenderName));
				// bddate is sent as "" when no date was entered.
				pairs.add(new BasicNameValuePair("bddate", date));

				httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/SearchBirthOrDeathDetails/SearchDbDetails");
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");

				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				System.out.println("Req: " + pairs);

				// Only the first line of the body is read, so the whole JSON reply must arrive on
				// one line.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				responseString = reader.readLine();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike: the stream is closed and the client's
				// connection manager is shut down, since the client is used for this one request.
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpClient.getConnectionManager().shutdown();
			}
			return responseString;
		}

		public void onPostExecute(String json) {
			// A new dialog is built for each search; its constructor rebinds list_cdma and
			// btn_close to this dialog's views.
			dlg = null;
			dlg = new ResultsDialog(CDMASearch.this);
			System.out.println("Resp: " + json);

			// Fresh lists replace the previous search's results before parsing, so an empty or
			// failed reply leaves no stale rows.
			listRUID = new ArrayList<String>();
			listRegNo = new ArrayList<String>();
			listRegYear = new ArrayList<String>();
			listDOB = new ArrayList<String>();
			listFname = new ArrayList<String>();
			listMname = new ArrayList<String>();
			listAddress = new ArrayList<String>();
			listGender = new ArrayList<String>();

			// A null reply or an empty array "[]" both show the generic failure alert, not the
			// no-records alert.
			if (json != null && !json.equals("[]")) {
				cdmaObj = json;
				try {
					JSONArray jsonArray = new JSONArray(cdmaObj);

					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// Only the first element's RESCODE is checked; "0" there means no records, and
					// the other elements are then ignored.
					if (jsonObject.getString("RESCODE")
							.equalsIgnoreCase("0")) {
						utilsManager.removeProgressDialog();
						utilsManager.showAlertDialog("", alertNoRecords, "",
								null, "", null, alertOk);
						return;
					}
					
					// Each element appends exactly one value to every list, except that listDOB is
					// only filled for service types "01" and "02"; index i then names the same
					// record in every list, which Myadpter and the row-click handler rely on.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json_data = jsonArray.getJSONObject(i);

						listRUID.add(((json_data.get("OFFICEID").toString())));
						listRegNo.add((json_data.get("REGNO").toString()));
						listRegYear
								.add((json_data.get("REGYEAR").toString()));
						// Service type "01" shows the CDOB field and "02" shows DTOFDEATH in the
						// date column.
						if (getIntent().getStringExtra("servicetype").equals(
								"01")) {
							listDOB.add((json_data.get("CDOB").toString()));
						} else if (getIntent().getStringExtra("servicetype")
								.equals("02")) {
							listDOB.add((json_data.get("DTOFDEATH").toString()));
						}

						listFname
								.add((json_data.get("FATHERNAME").toString()));
						listMname
								.add((json_data.get("MOTHERNAME").toString()));
						listAddress.add((json_data.get("ADDRESS_PERM1")
								.toString()));
						listGender.add((json_data.get("SEX").toString()));

					}
					// The adapter is bound only after the lists are filled, because getCount reads
					// listRUID.
					list_cdma.setAdapter(adpBase);
					adpBase.notifyDataSetChanged();
					utilsManager.removeProgressDialog();
					dlg.show();

				} catch (JSONException e) {
					utilsManager.removeProgressDialog();
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "",
							null, alertOk);
				}

			} else {
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog("", alertUnable, "", null, "",
						null, alertOk);
			}

		}

	}

	/**
	 * Fetches the offices for the chosen district and location type and fills the office spinner
	 * and officeCodes, each headed by a placeholder.
	 */
	class GetregunitidData extends AsyncTask<String, String, String> {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost;
		HttpEntity httpEntity;
		HttpResponse httpResponse;
		InputStream is = null;

		public void onPreExecute() {

			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... params) {

			String responseString = null;

			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

			try {

				// locationtype is the location spinner's index, 1 to 4, and distid is "1" followed
				// by the district code, so a code of "05" is sent as "105".
				pairs.add(new BasicNameValuePair("locationtype", ""
						+ locationPosition));
				pairs.add(new BasicNameValuePair("distid", "1" + dist));

				httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/PopulateRuidDetails/PopulateRuidDetail");
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");

				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				System.out.println("Req: " + pairs);

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				// As in the search task, only the first line of the reply is parsed.
				responseString = reader.readLine();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		public void onPostExecute(String json) {

			if (json != null) {
				System.out.println("Resp: " + json);
				try {
					JSONArray jsonArray = new JSONArray(json);

					// Both lists are rebuilt on each reply, with the placeholder at index 0 so
					// office spinner positions map to officeCodes.
					officeTitle = new ArrayList<String>();
					officeCodes = new ArrayList<String>();
					officeTitle.add("Select Office Name");
					officeCodes.add("0");

					// id ends holding the last element's OFFICEID; an empty array leaves it null,
					// and the text "null" is treated the same way, as no office for this district
					// and location.
					String id = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						id = jsonObject.getString("OFFICEID").trim();
						officeTitle.add(jsonObject.getString("OFFICE_TITTLE"));
						officeCodes.add(jsonObject.getString("OFFICEID"));

						System.out.println(officeCodes + "-->"
								+ officeTitle.toString());

					}
					if (id == null || id.equals("null")) {
						// With no usable office, the spinner stays hidden and a prompt to choose a
						// different location is shown.
						spinregunitid.setVisibility(View.GONE);
						utilsManager.showAlertDialog("", alertDiffLoc, "",
								null, "", null, alertOk);
					} else {
						ArrayAdapter<String> offAdapter = new ArrayAdapter<String>(
								CDMASearch.this,
								android.R.layout.simple_spinner_dropdown_item,
								officeTitle);
						spinregunitid.setAdapter(offAdapter);
						spinregunitid.setVisibility(View.VISIBLE);
					}
					utilsManager.removeProgressDialog();

				} catch (JSONException e) {
					utilsManager.removeProgressDialog();
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "",
							null, alertOk);
				}

			} else {
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog("", alertUnable, "", null, "",
						null, alertOk);
			}

		}

	}

	/**
	 * Results dialog whose constructor assigns the activity's list_cdma and btn_close fields, so
	 * each new dialog replaces the views the activity and adapter use.
	 */
	public class ResultsDialog extends Dialog implements android.view.View.OnClickListener {

		public ResultsDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.cdma_search_dialog);

			TextView tvDate = (TextView) findViewById(R.id.textView25);

			// For service type "02" the date column heading reads "Date of Death"; otherwise the
			// layout's heading is kept.
			if (getIntent().getStringExtra("servicetype").equals("02")) {

				tvDate.setText("Date of Death");
			}

			list_cdma = (ListView) findViewById(R.id.list_cdma);

			btn_close = (Button) findViewById(R.id.btn_close);
			btn_close.setOnClickListener(this);

			// Tapping a row asks for confirmation; "Yes" returns that row's values and closes the
			// activity, while "No" only dismisses the question and leaves the results open.
			list_cdma.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					AlertDialog.Builder adb = new AlertDialog.Builder(
							CDMASearch.this);
					adb.setMessage("Do you want to confirm selection?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {

											System.out.println("Ruid: "
													+ listRUID.get(position));
											System.out.println("RegNo: "
													+ listRegNo.get(position));
											System.out.println("RegYear: "
													+ listRegYear.get(position));
											Intent i = new Intent();
											// position indexes the parallel lists, so the three
											// extras all describe the tapped record.
											i.putExtra("RUID",
													listRUID.get(position));
											i.putExtra("RegNo",
													listRegNo.get(position));
											i.putExtra("RegYear",
													listRegYear.get(position));

											// Result code 2 with the extras "RUID", "RegNo" and
											// "RegYear" is what the calling activity receives from
											// this screen.
											setResult(2, i);

											finish();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int arg1) {
											dialog.cancel();
										}
									});
					AlertDialog ad = adb.create();
					ad.show();
					// The toast appears at once, together with the confirmation dialog, showing
					// the tapped position.
					Toast.makeText(getApplicationContext(),
							"selected:" + position, Toast.LENGTH_LONG).show();

				}

			});

			list_cdma.setItemsCanFocus(false);

		}

		@Override
		public void onClick(View v) {
			// Dismisses through dlg, which points to the newest results dialog, the one holding
			// this button.
			if (v == btn_close) {
				dlg.dismiss();
			}
		}
	}

	/**
	 * Parallel result lists rebuilt by each search; they are null until the first reply arrives.
	 */
	ArrayList<String> listRUID, listRegNo, listRegYear, listDOB, listFname,
			listMname, listAddress, listGender;
	/**
	 * Holds the last non-empty raw reply that was parsed.
	 */
	String cdmaObj;
	Myadpter adpBase;
	TextInputLayout input_edtYear,input_cdma_date;

	/**
	 * Row adapter over the parallel result lists; each row shows the eight values found at one
	 * index.
	 */
	public class Myadpter extends BaseAdapter {

		private Context context;

		public Myadpter(Context context) {

			this.context = context;

		}

		public int getCount() {
			// The row count comes from listRUID; the other lists have the same length whenever
			// they are filled for service type "01" or "02".
			return listRUID.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not a record; callers read the lists by index instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and the passed convertView is never
			// reused.
			convertView = getLayoutInflater().inflate(R.layout.cdma_list_items,
					null);

			TextView txt_Ruid, txt_regno, txt_regyear, txt_dob, txt_fname, txt_mname, txt_address, txt_gender;

			txt_Ruid = (TextView) convertView.findViewById(R.id.txt_birth_ruid);
			txt_regno = (TextView) convertView
					.findViewById(R.id.txt_birth_regno);
			txt_regyear = (TextView) convertView
					.findViewById(R.id.txt_birth_regyr);
			txt_dob = (TextView) convertView.findViewById(R.id.txt_birth_dob);
			txt_fname = (TextView) convertView.findViewById(R.id.txt_birth_fname);
			txt_mname = (TextView) convertView
					.findViewById(R.id.txt_birth_Mname);
			txt_address = (TextView) convertView
					.findViewById(R.id.txt_birth_address);
			txt_gender = (TextView) convertView.findViewById(R.id.txt_birth_gender);
			txt_Ruid.setText(listRUID.get(position));
			txt_regno.setText(listRegNo.get(position));
			txt_regyear.setText(listRegYear.get(position));
			txt_dob.setText(listDOB.get(position));

			txt_fname.setText(listFname.get(position));
			txt_mname.setText(listMname.get(position));
			txt_address.setText(listAddress.get(position));
			txt_gender.setText(listGender.get(position));

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	// Load Alerts in three languages
	public void LoadAlerts() {
		// Fills every alert string in the saved language; onCreate calls this before any
		// validation or task can show an alert. The date alert is picked by the "servicetype"
		// extra, with separate texts for "01" and "02".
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
			alertLoc = getString(R.string.war_loc_telugu);
			alertDiffLoc = getString(R.string.war_diff_loc_telugu);
			alertOff = getString(R.string.war_off_name_telugu);
			alertRegYear = getString(R.string.war_reg_year_telugu);
			alertValidRegYear = getString(R.string.valid_reg_year_telugu);
			alertGender = getString(R.string.war_gen_telugu);
			if (getIntent().getStringExtra("servicetype").equals("01")) {
				alertDob = getString(R.string.war_date_birth_telugu);
			} else if (getIntent().getStringExtra("servicetype").equals("02")) {
				alertDob = getString(R.string.war_date_death_telugu);
			}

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
			alertLoc = getString(R.string.war_loc_hindi);
			alertDiffLoc = getString(R.string.war_diff_loc_hindi);
			alertOff = getString(R.string.war_off_name_hindi);
			alertRegYear = getString(R.string.war_reg_year_hindi);
			alertValidRegYear = getString(R.string.valid_reg_year_hindi);
			alertGender = getString(R.string.war_gen_hindi);
			if (getIntent().getStringExtra("servicetype").equals("01")) {
				alertDob = getString(R.string.war_date_birth_hindi);
			} else if (getIntent().getStringExtra("servicetype").equals("02")) {
				alertDob = getString(R.string.war_date_death_hindi);
			}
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
			alertLoc = getString(R.string.war_loc_english);
			alertDiffLoc = getString(R.string.war_diff_loc_english);
			alertOff = getString(R.string.war_off_name_english);
			alertRegYear = getString(R.string.war_reg_year_english);
			alertValidRegYear = getString(R.string.valid_reg_year_english);
			alertGender = getString(R.string.war_gen_english);

			if (getIntent().getStringExtra("servicetype").equals("01")) {
				alertDob = getString(R.string.war_date_birth_english);
			} else if (getIntent().getStringExtra("servicetype").equals("02")) {
				alertDob = getString(R.string.war_date_death_english);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {

	}

}
