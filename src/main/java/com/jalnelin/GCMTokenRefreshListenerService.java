package com.jalnelin;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMTokenRefreshListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();

        // here we call service again to get a new token
        Intent service = new Intent(GCMTokenRefreshListenerService.this, GcmRegistrationIntentService.class);
        // The registration service fetches a new token and keeps it for Home's next request.
        startService(service);
    }
}
