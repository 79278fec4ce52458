/* Stand-in for the PayUmoney SDK's payment screen (not available here): no payment can be made,
 * so it finishes at once with RESULT_CANCELED, or with RESULT_OK and a "paymentId" extra when the
 * test hook PayUmoneySdkInitilizer.nextPaymentId is set. */
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayUmoneyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String paymentId = PayUmoneySdkInitilizer.nextPaymentId;
        PayUmoneySdkInitilizer.nextPaymentId = null;
        if (paymentId == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("paymentId", paymentId));
        }
        finish();
    }
}
