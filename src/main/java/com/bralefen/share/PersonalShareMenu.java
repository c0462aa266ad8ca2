/*
 * Shows a bottom share dialog for a personal page or moment and sends the chosen channel through
 * ShareOperation. Callers fill one ShareInfo through setShareContent and setStatistics, then call
 * show. The ShareView grid calls back through ShareViewListener, and shareTo logs the share, sets
 * the channel, starts the share and closes the dialog. ShareOperation reports the outcome back to
 * OnShareListener along with the shared releateId. Call setShareContent before the first show,
 * because the option list, including the QR entry that depends on the anchor, is built only once.
 */
package com.bralefen.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.personal.QRCodePopup;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Share panel of a personal page or one of its moments: WeChat, moments, QQ, QQ zone, copy link,
 * and the QR card when the anchor is known. The share result goes back to the page that opened it
 * with the id of what was shared.
 */
public class PersonalShareMenu implements ShareViewListener {

    /**
     * Fallback title and text, used by setShareContent when the caller passes an empty title or
     * desc.
     */
    public static final String SHARE_TITLE = StringUtils.getString(R.string.Ij);
    public static final String SHARE_DESC = StringUtils.getString(R.string.nj);

    public interface OnShareListener {
        /**
         * success is true only for ShareListener.onSuccess; an error and a cancel both report
         * false, so a listener cannot tell them apart.
         */
        void onShareResult(boolean success, String releateId);
    }

    private final Activity activity;
    private final String uid;
    private OnShareListener onShareListener;
    /**
     * Built once per menu. Its share listener is set in the constructor, and its ShareInfo is set
     * by setShareContent.
     */
    private final ShareOperation shareOperation = new ShareOperation();
    /**
     * The one ShareInfo every setter writes into. shareTo and onCopyLink read it when they log,
     * and onQrCodeShare copies it.
     */
    private final ShareInfo shareInfo = new ShareInfo();
    /**
     * Read only when the dialog is first built, and passed to the QR popup. When null, the QR
     * option is left out.
     */
    private AuchorBean anchor;
    /**
     * Live shares ask the server for the share text first.
     */
    private boolean requestContent;
    /**
     * Created on the first show and kept afterwards. dismiss only hides it, so a later show reuses
     * the same grid and option list.
     */
    private Dialog dialog;

    public PersonalShareMenu(Activity activity, String uid) {
        this(activity, uid, null);
    }

    public PersonalShareMenu(Activity activity, String uid, OnShareListener listener) {
        this.activity = activity;
        this.uid = uid;
        this.onShareListener = listener;
        // Default author until setShareContent or setStatistics replaces it; whichever of them
        // runs last sets the author.
        shareInfo.author = uid;
        shareOperation.setShareListener(new ShareListener() {
            @Override
            public void onSuccess(Object result, ShareManager.ShareChannel channel) {
                notifyResult(true);
            }

            @Override
            public void onError(String errCode, String errInfo) {
                notifyResult(false);
            }

            @Override
            public void onCancel() {
                notifyResult(false);
            }
        });
    }

    /**
     * releateId is read when the result arrives, so it is the value from the most recent
     * setShareContent.
     */
    private void notifyResult(boolean success) {
        if (onShareListener != null) {
            onShareListener.onShareResult(success, shareInfo.releateId);
        }
    }

    public void setShareMode(boolean requestContent, int from) {
        this.requestContent = requestContent;
        shareInfo.from = from;
    }

    /**
     * Behaves exactly as setShareMode.
     */
    public void setShareConfig(boolean requestContent, int from) {
        setShareMode(requestContent, from);
    }

    /**
     * Behaves exactly as setShareMode.
     */
    public void setShareOptions(boolean requestContent, int from) {
        setShareMode(requestContent, from);
    }

    public void setShareContent(String releateId, String url, String title, String desc, String imageUrl,
                                boolean isMe, String author, String nickName, String content, AuchorBean anchor) {
        shareInfo.releateId = releateId;
        shareInfo.url = url;
        // TextUtils.isEmpty covers both null and ""; for example, a title of "" becomes
        // SHARE_TITLE.
        shareInfo.title = TextUtils.isEmpty(title) ? SHARE_TITLE : title;
        shareInfo.desc = TextUtils.isEmpty(desc) ? SHARE_DESC : desc;
        shareInfo.imageUrl = imageUrl;
        shareInfo.isMe = isMe;
        shareInfo.author = author;
        shareInfo.nickName = nickName;
        shareInfo.content = content;
        // Used only if this runs before the first show, since the dialog keeps the option list it
        // was built with.
        this.anchor = anchor;
        // Hands the filled ShareInfo to shareOperation for doSocialShare and doCopy.
        shareOperation.setShareInfo(shareInfo);
    }

