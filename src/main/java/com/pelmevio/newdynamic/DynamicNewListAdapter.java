/*
 * Binds feed entries to list rows of two layouts: type 0 shows one sized media thumbnail, and type
 * 1 shows a three-column grid of media. Each bind shows or hides the author's action button and
 * audit label, loads the avatar, styles the nickname, and fills the like count and the gender and
 * age badge. A tap on the avatar opens the author's live room, or else the author's profile; a tap
 * on media opens DynamicNewStreamActivity at the chosen index. Taps on the fb and ZT views go to
 * the base adapter's child-click listener. A pageType of "user" changes which parts are shown and
 * turns off the jump to the profile.
 */
package com.pelmevio.newdynamic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.MediaBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.dynamic.bean.DynamicStreamLive;
import com.bralefen.yuewan.dynamic.bean.DynamicStreamUser;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.HashMap;
import java.util.List;

public class DynamicNewListAdapter extends BaseMultiItemQuickAdapter<DynamicNewStreamBean, BaseViewHolder> {
	private String pageType;
	public DynamicNewListAdapter(String pageType) {
		// The adapter starts with no data; rows come from the base adapter's data methods later.
		super(null);
		this.pageType = pageType;
		// Item type 0 binds layout h5 and type 1 binds g5, so getItemType on each bean must return
		// one of these two values.
		addItemType(0, R.layout.h5);
		addItemType(1, R.layout.g5);
	}

