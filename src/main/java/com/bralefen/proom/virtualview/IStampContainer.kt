/*
 * Declares one hook through which a ProomStampView is attached to a view.
 */
package com.bralefen.proom.virtualview

/**
 * 布局中头像显示后，印章作为其子节点显示
 */
interface IStampContainer {
	fun bindStampView(stampView: ProomStampView)
}
