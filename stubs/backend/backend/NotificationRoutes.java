// Part of the backend stand-in: the routes of ...
package backend;

final class NotificationRoutes {

    private NotificationRoutes() {
    }

    static void register(Backend b) {
    }
}
