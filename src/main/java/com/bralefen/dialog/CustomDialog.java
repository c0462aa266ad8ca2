/*
 * A general dialog that inflates a layout chosen by the caller in onCreate and binds whichever
 * known views that layout has, skipping any that are absent. Text set before onCreate is kept in
 * fields and applied by bindViews. After that, the setters write straight to the views. Confirm
 * calls onCLickOk, the close icon and the dismiss area call onClickCancel, and every dismiss calls
 * Trigger first.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.baseui.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	Button button;
	public TextView confirmView;
	TextView titleView;
	TextView contentView; 
	public ImageView closeView;
	private String titleText;
	private String contentText;
	private DismissListener listener = null;
	Context context;
	int layoutId;
	
	
	String hint;
	private View rootView;
	View dismissArea; 

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	
	/**
	 * A lookup returns null when the layout lacks that id, hence the checks. Empty stored texts
	 * leave the layout's own text in place.
	 */
	public void bindViews() { 
		confirmView = findViewById(R.id.y0);
		closeView = findViewById(R.id.w0);
		titleView = findViewById(R.id.B0);
		contentView = findViewById(R.id.P);
		if(!TextUtils.isEmpty(titleText) && titleView != null){
			titleView.setText(titleText);
		}
		if(!TextUtils.isEmpty(contentText) && contentView != null)
		{
			contentView.setText(contentText);
		}
		if(confirmView != null){
			confirmView.setOnClickListener(this);
		}
		if(closeView != null){
			closeView.setOnClickListener(this);
		}
		dismissArea = findViewById(R.id.G1);
		if(dismissArea!=null){
			dismissArea.setOnClickListener(this);
		}
	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	public TextView getTitleView() {
		return titleView;
	}
	
	public TextView getConfirmView(){
		return confirmView;
	}

	@Override
	public void dismiss() {
		if (listener != null) {
			listener.Trigger(null);
		}
		super.dismiss();
	}

	/**
	 * Null until onCreate has run, which happens on the first show.
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * Before onCreate, contentView is null, so the text is only stored here and bindViews applies
	 * it later.
	 */
	public void setContentText(String msg) {
		contentText = msg;
		if (contentView != null)
			contentView.setText(msg);
	}

	public void setTitleText(String msg) {
		titleText = msg;
		if (titleView != null)
			titleView.setText(msg);
	}

	public static interface DismissListener {
		public abstract void Trigger(Object obj);
		
		public void onCLickOk();
		
		public void onClickCancel();

	}

 

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch (v.getId()) {
		case R.id.y0:
			if (listener != null) {
				listener.onCLickOk();
			}
			dismiss();
			break;
		// The dismiss area and the close icon share one cancel path.
		case R.id.G1:
		case R.id.w0:
			if (listener != null) {
				listener.onClickCancel();
			}
			dismiss();
			break;
		}
	}

 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(rootView);
		bindViews();
	}
	public void onSetup(){
		
	}

	public CustomDialog(Context context, int layoutId) {
		super(context);
		this.context = context;
		this.layoutId = layoutId;
	}

	/**
	 * theme picks the dialog style resource, and layoutId is the layout that onCreate inflates.
	 */
	public CustomDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.context = context;
		this.layoutId = layoutId;
	}

}
