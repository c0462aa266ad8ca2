// Stand-in for the SUD mini-game SDK's wrapper: the stock handling of each game event (what the
// wrapper's listener does when the app adds nothing): requests are answered with success.
package unnamed;

import tech.sud.mgp.SudMGPWrapper.decorator.SudFSMMGListener;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.ISudFSMStateHandleUtils;
import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * Supplies default handling for game events as static methods; none of them reads its listener
 * argument, gameLog and gameLoadingProgress do nothing, and every method that takes a state handle
 * answers it with ISudFSMStateHandleUtils.handleSuccess without looking at the model or userId.
 */
public final class GameListenerDefaults {
    private GameListenerDefaults() {
    }

    public static void gameLog(SudFSMMGListener listener, String str) {
    }

    public static void gameLoadingProgress(SudFSMMGListener listener, int stage, int retCode, int progress) {
    }

    public static void gameMGCommonAPPCommonSelfXResp(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonAPPCommonSelfXResp model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameASR(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameASR model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameAddAIPlayers(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameAddAIPlayers model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameBgMusicState(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameBgMusicState model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameDiscoAction(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoAction model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameDiscoActionEnd(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameDiscoActionEnd model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameGetScore(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameGetScore model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameNetworkState(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameNetworkState model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameSetScore(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSetScore model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameSettle(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSettle model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameSound(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSound model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameSoundList(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSoundList model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameSoundState(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSoundState model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonGameState(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonKeyWordToHit(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonPublicMessage(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonPublicMessage model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickCancelJoinBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickCancelJoinBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickCancelReadyBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickCancelReadyBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickGameSettleAgainBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleAgainBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickGameSettleCloseBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleCloseBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickJoinBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickJoinBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickReadyBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickReadyBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickShareBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickShareBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfClickStartBtn(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickStartBtn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfHeadphone(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfHeadphone model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void gameMGCommonSelfMicrophone(SudFSMMGListener listener, ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfMicrophone model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonGameCountdownTime(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonGameCountdownTime model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonPlayerCaptain(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerCaptain model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonPlayerChangeSeat(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerChangeSeat model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonPlayerIn(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerIn model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonPlayerOnline(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerOnline model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonPlayerPlaying(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerPlaying model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonPlayerReady(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerReady model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonSelfClickGamePlayerIcon(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfClickGamePlayerIcon model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonSelfDieStatus(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfDieStatus model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonSelfObStatus(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfObStatus model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonSelfSelectStatus(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfSelectStatus model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGCommonSelfTurnStatus(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonSelfTurnStatus model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGDGErroranswer(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGErroranswer model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGDGPainting(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGPainting model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGDGScore(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGScore model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGDGSelecting(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGSelecting model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public static void playerMGDGTotalscore(SudFSMMGListener listener, ISudFSMStateHandle handle, String userId, SudMGPMGState.MGDGTotalscore model) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }
}
