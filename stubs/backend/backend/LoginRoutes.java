// Part of the backend stand-in: sign-in (admin/login.php), the flats of a user, and the app store's
// latest version that util.VersionCheck asks for.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("admin/login.php?CheckMobileNumberRegisteredOrNot", p ->
                db.one("member", "mobile", p.get("user_mobile_number")) != null ? "yes" : "no");
        b.route("admin/login.php?check_mobile_number_and_password", p -> {
            List<Map<String, String>> types = new ArrayList<>();
            if (db.one("user", "mobile", p.get("user_mobile_number"), "password", p.get("password")) != null
                    && !p.get("password").isEmpty()) {
                Set<String> seen = new LinkedHashSet<>();
                for (Map<String, String> m : db.where("member", "mobile", p.get("user_mobile_number"))) {
                    seen.add(m.get("type"));
                }
                for (String type : seen) {
                    types.add(Json.row("type", type));
                }
            }
            return Json.wrap("success", types);
        });
        b.route("admin/login.php?check_owner_family_member_tenant_flats", p -> {
            List<Map<String, String>> flats = flats(db, p);
            if (flats.size() > 1) {
                return "yes";
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : flats) {
                rows.add(Json.row("soc_id", m.get("soc_id"), "wing_id", m.get("wing_id"), "flat_no", m.get("flat_no")));
            }
            return Json.array(rows);
        });
        b.route("admin/login.php?check_user_flats", p -> flats(db, p).size() > 1 ? "yes" : "no");
        b.route("admin/login.php?get_user_flats", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : flats(db, p)) {
                rows.add(Json.row("soc_id", m.get("soc_id"), "wing_id", m.get("wing_id"), "flat_no", m.get("flat_no"),
                        "wing_name", db.one("wing", "wing_id", m.get("wing_id")).get("wing_name"),
                        "society_name", db.one("society", "soc_id", m.get("soc_id")).get("society_name")));
            }
            return Json.wrap("success", rows);
        });
        b.route("version/latest_version.php", p -> db.one("setting", "key", "latest_version").get("value"));
    }

    /** The memberships of one mobile number as one type (Owner, Family Member, Tenant). */
    private static List<Map<String, String>> flats(Db db, Map<String, String> p) {
        return db.where("member", "mobile", p.get("user_mobile_number"), "type", p.get("user_type"));
    }
}
