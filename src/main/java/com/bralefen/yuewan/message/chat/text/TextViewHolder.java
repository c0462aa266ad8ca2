/*
 * Chat row for a text message that picks a bubble style and a text color, then draws either a
 * locally stored nine-patch bubble with optional corner decorations or a built-in drawable chosen
 * by side. Left rows use the message's own style and color; other rows use the current user's
 * values from PrivateBubbleManager. setContentValue sets the color and text first, and
 * setMsgBubble then applies the background, the corners and the padding.
 */
package com.bralefen.yuewan.message.chat.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.main.accounttips.PrivateBubbleManager;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.views.ContentTextView;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.NinePatchBuilder;
import com.bralefen.yuewan.message.chat.ChatViewHolder;

public class TextViewHolder extends ChatViewHolder<TextMessage> {
    public ContentTextView textMsg;
    private SimpleDraweeView mIvLeftBottom;
    private SimpleDraweeView mIvRightTop;

    /**
     * True when AppResLocalMgr resolves a non-empty local image path for the style; setMsgBubble
     * repeats the same lookup.
     */
    private boolean isHaveLocalMsgBubbleFile(String msgStyle) {
        String messageBubbleImgPath = AppResLocalMgr
                .getInstance().getMessageBubbleByType(msgStyle);
        return !TextUtils.isEmpty(messageBubbleImgPath);
    }

    private void setMsgBubble(String msgStyle) {
        String messageBubbleImgPath = AppResLocalMgr
                .getInstance().getMessageBubbleByType(msgStyle);
        if (!TextUtils.isEmpty(messageBubbleImgPath)) {
            //本地有文件的情况下，设置背景
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bubble file is decoded as a 480 dpi image and scaled to the screen density, e.g.
            // on a 320 dpi screen a 96px wide file decodes at 64px.
            options.inDensity = 480;
            options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeFile(messageBubbleImgPath, options);
            // The builder is given a centred region of 1 on each axis, so stretching happens in
            // the middle and the bubble's edges keep their drawn size.
            NinePatchDrawable chunk9 = new NinePatchBuilder(textMsg.getResources()
                    ,bitmap).addXCenteredRegion(1)
                    .addYCenteredRegion(1)
                    .build();
            textMsg.setBackground(chunk9);
            //设置两角装饰
            //获取左下角资源图片
            String leftBottomImgPath = AppResLocalMgr
                    .getInstance().getLeftBottomImgByType(msgStyle);
            //获取右上角资源图片
            String rightTopImgPath = AppResLocalMgr.getInstance().getRightTopImgByType(msgStyle);
            // A corner view is shown only when its path is not empty.
            mIvLeftBottom.setVisibility(TextUtils.isEmpty(leftBottomImgPath) ? View.INVISIBLE : View.VISIBLE);
            mIvRightTop.setVisibility(TextUtils.isEmpty(rightTopImgPath) ? View.INVISIBLE : View.VISIBLE);
            // Hidden corners are not cleared; they keep an earlier image but stay INVISIBLE, which
            // also keeps their space in the layout.
            if(!TextUtils.isEmpty(leftBottomImgPath)){
                //设置左下角
                FrescoImageLoader.getInstance().loadWithDefaults(mIvLeftBottom, FrescoImageLoader.ensureFileScheme(leftBottomImgPath));
            }

            if(!TextUtils.isEmpty(rightTopImgPath)){
                //设置右上角
                FrescoImageLoader.getInstance().loadWithDefaults(mIvRightTop, FrescoImageLoader.ensureFileScheme(rightTopImgPath));
            }


            // Custom bubbles get wider padding (16, 12, 18, 12 dp for left, top, right, bottom)
            // than the built-in ones (10, 8, 10, 8 dp).
            textMsg.setPadding(DeviceUtils.dp2px(getContext(),16f), DeviceUtils.dp2px(getContext(),12f),
                    DeviceUtils.dp2px(getContext(),18f), DeviceUtils.dp2px(getContext(),12f));
        } else {
            mIvLeftBottom.setVisibility(View.INVISIBLE);
            mIvRightTop.setVisibility(View.INVISIBLE);
            // Without a local bubble file, the side of the row alone picks between two built-in
            // drawables.
            if (isLeft){
                textMsg.setBackgroundResource(R.drawable.h3);
            } else {
                textMsg.setBackgroundResource(R.drawable.k3);
            }
            textMsg.setPadding(DeviceUtils.dp2px(getContext(),10f), DeviceUtils.dp2px(getContext(),8f),
                    DeviceUtils.dp2px(getContext(),10f), DeviceUtils.dp2px(getContext(),8f));
        }

        // The outer content container gets the same fixed background in both branches.
        content.setBackgroundResource(R.drawable.yA);
    }

    @Override
    protected void initConetentView(View itemView) {
        textMsg = itemView.findViewById(R.id.I8);
        mIvLeftBottom = getView().findViewById(R.id.al);
        mIvRightTop = getView().findViewById(R.id.il);
    }

    @Override
    protected void setContentValue(TextMessage message, int position) {
        String msgStyle;
        String generalColor;
        // Left rows read style and color from the message; other rows use the current user's
        // bubble settings, whatever the message carries.
        if (isLeft){
            msgStyle = message.msgStyle;
            generalColor = message.generalColor;
        } else {
            msgStyle = PrivateBubbleManager.getInstance().bubbleTitle;
            generalColor = PrivateBubbleManager.getInstance().bubbleAction;
        }
        // A custom text color applies only when a local bubble file exists; otherwise the text is
        // #333333, or #ffb6beca when replaceText is set.
        if (isHaveLocalMsgBubbleFile(msgStyle)){
            if (!TextUtils.isEmpty(generalColor)){
                try {
                    textMsg.setTextColor(Color.parseColor(generalColor));
                } catch (IllegalArgumentException e) {
                    textMsg.setTextColor(Color.parseColor(TextUtils.isEmpty(message.replaceText) ? "#333333" : "#ffb6beca"));
                }
            } else {
                if (!TextUtils.isEmpty(message.replaceText)){
                    textMsg.setTextColor(Color.parseColor("#ffb6beca"));
                } else {
                    textMsg.setTextColor(Color.parseColor("#333333"));
                }
            }
        } else {
            if (!TextUtils.isEmpty(message.replaceText)){
                textMsg.setTextColor(Color.parseColor("#ffb6beca"));
            } else {
                textMsg.setTextColor(Color.parseColor("#333333"));
            }
        }

        // A non-empty replaceText is shown instead of content, matching the lighter color chosen
        // above.
        if (!TextUtils.isEmpty(message.replaceText)){
            textMsg.setTextContent(message.replaceText);
        } else {
            textMsg.setTextContent(message.content);
        }
        // The bubble is applied after the text, using the same msgStyle that decided the color
        // branch.
        setMsgBubble(msgStyle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.q9;
    }
}
