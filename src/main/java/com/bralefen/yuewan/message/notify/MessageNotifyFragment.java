/*
 * Shows the list of notification conversations and keeps it in step with NotifyInfoProvider.
 * onStart asks the provider to load conversations, and onProviderEvent receives
 * NotifyConversationEvent on the main thread, either moving a single updated conversation,
 * removing a deleted one, or rebuilding the whole list from the full and top lists. A tap opens
 * the activity for the conversation's type and marks it read; a long press opens a reusable dialog
 * whose delete action goes straight to the provider or, for types 17, 18 and 19, goes through a
 * server request first. The fragment registers on the event bus in onCreate and unregisters in
 * onDestroy.
 */
package com.bralefen.yuewan.message.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.NotifyConversationEvent;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.message.conversation.ConversationItemHolder;
import com.bralefen.yuewan.message.conversation.ConversationMoreDialog;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;
import com.bralefen.yuewan.message.notify.list.MessagePraiseActivity;
import com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity;
import com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity;
import com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity;
import com.bralefen.yuewan.message.notify.list.MessageWishGiftSetActivity;
import com.bralefen.yuewan.widget.ModelRequestIml;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息通知
 */
public class MessageNotifyFragment extends BaseFragment {
    private RefreshListWidget<Conversation> refreshListWidget;
    private HeaderEasyAdapter<Conversation> adapter;
    private ViewLoading loading;
    private ViewGroup root;
    /**
     * Created on the first long press and reused for later ones.
     */
    private ConversationMoreDialog moreDialog;

    public static MessageNotifyFragment newInstance(Bundle args) {
        MessageNotifyFragment newFragment = new MessageNotifyFragment();
        newFragment.setArguments(args);

        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // happens only when this instance is not already registered.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view starts as an empty full-size FrameLayout; the list widget and the loading
        // overlay are added into it in onViewCreated.
        FrameLayout view = new FrameLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initRefreshListWidget(root);
        // The loading view is added after the list widget, so it lies above it, but it starts
        // GONE.
        initLoadingView((ViewGroup) root);
    }

    private void initLoadingView(ViewGroup root) {
        loading = new ViewLoading(getContext());
        loading.setVisibility(View.GONE);
        root.addView(loading);
    }

