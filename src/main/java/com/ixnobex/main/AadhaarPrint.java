/*
 * Runs a form screen for requesting an Aadhaar print: on opening it sends a request-number call
 * (GetDetails), shows the returned help text, and reveals the print button only if the user
 * answers yes. The button checks the form fields in order and starts the charge lookup (Charges),
 * which opens PrintCertificate. The shared field obj holds the latest server reply, and reqId
 * carries the request id from the first call into the second. Alert texts come from the stored
 * language choice and must be loaded before either task can show a dialog.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AadhaarPrint extends MyBaseAppCompactActivity {

	/**
	 * Created with this activity as its context during field initialisation; it is used for the
	 * connectivity check, alert dialogs and the progress dialog.
	 */
	UtilsManager utilsManager = new UtilsManager(this);
	ConnectivityManager conMgr;
	/**
	 * Holds whichever server reply arrived last: GetDetails stores its result here, and Charges
	 * then replaces it and adds the form values before it is sent on.
	 */
	JSONObject obj;
	/**
	 * Each alert text stays empty until LoadAlerts fills it. reqId stays empty until the user
	 * accepts the help dialog shown after GetDetails.
	 */
	String lang, langid, alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "",
			alertNoRecords = "", alertAadhaarcardNo = "", alertaAdhaarName = "", alertAadharrdob = "", alertAadhaarPin = "",
			alertMobNum = "", alertValidMobNum = "", alertValidAadhaarcardNo = "", alertValidAdhaarName = "",
			alertValidAadhaarPin = "", alertYes = "", alertNo = "", reqId = "";
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	TextView serv_title;
	ImageView arrowImage;
	EditText aadhaarcard_number, aadhaarcard_fullname, aadh_edt_mob_num, aadharr_dateofbirth, aadhaarcard_pincode;
	Button aadhaar_print;
	String aadhaarNum, fullName, mobNum, pincode, dob;
	/**
	 * Date-picker state; it starts at today's date and is updated each time the user sets a date.
	 */
	private int pYear, pMonth, pDay;
	TextInputLayout input_aadhaarcard_number, input_aadhaarcard_fullname, input_aadh_edt_mob_num, input_aadharr_dateofbirth,
			input_aadhaarcard_pincode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aadhaar_card_printing);

		getSupportBar(this);
		// Get tracker.
		Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		// Set screen name.
		Log.i("--GA--", "Setting screen name: " + "Aadhaar"+" ("+getIntent().getStringExtra("servicename")+")");
		// If the launching intent has no "servicename" extra, string concatenation yields "Aadhaar
		// (null)" as the screen name.
		t.setScreenName("Aadhaar"+" ("+getIntent().getStringExtra("servicename")+")");

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// An Action/Share event is sent every time this screen is created, whether or not the user
		// does anything.
		t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// The "language" preferences supply both the display language name, which LoadAlerts and
		// LoadLabels compare against, and the language id sent to the server.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");
		
		// Must run before GetDetails is started below, because its onPreExecute shows
		// progressDialogMessage, which is empty until this call fills it.
		LoadAlerts();

		serv_title = (TextView) findViewById(R.id.serv_title);
		serv_title.setText(getIntent().getStringExtra("servicename"));

		input_aadhaarcard_number = (TextInputLayout) findViewById(R.id.input_aadhaarcard_number);
		input_aadhaarcard_fullname = (TextInputLayout) findViewById(R.id.input_aadhaarcard_fullname);
		input_aadh_edt_mob_num = (TextInputLayout) findViewById(R.id.input_aadh_edt_mob_num);
		input_aadharr_dateofbirth = (TextInputLayout) findViewById(R.id.input_aadharr_dateofbirth);
		input_aadhaarcard_pincode = (TextInputLayout) findViewById(R.id.input_aadhaarcard_pincode);
		aadhaarcard_number = (EditText) findViewById(R.id.aadhaarcard_number);
		aadhaarcard_fullname = (EditText) findViewById(R.id.aadhaarcard_fullname);
		aadh_edt_mob_num = (EditText) findViewById(R.id.aadh_edt_mob_num);
		aadharr_dateofbirth = (EditText) findViewById(R.id.aadharr_dateofbirth);
		aadhaarcard_pincode = (EditText) findViewById(R.id.aadhaarcard_pincode);
		aadhaar_print = (Button) findViewById(R.id.aadhaar_print);
		// The print button stays hidden until the user accepts the dialog shown after GetDetails
		// succeeds, so Charges cannot run before reqId is set.
		aadhaar_print.setVisibility(View.GONE);

		// This instance is taken once, so the date picker's maximum date is the moment this
		// activity was created.
		final Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);

		aadharr_dateofbirth.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// The picker opens on the last chosen date, or on today if none has been chosen;
				// setting a date writes it back to pYear/pMonth/pDay and redraws the field.
				final DatePickerDialog dpd = new DatePickerDialog(AadhaarPrint.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						pYear = year;
						pMonth = monthOfYear;
						pDay = dayOfMonth;
						updateDisplay();
					}
				}, pYear, pMonth, pDay);

                Date newDate = cal.getTime();
                dpd.getDatePicker().setMaxDate(newDate.getTime());
				dpd.setCancelable(false);
				dpd.show();
			}
		});

		// The date-of-birth field is hidden, and its value is never read by the print-button check
		// or passed to Charges.
		aadharr_dateofbirth.setVisibility(View.GONE);

		aadhaar_print.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the connection is checked here; the field values are read after that, so a
				// press made while offline shows the no-internet alert and reads nothing.
				if (utilsManager.isConnectedToInternet()) {
					aadhaarNum = aadhaarcard_number.getText().toString().trim();
					fullName = aadhaarcard_fullname.getText().toString().trim();
					mobNum = aadh_edt_mob_num.getText().toString().trim();
					pincode = aadhaarcard_pincode.getText().toString().trim();

					// The checks run in field order and stop at the first failure, so only one
					// alert is shown per press. They test length only: for example "12345678901"
					// (11 characters) gives the invalid-number alert, while any text of 12 or more
					// characters passes.
					if (aadhaarNum.length() == 0) {
						utilsManager.showAlertDialog("", alertAadhaarcardNo, alertOk, null, "", null, "");
					}

					else if (aadhaarNum.length() < 12) {
						utilsManager.showAlertDialog("", alertValidAadhaarcardNo, alertOk, null, "", null, "");
					}

					else if (fullName.length() == 0) {
						utilsManager.showAlertDialog("", alertaAdhaarName, alertOk, null, "", null, "");
					}

					else if (fullName.length() < 2) {
						utilsManager.showAlertDialog("", alertValidAdhaarName, alertOk, null, "", null, "");
					}

					else if (mobNum.length() == 0) {
						utilsManager.showAlertDialog("", alertMobNum, alertOk, null, "", null, "");
					}

					else if (mobNum.length() < 10) {
						utilsManager.showAlertDialog("", alertValidMobNum, alertOk, null, "", null, "");
					}

					else if (pincode.length() == 0) {
						utilsManager.showAlertDialog("", alertAadhaarPin, alertOk, null, "", null, "");
					}

					else if (pincode.length() < 6) {
						utilsManager.showAlertDialog("", alertValidAadhaarPin, alertOk, null, "", null, "");
					}

					else {
						// A new task is created on every press that passes all the checks, because
						// an AsyncTask can be executed only once.
						new Charges().execute();
					}
				}

				else {
					// The OK label goes in the last argument here, while the validation alerts
					// above pass it as the third argument.
					utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
				}
			}
		});

		// Runs after the views are looked up, because it sets hints on them and text on the
		// button.
		LoadLabels();

		new GetDetails().execute();
	}
	
	// show the picked date as dd/MM/yyyy

		private void updateDisplay() {
			// Pads day and month to two digits. For example, pDay=5, pMonth=0 and pYear=1990 give
			// "05/01/1990", because the month is zero-based and 1 is added.
			String strDay = "";
			String strMonth = "";

			if (pDay < 10) {

				strDay = "0" + (pDay);
			} else {
				strDay = "" + (pDay);
			}

			if (pMonth + 1 < 10) {

				strMonth = "0" + (pMonth + 1);
			} else {
				strMonth = "" + (pMonth + 1);
			}

			aadharr_dateofbirth.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(strDay).append("/").append(strMonth).append("/").append(pYear));
		}
		
	/**
	 * There is no default case, so for English or any other unmatched language the hints and
	 * button text set in the layout are left unchanged.
	 */
	public void LoadLabels() {
		switch(lang) {
			case "తెలుగు" :
				input_aadhaarcard_number.setHint(getString(R.string.aadhaar_no_telugu));
				input_aadhaarcard_fullname.setHint(getString(R.string.fullname_telugu));
				input_aadharr_dateofbirth.setHint(getString(R.string.cdma_dob_label_telugu));
				input_aadhaarcard_pincode.setHint(getString(R.string.aadhaar_regis_pincode_telugu));
				input_aadh_edt_mob_num.setHint(getString(R.string.aadhaar_reg_mob_num_telugu));
				aadhaar_print.setText(R.string.print_telugu);
				break;
				
			case "हिंदी" :
				input_aadhaarcard_number.setHint(getString(R.string.aadhaar_no_hindi));
				input_aadhaarcard_fullname.setHint(getString(R.string.fullname_hindi));
				input_aadharr_dateofbirth.setHint(getString(R.string.cdma_dob_label_hindi));
				input_aadhaarcard_pincode.setHint(getString(R.string.aadhaar_regis_pincode_hindi));
				input_aadh_edt_mob_num.setHint(getString(R.string.aadhaar_reg_mob_num_hindi));
				aadhaar_print.setText(R.string.print_hindi);
				break;
		}
	}
	
	public void LoadAlerts() {
		switch(lang) {
		case "తెలుగు" :
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertNoRecords = getString(R.string.no_records_telugu);
			alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_telugu);
			alertaAdhaarName = getString(R.string.please_enter_fullname_telugu);
			alertAadharrdob = getString(R.string.war_date_birth_telugu);
			alertAadhaarPin = getString(R.string.war_pincode_telugu);
			alertMobNum = getString(R.string.ent_mobno_telugu);
			alertValidMobNum = getString(R.string.valid_no_telugu);
			alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_telugu);
			alertValidAdhaarName = getString(R.string.valid_fullname_telugu);
			alertValidAadhaarPin = getString(R.string.war_print_pincode_telugu);
			alertYes = getString(R.string.yes_telugu);
			alertNo = getString(R.string.no_telugu);
			break;
			
		case "हिंदी" :
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertNoRecords = getString(R.string.no_records_hindi);
			alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_hindi);
			alertaAdhaarName = getString(R.string.please_enter_fullname_hindi);
			alertAadharrdob = getString(R.string.war_date_birth_hindi);
			alertAadhaarPin = getString(R.string.war_pincode_hindi);
			alertMobNum = getString(R.string.ent_mobno_hindi);
			alertValidMobNum = getString(R.string.valid_no_hindi);
			alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_hindi);
			alertValidAdhaarName = getString(R.string.valid_fullname_hindi);
			alertValidAadhaarPin = getString(R.string.war_print_pincode_hindi);
			alertYes = getString(R.string.yes_hindi);
			alertNo = getString(R.string.no_hindi);
			break;
			// Any language value other than the two listed, including the empty default from
			// preferences, falls back to the English strings.
			default:
				alertNoInternet = getString(R.string.int_conn_english);
				alertOk = getString(R.string.ok_english);
				alertUnable = getString(R.string.unable_load_english);
				progressDialogMessage = getString(R.string.please_wait_english);
				alertNoRecords = getString(R.string.no_records_english);
				alertAadhaarcardNo = getString(R.string.please_enter_aadhaar_no_english);
				alertaAdhaarName = getString(R.string.please_enter_fullname_english);
				alertAadharrdob = getString(R.string.war_date_birth_english);
				alertAadhaarPin = getString(R.string.war_pincode_english);
				alertMobNum = getString(R.string.ent_mobno_english);
				alertValidMobNum = getString(R.string.valid_no_english);
				alertValidAadhaarcardNo = getString(R.string.valid_aadhaarno_english);
				alertValidAdhaarName = getString(R.string.valid_fullname_english);
				alertValidAadhaarPin = getString(R.string.war_print_pincode_english);
				alertYes = getString(R.string.yes_english);
				alertNo = getString(R.string.no_english);
				break;
		}
	}

						
	/**
	 * Fetches a request number and help text for the service as soon as the screen opens; the
	 * user's answer to the help dialog decides whether the form can be used.
	 */
	private class GetDetails extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
		
					// Posts the stored user id, the service id from the launching intent and the
					// stored language id, with empty consumer number and slab type.
					paramss.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
					paramss.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
					paramss.add(new BasicNameValuePair("consumernumber", ""));
					paramss.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
					paramss.add(new BasicNameValuePair("slabtype", ""));

			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/WalletOne/RequestNumber", "post", paramss);
			return json;

		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			utilsManager.removeProgressDialog();

			// A null result and a reply missing "status" both lead to the same unable-to-load
			// alert.
			if (result != null) {
				System.out.println("-----Resp: " + result.toString());
				obj = result;
				try {
					// Only the status "000" counts as success; any other status shows the server's
					// own "message" text.
					if (result.getString("status").equals("000")) {

						AlertDialog.Builder builder = new AlertDialog.Builder(AadhaarPrint.this);
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.custom_dialog1, null);
						TextView message = (TextView) layout.findViewById(R.id.txt_message);
						// The help text is rendered as HTML. optString returns an empty string
						// rather than throwing if the key is missing.
						message.setText(Html.fromHtml(result.optString("service help")));
						builder.setView(layout);
						builder.setCancelable(false);
						builder.setPositiveButton(alertYes, new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// reqId is taken from the reply only when the user accepts, and
								// only then does the print button appear.
								reqId = result.optString("reqid");
								aadhaar_print.setVisibility(View.VISIBLE);
								System.out.println("------reqId: "+reqId);
								dialog.dismiss();
							}
						});
						// Declining closes the activity. The dialog is not cancelable, so one of
						// these two buttons must be chosen.
						builder.setNegativeButton(alertNo, new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						builder.create();
						builder.show();

					} else {
						utilsManager.showAlertDialog("", result.getString("message"), "", null, "", null, alertOk);
					}
				}

				catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
				}

			} else {
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
			}

		}

	}

	/**
	 * Looks up the print charges for the service once the form passes its checks, then forwards
	 * the charges together with the form values to PrintCertificate.
	 */
	private class Charges extends AsyncTask<String, Void, JSONObject> {

		InputStream is = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			utilsManager.showProgressDialog("", progressDialogMessage);

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<NameValuePair> paramsss = new ArrayList<NameValuePair>();
		
			// Only the service id is sent, under the key "serviceId" with a capital I, unlike the
			// "serviceid" key used by GetDetails.
			paramsss.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
			
			JSONParser jsonParser = new JSONParser();
			JSONObject jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/ServicePrintCharge/GetCharges", "get",
					paramsss);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(final JSONObject object) {
			utilsManager.removeProgressDialog();

			if (object != null) {
				System.out.println("Resp: " + object.toString());
				// obj and object refer to the same JSONObject, so the puts below also change the
				// reply that object points to.
				obj = object;
				try {
					if (object.getString("status").equals("000")) {
						try {
							// Adds the form values to the charge reply, so the next screen
							// receives them in one JSON string. The Aadhaar number is stored under
							// three keys: consnum, subid and consNumForLog.
							obj.put("serviceid", getIntent().getStringExtra("serviceid"));
							obj.put("consnum", aadhaarNum);
							obj.put("servicename", getIntent().getStringExtra("servicename"));
							obj.put("fullname", fullName);
							obj.put("mobNum", mobNum);
							obj.put("aadhaarPincode", pincode);
							obj.put("subid", aadhaarNum);
							obj.put("consNumForLog", aadhaarNum);

							// reqId is the value set when the user accepted the GetDetails dialog.
							// The print button is visible only after that, so reqId is always
							// filled in by the time this runs.
							Intent i = new Intent(AadhaarPrint.this, PrintCertificate.class);
							i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
							i.putExtra("consnum", aadhaarNum);
							i.putExtra("reqId", reqId);
							i.putExtra("servicename", getIntent().getStringExtra("servicename"));
							// String.valueOf turns a missing "mainsubcatid" extra into the text
							// "null" instead of passing a null value.
							i.putExtra("subcatid", String.valueOf(getIntent().getExtras().get("mainsubcatid")));
							i.putExtra("obj", obj.toString());
							startActivity(i);
						} catch (JSONException e) {
							e.printStackTrace();

							// This runs inside the outer try, so if the reply also lacks
							// "message", the outer catch shows the unable-to-load alert instead.
							utilsManager.showAlertDialog("", object.getString("message"), "", null, "", null, alertOk);
						}

					} else {
						utilsManager.showAlertDialog("", object.getString("message"), "", null, "", null, alertOk);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);

				}

			} else {
				// A null reply from the charge request gets the same generic alert as a reply that
				// cannot be parsed.
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
			}
		}
	}
	

}
