// Part of the app backend's stand-in (see BackendServer): an error reply, sent in the app's envelope
// as {"errno":errno,"errmsg":errmsg,"data":{}}.
package server;

public final class ApiError extends RuntimeException {
    public final int errno;

    public ApiError(int errno, String errmsg) {
        super(errmsg);
        this.errno = errno;
    }
}
