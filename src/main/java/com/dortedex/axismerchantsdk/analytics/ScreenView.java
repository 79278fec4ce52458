/*
 * Fluent holder for one screen visit: each setter returns the same instance so calls can chain,
 * and createdAt is stamped with the current time when the object is built.
 */
package com.dortedex.axismerchantsdk.analytics;

import java.util.Date;

public class ScreenView {

    private String screenName;
    private String title;
    private String description;
    /**
     * It has no setter, so it always holds the construction time.
     */
    private Date createdAt = new Date();

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getScreenName() {
        return screenName;
    }

    public ScreenView setScreenName(String screenName) {
        this.screenName = screenName;
        return this;
    }

    public ScreenView setTitle(String title) {
        this.title = title;
        return this;
    }

    public ScreenView setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }
}
