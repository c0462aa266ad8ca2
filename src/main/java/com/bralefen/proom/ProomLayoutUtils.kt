/*
 * Shared helpers for the room layout: blurring a bitmap, picking placeholder drawables, reading
 * boolean flags and '#RRGGBB' colours from strings, and converting between design-width units and
 * pixels. All conversions use one lazily computed scale, the screen's short side divided by
 * baseWidth. setBaseWidth recomputes that scale at once, and resetScale clears it for the next
 * read. NaN sizes map to the invalid sentinels rather than to a pixel value.
 */
package com.bralefen.proom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.renderscript.RSRuntimeException
import android.text.TextUtils
import com.bralefen.R
import com.bralefen.base.BaseApplication
import jp.wasabeef.fresco.processors.internal.FastBlur
import jp.wasabeef.fresco.processors.internal.RSBlur

object ProomLayoutUtils {

    /**
     * Sentinel that dpToPxInt and dpToPxIntFloat return for NaN input; invalidFloat serves the
     * same purpose for the Float conversions.
     */
    var invalidValue = Int.MIN_VALUE

    var invalidFloat = Float.MIN_VALUE

    /**
     * Copies the source into an ARGB_8888 bitmap of the same size (the scale factors are 1) and
     * blurs it with radius 25. The blur uses RenderScript on API 17 and later, and FastBlur on
     * older versions or when RenderScript fails; the result is then scaled to the source size. The
     * source is recycled, so callers must use only the returned bitmap.
     */
    fun blurBitmap(context: Context, source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        val scaleWidth = width / 1.0f
        val scaleHeight = height / 1.0f
        val scaleBitmap = Bitmap.createBitmap(scaleWidth.toInt(), scaleHeight.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(scaleBitmap)
        val scale = 1f / 1f
        canvas.scale(scale, scale)
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(source, 0f, 0f, paint)
        var newBitmap: Bitmap?
        newBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                //android 4.2以上原生实现
                RSBlur.blur(context, scaleBitmap, 25)
            } catch (r: RSRuntimeException) {
                //RenderScript 失败时使用 FastBlur
                FastBlur.blur(scaleBitmap, 25, true)
            }
        } else {
            //android 4.2以下实现
            FastBlur.blur(scaleBitmap, 25, true)
        }
        //放大图片到初始大小
        newBitmap = Bitmap.createScaledBitmap(newBitmap, source.width, source.height, true)
        source.recycle()
        return newBitmap
    }

    /**
     * Returns 0 for unknown names; Android never assigns resource id 0, so callers can treat it as
     * meaning no placeholder.
     */
    fun getPlaceholderResId(src: String): Int {
        return when (src) {
            "avatar" -> {
                R.drawable.xc
            }
            "boss" -> {
                R.drawable.jm
            }
            else -> 0
        }
    }

    /**
     * Only "0" and "false" in any letter case give false, so "no" gives true; empty input gives
     * defaultBoolean.
     */
    fun parseBoolean(str: String, defaultBoolean: Boolean): Boolean {
        if (TextUtils.isEmpty(str)) {
            return defaultBoolean
        }
        return !("0" == str || "false".equals(str, ignoreCase = true))
    }

    fun parseFlag(str: String): Boolean {
        return !("0" == str || "false".equals(str, ignoreCase = true))
    }

    @Throws(IllegalArgumentException::class)
    fun parseColor(colorString: String, alpha: Double): Int {
        if (TextUtils.isEmpty(colorString) || colorString.length != 7
                || colorString[0] != '#') {
            throw IllegalArgumentException("Unknown color")
        }
        val pureColor = colorString.substring(1)
        val alphaChannel: Int
        // Alpha outside 0..1 means opaque. Inside that range, alpha is truncated to 0..255 and
        // placed in the top byte: 0.5 with "#FF0000" gives 127 and 0x7FFF0000. A non-hex body
        // throws NumberFormatException, which is an IllegalArgumentException.
        alphaChannel = if (alpha < 0 || alpha > 1) {
            255 shl 24
        } else {
            ((alpha * 255).toLong() shl 24).toInt()
        }
        return (alphaChannel or Integer.parseInt(pureColor, 16))
    }

    /**  视图尺寸基于的设计图宽度  */
    private var baseWidth = 375f

    /** 屏幕短边与设计图宽度之比，小于 0 时按当前屏幕重新计算  */
    private var scale = -1.0f
        get() {
            // Using the short side keeps the scale the same in both orientations. A 1080x2340
            // screen with baseWidth 375 gives 1080 / 375 = 2.88, so 10 units become 28.8 px.
            if (field < 0.0f) {
                val dm = BaseApplication.getContext().getResources().getDisplayMetrics()
                val screenWidth = dm.widthPixels
                val screenHeight = dm.heightPixels
                val dmWidth = if (screenWidth > screenHeight)  screenHeight else screenWidth
                field = 1.0f * dmWidth / baseWidth
            }
            return field
        }
        set(value) {
            field = value
        }

    /**
     *  dp -> px 尺寸，对于 double 类型，低于 Float 精度，小数点可能丢失
     * @param size: dp 尺寸
     */
    fun dpToPx(size: Double): Float {
        if (size.isNaN()) {
            return invalidFloat
        }
        return (1.0f * scale * size).toFloat()
    }

    /**
     * dp -> px 尺寸，对于 float 类型
     * @param size: dp 尺寸
     */
    fun dpToPxFloat(size: Float): Float {
        if (size.isNaN()) {
            return invalidFloat
        }
        return (scale * size)
    }

    /**
     *  dp -> px 尺寸，对于 double 类型，低于 Float 精度，小数点可能丢失
     * @param size: dp 尺寸
     */
    fun dpToPxInt(size: Double): Int {
        if (size.isNaN()) {
            return invalidValue
        }
        // toInt truncates, so 28.8 px becomes 28.
        return dpToPx(size).toInt()
    }

    /**
     * dp -> px 尺寸，对于 float 类型
     * @param size: dp 尺寸
     */
    fun dpToPxIntFloat(size: Float): Int {
        if (size.isNaN()) {
            return invalidValue
        }
        return dpToPxFloat(size).toInt()
    }

    fun pxToDpFloat(size: Float): Float {
        // A zero scale returns size unchanged rather than dividing by zero.
        if (scale == 0f) {
            return size
        }
        return size / scale
    }

    /**
     * px -> dp 尺寸
     * @param size: 像素
     */
    fun pxToDp(size: Int): Float {
        if (scale == 0f) {
            return size.toFloat()
        }
        return size / scale
    }

    /**
     * Recomputes scale right away instead of waiting for the lazy getter.
     */
    fun setBaseWidth(baseWidth: Float) {
        this.baseWidth = baseWidth
        val dm = BaseApplication.getContext().getResources().getDisplayMetrics()
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val dmWidth = if (screenWidth > screenHeight) screenHeight else screenWidth
        scale = (1.0f * dmWidth / baseWidth)
    }

    fun resetScale() {
        // A negative value makes the next scale read recompute from the current display metrics
        // with the current baseWidth.
        scale = -1.0f
    }
}
