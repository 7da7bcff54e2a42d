package com.cynenix.visitor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.cynenix.visitor.Admin.AdminActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The admin signed in, and how the admin's tests reach and read the screens. */
public abstract class AdminTestCase extends AppTestCase {

    @Before
    public void signInTheAdmin() {
        signIn("9000000001", "Admin", "1", "1", null);
    }

    /** The dashboard, once the admin's details have arrived. */
    protected AdminActivity dashboard() {
        AdminActivity admin = start(AdminActivity.class);
        waitFor("the admin's details", () -> texts(admin).contains("Asha Kulkarni"));
        return admin;
    }

    /** Opens a tile of the dashboard and the screen it starts. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T tile(int position, Class<T> screen) {
        GridView grid = dashboard().findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    protected String started() {
        return nextStarted().getComponent().getClassName();
    }

    /** Waits until the screen, laid out, shows every word. */
    protected void shown(String what, Activity screen, String... words) {
        shown(what, screen.getWindow().getDecorView(), screen.getWindow().getDecorView(), words);
    }

    protected void shown(String what, View view, String... words) {
        shown(what, view, view, words);
    }

    /** Lays out the root (tall enough for every row) until the view in it shows every word. */
    protected void shown(String what, View root, View read, String... words) {
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1000, 8000);
            String shown = texts(read);
            for (String word : words) {
                if (!shown.contains(word)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The screens ignore a second tap within a few seconds of the app's clock. */
    static void afterDoubleTapGuard() {
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
    }

    /** The row at the position, laid out. */
    static View row(RecyclerView rv, int position) {
        long end = System.currentTimeMillis() + 10_000;
        while (rv.findViewHolderForAdapterPosition(position) == null && System.currentTimeMillis() < end) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 4000);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on the row, for lists that listen to touches. */
    static void tap(RecyclerView rv, int position) {
        View row = row(rv, position);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
