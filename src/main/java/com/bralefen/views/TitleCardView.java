/*
 * Shows a title card as an image plus a caption inflated from a layout, filled from a
 * TitleCardBean by setTitleCardData.
 */
package com.bralefen.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.equipments.activity.TitleCardBean;

public class TitleCardView extends FrameLayout {
    private final String tag = TitleCardView.class.getSimpleName();
    private SimpleDraweeView mTitleCardImage;
    private TextView mTitleCardName;


    public TitleCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TitleCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's views as children, which is why
     * findViewById on this view finds them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_title_card, this);
        mTitleCardImage = findViewById(R.id.title_card_image);
        mTitleCardName = findViewById(R.id.title_card_name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * titleCard must not be null. Its url and text fields may be null or empty.
     */
    public void setTitleCardData(TitleCardBean titleCard) {
        // An empty URL or text makes the matching child INVISIBLE rather than GONE, so the card
        // keeps the same layout whether or not a field is missing. The image is loaded through
        // FrescoImageLoader with its default options only when a URL is present.
        if (!TextUtils.isEmpty(titleCard.url)) {
            mTitleCardImage.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadWithDefaults(mTitleCardImage, titleCard.url);
        } else {
            mTitleCardImage.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(titleCard.text)) {
            mTitleCardName.setVisibility(View.VISIBLE);
            mTitleCardName.setText(titleCard.text);
        } else {
            mTitleCardName.setVisibility(View.INVISIBLE);
        }


    }
}
