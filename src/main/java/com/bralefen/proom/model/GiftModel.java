/*
 * Builds GiftAnimBuildData objects that describe gift-flight animations and passes them to a
 * GiftAnimListener, asking a MicListener for avatar, mic-seat and user rectangles. Your own sends
 * go straight through showGiftAnim or showMultiGiftAnim. Received ChatGift messages are buffered
 * in mPendingGifts until mReceiverSize of them have arrived, then sent as one multi-target build.
 * The three build methods are synchronized because they share the sequence counter and the pending
 * list. Without a MicListener, rectangle lookups return empty Rects, and without a
 * GiftAnimListener nothing is dispatched.
 */
package com.bralefen.proom.model;

import android.graphics.Rect;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.send.GiftAnimBuildData;
import com.bralefen.detail.gift.send.GiftDataController;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftModel extends BaseModel {
    public interface GiftAnimListener{
        void onAnimBuild(GiftAnimBuildData data);
    }

    public interface GiftMainListener{
       boolean isMainReady();
    }

    public interface MicListener{
        Rect getAvatarRect(String name);
        Rect getMicRect(String name, int width, int height);
        Rect getUserRect(String name, int width, int height);
        Rect getRepeatRect(String name, String giftId, int width, int height);
        boolean isMicMuted(String name);
        void onGiftSent(AuchorBean bean, String giftId, int giftCount, int giftRePeatNum);
    }

    /**
     * Collects the received gifts of one multi-receiver send; it is only changed inside the
     * synchronized onGiftReceived.
     */
    private ArrayList<ChatGift> mPendingGifts = new ArrayList<>();
    private GiftDataController mDataController = new GiftDataController();
    private boolean mIsFirstProomQuanmaiGift = false;
    private MicListener micListener;
    private GiftAnimListener giftAnimListener;
    private GiftMainListener giftMainListener;

    //礼物效果W与H
    private int itemWidth = DensityUtil.dip2px(42f);
    /**
     * Both sides are the same 42dp converted to pixels; they are copied into every build and
     * passed to the MicListener rect queries that take a size.
     */
    private int itemHeight = DensityUtil.dip2px(42f);

    private void dispatchAnimData(GiftAnimBuildData buildData){
        if (giftAnimListener != null){
            giftAnimListener.onAnimBuild(buildData);
        }
    }

    /**
     * Falls back to a new empty Rect, not null, so the null checks on rect results only filter
     * nulls returned by a MicListener.
     */
    private Rect getMicRect(String name){
        if (micListener != null)
            return micListener.getMicRect(name, itemWidth, itemHeight);
        return new Rect();
    }

    /**
     * Reports not ready when no GiftMainListener is set, which makes refreshAnimData clear
     * showPosition.
     */
    private boolean isMainReady(){
        if (giftMainListener != null){
            return giftMainListener.isMainReady();
        }
        return false;
    }

    public Rect getRepeatRect(String name, String giftId){
        if (micListener != null)
            return micListener.getRepeatRect(name, giftId, itemWidth, itemHeight);

        return new Rect();
    }

    /**
     * 通知麦位送礼的情况，包含礼物数量，连刷数量以及接收对象
     */
    public void notifyMicGift(AuchorBean author, String giftId, int giftCount, int giftRepeatNum){
        if (micListener != null){
            micListener.onGiftSent(author, giftId, giftCount, giftRepeatNum);
        }
    }

    /**
     * Shared by both send methods to give each build a distinct giftPath string. Because of the
     * increment-then-check, values run 1 to 1000, then 1000 plus one becomes 0, then 1 again.
     */
    private int sequence = 0;

    /**
     * 通知飞扑效果，一般自己发送礼物可以直接调用
     * @param giftName 礼物名字
     * @param giftId 礼物Id
     * @param comboCount 礼物数量
     */
    public synchronized void showGiftAnim(String giftName, String giftId, int comboCount){
        sequence++;
        if (sequence > 1000){
            sequence = 0;
        }
        GiftAnimBuildData buildData = new GiftAnimBuildData();
        buildData.width = itemWidth;
        buildData.height = itemHeight;
        buildData.giftName = giftName;
        buildData.giftType = UserUtilsLite.getUid();
        buildData.giftId = giftId;
        // showFrame takes the isMicMuted answer for the sender uid, and is false when no
        // MicListener is set.
        buildData.showFrame = hasMicPermission(buildData.giftType);
        buildData.showPosition = true;
        buildData.index = 1000;
        buildData.giftPath = String.valueOf(sequence);
        buildData.comboCount = comboCount;
        // The sender uid, stored in giftType, keys the start rect; the end rect is looked up with
        // the gift id as its name.
        buildData.startRect = getRepeatRect(buildData.giftType, buildData.giftId);
        buildData.endRect = getUserRect(buildData.giftId);
        dispatchAnimData(buildData);
    }

    private boolean hasMicPermission(String uid){
        if (micListener != null){
           return micListener.isMicMuted(uid);
        }
        return false;
    }

    /**
     * 群发消息接口，显示群发效果
     */
    public synchronized void showMultiGiftAnim(String giftName, List<String> uids, int comboCount){
        sequence++;
        if (sequence > 1000){
            sequence = 0;
        }
        GiftAnimBuildData buildData = new GiftAnimBuildData();
        buildData.width = itemWidth;
        buildData.height = itemHeight;
        buildData.giftName = giftName;
        buildData.giftType = UserUtilsLite.getUid();
        buildData.showFrame = hasMicPermission(buildData.giftType);
        buildData.showPosition = true;
        buildData.index = 1000;
        buildData.giftPath = String.valueOf(sequence);
        buildData.comboCount = comboCount;
        List<Rect> rectList = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        // A receiver with a null rect is left out of both lists, so rectList and pathList stay
        // index-aligned; refreshAnimData relies on that pairing.
        for (String uid : uids){
            Rect rect = getUserRect(uid);
            if (rect != null){
                rectList.add(rect);
                pathList.add(uid);
            }
        }
        buildData.rectList = rectList;
        // For multi-target builds the start is the sender's mic rect rather than a repeat rect.
        buildData.startRect = getMicRect(buildData.giftType);
        buildData.pathList = pathList;
        buildData.useRectList = true;
        dispatchAnimData(buildData);
    }

    @Override
    public void clearListener() {
        // Dropping all listeners means later builds are not dispatched and rect lookups return
        // empty Rects until the listeners are set again.
        super.clearListener();
        micListener = null;
        giftMainListener = null;
        giftAnimListener = null;
    }

    /**
     * 接收到礼物消息时，先要发往这个接口，解析成GiftAnimBuildData回调回去准备画面
     */
    public synchronized void onGiftReceived(ChatGift gift){
        // A null gift or gift bean returns quietly without touching mPendingGifts.
        if (gift == null){
            return;
        }
        GiftBean bean = gift.mGiftBean;
        if (bean == null){
            return;
        }
        AuchorBean auchorBean = gift.mAuthorBean;
        GiftRelativeInfo giftRelativeInfo = bean.relativeInfo;
        mIsFirstProomQuanmaiGift = gift.isFirstProomQuanmaiQiftMessage;
        int giftCount = 1;
        GiftCustomRepeatBean customRepeatBean = giftRelativeInfo.customRepeat;
        // The count defaults to 1 and is only replaced by a custom repeat number, narrowed to int.
        if (customRepeatBean != null) {
            giftCount = (int) customRepeatBean.number;
        }

        GiftAnimBuildData buildData = new GiftAnimBuildData();
        buildData.width = itemWidth;
        buildData.height = itemHeight;
        buildData.giftName = bean.icon;
        buildData.receiverName = bean.pic;
        // The sender uid becomes giftType and also keys showFrame and the provisional avatar start
        // rect.
        String uid = buildData.giftType = auchorBean.uid;
        buildData.comboCount = giftCount;

        buildData.giftPath = giftRelativeInfo.repeatId;
        buildData.showFrame = hasMicPermission(uid);
        buildData.totalCount = giftRelativeInfo.repeatNum;
        buildData.isRepeatable = giftRelativeInfo.isSupportWebpSendGift();

        GiftPropertyBean propertyBean = giftRelativeInfo.property;
        if (propertyBean != null) {
            GiftPropertyAndroid propertyAndroid = propertyBean.property_android;
            // repeatKey is only set when both property levels are present; otherwise it keeps the
            // GiftAnimBuildData default.
            if (propertyAndroid != null) {
                buildData.repeatKey = propertyAndroid.effect.ver;
            }
        }

        buildData.chatGift = gift;

        if (micListener != null) {
            // The avatar rect is replaced by the mic rect when the batch completes, and a build is
            // only dispatched then, so this value never reaches the listener.
            buildData.startRect = micListener.getAvatarRect(auchorBean.uid);
        }

        // A leftover batch at least as large as the new gift's receiver size is discarded first.
        // With mReceiverSize 3, the first gift brings the size to 1, the second to 2, and the
        // third to 3, which dispatches. With mReceiverSize 1 every gift dispatches at once. With 0
        // nothing is added, and 0 equals 0 dispatches empty lists.
        if (mPendingGifts.size() >= gift.mReceiverSize) {
            mPendingGifts.clear();
        }
        if (mPendingGifts.size() < gift.mReceiverSize) {
            mPendingGifts.add(gift);
        }
        // The dispatched build carries the fields of the last gift of the batch, while rectList
        // and pathList cover every pending receiver.
        if (mPendingGifts.size() == gift.mReceiverSize) {
            List<Rect> uids = new ArrayList<>();
            List<String> pathList = new ArrayList<>();
            for (ChatGift pending : mPendingGifts) {
                Rect rect = getUserRect(pending.mReceiver.uid);
                if (rect != null){
                    uids.add(rect);
                    pathList.add(pending.mReceiver.uid);
                }
            }
            buildData.pathList = pathList;
            buildData.startRect = getMicRect(buildData.giftType);
            buildData.useRectList = true;
            buildData.rectList = uids;
            // Clearing after the rectangles are copied starts the next batch empty.
            mPendingGifts.clear();

            dispatchAnimData(buildData);
        }
    }

    /**
     * 再次生成路径坐标信息
     */
    public void refreshAnimData(GiftAnimBuildData data){
        // Multi-target builds recompute the start and each receiver rect from pathList, while
        // single builds reuse giftType and giftId as in showGiftAnim.
        if (data.useRectList){
            data.startRect = getMicRect(data.giftType);
            List<Rect> repeatList = new ArrayList<>();
            for (String uid : data.pathList){
                Rect rect = getUserRect(uid);
                if (rect != null){
                    repeatList.add(rect);
                } else {
                    // On the first null rect the method returns with startRect already updated but
                    // rectList and showPosition left as they were.
                    return;
                }
            }
            data.rectList = repeatList;
        } else {
            data.startRect = getRepeatRect(data.giftType, data.giftId);
            data.endRect = getUserRect(data.giftId);
        }
        // showPosition is only ever cleared here, never set back to true.
        if (!isMainReady())
            data.showPosition = false;
    }

    public void setGiftAnimListener(GiftAnimListener giftAnimListener) {
        this.giftAnimListener = giftAnimListener;
    }

    public void setGiftMainListener(GiftMainListener giftMainListener) {
        this.giftMainListener = giftMainListener;
    }

    public void setMicListener(MicListener listener){
        micListener = listener;
    }

    //获取接收人麦位信息
    public Rect getUserRect(String name) {
        // Used for the end rect of single builds and for each receiver rect of multi-target
        // builds.
        if (micListener != null) {
            return micListener.getUserRect(name, itemWidth, itemHeight);
        }
        return new Rect();
    }
}
