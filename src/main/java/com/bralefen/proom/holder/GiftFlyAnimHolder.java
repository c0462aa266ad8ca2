/*
 * Hosts the room's flying-gift, gift barrage, user-enter and piaoping views. onCreate builds a
 * GiftFlyManager over the holder view and binds a GiftBarrageShowManager to the barrage view.
 * onResume and onPause switch the fly view's visibility and the barrage's running state on and off
 * together. shiftLayouts moves the layers when the keyboard shows or hides. The view-backed
 * methods assume onCreate has already run.
 */
package com.bralefen.proom.holder;

import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatPiaopingBean;
import com.bralefen.detail.refactor.livefeature.gift.GiftBarrageShowManager;
import com.bralefen.detail.refactor.livefeature.gift.GiftFlyManager;
import com.bralefen.gift.view.GiftBarrageAnimView;
import com.bralefen.gift.view.UserEnterAnimView;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.proom.event.EventData;
import com.fentavex.piaoping.PiaopingAnimView;

public class GiftFlyAnimHolder extends BaseViewHolder {

    private GiftFlyManager flyManager;

    private GiftBarrageShowManager barrageManager;

    private UserEnterAnimView userEnterView;

    public PiaopingAnimView piaopingView;

    private RelativeLayout animLayout;

    private GiftBarrageAnimView barrageView;

    @Override
    public void onResume() {
        super.onResume();
        if (flyManager != null) {
            flyManager.setVisible(true);
        }
        if (barrageManager != null) {
            barrageManager.setRunning(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (flyManager != null) {
            flyManager.setVisible(false);
        }
        if (barrageManager != null) {
            barrageManager.setRunning(false);
        }
    }

    /**
     * The fly view is moved by its manager. The other two layers move up by 0.7 of the offset over
     * 300 ms; for example, offsetY 600 gives translationY -420, and 0 returns them to rest.
     */
    public void shiftLayouts(boolean keybrodeShow, int offsetY) {
        if (flyManager != null) {
            flyManager.translateFlyView(keybrodeShow, offsetY);
        }
        animLayout.animate().translationY((float) (-offsetY * 0.7)).setInterpolator(new InterJ()).setDuration(300).start();
        barrageView.animate().translationY((float)(-offsetY*0.7)).setInterpolator(new InterJ()).setDuration(300).start();
    }

    /**
     * Queues the object returned by ChatGift.copy rather than the caller's gift, and drops the
     * gift when that returns null. Does nothing before onCreate.
     */
    public void addGiftBarrage(ChatGift gift){
        if (barrageManager != null) {
            ChatGift copy = ChatGift.copy(gift);
            if (copy != null) {
                barrageManager.addGift(copy);
            }
        }
    }

    public void showUserEnter(ChatJoinQuit con) {
        userEnterView.onUserJoin(con);
    }

    public void showPiaoping(ChatPiaopingBean bean) {
        piaopingView.addPiaoping(bean);
    }


    @Override
    public void onProomEvent(int type, EventData data) {

    }


    @Override
    public void onCreate(int layoutRes) {
        flyManager = new GiftFlyManager(getView());
        userEnterView = getView().findViewById(R.id.qQ);
        piaopingView = getView().findViewById(R.id.Nw);
        animLayout = getView().findViewById(R.id.pQ);
        barrageView = getView().findViewById(R.id.P6);
        barrageManager = new GiftBarrageShowManager();
        barrageManager.bindAnimView(barrageView);
    }

    /**
     * Releases the fly manager and stops the barrage; both are null only if onCreate never ran.
     */
    @Override
    public void onDestroy() {
        if (flyManager != null) {
            flyManager.release();
        }
        if (barrageManager != null) {
            barrageManager.stop();
        }
    }
}
