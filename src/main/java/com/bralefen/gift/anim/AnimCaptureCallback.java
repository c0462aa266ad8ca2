package com.bralefen.gift.anim;

/**
 * Tells when a gift effect reaches the moment worth a screenshot: its best frame, or the pause a
 * big gift holds on.
 */
public interface AnimCaptureCallback {

	void onCapture();
	void onAnimationPause();
}
