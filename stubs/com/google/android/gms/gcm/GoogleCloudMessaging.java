/*
 * Stand-in for Google Play services' GoogleCloudMessaging, a Google service that Maven Central
 * does not serve. It reaches no one: register hands back a new random id in place of the push id
 * that Google would give.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * Ignores the sender ids and never throws, unlike Play services, which contacts Google.
     */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
