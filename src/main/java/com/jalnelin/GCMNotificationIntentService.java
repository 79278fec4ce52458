/*
 * Turns incoming GCM push messages into a status-bar notification whose optional action button
 * opens the app screen matching the pushed service id. GcmBroadcastReceiver starts this service
 * through startWakefulService. onHandleIntent checks the message type, hands data messages to
 * sendNotification, and then releases the wake lock by calling completeWakefulIntent on the same
 * intent. sendNotification reads the string extras, maps the numeric serviceid to an activity
 * class and posts the result under the fixed id notifyID, so each new push replaces the one shown
 * before it.
 */
package com.jalnelin;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixnobex.main.AadhaarPrint;
import com.ixnobex.main.RORService;
import com.ixnobex.main.AgricultureIncomeCertificate;
import com.ixnobex.main.AmaravathiDonations;
import com.ixnobex.main.BillPayments;
import com.ixnobex.main.CDMAService;
import com.ixnobex.main.ChildNameInclusionService;
import com.ixnobex.main.EBCOBCCertificateRequest;
import com.ixnobex.main.ECService;
import com.ixnobex.main.EndowmentSevaBooking;
import com.ixnobex.main.EpicService;
import com.ixnobex.main.FMBService;
import com.ixnobex.main.FMCRequest;
import com.ixnobex.main.Home;
import com.ixnobex.main.IncomeCertificateRequest;
import com.ixnobex.main.IntegratedCertificateRequest;
import com.ixnobex.main.LateRegistrationOfBirthOrDeath;
import com.ixnobex.main.MoneyTransfer;
import com.ixnobex.main.NoEarningCertificateRequest;
import com.ixnobex.main.NonAvailabilityOfBirthOrDeath;
import com.ixnobex.main.PossesionCertificateRequest;
import com.ixnobex.main.R;
import com.ixnobex.main.RCDetailsDisplay;
import com.ixnobex.main.RORService;
import com.ixnobex.main.ReissuanceOfIC;
import com.ixnobex.main.TSSPDCLBillPayment;
import com.ixnobex.main.WalletDetails;

/**
 * Each started intent is handled on a single background thread in arrival order, so two pushes
 * never build notifications at the same time.
 */
public class GCMNotificationIntentService extends IntentService {
    // Sets an ID for the notification, so it can be updated
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;
    /**
     * Holds the extras of the intent currently being handled and is overwritten by every call to
     * onHandleIntent; sendNotification works on the bundle passed to it as a parameter, not on
     * this field.
     */
    Bundle extras;

    public GCMNotificationIntentService() {
        // The name passed to super names the IntentService worker thread; it has no effect on
        // which intents arrive here.
        super("GcmIntentService");
    }

