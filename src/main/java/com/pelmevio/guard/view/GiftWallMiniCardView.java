/*
 * Small card that shows up to three gift-wall pictures for an author, or an empty message when
 * there are none. The constructors inflate the layout into this view and cache its children.
 * bindGiftWall then switches between the empty text and the picture container and loads pictures
 * into the slots. getUrl returns the url stored by the most recent bind that had a gift wall, or
 * null if no such bind has happened.
 */
package com.pelmevio.guard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.views.RoundedImageView;

public class GiftWallMiniCardView extends RelativeLayout {
    private RoundedImageView firstPic;
    private RoundedImageView secondPic;
    private RoundedImageView thirdPic;
    private TextView emptyText;
    private RelativeLayout picContainer;
    /**
     * Stays null until a bind sees a gift wall; a later bind with a null bean or null gift wall
     * leaves the previous value in place.
     */
    private String url = null;

    /**
     * The two shorter constructors chain down to the three-argument one, so initView runs once per
     * instance whichever constructor is used.
     */
    public GiftWallMiniCardView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.X5, this);
        firstPic = rootView.findViewById(R.id.Tf);
        secondPic = rootView.findViewById(R.id.Uf);
        thirdPic = rootView.findViewById(R.id.Vf);
        picContainer = rootView.findViewById(R.id.sC);
        emptyText = rootView.findViewById(R.id.dL);
    }

    public GiftWallMiniCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftWallMiniCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public String getUrl() {
        return url;
    }

    public void bindGiftWall(AuchorBean authorBean) {
        // the url is kept even when the gift wall has no pictures
        if (authorBean != null && authorBean.gift_wall != null) {
            url = authorBean.gift_wall.url;
        }
        // Any missing or empty level shows the empty text: a null bean, a null gift wall, a total
        // of zero, or a null or empty list. A total of zero shows the empty state even when the
        // list has items.
        if (authorBean == null || authorBean.gift_wall == null || authorBean.gift_wall.total == 0 ||
                authorBean.gift_wall.list==null || authorBean.gift_wall.list.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            picContainer.setVisibility(View.GONE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        picContainer.setVisibility(View.VISIBLE);
        // Each slot loads only when the list has that index; other slots are hidden. For example, a
        // list of two loads the first and second slots only.
        if (authorBean.gift_wall.list.size() > 2) {
            thirdPic.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadWithDefaults(thirdPic, authorBean.gift_wall.list.get(2).picture);
        } else {
            // INVISIBLE keeps the unused slot's space in the layout, so the filled slots do not
            // shift position.
            thirdPic.setVisibility(View.INVISIBLE);
        }
        if (authorBean.gift_wall.list.size() > 1) {
            secondPic.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadWithDefaults(secondPic, authorBean.gift_wall.list.get(1).picture);
        } else {
            secondPic.setVisibility(View.INVISIBLE);
        }
        // Past the early return the list holds at least one item, so this check always passes and
        // the first slot is always loaded.
        if (authorBean.gift_wall.list.size() > 0) {
            FrescoImageLoader.getInstance().loadWithDefaults(firstPic, authorBean.gift_wall.list.get(0).picture);
        }
    }
}
