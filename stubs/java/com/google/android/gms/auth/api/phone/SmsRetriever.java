/* Stand-in for Google Play services' SMS Retriever API (not available here): starting always
 * succeeds; a matching SMS would arrive as an SMS_RETRIEVED_ACTION broadcast whose extras are
 * EXTRA_SMS_MESSAGE (the text) and EXTRA_STATUS (a Status). */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
