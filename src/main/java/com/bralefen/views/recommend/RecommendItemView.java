/*
 * One recommendation cell: an image, a name and a Lottie animation, inflated from
 * recommend_item_view into this RelativeLayout. setData loads the icon with Fresco, sets the name
 * and stores the jump data as the view tag for a click handler to read back, while startPlay and
 * stopPlay drive the animation.
 */
package com.bralefen.views.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.CommonJumpData;

public class RecommendItemView extends RelativeLayout {
    private SimpleDraweeView imageIcon;
    private LottieAnimationView mLottieAnimationView;
    private TextView textName;
    public RecommendItemView(Context context) {
        this(context, null);
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.recommend_item_view, this);
        imageIcon = view.findViewById(R.id.recommend_item_icon);
        mLottieAnimationView = view.findViewById(R.id.recommend_item_lottie);
        textName = view.findViewById(R.id.recommend_item_name);
    }

    public void setData(String icon, String name, CommonJumpData data) {
        if (imageIcon != null) {
            FrescoImageLoader.getInstance().loadWithDefaults(imageIcon, icon);
        }
        if (textName != null) {
            textName.setText(name);
        }
        // The tag replaces any earlier one; RecommendView.onClick ignores a cell whose tag is null
        // or not CommonJumpData.
        setTag(data);
    }

    public void startPlay() {
        // The isAnimating checks make repeated calls harmless: startPlay does not restart a
        // running animation and stopPlay skips a stopped one.
        if (mLottieAnimationView != null && !mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.playAnimation();
        }
    }

    public void stopPlay() {
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
    }
}
