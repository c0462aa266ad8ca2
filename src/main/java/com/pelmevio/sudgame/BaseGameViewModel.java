/*
 * Runs one mini-game session for a room in a fixed chain: login asks the subclass for a code
 * through fetchGameCode, initSdk starts SudMGP with the subclass's app id and key, and loadGame
 * loads the game, stores the returned app handle in fstappDecorator and hands its view to
 * attachGameView. The code-fetch callback and loadGame both recheck active and compare their
 * captured gameId with the current field, so a result for a game that has since been replaced
 * stops instead of loading. A failed code fetch, SDK start or load calls login again after five
 * seconds on the main-thread handler, and onDestroy clears that handler. Game-side requests come
 * back through mgDecorator as SudFSMMGListener callbacks: expired codes are refreshed, config and
 * view size are answered through the state handle, and the other events are forwarded to
 * GameListenerDefaults.
 */
package com.pelmevio.sudgame;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.HLog;
import com.bralefen.proom.holder.BaseViewHolder;

import tech.sud.mgp.SudMGPWrapper.decorator.SudFSMMGDecorator;
import tech.sud.mgp.SudMGPWrapper.decorator.SudFSMMGListener;
import tech.sud.mgp.SudMGPWrapper.decorator.SudFSTAPPDecorator;
import tech.sud.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.sud.mgp.SudMGPWrapper.state.MGStateResponse;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerInitSDK;
import tech.sud.mgp.core.SudMGP;

import unnamed.GameListenerDefaults;

/**
 * 基础游戏ViewModel
 */
public abstract class BaseGameViewModel extends BaseViewHolder implements SudFSMMGListener {

    public static long sequence = 0;

    /**
     * Wraps the app-side handle that loadMG returns; it is set only after a successful load, and
     * refreshCode later pushes new codes through it.
     */
    protected final SudFSTAPPDecorator fstappDecorator = new SudFSTAPPDecorator();
    /**
     * Passed to loadMG as the game's callback target, so game events reach the listener methods of
     * this class once loadGame has registered this object on it.
     */
    protected final SudFSMMGDecorator mgDecorator = new SudFSMMGDecorator();

    /**
     * Cleared by onDestroy; the code-fetch success in login, the success in refreshCode and
     * loadGame all return early once it is false.
     */
    protected boolean active = true;
    /**
     * Set by onDestroy and read only by login, so a login call made after teardown does nothing.
     */
    protected boolean destroyed;
    /**
     * Assigned only by loadGame; onGetGameViewInfo measures this view to answer the game's size
     * request.
     */
    public View gameView;
    /**
     * Serialised to JSON as it stands each time the game asks for its config, so changes made
     * before that request are what the game receives.
     */
    public GameConfigModel gameConfig = new GameConfigModel();
    /**
     * Bound to the main looper, so delayed retries run on the UI thread and onDestroy can drop all
     * of them with one call.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passed to loadMG as the room of the game and returned by getRoomId.
     */
    protected String roomId;
    /**
     * The game currently wanted; asynchronous callbacks compare the id they captured with this
     * field to drop results that belong to an earlier game.
     */
    protected long gameId;

