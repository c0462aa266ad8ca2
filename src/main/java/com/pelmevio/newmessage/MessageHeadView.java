/*
 * Inflates R.layout.sd into this layout and connects its RecyclerView to a new MessageHeadAdapter
 * with a horizontal LinearLayoutManager, so entries scroll sideways. The container, list and
 * adapter are public, so owners can fill the adapter with setItems and register an item click
 * listener.
 */
package com.pelmevio.newmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;

public class MessageHeadView extends RelativeLayout {
    public LinearLayout container;
    public RecyclerView recyclerView;
    public MessageHeadAdapter adapter;
    public MessageHeadView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Both constructors call this, so each view gets its own adapter, created here.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sd, this);
        container = findViewById(R.id.Hs);
        recyclerView = findViewById(R.id.hC);

        LinearLayoutManager fullyGridLayoutManager = new LinearLayoutManager(getContext());
        fullyGridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(fullyGridLayoutManager);
        adapter = new MessageHeadAdapter();
        recyclerView.setAdapter(adapter);
    }

    public MessageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
