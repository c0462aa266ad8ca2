/*
 * Shows a bottom sheet of moderation actions for one user in a live room and forwards each tap to
 * a DialogClickListener. onCreate runs on the first show(); it inflates the layout and binds every
 * view and click handler. After that, updateForPermission or updateForPermissionFlags picks which
 * actions are visible and sets their labels from a PRoomPermission. The setters for owner uid,
 * link id, live feed and target id store values that those update methods and the link click read
 * later. The link action is the only one that makes a network call itself: it either disconnects
 * an existing link-mic session or asks the listener to start one.
 */
package com.bralefen.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.uitl.PlayViewUtil;

public class DialogSelectMore extends Dialog {
    private View closeView;
    private View firstOptionView;
    private View secondOptionView;
    private View thirdOptionView;
    private View linkView;
    private View fourthOptionView;
    private View fifthOptionView;
    private View sixthOptionView;
    private View seventhOptionView;
    private TextView statusText;
    private TextView hintText;
    private TextView subText;
    private TextView actionText;
    private TextView linkText;
    private TextView tipText;
    private Context context;
    /**
     * Every action handler checks this for null first, so without a listener those taps are
     * ignored; only the two close buttons and the pr_mode 4 toast work without it.
     */
    public DialogClickListener clickListener;

    /**
     * Set only by updateForPermission, which is also the only method that makes the template row
     * visible; the template and silence click handlers read this field.
     */
    private PRoomPermission permission;
    private RelativeLayout templateLayout;
    private TextView templateText;

    boolean enabled;
    /**
     * Compared with the feed's owner_uid to decide whether to hide the link row, and passed with
     * targetId to onInterceptKick and onLink.
     */
    private String ownerUid;
    /**
     * A non-empty value means a link-mic session exists, so a tap on the link row disconnects it
     * instead of starting a new one.
     */
    private String linkId;
    /**
     * Optional; when null, the pr_mode checks that hide the link row or block the link tap are
     * skipped.
     */
    private LiveFeed liveFeed;
    private String targetId;

    // Template host action types passed to the click listener
    public static final String TYPE_TEMPLATE_SET = "0";
    public static final String TYPE_TEMPLATE_CANCEL = "1";

    public DialogSelectMore(Context context) {
        super(context, R.style.u7);
        this.context = context;
    }

    /**
     * Must run after onCreate, because actionText and statusText are used here without a null
     * check, while the optional rows are guarded. The kick permission controls both the third and
     * the seventh rows, and this variant always hides the fifth row.
     */
    public void updateForPermission(boolean switchStatus, PRoomPermission permission) {
        this.permission = permission;
        if (switchStatus) {
            actionText.setText(StringUtils.getString(R.string.M3));
        } else {
            actionText.setText(StringUtils.getString(R.string.b4));
        }

        // Cancel-silence is tested first, so it wins if both checks match; when neither matches,
        // the status label keeps its previous text.
        if (PRoomPermission.isCancelSilence(permission)) {
            statusText.setText(StringUtils.getString(R.string.o4));
        } else if (PRoomPermission.isSilence(permission)) {
            statusText.setText(StringUtils.getString(R.string.c4));
        }

        if (thirdOptionView != null) {
            thirdOptionView.setVisibility(PRoomPermission.isKick(permission) ? View.VISIBLE : View.GONE);
        }

        if (seventhOptionView != null) {
            seventhOptionView.setVisibility(PRoomPermission.isKick(permission) ? View.VISIBLE : View.GONE);
        }

        if (linkView != null) {
            linkView.setVisibility(PRoomPermission.isAssignLinkIn(permission) ? View.VISIBLE : View.GONE);
            // Even with the assign-link-in permission, pr_mode 5 hides the row when ownerUid
            // equals the feed's owner_uid; with pr_mode 5 and different uids it stays visible.
            if (liveFeed != null) {
                if (liveFeed.pr_mode == 5 && ownerUid.equals(liveFeed.owner_uid)) {
                    linkView.setVisibility(View.GONE);
                }
            }
        }

        if (linkText != null) {
            if (!TextUtils.isEmpty(linkId)) {
                linkText.setText("");
            } else {
                linkText.setText("");
            }
        }

        if (firstOptionView != null) {
            // The silence row shows for silence, super-silence or cancel-silence. Its click
            // handler sends isSilence(permission), so a permission that only allows super-silence
            // or cancel-silence sends false.
            boolean isCanBeenBanned = PRoomPermission.isSilence(permission);
            firstOptionView.setVisibility(isCanBeenBanned || PRoomPermission.isSuperSilence(permission)
                                          || PRoomPermission.isCancelSilence(permission) ? View.VISIBLE : View.GONE);
        }

        if (fourthOptionView != null) {
            fourthOptionView.setVisibility(PRoomPermission.isOfficialManage(permission) ? View.VISIBLE : View.GONE);
        }


        if (fifthOptionView != null) {
            fifthOptionView.setVisibility(View.GONE);
        }
        // Template host entry
        if (templateLayout != null && templateText != null) {
            // The row shows for either the set or the cancel permission. If both match, the set
            // label wins because isTempleteHost is tested first, which is the same order the click
            // handler uses.
            if (PRoomPermission.isTempleteHost(permission) || PRoomPermission.isCancelTempleteHost(permission)) {
                templateLayout.setVisibility(View.VISIBLE);
            } else {
                templateLayout.setVisibility(View.GONE);
            }

            if (PRoomPermission.isTempleteHost(permission)) {
                templateText.setText(StringUtils.getString(R.string.I3));
            } else if (PRoomPermission.isCancelTempleteHost(permission)) {
                templateText.setText(StringUtils.getString(R.string.w4));
            }

        }
    }

