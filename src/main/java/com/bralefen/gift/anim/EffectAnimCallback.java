/*
 * Declares three lifecycle notifications for an effect animation: start, normal end and
 * cancellation.
 */
package com.bralefen.gift.anim;

public interface EffectAnimCallback {

	void onEffectStart();
	void onEffectEnd();
	void onEffectCancel();
}
