/*
 * Shows a feedback screen where the user picks a star rating, ticks reasons tied to that rating,
 * adds a remark and sends it to a feedback service. On start, ratingData fetches the per-level
 * reason lists; its success sets the rating bar, whose listener rebuilds the checkboxes and the
 * text-to-id map for the chosen level. Ticking a box copies its id from allRatingIds into
 * selectedRatingIds, which postFeedback later joins into one comma-ended string. Skipping, or
 * submitting before the list has loaded, clears back to Home. Every visible text comes from string
 * resources chosen by the language name saved in the "language" preferences.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the checked-change listener for every dynamically added checkbox, so the
 * checkbox label text is the only link between a tick and its feedback id.
 */
public class IxnobexAppFeedbackActivity extends MyBaseAppCompactActivity implements CompoundButton.OnCheckedChangeListener {
    UtilsManager utilsManager = new UtilsManager(IxnobexAppFeedbackActivity.this);
    /**
     * These are filled once by LoadAlerts from the saved language and reused by every dialog
     * below; they stay empty strings until that call.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", alertRate = "", alertYes = "", alertNo = "", progressDialogMessage = "";
    String alertSelect = "";
    String alertUnableToSend = "";
    SharedPreferences.Editor toEdit;
    SharedPreferences sh_Pref;
    String lang, pgresponseid = "", pgid = "";
    /**
     * Becomes true only after ratingData gets a status of "000"; while false, the submit button
     * only returns to Home instead of posting.
     */
    boolean transStatusFlag = false;
    String langid;
    ConnectivityManager conMgr;
    TextView serv_title;
    int subcatid = 0;
    int servId = 0;
    LinearLayout ll_main;
    TextView txt_skip, txt_feedback, txt_desc1, txt_desc2, txt_rateus;
    ImageView iv_playstore;
    /**
     * Holds the server's "data" array, one object per star level, each with feedbacklevel,
     * feedbackleveldesc and feedbackdescriptions; it is empty until ratingData succeeds.
     */
    JSONArray ratingJsonArray = new JSONArray();

    RatingBar ratingBar;
    /**
     * allRatingIds maps each shown reason text to its feedbackid for the current level, and
     * selectedRatingIds holds the ticked subset; both are replaced on every rating change.
     */
    JSONObject allRatingIds = new JSONObject(), selectedRatingIds = new JSONObject();
    /**
     * Set only when a loaded level matches the chosen rating, so it keeps its previous value if no
     * level matches.
     */
    int selectedStars = 0;
    LinearLayout ll_feedback, ll_feedback_list;
    TextInputLayout input_feedback_comments;
    EditText feedback_comments;
    Button btn_submit;

    String mainStatusSuccess = "", mainStatusFailure = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportBar(IxnobexAppFeedbackActivity.this);
        // The stored language value is a display name compared literally in LoadAlerts and
        // LoadLabels; a missing value gives "" and falls to the English branches.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        // Runs before any view lookup because it only reads string resources; LoadLabels must wait
        // until the views below are found.
        LoadAlerts();
        serv_title = (TextView) findViewById(R.id.serv_title);

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        ll_main = findViewById(R.id.ll_main);
        txt_skip = findViewById(R.id.txt_skip);
        txt_feedback = findViewById(R.id.txt_feedback);
        txt_desc1 = findViewById(R.id.txt_desc1);
        txt_desc2 = findViewById(R.id.txt_desc2);

        txt_rateus = findViewById(R.id.txt_rateus);
        iv_playstore = findViewById(R.id.iv_playstore);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        ll_feedback_list = (LinearLayout) findViewById(R.id.ll_feedback_list);
        input_feedback_comments = (TextInputLayout) findViewById(R.id.input_feedback_comments);
        feedback_comments = (EditText) findViewById(R.id.feedback_comments);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Kept hidden until the reason list loads, so no rating or reasons can be chosen before
        // that.
        ll_feedback.setVisibility(View.GONE);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String[] desc = {"", ""};
                // The float rating is truncated, so a half-star value such as 3.5 is matched
                // against level 3.
                int x = (int) rating;
                JSONArray selectedDescJsonArray = new JSONArray();
                JSONObject temp;

                // Both maps and the checkbox list are reset before rebuilding, so ticks made under
                // a previous star level never reach the submitted ids.
                allRatingIds = new JSONObject();
                selectedRatingIds = new JSONObject();
                ll_feedback_list.removeAllViews();

