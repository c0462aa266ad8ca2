/*
 * Builds and shows a share panel as an Android Dialog, either a bottom sheet or a side panel
 * sliding in from the right. Each tapped entry goes to a social share, a copy-link, a QR-code
 * popup or a server-issued command text. Callers first fill the single shared ShareInfo through
 * one of the setters (live room, web page, image, red packet, year bag), which also set the mode
 * flags. show or showDialog then rebuilds the dialog, and populateChannels picks the entry list
 * from those flags. Taps come back through the ShareViewListener callbacks, most of which log a
 * content-share event, may pass through a noble-invisibility check, hand ShareInfo to
 * ShareOperation and close the panel. release drops the context, and the share callbacks check for
 * a null context and skip the share.
 */
package com.bralefen.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CommandShareDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.personal.QRCodePopup;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.prinono.zego.NobleInvisibleHelper;

import java.util.ArrayList;
import java.util.List;

public class SharePopupMenu implements View.OnClickListener, DialogInterface.OnDismissListener, ShareViewListener {
    /**
     * 活动规则地址
     */
    private final static String RULE_URL = "http://activity.share.example/web/share/banner/2018/shareBox/index.html#/rule";

    /**
     * Sent as the towhere parameter of the command request: onSmsShare uses TYPE_SMS and
     * onCipherShare uses TYPE_CIPHER.
     */
    public final static String TYPE_SMS = "sms";
    public final static String TYPE_CIPHER = "cipher";

    /**
     * Selects how showCommandDialog presents the command text returned by the server: MODE_DIALOG
     * in a CommandShareDialog, MODE_SYSTEM through Utils.handleShareText, and any other value
     * shows nothing.
     */
    public static final int MODE_DIALOG = 1;
    public static final int MODE_SYSTEM = 2;

    private Context context;
    /**
     * Panel heights read in the constructor from dimension resources. populateChannels applies
     * wideHeight only when a logged-in list with extra entries is shown in the bottom layout, and
     * narrowHeight otherwise.
     */
    private int narrowHeight;
    private int wideHeight;
    /**
     * Resolved once when the class loads, and used whenever a setter or shareContent receives an
     * empty title or description.
     */
    public static final String DEFAULT_TITLE = StringUtils.getString(R.string.Ij);
    public static final String DEFAULT_DESC = StringUtils.getString(R.string.nj);
    private ShareOperation shareOperation = new ShareOperation();
    /**
     * The one ShareInfo mutated by all setters and handed to shareOperation. Fields not touched by
     * the latest setter keep the values an earlier setter wrote.
     */
    private ShareInfo shareInfo = new ShareInfo();
    private boolean forceShare = false;
    private boolean enabled = true;
    /**
     * Set only by setWebShare, and makes populateChannels show just the four social entries.
     */
    private boolean hasWebUrl;
    private ShareDismissListener dismissListener;
    /**
     * Rebuilt by createDialog on every showDialog call, and dialogView, shareView or
     * shareListView, ruleLink and banner are re-bound from it each time.
     */
    private Dialog dialog;
    private View dialogView;
    /**
     * Only one of shareView and shareListView is bound, depending on isSideLayout when the dialog
     * was built. shareView is the one setViewHeight resizes.
     */
    private ShareView shareView;
    private TextView ruleLink; // 跳转规则页
    private ShareListView shareListView;
    /**
     * Set by setCommandUrl. When no web, year-bag, red-packet, noble or hidden-capture share
     * applies, it selects the command-mode channel list.
     */
    private boolean isCommandMode = false;
    private boolean isNoble = false;
    /**
     * Read by showCommandDialog when the command response arrives, so requestCommand stores it
     * before sending the request.
     */
    private int shareMode = MODE_DIALOG;

    /**
     * Untagged base address of the live share. doShare rebuilds shareInfo.url from it on each
     * share, so the channel tag is added once instead of stacking onto a previous one.
     */
    private String shareUrl;
    private ImageView banner;
    /**
     * Passed as the live flag to ShareOperation.doSocialShare, and cleared by the red-packet,
     * year-bag and web setters.
     */
    private boolean liveFlag;
    private boolean isYearbag;
    private boolean isRedPacket;
    /**
     * Copied into shareInfo on every doShare, so the chosen title and description win over
     * anything written to shareInfo in between.
     */
    private String customTitle;
    private String customDesc;
    private String relayTag;

    /**
     * Guards requestCommand against a second request while one is pending, and both response
     * callbacks clear it.
     */
    private boolean isRequesting = false;
    private boolean isSimpleMode = false;
    private boolean isSideLayout = false;
    private boolean isReserved = false;
    private boolean isWechatFirst = false;
    /**
     * Passed to QRCodePopup in onQrCodeShare, and set by setShareContent and
     * setShareContentHidden.
     */
    private AuchorBean anchor;// 二维码分享使用


