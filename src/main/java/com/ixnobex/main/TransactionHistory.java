/*
 * Shows a user's transaction history between two chosen dates, with an optional status filter.
 * onCreate reads the saved language, loads the localized alert and label text, fills both date
 * fields with today and wires up the date pickers and the submit button. Submit runs
 * GetTransactions, which posts the date range off the main thread and hands back the first line of
 * the reply. onPostExecute parses that line into four parallel row lists, and Myadpter reads those
 * lists to draw one row per transaction.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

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

/**
 * The row lists, the date strings and the alert texts are activity fields shared by the click
 * handlers, the adapter and the background task, all touched from the main thread except the date
 * and preference reads in doInBackground.
 */
public class TransactionHistory extends MyBaseAppCompactActivity {
	UtilsManager utilsManager = new UtilsManager(TransactionHistory.this);
	EditText from_date, to_date;
	ConnectivityManager conMgr;
	ListView my_trans_list;
	/**
	 * lang selects the text set in both LoadAlerts and LoadLabels; an unmatched or empty value
	 * falls through to the default branch.
	 */
	String lang, langid, IMEIno;
	Button btn_submit;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;

	/**
	 * The four lists are index-aligned: entry i of each belongs to the same transaction, and they
	 * stay null until the first response is handled.
	 */
	ArrayList<String> listConsNum;
	ArrayList<String> listTransDate;
	ArrayList<String> listAmt;
	Myadpter adpBase;
	ArrayList<String> listStatus;
	TextView serv_title, txt_trans_num_label, txt_date_label,
			txt_amount_label, txt_status_label, txt_status;
	Spinner spin_status;
	String alertNoInternet = "";
	String alertOk = "";
	String alertUnable = "";
	String progressDialogMessage = "";
	String alertNoRecords = "";
	String alertAmount = "", alertValidAmount = "";
	/**
	 * Copied from the date fields on submit so that doInBackground sends the values seen when the
	 * button was pressed.
	 */
	String fromDate = "", toDate = "";
	/**
	 * Position 0 ("ALL") turns the status filter off; the other entries are matched against each
	 * record's STATUS.
	 */
	String[] statusEng = { "ALL", "SUCCESS", "FAILED"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_history);
		getSupportBar(this);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		sh_Pref = getSharedPreferences("language",
				MODE_PRIVATE);
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		IMEIno = telephonyManager.getDeviceId();
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");
		// Must run before any dialog is shown, because the alert and progress strings start empty
		// and are only filled here.
		LoadAlerts();

		adpBase = new Myadpter(TransactionHistory.this);
		serv_title = (TextView) findViewById(R.id.serv_title);
		txt_trans_num_label = (TextView) findViewById(R.id.txt_trans_num_label);
		txt_date_label = (TextView) findViewById(R.id.txt_date_label);
		txt_amount_label = (TextView) findViewById(R.id.txt_amount_label);
		txt_status_label = (TextView) findViewById(R.id.txt_status_label);
		txt_status = (TextView) findViewById(R.id.txt_status);
		spin_status = (Spinner) findViewById(R.id.spin_status);
		from_date = (EditText) findViewById(R.id.from_date);
		to_date = (EditText) findViewById(R.id.to_date);
		my_trans_list = (ListView) findViewById(R.id.my_trans_list);

		ArrayAdapter<String> sp_status = new ArrayAdapter<>(
				TransactionHistory.this, android.R.layout.simple_spinner_dropdown_item,
				statusEng);
		spin_status.setAdapter(sp_status);

		// Both fields start at today in dd/MM/yyyy, the same format the pickers write, so a
		// request can be sent without touching either field.
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		from_date.setText(sdf.format(now.getTime()));
		to_date.setText(sdf.format(now.getTime()));

