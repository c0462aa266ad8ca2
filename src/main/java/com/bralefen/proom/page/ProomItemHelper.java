/*
 * Inflates the leave-room layout into a given parent, fills its icon and labels, and forwards taps
 * on its button to an OnProomListener.
 */
package com.bralefen.proom.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class ProomItemHelper {
	/** 离开房间按钮相关逻辑   **/
	public static void bindLeaveButton(ViewGroup viewGroup, Context activity, OnProomListener listener) {
		// With a parent given, inflate attaches the layout and returns the parent, so the lookups
		// below search the whole parent.
		View view = LayoutInflater.from(activity).inflate(R.layout.Ka, viewGroup);
		ImageView icon = view.findViewById(R.id.qc);
		TextView text = view.findViewById(R.id.sc);
		Button button = view.findViewById(R.id.PC);
		text.setText(activity.getString(R.string.qa));
		icon.setImageResource(R.drawable.ge);
		button.setText("离开房间");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is recorded by the tracker first; with a null listener it is only
				// recorded.
				Tracker.onClick(v);
				if (listener != null) {
					listener.onLeaveRoom();
				}
			}
		});
	}

	/**
	 * Callback the page implements to handle the leave-room tap.
	 */
	public interface OnProomListener {
		/** 离开房间按钮相关逻辑   **/
		void onLeaveRoom();
	}
}
