/*
 * Shows a plain text group message inside the shared chat row. setContentValue picks the text
 * color, sets the text, then setMsgBubble chooses between a bubble image stored on the device and
 * the default backgrounds. A bubble style with a local file uses the message's own color and a
 * nine-patch built from that file, plus optional corner images; without one, the user's own
 * messages get one fixed color and others a color picked from Colors by timestamp.
 */
package com.bralefen.yuewan.message.chat.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.views.ContentTextView;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.NinePatchBuilder;
import com.bralefen.yuewan.message.chat.message.CommonMessage;

/**
 * 普通文本消息
 */
public class GroupTextViewHolder extends ChatCommonViewHolder<CommonMessage> {

    public ContentTextView textMsg;

    private SimpleDraweeView mIvLeftBottom;
    private SimpleDraweeView mIvRightTop;
    /**
     * Colors for other users' messages when no bubble file applies, picked by mTime modulo the
     * array length.
     */
    int[] Colors = {R.color.H0, R.color.N0, R.color.z0};

    @Override
    protected void initConetentView(View contentView) {
        textMsg = contentView.findViewById(R.id.I8);
        mIvLeftBottom = getView().findViewById(R.id.al);
        mIvRightTop = getView().findViewById(R.id.il);
    }

    @Override
    protected void setContentValue(CommonMessage bean, int pos) {
        // 设置内容
        if (isHaveLocalMsgBubbleFile(bean.bubble_style)) {
            try {
                // A color that cannot be parsed is only logged, and the text keeps whatever color
                // it had before.
                textMsg.setTextColor(Color.parseColor(bean.general_color));
            } catch (Exception e) {
                HLog.write2File("GroupTextViewHolder", "error ::" + e.getMessage());
            }
        } else if (bean.isSelf()) {
            //自己的消息颜色统一
            textMsg.setTextColor(getContext().getResources().getColor(R.color.r0));
        } else {
            // Example: mTime 1001 with three colors gives index 2 (z0); the same timestamp always
            // gives the same color.
            int index = (int) (bean.mTime % Colors.length);
            textMsg.setTextColor(getContext().getResources().getColor(Colors[index]));
        }
        textMsg.setTextContent(bean.text);
        setMsgBubble(bean.bubble_style);

    }

    /**
     * A style counts as present only when the local resource manager returns a non-empty path for
     * it.
     */
    private boolean isHaveLocalMsgBubbleFile(String bubbleType) {
        return !TextUtils.isEmpty(AppResLocalMgr.getInstance().getMessageBubbleByType(bubbleType));
    }

    private void setMsgBubble(String bubbleType) {
        String localPath = AppResLocalMgr.getInstance().getMessageBubbleByType(bubbleType);
        if (!TextUtils.isEmpty(localPath)) {
            // inDensity 480 with the screen's densityDpi as target makes the decoder scale, so on
            // a 320 dpi screen a 96 px edge becomes 64 px.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = 480;
            options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
            Bitmap bit = BitmapFactory.decodeFile(localPath, options);
            // One-pixel stretch regions centered on each axis let the middle stretch while the
            // corners keep their shape.
            NinePatchDrawable ninePatchDrawable = new NinePatchBuilder(textMsg.getResources(), bit)
                    .addXCenteredRegion(1).
                            addYCenteredRegion(1).
                            build();
            textMsg.setBackground(ninePatchDrawable);
            String leftPath = AppResLocalMgr.getInstance().getLeftBottomImgByType(bubbleType);
            String rightPath = AppResLocalMgr.getInstance().getRightTopImgByType(bubbleType);
            // INVISIBLE keeps a missing corner image's space in the bubble layout.
            mIvLeftBottom.setVisibility(TextUtils.isEmpty(leftPath) ? View.INVISIBLE : View.VISIBLE);
            mIvRightTop.setVisibility(TextUtils.isEmpty(rightPath) ? View.INVISIBLE : View.VISIBLE);
            if (!TextUtils.isEmpty(leftPath)) {
                FrescoImageLoader.getInstance().loadWithDefaults(mIvLeftBottom, FrescoImageLoader.ensureFileScheme(leftPath));
            }
            if (!TextUtils.isEmpty(rightPath)) {
                FrescoImageLoader.getInstance().loadWithDefaults(mIvRightTop, FrescoImageLoader.ensureFileScheme(rightPath));
            }
            // Padding of 16, 12, 18 and 12 dp keeps the text inside the bubble art, and the outer
            // content gets the plain yA background.
            textMsg.setPadding(DeviceUtils.dp2px(getContext(), 16.0F), DeviceUtils.dp2px(getContext(), 12.0F), DeviceUtils.dp2px(getContext(), 18.0F), DeviceUtils.dp2px(getContext(), 12.0F));
            content.setBackgroundResource(R.drawable.yA);
        } else {
            // Without a bubble file the corner images are GONE, padding is removed, and the row
            // background depends on the side: c2 when isLeft, otherwise d2.
            mIvLeftBottom.setVisibility(View.GONE);
            mIvRightTop.setVisibility(View.GONE);
            textMsg.setPadding(0, 0, 0, 0);
            textMsg.setBackgroundResource(R.drawable.yA);
            content.setBackground(isLeft ? getContext().getDrawable(R.drawable.c2) : getContext().getResources().getDrawable(R.drawable.d2));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.c6;
    }
}
