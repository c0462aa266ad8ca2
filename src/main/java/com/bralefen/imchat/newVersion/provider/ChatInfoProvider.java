/*
 * Keeps one shared instance that routes chat messages between the message database, the
 * conversation list and the chat view. Incoming and edited messages are converted to
 * InnerDbMessage rows and saved. ConversationInfoProvider is then updated, and a ChatInfoEvent is
 * posted on the shared event bus. Outgoing text and images are handed to ImApi or ImageMsgDealing,
 * and afterwards the registered MyListener is told the data changed. The instance also holds a
 * pending AuchorBean that is read once and cleared, and a chat id that can be reset.
 */
package com.bralefen.imchat.newVersion.provider;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.dealing.ImageMsgDealing;
import com.bralefen.imchat.newVersion.message.DelSixinMessage;
import com.bralefen.imchat.newVersion.message.ImageEmotionMessage;
import com.bralefen.imchat.newVersion.message.ImageMessage;
import com.bralefen.imchat.newVersion.message.InnerDbMessage;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoProvider {

    /**
     * Created lazily by getInstance and kept in this static field, so every caller shares one
     * provider.
     */
    private static ChatInfoProvider instance;

    /**
     * Only one listener is held; setListener replaces the previous one, and null turns the
     * callbacks off.
     */
    private MyListener listener;

    private String chatId;
    /**
     * Handed over once: takePendingAnchor returns it and resets the field to null.
     */
    private AuchorBean pendingAnchor;

    /**
     * Called on the caller's thread after a send, or after onInputChanged receives non-empty text.
     */
    public interface MyListener {

        void onDataChanged();

    }

    private ChatInfoProvider() {

    }

    public static ChatInfoProvider getInstance() {

        if (instance == null) {
            instance = new ChatInfoProvider();
        }

        return instance;
    }

    /**
     * Only updatedMessage is set: the chat view replaces the row it knows and appends a new one.
     */
    private void postEvent(XMessage message) {
        ChatInfoEvent event = new ChatInfoEvent();
        event.updatedMessage = message;
        EventBusManager.getInstance().getEventBus().post(event);
    }

    /**
     * Despite the name, this deletes: on an io thread the message is converted to its database
     * form, that row is deleted, and then a ChatInfoEvent with deletedMessage set is posted. The
     * empty string result only satisfies map and is ignored; errors just reach the log.
     */
    public void saveMessage(XMessage message) {
        Observable.just(message)
                .map(new Function<XMessage, String>() {
                    @Override
                    public String apply(@NonNull XMessage xMessage) throws Exception {
                        final InnerDbMessage msg = toDbMessage(xMessage);
                        MessageDbManager.getInstance().delete(msg);

                        // notify to update view
                        ChatInfoEvent event = new ChatInfoEvent();
                        event.deletedMessage = xMessage;
                        EventBusManager.getInstance().getEventBus().post(event);

                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                LivingLog.logFormat("IM_TAG", "message clear error: ", throwable);
            }
        });
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * A second call returns null until setPendingAnchor runs again.
     */
    public AuchorBean takePendingAnchor() {
        AuchorBean bean = pendingAnchor;
        pendingAnchor = null;
        return bean;
    }

    /**
     * Null messages are dropped. The row is saved or overwritten before the conversation entry and
     * the chat view are notified, and all of it runs on the calling thread.
     */
    public void onReceiveMessage(XMessage message) {
        if (message == null) {
            return;
        }

        LivingLog.log("IM_TAG", String.format("recieveMessage, time: %d, type: %d", message.time, message.msgType));

        final InnerDbMessage msg = toDbMessage(message);
        MessageDbManager.getInstance().saveOrUpdate(msg);

        ConversationInfoProvider.getInstance().updateFromMessage(message);
        postEvent(message);
    }

    public void updateMessageText(DelSixinMessage message) {
        if (message == null) {
            return;
        }

        // The other party is the sender, unless the current user sent the message, in which case
        // it is the receiver; that id picks the storage name through InnerDbMessage.name.
        String srcId = message.sender;
        if (TextUtils.equals(srcId, UserUtilsLite.getUid())) {
            srcId = message.receiver;
        }

        String name = InnerDbMessage.name(1, srcId);
        // Looks up the stored row whose param1 equals the edited message's seqid.
        List<InnerDbMessage> msgList = MessageDbManager.getInstance().findAll(name, InnerDbMessage.class,
                Selector.from(InnerDbMessage.class)
                        .where(WhereBuilder.b("param1", "=", message.seqid)));

        // If no row matches, nothing is written or posted.
        if (msgList != null && msgList.size() > 0) {

            try {
                InnerDbMessage dbMessage = msgList.get(0);

                // The new text goes both into msgData, as a JSON object with a content key, and
                // into replace_text, and type is reset to 0.
                JSONObject data = new JSONObject();
                data.put("content", message.text);
                dbMessage.replace_text = message.text;
                dbMessage.msgData = data.toString();
                dbMessage.type = 0;

                // The edited row is bound into a fresh TextMessage and converted back, so the
                // saved row and the posted event come from the same object.
                TextMessage sendMessage = new TextMessage();
                dbMessage.bindMessageInfo(sendMessage);

                final InnerDbMessage msg = toDbMessage(sendMessage);
                MessageDbManager.getInstance().saveOrUpdate(msg);

                // Sorted by mTime descending, so the first row is the newest; the conversation
                // summary changes only when the edited message is that newest one.
                List<InnerDbMessage> msgLast = MessageDbManager.getInstance().findAll(name, InnerDbMessage.class,
                        Selector.from(InnerDbMessage.class)
                                .orderBy("mTime", true));

                if (msgLast != null) {
                    InnerDbMessage last = msgLast.get(0);
                    if (last != null) {
                        if (TextUtils.equals(dbMessage.seqid, last.seqid)) {
                            ConversationInfoProvider.getInstance().updateFromMessage(sendMessage);
                        }
                    }
                }

                // Posted whether or not the conversation was updated; any exception in these steps
                // is logged and skips the rest.
                postEvent(sendMessage);
            } catch (Exception e) {
                LivingLog.logException("chat", "get list error!", e);
            }
        }
    }

    /**
     * Fills a new InnerDbMessage from the message; a JSONException from saveMessageInfo is
     * dropped, and the object is returned as filled up to that point.
     */
    private InnerDbMessage toDbMessage(XMessage message) {
        InnerDbMessage msg = new InnerDbMessage();
        try {
            msg.saveMessageInfo(message);
        } catch (JSONException e) {

        }
        return msg;
    }

    /**
     * Sets an empty string rather than null, so getChatId returns "" afterwards.
     */
    public void clearChatId() {
        this.chatId = "";
    }

    /**
     * Passes the message's targetId and mystery value to ImageMsgDealing; unlike the other send
     * methods, the listener is not notified.
     */
    public void sendEmotion(ImageEmotionMessage message) {
        ImageMsgDealing.getInstance().sendEmotionMessage(message.targetId,
                message, message.mystery);
    }

    /**
     * Null or empty text is ignored; other text only fires the listener and is not stored.
     */
    public void onInputChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * All urls go out in one async call, and targetId and mystery come from the first message, so
     * the list must be non-empty and is sent to a single target.
     */
    public void sendImages(List<ImageMessage> messages) {
        List<String> urls = new ArrayList<String>();
        for (ImageMessage imageMessage : messages) {
            urls.add(imageMessage.imageUrl);
        }

        ImageMsgDealing.getInstance().sendImagesAsync(messages.get(0).targetId, urls,
                messages.get(0).mystery);

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Null is ignored. Type 0 is cast to TextMessage and type 1 to ImageMessage; any other type
     * sends nothing, but the listener is still notified.
     */
    public void sendMessage(XMessage message) {
        if (message == null) {
            return;
        }

        // 0: text, 1: image
        if (message.msgType == 0) {
            ImApi.getInstance().sendTextMessage(message.targetId,
                    ((TextMessage) message).content, message.mystery);
        } else if (message.msgType == 1) {

            ImageMsgDealing.getInstance().sendSingleImage(message.targetId,
                    ((ImageMessage) message).imageUrl, message.mystery);
        }

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public void setPendingAnchor(AuchorBean bean) {
        this.pendingAnchor = bean;
    }
}
