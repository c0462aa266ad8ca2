package com.bralefen.yuewan.message.conversation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.ConversationInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.swip.ItemTouchHelperExtension;
import com.bralefen.views.adapter.swip.ItemTouchHelperSwipCallback;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.pelmevio.newmessage.TopTipsBean;
import com.prinono.zego.uitl.PlayViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists conversations and keeps them in step with ConversationInfoProvider through
 * ConversationInfoEvent on the default bus. It registers in onCreate and unregisters in onDestroy.
 */
public class MessageChatFragment extends BaseFragment {
    private static final String TAG = "MessageChatFragment";
    public static final String   FROM_MESSAGE = "from_message";
    public String sixin_from;
    private RefreshListWidget<Conversation> refreshListWidget;
    private HeaderEasyAdapter<Conversation> adapter;
    private ViewGroup root;
    private ViewLoading loading;

    private TextView       mTvMarquee;

    private ItemTouchHelperExtension mItemTouchHelper;


    /**
     * Runs after the list widget is bound in onViewCreated and starts hidden.
     */
    private void initLoadingView(ViewGroup root) {
        loading =  new ViewLoading(getContext());
        loading.setVisibility(View.GONE);
        root.addView(loading);
    }



    /**
     * Needs mTvMarquee, which onCreateView sets before onViewCreated calls this.
     */
    private void initRefreshListWidget(@NonNull View view) {
        root = view.findViewById(R.id.ZC);
        refreshListWidget = new RefreshListWidget<Conversation>() {

            @Override
            protected void requestPageIndex(int pageIndex) {
                ConversationInfoProvider.getInstance().loadConversations();
            }

            @Override
            public View setEmptyLayout(ViewGroup parent) {
                return PlaceHolderView.createEmptyView(getActivity(), R.drawable.Yd, getString(R.string.F7));
            }

            @Override
            public View setErrorLayout(ViewGroup parent) {
                return PlaceHolderView.createErrorView(getContext());
            }
        };
        refreshListWidget.bindView((ViewGroup) view);
        refreshListWidget.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HeaderEasyAdapter<Conversation>(getContext(),new ConversationItemListener() {
            @Override
            public void onItemDelete(Conversation value) {
                //删除
                ConversationInfoProvider.getInstance().deleteConversation(value.type, value.targetId);
            }
        }) {

            @Override
            protected ItemViewHolder getViewHolder(int position) {
                return new ConversationItemHolder();
            }
        };
        // Selection is what lets a marquee-ellipsized TextView scroll. The minimum width spans the
        // screen.
        mTvMarquee.setMinWidth(PlayViewUtil.getScreenWidth());
        mTvMarquee.setSelected(true);
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<Conversation>() {
            @Override
            public void onItemClick(int position, Conversation value) {
                   onItemClickEvent(value);
            }
        });

        // Pull-to-refresh and over-drag are off. Reloads come only from onStart and provider
        // events.
        refreshListWidget.setAdapter(adapter, false);
        refreshListWidget.getController().disableRefresh();
        refreshListWidget.getController().disableOverDrag();
        ItemTouchHelperSwipCallback itemTouchHelperCallback = new ItemTouchHelperSwipCallback();
        mItemTouchHelper = new ItemTouchHelperExtension(itemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(refreshListWidget.getRecyclerView());
        // Any scroll closes a swiped-open row, so its delete button does not stay exposed while
        // rows move.
        refreshListWidget.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mItemTouchHelper.closeOpened();
            }
        });
    }



    public static MessageChatFragment newInstance(Bundle bundleInfo) {
        MessageChatFragment fragment = new MessageChatFragment();
        fragment.setArguments(bundleInfo);
        return fragment;
    }

    /**
     * An empty msg_tab hides the marquee. A failure only logs and leaves the marquee as it was.
     */
    public void getTopTips() {
        HttpNetHelper.getTopTips(new ModelRequestListener<TopTipsBean>() {
            @Override
            public void onFailure(HttpError error,int reqFlag,String errno, TopTipsBean topTipsDataBean) {
                LivingLog.error(TAG, "getTopTips onFailure error msg : " + errno);
            }

            @Override
            public void onResponse(TopTipsBean topTipsDataBean) {
                String msg_tab = topTipsDataBean.getMsg_tab();
                if(TextUtils.isEmpty(msg_tab)){
                    mTvMarquee.setVisibility(View.GONE);
                }else{
                    mTvMarquee.setVisibility(View.VISIBLE);
                    mTvMarquee.setText(msg_tab);
                }
            }

            @Override
            public void onAsyncResponse(TopTipsBean response) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check is needed because EventBus throws when an already-registered subscriber
        // registers again.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is added first so it sits above the list that onViewCreated binds into this
        // layout.
        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.h2, null);
        mTvMarquee = headerView.findViewById(R.id.qM);
        root.addView(headerView);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().getDefaultBus().unregister(this);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The helper is null until the view is built, and a swiped-open row is closed once the
        // fragment is hidden.
        if(mItemTouchHelper != null){
            mItemTouchHelper.closeOpened();
        }
    }

    /**
     * Opens the chat first, then clears the unread count. The type is widened to long for
     * markRead.
     */
    protected void onItemClickEvent(Conversation value) {
        MessageChatActivity.start(getActivity(), value.targetId, value.title, value.cover, FROM_MESSAGE);
        //清空未读数
        ConversationInfoProvider.getInstance().markRead((long) value.type, value.targetId);
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();

    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭打开的条目
        if(mItemTouchHelper != null){
            mItemTouchHelper.closeOpened();
        }
    }

    /**
     * Delivered on the main thread. Only one branch runs per event, in order: added, removed, then
     * the full list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationInfoEvent event) {
        //添加
        if(event.updatedConversation != null){
            // indexOf relies on equals. An existing copy is removed and the conversation is
            // re-inserted at the top, so an updated conversation moves to the first position.
            // Adapter positions include headers, so with one header, list index 2 is adapter
            // position 3.
            int index = adapter.getItems().indexOf(event.updatedConversation);
            if(index >= 0){
                //移除
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index+adapter.getHeaderViewsCount());
            }
            adapter.addItemFirst(event.updatedConversation);
            adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            // Updates the empty or content state after a single-item change.
            refreshListWidget.resolveResult();
            mItemTouchHelper.closeOpened();

        }else if(event.deletedConversation != null){
            int index = adapter.getItems().indexOf(event.deletedConversation);
            if(index >= 0){
                //移除
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index+adapter.getHeaderViewsCount());
            }
            refreshListWidget.resolveResult();
            mItemTouchHelper.closeOpened();
        }else if(event.conversations != null){
            // The event's list is copied so sorting by Conversation's natural order does not
            // reorder it. It is passed as page 1, which replaces the shown data.
            List<Conversation> currentList = new  ArrayList<>();
            currentList.addAll(event.conversations);
            Collections.sort(currentList);
            refreshListWidget.onGetListData(currentList,1);
            mItemTouchHelper.closeOpened();
            LivingLog.info("IM_TAG","chat conversation list refresh, size: "+currentList.size());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(String event) {
        // This string event only refetches the top tip.
        if(TextUtils.equals(event,"refresh_Message_chat_header")){
            getTopTips();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so changes made while stopped, such as after returning from a
        // chat, appear.
        ConversationInfoProvider.getInstance().loadConversations();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshListWidget(view);
        initLoadingView((ViewGroup) view);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The tip is refetched every time the fragment becomes visible.
        getTopTips();
    }
}
