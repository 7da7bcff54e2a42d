package com.cynenix.visitor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start, in its host Robolectric, against the backend stand-in: launches the LAUNCHER
 * activity, lets the splash pass and prints the screen that comes up; given -Dmobile and -Dpassword,
 * logs in there and prints the dashboard that opens. Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // the push service hands the app its device token, as on a device's first start
        FirebaseMessaging.getInstance().deliverToken(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(open(launcher));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity screen = open(nextStarted());
        show(screen);
        String mobile = System.getProperty("mobile");
        if (mobile != null && screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.username)).setText(mobile);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
            screen.findViewById(R.id.btn_login).performClick();
            Activity next = open(nextStarted());
            settle();
            show(next);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Gives the screen's requests a moment to be answered. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        System.out.println(texts(screen).replaceAll("(?m)^\\s*\\n", ""));
    }
}
