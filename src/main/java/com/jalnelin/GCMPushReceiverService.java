/*
 * Shows a plain notification for each message delivered through GcmListenerService:
 * onMessageReceived pulls out the message extra and sendNotification displays it, with a tap that
 * opens Home.
 */
package com.jalnelin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixnobex.main.Home;
import com.ixnobex.main.R;

public class GCMPushReceiverService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        // getString yields null when the key is missing, and the notification is then built with
        // null as its content text.
        String message = data.getString("message");
        sendNotification(message);
        Log.v("TAG", "Message== "+message);
    }

    private void sendNotification(String message) {
        Intent intent = new Intent(this, Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once; CLEAR_TOP on the intent brings an
        // existing Home forward by closing the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("IXNOBEX APP")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 makes each message replace the previous one from this service, kept apart from the
        // 9001 used by GCMNotificationIntentService.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
