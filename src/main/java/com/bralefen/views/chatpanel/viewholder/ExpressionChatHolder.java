/*
 * Binds one chat row whose body is an image loaded from the message's webp_url. onCreate looks up
 * the child views once, and onSetValues fills them for each ChatMsg: level and card, guard badge,
 * nobility and VIP icons, then image, avatar, nickname and bubble. The bubble is applied as the
 * container's background, with a fixed drawable as fallback when the style has no bubble file. The
 * image view's tag remembers the last loaded URL, so rebinding an unchanged message does not
 * reload it.
 */
package com.bralefen.views.chatpanel.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.chat.spannablehelper.ChatPanelHolderUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.NinePatchBuilder;
import com.bralefen.yuewan.level.UserLevelViewNew;

public class ExpressionChatHolder extends ItemViewHolder<BaseChatText> {
    private static final String TAG = "ChatHolder";

    /**
     * Receives the bubble background. Every bind sets one, either the built patch or the fixed
     * fallback, so no earlier row's bubble survives reuse.
     */
    private LinearLayout mCommentText;
    private SimpleDraweeView expressionView;
    private SimpleDraweeView mIvUserIcon;
    private TextView mTvUserName;
    private SimpleDraweeView mIvLeftBottom;
    private SimpleDraweeView mIvRightTop;
    private ImageView mGuardView;
    private SimpleDraweeView nobilityView;
    private SimpleDraweeView vip_view;
    private UserLevelViewNew mLevelView;
    private SimpleDraweeView mDesignCard;


    /**
     * A null author is skipped; otherwise the bean itself is the event posted to the shared bus.
     */
    private void openUserInfoCard(AuchorBean authorBean) {
        if (authorBean != null) {
            EventBusManager.getInstance().getEventBus().post(authorBean);
        }
    }

