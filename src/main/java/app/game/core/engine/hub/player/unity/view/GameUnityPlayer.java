/*
 * Wraps the Unity player view so it draws over a transparent background and passes every key,
 * generic motion and touch event straight to Unity through injectEvent, returning whatever Unity
 * reports as handled. kill only writes a log line, so the parent's teardown never runs from this
 * class.
 */
package app.game.core.engine.hub.player.unity.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import tech.sud.mgp.logger.SudLogger;

/**
 * Unity 游戏引擎视图, 背景透明, 输入事件直接转交 Unity
 */
public class GameUnityPlayer extends UnityPlayer {

    public static final String TAG = GameUnityPlayer.class.getSimpleName() + "";

    public GameUnityPlayer(Context context, IUnityPlayerLifecycleEvents callbacks) {
        super(context, callbacks);
        // Set after the parent constructor has run, so the view itself paints nothing behind
        // Unity's output.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 不调用父类实现, 仅记录日志
     */
    @Override
    public void kill() {
        SudLogger.d(TAG, "SudUnityPlayer kill");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyCode argument is not used, since the KeyEvent already carries the key code into
        // Unity.
        return injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return injectEvent(event);
    }
}
