package com.bralefen.yuewan.party.page;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Room list inside a party category page. MyNestedScrolling accepts its nested scrolls and
 * leaves the scrolling to the list itself.
 */
public class PartyPageRecyclerView extends RecyclerView {

    public PartyPageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PartyPageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartyPageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(true);
    }
}
