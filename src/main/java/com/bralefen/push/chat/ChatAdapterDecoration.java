/*
 * Adds a fixed gap below each chat list row in a RecyclerView without drawing anything itself.
 */
package com.bralefen.push.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.DensityUtil;

public class ChatAdapterDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;
    public ChatAdapterDecoration(Context context) {
        // Computed once from 6 dp via DensityUtil and reused for every row.
        itemSpacing = DensityUtil.dpToPx(6f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom inset is set, so the last row also gets the gap below it, while the
        // other sides stay at 0 from super.
        outRect.bottom = itemSpacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
