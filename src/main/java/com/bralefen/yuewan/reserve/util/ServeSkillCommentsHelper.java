/*
 * Loads one page of comments for a user skill and hands them back through the Result callback,
 * together with the page number that was asked for. The request carries the skill id and the page
 * index as GET parameters and is sent as a signed task.
 */
package com.bralefen.yuewan.reserve.util;

import com.bralefen.main.square.question.util.Utils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.reserve.ServeSkillCommentsFragment;
import com.bralefen.yuewan.reserve.bean.SkillCommentsBean;

import java.util.ArrayList;
import java.util.List;

public class ServeSkillCommentsHelper {

	private ServeSkillCommentsFragment context;

	public ServeSkillCommentsHelper(ServeSkillCommentsFragment context){
		this.context = context;
	}

	public static ServeSkillCommentsHelper bind(ServeSkillCommentsFragment context){
		return new ServeSkillCommentsHelper(context);
	}

	/**
	 * 请求技能评价数据
	 */
	public void requestSkillCommentsData(int pageIndex, String userSkillId, final Result result){
		HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.SKILL_COMMENT_LIST, new ModelRequestListener<SkillCommentsBean>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, SkillCommentsBean orderServeListBean) {
				result.onFail();
			}

			@Override
			public void onResponse(SkillCommentsBean orderServeListBean) {
				// A null body is reported as success with an empty list, so callers get an empty
				// page rather than an error; only onFailure leads to onFail.
				if(orderServeListBean != null){
					// pageIndex is passed back unchanged so the caller knows which page the list
					// belongs to.
					result.onSuccess(orderServeListBean.getList(), pageIndex);
				}else{
					result.onSuccess(new ArrayList<>(), pageIndex);
				}

			}

			@Override
			public void onAsyncResponse(SkillCommentsBean o) {

			}
		});
		request.addGetParameter(Constants.HttpParam.Key.USER_SKILL_ID, userSkillId);
		request.addGetParameter(Utils.HttpParam.Key.PAGE, String.valueOf(pageIndex));
		HttpClient.startSignedTask(request);
	}



	/**
	 * 刷新数据回调接口
	 */
	public interface Result{
		void onSuccess(List<SkillCommentsBean.SkillComment> comments, int pageIndex);
		void onFail();
	}
}
