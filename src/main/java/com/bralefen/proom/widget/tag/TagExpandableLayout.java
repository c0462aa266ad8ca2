/*
 * Fills the folding flow layout with one tag view per category and tracks which positions are
 * selected. setTagData stores the data and the caller's selection list, then rebuilds the children
 * in list order, so each child's index equals its category index. Taps come back through
 * onTagSelected, which updates the selection in place, and getSelectedIds turns the selection into
 * a comma-separated list of category ids.
 */
package com.bralefen.proom.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.proom.bean.CateInfo;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TagExpandableLayout extends ExpandableLayout implements TagItemView.OnTagSelectListener {

    private List<CateInfo> cates = new ArrayList<>();
    /**
     * After setTagData this is the caller's own list object, so selection changes and the sort in
     * getSelectedIds change it too.
     */
    private List<Integer> selectedIndexes = new LinkedList<>();
    private boolean selectable;
    private boolean multiSelect;
    private MarginLayoutParams itemLayoutParams;

    public TagExpandableLayout(Context context) {
        super(context);
    }

    public TagExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void rebuildTags() {
        if (itemLayoutParams == null) {
            itemLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dip2px(30.0f));
        }
        int leftRightMargin = DisplayUtils.dip2px(10.0f);
        int topBottomMargin = DisplayUtils.dip2px(10.0f);
        // One params instance is shared by every tag: 10dp top and right margins, no left or
        // bottom margin.
        itemLayoutParams.setMargins(0, topBottomMargin, leftRightMargin, 0);
        // Clearing first keeps each child index equal to its category index, which getChildAt in
        // onTagSelected relies on.
        removeAllViews();
        for (int i = 0; i < cates.size(); i++) {
            CateInfo cateInfo = cates.get(i);
            TagItemView itemView = new TagItemView(getContext(), i, cateInfo.name);
            if (selectedIndexes.contains(i)) {
                itemView.setSelected(true);
            }
            itemView.setOnTagSelectListener(this);
            addView(itemView, itemLayoutParams);
        }
    }


    @Override
    public void onTagSelected(int position, String tag) {
        if (!selectable) {
            return;
        }
        if (multiSelect) {
            View item = getChildAt(position);
            if (selectedIndexes.contains(position)) { //重复点击
                if (item != null) {
                    item.setSelected(false);
                }
                // The cast to Integer removes the element equal to position, not the element at
                // that index.
                selectedIndexes.remove((Integer) position);
            } else {
                if (item != null) {
                    item.setSelected(true);
                    selectedIndexes.add(position);
                }
            }
        } else {
            int oldIndex = -1;
            if (selectedIndexes.size() > 0) {
                oldIndex = selectedIndexes.get(0);
                View oldItem = getChildAt(oldIndex);
                if (oldItem != null){
                    oldItem.setSelected(false);
                }
            }
            selectedIndexes.clear();
            // Tapping the selected tag again clears it: with 2 selected, tapping 2 unselects it
            // and leaves the list empty, while tapping 4 moves the selection to 4.
            if (position != oldIndex) {
                View item = getChildAt(position);
                if (item != null) {
                    item.setSelected(true);
                    selectedIndexes.add(position);
                }
            }
        }
    }

    public void setTagData(List<CateInfo> cates, List<Integer> selectedIndexes) {
        // Null or empty data leaves the existing tags and selection untouched.
        if (cates == null || cates.size() == 0) {
            return;
        }
        this.selectedIndexes = selectedIndexes;
        this.cates = cates;
        rebuildTags();
    }

    public String getSelectedIds() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // Sorting makes the ids follow tag order; for example, selecting 3 and then 0 gives the
        // ids of categories 0 and 3.
        Collections.sort(selectedIndexes);
        for (int index : selectedIndexes) {
            if (!isFirst) {
                builder.append(",");
            }
            builder.append(cates.get(index).id);
            isFirst = false;
        }
        return builder.toString();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
}
