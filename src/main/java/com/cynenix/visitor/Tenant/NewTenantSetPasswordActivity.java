package com.cynenix.visitor.Tenant;

import com.cynenix.visitor.forgotpassword.CheckMobileNumberActivity;
import com.cynenix.visitor.otp.util.GlobalLinks;

/**
 * A tenant whom an owner added sets a password the same way as a forgotten one is reset; only the
 * code is asked from the tenant's OTP route.
 */
public class NewTenantSetPasswordActivity extends CheckMobileNumberActivity {

    @Override
    protected String requestSmsUrl() {
        return GlobalLinks.TENANT_URL_LOGIN_REQUEST_SMS;
    }
}
