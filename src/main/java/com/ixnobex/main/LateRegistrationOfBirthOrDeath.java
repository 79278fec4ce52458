/*
 * Collects a late-registration application for a birth or a death certificate and hands it, as
 * JSON, to PrintCertificate. onCreate reads the saved language, fills the localized alert texts
 * and spinner adapters through LoadAlerts, and starts loading districts from the local database.
 * Choosing a service type requests an application number from a remote endpoint, and the form is
 * shown only when that request succeeds. The district, mandal and village spinners cascade through
 * three background tasks that share one cursor field and parallel name and code lists. A chosen
 * PDF is Base64-encoded, and submit checks every field in a fixed order before adding them to the
 * server's JSON object.
 */
package com.ixnobex.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener. onItemSelected tells the six spinners apart by comparing the
 * reporting view with each field, so a new spinner must be registered in onCreate and get its own
 * block there.
 */
public class LateRegistrationOfBirthOrDeath extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener  {
	
    TextView serv_title,app_details_txt,details_txt,note_txt,app_form_txt;
    TextView filename_txt;
    ConnectivityManager conMgr;
    /**
     * edt_app_no only displays the request number returned by GenerateAppNum; submit never reads
     * it back.
     */
    EditText edt_app_no,edt_app_name,edt_app_mob_no,edt_event_name,edt_event_date,edt_del_no_death_cause,edt_age,edt_place_of_event,edt_door_no,edt_pincode;
    EditText edt_add1,edt_add2,edt_mother_name,edt_father_name,edt_purpose;
    /**
     * Wrappers whose floating hints LoadLabels sets; the five event-related ones switch wording
     * between birth and death.
     */
    TextInputLayout input_edt_app_name,input_edt_app_mob_no,input_edt_event_name,input_edt_event_date,input_edt_del_no_death_cause,input_edt_age,input_edt_place_of_event,input_edt_door_no,input_edt_pincode;
    TextInputLayout input_edt_add1,input_edt_add2,input_edt_mother_name,input_edt_father_name,input_edt_purpose;
    Spinner spin_app_rel,spin_gender,spin_district,spin_mandal,spin_village,spin_service_type;
    Button btn_submit,btn_choose_file;
    LinearLayout ll_main;
    
    /**
     * Created in a field initializer, so it receives this activity before onCreate has run.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    DBMain dbCls;
    /**
     * Shared by the three loader tasks and read by onItemSelected. It holds whichever district,
     * mandal or village query ran last, and the mandal and village tasks close the previous cursor
     * before replacing it.
     */
    Cursor cur;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Holds the response object from a successful GenerateAppNum. Submit reads its othercharges
     * value and adds the form fields to this same object before passing it on as a string.
     */
    JSONObject obj;
    /**
     * LoadAlerts, LoadLabels and the loaders switch on the Telugu and Hindi labels held here; any
     * other value falls back to English.
     */
    String lang;
    String langid;
    
    /**
     * Localized messages filled by LoadAlerts. The event-specific ones are assigned only when
     * serviceTypeId is "05" or "06", so they stay empty until a service type is chosen.
     */
    String alertNoInternet = "", alertOk = "", alertUnable="", progressDialogMessage = "", alertNoRecords = "", alertAppName="", alertMobNum="", alertValidMobNum="",
    		alertEventName="", alertValidEventName="", alertEventDate="", alertDelCause="", alertPlace="", alertValidPlace="", alertAge="", alertValidAge="",
    		alertDoorNo="", alertValidDoorNo="", alertAdd1="", alertValidAdd1="", alertAdd2="", alertValidAdd2="", alertMotherName="", alertValidMotherName="",
    		alertFatherName="", alertValidFatherName="", alertPincode="", alertValidPincode="", alertPurpose="", alertValidPurpose="", alertRel="", alertGender="",
    		alertDist="", alertMand="", alertVillag="", alertAppForm="", alertPDF="";
    
    /**
     * Built anew by every LoadAlerts call from the current language's arrays; onCreate attaches
     * them to the spinners.
     */
    ArrayAdapter<String> relationAdp,genderAdp,servicetypeAdp;
    
    /**
     * Parallel lists rebuilt by each loader task. Index 0 holds the prompt in the names list and
     * "0" in the codes list, so a spinner position indexes both lists directly; position 2, for
     * example, selects the name and code of the second database row.
     */
    ArrayList<String> districtNames = null,districtCodes,MandalNames = null,MandalCodes,VillageNames,VillageCodes;
    
    String[] DistArray = null,MandalArray = null,VillageArray = null;
    /**
     * Selected spinner positions; 0 is the prompt row, which submit treats as nothing chosen.
     */
    int distCodePstn = 0,MandalCodePstn = 0,VillageCodePstn = 0;

    /**
     * The relation labels share one order in all three languages, so submit can send "0" plus the
     * spinner position whatever language is shown; position 0 is the prompt.
     */
    String[] RelArrEng={"Relation","S/O","D/O","W/O","H/O","M/O","F/O","C/O","SELF"};
    String[] RelArrTel={"సంబంధం","S/O","D/O","W/O","H/O","M/O","F/O","C/O","స్వీయ"};
    String[] RelArrHindi={"रिश्ता","S/O","D/O","W/O","H/O","M/O","F/O","C/O","स्वयं"};
    
    /**
     * onItemSelected maps index 1 to "M" and index 2 to "F"; index 0 is the prompt.
     */
    String[] GenderEng={"Select Gender","Male","Female"};
    String[] GenderTel={"పురుషుడు/స్త్రీ","పురుషుడు","స్త్రీ"};
    String[] GenderHindi={"नर/महिला","नर","महिला"};
    
    /**
     * onItemSelected turns positions 1 and 2 into the service type ids "05" and "06".
     */
    String[] ServiceTyperEng={"Select Service Type","Birth Certificate","Death Certificate"};
    String[] ServiceTyperTel={"సర్వీస్ రకం ఎంచుకోండి","జనన దృవీకరణ పత్రము","మరణ దృవీకరణ పత్రము"};
    String[] ServiceTyperHindi={"सेवा प्रकार का चयन करें","जन्म प्रमाणपत्र","मृत्यु प्रमाण पत्र"};
    
    /**
     * Values captured from the inputs on submit. serviceTypeId, appRelId and genderId start as
     * "0", which the checks read as not chosen; document holds the Base64 text of the accepted
     * PDF.
     */
    String appName="",appMobNo="",eventName="",eventDate="",delNoDeathCause="",age="",
    		placeOfEvent="",doorNo="",add1="",add2="",motherName="",fatherName="",
    		pincode="",purpose="",serviceTypeId="0",appRelId="0",genderId="0",dist="",filename="",document="";
    
    /**
     * Request number from GenerateAppNum; it is put into the JSON object and also passed to
     * PrintCertificate as the consnum extra.
     */
    String num="";
	
