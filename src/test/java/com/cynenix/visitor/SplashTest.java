/*
 * Checks where the splash screen sends the user. Each test starts Splash, lets the main looper
 * run, and reads the class of the next activity it started: the login screen when nothing is
 * saved, or the owner dashboard when a mobile and an owner type are saved.
 */
package com.cynenix.visitor;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.cynenix.visitor.Owner.OwnerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class SplashTest extends AppTestCase {

    private Intent afterSplash() {
        start(Splash.class);
        // Moves the paused main looper's clock three seconds ahead, so a start the splash posts
        // within that delay runs before the next started intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return nextStarted();
    }

    @Test
    public void withNoSignedInUserOpensLogin() {
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void withASavedOwnerOpensTheOwnersDashboard() {
        // Saves the sign-in in the default preferences with commit before the splash starts, so
        // the splash reads it synchronously.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("strmobile", "9000000003").putString("strtype", "Owner").commit();
        assertEquals(OwnerActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
