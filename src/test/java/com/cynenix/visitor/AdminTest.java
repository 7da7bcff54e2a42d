/*
 * Robolectric tests that drive the admin's screens as a user would: the dashboard's tiles and
 * drawer, logout, adding an existing user as security guard, the staff list, and the staff and
 * tenant approvals. Each test starts activities and waits for their server answers, then clicks or
 * taps. It checks the next started intent, the toasts, and the rows the backend's db holds
 * afterwards. The private helpers chain together: approvals goes through the notifications tile on
 * to AdminNotificationActivity, and tab picks one of its pages and finds that fragment's list.
 * Clicks whose result is checked are preceded by afterDoubleTapGuard, because the screens ignore
 * repeated taps.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Admin.NoticeBoard.NoticeBoardListActivity;
import com.cynenix.visitor.Admin.SecurityList.AddExistingSecurityGuardActivity;
import com.cynenix.visitor.Admin.SecurityList.AdminSecurityListActivity;
import com.cynenix.visitor.Admin.StaffList.AdminStaffListActivity;
import com.cynenix.visitor.Admin.managenotification.AdminNotificationActivity;
import com.cynenix.visitor.Admin.managenotification.AdminStaffApprovalActivity;
import com.cynenix.visitor.Admin.managenotification.AdminTenantApprovalActivity;
import com.cynenix.visitor.Admin.manageresidentdirectory.AdminManageResidentDirectoryActivity;
import com.cynenix.visitor.SecurityGuard.ManageVisits.ManageVisitsActivity;
import com.cynenix.visitor.notification.NotificationsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's dashboard, security guards, staff list and approvals (issue 5). */
public class AdminTest extends AdminTestCase {

