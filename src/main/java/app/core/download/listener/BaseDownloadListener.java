/*
 * Gives no-op defaults for onStart, onProgress and onInfo, so subclasses such as
 * TaskCallbackAdapter override only the callbacks they need.
 */
package app.core.download.listener;

import sud.game.runtime.download.PackageDownloader;

public abstract class BaseDownloadListener implements PackageDownloader.DownloadListener2 {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(long downloaded, long totalDownloadSize) {

    }

    @Override
    public void onInfo(long cur) {

    }
}
