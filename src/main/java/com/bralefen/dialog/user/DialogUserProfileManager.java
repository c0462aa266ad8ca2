/*
 * Builds and shows a full-screen profile card for a user in a live or party room, fills it with
 * that user's data, and sends taps on the card to follow, gift, chat, block, report, mute, kick,
 * link-mic and role actions. A caller first sets up the manager through its setters (room id, live
 * ids, feed, listeners) and then calls showUserProfile or showAnchorProfile. Both of these go
 * through showProfile, which either hands the current user's own card to UserProfileManager or
 * inflates the card, fills in placeholders, shows the dialog and starts requestUserInfo. Network
 * replies arrive in anonymous listeners that check the activity is still alive before touching
 * views or toasting; the user-info and mini-profile listeners also check that the uid has not
 * changed before writing shared fields such as anchorBean and rebinding. Moderator actions open a
 * permission-driven DialogSelectMore, whose callbacks lead to confirmation dialogs and then to
 * requests built from roomId, uid and the room type fields.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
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
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.bean.InteractGiftBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftRepeatHelper;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkAssignBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.CustomDialogNew2;
import com.bralefen.dialog.CustomDialogNew3;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.dialog.user.userprofile.UserProfileStateFactory;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.live.KickUserListManager;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.proom.bean.ProomUsers;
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
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.UserLevelViewNew;
import com.bralefen.yuewan.message.chat.common.PrivateMsgDialog;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.fentavex.noble.MysteryCardView;
import com.pelmevio.guard.dialog.GuardDialogManager;
import com.pelmevio.guard.view.GiftWallMiniCardView;
import com.pelmevio.guard.view.GuardMiniCardView;
import com.pelmevio.xinyuan.InteractiveGiftMiniView;
import com.pelmevio.xinyuan.WishGiftManager;
import com.pelmevio.xinyuan.WishUserMiniView;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so initViews can register this instance on many card views;
 * onClick then tells them apart by view id.
 */
public class DialogUserProfileManager implements View.OnClickListener {
   /**
    * Values a caller can pass to setDisplayMode. Only 3 and 4 change behaviour in this class; see
    * displayMode.
    */
   public static final int MODE_ONE = 1;
   public static final int MODE_TWO = 2;
   public static final int MODE_THREE = 3;
   public static final int MODE_FOUR = 4;
   private static final String TAG = DialogUserProfileManager.class.getSimpleName();
   /**
    * Read by fillProfileViews and showProfile. Mode 3 hides the bottom actions, the more button
    * and the mystery card's bottom row. Mode 4 hides the gift entry, bottom actions, divider,
    * border and mystery avatar. Any other value, including the default 0, shows the full set.
    */
   private int displayMode = 0;
   /**
    * Compared in followUser and onClick. While it is null, followUser skips the
    * notification-permission check and onClick always opens the user detail page.
    */
   private ProfileType profileType;
   /**
    * Recreated on every showSelectMore call. It is kept so its own callbacks and setRelatedId can
    * dismiss or update the sheet that is currently visible.
    */
   DialogSelectMore selectMoreDialog = null;
   /**
    * showDialog replaces this with a new Dialog on every show and dismisses the previous one first
    * if it is still visible. getDialogUid relies on isShowing to report the open card.
    */
   public Dialog mainDialog = null;
   private Activity activity = null;
   private View dialogView;
   private RelativeLayout loadingLayout;
   private LiveFeed liveFeed;
   private UserLevelViewNew levelView;
   /**
    * Record of the user on the card. It is written by showAnchorProfile and by successful
    * user-info replies, and read by almost every action; a null value makes bind and fill methods
    * do nothing.
    */
   private AuchorBean anchorBean;
   private AuchorBean savedAnchorBean;
   /**
    * Result of the mini-profile POST. fillProfileViews clears it so each freshly filled card
    * fetches it again; requestUserInfo(false) skips that request only while it is non-null.
    */
   private MiniProfileBean miniProfile = null;
   /**
    * Set by both bind paths from the audio URL. bindUserInfo then uses it to pick the mini frame's
    * bottom margin.
    */
   private boolean hasAudio = false;
   private String displayUid;
   /**
    * Copied from the record or from showAnchorProfile. The mute and kick dialogs show it as their
    * subtitle.
    */
   private String nickname;
   private boolean pendingLoad = false;
   /**
    * Kick duration key, stored from the wheel's selected index and sent as type_time. The kick
    * dialog's dismiss hook resets it to 1.
    */
   private int kickTime = 1;
   /**
    * Mute duration key with the same life cycle as kickTime, owned by the mute dialog.
    */
   private int silenceTime = 1;
   /**
    * Empty until setRoomId is called. The silence, cancel-silence and kick requests return early
    * while it is empty; it is also sent as rid with the mini-profile and member-info requests.
    */
   private String roomId = "";
   private String from;
   /**
    * Overwritten by each silence, cancel-silence and kick call. putRoomParams adds this and
    * invariableId only when both are non-empty; invariableId is also placed in the role-info URL.
    */
   private String roomType;
   private String invariableId;
   /**
    * Local blocked state, passed to the more sheet's updateForPermission. updateBlocked never sets
    * it for the current user's own uid.
    */
   private boolean isBlocked = false;
   private boolean isSilenced = false;
   public boolean forceShow = false;
   private ProgressDialog progressDialog;
   private CustomDialogNew blockDialog;
   private CustomDialogNew2 muteDialog;
   private CustomDialogNew2 kickDialog;
   private CustomDialogNew3 linkDialog;
   private CustomDialogNew5 positionLinkDialog;
   /**
    * At most one wheel is kept. dismissWheelFragment detaches its listener and nulls this field
    * before a new wheel is created.
    */
   private DialogWheelFragment wheelFragment;
   private String tag = "";
   private DialogUserProfileManager.ReportAuchorListener reportListener = null;
   private DialogUserProfileManager.KickUserListener kickUserListener = null;
   private DialogUserProfileManager.OnClickToSayListener sayListener;
   private UserProfileStateFactory.IUserProfileState.ILinkListener linkListener;
   private RelativeLayout normalCardLayout;
   private MysteryCardView mysteryCard;
   /**
    * When true, the mystery card replaces the normal card, a fixed placeholder name is used for
    * "say to" and gift flows, and private chat opens with its last flag set.
    */
   public boolean isMystery;
   private GuardMiniCardView guardMiniCard = null;
   private GiftWallMiniCardView giftWallMiniCard = null;
   private GuardDialogManager guardDialogManager = null;
   private UserUtils userUtils;
   private View bottomActions;
   private LinearLayout moreLayout;
   private LinearLayout giftLayout;
   private SimpleDraweeView vipIcon;
   private SimpleDraweeView designationIcon;
   private SimpleDraweeView seatBoxImage;
   private SimpleDraweeView nobleIcon;
   private SimpleDraweeView miniFrame;
   private LinearLayout linkLayout;
   private WishUserMiniView wishMiniView;
   private WishGiftManager wishGiftManager;
   private InteractiveGiftMiniView giftMiniView;
   private String anchorUid;
   private ImageView btnClose;
   private RoundedImageView imgAvatar;
   private ImageView imgBorder;
   private GoldBorderRoundedView bigAvatarFram;
   private TextView tvNickName;
   private TextView tvAge;
   private TextView tvTimbre;
   private TextView tvVer;
   private TextView tvExtra;
   private TextView tvTag;
   private TextView tvSignature;
   private TextView tvFollow;
   private TextView textMessageProfile;
   private LinearLayout layoutFollow;
   private TextView tvId;
   private ImageView imgBeautifulIcon;
   private ImageView imgHeader;
   private LinearLayout audioLayout;
   /**
    * Uid of the user on the card. requestUserInfo captures it at call time so that late replies
    * for another uid are ignored.
    */
   public String uid;
   public String msgSource;
   /**
    * liveId and proomId come from setLiveIds and feed the guard card, praise, warning page and
    * member-info calls. relatedId comes from the show methods or setRelatedId and feeds the state
    * factory and link ids.
    */
   private String liveId;
   private String proomId;
   public boolean proomFlag;
   private String source;
   private String relatedId;
   /**
    * Permission set passed in by the caller and forwarded to UserProfileStateFactory. The more
    * sheet uses its own permission object parsed from the member-info reply instead.
    */
   private PRoomPermission roomPermission;
   private UserProfileManager userProfileManager;
   private FrameLayout paipaiLayout;
   private RoundedImageView paipaiAvatar;
   private SimpleDraweeView paipaiBg;
   private SimpleDraweeView paipaiIcon;
   private TextView paipaiName;

   /**
    * refreshBorder and fillProfileViews call this instead of setBorderStyle in landscape. It has
    * no body, so in landscape the border image is left as it is.
    */
   private void unusedRefresh() {
   }

   /**
    * The guard dialog manager is created up front. Both its create and destroy callbacks call
    * requestUserInfo(true), which fetches the record again and rebinds the card for the current
    * uid.
    */
   public DialogUserProfileManager(Activity activity) {
      this.activity = activity;
      this.userUtils = UserUtils.getInstance();
      this.guardDialogManager = new GuardDialogManager(activity);
      this.guardDialogManager.setListener(new GuardDialogManager.OnGuardDialogManagerListener() {
         @Override
         public void onCreate() {
            DialogUserProfileManager.this.requestUserInfo(true);
         }

         @Override
         public void onDestroy() {
            DialogUserProfileManager.this.requestUserInfo(true);
         }
      });
   }

   /**
    * Asks the server to put uid on the mic at the chosen seat. On errno 0 the seat picker closes,
    * and any errmsg in the reply is toasted whether or not the call succeeded. A failure only
    * toasts a non-empty msg.
    */
   private void positionLink(String liveId, String uid, String position) {
      HLog.write2File("DialogUserProfileManager", "positionLink:: relatedId:: " + liveId + " ,clickUid:: " + uid + " ,seat:: " + position);
      ProomNetUtils.assignLinkMicAtPos(liveId, uid, position, new ModelRequestListener<LinkAssignBean>() {
         @Override
         public void onFailure(HttpError error, int errno, String msg, LinkAssignBean response) {
            if (!TextUtils.isEmpty(msg)) {
               ToastUtils.showShortToast(BaseApplication.getContext(), msg);
            }

         }

         @Override
         public void onResponse(LinkAssignBean response) {
            if (response != null && response.errno == 0 && DialogUserProfileManager.this.positionLinkDialog != null) {
               DialogUserProfileManager.this.positionLinkDialog.dismiss();
            }

            if (response != null && !TextUtils.isEmpty(response.errmsg)) {
               ToastUtils.showShortToast(BaseApplication.getContext(), response.errmsg);
            }

         }

         @Override
         public void onAsyncResponse(LinkAssignBean response) {
         }
      });
   }

