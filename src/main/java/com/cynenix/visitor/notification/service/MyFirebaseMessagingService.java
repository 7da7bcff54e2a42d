/*
 * Receives Firebase Cloud Messaging callbacks and relays them inside the app. A new token is
 * written to the "ah_firebase" preferences under "regId" and then broadcast locally as
 * "registrationComplete". Each data message is broadcast as "pushNotification" and also posted as
 * a system notification that opens NotificationsActivity.
 */
package com.cynenix.visitor.notification.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cynenix.visitor.notification.NotificationsActivity;
import com.cynenix.visitor.notification.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    //keep the token where the dashboards read it, then tell them
    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "onNewToken: " + token);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // commit writes synchronously, so the token is stored before the broadcast reaches
        // receivers that may read it.
        editor.commit();

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    //show the message and pass it to the open dashboard
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; a message without a "message" entry still broadcasts
        // null, and NotificationUtils then posts nothing because it skips empty text.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        Log.e(TAG, "onMessageReceived: " + message);

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        Intent resultIntent = new Intent(getApplicationContext(), NotificationsActivity.class);
        // NotificationUtils parses the timestamp text and falls back to the current time when it
        // is missing or not a number.
        new NotificationUtils(getApplicationContext()).showNotificationMessage(title, message, data.get("timestamp"), resultIntent);
    }
}
