/*
 * A vertical button that inflates the layout named by getLayoutId and fills an icon, a title, a
 * text badge and a dot from styled attributes. Afterwards, callers switch between a number badge
 * and a dot with updateBadge, and hide either one with hideBadge. Both methods take the values
 * from getCountType or getDotType. The count path formats the number through formatCount and sizes
 * the badge to fit it. A replacement layout must keep the same view ids, since a missing id gives
 * null and the null-safe calls then skip that part.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R
import com.bralefen.utils.DisplayUtils

open class MeBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
	private var icon: ImageView? = null
	private var titleView: TextView? = null
	private var badgeView: TextView? = null
	private var dotView: View? = null

	init {
		// Indices read from this styleable: 0 is the dot flag, 1 the badge text, 2 the title and 3
		// the icon resource.
		val attrArray = context.obtainStyledAttributes(attrs, R.styleable.Cm, defStyleAttr, 0)
		var visible = false
		try {
			val imageResId = attrArray.getResourceId(3, 0)
			val title = attrArray.getString(2)
			orientation = VERTICAL
			setBackgroundColor(0xff0000)
			// getLayoutId is an open call made during construction, so an override runs before the
			// subclass's own fields are initialised.
			LayoutInflater.from(context).inflate(getLayoutId(), this, true)
			icon = findViewById(R.id.T4)
			if (imageResId != 0 && icon != null) {
				icon?.setImageResource(imageResId)
			}
			titleView = findViewById(R.id.u5)
			titleView?.text = title
			val right = attrArray.getString(1)
			badgeView = findViewById(R.id.L4)
			// The badge is shown only when text is given; otherwise it keeps whatever visibility
			// the layout sets.
			if (right != null) {
				badgeView?.text = right
				badgeView?.visibility = View.VISIBLE
			}
			dotView = findViewById(R.id.K4)
			if (attrArray.getBoolean(0, visible)) {
				dotView?.visibility = View.VISIBLE
			}
		} catch (ignored: Exception) {}
		finally {
			// Recycling in finally returns the TypedArray even when a lookup throws.
			attrArray.recycle()
		}
	}

	protected open fun getLayoutId(): Int {
		return R.layout.nd
	}

	open fun refresh() {
	}

	fun hideBadge(dotOrCountType: Int) {
		if (dotOrCountType == MeBtnView.Companion.TYPE_COUNT) {
			badgeView?.visibility = INVISIBLE
		} else if (dotOrCountType == MeBtnView.Companion.TYPE_DOT) {
			dotView?.visibility = INVISIBLE
		}
	}

	private fun formatCount(count: Int): String {
		var tmpCount: String
		// Examples: 5 gives "5", 150 gives "99+", and -1 gives an empty string.
		tmpCount = if (count in 0..99) {
			count.toString()
		} else if (count > 99) {
			"99+"
		} else {
			""
		}
		return tmpCount
	}

	fun updateBadge(dotOrCountType: Int, count: Int) {
		if (dotOrCountType == MeBtnView.Companion.TYPE_COUNT) {
			// A count of zero or below changes nothing, so a badge that is already shown keeps its
			// old text.
			if (count > 0) {
				dotView?.visibility = INVISIBLE
				badgeView?.visibility = VISIBLE
				badgeView?.text = formatCount(count)
				// Wider badge for two digits and for "99+"
				var badgeWidth = 26
				// Widths are in dp: 1 to 9 gives 13, 10 to 99 gives 20, and above 99 keeps 26 for
				// "99+". For example, 42 gives 20 dp before conversion to pixels.
				if (count in 1..9) {
					badgeWidth = 13
				} else if (count in 10..99) {
					badgeWidth = 20
				}
				badgeView?.layoutParams?.width = DisplayUtils.dip2px(badgeWidth.toFloat())
			}
		} else if (dotOrCountType == MeBtnView.Companion.TYPE_DOT) {
			dotView?.visibility = VISIBLE
			badgeView?.visibility = INVISIBLE
		}
	}

	companion object {
		private val TYPE_DOT = 2
		private val TYPE_COUNT = 1

		@JvmStatic
		fun getDotType(): Int {
			return TYPE_DOT
		}

		@JvmStatic
		fun getCountType(): Int {
			return TYPE_COUNT
		}
	}
}
