/*
 * Renders a text label from ProomDyLabelProps into a VisibleTextView and keeps the two in step.
 * Bulk JSON updates write the props first and then push everything to the view through initView,
 * while applyProperty changes one prop and pushes only that value. refresh reapplies initView too.
 * Marquee scrolling depends on two pieces of state: marquee follows ellipsize value 2, and visible
 * follows the text view's visibility listener. startMarquee is reached from property changes,
 * initView and the listener, and it posts the marquee settings to the main thread.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.views.VisibleTextView
import com.bralefen.proom.views.ViewVisibleListener
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.props.ProomDyLabelProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.NumberUtils
import org.json.JSONObject

class ProomLabelView private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyLabelProps>(layoutManager) {
    companion object {
        const val TYPE_LABEL = "label"
        const val TAG = "ProomLabelView"
        /**
         * Instances come from this factory because the constructor is private; setup runs before
         * bindData.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyLabelProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomLabelView {
            val view = ProomLabelView(layoutManager)
            view.setup(context, props, parentView)
            view.bindData(props.data)
            return view
        }
    }

    var textView: VisibleTextView? = null
    /**
     * True when ellipsize is 2; it is recomputed in initView and on an ellipsize property change.
     */
    private var marquee = false
    /**
     * Last value reported by the visibility listener; initView starts the marquee only while it is
     * true.
     */
    private var visible = false
    private fun startMarquee() {
        // This is also true when textView is null, and the posted block then does nothing. Marquee
        // settings are applied 500 ms later on the main thread, and only when marquee mode is set.
        if (marquee && textView?.isShown != false) {
            ThreadUtils.postMainDelayedIfNotNull(Runnable {
                textView?.let {
                    it.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                    it.isSelected = true
                    it.isFocusable = true
                    it.isFocusableInTouchMode = true
                    // A repeat limit of -1 makes the marquee loop forever, and the selected and
                    // focusable settings let the TextView scroll it.
                    it.marqueeRepeatLimit = -1
                }
            }, 500)
        }
    }

    private fun formatText(text: String?): String? {
        var text = text
        // Format 1 treats the text as a number: it is parsed as a long, with 0 when parsing fails,
        // and the NumberUtils.format result for that number with 2 is shown instead.
        if (layoutProps.format == 1) {
            text = NumberUtils.format(NumberUtils.parseLong(text, 0), 2)
        }
        return text
    }

    private fun applyMaxLines(view: TextView) {
        // 0 lifts the single-line limit, 1 sets single-line mode, and any other value, negatives
        // included, goes to maxLines.
        when (layoutProps.maxLines) {
            0 -> view.isSingleLine = false
            1 -> view.isSingleLine = true
            else -> view.maxLines = layoutProps.maxLines
        }
    }

    override fun refresh() {
        super.refresh()
        // Props get updateSizes before the view is reapplied, and nothing is pushed while no text
        // view exists.
        layoutProps?.updateSizes()
        textView?.let { initView(it.context, layoutProps, parentGroup) }
    }

    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
        // Only keys present in pObj change the props; every other prop keeps its earlier value.
        if (pObj.has("text")) {
            layoutProps.text = pObj.optString("text", "")
        }
        if (pObj.has("textSize")) {
            // A non-numeric value is stored as NaN before the pixel conversion.
            layoutProps.rawTextSize = pObj.optDouble("textSize", Double.NaN)
            layoutProps.textSize = ProomLayoutUtils.dpToPx(layoutProps.rawTextSize)
        }
        if (pObj.has("textColor")) {
            val obj = pObj.optJSONObject("textColor")
            // A textColor that is not a JSON object falls back to black.
            layoutProps.textColor = if (obj == null) ProomDyColorBean.black else ProomDyColorBean(obj)
        }
        if (pObj.has("maxWidth")) {
            layoutProps.rawMaxWidth = pObj.optDouble("maxWidth", Double.NaN)
            layoutProps.maxWidth = ProomLayoutUtils.dpToPxInt(layoutProps.rawMaxWidth)
        }
        if (pObj.has("ellipsize")) {
            layoutProps.ellipsize = pObj.optInt("ellipsize", 0)
        }
        if (pObj.has("maxLines")) {
            // A present but non-integer maxLines becomes 1, which means single-line mode.
            layoutProps.maxLines = pObj.optInt("maxLines", 1)
        }
        if (pObj.has("gravity")) {
            layoutProps.gravity = pObj.optInt("gravity", 0)
        }
        if (pObj.has("format")) {
            layoutProps.format = pObj.optInt("format", 0)
        }
        if (pObj.has("fontName")) {
            layoutProps.fontName = pObj.optString("fontName", "")
        }
        if (textView != null) {
            // All props are pushed to the view in one pass, after every key has been read.
            initView(textView!!.context, layoutProps, parentGroup)
        }
    }

    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)
        when (prop) {
            "textColor" -> try {
                // JSONObject throws on a null or malformed value; the catch then keeps both the
                // stored color and the view's color.
                val obj = JSONObject(value)
                layoutProps.textColor = ProomDyColorBean(obj)
                textView?.setTextColor(layoutProps.textColor.color)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "textSize" -> {
                val size = NumberUtils.parseFloat(value, Float.NaN)
                if (size.isNaN()) {
                    layoutProps.rawTextSize = Double.NaN
                } else {
                    layoutProps.rawTextSize = size.toDouble()
                }
                // The pixel size is derived even from NaN. When it equals invalidFloat, the view
                // falls back to 15 dp, the same default that initView uses.
                layoutProps.textSize = ProomLayoutUtils.dpToPxFloat(size)
                if (layoutProps.textSize != ProomLayoutUtils.invalidFloat) {
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutProps.textSize)
                } else {
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                }
            }
            "text" -> {
                // The view shows formatted text while props keep the raw value, so a later
                // initView formats again from the raw text.
                textView?.text = formatText(value)
                layoutProps.text = value ?: ""
                if (!TextUtils.isEmpty(value)) {
                    startMarquee()
                }
            }
            "gravity" -> {
                // Values that cannot be parsed become 0.
                layoutProps.gravity = NumberUtils.parseInt(value, 0)
                textView?.setGravity(layoutProps.getAndroidGravity())
            }
            "fontName" -> {
                layoutProps.fontName = value ?: ""
                textView?.typeface = layoutProps.getTypeface()
            }
            "maxLines" -> {
                // A value that cannot be parsed falls back to 1, which is single-line mode.
                layoutProps.maxLines = NumberUtils.parseInt(value, 1)
                textView?.let { applyMaxLines(it) }
            }
            "maxWidth" -> {
                val w = NumberUtils.parseFloat(value, Float.NaN)
                if (w.isNaN()) {
                    layoutProps.rawMaxWidth = Double.NaN
                } else {
                    layoutProps.rawMaxWidth = w.toDouble()
                }
                layoutProps.maxWidth = ProomLayoutUtils.dpToPxIntFloat(w)
                // A non-positive width leaves the view's current max width as it was.
                if (layoutProps.maxWidth > 0) {
                    textView?.maxWidth = layoutProps.maxWidth
                }
            }
            "ellipsize" -> {
                layoutProps.ellipsize = NumberUtils.parseInt(value, 0)
                // marquee is set before startMarquee, which reads it; values other than 0 and 2
                // leave the view's current truncation as it is.
                marquee = layoutProps.ellipsize == 2
                // 2: marquee, 0: ellipsis at the end
                if (layoutProps.ellipsize == 2) {
                    startMarquee()
                } else if (layoutProps.ellipsize == 0) {
                    textView?.setEllipsize(TextUtils.TruncateAt.END)
                }
            }
        }
    }

    override fun initView(context: Context, props: ProomDyLabelProps, parentView: ProomViewGroup<*>?) {
        // The flag is computed before the view check, so it is correct even while no text view
        // exists.
        marquee = props.ellipsize == 2
        textView?.let {
            it.setText(formatText(props.text))
            if (props.textSize != ProomLayoutUtils.invalidFloat) {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, props.textSize)
            } else {
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            }
            it.setGravity(props.getAndroidGravity())
            it.setTypeface(props.getTypeface())
            applyMaxLines(it)
            if (props.maxWidth > 0) {
                it.setMaxWidth(props.maxWidth)
            }
            if (props.ellipsize == 0) {
                it.setEllipsize(TextUtils.TruncateAt.END)
            }
            it.setTextColor(props.textColor.color)
            // The marquee starts here only when the last visibility report was visible and the
            // text is non-empty; otherwise it waits for the listener.
            if (visible && !TextUtils.isEmpty(props.text)) {
                startMarquee()
            }
        }
    }

    override fun createView(context: Context): View? {
        textView = VisibleTextView(context)
        // The default TextView padding is removed.
        textView?.setPadding(0, 0, 0, 0)
        textView?.setVisibleListener(object : ViewVisibleListener {
            override fun onVisibleChanged(changed: Boolean) {
                // changed carries the new visibility; the marquee starts only when the view
                // becomes visible and props mark it VISIBLE. visible then stores the value for
                // initView.
                if (changed && layoutProps.visibility == View.VISIBLE) {
                    startMarquee()
                }
                visible = changed
            }
        })
        return textView
    }
}
