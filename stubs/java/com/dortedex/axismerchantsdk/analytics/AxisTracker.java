/* Stand-in for the Axis UPI SDK's analytics tracker (not available here): keeps what it is given
 * in memory and sends nothing. */
package com.dortedex.axismerchantsdk.analytics;

import java.util.ArrayList;
import java.util.List;

public class AxisTracker {

    private static final AxisTracker instance = new AxisTracker();

    private final List<Event> events = new ArrayList<>();
    private final List<ExceptionTracker> exceptions = new ArrayList<>();
    private final List<ApiTracker> apiCalls = new ArrayList<>();

    private AxisTracker() {
    }

    public static AxisTracker getInstance() {
        return instance;
    }

    public synchronized void trackEvent(Event event) {
        events.add(event);
    }

    public synchronized void trackException(ExceptionTracker exceptionTracker) {
        exceptions.add(exceptionTracker);
    }

    public synchronized void trackApiCall(ApiTracker apiTracker) {
        apiCalls.add(apiTracker);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<ExceptionTracker> getExceptions() {
        return new ArrayList<>(exceptions);
    }

    public synchronized List<ApiTracker> getApiCalls() {
        return new ArrayList<>(apiCalls);
    }
}
