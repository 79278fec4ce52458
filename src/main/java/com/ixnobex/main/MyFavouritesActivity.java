/*
 * Shows the user's saved favourite services as a list and lets the user open, add or remove them,
 * reloading from the server whenever the set changes. At start-up the stored language picks the
 * localized texts, then LoadFavs posts the user id and language id and fills serviceIds,
 * subCatIds, keysList and currentFavs from the reply before attaching MyAdp. Tapping a row looks
 * its label up in serviceIds and subCatIds and hands both ids to every gridItem method in turn,
 * and each method starts a screen if the ids fit its own tests. Deleting edits currentFavs and
 * sends it through AddFavs, which restarts this activity on success. Returning from the add screen
 * under request code 20 reruns LoadFavs.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.ExpandableListAdapter;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the favourites list. Its state lives in fields shared by the UI callbacks and
 * the two AsyncTask subclasses. Their onPreExecute and onPostExecute run on the UI thread, while
 * doInBackground reads sh_Pref, langid and currentFavs from a worker thread.
 */
public class MyFavouritesActivity extends MyBaseAppCompactActivity {
    android.net.ConnectivityManager conMgr;

    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    ExpandableListAdapter listAdapter;
    ImageView arrowImage;
    JSONObject mainSubCatObj;

    /**
     * Opened on the "language" preferences file, which holds language, langid and the user id that
     * both tasks send.
     */
    SharedPreferences sh_Pref;

    ListView favs_list;

    /**
     * lang is compared against native-script literals to choose texts, and langid is sent with the
     * load request. Both stay "" when unset, and lang then falls into the English defaults in
     * LoadAlerts.
     */
    String lang = "", langid = "";

    TextView txt_no_records;

    /**
     * Built during field initialisation with this activity as its context. It serves the
     * connectivity checks, the alerts, and the progress dialog that each task shows at its start
     * and removes at its end.
     */
    UtilsManager utilsManager = new UtilsManager(MyFavouritesActivity.this);

    /**
     * serviceIds maps each favourite's trimmed subcategory name to its subcatid, and subCatIds
     * maps the same name to its parent category's catsubid. Names are the keys, so when two
     * entries share a name only the last one read is kept.
     */
    JSONObject serviceIds = new JSONObject(), subCatIds = new JSONObject();

    /**
     * Localized dialog texts and button labels, all empty until LoadAlerts runs in onCreate. Every
     * dialog in the class takes its wording from these fields.
     */
    String alertNoInternet = "", alertOk = "",
            alertUnable = "", progressDialogMessage = "", alertUpdate = "",
            alertYes = "", alertNo = "";
    /**
     * Comma-separated favourite ids, as given by the server's favlist field or as edited by a
     * delete. It is passed to the add screen and sent back to the server by AddFavs.
     */
    String currentFavs = "";

    /**
     * Row labels for MyAdp, one for each key of serviceIds. It stays null until the first
     * successful parse, and the adapter is attached only after it has been built, so getCount
     * always has a list.
     */
    List<String> keysList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, because those lookups search
        // this content view.
        setContentView(R.layout.activity_fav_list);

        getSupportBar(MyFavouritesActivity.this);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Runs before any dialog or progress dialog can appear, because all of them take their
        // text and labels from the fields this fills.
        LoadAlerts();

