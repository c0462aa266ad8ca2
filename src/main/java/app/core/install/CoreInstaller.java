/*
 * Declares how the native game core is downloaded, checked and reported. The download reports
 * through DownloadCallback and returns a long. The installed-core check answers through
 * InstallCallback. Separate calls forward a size change and report install progress to a
 * ProgressTarget.
 */
package app.core.install;

import androidx.annotation.NonNull;

import app.core.download.task.PkgTaskType;

/**
 * Handles installation and downloading of the native game core.
 */
public interface CoreInstaller {

    void onSizeChanged(int packageId, long totalSize);

    /**
     * 下载核心文件
     */
    long downloadCore(
        int packageId,
        PkgTaskType taskType,
        String packageName,
        String packageUrl,
        String coreUrl,
        String filename,
        String coreMd5,
        @NonNull DownloadCallback callback);

    void checkCoreInstalled(int packageId, String packageName, InstallCallback callback);

    /**
     * 下载核心文件回调
     * */
    interface DownloadCallback {
        void onProgress(long progress, long max);

        void onFailure(int status, Throwable throwable);

        void onStart();

        void onSuccess(
                String coreDirPath,
                long dexJarSize,
                long libSize
        );
    }

    void reportInstallProgress(int packageId, String packageName, @NonNull ProgressTarget target);

    interface ProgressTarget {
    }

    interface InstallCallback {
        /**
         * Carries whether a usable core is present, together with the ABI and core path that the
         * implementation resolved.
         */
        void onResult(boolean available, String abi, String corePath);
        void onError(Throwable error);
    }
}
