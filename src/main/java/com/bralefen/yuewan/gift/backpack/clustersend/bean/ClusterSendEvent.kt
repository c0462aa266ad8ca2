/*
 * Carries the outcome of a cluster send as one of the STATE_ codes below, together with the items,
 * their gift ids and an anchor uid that may be null.
 */
package com.bralefen.yuewan.gift.backpack.clustersend.bean

class ClusterSendEvent(
   val result: Int,
   val items: List<MultiItemBean>,
   val gift_ids: List<String>,
   var anchorUid: String?
) {
	companion object{
		//发送成功
		const val STATE_SUCCESS = 0
		//发送失败
		const val STATE_FAIL = 1
		//取消操作
		const val STATE_CANCEL = 2
	}
}
