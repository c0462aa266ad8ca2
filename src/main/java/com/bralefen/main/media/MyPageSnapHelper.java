/*
 * A PagerSnapHelper that treats pageSize items as one page. The horizontal fling velocity is
 * multiplied by pageSize before the base class picks a target item. When a listener is set, the
 * target item index is turned into a page index, which is stored and reported.
 */
package com.bralefen.main.media;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyPageSnapHelper extends PagerSnapHelper{

    public int getPosition() {
        return position;
    }

    /**
     * Only stores the value. It does not scroll the list.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private int position;
    private int pageSize = 1;
    private OnPageSelectLisener listener;
    public void setOnPageSelectListener(OnPageSelectLisener lisener){
        this.listener = lisener;
    }
    /**
     * Zero or negative sizes are ignored, so the previous size (1 by default) stays.
     */
    public void setPageSize(int pageSize){
        if(pageSize<=0){
            return;
        }
        this.pageSize = pageSize;
    }
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Only velocityX is scaled, so the larger fling applies to horizontal paging.
        int target = super.findTargetSnapPosition(layoutManager,velocityX*pageSize,velocityY);
        // Skips the no-position result (-1) and any out-of-range target. For example, with
        // pageSize 3 and target 7, position becomes 7/3 = 2.
        if(listener!=null && target>=0 && target<layoutManager.getItemCount()){
            position = target/pageSize;
            listener.onPageSelected(position);
        }
        return target;
    }
    public interface OnPageSelectLisener{
        void onPageSelected(int position);
    }
}
