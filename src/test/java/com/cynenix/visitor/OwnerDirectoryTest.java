/*
 * Each test signs in as an owner of society 1, wing 1, starts one screen, waits for its
 * asynchronous load, and then compares the views with the backend's data. List rows are read
 * through the guests test's rows helper, which lays the list out so its rows are bound to child
 * views.
 */
package com.cynenix.visitor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.cynenix.visitor.Owner.AddGuest.VisitorDetailsNotificationActivity;
import com.cynenix.visitor.Owner.OwnerResidenceDirectoryActivity;
import com.cynenix.visitor.Owner.eintercom_setting.EIntercomActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The resident directory, the e-intercom setting and a visitor's details from a notification. */
public class OwnerDirectoryTest extends AppTestCase {

    @Test
    public void theDirectoryListsTheSocietysActiveOwnersAndTenantsByWingAndFlat() {
        signIn("9000000003", "Owner", "1", "1", "101");
        RecyclerView rv = start(OwnerResidenceDirectoryActivity.class).findViewById(R.id.recyclerview_residence_directory);
        // The wait is on the name expected last in the order, so the list has loaded before its
        // order is compared.
        waitFor("the residents", () -> OwnerGuestsTest.rows(rv).contains("Prakash"));
        String rows = OwnerGuestsTest.rows(rv);
        // Five active residents remain once the deactivated owner and the pending tenant are left
        // out. The order checks below follow wing and then flat.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertTrue(rows.indexOf("Vikram") < rows.indexOf("Neha"));
        assertTrue(rows.indexOf("Neha") < rows.indexOf("Sanjay"));
        assertTrue(rows.indexOf("Sanjay") < rows.indexOf("Prakash"));
        assertFalse("deactivated owner", rows.contains("Meena"));
        assertFalse("pending tenant", rows.contains("Arjun"));
    }

    /**
     * Starts a fresh e-intercom screen and waits until its switch is enabled, which marks that the
     * flat's stored setting has been loaded. Each call opens a new screen, so calling it again
     * reads the stored state back from the backend.
     */
    private Switch eIntercom() {
        Switch s = start(EIntercomActivity.class).findViewById(R.id.switch_eintercom);
        waitFor("the setting", s::isEnabled);
        return s;
    }

    @Test
    public void theEIntercomSettingIsKeptPerFlat() {
        signIn("9000000003", "Owner", "1", "1", "101");
        Switch on = eIntercom();
        assertTrue(on.isChecked());
        on.performClick();
        waitForToast("E-Intercom turned off");
        // Turning the switch off is stored as the status deactive on the eintercom row keyed by
        // the flat number.
        assertEquals("deactive", backend.db.one("eintercom", "flat_no", "101").get("status"));
        // A newly started screen reads the off state back, so the change was stored and not only
        // shown.
        assertFalse(eIntercom().isChecked());

        // Flat 102 starts with the setting off. Turning it on there checks that each flat keeps
        // its own value.
        signIn("9000000006", "Owner", "1", "1", "102");
        Switch off = eIntercom();
        assertFalse(off.isChecked());
        off.performClick();
        waitForToast("E-Intercom turned on");
        assertTrue(eIntercom().isChecked());
    }

    /**
     * Builds the intent a notification carries: the mobile number and the type of visitor, either
     * visitor or staff. The wait requires the first-name text to be longer than one character
     * before the screen is returned.
     */
    private VisitorDetailsNotificationActivity details(String mobile, String type) {
        Intent intent = new Intent(app, VisitorDetailsNotificationActivity.class)
                .putExtra("visitormobilenumbernotification", mobile).putExtra("type_of_visitor", type);
        VisitorDetailsNotificationActivity a = start(VisitorDetailsNotificationActivity.class, intent);
        waitFor("the details", () -> ((TextView) a.findViewById(R.id.visitor_notification_first_name)).getText().length() > 1);
        return a;
    }

    private static String text(VisitorDetailsNotificationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsOfTheVisitorOrStaffMemberANotificationIsAbout() {
        signIn("9000000003", "Owner", "1", "1", "101");
        VisitorDetailsNotificationActivity visitor = details("9200000001", "visitor");
        assertEquals("Ravi Shah", text(visitor, R.id.visitor_notification_first_name));
        assertEquals("MH12XY4321", text(visitor, R.id.visitor_notification_vehicle_number));
        assertEquals("Wakad, Pune", text(visitor, R.id.visitor_notification_address));

        VisitorDetailsNotificationActivity staff = details("9100000001", "staff");
        // The staff type changes the action bar title and looks the number up among staff rather
        // than visitors.
        assertEquals("Staff Details", staff.getSupportActionBar().getTitle().toString());
        assertEquals("Sunita Pawar", text(staff, R.id.visitor_notification_first_name));
        // A record with no vehicle number shows N/A in that field.
        assertEquals("N/A", text(staff, R.id.visitor_notification_vehicle_number));
    }
}
