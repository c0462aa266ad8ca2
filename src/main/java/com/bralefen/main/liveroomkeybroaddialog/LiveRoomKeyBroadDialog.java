/*
 * A full-screen dialog that hosts the panel layout supplied by an EditInputView. showMode records
 * the mode, shows the dialog and then queues a message through a WeakHandler, so the panel is
 * opened by handleMessage after show has returned. onCreate reads the stored mode to choose the
 * soft-input state. Because a Dialog runs onCreate only on its first show, the first showMode call
 * decides that state. dismiss hides the input view before closing.
 */
package com.bralefen.main.liveroomkeybroaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.views.emojiedit.EditInputView;

public class LiveRoomKeyBroadDialog extends Dialog implements WeakHandler.IHandler {

	private Activity activity;
	private EditInputView inputView;

	private static final int MSG_INPUT = 1001;
	private static final int MSG_FACE = 1002;

	public static final int MODE_INPUT =0;
	public static final int MODE_FACE =1;

	private WeakHandler handler =new WeakHandler(this);

	/**
	 * The starting value equals neither MODE constant, so until showMode runs, onCreate takes its
	 * else branch.
	 */
	private int mode = MSG_FACE;

	public LiveRoomKeyBroadDialog(Activity activity, EditInputView inputView) {
		super(activity, R.style.Ua);
		this.activity = activity;
		this.inputView =inputView;
		setContentView(inputView.getmKeyBroadMatchingSupporterLayout());
	}

	public void showFace(){
		this.showMode(MODE_FACE);
	}

	/**
	 * Values other than MODE_INPUT and MODE_FACE are ignored, and the dialog is not shown.
	 */
	public void showMode(int mode){
		if(mode ==MODE_INPUT){
			this.mode =MODE_INPUT;
			show();
			handler.sendEmptyMessage(MSG_INPUT);
		}else if(mode==MODE_FACE){
			this.mode =MODE_FACE;
			show();
			handler.sendEmptyMessage(MSG_FACE);
		}
	}


	@Override
	public void dismiss() {

		// The input view is owned by the caller, so it is hidden here as well as the dialog being
		// closed.
		if (inputView != null) {
			inputView.setVisibility(View.GONE);
		}

		super.dismiss();
	}

	@Override
	public void handleMessage(Message msg) {
		// Both messages lead to showFacePanel. The two modes differ only in the soft-input state
		// that onCreate sets.
		switch (msg.what){
			case MSG_INPUT:
				inputView.showFacePanel();
				break;
			case MSG_FACE:
				inputView.showFacePanel();
				break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the dialog window to fill the screen in both directions.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		if(mode == MODE_INPUT){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void show(){
		super.show();
	}
}
