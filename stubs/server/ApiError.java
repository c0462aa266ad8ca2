// Part of the app backend's stand-in (see BackendServer): an error reply, sent in the app's envelope
// as {"errno":errno,"errmsg":errmsg,"data":{}}.
package server;

public final class ApiError extends RuntimeException {
    public final int errno;
    /** The error's data, where the app reads some (else {}). */
    public final com.google.gson.JsonObject data;

    public ApiError(int errno, String errmsg) {
        this(errno, errmsg, null);
    }

    public ApiError(int errno, String errmsg, com.google.gson.JsonObject data) {
        super(errmsg);
        this.errno = errno;
        this.data = data;
    }
}