    /**
     * Only reads the two panel heights; the dialog itself is built later by createDialog.
     */
    public SharePopupMenu(Context context) {
        this.context = context;
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        narrowHeight = context.getResources().getDimensionPixelSize(R.dimen.u6);
        wideHeight = context.getResources().getDimensionPixelSize(R.dimen.t6);
    }


    /**
     * Chooses the entry list from the mode flags, checked in this order: web, year-bag or
     * red-packet share, then noble or hidden capture, then command mode, then simple mode. Every
     * list starts with Moments, WeChat and QQ. QZone is added unless the content is image-only,
     * and the simple list never has it. When none of the flags holds, no list is set.
     */
    private void populateChannels() {
        boolean hasToken = UserUtilsLite.hasToken();
        // For non-noble shares the banner is hidden and the rule link loses its click handler;
        // createDialog has already hidden the link itself.
        if (!isNoble) {
            banner.setVisibility(View.GONE);
            ruleLink.setOnClickListener(null);
        }
        // 年包和红包 h5 页
        if (hasWebUrl || (isYearbag | isRedPacket)) {
            // Example: after setWebShare for a logged-in user, only these four entries appear and
            // the panel uses narrowHeight even though a token exists.
            final List<ShareViewType> mLists = new ArrayList<>();
            mLists.add(new ShareViewType("朋友圈", 1,
                    ShareViewType.ICON_2));
            mLists.add(new ShareViewType("微信", 0,
                    ShareViewType.ICON_1));
            mLists.add(new ShareViewType("QQ", 3,
                    ShareViewType.ICON_3));
            if (!shareInfo.onlyImage) {
                mLists.add(new ShareViewType("QQ空间", 4,
                        ShareViewType.ICON_4));
            }

            // setViewHeight is called only in the bottom layout, because shareView stays unbound
            // in the side layout.
            if (isSideLayout) {
                shareListView.addItems(mLists);
            } else {
                shareView.setShareTypes(mLists);
                setViewHeight(narrowHeight);
            }
        } else {
            // Also taken when setShareContentHidden passed hideCapture true, even for a non-noble
            // share.
            if (isNoble || hideCapture) {
                final List<ShareViewType> mLists = new ArrayList<>();
                // With WeChat first set, the list stops after the social entries and the method
                // returns before any logged-in extras are added.
                if (isWechatFirst) {
                    mLists.add(new ShareViewType("朋友圈", 1,
                            ShareViewType.ICON_2));
                    mLists.add(new ShareViewType("微信", 0,
                            ShareViewType.ICON_1));
                    mLists.add(new ShareViewType("QQ", 3,
                            ShareViewType.ICON_3));
                    if (!shareInfo.onlyImage) {
                        mLists.add(new ShareViewType("QQ空间", 4,
                                ShareViewType.ICON_4));
                    }

                    if (isSideLayout) {
                        shareListView.addItems(mLists);
                    } else {
                        shareView.setShareTypes(mLists);
                        setViewHeight(narrowHeight);
                    }
                    return;
                }
                mLists.add(new ShareViewType("朋友圈", 1,
                        ShareViewType.ICON_2));
                mLists.add(new ShareViewType("微信", 0,
                        ShareViewType.ICON_1));
                mLists.add(new ShareViewType("QQ", 3,
                        ShareViewType.ICON_3));
                if (!shareInfo.onlyImage) {
                    mLists.add(new ShareViewType("QQ空间", 4,
                            ShareViewType.ICON_4));
                }

                // Logged-in users also get my-feed and copy-link, and the screenshot entry is left
                // out when hideCapture is set. Example: noble, logged in, hideCapture false and
                // onlyImage false gives seven entries and wideHeight.
                if (hasToken) {
                    mLists.add(new ShareViewType("我的动态", 5,
                            ShareViewType.ICON_5));
                    mLists.add(new ShareViewType("复制链接", 7,
                            ShareViewType.ICON_7));

                    if (!hideCapture) {
                        mLists.add(new ShareViewType("截屏分享", 13,
                                ShareViewType.ICON_8));
                    }
                }

                if (isSideLayout) {
                    shareListView.addItems(mLists);
                } else {
                    shareView.setShareTypes(mLists);
                    if (hasToken) { // 登录后需要增加 wide height
                        setViewHeight(wideHeight);
                    } else {
                        setViewHeight(narrowHeight);
                    }
                }
            } else if (isCommandMode) {
                final List<ShareViewType> mLists = new ArrayList<>();
                if (isWechatFirst) {
                    mLists.add(new ShareViewType("朋友圈", 1,
                            ShareViewType.ICON_2));
                    mLists.add(new ShareViewType("微信", 0,
                            ShareViewType.ICON_1));
                    mLists.add(new ShareViewType("QQ", 3,
                            ShareViewType.ICON_3));
                    if (!shareInfo.onlyImage) {
                        mLists.add(new ShareViewType("QQ空间", 4,
                                ShareViewType.ICON_4));
                    }

                    if (isSideLayout) {
                        shareListView.addItems(mLists);
                    } else {
                        shareView.setShareTypes(mLists);
                        setViewHeight(narrowHeight);
                    }
                    return;
                }
                mLists.add(new ShareViewType("朋友圈", 1,
                        ShareViewType.ICON_2));
                mLists.add(new ShareViewType("微信", 0,
                        ShareViewType.ICON_1));
                mLists.add(new ShareViewType("QQ", 3,
                        ShareViewType.ICON_3));
                if (!shareInfo.onlyImage) {
                    mLists.add(new ShareViewType("QQ空间", 4,
                            ShareViewType.ICON_4));
                }

                // Unlike the noble list, copy-link comes before my-feed here, and the screenshot
                // entry is always added for logged-in users.
                if (hasToken) {
                    mLists.add(new ShareViewType("复制链接", 7,
                            ShareViewType.ICON_7));
                    mLists.add(new ShareViewType("我的动态", 5,
                            ShareViewType.ICON_5));
                    mLists.add(new ShareViewType("截屏分享", 13,
                            ShareViewType.ICON_8));
                }

                if (isSideLayout) {
                    shareListView.addItems(mLists);
                } else {
                    shareView.setShareTypes(mLists);
                    if (hasToken) { // 登录后需要增加 wide height
                        setViewHeight(wideHeight);
                    } else {
                        setViewHeight(narrowHeight);
                    }
                }
            } else if (isSimpleMode) {
                // Simple mode, set by shareSimpleImage, offers only Moments, WeChat and QQ, with
                // no QZone entry whatever onlyImage holds.
                final List<ShareViewType> mLists = new ArrayList<>();
                mLists.add(new ShareViewType("朋友圈", 1,
                        ShareViewType.ICON_2));
                mLists.add(new ShareViewType("微信", 0,
                        ShareViewType.ICON_1));
                mLists.add(new ShareViewType("QQ", 3,
                        ShareViewType.ICON_3));

                if (isSideLayout) {
                    shareListView.addItems(mLists);
                } else {
                    shareView.setShareTypes(mLists);
                    setViewHeight(narrowHeight);
                }
            }
        }
    }

