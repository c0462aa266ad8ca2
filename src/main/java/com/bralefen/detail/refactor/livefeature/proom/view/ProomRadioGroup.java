/*
 * Drives the views of one seat in a room: the seat's avatar, name, count, status, control icon,
 * link marker, seat box, voice ripple and avatar frame. bindViews looks up every child view from a
 * root layout and must run first, because most methods use those fields without null checks.
 * bindAnchor and bindAnchorOffline switch the seat to its occupied look, while reset and clearAll
 * switch it back to empty. setContents and bindContents store the seat contents and seat type that
 * later binding reads. The avatar frame runs as a loop on the handler: two messages alternate
 * between the animated and the static frame, and the stopAvatarFrame flag halts both that loop and
 * any late download callback.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.live.layout.bean.AvatarFrame;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.yuewan.level.AppResLocalMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Implements WeakHandler.IHandler: handleMessage below handles the two avatar-frame messages this
 * class posts through the handler built from this instance.
 */
public class ProomRadioGroup implements WeakHandler.IHandler {
    /**
     * Set on each bind by bindAnchorData; otherwise keeps the last bound anchor.
     */
    public AuchorBean anchor;
    private boolean isMe;
    private PRoomPermission permission;
    private LottieAnimationView rippleAnimView; // 语音泡泡
    /**
     * Set when startAnimation starts the ripple loop and cleared by stopAnimation, so repeated
     * start or stop calls do nothing; bindContents plays the ripple without touching it.
     */
    private boolean animating; // 是否正在播放气泡动画
    private ImageView controlIcon; // 管控按钮
    private ImageView micIcon; // 麦克风状态
    private TextView verifiedTag; // 认证标签
    private RoundedImageView avatarView; // 头像ImageView
    private TextView nameText; // 名字
    private View badgeView;//角标
    private SimpleDraweeView avatarFrameAnim; // 头像框动画
    private SimpleDraweeView avatarFrameStatic; // 头像框静态图
    private SimpleDraweeView seatBoxView; //动态位置
    private ViewGroup seatBoxContainer; // 动态位置
    private View linkUserView; // 连线标识
    private TextView countText; // 上榜人数
    private ImageView statusIcon; // 上下麦状态icon
    private TextView statusText; // 上下麦文字
    private TextView verifiedNameText;
    private ImageView pkSeatIcon;//pk状态
    /**
     * Value 1 hides seatBoxContainer in applyViewState and updateSeatBox; bindAnchorData checks
     * its own seatType parameter instead of this field.
     */
    private int seatType; // 位置类型
    private AnimationDrawable frameAnimation; // 头像框动画
    /**
     * Starts true and turns false only in setAvatarFrame when the frame has an animation URL;
     * resetAvatarFrame sets it back to true, and while it is true handleMessage and the download
     * callback return without touching any view.
     */
    private volatile boolean stopAvatarFrame = true; // 停止播放头像框动画
    private WeakHandler handler = new WeakHandler(this); // 处理 头像框动画
    private Context context;
    private OnClickControlView clickListener;
    /**
     * Records the last seat box URL Fresco finished showing, so loadSeatBox skips reloading the
     * same URL; it changes only after a final image is set.
     */
    private String currentSeatBox = ""; // 当前的位置框
    private AvatarFrameDownloader.AvatarFrameDownloaderListern avatarFrameListener; // 头像框动画回调
    private AvatarFrameDownloader.AvatarFrameInfo avatarFrameInfo; // 头像框信息
    private AvatarFrameDownloader downloader;
    /**
     * Sole input to updateLinkUserVisibility; every state change ends with that call, so this flag
     * decides whether linkUserView shows.
     */
    private boolean controlVisible;

    /**
     * The two messages alternate: the animated message schedules the static one after a full run,
     * and the static one schedules the animated one after the frame's interval.
     */
    private static final int MSG_PLAY_AVATAR_FRAME = 17; // 立即播放头像框
    private static final int MSG_PLAY_STATIC_AVATAR_FRAME = 18; // 播放头像框静态图
    private ContentsBean contents;

    /**
     * Only stores values; bindAnchorData later reads contents for the link marker and the
     * boss-seat border.
     */
    public void setContents(ContentsBean contentsBean, final int seatType) {
        this.contents = contentsBean;
        this.seatType = seatType;
    }

