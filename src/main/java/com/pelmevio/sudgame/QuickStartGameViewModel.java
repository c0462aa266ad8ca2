/*
 * Runs an embedded mini-game inside a live room. It gives the base class the app credentials, user
 * id and language, fetches a login code over HTTP, and publishes the game view and game events
 * through LiveData. Room events and game callbacks share one flow: a callback sets a LiveData
 * value, and the observers registered in onCreate decide whether to join, start, ask the listener
 * to apply for a link, or leave. Starting and closing first go through server checks before
 * switchGame or destroyGame runs. gameId and roomId are shared with the base class, and
 * destroyGame resets gameId to 0.
 */
package com.pelmevio.sudgame;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.event.EventData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.GameCommonStateUtils;
import tech.sud.mgp.SudMGPWrapper.utils.ISudFSMStateHandleUtils;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.rtc.audio.core.AudioPCMData;

public class QuickStartGameViewModel extends BaseGameViewModel {

    private static final String TAG = "QuickStartGameViewModel";

    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";

    private FrameLayout gameContainer;
    /**
     * Holds the game view. Each change is mirrored into gameContainer by the observer set up in
     * onCreate, and null clears the container.
     */
    public final MutableLiveData<View> gameViewLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> asrOpenLiveData = new MutableLiveData<>();
    /**
     * The three button LiveData fields below carry no meaningful value. The click callbacks call
     * setValue(null), and LiveData notifies observers on every setValue, so each click reaches its
     * observer even though the value stays null.
     */
    public MutableLiveData<Object> joinBtnLiveData = new MutableLiveData<>();
    public MutableLiveData<Object> cancelJoinBtnLiveData = new MutableLiveData<>();
    public MutableLiveData<Object> startBtnLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean>  linkLiveData=new MutableLiveData<>();
    /**
     * Set to true by onGameStarted and to false by destroyGame; isGameStarted treats an unset
     * value as false.
     */
    public final MutableLiveData<Boolean> gameStartedLiveData = new MutableLiveData<>();
    /**
     * Holds the word the game wants spoken or typed. checkKeyWordHit clears it after the first
     * hit.
     */
    public final MutableLiveData<String> keyWordLiveData = new MutableLiveData<>();
    /**
     * May stay null; every call through it is guarded.
     */
    private OnSubGameHolderListener subGameHolderListener;
    /**
     * Returned by getLanguage and also used to localize public messages in
     * onGameMGCommonPublicMessage.
     */
    public String language = "zh-CN";
    public interface OnSubGameHolderListener{
        void onJoinApply();
        void onAsrStateChanged(boolean on);
        void onCancelJoin();
        void onPublicMessage(String message);
    }


    @Override
    protected String getAppId() {
        return appId;
    }

    @Override
    protected String getAppKey() {
        return appKey;
    }

    @Override
    protected String getLanguage() {
        return language;
    }

    @Override
    protected String getUserId() {
        return UserUtilsLite.getUid();
    }

    @Override
    protected boolean isDebug() {
        return PreferenceCacheManagerLite.isWatchesDebugSwitchOn();
    }

    @Override
    protected void attachGameView(View view) {
        gameViewLiveData.setValue(view);
    }

    /**
     * Clearing the view here also makes the gameContainer observer remove any old game view.
     */
    @Override
    protected void prepareGame() {
        gameViewLiveData.setValue(null);
    }

