/*
 * Records one API call (its URL, status code and start/end timestamps), with the creation time set
 * in the constructor, and prints every field through toString. The load time is either set as a
 * string or derived on first read from end minus start.
 */
package com.dortedex.axismerchantsdk.analytics;

import java.util.Date;

public class ApiTracker {
    Date createdAt;
    String url;
    String loadTime;
    int statusCode;
    long pageLoadStart;
    long pageLoadEnd;
    /**
     * This field is static, so all trackers share one value and each toString prints the same id.
     */
    public static int apiId;

    public ApiTracker() {
        this.createdAt = new Date();
    }
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ApiTracker{" +
                "at=" + createdAt +
                ", url='" + url + '\'' +
                ", loadTime='" + loadTime + '\'' +
                ", statusCode=" + statusCode +
                ", pageLoadStart=" + pageLoadStart +
                ", pageLoadEnd=" + pageLoadEnd +
                ", apiId=" + apiId +
                '}';
    }


    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setPageLoadStart(long pageLoadStart) {
        this.pageLoadStart = pageLoadStart;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }
    // Falls back to the measured duration when no load time was set explicitly.
    public String getLoadTime() {
        if(this.loadTime == null){
            // Caches the result. For example, start 1000 and end 1250 give "250", and later
            // setPageLoadEnd calls no longer change it.
            this.loadTime = (this.pageLoadEnd-this.pageLoadStart)+"";
        }
        return this.loadTime;
    }

    public void setPageLoadEnd(long pageLoadEnd) {
        this.pageLoadEnd = pageLoadEnd;
    }
}
