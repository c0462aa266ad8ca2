/*
 * Panel that summarizes an author's guards: a guard count and up to three guard avatars, or an
 * empty message. The constructors inflate the layout and cache its children. bindData first
 * recomputes canBuyGuard from the bean and the signed-in user's uid, then fills the count and the
 * avatar slots. getCanBuyGuard reports the flag from the most recent bindData, and true before any
 * bind.
 */
package com.pelmevio.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.RoundedImageView;

public class GuardDataView extends RelativeLayout {
    private SimpleDraweeView headerImage;
    private TextView titleText;
    private TextView countText;
    private TextView emptyText;
    private RoundedImageView firstAvatar;
    private RoundedImageView secondAvatar;
    private RoundedImageView thirdAvatar;
    private RelativeLayout avatarContainer;
    // 可购买守护  变量
    private boolean canBuyGuard = true;

    public GuardDataView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.d6, this);
        headerImage = rootView.findViewById(R.id.pg);
        titleText = rootView.findViewById(R.id.sg);
        countText = rootView.findViewById(R.id.Eg);
        emptyText = rootView.findViewById(R.id.Dg);
        firstAvatar = rootView.findViewById(R.id.tg);
        secondAvatar = rootView.findViewById(R.id.ug);
        thirdAvatar = rootView.findViewById(R.id.vg);
        avatarContainer = rootView.findViewById(R.id.tC);
    }

    public GuardDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so the layout is inflated once per instance.
     */
    public GuardDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public boolean getCanBuyGuard() {
        return canBuyGuard;
    }

    public void bindData(AuchorBean authorBean) {
        // 是否可购买守护
        if (authorBean != null && authorBean.guards != null) {
            // With guard data, buying is allowed only when guard_status is 0 and the author is not
            // the signed-in user. TextUtils.equals tolerates null uids. For example, status 0 with
            // a different uid gives true, and status 0 with the same uid gives false.
            canBuyGuard = authorBean.guards.guard_status == 0 && !TextUtils.equals(authorBean.getUid(), UserUtilsLite.getUid());
        } else {
            // Without guard data the status check is skipped. A null bean yields true; otherwise
            // the result depends only on the uid comparison.
            canBuyGuard = authorBean == null || !TextUtils.equals(authorBean.getUid(), UserUtilsLite.getUid());
        }
        // The flag is computed before this early return, so it is refreshed even when the empty
        // state is shown.
        if (authorBean == null || authorBean.guards == null || authorBean.guards.total == 0 ||
                authorBean.guards.list == null || authorBean.guards.list.size() == 0) {
            countText.setVisibility(View.GONE);
            avatarContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }

        countText.setVisibility(View.VISIBLE);
        avatarContainer.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // The count shows total, not the list size. For example, a total of 12 with a three-item
        // list displays "12人" next to three avatars.
        countText.setText(authorBean.guards.total+"人");
        if (authorBean.guards.list.size() > 2) {
            thirdAvatar.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadRounded(thirdAvatar, authorBean.guards.list.get(2).picture);
        } else {
            // Slots beyond the list size use GONE and take no layout space, so a two-item list
            // shows only the first two avatars.
            thirdAvatar.setVisibility(View.GONE);
        }
        if (authorBean.guards.list.size() > 1) {
            secondAvatar.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadRounded(secondAvatar, authorBean.guards.list.get(1).picture);
        } else {
            secondAvatar.setVisibility(View.GONE);
        }
        // Past the early return the list has at least one entry, so this method never takes the
        // else branch below.
        if (authorBean.guards.list.size() > 0) {
            firstAvatar.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadRounded(firstAvatar, authorBean.guards.list.get(0).picture);
        } else {
            firstAvatar.setVisibility(View.GONE);
        }
    }
}