    public void setShareInfo(String releateId, String url, String title, String desc, String imageUrl,
                             boolean isMe, String author, String nickName, String content, AuchorBean anchor) {
        setShareContent(releateId, url, title, desc, imageUrl, isMe, author, nickName, content, anchor);
    }

    /**
     * Sets the fields that shareTo and onCopyLink pass to EventAgentWrapper.onContentShare. It
     * also overwrites the author set by setShareContent.
     */
    public void setStatistics(String author, String page, String resourceType) {
        shareInfo.author = author;
        shareInfo.page = page;
        shareInfo.resourceType = resourceType;
    }

    public void setStatisticsInfo(String author, String page, String resourceType) {
        setStatistics(author, page, resourceType);
    }

    public void setStatisticInfo(String author, String page, String resourceType) {
        setStatistics(author, page, resourceType);
    }

    public void show() {
        // A finishing activity cannot host a dialog, so show does nothing then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.ta);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.ya, null);
            dialog.setContentView(dialogView);
            ShareView shareView = dialogView.findViewById(R.id.rH);
            shareView.setListener(this);
            dialogView.findViewById(R.id.gx).setVisibility(View.GONE);
            dialogView.findViewById(R.id.qH).setVisibility(View.GONE);
            dialogView.findViewById(R.id.S5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    dismiss();
                }
            });
            // The grid shows the options in this order: moments first, then WeChat, QQ, QQ zone
            // and copy link, with QR last and only when an anchor is known.
            List<ShareViewType> types = new ArrayList<>();
            types.add(new ShareViewType(ShareViewType.WECHAT_MOMENTS_TYPE, ShareViewType.SHARE_TYPE_1, ShareViewType.ICON_2));
            types.add(new ShareViewType(ShareViewType.WECHAT_TYPE, ShareViewType.SHARE_TYPE_0, ShareViewType.ICON_1));
            types.add(new ShareViewType(ShareViewType.QQ_TYPE, ShareViewType.SHARE_TYPE_3, ShareViewType.ICON_3));
            types.add(new ShareViewType(ShareViewType.QQ_ZONE_TYPE, ShareViewType.SHARE_TYPE_4, ShareViewType.ICON_4));
            types.add(new ShareViewType(ShareViewType.COPY_LINK_TYPE, ShareViewType.SHARE_TYPE_7, ShareViewType.ICON_7));
            if (anchor != null) {
                types.add(new ShareViewType(ShareViewType.QR_CODE_TYPE, ShareViewType.SHARE_TYPE_8, ShareViewType.ICON_9));
            }
            shareView.setShareTypes(types);
            dialog.setCanceledOnTouchOutside(true);
        }
        // Re-applied on every show, so the dialog fills the screen width and sits at the bottom.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Logs the share before starting it. The channel must be set before doSocialShare runs,
     * because the share goes wherever shareInfo.channel points. requestContent comes from
     * setShareMode.
     */
    private void shareTo(ShareManager.ShareChannel channel) {
        EventAgentWrapper.onContentShare(AppEnvLite.getContext(), channel.getValue(),
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        shareInfo.channel = channel;
        shareOperation.doSocialShare(activity, requestContent, false);
        dismiss();
    }

    @Override
    public void onWeixinShare() {
        shareTo(ShareManager.ShareChannel.WEIXIN);
    }

    @Override
    public void onMomentsShare() {
        shareTo(ShareManager.ShareChannel.WEIXIN_CIRCLE);
    }

    @Override
    public void onWeiboShare() {
        shareTo(ShareManager.ShareChannel.WEIBO);
    }

    @Override
    public void onQqShare() {
        shareTo(ShareManager.ShareChannel.QQ);
    }

    @Override
    public void onQzoneShare() {
        shareTo(ShareManager.ShareChannel.QZONE);
    }

    @Override
    public void onHjShare() {
    }

    @Override
    public void onWeiboStoryShare() {
        shareTo(ShareManager.ShareChannel.WEIBO_STORY);
    }

    @Override
    public void onCopyLink() {
        // Logs the fixed channel name "fuzhilianjie" and leaves shareInfo.channel unchanged,
        // because no social channel is involved.
        EventAgentWrapper.onContentShare(AppEnvLite.getContext(), "fuzhilianjie",
                shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        shareOperation.doCopy(activity);
        dismiss();
    }

    @Override
    public void onQrCodeShare() {
        QRCodePopup pop = new QRCodePopup(activity, anchor);
        // The popup gets a parcel copy of shareInfo, so anything it changes does not reach this
        // menu's ShareInfo.
        pop.setShareInfo(ShareInfo.copyShareInfo(shareInfo));
        pop.show();
        dismiss();
    }

    @Override
    public void onCipherShare() {
    }

    @Override
    public void onSmsShare() {
    }

    @Override
    public void onEmptyAction() {
    }

    @Override
    public void onActionDone() {
        dismiss();
    }
}
