// Part of the backend stand-in: the routes of the owner's dashboard and of the screens it opens
// (guests, tenants, family members, resident directory, e-intercom, visitor details).
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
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

        // a guest expected at the owner's flat: the visitor (kept, or new) and a visit "expected"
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
                        "email", "", "profile_pic", "null");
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
                        "visitor_mobile_number", r.get("mobile"), "visitor_vehicle_no", "null".equals(r.get("vehicle_no")) ? "" : r.get("vehicle_no"),
                        "visitor_address", r.get("address"), "visitor_adhaar_no", r.get("adhaar_no"), "visitor_email", r.get("email"),
                        "visitor_status", GuardRoutes.status(db, r, p.get("society_id")), "flat_no", v.get("flat_no"), "wing_id", v.get("wing_id"),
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

        // tenants of a flat; adding one: "yes" when the flat has an active tenant, else kept as pending: "no"
        b.route("owner/new_tenant_registration.php?show_tenant_list", p ->
                Json.wrap("success", members(db, "Tenant", p)));
        b.route("owner/new_tenant_registration.php?checkTenantAllocatedSameFlat", p -> {
            String soc = p.get("society_id"), wing = p.get("wing_id"), flat = p.get("flat_number");
            if (db.one("member", "type", "Tenant", "soc_id", soc, "wing_id", wing, "flat_no", flat, "status", "active") != null) {
                return "yes";
            }
            Map<String, String> m = db.one("member", "mobile", p.get("mobile"), "type", "Tenant", "soc_id", soc,
                    "wing_id", wing, "flat_no", flat);
            if (m == null) {
                Map<String, String> owner = db.one("member", "type", "Owner", "soc_id", soc, "wing_id", wing, "flat_no", flat);
                m = db.insert("member", "mobile", p.get("mobile"), "type", "Tenant", "soc_id", soc, "wing_id", wing,
                        "flat_no", flat, "owner_mobile", owner == null ? "" : owner.get("mobile"));
            }
            m.put("status", "pending");
            return "no";
        });
        b.route("fcm/send_tenant_registration_notification_message_to_admin_stored_in_table.php", p -> {
            Map<String, String> u = db.one("user", "mobile", p.get("tenant_mobile_number"));
            notifyAdmin(db, p.get("soc_id"), "tenant_registration", p.get("tenant_mobile_number"),
                    (u == null ? p.get("tenant_mobile_number") : u.get("first_name") + " " + u.get("last_name"))
                            + " waits for approval as a tenant");
            return "yes";
        });

        // family members of a flat; "yes" when the mobile is one already, else added
        b.route("owner/family_members/family_members_registration.php?show_family_member_list", p ->
                Json.wrap("success", members(db, "Family Member", p)));
        b.route("owner/family_members/family_members_registration.php?check_family_member_owner_registered_or_not", p ->
                familyMember(db, p) != null ? "yes" : "no");
        b.route("owner/family_members/family_members_registration.php?already_registered_owner_family_member_registration", p -> {
            if (familyMember(db, p) != null) {
                return "no";
            }
            db.insert("member", "mobile", p.get("family_member_mobile_number"), "type", "Family Member",
                    "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"),
                    "status", "active", "owner_mobile", p.get("owner_mobile"));
            return "yes";
        });

        // the society's residents (active owners and tenants) by wing and flat
        b.route("owner/get_residence_directory.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : db.where("member", "soc_id", p.get("society_id"), "status", "active")) {
                if (m.get("type").equals("Owner") || m.get("type").equals("Tenant")) {
                    Map<String, String> r = member(db, m);
                    r.put("adhaar_no", ""); // not shown to the whole society
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("wing_name")).thenComparing(r -> r.get("flat_no"))
                    .thenComparing(r -> r.get("type")));
            return Json.wrap("success", rows);
        });

        // whether the guard may call the flat through e-intercom: "yes" or "no", kept per flat
        b.route("owner/eintercom_setting.php?get_eintercom_status", p -> {
            Map<String, String> e = eintercom(db, p);
            return e != null && e.get("status").equals("active") ? "yes" : "no";
        });
        b.route("owner/eintercom_setting.php?update_eintercom_status", p -> {
            Map<String, String> e = eintercom(db, p);
            if (e == null) {
                e = db.insert("eintercom", "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"));
            }
            e.put("status", p.get("eintercom_status").equals("yes") ? "active" : "deactive");
            return "yes";
        });

        // the details of whoever a notification is about: a visitor, a staff member or a tenant
        b.route("owner/search_guest_details_notification.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            String mobile = p.get("visitor_mobile_number");
            String type = p.get("type_of_visitor");
            Map<String, String> s = type.equals("staff") ? db.one("staff", "mobile", mobile)
                    : type.equals("tenant") ? db.one("user", "mobile", mobile) : db.one("visitor", "mobile", mobile);
            if (s != null) {
                boolean tenant = type.equals("tenant"); // a user row: its own column names, no address
                rows.add(Json.row("visitor_profile_pic", s.get("profile_pic"), "visitor_first_name", s.get("first_name"),
                        "visitor_last_name", s.get("last_name"), "visitor_mobile_number", s.get("mobile"),
                        "visitor_vehicle_no", s.get(tenant ? "vehicle_number" : "vehicle_no"),
                        "visitor_address", tenant ? "null" : s.get("address"), "visitor_email", s.get("email"),
                        "visitor_adhaar_no", s.get(tenant ? "aadhar_no" : type.equals("staff") ? "id_proof_number" : "adhaar_no")));
            }
            return Json.wrap("images", rows);
        });
    }

    private static Map<String, String> eintercom(Db db, Map<String, String> p) {
        return db.one("eintercom", "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"));
    }

    /** The members of one type at the flat (society_id, wing_id, flat_number), with their user's details. */
    private static List<Map<String, String>> members(Db db, String type, Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : db.where("member", "type", type, "soc_id", p.get("society_id"),
                "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"))) {
            rows.add(member(db, m));
        }
        return rows;
    }

    static Map<String, String> member(Db db, Map<String, String> m) {
        Map<String, String> u = db.one("user", "mobile", m.get("mobile"));
        return Json.row("user_id", u.get("user_id"), "profile_pic", u.get("profile_pic"), "first_name", u.get("first_name"),
                "last_name", u.get("last_name"), "flat_no", m.get("flat_no"), "mobile_number", u.get("mobile"),
                "vehicle_no", u.get("vehicle_number"), "adhaar_no", u.get("aadhar_no"), "email", u.get("email"),
                "status", m.get("status"), "type", m.get("type"), "wing_name", wingName(db, m.get("wing_id")));
    }

    private static Map<String, String> familyMember(Db db, Map<String, String> p) {
        return db.one("member", "mobile", p.get("family_member_mobile_number"), "type", "Family Member",
                "soc_id", p.get("society_id"), "wing_id", p.get("wing_id"), "flat_no", p.get("flat_number"));
    }

    /** A notification row for the society's admin: a registration that waits for approval. */
    static void notifyAdmin(Db db, String socId, String type, String mobile, String message) {
        db.insert("notification", "notify_id", String.valueOf(db.nextId("notification", "notify_id")), "mobile", "",
                "user_type", "Admin", "soc_id", socId, "wing_id", "", "notify_status", "0",
                "notification_sent_date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "type_of_visitor", type, "notification_msg", message, "visitor_mobile_no", mobile,
                "approve_reject_status", "pending").remove("id");
    }

    static String wingName(Db db, String wingId) {
        Map<String, String> w = db.one("wing", "wing_id", wingId);
        return w == null ? "" : w.get("wing_name");
    }
}
