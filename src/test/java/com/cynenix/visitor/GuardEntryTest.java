/*
 * Checks the security guard's screens, each started after @Before signs in the guard and stores
 * society 1 in the guard's prefs. list waits until a RecyclerView's adapter holds exactly the
 * expected row count, then lays it out in a 1000 by 20000 box so the rows get view holders.
 * clickRow idles the main looper past the adapters' double-click guards before clicking a button
 * in a row. Results are checked against the backend's db rows and toasts, and waitForShown
 * searches every toast shown so far, not only the latest.
 */
package com.cynenix.visitor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.cynenix.visitor.Owner.ShowTenantOwnerDetailsActivity;
import com.cynenix.visitor.Owner.Staff.ShowStaffDetailsActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.AddExpectedVisitorVisitActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.CheckInActivity;
import com.cynenix.visitor.SecurityGuard.CheckInEntry.GuestCheckInActivity;
import com.cynenix.visitor.SecurityGuard.CheckOutEntry.CheckOutActivity;
import com.cynenix.visitor.SecurityGuard.ManageVisits.ManageVisitsActivity;
import com.cynenix.visitor.SecurityGuard.OwnerListActivity;
import com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry.PendingGuestCheckInEntryActivity;
import com.cynenix.visitor.SecurityGuard.Staff.SecurityGuardStaffListActivity;
import com.cynenix.visitor.SecurityGuard.Staff.SeeStaffOwnerListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guard's check-in, check-out, pending guests, manage visits, residents and staff (issue 10). */
public class GuardEntryTest extends AppTestCase {

    @Before
    public void guardSignedIn() {
        // The guard has no flat, so signIn stores only the mobile and the type.
        signIn("9000000002", "Security Guard", null, null, null);
        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
    }

    private RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        // The count must match exactly, so stale rows keep the wait going. Waiting for 0 confirms
        // that a row has gone.
        waitFor(rows + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        layOut(rv);
        return rv;
    }

    private static void layOut(RecyclerView rv) {
        // EXACTLY specs force the given size, and the 20000 px height lets the rows these tests
        // use be laid out, so findViewHolderForAdapterPosition returns a holder for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
    }

