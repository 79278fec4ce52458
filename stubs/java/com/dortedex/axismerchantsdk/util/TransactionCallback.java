/* Stand-in for the Axis UPI SDK's transaction callback (not available here). */
package com.dortedex.axismerchantsdk.util;

import com.dortedex.axismerchantsdk.model.UpiResponse;

public interface TransactionCallback {

    void onTransactionComplete(UpiResponse upiResponse);
}
