/*
 * Lets the user choose a district and then a mandal from lists read out of the local database,
 * fetches that place's weather report on a background task, and fills a table with one row per
 * day. onCreate loads the language strings, the district list and the listeners in that order;
 * choosing a district refills the mandal spinner, and any change of choice clears the report on
 * screen. The button checks connectivity and both choices, copies the chosen codes and place name
 * into fields, and then starts GetWeatherReport. That task's background step reads those fields to
 * build the request, and its post step draws or clears the table. The database opened while
 * loading districts stays open for mandal queries until onDestroy.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather report (service 363), opened by ListOfBills and MyFavouritesActivity with the extras
 * serviceid and servicename.
 *
 * The user picks a district and a mandal from the shipped database (DBMain, Telugu names for
 * Telugu, English otherwise, as FMBService does); the report comes from
 * GET Weather/GetWeatherReport (districtid, mandalid, languageid, userloginnumber, serviceid), whose
 * answer is {status, message, days: [{date, condition, mintemp, maxtemp, rainfall}]}. "000" with
 * days shows one row a day; "000" without days shows the no-report alert; any other status shows
 * message.
 */
public class WeatherReport extends MyBaseAppCompactActivity implements AdapterView.OnItemSelectedListener {

    private static final String WEATHER_URL = "https://services.example/fenbeVanServicesA34/api/Weather/GetWeatherReport";

    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * lang holds the language's display name as stored in preferences and selects every string and
     * database table; langid is passed unchanged to the server as languageid.
     */
    String lang = "", langid = "";

    TextView serv_title, txt_wr_place;
    Spinner spin_wr_district, spin_wr_mandal;
    Button btn_wr_get;
    TableLayout tl_wr_days;

