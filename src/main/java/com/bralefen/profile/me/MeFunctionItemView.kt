/*
 * A LinearLayout row that inflates a fixed layout with an icon and a title, then applies text,
 * text colour, text size and icon from styled attributes. An optional layout-resource attribute is
 * inflated and inserted as an extra child at position 2. After construction, setTitle and
 * setIconResource change the title and icon. setTitleView swaps the TextView that setTitle and
 * getTitleView act on.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R

class MeFunctionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var titleView: TextView? = null

    /**
     * The inflated row needs at least two children already for the insert at this index to
     * succeed.
     */
    private val insertIndex = 2

    fun refresh() {
    }

    /**
     * @return the titleView
     */
    fun getTitleView(): TextView? {
        return titleView
    }

    fun setIconResource(functionIconResource: Int) {
        // Looks up the icon by id on each call rather than holding a field.
        findViewById<ImageView>(R.id.ie).setImageResource(functionIconResource)
    }

    fun setTitleView(titleView: TextView?) {
        this.titleView = titleView
    }

    fun setTitle(str: String?) {
        titleView?.text = str
    }

    init {

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.pd, this, true)
        titleView = findViewById(R.id.je)
        val mIcon: ImageView = findViewById(R.id.ie)

        // Indices: 0 is the extra layout, 1 the icon, 2 the text, 3 the colour and 4 the size.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.Hm,
            defStyleAttr,
            0
        )
        
        try {
           val mText = array.getText(2)
            titleView?.setText(mText)

            val textColor = array.getColor(3, 0)
            val textSize = array.getDimension(4, 0f)

            // Zero counts as unset for both size and colour, so the layout's own values stay.
            if (textSize != 0f) {
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX.
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }

            if (textColor != 0) {
                titleView?.setTextColor(textColor)
            }

            val iconId =
                array.getResourceId(1, 0)
            if (iconId != 0) {
                mIcon.setImageResource(iconId)
            }

            val otherViewId = array.getResourceId(0, 0)

            if (otherViewId != 0) {
                // attachToRoot is false, so the view comes back unattached and can be placed at
                // insertIndex.
                val view = inflater.inflate(otherViewId, this, false)
                this.addView(view, insertIndex)
            }
        } catch (_: Exception) {
        } finally {
            array.recycle()
        }
    }
}
