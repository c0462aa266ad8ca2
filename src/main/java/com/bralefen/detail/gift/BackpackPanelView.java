/*
 * A frame holding a backpack grid and an empty-state layout, only one of which is visible at a
 * time, chosen by the list passed to showItems. The grid uses two rows with horizontal scrolling,
 * so items fill each column top to bottom.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;

import java.util.List;

public class BackpackPanelView extends FrameLayout {

    private LinearLayout emptyView;
    private BackpackRecyclerView recyclerView;

    public BackpackPanelView(@NonNull Context context) {
        this(context, null);
    }

    public BackpackPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackpackPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.V6, this);
        emptyView = findViewById(R.id.F2);
        recyclerView = findViewById(R.id.Y2);
        // With a span count of 2 and HORIZONTAL orientation, the grid has two rows and scrolls
        // sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false));
    }

    public BackpackRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showItems(List<BackpackItem> items) {
        // A null or empty list only hides the grid and does not clear its old items; a non-empty
        // list is passed to setItems.
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setItems(items);
        }
    }
}
