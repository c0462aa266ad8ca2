/*
 * Sets the spacing around each RecyclerView item for a list, a grid or a staggered grid, chosen by
 * the type constant given to the constructor. getItemOffsets runs for each child, reloads
 * spanCount from the attached layout manager for the grid types, and passes outRect to one of
 * three private methods that fill it. The constructor used decides the spacing model: space-based
 * constructors feed the linear path and the space-based grid path, while the leftRight/topBottom
 * constructor sends grid layouts to the path with separate horizontal and vertical gaps.
 */
package com.bralefen.yuewan.minepage.vip;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralefen.utils.DeviceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VipGridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int headItemCount;
    /**
     * Overwritten from the layout manager on every grid or staggered call, so it is only current
     * inside getItemOffsets.
     */
    private int spanCount;
    /**
     * Holds one of the three constants below and must match the RecyclerView's actual layout
     * manager class, or the cast in getItemOffsets throws.
     */
    private int layoutManager;
    public static final int LINEARLAYOUT = 0;
    public static final int GRIDLAYOUT = 1;
    public static final int STAGGEREDGRIDLAYOUT = 2;
    /**
     * Source-only marker that lets lint check that type arguments are one of the three constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LINEARLAYOUT, GRIDLAYOUT, STAGGEREDGRIDLAYOUT})
    public @interface LayoutManager {
        int type() default LINEARLAYOUT;
    }

    private int space;
    private boolean includeEdge;

    /** 网格之间的间距 */
    private int leftRight;
    private int topBottom;
    @LayoutManager
    public VipGridSpaceItemDecoration(int space, @LayoutManager int type) {
        this( space, 0, true, type);
    }
    @LayoutManager
    public VipGridSpaceItemDecoration(int space, int headItemCount, @LayoutManager int type) {
        this(space, headItemCount, true, type);
    }
    @LayoutManager
    public VipGridSpaceItemDecoration(int space, boolean includeEdge, @LayoutManager int type) {
        this(space, 0, includeEdge, type);
    }
    @LayoutManager
    public VipGridSpaceItemDecoration(int space, int headItemCount, boolean includeEdge, @LayoutManager int type) {
        this.space = space;
        this.headItemCount = headItemCount;
        this.includeEdge = includeEdge;
        this.layoutManager = type;
    }


    /**
     * GridLayoutSpaceItemDecoration 设置网格布局的 item 间距
     *
     * @param leftRight 水平方向的间距
     * @param topBottom 垂直方向的间距
     * @param headItemCount 需要跳过的 itemCount 数量
     */
    public VipGridSpaceItemDecoration(int leftRight, int topBottom, int headItemCount, @LayoutManager int type) {
        // Leaves space at zero and includeEdge false, so with both gaps zero a grid falls back to
        // the space-based path with no space.
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.headItemCount = headItemCount;
        this.layoutManager = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        switch (layoutManager) {
            case STAGGEREDGRIDLAYOUT:
                spanCount = ((StaggeredGridLayoutManager)parent.getLayoutManager()).getSpanCount();
                setNGridLayoutSpaceItemDecoration(outRect, view, parent, state);
                break;
            case GRIDLAYOUT:
                spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
                if (leftRight != 0 || topBottom != 0)
                    setGridLayoutSpaceItemDecoration(outRect, view, parent, state);
                else
                    setNGridLayoutSpaceItemDecoration(outRect, view, parent, state);
                break;
            case LINEARLAYOUT:
                setLinearLayoutSpaceItemDecoration(outRect, view, parent, state);
                break;
        }

    }

    private void setLinearLayoutSpaceItemDecoration(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the full space on both sides and below, so rows are exactly one space
        // apart.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first item to avoid double space between items
        if(parent.getChildLayoutPosition(view) == 0)
            outRect.top = space;
        else
            outRect.top = 0;
    }
    private void setNGridLayoutSpaceItemDecoration(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view) - headItemCount;

        // The index equals -headItemCount only at adapter position 0, which is left with no
        // offsets.
        if(headItemCount != 0 && index == -headItemCount)
            return;

        int column = index % spanCount; // item column

        if(includeEdge) {
            int right = view.getContext().getResources().getDisplayMetrics().widthPixels;
            // The converted values are subtracted from the screen width and the rest is split per
            // column; for example, a width of 1080 and conversions of 63, 63, 396 and 42 leave
            // 120, and two columns give s = 60.
            int left = DeviceUtils.dpToPx(view.getContext(),21f) + DeviceUtils.dpToPx(view.getContext(),21f) + DeviceUtils.dpToPx(view.getContext(),132f) * 2 + DeviceUtils.dpToPx(view.getContext(),14f);
            right = right - left;
            int s = right / spanCount;
            int a = DeviceUtils.dpToPx(view.getContext(),7f);
            // Column 0 takes s on its outer left and a toward its neighbour, and other columns
            // mirror this, so two columns sit between equal outer margins with 2a between them.
            if (column == 0){
                outRect.left = s;
                outRect.right = a;
            }else {
                outRect.left = a;
                outRect.right = s;
            }
            // Only the first row gets a top offset but every row gets one below, so rows step by
            // space / spanCount.
            if (index < spanCount){
                outRect.top = space / spanCount;
            }
            outRect.bottom = space / spanCount;
        }else {
            // Neighbouring columns always add up to space: with space 30 and 3 columns, the
            // left/right offsets of columns 0, 1 and 2 are 0/20, 10/10 and 20/0.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (index >= spanCount) {
                outRect.top = space;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    private void setGridLayoutSpaceItemDecoration(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int totalItemCount = layoutManager.getItemCount();
        int lastColumnItemCount = totalItemCount % layoutManager.getSpanCount();
        int lastRawtemCount = totalItemCount % layoutManager.getSpanCount();
        int currentPosition = parent.getChildAdapterPosition(view);

        // 垂直方向的间距设置
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            // 最后一行设置底部间距
            if (lastColumnItemCount == 0 && currentPosition > (totalItemCount - layoutManager.getSpanCount() - 1)) {
                outRect.bottom = topBottom;
            } else if (lastColumnItemCount != 0 && currentPosition > (totalItemCount - lastRawtemCount - 1)) {
                outRect.bottom = topBottom;
            }

            int rawNumber = (currentPosition + 1 - headItemCount) % layoutManager.getSpanCount();

            // Half the horizontal gap on each side puts adjacent items leftRight apart.
            outRect.top = topBottom;
            outRect.left = leftRight / 2;
            outRect.right = leftRight / 2;
        } else {// 最后一列设置右侧间距
            if (lastColumnItemCount == 0 && currentPosition > (totalItemCount - layoutManager.getSpanCount() - 1)) {
                outRect.right = leftRight;
            } else if (lastColumnItemCount != 0 && currentPosition > (totalItemCount - lastColumnItemCount - 1)) {
                outRect.right = leftRight;
            }

            // In horizontal orientation, the last position of each span-sized column is its bottom
            // item.
            if ((currentPosition + 1) % layoutManager.getSpanCount() == 0) {
                outRect.bottom = topBottom;
            }

            outRect.top = topBottom;
            outRect.left = leftRight;
        }
    }
}
