/*
 * Process-wide entry point that builds one ConfigStore and gives it to both the package router and
 * the core installer, so both read and write the same stored configuration. init must run before
 * getInstance, which throws IllegalStateException otherwise. The static helpers map an engine id
 * to engine-specific data: engine 1 uses the game's eUrl and engine 5 its autUrl.
 */
package sud.game.runtime;

import android.content.Context;

import androidx.annotation.NonNull;

import app.game.core.engine.hub.runtime.config.ConfigStore;
import sud.game.runtime.download.PackageDownloader;
import sud.game.runtime.download.router.PackageRouter;
import app.game.core.engine.hub.runtime.install.EngineInstaller;
import app.core.install.CoreInstaller;
import app.core.info.PackageInfo2;

import tech.sud.mgp.core.GameInfo;

public class GameRuntime {
    public static GameRuntime instance;
    /**
     * Only the first call builds the runtime; later calls keep that instance and ignore their
     * context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new GameRuntime(context);
        }
    }

    public static GameRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SudGameRuntime hasn't been initialized");
        }
        return instance;
    }

    public final PackageRouter router;
    public final CoreInstaller autLoader;

    public GameRuntime(Context context) {
        final ConfigStore config = new ConfigStore(context);
        router = new PackageRouter(context, config);
        autLoader = new CoreInstaller(context, config);
    }

    /**
     * Engine 1 is supported for any package type, and engine 5 only with package type 1 or 4. For
     * example, (5, 4) returns true, while (5, 2) and every other engine return false.
     */
    public static boolean isSupportedEngine(int engine, int engineInfoUnityPkgType) {
        if (1 == engine) {
            return true;
        } else if (5 == engine) {
            if (1 == engineInfoUnityPkgType) {
                return true;
            }
            if (4 == engineInfoUnityPkgType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据 ABI 获取对应的下载路径
     *
     * @param pkg 捆绑包信息
     * @param abi ABI 名称
     * @return 捆绑包地址
     */
    public static String getLibraryPath(@NonNull PackageInfo2.PackageResource pkg, @NonNull String abi) {
        // armeabi-v7a selects its dedicated URL and other ABI names resolve to the package's
        // generic url. A null field becomes an empty string, so callers never get null back from
        // this method.
        String path;
        if (abi.equals("armeabi-v7a")) {
            path = pkg.armeabiV7aUrl;
        } else if (!abi.equals("")) {
            if (abi.equals("")) {
                path = pkg.secondaryAbiUrl;
            } else if (abi.equals("")) {
                path = pkg.tertiaryAbiUrl;
            } else {
                path = pkg.url;
            }
        } else {
            path = pkg.url;
        }
        return path == null ? "" : path;
    }

    /**
     * 获取对应引擎的下载地址
     *
     * @param game 游戏信息
     * @return 引擎下载地址
     */
    public static String getEngineUrl(GameInfo game) {
        String url;
        if (1 == game.engine) {
            url = game.eUrl;
        } else if (5 == game.engine) {
            url = game.autUrl;
        } else {
            url = "";
        }
        // Unknown engines give an empty string, but for engines 1 and 5 the raw field is returned,
        // so it can be null if the game info left it unset.
        return url;
    }

    public EngineInstaller getAutLoader() {
        return autLoader;
    }

    /**
     * Exposes the router only through the PackageDownloader interface, so callers get engine
     * dispatch without seeing the two concrete downloaders.
     */
    public PackageDownloader getRouter() {
        return router;
    }
}
