/*
 * No-op CoreInstaller.DownloadCallback for callers that need a callback but ignore progress and
 * results; a success delivers the core directory path plus the dex jar and library sizes, and all
 * of it is discarded.
 */
package app.core.download.listener;

import app.core.install.CoreInstaller;

// 空实现的 DownloadCallback
public class EmptyProgressListener implements CoreInstaller.DownloadCallback {
    @Override
    public void onStart() {
        // 默认空实现
    }

    @Override
    public void onProgress(long downloaded, long total) {
        // 默认空实现
    }

    @Override
    public void onFailure(int status, Throwable throwable) {
    }

    @Override
    public void onSuccess(String coreDirPath, long dexJarSize, long libSize) {
    }
}
