/*
 * Streams a successful reply body into getFile in 8 KB chunks, updating an MD5 digest and calling
 * onDownloadProgress after each chunk. Cancellation is checked between chunks and thrown as an
 * IOException, so it follows the same path as a read or write error. The partial file is deleted,
 * and a DownloadError of type ERROR_TYPE_2 carrying the hex MD5 goes to the listener. A
 * non-successful reply or a missing body fails with ERROR_TYPE_1 before any file is touched.
 */
package com.bralefen.network.Request;

import com.bralefen.network.DownloadError;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the reply body into getFile(), reporting progress as it goes, then hands the file to
 * the listener (a FileRequestListener gets it on the network thread first). A failed download
 * removes the partial file and reports a DownloadError with the md5 of the bytes received.
 */
public abstract class DownloadFileRequest extends HttpRequest<File> {

    /**
     * Also the most bytes any single progress callback can add.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    public DownloadFileRequest(String apiUrl, HttpListener<File> listener) {
        this(0, apiUrl, listener);
    }

    public DownloadFileRequest(int method, String apiUrl, HttpListener<File> listener) {
        super(method, apiUrl, listener);
    }

    /**
     * Where the body is written; its folder is created when missing.
     */
    public abstract File getFile();

    /**
     * current bytes written of total (-1 when the server gives no length); done on the last call.
     */
    public abstract void onDownloadProgress(long current, long total, boolean done);

    @Override
    public void onResponse(Response response) {
        // A null reply reports nothing to the listener.
        if (response == null) {
            return;
        }
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            if (body != null) {
                body.close();
            }
            // The body is closed first so the connection is released even though it is never read.
            notifyListenerFailure(new DownloadError("http server error:" + response.code(), HttpError.ErrorType.ERROR_TYPE_1));
            return;
        }
        File file = getFile();
        MessageDigest digest = null;
        try {
            // If MD5 is unavailable, digest stays null and toHex later gives "" for the error's
            // md5.
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        }
        // Is -1 when the server sends no length; then the in-loop done flag is never true.
        long total = body.contentLength();
        long current = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = body.byteStream();
            // FileOutputStream truncates any existing file at this path.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (canceled) {
                    throw new IOException("canceled");
                }
                out.write(buffer, 0, read);
                if (digest != null) {
                    digest.update(buffer, 0, read);
                }
                current += read;
                // For example, with total 20000 the calls come at 8192, 16384 and 20000, and done
                // is true only on the last.
                onDownloadProgress(current, total, current == total);
            }
            out.flush();
            // Gives one final done call when the length was unknown or did not match, e.g. total
            // -1 with 5000 bytes read gives (5000, 5000, true).
            if (total < 0 || current != total) {
                onDownloadProgress(current, current, true);
            }
        } catch (Exception e) {
            // out is closed and nulled before the delete, so the file is released first and the
            // finally block's close becomes a no-op.
            close(out);
            out = null;
            file.delete();
            DownloadError error = new DownloadError(e, HttpError.ErrorType.ERROR_TYPE_2);
            // digest() finishes the hash over only the bytes received before the failure.
            error.md5 = toHex(digest);
            notifyListenerFailure(error);
            return;
        } finally {
            close(out);
            close(in);
            body.close();
        }
        // Runs on the thread that called onResponse, before the main-thread onResponse is posted.
        if (mListener instanceof FileRequestListener) {
            ((FileRequestListener<File>) mListener).onAsyncResponse(file);
        }
        notifyListenerResponse(file);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * Each byte becomes two lowercase hex digits; b & 0xff turns a byte of -1 into 255, giving
     * "ff".
     */
    private static String toHex(MessageDigest digest) {
        if (digest == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
