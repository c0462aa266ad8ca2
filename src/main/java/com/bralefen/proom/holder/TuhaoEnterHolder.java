/*
 * Shows an entrance banner for room joiners who qualify and plays their mount effects on an effect
 * player view. onCreate finds both views and makes this holder the banner's click listener and the
 * MountCallBack of its mounts manager. The manager then calls playEnterAnim, playWebmAnim and
 * onClearMount, which forward to the effect player, and banner clicks reach
 * OnTuhaoEnterListener.onEnter. onCreate must run before showTuhaoEnter, which uses the banner
 * without a null check.
 */
package com.bralefen.proom.holder;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.gift.MountsManager;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.proom.effect.EffectAnimPlayer;
import com.bralefen.proom.event.EventData;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.views.RenderTextureView;

public class TuhaoEnterHolder extends BaseViewHolder implements TuhaoEnterView.TuhaoEnterClickListener,
        MountsManager.MountCallBack {
    public static final String TAG = "lashou_tag";

    private EffectAnimPlayer effectPlayer;
    private TuhaoEnterView tuhaoEnterView;
    private OnTuhaoEnterListener listener;

    public TuhaoEnterHolder(OnTuhaoEnterListener listener) {
        this.listener = listener;
    }

    /**
     * Animates the banner's translationY to -offsetPx over 300 ms. The value is absolute, so
     * repeating the same offset does not stack, and an offset of 0 moves the banner back.
     */
    public void moveView(boolean originPortrait, int offsetPx) {
        if (tuhaoEnterView != null) {
            tuhaoEnterView.animate().setInterpolator(new InterJ()).setDuration(300L).translationY(-offsetPx).start();
        }
    }

    public void showTuhaoEnter( AuchorBean item) {
        tuhaoEnterView.show(item);
    }

    public void setGiftShowListener(IGiftShowListener listener) {
        if (effectPlayer != null) {
            effectPlayer.setSecondaryListener(listener);
        }
    }

    public void setRenderTextureView(RenderTextureView mVideoRenderView) {
        if (effectPlayer != null) {
            effectPlayer.setRenderView(mVideoRenderView);
        }
    }

    /**
     * Shows the banner only if the user has an enabled equipped mount, or a medal level above 1
     * while not official. A non-official user at medal 2 qualifies; one at medal 1 with no mount
     * does not. The two flags are cleared on the bean carried by the item itself before it is
     * shown.
     */
    public void showJoinQuit(ChatJoinQuit item) {
        if (item.getAuchorBean() != null && tuhaoEnterView != null) {
            if (item.getAuchorBean().isEquipmentMountEnable()
                    || (item.getAuchorBean().getTuHaoMedal() > 1 && !item.getAuchorBean().isOfficial())) {
                item.getAuchorBean().newbiew = false;
                item.getAuchorBean().isNewNoble = false;
                tuhaoEnterView.show(item.getAuchorBean());
            }
        }
    }

    @Override
    public void onClearMount() {
        if (effectPlayer != null) {
            effectPlayer.finishMounts();
        }
    }

    /**
     * Sets the caller's listener as primary before starting the PNG mount effect, so it is
     * attached when playback starts. Without an effect player the call is dropped.
     */
    @Override
    public void playEnterAnim(String fileName, IGiftShowListener listener) {
        if (effectPlayer != null) {
            effectPlayer.setPrimaryListener(listener);
            effectPlayer.showMountsPng(fileName);
        }
    }

    @Override
    public void onTuhaoEnterClick( AuchorBean userBean) {
        if (userBean != null && listener != null) {
            listener.onEnter(userBean);
        }
    }

    /**
     * Same order as playEnterAnim, but starts the WebM mount effect.
     */
    @Override
    public void playWebmAnim(String fileName, IGiftShowListener listener) {
        if (effectPlayer != null) {
            effectPlayer.setPrimaryListener(listener);
            effectPlayer.showMountsWebm(fileName, 1);
        }
    }

    @Override
    public void onCreate( int layoutId) {
        // Both views must be found before wiring, and initMountsManager registers this holder as the
        // MountCallBack.
        effectPlayer = findViewById(R.id.Xf);
        tuhaoEnterView = findViewById(R.id.pN);
        tuhaoEnterView.setClickListener(this);
        tuhaoEnterView.initMountsManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tuhaoEnterView != null) {
            tuhaoEnterView.release();
        }
    }

    @Override
    public void onProomEvent(int what, EventData data) {

    }

    /**
     * Receives the bean of a clicked banner; onTuhaoEnterClick drops null beans before calling it.
     */
    public interface OnTuhaoEnterListener {
        void onEnter( AuchorBean userBean);
    }

}
