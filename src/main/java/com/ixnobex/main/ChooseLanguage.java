/*
 * Lets the user pick an interface language from a list fetched from a web service and stores the
 * choice for other screens. onCreate checks connectivity first. When offline it shows a dialog
 * whose Ok closes the screen; when online it runs GetLangs. GetLangs fills the list from the
 * response. A tap saves the language name and id through putsharedPrefernces, then opens Home.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLanguage extends Activity {

	UtilsManager utilsManager = new UtilsManager(this);

	ListView language;
	ImageView arrowImage;
	SharedPreferences sh_Pref;
	SharedPreferences.Editor toEdit;
	String itemValue;
	String langid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_languages);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

		language = findViewById(R.id.lang_list);

		// The dialog is not cancelable, so Ok, which finishes the activity, is the only way out.
		if (!utilsManager.isConnectedToInternet()) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.custom_dialog1, null);
			TextView txt_message = layout.findViewById(R.id.txt_message);
			txt_message.setText("Not connected to internet");
			builder.setView(layout);
			builder.setCancelable(false);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create();
			builder.show();
		} else {
			new GetLangs().execute();
		}

	}
	
	/**
	 * Writes to the "language" file that other screens read when they start; apply saves
	 * asynchronously.
	 */
	public void putsharedPrefernces() {
		toEdit = sh_Pref.edit();
		toEdit.putString("language", itemValue);
		toEdit.putString("langid", langid);
		toEdit.apply();
	}

	/**
	 * Requests the language list with no parameters and builds the list adapter once the response
	 * arrives.
	 */
	private class GetLangs extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utilsManager.showProgressDialog("", "Please wait while we load languages.");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				JSONParser jsonParser = new JSONParser();
				JSONObject json = jsonParser.makeHttpRequest(
                        "https://services.example/fenbeVanServicesA34/api/languages/getlanguages", "get", nameValuePairs);
				return json;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final JSONObject json) {
			// Dismissed before either branch runs, so the failure alerts never appear behind it.
			utilsManager.removeProgressDialog();
			if (json == null) {
				utilsManager.showAlertDialog("", "Unable to load.", "", null, "", null, "Ok");
			} else {
				System.out.println("-----Resp: " + json.toString());
				int i;
				try {
					// Expects a "getalllanguages" array whose items are objects with a
					// "languagename"; a missing key or a non-object item raises JSONException and
					// shows the unable-to-load alert.
					JSONArray getalllanguages = json.getJSONArray("getalllanguages");
					System.out.println("-----Length: " + getalllanguages.length());
					String[] langs = new String[getalllanguages.length()];
					for (i = 0; i < getalllanguages.length(); i++) {
						System.out.println((i) + ": " + getalllanguages.getString(i));
						langs[i] = getalllanguages.getJSONObject(i).getString("languagename");
					}


					ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChooseLanguage.this, R.layout.supportlang, android.R.id.text1, langs);
					language.setAdapter(adapter);
					language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The stored id comes from the list position, not from the response:
							// tapping the third entry (position 2) stores "3".
							itemValue = (String) language.getItemAtPosition(position);
							langid = Integer.toString(position+1);
							System.out.println("itemValue: " + itemValue);
							System.out.println("langid: " + (position+1));
							putsharedPrefernces();
							Intent i = new Intent(ChooseLanguage.this, Home.class);
							// CLEAR_TOP removes activities above an existing Home in the task, and
							// finish drops this screen so Back does not return to it.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					utilsManager.showAlertDialog("", "Unable to load.", "", null, "", null, "Ok");
				}
			}
		}
	}

}
