// Part of the app backend's stand-in (see BackendServer): an error reply, sent in the app's envelope
// as {"errno":errno,"errmsg":errmsg,"data":{}} (or the data it carries).
package server;

public final class ApiError extends RuntimeException {
    public final int errno;
    /** The reply's data, for errors whose screens read some (null: {}). */
    public final Object data;

    public ApiError(int errno, String errmsg) {
        this(errno, errmsg, null);
    }

    public ApiError(int errno, String errmsg, Object data) {
        super(errmsg);
        this.errno = errno;
        this.data = data;
    }
}
