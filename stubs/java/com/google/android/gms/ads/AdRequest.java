/* Stand-in for the Google Mobile Ads SDK's AdRequest (not available here): an empty request. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
