// Part of the backend stand-in: the routes of ...
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class NotificationRoutes {

    private NotificationRoutes() {
    }

    static void register(Backend b) {
    }

    /** Adds an unread notification for one recipient (a mobile, or "" for the admin of soc_id). */
    static Map<String, String> store(Db db, String mobile, String userType, String socId, String wingId,
                                     String typeOfVisitor, String msg, String visitorMobile) {
        return db.insert("notification", "notify_id", String.valueOf(db.nextId("notification", "notify_id")),
                "mobile", mobile, "user_type", userType, "soc_id", socId, "wing_id", wingId, "notify_status", "0",
                "notification_sent_date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "type_of_visitor", typeOfVisitor, "notification_msg", msg, "visitor_mobile_no", visitorMobile,
                "approve_reject_status", "");
    }
}
