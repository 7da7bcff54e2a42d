// Part of the backend stand-in: the routes of the owner's dashboard and of the screens it opens
// (guests, tenants, family members, resident directory, e-intercom, visitor details).
package backend;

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
    }

    static String wingName(Db db, String wingId) {
        Map<String, String> w = db.one("wing", "wing_id", wingId);
        return w == null ? "" : w.get("wing_name");
    }
}
