/*
 * Tests the admin's resident directory. It covers the owner list with status icons and owner
 * detail screens; the tenants tab with its wing spinner, status filter menu and mobile search; and
 * the tenant detail screens that activate, delete or approve. The helpers chain together:
 * directory opens the screen from the admin dashboard and waits for the owners; tenants switches
 * tabs and waits out the spinner-driven reload; showsOnly waits until a stale list has been
 * replaced; open and openTenant tap a row and assert which screen it starts. Most tests check both
 * the screens and the rows in the backend's db after each action, and several use the backend's
 * route, hold, release and stop to shape its replies.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.ShowDisableOwnerDetailsActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.ShowOwnerDetailsActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.AdminTenantListFragment;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.PenddingTenantListActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.ShowActiveTenantDetailsActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.ShowDeactiveTenantDetailsActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.ShowTenantDetailsActivity;
import com.cynenix.visitor.notification.NotificationsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's resident directory: owners and tenants (issue 4). */
public class ResidentDirectoryTest extends AdminTestCase {

    /**
     * Opens the screen from the first dashboard tile and waits for two owner names, so the owner
     * rows exist before any test taps them.
     */
    private AdminManageResidentDirectoryActivity directory() {
        AdminManageResidentDirectoryActivity directory = tile(0, AdminManageResidentDirectoryActivity.class);
        shown("the owners", directory, "Vikram", "Meena");
        return directory;
    }

