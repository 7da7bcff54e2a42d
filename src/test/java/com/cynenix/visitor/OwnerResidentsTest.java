/*
 * Exercises adding an already registered user to a flat as a tenant or as a family member. The
 * owner opens the list, searches a mobile number in the add dialog, gets an add screen with that
 * user's details and confirms. Results are checked in the backend's member and notification
 * tables. Failure paths cover a short or unknown number, a flat that already has an active tenant,
 * an empty details answer, a stopped backend and an error answer.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynenix.visitor.Owner.AddGuest.Add_Tenant.AddExistingTenantActivity;
import com.cynenix.visitor.Owner.AddGuest.Add_Tenant.TenantListActivity;
import com.cynenix.visitor.Owner.FamilyMembers.AddExistingFamilyMemberActivity;
import com.cynenix.visitor.Owner.FamilyMembers.FamilyMembersListActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OwnerResidentsTest extends AppTestCase {

    /**
     * Depth-first search for the first EditText under v, or null if the tree has none. The
     * dialog's field is found this way instead of by id.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Clicks the list's add button and searches the mobile number in its dialog. */
    private EditText search(Activity list, int addButton, String mobile) {
        // Returns the dialog's field so that a caller can read any validation error set on it.
        list.findViewById(addButton).performClick();
        // The cast requires the latest dialog to be an AppCompat AlertDialog. A dialog of any
        // other type makes this helper throw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = editText(dialog.getWindow().getDecorView());
        field.setText(mobile);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return field;
    }

    /**
     * Checks that the search started the given screen and passed the searched number in the
     * mobileNumber extra. It then starts that screen and waits until the name text is filled from
     * the details answer.
     */
    private <T extends Activity> T found(Class<T> screen, String mobile) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mobileNumber"));
        T a = start(screen, next);
        waitFor("the user's details", () -> ((TextView) a.findViewById(R.id.txt_name)).getText().length() > 0);
        return a;
    }

    /** Clicks "Add" on AddExistingTenantActivity, which ignores clicks in the first 7 s of the device's uptime. */
    private static void addTenant(AddExistingTenantActivity add) {
        // Advancing the main looper by 8 s moves its clock past that 7 s window. Without this step
        // the click is ignored and no add request is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        add.findViewById(R.id.btn_add_tenant).performClick();
    }

    private static String rows(Activity a, int list) {
        return OwnerGuestsTest.rows((RecyclerView) a.findViewById(list));
    }

    @Test
    public void addsARegisteredUserAsPendingTenantAndNotifiesTheAdmin() {
        // This owner's flat 102 already lists a tenant, whose name the first wait looks for.
        signIn("9000000006", "Owner", "1", "1", "102");
        TenantListActivity list = start(TenantListActivity.class);
        waitFor("the flat's tenant", () -> rows(list, R.id.recyclerview_tenant_list).contains("Farah"));
        search(list, R.id.btn_add_tenant, "9000000011");
        AddExistingTenantActivity add = found(AddExistingTenantActivity.class, "9000000011");
        // The name text begins with a space before the first name.
        assertEquals(" Rohit Sharma", ((TextView) add.findViewById(R.id.txt_name)).getText().toString());
        addTenant(add);
        waitFor("the screen to close", add::isFinishing);
        assertTrue(toast().contains("Tenant added successfully"));
        // A tenant added this way is stored as pending and linked to the adding owner's mobile.
        assertNotNull(backend.db.one("member", "mobile", "9000000011", "type", "Tenant", "soc_id", "1", "wing_id", "1",
                "flat_no", "102", "status", "pending", "owner_mobile", "9000000006"));
        // The admin of society 1 gets a tenant_registration notification for the added number.
        assertNotNull(backend.db.one("notification", "user_type", "Admin", "soc_id", "1", "type_of_visitor", "tenant_registration",
                "visitor_mobile_no", "9000000011", "notify_status", "0"));
        TenantListActivity again = start(TenantListActivity.class);
        waitFor("the new tenant", () -> rows(again, R.id.recyclerview_tenant_list).contains("Rohit"));
    }

    @Test
    public void aTenantIsRefusedForAFlatWithAnActiveTenantOrAnUnknownNumber() {
        signIn("9000000003", "Owner", "1", "1", "101");
        TenantListActivity list = start(TenantListActivity.class);
        // A five-digit number gets an error on the dialog's field.
        EditText field = search(list, R.id.btn_add_tenant, "12345");
        assertNotNull(field.getError());
        // A well-formed but unregistered number is refused with a toast.
        search(list, R.id.btn_add_tenant, "9999999999");
        waitForToast("Mobile number is not registered");
        // Reads the shadow application's queue directly, so a null result means no add screen was
        // started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A registered number still opens the add screen. The refusal for flat 101, which already
        // has an active tenant, comes only when Add is clicked.
        search(list, R.id.btn_add_tenant, "9000000011");
        AddExistingTenantActivity add = found(AddExistingTenantActivity.class, "9000000011");
        addTenant(add);
        waitForToast("This flat already assign to tenant");
        assertNull(backend.db.one("member", "mobile", "9000000011"));
        assertNull(backend.db.one("notification", "visitor_mobile_no", "9000000011"));
    }

    @Test
    public void addsARegisteredUserAsFamilyMemberOnce() {
        signIn("9000000003", "Owner", "1", "1", "101");
        FamilyMembersListActivity list = start(FamilyMembersListActivity.class);
        waitFor("the family", () -> rows(list, R.id.recyclerview_family_member_list).contains("Kavya"));
        // This number is already a family member of the flat, so adding it again is refused and
        // the member table keeps one row for it.
        search(list, R.id.btn_add_family_member, "9000000005");
        AddExistingFamilyMemberActivity same = found(AddExistingFamilyMemberActivity.class, "9000000005");
        // The family-member screen reuses the tenant add button's id, and it is clicked here
        // without advancing the clock.
        same.findViewById(R.id.btn_add_tenant).performClick();
        waitForToast("Mobile number already registered with family member");
        assertEquals(1, backend.db.where("member", "mobile", "9000000005").size());

        search(list, R.id.btn_add_family_member, "9000000011");
        AddExistingFamilyMemberActivity add = found(AddExistingFamilyMemberActivity.class, "9000000011");
        add.findViewById(R.id.btn_add_tenant).performClick();
        waitForToast("Family Member Added In Your List");
        // A family member is stored as active straight away, while an added tenant is stored as
        // pending.
        assertNotNull(backend.db.one("member", "mobile", "9000000011", "type", "Family Member", "soc_id", "1", "wing_id", "1",
                "flat_no", "101", "status", "active", "owner_mobile", "9000000003"));
        FamilyMembersListActivity again = start(FamilyMembersListActivity.class);
        waitFor("the new family member", () -> rows(again, R.id.recyclerview_family_member_list).contains("Rohit"));
    }

    /** Opens the add screen for Rohit (9000000011), whose details come back empty. */
    private <T extends Activity> T withoutDetails(Class<T> screen, String owner, String flat) {
        // Routes the details endpoint to an empty answer and starts the screen directly from an
        // intent carrying 9000000011. It returns once the email text shows N/A, the fallback shown
        // for missing details.
        backend.route("admin/show_existing_user_details.php", p -> "{\"success\":[]}");
        signIn(owner, "Owner", "1", "1", flat);
        T a = start(screen, new Intent(app, screen).putExtra("mobileNumber", "9000000011"));
        waitFor("N/A details", () -> ((TextView) a.findViewById(R.id.owner_emailAddress)).getText().toString().equals("N/A"));
        return a;
    }

    @Test
    public void aTenantWithoutDetailsShowsNAAndALostServerClosesTheProgress() {
        AddExistingTenantActivity add = withoutDetails(AddExistingTenantActivity.class, "9000000006", "102");
        // Stopping the backend makes the add request fail. The test then requires only that the
        // progress dialog is dismissed.
        backend.stop();
        addTenant(add);
        waitFor("the progress to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFamilyMemberWithoutDetailsWhoseAddFailsIsNotShownAsAdded() {
        // The registration endpoint answers with the plain text error, which is not a success
        // answer.
        backend.route("owner/family_members/family_members_registration.php?already_registered_owner_family_member_registration", p -> "error");
        AddExistingFamilyMemberActivity add = withoutDetails(AddExistingFamilyMemberActivity.class, "9000000003", "101");
        add.findViewById(R.id.btn_add_tenant).performClick();
        waitForToast("Family Member not added");
        // After a failed add the screen stays open.
        assertFalse(add.isFinishing());
    }
}
