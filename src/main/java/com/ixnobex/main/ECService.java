/*
 * Runs a screen where the user picks a district and a sub-registrar office, enters a document
 * number and registration year, and fetches the matching property records over HTTP. On start,
 * GetDistrictData fills the district spinner from the local database. Choosing a district starts
 * PopulateSROs, which fills the office spinner and the name-to-code map SROList. The button
 * handler checks the inputs and starts GetDetails, which parses the reply into parallel per-field
 * lists shown through Myadpter inside a ResultsDialog. In that dialog the user selects one record
 * and may narrow its period; confirming sends that record as JSON to ECServiceCont.
 */
package com.ixnobex.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The async tasks and the dialog are inner classes that read and write these activity fields
 * directly. The search inputs (dist, SROCode, doctno, regyear) set on the UI thread are therefore
 * exactly what the background requests send and what the selected record JSON repeats.
 */
public class ECService extends MyBaseAppCompactActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	/**
	 * Holds the record tapped in the results dialog plus the search inputs. It is rebuilt on every
	 * tap, and Confirm hands it on as the Intent extra "obj".
	 */
	JSONObject selectedRecordObj;
	Myadpter adpBase;
	/**
	 * The row view currently highlighted in the results list, kept so the next tap can restore its
	 * background before marking the new row.
	 */
	View listRow;
	Button ecservice_get_docs;
	EditText ecservice_doc_no,ecservice_reg_year;
	TextInputLayout input_ecservice_doc_no,input_ecservice_reg_year;
	/**
	 * listSno through listBlock are parallel lists: index i in each holds one field of the i-th
	 * record from the last search. They are all replaced together in GetDetails.onPostExecute, and
	 * each loop pass adds one entry to every list, so they keep equal lengths.
	 */
	ArrayList<String> listSno;
	ArrayList<String> listSro;
	ArrayList<String> listSroJrdn;
	ArrayList<String> listColony;
	ArrayList<String> listFlatNo;
	ArrayList<String> listApartment;
	ArrayList<String>  listHouseNo;
	ArrayList<String> listBVill;
	ArrayList<String> listBVillAlias;
	ArrayList<String> listPlotNo;
	ArrayList<String> listSurveyNos;
	ArrayList<String> listAVill;
	ArrayList<String> listAVillAlias;
	ArrayList<String>	listEast;
	ArrayList<String> listWest;
	ArrayList<String> listNorth;
	ArrayList<String> listSouth;
	ArrayList<String> listExtent;
	ArrayList<String> listBuiltup;
	ArrayList<String>listFromDate;
	ArrayList<String>listToDate;
	ArrayList<String> listWard;
	ArrayList<String> listBlock;
	 Spinner spin_district;
	 String lang,langid;
     SharedPreferences sh_Pref;
     SharedPreferences.Editor toEdit;
     String[] DistArray=null;
     TableLayout tbl;
     /**
      * Spinner positions of the current district and office choices. Position 0 is the prompt
      * entry in both spinners, so 0 means nothing has been chosen yet.
      */
     int distCodePstn=0,sroCodePstn=0;
     ListView ec_list;
	 ResultsDialog dlg;
	 DBMain dbCls;
	 SimpleDateFormat sdf;
	 ConnectivityManager conMgr;
	 /**
	  * Maps each office name shown in spin_sro to its code. Entries from earlier districts stay in
	  * the map, and a repeated name keeps the last code put for it.
	  */
	 JSONObject SROList;
	 Spinner spin_sro;
	 /**
	  * districtNames and districtCodes share indices, each with a placeholder at 0 (the prompt
	  * text and "0"), so a spinner position maps straight to a district code.
	  */
	 ArrayList<String>districtNames=null,districtCodes;
	 String dist,SROCode,doctno,regyear;
	 ImageView arrowImage;
	 RadioGroup rg;
	 /**
	  * District query result, set in GetDistrictData; onItemSelected also reads its row count
	  * before fetching offices.
	  */
	 Cursor cur;
	 TextView serv_title;
    String alertNoInternet="",alertOk="",alertUnable="",progressDialogMessage="",alertNoRecords="",alertDist="",alertValidRegYear="";
	String alertSRO="",alertDocNo="",alertRegYear="",alertAnyRecord="";
	/**
	 * Serial number of the record tapped in the dialog. An empty value means no record is chosen,
	 * and Confirm then refuses to continue.
	 */
	String selectedSno="";
    /**
     * Supplies the connectivity check, the alert dialogs and the single progress dialog that every
     * task shows and removes.
     */
    UtilsManager utilsManager=new UtilsManager(this);

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_service);
		getSupportBar(this);
		// Obtain the shared Tracker instance.
	    AnalyticsApplication application = (AnalyticsApplication) getApplication();
	    Tracker mTracker = application.getDefaultTracker();
		Log.i("--GA--", "Setting screen name: "+"EC Service");
	    // Reports a screen view and an Action/Share event each time the activity is created.
	    mTracker.setScreenName("EC Service");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    mTracker.send(new HitBuilders.EventBuilder()
	        .setCategory("Action")
	        .setAction("Share")
	        .build());
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
		lang = sh_Pref.getString("language", "");
		langid = sh_Pref.getString("langid", "");
		// Alert strings depend on lang, so they are loaded after lang is read and before any task
		// or click can show a message.
		LoadAlerts();
		sdf=new SimpleDateFormat("dd/MM/yyyy");
		adpBase=new Myadpter(this);
		dbCls=new DBMain(this);
		// The database must be open before GetDistrictData runs its district query.
		dbCls.openDB();
		// SROList must exist before PopulateSROs writes office names into it.
		SROList=new JSONObject();
		rg=new RadioGroup(this);
		
		serv_title=(TextView) findViewById(R.id.serv_title);
		serv_title.setText(getIntent().getStringExtra("servicename"));
		spin_district=(Spinner) findViewById(R.id.spin_district);
		spin_sro=(Spinner) findViewById(R.id.spin_sro);
		input_ecservice_doc_no = (TextInputLayout) findViewById(R.id.input_ecservice_doc_no);
		input_ecservice_reg_year = (TextInputLayout) findViewById(R.id.input_ecservice_reg_year);
		ecservice_doc_no=(EditText)findViewById(R.id.ecservice_doc_no);
		ecservice_reg_year = (EditText) findViewById(R.id.ecservice_reg_year);
		spin_district.setOnItemSelectedListener(this);
		spin_sro.setOnItemSelectedListener(this);
		// The office spinner stays hidden until the first office list arrives in
		// PopulateSROs.onPostExecute.
		spin_sro.setVisibility(View.GONE);

		ecservice_get_docs=(Button)findViewById(R.id.ecservice_get_docs);
		ecservice_get_docs.setOnClickListener(this);
		LoadLabels();
			// Loads districts in the background; until it finishes the district spinner has no
			// adapter and nothing can be selected.
			new GetDistrictData().execute();

	}
	
	@Override
	public void onClick(View v) {
		if(v==ecservice_get_docs){
			try{
				if(!utilsManager.isConnectedToInternet()){
					utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);

				}else{
					doctno=ecservice_doc_no.getText().toString().trim();
					regyear=ecservice_reg_year.getText().toString().trim();
					Calendar c = Calendar.getInstance();



					int thisYear = c.get(Calendar.YEAR);

					// The year is parsed before the other checks, so a non-numeric year such as
					// "abcd" throws NumberFormatException and shows alertValidRegYear even when no
					// district is chosen yet. An empty year stays 0 and is caught by the length
					// check below.
					int number = 0;
					if(regyear.length()!=0) {
						number = Integer.parseInt(regyear);
					}

					// Checks run in a fixed order and stop at the first failure: district, office,
					// document number, year length, then year not later than the current one.
					if(distCodePstn<=0){
						utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);

						return;
					}
					if(sroCodePstn<=0){
						utilsManager.showAlertDialog("", alertSRO, "", null, "", null, alertOk);

						return;
					}
					if(doctno.length()==0){
						utilsManager.showAlertDialog("", alertDocNo, "", null, "", null, alertOk);

						return;
					}
					// Only the length is checked here: "203" fails, while any numeric entry of
					// four or more digits passes on to the upper-bound check.
					if(regyear.length()<4){
						utilsManager.showAlertDialog("", alertRegYear, "", null, "", null, alertOk);
						return;
					}

					// Only an upper bound is applied: with thisYear as the current year, thisYear
					// + 1 is rejected and thisYear itself is accepted.
					if(number>thisYear){
						utilsManager.showAlertDialog("", alertValidRegYear, "", null, "", null, alertOk);
						return;
					}
					// The office name shown in the spinner is looked up in SROList; sroCodePstn >
					// 0 guarantees it is not the "Select SRO" prompt. A name missing from the map
					// throws JSONException, handled by the generic catch below as alertUnable.
					SROCode=SROList.getString(spin_sro.getSelectedItem().toString());
					System.out.println("Code: "+SROCode);
					new GetDetails().execute();
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
				utilsManager.showAlertDialog("", alertValidRegYear, "", null, "", null, alertOk);
			}catch(Exception e){
				e.printStackTrace();
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
			}
		}
	}



	@Override
	public void onItemSelected(AdapterView<?> spn, View v, int i, long id) {
		// The position indexes districtCodes directly, since both district lists carry the prompt
		// at index 0.
		if(spn==spin_district){
			this.distCodePstn=i;
			// Position 0 is the prompt, so no office fetch runs for it. cur is the cursor set by
			// GetDistrictData; with an empty cursor no fetch starts.
			if(this.distCodePstn>0 && cur.getCount()>0){
				dist=districtCodes.get(distCodePstn).trim();
				new PopulateSROs().execute();
			}
		}
		if(spn==spin_sro){
			// Only the position is stored here; the office code is resolved from the spinner text
			// when the button is pressed.
			this.sroCodePstn = i;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Only Telugu and Hindi override the field hints and button text; any other language keeps the
	 * text defined in the layout.
	 */
	public void LoadLabels() {

		switch(lang){

			case "తెలుగు":
				input_ecservice_doc_no.setHint(getString(R.string.doc_num_telugu));
				input_ecservice_reg_year.setHint(getString(R.string.reg_year_telugu));
				ecservice_get_docs.setText(R.string.get_docs_telugu);
				break;
			case "हिंदी":
				input_ecservice_doc_no.setHint(getString(R.string.doc_num_hindi));
				input_ecservice_reg_year.setHint(getString(R.string.reg_year_hindi));
				ecservice_get_docs.setText(R.string.get_docs_hindi);
				break;



		}

	}
	
	/**
	 * Posts the search inputs and turns the reply into the parallel record lists, then opens the
	 * results dialog. It reads dist, SROCode, regyear and doctno from the activity, so onClick
	 * sets them before calling execute.
	 */
	private class GetDetails extends AsyncTask<String, Void, String>{
		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;                                                                                                              
		InputStream is=null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPostExecute removes this progress dialog on every path, including the early return
			// for an empty result.
			utilsManager.showProgressDialog("", progressDialogMessage);
		}
		
		@Override
		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> parmsList=new ArrayList<NameValuePair>();
			
			try{
				// The four form fields are sent URL-encoded as UTF-8 in the POST body, with a JSON
				// Accept header.
				parmsList.add(new BasicNameValuePair("district", dist));
				parmsList.add(new BasicNameValuePair("sro1", SROCode));
				parmsList.add(new BasicNameValuePair("regyear",regyear));
				parmsList.add(new BasicNameValuePair("doctno",doctno));
				
				httpPost =new HttpPost("https://ecservices.example/fenbeVanServicesA34/api/GetEcData/Documents");
				httpPost.setEntity(new UrlEncodedFormEntity(parmsList, "UTF-8"));
				httpPost.setHeader("Accept", "application/json");
				httpResponse=httpClient.execute(httpPost);
				httpEntity=httpResponse.getEntity();
				// The whole entity is buffered, but only its first line is returned, so the reply
				// is read as a single-line JSON document. Any exception, including a network
				// failure, makes the result null.
				is=new ByteArrayInputStream(EntityUtils.toByteArray(httpEntity));
				BufferedReader reader=new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				System.out.println("-----Req (GetEcData/Documents): "+parmsList.toString());
				return reader.readLine();
				
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(String result) {
			
			// A new dialog is built for each search. Its constructor assigns ec_list, which must
			// happen before setAdapter below runs.
			dlg=null;
			dlg=new ResultsDialog(ECService.this);
			// All lists are replaced before parsing, so a failed or empty search leaves them empty
			// instead of holding rows from an earlier search.
			listSno=new ArrayList<String>();
			listSro=new ArrayList<String>();
			listSroJrdn=new ArrayList<String>();
			listColony=new ArrayList<String>();
			listFlatNo=new ArrayList<String>();
			listApartment=new ArrayList<String>();
			listHouseNo=new ArrayList<String>();
			listBVill=new ArrayList<String>();
			listBVillAlias=new ArrayList<String>();
			listPlotNo=new ArrayList<String>();
			listSurveyNos=new ArrayList<String>();
			listAVill=new ArrayList<String>();
			listAVillAlias=new ArrayList<String>();
			listEast=new ArrayList<String>();
			listWest=new ArrayList<String>();
			listNorth=new ArrayList<String>();
			listSouth=new ArrayList<String>();
			listExtent=new ArrayList<String>();
			listBuiltup=new ArrayList<String>();
			listFromDate=new ArrayList<String>();
			listToDate=new ArrayList<String>();
			listWard=new ArrayList<String>();
			listBlock=new ArrayList<String>();
			
			if(result!=null){
				
				System.out.println("-----Resp: "+result);
				try{
					JSONObject mainObj=new JSONObject(result);
					// The reply must be an object holding a "Table1" array; a missing key or
					// malformed text throws JSONException and shows the no-records alert.
					JSONArray jArr=mainObj.getJSONArray("Table1");
					
					// For an empty array the dialog is never shown; the progress dialog is removed
					// here because the return skips the removal at the end.
					if(jArr.length()==0){
						utilsManager.removeProgressDialog();
						utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);

						return;
					}
					
					for(int i=0;i<jArr.length();i++){
						JSONObject jObj=jArr.getJSONObject(i);
						System.out.println("result " + i +" :"+jObj.toString());
						// Each field is read with getString, which renders a JSON null as the text
						// "null". That text maps to an empty string so rows show blanks. A missing
						// field throws JSONException and drops the whole result, not just that
						// record.
						String sno = "";
						if (!jObj.getString("SL_No").trim().equals("null")) {
							sno = jObj.getString("SL_No").trim();
						}
						listSno.add(sno);
						String sro = "";
						if (!jObj.getString("SRO").trim().equals("null")) {
							sro = jObj.getString("SRO").trim();
						}
						listSro.add(sro);
						String sroJrdn = "";
						if (!jObj.getString("SroJdn").trim().equals("null")) {
							sroJrdn = jObj.getString("SroJdn").trim();
						}
						listSroJrdn.add(sroJrdn);
						String colony = "";
						if (!jObj.getString("Colony").trim().equals("null")) {
							colony = jObj.getString("Colony").trim();
						}
						listColony.add(colony);
						String flatNo = "";
						if (!jObj.getString("FlatNo").trim().equals("null")) {
							flatNo = jObj.getString("FlatNo").trim();
						}
						listFlatNo.add(flatNo);
						String apartment = "";
						if (!jObj.getString("Apartment").trim().equals("null")) {
							apartment = jObj.getString("Apartment").trim();
						}
						listApartment.add(apartment);
						String houseNo = "";
						if (!jObj.getString("HouseNo").trim().equals("null")) {
							houseNo = jObj.getString("HouseNo").trim();
						}
						listHouseNo.add(houseNo);
						String buildVill = "";
						if (!jObj.getString("BVillage").trim().equals("null")) {
							buildVill = jObj.getString("BVillage").trim();
						}
						listBVill.add(buildVill);
						String buildVillAlias = "";
						if (!jObj.getString("BVillAlias").trim().equals("null")) {
							buildVillAlias = jObj.getString("BVillAlias").trim();
						}
						listBVillAlias.add(buildVillAlias);
						String plotNo = "";
						if (!jObj.getString("PlotNo").trim().equals("null")) {
							plotNo = jObj.getString("PlotNo").trim();
						}
						listPlotNo.add(plotNo);
						String syNo = "";
						if (!jObj.getString("SyNo").trim().equals("null")) {
							syNo = jObj.getString("SyNo").trim();
						}
						listSurveyNos.add(syNo);
						String agriVill = "";
						if (!jObj.getString("AVillage").trim().equals("null")) {
							agriVill = jObj.getString("AVillage").trim();
						}
						listAVill.add(agriVill);
						String agriVillAlias = "";
						if (!jObj.getString("AVillAlias").trim().equals("null")) {
							agriVillAlias = jObj.getString("AVillAlias").trim();
						}
						listAVillAlias.add(agriVillAlias);
						String east = "";
						if (!jObj.getString("East").trim().equals("null")) {
							east = jObj.getString("East").trim();
						}
						listEast.add(east);
						String west = "";
						if (!jObj.getString("West").trim().equals("null")) {
							west = jObj.getString("West").trim();
						}
						listWest.add(west);
						String north = "";
						if (!jObj.getString("North").trim().equals("null")) {
							north = jObj.getString("North").trim();
						}
						listNorth.add(north);
						String south = "";
						if (!jObj.getString("South").trim().equals("null")) {
							south = jObj.getString("South").trim();
						}
						listSouth.add(south);
						String extent = "";
						if (!jObj.getString("Extent").trim().equals("null")) {
							extent = jObj.getString("Extent").trim();
						}
						listExtent.add(extent);
						String builtup = "";
						if (!jObj.getString("Built").trim().equals("null")) {
							builtup = jObj.getString("Built").trim();
						}
						listBuiltup.add(builtup);
						String fromDate = "";
						if (!jObj.getString("FromDate").trim().equals("null")) {
							fromDate = jObj.getString("FromDate").trim();
						}
						listFromDate.add(fromDate);
						String toDate = "";
						if (!jObj.getString("ToDate").trim().equals("null")) {
							toDate = jObj.getString("ToDate").trim();
						}
						listToDate.add(toDate);
						String ward = "";
						if (!jObj.getString("Ward").trim().equals("null")) {
							ward = jObj.getString("Ward").trim();
						}
						listWard.add(ward);
						String block = "";
						if (!jObj.getString("Block").trim().equals("null")) {
							block = jObj.getString("Block").trim();
						}
						listBlock.add(block);
					}
				
					// The adapter reads the lists filled above. The dialog cannot be closed by
					// tapping outside, so it closes only through its Close button.
					ec_list.setAdapter(adpBase);
					adpBase.notifyDataSetChanged();
					dlg.setCanceledOnTouchOutside(false);
					dlg.show();
					
				}catch(JSONException e){
					e.printStackTrace();
					utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);

				}
				
			}else{
				// A null result means the request or the read failed in doInBackground.
				utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);

			}
			utilsManager.removeProgressDialog();

		}
		
	}
	
	
	/**
	 * Row count follows listSno, and every other list is read at the same position. This relies on
	 * the equal lengths kept by GetDetails.
	 */
	public class Myadpter extends BaseAdapter{
	private Context context;
	String temp="";
	
	
	public Myadpter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return listSno.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; callers read the record data from the lists by position
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View row=getLayoutInflater().inflate(R.layout.ec_dialog_row, null);
		TextView ecdialog_sro_tv_value=(TextView) row.findViewById(R.id.ecdialog_sro_tv_value);
		TextView ecdialog_sro_jrdn_tv_value=(TextView) row.findViewById(R.id.ecdialog_sro_jrdn_tv_value);
		TextView ecdialog_colony_tv_value=(TextView) row.findViewById(R.id.ecdialog_colony_tv_value);
		TextView ecdialog_flatno_tv_value=(TextView) row.findViewById(R.id.ecdialog_flatno_tv_value);
		TextView ecdialog_apartment_tv_value=(TextView) row.findViewById(R.id.ecdialog_apartment_tv_value);
		TextView ecdialog_houseno_tv_value=(TextView) row.findViewById(R.id.ecdialog_houseno_tv_value);
		TextView ecdialog_build_vill_tv_value=(TextView) row.findViewById(R.id.ecdialog_build_vill_tv_value);
		TextView ecdialog_build_alias_vill_tv_value=(TextView) row.findViewById(R.id.ecdialog_build_alias_vill_tv_value);
		TextView ecdialog_platno_tv_value=(TextView) row.findViewById(R.id.ecdialog_platno_tv_value);
		TextView ecdialog_syno_tv_value=(TextView) row.findViewById(R.id.ecdialog_syno_tv_value);
		TextView ecdialog_agri_vill_tv_value=(TextView) row.findViewById(R.id.ecdialog_agri_vill_tv_value);
		TextView ecdialog_agri_vill_alias_tv_value=(TextView) row.findViewById(R.id.ecdialog_agri_vill_alias_tv_value);
		TextView ecdialog_east_tv_value=(TextView) row.findViewById(R.id.ecdialog_east_tv_value);
		TextView ecdialog_west_tv_value=(TextView) row.findViewById(R.id.ecdialog_west_tv_value);
		TextView ecdialog_north_tv_value=(TextView) row.findViewById(R.id.ecdialog_north_tv_value);
		TextView ecdialog_south_tv_value=(TextView) row.findViewById(R.id.ecdialog_south_tv_value);
		TextView ecdialog_extent_tv_value=(TextView) row.findViewById(R.id.ecdialog_extent_tv_value);
		TextView ecdialog_builtup_area_tv_value=(TextView) row.findViewById(R.id.ecdialog_builtup_area_tv_value);
		// Ward, block, serial number and the dates are not shown in the row; the dates appear in
		// the dialog's period fields when a row is tapped.
		ecdialog_sro_tv_value.setText(listSro.get(position));
		ecdialog_sro_jrdn_tv_value.setText(listSroJrdn.get(position));
		ecdialog_colony_tv_value.setText(listColony.get(position));
		ecdialog_flatno_tv_value.setText(listFlatNo.get(position));
		ecdialog_apartment_tv_value.setText(listApartment.get(position));
		ecdialog_houseno_tv_value.setText(listHouseNo.get(position));
		ecdialog_build_vill_tv_value.setText(listBVill.get(position));
		ecdialog_build_alias_vill_tv_value.setText(listBVillAlias.get(position));
		ecdialog_platno_tv_value.setText(listPlotNo.get(position));
		ecdialog_syno_tv_value.setText(listSurveyNos.get(position));
		ecdialog_agri_vill_tv_value.setText(listAVill.get(position));
		ecdialog_agri_vill_alias_tv_value.setText(listAVillAlias.get(position));
		ecdialog_east_tv_value.setText(listEast.get(position));
		ecdialog_west_tv_value.setText(listWest.get(position));
		ecdialog_north_tv_value.setText(listNorth.get(position));
		ecdialog_south_tv_value.setText(listSouth.get(position));
		ecdialog_extent_tv_value.setText(listExtent.get(position));
		ecdialog_builtup_area_tv_value.setText(listBuiltup.get(position));
		temp=listColony.get(position);
		
		
		return row;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	}
	
	
	
	/**
	 * Shows the results list with localized field labels and two editable period fields. Tapping a
	 * row selects it; Confirm checks the entered period against that record before opening the
	 * next screen.
	 */
	public class ResultsDialog extends Dialog implements View.OnClickListener{
		TextView 
		ecdialog_sro_tv,ecdialog_sro_jrdn_tv,ecdialog_colony_tv,ecdialog_building_tv,ecdialog_flatno_tv,ecdialog_apartment_tv,
		ecdialog_houseno_tv,ecdialog_build_vill_tv,ecdialog_build_alias_vill_tv,ecdialog_opensites_tv,ecdialog_platno_tv,
		ecdialog_syno_tv,ecdialog_agri_vill_tv,ecdialog_agri_vill_alias_tv,ecdialog_bounded_by,ecdialog_east_tv,
		ecdialog_west_tv,ecdialog_north_tv,ecdialog_south_tv,
		ecdialog_extent_tv,ecdialog_builtup_area_tv;
		EditText periodfromedt,periodtoedt;
		Button btn_confirm, btn_close;
		public ResultsDialog(Context context) {
			super(context);
			// The title bar must be removed before setContentView, or the window feature request
			// fails.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.ec_dialog);
			ecdialog_sro_tv=(TextView) findViewById(R.id.ecdialog_sro_tv);
			ecdialog_sro_jrdn_tv=(TextView) findViewById(R.id.ecdialog_sro_jrdn_tv);
			ecdialog_colony_tv=(TextView) findViewById(R.id.ecdialog_colony_tv);
			ecdialog_building_tv=(TextView) findViewById(R.id.ecdialog_building_tv);
			ecdialog_flatno_tv=(TextView) findViewById(R.id.ecdialog_flatno_tv);
			ecdialog_apartment_tv=(TextView) findViewById(R.id.ecdialog_apartment_tv);
			ecdialog_houseno_tv=(TextView) findViewById(R.id.ecdialog_houseno_tv);
			ecdialog_build_vill_tv=(TextView) findViewById(R.id.ecdialog_build_vill_tv);
			ecdialog_build_alias_vill_tv=(TextView) findViewById(R.id.ecdialog_build_alias_vill_tv);
			ecdialog_opensites_tv=(TextView) findViewById(R.id.ecdialog_opensites_tv);
			ecdialog_platno_tv=(TextView) findViewById(R.id.ecdialog_platno_tv);
			ecdialog_syno_tv=(TextView) findViewById(R.id.ecdialog_syno_tv);
			ecdialog_agri_vill_tv=(TextView) findViewById(R.id.ecdialog_agri_vill_tv);
			ecdialog_agri_vill_alias_tv=(TextView) findViewById(R.id.ecdialog_agri_vill_alias_tv);
			ecdialog_bounded_by=(TextView) findViewById(R.id.ecdialog_bounded_by);
			ecdialog_east_tv=(TextView) findViewById(R.id.ecdialog_east_tv);
			ecdialog_west_tv=(TextView) findViewById(R.id.ecdialog_west_tv);
			ecdialog_north_tv=(TextView) findViewById(R.id.ecdialog_north_tv);
			ecdialog_south_tv=(TextView) findViewById(R.id.ecdialog_south_tv);
			ecdialog_extent_tv=(TextView) findViewById(R.id.ecdialog_extent_tv);
			ecdialog_builtup_area_tv=(TextView) findViewById(R.id.ecdialog_builtup_area_tv);
			periodfromedt=(EditText) findViewById(R.id.ecservice_periodfrom);
			periodtoedt=(EditText) findViewById(R.id.ecservice_periodto);
			btn_confirm=(Button) findViewById(R.id.btn_confirm);
			btn_close=(Button) findViewById(R.id.btn_close);
			btn_confirm.setOnClickListener(this);
			btn_close.setOnClickListener(this);
			
			// Only Telugu and Hindi replace the layout's labels, button texts and period hints;
			// other languages keep the layout text.
			switch(lang){

				case "తెలుగు":
					ecdialog_sro_tv.setText(R.string.ec_sro_label_telugu);
					ecdialog_sro_jrdn_tv.setText(R.string.ec_sro_jrdn_label_telugu);
					ecdialog_colony_tv.setText(R.string.ec_colony_label_telugu);
					ecdialog_building_tv.setText(R.string.ec_buildings_label_telugu);
					ecdialog_flatno_tv.setText(R.string.ec_flat_no_label_telugu);
					ecdialog_apartment_tv.setText(R.string.ec_Apartment_label_telugu);
					ecdialog_houseno_tv.setText(R.string.ec_house_no_label_telugu);
					ecdialog_build_vill_tv.setText(R.string.ec_village_label_telugu);
					ecdialog_build_alias_vill_tv.setText(R.string.ec_village_label_alias_telugu);
					ecdialog_opensites_tv.setText(R.string.ec_open_sites_label_telugu);
					ecdialog_platno_tv.setText(R.string.ec_plot_no_label_telugu);
					ecdialog_syno_tv.setText(R.string.ec_sy_no_label_telugu);
					ecdialog_agri_vill_tv.setText(R.string.ec_village_label_telugu);
					ecdialog_agri_vill_alias_tv.setText(R.string.ec_village_label_alias_telugu);
					ecdialog_bounded_by.setText(R.string.ec_Bounded_by_label_telugu);
					ecdialog_east_tv.setText(R.string.ec_East_label_telugu);
					ecdialog_west_tv.setText(R.string.ec_west_label_telugu);
					ecdialog_north_tv.setText(R.string.ec_north_label_telugu);
					ecdialog_south_tv.setText(R.string.ec_south_label_telugu);
					ecdialog_extent_tv.setText(R.string.ec_Extent_label_telugu);
					ecdialog_builtup_area_tv.setText(R.string.ec_Builtup_area_label_telugu);
					btn_confirm.setText(R.string.confirm_telugu);
					btn_close.setText(R.string.close_telugu);
					periodfromedt.setHint(R.string.period_from_telugu);
					periodtoedt.setHint(R.string.period_to_telugu);
					break;
				case "हिंदी":
					ecdialog_sro_tv.setText(R.string.ec_sro_label_hindi);
					ecdialog_sro_jrdn_tv.setText(R.string.ec_sro_jrdn_label_hindi);
					ecdialog_colony_tv.setText(R.string.ec_colony_label_hindi);
					ecdialog_building_tv.setText(R.string.ec_buildings_label_hindi);
					ecdialog_flatno_tv.setText(R.string.ec_flat_no_label_hindi);
					ecdialog_apartment_tv.setText(R.string.ec_Apartment_label_hindi);
					ecdialog_houseno_tv.setText(R.string.ec_house_no_label_hindi);
					ecdialog_build_vill_tv.setText(R.string.ec_village_label_hindi);
					ecdialog_build_alias_vill_tv.setText(R.string.ec_village_label_alias_hindi);
					ecdialog_opensites_tv.setText(R.string.ec_open_sites_label_hindi);
					ecdialog_platno_tv.setText(R.string.ec_plot_no_label_hindi);
					ecdialog_syno_tv.setText(R.string.ec_sy_no_label_hindi);
					ecdialog_agri_vill_tv.setText(R.string.ec_village_label_hindi);
					ecdialog_agri_vill_alias_tv.setText(R.string.ec_village_label_alias_hindi);
					ecdialog_bounded_by.setText(R.string.ec_Bounded_by_label_hindi);
					ecdialog_east_tv.setText(R.string.ec_East_label_hindi);
					ecdialog_west_tv.setText(R.string.ec_west_label_hindi);
					ecdialog_north_tv.setText(R.string.ec_north_label_hindi);
					ecdialog_south_tv.setText(R.string.ec_south_label_hindi);
					ecdialog_extent_tv.setText(R.string.ec_Extent_label_hindi);
					ecdialog_builtup_area_tv.setText(R.string.ec_Builtup_area_label_hindi);
					btn_confirm.setText(R.string.confirm_hindi);
					btn_close.setText(R.string.close_hindi);
					periodfromedt.setHint(R.string.period_from_hindi);
					periodtoedt.setHint(R.string.period_to_hindi);
					break;
			}
			tbl=(TableLayout) findViewById(R.id.tabledata);
			// Assigns the activity field ec_list, which GetDetails.onPostExecute uses right after
			// constructing this dialog.
			ec_list=(ListView) findViewById(R.id.ec_list);
			
			ec_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					// Shows the tapped record's serial number briefly as confirmation of the
					// choice.
					Toast.makeText(ECService.this, listSno.get(position), Toast.LENGTH_SHORT).show();
					// The period fields start as the record's own range, which Confirm then uses
					// as the allowed bounds.
					periodfromedt.setText(listFromDate.get(position));
					periodtoedt.setText(listToDate.get(position));
					selectedSno=listSno.get(position);
					// Rebuilt on every tap, so it only ever holds the latest record plus the
					// current search inputs. These keys are what ECServiceCont receives in the
					// "obj" extra.
					selectedRecordObj=new JSONObject();
					
					try{
						selectedRecordObj.put("sno",listSno.get(position));
						selectedRecordObj.put("sro",listSro.get(position));
						selectedRecordObj.put("sroJrdn",listSroJrdn.get(position));
						selectedRecordObj.put("colony",listColony.get(position));
						selectedRecordObj.put("flatNo",listFlatNo.get(position));
						selectedRecordObj.put("apartment",listApartment.get(position));
						selectedRecordObj.put("houseNo",listHouseNo.get(position));
						selectedRecordObj.put("buildVill",listBVill.get(position));
						selectedRecordObj.put("buildVillAlias",listBVillAlias.get(position));
						selectedRecordObj.put("plotNo",listPlotNo.get(position));
						selectedRecordObj.put("syNo",listSurveyNos.get(position));
						selectedRecordObj.put("agriVill",listAVill.get(position));
						selectedRecordObj.put("agriVillAlias",listAVillAlias.get(position));
						selectedRecordObj.put("east",listEast.get(position));
						selectedRecordObj.put("west",listWest.get(position));
						selectedRecordObj.put("north",listNorth.get(position));
						selectedRecordObj.put("south",listSouth.get(position));
						selectedRecordObj.put("extent",listExtent.get(position));
						selectedRecordObj.put("builtupArea",listBuiltup.get(position));
						selectedRecordObj.put("fromDate",listFromDate.get(position));
						selectedRecordObj.put("toDate",listToDate.get(position));
						selectedRecordObj.put("ward",listWard.get(position));
						selectedRecordObj.put("block",listBlock.get(position));
						
						selectedRecordObj.put("dist",dist);
						selectedRecordObj.put("srocode",SROCode);
						selectedRecordObj.put("doctno",doctno);
						selectedRecordObj.put("regyear",regyear);
						
					}catch(JSONException e){
						e.printStackTrace();
					}
					
					// Restores the previously highlighted row to the lighter shade, then marks the
					// tapped row with the darker one.
					if(listRow!=null)
						listRow.setBackgroundColor(Color.parseColor("#fce68d"));
					listRow=view;

			        view.setBackgroundColor(Color.parseColor("#fde067"));
				}
			});
		}
		
		
		@Override
		public void onClick(View v) {
			if(v==btn_close){
				// Clearing the selection means the next dialog requires a fresh tap before Confirm
				// works.
				selectedSno="";
				dlg.dismiss();
			}
			if(v==btn_confirm){
				
				// No row tapped since the last Close, or since the screen opened, so the user is
				// asked to pick one.
				if(selectedSno.equals("")){
					utilsManager.showAlertDialog("", alertAnyRecord, "", null, "", null, alertOk);

				}else{
					try{
						// All four dates are parsed with sdf in dd/MM/yyyy form; a badly formed
						// entry throws ParseException and shows the format alert.
						Date date1=sdf.parse(periodfromedt.getText().toString());
						Date	date2=sdf.parse(selectedRecordObj.get("fromDate").toString());
						Date date3=sdf.parse(periodtoedt.getText().toString());
						Date	date4=sdf.parse(selectedRecordObj.get("toDate").toString());
						// compFrmDt compares the entered From with the record's From; compToDt
						// compares the record's To with the entered To; compToWithFrom compares
						// the entered To with the entered From.
						int compFrmDt=date1.compareTo(date2);
						int compToDt=date4.compareTo(date3);
						
						int compToWithFrom=date3.compareTo(date1);
						
						System.out.println("Comp from date: "+compFrmDt);
						System.out.println("Comp to date: "+compToDt);
						System.out.println("Comp to with from: "+compToWithFrom);
						
						// Date.compareTo yields -1, 0 or 1, so only a To strictly after From
						// passes. Equal From and To dates give 0 and fall to the alert in the else
						// branch.
						if(compToWithFrom==1){//Means to date is after from date
							
							// -1 means the entered From is earlier than the start of the record's
							// range.
							if(compFrmDt==-1){//Means from date is less
								
								utilsManager.showAlertDialog("", "'From Date' should not be less than "+selectedRecordObj.get("fromDate"), "", null, "", null, alertOk);

							}else if(compToDt==-1){
								
								// Reached when compToDt is -1, meaning the entered To is later
								// than the end of the record's range.
								utilsManager.showAlertDialog("", "'To Date' should not be greater than "+selectedRecordObj.get("toDate"), "", null, "", null, alertOk);

							}else{
								System.out.println("-----"+periodfromedt.getText().toString()+" to "+periodtoedt.getText().toString());
								// Only after both bounds pass are the record's dates replaced by
								// the entered, narrower range.
								selectedRecordObj.put("fromDate", periodfromedt.getText().toString());
								selectedRecordObj.put("toDate", periodtoedt.getText().toString());
								
								
								// Passes the service id and name through unchanged along with the
								// record JSON string.
								Intent i = new Intent(ECService.this,ECServiceCont.class);
								i.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
								i.putExtra("servicename", getIntent().getStringExtra("servicename"));
								i.putExtra("obj", selectedRecordObj.toString());
								startActivity(i);
							}
							
						}else{
							utilsManager.showAlertDialog("", "'From Date' should not be greater than or equal to 'To Date'", "", null, "", null, alertOk);

						}
						
					}catch(ParseException e){
						e.printStackTrace();
						utilsManager.showAlertDialog("", "Please enter dates in dd/MM/yyyy format", "", null, "", null, alertOk);
					}catch(JSONException e){
						// Only a failing get on the record object reaches here, and it is just
						// logged with no alert.
						e.printStackTrace();
					}
				}
			}
		}
		
	}

	/**
	 * Sets every alert and progress string. Unlike LoadLabels it has a default branch, so any
	 * language other than Telugu or Hindi gets English text and no alert stays empty.
	 */
	public void LoadAlerts(){

		switch(lang){

			case "తెలుగు":
				alertNoInternet=getString(R.string.int_conn_telugu);
				alertOk=getString(R.string.ok_telugu);
				alertUnable=getString(R.string.unable_load_telugu);
				progressDialogMessage=getString(R.string.please_wait_telugu);
				alertNoRecords=getString(R.string.no_records_telugu);
				alertDist=getString(R.string.war_dist_telugu);
				alertSRO=getString(R.string.war_sro_telugu);
				alertDocNo=getString(R.string.war_doc_no_telugu);
				alertRegYear=getString(R.string.war_reg_year_telugu);
				alertValidRegYear = getString(R.string.valid_reg_year_telugu);
				alertAnyRecord=getString(R.string.war_select_record_telugu);

				break;
			case "हिंदी":
				alertNoInternet=getString(R.string.int_conn_hindi);
				alertOk=getString(R.string.ok_hindi);
				alertUnable=getString(R.string.unable_load_hindi);
				progressDialogMessage=getString(R.string.please_wait_hindi);
				alertNoRecords=getString(R.string.no_records_hindi);
				alertDist=getString(R.string.war_dist_hindi);
				alertSRO=getString(R.string.war_sro_hindi);
				alertDocNo=getString(R.string.war_doc_no_hindi);
				alertRegYear=getString(R.string.war_reg_year_hindi);
				alertValidRegYear=getString(R.string.valid_reg_year_hindi);
				alertAnyRecord=getString(R.string.war_select_record_hindi);

				break;
			default:
				alertNoInternet=getString(R.string.int_conn_english);
				alertOk=getString(R.string.ok_english);
				alertUnable=getString(R.string.unable_load_english);
				progressDialogMessage=getString(R.string.please_wait_english);
				alertNoRecords=getString(R.string.no_records_english);
				alertDist=getString(R.string.war_dist_english);
				alertSRO=getString(R.string.war_sro_english);
				alertDocNo=getString(R.string.war_doc_no_english);
				alertRegYear=getString(R.string.war_reg_year_english);
				alertValidRegYear=getString(R.string.valid_reg_year_english);
				alertAnyRecord=getString(R.string.war_select_record_english);

				break;
		}
	}


	/**
	 * Fetches the offices of the district in dist and fills both spin_sro and SROList. It is
	 * started from onItemSelected each time a real district is chosen.
	 */
	private class PopulateSROs extends AsyncTask<String, Void, String>{
		private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpGet httpGet;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is=null;
		private ArrayList<String> SRONos;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", progressDialogMessage);
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> parmsList=new ArrayList<NameValuePair>();
			
			try{
				// distId is URL-encoded into the query string of a GET request, not sent as a
				// body.
				parmsList.add(new BasicNameValuePair("distId", dist));
				
				// A new client replaces the one created with the task before the request runs.
				httpClient=new DefaultHttpClient();
				String url="https://ecservices.example/fenbeVanServicesA34/api/GetEcData/PopulateSro?"+URLEncodedUtils.format(parmsList, "UTF-8");
				httpGet=new HttpGet(url);
				httpResponse=httpClient.execute(httpGet);
				httpEntity=httpResponse.getEntity();
				is=new ByteArrayInputStream(EntityUtils.toByteArray(httpEntity));
				
				BufferedReader reader=new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
				
				// As in GetDetails, only the first line of the buffered reply is returned; any
				// exception yields null.
				return reader.readLine();
				
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			SRONos=new ArrayList<String>();
			if(result!=null){
				System.out.println("Resp: "+result);
				try{
					
					// The reply must be a bare JSON array of objects carrying SRO_NAME and
					// SRO_CODE. Any parse error lands in the catch below and shows alertUnable.
					JSONArray jArr=new JSONArray(result);
					JSONObject jObj;
					 // The prompt goes first, so real offices start at position 1, matching the
					 // sroCodePstn > 0 check in onClick.
					 SRONos.add("Select SRO");
					 
					for(int i=0;i<jArr.length();i++){
						jObj=jArr.getJSONObject(i);
						
						SRONos.add(jObj.getString("SRO_NAME").trim());
						// Trimmed names serve both as spinner text and as map keys, so the lookup
						// in onClick matches exactly.
						SROList.put(jObj.getString("SRO_NAME").trim(), jObj.getString("SRO_CODE").trim());
					}
					ArrayAdapter<String> SRONames=new ArrayAdapter<String>(ECService.this, android.R.layout.simple_spinner_dropdown_item, SRONos);
			        spin_sro.setAdapter(SRONames);
					SRONames.notifyDataSetChanged();
					// The spinner becomes visible only after a successful load; a failure leaves
					// its earlier state.
					spin_sro.setVisibility(View.VISIBLE);
					utilsManager.removeProgressDialog();
				}catch(Exception e){
					e.printStackTrace();
					utilsManager.removeProgressDialog();
					utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
				}
			}else{
				utilsManager.removeProgressDialog();
				utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
			}
			
		}
		
	}
	
	

    //Get Districts from DB
    class GetDistrictData extends AsyncTask<String, String, String> 
    {
    	
    	/** Before starting background thread Show Progress Dialog **/
        @Override
        public void onPreExecute() {
            super.onPreExecute();            
            // Removed in onPostExecute on every path, including the exception branch.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }
 
        @Override
        protected String doInBackground(String... params) 
        {	        
            //Store district names and codes
            try{    	
        	    // Both lists are rebuilt; codes get a "0" placeholder that lines up with the name
        	    // prompt added in the switch.
        	    districtNames=new ArrayList<String>();
        	    districtCodes=new ArrayList<String>();
        	  districtCodes.add("0");
         	 // Telugu uses the Telugu district query and a Telugu prompt; Hindi and every other
         	 // language use the English query and the English prompt.
         	 switch(lang){
			  case "తెలుగు":

			  	cur = dbCls.LoadDistrictsTel();
          		districtNames.add("జిల్లా ఎంచుకోండి");
           		break;
			  case "हिंदी":

				cur = dbCls.LoadDistrictsEng();
           		districtNames.add("Select District");
           		break;
           	default:

           		cur = dbCls.LoadDistrictsEng();
           		districtNames.add("Select District");
           		 break;
             }

         	
            // Column 0 holds the district id and column 1 its name. Rows are appended in cursor
            // order after the placeholder, keeping names and codes at the same index.
            if(cur!=null && cur.moveToFirst()){        	         
                do {	                	
                   String disID = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                   String disName = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

                   districtNames.add(disName);
                   districtCodes.add(disID);	                   
               } while(cur.moveToNext());
            }
            }catch(Exception e){
            	// Errors are only logged; onPostExecute then decides by whether cur was set.
            	e.printStackTrace();
            }
			return null;

 
        }
       
        @Override
        public void onPostExecute(String image) {
            try {  
            	// A null cursor is shown as no records. A non-null but empty cursor still sets an
            	// adapter holding only the prompt, so no district can be chosen.
            	if(cur!=null){
            		DistArray= districtNames.toArray(new String[districtNames.size()]);
                	ArrayAdapter<String> adapter = new ArrayAdapter<String>(ECService.this, android.R.layout.simple_spinner_dropdown_item, DistArray);
   			
   		        	spin_district.setAdapter(adapter);
   					adapter.notifyDataSetChanged();
					utilsManager.removeProgressDialog();
            	}else{
					utilsManager.removeProgressDialog();
            		
            		// The district spinner is left without an adapter in this branch.
            		utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null, alertOk);

            	}
            }
            catch(Exception e){
            	e.printStackTrace();
				utilsManager.removeProgressDialog();
            	// Any failure while building the adapter removes the progress dialog first, then
            	// reports alertUnable.
            	utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);

            }
           
        }
    }  

}
