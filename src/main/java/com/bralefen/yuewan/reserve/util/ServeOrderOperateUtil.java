/*
 * Stateless static calls that post order actions to the server: cancel, finish, accept a dispatch
 * and confirm with a status. They also update one list row from a state. Every request reports
 * through Result by the same rule: errno 0 gives onSuccess with the response, a non-zero errno
 * gives the server's errmsg, a null body gives a fixed fallback text, and a transport failure
 * gives the client's errorMsg.
 */
package com.bralefen.yuewan.reserve.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.reserve.bean.OrderListBean;
import com.bralefen.yuewan.reserve.view.OrderCancelDialog;

public class ServeOrderOperateUtil {

    /**
     * 取消订单
     */
    public static void cancelOrder(Context context, int userSkillId, final String order_id, final Result result) {
        // The cancel request is built and sent only inside clickConfirm, so no request is made
        // unless the user confirms in the dialog.
        OrderCancelDialog dialog = new OrderCancelDialog(context);
        dialog.setClickListener(new OrderCancelDialog.OnDialogClickListener() {
            @Override
            public void clickConfirm() {
                final HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.CANCEL_ORDER, new ModelRequestListener<OderResultBean>() {
                    @Override
                    public void onAsyncResponse(OderResultBean response) {}
                    @Override
                    public void onResponse(OderResultBean response) {
                        // errno 0 is the success test; a null response falls back to a fixed
                        // message.
                        if (response != null && response.errno == 0) result.onSuccess(response);
                        else result.onFail(response!=null ? response.errmsg :"取消订单失败");
                    }
                    @Override
                    public void onFailure(HttpError error, int httpCode, String errorMsg, OderResultBean errorData) {
                        result.onFail(errorMsg);
                    }
                });
                request.addPostParameter(Constants.HttpParam.Key.ORDER_ID, order_id);
                HttpClient.startSignedTask(request);
            }
        });
        dialog.show();
    }

    /**
     * onSuccess receives the server response carrying the new status and status_info. onFail's
     * message comes from errmsg, a fixed fallback or the transport error.
     */
    public interface Result {
        void onSuccess(OderResultBean result);

        void onFail(String msg);
    }

    /**
     * 确认完工
     */
    public static void finishOrder(String orderId, final Result result) {
        // Posts only the order id under the ORDER_ID key.
        final HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.FINISH_ORDER, new ModelRequestListener<OderResultBean>() {
            @Override
            public void onAsyncResponse(OderResultBean response) {}
            @Override
            public void onResponse(OderResultBean response) {
                if (response != null && response.errno == 0) result.onSuccess(response);
                else result.onFail(response != null ? response.errmsg : "确认完成订单失败");
            }

            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, OderResultBean errorData) {
                result.onFail(errorMsg);
            }
        });
        request.addPostParameter(Constants.HttpParam.Key.ORDER_ID, orderId);
        HttpClient.startSignedTask(request);
    }

    /**
     * 接受服务
     */
    public static void acceptDisp(String dispId, final Result result) {
        // Keyed by a dispatch id under DISP_ID rather than an order id.
        final HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.ACCEPT_DISP, new ModelRequestListener<OderResultBean>() {
            @Override
            public void onAsyncResponse(OderResultBean response) {}
            @Override
            public void onResponse(OderResultBean response) {
                if (response != null && response.errno == 0) result.onSuccess(response);
                else result.onFail(response != null ? response.errmsg : "确认完成订单失败");
            }
            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, OderResultBean errorData) {
                result.onFail(errorMsg);
            }
        });
        request.addPostParameter(Constants.HttpParam.Key.DISP_ID, dispId);
        HttpClient.startSignedTask(request);
    }

    /**
     * 确认订单
     *
     * @param orderId 订单id
     * @param status  状态
     * @param result  回调
     */
    public static void confirmOrder(String orderId, String status, final Result result) {
        // The given status string is sent with the order id; the server's reply decides the
        // resulting state.
        final HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.CONFIRM_ORDER, new ModelRequestListener<OderResultBean>() {
            @Override
            public void onAsyncResponse(OderResultBean response) {}
            @Override
            public void onResponse(OderResultBean response) {
                if (response != null && response.errno == 0) result.onSuccess(response);
                else result.onFail(response != null ? response.errmsg : "取消订单失败");
            }

            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, OderResultBean errorData) {
                result.onFail(errorMsg);
            }
        });
        request.addPostParameter(Constants.HttpParam.Key.ORDER_ID, orderId);
        request.addPostParameter(Constants.HttpParam.Key.STATUS, status);
        HttpClient.startSignedTask(request);
    }

    public static void updateListOrderItem(@NonNull HeaderEasyAdapter adapter, @NonNull Constants.State state, int position) {
        // The item at position must be an OrderListBean.OrderBean, or the cast throws
        // ClassCastException.
        OrderListBean.OrderBean bean = (OrderListBean.OrderBean) adapter.getItem(position);
        // The row takes the state's name and text, not the server's raw status_info.
        bean.setStatus(state.getName());
        bean.setStatus_info(state.getText());
        // Notifying only this position rebinds that one row instead of the whole list.
        adapter.notifyItemChanged(position);
    }
}