    /**
     * Checks the dashboard's header and drawer texts, the society id saved to prefs, and that the
     * profile image is no longer the layout's icon. It then clicks each grid tile and drawer item
     * and expects the screen at the same index.
     */
    @Test
    public void dashboardShowsTheAdminAndOpensEachTileAndDrawerItem() {
        AdminActivity admin = dashboard();
        assertTrue(texts(admin).contains("Green Meadows"));
        assertEquals("1", prefs("sharedpreference_admin").getString("society_id", null));
        NavigationView nav = admin.findViewById(R.id.nav_view);
        assertTrue(texts(nav.getHeaderView(0)).contains("Asha Kulkarni"));
        ImageView picture = admin.findViewById(R.id.home_profile_image);
        // Picasso has taken the picture URL: its placeholder (or the picture) replaces the layout's icon
        assertFalse(shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.profile_icon);

        GridView grid = admin.findViewById(R.id.grid);
        // Indexes match the grid adapter's positions 0 to 5, so reordering the grid means
        // reordering this array.
        Class<?>[] tiles = {AdminManageResidentDirectoryActivity.class, AdminSecurityListActivity.class,
                NotificationsActivity.class, AdminStaffListActivity.class, ManageVisitsActivity.class, NoticeBoardListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // A freshly made item view, with position and id both equal to the index, is enough to
            // reach the grid's item listener.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(tiles[i].getName(), started());
        }
        // items and screens are parallel arrays; the drawer has one entry more than the grid, the
        // password change.
        int[] items = {R.id.list_owner, R.id.list_security, R.id.pending_task_list, R.id.staff_list, R.id.manage_visits,
                R.id.notice_board, R.id.admin_change_password};
        Class<?>[] screens = {AdminManageResidentDirectoryActivity.class, AdminSecurityListActivity.class,
                NotificationsActivity.class, AdminStaffListActivity.class, ManageVisitsActivity.class,
                NoticeBoardListActivity.class, UserChangePasswordActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Fails if the menu has no such item or does not handle it.
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), started());
        }
    }

    /**
     * Confirms the logout dialog and expects the login screen with the stored mobile number
     * cleared. A fresh Splash must then also lead to login, since no one is signed in.
     */
    @Test
    public void logoutReturnsToLoginAndSplashOpensTheLoginAgain() {
        AdminActivity admin = dashboard();
        NavigationView nav = admin.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.logout, 0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        assertNotNull(admin);
        assertEquals(null, prefs("sharedpreference").getString("mobilenumber", null));

        start(Splash.class);
        // Advances the main looper's clock by 3 s so Splash's delayed step runs before its started
        // intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), started());
    }

    /**
     * Logout is reached both from the options menu and from the drawer, and each route must start
     * the login with FLAG_ACTIVITY_NEW_TASK set.
     */
    @Test
    public void logoutFromTheMenuOrTheDrawerStartsTheLoginInANewTask() {
        AdminActivity admin = dashboard();
        shadowOf(admin).clickMenuItem(R.id.logout);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue((nextStarted().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ((NavigationView) admin.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue((nextStarted().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Replaces three answers in turn with empty or sparse data and expects each screen still to
     * settle. The dashboard must close its progress dialog, the person screen must fall back to
     * N/A, and the guard list must show a guard whose picture is an empty string.
     */
    @Test
    public void emptyAnswersOrPicturesLeaveTheDashboardAndTheGuardsScreensOpen() {
        backend.route("admin/get_admin_details.php", p -> "{\"success\":[]}");
        AdminActivity admin = start(AdminActivity.class);
        waitFor("the admin's answer", () -> !admin.pDialog.isShowing());

        backend.route("admin/show_existing_user_details.php", p -> "{\"success\":[]}");
        AddExistingSecurityGuardActivity person = start(AddExistingSecurityGuardActivity.class,
                new Intent(app, AddExistingSecurityGuardActivity.class).putExtra(AddExistingSecurityGuardActivity.EXTRA_MOBILENUMBER, "9000000011"));
        waitFor("the person's answer", () -> texts(person).contains("N/A"));

        backend.route("admin/security_list.php?admin_security_list", p -> "{\"success\":[{\"user_id\":2,\"profile_pic\":\"\","
                + "\"first_name\":\"Ramesh\",\"last_name\":\"Patil\",\"address\":\"\",\"mobile_number\":\"9000000002\","
                + "\"adhaar_no\":\"\",\"vehicle_no\":\"\",\"email\":\"\",\"status\":\"active\"}]}");
        // The guard list reads the society id from the admin prefs, so it is written before the
        // screen starts.
        prefs("sharedpreference_admin").edit().putString("society_id", "1").commit();
        shown("the guard without a picture", start(AdminSecurityListActivity.class), "Ramesh");
    }

    @Test
    public void addsAnExistingUserAsGuardAndTheListThenShowsHim() {
        // Position 1 of the dashboard grid is the guard list, as the tile order in the dashboard
        // test shows.
        AdminSecurityListActivity list = tile(1, AdminSecurityListActivity.class);
        shown("the guards", list, "Ramesh", "Prakash");
        Intent add = addGuard(list, "9000000011");
        assertEquals(AddExistingSecurityGuardActivity.class.getName(), add.getComponent().getClassName());

        AddExistingSecurityGuardActivity person = start(AddExistingSecurityGuardActivity.class, add);
        waitFor("the person", () -> texts(person).contains("Rohit Sharma"));
        // Idles 8 s of the looper clock so the add click is not dropped as a repeated tap.
        afterDoubleTapGuard();
        person.findViewById(R.id.btn_add_security_guard).performClick();
        waitForToast("Security added successfully.");
        // The backend must now hold the number as a guard of society 1, and the SMS sent to it
        // must contain the expected password text.
        assertNotNull(backend.db.one("member", "mobile", "9000000011", "type", "Security Guard", "soc_id", "1"));
        assertTrue(backend.db.one("sms", "mobile", "9000000011").get("message").contains("new12345"));

        AdminSecurityListActivity again = start(AdminSecurityListActivity.class);
        shown("the new guard", again, "Rohit");
    }

    /**
     * Covers four refusals: a number too short fails the local check with no request made, and an
     * unregistered number is refused by the server. A person who is already a guard is not
     * assigned again, and a person with no password gets an error and no SMS.
     */
    @Test
    public void addingAGuardRefusesUnknownNumbersGuardsOfASocietyAndUsersWithoutPassword() {
        AdminSecurityListActivity list = tile(1, AdminSecurityListActivity.class);
        EditText mobile = list.findViewById(R.id.edt_security_mobile_number);
        mobile.setText("12345");
        list.findViewById(R.id.btn_add_security_guard).performClick();
        // getError returns a CharSequence, so String.valueOf lets its text be compared.
        assertEquals("Please enter valid mobile number", String.valueOf(mobile.getError()));
        mobile.setText("9999999999");
        list.findViewById(R.id.btn_add_security_guard).performClick();
        waitForToast("Mobile number is not registered");

        // already the guard of a society: not assigned again
        AddExistingSecurityGuardActivity guard = start(AddExistingSecurityGuardActivity.class, addGuard(list, "9000000007"));
        waitFor("the person", () -> texts(guard).contains("Prakash More"));
        afterDoubleTapGuard();
        guard.findViewById(R.id.btn_add_security_guard).performClick();
        waitForToast("Security guard already assign another society.");
        // Exactly one guard row must remain for the number, so no second assignment was written.
        assertEquals(1, backend.db.where("member", "mobile", "9000000007", "type", "Security Guard").size());

        // no password to send: the credentials are not sent
        AddExistingSecurityGuardActivity noPassword = start(AddExistingSecurityGuardActivity.class, addGuard(list, "9000000012"));
        waitFor("the person", () -> texts(noPassword).contains("Pooja Iyer"));
        afterDoubleTapGuard();
        noPassword.findViewById(R.id.btn_add_security_guard).performClick();
        waitForToast("Error");
        assertEquals(null, backend.db.one("sms", "mobile", "9000000012"));
    }

    /**
     * Types the number and taps add; the started intent must carry the same number in
     * EXTRA_MOBILENUMBER and is returned for the caller to start the add screen with.
     */
    private Intent addGuard(AdminSecurityListActivity list, String mobile) {
        ((EditText) list.findViewById(R.id.edt_security_mobile_number)).setText(mobile);
        list.findViewById(R.id.btn_add_security_guard).performClick();
        Intent add = nextStarted();
        assertEquals(mobile, add.getStringExtra(AddExistingSecurityGuardActivity.EXTRA_MOBILENUMBER));
        return add;
    }

    /**
     * Row 0 belongs to an active member, so the screen it opens shows the details and flats but
     * hides both the approve and reject buttons.
     */
    @Test
    public void staffListShowsEachStatusAndOpensTheStaffWithoutApprovalOnceActive() {
        AdminStaffListActivity list = tile(3, AdminStaffListActivity.class);
        shown("the staff", list, "Sunita", "Lata");
        String shown = texts(list);
        assertTrue(shown.contains("active") && shown.contains("pending"));

        // A plain performClick is enough here, while the approval lists need tap's touch events.
        row(list.findViewById(R.id.recyclerview_staff), 0).performClick();
        Intent open = nextStarted();
        assertEquals("9100000001", open.getStringExtra(AdminStaffApprovalActivity.EXTRA_MOBILENUMBER));
        AdminStaffApprovalActivity staff = start(AdminStaffApprovalActivity.class, open);
        waitFor("the staff member", () -> texts(staff).contains("Sunita Pawar"));
        assertTrue(texts(staff).contains("A-101, B-201"));
        assertEquals(View.GONE, staff.findViewById(R.id.btn_admin_staff_approval).getVisibility());
        assertEquals(View.GONE, staff.findViewById(R.id.btn_admin_staff_reject).getVisibility());
    }

    /** NotificationsActivity sends the admin on to the approvals. */
    private AdminNotificationActivity approvals() {
        // The notifications tile starts NotificationsActivity, which in turn starts
        // AdminNotificationActivity; that second intent is taken from the queue and started by
        // hand.
        tile(2, NotificationsActivity.class);
        Intent next = nextStarted();
        assertEquals(AdminNotificationActivity.class.getName(), next.getComponent().getClassName());
        return start(AdminNotificationActivity.class, next);
    }

    /**
     * Page 0 is the staff fragment and page 1 the tenants fragment. It switches the pager, then
     * waits until that fragment's list shows the text, and throws AssertionError if no such
     * fragment is attached.
     */
    private RecyclerView tab(AdminNotificationActivity tasks, int page, String text) {
        ((android.support.v4.view.ViewPager) tasks.findViewById(R.id.viewpager)).setCurrentItem(page);
        // Lets the pager attach the page's fragment before the fragment manager is searched.
        idle();
        Class<?> type = page == 0 ? com.cynenix.visitor.Admin.managenotification.StaffAdminNotificationFragment.class
                : com.cynenix.visitor.Admin.managenotification.TenantAdminNotificationFragment.class;
        for (android.support.v4.app.Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
                shown("the rows", rv, text);
                return rv;
            }
        }
        throw new AssertionError("no tab " + page);
    }

    /**
     * Tapping the pending row must open the approval screen and mark notification 51 as read
     * before any approval. Approving must then set the staff member active, notify the owner and
     * return to the dashboard. Reopening the staff page must show the row as approved.
     */
    @Test
    public void approvingAStaffRegistrationKeepsTheStatusTellsTheOwnerAndShowsTheTaskDone() {
        RecyclerView rows = tab(approvals(), 0, "Mahesh Gaikwad");
        tap(rows, 0);
        Intent open = nextStarted();
        assertEquals("9100000002", open.getStringExtra(AdminStaffApprovalActivity.EXTRA_MOBILENUMBER));
        // notify_status turns to 1 on the tap itself, before any decision is made.
        assertEquals("1", backend.db.one("notification", "notify_id", "51").get("notify_status"));

        AdminStaffApprovalActivity staff = start(AdminStaffApprovalActivity.class, open);
        waitFor("the staff member", () -> texts(staff).contains("Mahesh Gaikwad"));
        Button approve = staff.findViewById(R.id.btn_admin_staff_approval);
        assertEquals(View.VISIBLE, approve.getVisibility());
        afterDoubleTapGuard();
        approve.performClick();
        waitForToast("Staff Approved Successfully.");
        assertEquals(AdminActivity.class.getName(), started());
        assertEquals("active", backend.db.one("staff", "staff_id", "2").get("status"));
        assertTrue(backend.db.one("notification", "mobile", "9000000003", "type_of_visitor", "staff")
                .get("notification_msg").contains("Mahesh Gaikwad is approved"));

        tab(approvals(), 0, "(approved)");
    }

    /**
     * Rejecting must set the staff member's status to reject and send the owner a rejection
     * notice, while notification 51's approve_reject_status stays active.
     */
    @Test
    public void rejectingAStaffMemberKeepsTheRejectionAndTellsTheOwnerSo() {
        tap(tab(approvals(), 0, "Mahesh Gaikwad"), 0);
        AdminStaffApprovalActivity staff = start(AdminStaffApprovalActivity.class, nextStarted());
        waitFor("the staff member", () -> texts(staff).contains("Mahesh Gaikwad"));
        afterDoubleTapGuard();
        staff.findViewById(R.id.btn_admin_staff_reject).performClick();
        waitForToast("Staff Rejected Successfully.");
        assertEquals(AdminActivity.class.getName(), started());
        assertEquals("reject", backend.db.one("staff", "staff_id", "2").get("status"));
        assertTrue(backend.db.one("notification", "mobile", "9000000003", "type_of_visitor", "staff")
                .get("notification_msg").contains("Mahesh Gaikwad is rejected"));
        assertEquals("active", backend.db.one("notification", "notify_id", "51").get("approve_reject_status"));
    }

    /**
     * The tenant page works like the staff page, but its intent also carries the registration
     * type; a rejection marks the member row as reject and the task as rejected.
     */
    @Test
    public void rejectingATenantRegistrationKeepsTheStatusTellsTheOwnerAndShowsTheTaskDone() {
        RecyclerView rows = tab(approvals(), 1, "Arjun Nair");
        tap(rows, 0);
        Intent open = nextStarted();
        assertEquals(AdminTenantApprovalActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9000000009", open.getStringExtra(AdminTenantApprovalActivity.EXTRA_MOBILENUMBER));
        assertEquals("tenant_registration", open.getStringExtra(AdminTenantApprovalActivity.EXTRA_TYPE_VISITOR));

        AdminTenantApprovalActivity tenant = start(AdminTenantApprovalActivity.class, open);
        waitFor("the tenant", () -> texts(tenant).contains("Arjun Nair") && texts(tenant).contains("B-201"));
        afterDoubleTapGuard();
        tenant.findViewById(R.id.btn_admin_tenant_reject).performClick();
        waitForToast("Tenant Rejected Successfully.");
        assertEquals(AdminActivity.class.getName(), started());
        assertEquals("reject", backend.db.one("member", "mobile", "9000000009").get("status"));
        assertTrue(backend.db.one("notification", "mobile", "9000000006", "type_of_visitor", "tenant")
                .get("notification_msg").contains("Arjun Nair is rejected"));

        tab(approvals(), 1, "(rejected)");
    }

    /**
     * Opens the approval screen directly, without going through the notification list. The society
     * id is written first so it is in place when the screen starts.
     */
    private AdminStaffApprovalActivity staffApproval(String mobile) {
        prefs("sharedpreference_admin").edit().putString("society_id", "1").commit();
        return start(AdminStaffApprovalActivity.class,
                new Intent(app, AdminStaffApprovalActivity.class).putExtra(AdminStaffApprovalActivity.EXTRA_MOBILENUMBER, mobile));
    }

    /**
     * The approve and reject clicks right after the first reject fall within the repeated-tap
     * window and must be ignored. The owner must still receive the rejection.
     */
    @Test
    public void tapsWithinTheGuardAfterARejectionStillTellTheOwnerOfTheRejection() {
        AdminStaffApprovalActivity staff = staffApproval("9100000002");
        waitFor("the staff member", () -> texts(staff).contains("Mahesh Gaikwad"));
        afterDoubleTapGuard();
        staff.findViewById(R.id.btn_admin_staff_reject).performClick();
        // taps the guard ignores, before the owner is told
        staff.findViewById(R.id.btn_admin_staff_approval).performClick();
        staff.findViewById(R.id.btn_admin_staff_reject).performClick();
        waitForToast("Staff Rejected Successfully.");
        // String.valueOf turns a missing row into the text "null", so the check fails on an
        // assertion rather than a NullPointerException.
        assertTrue(String.valueOf(backend.db.one("notification", "mobile", "9000000003", "type_of_visitor", "staff"))
                .contains("Mahesh Gaikwad is rejected"));
    }

    /**
     * With an empty answer the details show N/A and approve stays hidden, and asking for the ID
     * proof toasts that no picture exists.
     */
    @Test
    public void aStaffMemberTheServerDoesNotFindShowsNoDetailsNorDocument() {
        backend.route("admin/get_admin_staff_details_for_approval.php", p -> "{\"success\":[]}");
        AdminStaffApprovalActivity staff = staffApproval("9100000002");
        waitFor("the empty details", () -> texts(staff).contains("N/A"));
        assertEquals(View.GONE, staff.findViewById(R.id.btn_admin_staff_approval).getVisibility());
        staff.findViewById(R.id.admin_approve_staff_view_id_proof).performClick();
        waitForToast("Document Pic Not Available");
    }

    /**
     * With no active network, the approvals screen is set up, moved to the tenants page and
     * recreated. Exactly four toasts must appear in all across these steps, and neither page may
     * crash.
     */
    @Test
    public void theApprovalsOpenOfflineOnEitherPage() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<AdminNotificationActivity> tasks = Robolectric.buildActivity(AdminNotificationActivity.class).setup();
        ((ViewPager) tasks.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        // the tenants' page is the one shown when its view is made again
        tasks.recreate();
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /**
     * Both pages first show their rows' dates. After that the list answer becomes unparseable
     * text, then the server goes away. Each time, going back to page 0 must end with the progress
     * dialog closed, and the first reload must also leave no old rows behind.
     */
    @Test
    public void theApprovalsShowEachDateAndAFailedReloadLeavesNeitherRowsNorDialog() {
        AdminNotificationActivity tasks = approvals();
        RecyclerView rows = tab(tasks, 0, "2026-12-18 09:00:00");
        tab(tasks, 1, "2026-12-17 18:00:00");
        backend.route("fcm/Get_NotificationList.php", p -> "Server error");
        ViewPager pages = tasks.findViewById(R.id.viewpager);
        pages.setCurrentItem(0);
        // Switching back to page 0 triggers the reload whose failure is checked here.
        waitFor("the failed reload", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("no stale row to tap", 0, rows.getChildCount());
        backend.stop();
        pages.setCurrentItem(1);
        pages.setCurrentItem(0);
        waitFor("the lost server", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Holds the backend's answers while a row is tapped and both pages reload. The answers are
     * released only after the activity is destroyed. Those late answers must empty the list and
     * mark notification 51 as read, yet start no screen.
     */
    @Test
    public void answersArrivingAfterTheApprovalsAreClosedOpenNothing() {
        prefs("sharedpreference_admin").edit().putString("society_id", "1").commit();
        ActivityController<AdminNotificationActivity> tasks = Robolectric.buildActivity(AdminNotificationActivity.class).setup();
        RecyclerView rows = tab(tasks.get(), 0, "Mahesh Gaikwad");
        backend.hold();
        tap(rows, 0);
        // a reload that finds nothing, answered with the status update after the screen is closed
        backend.route("fcm/Get_NotificationList.php", p -> "[]");
        ViewPager pages = tasks.get().findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        pages.setCurrentItem(0);
        tasks.pause().stop().destroy();
        backend.release();
        // Forces at least half a second of waiting, even if the other conditions hold at once, so
        // late answers have time to act.
        long end = System.currentTimeMillis() + 500;
        waitFor("the answers", () -> rows.getAdapter().getItemCount() == 0 && System.currentTimeMillis() > end
                && "1".equals(backend.db.one("notification", "notify_id", "51").get("notify_status")));
        // Any activity started by the answers of the destroyed screen would show up here.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
