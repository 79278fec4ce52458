/*
 * Shows the outcome of an electricity bill payment after the payment gateway returns, and on
 * success posts the payment record to a partner save API. State comes from the "language"
 * preferences file: language, the saved request JSON, gateway id, amounts and user id. Gateway ids
 * 3 to 6 post at once with an intent-supplied response id. Gateway 2 first parses a pipe-separated
 * status string and posts only on success while connected; otherwise it shows a reason. The
 * background task sends form fields, flags success in preferences, offers a rating dialog and
 * saves the Base64 receipt as a PDF.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TSSPDCLTransactionStatus extends MyBaseAppCompactActivity {
	/**
	 * pgstatus is set to "1" only when a gateway 2 status reports success and the device is
	 * online.
	 */
	String Status, pgstatus = "0", billDeskRefId;
	UtilsManager utilsManager = new UtilsManager(this);
	boolean billDeskStatus = false;
	TextView txtStatusReason, txtTransReason;
	JSONObject obj;
	ConnectivityManager conMgr;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	int pgflag;

	String lang, langid;
	String alertNoInternet = "", alertOk = "", alertUnable = "", alertRate = "", alertYes = "", alertNo = "",
			progressDialogMessage = "";

	/**
	 * These codes are compared with the second pipe-separated field of the gateway 2 status. Any
	 * code that matches none of the explicit branches, including ERR_BILL's value, falls into the
	 * generic error branch.
	 */
	private final String SUCCESS = "0300";
	private final String INVALID_AUTH = "0399";
	private final String INVALID_INP = "NA";
	private final String RESP_WAIT = "0002";
	private final String ERR_BILL = "0001";

	String pgresponseid = "", pgid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_status);
		getSupportBar(this);
		// The same preferences file also holds "obj", "pgid", the amounts, "requestid" and the
		// user id that the task reads later.
		sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");

		toEdit = sh_Pref.edit();
		// This resets successFlag so it reads "0" until a save response with status "000" sets it
		// to "1".
		toEdit.putString("successFlag", "0");
		toEdit.apply();

		// This must run before any task starts, because onPreExecute shows progressDialogMessage
		// and onPostExecute uses the alert strings.
		LoadAlerts();
		try {
			// optString on this object gives "" for absent keys, so the request still sends every
			// field.
			obj = new JSONObject(sh_Pref.getString("obj", ""));
			System.out.println("-----obj: " + obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		txtStatusReason = (TextView) findViewById(R.id.txtStatusReason);
		txtTransReason = (TextView) findViewById(R.id.txtTransReason);

		pgid = sh_Pref.getString("pgid", "");

		// Gateways 3 to 6 post immediately without the connectivity check used for gateway 2. Any
		// other pgid leaves both texts as laid out and sends no request.
		if (pgid.equalsIgnoreCase("3") || pgid.equalsIgnoreCase("4") || pgid.equalsIgnoreCase("5")
				|| pgid.equalsIgnoreCase("6")) {
			txtStatusReason.setText("");
			txtTransReason.setText("");
			pgresponseid = getIntent().getStringExtra("pgresponseid");
			new TSSPDCLTransaction().execute();
		} else if (pgid.equalsIgnoreCase("2")) {
			Bundle bun = getIntent().getExtras();
			if (bun != null) {
				Status = bun.getString("status");
				// An empty status string sets no text and sends no request.
				if (!Status.equalsIgnoreCase("")) {
					System.out.println("status@@@@@@@@@@@@:" + Status);
					// For example, "REF1|0300|X" splits into ["REF1", "0300", "X"]. Field 1 is
					// "0300", which equals SUCCESS, so the save request is sent.
					String[] statusArr = Status.split("\\|");
					if (statusArr[1].toString().equalsIgnoreCase(SUCCESS)) {
						if (!utilsManager.isConnected(conMgr)) {
							utilsManager.showAlertDialog("Warning", "No internet connection.", "", null, "", null,
									alertOk);
						} else {
							pgstatus = "1";
							txtStatusReason.setText("");
							txtTransReason.setText("");

							// Fetch BillDesk Reference Id from Status String
							billDeskRefId = Status.substring(0, Status.indexOf("|"));
							Log.v("billDeskRefId", billDeskRefId);
							pgresponseid = billDeskRefId;
							new TSSPDCLTransaction().execute();
						}
					} else if (statusArr[1].toString().equalsIgnoreCase(INVALID_AUTH)) {
						txtStatusReason.setText("Reason: Invalid Authentication at Bank");
						txtTransReason.setText("Status: Transaction failed.");
					} else if (statusArr[1].toString().equalsIgnoreCase(INVALID_INP)) {
						txtStatusReason.setText("Reason: Invalid Input in the Request Message");
						txtTransReason.setText("Status: Transaction canceled");
					} else if (statusArr[1].toString().equalsIgnoreCase(RESP_WAIT)) {
						txtStatusReason.setText("Reason: Unable to respond from Bank");
						txtTransReason.setText("Status: Pending Transaction. The money will be refunded");
					} else {
						txtStatusReason.setText("Reason: Error at BillDesk");
						txtTransReason.setText("Status: Transaction canceled");
					}
				}
			} else {
				// This branch runs when the gateway 2 callback arrived with no extras at all.
				txtStatusReason.setText("Reason: Callback error");
				txtTransReason.setText("Status: Cancel Transaction");
			}
		}
	}

	// Decodes the Base64 receipt and writes it as a PDF under external storage
	private static void saveFile(String New, String transactionId)
			throws FileNotFoundException, IOException {

		String path = Environment.getExternalStorageDirectory().toString();
		File dir = new File(path, "IxnoBexPDF");
		dir.mkdir();
		// Flag 0 is Base64.DEFAULT decoding.
		byte[] pdfAsBytes = Base64.decode(New, 0);
		// The file path is <external storage>/IxnoBexPDF/<transactionId>.pdf. Opening with append
		// false overwrites an earlier receipt that has the same id.
		File f = new File(dir + "/" + transactionId + ".pdf");
		FileOutputStream os = new FileOutputStream(f, false);
		try {
			os.write(pdfAsBytes);
			os.flush();
		} finally {
			// Closing in finally releases the stream even when the write or flush throws.
			os.close();
		}

	}

	public void LoadAlerts() {
		// lang is compared with two exact stored language names. Anything else, including the ""
		// default when nothing is stored, selects the English strings.
		switch (lang) {
		case "\u0939\u093f\u0902\u0926\u0940":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertRate = getString(R.string.rate_hindi);
			alertYes = getString(R.string.yes_hindi);
			alertNo = getString(R.string.no_hindi);
			break;
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertRate = getString(R.string.rate_telugu);
			alertYes = getString(R.string.yes_telugu);
			alertNo = getString(R.string.no_telugu);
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
	 * The task ignores its varargs: every request field comes from preferences, obj, pgresponseid
	 * and pgid.
	 */
	private class TSSPDCLTransaction extends AsyncTask<String, Void, JSONObject> {
		JSONObject obj1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		protected JSONObject doInBackground(String... args) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			// Values read from preferences default to "" when absent, so a missing amount or id is
			// sent as an empty field.
			list.add(new BasicNameValuePair("loginmobileno", sh_Pref.getString("userid_ixnobex_app", "")));
			list.add(new BasicNameValuePair("serviceid", obj.optString("serviceid")));
			list.add(new BasicNameValuePair("erocode", obj.optString("eroId")));
			list.add(new BasicNameValuePair("totalamount", sh_Pref.getString("totAmt", "")));
			list.add(new BasicNameValuePair("usercharges", obj.optString("usercharges")));
			list.add(new BasicNameValuePair("walletamount", sh_Pref.getString("walAmt", "")));
			list.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt", "")));
			list.add(new BasicNameValuePair("consumerno", obj.optString("consnum")));
			list.add(new BasicNameValuePair("mobilenumber", obj.optString("mobNum")));
			list.add(new BasicNameValuePair("email", obj.optString("emailId")));
			list.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
			list.add(new BasicNameValuePair("pgreqeustid", sh_Pref.getString("requestid", "")));
			list.add(new BasicNameValuePair("pgresponseid", pgresponseid));
			list.add(new BasicNameValuePair("paymentgatewayid", pgid));
			System.out.println("-----Req: " + list.toString());
			JSONParser jsonParser = new JSONParser();
			// A null result is handled in onPostExecute with the unable-to-load alert.
			JSONObject json = jsonParser.makeHttpRequest(
					"https://billpay.example/fenbeVanServicesA34/api/Partner/ElectricitySave", "post", list);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				System.out.println("-----Resp: " + result.toString());
				try {
					// Only "000" counts as success. Any other status shows the server's message
					// and routes to Home through utilsManager.
					if (result.getString("status").equals("000")) {

						toEdit = sh_Pref.edit();
						// This is the only place successFlag becomes "1".
						toEdit.putString("successFlag", "1");
						toEdit.apply();

						android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(
								TSSPDCLTransactionStatus.this);
						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.custom_dialog1, null);
						TextView txtMsg = (TextView) layout.findViewById(R.id.txt_message);
						txtMsg.setText(result.getString("message") + ".\n\n" + alertRate);
						builder1.setView(layout);
						// The positive button, labelled alertNo, returns to Home with
						// FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
						builder1.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(TSSPDCLTransactionStatus.this, Home.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						// The negative button, labelled alertYes, opens this app's store listing
						// through a market URI.
						builder1.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=com.ixnobex.main"));
								Intent intent1 = new Intent(TSSPDCLTransactionStatus.this, Home.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Home is started before the market intent. If no app handles the
								// market URI, startActivity throws, a toast appears and this
								// screen is not finished.
								try {
									startActivity(intent1);
									startActivity(intent);
									finish();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(TSSPDCLTransactionStatus.this, "Play store is not available.",
											Toast.LENGTH_LONG).show();
								}
							}
						});
						// The dialog cannot be dismissed, so the user must pick one of the two
						// buttons.
						builder1.setCancelable(false);
						builder1.create();
						builder1.show();
						// The receipt is written after the dialog is shown. A missing "receipt" or
						// "transactionid" key throws JSONException and also raises the
						// unable-to-load alert. File errors are only logged.
						saveFile(result.getString("receipt"), result.getString("transactionid"));
					} else {
						utilsManager.showAlertDialog("", result.getString("message"), alertOk, Home.class, "", null,
								"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				utilsManager.showAlertDialog("", alertUnable, alertOk, Home.class, "", null, "");
			}
			// This runs after every branch, because all checked exceptions are caught above, so
			// the progress dialog from onPreExecute is always removed.
			utilsManager.removeProgressDialog();
		}
	}
}