	@Override
	protected void convert(BaseViewHolder helper, final DynamicNewStreamBean item) {
		// The label is hidden first, because a reused row may still show it from an earlier item.
		helper.setVisible(R.id.MH,false);
		// The fb view is hidden only for the current user's own entries outside the "user" page;
		// all other entries show it.
		if(TextUtils.equals(item.user_id, UserUtilsLite.getUid())){
			if(TextUtils.equals(pageType,"user")){
				helper.setVisible(R.id.fb,true);
			}else{
				helper.setVisible(R.id.fb,false);
			}
		}else{
			helper.setVisible(R.id.fb,true);
		}
		if(TextUtils.equals(item.user_id, UserUtilsLite.getUid())){
			if(TextUtils.equals(pageType,"user")){
				//需要显示状态
				if(item.audit_status == 0){
					helper.setVisible(R.id.MH,true);
				}else{
					helper.setVisible(R.id.MH,false);
				}
				if(TextUtils.isEmpty(item.audit_string)){
					helper.setText(R.id.MH,"审核中");
				}else {
					helper.setText(R.id.MH,item.audit_string);
				}
			}
		}
		helper.addOnClickListener(R.id.fb);
		helper.getView(R.id.Pg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				// A live id takes precedence, so an author who is live opens the room and never
				// the profile.
				if(item.live!=null && !TextUtils.isEmpty(item.live.liveid)){
					HashMap<String, String> map = new HashMap<>();
					map.put("joinroom", item.live.liveid);
					EventAgentWrapper.onEvent(mContext, "huazhinew_moment_pic", map);
					WatchIntent watchIntent = new WatchIntent().setRelativeId(item.live.liveid+"").setEnabled(true)
							.setNewFrom("moment").setAnchorName(item.user != null ? item.user.nickname : null)
							.setFormAnchorId(item.user != null ? item.user.uid : null);
					// The row's adapter position is stored as a string with the room-join source.
					FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("","动态列表主播头像","平台推荐",helper.getPosition()+"");
					ActivityJumpCenter.startProomPlayActivity(mContext, watchIntent);
				}else{
					// On the "user" page, or without an author, a tap with no live room does
					// nothing.
					if(item.user == null || TextUtils.equals(pageType,"user")) return;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("profile", item.user.uid);
					EventAgentWrapper.onEvent(mContext, "huazhinew_moment_pic", params);
					if(item.user.new_noble!=null && item.user.new_noble.my_privilege!=null){
						// If a privilege entry with key "12" exists, a toast is shown and the
						// profile is not opened.
						if(item.user.new_noble.my_privilege.get("12")!=null){//表示 被神秘人拒绝访问
							ToastUtils.showShortToast(mContext,"神秘人拒绝你的访问哦~");
						}else{
							UserDetailActivity.start(mContext, item.user.uid);
						}
					}else{
						UserDetailActivity.start(mContext, item.user.uid);
					}
				}
			}
		});
		if(item.live!=null && !TextUtils.isEmpty(item.live.liveid)){
			helper.setVisible(R.id.Jo,true);
		}else{
			helper.setVisible(R.id.Jo,false);
		}
		if(item.user!=null){

			if(item.user!=null){
				FrescoImageLoader.getInstance().loadRounded((SimpleDraweeView) helper.getView(R.id.Pg),item.user.avatar);
			}

			TextView nickTextView = helper.getView(R.id.dt);
			NewNobleBean nobleBean = item.user.new_noble;
			// Any shader left from an earlier row is cleared before the name is set.
			nickTextView.getPaint().setShader(null);
			nickTextView.setText(item.user.nickname);
			if(nobleBean!=null && nobleBean.my_privilege!=null){
				NewNobleBean.PrivilegeBean privilege = nobleBean.my_privilege.get("12");
				NewNobleBean.PrivilegeBean privilege2= nobleBean.my_privilege.get("9");
				// The gradient is applied only when key "9" is present and key "12" is absent.
				if(privilege2!=null && privilege==null){
					int [] loginColor = new int[] { Color.parseColor("#FFF6A70C"),Color.parseColor("#FFFF7611"),Color.parseColor("#FFFF4B4B")};
					float[] loginPosition = new float[] {0.0f ,0.5f , 1.0f};
					// The gradient width is estimated as text size times character count, for
					// example 40px times 5 characters gives 200px; with CLAMP, any text past that
					// point keeps the last color.
					Shader loginShader = new android.graphics.LinearGradient(0, 0,   nickTextView.getPaint().getTextSize()*nickTextView.getText().length(), 0, loginColor, loginPosition, Shader.TileMode.CLAMP);
					nickTextView.getPaint().setShader(loginShader);
				}
			}
		}

		TextView likeCountTextView = helper.getView(R.id.ZT);
		if(item.is_liked){
			likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Qh,0,0,0);
		}else{
			likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ph,0,0,0);
		}
		// A count of zero shows only the icon, with an empty text.
		if(item.like_count==0){
			likeCountTextView.setText("");
		}else{
			likeCountTextView.setText(String.valueOf(item.like_count));
		}

		helper.addOnClickListener(R.id.ZT);
		helper.setText(R.id.K8,item.description);
		TextView genderTextView = helper.getView(R.id.RP);
		// A missing author or empty gender gets the same icon and background as "F".
		if(item.user == null || TextUtils.isEmpty(item.user.gender)){
			genderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl,0,0,0);
			helper.setBackgroundRes(R.id.RP, R.drawable.ty);
		}else{
			if(TextUtils.equals(item.user.gender,"F")){
				genderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl,0,0,0);
				helper.setBackgroundRes(R.id.RP, R.drawable.ty);
			}else{
				helper.setBackgroundRes(R.id.RP, R.drawable.ny);
				genderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei,0,0,0);
			}
		}
		// Ages of 18 or below, and a missing author, show "18"; for example, age 16 shows "18" and
		// age 25 shows "25".
		if(item.user == null || item.user.age<=18){
			genderTextView.setText("18");
		}else{
			genderTextView.setText(item.user.age+"");
		}

		// The media block is shown when there is any resource; type 0 hides it again if it has no
		// first item.
		if(item.resource!=null && item.resource.size()>0){
			helper.setVisible(R.id.ej,true);
		}else{
			helper.setVisible(R.id.ej,false);
		}
		switch (item.getItemType()){
			case 0:
				final MediaBean firstMedia = item.resource != null && item.resource.size() > 0 ? item.resource.get(0) : null;
				if(firstMedia==null){
					helper.setVisible(R.id.ej,false);
				}else{
					int viewRealWidth = firstMedia.width;
					int viewRealHeight = firstMedia.height;
					int mediaViewWidth;
					int mediaViewHeight;
					// The longer side is capped at dip2px(200) and the other side scales in
					// integer math, multiplying before dividing; with 200dp equal to 600px,
					// 1200x800 gives 600x400 and 600x1500 gives 240x600, while smaller media keep
					// their raw pixel size.
					if(viewRealWidth>=viewRealHeight){//宽大于等于高
						if(viewRealWidth>DisplayUtils.dip2px(200f)){
							mediaViewWidth = DisplayUtils.dip2px(200f);
							mediaViewHeight = DisplayUtils.dip2px(200f)*firstMedia.height/firstMedia.width;
						}else{
							mediaViewHeight = firstMedia.height;
							mediaViewWidth = firstMedia.width;
						}

					}else{//宽小于高
						if(viewRealHeight> DisplayUtils.dip2px(200f)){
							mediaViewHeight = DisplayUtils.dip2px(200f);
							mediaViewWidth = firstMedia.width*DisplayUtils.dip2px(200f)/firstMedia.height;
						}else{
							mediaViewHeight = firstMedia.height;
							mediaViewWidth = firstMedia.width;
						}
					}
					helper.getView(R.id.wj).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Tracker.onClick(v);
							// A video cannot open while the live room is minimized; an event is
							// logged and a toast is shown.
							if(TextUtils.equals(firstMedia.type,"video") && WatchesMinimizeManager.Companion.getInstance().isMinimized()){
								//位于直播间内时不可播放视频
								EventAgentWrapper.onEvent(mContext,"huazhinew_moment_video_joinroom");
								ToastUtils.showShortToast(AppEnvLite.getContext(),"位于直播间内不可播放～");
								return;
							}
							// mContext is cast to Activity, so the adapter must be used with an
							// Activity context.
							DynamicNewStreamActivity.start3((Activity) mContext, item,true,0);
						}
					});
					// This cast requires the wj view's parent to be a RelativeLayout.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.getView(R.id.wj).getLayoutParams();
					layoutParams.width = mediaViewWidth;
					layoutParams.height = mediaViewHeight;
					helper.getView(R.id.wj).setLayoutParams(layoutParams);
					// The thumbnail URL is loaded here, not the full media URL.
					FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView) helper.getView(R.id.wj),firstMedia.thumb);
					if(TextUtils.equals(firstMedia.type,"video")){
						helper.setVisible(R.id.ix,true);
					}else{
						helper.setVisible(R.id.ix,false);
					}
				}
				break;
			case 1:
				RecyclerView mediaRecy = helper.getView(R.id.gC);
				// A new layout manager and adapter are built on every bind, so each row shows only
				// the current item's resources.
				mediaRecy.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
				DynamicNewImageAdapter mediaAdapter = new DynamicNewImageAdapter();
				mediaRecy.setAdapter(mediaAdapter);
				mediaAdapter.setMediaList(item.resource);
				mediaAdapter.setOnItemClickListener(new DynamicNewImageAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// The tapped grid index is passed, so the stream opens at that media item.
						DynamicNewStreamActivity.start3((Activity) mContext, item,true,position);
					}
				});
				break;
		}
	}
}
