/*
 * Lets the user pick more favourite services from a catalogue sent by the server, then saves the
 * combined list back to the server. onCreate loads the strings for the chosen language and wires
 * the submit button. When online, it starts LoadBills, which fills an expandable checkbox list
 * with categories and their subcategories and leaves out ids already in the "currentFavs" extra.
 * On submit, the ticked names are read from the adapter into serviceIdsList and AddFavs runs; it
 * maps those names to ids through serviceIds, appends them to currentFavs and sends the result. On
 * a "000" status the activity returns result code 20 to its caller and closes.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.ExpandableListAdapterWithCheckBox;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOfFavourites extends MyBaseAppCompactActivity
{
    ExpandableListAdapterWithCheckBox listAdapter;
    ExpandableListView expListView;
    /**
     * Category names in server order; each one is a group of the expandable list and a key into
     * listDataChild.
     */
    List<String> listDataHeader;
    /**
     * Maps each category name to the subcategory names shown under it, with current favourites
     * removed.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Maps each category name to its trimmed "catsubid", filled in by LoadBills.
     */
    JSONObject mainSubCatObj;
    String langid;
    String lang;
    ImageView arrowImage;
    SharedPreferences sh_Pref;
     ConnectivityManager conMgr;
    UtilsManager utilsManager = new UtilsManager(this);
    /**
     * Maps each subcategory name to its numeric id; LoadBills builds it and AddFavs reads it. It
     * stays null until a catalogue has parsed, and a repeated name keeps the last id seen.
     */
    JSONObject serviceIds = null;
    /**
     * These alert and dialog texts are empty until LoadAlerts fills them for the chosen language,
     * so it must run before any dialog is shown.
     */
    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String progressDialogMessage = "";
    String alertUpdate = "";
    String alertYes = "";
    String alertNo = "";
    /**
     * Holds the names ticked in the adapter at the moment of submit; AddFavs reads it on its
     * background thread.
     */
    ArrayList<String> serviceIdsList = new ArrayList<>();
    JSONObject jsonObjectIds = new JSONObject();
    /**
     * Comma-separated ids of services the user already has, taken from the launching intent; they
     * filter the catalogue and also start the list that is saved.
     */
    String currentFavs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportBar(this);

        // The same preferences hold the display name of the language, used to choose strings, and
        // the language id sent to the server.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before the button label and dialogs below, which use the strings it sets.
        LoadAlerts();

        TextView servTitle = findViewById(R.id.serv_title);
        servTitle.setText(getIntent().getStringExtra("servicename"));


        Button uploadDocs = findViewById(R.id.btn_upload_docs);
        // Without this extra, currentFavs stays empty and AddFavs sends only the new picks.
        if (getIntent().hasExtra("currentFavs"))
        {
            currentFavs = getIntent().getStringExtra("currentFavs");
        }
        uploadDocs.setVisibility(View.VISIBLE);
        // The label matches the Hindi and Telugu names stored as the language; any other value,
        // including an empty one, falls back to English.
        switch (lang)
        {
            case "हिंदी":
                uploadDocs.setText(R.string.submit_hindi);
                break;
            case "తెలుగు":
                uploadDocs.setText(R.string.submit_telugu);
                break;
            default:
                uploadDocs.setText("Submit");
                break;
        }
        uploadDocs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Connectivity is checked again at tap time, because it may have changed since the
                // list loaded.
                if (!utilsManager.isConnectedToInternet())
                {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null,
                            "", null, alertOk);

                }
                else
                {
                    // The adapter exists only after LoadBills has parsed a catalogue, so a tap
                    // before that, or after a failed load, does nothing.
                    if (listAdapter == null)
                    {
                        return;
                    }
                    // AddFavs uses these entries as keys into serviceIds, so they must be the
                    // subcategory names exactly as listed.
                    serviceIdsList = listAdapter.getServicesList();
                    if (serviceIdsList.size() == 0)
                    {
                        utilsManager.showAlertDialog("", "None selected", "",
                                null, "", null, alertOk);

                    }
                    else
                    {
                        new AddFavs().execute();
                    }

                }

            }
        });

        expListView = findViewById(R.id.bills_expandable);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id)
            {
                // Returning false leaves the click unhandled, so the list keeps its default expand
                // and collapse behaviour.
                return false;
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id)
            {
                Log.v("TAG", "-----: temp");

                // Returning false lets the default child-click handling go ahead; the log line is
                // the only added effect.
                return false;
            }
        });

        // With no connection the catalogue cannot be fetched, so a dialog that cannot be cancelled
        // is shown, and its only button closes the activity.
        if (!utilsManager.isConnectedToInternet())
        {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View layout = inflater.inflate(R.layout.custom_dialog1, null);
            TextView txtMessage = (TextView) layout.findViewById(R.id.txt_message);
            txtMessage.setText(alertNoInternet);
            alertDialog.setView(layout);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(alertOk, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });

            alertDialog.create();
            alertDialog.show();
        }
        else
            new LoadBills().execute();


    }

    /**
     * Sets every alert string from the stored language name: an exact match on the Hindi or Telugu
     * name picks those resources, and anything else picks English.
     */
    public void LoadAlerts()
    {
        switch (lang)
        {
            case "हिंदी":
                alertNoInternet = getResources().getString(R.string.int_conn_hindi);
                alertOk = getResources().getString(R.string.ok_hindi);
                alertUnable = getResources().getString(R.string.unable_load_hindi);
                progressDialogMessage = getResources().getString(R.string.please_wait_hindi);
                alertUpdate = getResources().getString(R.string.war_update_hindi);
                alertYes = getResources().getString(R.string.yes_hindi);
                alertNo = getResources().getString(R.string.no_hindi);
                break;
            case "తెలుగు":
                alertNoInternet = getResources().getString(R.string.int_conn_telugu);
                alertOk = getResources().getString(R.string.ok_telugu);
                alertUnable = getResources().getString(R.string.unable_load_telugu);
                progressDialogMessage = getResources().getString(R.string.please_wait_telugu);
                alertUpdate = getResources().getString(R.string.war_update_telugu);
                alertYes = getResources().getString(R.string.yes_telugu);
                alertNo = getResources().getString(R.string.no_telugu);
                break;
            default:
                alertNoInternet = getResources().getString(R.string.int_conn_english);
                alertOk = getResources().getString(R.string.ok_english);
                alertUnable = getResources().getString(R.string.unable_load_english);
                progressDialogMessage = getResources().getString(R.string.please_wait_english);
                alertUpdate = getResources().getString(R.string.war_update_english);
                alertYes = getResources().getString(R.string.yes_english);
                alertNo = getResources().getString(R.string.no_english);
                break;
        }

    }

    /**
     * Fetches the service catalogue in the background, then turns it into the adapter's groups and
     * children on the UI thread.
     */
    private class LoadBills extends AsyncTask<String, Void, JSONObject>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog stays up until onPostExecute removes it, whichever branch that method
            // takes.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args)
        {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // The server is asked for this fixed set of service types, in the user's language.
            params.add(new BasicNameValuePair("typeofservice", "3,2,1,4,5,8,9,10,17,19,25,23,14,21,22,26,15,20,12,36"));
            params.add(new BasicNameValuePair("languageid", langid));
            params.add(new BasicNameValuePair("version", "4.0.1"));
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/DataForBillsOrServices/BillsOrServicesDataExt", "post", params);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {

            if (result != null)
            {
                // Only status "000" counts as success; any other status shows the server's own
                // message.
                if (result.optString("status").equalsIgnoreCase("000"))
                {
                    // New collections are made on each load, so a reload does not append to an
                    // earlier list.
                    listDataHeader = new ArrayList<String>();
                    listDataChild = new HashMap<String, List<String>>();
                    mainSubCatObj = new JSONObject();

                    try
                    {
                        // A missing key or a wrong type anywhere below throws JSONException; that
                        // abandons the whole list and shows the unable-to-load alert, and no
                        // adapter is set.
                        JSONArray jsonArray = result.getJSONArray("Caterogy");
                        serviceIds = new JSONObject();

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String catName = jsonObject.getString("caterogyname");

                            JSONArray jsnArraySubCat = jsonObject.getJSONArray("subcaterogy");

                            listDataHeader.add(catName);
                            mainSubCatObj.put(catName, jsonObject.getString("catsubid").trim());

                            List<String> str = new ArrayList<>();
                            for (int j = 0; j < jsnArraySubCat.length(); j++)
                            {
                                JSONObject jsonObjectSubCat = jsnArraySubCat.getJSONObject(j);

                                String subCatName = jsonObjectSubCat.getString("subcatname").trim();
                                String subCatId = jsonObjectSubCat.getString("subcatid").trim();

                                // services already in the favourites are not offered again
                                if (!Arrays.asList(currentFavs.split(",")).contains(subCatId))
                                {
                                    // For example, with currentFavs "3,5," the split yields "3"
                                    // and "5", so a subcategory with id "7" reaches this line and
                                    // one with id "5" does not.
                                    serviceIds.put(subCatName, Integer.parseInt(subCatId));
                                    str.add(subCatName);
                                }
                            }
                            // Index i matches the header just added, because exactly one header is
                            // appended per category; a repeated category name replaces the earlier
                            // children.
                            listDataChild.put(listDataHeader.get(i), str);
                        }

                        // The adapter is created only after every category has parsed, so the
                        // submit button does nothing until then.
                        listAdapter = new ExpandableListAdapterWithCheckBox(ListOfFavourites.this, listDataHeader, listDataChild);

                        // setting list adapter
                        expListView.setAdapter(listAdapter);
                    }
                    catch (JSONException e)
                    {

                        e.printStackTrace();
                        utilsManager.showAlertDialog("",
                                alertUnable, "", null, "", null,
                                alertOk);
                    }
                }
                else
                {
                    utilsManager.showAlertDialog("", result.optString("message"), "",
                            null, "", null, alertOk);
                }

            }
            else
            {
                utilsManager.showAlertDialog("",
                        alertUnable, "", null, "", null,
                        alertOk);
            }

            // Runs after every branch, success or failure, so the dialog from onPreExecute is
            // always removed.
            utilsManager.removeProgressDialog();

        }

    }

    /**
     * Saves the chosen favourites and, on success, returns control to the calling activity.
     */
    private class AddFavs extends AsyncTask<String, Void, JSONObject>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args)
        {
            // Starts from the existing favourites, so the server receives the full list and not
            // only the new picks. Each id is followed by a comma: with currentFavs "3,5," and
            // picks whose ids are 7 and 9, the value sent is "3,5,7,9,".
            String selFavs = currentFavs;
            try
            {
                for (int i = 0; i < serviceIdsList.size(); i++)
                {
                    // getString returns the stored int as text. A name missing from serviceIds
                    // throws JSONException, which ends the loop and sends only the ids appended so
                    // far.
                    selFavs += serviceIds.getString(serviceIdsList.get(i)) + ",";
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The user is identified by the mobile number saved under this key in the same
            // preferences; an empty string is sent if it is absent.
            params.add(new BasicNameValuePair("userMobileNo", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("userFav", selFavs));
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/UserProfile/UserFavoritesSave",
                    "get", params);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {

            if (result != null)
            {
                if (result.optString("status").equalsIgnoreCase("000"))
                {
                    Intent intent = new Intent();
                    // Result code 20 with an empty intent tells the caller the save succeeded, and
                    // finish then returns the user to that activity.
                    setResult(20, intent);
                    finish();
                }
                else
                {
                    utilsManager.showAlertDialog("",
                            result.optString("message"), "", null,
                            "", null, alertOk);
                }

            }
            else
            {
                utilsManager.showAlertDialog("",
                        alertUnable, "", null, "", null,
                        alertOk);
            }

            utilsManager.removeProgressDialog();

        }

    }
}
