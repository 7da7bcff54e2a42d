// Stand-in for Firebase Cloud Messaging (not served by any registry): keeps topic subscriptions in memory and hands out a per-process device token.
package com.google.firebase.messaging;

import java.util.Collections;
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
}
