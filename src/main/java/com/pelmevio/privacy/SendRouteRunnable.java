/*
 * Runnable that, when run, queues one ModelRequest through HttpClient to the entry's api address,
 * carrying the current uid and the entry's stay time as GET parameters.
 */
package com.pelmevio.privacy;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.BaseBean;

public class SendRouteRunnable implements Runnable {
    /**
     * Supplies both the target address and the time value; read only when run() executes.
     */
    private SendRouteBean.ListBean routeBean;

    public SendRouteRunnable(SendRouteBean.ListBean routeBean) {
        this.routeBean = routeBean;
    }

    private void sendRouteRequest() {
        // All three callbacks are empty, so nothing here reacts to success or failure.
        HttpRequest routeRequest = new ModelRequest<>(0, routeBean.api, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {

            }
        });

        routeRequest.addGetParameter("uid", UserUtilsLite.getUid());
        // The numeric time is turned into its decimal string by concatenation with "".
        routeRequest.addGetParameter("stay_time", routeBean.time+"");
        HttpClient.addRequest(routeRequest);
    }

    @Override
    public void run() {
        sendRouteRequest();
    }
}
