package com.bralefen.imchat.newVersion.message;

import com.bralefen.db.base.DbTableListener;

/**
 * A notice of an official account. Each account (sendUid) has its own table, as its
 * conversation's targetId.
 */
public class OfficialNotifyMessage extends NotifyMessage implements DbTableListener {

    /** Table of the official account targetId: for example "official_123". */
    public static String name(String targetId) {
        return "official_" + targetId;
    }

    @Override
    public String getTableName() {
        return name(sendUid);
    }
}
