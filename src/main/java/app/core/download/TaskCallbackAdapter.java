/*
 * Adapts download callbacks to a TaskReporter and a shared DownloadInfo record. On success or
 * failure it first reports, then writes the code and message into info and publishes it through
 * DownloadRegistry.notifyChanged; status updates go only to the reporter.
 */
package app.core.download;

import tech.sud.mgp.core.PkgDownloadStatus;

import app.core.download.listener.BaseDownloadListener;
import app.core.report.DownloadInfo;
import app.core.report.DownloadRegistry;

public class TaskCallbackAdapter extends BaseDownloadListener {
    public final DownloadInfo info;
    public final TaskReporter reporter;

    public TaskCallbackAdapter(TaskReporter reporter, DownloadInfo info) {
        this.reporter = reporter;
        this.info = info;
    }

    @Override
    public void onSuccess(String path) {
        reporter.reportSuccess();
        // Code 0 with the message "success" marks a completed download in the published info.
        info.code = 0;
        info.message = "success";
        DownloadRegistry.notifyChanged(info);
    }

    @Override
    public void onFailure(int errorCode, Throwable e) {
        reporter.reportError(errorCode, e.toString());
        info.code = errorCode;
        String str = e.toString();
        // The failure text replaces the message only when it is non-null, otherwise the earlier
        // message is kept.
        if (str != null) {
            info.message = str;
        }
        DownloadRegistry.notifyChanged(info);
    }

    @Override
    public void onStatus(long current, long total, PkgDownloadStatus status) {
        reporter.reportStatus(current, total, status);
    }
}
