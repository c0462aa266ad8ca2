/*
 * Shows backpack items in a checkable list inside a popup, where the user can select items one at
 * a time or all at once and then send the selected ones. Selection is kept in two places that must
 * change together: each item's isClusterSelected flag, which decides what gets sent, and
 * selectedSet, whose size decides whether the select-all box is checked. initOperation must run
 * before any click, since the close and send listeners call operation. showHandleTaskUi either
 * shows a toast or opens ClusterSendConfirmProvider with the selected items.
 */
package com.bralefen.yuewan.gift.backpack.clustersend

import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bralefen.R
import com.bralefen.detail.gift.model.backpack.BackpackItem
import com.bralefen.dialog.popup.core.AbsPopupProvider
import com.bralefen.dialog.popup.core.Popup
import com.bralefen.dialog.popup.core.PopupOperation
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.adapter.HeaderEasyAdapter
import com.bralefen.views.adapter.ItemViewHolder
import com.bralefen.views.recyclerview.MaxHeightLinearLayoutMgr

class ClusterSendProvider : AbsPopupProvider<List<BackpackItem>>(), PopupOperation.PopupView<List<BackpackItem>> {
	private lateinit var operation: ClusterSendOperation

	private lateinit var allSelectBtn: CheckBox
	private lateinit var close: ImageView
	private lateinit var recyclerView: RecyclerView
	private lateinit var adapter: HeaderEasyAdapter<BackpackItem>
	private lateinit var sendBtn: Button
	/**
	 * Holds the items whose flag is true, and only its size is read.
	 */
	private var selectedSet: HashSet<BackpackItem> = HashSet()


	override fun initOperation() {
		operation = ClusterSendOperation()
		operation.setPopupView(this)
	}

	override fun initView(rootView: View) {
		allSelectBtn = rootView.findViewById(R.id.all_select)
		close = rootView.findViewById(R.id.close)
		recyclerView = rootView.findViewById(R.id.content)
		sendBtn = rootView.findViewById(R.id.send_btn)

		// A CheckBox toggles itself before its click listener runs, so isChecked is already the
		// new state.
		allSelectBtn.setOnClickListener {
			refreshAllDataSelectedState(allSelectBtn.isChecked)
		}
		close.setOnClickListener {
			// Closing hands back an empty list, so no selection leaves the popup.
			operation.closeTask(ArrayList())
		}
		sendBtn.setOnClickListener {
			operation.handleTask(processSelectItems())
		}

		val mgr = MaxHeightLinearLayoutMgr(activity, activity.resources.getDimensionPixelSize(R.dimen.cluster_send_list_max_height))
		val decoration = object : RecyclerView.ItemDecoration() {
			override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
				super.getItemOffsets(outRect, view, parent, state)
				// Adds a 12dp gap under every row.
				outRect.bottom = DisplayUtils.dp2px(12f)
			}
		}
		recyclerView.addItemDecoration(decoration)
		recyclerView.layoutManager = mgr
		adapter = object : HeaderEasyAdapter<BackpackItem>(activity, ArrayList<BackpackItem>()) {
			override fun getViewHolder(type: Int): ItemViewHolder<*> {
				return BackpackClusterSendHolder()
			}

			// Every position gets its own view type, and getViewHolder ignores the type and always
			// builds the same holder.
			override fun getItemViewType(position: Int): Int {
				return position
			}
		}
		// Recomputing select-all after each toggle unchecks it as soon as one item is cleared and
		// checks it when the last one is picked.
		adapter.setOnItemClickListener { pos, item ->
			refreshItemSelectedState(pos, item)
			refreshAllSelectBtnState()
		}
		recyclerView.adapter = adapter
	}

	override fun onCreateView(): View {
		return inflate(activity, R.layout.backpack_cluster_send_dialog_layout)
	}

	/**
	 * 遍历集合数据，返回选中的item
	 */
	fun processSelectItems(): List<BackpackItem> {
		// Reads the flags instead of selectedSet, so the result follows the adapter's order.
		val items = adapter.getItems()
		val list = ArrayList<BackpackItem>()
		items.forEach {
			if (it.isClusterSelected) {
				list.add(it)
			}
		}
		return list
	}

	/**
	 * 刷全部的选中状态
	 */
	fun refreshAllDataSelectedState(expect: Boolean) {
		// On true, the set needs no clearing because HashSet drops duplicates, so its size ends up
		// equal to the item count.
		if (!expect) {
			selectedSet.clear()
		}
		adapter.getItems().forEach{
			it.isClusterSelected = expect
			if (expect) {
				selectedSet.add(it)
			}
		}
		adapter.notifyDataSetChanged()
	}

	/*
	 *刷新全选按钮状态
	 */
	fun refreshAllSelectBtnState() {
		// For example, with 3 items, 3 selected checks the box and 2 unchecks it. An empty list
		// with an empty set also checks it, since 0 equals 0.
		val b = if (adapter.getItems() != null) {
			selectedSet.size == adapter.getItems().size
		} else {
			false
		}

		allSelectBtn.isChecked = b
		allSelectBtn.invalidate()
	}

	/**
	 * 更新单个item的选中状态
	 */
	fun refreshItemSelectedState(pos: Int, item: BackpackItem) {
		item.isClusterSelected = !item.isClusterSelected
		if (item.isClusterSelected){
			selectedSet.add(item)
		} else {
			selectedSet.remove(item)
		}
		// Redraws only the toggled row.
		adapter.myNotifyItemChanged(pos, item)
	}

	override fun showCloseTaskUi(t: List<BackpackItem>) {
		hidePopupView()
	}

	override fun showHandleTaskUi(list: List<BackpackItem>) {
		if (list.isNullOrEmpty()) {
			ToastUtils.showShortToast(activity, "您还没有选择道具卡")
		} else {
			// Reuses this popup's bundle and passes the selected list on to the confirm dialog.
			Popup.with(activity).bundle(popupOptions?.bundle).data(list).clz(ClusterSendConfirmProvider::class.java).asDialog().apply().showPopupView()
		}
	}

	override fun updateView(data: List<BackpackItem>) {
		// Swaps in a new list without resetting selectedSet, so the counts can drift from the new
		// items' flags.
		adapter.setItems(data.toMutableList())
	}
}
