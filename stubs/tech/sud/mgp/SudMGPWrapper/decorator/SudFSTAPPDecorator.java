// Stand-in for the SUD mini-game SDK's wrapper: sends the app's states to a loaded game as JSON
// messages; with no game loaded every call does nothing.
package tech.sud.mgp.SudMGPWrapper.decorator;

import org.json.JSONObject;

import java.nio.ByteBuffer;

import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;

/**
 * Covers only five of the app states; the SDK's decorator also has methods for further states,
 * such as passing the captain role or kicking a player.
 */
public class SudFSTAPPDecorator {
    public static final String APP_COMMON_SELF_IN = "app_common_self_in";
    public static final String APP_COMMON_SELF_READY = "app_common_self_ready";
    public static final String APP_COMMON_SELF_PLAYING = "app_common_self_playing";
    public static final String APP_COMMON_SELF_END = "app_common_self_end";
    public static final String APP_COMMON_SELF_TEXT_HIT = "app_common_self_text_hit";

    private ISudFSTAPP iSudFSTAPP;

    public void setISudFSTAPP(ISudFSTAPP iSudFSTAPP) {
        this.iSudFSTAPP = iSudFSTAPP;
    }

    public void destroyMG() {
        ISudFSTAPP app = iSudFSTAPP;
        iSudFSTAPP = null;
        if (app != null) {
            app.destroyMG();
        }
    }

    public void updateCode(String code, ISudListenerNotifyStateChange listener) {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.updateCode(code, listener);
        }
    }

    public void pushAudio(ByteBuffer buffer, int bufferLength) {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.pushAudio(buffer, bufferLength);
        }
    }

    public void notifyAPPCommonSelfIn(boolean isIn, int seatIndex, boolean isSeatRandom, int teamId) {
        JSONObject o = new JSONObject();
        put(o, "isIn", isIn);
        put(o, "seatIndex", seatIndex);
        put(o, "isSeatRandom", isSeatRandom);
        put(o, "teamId", teamId);
        notify(APP_COMMON_SELF_IN, o);
    }

    public void notifyAPPCommonSelfReady(boolean isReady) {
        JSONObject o = new JSONObject();
        put(o, "isReady", isReady);
        notify(APP_COMMON_SELF_READY, o);
    }

    public void notifyAPPCommonSelfPlaying(boolean isPlaying, String reportGameInfoExtras, String reportGameInfoKey) {
        JSONObject o = new JSONObject();
        put(o, "isPlaying", isPlaying);
        put(o, "reportGameInfoExtras", reportGameInfoExtras);
        put(o, "reportGameInfoKey", reportGameInfoKey);
        notify(APP_COMMON_SELF_PLAYING, o);
    }

    public void notifyAPPCommonSelfEnd() {
        notify(APP_COMMON_SELF_END, new JSONObject());
    }

    public void notifyAPPCommonSelfTextHitState(boolean isHit, String keyWord, String text, String wordType, String keyWordList, String numberList) {
        JSONObject o = new JSONObject();
        put(o, "isHit", isHit);
        put(o, "keyWord", keyWord);
        put(o, "text", text);
        put(o, "wordType", wordType);
        put(o, "keyWordList", keyWordList);
        put(o, "numberList", numberList);
        notify(APP_COMMON_SELF_TEXT_HIT, o);
    }

    private void notify(String state, JSONObject data) {
        ISudFSTAPP app = iSudFSTAPP;
        if (app != null) {
            app.notifyStateChange(state, data.toString(), null);
        }
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v == null ? JSONObject.NULL : v);
        } catch (Exception ignored) {
        }
    }
}