    /**
     * Builds a new Dialog on each call, with the side style and layout when isSideLayout is set
     * and the bottom ones otherwise, and binds the views populateChannels and showDialog use. With
     * a null context it returns and leaves the dialog fields as they were.
     */
    private void createDialog(Context context) {
        if (context == null) {
            return;
        }

        // 侧边布局，从右边滑出
        if (isSideLayout) {
            dialog = new Dialog(context, R.style.ua);
            dialogView = LayoutInflater.from(context).inflate(R.layout.za, null);
            dialog.setContentView(dialogView);

            shareListView = dialogView.findViewById(R.id.uH);
            shareListView.setViewListener(this);
            ruleLink = dialogView.findViewById(R.id.gx);
        } else {
            dialog = new Dialog(context, R.style.ta);
            dialogView = LayoutInflater.from(context).inflate(R.layout.ya, null);
            dialog.setContentView(dialogView);
            shareView = dialogView.findViewById(R.id.rH);
            shareView.setListener(this);
            ruleLink = dialogView.findViewById(R.id.gx);
        }

        // The banner is looked up through the dialog, so it is re-bound on each build.
        banner = dialog.findViewById(R.id.qH);

        // Close button. Dismissing fires onDismiss, which notifies dismissListener.
        dialog.findViewById(R.id.S5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tracker.onClick(v);
                dismiss();
            }
        });

        // The rule link gets its handler but starts hidden, and populateChannels removes the
        // handler again for non-noble shares.
        ruleLink.setOnClickListener(new JumpH5ClickListener());
        hideRuleLink();

        // Touching outside also dismisses, and every dismissal path reaches onDismiss through this
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
    }


    /**
     * 直接按指定渠道分享，不弹出分享面板
     */
    public static void shareContent(Context context, String liveId, String shareUrl, String title, String desc, String imagePath,
                                    String chanelType, String page, String wxUname, String wxPath, int type) {
        // Defaults to WEIBO, so a null or unknown channel name shares to Weibo. Matching ignores
        // case, e.g. "WeChat" maps to WEIXIN.
        ShareManager.ShareChannel targetChannel = ShareManager.ShareChannel.WEIBO;
        if ("qq".equalsIgnoreCase(chanelType)) {
            targetChannel = ShareManager.ShareChannel.QQ;
        } else if ("qzone".equalsIgnoreCase(chanelType)) {
            targetChannel = ShareManager.ShareChannel.QZONE;
        } else if ("wechat".equalsIgnoreCase(chanelType)) {
            targetChannel = ShareManager.ShareChannel.WEIXIN;
        } else if ("moment".equalsIgnoreCase(chanelType)) {
            targetChannel = ShareManager.ShareChannel.WEIXIN_CIRCLE;
        } else if ("sina".equalsIgnoreCase(chanelType)) {
            targetChannel = ShareManager.ShareChannel.WEIBO;
        }
        // Works on its own ShareOperation and ShareInfo, so it needs no SharePopupMenu instance.
        // It also skips the noble check and the channel tag that doShare adds.
        ShareOperation mShareOperation = new ShareOperation();
        ShareInfo mShareInfo = new ShareInfo();
        mShareInfo.releateId = liveId;
        mShareInfo.url = shareUrl;
        mShareInfo.title = title;
        mShareInfo.desc = desc;
        mShareInfo.imageUrl = imagePath;
        mShareInfo.from = 6;
        mShareInfo.channel = targetChannel;
        mShareInfo.page = page;
        mShareInfo.wxUname = wxUname;
        mShareInfo.wxPath = wxPath;
        mShareInfo.wxType = type;
        if (TextUtils.isEmpty(page)) {
            mShareInfo.page = "h5";
        }
        if (TextUtils.isEmpty(title)) {
            mShareInfo.title = DEFAULT_TITLE;
        }
        if (TextUtils.isEmpty(desc)) {
            mShareInfo.desc = DEFAULT_DESC;
        }
        // An empty address together with an image makes the share image-only.
        if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(imagePath)) {
            mShareInfo.onlyImage = true;
        }
        mShareOperation.setShareInfo(mShareInfo);
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), targetChannel.getValue(),
                mShareInfo.releateId, mShareInfo.page, mShareInfo.resourceType);
        // The live flag and force flag are both false for this direct share.
        mShareOperation.doSocialShare(context, false, false);
    }



    /**
     * set the height of view
     *
     * @param height
     */
    private void setViewHeight(int height) {
        // Replaces shareView's layout params with wrap-content width and the given height.
        // shareView must be bound, so this only runs for the bottom layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT,
                height);
        shareView.setLayoutParams(params);
    }

    // 社交分享
    private void shareWithNobleCheck(ShareManager.ShareChannel channel) {
        // Noble users go through NobleInvisibleHelper first. Both skip and confirm continue to
        // doShare, while cancel does nothing and leaves the panel open.
        if (isNoble && context != null) {
            NobleInvisibleHelper helper = NobleInvisibleHelper.getInstance();

            helper.handleInvisible(context, new NobleInvisibleHelper.InvisibleDialogCallBack() {

                @Override
                public void onSkip() {
                    doShare(channel);
                }

                @Override
                public void onConfirm() {
                    doShare(channel);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            doShare(channel);
        }
    }

    /**
     * Finishes a channel share: reapplies the custom title and description, logs the event, sets
     * the channel, tags the address with the channel, reports the share to the server, runs
     * ShareOperation and closes the panel.
     */
    private void doShare(ShareManager.ShareChannel channel) {
        // 更改自定义标题和介绍
        if (!TextUtils.isEmpty(customTitle)) {
            shareInfo.title = customTitle;
        }
        if (!TextUtils.isEmpty(customDesc)) {
            shareInfo.desc = customDesc;
        }
        // The event is logged with the channel passed in, before shareInfo.channel is updated.
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getValue(),
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        shareInfo.channel = channel;
        // 修改url，带上渠道标示
        if (!TextUtils.isEmpty(shareUrl)) {
            // Built from the untagged shareUrl, not shareInfo.url, so sharing to two channels in a
            // row gives each its own tag. When shareUrl is empty, shareInfo.url stays as the
            // setter wrote it.
            shareInfo.url = ShareContentBuilder.appendTowhere(shareUrl, shareInfo.channel2Towhere());
        }
        // After release the context is null; the server report and social share are skipped, but
        // the panel still closes.
        if (context != null) {
            HttpNetHelper.userShareLive(shareInfo.releateId, null);

            shareOperation.doSocialShare(context, liveFlag, forceShare);
        }
        dismiss();
    }

    /**
     * Set only by setShareContentHidden. It drops the screenshot entry and routes populateChannels
     * into the noble list.
     */
    private boolean hideCapture;

    /**
     * Needs a context, so after release the failure stays silent.
     */
    private void showShareFailedToast() {
        if (context != null) {
            ToastUtils.showShortToast(context, StringUtils.getString(R.string.lj));
        }
    }

    private void showCommandDialog(String content) {
        if (shareMode == MODE_DIALOG) {
            if (context != null) {
                final Dialog dlg = CommandShareDialog.create(context, content);
                // Exceptions from showing the command dialog are caught and ignored.
                try {
                    dlg.show();
                } catch (Exception e) {
                }
            }
        } else if (shareMode == MODE_SYSTEM) {
            // System mode hands the text to Utils.handleShareText with an empty first argument.
            Utils.handleShareText("", content);
        }
    }


    /**
     * Asks the server for share command text for the current shareInfo and the given towhere, then
     * shows it according to mode. Calls made while a request is pending return at once without a
     * toast.
     */
    private void requestCommand(final int mode, String towhere) {
        // 防并发
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        shareMode = mode;
        ModelRequestListener listener = new ModelRequestListener<ShareContentBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, ShareContentBean
                    bean) {
                LivingLog.log("demo-share", "command-failed, errno:" + errno + ", msg:" + message);
                isRequesting = false;
                // If the host Activity is finishing, the result is dropped without a toast.
                if (context instanceof Activity && ((Activity) context)
                        .isFinishing()) {
                    return;
                }
                showShareFailedToast();
            }

            @Override
            public void onResponse(ShareContentBean bean) {
                isRequesting = false;
                if (context instanceof Activity && ((Activity) context)
                        .isFinishing()) {
                    return;
                }

                // Success needs a non-null bean with non-empty content. Anything else, including
                // an empty content string, falls through to the failure toast.
                boolean showCommand = false;
                String commandContent = "";
                if (bean != null) {
                    LivingLog.log("demo-share", "command-success, errno:" + bean.errno + " bean:"
                            + bean);
                    commandContent = bean.content;
                    if (!TextUtils.isEmpty(commandContent)) {
                        showCommand = true;
                        // The server content is combined with shareInfo by
                        // ShareContentBuilder.buildCommand before display.
                        showCommandDialog(ShareContentBuilder.buildCommand(commandContent,
                                shareInfo));
                    }
                }
                if (!showCommand) {
                    showShareFailedToast();
                }
            }

            @Override
            public void onAsyncResponse(ShareContentBean response) {
            }
        };

        // This local shareUrl is the command endpoint from HttpConstant and hides the field of the
        // same name.
        String shareUrl = HttpConstant.Other.shareUrl;
        HttpRequest request = new ModelRequest<ShareContentBean>(1, shareUrl,
                listener);
        // author is sent only when set, while title is always sent, as shareInfo.content or an
        // empty string.
        if (!TextUtils.isEmpty(shareInfo.author)) {
            request.addPostParameter("author", shareInfo.author);
        }
        request.addPostParameter("relateid", shareInfo.releateId);
        // type comes from shareInfo.from2Str, so the from value chosen by the setters reaches the
        // server here.
        request.addPostParameter("type", shareInfo.from2Str());
        request.addPostParameter("towhere", towhere);
        if (!TextUtils.isEmpty(shareInfo.content)) {
            request.addPostParameter("title", shareInfo.content);
        } else {
            request.addPostParameter("title", "");
        }
        HttpClient.addRequest(request);
    }


    /**
     * Splits seconds into minutes and remaining seconds and formats them with string resource xd.
     * Example: 125 gives min 2 and sec 125 - 120 = 5. For inputs under 60, sec is the input
     * itself, so -30 gives min 0 and sec -30.
     */
    public String formatDuration(int seconds) {
        int min = seconds / 60;
        int sec = seconds;
        if (seconds >= 60) {
            sec = seconds - (min * 60);
            // For non-negative input the remainder is already below 60, so this branch leaves sec
            // unchanged.
            if (sec >= 60) {
                sec = sec - 60;
            }
        }
        return StringUtils.getString(R.string.xd, min, sec);
    }

    /**
     * False before the first dialog is built.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Drops the context and dismiss listener and destroys shareOperation. The dialog is not
     * dismissed here.
     */
    public void release() {
        context = null;
        dismissListener = null;
        shareOperation.onDestroy();
    }

    /**
     * If the panel is open, dismissing and showing it again rebuilds it in the new layout, since
     * showDialog creates a fresh dialog. The dismiss listener sees onDismissed followed by
     * onShowing.
     */
    public void refreshLayout(boolean isSideLayout) {
        this.isSideLayout = isSideLayout;

        if (isShowing()) {
            dismiss();
            show();
        }
    }

    /**
     * from selects the share source stored in ShareInfo, and isLive becomes the live flag of
     * doSocialShare.
     */
    public void setSourceFrom(boolean isLive, int from) {
        liveFlag = isLive;
        shareInfo.from = from;
    }

    public void setCaptureListener(ShareOperation.ShareCaptureListener mCaptureListener) {
        this.shareOperation.setCaptureListener(mCaptureListener);
    }

    /**
     * Image-only share with the given title as description, releateId "-1" and from 4. onlyImage
     * hides the QZone entry.
     */
    public void shareImageOnly(String photoLink, String title) {
        shareInfo.releateId = "-1";
        shareInfo.from = 4;
        shareInfo.imageUrl = photoLink;
        shareInfo.onlyImage = true;
        shareInfo.desc = title;
        shareOperation.setShareInfo(shareInfo);
    }

    public void setDismissListener(ShareDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setImageUrl(String imageUrl) {
        this.shareInfo.imageUrl = imageUrl;
    }

    public void setSideLayout(boolean isSideLayout) {
        this.isSideLayout = isSideLayout;
    }

    /**
     * Turns on command mode for populateChannels and keeps the address in relayTag.
     */
    public void setCommandUrl(String commandUrl) {
        this.relayTag = commandUrl;
        isCommandMode = true;
    }

    //分享大图默认为qq/微信图片分享
    public void shareImage(String imageUrl) {
        // Same as shareImageOnly except that from is 0 and the description comes from a string
        // resource. It does not enable simple mode.
        shareInfo.releateId = "-1";
        shareInfo.from = 0;
        shareInfo.imageUrl = imageUrl;
        shareInfo.onlyImage = true;
        shareInfo.desc = StringUtils.getString(R.string.jj);
        shareOperation.setShareInfo(shareInfo);
    }

    /**
     * 分享精简版，仅提供微信、QQ链接分享
     * 分享图片默认为qq图片分享
     *
     * @param imageUrl
     */
    public void shareSimpleImage(String imageUrl) {
        shareInfo.releateId = "-1";
        shareInfo.from = 4;
        shareInfo.imageUrl = imageUrl;
        shareInfo.onlyImage = true;
        shareInfo.desc = StringUtils.getString(R.string.jj);
        shareOperation.setShareInfo(shareInfo);
        // Simple mode only takes effect when no web, year-bag, red-packet, noble, hidden-capture
        // or command flag is set, since populateChannels checks those first.
        isSimpleMode = true;
    }

    /**
     * Fills author, page and resource type. All three are sent with every content-share event, and
     * author is also sent with the command request.
     */
    public void setAuthorInfo(String author, String page, String resourceType) {
        this.shareInfo.author = author;
        this.shareInfo.page = page;
        this.shareInfo.resourceType = resourceType;
    }

    /**
     * Also clears the red-packet and year-bag flags, so only hasWebUrl can still force the
     * four-entry web list.
     */
    public void setWechatFirst(boolean isWechat) {
        this.isWechatFirst = isWechat;
        isRedPacket = false;
        isYearbag = false;
    }

    /**
     * Noble mode keeps the banner and rule-link handler and runs each social share through
     * NobleInvisibleHelper.
     */
    public void setNoble() {
        isNoble = true;
    }

    /**
     * Stores title and description as custom values too, so doShare reapplies them. It also
     * switches off the live flag and world_ts and sets a fixed image address.
     */
    public void setRedPacketShare(String title, String desc) {
        this.isRedPacket = true;
        liveFlag = false;
        shareInfo.title = title;
        shareInfo.world_ts = false;
        customTitle = title;
        shareInfo.desc = desc;
        customDesc = desc;
        shareInfo.imageUrl = "http://static.share.example/gift/qianghongbao400.png";
    }

    /**
     * Notified from onActionDone before the panel closes.
     */
    private ShareActionCallBack actionCallBack;

    public void setActionCallBack(ShareActionCallBack callBack) {
        this.actionCallBack = callBack;
    }

    /**
     * Prepares a live-room share. The address comes from ShareContentBuilder.buildLiveUrl with the
     * room, author and current user id, and is stored both as shareUrl and shareInfo.url. The
     * title is always DEFAULT_TITLE, and an empty desc becomes DEFAULT_DESC.
     */
    public void setShareContent(String author, String liveId, String liveType, String desc,
                                String imageUrl, boolean isMe, String nickName, String content,
                                AuchorBean anchor) {
        shareInfo.author = author;
        shareInfo.releateId = liveId;
        String url = ShareContentBuilder.buildLiveUrl(liveId, shareInfo.author, UserUtilsLite.getUid());
        shareUrl = url;
        shareInfo.url = url;
        shareInfo.title = DEFAULT_TITLE;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imageUrl;
        if (TextUtils.isEmpty(desc)) {
            shareInfo.desc = DEFAULT_DESC;
        }
        customTitle = shareInfo.title;
        customDesc = shareInfo.desc;
        shareInfo.isMe = isMe;
        shareInfo.nickName = nickName;
        shareInfo.content = content;
        shareInfo.wxUname = null;// 手动设置的微信需要清空
        shareInfo.wxPath = null;// 手动设置的微信需要清空
        // Clearing these flags keeps an earlier red-packet or year-bag setup from selecting the
        // web list.
        isYearbag = false;
        isRedPacket = false;
        shareOperation.setShareInfo(shareInfo);
        // The anchor is only read by the QR-code popup.
        this.anchor = anchor;
    }

    /**
     * Shares the given page address and title in place of the room address and default title
     * that setShareContent puts in.
     */
    protected void setPageUrlAndTitle(String url, String title) {
        // Must follow setShareContent, which would otherwise overwrite these values. The new
        // address becomes the untagged base that doShare tags, and an empty title keeps the
        // current one.
        shareUrl = url;
        shareInfo.url = url;
        if (!TextUtils.isEmpty(title)) {
            shareInfo.title = title;
            customTitle = title;
        }
    }

    /**
     * Same live-room setup as setShareContent plus hideCapture; unlike it, this leaves isYearbag
     * and isRedPacket as they are.
     */
    public void setShareContentHidden(String author, String liveId, String liveType, String desc, String imageUrl, boolean isMe, String nickName, String content, AuchorBean anchor, boolean hideCapture) {
        shareInfo.author = author;
        shareInfo.releateId = liveId;
        String url = ShareContentBuilder.buildLiveUrl(liveId, shareInfo.author, UserUtilsLite.getUid());
        shareUrl = url;
        shareInfo.url = url;
        shareInfo.title = DEFAULT_TITLE;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imageUrl;
        if (TextUtils.isEmpty(desc)) {
            shareInfo.desc = DEFAULT_DESC;
        }
        customTitle = shareInfo.title;
        customDesc = shareInfo.desc;
        shareInfo.isMe = isMe;
        shareInfo.nickName = nickName;
        shareInfo.content = content;
        shareInfo.wxUname = null;// 手动设置的微信需要清空
        shareInfo.wxPath = null;// 手动设置的微信需要清空
        shareOperation.setShareInfo(shareInfo);
        this.anchor = anchor;
        this.hideCapture = hideCapture;
    }

    public void setWebShare(String releate, String shareUrl, String title, final String desc,
                            final String imgUrl, String page) {
        if (!TextUtils.isEmpty(shareUrl) && !shareUrl.contains("userid=")) {
            if (shareUrl.contains("?")) {
                shareUrl = shareUrl + ("&userid=" + UserUtilsLite.getUid());
            } else {
                shareUrl = shareUrl + ("?userid=" + UserUtilsLite.getUid());
            }
        }
        LivingLog.logTag("shareweb", "shareUrl-" + shareUrl);
        shareInfo.releateId = releate;
        shareInfo.url = shareUrl;
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imgUrl;
        shareInfo.page = "h5";
        if (TextUtils.isEmpty(title)) {
            shareInfo.title = DEFAULT_TITLE;
        }
        if (TextUtils.isEmpty(desc)) {
            shareInfo.desc = DEFAULT_DESC;
        }
        // Image-only when no address but an image is given.
        if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(imgUrl)) {
            shareInfo.onlyImage = true;
        }
        // Sets from to 6 and turns off the live flag, and hasWebUrl then selects the four-entry
        // web list.
        setSourceFrom(false, 6);
        shareOperation.setShareInfo(shareInfo);
        hasWebUrl = true;
    }

    public void setShareStatusListener(ShareOperation.H5ShareStatus shareStatusListener) {
        this.shareOperation.setShareStatusListener(shareStatusListener);
    }

    /**
     * An empty ts id also turns off world_ts, while a non-empty one leaves world_ts as it is.
     */
    public void setTsId(String ts_id) {
        shareInfo.ts_id = ts_id;
        if (TextUtils.isEmpty(ts_id)) {
            shareInfo.world_ts = false;
        }
    }

    /**
     * Like the red-packet setup, but with world_ts on, page yearbag_share and the given author and
     * room id.
     */
    public void setYearbagShare(String title, String desc, String authorId, String liveId) {
        isYearbag = true;
        liveFlag = false;
        shareInfo.author = authorId;
        shareInfo.releateId = liveId;
        shareInfo.title = title;
        shareInfo.world_ts = true;
        shareInfo.page = "yearbag_share";
        customTitle = title;
        shareInfo.desc = desc;
        customDesc = desc;
        shareInfo.imageUrl = "http://static.share.example/gift/qianghongbao400.png";
    }

    @Override
    public void onEmptyAction() {
    }

    /**
     * Runs the action callback first, then closes the panel.
     */
    @Override
    public void onActionDone() {
        if (actionCallBack != null) {
            actionCallBack.onAction();
        }
        dismiss();
    }

    /**
     * Must come after setShareContent or setShareContentHidden, which reset wxUname and wxPath to
     * null.
     */
    public void setWxTarget(String wxUname, String wxpath, int wxType) {
        shareInfo.wxUname = wxUname;
        shareInfo.wxPath = wxpath;
        shareInfo.wxType = wxType;
    }


    /**
     * 分享监听接口
     */
    @Override
    public void onWeiboStoryShare() {
        // Goes straight to doShare, without the noble check used by the other social channels.
        doShare(ShareManager.ShareChannel.WEIBO_STORY);
    }

    @Override
    public void onQrCodeShare() {
        // The event is logged before the context check, so it is recorded even when the popup
        // cannot open.
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "ewm",
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        // Needs an Activity host. The popup gets the anchor from the live-room setters and a
        // ShareInfo from copyShareInfo.
        QRCodePopup pop = new QRCodePopup((Activity) context, anchor);
        pop.setShareInfo(ShareInfo.copyShareInfo(shareInfo));
        pop.show();
        dismiss();
    }

    @Override
    public void onQqShare() {
        shareWithNobleCheck(ShareManager.ShareChannel.QQ);
    }

    public void setReserved(boolean isR) {
    }

    /**
     * Passes the flag straight to shareOperation.
     */
    public void setShouldShare(boolean share) {
        if (shareOperation != null) {
            shareOperation.shouldShare(share);
        }
    }

    @Override
    public void onCipherShare() {
        // The panel closes at once, and the command text appears later in a CommandShareDialog
        // when the request returns.
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "jkl",
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        requestCommand(MODE_DIALOG, TYPE_CIPHER);
        dismiss();
    }

    public void show() {
        showDialog(false);
    }

    /**
     * Returns early while the dialog is showing. Otherwise it builds a new dialog, notifies
     * onShowing, fills the entries, then sizes and places the window: a right-edge panel with
     * width from dimension v6 and full height, or a full-width bottom sheet.
     */
    public void showDialog(boolean update) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // After release the context is null, and createDialog builds nothing.
        createDialog(context);
        if (dismissListener != null) {
            dismissListener.onShowing();
        }
        populateChannels();

        if (isSideLayout) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.v6);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setGravity(Gravity.RIGHT);
            dialog.show();
        } else {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }


    }

    @Override
    public void onHjShare() {
        // Passes the image and relate id to ShareToHJActivity, casting the context to Activity.
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "hj",
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        ShareHJBean shareHJBean = new ShareHJBean();
        shareHJBean.picPath = shareInfo.imageUrl;
        shareHJBean.relateId = shareInfo.releateId;
        if (context != null) {
            ShareToHJActivity.start((Activity) context, shareHJBean);
        }
        dismiss();
    }

    /**
     * Unlike showDialog, this reuses an existing dialog and always places it at the bottom,
     * whatever layout it was built with. It also does not check whether the dialog is already
     * showing.
     */
    public void showBottomDialog() {
        if (dialog == null) {
            createDialog(context);
        }
        if (dismissListener != null) {
            dismissListener.onShowing();
        }
        populateChannels();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void onQzoneShare() {
        shareWithNobleCheck(ShareManager.ShareChannel.QZONE);
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void onWeixinShare() {
        shareWithNobleCheck(ShareManager.ShareChannel.WEIXIN);
    }

    /**
     * Closes the panel, then opens RULE_URL through JumpUtils.H5Inner with the author, room id and
     * orientation type 1.
     */
    private class JumpH5ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            dismiss();
            if (shareInfo == null) {
                return;
            }

            JumpUtils.H5Inner jump = JumpUtils.H5Inner.fromUrl(RULE_URL);
            jump.setAuthorId(shareInfo.author)
                    .setLiveId(shareInfo.releateId)
                    .setScreenOrientationType(1)
                    .build();
        }
    }

    /**
     * Does nothing before a dialog has bound ruleLink.
     */
    public void hideRuleLink() {
        if (ruleLink != null) {
            ruleLink.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCopyLink() {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "fuzhilianjie",
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        // Copying needs a context, but the panel closes either way.
        if (context != null) {
            shareOperation.doCopy(context);
        }
        dismiss();
    }

    @Override
    public void onWeiboShare() {
        shareWithNobleCheck(ShareManager.ShareChannel.WEIBO);
    }

    @Override
    public void onMomentsShare() {
        shareWithNobleCheck(ShareManager.ShareChannel.WEIXIN_CIRCLE);
    }

    @Override
    public void onSmsShare() {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), "sms",
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        // Requests command text for SMS, which in MODE_SYSTEM goes to Utils.handleShareText
        // instead of a dialog.
        requestCommand(MODE_SYSTEM, TYPE_SMS);
        dismiss();
    }

    /**
     * 取消分享监听接口
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Closes the dialog only if it is open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Fires for every dismissal of the dialog, whether by close button, outside touch or after a
     * share, and forwards it to dismissListener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }


    /**
     * Hands a captured screenshot path to shareOperation along with the current context.
     */
    public void afterCapture(final String imgPath) {
        shareOperation.afterCapture(context, imgPath);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Single callback fired from onActionDone.
     */
    public interface ShareActionCallBack {
        void onAction();
    }

    /**
     * onShowing fires from showDialog and showBottomDialog before the entries are filled, and
     * onDismissed fires from onDismiss.
     */
    public interface ShareDismissListener {
        void onShowing();

        void onDismissed();
    }
}
