/*
 * Binds a row of calendar day cells for the task card, each drawn from a CalendarsBean's status,
 * currentDay, title and day. One cell can be marked as selected. A tap stores its position in
 * selectedPosition, reports it to an OnItemSelectedListener, and redraws every cell so the old and
 * new selections swap backgrounds. updateView picks the background from selection plus status, the
 * icons and text colours from status, the today marker from currentDay, and a status label in
 * Chinese.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint("NotifyDataSetChanged")
public class UserTaskCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;

    private List<UserTaskCardBean.CalendarsBean> datas;

    private OnItemSelectedListener onItemSelectedListener;

    /**
     * -1 means no cell is selected. No position equals -1, so every cell draws its unselected
     * background.
     */
    private int selectedPosition = -1;

    public UserTaskCardAdapter(Context context) {
        this.mContext = context;
    }

    public List<UserTaskCardBean.CalendarsBean> getData() {
        return datas;
    }


    @Override
    public int getItemCount() {
        if (datas == null || datas.size() <= 0) {
            return 0;
        } else {
            return datas.size();
        }
    }

    /**
     * Returns -1 until a cell is tapped or setSelectedPosition is called.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((UserTaskCardAdapter.ImageItemHolder) holder).updateView(position);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserTaskCardAdapter.ImageItemHolder(LayoutInflater.from(mContext).inflate(R.layout.i8, parent, false));
    }

    public void setData(List<UserTaskCardBean.CalendarsBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(UserTaskCardAdapter.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Only stores the value. The caller must refresh the adapter before the cells redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {

        private final TextView tvDay;
        private final TextView tvWeek;
        private final TextView tvStatus;

        private final ImageView ivComplete;
        private final ImageView ivUnComplete;
        private final ImageView ivToday;
        private final RelativeLayout rlBg;

        public ImageItemHolder(View itemView) {
            super(itemView);
            // The position is looked up at click time, so a recycled holder reports the cell it
            // currently shows. NO_POSITION taps are dropped.
            itemView.setOnClickListener(v -> {
                Tracker.onClick(v);
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                UserTaskCardBean.CalendarsBean bean = datas.get(position);
                // Set before the listener runs, so getSelectedPosition already returns the new
                // cell inside the callback.
                selectedPosition = position;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(selectedPosition, bean);
                }
                // For status -1 the list is not redrawn, so the stored selection changes but its
                // highlight appears only at the next refresh.
                if (bean.status != -1) {
                    notifyDataSetChanged();
                }
            });
            tvDay = itemView.findViewById(R.id.tN);
            ivComplete = itemView.findViewById(R.id.ik);
            ivUnComplete = itemView.findViewById(R.id.Ek);
            ivToday = itemView.findViewById(R.id.Bk);
            tvWeek = itemView.findViewById(R.id.iO);
            tvStatus = itemView.findViewById(R.id.YN);
            rlBg = itemView.findViewById(R.id.gD);
        }

        /**
         * Called on every bind. A null entry returns before any view is touched.
         */
        public void updateView(int position) {
            UserTaskCardBean.CalendarsBean bean = datas.get(position);
            if (bean == null) {
                return;
            }

            // Status -1 and 0 share one background, 1 has its own, and other values get a third.
            // The selected set (tz, sz, uz) mirrors the unselected set (ex, dx, fx). Example: with
            // selectedPosition 2, a status-0 cell at position 2 gets sz, and the same cell
            // unselected gets dx.
            if (selectedPosition == position) {
                int status = bean.status;
                if (status == 1) {
                    rlBg.setBackgroundResource(R.drawable.tz);
                } else if (status == -1) {
                    rlBg.setBackgroundResource(R.drawable.sz);
                } else if (status == 0) {
                    rlBg.setBackgroundResource(R.drawable.sz);
                } else {
                    rlBg.setBackgroundResource(R.drawable.uz);
                }
            } else {
                int status = bean.status;
                if (status == 1) {
                    rlBg.setBackgroundResource(R.drawable.ex);
                } else if (status == -1) {
                    rlBg.setBackgroundResource(R.drawable.dx);
                } else if (status == 0) {
                    rlBg.setBackgroundResource(R.drawable.dx);
                } else {
                    rlBg.setBackgroundResource(R.drawable.fx);
                }
            }

            // Status 1 shows the done icon, -1 shows the missed icon, and 0 shows neither. Every
            // other value hides both icons and shows the day number, with text colour #ffb6beca.
            int status = bean.status;
            if (status == 1) {
                ivComplete.setVisibility(View.VISIBLE);
                ivUnComplete.setVisibility(View.GONE);
                tvDay.setVisibility(View.GONE);
                tvStatus.setTextColor(Color.parseColor("#ff9172ff"));
                tvWeek.setTextColor(Color.parseColor("#ff9172ff"));
            } else if (status == -1) {
                ivComplete.setVisibility(View.GONE);
                ivUnComplete.setVisibility(View.VISIBLE);
                tvDay.setVisibility(View.GONE);
                tvStatus.setTextColor(Color.parseColor("#ff4faeff"));
                tvWeek.setTextColor(Color.parseColor("#ff4faeff"));
            } else if (status == 0) {
                ivComplete.setVisibility(View.GONE);
                ivUnComplete.setVisibility(View.GONE);
                tvDay.setVisibility(View.GONE);
                tvStatus.setTextColor(Color.parseColor("#ff4faeff"));
                tvWeek.setTextColor(Color.parseColor("#ff4faeff"));
            } else {
                ivComplete.setVisibility(View.GONE);
                ivUnComplete.setVisibility(View.GONE);
                tvDay.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(Color.parseColor("#ffb6beca"));
                tvWeek.setTextColor(Color.parseColor("#ffb6beca"));
            }
            // Runs after the status block and overrides its ivComplete choice for today's cell. A
            // completed today keeps the done icon. Any other today hides it and shows the today
            // icon instead.
            if (bean.currentDay == 1) {
                if ( bean.status == 1) {
                    ivToday.setVisibility(View.GONE);
                    ivComplete.setVisibility(View.VISIBLE);
                }else {
                    ivToday.setVisibility(View.VISIBLE);
                    ivComplete.setVisibility(View.GONE);
                }
            } else {
                ivToday.setVisibility(View.GONE);
            }
            tvWeek.setText(bean.title);
            tvDay.setText(bean.day);

            // Labels: 1 is "已完成" (completed), -1 is "待补签" (awaiting a make-up sign-in), 0 is "进行中"
            // (in progress), and anything else is "未开始" (not started).
            int status1 = bean.status;
            if (status1 == 1) {
                tvStatus.setText("已完成");
            } else if (status1 == -1) {
                tvStatus.setText("待补签");
            } else if (status1 == 0) {
                tvStatus.setText("进行中");
            } else {
                tvStatus.setText("未开始");
            }
        }
    }

    /**
     * Receives the tapped position and its bean. It is called before the list is redrawn.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, UserTaskCardBean.CalendarsBean data);
    }

    /**
     * Callback taking a position and a whole UserTaskCardBean. This adapter holds no field of this
     * type.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, UserTaskCardBean data);
    }
}
