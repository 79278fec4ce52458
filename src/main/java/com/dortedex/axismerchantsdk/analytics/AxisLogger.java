/*
 * Static logging helpers that write to Android's Log and pass exception, info and error records to
 * the AxisTracker singleton. Debug output needs enabled, and verbose output also needs verbose.
 */
package com.dortedex.axismerchantsdk.analytics;

import android.util.Log;

public class AxisLogger {
    private static boolean verbose;
    public static boolean enabled;

    public static void logDebug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void logVerbose(String tag, String message){
        if (enabled && verbose) {
            Log.d(tag, message);
        }
    }

    public static void logException(String tag, String message, Throwable throwable) {
        // This runs whatever enabled is, so exceptions always reach both logcat and the tracker.
        Log.e(tag, message, throwable);
        ExceptionTracker exceptionTracker =new ExceptionTracker().setMessage(message).setThrowable(throwable);
        AxisTracker.getInstance().trackException(exceptionTracker);
    }

    public static void logInfo(String tag, String message, String data) {
        // Logcat gets the message only when enabled and verbose are both set, but the event
        // carrying data is tracked every time, and the tag is not part of it.
        AxisLogger.logVerbose(tag, message);
        Event event = new Event().setCategory(Event.Category.AXISUPI)
                .setAction(Event.Action.INFO)
                .setMessage(message)
                .setData(data);
        AxisTracker.getInstance().trackEvent(event);
    }

    public static void logError(String tag, String message) {
        // Like logException, this ignores enabled, so errors are always logged and tracked.
        Log.e(tag, message);
        Event event = new Event().setCategory(Event.Category.AXISUPI)
                .setAction(Event.Action.ERROR)
                .setMessage(message);
        AxisTracker.getInstance().trackEvent(event);
    }
}
