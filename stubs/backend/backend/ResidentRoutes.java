// Part of the backend stand-in: the routes of the admin's resident directory: the society's owners
// and tenants (a member row each; its id is the "user_id" the app sends back), their activation,
// deactivation and removal, the wings, and the tenant search.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ResidentRoutes {

    private ResidentRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("admin/owner_list.php?admin_owner_list", p ->
                Json.wrap("success", rows(db, db.where("member", "type", "Owner", "soc_id", p.get("society_id")), false)));
        b.route("admin/deactive_owner_status.php", p -> status(db, p, "deactive"));
        b.route("admin/activate_owner_status.php", p -> status(db, p, "active"));
        b.route("admin/AddNewTenant/deactivate_other_owner_tenant_same_flat_number.php", p -> {
            Map<String, String> member = db.one("member", "id", p.get("user_id"), "flat_no", p.get("flat_no"));
            if (member == null) {
                return "no";
            }
            List<String> types = Arrays.asList(member.get("type"), p.get("type"));
            for (Map<String, String> other : db.where("member", "soc_id", member.get("soc_id"),
                    "wing_id", member.get("wing_id"), "flat_no", member.get("flat_no"), "status", "active")) {
                if (other != member && types.contains(other.get("type"))) {
                    other.put("status", "deactive");
                }
            }
            return "yes";
        });
        b.route("security/get_wing_name.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> w : db.where("wing", "society_id", p.get("society_id"))) {
                rows.add(Json.row("wing_id", w.get("wing_id"), "wing_name", w.get("wing_name")));
            }
            return Json.array(rows);
        });
        b.route("admin/AddNewTenant/tenant_list.php?admin_tenant_list", p -> {
            List<Map<String, String>> tenants = "0".equals(p.get("wing_id"))
                    ? db.where("member", "type", "Tenant", "soc_id", p.get("society_id"))
                    : db.where("member", "type", "Tenant", "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"));
            return Json.wrap("success", rows(db, tenants, true));
        });
        for (String status : new String[]{"active", "deactive", "pending"}) {
            b.route("admin/AddNewTenant/filter_active_deactive_tenant_list.php?" + status, p -> Json.wrap("success",
                    rows(db, db.where("member", "type", "Tenant", "soc_id", p.get("society_id"), "status", status), true)));
        }
        b.route("admin/AddNewTenant/security_tenant_mobile_autoSuggestion.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> t : rows(db, db.where("member", "type", "Tenant", "soc_id", p.get("society_id")), true)) {
                rows.add(Json.row("mobile_number", t.get("mobile_number"), "first_name", t.get("first_name"),
                        "last_name", t.get("last_name"), "flat_no", t.get("flat_no")));
            }
            return Json.array(rows);
        });
        b.route("admin/AddNewTenant/search_tenant.php", p -> {
            String query = p.get("mobile") == null ? "" : p.get("mobile").trim();
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> t : rows(db, db.where("member", "type", "Tenant", "soc_id", p.get("society_id")), true)) {
                if (query.equalsIgnoreCase(t.get("mobile_number")) || query.equalsIgnoreCase(t.get("first_name"))
                        || query.equalsIgnoreCase(t.get("last_name")) || query.equalsIgnoreCase(t.get("flat_no"))) {
                    found.add(t);
                }
            }
            return Json.wrap("success", found);
        });
        b.route("admin/delete_owner.php", p -> {
            List<Map<String, String>> tenants = db.where("member", "mobile", p.get("mobile"), "type", "Tenant");
            for (Map<String, String> t : tenants) {
                db.delete("member", t);
            }
            return tenants.isEmpty() ? "no" : "yes";
        });
    }

    private static String status(Db db, Map<String, String> p, String status) {
        Map<String, String> member = db.one("member", "id", p.get("user_id"), "mobile", p.get("mobile"));
        if (member == null) {
            return "no";
        }
        member.put("status", status);
        return "yes";
    }

    /** The owner or tenant rows of the app's resident lists. */
    private static List<Map<String, String>> rows(Db db, List<Map<String, String>> members, boolean tenant) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : members) {
            Map<String, String> user = db.one("user", "mobile", m.get("mobile"));
            Map<String, String> wing = db.one("wing", "wing_id", m.get("wing_id"));
            Map<String, String> row = Json.row("user_id", m.get("id"), "profile_pic", AdminRoutes.picture(user.get("profile_pic")),
                    "first_name", user.get("first_name"), "last_name", user.get("last_name"), "flat_no", m.get("flat_no"),
                    "mobile_number", m.get("mobile"), "vehicle_no", user.get("vehicle_number"),
                    "adhaar_no", user.get("aadhar_no"), "email", user.get("email"), "status", m.get("status"),
                    "wing_name", wing == null ? "" : wing.get("wing_name"));
            if (tenant) {
                row.put("document_pic", AdminRoutes.picture(user.get("document_pic")));
            }
            rows.add(row);
        }
        return rows;
    }
}
