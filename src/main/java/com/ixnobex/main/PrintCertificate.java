/*
 * Collects an optional request for printed certificate copies and hands the order to the payment
 * screen. onCreate reads the saved language, fills the localized alert strings and labels, binds
 * the views, and sets the copies spinner and print checkbox from the "serviceid" extra. Picking a
 * state swaps in that state's district list. The pay button checks connectivity, validates the
 * address when printing is checked, prices the copies from the "obj" JSON extra, and starts
 * PaymentDetails. The views must be bound before loadData runs, and lang must be read before
 * LoadAlerts and loadData.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.CountriesStatesDistricts;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrintCertificate extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {
	DBMain dbCls;
	CheckBox print_checkbox;
	TextView serv_title, print_consno_label, print_consno_value, print_noof_copies;
	TextInputLayout input_print_name, input_print_address_1, input_print_address_2, input_print_pincode;
	EditText print_name, print_address_1, print_address_2, print_pincode;
	Spinner print_district, print_state, spin_noofcopies;
	Button print_pay;
	LinearLayout print_address_ll;
	Cursor cur;
	/**
	 * Built when the field is initialised with this activity; the pay handler uses it for the
	 * connectivity check and for every validation dialog.
	 */
	UtilsManager utilsManager = new UtilsManager(this);
	ArrayList<String> stateNames = null;
	JSONObject obj;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	String lang, langid;
	ConnectivityManager conMgr;
	ImageView arrowImage;
	/**
	 * These alert strings start empty and are filled only by LoadAlerts, so a dialog shown before
	 * that call would have blank text.
	 */
	String alertNoInternet = "";
	String alertName = "";
	String alertAdd1 = "";
	String alertAdd2 = "";
	String alertDist = "";
	String alertState = "";
	String alertPincode = "";
	String alertOk = "";
	String progressDialogMessage = "";
	String alertNoRecords = "";
	String alertUnable = "";
	/**
	 * Labels for the copies spinner. The pay handler parses the selected label back to an int, so
	 * each entry must stay a plain number; with these values count is always between 1 and 9.
	 */
	String[] copies = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_certificate);
		
		//ACTION BAR
				getSupportBar(PrintCertificate.this);
				
				
				//GOOGLE ANALYTICS
				AnalyticsApplication application = (AnalyticsApplication) getApplication();
				Tracker mTracker = application.getDefaultTracker();
				Log.i("--GA--", "Setting screen name: " + "Print Certificate");
				mTracker.setScreenName("Print Certificate");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				// Build and send an Event.
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
						.setAction("Share")
				  .build());
		
		//READING FROM SHARED PREFERENCES- LANGUAGE
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		// Both keys default to an empty string, which matches no case in either language switch,
		// so a missing preference falls through to the English branches.
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");
		
		
		//CALLING METHODS
		LoadAlerts();
		
		//DATABASE
		 dbCls = new DBMain(PrintCertificate.this);
		 dbCls.openDB();

		//FINDVIEWBYIDS
		serv_title = (TextView) findViewById(R.id.serv_title);
		// Caller must supply "servicename", "consnum" and "serviceid" extras. A missing
		// "serviceid" makes the equals calls below throw.
		serv_title.setText(getIntent().getStringExtra("servicename"));
		print_consno_label = (TextView) findViewById(R.id.print_consno_label);
		print_consno_value = (TextView) findViewById(R.id.print_consno_value);
		print_consno_value.setText(getIntent().getStringExtra("consnum"));
		print_noof_copies = (TextView) findViewById(R.id.print_noof_copies);
		input_print_name = (TextInputLayout) findViewById(R.id.input_print_name);
		input_print_address_1 = (TextInputLayout) findViewById(R.id.input_print_address_1);
		input_print_address_2 = (TextInputLayout) findViewById(R.id.input_print_address_2);
		input_print_pincode = (TextInputLayout) findViewById(R.id.input_print_pincode);
		print_name = (EditText) findViewById(R.id.print_name);
		print_address_1 = (EditText) findViewById(R.id.print_address_1);
		print_address_2 = (EditText) findViewById(R.id.print_address_2);
		print_district = (Spinner) findViewById(R.id.print_district);
		print_state = (Spinner) findViewById(R.id.print_state);
		print_pincode = (EditText) findViewById(R.id.print_pincode);
		spin_noofcopies = (Spinner) findViewById(R.id.spin_noofcopies);
		print_pay = (Button) findViewById(R.id.print_pay);
		print_address_ll = (LinearLayout) findViewById(R.id.print_address_ll);
		print_checkbox = (CheckBox) findViewById(R.id.print_checkbox);
		
		
		//LOAD DATA
		loadData();
		

		//ONCLICKS
		
		//ENABLING COPIES SPINNER
		if (getIntent().getStringExtra("serviceid").equals("3") || getIntent().getStringExtra("serviceid").equals("11")) {
			// The two blocks combine per service id. For 3 or 11 the spinner stays enabled and the
			// checkbox is shown. For 65 the spinner stays enabled and the checkbox is hidden.
			// Every other id disables the spinner, so only its first entry, "1", can be chosen.
			spin_noofcopies.setClickable(true);
		} else {
			if (getIntent().getStringExtra("serviceid").equals("65")) {
			} else {
				spin_noofcopies.setEnabled(false);
			}
		}
		if (getIntent().getStringExtra("serviceid").equals("65")) {
			spin_noofcopies.setClickable(true);
			print_checkbox.setVisibility(View.GONE);
		} else {
			if (getIntent().getStringExtra("serviceid").equals("3") || getIntent().getStringExtra("serviceid").equals("11")) {
			} else {
				spin_noofcopies.setEnabled(false);
			}
		}
		
		// For 182 and 205 the checkbox is hidden as well, so the user cannot toggle printing on
		// these services.
		if (getIntent().getStringExtra("serviceid").equals("182") || getIntent().getStringExtra("serviceid").equals("205")) {
			print_checkbox.setVisibility(View.GONE);
		}

		// The address block is shown only while the box is checked. The pay handler likewise
		// validates address fields only in that case.
		print_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (print_checkbox.isChecked()) {
					print_address_ll.setVisibility(View.VISIBLE);
				} else {
					print_address_ll.setVisibility(View.GONE);
				}
			}
		});

		// The copies spinner shares this activity's listener, but onItemSelected acts only on
		// print_state, so selecting a copy count triggers no work until pay is pressed.
		spin_noofcopies.setOnItemSelectedListener(this);
		spin_noofcopies.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, copies));

		print_state.setOnItemSelectedListener(this);
		// Entry 0 of the states array is treated as "no state". Entries 1 to 36 must stay in the
		// same order as the position chain in onItemSelected, or the wrong district list appears.
		print_state.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, CountriesStatesDistricts.states));

		print_district.setOnItemSelectedListener(this);
		// The district spinner stays hidden and has no adapter until a real state is picked.
		print_district.setVisibility(View.GONE);


		print_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No field is validated offline; the no-internet alert is shown instead.
				if (utilsManager.isConnectedToInternet()) {
					if (print_checkbox.isChecked()) {
						if (print_name.getText().toString().trim().length() == 0) {
							utilsManager.showAlertDialog("", alertName, "", null, "", null, alertOk);
						} else if (print_address_1.getText().toString().trim().length() == 0) {
							utilsManager.showAlertDialog("", alertAdd1, "", null, "", null, alertOk);
						} else if (print_address_2.getText().toString().trim().length() == 0) {
							utilsManager.showAlertDialog("", alertAdd2, "", null, "", null, alertOk);
						} else if (print_state.getSelectedItemId() == 0) {
							utilsManager.showAlertDialog("", alertState, "", null, "", null, alertOk);
						} else if (print_district.getSelectedItemId() == 0) {
							utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
						} else if (print_pincode.getText().toString().trim().length() != 6) {
							utilsManager.showAlertDialog("", alertPincode, "", null, "", null, alertOk);
						} else {
							
							try {
								// Any failure in this block, such as a missing JSON key or a
								// non-numeric charge, lands in the catch below. There the user
								// gets a dialog whose only button closes the screen.
								obj = new JSONObject(getIntent().getStringExtra("obj"));
								System.out.println("-----obj - print cert: " + obj);
							
									// Read back from the spinner label, so count is 1 to 9 and the
									// zero branch below is never reached.
									int count = Integer.parseInt(spin_noofcopies.getSelectedItem().toString());
									System.out.println("-----count: " + count);
									float amount = 0;
									
									if (getIntent().getStringExtra("serviceid").equals("65") || getIntent().getStringExtra("serviceid").equals("205") || getIntent().getStringExtra("serviceid").equals("182")) {
										// Flat per-copy price. For example, printcharges "50" with
										// 3 copies gives 150.0.
										amount = Float.parseFloat(obj.getString("printcharges")) * count;
									}
									else {
										// These three values are parsed as whole numbers, so a
										// value like "100.5" throws and ends in the unable-to-load
										// dialog.
										int printcharges1 = Integer.parseInt(obj.getString("printcharges1"));
										int nextprint1 = Integer.parseInt(obj.getString("nextprint1"));
										double servicetax1 = Double.parseDouble(obj.getString("servicetax1"));
										if (count == 1) {
											amount = (float) (printcharges1 * servicetax1);
										} else if (count > 1){
											// The first copy costs printcharges1 and each extra
											// copy costs nextprint1, and the total is multiplied
											// by servicetax1 as a factor. Example: 100, 50 and
											// 1.18 with 3 copies give 100 + 2*50 = 200, then
											// 200*1.18 = 236.0.
											int printcharges = printcharges1 + ((count - 1) * nextprint1);
											amount = (float) (printcharges * servicetax1);
										}
									}
									
									Intent i = new Intent(PrintCertificate.this, PaymentDetails.class);
									// For service 65 the address and copy count are written into
									// the JSON itself, and reqId is forwarded. Other services send
									// them as separate extras. Either way obj is serialised below
									// after the additions.
									if (getIntent().getStringExtra("serviceid").equals("65")) {
										obj.put("noofcopies", spin_noofcopies.getSelectedItem().toString());
										obj.put("print_app_name", print_name.getText().toString().trim());
										obj.put("print_address_1", print_address_1.getText().toString().trim());
										obj.put("print_address_2", print_address_2.getText().toString().trim());
										obj.put("print_district", print_district.getSelectedItem().toString());
										obj.put("print_state", print_state.getSelectedItem().toString());
										obj.put("print_pincode", print_pincode.getText().toString().trim());
										i.putExtra("reqId", getIntent().getStringExtra("reqId"));
									}
									else {
										i.putExtra("print_app_name", print_name.getText().toString().trim());
										i.putExtra("print_address_1", print_address_1.getText().toString().trim());
										i.putExtra("print_address_2", print_address_2.getText().toString().trim());
										i.putExtra("print_district", print_district.getSelectedItem().toString());
										i.putExtra("print_state", print_state.getSelectedItem().toString());
										i.putExtra("print_pincode", print_pincode.getText().toString().trim());
									}
									// Float concatenation yields text such as "236.0", which
									// PaymentDetails receives as a string.
									i.putExtra("print_amount", amount + "");
									i.putExtra("noofcopies", spin_noofcopies.getSelectedItem().toString());
									i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
									i.putExtra("consnum", getIntent().getStringExtra("consnum"));
									i.putExtra("servicename", getIntent().getStringExtra("servicename"));
									i.putExtra("obj", obj.toString());
									startActivity(i);
								
								
							} catch (Exception e) {
								e.printStackTrace();

								AlertDialog.Builder builder = new AlertDialog.Builder(PrintCertificate.this);
								builder.setMessage(alertUnable)
										.setCancelable(false)
										.setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												finish();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
							}

						}
					} else {
						// Without printing, the original "obj" string passes through unchanged,
						// with no print amount, copy count or address extras.
						Intent i = new Intent(PrintCertificate.this, PaymentDetails.class);
						i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
						i.putExtra("consnum", getIntent().getStringExtra("consnum"));
						i.putExtra("servicename", getIntent().getStringExtra("servicename"));
						i.putExtra("obj", getIntent().getStringExtra("obj"));
						startActivity(i);
					}
				} else {
					utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
				}
			}
		});
	}

	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		parent.getItemAtPosition(position).toString().trim();

		// Only the state spinner drives work here; selections on the district and copies spinners
		// fall through untouched.
		if (parent == print_state) {
			// The placeholder state hides the district list again. The district adapter from an
			// earlier choice is kept but not visible.
			if (position == 0) {
				print_district.setVisibility(View.GONE);
			}
			else {
				// Starts empty, so a position above 36 would show a visible but empty district
				// spinner.
				String[] dists = {};
				if (position == 1) {
					dists = CountriesStatesDistricts.AndamanDists;
				} else if (position == 2) {
					dists = CountriesStatesDistricts.APDists;
				} else if (position == 3) {
					dists = CountriesStatesDistricts.ArunachalPradeshDists;
				} else if (position == 4) {
					dists = CountriesStatesDistricts.AssamDists;
				} else if (position == 5) {
					dists = CountriesStatesDistricts.BiharDists;
				} else if (position == 6) {
					dists = CountriesStatesDistricts.ChandigarhDists;
				} else if (position == 7) {
					dists = CountriesStatesDistricts.ChhattisgarhDists;
				} else if (position == 8) {
					dists = CountriesStatesDistricts.DadraAndNagarHaveliDists;
				} else if (position == 9) {
					dists = CountriesStatesDistricts.DamanAndDiuDists;
				} else if (position == 10) {
					dists = CountriesStatesDistricts.DelhiDists;
				} else if (position == 11) {
					dists = CountriesStatesDistricts.GoaDists;
				} else if (position == 12) {
					dists = CountriesStatesDistricts.GujaratDists;
				} else if (position == 13) {
					dists = CountriesStatesDistricts.HaryanaDists;
				} else if (position == 14) {
					dists = CountriesStatesDistricts.HimachalPradeshDists;
				} else if (position == 15) {
					dists = CountriesStatesDistricts.JammuAndKashmirDists;
				} else if (position == 16) {
					dists = CountriesStatesDistricts.JharkhandDists;
				} else if (position == 17) {
					dists = CountriesStatesDistricts.KarnatakaDists;
				} else if (position == 18) {
					dists = CountriesStatesDistricts.KeralaDists;
				} else if (position == 19) {
					dists = CountriesStatesDistricts.LakshadweepDists;
				} else if (position == 20) {
					dists = CountriesStatesDistricts.MadhyaPradeshDists;
				} else if (position == 21) {
					dists = CountriesStatesDistricts.MaharashtraDists;
				} else if (position == 22) {
					dists = CountriesStatesDistricts.ManipurDists;
				} else if (position == 23) {
					dists = CountriesStatesDistricts.MeghalayaDists;
				} else if (position == 24) {
					dists = CountriesStatesDistricts.MizoramDists;
				} else if (position == 25) {
					dists = CountriesStatesDistricts.NagalandDists;
				} else if (position == 26) {
					dists = CountriesStatesDistricts.OdishaDists;
				} else if (position == 27) {
					dists = CountriesStatesDistricts.PuducherryDists;
				} else if (position == 28) {
					dists = CountriesStatesDistricts.PunjabDists;
				} else if (position == 29) {
					dists = CountriesStatesDistricts.RajasthanDists;
				} else if (position == 30) {
					dists = CountriesStatesDistricts.SikkimDists;
				} else if (position == 31) {
					dists = CountriesStatesDistricts.TamilnaduDists;
				} else if (position == 32) {
					dists = CountriesStatesDistricts.TelanganaDists;
				} else if (position == 33) {
					dists = CountriesStatesDistricts.TripuraDists;
				} else if (position == 34) {
					dists = CountriesStatesDistricts.UttarPradeshDists;
				} else if (position == 35) {
					dists = CountriesStatesDistricts.UttarakhandDists;
				} else if (position == 36) {
					dists = CountriesStatesDistricts.WestBengalDists;
				}
				// Setting a fresh adapter on every state change puts the district back on its
				// first entry. The pay check on the district then forces the user to pick again.
				print_district.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dists));
				print_district.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Nothing to reset; a spinner with items always keeps some selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	//LOADING DATA WITH LANGUAGE
		public void loadData() {
				// Matches the stored language text exactly. Telugu and Hindi replace the label,
				// hints and button text. The default branch changes only the checkbox text, so the
				// rest keeps the layout's own strings.
				switch (lang) {
				case "తెలుగు":
					print_consno_label.setText(R.string.payment_charges_consno_label_telugu);
					print_checkbox.setText("సర్టిఫికెట్ ప్రింట్ చేయండి\n(సర్టిఫికెట్ల హార్డ్ కాపీ పొందుటకు, చెక్బాక్స్ పై క్లిక్ చేయండి)");
					print_noof_copies.setText(R.string.print_copies_telugu);
					input_print_name.setHint(getString(R.string.enter_name_telugu));
					input_print_address_1.setHint(getString(R.string.print_add1_telugu));
					input_print_address_2.setHint(getString(R.string.print_add2_telugu));
					input_print_pincode.setHint(getString(R.string.print_pincode_telugu));
					print_pay.setText(R.string.print_pay_telugu);
					break;
				case "हिंदी":
					print_consno_label.setText(R.string.payment_charges_consno_label_hindi);
					print_checkbox.setText("प्रमाण पत्र प्रिंट करे\n(प्रमाण पत्र की हार्ड कॉपी पाने के लिए चेकबॉक्स का चयन करें)");
					print_noof_copies.setText(R.string.print_copies_hindi);
					input_print_name.setHint(getString(R.string.enter_name_hindi));
					input_print_address_1.setHint(getString(R.string.print_add1_hindi));
					input_print_address_2.setHint(getString(R.string.print_add2_hindi));
					input_print_pincode.setHint(getString(R.string.print_pincode_hindi));
					print_pay.setText(R.string.print_pay_hindi);
					break;
				default:
					print_checkbox.setText("Print Certificate\n(For delivery of physical certificate, check)");
					break;
				}
		}
	
		//ALERTS
		public void LoadAlerts() {
			// Sets the same eleven strings in each branch, so every alert has text whatever lang
			// holds, with English as the fallback for empty or unknown values.
			switch (lang) {
			case "తెలుగు":
				alertNoInternet = getString(R.string.int_conn_telugu);
				alertOk = getString(R.string.ok_telugu);
				alertName  = getString(R.string.war_app_name_telugu);
				alertAdd1  = getString(R.string.war_print_add_1_telugu);
				alertAdd2  = getString(R.string.war_print_add_2_telugu);
				alertDist  = getString(R.string.war_print_district_telugu);
				alertState  = getString(R.string.war_print_state_telugu);
				alertPincode  = getString(R.string.war_print_pincode_telugu);
				alertNoRecords = getString(R.string.no_records_telugu);
				alertUnable  = getString(R.string.unable_load_telugu);
				progressDialogMessage = getString(R.string.please_wait_telugu);
				break;
			case "हिंदी":
				alertNoInternet = getString(R.string.int_conn_hindi);
				alertOk = getString(R.string.ok_hindi);
				alertName  = getString(R.string.war_app_name_hindi);
				alertAdd1  = getString(R.string.war_print_add_1_hindi);
				alertAdd2  = getString(R.string.war_print_add_2_hindi);
				alertDist  = getString(R.string.war_print_district_hindi);
				alertState  = getString(R.string.war_print_state_hindi);
				alertPincode  = getString(R.string.war_print_pincode_hindi);
				alertNoRecords = getString(R.string.no_records_hindi);
				alertUnable  = getString(R.string.unable_load_hindi);
				progressDialogMessage = getString(R.string.please_wait_hindi);
				break;
			default:
				alertNoInternet = getString(R.string.int_conn_english);
				alertOk = getString(R.string.ok_english);
				alertName  = getString(R.string.war_app_name_english);
				alertAdd1  = getString(R.string.war_print_add_1_english);
				alertAdd2  = getString(R.string.war_print_add_2_english);
				alertDist  = getString(R.string.war_print_district_english);
				alertState  = getString(R.string.war_print_state_english);
				alertPincode  = getString(R.string.war_print_pincode_english);
				alertNoRecords = getString(R.string.no_records_english);
				alertUnable  = getString(R.string.unable_load_english);
				progressDialogMessage = getString(R.string.please_wait_english);
				break;
			}
		}
}
