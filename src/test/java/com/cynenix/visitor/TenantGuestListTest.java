package com.cynenix.visitor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cynenix.visitor.Owner.AddGuest.VisitorDetailsNotificationActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.Tenant.TenantGuestList.TenantGuestListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TenantGuestListTest extends AppTestCase {

    private TenantGuestListActivity guests(String mobile, String wing, String flat) {
        signIn(mobile, "Tenant", "1", wing, flat);
        TenantActivity home = start(TenantActivity.class);
        waitFor("the profile", () -> ((TextView) home.findViewById(R.id.user_name)).getText().length() > 0);
        ((GridView) home.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        Intent next;
        do {
            next = nextStarted();
        } while (!TenantGuestListActivity.class.getName().equals(next.getComponent().getClassName()));
        TenantGuestListActivity a = start(TenantGuestListActivity.class, next);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitFor("the list", () -> rv.getAdapter() != null);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        return a;
    }

    @Test
    public void theTenantSeesOnlyTheFlatsExpectedGuests() {
        // one more expected guest at A-101; the seed's other visits are checked in, out, or at B-201
        backend.db.insert("visit", "visitor_id", "1", "soc_id", "1", "wing_id", "1", "flat_no", "101",
                "host_mobile", "9000000004", "status", "expected", "date", "2026-12-19");
        TenantGuestListActivity a = guests("9000000004", "1", "101");
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        assertEquals(2, rv.getAdapter().getItemCount());
        String shown = "";
        for (int i = 0; i < 2; i++) { // each row fills the list's height: bind them one by one
            RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(row, i);
            shown += texts(row.itemView);
        }
        assertTrue(shown, shown.contains("Meera") && shown.contains("9200000002") && shown.contains("Ravi")
                && shown.contains("101"));
        assertEquals(View.GONE, a.findViewById(R.id.txt_no_records).getVisibility());

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.confirm_visits).performClick();
        Intent details = nextStarted();
        assertEquals(VisitorDetailsNotificationActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("9200000002", details.getStringExtra("visitormobilenumbernotification"));
    }

    @Test
    public void aFlatWithoutExpectedGuestsSaysSo() {
        TenantGuestListActivity a = guests("9000000009", "2", "201");
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_records).getVisibility());
    }
}
