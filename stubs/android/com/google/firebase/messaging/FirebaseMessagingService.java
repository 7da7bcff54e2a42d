// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by any registry): the base
// of the app's own messaging service, which FirebaseMessaging (the stand-in) finds through the manifest's
// com.google.firebase.MESSAGING_EVENT intent filter and hands new tokens and messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with the device token when it is first given or changes. */
    public void onNewToken(String token) {
    }

    /** Called with each message sent to this device. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context context) {
        attachBaseContext(context);
    }
}
