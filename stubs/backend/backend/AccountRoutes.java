// Part of the backend stand-in: the routes of every user's account (the tenant's and family
// member's profile, the profile update, the password change, the forgotten password and the new
// tenant's password through the one-time codes of the OTP routes).
// The SMS gateway is not reachable: the code it would send is kept in the table "sms".
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class AccountRoutes {

    private static final Random CODES = new Random();

    private AccountRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        // E09: the profile of a tenant or family member at one flat (the double underscore is the app's)
        b.route("owner/get_owner_tenant_family_member__profile.php", p -> {
            Map<String, String> m = db.one("member", "mobile", p.get("tenant_mobile_no"), "soc_id", p.get("tenant_soc_id"),
                    "wing_id", p.get("tenant_wing_id"), "flat_no", p.get("tenant_flat_no"));
            Map<String, String> u = db.one("user", "mobile", p.get("tenant_mobile_no"));
            if (m == null || u == null) {
                // the app needs one row; a membership that is gone logs the user out
                return Json.wrap("success", list(Json.row("soc_id", p.get("tenant_soc_id"), "wing_id", p.get("tenant_wing_id"),
                        "first_name", "null", "last_name", "null", "flat_no", p.get("tenant_flat_no"), "profile_pic", "null",
                        "wing_name", "null", "society_name", "null", "status", "deactive")));
            }
            return Json.wrap("success", list(Json.row("soc_id", m.get("soc_id"), "wing_id", m.get("wing_id"),
                    "first_name", u.get("first_name"), "last_name", u.get("last_name"), "flat_no", m.get("flat_no"),
                    "profile_pic", u.get("profile_pic"), "wing_name", db.one("wing", "wing_id", m.get("wing_id")).get("wing_name"),
                    "society_name", db.one("society", "soc_id", m.get("soc_id")).get("society_name"), "status", m.get("status"))));
        });
        // E49: the password changes only when the old one is right
        b.route("admin/user_change_password.php", p -> {
            Map<String, String> u = db.one("user", "mobile", p.get("user_mobile"));
            if (u == null || u.get("password").isEmpty() || !u.get("password").equals(p.get("previous_password"))
                    || p.get("password").trim().isEmpty()) {
                return "no";
            }
            u.put("password", p.get("password"));
            return "yes";
        });
        // the profile screen of every user (UpdateUserProfileActivity)
        b.route("owner/user_profile.php?get_user_profile", p -> {
            Map<String, String> u = db.one("user", "mobile", p.get("user_mobile"));
            return Json.wrap("success", u == null ? new ArrayList<>() : list(Json.row("first_name", u.get("first_name"),
                    "last_name", u.get("last_name"), "email", u.get("email"), "profile_pic", u.get("profile_pic"))));
        });
        b.route("owner/user_profile.php?update_user_profile", p -> {
            Map<String, String> u = db.one("user", "mobile", p.get("user_mobile"));
            if (u == null || p.get("first_name").isEmpty() || p.get("last_name").isEmpty()) {
                return "no";
            }
            u.put("first_name", p.get("first_name"));
            u.put("last_name", p.get("last_name"));
            u.put("email", p.get("email"));
            if (!p.get("profile_pic").isEmpty()) {
                // the uploaded picture (base64) is kept and served at a new address
                int version = u.containsKey("picture_version") ? Integer.parseInt(u.get("picture_version")) + 1 : 1;
                u.put("picture_version", String.valueOf(version));
                u.put("profile_pic", b.upload("profile_" + u.get("mobile") + "_" + version, Base64.getMimeDecoder().decode(p.get("profile_pic"))));
            }
            return "yes";
        });
        // the one-time codes: kept in "sms" (mobile, code, message, status sent|verified|used)
        b.route("otp/request_sms.php", p -> db.one("member", "mobile", p.get("user_mobile_number")) == null
                ? reply(true, "Please enter registered mobile number") : sendCode(db, p.get("user_mobile_number")));
        b.route("otp/tenant_request_sms.php", p -> db.one("member", "mobile", p.get("user_mobile_number"), "type", "Tenant") == null
                ? reply(true, "This mobile number is not registered as tenant") : sendCode(db, p.get("user_mobile_number")));
        b.route("otp/verify_otp.php", p -> {
            Map<String, String> sms = db.one("sms", "mobile", p.get("user_mobile_number"), "status", "sent");
            if (sms == null || !sms.get("code").equals(p.get("otp"))) {
                return reply(true, "Invalid OTP");
            }
            sms.put("status", "verified");
            return reply(false, "OTP verified");
        });
        b.route("otp/set_new_password.php", p -> {
            Map<String, String> sms = db.one("sms", "mobile", p.get("user_mobile_number"), "code", p.get("otp"), "status", "verified");
            Map<String, String> u = db.one("user", "mobile", p.get("user_mobile_number"));
            if (sms == null || u == null || p.get("password").trim().isEmpty()) {
                return reply(true, "Invalid OTP");
            }
            sms.put("status", "used");
            u.put("password", p.get("password"));
            return reply(false, "Password set successfully");
        });
    }

    /** Keeps the code that the SMS gateway would send (an earlier unused one lapses). */
    private static String sendCode(Db db, String mobile) {
        for (Map<String, String> old : db.where("sms", "mobile", mobile, "status", "sent")) {
            old.put("status", "lapsed");
        }
        String code = String.valueOf(100000 + CODES.nextInt(900000));
        db.insert("sms", "mobile", mobile, "code", code, "message", "Your OTP is " + code, "status", "sent");
        System.out.println("sms to " + mobile + ": Your OTP is " + code);
        return reply(false, "OTP sent to your mobile number");
    }

    /** The OTP routes' reply, as the app reads send_user_name_password.php's. */
    private static String reply(boolean error, String message) {
        return "{\"error\":" + error + ",\"message\":" + Json.quote(message) + "}";
    }

    private static List<Map<String, String>> list(Map<String, String> row) {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }
}
