// Part of the backend stand-in: the routes of ...
package backend;

final class StaffRoutes {

    private StaffRoutes() {
    }

    static void register(Backend b) {
    }
}
