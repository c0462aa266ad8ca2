/*
 * Implements CoreInstaller without any download or file work. The check reports a core as
 * available with empty ABI and path. downloadCore fires onStart, a zero progress and onSuccess
 * synchronously on the caller's thread and returns 0. Progress reporting marks the package
 * installed at once.
 */
package app.core.install.stub;

import androidx.annotation.NonNull;

import app.core.download.task.PkgTaskType;
import app.core.install.CoreInstaller;
import app.game.launch.CoreInstallProgress;
import app.game.launch.CoreLoadTask;

import tech.sud.mgp.logger.SudLogger;

public class StubCoreInstaller implements CoreInstaller {

    @Override
    public void onSizeChanged(int packageId, long totalSize) {}

    @Override
    public void checkCoreInstalled(int packageId, String packageName, InstallCallback callback) {
        // Reports available unconditionally; a null callback throws NullPointerException.
        callback.onResult(true, "", "");
    }

    @Override
    public void reportInstallProgress(int packageId, String packageName, @NonNull ProgressTarget target) {
        CoreInstallProgress progress = (CoreInstallProgress) target;
        SudLogger.v(CoreLoadTask.TAG, "core install progress: " + 100.0F);
        progress.onInstalled(packageName);
    }

    /**
     * 下载核心文件
     * */
    @Override
    public long downloadCore(
        int packageId,
        PkgTaskType taskType,
        String packageName,
        String packageUrl,
        String coreUrl,
        String filename,
        String coreMd5,
        @NonNull DownloadCallback callback
    ) {
        callback.onStart();
        callback.onProgress(0, 0);
        callback.onSuccess("", 0, 0);
        return 0;
    }
}
