/*
 * Builds a clickable FrameLayout button with given layout params and background, and optionally
 * one child view. The child is centered with WRAP_CONTENT when no params are given and made
 * non-clickable, so taps reach the button. Builder collects the settings and starts from
 * WRAP_CONTENT params at the top-left with POSITION_TOP_LEFT.
 */
package com.bralefen.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SubActionButton extends FrameLayout {

	/**
	 * Corner codes stored by Builder.setPosition and passed to the constructor.
	 */
	public static final int POSITION_TOP_LEFT = 0;
	public static final int POSITION_TOP_RIGHT = 1;
	public static final int POSITION_BOTTOM_LEFT = 2;
	public static final int POSITION_BOTTOM_RIGHT = 3;

	public SubActionButton(Context context, LayoutParams params, int position, Drawable background, View contentView, LayoutParams contentParams) {
		super(context);
		setLayoutParams(params); // ->设置渲染Layout
		applyBackground(background);// ->设置背景Drawable
		if (contentView != null) {
			addViewWithLayout(contentView, contentParams);
		}
		setClickable(true);
	}

	private void applyBackground(Drawable background2) { // ->按系统版本设置背景
		// setBackground exists from API 16 (JELLY_BEAN) on; older versions fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(background2);
		} else {
			setBackgroundDrawable(background2);
		}
	}

	public void addCenteredView(View contentView) { // ->缺省渲染Layout
		addViewWithLayout(contentView, null);
	}

	public void addViewWithLayout(View contentView, LayoutParams contentParams) { // ->根据传入Layout参数进行渲染
		// Null params fall back to WRAP_CONTENT, centered, with zero margins; addCenteredView
		// always takes this path.
		if (contentParams == null) { // ->设置新的内容Layout
			contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			contentParams.setMargins(0, 0, 0, 0);
		}
		// A non-clickable child lets the touches that land on it reach the button.
		contentView.setClickable(false);
		addView(contentView, contentParams);
	}

	public static class Builder {

		private Context context; // ->上下文环境

		private FrameLayout.LayoutParams buttonParams; // ->按钮的位置参数

		private View contentView; // ->内容View

		private Drawable background;

		private LayoutParams contentParams; // ->内容显示参数

		private int position;

		public Builder(Context context) {
			this.context = context;
			setButtonParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
			setPosition(POSITION_TOP_LEFT);
		}

		//->设置背景
		public Builder setBackground2(Drawable background) {
			this.background = background;
			return this;
		}

		/**
		 * Leaves contentParams as they were, so a null value still yields a centered child.
		 */
		public Builder setContentView(View v) { // ->内容渲染
			contentView = v;
			return this;
		}

		public Builder setContentWithParams(View v, LayoutParams params) { // ->设置内容显示参数
			contentView = v;
			contentParams = params;
			return this;
		}

		public Builder setButtonParams(FrameLayout.LayoutParams params) {
			buttonParams = params;
			return this;
		}

		public Builder setPosition(int p) {
			position = p;
			return this;
		}

		/**
		 * Each call creates a new button from the current fields. A null contentView gives a
		 * button with no child.
		 */
		public SubActionButton build() {
			SubActionButton result = new SubActionButton(context, buttonParams,
					position, background, contentView, contentParams);
			return result;
		}
	}
}