    /**
     * Offline forces the control icon visible whatever the permissions and hides the ripple, while
     * online shows the control icon only when canControl allows. The ripple visibility is reset
     * only inside the controlIcon branch, so the earlier VISIBLE stands if controlIcon is missing.
     */
    private void applyViewState(boolean isOffline) {

        if (rippleAnimView != null)
            rippleAnimView.setVisibility(View.VISIBLE); // 语音气泡

        if (controlIcon != null) // 管控按钮
        {
            if (isOffline) {
                show(controlIcon);
            } else {
                if (canControl()) {
                    show(controlIcon);
                } else {
                    hide(controlIcon);
                }
            }
            rippleAnimView.setVisibility(isOffline ? View.GONE : View.VISIBLE);
        }

        if (avatarView != null) // 头像
            avatarView.setVisibility(View.VISIBLE);

        if (seatBoxContainer != null) // 头像框
        {
            if (seatType == 1) {
                seatBoxContainer.setVisibility(View.GONE);
            } else {
                seatBoxContainer.setVisibility(View.VISIBLE);
            }
        }

        if (verifiedNameText != null) // 名字
            verifiedNameText.setVisibility(View.VISIBLE);

        if (countText != null) // 人数
            countText.setVisibility(View.VISIBLE);
        // Runs last so the link marker follows controlVisible, not any visibility set above.
        updateLinkUserVisibility();
    }