    DBMain dbCls;
    /**
     * Parallel lists: the name at an index is shown in the spinner and the code at the same index
     * is the id queried or sent, so both lists are rebuilt together; index 0 is the select prompt
     * with code "0".
     */
    ArrayList<String> districtNames = new ArrayList<String>(), districtCodes = new ArrayList<String>();
    ArrayList<String> mandalNames = new ArrayList<String>(), mandalCodes = new ArrayList<String>();
    /**
     * Spinner positions of the current choices; 0 means the prompt row, that is nothing chosen,
     * which the button checks before any request.
     */
    int distCodePstn = 0, mandalCodePstn = 0;
    /**
     * Set just before each request and read on the background thread, so they describe the place
     * of the most recently started report.
     */
    String districtid = "", mandalid = "", placeName = "";

    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "",
            alertDistrict = "", alertMandal = "", alertNoData = "";
    String selectDistrict = "", selectMandal = "", labelReportFor = "", labelDate = "",
            labelCondition = "", labelMin = "", labelMax = "", labelRain = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_report);
        getSupportBar(this);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run before loadDistricts, which puts selectDistrict into row 0, and before any
        // dialog uses the alert strings.
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        spin_wr_district = (Spinner) findViewById(R.id.spin_wr_district);
        spin_wr_mandal = (Spinner) findViewById(R.id.spin_wr_mandal);
        btn_wr_get = (Button) findViewById(R.id.btn_wr_get);
        txt_wr_place = (TextView) findViewById(R.id.txt_wr_place);
        tl_wr_days = (TableLayout) findViewById(R.id.tl_wr_days);

        // Needs btn_wr_get, so it runs only after the views are looked up.
        LoadLabels();

        dbCls = new DBMain(WeatherReport.this);
        // Opens the database; loadMandals later queries it without opening it again, so this call
        // must come first.
        loadDistricts();

        spin_wr_district.setOnItemSelectedListener(this);
        spin_wr_mandal.setOnItemSelectedListener(this);
        // Hidden until a real district is chosen; loadMandals makes it visible again.
        spin_wr_mandal.setVisibility(View.GONE);

        btn_wr_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else if (distCodePstn <= 0) {
                    utilsManager.showAlertDialog("", alertDistrict, "", null, "", null, alertOk);
                } else if (mandalCodePstn <= 0) {
                    utilsManager.showAlertDialog("", alertMandal, "", null, "", null, alertOk);
                } else {
                    // Codes are trimmed before being used as request parameters; for example,
                    // district position 3 and mandal position 2 send districtCodes[3] and
                    // mandalCodes[2] and title the report "mandalNames[2], districtNames[3]".
                    districtid = districtCodes.get(distCodePstn).trim();
                    mandalid = mandalCodes.get(mandalCodePstn).trim();
                    placeName = mandalNames.get(mandalCodePstn) + ", " + districtNames.get(distCodePstn);
                    // A new task object is needed on every click because an AsyncTask instance can
                    // be executed only once.
                    new GetWeatherReport().execute();
                }
            }
        });
    }

    /** Districts from the shipped database; position 0 is the "select" row. */
    void loadDistricts() {
        // Fresh lists rather than clear(), so the adapter built at the end wraps exactly this
        // data.
        districtNames = new ArrayList<String>();
        districtCodes = new ArrayList<String>();
        districtNames.add(selectDistrict);
        districtCodes.add("0");
        Cursor cur = null;
        try {
            dbCls.openDB();
            // Only Telugu has its own table; Hindi and any other language name read the English
            // one.
            if (lang.equals("తెలుగు")) {
                cur = dbCls.LoadDistrictsTel();
            } else {
                cur = dbCls.LoadDistrictsEng();
            }
            // moveToFirst is false for an empty result, leaving only the prompt row; column 0 is
            // the code and column 1 the name.
            if (cur != null && cur.moveToFirst()) {
                do {
                    districtCodes.add(cur.getString(0));
                    districtNames.add(cur.getString(1));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed query the spinner still gets an adapter, holding the prompt row alone,
            // so no district can be chosen.
            utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        spin_wr_district.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, districtNames));
    }

    /** Mandals of the chosen district; position 0 is the "select" row. */
    void loadMandals(String districtId) {
        // Called each time a real district is picked, replacing the previous district's mandals
        // entirely.
        mandalNames = new ArrayList<String>();
        mandalCodes = new ArrayList<String>();
        mandalNames.add(selectMandal);
        mandalCodes.add("0");
        Cursor cur = null;
        try {
            if (lang.equals("తెలుగు")) {
                cur = dbCls.LoadMandalsTel(districtId);
            } else {
                cur = dbCls.LoadMandalsEng(districtId);
            }
            if (cur != null && cur.moveToFirst()) {
                do {
                    mandalCodes.add(cur.getString(0));
                    mandalNames.add(cur.getString(1));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // The new adapter starts at its first row, so the stored position is reset to match the
        // prompt; a mandal index left from the old district would otherwise pass the button check.
        mandalCodePstn = 0;
        spin_wr_mandal.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, mandalNames));
        spin_wr_mandal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, so the source view decides which choice changed.
        if (parent == spin_wr_district) {
            // Reselecting the same row keeps the report on screen; a different district makes it
            // belong to another place.
            if (position != distCodePstn) {
                clearReport();
            }
            distCodePstn = position;
            if (distCodePstn > 0) {
                // Reloading mandals for the new district also drops any mandal chosen before.
                loadMandals(districtCodes.get(distCodePstn).trim());
            } else {
                // Back on the prompt row no mandal can be valid, so the position resets and the
                // spinner hides.
                mandalCodePstn = 0;
                spin_wr_mandal.setVisibility(View.GONE);
            }
        } else if (parent == spin_wr_mandal) {
            if (position != mandalCodePstn) {
                clearReport();
            }
            mandalCodePstn = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Empties the place title and every table row, header included; used before drawing new data
     * and whenever the choice or result no longer matches the table.
     */
    void clearReport() {
        txt_wr_place.setText("");
        tl_wr_days.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database that loadDistricts opened and loadMandals kept using.
        dbCls.closeDB();
    }

    /**
     * Builds one table row of five text cells in the order date, condition, min, max, rain; used
     * for the header and for each day so the columns line up.
     */
    TableRow row(String date, String condition, String min, String max, String rain) {
        TableRow tr = new TableRow(this);
        for (String s : new String[]{date, condition, min, max, rain}) {
            TextView tv = new TextView(this);
            tv.setText(s);
            // Padding is in pixels; the wider right side separates neighbouring columns.
            tv.setPadding(4, 4, 12, 4);
            tr.addView(tv);
        }
        return tr;
    }

    /**
     * Clears first so repeated reports do not stack, then adds the localized header and one row
     * per element of days. A missing key in a day gives an empty cell because optString returns an
     * empty string, while a non-object element throws JSONException to the caller.
     */
    void showDays(JSONArray days) throws JSONException {
        clearReport();
        txt_wr_place.setText(labelReportFor + " " + placeName);
        tl_wr_days.addView(row(labelDate, labelCondition, labelMin, labelMax, labelRain));
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            tl_wr_days.addView(row(day.optString("date"), day.optString("condition"),
                    day.optString("mintemp"), day.optString("maxtemp"), day.optString("rainfall")));
        }
    }

    /**
     * Only the button text depends on language here; every other localized text comes from
     * LoadAlerts.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                btn_wr_get.setText(R.string.wr_get_report_telugu);
                break;
            case "हिंदी":
                btn_wr_get.setText(R.string.wr_get_report_hindi);
                break;
            default:
                btn_wr_get.setText(R.string.wr_get_report_english);
                break;
        }
    }

    /**
     * Loads every dialog message, prompt and table label for lang; any name other than Telugu or
     * Hindi falls back to English.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertDistrict = getString(R.string.wr_war_district_telugu);
                alertMandal = getString(R.string.wr_war_mandal_telugu);
                alertNoData = getString(R.string.wr_no_data_telugu);
                selectDistrict = getString(R.string.wr_select_district_telugu);
                selectMandal = getString(R.string.wr_select_mandal_telugu);
                labelReportFor = getString(R.string.wr_report_for_telugu);
                labelDate = getString(R.string.wr_date_telugu);
                labelCondition = getString(R.string.wr_condition_telugu);
                labelMin = getString(R.string.wr_min_temp_telugu);
                labelMax = getString(R.string.wr_max_temp_telugu);
                labelRain = getString(R.string.wr_rainfall_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertDistrict = getString(R.string.wr_war_district_hindi);
                alertMandal = getString(R.string.wr_war_mandal_hindi);
                alertNoData = getString(R.string.wr_no_data_hindi);
                selectDistrict = getString(R.string.wr_select_district_hindi);
                selectMandal = getString(R.string.wr_select_mandal_hindi);
                labelReportFor = getString(R.string.wr_report_for_hindi);
                labelDate = getString(R.string.wr_date_hindi);
                labelCondition = getString(R.string.wr_condition_hindi);
                labelMin = getString(R.string.wr_min_temp_hindi);
                labelMax = getString(R.string.wr_max_temp_hindi);
                labelRain = getString(R.string.wr_rainfall_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertDistrict = getString(R.string.wr_war_district_english);
                alertMandal = getString(R.string.wr_war_mandal_english);
                alertNoData = getString(R.string.wr_no_data_english);
                selectDistrict = getString(R.string.wr_select_district_english);
                selectMandal = getString(R.string.wr_select_mandal_english);
                labelReportFor = getString(R.string.wr_report_for_english);
                labelDate = getString(R.string.wr_date_english);
                labelCondition = getString(R.string.wr_condition_english);
                labelMin = getString(R.string.wr_min_temp_english);
                labelMax = getString(R.string.wr_max_temp_english);
                labelRain = getString(R.string.wr_rainfall_english);
                break;
        }
    }

    /**
     * Runs the request off the UI thread; onPreExecute and onPostExecute run on the UI thread, so
     * only they touch views.
     */
    private class GetWeatherReport extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and removed first thing in onPostExecute, whatever the
            // outcome.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("districtid", districtid));
            params.add(new BasicNameValuePair("mandalid", mandalid));
            params.add(new BasicNameValuePair("languageid", langid));
            // The signed-in user's id stored in the same preferences, or an empty string when it
            // is not set.
            params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
            return new JSONParser().makeHttpRequest(WEATHER_URL, "get", params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            utilsManager.removeProgressDialog();
            // A null result means no JSON object came back, shown as the generic unable-to-load
            // alert.
            if (result != null) {
                System.out.println("-----Resp: " + result.toString());
                try {
                    // getString throws when status is missing, which reaches the catch below and
                    // shows the same generic alert.
                    if (result.getString("status").equals("000")) {
                        JSONArray days = result.optJSONArray("days");
                        // A missing or empty days array is reported as no data, after clearing any
                        // older table.
                        if (days == null || days.length() == 0) {
                            clearReport();
                            utilsManager.showAlertDialog("", alertNoData, "", null, "", null, alertOk);
                        } else {
                            showDays(days);
                        }
                    } else {
                        clearReport();
                        // Any status other than "000" shows the server's own message; if message
                        // is missing, getString throws and the generic alert is shown instead.
                        utilsManager.showAlertDialog("", result.getString("message"), "", null, "", null, alertOk);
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
