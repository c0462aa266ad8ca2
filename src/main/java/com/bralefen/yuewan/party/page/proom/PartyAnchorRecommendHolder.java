/*
 * Shows a strip of recommended anchors in a party page header, loaded from a sync-pull request and
 * refreshed by a handler on the main looper. onCreate hides the strip and sends the first request.
 * onStart and onStop resume and pause a refresh that is timed to fire DELAY_TIME after the last
 * fetch. A response replaces the list only when its version is at least the stored one. The strip
 * is shown only when more than two items arrive. Clicking an item jumps through CommonJumpUtils
 * and logs the room id.
 */
package com.bralefen.yuewan.party.page.proom;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.recommend.RecommendView;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.prinono.zego.bean.PartyAnchorRecommendListBean;
import com.prinono.zego.bean.SyncPullBean;

import java.util.HashMap;
import java.util.List;

public class PartyAnchorRecommendHolder extends ItemViewHolder<PartyHeaderBean> implements RecommendView.RecommendClickListener, WeakHandler.IHandler{
	private RecommendView mRecommendView=null;
	private List<PartyAnchorRecommendListBean> mList;

	/**
	 * Highest response version accepted so far; it starts at 0 and is sent as the timeStamp
	 * argument of each request.
	 */
	private long mVersion;
	
	/**
	 * Three minutes in milliseconds (180000): the gap between refresh requests.
	 */
	private static final long DELAY_TIME=3*60*1000L;
	private WeakHandler mHandler=new WeakHandler(this, Looper.getMainLooper());
	/**
	 * Used only as the Message.what code for refreshes; the value 7000 is not a delay.
	 */
	private static final int MSG_UPDATA=7*1000;
	/**
	 * Set when onCreate sends its request and again on each response with a non-zero version;
	 * onStart uses it to time the next refresh.
	 */
	private long mLastGetTime=0;
	private HttpTask httpTask;

	/**
	 * Stays true until the strip has been shown once. While it is true, a short list hides the
	 * strip; after that, a short list leaves the previous data on screen.
	 */
	private boolean isFristIn=true;

	@Override
	public void onClickItem(CommonJumpData data) {
			if(data!=null){
				onClickRecommendAnchorItem(data);
				HashMap<String,String> dataHash= data.data;
				if(dataHash!=null){
					// The "prid" entry of the jump data is the room id sent with the click event;
					// an item without it is still opened but not logged.
					String  id= dataHash.get("prid");
					if(!TextUtils.isEmpty(id)){
						EventAgentWrapper.onEvent(AppEnvLite.getContext(),"pelmevio_anchorRecommend_click_room","roomID",id);
					}
				}
			}
	}

	
	@Override
	public void handleMessage(Message msg) {
		// Each refresh queues the next one DELAY_TIME later, removing any pending copy first so
		// only one refresh message is queued.
		if(msg.what==MSG_UPDATA){
			requestAnchorData(String.valueOf(mVersion));
			mHandler.removeMessages(MSG_UPDATA);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATA, DELAY_TIME);
		}
		
	}

	
	@Override
	public void onCreate(int type) {
		mRecommendView=(RecommendView) findViewById(R.id.recommend_view);
		mRecommendView.setVisibility(View.GONE);
		mRecommendView.setRecommendClickListener(this);
		isFristIn=true;
		// A fresh holder sends "0" here, because mVersion starts at 0.
		requestAnchorData(String.valueOf(mVersion));
		mLastGetTime=System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(httpTask!=null){
			httpTask.cancel();
		}
	}
	
	public void onStart(){
		if(mRecommendView!=null){
			mRecommendView.onStart();
		}
		if(mHandler!=null){
			// For example, if the last fetch was 100 s ago, the refresh is delayed by 80 s (180 s
			// minus 100 s); if more than 180 s have passed, it runs at once.
			if(System.currentTimeMillis()-mLastGetTime>DELAY_TIME){
				mHandler.removeMessages(MSG_UPDATA);
				mHandler.sendEmptyMessage(MSG_UPDATA);
			}else{
				mHandler.removeMessages(MSG_UPDATA);
				mHandler.sendEmptyMessageDelayed(MSG_UPDATA,mLastGetTime+DELAY_TIME-System.currentTimeMillis());
			}
		}
	}

	public void onStop(){
		if(mRecommendView!=null){
			mRecommendView.onStop();
		}
		if(mHandler!=null){
			// Only the queued refresh is removed here; a request already in flight is cancelled
			// only in onDestroy.
			mHandler.removeMessages(MSG_UPDATA);
		}
	}

	private void onClickRecommendAnchorItem(CommonJumpData data) {
		CommonJumpUtils.getInstance().jump(getContext(),data);
	}

	/**
	 * 请求接口
	 */
	private void requestAnchorData(String timeStamp) {
		// httpTask is overwritten on every request, so onDestroy cancels only the most recent one.
		httpTask=HttpNetHelper.anchorRecommendSyncPull("live_tab", "recommend_anchor",timeStamp,new ModelRequestListener<SyncPullBean>() {
			
			@Override
			public void onAsyncResponse(SyncPullBean response) {
				
			}
			
			@Override
			public void onResponse(SyncPullBean streamBean) {
				// A missing body or a version of 0 is ignored entirely, and then mLastGetTime is
				// not updated either.
				if(streamBean.msg!=null && streamBean.msg.recommend_anchor!=null && streamBean.msg.recommend_anchor.version!=0){
					if(mVersion<=streamBean.msg.recommend_anchor.version){
						mVersion=streamBean.msg.recommend_anchor.version;
						mList=streamBean.msg.recommend_anchor.list;
						// More than two items are needed: 3 items are shown, 2 are not.
						if(mList!=null && mList.size()>2){
							if(mRecommendView!=null){
								mRecommendView.setData(mList);
								mRecommendView.setVisibility(View.VISIBLE);
								isFristIn=false;
							}
						}else{
							if(mRecommendView!=null && isFristIn){
								mRecommendView.setVisibility(View.GONE);
							}
						}
					}
					mLastGetTime=System.currentTimeMillis();
				}
			}
			
			@Override
			public void onFailure(HttpError error, int errno, String errmsg, SyncPullBean response) {
				
			}
		});
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_party_anchor_recommend;
	}

	@Override
	public void onSetValues(PartyHeaderBean item, PositionInfo extra) {

	}
}
