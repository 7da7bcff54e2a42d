// Part of the backend stand-in: the routes of ...
package backend;

final class EntryRoutes {

    private EntryRoutes() {
    }

    static void register(Backend b) {
    }
}
