/* Stand-in for the card-reader SDK's transactions (not available here): no reader is attached, so
 * every transaction answers TRANSACTION_FAILED through the handler. */
package com.pnsol.sdk.payment;

import android.content.Context;
import android.os.Handler;

import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.vo.TransactionVO;

public class PaymentInitialization {

    private static final String NO_READER = "Card reader not connected";

    /**
     * Test hook: when set, the next sale is approved (SALE_APPROVED) with a TransactionVO of this
     * payment id. It is cleared once used. Only tests set it.
     */
    static String nextPaymentId;

    private final QposListener qposListener = new QposListener();

    public PaymentInitialization(Context context) {
    }

    public void initiateTransaction(Handler handler, int paymentMode, String deviceMacAddress, String amount,
            String transactionType, String paymentType, String mobileNumber, double longitude, double latitude,
            String merchantRefNo, Object extras) {
        String paymentId = nextPaymentId;
        nextPaymentId = null;
        if (paymentId != null) {
            handler.obtainMessage(PaymentTransactionConstants.SALE_APPROVED, new TransactionVO(paymentId)).sendToTarget();
        } else {
            handler.obtainMessage(PaymentTransactionConstants.TRANSACTION_FAILED, NO_READER).sendToTarget();
        }
    }

    public void initiateVoidTransaction(Handler handler, String paymentReference) {
        handler.obtainMessage(PaymentTransactionConstants.TRANSACTION_FAILED, NO_READER).sendToTarget();
    }

    public QposListener getQposListener() {
        return qposListener;
    }

    /** Takes the card application the user chose from an EMV_APPLICATION_LIST message. */
    public static class QposListener {

        /** Does nothing: without a reader no transaction ever waits for a choice. */
        public void executeSelectedEMVApplication(int position) {
        }
    }
}
