/*
 * Shows gift records in a RecyclerView with two row kinds chosen by each item's getItemType. Type
 * 1 rows show the sender's colored message and a time, and type 2 rows show a single text and act
 * as a footer. The public items list is the data source and is edited directly by its owner, which
 * then calls a notify method. Each holder stores the position it was last bound to, and its click
 * handlers read the item there and pass it to the matching callback if one is set.
 */
package com.pelmevio.giftrecord;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GiftRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<GiftRecordItemBean> items = new ArrayList<>();

    /**
     * Read for every type 1 row at bind time, so a change shows only after rows are rebound.
     */
    public boolean showDeleteButton;


    private OnMsgClickListener msgClickListener; //消息按钮点击回调

    private OnContentClickListener contentClickListener; //内容点击回调

    private OnLoadMoreListener loadMoreListener; //加载更多回调事件

    /**
     * Returns null when the item has no sender. The text is the nickname, a space, then cxt with
     * "&nbsp;" turned into spaces. The color span starts at the end of the nickname. Example:
     * "Ann" and "sent&nbsp;a rose" give "Ann sent a rose", colored from index 3 to 15.
     */
    public static SpannableStringBuilder buildContentText(GiftRecordItemBean item) {
        SpannableStringBuilder builder = null;
        if (item.sender != null) {
            builder = new SpannableStringBuilder();
            builder.append(item.sender.nickname);
            builder.append(" ");
            // Needs non-null cxt and nickname, since replaceAll and length are called on them.
            builder.append(item.cxt.replaceAll("&nbsp;"," "));
            // EXCLUSIVE_INCLUSIVE lets text appended later at the end take the color too, while
            // text inserted at the start does not.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FACE15")), item.sender.nickname.length(),
                    builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;

        private TextView contentText;

        private TextView timeText;

        private ImageView deleteButton;

        /**
         * Set by updateView and read by both click handlers, so a click reports the item at the
         * last bound position.
         */
        private int position;

        public ItemHolder(View itemView) {

            super(itemView);


            itemLayout = itemView.findViewById(R.id.G8);
            contentText = itemView.findViewById(R.id.K8);
            timeText = itemView.findViewById(R.id.zL);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // With a null list the callback still runs, receiving null.
                    List<GiftRecordItemBean> items = getOuter().items;
                    GiftRecordItemBean itemBean = null;
                    if (items != null) {
                        itemBean = items.get(position);
                    }
                    if (contentClickListener != null){
                        contentClickListener.onContentClick(itemBean);
                    }
                }
            });

            // The delete button reports through the message callback, not a delete-specific one.
            deleteButton = itemView.findViewById(R.id.ws);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    List<GiftRecordItemBean> items = getOuter().items;
                    GiftRecordItemBean itemBean = null;
                    if (items != null) {
                        itemBean = items.get(position);
                    }
                    if (msgClickListener != null){
                        msgClickListener.onMsgClick(itemBean);
                    }
                }
            });
        }

        public void updateView(int position) {
            this.position = position;
            GiftRecordItemBean item = items.get(position);
            if (item != null){
                // Both branches set visibility, so a recycled row does not keep the earlier
                // setting for a non-null item.
                if (showDeleteButton){
                    deleteButton.setVisibility(View.VISIBLE);
                }else {
                    deleteButton.setVisibility(View.GONE);
                }
                SpannableStringBuilder builder = buildContentText(item);
                // With no sender the text view is left as it was.
                if (builder != null){
                    contentText.setText(builder);
                }
                // A zero or negative time leaves the time text unchanged.
                if (item.time > 0) {
                    Date date = new Date();
                    // Seconds to milliseconds; the long literal makes the product a long. Example:
                    // time 90 becomes 90000 ms, shown as "01-01 00:01:30" when the default zone is
                    // UTC.
                    date.setTime(item.time * 1000L);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                    String dateStr = simpleDateFormat.format(date);
                    timeText.setText(dateStr);
                }
            }
        }

        final GiftRecordAdapter getOuter() {
            return GiftRecordAdapter.this;
        }
    }

    private class EmptyItemHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        private int position;


        public EmptyItemHolder(View itemView) {
            super(itemView);

            emptyText = itemView.findViewById(R.id.FL);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    List<GiftRecordItemBean> items = getOuter().items;
                    GiftRecordItemBean itemBean = null;
                    if (items != null) {
                        // The footer row hands its own item to the load-more callback.
                        itemBean = items.get(position);
                    }
                    if (loadMoreListener != null){
                        loadMoreListener.onLoadMore(itemBean);
                    }
                }
            });
        }

        public void updateView(int position) {
            this.position = position;
            GiftRecordItemBean item = items.get(position);
            emptyText.setText(item.cxt);
        }

        final GiftRecordAdapter getOuter() {
            return GiftRecordAdapter.this;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("zsn", "GiftRecordAdapter---onCreateViewHolder:");
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 gets a record row and type 2 a footer row; any other type returns null.
        switch (viewType){
            case 1: {
                // Inflated without a parent, so the root's layout parameters from XML are not
                // used.
                ItemHolder messageHolder = new ItemHolder(View.inflate(parent.getContext(), R.layout.w6, null));
                viewHolder = messageHolder;
                break;
            }
            case 2:{
                viewHolder = new EmptyItemHolder(View.inflate(parent.getContext(), R.layout.x6,null));
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("zsn", "GiftRecordAdapter---onBindViewHolder:");
        // Uses the same type lookup as onCreateViewHolder, so the cast matches the holder built
        // for this position.
        int itemTyp = getItemViewType(position);
        switch (itemTyp){
            case 1: {
                ItemHolder messageHolder = (ItemHolder) holder;
                messageHolder.updateView(position);
                break;
            }
            case 2: {
            EmptyItemHolder loadMoreHolder = (EmptyItemHolder) holder;
            loadMoreHolder.updateView(position);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // No items, or a null item, falls back to the default type 0, for which onCreateViewHolder
        // returns null.
        if (items != null && items.size() > 0) {
            GiftRecordItemBean item = items.get(position);
            if (item != null) {
                return item.getItemType();
            }
        }
        return super.getItemViewType(position);
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    public void setContentClickListener(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMsgClickListener(OnMsgClickListener msgClickListener) {
        this.msgClickListener = msgClickListener;
    }

    /**
     * Receives the item of the row whose delete button was tapped, or null if items is null.
     */
    public interface OnMsgClickListener{
        void onMsgClick(GiftRecordItemBean item);
    }

    public interface OnContentClickListener {
        void onContentClick(GiftRecordItemBean item);
    }

    /**
     * Receives the footer item whose row was tapped.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(GiftRecordItemBean item);
    }



}
