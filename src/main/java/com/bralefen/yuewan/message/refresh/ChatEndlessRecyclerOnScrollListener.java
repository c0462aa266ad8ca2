/*
 * Tracks the first visible adapter position as the list scrolls and hands it to a subclass hook
 * whenever scrolling comes to rest. onScrolled works out the layout manager kind on its first
 * call, caches it, and refreshes the stored position on every scroll callback.
 * onScrollStateChanged then passes that stored value to onScrollTriggerEvent when the state turns
 * idle. Linear, grid and staggered-grid managers are handled, and any other manager makes
 * onScrolled throw.
 */
package com.bralefen.yuewan.message.refresh;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class ChatEndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
	
	 public enum LayoutManagerType {
	        LinearLayout,
	        StaggeredGridLayout,
	        GridLayout,
	        ChipsLayout
	    }

    /**
     * Null until the first onScrolled call, which sets it from the attached manager and keeps it
     * for every later call.
     */
    protected LayoutManagerType layoutManagerType;
    private int currentScrollState = 0;

    /**
     * Written only in onScrolled, so it stays 0 until the list has scrolled at least once.
     */
    private int lastVisibleItemPosition;
    /**
     * Allocated once at the span count on first staggered-grid use, then refilled in place on each
     * scroll.
     */
    private int[] lastPositions;

	    /**
	     * Reads index 0 before looping, so the array must not be empty; for {3, 7, 5} the result
	     * is 7.
	     */
	    private int findMax(int[] lastPositions) {
	        int max = lastPositions[0];
	        for (int value: lastPositions) {
	            if (value > max) {
	                max = value;
	            }
	        }
	        return max;
	    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Reports only after the list has stopped moving and has children laid out, so the hook
        // runs once per scroll gesture rather than per frame.
        if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollTriggerEvent(lastVisibleItemPosition);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		        if (layoutManagerType == null) {
		            if (lm instanceof LinearLayoutManager) {
		                layoutManagerType = LayoutManagerType.LinearLayout;
		            } else if (lm instanceof GridLayoutManager) {
		                layoutManagerType = LayoutManagerType.GridLayout;
		            } else if (lm instanceof StaggeredGridLayoutManager) {
		                layoutManagerType = LayoutManagerType.StaggeredGridLayout;
		            } else {
		                throw new RuntimeException(
		                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
		            }
		        }
		
		        switch (layoutManagerType) {
		            case LinearLayout:
					lastVisibleItemPosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
		                break;
		            case GridLayout:
		                lastVisibleItemPosition = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
		                break;
		            case StaggeredGridLayout:
				// Each span reports its own first visible item and the largest is kept; spans
				// showing 4 and 6 give 6.
				StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
				if (lastPositions == null) {
				    lastPositions = new int[sglm.getSpanCount()];
				}
				sglm.findFirstVisibleItemPositions(lastPositions);
				lastVisibleItemPosition = findMax(lastPositions);
		                break;
		        }
        

    }

    /**
     * Receives the position stored by the latest onScrolled call, and implementers decide whether
     * it should start a load.
     */
    public abstract void onScrollTriggerEvent(int lastVisibleItemPosition);




}
