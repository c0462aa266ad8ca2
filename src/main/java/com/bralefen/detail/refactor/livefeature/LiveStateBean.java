/*
 * Holds live-room playback flags on top of the base state bean and passes changes on to listeners.
 * Switch, H5, mic and audio-only changes notify the OnLiveDataChangeListener. Private-room id,
 * card and link updates go to pRoomListener and to the base class's pRoomMessageListener, and
 * message calls go to the latter only. Each dispatch is skipped when its listener is null, so
 * calls made before registration or after release() reach no one. reset() turns every mode and
 * feature flag off, and getLiveModeCode() reduces the flags to one code.
 */
package com.bralefen.detail.refactor.livefeature;

import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCardBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCommonMessage;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomH5Message;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.utils.DisplayUtils;
import com.fentavex.noble.NoblePushBean;
import com.prinono.zego.LiveMode;

public class LiveStateBean extends BaseStateBean {

    /**
     * Written by setPRoomId, which also notifies both private-room listeners; assigning this
     * public field directly notifies no one.
     */
    public long pRoomId;
    public boolean landscapeMode;
    private boolean seatMode;
    public boolean audioOnly;
    private boolean switchPending = false;
    private boolean h5Enabled = false;
    private boolean micOn = false;
    private boolean bossSeatOn = false;
    /**
     * True while an H5 game ("wan") runs in the room; the player keeps playing under it.
     */
    private boolean wanStatus = false;

    public void setWanStatus(boolean wanStatus) {
        this.wanStatus = wanStatus;
    }

    public boolean shouldKeepPlaying() {
        return wanStatus;
    }

    /**
     * The room's heat, as join and quit messages report it.
     */
    public long fever;

    public void updateFever(long fever) {
        this.fever = fever;
    }

    private OnLiveDataChangeListener liveListener;
    private OnPRoomDataChangeListener pRoomListener;

    public interface OnLiveDataChangeListener extends OnDataChangeListener {
        void onSwitchAllowChanged(boolean switchPending);

        void onH5EnabledChanged(boolean h5Enabled);

        void onAudioOnlyChanged(boolean audioOnly);

        void onMicChanged(boolean mic);
    }

    public interface OnPRoomDataChangeListener {
        void onPRoomIdChanged(long pRoomId);

        void onPRoomCardChanged(PRoomCardBean card);

        void onPRoomLinkChanged(PRoomLinkBean link);
    }

