/* Stand-in for the Axis UPI SDK's record of a logged exception (not available here). */
package com.dortedex.axismerchantsdk.analytics;

public class ExceptionTracker {

    private String message;
    private Throwable throwable;

    /**
     * Setters return this so calls can be chained.
     */
    public ExceptionTracker setMessage(String message) {
        this.message = message;
        return this;
    }

    public ExceptionTracker setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    @Override
    public String toString() {
        return "ExceptionTracker{message='" + message + "', throwable=" + throwable + "}";
    }
}
