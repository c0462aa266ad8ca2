/*
 * Loads an order's details, loads the skill labels that can be attached to a comment on an order,
 * and submits a comment with text, label and star rating. The helper is bound to one
 * ServeOrderCommentFragment, whose context and detailBean the network callbacks read and write.
 * Label JSON is parsed in an RxUtils work step and the list is handed to the caller in the
 * main-thread step. A successful comment updates the fragment's detailBean, posts it on the
 * default event bus and then finishes the host.
 */
package com.bralefen.yuewan.reserve.util;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bralefen.main.square.question.util.Utils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.reserve.ServeOrderCommentFragment;
import com.bralefen.yuewan.reserve.bean.LabelInfoBean;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServeOrderCommentHelper {
    /**
     * Read inside asynchronous callbacks for getContext() and detailBean, so the fragment must
     * still be usable when a response arrives.
     */
    private ServeOrderCommentFragment context;

    public ServeOrderCommentHelper(ServeOrderCommentFragment context){
        this.context=context;
    }

    public static ServeOrderCommentHelper bind(ServeOrderCommentFragment context){
        return new ServeOrderCommentHelper(context);
    }

    public void requestOrderDetailData(String orderID,final ServeOrderDetailHelper.Result result) {
        // Same flow as ServeOrderDetailHelper.requestOrderDetailData and the same Result callback:
        // a GET-parameter request with the order id under the ID key.
        final HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ORDER_DETAIL, new ModelRequestListener<OrderDetailBean>() {
            @Override
            public void onAsyncResponse(OrderDetailBean response) {}
            @Override
            public void onResponse(OrderDetailBean response) {
                // A null body is reported as onFail, so onSuccess never receives null.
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
     * Callback for requestSkillLabel; onFail comes only from transport failure, while a null or
     * empty body gives onSuccess with an empty list.
     */
    public interface LabelResult{
        void onSuccess(List<LabelInfoBean> labels);
        void onFail();
    }

    public void requestSkillLabel(String orderId,final LabelResult result){
        final HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.SKILL_LABEL, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {}
            @Override
            public void onResponse(final BaseBean response) {
                // The parsing runs as the RxUtils work step, and its returned list reaches
                // result.onSuccess through the Main step below.
                RxUtils.doWork(context.getContext(), new RxUtils.Work<List<LabelInfoBean>>() {
                    @Override
                    public List<LabelInfoBean> get() {
                        List<LabelInfoBean> list=new ArrayList<>();
                        // A null response or empty data skips parsing and returns the empty list.
                        // Otherwise data must be a JSON array, because getAsJsonArray throws for
                        // any other JSON shape.
                        if (response!=null && !TextUtils.isEmpty(response.data)){
                            JsonParser parser=new JsonParser();
                            JsonArray array=parser.parse(response.data).getAsJsonArray();
                            Iterator<JsonElement> iterator=array.iterator();
                            while (iterator.hasNext()){
                                JsonElement element=iterator.next();
                                LabelInfoBean item= JSONUtils.fromJson(element,LabelInfoBean.class);
                                // Elements that JSONUtils cannot map are skipped. For example, an
                                // array of three where one maps to null yields a list of two
                                // labels.
                                if (item!=null){
                                    list.add(item);
                                }
                            }
                        }
                        return list;
                    }
                }, new RxUtils.Main<List<LabelInfoBean>>() {
                    @Override
                    public void doOnMain(List<LabelInfoBean> labelInfoBeans) {
                        result.onSuccess(labelInfoBeans);
                    }
                });
            }
            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, BaseBean errorData) {
                result.onFail();
            }
        });
        request.addGetParameter(Constants.HttpParam.Key.ORDER_ID,orderId);
        HttpClient.startSignedTask(request);
    }


    /**
     * Sends order id, content, label and star as POST parameters; star is sent as its decimal
     * text, so 4 becomes "4".
     */
    public void submitComment(String orderId,String content,String label,int star){
        final HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.COMMENT_ORDER, new ModelRequestListener<OderResultBean>() {
            @Override
            public void onAsyncResponse(OderResultBean oderResultBean) {}
            @Override
            public void onResponse(OderResultBean response) {
                // errno 0 is the success case. The three fields are copied before the post so bus
                // subscribers see the new status, status text and comment. The host is finished
                // only after the post.
                if (response!=null && response.errno==0){
                    context.detailBean.setStatus(response.status);
                    context.detailBean.setStatus_info(response.status_info);
                    context.detailBean.setComment(response.comment);
                    EventBusManager.getInstance().getDefaultBus().post(context.detailBean);
                    context.getContext().finish();
                }else{
                    // A non-zero errno shows the server's errmsg; a null response shows a fixed
                    // fallback message.
                    ToastUtils.showToast(context.getContext(),response!=null ? response.errmsg :"评论订单失败");
                }
            }
            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, OderResultBean errorData) {
                ToastUtils.showToast(context.getContext(),errorMsg);
            }
        });
        request.addPostParameter(Constants.HttpParam.Key.ORDER_ID,orderId);
        request.addPostParameter(Constants.HttpParam.Key.CONTENT,content);
        request.addPostParameter(Constants.HttpParam.Key.LABEL,label);
        request.addPostParameter(Constants.HttpParam.Key.STAR,String.valueOf(star));
        HttpClient.startSignedTask(request);
    }
}