    /**
     * Goes through the base class's dataChangeListener, which setLiveListener hands the live
     * listener to.
     */
    public void notifyDataChanged2() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataRefresh();
        }
    }

    public void notifyDataCleared2() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataReset();
        }
    }

    public String getPublicRoom() {
        return liveFeed != null ? liveFeed.publicroom : "";
    }

    public boolean isSwitchPending() {
        return switchPending;
    }

    /**
     * Any non-zero allow enables switching and 0 disables it. Nothing happens without a live feed.
     * With a feed but no setting, switchPending is still cleared and listeners are still told
     * false.
     */
    public void setSwitchAllow(int allow) {
        if (liveFeed == null) {
            return;
        }
        if (liveFeed.setting != null) {
            liveFeed.setting.switch_allow = allow != 0;
        }
        switchPending = false;
        if (liveListener != null) liveListener.onSwitchAllowChanged(false);
    }

    public boolean isH5Enabled() {
        return h5Enabled;
    }

    /**
     * The stored flag is true only when the plugin is usable and enabled is true, but the listener
     * receives the requested value. For example, setH5Enabled(true) where canUseH5Plugin() is
     * false stores false and reports true.
     */
    public void setH5Enabled(boolean enabled) {
        this.h5Enabled = H5PluginManager.canUseH5Plugin() && enabled;
        if (liveListener != null) {
            liveListener.onH5EnabledChanged(enabled);
        }
    }

    public boolean isBossSeatOn() {
        return bossSeatOn;
    }

    public boolean isSeatMode() {
        return seatMode;
    }

    public boolean isMicOn() {
        return micOn;
    }

    /**
     * Registers one object on both channels: the base data listener and the live-specific
     * callbacks.
     */
    public void setLiveListener(OnLiveDataChangeListener listener) {
        super.setDataChangeListener(listener);
        this.liveListener = listener;
    }

    public void setPRoomListener(OnPRoomDataChangeListener listener) {
        this.pRoomListener = listener;
    }

    /**
     * Flags are checked in a fixed order (landscape, then seat, then audio-only), and the first
     * true one wins. Landscape and audio-only both true gives 25, seat and audio-only gives 17,
     * and all false gives 1.
     */
    public int getLiveModeCode() {
        if (landscapeMode) {
            return 25;
        } else if (seatMode) {
            return 17;
        } else if (audioOnly) {
            return 20;
        } else {
            return 1;
        }
    }

    /**
     * Looks only at audioOnly, ignoring landscape and seat mode.
     */
    public int getAudioModeCode() {
        if (audioOnly) {
            return 20;
        } else {
            return 1;
        }
    }

    public void setBossSeatOn(boolean bossSeatOn) {
        this.bossSeatOn = bossSeatOn;
    }

    public void setSeatMode(boolean seatMode) {
        this.seatMode = seatMode;
    }

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }

    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
        if (liveListener != null) {
            liveListener.onMicChanged(micOn);
        }
    }

    /**
     * The listener runs before the field is assigned, so a listener reading audioOnly during the
     * callback still sees the old value. The audience filter then gets a LiveMode built from the
     * current orientation and audioOnly, with its other arguments false.
     */
    public void setAudioOnly(boolean audioOnly) {
        if (liveListener != null) {
            liveListener.onAudioOnlyChanged(audioOnly);
        }
        LiveMode mode = new LiveMode(DisplayUtils.isLandscape(), false, false, false, false, false, audioOnly, false);
        AudienceFileter.updateFilter(mode);
        this.audioOnly = audioOnly;
    }

    /**
     * Card and link updates reach both private-room channels, the id/card/link listener first.
     */
    public void dispatchPRoomCard(PRoomCardBean card) {
        if (pRoomListener != null) {
            pRoomListener.onPRoomCardChanged(card);
        }
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onCardReceived(card);
        }
    }

    public void dispatchPRoomLink(PRoomLinkBean link) {
        if (pRoomListener != null) {
            pRoomListener.onPRoomLinkChanged(link);
        }
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onLinkChanged(link);
        }
    }

    /**
     * H5 events and messages, common messages, noble pushes, resets and boss-seat updates go only
     * to the base-class message listener.
     */
    public void sendPRoomH5Event(PRoomH5Message message) {
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onH5MessageUpdated(message);
        }
    }

    public void sendPRoomH5Message(PRoomH5Message message) {
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onH5Message(message);
        }
    }

    public void sendPRoomCommonMessage(PRoomCommonMessage message) {
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onCommonMessage(message);
        }
    }

    public void sendNoblePush(NoblePushBean bean) {
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onNoblePush(bean);
        }
    }

    public void sendPRoomClear() {
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onPRoomReset();
        }
    }

    public void sendBossSeat(ProomBossSeatBean bossSeat) {
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onBossSeatChanged(bossSeat);
        }
    }

    /**
     * The id is stored before notifying, so listeners reading pRoomId see the new value; the
     * message listener is then asked to refresh.
     */
    public void setPRoomId(long proomId) {
        this.pRoomId = proomId;
        if (pRoomListener != null) {
            pRoomListener.onPRoomIdChanged(pRoomId);
        }
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onPRoomRefresh();
        }
    }

    @Override
    public void release() {
        // Only liveListener is cleared here; pRoomListener stays set until it is replaced.
        super.release();
        liveListener = null;
    }

    @Override
    public void reset() {
        // After the base reset, clears the audience list and turns every flag off; pRoomId and
        // fever are not touched by this method.
        super.reset();
        audiences.clear();
        loading = false;
        switchPending = false;
        h5Enabled = false;
        micOn = false;
        chatEnabled = false;
        enabled = false;
        seatMode = false;
        audioOnly = false;
        landscapeMode = false;
        bossSeatOn = false;
        wanStatus = false;
    }
}
