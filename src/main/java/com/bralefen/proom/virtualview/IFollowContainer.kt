/*
 * Declares one hook through which a follow button is attached to a view.
 */
package com.bralefen.proom.virtualview

/**
 * 具备关注或取消关注功能的View使用这个接口
 */
interface IFollowContainer {
	fun bindFollowButton(followButton: ProomFollowButton)
}
