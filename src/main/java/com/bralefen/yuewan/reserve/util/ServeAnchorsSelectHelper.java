/*
 * Backs the anchor selection screen with two signed requests. The first fetches one page of
 * anchors for a skill, with optional filter parameters. The second fetches the filter options for
 * that skill. Anchor results are passed straight to the Result callback. Filter data comes as raw
 * JSON in BaseBean.data and is parsed into AnchorFilterBean objects through RxUtils before
 * FilterResult gets it. The fragment passed to bind supplies the context for that RxUtils work.
 */
package com.bralefen.yuewan.reserve.util;

import androidx.annotation.Nullable;

import com.engine.utils.JSONUtils;
import com.bralefen.main.square.question.util.Utils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.reserve.ServeAnchorsSelectFragment;
import com.bralefen.yuewan.reserve.bean.AnchorFilterBean;
import com.bralefen.yuewan.reserve.bean.AnchorListBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServeAnchorsSelectHelper {

    private ServeAnchorsSelectFragment context;

    public ServeAnchorsSelectHelper(ServeAnchorsSelectFragment context) {
        this.context = context;
    }

    public static ServeAnchorsSelectHelper bind(ServeAnchorsSelectFragment context) {
        return new ServeAnchorsSelectHelper(context);
    }

    /**
     * Requests page number page of anchors for skillId. The page is sent as a decimal string, so
     * page 2 becomes "2". Only a request failure calls onFail. A null response or a null list
     * becomes onSuccess with an empty list, so an empty result and a missing one look the same to
     * the caller.
     */
    public void requestAnchorsList(int page, String skillId, @Nullable HashMap<String, String> filterParam, final Result result){
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ANCHOR_LIST, new ModelRequestListener<AnchorListBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AnchorListBean errData) {
                result.onFail();
            }

            @Override
            public void onResponse(AnchorListBean response) {
                if(response != null && response.getList() != null){
                    result.onSuccess(response.getList());
                } else {
                    result.onSuccess(new ArrayList<AnchorListBean.AnchorItemBean>());
                }

            }

            @Override
            public void onAsyncResponse(AnchorListBean response) {

            }
        });
        request.addGetParameter(Utils.HttpParam.Key.PAGE, page + "");
        request.addGetParameter(Constants.HttpParam.Key.SKILL_ID, skillId);
        // Extra filter keys are added only when the map exists and has entries, so null and an
        // empty map both send just page and skill id.
        if(filterParam != null && !filterParam.isEmpty()){
            request.addGetParameters(filterParam);
        }

        HttpClient.startSignedTask(request);
    }

    /**
     * Requests the filter options for one skill. The reply is read as a generic BaseBean because
     * its data field holds a JSON array that is parsed here rather than mapped by the request.
     */
    public void requestFilterData(String skill_id, final FilterResult result){
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ANCHOR_FILTER, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean errData) {
                result.onFail();
            }

            @Override
            public void onResponse(final BaseBean response) {
                // A null response returns an empty list at once on the callback's own thread and
                // skips the RxUtils step.
                if(response == null){
                    result.onSuccess(new ArrayList<AnchorFilterBean>());
                    return;
                }
                // Parsing runs in the Work step and the list is handed over in doOnMain. The
                // result therefore reaches FilterResult only through RxUtils, bound to the
                // fragment's context.
                RxUtils.execute(context.getContext(), new RxUtils.Work<List<AnchorFilterBean>>() {
                    @Override
                    public List<AnchorFilterBean> get() {
                        // Parses response.data as an array of AnchorFilterBean. Whatever JSONUtils
                        // returns, null included, goes to onSuccess unchanged.
                        List<AnchorFilterBean> list = JSONUtils.fromJsonArray(AnchorFilterBean[].class, response.data);
                        return list;
                    }
                }, new RxUtils.Main<List<AnchorFilterBean>>() {
                    @Override
                    public void doOnMain(List<AnchorFilterBean> anchorFilterBeans) {
                        result.onSuccess(anchorFilterBeans);
                    }
                });
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
        request.addGetParameter(Constants.HttpParam.Key.SKILL_ID, skill_id);
        HttpClient.startSignedTask(request);
    }

    public interface Result {
        void onSuccess(List<AnchorListBean.AnchorItemBean> list);
        void onFail();
    }

    public interface FilterResult {
        void onSuccess(List<AnchorFilterBean> list);
        void onFail();
    }

}
