/*
 * Wraps the base adapter's rows so that header views come before the content and footer views
 * after it, all in one RecyclerView. Each header or footer is stored as a ViewState that pairs the
 * view with a small integer key. getItemViewType turns that key into a view type by adding a
 * header or footer base near Integer.MIN_VALUE, and onCreateViewHolder subtracts the base again to
 * find the view to wrap. Positions run headers, then super.getItemCount() content rows, then
 * footers, and every add or remove calls notifyDataSetChanged.
 */
package com.bralefen.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 将HeaderViews做成不同的类型区分，返回时再减去Base加入的type即可
 */
public abstract class HeaderEasyAdapter<T> extends EasyRecyclerAdapter<T> {

    /**
     * The key plus the section base gives the RecyclerView view type, so two entries in the same
     * list with one key map to the same type.
     */
    static class ViewState {
        View view;
        int type;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header types run upward from this base, so a header with key 3 gets view type
     * Integer.MIN_VALUE + 3.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    /**
     * Footer types start 1000 above the header base, which is why onCreateViewHolder treats any
     * type below this as a header; footer key 100 gives Integer.MIN_VALUE + 1100.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

    private List<ViewState> mHeaderViews = new ArrayList<>();
    private List<ViewState> mFooterViews = new ArrayList<>();

    /**
     * When true, headers and footers are stretched across all columns under a
     * StaggeredGridLayoutManager.
     */
    public boolean needStaggerFullSpan = true;

