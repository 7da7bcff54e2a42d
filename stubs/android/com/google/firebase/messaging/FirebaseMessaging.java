// Stand-in for Firebase Cloud Messaging (not served by any registry): keeps topic subscriptions in memory,
// hands out a per-process device token, and delivers that token and messages to the app's own messaging
// service (the FirebaseMessagingService that the manifest registers for com.google.firebase.MESSAGING_EVENT),
// as the push service would.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Records the subscription; nothing is sent anywhere. */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** Device token for this process: created once, stable until the process ends. */
    public String getToken() {
        return token;
    }

    /** Hands the device token to the app's messaging service, as on the app's first start. */
    public void deliverToken(Context context) {
        service(context).onNewToken(token);
    }

    /** Delivers a message sent to this device to the app's messaging service. */
    public void deliver(Context context, RemoteMessage message) {
        service(context).onMessageReceived(message);
    }

    private static FirebaseMessagingService service(Context context) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(event, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no service for com.google.firebase.MESSAGING_EVENT in the manifest");
        }
        try {
            FirebaseMessagingService service = (FirebaseMessagingService)
                    Class.forName(found.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
            service.attach(context.getApplicationContext());
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
