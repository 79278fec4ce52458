/*
 * Collects details of a deceased person, chosen identity documents and a table of family members,
 * and hands them as JSON to PrintCertificate. onCreate loads localized texts for the stored
 * language, wires the spinners and buttons, then starts GenerateAppNum, whose successful response
 * becomes the shared obj and triggers GetAadharRefDocs to add one checkbox per document. Picking a
 * service type sets servId and runs three lookups that fill the remaining choice spinners plus
 * description-to-id maps. Submit validates the form, encodes the table rows, maps spinner texts
 * back to ids, adds everything to obj and starts PrintCertificate, so obj must already be set.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the item-selected listener for every spinner it registers and the
 * checked-change listener for every document checkbox, so both callbacks below have to work out
 * which view fired before acting.
 */
public class FMCRequest extends MyBaseAppCompactActivity implements OnItemSelectedListener,
		OnCheckedChangeListener {

	/**
	 * spinServiceType sets servId, spinRelation sets relationOf, the three reason and occupation
	 * spinners are filled from the server after a service is picked, and spinGender, spinRel and
	 * spinMarital get fixed adapters in LoadLabels.
	 */
	Spinner spinServiceType, spinRelation, spinReasonDeath, spinOccupation,
			spinReasonForCert, spinWorkStatus, spinGender, spinRel,spinMarital;
	Button btnShowPayment, addRow;
	ConnectivityManager conMgr;
	/**
	 * Index 0 of every gender array is a placeholder. A family row counts only when its gender
	 * index is above 0, and the English array is the one read on submit whichever language was
	 * displayed.
	 */
	String[] genderArray = { "Gender", "Male", "Female" };
	String[] genderArrayTel = { "మగ/స్త్రీ", "మగ", "స్త్రీ" };
	String[] genderArrayHin = { "नर/महिला", "नर", "महिला" };
	/**
	 * The English, Telugu and Hindi relation arrays have 35 entries each and line up by index, so
	 * the English entry at the position picked in a localized row spinner is what gets sent.
	 */
	String[] relationArray = { "Relation", "Father", "Mother", "Brother",
			"Sister", "Daughter", "Wife", "Husband", "Son", "Daughter-In-Law",
			"Grand Son", "Grand Daughter", "Son_In-Law", "Brother-In-Law",
			"Neighbour", "Sister-In-Law", "Father-In-Law", "Mother-In-Law",
			"Aunty", "Uncle", "Others", "Son of first wife",
			"Daughter of first wife", "Second wife", "Son of Second wife",
			"Daughter of Second wife", "Divorcee", "Married Daughter",
			"Un-Married Daughter", "Widowed Daughter", "Divorced Daughter",
			"Physically disabled Son", "Mentally disabled Son",
			"Physically disabled Daughter", "Mentally disabled Daughter" };
	String[] relationArrayTel = { "బంధుత్వం", "తండ్రి", "తల్లి", "సోదరుడు", "సోదరి",
			"కుమార్తె", "భార్య", "భర్త", "కుమారుడు", "కోడలు", "మనుమడు", "మనుమరాలు",
			"అల్లుడు", "బావమరిది", "పొరుగు వారు", "మరదలు", "మావగారు", "అత్త", "ఆంటీ",
			"అంకుల్", "ఇతరాలు", "మొదటి భార్య కుమారుడు", "మొదటి భార్య కుమార్తె",
			"రెండవ భార్య", "రెండవ భార్య  కుమారుడు", "రెండవ భార్య కుమార్తె", "డైవర్సీ",
			"వివాహిత కుమార్తె", "అవివాహిత కుమార్తె", "వితంతు కుమార్తె",
			"విడాకులు తీసుకున్న కుమార్తె", "వికలాంగ కుమారుడు",
			"మానసిక వికలాంగ కుమారుడు", "వికలాంగ కుమార్తె",
			"మానసిక వికలాంగ కుమార్తె" };
	String[] relationArrayHin = { "रिश्ता ", "पिता", "मां", "भाई", "दीदी",
			"बेटी", "पत्नी", "पति", "बेटा", "बहू", "पोता", "पोती", "दामाद",
			"भाई जी", "पडोसी", "भाभी", "ससुर जी", "माँ जी", "चाची", "चाचा", "अन्य",
			"पहले पत्नी का बेटा", "पहली पत्नी की बेटी", "दूसरी पत्नी",
			"दूसरी पत्नी का बेटा", "दूसरी पत्नी की बेटी", "तलाकशुदा",
			"विवाहित बेटी", "अविवाहित बेटी", "विधवा बेटी", "तलाकशुदा बेटी",
			"विकलांग बेटा", "मानसिक विकलांग बेटा", "विकलांग बेटी",
			"मानसिक विकलांग बेटी" };
	/**
	 * Four entries per language with a placeholder at index 0; the submit path reads the English
	 * entry at the chosen index.
	 */
	String[] maritalArray = { "Marital", "Married", "UnMarried", "Widow" };
	String[] maritalArrayTel = { "\u0c35\u0c46\u0c56\u0c35\u0c3e\u0c39\u0c3f\u0c15 \u0c38\u0c4d\u0c25\u0c3f\u0c24\u0c3f", "వివాహం అయినవారు",
			"వివాహం కాని వారు", "వితంతువు" };
	String[] maritalArrayHin = { "वैवाहिक स्थिति", "विवाहित", "अविवाहित", "विदवा" };
	/**
	 * No placeholder here: on submit for service "01", position 0 is sent as workStatus "01" and
	 * position 1 as "02".
	 */
	String[] workArray = { "Working", "Retired" };
	String[] workArrayTel = { "వర్కింగ్", "రిటైర్డ్" };
	String[] workArrayHin = { "नौकरीशुदा", "रिटायर्ड" };
    /**
     * Records the position most recently handled by onItemSelected for the relation or
     * service-type spinner.
     */
    int pstn=0;



	/**
	 * Positions 1 to 8 become relationOf codes "01" to "08" in onItemSelected; position 0 sets
	 * "Select", which stops submission. The localized copies keep the same order so the codes do
	 * not depend on language.
	 */
	String[] relation = { "Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O",
			"C/O","SELF" };
	String[] relationTel = { "సంబంధం", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O",
			"C/O","స్వీయ" };
	String[] relationHin = { "रिश्ता ", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O",
			"C/O","स्वयं" };
	/**
	 * Position 1 yields servId "01" and shows the work-status spinner, position 2 yields "02" and
	 * hides it.
	 */
	String[] serviceType = { "Select Service", "Govt Employees", "Social Security Schemes"};
	String[] serviceTypeTel = { "సేవ ఎంచుకోండి", "ప్రభుత్వ  ఉద్యోగులు",
			"సామాజిక భద్రత పథకాలు"};
	String[] serviceTypeHin = { "सेवा का चयन करें", "सरकारी कर्मचारी", "सामाजिक सुरक्षा योजनाओं"};
	Intent in;
	/**
	 * Holds "01", "02" or the placeholder text; it stays null until the service spinner reports a
	 * selection. The three lookup tasks send it as fmcservicetype, and submit stores it in obj.
	 */
	String servId;
	EditText edtAppNum, edtRelation, edtDecName, edtDecFHName, edtDecDOD,
			edtDecDeathPlace;
	/**
	 * Maps a document checkbox label to its reference number; filled by GetAadharRefDocs and read
	 * by onCheckedChanged.
	 */
	JSONObject docIDs = new JSONObject();
	LinearLayout docs_layout;
	/**
	 * Keys "1" to "6" map to the reference numbers of the currently checked documents. Submit
	 * requires at least one key and builds docRefNos from them in key order.
	 */
	JSONObject checkIds = new JSONObject();
	ImageView arrowImage;
	/**
	 * Set from the GenerateAppNum response when its status is "000"; submit adds the form fields
	 * to this same object and forwards its text.
	 */
	JSONObject obj;
	/**
	 * Each map turns a lookup spinner's display text back into the id the server gave for it,
	 * because the spinners hold only the descriptions.
	 */
	JSONObject jsonDeathReason = new JSONObject();
	JSONObject jsonOcc = new JSONObject();
	JSONObject jsonReasonForCert = new JSONObject();
	private TableLayout tbl;
	/**
	 * One "*"-joined string per complete family row, cleared and rebuilt on every submit.
	 */
	ArrayList<String> dynRow = new ArrayList<>();
	/**
	 * Each list starts with a "Select ..." placeholder, which the submit checks detect through
	 * contains("Select").
	 */
	List<String> reasonDeathList = new ArrayList<String>();
	List<String> occupationList = new ArrayList<String>();
	List<String> reasonForCerList = new ArrayList<String>();
	TextView serv_title, selectDocuments, deceaseDetails, familymember, nametv,
			age, gender, relwithDecease, martialStatus;
	/**
	 * The stored language name picks the Telugu, Hindi or English branch in LoadAlerts, LoadLabels
	 * and newTblRow; any value other than the two matched names falls to English.
	 */
	String lang, langid, num;
	SharedPreferences sh_Pref;
	/**
	 * Starts at "00" and changes only when spinRelation reports a selection.
	 */
	String relationOf="00";
	/**
	 * Shared helper for the connectivity check and for the progress and alert dialogs; each lookup
	 * task shows its progress dialog and later removes it through this object.
	 */
	UtilsManager utilsManager = new UtilsManager(this);
	ScrollView sv;
	TextInputLayout input_name, input_edtRelation, input_edtDecName,
			input_edtDecFHName, input_edtDecDOD,input_edtDecDeathPlace;
	EditText name;
    SharedPreferences.Editor toEdit;



	/**
	 * Filled by LoadAlerts before any view is bound, so every dialog and toast shown later uses
	 * the chosen language.
	 */
	String alertNoInternet = "", alertOk = "", alertUnable = "",
			progressDialogMessage = "", alertRelName = "", alertSelDoc = "",
			alertRel = "", alertDecName = "",
			alertFathName = "", alertDateDeath = "", alertValidDate = "",
			alertDeathPlace="", alertReaCer = "", alertReasonDeath = "",
			alertSelectOccu = "", alertSelectallgrid ="" , alertService ="", alertDoc="";

	/**
	 * Scratch holders for the English gender, relation and marital values of the family row
	 * currently being read on submit.
	 */
	String gridGender="00", gridRelation="00", gridMarital="00";

	/**
	 * The steps run in a fixed order: language and alert texts first, then view binding, then
	 * LoadLabels (which needs the views), and finally GenerateAppNum, whose result writes into
	 * edtAppNum and docs_layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmc_request);
		getSupportBar(this);

		// Reports a screen view named "FMC" and an Action/Share event to the analytics tracker
		// held by the application object.
		Tracker t = ((AnalyticsApplication)getApplication())
				.getDefaultTracker();

		// Set screen name.
		Log.i("--GA--", "Setting screen name: FMC");
		t.setScreenName("FMC");

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

		t.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction("Share").build());

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the display language and the language id come from the "language" preferences;
		// langid is sent to the server by the document and number requests.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");

		LoadAlerts();

		serv_title = (TextView) findViewById(R.id.serv_title);
		// The "servicename" extra titles the screen and is passed on unchanged to
		// PrintCertificate.
		serv_title.setText(getIntent().getStringExtra("servicename"));
		selectDocuments = (TextView) findViewById(R.id.selectdoc_tv);
		deceaseDetails = (TextView) findViewById(R.id.deceaseddetails_tv);
		familymember = (TextView) findViewById(R.id.familymember_tv);
		nametv = (TextView) findViewById(R.id.TextView04);
		age = (TextView) findViewById(R.id.TextView05);
		gender = (TextView) findViewById(R.id.TextView06);
		relwithDecease = (TextView) findViewById(R.id.TextView07);
		martialStatus = (TextView) findViewById(R.id.TextView08);
		sv = (ScrollView) findViewById(R.id.scrollview1);
		// The form body stays hidden until service position 1 or 2 is picked.
		sv.setVisibility(View.GONE);

		input_name = (TextInputLayout) findViewById(R.id.input_edt_relation);
		input_edtRelation = (TextInputLayout) findViewById(R.id.input_edt_relation);
		input_edtDecName = (TextInputLayout) findViewById(R.id.input_edt_deceased_name);
		input_edtDecFHName = (TextInputLayout) findViewById(R.id.input_edt_f_h_name);
		input_edtDecDOD = (TextInputLayout) findViewById(R.id.input_edt_dod);
		input_edtDecDeathPlace = (TextInputLayout) findViewById(R.id.input_edt_death_place);

		edtAppNum = (EditText) findViewById(R.id.edt_app_num);
		name = (EditText) findViewById(R.id.edt_relation);

		spinServiceType = (Spinner) findViewById(R.id.spin_service);
		spinRelation = (Spinner) findViewById(R.id.spin_relation);
		spinReasonDeath = (Spinner) findViewById(R.id.spin_reason_death);
		spinOccupation = (Spinner) findViewById(R.id.spin_occupation);
		spinReasonForCert = (Spinner) findViewById(R.id.spin_reason_for_certificate);

		edtRelation = (EditText) findViewById(R.id.edt_relation);

		spinWorkStatus = (Spinner) findViewById(R.id.spin_work_status);
		edtDecName = (EditText) findViewById(R.id.edt_deceased_name);
		edtDecFHName = (EditText) findViewById(R.id.edt_f_h_name);
		edtDecDOD = (EditText) findViewById(R.id.edt_dod);
		edtDecDeathPlace = (EditText) findViewById(R.id.edt_death_place);

		spinGender = (Spinner) findViewById(R.id.spin_gender);
		spinRel = (Spinner) findViewById(R.id.spin_rel);
		spinMarital = (Spinner) findViewById(R.id.spin_marital);



		// Only spinRelation and spinServiceType change state in onItemSelected; the other
		// registered spinners reach it too, but no branch there handles them.
		spinServiceType.setOnItemSelectedListener(this);
		spinRelation.setOnItemSelectedListener(this);
		spinReasonDeath.setOnItemSelectedListener(this);
		spinOccupation.setOnItemSelectedListener(this);
		spinReasonForCert.setOnItemSelectedListener(this);
		spinWorkStatus.setOnItemSelectedListener(this);
		spinGender.setOnItemSelectedListener(this);
		spinRel.setOnItemSelectedListener(this);
		spinMarital.setOnItemSelectedListener(this);

		docs_layout = (LinearLayout) findViewById(R.id.docs_layout);
		btnShowPayment = (Button) findViewById(R.id.btn_show_payment);

		tbl = (TableLayout) findViewById(R.id.table_bills);
		addRow = (Button) findViewById(R.id.button1);

		// Runs after all findViewById calls, because it sets adapters, hints and texts on those
		// views.
		LoadLabels();

		addRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newTblRow();
			}

		});

		// Submit: checks connectivity, validates every field in one condition, requires a document
		// and complete family rows, then builds the request and opens PrintCertificate.
		btnShowPayment.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Connectivity is checked before any validation, so with no network only the
				// no-internet alert appears.
				if (!utilsManager.isConnectedToInternet()) {
					utilsManager.showAlertDialog("", alertNoInternet, "", null,
							"", null, alertOk);
					return;
				}
				// All required fields must pass together. The date of death must be two digits,
				// slash, two digits, slash, four digits after trimming: "05/03/2019" passes,
				// "5/3/2019" does not. If any check fails, the else-if chain below names the first
				// failing field.
				if (!relationOf.equals("Select") && !(edtRelation.getText().toString().equals(""))
						&& !(edtDecName.getText().toString().equals(""))
						&& !(edtDecFHName.getText().toString().equals(""))
						&& (edtDecDOD.getText().toString().trim().matches("([0-9]{2})/([0-9]{2})/([0-9]{4})"))
						&& !(spinReasonDeath.getSelectedItem().toString()
								.contains("Select"))
						&& !(spinOccupation.getSelectedItem().toString()
								.contains("Select"))
						&& !(spinReasonForCert.getSelectedItem().toString()
								.contains("Select"))
						&& !(edtDecDeathPlace.getText().toString().equals(""))
					) {

					// At least one document box must be checked, otherwise alertSelDoc is shown.
					if (checkIds.has("1") || checkIds.has("2")
							|| checkIds.has("3") || checkIds.has("4")
							|| checkIds.has("5") || checkIds.has("6") ) {


					in = new Intent(getApplicationContext(), FMCRequest.class);

					// Reading starts at child index 1, skipping the table's first child; rows
					// added by newTblRow follow it. Children are cast by position: name 0, age 1,
					// gender 2, relation 3, marital 4.
					int childcount = tbl.getChildCount();
					System.out.println("childcount: " + childcount);
					dynRow.clear();

					for (int i = 1; i < childcount; i++) {


						// The casts depend on newTblRow adding its views in this exact order;
						// reordering them there breaks the submit.
						TableRow row = (TableRow) tbl.getChildAt(i);
						EditText edt = (EditText) row.getChildAt(0);
						EditText edt1 = (EditText) row.getChildAt(1);
						Spinner spi = (Spinner) row.getChildAt(2);
						Spinner rspi = (Spinner) row.getChildAt(3);

						Spinner mspi = (Spinner) row.getChildAt(4);

						String tmp = edt.getText().toString();

						Toast.makeText(getApplicationContext(),  tmp,   Toast.LENGTH_SHORT).show();

						// These listeners respond only to later changes in the row's spinners; the
						// values for the row being read now are taken from the selected positions
						// a few lines below.
						spi.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

								// Position 0 is the placeholder and maps to "00"; 1 and 2 give the
								// English gender words.
								if (position == 0) {
									gridGender = "00";
								}
								else if (position == 1) {
									gridGender = "Male";
								} else if (position == 2) {
									gridGender = "Female";
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> adapterView) {

							}
						});

						rspi.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

								// Each position maps to the English relationArray entry at the
								// same index, from "00" for the placeholder up to position 34.
								if (position == 0) {
									gridRelation ="00";
								} else if (position == 1) {
									gridRelation ="Father";
								}
                                else if (position == 2) {
                                    gridRelation ="Mother";
                                }
                                else if (position == 3) {
                                    gridRelation ="Brother";
                                }
                                else if (position == 4) {
                                    gridRelation ="Sister";
                                }
                                else if (position == 5) {
                                    gridRelation ="Daughter";
                                }
                                else if (position == 6) {
                                    gridRelation ="Wife";
                                }
                                else if (position == 7) {
                                    gridRelation ="Husband";
                                }
                                else if (position == 8) {
                                    gridRelation ="Son";
                                }
                                else if (position == 9) {
                                    gridRelation ="Daughter-In-Law";
                                }
                                else if (position == 10) {
                                    gridRelation ="Grand Son";
                                }
                                else if (position == 11) {
                                    gridRelation ="Grand Daughter";
                                }
                                else if (position == 12) {
                                    gridRelation ="Son_In-Law";
                                }
                                else if (position == 13) {
                                    gridRelation ="Brother-In-Law";
                                }
                                else if (position == 14) {
                                    gridRelation ="Neighbour";
                                }
                                else if (position == 15) {
                                    gridRelation ="Sister-In-Law";
                                }
                                else if (position == 16) {
                                    gridRelation ="Father-In-Law";
                                }
                                else if (position == 17) {
                                    gridRelation ="Mother-In-Law";
                                }
                                else if (position == 18) {
                                    gridRelation ="Aunty";
                                }
                                else if (position == 19) {
                                    gridRelation ="Uncle";
                                }
                                else if (position == 20) {
                                    gridRelation ="Others";
                                }
                                else if (position == 21) {
                                    gridRelation ="Son of first wife";
                                }
                                else if (position == 22) {
                                    gridRelation ="Daughter of first wife";
                                }
                                else if (position == 23) {
                                    gridRelation ="Second wife";
                                }
                                else if (position == 24) {
                                    gridRelation ="Son of Second wife";
                                }
                                else if (position == 25) {
                                    gridRelation ="Daughter of Second wife";
                                }
                                else if (position == 26) {
                                    gridRelation ="Divorcee";
                                }
                                else if (position == 27) {
                                    gridRelation ="Married Daughter";
                                }
                                else if (position == 28) {
                                    gridRelation ="Un-Married Daughter";
                                }
                                else if (position == 29) {
                                    gridRelation ="Widowed Daughter";
                                }
                                else if (position == 30) {
                                    gridRelation ="Divorced Daughter";
                                }
                                else if (position == 31) {
                                    gridRelation ="Physically disabled Son";
                                }
								else if (position == 32) {
									gridRelation = "Mentally disabled Son";
								}
								else if (position == 33) {
									gridRelation = "Physically disabled Daughter";
								}
								else if (position == 34) {
									gridRelation = "Mentally disabled Daughter";
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> adapterView) {

							}

						});

						mspi.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

								// Same mapping as maritalArray: placeholder to "00", then Married,
								// UnMarried, Widow.
								if (position == 0) {
									gridMarital = "00";
								}
								else if (position == 1) {
									gridMarital = "Married";
								} else if (position == 2) {
									gridMarital = "UnMarried";
								}
								else if (position == 3) {
									gridMarital = "Widow";
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> adapterView) {

							}
						});


						String str = gridGender.toString();
						// Reads English labels by index, so a row shown in Telugu or Hindi still
						// sends English words; for example, relation position 2 gives "Mother" in
						// every language.
						gridGender= genderArray[spi.getSelectedItemPosition()];
						gridRelation= relationArray[rspi.getSelectedItemPosition()];
						gridMarital = maritalArray[mspi.getSelectedItemPosition()];

						Toast.makeText(getApplicationContext(), gridGender,   Toast.LENGTH_SHORT).show();

						// A row counts only if name and age are non-empty and all three spinners
						// are past the placeholder. The first incomplete row empties dynRow and
						// stops the loop, so one incomplete row, or no rows at all, leads to the
						// alertSelectallgrid message.
						if(!(edt.getText().toString().equals("")) && !(edt1.getText().toString().equals(""))
								&& spi.getSelectedItemPosition() > 0 && rspi.getSelectedItemPosition() > 0 && mspi.getSelectedItemPosition() > 0) {

							// Example row: name "Member1", age "34", Male, Son, Married gives
							// "Member1*34*Male*Son*Married".
							dynRow.add(edt.getText().toString()+"*"+edt1.getText().toString()+
									"*"+gridGender+"*"+gridRelation+"*"+gridMarital);
						}else {
							dynRow.removeAll(dynRow);
							break;
						}
					}

					System.out.println(dynRow);

					if(dynRow.isEmpty()){
						utilsManager.showAlertDialog("", alertSelectallgrid ,	"", null,
								"", null, alertOk);
					}else {
						try {
							// Rows are joined with "$$" after every entry, the last included: two
							// rows r1 and r2 give "r1$$r2$$".
							String[] literals = dynRow.toArray(new String[dynRow.size()]);

							String famDet= "";
							for (int i = 0; i < literals.length; i++) {

								System.out.println(literals[i]);
								String str = literals[i];
								famDet += str+"$$";

							}

							// References are appended in key order 1 to 6 with a comma after each
							// except key "6". Boxes 1 and 3 give "R1,R3,", while boxes 2 and 6
							// give "R2,R6".
							String docRefNos = "";
							if (checkIds.has("1"))
								docRefNos += checkIds.get("1").toString() + ",";
							if (checkIds.has("2"))
								docRefNos += checkIds.get("2").toString() + ",";
							if (checkIds.has("3"))
								docRefNos += checkIds.get("3").toString() + ",";
							if (checkIds.has("4"))
								docRefNos += checkIds.get("4").toString() + ",";
							if (checkIds.has("5"))
								docRefNos += checkIds.get("5").toString() + ",";
							if (checkIds.has("6"))
								docRefNos += checkIds.get("6").toString();
							System.out.println("famDet: "+famDet);
							System.out.println("docRefNos: "+docRefNos);


							// Writes into the response object from GenerateAppNum, so these keys
							// sit alongside, or replace, whatever that response held.
							obj.put("IxnobexAppliNo", edtAppNum.getText()
									.toString().trim());
							obj.put("servId", servId);
							obj.put("relationOf", relationOf);
							obj.put("relation", edtRelation.getText().toString());
							obj.put("decName", edtDecName.getText().toString());
							obj.put("decFHName", edtDecFHName.getText().toString());
							obj.put("decDOD", edtDecDOD.getText().toString());
							obj.put("deathPlace", edtDecDeathPlace.getText().toString());
							obj.put("familyMemRows", famDet);
							// workStatus is sent only for service "01"; for any other servId it is
							// an empty string.
							if (servId.equals("01")) {
								if (spinWorkStatus.getSelectedItemPosition() == 0)
									obj.put("workStatus", "01");
								else if (spinWorkStatus.getSelectedItemPosition() == 1)
									obj.put("workStatus", "02");
							} else
								obj.put("workStatus", "");
							// The displayed text is looked up in the map filled by the lookup
							// task. A text with no entry throws JSONException, which the catch
							// below handles, so PrintCertificate is not started.
							obj.put(
									"reason",
									jsonDeathReason.get(
											spinReasonDeath.getSelectedItem()
													.toString()).toString());
							obj.put("occ", jsonOcc.get(
									spinOccupation.getSelectedItem().toString())
									.toString());
							obj.put("reasonForCert", jsonReasonForCert.get(
									spinReasonForCert.getSelectedItem()
											.toString()).toString());
							obj.put("docRefNos", docRefNos);

							// PrintCertificate receives this screen's own serviceid and
							// servicename extras, the request number from GenerateAppNum as
							// consnum, and the whole obj as text.
							Intent intent = new Intent(FMCRequest.this, PrintCertificate.class);

 						intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
						intent.putExtra("consnum", num);
						intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
						intent.putExtra("obj", obj.toString());

						startActivity(intent);
						} catch (JSONException e) {
							// A JSON failure is only logged; no dialog appears and the screen
							// stays as it is.
							e.printStackTrace();
						}
					}
				}else {
						utilsManager.showAlertDialog("", alertSelDoc, "", null,
								"", null, alertOk);
					}
				}else if(relationOf.equals("Select")) {
					utilsManager.showAlertDialog("", alertRel, "", null,
							"", null, alertOk);
				}else if (edtRelation.getText().toString().equals("")) {
					utilsManager.showAlertDialog("", alertRelName, "", null,
							"", null, alertOk);
				}else if (edtDecName.getText().toString().equals("")) {
					utilsManager.showAlertDialog("", alertDecName, "", null,
							"", null, alertOk);
				}else if (edtDecFHName.getText().toString().equals("")) {
					utilsManager.showAlertDialog("", alertFathName, "", null,
							"", null, alertOk);
				}else if ((edtDecDOD.getText().toString().trim().length() > 0)&&!(edtDecDOD.getText().toString().trim().matches("([0-9]{2})/([0-9]{2})/([0-9]{4})"))){
					utilsManager.showAlertDialog("", alertValidDate, "", null,
							"", null, alertOk);
				} else if (edtDecDOD.getText().toString().equals("")) {
					utilsManager.showAlertDialog("", alertDateDeath, "", null,
							"", null, alertOk);
				}else if (spinReasonDeath.getSelectedItem().toString()
						.contains("Select")) {
					utilsManager.showAlertDialog("", alertReasonDeath, "", null,
							"", null, alertOk);
				} else if (spinOccupation.getSelectedItem().toString()
						.contains("Select")) {
					utilsManager.showAlertDialog("", alertSelectOccu, "", null,
							"", null, alertOk);
				} else if (spinReasonForCert.getSelectedItem().toString()
						.contains("Select")) {
					utilsManager.showAlertDialog("", alertReaCer, "", null,
							"", null, alertOk);
				}else if (edtDecDeathPlace.getText().toString().equals("")) {
					utilsManager.showAlertDialog("", alertDeathPlace, "", null,
							"", null, alertOk);
				}


			}
		});
		new GenerateAppNum().execute();
	}

	/**
	 * Appends one editable family row whose children are, in order, name, age, gender, relation,
	 * marital status and a Remove button; the submit code reads them by these positions.
	 */
	public void newTblRow() {
		// Dynamic Table Row
		final TableRow tbrow0 = new TableRow(this);

		final EditText edtMemName = new EditText(this);
		edtMemName.setGravity(Gravity.CENTER);
		edtMemName.setSingleLine(true);
		edtMemName.setTextColor(Color.parseColor("#996600"));

		tbrow0.addView(edtMemName);

		final EditText edtAge = new EditText(this);
		edtAge.setGravity(Gravity.CENTER);
		edtAge.setSingleLine(true);
		edtAge.setTextColor(Color.parseColor("#996600"));
		// Numeric keyboard plus a two-character limit keeps age input within 0 to 99.
		edtAge.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtAge.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });

		tbrow0.addView(edtAge);

		final Spinner spinGender = new Spinner(this);
		final Spinner spinRelation = new Spinner(this);
		final Spinner spinMarital = new Spinner(this);


		// These spinners also report to the activity's onItemSelected, but none of its branches
		// handle them.
		spinGender.setOnItemSelectedListener(this);
		spinRelation.setOnItemSelectedListener(this);
		spinMarital.setOnItemSelectedListener(this);


		// The adapters follow lang, and the localized arrays line up index for index with the
		// English ones read on submit.
		switch (lang) {
		case "తెలుగు":
			spinGender.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,genderArrayTel));
			spinRelation.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArrayTel));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArrayTel));
			break;
		case "हिंदी":
			spinGender.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,genderArrayHin));
			spinRelation.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArrayHin));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArrayHin));
			break;
		default:
			spinGender
					.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
							android.R.layout.simple_spinner_dropdown_item,
							genderArray));
			spinRelation.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArray));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArray));
			break;
		}

		tbrow0.addView(spinGender);
		tbrow0.addView(spinRelation);
		tbrow0.addView(spinMarital);

		Button btn = new Button(this);
		btn.setText("Remove");

		tbrow0.addView(btn);

		// Each button captures its own row, so pressing it removes only that row from the table.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tbl.removeView(tbrow0);
			}
		});
		tbrow0.setBackgroundColor(Color.parseColor("#BDBDBD"));
		tbrow0.setPadding(15, 0, 0, 0);

		tbl.addView(tbrow0);
	}

	/**
	 * The label is also the key into docIDs and the text onCheckedChanged compares against, so it
	 * must match those strings exactly.
	 */
	public void AddCheckBox(String text) {
		CheckBox cb = new CheckBox(this);
		cb.setOnCheckedChangeListener(this);
		cb.setText(text);
		docs_layout.addView(cb);

	}

	/**
	 * Maps each known label to a key from "1" to "6". Checking a box copies that document's
	 * reference from docIDs into checkIds; unchecking removes the key. A label missing from docIDs
	 * throws JSONException, which is only logged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			if (isChecked) {
				if (buttonView.getText().equals("Aadhar Card"))
					checkIds.put("1",
							docIDs.getString("Aadhar Card").toString());
				if (buttonView.getText().equals("Ration Card"))
					checkIds.put("2",
							docIDs.getString("Ration Card").toString());
				if (buttonView.getText().equals("Pan Card"))
					checkIds.put("3", docIDs.getString("Pan Card").toString());
				if (buttonView.getText().equals("Driving Licence"))
					checkIds.put("4",
							docIDs.getString("Driving Licence").toString());
				if (buttonView.getText().equals("Copy of IT Returns/Pay Slips"))
					checkIds.put("5",
							docIDs.getString("Copy of IT Returns/Pay Slips")
									.toString());
				if (buttonView.getText().equals("EPIC Card"))
					checkIds.put("6", docIDs.getString("EPIC Card").toString());
			} else {
				if (buttonView.getText().equals("Aadhar Card")
						&& checkIds.has("1")) {
					checkIds.remove("1");
				}
				if (buttonView.getText().equals("Ration Card")
						&& checkIds.has("2")) {
					checkIds.remove("2");
				}
				if (buttonView.getText().equals("Pan Card")
						&& checkIds.has("3")) {
					checkIds.remove("3");
				}
				if (buttonView.getText().equals("Driving Licence")
						&& checkIds.has("4")) {
					checkIds.remove("4");
				}
				if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")
						&& checkIds.has("5")) {
					checkIds.remove("5");
				}
				if (buttonView.getText().equals("EPIC Card")
						&& checkIds.has("6")) {
					checkIds.remove("6");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Only spinRelation and spinServiceType are handled; positions with no branch leave relationOf
	 * or servId unchanged.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int position,
							   long id) {

		// Position 0 sets "Select", the value the submit check rejects; positions 1 to 8 give the
		// two-digit codes "01" to "08".
		if (adapter == spinRelation) {
			if (position == 0) {
                pstn = position;
				relationOf = "Select";
			} else if (position == 1) {
                pstn = position;
				relationOf = "01";
			} else if (position == 2) {
                pstn = position;
                relationOf = "02";
			} else if (position == 3) {
                pstn = position;
                relationOf = "03";
			} else if (position == 4) {
                pstn = position;
                relationOf = "04";
			} else if (position == 5) {
                pstn = position;
                relationOf = "05";
			} else if (position == 6) {
                pstn = position;
                relationOf = "06";
			} else if (position == 7) {
                pstn = position;
                relationOf = "07";
			} else if (position == 8) {
                pstn = position;
                relationOf = "08";
            }
		}

		// A spinner reports its initial selection once laid out, so position 0 here is also
		// reached when the screen first opens and shows the select-service toast.
		if (adapter == spinServiceType) {
			if (position == 0) {
                pstn = position;
				servId = "Select Service";
				Toast.makeText(getApplicationContext(),
						alertService ,
						Toast.LENGTH_LONG).show();
			} else if (position == 1) {
                pstn = position;
				servId = "01" ;
				// Choosing a service reveals the form and reloads the three lookup lists for that
				// service.
				sv.setVisibility(View.VISIBLE);
				spinWorkStatus.setVisibility(View.VISIBLE);
				PopulateFields(servId);
			} else if (position == 2) {
                pstn = position;
				servId = "02" ;
				sv.setVisibility(View.VISIBLE);
				spinWorkStatus.setVisibility(View.GONE);
				PopulateFields(servId);
			}

		}
	}

	/**
	 * Starts all three lookup tasks at once. They read the servId field, not this parameter, so
	 * the caller must set the field before calling.
	 */
	public void PopulateFields(String servId) {
		System.out.println("servId: " + servId);
		new PopulateDeathReason().execute();
		new PopulateOccupation().execute();
		new PopulateReasonforCertificate().execute();

	}

	/**
	 * Fetches reasons of death for the current servId using populatedatatype "2"; the reply is a
	 * "Table" array of Death_Id and Death_Description pairs.
	 */
	class PopulateDeathReason extends
			AsyncTask<String, String, String> {

		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The three lookup tasks each show and later remove a progress dialog through the
			// shared utilsManager.
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... f_url) {

			String result = "";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {

				nameValuePairs.add(new BasicNameValuePair("fmcservicetype",
						servId));
				nameValuePairs.add(new BasicNameValuePair("populatedatatype",
						"2"));

				// The parameters are sent as a UTF-8 form-encoded POST body, asking for JSON in
				// reply.
				httpPost = new HttpPost("https://billpay-api.example/fenbeVanServicesA34/api/PopulateFamilyMemberData/PopulateFmData");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				System.out.println("Req: " + nameValuePairs);

				// Only the first line of the body is read, so the reply is expected to fit on a
				// single line of JSON.
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);

				try {
					result = br.readLine();
				} finally {
					br.close();
				}

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				utilsManager.removeProgressDialog();
				return null;
			}
		}

		@Override
		public void onPostExecute(String result) {

			System.out.println("Pop death: " + result);

			JSONObject jb1;
			try {
				jb1 = new JSONObject(result);
				JSONArray jarr = jb1.getJSONArray("Table");

				// The list is cleared first so that changing service type replaces the entries
				// instead of adding to them.
				reasonDeathList.removeAll(reasonDeathList);

				// The placeholder goes first so the submit check can reject it by looking for
				// "Select".
				reasonDeathList.add("Select Reason for death");

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jb2 = jarr.getJSONObject(i);
					Log.v("death",
							i + "-->" + jb2.getString("Death_Id") + ": "
									+ jb2.getString("Death_Description"));

					// Server rows described as exactly "Select" are skipped, leaving only the
					// local placeholder.
					if (!jb2.getString("Death_Description").equals("Select")) {
						reasonDeathList.add(jb2.getString("Death_Description"));
						// Remembers the id for each description so submit can send the id for the
						// chosen text.
						jsonDeathReason.put(
								jb2.getString("Death_Description"),
								jb2.getString("Death_Id"));

					}
				}

				spinReasonDeath.setVisibility(View.VISIBLE);

				String[] occ_arr = reasonDeathList.toArray(new String[reasonDeathList
						.size()]);

				ArrayAdapter<String> spn_occ_adp = new ArrayAdapter<String>(
						FMCRequest.this,
						android.R.layout.simple_spinner_dropdown_item, occ_arr);
				// A fresh adapter resets the spinner to position 0, so any earlier choice has to
				// be made again.
				spinReasonDeath.setAdapter(spn_occ_adp);
				spn_occ_adp.notifyDataSetChanged();

				utilsManager.removeProgressDialog();

			} catch (Exception e) {
				utilsManager.removeProgressDialog();

				utilsManager.showAlertDialog("", alertUnable, "", null, "",
						null, alertOk);
			}
		}
	}

	/**
	 * Same flow as the death-reason task but with populatedatatype "1" and Occupation_id and
	 * Occupation_desc fields.
	 */
	class PopulateOccupation extends
			AsyncTask<String, String, String> {

		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... f_url) {

			String result = "";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {

				nameValuePairs.add(new BasicNameValuePair("fmcservicetype",
						servId));
				nameValuePairs.add(new BasicNameValuePair("populatedatatype",
						"1"));

				httpPost = new HttpPost("https://billpay-api.example/fenbeVanServicesA34/api/PopulateFamilyMemberData/PopulateFmData");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				System.out.println("Req: " + nameValuePairs);

				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);

				try {
					result = br.readLine();
				} finally {
					br.close();
				}

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				utilsManager.removeProgressDialog();
				return null;
			}
		}

		@Override
		public void onPostExecute(String result) {

			JSONObject jb1;
			try {
				jb1 = new JSONObject(result);
				JSONArray jarr = jb1.getJSONArray("Table");

				occupationList.removeAll(occupationList);

				occupationList.add("Select Occupation");

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jb2 = jarr.getJSONObject(i);
					Log.v("Occ",
							i + "-->" + jb2.getString("Occupation_id") + ": "
									+ jb2.getString("Occupation_desc"));

					if (!jb2.getString("Occupation_desc").equals("Select")) {
						occupationList.add(jb2.getString("Occupation_desc"));
						jsonOcc.put(jb2.getString("Occupation_desc"),
								jb2.getString("Occupation_id"));

					}
				}

				spinOccupation.setVisibility(View.VISIBLE);

				String[] occ_arr = occupationList.toArray(new String[occupationList
						.size()]);

				ArrayAdapter<String> spn_occ_adp = new ArrayAdapter<String>(
						FMCRequest.this,
						android.R.layout.simple_spinner_dropdown_item, occ_arr);
				spinOccupation.setAdapter(spn_occ_adp);
				spn_occ_adp.notifyDataSetChanged();

				utilsManager.removeProgressDialog();
			} catch (Exception e) {
				utilsManager.removeProgressDialog();

				utilsManager.showAlertDialog("", alertUnable, "", null, "",
						null, alertOk);
			}
		}
	}

	/**
	 * Same flow with populatedatatype "3", filling the reason-for-certificate spinner from
	 * Purpose_id and Purpose_desc.
	 */
	class PopulateReasonforCertificate extends
			AsyncTask<String, String, String> {

		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... f_url) {

			String result = "";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {

				nameValuePairs.add(new BasicNameValuePair("fmcservicetype",
						servId));
				nameValuePairs.add(new BasicNameValuePair("populatedatatype",
						"3"));

				httpPost = new HttpPost("https://billpay-api.example/fenbeVanServicesA34/api/PopulateFamilyMemberData/PopulateFmData");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				System.out.println("Req: " + nameValuePairs);

				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);

				try {
					result = br.readLine();
				} finally {
					br.close();
				}

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				utilsManager.removeProgressDialog();
				return null;
			}
		}

		@Override
		public void onPostExecute(String result) {

			JSONObject jb1;
			try {
				jb1 = new JSONObject(result);
				JSONArray jarr = jb1.getJSONArray("Table");

				reasonForCerList.removeAll(reasonForCerList);

				reasonForCerList.add("Select Reason for Certificate");

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jb2 = jarr.getJSONObject(i);
					Log.v("purp",
							i + "-->" + jb2.getString("Purpose_id") + ": "
									+ jb2.getString("Purpose_desc"));

					if (!jb2.getString("Purpose_desc").equals("Select")) {
						reasonForCerList.add(jb2.getString("Purpose_desc"));
						jsonReasonForCert.put(jb2.getString("Purpose_desc"),
								jb2.getString("Purpose_id"));

					}
				}

				spinReasonForCert.setVisibility(View.VISIBLE);

				String[] reasoncer_arr = reasonForCerList
						.toArray(new String[reasonForCerList.size()]);

				ArrayAdapter<String> spn_reasoncer_adp = new ArrayAdapter<String>(
						FMCRequest.this,
						android.R.layout.simple_spinner_dropdown_item,
						reasoncer_arr);
				spinReasonForCert.setAdapter(spn_reasoncer_adp);
				spn_reasoncer_adp.notifyDataSetChanged();

				utilsManager.removeProgressDialog();
			} catch (Exception e) {
				utilsManager.removeProgressDialog();

				utilsManager.showAlertDialog("", alertUnable, "", null, "",
						null, alertOk);
			}
		}
	}

	/**
	 * Sets spinner adapters, input hints and label texts for the stored language. The English
	 * branch sets fewer texts, so the remaining labels keep the text from the layout.
	 */
	public void LoadLabels() {

		switch (lang) {
		case "తెలుగు":
			spinRel.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArrayTel));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArrayTel));

			spinRelation.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationTel));
			spinServiceType.setAdapter(new ArrayAdapter<String>(
					FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					serviceTypeTel));
			spinGender.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					genderArrayTel));
			spinRel.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArrayTel));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArrayTel));
			spinWorkStatus.setAdapter(new ArrayAdapter<String>(
					FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					workArrayTel));

			// input_name and input_edtRelation are bound to the same layout id, so this hint lands
			// on the relation name field.
			input_name.setHint(getString(R.string.ent_name_telugu));
			input_edtDecName.setHint(getString(R.string.decease_name_telugu));
			input_edtDecFHName.setHint(getString(R.string.father_name_telugu));
			input_edtDecDOD.setHint(getString(R.string.dod_telugu));
			deceaseDetails.setText(R.string.dec_deatails_telugu);
			familymember.setText(R.string.family_member_telugu);
			addRow.setText(R.string.addmember_telugu);
			input_edtDecDeathPlace.setHint(getString(R.string.death_place_telugu));
			nametv.setText(R.string.name_telugu);
			age.setText(R.string.age_telugu);
			gender.setText(R.string.gender_telugu);
			relwithDecease.setText(R.string.Rel_dec_telugu);
			martialStatus.setText(R.string.marital_telugu);
			btnShowPayment.setText(R.string.show_pay_telugu);
			selectDocuments.setText(R.string.sel_doc_telugu);


			break;
		case "हिंदी":
			spinRel.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArrayHin));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArrayHin));
			spinRelation.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationHin));
			spinServiceType.setAdapter(new ArrayAdapter<String>(
					FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					serviceTypeHin));
			spinGender.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					genderArrayHin));
			spinRel.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArrayHin));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArrayHin));
			spinWorkStatus.setAdapter(new ArrayAdapter<String>(
					FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					workArrayHin));

			input_name.setHint(getString(R.string.ent_name_hindi));
			input_edtDecName.setHint(getString(R.string.decease_name_hindi));
			input_edtDecFHName.setHint(getString(R.string.father_name_hindi));
			input_edtDecDOD.setHint(getString(R.string.dod_hindi));
			deceaseDetails.setText(R.string.dec_deatails_hindi);
			familymember.setText(R.string.family_member_hindi);
			addRow.setText(R.string.addmember_hindi);
			input_edtDecDeathPlace.setHint(getString(R.string.death_place_hindi));
			nametv.setText(R.string.name_hindi);
			age.setText(R.string.age_hindi);
			gender.setText(R.string.gender_hindi);
			martialStatus.setText(R.string.marital_hindi);
			relwithDecease.setText(R.string.Rel_dec_hindi);
			btnShowPayment.setText(R.string.show_pay_hindi);
			selectDocuments.setText(R.string.sel_doc_hindi);

			break;
		default:
			spinRel.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArray));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArray));
			spinRelation.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relation));
			spinServiceType.setAdapter(new ArrayAdapter<String>(
					FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					serviceType));
			spinGender
					.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
							android.R.layout.simple_spinner_dropdown_item,
							genderArray));
			spinRel.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					relationArray));
			spinMarital.setAdapter(new ArrayAdapter<String>(FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item,
					maritalArray));
			spinWorkStatus.setAdapter(new ArrayAdapter<String>(
					FMCRequest.this,
					android.R.layout.simple_spinner_dropdown_item, workArray));

			input_edtDecName.setHint(getString(R.string.decease_name_english));
			input_edtDecFHName.setHint(getString(R.string.father_name_english));
			input_edtDecDOD.setHint(getString(R.string.dod_english));
			input_edtDecDeathPlace.setHint(getString(R.string.death_place_english));
			btnShowPayment.setText(R.string.show_pay_english);
			selectDocuments.setText(R.string.sel_doc_english);
			break;
		}



	}

	/**
	 * Asks the server for a request number using the stored user id, the serviceid extra, the
	 * language id, and empty consumer number and slab type.
	 */
	class GenerateAppNum extends AsyncTask<String, String, String> {

		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is removed in onPostExecute on every path, including the
			// no-result one.
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... f_url) {

			String result = "";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("userloginnumber",
						sh_Pref.getString("userid_ixnobex_app", "")));
				nameValuePairs.add(new BasicNameValuePair("serviceid",
						getIntent().getStringExtra("serviceid")));
				nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
				nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref
						.getString("langid", "")));
				nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

				httpPost = new HttpPost("https://billpay-api.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				System.out.println("Req: " + nameValuePairs);

				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);

				result = br.readLine();

				return result;
			} catch (Exception e) {
				e.printStackTrace();

				return null;
			}
		}

		@Override
		public void onPostExecute(String result) {
			if (result != null) {
				System.out.println("Resp: " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);

					// Status "000" means success. The request number is written to edtAppNum and
					// num, and the whole response becomes obj, which later carries the submitted
					// fields.
					if (jsonObject.get("status").toString().equals("000")) {
						edtAppNum.setText(jsonObject.get("requestid")
								.toString());
						obj = jsonObject;
						num = jsonObject.get("requestid").toString();
						// A request number containing "Required" is treated as a refusal: a
						// non-cancelable dialog shows alertDoc and closes the screen on OK. Any
						// other number goes on to load the document list.
						if (num.trim().contains("Required")) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									FMCRequest.this);
							builder1.setMessage(alertDoc)
									.setCancelable(false)
									.setPositiveButton(
											alertOk,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int with) {
													finish();
												}
											});
							AlertDialog alert11 = builder1.create();
							alert11.show();
							utilsManager.removeProgressDialog();
						} else
							new GetAadharRefDocs().execute();
					}

					else {
						// Any other status shows the server's own message in a non-cancelable
						// dialog that closes the screen on OK.
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								FMCRequest.this);
						builder1.setMessage(
								jsonObject.get("message").toString())
								.setCancelable(false)
								.setPositiveButton(alertOk,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int with) {
												finish();
											}
										});
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON, or lacks the expected keys, shows
					// alertUnable but leaves the screen open.
					utilsManager.showAlertDialog(" ", alertUnable, "", null, "",
							null, alertOk);
				}
				utilsManager.removeProgressDialog();
			} else {
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog(" ", alertUnable, "", null, "",
						null, alertOk);
			}
		}
	}

	/**
	 * Loads the user's stored document references with the same parameters as GenerateAppNum. It
	 * shows no progress dialog of its own and runs only after a successful number request.
	 */
	class GetAadharRefDocs extends
			AsyncTask<String, String, String> {

		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;

		@Override
		protected String doInBackground(String... f_url) {

			String result = "";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("userloginnumber",
						sh_Pref.getString("userid_ixnobex_app", "")));
				nameValuePairs.add(new BasicNameValuePair("serviceid",
						getIntent().getStringExtra("serviceid")));
				nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
				nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref
						.getString("langid", "")));
				nameValuePairs.add(new BasicNameValuePair("slabtype", ""));

				httpPost = new HttpPost("https://billpay-api.example/fenbeVanServicesA34/api/AadharDocRefDetails/AadharDocRefDetails");

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				System.out.println("Req: " + nameValuePairs);

				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);

				result = br.readLine();

				return result;
			} catch (Exception e) {
				e.printStackTrace();

				return null;
			}
		}

		@Override
		public void onPostExecute(String result) {

			// With a null result nothing happens: no checkboxes appear, so submit always stops at
			// the select-document alert.
			if (result != null) {

				System.out.println("Resp: " + result);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);

					// Each "Table1" entry with a FileID from 1 to 6 adds one labelled checkbox and
					// stores its trimmed DocumentRefNo under that label. Other FileIDs are
					// ignored. A repeated FileID adds a second box with the same label, and the
					// later reference replaces the earlier one in docIDs.
					JSONArray jarr = jsonObject.getJSONArray("Table1");

					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jb1 = jarr.getJSONObject(i);
						System.out.println("FileID-" + i + ": "
								+ jb1.getString("DocumentRefNo"));

						if (jb1.getString("FileID").trim().equals("1")) {
							AddCheckBox("Aadhar Card");
							docIDs.put("Aadhar Card",
									jb1.getString("DocumentRefNo").trim());
						} else if (jb1.getString("FileID").trim().equals("2")) {
							AddCheckBox("Ration Card");
							docIDs.put("Ration Card",
									jb1.getString("DocumentRefNo").trim());
						} else if (jb1.getString("FileID").trim().equals("3")) {
							AddCheckBox("Pan Card");
							docIDs.put("Pan Card",
									jb1.getString("DocumentRefNo").trim());
						} else if (jb1.getString("FileID").trim().equals("4")) {
							AddCheckBox("Driving Licence");
							docIDs.put("Driving Licence",
									jb1.getString("DocumentRefNo").trim());
						} else if (jb1.getString("FileID").trim().equals("5")) {
							AddCheckBox("Copy of IT Returns/Pay Slips");
							docIDs.put("Copy of IT Returns/Pay Slips",
									jb1.getString("DocumentRefNo").trim());
						} else if (jb1.getString("FileID").trim().equals("6")) {
							AddCheckBox("EPIC Card");
							docIDs.put("EPIC Card",
									jb1.getString("DocumentRefNo").trim());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "",
							null, alertOk);
				}
			}
		}
	}

	/**
	 * Loads every alert, button and progress text for the stored language; it must run before any
	 * dialog is shown, which is why onCreate calls it first.
	 */
	public void LoadAlerts() {

		switch (lang) {
			case "తెలుగు":
				alertNoInternet = getString(R.string.int_conn_telugu);
				alertOk = getString(R.string.ok_telugu);
				alertUnable = getString(R.string.unable_load_telugu);
				progressDialogMessage = getString(R.string.please_wait_telugu);
				alertRelName = getString(R.string.war_relname_telugu);
				alertRel = getString(R.string.war_sel_rel_telugu);
				alertDecName = getString(R.string.war_dec_name_telugu);
				alertFathName = getString(R.string.war_father_name_telugu);
				alertDateDeath = getString(R.string.war_datedeath_telugu);
				alertValidDate = getString(R.string.war_date_death_telugu);
				alertDeathPlace = getString(R.string.war_death_place_telugu);
				alertReaCer = getString(R.string.war_reason_cer_telugu);
				alertReasonDeath = getString(R.string.war_reason_death_telugu);
				alertSelectOccu = getString(R.string.war_select_occuption_telugu);
				alertSelectallgrid =getString(R.string.war_selectall_grid_telugu);
				alertService = getString(R.string.war_select_service_telugu);
				alertSelDoc =getString(R.string.war_seldoc_telugu);
				alertDoc = getString(R.string.required_doc_telugu);

				break;
			case "हिंदी":
				alertNoInternet = getString(R.string.int_conn_hindi);
				alertOk = getString(R.string.ok_hindi);
				alertUnable = getString(R.string.unable_load_hindi);
				progressDialogMessage = getString(R.string.please_wait_hindi);
				alertRelName = getString(R.string.war_relname_hindi);
				alertRel = getString(R.string.war_sel_rel_hindi);
				alertDecName = getString(R.string.war_dec_name_hindi);
				alertFathName = getString(R.string.war_father_name_hindi);
				alertDateDeath = getString(R.string.war_datedeath_hindi);
				alertValidDate = getString(R.string.war_date_death_hindi);
				alertDeathPlace = getString(R.string.war_death_place_hindi);
				alertReaCer = getString(R.string.war_reason_cer_hindi);
				alertReasonDeath = getString(R.string.war_reason_death_hindi);
				alertSelectOccu = getString(R.string.war_select_occuption_hindi);
				alertSelectallgrid = getString(R.string.war_selectall_grid_hindi);
				alertService = getString(R.string.war_select_service_hindi);
				alertSelDoc = getString(R.string.war_seldoc_hindi);
				alertDoc = getString(R.string.required_doc_hindi);

				break;
			// Any language value other than the Telugu and Hindi names gets the English strings.
			default:
				alertNoInternet = getString(R.string.int_conn_english);
				alertOk = getString(R.string.ok_english);
				alertUnable = getString(R.string.unable_load_english);
				progressDialogMessage = getString(R.string.please_wait_english);
				alertRelName = getString(R.string.war_relname_english);
				alertRel = getString(R.string.war_sel_rel_english);
				alertDecName = getString(R.string.war_dec_name_english);
				alertFathName = getString(R.string.war_father_name_english);
				alertDateDeath = getString(R.string.war_datedeath_english);
				alertValidDate = getString(R.string.war_date_death_english);
				alertDeathPlace = getString(R.string.war_death_place_english);
				alertReaCer = getString(R.string.war_reason_cer_english);
				alertReasonDeath = getString(R.string.war_reason_death_english);
				alertSelectOccu = getString(R.string.war_select_occuption_english);
				alertSelectallgrid = getString(R.string.war_selectall_grid_english);
				alertService = getString(R.string.war_select_service_english);
				alertSelDoc = getString(R.string.war_seldoc_english);
				alertDoc = getString(R.string.required_doc_english);
				break;
		}
	}


}
