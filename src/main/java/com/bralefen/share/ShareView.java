/*
 * A horizontal pager of share targets, up to ten per page, each page being a grid backed by its
 * own ShareGridAdapter. setShareTypes rebuilds every page from a list of ShareViewType.
 * setListener stores the click listener and pushes it into the existing page adapters. Because of
 * that, the listener reaches the grids whichever of the two is called first. initView inflates the
 * layout, calls setCanBecircle(false) on the pager and runs the same binding step.
 */
package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralefen.baseui.R;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.BrowserViewsPager;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout implements View.OnClickListener {

	protected ShareViewListener listener;
	private static final int PAGE_SIZE = 10;
	private BrowserViewsPager pager;

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	protected void initView(Context context) {
		inflate(context,R.layout.Z0, this);
		pager = findViewById(R.id.n5);
		pager.setCanBecircle(false);
		bindAdapters();
	}

	/**
	 * Walks the pager's current pages and gives the stored listener, which may still be null, to
	 * each grid whose adapter is a ShareGridAdapter.
	 */
	protected void bindAdapters() {
		List<View> pageViews = pager.getList();
		if (pageViews != null && pageViews.size() > 0) {
			for (int i = 0; i < pageViews.size(); i++) {
				GridView grid = ((View)pageViews.get(i)).findViewById(R.id.e1);
				if (grid.getAdapter() != null) {
					if (grid.getAdapter() instanceof ShareGridAdapter) {
						((ShareGridAdapter)grid.getAdapter()).setViewListener(listener);
					}
				}
			}
		}
	}
	
	/**
	 * A null or empty list leaves the existing pages untouched.
	 */
	public void setShareTypes(List<ShareViewType> types) {
		if (types != null && types.size() > 0) {
			List<View> pageViews = new ArrayList<View>();
			View pageView = null;
			List<ShareViewType> temp = new ArrayList<ShareViewType>();
			List<ShareViewType> pageTypes = null;
			temp.addAll(types);
			// Rounds up: 23 types give 23/10 + 1 = 3 pages.
			int pages = temp.size() % PAGE_SIZE == 0 ? temp.size() / PAGE_SIZE : temp.size() / PAGE_SIZE + 1;
			for (int i = 0; i < pages; i++) {
				pageTypes = new ArrayList<ShareViewType>();
				// The upper bound is min((i + 1) * 10, size), so with 23 types the pages hold 10,
				// 10 and 3 items.
				for (int j = PAGE_SIZE * i; j < ((i + 1) * PAGE_SIZE >= temp.size() ? temp.size() : (i + 1) * PAGE_SIZE); j++) {
					pageTypes.add(temp.get(j));
				}
				pageView = inflate(getContext(),R.layout.a1, null);	
				GridView grid = pageView.findViewById(R.id.e1);
				// A single page gets no top padding and its grid is centred; with several pages
				// each grid is aligned to the top with 5 dp of top padding.
				if (pages == 1) {
					//只有1页
					pageView.setPadding(pageView.getPaddingLeft(), DisplayUtils.dip2px(0), pageView.getPaddingRight(), pageView.getPaddingBottom());
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grid.getLayoutParams();
					if (params != null) {
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						grid.setLayoutParams(params);
					}
				} else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grid.getLayoutParams();
					if (params != null) {
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						grid.setLayoutParams(params);
					}
					pageView.setPadding(pageView.getPaddingLeft(), DisplayUtils.dip2px(5f), pageView.getPaddingRight(), pageView.getPaddingBottom());
				}
				// Each adapter receives the listener held at this moment; a later setListener call
				// updates it through bindAdapters.
				ShareGridAdapter adapter = new ShareGridAdapter(getContext());
				adapter.setViewListener(listener);
				adapter.addItems(pageTypes);
				grid.setAdapter(adapter);
				
				pageViews.add(pageView);
			}
			pager.initOrUpdateViews(pageViews);
		}
	}

	/**
	 * Can be called before or after setShareTypes, since bindAdapters reaches any pages that
	 * already exist.
	 */
	public void setListener(ShareViewListener listener) {
		this.listener = listener;
		bindAdapters();
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

}
