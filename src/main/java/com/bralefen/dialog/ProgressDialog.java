/*
 * Wraps a CustomDialog holding a message and a progress view. The dialog is built only through
 * reshow, which throws away any earlier instance. setOptions must come before reshow, because the
 * touch-outside flag is read when the dialog is built.
 */
package com.bralefen.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bralefen.baseui.R;

public class ProgressDialog {
	private CustomDialog dialog = null;
	private Context context = null;
	private Progressdialoglistener listener;
	boolean canceledOnTouchOutside=true;
	public ProgressDialog(Context ctx){
		this.context = ctx;
	}

	/**
	 * Always builds a new dialog that the back key can cancel, with the default message text.
	 */
	private void showDialog() {
		dialog = new CustomDialog(context, R.style.S2, R.layout.M0);
		dialog.show();
		TextView message = dialog.findViewById(R.id.A0);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		message.setText(R.string.u2);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The listener fires once and is then cleared, so later dismissals report nothing
				// until setOptions is called again.
				if(listener!=null){
					listener.onDismissed();
				}
				listener=null;
			}
		});
	}
	public void setOptions(boolean canceledOnTouchOutside,Progressdialoglistener listener){
		this.canceledOnTouchOutside=canceledOnTouchOutside;
		this.listener=listener;
	}

	public void hideDialog() {
		// Dismiss failures are logged, not rethrown; nothing happens before the first reshow.
		try {
			if (null != dialog) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "hideProgressBar ", e);
		}
	}

	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}

	/**
	 * Requires an earlier reshow, since dialog is null before that. Shows or hides the progress
	 * view and replaces the text.
	 */
	public void updateMessage(String text, boolean progressVisibility) {
		dialog.findViewById(R.id.z0).setVisibility(
				progressVisibility ? View.VISIBLE : View.GONE);
		TextView message = dialog.findViewById(R.id.A0);
		message.setText(text);
	}
	public void reshow(){
		if (dialog != null) {
			// The old dismiss listener is removed first, so replacing the dialog does not fire
			// onDismissed or clear the caller's listener.
			dialog.setOnDismissListener(null);
		}
		hideDialog();
		showDialog();
	}
	public interface Progressdialoglistener{
		void onDismissed();
	}
}
