/*
 * Shows a plain scholarship-renewal screen whose title comes from the "servicename" extra and
 * whose arrow image closes it. onCreate reads the language preference and lets LoadAlerts fill the
 * alert strings in Telugu, Hindi or English; nothing else is loaded into the screen.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevan.utils.UtilsManager;

public class StudentScholarshipRenewal extends Activity {

    TextView serv_title;
    ImageView arrowImage;

    String lang, langid;

    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    UtilsManager utilsManager = new UtilsManager(this);

    String alertNoInternet = "",
            alertOk = "",
            alertUnable = "", progressDialogMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_renewal);

        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);

        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");
        // lang must be set first: a switch on a null String throws, and the "" default of
        // getString keeps it non-null.
        LoadAlerts();

        arrowImage = (ImageView) findViewById(R.id.bills_menu_button);

        // Tapping the arrow finishes the activity, returning to the screen that started it.
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serv_title = (TextView) findViewById(R.id.serv_title);
        // The title is shown exactly as the caller passed it in "servicename".
        serv_title.setText(getIntent().getStringExtra("servicename"));




    }


    /**
     * Picks alert texts by the stored language name; the default case covers English and an unset
     * preference.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);

                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);

                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                break;
        }
    }
}
