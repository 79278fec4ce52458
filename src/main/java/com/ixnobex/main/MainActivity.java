/*
 * Lets the user pick an app language once, then routes to the next screen. On start it reads the
 * "language" preferences, and a saved langid skips straight to MainActivityShowcase. Otherwise,
 * with a connection, GetLangs fetches the language list in the background and fills the ListView.
 * A tap stores the chosen name and a 1-based langid through putsharedPrefernces, then opens Home
 * or the showcase depending on whether a user id is saved. Without a connection, the Ok button of
 * a dialog closes the activity.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.UtilsManager;
import com.showcase.MainActivityShowcase;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{

    String itemValue,Sharedpreferencesname="login",langid;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ListView language;
    ConnectivityManager conMgr;


    /**
     * Built when the field is initialised, with this activity; onCreate and GetLangs use it for
     * the connectivity check, the progress dialog and the alert dialogs.
     */
    UtilsManager utilsManager = new UtilsManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        // MarginalFarmersCertificate reads "language" and "langid" from this same preferences
        // file, and it also holds "userid_ixnobex_app", which is checked after a language is
        // picked.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        getDeviceName();
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        language = (ListView) findViewById(R.id.lang_list);
        // Only a stored id of "1", "2" or "3" skips the picker; the empty default on a first run,
        // or any other value, falls through to loading the list. finish() takes this screen off
        // the back stack.
        if(sh_Pref.getString("langid","").equals("1") || sh_Pref.getString("langid","").equals("2") || sh_Pref.getString("langid","").equals("3")){
            System.out.println("lang: "+sh_Pref.getString("langid",""));
            Intent i = new Intent(MainActivity.this, MainActivityShowcase.class);
            startActivity(i);
            finish();
        }else{
            // The dialog cannot be cancelled, so Ok is the only way out and it finishes the
            // activity; the list is never fetched in this branch.
            if (!utilsManager.isConnectedToInternet()) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.custom_dialog1, null);
                TextView txtMessage = (TextView) view
                        .findViewById(R.id.txt_message);
                txtMessage.setText("Not connected to internet");
                builder.setView(view);
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        finish();
                    }
                });
                builder.create();
                builder.show();
            } else {
                new GetLangs().execute();
            }
        }




    }

    /**
     * Sharedpreferences
     */
    public void putsharedPrefernces() {
        // Reads the itemValue and langid fields, so the click handler must set both before calling
        // this. commit() writes synchronously, so the values are stored before the next activity
        // starts.
        toEdit = sh_Pref.edit();
        toEdit.putString("language", itemValue);
        toEdit.putString("langid", langid);
        toEdit.commit();
    }
    /**
     * Joins manufacturer and model unless the model already begins with the manufacturer:
     * manufacturer "ABC" with model "ABC 10" gives "ABC 10", while model "X10" gives "ABC X10".
     * Both branches log the raw pair.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            System.out.println("--"+ manufacturer +" "+ model);
            return model;
        } else {
            System.out.println("--"+ manufacturer +" "+ model);
            return manufacturer + " " + model;
        }
    }

    /**
     * Fetches the language list off the main thread and binds it to the ListView; onPreExecute
     * shows a progress dialog, and onPostExecute removes it before handling any outcome.
     */
    private class GetLangs extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("",
                    "Please wait while we load languages.");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Sends a GET with no parameters. Any exception is printed and becomes a null result,
            // which onPostExecute reports as "Unable to load.".
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {
                JSONParser jsonParser = new JSONParser();
                JSONObject json = jsonParser
                        .makeHttpRequest(
                                "https://billpay.example/fenbeVanServicesA34/api/languages/getlanguages",
                                "get", nameValuePairs);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(JSONObject result) {
            utilsManager.removeProgressDialog();
            if (result != null) {
                System.out.println("Resp: " + result.toString());
                try {
                    // Expects the array under "getalllanguages"; a missing key or a non-object
                    // entry throws JSONException, which is caught below and shows the same alert
                    // as an empty list.
                    JSONArray data = result.getJSONArray("getalllanguages");
                    System.out.println("Length: " + data.length());
                    if (data.length() == 0) {
                        utilsManager.showAlertDialog("", "Unable to load.", "", null,
                                "", null, "Ok");
                    } else {
                        String[] items = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            System.out.println(i+": "+data.getString(i));
                            items[i] = data.getJSONObject(i).getString("languagename");
                        }
                        ArrayAdapter<String> adapter=new ArrayAdapter<String>(MainActivity.this,
                                R.layout.supportlang,android.R.id.text1,items);
                        language.setAdapter(adapter);
                        language.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {

                            public void onItemClick(AdapterView<?> l, View v, int position, long id)
                            {
                                itemValue    = (String) language.getItemAtPosition(position);
                                // The id is the 1-based list position, so tapping the first row
                                // stores "1" and the third stores "3". itemValue is the displayed
                                // name, which MarginalFarmersCertificate later compares against
                                // language names.
                                langid    = Integer.toString(position+1);
                                System.out.println("itemValue: "+itemValue);
                                System.out.println("langid: "+(position+1));
                                putsharedPrefernces();
                                String userid = sh_Pref.getString("userid_ixnobex_app", "");
                                // An empty stored user id, the default when none is saved, sends
                                // the user to the showcase; any other value opens Home.
                                if (userid.equals(null) || userid.equals("") || userid == null) {
                                    Intent i = new Intent(MainActivity.this, MainActivityShowcase.class);
                                    startActivity(i);
                                    finish();
                                }else {
                                    Intent i = new Intent(MainActivity.this, Home.class);
                                    startActivity(i);
                                    finish();
                                }

                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null,
                            "Ok");
                }
            } else {
                utilsManager.showAlertDialog("Message", "Unable to load.", "", null, "", null, "Ok");
            }
        }
    }




}