    /**
     * Reads which drawable resource the row's status image was created from. The tests expect a
     * green circle for an active owner and a red one for a deactivated owner.
     */
    private int status(RecyclerView rows, int position) {
        ImageView status = row(rows, position).findViewById(R.id.imageView_status);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    /** The owner of a row opens; the screen it starts, started. */
    private <T extends Activity> T open(AdminManageResidentDirectoryActivity directory, int position, Class<T> screen) {
        // The tapped row must start exactly the given screen class, which is then run with that
        // same intent.
        row(directory.findViewById(R.id.recyclerview_owner), position).performClick();
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    @Test
    public void ownersShowTheirStatusAndOpenTheScreenOfIt() {
        AdminManageResidentDirectoryActivity directory = directory();
        RecyclerView owners = directory.findViewById(R.id.recyclerview_owner);
        // Row 0 is an active owner and row 4 a deactivated one.
        assertEquals(R.drawable.circular_green_color, status(owners, 0));
        assertEquals(R.drawable.circular_red_color, status(owners, 4));

        ShowOwnerDetailsActivity active = open(directory, 0, ShowOwnerDetailsActivity.class);
        assertTrue(texts(active).contains("Vikram Deshmukh") && texts(active).contains("9000000003"));
        // A deactivated owner opens a different details screen that shows the flat number.
        ShowDisableOwnerDetailsActivity deactivated = open(directory, 4, ShowDisableOwnerDetailsActivity.class);
        assertTrue(texts(deactivated).contains("Meena Rao") && texts(deactivated).contains("203"));
    }

    @Test
    public void deactivatingAndActivatingAnOwnerChangesTheDirectory() {
        ShowOwnerDetailsActivity vikram = open(directory(), 0, ShowOwnerDetailsActivity.class);
        // After the toast, the screen starts the directory again. Restarting with that intent
        // shows the changed status icon.
        vikram.findViewById(R.id.btn_deactive).performClick();
        waitForToast("Owner Deactivated Successfully");
        Intent back = nextStarted();
        assertEquals("deactive", backend.db.one("member", "id", "3").get("status"));
        AdminManageResidentDirectoryActivity directory = start(AdminManageResidentDirectoryActivity.class, back);
        shown("the owners", directory, "Vikram");
        assertEquals(R.drawable.circular_red_color, status(directory.findViewById(R.id.recyclerview_owner), 0));

        // whoever else holds B-203 is deactivated first; the same number in wing A is not touched
        backend.db.insert("member", "mobile", "9000000011", "type", "Tenant", "soc_id", "1", "wing_id", "2", "flat_no", "203", "status", "active");
        // The first insert is a tenant in the same wing and flat as the owner being activated. The
        // second inserts the same number and flat number in wing 1, and that one must stay active.
        java.util.Map<String, String> otherWing = backend.db.insert("member", "mobile", "9000000011", "type", "Owner",
                "soc_id", "1", "wing_id", "1", "flat_no", "203", "status", "active");
        ShowDisableOwnerDetailsActivity meena = open(directory, 4, ShowDisableOwnerDetailsActivity.class);
        // As with login, a tap made right after a screen starts has to wait out the screen's
        // double-tap guard.
        afterDoubleTapGuard();
        meena.findViewById(R.id.btn_active).performClick();
        waitForToast("Owner Activated Successfully");
        back = nextStarted();
        // Member id 10 is the owner behind row 4, who is now active, while the tenant in that
        // owner's wing and flat has been deactivated.
        assertEquals("active", backend.db.one("member", "id", "10").get("status"));
        assertEquals("deactive", backend.db.one("member", "mobile", "9000000011", "wing_id", "2").get("status"));
        assertEquals("active", otherWing.get("status"));
        AdminManageResidentDirectoryActivity again = start(AdminManageResidentDirectoryActivity.class, back);
        shown("the owners", again, "Meena");
        // The reloaded list must show the green icon for row 4.
        assertEquals(R.drawable.circular_green_color, status(again.findViewById(R.id.recyclerview_owner), 4));
    }

    @Test
    public void aStatusChangeTheServerRefusesIsNotShownAsDone() {
        // Both owner status endpoints answer with a plain "no", which the screens must not report
        // as done.
        backend.route("admin/deactive_owner_status.php", p -> "no");
        backend.route("admin/activate_owner_status.php", p -> "no");
        AdminManageResidentDirectoryActivity directory = directory();
        open(directory, 0, ShowOwnerDetailsActivity.class).findViewById(R.id.btn_deactive).performClick();
        // The closed progress dialog marks the refused reply as handled.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        ShowDisableOwnerDetailsActivity meena = open(directory, 4, ShowDisableOwnerDetailsActivity.class);
        afterDoubleTapGuard();
        meena.findViewById(R.id.btn_active).performClick();
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Neither refusal may start a screen or show a success toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(String.valueOf(toast()).contains("Successfully"));
        // A tenant's activation is tried after the two owner refusals, and it must also end
        // without a success toast.
        activateFarah(directory);
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(String.valueOf(toast()).contains("Successfully"));
    }

    /** Opens Farah, a deactivated tenant, past the double-tap guard, and taps Activate. */
    private void activateFarah(AdminManageResidentDirectoryActivity directory) {
        // Shows the tenants tab and waits until a deactivated tenant's name appears in the list.
        RecyclerView rows = tenants(directory, "Farah");
        deactivatedOnly(directory, rows);
        // The deactivated filter puts that tenant in row 0, which opens the deactivated details
        // screen.
        ShowDeactiveTenantDetailsActivity farah = start(ShowDeactiveTenantDetailsActivity.class,
                openTenant(rows, 0, ShowDeactiveTenantDetailsActivity.class));
        afterDoubleTapGuard();
        farah.findViewById(R.id.btn_activate_tenant).performClick();
    }

    /** The tenants tab; its list once it shows the words. */
    private RecyclerView tenants(AdminManageResidentDirectoryActivity directory, String... words) {
        ((TabLayout) directory.findViewById(R.id.tabs)).getTabAt(1).select();
        // Lets the tab switch and the fragment's first load run before the list and the spinner
        // are read.
        idle();
        RecyclerView rows = fragment(directory).getView().findViewById(R.id.recyclerview_data);
        // the wing spinner, once filled and laid out, loads the list again: let that load finish first
        Spinner wings = fragment(directory).getView().findViewById(R.id.spinner_admin_tenant_wing_name);
        // The spinner counts as ready only once its adapter exists and holds at least one wing.
        waitFor("the wings", () -> wings.getAdapter() != null && wings.getAdapter().getCount() > 0);
        // Checks the words twenty times, 50 ms apart, which is about one second. This lets the
        // reload that the filled spinner triggers finish, and the list must still show the words
        // at the end.
        for (int i = 0; i < 20; i++) {
            shown("the tenants", directory.getWindow().getDecorView(), rows, words);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so it is not lost, and the loop then carries on.
                Thread.currentThread().interrupt();
            }
        }
        return rows;
    }

    private AdminTenantListFragment fragment(AdminManageResidentDirectoryActivity directory) {
        // The tenant fragment lives in the tenant container; any other fragment there fails the
        // cast.
        return (AdminTenantListFragment) directory.getSupportFragmentManager().findFragmentById(R.id.tenant_container);
    }

    private void deactivatedOnly(AdminManageResidentDirectoryActivity directory, RecyclerView rows) {
        // The menu choice goes straight to the fragment as a RoboMenuItem, so no options menu has
        // to be inflated.
        fragment(directory).onOptionsItemSelected(new RoboMenuItem(R.id.item_deactive_tenant_list));
        showsOnly(directory, rows, "Farah", "Neha");
    }

    /** Waits until the list shows the one name and not the other (the list before it may). */
    private void showsOnly(AdminManageResidentDirectoryActivity directory, RecyclerView rows, String shown, String notShown) {
        // Each check first lays out the window's views so that the rows' texts are current. The
        // second condition rejects a list left over from the previous filter.
        waitFor(shown + " without " + notShown, () -> {
            shown("a layout", directory.getWindow().getDecorView(), rows);
            return texts(rows).contains(shown) && !texts(rows).contains(notShown);
        });
    }

    /**
     * Unlike open, this returns the intent without starting it, so a test can read its extras or
     * start it when needed.
     */
    private Intent openTenant(RecyclerView rows, int position, Class<?> screen) {
        row(rows, position).performClick();
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void tenantsByWingAndStatusOpenTheDetailsOfTheirStatus() {
        AdminManageResidentDirectoryActivity directory = directory();
        // the wings come from the backend, "All" last; the first wing is chosen
        RecyclerView rows = tenants(directory, "Neha", "Farah");
        // With the first wing chosen, the list shows that wing's tenants and not the tenant of
        // wing B.
        showsOnly(directory, rows, "Farah", "Arjun");
        Spinner wings = fragment(directory).getView().findViewById(R.id.spinner_admin_tenant_wing_name);
        Adapter names = wings.getAdapter();
        // Joins the first three spinner items to check both their order and "All" coming last.
        assertEquals("A B All", names.getItem(0) + " " + names.getItem(1) + " " + names.getItem(2));
        assertEquals(ShowActiveTenantDetailsActivity.class.getName(),
                openTenant(rows, 0, ShowActiveTenantDetailsActivity.class).getComponent().getClassName());

        // Index 1 selects wing B, whose list must replace the wing A list.
        wings.setSelection(1);
        showsOnly(directory, rows, "Arjun", "Neha");
        assertTrue(texts(rows).contains("Pooja"));
        // A pending tenant in row 0 opens the pending details screen, and its mobile number
        // travels as an extra.
        Intent pending = openTenant(rows, 0, ShowTenantDetailsActivity.class);
        assertEquals("9000000009", pending.getStringExtra(AdminTenantListFragment.EXTRA_MOBILENUMBER));

        // The deactivated filter is applied with wing B still chosen, and the active tenant of
        // wing B must drop out.
        deactivatedOnly(directory, rows);
        assertFalse(texts(rows).contains("Arjun"));
        ShowDeactiveTenantDetailsActivity farah = start(ShowDeactiveTenantDetailsActivity.class,
                openTenant(rows, 0, ShowDeactiveTenantDetailsActivity.class));
        assertTrue(texts(farah).contains("Farah Khan") && texts(farah).contains("N/A"));

        // Choosing the active list again brings back the active tenant and hides the deactivated
        // one.
        fragment(directory).onOptionsItemSelected(new RoboMenuItem(R.id.item_active_tenant_list));
        showsOnly(directory, rows, "Neha", "Farah");
    }

    @Test
    public void tenantsOpenedOfflineShowTheNoInternetToast() {
        AdminManageResidentDirectoryActivity directory = directory();
        // A null active network reads as offline. Toasts are reset so that only a toast caused by
        // the tab switch counts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        ((TabLayout) directory.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // Only the presence of a toast is checked, not its text.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backToBackTenantLoadsLeaveNoProgressDialogOnScreen() {
        AdminManageResidentDirectoryActivity directory = directory();
        // While replies are held, both the tab's load and the menu's load are outstanding when the
        // backend releases them together. No progress dialog may stay on screen afterwards.
        backend.hold();
        ((TabLayout) directory.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        fragment(directory).onOptionsItemSelected(new RoboMenuItem(R.id.item_tenant_list));
        backend.release();
        tenants(directory, "Neha");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void leavingTheTenantsWhileTheyLoadOrFailIsNoCrash() {
        // Builds the screen directly with setup, which runs create, start and resume, so the
        // admin's society id is put in the preferences first.
        prefs("sharedpreference_admin").edit().putString("society_id", "1").commit();
        ActivityController<AdminManageResidentDirectoryActivity> screen = Robolectric.buildActivity(AdminManageResidentDirectoryActivity.class).setup();
        backend.hold();
        ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // the active tenants' list fails once the screen is gone
        backend.route("admin/AddNewTenant/filter_active_deactive_tenant_list.php?active", p -> {
            throw new IllegalStateException("down");
        });
        fragment(screen.get()).onOptionsItemSelected(new RoboMenuItem(R.id.item_active_tenant_list));
        // The screen is destroyed while replies are held, and the replies are released only after
        // that, so they arrive for a screen that is gone.
        screen.pause().stop().destroy();
        backend.release();
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after three seconds of wall time, so the test just lets
        // the late answers run; it passes if nothing throws.
        waitFor("the answers", () -> System.currentTimeMillis() > end);
    }

    /**
     * Searches the view tree depth first and returns the first SearchView found, or null when
     * there is none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchFindsATenantByMobileWithSuggestionsAndSaysSoForAnUnknownNumber() {
        AdminManageResidentDirectoryActivity directory = directory();
        RecyclerView rows = tenants(directory, "Neha");
        SearchView search = searchView(directory.getWindow().getDecorView());
        SearchView.SearchAutoComplete text = search.findViewById(R.id.search_src_text);
        // Joins every suggestion's text with spaces. Each suggestion holds a tenant's number, full
        // name and flat, and the whole string is passed as the assertion message so a failure
        // shows all of them.
        Adapter suggestions = text.getAdapter();
        String all = "";
        for (int i = 0; i < suggestions.getCount(); i++) {
            all += suggestions.getItem(i) + " ";
        }
        assertTrue(all, all.contains("9000000010 Farah Khan 102") && all.contains("9000000009 Arjun Nair 201"));

        showsOnly(directory, rows, "Farah", "Arjun");
        // Submits the query, which must narrow the list to the matching tenant.
        search.setQuery("9000000010", true);
        showsOnly(directory, rows, "Farah", "Neha");

        // A number that matches no tenant gives a toast instead of a list.
        search.setQuery("9999999999", true);
        waitForToast("No records found");
    }

    @Test
    public void deletingADeactivatedTenantRemovesThem() {
        AdminManageResidentDirectoryActivity directory = directory();
        RecyclerView rows = tenants(directory, "Farah");
        deactivatedOnly(directory, rows);
        Intent open = openTenant(rows, 0, ShowDeactiveTenantDetailsActivity.class);
        ShowDeactiveTenantDetailsActivity farah = start(ShowDeactiveTenantDetailsActivity.class, open);
        // The delete button only finishes the details screen with a result. The test hands that
        // result to the directory with receiveResult, which makes the directory perform the
        // delete.
        farah.findViewById(R.id.btn_delete_tenant).performClick();
        assertTrue(farah.isFinishing());
        shadowOf(directory).receiveResult(open, Activity.RESULT_OK, shadowOf(farah).getResultIntent());
        waitForToast("Tenant deleted Successfully");
        // A lookup returning null shows the tenant's row is gone from the member table.
        assertNull(backend.db.one("member", "mobile", "9000000010"));
    }

    @Test
    public void activatingADeactivatedTenantDeactivatesTheFlatsOtherTenantButNotItsOwner() {
        // Adds a second active tenant to the same wing and flat as the deactivated tenant who is
        // about to be activated.
        backend.db.insert("member", "mobile", "9000000011", "type", "Tenant", "soc_id", "1", "wing_id", "1", "flat_no", "102", "status", "active");
        AdminManageResidentDirectoryActivity directory = directory();
        activateFarah(directory);
        waitForToast("Tenant Activated Successfully");
        assertEquals(AdminManageResidentDirectoryActivity.class.getName(), started());
        assertEquals("active", backend.db.one("member", "mobile", "9000000010").get("status"));
        assertEquals("deactive", backend.db.one("member", "mobile", "9000000011").get("status"));
        // Member id 6 must stay active after the activation, while the flat's other tenant is
        // deactivated.
        assertEquals("active", backend.db.one("member", "id", "6").get("status"));
    }

    @Test
    public void pendingTenantsOpenedFromNotificationsAreApprovedFromTheirDetails() {
        // Opens the admin dashboard first, then starts the pending list as a notification would,
        // with the tenant's number as the extra.
        dashboard();
        PenddingTenantListActivity pending = start(PenddingTenantListActivity.class, new Intent(app, PenddingTenantListActivity.class)
                .putExtra(NotificationsActivity.VISITOR_MOBILE_NUMBER_NOTIFICATION, "9000000009"));
        shown("the pending tenants", pending, "Arjun", "Pooja");
        // The pending list must not show an already active tenant.
        assertFalse(texts(pending).contains("Neha"));
        row(pending.findViewById(R.id.recyclerview_pending_tenant), 0).performClick();
        ShowTenantDetailsActivity arjun = start(ShowTenantDetailsActivity.class, nextStarted());
        assertTrue(texts(arjun).contains("Arjun Nair"));
        afterDoubleTapGuard();
        arjun.findViewById(R.id.btn_approve_tenant).performClick();
        waitForToast("Tenant Approved Successfully.");
        Intent back = nextStarted();
        assertEquals(PenddingTenantListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("active", backend.db.one("member", "mobile", "9000000009").get("status"));
        // Approval also writes a tenant-type notification for another member whose message
        // mentions the approval.
        assertTrue(backend.db.one("notification", "mobile", "9000000006", "type_of_visitor", "tenant")
                .get("notification_msg").contains("approved"));

        // The list restarted with the returned intent no longer shows the approved tenant.
        PenddingTenantListActivity again = start(PenddingTenantListActivity.class, back);
        shown("the pending tenants", again, "Pooja");
        assertFalse(texts(again).contains("Arjun"));
    }
}
