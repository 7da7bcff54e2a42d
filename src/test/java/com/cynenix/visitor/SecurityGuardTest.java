/*
 * Tests the security guard's screens: the home with its tiles, drawer and logout; the add and
 * search flows; adding visitors; the visitor list and its row buttons; checking in walk-in and
 * expected visits; and editing a visitor. A test either signs in as the guard through home or puts
 * the guard's society id straight into the preferences, then starts screens with the intents the
 * app would send. Results are read from started intents, toasts, field errors, dialogs and the
 * backend's db rows through count and db.one. The helpers pickWing, list and clickRow wait for
 * spinner and list adapters to fill before they touch them. One test first creates an expected
 * visit as an owner through OwnerGuestsTest, then checks the guard's side of it.
 */
package com.cynenix.visitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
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

    /**
     * A guard signs in without society, wing or flat arguments. The home counts as loaded once the
     * guard's full name appears on it.
     */
    private SecurityGuardLoginActivity home() {
        signIn("9000000002", "Security Guard", null, null, null);
        SecurityGuardLoginActivity home = start(SecurityGuardLoginActivity.class);
        waitFor("the guard's profile", () -> texts(home).contains("Ramesh Jadhav"));
        return home;
    }

    /**
     * Reads the class name from the intent's component, so an intent without a component would
     * fail here.
     */
    private String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheGuardOpensEachTileAndDrawerItemAndLogsOut() {
        SecurityGuardLoginActivity home = home();
        assertTrue(texts(home).contains("Green Meadows"));
        // Loading the profile also stores the guard's society id in the guard's preferences.
        assertEquals("1", prefs("sharedpreference_security").getString("society_id", null));
        // The tiles and screens arrays are parallel: the tile at each index must start the screen
        // at the same index.
        int[] tiles = {R.id.tile_add_new_visitor, R.id.tile_visitor_list, R.id.tile_check_in, R.id.tile_check_out,
                R.id.tile_pending_guest_check_in, R.id.tile_guest_check_in, R.id.tile_manage_visits, R.id.tile_owner_list,
                R.id.tile_staff_list};
        Class<?>[] screens = {AddNewVisitor.class, VisitorListActivity.class, CheckInActivity.class, CheckOutActivity.class,
                PendingGuestCheckInEntryActivity.class, GuestCheckInActivity.class, ManageVisitsActivity.class,
                OwnerListActivity.class, SecurityGuardStaffListActivity.class};
        // nextStarted takes each intent off the queue, so every iteration sees only the intent its
        // own tile started.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(nextStarted()));
        }
        NavigationView nv = home.findViewById(R.id.security_guard_nv);
        assertEquals("Ramesh Jadhav", ((TextView) nv.getHeaderView(0).findViewById(R.id.security_guard_profile_name)).getText().toString());
        nv.getHeaderView(0).findViewById(R.id.ly_security_guard).performClick();
        // Tapping the header opens the profile-edit screen, which is named here as a string.
        assertEquals("com.cynenix.visitor.Owner.UpdateUserProfileActivity", started(nextStarted()));
        // The items and itemScreens arrays pair the drawer items with their screens in the same
        // way.
        int[] items = {R.id.manage_visits, R.id.residence_directory, R.id.security_guard_staff_list, R.id.security_change_password};
        Class<?>[] itemScreens = {ManageVisitsActivity.class, OwnerListActivity.class, SecurityGuardStaffListActivity.class,
                UserChangePasswordActivity.class};
        for (int i = 0; i < items.length; i++) {
            nv.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(itemScreens[i].getName(), started(nextStarted()));
        }
        // Logout asks for confirmation first, and the positive button carries it out.
        nv.getMenu().performIdentifierAction(R.id.security_guard_logout, 0);
        android.app.AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), started(login));
        // a new task that clears the old one, so Back can't return to the guard's home
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Logout clears both the stored mobile number and the guard's society id.
        assertNull(prefs("sharedpreference").getString("mobilenumber", null));
        assertNull(prefs("sharedpreference_security").getString("society_id", null));
    }

    /** Submits a number in the add button's dialog. */
    private void checkNumber(SecurityGuardLoginActivity home, String mobile) {
        home.findViewById(R.id.fab_security_guard).performClick();
        // The add button shows a support AlertDialog that holds the number field and its OK
        // button.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edt_mobile_number)).setText(mobile);
        form.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void theAddButtonsNumberCheckRefusesAKnownVisitor() {
        SecurityGuardLoginActivity home = home();
        // A number that is already registered gets a toast and opens nothing.
        checkNumber(home, "9200000001");
        waitForToast("Visitor Already Registered");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Whether a progress dialog still blocks the screen. */
    private static boolean waiting() {
        // Looks at every dialog shown so far and is true only while some progress dialog is still
        // on screen, so dismissed dialogs are ignored.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void theNumberCheckWorksAfterAnOfflineStartAndEndsItsWaitWhenTheServerIsLost() {
        signIn("9000000002", "Security Guard", null, null, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored right after the offline start.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The home starts while offline and gets its network back only after starting. The number
        // check must still work afterwards.
        SecurityGuardLoginActivity home = start(SecurityGuardLoginActivity.class);
        shadowOf(cm).setActiveNetworkInfo(network);
        checkNumber(home, "9200000001");
        waitForToast("Visitor Already Registered");
        // With the backend stopped, the next check must close its progress dialog and leave a
        // dialog showing the slow-network text.
        backend.stop();
        checkNumber(home, "9211111111");
        waitFor("the Retry dialog", () -> !waiting() && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Slow network connection"));
    }

    @Test
    public void aProfileAnswerWithoutTheGuardOrNotInJsonEndsTheWait() {
        signIn("9000000002", "Security Guard", null, null, null);
        // First the profile reply is valid JSON with an empty success array, then it is plain
        // text. In both cases the progress dialog must close.
        backend.route("security/get_security_guard_profile.php", p -> "{\"success\":[]}");
        start(SecurityGuardLoginActivity.class);
        waitFor("the wait to end", () -> !waiting());
        backend.route("security/get_security_guard_profile.php", p -> "Server error");
        start(SecurityGuardLoginActivity.class);
        waitFor("the wait to end", () -> !waiting());
    }

    @Test
    public void searchOpensTheVisitorListForAKnownVisitorAndAddNewVisitorForAnUnknownNumber() {
        SecurityGuardLoginActivity home = home();
        home.findViewById(R.id.linear_layout_search).performClick();
        SearchView search = home.findViewById(R.id.search_visitor1);
        SearchView.SearchAutoComplete box = search.findViewById(R.id.search_src_text);
        // The search box counts as ready once its adapter holds at least eight suggestions.
        waitFor("suggestions", () -> box.getAdapter() != null && box.getAdapter().getCount() >= 8);
        // Submitting a known name opens the visitor list and stores the query for that screen to
        // read.
        search.setQuery("Ravi", true);
        assertEquals(VisitorListActivity.class.getName(), started(nextStarted()));
        assertEquals("Ravi", prefs("sharedpreference_search_visitor").getString("visitor_search", null));

        search.setQuery("9211111111", true);
        // An unknown number brings up a prompt, and its positive button opens the same number
        // dialog that the add button uses.
        waitFor("the add prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText mobile = form.findViewById(R.id.edt_mobile_number);
        // A five-digit number gets a field error and keeps the dialog open.
        mobile.setText("92111");
        form.findViewById(R.id.btnOk).performClick();
        assertNotNull(mobile.getError());
        assertTrue(form.isShowing());
        mobile.setText("9211111111");
        form.findViewById(R.id.btnOk).performClick();
        Intent add = nextStarted();
        assertEquals(AddNewVisitor.class.getName(), started(add));
        // The valid number is passed to the add screen as its extra.
        assertEquals("9211111111", add.getStringExtra(SecurityGuardLoginActivity.EXTRA_MOBILE_NUMBER));
    }

    @Test
    public void aGuardWithoutAPictureStillGetsEveryVisitorAsASuggestion() {
        // The guard's picture is stored as the text "null". The suggestions must still come to
        // four per visitor row, so three visitors would give 12.
        backend.db.one("user", "mobile", "9000000002").put("profile_pic", "null");
        SecurityGuardLoginActivity home = home();
        home.findViewById(R.id.linear_layout_search).performClick();
        SearchView.SearchAutoComplete box = home.findViewById(R.id.search_visitor1).findViewById(R.id.search_src_text);
        waitFor("suggestions", () -> box.getAdapter() != null && box.getAdapter().getCount() == 4 * backend.db.where("visitor").size());
    }

    private void fill(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the spinner holds exactly two wings, then selects the one whose text matches. A
     * name that matches none leaves the selection as it was.
     */
    private void pickWing(android.app.Activity a, String wing) {
        Spinner spinner = a.findViewById(R.id.spinner_wing);
        waitFor("the wings", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(wing)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * The column values come as column and value pairs, and only rows matching every pair are
     * counted.
     */
    private int count(String table, String... columnValues) {
        return backend.db.where(table, columnValues).size();
    }

    @Test
    public void addNewVisitorKeepsTheVisitorAndNotifiesTheHost() {
        // The society id is set by hand because this screen is started directly, not from the
        // guard's home.
        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
        AddNewVisitor add = start(AddNewVisitor.class, new Intent(app, AddNewVisitor.class)
                .putExtra(SecurityGuardLoginActivity.EXTRA_MOBILE_NUMBER, "9211111111"));
        // The number passed as an extra must already be filled into the mobile field.
        assertEquals("9211111111", ((EditText) add.findViewById(R.id.edt_visitor_mobile_number)).getText().toString());
        fill(add, R.id.edt_visitor_first_name, "Anil");
        fill(add, R.id.edt_visitor_last_name, "Gupta");
        pickWing(add, "B");
        fill(add, R.id.edt_host_flat_number, "201");
        add.findViewById(R.id.btn_add_visitor).performClick();
        waitForToast("Visitor added successfully");
        Map<String, String> visitor = backend.db.one("visitor", "mobile", "9211111111");
        assertEquals("Anil", visitor.get("first_name"));
        // Wing B is wing id 2 in this data. The new visitor gets one pending visit at that wing
        // and flat.
        assertEquals(1, count("visit", "visitor_id", visitor.get("visitor_id"), "wing_id", "2", "flat_no", "201", "status", "pending"));
        // The flat's resident gets one notification about the visitor, with notify status "0".
        assertEquals(1, count("notification", "mobile", "9000000006", "visitor_mobile_no", "9211111111", "notify_status", "0"));
        // After adding, the screen returns to the guard's home.
        assertEquals(SecurityGuardLoginActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void addNewVisitorRefusesMissingFieldsAFlatWithoutResidentsAndAKnownNumber() {
        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
        AddNewVisitor add = start(AddNewVisitor.class);
        pickWing(add, "A");
        // With every field empty, the first name is the field that gets an error.
        add.findViewById(R.id.btn_add_visitor).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.edt_visitor_first_name)).getError());
        fill(add, R.id.edt_visitor_first_name, "Anil");
        fill(add, R.id.edt_visitor_last_name, "Gupta");
        // A five-digit mobile number is refused on the device.
        fill(add, R.id.edt_visitor_mobile_number, "92111");
        add.findViewById(R.id.btn_add_visitor).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.edt_visitor_mobile_number)).getError());
        fill(add, R.id.edt_visitor_mobile_number, "9211111111");
        // A flat with no residents is refused by the server, which shows as a toast.
        fill(add, R.id.edt_host_flat_number, "109");
        add.findViewById(R.id.btn_add_visitor).performClick();
        waitForToast("Visitor not added");
        fill(add, R.id.edt_visitor_mobile_number, "9200000001");
        fill(add, R.id.edt_host_flat_number, "101");
        // Reset so the next wait needs a new "Visitor not added" toast, not the one still held
        // from the flat refusal.
        org.robolectric.shadows.ShadowToast.reset();
        add.findViewById(R.id.btn_add_visitor).performClick();
        waitForToast("Visitor not added");
        // None of the refused attempts added a visitor, the new number got no notification, and
        // the known number has exactly one.
        assertEquals(3, count("visitor"));
        assertEquals(0, count("notification", "visitor_mobile_no", "9211111111"));
        assertEquals(1, count("notification", "visitor_mobile_no", "9200000001"));
    }

    private RecyclerView list(android.app.Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.recyclerview_data);
        // Waits for exactly the given number of rows. It then measures with unspecified sizes and
        // lays out into 1000 by 5000 pixels, so that view holders exist for the rows.
        waitFor(rows + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private void clickRow(RecyclerView rv, int row, int button) {
        // Returns nothing useful if the row was not laid out, in which case the click fails with a
        // null pointer.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
    }

    @Test
    public void visitorListOpensHostDetailsAddVisitAndUpdateOfAVisitor() {
        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
        // The stored search makes the list load only the visitor with this number.
        prefs("sharedpreference_search_visitor").edit().putString("visitor_search", "9200000002").commit();
        VisitorListActivity visitors = start(VisitorListActivity.class);
        RecyclerView rv = list(visitors, 1);
        assertTrue(texts(rv).contains("Meera"));
        // Each of the three row buttons starts its own screen. The host-details intent is kept and
        // started later.
        clickRow(rv, 0, R.id.btn_see_host_details_visits);
        Intent hosts = nextStarted();
        assertEquals(ShowAllExpectedVisitsListActivity.class.getName(), started(hosts));
        clickRow(rv, 0, R.id.btn_update);
        assertEquals(EditDetailsActivity.class.getName(), started(nextStarted()));
        clickRow(rv, 0, R.id.btn_add_visit);
        Intent details = nextStarted();
        assertEquals(ShowVisitorDetailsActivity.class.getName(), started(details));
        ShowVisitorDetailsActivity shown = start(ShowVisitorDetailsActivity.class, details);
        assertTrue(texts(shown).contains("Meera Kapoor"));
        assertTrue(texts(shown).contains("101"));
        // The details screen's add-visit button leads to the expected-visit check-in.
        shown.findViewById(R.id.btn_add_visit).performClick();
        assertEquals(AddExpectedVisitorVisitActivity.class.getName(), started(nextStarted()));

        ShowAllExpectedVisitsListActivity expected = start(ShowAllExpectedVisitsListActivity.class, hosts);
        RecyclerView visits = list(expected, 1);
        assertTrue(texts(visits).contains("101"));
        clickRow(visits, 0, R.id.confirm_visits);
        Intent confirm = nextStarted();
        assertEquals(AddExpectedVisitorVisitActivity.class.getName(), started(confirm));
        // Confirming the expected visit passes the visit's wing id as a string extra.
        assertEquals("1", confirm.getStringExtra("wingId"));
    }

    @Test
    public void aRowViewReusedForANormalVisitorHidesTheHostDetails() {
        // An empty search loads all three visitors.
        prefs("sharedpreference_search_visitor").edit().putString("visitor_search", "").commit();
        RecyclerView rv = list(start(VisitorListActivity.class), 3);
        // The view holder reused from row 1 for row 0 must hide the host-details button for a
        // visitor with no expected visit.
        assertEquals(View.GONE, GuardEntryTest.recycled(rv, 1, 0).findViewById(R.id.btn_see_host_details_visits).getVisibility());
    }

    @Test
    public void addVisitChecksTheVisitorInAndNotifiesTheHost() {
        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
        // The extras carry the visitor's number and names as the visitor list would send them.
        Intent intent = new Intent(app, AddVisitActivity.class).putExtra("mobileNumber", "9200000001")
                .putExtra("firstName", "Ravi").putExtra("lastName", "Shah");
        AddVisitActivity visit = start(AddVisitActivity.class, intent);
        pickWing(visit, "A");
        fill(visit, R.id.edt_host_flat_number, "109");
        visit.findViewById(R.id.btn_check_in).performClick();
        // A flat without residents gets a toast, and the visit is not saved.
        waitForToast("No resident found in this flat");
        fill(visit, R.id.edt_host_flat_number, "102");
        visit.findViewById(R.id.btn_check_in).performClick();
        waitForToast("Visitor checked in");
        // The check-in saves one visit with status "in" at the chosen wing and flat, and notifies
        // the flat's resident.
        assertEquals(1, count("visit", "visitor_id", "1", "wing_id", "1", "flat_no", "102", "status", "in"));
        assertEquals(1, count("notification", "mobile", "9000000006", "visitor_mobile_no", "9200000001"));
        Intent next = nextStarted();
        assertEquals(CheckInActivity.class.getName(), started(next));
        // The check-in list that opens afterwards holds two rows, one of them at the new flat.
        assertTrue(texts(list(start(CheckInActivity.class, next), 2)).contains("102"));
    }

    @Test
    public void addExpectedVisitorVisitChecksInTheExpectedVisitOnlyAtItsFlat() {
        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
        // The extras name wing id 1 and flat 101 as the expected visit's place.
        Intent intent = new Intent(app, AddExpectedVisitorVisitActivity.class).putExtra("mobileNumber", "9200000002")
                .putExtra("firstName", "Meera").putExtra("lastName", "Kapoor").putExtra("flat", "101").putExtra("wingId", "1");
        AddExpectedVisitorVisitActivity visit = start(AddExpectedVisitorVisitActivity.class, intent);
        // Choosing wing B finds no expected visit, and choosing wing A checks the guest in.
        pickWing(visit, "B");
        visit.findViewById(R.id.btn_check_in).performClick();
        waitForToast("No expected visit");
        pickWing(visit, "A");
        visit.findViewById(R.id.btn_check_in).performClick();
        waitForToast("Guest checked in");
        assertEquals("in", backend.db.one("visit", "id", "1").get("status"));
        // Both members tied to the flat are notified of the guest.
        assertEquals(1, count("notification", "mobile", "9000000003", "visitor_mobile_no", "9200000002"));
        assertEquals(1, count("notification", "mobile", "9000000004", "visitor_mobile_no", "9200000002"));
    }

    /** The guard's search for one visitor: the row's button to the hosts, shown for an expected visitor. */
    private View hostDetails(String mobile) {
        prefs("sharedpreference_search_visitor").edit().putString("visitor_search", mobile).commit();
        RecyclerView rv = list(start(VisitorListActivity.class), 1);
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_see_host_details_visits);
    }

    @Test
    public void aKnownVisitorAddedAsAGuestIsExpectedAtTheGateUntilCheckedInOnThatVisit() {
        // The owner first adds the known visitor as a guest, which creates the expected visit.
        OwnerGuestsTest.fill(OwnerGuestsTest.addGuestFromTheDashboard(this), "Ravi", "Shah", "9200000001");
        waitForToast("Guest added successfully");

        prefs("sharedpreference_security").edit().putString("society_id", "1").commit();
        View hosts = hostDetails("9200000001");
        // The button shows while the visitor has an expected visit.
        assertEquals(View.VISIBLE, hosts.getVisibility());
        hosts.performClick();
        clickRow(list(start(ShowAllExpectedVisitsListActivity.class, nextStarted()), 1), 0, R.id.confirm_visits);
        AddExpectedVisitorVisitActivity visit = start(AddExpectedVisitorVisitActivity.class, nextStarted());
        pickWing(visit, "A");
        visit.findViewById(R.id.btn_check_in).performClick();
        waitForToast("Guest checked in");
        // After check-in no expected visit is left. The flat now has two visits with status "in"
        // for this visitor, and the button is hidden again.
        assertEquals(0, count("visit", "visitor_id", "1", "status", "expected"));
        assertEquals(2, count("visit", "visitor_id", "1", "flat_no", "101", "status", "in"));
        assertEquals(View.GONE, hostDetails("9200000001").getVisibility());
    }

    @Test
    public void editDetailsKeepsTheChangesAndTheListShowsThem() {
        prefs("sharedpreference_search_visitor").edit().putString("visitor_search", "9200000001").commit();
        // The extras prefill the edit form, and "N/A" stands for the email that was not given.
        Intent intent = new Intent(app, EditDetailsActivity.class).putExtra("mobileNumber", "9200000001")
                .putExtra("firstName", "Ravi").putExtra("lastName", "Shah").putExtra("email", "N/A")
                .putExtra("vehicleNumber", "MH12XY4321").putExtra("adhaarNumber", "999988881001").putExtra("address", "Wakad, Pune");
        EditDetailsActivity edit = start(EditDetailsActivity.class, intent);
        // An emptied first name gets an error and nothing is sent.
        fill(edit, R.id.edt_visitor_first_name, "");
        edit.findViewById(R.id.btn_update_visitor).performClick();
        assertNotNull(((EditText) edit.findViewById(R.id.edt_visitor_first_name)).getError());
        fill(edit, R.id.edt_visitor_first_name, "Ravindra");
        fill(edit, R.id.edt_visitor_vehicle_number, "MH14ZZ0001");
        edit.findViewById(R.id.btn_update_visitor).performClick();
        waitForToast("Visitor details updated successfully");
        Map<String, String> v = backend.db.one("visitor", "mobile", "9200000001");
        assertEquals("Ravindra", v.get("first_name"));
        // The "N/A" email is saved as an empty string, not as that text.
        assertEquals("", v.get("email"));
        Intent next = nextStarted();
        assertEquals(VisitorListActivity.class.getName(), started(next));
        VisitorListActivity visitors = start(VisitorListActivity.class, next);
        // The list reopened with the returned intent shows the new vehicle number.
        assertTrue(texts(list(visitors, 1)).contains("MH14ZZ0001"));
    }
}
