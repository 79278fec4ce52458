/* Stand-in for Google Play services' CommonStatusCodes (not available here): the codes an SMS
 * retriever broadcast carries. */
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 15;

    private CommonStatusCodes() {
    }
}
