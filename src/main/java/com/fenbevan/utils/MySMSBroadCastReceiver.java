/*
 * Handles an incoming-SMS broadcast by rebuilding each PDU and keeping only parts whose display
 * sender contains the given tag. Their bodies are joined in order. When the last PDU is processed
 * and the joined text contains ':', it sends a local "otp" broadcast with the text between the
 * first and second colon.
 */
package com.fenbevan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class MySMSBroadCastReceiver extends BroadcastReceiver {

  
    @SuppressWarnings("deprecation")
	@Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;

            String messageReceived = "";
            if (bundle != null) {

                // "pdus" holds one byte array per message part. When the bundle is null, nothing
                // happens.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdusObj.length];

                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String senderAddress = msgs[i].getDisplayOriginatingAddress();

					if (senderAddress.contains("BA-KIYOSK")){
						Log.e("TAG", "***  " + senderAddress);
						Log.e("TAG", "***  " + senderAddress);

						// Parts are appended without separators, so a message split across PDUs is
						// rebuilt whole before it is split.
						messageReceived += msgs[i].getMessageBody().toString();

						// The broadcast is gated on i being the last index, so one multipart
						// message sends at most once, using the complete text. For "Code: 4821"
						// the extra is " 4821" with its leading space kept.
						String[] arr = messageReceived.split(":");
						// the OTP follows the first ':' in the message body
						if (arr.length > 1 && i == msgs.length - 1) {
							Intent i1 = new Intent("otp");
							i1.putExtra("message", arr[1]);

							LocalBroadcastManager.getInstance(context).sendBroadcast(i1);
						}
					}

                }


            }
        }
    }
