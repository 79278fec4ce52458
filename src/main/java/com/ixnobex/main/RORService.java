/*
 * Lets the user choose a district, mandal and village from the local database through three
 * chained spinners, enter a kathano, and fetch the matching record rows from a web service. Each
 * spinner choice starts a loader task that queries DBMain off the main thread and fills the next
 * spinner, whose code list stays index-aligned with its name list behind a placeholder at index 0.
 * The Get button checks the connection, the three positions and the entered text, copies the
 * chosen codes into dist, mand, vill and kathano, then runs GetDetails, which posts them and fills
 * a fresh ResultsDialog table from the JSON rows. Confirming that dialog saves the selection to
 * preferences and opens PrintCertificate with the first row's JSON and the last row's application
 * number. Labels and alerts follow the language stored in preferences, with Telugu and Hindi
 * branches and English otherwise.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the item-selected listener for all three spinners and tells them apart by
 * comparing the parent view. The loader tasks and the dialog are inner classes that read and write
 * its fields directly.
 */
public class RORService extends MyBaseAppCompactActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Button ror_get, btnconfirm, btncancel;
    Spinner spin_district, spin_mandal, spin_village;
    /**
     * Each names list pairs with the codes list of the same level at the same index. Index 0 holds
     * a placeholder name and the code "0", so a spinner position can be used directly as an index
     * into the codes list.
     */
    ArrayList<String> MandalNames = null, VillageNames, VillageCodes, MandalCodes, districtNames, districtCodes;
    String[] DistArray = null, MandalArray = null, VillageArray = null;
    /**
     * Spinner positions that onItemSelected last recorded. A value of 0 means the placeholder is
     * still chosen, and the Get button refuses to continue.
     */
    int distCodePstn = 0, MandalCodePstn = 0, VillageCodePstn = 0;
    TextView txt_note, serv_title;
    String lang, langid;
    /**
     * Filled by LoadAlerts in the stored language. The empty defaults apply only until that call.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertDist = "", alertMand = "", alertVillag = "", alertKathano = "";
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    DBMain dbCls;
    /**
     * A single cursor shared by all three loader tasks. Each doInBackground assigns it and closes
     * it, and the matching onPostExecute then checks only whether it is null.
     */
    Cursor cur;
    EditText ror_edt_kathano;
    /**
     * Codes and kathano captured when Get is pressed. GetDetails sends them, and the dialog's
     * confirm button saves them, so both use the values from the last Get press.
     */
    String dist, mand, vill, kathano, num;
    /**
     * Set by GetDetails from the result rows. num is the last row's application number and obj is
     * the first row's JSON text; both are handed to PrintCertificate.
     */
    String obj;
    ImageView arrowImage;
    /**
     * Always the most recently built ResultsDialog. GetDetails replaces it before adding rows, and
     * the cancel button dismisses whatever it points to.
     */
    ResultsDialog dlg;
    /**
     * Assigned by each ResultsDialog constructor, so newTblRow writes into the table of the newest
     * dialog.
     */
    TableLayout tbl;
    TextInputLayout input_ror_edt_kathano;
    UtilsManager utilsManager;

    /**
     * Built at construction so that every later callback, including those of the AsyncTasks, can
     * use the same helper.
     */
    public RORService() {
        utilsManager = new UtilsManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ror_service);

        getSupportBar(RORService.this);

        // Reports a screen view under a fixed name, then an Action/Share event, each time this
        // activity is created.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        Log.i("--GA--", "Setting screen name: ROR Service");
        mTracker.setScreenName("ROR Service");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The language must be read before LoadAlerts, LoadLabels and the loader tasks run, since
        // all of them switch on it. The "" default falls through to the English branches.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        LoadAlerts();
        // The database stays open for the whole life of the activity because the loaders query it
        // on demand; onDestroy closes it.
        dbCls = new DBMain(this);
        dbCls.openDB();

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title comes from the "servicename" extra. GetDetails and the confirm button later
        // forward that same extra.
        serv_title.setText(getIntent().getStringExtra("servicename"));
        // execute calls onPreExecute at once, and that needs progressDialogMessage, so LoadAlerts
        // has to run first. The result reaches onPostExecute through the main thread's queue, so
        // it cannot arrive before onCreate has bound spin_district below.
        new GetDistrictData().execute();


        ror_get = (Button) findViewById(R.id.ror_get);

        spin_district = (Spinner) findViewById(R.id.spin_district);
        spin_district.setOnItemSelectedListener(RORService.this);
        spin_mandal = (Spinner) findViewById(R.id.spin_mandal);
        spin_mandal.setOnItemSelectedListener(RORService.this);
        spin_village = (Spinner) findViewById(R.id.spin_village);
        spin_village.setOnItemSelectedListener(RORService.this);
        // Mandal and village stay hidden until their loader has filled them, so the user cannot
        // choose a lower level first.
        spin_mandal.setVisibility(View.GONE);
        spin_village.setVisibility(View.GONE);
        input_ror_edt_kathano = (TextInputLayout) findViewById(R.id.input_ror_edt_kathano);
        ror_edt_kathano = (EditText) findViewById(R.id.ror_edt_kathano);
        txt_note = (TextView) findViewById(R.id.txt_note);

        // LoadLabels writes into the views found above, so it must come after the findViewById
        // calls.
        LoadLabels();
        // Building a dialog here also binds tbl, btnconfirm and btncancel. GetDetails later builds
        // a new one before it adds any rows.
        dlg = new ResultsDialog(this);

        ror_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: connection, district, mandal, village, then a
                // kathano that is not blank. Only the first failing check shows its alert.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null,alertOk);
                } else if (distCodePstn <= 0) {
                    utilsManager.showAlertDialog("", alertDist, "", null, "", null,alertOk);
                } else if (MandalCodePstn <= 0) {
                    utilsManager.showAlertDialog("", alertMand, "", null, "", null,alertOk);
                } else if (VillageCodePstn <= 0) {
                    utilsManager.showAlertDialog("", alertVillag, "", null, "", null,alertOk);
                } else if (ror_edt_kathano.getText().toString().trim().length() == 0) {
                    utilsManager.showAlertDialog("", alertKathano, "", null, "", null,alertOk);
                } else {
                    // Each position indexes its codes list directly because of the "0" placeholder
                    // at index 0. For example, district position 2 gives districtCodes.get(2),
                    // which is the code from the second cursor row.
                    dist = districtCodes.get(distCodePstn).trim();
                    mand = MandalCodes.get(MandalCodePstn).trim();
                    vill = VillageCodes.get(VillageCodePstn).trim();
                    kathano = ror_edt_kathano.getText().toString().trim();
                    new GetDetails().execute();
                }


            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

        // Choosing the placeholder at position 0 only records the position and loads nothing.
        // Choosing a real district clears the kathano text and reloads the mandals for that
        // district.
        if (parent == spin_district) {
            distCodePstn = position;
            if (distCodePstn > 0) {
                // The next level loads only when this spinner's own list had rows.
                if (districtCodes.size() > 1) {
                    ror_edt_kathano.setText("");
                    new GetMandalsData().execute();
                }
            }
        }
        // MandalCodes.size() is 1 when the cursor for the chosen district had no rows, because the
        // list then holds only the "0" placeholder. In that case no village load starts.
        if (parent == spin_mandal) {
            MandalCodePstn = position;

            if (MandalCodePstn > 0) {
                if (MandalCodes.size() > 1) {
                    ror_edt_kathano.setText("");
                    new GetVillageData().execute();

                }

            }

        }
        // The village position is stored only when both upper levels are chosen. Otherwise
        // VillageCodePstn keeps whatever value it had before.
        if (parent == spin_village) {
            if (distCodePstn > 0) {
                if (MandalCodePstn > 0) {
                    ror_edt_kathano.setText("");
                    VillageCodePstn = position;

                }
            }

        }
    }

    /**
     * Loads the district list in the chosen language and binds it to spin_district.
     */
    class GetDistrictData extends AsyncTask<String, String, String> {

        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        /**
         * Both lists are rebuilt from scratch, so a reload never duplicates rows. An exception is
         * only printed, and onPostExecute then works with whatever cur holds.
         */
        protected String doInBackground(String... id) {
            try {
                districtNames = new ArrayList<String>();
                districtCodes = new ArrayList<String>();
                // The "0" code lines up with the placeholder name added in the switch, which keeps
                // names and codes at equal indexes.
                districtCodes.add("0");

                switch (lang) {
                    case "తెలుగు":
                        cur = dbCls.LoadDistrictsTel();
                        districtNames.add("జిల్లా ఎంచుకోండి");
                        break;
                    // The Hindi branch uses the same English loader and placeholder as the default
                    // branch.
                    case "हिंदी":
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                    default:
                        cur = dbCls.LoadDistrictsEng();
                        districtNames.add("Select District");
                        break;
                }


                // The code is read from the cursor's first column and the name from its second. A
                // null cursor skips the loop and leaves only the placeholder in each list.
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            districtNames.add(name);
                            districtCodes.add(code);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            try {
                // A null cursor shows the unable-to-load alert and leaves the spinner as it was. A
                // closed but non-null cursor passes this check and binds the lists.
                if (cur != null) {

                    DistArray = districtNames.toArray(new String[districtNames.size()]);
                    ArrayAdapter adapter = new ArrayAdapter<String>(RORService.this, android.R.layout.simple_spinner_dropdown_item, DistArray);
                    spin_district.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null,alertOk);
                }

            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null,alertOk);
            }

        }
    }

    /**
     * Loads the mandals of the currently chosen district into spin_mandal and makes that spinner
     * visible.
     */
    class GetMandalsData extends AsyncTask<String, String, String> {

        public void onPreExecute() {
            super.onPreExecute();
            // Hides the village spinner because its list belongs to the previous mandal list.
            spin_village.setVisibility(View.GONE);
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected String doInBackground(String... id) {
            try {
                MandalNames = new ArrayList<String>();
                MandalCodes = new ArrayList<String>();
                MandalCodes.add("0");

                switch (lang) {
                    case "తెలుగు":
                        MandalNames.add("మండలం ఎంచుకోండి");
                        // distCodePstn is read when the task runs, not when it was started.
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


                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            MandalNames.add(name);
                            MandalCodes.add(code);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            try {
                if (cur != null) {

                    MandalArray = MandalNames.toArray(new String[MandalNames.size()]);
                    ArrayAdapter adapter = new ArrayAdapter<String>(RORService.this, android.R.layout.simple_spinner_dropdown_item, MandalArray);
                    spin_mandal.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spin_mandal.setVisibility(View.VISIBLE);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null,alertOk);
                }

            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null,alertOk);
            }

        }
    }

    /**
     * Loads the villages for the chosen district and mandal codes into spin_village and shows that
     * spinner.
     */
    class GetVillageData extends AsyncTask<String, String, String> {

        public void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        protected String doInBackground(String... id) {
            try {
                VillageNames = new ArrayList<String>();
                VillageCodes = new ArrayList<String>();
                VillageCodes.add("0");
                switch (lang) {
                    case "తెలుగు":
                        VillageNames.add("గ్రామం ఎంచుకోండి");
                        // Both the district code and the mandal code come from the positions
                        // current when the task runs.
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
                // Logs the code pair and then each row to standard output.
                System.out.println("distCode" + districtCodes.get(distCodePstn).trim() + "Mcode" + MandalCodes.get(MandalCodePstn).trim());
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            String code = cur.getString(cur.getColumnIndex(cur.getColumnName(0)));
                            String name = cur.getString(cur.getColumnIndex(cur.getColumnName(1)));
                            System.out.println(code + ":" + name);
                            VillageNames.add(name);
                            VillageCodes.add(code);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(String result) {
            try {
                if (cur != null) {

                    // Binding the list makes the village spinner visible. VillageCodePstn changes
                    // only when the user then picks a row.
                    VillageArray = VillageNames.toArray(new String[VillageNames.size()]);
                    ArrayAdapter adapter = new ArrayAdapter<String>(RORService.this, android.R.layout.simple_spinner_dropdown_item, VillageArray);
                    spin_village.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    spin_village.setVisibility(View.VISIBLE);
                    utilsManager.removeProgressDialog();
                } else {
                    utilsManager.removeProgressDialog();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null,alertOk);
                }

            } catch (Exception e) {
                e.printStackTrace();
                utilsManager.removeProgressDialog();
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null,alertOk);
            }

        }

    }

    /**
     * Nothing to do: the recorded positions keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * No view in this class registers the activity itself as its click listener; the Get button
     * uses an anonymous listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Appends one row of 21 centred cells to tbl. The arguments are in the same order as the
     * column headers set in ResultsDialog. tbl is the table of the dialog created most recently.
     */
    @SuppressWarnings("deprecation")
    public void newTblRow(String sno, String sur_no, String tot_ext, String uncul, String cul, String nature, String tax, String clasi_land, String res, String ayak_ext, String kha_num, String pat_name, String occ_name, String occ_ext, String enj_nature, String occ_fathername,
                          String pat_fathername, String vill_name, String mutation, String veriid, String base_no) {

        // A new row and 21 new TextViews are created on each call, so no view is shared between
        // rows.
        TableRow tr = new TableRow(this);
        TextView t1v = new TextView(this);
        TextView t2v = new TextView(this);
        TextView t3v = new TextView(this);
        TextView t4v = new TextView(this);
        TextView t5v = new TextView(this);
        TextView t6v = new TextView(this);
        TextView t7v = new TextView(this);
        TextView t8v = new TextView(this);
        TextView t9v = new TextView(this);
        TextView t10v = new TextView(this);
        TextView t11v = new TextView(this);
        TextView t12v = new TextView(this);
        TextView t13v = new TextView(this);
        TextView t14v = new TextView(this);
        TextView t15v = new TextView(this);
        TextView t16v = new TextView(this);
        TextView t17v = new TextView(this);
        TextView t18v = new TextView(this);
        TextView t19v = new TextView(this);
        TextView t20v = new TextView(this);
        TextView t21v = new TextView(this);

        t1v.setGravity(Gravity.CENTER);
        t2v.setGravity(Gravity.CENTER);
        t3v.setGravity(Gravity.CENTER);
        t4v.setGravity(Gravity.CENTER);
        t5v.setGravity(Gravity.CENTER);
        t6v.setGravity(Gravity.CENTER);
        t7v.setGravity(Gravity.CENTER);
        t8v.setGravity(Gravity.CENTER);
        t9v.setGravity(Gravity.CENTER);
        t10v.setGravity(Gravity.CENTER);
        t11v.setGravity(Gravity.CENTER);
        t12v.setGravity(Gravity.CENTER);
        t13v.setGravity(Gravity.CENTER);
        t14v.setGravity(Gravity.CENTER);
        t15v.setGravity(Gravity.CENTER);
        t16v.setGravity(Gravity.CENTER);
        t17v.setGravity(Gravity.CENTER);
        t18v.setGravity(Gravity.CENTER);
        t19v.setGravity(Gravity.CENTER);
        t20v.setGravity(Gravity.CENTER);
        t21v.setGravity(Gravity.CENTER);

        // Cell i gets argument i, which keeps each value under its matching column header.
        t1v.setText(sno);
        t2v.setText(sur_no);
        t3v.setText(tot_ext);
        t4v.setText(uncul);
        t5v.setText(cul);
        t6v.setText(nature);
        t7v.setText(tax);
        t8v.setText(clasi_land);
        t9v.setText(res);
        t10v.setText(ayak_ext);
        t11v.setText(kha_num);
        t12v.setText(pat_name);
        t13v.setText(occ_name);
        t14v.setText(occ_ext);
        t15v.setText(enj_nature);
        t16v.setText(occ_fathername);
        t17v.setText(pat_fathername);
        t18v.setText(vill_name);
        t19v.setText(mutation);
        t20v.setText(veriid);
        t21v.setText(base_no);


        t1v.setTextColor(Color.parseColor("#573d00"));
        t2v.setTextColor(Color.parseColor("#573d00"));
        t3v.setTextColor(Color.parseColor("#573d00"));
        t4v.setTextColor(Color.parseColor("#573d00"));
        t5v.setTextColor(Color.parseColor("#573d00"));
        t6v.setTextColor(Color.parseColor("#573d00"));
        t7v.setTextColor(Color.parseColor("#573d00"));
        t8v.setTextColor(Color.parseColor("#573d00"));
        t9v.setTextColor(Color.parseColor("#573d00"));
        t10v.setTextColor(Color.parseColor("#573d00"));
        t11v.setTextColor(Color.parseColor("#573d00"));
        t12v.setTextColor(Color.parseColor("#573d00"));
        t13v.setTextColor(Color.parseColor("#573d00"));
        t14v.setTextColor(Color.parseColor("#573d00"));
        t15v.setTextColor(Color.parseColor("#573d00"));
        t16v.setTextColor(Color.parseColor("#573d00"));
        t17v.setTextColor(Color.parseColor("#573d00"));
        t18v.setTextColor(Color.parseColor("#573d00"));
        t19v.setTextColor(Color.parseColor("#573d00"));
        t20v.setTextColor(Color.parseColor("#573d00"));
        t21v.setTextColor(Color.parseColor("#573d00"));

        tr.addView(t1v);
        tr.addView(t2v);
        tr.addView(t3v);
        tr.addView(t4v);
        tr.addView(t5v);
        tr.addView(t6v);
        tr.addView(t7v);
        tr.addView(t8v);
        tr.addView(t9v);
        tr.addView(t10v);
        tr.addView(t11v);
        tr.addView(t12v);
        tr.addView(t13v);
        tr.addView(t14v);
        tr.addView(t15v);
        tr.addView(t16v);
        tr.addView(t17v);
        tr.addView(t18v);
        tr.addView(t19v);
        tr.addView(t20v);
        tr.addView(t21v);

        // The bottom padding is larger than the other sides and separates this row from the next.
        tr.setPadding(10, 10, 10, 20);


        // Rows build up in tbl for as long as it points to the same dialog. A new ResultsDialog is
        // the only way shown here to start with an empty table.
        tbl.addView(tr);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection that onCreate opened.
        dbCls.closeDB();
    }

    /**
     * Sets the kathano hint, the button text and the note for Telugu or Hindi. The default branch
     * changes only the note, so the hint and button keep the text they already had.
     */
    public void LoadLabels() {

        switch (lang) {
            case "తెలుగు":

                input_ror_edt_kathano.setHint(getString(R.string.katha_no_telugu));
                ror_get.setText(R.string.mob_serv_get_telugu);
                txt_note.setText(R.string.saved_to_folder_tel);

                break;
            case "हिंदी":

                input_ror_edt_kathano.setHint(getString(R.string.katha_no_hindi));
                ror_get.setText(R.string.mob_serv_get_hindi);
                txt_note.setText(R.string.saved_to_folder_hin);

                break;
            default:

                txt_note.setText(R.string.saved_to_folder_eng);
                break;
        }
    }

    /**
     * Picks every alert string and the progress message for the stored language. Any value other
     * than the Telugu or Hindi names uses the English strings.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertDist = getString(R.string.war_dist_telugu);
                alertMand = getString(R.string.war_man_telugu);
                alertVillag = getString(R.string.war_vill_telugu);
                alertKathano = getString(R.string.war_katha_no_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertDist = getString(R.string.war_dist_hindi);
                alertMand = getString(R.string.war_man_hindi);
                alertVillag = getString(R.string.war_vill_hindi);
                alertKathano = getString(R.string.war_katha_no_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertDist = getString(R.string.war_dist_english);
                alertMand = getString(R.string.war_man_english);
                alertVillag = getString(R.string.war_vill_english);
                alertKathano = getString(R.string.war_katha_no_english);
                break;
        }
    }

    /**
     * Posts the captured selection and kathano to the record service on a background thread, then
     * decides from the JSON status whether to show the rows, show a message first, open
     * GetDetailsLimit, or show an alert.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {
        InputStream is = null;
        private DefaultHttpClient httpClient;
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;

        public GetDetails() {
            httpClient = new DefaultHttpClient();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute removes it on every path.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            JSONObject json = null;

            try {


                // The request sends the user id, the service id from the intent, the language id,
                // the three codes and kathano.
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                // The user id is read from the same "language" preferences file that holds the
                // language. If that key is missing, an empty string is sent.
                params.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                params.add(new BasicNameValuePair("serviceid", getIntent().getStringExtra("serviceid")));
                params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));

                params.add(new BasicNameValuePair("distid", dist));
                params.add(new BasicNameValuePair("mandalid", mand));
                // the village id is the district, mandal and village codes joined together
                params.add(new BasicNameValuePair("villageid", dist + mand + vill));
                params.add(new BasicNameValuePair("kathano", kathano));
                JSONParser jsonParser = new JSONParser();

                json = jsonParser.makeHttpRequest("https://land-records.example/fenbeVanServicesA34/api/Ror1B/Ror1BDataExt", "post", params);


            } catch (Exception e) {
                // Any failure leaves json null, and onPostExecute shows the no-records alert in
                // that case.
                e.printStackTrace();
            }

            return json;
        }


        @Override
        protected void onPostExecute(JSONObject json) {
            String survey = "";
            boolean empty = false;
            // A new dialog gives an empty table, so rows from an earlier search never appear in
            // this result.
            dlg = null;
            dlg = new ResultsDialog(RORService.this);
            if (json != null) {
                try {


                    // Rows are read only for status "000" or "139". For any other status the loop
                    // is skipped, empty stays false and survey stays "".
                    if (json.getString("status").equalsIgnoreCase("000") || json.getString("status").equalsIgnoreCase("139")) {
                        JSONArray data = json.getJSONArray("data");
                        empty = data.length() == 0;
                        num = null;
                        obj = null;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject c = data.getJSONObject(i);
                            // After the loop, survey holds the trimmed survey number of the last
                            // row. The check below uses that value.
                            survey = c.get("pSurvey_no").toString().trim();

                            newTblRow(c.get("pSerialNo").toString(), c.get("pSurvey_no").toString(), c.get("pTotal_Extent").toString(), c.get("pUncultivated_Land").toString(), c.get("pCultivatable_Land").toString(), c.get("pLand_Nature").toString(), c.get("pTax").toString(),
                                    c.get("pLand_Classification").toString(), c.get("pWater_Resource").toString(), c.get("pAyakat_Extent").toString(), c.get("pKhata_Number").toString(), c.get("pPattadar_Name").toString(), c.get("pOccupant_Name").toString(), c.get("pOccupant_Extent").toString(), c.get("pEnjoyment_Nature").toString(),
                                    c.get("pOccupant_Father_Name").toString(), c.get("pPattadar_Father_Name").toString(), c.get("pVillage_Name").toString(), c.get("pMutated_Date").toString(), c.get("verifiedBy").toString(), c.get("pBase_survey_No").toString());
                            // Overwritten on each pass, so num ends as the last row's value.
                            num = c.get("IxnobexAppliNo").toString();

                            // obj keeps only the first row's JSON, and it stays null when there
                            // are no rows.
                            if (i == 0) {
                                obj = c.toString();
                            }
                        }
                    }

                    // An empty data array, or a last survey number containing "Records", shows the
                    // no-records alert instead of the dialog. For example, status "140" skips the
                    // loop, so empty is false and survey is "", and control goes on to the else
                    // branch.
                    if (empty || survey.contains("Records")) {

                        utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null,alertOk);
                    } else {
                        if (json.getString("status").equalsIgnoreCase("000")) {
                            dlg.show();
                        } else if (json.getString("status").equalsIgnoreCase("139")) {
                            // For "139", the server message is shown in an alert that cannot be
                            // cancelled, and the table dialog opens only after OK is tapped.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RORService.this);
                            alertDialog.setMessage(json.optString("message")).setCancelable(false)
                                    .setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dlg.show();
                                        }
                                    });
                            AlertDialog box = alertDialog.create();
                            box.show();
                        } else if (json.getString("status").equalsIgnoreCase("140")) {
                            // For "140", GetDetailsLimit is opened with the service extras plus
                            // the response's message and querydata. optString gives "" when a key
                            // is absent.
                            Intent intent = new Intent(RORService.this, GetDetailsLimit.class);
                            intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                            intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                            intent.putExtra("message", json.optString("message"));
                            intent.putExtra("querydata", json.optString("querydata"));

                            startActivity(intent);
                        } else {
                            // Any other status shows the server's message.
                            utilsManager.showAlertDialog("", json.optString("message"), "", null, "", null,alertOk);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key in any row ends the loop and shows the no-records alert. Rows
                    // added before the error stay in a dialog that is never shown.
                    utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null,alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertNoRecords, "", null, "", null,alertOk);
            }
            // Runs after every branch, including the JSONException one, so the spinner from
            // onPreExecute is always removed.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Shows the result table with localized column headers. Its constructor also points the
     * activity's tbl and button fields at this dialog's views.
     */
    public class ResultsDialog extends Dialog implements android.view.View.OnClickListener {


        TextView txt_serialno, txt_surveyno, txt_total_extent, txt_uncul_land, txt_cul_land, txt_land_nature, txt_tax, txt_land_clas, txt_water_res, txt_ayakat_extent, txt_katha_number, txt_pat_name, txt_occ_name, txt_occ_extent, txt_enj_nature, txt_occ_father_name,
                txt_pat_father_name, txt_vill_name, txt_mutated_date, txt_verified_by, txt_base_surveyno;

        public ResultsDialog(Context context) {
            super(context);
            // Android requires window features to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rorresult_dialoguebox);


            txt_serialno = (TextView) findViewById(R.id.txt_serialno);
            txt_surveyno = (TextView) findViewById(R.id.txt_surveyno);
            txt_total_extent = (TextView) findViewById(R.id.txt_total_extent);

            txt_uncul_land = (TextView) findViewById(R.id.txt_uncul_land);
            txt_cul_land = (TextView) findViewById(R.id.txt_cul_land);
            txt_land_nature = (TextView) findViewById(R.id.txt_land_nature);

            txt_tax = (TextView) findViewById(R.id.txt_tax);
            txt_land_clas = (TextView) findViewById(R.id.txt_land_clas);
            txt_water_res = (TextView) findViewById(R.id.txt_water_res);

            txt_ayakat_extent = (TextView) findViewById(R.id.txt_ayakat_extent);
            txt_katha_number = (TextView) findViewById(R.id.txt_katha_number);
            txt_pat_name = (TextView) findViewById(R.id.txt_pat_name);

            txt_occ_name = (TextView) findViewById(R.id.txt_occ_name);
            txt_occ_extent = (TextView) findViewById(R.id.txt_occ_extent);
            txt_enj_nature = (TextView) findViewById(R.id.txt_enj_nature);

            txt_occ_father_name = (TextView) findViewById(R.id.txt_occ_father_name);
            txt_pat_father_name = (TextView) findViewById(R.id.txt_pat_father_name);
            txt_vill_name = (TextView) findViewById(R.id.txt_vill_name);

            txt_mutated_date = (TextView) findViewById(R.id.txt_mutated_date);
            txt_verified_by = (TextView) findViewById(R.id.txt_verified_by);
            txt_base_surveyno = (TextView) findViewById(R.id.txt_base_surveyno);


            // Writing into the activity's field is what sends later newTblRow calls into this
            // dialog's table.
            tbl = (TableLayout) findViewById(R.id.tabledata);

            btnconfirm = (Button) findViewById(R.id.btn_confirm);
            btnconfirm.setOnClickListener(this);
            btncancel = (Button) findViewById(R.id.btn_cancel);
            btncancel.setOnClickListener(this);


            // Only Telugu and Hindi replace the header and button text. Any other language keeps
            // the text from the layout.
            if (lang.equals("తెలుగు")) {
                txt_serialno.setText(R.string.txt_serialno_telugu);
                txt_surveyno.setText(R.string.txt_surveyno_telugu);
                txt_total_extent.setText(R.string.txt_total_extent_telugu);
                txt_uncul_land.setText(R.string.txt_uncul_land_telugu);
                txt_cul_land.setText(R.string.txt_cul_land_telugu);
                txt_land_nature.setText(R.string.txt_land_nature_telugu);
                txt_tax.setText(R.string.txt_tax_telugu);
                txt_land_clas.setText(R.string.txt_land_clas_telugu);
                txt_water_res.setText(R.string.txt_water_res_telugu);
                txt_ayakat_extent.setText(R.string.txt_ayakat_extent_telugu);
                txt_katha_number.setText(R.string.txt_katha_number_telugu);
                txt_pat_name.setText(R.string.txt_pat_name_telugu);
                txt_occ_name.setText(R.string.txt_occ_name_telugu);
                txt_occ_extent.setText(R.string.txt_occ_extent_telugu);
                txt_enj_nature.setText(R.string.txt_enj_nature_telugu);
                txt_occ_father_name.setText(R.string.txt_occ_father_name_telugu);
                txt_pat_father_name.setText(R.string.txt_pat_father_name_telugu);
                txt_vill_name.setText(R.string.txt_vill_name_telugu);
                txt_mutated_date.setText(R.string.txt_mutated_date_telugu);
                txt_verified_by.setText(R.string.txt_verified_by_telugu);
                txt_base_surveyno.setText(R.string.txt_base_surveyno_telugu);
                btnconfirm.setText(R.string.submit_telugu);
                btncancel.setText(R.string.cancel_telugu);

            } else if (lang.equals("हिंदी")) {
                txt_serialno.setText(R.string.txt_serialno_hindi);
                txt_surveyno.setText(R.string.txt_surveyno_hindi);
                txt_total_extent.setText(R.string.txt_total_extent_hindi);
                txt_uncul_land.setText(R.string.txt_uncul_land_hindi);
                txt_cul_land.setText(R.string.txt_cul_land_hindi);
                txt_land_nature.setText(R.string.txt_land_nature_hindi);
                txt_tax.setText(R.string.txt_tax_hindi);
                txt_land_clas.setText(R.string.txt_land_clas_hindi);
                txt_water_res.setText(R.string.txt_water_res_hindi);
                txt_ayakat_extent.setText(R.string.txt_ayakat_extent_hindi);
                txt_katha_number.setText(R.string.txt_katha_number_hindi);
                txt_pat_name.setText(R.string.txt_pat_name_hindi);
                txt_occ_name.setText(R.string.txt_occ_name_hindi);
                txt_occ_extent.setText(R.string.txt_occ_extent_hindi);
                txt_enj_nature.setText(R.string.txt_enj_nature_hindi);
                txt_occ_father_name.setText(R.string.txt_occ_father_name_hindi);
                txt_pat_father_name.setText(R.string.txt_pat_father_name_hindi);
                txt_vill_name.setText(R.string.txt_vill_name_hindi);
                txt_mutated_date.setText(R.string.txt_mutated_date_hindi);
                txt_verified_by.setText(R.string.txt_verified_by_hindi);
                txt_base_surveyno.setText(R.string.txt_base_surveyno_hindi);
                btnconfirm.setText(R.string.submit_hindi);
                btncancel.setText(R.string.cancel_hindi);

            }
        }

        @Override
        public void onClick(View v) {
            // Confirm saves the selection under the same keys and villageid format that the
            // request uses, then opens PrintCertificate with num and obj from the last result.
            if (v == btnconfirm) {
                System.out.println("Hello");
                toEdit = sh_Pref.edit();
                toEdit.putString("distid", dist);
                toEdit.putString("mandalid", mand);
                // The stored villageid joins the district, mandal and village codes, just as in
                // the request: "5", "12" and "3" give "5123".
                toEdit.putString("villageid", dist + mand + vill);
                toEdit.putString("kathano", kathano);
                // apply writes the preferences in the background and does not wait, so the
                // activity starts at once.
                toEdit.apply();

                Intent send = new Intent(RORService.this, PrintCertificate.class);
                send.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                send.putExtra("consnum", num);
                send.putExtra("servicename", getIntent().getStringExtra("servicename"));
                send.putExtra("obj", obj);
                startActivity(send);
            }
            // Cancel dismisses the dialog referenced by dlg, which is this dialog as long as no
            // newer result has replaced it.
            if (v == btncancel) {
                dlg.dismiss();

            }
        }

    }
}
