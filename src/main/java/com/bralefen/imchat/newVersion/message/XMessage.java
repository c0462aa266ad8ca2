/*
 * Base type for chat messages. Subclasses supply parseContent and buildContent to move their own
 * fields to and from JSON text, while this class holds the shared routing, sender, status and time
 * fields. fromMessageBean turns a MessageBean into the matching subclass, picking the subclass and
 * msgType from the bean's type code, then fills the common fields and both user records. Equality
 * uses target, conversation type, message id and time.
 */
package com.bralefen.imchat.newVersion.message;

import android.text.TextUtils;

import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class XMessage implements Serializable {
    public String messageId = ""; // equals _id in db
    public String seqId;
    public int conversationType;
    public String targetId = "";
    public UserBase sendUser;
    public UserBase selfUser;
    public int readStatus;
    public boolean selfSend = true;
    public int sendStatus;
    public int msgType;
    public String traceId;
    public String replaceText;
    public boolean isAnchor = false;

    public long time;
    public boolean mystery;
    public int msgKind;
    public boolean unusedFlag;



    /**
     * Returns null for a null bean or an unlisted code. The mapping from bean type to result is: 1
     * gives a TextMessage with msgType 0; 3 gives an ImageMessage with 1; 20 or 101 give a
     * TextMessage with 5; 21 or 22 give a TextMessage with 6; 23 gives an ImageEmotionMessage with
     * 8; and 8 gives an ImageEmotionMessage with 7. The parameter named msgType is the bean
     * itself.
     */
    public static XMessage fromMessageBean(MessageBean msgType, boolean selfSend) {
        if (msgType == null) {
            return null;
        }
        int xtype = msgType.getType();

        XMessage re = null;
        switch (xtype) {
            case 1:
                TextMessage text = new TextMessage();
                re = text;
                re.msgType = 0;
                text.content = msgType.getContent();
                text.msgStyle =  msgType.getMsg_style();
                text.generalColor =  msgType.getGeneralColor();
                text.appointColor = msgType.getAppointColor();
                break;
            case 3:
                ImageMessage image = new ImageMessage();
                re = image;
                re.msgType = 1;

                // A local path in url1 becomes imageUrl only if that file exists, and an
                // original_url found in url2 then replaces it.
                if (FileUtilsLite.isFileExists(msgType.getUrl1())) {
                    image.imageUrl = msgType.getUrl1();
                }
                // A parse failure is swallowed, and fields set before it are kept; for example, a
                // non-integer width leaves imageUrl and thumb set but width and height at 0.
                if (!TextUtils.isEmpty(msgType.getUrl2())) {
                    try {
                        JSONObject obj = new JSONObject(msgType.getUrl2());
                        if (obj.has("original_url")) {
                            String original_url = obj.optString("original_url");
                            image.imageUrl = original_url;
                        }
                        if (obj.has("url")) {
                            String url = obj.optString("url");
                            image.thumb = url;
                        }
                        if (obj.has("width")) {
                            image.width = obj.getInt("width");
                        }
                        if (obj.has("height")) {
                            image.height = obj.getInt("height");
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 20:
            case 101:
                // Only the text is copied here, with no style fields.
                TextMessage animatedText = new TextMessage();
                re = animatedText;
                re.msgType = 5;
                animatedText.content = msgType.getContent();
                break;
            case 21:
            case 22:
                TextMessage tipsText = new TextMessage();
                re = tipsText;
                re.msgType = 6;
                tipsText.content = msgType.getContent();
                break;
            case 23:
                ImageEmotionMessage imageEmotion = new ImageEmotionMessage();
                re = imageEmotion;
                re.msgType = 8;
                // Uses the same url2 JSON layout as images, but with no local file check.
                if (!TextUtils.isEmpty(msgType.getUrl2())) {
                    try {
                        JSONObject obj = new JSONObject(msgType.getUrl2());
                        //原图
                        if (obj.has("original_url")) {
                            String original_url = obj.optString("original_url");
                            imageEmotion.imageUrl = original_url;
                        }
                        //缩略图
                        if (obj.has("url")) {
                            String url = obj.optString("url");
                            imageEmotion.thumb = url;
                        }
                        if (obj.has("width")) {
                            imageEmotion.width = obj.getInt("width");
                        }
                        if (obj.has("height")) {
                            imageEmotion.height = obj.getInt("height");
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 8:
                ImageEmotionMessage imageEmotion2 = new ImageEmotionMessage();
                re = imageEmotion2;
                re.msgType = 7;

                if (!TextUtils.isEmpty(msgType.getUrl2())) {
                    try {
                        JSONObject obj = new JSONObject(msgType.getUrl2());
                        //原图
                        if (obj.has("original_url")) {
                            String original_url = obj.optString("original_url");
                            imageEmotion2.imageUrl = original_url;
                        }
                        //缩略图
                        if (obj.has("url")) {
                            String url = obj.optString("url");
                            imageEmotion2.thumb = url;
                        }
                        if (obj.has("width")) {
                            imageEmotion2.width = obj.getInt("width");
                        }
                        if (obj.has("height")) {
                            imageEmotion2.height = obj.getInt("height");
                        }
                    } catch (JSONException e) {
                    }
                }
                break;

            default:
                break;
        }
        if (re == null) {
            return null;
        }

        // Every message built from a bean gets conversation type 1.
        re.conversationType = 1;
        re.selfSend = selfSend;
        re.isAnchor = msgType.isAnchor();
        re.traceId = msgType.getTraceid();
        // targetId and the sender's id both come from getUid, whether or not the message is
        // self-sent.
        re.targetId = msgType.getUid();
        re.mystery = msgType.isMystery;
        re.seqId = msgType.getSeqid();
        re.time = msgType.getDate();
        re.sendUser = new UserBase();
        re.selfUser = new UserBase();
        // The id is the bean's numeric id as text, unlike the "client_" and "server_" ids that
        // InnerDbMessage builds.
        re.messageId = String.valueOf(msgType.getId());
        re.selfUser.setUserId(UserUtilsLite.getUid());
        re.selfUser.setAvatarUrl(UserUtilsLite.getAvatar());
        re.selfUser.setNickName(UserUtilsLite.getNickname());
        re.selfUser.extraInfo=String.valueOf(UserUtilsLite.getVerifiedType());

        re.sendUser.setUserId(msgType.getUid());
        re.sendUser.setAvatarUrl(msgType.getAvatar());
        re.sendUser.setNickName(msgType.getUsername());
        re.sendUser.extraInfo=msgType.getVerifiedtype();
        // online is copied from the same isMystery flag as mystery.
        re.sendUser.online = msgType.isMystery;
        re.msgKind = msgType.msg_type;
        // status codes: read 1 / unread 0; sending 0 / sent 1 / failed 2
        if (selfSend) {
            re.readStatus = 1;
            if (msgType.getStatus() == 0) {
                re.sendStatus = 0;
            } else if (msgType.getStatus() == 1) {
                re.sendStatus = 1;
            } else{
                re.sendStatus = 2;
            }
        } else {
            re.sendStatus = 1;
            if (msgType.isRead()) {
                re.readStatus = 1;
            } else {
                re.readStatus = 0;
            }
        }
        return re;
    }

    public abstract void parseContent(String content) throws JSONException;

    public abstract String buildContent() throws JSONException;

    /**
     * All four fields must match, and equals is called on this side's targetId and messageId,
     * which start as empty strings.
     */
    @Override
    public boolean equals(Object obj) {
        boolean re = false;
        if (obj instanceof XMessage) {
            XMessage other = (XMessage) obj;
            if (targetId.equals(other.targetId)
                    && conversationType == other.conversationType
                    && messageId.equals(other.messageId) && time == other.time) {
                re = true;
            }
        }
        return re;
    }

    @Override
    public String toString() {
        return "XMessage{" +
                ", type=" + msgType +
                ", conversationType=" + conversationType +
                '}';
    }
}
