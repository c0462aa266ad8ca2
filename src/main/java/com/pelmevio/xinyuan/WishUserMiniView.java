/*
 * A compound view that inflates its layout into itself and exposes the child views as public
 * fields for callers to fill: a horizontal row of gift icons backed by WishGiftIconAdapter, avatar
 * and badge images, progress and number text, and a WidgetWishView. Both constructors run the same
 * setup.
 */
package com.pelmevio.xinyuan;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class WishUserMiniView extends RelativeLayout {

    public RecyclerView recyclerView;
    public WishGiftIconAdapter giftIconAdapter;
    public SimpleDraweeView avatarView;
    public SimpleDraweeView badgeView;
    public SimpleDraweeView firstManAvatar;
    public SimpleDraweeView bigBrotherAvatar;
    public TextView progressView;
    public TextView numberView;
    public WidgetWishView wishView;

    public WishUserMiniView(Context context) {
        super(context);
        initView(context);
    }

    public WishUserMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so the findViewById calls below resolve within it.
        LayoutInflater.from(context).inflate(R.layout.vc, this);
        recyclerView = findViewById(R.id.IB);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // overlap neighbouring gift icons
                outRect.right = DisplayUtils.dpToPx(-8.0F);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the gift icons out in one scrolling row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        giftIconAdapter = new WishGiftIconAdapter();
        recyclerView.setAdapter(giftIconAdapter);
        avatarView = findViewById(R.id.Bd);
        badgeView = findViewById(R.id.vQ);
        firstManAvatar = findViewById(R.id.first_man_avatar);
        bigBrotherAvatar = findViewById(R.id.big_brother_avatar);
        progressView = findViewById(R.id.wish_progress);
        numberView = findViewById(R.id.wish_number);
        wishView = findViewById(R.id.wish_view);
    }
}
