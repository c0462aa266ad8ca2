/*
 * Draws a round progress indicator as filled shapes: a white disc, a colored disc 3 px in, and a
 * colored pie wedge 2 px in that sweeps clockwise from twelve o'clock by the set angle.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bralefen.R;

public class CircularProgress extends View {
    private Paint paint;
    private float mAngle;

    private Context mContext;


    public CircularProgress(Context context) {
        super(context);
        initView(context);
    }

    public CircularProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircularProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        paint = new Paint();
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setAntiAlias(true);
        // Every rectangle uses the width for both sides, so height is ignored. The wedge's
        // rectangle is 1 px larger than the inner disc's, so it covers part of the white rim.
        RectF rect1 = new RectF(0, 0, getWidth(), getWidth());
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(3);
        canvas.drawArc(rect1, -90, 360, true, paint);

        RectF rect2 = new RectF(3, 3, getWidth() - 3, getWidth() - 3);
        paint.setColor(getContext().getResources().getColor(R.color.E0));
        canvas.drawArc(rect2, -90, 360, true, paint);


        RectF rect3 = new RectF(2, 2, getWidth() - 2, getWidth() - 2);
        paint.setColor(getContext().getResources().getColor(R.color.c7));
        canvas.drawArc(rect3, -90, mAngle, true, paint);


    }


    /**
     * Angle is in degrees: 360 fills the circle, and 90 fills the top-right quarter. Invalidating
     * triggers the redraw.
     */
    public void setAngle(float angle) {
        this.mAngle = angle;
        invalidate();
    }

}