    /**
     * Uses has* checks and an explicit ban flag, and does not store permission, so handlers that
     * read the field keep the value from the last updateForPermission call. Unlike
     * updateForPermission, it always sets the status label, leaves the template row untouched, and
     * shows the fifth row when praise is allowed.
     */
    public void updateForPermissionFlags(boolean switchStatus, boolean banStatus, boolean pkStatus, boolean linkStatus, PRoomPermission permission) {
        if (switchStatus) {
            actionText.setText(StringUtils.getString(R.string.M3));
        } else {
            actionText.setText(StringUtils.getString(R.string.b4));
        }

        if (banStatus) {
            statusText.setText(StringUtils.getString(R.string.N3));
        } else {
            statusText.setText(StringUtils.getString(R.string.c4));
        }

        if (thirdOptionView != null) {
            thirdOptionView.setVisibility(PRoomPermission.hasKick(permission) ? View.VISIBLE : View.GONE);
        }

        if (seventhOptionView != null) {
            seventhOptionView.setVisibility(PRoomPermission.hasKick(permission) ? View.VISIBLE : View.GONE);
        }

        if (linkView != null) {
            linkView.setVisibility(PRoomPermission.hasLinkInvite(permission) ? View.VISIBLE : View.GONE);
            if (liveFeed != null) {
                if (liveFeed.pr_mode == 5 && ownerUid.equals(liveFeed.owner_uid)) {
                    linkView.setVisibility(View.GONE);
                }
            }
        }

        if (linkText != null) {
            if (!TextUtils.isEmpty(linkId)) {
                linkText.setText("");
            } else {
                linkText.setText("");
            }
        }

        if (firstOptionView != null) {
            firstOptionView.setVisibility(PRoomPermission.hasSilence(permission) || PRoomPermission.hasSuperSilence(permission) ? View.VISIBLE : View.GONE);
        }

        if (fourthOptionView != null) {
            // The warn row appears when either the warn or the official-manage permission is
            // present.
            fourthOptionView.setVisibility(PRoomPermission.hasWarn(permission) || PRoomPermission.hasOfficialManage(permission) ? View.VISIBLE : View.GONE);
        }


        if (fifthOptionView != null) {
            boolean isSellCanNum = PRoomPermission.hasPraise(permission);
            fifthOptionView.setVisibility(isSellCanNum ? View.VISIBLE : View.GONE);
        }
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setClickListener(DialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Unlike setLinkId, this writes to linkText directly, so it must be called after onCreate has
     * bound that view.
     */
    public void updateLinkId(String linkId) {
        this.linkId = linkId;
        if (!TextUtils.isEmpty(linkId)) {
            linkText.setText("");
        } else {
            linkText.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the layout is inflated here, every view field stays null until the first show().
        setContentView(R.layout.a4);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth();
        // In portrait the sheet is full width at the bottom; in landscape it is 321dp wide and
        // also bottom-anchored. Both branches replace the screen-width value assigned just above.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = PlayViewUtil.dip2px(321.0F);
            params.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(params);

        closeView = findViewById(R.id.cm);
        firstOptionView = findViewById(R.id.YH);
        fourthOptionView = findViewById(R.id.Ll);
        fifthOptionView = findViewById(R.id.Jl);
        secondOptionView = findViewById(R.id.T3);
        thirdOptionView = findViewById(R.id.PS);
        seventhOptionView = findViewById(R.id.zx);
        linkView = findViewById(R.id.In);
        sixthOptionView = findViewById(R.id.wP);
        statusText = findViewById(R.id.ZH);
        hintText = findViewById(R.id.Ml);
        subText = findViewById(R.id.Kl);
        actionText = findViewById(R.id.U3);
        linkText = findViewById(R.id.Jn);
        tipText = findViewById(R.id.xP);
        templateLayout = findViewById(R.id.CK);
        templateText = findViewById(R.id.BK);

        templateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (clickListener != null) {
                    // The role id is read before the permission branches, so the permission field
                    // must be set even when neither branch matches. The role id goes to the
                    // listener with TYPE_TEMPLATE_SET or TYPE_TEMPLATE_CANCEL.
                    String roleid = permission.getRoleId();
                    if (PRoomPermission.isTempleteHost(permission)) {
                        clickListener.onTemplateHost(TYPE_TEMPLATE_SET, roleid);
                    } else if (PRoomPermission.isCancelTempleteHost(permission)) {
                        clickListener.onTemplateHost(TYPE_TEMPLATE_CANCEL, roleid);
                    } else {
                        HLog.d("DialogSelectMore-click", "not template host or cancel template host permission ");
                    }
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                DialogSelectMore.this.dismiss();
            }
        });
        firstOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onSilence(PRoomPermission.isSilence(permission));
                }

            }
        });

        fourthOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onWarn();
                }
            }

        });
        fifthOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onPraise();
                }
            }

        });

        secondOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onBlock();
                }
            }

        });

        sixthOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onReport();
                }
            }

        });

        thirdOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onKick();
                }
            }

        });

        seventhOptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onKickOut();
                }
            }

        });

        linkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // pr_mode 4 blocks linking outright: the user gets a toast and the dialog stays
                // open, whatever linkId holds.
                if (liveFeed != null && liveFeed.pr_mode == 4) {
                    ToastUtils.showShortToast(getContext(), getContext().getString(R.string.Zh));
                    return;
                }
                HLog.d("DialogSelectMore", "onClick:: mLinkId:: " + linkId);
                // An existing link id means disconnect. On a response with errno 0 the dialog
                // closes; on failure a non-empty server message is toasted and the dialog stays
                // open.
                if (!TextUtils.isEmpty(linkId)) {
                    ProomNetUtils.disconnectLinkMic(linkId, new ModelRequestListener<BaseBean>() {
                        @Override
                        public void onFailure(HttpError httpError, int code, String message, BaseBean bean) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showShortToast(BaseApplication.getContext(), message);
                            }
                        }

                        @Override
                        public void onResponse(BaseBean bean) {
                            if (bean != null && bean.errno == 0) {
                                DialogSelectMore.this.dismiss();
                            }
                        }

                        @Override
                        public void onAsyncResponse(BaseBean bean) {
                        }
                    });
                } else {
                    // Otherwise onInterceptKick acts as a gate: only a true result leads to onLink
                    // and dismissal, and false leaves the dialog open with nothing sent.
                    if (clickListener != null && clickListener.onInterceptKick(targetId, ownerUid)) {
                        clickListener.onLink(targetId, ownerUid);
                        DialogSelectMore.this.dismiss();
                    }
                }
            }

        });

        // A second close control; like closeView it only dismisses and sends nothing to the
        // listener.
        View dismissBtn = findViewById(R.id.nm);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                DialogSelectMore.this.dismiss();
            }
        });
    }

    /**
     * Package-private, so only classes in this package can implement it. The boolean returned by
     * onInterceptKick decides whether a link tap goes on to onLink.
     */
    interface DialogClickListener {
        boolean onInterceptKick(String targetId, String ownerUid);

        void onBlock();

        void onReport();

        void onLiveNotice();

        void onPraise();

        void onSilence(boolean isOpened);

        void onKick();

        void onKickOut();

        void onWarn();

        void onLink(String targetId, String ownerUid);

        void onRoleInfo();

        void onTemplateHost(String type, String roleid);
    }

    @Override
    public void show() {
        super.show();
    }

    public DialogSelectMore(Context context, int theme) {
        super(context, R.style.u7);
        this.context = context;
    }
}
