// Stand-in for the SUD mini-game SDK's wrapper: turns the game's state messages into calls on a
// SudFSMMGListener and keeps the game and player states the app asks about.
package tech.sud.mgp.SudMGPWrapper.decorator;

import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.ISudFSMStateHandleUtils;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When no listener is set, or the state is null or not matched by a case, the message is answered
 * with ISudFSMStateHandleUtils.handleSuccess on its handle; otherwise the listener gets it and
 * must answer. Player in, ready, playing, captain and game-state messages update the maps and
 * fields before the listener sees them. destroyMG drops the listener and resets all of that state.
 */
public class SudFSMMGDecorator implements ISudFSMMG {
    private SudFSMMGListener listener;
    private final Map<String, SudMGPMGState.MGCommonPlayerIn> playersIn = new ConcurrentHashMap<>();
    private final Map<String, Boolean> playersReady = new ConcurrentHashMap<>();
    private final Map<String, Boolean> playersPlaying = new ConcurrentHashMap<>();
    private volatile String captainUserId;
    private volatile int gameState;

    public void setSudFSMMGListener(SudFSMMGListener listener) {
        this.listener = listener;
    }

    public boolean playerIsIn(String userId) {
        SudMGPMGState.MGCommonPlayerIn in = userId == null ? null : playersIn.get(userId);
        return in != null && in.isIn;
    }

    public boolean playerIsReady(String userId) {
        return userId != null && Boolean.TRUE.equals(playersReady.get(userId));
    }

    public boolean playerIsPlaying(String userId) {
        return userId != null && Boolean.TRUE.equals(playersPlaying.get(userId));
    }

    public String getCaptainUserId() {
        return captainUserId;
    }

    /** 0 idle, 1 loading, 2 playing. */
    public int getGameState() {
        return gameState;
    }

    public void destroyMG() {
        listener = null;
        playersIn.clear();
        playersReady.clear();
        playersPlaying.clear();
        captainUserId = null;
        gameState = 0;
    }

