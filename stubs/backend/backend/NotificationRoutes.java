// Part of the backend stand-in: device tokens and notifications (fcm/*.php). A notification row is for
// one person of a society (mobile, user_type as the member's type, soc_id, wing_id) or, with user_type
// Admin and no mobile, for the admins of soc_id; notify_status "0" is unread and "1" read. The rows come
// from the other jobs' routes (the admin's approvals in AdminRoutes, the visitors at the gate in GuardRoutes,
// a new notice in NoticeRoutes) and from the registrations below.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class NotificationRoutes {

    /** The member types that the app asks for as USER_TYPE "owner"/"Owner". */
    private static final List<String> RESIDENTS = Arrays.asList("Owner", "Tenant", "Family Member");

    private NotificationRoutes() {
    }

    static void register(Backend b) {
        Db db = b.db;
        b.route("fcm/register_device_id.php", p -> {
            String mobile = p.get("owner_mobile_number");
            if (p.get("token") == null || p.get("token").isEmpty() || db.one("member", "mobile", mobile) == null) {
                return "no";
            }
            Map<String, String> device = db.one("device", "mobile", mobile);
            if (device == null) {
                db.insert("device", "mobile", mobile, "token", p.get("token"));
            } else {
                device.put("token", p.get("token"));
            }
            return "yes";
        });
        b.route("fcm/Get_NotificationList.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            String userType = p.get("USER_TYPE") == null ? "" : p.get("USER_TYPE");
            for (Map<String, String> n : newestFirst(db.where("notification", "soc_id", p.get("soc_id")))) {
                boolean mine;
                if (userType.equalsIgnoreCase("Admin")) {
                    mine = "Admin".equals(n.get("user_type")) && Objects.equals(n.get("type_of_visitor"), p.get("TYPE_OF_VISITOR"));
                } else {
                    mine = p.get("KEY_MOBILENO") != null && p.get("KEY_MOBILENO").equals(n.get("mobile"))
                            && Objects.equals(n.get("wing_id"), p.get("wing_id"))
                            && (userType.equalsIgnoreCase("Owner") ? RESIDENTS.contains(n.get("user_type"))
                            : userType.equalsIgnoreCase(n.get("user_type")));
                }
                if (mine) {
                    rows.add(row(n));
                }
            }
            return Json.array(rows);
        });
        b.route("fcm/Get_NotificationListAdmin.php", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> n : newestFirst(db.where("notification", "soc_id", p.get("soc_id"), "user_type", "Admin"))) {
                rows.add(row(n));
            }
            return Json.array(rows);
        });
        b.route("fcm/Update_NotificationStatus.php", p -> {
            Map<String, String> n = db.one("notification", "notify_id", p.get("KEY_NOTIFICATIONID"));
            if (n == null) {
                return Json.object(Json.row("code", "0"));
            }
            n.put("notify_status", "1");
            return Json.object(Json.row("code", "1"));
        });
    }

    /** Adds an unread notification for one person (mobile and type), or for the admins when userType is Admin. */
    static Map<String, String> store(Db db, String mobile, String userType, String socId, String wingId,
                                     String typeOfVisitor, String msg, String visitorMobile) {
        return db.insert("notification", "notify_id", String.valueOf(db.nextId("notification", "notify_id")),
                "mobile", mobile, "user_type", userType, "soc_id", socId, "wing_id", wingId, "notify_status", "0",
                "notification_sent_date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "type_of_visitor", typeOfVisitor, "notification_msg", msg, "visitor_mobile_no", visitorMobile,
                "approve_reject_status", userType.equals("Admin") ? "pending" : "");
    }

    private static Map<String, String> row(Map<String, String> n) {
        return Json.row("notify_id", n.get("notify_id"), "notify_status", n.get("notify_status"),
                "notification_sent_date_time", n.get("notification_sent_date_time"),
                "type_of_visitor", n.get("type_of_visitor"), "notification_msg", n.get("notification_msg"),
                "visitor_mobile_no", n.get("visitor_mobile_no"), "approve_reject_status", n.get("approve_reject_status"));
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        rows.sort((x, y) -> Integer.parseInt(y.get("notify_id")) - Integer.parseInt(x.get("notify_id")));
        return rows;
    }
}
