/*
 * Checks the owner, admin, tenant and family-member dashboards after signing a user in through
 * AppTestCase and starting the dashboard. Helpers read the bell's count from the options menu,
 * feed connectivity broadcasts to the dashboard's own receivers, and tap list rows or dialog
 * buttons with raw down and up touch events. Results are checked both on screen and in the
 * backend's db, so device rows on the server confirm token registration, not only toasts. Tests
 * that move between screens take each started intent from nextStarted() in order and hand it back
 * to start(), so every hop runs as a real activity.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Admin.NoticeBoard.AddNewNoticeActivity;
import com.cynenix.visitor.Admin.managenotification.AdminNotificationActivity;
import com.cynenix.visitor.Admin.managenotification.AdminStaffApprovalActivity;
import com.cynenix.visitor.Admin.managenotification.StaffAdminNotificationFragment;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;
import com.cynenix.visitor.notification.NotificationsActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11 on the dashboards: push token and messages, the bell's count, the lost-network dialog. */
public class DashboardNotificationsTest extends AppTestCase {

    /**
     * Returns the token FirebaseMessaging reports now. The tests compare it with what the
     * "ah_firebase" prefs and the backend's device rows hold after deliverToken.
     */
    private String token() {
        return FirebaseMessaging.getInstance().getToken();
    }

    /** The bell's count on a dashboard's toolbar ("" when hidden). */
    private String bell(Activity dashboard) {
        // The count view lives inside the notification item's action view. The menu exists only
        // once the dashboard has built its options menu, so callers poll this through waitFor
        // rather than reading it once.
        TextView count = shadowOf(dashboard).getOptionsMenu().findItem(R.id.notification).getActionView().findViewById(R.id.txtCount);
        // isShown() also looks at the parents, so a hidden badge yields "" instead of a stale
        // number.
        return count.isShown() ? count.getText().toString() : "";
    }

