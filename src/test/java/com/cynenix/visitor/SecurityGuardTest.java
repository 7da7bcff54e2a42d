package com.cynenix.visitor;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynenix.visitor.SecurityGuard.AddVisitor.AddNewVisitor;
import com.cynenix.visitor.SecurityGuard.AddVisitor.EditDetailsActivity;
import com.cynenix.visitor.SecurityGuard.AddVisitor.ShowAllExpectedVisitsListActivity;
import com.cynenix.visitor.SecurityGuard.AddVisitor.ShowVisitorDetailsActivity;
import com.cynenix.visitor.SecurityGuard.AddVisitor.VisitorListActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.AddExpectedVisitorVisitActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.AddVisitActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.CheckInActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.GuestCheckInActivity;
import com.cynenix.visitor.SecurityGuard.CheckOutEntry.CheckOutActivity;
import com.cynenix.visitor.SecurityGuard.ManageVisits.ManageVisitsActivity;
import com.cynenix.visitor.SecurityGuard.OwnerListActivity;
import com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry.PendingGuestCheckInEntryActivity;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.SecurityGuard.Staff.SecurityGuardStaffListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guard's home, visitor search, new visitors, visits and expected guests (issue 9). */
public class SecurityGuardTest extends AppTestCase {

    private SecurityGuardLoginActivity home() {
        signIn("9000000002", "Security Guard", null, null, null);
        SecurityGuardLoginActivity home = start(SecurityGuardLoginActivity.class);
        waitFor("the guard's profile", () -> texts(home).contains("Ramesh Jadhav"));
        return home;
    }

    private String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheGuardOpensEachTileAndDrawerItemAndLogsOut() {
        SecurityGuardLoginActivity home = home();
        assertTrue(texts(home).contains("Green Meadows"));
        assertEquals("1", prefs("sharedpreference_security").getString("society_id", null));
        int[] tiles = {R.id.tile_add_new_visitor, R.id.tile_visitor_list, R.id.tile_check_in, R.id.tile_check_out,
                R.id.tile_pending_guest_check_in, R.id.tile_guest_check_in, R.id.tile_manage_visits, R.id.tile_owner_list,
                R.id.tile_staff_list};
        Class<?>[] screens = {AddNewVisitor.class, VisitorListActivity.class, CheckInActivity.class, CheckOutActivity.class,
                PendingGuestCheckInEntryActivity.class, GuestCheckInActivity.class, ManageVisitsActivity.class,
                OwnerListActivity.class, SecurityGuardStaffListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(nextStarted()));
        }
        NavigationView nv = home.findViewById(R.id.security_guard_nv);
        assertEquals("Ramesh Jadhav", ((TextView) nv.getHeaderView(0).findViewById(R.id.security_guard_profile_name)).getText().toString());
        nv.getHeaderView(0).findViewById(R.id.ly_security_guard).performClick();
        assertEquals("com.cynenix.visitor.Owner.UpdateUserProfileActivity", started(nextStarted()));
        int[] items = {R.id.manage_visits, R.id.residence_directory, R.id.security_guard_staff_list, R.id.security_change_password};
        Class<?>[] itemScreens = {ManageVisitsActivity.class, OwnerListActivity.class, SecurityGuardStaffListActivity.class,
                UserChangePasswordActivity.class};
        for (int i = 0; i < items.length; i++) {
            nv.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(itemScreens[i].getName(), started(nextStarted()));
        }
        nv.getMenu().performIdentifierAction(R.id.security_guard_logout, 0);
        android.app.AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
        assertNull(prefs("sharedpreference").getString("mobilenumber", null));
        assertNull(prefs("sharedpreference_security").getString("society_id", null));
    }

    @Test
    public void searchOpensTheVisitorListForAKnownVisitorAndAddNewVisitorForAnUnknownNumber() {
        SecurityGuardLoginActivity home = home();
        home.findViewById(R.id.linear_layout_search).performClick();
        SearchView search = home.findViewById(R.id.search_visitor1);
        SearchView.SearchAutoComplete box = search.findViewById(R.id.search_src_text);
        waitFor("suggestions", () -> box.getAdapter() != null && box.getAdapter().getCount() >= 8);
        search.setQuery("Ravi", true);
        assertEquals(VisitorListActivity.class.getName(), started(nextStarted()));
        assertEquals("Ravi", prefs("sharedpreference_search_visitor").getString("visitor_search", null));

        search.setQuery("9211111111", true);
        waitFor("the add prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText mobile = form.findViewById(R.id.edt_mobile_number);
        mobile.setText("92111");
        form.findViewById(R.id.btnOk).performClick();
        assertNotNull(mobile.getError());
        assertTrue(form.isShowing());
        mobile.setText("9211111111");
        form.findViewById(R.id.btnOk).performClick();
        Intent add = nextStarted();
        assertEquals(AddNewVisitor.class.getName(), started(add));
        assertEquals("9211111111", add.getStringExtra(SecurityGuardLoginActivity.EXTRA_MOBILE_NUMBER));
    }
}