   /**
    * Guards are checked in this order: network, login, proomId, clicked uid, roleId. The first one
    * that fails either toasts, sends the user to login or only logs, and no request is made.
    */
   private void removeTemplateHost(String roleId) {
      if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
         ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
      } else if (!UserUtilsLite.isLogin()) {
         this.jumpToLogin();
      } else if (TextUtils.isEmpty(this.proomId)) {
         HLog.write2File("removeTemplateHost", "prid is empty ");
      } else {
         // uid is read into a local once so that the log line and the request use the same value.
         String clickUid = this.uid;
         if (TextUtils.isEmpty(clickUid)) {
            HLog.write2File("removeTemplateHost", "uid is empty ");
         } else if (TextUtils.isEmpty(roleId)) {
            HLog.write2File("removeTemplateHost", "role_id is empty ");
         } else {
            HLog.write2File("removeTemplateHost", "prid:: " + this.proomId + " , role_id:: " + roleId + " , clickUid:: " + clickUid);
            ProomNetUtils.fetchRoomRole(this.proomId, roleId, clickUid, new ModelRequestListener<BaseBean>() {
               @Override
               public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                  HLog.write2File("removeTemplateHost", "onFail, errno:" + errno + ", msg:" + msg);
                  // Replies can arrive after the activity finishes; toasting on it is skipped in
                  // that case.
                  if (!DialogUserProfileManager.this.isActivityFinished()) {
                     if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(DialogUserProfileManager.this.activity, msg);
                     }

                  }
               }

               @Override
               public void onResponse(BaseBean response) {
                  if (!DialogUserProfileManager.this.isActivityFinished()) {
                     if (response == null) {
                        return;
                     }

                     HLog.write2File("removeTemplateHost", "onResponse: response::" + response.toString());
                     int errorNo = response.errno;
                     // Errno 0 toasts the success string and returns. Every other code falls
                     // through to the mapping below.
                     if (errorNo == 0) {
                        ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.Qh));
                        return;
                     }

                     // Codes 3000 and 3001 share one fixed message, 3002 and 3003 share another,
                     // and 3004 has its own. Any other code shows the server's errmsg if there is
                     // one. Example: errno 3003 skips the first test, matches the second and
                     // toasts the second string.
                     if (errorNo != 3000 && errorNo != 3001) {
                        if (errorNo != 3002 && errorNo != 3003) {
                           if (errorNo == 3004) {
                              ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.ce));
                           } else if (!TextUtils.isEmpty(response.errmsg)) {
                              ToastUtils.showShortToast(DialogUserProfileManager.this.activity, response.errmsg);
                           }
                        } else {
                           ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.ye));
                        }
                     } else {
                        ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.de));
                     }
                  }

               }

               @Override
               public void onAsyncResponse(BaseBean response) {
               }
            });
         }
      }

   }

   /**
    * Matches removeTemplateHost step for step, but calls fetchRoomRoleInfo and toasts a different
    * success string. The error-code mapping is identical, so a change to one should be matched in
    * the other.
    */
   private void addTemplateHost(String roleId) {
      if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
         ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
      } else if (!UserUtilsLite.isLogin()) {
         this.jumpToLogin();
      } else if (TextUtils.isEmpty(this.proomId)) {
         HLog.write2File("addTemplateHost", "prid is empty ");
      } else {
         String clickUid = this.uid;
         if (TextUtils.isEmpty(clickUid)) {
            HLog.write2File("addTemplateHost", "uid is empty ");
         } else if (TextUtils.isEmpty(roleId)) {
            HLog.write2File("addTemplateHost", "role_id is empty ");
         } else {
            HLog.write2File("addTemplateHost", "prid:: " + this.proomId + " , role_id:: " + roleId + " , clickUid:: " + clickUid);
            ProomNetUtils.fetchRoomRoleInfo(this.proomId, roleId, clickUid, new ModelRequestListener<BaseBean>() {
               @Override
               public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                  HLog.write2File("addTemplateHost", "onFail, errno:" + errno + ", msg:" + msg);
                  if (!DialogUserProfileManager.this.isActivityFinished()) {
                     if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(DialogUserProfileManager.this.activity, msg);
                     }

                  }
               }

               @Override
               public void onResponse(BaseBean response) {
                  if (!DialogUserProfileManager.this.isActivityFinished()) {
                     if (response == null) {
                        return;
                     }

                     HLog.write2File("addTemplateHost", "onResponse: response::" + response.toString());
                     int errorNo = response.errno;
                     if (errorNo == 0) {
                        ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.o0));
                        return;
                     }

                     // Same code grouping as in removeTemplateHost: 3000/3001, 3002/3003 and 3004
                     // map to fixed strings; the rest show errmsg when present.
                     if (errorNo != 3000 && errorNo != 3001) {
                        if (errorNo != 3002 && errorNo != 3003) {
                           if (errorNo == 3004) {
                              ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.ce));
                           } else if (!TextUtils.isEmpty(response.errmsg)) {
                              ToastUtils.showShortToast(DialogUserProfileManager.this.activity, response.errmsg);
                           }
                        } else {
                           ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.ye));
                        }
                     } else {
                        ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.de));
                     }
                  }

               }

               @Override
               public void onAsyncResponse(BaseBean response) {
               }
            });
         }
      }

   }

   /**
    * The card is closed before the listener is told. The listener is called only when anchorBean
    * has a non-empty at-nickname; mystery mode passes a fixed placeholder name instead, but still
    * passes the real uid.
    */
   private void sayTo() {
      if (UserUtilsLite.isLogin()) {
         this.dismissMainDialog();
         if (this.sayListener != null && this.anchorBean != null && !TextUtils.isEmpty(this.anchorBean.getAtNickName())) {
            if (this.isMystery) {
               this.sayListener.onSayTo("神秘人", this.uid);
            } else {
               this.sayListener.onSayTo(this.anchorBean.getAtNickName(), this.uid);
            }
         }
      } else {
         this.jumpToLogin();
         if (this.mainDialog != null) {
            this.mainDialog.dismiss();
         }
      }

   }

   /**
    * When the card shows the current user, the flag is ignored, so isBlocked only ever tracks
    * other users.
    */
   private void updateBlocked(String uid, boolean isBlocked) {
      if (!TextUtils.equals(UserUtilsLite.getUserId(), uid)) {
         this.isBlocked = isBlocked;
      }

   }

   /**
    * Keeps the normal card's follow button and the mystery card's left action in step. The
    * followed state disables both, so a second tap does nothing; the unfollowed state enables them
    * again.
    */
   private void updateFollowButton(boolean isFollowed) {
      if (isFollowed) {
         this.tvFollow.setText(StringUtils.getString(R.string.J3));
         this.tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Qt, 0, 0, 0);
         this.tvFollow.setEnabled(false);
         this.tvFollow.setTextColor(Color.parseColor("#4a4a4a"));
         this.layoutFollow.setEnabled(false);
         this.mysteryCard.titleText.setText(StringUtils.getString(R.string.J3));
         this.mysteryCard.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Qt, 0, 0, 0);
         this.mysteryCard.titleText.setEnabled(false);
         this.mysteryCard.leftLayout.setEnabled(false);
      } else {
         this.tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xB, 0, 0, 0);
         this.tvFollow.setText(StringUtils.getString(R.string.Z3));
         this.tvFollow.setTextColor(this.activity.getResources().getColorStateList(R.color.l0));
         this.tvFollow.setEnabled(true);
         this.layoutFollow.setEnabled(true);
         this.mysteryCard.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yB, 0, 0, 0);
         this.mysteryCard.titleText.setText(StringUtils.getString(R.string.Z3));
         this.mysteryCard.titleText.setEnabled(true);
         this.mysteryCard.leftLayout.setEnabled(true);
      }

   }

   /**
    * Binds the whole card from anchorBean once real data is known and does nothing while it is
    * null. It runs after a user-info reply, after a failed reply when a record for the same uid is
    * held, and directly when requestUserInfo is not forced.
    */
   private void bindUserInfo() {
      if (this.anchorBean != null) {
         this.bigAvatarFram.loadData(this.anchorBean, null, 0, 0);
         this.updateBlocked(this.anchorBean.uid, this.anchorBean.blocked);
         this.tvNickName.setText(this.anchorBean.nickname);
         this.nickname = this.anchorBean.nickname;
         this.setSignature(this.anchorBean.getVerifiedDes());
         this.bindSignatureStyle(!TextUtils.isEmpty(this.anchorBean.signature_style));
         // A beautiful number of "0" counts as none. In that case the plain uid is shown in grey
         // with an ID label and the beautiful-number icon is hidden.
         if (this.anchorBean != null && !TextUtils.isEmpty(this.anchorBean.beautiful_number) && !TextUtils.equals("0", this.anchorBean.beautiful_number)) {
            this.tvId.setText(this.anchorBean.beautiful_number);
            this.imgBeautifulIcon.setVisibility(View.VISIBLE);
            this.tvId.setTextColor(Color.parseColor("#FFFE481E"));
            this.tvId.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
         } else {
            this.imgBeautifulIcon.setVisibility(View.GONE);
            this.tvId.setText("ID：" + this.anchorBean.uid);
            this.tvId.setTextColor(Color.parseColor("#b0b0b0"));
            this.tvId.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
         }

         // A non-empty audio URL shows the audio row and timbre label. The timbre text falls back
         // to empty when the main timbre or its name is missing.
         if (this.anchorBean.audio != null && !TextUtils.isEmpty(this.anchorBean.audio.audio_url)) {
            this.hasAudio = true;
            this.audioLayout.setVisibility(View.VISIBLE);
            this.tvTimbre.setVisibility(View.VISIBLE);
            if (this.anchorBean.audio.main_timbre != null && !TextUtils.isEmpty(this.anchorBean.audio.main_timbre.name)) {
               this.tvTimbre.setText(this.anchorBean.audio.main_timbre.name);
            } else {
               this.tvTimbre.setText("");
            }
         } else {
            this.hasAudio = false;
            this.audioLayout.setVisibility(View.GONE);
            this.tvTimbre.setVisibility(View.GONE);
            this.tvTimbre.setText("");
         }

         // The mini frame's bottom margin depends on two things: whether the link row is visible
         // and whether there is audio. Example: link row GONE with audio gives 99dp; link row
         // visible without audio gives 266dp.
         RelativeLayout.LayoutParams tvNameLayoutParams = (RelativeLayout.LayoutParams)this.miniFrame.getLayoutParams();
         if (this.linkLayout.getVisibility() == View.GONE) {
            if (this.hasAudio) {
               tvNameLayoutParams.bottomMargin = DisplayUtils.dip2px(99.0F);
            } else {
               tvNameLayoutParams.bottomMargin = DisplayUtils.dip2px(84.0F);
            }
         } else if (this.hasAudio) {
            tvNameLayoutParams.bottomMargin = DisplayUtils.dip2px(281.0F);
         } else {
            tvNameLayoutParams.bottomMargin = DisplayUtils.dip2px(266.0F);
         }

         FrescoImageLoader.getInstance().loadImage(this.miniFrame, this.anchorBean.mini_frame);
         // The noble icon, the name shader and the card choice are reset before privileges are
         // applied, so rebinding a user without privileges undoes an earlier bind.
         NewNobleBean nobleInfo = this.anchorBean.new_noble;
         this.nobleIcon.setVisibility(View.GONE);
         this.tvNickName.getPaint().setShader(null);
         this.mysteryCard.setVisibility(View.GONE);
         this.normalCardLayout.setVisibility(View.VISIBLE);
         // Mystery mode always wins: the mystery card replaces the normal card and the noble
         // branch below is skipped.
         if (this.isMystery) {
            this.mysteryCard.setVisibility(View.VISIBLE);
            this.normalCardLayout.setVisibility(View.GONE);
         } else if (nobleInfo != null && nobleInfo.my_privilege != null) {
            // Privilege keys "1", "9" and "12" are looked up in my_privilege. The icon under key 1
            // becomes the noble badge, key 9 without key 12 tints the nickname, and key 12 decides
            // the card variant below.
            NewNobleBean.PrivilegeBean bean = nobleInfo.my_privilege.get("1");
            NewNobleBean.PrivilegeBean iconBean = nobleInfo.my_privilege.get("9");
            NewNobleBean.PrivilegeBean newBean = nobleInfo.my_privilege.get("12");
            if (bean != null && !TextUtils.isEmpty(bean.icon)) {
               FrescoImageLoader.getInstance().loadImage(this.nobleIcon, bean.icon);
               this.nobleIcon.setVisibility(View.VISIBLE);
            }

            if (iconBean != null && newBean == null) {
               int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
               float[] positions = new float[]{0.0F, 0.5F, 1.0F};
               // The gradient's width is the text size times the character count, taken from the
               // nickname already set above; CLAMP keeps the last colour past that point. Example:
               // a 16px text size and a 5-character name give an 80px span.
               LinearGradient lg = new LinearGradient(0.0F, 0.0F, this.tvNickName.getPaint().getTextSize() * this.tvNickName.getText().length(), 0.0F, colors, positions, Shader.TileMode.CLAMP);
               this.tvNickName.getPaint().setShader(lg);
            }

            // In a proom (proomFlag set), privilege 12 alone switches the card to the mystery
            // variant.
            if (this.proomFlag) {
               if (newBean != null) {
                  this.mysteryCard.setVisibility(View.VISIBLE);
                  this.normalCardLayout.setVisibility(View.GONE);
               }
            } else if (newBean != null && this.isMystery) {
               this.mysteryCard.setVisibility(View.VISIBLE);
               this.normalCardLayout.setVisibility(View.GONE);
            }
         }

         // When present, each of the VIP icon, level and designation badges also makes audioLayout
         // visible, overriding the GONE set by the audio check above.
         if (this.anchorBean != null && !TextUtils.isEmpty(this.anchorBean.vip_icon)) {
            FrescoImageLoader.getInstance().loadImage(this.vipIcon, this.anchorBean.vip_icon);
            ViewUtils.setVisible(this.vipIcon);
            ViewUtils.setVisible(this.audioLayout);
         } else {
            ViewUtils.setGone(this.vipIcon);
         }

         if (this.anchorBean != null && this.anchorBean.level > 0) {
            this.levelView.setLevel(this.anchorBean.level);
            ViewUtils.setVisible(this.levelView);
            ViewUtils.setVisible(this.audioLayout);
         } else {
            ViewUtils.setGone(this.levelView);
         }

         if (this.anchorBean != null && !TextUtils.isEmpty(this.anchorBean.designation_card)) {
            AppResLocalMgr.getInstance().displayDesignationView(this.designationIcon, this.anchorBean.designation_card, this.anchorBean.designation_card_hash);
            ViewUtils.setVisible(this.designationIcon);
            ViewUtils.setVisible(this.audioLayout);
         } else {
            ViewUtils.setGone(this.designationIcon);
         }

         // The seat-box image is shown and loaded only when new_seat_box_url is non-empty;
         // otherwise it is hidden.
         if (!TextUtils.isEmpty(this.anchorBean.new_seat_box_url)) {
            ViewUtils.setVisible(this.seatBoxImage);
            FrescoImageLoader.getInstance().loadImage(this.seatBoxImage, this.anchorBean.new_seat_box_url);
         } else {
            ViewUtils.setGone(this.seatBoxImage);
         }

         // The follow state comes from the record; border and mini cards are refreshed from the
         // same record right after.
         this.updateFollowButton(this.anchorBean.followed);
         this.refreshBorder();
         // The guard and gift-wall mini cards rebind with the fresh record; the guard card also
         // receives liveId.
         if (this.guardMiniCard != null) {
            this.guardMiniCard.bindAnchor(this.anchorBean, this.liveId);
         }

         if (this.giftWallMiniCard != null) {
            this.giftWallMiniCard.bindGiftWall(this.anchorBean);
         }

         // The wish manager is given uid, avatar and proom id before bindUserMini, so the wish
         // view refers to the user on the card.
         if (this.wishGiftManager != null && this.anchorBean != null) {
            this.wishGiftManager.setUserId(this.anchorBean.uid);
            this.wishGiftManager.setAvatarUrl(this.anchorBean.avatar);
            this.wishGiftManager.setProgramId(this.proomId);
            this.wishGiftManager.bindUserMini(this.anchorBean.gift_wish);
         }

         // Age text appears only for 18 or over. A gender of F or M keeps the badge visible with
         // its gender icon even when the text is empty, and any other gender hides it. With no
         // gender, the badge shows only for 18 or over, with no icon.
         if (this.anchorBean != null) {
            if (!TextUtils.isEmpty(this.anchorBean.gender)) {
               if (TextUtils.equals(this.anchorBean.gender, "F")) {
                  ViewUtils.setVisible(this.tvAge);
                  this.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
                  this.tvAge.setBackgroundResource(R.drawable.ty);
                  if (this.anchorBean.age >= 18) {
                     this.tvAge.setText("" + this.anchorBean.age);
                  } else {
                     this.tvAge.setText("");
                  }
               } else if (TextUtils.equals(this.anchorBean.gender, "M")) {
                  ViewUtils.setVisible(this.tvAge);
                  this.tvAge.setBackgroundResource(R.drawable.ny);
                  this.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei, 0, 0, 0);
                  if (this.anchorBean.age >= 18) {
                     this.tvAge.setText("" + this.anchorBean.age);
                  } else {
                     this.tvAge.setText("");
                  }
               } else {
                  ViewUtils.setGone(this.tvAge);
               }
            } else if (this.anchorBean.age >= 18) {
               ViewUtils.setVisible(this.tvAge);
               this.tvAge.setText("" + this.anchorBean.age);
               this.tvAge.setBackgroundResource(R.drawable.ny);
               this.tvAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
               this.tvAge.setText("");
               this.tvAge.setBackgroundResource(R.color.e6);
               ViewUtils.setGone(this.tvAge);
            }
         }

         // Interactive gifts fill the mini view only when the list is non-empty. Otherwise the
         // whole link row is hidden.
         if (this.giftMiniView != null && this.anchorBean != null && this.anchorBean.interact_gift != null && this.anchorBean.interact_gift.gift != null && this.anchorBean.interact_gift.gift.size() > 0) {
            this.giftMiniView.setSource(this.anchorBean.interact_gift.categoryId);
            this.giftMiniView.setGifts(this.anchorBean.interact_gift.gift);
         } else if (this.linkLayout != null) {
            this.linkLayout.setVisibility(View.GONE);
         }

         // The paipai section shows only when the record has paipai_mini. With a non-empty name, a
         // name longer than two characters takes the 52dp long background and a shorter one takes
         // the 36dp short background. Example: a three-character name picks the long image and
         // 52dp width. An empty name leaves the background and name views unchanged.
         if (this.paipaiLayout != null) {
            if (this.anchorBean != null && this.anchorBean.paipai_mini != null) {
               this.paipaiLayout.setVisibility(View.VISIBLE);
               String url = this.anchorBean.paipai_mini.paipai_icon_img;
               String text = this.anchorBean.paipai_mini.paipai_icon_name;
               String avatarUrl = this.anchorBean.paipai_mini.avatar;
               if (!TextUtils.isEmpty(text)) {
                  String imgUrl;
                  ViewGroup.LayoutParams lp = this.paipaiBg.getLayoutParams();
                  if (text.length() > 2) {
                     lp.width = DeviceUtils.dip2px(this.activity, 52.0F);
                     imgUrl = this.anchorBean.paipai_mini.paipai_icon_bg_long;
                  } else {
                     lp.width = DeviceUtils.dip2px(this.activity, 36.0F);
                     imgUrl = this.anchorBean.paipai_mini.paipai_icon_bg_short;
                  }

                  this.paipaiBg.setLayoutParams(lp);
                  this.paipaiName.setText(text);
                  FrescoImageLoader.getInstance().loadImage(this.paipaiBg, imgUrl);
               }

               FrescoImageLoader.getInstance().loadAvatar(this.paipaiAvatar, avatarUrl);
               FrescoImageLoader.getInstance().loadImage(this.paipaiIcon, url);
            } else {
               this.paipaiLayout.setVisibility(View.GONE);
            }
         }
      }

   }

   private void bindSignatureStyle(boolean vip) {
   }

   /**
    * Any non-empty source picks one border drawable and an empty source picks the other; the
    * string itself is never loaded as an image.
    */
   private void setBorderStyle(String src) {
      this.imgBorder.setImageResource(TextUtils.isEmpty(src) ? R.drawable.BB : R.drawable.CB);
   }

   /**
    * An empty signature falls back to PreferenceManager's default text. Otherwise a fixed label
    * prefix is put in front of it.
    */
   private void setSignature(String signature) {
      if (TextUtils.isEmpty(signature)) {
         this.tvSignature.setText(PreferenceManager.getDefaultSignature());
      } else {
         this.tvSignature.setText("个性签名:" + signature);
      }

   }

   /**
    * The block confirmation is built once and reused while it exists. Its dismiss hook nulls the
    * field, so the next call builds a fresh one. Confirming calls BlackManager.block and then sets
    * isBlocked right away.
    */
   private void showBlockDialog() {
      if (!this.isActivityFinished()) {
         if (!HttpUtilsLite.isNetworkConnected(this.activity)) {
            ToastUtils.showShortToast(this.activity, this.activity.getString(R.string.Td));
         } else {
            if (this.blockDialog == null) {
               this.blockDialog = new CustomDialogNew(this.activity);
               this.blockDialog.setMessageText(StringUtils.getString(R.string.v4));
               this.blockDialog.setConfirmText(StringUtils.getString(R.string.b4));
               this.blockDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                  @Override
                  public void Trigger(Object obj) {
                     DialogUserProfileManager.this.blockDialog = null;
                  }

                  @Override
                  public void onCLickOk() {
                     BlackManager.getInstance().block(DialogUserProfileManager.this.uid);
                     DialogUserProfileManager.this.isBlocked = true;
                  }

                  @Override
                  public void onClickCancel() {
                  }
               });
            }

            this.blockDialog.show();
         }
      }
   }

   /**
    * A new Dialog is wrapped around dialogView on every call. The old one is dismissed first so
    * two cards are never stacked; the window fills the screen on both axes.
    */
   private void showDialog() {
      if (this.mainDialog != null && this.mainDialog.isShowing()) {
         this.mainDialog.dismiss();
      }

      this.mainDialog = new Dialog(this.activity, R.style.u7);
      this.mainDialog.setCanceledOnTouchOutside(true);
      this.mainDialog.setContentView(this.dialogView);
      if (this.mainDialog.getWindow() != null) {
         this.mainDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }

      this.mainDialog.show();
   }

   /**
    * Central entry for both show methods. Unregistered users (no_reg_user == 1) get no card, and a
    * finished activity gets nothing. Views are inflated again on every call, replacing all earlier
    * view references.
    */
   private void showProfile(boolean needRequestUserInfo) {
      if (!this.isActivityFinished()) {
         if (this.anchorBean == null || this.anchorBean.no_reg_user != 1) {
            this.initViews();
            // Viewing oneself hands off to UserProfileManager instead of this dialog; its gift
            // callback forwards to linkListener.onLinkRequest. No main dialog is shown and no
            // user-info request or bus registration happens on this path.
            if (TextUtils.equals(UserUtilsLite.getUserId(), this.uid)) {
               if (this.linkLayout != null) {
                  this.linkLayout.setVisibility(View.GONE);
               }

               UserProfileManager manager = new UserProfileManager(this.activity, new UserProfileManager.OnProfileCallbck() {
                  @Override
                  public void sendGift(String liveId, String authorId) {
                     if (DialogUserProfileManager.this.linkListener != null) {
                        DialogUserProfileManager.this.linkListener.onLinkRequest(DialogUserProfileManager.this.anchorBean, liveId, authorId);
                     }

                  }

                  @Override
                  public void onClickToSay(String nickName) {
                  }
               });
               this.userProfileManager = manager;
               manager.inMysteryMode = this.proomFlag;
               manager.show(this.uid, this.isMystery);
               String liveId = this.relatedId;
               if (this.liveFeed != null) {
                  boolean isAnchor = TextUtils.equals(UserUtilsLite.getUserId(), this.anchorUid);
                  int prMode = this.liveFeed.pr_mode;
                  // pr_mode 5 or 6 turns on the factory's third flag. Without a feed that flag is
                  // false.
                  UserProfileStateFactory.create(true, isAnchor, prMode == 5 || prMode == 6, liveId, this.liveId, this.roomPermission, this.linkListener).setProfileManager(this.userProfileManager).apply();
               } else {
                  UserProfileStateFactory.create(true, TextUtils.equals(UserUtilsLite.getUserId(), this.anchorUid), false, liveId, this.liveId, this.roomPermission, this.linkListener).setProfileManager(this.userProfileManager).apply();
               }

            } else {
               // The link row is shown only inside a ProomPlayActivity, and only when linkListener
               // resolves a name for uid. With no listener its visibility is left as inflated.
               if (this.linkLayout != null && this.linkListener != null) {
                  if (TextUtils.isEmpty(this.linkListener.resolveName(this.uid))) {
                     this.linkLayout.setVisibility(View.GONE);
                  } else if (this.activity instanceof ProomPlayActivity) {
                     this.linkLayout.setVisibility(View.VISIBLE);
                  } else {
                     this.linkLayout.setVisibility(View.GONE);
                  }
               }

               // fillProfileViews applies the same mode-4 hides again. This block therefore only
               // matters when fillProfileViews returns early because anchorBean is null.
               if (this.displayMode == 4) {
                  this.giftLayout.setVisibility(View.GONE);
                  this.mysteryCard.rightLayout.setVisibility(View.GONE);
                  this.bottomActions.setVisibility(View.GONE);
                  this.mysteryCard.dividerView.setVisibility(View.GONE);
                  this.imgBorder.setVisibility(View.INVISIBLE);
                  this.mysteryCard.avatarImage.setVisibility(View.INVISIBLE);
               }

               // Order matters: placeholders are filled, the state object adjusts views, the
               // dialog is shown, and then data is requested. The reply's bindUserInfo overwrites
               // the placeholders.
               this.fillProfileViews();
               UserProfileStateFactory.create(false, false, false, this.relatedId, this.liveId, this.roomPermission, this.linkListener).setDialogManager(this).apply();
               this.showDialog();
               this.requestUserInfo(needRequestUserInfo);
               // Registers once on the main bus so onEventMainThread gets follow and notice
               // events; release unregisters.
               if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
                  EventBusManager.getInstance().getMainBus().register(this);
               }

            }
         }
      }
   }

   /**
    * Turns the member-info reply into a new PRoomPermission and opens the more-actions sheet. The
    * link id prefers the name linkListener resolves for uid and falls back to relatedId when that
    * is empty or there is no listener. The permission update runs after show.
    */
   private void showSelectMore(BaseBean bean) {
      PRoomPermission pRoomPermission = new PRoomPermission();
      pRoomPermission.parseTempletePermissions(bean);
      this.selectMoreDialog = new DialogSelectMore(this.activity);
      String linkId = null;
      if (this.linkListener != null) {
         linkId = this.linkListener.resolveName(this.uid);
      }

      if (TextUtils.isEmpty(linkId)) {
         linkId = this.relatedId;
      }

      this.selectMoreDialog.setLiveFeed(this.liveFeed);
      this.selectMoreDialog.setLinkId(linkId);
      this.selectMoreDialog.setOwnerUid(this.uid);
      this.selectMoreDialog.setTargetId(this.liveId);
      this.selectMoreDialog.setClickListener(new DialogSelectMore.DialogClickListener() {
         @Override
         public boolean onInterceptKick(String relatedId, String kickUid) {
            // The listener's decision is passed straight back. Without a kick listener the sheet
            // is told false.
            return DialogUserProfileManager.this.kickUserListener != null ? DialogUserProfileManager.this.kickUserListener.onInterceptKick(relatedId, kickUid) : false;
         }

         // Acts as a toggle. A uid that BlackManager already lists is unblocked at once; otherwise
         // the confirmation dialog opens. A logged-out user is sent to login and the card closes.
         @Override
         public void onBlock() {
            if (UserUtilsLite.isLogin()) {
               if (BlackManager.getInstance().isBlocked(DialogUserProfileManager.this.uid)) {
                  DialogUserProfileManager.this.isBlocked = false;
                  BlackManager.getInstance().unblock(DialogUserProfileManager.this.uid);
               } else {
                  DialogUserProfileManager.this.showBlockDialog();
               }
            } else {
               DialogUserProfileManager.this.jumpToLogin();
               if (DialogUserProfileManager.this.mainDialog != null) {
                  DialogUserProfileManager.this.mainDialog.dismiss();
               }
            }

            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

         }

         @Override
         public void onReport() {
            if (UserUtilsLite.isLogin()) {
               DialogUserProfileManager.this.reportAnchor();
            } else {
               DialogUserProfileManager.this.jumpToLogin();
               if (DialogUserProfileManager.this.mainDialog != null) {
                  DialogUserProfileManager.this.mainDialog.dismiss();
               }
            }

            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

         }

         // Sends the opposite of the local notice flag ("N" when it is on, "Y" when it is off) and
         // flips the flag without waiting. A later type 32 bus event sets it from the event's
         // notice field.
         @Override
         public void onLiveNotice() {
            if (DialogUserProfileManager.this.anchorBean != null) {
               String notice = DialogUserProfileManager.this.anchorBean.notice ? "N" : "Y";
               UserHttpManager.getInstance().setLiveNotice(DialogUserProfileManager.this.anchorBean.uid, notice, null);
               DialogUserProfileManager.this.anchorBean.notice = !DialogUserProfileManager.this.anchorBean.notice;
            }

            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

            if (DialogUserProfileManager.this.mainDialog != null) {
               DialogUserProfileManager.this.mainDialog.dismiss();
            }

         }

         @Override
         public void onKick() {
            DialogUserProfileManager.this.showKickDialog("0");
            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

         }

         // isSelected false cancels the mute; true opens the duration dialog. With a feed, the
         // room type "public_room" and the feed's publicroom id are used; without one, empty
         // strings are used and putRoomParams adds neither. The analytics event is recorded in
         // both cases.
         @Override
         public void onSilence(boolean isSelected) {
            if (!isSelected) {
               if (DialogUserProfileManager.this.liveFeed != null) {
                  DialogUserProfileManager.this.cancelSilence("public_room", DialogUserProfileManager.this.liveFeed.publicroom);
               } else {
                  DialogUserProfileManager.this.cancelSilence("", "");
               }
            } else {
               DialogUserProfileManager.this.showSilenceDialog();
            }

            EventAgentWrapper.onRecordCommentsBlock(DialogUserProfileManager.this.activity, DialogUserProfileManager.this.roomId, UserUtilsLite.getUserId(), DialogUserProfileManager.this.uid);
            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

         }

         @Override
         public void onWarn() {
            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

            // Closes the sheet and opens the warning H5 page for this room and user.
            DialogUserProfileManager.this.openLiveRoomH5(DialogUserProfileManager.this.liveId, DialogUserProfileManager.this.proomId, DialogUserProfileManager.this.uid);
         }

         @Override
         public void onPraise() {
            DialogUserProfileManager.this.praiseUser(DialogUserProfileManager.this.liveId, DialogUserProfileManager.this.proomId, DialogUserProfileManager.this.uid);
            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

         }

         @Override
         public void onKickOut() {
            DialogUserProfileManager.this.showKickDialog("0");
            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

         }

         // When linkListener reports that linking is allowed, the user chooses between an open
         // slot and a specific seat. Otherwise, or without a listener, the open-slot request goes
         // out directly.
         @Override
         public void onLink(final String liveId, final String authorId) {
            boolean isDynamicLayout = false;
            if (DialogUserProfileManager.this.linkListener != null) {
               isDynamicLayout = DialogUserProfileManager.this.linkListener.isLinkAllowed();
            }

            HLog.write2File("DialogUserProfileManager", "onLink:: relatedId:: " + liveId + " ,clickUid:: " + authorId + " ,isDynamicLayout:: " + isDynamicLayout);
            if (!isDynamicLayout) {
               DialogUserProfileManager.this.emptyLink(liveId, authorId);
            } else {
               DialogUserProfileManager.this.linkDialog = new CustomDialogNew3(DialogUserProfileManager.this.activity);
               DialogUserProfileManager.this.linkDialog.setDismissListener(new CustomDialogNew3.DismissListener() {
                  @Override
                  public void onEmptyLink() {
                     DialogUserProfileManager.this.emptyLink(liveId, authorId);
                  }

                  @Override
                  public void onPositionLink() {
                     DialogUserProfileManager.this.showPositionLinkDialog(liveId, authorId);
                  }

                  @Override
                  public void onDismiss(Object obj) {
                  }
               });
               DialogUserProfileManager.this.linkDialog.show();
            }

         }

         // invariableId holds whatever the last silence, cancel or kick call stored, and
         // displayUid is set only by showAnchorProfile. Both are placed in the role page URL as
         // they are.
         @Override
         public void onRoleInfo() {
            JumpUtils.H5Inner.fromUrl(HttpConstant.Proom.roleHtmlUrl + "?roomId=" + DialogUserProfileManager.this.invariableId + "&uid=" + DialogUserProfileManager.this.uid + "&displayUid=" + DialogUserProfileManager.this.displayUid).setLiveId(DialogUserProfileManager.this.roomId).setShareEnabled(false).setHideTopbar(false).build();
            if (DialogUserProfileManager.this.mainDialog != null) {
               DialogUserProfileManager.this.mainDialog.dismiss();
            }

         }

         // A result of "0" adds the template host role and "1" removes it. Any other value only
         // writes the log line.
         @Override
         public void onTemplateHost(String result, String roleId) {
            if (DialogUserProfileManager.this.selectMoreDialog != null && DialogUserProfileManager.this.selectMoreDialog.isShowing()) {
               DialogUserProfileManager.this.selectMoreDialog.dismiss();
            }

            HLog.write2File("onTemplateHost", "templateHost: " + result + ",roleId: " + roleId);
            if (TextUtils.equals(result, "0")) {
               DialogUserProfileManager.this.addTemplateHost(roleId);
            } else if (TextUtils.equals(result, "1")) {
               DialogUserProfileManager.this.removeTemplateHost(roleId);
            }

         }
      });
      this.selectMoreDialog.show();
      this.selectMoreDialog.updateForPermission(this.isBlocked, pRoomPermission);
   }

   /**
    * The follow reply is not read here. onEventMainThread updates the button when a type 3
    * UserBean event arrives. The notification check and the analytics event run only when
    * profileType is USER_LOOK_AT_HOST.
    */
   private void followUser() {
      if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
         ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
      } else if (!UserUtilsLite.isLogin()) {
         this.jumpToLogin();
         if (this.mainDialog != null) {
            this.mainDialog.dismiss();
         }

      } else {
         if (this.anchorBean != null) {
            UserNetHelper.followLive(this.uid, this.roomId);
            if (this.profileType == ProfileType.USER_LOOK_AT_HOST) {
               OpenAppNotificationApi.getInstance().checkNotificationPermission(this.activity);
               EventAgentWrapper.onEvent(this.activity, "focuse_event", "from", this.from);
            }
         }

      }
   }

   /**
    * Adds both keys or neither. If roomType or invariableId is empty, the map is left unchanged.
    */
   private void putRoomParams(HashMap<String, String> params) {
      if (!TextUtils.isEmpty(this.roomType) && !TextUtils.isEmpty(this.invariableId)) {
         params.put("room_type", this.roomType);
         params.put("invariable_id", this.invariableId);
      }

   }

   /**
    * The seat picker gets its seat data from linkListener.getProomData(), or null when there is no
    * listener. Confirming a seat calls positionLink; updatePositionLinkDialog and
    * updatePositionUsers refresh it while it is showing.
    */
   private void showPositionLinkDialog(final String liveId, final String uid) {
      HLog.write2File("DialogUserProfileManager", "showPositionLinkDialog:: relatedId:: " + liveId + " ,clickUid:: " + uid);
      this.positionLinkDialog = new CustomDialogNew5(this.activity);
      this.positionLinkDialog.setDismissListener(new CustomDialogNew5.DismissListener() {
         @Override
         public void onConfirm(String position) {
            DialogUserProfileManager.this.positionLink(liveId, uid, position);
         }

         @Override
         public void onDismiss(Object obj) {
         }
      });
      if (this.linkListener != null) {
         this.positionLinkDialog.setData(this.linkListener.getProomData());
      } else {
         this.positionLinkDialog.setData(null);
      }

      this.positionLinkDialog.show();
   }

   /**
    * The mute dialog is built once and reused. Its trigger hook nulls it and resets silenceTime to
    * 1, so the next opening starts from the first option. Login is checked before the network
    * here, the reverse of the block dialog.
    */
   private void showSilenceDialog() {
      if (!this.isActivityFinished()) {
         if (!UserUtilsLite.isLogin()) {
            this.jumpToLogin();
         } else if (!HttpUtilsLite.isNetworkConnected(this.activity)) {
            ToastUtils.showShortToast(this.activity, this.activity.getString(R.string.Td));
         } else {
            if (this.muteDialog == null) {
               this.muteDialog = new CustomDialogNew2(this.activity, 0);
               this.muteDialog.setTitleText(StringUtils.getString(R.string.F4));
               this.muteDialog.setMessageText(StringUtils.getString(R.string.D4));
               this.muteDialog.setDetailText(StringUtils.getString(R.string.E4));
               this.muteDialog.setSubtitleText(this.nickname);
               this.muteDialog.setDismissListener(new CustomDialogNew2.DismissListener() {
                  // Stores the wheel's selected index as silenceTime, shows the label under that
                  // key and closes the wheel. Example: index 3 stores silenceTime 3, shows the
                  // label under key 3, and the later request sends type_time=3.
                  private void onWheelConfirm(HashMap<Integer, String> types, View v) {
                     Tracker.onClick(v);
                     DialogUserProfileManager.this.silenceTime = DialogUserProfileManager.this.wheelFragment.getSelectedIndex();
                     DialogUserProfileManager.this.muteDialog.setActionText(types.get(DialogUserProfileManager.this.silenceTime));
                     DialogUserProfileManager.this.dismissWheelFragment();
                  }

                  @Override
                  public void trigger(Object obj) {
                     DialogUserProfileManager.this.muteDialog = null;
                     DialogUserProfileManager.this.silenceTime = 1;
                  }

                  @Override
                  public void onConfirm() {
                     if (DialogUserProfileManager.this.liveFeed != null) {
                        DialogUserProfileManager.this.silenceUser("public_room", DialogUserProfileManager.this.liveFeed.publicroom);
                     } else {
                        DialogUserProfileManager.this.silenceUser("", "");
                     }
                  }

                  @Override
                  public void onAction() {
                     // A duration can only be picked inside a ProomPlayActivity, whose fragment
                     // manager hosts the wheel. Elsewhere silenceTime stays at 1.
                     if (DialogUserProfileManager.this.activity instanceof ProomPlayActivity) {
                        // Any earlier wheel is closed first so only one is attached at a time.
                        DialogUserProfileManager.this.dismissWheelFragment();
                        FragmentTransaction ft = ((ProomPlayActivity)DialogUserProfileManager.this.activity).getSupportFragmentManager().beginTransaction();
                        DialogUserProfileManager.this.wheelFragment = DialogWheelFragment.newInstance();
                        // Seven duration labels under keys 1 to 7. The chosen key is what the
                        // server receives as type_time.
                        HashMap<Integer, String> types = new HashMap<>();
                        types.put(1, StringUtils.getString(R.string.ud));
                        types.put(2, StringUtils.getString(R.string.wd));
                        types.put(3, StringUtils.getString(R.string.vd));
                        types.put(4, StringUtils.getString(R.string.w3));
                        types.put(5, StringUtils.getString(R.string.z3));
                        types.put(6, StringUtils.getString(R.string.x3));
                        types.put(7, StringUtils.getString(R.string.y3));
                        DialogUserProfileManager.this.wheelFragment.setItems(types);
                        DialogUserProfileManager.this.wheelFragment.setConfirmListener(v -> onWheelConfirm(types, v));
                        DialogUserProfileManager.this.wheelFragment.show(ft, "dialog_wheel");
                     }

                  }

                  @Override
                  public void onCancel() {
                  }
               });
            }

            this.muteDialog.show();
         }
      }
   }

   /**
    * roomType and invariableId are stored before the roomId check, so they change even when no
    * request is sent. rid, uid, type_time and the optional room params are appended to the silence
    * URL as query parameters.
    */
   private void silenceUser(final String roomType, final String invariableId) {
      if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
         ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
      } else if (!UserUtilsLite.isLogin()) {
         this.jumpToLogin();
      } else {
         this.roomType = roomType;
         this.invariableId = invariableId;
         if (TextUtils.isEmpty(this.roomId)) {
            return;
         }

         ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
               if (!DialogUserProfileManager.this.isActivityFinished()) {
                  if (!TextUtils.isEmpty(msg)) {
                     LivingLog.log("ywl", msg);
                  }

                  // Errno 1613 and every other failure end the same way: msg if it is non-empty,
                  // otherwise a fixed fallback string.
                  if (errno == 1613) {
                     if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.q4));
                     } else {
                        ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                     }
                  } else {
                     ToastUtils.showShortToast(BaseApplication.getContext(), TextUtils.isEmpty(msg) ? StringUtils.getString(R.string.q4) : msg);
                  }

               }
            }

            @Override
            public void onResponse(BaseBean response) {
               if (!DialogUserProfileManager.this.isActivityFinished()) {
                  // A successful reply toasts the server's errmsg and clears isSilenced.
                  ToastUtils.showShortToast(BaseApplication.getContext(), response.errmsg);
                  DialogUserProfileManager.this.isSilenced = false;
               }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
         };
         HLog.write2File("silenceUser", "room_type:: " + roomType + " type_time:: " + this.silenceTime + " rid:: " + this.roomId + " uid:: " + this.uid);
         HashMap<String, String> map = new HashMap<>();
         map.put("rid", this.roomId);
         map.put("uid", this.uid);
         map.put("type_time", "" + this.silenceTime);
         this.putRoomParams(map);
         // The parameters go into the URL query; the request itself carries no body.
         String url = HttpUtils.appendQueryParams(HttpConstant.Login.silenceUrl, map);
         ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
         HttpClient.addRequest(request);
      }
   }

   /**
    * In portrait, a user with a display_uid gets the empty-source border and any other user gets
    * one chosen from border_style. Landscape leaves the border unchanged.
    */
   private void refreshBorder() {
      if (Utils.isLandscape(this.activity)) {
         this.unusedRefresh();
      } else {
         this.setBorderStyle(TextUtils.isEmpty(this.anchorBean.display_uid) ? this.anchorBean.border_style : "");
      }
   }

   /**
    * Same guards and room-param handling as silenceUser. It also sends the current user's id as
    * userid and toasts a fixed success string instead of the server message.
    */
   private void cancelSilence(final String roomType, final String invariableId) {
      if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
         ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
      } else if (!UserUtilsLite.isLogin()) {
         this.jumpToLogin();
      } else {
         this.roomType = roomType;
         this.invariableId = invariableId;
         if (TextUtils.isEmpty(this.roomId)) {
            return;
         }

         ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
               if (!DialogUserProfileManager.this.isActivityFinished()) {
                  if (!TextUtils.isEmpty(msg)) {
                     LivingLog.log("ywl", msg);
                  }

                  // Both branches behave alike: a non-empty msg is shown, otherwise a fixed
                  // fallback string.
                  if (errno == 1613) {
                     if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.O3));
                     } else {
                        ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                     }
                  } else if (TextUtils.isEmpty(msg)) {
                     ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.O3));
                  } else {
                     ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                  }

               }
            }

            @Override
            public void onResponse(BaseBean response) {
               if (!DialogUserProfileManager.this.isActivityFinished()) {
                  DialogUserProfileManager.this.isSilenced = false;
                  ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.P3));
               }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
         };
         HashMap<String, String> map = new HashMap<>();
         map.put("rid", this.roomId);
         map.put("uid", this.uid);
         map.put("userid", UserUtilsLite.getUserId());
         this.putRoomParams(map);
         String url = HttpUtils.appendQueryParams(HttpConstant.Login.cancelSilenceUrl, map);
         ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
         HttpClient.addRequest(request);
      }
   }

   /**
    * Only checks connectivity. The report itself goes to reportListener with anchorBean.uid, and
    * nothing happens without a listener or a record.
    */
   private void reportAnchor() {
      if (!HttpUtilsLite.isNetworkConnected(this.activity)) {
         ToastUtils.showShortToast(this.activity, this.activity.getString(R.string.Td));
         return;
      }

      if (this.reportListener != null && this.anchorBean != null) {
         this.reportListener.onReport(this.anchorBean.uid);
      }

   }

   /**
    * Skipped once the activity is finishing, so no login screen is started from a closed host.
    */
   private void jumpToLogin() {
      if (!this.isActivityFinished()) {
         ActivityJumpCenter.jumpLoginActivity(this.activity);
      }
   }

   /**
    * The kick dialog instance is reused, but its texts and listener are set again on every call,
    * so it always uses the newest isTemporary value. All callers in this class pass "0".
    */
   private void showKickDialog(final String isTemporary) {
      if (this.kickDialog == null) {
         this.kickDialog = new CustomDialogNew2(this.activity, 1);
      }

      this.kickDialog.setTitleText(StringUtils.getString(R.string.m4));
      this.kickDialog.setMessageText(StringUtils.getString(R.string.g4));
      this.kickDialog.setDetailText(StringUtils.getString(R.string.h4));
      this.kickDialog.setSubtitleText(this.nickname);
      // The trigger hook nulls the dialog and resets kickTime to 1; the picker flow matches the
      // mute dialog's.
      this.kickDialog.setDismissListener(new CustomDialogNew2.DismissListener() {
         private void onWheelConfirm(HashMap<Integer, String> types, View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.kickTime = DialogUserProfileManager.this.wheelFragment.getSelectedIndex();
            DialogUserProfileManager.this.kickDialog.setActionText(types.get(DialogUserProfileManager.this.kickTime));
            DialogUserProfileManager.this.dismissWheelFragment();
         }

         @Override
         public void trigger(Object obj) {
            DialogUserProfileManager.this.kickDialog = null;
            DialogUserProfileManager.this.kickTime = 1;
         }

         @Override
         public void onConfirm() {
            if (DialogUserProfileManager.this.liveFeed != null) {
               DialogUserProfileManager.this.kickUser(isTemporary, "public_room", DialogUserProfileManager.this.liveFeed.publicroom);
            } else {
               DialogUserProfileManager.this.kickUser(isTemporary, "", "");
            }
         }

         @Override
         public void onAction() {
            if (DialogUserProfileManager.this.activity instanceof ProomPlayActivity) {
               DialogUserProfileManager.this.dismissWheelFragment();
               FragmentTransaction ft = ((ProomPlayActivity)DialogUserProfileManager.this.activity).getSupportFragmentManager().beginTransaction();
               DialogUserProfileManager.this.wheelFragment = DialogWheelFragment.newInstance();
               // Three duration options under keys 1 to 3. kickTime stores the chosen key and is
               // sent as type_time.
               HashMap<Integer, String> types = new HashMap<>();
               types.put(1, StringUtils.getString(R.string.wd));
               types.put(2, StringUtils.getString(R.string.w3));
               types.put(3, StringUtils.getString(R.string.s5));
               DialogUserProfileManager.this.wheelFragment.setItems(types);
               DialogUserProfileManager.this.wheelFragment.setConfirmListener(v -> onWheelConfirm(types, v));
               DialogUserProfileManager.this.wheelFragment.show(ft, "dialog_wheel");
            }

         }

         @Override
         public void onCancel() {
         }
      });
      this.kickDialog.show();
   }

   /**
    * Requests a link-mic slot for uid without naming a seat. On errno 0 the choice dialog closes
    * and any errmsg is toasted; a reply with a non-zero errno shows nothing.
    */
   private void emptyLink(String liveId, String uid) {
      HLog.write2File("DialogUserProfileManager", "emptyLink:: relatedId:: " + liveId + " ,clickUid:: " + uid);
      ProomNetUtils.assignLinkMic(liveId, uid, new ModelRequestListener<LinkAssignBean>() {
         @Override
         public void onFailure(HttpError error, int errno, String msg, LinkAssignBean response) {
            if (!TextUtils.isEmpty(msg)) {
               ToastUtils.showShortToast(BaseApplication.getContext(), msg);
            }

         }

         @Override
         public void onResponse(LinkAssignBean response) {
            if (response != null) {
               if (response.errno == 0) {
                  if (DialogUserProfileManager.this.linkDialog != null) {
                     DialogUserProfileManager.this.linkDialog.dismiss();
                  }

                  if (!TextUtils.isEmpty(response.errmsg)) {
                     ToastUtils.showShortToast(BaseApplication.getContext(), response.errmsg);
                  }
               }

            }
         }

         @Override
         public void onAsyncResponse(LinkAssignBean response) {
         }
      });
   }

   /**
    * Fills the card with placeholders and whatever anchorBean already holds before the network
    * reply: default avatar, stored nickname, unfollowed state, default signature and border. It
    * does nothing while anchorBean is null, which leaves the views as inflated.
    */
   private void fillProfileViews() {
      // Clearing this makes requestUserInfo fetch the mini profile again even when the call is not
      // forced.
      this.miniProfile = null;
      if (!this.isActivityFinished()) {
         if (this.anchorBean != null) {
            // A local placeholder avatar; bindUserInfo later loads the real one.
            this.bigAvatarFram.loadData(null, FrescoImageLoader.getResourceUri(R.drawable.xc), 0, 0);
            if (!TextUtils.isEmpty(this.nickname)) {
               this.tvNickName.setText(this.nickname);
            } else {
               this.tvNickName.setText("");
            }

            // The same age and gender rules as bindUserInfo, drawn with a different pair of gender
            // icons.
            if (!TextUtils.isEmpty(this.anchorBean.gender)) {
               if (TextUtils.equals(this.anchorBean.gender, "F")) {
                  ViewUtils.setVisible(this.tvAge);
                  this.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Xl, 0, 0, 0);
                  this.tvAge.setBackgroundResource(R.drawable.ty);
                  if (this.anchorBean.age >= 18) {
                     this.tvAge.setText("" + this.anchorBean.age);
                  } else {
                     this.tvAge.setText("");
                  }
               } else if (TextUtils.equals(this.anchorBean.gender, "M")) {
                  ViewUtils.setVisible(this.tvAge);
                  this.tvAge.setBackgroundResource(R.drawable.ny);
                  this.tvAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Yl, 0, 0, 0);
                  if (this.anchorBean.age >= 18) {
                     this.tvAge.setText("" + this.anchorBean.age);
                  } else {
                     this.tvAge.setText("");
                  }
               } else {
                  ViewUtils.setGone(this.tvAge);
               }
            } else if (this.anchorBean.age >= 18) {
               ViewUtils.setVisible(this.tvAge);
               this.tvAge.setText("" + this.anchorBean.age);
               this.tvAge.setBackgroundResource(R.drawable.ny);
               this.tvAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
               this.tvAge.setText("");
               this.tvAge.setBackgroundResource(R.color.e6);
               ViewUtils.setGone(this.tvAge);
            }

            if (this.anchorBean.audio != null && !TextUtils.isEmpty(this.anchorBean.audio.audio_url)) {
               this.hasAudio = true;
               this.audioLayout.setVisibility(View.VISIBLE);
               this.tvTimbre.setVisibility(View.VISIBLE);
               if (this.anchorBean.audio.main_timbre != null && !TextUtils.isEmpty(this.anchorBean.audio.main_timbre.name)) {
                  this.tvTimbre.setText(this.anchorBean.audio.main_timbre.name);
               } else {
                  this.tvTimbre.setText("");
               }
            } else {
               this.hasAudio = false;
               this.audioLayout.setVisibility(View.GONE);
               this.tvTimbre.setVisibility(View.GONE);
               this.tvTimbre.setText("");
            }

            NewNobleBean nobleInfo = this.anchorBean.new_noble;
            this.nobleIcon.setVisibility(View.GONE);
            this.tvNickName.getPaint().setShader(null);
            // Unlike bindUserInfo, key 9 tints the name even when key 12 is present, and the noble
            // icon also shows audioLayout. No card switching happens here.
            if (nobleInfo != null && nobleInfo.my_privilege != null) {
               NewNobleBean.PrivilegeBean bean = nobleInfo.my_privilege.get("1");
               if (bean != null && !TextUtils.isEmpty(bean.icon)) {
                  FrescoImageLoader.getInstance().loadImage(this.nobleIcon, bean.icon);
                  this.nobleIcon.setVisibility(View.VISIBLE);
                  ViewUtils.setVisible(this.audioLayout);
               }

               NewNobleBean.PrivilegeBean iconBean = nobleInfo.my_privilege.get("9");
               if (iconBean != null) {
                  int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                  float[] positions = new float[]{0.0F, 0.5F, 1.0F};
                  LinearGradient lg = new LinearGradient(0.0F, 0.0F, this.tvNickName.getPaint().getTextSize() * this.tvNickName.getText().length(), 0.0F, colors, positions, Shader.TileMode.CLAMP);
                  this.tvNickName.getPaint().setShader(lg);
               }
            }

            if (this.anchorBean != null && !TextUtils.isEmpty(this.anchorBean.vip_icon)) {
               FrescoImageLoader.getInstance().loadImage(this.vipIcon, this.anchorBean.vip_icon);
               ViewUtils.setVisible(this.vipIcon);
               ViewUtils.setVisible(this.audioLayout);
            } else {
               ViewUtils.setGone(this.vipIcon);
            }

            if (this.anchorBean != null && this.anchorBean.level > 0) {
               this.levelView.setLevel(this.anchorBean.level);
               ViewUtils.setVisible(this.levelView);
               ViewUtils.setVisible(this.audioLayout);
            } else {
               ViewUtils.setGone(this.levelView);
            }

            if (this.anchorBean != null && !TextUtils.isEmpty(this.anchorBean.designation_card)) {
               AppResLocalMgr.getInstance().displayDesignationView(this.designationIcon, this.anchorBean.designation_card, this.anchorBean.designation_card_hash);
               ViewUtils.setVisible(this.designationIcon);
               ViewUtils.setVisible(this.audioLayout);
            } else {
               ViewUtils.setGone(this.designationIcon);
            }

            if (!TextUtils.isEmpty(this.anchorBean.new_seat_box_url)) {
               ViewUtils.setVisible(this.seatBoxImage);
               FrescoImageLoader.getInstance().loadImage(this.seatBoxImage, this.anchorBean.new_seat_box_url);
            } else {
               ViewUtils.setGone(this.seatBoxImage);
            }

            // Signature, follow state and border are reset to defaults; bindUserInfo sets the real
            // values.
            this.setSignature("");
            this.updateFollowButton(false);
            if (!Utils.isLandscape(this.activity)) {
               this.setBorderStyle("");
            } else {
               this.unusedRefresh();
            }

            this.bindSignatureStyle(false);
            if (this.anchorBean != null && !TextUtils.isEmpty(this.anchorBean.beautiful_number) && !TextUtils.equals("0", this.anchorBean.beautiful_number)) {
               this.tvId.setText(this.anchorBean.beautiful_number);
               this.imgBeautifulIcon.setVisibility(View.VISIBLE);
               this.tvId.setTextColor(Color.parseColor("#FFFE481E"));
               this.tvId.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
               this.imgBeautifulIcon.setVisibility(View.GONE);
               // Here the plain uid is shown without the ID label that bindUserInfo adds.
               this.tvId.setText(this.anchorBean.uid);
               this.tvId.setTextColor(Color.parseColor("#b0b0b0"));
               this.tvId.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // Applies displayMode. Mode 3 hides actions and the more button, mode 4 hides gift,
            // border and mystery avatar, and any other mode shows the bottom actions, divider,
            // more button and bottom row again.
            if (this.displayMode == 3) {
               this.bottomActions.setVisibility(View.GONE);
               this.mysteryCard.dividerView.setVisibility(View.GONE);
               this.moreLayout.setVisibility(View.GONE);
               this.mysteryCard.bottomLayout.setVisibility(View.GONE);
            } else if (this.displayMode == 4) {
               this.giftLayout.setVisibility(View.GONE);
               this.mysteryCard.rightLayout.setVisibility(View.GONE);
               this.bottomActions.setVisibility(View.GONE);
               this.mysteryCard.dividerView.setVisibility(View.GONE);
               this.imgBorder.setVisibility(View.INVISIBLE);
               this.mysteryCard.avatarImage.setVisibility(View.INVISIBLE);
            } else {
               this.bottomActions.setVisibility(View.VISIBLE);
               this.mysteryCard.dividerView.setVisibility(View.VISIBLE);
               this.moreLayout.setVisibility(View.VISIBLE);
               this.mysteryCard.bottomLayout.setVisibility(View.VISIBLE);
            }
         }

      }
   }

   /**
    * Runs two independent fetches for the uid captured now: the full user record and the mini
    * profile. Each reply is dropped if the activity has finished or uid has changed since the
    * call, so a late reply for an earlier card never overwrites a newer one.
    */
   private void requestUserInfo(boolean forceRefresh) {
      final String requestUid = this.uid;
      ModelRequestListener<AuchorBean> userListener = new ModelRequestListener<AuchorBean>() {
         @Override
         public void onResponse(AuchorBean response) {
            if (DialogUserProfileManager.this.isActivityFinished()) {
               return;
            }

            if (!TextUtils.equals(requestUid, DialogUserProfileManager.this.uid)) {
               return;
            }

            // The record from the reply replaces anchorBean before bindUserInfo reads it.
            DialogUserProfileManager.this.anchorBean = response;
            DialogUserProfileManager.this.bindUserInfo();
            // The loading overlay is hidden here after a successful user-info reply. The
            // user-info onFailure hides it too, or closes the card when no data is held.
            DialogUserProfileManager.this.loadingLayout.setVisibility(View.GONE);
         }

         @Override
         public void onAsyncResponse(AuchorBean response) {
         }

         @Override
         public void onFailure(HttpError error, int errno, String msg, AuchorBean response) {
            if (DialogUserProfileManager.this.isActivityFinished() || !TextUtils.equals(requestUid, DialogUserProfileManager.this.uid)) {
               return;
            }

            if (!TextUtils.isEmpty(msg)) {
               ToastUtils.showShortToast(BaseApplication.getContext(), msg);
            }

            // On failure, a held record for the same uid is rebound and the overlay hidden. With
            // no matching record the card cannot be filled, so the dialog closes.
            AuchorBean held = DialogUserProfileManager.this.anchorBean;
            if (held != null && TextUtils.equals(held.uid, requestUid)) {
               DialogUserProfileManager.this.bindUserInfo();
               DialogUserProfileManager.this.loadingLayout.setVisibility(View.GONE);
            } else if (DialogUserProfileManager.this.mainDialog != null && DialogUserProfileManager.this.mainDialog.isShowing()) {
               DialogUserProfileManager.this.mainDialog.dismiss();
            }
         }
      };
      // An unforced call with a held record binds it at once and sends no user-info request.
      if (!forceRefresh && this.anchorBean != null) {
         this.bindUserInfo();
         this.loadingLayout.setVisibility(View.GONE);
      } else {
         UserHttpManager.getInstance().getUserInfo(requestUid, (ModelRequestListener) userListener);
      }

      ModelRequestListener<MiniProfileBean> profileListener = new ModelRequestListener<MiniProfileBean>() {
         @Override
         public void onFailure(HttpError error, int errno, String msg, MiniProfileBean response) {
            if (DialogUserProfileManager.this.isActivityFinished()) {
               return;
            }

            if (!TextUtils.equals(requestUid, DialogUserProfileManager.this.uid)) {
               return;
            }

            if (!TextUtils.isEmpty(msg)) {
               LivingLog.log("ywl", msg);
            }
         }

         @Override
         public void onResponse(MiniProfileBean response) {
            if (DialogUserProfileManager.this.isActivityFinished()) {
               return;
            }

            if (!TextUtils.equals(requestUid, DialogUserProfileManager.this.uid)) {
               return;
            }

            if (response != null) {
               DialogUserProfileManager.this.miniProfile = response;
               LivingLog.log("ywl", DialogUserProfileManager.this.miniProfile.toString());
               return;
            }

            // A null body is handled as a failure with errno -1 and an empty msg, so only the
            // checks run and nothing is logged.
            onFailure(null, -1, "", response);
         }

         @Override
         public void onAsyncResponse(MiniProfileBean response) {
         }
      };
      // The mini profile is fetched when forced or when none is held. It is sent as request type 1
      // with POST parameters userid, uid and rid.
      if (forceRefresh || this.miniProfile == null) {
         HashMap<String, String> map = new HashMap<>();
         map.put("userid", UserUtilsLite.getUserId());
         map.put("uid", requestUid);
         map.put("rid", this.roomId);
         HttpRequest request = new ModelRequest<>(1, HttpConstant.AreaController.miniProfileUrl, profileListener);
         request.setPostParameters(map);
         HttpClient.addRequest(request);
      }
   }

   /**
    * True when there is no activity or it is finishing. Every network callback checks this before
    * touching views or toasting.
    */
   private boolean isActivityFinished() {
      return this.activity == null || this.activity.isFinishing();
   }

   /**
    * Inflates a new card and points every view field at it. It must run before any bind or fill
    * method, since they dereference these fields. The loading overlay starts visible and both card
    * variants start hidden until bindUserInfo picks one.
    */
   private void initViews() {
      this.dialogView = LayoutInflater.from(this.activity).inflate(R.layout.Jc, (ViewGroup)null);
      this.loadingLayout = this.dialogView.findViewById(R.id.Pp);
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.normalCardLayout = this.dialogView.findViewById(R.id.xt);
      this.mysteryCard = this.dialogView.findViewById(R.id.Ys);
      this.mysteryCard.setVisibility(View.GONE);
      this.normalCardLayout.setVisibility(View.GONE);
      // Mystery card actions: the avatar opens the permission-based more sheet, the badge closes
      // the card, the left action follows, the right action gifts, the subtitle opens private chat
      // and the divider starts "say to".
      this.mysteryCard.avatarImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.requestPRoomPermission();
         }
      });
      this.mysteryCard.badgeImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.dismissMainDialog();
         }
      });
      this.mysteryCard.leftLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.followUser();
         }
      });
      this.mysteryCard.rightLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.sendGiftToUser();
         }
      });
      this.mysteryCard.subtitleText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.showPrivateMessage();
         }
      });
      this.mysteryCard.dividerView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.sayTo();
         }
      });
      this.vipIcon = this.dialogView.findViewById(R.id.ES);
      this.imgBorder = this.dialogView.findViewById(R.id.us);
      this.miniFrame = this.dialogView.findViewById(R.id.CM);
      this.btnClose = this.dialogView.findViewById(R.id.L9);
      this.imgHeader = this.dialogView.findViewById(R.id.HQ);
      this.seatBoxImage = this.dialogView.findViewById(R.id.cy);
      this.bigAvatarFram = this.dialogView.findViewById(R.id.IQ);
      this.tvNickName = this.dialogView.findViewById(R.id.sR);
      this.tvAge = this.dialogView.findViewById(R.id.FQ);
      this.levelView = this.dialogView.findViewById(R.id.UQ);
      this.designationIcon = this.dialogView.findViewById(R.id.I9);
      this.tvTimbre = this.dialogView.findViewById(R.id.hL);
      this.audioLayout = this.dialogView.findViewById(R.id.ln);
      this.nobleIcon = this.dialogView.findViewById(R.id.wr);
      this.giftMiniView = this.dialogView.findViewById(R.id.ui);
      this.linkLayout = this.dialogView.findViewById(R.id.So);
      // Tapping an interactive gift sends it straight to anchorBean, but only when linkListener is
      // set. The card then closes without waiting for the send result.
      this.giftMiniView.setOnItemClickListener(new InteractiveGiftMiniView.OnItemClickListener() {
         @Override
         public void onItemClick(int position, InteractGiftBean interactGiftBean, String categoryId) {
            if (DialogUserProfileManager.this.linkListener != null) {
               if (DialogUserProfileManager.this.anchorBean == null) {
                  HLog.write2File(DialogUserProfileManager.TAG, "mUserBean == null");
                  return;
               }

               DialogUserProfileManager.this.sendGiftRequest(interactGiftBean.giftid, DialogUserProfileManager.this.anchorBean);
               HLog.write2File(DialogUserProfileManager.TAG, "giftid:: " + interactGiftBean.giftid + " , categoryId:: " + categoryId);
               if (DialogUserProfileManager.this.mainDialog != null) {
                  DialogUserProfileManager.this.mainDialog.dismiss();
               }
            }

         }
      });
      // A new WishGiftManager is created on every inflation and bound to the new wish view.
      this.wishMiniView = this.dialogView.findViewById(R.id.oT);
      this.wishGiftManager = new WishGiftManager(this.activity);
      this.wishGiftManager.setUserMiniView(this.wishMiniView);
      this.wishMiniView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            DialogUserProfileManager.this.wishGiftManager.showTodayWish();
            // All dialogs close only when the manager reports a wish after showTodayWish has been
            // asked to show it.
            if (DialogUserProfileManager.this.wishGiftManager.getHasWish()) {
               DialogUserProfileManager.this.dismissAllDialogs();
            }

         }
      });
      this.wishGiftManager.setClickListener(new WishGiftManager.OnWishGiftClickListener() {
         @Override
         public void onClick() {
            DialogUserProfileManager.this.wishGiftManager.showTodayWish();
            if (DialogUserProfileManager.this.wishGiftManager.getHasWish()) {
               DialogUserProfileManager.this.dismissAllDialogs();
            }

         }
      });
      this.wishGiftManager.setManagerListener(new WishGiftManager.OnWishGiftManagerListener() {
         @Override
         public void onUpdateWishGift() {
            // A wish update forces a fresh user-info fetch so the wish mini view is bound again.
            DialogUserProfileManager.this.requestUserInfo(true);
         }

         @Override
         public void onUpdateGiftWishstatus(int status) {
         }
      });
      this.tvSignature = this.dialogView.findViewById(R.id.XH);
      this.tvFollow = this.dialogView.findViewById(R.id.EQ);
      this.layoutFollow = this.dialogView.findViewById(R.id.im);
      this.tvExtra = this.dialogView.findViewById(R.id.AP);
      this.tvId = this.dialogView.findViewById(R.id.TP);
      this.imgBeautifulIcon = this.dialogView.findViewById(R.id.rr);
      this.textMessageProfile = this.dialogView.findViewById(R.id.YO);
      this.bottomActions = this.dialogView.findViewById(R.id.wm);
      this.moreLayout = this.dialogView.findViewById(R.id.om);
      this.giftLayout = this.dialogView.findViewById(R.id.jm);
      this.giftLayout.setVisibility(View.VISIBLE);
      this.mysteryCard.rightLayout.setVisibility(View.VISIBLE);
      this.tvTag = this.dialogView.findViewById(R.id.GQ);
      this.guardMiniCard = (GuardMiniCardView)this.dialogView.findViewById(R.id.yg);
      this.giftWallMiniCard = (GiftWallMiniCardView)this.dialogView.findViewById(R.id.Wf);
      // These views go through onClick(View), which tells them apart by id.
      this.guardMiniCard.setOnClickListener(this);
      this.giftWallMiniCard.setOnClickListener(this);
      this.dialogView.findViewById(R.id.TD).setOnClickListener(this);
      this.btnClose.setOnClickListener(this);
      this.layoutFollow.setOnClickListener(this);
      this.bigAvatarFram.setOnClickListener(this);
      this.tvNickName.setOnClickListener(this);
      this.tvId.setOnClickListener(this);
      this.bottomActions.setOnClickListener(this);
      this.textMessageProfile.setOnClickListener(this);
      this.imgBorder.setOnClickListener(this);
      this.giftLayout.setOnClickListener(this);
      this.imgHeader.setVisibility(View.VISIBLE);
      this.paipaiLayout = this.dialogView.findViewById(R.id.yd);
      this.paipaiAvatar = this.dialogView.findViewById(R.id.bD);
      this.paipaiBg = this.dialogView.findViewById(R.id.oF);
      this.paipaiIcon = this.dialogView.findViewById(R.id.WE);
      this.paipaiName = this.dialogView.findViewById(R.id.TN);
      this.paipaiLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Tracker.onClick(v);
            // Opens the paipai URL in the in-app H5 page with top bar and back button hidden. A
            // missing record, section or URL makes the tap do nothing.
            if (DialogUserProfileManager.this.anchorBean != null && DialogUserProfileManager.this.anchorBean.paipai_mini != null && DialogUserProfileManager.this.anchorBean.paipai_mini.url != null && !TextUtils.isEmpty(DialogUserProfileManager.this.anchorBean.paipai_mini.url)) {
               JumpUtils.H5Inner.fromUrl(DialogUserProfileManager.this.anchorBean.paipai_mini.url).setShareEnabled(false).setHideBack(true).setHideTopbar(true).build();
            }

         }
      });
   }

   /**
    * Skipped once the activity is finishing; otherwise opens the detail page with an empty third
    * argument.
    */
   private void openUserDetail(String uid) {
      if (!this.isActivityFinished()) {
         UserDetailActivity.start(this.activity, uid, "");
      }
   }

   /**
    * Toasts the server's message either way. On failure, the reply's errmsg is preferred over msg
    * when a body exists.
    */
   public void praiseUser(String liveId, String proomId, String anthorId) {
      HttpNetHelper.managePraise(liveId, proomId, anthorId, new ModelRequestListener<BaseBean>() {
         @Override
         public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
            ToastUtils.showShortToast(BaseApplication.getContext(), response != null ? response.errmsg : msg);
         }

         @Override
         public void onResponse(BaseBean response) {
            ToastUtils.showShortToast(BaseApplication.getContext(), response.errmsg);
         }

         @Override
         public void onAsyncResponse(BaseBean response) {
         }
      });
   }

   /**
    * Opens the public-room warning page as an in-app H5 jump with toolbar and back button hidden
    * and a transparent background. The current user is added as adminUid next to the live, proom
    * and target ids.
    */
   public void openLiveRoomH5(String liveId, String proomId, String anthorId) {
      CommonJumpData jumpData = new BaseJumpData();
      jumpData.type = "h5";
      jumpData.data = new HashMap<>();
      Map<String, String> params = new HashMap<>();
      params.put("liveid", liveId);
      params.put("prid", proomId);
      params.put("uid", anthorId);
      params.put("adminUid", UserUtilsLite.getUserId());
      String url = JumpUtils.H5Inner.appendQueryParams(H5UrlConstants.PUBLIC_ROOM_WARN_URL, params);
      jumpData.data.put("url", url);
      jumpData.data.put("is_hidden_toolbar", "true");
      jumpData.data.put("hideBack", "true");
      jumpData.data.put("Bgtransparent", "true");
      CommonJumpUtils.getInstance().jump(this.activity, jumpData);
   }

   /**
    * A logged-in user gets the chat opened and a logged-out user is sent to login; in both cases
    * the card closes.
    */
   private void showPrivateMessage() {
      if (!this.isActivityFinished()) {
         if (UserUtilsLite.isLogin()) {
            this.openPrivateChat();
            if (this.mainDialog != null) {
               this.mainDialog.dismiss();
            }
         } else {
            this.jumpToLogin();
            if (this.mainDialog != null) {
               this.mainDialog.dismiss();
            }
         }

      }
   }

   /**
    * In mystery mode the held record's nickname is overwritten with a fixed placeholder before
    * linkListener gets it. The change stays in anchorBean until the next user-info reply replaces
    * it.
    */
   private void sendGiftToUser() {
      if (this.linkListener != null && this.anchorBean != null) {
         if (this.isMystery) {
            this.anchorBean.nickname = "神秘人";
         }

         this.linkListener.onAnchorClick(this.anchorBean);
         this.dismissAllDialogs();
      }

   }

   /**
    * Needs a FragmentActivity host and a record. Privilege key 12, or mystery mode, sets the last
    * argument of PrivateMsgDialog.start to true. The source tag is stored both in msgSource and in
    * a new cache entry that replaces any earlier one.
    */
   private void openPrivateChat() {
      if (this.anchorBean != null && this.activity instanceof FragmentActivity) {
         HashMap<String, String> hashMap = new HashMap<>();
         hashMap.put("senderID", UserUtilsLite.getUserId());
         hashMap.put("receiverID", this.anchorBean.uid);
         // The send time is in whole seconds. Example: 1700000000123 ms becomes 1700000000.
         hashMap.put("sendtime", String.valueOf(System.currentTimeMillis() / 1000L));
         EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_room_privatechat", hashMap);
         boolean hasPrivateMsg = false;
         NewNobleBean nobleInfo = this.anchorBean.new_noble;
         if (nobleInfo != null && nobleInfo.my_privilege != null) {
            NewNobleBean.PrivilegeBean bean = nobleInfo.my_privilege.get("12");
            if (bean != null) {
               hasPrivateMsg = true;
            }
         }

         this.msgSource = "room_chat_mini_card";
         FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
         String source = FinderCacheManeger.getInstance().private_msg.source_to_msg = this.msgSource;
         PrivateMsgDialog.start((FragmentActivity)this.activity, this.anchorBean.uid, this.anchorBean.nickname, this.anchorBean.avatar, source, this.isMystery ? true : hasPrivateMsg);
      }

   }

   /**
    * Fetches member info for this room and user. A reply is passed to showSelectMore, whose
    * options follow the parsed permissions; a failure shows a fixed toast.
    */
   private void requestPRoomPermission() {
      if (!HttpUtilsLite.isNetworkConnected(this.activity)) {
         ToastUtils.showShortToast(this.activity, BaseApplication.getContext().getString(R.string.Td));
      } else {
         ProomNetUtils.getRoomMemberInfo(this.proomId, this.uid, this.roomId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
               ToastUtils.showShortToast(DialogUserProfileManager.this.activity, StringUtils.getString(R.string.ke));
            }

            @Override
            public void onResponse(BaseBean response) {
               DialogUserProfileManager.this.showSelectMore(response);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
         });
      }
   }

   /**
    * Checks network, login and roomId in that order before sending. The uid is captured so the
    * success path records and reports the user who was actually kicked, even if uid changes
    * meanwhile.
    */
   private void kickUser(String isTemporary, String roomType, String invariableId) {
      if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
         ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
         return;
      }

      if (!UserUtilsLite.isLogin()) {
         this.jumpToLogin();
         return;
      }

      if (TextUtils.isEmpty(this.roomId)) {
         return;
      }

      final String id = this.uid;
      this.roomType = roomType;
      this.invariableId = invariableId;
      ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
         @Override
         public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
            if (!DialogUserProfileManager.this.isActivityFinished()) {
               if (!TextUtils.isEmpty(msg)) {
                  LivingLog.log("ywl", msg);
               }

               LivingLog.log("wzt-user", "onFail, errno:" + errno + ", msg:" + msg);
               // Errno 1621 has its own message. 1613 and every other code show msg if it is
               // non-empty, otherwise a fixed fallback string.
               if (errno == 1621) {
                  ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.K3));
               } else if (errno == 1613) {
                  if (TextUtils.isEmpty(msg)) {
                     ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.i4));
                  } else {
                     ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                  }
               } else if (TextUtils.isEmpty(msg)) {
                  ToastUtils.showShortToast(BaseApplication.getContext(), TextUtils.isEmpty(msg) ? StringUtils.getString(R.string.i4) : msg);
               } else {
                  ToastUtils.showShortToast(BaseApplication.getContext(), msg);
               }

            }
         }

         @Override
         public void onResponse(BaseBean response) {
            if (!DialogUserProfileManager.this.isActivityFinished()) {
               // On success the uid is added to KickUserListManager, the card closes and
               // kickUserListener gets onKickSuccess.
               KickUserListManager.getInstance().add(id);
               if (response != null) {
                  ToastUtils.showShortToast(BaseApplication.getContext(), response.errmsg);
               }

               DialogUserProfileManager.this.dismissMainDialog();
               if (DialogUserProfileManager.this.kickUserListener != null) {
                  DialogUserProfileManager.this.kickUserListener.onKickSuccess(id);
               }

            }
         }

         @Override
         public void onAsyncResponse(BaseBean response) {
         }
      };
      HLog.write2File("doKickUser", "room_type:: " + roomType + " is_temporary:: " + isTemporary + " type_time:: " + this.kickTime + " rid:: " + this.roomId + " uid:: " + id);
      HashMap<String, String> map = new HashMap<>();
      map.put("rid", this.roomId);
      map.put("uid", id);
      map.put("is_temporary", isTemporary);
      map.put("type_time", "" + this.kickTime);
      this.putRoomParams(map);
      // rid, uid, is_temporary, type_time and the optional room params go into the kick URL's
      // query.
      String url = HttpUtils.appendQueryParams(HttpConstant.Login.kickUrl, map);
      ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
      HttpClient.addRequest(request);
   }

   public void setFrom(String from) {
      this.from = from;
   }

   /**
    * Must be set before showing; fillProfileViews and showProfile read it while building the card.
    * See displayMode.
    */
   public void setDisplayMode(int mode) {
      this.displayMode = mode;
   }

   public void setKickUserListener(DialogUserProfileManager.KickUserListener kickUserListener) {
      this.kickUserListener = kickUserListener;
   }

   public void setForceShow(boolean forceFollow) {
      this.forceShow = forceFollow;
   }

   public void setLiveFeed(LiveFeed feed) {
      this.liveFeed = feed;
   }

   /**
    * Needed before any mute or kick; an empty value makes those requests return early.
    */
   public void setRoomId(String roomId) {
      this.roomId = roomId;
   }

   public void setSource(String source) {
      this.source = source;
   }

   public void setOnClickToSayListener(DialogUserProfileManager.OnClickToSayListener listener) {
      this.sayListener = listener;
   }

   /**
    * Also pushes the ids into the self-profile manager and the wish manager if they already exist,
    * so calling it while a card is open keeps them in step.
    */
   public void setLiveIds(String liveId, String proomId) {
      this.liveId = liveId;
      this.proomId = proomId;
      if (this.userProfileManager != null) {
         this.userProfileManager.setSourceInfo(liveId, proomId);
      }

      if (this.wishGiftManager != null) {
         this.wishGiftManager.setProgramId(proomId);
      }

   }

   public void setReportListener(DialogUserProfileManager.ReportAuchorListener listener) {
      this.reportListener = listener;
   }

   /**
    * Used for link, gift and name-resolution callbacks; without it, gift sending from the card and
    * the link row stay inactive.
    */
   public void setLinkListener(UserProfileStateFactory.IUserProfileState.ILinkListener l) {
      this.linkListener = l;
   }

   /**
    * Shows a card when only an id is known. anchorBean keeps its previous value until the forced
    * fetch replaces it, and profile views are filled only when a record is held.
    */
   public void showUserProfile(String uid, String liveId, PRoomPermission permission, boolean isMystery) {
      this.isMystery = isMystery;
      this.roomPermission = permission;
      this.relatedId = liveId;
      this.uid = uid;
      this.showProfile(true);
   }

   /**
    * Starts with a record already in hand. Privilege 12 in new_noble turns on mystery mode
    * whatever the caller wants. The record is still fetched again because showProfile gets true.
    */
   public void showAnchorProfile(AuchorBean bean, String liveId, String anchorUid, PRoomPermission permission) {
      this.roomPermission = permission;
      this.relatedId = liveId;
      this.anchorBean = bean;
      this.uid = bean.uid;
      this.displayUid = bean.display_uid;
      this.isMystery = false;
      NewNobleBean nobleInfo = bean.new_noble;
      if (nobleInfo != null && nobleInfo.my_privilege != null) {
         NewNobleBean.PrivilegeBean bens = nobleInfo.my_privilege.get("12");
         if (bens != null) {
            this.isMystery = true;
         }
      }

      this.nickname = bean.nickname;
      this.anchorUid = anchorUid;
      this.showProfile(true);
   }

   /**
    * Shows a fixed centred toast and then opens the payment screen.
    */
   public void showRechargeDialog(Context context) {
      ToastUtils.showCenteredToast(AppEnvLite.getContext(), "当前余额不足,请充值");
      PaymentDialogActivity.start(context);
   }

   /**
    * Needs liveFeed; without it nothing is sent and only a log line is written. Errno 2202 starts
    * the recharge flow, other failures toast msg, and success is silent.
    */
   public void sendGiftRequest(String giftId, AuchorBean userBean) {
      JsonRequestListener listener = new JsonRequestListener() {
         @Override
         public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
            if (errno == 2202) {
               DialogUserProfileManager.this.showRechargeDialog(DialogUserProfileManager.this.activity);
            } else {
               ToastUtils.showShortToast(DialogUserProfileManager.this.activity, msg);
            }

         }

         @Override
         public void onResponse(JSONObject response) {
         }
      };
      JSONObject json = null;
      if (this.liveFeed == null) {
         HLog.write2File(TAG, "mLiveFeed == null");
      } else {
         // If a put throws, json keeps what was added before it and is still sent.
         try {
            json = new JSONObject();
            json.put("repeatId", GiftRepeatHelper.getRepeatId(this.liveFeed.out_id, this.liveFeed.relateid));
            if (!TextUtils.isEmpty(this.liveFeed.publicroom)) {
               json.put("proomid", this.liveFeed.publicroom);
            }
         } catch (JSONException e) {
            HLog.write2File(TAG, "beginSendGift error:: " + e.getMessage());
         }

         Map<String, String> map = new HashMap<>();
         map.put("f", "android_new");
         String url = HttpUtils.appendQueryParams(HttpConstant.Proom.sendGiftUrl, map);
         HttpRequest request = new SecurityPostJsonRequest(url, listener);
         request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
         // Platform value 25 is also the value checked with GiftBaseCache.isProomType below; when
         // that check passes, virtual_money_type and reward_method are added.
         request.addSecurityPostParameter("platform", 25);
         request.addSecurityPostParameter("receiver", userBean.uid);
         request.addSecurityPostParameter("feedid", this.liveFeed.relateid);
         request.addSecurityPostParameter("giftid", giftId);
         // dcsn joins the sender uid, receiver uid and current milliseconds, so it differs for
         // each send. Example: sender 12, receiver 34 at 1000 ms gives 12341000.
         request.addSecurityPostParameter("dcsn", UserUtilsLite.getUserId() + userBean.uid + System.currentTimeMillis());
         if (json != null) {
            request.addSecurityPostParameter("giftjson", json.toString());
         }

         if (GiftBaseCache.isProomType(25)) {
            request.addSecurityPostParameter("virtual_money_type", 30);
            request.addSecurityPostParameter("reward_method", "PRSendGift");
         }

         request.addSecurityPostParameter("receive_channel", "data_card");
         HttpClient.addRequest(request);
      }
   }

   /**
    * Also updates the link id of a visible more sheet so its link actions use the new value.
    */
   public void setRelatedId(String liveId) {
      this.relatedId = liveId;
      if (this.selectMoreDialog != null && this.selectMoreDialog.isShowing()) {
         this.selectMoreDialog.updateLinkId(liveId);
      }

   }

   /**
    * Forwards seat layout changes to the seat picker, but only while it is showing.
    */
   public void updatePositionLinkDialog(LiveMicLayoutBean liveMicLayout) {
      if (this.positionLinkDialog != null && this.positionLinkDialog.isShowing()) {
         this.positionLinkDialog.updateCurrentUserNonDynamic(liveMicLayout);
      }

   }

   /**
    * Forwards the room's user list to the seat picker, but only while it is showing.
    */
   public void updatePositionUsers(ProomUsers users) {
      if (this.positionLinkDialog != null && this.positionLinkDialog.isShowing()) {
         this.positionLinkDialog.updateCurrentUserProomUsers(users);
      }

   }

   /**
    * Returns uid only while the card is showing and null otherwise, so a caller can tell whose
    * card is open.
    */
   public String getDialogUid() {
      return this.mainDialog != null && this.mainDialog.isShowing() ? this.uid : null;
   }

   @Override
   public void onClick(View view) {
      Tracker.onClick(view);
      // Close icon and backdrop close the card; the gift-wall card opens its URL; the guard card
      // opens the open or info dialog depending on isCanGuard; avatar, name and audio row open the
      // detail page unless profileType is HOST_LOOK_AT_USER; the border opens the more sheet; the
      // id copies uid.
      switch (view.getId()) {
         case R.id.L9:
         case R.id.TD:
            this.dismissMainDialog();
            break;
         case R.id.Wf:
            if (this.giftWallMiniCard != null && !TextUtils.isEmpty(this.giftWallMiniCard.getUrl())) {
               JumpUtils.H5Inner.fromUrl(this.giftWallMiniCard.getUrl()).setShareEnabled(false).setHideTopbar(true).setTranslate(true).setHideBack(true).build();
            }
            break;
         case R.id.yg:
            if (this.guardDialogManager != null && this.guardMiniCard != null && !TextUtils.isEmpty(this.guardMiniCard.getUid())) {
               EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_guard_entrance_click", "source", "mini");
               if (this.guardMiniCard.isCanGuard()) {
                  this.guardDialogManager.showOpenDialog(this.guardMiniCard.getUid(), this.guardMiniCard.getAvatarUrl(), this.guardMiniCard.getFromTag(), false);
               } else {
                  this.guardDialogManager.showInfoDialog(this.guardMiniCard.getUid(), this.guardMiniCard.getAvatarUrl(), this.guardMiniCard.getFromTag());
               }
            }
            break;
         case R.id.im:
            this.followUser();
            break;
         case R.id.jm:
            this.sendGiftToUser();
            break;
         case R.id.wm:
            this.sayTo();
            break;
         case R.id.ln:
         case R.id.IQ:
         case R.id.sR:
            if (this.profileType != ProfileType.HOST_LOOK_AT_USER) {
               this.openUserDetail(this.uid);
            }
            break;
         case R.id.us:
            this.requestPRoomPermission();
            break;
         case R.id.YO:
            this.showPrivateMessage();
            break;
         case R.id.TP:
            // Copies uid even when a beautiful number is shown, with a fixed confirmation text.
            UserUtils.copyToClipboard(this.uid, "已复制到剪贴板");
            break;
         default:
            break;
      }

   }

   /**
    * Runs on the main thread and only while the activity is alive. Types 3 and 4 with errno 0 set
    * followed true or false and update the button; type 28 clears followed for a matching uid;
    * type 32 sets notice from the event and toasts.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEventMainThread(UserBean userBean) {
      if (!this.isActivityFinished()) {
         switch(userBean.type) {
            case 3:
               if (userBean.errno == 0 && this.anchorBean != null) {
                  this.anchorBean.followed = true;
                  this.updateFollowButton(true);
               } else if (TextUtils.isEmpty(userBean.errmsg)) {
                  ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ol);
               } else {
                  ToastUtils.showShortToast(BaseApplication.getContext(), userBean.errmsg);
               }
               break;
            case 4:
               if (userBean.errno == 0 && this.anchorBean != null) {
                  this.anchorBean.followed = false;
                  this.updateFollowButton(false);
               } else {
                  ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ol);
               }
               break;
            case 28:
               if (this.anchorBean != null && TextUtils.equals(this.anchorBean.getUid(), userBean.mUserId)) {
                  this.anchorBean.followed = false;
                  this.updateFollowButton(false);
               }
               break;
            case 32:
               if (this.anchorBean != null) {
                  this.anchorBean.notice = TextUtils.equals("Y", userBean.notice);
               }

               if (userBean.errno != 0) {
                  ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ol);
               } else {
                  ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.t4));
               }
         }

      }
   }

   /**
    * Closes the card together with the self-profile dialog, the block, progress, mute and kick
    * dialogs, and the wheel. The more sheet and the link dialogs are not touched here.
    */
   public void dismissAllDialogs() {
      this.dismissMainDialog();
      if (this.blockDialog != null && this.blockDialog.isShowing()) {
         this.blockDialog.dismiss();
      }

      if (this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.hideDialog();
      }

      if (this.muteDialog != null && this.muteDialog.isShowing()) {
         this.muteDialog.dismiss();
      }

      if (this.kickDialog != null && this.kickDialog.isShowing()) {
         this.kickDialog.dismiss();
      }

      this.dismissWheelFragment();
   }

   /**
    * Records whether the card was showing before everything is closed, then rebuilds it unforced.
    * The held record is bound at once, and since fillProfileViews clears miniProfile, only the
    * mini profile is fetched again.
    */
   public void refreshProfile() {
      boolean isDialogShowing = this.mainDialog != null && this.mainDialog.isShowing();
      if (this.userProfileManager != null) {
         this.userProfileManager.dismissProfileDialog();
      }

      this.dismissAllDialogs();
      if (isDialogShowing) {
         this.showProfile(false);
      }

      if (this.selectMoreDialog != null) {
         this.selectMoreDialog.dismiss();
      }

   }

   /**
    * Also closes the self-profile dialog, since the card for oneself lives in UserProfileManager.
    */
   public void dismissMainDialog() {
      if (this.mainDialog != null && this.mainDialog.isShowing()) {
         this.mainDialog.dismiss();
      }

      if (this.userProfileManager != null) {
         this.userProfileManager.dismissProfileDialog();
      }

   }

   /**
    * The confirm listener is detached before dismissing so a late click cannot write kickTime or
    * silenceTime. Allowing state loss lets the dismiss run after the host has saved its state.
    */
   private void dismissWheelFragment() {
      if (this.wheelFragment != null) {
         this.wheelFragment.setConfirmListener(null);
         this.wheelFragment.dismissAllowingStateLoss();
         this.wheelFragment = null;
      }

   }

   /**
    * Call when the host is done with this manager: it closes dialogs, leaves the bus, destroys the
    * wish and guard managers and drops three listeners. linkListener and the activity reference
    * are kept.
    */
   public void release() {
      this.dismissAllDialogs();
      if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
         EventBusManager.getInstance().getMainBus().unregister(this);
      }

      if (this.wishGiftManager != null) {
         this.wishGiftManager.destroy();
         this.wishGiftManager = null;
      }

      this.kickUserListener = null;
      this.reportListener = null;
      this.sayListener = null;
      if (this.guardDialogManager != null) {
         this.guardDialogManager.release();
         this.guardDialogManager = null;
      }

   }

   /**
    * Receives the name to address and the real uid; in mystery mode the name is a fixed
    * placeholder.
    */
   public interface OnClickToSayListener {
      void onSayTo(String nickName, String uid);
   }

   public interface ReportAuchorListener {
      void onReport(String uid);
   }

   /**
    * onInterceptKick's result is passed straight back to DialogSelectMore, and false is used when
    * there is no listener. onKickSuccess gets the kicked uid. onUserRemoved is not called in this
    * class.
    */
   public interface KickUserListener {
      boolean onInterceptKick(String relatedId, String uid);

      void onKickSuccess(String uid);

      void onUserRemoved(String uid);
   }

   /**
    * Only USER_LOOK_AT_HOST (in followUser) and HOST_LOOK_AT_USER (in onClick) are checked in this
    * class.
    */
   public enum ProfileType {
      USER_LOOK_AT_USER,
      USER_LOOK_AT_HOST,
      HOST_LOOK_AT_USER,
      PROOM_USER_LOOK_AT_HOST
   }
}
