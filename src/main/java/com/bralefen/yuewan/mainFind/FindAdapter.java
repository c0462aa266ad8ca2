/*
 * Binds one user entry of a list to a row: avatar, nickname, signature, location, age, frame image
 * and several badge images. Most parts show or hide depending on UserUtils.isShowAddMoment() and
 * on whether the entry carries the matching value. Gender changes two backgrounds and the age
 * icon. Because rows are recycled, each branch sets visibility both ways, the nickname shader is
 * reset, and the frame image keeps its last URL in the view tag to skip repeat loads.
 */
package com.bralefen.yuewan.mainFind;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.user.UserUtils;
import com.bralefen.yuewan.level.UserLevelViewNew;

import java.util.HashMap;

public class FindAdapter extends BaseQuickAdapter<RespFindList.ListBean, BaseViewHolder> {
    public FindAdapter() {
        super(R.layout.v6);
    }

    @Override
    protected void convert(BaseViewHolder helper, RespFindList.ListBean item) {
        helper.getItemViewType();
        // A null entry leaves the recycled row showing whatever it last held.
        if (item == null){
            return;
        }
        helper.addOnClickListener(R.id.kp);
        // In the BaseQuickAdapter helper, setGone(id, true) makes a view VISIBLE and false makes
        // it GONE. Here R.id.wL is shown only when the entry has a timbre and isShowAddMoment() is
        // false.
        if(!TextUtils.isEmpty(item.timbre)){
            if (UserUtils.isShowAddMoment()) {
                helper.setGone(R.id.wL,false);
            }else{
                helper.setGone(R.id.wL,true);
            }
            // Any non-empty gender other than "F" picks drawable oy; "F" or an empty gender picks
            // uy.
            if (!TextUtils.isEmpty(item.gender) && !TextUtils.equals(item.gender, "F")) {
                helper.setBackgroundRes(R.id.wL,R.drawable.oy);
            }else{
                helper.setBackgroundRes(R.id.wL,R.drawable.uy);
            }
            helper.setText(R.id.wL,item.timbre);

        }else{
            helper.setGone(R.id.wL,false);
            helper.setText(R.id.wL,"");
        }

        // setVisible uses INVISIBLE rather than GONE, so R.id.kp keeps its space when hidden.
        if (UserUtils.isShowAddMoment()) {
            helper.setVisible(R.id.kp, true);
        }else{
            helper.setVisible(R.id.kp, false);
        }
        TextView tvNickName = ((TextView) helper.getView(R.id.UP));
        NewNobleBean new_noble = item.new_noble;
        // Clears any gradient left by an earlier entry in this recycled view before the new name
        // is set.
        tvNickName.getPaint().setShader(null);
        tvNickName.setText(item.nickname);

        FrescoImageLoader.getInstance().loadRounded(((SimpleDraweeView) helper.getView(R.id.pl)),item.avatar);
        // 贵族昵称渐变色
        if (new_noble != null) {
            HashMap<String, NewNobleBean.PrivilegeBean> my_privilege = new_noble.my_privilege;
            if (my_privilege != null) {
                NewNobleBean.PrivilegeBean privilege9 = my_privilege.get("9");
                NewNobleBean.PrivilegeBean privilege12 = new_noble.my_privilege.get("12");
                // The gradient applies only when privilege "9" is present and "12" is absent. Its
                // width is character count times text size, so 6 characters at 40px gives 240px,
                // and CLAMP holds the last color past that end.
                if (privilege9 != null && privilege12 == null) {
                    int[] mGradientColors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                    float[] mPositions = new float[]{0f, .5f, 1f};
                    TextPaint paint = tvNickName.getPaint();
                    Shader shader;
                    float mTxtHeight = paint.getTextSize();
                    float mTxtLength = (tvNickName.getText().length()) * mTxtHeight;
                    shader = new LinearGradient(0, 0, mTxtLength, 0, mGradientColors, mPositions, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                }
            }
        }

        // Location shows only when present and when isShowAddMoment() is false.
        if(!TextUtils.isEmpty(item.location)) {
            helper.setText(R.id.QP,item.location);
            if (UserUtils.isShowAddMoment()) {
                helper.setGone(R.id.QP,false);
            }else{
                helper.setGone(R.id.QP,true);
            }
        }else{
            helper.setGone(R.id.QP,false);
        }
        helper.setText(R.id.SP,item.signature);

        TextView tvAge = ((TextView) helper.getView(R.id.RP));
        // Sets a default background and icon for the age view. The gender check below overrides
        // both for "M" or "F", and any other gender keeps this default.
        if (UserUtils.isShowAddMoment() ) {
            helper.setBackgroundRes(R.id.RP,R.drawable.ny);
            tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei, 0, 0, 0);
        }else{
            tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
            helper.setBackgroundRes(R.id.RP,R.drawable.ty);
        }
        if(TextUtils.equals(item.gender,"M")){
            helper.setBackgroundRes(R.id.RP,R.drawable.ny);
            tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei, 0, 0, 0);
        }else if(TextUtils.equals(item.gender,"F")){
            tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
            helper.setBackgroundRes(R.id.RP,R.drawable.ty);
        }
        if(!TextUtils.isEmpty(item.age)) {
            tvAge.setText(item.age);
        } else {
            tvAge.setText("");
        }

