/*
 * Fetches VIP data through HttpClient: one request for the SVIP opening info and one for general
 * VIP info. Both parse into VipInfo and report through a listener. Each method builds a
 * ModelRequest and hands it to HttpClient.addRequest, and results come back later through the
 * ModelRequestListener callbacks. A null listener is accepted, and the outcome is then dropped.
 */
package com.bralefen.yuewan.minepage.vip.model;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

public class VipModel {

    public void requestOpenSVipInfo(OnOpenSVipListener listener) {
        HttpClient.addRequest(new ModelRequest<VipInfo>(0, HttpConstant.Vip.openSvipUrl,
                new ModelRequestListener<VipInfo>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, VipInfo extra) {
                        if (listener != null) {
                            listener.onFail(errmsg);
                        }
                    }

                    @Override
                    public void onResponse(VipInfo vipInfo) {
                        if (listener != null) {
                            listener.onSuccess(vipInfo);
                        }
                    }

                    @Override
                    public void onAsyncResponse(VipInfo response) {

                    }
                }));
    }

    /**
     * Handles results the same way as requestOpenSVipInfo but targets infoUrl; here the request is
     * built into a variable first and queued afterwards.
     */
    public void requestVipInfo(OnVipInfoListener listener) {
        ModelRequest request = new ModelRequest<VipInfo>(0, HttpConstant.Vip.infoUrl,
                new ModelRequestListener<VipInfo>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, VipInfo extra) {
                        if (listener != null) {
                            listener.onFail(errmsg);
                        }
                    }

                    @Override
                    public void onResponse(VipInfo vipInfo) {
                        if (listener != null) {
                            listener.onSuccess(vipInfo);
                        }
                    }

                    @Override
                    public void onAsyncResponse(VipInfo response) {

                    }
                });
        HttpClient.addRequest(request);
    }
}
