/*
 * Performs accept and reject on one order row in a list, acting for the item holder it was bound
 * to. Both actions send the holder's order_id to ServeOrderOperateUtil.confirmOrder. On success,
 * the returned status name is mapped to a Constants.State and the adapter row at pos is updated.
 * Reject waits for confirmation in an OrderCancelDialog before anything is sent.
 */
package com.bralefen.yuewan.reserve.util;

import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.reserve.adapter.ServeServiceItemHolder;
import com.bralefen.yuewan.reserve.view.OrderCancelDialog;

public class ServeServiceStateProxy {

	private ServeServiceItemHolder holder;
	public ServeServiceStateProxy(ServeServiceItemHolder holder){
		this.holder = holder;
	}

	public static ServeServiceStateProxy bind(ServeServiceItemHolder holder){
		return new ServeServiceStateProxy(holder);
	}

	/**
	 * 订单接单事件处理
	 */
	public void handleConfirmState(Constants.State state, final int pos) {
		// The id comes from whatever data the holder is showing at the moment this is called.
		String orderId = String.valueOf(holder.data.getOrder_id());
		ServeOrderOperateUtil.confirmOrder(orderId, Constants.HttpParam.Value.CONFIRMED, new ServeOrderOperateUtil.Result() {
			@Override
			public void onSuccess(OderResultBean bean) {
				ToastUtils.showToast(holder.getContext(), "接单成功");
				// pos is the adapter position captured when the action started; the row at that
				// position gets the state parsed from bean.status.
				ServeOrderOperateUtil.updateListOrderItem(holder.adapter, Constants.State.fromStateName(bean.status), pos);
			}

			@Override
			public void onFail(String msg) {
				ToastUtils.showToast(holder.getContext(), msg);
			}
		});
	}



	/**
	 * 订单拒绝处理事件
	 */
	public void handleRejectState(Constants.State state, final int pos){
		OrderCancelDialog dialog = new OrderCancelDialog(holder.getContext());
		dialog.setContextText("确定要拒绝该订单吗？");
		dialog.setClickListener(new OrderCancelDialog.OnDialogClickListener() {
			@Override
			public void clickConfirm() {
				String orderId = String.valueOf(holder.data.getOrder_id());
				ServeOrderOperateUtil.confirmOrder(orderId, Constants.HttpParam.Value.REJECT, new ServeOrderOperateUtil.Result() {
					@Override
					public void onSuccess(OderResultBean bean) {
						// A successful reject updates the row without a toast; failures in both
						// paths show the server message.
						ServeOrderOperateUtil.updateListOrderItem(holder.adapter, Constants.State.fromStateName(bean.status), pos);
					}

					@Override
					public void onFail(String msg) {
						ToastUtils.showToast(holder.getContext(), msg);
					}
				});
			}
		});
		dialog.show();
	}

}
