/*
 * Shows one list that merges private-chat conversations from ConversationInfoProvider with notify
 * conversations from NotifyInfoProvider. Loads are started on onStart and on page requests, and
 * results arrive as EventBus events on the main thread. Full-list events rebuild the adapter from
 * four cached lists (normal and top, per provider), so an event from one provider is merged with
 * the other provider's last lists. Pinned entries, sorted by topTime with the newest first, lead
 * the list. Single-item events patch the adapter in place. Notify entries with targetId "0" are
 * kept down to one. A tap opens a chat or notify screen; a long press opens a delete and pin
 * dialog.
 */
package com.bralefen.yuewan.message.chat.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.ConversationInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyConversationEvent;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.message.conversation.ConversationAllHolder;
import com.bralefen.yuewan.message.conversation.ConversationMoreDialog;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.pelmevio.newmessage.MessageNonOfficalNotifyActivity;
import com.pelmevio.newmessage.TopTipsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatConversationDialogFragment extends BaseFragment {


    private static final String TAG = "MessageChatFragment";

    private RefreshListWidget<Conversation> refreshListWidget;

    private HeaderEasyAdapter<Conversation> adapter;
    public static final String FROM_MESSAGE = "from_message";

    private ViewLoading loading;
    private ViewGroup root;
    public String sixin_from;

    /**
     * Last full lists from each provider, kept so that a full event from one source can be merged
     * with the other.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private List<Conversation> topConversations = new ArrayList<>();
    private List<Conversation> notifyConversations = new ArrayList<>();
    private List<Conversation> topNotifyConversations = new ArrayList<>();
    private ConversationMoreDialog moreDialog;

    public ChatConversationDialogFragment() {
    }


    /**
     * Counts the pinned items that lead the list by returning the index of the first item that is
     * not top. For example, [top, top, normal] gives 2, all-top gives the size, and a missing
     * adapter or list gives 0.
     */
    private int getLastTopIndex(){
        int size = 0;
        if(adapter != null && adapter.getItems() != null){
            size = -1;
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if(!adapter.getItems().get(i).isTop){
                    size = i;
                    break;
                }
            }
            if(size == -1){
                size = adapter.getItems().size();
            }
        }
        return size;
    }

    /**
     * Finds where a non-pinned item goes so that the part after the pinned block stays newest
     * first by mTime. It returns the index of the first item at or after the pinned block whose
     * mTime is not greater than the new one, or the size if there is none. For example, with 2
     * pinned items and later times [90, 50, 10], a new time of 60 gives index 3, and a tie is
     * placed before the equal item.
     */
    private int getNoTopAddIndex(Conversation newT){
        int index = 0;
        if(adapter != null && adapter.getItems() != null){
            int lastTopIndex = getLastTopIndex();
            index = -1;
            for (int i = lastTopIndex; i < adapter.getItems().size(); i++) {
                Conversation old = adapter.getItems().get(i);
                if(newT.mTime >= old.mTime){
                    index = i;
                    break;
                }
            }
            if(index == -1){
                index = adapter.getItems().size();
            }
        }
        return index;
    }

    /**
     * Returns the index of the first item whose targetId is "0", or -1 if there is none or no
     * adapter.
     */
    private int getOtherIndex(){
        if(adapter != null && adapter.getItems() != null){
            List<Conversation> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if(TextUtils.equals(items.get(i).targetId,"0")){
                    return i;
                }
            }
        }
        return -1;
    }

    private void initLoadingView(ViewGroup layout) {
        loading = new ViewLoading(getContext());
        loading.setVisibility(View.GONE);
        // Added after the list widget is bound, so it sits last in the root layout and starts
        // hidden.
        layout.addView(loading);
    }

    private void initRefreshListWidget(@NonNull View view) {
        root = view.findViewById(R.id.SD);
        refreshListWidget = new RefreshListWidget<Conversation>() {
            @Override
            protected void requestPageIndex(int i) {
                ConversationInfoProvider.getInstance().loadConversations();
                NotifyInfoProvider.getInstance().loadConversations();
            }

            @Override
            public View setEmptyLayout(ViewGroup root) {
                return PlaceHolderView.createEmptyView(getActivity(), R.drawable.Af, getString(R.string.oa));
            }

            @Override
            public View setErrorLayout(ViewGroup root) {
                return PlaceHolderView.createErrorView(getContext());
            }
        };
        // The view passed in is the LinearLayout from onCreateView, so the cast holds.
        refreshListWidget.bindView((ViewGroup) view);
        refreshListWidget.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HeaderEasyAdapter<Conversation>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int i) {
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
        // Pull-to-refresh and over-drag are turned off, so loads start only from onStart or a page
        // request.
        refreshListWidget.getController().disableRefresh();
        refreshListWidget.getController().disableOverDrag();
    }

    /**
     * One dialog is created and reused. Both click listeners are set again on every call, so they
     * act on the conversation that was just long-pressed.
     */
    private void showMoreDialog(final Conversation conversation){
        if(moreDialog == null){
            moreDialog = new ConversationMoreDialog(getContext());
        }
        // The pin label is chosen from the conversation's current isTop state.
        if(conversation.isTop){
            moreDialog.topTv.setText("取消置顶");
        }else{
            moreDialog.topTv.setText("置顶");
        }
        moreDialog.deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Delete goes to ConversationInfoProvider with the conversation's type and
                // targetId, whatever the type is.
                ConversationInfoProvider.getInstance().deleteConversation(conversation.type,conversation.targetId);
                moreDialog.dismiss();
            }
        });
        moreDialog.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Type 1 pins through ConversationInfoProvider and every other type through
                // NotifyInfoProvider. The list changes when the provider posts its update event.
                if(conversation.type == 1){
                    ConversationInfoProvider.getInstance().toggleTop(conversation);
                }else{
                    NotifyInfoProvider.getInstance().toggleTop(conversation);
                }
                moreDialog.dismiss();
            }
        });
        moreDialog.show();
    }

    /**
     * Called on the activity's resume, on onVisible and on the "refresh_Message_chat_header" bus
     * event. Failures are only logged under TAG.
     */
    public void getTopTips() {
        HttpNetHelper.getTopTips(new ModelRequestListener<TopTipsBean>() {
            @Override
            public void onAsyncResponse(TopTipsBean bean) {

            }

            @Override
            public void onResponse(TopTipsBean topTipsBean) {
                topTipsBean.getMsg_tab();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, TopTipsBean response) {
                LivingLog.logTag(TAG, "getTopTips onFailure error msg : " + msg);
            }


        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a repeated onCreate from registering this subscriber twice.
        // onDestroy unregisters it.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain white vertical container that fills its parent. The list widget and the loading
        // view are bound into it in onViewCreated.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        return linearLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().getDefaultBus().unregister(this);
    }


    protected void onItemClickEvent(Conversation mConversation) {
        // Type 1 is a private chat. The origin is overwritten with "room_private_chat" and stored
        // in a fresh cache record before PrivateMsgDialog opens, and the conversation is then
        // marked read.
        if(mConversation.type == 1){
            sixin_from = "room_private_chat";
            FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
            FinderCacheManeger.getInstance().private_msg.source_to_msg = sixin_from;
            PrivateMsgDialog.start(getActivity(),mConversation.targetId,mConversation.title,mConversation.cover,sixin_from,false);
            ConversationInfoProvider.getInstance().markRead(mConversation.type,mConversation.targetId);
        }else{
            // A notify entry with targetId "0" opens the non-official notify screen and is not
            // marked read here. Any other notify entry opens the official screen, is marked read,
            // and the list is redrawn.
            if(TextUtils.equals("0",mConversation.targetId)){
                MessageNonOfficalNotifyActivity.start(getActivity());
            }else{
                MessageOfficialActivity.start(getActivity(),mConversation.targetId,mConversation.title);
                NotifyInfoProvider.getInstance().markConversationRead(14L,mConversation.targetId);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
    }


    /**
     * Handles only the first non-null field in the order updated, updated top, deleted. If none is
     * set, the event is treated as a full list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationInfoEvent event) {
        if(event.updatedConversation != null){
            // indexOf matches by equals, so an older copy of the same conversation is removed
            // before the new one is put back.
            int index = adapter.getItems().indexOf(event.updatedConversation);
            if(index >= 0){
                adapter.getItems().remove(index);
                // Adapter positions include header views, so the item index is shifted by the
                // header count.
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            // Reinserted after the pinned block at its mTime position by getNoTopAddIndex.
            index = getNoTopAddIndex(event.updatedConversation);
            adapter.getItems().add(index,event.updatedConversation);
            adapter.notifyDataSetChanged();
            refreshListWidget.resolveResult();
        }else if(event.updatedTopConversation != null){
            int index = adapter.getItems().indexOf(event.updatedTopConversation);
            if(index >= 0){
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            // A newly pinned item goes to the head of the list, ahead of the pinned items already
            // there.
            adapter.addItemFirst(event.updatedTopConversation);
            adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            refreshListWidget.resolveResult();
        }else if(event.deletedConversation != null){
            int index = adapter.getItems().indexOf(event.deletedConversation);
            if(index >= 0){
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            refreshListWidget.resolveResult();
        }else{
            // Rebuilds the list. The chat list is merged with the last notify list and sorted by
            // Conversation's own ordering. The top lists are merged and sorted by topTime, newest
            // first, then placed at the front; for example, topTimes 100, 300, 200 become 300,
            // 200, 100. values holds only the sections present in this event, and setItems
            // replaces the whole adapter list with it.
            ArrayList<Conversation> values = new ArrayList<>();
            if(event.conversations != null){
                conversations = new ArrayList<>(event.conversations);
                List<Conversation> list = new ArrayList<>();
                list.addAll(conversations);
                list.addAll(notifyConversations);
                Collections.sort(list);
                values.addAll(list);
            }

            if(event.topConversations != null){
                topConversations = new ArrayList<>(event.topConversations);
                List<Conversation> list = new ArrayList<>();
                list.addAll(topConversations);
                list.addAll(topNotifyConversations);
                Collections.sort(list, new Comparator<Conversation>() {

                    @Override
                    public int compare(Conversation conversation, Conversation t1) {
                        if (conversation.topTime > t1.topTime) {
                            return -1;
                        } else if (conversation.topTime < t1.topTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                values.addAll(0,list);
            }
            // If the event has neither list, the adapter is left as it is.
            if(event.conversations != null || event.topConversations != null){
                adapter.setItems(values);
                adapter.notifyDataSetChanged();
                LivingLog.log("IM_TAG", "chat conversation list refresh, size: " + values.size());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(String event) {
        // Of all String events on the bus, only this one is acted on.
        if (TextUtils.equals(event, "refresh_Message_chat_header")) {
            getTopTips();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both providers reload on every start, and their results come back as events.
        ConversationInfoProvider.getInstance().loadConversations();
        NotifyInfoProvider.getInstance().loadConversations();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshListWidget(view);
        initLoadingView((ViewGroup)view);
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Top tips are fetched again each time the fragment becomes visible.
        getTopTips();
    }


    /**
     * Works like the chat-event handler, except that entries with targetId "0" are found by
     * getOtherIndex instead of equals. An update to such an entry therefore replaces whichever "0"
     * entry is shown now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyConversationEvent event) {
        if(event.updatedConversation != null){
            int index = adapter.getItems().indexOf(event.updatedConversation);
            if(TextUtils.equals(event.updatedConversation.targetId,"0")){
                index = getOtherIndex();
            }
            if(index >= 0){
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            index = getNoTopAddIndex(event.updatedConversation);
            adapter.getItems().add(index,event.updatedConversation);
            adapter.notifyDataSetChanged();
            refreshListWidget.resolveResult();
        }else if(event.updatedTopConversation != null){
            int index = adapter.getItems().indexOf(event.updatedTopConversation);
            if(TextUtils.equals(event.updatedTopConversation.targetId,"0")){
                index = getOtherIndex();
            }
            if(index >= 0){
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            adapter.addItemFirst(event.updatedTopConversation);
            adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            refreshListWidget.resolveResult();
        }else if(event.deletedConversation != null){
            int index = adapter.getItems().indexOf(event.deletedConversation);
            if(TextUtils.equals(event.deletedConversation.targetId,"0")){
                index = getOtherIndex();
            }
            if(index >= 0){
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            refreshListWidget.resolveResult();
        }else{
            // Collects every targetId "0" entry from both lists and sorts them. The first is
            // dropped from this set, and the rest are removed from the lists below. For example,
            // with A, B, C sorting in that order, B and C are removed and only A remains.
            List<Conversation> other = new ArrayList<>();
            if(event.conversations != null){
                for (Conversation cc : event.conversations) {
                    if(TextUtils.equals(cc.targetId,"0")){
                        other.add(cc);
                    }
                }
            }
            if(event.topConversations != null){
                for (Conversation cc : event.topConversations) {
                    if(TextUtils.equals(cc.targetId,"0")){
                        other.add(cc);
                    }
                }
            }
            Collections.sort(other);
            if(other.size() > 0){
                other.remove(0);
            }
            ArrayList<Conversation> values = new ArrayList<>();
            if(event.conversations != null){
                // The notify list is cached without the extra "0" entries, then merged with the
                // last chat list and sorted.
                notifyConversations = new ArrayList<>(event.conversations);
                notifyConversations.removeAll(other);
                List<Conversation> list = new ArrayList<>();
                list.addAll(notifyConversations);
                list.addAll(conversations);
                Collections.sort(list);
                values.addAll(list);
            }

            if(event.topConversations != null){
                // Top notify entries are cached the same way, then merged with the last top chat
                // list and sorted by topTime, newest first.
                topNotifyConversations = new ArrayList<>(event.topConversations);
                topNotifyConversations.removeAll(other);
                List<Conversation> list = new ArrayList<>();
                list.addAll(topNotifyConversations);
                list.addAll(topConversations);
                Collections.sort(list, new Comparator<Conversation>() {

                    @Override
                    public int compare(Conversation conversation, Conversation t1) {
                        if (conversation.topTime > t1.topTime) {
                            return -1;
                        } else if (conversation.topTime < t1.topTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                values.addAll(0,list);
            }
            if(event.conversations != null || event.topConversations != null){
                adapter.setItems(values);
                adapter.notifyDataSetChanged();
                LivingLog.log("IM_TAG", "chat conversation list refresh, size: " + values.size());
            }
        }
    }
}
