/* Stand-in for Google Analytics' Tracker (not available here): keeps every hit it is sent in a
 * list (getHits) and sends nothing. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records a copy of the hit, with the tracking id and the current screen name added. */
    public void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        recorded.put("trackingId", trackingId);
        if (screenName != null) {
            recorded.put("screenName", screenName);
        }
        hits.add(recorded);
    }

    public List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
