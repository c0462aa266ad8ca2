/*
 * Renders one cooldown-type backpack slot. The constructors inflate a layout and look up the
 * BaseBackpackItemView child views plus a progress bar, and bind() fills them from a BackpackItem.
 * bind() ignores items that are null or not cooldown items. Otherwise it sets the selection state,
 * the tag and main icons, a capped count, the title and finally the cooldown progress. The
 * progress and cd fields are read while holding the item's monitor, and once progress reaches cd
 * the item is passed to both cool helpers to finish.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.views.BackpackItemCoolHelper;
import com.bralefen.detail.view.BackpackProgressBar;
import com.bralefen.proom.bean.ProomGiftTags;
import com.bralefen.proom.manage.ProomGiftTagsManager;
import com.bralefen.utils.ViewUtils;
import com.bralefen.yuewan.gift.backpack.BackpackItemCoolHelperViewNew;

/**
 * CD 背包单个 item
 */
public class BackpackCDItemView extends BaseBackpackItemView {
    /**
     * Shows the running cooldown as progress out of cd; it is GONE before the cooldown starts and
     * after it ends.
     */
    private BackpackProgressBar progressBar;

    public BackpackCDItemView(@NonNull Context context) {
        this(context, null);
    }

    public BackpackCDItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackpackCDItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views are looked up here so they exist before any bind() call; bind() uses
        // them without null checks.
        initViews(context);
    }

    public void initViews(Context context) {
        RelativeLayout.inflate(context, R.layout.C1, this);
        iconView = findViewById(R.id.N2);
        secondIconView = findViewById(R.id.T2);
        titleText = findViewById(R.id.M2);
        countText = findViewById(R.id.R2);
        progressBar = findViewById(R.id.X2);
        selectedFrame = findViewById(R.id.S2);
        highlightView = findViewById(R.id.Z8);
    }

    @Override
    public SimpleDraweeView getImageView() {
        return iconView;
    }

    @Override
    public void bind(BackpackItem backpackItem, boolean isSelected) {
        if (backpackItem == null || !backpackItem.isCDBackpackItem()) {
            return;
        }
        if (isSelected) {
            select();
            ViewUtils.showView(highlightView);
        } else {
            deselect();
            ViewUtils.hideView(highlightView);
        }
        String tagImg = backpackItem.tag_img;
        // While PK is active, a tag found for this gift_id replaces the item's own tag_img;
        // otherwise tag_img is loaded as is.
        boolean isPkActive = ProomGiftTagsManager.getInstance().isPkActive();
        ProomGiftTags.GiftTagsBean giftTag = ProomGiftTagsManager.getInstance().findGiftTag(backpackItem.gift_id);
        if (isPkActive && giftTag != null) {
            tagImg = giftTag.tag;
        }
        FrescoImageLoader.getInstance().loadWithDefaults(secondIconView, tagImg);
        FrescoImageLoader.getInstance().loadWithDefaults(iconView, backpackItem.icon);
        if (backpackItem.user_property != null) {
            int value = backpackItem.user_property.free_num;
            if (value > 0) {
                // Counts of 100 or more are capped in the text: 150 shows "99+", 42 shows "42".
                countText.setText(value >= 100 ? "99+" : value + "");
                countText.setVisibility(View.VISIBLE);
            } else {
                // With no free count the selection frame is hidden as well, even when isSelected
                // was true.
                countText.setVisibility(View.INVISIBLE);
                selectedFrame.setVisibility(View.INVISIBLE);
            }
        } else {
            countText.setVisibility(View.INVISIBLE);
            selectedFrame.setVisibility(View.INVISIBLE);
        }
        titleText.setText(backpackItem.name);
        synchronized (backpackItem) {
            // 当 cd 结束之后 设置为空闲
            if (backpackItem.progress >= backpackItem.cd) {
                progressBar.setVisibility(View.GONE);
                // This runs on every bind that sees progress >= cd, so rebinding a finished item
                // calls finishCool and the listeners again.
                BackpackItemCoolHelper.finishCool(backpackItem);
                BackpackItemCoolHelperViewNew.notifyItemCoolCompleteListener(backpackItem);
            } else if (backpackItem.progress > 0) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setMaxValue(backpackItem.cd);
                progressBar.setProgressValue(backpackItem.progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
