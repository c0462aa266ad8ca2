/*
 * Dispatches each PackageDownloader call by engine id: engine 1 goes to the MGP downloader and
 * engine 5 to the AUT downloader, and both are built over the same ConfigStore. Calls for any
 * other engine do nothing, and download returns 0 for them.
 */
package sud.game.runtime.download.router;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.download.CoreRuntime;
import app.core.download.task.TaskRecord;
import app.game.core.engine.hub.runtime.config.ConfigStore;
import sud.game.runtime.download.PackageDownloader;
import app.game.core.engine.hub.runtime.download.impl.aut.AutPackageDownloader;
import sud.game.runtime.download.mgp.MgpPackageDownloader;

public class PackageRouter implements PackageDownloader {
    public final MgpPackageDownloader mgpDownloader;
    public final AutPackageDownloader autDownloader;

    public PackageRouter(Context context, ConfigStore config) {
        mgpDownloader = new MgpPackageDownloader(context, config);
        autDownloader = new AutPackageDownloader(context, config);
    }

    @Override
    public void preload(int engine, String packageName, @NonNull PreloadToken token) {
        if (1 == engine) {
            mgpDownloader.preload(engine, packageName, token);
        } else if (5 == engine) {
            autDownloader.preload(engine, packageName, token);
        }
    }

    @Override
    public void load(int engine, long receiver, String target, LoadCallback callback) {
        if (1 == engine) {
            mgpDownloader.load(engine, receiver, target, callback);
        } else if (5 == engine) {
            autDownloader.load(engine, receiver, target, callback);
        }
    }

    @Override
    public long download(@NonNull TaskRecord t, @NonNull DownloadListener2 listener) {
        // The engine id comes from the task record's priority field, because download has no
        // separate engine argument.
        int engine = t.priority;
        if (1 == engine) {
            return mgpDownloader.download(t, listener);
        }
        if (5 == engine) {
            return autDownloader.download(t, listener);
        }
        return 0L;
    }

    @Override
    public void stop(int engine, long tid) {
        if (1 == engine) {
            mgpDownloader.stop(engine, tid);
        } else if (5 == engine) {
            // Engine 5 stops the task through the core runtime directly rather than through
            // autDownloader; this is the same call that MgpPackageDownloader.stop makes.
            CoreRuntime.CoreRuntimeManager.instance.stopTask(tid);
        }
    }

}
