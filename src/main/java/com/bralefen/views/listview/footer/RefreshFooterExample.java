/*
 * Shows a load-more footer: one tip line and a frame animation that runs while loading, both
 * inflated into a child container. The base class's state changes call the action_* hooks here,
 * which swap the tip text and start or stop the animation. onLoadMore enters the loading look and
 * records the refresh state. Height changes resize only the inner container.
 */
package com.bralefen.views.listview.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.bralefen.baseui.R;
import com.bralefen.utils.StringUtilsLite;

public class RefreshFooterExample extends AbsFooter implements SwipeLoadMoreTrigger, SwipeTrigger {

	private TextView tipsText = null;
	private ImageView loadingImg = null;
	private LinearLayout container = null;
	private AnimationDrawable animationDrawable = null;
	private int mFooterHeight;

	public RefreshFooterExample(Context context) {
		super(context);
		initView(context);
	}

	public RefreshFooterExample(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void hiddenAnim() {
		if (loadingImg != null) {
			loadingImg.setVisibility(GONE);
			animationDrawable.stop();
		}
	}

	private void initView(Context context) {
		// Inflated without a parent, so explicit LinearLayout params are given here;
		// setVisiableHeight later casts them back.
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.E, null);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tipsText = ((TextView) container.findViewById(R.id.c5));
		loadingImg = ((ImageView) container.findViewById(R.id.p1));
		loadingImg.setBackgroundResource(R.drawable.w5);
		// The casts need the background resource set just above to be an animation list.
		animationDrawable = ((AnimationDrawable) loadingImg.getBackground());
		tipsText.setText(StringUtilsLite.getStringRes(R.string.Y0));
		hiddenAnim();
		setGravity(Gravity.TOP);
		addView(container);
		mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.W1);
	}

	private void showAnim() {
		if (loadingImg != null) {
			loadingImg.setVisibility(VISIBLE);
			animationDrawable.start();
		}
	}

	@Override
	public void action_nomore_to_normal() {
		tipsText.setText(StringUtilsLite.getStringRes(R.string.Y0));
	}

	@Override
	public void action_nomore_to_refresh() {
		tipsText.setText(getFooterLoadingText());
		showAnim();
	}

	@Override
	public void action_normal_to_nomore() {
		tipsText.setText(getFooterNoMoreTips());
	}

	@Override
	public void action_normal_to_refresh() {
		tipsText.setText(getFooterLoadingText());
		showAnim();
	}

	@Override
	public void action_refresh_to_nomore() {
		tipsText.setText(getFooterNoMoreTips());
		hiddenAnim();
	}

	@Override
	public void action_refresh_to_normal() {
		tipsText.setText(StringUtilsLite.getStringRes(R.string.Y0));
		hiddenAnim();
	}

	@Override
	public void onLoadMore() {
		tipsText.setText(getFooterLoadingText());
		showAnim();
		// Tracked as refreshing, so setting the footer back to normal hides the loading again.
		setStateRefresh();
	}

	@Override
	public void onMove(int y, boolean isComplete, boolean automatic) {
		// Once the move is complete nothing changes. Otherwise each call reapplies the loading
		// text and spinner, and the recorded state stays as it was.
		if (isComplete) {
			return;
		}
		this.action_normal_to_refresh();
	}
	
	@Override
	public void onPrepare() {
		
	}

	@Override
	public void onRelease() {
		
	}

	@Override
	public void onComplete() {
		
	}

	@Override
	public void onReset() {
		
	}

	@Override
	public void setFootText(String text) {
		super.setFootText(text);
		// The new text shows at once only in the no-more state; otherwise it appears on the next
		// switch to no-more.
		if(isStateNoMore()){
			tipsText.setText(getFooterNoMoreTips());
		}
	}
	
	@Override
	public void setVisiableHeight(int newHeight) {
		// Negative heights and the current height are ignored. A height is stored only once the
		// container exists, so every stored height has also been applied to the container.
		if (newHeight < 0)
			return;

		if (container != null) {
			if (height == newHeight)
				return;
			
			height = newHeight;
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
			params.height = height;
			container.setLayoutParams(params);
		}
		return;
	}
	
	@Override
	public void updateFooterHeight(int delta) {
		// A zero delta leaves the height unchanged.
		if(delta == 0){
			return;
		}
		if(delta > 0){
			// Growth never leaves the footer below its normal height: with normal 80, visible 30
			// and delta 20 the result is max(80, 50) = 80.
			setVisiableHeight(Math.max(getFooterNormalHeight(), getVisiableHeight() + delta));
		}else{
			setVisiableHeight(Math.min(getFooterNormalHeight()*2, getVisiableHeight() + (-delta)));
		}
	}
}
