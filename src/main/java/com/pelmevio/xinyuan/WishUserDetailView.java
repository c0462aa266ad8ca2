/*
 * Profile card that inflates its layout into itself and exposes the avatar and name views for the
 * top two givers, plus a horizontal row of gift icons backed by a WishGiftIconAdapter. Both
 * constructors run the same initView.
 */
package com.pelmevio.xinyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

/**
 * Wish card on a user's profile: today's wished gifts and the top two givers ("first man" and
 * "big brother"). WishGiftManager binds it.
 */
public class WishUserDetailView extends RelativeLayout {

    public SimpleDraweeView firstManAvatar;
    public TextView firstManName;
    public SimpleDraweeView bigBrotherAvatar;
    public TextView bigBrotherName;
    public RecyclerView recyclerView;
    /**
     * Created once per view in initView; callers set its data.
     */
    public WishGiftIconAdapter giftAdapter;

    public WishUserDetailView(Context context) {
        super(context);
        initView(context);
    }

    public WishUserDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this as the attached parent, so the findViewById calls that follow find
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.wish_user_detail_view, this);
        firstManAvatar = findViewById(R.id.first_man_avatar);
        firstManName = findViewById(R.id.first_man_name);
        bigBrotherAvatar = findViewById(R.id.big_brother_avatar);
        bigBrotherName = findViewById(R.id.big_brother_name);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Lays the wished gift icons out in a single horizontal row.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        giftAdapter = new WishGiftIconAdapter();
        recyclerView.setAdapter(giftAdapter);
    }
}