    /**
     * Compares each stored view with equals and returns its list index, or -1; the add methods use
     * this to ignore a view that is already present.
     */
    private int getViewIndex(List<ViewState> views, View view) {
        for (int i = 0; i < views.size(); ++i) {
            ViewState vs = views.get(i);
            if (vs.view.equals(view)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the smallest non-negative key held by no entry: on each hit the key is bumped and the
     * scan restarts. With keys {0, 2, 1}: 0 hits, so try 1; 1 hits at index 2, so try 2; 2 hits at
     * index 1, so try 3; nothing hits, so it returns 3.
     */
    private int getUnusedType(List<ViewState> views) {
        int type = 0;
        for (int i = 0; i < views.size(); ++i) {
            if (views.get(i).type == type) {
                type++;
                i = -1;
            }
        }
        return type;
    }

    /**
     * Puts the view at the front of the footers with the fixed key 100; a view already among the
     * footers stays where it is.
     */
    public void addEmptyView(View view) {
        if (view == null) {
            throw new RuntimeException("footer is null");
        }
        if (getViewIndex(mFooterViews, view) >= 0) {
            return;
        }
        ViewState state = new ViewState();
        state.view = view;
        state.type = 100;
        if (mFooterViews.isEmpty()) {
            mFooterViews.add(state);
        } else {
            mFooterViews.add(0, state);
        }
        notifyDataSetChanged();
    }

    /**
     * add网络错误view
     */
    public void addErrorView(View view) {
        if (view == null) {
            throw new RuntimeException("footer is null");
        }
        if (getViewIndex(mFooterViews, view) >= 0) {
            return;
        }
        ViewState state = new ViewState();
        state.view = view;
        // The fixed key 102 keeps the error view's type apart from the empty view's 100, so both
        // can be footers at once.
        state.type = 102;
        if (mFooterViews.isEmpty()) {
            mFooterViews.add(state);
        } else {
            mFooterViews.add(0, state);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the view as the last footer, with the lowest footer key not yet in use.
     */
    public void addFooterView(View view) {
        addFooterView(view, -1);
    }

    /**
     * Works like addEmptyView but keeps the caller's key; inserting at index 0 makes this the view
     * that getFooterView returns.
     */
    public void addFooterViewFirst(View footer, int fBanner) {
        if (footer == null) {
            throw new RuntimeException("header is null");
        }
        if (getViewIndex(mFooterViews, footer) >= 0) {
            return;
        }
        ViewState state = new ViewState();
        state.view = footer;
        state.type = fBanner;
        if (mFooterViews.size() == 0) {
            mFooterViews.add(state);
        } else {
            mFooterViews.add(0, state);
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        addHeaderView(view, -1);
    }

    /**
     * Puts the header at the front, with the lowest key no header holds yet.
     */
    public void addHeaderViewFirst(View headerView) {
        addHeaderViewFirst(headerView, getUnusedType(mHeaderViews));
    }

    /**
     * Returns footer 0, which after a front insertion is the view most recently added that way;
     * with no footers it returns null.
     */
    public View getFooterView() {
        if (getFooterViewsCount() > 0) {
            return mFooterViews.get(0).view;
        }
        return null;
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /**
     * Returns null when index is at or beyond the header count.
     */
    public View getHeaderView(int index) {
        if (mHeaderViews.size() > index) {
            return mHeaderViews.get(index).view;
        }
        return null;
    }

    /**
     * 获取header高度
     */
    public int getHeaderViewHeight() {
        // Measured heights stay 0 until the views have been laid out, so the sum only means
        // something after a layout pass.
        int height = 0;
        for (ViewState viewState : mHeaderViews) {
            View view = viewState.view;
            height += view.getMeasuredHeight();
        }
        return height;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    /**
     * Header and footer positions give null; content positions are shifted back by the header
     * count, so with 2 headers position 5 reads base item 3.
     */
    @Override
    public T getItem(int position) {
        int innerCount = super.getItemCount();
        int headerCount = getHeaderViewsCount();
        if (position < headerCount) {
            return null;
        } else if (headerCount <= position && position < innerCount + headerCount) {
            int innerPosition = position - headerCount;
            return super.getItem(innerPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + super.getItemCount();
    }

    /**
     * header和footer的type偏移到负数区间，与内容的type区分开
     */
    @Override
    public int getItemViewType(int position) {
        // Header and footer types get their section base added; content rows use the base
        // adapter's own numbering.
        int innerCount = super.getItemCount();
        int headerCount = getHeaderViewsCount();
        if (position < headerCount) {
            return TYPE_HEADER_VIEW + mHeaderViews.get(position).type;
        } else if (headerCount <= position && position < innerCount + headerCount) {
            int innerPosition = position - headerCount;
            // The base position, with the header count already removed, goes to the overridable
            // getMyItemViewType.
            return getMyItemViewType(innerPosition);
        } else {
            // The footer index is what remains after headers and content: with 2 headers and 5
            // items, position 7 is footer 0.
            int footerPos = (position - headerCount - innerCount);
            return TYPE_FOOTER_VIEW + mFooterViews.get(footerPos).type;
        }
    }

    /**
     * Subclasses override this to give content rows their own types; by default it defers to the
     * base adapter.
     */
    protected int getMyItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected int innerGetHeaderCount() {
        return getHeaderViewsCount();
    }

    public boolean isContent(int position) {
        return !isHeader(position) && !isFooter(position);
    }

    /**
     * A footer is any position among the last footerCount rows: 2 headers, 5 items and 1 footer
     * give 8 rows, and only position 7 qualifies.
     */
    public boolean isFooter(int position) {
        int footerCount = getFooterViewsCount();
        int itemCount = getItemCount();
        return footerCount > 0 && position > (itemCount - 1 - footerCount);
    }

    public boolean isHeader(int position) {
        int headerCount = getHeaderViewsCount();
        return headerCount > 0 && position < headerCount;
    }

    /**
     * Views not found among the footers are ignored, and no refresh is sent.
     */
    public void removeFooterView(View view) {
        int pos = getViewIndex(mFooterViews, view);
        if (pos >= 0) {
            mFooterViews.remove(pos);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        int pos = getViewIndex(mHeaderViews, view);
        if (pos >= 0) {
            mHeaderViews.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * A negative position makes the key the lowest one not yet used by a footer.
     */
    public void addFooterView(View view, int footerPosition) {
        if (view == null) {
            throw new RuntimeException("footer is null");
        }
        if (getViewIndex(mFooterViews, view) >= 0) {
            return;
        }
        ViewState state = new ViewState();
        state.view = view;
        // A non-negative key is stored as given, even if another footer already holds it.
        if (footerPosition >= 0) {
            state.type = footerPosition;
        } else {
            state.type = getUnusedType(mFooterViews);
        }
        // Always appended, so this footer shows after all earlier ones.
        mFooterViews.add(state);
        notifyDataSetChanged();
    }

    /**
     * A negative position makes the key the lowest one not yet used by a header; otherwise the
     * caller's key is kept.
     */
    public void addHeaderView(View view, int headerPosition) {
        if (view == null) {
            throw new RuntimeException("header is null");
        }
        if (getViewIndex(mHeaderViews, view) >= 0) {
            return;
        }
        ViewState state = new ViewState();
        state.view = view;
        if (headerPosition >= 0) {
            state.type = headerPosition;
        } else {
            state.type = getUnusedType(mHeaderViews);
        }
        // Appended, so this header shows after all earlier ones.
        mHeaderViews.add(state);
        notifyDataSetChanged();
    }

    /**
     * The header goes first in the list but keeps the caller's key; addHeaderViewFirst(View) uses
     * the lowest unused key.
     */
    public void addHeaderViewFirst(View headerView, int headerPosition) {
        if (headerView == null) {
            throw new RuntimeException("header is null");
        }
        if (getViewIndex(mHeaderViews, headerView) >= 0) {
            return;
        }
        ViewState state = new ViewState();
        state.view = headerView;
        state.type = headerPosition;
        if (mHeaderViews.size() == 0) {
            mHeaderViews.add(state);
        } else {
            mHeaderViews.add(0, state);
        }
        notifyDataSetChanged();
    }

    public HeaderEasyAdapter(Context context) {
        super(context);
    }

    public HeaderEasyAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public HeaderEasyAdapter(Context context, Object childAdapter) {
        super(context, childAdapter);
    }

    public HeaderEasyAdapter(Context context, List<T> list, Object childAdapter) {
        super(context, list, childAdapter);
    }

    /**
     * Header and footer types get a holder around the view already stored for that key, through an
     * anonymous ItemViewHolder whose callbacks do nothing and whose layout id is 0. All other
     * types go to the base adapter.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerCount = getHeaderViewsCount();
        ItemViewHolder<T> viewHolder = new ItemViewHolder<T>() {
            @Override
            public void onSetValues(T t, PositionInfo positionInfo) {

            }

            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            public void onCreate(int pos) {

            }
        };
        // Header keys are added to Integer.MIN_VALUE, so a header type stays below the footer base
        // while its key is under 1000.
        if (viewType < TYPE_FOOTER_VIEW) {
            //头
            //header从0开始
            int type = viewType - HeaderEasyAdapter.TYPE_HEADER_VIEW;
            View view = null;
            // The loop has no break, so when several headers share a key the last one in the list
            // wins; with no match the holder wraps null.
            for (ViewState viewState : mHeaderViews) {
                if (viewState.type == type) {
                    view = viewState.view;
                }
            }
            viewHolder.bindView(view);
            return new RecyclerViewHolder(viewHolder);
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + 1000) {
            // footer从0开始
            int type = viewType - TYPE_FOOTER_VIEW;
            View view = null;
            for (ViewState viewState : mFooterViews) {
                if (viewState.type == type) {
                    view = viewState.view;
                }
            }
            viewHolder.bindView(view);
            return new RecyclerViewHolder(viewHolder);
        } else {
            // Types outside both reserved ranges are content types, created by the base adapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwards the attach to the wrapped ItemViewHolder, when there is one.
        if (holder.itemViewHolder != null) {
            holder.itemViewHolder.onViewAttachedToWindow();
        }
        // Layout params exist once the view is attached, so header and footer items are made
        // full-span here; content items keep their span.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && !isContent(holder.getLayoutPosition()) && needStaggerFullSpan) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.itemViewHolder != null) {
            holder.itemViewHolder.onViewDetachedFromWindow();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        // Content rows pass the unshifted adapter position on to the base; header and footer rows
        // wrap views supplied by the caller, so nothing is bound for them here.
        int headerCount = getHeaderViewsCount();
        int innerCount = super.getItemCount();
        if (position >= headerCount && position < headerCount + innerCount) {
            // 是内容
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int headerCount = getHeaderViewsCount();
        int innerCount = super.getItemCount();
        if (position >= headerCount && position < headerCount + innerCount) {
            // 是内容
            super.onBindViewHolder(holder, position);
        } else {
            // For header and footer rows, full span is set here as well as on attach.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && needStaggerFullSpan) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }
}