    /**
     * Restarts the whole chain from login after 5000 ms with the same activity and id; login's own
     * checks then decide whether it still goes ahead, and onDestroy removes it while it is still
     * pending.
     */
    private void retryLogin(FragmentActivity activity, final long gameId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login(activity, gameId);
            }
        }, 5000);
    }

    /**
     * SDK初始化
     */
    private void initSdk(FragmentActivity activity, final long gameId, final String code) {
        HLog.d("QuickStartGameViewModel", "initSdk gameId:" + gameId + ",code:" + code);
        // Starts the SDK with the subclass's credentials; on success loading continues with the
        // code just fetched, on failure a debug build shows the error and login is retried, which
        // also fetches a fresh code.
        SudMGP.initSDK(activity, getAppId(), getAppKey(), isDebug(), new ISudListenerInitSDK() {
            @Override
            public void onSuccess() {
                loadGame(activity, code, gameId);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (isDebug()) {
                    Toast.makeText(activity, "initSDK onFailure:" + msg + "(" + errCode + ")", Toast.LENGTH_LONG).show();
                }
                retryLogin(activity, gameId);
            }
        });
    }

    /**
     * 加载游戏
     *
     * @param activity
     * @param code
     * @param gameId
     */
    private void loadGame(FragmentActivity activity, String code, final long gameId) {
        HLog.d("QuickStartGameViewModel",  "loadGame gameId:" + gameId + ",code:" + code);
        // Stops when the activity is gone, this object is inactive, or gameId moved on since this
        // chain began; for example a load started for game 1 that arrives after gameId became 2 is
        // dropped.
        if (activity.isDestroyed() || !active || gameId != this.gameId) {
            return;
        }
        // Set before loadMG is called, so the decorator handed to loadMG already forwards to this
        // object.
        mgDecorator.setSudFSMMGListener(this);
        ISudFSTAPP ifsTapp = SudMGP.loadMG(activity, getUserId(), roomId, code, gameId, getLanguage(), mgDecorator);
        // The code treats a null handle as bad load parameters: the user sees a toast and the
        // whole login chain runs again after five seconds.
        if (ifsTapp == null) {
            Toast.makeText(activity, "loadMG params error", Toast.LENGTH_LONG).show();
            retryLogin(activity, gameId);
            return;
        }
        // Stored before the view is attached, so later calls through fstappDecorator, such as
        // refreshCode's updateCode, reach the newly loaded game.
        fstappDecorator.setISudFSTAPP(ifsTapp);
        gameView = ifsTapp.getGameView();
        HLog.d("QuickStartGameViewModel",  "onAddGameView gameId:" + gameId + ",code:" + code);
        attachGameView(gameView);
    }

    /**
     * Answers the game's view-info request with ret_code 0 and the measured size in pixels after
     * adjustViewInfo has had its turn; for example a 1080 by 1920 view gives view_size 1080 by
     * 1920 unless adjustViewInfo changes it.
     */
    private void replyViewSize(ISudFSMStateHandle handle, final int width, final int height) {
        final GameViewInfoModel info = new GameViewInfoModel();
        info.ret_code = 0;
        info.view_size.width = width;
        info.view_size.height = height;
        adjustViewInfo(info);

        handle.success(SudJsonUtils.toJson(info));
    }


    public String getRoomId() {
        return roomId;
    }

    protected abstract String getAppId();

    protected abstract String getAppKey();

    protected abstract boolean isDebug();

    /**
     * Must report the result through the listener; login passes its activity, while refreshCode
     * passes null as the activity.
     */
    protected abstract void fetchGameCode(FragmentActivity activity, String user_id, String appId, GameGetCodeListener listener);

    /**
     * Called with ret_code 0 and view_size already filled in; whatever it leaves in info is
     * serialised and sent to the game.
     */
    protected abstract void adjustViewInfo(GameViewInfoModel info);

    /**
     * Receives the view of the freshly loaded game; this class does not add it to any layout
     * itself.
     */
    protected abstract void attachGameView(View gameView);

    protected abstract void prepareGame();

    protected abstract String getUserId();

    protected abstract String getLanguage();

    /**
     * 调用login()登录游戏
     * <p>
     * login中做了异步处理，此时可能Activity已经被销毁，所以这里需要根据实际情况判断Activity是否被中止。
     *
     * @param gameId
     */
    protected void login(final FragmentActivity activity, final long gameId) {
        // Ids of zero or below never start a code fetch, and a destroyed activity or object ends a
        // retry chain at this point.
        if (activity.isDestroyed() || destroyed || gameId <= 0) {
            return;
        }
        HLog.d("QuickStartGameViewModel", "login---->>gameId:" + gameId + ",uid:" + getUserId() + ",roomid:" + getRoomId());
        fetchGameCode(activity, getUserId(), getAppId(), new GameGetCodeListener() {
            @Override
            public void onSuccess(String code) {
                // The fetch is asynchronous, so the id is checked again: if gameId changed
                // meanwhile, this stale code is dropped instead of starting the SDK for the old
                // game.
                if (!active || gameId != BaseGameViewModel.this.gameId) {
                    return;
                }
                initSdk(activity, gameId, code);
            }

            @Override
            public void onFailed() {
                // A failed fetch repeats the whole login after five seconds, and keeps doing so
                // until a fetch succeeds or teardown stops the chain.
                retryLogin(activity, gameId);
            }
        });
    }

    /**
     * 刷新Code
     *
     * @param fstapp
     * @param handle
     */
    public void refreshCode(final SudFSTAPPDecorator fstapp, final ISudFSMStateHandle handle) {
        // Fetches a new code while a game is running; on success the code goes into fstapp and the
        // handle gets ret_code 0, on failure the handle gets ret_code -1 through failure, and once
        // inactive a successful fetch sends no reply.
        fetchGameCode(null, getUserId(), getAppId(), new GameGetCodeListener() {
            @Override
            public void onSuccess(String code) {
                if (!active) {
                    return;
                }
                MGStateResponse response = new MGStateResponse();
                response.ret_code = 0;
                // The new code is handed to the game before the pending request is answered.
                fstapp.updateCode(code, null);
                handle.success(SudJsonUtils.toJson(response));
            }

            @Override
            public void onFailed() {
                MGStateResponse response = new MGStateResponse();
                response.ret_code = -1;
                handle.failure(SudJsonUtils.toJson(response));
            }
        });
    }

    /**
     * 返回gameConfig
     *
     * @param handle
     */
    public void replyGameConfig(final ISudFSMStateHandle handle, final String data) {
        // The data sent by the game is not read; the reply is the current gameConfig in every
        // case.
        handle.success(SudJsonUtils.toJson(gameConfig));
    }

    /**
     * 由于游戏的大小,需要等待gameView绘制完成后,再响应此事件
     *
     * @param gameView
     * @param handle
     */
    public void waitForViewSize(final View gameView, final ISudFSMStateHandle handle) {
        // A view that is already laid out has a non-zero measured size and is answered at once; if
        // either side is still 0 the reply waits for the next global layout pass.
        int width = gameView.getMeasuredWidth();
        int height = gameView.getMeasuredHeight();
        if (width > 0 && height > 0) {
            replyViewSize(handle, width, height);
            return;
        }
        gameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the handle is answered once; without this
                // every later layout pass would reply again.
                gameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = gameView.getMeasuredWidth();
                int height = gameView.getMeasuredHeight();
                replyViewSize(handle, width, height);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Marks this object inactive and drops retries already posted to handler, so pending
        // callbacks no longer load a game.
        destroyed = true;
        active = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onExpireCode(ISudFSMStateHandle handle, String data) {
        // The game reports that its code expired; a fresh one is fetched and pushed through
        // fstappDecorator.
        refreshCode(fstappDecorator, handle);
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String data) {
        replyGameConfig(handle, data);
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String data) {
        // Answers with the size of the view from the last load, waiting for layout if it is not
        // measured yet.
        waitForViewSize(gameView, handle);
    }

    @Override
    public void onGameLog(String level) {
        // This handler and the event handlers below pass this object and their arguments unchanged
        // to the GameListenerDefaults method of matching name.
        GameListenerDefaults.gameLog(this, level);
    }

    @Override
    public void onGameLoadingProgress(int progress, int max, int current_loading_source_type) {
        GameListenerDefaults.gameLoadingProgress(this, progress, max, current_loading_source_type);
    }

    /**
     * No action is taken when the game reports that it was destroyed or started.
     */
    @Override
    public void onGameDestroyed() {
    }

    @Override
    public void onGameStarted() {
    }

    @Override
    public void onGameMGCommonAPPCommonSelfXResp(ISudFSMStateHandle handle, SudMGPMGState.MGCommonAPPCommonSelfXResp data) {
        GameListenerDefaults.gameMGCommonAPPCommonSelfXResp(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameASR(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameASR data) {
        GameListenerDefaults.gameMGCommonGameASR(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameAddAIPlayers(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameAddAIPlayers data) {
        GameListenerDefaults.gameMGCommonGameAddAIPlayers(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameBgMusicState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameBgMusicState data) {
        GameListenerDefaults.gameMGCommonGameBgMusicState(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameDiscoAction(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoAction data) {
        GameListenerDefaults.gameMGCommonGameDiscoAction(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameDiscoActionEnd(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoActionEnd data) {
        GameListenerDefaults.gameMGCommonGameDiscoActionEnd(this,handle, data);
    }

    @Override
    public void onGameMGCommonGameGetScore(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameGetScore data) {
        GameListenerDefaults.gameMGCommonGameGetScore(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameNetworkState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameNetworkState data) {
        GameListenerDefaults.gameMGCommonGameNetworkState(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameSetScore(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSetScore data) {
        GameListenerDefaults.gameMGCommonGameSetScore(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameSettle(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSettle data) {
        GameListenerDefaults.gameMGCommonGameSettle(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameSound(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSound data) {
        GameListenerDefaults.gameMGCommonGameSound(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameSoundList(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSoundList data) {
        GameListenerDefaults.gameMGCommonGameSoundList(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameSoundState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSoundState data) {
        GameListenerDefaults.gameMGCommonGameSoundState(this, handle, data);
    }

    @Override
    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState data) {
        GameListenerDefaults.gameMGCommonGameState(this, handle, data);
    }

    @Override
    public void onGameMGCommonKeyWordToHit(ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit data) {
        GameListenerDefaults.gameMGCommonKeyWordToHit(this, handle, data);
    }

    @Override
    public void onGameMGCommonPublicMessage(ISudFSMStateHandle handle, SudMGPMGState.MGCommonPublicMessage data) {
        GameListenerDefaults.gameMGCommonPublicMessage(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickCancelJoinBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickCancelJoinBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickCancelJoinBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickCancelReadyBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickCancelReadyBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickCancelReadyBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickGameSettleAgainBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleAgainBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickGameSettleAgainBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickGameSettleCloseBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleCloseBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickGameSettleCloseBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickJoinBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickJoinBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickJoinBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickReadyBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickReadyBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickReadyBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickShareBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickShareBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickShareBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfClickStartBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickStartBtn data) {
        GameListenerDefaults.gameMGCommonSelfClickStartBtn(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfHeadphone(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfHeadphone data) {
        GameListenerDefaults.gameMGCommonSelfHeadphone(this, handle, data);
    }

    @Override
    public void onGameMGCommonSelfMicrophone(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfMicrophone data) {
        GameListenerDefaults.gameMGCommonSelfMicrophone(this, handle, data);
    }

    @Override
    public void onPlayerMGCommonGameCountdownTime(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonGameCountdownTime data) {
        GameListenerDefaults.playerMGCommonGameCountdownTime(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonPlayerCaptain(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerCaptain data) {
        GameListenerDefaults.playerMGCommonPlayerCaptain(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonPlayerChangeSeat(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerChangeSeat data) {
        GameListenerDefaults.playerMGCommonPlayerChangeSeat(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonPlayerIn(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerIn data) {
        GameListenerDefaults.playerMGCommonPlayerIn(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonPlayerOnline(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerOnline data) {
        GameListenerDefaults.playerMGCommonPlayerOnline(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonPlayerPlaying(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerPlaying data) {
        GameListenerDefaults.playerMGCommonPlayerPlaying(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonPlayerReady(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerReady data) {
        GameListenerDefaults.playerMGCommonPlayerReady(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfClickGamePlayerIcon data) {
        GameListenerDefaults.playerMGCommonSelfClickGamePlayerIcon(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonSelfDieStatus(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfDieStatus data) {
        GameListenerDefaults.playerMGCommonSelfDieStatus(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonSelfObStatus(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfObStatus data) {
        GameListenerDefaults.playerMGCommonSelfObStatus(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonSelfSelectStatus(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfSelectStatus data) {
        GameListenerDefaults.playerMGCommonSelfSelectStatus(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGCommonSelfTurnStatus(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfTurnStatus data) {
        GameListenerDefaults.playerMGCommonSelfTurnStatus(this, handle,  userId,  data);
    }

    @Override
    public void onPlayerMGDGErroranswer(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGErroranswer data) {
        GameListenerDefaults.playerMGDGErroranswer(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGDGPainting(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGPainting data) {
        GameListenerDefaults.playerMGDGPainting(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGDGScore(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGScore data) {
        GameListenerDefaults.playerMGDGScore(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGDGSelecting(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGSelecting data) {
        GameListenerDefaults.playerMGDGSelecting(this, handle, userId, data);
    }

    @Override
    public void onPlayerMGDGTotalscore(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGTotalscore data) {
        GameListenerDefaults.playerMGDGTotalscore(this, handle, userId, data);
    }

    /**
     * Result of one code fetch: login and refreshCode continue from onSuccess with the new code,
     * and turn onFailed into a retry or a failure reply.
     */
    public interface GameGetCodeListener {

        void onSuccess(String code);

        void onFailed();
    }
}
