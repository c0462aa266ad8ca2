/*
 * Request entry for one backpack item, copying its item and gift ids and using clusterSendCount as
 * the quantity to send.
 */
package com.bralefen.yuewan.gift.backpack.clustersend.bean

import com.bralefen.detail.gift.model.backpack.BackpackItem

data class MultiItemBean(
	var item_id: Long?,
	var num: Int?,
	var gift_id: String?
) {

	companion object {
		@JvmStatic
		fun transform(bean: BackpackItem): MultiItemBean {
			return MultiItemBean(bean.item_id, bean.clusterSendCount, bean.gift_id)
		}
	}
}
