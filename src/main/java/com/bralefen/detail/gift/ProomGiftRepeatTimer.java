/*
 * Counts down three seconds in 100 ms ticks, showing the remaining tenths on the gift list's send
 * view, then ends that countdown and queues message 600 once no send seconds remain.
 */
package com.bralefen.detail.gift;

import android.os.CountDownTimer;

import com.bralefen.proom.view.GiftListPagerView;

public class ProomGiftRepeatTimer extends CountDownTimer {
	
	private static final String TAG = ProomGiftRepeatTimer.class.getSimpleName();

	public static final int TOTAL_DURATION_MS = 3000;

	GiftListPagerView giftListView;
	
	public ProomGiftRepeatTimer(GiftListPagerView giftListView) {
		super(TOTAL_DURATION_MS, 100L);
		this.giftListView = giftListView;
	}

	@Override
	public void onFinish() {
		giftListView.sendView.finishSendCountDown();
		// Message 600 is posted only when remainingSendSeconds is zero. Removing it first keeps at most
		// one copy queued.
		if (giftListView.remainingSendSeconds == 0 && giftListView.messageHandler != null) {
			giftListView.messageHandler.removeMessages(600);
			giftListView.messageHandler.sendEmptyMessage(600);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division turns milliseconds into tenths, so 2950 ms left shows as 29.
		giftListView.sendView.updateSendText(String.valueOf((millisUntilFinished / 100)));
	}

}
