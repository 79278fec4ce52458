/*
 * Shows the outcome of a payment for a bill, recharge or transfer service, then collects optional
 * star-rated feedback. onCreate reads the service, amount and gateway id from the "language"
 * preferences. Some gateway ids pass a response id as an intent extra, and gateway "2" passes a
 * pipe-separated status extra. When payment went through, nameValues builds the service's form and
 * starts doTransaction; a server status of "000" keeps the transaction id and chains ratingData,
 * whose levels feed the rating listener, the checkboxes and onCheckedChanged. Submitting sends the
 * checked option ids through postFeedback; skip, back, up and the fallback submit all return to
 * Home.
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
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCheckedChangeListener so that every feedback checkbox created by AddCheckBox
 * reports its state to onCheckedChanged on this activity.
 */
public class TransactionStatusB2C extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Created during field initialisation with this activity; it supplies the connectivity check,
     * the alerts and the progress dialog that all three async tasks show and remove.
     */
    UtilsManager utilsManager = new UtilsManager(this);

    ConnectivityManager conMgr;
    /**
     * Request form filled by nameValues and read by doTransaction on its background thread; it and
     * methodName must be complete before execute is called and must not change while the request
     * runs.
     */
    ArrayList<NameValuePair> nameValuePairs;
    /**
     * Preferences file "language"; besides the language name it holds the service, amounts,
     * gateway id, request id and user id that this screen reads.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String billDeskRefId;
    /**
     * Set to "1" only when gateway "2" reported success and a transaction request was started;
     * while it stays "0", onCreate shows the result panel at once instead of waiting for the async
     * tasks.
     */
    String pgstatus = "0";
    String Status, lang,langid;

    /**
     * Filled by LoadAlerts in the chosen language; they are empty until it runs, so it must run
     * before any alert or status text is shown.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "",alertRate="",alertYes="",alertNo="";
    String progressDialogMessage ="";
    /**
     * Service form data parsed from the JSON text stored under "obj"; each branch reads its own
     * keys with optString, which yields an empty string for a missing key.
     */
    JSONObject obj;
    TextView txt_main_status, txt_number_label, txt_number_value,
            txt_trans_num_label, txt_trans_num_value, txt_reason_label, txt_reason_value,
            txt_status_label, txt_status_value, txt_total_lable, txt_total_value,
            txt_skip, txt_feedback,txt_desc1,txt_desc2,txt_rateus;
    TableLayout tl_details;
    TableRow tr_number, tr_trans, tr_reason, tr_status, tr_total;
    LinearLayout ll_main,ll_feedback,ll_feedback_list;
    ImageView iv_playstore;
    RatingBar ratingBar;
    Button btn_submit;
    TextInputLayout input_feedback_comments;
    EditText feedback_comments;

    /**
     * Response codes compared, ignoring case, with the second pipe-separated field of the gateway
     * status extra; any other code falls to the generic error branch.
     */
    private static final String SUCCESS = "0300";
    private static final String INVALID_AUTH = "0399";
    private static final String INVALID_INP = "NA";
    private static final String RESP_WAIT = "0002";
    String pgresponseid="",pgid = "";

    /**
     * True only after the transaction succeeded and the rating list loaded; it decides whether
     * btn_submit posts feedback or just returns to Home.
     */
    boolean transStatusFlag = false;
    /**
     * Parsed from preferences in onCreate; every branch chain tests servId before subcatid, so a
     * matching servId wins over any subcatid.
     */
    int subcatid = 0, servId = 0;
    /**
     * Filled from a successful doTransaction response and sent back with the feedback; it stays
     * empty on every failure path.
     */
    String transactionid="";
    String methodName="";
    /**
     * Feedback levels from ratingData, each with feedbacklevel, feedbackleveldesc and a
     * feedbackdescriptions array; empty until that request succeeds.
     */
    JSONArray ratingJsonArray = new JSONArray();
    /**
     * Maps each displayed option's trimmed text to its feedbackid for the current star level;
     * replaced whenever the rating changes.
     */
    JSONObject allRatingIds = new JSONObject();
    /**
     * Subset of allRatingIds for the boxes currently checked; its values become the comma-joined
     * feedbackdescid sent by postFeedback.
     */
    JSONObject selectedRatingIds = new JSONObject();
    /**
     * Star level whose options are shown; it changes only when a level in ratingJsonArray matches
     * the bar's value.
     */
    int selectedStars = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        // The window pans to keep the focused comments field visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up arrow is enabled only when the toolbar became the action bar; onOptionsItemSelected
        // handles its press.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Ads load only when the layout provides an adView.
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
        }

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // LoadAlerts must run before the gateway branches below, since they show
        // mainStatusFailure, and before any async task shows progressDialogMessage.
        LoadAlerts();

        TextView tv_title = findViewById(R.id.serv_title);
        tv_title.setText(sh_Pref.getString("servicename", ""));

        try {
            // obj is read both by the number display below and by nameValues, so it must be parsed
            // here first.
            obj = new JSONObject(sh_Pref.getString("obj", ""));
            System.out.println("-----obj: "+obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Both preferences must hold decimal integers; Integer.parseInt throws
        // NumberFormatException on anything else, including the empty default.
        subcatid = Integer.parseInt(sh_Pref.getString("subcatid", ""));
        servId = Integer.parseInt(sh_Pref.getString("serviceid", ""));

        ll_main = findViewById(R.id.ll_main);
        txt_main_status = findViewById(R.id.txt_main_status);
        txt_number_label = findViewById(R.id.txt_number_label);
        txt_number_value = findViewById(R.id.txt_number_value);
        txt_trans_num_label = findViewById(R.id.txt_trans_num_label);
        txt_trans_num_value = findViewById(R.id.txt_trans_num_value);
        txt_reason_label = findViewById(R.id.txt_reason_label);
        txt_reason_value = findViewById(R.id.txt_reason_value);
        txt_status_label = findViewById(R.id.txt_status_label);
        txt_status_value = findViewById(R.id.txt_status_value);
        txt_total_lable = findViewById(R.id.txt_total_lable);
        txt_total_value = findViewById(R.id.txt_total_value);
        txt_skip = findViewById(R.id.txt_skip);
        txt_feedback = findViewById(R.id.txt_feedback);
        txt_desc1 = findViewById(R.id.txt_desc1);
        txt_desc2 = findViewById(R.id.txt_desc2);
        txt_rateus = findViewById(R.id.txt_rateus);

        tl_details = findViewById(R.id.tl_details);

        tr_number = findViewById(R.id.tr_number);
        tr_trans = findViewById(R.id.tr_trans);
        tr_reason = findViewById(R.id.tr_reason);
        tr_status =  findViewById(R.id.tr_status);
        tr_total =  findViewById(R.id.tr_total);

        iv_playstore = findViewById(R.id.iv_playstore);
        ratingBar = findViewById(R.id.ratingBar);
        ll_feedback = findViewById(R.id.ll_feedback);
        ll_feedback_list = findViewById(R.id.ll_feedback_list);
        input_feedback_comments = findViewById(R.id.input_feedback_comments);
        feedback_comments = findViewById(R.id.feedback_comments);
        btn_submit = findViewById(R.id.btn_submit);


        // The result panel, the reason and status rows and the feedback section start hidden; each
        // result path below or in the async tasks reveals what applies.
        ll_main.setVisibility(View.GONE);
        tr_reason.setVisibility(View.GONE);
        tr_status.setVisibility(View.GONE);
        ll_feedback.setVisibility(View.GONE);

        // Chooses which form field to show as the customer number, in the same
        // servId-then-subcatid order that nameValues and LoadLabels use; keep all three chains
        // aligned when adding a service. Unmatched values leave the number blank.
        if(servId==64){
            txt_number_value.setText(obj.optString("consnum"));
        }else if(servId==65){
            txt_number_value.setText(obj.optString("consnum"));
        }
        else if(servId==121){
            txt_number_value.setText(obj.optString("recId"));
        }else if(servId==390){
            txt_number_value.setText(obj.optString("consumerno"));
        }else if(subcatid==14){
            txt_number_value.setText(obj.optString("consumerno"));
        }else if(subcatid==21){
            txt_number_value.setText(obj.optString("consumerno"));
        }else if(subcatid==22){
            txt_number_value.setText(obj.optString("consumerno"));
        }else if(subcatid==8 || subcatid==9 || subcatid==10 || subcatid==17 || subcatid==19 || subcatid==25 || subcatid==26){
            txt_number_value.setText(obj.optString("subid"));
        }

        // The total is shown exactly as stored in preferences, without formatting.
        txt_total_value.setText(sh_Pref.getString("totAmt", ""));


        // The transaction id is unknown until doTransaction succeeds and fills it.
        txt_trans_num_value.setText("");

        pgid = sh_Pref.getString("pgid", "");
        Log.v("TAG", "-----pgid: "+pgid);
        // These gateway ids hand over pgresponseid as an intent extra and go straight to the
        // server request; no gateway response code is checked on this path.
        if(pgid.equalsIgnoreCase("3") || pgid.equalsIgnoreCase("4")
                || pgid.equalsIgnoreCase("5") || pgid.equalsIgnoreCase("6") || pgid.equalsIgnoreCase("8") ){

            pgresponseid = getIntent().getStringExtra("pgresponseid");
            mobipaymentid = getIntent().getStringExtra("mobipaymentid");
            nameValues();
        }
        else if (pgid.equalsIgnoreCase("2")) {
            // status is "<BillDesk reference id>|<response code>|..."
            Bundle extras = getIntent().getExtras();
            // Without extras the callback is treated as a failure by the else branch below.
            if (extras != null) {
                Status = extras.getString("status");
                // An empty status string matches no branch, so only the number and total appear
                // when the panel is shown below.
                if (!Status.equalsIgnoreCase("")) {
                    {
                        System.out.println("-----status@@@@@@@@@@@@:" + Status);
                        // split takes a regular expression, so the pipe must be escaped; an
                        // unescaped pipe is an empty alternation and would split between every
                        // character. Example: "R123|0300|x" gives parts[1] = "0300", the SUCCESS
                        // code.
                        String[] parts = Status.split("\\|");
                        String pgstatusCode = parts[1];
                        if (pgstatusCode.equalsIgnoreCase(SUCCESS)) {
                            // Without a connection the request is not sent and pgstatus stays "0",
                            // so the panel is also shown below.
                            if (!utilsManager.isConnected(conMgr)) {
                                utilsManager.showAlertDialog("", "No internet connection.", alertOk, Home.class, "", null,"");
                            } else {

                                pgstatus = "1";
                                // The reference is everything before the first pipe, the same text
                                // as parts[0]; for "R123|0300|x" it is "R123", and it is sent to
                                // the server as pgresponseid.
                                billDeskRefId = Status.substring(0, Status.indexOf("|"));
                                Log.v("billDeskRefId", billDeskRefId);
                                pgresponseid = billDeskRefId;

                                nameValues();

                            }
                        } else  if (pgstatusCode.equalsIgnoreCase(INVALID_AUTH)) {
                            txt_main_status.setText(mainStatusFailure);
                            txt_reason_value.setText("Invalid Authentication at Bank");
                            txt_status_value.setText("Transaction failed.");

                            tr_reason.setVisibility(View.VISIBLE);
                            tr_status.setVisibility(View.VISIBLE);

                        }else if (pgstatusCode.equalsIgnoreCase(INVALID_INP)) {
                            txt_main_status.setText(mainStatusFailure);
                            txt_reason_value.setText("Invalid Input in the Request Message");
                            txt_status_value.setText("Transaction canceled");

                            tr_reason.setVisibility(View.VISIBLE);
                            tr_status.setVisibility(View.VISIBLE);

                        }else if (pgstatusCode.equalsIgnoreCase(RESP_WAIT)) {
                            txt_main_status.setText(mainStatusFailure);
                            txt_reason_value.setText("Unable to receive response from Bank");
                            txt_status_value.setText("Pending Transaction. The money will be refunded");

                            tr_reason.setVisibility(View.VISIBLE);
                            tr_status.setVisibility(View.VISIBLE);

                        }else {
                            txt_main_status.setText(mainStatusFailure);
                            txt_reason_value.setText("Error at BillDesk");
                            txt_status_value.setText("Transaction canceled");

                            tr_reason.setVisibility(View.VISIBLE);
                            tr_status.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }else{
                // The no-extras case gets the same failure layout with its own fixed reason.
                txt_main_status.setText(mainStatusFailure);
                txt_reason_value.setText("Callback error");
                txt_status_value.setText("Cancel Transaction");

                tr_reason.setVisibility(View.VISIBLE);
                tr_status.setVisibility(View.VISIBLE);

            }
            // Only the success path leaves showing the panel to doTransaction and ratingData;
            // every other outcome of gateway "2" shows it now. For gateway ids not listed in
            // either branch no request is made and the panel stays hidden.
            if (pgstatus.equals("0")) ll_main.setVisibility(View.VISIBLE);
        }


        // Rebuilds the option list for the chosen star level. Both id maps are replaced first, so
        // options checked at another level never reach the feedback request. The rating is cast to
        // int, so 3.5 stars would look up level 3.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                int stars = (int) rating;
                JSONArray descriptions = new JSONArray();
                String[] descs = new String[2];
                allRatingIds = new JSONObject();
                selectedRatingIds = new JSONObject();
                ll_feedback_list.removeAllViews();
                try {
                    // Each level's feedbacklevel text is parsed as an int and compared with the
                    // stars; if several entries match, the last one wins. Its feedbackleveldesc is
                    // split on "~" into two lines, e.g. "Good~Tell us more" gives "Good" and "Tell
                    // us more".
                    for(int i=0;i<ratingJsonArray.length();i++) {
                        JSONObject jsonObject = ratingJsonArray.optJSONObject(i);
                        if (stars == Integer.parseInt(jsonObject.optString("feedbacklevel"))) {
                            descriptions = jsonObject.optJSONArray("feedbackdescriptions");
                            descs = jsonObject.optString("feedbackleveldesc").split("~");
                            selectedStars = stars;
                        }
                    }
                    // One checkbox per option; the trimmed text is both the checkbox label and the
                    // key into allRatingIds, which is how onCheckedChanged finds the id. Two
                    // options with the same text share one key, so the later id replaces the
                    // earlier.
                    for (int i=0;i<descriptions.length();i++){
                        JSONObject object = descriptions.optJSONObject(i);
                        AddCheckBox(object.optString("feedback").trim());
                        allRatingIds.put(object.optString("feedback").trim(), object.optString("feedbackid").trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                txt_desc1.setText(descs[0]);
                txt_desc2.setText(descs[1]);
            }
        });

        // Home is started first and this activity finished, so leaving the store page returns to
        // Home rather than here. If starting an activity throws, the exception is caught and a
        // fixed English toast is shown.
        iv_playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens this app's own listing, named by the package literal.
                intent.setData(Uri.parse("market://details?id=" + "com.ixnobex.main"));
                Intent backIntent = new Intent(TransactionStatusB2C.this, Home.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(backIntent);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TransactionStatusB2C.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Skipping feedback returns to Home; FLAG_ACTIVITY_CLEAR_TOP removes any activities above
        // an existing Home instance from the back stack.
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent beforeHome = new Intent(TransactionStatusB2C.this, Home.class);
                beforeHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(beforeHome);
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // transStatusFlag is true only when a transaction succeeded and feedback levels
                // loaded; otherwise the button has been relabelled OK and just returns Home. At
                // least one option must be checked before feedback is posted; comments alone are
                // not enough.
                if(transStatusFlag) {
                    String fbcomments = feedback_comments.getText().toString().trim();
                    if(selectedRatingIds.length() == 0){
                        utilsManager.showAlertDialog("", alertSelect, "", null, "", null,alertOk);
                        return;
                    }
                    new postFeedback().execute(fbcomments);
                }else{
                    Intent beforeHome = new Intent(TransactionStatusB2C.this, Home.class);
                    beforeHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(beforeHome);
                    finish();
                }
            }
        });

        // The labels depend on lang, servId and subcatid, all of which are set above.
        LoadLabels();
    }

    private String mobipaymentid;
    /**
     * Builds the request form for the current service and starts doTransaction with it; methodName
     * selects the endpoint path appended to the base address. Amounts come from preferences
     * (totAmt, walAmt, pgAmt) and customer details from obj, so both must be loaded first. If no
     * branch matches, no request starts and the result panel stays hidden.
     */
    private void nameValues() {
        try {
            nameValuePairs = new ArrayList<NameValuePair>();
            if(servId==64) {
                nameValuePairs.add(new BasicNameValuePair("loginmobileno",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("erocode", obj.optString("eroId")));
                nameValuePairs.add(new BasicNameValuePair("totalamount", sh_Pref.getString("totAmt", "")));
                nameValuePairs.add(new BasicNameValuePair("usercharges", obj.optString("usercharges")));
                nameValuePairs.add(new BasicNameValuePair("walletamount", sh_Pref.getString("walAmt", "")));
                nameValuePairs.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt", "")));
                nameValuePairs.add(new BasicNameValuePair("consumerno", obj.optString("consnum")));
                nameValuePairs.add(new BasicNameValuePair("mobilenumber", obj.optString("mobNum")));
                nameValuePairs.add(new BasicNameValuePair("email", obj.optString("emailId")));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                // pgresponseid is either the intent extra or the gateway reference parsed in
                // onCreate, depending on the gateway id.
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("paymentgatewayid", pgid));

                methodName = "Kedia/ElectricitySave";
                new doTransaction().execute();
            }
            else if(servId==65) {
                nameValuePairs.add(new BasicNameValuePair("aadhaarno", obj.optString("consnum")));
                nameValuePairs.add(new BasicNameValuePair("aadhaarregpincode", obj.optString("aadhaarPincode")));
                nameValuePairs.add(new BasicNameValuePair("noofcopies", obj.optString("noofcopies")));
                nameValuePairs.add(new BasicNameValuePair("name", obj.optString("fullname")));
                nameValuePairs.add(new BasicNameValuePair("address", obj.optString("print_address_1")));
                nameValuePairs.add(new BasicNameValuePair("address1", obj.optString("print_address_2")));
                nameValuePairs.add(new BasicNameValuePair("totalamount", sh_Pref.getString("totAmt", "")));
                nameValuePairs.add(new BasicNameValuePair("walletamount", sh_Pref.getString("walAmt", "")));
                nameValuePairs.add(new BasicNameValuePair("pgamount", sh_Pref.getString("pgAmt", "")));
                nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));
                nameValuePairs.add(new BasicNameValuePair("loginmobileno", sh_Pref.getString("userid_ixnobex_app", "")));
                nameValuePairs.add(new BasicNameValuePair("serviceid", obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("distname", obj.optString("print_district")));
                nameValuePairs.add(new BasicNameValuePair("statename", obj.optString("print_state")));
                nameValuePairs.add(new BasicNameValuePair("pincode", obj.optString("print_pincode")));
                nameValuePairs.add(new BasicNameValuePair("mobileno", obj.optString("mobNum")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid", sh_Pref.getString("requestid", "")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("paymentgatewayid", pgid));

                methodName = "AadharTran/AadhaarSave";
                new doTransaction().execute();
            }
            else if(servId==121) {
                nameValuePairs.add(new BasicNameValuePair("recipient_id",obj.optString("recId")));
                nameValuePairs.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
                nameValuePairs.add(new BasicNameValuePair("customer_id",obj.optString("senderMobNum")));
                nameValuePairs.add(new BasicNameValuePair("userid",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceid",obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("walletamount",sh_Pref.getString("walAmt","")));
                nameValuePairs.add(new BasicNameValuePair("pgamount",sh_Pref.getString("pgAmt","")));
                // For this service the requestid preference is sent twice, as pgreqeustid and as
                // servicerequestid.
                nameValuePairs.add(new BasicNameValuePair("servicerequestid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("paymentgatwayid",pgid));

                methodName = "IxnoBexEko/InitiateTransaction";
                new doTransaction().execute();
            }else if(servId==390) {
                nameValuePairs.add(new BasicNameValuePair("loginmobileno",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceId",obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
                nameValuePairs.add(new BasicNameValuePair("consumerno",obj.optString("consumerno")));
                // rechargetype is sent empty for this service.
                nameValuePairs.add(new BasicNameValuePair("rechargetype", ""));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("walletamount",sh_Pref.getString("walAmt","")));
                nameValuePairs.add(new BasicNameValuePair("pgamount",sh_Pref.getString("pgAmt","")));
                nameValuePairs.add(new BasicNameValuePair("servicerequestid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("paymentgatewayid",pgid));

                methodName = "BookMyShow/BMSWalletTopupSave";
                new doTransaction().execute();
            }else if(subcatid==14) {
                nameValuePairs.add(new BasicNameValuePair("loginmobileno",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceId",obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
                nameValuePairs.add(new BasicNameValuePair("consumerno",obj.optString("consumerno")));
                nameValuePairs.add(new BasicNameValuePair("rechargetype", ""));
                nameValuePairs.add(new BasicNameValuePair("accountnumber", obj.optString("accountnumber")));
                nameValuePairs.add(new BasicNameValuePair("authenticator", obj.optString("authenticator")));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("walletamount",sh_Pref.getString("walAmt","")));
                nameValuePairs.add(new BasicNameValuePair("pgamount",sh_Pref.getString("pgAmt","")));
                nameValuePairs.add(new BasicNameValuePair("paymentgatewayid",pgid));

                methodName = "Kedia/IxnobexElectricityBills";
                new doTransaction().execute();
            }else if(subcatid==21) {
                nameValuePairs.add(new BasicNameValuePair("loginmobileno",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceId",obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
                nameValuePairs.add(new BasicNameValuePair("consumerno",obj.optString("consumerno")));
                nameValuePairs.add(new BasicNameValuePair("mobilenumber", obj.optString("mobnum")));
                nameValuePairs.add(new BasicNameValuePair("rechargetype", obj.optString("rectype")));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("walletamount",sh_Pref.getString("walAmt","")));
                nameValuePairs.add(new BasicNameValuePair("pgamount",sh_Pref.getString("pgAmt","")));
                nameValuePairs.add(new BasicNameValuePair("paymentgatewayid",pgid));
                // servicerequestid is sent empty here, unlike the branches that copy the requestid
                // preference.
                nameValuePairs.add(new BasicNameValuePair("servicerequestid",""));
                nameValuePairs.add(new BasicNameValuePair("accountnumber",obj.optString("accountnumber")));
                methodName = "Kedia/IxnobexGasBills";
                new doTransaction().execute();
            }else if(subcatid==22) {
                nameValuePairs.add(new BasicNameValuePair("loginmobileno",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceId",obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
                nameValuePairs.add(new BasicNameValuePair("consumerno",obj.optString("consumerno")));
                nameValuePairs.add(new BasicNameValuePair("mobilenumber", obj.optString("mobnum")));
                nameValuePairs.add(new BasicNameValuePair("rechargetype", obj.optString("rectype")));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("walletamount",sh_Pref.getString("walAmt","")));
                nameValuePairs.add(new BasicNameValuePair("pgamount",sh_Pref.getString("pgAmt","")));
                nameValuePairs.add(new BasicNameValuePair("paymentgatewayid",pgid));
                nameValuePairs.add(new BasicNameValuePair("servicerequestid",""));
                nameValuePairs.add(new BasicNameValuePair("accountnumber",obj.optString("accountnumber")));
                nameValuePairs.add(new BasicNameValuePair("customermobilenumber",obj.optString("mobnum")));
                nameValuePairs.add(new BasicNameValuePair("customeremail",obj.optString("email")));
                methodName = "Kedia/IxnobexInsuranceBills";
                new doTransaction().execute();
            }else if(subcatid==8 || subcatid==9 || subcatid==10 || subcatid==17 || subcatid==19 || subcatid==25 || subcatid==26) {

                nameValuePairs.add(new BasicNameValuePair("loginmobileno",sh_Pref.getString("userid_ixnobex_app","")));
                nameValuePairs.add(new BasicNameValuePair("serviceId",obj.optString("serviceid")));
                nameValuePairs.add(new BasicNameValuePair("regioncode", obj.optString("regioncode")));
                nameValuePairs.add(new BasicNameValuePair("specialrecharge", obj.optString("sperec")));
                nameValuePairs.add(new BasicNameValuePair("amount",sh_Pref.getString("totAmt","")));
                nameValuePairs.add(new BasicNameValuePair("consumerno",obj.optString("subid")));
                nameValuePairs.add(new BasicNameValuePair("mobilenumber", obj.optString("mobnum")));
                nameValuePairs.add(new BasicNameValuePair("rechargetype", obj.optString("rectype")));
                nameValuePairs.add(new BasicNameValuePair("languageid",sh_Pref.getString("langid","")));
                nameValuePairs.add(new BasicNameValuePair("pgreqeustid",sh_Pref.getString("requestid","")));
                nameValuePairs.add(new BasicNameValuePair("pgresponseid", pgresponseid));
                nameValuePairs.add(new BasicNameValuePair("walletamount",sh_Pref.getString("walAmt","")));
                nameValuePairs.add(new BasicNameValuePair("pgamount",sh_Pref.getString("pgAmt","")));
                nameValuePairs.add(new BasicNameValuePair("accountnumber",obj.optString("accnum")));
                nameValuePairs.add(new BasicNameValuePair("authenticator",obj.optString("authid")));
                nameValuePairs.add(new BasicNameValuePair("paymentgatewayid",pgid));

                methodName = "Kedia/IxnobexRecharges";
                new doTransaction().execute();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like back: Home comes to the front with everything above it
        // cleared, and this screen finishes.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent=new Intent(this, Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the payment screens beneath; it goes to Home with CLEAR_TOP and
        // finishes this activity.
        Intent intent=new Intent(this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Inflates one checkbox against ll_feedback_list without attaching it, so the layout params
     * from checkbox_single apply, then registers this activity as its listener and adds it.
     */
    public void AddCheckBox(String name) {
        CheckBox ProductTextView = (CheckBox) getLayoutInflater().inflate(
                R.layout.checkbox_single, ll_feedback_list, false);
        ProductTextView.setOnCheckedChangeListener(this);
        ProductTextView.setText(name);
        ll_feedback_list.addView(ProductTextView);
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean value) {
        try {
            if(value) {
                selectedRatingIds.put(checkbox.getText().toString(), allRatingIds.getString(checkbox.getText().toString()));
            }else {
                if(selectedRatingIds.has(checkbox.getText().toString())) {
                    selectedRatingIds.remove(checkbox.getText().toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String mainStatusSuccess = "", mainStatusFailure = "";
    String alertSelect = "";
    /**
     * Sets every alert and status string from the stored language name; any value other than the
     * Hindi or Telugu name, including the empty default, gets English.
     */
    public void LoadAlerts(){
        switch (lang) {
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertRate = getString(R.string.rate_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                mainStatusSuccess = getString(R.string.trans_succ_hin);
                mainStatusFailure = getString(R.string.trans_fail_hin);
                alertSelect = getString(R.string.any_option_hindi);
                alertUnableToSend = getString(R.string.unable_to_send_hindi);
                break;
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertRate = getString(R.string.rate_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                mainStatusSuccess = getString(R.string.trans_succ_tel);
                mainStatusFailure = getString(R.string.trans_fail_tel);
                alertSelect = getString(R.string.any_option_telugu);
                alertUnableToSend = getString(R.string.unable_to_send_telugu);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertRate = getString(R.string.rate_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                mainStatusSuccess = getString(R.string.trans_succ_eng);
                mainStatusFailure = getString(R.string.trans_fail_eng);
                alertSelect = getString(R.string.any_option_english);
                alertUnableToSend = getString(R.string.unable_to_send_english);
                break;
        }
    }
    /**
     * Declared after LoadAlerts, but like every field initialiser it runs during construction,
     * before onCreate, so it never overwrites what LoadAlerts assigns.
     */
    String alertUnableToSend = "";
    /**
     * Sets the localised labels. The number label follows the same servId-then-subcatid order as
     * onCreate and nameValues, and servId 121 uses a fixed English text in every language. The
     * English branch sets only the number label, so the other labels keep the layout's text.
     */
    public void LoadLabels() {

        switch (lang) {
            case "हिंदी":
                if(servId==64){
                    txt_number_label.setText(R.string.consumer_no_hindi);
                }else if(servId==65){
                    txt_number_label.setText(R.string.aadhaar_no_hindi);
                }
                else if(servId==121){
                    txt_number_label.setText("Recipient Id");
                }else if(servId==390){
                    txt_number_label.setText(R.string.mobile_number_label_hindi);
                }
                else if(subcatid==14){
                    txt_number_label.setText(R.string.consumer_no_hindi);
                }else if(subcatid==21){
                    txt_number_label.setText(R.string.consumer_no_hindi);
                }else if(subcatid==22){
                    txt_number_label.setText(R.string.policy_no_hindi);
                }else if(subcatid==8 || subcatid==10 || subcatid==17){
                    txt_number_label.setText(R.string.mobile_number_label_hindi);

                }else if(subcatid==9){
                    txt_number_label.setText(R.string.sub_id_hindi);
                }else if(subcatid==19){
                    txt_number_label.setText(R.string.ll_num_text_hindi);
                }else if(subcatid==25){
                    txt_number_label.setText(R.string.consumer_no_hindi);
                }else if(subcatid==26){
                    txt_number_label.setText(R.string.can_num_hindi);
                }

                txt_trans_num_label.setText(R.string.trans_id_hin);
                txt_reason_label.setText(R.string.reason_hin);
                txt_status_label.setText(R.string.status_hindi);
                txt_total_lable.setText(R.string.total_hindi);
                txt_skip.setText(R.string.skip_hin);
                txt_feedback.setText(R.string.feedback_hin);
                input_feedback_comments.setHint(getString(R.string.comments_hin));
                btn_submit.setText(R.string.submit_hindi);
                txt_rateus.setText(R.string.rateus_hin);
                break;
            case "తెలుగు":
                if(servId==64){
                    txt_number_label.setText(R.string.consumer_no_telugu);
                }else if(servId==65){
                    txt_number_label.setText(R.string.aadhaar_no_telugu);
                }
                else if(servId==121){
                    txt_number_label.setText("Recipient Id");
                }else if(servId==390){
                    txt_number_label.setText(R.string.mobile_number_label_telugu);
                }
                else if(subcatid==14){
                    txt_number_label.setText(R.string.consumer_no_telugu);
                }else if(subcatid==21){
                    txt_number_label.setText(R.string.consumer_no_telugu);
                }else if(subcatid==22){
                    txt_number_label.setText(R.string.policy_no_telugu);
                }else if(subcatid==8 || subcatid==10 || subcatid==17){
                    txt_number_label.setText(R.string.mobile_number_label_telugu);

                }else if(subcatid==9){
                    txt_number_label.setText(R.string.sub_id_telugu);
                }else if(subcatid==19){
                    txt_number_label.setText(R.string.ll_num_text_telugu);
                }else if(subcatid==25){
                    txt_number_label.setText(R.string.consumer_no_telugu);
                }else if(subcatid==26){
                    txt_number_label.setText(R.string.can_num_telugu);
                }
                txt_trans_num_label.setText(R.string.trans_id_tel);
                txt_reason_label.setText(R.string.reason_tel);
                txt_status_label.setText(R.string.status_telugu);
                txt_total_lable.setText(R.string.total_telugu);
                txt_skip.setText(R.string.skip_tel);
                txt_feedback.setText(R.string.feedback_tel);
                input_feedback_comments.setHint(getString(R.string.comments_tel));
                btn_submit.setText(R.string.submit_telugu);
                txt_rateus.setText(R.string.rateus_tel);
                break;
            default:
                if(servId==64){
                    txt_number_label.setText(R.string.consumer_no_english);
                }else if(servId==65){
                    txt_number_label.setText(R.string.aadhaar_no_english);
                }
                else if(servId==121){
                    txt_number_label.setText("Recipient Id");
                }else if(servId==390){
                    txt_number_label.setText(R.string.mobile_number_label_english);
                }
                else if(subcatid==14){
                    txt_number_label.setText(R.string.consumer_no_english);
                }else if(subcatid==21){
                    txt_number_label.setText(R.string.consumer_no_english);
                }else if(subcatid==22){
                    txt_number_label.setText(R.string.policy_no_english);
                }else if(subcatid==8 || subcatid==10 || subcatid==17){
                    txt_number_label.setText(R.string.mobile_number_label_english);

                }else if(subcatid==9){
                    txt_number_label.setText(R.string.sub_id_english);
                }else if(subcatid==19){
                    txt_number_label.setText(R.string.ll_num_text_english);
                }else if(subcatid==25){
                    txt_number_label.setText(R.string.consumer_no_english);
                }else if(subcatid==26){
                    txt_number_label.setText(R.string.can_num_english);
                }
                break;
        }
    }

    /**
     * Posts the star level, the checked option ids, the comments passed as params[0] and
     * transactionid. On success it shows a dialog whose OK returns Home.
     */
    private class postFeedback extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            JSONObject jsonObject = null;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Joins the checked ids with a comma after each, e.g. ids 4 and 7 give "4,7,"; the
            // order follows JSONObject key iteration, not the order of checking.
            Iterator iter = selectedRatingIds.keys();
            String selectedIds = "";
            try {
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = selectedRatingIds.getString(key);
                    selectedIds = selectedIds + value+",";
                }
                Log.v("TAG", "-----selectedIds: "+selectedIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            nameValuePairs.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            // selectedStars is sent rather than the bar's current value, so it is the last level
            // that matched a loaded feedback level.
            nameValuePairs.add(new BasicNameValuePair("feedbacklevel", selectedStars+""));
            nameValuePairs.add(new BasicNameValuePair("feedbackdescid", selectedIds));
            nameValuePairs.add(new BasicNameValuePair("remarks", params[0]));
            nameValuePairs.add(new BasicNameValuePair("transactionid", transactionid));
            nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));

            JSONParser jsonParser = new JSONParser();
            jsonObject = jsonParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/Feedback/SaveFeedback", "post", nameValuePairs);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            if (jsonObject != null) {
                try {
                    // A missing status or message key throws JSONException and lands in the catch,
                    // which shows the localised unable-to-send alert.
                    if (jsonObject.getString("status").equals("000")) {

                        AlertDialog.Builder alertadd_rate = new AlertDialog.Builder(TransactionStatusB2C.this);
                        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
                        final View view = factory.inflate(R.layout.custom_dialog1, null);

                        TextView txt_message = view.findViewById(R.id.txt_message);
                        txt_message.setText(jsonObject.getString("message"));

                        alertadd_rate.setView(view);
                        alertadd_rate.setNeutralButton(alertOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {

                                Intent beforeHome = new Intent(TransactionStatusB2C.this, Home.class);
                                beforeHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(beforeHome);
                                finish();
                            }
                        });
                        // The dialog is not cancellable, so OK is the only way out, and OK returns
                        // Home.
                        alertadd_rate.setCancelable(false);
                        alertadd_rate.create();
                        alertadd_rate.show();

                    } else {
                        utilsManager.showAlertDialog("", jsonObject.getString("message"), "", null, "", null, alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnableToSend, "", null, "", null, alertOk);
                }
            } else {
                utilsManager.showAlertDialog("", alertUnableToSend, "", null, "", null, alertOk);
            }
            // The progress dialog is removed on every outcome, after the result alert has been
            // shown.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Fetches the feedback levels for the current language. It is started only from a successful
     * doTransaction, and on every outcome it reveals the result panel and removes the progress
     * dialog.
     */
    private class ratingData extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... parmas) {

            JSONObject jsonObject = null;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));

            JSONParser jsonParser = new JSONParser();
            jsonObject = jsonParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/Feedback/GetList", "get", nameValuePairs);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            if (jsonObject != null) {
                try {
                    // The levels must be stored before setRating, because a rating change runs the
                    // listener registered in onCreate, which reads ratingJsonArray to build the
                    // 5-star options; only this path sets transStatusFlag.
                    if (jsonObject.getString("status").equals("000")) {
                        ll_feedback_list.removeAllViews();
                        ratingJsonArray = jsonObject.getJSONArray("data");

                        ratingBar.setRating(5);
                        ll_feedback.setVisibility(View.VISIBLE);
                        transStatusFlag = true;
                    } else {
                        // Without levels the feedback section stays hidden, and the button, now
                        // labelled OK, only returns Home because transStatusFlag stays false.
                        btn_submit.setText(alertOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_submit.setText(alertOk);
                }
            }
            // The panel is shown on every outcome, including a null response; in that case the
            // button keeps its text, but transStatusFlag is still false.
            ll_main.setVisibility(View.VISIBLE);
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Posts nameValuePairs to the endpoint named by methodName; both fields are read in
     * doInBackground, so nameValues must finish filling them before execute.
     */
    private class doTransaction extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... param) {

            JSONObject jsonObject = null;

            JSONParser jsonParser = new JSONParser();
            jsonObject = jsonParser.makeHttpRequest("https://payments.example/fenbeVanServicesA34/api/"+methodName, "post", nameValuePairs);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            if (jsonObject != null) {
                try {
                    // Status "000" means success: transactionid is kept for the feedback request
                    // and ratingData is started, which takes over revealing the panel.
                    if (jsonObject.getString("status").equals("000")) {

                        transactionid = jsonObject.optString("transactionid");
                        txt_trans_num_value.setText(jsonObject.optString("transactionid"));
                        txt_main_status.setText(mainStatusSuccess);
                        // the progress dialog stays up until the rating list has loaded
                        new ratingData().execute();

                    }
                    else {
                        // A server-side failure shows its message as the reason, hides the
                        // transaction row and relabels the button OK; since transStatusFlag is
                        // false, pressing it returns Home.
                        txt_reason_value.setText(jsonObject.optString("message"));

                        tr_trans.setVisibility(View.GONE);
                        tr_reason.setVisibility(View.VISIBLE);
                        btn_submit.setText(alertOk);
                        txt_main_status.setText(mainStatusFailure);

                        ll_main.setVisibility(View.VISIBLE);
                        utilsManager.removeProgressDialog();
                    }
                } catch (JSONException e) {
                    // A response without a status key is handled like a failure, with the
                    // localised unable-to-load text as the reason.
                    e.printStackTrace();
                    txt_reason_value.setText(alertUnable);

                    tr_trans.setVisibility(View.GONE);
                    tr_reason.setVisibility(View.VISIBLE);
                    btn_submit.setText(alertOk);
                    txt_main_status.setText(mainStatusFailure);

                    ll_main.setVisibility(View.VISIBLE);
                    utilsManager.removeProgressDialog();
                }
            } else {
                // A null result from makeHttpRequest gets the same failure layout and also removes
                // the progress dialog.
                txt_reason_value.setText(alertUnable);

                tr_trans.setVisibility(View.GONE);
                tr_reason.setVisibility(View.VISIBLE);
                btn_submit.setText(alertOk);
                txt_main_status.setText(mainStatusFailure);

                ll_main.setVisibility(View.VISIBLE);
                utilsManager.removeProgressDialog();
            }
        }
    }
}
