/*
 * Shows short toasts from any thread by posting a message to a Handler on the main looper, which
 * then calls ToastUtils. The singleton takes the application context from AppEnvLite when it is
 * first created.
 */
package com.bralefen.imchat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ToastUtils;

public class ImHandler {
    private static ImHandler instance;

    private Context context;
    private InnerHandler handler;

    private final int toastWhat = 1101;

    private ImHandler() {
        context = AppEnvLite.getContext();
        handler = new InnerHandler(context.getMainLooper());
    }

    public static ImHandler getInstance() {
        synchronized (ImHandler.class) {
            if (instance == null) {
                instance = new ImHandler();
            }
        }

        return instance;
    }

    /**
     * The message object must be the text String, because handleMessage casts msg.obj to String.
     */
    public void showToast(String msg) {
        handler.obtainMessage(toastWhat, msg).sendToTarget();
    }

    private class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the toast code is handled; messages with any other what value are ignored.
            if (msg.what == toastWhat) {
                ToastUtils.showShortToast(context, (String) msg.obj);
            }
        }
    }

}
