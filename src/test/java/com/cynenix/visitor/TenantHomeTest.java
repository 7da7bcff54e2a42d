/*
 * Tests the tenant home screen against the fake backend. Each test signs a tenant in, starts
 * TenantActivity and waits for the profile load to settle. The tests then check the shown profile
 * and the preferences it writes, the screen each grid tile and drawer item opens, and how a
 * deactivated tenant and the drawer logout clear the sign-in. The last test checks that a profile
 * answer with no usable entry still dismisses the loading dialog.
 */
package com.cynenix.visitor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.TextView;

import com.cynenix.visitor.Owner.ManageVisits.OwnerManageVisitsActivity;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.NoticeBoard.UserNoticeBoardListActivity;
import com.cynenix.visitor.Owner.OwnerResidenceDirectoryActivity;
import com.cynenix.visitor.Owner.Staff.StaffListActivity;
import com.cynenix.visitor.Owner.UpdateUserProfileActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.Tenant.TenantGuestList.TenantGuestListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TenantHomeTest extends AppTestCase {

    /**
     * A null flat signs in through the real login screen, which stores only what that screen
     * saves. Otherwise signIn writes the full session directly. The wait ends when the name is
     * filled in or when an alert other than the loading dialog appears, the path a deactivated
     * tenant takes.
     */
    private TenantActivity home(String mobile, String wing, String flat) {
        if (flat == null) { // what the login screen stores
            assertEquals(TenantActivity.class.getName(), PasswordTest.login(this, mobile, "tenant123"));
        } else {
            signIn(mobile, "Tenant", "1", wing, flat);
        }
        TenantActivity a = start(TenantActivity.class);
        TextView name = a.findViewById(R.id.user_name);
        // ProgressDialog extends AlertDialog, so the instanceof test keeps the loading dialog from
        // ending the wait.
        waitFor("the profile", () -> name.getText().length() > 0
                || ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return a;
    }

    private String opened() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void showsTheTenantsProfileAndOpensEachTileAndDrawerItem() {
        TenantActivity a = home("9000000004", null, null);
        String shown = texts(a);
        assertTrue(shown, shown.contains("Neha Joshi") && shown.contains("Green Meadows") && shown.contains("A")
                && shown.contains("101"));
        assertEquals("Neha Joshi\n", texts(((NavigationView) a.findViewById(R.id.tenant_navigationView)).getHeaderView(0)));
        // the other screens read the tenant's flat under the owner's names
        assertEquals("1", prefs("sharedpreference_owner").getString("society_id", null));
        assertEquals("101", prefs("sharedpreferencesflat").getString("flat", null));
        // Drains every intent started so far, so that each nextStarted below returns only the
        // screen the preceding click opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // nothing started so far matters
        }

        // Listed in grid order, so position i must open tiles[i].
        Class<?>[] tiles = {TenantGuestListActivity.class, StaffListActivity.class, OwnerManageVisitsActivity.class,
                ManageUserNoticeBoardActivity.class, OwnerResidenceDirectoryActivity.class};
        GridView grid = a.findViewById(R.id.grid);
        for (int i = 0; i < tiles.length; i++) {
            grid.performItemClick(null, i, 0);
            assertEquals(tiles[i].getName(), opened());
        }
        NavigationView nav = a.findViewById(R.id.tenant_navigationView);
        // Parallel to screens by index. The notice board drawer item opens the list screen, while
        // the matching tile opens the manage screen.
        int[] items = {R.id.tenant_visitor_list, R.id.tenant_staff_list, R.id.tenant_manage_visits,
                R.id.owner_notice_board_list, R.id.tenant_residence_directory, R.id.tenant_change_password};
        Class<?>[] screens = {TenantGuestListActivity.class, StaffListActivity.class, OwnerManageVisitsActivity.class,
                UserNoticeBoardListActivity.class, OwnerResidenceDirectoryActivity.class, UserChangePasswordActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        nav.getHeaderView(0).findViewById(R.id.tenant_ly).performClick();
        Intent profile = nextStarted();
        assertEquals(UpdateUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is given the signed-in tenant's mobile as its extra.
        assertEquals("9000000004", profile.getStringExtra("user_mobile"));
    }

    @Test
    public void aDeactivatedTenantIsLoggedOut() {
        // This mobile is the one the fake backend answers as no longer active, so the home shows
        // the logout alert instead of the profile.
        TenantActivity a = home("9000000010", "1", "102");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("not longer user"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
        assertTrue("the home is left", a.isFinishing());
        // Both stores are cleared: the mobile in "sharedpreference" and the type in the default
        // preferences that the splash reads.
        assertNull(prefs("sharedpreference").getString("mobilenumber", null));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("strtype", null));
    }

    @Test
    public void theDrawerLogoutAsksFirstAndClearsTheSignIn() {
        TenantActivity a = home("9000000004", "1", "101");
        NavigationView nav = a.findViewById(R.id.tenant_navigationView);
        nav.getMenu().performIdentifierAction(R.id.tenant_logout, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation must leave the sign-in untouched. The saved mobile is
        // checked before the second attempt confirms.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("9000000004", prefs("sharedpreference").getString("mobilenumber", null));
        nav.getMenu().performIdentifierAction(R.id.tenant_logout, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), opened());
        assertTrue("back does not return to the home", a.isFinishing());
        assertNull(prefs("sharedpreference").getString("mobilenumber", null));
    }

    @Test
    public void aProfileAnswerWithoutTheTenantTakesTheLoadingDialogDown() {
        signIn("9000000004", "Tenant", "1", "1", "101");
        // One answer is not JSON, and the other is a success array with no entry. Each must close
        // the dialog instead of leaving it showing.
        for (String answer : new String[]{"database error", "{\"success\":[]}"}) {
            backend.route("owner/get_owner_tenant_family_member__profile.php", p -> answer);
            start(TenantActivity.class);
            // The latest dialog here is the loading dialog that TenantActivity opened for this
            // start.
            waitFor("the loading dialog to close after \"" + answer + "\"", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
