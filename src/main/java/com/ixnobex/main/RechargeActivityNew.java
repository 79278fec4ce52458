/*
 * Runs one recharge screen with three categories chosen by radio button: code "8" (mobile), "9"
 * (DTH) and "10" (datacard). On creation LoadBills posts to the server and builds, for each
 * category id, a list of operator names and a "category|operator" to service id map. Choosing an
 * operator starts PopulateRegions (except for DTH) to fill the region spinner. Browse Plans and
 * Proceed read the shared fields mainsubcatid, serviceid, regionsObj and the inputs; Proceed
 * validates them and starts GetDetails, which opens the payment screen. Listeners and task
 * callbacks all run on the UI thread and write these same fields, and the radio and operator
 * handlers rely on LoadBills having filled listDataChild and serviceIds.
 */
package com.ixnobex.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivityNew extends MyBaseAppCompactActivity {

    /**
     * Built as a field initializer with this activity, so it exists before onCreate; every dialog,
     * progress indicator, connectivity check and mobile number check on this screen goes through
     * it.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    TextView serv_title, browse_plans;
    RadioGroup radio_group;
    RelativeLayout rl_special;
    ImageView img_address_book;
    Spinner spin_operator, spin_region;
    CheckBox check_special_recharge;
    EditText rec_sub_id, rec_mob_num, rec_amount;
    Button btn_proceed;
    /**
     * Holds the last successful GetDetails response, which gets the request fields added before it
     * is passed on as a string.
     */
    JSONObject obj;
    /**
     * Maps each region display name to its region code, with "Select Region" mapped to "0"; stays
     * null until the first PopulateRegions finishes, and each later run replaces it.
     */
    JSONObject regionsObj;
    /**
     * Category id to operator names; each list starts with the "Select Operator" placeholder, so
     * spinner position 0 always means no operator chosen.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Category ids in the order the server sent them; LoadBills uses it to key listDataChild.
     */
    List<String> listDataHeader;
    /**
     * Localized message texts, all empty until LoadAlerts runs; every alert dialog and the
     * progress dialog read them.
     */
    String alertNoInternet = "", alertRegion = "", alertSubId = "", alertValidSubId = "", alertMobNum = "", alertValidMobNum = "", alertValidMobNum1 = "", alertUnable = "", alertOk = "",
            progressDialogMessage = "", alertAmount = "", alertValidAmount = "", alertOperatorMismatch = "", alertRegionMismatch = "", alertOpeAndRegMismatch = "", alertYes = "", alertNo = "",
            alertAccNum = "", alertValidAccNum = "", alertLLType = "", alertUnableContact = "", alertNoPhoneNum = "", lang, langid;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * mainsubcatid is the current category code, "8" at start; the other fields are the values of
     * one recharge request, filled by the handlers and read by GetDetails.
     */
    String mainsubcatid = "8", mobnum = "", amount = "", subid = "", regionid = "", serviceid = "", sperec = "", rectype = "", reqId = "";
    /**
     * Keys are "categoryId|operatorName" and values are int service ids; null until LoadBills
     * succeeds.
     */
    JSONObject serviceIds = null;
    JSONObject mainSubCatObj;
    TextInputLayout input_rec_sub_id, input_rec_mob_num, input_rec_amount;

    /**
     * Sets up the default mobile-category state, loads texts in the saved language, wires the
     * listeners and then loads the operator data. LoadAlerts runs before any listener can fire,
     * and LoadLabels runs after findViewById because it writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharges_new);

        getSupportBar(this);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name wraps the "servicename" extra in parentheses; if that extra is missing,
        // string concatenation puts the text "null" there.
        Log.i("--GA--", "Setting screen name: " + "Recharges " + "(" + getIntent().getStringExtra("servicename") + ")");
        mTracker.setScreenName("Recharges " + "(" + getIntent().getStringExtra("servicename") + ")");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Sends a fixed Action/Share event on every creation of the screen, including recreation.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The "language" preferences file holds the language label and id, and this screen also
        // writes "servicename" and "subcatid" into it and reads the user id from it.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        toEdit = sh_Pref.edit();
        toEdit.putString("servicename", getIntent().getStringExtra("servicename"));
        toEdit.apply();

        input_rec_sub_id = (TextInputLayout) findViewById(R.id.input_rec_sub_id);
        input_rec_mob_num = (TextInputLayout) findViewById(R.id.input_rec_mob_num);
        input_rec_amount = (TextInputLayout) findViewById(R.id.input_rec_amount);

        rec_sub_id = (EditText) findViewById(R.id.rec_sub_id);
        rec_mob_num = (EditText) findViewById(R.id.rec_mob_num);
        rec_amount = (EditText) findViewById(R.id.rec_amount);

        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        spin_operator = (Spinner) findViewById(R.id.spin_operator);
        spin_region = (Spinner) findViewById(R.id.spin_region);
        rl_special = (RelativeLayout) findViewById(R.id.rl_special);
        check_special_recharge = (CheckBox) findViewById(R.id.check_special_recharge);
        img_address_book = (ImageView) findViewById(R.id.img_address_book);
        browse_plans = (TextView) findViewById(R.id.browse_plans);
        btn_proceed = (Button) findViewById(R.id.btn_proceed);

        // The starting visibility fits category "8": no region until an operator is picked and
        // regions arrive, no subscriber id field, and the special recharge box shown.
        spin_region.setVisibility(View.GONE);
        rec_sub_id.setVisibility(View.GONE);
        rl_special.setVisibility(View.VISIBLE);

        // Opens the contacts picker under request code 123; the chosen contact is read in
        // onActivityResult.
        img_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 123);
            }
        });

        spin_operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so it clears nothing. Each real selection outside
                // DTH fetches the regions again, with a progress dialog each time.
                if (position > 0) {
                    if (!mainsubcatid.equalsIgnoreCase("9")) {
                        new PopulateRegions().execute();
                    }

                    try {
                        // The service id is found by the category and the operator's display name, so
                        // it depends on the names in serviceIds matching the spinner entries exactly.
                        serviceid = serviceIds.get(mainsubcatid + "|" + spin_operator.getSelectedItem().toString()).toString().trim();
                        Log.v("TAG", "-----serviceid: " + serviceid);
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
                int selectedId = radio_group.getCheckedRadioButtonId();

                final RadioButton rbSelected = (RadioButton) findViewById(selectedId);

                Log.v("TAG", rbSelected.getText().toString());

                // Each button sets a category code and the fields it needs: mobile "8" keeps
                // special recharge, DTH "9" shows the subscriber id and never a region, and
                // datacard "10" hides both the subscriber id and special recharge.
                if (selectedId == R.id.radio_mobile) {
                    radioButtonChanged("8");

                    rec_sub_id.setVisibility(View.GONE);
                    rl_special.setVisibility(View.VISIBLE);

                    // The region spinner is shown only when an operator is already chosen in the
                    // newly set list.
                    if (spin_operator.getSelectedItemPosition() == 0) {
                        spin_region.setVisibility(View.GONE);
                    } else {
                        spin_region.setVisibility(View.VISIBLE);
                    }
                } else if (selectedId == R.id.radio_dth) {
                    radioButtonChanged("9");

                    rec_sub_id.setVisibility(View.VISIBLE);
                    rl_special.setVisibility(View.GONE);

                    spin_region.setVisibility(View.GONE);
                } else if (selectedId == R.id.radio_datacard) {
                    radioButtonChanged("10");

                    rec_sub_id.setVisibility(View.GONE);
                    rl_special.setVisibility(View.GONE);

                    if (spin_operator.getSelectedItemPosition() == 0) {
                        spin_region.setVisibility(View.GONE);
                    } else {
                        spin_region.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        browse_plans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, a dialog is shown and the plans screen is not opened.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    return;
                }

                // "0" is the code of the "Select Region" placeholder; DTH has no region.
                regionid = mainsubcatid.equalsIgnoreCase("9") || regionsObj == null ? "" : regionsObj.optString(String.valueOf(spin_region.getSelectedItem()).trim());
                // Only the placeholder blocks here; an empty regionid still opens the plans
                // screen.
                if (regionid.equals("0")) {
                    utilsManager.showAlertDialog("", alertRegion, "", null, "", null, alertOk);
                    return;
                }

                Intent browsePlans = new Intent(RechargeActivityNew.this, BrowsePlansActivity.class);
                // Plans are requested for the operator picked in the spinner.
                browsePlans.putExtra("serviceid", serviceid);
                browsePlans.putExtra("regionid", regionid);
                // Request code 450 brings the chosen plan's price back into the amount field in
                // onActivityResult.
                startActivityForResult(browsePlans, 450);
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: subscriber id (DTH only), mobile number,
                // operator, region (not for DTH), then amount. The first one that fails shows its
                // message and returns. Example: for DTH with subscriber id "12345", the length of
                // 5 fails the check for at least 6 before the mobile number is looked at.
                try {
                    mobnum = rec_mob_num.getText().toString().trim();
                    amount = rec_amount.getText().toString().trim();
                    subid = rec_sub_id.getText().toString().trim();

                    // The checkbox is read in every category, even when it is hidden for DTH or
                    // datacard, so a box checked earlier still gives "y".
                    if (check_special_recharge.isChecked()) {
                        sperec = "y";
                    } else {
                        sperec = "n";
                    }

                    if (mainsubcatid.equalsIgnoreCase("9")) {
                        if (subid.length() == 0) {
                            utilsManager.showAlertDialog("", alertSubId, "", null, "", null, alertOk);
                            return;
                        } else if (subid.length() < 6) {
                            utilsManager.showAlertDialog("", alertValidSubId, "", null, "", null, alertOk);
                            return;
                        }
                    }

                    // When this returns false, the handler returns without showing a dialog of its
                    // own.
                    if (!utilsManager.mobileNumberValidation(mobnum)) {
                        return;
                    }

                    if (spin_operator.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", "Please Select Operator", "", null, "", null, alertOk);
                        return;
                    }

                    if (mainsubcatid.equalsIgnoreCase("9")) {
                        regionid = "";
                    } else {
                        // getString throws a JSONException if the selected name is not a key, and
                        // the catch below turns that into the alertUnable dialog.
                        regionid = regionsObj.getString(String.valueOf(spin_region.getSelectedItem()).trim());
                    }

                    if (!mainsubcatid.equalsIgnoreCase("9")) {
                        if (regionid.equals("0")) {
                            utilsManager.showAlertDialog("", alertRegion, "", null, "", null, alertOk);
                            return;
                        }
                    }

                    if (amount.length() == 0) {
                        utilsManager.showAlertDialog("", alertAmount, "", null, "", null, alertOk);
                        return;
                    }

                    // The amount must be a whole number of at least 10: "9" is rejected and "10"
                    // passes.
                    if (Integer.parseInt(amount) < 10) {
                        utilsManager.showAlertDialog("", alertValidAmount, "", null, "", null, alertOk);
                        return;
                    }

                    // GetDetails reads serviceid and mobnum from the fields while it runs, so
                    // these must already hold this request's values.
                    new GetDetails().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            }
        });

        LoadLabels();

        //load all bills
        if (!utilsManager.isConnectedToInternet()) {
            utilsManager.showAlertDialogFinish(RechargeActivityNew.this, alertNoInternet, alertOk);
        } else {
            new LoadBills().execute();
        }
    }

    /**
     * Switches the category. It clears every request field and input so values from the last
     * category are not sent, and it loads that category's operator list. The parameter shadows the
     * field, so this.mainsubcatid is needed. listDataChild must already be filled by LoadBills.
     */
    public void radioButtonChanged(String mainsubcatid) {
        mobnum = "";
        amount = "";
        subid = "";
        regionid = "";
        serviceid = "";
        sperec = "";
        rectype = "";

        rec_mob_num.setText("");
        rec_amount.setText("");
        rec_sub_id.setText("");

        this.mainsubcatid = mainsubcatid;

        // A new adapter replaces the operator list with the one for the category code, placeholder
        // first.
        ArrayAdapter adapter = new ArrayAdapter(RechargeActivityNew.this, android.R.layout.simple_spinner_dropdown_item, listDataChild.get(mainsubcatid));
        spin_operator.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A plan browsed (request 450) writes its price into the amount field.
        if (requestCode == 450 && resultCode == RESULT_OK) {
            rec_amount.setText(data.getStringExtra("result"));
        }

        // Check which request we're responding to
        if (requestCode == 123 && data != null) {
            Cursor cursor = null;
            try {
                String number = "";
                // getData() method will have the Content Uri of the selected contact
                Uri contactUri = data.getData();
                //Query the content uri
                cursor = getContentResolver().query(contactUri, null, null, null, null);
                cursor.moveToFirst();
                int column = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
                String hasNumber = cursor.getString(column);
                int index = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID);
                String contactId = cursor.getString(index);

                // The flag is the string "1" when the contact has at least one phone number;
                // otherwise a toast is shown.
                if (hasNumber.equals("1")) {
                    // Looks up that contact's phone rows by matching CONTACT_ID to the id just
                    // read.
                    Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                    // the last phone number of the contact is kept
                    try {
                        while (cur.moveToNext()) {
                            // Dashes, parentheses and spaces are removed, for example "+91 (12)
                            // 345-678" becomes "+9112345678".
                            number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[-() ]", "");
                        }
                    } finally {
                        cur.close();
                    }

                    Log.v("number", "-----number: " + number);

                    // Only a leading "+91" is cut, so "+9112345678" fills in "12345678", while a
                    // number without that prefix is used as it stands.
                    if (!number.startsWith("+91")) {
                        rec_mob_num.setText(number);
                    } else {
                        rec_mob_num.setText(number.substring(3, number.length()));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), alertNoPhoneNum, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", alertUnableContact, "", null, "", null, alertOk);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    //Getting language_id wise content
    public void LoadLabels() {
        // Only Hindi and Telugu replace the hints and button texts; any other value, including the
        // default "", keeps the layout's own texts.
        switch (lang) {
            case "हिंदी":
                input_rec_sub_id.setHint(getString(R.string.sub_id_hindi));
                input_rec_mob_num.setHint(getString(R.string.mobile_number_hindi));
                input_rec_amount.setHint(getString(R.string.mob_serv_amount_hindi));
                check_special_recharge.setText(R.string.special_recharge_hindi);
                browse_plans.setText(R.string.browseplans_hindi);
                btn_proceed.setText(R.string.proceedtopay_hindi);
                break;

            case "తెలుగు":
                input_rec_sub_id.setHint(getString(R.string.sub_id_telugu));
                input_rec_mob_num.setHint(getString(R.string.mobile_number_telugu));
                input_rec_amount.setHint(getString(R.string.mob_serv_amount_telugu));
                check_special_recharge.setText(R.string.special_recharge_telugu);
                browse_plans.setText(R.string.browseplans_telugu);
                btn_proceed.setText(R.string.proceedtopay_telugu);
                break;

            default:

                break;
        }
    }

    //Load alters in respective language
    public void LoadAlerts() {
        //Alerts will be loaded in respective languages
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertRegion = getString(R.string.sel_region_telugu);
                alertSubId = getString(R.string.enter_subid_telugu);
                alertValidSubId = getString(R.string.enter_valid_subid_telugu);
                alertMobNum = getString(R.string.ent_mobno_telugu);
                alertValidMobNum = getString(R.string.valid_no_telugu);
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
                alertUnableContact = getString(R.string.unable_to_get_contact_telugu);
                alertNoPhoneNum = getString(R.string.no_number_for_contact_telugu);
                break;

            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertRegion = getString(R.string.sel_region_hindi);
                alertSubId = getString(R.string.enter_subid_hindi);
                alertValidSubId = getString(R.string.enter_valid_subid_hindi);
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
                alertUnableContact = getString(R.string.unable_to_get_contact_hindi);
                alertNoPhoneNum = getString(R.string.no_number_for_contact_hindi);
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertRegion = getString(R.string.sel_region_english);
                alertSubId = getString(R.string.enter_subid_english);
                alertValidSubId = getString(R.string.enter_valid_subid_english);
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
                alertUnableContact = getString(R.string.unable_to_get_contact_english);
                alertNoPhoneNum = getString(R.string.no_number_for_contact_english);
                break;
        }
    }

    /**
     * Posts the user, service id and mobile number to request a recharge number. On status "000"
     * it saves reqid, adds the request fields to the response, stores subcatid and opens
     * PayDetailsWithWallet. Its params are not used.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shown here is removed first thing in onPostExecute, whatever the
            // outcome.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> sendingDttaToserver = new ArrayList<>();
            // The user id comes from the preferences and is "" if none is stored; slabtype is
            // always sent empty.
            sendingDttaToserver.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            sendingDttaToserver.add(new BasicNameValuePair("serviceid", serviceid));
            sendingDttaToserver.add(new BasicNameValuePair("consumernumber", mobnum));
            sendingDttaToserver.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid","")));
            sendingDttaToserver.add(new BasicNameValuePair("slabtype", ""));
            String url = "https://payments.example/fenbeVanServicesA34/api/WalletOne/RequestNumber";
            // A null result from the request is handled in onPostExecute with the alertUnable
            // dialog.
            return new JSONParser().makeHttpRequest(url, "post", sendingDttaToserver);
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            utilsManager.removeProgressDialog();

            if (resp != null) {
                System.out.println("Resp: " + resp.toString());

                // obj refers to the same object as resp, so the put calls below change the
                // response itself.
                obj = resp;
                try {
                    if (resp.getString("status").equals("000")) {
                        reqId = resp.optString("reqid");
                        System.out.println("------reqId: "+reqId);

                        btn_proceed.setVisibility(View.VISIBLE);

                        String operator = resp.optString("Operator");
                        String telecomCircle = resp.optString("Telecom circle");

                        // For DTH the subscriber id goes under "subid", and for other categories
                        // the mobile number does.
                        if (mainsubcatid.equalsIgnoreCase("9")) {
                            obj.put("subid", subid);
                        } else {
                            obj.put("subid", mobnum);
                        }

                        obj.put("regioncode", regionid);
                        obj.put("serviceid", serviceid);
                        obj.put("mobnum", mobnum);
                        obj.put("sperec", sperec);
                        obj.put("rectype", rectype);

                        toEdit = sh_Pref.edit();
                        toEdit.putString("subcatid", ""+ mainsubcatid);
                        toEdit.apply();

                        Intent intent = new Intent(RechargeActivityNew.this, PayDetailsWithWallet.class);
                        intent.putExtra("serviceid", serviceid);
                        intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                        intent.putExtra("reqId", reqId);
                        intent.putExtra("amount", amount);
                        intent.putExtra("subcatid", mainsubcatid);
                        // The whole extended response goes to the payment screen as one JSON
                        // string, with reqId and amount also sent as separate extras.
                        intent.putExtra("obj", obj.toString());
                        startActivity(intent);
                    } else {
                        // Any other status shows the server's message; a missing "status" or
                        // "message" key throws and shows alertUnable.
                        utilsManager.showAlertDialog("", resp.getString("message"), "", null, "", null, alertOk);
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
     * Fetches the region list with a GET request and fills the region spinner and regionsObj.
     */
    private class PopulateRegions extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private ArrayList<String> regions;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A new client replaces the one made at construction; the finally block shuts down
                // its connection manager and closes the stream.
                httpClient = new DefaultHttpClient();

                httpGet = new HttpGet("https://payments.example/fenbeVanServicesA34/api/Kedia/GetKediaRegions");
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line of the body is returned, so the JSON array must come on one
                // line; an empty body gives null.
                return reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }

            // Reached only after an exception; onPostExecute then shows alertUnable.
            return null;
        }

        @Override
        protected void onPostExecute(String resp) {
            // Example: [{"RegName":" North ","RegCode":"N1"}] gives the list ["Select
            // Region","North"] and the map {"Select Region":"0","North":"N1"}. If a name appears
            // twice, the list shows it twice and the map keeps the last code.
            regions = new ArrayList<>();
            regionsObj = new JSONObject();

            if (resp != null) {
                Log.v("TAG", "-----: " + resp);

                try {
                    JSONArray respArray = new JSONArray(resp);
                    regions.add("Select Region");
                    regionsObj.put("Select Region", "0");

                    for (int i = 0; i < respArray.length(); i++) {
                        JSONObject json = respArray.getJSONObject(i);
                        regions.add(json.getString("RegName").trim());
                        regionsObj.put(json.getString("RegName").trim(), json.getString("RegCode").trim());
                    }

                    final ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(RechargeActivityNew.this, android.R.layout.simple_spinner_dropdown_item, regions);
                    spin_region.setAdapter(stateAdapter);
                    stateAdapter.notifyDataSetChanged();
                    // The spinner is shown here after every successful load, whichever non-DTH
                    // category is selected.
                    spin_region.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }

            // The progress dialog is removed only after the adapter is set or an alert is shown.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Loads the categories and operators for this service and builds listDataHeader, listDataChild
     * and serviceIds, then shows the operators of category "8".
     */
    private class LoadBills extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            List<NameValuePair> sendingDataToServer = new ArrayList<>();

            try {
                // typeofservice comes from the "subCatIds" extra; the language id and a fixed
                // version string are sent with it.
                sendingDataToServer.add(new BasicNameValuePair("typeofservice", getIntent().getStringExtra("subCatIds")));
                sendingDataToServer.add(new BasicNameValuePair("languageid", langid));
                sendingDataToServer.add(new BasicNameValuePair("version", "4.0.1"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONParser parser = new JSONParser();

            String url = "https://payments.example/fenbeVanServicesA34/api/DataForBillsOrServices/BillsOrServicesDataExt";
            JSONObject json = parser.makeHttpRequest(url, "post", sendingDataToServer);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject resp) {
            if (resp != null) {
                try {
                    // The status is compared ignoring case, unlike in GetDetails.
                    if (resp.getString("status").equalsIgnoreCase("000")) {
                        Log.v("TAG", "-----: " + resp.toString());

                        listDataHeader = new ArrayList<>();
                        listDataChild = new HashMap<>();
                        mainSubCatObj = new JSONObject();

                        // The keys "Caterogy" and "subcaterogy" are read exactly as spelled here,
                        // so the response must use these spellings.
                        JSONArray catArray = resp.getJSONArray("Caterogy");
                        serviceIds = new JSONObject();

                        for (int i = 0; i < catArray.length(); i++) {
                            JSONObject catJson = catArray.getJSONObject(i);

                            String catid = catJson.getString("catsubid");
                            JSONArray subCatArray = catJson.getJSONArray("subcaterogy");

                            listDataHeader.add(catid);
                            mainSubCatObj.put(catid, catJson.getString("catsubid"));
                            List<String> subCatList = new ArrayList<>();
                            // The placeholder at index 0 makes each operator's list index equal
                            // its spinner position.
                            subCatList.add(0, "Select Operator");

                            for (int j = 0; j < subCatArray.length(); j++) {
                                JSONObject subCatJson = subCatArray.getJSONObject(j);

                                String servicename = subCatJson.getString("subcatname");
                                String servcieid = subCatJson.getString("subcatid");
                                // Operator names are keyed together with their category, so a name
                                // repeated under another category keeps its own id. The id is
                                // stored as an int, and the later lookup turns it back into a
                                // string such as "12".
                                serviceIds.put(catid + "|" + servicename, Integer.parseInt(servcieid));
                                subCatList.add(servicename);
                            }

                            // listDataHeader.get(i) is the catid added in this same pass, so each
                            // category gets its own operator list.
                            listDataChild.put(listDataHeader.get(i), subCatList);
                        }

                        // Resets the category to "8" and shows its operators, whichever category
                        // the server listed first.
                        mainsubcatid = "8";
                        List<String> list = listDataChild.get(mainsubcatid);
                        ArrayAdapter adapter = new ArrayAdapter(RechargeActivityNew.this, android.R.layout.simple_spinner_dropdown_item, list);
                        spin_operator.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Every failure here, whether a non-"000" status, a parse error or a null
                        // response, uses showAlertDialogFinish with either the server message or
                        // alertUnable.
                        utilsManager.showAlertDialogFinish(RechargeActivityNew.this, resp.optString("message"), alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(RechargeActivityNew.this, alertUnable, alertOk);
                }
            } else {
                utilsManager.showAlertDialogFinish(RechargeActivityNew.this, alertUnable, alertOk);
            }

            utilsManager.removeProgressDialog();
        }
    }
}
