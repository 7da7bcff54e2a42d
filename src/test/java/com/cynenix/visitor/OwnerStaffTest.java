/*
 * Tests the staff screens from three roles. An owner opens the flat's staff list, views a member's
 * details, and deactivates or reactivates that member for one flat. A tenant sends a pending
 * member to the admin again. A security guard edits a member's vehicle number, which residents
 * then see. The manage visits screen's staff check-in and check-out lists are also checked,
 * including dates stored in a form the screen cannot parse.
 */
package com.cynenix.visitor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cynenix.visitor.Owner.ManageVisits.OwnerManageVisitsActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.Owner.Staff.ShowStaffDetailsActivity;
import com.cynenix.visitor.Owner.Staff.StaffListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OwnerStaffTest extends AppTestCase {

    /** What TenantActivity saves once the tenant's profile has come (ENDPOINTS.md §15 item 2). */
    private void signInTenant() {
        // signIn alone does not set these preferences for a tenant, so they are written here as
        // TenantActivity would write them.
        signIn("9000000004", "Tenant", "1", "1", "101");
        // commit writes synchronously, so the values are in place before the next screen starts.
        prefs("sharedpreference_owner").edit().putString("society_id", "1").putString("wing_id", "1").commit();
        prefs("sharedpreferencesflat").edit().putString("flat", "101").commit();
    }

    private RecyclerView staffList() {
        // Waits until the list shows the seed's first staff member, so row positions can be used
        // right after.
        RecyclerView rv = start(StaffListActivity.class).findViewById(R.id.recyclerview_staff_list);
        waitFor("the staff", () -> OwnerGuestsTest.rows(rv).contains("Sunita"));
        return rv;
    }

    /** Clicks the staff member's row and opens the details with the extras the list passes. */
    private ShowStaffDetailsActivity open(RecyclerView rv, int row) {
        // Lays the list out first, because findViewHolderForAdapterPosition returns null for a
        // position with no laid-out view holder.
        OwnerGuestsTest.rows(rv);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(ShowStaffDetailsActivity.class.getName(), next.getComponent().getClassName());
        return start(ShowStaffDetailsActivity.class, next);
    }

    private static boolean shown(ShowStaffDetailsActivity a, int id) {
        // Only VISIBLE counts as shown; both INVISIBLE and GONE count as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anOwnerDeactivatesAndActivatesAStaffMemberAtTheFlat() {
        signIn("9000000003", "Owner", "1", "1", "101");
        OwnerActivity dashboard = start(OwnerActivity.class);
        GridView grid = dashboard.findViewById(R.id.grid);
        // Grid position 5 is the staff list tile, matching the dashboard's tile order.
        grid.performItemClick(null, 5, 5);
        assertEquals(StaffListActivity.class.getName(), nextStarted().getComponent().getClassName());
        RecyclerView rv = staffList();
        // Two staff members serve flat 101 in the seed.
        assertEquals(2, rv.getAdapter().getItemCount());
        ShowStaffDetailsActivity sunita = open(rv, 0);
        TextView flats = sunita.findViewById(R.id.staff_details_flat_number);
        // The member's flats are joined with " / ". This member serves flats 101 and 201.
        waitFor("her flats", () -> flats.getText().toString().equals("101 / 201"));
        assertTrue(texts(sunita).contains("Sunita R Pawar"));
        sunita.findViewById(R.id.btn_deactivate_staff).performClick();
        waitForToast("Staff deactivated successfully");
        assertTrue(sunita.isFinishing());
        // Deactivation is per flat: only the row for flat 101 changes, and the row for flat 201
        // stays active.
        assertEquals("deactive", backend.db.one("staff_flat", "staff_id", "1", "flat_no", "101").get("status"));
        assertEquals("active", backend.db.one("staff_flat", "staff_id", "1", "flat_no", "201").get("status"));

        // A fresh list and details screen now offer the activate button for the deactivated
        // member.
        ShowStaffDetailsActivity again = open(staffList(), 0);
        assertTrue(shown(again, R.id.btn_activate_staff));
        again.findViewById(R.id.btn_activate_staff).performClick();
        waitForToast("Staff activated successfully");
        assertEquals("active", backend.db.one("staff_flat", "staff_id", "1", "flat_no", "101").get("status"));
    }

    @Test
    public void aDeactivatedOwnerSeesAStaffMemberButCannotChangeTheirStatus() {
        signIn("9000000003", "Owner", "1", "1", "101");
        // The owner's member row is edited directly in the backend after sign-in. The details
        // screen then hides both status buttons.
        backend.db.one("member", "mobile", "9000000003", "type", "Owner").put("status", "deactive");
        ShowStaffDetailsActivity sunita = open(staffList(), 0);
        assertTrue(texts(sunita).contains("Sunita R Pawar"));
        assertFalse(shown(sunita, R.id.btn_deactivate_staff));
        assertFalse(shown(sunita, R.id.btn_activate_staff));
    }

    @Test
    public void aTenantSendsAPendingStaffMemberToTheAdminForApproval() {
        signInTenant();
        // Row 1 is the staff member whose flat status is pending, so the resend button is offered.
        ShowStaffDetailsActivity mahesh = open(staffList(), 1);
        assertTrue(texts(mahesh).contains("pending"));
        assertTrue(shown(mahesh, R.id.btn_send_staff_request_again));
        mahesh.findViewById(R.id.btn_send_staff_request_again).performClick();
        waitForToast("Staff Approval Send Successfully");
        // The admin of society 1 gets a staff_registration notification carrying the staff
        // member's mobile.
        assertNotNull(backend.db.one("notification", "user_type", "Admin", "soc_id", "1", "type_of_visitor", "staff_registration",
                "visitor_mobile_no", "9100000002", "notify_status", "0"));
    }

    @Test
    public void theGuardUpdatesAStaffMembersVehicleNumberAndTheResidentsSeeIt() {
        // The guard signs in with no wing or flat. The society id is written to the security
        // preference file, where this role's society is kept.
        signIn("9000000002", "Security Guard", null, null, null);
        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
        // The intent carries every extra the list passes to the details screen. Both image URLs
        // and the vehicle number are the text null.
        Intent intent = new Intent(app, ShowStaffDetailsActivity.class).putExtra("staff_id", "1")
                .putExtra("imageUrl", "null").putExtra("docimageUrl", "null").putExtra("firstName", "Sunita")
                .putExtra("middleName", "R").putExtra("lastName", "Pawar").putExtra("mobileNumber", "9100000001")
                .putExtra("email", "sunita@example.com").putExtra("staffCategory", "Maid").putExtra("address", "Kothrud, Pune")
                .putExtra("vehicleNumber", "null").putExtra("idProodNumber", "567856781001")
                .putExtra("staff_user_status_flat_wise", "active").putExtra("staff_admin_status_society_wise", "active");
        ShowStaffDetailsActivity a = start(ShowStaffDetailsActivity.class, intent);
        // The vehicle number update button is shown to the guard.
        assertTrue(shown(a, R.id.btn_update_vehicle_number));
        ((EditText) a.findViewById(R.id.staff_details_vehicle_number)).setText("MH12EF5005");
        a.findViewById(R.id.btn_update_vehicle_number).performClick();
        waitForToast("Vehicle number updated successfully");
        assertEquals("MH12EF5005", backend.db.one("staff", "staff_id", "1").get("vehicle_no"));

        // An owner of a flat this member serves then sees the new number in the list, because the
        // number is stored on the staff record rather than per flat.
        signIn("9000000003", "Owner", "1", "1", "101");
        assertTrue(OwnerGuestsTest.rows(staffList()).contains("MH12EF5005"));
    }

    /** The flat's staff check-ins and check-outs, once each list holds that many rows. */
    private RecyclerView[] visits(int count) {
        // Starts manage visits and waits until the check-in and check-out lists both hold exactly
        // count rows.
        OwnerManageVisitsActivity a = start(OwnerManageVisitsActivity.class);
        RecyclerView in = a.findViewById(R.id.recyclerview_staff_check_in);
        RecyclerView out = a.findViewById(R.id.recyclerview_staff_check_out);
        waitFor("both lists", () -> in.getAdapter().getItemCount() == count && out.getAdapter().getItemCount() == count);
        return new RecyclerView[]{in, out};
    }

    @Test
    public void manageVisitsShowsTheFlatsStaffCheckInsAndCheckOuts() {
        signInTenant();
        // Lata works at A-102 only: her entry is not A-101's
        backend.db.insert("staff_visit", "staff_id", "3", "soc_id", "1", "check_in_date", "2026-12-18", "check_in_time", "09:00:00",
                "check_out_date", "", "check_out_time", "", "status", "in");
        // With the entry at flat A-102 left out, each list still holds just the one entry seeded
        // for flat 101.
        RecyclerView[] lists = visits(1);
        RecyclerView in = lists[0], out = lists[1];
        assertTrue(OwnerGuestsTest.rows(in).contains("Sunita"));
        // Dates are shown as dd-MM-yyyy and times on a 12-hour clock with AM or PM.
        assertTrue(OwnerGuestsTest.rows(in).contains("18-12-2026"));
        assertTrue(OwnerGuestsTest.rows(in).contains("08:00:00 AM"));
        String rows = OwnerGuestsTest.rows(out);
        assertTrue(rows.contains("Sunita"));
        assertTrue(rows.contains("11:30:00 AM"));
    }

    @Test
    public void aCheckInOrOutWhoseDateCannotBeReadShowsItAsItCame() {
        signInTenant();
        // Slash-separated dates cannot be parsed by the screen, so they are shown as stored. One
        // entry is still checked in, and the other has checked out.
        backend.db.insert("staff_visit", "staff_id", "1", "soc_id", "1", "check_in_date", "18/12/2026", "check_in_time", "09:00:00",
                "check_out_date", "", "check_out_time", "", "status", "in");
        backend.db.insert("staff_visit", "staff_id", "1", "soc_id", "1", "check_in_date", "16/12/2026", "check_in_time", "09:00:00",
                "check_out_date", "16/12/2026", "check_out_time", "10:00:00", "status", "out");
        // Each list now holds the seeded entry plus one inserted entry, which makes two rows.
        RecyclerView[] lists = visits(2);
        RecyclerView in = lists[0], out = lists[1];
        assertTrue(OwnerGuestsTest.rows(in).contains("18/12/2026"));
        assertTrue(OwnerGuestsTest.rows(out).contains("16/12/2026"));
    }
}
