/*
 * Base view holder for one chat message row: it draws the shared frame around a message body
 * supplied by a subclass. onCreate picks the side from the item type, finds the frame views,
 * inflates the subclass content layout into the content container and wires the avatar and name
 * taps. onSetValues then binds each message in order: the body through setContentValue, then the
 * time, nickname, VIP and noble icons, name gradient, avatar, level and send status. Taps go to
 * the MyListener taken from getListener() at bind time, so none reach a listener before the first
 * bind.
 */
package com.bralefen.yuewan.message.chat.group;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.level.UserLevelViewNew;
import com.bralefen.yuewan.message.chat.message.CommonMessage;

public abstract class ChatCommonViewHolder<T extends CommonMessage> extends ItemViewHolder<CommonMessage> {

    ViewGroup content;
    ImageView sendFailed;
    View sending_ic;
    UserLevelViewNew user_level_view;
    SimpleDraweeView avatar;
    TextView date;
    View dividerView;
    /**
     * Holds the message currently bound, cast to the subclass type; click handlers read it when
     * tapped, so they act on the latest bound message.
     */
    protected T mMessage;
    protected boolean isLeft;
    protected int position;
    /**
     * This flag is checked after initConetentView runs, so a subclass can clear it there to
     * replace the bubble background with a plain color.
     */
    protected boolean contentRootNeedBg = true;
    private SimpleDraweeView noble_view;
    private TextView send_name;
    private SimpleDraweeView mVipLevel;

    @Override
    public int getLayoutId() {
        // Reads isLeft as it is stored now. onCreate recomputes it from the item type, so the two
        // agree only if setIsLeft or an earlier onCreate already set the same side.
        if (isLeft) {
            return R.layout.X1;
        } else {
            return R.layout.Y1;
        }
    }

