/*
 * Shows the receiver and sender nicknames of the naming entry that matches the current gift id,
 * and hides the whole panel when there is no match. setGiftId picks the entry, namingInfo holds
 * the data, and refreshView redraws the panel from both. Data arrives either from an event of type
 * 32 or, when nothing is cached, from the load that show() starts. hide() clears both fields, so
 * the next show() loads again. Tapping either side opens that user's detail page only when its
 * jump value is "home_page".
 */
package com.bralefen.proom.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.proom.bean.NamingInfo;
import com.bralefen.proom.event.EventData;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.Iterator;

/**
 * 起名
 */

public class NamingHolder extends BaseViewHolder {

    /**
     * Key matched against each entry's giftid. It is set by setGiftId and cleared by hide().
     */
    private String giftId;
    /**
     * Latest naming data. It is replaced whole by each event of type 32, and show() treats null or
     * an empty list as "not loaded yet".
     */
    private NamingInfo namingInfo;


    private LinearLayout rootLayout;
    private LinearLayout receiverLayout;
    private LinearLayout senderLayout;
    private ImageView receiverIcon;
    private ImageView senderIcon;
    private TextView receiverName;
    private TextView senderName;
    private View separator;

    /**
     * Scans the list in order and returns the first entry whose giftid equals giftId, so with
     * duplicate ids the earliest one wins. It returns null when no data is held or nothing
     * matches. TextUtils.equals counts two nulls as equal, so a null giftId matches an entry whose
     * giftid is also null.
     */
    private NamingInfo.ListBean findCurrentBean() {

        NamingInfo.ListBean tmpListBean;

        if (namingInfo != null) {

            Iterator<NamingInfo.ListBean> iterator = namingInfo.list.iterator();
            while (iterator.hasNext()) {
                tmpListBean = iterator.next();
                if (TextUtils.equals(tmpListBean.giftid, giftId)) {
                    return tmpListBean;
                }
            }
        }

        return null;
    }

    private void reset() {
        giftId = null;
        namingInfo = null;
    }

    /**
     * The separator is made visible first and then hidden if either side is missing, so it shows
     * only when the entry has both a receiver and a sender.
     */
    private void refreshView() {

        NamingInfo.ListBean currentBean = findCurrentBean();
        separator.setVisibility(View.VISIBLE);
        if (currentBean != null) {

            //设置接收者昵称
            if (currentBean.receiver != null) {
                receiverName.setText(formatNickname(currentBean.receiver.nickname));
                receiverLayout.setVisibility(View.VISIBLE);
            } else {
                receiverLayout.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }

            //设置发送者昵称
            if (currentBean.sender != null) {
                senderName.setText(formatNickname(currentBean.sender.nickname));
                senderLayout.setVisibility(View.VISIBLE);
            } else {
                senderLayout.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }

            rootLayout.setVisibility(View.VISIBLE);
        } else {
            // No matching entry hides the whole panel rather than leaving stale names on screen.
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProomEvent(int type, EventData data) {
        switch (type) {
            case 32:
                // For this type the cast expects data.obj to be a NamingInfo. The panel is redrawn
                // at once against the current giftId.
                namingInfo = (NamingInfo) data.obj;
                refreshView();
                break;
        }
    }

    /**
     * Call this before show() or before data arrives, because every lookup reads this value.
     */
    public void setGiftId(String giftId) {

        this.giftId = giftId;
    }

    @Override
    public void hide() {

        // rootLayout is only bound in onCreate, so this check lets hide() run before the views
        // exist.
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
        reset();
    }

    @Override
    public void onCreate(int index) {

        rootLayout = findViewById(R.id.et);
        separator = findViewById(R.id.LI);
        receiverLayout = findViewById(R.id.KB);
        receiverIcon = findViewById(R.id.JB);
        receiverName = findViewById(R.id.LB);
        senderLayout = findViewById(R.id.vG);
        senderIcon = findViewById(R.id.uG);
        senderName = findViewById(R.id.wG);

        receiverLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);

                // The entry is looked up again at click time, so the tap acts on the data held now
                // rather than on what was drawn.
                NamingInfo.ListBean currentBean = findCurrentBean();
                if (currentBean == null) {
                    return;
                }
                if (currentBean.receiver != null
                        && !TextUtils.isEmpty(currentBean.receiver.jump)
                        && TextUtils.equals(currentBean.receiver.jump, "home_page")) {
                    UserDetailActivity.start(getContext(), currentBean.receiver.uid);
                }
            }
        });

        senderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);

                NamingInfo.ListBean currentBean = findCurrentBean();
                if (currentBean == null) {
                    return;
                }
                if (currentBean.sender != null
                        && !TextUtils.isEmpty(currentBean.sender.jump)
                        && TextUtils.equals(currentBean.sender.jump, "home_page")) {
                    UserDetailActivity.start(getContext(), currentBean.sender.uid);
                }
            }
        });

        rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {

        // The panel starts hidden, so old content is not seen while a load is pending. refreshView
        // makes it visible again once a matching entry exists.
        rootLayout.setVisibility(View.GONE);
        if (namingInfo == null || namingInfo.list == null || namingInfo.list.size() <= 0) {
            getHttpModel().loadNamingInfo();
        } else {
            refreshView();
        }
        super.show();
    }


    /**
     * Returns the nickname unchanged. Both sides pass through here, so one change affects both
     * names.
     */
    private String formatNickname(String nickname) {
        return nickname;
    }
}
