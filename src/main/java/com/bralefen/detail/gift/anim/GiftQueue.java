/*
 * Plays gift animations one at a time through a single shared queue. enqueue wraps its arguments
 * in a GiftRouteModel and offers it to the executor. The executor starts the head model only when
 * nothing is playing. It passes itself as that model's end listener, so each onEnd polls and plays
 * the next model.
 */
package com.bralefen.detail.gift.anim;

import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.detail.gift.send.GiftAnimBuildData;

import java.util.ArrayDeque;

public class GiftQueue {
	private static GiftQueue instance=new GiftQueue();
	public static GiftQueue getInstance(){
		if(instance==null){
			instance=new GiftQueue();
		}
		return instance;
	}
	public void enqueue(FrameLayout container, SimpleDraweeView imageView, GiftAnimBuildData buildData, GiftRouteModel.GiftListener listener) {
		executor.offer(new GiftRouteModel(container, imageView, buildData,listener));
	}
	public void clear(){
		executor.clear();
	}
	/**
	 * Every caller of getInstance shares this queue and its current item.
	 */
	private final GiftRouteExecutor executor = new GiftRouteExecutor();
	
	static class GiftRouteExecutor implements GiftAnimationEndListener {

		final ArrayDeque<GiftRouteModel> queue = new ArrayDeque<>();
		GiftRouteModel current;
		@Override
		public void onFinish() {
		}

		@Override
		public void onEnd() {
			playNext();
		}

		public void clear(){
			queue.clear();
			current = null;
		}
		/**
		 * Starts playback at once only while idle; otherwise the model waits until an onEnd pulls
		 * it off.
		 */
		public synchronized void offer(GiftRouteModel model) {
			queue.offer(model);
			if (current == null) {
				playNext();
			}
		}

		/**
		 * When the queue is empty, current becomes null, so the next offer starts playing right
		 * away. A model that ends synchronously calls onEnd from inside this method, which
		 * re-enters it through the reentrant lock.
		 */
		protected synchronized void playNext() {
			current = queue.poll();
			if (current != null) {
				current.play(this);
			}
		}
	}
}
