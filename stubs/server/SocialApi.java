// Part of the app backend's stand-in (see BackendServer): messages, moments, follows, mine tab features, booking, wallet, uploads.
package server;

final class SocialApi {

    private SocialApi() {
    }

    static void register(BackendServer server) {
    }
}
