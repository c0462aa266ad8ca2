package com.bralefen.imchat.newVersion.message;

import com.bralefen.main.home.bean.BaseJumpData;

/**
 * A notice in the message tab (official, helper, subscription, praise and wish notices), stored
 * one table per kind. conversationType tells the kind's conversation (14 official, 15 helper,
 * 16 subscriptions, 20 praise, 21 wish set, 22 wish sent); mTime is in ms. Each kind fills the
 * fields of its own push.
 */
public class NotifyMessage {

    public int id;
    public int conversationType;
    public String selfId;
    public long mTime;
    public String title;
    public String content;

    /** Picture of the notice. */
    public String img;
    public int img_width;
    public int img_height;

    /** Who sent it (official notices). */
    public String sendUid;
    public String sendUserName;
    public String sendUserIcon;

    /** Where a tap leads: stored as JSON, read back into jump_data. */
    public String jump_json_data;
    public transient BaseJumpData jump_data;

    /** A new follower (subscription notices). */
    public String fan_user_id;
    public String fan_nick_name;
    public String fan_avatar;
    public String fan_user_type;

    /** Who praised which moment (praise notices). */
    public String praise_user_id;
    public String praise_nick_name;
    public String praise_avatar;
    public String praise_user_type;
    public String moment_id;
    public String moment_image;

    /** Who set or sent a wish gift (wish notices); is_mystery 1 when hidden. */
    public String user_id;
    public String nick_name;
    public String avatar;
    public String user_type;
    public int is_mystery;
}
