/*
 * Tests the notifications screen for owners, tenants, family members and admins against the
 * backend's notification table. rows waits until the list holds an exact number of items and then
 * lays it out. tap sends a finger-style touch pair to the list, because rows there react to touch
 * events and not to performClick. adminAddsNotice publishes a notice through the admin's form to
 * create notifications. Tests then sign in as residents and check the order of the rows, their
 * read status, and where a tap leads.
 */
package com.cynenix.visitor;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cynenix.visitor.Admin.NoticeBoard.AddNewNoticeActivity;
import com.cynenix.visitor.Admin.managenotification.AdminNotificationActivity;
import com.cynenix.visitor.Owner.AddGuest.VisitorDetailsNotificationActivity;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.notification.NotificationsActivity;

import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NotificationsTest extends AppTestCase {

    private RecyclerView rows(NotificationsActivity a, int count) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Waits for an exact count; the idle afterwards lets pending binding finish before layout.
        waitFor(count + " notifications", () -> rv.getAdapter().getItemCount() == count);
        idle();
        rv.measure(1000, 4000);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /** A finger's tap on a row, as RecyclerItemClickListener reads it. */
    private void tap(RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // Five pixels inside the row's top-left corner, in the list's own coordinates, so the
        // touch lands on that row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, which the listener reads as a single
        // tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The admin publishes a notice through AddNewNoticeActivity. */
    private void adminAddsNotice(String title) {
        signIn("9000000001", "Admin", "1", "1", null);
        // Only the society id is saved for the admin here.
        prefs("sharedpreference_admin").edit().putString("society_id", "1").commit();
        AddNewNoticeActivity add = start(AddNewNoticeActivity.class);
        ((EditText) add.findViewById(R.id.notice_msg_title)).setText(title);
        ((EditText) add.findViewById(R.id.notice_message)).setText("Details of " + title);
        // Moves past the form's 7-second guard so the click is accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        add.findViewById(R.id.btn_add_notice).performClick();
        waitForToast("Notice added successfully");
    }

    @Test
    public void ownerOpensAnUnreadVisitorNotificationWhichIsThenRead() {
        signIn("9000000003", "Owner", "1", "1", "101");
        NotificationsActivity list = start(NotificationsActivity.class);
        RecyclerView rv = rows(list, 1);
        assertTrue(texts(rv).contains("Ravi Shah is at the gate for flat 101"));
        assertTrue(texts(rv).contains("2026-12-18 10:15:00"));
        tap(rv, 0);
        Intent next = nextStarted();
        assertEquals(VisitorDetailsNotificationActivity.class.getName(), next.getComponent().getClassName());
        // The visitor's mobile and the visitor type are passed on, and opening the notification
        // sets its notify_status to 1.
        assertEquals("9200000001", next.getStringExtra(NotificationsActivity.VISITOR_MOBILE_NUMBER_NOTIFICATION));
        assertEquals("visitor", next.getStringExtra("type_of_visitor"));
        assertEquals("1", backend.db.one("notification", "notify_id", "1").get("notify_status"));
    }

    @Test
    public void aNewNoticeNotifiesTheResidentsAndLeadsToTheirNoticeBoardUnreadFirst() {
        adminAddsNotice("Lift repair");

        signIn("9000000003", "Owner", "1", "1", "101");
        NotificationsActivity list = start(NotificationsActivity.class);
        RecyclerView rv = rows(list, 2);
        // The new unread notice notification is listed first.
        assertTrue(texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("Lift repair"));
        tap(rv, 0);
        Intent next = nextStarted();
        assertEquals(ManageUserNoticeBoardActivity.class.getName(), next.getComponent().getClassName());

        // read now: the older unread visitor notification comes first
        rv = rows(start(NotificationsActivity.class), 2);
        assertTrue(texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("Ravi Shah"));
        assertTrue(texts(rv.findViewHolderForAdapterPosition(1).itemView).contains("Lift repair"));

        // the tenant of the same flat gets its own
        signIn("9000000004", "Tenant", "1", "1", "101");
        // The tenant's society and wing go into sharedpreference_owner before the list is opened.
        prefs("sharedpreference_owner").edit().putString("society_id", "1").putString("wing_id", "1").commit();
        rv = rows(start(NotificationsActivity.class), 1);
        assertTrue(texts(rv).contains("Lift repair"));

        // and so does the family member, once the tenant has logged out
        prefs("sharedpreference").edit().remove("mobilenumber").commit();
        signIn("9000000005", "Family Member", "1", "1", "101");
        start(FamilyMemberHomeActivity.class);
        rv = rows(start(NotificationsActivity.class), 1);
        assertTrue(texts(rv).contains("Lift repair"));
    }

    @Test
    public void anAdminIsSentToTheTaskListAndAnOwnerOfAnotherWingSeesNoOneElsesNotifications() {
        signIn("9000000001", "Admin", "1", "1", null);
        start(NotificationsActivity.class);
        // An admin is sent straight on to AdminNotificationActivity.
        assertEquals(AdminNotificationActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Owner 9000000006 of flat 102 has no notifications of its own, so the list is empty.
        signIn("9000000006", "Owner", "1", "1", "102");
        start(NotificationsActivity.class);
        waitForToast("No records found");
    }
}
