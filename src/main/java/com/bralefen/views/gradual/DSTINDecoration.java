/*
 * Fades the edges of a RecyclerView's content by masking it with alpha gradients. onDraw runs
 * before the items are drawn; it opens an offscreen layer and keeps its id in layerId. onDrawOver
 * runs after the items; it draws gradient rectangles on the chosen edges with the DST_IN mode and
 * then restores to that id, so the two calls must come in that order within a frame. The four
 * gradients are cached in fields and built in init. The setters rebuild them, and a layout
 * listener rebuilds the size-dependent bottom and right ones.
 */
package com.bralefen.views.gradual;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.imchat.utils.ImChatUitl;

/**
 * RecyclerView 纯色渐变遮罩效果
 */
public class DSTINDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private boolean showTop = true;
    private boolean showBottom = false;
    private boolean showLeft = false;
    private boolean showRight = false;
    /**
     * Fade depth in pixels, by default 30 dp converted by ImChatUitl.dip2px; it sets both the
     * gradient length and the width of the masked strip.
     */
    private int dstDistance = ImChatUitl.dip2px(30f);
    private Xfermode xfermode;
    private RecyclerView recyclerView;
    private LinearGradient linearGradientTOP;
    private LinearGradient linearGradientBottom;
    private LinearGradient linearGradientLeft;
    private LinearGradient linearGradientRight;
    private int layerId;

    public DSTINDecoration(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        init();
    }

    public DSTINDecoration(RecyclerView recyclerView, boolean showTop, boolean showBottom, boolean showLeft, boolean showRight) {
        this.recyclerView = recyclerView;
        this.showTop = showTop;
        this.showBottom = showBottom;
        this.showLeft = showLeft;
        this.showRight = showRight;
        init();
    }

    /**
     * The bottom and right gradients use the view's size at the time they are built. Before layout
     * that size is 0, so they are rebuilt whenever the view's size changes.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        // Top and left run from fully transparent at the edge to black dstDistance inward, so
        // content at the very edge is hidden and content past the strip is untouched.
        linearGradientTOP = new LinearGradient(0, 0, 0, dstDistance, new int[]{0x00000000, Color.BLACK},
                null, Shader.TileMode.CLAMP);

        linearGradientBottom = new LinearGradient(0, recyclerView.getHeight() - dstDistance, 0, recyclerView.getHeight(),
                new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);

        linearGradientLeft = new LinearGradient(0, 0, dstDistance, 0,
                new int[]{0x00000000, Color.BLACK}, null, Shader.TileMode.CLAMP);

        linearGradientRight = new LinearGradient(recyclerView.getWidth() - dstDistance, 0, recyclerView.getWidth(), 0,
                new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A layout pass that only moves the view keeps the old gradients.
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
                    return;
                }
                linearGradientBottom = new LinearGradient(0, DSTINDecoration.this.recyclerView.getHeight() - dstDistance, 0, DSTINDecoration.this.recyclerView.getHeight(),
                        new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);
                linearGradientRight = new LinearGradient(DSTINDecoration.this.recyclerView.getWidth() - dstDistance, 0, DSTINDecoration.this.recyclerView.getWidth(), 0,
                        new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);
            }
        });
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The layer paint must not carry DST_IN, because that paint is applied when the layer is
        // composited back onto the canvas.
        mPaint.setXfermode(null);
        //保存图层
        layerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // DST_IN keeps what the items drew, scaled by the gradient's alpha: black keeps a pixel
        // and transparent clears it. Example: with dstDistance 90 px and a height of 1200 px the
        // bottom strip spans 1110 to 1200, and an item pixel at 1155 keeps about half its alpha.
        mPaint.setXfermode(xfermode);

        if (showLeft) {
            mPaint.setShader(linearGradientLeft);
            c.drawRect(0, 0, dstDistance, recyclerView.getHeight(), mPaint);
        }
        if (showRight) {
            mPaint.setShader(linearGradientRight);
            c.drawRect(recyclerView.getWidth() - dstDistance, 0, recyclerView.getWidth(), recyclerView.getHeight(), mPaint);
        }

        if (showTop) {
            mPaint.setShader(linearGradientTOP);
            c.drawRect(0, 0, recyclerView.getWidth(), dstDistance, mPaint);
        }

        if (showBottom) {
            mPaint.setShader(linearGradientBottom);
            c.drawRect(0, recyclerView.getHeight() - dstDistance, recyclerView.getWidth(), recyclerView.getHeight(), mPaint);
        }

        // Restoring to layerId composites the masked layer back onto the canvas beneath it.
        mPaint.setXfermode(null);
        // 绘制结束后,恢复画布
        c.restoreToCount(layerId);
    }

    /**
     * 遮罩距离
     */
    public void setDstDistance(int dstDistance) {
        // All four gradients are rebuilt because each depends on the distance; the bottom and
        // right ones also take the view's current size.
        this.dstDistance = dstDistance;
        linearGradientTOP = new LinearGradient(0, 0, 0, dstDistance, new int[]{0x00000000, Color.BLACK},
                null, Shader.TileMode.CLAMP);

        linearGradientBottom = new LinearGradient(0, recyclerView.getHeight() - dstDistance, 0, recyclerView.getHeight(),
                new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);

        linearGradientLeft = new LinearGradient(0, 0, dstDistance, 0,
                new int[]{0x00000000, Color.BLACK}, null, Shader.TileMode.CLAMP);

        linearGradientRight = new LinearGradient(recyclerView.getWidth() - dstDistance, 0, recyclerView.getWidth(), 0,
                new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        // Turning an edge off keeps the old gradient, which goes unused until the edge is turned
        // on again and rebuilt.
        if (showBottom) {
            linearGradientBottom = new LinearGradient(0, recyclerView.getHeight() - dstDistance, 0, recyclerView.getHeight(),
                    new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);
        }
    }

    public void setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
        if (showLeft) {
            linearGradientLeft = new LinearGradient(0, 0, dstDistance, 0,
                    new int[]{0x00000000, Color.BLACK}, null, Shader.TileMode.CLAMP);
        }
    }

    public void setShowRight(boolean showRight) {
        this.showRight = showRight;
        if (showRight) {
            // The right gradient is rebuilt from the view's current width, which is 0 before the
            // first layout until the layout listener replaces it.
            linearGradientRight = new LinearGradient(recyclerView.getWidth() - dstDistance, 0, recyclerView.getWidth(), 0,
                    new int[]{Color.BLACK, 0x00000000}, null, Shader.TileMode.CLAMP);
        }

    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
        if (showTop) {
            linearGradientTOP = new LinearGradient(0, 0, 0, dstDistance, new int[]{0x00000000, Color.BLACK},
                    null, Shader.TileMode.CLAMP);
        }
    }

}