                try {
                    // Scans every level; if several entries share the same feedbacklevel, the last
                    // one wins. With no match the reason list stays empty and both description
                    // lines are cleared.
                    for (int i = 0; i < ratingJsonArray.length(); i++) {
                        temp = ratingJsonArray.optJSONObject(i);
                        int level = Integer.parseInt(temp.optString("feedbacklevel"));
                        if (x == level) {
                            selectedDescJsonArray = temp.optJSONArray("feedbackdescriptions");
                            // The level description holds two lines separated by "~", for example
                            // "Good~Tell us more" gives "Good" and "Tell us more".
                            desc = temp.optString("feedbackleveldesc").split("~");
                            selectedStars = x;
                        }
                    }

                    for (int i = 0; i < selectedDescJsonArray.length(); i++) {
                        temp = selectedDescJsonArray.optJSONObject(i);
                        AddCheckBox(temp.optString("feedback").trim());
                        // Keys are the trimmed reason text, so two reasons with the same text
                        // share one key and the later id replaces the earlier.
                        allRatingIds.put(temp.optString("feedback").trim(), temp.optString("feedbackid").trim());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                txt_desc1.setText(desc[0]);
                // A description without "~" splits into one element, so the second line is then
                // set to "".
                txt_desc2.setText(desc.length > 1 ? desc[1] : "");

            }
        });

        iv_playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + "com.ixnobex.main"));

                // Home is started with CLEAR_TOP before the store intent, so the user lands back
                // on Home after leaving the store.
                Intent finishIntent = new Intent(IxnobexAppFeedbackActivity.this, Home.class);
                finishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                try {
                    // If the store intent cannot be started, Home has already been launched but
                    // finish is skipped and only the toast is shown.
                    startActivity(finishIntent);
                    startActivity(intent);

                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(IxnobexAppFeedbackActivity.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                }

            }
        });

        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent finishIntent = new Intent(IxnobexAppFeedbackActivity.this, Home.class);
                finishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(finishIntent);
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the reason list has loaded, submit behaves like skip and returns to Home.
                if (transStatusFlag) {
                    String comment = feedback_comments.getText().toString().trim();
                    if (!utilsManager.isConnectedToInternet()) {
                        utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                    } else if (selectedRatingIds.length() == 0) {
                        utilsManager.showAlertDialog("", alertSelect, "", null, "", null, alertOk);
                    } else {
                        new postFeedback().execute(comment);
                    }
                } else {
                    Intent finishIntent = new Intent(IxnobexAppFeedbackActivity.this, Home.class);
                    finishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(finishIntent);
                    finish();
                }
            }
        });

        // Must run after the findViewById calls above because it sets text on those views.
        LoadLabels();
        if (!utilsManager.isConnectedToInternet()) {
            utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
        } else {
            // With no connection only the alert is shown and nothing is loaded, so the feedback
            // section stays hidden and ll_main keeps the visibility set in the layout.
            new ratingData().execute();
        }

    }

    /**
     * Inflates a checkbox from the single-checkbox layout with the list as parent but attached
     * separately, registers this activity as its listener and appends it in data order.
     */
    public void AddCheckBox(String data) {

        CheckBox dynamicCheckbox = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox_single, ll_feedback_list, false);
        dynamicCheckbox.setOnCheckedChangeListener(this);
        dynamicCheckbox.setText(data);

        ll_feedback_list.addView(dynamicCheckbox);
    }

    /**
     * Uses the checkbox text to look up the id in allRatingIds; if the text is missing there,
     * getString throws and the exception is only printed, so nothing is recorded for that tick.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            if (b) {
                selectedRatingIds.put(compoundButton.getText().toString(), allRatingIds.getString(compoundButton.getText().toString()));
            } else {
                // Removal is guarded by has, so unticking a box that was never recorded leaves the
                // map unchanged.
                if (selectedRatingIds.has(compoundButton.getText().toString())) {
                    selectedRatingIds.remove(compoundButton.getText().toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks every alert, progress and status message for the saved language; any value other than
     * the Telugu or Hindi names, including "", uses the English strings.
     */
    public void LoadAlerts() {
        switch (lang) {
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


    //Title
    public void LoadLabels() {
        // For the default case only the title is set, so the other labels keep whatever text the
        // layout gives them.
        switch (lang) {
            case "తెలుగు":
                serv_title.setText(R.string.feedback_tel);
                txt_skip.setText(R.string.skip_tel);
                txt_feedback.setText(R.string.feedback_tel);
                input_feedback_comments.setHint(getString(R.string.comments_tel));
                btn_submit.setText(R.string.submit_telugu);
                txt_rateus.setText(R.string.rateus_tel);
                break;

            case "हिंदी":
                serv_title.setText(R.string.feedback_hin);
                txt_skip.setText(R.string.skip_hin);
                txt_feedback.setText(R.string.feedback_hin);
                input_feedback_comments.setHint(getString(R.string.comments_hin));
                btn_submit.setText(R.string.submit_hindi);
                txt_rateus.setText(R.string.rateus_hin);
                break;

            default:
                serv_title.setText("Feedback");
                break;
        }

    }

    /**
     * Fetches the rating levels and their reasons for the saved language id, showing the progress
     * dialog while the request runs.
     */
    private class ratingData extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            String str_url = "https://mseva.example/fenbeVanServicesA34/api/Feedback/GetList";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The language id comes from a separate "langid" key in the same preferences, not from
            // the language name used for labels.
            params.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));

            return new JSONParser().makeHttpRequest(str_url, "get", params);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null response skips both branches: the section stays hidden, transStatusFlag stays
            // false and only ll_main is shown.
            if (jsonObject != null) {
                try {
                    if (jsonObject.getString("status").equals("000")) {
                        ll_feedback_list.removeAllViews();
                        ratingJsonArray = jsonObject.getJSONArray("data");
                        // The rating is set to 5 after the array is stored, so the change listener
                        // sees the loaded data and builds the reasons for level five.
                        ratingBar.setRating(5);

                        ll_feedback.setVisibility(View.VISIBLE);
                        transStatusFlag = true;
                    } else {
                        // A non-"000" status passes the server message to showAlertDialogFinish
                        // along with this activity.
                        utilsManager.showAlertDialogFinish(IxnobexAppFeedbackActivity.this, jsonObject.getString("message"), alertOk);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialogFinish(IxnobexAppFeedbackActivity.this, alertUnable, alertOk);
                }
            }

            // Runs on every outcome, including a null response, so the progress dialog is always
            // removed.
            ll_main.setVisibility(View.VISIBLE);
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Posts the chosen star level, the ticked reason ids and the comment passed as params[0].
     */
    private class postFeedback extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override

        protected JSONObject doInBackground(String... params) {
            String str_url = "https://mseva.example/fenbeVanServicesA34/api/Feedback/SaveFeedback";

            String selectedIds = "";
            List<NameValuePair> postNameValuePair = new ArrayList<>();

            // Key order follows the JSONObject iterator, so the ids are not guaranteed to follow
            // checkbox order.
            Iterator<String> iter = selectedRatingIds.keys();
            try {
                while (iter.hasNext()) {
                    // Each id is followed by a comma, so ids "4" and "7" become "4,7," with a
                    // trailing comma; an error part-way leaves the ids gathered so far.
                    selectedIds += selectedRatingIds.getString(iter.next()) + ",";
                }
                Log.v("TAG", "-----selectedIds: " + selectedIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            postNameValuePair.add(new BasicNameValuePair("userloginnumber", sh_Pref.getString("userid_ixnobex_app", "")));
            // Sent as text, for example "4"; it is the level last matched by the rating listener.
            postNameValuePair.add(new BasicNameValuePair("feedbacklevel", selectedStars + ""));
            postNameValuePair.add(new BasicNameValuePair("feedbackdescid", selectedIds));
            postNameValuePair.add(new BasicNameValuePair("remarks", params[0]));
            // The transaction id field is always sent empty.
            postNameValuePair.add(new BasicNameValuePair("transactionid", ""));
            postNameValuePair.add(new BasicNameValuePair("languageid", sh_Pref.getString("langid", "")));

            return new JSONParser().makeHttpRequest(str_url, "post", postNameValuePair);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                try {
                    // A "000" status ends with showAlertDialogFinish; any other status shows the
                    // server message in a plain alert and leaves the screen open for another try.
                    if (jsonObject.getString("status").equals("000")) {
                        utilsManager.showAlertDialogFinish(IxnobexAppFeedbackActivity.this, jsonObject.optString("message"), alertOk);
                    } else {
                        utilsManager.showAlertDialog("", jsonObject.getString("message"), "", null, "", null, alertOk);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnableToSend, "", null, "", null, alertOk);
                }
            } else {
                // A null response is treated like a parse failure and shows the unable-to-send
                // alert.
                utilsManager.showAlertDialog("", alertUnableToSend, "", null, "", null, alertOk);
            }

            // Removed on every path after the dialogs are shown.
            utilsManager.removeProgressDialog();
        }
    }

}
