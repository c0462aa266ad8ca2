// Part of the app backend's stand-in (see BackendServer): log in (SMS code, password), account, domain config, settings and profile.
package server;

final class AccountApi {

    private AccountApi() {
    }

    static void register(BackendServer server) {
    }
}
