/*
 * Queues world notices and feeds them one at a time to a single bound RollNoticeView. A view binds
 * with its type keys. putData admits live notices whose position matches one of those keys, then
 * calls startEnterAnim. When the view is idle, startEnterAnim removes the first matching unexpired
 * notice and has the view animate it. The view's exit animation calls startEnterAnim again when it
 * ends, so the queue drains one notice after another. destroy drops the queue, the keys and the
 * singleton.
 */
package com.bralefen.yuewan.view.worldnotice;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bralefen.yuewan.worldNotice.WorldNoticeBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RollNoticeManager {
    private static RollNoticeManager mInstance;
    /**
     * The one view notices are fed to; binding another view replaces it.
     */
    private RollNoticeView targetView;
    /**
     * Pending notices in arrival order; an entry leaves when it is handed to the view or when a
     * scan finds it expired.
     */
    private LinkedList<WorldNoticeBean> linkedList = new LinkedList<WorldNoticeBean>();
    /**
     * Type keys copied at the last bindView; putData admits only notices whose position is among
     * them.
     */
    private List<String> mList = new ArrayList<String>();

    public synchronized static RollNoticeManager getInstance() {
        if (mInstance == null) {
            mInstance = new RollNoticeManager();
        }

        return mInstance;
    }


    /**
     * Creates a notice view and, when rootLayout is given, appends it. Any exception from addView
     * is swallowed and the view is returned whether attached or not. It is not bound here, so
     * bindView must follow before it receives notices.
     */
    public RollNoticeView addRollNoticeView(Context mContext, ViewGroup rootLayout) {
        RollNoticeView rollBroadCastView = new RollNoticeView(mContext);
        if (rootLayout != null) {
            try {
                rootLayout.addView(rollBroadCastView);
            } catch (Exception e) {
            }
        }

        return rollBroadCastView;
    }

    /***
     * 绑定view
     *
     * @param targetView
     */
    public void bindView(RollNoticeView targetView, List<String> typeList) {
        //每次绑定的时候，发现有类型绑定就要断绑
        mList.clear();
        // A null list leaves mList empty, so putData rejects every notice until the next bind.
        if (typeList != null) {
            mList.addAll(typeList);
        }
        // Only a different previous view is cancelled; rebinding the same view leaves its current
        // run playing.
        if (this.targetView != null && (this.targetView != targetView)) {
            this.targetView.onCancelAnim();
        }
        this.targetView = targetView;
        // Starts at once in case matching notices are already queued.
        startEnterAnim();
    }

    public void destroy() {
        if (targetView != null) {
            targetView = null;
        }
        if (linkedList != null) {
            linkedList.clear();
            linkedList = null;
        }

        if (mList != null) {
            mList.clear();
            mList = null;
        }
        // The next getInstance call builds a fresh manager with new empty lists.
        mInstance = null;
    }

    /**
     * Scans from the head. An expired notice is removed and the scan restarts through recursion.
     * The first live notice whose position is in mList is removed and returned, while live
     * non-matching notices stay queued. Each removal is followed at once by a return, so the
     * for-each iterator is never advanced after the list changes. Example: a queue of [expired,
     * live room, live world] with mList [world] drops the first, skips room and returns world.
     */
    public WorldNoticeBean getWorldNoticeByPos(List<String> mList, LinkedList<WorldNoticeBean> linkedList) {
        for (WorldNoticeBean bean : linkedList) {
            long currentTime = System.currentTimeMillis();
            if (bean.invalideTime < currentTime) {
                //如果这个类型的消息已经失效了,就删掉这个数据，去拿下一条消息
                linkedList.remove(bean);
                return getWorldNoticeByPos(mList, linkedList);
            }
            for (String val : mList) {
                if (TextUtils.equals(bean.position, val)) {
                    linkedList.remove(bean);
                    return bean;
                }
            }

        }
        return null;
    }

    /***
     * 放入数据
     *
     * @param data
     */
    public void putData(WorldNoticeBean data) {
        long currentTime = System.currentTimeMillis();
        // Null data and notices whose invalideTime is already before currentTimeMillis are
        // dropped. A live notice is queued only if its position equals a bound key, and the break
        // keeps it to one enqueue per call.
        if(data!=null&&data.invalideTime>=currentTime){
            Iterator<String> iterator = mList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(data.position)) {
                    linkedList.add(data);
                    startEnterAnim();
                    break;
                }
            }
        }
    }

    /***
     * 开始入场动画
     */
    public void startEnterAnim() {

        if (targetView != null) {//如果绑定了View
            if (!targetView.isAniming()) { //如果当前没有动画在播
                // Matching uses the view's own type list, whereas putData filtered against the
                // copy in mList.
                WorldNoticeBean bean = getWorldNoticeByPos(targetView.getTypeList(), linkedList);
                if (bean != null) {
                    //如果这个类型对应有数据,那就开始播放
                    if (linkedList.size() >= 10) {
                        bean.delayDuration = 5000;
                    }
                    targetView.onStartNoticeAnim(bean);
                }
            }
        }
    }

    /***
     * 取消绑定
     *
     * @param rollNoticeView
     */
    public void unBindView(RollNoticeView rollNoticeView) {
        // Only the current target is cleared, so a stale view detaching does not unbind a newer
        // one.
        if (targetView == rollNoticeView) {
            targetView = null;
        }
    }

}
