/* Stand-in for the card-reader SDK's account activation (not available here): the activation
 * server cannot be reached, so activation answers ACTIVATION_FAILURE through the handler. */
package com.pnsol.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pnsol.sdk.interfaces.PaymentTransactionConstants;

public class AccountValidator {

    /** Test hook: when true, activation succeeds. Only tests set it. */
    static boolean activationSucceeds;

    private final SharedPreferences prefs;

    public AccountValidator(Context context) {
        prefs = context.getSharedPreferences("pnsol_sdk", Context.MODE_PRIVATE);
    }

    public boolean isAccountActivated() {
        return prefs.getBoolean("activated", false);
    }

    public void accountActivation(Handler handler, String activationKey, String partnerKey) {
        if (activationSucceeds) {
            prefs.edit().putBoolean("activated", true).apply();
            handler.obtainMessage(PaymentTransactionConstants.ACTIVATION_SUCCESS).sendToTarget();
        } else {
            handler.obtainMessage(PaymentTransactionConstants.ACTIVATION_FAILURE,
                    "Account activation failed: the activation server cannot be reached").sendToTarget();
        }
    }
}
