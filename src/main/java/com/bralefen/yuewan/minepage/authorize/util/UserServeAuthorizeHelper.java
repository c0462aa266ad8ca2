/*
 * Sends the three signed network requests behind a skill-authorization screen: fetching the
 * selectable attributes for a skill, fetching an existing authorization record, and submitting a
 * new one. Each method reads identifiers and form input from the bound fragment, builds a
 * ModelRequest, and reports back through its own small callback interface. The fragment is shared
 * state: a successful submit writes the returned user_skill_id back into it, and requestData sends
 * that same field, so a later requestData queries the record just created.
 */
package com.bralefen.yuewan.minepage.authorize.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.engine.utils.JSONUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.minepage.authorize.UserServeAuthorizeFragment;
import com.bralefen.yuewan.minepage.authorize.bean.AuthAttrBean;
import com.bralefen.yuewan.minepage.authorize.bean.AuthResponseBean;
import com.bralefen.yuewan.reserve.bean.AuthInfoBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class UserServeAuthorizeHelper {
    /**
     * Serves both as the source of every request parameter and as the place the submit result is
     * stored; it is held for the helper's whole lifetime.
     */
    private UserServeAuthorizeFragment context;

    public UserServeAuthorizeHelper(UserServeAuthorizeFragment context) {
        this.context = context;
    }

    /**
     * Same as calling the constructor; each call creates a new helper and nothing is cached.
     */
    public static UserServeAuthorizeHelper bind(UserServeAuthorizeFragment context) {
        return new UserServeAuthorizeHelper(context);
    }

    public void requestAttr(final AttrResult result) {
        // 0: GET
        HttpRequest request = new ModelRequest<>(0,
                HttpConstant.Play.AUTH_ATTR,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                        result.onFail();
                    }

                    @Override
                    public void onResponse(final BaseBean response) {
                        // The Work step converts the raw data into beans and the Main step
                        // receives that list and hands it to the caller.
                        RxUtils.execute(new RxUtils.Work<List<AuthAttrBean>>() {
                            @Override
                            public List<AuthAttrBean> get() {
                                List<AuthAttrBean> remotBeans = new ArrayList<>();
                                // A null response or empty data yields an empty list, so the
                                // caller gets onSuccess with zero items rather than onFail.
                                if (response != null && !TextUtils.isEmpty(response.data)) {
                                    // The data string must hold a top-level JSON array for this
                                    // parse to succeed.
                                    JsonArray jsonElements = new JsonParser().parse(response.data).getAsJsonArray();
                                    for (JsonElement jsonElement : jsonElements) {
                                        AuthAttrBean bean = JSONUtils.fromJson(jsonElement, AuthAttrBean.class);
                                        // Elements that JSONUtils cannot map are dropped, so three
                                        // elements with one unmappable give a list of two.
                                        if (bean != null) {
                                            remotBeans.add(bean);
                                        }
                                    }
                                }
                                return remotBeans;
                            }
                        }, new RxUtils.Main<List<AuthAttrBean>>() {
                            @Override
                            public void doOnMain(List<AuthAttrBean> list) {
                                result.onSuccess(list);
                            }
                        });
                    }

                    // Left empty; results are delivered only through onResponse.
                    @Override
                    public void onAsyncResponse(BaseBean response) {

                    }

                });
        // The attribute list is scoped to the fragment's current skill_id.
        request.addGetParameter(Constants.HttpParam.Key.SKILL_ID, String.valueOf(context.skill_id));
        HttpClient.startSignedTask(request);
    }

    public void requestData(final AuthResult result) {
        // 0: GET
        HttpRequest request = new ModelRequest<>(0,
                HttpConstant.Play.AUTH_INFO,
                new ModelRequestListener<AuthInfoBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, AuthInfoBean extra) {
                        result.onFail();
                    }

                    @Override
                    public void onResponse(AuthInfoBean response) {
                        // A null body counts as failure, so AuthResult.onSuccess never receives
                        // null.
                        if (response != null) {
                            result.onSuccess(response);
                        } else {
                            result.onFail();
                        }
                    }

                    @Override
                    public void onAsyncResponse(AuthInfoBean response) {

                    }

                });
        // Reads the field that submitSkillAuth sets after a successful submit.
        request.addGetParameter(Constants.HttpParam.Key.USER_SKILL_ID, String.valueOf(context.user_skill_id));
        HttpClient.startSignedTask(request);
    }

    public void submitSkillAuth(final Result result) {
        // 1: POST
        HttpRequest request = new ModelRequest<>(1,
                HttpConstant.Play.AUTH_SUBMIT,
                new ModelRequestListener<AuthResponseBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, AuthResponseBean extra) {
                        // Transport or request failures pass the framework's message straight to
                        // the caller.
                        result.onFail(msg);
                    }

                    @Override
                    public void onResponse(AuthResponseBean response) {
                        // Success needs both a parsed body and errno 0; a body with any other
                        // errno reports the server's errmsg.
                        if (response != null && response.errno == 0) {
                            // Stored before onSuccess so the callback can already read the new id
                            // from the fragment.
                            context.user_skill_id = String.valueOf(response.user_skill_id);
                            result.onSuccess();
                        } else {
                            // With no body there is no errmsg to forward, so a fixed fallback text
                            // is sent instead.
                            result.onFail(response != null ? response.errmsg : "确认完成订单失败");
                        }
                    }

                    @Override
                    public void onAsyncResponse(AuthResponseBean response) {

                    }

                });
        request.addPostParameter(Constants.HttpParam.Key.SKILL_ID, String.valueOf(context.skill_id));
        // Each media field is added only when the holder has data for it; missing media leave the
        // parameter out entirely rather than sending an empty value.
        if (context.recordHolder.getImageData() != null) {
            request.addPostParameter("image", LocalMediaData.toJson(context.recordHolder.getImageData()));
        }
        if (context.recordHolder.getRecordData() != null) {
            request.addPostParameter("voice", LocalMediaData.toJson(context.recordHolder.getRecordData()));
        }
        if (context.recordHolder.getVideoVerifyData() != null) {
            request.addPostParameter("video", LocalMediaData.toJson(context.recordHolder.getVideoVerifyData()));
        }
        EditText auth_introduce_content = context.auth_introduce_content;
        // content is always sent: a null field, null text, or empty text all become the empty
        // string.
        request.addPostParameter("content", auth_introduce_content != null && auth_introduce_content.getText() != null && context.auth_introduce_content.getText().length() > 0 ? context.auth_introduce_content.getText().toString() : "");
        // Skill and hobby labels are sent exactly as the fragment returns them.
        request.addPostParameter("attr_value_id", context.getSkillLabels());
        request.addPostParameter("label_value_id", context.getHobbyLabels());
        HttpClient.startSignedTask(request);
    }

    /**
     * Callback for submitSkillAuth; failure carries a message for display.
     */
    public interface Result {
        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Callback for requestData; success always carries a non-null bean.
     */
    public interface AuthResult {
        void onSuccess(AuthInfoBean bean);

        void onFail();
    }

    /**
     * Callback for requestAttr; success may carry an empty list.
     */
    public interface AttrResult {
        void onSuccess(List<AuthAttrBean> bean);

        void onFail();
    }
}
