// Part of the app backend's stand-in (see BackendServer): party rooms: room info, seats and links, sync, gifts, wallet spending, room settings.
package server;

final class RoomApi {

    private RoomApi() {
    }

    static void register(BackendServer server) {
    }
}
