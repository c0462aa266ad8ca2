/*
 * Lists the anchors who can take a given demand. Each row shows the avatar, nickname, attributes,
 * price and order hints, label chips and a voice preview. The order button sends a fast-order
 * request with the anchor's id and the demand id given at construction. A successful reply yields
 * a price and an order id that open a payment dialog. The dialog's outcome either opens the order
 * detail or finishes the host screen and opens the wait-for-payment screen. The casts require the
 * adapter's context to be a `FragmentActivity`.
 */
package com.bralefen.yuewan.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.bean.SearchAnchorListBean;
import com.bralefen.yuewan.homepage.activity.PlaceOrderWaitPayAct;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.reserve.view.PlayVoiceShortView;
import com.bralefen.yuewan.view.LableTextView;
import com.bralefen.yuewan.view.dialog.PayOrderDialog;
import com.lidroid.xutils.BaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 下单选择接单
 */
public class PlaceOrderChioceAnchorAdapter extends BaseQuickAdapter<SearchAnchorListBean.ListBean, BaseViewHolder> {

    /**
     * Demand id sent with every order request from this list.
     */
    private String mDemand_id;

    public PlaceOrderChioceAnchorAdapter(String demand_id) {
        super(R.layout.p1);
        mDemand_id = demand_id;
    }

    /**
     * 设置标签数据
     */
    private void addLabels(LinearLayout rootView, List<String> labels) {
        // Rows are recycled, so the chips are rebuilt on every bind. A null or empty list leaves
        // the container empty.
        rootView.removeAllViews();
        if (labels != null && labels.size() > 0) {
            TextView textView;
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < labels.size(); i++) {
                textView = new TextView(mContext);
                textView.setText(labels.get(i));
                textView.setTextSize(12);
                textView.setTextColor(mContext.getResources().getColor(R.color.B0));
                textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ku));
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every chip except the first gets a 4 dp left margin, so space appears only
                // between chips.
                if (i != 0) {
                    layoutParams.leftMargin = DisplayUtils.dp2px(4f);
                }
                textView.setLayoutParams(layoutParams);
                textView.setPadding(DisplayUtils.dp2px(8f), DisplayUtils.dp2px(1f), DisplayUtils.dp2px(8f), DisplayUtils.dp2px(1f));
                rootView.addView(textView);
            }
        }
    }

    /**
     * 快速下单
     */
    private void requestFastCreateOrder(final String anchor_id, String demand_id) {
        HttpNetHelper.fastCreateOrder(anchor_id, demand_id,new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // Only errno 0 is handled here. Another errno that reaches `onResponse` does
                // nothing.
                if(baseBean.errno == 0){
                    try {
                        // `data` is expected to be a JSON string with an int "price" and a string
                        // "order_id". A missing key or bad JSON is caught and printed, and no
                        // dialog appears.
                        JSONObject jsonObject = new JSONObject(baseBean.data);
                        final int price = jsonObject.getInt("price");
                        final String orderId = jsonObject.getString("order_id");
                        showPayOrderDialog(orderId,price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // On failure the user sees the message returned with the error.
                ToastUtils.showToast(mContext, msg);
            }
        });
    }

    /**
     * 支付订单对话框
     */
    private void showPayOrderDialog(final String orderId, final int price) {
        PayOrderDialog payOrderDialog = new PayOrderDialog();
        // The dialog receives the order id and price from the order reply.
        payOrderDialog.setBundler(orderId, price);
        payOrderDialog.setOnPayOrderListener(new PayOrderDialog.OnPayOrderListener() {
            @Override
            public void onPaySuccess(OderResultBean oderResultBean) {
                ServeOrderDetailFragment.newInstance(orderId, true);
            }

            @Override
            public void onCancel() {
                ((Activity)mContext).finish();
                PlaceOrderWaitPayAct.startToActivity(orderId);
            }

            @Override
            public void onPayFail() {
                ((Activity)mContext).finish();
                PlaceOrderWaitPayAct.startToActivity(orderId);
            }

        });
        // Requires the adapter's context to be a `FragmentActivity` to reach its fragment manager.
        payOrderDialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchAnchorListBean.ListBean item) {
        // Avatar and nickname are set only when user info is present.
        if (item.getUser_info() != null) {
            SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.Ev);
            FrescoImageLoader.getInstance().display(avatar, item.getUser_info().getAvatar());
            helper.setText(R.id.Gv, item.getUser_info().getNickname());
        }
        LableTextView lableTextView = helper.getView(R.id.Dv);
        lableTextView.setTextContent(item.getAttrs());
        helper.setText(R.id.Jv,item.getPrice_hint());
        helper.setText(R.id.Hv,item.getOrder_hint());

        LinearLayout labels = helper.getView(R.id.Fv);
        addLabels(labels,item.getLabels());
        helper.setOnClickListener(R.id.Kv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's button captures its own item, so the request uses that row's anchor
                // id. The click is also logged as an event.
                requestFastCreateOrder(item.getId(), mDemand_id);
                EventAgentWrapper.onClickEvent(mContext, "PlaceOrderChioceAnchorAct", "click_place_order_chioce_anchor_to_place_order");
            }
        });

        helper.setOnClickListener(R.id.Ev, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the avatar hands the anchor's id to the skill-detail fragment.
                ServeAnchorSkillDetailFragment.newInstance(item.getId());
            }

        });

        PlayVoiceShortView playVoiceShortView = helper.getView(R.id.Iv);
        if(item.getVoice() !=null){
            // The voice preview is set up only when the item has a voice. Gender is passed as null
            // when user info is absent.
            playVoiceShortView.initData(LocalMediaData.fromNetVoice(item.getVoice()),item.getUser_info() != null ? item.getUser_info().getGender() : null);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // `onDetach` is called on the preview view whenever a row leaves the window.
        PlayVoiceShortView playVoiceShortView = holder.getView(R.id.Iv);
        if(playVoiceShortView != null){
            playVoiceShortView.onDetach();
        }
    }
}
