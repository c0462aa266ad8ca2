/*
 * A row of three quick-phrase buttons and a refresh icon for a live room. Tapping a phrase sends
 * its current text for the stored live id through HttpNetHelper.noRegUserSend. If the server
 * answers errno 1643 and no token is stored, the login screen opens. setLiveId stores the id and
 * loads phrases with getHotWords, which writes them into the buttons. The refresh icon reloads
 * them and spins.
 */
package com.bralefen.yuewan.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 快捷发言
 */
public class QuicklySpeakView extends RelativeLayout implements View.OnClickListener {

	private TextView mSpeak0Tv,mSpeak1Tv,mSpeak2Tv;
	private ImageView mRefreshIv;
	private Animation animation;
	/**
	 * This is the id sent with each quick phrase. It is null until setLiveId runs and is not
	 * checked before sending.
	 */
	private String mLiveId;
	
	
	public QuicklySpeakView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public QuicklySpeakView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public QuicklySpeakView(Context context) {
		super(context);
		initView(context);
	}
	
	/** 无注册发送 */
    private void noRegUserSend(String lid,String word) {
        // The tap event is logged before the request, so it is counted whatever the server
        // answers.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_message_fast");
        HttpNetHelper.noRegUserSend(lid, word, new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean bBean) {
                // The cast needs the view to be hosted in an Activity context. Any other response
                // is ignored.
                if (bBean.errno == 1643 && !UserUtilsLite.hasToken()) {// 跳转到登录页面
                    ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_room_message_fast");
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo,String errorMessage,BaseBean response) {
                // Same check on failure, but here response is null-checked before errno is read.
                if (response != null && response.errno == 1643 && !UserUtilsLite.hasToken()) {// 跳转到登录页面
                    ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_room_message_fast");
                }
            }
        });
    }
	
	/**
	 * Every constructor calls this. It fills the view fields and makes this view the click
	 * listener of the three phrases and the refresh icon.
	 */
	public void initView(Context context){
		inflate(context, R.layout.k8, this);
		mSpeak0Tv = (TextView)findViewById(R.id.kx);
		mSpeak1Tv = (TextView)findViewById(R.id.lx);
		mSpeak2Tv = (TextView)findViewById(R.id.mx);
		mRefreshIv = findViewById(R.id.nx);
		mSpeak0Tv.setOnClickListener(this);
		mSpeak1Tv.setOnClickListener(this);
		mSpeak2Tv.setOnClickListener(this);
		mRefreshIv.setOnClickListener(this);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the view's space in the layout while hidden.
	 */
	public void isShowQuicklySpeakView(boolean isVisable){
		setVisibility(isVisable ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		// Each phrase button sends the text it shows now, which is whatever refreshData last wrote
		// into it.
		switch (v.getId()) {
		case R.id.kx:
			noRegUserSend(mLiveId, mSpeak0Tv.getText().toString());
			break;
		case R.id.lx:
			noRegUserSend(mLiveId, mSpeak1Tv.getText().toString());
			break;
		case R.id.mx:
			noRegUserSend(mLiveId, mSpeak2Tv.getText().toString());
			break;
		case R.id.nx:
			refreshData();
			// The rotation is built once and reused. It turns 360° around the icon's centre in 300
			// ms, accelerating, and starts at once without waiting for the request.
			if(animation == null){
				animation = new RotateAnimation(0f, 360f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(300);
				animation.setInterpolator(new AccelerateInterpolator());
			}
			mRefreshIv.startAnimation(animation);
			break;
		default:
			break;
		}
	}
	/** 获取快捷发言 */
    private void refreshData() {
        // The phrases arrive as a JSON string array in response.data. A failure or the async
        // callback leaves the buttons unchanged.
        HttpNetHelper.getHotWords(new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                // A null or empty list leaves the current words as they are. Only the first three
                // entries are used, one per button. mSpeak1Tv and mSpeak2Tv are hidden first and shown
                // again only when an entry fills them.
                List list1 = JSONUtils.fromJsonArray(String[].class, response.data);
                if (list1 != null && list1.size() > 0) {
                    mSpeak1Tv.setVisibility(View.INVISIBLE);
                    mSpeak2Tv.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < list1.size(); i++) {
                        if (i == 0) {
                            mSpeak0Tv.setText((CharSequence) list1.get(i));
                        } else if (i == 1) {
                            mSpeak1Tv.setText((CharSequence) list1.get(i));
                            mSpeak1Tv.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            mSpeak2Tv.setText((CharSequence) list1.get(i));
                            mSpeak2Tv.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }

            @Override
            public void onFailure(HttpError error, int errorNo,String errorMessage,BaseBean response) {

            }
        });
    }

	/**
	 * Stores the target live id and loads a fresh phrase set at once.
	 */
	public void setLiveId(String lid){
		mLiveId = lid;
		refreshData();
	}
}
