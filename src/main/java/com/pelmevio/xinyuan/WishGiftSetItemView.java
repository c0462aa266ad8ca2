package com.pelmevio.xinyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

/**
 * One slot of the wish setting dialog: either the "add a gift" placeholder (addLayout) or a chosen
 * gift with its count and a delete button (giftLayout). The owner picks which part shows and keeps
 * the chosen gift in gift.
 */
public class WishGiftSetItemView extends FrameLayout {

    public WishGiftListBean.ListBean gift;
    public View addLayout;
    public View giftLayout;
    public SimpleDraweeView giftImage;
    public TextView giftName;
    public TextView giftNumber;
    public View deleteButton;

    public WishGiftSetItemView(Context context) {
        this(context, null);
    }

    public WishGiftSetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as the attached parent, so the lookups below find the children.
        LayoutInflater.from(context).inflate(R.layout.wish_gift_set_item_view, this);
        addLayout = findViewById(R.id.add_layout);
        giftLayout = findViewById(R.id.gift_layout);
        giftImage = findViewById(R.id.gift_image);
        giftName = findViewById(R.id.gift_name);
        giftNumber = findViewById(R.id.gift_number);
        deleteButton = findViewById(R.id.delete_button);
    }
}
