/*
 * Shows a full-screen profile card for one user id and keeps it in step with follow, block and
 * gift actions. show() stores the uid and anonymity flag, then showProfileDialog closes any
 * earlier card, inflates a fresh view tree in buildView, shows the dialog and requests the user
 * record. Each response replaces user and runs bindUser, which picks the normal or mystery card
 * and fills both. Click handlers route to follow, chat, mention, the more menu (block or report),
 * guard, gift wall and wish-gift flows, and many of them close the card. Follow results come back
 * as UserBean events on the main EventBus, and release() undoes the registration and the helper
 * managers.
 */
package com.bralefen.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.InteractGift;
import com.bralefen.bean.InteractGiftBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.PaiPaiAvatarBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ReportUserminiCardDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.UserLevelViewNew;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.fentavex.noble.MysteryCardView;
import com.pelmevio.guard.dialog.GuardDialogManager;
import com.pelmevio.guard.view.GiftWallMiniCardView;
import com.pelmevio.guard.view.GuardMiniCardView;
import com.pelmevio.xinyuan.InteractiveGiftMiniView;
import com.pelmevio.xinyuan.WishGiftManager;
import com.pelmevio.xinyuan.WishUserMiniView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户资料卡弹窗
 */
public class UserProfileManager {

    /**
     * Used for inflation, every dialog and the chat launch, which casts it to FragmentActivity.
     * release() sets it to null, so buildView has nothing to inflate from after that.
     */
    private Context context;
    /**
     * Receives mention and gift-send requests from the card. Every use checks it for null, because
     * release() clears it.
     */
    private OnProfileCallbck callback;

    /**
     * Registers with the main bus only when not already registered, so building a second manager
     * path on the same instance cannot register it twice. The guard manager is created here rather
     * than in buildView, so it lives across repeated shows until release().
     */
    public UserProfileManager(Context context, UserProfileManager.OnProfileCallbck callback) {
        this.context = context;
        this.callback = callback;

        //守护弹窗创建或销毁时，重新加载用户信息
        guardDialogManager = new GuardDialogManager(context);
        // Both callbacks call loadUserInfo. This fetches with the current uid and re-binds the
        // whole card, so guard data shown on the card reflects the latest server state.
        guardDialogManager.setListener(new GuardDialogManager.OnGuardDialogManagerListener() {
            @Override
            public void onCreate() {
                loadUserInfo();
            }

            @Override
            public void onDestroy() {
                loadUserInfo();
            }
        });

        // Registration is what lets onEventMainThread receive follow and unfollow results. It is
        // undone only in release().
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
    }

    /**
     * Implemented by the host. onClickToSay gets the name to mention, and sendGift gets a gift id
     * plus the route reported by the interactive gift view.
     */
    public interface OnProfileCallbck {
        public void onClickToSay(String name);

        public void sendGift(String giftid, String route);
    }

    /**
     * Replaced by a newly inflated tree on every showProfileDialog, so views from a previous card
     * are not reused.
     */
    private View rootView;
    private RelativeLayout loadingLayout;

    private FrameLayout paipaiLayout;

    private GoldBorderRoundedView avatarView;

    /**
     * Set by show() before anything is built. It drives the self check in buildView, the info
     * request, blocking, reporting, the detail page and the ID copy fallback.
     */
    private String uid;
    /**
     * Null until the first response arrives, then replaced by each later response. Handlers that
     * need it check it for null first, so taps before loading finishes do nothing, or only close
     * the card.
     */
    private AuchorBean user;


    private ImageView moreButton;
    public LinearLayout bottomLayout = null;

    private TextView nicknameText;

    private ImageView genderIcon;

    private TextView timbreText;

    private SimpleDraweeView frameView;

    private SimpleDraweeView nobleIconView;

    private TextView signatureText;
    private ImageView closeButton;

    private RelativeLayout normalCard;
    /**
     * Alternate layout used when the user is shown anonymously. Its title, left layout, subtitle,
     * divider, badge and avatar have handlers that match the follow, chat, mention, close and more
     * actions of the normal card.
     */
    public MysteryCardView mysteryCard;

    private TextView followText;
    private LinearLayout followLayout;

    private TextView messageText;
    private LinearLayout messageLayout;
    public LinearLayout selfLayout;

    private SimpleDraweeView vipIconView;
    private UserLevelViewNew levelView;
    private SimpleDraweeView designationView;
    private SimpleDraweeView seatBoxView;
    private SimpleDraweeView paipaiBg;
    private RoundedImageView paipaiAvatar;
    private SimpleDraweeView paipaiIcon;
    private TextView paipaiName;
    private TextView idText;

    private ImageView beautifulIcon;

    private WishUserMiniView wishView;
    private InteractiveGiftMiniView interactGiftView;
    private WishGiftManager wishGiftManager;
    private String sourceTag;
    private String sourceExtra;

    /**
     * Created anew in each showProfileDialog and closed by dismissProfileDialog. release() does
     * not close it.
     */
    public Dialog dialog;

