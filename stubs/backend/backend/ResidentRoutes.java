// Part of the backend stand-in: the routes of ...
package backend;

final class ResidentRoutes {

    private ResidentRoutes() {
    }

    static void register(Backend b) {
    }
}
