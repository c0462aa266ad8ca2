/*
 * Hosts one Lottie animation inflated from a layout and restarts it on demand; every play first
 * cancels and rewinds the animation, so it always runs from the first frame.
 */
package com.bralefen.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.R;

public class MainTabPlayView extends RelativeLayout {
    private LottieAnimationView animationView;
    public MainTabPlayView(Context context) {
        super(context);
        init(context);
    }

    public MainTabPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTabPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.X8, this, true);
        animationView = findViewById(R.id.Aq);
    }

    /**
     * Cancelling alone would leave the animation paused where it stopped; setting progress to 0
     * rewinds it.
     */
    public void resetAnimation() {
        animationView.cancelAnimation();
        animationView.setProgress(0.0f);
    }

    /**
     * Both branches call the same method, so any type value plays the same animation from its
     * start.
     */
    public void playAnimation(int type) {
        resetAnimation();
        if (type == 0) {
            animationView.playAnimation();
        } else {
            animationView.playAnimation();
        }
    }
}
