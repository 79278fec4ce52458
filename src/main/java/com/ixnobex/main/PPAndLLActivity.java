/*
 * Drives a bill-payment screen with three sub-categories, "17", "19" and "25", chosen by a radio
 * group; each has its own operator list and number rules. onCreate loads the localized strings,
 * wires the listeners and starts LoadBills, which maps each catsubid to its operator names and
 * each operator name to a service id. Picking an operator sets serviceid; for "102" the user first
 * fetches the bill amount with GetAmount. The proceed button validates the input, then runs either
 * Charges (a charges confirmation that leads to GetDetails) or GetDetails directly. GetDetails
 * gets a request id and opens PayDetailsWithWallet. The listeners and tasks pass their state
 * through shared fields such as mainsubcatid, serviceid, mobnum, amount, accnum and authid.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPAndLLActivity extends MyBaseAppCompactActivity {

    RadioGroup radio_group;
    TextInputLayout input_rec_mob_num,input_rec_amount, input_edt_acc_num;
    EditText rec_mob_num, rec_amount, edt_acc_num;
    TextView txt_note,serv_title;
    ConnectivityManager conMgr;
    /**
     * lang is the language label stored in the "language" preferences; LoadLabels and LoadAlerts
     * switch on it, and it falls to their English default when empty. langid is sent to the server
     * by LoadBills.
     */
    String lang,langid;
    SharedPreferences.Editor toEdit;
    Spinner spin_operator,spin_auth;
    /**
     * Built while the field initializes, with this activity as its context; every connectivity
     * check, alert and progress dialog on this screen goes through it.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Created inside LoadAlerts in the current language, so LoadAlerts must run before the adapter
     * is set on spin_auth in onCreate.
     */
    ArrayAdapter<String> authAdapter;
    SharedPreferences sh_Pref;
    /**
     * obj holds the last response from GetAmount or GetDetails; GetDetails adds the entered fields
     * to it and forwards it as a string extra.
     */
    JSONObject obj, regionsObj;
    ImageView img_address_book;
    LinearLayout ll_bsnl;
    Button btn_get, btn_proceed;
    /**
     * Filled by LoadBills, mapping each catsubid to its own value.
     */
    JSONObject mainSubCatObj;
    /**
     * Every alert string starts empty and is filled by LoadAlerts; a dialog shown before
     * LoadAlerts runs would have empty text.
     */
    String alertNoInternet = "", alertRegion = "", alertMobNum = "", alertValidMobNum = "",alertValidMobNum1 = "";
    String alertUnable = "", alertOk = "", progressDialogMessage = "", alertAmount = "", alertValidAmount = "";
    String alertOperatorMismatch = "", alertRegionMismatch = "", alertOpeAndRegMismatch = "";
    String alertYes = "", alertNo = "", alertAccNum = "", alertValidAccNum = "", alertLLType = "";
    /**
     * mainsubcatid is both the key into listDataChild and the value switched on by the proceed
     * handler, starting at "17". authid "0" means no landline type is chosen, and btn_get refuses
     * to continue while it is "0".
     */
    String mainsubcatid = "17", mobnum = "", amount = "", accnum = "", serviceid = "", rectype = "", authid = "0", reqId = "";
    /**
     * Maps each catsubid to its operator names, with "Select Operator" at index 0. It stays null
     * until LoadBills succeeds, and radioButtonChanged reads it.
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    /**
     * Hints for the number field for each sub-category, set by LoadLabels: mNum for "17", llNum
     * for "19", consNum for "25".
     */
    String mNum = "", consNum = "",llNum="";
    /**
     * Index 0 of each array is a prompt. btn_get maps index 1 to "LLI" and index 2 to "LLC", so
     * the three language arrays must keep the same order.
     */
    String[] authArrayEnglish = {"Select Landline Type", "Landline Individual", "Landline Corporate"};
    String[] authArrayTelugu = {"\u0c32\u0c4d\u0c2f\u0c3e\u0c02\u0c21\u0c4d\u0c32\u0c46\u0c56\u0c28\u0c4d \u0c30\u0c15\u0c02 \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f",
            "\u0c35\u0c4d\u0c2f\u0c15\u0c4d\u0c24\u0c3f\u0c17\u0c24  \u0c32\u0c4d\u0c2f\u0c3e\u0c02\u0c21\u0c4d\u0c32\u0c46\u0c56\u0c28\u0c4d",
            "\u0c15\u0c3e\u0c30\u0c4d\u0c2a\u0c4a\u0c30\u0c47\u0c1f\u0c4d  \u0c32\u0c4d\u0c2f\u0c3e\u0c02\u0c21\u0c4d\u0c32\u0c46\u0c56\u0c28\u0c4d"};
    String[] authArrayHindi = {"\u0932\u0948\u0902\u0921\u0932\u093e\u0907\u0928 \u092a\u094d\u0930\u0915\u093e\u0930 \u0915\u093e \u091a\u092f\u0928 \u0915\u0930\u0947\u0902",
            "\u0935\u0948\u092f\u0915\u094d\u0924\u093f\u0915 \u0932\u0948\u0902\u0921\u0932\u093e\u0907\u0928",
            "\u0915\u0949\u0930\u094d\u092a\u094b\u0930\u0947\u091f \u0932\u0948\u0902\u0921\u0932\u093e\u0907\u0928"};
    /**
     * Maps an operator display name to its integer service id. It is built by LoadBills and read
     * by the operator spinner listener, and stays null until the first successful load.
     */
    JSONObject serviceIds = null;

    /**
     * Labels for the Charges confirmation dialog, set by LoadAlerts.
     */
    String enteredAmtStr = "";
    String userChargesStr = "";
    String totalAmtStr = "";
    String continueStr = "";
    /**
     * Entered amount plus user charges as a float string, computed by Charges and copied into
     * amount when the user confirms.
     */
    String totalAmt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_ll_new);
        getSupportBar(this);
        // Records an analytics screen view named after the "servicename" extra, then sends an
        // "Action"/"Share" event.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("--GA--", "Setting screen name: Postpaid (" + getIntent().getStringExtra("servicename") + ")");
        t.setScreenName("Postpaid (" + getIntent().getStringExtra("servicename") + ")");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());


        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid","");
        // Must run before spin_auth gets its adapter below, because it creates authAdapter, and
        // before any dialog, because it fills the alert and progress texts.
        LoadAlerts();

        serv_title = (TextView)findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        // Stores the service name in the "language" preferences so that other screens can read it
        // back.
        toEdit = sh_Pref.edit();
        toEdit.putString("servicename",getIntent().getStringExtra("servicename"));
        toEdit.apply();

        input_rec_mob_num = (TextInputLayout) findViewById(R.id.input_rec_mob_num);
        input_rec_amount = (TextInputLayout) findViewById(R.id.input_rec_amount);
        input_edt_acc_num = (TextInputLayout) findViewById(R.id.input_edt_acc_num);
        rec_mob_num = (EditText) findViewById(R.id.rec_mob_num);
        rec_amount = (EditText) findViewById(R.id.rec_amount);
        edt_acc_num = (EditText) findViewById(R.id.edt_acc_num);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        spin_operator = (Spinner) findViewById(R.id.spin_operator);
        spin_auth = (Spinner) findViewById(R.id.spin_auth);
        img_address_book = (ImageView) findViewById(R.id.img_address_book);
        ll_bsnl = (LinearLayout) findViewById(R.id.ll_bsnl);
        btn_get = (Button) findViewById(R.id.btn_get);
        btn_proceed = (Button) findViewById(R.id.btn_proceed);
        txt_note = (TextView)findViewById(R.id.txt_note);

        // The account-number and landline-type block stays hidden until an operator with service
        // id "102" is chosen.
        ll_bsnl.setVisibility(View.GONE);

        img_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The picked contact comes back to onActivityResult under RESULT_PICK_CONTACT.
                startActivityForResult(i, RESULT_PICK_CONTACT);
            }
        });

        spin_auth.setAdapter(authAdapter);

        spin_operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any operator change, including going back to the placeholder, clears the amount,
                // so an amount fetched for one operator is never paid to another.
                rec_amount.setText("");
                // Position 0 is the "Select Operator" placeholder; choosing it leaves serviceid as
                // it was.
                if (position > 0) {

                    try {
                            // serviceIds stores Integers, so toString gives the plain digits, for
                            // example "102". A name missing from the map throws JSONException,
                            // which is only printed.
                            serviceid = serviceIds.get(spin_operator.getSelectedItem().toString()).toString().trim();
                            Log.v("TAG", "-----serviceid: " + serviceid);


                        // Service "102" needs the bill amount fetched first: the amount field is
                        // disabled and proceed is hidden until GetAmount succeeds. Every other
                        // service lets the user type the amount.
                        if (serviceid.equalsIgnoreCase("102")) {
                            ll_bsnl.setVisibility(View.VISIBLE);
                            input_rec_amount.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.GONE);
                            rec_amount.setEnabled(false);
                            txt_note.setVisibility(View.VISIBLE);
                        } else {
                            ll_bsnl.setVisibility(View.GONE);
                            input_rec_amount.setVisibility(View.VISIBLE);
                            btn_proceed.setVisibility(View.VISIBLE);
                            rec_amount.setEnabled(true);
                            txt_note.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id again from the group and logs the text of that radio
                // button.
                int selectedId = radio_group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                Log.v("TAG", radioButton.getText().toString());
                // Each branch sets the sub-category, its hint, whether the contact picker shows
                // and a length cap: 10 characters for "17", 15 for "19" and 20 for "25".
                if (selectedId == R.id.radio_pp) {
                    radioButtonChanged("17", mNum);
                    img_address_book.setVisibility(View.VISIBLE);
                    rec_mob_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else if (selectedId == R.id.radio_ll) {
                    radioButtonChanged("19", llNum);
                    img_address_book.setVisibility(View.GONE);
                    rec_mob_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                } else if (selectedId == R.id.radio_bb) {
                    radioButtonChanged("25",consNum);
                    img_address_book.setVisibility(View.GONE);
                    rec_mob_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                }
            }
        });

        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    // Hides any earlier fetched amount and the proceed button, so only a fresh
                    // GetAmount result can be paid.
                    input_rec_amount.setVisibility(View.GONE);
                    btn_proceed.setVisibility(View.GONE);
                    rec_amount.setText("");
                    mobnum = rec_mob_num.getText().toString().trim();
                    accnum = edt_acc_num.getText().toString().trim();
                    // Converts the landline-type spinner position into the authenticator code;
                    // position 0 (the prompt) becomes "0".
                    if (spin_auth.getSelectedItemPosition() == 1) {
                        authid = "LLI";

                    } else if (spin_auth.getSelectedItemPosition() == 2) {
                        authid = "LLC";
                    } else {
                        authid = "0";
                    }

                    // The checks run in order and only the first failure is shown. For example, a
                    // 9-digit number with an empty account number reports only alertValidMobNum.
                    if (mobnum.length() == 0) {
                        utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                    } else if (mobnum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                     } else if (accnum.length() == 0) {
                        utilsManager.showAlertDialog("", alertAccNum, "", null, "", null, alertOk);
                    } else if (accnum.length() < 10) {
                        utilsManager.showAlertDialog("", alertValidAccNum, "", null, "", null, alertOk);
                    } else if (authid.equals("0")) {
                        utilsManager.showAlertDialog("", alertLLType, "", null, "", null, alertOk);
                    } else {
                        // GetAmount reads serviceid, mobnum, accnum and authid from the fields set
                        // just above.
                        new GetAmount().execute();
                    }
                }
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    mobnum = rec_mob_num.getText().toString().trim();
                    amount = rec_amount.getText().toString().trim();

                    // mainsubcatid is only ever set to "17", "19" or "25" on this screen, so
                    // parseInt succeeds here. Any other value skips the number checks through the
                    // empty default.
                    switch (Integer.parseInt(mainsubcatid)) {
                        case 17: //PostPaid
                            if (mobnum.length() == 0) {
                                utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                                return;
                            } else if (mobnum.length() < 10) {
                                utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                                return;
                            }else if (!(mobnum.startsWith("7")||mobnum.startsWith("8")||mobnum.startsWith("9"))) {
                                utilsManager.showAlertDialog("", alertValidMobNum1, "", null, "", null, alertOk);
                                return;
                            }

                            break;

                        case 19: //LandLine
                            if (mobnum.length() == 0) {
                                utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                                return;
                            } else if (mobnum.length() < 10) {
                                utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                                return;
                            }

                            break;

                        case 25: //Broadband
                            if (mobnum.length() == 0) {
                                utilsManager.showAlertDialog("", alertMobNum, "", null, "", null, alertOk);
                                return;
                            } else if (mobnum.length() < 7) {
                                utilsManager.showAlertDialog("", alertValidMobNum, "", null, "", null, alertOk);
                                return;
                            }

                            break;

                        default:
                    }

                    // The operator check runs after the number checks, so a bad number is reported
                    // first.
                    if (spin_operator.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", "Please Select Operator", "", null, "", null, alertOk);
                    } else if (amount.length() == 0) {
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                    } else if (utilsManager.parseAmount(amount) < 10) {
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                    } else {

                        // These four service ids show the user charges and ask for confirmation
                        // through Charges; all the others request the payment id straight away.
                        if (serviceid.equalsIgnoreCase("102") || serviceid.equalsIgnoreCase("110")|| serviceid.equalsIgnoreCase("173")|| serviceid.equalsIgnoreCase("150")) {
                            new Charges().execute();
                        } else {
                            new GetDetails().execute();
                        }
                    }
                }
            }
        });

        // LoadLabels has to run before the hint below is set, because it fills mNum.
        LoadLabels();

        input_rec_mob_num.setHint(mNum);

        // With no connection the activity closes through a dialog; otherwise LoadBills fills the
        // operator lists.
        if (!utilsManager.isConnectedToInternet()) {
            utilsManager.showAlertDialogFinish(PPAndLLActivity.this, alertNoInternet, alertOk);
        } else {
            new LoadBills().execute();
        }
    }

    /**
     * Resets every entered value and the service id, switches the sub-category and rebuilds the
     * operator spinner from listDataChild. Because it indexes listDataChild, it relies on
     * LoadBills having completed.
     */
    public void radioButtonChanged(String subcatid, String mob_hint) {
        ll_bsnl.setVisibility(View.GONE);
        mobnum = "";
        amount = "";
        accnum = "";
        serviceid = "";
        rectype = "";
        authid = "0";
        rec_mob_num.setText(mobnum);
        rec_amount.setText(amount);
        edt_acc_num.setText(accnum);
        mainsubcatid = subcatid;
        // The list comes from the catsubid key that equals subcatid; its first entry is the
        // "Select Operator" placeholder.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PPAndLLActivity.this, android.R.layout.simple_spinner_dropdown_item, listDataChild.get(mainsubcatid));// Creating adapter for spinner
        spin_operator.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        input_rec_mob_num.setHint(mob_hint);
        // Runs after mainsubcatid is updated, because the number prompts chosen by LoadAlerts
        // depend on it.
        LoadAlerts();
    }

    static final int RESULT_PICK_CONTACT = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from any request other than the contact picker puts its "result"
        // extra into the amount field.
        if (requestCode != RESULT_PICK_CONTACT && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            rec_amount.setText(result);
        }
        if (requestCode == RESULT_PICK_CONTACT) {
            if (data != null) {
                try {
                    Uri contactUri = data.getData();

                    Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                    // A contact URI points to a single contact, so only the first row is read.
                    cursor.moveToFirst();


                    String hasPhone = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    String contactId = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                    // HAS_PHONE_NUMBER is "1" when the contact has at least one phone number; that
                    // contact's id is then used to query its phone rows.
                    if (hasPhone.equals("1")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        String number = "";
                        // When a contact has several numbers, the last one wins; each is stripped
                        // of dashes, brackets and spaces, so "(98) 765-43210" becomes
                        // "9876543210".
                        while (phones.moveToNext()) {
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            number = number.replaceAll("[-() ]", "");
                        }
                        phones.close();
                        Log.v("number", "-----number: " + number);

                        // A leading "+91" is dropped, so "+919876543210" becomes "9876543210";
                        // other numbers are used as they are.
                        if (!number.startsWith("+91")) {
                            rec_mob_num.setText(number);
                        } else {
                            rec_mob_num.setText(number.substring(3, number.length()));
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "This contact has no phone number", Toast.LENGTH_LONG).show();
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", "Unable to get the contact. Please enter the mobile number.", "", null, "", null, alertOk);
                }
            }
        }
    }

    /**
     * Sets the field hints, the proceed label and the note in the stored language, and fills mNum,
     * llNum and consNum. The default case changes only the texts and the note, leaving the amount
     * hint, account hint and button text as the layout defines them.
     */
    public void LoadLabels() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":

                input_rec_amount.setHint(getString(R.string.mob_serv_amount_telugu));
                input_edt_acc_num.setHint(getString(R.string.account_number_telugu));
                btn_proceed.setText(R.string.proceedtopay_telugu);
                mNum = getString(R.string.mobile_number_telugu);
                consNum = getString(R.string.consumer_no_telugu);
                llNum = getString(R.string.ll_num_text_telugu);
                txt_note.setText(R.string.note_before_bill_date_tel);

                break;
            case "\u0939\u093f\u0902\u0926\u0940":

                input_rec_amount.setHint(getString(R.string.mob_serv_amount_hindi));
                input_edt_acc_num.setHint(getString(R.string.account_number_hindi));
                btn_proceed.setText(R.string.proceedtopay_hindi);
                mNum = getString(R.string.mobile_number_hindi);
                consNum = getString(R.string.consumer_no_hindi);
                llNum = getString(R.string.ll_num_text_hindi);
                txt_note.setText(R.string.note_before_bill_date_hin);

                break;
            default:

                mNum = getString(R.string.mobile_number_english);
                consNum = getString(R.string.consumer_no_english);
                llNum = getString(R.string.ll_num_text_english);
                txt_note.setText(R.string.note_before_bill_date_eng);

                break;
        }
    }


    /**
     * Fills every alert string, the Charges dialog labels and the landline-type adapter in the
     * stored language. The number prompts follow mainsubcatid, so this runs again after each
     * sub-category change.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":

                alertNoInternet = getString(R.string.int_conn_telugu);
                alertRegion = getString(R.string.sel_region_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertAmount = getString(R.string.amount_telugu);
                alertValidAmount = getString(R.string.valid_amount_telugu);
                alertOperatorMismatch = getString(R.string.reg_mismatch_telugu);
                alertRegionMismatch = getString(R.string.ope_mismatch_telugu);
                alertOpeAndRegMismatch = getString(R.string.reg_ope_mismatch_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                alertAccNum = getString(R.string.acc_num_telugu);
                alertValidAccNum = getString(R.string.valid_acc_num_telugu);
                alertLLType = getString(R.string.ll_type_telugu);
                alertValidMobNum1 = getString(R.string.valid_mob_no_telugu);
                // For "17" the prompts ask for a mobile number, for "19" a landline number and for
                // "25" a consumer number.
                if (mainsubcatid.equalsIgnoreCase("17")) {
                    alertMobNum = getString(R.string.ent_mobno_telugu);
                    alertValidMobNum = getString(R.string.valid_no_telugu);
                } else if (mainsubcatid.equalsIgnoreCase("19")) {
                    alertMobNum = getString(R.string.ll_num_telugu);
                    alertValidMobNum = getString(R.string.valid_ll_num_telugu);
                } else if (mainsubcatid.equalsIgnoreCase("25")) {
                    alertMobNum = getString(R.string.cons_num_telugu);
                    alertValidMobNum = getString(R.string.valid_cons_num_telugu);
                }
                authAdapter = new ArrayAdapter<String>(PPAndLLActivity.this, android.R.layout.simple_spinner_dropdown_item, authArrayTelugu);

                enteredAmtStr = getString(R.string.entered_amt_telugu);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_telugu);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_telugu);
                continueStr = getString(R.string.cont_telugu);

                break;
            case "\u0939\u093f\u0902\u0926\u0940":

                alertNoInternet = getString(R.string.int_conn_hindi);
                alertRegion = getString(R.string.sel_region_hindi);
                alertMobNum = getString(R.string.ent_mobno_hindi);
                alertValidMobNum = getString(R.string.valid_no_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertAmount = getString(R.string.amount_hindi);
                alertValidAmount = getString(R.string.valid_amount_hindi);
                alertOperatorMismatch = getString(R.string.reg_mismatch_hindi);
                alertRegionMismatch = getString(R.string.ope_mismatch_hindi);
                alertOpeAndRegMismatch = getString(R.string.reg_ope_mismatch_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                alertAccNum = getString(R.string.acc_num_hindi);
                alertValidAccNum = getString(R.string.valid_acc_num_hindi);
                alertLLType = getString(R.string.ll_type_hindi);
                alertValidMobNum1 = getString(R.string.valid_mob_no_hindi);
                if (mainsubcatid.equalsIgnoreCase("17")) {
                    alertMobNum = getString(R.string.ent_mobno_hindi);
                    alertValidMobNum = getString(R.string.valid_no_hindi);
                } else if (mainsubcatid.equalsIgnoreCase("19")) {
                    alertMobNum = getString(R.string.ll_num_hindi);
                    alertValidMobNum = getString(R.string.valid_ll_num_hindi);
                } else if (mainsubcatid.equalsIgnoreCase("25")) {
                    alertMobNum = getString(R.string.cons_num_hindi);
                    alertValidMobNum = getString(R.string.valid_cons_num_hindi);
                }
                authAdapter = new ArrayAdapter<String>(PPAndLLActivity.this, android.R.layout.simple_spinner_dropdown_item, authArrayHindi);

                enteredAmtStr = getString(R.string.entered_amt_hindi);
                userChargesStr = getString(R.string.mob_pay_usercharges_label_hindi);
                totalAmtStr = getString(R.string.mob_pay_total_charges_label_hindi);
                continueStr = getString(R.string.cont_hindi);

                break;
            default:

                alertNoInternet = getString(R.string.int_conn_english);
                alertRegion = getString(R.string.sel_region_english);
                alertMobNum = getString(R.string.ent_mobno_english);
                alertValidMobNum = getString(R.string.valid_no_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertOk = getString(R.string.ok_english);
                alertAmount = getString(R.string.amount_english);
                alertValidAmount = getString(R.string.valid_amount_english);
                alertOperatorMismatch = getString(R.string.reg_mismatch_english);
                alertRegionMismatch = getString(R.string.ope_mismatch_english);
                alertOpeAndRegMismatch = getString(R.string.reg_ope_mismatch_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                alertAccNum = getString(R.string.acc_num_english);
                alertValidAccNum = getString(R.string.valid_acc_num_english);
                alertLLType = getString(R.string.ll_type_english);
                alertValidMobNum1 = getString(R.string.valid_mob_no_english);
                if (mainsubcatid.equalsIgnoreCase("17")) {
                    alertMobNum = getString(R.string.ent_mobno_english);
                    alertValidMobNum = getString(R.string.valid_no_english);
                } else if (mainsubcatid.equalsIgnoreCase("19")) {
                    alertMobNum = getString(R.string.ll_num_english);
                    alertValidMobNum = getString(R.string.valid_ll_num_english);
                } else if (mainsubcatid.equalsIgnoreCase("25")) {
                    alertMobNum = getString(R.string.cons_num_english);
                    alertValidMobNum = getString(R.string.valid_cons_num_english);
                }
                authAdapter = new ArrayAdapter<String>(PPAndLLActivity.this, android.R.layout.simple_spinner_dropdown_item, authArrayEnglish);

                enteredAmtStr = getString(R.string.entered_amt_english);
                // The English charge labels are literals, not string resources.
                userChargesStr = "User Charges";
                totalAmtStr = "Total Amount";
                continueStr = getString(R.string.cont_english);

                break;
        }
    }

    /**
     * Loads the categories and operators for the service types passed in the "subCatIds" extra,
     * then fills listDataChild, serviceIds and the operator spinner.
     */
    private class LoadBills extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request; onPostExecute removes it on every path.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonResponse = null;
            JSONParser jParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<>();
            try {
                // The service types come from the launching intent, and the language id comes from
                // preferences.
                params.add(new BasicNameValuePair("typeofservice", getIntent().getStringExtra("subCatIds")));
                params.add(new BasicNameValuePair("languageid", langid));
                // A fixed version string sent with every load request.
                params.add(new BasicNameValuePair("version", "4.0.1"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Posts the parameters and returns the parsed response; a null result is reported in
            // onPostExecute.
            jsonResponse = jParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/DataForBillsOrServices/BillsOrServicesDataExt", "post", params);
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {

                try {

                    // "000" is the success status that all four tasks on this screen check.
                    if (jsonObject.getString("status").equalsIgnoreCase("000")) {

                        Log.v("TAG", "-----: " + jsonObject.toString());

                        listDataHeader = new ArrayList<>();
                        listDataChild = new HashMap<>();
                        // All three collections are replaced on each successful load, so earlier
                        // data never mixes in.
                        mainSubCatObj = new JSONObject();

                        //obtain service ids
                        //get all categories
                        JSONArray array = jsonObject.getJSONArray("Caterogy");

                        // Keyed by operator name only: if two categories list the same name, the
                        // later category's id overwrites the earlier one.
                        serviceIds = new JSONObject();
                        //iterate through each category
                        for (int i = 0; i < array.length(); i++) {
                            //Get individual category object
                            JSONObject obj = array.getJSONObject(i);
                            //get catsubid of the category
                            String catsubid = obj.getString("catsubid");
                            //get all operators of this category
                            JSONArray subCatArray = obj.getJSONArray("subcaterogy");

                            // listDataHeader grows in step with the loop, so index i always holds
                            // the catsubid of this category.
                            listDataHeader.add(catsubid);
                            mainSubCatObj.put(catsubid, obj.getString("catsubid"));

                            List<String> subCatList = new ArrayList<String>();
                            // The placeholder takes position 0, so real operators start at
                            // position 1, and the spinner listeners treat 0 as no choice.
                            subCatList.add(0, "Select Operator");

                            //iterate through all operators of this category and map each name to its service id
                            for (int j = 0; j < subCatArray.length(); j++) {
                                //get subcategory object at index j
                                JSONObject subCatObj = subCatArray.getJSONObject(j);
                                //get subcategory name and add this subCatName to list
                                String subCatname = subCatObj.getString("subcatname");
                                String serviceid = subCatObj.getString("subcatid");
                                // The id is parsed to an Integer; a non-numeric subcatid would
                                // throw NumberFormatException here.
                                serviceIds.put(subCatname, Integer.parseInt(serviceid));
                                subCatList.add(subCatname);
                            }

                            //put this list into the listDataChild of corresponding catsubid
                            listDataChild.put(listDataHeader.get(i), subCatList);
                        }


                        //show the postpaid operators on the operator spinner

                        String s = "17";
                        // After loading, the screen always shows the operators of catsubid "17"
                        // and resets mainsubcatid to match.
                        mainsubcatid = s;

                        List<String> areaForParent = listDataChild.get(s);

                        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<String>(PPAndLLActivity.this, android.R.layout.simple_spinner_dropdown_item, areaForParent);
                        spin_operator.setAdapter(serviceAdapter);
                        serviceAdapter.notifyDataSetChanged();
                    } else {
                        // A non-success status shows the server message and closes the activity.
                        utilsManager.showAlertDialogFinish(PPAndLLActivity.this, jsonObject.optString("message"), alertOk);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Missing or malformed keys also close the activity, with the generic alert.
                    utilsManager.showAlertDialogFinish(PPAndLLActivity.this, alertUnable, alertOk);
                }
            } else {
                utilsManager.showAlertDialogFinish(PPAndLLActivity.this, alertUnable, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fetches the user charge for the chosen service and amount, shows the amount, the charge and
     * the total for confirmation, and starts GetDetails with the total if the user accepts.
     */
    private class Charges extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {


            JSONObject jsonResponse = null;
            JSONParser jParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("serviceId", serviceid));
            params.add(new BasicNameValuePair("amount", amount));
            // Sends serviceId and amount as a GET request.
            jsonResponse = jParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/ServicePrintCharge/GetCharges", "get", params);
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Removed before the result is handled, so the confirmation dialog never shows under
            // the progress dialog.
            utilsManager.removeProgressDialog();
            if (jsonObject != null) {
                System.out.println("-----Resp: " + jsonObject.toString());
                try {
                    if (jsonObject.getString("status").equals("000")) {

                        // Adds the entered amount and the returned charge as floats; "100" plus
                        // "5" gives "105.0". A missing "usercharges" gives an empty string to
                        // parseFloat, which throws NumberFormatException, not JSONException.
                        totalAmt = Float.parseFloat(amount) + Float.parseFloat(jsonObject.optString("usercharges")) + "";


                        AlertDialog.Builder builder = new AlertDialog.Builder(PPAndLLActivity.this);
                        LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View view = mInflater.inflate(R.layout.custom_dialog1, null);
                        ((TextView) view.findViewById(R.id.txt_message)).setText(enteredAmtStr + " : " + amount + "\n" + userChargesStr + " : " + jsonObject.optString("usercharges") + "\n" + totalAmtStr + " : " + totalAmt + "\n" + continueStr);

                        builder.setView(view);

                        builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {
                                // The total replaces amount, so the "amount" extra that GetDetails
                                // passes on includes the user charges.
                                amount = totalAmt;
                                new GetDetails().execute();
                            }
                        });
                        builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {
                                dialogInterface.dismiss();
                            }
                        });
                        // The dialog cannot be dismissed by back or an outside tap; the user must
                        // answer Yes or No.
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();
                    } else {
                        utilsManager.showAlertDialog("", jsonObject.getString("message"), "", null, "", null, alertOk);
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

    /**
     * Asks the server for the bill amount of the entered number, account number and landline type,
     * then shows it in the amount field and reveals the proceed button.
     */
    private class GetAmount extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {


            JSONObject jsonResponse = null;
            JSONParser jParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("serviceid", serviceid));
            params.add(new BasicNameValuePair("phoneNumber", mobnum));
            params.add(new BasicNameValuePair("accountNumber", accnum));
            params.add(new BasicNameValuePair("authenticator", authid));
            // Sends the four identifiers as a GET request; phoneNumber carries mobnum.
            jsonResponse = jParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/Kedia/GetBillAmount", "get", params);
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            utilsManager.removeProgressDialog();
            if (jsonObject != null) {
                System.out.println("-----Resp: " + jsonObject.toString());
                // Keeps the raw response in obj, even when it is a failure.
                obj = jsonObject;
                try {
                    if (jsonObject.getString("status").equals("000")) {
                        // On success the "message" field holds the amount, which goes into the
                        // disabled amount field for proceed to validate.
                        rec_amount.setText(jsonObject.getString("message"));
                        input_rec_amount.setVisibility(View.VISIBLE);
                        btn_proceed.setVisibility(View.VISIBLE);
                    } else {
                        utilsManager.showAlertDialog("", jsonObject.getString("message"), "", null, "", null, alertOk);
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

    /**
     * Requests a payment request id for the chosen service and number, then opens
     * PayDetailsWithWallet with the id, the amount and the response enriched with the entered
     * fields.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {


            JSONObject jsonResponse = null;
            JSONParser jParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<>();
            // The user id is read from the same "language" preferences file, under its own key.
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid", serviceid));
            // The number field is sent as the consumer number for every sub-category.
            params.add(new BasicNameValuePair("consumernumber", mobnum));
            // Unlike LoadBills, this reads langid from preferences again instead of the field.
            params.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            params.add(new BasicNameValuePair("slabtype", ""));
            jsonResponse = jParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/WalletOne/RequestNumber", "post", params);
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            utilsManager.removeProgressDialog();
            if (jsonObject != null) {
                Log.v("TAG", "-----res: " + jsonObject.toString());
                // obj points to this response, so the fields added below travel inside the "obj"
                // extra together with the server data.
                obj = jsonObject;
                try {
                    if (jsonObject.getString("status").equals("000")) {
                        reqId = jsonObject.optString("reqid");
                        System.out.println("------reqId: " + reqId);
                        jsonObject.optString("Operator");
                        jsonObject.optString("Telecom circle");

                        // Joins the three identifiers with "~", for example
                        // "9876543210~1234567890~LLI". For services without the account block,
                        // accnum and authid keep their current values, which radioButtonChanged
                        // resets to "" and "0".
                        obj.put("consNumForLog", mobnum + "~" + accnum + "~" + authid);

                        obj.put("mobnum", mobnum);
                        obj.put("subid", mobnum);
                        obj.put("accnum", accnum);
                        obj.put("authid", authid);
                        obj.put("regioncode", "");

                        obj.put("serviceid", serviceid);
                        obj.put("sperec", "n");

                        obj.put("rectype", rectype);

                        // Stores the sub-category in preferences as well as in the intent extra.
                        toEdit = sh_Pref.edit();
                        toEdit.putString("subcatid", "" + mainsubcatid);
                        toEdit.apply();

                        Intent i = new Intent(PPAndLLActivity.this, PayDetailsWithWallet.class);
                        i.putExtra("serviceid", serviceid);
                        i.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        i.putExtra("reqId", reqId);
                        // amount is either the value the user entered or the total from Charges
                        // when the user confirmed the charges.
                        i.putExtra("amount", amount);
                        i.putExtra("subcatid", mainsubcatid);
                        i.putExtra("obj", obj.toString());
                        startActivity(i);
                    } else {
                        utilsManager.showAlertDialog("", jsonObject.getString("message"), "", null, "", null, alertOk);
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
