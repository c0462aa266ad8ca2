package app.game.launch;

import tech.sud.mgp.core.GameInfo;

/**
 * Implementations run one load stage for a game and can be cancelled midway.
 */
public interface LoadTask {
    /**
     * 开始任务
     * @param gameInfo 游戏
     */
    void start(GameInfo gameInfo, int coreTaskId, String coreSavePath);

    /**
     * 停止任务
     */
    void cancel();
}
