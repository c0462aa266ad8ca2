/*
 * Loads an order's details for ServeOrderDetailFragment and drives the action taken for the
 * order's current state from its detail screen. Each state action either opens a pay dialog, calls
 * ServeOrderOperateUtil or creates another fragment. Every successful status change writes status
 * and status_info into the fragment's shared detailBean and then posts that same object on the
 * default event bus, so other screens can update from it.
 */
package com.bralefen.yuewan.reserve.util;

import androidx.appcompat.app.AppCompatActivity;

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
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.ServeOrderCommentFragment;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.view.dialog.BottomDialog;
import com.bralefen.yuewan.view.dialog.PayOrderDialog;

public class ServeOrderDetailHelper {
    private ServeOrderDetailFragment context;

    private BottomDialog bottomDialog;

    public ServeOrderDetailHelper(ServeOrderDetailFragment context){
        this.context=context;
    }

    public static ServeOrderDetailHelper bind(ServeOrderDetailFragment context){
        return new ServeOrderDetailHelper(context);
    }

    /**
     * Also used by ServeOrderCommentHelper.requestOrderDetailData; onSuccess receives a single
     * order despite the parameter name.
     */
    public interface Result{
        void onSuccess(OrderDetailBean list);
        void onFail();
    }

    public void requestOrderDetailData(String orderID,final Result result) {
        final HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ORDER_DETAIL, new ModelRequestListener<OrderDetailBean>() {
            @Override
            public void onAsyncResponse(OrderDetailBean response) {}
            @Override
            public void onResponse(OrderDetailBean response) {
                // A null body is reported as onFail, so onSuccess never gets null.
                if (response != null) result.onSuccess(response);
                else result.onFail();
            }
            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, OrderDetailBean errorData) {
                result.onFail();
            }
        });
        request.addGetParameter(Utils.HttpParam.Key.ID,orderID);
        HttpClient.startSignedTask(request);
    }

    /**
     * 处理下单后的状态流转
     */
    public void handleConfirmState(Constants.State state){
        // Every branch reads detailBean, so nothing happens until the order detail has been loaded
        // into the fragment.
        if (context==null || context.detailBean==null) return;
        // States other than the four handled here fall through the switch with no action.
        switch (state){
            case INIT://待支付
                PayOrderDialog payOrderDialog=new PayOrderDialog();
                // The pay dialog receives the order id as text and the order price.
                payOrderDialog.setBundler(String.valueOf(context.detailBean.getId()),context.detailBean.getPrice());
                // The cast requires the fragment's context to be an AppCompatActivity.
                payOrderDialog.show(((AppCompatActivity)context.getContext()).getSupportFragmentManager());
                payOrderDialog.setOnPayOrderListener(new PayOrderDialog.OnPayOrderListener() {
                    // Only a successful payment changes state; cancel and failure leave detailBean
                    // as it was.
                    @Override
                    public void onPaySuccess(OderResultBean result) {
                        context.detailBean.setStatus(result.status);
                        context.detailBean.setStatus_info(result.status_info);
                        EventBusManager.getInstance().getDefaultBus().post(context.detailBean);
                    }
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onPayFail() {
                    }
                });
                break;
            case UNDERWAY://接单中
                // For an order in progress, this asks the server to mark it finished; on failure
                // the message is shown as a toast.
                ServeOrderOperateUtil.finishOrder(String.valueOf(context.detailBean.getId()), new ServeOrderOperateUtil.Result() {
                    @Override
                    public void onSuccess(OderResultBean result) {
                        context.detailBean.setStatus(result.status);
                        context.detailBean.setStatus_info(result.status_info);
                        EventBusManager.getInstance().getDefaultBus().post(context.detailBean);
                    }
                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showToast(context.getContext(),msg);
                    }
                });
                break;
            case NEED_COMM://待评论
                ServeOrderCommentFragment.newInstance(null,String.valueOf(context.detailBean.getId()));
                break;
            case FINISHED://服务完成
                //查看该服务详情
                ServeAnchorSkillDetailFragment.newInstance(String.valueOf(context.detailBean.getUser_skill_id()));
                break;
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(){
        // Cancelling goes through ServeOrderOperateUtil.cancelOrder, which first shows a
        // confirmation dialog and sends the request only on confirm. On success the new status is
        // written into detailBean and posted on the bus, as with the other actions.
        if (context.detailBean==null) return;
        ServeOrderOperateUtil.cancelOrder(context.getContext(), context.detailBean.getUser_skill_id(), String.valueOf(context.detailBean.getId()), new ServeOrderOperateUtil.Result() {
            @Override
            public void onSuccess(OderResultBean result) {
                context.detailBean.setStatus(result.status);
                context.detailBean.setStatus_info(result.status_info);
                EventBusManager.getInstance().getDefaultBus().post(context.detailBean);
            }
            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(context.getContext(),msg);
            }
        });
    }
}
