/*
 * Shows a registration form that collects a name, email, mobile number, optional referral code, a
 * country and, for one country, a state and district, then posts them to a registration service.
 * onCreate reads the saved language, fills the alert texts and labels, and wires three spinners.
 * Picking country position 94 reveals the state spinner, and a state choice above 0 fills and
 * reveals the district spinner through loadDistricts. Those listeners keep countrycode, stateName
 * and districtName in shared fields. The register click copies the text boxes into fields,
 * validates everything in a fixed order and starts UserRegistration, which reads those fields on a
 * worker thread. On a "000" status the email is saved and the user moves to Login.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import static com.fenbevan.utils.CountriesStatesDistricts.*;

/**
 * Validation, location choice and the network call share state through instance fields rather than
 * parameters, so the listeners must run before UserRegistration reads those fields.
 */
public class Registration extends MyBaseAppCompactActivity {
	TextInputLayout input_registration_firstname, input_registration_lastname,
			input_registration_email, input_registration_mobilenumber,input_registration_referal_code;
	EditText registration_firstname, registration_lastname, registration_email,
			registration_mobilenumber,registration_referal_code;
	Spinner registration_countrycode,registration_state,registration_district;
	Button registration_register;
	/**
	 * Name of the private preferences file where the email is stored after a successful
	 * registration.
	 */
	private static String filename = "mySharedData";
	private SharedPreferences sharePref;
	ArrayAdapter<String> dataAdapter;
	SharedPreferences.Editor toEdit;
	/**
	 * lang picks the branch in LoadLabels and LoadAlerts; langid is filled by LoadLabels and sent
	 * to the server as languageId.
	 */
	String lang,langid="";
	SharedPreferences sh_Pref;
	/**
	 * The text "0" marks "no state or district chosen" and is what the server receives in that
	 * case; the empty strings only last until a spinner listener runs.
	 */
	String districtName = "", stateName = "";
	/**
	 * Holds the selected position in the country spinner, not a dialing code, and is sent as that
	 * position.
	 */
	int countrycode=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		// ADJUST_PAN pans the window so the focused field stays above the soft keyboard instead of
		// resizing the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The cast needs the application class to be AnalyticsApplication; any other class would
		// throw ClassCastException here.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		Log.i("--GA--", "Setting screen name: Registration");
		mTracker.setScreenName("Registration");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction("Share")
				.build());
		// The register click checks connectivity through conMgr, so it has to be set before the
		// button is wired.
		conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
		// The "" default makes both language switches take their English default branch on first
		// run instead of switching on null, which would throw.
		lang = sh_Pref.getString("language", "");
		
		sharePref = getSharedPreferences(filename, Context.MODE_PRIVATE);
		
		// Only fills strings, so it may run before the views are looked up; LoadLabels below calls
		// setHint on views and must come after the findViewById calls.
		LoadAlerts();

		input_registration_firstname = (TextInputLayout) findViewById(R.id.input_registration_firstname);
		input_registration_lastname = (TextInputLayout) findViewById(R.id.input_registration_lastname);
		input_registration_email = (TextInputLayout) findViewById(R.id.input_registration_email);
		input_registration_mobilenumber = (TextInputLayout) findViewById(R.id.input_registration_mobilenumber);
		input_registration_referal_code = (TextInputLayout) findViewById(R.id.input_registration_referal_code);

		registration_firstname = (EditText) findViewById(R.id.registration_firstname);
		registration_lastname = (EditText) findViewById(R.id.registration_lastname);
		registration_email = (EditText) findViewById(R.id.registration_email);
		registration_mobilenumber = (EditText) findViewById(R.id.registration_mobilenumber);
		registration_referal_code = (EditText) findViewById(R.id.registration_referal_code);
		
		registration_countrycode = (Spinner) findViewById(R.id.registration_countrycode);
		registration_state = (Spinner) findViewById(R.id.registration_state);
		registration_district = (Spinner) findViewById(R.id.registration_district);
		registration_register = (Button) findViewById(R.id.registration_register);

		LoadLabels();
		// State and district stay hidden until a country and then a state are chosen.
		registration_state.setVisibility(View.GONE);
		registration_district.setVisibility(View.GONE);
		// position 94 of the country list is India, the only country with states and districts
		registration_countrycode.setSelection(94);
		registration_countrycode
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos,
											   long id) {
						// Kept for the request; the selection made in onCreate also ends up here
						// once the listener fires.
						countrycode=pos;
						if (pos==94) {
							// A new adapter is built each time position 94 is chosen, which puts
							// the state spinner back on its first entry.
							registration_state.setAdapter(new ArrayAdapter<>(Registration.this,
								android.R.layout.simple_spinner_dropdown_item, states));
							registration_state.setVisibility(View.VISIBLE);
						}else  {
							// Leaving position 94 resets both location spinners and marks state
							// and district as "0" so old choices are not sent.
							registration_state.setSelection(0);
							registration_district.setSelection(0);
							registration_state.setVisibility(View.GONE);
							registration_district.setVisibility(View.GONE);
							stateName = "0";
							districtName = "0";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		registration_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
									   long id) {
				// Position 0 of the states list counts as no choice.
				if (pos>0) {
					// The district list depends on the state position; for example, position 2
					// loads APDists.
					registration_district.setAdapter(
							new ArrayAdapter<>(Registration.this,
									android.R.layout.simple_spinner_dropdown_item, loadDistricts(pos)));
					registration_district.setVisibility(View.VISIBLE);
					// The request sends the displayed state text, trimmed, not its position.
					stateName = registration_state.getSelectedItem().toString().trim();
				} else {
					// Hiding the districts and sending "0" keeps a district from an earlier state
					// from being submitted.
					registration_district.setVisibility(View.GONE);
					registration_district.setSelection(0);
					stateName = "0";
					districtName = "0";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		registration_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
									   long id) {
				if (pos>0) {
					// As with the state, the district's display text is what gets sent.
					districtName = registration_district.getSelectedItem().toString().trim();
				} else {
					districtName = "0";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		registration_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Nothing is read or validated while offline; only the no-internet alert appears.
				if (!utilsManager.isConnected(conMgr)) {
					utilsManager.showAlertDialog("",alertNoInternet, "", null, "", null,alertOk);
				} else {
					// Values are copied into fields here because UserRegistration reads fName,
					// lName, email, mNum and refCode later instead of taking parameters.
					fName = registration_firstname.getText().toString().trim();
					lName = registration_lastname.getText().toString().trim();
					email = registration_email.getText().toString().trim();
					mNum = registration_mobilenumber.getText().toString()
							.trim();
					refCode=registration_referal_code.getText().toString()
							.trim();

					// Checks run in a fixed order and stop at the first failure, so the user sees
					// one alert at a time.
					if (fName.length() == 0) {
						utilsManager.showAlertDialog("",alertFName, "", null, "", null,alertOk);
					} else if (lName.length() == 0) {
						utilsManager.showAlertDialog("",alertLName, "", null, "", null,alertOk);
					} else if (email.length() == 0) {
						utilsManager.showAlertDialog("",alertEmail, "", null, "", null,alertOk);
					}
					else if (!fName.matches("[a-zA-Z]*")) {
						// Only ASCII letters pass, so a trimmed name with an inner space or
						// hyphen, such as "Mary Ann", is rejected.
						utilsManager.showAlertDialog("",alertValidFName,
								"", null, "", null,alertOk);
					} else if (!lName.matches("[a-zA-Z]*")) {
						utilsManager.showAlertDialog("",alertValidLName,
								"", null, "", null,alertOk);
					} else if (!email
							.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
						utilsManager.showAlertDialog("",alertValidEmail,
								"", null, "", null,alertOk);

					}
					else if (registration_countrycode.getSelectedItemPosition() == 0) {
						// Position 0 of the country list counts as no country chosen.
						utilsManager.showAlertDialog("", alertCountry, "", null, "", null, alertOk);
					}
					else if (registration_countrycode.getSelectedItemPosition() == 94) {
						// For position 94 the state and district are checked before the mobile
						// number, so the order of alerts differs from other countries.
						if (registration_state.getSelectedItemPosition()==0) {
							utilsManager.showAlertDialog("", alertState, "", null, "", null, alertOk);
						} else if (registration_district.getSelectedItemPosition()==0) {
							utilsManager.showAlertDialog("", alertDistrict, "", null, "", null, alertOk);
						}  else {
							// Only the length is checked: 9 characters fail and 10 or more pass,
							// whatever those characters are.
							if (mNum.length() == 0) {
								utilsManager.showAlertDialog("",alertNum, "", null, "", null,alertOk);
							}
							else if (mNum.length() < 10) {
								utilsManager.showAlertDialog("",alertValidMobNum, "", null, "", null,alertOk);
							} else if (!(refCode.length()==0) ) {

								// The referral code is optional; when given it must have at least
								// 6 characters, so "AB12" shows alertRefCode and an empty code
								// goes straight to the request.
								if(refCode.length()<6)
									utilsManager.showAlertDialog("",alertRefCode,
											"", null, "", null,alertOk);

								else
									new UserRegistration().execute();

							}else
								new UserRegistration().execute();
						}
					}
					else if (mNum.length() == 0) {
						// Countries other than position 94 skip the state and district checks but
						// run the same number and referral rules.
						utilsManager.showAlertDialog("",alertNum, "", null, "", null,alertOk);
					}
					else if (mNum.length() < 10) {
						utilsManager.showAlertDialog("",alertValidMobNum, "", null, "", null,alertOk);
					} else if (!(refCode.length()==0) ) {

						if(refCode.length()<6)
							utilsManager.showAlertDialog("",alertRefCode,
									"", null, "", null,alertOk);

						else
							new UserRegistration().execute();

					}else
						new UserRegistration().execute();
				}
			}
		});

		

	}
	/**
	 * Maps a state spinner position from 1 to 36 to that state's district array. The case numbers
	 * follow the order of entries in states, so reordering that array without changing these cases
	 * would show the wrong districts.
	 */
	private String[] loadDistricts(int pos) {
		// Any position without a case, including 0, returns this empty array and gives an empty
		// district spinner.
		String[] districtsList = new String[0];
		switch (pos) {
			case 1:
				districtsList = AndamanDists;
				break;
			case 2:
				districtsList = APDists;
				break;
			case 3:
				districtsList = ArunachalPradeshDists;
				break;
			case 4:
				districtsList = AssamDists;
				break;
			case 5:
				districtsList = BiharDists;
				break;
			case 6:
				districtsList = ChandigarhDists;
				break;
			case 7:
				districtsList = ChhattisgarhDists;
				break;
			case 8:
				districtsList = DadraAndNagarHaveliDists;
				break;
			case 9:
				districtsList = DamanAndDiuDists;
				break;
			case 10:
				districtsList = DelhiDists;
				break;
			case 11:
				districtsList = GoaDists;
				break;
			case 12:
				districtsList = GujaratDists;
				break;
			case 13:
				districtsList = HaryanaDists;
				break;
			case 14:
				districtsList = HimachalPradeshDists;
				break;
			case 15:
				districtsList = JammuAndKashmirDists;
				break;
			case 16:
				districtsList = JharkhandDists;
				break;
			case 17:
				districtsList = KarnatakaDists;
				break;
			case 18:
				districtsList = KeralaDists;
				break;
			case 19:
				districtsList = LakshadweepDists;
				break;
			case 20:
				districtsList = MadhyaPradeshDists;
				break;
			case 21:
				districtsList = MaharashtraDists;
				break;
			case 22:
				districtsList = ManipurDists;
				break;
			case 23:
				districtsList = MeghalayaDists;
				break;
			case 24:
				districtsList = MizoramDists;
				break;
			case 25:
				districtsList = NagalandDists;
				break;
			case 26:
				districtsList = OdishaDists;
				break;
			case 27:
				districtsList = PuducherryDists;
				break;
			case 28:
				districtsList = PunjabDists;
				break;
			case 29:
				districtsList = RajasthanDists;
				break;
			case 30:
				districtsList = SikkimDists;
				break;
			case 31:
				districtsList = TamilnaduDists;
				break;
			case 32:
				districtsList = TelanganaDists;
				break;
			case 33:
				districtsList = TripuraDists;
				break;
			case 34:
				districtsList = UttarPradeshDists;
				break;
			case 35:
				districtsList = UttarakhandDists;
				break;
			case 36:
				districtsList = WestBengalDists;
				break;
		}
		return districtsList;
	}
	ConnectivityManager conMgr;
	/**
	 * Shared helper used for the connectivity check, alert dialogs and the progress dialog.
	 */
	UtilsManager utilsManager = new UtilsManager(this);
	/**
	 * Filled by the register click and read by UserRegistration on its worker thread.
	 */
	String fName = "", lName = "", email = "", mNum = "", refCode = "";

	/**
	 * onPreExecute shows progress on the UI thread, doInBackground posts the form off it, and
	 * onPostExecute dismisses the progress and shows the outcome.
	 */
	private class UserRegistration extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			utilsManager.showProgressDialog("",progressDialogMessage);
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// Builds nine form fields under the names the service expects. countrycode goes out as
			// the spinner position in text, such as "94", and state and district go out as "0"
			// when none was chosen.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("firstName", fName));
			nameValuePairs.add(new BasicNameValuePair("lastName", lName));
			nameValuePairs.add(new BasicNameValuePair("emailId", email));
			nameValuePairs.add(new BasicNameValuePair("mobileNumber", mNum));
			nameValuePairs.add(new BasicNameValuePair("countrycode", countrycode+""));
			nameValuePairs.add(new BasicNameValuePair(
					"languageId", langid));
			nameValuePairs.add(new BasicNameValuePair(
					"referrercode", refCode));
			nameValuePairs.add(new BasicNameValuePair(
					"distname", districtName));
			nameValuePairs.add(new BasicNameValuePair(
					"state", stateName));


			JSONParser jsonParser = new JSONParser();
			// The reply is parsed to a JSONObject; onPostExecute treats a null result as a
			// failure.
			JSONObject json = jsonParser.makeHttpRequest(
					"https://billpay-service.example/fenbeVanServicesA34/api/UserRegistraion/RegistraionOfUsers", "post",
					nameValuePairs);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The progress dialog is dismissed first so it closes on every branch below.
			utilsManager.removeProgressDialog();

			if (result != null) {
				System.out.println("Resp: " + result.toString());
				try {

					// The status is compared as text; a reply without "status" throws
					// JSONException and ends in alertUnable.
					if (result.get("status").toString().equals("000")) {

						// The email goes into mySharedData under "emailID", and commit writes it
						// synchronously before the dialog appears.
						SharedPreferences.Editor editor = sharePref.edit();
						editor.putString("emailID", email);

						// Commit the edits!
						editor.commit();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Registration.this);
						builder.setTitle("");
						// The success dialog shows the server's own message, not a local string.
						builder.setMessage(result.get("message").toString());

						builder.setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
								// Login in the task, and finish removes this screen, so going back
								// does not return to the form.
								Intent i = new Intent(Registration.this, Login.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								Registration.this.finish();
							}
						});

						builder.create();
						builder.show();

					} else {
						// On any other status the server's message is shown and the user stays on
						// the form to retry.
						utilsManager.showAlertDialog("",
								result.get("message").toString(), "", null,
								"", null,alertOk);
					}

				} catch (JSONException e) {
					// Also reached when a reply lacks "message", since that key is read on both
					// branches.
					e.printStackTrace();

					utilsManager.showAlertDialog("",
							alertUnable, "", null, "", null,alertOk);
				}

			} else {
				utilsManager.showAlertDialog("",alertUnable,
						"", null, "", null,alertOk);
			}

		}
	}
	/**
	 * Sets hints, button text and the country list for the saved language, falling back to
	 * English. Positions 0 and 94 are checked whichever list is shown, so the three country lists
	 * must keep the same order.
	 */
	public void LoadLabels() {
		// langid is read only here, so LoadLabels has to run before any registration request is
		// sent.
		langid =  sh_Pref.getString( "langid", "" );
		switch (lang) {
			case "తెలుగు":
				input_registration_firstname.setHint(getString(R.string.registration_firstname_telugu));
				input_registration_lastname.setHint(getString(R.string.registration_lastname_telugu));
				input_registration_email.setHint(getString(R.string.registration_email_telugu));
				input_registration_mobilenumber.setHint(getString(R.string.registration_mobilenumber_telugu));
				registration_register.setText(R.string.registration_register_telugu);
				dataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_dropdown_item,
						countrieslistTelugu);
				registration_countrycode.setAdapter(dataAdapter);
				break;
			case "हिंदी":
				input_registration_firstname.setHint(getString(R.string.registration_firstname_hindi));
				input_registration_lastname.setHint(getString(R.string.registration_lastname_hindi));
				input_registration_email.setHint(getString(R.string.registration_email_hindi));
				input_registration_mobilenumber.setHint(getString(R.string.registration_mobilenumber_hindi));
				registration_register.setText(R.string.registration_register_hindi);
				dataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_dropdown_item,
						countrieslistHindi);
				registration_countrycode.setAdapter(dataAdapter);
				break;
			default:
				dataAdapter = new ArrayAdapter<>(this,
						android.R.layout.simple_spinner_dropdown_item,
						countriesListEnglish);
				registration_countrycode.setAdapter(dataAdapter);
				break;
		}

	}
	/**
	 * All alert texts start empty and are set once by LoadAlerts in onCreate.
	 */
	String alertNoInternet="",alertAll="",
			alertFName="",alertLName="",alertEmail="",alertNum="",
			alertValidFName="",alertValidLName="",alertValidEmail="",alertCountry="",
			alertValidMobNum="",alertOk="",alertUnable="",
			progressDialogMessage="",alertRefCode="",
	alertState="",alertDistrict="";
	/**
	 * Fills every alert text for the saved language; an unknown or empty language uses the English
	 * strings.
	 */
	public void LoadAlerts()
	{
		switch (lang) {
			case "తెలుగు":
				alertNoInternet=getString(R.string.int_conn_telugu);
				alertAll=getString(R.string.enter_fields_telugu);
				alertFName=getString(R.string.fname_telugu);
				alertLName=getString(R.string.lname_telugu);
				alertEmail=getString(R.string.email_telugu);
				alertNum=getString(R.string.mob_num_telugu);
				alertValidFName=getString(R.string.valid_fname_telugu);
				alertValidLName=getString(R.string.valid_lname_telugu);
				alertValidEmail=getString(R.string.valid_email_telugu);
				alertCountry=getString(R.string.select_country_telugu);
				alertState=getString(R.string.war_print_state_telugu);
				alertDistrict=getString(R.string.war_print_district_telugu);
				alertValidMobNum=getString(R.string.valid_no_telugu);
				alertOk=getString(R.string.ok_telugu);
				alertUnable=getString(R.string.unb_reg_telugu);
				progressDialogMessage=getString(R.string.please_wait_telugu);
				alertRefCode=getString(R.string.enter_ref_telugu);

				break;
			case "हिंदी":
				alertNoInternet=getString(R.string.int_conn_hindi);
				alertAll=getString(R.string.enter_fields_hindi);
				alertFName=getString(R.string.fname_hindi);
				alertLName=getString(R.string.lname_hindi);
				alertEmail=getString(R.string.email_hindi);
				alertNum=getString(R.string.mob_num_hindi);
				alertValidFName=getString(R.string.valid_fname_hindi);
				alertValidLName=getString(R.string.valid_lname_hindi);
				alertValidEmail=getString(R.string.valid_email_hindi);
				alertCountry=getString(R.string.select_country_hindi);
				alertState=getString(R.string.war_print_state_hindi);
				alertDistrict=getString(R.string.war_print_district_hindi);
				alertValidMobNum=getString(R.string.valid_no_hindi);
				alertOk=getString(R.string.ok_hindi);
				alertUnable=getString(R.string.unb_reg_hindi);
				progressDialogMessage=getString(R.string.please_wait_hindi);
				alertRefCode=getString(R.string.enter_ref_hindi);

				break;
			default:
				alertNoInternet=getString(R.string.int_conn_english);
				alertAll=getString(R.string.enter_fields_english);
				alertFName=getString(R.string.fname_english);
				alertLName=getString(R.string.lname_english);
				alertEmail=getString(R.string.email_english);
				alertNum=getString(R.string.mob_num_english);
				alertValidFName=getString(R.string.valid_fname_english);
				alertValidLName=getString(R.string.valid_lname_english);
				alertValidEmail=getString(R.string.valid_email_english);
				alertCountry=getString(R.string.select_country_english);
				alertState=getString(R.string.war_print_state_english);
				alertDistrict=getString(R.string.war_print_district_english);
				alertValidMobNum=getString(R.string.valid_no_english);
				alertOk=getString(R.string.ok_english);
				alertUnable=getString(R.string.unb_reg_english);
				progressDialogMessage=getString(R.string.please_wait_english);
				alertRefCode=getString(R.string.enter_ref_english);

				break;
		}
	}
}