    private void setMsgBubble(ChatMsg item) {
        String style = item.msgStyle;
        // An empty path selects the fallback branch, which sets the fixed background and hides
        // both corners.
        String path = AppResLocalMgr.getInstance().getMessageBubbleByType(style);
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Scales from an assumed 480 dpi to the device density; on a 240 dpi device a 120 px
            // bitmap decodes to 60 px.
            options.inDensity = 480;
            options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // The decoded bitmap is wrapped by NinePatchBuilder with one centered region per axis,
            // and the result becomes the container background.
            NinePatchDrawable drawable = new NinePatchBuilder(mCommentText.getResources(), bitmap)
                    .addXCenteredRegion(1)
                    .addYCenteredRegion(1)
                    .build();
            mCommentText.setBackground(drawable);
            String path1 = AppResLocalMgr.getInstance().getLeftBottomImgByType(style);
            String toppath = AppResLocalMgr.getInstance().getRightTopImgByType(style);
            // Each corner view is made visible only when its own image path is non-empty.
            mIvLeftBottom.setVisibility(TextUtils.isEmpty(path1) ? View.INVISIBLE : View.VISIBLE);
            mIvRightTop.setVisibility(TextUtils.isEmpty(toppath) ? View.INVISIBLE : View.VISIBLE);

            // Loads only happen for non-empty paths, matching the visibility set just above.
            if (!TextUtils.isEmpty(path1)) {
                FrescoImageLoader.getInstance().loadWithDefaults(mIvLeftBottom, FrescoImageLoader.ensureFileScheme(path1));
            }
            if (!TextUtils.isEmpty(toppath)) {
                FrescoImageLoader.getInstance().loadWithDefaults(mIvRightTop, FrescoImageLoader.ensureFileScheme(toppath));
            }


        } else {
            // A fixed drawable replaces any custom bubble, so switching a reused row to a style
            // without a bubble file resets its look.
            mCommentText.setBackground(getContext().getResources().getDrawable(R.drawable.cd));
            mIvLeftBottom.setVisibility(View.INVISIBLE);
            mIvRightTop.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onCreate(int viewType) {
        vip_view = getView().findViewById(R.id.HS);
        mLevelView = getView().findViewById(R.id.V6);
        mDesignCard = getView().findViewById(R.id.L6);
        mCommentText = getView().findViewById(R.id.K6);
        expressionView = getView().findViewById(R.id.Kc);
        mIvUserIcon = getView().findViewById(com.fentavex.miyu.R.id.iv_userIcon);
        mTvUserName = getView().findViewById(R.id.PP);
        mIvLeftBottom = getView().findViewById(R.id.al);
        mIvRightTop = getView().findViewById(R.id.il);
        mGuardView = getView().findViewById(R.id.S6);
        nobilityView = getView().findViewById(R.id.vr);
    }


    private void setMsgContent(ChatMsg item) {
        // The tag is null on the first bind, so a non-empty URL never matches it and always loads.
        String url = (String) expressionView.getTag();
        if (TextUtils.isEmpty(item.webp_url)) {
            // A missing URL shows a fixed drawable and stores a fixed tag string, so the next real
            // URL differs and loads.
            FrescoImageLoader.getInstance().loadResourceId(expressionView, R.drawable.ti);
            expressionView.setTag("2131166197");
        } else {
            // An unchanged URL returns at once, leaving image and tag as they are.
            if (TextUtils.equals(item.webp_url, url)) {
                return;
            } else {
                // Loaded with the loader defaults; unlike the emoji holder, no width or height
                // check selects another path here.
                FrescoImageLoader.getInstance().loadWithDefaults(expressionView, item.webp_url);
            }
            expressionView.setTag(item.webp_url);
        }
    }


    /**
     * Privilege "12" swaps the avatar for a fixed drawable; otherwise the avatar loads rounded.
     * With no author, the view is left as it was.
     */
    private void setUserIcon(final BaseChatText item) {
        if (item.mAuthorBean != null && item.mAuthorBean.new_noble != null && item.mAuthorBean.new_noble.my_privilege != null) {
            NewNobleBean.PrivilegeBean newNobleBeanInvisible = item.mAuthorBean.new_noble.my_privilege.get("12");
            if (newNobleBeanInvisible != null) {
                FrescoImageLoader.getInstance().loadResourceId(mIvUserIcon, R.drawable.xj);
            } else {
                FrescoImageLoader.getInstance().loadRounded(mIvUserIcon, item.mAuthorBean.avatar);
            }
        } else if (item.mAuthorBean != null) {
            FrescoImageLoader.getInstance().loadRounded(mIvUserIcon, item.mAuthorBean.avatar);
        }

        // Replaced on each bind and bound to this item, so a tap always names the current row's
        // author.
        mIvUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                openUserInfoCard(item.mAuthorBean);
            }
        });
    }

    private void setUserName(final BaseChatText item) {
        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                openUserInfoCard(item.mAuthorBean);
            }
        });
        // Cleared first because the paint keeps its shader between binds; a reused row would
        // otherwise keep an earlier gradient.
        mTvUserName.getPaint().setShader(null);
        // With no author, null is passed and the privilege branch below is skipped.
        mTvUserName.setText(item.mAuthorBean != null ? item.mAuthorBean.nickname : null);
        if (item.mAuthorBean != null && item.mAuthorBean.new_noble != null && item.mAuthorBean.new_noble.my_privilege != null) {
            NewNobleBean.PrivilegeBean newNobleBeanName = item.mAuthorBean.new_noble.my_privilege.get("9");
            NewNobleBean.PrivilegeBean newNobleBeanInvisible = item.mAuthorBean.new_noble.my_privilege.get("12");
            // Gradient only when privilege "9" is present and "12" is absent.
            if (newNobleBeanName != null && newNobleBeanInvisible == null) {
                int[] mColors = {Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                float[] positions = {0f, 0.5f, 1.0f};
                float tw = mTvUserName.getPaint().getTextSize();
                // Estimated width is characters times text size: an 8-character name at 36 px
                // spans 0 to 288 px. CLAMP keeps the end colors beyond that span.
                float length = mTvUserName.getText().length() * tw;
                LinearGradient linearGradient;
                linearGradient = new LinearGradient(0f, 0.0f, length, 0.0f, mColors, positions, Shader.TileMode.CLAMP);
                mTvUserName.getPaint().setShader(linearGradient);
            }
        }
    }


    /**
     * Expects a ChatMsg; the unconditional cast below throws ClassCastException for any other
     * BaseChatText subtype.
     */
    @Override
    public void onSetValues(BaseChatText item, PositionInfo position) {
        ChatPanelHolderUtils.bindLevelAndDesignCard(mLevelView, mDesignCard, item);
        // Changes the badge only for a ChatMsg with the view present; otherwise its visibility
        // carries over from the last bind.
        if (item != null && item instanceof ChatMsg && mGuardView != null) {
            ChatMsg msg = (ChatMsg) item;
            if (msg.is_guard) {
                mGuardView.setVisibility(View.VISIBLE);
            } else {
                mGuardView.setVisibility(View.GONE);
            }
        }
        if (item.mAuthorBean != null && item.mAuthorBean.new_noble != null && item.mAuthorBean.new_noble.my_privilege != null) {
            NewNobleBean.PrivilegeBean newNobleBeanIcon = item.mAuthorBean.new_noble.my_privilege.get("1");
            NewNobleBean.PrivilegeBean newNobleBeanInvisible = item.mAuthorBean.new_noble.my_privilege.get("12");
            // Visibility depends on privilege "1" having an icon, but the image depends first on
            // "12". So with "12" and no "1" icon, the fixed drawable loads into a GONE view.
            if (newNobleBeanIcon != null && !TextUtils.isEmpty(newNobleBeanIcon.icon)) {
                nobilityView.setVisibility(View.VISIBLE);
            } else {
                nobilityView.setVisibility(View.GONE);
            }
            if (newNobleBeanInvisible != null) {
                FrescoImageLoader.getInstance().loadResourceId(nobilityView, R.drawable.yj);
            } else {
                if (newNobleBeanIcon != null && !TextUtils.isEmpty(newNobleBeanIcon.icon)) {
                    FrescoImageLoader.getInstance().loadWithDefaults(nobilityView, newNobleBeanIcon.icon);
                }
            }
        } else {
            nobilityView.setVisibility(View.GONE);
        }
        // Shown only with an author and a non-empty vip_icon; GONE frees its space.
        if (item.mAuthorBean != null && !TextUtils.isEmpty(item.mAuthorBean.vip_icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(vip_view, item.mAuthorBean.vip_icon);
            vip_view.setVisibility(View.VISIBLE);
        } else {
            vip_view.setVisibility(View.GONE);
        }
        // setMsgContent may return early, but that only skips its own load, so icon, name and
        // bubble still update.
        ChatMsg msg = (ChatMsg) item;
        setMsgContent(msg);
        setUserIcon(item);
        setUserName(item);
        setMsgBubble(msg);

    }

    @Override
    public int getLayoutId() {
        return R.layout.v8;
    }
}
