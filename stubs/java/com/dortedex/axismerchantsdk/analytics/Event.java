/* Stand-in for the Axis UPI SDK's analytics event (not available here). */
package com.dortedex.axismerchantsdk.analytics;

public class Event {

    public enum Category { AXISUPI }

    public enum Action { INFO, ERROR }

    private Category category;
    private Action action;
    private String message;
    private String data;

    /**
     * Setters return this so calls can be chained.
     */
    public Event setCategory(Category category) {
        this.category = category;
        return this;
    }

    public Event setAction(Action action) {
        this.action = action;
        return this;
    }

    public Event setMessage(String message) {
        this.message = message;
        return this;
    }

    public Event setData(String data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "Event{category=" + category + ", action=" + action + ", message='" + message + "', data='" + data + "'}";
    }
}
