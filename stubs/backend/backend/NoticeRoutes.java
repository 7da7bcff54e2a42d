// Part of the backend stand-in: the routes of the notice board (admin/notice_board/*.php and
// admin/user_notice_board_list.php): the admin adds, lists and updates a society's notices; each
// resident (mobile, flat, wing, society) has one acknowledgement row a notice (notice_ack, status
// no/yes), whose id the resident's list returns as notice_id and update_user_notice_status takes back.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NoticeRoutes {

    private NoticeRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("admin/notice_board/admin_add_notice.php", p -> {
            if (blank(p.get("notice_title")) || blank(p.get("notice_message")) || blank(p.get("society_id"))
                    || db.one("society", "soc_id", p.get("society_id")) == null) {
                return "no";
            }
            String id = String.valueOf(db.nextId("notice", "notice_id"));
            db.insert("notice", "notice_id", id, "society_id", p.get("society_id"),
                    "notice_title", p.get("notice_title"), "notice_message", p.get("notice_message"),
                    "from_date", p.get("fromdate"), "to_date", p.get("todate"),
                    "notice_status", p.get("status"), "created_id", p.get("created_id"));
            for (Map<String, String> m : db.where("member", "soc_id", p.get("society_id"), "status", "active")) {
                if (!m.get("type").equals("Admin") && !m.get("type").equals("Security Guard")) {
                    NotificationRoutes.store(db, m.get("mobile"), m.get("type"), m.get("soc_id"), m.get("wing_id"),
                            "notice", "New notice: " + p.get("notice_title"), p.get("created_id"));
                }
            }
            return "yes";
        });
        // The admin's list of the society's notices, newest first (one route for NoticeBoardListActivity).
        b.route("admin/notice_board/admin_notice_board_list.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> n : newestFirst(db.where("notice", "society_id", p.get("society_id")))) {
                rows.add(row(n, n.get("notice_id")));
            }
            return Json.wrap("response", rows);
        });
        b.route("admin/notice_board/update_notice_board_details.php", p -> {
            Map<String, String> n = db.one("notice", "notice_id", p.get("notice_id"));
            if (n == null || blank(p.get("notice_title")) || blank(p.get("notice_description"))) {
                return "no";
            }
            n.put("notice_title", p.get("notice_title"));
            n.put("notice_message", p.get("notice_description"));
            n.put("from_date", p.get("notice_from_date"));
            n.put("to_date", p.get("notice_to_date"));
            return Json.object(row(n, n.get("notice_id")));
        });
        b.route("admin/notice_board/update_user_notice_status.php", p -> {
            Map<String, String> ack = db.one("notice_ack", "id", p.get("user_notice_id"));
            if (ack == null) {
                return "no";
            }
            ack.put("status", "yes");
            return "yes";
        });
        b.route("admin/user_notice_board_list.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            if (db.one("member", "mobile", p.get("user_mobile_number"), "soc_id", p.get("society_id"),
                    "wing_id", p.get("wing_id"), "flat_no", p.get("user_flat_number"), "status", "active") == null) {
                return Json.wrap("response", rows);
            }
            for (Map<String, String> n : newestFirst(db.where("notice", "society_id", p.get("society_id")))) {
                Map<String, String> ack = db.one("notice_ack", "notice_id", n.get("notice_id"),
                        "mobile", p.get("user_mobile_number"), "flat_no", p.get("user_flat_number"),
                        "wing_id", p.get("wing_id"), "society_id", p.get("society_id"));
                if (ack == null) {
                    ack = db.insert("notice_ack", "notice_id", n.get("notice_id"), "mobile", p.get("user_mobile_number"),
                            "flat_no", p.get("user_flat_number"), "wing_id", p.get("wing_id"),
                            "society_id", p.get("society_id"), "status", "no");
                }
                if (ack.get("status").equals(p.get("user_notice_status"))) {
                    rows.add(row(n, ack.get("id")));
                }
            }
            return Json.wrap("response", rows);
        });
    }

    /** A notice as the lists give it, under the id the caller posts back. */
    private static Map<String, String> row(Map<String, String> n, String id) {
        return Json.row("notice_id", id, "notice_title", n.get("notice_title"), "notice_message", n.get("notice_message"),
                "from_date", n.get("from_date"), "to_date", n.get("to_date"), "notice_status", n.get("notice_status"),
                "created_id", n.get("created_id"));
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> notices) {
        notices.sort((x, y) -> Integer.parseInt(y.get("notice_id")) - Integer.parseInt(x.get("notice_id")));
        return notices;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