    /**
     * Called on the worker thread once for each intent forwarded by GcmBroadcastReceiver; the
     * whole body sits in one try block, so a failure ends only this message.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // With no extras at all, getExtras yields null and the isEmpty call below throws into
            // the catch, so that message is dropped without a notification.
            extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // getMessageType sorts the intent into a send error, a deleted-messages notice or a
            // regular data message.
            String messageType = gcm.getMessageType(intent);

            // An empty bundle has nothing to show, so it is skipped before the type is even
            // compared.
            if (!extras.isEmpty()) {
                // Send errors and deleted-message notices fall into empty branches; only
                // MESSAGE_TYPE_MESSAGE reaches sendNotification.
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Log.v("EXTRAS", "-----extras: " + extras);
                    sendNotification(extras);
                }
            }
        }
        catch (Exception e)
        {
            // The exception is only printed and the method carries on, so the wake lock is still
            // released below.
            e.printStackTrace();
        }
        // Runs after the try/catch on every path so the wake lock taken by startWakefulService is
        // let go; leaving it out would keep the lock held after the message is done.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Reads every field as a string extra, builds one notification and adds at most one action to
     * it; any failure, including a bad number, ends in the catch with nothing posted.
     */
    private void sendNotification(Bundle extras) {
        try {
            // Each field keeps its default when its key is absent: empty strings, and 0 for both
            // ids, where a serviceid of 0 matches no case below and gives a notification with no
            // action button.
            String msg = "";
            String servicename = "";
            int serviceid = 0;
            int subcatid = 0;
            String servicetype = "";
            String bName = "";
            if (extras.containsKey("message"))
                msg = extras.getString("message");
            if (extras.containsKey("servicename"))
                servicename = extras.getString("servicename");
            if (extras.containsKey("serviceid"))
                serviceid = Integer.parseInt(extras.getString("serviceid"));
            if (extras.containsKey("subcatid"))
                subcatid = Integer.parseInt(extras.getString("subcatid"));
            if (extras.containsKey("servicetype"))
                servicetype = extras.getString("servicetype");
            if (extras.containsKey("bname"))
                bName = extras.getString("bname");

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fresh builder for each message, so an action added for an earlier push never
            // carries over into this one.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            // For example, servicename "Bill" gives "Ixnobex App - Bill". A missing name leaves
            // the title ending in "Ixnobex App - ".
            String titaleStr = "Ixnobex App - " + servicename;
            // Sets the big view "big text" style and supplies the
            // message text that will be displayed
            // in the detail area of the expanded notification
            builder.setContentTitle(titaleStr).setSmallIcon(R.drawable.ic_launcher).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentText(msg).setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

            // Tapping the notification itself always opens Home; the service screen is offered as an action
            Intent contentIntent = new Intent(this, Home.class);
            // With flags 0 and request code 0, Android hands back an existing matching
            // PendingIntent for Home if there is one, so successive notifications share the same
            // tap target.
            PendingIntent homeIntent = PendingIntent.getActivity(this, 0, contentIntent, 0);
            // Assigned only inside a matching case, where it goes straight to addAction; it is not
            // read after the switch.
            PendingIntent contentIntent1;

            // serviceid picks the target screen. Several ids share one screen, and any id not
            // listed, the default 0 included, leaves the notification without an action button.
            switch (serviceid) {
                // Ids 1 and 2 are separate cases but build identical intents for RORService with
                // the same three extras.
                case 1:
                    contentIntent = new Intent(this, RORService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    // Every branch uses request code 0 with FLAG_UPDATE_CURRENT. Android matches
                    // PendingIntents by component and not by extras, so the one reused for a given
                    // screen is rewritten to carry the extras of the latest push.
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The action gets icon resource 0 and the pushed bname as its label; tapping
                    // it starts the intent built just above.
                    builder.addAction(0, bName, contentIntent1);
                    break;
                case 2:
                    contentIntent = new Intent(this, RORService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;
                case 3:
                    // CDMAService also receives servicetype, on top of the three extras every
                    // other screen here gets.
                    contentIntent = new Intent(this, CDMAService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent.putExtra("servicetype", servicetype);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // Ids 4 through 7 share BillPayments, and only the serviceid extra tells them
                // apart in the intent.
                case 4:
                case 5:
                case 6:
                case 7:
                    contentIntent = new Intent(this, BillPayments.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // 10 and 12 also go to BillPayments with the same extras, apart from the 4 to 7
                // group and the later 139 group.
                case 10:
                case 12:
                    contentIntent = new Intent(this, BillPayments.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // 11 joins 3, 224 and 225 in opening CDMAService with servicetype attached.
                case 11:
                    contentIntent = new Intent(this, CDMAService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent.putExtra("servicetype", servicetype);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 18:
                    contentIntent = new Intent(this, IncomeCertificateRequest.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // A switch matches by value, so 17 following 18 changes nothing; the two ids open
                // different certificate screens.
                case 17:
                    contentIntent = new Intent(this, AgricultureIncomeCertificate.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // 19 and 21 share EBCOBCCertificateRequest; 20 is not listed, so a push with that
                // id gets no action button.
                case 19:
                case 21:
                    contentIntent = new Intent(this, EBCOBCCertificateRequest.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 22:
                    contentIntent = new Intent(this, IntegratedCertificateRequest.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 24:
                    contentIntent = new Intent(this, FMCRequest.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 25:
                    contentIntent = new Intent(this, NoEarningCertificateRequest.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 26:
                    contentIntent = new Intent(this, PossesionCertificateRequest.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 30:
                    contentIntent = new Intent(this, ECService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // All five ids 31 through 35 open EndowmentSevaBooking.
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    contentIntent = new Intent(this, EndowmentSevaBooking.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 64:
                    contentIntent = new Intent(this, TSSPDCLBillPayment.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 65:
                    contentIntent = new Intent(this, AadhaarPrint.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    // AadhaarPrint gets the sub-category under the key mainsubcatid rather than
                    // subcatid, so the value is found only under that name.
                    contentIntent.putExtra("mainsubcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 109:
                    // WalletDetails is started with no extras at all; serviceid, servicename and
                    // subcatid are not forwarded to it.
                    contentIntent = new Intent(this, WalletDetails.class);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 121:
                    contentIntent = new Intent(this, MoneyTransfer.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // 139 to 142 and 213 to 215 form a third block of ids that open BillPayments.
                case 139:
                case 140:
                case 141:
                case 142:
                case 213:
                case 214:
                case 215:
                    contentIntent = new Intent(this, BillPayments.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 222:
                    contentIntent = new Intent(this, ChildNameInclusionService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                // Cases here run out of numeric order (222, 203, 163, 181). A new id can go
                // anywhere as long as it is not already used, since Java rejects a duplicate case
                // label at compile time.
                case 203:
                    contentIntent = new Intent(this, ReissuanceOfIC.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 163:
                    contentIntent = new Intent(this, AmaravathiDonations.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 181:
                    contentIntent = new Intent(this, FMBService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 182:
                // 182 and 205 both open EpicService.
                case 205:
                    contentIntent = new Intent(this, EpicService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 224:
                case 225:
                    contentIntent = new Intent(this, CDMAService.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent.putExtra("servicetype", servicetype);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 226:
                case 227:
                    contentIntent = new Intent(this, NonAvailabilityOfBirthOrDeath.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    // Besides CDMAService, this is the only screen that receives servicetype.
                    contentIntent.putExtra("servicetype", servicetype);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 229:
                    contentIntent = new Intent(this, LateRegistrationOfBirthOrDeath.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;

                case 231:
                // 231 to 233 all open RCDetailsDisplay.
                case 232:
                case 233:
                    contentIntent = new Intent(this, RCDetailsDisplay.class);
                    contentIntent.putExtra("serviceid", ""+serviceid);
                    contentIntent.putExtra("servicename", servicename);
                    contentIntent.putExtra("subcatid", ""+subcatid);
                    contentIntent1 = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, bName, contentIntent1);
                    break;
            }

            // Set after the switch, so the body tap goes to Home whatever screen serviceid chose
            // for the action.
            builder.setContentIntent(homeIntent);
            // The fixed notifyID makes this post replace any notification still shown from the
            // previous push rather than stacking; GCMPushReceiverService posts under id 0, so its
            // notifications stay separate.
            mNotificationManager.notify(notifyID, builder.build());
        } catch (Exception e) {
            // A parse or build failure lands here, and the message is dropped once the trace is
            // printed.
            e.printStackTrace();
        }
    }
}
