/*
 * Shows a compact guard summary for an anchor. bindAnchor records the anchor's uid, medium avatar
 * and the caller's tag, which the getters return, and fills up to three avatar slots from the
 * guard list or shows an empty text instead. It also computes canGuard, which is true only when
 * the anchor is not the signed-in user and either has no guards data or has guard_status 0.
 */
package com.pelmevio.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.RoundedImageView;

public class GuardMiniCardView extends RelativeLayout {

    private RoundedImageView firstGuardAvatar = null;
    private RoundedImageView secondGuardAvatar = null;
    private RoundedImageView thirdGuardAvatar = null;
    private RelativeLayout guardAvatarsLayout = null;
    private TextView emptyText = null;

    private String uid = null;
    private String avatarUrl = null;
    private String fromTag = null;
    /**
     * Stays true until bindAnchor runs, so callers reading it before binding get true.
     */
    private boolean canGuard = true;

    public GuardMiniCardView(Context context) {
        this(context, null);
    }

    public GuardMiniCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardMiniCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.g6, this);
        firstGuardAvatar = (RoundedImageView) findViewById(R.id.tg);
        secondGuardAvatar = (RoundedImageView) findViewById(R.id.ug);
        thirdGuardAvatar = (RoundedImageView) findViewById(R.id.vg);
        guardAvatarsLayout = (RelativeLayout) findViewById(R.id.tC);
        emptyText = (TextView) findViewById(R.id.dL);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFromTag() {
        return fromTag;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCanGuard() {
        return canGuard;
    }

    /**
     * anchor must not be null, since uid is read from it at once; fromTag is only stored for
     * getFromTag.
     */
    public void bindAnchor(AuchorBean anchor, String fromTag) {
        uid = anchor.uid;
        avatarUrl = anchor.getAvatarM();
        this.fromTag = fromTag;
        if (anchor.guards != null) {
            canGuard = anchor.guards.guard_status == 0 && !TextUtils.equals(uid, UserUtilsLite.getUid());

            // A total of 0 hides the avatars even when the list has entries, and a null list is
            // checked before size so it never throws.
            if (anchor.guards.total == 0 || anchor.guards.list == null || anchor.guards.list.size() == 0) {
                emptyText.setVisibility(VISIBLE);
                guardAvatarsLayout.setVisibility(GONE);
            } else {
                emptyText.setVisibility(GONE);
                guardAvatarsLayout.setVisibility(VISIBLE);
                // Slots fill by index; with two guards the first two slots get their pictures and
                // the third gets the placeholder resource.
                if (anchor.guards.list.size() > 2) {
                    FrescoImageLoader.getInstance().loadWithDefaults(thirdGuardAvatar, anchor.guards.list.get(2).picture);
                } else {
                    FrescoImageLoader.getInstance().loadResourceId(thirdGuardAvatar, R.drawable.Tn);
                }
                if (anchor.guards.list.size() > 1) {
                    FrescoImageLoader.getInstance().loadWithDefaults(secondGuardAvatar, anchor.guards.list.get(1).picture);
                } else {
                    FrescoImageLoader.getInstance().loadResourceId(secondGuardAvatar, R.drawable.Tn);
                }

                if (anchor.guards.list.size() > 0) {
                    FrescoImageLoader.getInstance().loadWithDefaults(firstGuardAvatar, anchor.guards.list.get(0).picture);
                } else {
                    FrescoImageLoader.getInstance().loadResourceId(firstGuardAvatar, R.drawable.Tn);
                }
            }
        } else {
            canGuard = !TextUtils.equals(uid, UserUtilsLite.getUid());
            emptyText.setVisibility(VISIBLE);
            guardAvatarsLayout.setVisibility(GONE);
        }
    }
}
