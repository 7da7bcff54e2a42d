// Part of the backend stand-in: the routes of the owner's dashboard and of the screens it opens
// (guests, tenants, family members, resident directory, e-intercom, visitor details).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OwnerRoutes {

    private OwnerRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("owner/get_owner_profile.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> m = db.one("member", "mobile", p.get("mobile"), "type", "Owner",
                    "soc_id", p.get("soc_id"), "wing_id", p.get("wing_id"), "flat_no", p.get("flat_no"));
            if (m != null) {
                Map<String, String> u = db.one("user", "mobile", m.get("mobile"));
                rows.add(Json.row("first_name", u.get("first_name"), "last_name", u.get("last_name"),
                        "profile_pic", u.get("profile_pic"), "wing_name", wingName(db, m.get("wing_id")),
                        "society_name", db.one("society", "soc_id", m.get("soc_id")).get("society_name"),
                        "user_status", m.get("status")));
            }
            return Json.wrap("success", rows);
        });

        // a guest expected at the owner's flat: the visitor (kept, or new as "expected") and a visit "expected"
        b.route("owner/add_guest.php", p -> {
            String mobile = p.get("visitor_mobile_number");
            Map<String, String> visitor = db.one("visitor", "mobile", mobile);
            if (visitor != null && !db.where("visit", "visitor_id", visitor.get("visitor_id"), "soc_id", p.get("society_id"),
                    "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"), "status", "expected").isEmpty()) {
                return "no";
            }
            if (visitor == null) {
                visitor = db.insert("visitor", "visitor_id", String.valueOf(db.nextId("visitor", "visitor_id")), "mobile", mobile,
                        "first_name", p.get("visitor_first_name"), "last_name", p.get("visitor_last_name"),
                        "vehicle_no", p.get("visitor_vehicle_no"), "address", p.get("visitor_address"), "adhaar_no", "",
                        "email", "", "profile_pic", "null", "status", "expected");
                visitor.remove("id");
            }
            db.insert("visit", "visitor_id", visitor.get("visitor_id"), "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"),
                    "flat_no", p.get("flat_number"), "host_mobile", p.get("owner_mobile"), "status", "expected",
                    "date", LocalDate.now().toString(), "check_in_time", "", "check_out_date", "", "check_out_time", "");
            return "yes";
        });
        // the guests expected at the signed-in user's flat, and cancelling one
        b.route("owner/guest_list.php?show_guest_list", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> v : db.where("visit", "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"),
                    "flat_no", p.get("flat_number"), "status", "expected")) {
                Map<String, String> r = db.one("visitor", "visitor_id", v.get("visitor_id"));
                rows.add(Json.row("visit_id", v.get("id"), "visitor_profile_pic", r.get("profile_pic"),
                        "visitor_first_name", r.get("first_name"), "visitor_last_name", r.get("last_name"),
                        "visitor_mobile_number", r.get("mobile"), "visitor_vehicle_no", r.get("vehicle_no"),
                        "visitor_address", r.get("address"), "visitor_adhaar_no", r.get("adhaar_no"), "visitor_email", r.get("email"),
                        "visitor_status", r.get("status"), "flat_no", v.get("flat_no"), "wing_id", v.get("wing_id"),
                        "wing_name", wingName(db, v.get("wing_id"))));
            }
            return Json.wrap("images", rows);
        });
        b.route("owner/guest_list.php?cancel_guest", p -> {
            Map<String, String> v = db.one("visit", "id", p.get("visit_id"), "soc_id", p.get("society_id"),
                    "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"), "status", "expected");
            if (v == null) {
                return "no";
            }
            db.delete("visit", v);
            return "yes";
        });
    }

    static String wingName(Db db, String wingId) {
        Map<String, String> w = db.one("wing", "wing_id", wingId);
        return w == null ? "" : w.get("wing_name");
    }
}