    /** Waits for a toast with the text among all the toasts shown so far. */
    private void waitForShown(String text) {
        waitFor("toast \"" + text + "\"", () -> {
            for (android.widget.Toast t : shadowOf(app).getShownToasts()) {
                // Only toasts with their own view are searched, and texts() walks that view's text
                // fields.
                if (t.getView() != null && texts(t.getView()).contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    private RecyclerView list(Activity a, int rows) {
        return list(a, R.id.recyclerview_data, rows);
    }

    /** Clicks a button of a row once the adapters' double-click guards have passed. */
    private void clickRow(RecyclerView rv, int row, int button) {
        // Eight seconds of looper time moves the clock past the guards and runs any tasks that
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Laying out again after the idle gives the holders the rows' current bindings.
        layOut(rv);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
    }

    /** Binds the view of one row to another row, as scrolling does when it reuses the view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View recycled(RecyclerView rv, int from, int to) {
        // Calling bindViewHolder directly rebinds the holder of row from with row to's data. Any
        // view state set while showing from must therefore be reset for to.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter) rv.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    private String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void checkingOutAVisitorMovesItToTheCheckOutListWithItsTimes() {
        CheckInActivity checkIn = start(CheckInActivity.class);
        RecyclerView inside = list(checkIn, 1);
        assertTrue(texts(inside).contains("Ravi"));
        assertTrue(texts(inside).contains("10:15:00 AM"));
        clickRow(inside, 0, R.id.btn_add_visit);
        waitForShown("Visitor checked out");
        // Visit 2 is the visit that starts inside. Checking it out sets its status to out and
        // fills check_out_time.
        Map<String, String> visit = backend.db.one("visit", "id", "2");
        assertEquals("out", visit.get("status"));
        assertFalse(visit.get("check_out_time").isEmpty());
        // The check-in list must drop to empty.
        list(checkIn, 0);

        CheckOutActivity checkOut = start(CheckOutActivity.class);
        // Two ended visits now show, with day-month-year dates and 12-hour times.
        String ended = texts(list(checkOut, 2));
        assertTrue(ended.contains("17-12-2026"));
        assertTrue(ended.contains("06:20:00 PM"));
        assertTrue(ended.contains("10:15:00 AM"));
    }

    @Test
    public void aVisitWithoutAFlatOrADateStillShowsAndItsReusedRowShowsTheNextFlat() {
        // Visit 4 is also put inside, and visit 2 loses its flat and dates. The list then has two
        // rows, one without a flat, and rebinding the first row's view to the second must leave
        // the flat field visible.
        backend.db.one("visit", "id", "4").put("status", "in");
        backend.db.one("visit", "id", "2").putAll(Map.of("flat_no", "", "date", "", "check_out_date", ""));
        RecyclerView inside = list(start(CheckInActivity.class), 2);
        assertEquals(View.VISIBLE, recycled(inside, 0, 1).findViewById(R.id.id_flat_number_check_in).getVisibility());
        backend.db.one("visit", "id", "2").put("status", "out");
        RecyclerView ended = list(start(CheckOutActivity.class), 2);
        assertTrue(texts(ended).contains("Ravi"));
        assertEquals(View.VISIBLE, recycled(ended, 0, 1).findViewById(R.id.id_flat_number_check_out).getVisibility());
    }

    @Test
    public void checkingOutAVisitThatHasAlreadyEndedIsRefused() {
        CheckInActivity checkIn = start(CheckInActivity.class);
        RecyclerView inside = list(checkIn, 1);
        // The visit ends on the backend after the list has loaded, so the row still offers
        // check-out but the server refuses it.
        backend.db.one("visit", "id", "2").put("status", "out");
        clickRow(inside, 0, R.id.btn_add_visit);
        waitForToast("Visitor is not checked in");
    }

    @Test
    public void guestCheckInConfirmsAnExpectedGuestWhoThenShowsInTheCheckInList() {
        GuestCheckInActivity guests = start(GuestCheckInActivity.class);
        RecyclerView expected = list(guests, 1);
        assertTrue(texts(expected).contains("Meera"));
        clickRow(expected, 0, R.id.confirm_visits);
        Intent confirm = nextStarted();
        assertEquals(AddExpectedVisitorVisitActivity.class.getName(), started(confirm));
        AddExpectedVisitorVisitActivity visit = start(AddExpectedVisitorVisitActivity.class, confirm);
        Spinner wing = visit.findViewById(R.id.spinner_wing);
        // The wing spinner must load two wings and preselect A for the expected guest.
        waitFor("the wings", () -> wing.getAdapter() != null && wing.getAdapter().getCount() == 2);
        assertEquals("A", wing.getSelectedItem().toString());
        visit.findViewById(R.id.btn_check_in).performClick();
        waitForToast("Guest checked in");
        assertEquals(CheckInActivity.class.getName(), started(nextStarted()));
        // Once checked in, the guest joins the check-in list, which now has two rows, and leaves
        // the expected list.
        assertTrue(texts(list(start(CheckInActivity.class), 2)).contains("Meera"));
        list(start(GuestCheckInActivity.class), 0);
    }

    @Test
    public void aPendingGuestIsCheckedInFromThePendingEntries() {
        PendingGuestCheckInEntryActivity pending = start(PendingGuestCheckInEntryActivity.class);
        RecyclerView waiting = list(pending, 1);
        assertTrue(texts(waiting).contains("Imran"));
        assertTrue(texts(waiting).contains("18-12-2026"));
        clickRow(waiting, 0, R.id.btn_add_visit);
        waitForShown("Visitor checked in");
        // Visit 4 is the pending entry, and checking it in sets its status to in.
        assertEquals("in", backend.db.one("visit", "id", "4").get("status"));
        list(pending, 0);
    }

    @Test
    public void manageVisitsShowsTheSocietysVisitsForTheAdmin() {
        // Signed in as admin, checking out the one visit inside moves it to the check-out list,
        // which grows from 1 row to 2.
        signIn("9000000001", "Admin", null, null, null);
        ManageVisitsActivity visits = start(ManageVisitsActivity.class);
        RecyclerView inside = list(visits, R.id.recyclerview_check_in, 1);
        list(visits, R.id.recyclerview_check_out, 1);
        clickRow(inside, 0, R.id.btn_add_visit);
        list(visits, R.id.recyclerview_check_out, 2);
        list(visits, R.id.recyclerview_check_in, 0);
    }

    @Test
    public void ownerListShowsTheActiveResidentsAndATenantsOwner() {
        OwnerListActivity owners = start(OwnerListActivity.class);
        RecyclerView rv = list(owners, 5);
        String shown = texts(rv);
        // Five residents show, including the tenant Neha but not Meena.
        assertTrue(shown.contains("Neha") && shown.contains("Tenant"));
        assertFalse(shown.contains("Meena"));
        // With CALL_PHONE denied, tapping the first row's call icon must request that permission.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.security_imageView_status).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(owners).getLastRequestedPermission().requestedPermissions[0]);
        // Finds Neha's row by its text, so the test does not depend on the list's order.
        int tenant = -1;
        for (int i = 0; i < 5; i++) {
            if (texts(rv.findViewHolderForAdapterPosition(i).itemView).contains("Neha")) {
                tenant = i;
            }
        }
        clickRow(rv, tenant, R.id.btn_see_owner_details);
        Intent details = nextStarted();
        assertEquals(ShowTenantOwnerDetailsActivity.class.getName(), started(details));
        ShowTenantOwnerDetailsActivity owner = start(ShowTenantOwnerDetailsActivity.class, details);
        waitFor("the owner", () -> texts(owner).contains("Vikram Deshmukh"));
        assertTrue(texts(owner).contains("A-101"));
    }

    @Test
    public void staffVisitsAreRecordedOnlyForApprovedStaff() {
        SecurityGuardStaffListActivity staff = start(SecurityGuardStaffListActivity.class);
        RecyclerView rv = list(staff, 3);
        // Staff 1 starts inside, so the first click checks them out and the second checks them in
        // again, leaving exactly one open visit.
        clickRow(rv, 0, R.id.add_visits_staff);
        waitForToast("Staff checked out");
        assertEquals("out", backend.db.one("staff_visit", "id", "1").get("status"));
        // Toasts are cleared so the next wait cannot match the earlier toast.
        ShadowToast.reset();
        clickRow(rv, 0, R.id.add_visits_staff);
        waitForToast("Staff checked in");
        assertEquals(1, backend.db.where("staff_visit", "staff_id", "1", "status", "in").size());
        ShadowToast.reset();
        // Staff 2 is not approved, so the click must record no visit at all.
        clickRow(rv, 1, R.id.add_visits_staff);
        waitForToast("Staff is not approved");
        assertEquals(0, backend.db.where("staff_visit", "staff_id", "2").size());
    }

    @Test
    public void staffListLeadsToTheStaffsDetailsResidentsAndATenantsOwner() {
        SecurityGuardStaffListActivity staff = start(SecurityGuardStaffListActivity.class);
        RecyclerView rv = list(staff, 3);
        clickRow(rv, 0, R.id.show_staff_details);
        assertEquals(ShowStaffDetailsActivity.class.getName(), started(nextStarted()));
        // The same row's see_owner button opens the residents list for that staff member.
        clickRow(rv, 0, R.id.see_owner);
        Intent residents = nextStarted();
        assertEquals(SeeStaffOwnerListActivity.class.getName(), started(residents));
        SeeStaffOwnerListActivity flats = start(SeeStaffOwnerListActivity.class, residents);
        RecyclerView owners = list(flats, 3);
        assertTrue(texts(owners).contains("Sanjay"));
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        owners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.security_imageView_status).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(flats).getLastRequestedPermission().requestedPermissions[0]);
        clickRow(owners, 1, R.id.btn_see_owner_details);
        Intent details = nextStarted();
        assertEquals(ShowTenantOwnerDetailsActivity.class.getName(), started(details));
        // The flat number reaches the details screen in EXTRA_FLAT_NUMBER, and the second row is
        // flat 101.
        assertEquals("101", details.getStringExtra(SeeStaffOwnerListActivity.EXTRA_FLAT_NUMBER));
    }
}
