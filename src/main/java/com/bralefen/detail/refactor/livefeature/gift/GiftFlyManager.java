/*
 * Sends chat gift messages to a single fly-screen animation view and queues the ones it cannot
 * play yet. addGift drops messages while hidden or released, fills in missing relative info and
 * subtype, then calls showGift directly or first batches the message through collectGift. showGift
 * gives the gift to the view when the view is playing the same gift or is idle. Otherwise it
 * merges the gift into simpleGifts and simpleGiftMap, which the view shares from construction.
 * clearGifts and release empty that shared queue and reset the view, and after release both
 * addGift and setVisible do nothing.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.gift.view.GiftFlyAnimView;
import com.bralefen.main.keybroaddialog.InterJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 飞屏礼物动画管理器
 */
public class GiftFlyManager {

    public static String TAG = "GiftFlyManager";
    /**
     * Pending gifts in arrival order. The constructor hands this same instance to the view, so the
     * view sees entries that showGift adds.
     */
    public List<GiftFlyAnimView.SimpleGiftInfo> simpleGifts = new LinkedList();
    /**
     * Maps a gift key to its entry in simpleGifts, so a repeated gift adds to the queued entry
     * instead of adding a second one. It must change together with the list, as showGift and
     * clearGifts do.
     */
    private Map<String, GiftFlyAnimView.SimpleGiftInfo> simpleGiftMap = new HashMap();
    /**
     * Holds batched messages until their count equals the receiver size of the message being
     * collected.
     */
    private List<ChatGift> pendingGifts = new ArrayList();
    private boolean firstProomQuanmai = false;
    /**
     * Set only by release and never cleared.
     */
    private boolean released = false;
    /**
     * Starts true in the constructor, and while it is false addGift drops every message.
     */
    public AtomicBoolean visibleFlag = new AtomicBoolean();
    private GiftFlyAnimView flyAnimView;

    public GiftFlyManager(View view) {
        // findViewById returns null when the id is absent from this layout, and the bindQueue call
        // below would then throw.
        flyAnimView = view.findViewById(R.id.Pd);
        flyAnimView.bindQueue(simpleGifts, simpleGiftMap);
        visibleFlag.set(true);
    }

    /**
     * Example: the view is busy with gift B when gift A arrives twice with repeatNum 2 and then 3.
     * The first call creates A's queue entry and calls addRepeat(2), and the second finds it by
     * key and calls addRepeat(3).
     */
    private void showGift(ChatGift chatGift) {

        if (chatGift == null || chatGift.mGiftBean == null) {
            return;
        }

        GiftFlyAnimView.SimpleGiftInfo gift = new GiftFlyAnimView.SimpleGiftInfo(chatGift);
        String key = gift.getGiftKey();

        GiftFlyAnimView availableView = findAvailableView(gift);

        if (availableView != null) {
            availableView.updateGift(chatGift);
            availableView.tryShow();
            return;
        }

        GiftFlyAnimView.SimpleGiftInfo repeatGift = simpleGiftMap.get(key);
        if (repeatGift == null) {
            repeatGift = new GiftFlyAnimView.SimpleGiftInfo(chatGift);
            simpleGifts.add(repeatGift);
            simpleGiftMap.put(repeatGift.getGiftKey(), repeatGift);
        }
        // relativeInfo is dereferenced without a null check. Calls that come through addGift have
        // already replaced a null value.
        repeatGift.addRepeat(chatGift.mGiftBean.relativeInfo.repeatNum);
    }

    /**
     * The same gift wins over idleness, and null means the caller must queue the gift.
     */
    private GiftFlyAnimView findAvailableView(GiftFlyAnimView.SimpleGiftInfo gift) {
        if (this.flyAnimView.isSameGift(gift)) {
            return this.flyAnimView;
        }
        if (this.flyAnimView.isIdle()) {
            return this.flyAnimView;
        }
        return null;
    }

