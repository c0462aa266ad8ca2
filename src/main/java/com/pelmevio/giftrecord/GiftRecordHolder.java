/*
 * Shows a room's gift-record dialog, which opens on a leftward swipe over the swipe view or a tap
 * on the tip view and closes on a rightward swipe or a second tap. Records load a page at a time
 * through a secure POST that carries the room id and the offset from the previous reply; each
 * reply updates the paging flags. While the dialog is open, incoming chat gifts are added live,
 * and a multi-receiver "全麦" gift becomes one entry once as many messages have arrived as it has
 * receivers. Dismissing the dialog resets paging, so the next open starts again from offset 0.
 * Opening and loading do nothing until room event 1 turns on showGiftRecord.
 */
package com.pelmevio.giftrecord;

import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.holder.BaseViewHolder;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GiftRecordHolder extends BaseViewHolder
{

    /**
     * Touch surface whose horizontal drags open or close the dialog.
     */
    private View swipeView;

    /**
     * Created on the first show and reused after that, so it stays null until then and every use
     * checks for null.
     */
    private GiftRecordDialog recordDialog;

    /**
     * Latest records request; a new one replaces it each time requestRecords runs.
     */
    private SecurityPostModelRequest<BaseBean> request;

    private OnGiftRecordItemListener itemListener;

    /**
     * Buffer of "全麦" gift messages waiting for their full receiver count; only its size is read,
     * never the entries.
     */
    private List<ChatGift> pendingGifts = new LinkedList<>();

    /**
     * Paging cursor copied from the server's last reply and sent with the next request; reset to 0
     * when the dialog is dismissed.
     */
    private int offset;

    /**
     * Server's flag for whether more pages exist; load-more requests are sent only while it is
     * true.
     */
    private boolean hasMore = true;

    //-1=未加载 0=首次加载成功
    private int loadState = -1;

    /**
     * Entry view that toggles the dialog; it is shown or hidden by the room's gift-record setting.
     */
    private TextView tipView;

    //房间是否显示送礼记录
    private boolean showGiftRecord = false;

    /**
     * Receives the record a user tapped, after the dialog has closed.
     */
    public interface OnGiftRecordItemListener {
        public void onItemClick(GiftRecordItemBean itemBean);
    }

    /**
     * Live updates apply only while the dialog is showing; a message that arrives while it is
     * hidden is not added.
     */
    public void addChatMessage(BaseChatText chatMessage) {

        if (recordDialog != null && recordDialog.isShowing()) {
            //全麦礼物数据需合并为一条数据
            if (handleQuanmaiGift(chatMessage)) {
                return;
            }
            addGiftToDialog(chatMessage);
        }
    }

    /**
     * Returns true when it has taken over the message. Example with mReceiverSize 3: the first two
     * flagged messages are buffered, and the third brings the size to 3, clears the buffer and
     * adds that third message as the single record. With mReceiverSize 0 the empty buffer already
     * matches, so the message is added at once. Type-60 messages without the first-message flag
     * return false and are added normally.
     */
    private boolean handleQuanmaiGift(BaseChatText chatMessage) {
        //全麦礼物按收礼人数收齐后才合并为一条
        if (chatMessage instanceof ChatGift && ((ChatGift) chatMessage).type == 60) {
            ChatGift mChat = (ChatGift) chatMessage;
            if(mChat.isFirstProomQuanmaiQiftMessage){
                if(pendingGifts.size() < mChat.mReceiverSize){
                    pendingGifts.add(mChat);
                }

                if(pendingGifts.size() == mChat.mReceiverSize){
                    pendingGifts.clear();
                    addGiftToDialog(chatMessage);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Messages that are not ChatGift are ignored; callers add only while the dialog is showing, so
     * recordDialog is non-null here.
     */
    private void addGiftToDialog(BaseChatText chatMessage) {
        if (chatMessage instanceof ChatGift) {
            ChatGift mChat = (ChatGift) chatMessage;
            GiftRecordItemBean recordItemBean = new GiftRecordItemBean();
            GiftRecordItemBean.SenderBean sender = new GiftRecordItemBean.SenderBean();
            sender.uid = mChat.mAuthorBean.uid;
            sender.nickname = mChat.mAuthorBean.nickname;
            recordItemBean.sender = sender;
            recordItemBean.time = mChat.time;
            recordItemBean.cxt = buildGiftText(mChat);
            recordDialog.addRecord(recordItemBean);
            recordDialog.updateEmptyState();
        }
    }

    /**
     * Builds "<prefix> <receiver>  <gift name>[x<n>]", with two spaces before the gift name; for
     * example a custom repeat number of 5 adds "x5", while 0 or a missing repeat adds nothing.
     */
    public static String buildGiftText(ChatGift chatGift){
        StringBuilder sb = new StringBuilder();
        sb.append(BaseApplication.getInstance().getResources().getString(R.string.U2));
        sb.append(" ");
        // 情况一：全麦礼物，收礼人是多个人
        if(chatGift.isFirstProomQuanmaiQiftMessage){
            sb.append("全麦");
        }else if(chatGift.mReceiver.uid.equals(UserUtilsLite.getUid())){  // 情况二：对你送礼
            sb.append(chatGift.mReceiver.nickname);
        }else{
            sb.append(chatGift.mReceiver.getVerifiedName());  // 情况三：对他送礼
        }
        sb.append(" ");
        sb.append(" ");
        if (chatGift.mGiftBean != null) {
            sb.append(chatGift.mGiftBean.giftname);
        }

        GiftRelativeInfo giftRelativeInfo = chatGift.mGiftBean != null ? chatGift.mGiftBean.relativeInfo : null;
        if(giftRelativeInfo != null){
            GiftCustomRepeatBean giftCustomRepeatBean = giftRelativeInfo.customRepeat;
            if (giftCustomRepeatBean != null && giftCustomRepeatBean.number > 0) {
                sb.append("x" + chatGift.mGiftBean.relativeInfo.customRepeat.number);
            }
        }

        Log.i("zsn", "GiftRecordHolder addChatMessage:" + sb.toString());
        return sb.toString();
    }

    @Override
    public void hide() {
        dismissRecordDialog();
    }

    @Override
    public void onCreate(int recyclingCount) {
        tipView = findViewById(R.id.Bf);

        swipeView = findViewById(R.id.se);
        // Returning true consumes every event, including ACTION_DOWN, which the view needs in
        // order to keep receiving the MOVE events.
        swipeView.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:

                        // The delta is taken from the previous event, not from the first touch,
                        // because downX is reset after every move. For example, a 70 px jump left
                        // between two MOVE events opens the dialog, while a slow drag in small
                        // steps never passes the 60 px threshold.
                        int moveX = (int) event.getRawX() - downX;
                        int moveY = (int) event.getRawY() - downY;

                        Log.i("zsn","GiftRecordHolder---ACTION_MOVE：" +moveX);

                        if (moveX <= -60) {
                            // Skips opening and fetching again while the dialog is already up.
                            if (recordDialog == null || !recordDialog.isShowing()) {
                                showRecordDialog();
                                requestRecords();
                            }
                        } else if (moveX > 60) {
                            dismissRecordDialog();
                        }

                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                }
                return true;
            }
        });

        tipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Tracker.onClick(v);

                // The toast only warns; the toggle below still runs without a network.
                if(!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.showResToast(getContext(),
                            R.string.Td);
                }

                if (recordDialog != null && recordDialog.isShowing()) {
                    dismissRecordDialog();
                } else {
                    showRecordDialog();
                    requestRecords();
                }
            }
        });


    }

    private void dismissRecordDialog() {
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
    }

    /**
     * Returns early unless the room enables gift records, and builds the dialog and wires its
     * listeners only on the first call.
     */
    private void showRecordDialog() {

        if (!showGiftRecord) {
            return;
        }

        if (recordDialog == null) {
            recordDialog = new GiftRecordDialog(getContext());
            recordDialog.setShowDeleteButton(false);
            // Dismissal resets paging and sets loadState back to -1, so the next open fetches from
            // offset 0 and applies the delete-button flag again.
            recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hasMore = true;
                    offset = 0;
                    loadState = -1;
                    recordDialog.setViewMoreMode(true);
                    recordDialog.setShowDeleteButton(false);
                }
            });
            // The dialog closes on any content tap, but the item listener is called only for
            // records that have a sender.
            recordDialog.adapter.setContentClickListener(new GiftRecordAdapter.OnContentClickListener() {
                @Override
                public void onContentClick(GiftRecordItemBean itemBean) {
                    if (recordDialog != null) {
                        recordDialog.dismiss();
                    }
                    if (itemListener != null && itemBean.sender != null) {
                        itemListener.onItemClick(itemBean);
                    }
                }
            });
            // Without a network it shows a toast and stops; otherwise it fetches the next page
            // only while the server reports more.
            recordDialog.adapter.setLoadMoreListener(new GiftRecordAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(GiftRecordItemBean itemBean) {
                    if(!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showResToast(getContext(),
                                R.string.Td);
                        return;
                    }
                    if (hasMore) {
                        requestRecords();
                    }
                }
            });

            // Sends the message to the tapped record's sender uid, and only when one is present.
            recordDialog.adapter.setMsgClickListener(new GiftRecordAdapter.OnMsgClickListener() {
                @Override
                public void onMsgClick(GiftRecordItemBean itemBean) {
                    if(!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showResToast(getContext(),
                                R.string.Td);
                        return;
                    }

                    if (itemBean != null && itemBean.sender != null) {
                        sendRecordMessage(itemBean.sender.uid);
                    }
                }
            });
        }
        recordDialog.show();
    }

    /**
     * Posts the current offset, so the page returned depends on the last reply or on a reset made
     * by dismissal.
     */
    private void requestRecords() {

        if (!showGiftRecord) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("f", "android_new");
        String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.giftRecordUrl, param);
        if (request != null) {
            request.setListener(null);
            request = null;
        }
        request = new SecurityPostModelRequest<BaseBean>(url, new ModelRequestListener<GiftRecordBean>() {
            @Override
            public void onAsyncResponse(GiftRecordBean response) {
                if (recordDialog != null && recordDialog.isShowing()) {
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, GiftRecordBean processed) {
                // On failure the records are left as they are and only the empty state is
                // refreshed.
                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.updateEmptyState();
                }
            }

            @Override
            public void onResponse(GiftRecordBean response) {
                // Replies that arrive after the dialog has closed are dropped, so a dismissal that
                // has already reset paging is not overwritten.
                if (recordDialog != null && recordDialog.isShowing()) {
                    if (response != null) {
                        hasMore = response.more;
                        offset = response.offset;
                        // The delete button comes only from the first successful reply after each
                        // dismissal, because loadState becomes 0 at that point.
                        if (loadState == -1) {
                            recordDialog.setShowDeleteButton(response.show_send_btn);
                            loadState = 0;
                        }
                        recordDialog.setViewMoreMode(hasMore);
                        // An empty or null list leaves the records already shown unchanged.
                        if (response.list != null && response.list.size() > 0) {
                            recordDialog.setRecords(response.list);
                        }
                    }
                    recordDialog.updateEmptyState();
                }
            }
        });

        request.addSecurityPostParameter("platform", "android");
        // The room id is sent only when the room has a live feed; otherwise the request goes out
        // without it.
        if (getProomData2().liveFeed != null) {
            request.addSecurityPostParameter("roomid", getProomData2().liveFeed.publicroom);
        }
        request.addSecurityPostParameter("offset", offset);
        // Request time in whole seconds since the Unix epoch.
        request.addSecurityPostParameter("moment", System.currentTimeMillis() / 1000);
        HttpClient.send(request);
    }

    /**
     * GET request naming the receiver, plus room and live ids when a live feed exists; the
     * server's message is shown as a toast on failure and "已发送" on success.
     */
    private void sendRecordMessage(String receiverId) {
        HttpRequest request = new ModelRequest<BaseBean>(HttpConstant.Other.GIFT_RECORD_SEND_MSG, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean processed) {
                ToastUtils.showToast(getContext(),
                        message);
            }

            @Override
            public void onResponse(BaseBean response) {
                ToastUtils.showToast(getContext(),
                        "已发送");

            }
        });

        if (getProomData2().liveFeed != null) {
            request.addGetParameter("roomid", getProomData2().liveFeed.publicroom);
            request.addGetParameter("liveid", ((BaseFeed) getProomData2().liveFeed).relateid);
        }
        request.addGetParameter("receiver", receiverId);
        HttpClient.send(request);
    }

    @Override
    public void onProomEvent(int event, EventData data) {
        // 事件 1 时按房间配置决定是否显示送礼记录入口
        if (event == 1) {
            // When liveFeed is null, the previous showGiftRecord value and tip visibility are
            // kept.
            LiveFeed mLiveFeed = getProomData2().liveFeed;
            if (mLiveFeed != null) {
                showGiftRecord = mLiveFeed.show_gift_record;
                if (showGiftRecord) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void show() {

    }

    public void setItemListener(OnGiftRecordItemListener listener) {
        itemListener = listener;
    }

}
