// Part of the app backend's stand-in (see BackendServer): party rooms: room info, seats and links, sync, follow and collect, room settings, host room setup, profile card.
package server;

final class RoomApi {

    private RoomApi() {
    }

    static void register(BackendServer server) {
    }
}
