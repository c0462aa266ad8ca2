/*
 * Turns phone call-state broadcasts into event bus posts: on each broadcast it reads the current
 * call state from TelephonyManager and posts a fixed integer code for idle, off-hook or ringing.
 */
package com.bralefen.proom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.LivingLog;

public class ProomPhoneStatReceiver extends BroadcastReceiver {
	public static final String LOG_TAG = "TelephonyManager_tag";
	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null) {
			return;
		}
		// Reads the current state rather than any intent extra; the codes are 11001 for idle,
		// 11002 for off-hook and 11003 for ringing, and any other value posts nothing.
		int phoneStat = manager.getCallState();
		switch (phoneStat) {
		case TelephonyManager.CALL_STATE_IDLE: // 空闲
           LivingLog.log(LOG_TAG, "rec CALL_STATE_IDLE");
           EventBusManager.getInstance().getBus().post(11001);
           break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			LivingLog.log(LOG_TAG, "rec CALL_STATE_OFFHOOK");
			EventBusManager.getInstance().getBus().post(11002);
            break;
		case TelephonyManager.CALL_STATE_RINGING:
			LivingLog.log(LOG_TAG, "rec CALL_STATE_RINGING");
			EventBusManager.getInstance().getBus().post(11003);
            break;
		}
	}
}
