/*
 * Gives the service order detail screen its accept and reject actions and its detail fetch. Accept
 * and reject both send the order id through ServeOrderOperateUtil.confirmOrder, each with a
 * different status value. On success, the returned status and status_info are written into the
 * fragment's detailBean, and that bean is posted on the default event bus. Reject first opens an
 * OrderCancelDialog and sends the request only from its confirm click. requestOrderDetailData
 * fetches an OrderDetailBean by id on its own and reports through the Result interface.
 */
package com.bralefen.yuewan.reserve.util;

import com.bralefen.main.square.question.util.Utils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.reserve.ServeServiceDetailFragment;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.reserve.view.OrderCancelDialog;

public class ServeServiceDetailHelper {

	/**
	 * Fragment whose detailBean both order actions read and change in place.
	 */
	private ServeServiceDetailFragment context;

	public ServeServiceDetailHelper(ServeServiceDetailFragment context){
		this.context = context;
	}

	public static ServeServiceDetailHelper bind(ServeServiceDetailFragment context){
		return new ServeServiceDetailHelper(context);
	}

	/**
	 * 处理订单接单事件
	 */
	public void handleConfirmState(){
		// Does nothing when there is no fragment or no loaded detail, so no request is sent before
		// the detail exists.
		if(this.context != null && this.context.detailBean != null){
			String orderId = String.valueOf(this.context.detailBean.getId());
			ServeOrderOperateUtil.confirmOrder(orderId, Constants.HttpParam.Value.CONFIRMED, new ServeOrderOperateUtil.Result() {
				@Override
				public void onSuccess(OderResultBean bean) {
					ToastUtils.showToast(context.getContext(), "接单成功");
					// The server's status fields are copied into the same bean the fragment holds,
					// and then that object is posted so listeners receive the updated bean.
					context.detailBean.setStatus(bean.status);
					context.detailBean.setStatus_info(bean.status_info);
					EventBusManager.getInstance().getDefaultBus().post(context.detailBean);
				}

				@Override
				public void onFail(String msg) {
					ToastUtils.showToast(context.getContext(), msg);
				}
			});
		}
	}

	/**
	 * 处理订单拒绝事件
	 */
	public void handleRejectState(){
		if(this.context != null && this.context.detailBean != null){
			OrderCancelDialog dialog = new OrderCancelDialog(context.getContext());
			dialog.setContextText("确定要拒绝该订单吗？");
			dialog.setClickListener(new OrderCancelDialog.OnDialogClickListener() {
				@Override
				public void clickConfirm() {
					// The id is read when the user confirms, not when the dialog opens.
					String orderId = String.valueOf(context.detailBean.getId());
					ServeOrderOperateUtil.confirmOrder(orderId, Constants.HttpParam.Value.REJECT, new ServeOrderOperateUtil.Result() {
						@Override
						public void onSuccess(OderResultBean bean) {
							// Unlike accepting, a successful reject shows no toast; only the bean
							// update and the post happen.
							context.detailBean.setStatus(bean.status);
							context.detailBean.setStatus_info(bean.status_info);
							EventBusManager.getInstance().getDefaultBus().post(context.detailBean);
						}

						@Override
						public void onFail(String msg) {
							ToastUtils.showToast(context.getContext(), msg);
						}
					});
				}
			});
			dialog.show();
		}
	}


	/**
	 * 请求订单详情数据
	 */
	public void requestOrderDetailData(String id, final Result result) {
		HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ORDER_DETAIL, new ModelRequestListener<OrderDetailBean>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, OrderDetailBean orderDetailBean) {
				result.onFail();
			}

			@Override
			public void onResponse(OrderDetailBean orderDetailBean) {
				// A null body counts as failure, so onSuccess always receives a non-null bean.
				if(orderDetailBean != null){
					result.onSuccess(orderDetailBean);
				}else{
					result.onFail();
				}

			}

			@Override
			public void onAsyncResponse(OrderDetailBean o) {

			}
		});
		// The id is sent as a GET parameter, and the request goes out as a signed task.
		request.addGetParameter(Utils.HttpParam.Key.ID, id);
		HttpClient.startSignedTask(request);
	}



	/**
	 * 刷新数据回调接口
	 */
	public interface Result{
		void onSuccess(OrderDetailBean detailBean);
		void onFail();
	}
}
