/* Stand-in for the PayUmoney SDK's entry point (not available here): it starts PayUmoneyActivity,
 * which reports the payment as not made (RESULT_CANCELED) to the caller's onActivityResult. */
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PayUmoneySdkInitilizer {

    /** The request code the callers' onActivityResult checks. */
    private static final int PAYMENT_REQUEST_CODE = 1001;

    /**
     * Test hook: when set, the next payment returns RESULT_OK with this "paymentId" extra. It is
     * cleared once used. Only tests set it.
     */
    static String nextPaymentId;

    public static void startPaymentActivityForResult(Activity activity, PaymentParam paymentParam) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        for (Map.Entry<String, String> param : paymentParam.params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    public static class PaymentParam {

        private final Map<String, String> params;

        private PaymentParam(Map<String, String> params) {
            this.params = params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        public static class Builder {

            private final Map<String, String> params = new HashMap<>();

            public Builder setIsDebug(boolean isDebug) {
                return set("isDebug", String.valueOf(isDebug));
            }

            public Builder setKey(String key) {
                return set("key", key);
            }

            public Builder setMerchantId(String merchantId) {
                return set("merchantId", merchantId);
            }

            public Builder setAmount(double amount) {
                return set("amount", String.valueOf(amount));
            }

            public Builder setTnxId(String txnId) {
                return set("txnId", txnId);
            }

            public Builder setPhone(String phone) {
                return set("phone", phone);
            }

            public Builder setProductName(String productName) {
                return set("productName", productName);
            }

            public Builder setFirstName(String firstName) {
                return set("firstName", firstName);
            }

            public Builder setEmail(String email) {
                return set("email", email);
            }

            public Builder setsUrl(String successUrl) {
                return set("surl", successUrl);
            }

            public Builder setfUrl(String failureUrl) {
                return set("furl", failureUrl);
            }

            public Builder setUdf1(String udf) {
                return set("udf1", udf);
            }

            public Builder setUdf2(String udf) {
                return set("udf2", udf);
            }

            public Builder setUdf3(String udf) {
                return set("udf3", udf);
            }

            public Builder setUdf4(String udf) {
                return set("udf4", udf);
            }

            public Builder setUdf5(String udf) {
                return set("udf5", udf);
            }

            public PaymentParam build() {
                return new PaymentParam(new HashMap<>(params));
            }

            private Builder set(String name, String value) {
                params.put(name, value);
                return this;
            }
        }
    }
}
