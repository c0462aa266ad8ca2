/*
 * Bubble view that shows a text message and, once started, sways itself left and right in an
 * endless loop. Two 500 ms translationX animators start each other. The forward one moves 10 dp
 * right and, when it ends, starts the back one, whose end restarts the forward one. The shared
 * paused flag stops the loop, and it is read only when the forward leg ends.
 */
package com.bralefen.proom.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bralefen.R
import com.bralefen.utils.DensityUtil

class GiftBubbleView @JvmOverloads constructor(context:Context,attrs:AttributeSet? = null,defStyleAttr:Int = 0):FrameLayout(context,attrs,defStyleAttr) {

    private var messageView : TextView


    private var forwardAnimator:ObjectAnimator? = null
    private var backAnimator: ObjectAnimator? = null
    /**
     * When true at the end of the forward leg, the back leg is not started, so the loop halts with
     * the view shifted right.
     */
    private var paused = false
    init {
        LayoutInflater.from(context).inflate(R.layout.view_gift_bubble,this@GiftBubbleView)

        messageView = findViewById(R.id.tv_bubbleMsg)
    }

    /**
     * Cancelling a running animator also fires its onAnimationEnd. Setting paused first stops the
     * forward handler from starting the back leg. Cancelling forward after back also stops the
     * forward leg that back's end handler has just started.
     */
    fun cancelAnimators(){
        paused = true
        this.backAnimator?.cancel()
        this.forwardAnimator?.cancel()
    }

    fun setMessage(message:CharSequence?){
        messageView.text = message
    }

    /**
     * A second call cancels the old pair and builds a fresh pair starting from translation 0.
     */
    fun startAnimation(){
        cancelAnimators()
        paused = false
        // Both legs use the same distance, so each full cycle returns the view to 0.
        val distance = DensityUtil.dpToPx(10f).toFloat()
        forwardAnimator = ObjectAnimator.ofFloat(this,"translationX",0f,distance)
        forwardAnimator?.apply {
            duration = 500
            addListener(object :AnimatorListenerAdapter(){
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)

                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!paused){
                        backAnimator?.start()
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })
        }

        backAnimator = ObjectAnimator.ofFloat(this,"translationX",distance,0f)

        backAnimator?.apply {
            duration = 500
            addListener(object :AnimatorListenerAdapter(){
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    forwardAnimator?.start()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })
        }

        forwardAnimator?.start()
    }

    /**
     * Unlike cancelAnimators, this lets the current leg finish. The loop stops the next time the
     * forward leg ends, leaving the view shifted by the full distance.
     */
    fun pause(){
        paused = true
    }
}
