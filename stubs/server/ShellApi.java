// Part of the app backend's stand-in (see BackendServer): the main shell: welcome videos, upgrade, privacy agreement, start-up dialogs, recommended room, web dialogs, share and media.
package server;

final class ShellApi {

    private ShellApi() {
    }

    static void register(BackendServer server) {
    }
}
