// Stand-in for the iPayNow payment SDK. iPayNow can't be reached here, so every payment answers
// unpaid at once (respCode "01", failed). Only a test may set another answer (setNextResponse).
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static ResponseParams nextResponse;

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    /** Skips the SDK's check of the device environment. */
    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /** Pays the order the server signed ({@code payParams}); the outcome goes to the receiver. */
    public void pay(String payParams) {
        ResponseParams response;
        synchronized (IpaynowPlugin.class) {
            response = nextResponse;
            nextResponse = null;
        }
        if (response == null) {
            response = new ResponseParams();
            response.respCode = "01";
            response.errorCode = "-1";
            response.respMsg = "iPayNow not available";
        }
        if (receiver != null) {
            receiver.onIpaynowTransResult(response);
        }
    }

    /** Tests only: the outcome the next pay() answers with. The app never calls this. */
    public static synchronized void setNextResponse(ResponseParams response) {
        nextResponse = response;
    }
}
