/*
 * A ConstraintLayout that only inflates its fixed child layout into itself; refresh does nothing.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.R

class MeLiveRoomItemView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	fun refresh() {
	}

	init {
		val inflater = LayoutInflater.from(context)
		// With a non-null root, the two-argument inflate attaches the children to this view.
		inflater.inflate(R.layout.qd, this)
	}
}