		from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				// The picker always opens on today, not on the date already in the field.
				final Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dpd = new DatePickerDialog(
						TransactionHistory.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months are zero-based, so 1 is added, and day and
								// month are padded to two digits; for example day 5 with
								// monthOfYear 2 in year Y becomes "05/03/Y".
								String months = ""
										+ (monthOfYear + 1);
								if (monthOfYear + 1 < 10) {
									months = "0" + (monthOfYear + 1);
								}
								String day = "" + dayOfMonth;
								if (dayOfMonth < 10){
									day = "0" + dayOfMonth;
								}
								from_date.setText(day + "/" + months + "/" + year);
							}
						}, mYear, mMonth, mDay);
				dpd.setCancelable(false);
				dpd.show();
			}
		});

		to_date.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dpd = new DatePickerDialog(
						TransactionHistory.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String months = ""
										+ (monthOfYear + 1);
								if (monthOfYear + 1 < 10) {
									months = "0" + (monthOfYear + 1);
								}
								String day = "" + dayOfMonth;
								if (dayOfMonth < 10){
									day = "0" + dayOfMonth;
								}
								to_date.setText(day + "/" + months + "/" + year);
							}
						}, mYear, mMonth, mDay);
				// Caps the To date at the current moment, so later days cannot be picked.
				dpd.getDatePicker().setMaxDate(c.getTime().getTime());
				dpd.setCancelable(false);
				dpd.show();
			}
		});
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// Runs after btn_submit is looked up, because both language branches set the button text.
		LoadLabels();

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so a field holding only spaces counts as empty.
				fromDate = from_date.getText().toString().trim();
				toDate = to_date.getText().toString().trim();
				if (fromDate.length() == 0) {
					utilsManager.showAlertDialog("", "Please select From Date.",
							alertOk, null, "", null, "");
				} else if (toDate.length() == 0){
					utilsManager.showAlertDialog("",  "Please select To Date.",
							alertOk, null, "", null, "");
				} else {
					// A fresh task each time, since an AsyncTask instance can execute only once.
					new GetTransactions().execute();
				}
			}
		});

	}

	/**
	 * Only the two matched language values replace the hints, column labels and button text; the
	 * default branch changes only the title and leaves the layout's own text.
	 */
	public void LoadLabels() {
		switch (lang) {
		case "తెలుగు":

			from_date.setHint(R.string.fromdate_telugu);
			to_date.setHint(R.string.todate_telugu);
			txt_trans_num_label
					.setText(R.string.tranactionno_telugu);
			txt_date_label.setText(R.string.date_telugu);
			txt_amount_label.setText(R.string.mob_serv_amount_telugu);
			txt_status_label.setText(R.string.status_telugu);
			serv_title.setText(R.string.transactions_telugu);
			btn_submit.setText(R.string.cdma_submit_telugu);
			break;
		case "हिंदी":
			from_date.setHint(R.string.fromdate_hindi);
			to_date.setHint(R.string.todate_hindi);
			txt_trans_num_label
					.setText(R.string.tranactionno_hindi);
			txt_date_label.setText(R.string.date_hindi);
			txt_amount_label.setText(R.string.mob_serv_amount_hindi);
			txt_status_label.setText(R.string.status_hindi);
			serv_title.setText(R.string.transactions_hindi);
			btn_submit.setText(R.string.cdma_submit_hindi);
			break;
		default:
			serv_title.setText(R.string.transactions_english);
			break;
		}
	}

	/**
	 * Each branch sets all seven alert strings, so after this call none is left empty by the
	 * switch itself.
	 */
	public void LoadAlerts() {
		switch (lang) {
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertAmount = getString(R.string.amount_telugu);
			alertValidAmount = getString(R.string.valid_amount_telugu);
			alertNoRecords = getString(R.string.no_records_telugu);
			break;
		case "हिंदी":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertAmount = getString(R.string.amount_hindi);
			alertValidAmount = getString(R.string.valid_amount_hindi);
			alertNoRecords = getString(R.string.no_records_hindi);
			break;
		default:
			alertNoInternet = getString(R.string.int_conn_english);
			alertOk = getString(R.string.ok_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertAmount = getString(R.string.amount_english);
			alertValidAmount = getString(R.string.valid_amount_english);
			alertNoRecords = getString(R.string.no_records_english);
			break;
		}
	}

	/**
	 * Draws rows straight from the activity's parallel lists; it keeps no copy, so replacing the
	 * lists and calling notifyDataSetChanged is enough to show new data.
	 */
	public class Myadpter extends BaseAdapter {
		private Context context;
		String temp = "";

		public Myadpter(Context context2) {
			context = context2;
		}

		@Override
		public int getCount() {
			// The count comes from listConsNum alone, so the other three lists must be at least as
			// long.
			return listConsNum.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			// A fresh row is inflated on every call, and the passed-in view is not reused.
			view = inflater.inflate(R.layout.wallet_trans_row, null);

			TextView txt_transno, txt_date, txt_amount,txt_status;

			txt_transno = (TextView) view.findViewById(R.id.txt_transno);
			txt_date = (TextView) view.findViewById(R.id.txt_date);
			txt_amount = (TextView) view.findViewById(R.id.txt_amount);
			txt_status = (TextView) view.findViewById(R.id.txt_status);

			txt_transno.setText(listConsNum.get(position));
			txt_date.setText(listTransDate.get(position));
			txt_amount.setText(listAmt.get(position));
			txt_status.setText(listStatus.get(position));

			return view;
		}

	}

	/**
	 * Posts the saved user id, language id and date range as a form. doInBackground returns the
	 * reply's first line, or null on any exception, and onPostExecute turns that into rows or an
	 * alert.
	 */
	private class GetTransactions extends AsyncTask<String, Void, String> {
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;
		private HttpPost httpPost;
		/**
		 * Each task owns its own client, and the connection manager is shut down in finally after
		 * the one request.
		 */
		private DefaultHttpClient httpClient = new DefaultHttpClient();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			try {
				// The user id and language id come from the same "language" preferences file that
				// onCreate reads.
				nameValuePairs.add(new BasicNameValuePair("userloginnumber",sh_Pref.getString("userid_ixnobex_app","")));
				nameValuePairs.add(new BasicNameValuePair("usermpin",""));
				nameValuePairs.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
				nameValuePairs.add(new BasicNameValuePair("fromdate", fromDate));
				nameValuePairs.add(new BasicNameValuePair("todate", toDate));
				System.out.println("-----Req: " + nameValuePairs.toString());
				httpPost = new HttpPost("https://billpay.example/fenbeVanServicesA34/api/UserTransactionData/UserTranDataExt");
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				httpPost.setHeader("Accept", "application/json");
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"), 8);
				// Only the first line of the body is returned, so the JSON array is expected to
				// arrive on a single line.
				return reader.readLine();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after a success and after a failure alike, releasing the connection before
				// the result reaches onPostExecute.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The lists are replaced before parsing, so an empty, failed or unparseable reply
			// leaves no rows from an earlier search in the adapter's data.
			listConsNum = new ArrayList<>();
			listTransDate = new ArrayList<>();
			listAmt = new ArrayList<>();
			listStatus = new ArrayList<> ();
			adpBase.notifyDataSetChanged();
			try {
				if(result!=null){
					System.out.println("-----Resp: " + result);
					// Only the exact text "[]" (case aside) is treated as no records; any other
					// content goes to JSON parsing.
					if (result.equalsIgnoreCase("[]")) {
						utilsManager.showAlertDialog(
								"", alertNoRecords, alertOk, null, "",
								null, "");
					} else {
						JSONArray jArray = new JSONArray(result);
						System.out.println("-----count: " + jArray.length());
						// Extract data from json into the row lists,
						// keeping only the selected status unless "ALL" is chosen
						JSONObject jsonData;
						// The comparison ignores case and surrounding spaces; for example,
						// selecting "FAILED" keeps a record whose STATUS is " failed ".
						if (spin_status.getSelectedItemPosition() > 0) {
							String stusStr = spin_status.getSelectedItem()
									.toString().trim();
							for (int i = 0; i < jArray.length(); i++) {
								jsonData = jArray.getJSONObject(i);
								if(stusStr.equalsIgnoreCase(jsonData.optString("STATUS").trim())){
									// Builds a two-line cell, the consumer number and then the
									// service name in brackets; optString gives "" for a missing
									// key, so a record without a ServiceName shows "()".
									listConsNum.add(jsonData.optString("ConsumerNo") + "\n" + "(" + jsonData.optString("ServiceName") + ")");
									listTransDate.add(jsonData.optString("TranDate"));
									listAmt.add(jsonData.optString("Amount"));
									listStatus.add(jsonData.optString("STATUS"));
								}

							}
						} else {
							for (int i = 0; i < jArray.length(); i++) {
								jsonData = jArray.getJSONObject(i);
								listConsNum.add(jsonData.optString("ConsumerNo") + "\n" + "(" + jsonData.optString("ServiceName") + ")");
								listTransDate.add(jsonData.optString("TranDate"));
								listAmt.add(jsonData.optString("Amount"));
								listStatus.add(jsonData.optString("STATUS"));
							}
						}
						// This also covers a non-empty reply in which the status filter matched
						// nothing.
						if (listConsNum.size() == 0) {
							utilsManager.showAlertDialog(
									"", alertNoRecords, "", 
									null, "", null,
									alertOk);
						} else {
							// The adapter is attached only once rows exist, so the list is never
							// given an adapter while the lists are still null.
							my_trans_list.setAdapter(adpBase);
							adpBase.notifyDataSetChanged();
						}
					}

				}else{
                    // A null result means doInBackground caught an exception, such as a network or
                    // read failure.
                    utilsManager.showAlertDialog("", alertUnable,"",null, "",null, alertOk);
                }
			} catch (JSONException e) {
				// A reply that is not a valid JSON array of objects is reported as no records, not
				// as a load failure.
				utilsManager.showAlertDialog("", alertNoRecords,"",null, "",null, alertOk);
				e.printStackTrace();
			}
			// Reached after every branch above, so the progress dialog from onPreExecute is
			// removed whether rows, an empty result or an error was shown.
			utilsManager.removeProgressDialog();
		}
	}

}
