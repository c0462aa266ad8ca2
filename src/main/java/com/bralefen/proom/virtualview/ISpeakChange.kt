/*
 * Splits speaking state into two setters: whether speech is allowed, and whether speaking is
 * happening now.
 */
package com.bralefen.proom.virtualview

/**
 * 某些View有讲话状态，使用这个接口进行更新
 */
interface ISpeakChange {
	fun setAllowSpeak(allow: Boolean)

	fun setSpeaking(speak: Boolean)
}
