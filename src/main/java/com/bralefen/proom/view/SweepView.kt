/*
 * Square view that draws a filled pie wedge in a fixed colour. The wedge starts at the top and
 * sweeps counter-clockwise by an angle the caller sets. It is cut from a 1000-pixel square, so it
 * can reach past the view's edges, where it is clipped.
 */
package com.bralefen.proom.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.bralefen.R
import com.bralefen.base.BaseApplication

class SweepView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    /**
     * Negative values sweep counter-clockwise, and -360 draws the full disc.
     */
    private var sweepAngle = -360f
    private var arcRect:RectF
    init {
        val mContext = BaseApplication.getContext()
        val color = ContextCompat.getColor(mContext,R.color.sweep_color)
        paint.color = color
        arcRect = RectF()

    }

    /**
     * value is in degrees and is negated, so 90 draws a quarter wedge from the top toward the
     * left.
     */
    fun setSweepValue(value:Float){
        sweepAngle = -value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Width is used for both axes because onMeasure makes the view square. For example, a
        // 600-pixel view gives a rect from -200 to 800 on both axes.
        val currentCenterX = width / 2
        val left = (currentCenterX - 500).toFloat()
        val right = (currentCenterX + 500).toFloat()
        val top = left
        val bottom = right
        arcRect.set( left, top, right,bottom)
        canvas.drawArc(arcRect, START_ANGLE, sweepAngle, true, paint)
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Takes the smaller spec size whatever the mode. For example, 1080 by 1500 gives a
        // 1080-pixel square.
        val size = Math.min(measuredWidth, measuredHeight)

        setMeasuredDimension(size, size)
    }
    companion object {

        private const val START_ANGLE = 270f // Starting from top
    }
}
