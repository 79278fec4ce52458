/*
 * Exercises push and analytics. A refreshed push token goes from GCMTokenRefreshListenerService to
 * GcmRegistrationIntentService, into preferences, and on to the backend at Home's next start. A
 * push message sent as an ordered broadcast reaches GCMNotificationIntentService and becomes a
 * notification. A screen's hits land on AnalyticsApplication's default tracker. Services are built
 * with Robolectric and onHandleIntent is called directly, and the main looper is idled where a
 * broadcast must arrive before a check.
 */
package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnobex.main.CDMAService;
import com.ixnobex.main.Home;
import com.ixnobex.main.R;
import com.AnalyticsApplication;
import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(HostRunner.class)
public class PushAndAnalyticsTest {
    /**
     * The application under HostRunner, shared by the helpers and the preference reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> listen(String action) {
        // The returned list stays live: the receiver adds each local broadcast for the action as
        // it is delivered, which here needs the main looper idled first.
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    private static String deviceidHeld() throws Exception {
        // The device id the backend holds for 9000000001, read from BackendStub's data rather than
        // through the app.
        return BackendStub.data().getJSONObject("users").getJSONObject("9000000001").getString("deviceid");
    }

    @Test
    public void aRefreshedTokenIsKeptAndHomesNextRequestSendsIt() throws Exception {
        // Started inside this test, since the class has no @BeforeClass.
        BackendStub.start();
        SharedPreferences prefs = app.getSharedPreferences("language", Context.MODE_PRIVATE);
        // apply() suffices: the same in-process SharedPreferences instance sees the values at
        // once.
        prefs.edit().putString("language", "English").putString("langid", "1").putString("userid_ixnobex_app", "9000000001")
                .putString("gcmregid", "gcm-old").apply();
        AppHost.start(Home.class, null);
        // Home's start sent the stored token to the backend as the device id.
        assertEquals("gcm-old", deviceidHeld());

        // The refresh only starts the registration service; the test runs that intent itself.
        Robolectric.buildService(GCMTokenRefreshListenerService.class).create().get().onTokenRefresh();
        // The next started service must be GcmRegistrationIntentService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), started.getComponent().getClassName());

        List<Intent> success = listen(GcmRegistrationIntentService.GCMREGISTRATION_SUCCESS);
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, started).create().get().onHandleIntent(started);
        // Delivers the pending local broadcast, so the success list holds exactly one intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, success.size());
        String token = success.get(0).getStringExtra("token");
        // The token begins with gcm-, the sender id from resources and a dash; the rest is not
        // checked.
        assertTrue(token.startsWith("gcm-" + app.getString(R.string.gcm_SenderId) + "-"));
        assertEquals(token, prefs.getString("gcmregid", ""));

        AppHost.start(Home.class, null);
        // Home's second start replaces the held device id with the new token.
        assertEquals(token, deviceidHeld());
    }

    private Notification push(String servicename, String serviceid) {
        // servicename and serviceid vary per call; subcatid, servicetype and the button name are
        // fixed.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("message", "Your certificate is ready");
        message.putExtra("servicename", servicename);
        message.putExtra("serviceid", serviceid);
        message.putExtra("subcatid", "5");
        message.putExtra("servicetype", "01");
        message.putExtra("bname", "Open");
        // After the broadcast is delivered, the next started service must be the notification
        // service, whose intent is then handled directly.
        app.sendOrderedBroadcast(message, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), handed.getComponent().getClassName());
        Robolectric.buildIntentService(GCMNotificationIntentService.class, handed).create().get().onHandleIntent(handed);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes use notifyID, so a second call returns the notification that replaced the
        // first.
        return shadowOf(manager).getNotification(GCMNotificationIntentService.notifyID);
    }

    @Test
    public void aPushShowsANotificationWhoseBodyOpensHomeAndWhoseActionOpensTheService() {
        Notification first = push("Birth certificate", "3");
        assertEquals("Ixnobex App - Birth certificate", shadowOf(first).getContentTitle().toString());
        // The body opens Home, while actions[0] opens CDMAService with the message's serviceid and
        // servicetype.
        assertEquals(Home.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        Intent action = shadowOf(first.actions[0].actionIntent).getSavedIntent();
        assertEquals(CDMAService.class.getName(), action.getComponent().getClassName());
        assertEquals("3", action.getStringExtra("serviceid"));
        assertEquals("01", action.getStringExtra("servicetype"));

        // a second push for the same screen carries its own extras, not the first one's
        Notification second = push("Death certificate", "11");
        // The second push's action must carry its own servicename, not the first push's.
        assertEquals("Death certificate", shadowOf(second.actions[0].actionIntent).getSavedIntent().getStringExtra("servicename"));
    }

    @Test
    public void aScreenThatSendsHitsRecordsThemOnTheApplicationsTracker() {
        Intent open = new Intent().putExtra("serviceid", "3").putExtra("servicename", "Birth certificate").putExtra("servicetype", "01");
        // Only the screen is started, yet two hits must already be on the tracker.
        AppHost.start(CDMAService.class, open);
        // The cast works only because the application is an AnalyticsApplication; getHits gives
        // the hits recorded so far, in order.
        List<Map<String, String>> hits = ((AnalyticsApplication) app).getDefaultTracker().getHits();
        assertEquals(2, hits.size());
        assertEquals("CDMA Birth/Death", hits.get(0).get("screenName"));
    }
}
