/*
 * Draws a row of page-indicator dots on an ImageView, with the dot at the current index in one
 * paint and all others in a second paint. Dot size and gap are given in dp and turned into pixels
 * with the display density, first in the constructors through Ini and again by SetIndicatorShape.
 * SetCurrentIndexAndToll stores the position and requests a redraw, and onDraw lays the dots out
 * left to right from the offset CalculateX returns.
 */
package com.bralefen.views.emojiedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ViewpagerIndicator extends ImageView {
	
	private static final int g_n_width = 3;
	private static final int g_n_spacing = 12;
	
	private int m_n_width;
	private int m_n_spacing;
	
	private Paint m_paint_current = new Paint();
	private Paint m_paint_other = new Paint();
	
	private int m_n_index = 0;
	private int m_n_toll = 1;
	
	private Context m_context;

	/**
	 * Left offset that centers the row on the screen width, not the view width, counting each dot
	 * as m_n_width wide with one gap between neighbours. Example: width 6 px, spacing 24 px, 3
	 * dots and a 1080 px screen give (1080 - (18 + 48)) / 2 = 507.
	 */
	private int CalculateX() {
		int n_width = m_context.getResources().getDisplayMetrics().widthPixels;
		int n_valid = m_n_width * m_n_toll;
		int n_d = (n_width - (n_valid + (m_n_toll - 1) * m_n_spacing)) / 2;
		return n_d;
	}
	
	private void Ini(Context context) {
		m_context = context;
		
		m_paint_current.setColor(0xff999999);
		m_paint_other.setColor(0x4D999999);
		
		m_paint_current.setAntiAlias(true);
		m_paint_other.setAntiAlias(true);
		DisplayMetrics dm = m_context.getResources().getDisplayMetrics(); 		
		m_n_spacing = (int) (g_n_spacing * dm.density);
		m_n_width = (int) (g_n_width * dm.density);
	}
	
	public void SetColors(int n_current, int n_other) {
		m_paint_current.setColor(n_current);
		m_paint_other.setColor(n_other);
	}
	
	public void SetCurrentIndexAndToll(int n_index, int n_toll) {
		// Out-of-range pairs are ignored without a redraw, so the stored index stays between 0 and
		// toll - 1.
		if (n_index >= 0 && n_toll > 0 && n_index < n_toll) {
			m_n_index = n_index;
			m_n_toll = n_toll;
			invalidate();
		}
	}
	
	/**
	 * 设置指示器的大小和间距，单位DP
	 */
	public void SetIndicatorShape(float n_width,float n_spacing) {
		DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
		m_n_spacing = (int)(n_spacing*dm.density);
		m_n_width = (int)(n_width*dm.density);
	}
	
	public ViewpagerIndicator(Context context) {
		super(context);
		Ini(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A single page draws no dots.
		if (m_n_toll <= 1) {
			return;
		}
		int n_x = CalculateX();
		float n_node = 0.0f;
		for (int i = 0; i < m_n_toll; i++) {
			if (i == m_n_index) {
				// Centers step by m_n_width + m_n_spacing, so with the numbers above they fall at
				// 507, 537 and 567, each drawn with radius m_n_width.
				n_node = n_x + i * m_n_width + i * m_n_spacing;
				canvas.drawCircle(n_node, (getHeight()-m_n_width)/2, m_n_width, m_paint_current);
			} else {
				n_node = n_x + i * m_n_width + i * m_n_spacing;
				canvas.drawCircle(n_node, (getHeight()-m_n_width)/2, m_n_width, m_paint_other);
			}
		}
	}

	public ViewpagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Ini(context);
	}
	public ViewpagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Ini(context);
	}

}
