/* Stand-in for the Axis UPI SDK's entry point (not available here): no UPI payment can be made,
 * so every transaction completes as failed. */
package com.dortedex.axismerchantsdk;

import android.app.Activity;

import com.dortedex.axismerchantsdk.analytics.AxisLogger;
import com.dortedex.axismerchantsdk.model.UpiParams;
import com.dortedex.axismerchantsdk.model.UpiResponse;
import com.dortedex.axismerchantsdk.util.TransactionCallback;

public class AxisUpi {

    /**
     * Test hook: when set, the next transaction succeeds with this transaction reference. It is
     * cleared once used. Only tests set it.
     */
    static String nextTxnRef;

    public AxisUpi(Activity activity) {
    }

    public void startTransaction(UpiParams upiParams, TransactionCallback callback) {
        String txnRef = nextTxnRef;
        nextTxnRef = null;

        UpiResponse response = new UpiResponse();
        response.setTxnId(upiParams.getUnqTxnId());
        if (txnRef != null) {
            response.setStatus("SUCCESS");
            response.setTxnRef(txnRef);
            AxisLogger.logInfo("AxisUpi", "Transaction complete", txnRef);
        } else {
            response.setStatus("FAILURE");
            response.setErrorCode("NOT_PAID");
            response.setErrorDescription("UPI payment is not available");
            AxisLogger.logError("AxisUpi", "UPI payment is not available");
        }
        callback.onTransactionComplete(response);
    }
}
