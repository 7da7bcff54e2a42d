/*
 * Checks the forgotten-password and new-tenant screens reached from the login screen's links.
 * fromLogin opens a screen as the link does, askCode fills the mobile and waits for the OTP
 * dialog, and enter types a code and confirms it. sentCode reads the code the backend recorded as
 * sent, and setPassword finishes the reset and expects a return to login. PasswordTest.login then
 * shows which dashboard the new password reaches, or null if it is refused.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.cynenix.visitor.Tenant.NewTenantSetPasswordActivity;
import com.cynenix.visitor.Tenant.TenantActivity;
import com.cynenix.visitor.forgotpassword.CheckMobileNumberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.cynenix.visitor.PasswordTest.fill;
import static com.cynenix.visitor.PasswordTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppTestCase {

    /** Opens the screen from the login screen's link, as a person does. */
    private <T extends Activity> T fromLogin(Class<T> screen, int link) {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(link).performClick();
        Intent next;
        do {
            next = nextStarted();
        } while (next.getComponent() == null); // the permission request comes first
        // The first intent that has a component must be the expected screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private AlertDialog askCode(Activity a, String mobile) {
        // The dialog showing before the click is recorded, so otpDialog waits for a new dialog
        // rather than accepting an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        fill(a, R.id.mobile_number, mobile);
        a.findViewById(R.id.btn_send_otp).performClick();
        return otpDialog(before);
    }

    private AlertDialog otpDialog(Dialog before) {
        // The latest dialog must be a new, showing AlertDialog, so the previous OTP dialog does
        // not count.
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enter(AlertDialog d, String code) {
        ((EditText) d.findViewById(R.id.otp)).setText(code);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String sentCode(String mobile) {
        // Reads the code from the backend's sms row with status sent for this mobile. The row must
        // exist, or get() fails on null.
        return backend.db.one("sms", "mobile", mobile, "status", "sent").get("code");
    }

    private void setPassword(Activity a, String password) {
        // The password fields become visible only after a code is accepted.
        waitFor("the password fields", () -> a.findViewById(R.id.set_password_layout).getVisibility() == View.VISIBLE);
        fill(a, R.id.password, password);
        fill(a, R.id.confirm_password, password);
        a.findViewById(R.id.btn_set_password).performClick();
        waitForToast("Password set successfully");
        // A successful reset must send the person back to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRegisteredUserResetsTheForgottenPasswordWithTheSmsCode() {
        CheckMobileNumberActivity a = fromLogin(CheckMobileNumberActivity.class, R.id.forgot_password);
        AlertDialog d = askCode(a, "9000000003");
        // Asking for a code sets IsWaitingForSms in the "visitor_otp" prefs.
        assertTrue(app.getSharedPreferences("visitor_otp", 0).getBoolean("IsWaitingForSms", false));
        enter(d, sentCode("9000000003"));
        setPassword(a, "owner999");
        assertEquals(com.cynenix.visitor.Owner.OwnerActivity.class.getName(), login(this, "9000000003", "owner999"));
        // After the reset, the old password must no longer log in.
        assertNull(login(this, "9000000003", "owner123"));
    }

    @Test
    public void aWrongOrBlankCodeIsRefusedAndAnUnknownNumberGetsNone() {
        CheckMobileNumberActivity a = fromLogin(CheckMobileNumberActivity.class, R.id.forgot_password);
        fill(a, R.id.mobile_number, "9000000099");
        a.findViewById(R.id.btn_send_otp).performClick();
        waitForToast("Please enter registered mobile number");
        // An unknown number gets no sms row at all.
        assertNull(backend.db.one("sms", "mobile", "9000000099"));

        AlertDialog d = askCode(a, "9000000003");
        // A blank code must be refused on the device, leaving the dialog open.
        enter(d, "");
        assertTrue("a blank code keeps the dialog open", d.isShowing());
        String code = sentCode("9000000003");
        // Chooses a code that differs from the sent one: 222222 when the sent code is 111111,
        // otherwise 111111.
        enter(d, code.equals("111111") ? "222222" : "111111");
        waitForToast("Invalid OTP");
        // After Invalid OTP, a fresh OTP dialog distinct from d must appear.
        AlertDialog again = otpDialog(d);
        assertEquals(View.GONE, a.findViewById(R.id.set_password_layout).getVisibility());
        // a refused code changes nothing
        Map<String, String> row = backend.db.one("user", "mobile", "9000000003");
        // row is the backend's live map, so the assert after the reset reads the new password from
        // the same map.
        assertEquals("owner123", row.get("password"));
        enter(again, code);
        setPassword(a, "owner999");
        assertEquals("owner999", row.get("password"));
    }

    @Test
    public void aTenantAddedByTheOwnerSetsAPasswordThenLogsIn() {
        NewTenantSetPasswordActivity a = fromLogin(NewTenantSetPasswordActivity.class, R.id.new_tenant);
        fill(a, R.id.mobile_number, "9000000003");
        a.findViewById(R.id.btn_send_otp).performClick();
        waitForToast("not registered as tenant");
        // A mobile that is not registered as a tenant gets no SMS from the new-tenant screen.
        assertNull(backend.db.one("sms", "mobile", "9000000003"));

        // 9000000012 is registered as a tenant, so a code is sent and its password can be set.
        enter(askCode(a, "9000000012"), sentCode("9000000012"));
        setPassword(a, "pooja123");
        assertEquals(TenantActivity.class.getName(), login(this, "9000000012", "pooja123"));
    }
}
