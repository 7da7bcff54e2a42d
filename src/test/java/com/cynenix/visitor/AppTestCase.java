package com.cynenix.visitor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in with its seed data for each test, the app's
 * URLs pointed at it, and helpers that drive the screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;
    protected Application app;
    /** The screens a test started: their push receivers outlive the test unless they are paused. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        app = RuntimeEnvironment.getApplication();
        // the person has granted what LoginActivity asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        backend.stop();
    }

    /** Saves what LoginActivity saves for a signed-in user of one flat. */
    protected void signIn(String mobile, String type, String socId, String wingId, String flat) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("strmobile", mobile).putString("strtype", type).commit();
        SharedPreferences.Editor user = prefs("sharedpreference").edit().putString("user_type", type);
        if (!type.equals("Family Member")) {
            user.putString("mobilenumber", mobile);
        } else {
            prefs("sharedpreference_family_member").edit().putString("family_member_mobile", mobile).commit();
        }
        if (type.equals("Tenant")) {
            user.putString("tenant_soc_id", socId).putString("tenant_wing_id", wingId).putString("tenant_flat_no", flat);
        } else if (flat != null) {
            prefs("sharedpreference_owner").edit().putString("society_id", socId).putString("wing_id", wingId).commit();
            prefs("sharedpreferencesflat").edit().putString("flat", flat).commit();
        }
        user.commit();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // the screen is drawn before the backend answers, as on a device
        backend.hold();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        backend.release();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for at most thirty seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next screen that was started and returns its intent. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the latest toast, plain or with its own view. */
    protected String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : texts(toast.getView());
    }

    protected void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> toast() != null && toast().contains(text));
    }

    /** All texts shown in a view and its children, one a line. */
    protected static String texts(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                s.append(texts(group.getChildAt(i)));
            }
        }
        return s.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
