/* Stand-in for the BillDesk SDK's payment screen (not available here): no payment can be made,
 * so it reports the payment as not made to the "callback" extra and closes. */
package com.billdesk.sdk;

import android.app.Activity;
import android.os.Bundle;

public class PaymentOptions extends Activity {

    /** BillDesk's code for a payment that was cancelled or not authorized. */
    private static final String NOT_PAID = "0399";

    /**
     * Test hook: when set, the next payment reports this status string instead of NOT_PAID. It
     * is cleared once used. Only tests set it.
     */
    static String nextStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String status = nextStatus != null ? nextStatus : notPaidStatus(getIntent().getStringExtra("msg"));
        nextStatus = null;

        Bundle extras = getIntent().getExtras();
        @SuppressWarnings("deprecation")
        Object callback = extras == null ? null : extras.get("callback");
        if (callback instanceof LibraryPaymentStatusProtocol) {
            ((LibraryPaymentStatusProtocol) callback).paymentStatus(status, this);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * The request message is "merchant id|customer id|...": the customer id is the reference id
     * of the status.
     */
    private static String notPaidStatus(String msg) {
        String[] fields = msg == null ? new String[0] : msg.split("\\|");
        String referenceId = fields.length > 1 ? fields[1] : "NA";
        return referenceId + "|" + NOT_PAID + "|Payment not completed";
    }
}
