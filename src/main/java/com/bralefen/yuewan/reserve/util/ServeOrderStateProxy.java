/*
 * Carries out the action chosen from a list row in ServeOrderItemHolder, based on the order's
 * state, using the holder's data, context and adapter. Unlike ServeOrderDetailHelper, successful
 * status changes do not post an event. They turn the server's status string back into a
 * Constants.State and patch the adapter row at the given position through
 * ServeOrderOperateUtil.updateListOrderItem. Three entry points cover the confirm, appeal and
 * look-up actions, and each ignores states it has no case for.
 */
package com.bralefen.yuewan.reserve.util;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.ViewHolder;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.ServeOrderCommentFragment;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.reserve.adapter.ServeOrderItemHolder;
import com.bralefen.yuewan.view.dialog.PayOrderDialog;

public class ServeOrderStateProxy {
    /**
     * Supplies getContext(), the row's data and the adapter that owns the row.
     */
    private ServeOrderItemHolder holder;

    public ServeOrderStateProxy(ServeOrderItemHolder holder){
        this.holder=holder;
    }

    public static ServeOrderStateProxy bind(ServeOrderItemHolder holder){
        return new ServeOrderStateProxy(holder);
    }

    /**
     * 处理下单后的状态流转
     */
    public void handleConfirmState(final Constants.State state, final int pos){
        // All branches need the context and the row's order data, so nothing happens without them.
        if (holder==null || holder.getContext()==null || holder.data==null) return;
        switch (state){
            case INIT://待支付
                PayOrderDialog payOrderDialog=new PayOrderDialog();
                payOrderDialog.setBundler(String.valueOf(holder.data.getOrder_id()),holder.data.getPrice());
                // The cast requires the holder's context to be an AppCompatActivity.
                payOrderDialog.show(((AppCompatActivity)holder.getContext()).getSupportFragmentManager());
                payOrderDialog.setOnPayOrderListener(new PayOrderDialog.OnPayOrderListener() {
                    @Override
                    public void onPaySuccess(OderResultBean result) {
                        // fromStateName maps the returned status back to a State, whose name and
                        // text are written into the row at pos.
                        ServeOrderOperateUtil.updateListOrderItem(holder.adapter, Constants.State.fromStateName(result.status),pos);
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
                // On a successful finish, the row at pos is updated the same way as after payment;
                // on failure a toast shows the message.
                ServeOrderOperateUtil.finishOrder(String.valueOf(holder.data.getOrder_id()), new ServeOrderOperateUtil.Result() {
                    @Override
                    public void onSuccess(OderResultBean result) {
                        ServeOrderOperateUtil.updateListOrderItem(holder.adapter, Constants.State.fromStateName(result.status),pos);
                    }
                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showToast(holder.getContext(),msg);
                    }
                });
                break;
            case NEED_COMM://待评论
                ServeOrderCommentFragment.newInstance(null,String.valueOf(holder.data.getOrder_id()));
                break;
            case FINISHED://服务完成
                //查看该服务详情
                ServeAnchorSkillDetailFragment.newInstance(String.valueOf(holder.data.getUser_skill_id()));
                break;
        }
    }

    public void handleAppealState(Constants.State state,int position){
        // Only a FINISHED order opens the order detail here, with false as the second argument;
        // other states do nothing.
        if (holder==null || holder.getContext()==null || holder.data==null) return;
        switch (state){
            case FINISHED: //订单详情
                ServeOrderDetailFragment.newInstance(String.valueOf(holder.data.getOrder_id()),false);
                break;
        }
    }

    /**
     * 查看订单信息
     */
    public void handleLookUpState(Constants.State state,final int pos){
        if (holder==null || holder.getContext()==null || holder.data==null) return;
        switch (state){
            // Only an order in HAD_PAY state can be cancelled from the list; the confirmation
            // dialog and request come from ServeOrderOperateUtil.cancelOrder.
            case HAD_PAY: //若是“已支付” 可以取消订单
                ServeOrderOperateUtil.cancelOrder(holder.getContext(), holder.data.getUser_skill_id(), String.valueOf(holder.data.getOrder_id()), new ServeOrderOperateUtil.Result() {
                    @Override
                    public void onSuccess(OderResultBean result) {
                        ServeOrderOperateUtil.updateListOrderItem(holder.adapter, Constants.State.fromStateName(result.status),pos);
                    }
                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showToast(holder.getContext(),msg);
                    }
                });
                break;
            // CONFIRMED and CANCEL fall through to the APPEAL_SUCCESS case, so all three open the
            // same order detail screen.
            case CONFIRMED: //已接单
            case CANCEL: //已取消
            case APPEAL_SUCCESS: //申诉成功
                //订单详情
                ServeOrderDetailFragment.newInstance(String.valueOf(holder.data.getOrder_id()),false);
                break;
        }
    }

}
