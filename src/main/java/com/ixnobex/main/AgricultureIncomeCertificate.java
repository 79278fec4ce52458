/*
 * Collects an agricultural income certificate request on one screen and passes the completed form
 * to PrintCertificate. On start it asks a web service for an application number. It loads
 * districts from the local DBMain database, and the list of reference documents from a second
 * service, only when the reply has status "000" and a request id that does not contain "Required".
 * The district, mandal and village spinners are chained: each selection stores a position and
 * starts a background task that fills the next spinner, and every lookup task writes the shared
 * cursor field cur, which its onPostExecute then checks. The show-payment button validates the
 * fields, the user-built land rows and the checked documents, adds them to the service reply kept
 * in obj and starts PrintCertificate.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgricultureIncomeCertificate extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Localised message texts, all set by LoadAlerts from lang; lang holds the "language"
	 * preference and is compared against the literal Telugu and Hindi names in every switch, with
	 * anything else treated as English.
	 */
	String lang, langid, alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "",
			alertRelName = "", alertSelRel = "", alertDoorNo = "", alertLocality = "", alertDist = "",
			alertMand = "", alertVillag = "", alertSelDoc = "", alertPincode = "", alertPurpose = "",
			alertPattDet = "", alertDoc = "";

	/**
	 * Built at field initialisation with this activity as its context; it supplies the
	 * connectivity check and every alert and progress dialog on this screen.
	 */
	UtilsManager utilsManager = new UtilsManager(this);
	ConnectivityManager conMgr;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	DBMain dbCls;
	Cursor cur;

	/**
	 * Relation labels for each language. All three arrays have nine entries in the same order, so
	 * spinner positions 0 to 8 map to the relationOf codes "00" to "08" in onItemSelected, and
	 * position 0 is the prompt.
	 */
	String[] relation = { "Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "SELF" };
	String[] relationTel = { "సంబంధం", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "స్వీయ" };
	String[] relationHin = { "रिश्ता", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "स्वयं" };

	/**
	 * Parallel name and code lists for the three spinners. Index 0 of each code list is a "0"
	 * placeholder matching the prompt name, so a spinner position indexes both lists directly.
	 */
	ArrayList<String> MandalCodes;
	ArrayList<String> VillageCodes;
	ArrayList<String> MandalNames = null;
	ArrayList<String> districtNames = null;

	ArrayList<String> districtCodes;
	ArrayList<String> VillageNames;
	String[] DistArray = null;
	String[] MandalArray = null;
	String[] VillageArray = null;

	/**
	 * One "*"-joined string per completed land row, rebuilt on every submit attempt.
	 */
	ArrayList<String> dynRow = new ArrayList<String>();
	/**
	 * Selected spinner positions. 0 is the prompt entry, which validation rejects.
	 */
	int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;
	Intent in;
	/**
	 * docIDs maps a checkbox label to the DocumentRefNo from the service. checkIds maps FileID
	 * keys "1" to "6" to that ref number, for each box that is currently checked.
	 */
	JSONObject docIDs = new JSONObject();
	JSONObject checkIds = new JSONObject();

	TextInputLayout input_relationName, input_doorNo, input_localityland, input_incomePurpose, input_pincode;
	EditText relationName, doorNo, localityland, incomePurpose, pincode, applicationNumber;

	Spinner spinRelation, spindist, spinvillage, spinmand;
	TextView serv_title, paddarName, surveyNo, extent, ppbtd, income, landLocatedDetails, addPattar, selectDocuments;
	ImageView arrowImage;

	/**
	 * Two-digit relation code. "00" means nothing is chosen and blocks submission.
	 */
	String relationOf = "00";
	Button addrow, showpayment;
	/**
	 * Request id from GenerateAppNum, passed to PrintCertificate as "consnum".
	 */
	String num;
	/**
	 * Reply object of GenerateAppNum. The submit handler adds the form fields to it and forwards
	 * it as JSON text.
	 */
	JSONObject obj;

	// Comman Fields
	private TableLayout tbl;
	LinearLayout docs_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agri_income_certificate_request);
		getSupportBar(this);

		// Get tracker.
		Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();

		// Set screen name.
		Log.i("--GA--", "Setting screen name: Agriculture Income");
		t.setScreenName("Agriculture Income");

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

		t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

		conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		// lang chooses the texts and the lookup queries. The network tasks read the "langid"
		// preference again themselves.
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");
		// LoadAlerts depends on lang, so it runs right after lang is read and before any dialog or
		// progress message can appear.
		LoadAlerts();
		// The database opened here is queried by all three lookup tasks.
		dbCls = new DBMain(AgricultureIncomeCertificate.this);
		dbCls.openDB();

		serv_title = (TextView) findViewById(R.id.serv_title);
		serv_title.setText(getIntent().getStringExtra("servicename"));

		paddarName = (TextView) findViewById(R.id.TextView04);
		surveyNo = (TextView) findViewById(R.id.TextView05);
		extent = (TextView) findViewById(R.id.TextView06);
		ppbtd = (TextView) findViewById(R.id.TextView07);
		income = (TextView) findViewById(R.id.TextView08);

		landLocatedDetails = (TextView) findViewById(R.id.land_located_details);
		addPattar = (TextView) findViewById(R.id.pattar_details);
		selectDocuments = (TextView) findViewById(R.id.selectdoc_tv);

		input_relationName = (TextInputLayout) findViewById(R.id.input_agri_income_certificate_edt_relation_name);
		input_doorNo = (TextInputLayout) findViewById(R.id.input_agri_income_certificate_edt_doorno);
		input_localityland = (TextInputLayout) findViewById(R.id.input_agri_income_certificate_locatity_land);
		input_incomePurpose = (TextInputLayout) findViewById(R.id.input_agri_income_certificate_puropse);
		input_pincode = (TextInputLayout) findViewById(R.id.input_agri_income_certificate_pincode);

		applicationNumber=(EditText)findViewById(R.id.agri_income_certify_req_edt_application_number);
		relationName = (EditText) findViewById(R.id.agri_income_certificate_edt_relation_name);
		doorNo = (EditText) findViewById(R.id.agri_income_certificate_edt_doorno);
		localityland = (EditText) findViewById(R.id.agri_income_certificate_locatity_land);
		incomePurpose = (EditText) findViewById(R.id.agri_income_certificate_puropse);
		pincode = (EditText) findViewById(R.id.agri_income_certificate_pincode);

		spinRelation = (Spinner) findViewById(R.id.agri_income_certifi_spinner_relation);
		// All four spinners share this activity as listener, and onItemSelected tells them apart
		// by comparing object references.
		spinRelation.setOnItemSelectedListener(this);
		spindist = (Spinner) findViewById(R.id.agri_income_certificate_district);
		spindist.setOnItemSelectedListener(this);
		spinvillage = (Spinner) findViewById(R.id.agri_income_certificate_village);
		spinvillage.setOnItemSelectedListener(this);
		spinmand = (Spinner) findViewById(R.id.agri_income_certificate_mandal);
		spinmand.setOnItemSelectedListener(this);

		addrow = (Button) findViewById(R.id.addrow);
		showpayment = (Button) findViewById(R.id.showpayment);
		docs_layout = (LinearLayout) findViewById(R.id.docs_layout);
		// LoadLabels runs only after the buttons, text views and relation spinner are found,
		// because it sets their texts and the relation adapter.
		LoadLabels();
		spinRelation.setPadding(8, 0, 0, 0);
		tbl = (TableLayout) findViewById(R.id.table_bills);

		addrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handle clicks for button

				newTblRow();

			}
		});

		// Submission runs in this order: internet check, field checks, document check, land-row
		// check, and only then building the payload and opening PrintCertificate.
		showpayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!utilsManager.isConnectedToInternet()) {
					utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
				} else {
					// When fields are missing, only one alert is shown: the first missing field in
					// the order relation, name, door number, locality, district, mandal, village,
					// pincode, purpose.
					if (relationOf.equals("00") || relationName.getText().toString().equals("")
							|| doorNo.getText().toString().equals("") || localityland.getText().toString().equals("") || distCodePstn <= 0
							|| MandalCodePstn <= 0 || VillageCodePstn <= 0 || pincode.getText().toString().equals("")
							|| incomePurpose.getText().toString().equals("")) {
						if (relationOf.equals("00")) {
							utilsManager.showAlertDialog("", alertSelRel, "", null, "", null, alertOk);
						} else if (relationName.getText().toString().equals("")) {
							utilsManager.showAlertDialog("", alertRelName, "", null, "", null, alertOk);
						} else if (doorNo.getText().toString().equals("")) {
							utilsManager.showAlertDialog("", alertDoorNo, "", null, "", null, alertOk);
						} else if (localityland.getText().toString().equals("")) {
							utilsManager.showAlertDialog("", alertLocality, "", null, "", null, alertOk);
						} else if (distCodePstn <= 0) {
							utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
						} else if (MandalCodePstn <= 0) {
							utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
						} else if (VillageCodePstn <= 0) {
							utilsManager.showAlertDialog("", alertVillag, "", null, "", null, alertOk);
						} else if (pincode.getText().toString().equals("")) {
							utilsManager.showAlertDialog("", alertPincode, "", null, "", null, alertOk);
						} else if (incomePurpose.getText().toString().equals("")) {
							utilsManager.showAlertDialog("", alertPurpose, "", null, "", null, alertOk);
						}
					} else {
						// At least one document box must be checked. The keys are the FileIDs that
						// onCheckedChanged stores.
						if (checkIds.has("1") || checkIds.has("2") || checkIds.has("3") || checkIds.has("4")
								|| checkIds.has("5") || checkIds.has("6")) {

							// Clears the rows collected by any earlier attempt so that rows are
							// not counted twice.
							dynRow.removeAll(dynRow);
							in = new Intent(getApplicationContext(), PaymentDetails.class);
							int childcount = tbl.getChildCount();
							System.out.println("childcount: " + childcount);
							EditText ed1, ed2, ed3, ed4, ed5;
							// Child 0 is skipped. Each later child is cast as a row from
							// newTblRow, whose first five children are the EditTexts.
							for (int i = 1; i < childcount; i++) {
								TableRow tr = (TableRow) tbl.getChildAt(i);
								ed1 = (EditText) tr.getChildAt(0);
								ed2 = (EditText) tr.getChildAt(1);
								ed3 = (EditText) tr.getChildAt(2);
								ed4 = (EditText) tr.getChildAt(3);
								ed5 = (EditText) tr.getChildAt(4);
								// Any row with an empty field empties dynRow and ends the loop, so
								// one incomplete row rejects all rows. A table with no added rows
								// also leaves dynRow empty and triggers the same alert.
								if (!ed1.getText().toString().equals("") && !ed2.getText().toString().equals("")
										&& !ed3.getText().toString().equals("")
										&& !ed4.getText().toString().equals("")
										&& !ed5.getText().toString().equals("")) {
									// Fields are trimmed and joined with "*". Example: A, 12, 2.0,
									// P1 and 5000 become "A*12*2.0*P1*5000".
									dynRow.add(ed1.getText().toString().trim() + "*"
											+ ed2.getText().toString().trim() + "*"
											+ ed3.getText().toString().trim() + "*"
											+ ed4.getText().toString().trim() + "*"
											+ ed5.getText().toString().trim());
								} else {
									dynRow.removeAll(dynRow);
									break;
								}
							}
							System.out.println(dynRow);
							if (dynRow.isEmpty()) {
								utilsManager.showAlertDialog("", alertPattDet, "", null, "", null, alertOk);
							} else {
								try {
									String[] drArr = dynRow.toArray(new String[dynRow.size()]);
									String patDet = "", docRefNos = "";
									// Every row is followed by "$$", including the last one. Two
									// rows r1 and r2 give "r1$$r2$$".
									for (int k = 0; k < drArr.length; k++) {
										System.out.println(drArr[k]);
										patDet = patDet + drArr[k] + "$$";
									}
									// Checked ref numbers are listed in key order, with a comma
									// after entries 1 to 5 and none after 6. Checking 1 and 3 with
									// refs R1 and R3 gives "R1,R3,", while checking 2 and 6 gives
									// "R2,R6".
									if (checkIds.has("1")) {
										docRefNos = checkIds.get("1").toString() + ",";
									}
									if (checkIds.has("2")) {
										docRefNos = docRefNos + checkIds.get("2").toString() + ",";
									}
									if (checkIds.has("3")) {
										docRefNos = docRefNos + checkIds.get("3").toString() + ",";
									}
									if (checkIds.has("4")) {
										docRefNos = docRefNos + checkIds.get("4").toString() + ",";
									}
									if (checkIds.has("5")) {
										docRefNos = docRefNos + checkIds.get("5").toString() + ",";
									}
									if (checkIds.has("6")) {
										docRefNos = docRefNos + checkIds.get("6").toString();
									}
									System.out.println("patDet: " + patDet);
									System.out.println("docRefNos: " + docRefNos);

									// These fields are added to the GenerateAppNum reply.
									// District, mandal and village are sent as codes taken from
									// the parallel code lists at the chosen positions, not as the
									// displayed names.
									obj.put("IxnobexAppliNo", applicationNumber.getText().toString().trim());
									obj.put("relationOf", relationOf.trim());
									obj.put("relation", relationName.getText().toString().trim());
									obj.put("doorNo", doorNo.getText().toString().trim());
									obj.put("loc", localityland.getText().toString().trim());
									obj.put("dist", districtCodes.get(distCodePstn).trim());
									obj.put("mand", MandalCodes.get(MandalCodePstn).trim());
									obj.put("vil", VillageCodes.get(VillageCodePstn).trim());
									obj.put("pincode", pincode.getText().toString().trim());
									obj.put("patDet", patDet);
									obj.put("purpose", incomePurpose.getText().toString().trim());
									obj.put("docRefNos", docRefNos);

									// PrintCertificate receives the service id and name from this
									// screen's own intent, plus the request id and the full
									// payload as JSON text.
									Intent printIntent = new Intent(AgricultureIncomeCertificate.this,
											PrintCertificate.class);
									printIntent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
									printIntent.putExtra("consnum", num);
									printIntent.putExtra("servicename", getIntent().getStringExtra("servicename"));
									printIntent.putExtra("obj", obj.toString());
									startActivity(printIntent);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							// Reached when every field is filled but no document box is checked.
							utilsManager.showAlertDialog("", alertSelDoc, "", null, "", null, alertOk);
						}
					}
				}

			}
		});

		// Starts the whole chain. GenerateAppNum, when it succeeds, starts the district and
		// document tasks.
		new GenerateAppNum().execute();

	}

	/**
	 * Adds a document checkbox whose text is also the key onCheckedChanged uses to find its ref
	 * number in docIDs, so the label must match the strings used in GetAadharRefDocs exactly.
	 */
	public void AddCheckBox(String values) {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setText(values);
		docs_layout.addView(checkBox);
	}

	/**
	 * Appends a land row of five single-line EditTexts followed by a Remove button. The submit
	 * handler reads children 0 to 4 as EditTexts, so this order must stay. The fifth field accepts
	 * digits only, seven at most.
	 */
	private void newTblRow() {

		final TableRow tbrow0 = new TableRow(this);

		EditText e1 = new EditText(this);
		e1.setGravity(Gravity.CENTER);
		e1.setSingleLine(true);
		e1.setTextColor(Color.parseColor("#996600"));
		tbrow0.addView(e1);

		EditText e2 = new EditText(this);
		e2.setGravity(Gravity.CENTER);
		e2.setSingleLine(true);
		e2.setTextColor(Color.parseColor("#996600"));
		tbrow0.addView(e2);

		EditText e3 = new EditText(this);
		e3.setGravity(Gravity.CENTER);
		e3.setSingleLine(true);
		e3.setTextColor(Color.parseColor("#996600"));
		tbrow0.addView(e3);

		EditText e4 = new EditText(this);
		e4.setGravity(Gravity.CENTER);
		e4.setSingleLine(true);
		e4.setTextColor(Color.parseColor("#996600"));
		tbrow0.addView(e4);

		EditText e5 = new EditText(this);
		e5.setGravity(Gravity.CENTER);
		e5.setSingleLine(true);
		// The fifth column is the only numeric one. Its length filter caps entries at 9999999.
		e5.setInputType(InputType.TYPE_CLASS_NUMBER);
		e5.setTextColor(Color.parseColor("#996600"));
		e5.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		tbrow0.addView(e5);

		Button bt = new Button(this);
		bt.setText("Remove");
		tbrow0.addView(bt);
		// The listener captures its own row, so each Remove button removes only the row it sits
		// in.
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tbl.removeView(tbrow0);
			}
		});
		tbrow0.setBackgroundColor(Color.parseColor("#BDBDBD"));
		tbrow0.setPadding(15, 0, 0, 0);
		// New rows are always appended after existing children, so submitted rows follow the order
		// in which they were added.
		tbl.addView(tbrow0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == spinRelation) {
			// Maps position straight to a two-digit code. For example, position 3 (W/O in every
			// language) gives "03".
			if (position == 0) {
				relationOf = "00";
			} else if (position == 1) {
				relationOf = "01";
			} else if (position == 2) {
				relationOf = "02";
			} else if (position == 3) {
				relationOf = "03";
			} else if (position == 4) {
				relationOf = "04";
			} else if (position == 5) {
				relationOf = "05";
			} else if (position == 6) {
				relationOf = "06";
			} else if (position == 7) {
				relationOf = "07";
			} else if (position == 8) {
				relationOf = "08";
			}
		}

		// Choosing a real district hides both lower spinners and reloads mandals, provided at
		// least one district was loaded: size greater than 1, because index 0 is the placeholder.
		// Choosing position 0 only stores 0.
		if (parent == spindist) {
			distCodePstn = position;
			if (distCodePstn > 0) {
				spinmand.setVisibility(View.GONE);
				spinvillage.setVisibility(View.GONE);
				if (districtCodes.size() > 1) {
					new GetMandalsData().execute();
				}
			}
		}
		// Choosing a real mandal hides the village spinner and reloads villages for the current
		// district and mandal codes, when any mandal was loaded.
		if (parent == spinmand) {
			MandalCodePstn = position;
			if (MandalCodePstn > 0) {
				spinvillage.setVisibility(View.GONE);
				if (MandalCodes.size() > 1) {
					new GetVillageData().execute();
				}
			}
		}
		// The village position is stored only once district and mandal are both chosen. Otherwise
		// VillageCodePstn keeps its previous value.
		if (parent == spinvillage) {
			if (distCodePstn > 0 && MandalCodePstn > 0) {
				VillageCodePstn = position;
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// ********************** District Data ******************************

	class GetDistrictData extends AsyncTask<String, String, String> {
		/**
		 * A progress dialog is shown while the district query runs.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		/**
		 * Builds districtNames and districtCodes with the prompt at index 0 and code "0", then
		 * adds one entry per cursor row. Hindi uses the English query and prompt. Exceptions are
		 * only logged, so the lists keep whatever was added before the failure.
		 */
		@Override
		protected String doInBackground(String... para) {
			try {
				districtNames = new ArrayList<String>();
				districtCodes = new ArrayList<String>();
				districtCodes.add("0");

				switch (lang) {
					case "हिंदी":
						cur = dbCls.LoadDistrictsEng();
						districtNames.add("Select District");
						break;
					case "తెలుగు":
						cur = dbCls.LoadDistrictsTel();
						districtNames.add("జిల్లా ఎంచుకోండి");
						break;
					default:
						cur = dbCls.LoadDistrictsEng();
						districtNames.add("Select District");
						break;
				}

				String distCode = "", distName = "";
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							// Columns are read by position: 0 is the code and 1 is the display
							// name.
							distCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
							distName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
							districtNames.add(distName);
							districtCodes.add(distCode);
						} while (cur.moveToNext());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(String page) {
			try {
				// A null cursor is treated as a load failure. The progress dialog is removed on
				// every path, including the exception path.
				if (cur != null) {
					DistArray = districtNames.toArray(new String[districtNames.size()]);
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AgricultureIncomeCertificate.this,
							android.R.layout.simple_spinner_dropdown_item, DistArray);
					spindist.setAdapter(dataAdapter);
					dataAdapter.notifyDataSetChanged();
					utilsManager.removeProgressDialog();
				} else {
					utilsManager.removeProgressDialog();
					utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
				}
			} catch (Exception e) {
				e.printStackTrace();
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
			}
		}
	}

	// ******************* Mandals Data ****************************************
	class GetMandalsData extends AsyncTask<String, String, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The village spinner is hidden at once because its list belongs to the previous
			// mandal.
			spinvillage.setVisibility(View.GONE);
			utilsManager.showProgressDialog("", progressDialogMessage);

		}

		@Override
		protected String doInBackground(String... para) {
			// Queries the mandals of the district at distCodePstn. The lists follow the district
			// layout: prompt at 0 with code "0", then column 0 as code and column 1 as name.
			try {
				MandalNames = new ArrayList<String>();
				MandalCodes = new ArrayList<String>();
				MandalCodes.add("0");
				String MandelCode = "", MandelName = "";
				switch (lang) {
					case "हिंदी":
						MandalNames.add("Select Mandal");
						cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
						break;
					case "తెలుగు":
						MandalNames.add("మండలం ఎంచుకోండి");
						cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).trim());
						break;
					default:
						MandalNames.add("Select Mandal");
						cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
						break;
				}

				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							MandelCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
							MandelName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
							MandalNames.add(MandelName);
							MandalCodes.add(MandelCode);
						} while (cur.moveToNext());

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(String page) {
			try {
				if (cur != null) {
					MandalArray = MandalNames.toArray(new String[MandalNames.size()]);

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AgricultureIncomeCertificate.this,
							android.R.layout.simple_spinner_dropdown_item, MandalArray);
					spinmand.setAdapter(dataAdapter);
					dataAdapter.notifyDataSetChanged();
					// The mandal spinner reappears only after its new list is set, since
					// onItemSelected hid it when the district changed.
					spinmand.setVisibility(View.VISIBLE);
					utilsManager.removeProgressDialog();
				} else {
					utilsManager.removeProgressDialog();
					utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
				}
			} catch (Exception e) {
				e.printStackTrace();
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
			}
		}
	}

	// ******************* Village Data ****************************************

	class GetVillageData extends AsyncTask<String, String, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... para) {
			// Village queries need both the district and mandal codes at the current positions,
			// and they use the same placeholder-at-0 layout.
			try {
				VillageNames = new ArrayList<String>();
				VillageCodes = new ArrayList<String>();
				VillageCodes.add("0");
				String VillCode = "", VillName = "";
				switch (lang) {
					case "हिंदी":
						VillageNames.add("Select Village");
						cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(),
								MandalCodes.get(MandalCodePstn).trim());
						break;
					case "తెలుగు":
						VillageNames.add("గ్రామం ఎంచుకోండి");
						cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).trim(),
								MandalCodes.get(MandalCodePstn).trim());
						break;
					default:
						VillageNames.add("Select Village");
						cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(),
								MandalCodes.get(MandalCodePstn).trim());
						break;
				}

				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							VillCode = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
							VillName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
							System.out.println(VillCode + ":" + VillName);
							VillageNames.add(VillName);
							VillageCodes.add(VillCode);
						} while (cur.moveToNext());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(String page) {
			try {
				if (cur != null) {
					VillageArray = VillageNames.toArray(new String[VillageNames.size()]);

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AgricultureIncomeCertificate.this,
							android.R.layout.simple_spinner_dropdown_item, VillageArray);
					spinvillage.setAdapter(dataAdapter);
					dataAdapter.notifyDataSetChanged();
					// The village spinner becomes visible only here, after a successful load.
					spinvillage.setVisibility(View.VISIBLE);
					utilsManager.removeProgressDialog();
				} else {
					utilsManager.removeProgressDialog();
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
				}
			} catch (Exception e) {
				e.printStackTrace();
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
			}
		}
	}

	// *********************GetAadharRefDocs **********************
	class GetAadharRefDocs extends AsyncTask<String, String, String> {
		InputStream is = null;
		private HttpResponse httpResponse;
		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpEntity httpEntity;

		/**
		 * Posts the login number, service id and language id, with empty consumer number and slab
		 * type, as a UTF-8 form. It returns the first line of the reply, or null on any exception.
		 * The HTTP client is shut down in finally.
		 */
		@Override
		protected String doInBackground(String... para) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
				nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
				nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
				nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid","")));
				nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

				httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/AadharDocRefDetails/AadharDocRefDetails");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent(); // Read Response to string
				System.out.println("Req: " + nameValuePairs);

				// Only the first line is read, so the JSON reply must arrive on a single line to
				// parse.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

				try {
					return reader.readLine();
				} finally {
					reader.close();
				}

			} catch (Exception e) {
				utilsManager.removeProgressDialog();
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		/**
		 * Reads the Table1 array. FileIDs 1 to 6 each add a checkbox with a fixed English label
		 * and store their DocumentRefNo under that label, and other FileIDs are skipped. A
		 * repeated FileID adds a second box and replaces the stored ref. A null page does nothing.
		 */
		@Override
		public void onPostExecute(String page) {
			if (page != null) {
				System.out.println("Resp: " + page);
				try {
					JSONObject object = new JSONObject(page);
					JSONArray dataArray = object.getJSONArray("Table1");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jo = dataArray.getJSONObject(i);
						System.out.println("FileID-" + i + ": " + jo.getString("DocumentRefNo"));
						if (jo.getString("FileID").trim().equals("1")) {
							AddCheckBox("Aadhar Card");
							docIDs.put("Aadhar Card", jo.getString("DocumentRefNo").trim());
						} else if (jo.getString("FileID").trim().equals("2")) {
							AddCheckBox("Ration Card");
							docIDs.put("Ration Card", jo.getString("DocumentRefNo").trim());
						} else if (jo.getString("FileID").trim().equals("3")) {
							AddCheckBox("Pan Card");
							docIDs.put("Pan Card", jo.getString("DocumentRefNo").trim());
						} else if (jo.getString("FileID").trim().equals("4")) {
							AddCheckBox("Driving Licence");
							docIDs.put("Driving Licence", jo.getString("DocumentRefNo").trim());
						} else if (jo.getString("FileID").trim().equals("5")) {
							AddCheckBox("Copy of IT Returns/Pay Slips");
							docIDs.put("Copy of IT Returns/Pay Slips", jo.getString("DocumentRefNo").trim());
						} else if (jo.getString("FileID").trim().equals("6")) {
							AddCheckBox("EPIC Card");
							docIDs.put("EPIC Card", jo.getString("DocumentRefNo").trim());
						}
					}
				} catch (JSONException e) {
					utilsManager.removeProgressDialog();
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
				}
			}
		}
	}

	/**
	 * Keeps checkIds in step with the boxes. Checking a box copies its ref number from docIDs
	 * under its FileID key, and unchecking removes that key. If the label has no docIDs entry,
	 * getString throws and the exception is only logged, so the box is not recorded.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			if (isChecked) {
				if (buttonView.getText().equals("Aadhar Card")) {
					checkIds.put("1", docIDs.getString("Aadhar Card"));
				}
				if (buttonView.getText().equals("Ration Card")) {
					checkIds.put("2", docIDs.getString("Ration Card"));
				}
				if (buttonView.getText().equals("Pan Card")) {
					checkIds.put("3", docIDs.getString("Pan Card"));
				}
				if (buttonView.getText().equals("Driving Licence")) {
					checkIds.put("4", docIDs.getString("Driving Licence"));
				}
				if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")) {
					checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));
				}
				if (buttonView.getText().equals("EPIC Card")) {
					checkIds.put("6", docIDs.getString("EPIC Card"));
				}

			} else {
				// Not checked
				if (buttonView.getText().equals("Aadhar Card")) {
					if (checkIds.has("1"))
						checkIds.remove("1");
				}
				if (buttonView.getText().equals("Ration Card")) {
					if (checkIds.has("2"))
						checkIds.remove("2");
				}
				if (buttonView.getText().equals("Pan Card")) {
					if (checkIds.has("3"))
						checkIds.remove("3");
				}
				if (buttonView.getText().equals("Driving Licence")) {
					if (checkIds.has("4"))
						checkIds.remove("4");
				}
				if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")) {
					if (checkIds.has("5"))
						checkIds.remove("5");
				}
				if (buttonView.getText().equals("EPIC Card")) {
					if (checkIds.has("6"))
						checkIds.remove("6");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ****************************** Genrate Application Number
	// ******************************
	class GenerateAppNum extends AsyncTask<String, String, String> {
		InputStream is = null;
		private HttpResponse httpResponse;
		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpEntity httpEntity;

		/**
		 * This dialog stays up until onPostExecute, or one of the later lookup tasks, removes it.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		/**
		 * Uses the same form fields as GetAadharRefDocs against a different endpoint, reads only
		 * the first line of the reply, and returns null on any exception.
		 */
		@Override
		protected String doInBackground(String... para) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
				nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
				nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
				nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid","")));
				nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

				httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent(); // Read Response to string
				System.out.println("Req: " + nameValuePairs);

				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

				try {
					return reader.readLine();
				} finally {
					reader.close();
				}

			} catch (Exception e) {
				utilsManager.removeProgressDialog();
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		/**
		 * A "status" of "000" means success. The request id is shown in the application number
		 * field and kept as num, and the whole reply is kept as obj. Any other status shows the
		 * server's "message" in a non-cancelable dialog whose OK closes the screen.
		 */
		@Override
		public void onPostExecute(String page) {
			if (page != null) {
				System.out.println("Resp: " + page);
				try {
					JSONObject object = new JSONObject(page);
					if (object.get("status").toString().equals("000")) {
						applicationNumber.setText(object.get("requestid").toString());
						obj = object;
						num = object.get("requestid").toString();
						// A request id containing "Required" shows alertDoc and closes the screen
						// on OK, so no district or document list is ever loaded.
						if (num.trim().contains("Required")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(AgricultureIncomeCertificate.this);
							builder.setMessage(alertDoc).setCancelable(false)
									.setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											AgricultureIncomeCertificate.this.finish();
										}
									});
							builder.create().show();
							utilsManager.removeProgressDialog();
						} else {
							// Districts and documents load in parallel, and only after a valid
							// application number has been received.
							new GetDistrictData().execute();
							new GetAadharRefDocs().execute();
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(AgricultureIncomeCertificate.this);
						builder.setMessage(object.get("message").toString()).setCancelable(false)
								.setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										AgricultureIncomeCertificate.this.finish();
									}
								});
						builder.create().show();
						utilsManager.removeProgressDialog();
					}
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

	// //********************** methods ********************************

	public void LoadLabels() {
		// For Telugu or Hindi this sets the hints, button texts, headings and matching relation
		// array. For any other language only the English relation array is set, and the layout's
		// own texts are kept.
		switch (lang) {
		case "తెలుగు":
			applicationNumber.setHint(R.string.appno_telugu);
			input_relationName.setHint(getString(R.string.ent_name_telugu));
			input_localityland.setHint(getString(R.string.loc_land_telugu));
			input_doorNo.setHint(getString(R.string.ent_doorno_telugu));
			input_incomePurpose.setHint(getString(R.string.income_certify_telugu));
			input_pincode.setHint(getString(R.string.pincode_telugu));
			showpayment.setText(R.string.show_pay_telugu);
			addrow.setText(R.string.addrow_telugu);
			landLocatedDetails.setText(R.string.land_det_telugu);
			addPattar.setText(R.string.patt_det_telugu);
			selectDocuments.setText(R.string.sel_doc_telugu);
			surveyNo.setText(R.string.survey_no_telugu);
			extent.setText(R.string.extent_telugu);
			paddarName.setText(R.string.patt_name_telugu);
			income.setText(R.string.income_telugu);
			ppbtd.setText(R.string.ppb_telugu);
			spinRelation.setAdapter(new ArrayAdapter<String>(AgricultureIncomeCertificate.this, android.R.layout.simple_spinner_dropdown_item, relationTel));
			break;
		case "हिंदी":
			applicationNumber.setHint(R.string.appno_hindi);
			input_relationName.setHint(getString(R.string.ent_name_hindi));
			input_localityland.setHint(getString(R.string.loc_land_hindi));
			input_doorNo.setHint(getString(R.string.ent_doorno_hindi));
			input_incomePurpose.setHint(getString(R.string.income_certify_hindi));
			input_pincode.setHint(getString(R.string.pincode_hindi));
			showpayment.setText(R.string.show_pay_hindi);
			addrow.setText(R.string.addrow_hindi);
			landLocatedDetails.setText(R.string.land_det_hindi);
			addPattar.setText(R.string.patt_det_hindi);
			selectDocuments.setText(R.string.sel_doc_hindi);
			surveyNo.setText(R.string.survey_no_hindi);
			extent.setText(R.string.extent_hindi);
			paddarName.setText(R.string.patt_name_hindi);
			income.setText(R.string.income_hindi);
			ppbtd.setText(R.string.ppb_hindi);
			spinRelation.setAdapter(new ArrayAdapter<String>(AgricultureIncomeCertificate.this, android.R.layout.simple_spinner_dropdown_item, relationHin));
			break;
		default:
			spinRelation.setAdapter(new ArrayAdapter<String>(AgricultureIncomeCertificate.this, android.R.layout.simple_spinner_dropdown_item, relation));
			break;
		}
	}

	/**
	 * Picks every alert and progress text for lang, using English for any value other than the
	 * Telugu and Hindi names. It must run before the first dialog, because the texts are not set
	 * anywhere else.
	 */
	public void LoadAlerts() {
		switch (lang) {
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertRelName = getString(R.string.war_relname_telugu);
			alertDist = getString(R.string.war_dist_telugu);
			alertMand = getString(R.string.war_man_telugu);
			alertVillag = getString(R.string.war_vill_telugu);
			alertSelDoc = getString(R.string.war_seldoc_telugu);
			alertPincode = getString(R.string.war_pincode_telugu);
			alertPurpose = getString(R.string.war_purpose_telugu);
			alertSelRel = getString(R.string.war_sel_rel_telugu);
			alertDoorNo = getString(R.string.war_doorno_telugu);
			alertLocality = getString(R.string.war_locality_telugu);
			alertPattDet = getString(R.string.war_patt_det_telugu);
			alertDoc = getString(R.string.required_doc_telugu);
			break;
		case "हिंदी":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertRelName = getString(R.string.war_relname_hindi);
			alertDist = getString(R.string.war_dist_hindi);
			alertMand = getString(R.string.war_man_hindi);
			alertVillag = getString(R.string.war_vill_hindi);
			alertSelDoc = getString(R.string.war_seldoc_hindi);
			alertPincode = getString(R.string.war_pincode_hindi);
			alertPurpose = getString(R.string.war_purpose_hindi);
			alertSelRel = getString(R.string.war_sel_rel_hindi);
			alertDoorNo = getString(R.string.war_doorno_hindi);
			alertLocality = getString(R.string.war_locality_hindi);
			alertPattDet = getString(R.string.war_patt_det_hindi);
			alertDoc = getString(R.string.required_doc_hindi);
			break;
		default:
			alertNoInternet = getString(R.string.int_conn_english);
			alertOk = getString(R.string.ok_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertRelName = getString(R.string.war_relname_english);
			alertDist = getString(R.string.war_dist_english);
			alertMand = getString(R.string.war_man_english);
			alertVillag = getString(R.string.war_vill_english);
			alertSelDoc = getString(R.string.war_seldoc_english);
			alertPincode = getString(R.string.war_pincode_english);
			alertPurpose = getString(R.string.war_purpose_english);
			alertSelRel = getString(R.string.war_sel_rel_english);
			alertDoorNo = getString(R.string.war_doorno_english);
			alertLocality = getString(R.string.war_locality_english);
			alertPattDet = getString(R.string.war_patt_det_english);
			alertDoc = getString(R.string.required_doc_english);
			break;
		}
	}
}
