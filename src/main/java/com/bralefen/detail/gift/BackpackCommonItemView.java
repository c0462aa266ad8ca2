/*
 * Renders one ordinary backpack slot. It fills the BaseBackpackItemView fields plus subtitle,
 * price and badge views that the constructor inflates. Unlike the cooldown view, bind() applies
 * the selected state before it checks for a null item, so a null item still toggles selection. It
 * then sets the tag and main icons, a capped count, the title, a room-id subtitle, the free count
 * in the price view when that count is above one, and a status badge for type 5 items.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.UserProperty;
import com.bralefen.proom.bean.ProomGiftTags;
import com.bralefen.proom.manage.ProomGiftTagsManager;
import com.bralefen.utils.ViewUtils;

import java.util.List;

/**
 * 背包中的单个 Item
 */
public class BackpackCommonItemView extends BaseBackpackItemView {

    public BackpackCommonItemView(@NonNull Context context) {
        this(context, null);
    }

    public BackpackCommonItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackpackCommonItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run here so that every field bind() touches is set before the adapter
        // binds the view.
        initViews(context);
    }

    public void initViews(Context context) {
        RelativeLayout.inflate(context, R.layout.G1, this);
        iconView = findViewById(R.id.N2);
        secondIconView = findViewById(R.id.T2);
        titleText = findViewById(R.id.O2);
        subtitleText = findViewById(R.id.U2);
        countText = findViewById(R.id.R2);
        selectedFrame = findViewById(R.id.S2);
        priceText = findViewById(R.id.P2);
        highlightView = findViewById(R.id.Z8);
        badgeView = findViewById(R.id.pk);
    }

    @Override
    public void bind(BackpackItem backpackItem, boolean isSelected) {
        // 绑定，或者切换选中状态
        if (isSelected) {
            select();
            ViewUtils.showView(highlightView);
        } else {
            deselect();
            ViewUtils.hideView(highlightView);
        }
        // Returning after the selection step leaves a recycled view showing the text and images it
        // had from its last item.
        if (backpackItem == null) {
            return;
        }
        String tagImg = backpackItem.tag_img;
        boolean isPkActive = ProomGiftTagsManager.getInstance().isPkActive();
        ProomGiftTags.GiftTagsBean giftTag = ProomGiftTagsManager.getInstance().findGiftTag(backpackItem.gift_id);
        // This follows the same tag rule as the cooldown view: while PK is active, a tag found for
        // this gift_id overrides tag_img.
        if (isPkActive && giftTag != null) {
            tagImg = giftTag.tag;
        }
        FrescoImageLoader.getInstance().loadWithDefaults(secondIconView, tagImg);
        FrescoImageLoader.getInstance().loadWithDefaults(iconView, backpackItem.icon);
        if (backpackItem.user_property != null) {
            int value = backpackItem.user_property.free_num;
            if (value > 0) {
                // Counts are capped for display, so 100 or more shows "99+".
                countText.setText(value >= 100 ? "99+" : value + "");
                countText.setVisibility(View.VISIBLE);
            } else {
                // A zero or negative free count also hides the selection frame, whatever
                // isSelected was.
                countText.setVisibility(View.INVISIBLE);
                selectedFrame.setVisibility(View.INVISIBLE);
            }
        } else {
            countText.setVisibility(View.INVISIBLE);
            selectedFrame.setVisibility(View.INVISIBLE);
        }
        titleText.setText(backpackItem.name);
        // Only the first room id is shown: roomIds ["123", "456"] gives "房间ID: 123", and an empty
        // or absent list clears the subtitle.
        List<String> roomIds = backpackItem.user_property != null ? backpackItem.user_property.roomIds : null;
        List<String> giftTargetRoomIds = roomIds;
        if (giftTargetRoomIds != null && giftTargetRoomIds.size() > 0) {
            subtitleText.setText("房间ID: " + backpackItem.user_property.roomIds.get(0));
        } else {
            subtitleText.setText("");
        }
        UserProperty userProperty = backpackItem.user_property;
        // The price view shows the raw free_num, uncapped, and only when it is above 1: 150 shows
        // "150" here while the count shows "99+", and a free_num of 1 hides it.
        if (userProperty != null && userProperty.free_num > 1) {
            ViewUtils.showView(priceText);
            priceText.setText(String.valueOf(backpackItem.user_property.free_num));
        } else {
            ViewUtils.hideView(priceText);
        }
        /** type 为 5 的道具根据使用状态展示角标 */
        if (backpackItem.type == 5) {
            if (backpackItem.user_property != null) {
                // use_status 1 and 2 each select a different badge drawable. Any other status, a
                // missing user_property or any type other than 5 hides the badge with GONE.
                if (backpackItem.user_property.use_status == 1) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setBackgroundResource(R.drawable.A8);
                } else if (backpackItem.user_property.use_status == 2) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setBackgroundResource(R.drawable.kA);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

}
