/*
 * Chat row for an image emotion message that loads the message URL into a rounded drawee and turns
 * off the shared content background.
 */
package com.bralefen.yuewan.message.chat.image;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.message.ImageEmotionMessage;
import com.bralefen.yuewan.message.chat.ChatViewHolder;

public class EmotionAlbumViewHolder extends ChatViewHolder<ImageEmotionMessage> {
    public SimpleDraweeView image;
    public TextView progress;

    @Override
    protected void initConetentView(View itemView) {
        image = itemView.findViewById(R.id.Hi);
        progress = itemView.findViewById(R.id.Px);
        contentRootNeedBg = false;
    }

    @Override
    protected void setContentValue(ImageEmotionMessage message, int position) {
        // The view tag holds the last URL loaded, so a recycled row that binds the same URL skips
        // a reload; only a different URL calls loadRounded and updates the tag.
        String orignUrl = (String) image.getTag();
        if (!TextUtils.equals(message.imageUrl, orignUrl)) {
            FrescoImageLoader.getInstance().loadRounded(image, message.imageUrl);
            image.setTag(message.imageUrl);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.A6;
    }
}
