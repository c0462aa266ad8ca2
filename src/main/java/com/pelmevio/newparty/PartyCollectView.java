/*
 * Inflates a layout into itself and sets up a vertical three-column grid backed by a new
 * PartyCollectAdapter. It exposes both as public fields, so a host can fill the adapter and attach
 * a click listener. Both constructors run the same init.
 */
package com.pelmevio.newparty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;

public class PartyCollectView extends RelativeLayout {
    public RecyclerView recyclerView;
    public PartyCollectAdapter adapter;

    public PartyCollectView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated layout to this view. The layout must contain the RecyclerView that
        // is looked up next.
        RelativeLayout.inflate(context, R.layout.ca, this);


        recyclerView = findViewById(R.id.hC);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PartyCollectAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public PartyCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
