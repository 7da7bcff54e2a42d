/*
 * Tests the change-password screen that a tenant opens from the navigation drawer, plus a login
 * helper that proves which password the backend now accepts. Each test signs in the seeded tenant,
 * opens the screen through the drawer, fills the old, new and confirm fields and presses the set
 * button. It then checks toasts, field errors, the started screen or the stored user row. The
 * static fill and login helpers are also used by other tests, and login reports the class name of
 * the screen that LoginActivity starts.
 */
package com.cynenix.visitor;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.cynenix.visitor.Tenant.TenantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestCase {

    /**
     * Casts the found view to EditText, so an id that names another view type fails with a
     * ClassCastException.
     */
    static void fill(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity and returns the screen it opens, or null with the toast shown. */
    static String login(AppTestCase t, String mobile, String password) {
        // Each call starts a fresh LoginActivity, so a test can call this helper several times in
        // a row to try different passwords.
        LoginActivity login = t.start(LoginActivity.class);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS); // past the screen's double-click guard
        // The loop body is empty on purpose. Draining every intent queued so far means the check
        // after the click sees only the intent that the login itself starts.
        while (shadowOf(t.app).getNextStartedActivity() != null) {
            // the permission request and what ran before
        }
        fill(login, R.id.username, mobile);
        fill(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Peek is used here instead of get so that the started intent stays queued for the read
        // just below. The wait also ends when the invalid-password toast appears, which is the
        // case where nothing is started.
        t.waitFor("the login", () -> shadowOf(t.app).peekNextStartedActivity() != null
                || (t.toast() != null && t.toast().contains("Invalid password")));
        Intent next = shadowOf(t.app).getNextStartedActivity();
        // Returns null when the toast ended the wait, so a null result means the password was
        // refused.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Waits for the header's user name to be non-empty before using the drawer, so the profile
     * load has finished. The returned screen is started with the intent that the drawer item
     * fired.
     */
    private UserChangePasswordActivity fromTheTenantsDrawer() {
        signIn("9000000004", "Tenant", "1", "1", "101");
        TenantActivity home = start(TenantActivity.class);
        waitFor("the profile", () -> ((TextView) home.findViewById(R.id.user_name)).getText().length() > 0);
        ((NavigationView) home.findViewById(R.id.tenant_navigationView)).getMenu()
                .performIdentifierAction(R.id.tenant_change_password, 0);
        return start(UserChangePasswordActivity.class, nextStarted());
    }

    /**
     * All three fields are set before the single click, so each call replaces whatever an earlier
     * call in the same test typed.
     */
    private void change(UserChangePasswordActivity a, String old, String password, String confirm) {
        fill(a, R.id.previous_password, old);
        fill(a, R.id.password, password);
        fill(a, R.id.confirm_password, confirm);
        a.findViewById(R.id.btn_set_password).performClick();
    }

    @Test
    public void aChangedPasswordIsTheOnlyOneThatLogsIn() {
        UserChangePasswordActivity a = fromTheTenantsDrawer();
        change(a, "tenant123", "fresh999", "fresh999");
        waitForToast("Password updated successfully");
        // After a successful change the screen goes back to the tenant's home.
        assertEquals(TenantActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The new password must log in and open the tenant home, and the old one must be refused.
        assertEquals(TenantActivity.class.getName(), login(this, "9000000004", "fresh999"));
        assertNull(login(this, "9000000004", "tenant123"));
    }

    @Test
    public void aWrongOldPasswordOrAMismatchChangesNothing() {
        UserChangePasswordActivity a = fromTheTenantsDrawer();
        // A confirmation that differs by one character is caught on the device, and the error goes
        // on the new-password field.
        change(a, "tenant123", "fresh999", "fresh998");
        assertEquals("Password not match", ((EditText) a.findViewById(R.id.password)).getError().toString());
        // A single space counts as an empty password.
        change(a, "tenant123", " ", " ");
        assertEquals("Please Enter password", ((EditText) a.findViewById(R.id.password)).getError().toString());
        // Only the wrong old password gets past the local checks and reaches the server. The test
        // waits for the wait dialog to close, then requires that no screen started and the stored
        // password is unchanged.
        change(a, "wrong000", "fresh999", "fresh999");
        waitFor("the reply", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("tenant123", backend.db.one("user", "mobile", "9000000004").get("password"));
    }

    @Test
    public void aLostServerClosesTheWaitDialog() {
        UserChangePasswordActivity a = fromTheTenantsDrawer();
        // With the backend stopped the request fails, and the test passes only if the wait dialog
        // is closed anyway.
        backend.stop();
        change(a, "tenant123", "fresh999", "fresh999");
        waitFor("the wait dialog to close", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
