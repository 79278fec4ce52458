/*
 * Lets the user pick a room type and a check-in date for the service passed in by the launching
 * intent, fetches matching rooms from a web service in the background and lists them, each row
 * with a button that opens the next booking step. onCreate reads the saved language, loads
 * localized alerts and labels, and fixes the allowed date window from the service id. A search
 * click validates the inputs, stores roomType and checkInDate in fields and starts PopulateRooms,
 * whose result replaces the list adapter. RoomAdapter reads those same fields when binding rows,
 * so each row's extras carry the values from the latest accepted search.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import com.model.RoomPlan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndowmentRoomBooking extends MyBaseAppCompactActivity {
	
	TextView serv_title;
	Spinner spin_room_type;
	TextInputLayout input_edt_checkin_date;
	EditText edt_checkin_date;
	Button btn_search;
	RecyclerView rv_rooms;
	
	UtilsManager utilsManager = new UtilsManager(this);
	
	/**
	 * Localized alert texts, filled by LoadAlerts before any view is set up and used by the
	 * dialogs below.
	 */
	String alertNoInternet = "";
	String alertOk = "";
	String alertUnable = "";
	String progressDialogMessage = "";
	String alertNoRecords = "";
	String alertRoomType = "";
	String alertCheckIn = "";
	
	 SharedPreferences sh_Pref;
	 /**
	  * lang selects the text set in LoadAlerts, LoadLabels and row binding; an empty or
	  * unrecognised value falls through to the English branch.
	  */
	 String lang, langid;
	 JSONObject obj;
	 
	/**
	 * The three arrays share positions: index 0 is the prompt the search rejects, and indexes 1 to
	 * 3 map to the same room type codes whatever the language.
	 */
	String[] roomsArrayEnglish = {"Select Room Type", "ALL", "AC", "NONAC"};	 
	String[] roomsArrayTelugu = {"గది రకాన్ని ఎంచుకోండి", "అన్నీ", "AC", "NONAC"};
	String[] roomsArrayHindi = {"कमरे का प्रकार को चयन करे", "सब", "AC", "NONAC"};	
	
	/**
	 * Date shown when the picker opens; set to the start of the window in onCreate and overwritten
	 * by each pick, so reopening the picker shows the last choice.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	
	ConnectivityManager conMgr;
	
	List<RoomPlan> arrayListRooms = new ArrayList<>();
	
	/**
	 * Values of the last accepted search; PopulateRooms sends roomType, and both are copied into
	 * each row's extras.
	 */
	String roomType = "", checkInDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_endowment_room_booking);
		 getSupportBar(this);
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");
		
		LoadAlerts();
		
		serv_title = (TextView) findViewById(R.id.serv_title);
		serv_title.setText(getIntent().getStringExtra("servicename"));
		
		spin_room_type = (Spinner) findViewById(R.id.spin_room_type);
		input_edt_checkin_date = (TextInputLayout) findViewById(R.id.input_edt_checkin_date);
		edt_checkin_date = (EditText) findViewById(R.id.edt_checkin_date);
		btn_search = (Button) findViewById(R.id.btn_search);
		rv_rooms = (RecyclerView) findViewById(R.id.rv_rooms);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_rooms.setLayoutManager(linearLayoutManager);
		
		// Bookable window of check-in dates, relative to today, per service
		final Calendar cal = Calendar.getInstance();
		final Calendar cal1 = Calendar.getInstance();
		// For example, service 400 allows check-in from 16 to 59 days after today, and 403 from 1
		// to 12 days; any other id leaves both calendars at the current time.
		int serviceid = Integer.parseInt(getIntent().getStringExtra("serviceid"));
		
		switch (serviceid) {
		case 400:
			cal.add(Calendar.DATE, 16);
			cal1.add(Calendar.DATE, 59);
			break;
		case 401:
			cal.add(Calendar.DATE, 16);
			cal1.add(Calendar.DATE, 44);
			
			break;
		case 402:
			cal.add(Calendar.DATE, 16);
			cal1.add(Calendar.DATE, 44);
			
			break;
		case 403:
			cal.add(Calendar.DATE, 1);
			cal1.add(Calendar.DATE, 12);
			
			break;
		case 407:
			cal.add(Calendar.DATE, 16);
			cal1.add(Calendar.DATE, 59);
			break;
		}
		
		// Start the picker at the earliest allowed day; Calendar constants are static, so cal.YEAR
		// is the same as Calendar.YEAR.
		pYear = cal.get(cal.YEAR);
		pMonth = cal.get(cal.MONTH);
		pDay = cal.get(cal.DATE);
		
		edt_checkin_date.setOnClickListener(new View.OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View view) {
				DatePickerDialog dialog = new DatePickerDialog(EndowmentRoomBooking.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						pYear = year;
						pMonth = monthOfYear;
						pDay = dayOfMonth;
						updateDisplay();
					}
				}, pYear, pMonth, pDay);
				
				// The bounds come from cal and cal1 as computed above; the listener captures them,
				// so they are not recomputed on later clicks.
				DatePicker datePicker = dialog.getDatePicker();
				datePicker.setMinDate(cal.getTimeInMillis());
				datePicker.setMaxDate(cal1.getTimeInMillis());
				// With the dialog not cancelable, back and outside touches do not dismiss it, so
				// it closes only through its buttons.
				dialog.setCancelable(false);
				dialog.show();
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Connectivity is checked before validation, so with no network the user sees only
				// that alert.
				if (!utilsManager.isConnectedToInternet()) {
					utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
				} else {
					// The date is read from the field text rather than from pYear, pMonth and
					// pDay, so the value passed on is the dd/MM/yyyy text written by
					// updateDisplay.
					checkInDate = input_edt_checkin_date.getEditText().getText().toString().trim();
					
					if (spin_room_type.getSelectedItemPosition() == 0) {
						utilsManager.showAlertDialog("", alertRoomType, "", null, "", null, alertOk);
					} else if (checkInDate.length() == 0) {
						utilsManager.showAlertDialog("", alertCheckIn, "", null, "", null, alertOk);
					} else {
						// Room type code: spinner position without the prompt entry, prefixed with "0"
						roomType = "0"+(spin_room_type.getSelectedItemPosition() - 1);
						// For example, spinner position 2 gives "01" and position 1 gives "00";
						// the task reads roomType from this field when it runs.
						new PopulateRooms().execute();
					}
				}
			}
		});
		
		LoadLabels();
	}
	
	/**
	 * Formats the picked date as dd/MM/yyyy with zero padding; the picker's month is zero based,
	 * so pDay 5 and pMonth 2 give "05/03/" followed by the year.
	 */
	private void updateDisplay() {
		String day = "", month = "";
		if (pDay < 10) day = "0" + pDay;
		else day = "" + pDay;
		
		if (pMonth + 1 < 10) month = "0" + (pMonth + 1);
		else month = "" + (pMonth + 1);
		
		edt_checkin_date.setText(day + "/" + month + "/" + pYear);
	}
	
	
	  /**
	   * Shows a non-cancelable dialog whose single button closes the activity; the caller
	   * continues right after show() without waiting for the click.
	   */
	  public void finishActivity(String message, String btnName) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(EndowmentRoomBooking.this);
		  builder.setMessage(message).setCancelable(false)
		  .setPositiveButton(btnName, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
				 finish(); 
			  }
		  });
		  
		  AlertDialog dialog = builder.create();
		  dialog.show();
	  }
	  
	  /**
	   * Called before the views are looked up, so the strings are ready for the first dialog; the
	   * switch compares the stored language name exactly.
	   */
	  public void LoadAlerts() {
		  switch (lang) {
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertNoRecords = getString(R.string.no_records_telugu);
			alertRoomType = getString(R.string.war_select_roomtype_telugu);
			alertCheckIn = getString(R.string.war_select_checkindate_telugu);
			
			break;
		case "हिंदी":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertNoRecords = getString(R.string.no_records_hindi);
			alertRoomType = getString(R.string.war_select_roomtype_hindi);
			alertCheckIn = getString(R.string.war_select_checkindate_hindi);
			
			break;
		default:
			alertNoInternet = getString(R.string.int_conn_english);
			alertOk = getString(R.string.ok_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertNoRecords = getString(R.string.no_records_english);
			alertRoomType = getString(R.string.war_select_roomtype_english);
			alertCheckIn = getString(R.string.war_select_checkindate_english);
			
			break;
		}
	  }
	  
	  /**
	   * Must run after the views are found in onCreate. The English branch sets only the spinner
	   * adapter and keeps the hint and button text from the layout.
	   */
	  public void LoadLabels() {

			switch (lang) {
			case "తెలుగు":
				
				input_edt_checkin_date.setHint(getString(R.string.checkin_date_telugu));
				btn_search.setText(getString(R.string.search_rooms_telugu));
				spin_room_type.setAdapter(new ArrayAdapter(EndowmentRoomBooking.this, android.R.layout.simple_spinner_dropdown_item, roomsArrayTelugu));
				
				break;
			case "हिंदी":
				
				input_edt_checkin_date.setHint(getString(R.string.checkin_date_hindi));
				btn_search.setText(getString(R.string.search_rooms_hindi));
				spin_room_type.setAdapter(new ArrayAdapter(EndowmentRoomBooking.this, android.R.layout.simple_spinner_dropdown_item, roomsArrayHindi));
				
				break;
			default:
				
				spin_room_type.setAdapter(new ArrayAdapter(EndowmentRoomBooking.this, android.R.layout.simple_spinner_dropdown_item, roomsArrayEnglish));
				
				break;
			}
		}
	  
	  /**
	   * Runs the room search off the main thread; the progress dialog opened in onPreExecute is
	   * removed at the end of onPostExecute, after whichever branch runs.
	   */
	  private class PopulateRooms extends AsyncTask<String, Void, JSONObject> {
	  		
	  		@Override
	  		protected void onPreExecute() {
	  			super.onPreExecute();
	  			utilsManager.showProgressDialog("", progressDialogMessage);
	  		}

	  		@Override
	  		protected JSONObject doInBackground(String... strings) {
	  			// Sends serviceId and roomType as a GET request; any exception becomes a null
	  			// result, which onPostExecute treats as a load failure.
	  			try {
					List<NameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("serviceId", getIntent().getStringExtra("serviceid")));
					params.add(new BasicNameValuePair("roomType", roomType));
					
					JSONParser jsonParser = new JSONParser();
					JSONObject jsonObject = jsonParser.makeHttpRequest("https://billpay-api.example/fenbeVanServicesA34/api/Endowment/PopulateRooms", "get", params);
					return jsonObject;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
	  		}
	  		
	  		@Override
	  		protected void onPostExecute(JSONObject jsonObject) {
	  			super.onPostExecute(jsonObject);
	  			if (jsonObject != null) {
					try {
						// The response carries a "tblstatus" array whose first entry holds the
						// status code and message; status "000" means the rooms are in "Table1".
						JSONArray jsonArray = jsonObject.getJSONArray("tblstatus");
						JSONObject jsonObject2 = jsonArray.getJSONObject(0);
						// A fresh list for each response, so rooms from an earlier search are not
						// kept.
						arrayListRooms = new ArrayList<>();
						if (jsonObject2.getString("status").equalsIgnoreCase("000")) {
							JSONArray jsonArray2 = jsonObject.getJSONArray("Table1");
							if (jsonArray2 == null || jsonArray2.length() == 0) {
								Toast.makeText(EndowmentRoomBooking.this, "No Rooms Avaliable", Toast.LENGTH_SHORT).show();
							} else {
								// Each Table1 entry is logged and then passed to the RoomPlan
								// constructor.
								for(int i = 0; i < jsonArray2.length(); i++) {
									String LOG = "TAG";
									Log.v(LOG, "-----json: " + jsonArray2.getJSONObject(i));
									if (arrayListRooms != null)
										arrayListRooms.add(new RoomPlan(jsonArray2.getJSONObject(i)));
	  								else {
	  									Toast.makeText(EndowmentRoomBooking.this, "No Rooms Avaliable", Toast.LENGTH_SHORT).show();
	  									utilsManager.showAlertDialog("", "No Rooms Avaliable", "", null, "", null, alertOk);
	  								}
								}
							}
							// A new adapter is set even when the list is empty, which clears the
							// rows of a previous search.
							rv_rooms.setAdapter(new RoomAdapter(arrayListRooms));
							utilsManager.showAlertDialog("", jsonObject2.getString("message"), "", null, "", null, alertOk);
						} else {
							// Any other status shows the server message in a dialog that closes
							// the activity when its button is pressed.
							finishActivity(jsonObject2.getString("message"), alertOk);
							utilsManager.showAlertDialog("", jsonObject2.getString("message"), "", null, "", null, alertOk);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else finishActivity(alertUnable, alertOk);
	  			
	  			// Reached after the JSON handling as well, since JSONException is caught above.
	  			utilsManager.removeProgressDialog();
	  		}
	  	}
	  
	  /**
	   * Shows one card per RoomPlan; the list passed in is kept by reference, not copied.
	   */
	  public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.MyViewHolder> {
	  		
	  		private List<RoomPlan> roomsList;
	  		
	  		
	  		public RoomAdapter(List<RoomPlan> l) {
	  			this.roomsList = l;
	  			
	  		}
	  		
	  		/**
	  		 * Holds the row's views so they are looked up once per inflated row rather than on
	  		 * every bind.
	  		 */
	  		public class MyViewHolder extends RecyclerView.ViewHolder {
	  			public TextView txt_heading, txt_price, txt_category_label, txt_category_value, txt_persons_label, txt_persons_value,
	  			txt_rooms_label, txt_rooms_value;
	  			public Button btn_check;
	  			
	  			public MyViewHolder(View itemView) {
	  				super(itemView);
	  				txt_heading = (TextView) itemView.findViewById(R.id.txt_heading);
	  				txt_price = (TextView) itemView.findViewById(R.id.txt_price);
	  				txt_category_label = (TextView) itemView.findViewById(R.id.txt_category_label);
	  				txt_category_value = (TextView) itemView.findViewById(R.id.txt_category_value);
	  				txt_persons_label = (TextView) itemView.findViewById(R.id.txt_persons_label);
	  				txt_persons_value = (TextView) itemView.findViewById(R.id.txt_persons_value);
	  				txt_rooms_label = (TextView) itemView.findViewById(R.id.txt_rooms_label);
	  				txt_rooms_value = (TextView) itemView.findViewById(R.id.txt_rooms_value);
	  				
	  				btn_check = (Button) itemView.findViewById(R.id.btn_check);
	  			}
	  		}
	  			
	  		@Override
	  		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	  			View view = LayoutInflater.from(parent.getContext())
	  					.inflate(R.layout.room_details_row, parent, false);
	  			
	  			return new MyViewHolder(view);
	  		}
	  		
	  		
	  		@Override
	  		public void onBindViewHolder(final MyViewHolder holder, int position) {
	  			// Built fresh on every bind and captured by the click listener, so each button
	  			// forwards its own row's data plus the current checkInDate and roomType.
	  			final JSONObject jsonObject = new JSONObject();
	  			try {
					jsonObject.put("ID", roomsList.get(position).getID());
					jsonObject.put("Name", roomsList.get(position).getName());
					jsonObject.put("Persons", roomsList.get(position).getPersons());
					jsonObject.put("Rooms", roomsList.get(position).getRooms());
					jsonObject.put("Rent", roomsList.get(position).getRent());
					jsonObject.put("Category", roomsList.get(position).getCategory());
					jsonObject.put("UserCharges", roomsList.get(position).getUserCharges());
					jsonObject.put("checkInDate", checkInDate);
					jsonObject.put("roomType", roomType);
					
					holder.txt_heading.setText(roomsList.get(position).getName());
					holder.txt_price.setText(roomsList.get(position).getRent());
					holder.txt_category_value.setText(roomsList.get(position).getCategory());
					holder.txt_persons_value.setText(roomsList.get(position).getPersons());
					holder.txt_rooms_value.setText(roomsList.get(position).getRooms());
					
					// The listener is replaced on each bind, so a recycled view does not keep an
					// earlier row's data.
					holder.btn_check.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!utilsManager.isConnectedToInternet()) {
								utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
							} else {
								Intent intent = new Intent(EndowmentRoomBooking.this, EndowmentRoomBookingCont.class);
								intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
								intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
								// The next activity receives the row as a JSON string under "obj".
								intent.putExtra("obj", jsonObject.toString());
								
								startActivity(intent);
							}
						}
					});
	  			
					// For Telugu and Hindi, the labels and the button are translated; the room's
					// own name and category stay.
					switch (lang) {
					case "తెలుగు":
						
						holder.txt_category_label.setText(getString(R.string.category_telugu));
						holder.txt_persons_label.setText(getString(R.string.persons_perroom_telugu));
						holder.txt_rooms_label.setText(getString(R.string.noof_rooms_telugu));
						holder.btn_check.setText(getString(R.string.check_availability_telugu));
						
						break;
					case "हिंदी":
						
						holder.txt_category_label.setText(getString(R.string.category_hindi));
						holder.txt_persons_label.setText(getString(R.string.persons_perroom_hindi));
						holder.txt_rooms_label.setText(getString(R.string.noof_rooms_hindi));
						holder.btn_check.setText(getString(R.string.check_availability_hindi));
						
						break;
					// English keeps the label and button texts from the row layout; lang does not
					// change within the activity, so every row takes the same branch.
					default:
						
						
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public int getItemCount() {
				// Matches the list given to the constructor; an empty list shows no rows.
				return roomsList.size();
			}
	  		
	  	}
	  

}