    private void show(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Removes both pending messages before raising the stop flag, so no queued step restarts the
     * loop. The raised flag also makes a download that finishes later return early. The static
     * frame image is left as is; reset and clearAll hide it separately.
     */
    private void resetAvatarFrame() {
        handler.removeMessages(MSG_PLAY_STATIC_AVATAR_FRAME);
        handler.removeMessages(MSG_PLAY_AVATAR_FRAME);
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (avatarFrameAnim != null) {
            avatarFrameAnim.setVisibility(View.GONE);
        }

        stopAvatarFrame = true;
        avatarFrameInfo = null;
        avatarFrameListener = null;
    }

    /**
     * Shared by the online and offline binds; it runs after applyViewState, so its seat-box and
     * count choices win.
     */
    private void bindAnchorData(AuchorBean anchor, final String name, final boolean banSendGift, boolean mute, String avatarRingColor, int seatType) {
        this.anchor = anchor;
        pkSeatIcon.setVisibility(View.VISIBLE);
        if (nameText != null) {
            nameText.setText(name);
        }

        if (verifiedNameText != null) {
            // Clears any gradient left by an earlier bind, so an anchor without the privilege gets
            // plain text.
            verifiedNameText.getPaint().setShader(null);
            verifiedNameText.setText(anchor.getVerifiedName());
            if (anchor.new_noble != null && anchor.new_noble.my_privilege != null) {
                NewNobleBean.PrivilegeBean privilegeBean = anchor.new_noble.my_privilege.get("9");
                NewNobleBean.PrivilegeBean privilegeBean12 = anchor.new_noble.my_privilege.get("12");
                // The gradient applies only when key "9" is present and key "12" is absent from
                // my_privilege.
                if (privilegeBean != null && privilegeBean12 == null) {
                    int[] colors = new int[3];
                    colors[0] = Color.parseColor("#FFF6A70C");
                    colors[1] = Color.parseColor("#FFFF7611");
                    colors[2] = Color.parseColor("#FFFF4B4B");
                    float[] positions = new float[3];
                    positions[0] = 0f;
                    positions[1] = 0.5f;
                    positions[2] = 1f;
                    // 计算开始x0像素,开始y0像素,结束x1像素,结束y1像素
                    float textSize = verifiedNameText.getPaint().getTextSize() * verifiedNameText.getText().length();
                    Shader shader = new LinearGradient(0f, 0f, textSize, 0f, colors, positions, Shader.TileMode.CLAMP);
                    verifiedNameText.getPaint().setShader(shader);
                }

            }
            // Only hides the marker here; nothing in this method makes it visible.
            if (contents == null || !contents.hasLinkUser()) {
                linkUserView.setVisibility(View.INVISIBLE);
            }
        }


        // Uses the parameter: on type 6 the mute flag drives micIcon and verifiedTag stays hidden,
        // and on other types mute shows verifiedTag instead.
        if (seatType == 6) {
            if (mute) {
                micIcon.setVisibility(View.VISIBLE);
            } else {
                micIcon.setVisibility(View.GONE);
            }
            verifiedTag.setVisibility(View.GONE);
        } else {
            micIcon.setVisibility(View.GONE);

            verifiedTag.setVisibility(mute ? View.VISIBLE : View.GONE);
        }

        show(avatarView);
        hide(statusIcon);
        if (seatType == 1) {
            hide(seatBoxContainer);
        } else {
            show(seatBoxContainer);
        }
        if (avatarView != null) {
            // Edits the hierarchy's current rounding params: the border width is 0 unless contents
            // marks a boss seat, which gives a 2 dp border.
            RoundingParams roundingParams = ((GenericDraweeHierarchy) avatarView.getHierarchy()).getRoundingParams();
            if (contents == null || !contents.isIs_boss_pos()) {
                roundingParams.setBorder(context.getResources().getColor(R.color.M0), 0);
            } else {
                roundingParams.setBorder(context.getResources().getColor(R.color.M0), DisplayUtils.dip2px(2f));
            }
            // When my_privilege holds key "12" a fixed local drawable replaces the avatar;
            // otherwise the anchor's avatar URL loads.
            if (anchor != null) {
                if (anchor.new_noble != null && anchor.new_noble.my_privilege != null) {
                    HashMap<String, NewNobleBean.PrivilegeBean> hashMap = anchor.new_noble.my_privilege;
                    NewNobleBean.PrivilegeBean privilegeBen = hashMap.get("12");
                    if (privilegeBen != null) {
                        FrescoImageLoader.getInstance().loadImageRes(avatarView, R.drawable.xj);
                    } else {
                        FrescoImageLoader.getInstance().loadImage(avatarView, anchor.getAvatarM());
                    }
                } else {
                    FrescoImageLoader.getInstance().loadImage(avatarView, anchor.getAvatarM());
                }
            } else {
                FrescoImageLoader.getInstance().loadImage(avatarView, anchor.getAvatarM());
            }
            // A non-empty ring color installs new rounding params and so replaces the border
            // chosen above.
            setAvatarRing(avatarRingColor);

            // An empty box URL hides only seatBoxView, so its container may stay visible.
            if (!TextUtils.isEmpty(anchor.dynamic_seat_box)) {
                ViewUtils.setVisible(seatBoxView);
                loadSeatBox(anchor.dynamic_seat_box);
            } else {
                ViewUtils.setGone(seatBoxView);
            }
        }
        // INVISIBLE keeps the count's layout space when gifts are banned.
        if (countText != null)
            countText.setVisibility(banSendGift ? View.INVISIBLE : View.VISIBLE);
    }

    private void hide(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    private boolean canControl() {
        // True when the permission allows managing links, or when the seat is the current user's
        // own.
        return PRoomPermission.canManageLink(permission) || isMe;
    }

    /**
     * Shows the animated frame in place of the static one and then schedules the switch back to
     * static after one full run.
     */
    private void playAvatarAnimation(AvatarFrameDownloader.AvatarFrameInfo info) {
        LivingLog.debug("PROOM7", String.format("playAvatarAnimation"));
        if (info == null) {
            return;
        }

        avatarFrameStatic.setVisibility(View.GONE);

        frameAnimation = info.animation;
        avatarFrameAnim.setVisibility(View.VISIBLE);
        avatarFrameAnim.setImageDrawable(frameAnimation);
        // Skips restarting a drawable that is already running, for example a cached one shared
        // with another seat.
        if (!frameAnimation.isRunning()) {
            frameAnimation.start();
        }
        // 播放一遍头像框动画需要的时间 100ms*num * loopcount
        long duration = 100 * frameAnimation.getNumberOfFrames() * info.loopCount;
        handler.sendEmptyMessageDelayed(MSG_PLAY_STATIC_AVATAR_FRAME, duration);
    }

    private void updateLinkUserVisibility() {
        if (!controlVisible) {
            ViewUtils.setGone(linkUserView);
        } else {
            ViewUtils.setVisible(linkUserView);
        }
    }

    /**
     * The control icon follows the requested visibility only when canControl allows and is hidden
     * otherwise; nameText, status views and badge are left alone.
     */
    private void setAllVisibility(int visibility) {
        if (rippleAnimView != null)
            rippleAnimView.setVisibility(visibility);

        if (controlIcon != null) {
            if (canControl()) {
                controlIcon.setVisibility(visibility);
            } else {
                hide(controlIcon);
            }
        }
        if (avatarView != null)
            avatarView.setVisibility(visibility);

        if (seatBoxContainer != null)
            seatBoxContainer.setVisibility(visibility);

        if (verifiedNameText != null)
            verifiedNameText.setVisibility(visibility);

        if (countText != null)
            countText.setVisibility(visibility);

        if (pkSeatIcon != null) {
            pkSeatIcon.setVisibility(visibility);
        }
        updateLinkUserVisibility();


    }

    /**
     * Parses the color with Color.parseColor, which throws IllegalArgumentException on an unknown
     * string; that case is only logged and leaves the avatar's rounding as it was.
     */
    private void setAvatarRing(String avatarRingColor) {
        if (TextUtils.isEmpty(avatarRingColor)) {
            return;
        }

        try {
            int color = Color.parseColor(avatarRingColor);
            // New params are a circle with a 3 px border of the parsed color.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(color, (float) 3);
            roundingParams.setRoundAsCircle(true);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        } catch (IllegalArgumentException e) {
            LivingLog.error("PROOM6", String.format("setAvatarRingColor colorString:%s", avatarRingColor));
        }
    }

    /**
     * Showing the status hides both frame views, but hiding the status does not bring them back.
     */
    private void setStatusVisibility(int visibility) {
        if (statusIcon != null)
            statusIcon.setVisibility(visibility);

        if (statusText != null)
            statusText.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            if (avatarFrameAnim != null) {
                avatarFrameAnim.setVisibility(View.GONE);
            }

            if (avatarFrameStatic != null) {
                avatarFrameStatic.setVisibility(View.GONE);
            }
        }
        updateLinkUserVisibility();
    }

    /**
     * All sizes scale from the avatar width: a 100 px avatar gives a 150 px ripple, 153 px frames,
     * a seat box 14 dp wider than the avatar, a 100 px status icon and a 33 px control icon. The
     * params change in place, with no setLayoutParams call.
     */
    private void layoutAvatars(int avatarWidth, int radioGroupWidth) {
        ViewGroup.MarginLayoutParams lottielp = (ConstraintLayout.LayoutParams) rippleAnimView.getLayoutParams();
        ViewGroup.MarginLayoutParams avatarlp = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        ViewGroup.MarginLayoutParams seatBoxLp = (ConstraintLayout.LayoutParams) seatBoxContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams framelp = (ConstraintLayout.LayoutParams) avatarFrameAnim.getLayoutParams();
        ViewGroup.MarginLayoutParams staticframelp = (ConstraintLayout.LayoutParams) avatarFrameStatic.getLayoutParams();
        ViewGroup.LayoutParams statuslp = statusIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams controllp = (ConstraintLayout.LayoutParams) controlIcon.getLayoutParams();
        lottielp.width = lottielp.height = (int) (avatarWidth + avatarWidth * 0.5f);
        framelp.width = framelp.height = (int) (avatarWidth * 1.5333333f);
        staticframelp.width = staticframelp.height = (int) (avatarWidth * 1.5333333f);
        avatarlp.width = avatarlp.height = avatarWidth;
        seatBoxLp.width = seatBoxLp.height = avatarWidth + DensityUtil.dp2px(14f);
        statuslp.width = statuslp.height = avatarWidth;
        controllp.height = controllp.width = avatarWidth / 3;
    }

    /**
     * A sex of "F" or "M" picks a background, another non-empty value keeps the current one, and
     * an empty value picks a third one; isluck then overrides all of them.
     */
    public void setNameAndGender(String sex, String nickname, boolean isluck) {
        if (nameText != null) {
            nameText.setText(nickname);
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("F")) {
                    nameText.setBackgroundResource(R.drawable.su);
                } else if (sex.equals("M")) {
                    nameText.setBackgroundResource(R.drawable.tu);
                }
            } else {
                nameText.setBackgroundResource(R.drawable.uu);
            }
            if (isluck) {
                nameText.setBackgroundResource(R.drawable.ox);
            }
        }

