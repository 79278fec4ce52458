/* Stand-in for the BillDesk SDK's payment status callback (not available here): the app's MyObj*
 * classes implement it and are handed to PaymentOptions in the "callback" extra. */
package com.billdesk.sdk;

import android.app.Activity;

public interface LibraryPaymentStatusProtocol {

    /**
     * Gets BillDesk's '|'-separated status: reference id first, status code second ("0300" paid).
     * activity is the payment screen, which the callback may start its next screen from.
     */
    void paymentStatus(String paymentStatus, Activity activity);
}
