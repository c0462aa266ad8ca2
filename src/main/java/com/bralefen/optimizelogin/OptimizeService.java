/*
 * Drives the tourist nickname flow: static helpers keep a per-thread OptimizeBean of nicknames and
 * read and write preference keys, while an instance shows OptimizeTouristNickDialog and passes the
 * outcome to a TouristCallBack. showNicknameDialog acts only while the need-optimize preference is
 * true and clears it at once. Choosing a custom nickname registers the instance on the default
 * event bus, and the next non-null TouristEventBusBean reports the login result and unregisters
 * it. Because isOptimizeSupported returns false, the bean getters return empty strings and the
 * bean setters return early.
 */
package com.bralefen.optimizelogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptimizeService {
    public static final String KEY_NEED_OPTIMIZE = "isneedoptimize";

    /**
     * 是否需要跳转登陆页面回调
     */
    public static final String KEY_FIRST_TOURIST_LOGIN_CALLBACK = "isfirsttouristtologincallback";

    public static final String KEY_DEFAULT_NICKNAME = "optimize_tourist_nickname";
    /**
     * A ThreadLocal, so each thread sees its own bean; a bean set on one thread is invisible to
     * getBean on another.
     */
    public static final ThreadLocal<OptimizeBean> currentBean = new ThreadLocal<>();
    private Context context = null;
    public TouristCallBack callback = null;

    public interface TouristCallBack {
        /**
         * 登录结果回调
         */
        void onResult(boolean login);

        void onNicknameChosen();
    }

    public static class OptimizeBean {
        public String defaultNickname;
        public String randomNickname;
        public String nickname;
    }

    public static final void clearBean() {
        if (currentBean != null) {
            currentBean.remove();
        }
    }

    public static final String getDefaultNickname() {
        if (!isOptimizeSupported()) {
            return "";
        }
        OptimizeBean bean = getBean();
        return bean != null ? bean.defaultNickname : "";
    }

    public static final String getRandomNickname() {

        if (!isOptimizeSupported()) {
            return "";
        }

        OptimizeBean bean = getBean();
        return bean != null ? bean.randomNickname : "";
    }


    public static final String getNickname() {
        if (!isOptimizeSupported()) {
            return "";
        }
        OptimizeBean bean = getBean();
        return bean != null ? bean.nickname : "";
    }

    public static final OptimizeBean getBean() {
        return currentBean.get();
    }

    /**
     * 优先从currentBean中获取，若为空，再从本地存储的KEY中获取
     */
    public static final String getNicknameOrSaved() {
        // getNickname yields an empty string while isOptimizeSupported is false, so the saved
        // preference decides the result in that case.
        String nickname = getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = getSavedNickname();
        }
        // Turns a null preference value into an empty string, so callers never receive null.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        return nickname;
    }

    public static String getSavedNickname() {
        return PreferenceManagerLite.getStringPreference(KEY_DEFAULT_NICKNAME);
    }

    public static final boolean hasBean() {
        return getBean() != null;
    }

    /**
     * 是否支持游客优化，当前始终返回false
     */
    public static final boolean isOptimizeSupported() {
        return false;
    }


    /**
     * 是否允许进行昵称修复功能，当前始终返回false
     */
    public static final boolean isNickFeatureAllowed() {
        return false;
    }

    /**
     * 默认为true
     */
    public static boolean isNeedOptimize() {
        // A missing key counts as true, so a fresh install starts out needing the nickname dialog.
        return PreferenceManagerLite.getBooleanPreference(KEY_NEED_OPTIMIZE, true);
    }

    /**
     * 游客在跳转登陆页面时是否是第一次回调
     */
    public static final boolean isFirstTouristLoginCallback() {
        // A missing key counts as false; the dialog's custom button sets it to true before opening
        // the login screen.
        return PreferenceManagerLite.getBooleanPreference(KEY_FIRST_TOURIST_LOGIN_CALLBACK, false);
    }

    private void registerEventBus() {
        // Checking first keeps repeated custom-nickname choices from registering the same instance
        // twice.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    public static void setNeedOptimize(boolean needOptimize) {
        PreferenceManagerLite.setBooleanPreference(KEY_NEED_OPTIMIZE, needOptimize);
    }

    public static final void setDefaultNickname(String nickname) {

        if (!isOptimizeSupported()) {
            return;
        }

        // An empty or null name leaves the bean untouched; otherwise the thread's bean is reused,
        // or a new one is created, and stored back.
        if (!TextUtils.isEmpty(nickname)) {
            OptimizeBean bean = getBean();
            if (bean == null) {
                bean = new OptimizeBean();
            }
            bean.defaultNickname = nickname;
            setBean(bean);
        }
    }

    public static final void setRandomNickname(String nickname) {

        if (!isOptimizeSupported()) {
            return;
        }

        if (!TextUtils.isEmpty(nickname)) {
            OptimizeBean bean = getBean();
            if (bean == null) {
                bean = new OptimizeBean();
            }
            bean.randomNickname = nickname;
            setBean(bean);
        }
    }

    public static final void setNickname(String nickname) {
        if (!isOptimizeSupported()) {
            return;
        }

        if (!TextUtils.isEmpty(nickname)) {
            OptimizeBean bean = getBean();
            if (bean == null) {
                bean = new OptimizeBean();
            }
            bean.nickname = nickname;
            setBean(bean);
        }
    }

    public static final void setBean(OptimizeBean bean) {
        // A null bean is ignored; clearBean removes the thread's bean.
        if (bean != null) {
            currentBean.set(bean);
        }
    }

    /**
     * 保存用户选择的昵称
     */
    public static void saveNickname(String nickname) {
        PreferenceManagerLite.setStringPreference(KEY_DEFAULT_NICKNAME, nickname);
    }

    /**
     * 设置游客在跳转登陆页面时是否是第一次回调
     */
    public static final void setFirstTouristLoginCallback(boolean isFirst) {
        PreferenceManagerLite.setBooleanPreference(KEY_FIRST_TOURIST_LOGIN_CALLBACK, isFirst);
    }

    public OptimizeService(Context context) {
        this.context = context;
    }

    private void showNicknameDialog() {
        if (isNeedOptimize()) {
            // Cleared before the Activity check and before showing, so the dialog is offered once
            // even if it is closed or the context is not an Activity.
            setNeedOptimize(false);
            if (context instanceof Activity) {
                OptimizeTouristNickDialog dialog = new OptimizeTouristNickDialog(context);
                dialog.setCallback(new OptimizeTouristNickDialog.DialogCallBack() {
                    @Override
                    public void onCustomNickname(String nickname) {
                        setNickname(nickname);
                        saveNickname(nickname);
                        // The dialog's custom path opens the login screen, so the login result
                        // arrives later as a TouristEventBusBean handled by onEventMainThread.
                        registerEventBus();
                    }

                    @Override
                    public void onAccostNickname(String nickname) {
                        setNickname(nickname);
                        saveNickname(nickname);
                        // The accost path finishes here without waiting for a login result.
                        if (callback != null) {
                            callback.onNicknameChosen();
                        }
                    }

                    @Override
                    public void close() {

                    }
                });
                dialog.show();
            }
        }
    }

    private void unregisterEventBus() {
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so callback.onResult may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TouristEventBusBean bean) {
        // A null event leaves the subscription in place.
        if (bean != null) {
            if (callback != null) {
                callback.onResult(bean.login);
            }
            //eventbus只监听一次，收到之后就需要反注册
            unregisterEventBus();
        }
    }

    public void setCallback(TouristCallBack callback) {
        this.callback = callback;
    }

    public void startOptimize(TouristCallBack cb) {
        // Returns without storing cb when optimization is unsupported and the preference still
        // asks for it; otherwise showNicknameDialog acts only if isNeedOptimize is true.
        if (!isOptimizeSupported() && isNeedOptimize()) {
            return;
        }
        setCallback(cb);
        showNicknameDialog();
    }

    /**
     * 反注册eventbus
     */
    public void release() {
        // Call when the owner goes away, so the event bus no longer holds this instance and its
        // callback.
        unregisterEventBus();
    }
}