        // The nickname reaches statusText only while the status is showing, as in the reset state.
        if (statusText != null && (statusText.getVisibility() == View.VISIBLE)) {
            statusText.setText(nickname);
        }

        if (badgeView != null) {
            if (isluck) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }

        // Dereferences statusIcon, verifiedNameText and statusText without checks, so bindViews
        // must have found them.
        if (isluck) {
            statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.Cf));
            verifiedNameText.setTextColor(Color.parseColor("#FFF093"));
            statusText.setTextColor(Color.parseColor("#FFF093"));
        } else {
            statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.Bf));
            verifiedNameText.setTextColor(Color.parseColor("#FFFFFF"));
            statusText.setTextColor(Color.parseColor("#7DFFFFFF"));
        }
    }

    /**
     * 显示连麦
     */
    public void setControlVisible(boolean isShow) {
        this.controlVisible = isShow;
        updateLinkUserVisibility();
    }

    /**
     * 绑定主播
     */
    public void bindAnchor(AuchorBean anchor, final String name, final boolean banSendGift, boolean mute, String avatarRingColor, int seatType) {
        applyViewState(false);
        setStatusVisibility(View.GONE);

        bindAnchorData(anchor, name, banSendGift, mute, avatarRingColor, seatType);
    }


    /**
     * Shows the status views first, which also hides both frame views, then hides the seat content
     * and stops the ripple and the frame loop; the count text reads "0" afterwards.
     */
    public void reset() {
        setStatusVisibility(View.VISIBLE);
        setAllVisibility(View.GONE);


        hide(avatarFrameAnim);
        stopAnimation();
        resetAvatarFrame();
        hide(avatarFrameStatic);
        if (countText != null)
            countText.setText("0");
        updateLinkUserVisibility();
    }

    /**
     * @param anchor          数据
     * @param name            昵称
     * @param banSendGift     true 隐藏人数框
     * @param mute            显示认证icon
     * @param avatarRingColor 头像环颜色
     */
    public void bindAnchorOffline(AuchorBean anchor, final String name, final boolean banSendGift, boolean mute, String avatarRingColor,
                                  int seatType) {
        applyViewState(true);
        setStatusVisibility(View.GONE);

        bindAnchorData(anchor, name, banSendGift, mute, avatarRingColor, seatType);
        // Runs after binding so the ripple stops looping when the seat goes offline.
        stopAnimation();
    }

    /**
     * Starts only when neither the flag nor the view reports animating, restarting the loop from
     * progress 0.
     */
    public void startAnimation() {
        if (!animating) {
            if (!rippleAnimView.isAnimating()) {
                rippleAnimView.setProgress(0f);
                rippleAnimView.loop(true);
                rippleAnimView.playAnimation();
                animating = true;
            }
        }
    }

    /**
     * Turns off looping instead of cancelling, so the current cycle plays to its end; the flag
     * clears only if the view is still animating.
     */
    public void stopAnimation() {
        if (animating) {
            if (rippleAnimView.isAnimating()) {
                rippleAnimView.loop(false);
                animating = false;
            }
        }
    }

    public void setName(String name) {
        if (nameText != null)
            nameText.setText(name);
    }

    public void setCount(String str) {
        if (countText != null)
            countText.setText(str);
    }

    /**
     * Picks one of three avatar sizes from the slot width: on a 1080 px screen a 200 px slot is
     * under 216, so the avatar is 120 px with 12 and 10 sp text, while over 324 px gives 207 px
     * and anything between gives 152 px.
     */
    public void adjustSize(RelativeLayout.LayoutParams lp) {
        float screenWidth = DisplayUtils.getScreenWidth();
        int normalZeroOneAvatarWidth = (int) (DisplayUtils.getScreenWidth() * 0.192f);
        int twoFourAvatarWidth = (int) (DisplayUtils.getScreenWidth() * 0.14133333f);
        int miniAvatarWidth = (int) (DisplayUtils.getScreenWidth() * 0.112f);

        if (lp.width < 0.2f * screenWidth) {
            layoutAvatars(miniAvatarWidth, lp.width);
            verifiedNameText.setTextSize(12);
            countText.setTextSize(10);
        } else if (lp.width > screenWidth * 0.3f) {
            layoutAvatars(normalZeroOneAvatarWidth, lp.width);

        } else {
            layoutAvatars(twoFourAvatarWidth, lp.width);
        }
    }

    /**
     * Seat type 1 keeps the box hidden; otherwise the box URL from the chat message goes through
     * loadSeatBox, which skips a URL already shown.
     */
    public void updateSeatBox(DynamicSeatChat dynamicSeatChat) {
        if (seatBoxContainer != null) {
            if (seatType == 1) {
                seatBoxContainer.setVisibility(View.GONE);
            } else {
                seatBoxContainer.setVisibility(View.VISIBLE);

                if (seatBoxView != null) {
                    loadSeatBox(dynamicSeatChat.dynamic_seat_box);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        if (stopAvatarFrame) {
            LivingLog.debug("PROOM7", String.format("isStopAvatarFrame:%b", stopAvatarFrame));
            return;
        }

        switch (what) {
            case MSG_PLAY_AVATAR_FRAME:
                LivingLog.debug("PROOM7", "MSG_PLAY_AVATAR_FRAME_ANIMATION");
                // Restarts the drawable saved by playAvatarAnimation, keeping the static frame
                // visible beside it only when alwaysShowStatic is set.
                if (avatarFrameInfo == null || avatarFrameInfo.animation == null) {
                    break;
                }
                avatarFrameAnim.setVisibility(View.VISIBLE);
                avatarFrameStatic.setVisibility(avatarFrameInfo.alwaysShowStatic ? View.VISIBLE : View.GONE);
                frameAnimation.start();
                // 计算多久之后播放
                long duraion = 100 * avatarFrameInfo.animation.getNumberOfFrames() * avatarFrameInfo.loopCount;
                handler.sendEmptyMessageDelayed(MSG_PLAY_STATIC_AVATAR_FRAME, duraion);
                break;

            case MSG_PLAY_STATIC_AVATAR_FRAME:
                LivingLog.debug("PROOM7", "MSG_PLAY_STATIC_AVATAR_FRAME_ANIMATION");
                // Stops the animation, shows the static frame and schedules the next run after
                // interval seconds: an interval of 5 gives 5000 ms.
                avatarFrameAnim.setVisibility(View.GONE);
                frameAnimation.stop();
                avatarFrameStatic.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_PLAY_AVATAR_FRAME, avatarFrameInfo.interval * 1000);
                break;

            default:
                break;
        }
    }

    public RoundedImageView getAvatarView() {
        return avatarView;
    }

    public interface OnClickControlView {
        void onControlClick();
    }

    /**
     * Unlike reset, it also hides the name, status views and seat box, and it leaves pkSeatIcon
     * and the badge as they are.
     */
    public void clearAll() {
        hide(rippleAnimView);
        hide(avatarView);
        hide(controlIcon);
        hide(nameText);
        hide(countText);
        hide(verifiedNameText);
        hide(statusIcon);
        hide(statusText);
        hide(avatarFrameStatic);
        hide(seatBoxContainer);
        resetAvatarFrame();
        stopAnimation();
        if (countText != null)
            countText.setText("0");
        updateLinkUserVisibility();
    }

    /**
     * Must run before any other method, since most of them dereference these fields directly.
     */
    public void bindViews(Context context, View rootView) {
        this.context = context;
        rippleAnimView = rootView.findViewById(R.id.ny);
        controlIcon = rootView.findViewById(R.id.hy);
        avatarView = rootView.findViewById(R.id.jy);
        nameText = rootView.findViewById(R.id.iy);
        avatarFrameAnim = rootView.findViewById(R.id.by);
        avatarFrameStatic = rootView.findViewById(R.id.Qz);
        seatBoxView = rootView.findViewById(R.id.cy);
        seatBoxContainer = rootView.findViewById(R.id.dy);
        badgeView = rootView.findViewById(R.id.Lo);
        linkUserView = rootView.findViewById(R.id.lG);
        countText = rootView.findViewById(R.id.iz);
        verifiedNameText = rootView.findViewById(R.id.qy);
        verifiedTag = rootView.findViewById(R.id.py);
        micIcon = rootView.findViewById(R.id.Ni);
        statusIcon = rootView.findViewById(R.id.Qy);
        statusText = rootView.findViewById(R.id.ly);
        pkSeatIcon = rootView.findViewById(R.id.ky);
    }

    /**
     * seatBoxUrl must not be null, because equals is called on it. currentSeatBox changes only
     * when a final image is set, so a failed load is retried on the next call with the same URL.
     */
    public void loadSeatBox(String seatBoxUrl) {
        if (seatBoxUrl.equals(currentSeatBox)) {
            return;
        }

        FrescoImageLoader.getInstance().loadImageWithListener(seatBoxView, seatBoxUrl, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                currentSeatBox = seatBoxUrl;
            }

        });
    }

    /**
     * 设置头像框
     */
    public void setAvatarFrame(AvatarFrame frame) {
        LivingLog.debug("PROOM6", String.format("setAvatarFrame"));
        if (frame == null) {
            resetAvatarFrame();
            return;
        }

        // 始终显示静态图(如果有)
        if (!TextUtils.isEmpty(frame.image)) {
            avatarFrameStatic.setVisibility(View.VISIBLE);
            avatarFrameStatic.setImageURI(frame.image);
        } else {
            avatarFrameStatic.setVisibility(View.INVISIBLE);
        }

        // 不显示动态图
        if (TextUtils.isEmpty(frame.animation)) {
            return;
        }

        if (downloader == null) {
            downloader = AvatarFrameDownloader.getInstance();
        }

        // 播放帧动画
        stopAvatarFrame = false;
        avatarFrameListener = new AvatarFrameDownloader.AvatarFrameDownloaderListern() {
            @Override
            public void onLoaded(AvatarFrameDownloader.AvatarFrameInfo info) {
                HLog.d("PROOM7", String.format("onLoadDrawableSuccess"));
                if (stopAvatarFrame) {
                    HLog.d("PROOM7", String.format("isStopAvatarFrame is true,don't show"));
                    return;
                }

                avatarFrameInfo = info;
                // With alwaysShowStatic the loaded animation is kept but only the static image
                // shows; otherwise the animate-then-static cycle begins.
                if (avatarFrameInfo != null && avatarFrameInfo.alwaysShowStatic) {
                    avatarFrameStatic.setVisibility(View.VISIBLE);
                    avatarFrameStatic.setImageURI(frame.image);
                } else {
                    playAvatarAnimation(avatarFrameInfo);
                }
            }

            @Override
            public void onFailure4() {
                HLog.d("PROOM7", String.format("onLoadDrawableFailed"));
                // A failed download stops the loop and hides the animated frame, while the static
                // image already set stays.
                resetAvatarFrame();
            }
        };

        downloader.downloadZip(frame.animation, avatarFrameListener);
    }

    /**
     * Takes dp values and applies them with setLayoutParams: a 60 by 60 dp avatar gives a 77 dp
     * seat box, a 90 dp ripple and an 85 dp PK icon.
     */
    public void setSizes(int avatarWidth, int height) {
        ViewGroup.MarginLayoutParams avatarlp = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        ViewGroup.MarginLayoutParams statuslp = (ConstraintLayout.LayoutParams) statusIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams seatBoxLp = (ConstraintLayout.LayoutParams) seatBoxContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams lottielp = (ConstraintLayout.LayoutParams) rippleAnimView.getLayoutParams();
        ViewGroup.MarginLayoutParams pkIconLp = (ConstraintLayout.LayoutParams) pkSeatIcon.getLayoutParams();
        seatBoxLp.width = DisplayUtils.dip2px(avatarWidth + 17);
        seatBoxLp.height = DisplayUtils.dip2px(height + 17);
        avatarlp.width = DisplayUtils.dip2px(avatarWidth);
        avatarlp.height = DisplayUtils.dip2px(height);
        statuslp.width = DisplayUtils.dip2px(avatarWidth);
        statuslp.height = DisplayUtils.dip2px(height);
        lottielp.width = DisplayUtils.dip2px(avatarWidth + avatarWidth * 0.5f);
        lottielp.height = DisplayUtils.dip2px(height + avatarWidth * 0.5f);
        pkIconLp.width = DisplayUtils.dip2px(avatarWidth + 25);
        pkIconLp.height = DisplayUtils.dip2px(height + 25);
        avatarView.setLayoutParams(avatarlp);
        statusIcon.setLayoutParams(statuslp);
        seatBoxContainer.setLayoutParams(seatBoxLp);
        rippleAnimView.setLayoutParams(lottielp);
        pkSeatIcon.setLayoutParams(pkIconLp);
    }


    public void setOnClickControlView(OnClickControlView onClickControl) {
        this.clickListener = onClickControl;
    }


    /**
     * Visibility and clickability both follow canControl, so a hidden control icon also ignores
     * taps.
     */
    public void setPermission(boolean isMe, PRoomPermission permission) {
        this.permission = permission;
        this.isMe = isMe;
        boolean isCanAction = canControl();
        LivingLog.debug("setControlViewState", String.format("isMe:%b,isCanAction:%b", isMe, isCanAction));
        if (controlIcon != null) {
            controlIcon.setVisibility(isCanAction ? View.VISIBLE : View.GONE);
            controlIcon.setClickable(isCanAction);
        }

    }

    public void setMicIcon(boolean mute) {
        if (mute) {
            micIcon.setImageResource(R.drawable.yn);
        } else {
            micIcon.setImageResource(R.drawable.xn);
        }
    }

    /**
     * Stores the contents and seat type and picks count, PK and ripple resources, then applies the
     * name and gender look last.
     */
    public void bindContents(final ContentsBean contents, String sex, String name, boolean isluck,
                             int type) {
        this.seatType = type;
        this.contents = contents;
        // Without contents, or without a link user, the link marker and verified tag are hidden;
        // nothing here shows them.
        if (contents == null) {
            verifiedTag.setVisibility(View.GONE);
            linkUserView.setVisibility(View.INVISIBLE);
        } else {
            if (!this.contents.hasLinkUser()) {
                linkUserView.setVisibility(View.INVISIBLE);
                verifiedTag.setVisibility(View.GONE);
            }
        }
        //贡献值背景
        switch (contents == null ? -1 : contents.bean_colour) {
            case 0:
                countText.setBackground(context.getDrawable(R.drawable.I3));
                break;
            case 1:
                countText.setBackground(context.getDrawable(R.drawable.L3));
                break;
            case 2:
                countText.setBackground(context.getDrawable(R.drawable.J3));
                break;
            case 3:
                countText.setBackground(context.getDrawable(R.drawable.K3));
                break;
        }

        // pk位置框
        switch (contents == null ? -1 : contents.pk_seat_box) {
            case 0:
                pkSeatIcon.setImageDrawable(null);
                break;
            case 1:
                pkSeatIcon.setImageDrawable(context.getDrawable(R.drawable.le));
                break;
            case 2:
                pkSeatIcon.setImageDrawable(context.getDrawable(R.drawable.ke));
                break;

        }

        //语音波纹
        if (contents != null && !TextUtils.isEmpty(contents.mic_ripple_uk)) {
            // Looks for a local Lottie JSON named by mic_ripple_uk and falls back to the bundled
            // proom_speaker.json asset when the key is empty, the file is missing or it cannot be
            // opened.
            File file = new File(AppResLocalMgr.Path.DEST_LOCAL_MIC_RIPPLE + File.separator + contents.mic_ripple_uk + ".json");
            if (file.exists()) {
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    // The composition loads asynchronously, so the custom ripple starts playing
                    // only when the listener fires, and this play does not set the animating flag.
                    LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@Nullable LottieComposition composition) {
                            rippleAnimView.setComposition(composition);
                            rippleAnimView.playAnimation();
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    rippleAnimView.setAnimation("proom_speaker.json");
                    rippleAnimView.playAnimation();
                }
            } else {
                rippleAnimView.setAnimation("proom_speaker.json");
                rippleAnimView.playAnimation();
            }
        } else {
            rippleAnimView.setAnimation("proom_speaker.json");
            rippleAnimView.playAnimation();
        }
        setNameAndGender(sex, name, isluck);
    }
}
