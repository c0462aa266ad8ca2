/*
 * Builds the chat's input area around a keyboard layout that hosts a MessageControlHolder bar, an
 * emotion page under key 201 and content added by the owner. onCreate wires everything together.
 * Typing drives the emotion search strip and refreshControlState, while emotion picks and the send
 * button create messages for targetId and hand them to ChatInfoProvider. The gallery button opens
 * a media picker, and its result must be forwarded to onActivityResult to become image messages.
 * Keyboard show and dismiss events and sends are reported to the owner's OnEventListener, and
 * onBackPressed and onDestroy close open pages and cancel uploads.
 */
package com.bralefen.yuewan.message.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageObtain;
import com.bralefen.imchat.newVersion.message.ImageEmotionMessage;
import com.bralefen.imchat.newVersion.message.ImageMessage;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.main.square.publish.UplloadMediaListener;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.ContentEditView;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.keyboard.MyKeyboardLayout;
import com.pelmevio.configmulti.ConfigMultiManager;
import com.pelmevio.emotion.EmotionAlbumsBean;
import com.pelmevio.emotion.EmotionFacesBean;
import com.pelmevio.emotion.EmotionHolder;
import com.pelmevio.emotion.EmotionSearchBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageKeyboardHolder extends ItemViewHolder<String> {

    public MyKeyboardLayout keyboard;
    private EmotionHolder emotionholder;
    public MessageControlHolder controlHolder;
    public ContentEditView homeEditReply;
    /**
     * Page key of the emotion panel; comparing getFuncShowKey() with it tells whether that panel
     * is open.
     */
    private static final int FUNC_KEY_EMOTION = 201;
    protected int MAX_IMAGE_SIZE = 9;//最多可以选择9张图
    /**
     * Recipient of every message created here; it is read at send time, so it should be set before
     * the user can send.
     */
    public String targetId = "";

    /**
     * Upload work is cancelled in onDestroy and when back is pressed while loading is shown.
     */
    private UploadS3Manager mUploadS3Manager = new UploadS3Manager();
    private List<ImageMessage> prepareUploadDatas = new ArrayList<>();


    private OnEventListener onEventListener;

    @Override
    public int getLayoutId() {
        return R.layout.qb;
    }

    @Override
    public void onCreate(int position) {
        // Default loading view from this layout; bindLoadingView may replace it.
        viewLoading = this.getView().findViewById(R.id.Gl);
        keyboard = getView().findViewById(R.id.Dl);
        controlHolder = new MessageControlHolder();
        keyboard.setControlHolder(controlHolder);
        // editReply is only assigned in MessageControlHolder.onCreate, so this read relies on
        // setControlHolder having created the bar's views.
        homeEditReply = controlHolder.editReply;

        // Same 480 bound that refreshControlState uses to enable sending.
        homeEditReply.addLengthFilter(480);
        // Tapping the input runs a search for its trimmed text; blank text does nothing.
        homeEditReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWorld = homeEditReply.getText().toString().trim();
                if (TextUtils.isEmpty(keyWorld)) {
                    return;
                }
                if (controlHolder != null) {
                    controlHolder.requestSearchAlbums(keyWorld);
                }
            }
        });
        homeEditReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the send button and icons in step with every edit.
                refreshControlState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWorld = s.toString();
                // Uses the untrimmed text: empty input or more than 10 characters hides the strip,
                // so "hello" goes on to the keyword check while an 11-character string never
                // searches.
                if (TextUtils.isEmpty(keyWorld) || keyWorld.length() > 10) {
                    if (controlHolder != null) {
                        controlHolder.hideSearchAlbums();
                    }
                    return;
                }
                // Only text that ConfigMultiManager.isShanmengKeyword accepts starts a search; any
                // other short text hides the strip.
                if (ConfigMultiManager.isShanmengKeyword(keyWorld)) {
                    if (controlHolder != null) {
                        controlHolder.requestSearchAlbums(keyWorld);
                    }
                    return;
                }
                if (controlHolder != null) {
                    controlHolder.hideSearchAlbums();
                }
            }
        });
        // Registered under FUNC_KEY_EMOTION so that showPage and getFuncShowKey can refer to this
        // page.
        emotionholder = new EmotionHolder();
        keyboard.addKeyboardPage(FUNC_KEY_EMOTION, emotionholder);
        keyboard.clipAllChild(false);
        emotionholder.setListener(new EmotionHolder.MyListener() {
            @Override
            public void onEmotionAlbumClick(EmotionAlbumsBean.EmotionAlbumItemBean itemBean) {
                // Picking an album searches by its title and fills the control bar's strip.
                if (itemBean != null){
                    controlHolder.requestSearchAlbums(itemBean.title);
                }
            }

            @Override
            public void onEmotionFaceClick(EmotionFacesBean.EmotionFaceItemBean itemBean) {
                // Face picks send the webp URL with type 7, whereas search results below send the
                // gif with 8.
                ImageEmotionMessage message = MessageObtain.obtain(targetId, 1).createImageEmotionMessage(itemBean.webp_url, itemBean.width, itemBean.height, 7);
                ChatInfoProvider.getInstance().sendEmotion(message);
            }

            @Override
            public void onHideEmotionAlbumSearch() {
                if (controlHolder != null) {
                    controlHolder.hideSearchAlbums();
                }

            }
        });

        controlHolder.setOnEventListener(new MessageControlHolder.OnEventListener() {

            @Override
            public void onEmotionSearchItemClick(EmotionSearchBean.EmotionSearchItemBean data) {
                // Sends the result's original gif, then clears the input, the strip and the album
                // selection; clearing the text also fires the watcher with empty text. Items
                // without origin are ignored.
                if (data != null && data.origin != null) {
                    EmotionSearchBean.EmotionSearchItemBean.OriginDTO origin = data.origin;
                    ImageEmotionMessage message = MessageObtain.obtain(targetId, 1).createImageEmotionMessage(origin.gif, origin.w, origin.h, 8);
                    ChatInfoProvider.getInstance().sendEmotion(message);
                    if (homeEditReply != null && homeEditReply.getText() != null){
                        homeEditReply.getText().clear();
                    }
                    if (controlHolder != null) {
                        controlHolder.hideSearchAlbums();
                    }
                    if (emotionholder != null){
                        emotionholder.clearAlbumSelection();
                    }
                }
            }

            @Override
            public void onGalleryClick() {
                // The context is cast to Activity, so this holder must live in one; the picked
                // media comes back through onActivityResult, which the host has to forward.
                int maxCount = MAX_IMAGE_SIZE;
                MediaPrepareActivity.newBuilder().setType(1).setMaxCount(maxCount).start((Activity) getContext());
            }

            @Override
            public void onEmotionClick() {
                // Acts as a toggle: if the emotion page is open it switches to the soft keyboard
                // and drops the search state, otherwise it opens the emotion page; the icon is
                // refreshed either way.
                if (keyboard.getFuncShowKey() == FUNC_KEY_EMOTION) {
                    keyboard.showSoftKeyboard(homeEditReply);
                    if (controlHolder != null) {
                        controlHolder.hideSearchAlbums();
                    }
                    if (emotionholder != null){
                        emotionholder.clearAlbumSelection();
                    }
                } else {
                    keyboard.showPage(FUNC_KEY_EMOTION, homeEditReply);
                }
                refreshControlState();
            }

            @Override
            public void onSendClick() {
                String txtContent = homeEditReply.getText().toString().trim();

                // Blank text is ignored. The owner is told before the message goes to
                // ChatInfoProvider, and clearing the text afterwards also disables the send button
                // through refreshControlState.
                if (TextUtils.isEmpty(txtContent)){
                    return;
                }
                TextMessage message = MessageObtain.obtain(targetId,1).createTextMessage(txtContent);
                if(onEventListener != null){
                    onEventListener.onSendClick();
                }
                ChatInfoProvider.getInstance().sendMessage(message);
                    homeEditReply.getText().clear();
                    refreshControlState();
            }
        });

        keyboard.setStateListener(new MyKeyboardLayout.KeyboardStateListener() {
            @Override
            public void onShow(int key, int height) {
                // Only key 200 clears the bar's button selection, but every shown page is reported
                // to the owner with its height.
                if (key == 200) {
                    controlHolder.onKeyboardShow();
                }
                if (MessageKeyboardHolder.this.onEventListener != null) {
                    MessageKeyboardHolder.this.onEventListener.onPageShow(key, height);
                }
                refreshControlState();
            }

            @Override
            public void onDismiss() {
                if (MessageKeyboardHolder.this.onEventListener != null) {
                    MessageKeyboardHolder.this.onEventListener.onPageDismiss();
                }
                // Closing any page also empties the search strip and the album selection.
                if (controlHolder != null) {
                    controlHolder.hideSearchAlbums();
                }
                if (emotionholder != null){
                    emotionholder.clearAlbumSelection();
                }
               refreshControlState();
            }

            @Override
            public void onSoftHeightChange(int height) {
                MessageKeyboardHolder.this.onSoftHeightChangeHolder(height);
            }
        });
        controlHolder.showEditMode();
    }

    private int size;

    public void showSearchAlbums( int size) {
        this.size = size;
    }

    protected boolean resetKeyboardOnSend() {
        return true;
    }

    /**
     * Empty here; receives each soft-keyboard height change forwarded by the state listener, for
     * subclasses to override.
     */
    public void onSoftHeightChangeHolder(int height) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides cancelling uploads, destroying the control holder sets its flag so that pending
        // search replies are dropped.
        mUploadS3Manager.cancel();
        if (emotionholder != null){
            emotionholder.onDestroy();
        }
        if (controlHolder != null) {
            controlHolder.onDestroy();
        }
    }

    @Override
    public void onSetValues(String data, PositionInfo pos) {
    }

    public void addContent(View contentView) {
        // Inserted at index 0, ahead of the keyboard layout's existing children.
        keyboard.addView(contentView, 0);
    }

    private View viewLoading;

    /**
     * 绑定loadingView
     */
    public void bindLoadingView(View loadingView) {
        viewLoading = loadingView;
    }

    public boolean isLoadingShow() {
        // Reads viewLoading, so a loading view must exist in the layout or have been bound.
        return viewLoading.getVisibility() == View.VISIBLE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // MediaPrepareActivity.parseResult turns the result into media items. Each image message's
        // time is raised by its index, so three images created at t get t, t+1 and t+2 and keep
        // their pick order. The owner hears onSendClick only when at least one image was sent.
        List<LocalMediaData> medias = MediaPrepareActivity.parseResult(requestCode, resultCode, data);
        List<ImageMessage> messages = new ArrayList<>();
        if (medias != null && medias.size() > 0) {
            for (int i = 0; i < medias.size(); i++) {
                LocalMediaData media = medias.get(i);
                 ImageMessage message = MessageObtain.obtain(targetId,1).createImageMessage(media.path,media.width,media.height);
                message.time += i;
                messages.add(message);
            }
            ChatInfoProvider.getInstance().sendImages(messages);
            if(onEventListener != null){
                onEventListener.onSendClick();
            }
        }
    }

    public void showLoading() {
        // Does nothing unless isInActivityPage() is true; only a GONE view is made visible, so an
        // INVISIBLE one stays hidden.
        if (!isInActivityPage())
            return;

        if (viewLoading.getVisibility() == View.GONE) {
            viewLoading.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoading() {
        if (!isInActivityPage())
            return;

        if (viewLoading.getVisibility() == View.VISIBLE) {
            viewLoading.setVisibility(View.GONE);
        }
    }

    private boolean isHttpPath(String path) {
        if ( path.startsWith("http:")
                || path.startsWith("https:")) {
            return true;
        }
        return false;
    }

    /**
     * A URL starting with http: or https: counts as already uploaded and moves straight on. A
     * local path is uploaded with the loading view shown, and on success the first returned URL
     * replaces imageUrl before the next item is handled. A failure only hides the loading view and
     * stops the chain.
     */
    private void excuteUploadItem(final ImageMessage imageMessage) {
        if (imageMessage.imageUrl.startsWith("http:")
                || imageMessage.imageUrl.startsWith("https:")) {
            uploadSuccessItem();
        } else {
            showLoading();
            mUploadS3Manager.uploadPicture(new File(imageMessage.imageUrl),  new UplloadMediaListener<ImageMessage>(imageMessage) {
                    @Override
                    public void onFailed(int code) {
                        LivingLog.log("UploadS3Manager","onFailed");
                        dismissLoading();
                    }

                @Override
                public void onSuccess(UploadS3Manager.UploadS3Task task) {
                        LivingLog.log("UploadS3Manager",String.format("UploadS3Manager.UploadS3Task response.size:"+task.getUrls().size()));
                        if (task.getUrls() != null && task.getUrls().size() > 0) {
                            String s3Path = task.getUrls().get(0);
                            getMediaData().imageUrl  = s3Path;
                            uploadSuccessItem();
                        }
                    }

                @Override
                public void onProgress(long total, long sofar) {

                }
                });
        }
    }

    /**
     * Uploads the first item in prepareUploadDatas that still has a local path, one item at a
     * time; when none is left it hides the loading view unless getImageDatas returns a non-empty
     * list.
     */
    private void uploadSuccessItem() {
        for (ImageMessage upItem : prepareUploadDatas) {
            if (!upItem.imageUrl.startsWith("http:")
                    && !upItem.imageUrl.startsWith("https:")) {
                excuteUploadItem(upItem);
                return;
            }
        }
        if (prepareUploadDatas.size() > 0) {
            List<ImageMessage> messages = getImageDatas();
            if (messages != null && messages.size() > 0) {
                return;
            }
        }
        dismissLoading();
    }

    public List<ImageMessage> getImageDatas(){
        return new ArrayList<>();
    }

    /**
     * Back is consumed first by a visible loading view, which is hidden and its upload cancelled,
     * then by an open keyboard page; false leaves the back press to the caller.
     */
    public boolean onBackPressed() {
        if (isLoadingShow()) {
            dismissLoading();
            mUploadS3Manager.cancel();
            return true;
        }
        if (resetKeyboard()) {
            return true;
        }
        return false;
    }

    /**
     * Both icons are reset to their defaults before the emotion icon is swapped when that page is
     * open, so each call fully restores the state. Sending is allowed for a
     * StringUtils.getTextLength of 1 to 480 on the trimmed text: "   " trims to empty and gives 0,
     * so the button is disabled and drawn in translucent black.
     */
    public void refreshControlState() {
        String txContent = homeEditReply.getText().toString().trim();
        int txLength = StringUtils.getTextLength(txContent);
        boolean canSend = txLength >= 1 && txLength <= 480;
        controlHolder.galleryBtn.setImageResource(R.drawable.Ju);
        controlHolder.emoticonBtn.setImageResource(R.drawable.Iu);
        if (keyboard.getFuncShowKey() == FUNC_KEY_EMOTION) {
            controlHolder.emoticonBtn.setImageResource(R.drawable.Bu);
        }
      if (canSend){
          controlHolder.sendBtn.setEnabled(true);
          controlHolder.sendBtn.setTextColor(Color.parseColor("#000000"));
      }else{
          controlHolder.sendBtn.setEnabled(false);
          controlHolder.sendBtn.setTextColor(Color.parseColor("#66000000"));
      }
    }

    public boolean resetKeyboard() {
        // Integer.MIN_VALUE from getFuncShowKey means no page is open; otherwise the layout is
        // reset and true reports that something was closed.
        if (keyboard.getFuncShowKey() != Integer.MIN_VALUE) {
            keyboard.reset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts to the input view after delay milliseconds and opens the soft keyboard unless
     * EmulatorCheck reports an emulator.
     */
    public void showKeyboardWithDelay(int delay) {
        homeEditReply.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!EmulatorCheck.getInstance().isEmulator()) {
                    keyboard.showSoftKeyboard(homeEditReply);
                }
            }
        }, delay);
    }

    /**
     * onSendClick fires before a text message is sent and after an image batch is sent.
     */
    public static abstract class OnEventListener {
        public abstract void onPageShow(int key, int height);

        public abstract void onPageDismiss();

        public abstract void onSendClick();
    }


    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
