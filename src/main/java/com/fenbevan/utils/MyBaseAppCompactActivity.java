package com.fenbevan.utils;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the service screens: an AppCompatActivity whose action bar shows a back arrow that
 * closes the screen.
 */
public class MyBaseAppCompactActivity extends AppCompatActivity {

    /**
     * Shows the screen's action bar with its back arrow. Returns null when the screen has no bar.
     */
    public ActionBar getSupportBar(Activity activity) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }
        return bar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
