/*
 * Shows the message tab: a notice bar and a recommendation strip on top, and below them one list
 * that merges private chat conversations with notification conversations. Two providers load their
 * conversations and post events that are handled on the main thread. The fragment keeps the last
 * full snapshot from each provider, so a full reload from one side is merged with the other side's
 * latest lists, with pinned entries first. Single updates, pins and deletions are patched into the
 * adapter's item list in place. A handler re-requests the recommendation strip every two minutes
 * while the fragment is resumed. Long-press and banned-account events send deletes and pins back
 * to whichever provider owns the conversation.
 */
package com.pelmevio.newmessage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.ConversationBannedEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyConversationEvent;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.jpush.EndLiveAct;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NotificationsUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.message.conversation.ConversationAllHolder;
import com.bralefen.yuewan.message.conversation.ConversationMoreDialog;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.bralefen.yuewan.widget.PreferencesUtils;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MessageNewChatFragment extends BaseFragment {

    private static final String TAG = "MessageChatFragment";

    private RefreshListWidget<Conversation> refreshListWidget;
    private ViewGroup container;
    private HeaderEasyAdapter<Conversation> adapter;
    private ViewLoading loadingView;
    private MessageHeadView headView;
    private MessageNoticeView noticeView;
    /**
     * Notice shown in the notice bar: either the first server notice or a locally built
     * notification-permission prompt, and null when the bar is hidden.
     */
    private TopTipsBean.NoticesBean currentNotice;

    private ConversationMoreDialog moreDialog;

    /**
     * Last conversation opened from the list. The banned-account event deletes this one, so it has
     * an effect only after onItemClickEvent has set it.
     */
    private Conversation currentConversation;

    /**
     * Latest top-tips response. Its notices list is consumed from the front as notices are clicked
     * or closed.
     */
    private TopTipsBean topTips;


    /**
     * Bound to the looper of the thread that constructs the fragment; timerRunnable, startTimer
     * and stopTimer all use it. It is nulled in onDestroy, after which startTimer and stopTimer do
     * nothing.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Source tag stored in the statistics cache and passed to the chat screen when a conversation
     * is opened from this list.
     */
    public static final String FROM_MESSAGE = "from_message";
    /**
     * Re-posts itself after each run, so one start gives a recommendation request every interval
     * until stopTimer removes the pending callback.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("timer", "timerRunnable--->");
            requestRecommend();
            handler.postDelayed(timerRunnable, interval);
        }
    };
    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    private long interval = 2 * 60 * 1000;


    /**
     * Builds the hidden notice bar and wires its two actions. Both actions advance to the next
     * notice by removing the current one and calling refreshNotice. This must run before
     * refreshNotice, which writes into noticeView.
     */
    private void initNoticeView(LinearLayout layout) {
        noticeView = new MessageNoticeView(getActivity());
        noticeView.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                //统计
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_message_notice_jump");
                // The locally built permission notice carries this id and no params, so it goes to
                // the system notification settings instead of the generic jump.
                if (TextUtils.equals(currentNotice.id, "noticeid")) {
                    NotificationsUtils.openNotificationSettings(getContext());
                } else {
                    CommonJumpUtils.getInstance().jump(mContext, currentNotice.params);
                }
                if (topTips != null && topTips.notices != null) {
                    // Removing the shown notice makes index 0 the next one: with notices [A, B],
                    // acting on A leaves [B], and refreshNotice then shows B.
                    topTips.notices.remove(currentNotice);
                }
                // Cleared so that, once the list is empty, refreshNotice does not keep showing the
                // old notice.
                currentNotice = null;
                refreshNotice();
            }
        });

        // Close action: drops the notice without any jump and advances the same way as the content
        // click.
        noticeView.badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_message_notice_close");

                if (topTips != null && topTips.notices != null) {
                    topTips.notices.remove(currentNotice);
                }
                currentNotice = null;
                refreshNotice();
            }
        });
        noticeView.setVisibility(View.GONE);
        layout.addView(noticeView);

    }

    /**
     * Adds the recommendation strip. Clicks are blocked while offline. Item clicks dispatch on the
     * type that requestRecommend stamped on each entry: 1 for rooms, 2 for friends, 3 for users.
     */
    private void initHeadView(LinearLayout layout) {
        headView = new MessageHeadView(getActivity());
        headView.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(getContext(), R.string.Td);
                    return;
                }
                MessageMyRoomActivity.start(getContext());
            }
        });

        headView.adapter.setOnItemClickListener(new MessageHeadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MyRoomRecommendBean.ListBean bean) {
                if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(getContext(), R.string.Td);
                    return;
                }

                if (bean != null) {
                    boolean isShowAddMoment = UserUtils.isShowAddMoment();
                    switch (bean.type) {
                        case 1:
                            // Room entries always go through openRoom, which lets the server
                            // decide between the live room and the ended-live screen.
                            openRoom(bean, "live");
                            break;
                        case 2:
                        case 3:
                            // Friends and users open a private chat when the moment flag is on,
                            // recording the chat source first. Otherwise they get the same server
                            // check as rooms, with type anchor.
                            if (isShowAddMoment) {
                                FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
                                FinderCacheManeger.getInstance().private_msg.source_to_msg = "private_top_chat";
                                MessageChatActivity.start(getContext(), bean.uid, bean.nickname, bean.avatar, "private_top_chat");
                            } else {
                                openRoom(bean, "anchor");
                            }

                            break;
                    }
                }
            }
        });

        layout.addView(headView);
        // Check mode only hides the strip; it is still added and still receives recommendation
        // results.
        if (AppLaunchInfoManage.INSTANCE.getCheckMode()) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Asks the server whether the user can be put into the entry's room, sending type, live_id and
     * anchor_id as query parameters. If the data object has inserted set to true, the live room
     * opens. Otherwise live entries go to the ended-live screen with the raw data. Anchor entries
     * open the user's detail page, unless their privilege map holds key 12, in which case a
     * refusal toast is shown. Null or empty responses do nothing, and JSON errors are only
     * printed.
     */
    private void openRoom(MyRoomRecommendBean.ListBean item, String type) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.pushRecommendUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(final BaseBean bean) {
                if (bean == null) {
                    return;
                }
                HLog.write2File(TAG, "errno::" + bean.errno + ", errmsg:: " + bean.errmsg);

                try {
                    if (!TextUtils.isEmpty(bean.data)) {
                        JSONObject jsonObject = new JSONObject(bean.data);
                        //跳转直播间
                        if (jsonObject.optBoolean("inserted")) {
                            WatchIntent intent = new WatchIntent().setRelativeId(item.liveid).
                                    setEnabled(true).setNewFrom("message").setAnchorName(item.nickname).setFormAnchorId(item.uid);
                            ActivityJumpCenter.startProomPlayActivity(mContext, intent);
                            // Records the entry point for statistics after the room screen is
                            // started.
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "消息页面", "消息页_我的房间", "");
                        } else {
                            if (TextUtils.equals(type, "live")) {
                                EndLiveAct.start(getContext(), type, item.uid, item.liveid, bean.data);
                            } else {
                                NewNobleBean new_noble = item.new_noble;
                                if (new_noble != null && new_noble.my_privilege != null) {
                                    NewNobleBean.PrivilegeBean privilegeBean = new_noble.my_privilege.get("12");
                                    if (privilegeBean != null) {
                                        ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
                                    } else {
                                        UserDetailActivity.start(getContext(), item.uid, "");
                                    }
                                } else {
                                    UserDetailActivity.start(getContext(), item.uid, "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAsyncResponse(BaseBean bean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                // Failures are only written to the log file; the user sees no message.
                HLog.write2File(TAG, "errno::" + errno + ", msg:: " + message);
            }
        });
        request.addGetParameter("type", type);
        request.addGetParameter("live_id", item.liveid);
        request.addGetParameter("anchor_id", item.uid);
        HttpClient.addRequest(request);
    }

    /**
     * Chooses what the notice bar shows. Server notices win and are shown front first. With none
     * left, a local prompt to enable notifications is built, but only when system notifications
     * are off and the prompt has not yet been shown today for this user id. If neither applies and
     * currentNotice is still set, that notice stays shown.
     */
    private void refreshNotice() {
        if (topTips != null && topTips.notices != null && topTips.notices.size() > 0) {
            currentNotice = topTips.notices.get(0);
        } else {
            long latestShowNoticeTime = PreferencesUtils.getLong("show_notice_time_" + UserUtilsLite.getUid());

            if (!MessageUtils.isToday(latestShowNoticeTime) && !NotificationsUtils.isNotificationEnabled(getContext())) {
                currentNotice = new TopTipsBean.NoticesBean();
                currentNotice.id = "noticeid";
                currentNotice.button_name = "去开启";
                currentNotice.title = "打开推送通知，别错过喜欢你的人";

                // The timestamp is stored when the prompt is built, so closing it does not bring
                // it back the same day. The key includes the user id, so each account gets its own
                // daily prompt.
                PreferencesUtils.putLong("show_notice_time_" + UserUtilsLite.getUid(), System.currentTimeMillis());

            }
        }

        if (currentNotice != null) {
            noticeView.titleView.setText(currentNotice.title);
            noticeView.contentView.setText(currentNotice.button_name);
            noticeView.setVisibility(View.VISIBLE);
        } else {
            noticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the position of the first non-pinned item, which is where the unpinned rows start.
     * Example: items [top, top, plain, plain] give 2; all pinned gives the list size; a missing
     * adapter gives 0. This relies on pinned items being kept at the front.
     */
    private int getLastTopIndex() {
        int index = 0;
        if (adapter == null || adapter.getItems() == null) {
            return index;
        }
        int lastIndex = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Conversation conversation = (Conversation) adapter.getItems().get(i);
            if (!conversation.isTop) {
                lastIndex = i;
                break;
            }
        }

        if (lastIndex == (-1)) {
            lastIndex = adapter.getItems().size();
        }

        return lastIndex;
    }

    /**
     * Finds where an unpinned conversation goes so that the unpinned part stays newest first by
     * mTime. It scans from the first unpinned position and returns the first index whose mTime is
     * not newer than the given one. Example: unpinned mTimes [90, 70, 50] at positions 2 to 4 and
     * a new mTime of 80 give 3, the slot of 70. A mTime of 40 falls through to the list size,
     * which is the end. Ties go before the existing item.
     */
    private int getNoTopAddIndex(Conversation conversation) {
        int index = 0;
        if (adapter == null || adapter.getItems() == null) {
            return index;
        }

        int lastTopIndex = getLastTopIndex();

        int lastIndex = -1;
        for (int i = lastTopIndex; i < adapter.getItems().size(); i++) {
            Conversation tempConversation = (Conversation) adapter.getItems().get(i);
            if (conversation.mTime >= tempConversation.mTime) {
                lastIndex = i;
                break;
            }
        }

        if (lastIndex == (-1)) {
            lastIndex = adapter.getItems().size();
        }


        return lastIndex;
    }

    /**
     * Position of the first item whose targetId is 0, or -1 if none. The merged other-notification
     * entry is matched this way, by target id, rather than by indexOf on the event's object.
     */
    private int getOtherIndex() {

        if (adapter != null && adapter.getItems() != null) {

            List<Conversation> items = adapter.getItems();

            for (int i = 0; i < items.size(); i++) {
                Conversation tempConversations = items.get(i);
                if (TextUtils.equals(tempConversations.targetId, "0")) {
                    return i;
                }
            }

        }

        return -1;
    }


    /**
     * Adds a loading view to the given container in a hidden state.
     */
    private void initLoadingView(ViewGroup container) {
        loadingView = new ViewLoading(getContext());
        loadingView.setVisibility(View.GONE);
        container.addView(loadingView);
    }

    /**
     * Binds the list widget to the fragment's root view and installs the conversation adapter.
     * Loading a page ignores the page index and asks both providers to reload. Results arrive
     * later as events handled by onProviderEvent, not as a return value. Pull-to-refresh and
     * over-drag are turned off on the controller.
     */
    private void initRefreshListWidget(@NonNull View view) {

        container = view.findViewById(R.id.SD);
        refreshListWidget = new RefreshListWidget<Conversation>() {

            @Override
            protected void requestPageIndex(int nPageIndex) {
                ConversationInfoProvider.getInstance().loadConversations();
                NotifyInfoProvider.getInstance().loadConversations();
            }

            @Override
            public View setErrorLayout(ViewGroup root) {
                return PlaceHolderView.createErrorView(getContext());
            }

            @Override
            public View setEmptyLayout(ViewGroup root) {
                return null;
            }
        };
        refreshListWidget.bindView((ViewGroup) view);

        refreshListWidget.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // Every row uses the same holder, whatever the view type.
        adapter = new HeaderEasyAdapter<Conversation>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return new ConversationAllHolder();
            }
        };
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<Conversation>() {
            @Override
            public void onItemClick(int position, Conversation item) {
                onItemClickEvent(item);
            }
        });

        adapter.setOnItemLongClickListener(new BaseEasyRecyclerAdapter.OnItemLongClickListener<Conversation>() {
            @Override
            public void onItemLongClick(int position, final Conversation item) {
                showMoreDialog(item);
            }
        });


        refreshListWidget.setAdapter(adapter, false);
        refreshListWidget.getController().disableRefresh();
        refreshListWidget.getController().disableOverDrag();

    }

    /**
     * Reuses one dialog and rebinds its labels and listeners on each long press, so the listeners
     * always act on the conversation just pressed. Type 1 conversations go to the chat provider
     * and all others to the notification provider. For type 14 rows the delete row is hidden.
     */
    private void showMoreDialog(final Conversation conversation) {
        if (moreDialog == null) {
            moreDialog = new ConversationMoreDialog(getContext());
        }

        if (conversation.isTop) {
            moreDialog.topTv.setText("取消置顶");
        } else {
            moreDialog.topTv.setText("置顶");
        }

        if (conversation.type == 14) {
            moreDialog.deleteLayout.setVisibility(View.GONE);
        } else {
            moreDialog.deleteLayout.setVisibility(View.VISIBLE);
        }

        moreDialog.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (conversation.type == 1) {
                    ConversationInfoProvider.getInstance().deleteConversation(conversation.type, conversation.targetId);
                } else {
                    // Notification-side deletes always target id 0, whatever the pressed row's own
                    // target id.
                    NotifyInfoProvider.getInstance().deleteConversationsByTarget("0");
                }
                moreDialog.dismiss();
            }
        });

        moreDialog.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (conversation.type == 1) {
                    // The list is not changed here; it changes only through provider events.
                    ConversationInfoProvider.getInstance().toggleTop(conversation);
                } else {
                    NotifyInfoProvider.getInstance().toggleTop(conversation);
                }
                moreDialog.dismiss();
            }
        });
        moreDialog.show();

    }


    /**
     * Fetches the recommendation strip. data is a JSON string holding a lists object with rooms,
     * friends and users arrays. Each entry gets type 1, 2 or 3 by its array, and the strip is set
     * to rooms, then friends, then users. Empty arrays add nothing. A missing key or any parse
     * error is logged and leaves the strip as it was, and so does a network failure.
     */
    public void requestRecommend() {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.NewMessage.recommendUrl, new ModelRequestListener<MyRoomRecommendBean>() {
            @Override
            public void onResponse(final MyRoomRecommendBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.data)) {
                    final String data = bean.data;
                    try {
                        JSONObject jobj = new JSONObject(data);
                        JSONObject listObj = jobj.getJSONObject("lists");

                        if (listObj != null) {
                            List<MyRoomRecommendBean.ListBean> roomList = JSONUtils.fromJsonArray(MyRoomRecommendBean.ListBean[].class, listObj.getString("rooms"));
                            List<MyRoomRecommendBean.ListBean> friendList = JSONUtils.fromJsonArray(MyRoomRecommendBean.ListBean[].class, listObj.getString("friends"));
                            List<MyRoomRecommendBean.ListBean> userList = JSONUtils.fromJsonArray(MyRoomRecommendBean.ListBean[].class, listObj.getString("users"));

                            List<MyRoomRecommendBean.ListBean> allList = new ArrayList<>();
                            if (roomList != null && roomList.size() > 0) {
                                for (MyRoomRecommendBean.ListBean item : roomList) {
                                    item.type = 1;
                                }
                                allList.addAll(roomList);
                            }
                            if (friendList != null && friendList.size() > 0) {
                                for (MyRoomRecommendBean.ListBean item : friendList) {
                                    item.type = 2;
                                }
                                allList.addAll(friendList);
                            }
                            if (userList != null && userList.size() > 0) {
                                for (MyRoomRecommendBean.ListBean item : userList) {
                                    item.type = 3;
                                }
                                allList.addAll(userList);
                            }

                            headView.adapter.setItems(allList);
                        }
                    } catch (Exception e) {
                        HLog.writeException("MessageNewChatFragment", "GetRecommend parse：", e);
                    }
                }
            }

            @Override
            public void onAsyncResponse(MyRoomRecommendBean bean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, MyRoomRecommendBean responseObject) {

            }
        });

        HttpClient.addRequest(request);
    }

    /**
     * Loads the top tips and stores a fresh copy holding only msg_tab and notices. refreshNotice
     * runs even when the response is null, so the local notification prompt can still appear. On
     * failure nothing is refreshed.
     */
    public void requestTopTips() {
        HttpNetHelper.getTopTips(new ModelRequestListener<TopTipsBean>() {
            @Override
            public void onResponse(TopTipsBean response) {
                if (response != null) {
                    topTips = new TopTipsBean();
                    topTips.msg_tab = response.msg_tab;
                    topTips.notices = response.notices;
                }
                refreshNotice();
            }

            @Override
            public void onAsyncResponse(TopTipsBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, TopTipsBean response) {
                LivingLog.logTag(TAG, "getTopTips onFailure error msg : " + message);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers only when not yet registered, because EventBus throws on a second register for
        // the same subscriber.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is a vertical layout with the notice bar above the strip. onViewCreated then
        // binds the list and the loading view into this same layout.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        initNoticeView(linearLayout);
        initHeadView(linearLayout);

        // Both requests fire as soon as the view exists, and the timer schedules the next strip
        // refresh two minutes later.
        requestTopTips();
        requestRecommend();
        startTimer();

        return linearLayout;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and cancels the timer before handler is nulled, since stopTimer skips a null
        // handler.
        EventBusManager.getInstance().getDefaultBus().unregister(this);
        stopTimer();
        handler = null;
    }

    /**
     * Opens the tapped conversation and remembers it for the banned-account event. Type 1 opens
     * the private chat and marks it read in the chat provider. Otherwise, target 0 opens the
     * non-official notification list. Any other target opens the official message screen, marks it
     * read with type 14, and redraws the list so its unread state updates.
     */
    protected void onItemClickEvent(Conversation item) {
        currentConversation = item;

        // Statistics cache entry for the current tab, set before either branch runs.
        FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "私信对话");

        if (item.type == 1) {
            FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
            FinderCacheManeger.getInstance().private_msg.source_to_msg = FROM_MESSAGE;

            MessageChatActivity.start(getActivity(), item.targetId, item.title, item.cover, FROM_MESSAGE);
            ConversationInfoProvider.getInstance().markRead(item.type, item.targetId);

        } else {
            if (TextUtils.equals("0", item.targetId)) {
                MessageNonOfficalNotifyActivity.start(getActivity());
                //统计
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_message_other");
            } else {
                //统计
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_message_offical");
                MessageOfficialActivity.start(getActivity(), item.targetId, item.title);
                NotifyInfoProvider.getInstance().markConversationRead(14L, item.targetId);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the strip timer while the fragment is not in the foreground; onResume starts it
        // again.
        stopTimer();
    }

    /**
     * Reacts to a banned account by deleting the last conversation opened from this list. The
     * event's bannedId is only checked for being non-empty; it is not compared with that
     * conversation. Type 1 is deleted through the chat provider, and anything else through the
     * notification provider by target 0. A toast then explains the removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationBannedEvent event) {
        if (event == null) {
            return;
        }

        if (TextUtils.isEmpty(event.bannedId)) {
            return;
        }

        if (currentConversation == null) {
            return;
        }

        if (currentConversation.type == 1) {
            ConversationInfoProvider.getInstance().deleteConversation(currentConversation.type, currentConversation.targetId);
        } else {
            NotifyInfoProvider.getInstance().deleteConversationsByTarget("0");
        }

        ToastUtils.showShortToast(getContext(), "该账号有违规情况，已处理~");


    }


    @Override
    public void onResume() {
        super.onResume();
        // startTimer clears any pending run first, so starting here after onCreateView's start
        // still leaves only one scheduled callback.
        startTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads both providers on every start; their results reach the list through
        // onProviderEvent.
        ConversationInfoProvider.getInstance().loadConversations();
        NotifyInfoProvider.getInstance().loadConversations();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list widget binds into the layout from onCreateView, then the loading view is
        // appended to it.
        initRefreshListWidget(view);
        initLoadingView((ViewGroup) view);

    }

    /**
     * Removes any pending run before posting, so repeated calls never stack more than one
     * scheduled refresh.
     */
    public void startTimer() {
        stopTimer();
        if (handler != null) {
            handler.postDelayed(timerRunnable, interval);
        }
    }

    public void stopTimer() {
        if (handler != null) {
            handler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * Last full lists from each provider: chat conversations, chat pins, notification
     * conversations and notification pins. A full reload from one provider replaces its own pair
     * and merges it with the other provider's stored pair.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private List<Conversation> topConversations = new ArrayList<>();
    private List<Conversation> notifyConversations = new ArrayList<>();
    private List<Conversation> notifyTopConversations = new ArrayList<>();

    /**
     * Applies chat-provider events. One case is handled per event, checked in this order: an
     * updated conversation, an updated pinned conversation, a deleted conversation, and otherwise
     * a full list reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationInfoEvent event) {

        if (event.updatedConversation != null) { //更新会话
            int index = adapter.getItems().indexOf(event.updatedConversation);
            if (index >= 0) {
                adapter.getItems().remove(index);

                // The item list holds no header entries, so adapter positions add the header
                // count. For example, item 0 with one header is notified as position 1.
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }

            // Computed after the removal so the old slot does not shift the insertion point. The
            // conversation is then placed by mTime among the unpinned rows.
            int addIndex = getNoTopAddIndex(event.updatedConversation);
            adapter.getItems().add(addIndex, event.updatedConversation);

            // A full redraw follows, because the insertion is not reported as a separate item
            // change.
            adapter.notifyDataSetChanged();
            refreshListWidget.resolveResult();
            return;
        }

        if (event.updatedTopConversation != null) {
            int index = adapter.getItems().indexOf(event.updatedTopConversation);
            if (index >= 0) {
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());

            }
            // Pinned updates go to the very front, matching the newest-topTime-first order of a
            // full reload.
            adapter.addItemFirst(event.updatedTopConversation);

            adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            refreshListWidget.resolveResult();
            return;
        }

        if (event.deletedConversation != null) {
            int index = adapter.getItems().indexOf(event.deletedConversation);
            if (index >= 0) {
                adapter.getItems().remove(index);

                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            refreshListWidget.resolveResult();
            return;
        }


        // Full reload. The unpinned part is the chat conversations plus the stored notification
        // conversations, sorted in their natural order. The pinned part is the chat pins plus the
        // stored notification pins, sorted by topTime newest first, and placed ahead of the
        // unpinned part.
        List<Conversation> conversationList = new ArrayList<>();
        if (event.conversations != null) { //所有的会话
            conversations = new ArrayList<>(event.conversations);

            List<Conversation> normalList = new ArrayList<>();

            normalList.addAll(conversations);
            normalList.addAll(notifyConversations);
            Collections.sort(normalList);

            conversationList.addAll(normalList);
        }
        if (event.topConversations != null) { //所有的置顶会话
            topConversations = new ArrayList<>(event.topConversations);

            List<Conversation> topList = new ArrayList<>();
            topList.addAll(topConversations);
            topList.addAll(notifyTopConversations);
            // Descending topTime: topTimes 5 and 9 sort as 9 then 5. Using > and < instead of
            // subtraction keeps large long values from overflowing the int result.
            Collections.sort(topList, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation o1, Conversation o2) {
                    if (o1.topTime > o2.topTime) return -1;
                    if (o1.topTime < o2.topTime) return 1;
                    return 0;
                }
            });

            conversationList.addAll(0, topList);
        }

        // The adapter is replaced only when at least one list arrived. When just one did, the new
        // item list holds only that part.
        if (event.conversations != null || event.topConversations != null) {
            adapter.setItems(conversationList);
            adapter.notifyDataSetChanged();


            LivingLog.log("IM_TAG", "chat conversation list refresh, size: " + conversationList.size());
        }


    }


    /**
     * Applies notification-provider events with the same four cases as the chat handler. The
     * target-0 entry is located with getOtherIndex rather than indexOf, so whichever row currently
     * holds that target is the one replaced or removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyConversationEvent event) {
        if (event.updatedConversation != null) { //更新会话
            int index = adapter.getItems().indexOf(event.updatedConversation);
            if (TextUtils.equals(event.updatedConversation.targetId, "0")) {
                index = getOtherIndex();
            }
            if (index >= 0) {
                adapter.getItems().remove(index);

                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }

            int addIndex = getNoTopAddIndex(event.updatedConversation);
            adapter.getItems().add(addIndex, event.updatedConversation);

            adapter.notifyDataSetChanged();
            refreshListWidget.resolveResult();
            return;
        }

        if (event.updatedTopConversation != null) {
            int index = adapter.getItems().indexOf(event.updatedTopConversation);
            if (TextUtils.equals(event.updatedTopConversation.targetId, "0")) {
                index = getOtherIndex();
            }
            if (index >= 0) {
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());

            }
            adapter.addItemFirst(event.updatedTopConversation);

            adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            refreshListWidget.resolveResult();
            return;
        }

        if (event.deletedConversation != null) {
            int index = adapter.getItems().indexOf(event.deletedConversation);
            if (TextUtils.equals(event.deletedConversation.targetId, "0")) {
                index = getOtherIndex();
            }
            if (index >= 0) {
                adapter.getItems().remove(index);

                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            refreshListWidget.resolveResult();
            return;
        }

        // Collects every target-0 entry from both the unpinned and the pinned lists, so that only
        // one of them survives the merge.
        List<Conversation> temp0List = new ArrayList<>();
        if (event.conversations != null) { //所有的会话
            for (Conversation item : event.conversations) {
                if (TextUtils.equals(item.targetId, "0")) {
                    temp0List.add(item);
                }
            }
        }
        if (event.topConversations != null) { //所有的置顶会话
            for (Conversation item : event.topConversations) {
                if (TextUtils.equals(item.targetId, "0")) {
                    temp0List.add(item);
                }
            }
        }

        // keep only the first "0" conversation, the rest are dropped below
        Collections.sort(temp0List);
        // After the natural-order sort, dropping index 0 leaves the entries to exclude. For
        // example, target-0 entries X, Y, Z sorted as Y, X, Z: Y stays in the merged list, and X
        // and Z are removed.
        if (temp0List.size() > 0) {
            temp0List.remove(0);
        }

        List<Conversation> conversationList = new ArrayList<>();
        if (event.conversations != null) { //所有的会话
            // Stores the notification snapshot without the extra target-0 entries, then merges it
            // with the stored chat conversations.
            notifyConversations = new ArrayList<>(event.conversations);
            notifyConversations.removeAll(temp0List);

            List<Conversation> normalList = new ArrayList<>();

            normalList.addAll(notifyConversations);
            normalList.addAll(conversations);
            Collections.sort(normalList);

            conversationList.addAll(normalList);
        }
        if (event.topConversations != null) { //所有的置顶会话
            notifyTopConversations = new ArrayList<>(event.topConversations);
            notifyTopConversations.removeAll(temp0List);

            List<Conversation> topList = new ArrayList<>();
            topList.addAll(notifyTopConversations);
            topList.addAll(topConversations);
            // Same newest-topTime-first order as the chat handler, so both handlers build the
            // pinned part the same way.
            Collections.sort(topList, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation o1, Conversation o2) {
                    if (o1.topTime > o2.topTime) return -1;
                    if (o1.topTime < o2.topTime) return 1;
                    return 0;
                }
            });

            conversationList.addAll(0, topList);
        }

        if (event.conversations != null || event.topConversations != null) {
            adapter.setItems(conversationList);
            adapter.notifyDataSetChanged();

            LivingLog.log("IM_TAG", "chat conversation list refresh, size: " + conversationList.size());
        }
    }

}
