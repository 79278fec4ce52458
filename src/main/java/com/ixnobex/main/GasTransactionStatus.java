/*
 * Shows the outcome of a gas-bill payment after the user returns from a payment gateway and, when
 * the payment went through, posts the bill details to a server and presents its reply. onCreate
 * reads the chosen language and a saved bill JSON from the "language" preferences, then branches
 * on the stored gateway id: ids 3 to 6 go straight to the server call, while id 2 first parses a
 * pipe-separated status string from the intent extras. GasTransaction builds the request in the
 * background from that bill object, further preferences and pgresponseid, then onPostExecute shows
 * a rate-the-app dialog or an alert that returns to Home. LoadAlerts must run before the task so
 * its progress and alert texts are set.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GasTransactionStatus extends MyBaseAppCompactActivity {

	boolean billDeskStatus = false;
	String billDeskRefId, Status;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	ConnectivityManager conMgr;
	TextView txtStatusReason, txtTransReason;
	JSONObject obj;
	UtilsManager utilsManager = new UtilsManager(this);

	/**
	 * These codes are compared against the second pipe-separated field of the id-2 callback
	 * status.
	 */
	private final String SUCCESS = "0300";
	private final String INVALID_AUTH = "0399";
	private final String INVALID_INP = "NA";
	private final String RESP_WAIT = "0002";
	private final String ERR_BILL = "0001";
	/**
	 * pgresponseid is sent to the server as the gateway reference; it comes from the intent extra
	 * for ids 3 to 6, or from the first status field for id 2.
	 */
	String pgstatus = "0", pgresponseid = "", pgid = "", reqId = "", lang,
			langid;

	/**
	 * Localized texts filled by LoadAlerts; they stay empty until it runs.
	 */
	String alertNoInternet = "";
	String alertOk = "";
	String alertUnable = "";
	String alertRate = "";
	String alertYes = "";
	String alertNo = "";

	String progressDialogMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_status);

		getSupportBar(this);

		// This preferences file also holds the bill object, gateway id, amounts and request id
		// read later by GasTransaction.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");

		LoadAlerts();

		try {
			// If the stored string is empty or not valid JSON, the exception is printed and obj
			// stays null.
			obj = new JSONObject(sh_Pref.getString("obj", ""));
			System.out.println("-----obj gas: " + obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		txtStatusReason = (TextView) findViewById(R.id.txtStatusReason);
		txtTransReason = (TextView) findViewById(R.id.txtTransReason);
		pgid = sh_Pref.getString("pgid", "");

		// Ids 3 to 6 pass their reference directly as an extra and need no status parsing. Any
		// pgid other than 2 to 6 leaves the texts as laid out and sends no request.
		if ((pgid.equalsIgnoreCase("3") || pgid.equalsIgnoreCase("4")
				|| pgid.equalsIgnoreCase("5") || pgid.equalsIgnoreCase("6"))) {
			txtStatusReason.setText("");
			txtTransReason.setText("");
			pgresponseid = getIntent().getStringExtra("pgresponseid");
			new GasTransaction().execute();
		} else if (pgid.equalsIgnoreCase("2")) {

			Bundle b = getIntent().getExtras();

			if (b != null) {
				Status = b.getString("status");

				if (!Status.equalsIgnoreCase("")) {
					System.out.println("status@@@@@@@@@@@@:" + Status);
					// split takes a regex, so the pipe is escaped; for a status of "ABC|0300|x"
					// str[1] is "0300", which takes the success branch, and billDeskRefId below
					// becomes "ABC".
					String[] str = Status.split("\\|");

					if (str[1].toString().equalsIgnoreCase(SUCCESS)) {

						// Only this branch contacts the server, so it is the only one that checks
						// connectivity; the other branches just fill in the two texts.
						if (!utilsManager.isConnected(conMgr)) {

							utilsManager.showAlertDialog("Warning",
									"No internet connection.", "", null, "",
									null, alertOk);

						} else {
							pgstatus = "1";
							txtStatusReason.setText("");
							txtTransReason.setText("");
							// The text up to the first pipe is the same value as str[0].
							billDeskRefId = Status.substring(0,
									Status.indexOf("|"));
							Log.v("billDeskRefId", billDeskRefId);
							pgresponseid = billDeskRefId;
							new GasTransaction().execute();
						}

					} else if (str[1].toString().equalsIgnoreCase(INVALID_AUTH)) {

						txtStatusReason
								.setText("Reason: Invalid Authentication at Bank");
						txtTransReason.setText("Status: Transaction failed.");

					} else if (str[1].toString().equalsIgnoreCase(INVALID_INP)) {

						txtStatusReason
								.setText("Reason: Invalid Input in the Request Message");
						txtTransReason.setText("Status: Transaction canceled");

					} else if (str[1].toString().equalsIgnoreCase(RESP_WAIT)) {

						txtStatusReason
								.setText("Reason: Unable to respond from Bank");
						txtTransReason
								.setText("Status: Pending Transaction. The money will be refunded");

					} else {

						txtStatusReason.setText("Reason: Error at BillDesk");
						txtTransReason.setText("Status: Transaction canceled");
					}

				}
			} else {

				txtStatusReason.setText("Reason: Callback error");
				txtTransReason.setText("Status: Cancel Transaction");
			}

		}

	}

	/**
	 * Matches the stored language name exactly; an empty or unknown value falls through to the
	 * English strings.
	 */
	public void LoadAlerts() {
		switch (lang) {
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertRate = getString(R.string.rate_telugu);
			alertYes = getString(R.string.yes_telugu);
			alertNo = getString(R.string.no_telugu);
			break;
		case "हिंदी":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertRate = getString(R.string.rate_hindi);
			alertYes = getString(R.string.yes_hindi);
			alertNo = getString(R.string.no_hindi);
			break;
		default:
			alertNoInternet = getString(R.string.int_conn_english);
			alertOk = getString(R.string.ok_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertRate = getString(R.string.rate_english);
			alertYes = getString(R.string.yes_english);
			alertNo = getString(R.string.no_english);
			break;
		}
	}

	/**
	 * Creates a folder on external storage and an empty file in it, then lets FileDownloader write
	 * the content at strings[0] into the file named strings[1].
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", "Please wait...");
		}

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "IxnoBexPDF");
			// mkdir's result is ignored, so an existing folder is simply reused.
			folder.mkdir();
			File pdfFile = new File(folder, fileName);

			try {
				// If creating the file fails, the error is only printed and the download is still
				// attempted.
				pdfFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileDownloader.downloadFile(fileUrl, pdfFile);

			utilsManager.removeProgressDialog();
			return null;
		}
	}

	/**
	 * Sends the bill and payment details to the server off the main thread, then turns the JSON
	 * reply into a dialog on the main thread.
	 */
	private class GasTransaction extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			// optString gives "" for keys missing from the bill object, and every preference read
			// defaults to "". The saved "requestid" is sent under two names, "pgreqeustid" and
			// "servicerequestid".
			List<NameValuePair> mparams = new ArrayList<NameValuePair>();
			mparams.add(new BasicNameValuePair("loginmobileno", sh_Pref
					.getString("userid_ixnobex_app", "")));
			mparams.add(new BasicNameValuePair("serviceId", obj
					.optString("serviceid")));
			mparams.add(new BasicNameValuePair("amount", sh_Pref.getString(
					"totAmt", "")));
			mparams.add(new BasicNameValuePair("consumerno", obj
					.optString("consumerno")));
			mparams.add(new BasicNameValuePair("mobilenumber", obj
					.optString("mobnum")));
			mparams.add(new BasicNameValuePair("rechargetype", obj
					.optString("rectype")));
			mparams.add(new BasicNameValuePair("languageid", sh_Pref.getString(
					"langid", "")));
			mparams.add(new BasicNameValuePair("pgreqeustid", sh_Pref
					.getString("requestid", "")));
			mparams.add(new BasicNameValuePair("pgresponseid", pgresponseid));
			mparams.add(new BasicNameValuePair("walletamount", sh_Pref
					.getString("walAmt", "")));
			mparams.add(new BasicNameValuePair("pgamount", sh_Pref.getString(
					"pgAmt", "")));
			mparams.add(new BasicNameValuePair("paymentgatewayid", pgid));
			mparams.add(new BasicNameValuePair("servicerequestid", sh_Pref.getString("requestid", "")));
			mparams.add(new BasicNameValuePair("accountnumber", obj
					.optString("accountnumber")));

			System.out.println("-----Req: " + mparams.toString());

			JSONParser parser = new JSONParser();
			// The parsed reply, possibly null, is handed to onPostExecute.
			JSONObject resp = parser.makeHttpRequest(
					"https://api.example/fenbeVanServicesA34/api/Kedia/IxnobexGasBills", "post",
					mparams);
			return resp;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null reply gets the generic unable-to-load alert, which leads back to Home.
			if (result != null) {

				System.out.println("Resp: " + result.toString());

				try {

					// Only status "000" counts as success; it shows the server's message followed
					// by the rate-the-app question.
					if (result.getString("status").equals("000")) {

						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								GasTransactionStatus.this);

						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						View customView = inflater.inflate(
								R.layout.custom_dialog1, null);
						TextView txt_message = (TextView) customView
								.findViewById(R.id.txt_message);
						txt_message.setText(result.getString("message") + ".\n\n"
								+ alertRate);
						builder1.setView(customView);

						// The positive button carries the alertNo text and only returns to Home,
						// with CLEAR_TOP dropping activities above it, before closing this screen.
						builder1.setPositiveButton(alertNo,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// go to main activity
										Intent i = new Intent(
												GasTransactionStatus.this,
												Home.class);

										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
										finish();

									}
								});

						builder1.setNegativeButton(alertYes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// go to play store
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id=com.ixnobex.main"));

										// Home is launched before the store intent. If opening the
										// store throws, Home has already been started, this screen
										// is not finished, and a toast is shown instead.
										Intent i = new Intent(
												GasTransactionStatus.this,
												Home.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										try {
											startActivity(i);
											startActivity(intent);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(
													GasTransactionStatus.this,
													"Play store is not available.",
													Toast.LENGTH_LONG).show();
										}
									}
								});

						// Not cancelable, so the user must choose one of the two buttons.
						builder1.setCancelable(false);
						builder1.create();
						builder1.show();
					} else {

						// For any other status the server's message is shown, and its OK button
						// leads to Home.
						utilsManager.showAlertDialog("",
								result.getString("message"), alertOk,
								Home.class, "", null, "");

					}

				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, alertOk,
							Home.class, "", null, "");
				}
			} else {
				utilsManager.showAlertDialog("", alertUnable, alertOk,
						Home.class, "", null, "");
			}

			// Runs on every path, after whichever dialog was shown.
			utilsManager.removeProgressDialog();
		}
	}
}
