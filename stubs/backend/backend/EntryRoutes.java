// Part of the backend stand-in: the routes of the security guard's entries (check-in, check-out, pending
// guests, manage visits), the society's residents and staff, staff visits at the gate, and the owner of
// a tenant's flat.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EntryRoutes {

    private EntryRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("security/check_in_entry.php?check_in_list", p -> Json.wrap("success", visits(db, p, "in")));
        b.route("security/check_in_entry.php?check_out", p -> move(db, p, "in", "out"));
        b.route("security/check_out_entry.php?check_out_list", p -> Json.wrap("success", visits(db, p, "out")));
        b.route("security/pending_guest_check_in_entry.php?pending_guest_list", p -> Json.wrap("success", visits(db, p, "pending")));
        b.route("security/pending_guest_check_in_entry.php?check_in", p -> move(db, p, "pending", "in"));
        b.route("security/security_guard_owner_list.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String type : new String[]{"Owner", "Tenant"}) {
                for (Map<String, String> m : db.where("member", "soc_id", p.get("society_id"), "type", type, "status", "active")) {
                    rows.add(resident(db, m));
                }
            }
            return Json.wrap("success", rows);
        });
        b.route("security/security_guard_search_staff_record.php?security_guard_staff_list", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> s : db.where("staff", "soc_id", p.get("society_id"))) {
                rows.add(Json.row("staff_id", s.get("staff_id"), "staff_status", s.get("status"), "staff_profile_pic", s.get("profile_pic"),
                        "staff_first_name", s.get("first_name"), "staff_middle_name", s.get("middle_name"),
                        "staff_last_name", s.get("last_name"), "staff_mobile_number", s.get("mobile"), "staff_email", s.get("email"),
                        "staff_category", s.get("category"), "staff_address", s.get("address"), "staff_vehicle_no", s.get("vehicle_no")));
            }
            return Json.wrap("success", rows);
        });
        // A staff member at the gate: checks in, or checks out the open entry. Only staff the admin approved.
        b.route("security/security_guard_search_staff_record.php?add_staff_visit", p -> {
            Map<String, String> s = db.one("staff", "mobile", p.get("staff_mobile_number"), "soc_id", p.get("society_id"), "status", "active");
            if (s == null) {
                return "no";
            }
            Map<String, String> open = db.one("staff_visit", "staff_id", s.get("staff_id"), "soc_id", s.get("soc_id"), "status", "in");
            if (open != null) {
                open.put("check_out_date", GuardRoutes.now("yyyy-MM-dd"));
                open.put("check_out_time", GuardRoutes.now("HH:mm:ss"));
                open.put("status", "out");
                return "out";
            }
            db.insert("staff_visit", "staff_id", s.get("staff_id"), "soc_id", s.get("soc_id"), "check_in_date", GuardRoutes.now("yyyy-MM-dd"),
                    "check_in_time", GuardRoutes.now("HH:mm:ss"), "check_out_date", "", "check_out_time", "", "status", "in");
            return "in";
        });
        b.route("security/security_guard_search_staff_record.php?security_guard_staff_owner_list", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> s = db.one("staff", "mobile", p.get("staff_mobile_number"), "soc_id", p.get("society_id"));
            for (Map<String, String> f : s == null ? new ArrayList<Map<String, String>>() : db.where("staff_flat", "staff_id", s.get("staff_id"), "status", "active")) {
                for (String type : new String[]{"Owner", "Tenant"}) {
                    for (Map<String, String> m : db.where("member", "soc_id", f.get("soc_id"), "wing_id", f.get("wing_id"),
                            "flat_no", f.get("flat_no"), "type", type, "status", "active")) {
                        rows.add(resident(db, m));
                    }
                }
            }
            return Json.wrap("success", rows);
        });
        b.route("security/security_guard_search_staff_record.php?tenant_owner_details", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : db.where("member", "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"),
                    "flat_no", p.get("flat_no"), "type", "Owner")) {
                rows.add(resident(db, m));
            }
            return Json.wrap("success", rows);
        });
    }

    /** The society's visits of one status, with their visitor, wing and times. */
    private static List<Map<String, String>> visits(Db db, Map<String, String> p, String status) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> visit : db.where("visit", "soc_id", p.get("society_id"), "status", status)) {
            Map<String, String> v = db.one("visitor", "visitor_id", visit.get("visitor_id"));
            if (v == null) {
                continue;
            }
            rows.add(Json.row("visit_id", visit.get("id"), "visitor_first_name", v.get("first_name"), "visitor_last_name", v.get("last_name"),
                    "visitor_mobile_number", v.get("mobile"), "visitor_vehicle_no", v.get("vehicle_no"), "flat_no", visit.get("flat_no"),
                    "wing_id", visit.get("wing_id"), "wing_name", GuardRoutes.wingName(db, visit.get("wing_id")),
                    "check_in_date", visit.get("date"), "check_in_time", visit.get("check_in_time"),
                    "check_out_date", visit.get("check_out_date"), "check_out_time", visit.get("check_out_time")));
        }
        return rows;
    }

    /** Moves one visit from a status to the next: checked in now, or checked out now. */
    private static String move(Db db, Map<String, String> p, String from, String to) {
        Map<String, String> visit = db.one("visit", "id", p.get("visit_id"), "status", from);
        if (visit == null) {
            return "no";
        }
        if (to.equals("in")) {
            visit.put("date", GuardRoutes.now("yyyy-MM-dd"));
            visit.put("check_in_time", GuardRoutes.now("HH:mm:ss"));
        } else {
            visit.put("check_out_date", GuardRoutes.now("yyyy-MM-dd"));
            visit.put("check_out_time", GuardRoutes.now("HH:mm:ss"));
        }
        visit.put("status", to);
        return "yes";
    }

    /** An owner or tenant in the shape of E48 (SecurityGuardOwnerModel). */
    private static Map<String, String> resident(Db db, Map<String, String> m) {
        Map<String, String> u = db.one("user", "mobile", m.get("mobile"));
        return Json.row("user_id", u.get("user_id"), "profile_pic", u.get("profile_pic"), "first_name", u.get("first_name"),
                "last_name", u.get("last_name"), "flat_no", m.get("flat_no"), "mobile_number", u.get("mobile"),
                "vehicle_no", u.get("vehicle_number"), "adhaar_no", u.get("aadhar_no"), "email", u.get("email"),
                "status", m.get("status"), "wing_name", GuardRoutes.wingName(db, m.get("wing_id")), "type", m.get("type"),
                "wing_id", m.get("wing_id"));
    }
}
