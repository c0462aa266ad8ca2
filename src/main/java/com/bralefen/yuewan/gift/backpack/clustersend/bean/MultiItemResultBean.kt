package com.bralefen.yuewan.gift.backpack.clustersend.bean

/**
 * Reply of a cluster send of backpack items. use_result: 0 all sent, -1 all failed (used_toast
 * says why), 2 a verification is needed (dialog.msg is shown, verify_code goes with the resend).
 */
data class MultiItemResultBean(
	var use_result: Int,
	var used_item_list: List<MultiItemBean>,
	var giftIds: List<String>,
	var used_toast: String?,
	var verify_code: String,
	var dialog: DialogBean
) {
	data class DialogBean(
		var msg: String
	)
}
