/*
 * Shows the mic anchors in a nine-column grid and lets the user pick one anchor, several, or all
 * of them. Item taps toggle a single anchor, and the toggle button switches between all and none.
 * The three card queries on the listener can clear the selection. Locked mode pins the selection
 * to a single anchor and hides the toggle. Every change goes through notifySelectState, which
 * recomputes the toggle icon and selectState and then reports the selected anchors to the
 * listener.
 */
package com.bralefen.proom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.live.layout.bean.ContentBean;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.proom.adpter.ProomMicListAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProomMicListView extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView toggleView;
    private View emptyView;
    private ProomMicListAdapter adapter;

    /**
     * The card queries are read on each tap. Any one returning true means the tap's selection is
     * cleared afterwards.
     */
    public interface OnSelectAnchorListener {
        // 过滤主播的条件，如果满足条件，则不能选择主播连麦
        boolean isGiftSelectedCard();

        boolean isGiftHeatOnlyCard();

        void onAnchorsSelected(List<ContentsBean> users, int state);

        boolean isGiftPickedCard();
    }

    private OnSelectAnchorListener listener;
    /**
     * true means every mic is selected. It drives the toggle icon (nb when expanded, ob when not).
     */
    private boolean expanded = true;
    private boolean locked;

    private int selectState = 0; //  0、全麦 ，1、退免加（插麦） 2、单麦

    private AuchorBean anchor;
    private int maxCount;

    public ProomMicListView(Context context) {
        super(context);
        initView(context);
    }

    public ProomMicListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProomMicListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.fd, this);
        recyclerView = this.findViewById(R.id.Sy);
        toggleView = this.findViewById(R.id.Ry);
        emptyView = this.findViewById(R.id.Ty);

        // Nine columns, so a tenth anchor wraps onto a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 9));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the last one in a row, gets a 12dp right gap.
                outRect.right = DisplayUtils.dip2px(12.0F);
            }
        });
        adapter = new ProomMicListAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The card types are read before the locked check, so the heat-card toast still
                // appears when the list is locked.
                boolean isGiftHeatOnlyCard = listener != null && listener.isGiftHeatOnlyCard();
                boolean isGiftPickedCard = listener != null && listener.isGiftPickedCard();
                boolean isGiftSelectedCard = listener != null && listener.isGiftSelectedCard();


                if (isGiftHeatOnlyCard) {
                    ToastUtils.showShortToast(getContext(), "热度卡仅可对房间使用，不可送给主播哦~");
                }
                if (locked) {
                    return;
                }

                // The position is checked against the data size before the item is read, so taps
                // on positions beyond the data only refresh the state.
                if (position < adapter.getData().size()) {
                    ContentsBean item = (ContentsBean) adapter.getData().get(position);
                    ProomMicListView.this.adapter.toggleMic(item.getContent().getAuthor().getUid());
                }
                // With any of the three card types active, the toggle just made is cleared,
                // leaving nothing selected before the state is reported.
                if (isGiftHeatOnlyCard || isGiftPickedCard || isGiftSelectedCard) {
                    resetAdapter();
                }
                notifySelectState();
            }
        });

        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                boolean isGiftHeatOnlyCard = listener != null && listener.isGiftHeatOnlyCard();
                boolean isGiftPickedCard = listener != null && listener.isGiftPickedCard();
                boolean isGiftSelectedCard = listener != null && listener.isGiftSelectedCard();

                if (isGiftHeatOnlyCard) {
                    ToastUtils.showShortToast(getContext(), "热度卡仅可对房间使用，不可送给主播哦~");
                }
                if (locked) {
                    return;
                }

                // A card type overrides the flip. For example, with the heat-only card expanded
                // ends false and the selection is empty whatever it was before.
                expanded = !expanded;

                if (isGiftHeatOnlyCard || isGiftPickedCard || isGiftSelectedCard) {
                    expanded = false;
                    resetAdapter();

                }

                adapter.selectAllMic(expanded);
                toggleView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(expanded ? R.drawable.nb : R.drawable.ob, null), null, null);
                notifySelectState();
            }
        });
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * The toggle is useless when locked or when there is only one anchor, so it is replaced by the
     * empty placeholder in those cases.
     */
    public void updateToggle(boolean expanded) {
        this.expanded = expanded;
        if (locked || adapter.getData().size() == 1) {
            toggleView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            toggleView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
        toggleView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(this.expanded ? R.drawable.nb : R.drawable.ob, null), null, null);
    }

    /**
     * Order matters. In locked mode with an anchor, the passed list is cleared and refilled with
     * that anchor alone. A non-null anchor then collapses the list and toggles that anchor. Locked
     * mode then selects only the first item. For example, locked with anchor A and contents [B, C]
     * ends with data [A] and only A selected.
     */
    public void setData(AuchorBean anchor, List<ContentsBean> contents, int maxCount, boolean expanded, boolean locked) {
        this.locked = locked;
        this.anchor = anchor;
        this.maxCount = maxCount;
        this.expanded = expanded;
        if (locked && anchor != null) {
            if (contents == null) {
                contents = new ArrayList<>();
            }
            contents.clear();
            ContentsBean bean = new ContentsBean();
            ContentBean content = new ContentBean();
            content.setAuthor(anchor);
            bean.setContent(content);
            contents.add(bean);
        }
        adapter.setNewData(contents);
        if (anchor != null) {
            this.expanded = false;
            adapter.toggleMic(anchor.getUid());
        }
        if (locked) {
            this.expanded = false;
            adapter.selectAllMic(false);
            // Locked mode needs at least one item. A locked call with a null anchor and empty
            // contents fails on get(0).
            adapter.selectOneAnchor(adapter.getData().get(0).getContent().getAuthor().getUid());
        }
        // The expanded argument only survives when the anchor is null and the list is not locked.
        if (this.expanded) {
            adapter.selectAllMic(this.expanded);
        }
        notifySelectState();
    }

    public void setListener(OnSelectAnchorListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored while locked, so the pinned single anchor is not replaced.
     */
    public void updateData(List<ContentsBean> contents) {
        if (!locked) {
            adapter.setNewData(contents);
            if (expanded) {
                adapter.selectAllMic(expanded);
            }
        }
    }

    /**
     * Selects only the first item without setting locked, so later item taps and updateData still
     * work. The data must be non-empty.
     */
    public void lockToAnchor() {
        expanded = false;
        adapter.selectAllMic(false);
        adapter.selectOneAnchor(adapter.getData().get(0).getContent().getAuthor().getUid());
        notifySelectState();
    }

    /**
     * Only uids mapped to true are marked followed. False or absent entries leave the author
     * unchanged, so nothing is ever unfollowed here.
     */
    public void updateFollowState(HashMap<String, Boolean> map) {
        List<ContentsBean> beans = adapter.getData();
        Boolean follow;
        for (int i = 0; i < beans.size(); i++) {
            ContentsBean bean = beans.get(i);
            follow = map.get(bean.getContent().getAuthor().getUid());
            if (follow != null && follow) {
                bean.getContent().getAuthor().followed = follow;
                adapter.refreshSelection();
                adapter.notifyItemChanged(i);
            }
        }
        notifySelectState();
    }

    // 改变麦序 toggle 状态
    public void notifySelectState() {
        // The selection is refreshed first so that getSelectedAnchors matches the current data.
        adapter.refreshSelection();
        // State 0 (all mics) needs the list unlocked, more than one anchor selected, and every
        // item selected. For example, 3 of 3 gives 0, while 1 of 1 falls through to 2 because a
        // single selection never counts as all. Locked always gives 1.
        if (!locked && adapter.getSelectedAnchors().size() > 1 && adapter.getSelectedAnchors().size() == adapter.getData().size()) {
            updateToggle(true);
            selectState = 0;
            if (listener != null) {
                listener.onAnchorsSelected(adapter.getSelectedAnchors(), selectState);
            }
        } else {
            updateToggle(false);
            if (locked) {
                selectState = 1;
            } else {
                selectState = 2;
            }
            if (listener != null) {
                listener.onAnchorsSelected(adapter.getSelectedAnchors(), selectState);
            }
        }
    }

}
