/*
 * Applies the same attribute set as the function row, but inflates a different row layout. That
 * layout must expose the same icon and title ids. Text, colour, size and icon come from styled
 * attributes, and an optional extra layout is inserted as child 2.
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

class MeItemView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	private var titleView: TextView? = null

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
		// The other lookups depend on this layout being inflated first.
		inflater.inflate(R.layout.a9, this, true)
		titleView = findViewById(R.id.je)
		val mIcon: ImageView = findViewById(R.id.ie)

		val array = context.obtainStyledAttributes(
			attrs,
			R.styleable.Hm,
			defStyleAttr,
			0
		)
		try {
			val mText = array.getText(2)
			titleView?.text = mText

			val textColor = array.getColor(3, 0)
			val textSize = array.getDimension(4, 0f)

			// A size or colour of 0 is skipped, leaving the layout defaults in place.
			if (textSize != 0f) {
				// The dimension read is already in pixels, so it is applied as raw px.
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
				// Inflated without attaching, then added at insertIndex, which requires the row to
				// already hold two children.
				val view = inflater.inflate(otherViewId, this, false)
				this.addView(view, insertIndex)
			}
		} catch (_: Exception) {
		} finally {
			array.recycle()
		}
	}
}