    @Override
    public void onCreate(int type) {
        // Item types of 1000 and above go on the left: type 1003 gives isLeft true, and type 3
        // gives false.
        if (type >= 1000) {
            isLeft = true;
        } else {
            isLeft = false;
        }
        date = getView().findViewById(R.id.k9);
        dividerView = getView().findViewById(R.id.Sa);
        avatar = getView().findViewById(R.id.y2);
        content = getView().findViewById(R.id.D8);
        sendFailed = getView().findViewById(R.id.qG);
        sending_ic = getView().findViewById(R.id.xG);
        user_level_view = getView().findViewById(R.id.TQ);
        send_name = getView().findViewById(R.id.rG);
        noble_view = getView().findViewById(R.id.vr);
        mVipLevel = getView().findViewById(R.id.DS);
        // A layout id of zero or less skips inflation, and the subclass fills content itself in
        // initConetentView.
        if (getContentLayoutId() > 0) {
            LayoutInflater.from(getContext()).inflate(getContentLayoutId(), content, true);
        }
        initConetentView(content);
        if (contentRootNeedBg) {
            if (isLeft) {
                content.setBackgroundResource(R.drawable.h3);
            } else {
                content.setBackgroundResource(R.drawable.k3);
            }
        } else {
            content.setBackgroundResource(R.color.e6);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // The flag is true only when the sender's privilege map holds a non-null entry
                // under key "12"; any null along the chain makes it false.
                boolean hasPrivilege = mMessage != null && mMessage.new_noble != null
                        && mMessage.new_noble.my_privilege != null
                        && mMessage.new_noble.my_privilege.get("12") != null;
                // Does nothing before the first bind, because mMessage and myListener are still
                // null then.
                if (mMessage != null && mMessage.fromUser != null && myListener != null) {
                    myListener.onUserClicEvent(mMessage.fromUser.getUserId(), hasPrivilege);
                }
            }
        });

        send_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                boolean hasPrivilege = mMessage != null && mMessage.new_noble != null
                        && mMessage.new_noble.my_privilege != null
                        && mMessage.new_noble.my_privilege.get("12") != null;
                if (mMessage != null && mMessage.fromUser != null && myListener != null) {
                    myListener.onUserClicEvent(mMessage.fromUser.getUserId(), hasPrivilege);
                }
            }
        });
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    protected abstract int getContentLayoutId();

    protected abstract void initConetentView(View contentView);

    protected abstract void setContentValue(T message, int position);

    /**
     * Status 0 shows only the sending indicator, 1 hides both views, and 2 shows only the failure
     * icon; any other value leaves both as the previous bind set them.
     */
    void updateSendStatus(CommonMessage message) {
        switch (message.sendStatus) {
            case 0:
                ViewUtils.hide(sendFailed);
                ViewUtils.show(sending_ic);
                break;
            case 1:
                ViewUtils.hide(sendFailed);
                ViewUtils.hide(sending_ic);
                break;
            case 2:
                ViewUtils.show(sendFailed);
                ViewUtils.hide(sending_ic);
                break;
        }
    }

    @Override
    public void onSetValues(CommonMessage object, PositionInfo positionInfo, Object extra) {
        onSetValues(object, positionInfo);
    }

    @Override
    public void onSetValues(CommonMessage object, PositionInfo positionInfo) {
        // The cast is unchecked here, so the adapter must bind only messages of type T to this
        // holder.
        mMessage = (T) object;
        position = positionInfo.getPosition();
        myListener = (MyListener) getListener();
        setContentValue(mMessage, positionInfo.getPosition());

        if (object.showTime) {
            date.setVisibility(View.VISIBLE);
            date.setText(MessageUtils.formatMessageTime(object.mTime));
        } else {
            date.setVisibility(View.GONE);
        }
        // fromUser is read without a null check, so every bound message must carry a sender.
        String name = object.fromUser.getNickName();
        // Names longer than 16 characters are cut to 16 plus an ellipsis: a 20-character name
        // becomes its first 16 characters followed by "...", 19 characters in all.
        if (!TextUtils.isEmpty(name) && name.length() > 16) {
            name = name.substring(0, 16) + "...";
        }

        if (!TextUtils.isEmpty(object.vip_icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(mVipLevel, object.vip_icon);
            mVipLevel.setVisibility(View.VISIBLE);
        } else {
            mVipLevel.setVisibility(View.GONE);
        }

        NewNobleBean new_noble = object.new_noble;
        // Clears any gradient left by a previously bound message, because the holder is reused for
        // other rows.
        send_name.getPaint().setShader(null);

        send_name.setText(name);
        FrescoImageLoader.getInstance().loadRounded(avatar, mMessage.fromUser.getAvatarUrl());
        user_level_view.setLevel(object.fromUser.level);
        // Hidden first, so a reused row shows the noble icon only when this message's key "1"
        // privilege has a non-empty icon.
        noble_view.setVisibility(View.GONE);
        if (new_noble != null && new_noble.my_privilege != null) {
            NewNobleBean.PrivilegeBean vv = new_noble.my_privilege.get("1");
            NewNobleBean.PrivilegeBean xms = new_noble.my_privilege.get("9");
            NewNobleBean.PrivilegeBean cc = new_noble.my_privilege.get("12");
            if (vv != null && !TextUtils.isEmpty(vv.icon)) {
                FrescoImageLoader.getInstance().loadWithDefaults(noble_view, vv.icon);
                noble_view.setVisibility(View.VISIBLE);
            }

            // The gradient applies only when key "9" is present and key "12" is absent.
            if (xms != null && cc == null) {
                int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                float[] p = new float[]{0f, .5f, 1f};
                float textSize = send_name.getPaint().getTextSize();
                // The gradient runs horizontally over textSize times the character count of the
                // name already set. With a 40px text size and a 10-character name it spans 0 to
                // 400px, with its three colors at 0, 200 and 400px; CLAMP keeps the last color
                // past the end.
                LinearGradient mLinearGradient = new LinearGradient(0f, 0f, textSize * send_name.getText().length(), 0, colors, p, Shader.TileMode.CLAMP);
                send_name.getPaint().setShader(mLinearGradient);
            }
        }

        // Left-side rows never show send status; only right-side rows reflect sendStatus.
        if (isLeft) {
            ViewUtils.hide(sendFailed);
            ViewUtils.hide(sending_ic);
        } else {
            updateSendStatus(object);
        }

        // Set again on each bind; a tap resends whatever mMessage holds at that moment.
        sendFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (myListener != null) {
                    myListener.reSendMessage(mMessage);
                }
            }
        });
    }

    /**
     * Refreshed on every bind by casting getListener(), so any listener given to this holder must
     * implement MyListener or be null.
     */
    private ChatCommonViewHolder.MyListener myListener;

    /**
     * Callbacks for resending a failed message and for taps on a sender's avatar or name; the tap
     * passes the user id and the key "12" privilege flag.
     */
    public interface MyListener {
        void reSendMessage(CommonMessage message);

        void onUserClicEvent(String uid, boolean hasPrivilege);
    }
}
