/*
 * Horizontal progress bar whose inner view, inflated from a layout, is resized to a share of this
 * container's width. setProgress stores a percentage, and onLayout reapplies it whenever the
 * container width changes, so progress set before the first layout shows once the view has a
 * width. setBarBackground swaps the inner view's drawable between the failed and normal looks.
 */
package com.bralefen.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.R;

public class DownLoadProgressBar extends RelativeLayout {
	
	private View progressView = null;
	
	private int progress = 0;
	public DownLoadProgressBar(Context context) {
		this(context, null);
	}

	public void setBarBackground(boolean isFail)
	{
		if(isFail)
		{
			if(progressView != null)
				progressView.setBackgroundResource(R.drawable.download_progress_failed);
		}
		else
		{
			if(progressView != null)
				progressView.setBackgroundResource(R.drawable.download_progress_normal);
		}
	}
	
	private int lastWidth = 0;
	private int targetWidth = 0;
	private int minWidth = 0;
	/**
	 * On a 400-wide, 20-high bar at 25%, the target is 400*25/100 = 100. At 0% the target is
	 * raised to minWidth (the bar height, 20), so the bar never vanishes. Nothing changes while
	 * the width is still 0, or when the inner view already has the target width.
	 */
	private void updateBarWidth()
	{
		lastWidth = getWidth();
		if(lastWidth != 0)
		{
			targetWidth = lastWidth * progress / 100;
			if(targetWidth < minWidth)
				targetWidth = minWidth;
			if(targetWidth != progressView.getWidth())
			{
				RelativeLayout.LayoutParams layoutParams = (LayoutParams) progressView.getLayoutParams();
				layoutParams.width = targetWidth;
				 progressView.setLayoutParams(layoutParams);
			}
		}
	}
	
	public void setProgress(int progress)
	{
		this.progress = progress;
		updateBarWidth();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	    // Recomputes only on a width change and records the current height as the minimum bar
	    // width first, since updateBarWidth reads minWidth.
	    if(getWidth() != lastWidth)
	    {
	    	lastWidth = getWidth();
	    	minWidth = getHeight();
	    	updateBarWidth();
	    }
	}

	public DownLoadProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownLoadProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context)
	{
		RelativeLayout.inflate(context, R.layout.download_progress_bar, this);
		progressView = (View)findViewById(R.id.download_progress);
	}
}
