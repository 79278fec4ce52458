/*
 * Runs the blocking token request on the IntentService worker thread.
 * GCMTokenRefreshListenerService starts it on each token refresh, and the outcome goes out under
 * one of the two action strings declared below.
 */
package com.jalnelin;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ixnobex.main.R;

/**
 * Fetches the GCM token for the configured sender id and keeps it under "gcmregid", where Home
 * reads the token it sends as deviceid. The result also goes out as a local broadcast.
 */
public class GcmRegistrationIntentService extends IntentService
{
    public GcmRegistrationIntentService()
    {
        super("");
    }

    /**
     * Action strings of the local broadcast; a receiver registers for one of them to learn how
     * registration ended.
     */
    public static final String GCMREGISTRATION_SUCCESS = "RegistrationSuccess";
    public static final String GCMREGISTRATION_ERROR = "RegistrationError";

    @Override
    protected void onHandleIntent(Intent intent)
    {
        registerGcm();
    }


    public void registerGcm()
    {
        String token = "";
        Intent registrationComplete = null;
        try{
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            // getToken blocks until a token comes back or fails, so it has to stay off the main
            // thread; a failure throws into the catch.
            token = instanceID.getToken(getString(R.string.gcm_SenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            // apply writes in the background; when getToken throws, this line is skipped and any
            // gcmregid stored earlier stays as it was.
            getSharedPreferences("language", MODE_PRIVATE).edit().putString("gcmregid", token).apply();
            registrationComplete = new Intent(GCMREGISTRATION_SUCCESS);
            registrationComplete.putExtra("token", token);
            Log.v("TAG", "-----token in reg received");
        }
        catch (Exception e)
        {
            // The error broadcast carries no token extra.
            registrationComplete = new Intent(GCMREGISTRATION_ERROR);
            Log.v("TAG", "GcmRegistrationIntentServiceError");
        }
        // Sent on both paths, because registrationComplete is assigned either in the try or in the
        // catch.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
