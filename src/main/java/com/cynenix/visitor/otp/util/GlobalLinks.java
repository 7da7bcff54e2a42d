/*
 * Holds the server endpoint URLs for OTP SMS requests and verification as shared constants.
 */
package com.cynenix.visitor.otp.util;

public class GlobalLinks
{
    public static final String URL_LOGIN_REQUEST_SMS="https://otp-server.example/app/otp/request_sms.php";

    public static final String URL_VERIFY_OTP="https://otp-server.example/app/otp/verify_otp.php";

    /**
     * Owner and tenant requests have their own endpoints, apart from the general login SMS
     * request.
     */
    public static final String OWNER_URL_LOGIN_REQUEST_SMS="https://otp-server.example/app/otp/send_user_name_password.php";

    public static final String TENANT_URL_LOGIN_REQUEST_SMS="https://otp-server.example/app/otp/tenant_request_sms.php";


}
