// Stand-in for the SUD mini-game SDK's wrapper: the states a game reports (state names are
// the snake_case of the class names), with the fields the app reads.
package tech.sud.mgp.SudMGPWrapper.state;

public class SudMGPMGState {
    public static final String MGCOMMON_APPCOMMON_SELF_XRESP = "mg_common_appcommon_self_xresp";
    public static final String MGCOMMON_GAME_ASR = "mg_common_game_asr";
    public static final String MGCOMMON_GAME_ADD_AIPLAYERS = "mg_common_game_add_aiplayers";
    public static final String MGCOMMON_GAME_BG_MUSIC_STATE = "mg_common_game_bg_music_state";
    public static final String MGCOMMON_GAME_DISCO_ACTION = "mg_common_game_disco_action";
    public static final String MGCOMMON_GAME_DISCO_ACTION_END = "mg_common_game_disco_action_end";
    public static final String MGCOMMON_GAME_GET_SCORE = "mg_common_game_get_score";
    public static final String MGCOMMON_GAME_NETWORK_STATE = "mg_common_game_network_state";
    public static final String MGCOMMON_GAME_SET_SCORE = "mg_common_game_set_score";
    public static final String MGCOMMON_GAME_SETTLE = "mg_common_game_settle";
    public static final String MGCOMMON_GAME_SOUND = "mg_common_game_sound";
    public static final String MGCOMMON_GAME_SOUND_LIST = "mg_common_game_sound_list";
    public static final String MGCOMMON_GAME_SOUND_STATE = "mg_common_game_sound_state";
    public static final String MGCOMMON_GAME_STATE = "mg_common_game_state";
    public static final String MGCOMMON_KEY_WORD_TO_HIT = "mg_common_key_word_to_hit";
    public static final String MGCOMMON_PUBLIC_MESSAGE = "mg_common_public_message";
    public static final String MGCOMMON_SELF_CLICK_CANCEL_JOIN_BTN = "mg_common_self_click_cancel_join_btn";
    public static final String MGCOMMON_SELF_CLICK_CANCEL_READY_BTN = "mg_common_self_click_cancel_ready_btn";
    public static final String MGCOMMON_SELF_CLICK_GAME_SETTLE_AGAIN_BTN = "mg_common_self_click_game_settle_again_btn";
    public static final String MGCOMMON_SELF_CLICK_GAME_SETTLE_CLOSE_BTN = "mg_common_self_click_game_settle_close_btn";
    public static final String MGCOMMON_SELF_CLICK_JOIN_BTN = "mg_common_self_click_join_btn";
    public static final String MGCOMMON_SELF_CLICK_READY_BTN = "mg_common_self_click_ready_btn";
    public static final String MGCOMMON_SELF_CLICK_SHARE_BTN = "mg_common_self_click_share_btn";
    public static final String MGCOMMON_SELF_CLICK_START_BTN = "mg_common_self_click_start_btn";
    public static final String MGCOMMON_SELF_HEADPHONE = "mg_common_self_headphone";
    public static final String MGCOMMON_SELF_MICROPHONE = "mg_common_self_microphone";
    public static final String MGCOMMON_GAME_COUNTDOWN_TIME = "mg_common_game_countdown_time";
    public static final String MGCOMMON_PLAYER_CAPTAIN = "mg_common_player_captain";
    public static final String MGCOMMON_PLAYER_CHANGE_SEAT = "mg_common_player_change_seat";
    public static final String MGCOMMON_PLAYER_IN = "mg_common_player_in";
    public static final String MGCOMMON_PLAYER_ONLINE = "mg_common_player_online";
    public static final String MGCOMMON_PLAYER_PLAYING = "mg_common_player_playing";
    public static final String MGCOMMON_PLAYER_READY = "mg_common_player_ready";
    public static final String MGCOMMON_SELF_CLICK_GAME_PLAYER_ICON = "mg_common_self_click_game_player_icon";
    public static final String MGCOMMON_SELF_DIE_STATUS = "mg_common_self_die_status";
    public static final String MGCOMMON_SELF_OB_STATUS = "mg_common_self_ob_status";
    public static final String MGCOMMON_SELF_SELECT_STATUS = "mg_common_self_select_status";
    public static final String MGCOMMON_SELF_TURN_STATUS = "mg_common_self_turn_status";
    public static final String MGDGERRORANSWER = "mg_dgerroranswer";
    public static final String MGDGPAINTING = "mg_dgpainting";
    public static final String MGDGSCORE = "mg_dgscore";
    public static final String MGDGSELECTING = "mg_dgselecting";
    public static final String MGDGTOTALSCORE = "mg_dgtotalscore";

