/*
 * Fetches paged order lists for ServeOrderListFragment from two endpoints: the general order list
 * and the accepted-order records. Both send the page index as a GET parameter and pass it back
 * with the result. A list row can also be converted into a partial OrderDetailBean.
 */
package com.bralefen.yuewan.reserve.util;

import com.bralefen.main.square.question.util.Utils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.yuewan.reserve.ServeOrderListFragment;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.reserve.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class ServeOrderListHelper {
    private ServeOrderListFragment context;

    public ServeOrderListHelper(ServeOrderListFragment context){
        this.context=context;
    }

    public static ServeOrderListHelper bind(ServeOrderListFragment context){
        return new ServeOrderListHelper(context);
    }

    /**
     * The page index is echoed back with the list, so the caller can tell which request a result
     * belongs to.
     */
    public interface Result{
        void onSuccess(List<OrderListBean.OrderBean> list,int pageIndex);
        void onFail();
    }

    public void requestOrderListData(final int pageIndex, final Result result) {
        final HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ORDER_LIST, new ModelRequestListener<OrderListBean>() {
            @Override
            public void onAsyncResponse(OrderListBean response) {}
            @Override
            public void onResponse(OrderListBean response) {
                // A null body is still reported as onSuccess, with a new empty list, so the caller
                // can treat it like an empty page. onFail comes only from onFailure.
                if (response != null) result.onSuccess(response.getList(),pageIndex);
                else result.onSuccess(new ArrayList<OrderListBean.OrderBean>(),pageIndex);
            }
            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, OrderListBean errorData) {
                result.onFail();
            }
        });
        // The page number is sent as decimal text, so page 2 is sent as "2".
        request.addGetParameter(Utils.HttpParam.Key.PAGE,String.valueOf(pageIndex));
        HttpClient.startSignedTask(request);
    }

    /**
     * 获取已经接受的接单记录
     */
    public void requestAcceptRecordsData(final int pageIndex, final Result result){
        // Same handling as requestOrderListData, but against the ACCEPT_RECORDS endpoint.
        final HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ACCEPT_RECORDS, new ModelRequestListener<OrderListBean>() {
            @Override
            public void onAsyncResponse(OrderListBean response) {
            }
            @Override
            public void onResponse(OrderListBean response) {
                if (response != null) result.onSuccess(response.getList(),pageIndex);
                else result.onSuccess(new ArrayList<OrderListBean.OrderBean>(),pageIndex);
            }
            @Override
            public void onFailure(HttpError error, int httpCode, String errorMsg, OrderListBean errorData) {
                result.onFail();
            }
        });
        request.addGetParameter(Utils.HttpParam.Key.PAGE,String.valueOf(pageIndex));
        HttpClient.startSignedTask(request);
    }

    /**
     * 把OrderBean转为OrderDetailBean
     */
    public static OrderDetailBean wrapperOrderBean(OrderListBean.OrderBean orderBean){
        // Only the order id, user avatar and user name are copied; every other field keeps
        // whatever a new OrderDetailBean holds.
        OrderDetailBean bean=new OrderDetailBean();
        bean.setId(orderBean.getOrder_id());
        bean.setUser_avatar(orderBean.getUser_avatar());
        bean.setUser_name(orderBean.getUser_name());
        return bean;
    }
}