    private CustomDialogNew blockDialog;
    private ReportUserminiCardDialog reportDialog;

    private boolean isMysteryUser; //是否匿名
    /**
     * Public and never assigned in this class, so the caller sets it before show() to change how
     * the anonymous-card privilege is applied.
     */
    public boolean inMysteryMode;//是否在匿名房间

    /**
     * Recomputed on every bind from audio_url. bindUser uses it to pick the frame's bottom margin.
     */
    private boolean hasAudio = false;
    /**
     * Local mirror of the block state. bindUser refreshes it from BlackManager, a confirmed block
     * sets it, and an unblock clears it. showMoreDialog passes it to the menu title.
     */
    private boolean isBlocked = false;
    private View atView;

    public LinearLayout actionLayout;

    private TextView atText;
    public View menuDivider;
    private GuardMiniCardView guardCard = null;
    private GiftWallMiniCardView giftWallCard = null;
    private GuardDialogManager guardDialogManager = null;

    private LinearLayout audioLayout;


    /***************************************************注释内容：初始化资料卡View**************************************************************************/
    private void buildView(Context context) {

        // Inflated with no parent because the tree becomes the dialog's content view in
        // showProfileDialog.
        rootView = LayoutInflater.from(context).inflate(R.layout.Jc, null);

        loadingLayout = rootView.findViewById(R.id.Pp);
        // The loading overlay stays up, and both cards stay hidden, until the first successful
        // response runs bindUser and hides the overlay. A failed request leaves it showing.
        loadingLayout.setVisibility(View.VISIBLE);

        normalCard = rootView.findViewById(R.id.xt);
        mysteryCard = rootView.findViewById(R.id.Ys);

        mysteryCard.setVisibility(View.GONE);
        normalCard.setVisibility(View.GONE);

        vipIconView = rootView.findViewById(R.id.ES);
        moreButton = rootView.findViewById(R.id.us);
        // When the viewer opens their own card, both entry points to showMoreDialog are hidden:
        // the more button and the mystery card's avatar (see its click handler below). This means
        // the viewer cannot block or report themselves. mysteryCard must already be found at this
        // point.
        if (TextUtils.equals(UserUtilsLite.getUid(), uid)) {
            moreButton.setVisibility(View.INVISIBLE);
            mysteryCard.avatarImage.setVisibility(View.INVISIBLE);
        }
        frameView = rootView.findViewById(R.id.CM);

        closeButton = rootView.findViewById(R.id.L9);
        genderIcon = rootView.findViewById(R.id.HQ);
        seatBoxView = rootView.findViewById(R.id.cy);

        avatarView = rootView.findViewById(R.id.IQ);
        nicknameText = rootView.findViewById(R.id.sR);

        genderAgeText = rootView.findViewById(R.id.FQ);
        levelView = rootView.findViewById(R.id.UQ);
        designationView = rootView.findViewById(R.id.I9);

        timbreText = rootView.findViewById(R.id.hL);
        audioLayout = rootView.findViewById(R.id.ln);
        nobleIconView = rootView.findViewById(R.id.wr);

        signatureText = rootView.findViewById(R.id.XH);

        wishView = rootView.findViewById(R.id.oT);
        // The gift view reports a tapped gift's id and route to the host through callback. If
        // callback is null, the tap is ignored and the card stays open.
        interactGiftView=rootView.findViewById(R.id.ui);
        View mini_share = rootView.findViewById(R.id.So);
        interactGiftView.setOnItemClickListener(new InteractiveGiftMiniView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, InteractGiftBean interactGiftBean, String route) {
                if (callback != null) {
                    callback.sendGift(interactGiftBean.giftid, route);
                }
            }
        });
        mini_share.setVisibility(View.GONE);

        // A new manager is created for each built card. Its program id comes from sourceExtra, so
        // setSourceInfo before show() takes effect here. bindUser sets it again anyway.
        wishGiftManager = new WishGiftManager(context);
        wishGiftManager.setProgramId(sourceExtra);
        wishGiftManager.setUserMiniView(wishView);
        // The wish view's own tap and the manager's click callback do the same thing: open today's
        // wish, then close the card.
        wishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                wishGiftManager.showTodayWish();
                dismissProfileDialog();
            }
        });
        wishGiftManager.setClickListener(new WishGiftManager.OnWishGiftClickListener() {
            @Override
            public void onClick() {
                wishGiftManager.showTodayWish();
                dismissProfileDialog();
            }
        });

        // When a wish gift changes, the user is refetched so the card's wish section is rebound.
        // The status callback is a no-op.
        wishGiftManager.setManagerListener(new WishGiftManager.OnWishGiftManagerListener() {
            @Override
            public void onUpdateWishGift() {
                loadUserInfo();
            }

            @Override
            public void onUpdateGiftWishstatus(int wishstatus) {

            }
        });

        selfLayout = rootView.findViewById(R.id.j4);

        actionLayout = rootView.findViewById(R.id.h4);
        followText = rootView.findViewById(R.id.EQ);
        followLayout = rootView.findViewById(R.id.im);
        idText = rootView.findViewById(R.id.TP);
        beautifulIcon = rootView.findViewById(R.id.rr);


        atView = rootView.findViewById(R.id.wm);
        atText = rootView.findViewById(R.id.AP);
        messageLayout = rootView.findViewById(R.id.om);
        messageText = rootView.findViewById(R.id.YO);
        menuDivider = rootView.findViewById(R.id.i4);
        bottomLayout = rootView.findViewById(R.id.km);

        guardCard = rootView.findViewById(R.id.yg);
        giftWallCard = rootView.findViewById(R.id.Wf);

        // This first check sets selfLayout for both cases. The block after it repeats VISIBLE for
        // the self case and also hides the action row, the mystery card's content and the bottom
        // menu.
        if (TextUtils.equals(uid, UserUtilsLite.getUid())) {
            selfLayout.setVisibility(View.VISIBLE);
        } else {
            selfLayout.setVisibility(View.INVISIBLE);
        }

        //查看自己的资料卡时隐藏操作入口
        if (TextUtils.equals(uid, UserUtilsLite.getUid())) {
            selfLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.INVISIBLE);

            mysteryCard.contentLayout.setVisibility(View.INVISIBLE);
            mysteryCard.overlayLayout.setVisibility(View.GONE);

            menuDivider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            mysteryCard.cardContainer.setVisibility(View.GONE);
        }

        idText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Copies the special number only when it is non-empty and not "0". For example,
                // "8888" is copied as is, while "0", an empty value or a user not yet loaded falls
                // back to the raw uid.
                String copyId = (user != null && !TextUtils.isEmpty(user.beautiful_number) && !TextUtils.equals("0", user.beautiful_number)) ? user.beautiful_number : uid;
                UserUtils.copyToClipboard(copyId,"已复制到剪贴板");
            }
        });

        guardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // guardCard's uid is empty until bindUser has run bindAnchor, so taps made before
                // loading finishes do nothing. isCanGuard decides between the open dialog and the
                // info dialog. Either one fires the guard manager's onCreate, which reloads the
                // user.
                if (guardDialogManager != null && guardCard != null && !TextUtils.isEmpty(guardCard.getUid())) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_guard_entrance_click", "source", "mini");
                    if (guardCard.isCanGuard()) {
                        guardDialogManager.showOpenDialog(guardCard.getUid(), guardCard.getAvatarUrl(), guardCard.getFromTag(), false);
                    } else {
                        guardDialogManager.showInfoDialog(guardCard.getUid(), guardCard.getAvatarUrl(), guardCard.getFromTag());
                    }
                }
            }
        });

        giftWallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Opens the gift wall page only when bindGiftWall has supplied a non-empty URL.
                // The page opens with share, top bar and back hidden, in translucent mode.
                if (giftWallCard != null && !TextUtils.isEmpty(giftWallCard.getUrl())) {
                    JumpUtils.H5Inner.fromUrl(giftWallCard.getUrl()).setShareEnabled(false).setHideTopbar(true).setTranslate(true).setHideBack(true).build();
                }
            }
        });

        // A second view in the layout also closes the card. It is separate from closeButton.
        rootView.findViewById(R.id.TD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismissProfileDialog();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                dismissProfileDialog();
            }
        });

        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                followUser();
            }
        });
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                openChat();
            }
        });
        atView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                sayToUser();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                showMoreDialog();
            }
        });

        // The avatar and the audio row both open the user's detail page with an empty second
        // argument. They use uid, so they work even before user is loaded.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                UserDetailActivity.start(context, uid, "");
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                UserDetailActivity.start(context, uid, "");
            }
        });

        // The mystery card gets the same actions as the normal card: the badge closes, the left
        // layout follows, the subtitle opens chat, the divider mentions, and the avatar opens the
        // more menu.
        mysteryCard.badgeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                dismissProfileDialog();
            }
        });
        mysteryCard.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                showMoreDialog();
            }
        });

        mysteryCard.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                followUser();
            }
        });
        mysteryCard.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                openChat();
            }
        });
        mysteryCard.dividerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                sayToUser();
            }
        });

        paipaiLayout = rootView.findViewById(R.id.yd);
        paipaiAvatar = rootView.findViewById(R.id.bD);
        paipaiBg = rootView.findViewById(R.id.oF);
        paipaiIcon = rootView.findViewById(R.id.WE);
        paipaiName = rootView.findViewById(R.id.TN);

        // Opens the paipai page only when the loaded user has a paipai_mini entry with a non-empty
        // URL.
        paipaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (user != null && user.paipai_mini != null && user.paipai_mini.url != null && !TextUtils.isEmpty(user.paipai_mini.url)) {
                    JumpUtils.H5Inner.fromUrl(user.paipai_mini.url).setShareEnabled(false).setHideBack(true).setHideTopbar(true).build();
                }
            }
        });
    }


    /**
     * Recreated on each showMoreDialog call. The field exists so the option handlers and
     * dismissDialogs can close whichever menu is currently showing.
     */
    private UserProfileMoreDialog moreDialog = null;


    /***************************************************注释内容：点击弹窗发私信**************************************************************************/
    private void openChat() {
        if (user != null) {
            FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
            FinderCacheManeger.getInstance().private_msg.source_to_msg = "common_chat";
            MessageChatActivity.start((FragmentActivity) context, user.uid, user.nickname, user.avatar, isMysteryUser, "common_chat");
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /***************************************************注释内容：更多弹窗**************************************************************************/
    private void showMoreDialog() {

        moreDialog = new UserProfileMoreDialog(context);
        moreDialog.setClickListener(new UserProfileMoreDialog.DialogClickListener() {
            @Override
            public void onFirstOption() {
                //拉黑或取消拉黑用户
                if (BlackManager.getInstance().isBlocked(uid)) {
                    isBlocked = false;
                    BlackManager.getInstance().unblock(uid);
                } else {
                    showBlockDialog();
                }
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
            }


            @Override
            public void onSecondOption() {
                reportDialog = new ReportUserminiCardDialog(context, uid);
                reportDialog.setReportTargetId("");
                reportDialog.show();
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
            }
        });
        moreDialog.show();
        moreDialog.updateTitle(isBlocked);

    }

    /**
     * Reads the uid field set by show(). The parameter is not used.
     */
    private void showProfile(String uid) {
        showProfileDialog();
    }

    /**
     * Puts the card in a placeholder state from the loaded record: default avatar, empty nickname,
     * default signature and the not-followed button. It does not set the frame, ID, paipai, guard
     * or gift sections. It uses different gender drawables from bindUser.
     */
    private void bindUserInfo() {
        if (user == null) {
            return;
        }

        avatarView.loadData(null, FrescoImageLoader.resourceUri(R.drawable.xc), 0, 0);

        nicknameText.setText("");

        if (!TextUtils.isEmpty(user.gender)) {
            if (TextUtils.equals(user.gender, "F")) {
                ViewUtils.visible(genderAgeText);
                genderAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Xl, 0, 0, 0);
                genderAgeText.setBackgroundResource(R.drawable.ty);
                // The age appears only when it is 18 or more. For example, for age 17 the pink
                // badge with the female icon stays visible with blank text.
                if (user.age >= 18)
                    genderAgeText.setText("" + user.age);
                else
                    genderAgeText.setText("");
            } else if (TextUtils.equals(user.gender, "M")) {
                ViewUtils.visible(genderAgeText);
                genderAgeText.setBackgroundResource(R.drawable.ny);
                genderAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Yl, 0, 0, 0);
                if (user.age >= 18)
                    genderAgeText.setText("" + user.age);
                else
                    genderAgeText.setText("");
            } else {
                ViewUtils.gone(genderAgeText);
            }
        } else {
            // With no gender value, the badge shows an age of 18 or more with no icon and the
            // male-style background. Otherwise it is hidden with its text cleared.
            if (user.age >= 18) {
                ViewUtils.visible(genderAgeText);
                genderAgeText.setText("" + user.age);
                genderAgeText.setBackgroundResource(R.drawable.ny);
                genderAgeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                genderAgeText.setText("");
                genderAgeText.setBackgroundResource(R.color.e6);
                ViewUtils.gone(genderAgeText);
            }
        }

        // The audio row and timbre label appear only when an audio URL exists. A missing timbre
        // name leaves the label visible but blank.
        if (user.audio != null && !TextUtils.isEmpty(user.audio.audio_url)) {
            hasAudio = true;
            audioLayout.setVisibility(View.VISIBLE);
            timbreText.setVisibility(View.VISIBLE);
            if (user.audio.main_timbre != null && !TextUtils.isEmpty(user.audio.main_timbre.name)) {
                timbreText.setText(user.audio.main_timbre.name);
            } else {
                timbreText.setText("");
            }
        } else {
            hasAudio = false;
            audioLayout.setVisibility(View.GONE);
            timbreText.setVisibility(View.GONE);
            timbreText.setText("");
        }


        NewNobleBean newNoble = user.new_noble;

        nobleIconView.setVisibility(View.GONE);
        // The shader is cleared before the privileges are checked, so a gradient from an earlier
        // bind does not stay on a user without that privilege.
        nicknameText.getPaint().setShader(null);


        // Anonymous viewing always uses the mystery card, and no noble privilege is looked at.
        if (isMysteryUser) {
            mysteryCard.setVisibility(View.VISIBLE);
            normalCard.setVisibility(View.GONE);
        } else {
            if (newNoble != null) {
                if (newNoble.my_privilege != null) {
                    // Privileges are looked up by string key in my_privilege. The entry under "1"
                    // supplies the noble icon. A missing key just yields null, and that feature is
                    // skipped.
                    NewNobleBean.PrivilegeBean nobleIconPrivilege = newNoble.my_privilege.get("1");
                    //匿名卡Privilege
                    NewNobleBean.PrivilegeBean anonymousCardPrivilege = newNoble.my_privilege.get("12");
                    //渐变名字
                    NewNobleBean.PrivilegeBean gradientPrivilege = newNoble.my_privilege.get("9");

                    if (nobleIconPrivilege != null && !TextUtils.isEmpty(nobleIconPrivilege.icon)) {
                        FrescoImageLoader.getInstance().loadWithDefaults(nobleIconView, nobleIconPrivilege.icon);
                        nobleIconView.setVisibility(View.VISIBLE);
                        ViewUtils.visible(audioLayout);
                    }
                    // The gradient is applied only when there is no anonymous-card privilege. Its
                    // end x is text size times character count. For example, at 16 px with 5
                    // characters it ends at 80 px, and CLAMP repeats the last color past that.
                    if (gradientPrivilege != null && anonymousCardPrivilege == null) {
                        int[] mColor = {Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                        float[] mStop = {0f, 0.5f, 1.0f};
                        LinearGradient mGradient = new LinearGradient(0, 0, nicknameText.getPaint().getTextSize() * nicknameText.getText().length(), 0, mColor, mStop, Shader.TileMode.CLAMP);
                        nicknameText.getPaint().setShader(mGradient);
                    }
                    // In an anonymous room, holding the anonymous-card privilege alone switches to
                    // the mystery card. Outside one, the privilege and isMysteryUser are both
                    // required.
                    if (inMysteryMode) {
                        if (anonymousCardPrivilege != null) {
                            mysteryCard.setVisibility(View.VISIBLE);
                            normalCard.setVisibility(View.GONE);
                        }
                    } else {// 不在匿名房间
                        if (anonymousCardPrivilege != null && isMysteryUser) {// 用户是匿名用户
                            mysteryCard.setVisibility(View.VISIBLE);
                            normalCard.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        if (user != null && !TextUtils.isEmpty(user.vip_icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(vipIconView, user.vip_icon);
            ViewUtils.visible(vipIconView);
            // Each visible badge (noble icon, VIP, level, designation) also forces audioLayout
            // visible, because the badges share that row. It can therefore show even after the
            // audio check hid it.
            ViewUtils.visible(audioLayout);
        } else {
            ViewUtils.gone(vipIconView);
        }

        if (user != null && user.level > 0) {
            levelView.setLevel(user.level);
            ViewUtils.visible(levelView);
            ViewUtils.visible(audioLayout);
        } else {
            ViewUtils.gone(levelView);
        }

        if (user != null && !TextUtils.isEmpty(user.designation_card)) {
            AppResLocalMgr.getInstance().displayDesignationView(designationView, user.designation_card, user.designation_card_hash);
            ViewUtils.visible(designationView);
            ViewUtils.visible(audioLayout);
        } else {
            ViewUtils.gone(designationView);
        }

        if (!TextUtils.isEmpty(user.new_seat_box_url)) {//席位
            ViewUtils.visible(seatBoxView);
            FrescoImageLoader.getInstance().loadWithDefaults(seatBoxView, user.new_seat_box_url);
        } else {
            ViewUtils.gone(seatBoxView);
        }

        // Always shows the default signature and the not-followed button, whatever the record
        // says.
        updateSignature("");
        updateFollowState(false);
    }

    /**
     * Sends the fixed "神秘人" label instead of the real mention name for anonymous users. Nothing is
     * sent if the mention name is empty or user is not loaded. The card closes in every case.
     */
    private void sayToUser() {
        if (callback != null && user != null && !TextUtils.isEmpty(user.getAtNickName())) {
            if (isMysteryUser)
                callback.onClickToSay("神秘人");
            else
                callback.onClickToSay(user.getAtNickName());
        }
        dismissProfileDialog();
    }

    private TextView genderAgeText;

    /**
     * Updates the normal and mystery follow controls together so they never disagree. The followed
     * state disables both, so the card offers no unfollow, and grays the text. The other state
     * re-enables them and restores the color state list.
     */
    private void updateFollowState(boolean followed) {
        if (followed) {
            followText.setText(StringUtils.getString(R.string.J3));
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Qt, 0, 0, 0);
            followText.setEnabled(false);
            followText.setTextColor(Color.parseColor("#4a4a4a"));
            followLayout.setEnabled(false);
            mysteryCard.titleText.setText(StringUtils.getString(R.string.J3));
            mysteryCard.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Qt, 0, 0, 0);
            mysteryCard.titleText.setEnabled(false);
            mysteryCard.leftLayout.setEnabled(false);
        } else {
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xB, 0, 0, 0);
            followText.setText(StringUtils.getString(R.string.Z3));
            followText.setTextColor(BaseApplication.getContext().getResources().getColorStateList(R.color.l0));
            followText.setEnabled(true);
            followLayout.setEnabled(true);
            mysteryCard.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yB, 0, 0, 0);
            mysteryCard.titleText.setText(StringUtils.getString(R.string.Z3));
            mysteryCard.titleText.setEnabled(true);
            mysteryCard.leftLayout.setEnabled(true);
        }
    }

    /**
     * Full bind from the fetched record, run after each response. Order matters: the nickname is
     * set before the gradient is sized from its length. The card choice is reset to normal before
     * the anonymous rules run, so a rebind can switch back from the mystery card.
     */
    private void bindUser() {
        if (user == null) {
            return;
        }

        avatarView.loadData(user, FrescoImageLoader.resourceUri(R.drawable.xc), 0, 0);
        if (!TextUtils.isEmpty(user.nickname))
            nicknameText.setText(user.nickname);
        else
            nicknameText.setText("");

        if (!TextUtils.isEmpty(user.gender)) {
            if (TextUtils.equals(user.gender, "F")) {
                ViewUtils.visible(genderAgeText);
                genderAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
                genderAgeText.setBackgroundResource(R.drawable.ty);
                if (user.age >= 18)
                    genderAgeText.setText("" + user.age);
                else
                    genderAgeText.setText("");
            } else if (TextUtils.equals(user.gender, "M")) {
                ViewUtils.visible(genderAgeText);
                genderAgeText.setBackgroundResource(R.drawable.ny);
                genderAgeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei, 0, 0, 0);
                if (user.age >= 18)
                    genderAgeText.setText("" + user.age);
                else
                    genderAgeText.setText("");
            } else {
                ViewUtils.gone(genderAgeText);

            }
        } else {
            if (user.age >= 18) {
                ViewUtils.visible(genderAgeText);
                genderAgeText.setText("" + user.age);
                genderAgeText.setBackgroundResource(R.drawable.ny);
                genderAgeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                genderAgeText.setText("");
                genderAgeText.setBackgroundResource(R.color.e6);
                ViewUtils.gone(genderAgeText);
            }
        }

        if (user.audio != null && !TextUtils.isEmpty(user.audio.audio_url)) {
            hasAudio = true;
            audioLayout.setVisibility(View.VISIBLE);
            timbreText.setVisibility(View.VISIBLE);
            if (user.audio.main_timbre != null && !TextUtils.isEmpty(user.audio.main_timbre.name)) {
                timbreText.setText(user.audio.main_timbre.name);
            } else {
                timbreText.setText("");
            }
        } else {
            hasAudio = false;
            audioLayout.setVisibility(View.GONE);
            timbreText.setVisibility(View.GONE);
            timbreText.setText("");
        }


        //有声音介绍时头像框的下边距更大
        if (hasAudio) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
            lp.bottomMargin = (DisplayUtils.dip2px(99.0f));
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
            lp.bottomMargin = (DisplayUtils.dip2px(84.0f));
        }

        FrescoImageLoader.getInstance().loadWithDefaults(frameView, user.mini_frame);
        NewNobleBean newNoble = user.new_noble;

        nobleIconView.setVisibility(View.GONE);
        nicknameText.getPaint().setShader(null);

        // Reset so that each rebind starts from the normal card. Only the rules below can switch
        // to the mystery card.
        mysteryCard.setVisibility(View.GONE);
        normalCard.setVisibility(View.VISIBLE);

        if (isMysteryUser) {
            mysteryCard.setVisibility(View.VISIBLE);
            normalCard.setVisibility(View.GONE);
        } else {
            if (newNoble != null) {
                if (newNoble.my_privilege != null) {
                    NewNobleBean.PrivilegeBean nobleIconPrivilege = newNoble.my_privilege.get("1");
                    //匿名卡Privilege
                    NewNobleBean.PrivilegeBean anonymousCardPrivilege = newNoble.my_privilege.get("12");
                    //渐变名字
                    NewNobleBean.PrivilegeBean gradientPrivilege = newNoble.my_privilege.get("9");

                    if (nobleIconPrivilege != null && !TextUtils.isEmpty(nobleIconPrivilege.icon)) {
                        FrescoImageLoader.getInstance().loadWithDefaults(nobleIconView, nobleIconPrivilege.icon);
                        nobleIconView.setVisibility(View.VISIBLE);
                        ViewUtils.visible(audioLayout);
                    }
                    if (gradientPrivilege != null && anonymousCardPrivilege == null) {
                        int[] mColor = {Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                        float[] mStop = {0f, 0.5f, 1.0f};
                        LinearGradient mGradient = new LinearGradient(0, 0, nicknameText.getPaint().getTextSize() * nicknameText.getText().length(), 0, mColor, mStop, Shader.TileMode.CLAMP);
                        nicknameText.getPaint().setShader(mGradient);
                    }
                    if (inMysteryMode) {
                        if (anonymousCardPrivilege != null) {
                            mysteryCard.setVisibility(View.VISIBLE);
                            normalCard.setVisibility(View.GONE);
                        }
                    } else {// 不在匿名房间
                        if (anonymousCardPrivilege != null && isMysteryUser) {// 用户是匿名用户
                            mysteryCard.setVisibility(View.VISIBLE);
                            normalCard.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        if (user != null && !TextUtils.isEmpty(user.vip_icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(vipIconView, user.vip_icon);
            ViewUtils.visible(vipIconView);
            ViewUtils.visible(audioLayout);
        } else {
            ViewUtils.gone(vipIconView);
        }


        if (user != null && user.level > 0) {
            levelView.setLevel(user.level);
            ViewUtils.visible(levelView);
            ViewUtils.visible(audioLayout);
        } else {
            ViewUtils.gone(levelView);
        }

        if (user != null && !TextUtils.isEmpty(user.designation_card)) {
            AppResLocalMgr.getInstance().displayDesignationView(designationView, user.designation_card, user.designation_card_hash);
            ViewUtils.visible(designationView);
            ViewUtils.visible(audioLayout);
        } else {
            ViewUtils.gone(designationView);
        }

        if (!TextUtils.isEmpty(user.new_seat_box_url)) {//席位
            ViewUtils.visible(seatBoxView);
            FrescoImageLoader.getInstance().loadWithDefaults(seatBoxView, user.new_seat_box_url);
        } else {
            ViewUtils.gone(seatBoxView);
        }
        // An empty verified description falls back to the default signature in updateSignature.
        updateSignature(user.getVerifiedDes());

        updateFollowState(user.followed);
        //判断该用户是否是靓号
        if (user != null && !TextUtils.isEmpty(user.beautiful_number) && !TextUtils.equals("0", user.beautiful_number)) {
            idText.setText(user.beautiful_number);
            beautifulIcon.setVisibility(View.VISIBLE);
            idText.setTextColor(Color.parseColor("#FFFE481E"));
            idText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            beautifulIcon.setVisibility(View.GONE);
            idText.setText("ID：" + user.uid);
            idText.setTextColor(Color.parseColor("#b0b0b0"));
            idText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // Refreshes the local flag from BlackManager on every bind, so a block made elsewhere is
        // reflected the next time the more menu opens.
        if (BlackManager.getInstance().isBlocked(uid)) {
            isBlocked = true;
        } else {
            isBlocked = false;
        }

        if (guardCard != null) {
            guardCard.bindAnchor(user, null);
        }
        if (giftWallCard != null) {
            giftWallCard.bindGiftWall(user);
        }

        // The wish manager is rebound with the current user's id, avatar and program id each time,
        // so a reload after a wish update targets the same user.
        if (wishGiftManager != null && user != null) {
            wishGiftManager.setUserId(user.uid);
            wishGiftManager.setAvatarUrl(user.avatar);
            wishGiftManager.setProgramId(sourceExtra);
            wishGiftManager.bindUserMini(user.gift_wish);
        }

        // Gifts are pushed only when the list is non-empty. An empty or missing list leaves
        // whatever the view already holds.
        if (interactGiftView!=null&&user!=null&&user.interact_gift!=null){
            InteractGift interactGift=user.interact_gift;
            if (interactGift.gift!=null&&interactGift.gift.size()>0){
                interactGiftView.setGifts(user.interact_gift.gift);
            }
        }

        if (paipaiLayout != null) {
            if (user != null && user.paipai_mini != null) {
                paipaiLayout.setVisibility(View.VISIBLE);
                PaiPaiAvatarBean avatarBean = user.paipai_mini;
                String paipaiIconurl = avatarBean.paipai_icon_img;
                String paipaiText = avatarBean.paipai_icon_name;
                String paipaiAvatarurl = avatarBean.avatar;
                if (!TextUtils.isEmpty(paipaiText)) {
                    ViewGroup.LayoutParams layoutParams = paipaiBg.getLayoutParams();
                    String paipaBgUrl = "";
                    //名称超过两个字时使用长背景
                    if (paipaiText.length() > 2) {
                        layoutParams.width = DeviceUtils.dip2px(context, 52);
                        paipaBgUrl = user.paipai_mini.paipai_icon_bg_long;
                    } else {
                        layoutParams.width = DeviceUtils.dip2px(context, 36);
                        paipaBgUrl = user.paipai_mini.paipai_icon_bg_short;
                    }

                    paipaiBg.setLayoutParams(layoutParams);
                    paipaiName.setText(paipaiText);
                    FrescoImageLoader.getInstance().loadWithDefaults(paipaiBg, paipaBgUrl);
                }
                FrescoImageLoader.getInstance().loadWithDefaults(paipaiAvatar, paipaiAvatarurl);
                FrescoImageLoader.getInstance().loadWithDefaults(paipaiIcon, paipaiIconurl);
            } else {
                paipaiLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty or null sign shows the stored default signature. Anything else is shown with the
     * "个性签名:" prefix.
     */
    private void updateSignature(String sign) {
        if (TextUtils.isEmpty(sign)) {
            signatureText.setText(PreferenceManager.getDefaultSignature());
        } else {
            signatureText.setText("个性签名:" + sign);
        }
    }

    /**
     * Without a network connection, only a toast is shown and the state is left as is. The dialog
     * is reused while it exists, and its Trigger callback clears the field so the next call builds
     * a new one. Only the confirm path blocks uid and sets isBlocked.
     */
    private void showBlockDialog() {
        if (!HttpUtilsLite.isNetworkConnected(context)) {
            ToastUtils.showShortToast(context, context.getString(R.string.Td));
            return;
        }
        if (blockDialog == null) {
            blockDialog = new CustomDialogNew(context);
            blockDialog.setMessageText(StringUtils.getString(R.string.v4));
            blockDialog.setConfirmText(StringUtils.getString(R.string.b4));

            blockDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void Trigger(Object arg) {
                    blockDialog = null;
                }

                @Override
                public void onCLickOk() {
                    BlackManager.getInstance().block(uid);
                    isBlocked = true;
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        blockDialog.show();
    }

    /***************************************************注释内容：显示Dialog**************************************************************************/
    private void showProfileDialog() {
        dismissProfileDialog();
        buildView(context);
        dialog = new Dialog(context, R.style.u7);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rootView);
        dialog.show();
        if (dialog.getWindow() != null) dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadUserInfo();
    }

    /***************************************************注释内容：关注**************************************************************************/
    private void followUser() {
        if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
            ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
            return;
        }
        if (user != null) {
            UserNetHelper.followLive(uid, "");
        }
    }

    /***************************************************注释内容：获取用户信息**************************************************************************/
    private void loadUserInfo() {
        ModelRequestListener listener = new ModelRequestListener<AuchorBean>() {
            @Override
            public void onFailure(HttpError error, int errnoKey, String message, AuchorBean response) {

            }

            @Override
            public void onResponse(AuchorBean response) {
                user = response;
                bindUser();
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAsyncResponse(AuchorBean response) {
            }
        };
        UserHttpManager.getInstance().getUserInfo(uid, listener);
    }

    /**
     * Releases the guard and wish managers, closes the block, report and more dialogs, and drops
     * callback and context, then unregisters from the bus so no follow events arrive afterward.
     * The profile dialog itself is closed only by dismissProfileDialog.
     */
    public void release() {
        if (guardDialogManager != null) {
            guardDialogManager.release();
            guardDialogManager = null;
        }
        if (wishGiftManager != null) {
            wishGiftManager.destroy();
            wishGiftManager = null;
        }
        dismissDialogs();
        callback = null;
        context = null;
        if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
    }

    /**
     * sourceExtra becomes the wish manager's program id now, if a manager exists, and again in
     * buildView and bindUser. It therefore applies whether this is called before or after show().
     * sourceTag is only stored.
     */
    public void setSourceInfo(String tag, String sourceInfo) {
        this.sourceTag = tag;
        this.sourceExtra = sourceInfo;
        if (wishGiftManager != null) {
            wishGiftManager.setProgramId(sourceExtra);
        }
    }

    /**
     * 显示用户资料弹窗
     *
     * @param uid         用户ID
     * @param mysteryUser 是否神秘人
     */
    public void show(String uid, boolean mysteryUser) {
        this.uid = uid;
        this.isMysteryUser = mysteryUser;
        showProfile(uid);
    }

    /**
     * Runs on the main thread because the handler touches views. Types 3 and 4 apply to whichever
     * user is currently loaded. Type 28 applies only when its mUserId matches the loaded user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        switch (userBean.type) {
            case 3://关注
                // Only errno 0 with a loaded user marks it followed. Otherwise the server's
                // message is shown, or a fallback string when that message is empty.
                if (userBean.errno == 0 && user != null) {
                    user.followed = true;
                    updateFollowState(true);
                } else {
                    if (TextUtils.isEmpty(userBean.errmsg))
                        ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ol);
                    else {
                        ToastUtils.showShortToast(BaseApplication.getContext(), userBean.errmsg);
                    }
                }
                break;
            case 4://取关
                // A failed unfollow always shows the fallback string and ignores any server
                // message.
                if (userBean.errno == 0 && user != null) {
                    user.followed = false;
                    updateFollowState(false);
                } else {
                    ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ol);
                }
                break;
            case 28://取关
                if (user != null && TextUtils.equals(user.getUid(), userBean.mUserId)) {
                    user.followed = false;
                    updateFollowState(false);
                }
                break;
        }
    }

    /***************************************************注释内容：Dialog的消失**************************************************************************/
    public void dismissDialogs() {
        if (blockDialog != null && blockDialog.isShowing()) blockDialog.dismiss();
        if (reportDialog != null && reportDialog.isShowing()) reportDialog.dismiss();
        if (moreDialog != null && moreDialog.isShowing()) moreDialog.dismiss();
    }

    /**
     * Safe to call repeatedly or before any card exists, because of the null and isShowing checks.
     * showProfileDialog relies on this before building a new card.
     */
    public void dismissProfileDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
