/*
 * Drives the login screen against the test backend and checks which screen each kind of user
 * reaches and what the login leaves in shared preferences. Each attempt goes through logIn, which
 * starts a fresh LoginActivity, and started then reads the class of the screen the app asked for
 * next. Users with several flats or several types are first sent to a chooser screen. The chooser
 * is started with the intent the login produced, and pick clicks a row on it. The last test routes
 * login answers to unreadable bodies and checks that the wait dialog still closes.
 */
package com.cynenix.visitor;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cynenix.visitor.Admin.AdminActivity;
import com.cynenix.visitor.Owner.OwnerActivity;
import com.cynenix.visitor.SecurityGuard.SecurityHome.SecurityGuardLoginActivity;
import com.cynenix.visitor.Tenant.TenantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * The screen from the latest logIn call; tests read field errors from it after a refused
     * attempt.
     */
    private LoginActivity login;

    /** Types the mobile number and password on the login screen and taps Login. */
    private void logIn(String mobile, String password) {
        // A new screen per attempt, so text and errors from an earlier attempt do not carry over.
        login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // the screen ignores taps within 7 seconds of the last one, counted from the device's start
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Names the screen the app moved to right after a login or a pick.
     */
    private String started() {
        return nextStarted().getComponent().getClassName();
    }

    /** Waits for the screen's wait dialog, the latest one shown, to close. */
    private void waitDialogCloses() {
        // Captured before waiting, while the login's wait dialog is the latest one; looking it up
        // inside the condition could pick up a dialog shown later.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor("the wait dialog to close", () -> !wait.isShowing());
    }

    private void pick(ListView list, String item) {
        // Rows arrive only after the screen's request answers, so the list is polled until it
        // holds at least one.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches a substring of each item's text, so the first row containing the given words
            // wins.
            if (list.getAdapter().getItem(i).toString().contains(item)) {
                // No view is passed, and the position doubles as the id; a listener that reads
                // only the position gets what it needs.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item + " not listed");
    }

    @Test
    public void refusesUnregisteredNumbersWrongPasswordsAndEmptyFields() {
        logIn("9999999999", "whatever");
        // An unknown number gets a toast and no new screen.
        waitForToast("Please enter registered mobile number");

        // Cleared so the next wait cannot be met by the first toast.
        ShadowToast.reset();
        logIn("9000000003", "wrong");
        waitForToast("Invalid password");

        // Empty fields are caught on the screen itself: each one gets an error, and after idling
        // no activity has been started.
        logIn("", "owner123");
        assertNotNull(((EditText) login.findViewById(R.id.username)).getError());
        logIn("9000000003", "");
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adminAndSecurityGuardLandOnTheirHomes() {
        logIn("9000000001", "admin123");
        assertEquals(AdminActivity.class.getName(), started());
        // The admin's type lands in the default preferences under strtype, while the guard's
        // mobile lands in the file named sharedpreference.
        assertEquals("Admin", PreferenceManager.getDefaultSharedPreferences(app).getString("strtype", null));

        logIn("9000000002", "guard123");
        assertEquals(SecurityGuardLoginActivity.class.getName(), started());
        assertEquals("9000000002", prefs("sharedpreference").getString("mobilenumber", null));
    }

    @Test
    public void ownerOfOneFlatLandsOnTheDashboardWithTheFlatSaved() {
        logIn("9000000003", "owner123");
        assertEquals(OwnerActivity.class.getName(), started());
        // One flat means no chooser: flat 101 and society 1 are saved in two separate preference
        // files.
        assertEquals("101", prefs("sharedpreferencesflat").getString("flat", null));
        assertEquals("1", prefs("sharedpreference_owner").getString("society_id", null));
    }

    @Test
    public void ownerOfSeveralFlatsPicksOneOnSelectFlat() {
        logIn("9000000006", "owner456");
        // The intent is kept so that SelectFlatActivity is started with the extras the login put
        // in it.
        Intent selectFlat = nextStarted();
        assertEquals(SelectFlatActivity.class.getName(), selectFlat.getComponent().getClassName());

        SelectFlatActivity screen = start(SelectFlatActivity.class, selectFlat);
        // Picking wing B, flat 201 saves flat 201, wing id 2 and the mobile number before
        // OwnerActivity starts.
        pick((ListView) screen.findViewById(R.id.listView), "wing B, flat 201");
        assertEquals(OwnerActivity.class.getName(), started());
        assertEquals("201", prefs("sharedpreferencesflat").getString("flat", null));
        assertEquals("2", prefs("sharedpreference_owner").getString("wing_id", null));
        assertEquals("9000000006", PreferenceManager.getDefaultSharedPreferences(app).getString("strmobile", null));
    }

    @Test
    public void userOfSeveralTypesChoosesOneOnSelectUserType() {
        logIn("9000000007", "multi123");
        Intent selectType = nextStarted();
        assertEquals(SelectUserTypeActivity.class.getName(), selectType.getComponent().getClassName());

        SelectUserTypeActivity screen = start(SelectUserTypeActivity.class, selectType);
        pick((ListView) screen.findViewById(R.id.listView), "Owner");
        assertEquals(OwnerActivity.class.getName(), started());
        assertEquals("202", prefs("sharedpreferencesflat").getString("flat", null));
    }

    @Test
    public void tenantOfOneFlatLandsOnTheirHomeWithTheWaitDialogClosed() {
        logIn("9000000004", "tenant123");
        assertEquals(TenantActivity.class.getName(), started());
        waitDialogCloses();
    }

    @Test
    public void aFlatsOrPasswordAnswerThatCannotBeReadClosesTheWaitDialog() {
        // The flats query answers with plain text instead of a list, and the wait dialog must
        // still close.
        backend.route("admin/login.php?check_owner_family_member_tenant_flats", p -> "Error");
        logIn("9000000003", "owner123");
        waitDialogCloses();

        backend.route("admin/login.php?check_owner_family_member_tenant_flats", p -> "[]");
        // The chooser is started directly with mobile and password extras, and its flats query
        // gets an empty array.
        SelectUserTypeActivity screen = start(SelectUserTypeActivity.class, new Intent(app, SelectUserTypeActivity.class)
                .putExtra("user_mobile_number", "9000000007").putExtra("user_password", "multi123"));
        pick((ListView) screen.findViewById(R.id.listView), "Owner");
        waitDialogCloses();

        // Then the password check itself answers with plain text.
        backend.route("admin/login.php?check_mobile_number_and_password", p -> "Error");
        logIn("9000000003", "owner123");
        waitDialogCloses();
    }
}
