/*
 * Hosts an H5 plugin group on top of the room view and connects it to the rest of the room.
 * onCreate builds a fresh H5WatchGroup, routes its callbacks to the IH5Listener, registers on the
 * EventBus and adds a horizontal fling gesture that shows or hides the plugin. onDestroy
 * unregisters, releases the group and drops the listener. Room events, chat messages and link
 * beans arrive through onProomEvent and the public methods. Link and layout data go through
 * applyLayout, which measures the listener's video views after layout and sends the layout, in dp,
 * to the H5 side as JSON. The last applied mic layout is kept so that updates without details can
 * reuse it.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatPRoomBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroupListener;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRRoomMicRemoveBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.live.layout.bean.LayoutBean;
import com.bralefen.live.layout.bean.LayoutDetailsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpTask;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.page.ProomData;
import com.bralefen.proom.view.ShowGiftPannelParams;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Holder extends BaseViewHolder {
    private HttpTask request;
    private static final String TAG = "H5Holder";
    /**
     * EventBus payload that onEventMainThread passes unchanged to the listener's onUserProfile.
     */
    public static class UserProfileEvent {
        public boolean flag;
        public String userId;

        public UserProfileEvent(String userId){
            this.userId = userId;
        }
    }

    /**
     * EventBus payload for gift panels: isOpen chooses between opening and hiding, type picks the
     * panel, and giftParams is read only when opening a panel other than "richGod".
     */
    public static class GiftPanelEvent {
        public boolean isOpen;
        public String type;
        public ShowGiftPannelParams giftParams;

        public GiftPanelEvent() {

        }

        public GiftPanelEvent(String type) {
            this.type = type;
        }

        public GiftPanelEvent(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public GiftPanelEvent(String type, boolean isOpen) {
            this.type = type;
            this.isOpen = isOpen;
        }
    }

    public static class JumpEvent {
        public String data;

        public JumpEvent(String data) {
            this.data = data;
        }
    }

    /**
     * Callbacks the holder hands H5 traffic to: the sync and async handlers return the JSON reply
     * for the page, and getLinkVideoViews supplies the views whose on-screen rectangles are
     * measured for layouts.
     */
    public interface IH5Listener {
        void onRefresh();

        JSONObject handleSyncRequest(JSONObject jsonObj) throws JSONException;

        JSONObject handleAsyncRequest(JSONObject jsonObj) throws JSONException;

        void onMessage(JSONObject jsonObj);

        void onStateChange(JSONObject jsonObj);

        void onShowGiftPanel(ShowGiftPannelParams params);

        void onHideGiftPanel();

        void onUserProfile(UserProfileEvent event);
        void onRichGodClick();

        void onUserGiftPanel(ShowGiftPannelParams params);

        void onGroupReady(H5WatchGroup group);

        List<LinkVideoView> getLinkVideoViews();

        void onGiftSent(String name, int x, int y, int width, int height, AuchorBean author);
    }

    private IH5Listener listener;
    private H5WatchGroup watchGroup;
    /**
     * Minimum horizontal fling distance in pixels, 15% of screen width; on a 1080 px wide screen
     * this is 162 px.
     */
    private int swipeThreshold = (int) (DisplayUtils.getScreenWidth() * 0.15f);
    /**
     * Last mic layout that carried details; applyLayout falls back to it when an update has no
     * details.
     */
    private LiveMicLayoutBean currentMicLayout;

    public H5Holder(IH5Listener listener) {
        this.listener = listener;
    }

    /**
     * Measures each video view on screen and writes its position and size, in dp, into the
     * matching layout detail. The result is delivered asynchronously. Empty details or a null or
     * empty view list report null at once.
     */
    private void fillLayoutDetails(List<LayoutDetailsBean> detailsBeans, @Nullable List<LinkVideoView> list, IResult result) {
        if (detailsBeans == null || detailsBeans.isEmpty() || list == null || list.isEmpty()) {
            result.onResult(null);
            return;
        }
        // Shared by all posted runnables, so entries are added in the order the runnables actually
        // run.
        final List<LayoutDetailsBean> results = new LinkedList<>();
        for (int i = 0; i < detailsBeans.size(); i++) {
            final LayoutDetailsBean detailsBean = detailsBeans.get(i);
            // Details beyond the number of views are neither measured nor returned; with 4 details
            // and 3 views the result holds 3 entries.
            if (i < list.size()) {
                final int index = i;
                final LinkVideoView videoView = list.get(i);
                // Posting defers measuring until the view's message queue runs, so location and
                // size reflect a completed layout pass.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        videoView.getLocationInWindow(location);
                        // Window y minus the status bar height gives a y measured from just below
                        // the status bar.
                        int y = location[1] - DisplayUtils.getStatusBarHeight(getContext());
                        detailsBean.setX(DisplayUtils.px2dp(location[0]));
                        detailsBean.setY(DisplayUtils.px2dp(y));
                        detailsBean.setWidth(DisplayUtils.px2dp(videoView.getWidth()));
                        detailsBean.setHeight(DisplayUtils.px2dp(videoView.getHeight()));
                        results.add(detailsBean);
                        // The callback fires once, when the runnable for the last paired index
                        // runs; with 4 details and 3 views that index is min(4, 3) - 1 = 2.
                        if (index == Math.min(detailsBeans.size(), list.size()) - 1) {
                            result.onResult(results);
                        }
                    }
                });
            }
        }
    }

    /**
     * With a listener present, a non-null link is measured and sent as a layout; otherwise the
     * bean's raw link object goes to the page. Nothing is done before the group exists.
     */
    private void handleLinkBean(PRoomLinkBean bean) {
        if (watchGroup == null) {
            return;
        }
        if (bean.link != null && listener != null) {
            applyLayout(bean.link);
        } else {
            watchGroup.sendJsonToH5(bean.getRawDataLinkObject());
        }
    }

    /**
     * Dispatches on the bean's type code: some codes only hide the gift panel, some forward the
     * link, and unknown codes are ignored.
     */
    public void handleLinkType(PRoomLinkBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.mType) {
            case 165:
                hideGiftPanel();
                break;
            case 168:
            case 170:
                handleLinkBean(bean);
                break;
            case 175:
                // A mic-remove bean is forwarded and the panel hidden here, then it falls into
                // case 172 and is forwarded again; other type-175 beans get only the case-172
                // forwarding.
                if (bean instanceof PRRoomMicRemoveBean) {
                    handleLinkBean(bean);
                    hideGiftPanel();
                }
                // falls through
            case 172:
                handleLinkBean(bean);
                break;
            case 246:
                hideGiftPanel();
                break;
        }
    }

    /**
     * Bean without usable details: only its contents are copied onto the stored layout, which is
     * measured again. Bean with details: becomes the stored layout before measuring. In both cases
     * the JSON goes out only after the async measurement completes.
     */
    private void applyLayout(LiveMicLayoutBean bean) {
        if (bean == null || bean.getLayout() == null || bean.getLayout().getDetails() == null || bean.getLayout().getDetails().isEmpty()) {
            // Without a stored layout, an update lacking details is dropped.
            if (currentMicLayout != null) {
                if (bean != null) {
                    currentMicLayout.setContents(bean.getContents());
                }
                fillLayoutDetails(currentMicLayout.getLayout().getDetails(), listener.getLinkVideoViews(), new IResult() {
                    @Override
                    public void onResult(@Nullable List<LayoutDetailsBean> list) {
                        watchGroup.sendJsonToH5(buildLayoutJson(currentMicLayout, list));
                    }
                });
            }
            return;
        }
        currentMicLayout = bean;
        fillLayoutDetails(bean.getLayout().getDetails(), listener.getLinkVideoViews(), new IResult() {
            @Override
            public void onResult(@Nullable List<LayoutDetailsBean> list) {
                watchGroup.sendJsonToH5(buildLayoutJson(bean, list));
            }
        });
    }

    /**
     * Returns null when there is no bean or no measurement. Otherwise it replaces the layout's
     * details with the measured list in place, so the stored layout keeps the measured entries,
     * and serializes the whole bean.
     */
    private JSONObject buildLayoutJson(LiveMicLayoutBean bean, @Nullable List<LayoutDetailsBean> results) {
        if (bean == null || results == null) {
            return null;
        }
        LayoutBean layoutBean = bean.getLayout();
        layoutBean.setDetails(results);
        bean.setLayout(layoutBean);
        try {
            return new JSONObject(JSONUtils.toJson(bean));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Event 1 rebinds author and room and resets the H5 state, 13 syncs room data to the group, 5
     * shows the gift panel, and 2 applies the room's layout bean.
     */
    @Override
    public void onProomEvent(int eventType, EventData data) {
        if (eventType == 1) {
            if (watchGroup != null && getProomData2().liveFeed != null) {
                // The live feed is cast to BaseFeed to read relateid, which is passed as the room
                // id.
                watchGroup.setAuthorAndRoom(UserUtils.getCurrentAuthor(), getProomData2().liveFeed.author, ((BaseFeed) getProomData2().liveFeed).relateid);
                watchGroup.resetH5State();
            }
        } else if (eventType == 13) {
            watchGroup.onProomDataSync(getProomData2());
        } else if (eventType == 5) {
            showGiftPanel();
        } else if (eventType == 2) {
            applyLayout(getProomData2().layoutBean);
        } else if (eventType == 50) {
            getProomData2();
            boolean dynamicLayout = ProomData.dynamicLayout;
        }
    }

    public void updateJsonState(JSONObject jsonObject) {
        if (watchGroup != null) {
            watchGroup.handleH5Message(jsonObject);
        }
    }

    public void updateJsonExtra(JSONObject jsonObject) {
        if (watchGroup != null) {
            watchGroup.handleH5Request(jsonObject);
        }
    }

    /**
     * Types 170, 168, 172 and 245 forward any ChatPRoomBean, while 171 forwards only when it
     * carries a link, so a linkless 171 never sends its raw data. Non-ChatPRoomBean chats are
     * ignored.
     */
    public void onChatMessage(BaseChat chat) {
        switch (chat.type) {
            case 170:
                if (chat instanceof ChatPRoomBean) {
                    handleChatLink((ChatPRoomBean) chat);
                }
                break;
            case 171:
                if (chat instanceof ChatPRoomBean) {
                    ChatPRoomBean chatPRoomBean = (ChatPRoomBean) chat;
                    if (chatPRoomBean.link != null) {
                        handleChatLink(chatPRoomBean);
                    }
                }
                break;
            case 168:
            case 172:
            case 245:
                if (chat instanceof ChatPRoomBean) {
                    handleChatLink((ChatPRoomBean) chat);
                }
                break;
        }
    }

    public void showGiftPanel() {
        if (watchGroup != null) {
            watchGroup.resumePlugin(true, false);
        }
    }

    public void hideGiftPanel() {
        if (watchGroup != null) {
            watchGroup.onPause();
        }
    }

    public void sendChatToGroup(BaseChat baseChat) {
        if (watchGroup != null) {
            watchGroup.onChatMessage(baseChat);
        }
    }

    public void setWatchState(boolean playerNeedFlag, String recieverTicket) {
        if (watchGroup != null) {
            watchGroup.sendLiveStatus(playerNeedFlag, recieverTicket);
        }
    }

    public void refreshGroup() {
        if (watchGroup != null) {
            watchGroup.startPlugin();
        }
    }

    /**
     * Same routing as handleLinkBean, applied to chat beans: a link with a listener becomes a
     * measured layout, otherwise the raw link object is sent.
     */
    public void handleChatLink(ChatPRoomBean bean) {
        if (watchGroup == null) {
            return;
        }
        if (bean.link != null && listener != null) {
            applyLayout(bean.link);
        } else {
            watchGroup.sendJsonToH5(bean.getRawDataLinkObject());
        }
    }

    /**
     * Re-sends the room's layout; with a null layoutBean nothing is sent, and the stored layout is
     * not used.
     */
    public void refreshLayoutFromFeed() {
        if (getProomData2().layoutBean != null) {
            applyLayout(getProomData2().layoutBean);
        }
    }

    public void updateText(String url) {
        if (watchGroup != null) {
            watchGroup.setPluginUrl(url);
        }
    }

    public void updateThreeStrings(String type, String cmd, String data) {
        if (watchGroup != null) {
            watchGroup.pushH5Event(type, cmd, data);
        }
    }

    public void updateJsonObject(JSONObject object) {
        if (watchGroup != null) {
            watchGroup.sendJsonRequest(object);
        }
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (watchGroup != null) {
            watchGroup.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Can run more than once; each run releases any existing group and builds and wires a new one,
     * so callbacks always refer to the current group.
     */
    @Override
    public void onCreate(int position) {
        // EventBus raises an error when an already-registered subscriber registers again, hence
        // the check.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        if (watchGroup != null) {
            watchGroup.release();
        }
        watchGroup = new H5WatchGroup();
        // The listener receives the group before init and initPlugin run on it.
        listener.onGroupReady(watchGroup);
        watchGroup.init((Activity) getContext(), (ViewGroup) getView());
        watchGroup.initPlugin((Activity) getContext());
        // When the page asks for layout info, the room's current layout bean is measured and sent;
        // with no layout bean the request goes unanswered.
        watchGroup.setProomLayoutInfoListener(new H5PluginManager.ProomLayoutInfoListener() {
            @Override
            public void onLayoutInfoRequest() {
                if (getProomData2().layoutBean != null) {
                    applyLayout(getProomData2().layoutBean);
                }
            }
        });
        // Mirrors the group's WAN status into the room's live state when that state exists.
        watchGroup.setStatusListener(new H5WatchGroup.H5StatusListener() {
            @Override
            public void onWanStatusChanged(boolean wanStatus) {
                if (getProomData2() != null && getProomData2().liveState != null) {
                    getProomData2().liveState.setWanStatus(wanStatus);
                }
            }
        });
        watchGroup.onOrientationChanged(false, false);
        // Requests from the page map to the listener's sync and async handlers; each returns null
        // once the listener is gone, for example after onDestroy.
        watchGroup.setListener(new H5WatchGroupListener() {
            @Override
            public void onPluginReady() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onSongSelected(String songId, String singer) {

            }

            @Override
            public JSONObject onH5CallbackRequest(JSONObject query) throws JSONException {
                if (listener != null) {
                    return listener.handleSyncRequest(query);
                }
                return null;
            }

            @Override
            public JSONObject onH5Query(JSONObject callbackJson) throws JSONException {
                if (listener != null) {
                    return listener.handleAsyncRequest(callbackJson);
                }
                return null;
            }

            @Override
            public void onH5Message(JSONObject callbackJson) {
                if (listener != null) {
                    listener.onMessage(callbackJson);
                }
            }

            @Override
            public void onH5Event(JSONObject event) {
                if (listener != null) {
                    listener.onStateChange(event);
                }
            }

            @Override
            public void onH5ViewChanged(String name, int x, int y, int width, int height) {
                // Reports the page view's rectangle to the listener along with the live feed's
                // author; skipped when there is no live feed.
                if (getProomData2().liveFeed != null) {
                    listener.onGiftSent(name, x, y, width, height, getProomData2().liveFeed.author);
                }

            }

            @Override
            public void onWatchShow() {

            }

            @Override
            public void onWatchDismiss() {

            }

            @Override
            public void onLinkSynced() {

            }

            @Override
            public boolean shouldKeepPlaying() {
                // Without a live state the group is told not to keep playing.
                if (getProomData2().liveState != null) {
                    return getProomData2().liveState.shouldKeepPlaying();
                }
                return false;
            }

            @Override
            public void onInvisible() {

            }
        });
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            // Example: a leftward fling of 300 px with velocityX -2000 and velocityY 500 passes
            // both checks when the threshold is 162 px, so the plugin is hidden and the fling
            // consumed.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    int distance = (int) (e2.getX() - e1.getX());
                    // The fling must both exceed the distance threshold and be more horizontal
                    // than vertical in velocity.
                    if (Math.abs(distance) > swipeThreshold && Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX > 0) {
                            watchGroup.setPluginVisible(true);
                        } else {
                            watchGroup.setPluginVisible(false);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // The detector only observes touches; returning false leaves the event to the view's own
        // handling.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // The plugin starts hidden until a rightward fling shows it.
        watchGroup.setPluginVisible(false);
        watchGroup.setHideGiftPanelCallback(new H5WatchGroup.H5HideGiftPanelCallback() {
            @Override
            public void onHideGiftPanel() {
                if (listener != null) {
                    listener.onHideGiftPanel();
                }
            }
        });
        // Binds author and room at creation when a feed is already present; event 1 in
        // onProomEvent rebinds them later.
        if (getProomData2().liveFeed != null) {
            watchGroup.setAuthorAndRoom(UserUtils.getCurrentAuthor(), getProomData2().liveFeed.author, ((BaseFeed) getProomData2().liveFeed).relateid);
        }
    }

    /**
     * After this the listener is null, so EventBus handlers and group callbacks that check it
     * return without acting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (request != null) {
            request.cancel();
        }
        if (watchGroup != null) {
            watchGroup.release();
        }
        listener = null;
    }

    /**
     * Runs on the main thread: "richGod" and "user" open their own panels, and any other type
     * needs giftParams and sets its type to 1 for "backpack", else 0. A closed event hides the
     * panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GiftPanelEvent event) {
        if (event == null || listener == null) {
            return;
        }
        if (event.isOpen) {
            if (TextUtils.equals(event.type, "richGod")) {
                listener.onRichGodClick();
            } else if (TextUtils.equals(event.type, "user")) {
                if (listener != null) {
                    listener.onUserGiftPanel(event.giftParams);
                }
            } else {
                if (event.giftParams != null) {
                    event.giftParams.type = TextUtils.equals(event.type, "backpack") ? 1 : 0;
                    listener.onShowGiftPanel(event.giftParams);
                }
            }
        } else {
            listener.onHideGiftPanel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserProfileEvent event) {
        if (event == null || listener == null) {
            return;
        }
        listener.onUserProfile(event);
    }

    /**
     * Receives the measured details from fillLayoutDetails, or null when nothing could be
     * measured.
     */
    private interface IResult {
        void onResult(@Nullable List<LayoutDetailsBean> list);
    }

}
