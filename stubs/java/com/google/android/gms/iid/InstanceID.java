/* Stand-in for Google Play services' InstanceID client (not available here): tokens are made
 * locally from the sender id and the package name; nothing goes over the network. */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Returns "gcm-" + sender id + "-" + a hash of the package name, the same token for the same
     * sender every time. An empty sender id fails as the real call does, with an IOException.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return "gcm-" + authorizedEntity + "-" + Integer.toHexString(context.getPackageName().hashCode());
    }
}
