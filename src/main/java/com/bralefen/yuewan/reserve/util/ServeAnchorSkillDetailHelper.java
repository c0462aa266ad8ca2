/*
 * Backs the anchor skill detail screen. It loads a detail bean, follows the anchor's user and
 * sends a report. Each instance wraps the fragment it was bound to. Calls use the fragment's
 * context for login navigation and toasts, and report also reads the fragment's detailBean.
 * Network results come back through the listener callbacks.
 */
package com.bralefen.yuewan.reserve.util;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.bean.AnchorSkillDetailBean;
import com.lidroid.xutils.BaseBean;

public class ServeAnchorSkillDetailHelper {

    /**
     * Fragment that owns this helper. Follow and report call getContext() on it, so the fragment
     * should still be attached when they run.
     */
    private ServeAnchorSkillDetailFragment context;

    public ServeAnchorSkillDetailHelper(ServeAnchorSkillDetailFragment context) {
        this.context = context;
    }

    public static ServeAnchorSkillDetailHelper bind(ServeAnchorSkillDetailFragment context) {
        return new ServeAnchorSkillDetailHelper(context);
    }

    /**
     * Sends a signed request for one skill's detail, keyed by user_skill_id. A transport or server
     * failure and a null body both end in result.onFail(). Only a non-null bean reaches onSuccess,
     * so callers get exactly one of the two callbacks from the listener paths.
     */
    public void requestDetail(String user_skill_id, final Result result){
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.SKILL_DETAIL, new ModelRequestListener<AnchorSkillDetailBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AnchorSkillDetailBean errData) {
                result.onFail();
            }

            @Override
            public void onResponse(AnchorSkillDetailBean response) {
                if(response != null){
                    result.onSuccess(response);
                } else {
                    result.onFail();
                }

            }

            // Left empty, so nothing is done on this path. All results come through onResponse and
            // onFailure.
            @Override
            public void onAsyncResponse(AnchorSkillDetailBean response) {

            }
        });
        request.addGetParameter(Constants.HttpParam.Key.USER_SKILL_ID, user_skill_id);

        HttpClient.startSignedTask(request);
    }

    /**
     * If the user is logged in, follows the given user with "0" as the second argument. Otherwise
     * it opens the login screen instead and does not follow. The user argument is only read on the
     * logged-in path.
     */
    public void follow(AnchorSkillDetailBean.UserInfoBean user) {
        if (UserUtilsLite.isLogin()) {
            UserNetHelper.followLive(user.getUid(), "0");
        } else {
            ActivityJumpCenter.jumpLoginActivity(context.getContext());
        }
    }

    /**
     * Posts a report against the anchor shown in the fragment, sending the anchor's uid, the
     * current user's id and a fixed reason. Precondition: context.detailBean and its user info
     * must already be set, because both are dereferenced before the request is sent. Success needs
     * a non-null response with errno 0. Any other response shows its errmsg, and a null response
     * shows a fixed failure message.
     */
    public void report(){
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.reportAddUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean errData) {
                // Shows the server's errmsg as given. No text is substituted when it is empty.
                ToastUtils.showToast(context.getContext(), errmsg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if(response != null && response.errno == 0){
                    ToastUtils.showToast(context.getContext(), "举报成功");
                } else {
                    ToastUtils.showToast(context.getContext(), response != null ? response.errmsg : "举报失败");
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
        request.addPostParameter("uid", context.detailBean.getUser_info().getUid());
        request.addPostParameter("from", UserUtilsLite.getUserId());
        request.addPostParameter("reason", "默认举报原因");
        HttpClient.startSignedTask(request);
    }

    public interface Result {
        void onSuccess(AnchorSkillDetailBean detail);
        void onFail();
    }
}