    /**
     * Example: mReceiverSize is 3. The first two messages are only stored, and the third brings
     * the size to 3, so all three go into its quanmaiList and are shown as one gift. When the list
     * is already full on arrival, the message is not added, and the stored batch is shown on that
     * message.
     */
    private void collectGift(ChatGift chatGift) {
        if (pendingGifts.size() < chatGift.mReceiverSize) {
            pendingGifts.add(chatGift);
        }
        if (pendingGifts.size() == chatGift.mReceiverSize) {
            // This is a fresh copy, made before clear() runs, so clearing pendingGifts leaves
            // quanmaiList intact.
            chatGift.quanmaiList = new ArrayList<>();
            chatGift.quanmaiList.addAll(pendingGifts);
            //追加时间戳使repeatId唯一
            if (chatGift.mGiftBean.relativeInfo.isSupportEffectGift()) {
                chatGift.mGiftBean.relativeInfo.repeatId = chatGift.mGiftBean.relativeInfo.repeatId + System.nanoTime();
            }
            // Runs after the repeatId change, so the view and queue only ever see the changed id.
            showGift(chatGift);
            pendingGifts.clear();
        }
    }

    public void translateFlyView(boolean goTop, int height) {
        if (this.flyAnimView == null) {
            return;
        }
        // Moves the view up by 70% of height over 300 ms. For example, height 200 gives
        // translationY -140.
        this.flyAnimView.animate().translationY((float) (((double) (-height)) * 0.7d)).setInterpolator(new InterJ()).setDuration(300).start();
    }

    /**
     * show displays the gift even when show_barrage is false.
     */
    public void addGift(ChatGift chatGift, boolean show) {
        if (!visibleFlag.get() || released) {
            return;
        }
        if (chatGift.mGiftBean != null && (chatGift.show_barrage || show)) {
            if (chatGift.mGiftBean != null && chatGift.mAuthorBean != null) {
                GiftRelativeInfo relativeInfo = chatGift.mGiftBean.relativeInfo;
                // A missing or empty info, or a blank repeatId, is replaced by a compatible
                // default. After this, collectGift and showGift can read relativeInfo without null
                // checks.
                if (relativeInfo == null || relativeInfo.isEmpty() || TextUtils.isEmpty(relativeInfo.repeatId)) {
                    chatGift.mGiftBean.relativeInfo = GiftRelativeInfo.createGiftFlyCompatible();
                }
                // Any subtype other than 2 or 3 is forced to 2. For example, 0 becomes 2.
                if (!(chatGift.mGiftBean.subtype == 2 || chatGift.mGiftBean.subtype == 3)) {
                    chatGift.mGiftBean.subtype = 2;
                }

                firstProomQuanmai = chatGift.isFirstProomQuanmaiQiftMessage;
                //仅这个flag是true的时候走收集的逻辑
                if (firstProomQuanmai) {
                    collectGift(chatGift);
                } else {
                    showGift(chatGift);
                }
            } else {
                HLog.d("GiftFlyAnim", "gift, add ChatBean, sender is null");
            }
        }
    }

    public void clearGifts() {
        if (this.simpleGifts != null) {
            this.simpleGifts.clear();
        }
        if (this.flyAnimView != null) {
            this.flyAnimView.reset();
        }
        if (this.simpleGiftMap != null) {
            this.simpleGiftMap.clear();
        }
    }

    /**
     * After this the manager ignores addGift and setVisible for good.
     */
    public void release() {
        this.clearGifts();
        this.released = true;
    }

    /**
     * Passing true re-enables playing but does not set the view back to visible itself.
     */
    public void setVisible(boolean visible) {
        if (released) {
            return;
        }
        this.visibleFlag.set(visible);
        this.flyAnimView.setPlayable(visible);
        if (!visible) {
            flyAnimView.setVisibility(View.INVISIBLE);
            HLog.d(TAG, "gift, setVisible false");
        }
    }

    public void setTopMargin(int top) {
        // The cast requires the view's parent to give it RelativeLayout.LayoutParams, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyAnimView.getLayoutParams();
        layoutParams.topMargin = top;
    }
}
