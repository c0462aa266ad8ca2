// Part of the app backend's stand-in (see BackendServer): the mine tab and its features: profile, follows, search, find tab, moments, wallet, VIP and noble, tasks, dress-up, voice match, uploads.
package server;

final class MineApi {

    private MineApi() {
    }

    static void register(BackendServer server) {
    }
}
