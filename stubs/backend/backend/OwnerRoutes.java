// Part of the backend stand-in: the routes of ...
package backend;

final class OwnerRoutes {

    private OwnerRoutes() {
    }

    static void register(Backend b) {
    }
}
