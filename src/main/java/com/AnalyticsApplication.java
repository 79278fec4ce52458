package com;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application class: holds the one analytics tracker that the screens send their hits to.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * The tracker is made on first use and shared by every screen after that.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-1");
        }
        return mTracker;
    }
}