        // Whatever the content above, the age view is shown only when isShowAddMoment() is false.
        if (UserUtils.isShowAddMoment() ) {
            helper.setGone(R.id.RP,false);
        }else{
            helper.setGone(R.id.RP,true);
        }

        SimpleDraweeView mSeatBoxImage = (SimpleDraweeView) helper.getView(R.id.ol);
        // The tag holds the last URL loaded into this view, so a recycled row with the same URL
        // skips reloading. An empty URL loads a local drawable and stores a fixed tag string in
        // place of a URL.
        String viewTag = (String) mSeatBoxImage.getTag();
        if (TextUtils.isEmpty(item.new_seat_box_url)) {
            FrescoImageLoader.getInstance().loadResourceId(mSeatBoxImage,R.drawable.yA);
            mSeatBoxImage.setTag("2131167138");
        } else if (!TextUtils.equals(item.new_seat_box_url, viewTag)) {
            Log.i("FindAdapter","updateView-->:"+item.new_seat_box_url);
            FrescoImageLoader.getInstance().loadWithDefaults(mSeatBoxImage,item.new_seat_box_url);
            mSeatBoxImage.setTag(item.new_seat_box_url);
        }

        // Unlike the views above, these badges are shown when isShowAddMoment() is true and hidden
        // when it is false. They are also hidden when their value is missing or the level is not
        // positive.
        if(!TextUtils.isEmpty(item.vip_label)) {
            SimpleDraweeView mHead = (SimpleDraweeView) helper.getView(R.id.lF);
            FrescoImageLoader.getInstance().loadWithDefaults(mHead,item.vip_label);
            if (UserUtils.isShowAddMoment()) {
                helper.setGone(R.id.lF,true);
            }else{
                helper.setGone(R.id.lF,false);
            }
        }else{
            helper.setGone(R.id.lF,false);
        }

        if(item.new_noble != null && item.new_noble.my_privilege != null) {

            NewNobleBean.PrivilegeBean privilege1 = item.new_noble.my_privilege.get("1");
            NewNobleBean.PrivilegeBean privilege12 = item.new_noble.my_privilege.get("12");
            // R.id.hF is visible only when privilege "1" has an icon and isShowAddMoment() is
            // true. The image prefers the local drawable yj when privilege "12" exists, otherwise
            // privilege "1"'s icon. With neither, the view keeps its earlier image but is hidden.
            if(privilege1 != null && !TextUtils.isEmpty(privilege1.icon)){
                if (UserUtils.isShowAddMoment()) {
                    helper.setGone(R.id.hF,true);
                }else{
                    helper.setGone(R.id.hF,false);
                }
            } else {
                helper.setGone(R.id.hF,false);
            }
            SimpleDraweeView mTanLevel = (SimpleDraweeView)helper.getView(R.id.hF);
            if (privilege12 != null) {
                FrescoImageLoader.getInstance().loadResourceId(mTanLevel,R.drawable.yj);
            }else if (privilege1 != null && !TextUtils.isEmpty(privilege1.icon)) {
                FrescoImageLoader.getInstance().loadWithDefaults(mTanLevel,privilege1.icon);
            }
        }else {
            helper.setGone(R.id.hF,false);
        }
        if(item.level > 0) {
            UserLevelViewNew levelView = (UserLevelViewNew)helper.getView(R.id.XE);
            levelView.setLevel(item.level);
            if (UserUtils.isShowAddMoment()) {
                helper.setGone(R.id.XE,true);
            }else{
                helper.setGone(R.id.XE,false);
            }
        }else{
            helper.setGone(R.id.XE,false);
        }
        if(!TextUtils.isEmpty(item.content_label)) {
            SimpleDraweeView mRelationLevel = (SimpleDraweeView)helper.getView(R.id.SE);
            FrescoImageLoader.getInstance().loadWithDefaults(mRelationLevel,item.content_label);
            if (UserUtils.isShowAddMoment()){
                helper.setGone(R.id.SE,true);
            }else{
                helper.setGone(R.id.SE,false);
            }
        }else{
            helper.setGone(R.id.SE,false);
        }
    }
}
