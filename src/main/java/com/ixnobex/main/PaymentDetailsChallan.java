/*
 * Shows the itemised charges of a challan payment, sums them into a displayed total, and on
 * confirmation saves each challan as a payment request one after another before opening the wallet
 * payment screen. onCreate reads the charge fields from the "obj" intent extra, hides rows whose
 * value is an empty string and adds the rest into mainTotal. The confirm button walks the keys of
 * the "challans" extra with a shared iterator. For each key, SaveRequestPayment loads that
 * challan's amounts into the activity's fields in onPreExecute, posts them in doInBackground, and
 * in onPostExecute either starts a task for the next key or hands the accumulated paidTotal to
 * PayDetailsWithWallet. Labels and alert texts follow the value stored under "language" in the
 * "language" preferences.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.UtilsManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsChallan extends Activity implements CompoundButton.OnCheckedChangeListener {

	Button mob_pay_confirmpayment_btn;
	String amount;
	/**
	 * Running sum of the shown charges until confirm is tapped. From the first SaveRequestPayment
	 * on, it is overwritten with each challan's own amount, so it then no longer holds the screen
	 * total.
	 */
	float mainTotal = 0;
	EditText print_address;
	JSONObject obj;
	CheckBox print_checkbox;
	TextView payment_charges_consno_label, payment_charges_consno_value, mob_pay_challans_label, mob_pay_challans_value, mob_pay_billamount_label, mob_pay_billamount_value, mob_pay_usercharges_label,
			mob_pay_usercharges_value, mob_pay_conviencefee_label, mob_pay_conviencefee_value, mob_pay_othercharges_label, mob_pay_othercharges_value, mob_pay_challanamount_label,
			mob_pay_challanamount_value, mob_pay_certificatecharges_label, mob_pay_certificatecharges_value, mob_pay_sat_charges_label, mob_pay_sat_charges_value, mob_pay_print_charges_label,
			mob_pay_print_charges_value, mob_pay_total_charges_label, mob_pay_total_charges_value, serv_title, mob_pay_payment_charges_title;
	TableRow mob_pay_challans_row, mob_pay_bill_row, mob_pay_user_row, mob_pay_conv_row, mob_pay_other_row, mob_pay_challan_row, mob_pay_cert_row, mob_pay_sat_row, mob_pay_print_row, mob_pay_total_row;
	/**
	 * Only postalcharges starts at "0". The others stay null unless their key is present in the
	 * intent's obj, and they go into every request with whatever value they hold.
	 */
	String consnum, billamount, usercharges, convienencefee, othercharges, challanamount, certificatecharges, satcharges, printcharges, postalcharges = "0";
	ConnectivityManager conMgr;
	/**
	 * element is the challan key currently being saved. requestid is copied from it before each
	 * request, so after the chain it holds the last key.
	 */
	String IMEIno, element, requestid = "";
	/**
	 * Shared by every chained SaveRequestPayment, so each task resumes the walk over the challan
	 * keys where the previous one stopped.
	 */
	Iterator iterator;
	/**
	 * Sum of the amounts of those challans whose save answered with status "000"; this is the
	 * amount handed on to the wallet screen.
	 */
	float paidTotal;
	private static final String SOAP_ADDRESS1 = "https://payments.example/paymentws/PaymentStatusWebService.asmx";

	ImageView arrowImage;
	Parcelable mainCallBack;
	private static final String NAMESPACE1 = "http://tempuri.org/";
	String langid, lang;
	UtilsManager utilsManager;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "";

	public PaymentDetailsChallan() {
		utilsManager = new UtilsManager(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_details_meesevaapp);
		// lang is read here because LoadAlerts, called next, depends on it.
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");

		LoadAlerts();
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEIno = tm.getDeviceId();
		mob_pay_challans_row = (TableRow) findViewById(R.id.mob_pay_challans_row);

		mob_pay_bill_row = (TableRow) findViewById(R.id.mob_pay_bill_row);
		mob_pay_user_row = (TableRow) findViewById(R.id.mob_pay_user_row);
		mob_pay_conv_row = (TableRow) findViewById(R.id.mob_pay_conv_row);
		mob_pay_other_row = (TableRow) findViewById(R.id.mob_pay_other_row);
		mob_pay_challan_row = (TableRow) findViewById(R.id.mob_pay_challan_row);
		mob_pay_cert_row = (TableRow) findViewById(R.id.mob_pay_cert_row);
		mob_pay_sat_row = (TableRow) findViewById(R.id.mob_pay_sat_row);
		mob_pay_print_row = (TableRow) findViewById(R.id.mob_pay_print_row);
		mob_pay_total_row = (TableRow) findViewById(R.id.mob_pay_total_row);
		serv_title = (TextView) findViewById(R.id.serv_title);

		payment_charges_consno_label = (TextView) findViewById(R.id.payment_charges_consno_label);
		payment_charges_consno_value = (TextView) findViewById(R.id.payment_charges_consno_value);
		mob_pay_payment_charges_title = (TextView) findViewById(R.id.mob_pay_payment_charges_title);
		mob_pay_challans_label = (TextView) findViewById(R.id.mob_pay_challans_label);
		mob_pay_challans_value = (TextView) findViewById(R.id.mob_pay_challans_value);
		mob_pay_billamount_label = (TextView) findViewById(R.id.mob_pay_billamount_label);
		mob_pay_billamount_value = (TextView) findViewById(R.id.mob_pay_billamount_value);
		mob_pay_usercharges_label = (TextView) findViewById(R.id.mob_pay_usercharges_label);
		mob_pay_usercharges_value = (TextView) findViewById(R.id.mob_pay_usercharges_value);
		mob_pay_conviencefee_label = (TextView) findViewById(R.id.mob_pay_conviencefee_label);
		mob_pay_conviencefee_value = (TextView) findViewById(R.id.mob_pay_conviencefee_value);
		mob_pay_othercharges_label = (TextView) findViewById(R.id.mob_pay_othercharges_label);
		mob_pay_othercharges_value = (TextView) findViewById(R.id.mob_pay_othercharges_value);
		mob_pay_challanamount_label = (TextView) findViewById(R.id.mob_pay_challanamount_label);
		mob_pay_challanamount_value = (TextView) findViewById(R.id.mob_pay_challanamount_value);
		mob_pay_certificatecharges_label = (TextView) findViewById(R.id.mob_pay_certificatecharges_label);
		mob_pay_certificatecharges_value = (TextView) findViewById(R.id.mob_pay_certificatecharges_value);
		mob_pay_sat_charges_label = (TextView) findViewById(R.id.mob_pay_sat_charges_label);
		mob_pay_sat_charges_value = (TextView) findViewById(R.id.mob_pay_sat_charges_value);
		mob_pay_print_charges_label = (TextView) findViewById(R.id.mob_pay_print_charges_label);
		mob_pay_print_charges_value = (TextView) findViewById(R.id.mob_pay_print_charges_value);
		mob_pay_total_charges_label = (TextView) findViewById(R.id.mob_pay_total_charges_label);
		mob_pay_total_charges_value = (TextView) findViewById(R.id.mob_pay_total_charges_value);
		mob_pay_confirmpayment_btn = (Button) findViewById(R.id.mob_pay_confirmpayment_btn);
		arrowImage = (ImageView) findViewById(R.id.bills_menu_button);
		arrowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		serv_title.setText(getIntent().getStringExtra("servicename"));
		payment_charges_consno_value.setText(getIntent().getStringExtra("consnum"));
		// The shared layout's courier and gateway-charge rows: this screen fills neither.
		findViewById(R.id.mob_pay_courier_row).setVisibility(View.GONE);
		findViewById(R.id.note_details_ll).setVisibility(View.GONE);
		// loadData relabels views, so it must run after all the findViewById calls above.
		loadData();
		try {
			// A JSONException anywhere in this block skips the remaining charges and the button
			// listener, so confirm would then have no handler.
			obj = new JSONObject(getIntent().getStringExtra("obj"));
			// No row is hidden for the challan count; its value gets leading spaces for alignment
			// only.
			if (obj.has("noofchallans"))
				mob_pay_challans_value.setText("   " + obj.getString("noofchallans"));

			if (obj.has("billamount")) {
				// Only an empty string hides the row and sets the field to "0". A missing key
				// leaves the row as laid out and the field unset.
				if (obj.get("billamount").equals("")) {
					System.out.println("Null");
					billamount = "0";
					mob_pay_bill_row.setVisibility(View.GONE);
				} else {
					mob_pay_billamount_value.setText("  \u20B9 " + obj.get("billamount").toString());
					billamount = obj.get("billamount").toString();
					// Each non-empty charge is shown with a rupee sign and accumulated through
					// utilsManager.addAmount. The same pattern repeats for the charges below.
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("billamount").toString());
				}
			}

			if (obj.has("printcharges")) {
				if (obj.get("printcharges").equals("")) {
					System.out.println("Null");
					printcharges = "0";
					mob_pay_print_row.setVisibility(View.GONE);
				} else {
					mob_pay_print_charges_value.setText("  \u20B9 " + obj.get("printcharges").toString());
					printcharges = obj.get("printcharges").toString();
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("printcharges").toString());
				}
			}

			if (obj.has("usercharges")) {
				if (obj.get("usercharges").equals("")) {
					System.out.println("Null");
					usercharges = "0";
					mob_pay_user_row.setVisibility(View.GONE);
				} else {
					mob_pay_usercharges_value.setText("  \u20B9 " + obj.get("usercharges").toString());
					usercharges = obj.get("usercharges").toString();
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("usercharges").toString());
				}
			}
			if (obj.has("convienencefee")) {
				if (obj.get("convienencefee").equals("")) {
					System.out.println("Null");
					convienencefee = "0";
					mob_pay_conv_row.setVisibility(View.GONE);
				} else {
					mob_pay_conviencefee_value.setText("  \u20B9 " + obj.get("convienencefee").toString());
					convienencefee = obj.get("convienencefee").toString();
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("convienencefee").toString());
				}
			}

			if (obj.has("certificatecharges")) {
				if (obj.get("certificatecharges").equals("")) {
					System.out.println("Null");
					certificatecharges = "0";
					mob_pay_cert_row.setVisibility(View.GONE);
				} else {
					mob_pay_certificatecharges_value.setText("  \u20B9 " + obj.get("certificatecharges").toString());
					certificatecharges = obj.get("certificatecharges").toString();
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("certificatecharges").toString());
				}
			}

			if (obj.has("satcharges")) {
				if (obj.get("satcharges").equals("")) {
					System.out.println("Null");
					satcharges = "0";
					mob_pay_sat_row.setVisibility(View.GONE);
				} else {
					mob_pay_sat_charges_value.setText("  \u20B9 " + obj.get("satcharges").toString());
					satcharges = obj.get("satcharges").toString();
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("satcharges").toString());
				}
			}
			if (obj.has("othercharges")) {
				if (obj.get("othercharges").equals("")) {
					System.out.println("Null");
					othercharges = "0";
					mob_pay_other_row.setVisibility(View.GONE);
				} else {
					mob_pay_othercharges_value.setText("  \u20B9 " + obj.get("othercharges").toString());
					othercharges = obj.get("othercharges").toString();
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("othercharges").toString());
				}
			}
			if (obj.has("challanamount")) {
				if (obj.get("challanamount").equals("")) {
					System.out.println("Null");
					challanamount = "0";
					mob_pay_challan_row.setVisibility(View.GONE);
				} else {
					mob_pay_challanamount_value.setText("  \u20B9 " + obj.get("challanamount").toString());
					challanamount = obj.get("challanamount").toString();
					mainTotal = utilsManager.addAmount(mainTotal, obj.get("challanamount").toString());
				}
			}

			// Float.toString avoids binary noise in BigDecimal. ROUND_CEILING then rounds up any
			// third decimal, for example 10.001 becomes "10.01" and 12.75 stays "12.75".
			BigDecimal bd = new BigDecimal(Float.toString(mainTotal));
			System.out.println("bd: " + bd.setScale(2, BigDecimal.ROUND_CEILING));

			String mainTotal1 = bd.setScale(2, BigDecimal.ROUND_CEILING) + "";
			System.out.println("mainTotal1: " + mainTotal1);
			// Parsing back into a float drops trailing zeros. "100.10" becomes 100.1, so the total
			// is shown as "₹ 100.1".
			mainTotal = Float.parseFloat(mainTotal1);
			mob_pay_total_charges_value.setText("  \u20B9 " + mainTotal);

			mob_pay_confirmpayment_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The "challans" extra is parsed again on every tap. An empty object makes
						// next() throw, which the catch below swallows, so no request is sent.
						JSONObject challanjsonobject = new JSONObject(getIntent().getStringExtra("challans"));
						System.out.println("challans: " + challanjsonobject.toString());
						// one challan at a time: each save hands on to the next, the last to the payment
						iterator = challanjsonobject.keys();
						// Reset so that a second tap after a failed chain starts summing from
						// zero.
						paidTotal = 0;
						// Only the first key is taken here; onPostExecute advances the iterator
						// for the rest.
						element = (String) iterator.next();
						new SaveRequestPayment().execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Labels are switched only for the two stored language names matched below. Any other value
	 * keeps the layout's default labels.
	 */
	public void loadData() {
		toEdit = sh_Pref.edit();
		String language = sh_Pref.getString("language", "");
		toEdit.commit();
		// The stored preference value is compared against the language names written in their own
		// scripts, so it must match them exactly.
		if (language.equals("తెలుగు")) {

			payment_charges_consno_label.setText(R.string.payment_charges_consno_label_telugu);
			mob_pay_payment_charges_title.setText(R.string.mob_pay_payment_charges_title_telugu);

			mob_pay_billamount_label.setText(R.string.mob_pay_billamount_label_telugu);
			mob_pay_usercharges_label.setText(R.string.mob_pay_usercharges_label_telugu);
			mob_pay_conviencefee_label.setText(R.string.mob_pay_conviencefee_label_telugu);
			mob_pay_othercharges_label.setText(R.string.mob_pay_othercharges_label_telugu);
			mob_pay_challanamount_label.setText(R.string.mob_pay_challanamount_label_telugu);
			mob_pay_certificatecharges_label.setText(R.string.mob_pay_certificatecharges_label_telugu);
			mob_pay_sat_charges_label.setText(R.string.mob_pay_sat_charges_label_telugu);
			mob_pay_print_charges_label.setText(R.string.mob_pay_print_charges_label_telugu);
			mob_pay_total_charges_label.setText(R.string.mob_pay_total_charges_label_telugu);
			mob_pay_confirmpayment_btn.setText(R.string.confirm_payment_telugu);

		} else if (language.equals("हिंदी")) {
			payment_charges_consno_label.setText(R.string.payment_charges_consno_label_hindi);
			mob_pay_payment_charges_title.setText(R.string.mob_pay_payment_charges_title_hindi);

			mob_pay_billamount_label.setText(R.string.mob_pay_billamount_label_hindi);
			mob_pay_usercharges_label.setText(R.string.mob_pay_usercharges_label_hindi);
			mob_pay_conviencefee_label.setText(R.string.mob_pay_conviencefee_label_hindi);
			mob_pay_othercharges_label.setText(R.string.mob_pay_othercharges_label_hindi);
			mob_pay_challanamount_label.setText(R.string.mob_pay_challanamount_label_hindi);
			mob_pay_certificatecharges_label.setText(R.string.mob_pay_certificatecharges_label_hindi);
			mob_pay_sat_charges_label.setText(R.string.mob_pay_sat_charges_label_hindi);
			mob_pay_print_charges_label.setText(R.string.mob_pay_print_charges_label_hindi);
			mob_pay_total_charges_label.setText(R.string.mob_pay_total_charges_label_hindi);
			mob_pay_confirmpayment_btn.setText(R.string.confirm_payment_hindi);
		}
	}

	/**
	 * Picks the alert and progress texts by lang. Any other value, including the empty default,
	 * falls back to English.
	 */
	public void LoadAlerts() {
		if (lang.equals("తెలుగు")) {
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
		} else if (lang.equals("हिंदी")) {
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
		} else {
			alertNoInternet = getString(R.string.int_conn_english);
			alertOk = getString(R.string.ok_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
		}
	}

	/**
	 * Saves one challan per execution. Tasks run strictly one after another because each is
	 * started only from the previous one's onPostExecute.
	 */
	private class SaveRequestPayment extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
			try {
				// The current challan's entry is looked up by element in the "challans" extra. Its
				// bill amount, user charges and convenience fee replace the values taken from obj.
				JSONObject jsobject = new JSONObject(getIntent().getStringExtra("challans")).getJSONObject(element);
				System.out.println(element + ": " + jsobject.toString());
				requestid = element;
				billamount = jsobject.getString("billamount");
				usercharges = jsobject.getString("usercharges");
				convienencefee = jsobject.getString("convienencefee");
				// BigDecimal sums the three strings exactly before converting to float. For
				// example, "100", "10" and "2.5" give 112.5. A failure here is only logged, and
				// the request then goes out with the previous values.
				mainTotal = new BigDecimal(billamount.trim()).add(new BigDecimal(usercharges.trim())).add(new BigDecimal(convienencefee.trim())).floatValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected JSONObject doInBackground(final String... params) {

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
			params1.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
			params1.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
			params1.add(new BasicNameValuePair("requestid", requestid));
			// The amount is sent as the float's string form; the 112.5 from the example above is
			// sent as "112.5".
			params1.add(new BasicNameValuePair("amount", mainTotal + ""));
			params1.add(new BasicNameValuePair("billamount", billamount));
			params1.add(new BasicNameValuePair("usercharges", usercharges));
			params1.add(new BasicNameValuePair("convienencefee", convienencefee));
			// These charges come from the screen's obj and are identical in every challan's
			// request.
			params1.add(new BasicNameValuePair("othercharges", othercharges));
			params1.add(new BasicNameValuePair("challanamount", challanamount));
			params1.add(new BasicNameValuePair("certificatecharges", certificatecharges));
			params1.add(new BasicNameValuePair("satcharges", satcharges));
			params1.add(new BasicNameValuePair("printcharges", printcharges));
			params1.add(new BasicNameValuePair("postalcharges", postalcharges));

			String url = "https://payments.example/fenbeVanServicesA34/api/RequestPayment/SaveRequestPayment";

			// getting JSON from URL
			JSONParser jParser = new JSONParser();
			// The request is posted with the form parameters above. A null result is handled as a
			// failure in onPostExecute.
			JSONObject jObject = jParser.makeHttpRequest(url, "post", params1);
			return jObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsnobj) {
			utilsManager.removeProgressDialog();

			// The progress dialog is removed before any outcome is handled, so it never stays open
			// after a failed request.
			if (jsnobj != null) {
				System.out.println("Resp: " + jsnobj.toString());
				try {
					// "000" is the only status treated as success. Any other status, or a missing
					// one (which throws), ends the chain.
					if (jsnobj.getString("status").toString().equals("000")) {
						System.out.println("Success req id: " + requestid);
						// Only challans that were saved successfully add their amount to
						// paidTotal.
						paidTotal = utilsManager.addAmount(paidTotal, Float.toString(mainTotal));
						if (iterator.hasNext()) {
							element = (String) iterator.next();
							// A fresh task is needed for each challan because an AsyncTask
							// instance can be executed only once.
							new SaveRequestPayment().execute();
						} else {
							Intent intent = new Intent(PaymentDetailsChallan.this, PayDetailsWithWallet.class);
							intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
							intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
							// Only the last challan's key is passed on as reqId.
							intent.putExtra("reqId", requestid);
							// put changes the stored obj itself, adding the consumer number as
							// "subid" before it is serialised into the extra.
							intent.putExtra("obj", obj.put("subid", getIntent().getStringExtra("consnum")).toString());
							intent.putExtra("amount", "" + paidTotal);
							startActivity(intent);
						}
					} else {
						// The server's message is shown and no further key is processed. paidTotal
						// keeps the sum of the challans that were saved before this one.
						utilsManager.showAlertDialog("", jsnobj.getString("message"), "", null, "", null, "Ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not null but lacks the expected fields shows the generic
					// "unable" alert in the user's language.
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, "Ok");
				}
			} else {
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, "Ok");
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
