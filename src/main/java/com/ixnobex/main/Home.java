/*
 * Builds the home screen: a grid of seven service tiles, a bottom icon bar, a navigation drawer
 * and a scrolling notice banner, all worded by the language saved in preferences. onCreate reads
 * that language and fills the localized strings through LoadAlerts before the grid adapter is
 * built, then applies drawer and bar labels through LoadLabels once the views exist. It takes a
 * push registration token, either from preferences or from a background GCM registration. With
 * that token it posts to the server to fetch the banner text and a value kept in ixnobexUrl, which
 * the second grid tile passes on. The activity is its own listener for drawer items, bottom icons
 * and grid taps, and all these paths share sh_Pref, token, ixnobexUrl and the localized strings.
 */
package com.ixnobex.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortedex.axismerchantsdk.model.UpiResponse;
import com.dortedex.axismerchantsdk.util.TransactionCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenbevan.utils.CustomGrid;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity implements all three listener interfaces itself, so one instance handles drawer
 * selections, bottom-bar taps and grid taps.
 */
public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Request code passed with the bulk runtime permission request in onCreate.
     */
    private static final int REQ_STATE = 0;
    NavigationView navigation;
    TextView txt_version, home_scroll_text, txt_home, txt_wallet, txt_downloads, txt_feedback;
    GridView grid;
    /**
     * Seven grid labels filled by LoadAlerts; index i pairs with imageId[i] in the adapter and
     * with case i in onItemClick. It stays null until LoadAlerts runs.
     */
    String[] web;
    UtilsManager utilsManager = new UtilsManager(Home.this);
    /**
     * Language name read from the "language" preference and matched in LoadAlerts and LoadLabels;
     * an empty or unmatched value takes the English default in LoadAlerts and leaves the layout
     * text unchanged in LoadLabels.
     */
    String lang = "";
    String alertNoInternet = "";
    String alertOk = "";
    String alertUnable = "";
    String alertComingSoon = "";
    String alertLogout = "";
    String progressDialogMessage = "";
    String alertYes = "";
    String alertNo = "";
    String openFolder = "";
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    ImageView img_home, img_wallet, img_downloads, img_support;
    String closeApp = "";
    /**
     * Requested together in one call on API 23 and above; CALL_PHONE is what the drawer's call
     * item needs for ACTION_CALL.
     */
    String[] PERMISSIONS=new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS};
    /**
     * Tile icons in the same order as the web labels, so both arrays must keep seven entries in
     * step.
     */
    int[] imageId = {R.drawable.bills_icon_orange, R.drawable.services_icon_ysr, R.drawable.recharges_icon_ysr, R.drawable.postpaid_icon_ysr, R.drawable.traffic_police_icon, R.drawable.other_bills_icon_ysr, R.drawable.info_services_icon_ysr};
    /**
     * token is the registration id sent as "deviceid" in the banner request. ixnobexUrl stays
     * empty until that request succeeds, so a tap on tile 1 before then forwards an empty string.
     */
    String token = "", ixnobexUrl = "";
    String randomRefNum = "";
    /**
     * Callback that only logs when a UPI transaction completes.
     */
    public TransactionCallback transactionCallback = new TransactionCallback() {
        @Override
        public void onTransactionComplete(UpiResponse response) {
            Log.v("TAG", "-----Final2");
        }
    };

    public Home() {
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        randomRefNum = utilsManager.generateRefNo();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(null);
        // Runtime permission prompts exist only from Marshmallow on; earlier versions grant
        // manifest permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ActivityCompat.requestPermissions(Home.this, PERMISSIONS, REQ_STATE);
        }

        // This one preferences file holds the language plus the successFlag, gcmregid, langid and
        // userid_ixnobex_app keys read elsewhere in this class.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");

        // Must run before the adapter is created, because CustomGrid receives web and web is null
        // until this call fills it.
        LoadAlerts();

        // Only logs the stored flag; the "1" branch has no effect.
        if (sh_Pref.contains("successFlag")){
            System.out.println("Success Flag: "+sh_Pref.getString("successFlag", ""));
            if (sh_Pref.getString("successFlag", "").equals("1")){

            }
        } else {
            System.out.println("-----No Success Flag");
        }

        grid = (GridView) findViewById(R.id.gridview);
        navigation = (NavigationView) findViewById(R.id.nav_view);
        txt_version = (TextView) findViewById(R.id.txt_version);
        txt_version.setText("v"+"4.0.1");

        // The adapter shows web[i] beside imageId[i] for each tile.
        CustomGrid adapter = new CustomGrid(Home.this, web, imageId);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(this);

        DrawerLayout drawer;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigation.setNavigationItemSelectedListener(this);

        img_home = (ImageView) findViewById(R.id.img_home);
        img_wallet = (ImageView) findViewById(R.id.img_wallet);
        img_downloads = (ImageView) findViewById(R.id.img_downloads);
        img_support = (ImageView) findViewById(R.id.img_support);

        txt_home = (TextView) findViewById(R.id.txt_home);
        txt_wallet = (TextView) findViewById(R.id.txt_wallet);
        txt_downloads = (TextView) findViewById(R.id.txt_downloads);
        txt_feedback = (TextView) findViewById(R.id.txt_feedback);

        img_home.setOnClickListener(this);
        img_wallet.setOnClickListener(this);
        img_downloads.setOnClickListener(this);
        img_support.setOnClickListener(this);

        home_scroll_text = (TextView) findViewById(R.id.home_scroll_text);
        // A TextView only runs a marquee while it is selected, so this starts the banner
        // scrolling.
        home_scroll_text.setSelected(true);

        // Runs after the findViewById calls because it writes to the navigation menu and the txt_*
        // views.
        LoadLabels();

        Log.v("gcmRegId", "-----gcmRegId: "+sh_Pref.getString("gcmregid", ""));
        // With no stored id, registration runs first and its onPostExecute starts the banner
        // fetch. With a stored id, the fetch starts at once. In both cases the fetch runs only
        // after token holds a non-empty id, so a failed registration means no banner request.
        if (sh_Pref.getString("gcmregid", "").isEmpty()){
            try {
                Log.v("TAG", "-----1");
                registerInBackground();
                Log.v("TAG", "-----2");
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("TAG", "-----3");
            }
        } else {
            Log.v("TAG", "-----4");
            token = sh_Pref.getString("gcmregid", "");
            new GetScrollTextDataExt().execute();
            Log.v("TAG", "-----6");
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first; only with the drawer closed does it ask to confirm
        // leaving the app.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder alerDialog = new AlertDialog.Builder(this);
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptsView = li.inflate(R.layout.custom_dialog1, null);
            TextView txt_message = (TextView) promptsView.findViewById(R.id.txt_message);
            txt_message.setText(closeApp);
            alerDialog.setView(promptsView);

            alerDialog.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Yes brings the launcher to the front and then ends this process.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    android.os.Process.killProcess(android.os.Process.myPid());
                    Home.this.finish();
                    System.exit(0);

                }
            });

            // No adds no action, so the dialog just dismisses.
            alerDialog.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alerDialog.create();
            alerDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating any menu resource, so this activity adds no items to the
        // options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void registerInBackground() {
        // Anonymous task: registration blocks, so it runs in doInBackground, and the result is
        // handled on the UI thread in onPostExecute.
        new AsyncTask<Void, Void, String>() {
            GoogleCloudMessaging gcmObj;

            @Override
            protected String doInBackground(Void... params) {
                Log.v("TAG", "-----7");
                String msg ="";

                try {
                    Log.v("TAG", "-----8");
                    // The GCM instance is fetched lazily, once per task object.
                    if (gcmObj == null) {
                        Log.v("TAG", "-----9");

                        gcmObj = GoogleCloudMessaging.getInstance(getApplicationContext());

                        Log.v("TAG", "-----10");
                    }

                    Log.v("TAG", "-----11");
                    // This blocking call is the reason it runs in doInBackground. A failure returns
                    // an empty result, so no token is stored.
                    msg = gcmObj.register("YOUR_GCM_SENDER_ID");
                } catch (Exception ex) {
                    Log.v("TAG", "-----12");
                    msg = "";
                }
                Log.v("TAG", "-----13");
                return msg;
            }

            @Override
            protected void onPostExecute(String result)
            {
                try {
                    // Only a non-empty id is saved, which lets the next launch skip registration.
                    // An empty result returns early, leaving token empty and the banner unfetched.
                    if (!TextUtils.isEmpty(result)) {
                        toEdit = sh_Pref.edit();
                        toEdit.putString("gcmregid", result);
                        toEdit.apply();
                    } else {
                        return;
                    }
                    Log.v("TAG", "-----14");
                    Log.v("REGID", "-----: "+result);
                    // token is set before the task starts because GetScrollTextDataExt reads it as
                    // the deviceid parameter.
                    token = result;
                    Log.v("TAG", "-----15");
                    new GetScrollTextDataExt().execute();
                    Log.v("TAG", "-----16");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(null, null, null);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item starts its own screen; the four info items share SideMenuItemsInfo and
        // differ only in the "menuitem" extra.
        if (id == R.id.nav_account) {
            startActivity(new Intent(Home.this, Account.class));
        } else if (id == R.id.nav_imp_info) {
            Intent in = new Intent(Home.this, SideMenuItemsInfo.class);
            in.putExtra("menuitem", "impinfo");
            startActivity(in);
        } else if (id == R.id.nav_about) {
            Intent in = new Intent(Home.this, SideMenuItemsInfo.class);
            in.putExtra("menuitem", "aboutmm");
            startActivity(in);
        } else if (id == R.id.nav_how) {
            Intent in = new Intent(Home.this, SideMenuItemsInfo.class);
            in.putExtra("menuitem", "how");
            startActivity(in);
        } else if (id == R.id.nav_faqs) {
            Intent in = new Intent(Home.this, SideMenuItemsInfo.class);
            in.putExtra("menuitem", "faqs");
            startActivity(in);
        } else if (id == R.id.nav_favs) {
            Intent in = new Intent(Home.this, MyFavouritesActivity.class);
            in.putExtra("servicename", "My Favorites");
            startActivity(in);
        } else if (id == R.id.nav_referal){
            Intent in = new Intent(Home.this, ReferralActivity.class);
            startActivity(in);
        } else if (id == R.id.nav_privacy_policy){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy-host.example/privacy.html")));
        } else if (id == R.id.nav_call) {
            // ACTION_CALL dials without user confirmation and needs CALL_PHONE. If that permission
            // was refused, startActivity throws SecurityException, which is caught here and shown
            // as an alert.
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:05550100000"));
                startActivity(callIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
                utilsManager.showAlertDialog("", "Security Exception", "", null, "", null, alertOk);
            }
        }

        // Returning false means the tapped item is not shown as selected in the drawer.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view identity; img_home has no branch, so tapping it does
        // nothing.
        if (v == img_wallet){
            startActivity(new Intent(Home.this, WalletDetails.class));
        } else if (v == img_downloads){
                AlertDialog.Builder alerDialog = new AlertDialog.Builder(Home.this);
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptsView = li.inflate(R.layout.custom_dialog1, null);
                TextView txt_message = (TextView) promptsView.findViewById(R.id.txt_message);
                txt_message.setText(openFolder);
                alerDialog.setView(promptsView);
                // Not cancelable, so the user must answer Yes or No and cannot dismiss it with
                // back or an outside tap.
                alerDialog.setCancelable(false);

                alerDialog.setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Home.this, FilePicker.class);
                        // Opens the file picker with request code 1.
                        startActivityForResult(intent, 1);
                    }
                });

                alerDialog.setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alerDialog.create();
                alerDialog.show();
        } else if (v == img_support){
            startActivity(new Intent(Home.this, IxnobexAppFeedbackActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the service grid are handled.
        if (parent == grid) {

            // Checks connectivity before any tile opens, since every target screen is a service
            // screen.
            if (!utilsManager.isConnectedToInternet()) {
                utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                return;
            }

            Intent in = null;
            // Positions 0, 1, 4, 5 and 6 open ListOfBills with a subcategory id list. Positions 0
            // and 1 pass their position as gridPosition, while 4 to 6 pass position + 1, so tile 4
            // sends 5 and tile 6 sends 7. Positions 2 and 3 open their own activities and send no
            // gridPosition. Only tile 1 forwards ixnobexUrl.
            switch (position) {
                case 0:
                    in = new Intent(Home.this, ListOfBills.class);
                    in.putExtra("gridPosition", position);
                    in.putExtra("subCatIds", "2,3");
                    in.putExtra("servicename", web[position]);
                    startActivity(in);
                    break;
                case 1:
                    in = new Intent(Home.this, ListOfBills.class);
                    in.putExtra("gridPosition", position);
                    in.putExtra("subCatIds", "1,4,5");
                    in.putExtra("servicename", web[position]);
                    in.putExtra("ixnobexUrl", ixnobexUrl);
                    startActivity(in);
                    break;
                case 2:
                    in = new Intent(Home.this, RechargeActivityNew.class);
                    in.putExtra("subCatIds", "8,9,10");
                    in.putExtra("servicename", web[position]);
                    startActivity(in);
                    break;
                case 3:
                    in = new Intent(Home.this, PPAndLLActivity.class);
                    in.putExtra("subCatIds", "17,19,25");
                    in.putExtra("servicename", web[position]);
                    startActivity(in);
                    break;
                case 4:
                    in = new Intent(Home.this, ListOfBills.class);
                    in.putExtra("gridPosition", position + 1);
                    in.putExtra("subCatIds", "20");
                    in.putExtra("servicename", web[position]);
                    startActivity(in);
                    break;
                case 5:
                    in = new Intent(Home.this, ListOfBills.class);
                    in.putExtra("gridPosition", position + 1);
                    in.putExtra("subCatIds", "14,21,22,26,15");
                    in.putExtra("servicename", web[position]);
                    startActivity(in);
                    break;
                case 6:
                    in = new Intent(Home.this, ListOfBills.class);
                    in.putExtra("gridPosition", position + 1);
                    in.putExtra("subCatIds", "23");
                    in.putExtra("servicename", web[position]);
                    startActivity(in);
                    break;
            }
        }
    }

    /**
     * Relabels the drawer items and the bottom-bar captions for the two non-default languages; no
     * default case exists, so any other lang keeps the layout's own text.
     */
    public void LoadLabels(){
        Menu menu = navigation.getMenu();


        switch (lang) {
            // Case that selects the *_telugu and *_tel resources.
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                menu.findItem(R.id.nav_account).setTitle(R.string.home_account_telugu);
                menu.findItem(R.id.nav_imp_info).setTitle(R.string.home_impinfo_telugu);
                menu.findItem(R.id.nav_about).setTitle(R.string.home_about_telugu);
                menu.findItem(R.id.nav_how).setTitle(R.string.home_howtopaybills_telugu);
                menu.findItem(R.id.nav_faqs).setTitle(R.string.home_faqs_telugu);
                menu.findItem(R.id.nav_favs).setTitle(R.string.home_favs_telugu);
                menu.findItem(R.id.nav_referal).setTitle(R.string.ref_prog_telugu);
                menu.findItem(R.id.nav_support).setTitle(R.string.home_customer_telugu);

                txt_home.setText(R.string.home_label_tel);
                txt_wallet.setText(R.string.wallet_label_tel);
                txt_downloads.setText(R.string.downloads_label_tel);
                txt_feedback.setText(R.string.feedback_tel);

                break;
            // Case that selects the *_hindi and *_hin resources.
            case "\u0939\u093f\u0902\u0926\u0940":
                menu.findItem(R.id.nav_account).setTitle(R.string.home_account_hindi);
                menu.findItem(R.id.nav_imp_info).setTitle(R.string.home_impinfo_hindi);
                menu.findItem(R.id.nav_about).setTitle(R.string.home_about_hindi);
                menu.findItem(R.id.nav_how).setTitle(R.string.home_howtopaybills_hindi);
                menu.findItem(R.id.nav_faqs).setTitle(R.string.home_faqs_hindi);
                menu.findItem(R.id.nav_favs).setTitle(R.string.home_favs_hindi);
                menu.findItem(R.id.nav_referal).setTitle(R.string.ref_prog_hindi);
                menu.findItem(R.id.nav_support).setTitle(R.string.home_customer_hindi);

                txt_home.setText(R.string.home_label_hin);
                txt_wallet.setText(R.string.wallet_label_hin);
                txt_downloads.setText(R.string.downloads_label_hin);
                txt_feedback.setText(R.string.feedback_hin);

                break;
        }
    }

    /**
     * Posts language id, user number and device token to the server, then fills the banner and
     * ixnobexUrl from the reply. A progress dialog is shown before the request and removed in
     * onPostExecute on every path, whether the request succeeds or fails.
     */
    private class GetScrollTextDataExt extends AsyncTask<String, String, String> {
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpEntity httpEntity;
        private HttpResponse httpResponse;
        private HttpPost httpPost;
        InputStream is = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> requestParams = new ArrayList<>();
            try {
                // Missing preference keys are sent as empty strings rather than left out.
                requestParams.add(new BasicNameValuePair("languageId", sh_Pref.getString("langid", "")));
                requestParams.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
                requestParams.add(new BasicNameValuePair("deviceid", token));

                httpPost = new HttpPost("https://api-host.example/fenbeVanServicesA34/api/ScrollNotifications/GetScrollNotificationsExt");
                httpPost.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");

                // Synchronous call, allowed here because it runs on the background thread.
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----Req: "+requestParams);

            }catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // Only the first line of the body is returned, so the reply must be single-line JSON;
            // a body spread over lines would fail to parse.
            try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                String line = reader.readLine();

                return line;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    // The stream is closed whether reading succeeded or threw.
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            // null marks a failed request, not an empty reply; an empty notification list still
            // clears the banner to "".
            if (result != null) {
                System.out.println("-----Resp: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    Log.v("Encrypted", "-----url: "+jsonObject.getString("IxnobexEncryptData"));
                    // ixnobexUrl is stored before the list is parsed, so it is kept even if the
                    // list parse then throws.
                    ixnobexUrl = jsonObject.getString("IxnobexEncryptData");
                    // NotificationsList arrives as a string that holds a JSON array, so it is
                    // parsed a second time.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("NotificationsList"));
                    String notifStr = "";
                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject_json1 = jsonArray.getJSONObject(i);
                        System.out.println(jsonArray.getJSONObject(i).get("SequencNo")+": "+jsonArray.getJSONObject(i).get("PNDescription"));
                        // Descriptions are joined, each followed by ". ", so "A" and "B" become
                        // "A. B. ".
                        notifStr = notifStr+jsonObject_json1.getString("PNDescription")+". ";

                    }
                    home_scroll_text.setText(notifStr);
                } catch (Exception e) {
                   // A malformed reply is only logged; the banner keeps its earlier text and no
                   // alert is shown.
                   e.printStackTrace();
                }
            } else {
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
            }
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fills web and every dialog string for the current lang. The default branch covers English,
     * empty and unknown values, so web is never left null after this call.
     */
    public void LoadAlerts() {

        switch (lang) {
            // Case that selects the *_telugu string resources.
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":

                web = new String[]{
                        getString(R.string.home_bills_telugu),
                        getString(R.string.home_services_telugu),
                        getString(R.string.home_recharges_telugu),
                        getString(R.string.home_pp_ll_telugu),
                        getString(R.string.home_challan_telugu),
                        getString(R.string.home_other_bills_telugu),
                        getString(R.string.home_info_serv_telugu),
                };
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                alertComingSoon = getString(R.string.coming_soon_telugu);
                alertLogout = getString(R.string.logout_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                // The folder prompt is built from a literal here, not from a string resource like
                // the other texts.
                openFolder = "\u0c2e\u0c40\u0c30\u0c41 'IxnoBexPDF' \u0c2b\u0c4b\u0c32\u0c4d\u0c21\u0c30\u0c4d \u0c13\u0c2a\u0c46\u0c28\u0c4d \u0c1a\u0c47\u0c2f\u0c32\u0c28\u0c41\u0c15\u0c41\u0c02\u0c1f\u0c41\u0c28\u0c4d\u0c28\u0c3e\u0c30\u0c3e?";
                closeApp = getString(R.string.close_app_telugu);

                break;
            // Case that selects the *_hindi string resources.
            case "\u0939\u093f\u0902\u0926\u0940":

                web = new String[]{
                        getString(R.string.home_bills_hindi),
                        getString(R.string.home_services_hindi),
                        getString(R.string.home_recharges_hindi),
                        getString(R.string.home_pp_ll_hindi),
                        getString(R.string.home_challan_hindi),
                        getString(R.string.home_other_bills_hindi),
                        getString(R.string.home_info_serv_hindi),
                };
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                alertComingSoon = getString(R.string.coming_soon_hindi);
                alertLogout = getString(R.string.logout_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                openFolder = "\u0915\u094d\u092f\u093e \u0906\u092a 'IxnoBexPDF' \u092b\u093c\u094b\u0932\u094d\u0921\u0930 \u0916\u094b\u0932\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948\u0902?";
                closeApp = getString(R.string.close_app_hindi);

                break;
            default:

                // English labels for the seven tiles, in the same order as imageId and the
                // onItemClick cases.
                web = new String[]{
                        getString(R.string.home_bills_english),
                        getString(R.string.home_services_english),
                        getString(R.string.home_recharges_english),
                        getString(R.string.home_pp_ll_english),
                        getString(R.string.home_challan_english),
                        getString(R.string.home_other_bills_english),
                        getString(R.string.home_info_serv_english),
                };
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                alertComingSoon = getString(R.string.coming_soon_english);
                alertLogout = getString(R.string.logout_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                // English folder prompt, shown by the downloads icon's confirmation dialog.
                openFolder = "You can browse your files in 'IxnoBexPDF' Folder in your phone. Do you want to open it?";
                closeApp = getString(R.string.close_app_english);

                break;
        }
    }
}