    public static class PublicMessageMsg {
        /** 1: text (one text per language code in text), 2: a user (user). */
        public int phrase;
        public java.util.Map<String, String> text;
        public PublicMessageUser user;
    }

    public static class PublicMessageUser {
        public String uid;
        public String name;
        public String color;
    }

    public static class MGCommonAPPCommonSelfXResp {
    }

    public static class MGCommonGameASR {
        public boolean isOpen;
    }

    public static class MGCommonGameAddAIPlayers {
    }

    public static class MGCommonGameBgMusicState {
    }

    public static class MGCommonGameDiscoAction {
    }

    public static class MGCommonGameDiscoActionEnd {
    }

    public static class MGCommonGameGetScore {
    }

    public static class MGCommonGameNetworkState {
    }

    public static class MGCommonGameSetScore {
    }

    /**
     * Declares no fields in this stub, so it has nowhere to keep the round's results, unlike the
     * SDK's class, which carries the game mode, the round id and each player's result.
     */
    public static class MGCommonGameSettle {
    }

    public static class MGCommonGameSound {
    }

    public static class MGCommonGameSoundList {
    }

    public static class MGCommonGameSoundState {
    }

    public static class MGCommonGameState {
        public int gameState;
    }

    public static class MGCommonKeyWordToHit {
        public String word;
    }

    public static class MGCommonPublicMessage {
        public int type;
        public java.util.List<PublicMessageMsg> msg;
    }

    public static class MGCommonSelfClickCancelJoinBtn {
    }

    public static class MGCommonSelfClickCancelReadyBtn {
    }

    public static class MGCommonSelfClickGameSettleAgainBtn {
    }

    public static class MGCommonSelfClickGameSettleCloseBtn {
    }

    public static class MGCommonSelfClickJoinBtn {
    }

    public static class MGCommonSelfClickReadyBtn {
    }

    public static class MGCommonSelfClickShareBtn {
    }

    public static class MGCommonSelfClickStartBtn {
    }

    public static class MGCommonSelfHeadphone {
    }

    public static class MGCommonSelfMicrophone {
    }

    public static class MGCommonGameCountdownTime {
    }

    public static class MGCommonPlayerCaptain {
        public boolean isCaptain;
    }

    public static class MGCommonPlayerChangeSeat {
    }

    public static class MGCommonPlayerIn {
        public boolean isIn;
        public int teamId;
    }

    public static class MGCommonPlayerOnline {
        public boolean isOnline;
    }

    public static class MGCommonPlayerPlaying {
        public boolean isPlaying;
    }

    public static class MGCommonPlayerReady {
        public boolean isReady;
    }

    public static class MGCommonSelfClickGamePlayerIcon {
    }

    public static class MGCommonSelfDieStatus {
    }

    public static class MGCommonSelfObStatus {
    }

    public static class MGCommonSelfSelectStatus {
    }

    public static class MGCommonSelfTurnStatus {
    }

    public static class MGDGErroranswer {
    }

    public static class MGDGPainting {
    }

    public static class MGDGScore {
    }

    public static class MGDGSelecting {
    }

    public static class MGDGTotalscore {
    }
}
