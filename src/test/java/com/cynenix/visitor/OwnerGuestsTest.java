/*
 * Covers adding, listing, opening and cancelling expected guests at flat A-101 from both the owner
 * and the tenant side. Each result is checked in the backend's visitor and visit tables. The
 * static helpers here, which open Add Guest, fill its form and read a list's row texts, are also
 * called by the other owner tests, so changing them affects those tests too. Lists load
 * asynchronously, so tests wait on row text before asserting counts or clicking rows.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cynenix.visitor.Owner.AddGuest.AddGuestActivity;
import com.cynenix.visitor.Owner.AddGuest.GuestList.GuestListActivity;
import com.cynenix.visitor.Owner.AddGuest.GuestList.ShowAllExpectedVisitsListAdapter;
import com.cynenix.visitor.Owner.AddGuest.VisitorDetailsNotificationActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.Tenant.TenantGuestList.TenantGuestListActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OwnerGuestsTest extends AppTestCase {

    /** The owner of A-101 opens Add Guest from the dashboard. */
    static AddGuestActivity addGuestFromTheDashboard(AppTestCase t) {
        // Clicking the dashboard's add-guest button only starts an intent. That intent is then
        // used to start the Add Guest screen itself.
        t.signIn("9000000003", "Owner", "1", "1", "101");
        OwnerActivity dashboard = t.start(OwnerActivity.class);
        dashboard.findViewById(R.id.btn_add_guest).performClick();
        return t.start(AddGuestActivity.class, t.nextStarted());
    }

    /**
     * Sets all three fields and submits in one step. An invalid value leaves an error on its
     * field, and a valid form is sent to the backend.
     */
    static void fill(AddGuestActivity a, String first, String last, String mobile) {
        ((EditText) a.findViewById(R.id.guest_first_name)).setText(first);
        ((EditText) a.findViewById(R.id.guest_last_name)).setText(last);
        ((EditText) a.findViewById(R.id.guest_mobile_number)).setText(mobile);
        a.findViewById(R.id.btn_add_guest).performClick();
    }

    private RecyclerView guestList() {
        GuestListActivity list = start(GuestListActivity.class);
        return list.findViewById(R.id.recyclerview_guest_list);
    }

    /** The texts of the list's rows, laid out as on a tall screen. */
    static String rows(RecyclerView rv) {
        // Measures and lays out the list in a 1000 by 8000 pixel area, tall enough for the lists
        // these tests build. Without a layout pass the RecyclerView has no bound child views, and
        // texts would find no row text.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        return texts(rv);
    }

    @Test
    public void anAddedGuestIsExpectedAtTheFlatAndShowsInTheGuestList() {
        AddGuestActivity a = addGuestFromTheDashboard(this);
        fill(a, "Anil", "Kumar", "9200000009");
        waitForToast("Guest added successfully");
        // A successful add closes the Add Guest screen.
        assertTrue(a.isFinishing());
        Map<String, String> visitor = backend.db.one("visitor", "mobile", "9200000009");
        assertNotNull(visitor);
        // the row the guard's expected visitors read
        assertNotNull(backend.db.one("visit", "visitor_id", visitor.get("visitor_id"), "soc_id", "1", "wing_id", "1",
                "flat_no", "101", "host_mobile", "9000000003", "status", "expected"));
        RecyclerView rv = guestList();
        // The flat already had one expected guest in the seed, so both that guest and the new one
        // must appear.
        waitFor("both guests", () -> rows(rv).contains("Anil") && rows(rv).contains("Meera"));
    }

    @Test
    public void emptyOrWrongFieldsAndAGuestAlreadyExpectedAreRefused() {
        AddGuestActivity a = addGuestFromTheDashboard(this);
        // An empty first name puts an error on that field.
        fill(a, "", "Kumar", "9200000009");
        assertNotNull(((EditText) a.findViewById(R.id.guest_first_name)).getError());
        // A five-digit number is refused as a mobile number, with the error set on the mobile
        // field.
        fill(a, "Anil", "Kumar", "92000");
        assertNotNull(((EditText) a.findViewById(R.id.guest_mobile_number)).getError());
        // idle runs the queued work first, so the check below would see a visitor if the refused
        // form had still been sent.
        idle();
        assertNull(backend.db.one("visitor", "mobile", "92000"));
        // Counts the visits before the duplicate add, so the refusal can be shown to add no visit.
        int visits = backend.db.where("visit").size();
        // This number is already expected at the flat in the seed, so the add is refused.
        fill(a, "Meera", "Kapoor", "9200000002");
        waitForToast("Guest already added");
        assertEquals(visits, backend.db.where("visit").size());
    }

    /** The guest list that a dashboard's first tile opens, once it shows the flat's two guests. */
    private RecyclerView guestTile(Activity home, Class<? extends Activity> list) {
        // Waits for the home screen's profile, then clicks grid tile 0 with a null view.
        waitFor("the profile", () -> ((TextView) home.findViewById(R.id.user_name)).getText().length() > 0);
        ((GridView) home.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        // Started intents are read and skipped until one for the requested list class appears, so
        // intents started earlier on the home screen do not fail the test.
        Intent next;
        do {
            next = nextStarted();
        } while (!list.getName().equals(next.getComponent().getClassName()));
        RecyclerView rv = start(list, next).findViewById(R.id.recyclerview_guest_list);
        waitFor("both guests", () -> rows(rv).contains("Meera") && rows(rv).contains("Ravi"));
        return rv;
    }

    @Test
    public void ownerAndTenantSeeTheFlatsGuestsOpenOnesDetailsAndCancelJustOne() {
        // a second expected guest at A-101; the seed's other visits are checked in, out, or at B-201
        backend.db.insert("visit", "visitor_id", "1", "soc_id", "1", "wing_id", "1", "flat_no", "101",
                "host_mobile", "9000000004", "status", "expected", "date", "2026-12-19");
        signIn("9000000003", "Owner", "1", "1", "101");
        // The inserted visit is hosted by the tenant's number, yet the owner's list shows it among
        // the flat's guests.
        RecyclerView owners = guestTile(start(OwnerActivity.class), GuestListActivity.class);
        assertTrue("no vehicle", rows(owners).contains("N/A"));
        // Row 1 holds the seed's guest with mobile 9200000001. Its confirm button starts the
        // details screen, passing that number as the notification extra.
        owners.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.confirm_visits).performClick();
        Intent details = nextStarted();
        assertEquals(VisitorDetailsNotificationActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("9200000001", details.getStringExtra(VisitorDetailsNotificationActivity.VISITOR_MOBILE_NUMBER_NOTIFICATION));

        // The tenant of the same flat opens the guest list from the tenant dashboard's first tile.
        // It shows the same two guests.
        signIn("9000000004", "Tenant", "1", "1", "101");
        RecyclerView tenants = guestTile(start(TenantActivity.class), TenantGuestListActivity.class);
        // Cancelling row 0 removes the inserted guest. Visitor 1 is left as the only expected
        // visit at flat 101, both in the list and in the backend.
        tenants.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_cancel_card).performClick();
        waitForToast("Guest cancelled");
        assertEquals(1, tenants.getAdapter().getItemCount());
        assertTrue(rows(tenants).contains("Ravi"));
        // The backend check shows that only the one visit changed status, not every expected visit
        // at the flat.
        List<Map<String, String>> expected = backend.db.where("visit", "flat_no", "101", "status", "expected");
        assertEquals(1, expected.size());
        assertEquals("1", expected.get(0).get("visitor_id"));
    }

    @Test
    public void aFlatWithoutExpectedGuestsSaysSo() {
        // Wing 2, flat 201 has no expected visit in the seed, so the list stays empty and a toast
        // reports it.
        signIn("9000000006", "Owner", "1", "2", "201");
        RecyclerView rv = guestList();
        waitForToast("No records found");
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /**
     * Builds one guest record in the JSON form the guest list endpoint returns. Every text field
     * is empty except the name Guest followed by the id, the status and the flat. Passing an empty
     * flat yields a record without a flat.
     */
    private static String guest(int id, String flat) {
        return "{\"visit_id\":" + id + ",\"visitor_profile_pic\":\"\",\"visitor_first_name\":\"Guest" + id + "\",\"visitor_last_name\":\"\","
                + "\"visitor_mobile_number\":\"\",\"visitor_vehicle_no\":\"\",\"visitor_address\":\"\",\"visitor_adhaar_no\":\"\","
                + "\"visitor_email\":\"\",\"visitor_status\":\"expected\",\"flat_no\":\"" + flat + "\",\"wing_id\":\"1\",\"wing_name\":\"A\"}";
    }

    @Test
    public void guestsWithoutPictureShowAndARowReusedForAGuestWithAFlatShowsAgain() {
        // The list answer is replaced with two picture-less guests: id 1 with an empty flat and id
        // 2 at flat 101.
        backend.route("owner/guest_list.php?show_guest_list", p -> "{\"images\":[" + guest(1, "") + "," + guest(2, "101") + "]}");
        signIn("9000000003", "Owner", "1", "1", "101");
        RecyclerView rv = guestList();
        waitFor("both rows", () -> rv.getAdapter().getItemCount() == 2);
        assertTrue(rows(rv).contains("Guest2"));
        ShowAllExpectedVisitsListAdapter adapter = (ShowAllExpectedVisitsListAdapter) rv.getAdapter();
        // A holder is created and bound directly so that one view is reused across positions.
        // Binding position 0, which has no flat, hides the row. Rebinding the same holder to
        // position 1 must show it again, which a bind that only ever sets GONE would not do.
        ShowAllExpectedVisitsListAdapter.MyViewHolder row = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
    }
}
