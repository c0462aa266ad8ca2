/*
 * Binds one headline message to a row: nickname, level, avatar, an optional badge and gradient
 * nickname, content, a headline marker and a VIP icon. onCreate looks up the child views once.
 * onSetValues runs on every bind and must undo anything an earlier bind left on these reused
 * views. Privilege entries come from the message's noble data by string key, and one helper
 * shortens long nickname and content text.
 */
package com.bralefen.yuewan.danmaku;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.level.UserLevelViewNew;

import java.util.HashMap;

public class ToutiaoNewItemHolder extends ItemViewHolder<HeadLineInfoBean.RecentMsgBean> {
	private SimpleDraweeView vip_view;
	private SimpleDraweeView noble_view;
	private SimpleDraweeView iv_header;
	private UserLevelViewNew user_level_view;
	private ImageView iv_more;
	private ImageView iv_toutiao_view;
	private TextView iv_content;
	private TextView iv_nick_name;
	private int size;

	@Override
	public void onCreate(int position) {
		// Runs once per holder, and every later bind reuses these view references.
		vip_view = getView().findViewById(R.id.HS);
		noble_view = getView().findViewById(R.id.vr);
		iv_header = getView().findViewById(R.id.Yk);
		user_level_view=(UserLevelViewNew)getView().findViewById(R.id.TQ);
		iv_more = getView().findViewById(R.id.bl);
		iv_content = getView().findViewById(R.id.Uk);
		iv_toutiao_view = getView().findViewById(R.id.ml);
		iv_nick_name=getView().findViewById(R.id.cl);
	}

	@Override
	public void onSetValues(HeadLineInfoBean.RecentMsgBean data, PositionInfo pos) {
		NewNobleBean new_noble= data.getNew_noble();

		// Clears a gradient left by an earlier bind, otherwise a reused row would keep a colored
		// nickname.
		iv_nick_name.getPaint().setShader(null);
		// Hidden by default and shown again only when entry "1" has a non-empty icon.
		noble_view.setVisibility(View.GONE);

		// Cut to 16 characters plus "...". The gradient width below is computed from this
		// shortened text.
		iv_nick_name.setText(handleStringContentEllipsize(data.getNickname(),16));


		user_level_view.setLevel(data.getLevel());
		if (!TextUtils.isEmpty(data.getAvatar()))
			FrescoImageLoader.getInstance().loadRounded(iv_header, data.getAvatar());
		else
			iv_header.setImageURI((Uri) null);
		if (new_noble!=null){
			HashMap hashMap=new_noble.my_privilege;
			if (hashMap!=null){
				NewNobleBean.PrivilegeBean privilegeBean=  new_noble.my_privilege.get("1");
				NewNobleBean.PrivilegeBean nobleBean	=  new_noble.my_privilege.get("9");
				NewNobleBean.PrivilegeBean avatarBean	= new_noble.my_privilege.get("12");

				if(privilegeBean!=null&& !TextUtils.isEmpty(privilegeBean.icon)){
					FrescoImageLoader.getInstance().loadWithDefaults(noble_view, privilegeBean.icon);
					noble_view.setVisibility(View.VISIBLE);
				}

				// The gradient applies only when entry "9" exists and entry "12" does not.
				if (nobleBean!=null&&avatarBean==null){
					int[] mShaderInts={Color.parseColor("#FFF6A70C"),Color.parseColor("#FFFF7611"),Color.parseColor("#FFFF4B4B")};
					float[]mShaderfloats={0f,0.5f,1.0f};

					// Width estimate is text size times character count. For example, 10
					// characters at 40px give 400px, and CLAMP paints any text past that point in
					// the last color.
					float w=iv_nick_name.getPaint().getTextSize()* iv_nick_name.getText().length();
					LinearGradient shader = new LinearGradient(0, 0,w, 0, mShaderInts, mShaderfloats, Shader.TileMode.CLAMP);
					iv_nick_name.getPaint().setShader(shader);
				}
			}
		}

		// Content is cut at 40 characters. A null content becomes ": null" through string
		// concatenation.
		String content =": " + handleStringContentEllipsize(data.getContent(),40);
		iv_content.setText(content);

		// Visibility is set in both branches because the row may be a reused one.
		if(data.isToutiao()){
			iv_toutiao_view.setVisibility(View.VISIBLE);
		}else{
			iv_toutiao_view.setVisibility(View.GONE);
		}

		// Shows the VIP icon only when vip_icon is non-empty and hides it otherwise, again
		// resetting reused rows.
		if (!TextUtils.isEmpty(data.vip_icon)){
			FrescoImageLoader.getInstance().loadWithDefaults(vip_view, data.vip_icon);
			vip_view.setVisibility(View.VISIBLE);
		}else {
			vip_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Null or empty input comes back unchanged. For example, a 20-character string with size 16
	 * returns its first 16 characters plus "...", 19 characters in all.
	 */
	private String handleStringContentEllipsize(String nickname,int size) {
		 if (!TextUtils.isEmpty(nickname)){
		 	if (nickname.length()>size){
		 		return nickname.substring(0,size)+"...";
			}
		 }
		return nickname;
	}

	@Override
	public int getLayoutId() {
		return R.layout.pc;
	}
}
