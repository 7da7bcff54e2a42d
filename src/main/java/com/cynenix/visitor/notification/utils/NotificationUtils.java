/*
 * Builds and posts a system notification on the "visitor" channel from a title and message;
 * tapping it launches the given intent and removes the notification. clearNotifications removes
 * all of the app's posted notifications. Only the application context is kept.
 */
package com.cynenix.visitor.notification.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * Posts and clears the app's system notifications.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "visitor";
    private static final String CHANNEL_NAME = "Visitor";

    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Shows a notification that opens {@code intent} when tapped. timeStamp is a time in
     * milliseconds (as text); when it can't be read, the current time is used.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // Empty or null text posts nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist from Android 8.0 onwards; creating an existing channel again does not
        // reset it, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // NEW_TASK is needed because the activity is launched from outside any activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means intents for the same activity share one
        // PendingIntent, so the newest extras replace those of earlier notifications still on
        // screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(parseTime(timeStamp))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The lower 31 bits of the current time give a non-negative id, so calls at different
        // milliseconds within about 24 days get different ids and stack instead of replacing each
        // other; for example, 0x180000005 ms gives id 5.
        manager.notify((int) (System.currentTimeMillis() & 0x7fffffff), builder.build());
    }

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * " 1500 " gives 1500; null or "abc" gives the current time.
     */
    private static long parseTime(String timeStamp) {
        if (timeStamp != null) {
            try {
                return Long.parseLong(timeStamp.trim());
            } catch (NumberFormatException ignored) {
                // fall through to now
            }
        }
        return System.currentTimeMillis();
    }
}
