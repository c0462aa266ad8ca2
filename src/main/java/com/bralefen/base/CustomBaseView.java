/*
 * RelativeLayout base that inflates the subclass layout into itself in its constructor and then
 * calls initViews. initViews runs at once, or is posted to run later when shouldInitNow returns
 * false. Nothing is inflated in the layout editor or when getLayoutId returns -1. An
 * OutOfMemoryError while inflating is caught and printed.
 */
package com.bralefen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class CustomBaseView extends RelativeLayout {
	public Context context;
	public LayoutInflater inflater;

	public CustomBaseView(Context context) {
		super(context);
		// In the editor preview inflation is skipped, and context and inflater stay null.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		try {
			if(getLayoutId() != -1) {
				inflater.inflate(getLayoutId(), this, true);
				// Only this constructor forces WRAP_CONTENT params; the attrs constructor keeps
				// what the XML supplies.
				setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				if (shouldInitNow()) {
					initViews();
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							initViews();
						}
					});
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * getLayoutId and initViews are first reached from the superclass constructor, before subclass
	 * fields are set; returning false posts initViews so it runs after construction has finished.
	 */
	protected boolean shouldInitNow() {
		return true;
	}

	public CustomBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		try {
			if(getLayoutId() != -1) {
				inflater.inflate(getLayoutId(), this, true);
				if (shouldInitNow()) {
					initViews();
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							initViews();
						}
					});
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	protected abstract int getLayoutId();
	protected abstract void initViews();
}
