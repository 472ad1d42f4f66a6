// Stand-in for Google Cloud Messaging: hands out a registration id kept for this install and sender; no push service is reached.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in";
    private static final String INSTALL_ID = "installId";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The same install and senders always get the same id; a new install gets a new one.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            senders.append(',').append(senderId);
        }
        String seed = installId() + senders;
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
    }

    private synchronized String installId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(INSTALL_ID, id).apply();
        }
        return id;
    }
}
