// Part of the app backend's stand-in (see BackendServer): messages, notices, group chat and booking orders.
package server;

final class SocialApi {

    private SocialApi() {
    }

    static void register(BackendServer server) {
    }
}
