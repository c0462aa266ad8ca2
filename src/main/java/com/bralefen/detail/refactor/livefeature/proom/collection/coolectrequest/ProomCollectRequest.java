/*
 * Builds and queues three room-list requests on the shared HttpClient, and each hands the caller's
 * listener to the request it builds. Two send prid to the add and delete endpoints; the third asks
 * for one page of the caller's list. The add and delete calls first check connectivity; when
 * offline they show a short toast and return without sending anything or calling the listener.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.util.NetworkUtils;

public class ProomCollectRequest
{

    public static void collectProom(String prid, ModelRequestListener itemData)
    {
        if (!NetworkUtils.isConnected(BaseApplication.getContext()))
        {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Vn);
            return;
        }
        // The listener passed in receives the reply, and prid is the only parameter sent.
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.collectAddUrl, itemData);
        request.addPostParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static void uncollectProom(String prid, ModelRequestListener itemData)
    {
        if (!NetworkUtils.isConnected(BaseApplication.getContext()))
        {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Vn);
            return;
        }

        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.collectDelUrl, itemData);
        request.addPostParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    /**
     * Unlike the two calls above, this one is queued without a connectivity check.
     */
    public static void getCollectList(int offset, ModelRequestListener itemData)
    {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.collectMyUrl, itemData);
        request.addPostParameter("offset", String.valueOf(offset));
        // Page size is fixed at 20 and offset is sent as given, so a caller wanting the next page
        // must advance it itself.
        request.addPostParameter("size", String.valueOf(20));
        HttpClient.addRequest(request);
    }

}
