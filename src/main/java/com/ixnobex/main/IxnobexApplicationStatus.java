/*
 * Screen that looks up an application's status by its number and shows the server's answer. On
 * creation it reads the saved language, fills the localized alert strings and labels, and starts a
 * background POST that sends the login id, service id and language id and keeps the returned
 * request id. Pressing the button checks connectivity and a non-empty number, then runs a second
 * background task that sends the number by GET and shows the returned message. Both tasks share
 * the utility's progress dialog and the alert strings, so LoadAlerts must run before either task
 * starts.
 */
package com.ixnobex.main;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IxnobexApplicationStatus extends MyBaseAppCompactActivity {

	/**
	 * Built with this activity at field initialisation. It supplies the connectivity check, the
	 * alert dialogs and the progress dialog used by the click handler and both tasks.
	 */
	UtilsManager utilsManager = new UtilsManager(this);
	ConnectivityManager conMgr;
	TextView serv_title;

	EditText ixnobex_number;
	Button ixnobex_print;
	TextInputLayout input_ixnobex_number;
	TextView ixnobex_reg_label_tv, ixnobex_reg_value_tv;

	JSONObject obj;
	SharedPreferences sh_Pref;

	/**
	 * appNo is written by the click handler and read by IxnobexStatus on its worker thread. reqId
	 * is filled only by GetDetails after a "000" response.
	 */
	String alertNoInternet = "", alertMobNum = "", alertValidMobNum = "", alertUnable = "", alertOk = "",
			progressDialogMessage = "", alertAmount = "", alertNoRecords = "", alertYes = "", alertNo = "",
			alertappNo = "", appNo = "", reqId = "";
	String lang, langid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixnobex_status);
		getSupportBar(IxnobexApplicationStatus.this);

		conMgr = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

		// Both keys default to an empty string when unset. That sends LoadAlerts to its English
		// branch and leaves LoadLabels with the layout's own texts.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");

		// Runs before the click listener is set and before GetDetails starts, because both read
		// the alert and progress strings it fills.
		LoadAlerts();

		serv_title = (TextView) findViewById(R.id.serv_title);
		// Title comes from the launching intent's "servicename" extra.
		serv_title.setText(getIntent().getStringExtra("servicename"));

		input_ixnobex_number = (TextInputLayout) findViewById(R.id.input_ixnobex_number);

		ixnobex_number = (EditText) findViewById(R.id.ixnobex_number);
		ixnobex_print = (Button) findViewById(R.id.ixnobex_print);

		ixnobex_reg_label_tv = (TextView) findViewById(R.id.ixnobex_reg_label_tv);
		ixnobex_reg_value_tv = (TextView) findViewById(R.id.ixnobex_reg_value_tv);

		ixnobex_print.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!utilsManager.isConnectedToInternet()) {
					utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
				} else {

					// Trimming makes input of only spaces count as empty, which shows alertappNo
					// instead of sending a request.
					appNo = ixnobex_number.getText().toString().trim();
					if (appNo.length() == 0) {
						utilsManager.showAlertDialog("", alertappNo, "", null, "", null, alertOk);
					} else {
						new IxnobexStatus().execute();
					}
				}
			}
		});

		// Called after every view lookup above, because it writes to those views.
		LoadLabels();

		// Starts the request-number fetch once each time onCreate runs, with no user action.
		new GetDetails().execute();
	}

	public void LoadLabels() {

		// Only the exact Telugu and Hindi names change the texts. Any other value, including an
		// empty one, keeps the layout's defaults.
		switch (lang) {

		case "తెలుగు":
			input_ixnobex_number.setHint(getString(R.string.cdma_appno_label_telugu));
			ixnobex_print.setText(R.string.mob_serv_get_telugu);
			ixnobex_reg_label_tv.setText(R.string.status_telugu);
			break;

		case "हिंदी":
			input_ixnobex_number.setHint(getString(R.string.cdma_appno_label_hindi));
			ixnobex_print.setText(R.string.mob_serv_get_hindi);
			ixnobex_reg_label_tv.setText(R.string.status_hindi);
			break;
		}
	}

	public void LoadAlerts() {

		// The default branch covers English and an empty or unknown language value.
		switch (lang) {

		case "తెలుగు":

			alertappNo = getString(R.string.war_application_number_telugu);
			alertAmount = getString(R.string.amount_telugu);
			alertNoRecords = getString(R.string.no_records_telugu);
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertOk = getString(R.string.ok_telugu);

			alertYes = getString(R.string.yes_telugu);
			alertNo = getString(R.string.no_telugu);

			break;

		case "हिंदी":

			alertappNo = getString(R.string.war_application_number_hindi);
			alertAmount = getString(R.string.amount_hindi);
			alertNoRecords = getString(R.string.no_records_hindi);
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertYes = getString(R.string.yes_hindi);
			alertNo = getString(R.string.no_hindi);

			break;

		default:

			alertappNo = getString(R.string.war_application_number_english);
			alertNoInternet = getString(R.string.int_conn_english);
			alertNoRecords = getString(R.string.no_records_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertOk = getString(R.string.ok_english);

			alertYes = getString(R.string.yes_english);
			alertNo = getString(R.string.no_english);

			break;
		}
	}

	/**
	 * Fetches the status for appNo. The progress dialog opens before the request and closes after
	 * every outcome in onPostExecute.
	 */
	private class IxnobexStatus extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			try {
				params.add(new BasicNameValuePair("appNo", appNo));

				// Any exception while building or sending the request yields null, so
				// onPostExecute shows alertNoRecords.
				return new JSONParser().makeHttpRequest(
						"https://api.example/fenbeVanServicesA34/api/InformationServices/GetApplicationStatus", "get",
						params);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (json != null) {
				System.out.println("-----resp: " + json.toString());
				try {

					// The path depends on whether the "status" key is present, not on its value.
					// For example, {"status":"x","message":"Approved"} puts "Approved" in the
					// value view, while {"message":"Not found"} shows "Not found" in a dialog.
					if (json.has("status")) {

						ixnobex_reg_value_tv.setText(json.getString("message"));

					} else {
						utilsManager.showAlertDialog("", json.getString("message"), "", null, "", null, alertOk);
					}

				} catch (JSONException e) {
					// Reached when "message" is missing from the response.
					utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
					e.printStackTrace();
				}
			} else {
				utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);
			}
			// Runs after every branch, including the JSON error branch, so the dialog is always
			// dismissed.
			utilsManager.removeProgressDialog();
		}
	}

	/*************
	 * Request number loader for this service
	 *************/

	private class GetDetails extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The login id is read from the same "language" preferences file under
			// "userid_ixnobex_app". It is sent as empty if that key is missing.
			params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
			params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
			// consumernumber and slabtype are always sent empty by this screen.
			params.add(new BasicNameValuePair("consumernumber", ""));
			params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
			params.add(new BasicNameValuePair("slabtype", ""));

			return new JSONParser()
					.makeHttpRequest("https://api.example/fenbeVanServicesA34/api/WalletOne/RequestNumber", "post", params);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// Here the dialog is dismissed before parsing, so alerts shown below appear without
			// it.
			utilsManager.removeProgressDialog();
			String status_service = "";
			if (json != null) {
				System.out.println("Resp: " + json.toString());
				obj = json;

				try {
					// A response without "status" throws JSONException and shows alertUnable.
					status_service = json.getString("status");

					// Only the exact string "000" counts as success. For example,
					// {"status":"000","reqid":"R1"} sets reqId to "R1", and a missing reqid gives
					// "". Any other status shows the server's "message".
					if (status_service.equals("000")) {
						reqId = json.optString("reqid");
						System.out.println("------reqId: " + reqId);
					} else {
						utilsManager.showAlertDialog("", json.getString("message"), "", null, "", null, alertOk);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
				}
			} else {
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
			}
		}
	}

}
