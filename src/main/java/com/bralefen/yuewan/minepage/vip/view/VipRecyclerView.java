/*
 * A RecyclerView with no behaviour of its own; each of its three constructors passes its arguments
 * straight to the matching RecyclerView constructor, so it can be inflated from XML or built in
 * code and picked out by its type.
 */
package com.bralefen.yuewan.minepage.vip.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The VIP page's list of header cards and privileges.
 */
public class VipRecyclerView extends RecyclerView {

    public VipRecyclerView(@NonNull Context context) {
        super(context);
    }

    public VipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
