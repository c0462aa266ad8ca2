/*
 * A Fresco drawee view that also records an image URL string and verification display state: a
 * verification type, a level, two corner-icon flags and an optional AuchorBean. Every setVerified
 * overload ends in the two-argument form, which stores the numbers, clears the bean and requests a
 * redraw.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.AuchorBean;

public class RoundedImageView extends SimpleDraweeView {
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private AuchorBean mAuchor;
    private String mImageUrl;

    int mVerificationType = 0;
    int mTuhaoLevel = 0;
    boolean showRightBottomIcon = true;
    boolean showBadgeIcon = true;

    public String getImageUrl() {
        return mImageUrl;
    }

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyling) {
        super(context, attrs, defStyling);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.isInEditMode()) {
            return;
        }
    }

    public void setImageUrl(String url) {
        this.mImageUrl = url;
    }

    /**
     * Sets only the right-bottom flag. The badge flag keeps whatever value it last had.
     */
    public void setVerified(int verifiedType, int tuhaoType, boolean bRightIndicator) {
        showRightBottomIcon = bRightIndicator;
        setVerified(verifiedType, tuhaoType);
    }

    public void setVerified(int verifiedType, int tuhaoType) {
        mVerificationType = verifiedType;
        mTuhaoLevel = tuhaoType;
        mAuchor = null;
        invalidate();
    }

    public void setVerified(int verifiedType, int tuhaoType, boolean bRightIndicator, boolean bBadge) {
        showBadgeIcon = bBadge;
        setVerified(verifiedType, tuhaoType, bRightIndicator);
    }

    /**
     * The bean is stored after delegating because the two-argument overload sets mAuchor to null;
     * in the reverse order it would end up null. The right-bottom flag is always turned on here.
     */
    public void setVerified(@NonNull AuchorBean auchor) {
        setVerified(auchor.getVerifiedType(), auchor.getTuHaoMedal(), true);
        mAuchor = auchor;
    }
}
