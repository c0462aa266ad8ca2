/*
 * Shows a Lottie animation that plays only while speaking is both allowed and active, and keeps
 * the view invisible while speaking is not allowed. Instances come from create, which hides the
 * handle, runs setup and binds the data before returning.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyLottieAnimProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

/**
 * 表示这个View能感受听众有没有连麦
 */
class ProomAudioAnimView private constructor(layoutManager: ProomLayoutManager) : ProomLottieAnimView(layoutManager), ISpeakChange {
	private var allowSpeak: Boolean = false // 默认没连麦

	override fun setAllowSpeak(allow: Boolean) {
		allowSpeak = allow
		if (allow) {
			visibility = View.VISIBLE
		} else {
			visibility = View.INVISIBLE
		}
		// Uses allowSpeak as the speaking flag, so granting permission starts the animation and
		// revoking it stops it.
		setSpeaking(allowSpeak)
	}

	// 如果有肯定连麦，如果说话就播放，不说话时就停止
	override fun setSpeaking(speak: Boolean) {
		if (isReady2()) {
			if (speak && allowSpeak) {
				playAnim()
			} else {
				stopAnim()
			}
		}
	}

	companion object {
		const val AUDIO_ANIM_NAME = "audioAnim"

		fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyLottieAnimProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomAudioAnimView {
			val av = ProomAudioAnimView(layoutManager)
			av.setHandleVisible(false) // 禁掉句柄显示
			av.setup(context, props, parentView)
			av.bindData(props.data)
			return av
		}
	}
}
