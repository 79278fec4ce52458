/*
 * Starts a PayUmoney checkout for one transaction as soon as it is constructed. The constructor
 * builds the payment parameters from the amount, transaction id and product text plus the phone
 * number stored under userid_ixnobex_app. It then signs them with a hash and launches the SDK's
 * payment activity for a result on the given activity, which must handle that result.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.SharedPreferences;

import com.fenbevan.utils.Utils;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;
import com.payUMoney.sdk.SdkSession;

public class PayWithPayU {
    SharedPreferences sh_Pref;

    public PayWithPayU(Activity payuActivity, String txnId, String amount,String productInfo){

        sh_Pref=payuActivity.getSharedPreferences("language",Activity.MODE_PRIVATE);


        // amount must parse as a number; "100" becomes 100.0, and that double's text is what
        // enters the hash below.
        double amntd = Double.parseDouble(amount);

        PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();

        builder.setIsDebug(Utils.debugMode);
        builder.setKey("YOUR_MERCHANT_KEY");
        builder.setMerchantId("YOUR_MERCHANT_ID");

        builder.setAmount(amntd);
        builder.setTnxId(txnId);
        builder.setPhone(sh_Pref.getString("userid_ixnobex_app",""));
        builder.setProductName(productInfo);
        builder.setFirstName("MobileIxnobex");
        builder.setEmail("support@billpay.example");
        builder.setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php");
        builder.setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php");
        builder.setUdf1("");
        builder.setUdf2("");
        builder.setUdf3("");
        builder.setUdf4("");
        builder.setUdf5("");

        // The hash fields must equal the builder values, with the same first name, email and
        // amount text, or the signature will not match. The run of pipes leaves the remaining
        // fields blank, the five empty udf values among them.
        PayUmoneySdkInitilizer.PaymentParam mPaymentParams = builder.build();
        // Hash over merchant key, transaction fields and merchant salt
        mPaymentParams.setMerchantHash(SdkSession.hashCal("YOUR_MERCHANT_KEY"
                + "|" + txnId + "|" + amntd + "|" + productInfo
                + "|" + "MobileIxnobex"
                + "|" + "support@billpay.example"
                + "|||||||||||" + "YOUR_MERCHANT_SALT"));



        PayUmoneySdkInitilizer.startPaymentActivityForResult(payuActivity, mPaymentParams);

    }

}
