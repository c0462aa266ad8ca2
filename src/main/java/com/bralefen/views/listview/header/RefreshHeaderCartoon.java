/*
 * Draws a pull-to-refresh header with two frame-animated images and a status line in an optional
 * tips row. One image shows while idle or pulling, the other while refreshing. The base header's
 * state changes call the action_* hooks; each swaps which image is visible, starts one animation,
 * stops the other and usually sets the status text. updateHeaderHeight turns drag distances into
 * clamped heights and moves between normal and ready. setVisiableHeight applies a height to the
 * inflated container and gives any height beyond the normal one to a bottom filler view.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.utils.StringUtilsLite;

public class RefreshHeaderCartoon extends AbsRefreshHeader {

	private Context mContext = null;
	protected LinearLayout container = null;

	private ImageView mNormalImg = null;
	private ImageView mRefreshImg = null;
	
	private View bottomView = null;
	private boolean isReduceHeaderHeight = false;
	private LinearLayout.LayoutParams containerParams = null;
	private LinearLayout.LayoutParams bottomParams = null;
	
	private LinearLayout tipsLayout = null;
	private TextView tipsStatusTv = null;
	private TextView tipsContentTv = null;
	
	private AnimationDrawable animationRefresh = null;
	private AnimationDrawable animationNormal = null;

	public RefreshHeaderCartoon(Context context) {
		super(context);
		initView(context);
	}

	public RefreshHeaderCartoon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshHeaderCartoon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflated without a parent; its layout params are set explicitly so setVisiableHeight can
		// cast them to LinearLayout params.
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.s0, null);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mNormalImg = (ImageView) container.findViewById(R.id.r1);
		mRefreshImg = (ImageView) container.findViewById(R.id.t1);
		
		bottomView = container.findViewById(R.id.l5);
		
		tipsLayout = (LinearLayout)container.findViewById(R.id.H1);
		tipsStatusTv = (TextView)container.findViewById(R.id.Y4);
		tipsContentTv = (TextView)container.findViewById(R.id.c5);
		// The tips row starts hidden until setShowTips(true).
		tipsLayout.setVisibility(GONE);

		mNormalImg.setBackgroundResource(R.drawable.w5);
		// Both images load the same animation resource, and each cast needs it to be an animation
		// list.
		animationNormal = ((AnimationDrawable) mNormalImg.getBackground());
		
		mRefreshImg.setBackgroundResource(R.drawable.w5);
		animationRefresh = ((AnimationDrawable) mRefreshImg.getBackground());

		addView(container);
		setGravity(Gravity.BOTTOM);
	}

	@Override
	public void action_failed_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.a1));
	}

	@Override
	public void action_normal_to_ready() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.X0));
	}

	@Override
	public void action_normal_to_refresh() {
		// Records when refreshing began in the base class's beginMillis; both hooks that enter
		// refresh do this.
		beginMillis = System.currentTimeMillis();
		mNormalImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationRefresh.start();
		animationNormal.stop();

		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.b1));
	}

	@Override
	public void action_ready_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.a1));
	}

	@Override
	public void action_ready_to_refresh() {
		beginMillis = System.currentTimeMillis();
		mNormalImg.setVisibility(View.INVISIBLE);
		mRefreshImg.setVisibility(View.VISIBLE);
		animationRefresh.start();
		animationNormal.stop();
		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.b1));
	}

	@Override
	public void action_refresh_to_failed() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.b1));
	}

	@Override
	public void action_refresh_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		animationRefresh.stop();
	}

	@Override
	public void action_refresh_to_success() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.b1));
	}

	@Override
	public void action_success_to_normal() {
		mRefreshImg.setVisibility(View.INVISIBLE);
		mNormalImg.setVisibility(View.VISIBLE);
		animationRefresh.stop();
		animationNormal.start();
		tipsStatusTv.setText(StringUtilsLite.getStringRes(R.string.a1));
	}

	@Override
	public TextView getTipsContentTv() {
		return tipsContentTv;
	}
	
	@Override
	public TextView getTipsStatusTv() {
		return tipsStatusTv;
	}

	@Override
	public void setShowTips(boolean show) {
		if(show){
			tipsLayout.setVisibility(VISIBLE);
		}else{
			tipsLayout.setVisibility(GONE);
		}
	}
	
	@Override
	public void setVisiableHeight(int newHeight) {
		if (newHeight < 0)
			return;

		if (container != null) {
			// Equal heights return early, so isReduceHeaderHeight reflects only real changes.
			if (height == newHeight)
				return;
			
			// Compares with the previous height from getVisiableHeight to tell shrinking from
			// growing.
			if(getVisiableHeight() < newHeight){
				isReduceHeaderHeight = false;
			}else{
				isReduceHeaderHeight = true;
			}
			
			height = newHeight;
			
			// The container's params are fetched once, reused, and mutated in place for each new
			// height.
			if(containerParams == null){
				containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
			}
			containerParams.height = height;
			container.setLayoutParams(containerParams);
			// At or above the normal height the surplus goes to the bottom filler: normal 100 and
			// new height 160 make it 60 high.
			if(height >= getHeaderNormalHeight()){
				if(bottomParams == null){
					bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
				}
				bottomParams.height = height - getHeaderNormalHeight();
				bottomView.setLayoutParams(bottomParams);
			}
			// When shrinking to the normal height or below, the filler is set to zero, and
			// setLayoutParams is called only if the filler still has height.
			if(isReduceHeaderHeight && height <= getHeaderNormalHeight()){
				if(bottomParams == null){
					bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
				}
				if(bottomParams.height > 0){
					bottomParams.height = 0;
					bottomView.setLayoutParams(bottomParams);
				}
			}
		}
		return;
	}

	@Override
	public void updateHeaderHeight(int dy) {
		if(dy == 0){
			return;
		}
		// In the finish state drags do not move the header.
		if(isStateFinish()){
			return;
		}
		// While refreshing, the height stays between the normal height and twice it: normal 100,
		// visible 150 and dy -80 give max(100, 70) = 100.
		if(isStateRefresh()){
			if(dy > 0){
				setVisiableHeight(Math.min(getHeaderNormalHeight()*2, getVisiableHeight() + dy));
			}else{
				setVisiableHeight(Math.max(getHeaderNormalHeight(), getVisiableHeight() + dy));
			}
		}else{
			// Otherwise dy is clipped so the height lands between 0 and twice normal: normal 100,
			// visible 150 and dy 80 would reach 230, so dy becomes 50 and the height 200.
			if(getVisiableHeight() + dy >= getHeaderNormalHeight()*2){
				dy = getHeaderNormalHeight()*2-getVisiableHeight(); 
			}else if(getVisiableHeight() + dy <= 0){
				dy = -getVisiableHeight();
			}
			setVisiableHeight(getVisiableHeight() + dy);
			// Reaching the normal height moves normal to ready, and dropping back below it moves
			// ready to normal; any other state is left alone.
			if(isStateNormal()){
				if(getVisiableHeight() >= getHeaderNormalHeight()){
					setStateReady();
				}
			}else if(isStateReady()){
				if(getVisiableHeight() < getHeaderNormalHeight()){
					setStateNormal();
				}
			}
		}
	}
	
}
