/*
 * One line of upgrade notes: a text view with a divider, inflated from a layout into this
 * LinearLayout when it is constructed. setContent sets the text and hides the divider on the last
 * line, so a stack of segments shows dividers only between lines.
 */
package com.bralefen.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.R;

public class UpgradeSegmentView extends LinearLayout {
	
	private TextView titleView;
	private View divider;

	public UpgradeSegmentView(Context context) {
		this(context, null);
	}
	
	private void initView(Context context)
	{
		LinearLayout.inflate(context, R.layout.upgrade_segment_view, this);
		titleView = findViewById(R.id.segment_text);
		divider = findViewById(R.id.segment_divider);
	}
	
	public void setContent(String content, boolean last)
	{
		if(titleView != null)
			titleView.setText(content);
		// GONE rather than INVISIBLE, so the last segment takes no space for its divider.
		if(divider != null)
		{
			if(last)
				divider.setVisibility(View.GONE);
			else
				divider.setVisibility(View.VISIBLE);
		}
	}

	public UpgradeSegmentView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UpgradeSegmentView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating in the three-argument constructor, which the other two delegate to, gives
		// every creation path the child views before setContent is called.
		initView(context);
	}
}
