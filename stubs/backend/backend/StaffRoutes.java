// Part of the backend stand-in: the routes of the residents' staff (the staff of a flat, a staff
// member's details and status at the flat, sending one for the admin's approval) and of the staff
// check-ins and check-outs that the residents see (the staff_visit rows that the guard records).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class StaffRoutes {

    private StaffRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        // the staff who work at the flat; "staff_flat_id" is the id of the staff member's row for this
        // flat, the one that change_staff_status_user_wise (sent as staff_id) changes
        b.route("owner/show_staff_list.php?get_staff_list", p -> {
            Map<String, String> user = resident(db, p);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> f : staffFlats(db, p)) {
                Map<String, String> s = db.one("staff", "staff_id", f.get("staff_id"));
                rows.add(Json.row("staff_flat_id", f.get("id"), "staff_status_flat_wise", f.get("status"),
                        "admin_status_society_wise", s.get("status"), "staff_profile_pic", s.get("profile_pic"),
                        "staff_first_name", s.get("first_name"), "staff_middle_name", s.get("middle_name"),
                        "staff_last_name", s.get("last_name"), "staff_mobile_number", s.get("mobile"), "staff_email", s.get("email"),
                        "staff_category", s.get("category"), "staff_address", s.get("address"), "staff_vehicle_no", s.get("vehicle_no"),
                        "staff_id_proof_number", s.get("id_proof_number"), "staff_document_pic", s.get("document_pic"),
                        "owner_status", user == null ? "" : user.get("status")));
            }
            return Json.wrap("success", rows);
        });
        b.route("owner/show_staff_list.php?change_staff_status_user_wise", p -> {
            Map<String, String> f = db.one("staff_flat", "id", p.get("staff_id"));
            String status = p.get("staff_status");
            if (f == null || !(status.equals("active") || status.equals("deactive"))) {
                return Json.object(Json.row("images", "Staff status not changed"));
            }
            f.put("status", status);
            return Json.object(Json.row("images", status.equals("active") ? "Staff activated successfully" : "Staff deactivated successfully"));
        });
        b.route("owner/show_staff_list.php?get_staff_flat_list", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> s = db.one("staff", "mobile", p.get("staff_mobile_number"));
            if (s != null) {
                for (Map<String, String> f : db.where("staff_flat", "staff_id", s.get("staff_id"), "soc_id", p.get("society_id"), "status", "active")) {
                    rows.add(Json.row("flat_no", f.get("flat_no")));
                }
            }
            return Json.array(rows);
        });
        b.route("security/update_staff_vehicle_number.php", p -> {
            Map<String, String> s = db.one("staff", "mobile", p.get("staff_mobile"));
            if (s == null) {
                return Json.object(Json.row("response", "Staff not found"));
            }
            s.put("vehicle_no", p.get("staff_vehicle_number").trim());
            return Json.object(Json.row("response", "Vehicle number updated successfully"));
        });
        // the staff member goes (again) to the society's admin for approval
        b.route("fcm/send_staff_registration_notification_message_to_admin_stored_in_table.php", p -> {
            Map<String, String> s = db.one("staff", "mobile", p.get("staff_mobile_number"), "soc_id", p.get("soc_id"));
            if (s == null) {
                return "no";
            }
            if (s.get("status").equals("reject")) {
                s.put("status", "pending");
            }
            OwnerRoutes.notifyAdmin(db, p.get("soc_id"), "staff_registration", s.get("mobile"),
                    s.get("first_name") + " " + s.get("last_name") + " waits for approval as staff");
            return "yes";
        });

        // the check-ins (still in) and check-outs of the flat's staff, newest first
        b.route("owner/manage_visits.php?staff_check_in_list", p -> Json.wrap("success", staffVisits(db, p, "in")));
        b.route("owner/manage_visits.php?staff_check_out_list", p -> Json.wrap("success", staffVisits(db, p, "out")));
    }

    /** The staff rows of the flat (society_id, wing_id, flat_number). */
    private static List<Map<String, String>> staffFlats(Db db, Map<String, String> p) {
        return db.where("staff_flat", "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"));
    }

    /** The signed-in owner's or tenant's membership of the flat. */
    private static Map<String, String> resident(Db db, Map<String, String> p) {
        for (Map<String, String> m : db.where("member", "mobile", p.get("mobile"), "soc_id", p.get("society_id"),
                "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"))) {
            if (m.get("type").equals("Owner") || m.get("type").equals("Tenant")) {
                return m;
            }
        }
        return null;
    }

    private static List<Map<String, String>> staffVisits(Db db, Map<String, String> p, String status) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> f : staffFlats(db, p)) {
            Map<String, String> s = db.one("staff", "staff_id", f.get("staff_id"));
            for (Map<String, String> v : db.where("staff_visit", "staff_id", s.get("staff_id"), "soc_id", f.get("soc_id"), "status", status)) {
                rows.add(Json.row("id", v.get("id"), "first_name", s.get("first_name"), "last_name", s.get("last_name"),
                        "mobile_number", s.get("mobile"), "vehicle_number", "null".equals(s.get("vehicle_no")) ? "" : s.get("vehicle_no"),
                        "check_in_date", v.get("check_in_date"), "check_in_time", v.get("check_in_time"),
                        "check_out_date", v.get("check_out_date"), "check_out_time", v.get("check_out_time")));
            }
        }
        rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("check_in_date") + " " + r.get("check_in_time")).reversed());
        return rows;
    }
}
