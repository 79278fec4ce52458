/*
 * Collects an application about a deceased person: the applicant and a relation, the deceased's
 * details, a district, mandal and village, supporting documents, and a table of family members. It
 * then hands all of it to PrintCertificate as one JSON string. At startup it requests an
 * application number from a web service. Only a successful reply starts loading the local district
 * list from DBMain and fetching the user's document references. Spinner callbacks turn positions
 * into codes held in fields, checkbox callbacks keep document reference numbers in checkIds, and
 * the submit button checks those fields before adding them to the object the server returned.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single listener for every spinner, including the spinners created in member
 * rows, and for every document checkbox. onItemSelected therefore tells sources apart by comparing
 * the parent to fields, and onCheckedChanged compares checkbox label text. A spinner that matches
 * no field, such as a member-row spinner, passes through every test and changes no state.
 */
public class NoEarningCertificateRequest extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    TextView serv_title;
    EditText appNo;
    Button addrow, showpayment;
    /**
     * In the submit loop and in newTblRow, local variables named age and gender shadow these
     * fields. Code there works on the row widgets, while LoadLabels works on these header labels.
     */
    TextView nametv, gender, age, occuption, relwithDecease, selectDocuments, familymemberDetails, deceaseDetails, deathhappend;
    private TableLayout tbl;
    ImageView arrowImage;
    /**
     * Opened in onCreate and closed in onDestroy. Between those calls the three location tasks
     * query it from background threads.
     */
    DBMain dbCls;
    ConnectivityManager conMgr;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Assigned only from a successful GenerateAppNum reply, and it is that reply object itself.
     * The submit handler puts the form values into it, so any keys the reply already carried are
     * sent to PrintCertificate alongside the form fields.
     */
    JSONObject obj;
    Spinner spinRelation, spinMarital, spinMaritalRel, spinRel, spinRelDec, spinGender, spinMaritalDec, spinOccDec, spinOcc, spinReasonForCert, spinReasonDeath, spindist, spinmand, spinvillage;
    /**
     * Each Names list is paired with its Codes list by index. Index 0 holds a placeholder name and
     * the code "0", so spinner position p maps straight to Codes.get(p). A null districtCodes or
     * MandalCodes means that level has not been built yet, and onItemSelected checks this before
     * it fetches the next level.
     */
    ArrayList<String> districtNames = null, districtCodes, MandalNames = null, MandalCodes, VillageNames, VillageCodes;
    /**
     * onItemSelected fills the code fields, and "00" marks a placeholder choice that submission
     * rejects. num is the request id taken from the GenerateAppNum reply and forwarded as the
     * consnum extra. lang is the saved language value that selects every per-language branch.
     */
    String maritalId, maritalId1, num, lang, relationOf, relWithDec, maritalDecId, decOccId, reasonForDeathId, reasonForCertId;
    String[] DistArray = null, MandalArray = null, VillageArray = null;
    /**
     * A single cursor shared by the district, mandal and village tasks. Each task assigns it in
     * doInBackground and closes it there. onPostExecute then only tests whether the reference is
     * non-null, treating that as the sign that the query returned a cursor.
     */
    Cursor cur;
    SharedPreferences.Editor toEdit;
    SharedPreferences sh_Pref;
    LinearLayout docs_layout;
    EditText relationName, name, deceasedName, fathername, doorno, dateofdeath, deathhappenedplace;
    TextInputLayout input_relationName, input_name, input_deceasedName, input_fathername, input_doorno, input_dateofdeath, input_deathhappenedplace;
    /**
     * Rebuilt on every submit from the member table. Each entry has the form
     * name*age*gender*occupation*relation, using the displayed spinner text.
     */
    ArrayList<String> dynRow = new ArrayList<String>();

    /**
     * These are selected positions in the district, mandal and village spinners, not codes; 0 is
     * the placeholder. The submit check needs all three above 0. Each one is also used as an index
     * into the matching Codes list, whose entry 0 is "0".
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;
    // Spinner option lists in English, Telugu and Hindi
    String[] relations = {"Relation", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O", "SELF"},
            relationsTel = {"\u0c38\u0c02\u0c2c\u0c02\u0c27\u0c02", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O",
                    "\u0c38\u0c4d\u0c35\u0c40\u0c2f"},
            relationsHin = {"\u0930\u093f\u0936\u094d\u0924\u093e", "S/O", "D/O", "W/O", "H/O", "M/O", "F/O", "C/O",
                    "\u0938\u094d\u0935\u092f\u0902"},
            genderArray = {"Gender", "Male", "Female"},
            genderArrayTel = {"\u0c2e\u0c17/\u0c38\u0c4d\u0c24\u0c4d\u0c30\u0c40", "\u0c2e\u0c17",
                    "\u0c38\u0c4d\u0c24\u0c4d\u0c30\u0c40"},
            genderArrayHin = {"\u0928\u0930/\u092e\u0939\u093f\u0932\u093e", "\u0928\u0930",
                    "\u092e\u0939\u093f\u0932\u093e"},
            relationArray = {"Relation", "Father", "Mother", "Brother", "Sister", "Daughter", "Wife", "Husband", "Son",
                    "Daughter-In-Law", "Grand Son", "Grand Daughter", "Son_In-Law", "Brother-In-Law", "Neighbour",
                    "Sister-In-Law", "Father-In-Law", "Mother-In-Law", "Aunty", "Uncle", "Others", "Son of first wife",
                    "Daughter of first wife", "Second wife", "Son of Second wife", "Daughter of Second wife", "Divorcee",
                    "Married Daughter", "Un-Married Daughter", "Widowed Daughter", "Divorced Daughter",
                    "Physically disabled Son", "Mentally disabled Son", "Physically disabled Daughter",
                    "Mentally disabled Daughter"},
            relationArrayTel = {"\u0c2c\u0c02\u0c27\u0c41\u0c24\u0c4d\u0c35\u0c02",
                    "\u0c24\u0c02\u0c21\u0c4d\u0c30\u0c3f", "\u0c24\u0c32\u0c4d\u0c32\u0c3f",
                    "\u0c38\u0c4b\u0c26\u0c30\u0c41\u0c21\u0c41", "\u0c38\u0c4b\u0c26\u0c30\u0c3f",
                    "\u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46", "\u0c2d\u0c3e\u0c30\u0c4d\u0c2f",
                    "\u0c2d\u0c30\u0c4d\u0c24", "\u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c41\u0c21\u0c41",
                    "\u0c15\u0c4b\u0c21\u0c32\u0c41", "\u0c2e\u0c28\u0c41\u0c2e\u0c21\u0c41",
                    "\u0c2e\u0c28\u0c41\u0c2e\u0c30\u0c3e\u0c32\u0c41", "\u0c05\u0c32\u0c4d\u0c32\u0c41\u0c21\u0c41",
                    "\u0c2c\u0c3e\u0c35\u0c2e\u0c30\u0c3f\u0c26\u0c3f",
                    "\u0c2a\u0c4a\u0c30\u0c41\u0c17\u0c41 \u0c35\u0c3e\u0c30\u0c41", "\u0c2e\u0c30\u0c26\u0c32\u0c41",
                    "\u0c2e\u0c3e\u0c35\u0c17\u0c3e\u0c30\u0c41", "\u0c05\u0c24\u0c4d\u0c24", "\u0c06\u0c02\u0c1f\u0c40",
                    "\u0c05\u0c02\u0c15\u0c41\u0c32\u0c4d", "\u0c07\u0c24\u0c30\u0c3e\u0c32\u0c41",
                    "\u0c2e\u0c4a\u0c26\u0c1f\u0c3f \u0c2d\u0c3e\u0c30\u0c4d\u0c2f \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c41\u0c21\u0c41",
                    "\u0c2e\u0c4a\u0c26\u0c1f\u0c3f \u0c2d\u0c3e\u0c30\u0c4d\u0c2f \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46",
                    "\u0c30\u0c46\u0c02\u0c21\u0c35 \u0c2d\u0c3e\u0c30\u0c4d\u0c2f",
                    "\u0c30\u0c46\u0c02\u0c21\u0c35 \u0c2d\u0c3e\u0c30\u0c4d\u0c2f  \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c41\u0c21\u0c41",
                    "\u0c30\u0c46\u0c02\u0c21\u0c35 \u0c2d\u0c3e\u0c30\u0c4d\u0c2f \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46",
                    "\u0c21\u0c48\u0c35\u0c30\u0c4d\u0c38\u0c40",
                    "\u0c35\u0c3f\u0c35\u0c3e\u0c39\u0c3f\u0c24 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46",
                    "\u0c05\u0c35\u0c3f\u0c35\u0c3e\u0c39\u0c3f\u0c24 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46",
                    "\u0c35\u0c3f\u0c24\u0c02\u0c24\u0c41 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46",
                    "\u0c35\u0c3f\u0c21\u0c3e\u0c15\u0c41\u0c32\u0c41 \u0c24\u0c40\u0c38\u0c41\u0c15\u0c41\u0c28\u0c4d\u0c28 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46",
                    "\u0c35\u0c3f\u0c15\u0c32\u0c3e\u0c02\u0c17 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c41\u0c21\u0c41",
                    "\u0c2e\u0c3e\u0c28\u0c38\u0c3f\u0c15 \u0c35\u0c3f\u0c15\u0c32\u0c3e\u0c02\u0c17 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c41\u0c21\u0c41",
                    "\u0c35\u0c3f\u0c15\u0c32\u0c3e\u0c02\u0c17 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46",
                    "\u0c2e\u0c3e\u0c28\u0c38\u0c3f\u0c15 \u0c35\u0c3f\u0c15\u0c32\u0c3e\u0c02\u0c17 \u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c4d\u0c24\u0c46"},
            relationArrayHin = {"\u0930\u093f\u0936\u094d\u0924\u093e", "\u092a\u093f\u0924\u093e",
                    "\u092e\u093e\u0902", "\u092d\u093e\u0908", "\u0926\u0940\u0926\u0940", "\u092c\u0947\u091f\u0940",
                    "\u092a\u0924\u094d\u0928\u0940", "\u092a\u0924\u093f", "\u092c\u0947\u091f\u093e", "\u092c\u0939\u0942",
                    "\u092a\u094b\u0924\u093e", "\u092a\u094b\u0924\u0940", "\u0926\u093e\u092e\u093e\u0926",
                    "\u092d\u093e\u0908 \u091c\u0940", "\u092a\u0921\u094b\u0938\u0940", "\u092d\u093e\u092d\u0940",
                    "\u0938\u0938\u0941\u0930 \u091c\u0940", "\u092e\u093e\u0901 \u091c\u0940", "\u091a\u093e\u091a\u0940",
                    "\u091a\u093e\u091a\u093e", "\u0905\u0928\u094d\u092f",
                    "\u092a\u0939\u0932\u0947 \u092a\u0924\u094d\u0928\u0940 \u0915\u093e \u092c\u0947\u091f\u093e",
                    "\u092a\u0939\u0932\u0940 \u092a\u0924\u094d\u0928\u0940 \u0915\u0940 \u092c\u0947\u091f\u0940",
                    "\u0926\u0942\u0938\u0930\u0940 \u092a\u0924\u094d\u0928\u0940",
                    "\u0926\u0942\u0938\u0930\u0940 \u092a\u0924\u094d\u0928\u0940 \u0915\u093e \u092c\u0947\u091f\u093e",
                    "\u0926\u0942\u0938\u0930\u0940 \u092a\u0924\u094d\u0928\u0940 \u0915\u0940 \u092c\u0947\u091f\u0940",
                    "\u0924\u0932\u093e\u0915\u0936\u0941\u0926\u093e",
                    "\u0935\u093f\u0935\u093e\u0939\u093f\u0924 \u092c\u0947\u091f\u0940",
                    "\u0905\u0935\u093f\u0935\u093e\u0939\u093f\u0924 \u092c\u0947\u091f\u0940",
                    "\u0935\u093f\u0927\u0935\u093e \u092c\u0947\u091f\u0940",
                    "\u0924\u0932\u093e\u0915\u0936\u0941\u0926\u093e \u092c\u0947\u091f\u0940",
                    "\u0935\u093f\u0915\u0932\u093e\u0902\u0917 \u092c\u0947\u091f\u093e",
                    "\u092e\u093e\u0928\u0938\u093f\u0915 \u0935\u093f\u0915\u0932\u093e\u0902\u0917 \u092c\u0947\u091f\u093e",
                    "\u0935\u093f\u0915\u0932\u093e\u0902\u0917 \u092c\u0947\u091f\u0940",
                    "\u092e\u093e\u0928\u0938\u093f\u0915 \u0935\u093f\u0915\u0932\u093e\u0902\u0917 \u092c\u0947\u091f\u0940"},
            occArray = {"Occupation", "Coolie", "Agriculture Labour", "Rikshaw Puller", "Auto Driver", "Taxi Driver",
                    "Lorry Driver", "Cleaner", "Construction Worker", "Fishing", "House Wife", "Farmer", "Daily Wage Earner",
                    "Employee - Govt", "Employee - Private", "Domestic Servant", "Student", "Handloom Worker", "Unemployed"},
            occArrayTel = {"\u0c35\u0c43\u0c24\u0c4d\u0c24\u0c3f", "\u0c15\u0c42\u0c32\u0c40",
                    "\u0c35\u0c4d\u0c2f\u0c35\u0c38\u0c3e\u0c2f \u0c15\u0c3e\u0c30\u0c4d\u0c2e\u0c3f\u0c15\u0c41\u0c21\u0c41",
                    "\u0c30\u0c3f\u0c15\u0c4d\u0c37\u0c3e \u0c2a\u0c41\u0c32\u0c4d\u0c32\u0c30\u0c4d",
                    "\u0c06\u0c1f\u0c4b \u0c21\u0c4d\u0c30\u0c46\u0c56\u0c35\u0c30\u0c4d",
                    "\u0c1f\u0c3e\u0c15\u0c4d\u0c38\u0c40 \u0c21\u0c4d\u0c30\u0c46\u0c56\u0c35\u0c30\u0c4d",
                    "\u0c32\u0c3e\u0c30\u0c40 \u0c21\u0c4d\u0c30\u0c46\u0c56\u0c35\u0c30\u0c4d",
                    "\u0c15\u0c4d\u0c32\u0c40\u0c28\u0c30\u0c4d",
                    "\u0c28\u0c3f\u0c30\u0c4d\u0c2e\u0c3e\u0c23\u0c02 \u0c15\u0c3e\u0c30\u0c4d\u0c2e\u0c3f\u0c15\u0c41\u0c21\u0c41",
                    "\u0c2b\u0c3f\u0c37\u0c3f\u0c02\u0c17\u0c4d", "\u0c17\u0c43\u0c39\u0c3f\u0c28\u0c3f",
                    "\u0c35\u0c4d\u0c2f\u0c35\u0c38\u0c3e\u0c2f\u0c26\u0c3e\u0c30\u0c41\u0c21\u0c41",
                    "\u0c21\u0c46\u0c56\u0c32\u0c40 \u0c35\u0c47\u0c24\u0c28 \u0c38\u0c02\u0c2a\u0c3e\u0c26\u0c15\u0c41\u0c21\u0c41",
                    "\u0c2a\u0c4d\u0c30\u0c2d\u0c41\u0c24\u0c4d\u0c35 \u0c09\u0c26\u0c4d\u0c2f\u0c4b\u0c17\u0c3f",
                    "\u0c2a\u0c4d\u0c30\u0c46\u0c56\u0c35\u0c47\u0c1f\u0c4d \u0c09\u0c26\u0c4d\u0c2f\u0c4b\u0c17\u0c3f",
                    "\u0c07\u0c02\u0c1f\u0c3f \u0c2a\u0c28\u0c3f\u0c2e\u0c28\u0c3f\u0c37\u0c3f",
                    "\u0c35\u0c3f\u0c26\u0c4d\u0c2f\u0c3e\u0c30\u0c4d\u0c25\u0c3f",
                    "\u0c1a\u0c47\u0c28\u0c47\u0c24 \u0c15\u0c3e\u0c30\u0c4d\u0c2e\u0c3f\u0c15\u0c41\u0c21\u0c41",
                    "\u0c28\u0c3f\u0c30\u0c41\u0c26\u0c4d\u0c2f\u0c4b\u0c17\u0c3f"},
            occArrayHin = {"\u0935\u094d\u092f\u0935\u0938\u093e\u092f", "\u0915\u0941\u0932\u0940",
                    "\u0915\u0943\u0937\u093f \u0936\u094d\u0930\u092e",
                    "\u0930\u093f\u0915\u094d\u0936\u093e \u0916\u0940\u0902\u091a\u0928\u0947",
                    "\u0911\u091f\u094b \u0921\u094d\u0930\u093e\u0907\u0935\u0930",
                    "\u091f\u0948\u0915\u094d\u0938\u0940 \u0921\u094d\u0930\u093e\u0907\u0935\u0930",
                    "\u0932\u0949\u0930\u0940 \u0921\u094d\u0930\u093e\u0907\u0935\u0930",
                    "\u0915\u094d\u0932\u0940\u0928\u0930",
                    "\u0928\u093f\u0930\u094d\u092e\u093e\u0923 \u092e\u091c\u0926\u0942\u0930",
                    "\u092e\u091b\u0932\u0940 \u092a\u0915\u0921\u093c\u0928\u0947",
                    "\u0918\u0930 \u092a\u0924\u094d\u0928\u0940", "\u0915\u093f\u0938\u093e\u0928",
                    "\u0921\u0947\u0932\u0940 \u0935\u0947\u0924\u0928 \u0905\u0930\u094d\u091c\u0915",
                    "\u0915\u0930\u094d\u092e\u091a\u093e\u0930\u0940 - \u0938\u0930\u0915\u093e\u0930",
                    "\u0915\u0930\u094d\u092e\u091a\u093e\u0930\u0940 - \u0928\u093f\u091c\u0940",
                    "\u0918\u0930\u0947\u0932\u0942 \u0928\u094c\u0915\u0930", "\u091b\u093e\u0924\u094d\u0930",
                    "\u0939\u0925\u0915\u0930\u0918\u093e \u0915\u093e\u0930\u094d\u092f\u0915\u0930\u094d\u0924\u093e",
                    "\u092c\u0947\u0930\u094b\u091c\u0917\u093e\u0930"},
            occOfDecArray = {"Select Occupation", "State Government Services", "Central Government Services",
                    "Public sector under takings", "Retired Employee", "Pensioner"},
            occOfDecArrayTel = {"\u0c35\u0c43\u0c24\u0c4d\u0c24\u0c3f \u0c2f\u0c46\u0c02\u0c2a\u0c3f\u0c15\u0c1a\u0c47\u0c2f\u0c41\u0c2e\u0c41",
                    "\u0c38\u0c4d\u0c1f\u0c47\u0c1f\u0c4d \u0c17\u0c35\u0c30\u0c4d\u0c28\u0c2e\u0c46\u0c02\u0c1f\u0c4d \u0c38\u0c47\u0c35\u0c32\u0c41",
                    "\u0c15\u0c47\u0c02\u0c26\u0c4d\u0c30 \u0c2a\u0c4d\u0c30\u0c2d\u0c41\u0c24\u0c4d\u0c35\u0c02 \u0c38\u0c47\u0c35\u0c32\u0c41",
                    "\u0c2a\u0c2c\u0c4d\u0c32\u0c3f\u0c15\u0c4d \u0c30\u0c02\u0c17 \u0c38\u0c02\u0c38\u0c4d\u0c25\u0c32\u0c41",
                    "\u0c30\u0c3f\u0c1f\u0c46\u0c56\u0c30\u0c4d\u0c21\u0c4d \u0c09\u0c26\u0c4d\u0c2f\u0c4b\u0c17\u0c3f",
                    "\u0c2b\u0c3f\u0c02\u0c1a\u0c28\u0c41 \u0c26\u0c3e\u0c30\u0c41"},
            occOfDecArrayHin = {"\u0935\u094d\u092f\u0935\u0938\u093e\u092f \u091a\u0941\u0928\u093f\u092f\u0947\u0902",
                    "\u0930\u093e\u091c\u094d\u092f \u0938\u0930\u0915\u093e\u0930 \u0938\u0947\u0935\u093e",
                    "\u0915\u0947\u0928\u094d\u0926\u094d\u0930 \u0938\u0930\u0915\u093e\u0930 \u0938\u0947\u0935\u093e",
                    "\u0938\u093e\u0930\u094d\u0935\u091c\u0928\u093f\u0915 \u0915\u094d\u0937\u0947\u0924\u094d\u0930",
                    "\u0938\u0947\u0935\u093e\u0928\u093f\u0935\u0943\u0924\u094d\u0924 \u0915\u0930\u094d\u092e\u091a\u093e\u0930\u0940",
                    "\u092a\u0947\u0902\u0936\u0928\u092d\u094b\u0917\u0940"},
            maritalArray = {"Marital", "Sri", "Srimathi", "Kumari"},
            maritalArrayTel = {"\u0c35\u0c46\u0c56\u0c35\u0c3e\u0c39\u0c3f\u0c15 \u0c38\u0c4d\u0c25\u0c3f\u0c24\u0c3f",
                    "\u0c36\u0c4d\u0c30\u0c40", "\u0c36\u0c4d\u0c30\u0c40\u0c2e\u0c24\u0c3f",
                    "\u0c15\u0c41\u0c2e\u0c3e\u0c30\u0c3f"},
            maritalArrayHin = {"\u0935\u0948\u0935\u093e\u0939\u093f\u0915 \u0938\u094d\u0925\u093f\u0924\u093f",
                    "\u0936\u094d\u0930\u0940", "\u0936\u094d\u0930\u0940\u092e\u0924\u0940",
                    "\u0915\u0941\u092e\u093e\u0930\u0940"},
            reasonOfDeathArray = {"Select Reason for Death", "Accident", "Ill health", "General Death", "Missing"},
            reasonOfDeathArrayTel = {"\u0c2e\u0c30\u0c23\u0c2e\u0c41\u0c28\u0c15\u0c41 \u0c15\u0c3e\u0c30\u0c23\u0c02",
                    "\u0c2a\u0c4d\u0c30\u0c2e\u0c3e\u0c26\u0c02", "\u0c05\u0c28\u0c3e\u0c30\u0c4b\u0c17\u0c4d\u0c2f\u0c02",
                    "\u0c38\u0c3e\u0c27\u0c3e\u0c30\u0c23 \u0c2e\u0c30\u0c23\u0c2e\u0c41",
                    "\u0c2e\u0c3f\u0c38\u0c4d\u0c38\u0c3f\u0c02\u0c17\u0c4d"},
            reasonOfDeathArrayHin = {"\u092e\u0943\u0924\u094d\u092f\u0941 \u0915\u093e \u0915\u093e\u0930\u0923 \u091a\u0941\u0928\u093f\u092f\u0947\u0902",
                    "\u0926\u0941\u0930\u094d\u0918\u091f\u0928\u093e",
                    "\u0916\u0930\u093e\u092c \u0938\u094d\u0935\u093e\u0938\u094d\u0925\u094d\u092f",
                    "\u091c\u0928\u0930\u0932 \u092e\u094c\u0924 ", " \u0932\u093e\u092a\u0924\u093e "},
            reasonForCertArray = {"Select Reason For Certificate", "Compassionate Appointment", "Pension Benefits"},
            reasonForCertArrayTel = {"\u0c38\u0c30\u0c4d\u0c1f\u0c3f\u0c2b\u0c3f\u0c15\u0c47\u0c1f\u0c4d \u0c15\u0c3e\u0c30\u0c23\u0c2e\u0c41 \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f",
                    "\u0c15\u0c3e\u0c30\u0c41\u0c23\u0c4d\u0c2f \u0c28\u0c3f\u0c2f\u0c3e\u0c2e\u0c15\u0c02",
                    "\u0c2a\u0c46\u0c28\u0c4d\u0c37\u0c28\u0c4d \u0c2a\u0c4d\u0c30\u0c2f\u0c4b\u0c1c\u0c28\u0c3e\u0c32\u0c41"},
            reasonForCertArrayHin = {"\u092a\u094d\u0930\u092e\u093e\u0923 \u092a\u0924\u094d\u0930 \u0915\u093e \u0915\u093e\u0930\u0923 \u091a\u0941\u0928\u093f\u092f\u0947\u0902",
                    "\u0905\u0928\u0941\u0915\u0902\u092a\u093e \u0928\u093f\u092f\u0941\u0915\u094d\u0924\u093f",
                    "\u092a\u0947\u0902\u0936\u0928 \u0932\u093e\u092d"};

    // Document Selection
    JSONObject docIDs = new JSONObject(), checkIds = new JSONObject();
    /**
     * Holds whichever position was reported most recently by the three marital spinners, the
     * deceased-occupation spinner or the two reason spinners. Each of those branches overwrites
     * it.
     */
    int pstn = 0;
    // Alert messages in different languages
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertMand = "", alertVillag = "", alertDist = "", alertRescer = "", alertRel = "", alertMartialApp = "", alertMartialRelation = "", alertMartialdecease = "", alertMartialoccdecease = "", alertReaDeath = "", alertSelDoc = "", alertValiddate = "", alertFields = "", alertFatherName = "", alertName = "", alertDoorNo = "", alertDecName = "", alertDeathPlace = "", alertRelWithDec = "", alertDoc = "";


    /**
     * Order matters here. lang is read before LoadAlerts and LoadLabels use it, the database is
     * opened before any load task queries it, and views are found before LoadLabels labels them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_earning_certificate_request);
        getSupportBar(this);
        // Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The Google Analytics tracker records a screen view named "No Earning" and an
        // Action/Share event each time onCreate runs.
        Tracker mTracker = application.getDefaultTracker();
        Log.i("--GA--", "Setting screen name: " + "No Earning");
        mTracker.setScreenName("No Earning");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        // Initialization
        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // A missing preference gives "", so lang is never null. That matters because the switch
        // statements in LoadLabels and LoadAlerts would throw a NullPointerException on a null
        // string. With "" they fall to their default cases, which use the _english resources.
        lang = sh_Pref.getString("language", "");
        LoadAlerts();
        dbCls = new DBMain(this);
        dbCls.openDB();
        // Text views
        serv_title = (TextView) findViewById(R.id.serv_title);
        // The service name from the launching intent becomes the title here and is forwarded again
        // to PrintCertificate on submit. The serviceid extra is sent with both web requests.
        serv_title.setText(getIntent().getStringExtra("servicename"));
        nametv = (TextView) findViewById(R.id.TextView04);
        age = (TextView) findViewById(R.id.TextView05);
        gender = (TextView) findViewById(R.id.TextView06);
        occuption = (TextView) findViewById(R.id.TextView07);
        relwithDecease = (TextView) findViewById(R.id.TextView08);
        selectDocuments = (TextView) findViewById(R.id.selectdoc_tv);
        deathhappend = (TextView) findViewById(R.id.death_happenedplace_tv);
        deceaseDetails = (TextView) findViewById(R.id.deceaseddetails_tv);
        familymemberDetails = (TextView) findViewById(R.id.family_details_tv);
        deathhappend = (TextView) findViewById(R.id.death_happenedplace_tv);
        // TextInputLayouts
        input_relationName = (TextInputLayout) findViewById(R.id.input_no_earning_certificate_edt_relation_name);
        input_name = (TextInputLayout) findViewById(R.id.input_no_earning_certificate_edt_name);
        input_deceasedName = (TextInputLayout) findViewById(R.id.input_no_earning_certificate_edt_deceasedname);
        input_fathername = (TextInputLayout) findViewById(R.id.input_no_earning_certify_req_edt_application_fathername);
        input_doorno = (TextInputLayout) findViewById(R.id.input_no_earning_certify_req_edt_application_doorno);
        input_dateofdeath = (TextInputLayout) findViewById(R.id.input_no_earning_certify_req_edt_application_dateofdeath);
        input_deathhappenedplace = (TextInputLayout) findViewById(R.id.input_no_earning_certify_req_edt_application_deathplace);
        // Filled by GenerateAppNum with the server's request id. Its text is submitted as the
        // application number, so nothing typed here matters until that reply has arrived.
        appNo = (EditText) findViewById(R.id.no_earning_certify_req_edt_application_number);
        relationName = (EditText) findViewById(R.id.no_earning_certificate_edt_relation_name);
        name = (EditText) findViewById(R.id.no_earning_certificate_edt_name);
        deceasedName = (EditText) findViewById(R.id.no_earning_certificate_edt_deceasedname);
        fathername = (EditText) findViewById(R.id.no_earning_certify_req_edt_application_fathername);
        doorno = (EditText) findViewById(R.id.no_earning_certify_req_edt_application_doorno);
        dateofdeath = (EditText) findViewById(R.id.no_earning_certify_req_edt_application_dateofdeath);
        deathhappenedplace = (EditText) findViewById(R.id.no_earning_certify_req_edt_application_deathplace);
        addrow = (Button) findViewById(R.id.addrow);
        // Spinners
        spinRelation = (Spinner) findViewById(R.id.spin_relation);
        // Registering this listener before LoadLabels sets the adapters means every selection
        // event from these spinners reaches onItemSelected, which keeps the code fields in step
        // with what is displayed.
        spinRelation.setOnItemSelectedListener(this);
        spinMarital = (Spinner) findViewById(R.id.spin_marital);
        spinMarital.setOnItemSelectedListener(this);
        spinMaritalRel = (Spinner) findViewById(R.id.spin_marital_rel);
        spinMaritalRel.setOnItemSelectedListener(this);
        spinMaritalDec = (Spinner) findViewById(R.id.spin_marital_dec);
        spinMaritalDec.setOnItemSelectedListener(this);
        spinRelDec = (Spinner) findViewById(R.id.spin_rel_dec);
        spinRelDec.setOnItemSelectedListener(this);
        spinOccDec = (Spinner) findViewById(R.id.spin_dec_occ);
        spinOccDec.setOnItemSelectedListener(this);
        spinOcc = (Spinner) findViewById(R.id.spin_occ);
        spinOcc.setOnItemSelectedListener(this);
        spinReasonForCert = (Spinner) findViewById(R.id.spin_reason_for_cert);
        spinReasonForCert.setOnItemSelectedListener(this);
        spinReasonDeath = (Spinner) findViewById(R.id.spin_reason_of_death);
        spinReasonDeath.setOnItemSelectedListener(this);
        spinRel = (Spinner) findViewById(R.id.spin_rel);
        spinRel.setOnItemSelectedListener(this);
        spinGender = (Spinner) findViewById(R.id.spin_gender);
        spinGender.setOnItemSelectedListener(this);
        // The location spinners have no adapter until GetDistrictData supplies districts. The
        // mandal and village spinners stay hidden while their lists reload, and the fetch tasks
        // show them again.
        spindist = (Spinner) findViewById(R.id.spin_district);
        spindist.setOnItemSelectedListener(this);
        spinmand = (Spinner) findViewById(R.id.spin_mandal);
        spinmand.setOnItemSelectedListener(this);
        spinvillage = (Spinner) findViewById(R.id.spin_village);
        spinvillage.setOnItemSelectedListener(this);
        // layout
        docs_layout = (LinearLayout) findViewById(R.id.docs_layout);
        showpayment = (Button) findViewById(R.id.showpayment);
        tbl = (TableLayout) findViewById(R.id.table_bills);
        // Each click appends a blank member row. Nothing limits the number of rows, and every row
        // in the table must be complete for submission to go ahead.
        addrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newTblRow();
            }
        });
        // Runs only after every view above has been found, because it sets hints, label text and
        // spinner adapters on them. It depends on lang, which is already set.
        LoadLabels();
        showpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before any field is validated, so an offline user sees
                // only the no-internet alert whatever the form contains.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    // checkIds maps keys "1" to "6" to the document reference numbers of the boxes
                    // that are currently ticked.
                    System.out.println("checkIds: " + checkIds.toString());
                    // When any condition here fails, the else-if chain below shows one alert: the
                    // first failure in its own order, which differs from the order here. For
                    // example, with both the relation name and the deceased's occupation missing,
                    // the relation-name alert appears. The date must be two digits, slash, two
                    // digits, slash, four digits: 05/11/2019 passes, 5/11/2019 fails. A blank date
                    // and a badly formed date both show alertValiddate.
                    if (!relationOf.equals("00") && !maritalId.equals("00") && !maritalId1.equals("00") && !relWithDec.equals("00") && !maritalDecId.equals("00") && !decOccId.equals("00") && !reasonForCertId.equals("00") && !reasonForDeathId.equals("00") && !fathername.getText().toString().equals("") && distCodePstn > 0 && MandalCodePstn > 0 && VillageCodePstn > 0 && !deceasedName.getText().toString().equals("") && !name.getText().toString().equals("") && !doorno.getText().toString().equals("") && !dateofdeath.getText().toString().trim().equals("") && dateofdeath.getText().toString().trim().matches("([0-9]{2})/([0-9]{2})/([0-9]{4})") && !deathhappenedplace.getText().toString().equals("")) {

                        // At least one of the six document keys must be ticked before the member
                        // table is read. Otherwise alertSelDoc is shown.
                        if (checkIds.has("1") || checkIds.has("2") || checkIds.has("3") || checkIds.has("4") || checkIds.has("5") || checkIds.has("6")) {
                            // The count includes the header row. A table holding only the header
                            // gives an empty dynRow, and that shows alertFields, so at least one
                            // complete member row is required.
                            int childcount = tbl.getChildCount();
                            System.out.println("childcount: " + childcount);
                            dynRow.clear();
                            // Row 0 is the header; any incomplete member row discards the collected rows
                            for (int i = 1; i < childcount; i++) {
                                // The casts and the child indexes 0 to 4 rely on newTblRow's fixed
                                // order: name, age, gender, occupation, relation, then the Remove
                                // button. Changing that order there breaks this loop.
                                TableRow row = (TableRow) tbl.getChildAt(i);
                                EditText nameF = (EditText) row.getChildAt(0);
                                EditText age = (EditText) row.getChildAt(1);
                                Spinner gender = (Spinner) row.getChildAt(2);
                                Spinner OccMember = (Spinner) row.getChildAt(3);
                                Spinner RelationMember = (Spinner) row.getChildAt(4);
                                // A row counts as complete only when both text cells are non-empty
                                // and no spinner is left on its placeholder (position 0).
                                if (!nameF.getText().toString().equals("") && !age.getText().toString().equals("") && gender.getSelectedItemPosition() > 0 && OccMember.getSelectedItemPosition() > 0 && RelationMember.getSelectedItemPosition() > 0) {
                                    // Example: name N1, age 34, Male, Farmer, Son gives
                                    // "N1*34*Male*Farmer*Son". The spinner values are their
                                    // displayed text, in the active language.
                                    dynRow.add(nameF.getText().toString() + "*" + age.getText().toString() + "*" + gender.getSelectedItem().toString() + "*" + OccMember.getSelectedItem().toString() + "*" + RelationMember.getSelectedItem().toString());
                                } else {
                                    // A single incomplete row throws away the rows already
                                    // collected, so the whole table is rejected rather than partly
                                    // submitted.
                                    dynRow.removeAll(dynRow);
                                    break;
                                }
                            }
                            System.out.println(dynRow);
                            if (dynRow.isEmpty()) {
                                utilsManager.showAlertDialog("", alertFields, "", null, "", null, alertOk);
                            } else {
                                try {
                                    // Each member entry is followed by "$$". Two rows A and B give
                                    // "A$$B$$", so the string always ends with the separator.
                                    String arr[] = dynRow.toArray(new String[dynRow.size()]);
                                    String memDet = "";
                                    for (int j = 0; j < arr.length; j++) {
                                        System.out.println(arr[j]);
                                        memDet = memDet + arr[j] + "$$";
                                    }


                                    // Keys are read in fixed order 1 to 6. Every key but 6 adds a
                                    // trailing comma. Example: with key 1 set to R1 and key 3 set
                                    // to R3, the result is "R1,R3,". Adding key 6 set to R6 gives
                                    // "R1,R3,R6".
                                    String docRefNos = "";
                                    if (checkIds.has("1")) {
                                        docRefNos = checkIds.get("1").toString() + ",";
                                    }
                                    if (checkIds.has("2")) {
                                        docRefNos = docRefNos + checkIds.get("2").toString() + ",";
                                    }
                                    if (checkIds.has("3")) {
                                        docRefNos = docRefNos + checkIds.get("3").toString() + ",";
                                    }
                                    if (checkIds.has("4")) {
                                        docRefNos = docRefNos + checkIds.get("4").toString() + ",";
                                    }
                                    if (checkIds.has("5")) {
                                        docRefNos = docRefNos + checkIds.get("5").toString() + ",";
                                    }
                                    if (checkIds.has("6")) {
                                        docRefNos = docRefNos + checkIds.get("6").toString();
                                    }
                                    System.out.println("memDet: " + memDet);
                                    System.out.println("docRefNos: " + docRefNos);


                                    // Every value goes into the reply object from GenerateAppNum,
                                    // so the reply's fields and the form fields leave together in
                                    // the obj extra. The codes come from onItemSelected, and the
                                    // location values are codes rather than display names.
                                    obj.put("IxnobexAppliNo", appNo.getText().toString());
                                    obj.put("maritalId", maritalId);
                                    obj.put("relationOf", relationOf);
                                    obj.put("maritalId1", maritalId1);
                                    obj.put("relation", name.getText().toString());
                                    obj.put("relationWithDec", relWithDec);
                                    obj.put("maritalDecId", maritalDecId);
                                    obj.put("decName", deceasedName.getText().toString());
                                    obj.put("decFHName", fathername.getText().toString());
                                    obj.put("doorNo", doorno.getText().toString());
                                    obj.put("decDOD", dateofdeath.getText().toString());
                                    obj.put("decOccId", decOccId);
                                    // The positions index the parallel Codes lists. Example:
                                    // cursor rows (code 501, name X) produce districtCodes
                                    // ["0","501"], so choosing position 1 sends "501".
                                    obj.put("dist", districtCodes.get(distCodePstn).toString().trim());
                                    obj.put("mand", MandalCodes.get(MandalCodePstn).toString().trim());
                                    obj.put("vil", VillageCodes.get(VillageCodePstn).toString().trim());
                                    obj.put("reasonForCertId", reasonForCertId);
                                    obj.put("deathPlace", deathhappenedplace.getText().toString());
                                    obj.put("reasonForDeathId", reasonForDeathId);
                                    obj.put("docRefNos", docRefNos);
                                    obj.put("familyMemRows", memDet);

                                    // The service name, service id and request number travel as
                                    // separate extras next to the serialized form object.
                                    Intent in = new Intent(NoEarningCertificateRequest.this, PrintCertificate.class);
                                    in.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                                    in.putExtra("consnum", num);
                                    in.putExtra("servicename", getIntent().getStringExtra("servicename"));
                                    in.putExtra("obj", obj.toString());
                                    startActivity(in);

                                } catch (JSONException e) {
                                    // A JSONException from any put is only logged. No alert is
                                    // shown and the next screen does not open.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Every form field passed, but none of the six document keys is
                            // present in checkIds.
                            utilsManager.showAlertDialog("", alertSelDoc, "", null, "", null, alertOk);
                        }
                    } else if (maritalId.equals("00")) {
                        //"Please Select Marital status of Applicant"
                        utilsManager.showAlertDialog("", alertMartialApp, "", null, "", null, alertOk);
                    } else if (relationOf.equals("00")) {
                        //"Please select relation"
                        utilsManager.showAlertDialog("", alertRel, "", null, "", null, alertOk);
                    } else if (maritalId1.equals("00")) {
                        //"Please select Marital status with relation"
                        utilsManager.showAlertDialog("", alertMartialRelation, "", null, "", null, alertOk);
                    } else if (name.getText().toString().equals("")) {
                        //"Please enter relation name"
                        utilsManager.showAlertDialog("", alertName, "", null, "", null, alertOk);
                    } else if (relWithDec.equals("00")) {
                        //"Please select relation with deceased"
                        utilsManager.showAlertDialog("", alertRelWithDec, "", null, "", null, alertOk);
                    } else if (maritalDecId.equals("00")) {
                        //"Please select Marital status of decease"
                        utilsManager.showAlertDialog("", alertMartialdecease, "", null, "", null, alertOk);
                    } else if (deceasedName.getText().toString().equals("")) {
                        //"Please enter name of decease"
                        utilsManager.showAlertDialog("", alertDecName, "", null, "", null, alertOk);
                    } else if (fathername.getText().toString().equals("")) {
                        //"Please enter Father/ Husband name"
                        utilsManager.showAlertDialog("", alertFatherName, "", null, "", null, alertOk);
                    } else if (doorno.getText().toString().equals("")) {
                        //"Please enter Door No"
                        utilsManager.showAlertDialog("", alertDoorNo, "", null, "", null, alertOk);
                    } else if (dateofdeath.getText().toString().trim().equals("")) {
                        //"Please enter valid date of death"
                        utilsManager.showAlertDialog("", alertValiddate, "", null, "", null, alertOk);
                    } else if (dateofdeath.getText().toString().trim().length() > 0 && !dateofdeath.getText().toString().trim().matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
                        // "Please enter valid date of death"
                        utilsManager.showAlertDialog("", alertValiddate, "", null, "", null, alertOk);
                    } else if (deathhappenedplace.getText().toString().equals("")) {
                        //"Please enter place of decease"
                        utilsManager.showAlertDialog("", alertDeathPlace, "", null, "", null, alertOk);
                    } else if (decOccId.equals("00")) {
                        //"Please select Occupation of decease"
                        utilsManager.showAlertDialog("", alertMartialoccdecease, "", null, "", null, alertOk);
                    } else if (reasonForCertId.equals("00")) {
                        //"Please select Reason for Certificate"
                        utilsManager.showAlertDialog("", alertRescer, "", null, "", null, alertOk);
                    } else if (distCodePstn <= 0) {
                        // "Please Select district"
                        utilsManager.showAlertDialog("", alertDist, "", null, "", null, alertOk);
                    } else if (MandalCodePstn <= 0) {
                        //"Please Select Mandal"
                        utilsManager.showAlertDialog("", alertMand, "", null, "", null, alertOk);
                    } else if (VillageCodePstn <= 0) {
                        //"Please Select Village"
                        utilsManager.showAlertDialog("", alertVillag, "", null, "", null, alertOk);
                    } else if (reasonForDeathId.equals("00")) {
                        //"Please select Reason for Death"
                        utilsManager.showAlertDialog("", alertReaDeath, "", null, "", null, alertOk);
                    }
                }
            }
        });
        // The application-number request starts last, after every listener and label is in place.
        // Its reply decides whether the location and document tasks run at all.
        new GenerateAppNum().execute();
    }

    /**
     * Builds one member row with two text cells and three spinners in the active language, plus a
     * Remove button, and appends it to the table. The submit loop reads the first five children by
     * position, so the order in which views are added is part of the contract.
     */
    private void newTblRow() {
        final TableRow tbrow = new TableRow(this);
        EditText nameF = new EditText(this);
        nameF.setGravity(Gravity.CENTER);
        nameF.setSingleLine(true);
        nameF.setTextColor(Color.parseColor("#996600"));
        tbrow.addView(nameF);
        EditText age = new EditText(this);
        age.setGravity(Gravity.CENTER);
        age.setSingleLine(true);
        age.setTextColor(Color.parseColor("#996600"));
        // The numeric input type together with the two-character filter below restricts the age
        // cell to values from 0 to 99.
        age.setInputType(InputType.TYPE_CLASS_NUMBER);
        int maxLength = 2;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        age.setFilters(fArray);
        tbrow.addView(age);
        Spinner gender = new Spinner(this);
        Spinner Occuption = new Spinner(this);
        Spinner relationdec = new Spinner(this);
        // These spinners report to the activity's onItemSelected. No branch there matches them, so
        // their choices are read only at submit time through getSelectedItem.
        gender.setOnItemSelectedListener(this);
        Occuption.setOnItemSelectedListener(this);
        relationdec.setOnItemSelectedListener(this);
        // Same language test as LoadLabels. The row spinners submit their displayed text, so the
        // member values sent follow the chosen language.
        if (lang.equals("\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41")) {
            gender.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, genderArrayTel));
            Occuption.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occArrayTel));
            relationdec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArrayTel));
        } else if (lang.equals("\u0939\u093f\u0902\u0926\u0940")) {
            gender.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, genderArrayHin));
            Occuption.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occArrayHin));
            relationdec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArrayHin));
        } else {
            gender.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, genderArray));
            Occuption.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occArray));
            relationdec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArray));
        }
        tbrow.addView(gender);
        tbrow.addView(Occuption);
        tbrow.addView(relationdec);
        // The label is fixed English text whatever the language. Clicking removes only this row,
        // and the other rows keep their order.
        Button remove = new Button(this);
        remove.setText("Remove");
        tbrow.addView(remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tbl.removeView(tbrow);
            }
        });
        // Row styling only. The left padding shifts the cell contents right and does not change
        // the child order the submit loop depends on.
        tbrow.setBackgroundColor(Color.parseColor("#BDBDBD"));
        tbrow.setPadding(15, 0, 0, 0);
        tbl.addView(tbrow);
    }

    /**
     * Turns each spinner position into the code or text sent on submit. Position 0 is always the
     * placeholder and maps to "00", except for the location spinners, which store the raw
     * position. The display language has no effect on any value stored here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The code is the position written as two digits: position 3 gives "03". This matches the
        // nine entries of the relations arrays.
        if (parent == spinRelation) {
            if (position == 0) {
                relationOf = "00";
            } else if (position == 1) {
                relationOf = "01";
            } else if (position == 2) {
                relationOf = "02";
            } else if (position == 3) {
                relationOf = "03";
            } else if (position == 4) {
                relationOf = "04";
            } else if (position == 5) {
                relationOf = "05";
            } else if (position == 6) {
                relationOf = "06";
            } else if (position == 7) {
                relationOf = "07";
            } else if (position == 8) {
                relationOf = "08";
            }
        }
        // Positions 1 to 3 give "01" to "03", matching the four-entry marital arrays.
        // spinMaritalRel and spinMaritalDec below use the same mapping.
        if (parent == spinMarital) {
            if (position == 0) {
                pstn = position;
                maritalId = "00";
            } else if (position == 1) {
                pstn = position;
                maritalId = "01";
            } else if (position == 2) {
                pstn = position;
                maritalId = "02";
            } else if (position == 3) {
                pstn = position;
                maritalId = "03";
            }
        }
        // Stores the English relation text for the position, even when the list shows another
        // language. Position 9 gives "Daughter-In-Law", which is relationArray[9]. The order here
        // has to stay aligned with all three relation arrays.
        if (parent == spinRelDec) {
            if (position == 0) {
                relWithDec = "00";
            } else if (position == 1) {
                relWithDec = "Father";
            } else if (position == 2) {
                relWithDec = "Mother";
            } else if (position == 3) {
                relWithDec = "Brother";
            } else if (position == 4) {
                relWithDec = "Sister";
            } else if (position == 5) {
                relWithDec = "Daughter";
            } else if (position == 6) {
                relWithDec = "Wife";
            } else if (position == 7) {
                relWithDec = "Husband";
            } else if (position == 8) {
                relWithDec = "Son";
            } else if (position == 9) {
                relWithDec = "Daughter-In-Law";
            } else if (position == 10) {
                relWithDec = "Grand Son";
            } else if (position == 11) {
                relWithDec = "Grand Daughter";
            } else if (position == 12) {
                relWithDec = "Son_In-Law";
            } else if (position == 13) {
                relWithDec = "Brother-In-Law";
            } else if (position == 14) {
                relWithDec = "Neighbour";
            } else if (position == 15) {
                relWithDec = "Sister-In-Law";
            } else if (position == 16) {
                relWithDec = "Father-In-Law";
            } else if (position == 17) {
                relWithDec = "Mother-In-Law";
            } else if (position == 18) {
                relWithDec = "Aunty";
            } else if (position == 19) {
                relWithDec = "Uncle";
            } else if (position == 20) {
                relWithDec = "Others";
            } else if (position == 21) {
                relWithDec = "Son of first wife";
            } else if (position == 22) {
                relWithDec = "Daughter of first wife";
            } else if (position == 23) {
                relWithDec = "Second wife";
            } else if (position == 24) {
                relWithDec = "Son of Second wife";
            } else if (position == 25) {
                relWithDec = "Daughter of Second wife";
            } else if (position == 26) {
                relWithDec = "Divorcee";
            } else if (position == 27) {
                relWithDec = "Married Daughter";
            } else if (position == 28) {
                relWithDec = "Un-Married Daughter";
            } else if (position == 29) {
                relWithDec = "Widowed Daughter";
            } else if (position == 30) {
                relWithDec = "Divorced Daughter";
            } else if (position == 31) {
                relWithDec = "Physically disabled Son";
            } else if (position == 32) {
                relWithDec = "Mentally disabled Son";
            } else if (position == 33) {
                relWithDec = "Physically disabled Daughter";
            } else if (position == 34) {
                relWithDec = "Mentally disabled Daughter";
            }
        }
        if (parent == spinMaritalRel) {
            if (position == 0) {
                pstn = position;
                maritalId1 = "00";
            } else if (position == 1) {
                pstn = position;
                maritalId1 = "01";
            } else if (position == 2) {
                pstn = position;
                maritalId1 = "02";
            } else if (position == 3) {
                pstn = position;
                maritalId1 = "03";
            }
        }
        if (parent == spinMaritalDec) {
            if (position == 0) {
                pstn = position;
                maritalDecId = "00";
            } else if (position == 1) {
                pstn = position;
                maritalDecId = "01";
            } else if (position == 2) {
                pstn = position;
                maritalDecId = "02";
            } else if (position == 3) {
                pstn = position;
                maritalDecId = "03";
            }
        }
        // Positions 1 to 3 give "01" to "03". Positions 4 and 5 jump to "12" and "15", so the
        // codes are not the position. Any change to the order of the occOfDec arrays has to change
        // these codes as well.
        if (parent == spinOccDec) {
            if (position == 0) {
                pstn = position;
                decOccId = "00";
            } else if (position == 1) {
                pstn = position;
                decOccId = "01";
            } else if (position == 2) {
                pstn = position;
                decOccId = "02";
            } else if (position == 3) {
                pstn = position;
                decOccId = "03";
            } else if (position == 4) {
                pstn = position;
                decOccId = "12";
            } else if (position == 5) {
                pstn = position;
                decOccId = "15";
            }
        }
        if (parent == spinReasonForCert) {
            if (position == 0) {
                pstn = position;
                reasonForCertId = "00";
            } else if (position == 1) {
                pstn = position;
                reasonForCertId = "01";
            } else if (position == 2) {
                pstn = position;
                reasonForCertId = "02";
            }
        }
        // Codes here do not follow position either: 1 gives "01", 2 gives "02", 3 gives "08" and 4
        // gives "13". They must stay aligned with the five entries of the reasonOfDeath arrays.
        if (parent == spinReasonDeath) {
            if (position == 0) {
                pstn = position;
                reasonForDeathId = "00";
            } else if (position == 1) {
                pstn = position;
                reasonForDeathId = "01";
            } else if (position == 2) {
                pstn = position;
                reasonForDeathId = "02";
            } else if (position == 3) {
                pstn = position;
                reasonForDeathId = "08";
            } else if (position == 4) {
                pstn = position;
                reasonForDeathId = "13";
            }

        }
        // Choosing a district hides the mandal and village spinners until the new mandal list
        // arrives; GetMandalsData shows the mandal spinner again on success. Mandals are fetched
        // whenever the district list has loaded. Position 0 only records 0, which the submit check rejects.
        if (parent == spindist) {
            distCodePstn = position;
            if (distCodePstn > 0) {
                spinmand.setVisibility(View.GONE);
                spinvillage.setVisibility(View.GONE);
                if (districtCodes != null) {
                    new GetMandalsData().execute();
                }
            }
        }
        // Same pattern one level down: a new mandal hides the village spinner and reloads villages
        // once the mandal list has loaded.
        if (parent == spinmand) {
            MandalCodePstn = position;
            if (MandalCodePstn > 0) {
                spinvillage.setVisibility(View.GONE);
                if (MandalCodes != null) {
                    new GetVillageData().execute();
                }
            }
        }
        // A village position is recorded only while a district and a mandal are both chosen.
        // Otherwise VillageCodePstn keeps its previous value.
        if (parent == spinvillage && distCodePstn > 0 && MandalCodePstn > 0) {
            VillageCodePstn = position;
            int villageCode = VillageCodePstn;
        }
    }

    // Dynamically AddCheckBox documents
    public void AddCheckBox(String checkBoxText) {
        // The checkbox text is also the lookup key used by onCheckedChanged and docIDs. A checkbox
        // whose label is not one of the six known labels can never set a document key.
        CheckBox mCheck = new CheckBox(this);
        mCheck.setOnCheckedChangeListener(this);
        mCheck.setText(checkBoxText);
        docs_layout.addView(mCheck);
    }

    // Add/Remove the reference number of a checked document
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps checkIds in step with the ticked boxes. Ticking a known label copies its reference
        // number from docIDs under a fixed key, Aadhar Card to "1" through EPIC Card to "6", and
        // unticking removes that key. Submission reads only these keys.
        try {
            if (isChecked) {
                if (buttonView.getText().equals("Aadhar Card")) {
                    // getString throws JSONException when docIDs has no entry for the label. The
                    // catch below swallows it, and the box stays ticked without its key being set.
                    checkIds.put("1", docIDs.getString("Aadhar Card"));
                }
                if (buttonView.getText().equals("Ration Card")) {
                    checkIds.put("2", docIDs.getString("Ration Card"));
                }
                if (buttonView.getText().equals("Pan Card")) {
                    checkIds.put("3", docIDs.getString("Pan Card"));
                }
                if (buttonView.getText().equals("Driving Licence")) {
                    checkIds.put("4", docIDs.getString("Driving Licence"));
                }
                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")) {
                    checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));
                }
                if (buttonView.getText().equals("EPIC Card")) {
                    checkIds.put("6", docIDs.getString("EPIC Card"));
                }
            } else {
                // The has() test makes unticking a box whose key was never stored a no-op.
                if (buttonView.getText().equals("Aadhar Card") && checkIds.has("1")) {
                    checkIds.remove("1");
                }
                if (buttonView.getText().equals("Ration Card") && checkIds.has("2")) {
                    checkIds.remove("2");
                }
                if (buttonView.getText().equals("Pan Card") && checkIds.has("3")) {
                    checkIds.remove("3");
                }
                if (buttonView.getText().equals("Driving Licence") && checkIds.has("4")) {
                    checkIds.remove("4");
                }
                if (buttonView.getText().equals("Copy of IT Returns/Pay Slips") && checkIds.has("5")) {
                    checkIds.remove("5");
                }
                if (buttonView.getText().equals("EPIC Card") && checkIds.has("6")) {
                    checkIds.remove("6");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is reset when a selection disappears. The code fields keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate. A location task still running after this would
        // be querying a closed database.
        super.onDestroy();
        dbCls.closeDB();
    }

    /**
     * Sets hints, header labels and spinner adapters for the current lang. Replacing an adapter
     * resets that spinner's list, and onItemSelected then records the new selection.
     */
    public void LoadLabels() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                input_name.setHint(getString(R.string.ent_name_telugu));
                input_relationName.setHint(getString(R.string.ent_name_telugu));
                input_deceasedName.setHint(getString(R.string.decease_name_telugu));
                input_doorno.setHint(getString(R.string.ent_doorno_telugu));

                input_fathername.setHint(getString(R.string.father_name_telugu));
                input_dateofdeath.setHint(getString(R.string.dod_telugu));
                input_deathhappenedplace.setHint(getString(R.string.death_place_telugu));
                addrow.setText(R.string.addrow_telugu);
                nametv.setText(R.string.name_telugu);
                age.setText(R.string.age_telugu);
                gender.setText(R.string.gender_telugu);
                occuption.setText(R.string.occ_telugu);
                relwithDecease.setText(R.string.Rel_dec_telugu);
                showpayment.setText(R.string.show_pay_telugu);
                selectDocuments.setText(R.string.sel_doc_telugu);
                familymemberDetails.setText(R.string.family_member_telugu);
                deathhappend.setText(R.string.death_happened_telugu);
                deceaseDetails.setText(R.string.dec_deatails_telugu);
                //  Spinner Adapters
                spinRelation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationsTel));
                spinMarital.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArrayTel));
                spinMaritalRel.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArrayTel));
                spinRelDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArrayTel));
                spinMaritalDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArrayTel));
                spinOccDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occOfDecArrayTel));
                spinReasonForCert.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, reasonForCertArrayTel));
                spinReasonDeath.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, reasonOfDeathArrayTel));
                spinGender.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, genderArrayTel));
                spinOcc.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occArrayTel));
                spinRel.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArrayTel));

                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                input_name.setHint(getString(R.string.ent_name_hindi));
                input_relationName.setHint(getString(R.string.ent_name_hindi));
                input_deceasedName.setHint(getString(R.string.decease_name_hindi));
                input_doorno.setHint(getString(R.string.ent_doorno_hindi));
                input_fathername.setHint(getString(R.string.father_name_hindi));
                input_dateofdeath.setHint(getString(R.string.dod_hindi));
                input_deathhappenedplace.setHint(getString(R.string.death_place_hindi));
                addrow.setText(R.string.addrow_hindi);
                nametv.setText(R.string.name_hindi);
                age.setText(R.string.age_hindi);
                gender.setText(R.string.gender_hindi);
                occuption.setText(R.string.occ_hindi);
                relwithDecease.setText(R.string.Rel_dec_hindi);
                showpayment.setText(R.string.show_pay_hindi);
                selectDocuments.setText(R.string.sel_doc_hindi);
                familymemberDetails.setText(R.string.family_member_hindi);
                deathhappend.setText(R.string.death_happened_hindi);
                deceaseDetails.setText(R.string.dec_deatails_hindi);
                //  Spinner Adapters
                spinRelation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationsHin));
                spinMarital.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArrayHin));
                spinMaritalRel.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArrayHin));
                spinRelDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArrayHin));
                spinMaritalDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArrayHin));
                spinOccDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occOfDecArrayHin));
                spinReasonForCert.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, reasonForCertArrayHin));
                spinReasonDeath.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, reasonOfDeathArrayHin));
                spinGender.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, genderArrayHin));
                spinOcc.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occArrayHin));
                spinRel.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArrayHin));
                break;
            default:
                // The default case sets only spinner adapters. Hints and header labels keep
                // whatever text the layout defines.
                spinRelation.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relations));
                spinMarital.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArray));
                spinMaritalRel.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArray));
                spinRelDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArray));
                spinMaritalDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, maritalArray));
                spinOccDec.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occOfDecArray));
                spinReasonForCert.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, reasonForCertArray));
                spinReasonDeath.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, reasonOfDeathArray));
                spinGender.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, genderArray));
                spinOcc.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, occArray));
                spinRel.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relationArray));
                break;
        }
    }

    /**
     * Chooses every alert and progress message for the current lang. onCreate calls it before
     * starting any task, so progressDialogMessage and alertUnable are set before they are first
     * shown.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = this.getString(R.string.int_conn_telugu);
                alertOk = this.getString(R.string.ok_telugu);
                alertUnable = this.getString(R.string.unable_load_telugu);
                progressDialogMessage = this.getString(R.string.please_wait_telugu);
                alertDist = this.getString(R.string.war_dist_telugu);
                alertMand = this.getString(R.string.war_man_telugu);
                alertVillag = this.getString(R.string.war_vill_telugu);
                alertRescer = this.getString(R.string.war_reason_cer_telugu);
                alertReaDeath = this.getString(R.string.war_reason_death_telugu);
                alertSelDoc = this.getString(R.string.war_seldoc_telugu);
                alertValiddate = this.getString(R.string.war_date_death_telugu);
                alertFields = this.getString(R.string.war_selectall_grid_telugu);
                alertRel = this.getString(R.string.war_sel_rel_telugu);
                alertMartialApp = this.getString(R.string.war_marital_applicant_telugu);
                alertMartialRelation = this.getString(R.string.war_marital_relation_telugu);
                alertMartialdecease = this.getString(R.string.war_marital_dec_telugu);
                alertMartialoccdecease = this.getString(R.string.war_select_occ_dec_telugu);
                alertRelWithDec = this.getString(R.string.war_rel_dec_telugu);
                alertFatherName = this.getString(R.string.war_father_name_telugu);
                alertName = this.getString(R.string.war_relname_telugu);
                alertDoorNo = this.getString(R.string.war_doorno_telugu);
                alertDecName = this.getString(R.string.war_dec_name_telugu);
                alertDeathPlace = this.getString(R.string.war_death_place_telugu);
                alertDoc = this.getString(R.string.required_doc_telugu);
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = this.getString(R.string.int_conn_hindi);
                alertOk = this.getString(R.string.ok_hindi);
                alertUnable = this.getString(R.string.unable_load_hindi);
                progressDialogMessage = this.getString(R.string.please_wait_hindi);
                alertDist = this.getString(R.string.war_dist_hindi);
                alertMand = this.getString(R.string.war_man_hindi);
                alertVillag = this.getString(R.string.war_vill_hindi);
                alertReaDeath = this.getString(R.string.war_reason_death_hindi);
                alertRescer = this.getString(R.string.war_reason_cer_hindi);
                alertReaDeath = this.getString(R.string.war_reason_death_hindi);
                alertSelDoc = this.getString(R.string.war_seldoc_hindi);
                alertValiddate = this.getString(R.string.war_date_death_hindi);
                alertFields = this.getString(R.string.war_selectall_grid_hindi);
                alertRel = this.getString(R.string.war_sel_rel_hindi);
                alertMartialApp = this.getString(R.string.war_marital_applicant_hindi);
                alertMartialRelation = this.getString(R.string.war_marital_relation_hindi);
                alertMartialdecease = this.getString(R.string.war_marital_dec_hindi);
                alertMartialoccdecease = this.getString(R.string.war_select_occ_dec_hindi);
                alertRelWithDec = this.getString(R.string.war_rel_dec_hindi);
                alertFatherName = this.getString(R.string.war_father_name_hindi);
                alertName = this.getString(R.string.war_relname_hindi);
                alertDoorNo = this.getString(R.string.war_doorno_hindi);
                alertDecName = this.getString(R.string.war_dec_name_hindi);
                alertDeathPlace = this.getString(R.string.war_death_place_hindi);
                alertDoc = this.getString(R.string.required_doc_hindi);
                break;
            default:
                alertNoInternet = this.getString(R.string.int_conn_english);
                alertOk = this.getString(R.string.ok_english);
                alertUnable = this.getString(R.string.unable_load_english);
                progressDialogMessage = this.getString(R.string.please_wait_english);
                alertDist = this.getString(R.string.war_dist_english);
                alertMand = this.getString(R.string.war_man_english);
                alertVillag = this.getString(R.string.war_vill_english);
                alertRescer = this.getString(R.string.war_reason_cer_english);
                alertReaDeath = this.getString(R.string.war_reason_death_english);
                alertRescer = this.getString(R.string.war_reason_cer_english);
                alertReaDeath = this.getString(R.string.war_reason_death_english);
                alertSelDoc = this.getString(R.string.war_seldoc_english);
                alertValiddate = this.getString(R.string.war_date_death_english);
                alertFields = this.getString(R.string.war_selectall_grid_english);
                alertRel = this.getString(R.string.war_sel_rel_english);
                alertMartialApp = this.getString(R.string.war_marital_applicant_english);
                alertMartialRelation = this.getString(R.string.war_marital_relation_english);
                alertMartialdecease = this.getString(R.string.war_marital_dec_english);
                alertMartialoccdecease = this.getString(R.string.war_select_occ_dec_english);
                alertRelWithDec = this.getString(R.string.war_rel_dec_english);
                alertFatherName = this.getString(R.string.war_father_name_english);
                alertName = this.getString(R.string.war_relname_english);
                alertDoorNo = this.getString(R.string.war_doorno_english);
                alertDecName = this.getString(R.string.war_dec_name_english);
                alertDeathPlace = this.getString(R.string.war_death_place_english);
                alertDoc = this.getString(R.string.required_doc_english);
                break;
        }
    }

    /**
     * Rebuilds the village list for the current district and mandal positions from the local
     * database, then shows the village spinner. It reads distCodePstn, MandalCodePstn and both
     * Codes lists at the moment it runs in the background.
     */
    class GetVillageData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
            // for the whole query. Every branch of onPostExecute removes it.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                VillageNames = new ArrayList<>();
                VillageCodes = new ArrayList<>();
                // A "0" code is added in step with the placeholder name below, keeping names and
                // codes aligned so that spinner position p maps to VillageCodes.get(p).
                VillageCodes.add("0");
                if (lang.equals("\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41")) {
                    VillageNames.add("\u0c17\u0c4d\u0c30\u0c3e\u0c2e\u0c02 \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f");
                    // The query takes the trimmed district and mandal codes chosen by position.
                    // Every language other than the one paired with the _telugu resources,
                    // including the second named case, uses the Eng query with an English
                    // placeholder.
                    cur = dbCls.LoadVillagesTel(districtCodes.get(distCodePstn).toString().trim(), MandalCodes.get(MandalCodePstn).toString().trim());
                } else if (lang.equals("\u0939\u093f\u0902\u0926\u0940")) {
                    VillageNames.add("Select Village");
                    cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).toString().trim(), MandalCodes.get(MandalCodePstn).toString().trim());
                } else {
                    VillageNames.add("Select Village");
                    cur = dbCls.LoadVillagesEng(districtCodes.get(distCodePstn).toString().trim(), MandalCodes.get(MandalCodePstn).toString().trim());
                }
                System.out.println("distCode" + districtCodes.get(distCodePstn).toString().trim() + "Mcode" + MandalCodes.get(MandalCodePstn).toString().trim());
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // Column 0 is taken as the code and column 1 as the display name,
                            // whatever the columns are called. The loader queries must keep that
                            // column order.
                            String first = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String second = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            System.out.println(first + ":" + second);
                            VillageNames.add(second);
                            VillageCodes.add(first);
                        } while (cur.moveToNext());
                    }
                    // The cursor is closed here in the background. onPostExecute later tests only
                    // whether the reference is non-null and never reads it again.
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            try {
                // A null cursor means the query did not run or returned nothing to iterate, and
                // the user gets alertUnable. The village list keeps only the placeholder when the
                // cursor has no rows.
                if (cur != null) {
                    VillageArray = VillageNames.toArray(new String[VillageNames.size()]);
                    ArrayAdapter adapter = new ArrayAdapter(NoEarningCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, VillageArray);
                    spinvillage.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spinvillage.setVisibility(View.VISIBLE);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
            }
        }

        /**
         * Applies the same label-to-key mapping as the activity's onCheckedChanged and writes to
         * the same outer checkIds and docIDs fields.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if (isChecked) {
                    if (buttonView.getText().equals("Aadhar Card")) {
                        checkIds.put("1", docIDs.getString("Aadhar Card"));
                    }
                    if (buttonView.getText().equals("Ration Card")) {
                        checkIds.put("2", docIDs.getString("Ration Card"));
                    }
                    if (buttonView.getText().equals("Pan Card")) {
                        checkIds.put("3", docIDs.getString("Pan Card"));
                    }
                    if (buttonView.getText().equals("Driving Licence")) {
                        checkIds.put("4", docIDs.getString("Driving Licence"));
                    }
                    if (buttonView.getText().equals("Copy of IT Returns/Pay Slips")) {
                        checkIds.put("5", docIDs.getString("Copy of IT Returns/Pay Slips"));
                    }
                    if (buttonView.getText().equals("EPIC Card")) {
                        checkIds.put("6", docIDs.getString("EPIC Card"));
                    }
                } else {
                    if (buttonView.getText().equals("Aadhar Card") && checkIds.has("1")) {
                        checkIds.remove("1");
                    }
                    if (buttonView.getText().equals("Ration Card") && checkIds.has("2")) {
                        checkIds.remove("2");
                    }
                    if (buttonView.getText().equals("Pan Card") && checkIds.has("3")) {
                        checkIds.remove("3");
                    }
                    if (buttonView.getText().equals("Driving Licence") && checkIds.has("4")) {
                        checkIds.remove("4");
                    }
                    if (buttonView.getText().equals("Copy of IT Returns/Pay Slips") && checkIds.has("5")) {
                        checkIds.remove("5");
                    }
                    if (buttonView.getText().equals("EPIC Card") && checkIds.has("6")) {
                        checkIds.remove("6");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the mandal list for the current district position and shows the mandal spinner. It
     * follows the same pattern as the village task, with one query argument instead of two.
     */
    class GetMandalsData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the village spinner before the mandal list changes, so a village list from the
            // previous mandal cannot be chosen.
            spinvillage.setVisibility(View.GONE);
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MandalNames = new ArrayList<String>();
                MandalCodes = new ArrayList<String>();
                // Index 0 is the code "0", paired with the placeholder name added next, so
                // MandalCodes.get(p) matches spinner position p.
                MandalCodes.add("0");
                if (lang.equals("\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41")) {
                    MandalNames.add("\u0c2e\u0c02\u0c21\u0c32\u0c02 \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f");
                    cur = dbCls.LoadMandalsTel(districtCodes.get(distCodePstn).toString().trim());
                } else if (lang.equals("\u0939\u093f\u0902\u0926\u0940")) {
                    MandalNames.add("Select Mandal");
                    cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).toString().trim());
                } else {
                    MandalNames.add("Select Mandal");
                    cur = dbCls.LoadMandalsEng(districtCodes.get(distCodePstn).toString().trim());
                }
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String first = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String second = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            MandalNames.add(second);
                            MandalCodes.add(first);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            try {
                // On success the new adapter resets the mandal spinner to its placeholder. The
                // user has to pick a mandal again before villages are fetched.
                if (cur != null) {
                    MandalArray = MandalNames.toArray(new String[MandalNames.size()]);
                    ArrayAdapter adapter = new ArrayAdapter(NoEarningCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, MandalArray);
                    spinmand.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spinmand.setVisibility(View.VISIBLE);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Loads the district list once per successful application-number reply. It has no progress
     * dialog of its own. Its lists are what make district selection start mandal fetching.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                districtNames = new ArrayList<String>();
                districtCodes = new ArrayList<String>();
                // The leading "0" code matches the placeholder district name, so spinner position
                // p indexes districtCodes directly.
                districtCodes.add("0");
                if (lang.equals("\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41")) {
                    cur = dbCls.LoadDistrictsTel();
                    districtNames.add("\u0c1c\u0c3f\u0c32\u0c4d\u0c32\u0c3e \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f");
                } else if (lang.equals("\u0939\u093f\u0902\u0926\u0940")) {
                    cur = dbCls.LoadDistrictsEng();
                    districtNames.add("Select District");
                } else {
                    cur = dbCls.LoadDistrictsEng();
                    districtNames.add("Select District");
                }
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String first = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String second = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            districtNames.add(second);
                            districtCodes.add(first);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            try {
                if (cur != null) {
                    // Setting the adapter makes the district spinner selectable for the first
                    // time. Until then distCodePstn stays 0 and submission is blocked at the
                    // district check.
                    DistArray = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter adapter = new ArrayAdapter(NoEarningCertificateRequest.this, android.R.layout.simple_spinner_dropdown_item, DistArray);
                    spindist.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
                }

            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
            }
        }
    }

    /**
     * Fetches the user's stored document references for this service from the web service and adds
     * a checkbox for each recognised document type. The posted form matches GenerateAppNum's
     * except for the endpoint path.
     */
    class GetAadharRefDocs extends AsyncTask<String, String, String> {
        private HttpPost httpPost;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        InputStream is = null;

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {
                // The user id and language id come from the same "language" preferences file as
                // lang. Missing values are sent as empty strings.
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));
                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/AadharDocRefDetails/AadharDocRefDetails");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                // Runs on the background thread. Any exception, such as a network failure, is
                // logged in the catch below and the task returns null.
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + nameValuePairs);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line of the response body is read. The JSON reply is expected to
                // fit on that line.
                String json = reader.readLine();
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The finally block closes the stream and shuts down this task's client whether
                // the request succeeded or failed. Each task instance owns its own client.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            // A null result shows no alert. No checkboxes are added, so submission stops at the
            // document check.
            if (file_url != null) {
                System.out.println("Resp: " + file_url);
                try {
                    JSONObject jsonObj = new JSONObject(file_url);
                    JSONArray jsonArray = jsonObj.getJSONArray("Table1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        System.out.println("FileID-" + i + ": " + jobj.getString("DocumentRefNo"));
                        // FileID values "1" to "6" each add one checkbox with fixed English text
                        // and store the trimmed DocumentRefNo in docIDs under that same text. Any
                        // other FileID is skipped. A repeated FileID adds a second checkbox, and
                        // the later reference number replaces the earlier one in docIDs.
                        if(jobj.getString("FileID").trim().equals("1")){
                            AddCheckBox("Aadhar Card");
                            docIDs.put("Aadhar Card",jobj.getString("DocumentRefNo").trim());
                        }else if(jobj.getString("FileID").trim().equals("2")){
                            AddCheckBox("Ration Card");
                            docIDs.put("Ration Card",jobj.getString("DocumentRefNo").trim());
                        }else if(jobj.getString("FileID").trim().equals("3")){
                            AddCheckBox("Pan Card");
                            docIDs.put("Pan Card",jobj.getString("DocumentRefNo").trim());
                        }else if(jobj.getString("FileID").trim().equals("4")){
                            AddCheckBox("Driving Licence");
                            docIDs.put("Driving Licence",jobj.getString("DocumentRefNo").trim());
                        }else if(jobj.getString("FileID").trim().equals("5")){
                            AddCheckBox("Copy of IT Returns/Pay Slips");
                            docIDs.put("Copy of IT Returns/Pay Slips",jobj.getString("DocumentRefNo").trim());
                        }else if(jobj.getString("FileID").trim().equals("6")){
                            AddCheckBox("EPIC Card");
                            docIDs.put("EPIC Card",jobj.getString("DocumentRefNo").trim());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }
        }
    }

    /**
     * Requests the application number that opens the flow. On success it stores the reply as obj,
     * fills appNo and num, and then either starts the district and document tasks or closes the
     * screen. On failure it closes the screen or reports alertUnable.
     */
    class GenerateAppNum extends AsyncTask<String, String, String> {
        private HttpPost httpPost;
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        InputStream is = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This dialog covers the whole startup request. onPostExecute removes it on every
            // path, whatever the outcome.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {
                nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("consumernumber", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("slabtype", ""));
                httpPost = new HttpPost("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("Req: " + nameValuePairs);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String json = reader.readLine();
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        public void onPostExecute(String file_url) {
            if (file_url != null) {
                System.out.println("Resp: " + file_url);
                try {
                    JSONObject jsonObj = new JSONObject(file_url);
                    // Only status "000" counts as success. Any other status shows the server's own
                    // message, and confirming it finishes the activity.
                    if (jsonObj.get("status").toString().equals("000")) {
                        appNo.setText(jsonObj.get("requestid").toString());
                        obj = jsonObj;
                        num = jsonObj.get("requestid").toString();
                        // A request id containing "Required" is treated as a refusal even though
                        // the status is "000". alertDoc is shown and the location and document
                        // tasks never start.
                        if(num.trim().contains("Required")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(NoEarningCertificateRequest.this);
                            builder.setMessage(alertDoc)
                                    .setCancelable(false)
                                    .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                           // The dialog cannot be cancelled, so the only way out
                                           // is the OK button. Pressing it closes this screen.
                                           finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                            utilsManager.removeProgressDialog();
                        }else {
                            // The district and document tasks start only here. Both run
                            // independently of each other and can finish in either order.
                            new GetDistrictData().execute();
                            new GetAadharRefDocs().execute();
                        }
                    }else{
                        // On a non-"000" status the server's "message" value is shown as-is. A
                        // reply without "message" throws JSONException, which leads to alertUnable
                        // instead.
                        AlertDialog.Builder builder = new AlertDialog.Builder(NoEarningCertificateRequest.this);
                        builder.setMessage(jsonObj.get("message").toString())
                                .setCancelable(false)
                                .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
                }
                // Removed after every parsed reply, including the refusal and error dialogs, so
                // the progress dialog never stays open behind them.
                utilsManager.removeProgressDialog();
            } else {
                // A null result means the request or reading the reply threw in the background.
                // The user sees alertUnable and the screen stays open with an empty application
                // number.
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
