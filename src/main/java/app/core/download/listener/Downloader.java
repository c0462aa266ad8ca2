/*
 * Contract for fetching into a file from a byte offset; its Callback declares no methods.
 */
package app.core.download.listener;

import java.io.File;

public interface Downloader {

    void download(File file, long downloaded, Object link, Callback callback);

    interface Callback {
    }
}
