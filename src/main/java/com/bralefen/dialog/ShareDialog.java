/*
 * Share sheet that sends a ShareInfo to one of five social channels or copies its link, logging
 * each action to statistics first. Callers build it through createDialog, fill shareInfo with
 * setShareOrigin, setStatsInfo and setShareInfo, and may call setTitle. Layout and title are
 * applied in onCreate, which runs on first show, so a later setTitle only changes the stored
 * field. setStatsInfo and setShareInfo both write shareInfo.author, so whichever is called last
 * wins. After any tap the dialog hides rather than dismisses.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.share.ShareInfo;
import com.bralefen.share.ShareOperation;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.StringUtils;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog
        implements View.OnClickListener {
    /**
     * Computed once when the class loads, from string resources through StringUtils.
     */
    public static final String SHARE_TITLE_SAVE = StringUtils.getString(R.string.B4);
    public static final String SHARE_TITLE_COPY = StringUtils.getString(R.string.A4);
    public static final String SHARE_TITLE_LINK = StringUtils.getString(R.string.C4);
    public static final String SHARE_TITLE_DEFAULT = StringUtils.getString(R.string.z4);

    /**
     * Aliases: the default text equals the default title, and the fallback text equals the save
     * title.
     */
    public static final String SHARE_TEXT_DEFAULT = SHARE_TITLE_DEFAULT;
    public static final String SHARE_TEXT_FALLBACK = SHARE_TITLE_SAVE;

    /**
     * Set only by setShareOrigin and passed to doSocialShare on every channel share.
     */
    private boolean authorized;

    private String dialogTitle = StringUtils.getString(R.string.e4);

    /**
     * Receives shareInfo in setShareInfo. doCopy, doSocialShare and afterCapture then work from
     * what it was given.
     */
    private ShareOperation shareOperation = new ShareOperation();

    private ShareInfo shareInfo = new ShareInfo();

    private boolean showWatermark = false;

    private Context context;

    /**
     * Both constructors are private, so this is how outside callers build the dialog. The window
     * feature is requested here, before onCreate sets content, as Android requires.
     */
    public static final ShareDialog createDialog(Context context) {
        ShareDialog instance = new ShareDialog(context, R.style.q3);
        // 1 = no title feature
        instance.requestWindowFeature(1);
        return instance;
    }

    private ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    private ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void bindClickListeners() {
        ((TextView) findViewById(R.id.bT)).setOnClickListener(this);
        ((TextView) findViewById(R.id.AT)).setOnClickListener(this);
        ((TextView) findViewById(R.id.zT)).setOnClickListener(this);
        ((TextView) findViewById(R.id.oB)).setOnClickListener(this);
        ((TextView) findViewById(R.id.nB)).setOnClickListener(this);
        ((TextView) findViewById(R.id.S8)).setOnClickListener(this);

        // The cancel button comes from another package's R. Its tap matches no branch in onClick
        // and is handled only by the final hide().
        findViewById(com.fentavex.miyu.R.id.btn_cancel).setOnClickListener(this);
        ((TextView) findViewById(R.id.pH)).setText(dialogTitle);
    }

    public void noOp(final boolean forBackgroundReason) {
    }

    /**
     * Forwards a captured screenshot path to the share operation, using this dialog's context.
     */
    public void onScreenshotTaken(String path) {
        shareOperation.afterCapture(context, path);
    }

    /**
     * from is stored in shareInfo. authorized stays on the dialog for shareTo.
     */
    public void setShareOrigin(boolean authorized, int from) {
        this.authorized = authorized;
        this.shareInfo.from = from;
    }

    public void setStatsInfo(String author, String page, String resourceType) {
        shareInfo.author = author;
        shareInfo.page = page;
        shareInfo.resourceType = resourceType;
    }

    /**
     * If both are used, call this after setStatsInfo, because author is overwritten here.
     */
    public void setShareInfo(String releateId, String url, String title, String desc, String imageUrl, boolean me, String author, String nickName, String content) {
        shareInfo.releateId = releateId;
        shareInfo.url = url;
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imageUrl;
        shareInfo.author = author;
        shareInfo.isMe = me;
        shareInfo.nickName = nickName;
        shareInfo.content = content;
        shareOperation.setShareInfo(shareInfo);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int viewId = v.getId();
        // Copy logs under the fixed name fuzhilianjie. The five channel views go through shareTo,
        // which logs each channel's own value.
        if (viewId == R.id.S8) {
            EventAgentWrapper.onContentShare(BaseApplication.getContext(), "fuzhilianjie", shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
            shareOperation.doCopy(context);
        } else if (viewId == R.id.bT) {
            shareTo(ShareManager.ShareChannel.WEIBO);
        } else if (viewId == R.id.AT) {
            shareTo(ShareManager.ShareChannel.WEIXIN_CIRCLE);
        } else if (viewId == R.id.zT) {
            shareTo(ShareManager.ShareChannel.WEIXIN);
        } else if (viewId == R.id.oB) {
            shareTo(ShareManager.ShareChannel.QZONE);
        } else if (viewId == R.id.nB) {
            shareTo(ShareManager.ShareChannel.QQ);
        }
        // Every tap, including cancel, hides the dialog. hide keeps its views, so showing it again
        // does not rerun onCreate.
        hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.U3);
        bindClickListeners();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stored here, and super is not called. The title view reads this field in
        // bindClickListeners during onCreate.
        dialogTitle = title.toString();
    }

    /**
     * Logs the event, stores the channel on shareInfo, then runs the social share with the stored
     * authorized flag and showWatermark.
     */
    private void shareTo(ShareManager.ShareChannel channel) {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getValue(), shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
        shareInfo.channel = channel;
        shareOperation.doSocialShare(context, authorized, showWatermark);
    }


}
