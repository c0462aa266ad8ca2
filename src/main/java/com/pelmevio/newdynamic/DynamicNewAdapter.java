/*
 * Binds feed entries into a list whose row layout is chosen by each entry's item type: 0 for one
 * picture or video cover, 1 for a three-column thumbnail grid. convert fills each row from
 * scratch, resetting views that vary because holders are reused. The mode string and whether the
 * entry belongs to the signed-in user decide the more button, the audit label and whether avatar
 * taps open a profile. More, like and comment taps go to the base adapter's child-click listener,
 * while avatar and media taps are handled here, opening the live room, a profile or the detail
 * screen.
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
import com.bralefen.R;
import com.bralefen.bean.MediaBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.HashMap;

/**
 * @title:动态列表适配器
 */
public class DynamicNewAdapter extends BaseMultiItemQuickAdapter<DynamicNewStreamBean, BaseViewHolder> {
    /**
     * Only ever compared with "user"; set once in the constructor.
     */
    private String mode;

    public DynamicNewAdapter(String mode) {
        // Starts with no data; entries arrive through the base adapter's data methods.
        super(null);
        this.mode = mode;
        // These keys must match what DynamicNewStreamBean.getItemType returns; each maps to a row
        // layout.
        addItemType(0, R.layout.item_dynamic_new_single_image);
        addItemType(1, R.layout.item_dynamic_new_multi_image);
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicNewStreamBean item) {
        //审核状态、更多
        holder.setVisible(R.id.audit_status, false);
        // More button: an own entry in "user" mode shows it, an own entry in any other mode hides
        // it, and someone else's entry always shows it.
        if (TextUtils.equals(item.user_id, UserUtilsLite.getUid())) {
            if (TextUtils.equals(mode, "user")) {
                holder.setVisible(R.id.more_button, true);
            } else {
                holder.setVisible(R.id.more_button, false);
            }
        } else {
            holder.setVisible(R.id.more_button, true);
        }
        //审核状态
        if (TextUtils.equals(item.user_id, UserUtilsLite.getUid()) && TextUtils.equals(mode, "user")) {
            // Audit status 0 shows the label; its text falls back to a fixed default when the
            // server string is empty.
            if (item.audit_status == 0) {
                holder.setVisible(R.id.audit_status, true);
            } else {
                holder.setVisible(R.id.audit_status, false);
            }
            if (TextUtils.isEmpty(item.audit_string)) {
                holder.setText(R.id.audit_status, "审核中");
            } else {
                holder.setText(R.id.audit_status, item.audit_string);
            }
        }
        // Registered child clicks are delivered to the item-child click listener the owner sets on
        // this adapter, not handled here.
        holder.addOnClickListener(R.id.more_button);
        //用户信息和直播间
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // A live room id wins: the tap opens the room in every mode. Only without one can
                // the tap open a profile, and only outside "user" mode.
                if (item.live != null && !TextUtils.isEmpty(item.live.liveid)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("joinroom", item.live.liveid);
                    EventAgentWrapper.onEvent(mContext, "huazhinew_moment_pic", map);
                    // User name and id are passed as null when the entry has no user.
                    WatchIntent watchIntent = new WatchIntent().setRelativeId(String.valueOf(item.live.liveid)).setEnabled(true).setNewFrom("moment").setAnchorName(item.user != null ? item.user.nickname : null)
                            .setFormAnchorId(item.user != null ? item.user.uid : null);
                    ActivityJumpCenter.startProomPlayActivity(mContext, watchIntent);
                } else {
                    if (item.user != null && !TextUtils.equals(mode, "user")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("profile", item.user.uid);
                        EventAgentWrapper.onEvent(mContext, "huazhinew_moment_pic", map);
                        NewNobleBean noble = item.user.new_noble;
                        // Privilege key "12" merely being present blocks the profile with a toast;
                        // its value is not read. Without a privilege map the profile opens.
                        if (noble != null && noble.my_privilege != null) {
                            //神秘人
                            NewNobleBean.PrivilegeBean secretPeople = noble.my_privilege.get("12");
                            if (secretPeople != null) {
                                ToastUtils.showShortToast(mContext, "神秘人拒绝你的访问哦~");
                            } else {
                                UserDetailActivity.start(mContext, item.user.uid);
                            }
                        } else {
                            UserDetailActivity.start(mContext, item.user.uid);
                        }
                    }
                }
            }
        });

        // Same live-id test as the avatar tap, so the tag shows exactly when a tap would open the
        // room.
        if (item.live != null && !TextUtils.isEmpty(item.live.liveid)) {
            holder.setVisible(R.id.living_tag, true);
        } else {
            holder.setVisible(R.id.living_tag, false);
        }
        if (item.user != null) {
            if (item.user != null) {
                FrescoImageLoader.getInstance().loadRounded(holder.getView(R.id.avatar), item.user.avatar);
            }
            // The paint's shader is cleared before any gradient is set, so a reused holder does
            // not keep the previous row's gradient.
            TextView name = holder.getView(R.id.nickname);
            NewNobleBean new_bean = item.user.new_noble;
            //昵称默认颜色
            name.getPaint().setShader(null);
            name.setText(item.user.nickname);
            if (new_bean != null && new_bean.my_privilege != null) {
                //神秘人
                NewNobleBean.PrivilegeBean invisible = new_bean.my_privilege.get("12");
                //昵称渐变特权
                NewNobleBean.PrivilegeBean highlight = new_bean.my_privilege.get("9");
                // The gradient is applied only when key "9" is present and key "12" is absent.
                if (highlight != null && invisible == null) {
                    int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                    float[] positions = new float[]{0.0f, 0.5f, 1.0f};
                    // Gradient length approximates text width as text size times character count:
                    // 42px text and 5 characters give 210px, and CLAMP extends the last colour
                    // past that.
                    LinearGradient lg = new LinearGradient(0, 0, name.getPaint().getTextSize() * name.getText().length(), 0, colors, positions, Shader.TileMode.CLAMP);
                    name.getPaint().setShader(lg);
                }
            }
        }
        //点赞
        TextView likeView = holder.getView(R.id.like);
        if (item.is_liked) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unliked, 0, 0, 0);
        }
        // A zero count shows no text rather than "0".
        if (item.like_count == 0) {
            likeView.setText("");
        } else {
            likeView.setText(String.valueOf(item.like_count));
        }
        holder.addOnClickListener(R.id.like);
        //评论
        holder.addOnClickListener(R.id.comment);
        holder.setText(R.id.description, item.description);

        TextView ageTv = holder.getView(R.id.age_gender);
        // A missing user or gender defaults to female styling; only "F" counts as female and any
        // other value gets male styling.
        if (item.user == null || TextUtils.isEmpty(item.user.gender)) {
            ageTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gender_female, 0, 0, 0);
            holder.setBackgroundRes(R.id.age_gender, R.drawable.bg_gender_female);
        } else {
            if (TextUtils.equals(item.user.gender, "F")) {
                ageTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gender_female, 0, 0, 0);
                holder.setBackgroundRes(R.id.age_gender, R.drawable.bg_gender_female);
            } else {
                holder.setBackgroundRes(R.id.age_gender, R.drawable.bg_gender_male);
                ageTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gender_male, 0, 0, 0);
            }
        }
        // Ages up to 18, or no user, show "18": 16 shows "18", 25 shows "25".
        if (item.user == null || item.user.age <= 18) {
            ageTv.setText("18");
        } else {
            ageTv.setText(item.user.age + "");
        }
        // The media area shows only when resources exist; case 0 may still hide it below.
        if (item.resource != null && item.resource.size() > 0) {
            holder.setVisible(R.id.media_layout, true);
        } else {
            holder.setVisible(R.id.media_layout, false);
        }
        //图片类型
        switch (item.getItemType()) {
            case 0:
                // 只有一张图
                MediaBean mediaBean = item.resource != null && item.resource.size() > 0 ? item.resource.get(0) : null;
                // Returning here skips the size, listener and image steps, so the media area is
                // hidden first.
                if (mediaBean == null) {
                    holder.setVisible(R.id.media_layout, false);
                    return;
                }
                int width = 0, height = 0;
                // The longer side is capped at 200dp and the other scaled with integer division;
                // smaller images keep their pixel size. With 200dp as 600px, 1000x500 gives
                // 600x300 and 400x900 gives 266x600.
                if (mediaBean.width >= mediaBean.height) {
                    if (mediaBean.width > DisplayUtils.dip2px(200f)) {
                        width = DisplayUtils.dip2px(200f);
                        height = DisplayUtils.dip2px(200f) * mediaBean.height / mediaBean.width;
                    } else {
                        //不做处理
                        height = mediaBean.height;
                        width = mediaBean.width;
                    }
                } else {
                    if (mediaBean.height > DisplayUtils.dip2px(200f)) {
                        width = DisplayUtils.dip2px(200f) * mediaBean.width / mediaBean.height;
                        height = DisplayUtils.dip2px(200f);
                    } else {
                        //不做处理
                        height = mediaBean.height;
                        width = mediaBean.width;
                    }
                }

                // Captures mediaBean and item from this bind. A video tap is refused with a toast
                // while the live room's minimized window exists, and mContext must be an Activity
                // for the cast below.
                holder.getView(R.id.single_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        if (TextUtils.equals(mediaBean.type, "video")) {
                            //直播间小窗存在时不可播放视频
                            if (WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
                                EventAgentWrapper.onEvent(mContext, "huazhinew_moment_video_joinroom");
                                ToastUtils.showShortToast(AppEnvLite.getContext(), "位于直播间内不可播放～");
                                return;
                            }

                        }
                        // The tab cache is set before the detail screen starts, which opens at
                        // media index 0.
                        FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "动态详情");
                        DynamicNewStreamActivity.start3((Activity) mContext, item, true, 0);

                    }
                });

                // The cast requires single_image to sit in a RelativeLayout in the row layout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getView(R.id.single_image).getLayoutParams();
                lp.width = width;
                lp.height = height;
                holder.getView(R.id.single_image).setLayoutParams(lp);
                // Shows the thumb field, not url, for both images and videos.
                String url = mediaBean.thumb;
                FrescoImageLoader.getInstance().loadWithDefaults(holder.getView(R.id.single_image), url);
                if (TextUtils.equals(mediaBean.type, "video")) {
                    holder.setVisible(R.id.video_icon, true);
                } else {
                    holder.setVisible(R.id.video_icon, false);
                }
                break;
            case 1:
                // 多张图
                RecyclerView recyclerView = holder.getView(R.id.image_list);
                // Each bind creates a fresh three-column staggered layout manager and image
                // adapter, built with no context.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                DynamicNewImageAdapter adapter = new DynamicNewImageAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setMediaList(item.resource);
                adapter.setOnItemClickListener(new DynamicNewImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same as the single view, but the detail screen opens at the tapped
                        // thumbnail's index.
                        FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "动态详情");
                        DynamicNewStreamActivity.start3((Activity) mContext, item, true, position);
                    }
                });
                break;
        }
    }
}
