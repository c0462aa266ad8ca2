/*
 * Loads the skill categories shown on the category screen and flattens them into one list. Each
 * category header is followed by its skills. The fragment's cateType picks which of two endpoints
 * is called. The reply's data string is parsed as a JSON array of SkillCategoryBean through
 * RxUtils, and the flat list is then passed to Result.onSuccess.
 */
package com.bralefen.yuewan.reserve.util;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.reserve.ServeCategoryFragment;
import com.bralefen.yuewan.reserve.bean.SkillCategoryBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ServeCategoryHelper {

    private ServeCategoryFragment context;

    public ServeCategoryHelper(ServeCategoryFragment context) {
        this.context = context;
    }

    public static ServeCategoryHelper bind(ServeCategoryFragment context) {
        return new ServeCategoryHelper(context);
    }

    /**
     * Builds the listener first so both endpoint branches below can share it. Only a request
     * failure calls onFail. Every response, even a null one, goes through the RxUtils step and
     * ends in onSuccess.
     */
    public void requestCategoryData(final Result result){
        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean errData) {
                result.onFail();
            }

            @Override
            public void onResponse(final BaseBean response) {
                RxUtils.execute(context.getContext(), new RxUtils.Work<List<SkillCategoryBean.SkillListBean>>() {
                    @Override
                    public List<SkillCategoryBean.SkillListBean> get() {
                        // An empty list is returned when the response or its data string is null
                        // or empty. In that case the caller gets onSuccess with no entries, not
                        // onFail.
                        List<SkillCategoryBean.SkillListBean> list = new ArrayList<>();
                        if(response == null || TextUtils.isEmpty(response.data)){
                            return list;
                        }
                        JsonParser parser = new JsonParser();
                        // The data must be a JSON array at the top level. Gson's getAsJsonArray
                        // throws IllegalStateException for any other JSON shape.
                        JsonArray topArr = parser.parse(response.data).getAsJsonArray();
                        // Flattens categories in order. Example: two categories with three skills
                        // each give eight entries, [header1, s, s, s, header2, s, s, s]. A null
                        // header is skipped while its skills are kept, and a null element is
                        // skipped whole.
                        for (JsonElement jsonElement : topArr) {
                            SkillCategoryBean bean = JSONUtils.fromJson(jsonElement, SkillCategoryBean.class);
                            if(bean != null){
                                if(bean.getCate_info() != null){
                                    list.add(bean.getCate_info());
                                }
                                if(bean.getSkill_list() != null && !bean.getSkill_list().isEmpty()){
                                    list.addAll(bean.getSkill_list());
                                }
                            }

                        }
                        return list;
                    }
                }, new RxUtils.Main<List<SkillCategoryBean.SkillListBean>>() {
                    @Override
                    public void doOnMain(List<SkillCategoryBean.SkillListBean> list) {
                        result.onSuccess(list);
                    }
                });
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };
        HttpRequest request = null;
        // A cateType of exactly 2 selects the second category endpoint. Every other value, 0
        // included, uses the default SKILL_CATEGORY endpoint.
        if(context.cateType == 2){
            request = new ModelRequest<>(0, HttpConstant.Play.SKILL_CATEGORY_TYPE_TWO, listener);
        } else {
            request = new ModelRequest<>(0, HttpConstant.Play.SKILL_CATEGORY, listener);
        }

        HttpClient.startSignedTask(request);
    }

    public interface Result {
        void onSuccess(List<SkillCategoryBean.SkillListBean> list);
        void onFail();
    }

}
