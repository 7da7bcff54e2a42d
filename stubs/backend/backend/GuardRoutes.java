// Part of the backend stand-in: the routes of ...
package backend;

final class GuardRoutes {

    private GuardRoutes() {
    }

    static void register(Backend b) {
    }
}
