/*
 * Lets the user edit their profile: onCreate fills the name and email fields from a JSON string
 * passed in the launching intent, fills the mobile field from shared preferences, and wires three
 * cascading spinners for country, state and district. LoadAlerts must run before the country
 * spinner gets its adapter, because it builds that adapter in the chosen language along with every
 * alert text; LoadLabels then localizes hints and title. The selection listeners keep UserCountry,
 * stateName and districtName in step with the spinners. The update button checks the inputs in a
 * fixed order before starting UpdateProfile, which posts them and reports the server's answer.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevan.utils.CountriesStatesDistricts;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the listeners, the click handler and the background task,
 * so UpdateProfile sends whatever the click handler and the spinner listeners last wrote.
 */
public class EditProfile extends MyBaseAppCompactActivity {

    UtilsManager utilsManager = new UtilsManager(EditProfile.this);

    EditText update_firstname, update_lastname, update_email, update_mobilenumber;
    TextInputLayout input_update_firstname, input_update_lastname, input_update_email, input_update_mobilenumber;
    Spinner update_country, update_state, update_district;
    TextView serv_title;
    ImageView arrowImage;
    /**
     * stateName and districtName use the string "0" for no selection, as set by the listeners, and
     * keep their empty start value only until a listener first runs. UserState and UserDistrict
     * hold the saved names used to preselect spinner entries.
     */
    String fName = "", lName = "", email = "", mobNum = "", stateName = "", districtName = "",
            alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "",
            alertFName = "", alertLName = "", alertEmail = "", alertNum = "", alertFirstName = "",
            alertLastName = "", alertValidEmail = "", alertAllFields = "", alertCountry = "",
            alertState = "", alertDistrict = "", UserState = "", UserDistrict = "";
    /**
     * Serves both as the profile's country code and as the country spinner position: the saved
     * code is used directly as a list index, and the chosen index is sent back as the code.
     */
    int UserCountry;
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    Button update_btn;
    String lang, langid;
    ArrayAdapter<String> countriesAdapter;

    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportBar(EditProfile.this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Language name and id stored in preferences; lang picks the branch in LoadAlerts and
        // LoadLabels, and an empty value falls to the English default.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        serv_title = (TextView) findViewById(R.id.serv_title);

        // Must precede setAdapter on the country spinner below, because this call is what creates
        // countriesAdapter.
        LoadAlerts();

        input_update_firstname = (TextInputLayout) findViewById(R.id.input_update_firstname);
        input_update_lastname = (TextInputLayout) findViewById(R.id.input_update_lastname);
        input_update_email = (TextInputLayout) findViewById(R.id.input_update_email);
        input_update_mobilenumber = (TextInputLayout) findViewById(R.id.input_update_mobilenumber);

        update_firstname = (EditText) findViewById(R.id.update_firstname);
        update_lastname = (EditText) findViewById(R.id.update_lastname);
        update_email = (EditText) findViewById(R.id.update_email);
        update_mobilenumber = (EditText) findViewById(R.id.update_mobilenumber);

        update_country = (Spinner) findViewById(R.id.update_country);
        update_state = (Spinner) findViewById(R.id.update_state);
        update_district = (Spinner) findViewById(R.id.update_district);

        update_btn = (Button) findViewById(R.id.update_btn);

        try {
            // The profile arrives as a JSON string extra. Keys are read in order, so a missing key
            // throws JSONException and leaves that field and every later one at its default, e.g.
            // UserCountry 0 and empty state and district.
            JSONObject profileObj = new JSONObject(getIntent().getStringExtra("profileObj"));
            System.out.println("-----Profile obj: " + profileObj.toString());

            update_firstname.setText(profileObj.getString("UserFirstName"));
            update_lastname.setText(profileObj.getString("UserLastName"));
            update_email.setText(profileObj.getString("UserEmail"));
            // The mobile field is filled from the stored user id preference, not from the profile
            // JSON; UpdateProfile sends the same preference value as mobileNumber.
            update_mobilenumber.setText(sh_Pref.getString("userid_ixnobex_app", ""));
            // The country value is read as an integer string and then used as a position in the
            // country list.
            UserCountry = Integer.parseInt(profileObj.getString("UserCountry"));
            UserState = profileObj.getString("UserState");
            UserDistrict = profileObj.getString("DistName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // State and district start hidden; the country listener reveals the state spinner when the
        // chosen country needs it, and the state listener reveals the district spinner.
        update_state.setVisibility(View.GONE);
        update_district.setVisibility(View.GONE);

        update_country.setAdapter(countriesAdapter);
        // Spinner reports its current selection to the listener once laid out, so a saved country
        // of 94 restores the state list without user input.
        update_country.setSelection(UserCountry);
        update_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recorded before the branch so that the click handler's country-94 check and the
                // posted countrycode follow the current spinner choice.
                UserCountry = i;
                // States and districts are only asked for at position 94 (India) of the country list
                if (i != 94) {
                    // Leaving the state-based country resets both sub-spinners and stores "0" for
                    // state and district, the values then sent to the server.
                    update_state.setSelection(0);
                    update_district.setSelection(0);
                    update_state.setVisibility(View.GONE);
                    update_district.setVisibility(View.GONE);
                    stateName = "0";
                    districtName = "0";
                } else {
                    // A new adapter is built each time this branch runs, which resets the state
                    // selection, so the saved UserState is reapplied just after.
                    update_state.setAdapter(new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_spinner_dropdown_item, CountriesStatesDistricts.states));
                    if (UserState != null && UserState.length() != 0 && !UserState.equalsIgnoreCase("0")) {
                        List<String> stateList = Arrays.asList(CountriesStatesDistricts.states);
                        ArrayList<String> arrayList = new ArrayList<>(stateList);
                        // Exact, case-sensitive match against the states array; a name not in the
                        // list gives -1, and the selection is left at the adapter's default.
                        int sIndex = arrayList.indexOf(UserState);
                        if (sIndex >= 0) {
                            update_state.setSelection(sIndex);
                        }
                    }
                    update_state.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        update_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 of the state list counts as no state chosen; any later position gets
                // its district array from loadDistricts.
                if (i > 0) {
                    // The district adapter is replaced on each state change, so the district list
                    // always matches the current state; for example, state position 17 loads
                    // KarnatakaDists.
                    update_district.setAdapter(new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_spinner_dropdown_item, loadDistricts(update_state.getSelectedItemPosition())));
                    // UserDistrict keeps the saved name even after the user picks another state;
                    // if that name is absent from the new list, indexOf returns -1 and nothing is
                    // preselected.
                    if (UserDistrict != null && UserDistrict.length() != 0 && !UserDistrict.equalsIgnoreCase("0")) {
                        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(loadDistricts(update_state.getSelectedItemPosition())));
                        int sIndex = arrayList.indexOf(UserDistrict);
                        if (sIndex >= 0) {
                            update_district.setSelection(sIndex);
                        }
                    }
                    update_district.setVisibility(View.VISIBLE);
                    // districtName is not touched here; the district listener sets it once the new
                    // adapter reports its selection.
                    stateName = update_state.getSelectedItem().toString().trim();
                } else {
                    // Hiding the district spinner and storing "0" for both names keeps a cleared
                    // state from sending an earlier district.
                    update_district.setVisibility(View.GONE);
                    update_district.setSelection(0);
                    stateName = "0";
                    districtName = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        update_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 of each district list counts as no district and is stored as "0",
                // matching the click handler's rejection of position 0.
                if (i > 0) {
                    districtName = update_district.getSelectedItem().toString().trim();
                } else {
                    districtName = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed and saved at click time into the fields UpdateProfile sends.
                // The mobile number is not read from its field, so edits there are not submitted.
                fName = update_firstname.getText().toString().trim();
                lName = update_lastname.getText().toString().trim();
                email = update_email.getText().toString().trim();
                // Checks stop at the first failure and show one alert each: empty fields first,
                // then character rules, then the country and, for country 94, the state and
                // district.
                if (fName.length() == 0) {
                    utilsManager.showAlertDialog("", alertFName, "", null, "", null, alertOk);
                } else if (lName.length() == 0) {
                    utilsManager.showAlertDialog("", alertLName, "", null, "", null, alertOk);
                } else if (email.length() == 0) {
                    utilsManager.showAlertDialog("", alertEmail, "", null, "", null, alertOk);
                } else if (!fName.matches("[a-zA-Z]*")) {
                    utilsManager.showAlertDialog("", alertFirstName, "", null, "", null, alertOk);
                } else if (!lName.matches("[a-zA-Z]*")) {
                    utilsManager.showAlertDialog("", alertLastName, "", null, "", null, alertOk);
                } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    utilsManager.showAlertDialog("", alertValidEmail, "", null, "", null, alertOk);
                } else if (update_country.getSelectedItemPosition() == 0) {
                    utilsManager.showAlertDialog("", alertCountry, "", null, "", null, alertOk);
                } else if (UserCountry == 94) {
                    if (update_state.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertState, "", null, "", null, alertOk);
                    } else if (update_district.getSelectedItemPosition() == 0) {
                        utilsManager.showAlertDialog("", alertDistrict, "", null, "", null, alertOk);
                    } else {
                        new UpdateProfile().execute();
                    }
                } else {
                    new UpdateProfile().execute();
                }
            }
        });

        LoadLabels();

    }

    /**
     * Maps a state spinner position to its district array: positions 1 to 36 each return one
     * CountriesStatesDistricts array, and any other value returns an empty array. The numbers must
     * stay aligned with CountriesStatesDistricts.states, since the state listener passes its
     * selected index straight here.
     */
    private String[] loadDistricts(int position) {
        String[] distArray = new String[0];
        switch (position) {
            case 1: {
                distArray = CountriesStatesDistricts.AndamanDists;
                break;
            }
            case 2: {
                distArray = CountriesStatesDistricts.APDists;
                break;
            }
            case 3: {
                distArray = CountriesStatesDistricts.ArunachalPradeshDists;
                break;
            }
            case 4: {
                distArray = CountriesStatesDistricts.AssamDists;
                break;
            }
            case 5: {
                distArray = CountriesStatesDistricts.BiharDists;
                break;
            }
            case 6: {
                distArray = CountriesStatesDistricts.ChandigarhDists;
                break;
            }
            case 7: {
                distArray = CountriesStatesDistricts.ChhattisgarhDists;
                break;
            }
            case 8: {
                distArray = CountriesStatesDistricts.DadraAndNagarHaveliDists;
                break;
            }
            case 9: {
                distArray = CountriesStatesDistricts.DamanAndDiuDists;
                break;
            }
            case 10: {
                distArray = CountriesStatesDistricts.DelhiDists;
                break;
            }
            case 11: {
                distArray = CountriesStatesDistricts.GoaDists;
                break;
            }
            case 12: {
                distArray = CountriesStatesDistricts.GujaratDists;
                break;
            }
            case 13: {
                distArray = CountriesStatesDistricts.HaryanaDists;
                break;
            }
            case 14: {
                distArray = CountriesStatesDistricts.HimachalPradeshDists;
                break;
            }
            case 15: {
                distArray = CountriesStatesDistricts.JammuAndKashmirDists;
                break;
            }
            case 16: {
                distArray = CountriesStatesDistricts.JharkhandDists;
                break;
            }
            case 17: {
                distArray = CountriesStatesDistricts.KarnatakaDists;
                break;
            }
            case 18: {
                distArray = CountriesStatesDistricts.KeralaDists;
                break;
            }
            case 19: {
                distArray = CountriesStatesDistricts.LakshadweepDists;
                break;
            }
            case 20: {
                distArray = CountriesStatesDistricts.MadhyaPradeshDists;
                break;
            }
            case 21: {
                distArray = CountriesStatesDistricts.MaharashtraDists;
                break;
            }
            case 22: {
                distArray = CountriesStatesDistricts.ManipurDists;
                break;
            }
            case 23: {
                distArray = CountriesStatesDistricts.MeghalayaDists;
                break;
            }
            case 24: {
                distArray = CountriesStatesDistricts.MizoramDists;
                break;
            }
            case 25: {
                distArray = CountriesStatesDistricts.NagalandDists;
                break;
            }
            case 26: {
                distArray = CountriesStatesDistricts.OdishaDists;
                break;
            }
            case 27: {
                distArray = CountriesStatesDistricts.PuducherryDists;
                break;
            }
            case 28: {
                distArray = CountriesStatesDistricts.PunjabDists;
                break;
            }
            case 29: {
                distArray = CountriesStatesDistricts.RajasthanDists;
                break;
            }
            case 30: {
                distArray = CountriesStatesDistricts.SikkimDists;
                break;
            }
            case 31: {
                distArray = CountriesStatesDistricts.TamilnaduDists;
                break;
            }
            case 32: {
                distArray = CountriesStatesDistricts.TelanganaDists;
                break;
            }
            case 33: {
                distArray = CountriesStatesDistricts.TripuraDists;
                break;
            }
            case 34: {
                distArray = CountriesStatesDistricts.UttarPradeshDists;
                break;
            }
            case 35: {
                distArray = CountriesStatesDistricts.UttarakhandDists;
                break;
            }
            case 36: {
                distArray = CountriesStatesDistricts.WestBengalDists;
                break;
            }
            default:
                break;
        }
        return distArray;
    }

    /**
     * Sets localized hints, button text and title for the two matched languages. The default
     * branch sets only a fixed English title, leaving the layout's own hints and button text. It
     * needs the views found in onCreate, which is why onCreate calls it last.
     */
    public void LoadLabels() {
        switch (lang) {
            // Matches the stored language name exactly, as in LoadAlerts, and reads the _telugu
            // resource strings.
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                input_update_firstname.setHint(getString(R.string.registration_firstname_telugu));
                input_update_lastname.setHint(getString(R.string.registration_lastname_telugu));
                input_update_email.setHint(getString(R.string.registration_email_telugu));
                update_btn.setText(R.string.update_telugu);
                serv_title.setText(R.string.account_ep_telugu);

                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                input_update_firstname.setHint(getString(R.string.registration_firstname_hindi));
                input_update_lastname.setHint(getString(R.string.registration_lastname_hindi));
                input_update_email.setHint(getString(R.string.registration_email_hindi));
                update_btn.setText(R.string.update_hindi);
                serv_title.setText(R.string.account_ep_hindi);

                break;

            default:
                serv_title.setText("Edit Profile");

                break;
        }
    }

    /**
     * Loads every alert and progress text for the stored language and builds the country adapter
     * from the matching country list. Any value other than the two matched names, including an
     * empty one, gets English. The saved code is used as an index into whichever list is chosen,
     * so the lists must share positions.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertFirstName = getString(R.string.valid_fname_telugu);
                alertLastName = getString(R.string.valid_lname_telugu);
                alertValidEmail = getString(R.string.valid_email_telugu);
                alertAllFields = getString(R.string.enter_fields_telugu);
                alertCountry = getString(R.string.select_country_telugu);
                alertState = getString(R.string.war_print_state_telugu);
                alertDistrict = getString(R.string.war_print_district_telugu);
                alertFName = getString(R.string.fname_telugu);
                alertLName = getString(R.string.lname_telugu);
                alertEmail = getString(R.string.email_telugu);
                alertNum = getString(R.string.mob_num_telugu);
                countriesAdapter = new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_spinner_dropdown_item, CountriesStatesDistricts.countrieslistTelugu);

                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertFirstName = getString(R.string.valid_fname_hindi);
                alertLastName = getString(R.string.valid_lname_hindi);
                alertValidEmail = getString(R.string.valid_email_hindi);
                alertAllFields = getString(R.string.enter_fields_hindi);
                alertCountry = getString(R.string.select_country_hindi);
                alertState = getString(R.string.war_print_state_hindi);
                alertDistrict = getString(R.string.war_print_district_hindi);
                alertFName = getString(R.string.fname_hindi);
                alertLName = getString(R.string.lname_hindi);
                alertEmail = getString(R.string.email_hindi);
                alertNum = getString(R.string.mob_num_hindi);
                countriesAdapter = new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_spinner_dropdown_item, CountriesStatesDistricts.countrieslistHindi);

                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertFirstName = getString(R.string.valid_fname_english);
                alertLastName = getString(R.string.valid_lname_english);
                alertValidEmail = getString(R.string.valid_email_english);
                alertAllFields = getString(R.string.enter_fields_english);
                alertCountry = getString(R.string.select_country_english);
                alertState = getString(R.string.war_print_state_english);
                alertDistrict = getString(R.string.war_print_district_english);
                alertFName = getString(R.string.fname_english);
                alertLName = getString(R.string.lname_english);
                alertEmail = getString(R.string.email_english);
                alertNum = getString(R.string.mob_num_english);
                countriesAdapter = new ArrayAdapter<String>(EditProfile.this, android.R.layout.simple_spinner_dropdown_item, CountriesStatesDistricts.countriesListEnglish);

                break;
        }
    }

    /**
     * Posts the validated form off the main thread. onPreExecute and onPostExecute run on the main
     * thread around that work, opening and closing the progress dialog.
     */
    private class UpdateProfile extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // The request reads the activity's fields when it runs. mobileNumber and languageId
            // are read again from preferences rather than taken from the form or the langid field.
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("firstName", fName));
            nameValuePairList.add(new BasicNameValuePair("lastName", lName));
            nameValuePairList.add(new BasicNameValuePair("emailId", email));
            nameValuePairList.add(new BasicNameValuePair("mobileNumber", sh_Pref.getString("userid_ixnobex_app", "")));
            // The country spinner position is sent as the code; for example, position 94 becomes
            // "94".
            nameValuePairList.add(new BasicNameValuePair("countrycode", UserCountry + ""));
            nameValuePairList.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
            // For countries other than 94, both values are "0", as set by the country listener.
            nameValuePairList.add(new BasicNameValuePair("distname", districtName));
            nameValuePairList.add(new BasicNameValuePair("state", stateName));

            JSONParser jsonParser = new JSONParser();
            // Passes the pairs with the "post" method to JSONParser; onPostExecute treats a null
            // result as a failed request.
            return jsonParser.makeHttpRequest("https://service.example/fenbeVanServicesA34/api/UserProfileUpdate/UserProfile", "post", nameValuePairList);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is removed first, so that every outcome below shows its alert on its own.
            utilsManager.removeProgressDialog();
            if (json != null) {
                System.out.println("-----Resp: " + json.toString());
                try {
                    // Only the exact string "000" counts as success. A numeric status of 0 would
                    // read as "0" and take the failure branch, which shows the server's message.
                    if (json.get("status").toString().equals("000")) {
                        // On success, Home.class is passed along with the OK label, unlike the
                        // error alerts, which pass no class.
                        utilsManager.showAlertDialog("", json.getString("message"), alertOk, Home.class, "", null, "");
                    } else {
                        utilsManager.showAlertDialog("", json.get("message").toString(), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
                }
            } else {
                // A null result from JSONParser gets the same generic alert.
                utilsManager.showAlertDialog(" ", alertUnable, "", null, "", null, alertOk);
            }
        }
    }
}
