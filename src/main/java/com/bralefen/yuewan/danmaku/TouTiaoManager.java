/*
 * Keeps one shared instance that fetches headline info over HTTP, plus a static list of fixed
 * headline messages. The holder-class idiom creates the instance on the first getInstance call,
 * and JVM class initialization ensures only one is made. preloadHeadlineInfo stores a successful
 * response in sHeadLineInfoBean and only logs failures. requestHeadlineInfo sends the same request
 * but passes the results to the caller's listener and caches nothing.
 */
package com.bralefen.yuewan.danmaku;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.bean.HeadLineInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TouTiaoManager {


	private static final String TAG = "TouTiaoManager";


	public static final TouTiaoManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Not loaded until getInstance first touches it, so the manager is built lazily.
	 */
	private static class SingletonHolder {
		private static final TouTiaoManager INSTANCE = new TouTiaoManager();
	}

	/**
	 * Stays null until a preload succeeds. Each later success overwrites it, and a failure keeps
	 * the earlier value, so readers must check for null.
	 */
	@Nullable
	public HeadLineInfoBean sHeadLineInfoBean;

	/**
	 * Filled once by the static block below with fifteen messages, each made from content,
	 * nickname and an image path string. The list is public and can be changed by any caller.
	 */
	@NonNull
	public static List<HeadLineInfoBean.RecentMsgBean> sLocalFakeData = new ArrayList();

	static {
		// Runs once when the class is initialized, so the list is complete before any code can
		// read it.
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("还在等我的早安午安晚安吗？", "玫瑰色的厘子", "res:/2131165745"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("早上睡不醒，晚上睡不着", "哐哧哐哧", "res:/2131165751"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("萌新求带！", "嘎嘎", "res:/2131165752"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("有没有玩王者的小哥哥？", "bazinga", "res:/2131165753"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("找个漂亮小姐姐处对象", "最爱小虎牙", "res:/2131165754"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("当前全麦优质，小哥哥们来互动呀", "海洋饼干", "res:/2131165755"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("361111人美声甜，全麦优质哦", "可达鸭", "res:/2131165756"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("我在火星，你来不来？", "没头脑(＠_＠)", "res:/2131165757"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("果然文化人就不是不一样哈哈哈哈", "江湖骗子", "res:/2131165758"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("呜呜呜", "板砖大人", "res:/2131165746"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("不来，没意思", "只想睡觉", "res:/2131165747"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("聊天卡，滴～", "你猜啊", "res:/2131165748"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("368888女神们等你", "卡卡", "res:/2131165749"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("害，真难", "已注销", "res:/2131165750"));
		sLocalFakeData.add(new HeadLineInfoBean.RecentMsgBean("我说的就是我自己啊哈哈哈哈", "就叫这个吧", "res:/2131165750"));
	}

	//预拉取最近的消息

	public void preloadHeadlineInfo() {
		ModelRequestListener<HeadLineInfoBean> listener = new ModelRequestListener<HeadLineInfoBean>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, HeadLineInfoBean response) {
				LivingLog.logTag(TAG, "preloadHeadlineInfo error");
			}

			@Override
			public void onResponse(HeadLineInfoBean response) {
				LivingLog.logTag(TAG, "preloadHeadlineInfo success");
				// Only the field is set and no view is updated, so anything already shown keeps
				// the older data until it reads the field again.
				sHeadLineInfoBean = response;
			}

			@Override
			public void onAsyncResponse(HeadLineInfoBean response) {
			}
		};
		// Uses the same first argument and URL as requestHeadlineInfo, so both methods hit one
		// endpoint.
		ModelRequest<HeadLineInfoBean> request = new ModelRequest<HeadLineInfoBean>(0, HttpConstant.HeadLine.headlineInfoUrl, listener);
		HttpClient.addRequest(request);
		LivingLog.logTag(TAG, "begin preloadHeadlineInfo");
	}

	/**
	 * The listener is a raw type, so the caller decides how to treat the response, and nothing is
	 * stored in sHeadLineInfoBean.
	 */
	public void requestHeadlineInfo(ModelRequestListener listener) {
		ModelRequest<HeadLineInfoBean> request = new ModelRequest<>(0, HttpConstant.HeadLine.headlineInfoUrl, listener);
		HttpClient.addRequest(request);
	}


}