    /** Connectivity changes; the dashboard's receivers hear of it with the dashboard as their context, as on a device. */
    private void network(Activity dashboard, boolean connected) {
        // The active network is set before the broadcast so that receivers querying
        // ConnectivityManager see the new state: a connected Wi-Fi info when connected, null when
        // the network is lost.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only receivers registered from this dashboard's base context get the broadcast, so
        // receivers left registered by other screens in the same test stay silent. Each one is
        // called directly with the dashboard as its context.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && w.getContext() == dashboard.getBaseContext()) {
                w.getBroadcastReceiver().onReceive(dashboard, change);
            }
        }
        // Runs what the receivers posted to the main thread, such as showing or dismissing the
        // retry dialog.
        idle();
    }

    /** A finger's tap on a list row, as RecyclerItemClickListener reads it. */
    private void tap(RecyclerView rv, int count) {
        // The row count must match first, otherwise the tap would land on an empty list.
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // Measures and lays the list out so that a row covers the point (5, 5) hit by the touch
        // events.
        rv.measure(1000, 2000);
        rv.layout(0, 0, 1000, 2000);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one short tap rather than a long
        // press or a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A finger on the dialog's button: CustomAlertDialogNetwork acts on the touch, not on a click. */
    private static void press(Button button) {
        // Same short down-up pair at (1, 1), inside the button, so its touch listener sees a full
        // press.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Before any token arrives the owner's screen shows the placeholder text. deliverToken must
     * store the token under regId in "ah_firebase", and the dashboard must then send it to the
     * backend for this mobile.
     */
    @Test
    public void ownersDashboardRegistersTheTokenTheMessagingServiceKeptAndShowsAPushedMessage() {
        signIn("9000000003", "Owner", "1", "1", "101");
        OwnerActivity owner = start(OwnerActivity.class);
        assertEquals("Firebase Reg Id is not received yet!", ((TextView) owner.findViewById(R.id.txt_reg_id)).getText().toString());
        FirebaseMessaging.getInstance().deliverToken(app);
        assertEquals(token(), prefs("ah_firebase").getString("regId", null));
        // an earlier test's late answer may have shown the same toast: the server is what counts
        waitFor("the owner's token", () -> backend.db.one("device", "mobile", "9000000003") != null);
        // The toast must also appear after the device row exists.
        waitForToast("Token Updated Successfully");
        // The stored device token must equal the current token, not merely exist.
        assertEquals(token(), backend.db.one("device", "mobile", "9000000003").get("token"));

        // A data message with a title and a message must surface three ways: a toast, the
        // txt_push_message field, and a system notification.
        FirebaseMessaging.getInstance().deliver(app, new RemoteMessage.Builder("visitor")
                .addData("title", "Visitor").addData("message", "Ravi Shah is at the gate").build());
        waitForToast("Push notification: Ravi Shah is at the gate");
        assertEquals("Ravi Shah is at the gate", ((TextView) owner.findViewById(R.id.txt_push_message)).getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so a second post for the same message would fail here.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /**
     * Three dashboards start in turn under different sign-ins, and each signIn overwrites the
     * shared prefs. One device row per mobile therefore shows that each dashboard sent the token
     * for the user signed in when it started.
     */
    @Test
    public void adminTenantAndFamilyMemberDashboardsRegisterTheTokenAndShowAPushedMessage() {
        signIn("9000000005", "Family Member", "1", "1", "101");
        FamilyMemberHomeActivity family = start(FamilyMemberHomeActivity.class);
        waitFor("the family member's name", () -> texts(family).contains("Kavya Deshmukh"));
        FirebaseMessaging.getInstance().deliverToken(app);
        waitFor("the family member's token", () -> backend.db.one("device", "mobile", "9000000005") != null);
        signIn("9000000001", "Admin", "1", "1", null);
        start(AdminActivity.class);
        waitForToast("Token Updated Successfully");
        signIn("9000000004", "Tenant", "1", "1", "101");
        TenantActivity tenant = start(TenantActivity.class);
        waitFor("the tenant's token", () -> backend.db.one("device", "mobile", "9000000004") != null);
        // The admin's row is checked for the exact token only here, since only the admin's toast
        // was awaited earlier.
        assertEquals(token(), backend.db.one("device", "mobile", "9000000001").get("token"));

        // One pushed message must reach both dashboards still running, the tenant's and the family
        // member's, and each must show its text.
        FirebaseMessaging.getInstance().deliver(app, new RemoteMessage.Builder("notice")
                .addData("title", "Notice").addData("message", "New notice: Lift repair").build());
        waitForToast("Push notification: New notice: Lift repair");
        assertEquals("New notice: Lift repair", ((TextView) tenant.findViewById(R.id.txt_push_message)).getText().toString());
        assertEquals("New notice: Lift repair", ((TextView) family.findViewById(R.id.txt_push_message)).getText().toString());
    }

    /**
     * The admin first adds a notice, which brings the owner's bell to 2. Opening one notification
     * from the list must drop it to 1 when the dashboard is shown again.
     */
    @Test
    public void ownersBellCountsUnreadNotificationsAndDropsOnceOneIsRead() {
        signIn("9000000001", "Admin", "1", "1", null);
        prefs("sharedpreference_admin").edit().putString("society_id", "1").commit();
        AddNewNoticeActivity add = start(AddNewNoticeActivity.class);
        ((EditText) add.findViewById(R.id.notice_msg_title)).setText("Lift repair");
        ((EditText) add.findViewById(R.id.notice_message)).setText("Lift B is closed on Monday.");
        // The clock is moved 8 s ahead before the click. This is the same span that clickRow in
        // GuardEntryTest idles to get past the adapters' double-click guards.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        add.findViewById(R.id.btn_add_notice).performClick();
        waitForToast("Notice added successfully");

        signIn("9000000003", "Owner", "1", "1", "101");
        OwnerActivity owner = start(OwnerActivity.class);
        waitFor("the bell", () -> bell(owner).equals("2"));
        // Clicking the bell's action view must start NotificationsActivity. Its intent is then
        // used to start that screen for real.
        shadowOf(owner).getOptionsMenu().findItem(R.id.notification).getActionView().performClick();
        Intent bell = nextStarted();
        assertEquals(NotificationsActivity.class.getName(), bell.getComponent().getClassName());
        NotificationsActivity list = start(NotificationsActivity.class, bell);
        // Taps the first of the two rows, which starts a detail screen. That intent is taken from
        // the queue without starting the screen.
        tap(list.findViewById(R.id.recycler_view), 2);
        nextStarted();
        list.onBackPressed();
        // Going back from the list starts the owner's dashboard again. Starting it from that
        // intent makes it reload the bell's count.
        OwnerActivity again = start(OwnerActivity.class, nextStarted());
        waitFor("the bell to drop", () -> bell(again).equals("1"));
    }

    /**
     * The admin's bell counts 2 open tasks. Opening the staff task from
     * AdminNotificationActivity's staff fragment must drop it to 1.
     */
    @Test
    public void adminsBellCountsOpenTasksAndDropsOnceOneIsOpened() {
        signIn("9000000001", "Admin", "1", "1", null);
        AdminActivity admin = start(AdminActivity.class);
        waitFor("the bell", () -> bell(admin).equals("2"));
        shadowOf(admin).getOptionsMenu().findItem(R.id.notification).getActionView().performClick();
        // The bell opens NotificationsActivity, which in turn starts AdminNotificationActivity.
        // Each started intent is handed to start() in order.
        start(NotificationsActivity.class, nextStarted());
        AdminNotificationActivity tasks = start(AdminNotificationActivity.class, nextStarted());
        // Only the staff fragment's list is tapped, and it must hold exactly one task.
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (f instanceof StaffAdminNotificationFragment) {
                tap(f.getView().findViewById(R.id.recycler_view), 1);
            }
        }
        assertEquals(AdminStaffApprovalActivity.class.getName(), nextStarted().getComponent().getClassName());
        AdminActivity again = start(AdminActivity.class);
        waitFor("the bell to drop", () -> bell(again).equals("1"));
    }

    /**
     * The same sequence runs for an owner and a family member. Losing the network shows the Retry
     * dialog, and Retry does nothing while offline. Once the network is back, Retry closes the
     * dialog and the profile is reloaded from the backend.
     */
    @Test
    public void lostNetworkShowsTheRetryDialogWhichClosesOnlyOnceTheNetworkIsBackAndTheDashboardReloads() {
        // mobile, type, name, name after the reload
        String[][] users = {{"9000000003", "Owner", "Vikram", "Vikas"}, {"9000000005", "Family Member", "Kavya", "Kavita"}};
        for (String[] user : users) {
            signIn(user[0], user[1], "1", "1", "101");
            Activity home = user[1].equals("Owner") ? start(OwnerActivity.class) : start(FamilyMemberHomeActivity.class);
            waitFor(user[1] + "'s name", () -> texts(home).contains(user[2] + " Deshmukh"));
            network(home, false);
            // The latest dialog is the one opened by the lost-network broadcast.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            Button retry = dialog.findViewById(R.id.button);
            assertEquals("Retry", retry.getText().toString());
            press(retry);
            // Still offline, so Retry must leave the dialog open.
            assertTrue(dialog.isShowing());

            // Renaming the user on the backend before reconnecting proves the later text comes
            // from a fresh load, not from the old screen.
            backend.db.one("user", "mobile", user[0]).put("first_name", user[3]);
            network(home, true);
            press(retry);
            assertFalse(dialog.isShowing());
            waitFor("the reloaded name", () -> texts(home).contains(user[3] + " Deshmukh"));
        }
    }

    /**
     * A second lost-network broadcast must not open another dialog: the latest dialog stays the
     * same instance.
     */
    @Test
    public void aSecondLostNetworkBroadcastShowsNoSecondRetryDialog() {
        signIn("9000000003", "Owner", "1", "1", "101");
        OwnerActivity owner = start(OwnerActivity.class);
        network(owner, false);
        Dialog retry = ShadowDialog.getLatestDialog();
        network(owner, false);
        assertSame(retry, ShadowDialog.getLatestDialog());
    }
}
