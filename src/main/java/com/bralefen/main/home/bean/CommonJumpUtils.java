/*
 * A lazily created singleton that forwards jump requests to one registered listener. jump does
 * nothing until setListener has been called, and each later setListener call replaces the earlier
 * listener.
 */
package com.bralefen.main.home.bean;

import android.content.Context;

import com.bralefen.bean.CommonJumpData;

public class CommonJumpUtils {
    private static CommonJumpUtils instance = null;
    private CommonJumpUtils.MyListener listener;
    private CommonJumpUtils(){
    }

    public static CommonJumpUtils getInstance(){
        if(instance == null){
            instance = new CommonJumpUtils();
        }
        return instance;
    }

    /**
     * When no listener is set, the request is dropped without any error.
     */
    public void jump(Context context,CommonJumpData data){
        if(listener!=null){
            listener.onCommonJump(context,data);
        }
    }
    public void setListener(CommonJumpUtils.MyListener listener) {
        this.listener = listener;
    }
    public interface MyListener{
        void onCommonJump(Context context,CommonJumpData data);
    }
}
