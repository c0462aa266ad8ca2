/*
 * A RecyclerView that shows backpack items in cooldown or common cells and tracks one selected
 * cell. Its adapter reads the owned items list, chooses the cell type for each item, and on
 * binding restores any cell whose item has isSelected set, making it selectedView and reporting it
 * to pagerListener. A click on the selected cell deselects it. A click on another cell deselects
 * the previous one, reports the new selection and reports the icon's on-screen rectangle. setItems
 * copies the incoming list and moves the first item whose first room id equals
 * BackpackPagerView.currentRoomId to the front.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.views.BackpackPagerView;
import com.bralefen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackpackRecyclerView extends RecyclerView {

    @NonNull
    private final List<BackpackItem> items = new ArrayList<>();
    /**
     * The single cell shown as selected, or null; a deselecting click and reset() both clear it.
     */
    private BaseBackpackItemView selectedView;
    private BackpackPagerView.BackpackPagerCallBackListener pagerListener;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            // 未选中单个 item ，选择，通知回调
            // 选中单个 item，取消选中，通知回调
            BaseBackpackItemView currentSelectedView = (BaseBackpackItemView) v;
            // onCreateViewHolder stores the holder as the view's tag, and a view without a holder
            // tag is ignored.
            BackpackRecyclerView.ViewHolder viewHolder = (BackpackRecyclerView.ViewHolder) currentSelectedView.getTag();
            if (viewHolder == null) {
                return;
            }
            BackpackItem item = viewHolder.item;
            // Selection is read from the view's state, and a click never changes item.isSelected.
            if (currentSelectedView.isSelected()) {
                currentSelectedView.deselect();
                if (pagerListener != null) {
                    pagerListener.onItemDeselected(item);
                }
                selectedView = null;
            } else {
                currentSelectedView.select();
                currentSelectedView.updateLocation();
                // 通知上一个 选择项 刷新状态
                if (null != selectedView && selectedView != currentSelectedView) {
                    selectedView.deselect();
                }
                selectedView = currentSelectedView;
                // 通知当前项 被点击
                if (pagerListener != null) {
                    pagerListener.onItemSelected(item);
                }
                // 通知选中项图标在屏幕上的位置
                View iconView = selectedView.getIconView();
                if (iconView != null) {
                    Rect r = new Rect();
                    // The rectangle is in screen coordinates, which lets the listener position
                    // something over the icon.
                    iconView.getGlobalVisibleRect(r);
                    if (pagerListener != null) {
                        pagerListener.onItemLocated(r);
                    }
                }
            }
        }
    };

    public BackpackRecyclerView(Context context) {
        this(context, null);
    }

    public BackpackRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackpackRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHasFixedSize(true);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets a right offset of 10 dp, converted to pixels.
                outRect.right = DensityUtil.dip2px(10.0F);
            }
        });
        setAdapter(adapter);
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void refresh() {
        if (null != adapter && null != items) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With removeElement true the list is emptied. In both cases the selected cell is cleared and
     * all cells rebind, and rebinding re-selects any cell whose item still has isSelected set.
     */
    public void reset(boolean removeElement) {
        if (removeElement) {
            items.clear();
        }
        if (selectedView != null) {
            selectedView.deselect();
            selectedView = null;
        }
        adapter.notifyDataSetChanged();
    }

    public void setPagerCallBackListener(BackpackPagerView.BackpackPagerCallBackListener listener) {
        this.pagerListener = listener;
    }

    public void setItems(List<BackpackItem> items) {
        // For null or empty input the stored items stay as they were and only the current child
        // views are removed.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            for (int i = 0; i < this.items.size(); i++) {
                // This is a swap, not a move: with items A, B, C and a match at C, the order
                // becomes C, B, A.
                if (this.items.get(i).user_property.roomIds != null
                        && this.items.get(i).user_property.roomIds.size() > 0
                        && this.items.get(i).user_property.roomIds.get(0).equals(BackpackPagerView.currentRoomId)) {
                    Collections.swap(this.items,0,i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            removeAllViews();
        }
    }

    private final Adapter<ViewHolder> adapter = new Adapter<ViewHolder>() {
        private final int commonType = 0;
        private final int cdType = 1;

        @Override
        public int getItemViewType(int position) {
            BackpackItem item = items.get(position);
            // A null item is treated as a common cell.
            return (item != null && item.isCDBackpackItem()) ? cdType : commonType;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseBackpackItemView view = null;
            if (viewType != cdType) {
                view = new BackpackCommonItemView(getContext());
            } else {
                view = new BackpackCDItemView(getContext());
            }
            ViewHolder holder = new ViewHolder(view);
            holder.itemLayout = view;
            view.setOnClickListener(itemClickListener);
            // The tag is how itemClickListener finds the holder and its item.
            holder.itemLayout.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BackpackRecyclerView.ViewHolder viewHolder, int position) {
            BackpackItem item = null;
            // A position outside the list binds a null item, which the cooldown view skips and the
            // common view uses only to update its selection.
            if (position < items.size()) {
                item = items.get(position);
            }
            // 将本来被选中的 view 恢复
            if (item != null && item.isSelected) {
                viewHolder.bindItem(item, true);
                selectedView = viewHolder.itemLayout;
                if (pagerListener != null) {
                    pagerListener.onItemSelected(item);
                }
            } else {
                viewHolder.bindItem(item, false);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public BaseBackpackItemView itemLayout;
        public int itemType;
        public BackpackItem item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindItem(BackpackItem item, boolean isSelected) {
            this.item = item;
            // The selection is set here before bind(); the common view then sets it again inside
            // bind().
            if (isSelected) {
                itemLayout.select();
            } else {
                itemLayout.deselect();
            }
            itemLayout.bind(item, isSelected);
        }
    };

    /**
     * Sets the bottom offset to spacing and the left offset to twice that value, so a spacing of 8
     * px gives bottom 8 and left 16.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // 左边距为底部间距的两倍
            outRect.left = (outRect.bottom = spacing) * 2;
        }
    }

}
