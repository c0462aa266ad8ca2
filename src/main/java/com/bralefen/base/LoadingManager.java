/*
 * Drives a loading and error overlay inflated into a parent view group, together with one optional
 * custom view. The container starts hidden and holds a progress area and a retry area. showLoading
 * shows the progress area, and showError shows the retry area with an optional image and message.
 * showLoading and showError hide the custom view, and showCustomView hides the container. Tapping
 * the retry area calls the retry callback if one was given.
 */
package com.bralefen.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.basecomponent.R;
import com.bralefen.utils.LivingLog;

public class LoadingManager implements View.OnClickListener {

	public static final int NO_RES_ID = -1;

	private View container;
	private View contentView;
	private View retryView;
	private ImageView imageView;
	private TextView messageView;

	private final String tag = LoadingManager.class.getSimpleName();
	private LoadingRetryCallback retryCallback;

	private View customView;

	public interface LoadingRetryCallback {
		void retryLoading();
	}

	public LoadingManager(ViewGroup parent) {
		initViews(parent);
	}

	private void initViews(ViewGroup parent) {
		// inflate with attachToRoot true returns the parent, so the container is then found by id
		// inside it.
		container = LayoutInflater.from(parent.getContext()).inflate(R.layout.Z, parent, true).findViewById(R.id.P0);
		container.setVisibility(View.GONE);
		contentView = container.findViewById(R.id.j3);
		retryView = container.findViewById(R.id.I1);
		retryView.setOnClickListener(this);
		imageView = container.findViewById(R.id.H1);
		messageView = container.findViewById(R.id.J1);
	}

	public LoadingManager(ViewGroup parent, LoadingRetryCallback retryCallback) {
		this(parent, retryCallback, 0);
	}

	public LoadingManager(ViewGroup parent, LoadingRetryCallback retryCallback, int topMargin) {
		this.retryCallback = retryCallback;
		initViews(parent);
		// The parent must give its children MarginLayoutParams or this cast throws; a topMargin of
		// 0 leaves no gap.
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
		params.setMargins(0, topMargin, 0, 0);
		container.setLayoutParams(params);

	}

	public void reset() {
		hideContainer();
		hideCustomView();
	}

	public void hideCustomView() {
		if (customView != null) {
			customView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike hideContainer, this also hides the retry area.
	 */
	public void hideError() {
		container.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
	}

	public void setBackground(int color) {
		container.setBackgroundColor(color);
	}

	/**
	 * Stores the reference only; adding the view to a hierarchy is up to the caller.
	 */
	public void setCustomView(View customView) {
		this.customView = customView;
	}

	public void addCustomView(ViewGroup container, View customView) {
		addCustomViewWithSize(container, customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	}

	/**
	 * The reference is stored even when the view or container is null; only addView is skipped.
	 */
	public void addCustomViewWithSize(ViewGroup container, View customView, int width, int height) {
		this.customView = customView;
		if (customView != null && container != null) {
			container.addView(customView, new ViewGroup.LayoutParams(width, height));
		}
	}

	public void showCustomView() {
		hideContainer();
		if (customView != null) {
			customView.setVisibility(View.VISIBLE);
		}
	}

	public void showLoading() {
		hideCustomView();
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
		if (retryView != null) {
			retryView.setVisibility(View.GONE);
		}
	}

	public void showError(int resId, String message) {
		hideCustomView();
		container.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		// NO_RES_ID (-1) hides the image; any other value shows the image view with that resource.
		if (NO_RES_ID == resId) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(resId);
		}

		// A null or empty message hides the text view instead of showing blank text.
		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	public void showEmptyHint() {
		// The hint stays visible once shown; reset and the show methods do not change it.
		container.findViewById(R.id.D).setVisibility(View.VISIBLE);
	}

	public void hideContainer() {
		container.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		Tracker.onClick(view);
		if (view.getId() == R.id.I1) {
			LivingLog.log(tag, "retry");
			if (retryCallback != null) {
				retryCallback.retryLoading();
			}
		}
	}


}
