/*
 * Shows interactive gifts in a horizontal RecyclerView backed by InteractiveGiftAdapter and passes
 * taps on to one listener. initView inflates the layout, wires the list, adds edge and gap spacing
 * and relays the adapter's item clicks with the string from setSource attached. setGifts hands the
 * list straight to the adapter.
 */
package com.pelmevio.xinyuan;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.bean.InteractGiftBean;
import com.bralefen.dialog.user.InteractiveGiftAdapter;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

public class InteractiveGiftMiniView extends RelativeLayout {

    public RecyclerView recyclerView;
    public InteractiveGiftAdapter adapter;
    private OnItemClickListener itemClickListener;
    /**
     * Tag sent back with every click; null until setSource is called.
     */
    private String source;

    public InteractiveGiftMiniView(Context context) {
        super(context);
        initView(context);
    }

    public InteractiveGiftMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.interactive_gift_mini_view, this);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new InteractiveGiftAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // During removals or layout changes this can be RecyclerView.NO_POSITION (-1),
                // which falls into the 6dp branch.
                int positon = parent.getChildAdapterPosition(view);
                // Gives 8dp at both ends and 6dp between items. With 3 gifts: item 0 gets left 8,
                // item 1 left 6, item 2 left 6 and right 8.
                if (positon == 0) {
                    outRect.left = DisplayUtils.dpToPx(8f);
                } else {
                    outRect.left = DisplayUtils.dpToPx(6f);
                }

                // Reads the adapter's current list on every layout pass, so the trailing 8dp moves
                // to the new last item after setGifts.
                if (adapter.getGifts() != null && adapter.getGifts().size() > 0) {
                    if (positon == adapter.getGifts().size() - 1) {
                        outRect.right = DisplayUtils.dpToPx(8f);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new InteractiveGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, InteractGiftBean giftBean) {
                // Clicks that arrive before setOnItemClickListener are dropped.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, giftBean, source);
                }
            }
        });

    }

    public void setSource(String source){
        this.source = source;
    }

    public void setGifts(List<InteractGiftBean> gifts){
        adapter.setGifts(gifts);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, InteractGiftBean giftBean, String source);
    }
}