	/**
	 * Date preselected in the picker, starting at today; the month is zero-based, as in Calendar.
	 */
	private int pYear, pMonth, pDay;
	/**
	 * Captured once in onCreate and reused as the reference point for the picker's latest allowed
	 * date.
	 */
	Calendar cal;

	 /**
	  * Request code that links the FilePicker launch to the matching branch in onActivityResult.
	  */
	 static final int pBILL = 2;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_reg_birthordeath);
        
        getSupportBar(LateRegistrationOfBirthOrDeath.this);
        
        conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // An unset language leaves lang empty, and every language switch then takes its English
        // branch.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        
        // Must run before the setAdapter calls below because it creates the three adapters.
        // serviceTypeId is still "0" at this point, so only the messages shared by both events are
        // filled.
        LoadAlerts();
        
        serv_title=(TextView)findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        
  		dbCls = new DBMain(LateRegistrationOfBirthOrDeath.this);
  		// The database is opened here, before GetDistrictData and the later loader tasks query it.
  		dbCls.openDB();
  		
  		app_details_txt = (TextView)findViewById(R.id.app_details_txt);
  		details_txt = (TextView)findViewById(R.id.details_txt);
  		note_txt = (TextView)findViewById(R.id.note_txt);
  		app_form_txt = (TextView)findViewById(R.id.app_form_txt);
  		filename_txt = (TextView)findViewById(R.id.filename_txt);
  		
  		input_edt_app_name = (TextInputLayout)findViewById(R.id.input_edt_app_name);
  		input_edt_app_mob_no = (TextInputLayout)findViewById(R.id.input_edt_app_mob_no);
  		input_edt_event_name = (TextInputLayout)findViewById(R.id.input_edt_event_name);
  		input_edt_event_date = (TextInputLayout)findViewById(R.id.input_edt_event_date);
  		input_edt_del_no_death_cause = (TextInputLayout)findViewById(R.id.input_edt_del_no_death_cause);
  		input_edt_age = (TextInputLayout)findViewById(R.id.input_edt_age);
  		input_edt_place_of_event = (TextInputLayout)findViewById(R.id.input_edt_place_of_event);
  		input_edt_door_no = (TextInputLayout)findViewById(R.id.input_edt_door_no);
  		input_edt_add1 = (TextInputLayout)findViewById(R.id.input_edt_add1);
  		input_edt_add2 = (TextInputLayout)findViewById(R.id.input_edt_add2);
  		input_edt_mother_name = (TextInputLayout)findViewById(R.id.input_edt_mother_name);
  		input_edt_father_name = (TextInputLayout)findViewById(R.id.input_edt_father_name);
  		input_edt_pincode = (TextInputLayout)findViewById(R.id.input_edt_pincode);
  		input_edt_purpose = (TextInputLayout)findViewById(R.id.input_edt_purpose);
  		
  		edt_app_no = (EditText)findViewById(R.id.edt_app_no);
  		edt_app_name = (EditText)findViewById(R.id.edt_app_name);
  		edt_app_mob_no = (EditText)findViewById(R.id.edt_app_mob_no);
  		edt_event_name = (EditText)findViewById(R.id.edt_event_name);
  		edt_event_date = (EditText)findViewById(R.id.edt_event_date);
  		edt_del_no_death_cause = (EditText)findViewById(R.id.edt_del_no_death_cause);
  		edt_age = (EditText)findViewById(R.id.edt_age);
  		edt_place_of_event = (EditText)findViewById(R.id.edt_place_of_event);
  		edt_door_no = (EditText)findViewById(R.id.edt_door_no);
  		edt_add1 = (EditText)findViewById(R.id.edt_add1);
  		edt_add2 = (EditText)findViewById(R.id.edt_add2);
  		edt_mother_name = (EditText)findViewById(R.id.edt_mother_name);
  		edt_father_name = (EditText)findViewById(R.id.edt_father_name);
  		edt_pincode = (EditText)findViewById(R.id.edt_pincode);
  		edt_purpose = (EditText)findViewById(R.id.edt_purpose);
  		
  		spin_service_type = (Spinner)findViewById(R.id.spin_service_type);
  		spin_app_rel = (Spinner)findViewById(R.id.spin_app_rel);
  		spin_gender = (Spinner)findViewById(R.id.spin_gender);
  		spin_district = (Spinner)findViewById(R.id.spin_district);
  		spin_mandal = (Spinner)findViewById(R.id.spin_mandal);
  		spin_village = (Spinner)findViewById(R.id.spin_village);
  		
  		ll_main = (LinearLayout)findViewById(R.id.ll_main);
  		
  		btn_submit = (Button)findViewById(R.id.btn_submit);
  		btn_choose_file = (Button)findViewById(R.id.btn_choose_file);
  		
  		// Mandal and village stay hidden until their loader tasks fill them, which keeps the
  		// choices in district, mandal, village order.
  		spin_mandal.setVisibility(View.GONE);
  		spin_village.setVisibility(View.GONE);

  		// A Spinner that has an adapter reports its first selection once it is laid out, so
  		// onItemSelected runs for position 0 without any user action. On that path it only resets
  		// ids or stores position 0.
  		spin_service_type.setOnItemSelectedListener(this);
  		spin_app_rel.setOnItemSelectedListener(this);
  		spin_gender.setOnItemSelectedListener(this);
  		spin_district.setOnItemSelectedListener(this);
  		spin_mandal.setOnItemSelectedListener(this);
  		spin_village.setOnItemSelectedListener(this);
  		
  		// The form stays hidden until GenerateAppNum succeeds and makes it visible.
  		ll_main.setVisibility(View.GONE);
  		
  		spin_service_type.setAdapter(servicetypeAdp);
  		spin_gender.setAdapter(genderAdp);
  		spin_app_rel.setAdapter(relationAdp);
  		
		// Districts load in the background; spin_district gets its adapter only in the task's
		// onPostExecute.
		new GetDistrictData().execute();
		
  		cal = Calendar.getInstance();
  		pYear = cal.get(Calendar.YEAR);
  		pMonth = cal.get(Calendar.MONTH);
  		pDay = cal.get(Calendar.DAY_OF_MONTH);
  		
  		edt_event_date.setOnClickListener(new View.OnClickListener() {
			
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				// Confirming a date stores it in pYear, pMonth and pDay, so the picker opens at
				// the last chosen date next time.
				DatePickerDialog pickerDialog =new DatePickerDialog(LateRegistrationOfBirthOrDeath.this,new DatePickerDialog.OnDateSetListener() {								
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						pYear = year;
						pMonth = month;
						pDay = day;
						updateDisplay();
					}
				}, pYear, pMonth, pDay);
				
				// the event must lie at least one year in the past
				Date d=cal.getTime();
				// cal is the instance captured in onCreate, so the limit is one year before the
				// screen opened. getTime returns a separate Date, so subtracting the year leaves
				// cal unchanged.
				d.setYear(d.getYear()-1);
				
				pickerDialog.getDatePicker().setMaxDate(d.getTime());
				
				pickerDialog.setCancelable(false);
				pickerDialog.show();			
			}
		});
  		
		btn_choose_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iFilePiker = new Intent(LateRegistrationOfBirthOrDeath.this, FilePicker.class);
				iFilePiker.putExtra("state", 1);
				startActivityForResult(iFilePiker, pBILL);
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The connectivity check runs before any field is read, so a tap while offline
				// leaves the captured values as they were.
				if(!utilsManager.isConnectedToInternet())
				{
					utilsManager.showAlertDialog("", alertNoInternet,"",null,"",null,alertOk);
				}
				else
				{
					appName=edt_app_name.getText().toString().trim();
					appMobNo=edt_app_mob_no.getText().toString().trim();
					eventName=edt_event_name.getText().toString().trim();
					eventDate=edt_event_date.getText().toString().trim();
					delNoDeathCause=edt_del_no_death_cause.getText().toString().trim();
					age=edt_age.getText().toString().trim();
					placeOfEvent=edt_place_of_event.getText().toString().trim();
					doorNo=edt_door_no.getText().toString().trim();
					add1=edt_add1.getText().toString().trim();
					add2=edt_add2.getText().toString().trim();
					motherName=edt_mother_name.getText().toString().trim();
					fatherName=edt_father_name.getText().toString().trim();
					pincode=edt_pincode.getText().toString().trim();
					purpose=edt_purpose.getText().toString().trim();
					// The relation is encoded as "0" plus the spinner position: the prompt at 0
					// gives "00", which the check below rejects, and W/O at 3 gives "03".
					appRelId="0"+spin_app_rel.getSelectedItemPosition();
					filename = filename_txt.getText().toString().trim();
					
					// The checks run in a fixed order, and the first failing one shows its alert
					// and ends the tap, so only one message appears at a time.
					if(appName.length()==0)
					{
						utilsManager.showAlertDialog("", alertAppName,"",null,"",null,alertOk);
					} 
					else if(appRelId.equals("00"))
					{
						utilsManager.showAlertDialog("", alertRel,"",null,"",null,alertOk);
					}
					else if(appMobNo.length()==0)
					{
						utilsManager.showAlertDialog("", alertMobNum,"",null,"",null,alertOk);
					}
					else if(appMobNo.length()<10)
					{
						utilsManager.showAlertDialog("", alertValidMobNum,"",null,"",null,alertOk);
					}
					else if(eventName.length()==0)
					{
						utilsManager.showAlertDialog("", alertEventName,"",null,"",null,alertOk);
					}
					else if(eventName.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidEventName,"",null,"",null,alertOk);
					}
					else if(eventDate.length()==0)
					{
						utilsManager.showAlertDialog("", alertEventDate,"",null,"",null,alertOk);
					}
					else if(delNoDeathCause.length()==0)
					{
						utilsManager.showAlertDialog("", alertDelCause,"",null,"",null,alertOk);
					}
					else if(age.length()==0)
					{
						utilsManager.showAlertDialog("", alertAge,"",null,"",null,alertOk);
					}
					else if(age.length()<2 && !serviceTypeId.equals("06"))
					{
						utilsManager.showAlertDialog("", alertValidAge,"",null,"",null,alertOk);
					}
					else if(placeOfEvent.length()==0)
					{
						utilsManager.showAlertDialog("", alertPlace,"",null,"",null,alertOk);
					}
					else if(placeOfEvent.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidPlace,"",null,"",null,alertOk);
					}
					else if(doorNo.length()==0)
					{
						utilsManager.showAlertDialog("", alertDoorNo,"",null,"",null,alertOk);
					}
					else if(doorNo.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidDoorNo,"",null,"",null,alertOk);
					}
					else if(add1.length()==0)
					{
						utilsManager.showAlertDialog("", alertAdd1,"",null,"",null,alertOk);
					} 
					else if(add1.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidAdd1,"",null,"",null,alertOk);
					} 
					else if(add2.length()==0)
					{
						utilsManager.showAlertDialog("", alertAdd2,"",null,"",null,alertOk);
					} 
					else if(add2.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidAdd2,"",null,"",null,alertOk);
					} 
					else if(genderId.equals("0"))
					{
						utilsManager.showAlertDialog("", alertGender,"",null,"",null,alertOk);
					}
					else if(motherName.length()==0)
					{
						utilsManager.showAlertDialog("", alertMotherName,"",null,"",null,alertOk);
					}
					else if(motherName.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidMotherName,"",null,"",null,alertOk);
					}
					else if(fatherName.length()==0)
					{
						utilsManager.showAlertDialog("", alertFatherName,"",null,"",null,alertOk);
					}
					else if(fatherName.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidFatherName,"",null,"",null,alertOk);
					}
					else if(distCodePstn<=0)
					{
						utilsManager.showAlertDialog("", alertDist,"",null,"",null,alertOk);
					}
					else if(MandalCodePstn<=0)
					{
						utilsManager.showAlertDialog("", alertMand,"",null,"",null,alertOk);
					}
					else if(VillageCodePstn<=0)
					{
						utilsManager.showAlertDialog("", alertVillag,"",null,"",null,alertOk);
					}
					else if(pincode.length()==0)
					{
						utilsManager.showAlertDialog("", alertPincode,"",null,"",null,alertOk);
					} 
					else if(pincode.length()<6)
					{
						utilsManager.showAlertDialog("", alertValidPincode,"",null,"",null,alertOk);
					} 
					else if(purpose.length()==0)
					{
						utilsManager.showAlertDialog("", alertPurpose,"",null,"",null,alertOk);
					} 
					else if(purpose.length()<3)
					{
						utilsManager.showAlertDialog("", alertValidPurpose,"",null,"",null,alertOk);
					} 					
					else if (filename.equalsIgnoreCase("filename")) {
						utilsManager.showAlertDialog("", alertAppForm,"",null,"",null,alertOk);
					} 
					else
					{
						try {
							// updateDisplay writes the date as day/month/year, so index 2 after
							// splitting on "/" is the year. years counts calendar years only: an
							// event in the year 12 before the current one gives 12, whatever the
							// day and month.
							int reqYear = Integer.parseInt(eventDate.split("/")[2]);
							int currentYear = Calendar.getInstance().get(Calendar.YEAR);
							int years=currentYear-reqYear;
							Log.v("Years", "-----"+reqYear+"-"+currentYear);
							// The per-year charge from the server response is multiplied by years;
							// an othercharges value of 50 with years at 12 gives 600.
							int servicecharges=Integer.parseInt(obj.getString("othercharges"))*years;
							Log.v("servicecharges", "-----servicecharges"+servicecharges);
							// The form fields are added to the server's own response object, so
							// every key from that response also reaches PrintCertificate unless a
							// key of the same name replaces it.
							obj.put("IxnobexAppliNo", num);
							obj.put("serviceTypeId", serviceTypeId);
							obj.put("dateOfEvent", eventDate);
							obj.put("placeOfEvent", placeOfEvent);
							obj.put("eventName", eventName);
							obj.put("delNoDeathCause", delNoDeathCause);
							obj.put("age", age);
							obj.put("years", years+"");
							// Replaces the per-year value read above with the total just computed.
							obj.put("othercharges", servicecharges+"");
							obj.put("appName", appName);
							obj.put("appMobNo", appMobNo);
							obj.put("doorNo", doorNo);
							// Both address lines are joined into one value with a comma and a
							// space.
							obj.put("address", add1+", "+add2);
							obj.put("motherName", motherName);
							obj.put("fatherName", fatherName);
							obj.put("pincode", pincode);
							obj.put("purpose", purpose);
							obj.put("appRelId", appRelId);
							obj.put("genderId", genderId);
							// The stored positions index the parallel code lists, so codes are
							// sent instead of the displayed names.
							obj.put("dist", districtCodes.get(distCodePstn).trim());
							obj.put("mand", MandalCodes.get(MandalCodePstn).trim());
							obj.put("vill", VillageCodes.get(VillageCodePstn).trim());
							obj.put("document", document);
							
							// The whole object travels as a JSON string extra. This screen does
							// not finish, so it stays on the back stack.
							Intent it=new Intent(LateRegistrationOfBirthOrDeath.this, PrintCertificate.class);
							it.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
							it.putExtra("consnum", num);
							it.putExtra("servicename", getIntent().getStringExtra("servicename"));
							it.putExtra("obj", obj.toString());
							startActivity(it);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		});
        
		// Runs after all views are bound. serviceTypeId is "0" here, so the five event hints keep
		// their current text.
		LoadLabels();
		// Set after LoadLabels, so on first display this note replaces the language note
		// LoadLabels set for Hindi and Telugu. A later LoadLabels call from the service type
		// spinner sets the language note again.
		note_txt.setText(R.string.late_reg_docs);
    }

	/**
	 * Writes the picked date as day/month/year, padding day and month to two digits and turning
	 * the zero-based month into 1 to 12. Day 5 with month index 0 gives "05/01/" followed by the
	 * year. Submit relies on the year being the third part.
	 */
	private void updateDisplay() {
		String date,month;
		if(pDay<10)
		{
			date="0"+pDay;
		}
		else
		{
			date=""+pDay;
		}
		if(pMonth+1<10)
		{
			month="0"+(pMonth+1);
		}
		else
		{
			month=""+(pMonth+1);
		}
			edt_event_date.setText(""+date+"/"+month+"/"+pYear);
	}

	/**
	 * Handles the FilePicker result. It accepts a path containing ".pdf" whose size in whole
	 * kilobytes is at most 3072, stores its Base64 text in document and in the "MyPef"
	 * preferences, and shows the path in filename_txt. A null intent or a missing extra does
	 * nothing, and any exception shows alertUnable.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			if (requestCode == pBILL && data != null) {
				if (data.hasExtra("file_path")) {
					String file_Path = data.getStringExtra("file_path");
					Log.v("-----file_path", "" + file_Path);

					// This is a case-sensitive substring test anywhere in the path, so a name
					// ending in ".PDF" goes to the alertPDF branch.
					if (file_Path.contains(".pdf")) {
						
						File file = new File(file_Path);
						long fileSizeInBytes = file.length();
						// Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
						long fileSizeInKB = fileSizeInBytes / 1024;
						// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
						long fileSizeInMB = fileSizeInKB / 1024;
						
						Log.v("SIZE1", "-----fileSizeInBytes: " + fileSizeInBytes);
						Log.v("SIZE2", "-----fileSizeInKB: " + fileSizeInKB);
						Log.v("SIZE3", "-----fileSizeInMB: " + fileSizeInMB);
						
						// setting the file size limit to 3MB
						if(fileSizeInKB>3072)
						{
							utilsManager.showAlertDialog("", "Total uploaded file size should not exceed 3MB","",null,"",null,alertOk);
						}
						else
						{
							File file1 = new File(file_Path);
							// The buffer is sized from the file length, which the 3072 KB limit
							// keeps well inside int range.
							byte[] buffer = new byte[(int) file1.length()];
							BufferedInputStream ins = new BufferedInputStream(new FileInputStream(file1));
							ins.read(buffer, 0, buffer.length);
							ins.close();
							// Base64.DEFAULT inserts line breaks into the output; the text is
							// stored and sent with them.
							String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);
							Log.v("encoded", "-----encoded: " + encoded);
							
							SharedPreferences sk = getApplicationContext().getSharedPreferences("MyPef", MODE_PRIVATE);
							SharedPreferences.Editor edt = sk.edit();
							edt.putString("document", encoded);
							edt.commit();
							
							// document and the label are updated only after encoding succeeds, so
							// a failed read leaves any earlier upload in place.
							document = encoded;
							filename_txt.setText(file_Path);
						}
					}
					else
					{
						utilsManager.showAlertDialog("", alertPDF,"",null,"",null,alertOk);
					}
					
				}
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			utilsManager.showAlertDialog("", alertUnable,"",null,"",null,alertOk);
		} catch (Exception e) {
			e.printStackTrace();
			utilsManager.showAlertDialog("", alertUnable,"",null,"",null,alertOk);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,int position, long arg3) {
		
		if(adapterView==spin_service_type)
		{
			// Choosing birth sets id "05", reloads the alerts and labels for that event, limits
			// the shared field to one digit and requests a new application number.
			if(spin_service_type.getSelectedItemPosition()==1) // birth certificate
			{
				serviceTypeId="05";
				
				// LoadAlerts and LoadLabels both read serviceTypeId, so it is set before they run.
				LoadAlerts();
				LoadLabels();
				
				// The shared field holds a delivery count for births, which is why it takes one
				// numeric character. For deaths it holds a cause of up to 30 characters.
				edt_del_no_death_cause.setInputType(InputType.TYPE_CLASS_NUMBER);
				edt_del_no_death_cause.setFilters(new InputFilter[] {
			               new InputFilter.LengthFilter(1)});
				
				// A new request runs each time a type is selected and replaces num and obj when it
				// succeeds.
				new GenerateAppNum().execute();
				
			}
			else if(spin_service_type.getSelectedItemPosition()==2) // death certificate
			{
				serviceTypeId="06";
				
				LoadAlerts();
				LoadLabels();
				
				edt_del_no_death_cause.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); 
				edt_del_no_death_cause.setFilters(new InputFilter[] {
			               new InputFilter.LengthFilter(30)});
				
				new GenerateAppNum().execute();
			}
			else
			{
				// Going back to the prompt hides the form and resets the id; num and obj keep
				// their last values.
				ll_main.setVisibility(View.GONE);
				serviceTypeId="0";
			}
		}
		
		if(adapterView==spin_gender)
		{
			if(spin_gender.getSelectedItemPosition()==1) // male
			{
				genderId="M";
			}
			else if(spin_gender.getSelectedItemPosition()==2) // female
			{
				genderId="F";
			}
			else
			{
				genderId="0";
			}
		}
		
		if (adapterView==spin_district) {
			// The position is stored first. Selecting the district prompt (0) starts nothing and
			// leaves any visible mandal and village spinners as they were.
			distCodePstn = position;
			if (distCodePstn > 0) {
				
				// Both lower spinners are hidden until the new mandal list arrives, so the
				// previous lists are not shown in the meantime.
				spin_mandal.setVisibility(View.GONE);
				spin_village.setVisibility(View.GONE);
				
				// cur is whichever cursor loaded last, whether district, mandal or village. The
				// next task starts only if that cursor has rows; the same check guards the village
				// query below.
				if(cur.getCount()>0)
				{
					new GetMandalsData().execute();
				}
			} 
		}
		
		if (adapterView==spin_mandal) {
			MandalCodePstn = position;
			if (MandalCodePstn > 0) {
				
				spin_village.setVisibility(View.GONE);
				
				if(cur.getCount()>0)
				{
					new GetVillageData().execute();
				}
			} 
		}
		
		if (adapterView==spin_village) {
			// The village position is stored only once a district and a mandal are chosen;
			// otherwise it keeps its earlier value.
			if (distCodePstn > 0 && MandalCodePstn > 0) {
				VillageCodePstn = position;
			} 
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Applies the Hindi or Telugu hint and text resources, and picks birth or death wording for
	 * the five event fields from serviceTypeId; with serviceTypeId "0" those five keep their
	 * current hints. The English branch sets only the event hints and leaves the text of every
	 * other view untouched.
	 */
	public void LoadLabels() {
		switch (lang){
		case "हिंदी":
			
			edt_app_no.setHint(R.string.cdma_appno_label_hindi);
			
			app_details_txt.setText(R.string.app_details_hindi);
			
			input_edt_app_name.setHint(getString(R.string.app_name_hindi));
			input_edt_app_mob_no.setHint(getString(R.string.registration_mobilenumber_hindi));
			
			details_txt.setText(R.string.birth_death_details_hindi);
			
			if(serviceTypeId.equals("05"))
			{
				input_edt_event_name.setHint(getString(R.string.ent_child_name_hindi));
				input_edt_event_date.setHint(getString(R.string.select_dob_hindi));
				input_edt_del_no_death_cause.setHint(getString(R.string.no_of_delivery_hindi));
				input_edt_age.setHint(getString(R.string.age_of_mother_hindi));
				input_edt_place_of_event.setHint(getString(R.string.place_of_birth_hindi));
			}
			else if(serviceTypeId.equals("06"))
			{
				input_edt_event_name.setHint(getString(R.string.deceased_person_name_hindi));
				input_edt_event_date.setHint(getString(R.string.select_dod_hindi));
				input_edt_del_no_death_cause.setHint(getString(R.string.cause_of_death_hindi));
				input_edt_age.setHint(getString(R.string.deceased_person_age_hindi));
				input_edt_place_of_event.setHint(getString(R.string.place_of_death_hindi));
			}
			
			input_edt_door_no.setHint(getString(R.string.door_no_label_hindi));
			input_edt_add1.setHint(getString(R.string.print_add1_hindi));
			input_edt_add2.setHint(getString(R.string.print_add2_hindi));
			input_edt_mother_name.setHint(getString(R.string.cdma_mothername_label_hindi));
			input_edt_father_name.setHint(getString(R.string.father_husbend_hindi));
			input_edt_pincode.setHint(getString(R.string.print_pincode_hindi));
			input_edt_purpose.setHint(getString(R.string.purpose_hindi));
			
			app_form_txt.setText(R.string.app_form_hindi);
			
			btn_choose_file.setText(R.string.btn_choosefile_hindi);
			btn_submit.setText(R.string.submit_hindi);
			
			note_txt.setText(R.string.note_txt_hindi);
			
			break;
		
		case "తెలుగు":
			
			edt_app_no.setHint(R.string.cdma_appno_label_telugu);
			
			app_details_txt.setText(R.string.app_details_telugu);
			
			input_edt_app_name.setHint(getString(R.string.app_name_telugu));
			input_edt_app_mob_no.setHint(getString(R.string.registration_mobilenumber_telugu));
			
			details_txt.setText(R.string.birth_death_details_telugu);
			
			if(serviceTypeId.equals("05"))
			{
				input_edt_event_name.setHint(getString(R.string.ent_child_name_telugu));
				input_edt_event_date.setHint(getString(R.string.select_dob_telugu));
				input_edt_del_no_death_cause.setHint(getString(R.string.no_of_delivery_telugu));
				input_edt_age.setHint(getString(R.string.age_of_mother_telugu));
				input_edt_place_of_event.setHint(getString(R.string.place_of_birth_telugu));
			}
			else if(serviceTypeId.equals("06"))
			{
				input_edt_event_name.setHint(getString(R.string.deceased_person_name_telugu));
				input_edt_event_date.setHint(getString(R.string.select_dod_telugu));
				input_edt_del_no_death_cause.setHint(getString(R.string.cause_of_death_telugu));
				input_edt_age.setHint(getString(R.string.deceased_person_age_telugu));
				input_edt_place_of_event.setHint(getString(R.string.place_of_death_telugu));
			}
			
			input_edt_door_no.setHint(getString(R.string.door_no_label_telugu));
			input_edt_add1.setHint(getString(R.string.print_add1_telugu));
			input_edt_add2.setHint(getString(R.string.print_add2_telugu));
			input_edt_mother_name.setHint(getString(R.string.cdma_mothername_label_telugu));
			input_edt_father_name.setHint(getString(R.string.father_husbend_telugu));
			input_edt_pincode.setHint(getString(R.string.print_pincode_telugu));
			input_edt_purpose.setHint(getString(R.string.purpose_telugu));
			
			app_form_txt.setText(R.string.app_form_telugu);
			
			btn_choose_file.setText(R.string.btn_choosefile_telugu);
			btn_submit.setText(R.string.submit_telugu);
			
			note_txt.setText(R.string.note_txt_telugu);
			
			break;

		default:
			
			if(serviceTypeId.equals("05"))
			{
				input_edt_event_name.setHint("Enter Child Name *");
				input_edt_event_date.setHint("Select Date of Birth *");
				input_edt_del_no_death_cause.setHint("Enter No of Delivery *");
				input_edt_age.setHint("Enter Age of Mother (At the time of Delivery) *");
				input_edt_place_of_event.setHint("Enter Place of Birth *");
			}
			else if(serviceTypeId.equals("06"))
			{
				input_edt_event_name.setHint("Enter Deceased Name *");
				input_edt_event_date.setHint("Select Date of Death *");
				input_edt_del_no_death_cause.setHint("Enter cause of Death *");
				input_edt_age.setHint("Enter Deceased Person Age *");
				input_edt_place_of_event.setHint("Enter Place of Death *");
			}
			
		}
	}
	
    /**
     * Posts the user id, service id, language id and chosen service type as a form and parses the
     * first line of the reply as JSON. On status "000" it stores the request number and shows the
     * form. Any other status, or a reply that cannot be parsed, closes the screen once the user
     * taps OK; a network failure only shows alertUnable.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {

    	/**
    	 * Each task instance has its own client, whose connection manager is shut down when
    	 * doInBackground ends.
    	 */
    	private DefaultHttpClient httpClient = new DefaultHttpClient();
		private HttpPost httpPost;
		private HttpResponse httpResponse;
		private HttpEntity httpEntity;
		InputStream is = null;

        public GenerateAppNum() {

        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
        	
        	try {

        		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        		// The user id and language id come from the same "language" preferences read in
        		// onCreate; empty strings are sent when they are missing.
        		nameValuePairs.add(new BasicNameValuePair("userloginnumber",sh_Pref.getString("userid_ixnobex_app", "")));
        		nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
        		// consumernumber and slabtype are always sent empty.
        		nameValuePairs.add(new BasicNameValuePair("consumernumber",""));
        		nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
        		nameValuePairs.add(new BasicNameValuePair("slabtype",""));
        		nameValuePairs.add(new BasicNameValuePair("servicetypeid", serviceTypeId));

        		httpPost = new HttpPost("https://api.example/fenbeVanServicesA34/api/IxnoBexAp/LateRegOfBirthOrDeathAppNo");
        		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        		httpPost.setHeader("Accept", "application/json");
        		httpResponse = httpClient.execute(httpPost);
        		httpEntity = httpResponse.getEntity();
        		is = httpEntity.getContent();
        		
        		System.out.println("-----Req: "+nameValuePairs);
        		
        		// Only the first line is read, so a reply spread over several lines would be
        		// parsed from its first line alone.
        		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
        		try {
        			return reader.readLine();
        		} finally {
        			reader.close();
        		}

        	} catch (Exception e) {
        		// The progress dialog is removed again in onPostExecute, which runs after this
        		// null result.
        		utilsManager.removeProgressDialog();
        		e.printStackTrace();
        		return null;
        	} finally {
        		httpClient.getConnectionManager().shutdown();
        	}
        }

        @Override
        protected void onPostExecute(String result) {

            if (result!=null) {
            	
            	System.out.println("-----Resp: "+result);
            	
            	try {
            		
					JSONObject jsonObject = new JSONObject(result);

						// Success is the exact string "000"; any other status takes the message
						// branch.
						if (jsonObject.get("status").toString().equals("000")) {

							edt_app_no.setText(jsonObject.get("requestid").toString());
							
							// The whole response becomes obj, which makes its othercharges entry
							// available to submit.
							obj=jsonObject;
							num = jsonObject.get("requestid").toString();
							Log.v("Num", "-----reqNum: "+num);
							
							ll_main.setVisibility(View.VISIBLE);
							
						} else {
							
							// Dismissing this dialog finishes the activity, so a refused request
							// ends the screen.
							AlertDialog.Builder dialog = new AlertDialog.Builder(LateRegistrationOfBirthOrDeath.this);
					    	dialog.setMessage(jsonObject.get("message").toString()).setCancelable(false).setPositiveButton(alertOk,new DialogInterface.OnClickListener() {
					    		public void onClick(final DialogInterface dialog,final int id) {
					    			finish();
					    		}
					    	});
					    	dialog.create().show();
							
						}
					
					
				} catch (JSONException e) {
					
					e.printStackTrace();

					AlertDialog.Builder dialog = new AlertDialog.Builder(LateRegistrationOfBirthOrDeath.this);
			    	dialog.setMessage(alertUnable).setCancelable(false).setPositiveButton(alertOk,new DialogInterface.OnClickListener() {
			    		public void onClick(final DialogInterface dialog,final int id) {
			    			finish();
			    		}
			    	});
			    	dialog.create().show();
				}
            } else {
            	// A null result means the request itself failed; in that case the screen stays
            	// open.
            	utilsManager.showAlertDialog("", alertUnable,"",null,"",null,alertOk);
            }
            // Runs on every outcome, including the branches that show a dialog.
            utilsManager.removeProgressDialog();
        }
    }
    
    /**
     * Reads districts from the local database in the background into districtNames and
     * districtCodes, then attaches the names to spin_district. Telugu uses the Telugu query and
     * prompt; Hindi and English both use the English ones.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {

        public GetDistrictData() {

        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
        	
        	try {
        		
        		districtNames = new ArrayList<String>();
        		districtCodes = new ArrayList<String>();
        		// The code list starts with "0" so that it lines up with the prompt added to the
        		// names list.
        		districtCodes.add("0");
        		
        		switch (lang){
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
        		
        		if(cur!=null && cur.moveToFirst())
        		{
        			do
        			{
        				// Columns are read by position: column 0 is the code and column 1 the
        				// name, whatever the columns are called.
        				String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
        				String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

        				districtNames.add(name);
        				districtCodes.add(code);
        			}while(cur.moveToNext());
        		}
			} catch (Exception e) {
				// Exceptions are only printed; onPostExecute then decides by whether cur was set.
				e.printStackTrace();
			}
        	return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	
        	try {
    			
    			// A cursor with no rows still produces a spinner holding only the prompt;
    			// alertNoRecords appears only when no cursor was returned.
    			if(cur!=null)
            	{
    				DistArray = districtNames.toArray(new String[districtNames.size()]);
    				
    				ArrayAdapter<String> adapter = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, DistArray);
    	            spin_district.setAdapter(adapter);
    	            adapter.notifyDataSetChanged();
    	            
    	            utilsManager.removeProgressDialog();
            	}
    			else
    			{
    				utilsManager.removeProgressDialog();
    				
    				utilsManager.showAlertDialog("", alertNoRecords,"",null,"",null,alertOk);
    			}
            	
    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			utilsManager.removeProgressDialog();
    			
    			utilsManager.showAlertDialog("", alertUnable,"",null,"",null,alertOk);
    		}
			
    		
        }
    }// class get districts ends
    
    
    /**
     * Loads the mandals of the district at distCodePstn, replacing the shared cursor, then shows
     * spin_mandal with the new list. Telugu uses its own query and prompt, and every other
     * language uses the English ones.
     */
    class GetMandalsData extends AsyncTask<String, String, String> {

        public GetMandalsData() {

        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            // The village spinner is hidden before the query, so a village list from an earlier
            // mandal does not stay on screen.
            spin_village.setVisibility(View.GONE);
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
        	
        	 try {

     			// The lists are replaced rather than cleared; an adapter built earlier keeps its
     			// own array copy.
     			MandalNames = new ArrayList<String>();
     			MandalCodes = new ArrayList<String>();
     			MandalCodes.add("0");
     			
     			// The previous cursor, whether from the district query or an earlier mandal or
     			// village query, is closed before cur is reassigned.
     			if (cur != null) cur.close();
     			switch (lang) {
     			case "తెలుగు":
     				MandalNames.add("మండలం ఎంచుకోండి");
     				// The district code is looked up through the position stored by onItemSelected
     				// and trimmed, just as submit trims it.
     				cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).trim());
     				break;
     				
     			case "हिंदी":
     				MandalNames.add("Select Mandal");
     				cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
     				break;

     			default:
     				MandalNames.add("Select Mandal");
     				cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).trim());
     				break;
     			}

     			if (cur != null && cur.moveToFirst()) {
     				do {
     					String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
     					String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));

     					MandalNames.add(name);
     					MandalCodes.add(code);
     				} while (cur.moveToNext());
     			}

     		} catch (Exception e) {
     			e.printStackTrace();
     		}
        	 
        	 return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	
        	try {
    			
    			if(cur!=null)
            	{
    				MandalArray = MandalNames.toArray(new String[MandalNames.size()]);
    				
    				ArrayAdapter<String> adapter = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, MandalArray);
    				spin_mandal.setAdapter(adapter);
    	            adapter.notifyDataSetChanged();
    	            spin_mandal.setVisibility(View.VISIBLE);
    	            
    	            utilsManager.removeProgressDialog();
            	}
    			else
    			{
    				utilsManager.removeProgressDialog();
    				
    				utilsManager.showAlertDialog("", alertNoRecords,"",null,"",null,alertOk);
    			}
            	
    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			utilsManager.removeProgressDialog();
    			
    			utilsManager.showAlertDialog("", alertUnable,"",null,"",null,alertOk);
    		}
        	
    		
        }
    }// class get Mandals ends
    
    /**
     * Loads the villages for the stored district and mandal positions, replacing the shared
     * cursor, and shows spin_village with the result; the steps follow GetMandalsData.
     */
    class GetVillageData extends AsyncTask<String, String, String> {

        public GetVillageData() {

        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            utilsManager.showProgressDialog("",progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
        	
        	try {
        		VillageNames = new ArrayList<String>();
        		VillageCodes = new ArrayList<String>();
        		VillageCodes.add("0");
    			
    			if (cur != null) cur.close();
    			switch (lang) {
    			case "తెలుగు":
    				VillageNames.add("గ్రామం ఎంచుకోండి");
    				// Both parent codes are passed, each looked up through the position stored by
    				// onItemSelected.
    				cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
    				break;

    			case "हिंदी":
    				VillageNames.add("Select Village");
    				cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
    				break;
    				
    			default:
    				VillageNames.add("Select Village");
    				cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).trim(), MandalCodes.get(MandalCodePstn).trim());
    				break;
    			}
    			
    			if(cur!=null && cur.moveToFirst())
    			{
    				do
    				{
    					String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
    					String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
    					
    					VillageNames.add(name);
    					VillageCodes.add(code);
    				}while(cur.moveToNext());
    			}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	
        	try {
    			
    			if(cur!=null)
            	{
    				VillageArray = VillageNames.toArray(new String[VillageNames.size()]);
    				
    				ArrayAdapter<String> adapter = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, VillageArray);
    	            spin_village.setAdapter(adapter);
    	            adapter.notifyDataSetChanged();
    	            // The spinner becomes visible only after its list is attached, which reverses
    	            // the hiding done in onItemSelected and GetMandalsData.
    	            spin_village.setVisibility(View.VISIBLE);
    	            
    	            utilsManager.removeProgressDialog();
    			}
    			else
    			{
    				utilsManager.removeProgressDialog();
    				
    				utilsManager.showAlertDialog("", alertNoRecords,"",null,"",null,alertOk);
    			}
            	
    		} catch (Exception e) {
    			
    			e.printStackTrace();
    			utilsManager.removeProgressDialog();
    			
    			utilsManager.showAlertDialog("", alertUnable,"",null,"",null,alertOk);
    		}
        	
    		
        }
    }// class get villages ends
    
    /**
     * Fills every alert string and rebuilds the three spinner adapters for the current language.
     * The event-specific messages are set only when serviceTypeId is "05" or "06"; otherwise they
     * keep their previous values. All three branches assign the same set of fields.
     */
    public void LoadAlerts() {
		switch (lang) {
		case "తెలుగు":
			alertNoInternet = getString(R.string.int_conn_telugu);
			alertOk = getString(R.string.ok_telugu);
			alertUnable = getString(R.string.unable_load_telugu);
			progressDialogMessage = getString(R.string.please_wait_telugu);
			alertNoRecords = getString(R.string.no_records_telugu);
			alertAppName = getString(R.string.war_app_name_telugu);
			servicetypeAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, ServiceTyperTel);
			relationAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, RelArrTel);
			genderAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, GenderTel);
			
			alertMobNum = getString(R.string.ent_mobno_telugu);
			alertValidMobNum = getString(R.string.valid_no_telugu);
			
			if(serviceTypeId.equals("05")) // birth certificate
			{
				alertEventName = getString(R.string.war_child_name_telugu);
				alertValidEventName = getString(R.string.valid_child_name_telugu);
				alertEventDate = getString(R.string.war_select_dob_telugu);
				alertDelCause = getString(R.string.war_numberof_delivery_telugu);
				alertPlace = getString(R.string.war_birth_place_telugu);
				alertValidPlace = getString(R.string.valid_birth_place_telugu);
				alertAge = getString(R.string.war_mother_age_telugu);
				alertValidAge = getString(R.string.valid_mother_age_telugu);
				
			}
			else if(serviceTypeId.equals("06")) // death certificate
			{
				alertEventName = getString(R.string.war_deceased_person_name_telugu);
				alertValidEventName = getString(R.string.valid_deceased_person_name_telugu);
				alertEventDate = getString(R.string.war_select_dod_telugu);
				alertDelCause = getString(R.string.war_cause_of_death_telugu);
				alertPlace = getString(R.string.war_death_place_telugu);
				alertValidPlace = getString(R.string.valid_death_place_telugu);
				alertAge = getString(R.string.war_deceased_person_age_telugu);
				alertValidAge = getString(R.string.valid_deceased_person_age_telugu);
				
			}
			
			alertDoorNo = getString(R.string.war_doorno_telugu);
			alertValidDoorNo = getString(R.string.valid_doorno_telugu);
			alertAdd1 = getString(R.string.war_print_add_1_telugu);
			alertValidAdd1 = getString(R.string.valid_print_add_1_telugu);
			alertAdd2 = getString(R.string.war_print_add_2_telugu);
			alertValidAdd2 = getString(R.string.valid_print_add_2_telugu);
			alertMotherName = getString(R.string.war_mother_name_telugu);
			alertValidMotherName = getString(R.string.valid_mother_name_telugu);
			alertFatherName = getString(R.string.war_father_name_telugu);
			alertValidFatherName = getString(R.string.valid_father_name_telugu);
			alertPincode = getString(R.string.war_pincode_telugu);
			alertValidPincode = getString(R.string.war_print_pincode_telugu);
			alertPurpose = getString(R.string.war_purpose_cer_telugu);
			alertValidPurpose = getString(R.string.valid_purpose_telugu);
			alertRel = getString(R.string.war_relation_telugu);
			alertGender = getString(R.string.war_gen_telugu);
			alertDist = getString(R.string.war_dist_telugu);
			alertMand = getString(R.string.war_man_telugu);
			alertVillag = getString(R.string.war_vill_telugu);
			
			alertAppForm = getString(R.string.upload_app_telugu);
			alertPDF = getString(R.string.upload_pdf_only_telugu);
			
			break;
			
		case "हिंदी":
			alertNoInternet = getString(R.string.int_conn_hindi);
			alertOk = getString(R.string.ok_hindi);
			alertUnable = getString(R.string.unable_load_hindi);
			progressDialogMessage = getString(R.string.please_wait_hindi);
			alertNoRecords = getString(R.string.no_records_hindi);
			alertAppName = getString(R.string.war_app_name_hindi);
			servicetypeAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, ServiceTyperHindi);
			relationAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, RelArrHindi);
			genderAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, GenderHindi);
			
			alertMobNum = getString(R.string.ent_mobno_hindi);
			alertValidMobNum = getString(R.string.valid_no_hindi);
			
			if(serviceTypeId.equals("05")) // birth certificate
			{
				alertEventName = getString(R.string.war_child_name_hindi);
				alertValidEventName = getString(R.string.valid_child_name_hindi);
				alertEventDate = getString(R.string.war_select_dob_hindi);
				alertDelCause = getString(R.string.war_numberof_delivery_hindi);
				alertPlace = getString(R.string.war_birth_place_hindi);
				alertValidPlace = getString(R.string.valid_birth_place_hindi);
				alertAge = getString(R.string.war_mother_age_hindi);
				alertValidAge = getString(R.string.valid_mother_age_hindi);
				
			}
			else if(serviceTypeId.equals("06")) // death certificate
			{
				alertEventName = getString(R.string.war_deceased_person_name_hindi);
				alertValidEventName = getString(R.string.valid_deceased_person_name_hindi);
				alertEventDate = getString(R.string.war_select_dod_hindi);
				alertDelCause = getString(R.string.war_cause_of_death_hindi);
				alertPlace = getString(R.string.war_death_place_hindi);
				alertValidPlace = getString(R.string.valid_death_place_hindi);
				alertAge = getString(R.string.war_deceased_person_age_hindi);
				alertValidAge = getString(R.string.valid_deceased_person_age_hindi);
				
			}
			
			alertDoorNo = getString(R.string.war_doorno_hindi);
			alertValidDoorNo = getString(R.string.valid_doorno_hindi);
			alertAdd1 = getString(R.string.war_print_add_1_hindi);
			alertValidAdd1 = getString(R.string.valid_print_add_1_hindi);
			alertAdd2 = getString(R.string.war_print_add_2_hindi);
			alertValidAdd2 = getString(R.string.valid_print_add_2_hindi);
			alertMotherName = getString(R.string.war_mother_name_hindi);
			alertValidMotherName = getString(R.string.valid_mother_name_hindi);
			alertFatherName = getString(R.string.war_father_name_hindi);
			alertValidFatherName = getString(R.string.valid_father_name_hindi);
			alertPincode = getString(R.string.war_pincode_hindi);
			alertValidPincode = getString(R.string.war_print_pincode_hindi);
			alertPurpose = getString(R.string.war_purpose_cer_hindi);
			alertValidPurpose = getString(R.string.valid_purpose_hindi);
			alertRel = getString(R.string.war_relation_hindi);
			alertGender = getString(R.string.war_gen_hindi);
			alertDist = getString(R.string.war_dist_hindi);
			alertMand = getString(R.string.war_man_hindi);
			alertVillag = getString(R.string.war_vill_hindi);
			
			alertAppForm = getString(R.string.upload_app_hindi);
			alertPDF = getString(R.string.upload_pdf_only_hindi);
			
			break;
			
		default:
			alertNoInternet = getString(R.string.int_conn_english);
			alertOk = getString(R.string.ok_english);
			alertUnable = getString(R.string.unable_load_english);
			progressDialogMessage = getString(R.string.please_wait_english);
			alertNoRecords = getString(R.string.no_records_english);
			alertAppName = getString(R.string.war_app_name_english);
			servicetypeAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, ServiceTyperEng);
			relationAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, RelArrEng);
			genderAdp = new ArrayAdapter<String>(LateRegistrationOfBirthOrDeath.this, android.R.layout.simple_spinner_dropdown_item, GenderEng);
			
			alertMobNum = getString(R.string.ent_mobno_english);
			alertValidMobNum = getString(R.string.valid_no_english);
			
			if(serviceTypeId.equals("05")) // birth certificate
			{
				alertEventName = getString(R.string.war_child_name_english);
				alertValidEventName = getString(R.string.valid_child_name_english);
				alertEventDate = getString(R.string.war_select_dob_english);
				alertDelCause = getString(R.string.war_numberof_delivery_english);
				alertPlace = getString(R.string.war_birth_place_english);
				alertValidPlace = getString(R.string.valid_birth_place_english);
				alertAge = getString(R.string.war_mother_age_english);
				alertValidAge = getString(R.string.valid_mother_age_english);
				
			}
			else if(serviceTypeId.equals("06")) // death certificate
			{
				alertEventName = getString(R.string.war_deceased_person_name_english);
				alertValidEventName = getString(R.string.valid_deceased_person_name_english);
				alertEventDate = getString(R.string.war_select_dod_english);
				alertDelCause = getString(R.string.war_cause_of_death_english);
				alertPlace = getString(R.string.war_death_place_english);
				alertValidPlace = getString(R.string.valid_death_place_english);
				alertAge = getString(R.string.war_deceased_person_age_english);
				alertValidAge = getString(R.string.valid_deceased_person_age_english);
				
			}
			
			alertDoorNo = getString(R.string.war_doorno_english);
			alertValidDoorNo = getString(R.string.valid_doorno_english);
			alertAdd1 = getString(R.string.war_print_add_1_english);
			alertValidAdd1 = getString(R.string.valid_print_add_1_english);
			alertAdd2 = getString(R.string.war_print_add_2_english);
			alertValidAdd2 = getString(R.string.valid_print_add_2_english);
			alertMotherName = getString(R.string.war_mother_name_english);
			alertValidMotherName = getString(R.string.valid_mother_name_english);
			alertFatherName = getString(R.string.war_father_name_english);
			alertValidFatherName = getString(R.string.valid_father_name_english);
			alertPincode = getString(R.string.war_pincode_english);
			alertValidPincode = getString(R.string.war_print_pincode_english);
			alertPurpose = getString(R.string.war_purpose_cer_english);
			alertValidPurpose = getString(R.string.valid_purpose_english);
			alertRel = getString(R.string.war_relation_english);
			alertGender = getString(R.string.war_gen_english);
			alertDist = getString(R.string.war_dist_english);
			alertMand = getString(R.string.war_man_english);
			alertVillag = getString(R.string.war_vill_english);
			
			alertAppForm = getString(R.string.upload_app_english);
			alertPDF = getString(R.string.upload_pdf_only_english);
			
			break;
		}
	}
}
