package com.googlesmsretrieverapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast (SmsRetriever.SMS_RETRIEVED_ACTION) that a screen registers
 * it for after starting the retriever, and hands the result to its OTPReceiveListener: the OTP
 * (the first run of 4 to 8 digits after the message's first ':', else the first in the whole
 * message), a timeout, or an error.
 */
public class SMSReceiver extends BroadcastReceiver {

    private static final Pattern OTP_PATTERN = Pattern.compile("\\d{4,8}");

    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (otpListener == null || intent == null
                || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            otpListener.onOTPReceivedError("No SMS status received");
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                Log.v("SMSReceiver", "-----message: " + message);
                String otp = getOtp(message);
                if (otp != null) {
                    otpListener.onOTPReceived(otp);
                } else {
                    otpListener.onOTPReceivedError("OTP not found in the SMS");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            default:
                otpListener.onOTPReceivedError("Unable to read the SMS (status " + status.getStatusCode() + ")");
                break;
        }
    }

    /** The app's OTP messages put the code after the first ':', as SMSBroadCastReceiver reads them. */
    static String getOtp(String message) {
        if (message == null) {
            return null;
        }
        int colon = message.indexOf(':');
        Matcher matcher = OTP_PATTERN.matcher(message.substring(colon + 1));
        if (matcher.find()) {
            return matcher.group();
        }
        matcher = OTP_PATTERN.matcher(message);
        return matcher.find() ? matcher.group() : null;
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }
}
