/*
 * Shows a service screen whose title is the service name passed in the launching intent, with its
 * alert texts chosen from the saved language setting. onCreate reads the language from the
 * "language" preferences first, because LoadAlerts and LoadLabels both switch on that value. Any
 * stored value other than the Telugu or Hindi display names, including an empty or missing one,
 * selects the English strings.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

public class AAAAAAARef extends MyBaseAppCompactActivity {
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    //for language
    String lang, langid;
    /**
     * These start empty and hold real text only after LoadAlerts runs, so they must not be shown
     * to the user before that call in onCreate.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertNoRecords = "", alertPDF = "";
    TextView serv_title;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaaaaaref);
        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // The "" default means a device with no saved choice matches neither named case and falls
        // through to the English branch of each switch.
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);

        // If the intent carries no "servicename" extra, getStringExtra returns null and the title
        // is left without text.
        serv_title.setText(getIntent().getStringExtra("servicename"));

        LoadLabels();
    }

    public void LoadAlerts() {
        // Matching is by exact string equality against the language's own-script name, so "Telugu"
        // written in Latin letters would take the English default.
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                alertPDF = getString(R.string.upload_pdf_only_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                alertPDF = getString(R.string.upload_pdf_only_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertNoRecords = getString(R.string.no_records_english);
                alertPDF = getString(R.string.upload_pdf_only_english);
                break;
        }
    }

    /**
     * Every branch is empty, so for every language the view texts keep whatever the layout
     * defines.
     */
    public void LoadLabels() {
        switch (lang) {
            case "తెలుగు":
                break;
            case "हिंदी":
                break;
            default:
                break;
        }
    }
}
