/*
 * A horizontal row of small dots that shows how many pages there are and which page is current.
 * setCount must be called first to create the dots, and setSelectedPosition then highlights one of
 * them. All dots share one size and margin, and their views are only ever hidden, never removed.
 */
package com.pelmevio.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralefen.R;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;

import java.util.ArrayList;

public class EmoticonsIndicatorView extends LinearLayout {
	private static final int LEFT_MARGIN_DP = 6;//指示器间的间隔
	/**
	 * One LayoutParams instance is shared by every dot: a 3 dp square with a 6 dp left margin.
	 */
	protected LayoutParams dotParams;
	protected Drawable normalDrawable;
	protected Drawable selectedDrawable;
	protected ArrayList<ImageView> indicators;
	
	public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		
		//圆点指示器默认样式
        if(normalDrawable == null)
        	normalDrawable = getResources().getDrawable(R.drawable.d9);
        
        if(selectedDrawable == null)
        	selectedDrawable = getResources().getDrawable(R.drawable.e9);
        
        int dotSize = DensityUtil.dip2px(3.0F);
        dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.leftMargin = EmoticonsKeyboardUtils.dip2px(context,LEFT_MARGIN_DP);
	}

	/**
	 * 设置选中项
	 * @param position 选中项下标
	 */
	public void setSelectedPosition(int position){
		// This needs setCount to have run, and position must be below the number of dots created
		// so far.
		for(ImageView i:indicators){
			i.setImageDrawable(normalDrawable);
		}
		
		indicators.get(position).setImageDrawable(selectedDrawable);
	}


	/**
	 * 设置未选中指示器图标
	 * @param resid 图标资源ID
     */
	public void setNormalDrawable(int resid){
		// Only dots redrawn after this call use the new drawable. Existing dots change at the next
		// setSelectedPosition.
		this.normalDrawable=this.getResources().getDrawable(resid);
	}


	/**
	 * 设置指示器项数
	 * @param count 指示器项数
	 */
	public void setCount(int count){

		if(indicators == null)indicators = new ArrayList<ImageView>();

		// Dots are only ever added. The first dot ever created starts out selected.
		if(count>indicators.size()) {//设置项数大于现有项数
			for(int in = indicators.size();in<count;in++) {
				ImageView dot = new ImageView(getContext());
				dot.setImageDrawable(in == 0 ? selectedDrawable : normalDrawable);

				addView(dot, dotParams);
				indicators.add(dot);
			}
		}

		// Extra dots are hidden instead of removed. For example, after setCount(5) then
		// setCount(3), dots 3 and 4 are GONE, and a later setCount(5) shows them again without
		// creating new views.
		for(int j = 0;j<indicators.size();j++){
			if(j>=count){
				indicators.get(j).setVisibility(View.GONE);
			}else{
				indicators.get(j).setVisibility(View.VISIBLE);
			}
		}

	}
}
