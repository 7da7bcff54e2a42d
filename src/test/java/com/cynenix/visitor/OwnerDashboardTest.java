/*
 * Drives the owner dashboard against the test backend. Each test signs in an owner of society 1
 * for a given wing and flat, starts the dashboard, and checks one of three things: what the
 * profile answer fills in, which screen a grid tile or drawer item starts, or what logout clears.
 * Opened screens are not launched. They are checked by reading the component of the next started
 * intent after each click.
 */
package com.cynenix.visitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenix.visitor.Owner.AddGuest.Add_Tenant.TenantListActivity;
import com.cynenix.visitor.Owner.AddGuest.GuestList.GuestListActivity;
import com.cynenix.visitor.Owner.FamilyMembers.FamilyMembersListActivity;
import com.cynenix.visitor.Owner.ManageVisits.OwnerManageVisitsActivity;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.Owner.OwnerResidenceDirectoryActivity;
import com.cynenix.visitor.Owner.Staff.StaffListActivity;
import com.cynenix.visitor.Owner.eintercom_setting.EIntercomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OwnerDashboardTest extends AppTestCase {

    /**
     * Signs in with the Owner type and society 1, starts the dashboard and returns it only after
     * the user name has text. The profile answer arrives asynchronously, so reading other fields
     * before that point could see them still empty.
     */
    private OwnerActivity dashboard(String mobile, String wing, String flat) {
        signIn(mobile, "Owner", "1", wing, flat);
        OwnerActivity a = start(OwnerActivity.class);
        waitFor("the profile", () -> text(a, R.id.user_name).length() > 0);
        return a;
    }

    /**
     * Reads a view's current text as a String. It throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String text(OwnerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name from the component of the next started intent. A click that started
     * nothing would leave no component to read here.
     */
    private String opened() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void showsTheOwnersProfileFromTheBackend() {
        OwnerActivity a = dashboard("9000000003", "1", "101");
        assertEquals("Vikram Deshmukh", text(a, R.id.user_name));
        // The status is rendered with a leading space and parentheses around the word, so
        // assertions must include them.
        assertEquals(" (Active)", text(a, R.id.user_status));
        assertEquals("101", text(a, R.id.owner_flat_number));
        // The sign-in passed wing id 1, but the dashboard shows that wing by its name from the
        // profile answer.
        assertEquals("A", text(a, R.id.owner_wing_name));
        assertEquals("Green Meadows", text(a, R.id.owner_society_name));
        NavigationView nv = a.findViewById(R.id.nv);
        // The drawer header's name is filled from the same profile answer as the dashboard's own
        // name field.
        assertEquals("Vikram Deshmukh", ((TextView) nv.getHeaderView(0).findViewById(R.id.owner_profile_name)).getText().toString());
        ImageView picture = a.findViewById(R.id.home_profile_image);
        // the picture's URL is being loaded (its placeholder), not the default icon
        assertEquals(R.drawable.progress_animation, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDeactivatedOwnerIsShownSo() {
        // This is the same profile path as the test above, with a member seeded as deactivated.
        // Only the wording inside the status text changes.
        OwnerActivity a = dashboard("9000000008", "2", "203");
        assertEquals("Meena Rao", text(a, R.id.user_name));
        assertEquals(" (Deactive)", text(a, R.id.user_status));
    }

    @Test
    public void opensEachTileAndDrawerItem() {
        OwnerActivity a = dashboard("9000000003", "1", "101");
        GridView grid = a.findViewById(R.id.grid);
        // The grid's tile order: clicking position i must start tiles[i]. Reordering the grid's
        // adapter means reordering this array.
        Class<?>[] tiles = {GuestListActivity.class, TenantListActivity.class, FamilyMembersListActivity.class,
                OwnerManageVisitsActivity.class, OwnerResidenceDirectoryActivity.class, StaffListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // performItemClick is given a real row view built by the adapter for position i, with
            // the id argument equal to the position.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(tiles[i].getName(), opened());
        }
        Menu menu = ((NavigationView) a.findViewById(R.id.nv)).getMenu();
        // items and screens are parallel arrays: items[i] must start screens[i], so both must be
        // edited together.
        int[] items = {R.id.owner_visitor_list, R.id.owner_tenant_list, R.id.owner_family_members, R.id.owner_manage_visits,
                R.id.owner_residence_directory, R.id.owner_staff_list, R.id.owner_notice_board_list, R.id.e_intercom,
                R.id.owner_change_password};
        Class<?>[] screens = {GuestListActivity.class, TenantListActivity.class, FamilyMembersListActivity.class,
                OwnerManageVisitsActivity.class, OwnerResidenceDirectoryActivity.class, StaffListActivity.class,
                ManageUserNoticeBoardActivity.class, EIntercomActivity.class, UserChangePasswordActivity.class};
        assertTrue(menu.findItem(R.id.e_intercom).isVisible());
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), opened());
        }
        assertFalse("one flat: nothing to switch to", menu.findItem(R.id.owner_switch_society).isVisible());
    }

    @Test
    public void anEmptyProfileAnswerLeavesTheDashboardOpen() {
        // The profile endpoint is routed to answer with an empty success array, so no name or
        // status can be filled in.
        backend.route("owner/get_owner_profile.php", p -> "{\"success\":[]}");
        signIn("9000000003", "Owner", "1", "1", "101");
        OwnerActivity a = start(OwnerActivity.class);
        // With an empty answer the user name stays empty, so the wait is on the flat number, which
        // still shows the signed-in flat.
        waitFor("the answer", () -> text(a, R.id.owner_flat_number).equals("101"));
        // An empty answer leaves the status blank and the dashboard running, instead of failing
        // the screen.
        assertEquals("", text(a, R.id.user_status));
    }

    @Test
    public void anOwnerOfSeveralFlatsCanSwitchFlat() {
        OwnerActivity a = dashboard("9000000006", "1", "102");
        Menu menu = ((NavigationView) a.findViewById(R.id.nv)).getMenu();
        // The switch item is awaited rather than asserted at once, because it becomes visible
        // after the dashboard has loaded this owner's flats.
        waitFor("the switch item", () -> menu.findItem(R.id.owner_switch_society).isVisible());
        menu.performIdentifierAction(R.id.owner_switch_society, 0);
        assertEquals(SelectFlatActivity.class.getName(), opened());
    }

    @Test
    public void logsOutFromTheDrawer() {
        OwnerActivity a = dashboard("9000000003", "1", "101");
        ((NavigationView) a.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.owner_logout, 0);
        // Logout first shows a confirmation dialog. The latest alert dialog is that prompt, and
        // its positive button confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue("the logged-out home leaves the task", (login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Logout clears both the login preference file and the owner preference file, so no
        // sign-in state is left behind.
        assertNull(prefs("sharedpreference").getString("mobilenumber", null));
        assertNull(prefs("sharedpreference_owner").getString("society_id", null));
    }
}
