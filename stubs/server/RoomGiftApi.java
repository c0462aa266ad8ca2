// Part of the app backend's stand-in (see BackendServer): room extras: gifts, backpack, free gifts, gift record, chat extras, wish gifts, guard, room plugins and mini games.
package server;

final class RoomGiftApi {

    private RoomGiftApi() {
    }

    static void register(BackendServer server) {
    }
}
