// Part of the backend stand-in: the routes of ...
package backend;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(Backend b) {
    }
}
