/*
 * Binds a RecyclerView list of today's tasks. Each row shows an icon loaded from the item's cat
 * URL, a title, a statement, and a status button whose background depends on the item's status.
 * The caller hands over the list with setData, which keeps that same list and redraws every row.
 * Rows read the list by position both when bound and when clicked. Tapping the status button
 * reports the row to an OnItemSelectedListener, except for items with status 1 or 2.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint("NotifyDataSetChanged")
public class UserTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;

    /**
     * Kept by reference from setData, not copied. Changes the caller makes to it appear only after
     * another setData call or notify call.
     */
    private List<UserTaskCardBean.TodayBean> datas;

    private UserTaskAdapter.OnItemSelectedListener onItemSelectedListener;

    public UserTaskAdapter(Context context) {
        this.mContext = context;
    }

    public List<UserTaskCardBean.TodayBean> getData() {
        return datas;
    }


    /**
     * A null or empty list gives zero rows, so no holder ever indexes into it.
     */
    @Override
    public int getItemCount() {
        if (datas == null || datas.size() <= 0) {
            return 0;
        } else {
            return datas.size();
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever builds ImageItemHolder. Adding a second
     * view type would need a type check here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((UserTaskAdapter.ImageItemHolder) holder).updateView(position);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserTaskAdapter.ImageItemHolder(LayoutInflater.from(mContext).inflate(R.layout.j8, parent, false));
    }

    /**
     * Replaces the list and redraws every row, since no finer change information is available.
     */
    public void setData(List<UserTaskCardBean.TodayBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(UserTaskAdapter.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView sdvLevel;
        private final TextView tvTaskValue;
        private final TextView tvTaskName;
        private final TextView tvTaskDesc;

        private final ImageView ivStatus;

        public ImageItemHolder(View itemView) {
            super(itemView);
            sdvLevel = itemView.findViewById(R.id.XE);
            tvTaskValue = itemView.findViewById(R.id.cO);
            tvTaskName = itemView.findViewById(R.id.bO);
            tvTaskDesc = itemView.findViewById(R.id.aO);
            ivStatus = itemView.findViewById(R.id.xk);
            // Set once per holder. The position is looked up at click time, so a recycled holder
            // reports the row it currently shows.
            ivStatus.setOnClickListener(v -> {
                Tracker.onClick(v);
                int position = getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or the adapter is mid-refresh,
                // and the click is dropped then.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                UserTaskCardBean.TodayBean bean = datas.get(position);
                if (bean == null) {
                    return;
                }
                int status = bean.status;
                // Status 1 and 2 are not selectable. Any other value, including -1 and 0, is
                // passed to the listener.
                if (status == 1 || status == 2) {
                    return;
                }
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(position, bean);
                }
            });
        }

        /**
         * Called on every bind. A null entry returns before any view is touched.
         */
        public void updateView(int position) {
            UserTaskCardBean.TodayBean bean = datas.get(position);
            if (bean == null) {
                return;
            }
            FrescoImageLoader.getInstance().loadWithDefaults(sdvLevel, bean.cat);
            tvTaskName.setText(bean.title);
            tvTaskDesc.setText(bean.statement);
            int status = bean.status;
            // Status 1, -1 and 2 each get their own background. Every other value, such as 0, gets
            // a fallback background.
            if (status == 1) {
                ivStatus.setBackgroundResource(R.drawable.RB);
            } else if (status == -1) {
                ivStatus.setBackgroundResource(R.drawable.WB);
            } else if (status == 2) {
                ivStatus.setBackgroundResource(R.drawable.UB);
            } else {
                ivStatus.setBackgroundResource(R.drawable.ZB);
            }
        }
    }

    /**
     * Receives the row position and its bean when a selectable row's status button is tapped.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, UserTaskCardBean.TodayBean data);
    }

    /**
     * Callback taking a position and a UserTaskBean. This adapter holds no field of this type.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, UserTaskBean data);
    }
}
