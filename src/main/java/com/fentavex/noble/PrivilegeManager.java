/*
 * Holds one lazily created PrivilegeManager and prepares a request for the mystery list.
 * getInstance checks for an instance, locks on the class and checks again, so concurrent first
 * calls build one object and later calls skip the lock. fetchPrivileges builds a ModelRequest
 * typed to MysteryBean against mysteryListUrl and hands it to HttpClient, whose results arrive
 * through the listener callbacks.
 */
package com.fentavex.noble;

import com.bralefen.bean.NewNobleBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.Map;

public class PrivilegeManager {
    private static PrivilegeManager instance;

    private Map<String, NewNobleBean.PrivilegeBean> privileges;

    /**
     * Private so instances come only from getInstance.
     */
    private PrivilegeManager() {

    }

    public static final PrivilegeManager getInstance() {
        if (instance == null) {
            synchronized (PrivilegeManager.class) {
                if (instance == null) {
                    instance = new PrivilegeManager();
                }
            }
        }
        return instance;
    }

    public NewNobleBean.PrivilegeBean getPrivilege(int type){
        return null;
    }

    private void fetchPrivileges() {
        ModelRequest<MysteryBean> request = new ModelRequest<>(0, HttpConstant.USER.mysteryListUrl, new ModelRequestListener<MysteryBean>() {

            @Override
            public void onResponse(MysteryBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, MysteryBean extra) {

            }

            @Override
            public void onAsyncResponse(MysteryBean response) {

            }
        });
        HttpClient.addRequest(request);
    }
}
