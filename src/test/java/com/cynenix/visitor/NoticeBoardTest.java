/*
 * Covers the notice board for both sides: the admin's list, adding, updating and viewing a notice,
 * and the residents' board with its latest and acknowledged tabs. Each test checks the screens and
 * also the rows in the backend's notice and notice_ack tables. The helpers sign a user in and
 * start a screen. rows then waits until a RecyclerView holds an exact number of rows and lays it
 * out, so that click and texts can reach each row's views. startNext asserts which screen the app
 * asked for and starts that screen with the same intent, so extras pass from one screen to the
 * next. clickSave moves the clock forward before each save, because of the forms' double-click
 * guard.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Admin.NoticeBoard.AddNewNoticeActivity;
import com.cynenix.visitor.Admin.NoticeBoard.NoticeBoardListActivity;
import com.cynenix.visitor.Admin.NoticeBoard.UpdateNoticeActivity;
import com.cynenix.visitor.Admin.NoticeBoard.ViewNoticeDetailsActivity;
import com.cynenix.visitor.Owner.NoticeBoard.AcknowledgedNoticesListFragment;
import com.cynenix.visitor.Owner.NoticeBoard.LatestUserNoticeBoardListFragment;
import com.cynenix.visitor.Owner.NoticeBoard.ManageUserNoticeBoardActivity;
import com.cynenix.visitor.Owner.NoticeBoard.UserNoticeBoardListActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.Tenant.TenantActivity;

import com.cynenix.visitor.familymember.FamilyMemberHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NoticeBoardTest extends AppTestCase {

    /** What AdminActivity saves for the signed-in admin of society 1. */
    private NoticeBoardListActivity adminList() {
        // Signed in as admin 9000000001 of society 1 and wing 1, with no flat.
        signIn("9000000001", "Admin", "1", "1", null);
        // AdminActivity is not started here, so its society and wing entries are written by hand.
        prefs("sharedpreference_admin").edit().putString("society_id", "1").putString("wing_id", "1").commit();
        return start(NoticeBoardListActivity.class);
    }

    /** The list's rows once they have arrived, laid out so that they can be clicked. */
    private RecyclerView rows(Activity a, int count) {
        return rows(() -> a.findViewById(R.id.notice_board_recyclerview), count);
    }

    /** The rows of one tab of the resident's notice board. */
    private RecyclerView rows(ManageUserNoticeBoardActivity board, Class<? extends Fragment> tab, int count) {
        // Looked up again on every poll, because the tab's fragment or view may not exist yet;
        // returning null keeps the wait going.
        return rows(() -> {
            for (Fragment f : board.getSupportFragmentManager().getFragments()) {
                // A fragment has no view before its view is created or after it is detached, so
                // such fragments are skipped.
                if (tab.isInstance(f) && f.getView() != null) {
                    return f.getView().findViewById(R.id.notice_board_recyclerview);
                }
            }
            return null;
        }, count);
    }

    private RecyclerView rows(Supplier<RecyclerView> list, int count) {
        // The count must match exactly, so a list with extra rows keeps the wait from ending.
        waitFor(count + " rows", () -> list.get() != null && list.get().getAdapter() != null
                && list.get().getAdapter().getItemCount() == count);
        RecyclerView rv = list.get();
        // Laying the list out on a fixed 1000 by 4000 box binds its rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        rv.measure(1000, 4000);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static void click(RecyclerView rv, int position, int button) {
        // Works only for rows that fit inside the laid-out box.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
    }

    /** The 7-second double-click guard of the forms counts from the device's start. */
    private void clickSave(Activity a, int button) {
        // Eight seconds each time puts every save past the 7-second window, so repeated saves
        // within one test are all accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        a.findViewById(button).performClick();
    }

    private <T extends Activity> T startNext(Class<T> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private ManageUserNoticeBoardActivity ownerBoard() {
        // Owner 9000000003 of society 1, wing 1, flat 101.
        signIn("9000000003", "Owner", "1", "1", "101");
        return start(ManageUserNoticeBoardActivity.class);
    }

    @Test
    public void adminSeesTheSocietysNoticesNewestFirst() {
        signIn("9000000001", "Admin", "1", "1", null);
        AdminActivity admin = start(AdminActivity.class);
        // The grid is used only after the admin's details have loaded from the backend.
        waitFor("the admin's details", () -> texts(admin).contains("Asha Kulkarni"));
        GridView grid = admin.findViewById(R.id.grid);
        // Cell 5 opens the notice list; getView builds that cell's view to pass as the clicked
        // view.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        NoticeBoardListActivity list = startNext(NoticeBoardListActivity.class);
        rows(list, 2);
        String shown = texts(list);
        // Newest first: the row for Annual meeting comes before the row for Water supply. Dates
        // show as day-month-year, next to the creator's mobile.
        assertTrue(shown, shown.indexOf("Annual meeting") < shown.indexOf("Water supply"));
        assertTrue(shown, shown.contains("10-12-2026") && shown.contains("28-12-2026") && shown.contains("9000000001"));
    }

    @Test
    public void addedNoticeShowsInTheListAndForEveryResidentOfTheSociety() {
        NoticeBoardListActivity list = adminList();
        // Waits for the two seeded rows, so the list has loaded before the add button is used.
        rows(list, 2);
        list.findViewById(R.id.btn_add_new_notice).performClick();
        AddNewNoticeActivity add = startNext(AddNewNoticeActivity.class);
        ((EditText) add.findViewById(R.id.notice_msg_title)).setText("Lift repair");
        ((EditText) add.findViewById(R.id.notice_message)).setText("Lift B is closed on Monday.");
        add.findViewById(R.id.input_to_date_img).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so this picks 15 January 2030. That date is stored as
        // 2030-01-15 and shown as 15-01-2030.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's date callback run before the save reads the field.
        idle();
        clickSave(add, R.id.btn_add_notice);
        waitForToast("Notice added successfully");
        assertTrue(add.isFinishing());

        Map<String, String> notice = backend.db.one("notice", "notice_title", "Lift repair");
        assertEquals("2030-01-15", notice.get("to_date"));
        // created_id holds the signed-in admin's mobile.
        assertEquals("9000000001", notice.get("created_id"));
        NoticeBoardListActivity again = start(NoticeBoardListActivity.class);
        // A new list screen now has three rows, with the new notice at the top.
        assertTrue(texts(rows(again, 3).findViewHolderForAdapterPosition(0).itemView).contains("Lift repair"));

        ManageUserNoticeBoardActivity board = ownerBoard();
        // The owner's latest tab shows two rows, including the new notice with its to date.
        String latest = texts(rows(board, LatestUserNoticeBoardListFragment.class, 2));
        assertTrue(latest, latest.contains("Lift repair") && latest.contains("15-01-2030"));
    }

    @Test
    public void aNoticeTheServerCannotTakeClosesItsProgressDialog() {
        adminList();
        AddNewNoticeActivity add = start(AddNewNoticeActivity.class);
        ((EditText) add.findViewById(R.id.notice_msg_title)).setText("Lift repair");
        ((EditText) add.findViewById(R.id.notice_message)).setText("Lift B is closed on Monday.");
        // With the backend stopped the save cannot succeed, yet the progress dialog must close and
        // the form must stay open.
        backend.stop();
        clickSave(add, R.id.btn_add_notice);
        waitFor("the failed answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addAndUpdateRefuseAnEmptyTitleOrMessageAndDatesInTheWrongOrder() {
        // Started without a sign-in, because the checks on the form run before anything is sent.
        AddNewNoticeActivity add = start(AddNewNoticeActivity.class);
        EditText title = add.findViewById(R.id.notice_msg_title);
        EditText message = add.findViewById(R.id.notice_message);
        message.setText("Some text");
        clickSave(add, R.id.btn_add_notice);
        assertEquals("Please Enter Notice Title", String.valueOf(title.getError()));
        title.setText("Title");
        // A description of spaces only counts as empty.
        message.setText("   ");
        clickSave(add, R.id.btn_add_notice);
        assertEquals("Please Enter Notice Description", String.valueOf(message.getError()));
        idle();
        // No progress dialog appeared, so nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(add.isFinishing());

        // The to date 2026-12-05 lies before the from date 2026-12-10.
        Intent i = new Intent(app, UpdateNoticeActivity.class).putExtra("notice_id", "1")
                .putExtra("notice_title", "Water supply").putExtra("notice_description", "No water")
                .putExtra("notice_from_date", "2026-12-10").putExtra("notice_to_date", "2026-12-05");
        UpdateNoticeActivity update = start(UpdateNoticeActivity.class, i);
        ((EditText) update.findViewById(R.id.update_notice_board_title)).setText("");
        clickSave(update, R.id.btn_update);
        assertEquals("Please Enter Notice Title",
                String.valueOf(((EditText) update.findViewById(R.id.update_notice_board_title)).getError()));
        ((EditText) update.findViewById(R.id.update_notice_board_title)).setText("Water");
        // Once a title is present, the date-order check refuses the update, and the stored notice
        // keeps its old title.
        clickSave(update, R.id.btn_update);
        waitForToast("To date must not be before from date");
        assertEquals("Water supply", backend.db.one("notice", "notice_id", "1").get("notice_title"));
    }

    @Test
    public void updatedNoticeShowsItsNewTextAndDatesInTheListAndToResidents() {
        NoticeBoardListActivity list = adminList();
        // Row 1 is Water supply, the older notice; its from date shows as 01-12-2026.
        click(rows(list, 2), 1, R.id.btn_update_notice);
        UpdateNoticeActivity update = startNext(UpdateNoticeActivity.class);
        assertEquals("Water supply", ((EditText) update.findViewById(R.id.update_notice_board_title)).getText().toString());
        assertTrue(texts(update).contains("01-12-2026"));
        ((EditText) update.findViewById(R.id.update_notice_board_description)).setText("No water on Sunday and Monday.");
        update.findViewById(R.id.input_to_date_img).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 again: 3 January 2027, stored as 2027-01-03 and shown as 03-01-2027.
        picker.updateDate(2027, 0, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        clickSave(update, R.id.btn_update);
        waitForToast("Notice Update Successfully");
        assertTrue(update.isFinishing());

        Map<String, String> notice = backend.db.one("notice", "notice_id", "1");
        assertEquals("No water on Sunday and Monday.", notice.get("notice_message"));
        assertEquals("2027-01-03", notice.get("to_date"));
        String row = texts(rows(start(NoticeBoardListActivity.class), 2).findViewHolderForAdapterPosition(1).itemView);
        assertTrue(row, row.contains("No water on Sunday and Monday.") && row.contains("03-01-2027"));

        ManageUserNoticeBoardActivity board = ownerBoard();
        assertTrue(texts(rows(board, LatestUserNoticeBoardListFragment.class, 1)).contains("No water on Sunday and Monday."));
    }

    @Test
    public void adminViewsANoticeWithoutAcknowledgingIt() {
        NoticeBoardListActivity list = adminList();
        // Row 0 is Annual meeting, the newest notice.
        click(rows(list, 2), 0, R.id.btn_view_notice);
        ViewNoticeDetailsActivity view = startNext(ViewNoticeDetailsActivity.class);
        String shown = texts(view);
        assertTrue(shown, shown.contains("Annual meeting") && shown.contains("club house")
                && shown.contains("10-12-2026") && shown.contains("28-12-2026"));
        view.findViewById(R.id.btn_cancel).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void ownerAcknowledgesALatestNoticeAndItMovesToTheAcknowledgedList() {
        signIn("9000000003", "Owner", "1", "1", "101");
        OwnerActivity owner = start(OwnerActivity.class);
        ((NavigationView) owner.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.owner_notice_board_list, 0);
        ManageUserNoticeBoardActivity board = startNext(ManageUserNoticeBoardActivity.class);
        RecyclerView latest = rows(board, LatestUserNoticeBoardListFragment.class, 1);
        assertTrue(texts(latest).contains("Water supply"));
        click(latest, 0, R.id.btn_view_notice);
        ViewNoticeDetailsActivity view = startNext(ViewNoticeDetailsActivity.class);
        waitForToast("Acknowledgement send successfully");
        // Opening the notice as owner 9000000003 writes an acknowledgement row for notice 1 with
        // status yes.
        assertEquals("yes", backend.db.one("notice_ack", "notice_id", "1", "mobile", "9000000003").get("status"));

        // The toolbar's home button on the details screen asks for the board again.
        shadowOfActivity(view).clickMenuItem(android.R.id.home);
        ManageUserNoticeBoardActivity again = startNext(ManageUserNoticeBoardActivity.class);
        // The latest tab now has nothing to show.
        waitForToast("No records found");
        ViewPager pager = again.findViewById(R.id.notice_board_viewpager);
        // Page 1 of the pager is the acknowledged tab; false skips the scroll animation.
        pager.setCurrentItem(1, false);
        // Both notices, Water supply and Annual meeting, are listed there now.
        RecyclerView acknowledged = rows(again, AcknowledgedNoticesListFragment.class, 2);
        assertTrue(texts(acknowledged).contains("Water supply") && texts(acknowledged).contains("Annual meeting"));
    }

    @Test
    public void familyMemberSeesTheLatestAndAcknowledgedNoticesOfItsFlat() {
        // Family member 9000000005 of flat 101.
        signIn("9000000005", "Family Member", "1", "1", "101");
        start(FamilyMemberHomeActivity.class);
        ManageUserNoticeBoardActivity board = start(ManageUserNoticeBoardActivity.class);
        // Row 1 of the two latest rows is Water supply, which then appears as the only
        // acknowledged notice.
        click(rows(board, LatestUserNoticeBoardListFragment.class, 2), 1, R.id.btn_view_notice);
        startNext(ViewNoticeDetailsActivity.class);
        waitForToast("Acknowledgement send successfully");
        ((ViewPager) board.findViewById(R.id.notice_board_viewpager)).setCurrentItem(1, false);
        assertTrue(texts(rows(board, AcknowledgedNoticesListFragment.class, 1)).contains("Water supply"));
    }

    @Test
    public void tenantSeesItsSocietysLatestNoticesFromTheDrawer() {
        signIn("9000000004", "Tenant", "1", "1", "101");
        TenantActivity tenant = start(TenantActivity.class);
        // The drawer is used only after TenantActivity has saved flat 101.
        waitFor("the tenant's flat", () -> "101".equals(prefs("sharedpreferencesflat").getString("flat", null)));
        ((NavigationView) tenant.findViewById(R.id.tenant_navigationView)).getMenu()
                .performIdentifierAction(R.id.owner_notice_board_list, 0);
        UserNoticeBoardListActivity list = startNext(UserNoticeBoardListActivity.class);
        click(rows(list, 2), 0, R.id.btn_view_notice);
        startNext(ViewNoticeDetailsActivity.class);
        // The tenant opens notice 2 from UserNoticeBoardListActivity, and its acknowledgement row
        // keeps the status no.
        assertEquals("no", backend.db.one("notice_ack", "notice_id", "2", "mobile", "9000000004").get("status"));
    }

    @Test
    public void aDeactivatedOwnerAndAResidentOfAnotherSocietySeeNoNotices() {
        // Owner 9000000008, of wing 2 and flat 203, gets no records.
        signIn("9000000008", "Owner", "1", "2", "203");
        start(ManageUserNoticeBoardActivity.class);
        waitForToast("No records found");

        // A new active owner in society 2, wing 3 gets an empty board as well.
        backend.db.insert("member", "mobile", "9000000011", "type", "Owner", "soc_id", "2", "wing_id", "3",
                "flat_no", "301", "status", "active");
        signIn("9000000011", "Owner", "2", "3", "301");
        ShadowToast.reset();
        start(ManageUserNoticeBoardActivity.class);
        waitForToast("No records found");
        // An empty board writes no acknowledgement rows for either user.
        assertNull(backend.db.one("notice_ack", "mobile", "9000000008"));
        assertNull(backend.db.one("notice_ack", "mobile", "9000000011"));
    }

    @Test
    public void aResidentSeesNoticesWhoseDatesCannotBeReadAsTheyCame() {
        // Notice 1 is given an empty from date and a to date with slashes; the resident's row
        // shows that text exactly as it is stored.
        backend.db.one("notice", "notice_id", "1").put("from_date", "");
        backend.db.one("notice", "notice_id", "1").put("to_date", "31/12/2026");
        String latest = texts(rows(ownerBoard(), LatestUserNoticeBoardListFragment.class, 1));
        assertTrue(latest, latest.contains("Water supply") && latest.contains("31/12/2026"));
    }

    @Test
    public void anEmptyLatestListArrivingAfterItsViewIsGoneIsStillShown() {
        ManageUserNoticeBoardActivity board = ownerBoard();
        rows(board, LatestUserNoticeBoardListFragment.class, 1);
        Fragment latest = board.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LatestUserNoticeBoardListFragment).findFirst().get();
        // Once released, the latest tab's request gets an empty response array.
        backend.route("admin/user_notice_board_list.php", p -> "{\"response\":[]}");
        backend.hold();
        // Marks the tab visible while the backend holds answers, so its request waits.
        latest.setUserVisibleHint(true);
        // commitNow detaches the fragment at once, so its view is gone before the answer arrives.
        board.getSupportFragmentManager().beginTransaction().detach(latest).commitNow();
        // Cleared so that only a toast caused by the released answer can end the wait.
        ShadowToast.reset();
        backend.release();
        waitForToast("No records found");
    }

    /**
     * Gives access to clickMenuItem on a started activity.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOfActivity(Activity a) {
        return org.robolectric.Shadows.shadowOf(a);
    }
}
