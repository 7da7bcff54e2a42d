// Part of the backend stand-in: the routes of the security guard's home, visitor search, new visitors,
// visits of visitors and expected guests (SecurityGuard.SecurityHome, AddVisitor, CheckInEntry).
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GuardRoutes {

    private GuardRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("security/get_security_guard_profile.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Map<String, String> m = db.one("member", "mobile", p.get("mobile"), "type", "Security Guard");
            Map<String, String> u = db.one("user", "mobile", p.get("mobile"));
            if (m != null && u != null) {
                rows.add(Json.row("soc_id", m.get("soc_id"), "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                        "profile_pic", u.get("profile_pic"), "soc_name", db.one("society", "soc_id", m.get("soc_id")).get("society_name")));
            }
            return Json.wrap("success", rows);
        });
        b.route("security/visitor_mobile_autoSuggestion.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> v : db.where("visitor")) {
                rows.add(Json.row("visitor_mobile_number", v.get("mobile"), "visitor_first_name", v.get("first_name"),
                        "visitor_last_name", v.get("last_name"), "visitor_vehicle_no", v.get("vehicle_no")));
            }
            return Json.array(rows);
        });
        b.route("security/search_visitor_mobile_available.php", p -> found(db, p.get("mobile")).isEmpty() ? "no" : "yes");
        b.route("security/search_visitor_list.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> v : found(db, p.get("mobile"))) {
                Map<String, String> expected = db.one("visit", "visitor_id", v.get("visitor_id"), "status", "expected");
                Map<String, String> row = visitor(db, v, p.get("society_id"));
                row.put("flat_no", expected == null ? "" : expected.get("flat_no"));
                rows.add(row);
            }
            return Json.wrap("success", rows);
        });
        // The wings of a society (E30): the admin's tenant list and the guard's wing spinners.
        b.route("security/get_wing_name.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> w : db.where("wing", "society_id", p.get("society_id"))) {
                rows.add(Json.row("wing_id", w.get("wing_id"), "wing_name", w.get("wing_name")));
            }
            return Json.array(rows);
        });
        b.route("security/add_new_visitor.php", p -> {
            String mobile = p.get("visitor_mobile_number");
            if (mobile == null || !mobile.matches("[0-9]{10}") || db.one("visitor", "mobile", mobile) != null
                    || hosts(db, p).isEmpty()) {
                return "no";
            }
            Map<String, String> v = db.insert("visitor", "visitor_id", String.valueOf(db.nextId("visitor", "visitor_id")),
                    "mobile", mobile, "first_name", p.get("first_name"), "last_name", p.get("last_name"),
                    "vehicle_no", p.get("vehicle_no"), "address", p.get("address"), "adhaar_no", p.get("adhaar_no"),
                    "email", p.get("email"), "profile_pic", "null");
            v.remove("id");
            addVisit(db, p, v, "pending");
            return "yes";
        });
        b.route("security/add_visit.php?add_visit", p -> {
            Map<String, String> v = db.one("visitor", "mobile", p.get("visitor_mobile_number"));
            if (v == null || hosts(db, p).isEmpty()) {
                return "no";
            }
            addVisit(db, p, v, "in");
            return "yes";
        });
        b.route("security/add_visit.php?add_expected_visitor_visit", p -> {
            Map<String, String> v = db.one("visitor", "mobile", p.get("visitor_mobile_number"));
            Map<String, String> visit = v == null ? null : db.one("visit", "visitor_id", v.get("visitor_id"), "soc_id",
                    p.get("society_id"), "wing_id", p.get("wing_id"), "flat_no", p.get("flat_no"), "status", "expected");
            if (visit == null) {
                return "no";
            }
            visit.put("status", "in");
            visit.put("date", now("yyyy-MM-dd"));
            visit.put("check_in_time", now("HH:mm:ss"));
            notifyHosts(db, p, v);
            return "yes";
        });
        b.route("security/update_visitor_details.php", p -> {
            Map<String, String> v = db.one("visitor", "mobile", p.get("visitor_mobile_number"));
            if (v == null || p.get("first_name") == null || p.get("first_name").trim().isEmpty()) {
                return "no";
            }
            for (String column : new String[]{"first_name", "last_name", "vehicle_no", "address", "adhaar_no", "email"}) {
                v.put(column, p.get(column));
            }
            return "yes";
        });
        b.route("security/search_all_expected_visitor_visits.php?check_expected_visitor_list", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            String mobile = p.get("visitor_mobile_number");
            for (Map<String, String> visit : db.where("visit", "soc_id", p.get("society_id"), "status", "expected")) {
                Map<String, String> v = db.one("visitor", "visitor_id", visit.get("visitor_id"));
                if (v != null && (mobile == null || mobile.isEmpty() || mobile.equals(v.get("mobile")))) {
                    rows.add(expectedRow(db, visit, v));
                }
            }
            return Json.wrap("images", rows);
        });
    }

    /** Visitors whose mobile, first name, last name or vehicle is the query; all for an empty query. */
    static List<Map<String, String>> found(Db db, String query) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> v : db.where("visitor")) {
            if (query == null || query.trim().isEmpty() || query.equalsIgnoreCase(v.get("mobile"))
                    || query.equalsIgnoreCase(v.get("first_name")) || query.equalsIgnoreCase(v.get("last_name"))
                    || query.equalsIgnoreCase(v.get("vehicle_no"))) {
                rows.add(v);
            }
        }
        return rows;
    }

    static Map<String, String> visitor(Db db, Map<String, String> v, String socId) {
        return Json.row("visitor_id", v.get("visitor_id"), "visitor_profile_pic", v.get("profile_pic"),
                "visitor_first_name", v.get("first_name"), "visitor_last_name", v.get("last_name"),
                "visitor_mobile_number", v.get("mobile"), "visitor_vehicle_no", v.get("vehicle_no"),
                "visitor_address", v.get("address"), "visitor_adhaar_no", v.get("adhaar_no"),
                "visitor_email", v.get("email"), "visitor_status", status(db, v, socId));
    }

    /** "expected" while the visitor has an expected visit (in the society, where one is named), else "normal". */
    static String status(Db db, Map<String, String> v, String socId) {
        List<Map<String, String>> visits = db.where("visit", "visitor_id", v.get("visitor_id"), "status", "expected");
        visits.removeIf(visit -> socId != null && !socId.equals(visit.get("soc_id")));
        return visits.isEmpty() ? "normal" : "expected";
    }

    /** A visit in the shape of E47 (ShowAllExpectedVisitsListModel). */
    static Map<String, String> expectedRow(Db db, Map<String, String> visit, Map<String, String> v) {
        Map<String, String> row = visitor(db, v, visit.get("soc_id"));
        row.put("flat_no", visit.get("flat_no"));
        row.put("wing_id", visit.get("wing_id"));
        row.put("wing_name", wingName(db, visit.get("wing_id")));
        return row;
    }

    static String wingName(Db db, String wingId) {
        Map<String, String> w = db.one("wing", "wing_id", wingId);
        return w == null ? "" : w.get("wing_name");
    }

    static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /** The active owners and tenants of the flat given by society_id, wing_id and flat_no. */
    static List<Map<String, String>> hosts(Db db, Map<String, String> p) {
        List<Map<String, String>> hosts = new ArrayList<>();
        for (String type : new String[]{"Owner", "Tenant"}) {
            hosts.addAll(db.where("member", "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"),
                    "flat_no", p.get("flat_no"), "type", type, "status", "active"));
        }
        return hosts;
    }

    private static void addVisit(Db db, Map<String, String> p, Map<String, String> v, String status) {
        db.insert("visit", "visitor_id", v.get("visitor_id"), "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"),
                "flat_no", p.get("flat_no"), "host_mobile", hosts(db, p).get(0).get("mobile"), "status", status,
                "date", now("yyyy-MM-dd"), "check_in_time", now("HH:mm:ss"), "check_out_date", "",
                "check_out_time", "");
        notifyHosts(db, p, v);
    }

    /** A notification row for each host of the flat: the visitor is at the gate. */
    static void notifyHosts(Db db, Map<String, String> p, Map<String, String> v) {
        for (Map<String, String> host : hosts(db, p)) {
            Map<String, String> n = db.insert("notification", "notify_id", String.valueOf(db.nextId("notification", "notify_id")),
                    "mobile", host.get("mobile"), "user_type", host.get("type"), "soc_id", host.get("soc_id"),
                    "wing_id", host.get("wing_id"), "notify_status", "0", "notification_sent_date_time", now("yyyy-MM-dd HH:mm:ss"),
                    "type_of_visitor", "visitor", "notification_msg", v.get("first_name") + " " + v.get("last_name")
                            + " is at the gate for flat " + host.get("flat_no"),
                    "visitor_mobile_no", v.get("mobile"), "approve_reject_status", "");
            n.remove("id");
        }
    }
}