    @Override
    public void onGameLog(String str) {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGameLog(str);
        }
    }

    @Override
    public void onGameLoadingProgress(int stage, int retCode, int progress) {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGameLoadingProgress(stage, retCode, progress);
        }
    }

    @Override
    public void onGameStarted() {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGameStarted();
        }
    }

    @Override
    public void onGameDestroyed() {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGameDestroyed();
        }
    }

    @Override
    public void onExpireCode(ISudFSMStateHandle handle, String dataJson) {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onExpireCode(handle, dataJson);
        }
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGetGameViewInfo(handle, dataJson);
        }
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        SudFSMMGListener l = listener;
        if (l != null) {
            l.onGetGameCfg(handle, dataJson);
        }
    }

    @Override
    public void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson) {
        SudFSMMGListener l = listener;
        if (state == null) {
            ISudFSMStateHandleUtils.handleSuccess(handle);
            return;
        }
        switch (state) {
            case SudMGPMGState.MGCOMMON_APPCOMMON_SELF_XRESP: {
                SudMGPMGState.MGCommonAPPCommonSelfXResp m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonAPPCommonSelfXResp.class);
                if (l != null) {
                    l.onGameMGCommonAPPCommonSelfXResp(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_ASR: {
                SudMGPMGState.MGCommonGameASR m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameASR.class);
                if (l != null) {
                    l.onGameMGCommonGameASR(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_ADD_AIPLAYERS: {
                SudMGPMGState.MGCommonGameAddAIPlayers m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameAddAIPlayers.class);
                if (l != null) {
                    l.onGameMGCommonGameAddAIPlayers(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_BG_MUSIC_STATE: {
                SudMGPMGState.MGCommonGameBgMusicState m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameBgMusicState.class);
                if (l != null) {
                    l.onGameMGCommonGameBgMusicState(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_DISCO_ACTION: {
                SudMGPMGState.MGCommonGameDiscoAction m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameDiscoAction.class);
                if (l != null) {
                    l.onGameMGCommonGameDiscoAction(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_DISCO_ACTION_END: {
                SudMGPMGState.MGCommonGameDiscoActionEnd m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameDiscoActionEnd.class);
                if (l != null) {
                    l.onGameMGCommonGameDiscoActionEnd(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_GET_SCORE: {
                SudMGPMGState.MGCommonGameGetScore m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameGetScore.class);
                if (l != null) {
                    l.onGameMGCommonGameGetScore(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_NETWORK_STATE: {
                SudMGPMGState.MGCommonGameNetworkState m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameNetworkState.class);
                if (l != null) {
                    l.onGameMGCommonGameNetworkState(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_SET_SCORE: {
                SudMGPMGState.MGCommonGameSetScore m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameSetScore.class);
                if (l != null) {
                    l.onGameMGCommonGameSetScore(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_SETTLE: {
                SudMGPMGState.MGCommonGameSettle m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameSettle.class);
                if (l != null) {
                    l.onGameMGCommonGameSettle(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_SOUND: {
                SudMGPMGState.MGCommonGameSound m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameSound.class);
                if (l != null) {
                    l.onGameMGCommonGameSound(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_SOUND_LIST: {
                SudMGPMGState.MGCommonGameSoundList m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameSoundList.class);
                if (l != null) {
                    l.onGameMGCommonGameSoundList(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_SOUND_STATE: {
                SudMGPMGState.MGCommonGameSoundState m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameSoundState.class);
                if (l != null) {
                    l.onGameMGCommonGameSoundState(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_GAME_STATE: {
                SudMGPMGState.MGCommonGameState m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameState.class);
                if (m != null) {
                    gameState = m.gameState;
                }
                if (l != null) {
                    l.onGameMGCommonGameState(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_KEY_WORD_TO_HIT: {
                SudMGPMGState.MGCommonKeyWordToHit m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonKeyWordToHit.class);
                if (l != null) {
                    l.onGameMGCommonKeyWordToHit(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_PUBLIC_MESSAGE: {
                SudMGPMGState.MGCommonPublicMessage m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPublicMessage.class);
                if (l != null) {
                    l.onGameMGCommonPublicMessage(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_CANCEL_JOIN_BTN: {
                SudMGPMGState.MGCommonSelfClickCancelJoinBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickCancelJoinBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickCancelJoinBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_CANCEL_READY_BTN: {
                SudMGPMGState.MGCommonSelfClickCancelReadyBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickCancelReadyBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickCancelReadyBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_GAME_SETTLE_AGAIN_BTN: {
                SudMGPMGState.MGCommonSelfClickGameSettleAgainBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickGameSettleAgainBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickGameSettleAgainBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_GAME_SETTLE_CLOSE_BTN: {
                SudMGPMGState.MGCommonSelfClickGameSettleCloseBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickGameSettleCloseBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickGameSettleCloseBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_JOIN_BTN: {
                SudMGPMGState.MGCommonSelfClickJoinBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickJoinBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickJoinBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_READY_BTN: {
                SudMGPMGState.MGCommonSelfClickReadyBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickReadyBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickReadyBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_SHARE_BTN: {
                SudMGPMGState.MGCommonSelfClickShareBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickShareBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickShareBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_START_BTN: {
                SudMGPMGState.MGCommonSelfClickStartBtn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickStartBtn.class);
                if (l != null) {
                    l.onGameMGCommonSelfClickStartBtn(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_HEADPHONE: {
                SudMGPMGState.MGCommonSelfHeadphone m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfHeadphone.class);
                if (l != null) {
                    l.onGameMGCommonSelfHeadphone(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_MICROPHONE: {
                SudMGPMGState.MGCommonSelfMicrophone m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfMicrophone.class);
                if (l != null) {
                    l.onGameMGCommonSelfMicrophone(handle, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            default:
                ISudFSMStateHandleUtils.handleSuccess(handle);
                break;
        }
    }

    @Override
    public void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson) {
        SudFSMMGListener l = listener;
        if (state == null) {
            ISudFSMStateHandleUtils.handleSuccess(handle);
            return;
        }
        switch (state) {
            case SudMGPMGState.MGCOMMON_GAME_COUNTDOWN_TIME: {
                SudMGPMGState.MGCommonGameCountdownTime m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonGameCountdownTime.class);
                if (l != null) {
                    l.onPlayerMGCommonGameCountdownTime(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_PLAYER_CAPTAIN: {
                SudMGPMGState.MGCommonPlayerCaptain m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerCaptain.class);
                if (m != null && userId != null) {
                    if (m.isCaptain) {
                        captainUserId = userId;
                    } else if (userId.equals(captainUserId)) {
                        captainUserId = null;
                    }
                }
                if (l != null) {
                    l.onPlayerMGCommonPlayerCaptain(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_PLAYER_CHANGE_SEAT: {
                SudMGPMGState.MGCommonPlayerChangeSeat m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerChangeSeat.class);
                if (l != null) {
                    l.onPlayerMGCommonPlayerChangeSeat(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_PLAYER_IN: {
                SudMGPMGState.MGCommonPlayerIn m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerIn.class);
                if (m != null && userId != null) {
                    if (m.isIn) {
                        playersIn.put(userId, m);
                    } else {
                        playersIn.remove(userId);
                        playersReady.remove(userId);
                        playersPlaying.remove(userId);
                    }
                }
                if (l != null) {
                    l.onPlayerMGCommonPlayerIn(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_PLAYER_ONLINE: {
                SudMGPMGState.MGCommonPlayerOnline m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerOnline.class);
                if (l != null) {
                    l.onPlayerMGCommonPlayerOnline(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_PLAYER_PLAYING: {
                SudMGPMGState.MGCommonPlayerPlaying m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerPlaying.class);
                if (m != null && userId != null) {
                    playersPlaying.put(userId, m.isPlaying);
                }
                if (l != null) {
                    l.onPlayerMGCommonPlayerPlaying(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_PLAYER_READY: {
                SudMGPMGState.MGCommonPlayerReady m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonPlayerReady.class);
                if (m != null && userId != null) {
                    playersReady.put(userId, m.isReady);
                }
                if (l != null) {
                    l.onPlayerMGCommonPlayerReady(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_CLICK_GAME_PLAYER_ICON: {
                SudMGPMGState.MGCommonSelfClickGamePlayerIcon m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfClickGamePlayerIcon.class);
                if (l != null) {
                    l.onPlayerMGCommonSelfClickGamePlayerIcon(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_DIE_STATUS: {
                SudMGPMGState.MGCommonSelfDieStatus m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfDieStatus.class);
                if (l != null) {
                    l.onPlayerMGCommonSelfDieStatus(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_OB_STATUS: {
                SudMGPMGState.MGCommonSelfObStatus m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfObStatus.class);
                if (l != null) {
                    l.onPlayerMGCommonSelfObStatus(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_SELECT_STATUS: {
                SudMGPMGState.MGCommonSelfSelectStatus m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfSelectStatus.class);
                if (l != null) {
                    l.onPlayerMGCommonSelfSelectStatus(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGCOMMON_SELF_TURN_STATUS: {
                SudMGPMGState.MGCommonSelfTurnStatus m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGCommonSelfTurnStatus.class);
                if (l != null) {
                    l.onPlayerMGCommonSelfTurnStatus(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGDGERRORANSWER: {
                SudMGPMGState.MGDGErroranswer m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGDGErroranswer.class);
                if (l != null) {
                    l.onPlayerMGDGErroranswer(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGDGPAINTING: {
                SudMGPMGState.MGDGPainting m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGDGPainting.class);
                if (l != null) {
                    l.onPlayerMGDGPainting(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGDGSCORE: {
                SudMGPMGState.MGDGScore m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGDGScore.class);
                if (l != null) {
                    l.onPlayerMGDGScore(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGDGSELECTING: {
                SudMGPMGState.MGDGSelecting m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGDGSelecting.class);
                if (l != null) {
                    l.onPlayerMGDGSelecting(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            case SudMGPMGState.MGDGTOTALSCORE: {
                SudMGPMGState.MGDGTotalscore m = SudJsonUtils.fromJson(dataJson, SudMGPMGState.MGDGTotalscore.class);
                if (l != null) {
                    l.onPlayerMGDGTotalscore(handle, userId, m);
                } else {
                    ISudFSMStateHandleUtils.handleSuccess(handle);
                }
                break;
            }
            default:
                ISudFSMStateHandleUtils.handleSuccess(handle);
                break;
        }
    }
}
