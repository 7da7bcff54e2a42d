// Part of the backend stand-in: the routes of ...
package backend;

final class AdminRoutes {

    private AdminRoutes() {
    }

    static void register(Backend b) {
    }
}
