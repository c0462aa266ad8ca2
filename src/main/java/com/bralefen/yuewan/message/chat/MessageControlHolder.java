/*
 * Manages the chat input bar: a text field, gallery, emotion and send buttons, and a horizontal
 * strip of emotion search results. onCreate binds the views, builds the strip's adapter and reads
 * the send interval from remote config. showEditMode must be called after it to attach the button
 * handlers, which pass each click to the OnEventListener set by the owner. requestSearchAlbums
 * fills the strip from a network search and hides it on failure or an empty reply. isDestory, set
 * by onDestroy, makes replies that arrive late do nothing.
 */
package com.bralefen.yuewan.message.chat;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.ContentEditView;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.pelmevio.configmulti.ConfigMultiManager;
import com.pelmevio.emotion.EmotionSearchBean;
import com.pelmevio.emotion.EmotionSearchItemHolder;

public class MessageControlHolder extends ItemViewHolder<String>{
    public ViewGroup controlLayout;
    public ImageView galleryBtn,emoticonBtn;
    public TextView sendBtn;
    public ContentEditView editReply;
    public RecyclerView recycler_view;
    public HeaderEasyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean isDestory;
    /**
     * Time in ms of the last send click that passed the interval check; the starting value 0 lets
     * the first click through.
     */
    private long mSendTime = 0;
    /**
     * Minimum gap between send clicks in milliseconds, set by getSendInterval.
     */
    public int mInterval;

    @Override
    public int getLayoutId() {
        return R.layout.g9;
    }

    @Override
    public void onCreate(int position) {
        // Cleared here so that search replies arriving after this create are applied again.
        isDestory = false;
        controlLayout = getView().findViewById(R.id.vb);
        editReply = getView().findViewById(R.id.ub);
        emoticonBtn = getView().findViewById(R.id.Gb);
        galleryBtn = getView().findViewById(R.id.le);
        sendBtn = getView().findViewById(R.id.pG);
        recycler_view = getView().findViewById(R.id.hC);
        // The result strip scrolls horizontally; layoutManager is kept so a new result set can
        // scroll back to its start.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(layoutManager);
        adapter = new HeaderEasyAdapter<EmotionSearchBean.EmotionSearchItemBean>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return new EmotionSearchItemHolder();
            }
        };
        // A tap on a search result is passed to the owner; with no listener set it is ignored.
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<EmotionSearchBean.EmotionSearchItemBean>() {
            @Override
            public void onItemClick(int position, EmotionSearchBean.EmotionSearchItemBean data) {
                if (onEventListener != null){
                    onEventListener.onEmotionSearchItemClick(data);
                }
            }
        });
        recycler_view.setAdapter(adapter);
        getSendInterval();
    }

    /**
     * Reads chat_send_interval as whole seconds and stores it in ms: "5" gives 5000, and an empty
     * or missing value gives the 3000 default. If the value cannot be parsed, the exception is
     * only logged and mInterval keeps its previous value.
     */
    private void getSendInterval() {
        try {
            String str = ConfigMultiManager.getConfig("chat_send_interval");
            if (TextUtils.isEmpty(str)){
                mInterval = 3 * 1000;
            }else{
                mInterval = Integer.parseInt(str) * 1000;
            }
        }catch (Exception e){
            HLog.d("MessageControlHolder:: getSendInterval",e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        isDestory = true;
        super.onDestroy();
    }

    @Override
    public void onSetValues(String data, PositionInfo positionInfo) {

    }

    /**
     * Called when the keyboard layout reports key 200; clears the selected state of both buttons.
     */
    public void  onKeyboardShow(){
        galleryBtn.setSelected(false);
        emoticonBtn.setSelected(false);
    }


    /**
     * Asks for up to 50 results from offset 0 for the given keyword and queues the request on
     * HttpClient; the reply arrives in one of the callbacks below.
     */
    public void requestSearchAlbums(String keyword) {
        HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.Emotion.searchUrl, new ModelRequestListener<EmotionSearchBean>() {
            @Override
            public void onAsyncResponse(EmotionSearchBean emotionSearchBean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, EmotionSearchBean emotionSearchBean) {
                // The holder may have been destroyed while the request was in flight; its views
                // are then left untouched.
                if (isDestory) {
                    return;
                }

                hideSearchAlbums();
                ToastUtils.showShortToast(getContext(), errmsg);
            }

            @Override
            public void onResponse(EmotionSearchBean emotionSearchBean) {
                if (isDestory) {
                    return;
                }

                // A reply with a list replaces the strip's items and scrolls back to the first one
                // before showing the strip; a null body or null list hides the strip instead.
                if (emotionSearchBean != null
                        && emotionSearchBean.list != null) {
                    adapter.setItems(emotionSearchBean.list);
                    adapter.notifyDataSetChanged();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    showSearchAlbums();
                } else {
                    hideSearchAlbums();
                }
            }
        });
        // The parameter name keyWorld is sent as written.
        httpRequest.addGetParameter("keyWorld", keyword);
        httpRequest.addGetParameter("offset", "0");
        httpRequest.addGetParameter("count", "50");
        HttpClient.addRequest(httpRequest);
    }

    public void showSearchAlbums() {
        if (recycler_view != null) {
            recycler_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the adapter's own item list in place and refreshes it, so the strip is empty when
     * shown again. recycler_view is used without a null check, so this needs onCreate to have run.
     */
    public void hideSearchAlbums() {
        if (adapter != null && adapter.getItems() != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        recycler_view.setVisibility(View.GONE);
    }

    private OnEventListener onEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Needs onCreate first, since it uses the buttons found there. Each handler checks
     * onEventListener at click time, so the listener may be set before or after this call.
     */
    public void showEditMode() {
        galleryBtn.setOnClickListener(view -> {
            if(onEventListener != null){
                onEventListener.onGalleryClick();
            }
        });
        emoticonBtn.setOnClickListener(view -> {
            if(onEventListener != null){
                onEventListener.onEmotionClick();
            }
        });
        //拦截整个控制栏的点击
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sendBtn.setOnClickListener(v -> {
                // Throttles sends: with mInterval 3000 and the last accepted click at t=10000, a
                // click at 12500 (gap 2500) or at exactly 13000 (gap 3000) only shows a toast,
                // while one at 13001 goes through.
                if ((System.currentTimeMillis() - mSendTime) <= mInterval) {
                    ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.T2);
                    return;
                }
                if(onEventListener != null){
                    onEventListener.onSendClick();
                }
                // The time is recorded after the listener runs, even if the listener chose not to
                // send anything.
                mSendTime = System.currentTimeMillis();
         });
    }

    /**
     * Implemented by the owner of this bar; each click handler above calls exactly one of these
     * methods.
     */
    public interface OnEventListener {
        void onEmotionSearchItemClick(EmotionSearchBean.EmotionSearchItemBean data);
        void onGalleryClick();
        void onEmotionClick();
        void onSendClick();
    }

}
