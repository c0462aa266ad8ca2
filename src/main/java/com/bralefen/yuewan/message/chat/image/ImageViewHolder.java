/*
 * Chat row for a single image message. setContentValue turns the message's reported width and
 * height into a bounded box with getSingleContentSize, gives that size to both the root container
 * and the image through setRootViewLayout, and then loads the image URL, after passing it through
 * ensureFileScheme, into the drawee.
 */
package com.bralefen.yuewan.message.chat.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.imchat.newVersion.message.ImageMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.message.chat.ChatViewHolder;

public class ImageViewHolder extends ChatViewHolder<ImageMessage> {
    public SimpleDraweeView image;
    public ViewGroup myRoot;
    public TextView progress;

    /**
     * Fits an image into sides between 80dp and 120dp while keeping its ratio where it can; at 3x
     * density (240px to 360px), 1000x500 becomes width 360, height 500/1000*360=180, raised to
     * 240, giving {360, 240}.
     */
    public static int[] getSingleContentSize(int parentViewWidth, int contentWidth, int contentHeight) {
        int[] contentSize = new int[2];
        int maxSide = DisplayUtils.getScreenWidth();
        maxSide = DensityUtil.dip2px(BaseApplication.getContext(), 120f);
        int suggestMinSide = DensityUtil.dip2px(BaseApplication.getContext(), 80f);

        int finalWidth;
        int finalHeight;
        // Raising both sides to the minimum first makes small images grow, e.g. a 10x10 image
        // becomes an 80dp square.
        contentWidth = Math.max(suggestMinSide, contentWidth);
        contentHeight = Math.max(suggestMinSide, contentHeight);

        // The longer side is capped first and the shorter side follows the ratio, then gets
        // clamped on its own; equal sides take the else branch, which caps the height.
        if (contentWidth > contentHeight) {
            finalWidth = contentWidth > maxSide ? maxSide : contentWidth;
            finalHeight = (int) ((float) contentHeight / contentWidth * finalWidth);
            if (finalHeight > maxSide) {
                finalHeight = maxSide;
            } else if (finalHeight < suggestMinSide) {
                finalHeight = suggestMinSide;
            }
        } else {
            finalHeight = contentHeight > maxSide ? maxSide : contentHeight;
            finalWidth = (int) ((float) contentWidth / contentHeight * finalHeight);
            if (finalWidth > maxSide) {
                finalWidth = maxSide;
            } else if (finalWidth < suggestMinSide) {
                finalWidth = suggestMinSide;
            }
        }

        contentSize[0] = finalWidth;
        contentSize[1] = finalHeight;
        return contentSize;
    }

    /**
     * Layout params are written only when a dimension differs, so rebinding a recycled row at the
     * same size does not set params again; a view that has no params is left as it is.
     */
    private void setRootViewLayout(int width, int height) {
        ViewGroup.LayoutParams params = myRoot.getLayoutParams();
        if (params != null) {
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                myRoot.setLayoutParams(params);
            }
        }
        params = image.getLayoutParams();
        if (params != null) {
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                image.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void initConetentView(View itemView) {
        image = itemView.findViewById(R.id.Hi);
        progress = itemView.findViewById(R.id.Px);
        myRoot = itemView.findViewById(R.id.Ji);
        contentRootNeedBg = false;
    }

    @Override
    protected void setContentValue(ImageMessage message, int position) {
        int parentViewWidth = DisplayUtils.getScreenWidth() - DensityUtil.dp2px(140f);
        int[] contentSize = getSingleContentSize(parentViewWidth, message.width, message.height);

        final String imgUrl = message.imageUrl;
        setRootViewLayout(contentSize[0], contentSize[1]);
        FrescoImageLoader.getInstance().loadWithDefaults(image, FrescoImageLoader.ensureFileScheme(imgUrl));

        updateState(message);
    }

    private void updateState(XMessage message) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.C6;
    }
}
