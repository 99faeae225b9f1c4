/*
 * Stand-in (stubs/): Google Cloud Messaging (play-services-gcm) is served by no registry here, and
 * the push service itself is out of reach. This plain stand-in has the members the app calls:
 * registration hands out an id made on this device, and incoming intents are typed as the library
 * typed them.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;
    private String registrationId;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging();
        return instance;
    }

    /**
     * The registration id of this device, made locally on the first call.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) throw new IOException("No sender id");
        if (registrationId == null) registrationId = "local-" + UUID.randomUUID();
        return registrationId;
    }

    /**
     * The "message_type" extra of a received push; a plain message has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