        TextView serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));
        Button btn_add_favs = (Button) findViewById(R.id.btn_add_favs);
        btn_add_favs.setVisibility(View.VISIBLE);
        this.favs_list = (ListView) findViewById(R.id.favs_list);
        this.txt_no_records = (TextView) findViewById(R.id.txt_no_records);

        // Only Telugu and Hindi replace the button text and the empty-list message. Any other
        // value, including "", keeps the texts defined in the layout.
        switch (lang) {
            case "తెలుగు":
                btn_add_favs.setText(R.string.add_fav_telugu);
                txt_no_records.setText(R.string.no_favs_added_telugu);
                break;
            case "हिंदी":

                btn_add_favs.setText(R.string.add_fav_hindi);
                txt_no_records.setText(R.string.no_favs_added_hindi);
                break;
        }

        // A row click turns the tapped label back into its ids, so the label must match a
        // serviceIds key exactly. Both maps store names trimmed, and the label is trimmed again
        // before the lookup.
        this.favs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a connection the tap only raises an alert and no screen is opened.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "",
                            null, "", null, alertOk);
                } else {
                    try {
                        TextView fav_textView = (TextView) view.findViewById(R.id.fav_textView);
                        String name = fav_textView.getText().toString().trim();
                        // getString returns the stored int as text, for example 64 becomes "64",
                        // and parseInt turns it back into 64. A name missing from either map
                        // throws JSONException, which the catch below logs, so the tap then has no
                        // visible effect.
                        int serv_id = Integer.parseInt(serviceIds.getString(name).trim());
                        int subcat_id = Integer.parseInt(subCatIds.getString(name).trim());
                        System.out.println("-----serv id: " + serv_id);

                        // Every dispatcher is called in this order, and none of them returns a
                        // match or stops the others. Each one tests its own ids, so a tap opens
                        // whatever screens pass those tests, or none at all.
                        gridItem0(subcat_id, serv_id, name);
                        gridItem1(subcat_id, serv_id, name);
                        gridItem2(subcat_id, serv_id, name);
                        gridItem3(subcat_id, serv_id, name);
                        gridItem4(subcat_id, serv_id, name);
                        gridItem5(subcat_id, serv_id, name);
                        gridItem6(subcat_id, serv_id, name);
                        gridItem7(subcat_id, serv_id, name);
                        gridItem8(subcat_id, serv_id, name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // The add screen receives the button's current text, possibly localized, as its title,
        // together with the current id list. Request code 20 is the value onActivityResult checks
        // before it reloads.
        btn_add_favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyFavouritesActivity.this, ListOfFavourites.class);
                intent.putExtra("servicename", btn_add_favs.getText().toString().trim());
                intent.putExtra("currentFavs", currentFavs);
                startActivityForResult(intent, 20);
            }
        });


        // With no connection at start, a non-cancelable dialog offers only OK, and OK closes the
        // activity. No load is attempted in that case.
        if (!utilsManager.isConnectedToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyFavouritesActivity.this);

            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.custom_dialog1, null);

            TextView tv = (TextView) v.findViewById(R.id.txt_message);
            tv.setText(alertNoInternet);

            builder.setView(v);
            builder.setCancelable(false);

            builder.setPositiveButton(alertOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.create();
            builder.show();
        } else {
            // Connected, so the favourites are fetched at once.
            new LoadFavs().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("TAG", "-----: onActivityResult");
        // Any result code under request 20 triggers a reload, including a cancel. keysList and
        // serviceIds are replaced first, so only names in the new reply become rows.
        if (requestCode == 20) {
            //reload here
            keysList = new ArrayList<>();
            serviceIds = new JSONObject();
            new LoadFavs().execute();
        }
    }

    /**
     * Fetches the favourites grouped by category and rebuilds the id maps and the list from the
     * reply.
     */
    private class LoadFavs extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... data) {
            List<NameValuePair> params = new ArrayList<>();
            // The typeofservice field carries the stored user id preference, or "" when none is
            // stored.
            params.add(new BasicNameValuePair("typeofservice", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("languageid", langid));
            params.add(new BasicNameValuePair("version", "4.0.1"));

            JSONParser jsonParser = new JSONParser();
            // Returns whatever the parser yields. onPostExecute treats a null result as a load
            // failure.
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/DataForBillsOrServices/BillsOrServicesDataFav", "post", params);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                // A status of "000", compared ignoring case, marks success. Any other status,
                // including a missing one for which optString gives "", takes the error branch and
                // shows the server's message.
                if (result.optString("status").equalsIgnoreCase("000")) {

                    // favlist is kept exactly as received, or as "" when the field is absent.
                    currentFavs = result.optString("favlist");
                    listDataHeader = new ArrayList<String>();
                    listDataChild = new HashMap<String, List<String>>();
                    mainSubCatObj = new JSONObject();

                    try {
                        // The reply is expected to hold a Caterogy array of objects, each with
                        // caterogyname, catsubid and a subcaterogy array whose items hold
                        // subcatname and subcatid. A missing key throws JSONException and stops
                        // parsing at that point, leaving the maps as far as they were filled.
                        JSONArray caterogyJsonArray = result.getJSONArray("Caterogy");
                        JSONObject caterogyJsonObject;

                        for (int i = 0; i < caterogyJsonArray.length(); i++) {
                            caterogyJsonObject = caterogyJsonArray.getJSONObject(i);

                            String categoryName = caterogyJsonObject.getString("caterogyname");

                            JSONArray subCategroyJsonArray = caterogyJsonObject.getJSONArray("subcaterogy");

                            listDataHeader.add(categoryName);
                            // The category's catsubid is stored as trimmed text under the category
                            // name.
                            mainSubCatObj.put(categoryName, caterogyJsonObject.getString("catsubid").trim());

                            List<String> subCatList = new ArrayList<String>();

                            JSONObject subCatgoryJsonObject;

                            for (int j = 0; j < subCategroyJsonArray.length(); j++) {
                                subCatgoryJsonObject = subCategroyJsonArray.getJSONObject(j);


                                String subCategoryName = subCatgoryJsonObject.getString("subcatname").trim();
                                String sub_Categroy_Id = subCatgoryJsonObject.getString("subcatid").trim();

                                // Example: subcategory " A " with subcatid "64" inside a category
                                // with catsubid "14" gives serviceIds[A]=64 and subCatIds[A]=14. A
                                // later entry named A replaces both values.
                                serviceIds.put(subCategoryName, Integer.parseInt(sub_Categroy_Id));
                                subCatIds.put(subCategoryName, Integer.parseInt(caterogyJsonObject.getString("catsubid").trim()));

                                subCatList.add(subCategoryName);


                            }
                            // listDataHeader.get(i) is the name added above, because exactly one
                            // header is appended for each category.
                            listDataChild.put(listDataHeader.get(i), subCatList);
                        }

                        // Rows come from the keys of serviceIds rather than from the category
                        // structure. Each distinct subcategory name therefore appears once,
                        // however many categories list it.
                        Iterator<String> itr = serviceIds.keys();
                        keysList = new ArrayList<String>();
                        while (itr.hasNext()) {
                            String key = itr.next();
                            keysList.add(key);
                        }
                        String[] temp = keysList.toArray(new String[keysList.size()]);

                        // A new adapter is attached on every successful load and replaces the
                        // previous one.
                        favs_list.setAdapter(new MyAdp());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure shows the generic unable-to-load alert in the chosen
                        // language.
                        utilsManager.showAlertDialog("", alertUnable, "",
                                null, "", null, alertOk);
                    }

                    // These lines run after the try, so the list is shown and the empty message is
                    // hidden even when parsing stopped part way.
                    favs_list.setVisibility(View.VISIBLE);
                    txt_no_records.setVisibility(View.GONE);

                } else {// error response
                    utilsManager.showAlertDialog("", result.optString("message"), "",
                            null, "", null, alertOk);

                    // On an error status the empty-list message replaces the list.
                    txt_no_records.setVisibility(View.VISIBLE);
                    favs_list.setVisibility(View.GONE);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);

                // A null result is handled like an error status, but it shows the generic alert
                // instead of a server message.
                txt_no_records.setVisibility(View.VISIBLE);
                favs_list.setVisibility(View.GONE);
            }

            // Runs last on every branch, so the dialog from onPreExecute is always removed.
            utilsManager.removeProgressDialog();

        }
    }

    /**
     * Builds one row for each entry of keysList. getItem and getItemId return fixed values, so the
     * click handlers read the row's TextView instead of the adapter's item.
     */
    public class MyAdp extends BaseAdapter {

        private class Holder {
            TextView fav_textView;
            ImageView img_fav_trash;
        }

        @Override
        public int getCount() {
            return keysList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused. The holder is
            // only a local pair of the two views the trash listener needs.
            final Holder holder = new Holder();

            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.fav_row, null);

            holder.fav_textView = (TextView) v.findViewById(R.id.fav_textView);
            holder.img_fav_trash = (ImageView) v.findViewById(R.id.img_fav_trash);

            holder.fav_textView.setText(keysList.get(position));

            // The trash icon asks for confirmation first. The question is built in English
            // whatever the language, while the Yes and No labels are localized.
            holder.img_fav_trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyFavouritesActivity.this);

                    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = li.inflate(R.layout.custom_dialog1, null);

                    TextView tv = (TextView) dialogView.findViewById(R.id.txt_message);
                    tv.setText("Do you want to remove " + holder.fav_textView.getText().toString().trim() + " from favorites?");

                    builder.setView(dialogView);

                    builder.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Rebuilds currentFavs without the deleted id. Example: "5,12,64"
                                // with the row whose id is 12 splits into 5, 12 and 64, keeps 5
                                // and 64, and yields "5,64,". Each kept piece gets a trailing
                                // comma, and String.split drops trailing empty pieces, so that
                                // comma adds nothing on the next split.
                                String temp[] = currentFavs.split(",");
                                currentFavs = "";
                                Log.v("TAG", "-----: temp length: " + temp.length);
                                for (int i = 0; i < temp.length; i++) {
                                    Log.v("TAG", "-----: temp[i] " + temp[i]);
                                    Log.v("TAG", "-----: name " + holder.fav_textView.getText().toString().trim());
                                    Log.v("TAG", "-----: id " + serviceIds.getString(holder.fav_textView.getText().toString().trim()));
                                    // The comparison ignores case, and every piece equal to the id
                                    // is skipped, so repeated copies of that id are all removed.
                                    if (!temp[i].equalsIgnoreCase(serviceIds.getString(holder.fav_textView.getText().toString().trim()))) {
                                        currentFavs += temp[i] + ",";
                                    }
                                }
                                // When no id remains, the list becomes "0," instead of empty, so
                                // the save request still carries a value.
                                if(currentFavs.length() == 0) {
                                    currentFavs = "0,";
                                }
                                Log.v("TAG", "-----after: " + currentFavs);

                                // AddFavs sends the edited list. currentFavs already holds the
                                // edited value before the request runs.
                                new AddFavs().execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    builder.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No only closes the dialog and leaves currentFavs unchanged.
                            dialog.dismiss();
                        }
                    });

                    builder.create();
                    builder.show();
                }
            });

            return v;
        }
    }

    /**
     * Saves the whole favourites list in one request, sending the user id and currentFavs with the
     * "get" method.
     */
    private class AddFavs extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the same progress dialog as LoadFavs, removed again in onPostExecute.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... data) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userMobileNo", sh_Pref.getString("userid_ixnobex_app", "")));
            params.add(new BasicNameValuePair("userFav", currentFavs));

            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObject = jsonParser.makeHttpRequest("https://services.example/fenbeVanServicesA34/api/UserProfile/UserFavoritesSave", "get", params);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                if (result.optString("status").equalsIgnoreCase("000")) {
                    // On success the activity restarts itself with its own intent. Finishing and
                    // starting again runs onCreate, and with it a fresh LoadFavs. The zero
                    // transitions and FLAG_ACTIVITY_NO_ANIMATION make the swap look like an
                    // in-place refresh.
                    Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                } else {
                    // A failed save leaves the screen as it was and shows the server's message.
                    utilsManager.showAlertDialog("", result.optString("message"), "",
                            null, "", null, alertOk);
                }
            } else {
                // A null result from the save request gets the generic alert.
                utilsManager.showAlertDialog("", alertUnable, "",
                        null, "", null, alertOk);
            }

            utilsManager.removeProgressDialog();

        }
    }

    /**
     * Opens bill payments for service ids 4 to 7, 10 and 12. The category id is not consulted.
     */
    public void gridItem0(int sub_cat_id, int serv_id, String serv_name) {
        // Bill Payments
        if ((serv_id >= 4 && serv_id <= 7) || serv_id == 10 || serv_id == 12) {
            Intent all_services = new Intent(MyFavouritesActivity.this, BillPayments.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            startActivity(all_services);
        }
    }

    public void gridItem1(int sub_cat_id, int serv_id, String serv_name) {
        // Maps single service ids to their screens. Ids not listed match no case, and the method
        // does nothing for them.
        switch (serv_id) {
            // Adhangal
            case 1: {
                Intent all_services = new Intent(MyFavouritesActivity.this, RORService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // RoR
            case 2: {
                Intent all_services = new Intent(MyFavouritesActivity.this, RORService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // CDMA
            case 3: {
                // Paired services share one screen and are told apart by servicetype: ids 3 and
                // 224 send "01", ids 11 and 225 send "02".
                Intent all_services = new Intent(MyFavouritesActivity.this, CDMAService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                all_services.putExtra("servicetype", "01");
                startActivity(all_services);
                break;
            }
            // CDMA
            case 11: {
                Intent all_services = new Intent(MyFavouritesActivity.this, CDMAService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                all_services.putExtra("servicetype", "02");
                startActivity(all_services);
                break;
            }
            // Amaravathi Donations
            case 163: {
                Intent all_services = new Intent(MyFavouritesActivity.this, AmaravathiDonations.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Re-Issuance
            case 203: {
                Intent all_services = new Intent(MyFavouritesActivity.this, ReissuanceOfIC.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // EPIC
            case 182:
            // Ids 182 and 205 fall through to the same EPIC screen.
            case 205: {
                Intent all_services = new Intent(MyFavouritesActivity.this, EpicService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Late Registration Birth / Death
            case 229: {
                Intent all_services = new Intent(MyFavouritesActivity.this, LateRegistrationOfBirthOrDeath.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // EBC OBC Certificate
            case 19:
            case 21: {
                Intent all_services = new Intent(MyFavouritesActivity.this, EBCOBCCertificateRequest.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Integrated Certificate
            case 22: {
                Intent all_services = new Intent(MyFavouritesActivity.this, IntegratedCertificateRequest.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // FMB Service
            case 181: {
                Intent all_services = new Intent(MyFavouritesActivity.this, FMBService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }

            // Agriculture Income Certificate
            case 17: {
                Intent all_services = new Intent(MyFavouritesActivity.this, AgricultureIncomeCertificate.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Income Certificate
            case 18: {
                Intent all_services = new Intent(MyFavouritesActivity.this, IncomeCertificateRequest.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // FMC Request
            case 24: {
                Intent all_services = new Intent(MyFavouritesActivity.this, FMCRequest.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // No Earning Certificate
            case 25: {
                Intent all_services = new Intent(MyFavouritesActivity.this, NoEarningCertificateRequest.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Possession Certificate
            case 26: {
                Intent all_services = new Intent(MyFavouritesActivity.this, PossesionCertificateRequest.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            //EC Service
            case 30: {
                Intent all_services = new Intent(MyFavouritesActivity.this, ECService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            //Endowment Seva Booking
            case 31:
            // Ids 31 to 35 all open the seva booking screen, each passing its own id.
            case 32:
            case 33:
            case 34:
            case 35: {
                Intent showCastes = new Intent(MyFavouritesActivity.this, EndowmentSevaBooking.class);
                showCastes.putExtra("serviceid", "" + serv_id);
                showCastes.putExtra("servicename", serv_name.trim());
                startActivity(showCastes);
                break;
            }
            // Child Name Inclusion
            case 222: {
                Intent all_services = new Intent(MyFavouritesActivity.this, ChildNameInclusionService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // CDMA
            case 224: {
                Intent all_services = new Intent(MyFavouritesActivity.this, CDMAService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                all_services.putExtra("servicetype", "01");
                startActivity(all_services);
                break;
            }
            // CDMA
            case 225: {
                Intent all_services = new Intent(MyFavouritesActivity.this, CDMAService.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                all_services.putExtra("servicetype", "02");
                startActivity(all_services);
                break;
            }
            // Non-Availability Birth
            case 226: {
                // Non-availability also shares one screen: 226 sends servicetype "01" and 227
                // sends "02".
                Intent all_services = new Intent(MyFavouritesActivity.this, NonAvailabilityOfBirthOrDeath.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                all_services.putExtra("servicetype", "01");
                startActivity(all_services);
                break;
            }
            // Non-Availability death
            case 227: {
                Intent all_services = new Intent(MyFavouritesActivity.this, NonAvailabilityOfBirthOrDeath.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                all_services.putExtra("servicetype", "02");
                startActivity(all_services);
                break;
            }
            //Student Scholarship  - Fresh
            case 220: {
                Intent all_services = new Intent(MyFavouritesActivity.this, StudentScholarshipFresh.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            //Student Scholarship  - Renewal
            case 221: {
                Intent all_services = new Intent(MyFavouritesActivity.this, StudentScholarshipRenewal.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Ids 231, 232 and 233 open the same details screen and differ only in the id passed.
            case 231:
            case 232:
            case 233: {
                Intent all_services = new Intent(MyFavouritesActivity.this, RCDetailsDisplay.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
        }
    }

    public void gridItem2(int sub_cat_id, int serv_id, String serv_name) {
        // Matched on the category id. The whole group 8, 9 and 10 opens a single recharge screen,
        // which receives the group as "8,9,10" and the fixed title "Recharge" instead of the
        // tapped name or service id.
        if (sub_cat_id == 8 || sub_cat_id == 9 || sub_cat_id == 10) {
            Intent all_services = new Intent(MyFavouritesActivity.this, RechargeActivityNew.class);
            all_services.putExtra("subCatIds", "" + 8 + "," + 9 + "," + 10);
            all_services.putExtra("servicename", "Recharge");
            startActivity(all_services);
        }
    }

    public void gridItem3(int sub_cat_id, int serv_id, String serv_name) {
        // Works like gridItem2 for categories 17, 19 and 25, passing "17,19,25" and the fixed
        // title "Postpaid".
        if (sub_cat_id == 17 || sub_cat_id == 19 || sub_cat_id == 25) {
            Intent all_services = new Intent(MyFavouritesActivity.this, PPAndLLActivity.class);
            all_services.putExtra("subCatIds", "" + 17 + "," + 19 + "," + 25);
            all_services.putExtra("servicename", "Postpaid");
            startActivity(all_services);
        }
    }

    public void gridItem4(int sub_cat_id, int serv_id, String serv_name) {
        // Information services: 183 to 185 and 360 to 362 open InfoServices1, while 358, 359, 368
        // and 369 open InfoServices2. 186 opens the application status screen and 363 the weather
        // screen.
        switch (serv_id) {
            case 183: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices1.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            case 184: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices1.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            case 185: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices1.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Application Status
            case 186: {
                Intent all_services = new Intent(MyFavouritesActivity.this, IxnobexApplicationStatus.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            case 358: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices2.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            // Weather Forecast
            case 363: {
                Intent all_services = new Intent(MyFavouritesActivity.this, WeatherReport.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }

            case 368:
            case 369: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices2.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            case 359: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices2.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            case 360: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices1.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            case 361: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices1.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
            case 362: {
                Intent all_services = new Intent(MyFavouritesActivity.this, InfoServices1.class);
                all_services.putExtra("serviceid", "" + serv_id);
                all_services.putExtra("servicename", serv_name.trim());
                startActivity(all_services);
                break;
            }
        }
    }

    public void gridItem5(int sub_cat_id, int serv_id, String serv_name) {
        // The service ids 64 and 65 are tested before the category ids, so those two services get
        // their own screens whatever their category. 64 sends its category id as subcatid, while
        // 65 sends it as mainsubcatid.
        if (serv_id == 64) {
            Intent all_services = new Intent(MyFavouritesActivity.this, TSSPDCLBillPayment.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        } else if (serv_id == 65) {
            Intent all_services = new Intent(MyFavouritesActivity.this, AadhaarPrint.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("mainsubcatid", "" + sub_cat_id);
            startActivity(all_services);
        } else if (sub_cat_id == 14) {
            Intent all_services = new Intent(MyFavouritesActivity.this, ElectricityService.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        } else if (sub_cat_id == 21) {
            Intent all_services = new Intent(MyFavouritesActivity.this, GasService.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        } else if (sub_cat_id == 22) {
            Intent all_services = new Intent(MyFavouritesActivity.this, InsuranceService.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        } else if (sub_cat_id == 26) {
            // Categories 21 and 26 both open GasService, each passing its own category id.
            Intent all_services = new Intent(MyFavouritesActivity.this, GasService.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        }
    }

    public void gridItem6(int sub_cat_id, int serv_id, String serv_name) {
        // Category 20 opens the challan screen, whatever the service id.
        if (sub_cat_id == 20) {
            Intent all_services = new Intent(MyFavouritesActivity.this, PoliceChallan.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            startActivity(all_services);
        }
    }

    /**
     * Has an empty body, so the call to it from the click handler has no effect.
     */
    public void gridItem7(int sub_cat_id, int serv_id, String serv_name) {

    }

    public void gridItem8(int sub_cat_id, int serv_id, String serv_name) {
        // KISWALLET
        if (serv_id == 388) {
            Intent all_services = new Intent(MyFavouritesActivity.this, KiyosskWalletTopUp.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        }
        // Money Transfer
        else if (serv_id == 121) {
            Intent all_services = new Intent(MyFavouritesActivity.this, MoneyTransfer.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        }
        // BMS-WALLET
        else if (serv_id == 390) {
            Intent all_services = new Intent(MyFavouritesActivity.this, BMSWalletTopUp.class);
            all_services.putExtra("serviceid", "" + serv_id);
            all_services.putExtra("servicename", serv_name.trim());
            all_services.putExtra("subcatid", "" + sub_cat_id);
            startActivity(all_services);
        }
    }

    /**
     * Shows a non-cancelable update prompt. The positive slot carries the No label and only
     * dismisses, while the negative slot carries the Yes label and opens the app's store page.
     */
    public void updateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyFavouritesActivity.this);

        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.custom_dialog1, null);

        TextView tv = (TextView) v.findViewById(R.id.txt_message);
        tv.setText(alertUpdate);

        builder.setView(v);

        builder.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The view intent uses a market-scheme URI. If no installed app handles it,
                    // startActivity throws, and the catch shows an English toast instead.
                    intent.setData(Uri.parse("market://details?id=com.ixnobex.main"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyFavouritesActivity.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Fills every alert field from lang. Values other than the two native-script names, including
     * "", get the English strings. The method must run before any dialog is built.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertUpdate = getString(R.string.war_update_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertUpdate = getString(R.string.war_update_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertUpdate = getString(R.string.war_update_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                break;
        }
    }

}