    @Override
    protected void fetchGameCode(FragmentActivity context, String appId, String key, GameGetCodeListener listener) {
        HttpRequest getCodeRequest = new ModelRequest<BaseBean>(0, HttpConstant.SubGame.codeUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(final BaseBean modelRequest) {
                        try {
                            // A null body or a missing "code" key both end in the catch below, so
                            // the listener still gets onFailed.
                            if (modelRequest == null || modelRequest.data == null) {
                                throw new JSONException("empty response");
                            }
                            JSONObject object = new JSONObject(modelRequest.data);
                            String code = object.getString("code");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The code is parsed before errno is checked, so a response
                                    // that contains a code but has a non-zero errno still reports
                                    // failure.
                                    if (modelRequest != null && modelRequest.errno == 0) {
                                        listener.onSuccess(code);
                                    } else {
                                        listener.onFailed();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed();
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(HttpError error, int errno, final String message, BaseBean data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed();
                            }
                        });
                    }

                    @Override
                    public void onAsyncResponse(BaseBean result) {

                    }

                });
        HttpClient.addRequest(getCodeRequest);
    }


    /**
     * Needs a non-empty room id and an active view model. A call with the same game and room as
     * the current ones does nothing, so repeated start events do not relaunch the game.
     */
    public void switchGame(FragmentActivity context, String newRoomId, long newGameId) {
        HLog.write2File(TAG, "switchGame");
        if (TextUtils.isEmpty(newRoomId)) {
            Toast.makeText(context, "游戏id不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (!active) return;


        if (this.gameId == newGameId && newRoomId.equals(this.roomId)) return;
        // Must run before gameId is overwritten, because destroyGame only tears down when gameId >
        // 0 and then sets it to 0.
        destroyGame();
        this.roomId = newRoomId;
        this.gameId = newGameId;
        login(context, gameId);
    }

    /**
     * Scans every user without breaking, so if the uid appears more than once, the last entry
     * decides. A missing room or user list gives false.
     */
    private boolean isCurrentUserHost() {
        if (getProomData() != null && getProomData().users != null
                && getProomData().users.getUsers() != null) {
            String userId = UserUtilsLite.getUid();

            boolean isHost = false;

            for (ProomUser item : getProomData().users.getUsers()) {
                if (TextUtils.equals(userId, item.getUser().uid)) {
                    isHost = item.isHostRole();
                }
            }
            return isHost;
        } else {
            return false;
        }
    }

    /**
     * Asks the server whether the public room may start a game. If it may, the game is launched
     * through switchGame; otherwise the server's msg is shown.
     */
    private void requestCanStartGame(final long gameId) {
        HttpRequest httpRequest = new ModelRequest<BaseBean>(0, HttpConstant.SmallGame.canStartUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean modelRequest) {
                        // Responses that arrive after destruction are dropped so they cannot
                        // launch a game on a dead view model.
                        if (destroyed) return;
                        if (modelRequest == null || modelRequest.data == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(modelRequest.data);
                            boolean is_can = jsonObject.optBoolean("is_can");
                            String msg = jsonObject.optString("msg");
                            if (is_can) {
                                // If getPublicRoomId returns null, switchGame only shows its
                                // empty-id toast and returns.
                                switchGame((FragmentActivity) getContext(), getPublicRoomId(), gameId);
                            } else {
                                ToastUtils.showShortToast(getContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HLog.writeException("requestCanStartGame", "onResponse:", e);
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseBean result) {

                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String message, BaseBean data) {
                        if (destroyed) return;
                        ToastUtils.showShortToast(getContext(), message);
                    }
                });
        httpRequest.addGetParameter("prid", getPublicRoomId());
        HttpClient.addRequest(httpRequest);
    }


    /**
     * Asks the server to close the room's game. Only on success is the game ended locally.
     */
    private void requestCloseGame() {
        HttpRequest httpRequest = new ModelRequest<BaseBean>(0, HttpConstant.SmallGame.closeGameUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean modelRequest) {
                        if (destroyed) return;
                        // finishGame goes first because destroyGame destroys the decorators that
                        // carry the end notification.
                        finishGame();
                        destroyGame();
                    }

                    @Override
                    public void onAsyncResponse(BaseBean result) {

                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String message, BaseBean data) {
                        if (destroyed) return;
                        ToastUtils.showShortToast(getContext(), message);
                    }
                });
        httpRequest.addGetParameter("prid", getPublicRoomId());
        HttpClient.addRequest(httpRequest);
    }

    /**
     * A successful response is ignored apart from the destroyed check; only a failure shows a
     * toast.
     */
    private void requestGameInfo() {
        HttpRequest httpRequest = new ModelRequest<BaseBean>(0, HttpConstant.SmallGame.startGameUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean modelRequest) {
                        if (destroyed) return;

                    }

                    @Override
                    public void onAsyncResponse(BaseBean result) {

                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String message, BaseBean data) {
                        if (destroyed) return;
                        ToastUtils.showShortToast(getContext(), message);
                    }
                });
        httpRequest.addGetParameter("prid", getPublicRoomId());
        HttpClient.addRequest(httpRequest);
    }

    public boolean isSelfIn() {
        return isPlayerIn(getUserId());
    }


    //暂时没用了
    private void checkAndFinishGame(long gameId) {
        // Ends the game only when the current user is the captain, the game state is 1 or 2, and
        // gameId matches BaseGameViewModel.sequence.
        if (isCaptain(getUserId())) {
            int state = getGameState();
            if (state == 1 || state == 2) {
                if (gameId == BaseGameViewModel.sequence) {
                    finishGame();
                }
            }
        }
    }



    /**
     * Tears down only when a game is loaded (gameId > 0). A repeated call just logs and tells the
     * listener the ASR state is off again.
     */
    private void destroyGame() {
        if (gameId > 0) {
            fstappDecorator.destroyMG();
            mgDecorator.destroyMG();
            // Setting false on gameStartedLiveData keeps its observer from joining or requesting
            // game info.
            gameViewLiveData.setValue(null);
            gameStartedLiveData.setValue(false);
            gameId = 0;
            gameView = null;
            prepareGame();
        }
        HLog.write2File(TAG, "destroyMG");
        if(subGameHolderListener!=null){
            subGameHolderListener.onAsrStateChanged(false);
        }
    }

    @Override
    protected void adjustViewInfo(GameViewInfoModel model) {
        // Left and right are 0, and the top and bottom values are converted from 100 dp and 400 dp
        // into pixels for the current screen.
        model.view_game_rect.left = 0;
        model.view_game_rect.top = DisplayUtils.dip2px(100);
        model.view_game_rect.right = 0;
        model.view_game_rect.bottom = DisplayUtils.dip2px(400);
    }

    /**
     * Returns null when the room data, its liveFeed or the publicroom value is missing or empty.
     */
    private String getPublicRoomId() {
        String publicroomId = null;
        if (getProomData() != null && getProomData().liveFeed != null && !TextUtils.isEmpty(getProomData().liveFeed.publicroom)) {
            publicroomId = getProomData().liveFeed.publicroom;
        }
        return publicroomId;
    }

    /**
     * True only while room data exists and reports that it is linking; join and cancel-join
     * handling branch on this.
     */
    private boolean isRoomOwner() {
        return getProomData() != null && getProomData().isOnLinking();
    }

    public boolean isPlayerIn(String userId) {
        return mgDecorator.playerIsIn(userId);
    }

    public boolean isPlayerPlaying(String userId) {
        return mgDecorator.playerIsPlaying(userId);
    }

    public void notifySelfIn(boolean in,int position, boolean systemControl, int playMode) {
        fstappDecorator.notifyAPPCommonSelfIn(in, position, systemControl, playMode);
    }

    @Override
    public void onProomEvent(int eventId, EventData eventData) {
        switch (eventId) {
            // Event 21, logged as LINK_START, joins the game only if one is already active;
            // otherwise there is nothing to join yet.
            case 21: {
                HLog.write2File(TAG, "LINK_START");
                if(isGameActive()) {//连线开始时，加入游戏
                    actionJoin();
                }
                break;
            }
            case 22: {
                HLog.write2File(TAG, "LINK_END");
                endLink();
                break;
            }
            case 46: {
                HLog.write2File(TAG, "GUESS_WORD_IS_START");
                // For event 46, a null payload or is_start == false tears the game down. A start
                // event launches the game only when none is active, using the payload's game_id.
                GameSyncBean bean = (GameSyncBean) eventData.payload;
                if (bean != null && bean.is_start) {
                    HLog.write2File(TAG, "GUESS_WORD_IS_START is_start:" + bean.is_start);
                    if (!isGameActive()) {
                        try {
                            switchGame((FragmentActivity) getContext(), getPublicRoomId(), Long.parseLong(bean.game_id));
                        } catch (Exception e) {
                            HLog.writeException("smallgame","GUESS_WORD_IS_START",e);
                        }

                    }
                } else {
                    destroyGame();
                }

                break;
            }
        }
    }

    /**
     * Works as a toggle. An active game asks for confirmation and then closes through the server;
     * an inactive one may only be started by the host and is first checked by the server.
     */
    public void clickGameButton(long currentGameId) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.network_unavailable);
            return;
        }
        boolean isActive = isGameActive();
        if (isActive) {
            CustomDialogNew dialog = new CustomDialogNew(getContext());
            dialog.setMessageText("确认是否关闭游戏");
            dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    requestCloseGame();
                }

                @Override
                public void Trigger(Object data) {
                }

                @Override
                public void onClickCancel() {
                }
            });
            dialog.show();
        } else {
            if (isCurrentUserHost()) {
                requestCanStartGame(currentGameId);
            } else {
                ToastUtils.showShortToast(getContext(), "只有主持人位才可开启游戏");
            }
        }
    }

    /*==============================================================================================
                                     游戏交互动作 gameAction 开始
    ==============================================================================================*/

    // 加入游戏
    public void actionJoin() {
        HLog.write2File(TAG, "actionJoinGame");
        // Passes position -1, systemControl true and playMode 1; actionExit sends the same values
        // with in set to false.
        notifySelfIn(true, -1, true, 1);
    }

    // 退出游戏
    public void actionExit() {
        HLog.write2File(TAG, "actionExitGame");
        notifySelfIn(false, -1, true, 1);
    }

    // 准备游戏
    public void actionReady() {
        fstappDecorator.notifyAPPCommonSelfReady(true);
    }

    // 取消准备
    public void actionCancelReady() {
        HLog.write2File(TAG, "actionCancelReadyGame");
        fstappDecorator.notifyAPPCommonSelfReady(false);
    }

    // 开始游戏
    public void actionStart() {
        HLog.write2File(TAG, "actionStartGame");
        fstappDecorator.notifyAPPCommonSelfPlaying(true, null, null);
    }

    // 结束游戏
    public void finishGame() {
        HLog.write2File(TAG, "finishGame");
        fstappDecorator.notifyAPPCommonSelfEnd();
    }

    // 离开游戏
    public void actionEscape() {
        HLog.write2File(TAG, "actionEscapeGame");
        fstappDecorator.notifyAPPCommonSelfPlaying(false, null, null);
    }

    // 推送外部语音传入游戏
    public void pushAudio(AudioPCMData audioPCMData) {
        fstappDecorator.pushAudio(audioPCMData.data, audioPCMData.dataLength);
    }

    /**
     * Uses a substring match. For example, with keyword "cat", the message "a cat here" reports a
     * hit once. The keyword is then cleared, so later messages cannot hit it again until the game
     * sends a new one.
     */
    public void checkKeyWordHit(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }

        String keyWord = keyWordLiveData.getValue();

        if (keyWord == null || keyWord.isEmpty()) {
            return;
        }

        if (message.contains(keyWord)) {
            fstappDecorator.notifyAPPCommonSelfTextHitState(true, keyWord, message, null, null, null);
            keyWordLiveData.setValue(null);
        }
    }


    /*==============================================================================================
                                     game MGCommon
    ==============================================================================================*/


    @Override
    public void onCreate(int mode) {
        // These flags are set before the game loads so that the game hides its ping, level,
        // version, share and lobby player UI. With custom set, clicks on start, join and
        // cancel-join come back as callbacks that feed the button LiveData fields.
        gameConfig.ui.ping.hide = true;
        gameConfig.ui.level.hide = true;
        gameConfig.ui.start_btn.custom = true;
        gameConfig.ui.join_btn.custom=true;
        gameConfig.ui.cancel_join_btn.custom=true;
        gameConfig.ui.lobby_players.custom=true;
        gameConfig.ui.lobby_players.hide = true;
        gameConfig.ui.version.hide = true;
        gameConfig.ui.share_btn.hide = true;
        gameContainer = findViewById(R.id.game_container);
        // Every observer is bound to the activity's lifecycle, so getContext() must be a
        // FragmentActivity or the cast fails.
        gameViewLiveData.observe((FragmentActivity) getContext(), new Observer<View>() {
            @Override
            public void onChanged(View view) {
                HLog.write2File(TAG,"gameViewLiveData observe view:"+view);
                if (view == null) {
                    gameContainer.removeAllViews();
                } else {
                    // -1 for width and height is MATCH_PARENT, so the game view fills the
                    // container.
                    gameContainer.addView(view, -1, -1);
                }
            }
        });

        joinBtnLiveData.observe((FragmentActivity) getContext(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // A linking user joins directly, but only while the game state is 0 and they are
                // not already in. Anyone else is routed to the listener to apply for a link first.
                if (isRoomOwner()) {
                    if (mgDecorator.getGameState() == 0 && !isSelfIn()) {
                        actionJoin();
                    }
                } else{
                    HLog.write2File(TAG,"clickJoinBtnLiveData observe onLinkApply");
                    if(subGameHolderListener!=null){
                        subGameHolderListener.onJoinApply();
                    }
                }
            }
        });
        cancelJoinBtnLiveData.observe((FragmentActivity) getContext(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                HLog.write2File(TAG,"clickCancelJoinBtnLiveData observe onLinkEnd");
                if(isRoomOwner()){
                    if(subGameHolderListener!=null){
                        subGameHolderListener.onCancelJoin();
                    }
                }
                // Runs for every user, while only a linking user also notifies the listener.
                endLink();
            }
        });
        startBtnLiveData.observe((FragmentActivity) getContext(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                actionStart();
            }
        });
        gameStartedLiveData.observe((FragmentActivity) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a linking user auto-joins and requests game info when the game starts.
                if(aBoolean) {
                    if (isRoomOwner()) {
                        actionJoin();
                        requestGameInfo();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // endLink runs before destroyGame so the exit notifications reach the game while its
        // decorators still exist.
        endLink();
        destroyGame();
    }


    @Override
    public void onGameMGCommonGameASR(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameASR mgCommonGameASR) {
        super.onGameMGCommonGameASR(handle, mgCommonGameASR);
        boolean isOpen = false;
        // A null payload is treated as ASR closed.
        if (mgCommonGameASR != null) {
            isOpen = mgCommonGameASR.isOpen;
        }
        asrOpenLiveData.setValue(isOpen);
        HLog.write2File(TAG,"onGameMGCommonGameASR isOpen:"+isOpen);
        if(subGameHolderListener!=null) {
            subGameHolderListener.onAsrStateChanged(isOpen);
        }


    }

    @Override
    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState mgCommonGameState) {
        super.onGameMGCommonGameState(handle, mgCommonGameState);
    }


    @Override
    public void onGameMGCommonKeyWordToHit(ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit mgCommonKeyWordToHit) {
        if (mgCommonKeyWordToHit != null) {
            keyWordLiveData.setValue(mgCommonKeyWordToHit.word);
        }
        // The handle is acknowledged even when the payload is null; in that case the previous
        // keyword is kept.
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    @Override
    public void onGameMGCommonPublicMessage(ISudFSMStateHandle handle, SudMGPMGState.MGCommonPublicMessage mgCommonPublicMessage) {
        String message = GameCommonStateUtils.parseMGCommonPublicMessage(mgCommonPublicMessage, getLanguage());
        // Empty parsed messages are not forwarded to the listener.
        if (!TextUtils.isEmpty(message)) {
            if(subGameHolderListener!=null) {
                subGameHolderListener.onPublicMessage(message);
            }
        }
        super.onGameMGCommonPublicMessage(handle, mgCommonPublicMessage);

    }


    @Override
    public void onGameMGCommonSelfClickCancelJoinBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickCancelJoinBtn mgCommonSelfClickCancelJoinBtn) {
        super.onGameMGCommonSelfClickCancelJoinBtn(handle, mgCommonSelfClickCancelJoinBtn);
        cancelJoinBtnLiveData.setValue(null);
    }

    @Override
    public void onGameMGCommonSelfClickJoinBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickJoinBtn mgCommonSelfClickJoinBtn) {
        super.onGameMGCommonSelfClickJoinBtn(handle, mgCommonSelfClickJoinBtn);
        joinBtnLiveData.setValue(null);
    }

    @Override
    public void onGameMGCommonSelfClickStartBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickStartBtn mgCommonSelfClickStartBtn) {
        super.onGameMGCommonSelfClickStartBtn(handle, mgCommonSelfClickStartBtn);
        startBtnLiveData.setValue(null);
    }

    @Override
    public void onGameStarted() {
        super.onGameStarted();
        gameStartedLiveData.setValue(true);
    }

    @Override
    public void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle handle, String userID, SudMGPMGState.MGCommonSelfClickGamePlayerIcon mgCommonSelfClickGamePlayerIcon) {
        super.onPlayerMGCommonSelfClickGamePlayerIcon(handle, userID, mgCommonSelfClickGamePlayerIcon);
    }

    /*==============================================================================================
                                     kit util
    ==============================================================================================*/


    public boolean isGameStarted() {
        Boolean isStarted = gameStartedLiveData.getValue();
        return isStarted != null && isStarted;
    }

    public GameConfigModel getGameConfig() {
        return gameConfig;
    }

    public int getGameState() {
        return mgDecorator.getGameState();
    }


    public boolean isCaptain(String userId) {
        String captainUserId = mgDecorator.getCaptainUserId();
        // The concatenation turns a null userId into the text "null", so a null id is compared as
        // that text instead of throwing.
        if (("" + userId).equals(captainUserId)) {
            return true;
        } else {
            return false;
        }

    }


    public boolean isGameActive() {
        int gameState = getGameState();
        // Active means game state 1 or 2, or a start that was recorded by onGameStarted and not
        // yet cleared by destroyGame.
        return gameState == 1 || gameState == 2 || isGameStarted();
    }
    public void setSubGameListener(OnSubGameHolderListener subGameListener){
        this.subGameHolderListener=subGameListener;

    }

    /**
     * Steps the user back out one level at a time. A playing user escapes, cancels ready and
     * exits; a ready user cancels ready and exits; a user who is only in exits; anyone else is
     * left alone.
     */
    public void endLink(){
        String userId = getUserId();
        if(isPlayerPlaying(userId)){
            actionEscape();
            actionCancelReady();
            actionExit();
        }else if(mgDecorator.playerIsReady(userId)){
            actionCancelReady();
            actionExit();
        }else if(isSelfIn()){
            actionExit();
        }
    }

}
