/*
 * Shows the outcome of a payment-gateway return and, when the payment succeeded, reports it to the
 * billing server. onCreate resets "successFlag", loads the localized alert strings and reads the
 * gateway id from the "language" preferences. For gateway ids 3, 4, 5, 6 and 8 it starts
 * UpdatePayment at once. For id 2 it parses a '|'-separated status extra and starts UpdatePayment
 * only on code "0300" with a connection; any other code shows a reason on screen. UpdatePayment
 * reads pgid and pgresponseid, which must be set before execute; on reply "000" it sets
 * "successFlag" to "1", shows a rating dialog and writes the Base64 receipt as a PDF.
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStatus1 extends MyBaseAppCompactActivity {

	ConnectivityManager conMgr;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	UtilsManager utilsManager = new UtilsManager(this);
	/**
	 * In this multi-declaration only pgstatus gets an initializer ("0"); the other strings start
	 * as null.
	 */
	String billDeskRefId, totalamount, requestid, serviceid, Status,
			langid, lang, pgstatus = "0";
	TextView txtStatusReason, txtTransReason;
	boolean billDeskStatus = false;
	/**
	 * These start empty and are filled by LoadAlerts during onCreate, so any dialog shown before
	 * that call would have blank text.
	 */
	String alertNoInternet = "", alertOk = "", alertUnable = "", alertRate = "",
			alertYes = "", alertNo = "", progressDialogMessage = "";
	/**
	 * Codes are matched against the second '|' field of the status extra; "0300" is the only one
	 * that leads to a server update.
	 */
	private final String SUCCESS = "0300";
	private final String INVALID_AUTH = "0399";
	private final String INVALID_INP = "NA";
	private final String RESP_WAIT = "0002";
	private final String ERR_BILL = "0001";

	/**
	 * pgresponseid is read on the background thread by UpdatePayment, so each branch assigns it
	 * before calling execute.
	 */
	String pgresponseid = "", pgid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_status);

		getSupportBar(this);
		// Despite its name, this preference file also holds the gateway id, user id, request data
		// and amounts that UpdatePayment sends.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");
		
		// Reset to "0" each time the screen is created; only a "000" reply in UpdatePayment sets
		// it back to "1".
		toEdit = sh_Pref.edit();
		toEdit.putString("successFlag", "0");
		toEdit.apply();
		
		// Must run before any AsyncTask starts, because their onPreExecute uses
		// progressDialogMessage.
		LoadAlerts();
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		txtStatusReason = (TextView) findViewById(R.id.txtStatusReason);
		txtTransReason = (TextView) findViewById(R.id.txtTransReason);

		// Defaults to "" when absent, in which case neither branch below matches and the screen
		// keeps its layout text.
		pgid = sh_Pref.getString("pgid", "");

		// These gateways send no status string here; the reference id comes from the
		// "pgresponseid" extra and no connectivity check is made.
		if (pgid.equalsIgnoreCase("3") || pgid.equalsIgnoreCase("4")
				|| pgid.equalsIgnoreCase("5") || pgid.equalsIgnoreCase("6") || pgid.equalsIgnoreCase("8")) {

			txtStatusReason.setText("");
			txtTransReason.setText("");

			pgresponseid = getIntent().getStringExtra("pgresponseid");

			new UpdatePayment().execute();

		} else if (pgid.equalsIgnoreCase("2")) {

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				Status = extras.getString("status");

				// An empty status leaves both text views unchanged and posts nothing.
				if (!Status.equalsIgnoreCase("")) {
					System.out.println("status@@@@@@@@@@@@:" + Status);
					// '|'-separated response: first field is the reference id, second the status code
					String[] arrBills = Status.split("\\|");

					// Example: "R1|0300|x" splits into ["R1", "0300", "x"], so arrBills[1] is
					// "0300" and the success path runs.
					if (arrBills[1].toString().equalsIgnoreCase(SUCCESS)) {
						if (!utilsManager.isConnected(conMgr)) {
							utilsManager.showAlertDialog("Warning",
									"No internet connection.", "", null, "",
									null, alertOk);
						} else {
							pgstatus = "1";
							txtStatusReason.setText("");
							txtTransReason.setText("");
							// Text before the first '|', the same value as arrBills[0]; for
							// "R1|0300" it is "R1".
							billDeskRefId = Status.substring(0,
									Status.indexOf("|"));

							Log.v("billDeskRefId", billDeskRefId);
							pgresponseid = billDeskRefId;

							new UpdatePayment().execute();
						}
					}

					else if (arrBills[1].toString()
							.equalsIgnoreCase(INVALID_AUTH)) {

						txtStatusReason.setText("Reason: Invalid Authentication at Bank");
						txtTransReason.setText("Status: Transaction failed.");

					} else if (arrBills[1].toString().equalsIgnoreCase(
							INVALID_INP)) {

						txtStatusReason
								.setText("Reason: Invalid Input in the Request Message");
						txtTransReason
								.setText("Status: Transaction canceled");
					} else if (arrBills[1].toString().equalsIgnoreCase(
							RESP_WAIT)) {

						txtStatusReason.setText("Reason: Unable to respond from Bank");
						txtTransReason
								.setText("Status: Pending Transaction. The money will be refunded");
					} else {

						// Any code not matched above, "0001" included, ends up in this branch.
						txtStatusReason.setText("Reason: Error at BillDesk");
						txtTransReason
								.setText("Status: Transaction canceled");
					}

				}
			} else {
				// Reached only when the intent carries no extras at all.
				txtStatusReason.setText("Reason: Callback error");
				txtTransReason
						.setText("Status: Cancel Transaction");
			}
		}
	}

	/**
	 * Decodes with flag 0 (Base64.DEFAULT) and writes the bytes to IxnoBexPDF/<transactionid>.pdf
	 * on external storage, replacing any file of the same name.
	 */
	private static void saveFile(String receipt, String transactionid)
			throws FileNotFoundException, IOException {
		String extr = Environment.getExternalStorageDirectory().toString();
		File mFolder = new File(extr, "IxnoBexPDF");
		if (!mFolder.exists())
			mFolder.mkdir();

		byte[] decoded = Base64.decode(receipt, 0);

		File pdfFile = new File(mFolder + "/" + transactionid + ".pdf");

		// The stream is closed in finally, so it is released even when write or flush throws; the
		// exception still reaches the caller.
		FileOutputStream os = new FileOutputStream(pdfFile, false);
		try {
			os.write(decoded);
			os.flush();
		} finally {
			os.close();
		}

	}

	/**
	 * Picks one of three resource sets by exact match on lang; any other value, "" included, uses
	 * the english set.
	 */
	public void LoadAlerts() {

		switch (lang) {
			case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
	
				alertNoInternet = getString(R.string.int_conn_telugu);
				alertOk = getString(R.string.ok_telugu);
				alertUnable = getString(R.string.unable_load_telugu);
				progressDialogMessage = getString(R.string.please_wait_telugu);
				alertRate = getString(R.string.rate_telugu);
				alertYes = getString(R.string.yes_telugu);
				alertNo = getString(R.string.no_telugu);
				break;
	
			case "\u0939\u093f\u0902\u0926\u0940":
	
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
	 * Posts the stored login number to the Billdata endpoint and only alerts the user when the
	 * reply status is not "000".
	 */
	private class consDet extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("",
					progressDialogMessage);
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userloginnumber", sh_Pref
					.getString("userid_ixnobex_app", "")));

			JSONParser jsonParser = new JSONParser();

			JSONObject jsonObj = jsonParser.makeHttpRequest(
					"https://billpay-api.example/fenbeVanServicesA34/api/Bills/Billdata",
					"post", params);

			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			utilsManager.removeProgressDialog();

			if (result != null) {
				System.out.println("Resp: " + result.toString());
				try {

					// A "000" reply shows nothing; a reply without "status" or "message" goes to
					// the catch below.
					if (!result.getString("status").equals("000")) {
						utilsManager.showAlertDialog("",
								result.getString("message"), "", null, "", null,
								alertOk);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable,
							"", null, "",
							null, alertOk);
				}
			} else {
				utilsManager.showAlertDialog("", alertUnable,
						"", null, "",
						null, alertOk);
			}
		}
	}

	/**
	 * Sends the completed payment to the UpdateWPgStatus endpoint and drives the success or
	 * failure UI from the reply.
	 */
	private class UpdatePayment extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("",
					progressDialogMessage);
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			// Missing preference keys are sent as ""; paymentmode and pgstatus are fixed at "DC"
			// and "1" whatever branch started the task.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userloginnumber", sh_Pref
					.getString("userid_ixnobex_app", "")));
			params.add(new BasicNameValuePair("serviceid", sh_Pref.getString("serviceid", "")));
			params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
			params.add(new BasicNameValuePair("requestid", sh_Pref.getString("requestid", "")));
			params.add(new BasicNameValuePair("pgrefid", pgresponseid));
			params.add(new BasicNameValuePair("paymentmode", "DC"));
			params.add(new BasicNameValuePair("paymentgatewayid", pgid));
			params.add(new BasicNameValuePair("pgstatus", "1"));
			params.add(new BasicNameValuePair("amount", sh_Pref.getString("totAmt", "")));
			params.add(new BasicNameValuePair("emailid", sh_Pref.getString("elec_cons_email", "")));
			params.add(new BasicNameValuePair("mobilenumber", sh_Pref.getString("elec_cons_num", "")));
			params.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt", "")));			
			params.add(new BasicNameValuePair("wamount", sh_Pref.getString("walAmt", "")));			

			JSONParser jsonParser = new JSONParser();

			JSONObject jsonObj = jsonParser.makeHttpRequest(
					"https://billpay-api.example/fenbeVanServicesA34/api/UpdatePayment/UpdateWPgStatus",
					"post", params);

			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Removed first so that every branch below, including the null reply, starts without
			// the progress dialog.
			utilsManager.removeProgressDialog();

			if (result != null) {
				System.out.println("Resp: " + result.toString());
				try {

					// Only "000" counts as success; any other status shows the server's message.
					if (result.getString("status").equals("000")) {

						
						toEdit = sh_Pref.edit();
						toEdit.putString("successFlag", "1");
						toEdit.apply();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								TransactionStatus1.this);

				        // Get the layout inflater
				        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						 View dialogView = inflater.inflate(R.layout.custom_dialog1, null);
						 
						 TextView txtMessage = (TextView) dialogView.findViewById(R.id.txt_message);
						 // The server message is followed by a blank line and the localized rating
						 // prompt.
						 txtMessage.setText(result.getString("message")+".\n\n"+alertRate);

						builder.setView(dialogView);
						
						// The positive button carries the alertNo label and simply returns to
						// Home.
						builder.setPositiveButton(alertNo,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Intent intent = new Intent(
												TransactionStatus1.this,Home.class);
										// FLAG_ACTIVITY_CLEAR_TOP removes activities above an
										// existing Home instance instead of stacking a new one on
										// them.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								});
						// The negative button carries the alertYes label and opens the app's store
						// page over Home.
						builder.setNegativeButton(alertYes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										Intent intent = new Intent(
												Intent.ACTION_VIEW);

										intent.setData(Uri
												.parse("market://details?id=com.ixnobex.main"));

										Intent in = new Intent(TransactionStatus1.this, Home.class);
										in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										// Home is started before the store intent; if no app
										// handles the market URI, the exception shows a toast and
										// this activity is not finished.
										try {

											startActivity(in);
											startActivity(intent);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(
													TransactionStatus1.this,
													"Play store is not available.",
													Toast.LENGTH_LONG).show();
										}
									}
								});
					// Not cancelable, so the user must choose one of the two buttons to leave.
					builder.setCancelable(false);
					builder.create();
					builder.show();

					// Runs after the dialog is shown; a missing "receipt" or "transactionid" key
					// raises JSONException and the catch shows a second alert, while file errors
					// are only logged.
					saveFile(result.getString("receipt"),
							result.getString("transactionid"));

					} else {
						// Unlike the alerts in consDet, this one passes alertOk with Home.class as
						// its button arguments.
						utilsManager.showAlertDialog("",
								result.getString("message"), alertOk, Home.class, "", null,
								"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable,
							alertOk, Home.class, "",
							null, "");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				utilsManager.showAlertDialog("", alertUnable,
						alertOk, Home.class, "",
						null, "");
			}
		}
	}

}
