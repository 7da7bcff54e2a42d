// Part of the backend stand-in: the routes of ...
package backend;

final class NoticeRoutes {

    private NoticeRoutes() {
    }

    static void register(Backend b) {
    }
}
