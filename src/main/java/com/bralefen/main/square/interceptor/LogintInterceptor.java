/*
 * Lets all routes through for logged-in users and, for logged-out users, blocks only the
 * /square/activity/secondary page when its fragment_path extra names one of two question-publish
 * fragments.
 */
package com.bralefen.main.square.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

/**
 * Runs at priority 8 under the name "login" among the router's interceptors.
 */
@Interceptor(priority = 8, name = "login")
public class LogintInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if(UserUtilsLite.isLogin()){
            callback.onContinue(postcard);
        } else {
            if(TextUtils.equals(postcard.getPath(),"/square/activity/secondary")) {
                String fragment = postcard.getExtras().getString("fragment_path");
                if(TextUtils.equals(fragment,"question_publish_anchor_select")
                ||TextUtils.equals(fragment,"/square/fragment/question_publish_detail")) {
                    // Interrupting with a null cause simply stops the navigation, so the
                    // logged-out user sees nothing open.
                    callback.onInterrupt(null);
                } else {
                    callback.onContinue(postcard);
                }
            } else {
                callback.onContinue(postcard);
            }

        }
    }

    @Override
    public void init(Context context) {
        // Called once when the router sets up its interceptors; it only logs.
        LivingLog.info(LogintInterceptor.class.getName(), "初始化成功");
    }
}
