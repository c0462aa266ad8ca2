/*
 * Shows one image at a time from a list of strings handed to the Fresco-based image loader,
 * stepping forward one item per tap on the image. setWidgetInfo stores the list, restarts at the
 * first item and records the last index, and the click listener reads that shared state at tap
 * time. The whole view is hidden when the list is null or empty.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

import java.util.List;

public class HomePagerWidgetView extends FrameLayout {
    /**
     * Index into mList of the image now on screen; setWidgetInfo resets it to 0.
     */
    private int mCurrentPostion = 0;
    private int mMaxPostion = 0;
    private SimpleDraweeView simpleDraweeView;
    private List<String> mList;

    public HomePagerWidgetView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomePagerWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomePagerWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation must come before findViewById, or the lookup finds no child and the listener
        // cannot be attached.
        LayoutInflater.from(context).inflate(R.layout.zc, this);
        simpleDraweeView = findViewById(R.id.HP);
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances only while the next index does not pass mMaxPostion. After that, taps do
                // nothing.
                if (mCurrentPostion + 1 <= mMaxPostion) {
                    mCurrentPostion = mCurrentPostion + 1;
                    FrescoImageLoader.getInstance().loadWithDefaults(simpleDraweeView, mList.get(mCurrentPostion));
                }
            }
        });
    }

    /**
     * Example: a list of three items loads index 0 and sets mMaxPostion to 2; taps then load
     * indexes 1 and 2, and later taps are ignored.
     */
    public void setWidgetInfo(List<String> list) {
        mList = list;
        mCurrentPostion = 0;
        if (null != mList && mList.size() > 0) {
            mMaxPostion = mList.size() - 1;
            FrescoImageLoader.getInstance().loadWithDefaults(simpleDraweeView, mList.get(mCurrentPostion));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
