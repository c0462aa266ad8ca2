/*
 * Mutable per-session state for one game: the id and config that decide readiness, a host for
 * pending load callbacks, listeners and boolean flags keyed by game id, a release flag and the
 * live engine view task. isReady needs a non-zero id and a non-null config, and no field here is
 * synchronized.
 */
package game.engine.hub.state;

import app.game.core.engine.hub.model.GameConfig;
import game.engine.hub.task.ObjectReadyTask;
import app.game.core.util.LoadCallbackHost;

import java.util.HashMap;

import tech.sud.mgp.core.ISudListenerNotifyStateChange;

public class GameSession {
    public static final String TAG = GameSession.class.getSimpleName() + "";

    /**
     * 游戏id
     */
    public long gameId = 0;

    /**
     * 当前游戏
     */
    public GameConfig gameConfig = null;

    public LoadCallbackHost pendingLoad = new LoadCallbackHost();

    /**
     * 游戏状态变化监听器
     */
    public final HashMap<Long, ISudListenerNotifyStateChange> stateListeners = new HashMap<>();

    public final HashMap<Long, Boolean> stateByGame = new HashMap<>();

    public boolean released = false;

    /**
     * 当前存活的引擎视图
     */
    public ObjectReadyTask playerView = null;

    public final boolean isReady() {
        return gameId != 0 && gameConfig != null;
    }
}
