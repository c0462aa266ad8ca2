package com.bralefen.yuewan.party;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List of the party pages. MyNestedScrolling recognises it by type and shares its vertical
 * drags with it through nested scrolling.
 */
public class PartyRecyclerView extends RecyclerView {

    public PartyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PartyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(true);
    }
}