    private void initRefreshListWidget(@NonNull View root) {
        this.root = root.findViewById(R.id.root_layout);
        refreshListWidget = new RefreshListWidget<Conversation>() {
            @Override
            protected void requestPageIndex(int page) {
                NotifyInfoProvider.getInstance().loadConversations();
            }

            @Override
            public View setErrorLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createErrorView(MessageNotifyFragment.this.getContext());
            }

            @Override
            public View setEmptyLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createEmptyView(getActivity(), R.drawable.empty_notify, getString(R.string.notify_empty));
            }
        };
        refreshListWidget.bindView((ViewGroup) root);
        refreshListWidget.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HeaderEasyAdapter<Conversation>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return new ConversationItemHolder();
            }
        };
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<Conversation>() {
            @Override
            public void onItemClick(int position, Conversation item) {
                // Type 14 also marks that single conversation read by its targetId; every tapped
                // item, including types with no activity branch, then has its whole type marked
                // read.
                if (item.type == 15) {
                    MessageSecretaryActivity.start(getActivity());
                } else if (item.type == 14) {
                    MessageOfficialActivity.start(getActivity(), item.targetId, item.title);
                    NotifyInfoProvider.getInstance().markConversationRead(item.type, item.targetId);
                }else if (item.type == 16){
                    MessageSubscribleActivity.start(getActivity());
                }else if (item.type == 20){
                    MessagePraiseActivity.start(getActivity());
                }else if (item.type == 21){
                    MessageWishGiftSetActivity.start(getActivity());
                }else if (item.type == 22){
                    MessageWishGiftSendActivity.start(getActivity());
                }

                NotifyInfoProvider.getInstance().markTypeRead(item.type);
            }
        });
        adapter.setOnItemLongClickListener(new BaseEasyRecyclerAdapter.OnItemLongClickListener<Conversation>() {
            @Override
            public void onItemLongClick(final int position, final Conversation item) {
                showMoreDialog(item);
            }
        });
        refreshListWidget.setAdapter(adapter, false);
        // Pull-to-refresh and over-drag are off, so the list is reloaded from onStart instead of
        // by gesture.
        refreshListWidget.getController().disableRefresh();
        refreshListWidget.getController().disableOverDrag();
    }
    private void showMoreDialog(final Conversation conversation) {
        if (moreDialog == null) {
            moreDialog = new ConversationMoreDialog(getContext());
        }
        // Because the dialog is reused, each show resets it: the top section and separator are
        // hidden, the delete row gets the single-item background, and the click listener is
        // replaced so it captures the conversation just pressed.
        moreDialog.topLayout.setVisibility(View.GONE);
        moreDialog.deleteLayout.setBackgroundResource(R.drawable.bg_dialog_item);
        moreDialog.delete_layout_line.setVisibility(View.GONE);
        moreDialog.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Types 17, 18 and 19 are deleted on the server first; all others are removed
                // directly through the provider. The dialog is dismissed at once without waiting
                // for the server reply.
                if (conversation.type !=17&&conversation.type !=19&&conversation.type !=18){
                    NotifyInfoProvider.getInstance().deleteConversation(conversation.type, conversation.targetId);
                } else {
                    delSheetConversation(conversation.type);
                }
                moreDialog.dismiss();
            }
        });
        moreDialog.show();
    }
    private void delSheetConversation(final int type){
        // The type is handed to ModelRequestIml and read back with getExtra in onResponse; only a
        // successful reply deletes the local conversation, with targetId "0", while a failure
        // calls addListError on the list widget.
        ModelRequestIml<BaseBean> callback = new ModelRequestIml<BaseBean>(type) {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                int type = (int) getExtra();
                NotifyInfoProvider.getInstance().deleteConversation(type, "0");
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean baseBean) {
                refreshListWidget.addListError();
            }
        };
        String url = HttpConstant.Play.delNoticeUrl;
        ModelRequest request = new ModelRequest(1, url, callback);
        // Types map to the request's type value: 18 to USER_ORDER, 19 to ORDER_CONFIRM, and
        // anything else to DEMAND_DISP, which with the caller above means type 17.
        if (type == 18){
            request.addPostParameter("type", "USER_ORDER");
        } else if (type == 19){
            request.addPostParameter("type", "ORDER_CONFIRM");
        }else {
            request.addPostParameter("type", "DEMAND_DISP");
        }
        request.setResponseClass(BaseBean.class);
        HttpClient.send(request);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyConversationEvent event) {
        // Each event is handled by one branch only, checked in this order: updated conversation,
        // updated top conversation, deleted conversation, then the full list.
        if (event.updatedConversation != null) {
            // remove from list
            int index = adapter.getItems().indexOf(event.updatedConversation);
            if (index >= 0) {
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            // and then insert to new position
            index = getNoTopAddIndex(event.updatedConversation);
            adapter.getItems().add(index, event.updatedConversation);
            adapter.notifyDataSetChanged();
            refreshListWidget.resolveResult();
            return;

        }
        if(event.updatedTopConversation != null){
            int index = adapter.getItems().indexOf(event.updatedTopConversation);
            if(index >=0){
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
            }
            if(event.updatedTopConversation != null){
                index = getNoTopAddIndex(event.updatedTopConversation);
                adapter.getItems().add(index, event.updatedTopConversation);
                adapter.notifyDataSetChanged();
                refreshListWidget.resolveResult();
            }
            return;
        }
        else if (event.deletedConversation != null) {
            // Deletions of type 14 leave the list untouched, matching the full rebuild below,
            // which never includes that type.
            if (event.deletedConversation.type != 14){
                int index = adapter.getItems().indexOf(event.deletedConversation);
                if (index >= 0) {
                    adapter.getItems().remove(index);
                    adapter.notifyItemRemoved(index + adapter.getHeaderViewsCount());
                }
                refreshListWidget.resolveResult();
            }
            return;
        }
        // A full rebuild merges the normal and top lists, drops type 14 from both, sorts with
        // Conversation's own ordering and hands the result to the widget as page 1.
        List<Conversation> refreshList = new ArrayList<>();
        if(event.conversations != null)
        {
            for (Conversation conversation: event.conversations)
            {
                if (conversation.type != 14 )
                {
                    refreshList.add(conversation);
                }
            }
        }
        if(event.topConversations != null)
        {
            for (Conversation topConversation: event.topConversations)
            {
                if (topConversation.type != 14 )
                {
                    refreshList.add(topConversation );
                }
            }
        }
        Collections.sort(refreshList);
        refreshListWidget.onGetListData(refreshList, 1);
        LivingLog.log("IM_TAG", "notify conversation list refresh, size: " + refreshList.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so the destroyed fragment receives no more events.
        EventBusManager.getInstance().getDefaultBus().unregister(this);
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the full conversation list is requested again.
        NotifyInfoProvider.getInstance().loadConversations();
    }

    /**
     * Returns the index of the first item whose time is not later than the given conversation's,
     * keeping a newest-first list in order. With times [300, 200, 100], a time of 250 stops at i =
     * 1 and returns 1, an equal time of 200 also returns 1 so it goes before the existing item,
     * and 50 matches nothing and returns 3, the end. A missing adapter or item list gives 0.
     */
    private int getNoTopAddIndex(Conversation conversation){
        int index = 0;
        if(adapter == null || adapter.getItems() == null)
        {
            return index;
        }

        index = -1;
        for (int i = 0; i < adapter.getItems().size(); i++)
        {
            Conversation conversation1 = adapter.getItems().get(i);
            if(conversation.mTime>= conversation1.mTime)
            {
                index  = i ;
                break;
            }
        }
        if(index  == -1)
        {
            index = adapter.getItems().size();
        }
        return index;
    }
}
