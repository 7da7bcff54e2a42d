// Part of the backend stand-in: the routes of the admin's dashboard, security guards, staff and
// approvals (the admin's staff and tenant registration tasks, and the owners told of the outcome).
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AdminRoutes {

    private AdminRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("admin/get_admin_details.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> admin = db.one("member", "mobile", p.get("mobile"), "type", "Admin");
            Map<String, String> user = db.one("user", "mobile", p.get("mobile"));
            if (admin != null && user != null) {
                rows.add(Json.row("soc_id", admin.get("soc_id"), "wing_id", admin.get("wing_id"),
                        "first_name", user.get("first_name"), "last_name", user.get("last_name"),
                        "profile_pic", picture(user.get("profile_pic")),
                        "society_name", db.one("society", "soc_id", admin.get("soc_id")).get("society_name")));
            }
            return Json.wrap("success", rows);
        });

        // security guards
        b.route("admin/new_owner_registration.php?CheckMobileNumberAlreadyRegistered", p ->
                db.one("user", "mobile", p.get("user_mobile_number")) != null ? "yes" : "no");
        b.route("admin/show_existing_user_details.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> user = db.one("user", "mobile", p.get("user_mobile"));
            if (user != null) {
                rows.add(Json.row("first_name", user.get("first_name"), "last_name", user.get("last_name"),
                        "profile_pic", picture(user.get("profile_pic")), "aadhar_no", user.get("aadhar_no"),
                        "email", user.get("email"), "vehicle_number", user.get("vehicle_number"),
                        "password", user.get("password")));
            }
            return Json.wrap("success", rows);
        });
        b.route("admin/new_security_registration.php?check_security_guard_assign_same_society", p -> {
            if (db.one("user", "mobile", p.get("mobile_number")) == null
                    || db.one("member", "mobile", p.get("mobile_number"), "type", "Security Guard") != null) {
                return "yes";
            }
            db.insert("member", "mobile", p.get("mobile_number"), "type", "Security Guard", "soc_id", p.get("society_id"),
                    "wing_id", "", "flat_no", "", "status", "active");
            return "no";
        });
        b.route("otp/send_user_name_password.php", p -> {
            String password = p.get("user_password");
            if (db.one("user", "mobile", p.get("user_mobile_number")) == null || password == null || password.isEmpty()) {
                return "{\"error\":true,\"message\":\"No password to send\"}";
            }
            db.insert("sms", "mobile", p.get("user_mobile_number"), "message", "Dear " + p.get("user_name")
                    + ", you are added as " + p.get("user_type") + ". User name: " + p.get("user_mobile_number")
                    + " Password: " + password, "status", "credentials");
            return "{\"error\":false,\"message\":\"Credentials sent\"}";
        });
        b.route("admin/security_list.php?admin_security_list", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : db.where("member", "type", "Security Guard", "soc_id", p.get("society_id"))) {
                Map<String, String> user = db.one("user", "mobile", m.get("mobile"));
                rows.add(Json.row("user_id", m.get("id"), "profile_pic", picture(user.get("profile_pic")),
                        "first_name", user.get("first_name"), "last_name", user.get("last_name"),
                        "address", "null", "mobile_number", m.get("mobile"), "adhaar_no", user.get("aadhar_no"),
                        "vehicle_no", user.get("vehicle_number"), "email", user.get("email"), "status", m.get("status")));
            }
            return Json.wrap("success", rows);
        });

        // staff
        b.route("admin/staff/staff_list.php?admin_staff_list", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> s : db.where("staff", "soc_id", p.get("society_id"))) {
                rows.add(Json.row("staff_profile_pic", picture(s.get("profile_pic")), "staff_first_name", s.get("first_name"),
                        "staff_middle_name", s.get("middle_name"), "staff_last_name", s.get("last_name"),
                        "staff_mobile_number", s.get("mobile"), "staff_email", s.get("email"),
                        "staff_category", s.get("category"), "staff_address", s.get("address"),
                        "staff_vehicle_no", s.get("vehicle_no"), "staff_status", s.get("status")));
            }
            return Json.wrap("success", rows);
        });
        b.route("admin/get_admin_staff_details_for_approval.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> s = db.one("staff", "mobile", p.get("mobile_number"), "soc_id", p.get("society_id"));
            if (s != null) {
                StringBuilder flats = new StringBuilder();
                for (Map<String, String> f : db.where("staff_flat", "staff_id", s.get("staff_id"))) {
                    flats.append(flats.length() > 0 ? ", " : "").append(wingName(db, f.get("wing_id"))).append('-').append(f.get("flat_no"));
                }
                rows.add(Json.row("staff_id", s.get("staff_id"), "staff_profile_pic", picture(s.get("profile_pic")),
                        "staff_first_name", s.get("first_name"), "staff_middle_name", s.get("middle_name"),
                        "staff_last_name", s.get("last_name"), "staff_vehicle_no", s.get("vehicle_no"),
                        "staff_id_proof_pic_type", s.get("id_proof_type"), "staff_email", s.get("email"),
                        "staff_status", s.get("status"), "staff_address", s.get("address"), "staff_category", s.get("category"),
                        "staff_document_pic", picture(s.get("document_pic")),
                        "staff_soc_name", db.one("society", "soc_id", s.get("soc_id")).get("society_name"),
                        "staff_flat_number", flats.toString(), "staff_id_proof_number", s.get("id_proof_number")));
            }
            return Json.wrap("success", rows);
        });
        b.route("admin/staff/change_staff_status_pending_to_active.php", p -> {
            Map<String, String> s = db.one("staff", "mobile", p.get("staff_mobile"), "soc_id", p.get("soc_id"));
            if (s == null) {
                return "Staff not found.";
            }
            if (!s.get("status").equals("pending")) {
                return "Staff is already " + s.get("status") + ".";
            }
            s.put("status", p.get("staff_status"));
            return p.get("staff_status").equals("active") ? "Staff Approved Successfully." : "Staff Rejected Successfully.";
        });
        b.route("fcm/send_staff_approved_rejected_notification_status_message_to_owner_stored_in_table.php", p -> {
            Map<String, String> s = db.one("staff", "staff_id", p.get("staff_id"), "soc_id", p.get("soc_id"));
            String outcome = p.get("admin_staff_approval_rejection_status");
            if (s == null || !s.get("status").equals(outcome.equals("approved") ? "active" : "reject")) {
                return "no";
            }
            closeTask(db, s.get("soc_id"), "staff_registration", s.get("mobile"), outcome);
            for (Map<String, String> f : db.where("staff_flat", "staff_id", s.get("staff_id"))) {
                for (Map<String, String> owner : db.where("member", "type", "Owner", "soc_id", f.get("soc_id"),
                        "wing_id", f.get("wing_id"), "flat_no", f.get("flat_no"), "status", "active")) {
                    notify(db, owner, "staff", s.get("mobile"),
                            "Your staff " + s.get("first_name") + " " + s.get("last_name") + " is " + outcome + " by the admin");
                }
            }
            return "yes";
        });

        // tenants: the tenant twin of the staff approval, the owner told in the same call
        b.route("admin/AddNewTenant/change_tenant_status_pending_to_active.php", p -> {
            Map<String, String> t = db.one("member", "mobile", p.get("tenant_mobile"), "type", "Tenant",
                    "soc_id", p.get("soc_id"), "status", "pending");
            if (t == null) {
                return "Tenant is not waiting for approval.";
            }
            String outcome = p.get("tenant_status").equals("active") ? "approved" : "rejected";
            t.put("status", p.get("tenant_status"));
            closeTask(db, t.get("soc_id"), "tenant_registration", t.get("mobile"), outcome);
            Map<String, String> user = db.one("user", "mobile", t.get("mobile"));
            for (Map<String, String> owner : db.where("member", "type", "Owner", "soc_id", t.get("soc_id"),
                    "wing_id", t.get("wing_id"), "flat_no", t.get("flat_no"), "status", "active")) {
                notify(db, owner, "tenant", t.get("mobile"),
                        "Your tenant " + user.get("first_name") + " " + user.get("last_name") + " is " + outcome + " by the admin");
            }
            return outcome.equals("approved") ? "Tenant Approved Successfully." : "Tenant Rejected Successfully.";
        });

    }

    /** Marks the admin's task about this registration done, its message telling the outcome. */
    private static void closeTask(Db db, String socId, String type, String mobile, String outcome) {
        for (Map<String, String> n : db.where("notification", "user_type", "Admin", "soc_id", socId,
                "type_of_visitor", type, "visitor_mobile_no", mobile)) {
            if (!"active".equals(n.get("approve_reject_status"))) {
                n.put("approve_reject_status", "active");
                n.put("notification_msg", n.get("notification_msg") + " (" + outcome + ")");
            }
        }
    }

    private static void notify(Db db, Map<String, String> owner, String type, String mobile, String message) {
        db.insert("notification", "notify_id", String.valueOf(db.nextId("notification", "notify_id")),
                "mobile", owner.get("mobile"), "user_type", "Owner", "soc_id", owner.get("soc_id"),
                "wing_id", owner.get("wing_id"), "notify_status", "0",
                "notification_sent_date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "type_of_visitor", type, "notification_msg", message, "visitor_mobile_no", mobile,
                "approve_reject_status", "");
    }

    private static String wingName(Db db, String wingId) {
        Map<String, String> wing = db.one("wing", "wing_id", wingId);
        return wing == null ? "" : wing.get("wing_name");
    }

    /** A picture URL as stored, or "null" when there is none (the app loads some unguarded). */
    static String picture(String url) {
        return url == null || url.trim().isEmpty() ? "null" : url;
    }
}
