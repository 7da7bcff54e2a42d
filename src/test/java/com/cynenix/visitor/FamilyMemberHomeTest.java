/*
 * Checks the family member's home screen. home() signs the user in either through the login
 * screen, via PasswordTest.login, or by writing prefs with signIn. It then starts the dashboard,
 * waits for the profile name, and drains the queue of started screens so later nextStarted checks
 * see only what the test triggers. One test follows the toolbar bell, the grid and the drawer to
 * their screens; the other signs the member into a flat they don't belong to and expects the
 * logout alert.
 */
package com.cynenix.visitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.TextView;

import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.NoticeBoard.UserNoticeBoardListActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.notification.NotificationsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FamilyMemberHomeTest extends AppTestCase {

    private FamilyMemberHomeActivity home(String wing, String flat) {
        if (flat == null) { // what the login screen stores
            // Logging in through the login screen must land on FamilyMemberHomeActivity, and
            // leaves behind the prefs that screen writes.
            assertEquals(FamilyMemberHomeActivity.class.getName(), PasswordTest.login(this, "9000000005", "family123"));
        } else {
            // The wing and flat come from the caller, so a test can point the member at a flat
            // where they are not registered.
            signIn("9000000005", "Family Member", "1", wing, flat);
        }
        FamilyMemberHomeActivity a = start(FamilyMemberHomeActivity.class);
        TextView name = a.findViewById(R.id.user_name);
        // A non-empty name shows that the profile answer has been applied.
        waitFor("the profile", () -> name.getText().length() > 0);
        // Empties the queue of started intents, including any from the login step, so opened()
        // returns only screens started after this point.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // nothing started yet matters
        }
        return a;
    }

    /**
     * Waits for the next started intent and returns its target class name.
     */
    private String opened() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void theHomeShowsTheFlatAndLetsNoticesAndNotificationsReachTheFamilyMember() {
        // A null flat means the login screen is used, so the society and flat 101 shown come from
        // what that screen stored.
        FamilyMemberHomeActivity a = home(null, null);
        String shown = texts(a);
        assertTrue(shown, shown.contains("Kavya Deshmukh") && shown.contains("Green Meadows") && shown.contains("101"));
        // the notice and notification screens read the signed-in user from "sharedpreference"
        assertEquals("9000000005", prefs("sharedpreference").getString("mobilenumber", null));

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification).getActionView().performClick();
        assertEquals(NotificationsActivity.class.getName(), opened());
        ((GridView) a.findViewById(R.id.grid)).performItemClick(null, 3, 0);
        assertEquals(ManageUserNoticeBoardActivity.class.getName(), opened());
        NavigationView nav = a.findViewById(R.id.family_member_navigationView);
        nav.getMenu().performIdentifierAction(R.id.owner_notice_board_list, 0);
        assertEquals(UserNoticeBoardListActivity.class.getName(), opened());
        nav.getMenu().performIdentifierAction(R.id.family_member_change_password, 0);
        Intent password = nextStarted();
        assertEquals(UserChangePasswordActivity.class.getName(), password.getComponent().getClassName());
        // The change-password screen must receive the member's mobile in the user_mobile extra.
        assertEquals("9000000005", password.getStringExtra("user_mobile"));
    }

    @Test
    public void aFamilyMemberNoLongerAtTheFlatIsLoggedOut() {
        home("2", "203"); // not a family member there
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's text says the member no longer belongs to the flat. Confirming it must
        // return to login and clear both the stored mobile and the stored type.
        assertTrue(shadowOf(alert).getMessage().toString().contains("not longer user"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
        assertNull(prefs("sharedpreference").getString("mobilenumber", null));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("strtype", null));
    }
}
