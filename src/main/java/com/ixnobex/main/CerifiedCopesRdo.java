package com.ixnobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

/**
 * Screen that takes its title from the "servicename" extra and picks localized alert texts from
 * the saved language.
 */
public class CerifiedCopesRdo extends MyBaseAppCompactActivity  {
    TextView serv_title;
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    String lang, langid;
    String alertNoInternet = "", alertOk = "", alertUnable = "",
            progressDialogMessage = "";
    String alertNoRecords = "", alertPDF = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified_issued_rdo);
        getSupportBar(CerifiedCopesRdo.this);

        conMgr = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        // The "language" preferences file holds both the language name and its id. Missing keys
        // read as "".
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // Must run after lang is read, because the switch inside depends on it.
        LoadAlerts();

        serv_title = (TextView)findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        getUser_2();

    }

    /**
     * Every branch assigns all six strings, so no alert keeps its empty initial value. Any
     * unmatched language gets English.
     */
    public void LoadAlerts() {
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

    public void getUser_2() {
        switch (lang) {
            case "తెలుగు":
                break;

            case "हिंदी":
                break;
        }
    }


}
