/*
 * Hosts the input panel used to post comments in a room, and to edit a sticker text or a notice,
 * inside a keyboard dialog. The view builds its panel once at construction, and only when its
 * context is an Activity. `show` opens the dialog and fades the panel in. `hide` reverses that and
 * tells the callback and handler. Sending reads the edit text, checks it by `EditMode`, then posts
 * a `Message` to the handler given in `setReplyParas`, or calls `IEditListener` when no handler is
 * set. A `WeakHandler` counts down a cooldown on the send button once per second. Keyboard height
 * changes from the panel resize a background view and are passed on to `LiveRoomKeyBroadCallBack`.
 */
package com.bralefen.views.emojiedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.Comment.FlyCommentManager;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.imchat.face.facehelper.EmojiOnSendListener;
import com.bralefen.imchat.face.faceview.FaceView;
import com.bralefen.imchat.face.model.EmojiModel;
import com.bralefen.imchat.imchatview.BackEditText;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.keybroad.KeyBroadGlobal;
import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.keybroad.keybroadlayout.KeyBroadLayout;
import com.bralefen.keybroad.keybroadlayout.KeyBroadMatchingSupporterLayout;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.EmoRoomListBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderSpecialMemeCacheData;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.emojiedit.adapter.PRoomEditGIFAdapter;
import com.bralefen.views.emojiedit.dialog.PRoomGIFDialog;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.HotWordsPopMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于回复评论，发表评论
 */
public class EditInputView extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * Tag passed to nothing in this class; the log calls here use the literal "SoftKeyboard"
     * instead.
     */
    public final static String TAG = "EditInputView";

    /**
     * `what` of the handler message that carries text to send; `arg1` holds `TEXT_NORMAL` or
     * `TEXT_FLY` and `obj` holds the String.
     */
    public final static int SEND_REPLY_CODE = 101;

    /**
     * Sent to the handler as empty messages: the hide value at the end of `hide`, the show value
     * whenever the keyboard listener reports the keyboard open.
     */
    public final static int ABOUT_TO_HIDE_FRAG = 104;
    public final static int ABOUT_TO_SHOW_FRAG = 105;

    /**
     * Countdown message handled in `handleMessage`; `MSG_MODIFY_STICKER` and `MSG_MODIFY_NOTICE`
     * carry trimmed text, and the notice one uses `arg1` to tell update from delete.
     */
    public static final int MSG_START_SEND_COOL_COUNT = 1;
    public static final int MSG_MODIFY_STICKER = 110;
    public static final int MSG_MODIFY_NOTICE = 111;
    public static final int NOTICE_TYPE_UPDATE = 1;
    public static final int NOTICE_TYPE_DELETE = 2;

    public static final int CLICK_FACE_SHOW = 114;
    public static final int CLICK_FACE_HIDE = 115;
    public static final int TEXT_NORMAL = 233;
    public static final int TEXT_FLY = 250;
    public static final int TEXT_PIAOPING = 268;
    /**
     * Computed once when the class loads, from the application context, as 220 dp in pixels; it is
     * the starting height of `bottomView`.
     */
    public static final int H_height = ImChatUitl.dip2px(BaseApplication.getContext(), 220);

    /**
     * Length caps in characters: 20 in fly mode, 140 for a normal comment, 25 for a notice, 20 for
     * a sticker. `TEXT_ALL_FLY_MAX` is the length above which fly text is cut back to
     * `TEXT_FLY_MAX` when it is sent.
     */
    private static final int TEXT_FLY_MAX = 20;
    public static final int TEXT_ALL_FLY_MAX = 40;
    public static final int TEXT_NOTICE_MAX = 25;

    public static final int TEXT_NORMAL_MAX = 140;

    public static final int TEXT_STICKER_MAX = 20;
    /**
     * Selected by `setModeWatchActivity` and `setModeLivingActivity`. In living mode the cooldown
     * and `controlSendEnable` do nothing.
     */
    public static final int MODE_WATCH_ACTIVITY = 1;     //观看页模式
    public static final int MODE_LIVING_ACTIVITY = 2;    //直播页模式
    Animation animation;
    private View backBlankView;
    private FaceView mFaceView;
    private Button buttonSend;
    public BackEditText editInput;
    private ImageView emotion_btn;
    private LinearLayout barRelativeLayout;
    private boolean isLandscape = false;
    /**
     * True from `show` until `hide`; read through `isOpen()`.
     */
    private boolean isOpen = false;
    /**
     * Set to false by `show`; this class only stores it, and others read and write it through
     * `isFinalEnd()` and `setFinalEnd`.
     */
    private boolean isFinalEnd = true;
    public Switch piaopingSwitchView;
    private TextView piaopingRuleView;
    /**
     * Receives every send, sticker, notice and show/hide message. Set only through
     * `setReplyParas`, which ignores null, so once it is set `IEditListener` is never called.
     */
    private Handler mainHandler = null;
    private String mEditHint;
    /**
     * Fly-text switch. When true, sends use `arg1 = TEXT_FLY` with the 20-character filter, and an
     * @ name does not count toward that limit. `initFlyFreeNumState` can turn it off; nothing
     * shown here turns it on.
     */
    private boolean m_b_text_ctrl = false;
    private View bottomView;
    private TextView hotWordsTextView;
    private HotWordsPopMenu hotWordsPopMenu;
    private TextView mSpeak1Tv, mSpeak2Tv;
    private ImageView mRefreshIv;


    private CustomDialogNew mDialogAccount;

    /*公告*/
    private View mNoticeTopView;
    private TextView mClearNoticeBtn;
    /**
     * Chooses how a send is routed and which empty-text toast appears: COMMENT goes out as
     * `SEND_REPLY_CODE`, STICKER and NOTICE as the modify messages.
     */
    public enum EditMode {
        COMMENT, STICKER, NOTICE
    }

    private EditMode mEditMode = EditMode.COMMENT;

    /**
     * Text kept so it can be put back into the edit box, formatted as emoji, when the panel is
     * built or `showFacePanel` runs. `clearText` and an empty notice reset it.
     */
    private String setEditInputContent = "";

    public void clearEditInputContent() {
        setEditInputContent = "";
    }

    /**
     * Guards `initKeyBroadPanel` so the panel layout is inflated only once. It stays false when
     * init failed, which turns `hideEditFragment` and `showFacePanel` into no-ops.
     */
    private boolean isCreateKeyBroadPanel = false;
    private Button buttonEmoji;
    private KeyBroadMatchingSupporterLayout mKeyBroadMatchingSupporterLayout;
    private KeyBroadLayout mKeyBroadLayout;
    /**
     * Receives keyboard open/close reports from the panel. A close with height 0 dismisses the
     * dialog; this assumes `show` has already created it. The callback gets the height plus 40 dp
     * spacing in landscape or a zero offset in portrait, and gets 0 when the height is 0. Example:
     * height 600 px in landscape gives `SPACING_40DP + 600` for both the callback and
     * `bottomView`.
     */
    private KeyBroadListener mKeyBroadListener = new KeyBroadListener() {

        @Override
        public void OnSoftKeyboardStateChangedForOther(boolean isOpen, int height) {
            if(!isOpen && height==0){
                mLiveRoomKeyBroadDialog.dismiss();
            }
            if (mLiveRoomKeyBroadCallBack != null) {
                if (isLandscape) {
                    mLiveRoomKeyBroadCallBack.OnSoftKeyboardStateChangedForOther(isOpen,height != 0 ? KeyBroadGlobal.SPACING_40DP + height : 0);
                    setBottomViewHeight(KeyBroadGlobal.SPACING_40DP + height);
                } else {
                    setBottomViewHeight(KeyBroadGlobal.OFFSET_0DP + height);
                    mLiveRoomKeyBroadCallBack.OnSoftKeyboardStateChangedForOther(isOpen,height != 0 ? KeyBroadGlobal.OFFSET_0DP + height : 0);
                }
            }
            if (isOpen && mainHandler != null) {
                mainHandler.sendEmptyMessage(ABOUT_TO_SHOW_FRAG);
            }

        }

        // Same handling as the method above, but forwarded to the callback's view-measure hook.
        @Override
        public void OnSoftKeyboardStateChangedForViewMeasure(boolean isOpen, int height) {
            if(!isOpen && height==0){
                mLiveRoomKeyBroadDialog.dismiss();
            }
            if (mLiveRoomKeyBroadCallBack != null) {
                if (isLandscape) {
                    mLiveRoomKeyBroadCallBack.OnSoftKeyboardStateChangedForViewMeasure(isOpen,height != 0 ? KeyBroadGlobal.SPACING_40DP + height : 0);
                    setBottomViewHeight(KeyBroadGlobal.SPACING_40DP + height);
                } else {
                    setBottomViewHeight(KeyBroadGlobal.OFFSET_0DP + height);
                    mLiveRoomKeyBroadCallBack.OnSoftKeyboardStateChangedForViewMeasure(isOpen,height != 0 ? KeyBroadGlobal.OFFSET_0DP + height : 0);
                }
            }
            if (isOpen && mainHandler != null) {
                mainHandler.sendEmptyMessage(ABOUT_TO_SHOW_FRAG);
            }
        }

        @Override
        public void keyBroadOnClick(View view) {
            if (mLiveRoomKeyBroadCallBack != null) {
                mLiveRoomKeyBroadCallBack.keyBroadOnClick(view);
            }
        }
    };
    private LiveRoomKeyBroadDialog mLiveRoomKeyBroadDialog;
    private LiveRoomKeyBroadCallBack mLiveRoomKeyBroadCallBack;
    private LinearLayout piaopingLayout;
    private RecyclerView rvQuickGif;
    private RelativeLayout tool_layout;


    private PRoomEditGIFAdapter pRoomEditGIFAdapter;

    /**
     * Receives the emotion button click, the send of an unlocked GIF, and the confirmed 10-bean
     * purchase.
     */
    private CommonListener mCommonListener;

    public interface CommonListener {
        void onEmotion();

        void onSendEmo(String id, String url, int type);

        void onTenBeanPay(String id);
    }

    /**
     * Each constructor runs `initTry`, so the panel is built as soon as the view exists.
     */
    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTry();
    }

    public EditInputView(Context context) {
        super(context);
        initTry();
    }

    public EditInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTry();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTry();
    }


    /**
     * When free fly uses remain and colour danmu is on, turns fly mode off. The empty hint passed
     * next is ignored by `setEditTextHintText`, so the hint does not change.
     */
    private void initFlyFreeNumState() {

        if (UserUtils.getFlyFreeNum() > 0) {
            if (PreferenceManager.isColorDanmuEnabled()) {
                m_b_text_ctrl = false;
            }
            setEditTextHintText("");
        }
    }

    /**
     * Inflates the panel, wires every child view, filter and listener, then registers the edit
     * text and emoji module with the panel. `showEditBar(false)` must run after `mNoticeTopView`
     * is found, because it hides that view without a null check. The panel starts at alpha 0 so
     * that `show` can fade it in.
     */
    private void initKeyBroadPanel() {
        if (isCreateKeyBroadPanel) {
            return;
        }
        isCreateKeyBroadPanel = true;
        mKeyBroadMatchingSupporterLayout = (KeyBroadMatchingSupporterLayout) LinearLayout.inflate(getContext(), R.layout.u9, null);
        rvQuickGif = mKeyBroadMatchingSupporterLayout.findViewById(R.id.eE);
        tool_layout = mKeyBroadMatchingSupporterLayout.findViewById(R.id.iD);
        rvQuickGif.setVisibility(View.VISIBLE);
        rvQuickGif.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pRoomEditGIFAdapter = new PRoomEditGIFAdapter();
        rvQuickGif.setAdapter(pRoomEditGIFAdapter);
        // Quick-GIF tap. An out-of-range position gives null and is ignored. Status 1 sends the
        // GIF through `onSendEmo` with the literal 233, the same value as `TEXT_NORMAL`. Any other
        // status opens the unlock dialog, whose 10-bean action leads to `showPayDialog`. Both
        // paths then record the action in the shared cache and send a "special_meme" event. If
        // status is 1 and no listener is set, the event is still sent with an empty action.
        pRoomEditGIFAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String event = "";
                EmoRoomListBean emoRoomListBean = (position < adapter.getData().size()) ? (EmoRoomListBean) adapter.getData().get(position) : null;
                if (emoRoomListBean != null) {
                    if (emoRoomListBean.getStatus() == 1) {
                        if (mCommonListener != null) {
                            mCommonListener.onSendEmo(emoRoomListBean.getId(),emoRoomListBean.getIcon(),233);
                            event = "发送";
                        }
                    } else {
                        PRoomGIFDialog pRoomGIFDialog = new PRoomGIFDialog(getContext());
                        pRoomGIFDialog.setMyListener(new PRoomGIFDialog.MyListener() {
                            @Override
                            public void onOneYuanUnlockClick() {
                            }

                            @Override
                            public void onTenBeanUnlockClick(String price, String id) {
                                showPayDialog(price, id);
                            }
                        });

                        pRoomGIFDialog.show();
                        pRoomGIFDialog.setData(emoRoomListBean);
                        event = "购买";
                    }
                    // A new cache object replaces the previous one on each tap, so the cache only
                    // holds the most recent GIF action.
                    FinderSpecialMemeCacheData finderSpecialMemeCacheData = new FinderSpecialMemeCacheData();
                    FinderCacheManeger.getInstance().special_meme = finderSpecialMemeCacheData;
                    FinderCacheManeger.getInstance().special_meme.special_meme_act = event;
                    FinderCacheManeger.getInstance().special_meme.special_meme_uid = UserUtilsLite.getUid();
                    FinderCacheManeger.getInstance().special_meme.special_meme_id = emoRoomListBean.getId();
                    FinderCacheManeger.getInstance().special_meme.special_meme_room_id = liveID;

                    HashMap<String, String> map = new HashMap<>();
                    map.put("special_meme_act", event);
                    map.put("special_meme_uid", UserUtilsLite.getUid());
                    map.put("special_meme_id", emoRoomListBean.getId());
                    map.put("special_meme_room_id", liveID);
                    FinderUtils.getInstance().trackEvent("special_meme", map);
                }
            }
        });
        mKeyBroadMatchingSupporterLayout.setAlpha(0.0f);
        piaopingLayout = mKeyBroadMatchingSupporterLayout.findViewById(R.id.Ow);
        piaopingSwitchView = mKeyBroadMatchingSupporterLayout.findViewById(R.id.Qw);
        piaopingRuleView = mKeyBroadMatchingSupporterLayout.findViewById(R.id.Pw);

        mSpeak1Tv = mKeyBroadMatchingSupporterLayout.findViewById(R.id.lx);
        mSpeak2Tv = mKeyBroadMatchingSupporterLayout.findViewById(R.id.mx);
        mRefreshIv = mKeyBroadMatchingSupporterLayout.findViewById(R.id.nx);

        mKeyBroadMatchingSupporterLayout.findViewById(R.id.ox).setOnClickListener(this);
        mSpeak1Tv.setOnClickListener(this);
        mSpeak2Tv.setOnClickListener(this);
        backBlankView = mKeyBroadMatchingSupporterLayout.findViewById(R.id.W3);
        hotWordsTextView = mKeyBroadMatchingSupporterLayout.findViewById(R.id.Sh);
        hotWordsTextView.setOnClickListener(this);
        mKeyBroadLayout = mKeyBroadMatchingSupporterLayout.findViewById(R.id.Il);
        backBlankView.setOnClickListener(this);
        buttonEmoji = mKeyBroadMatchingSupporterLayout.findViewById(R.id.O4);
        emotion_btn = mKeyBroadMatchingSupporterLayout.findViewById(R.id.Gb);
        emotion_btn.setOnClickListener(this);
        editInput = mKeyBroadMatchingSupporterLayout.findViewById(R.id.rb);

        mNoticeTopView = mKeyBroadMatchingSupporterLayout.findViewById(R.id.sb);
        mClearNoticeBtn = mKeyBroadMatchingSupporterLayout.findViewById(R.id.K7);
        mClearNoticeBtn.setOnClickListener(this);

        editInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enforces 140 characters even when a filter with a higher limit is set, as in
                // @-name fly mode. The text is cut, then formatted again so the emoji spans
                // survive. `setText` calls this watcher again, but the text is now exactly 140
                // long, so it does not loop. Example: pasting 150 characters drops the last 10 and
                // puts the cursor at the end.
                if (s.length() > TEXT_NORMAL_MAX) {
                    s.delete(TEXT_NORMAL_MAX, s.length());
                    SpannableString ss = EmojiHelper.getInstance().formatText(s);
                    editInput.setText(ss);
                    editInput.setSelection(TEXT_NORMAL_MAX);
                    editInput.setSelection(s.length());
                }
            }
        });
        // Puts back text stored by `setEditTextText` before the panel existed.
        if (!TextUtils.isEmpty(setEditInputContent)) {
            SpannableString ss = EmojiHelper.getInstance().formatText(setEditInputContent);
            editInput.setText(ss);
        }
        editInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles keyboard action id 4 as a send, and swallows it while the send button is
                // disabled by the cooldown. Any other action is left to the default handling.
                if (4 == actionId) {
                    if (buttonSend != null && !buttonSend.isEnabled()) {
                        return true;
                    }
                    doSendEditTextAction();
                    return true;
                }
                return false;
            }
        });
        barRelativeLayout = mKeyBroadMatchingSupporterLayout.findViewById(R.id.oM);
        barRelativeLayout.setOnClickListener(this);
        mFaceView = mKeyBroadMatchingSupporterLayout.findViewById(R.id.Eb);
        // Emoji panel hooks. `addEmoji` inserts the emoji span at the cursor, or appends it when
        // there is no editable. `deleteEmoji` works like backspace for a bracketed emoji code.
        mFaceView.setEmojiOnSendListener(new EmojiOnSendListener() {
            @Override
            public void addEmoji(EmojiModel emoji) {
                if (emoji == null || TextUtils.isEmpty(emoji.text)) {
                    return;
                }
                SpannableString spannableString = EmojiHelper.getInstance().createEmojiSpan(emoji.text, emoji.value);
                if (spannableString == null) {
                    return;
                }
                int insertIndex = editInput.getSelectionStart();
                Editable editable = editInput.getEditableText();
                if (editable != null) {
                    editable.insert(insertIndex, spannableString);
                } else {
                    editInput.append(spannableString);
                }
            }

            @Override
            public void deleteEmoji(EmojiModel emoji) {
                // If the character before the cursor is ']', deletes back to the last '[' before
                // it. Example: "hi[smile]" with the cursor at 9 finds '[' at 2 and deletes 2–9,
                // leaving "hi". With no '[' before it (index -1), nothing is deleted. Any other
                // character, or the cursor at 0, is a plain one-character backspace or nothing.
                int index = editInput.getSelectionStart();
                String content = editInput.getText().toString();
                if (index > 0) {
                    if (']' == content.charAt(index - 1)) {
                        int preIndex = content.substring(0, index - 1).lastIndexOf("[");
                        if (preIndex >= 0 && index >= preIndex) {
                            editInput.getText().delete(preIndex, index);
                        }
                    } else {
                        editInput.getText().delete((index - 1), index);
                    }
                }
            }

            @Override
            public void sendGif(EmojiModel emoji) {

            }

        });

        // Hides the notice header before the first show.
        showEditBar(false);

        buttonSend = mKeyBroadMatchingSupporterLayout.findViewById(R.id.l5);
        buttonSend.setOnClickListener(this);

        // Panel height taken from a dimension resource; `getEditHeight` returns it and returns 0
        // until the panel is built.
        height = getContext().getResources().getDimensionPixelSize(R.dimen.y2);
        buttonSend.setBackgroundResource(R.drawable.E6);
        buttonSend.setTextColor(getContext().getResources().getColor(R.color.c7));
        buttonSend.setText(StringUtils.getString(R.string.mi));
        buttonSend.setTextSize(14.0f);
        flyLevelDisable = DisplayUtils.dip2px(15.0f);
        ArrayList<KeyBroadModuleSuitBean> mKeyBroadModuleSuitBeenList = new ArrayList<>();

        // Links the emoji button to the face view, so the panel switches between the soft keyboard
        // and emoji grid when it is tapped, showing one of the two drawables.
        KeyBroadModuleSuitBean keyBroadModuleSuitBean = new KeyBroadModuleSuitBean(buttonEmoji, mFaceView, 0, R.drawable.Ol, R.drawable.Nl);
        mKeyBroadModuleSuitBeenList.add(keyBroadModuleSuitBean);

        mKeyBroadMatchingSupporterLayout.addModuleSuits(editInput, mKeyBroadListener, mKeyBroadModuleSuitBeenList);
    }

    /**
     * The second argument is stored in the field named `uid` and the third in `viewerID`. The
     * tracking calls and the preference check in `controlSendEnable` read them under those field
     * names.
     */
    public void setInfo(String liveID, String lsid, String uid){
        this.liveID = liveID;
        this.uid = lsid;
        this.viewerID = uid;
    }

    /**
     * With free fly uses left, the empty hint is ignored and the current hint stays; otherwise
     * `mEditHint` is applied. `mEditHint` is never assigned in this class, so that call also
     * leaves the hint unchanged unless it was set elsewhere.
     */
    public void refreshFlyFreeNum() {
        if (UserUtils.getFlyFreeNum() > 0) {
            setEditTextHintText("");
        } else {
            setEditTextHintText(mEditHint);
        }
    }

    public String getInputText() {
        if (null != editInput && null != editInput.getText()) {
            return editInput.getText().toString();
        } else {
            return "";
        }
    }

    public void setAtUserEditTextText(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        editInput.setText(name);
        editInput.setSelection(editInput.length());
        mAtUserNameStr = name;

        if (m_b_text_ctrl) {
            setInputLength(TEXT_FLY_MAX + editInput.length(), TEXT_FLY_MAX);
        }
    }

    private String mAtUserNameStr;

    /**
     * Stores the content even before the panel exists, so it can be applied later. Empty content
     * is ignored and keeps the previous text.
     */
    public void setEditTextText(String content) {
        if (!TextUtils.isEmpty(content)) {
            setEditInputContent = content;
            if (editInput != null) {
                SpannableString ss = EmojiHelper.getInstance().formatText(content);
                editInput.setText(ss);
                editInput.setSelection(editInput.length());
            }
        }
    }

    public void setEditInputSeleter() {
        if (editInput != null) {
            editInput.setSelection(editInput.length());
        }
    }

    /**
     * Empty content is ignored, so the hint is never cleared here. The result of
     * `isUseFlyFreeDanMu` is not used.
     */
    public void setEditTextHintText(String content) {
        isUseFlyFreeDanMu();
        if (!TextUtils.isEmpty(content)) {
            if (editInput != null) {
                editInput.setHint(content);
            }
        }
    }

    private boolean isUseFlyFreeDanMu() {
        return false;
    }

    public void setSendButtonText(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (buttonSend != null) {
                buttonSend.setText(content);
            }
        }
    }

    /**
     * Fade of the panel through the property animator over 400 ms.
     */
    private void showAnimation() {
        getmKeyBroadMatchingSupporterLayout().
                animate().
                alpha(0).
                alphaBy(1).
                setDuration(400).
                start();
    }

    /**
     * 处理头部公告编辑框
     */
    public void showAnnoucementEditBar(String text) {
        // Switches to notice mode with a 25-character limit and shows the header. The clear button
        // is enabled only when a notice already exists. An empty notice clears both the stored and
        // the shown text.
        mEditMode = EditMode.NOTICE;
        barRelativeLayout.setVisibility(View.VISIBLE);
        setInputLength(TEXT_NOTICE_MAX, TEXT_NOTICE_MAX);
        if (mNoticeTopView != null) {
            mNoticeTopView.setVisibility(View.VISIBLE);
        }
        if (mClearNoticeBtn != null) {
            if (TextUtils.isEmpty(text)) {
                mClearNoticeBtn.setEnabled(false);
            } else {
                mClearNoticeBtn.setEnabled(true);
            }
        }
        editInput.setHint(StringUtils.getString(R.string.bo));
        if (TextUtils.isEmpty(text)) {
            setEditInputContent = "";
            editInput.setText("");
        } else {
            setEditTextText(text);
        }
    }

    /**
     * Switches to sticker mode with a 20-character limit and hides the notice header. Existing
     * text is kept.
     */
    public void showStickerEditBar() {
        mEditMode = EditMode.STICKER;
        if (mNoticeTopView != null) {
            mNoticeTopView.setVisibility(View.GONE);
        }
        setInputLength(TEXT_STICKER_MAX, TEXT_STICKER_MAX);
        if (editInput != null) {
            editInput.
                    setHint(StringUtils.getString(R.string.fi));
        }

    }

    /**
     * Replaces every input filter with a single length filter. `LengthFilter` returns null when
     * the typed input fits, so the toast with the limit number appears only when input is cut or
     * refused. Example: typing 5 characters into a box with 18 of 20 used keeps 2 and shows the
     * toast.
     */
    public void setInputLength(int maxLength, final int toastLength) {
        if (editInput != null) {
            editInput
                    .setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            CharSequence keep = super.filter(source, start, end, dest, dstart,
                                    dend);
                            if (keep != null) {
                                ToastUtils.showShortToast(getContext(), StringUtils.getString(R.string.Gd, toastLength));
                            }
                            return keep;
                        }
                    }});
        }
    }

    /**
     * Same as the method above, but shows the given message instead of a formatted limit.
     */
    public void setInputLength(int maxLength, final String toastStr) {
        if (editInput != null) {
            editInput
                    .setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            CharSequence keep = super.filter(source, start, end, dest, dstart,
                                    dend);
                            if (keep != null) {
                                ToastUtils.showShortToast(getContext(), toastStr);
                            }
                            return keep;
                        }
                    }});
        }
    }

    /**
     * Sends a quick-speak phrase as normal text, never as fly text, and does not clear the edit
     * box.
     */
    private void quickSendOperation(String say) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_message_fast_user");
        Message msg = new Message();
        msg.what = SEND_REPLY_CODE;
        msg.arg1 = TEXT_NORMAL;
        msg.obj = say;
        if (mainHandler != null) {
            mainHandler.sendMessage(msg);
        }
        if (mIEditListener != null) {
            if (mainHandler == null) {
                mIEditListener.startComment(TEXT_NORMAL, say);
            }
        }
    }

    /**
     * Refuses empty or whitespace-only text with a toast chosen by mode; anything else goes to
     * `sendOperation` untrimmed.
     */
    private void doSendEditTextAction() {

        String say = editInput.getText().toString();
        if (say == null || say.trim().length() == 0) {
            if (mEditMode == EditMode.COMMENT) {
                ToastUtils.showShortToast(getContext(),
                        getStringFromId(R.string.X9));
            } else if (mEditMode == EditMode.STICKER) {
                ToastUtils.showShortToast(getContext(),
                        getStringFromId(R.string.Z9));
            } else if (mEditMode == EditMode.NOTICE) {
                ToastUtils.showShortToast(getContext(),
                        getStringFromId(R.string.aa));
            }
            return;
        }
        sendOperation(say);
    }

    /**
     * Sends the given text, as from a hot-word pick, without touching the edit box. In fly mode it
     * disables sending in watch mode and logs the send. Text over 40 characters is cut to its
     * first 20; text of 21–40 characters is sent whole. `IEditListener` is only used when there is
     * no handler, and always with `TEXT_NORMAL`.
     */
    public void sendMessage(String content) {
        if (m_b_text_ctrl) {
            setInputLength(TEXT_FLY_MAX, TEXT_FLY_MAX);
        }

        final Message msg = new Message();
        msg.what = SEND_REPLY_CODE;
        msg.arg1 = TEXT_NORMAL;

        if (m_b_text_ctrl) {
            if (isModeWatchActivity()) {
                controlSendEnable(false);
            }
            EventAgentWrapper.onRecordFeipingSend(getContext(), liveID, uid, viewerID,
                    UserUtilsLite.getLevel(), FlyCommentManager.getInstance().getCurrentLevel());
            msg.arg1 = TEXT_FLY;
            if (content.length() > TEXT_ALL_FLY_MAX) {
                content = content.substring(0, TEXT_FLY_MAX);
            }
        }

        msg.obj = content;
        if (mainHandler != null) {
            mainHandler.sendMessage(msg);
        }
        if (mIEditListener != null) {
            if (mainHandler == null) {
                mIEditListener.startComment(TEXT_NORMAL, content);
            }
        }
    }

    /**
     * Clears the box first, so the text is gone even when no handler takes the message. Sticker
     * and notice text is trimmed and routed to the modify messages, and the method stops there. A
     * comment follows the same fly-mode rules as `sendMessage`, with the text left untrimmed.
     */
    private void sendOperation(String say) {

        if (editInput.getText() != null) {
            editInput.getText().clear();
        }
        if (mEditMode == EditMode.STICKER) {
            if (mainHandler != null) {
                Message msg = mainHandler.obtainMessage(MSG_MODIFY_STICKER);
                msg.obj = say.trim();
                mainHandler.sendMessage(msg);
            }
            return;
        } else if (mEditMode == EditMode.NOTICE) {
            if (mainHandler != null) {
                Message msg = mainHandler.obtainMessage(MSG_MODIFY_NOTICE);
                msg.arg1 = NOTICE_TYPE_UPDATE;
                msg.obj = say.trim();
                mainHandler.sendMessage(msg);
            }
            return;
        }

        if (m_b_text_ctrl) {
            setInputLength(TEXT_FLY_MAX, TEXT_FLY_MAX);
        }

        final Message msg = new Message();
        msg.what = SEND_REPLY_CODE;
        msg.arg1 = TEXT_NORMAL;

        if (m_b_text_ctrl) {
            if (isModeWatchActivity()) {
                controlSendEnable(false);
            }
            EventAgentWrapper.onRecordFeipingSend(getContext(), liveID, uid, viewerID,
                    UserUtilsLite.getLevel(), FlyCommentManager.getInstance().getCurrentLevel());
            msg.arg1 = TEXT_FLY;
            if (say.length() > TEXT_ALL_FLY_MAX) {
                say = say.substring(0, TEXT_FLY_MAX);
            }
        }

        msg.obj = say;
        if (mainHandler != null) {
            mainHandler.sendMessage(msg);
        }
        if (mIEditListener != null) {
            if (mainHandler == null) {
                mIEditListener.startComment(TEXT_NORMAL, say);
            }
        }
    }

    /**
     * Dispatches the panel's clickable children. The first line reports the click to the analytics
     * tracker.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.l5:
                doSendEditTextAction();
                break;
            // Quick-speak buttons prefix the remembered @ name, then forget it, so the name is
            // used by one quick send only.
            case R.id.lx:
                quickSendOperation((mAtUserNameStr != null ? mAtUserNameStr : "") + mSpeak1Tv.getText() + "");
                mAtUserNameStr = "";
                break;
            case R.id.mx:
                quickSendOperation((mAtUserNameStr != null ? mAtUserNameStr : "") + mSpeak2Tv.getText() + "");
                mAtUserNameStr = "";
                break;
            // Reloads the hot words and spins the refresh icon. The 300 ms rotation around its
            // centre is created on the first tap and reused.
            case R.id.ox:
                refreshData();
                if (animation == null) {
                    animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    animation.setInterpolator(new AccelerateInterpolator());
                }
                mRefreshIv.startAnimation(animation);
                break;
            case R.id.W3:
                HLog.write2File("SoftKeyboard", "Soft Keyboard hide cased by blank area click");
                hideEditFragment();
                break;
            // Clears the notice by sending a delete message with no text.
            case R.id.K7:
                if (mainHandler != null) {
                    Message msg = mainHandler.obtainMessage(MSG_MODIFY_NOTICE);
                    msg.arg1 = NOTICE_TYPE_DELETE;
                    mainHandler.sendMessage(msg);
                }
                break;
            // The hot-word menu is built on first use. Picking a word sends it at once through
            // `sendMessage` and logs the pick.
            case R.id.Sh:
                if (hotWordsPopMenu == null) {
                    hotWordsPopMenu = new HotWordsPopMenu(getContext());
                    hotWordsPopMenu.setClickListener(new HotWordsPopMenu.HotWordsPopMenuClick() {
                        @Override
                        public void onItemclick(String name) {
                            sendMessage(name);
                            EventAgentWrapper.onHitwordSendEvent(getContext(),name);
                        }

                        @Override
                        public void onDismiss() {

                        }

                    });
                }
                EventAgentWrapper.onEvent(getContext(), "hitword_click");
                hotWordsPopMenu.show(hotWordsTextView, 1);
                break;
            // Tells the listener, then closes the panel.
            case R.id.Gb:
                if (mCommonListener != null) {
                    mCommonListener.onEmotion();
                }
                hideEditFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm a 10-bean purchase of 7 days' use of the named GIF. Tapping outside
     * does not close it. Only OK calls `onTenBeanPay` with the id. A new dialog is made on every
     * call.
     */
    public void showPayDialog(final String title, final String id) {
        mDialogAccount = new CustomDialogNew(getContext(), 1);
        mDialogAccount.setCanceledOnTouchOutside(false);

        mDialogAccount.setTitleText("");
        mDialogAccount.setMessageText("消耗10豆购买【" + title + "】7天使用权，是否继续？");
        mDialogAccount.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                if (mCommonListener != null) {
                    mCommonListener.onTenBeanPay(id);
                }
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void Trigger(Object obj) {

            }
        });
        mDialogAccount.show();
    }

    /**
     * Returns an empty string when no context is available.
     */
    private String getStringFromId(int nId) {
        Context activity = getContext();
        return activity != null ? activity.getResources().getString(nId) : "";
    }

    private int height = 0;

    public int getEditHeight() {
        return height;
    }

    private int flyLevelDisable;

    /**
     * A null handler keeps the previous one. The reply name is handed to `setEditTextText` and
     * shown as the box text.
     */
    public void setReplyParas(Handler handler, String replyName) {
        if (handler != null) {
            mainHandler = handler;
        }
        setEditTextText(replyName);
    }

    public void hideEditFragment() {
        if (isCreateKeyBroadPanel) {
            hide();
        }

    }

    /**
     * Opens the panel. The keyboard dialog is created on the first call; its dismissal closes this
     * view too. The face area is 126 dp high in landscape and 220 dp in portrait. The emoji grid
     * is relaid out only when the orientation differs from the previous call, which is why
     * `this.isLandscape` is set after the check. The context must be an Activity for the cast,
     * which init already requires. Default text is set plain, without emoji formatting.
     */
    public void show(boolean isLandscape, String defaultText) {
        isOpen = true;
        setFinalEnd(false);
        if (mLiveRoomKeyBroadDialog == null) {
            mLiveRoomKeyBroadDialog = new LiveRoomKeyBroadDialog((Activity) getContext(), this);
            mLiveRoomKeyBroadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    HLog.write2File("SoftKeyboard", "Soft Keyboard dismiss");
                    hideEditFragment();
                }
            });
        }
        if (isLandscape) {
            mKeyBroadLayout.setKeyboardHeight(ImChatUitl.dip2px(BaseApplication.getContext(), 126));
        } else {
            mKeyBroadLayout.setKeyboardHeight(ImChatUitl.dip2px(BaseApplication.getContext(), 220));

        }
        if (this.isLandscape != isLandscape) {
            mFaceView.resetLayout(false);
        }
        setVisibility(VISIBLE);
        mLiveRoomKeyBroadDialog.showFace();
        getmKeyBroadMatchingSupporterLayout().
                animate().
                alpha(1).
                setDuration(500).
                start();

        this.isLandscape = isLandscape;
        if (!TextUtils.isEmpty(defaultText)) {
            editInput.setText(defaultText);
        }
    }

    /**
     * Closes everything in order. The view and both fades drop to hidden at once. The callback
     * gets a zero keyboard height and the text left in the box. The soft keyboard, dialog and
     * hot-word menu close. Sticker and notice text is cleared while comment drafts are kept. Last,
     * the handler gets `ABOUT_TO_HIDE_FRAG`.
     */
    private void hide() {
        isOpen = false;
        setVisibility(GONE);
        bottomView.animate().alpha(0).setDuration(0).start();
        getmKeyBroadMatchingSupporterLayout().animate().alpha(0).setDuration(0).start();
        if (mLiveRoomKeyBroadCallBack != null) {
            mLiveRoomKeyBroadCallBack.OnSoftKeyboardStateChangedForOther(false, 0);
        }
        if (mLiveRoomKeyBroadCallBack != null) {
            mLiveRoomKeyBroadCallBack.onEditHide(editInput.getText().toString());
        }
        if (mKeyBroadMatchingSupporterLayout != null) {
            mKeyBroadMatchingSupporterLayout.hideKeyBroad(editInput, true);
        }
        if (mLiveRoomKeyBroadDialog != null && mLiveRoomKeyBroadDialog.isShowing()) {
            mLiveRoomKeyBroadDialog.cancel();
        }
        if (hotWordsPopMenu != null) {
            hotWordsPopMenu.dismiss();
        }
        if (mEditMode != EditMode.COMMENT) {
            clearText();
        }
        if (null != mainHandler) {
            mainHandler.sendEmptyMessage(ABOUT_TO_HIDE_FRAG);
        }
    }

    public boolean isFinalEnd() {
        return isFinalEnd;
    }

    public void setFinalEnd(boolean isFinalEnd) {
        this.isFinalEnd = isFinalEnd;
    }

    /**
     * Only positive heights that differ from the current one are applied, so a zero report keeps
     * the last height. Each change fades the background in over one second.
     */
    public void setBottomViewHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        if (height > 0 && params.height != height) {
            params.height = height;
            bottomView.setLayoutParams(params);
            bottomView.animate().alpha(1).setDuration(1000).start();
        }
    }


    /**
     * Construction never throws. When the context is not an Activity the error is only printed,
     * and `editInput` and the other panel views stay null.
     */
    private void initTry() {
        try {
            inti();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public KeyBroadMatchingSupporterLayout getmKeyBroadMatchingSupporterLayout() {
        return this.mKeyBroadMatchingSupporterLayout;
    }

    /**
     * Clears the stored text as well as the box, so `showFacePanel` will not put old text back.
     */
    public void clearText() {
        setEditInputContent = "";
        if (editInput != null && editInput.getText() != null) {
            editInput.getText().clear();
        }
    }


    /**
     * Adds a light grey background view pinned to the bottom, 220 dp high and invisible at alpha
     * 0, before the Activity check. That view exists even when the panel is not built.
     */
    private void inti() throws Exception {
        bottomView = new View(getContext());
        bottomView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        bottomView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, H_height);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(bottomView, params);
        if (getContext() instanceof Activity) {
            bottomView.setVisibility(VISIBLE);
            bottomView.setAlpha(0);
            initKeyBroadPanel();
        } else {
            throw new Exception("load is not Activity");
        }
    }

    public IEditListener getIEditListener() {
        return mIEditListener;
    }


    /*发送按钮节流作用*/
    private WeakHandler sendCoolingHandler = new WeakHandler(this);
    private boolean sendCooling = false;
    private boolean sendCoolingPause = false;
    private int coolingTime;

    /**
     * Starts a countdown of the given seconds, except in living mode. Zero enables sending. A
     * negative value is clamped to 0 and also enables it. A positive value drops any running
     * countdown and posts a new first tick at once. Example: 3 shows 3, 2 and 1 with the button
     * disabled, then enables it about 3 seconds later.
     */
    public void startSendCooling(int Second, String WisperTip) {
        if (isModeLivingActivity()) {
            return;
        }
        if (Second == 0) {
            controlSendEnable(true);
        } else {
            if (Second < 0) {
                Second = 0;
            }
            coolingTime = Second;
            if (coolingTime > 0) {
                sendCoolingHandler.removeMessages(MSG_START_SEND_COOL_COUNT);
                sendCoolingHandler
                        .obtainMessage(MSG_START_SEND_COOL_COUNT, Second).sendToTarget();
                sendCooling = true;
            } else {
                controlSendEnable(true);
            }
        }
    }

    /**
     * Does nothing while `sendCoolingPause` is set. Otherwise 0 restores the normal send label and
     * enables the button, and any other value disables it and shows the seconds left.
     */
    private void updateSendCoolingStatus(int second) {
        if (sendCoolingPause) {
            return;
        }
        if (second == 0) {
            buttonSend.setEnabled(true);
            buttonSend.setText(StringUtils.getString(R.string.mi));
        } else {
            buttonSend.setEnabled(false);
            buttonSend.setText(StringUtils.getString(R.string.ki, second));
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Consumes the back press only while this view and all its ancestors are visible, closing the
     * panel.
     */
    public boolean backpressed() {


        if (EditInputView.this.isShown()) {
            HLog.write2File("SoftKeyboard", "Soft Keyboard hide cased by back pressed");
            hideEditFragment();
            return true;
        }
        return false;

    }

    /**
     * Ignored in living mode. Also ignored unless the cached preference for the stored `uid` and
     * `liveID` pair is one, so fly sends and countdown ends only toggle the button in that case.
     */
    public void controlSendEnable(boolean isEnable) {
        if (isModeLivingActivity()) {
            return;
        }

        if (!PreferenceManager.isCachedValueOne(uid, liveID)) {
            return;
        }

        buttonSend.setEnabled(isEnable);
    }

    public void setModeLivingActivity() {
        mode = MODE_LIVING_ACTIVITY;
    }

    public void setModeWatchActivity() {
        mode = MODE_WATCH_ACTIVITY;
    }

    public boolean isModeLivingActivity() {

        return mode == MODE_LIVING_ACTIVITY;
    }

    public boolean isModeWatchActivity() {
        return mode == MODE_WATCH_ACTIVITY;

    }

    private int mode = MODE_WATCH_ACTIVITY;

    private String liveID, uid, viewerID;

    /**
     * Each tick shows the current count, then posts itself one second later with the count minus
     * one. The zero tick ends the countdown and clears `sendCooling`.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_SEND_COOL_COUNT:
                int second = (Integer) msg.obj;
                updateSendCoolingStatus(second);
                if (second > 0) {
                    second--;
                    coolingTime = second;
                    sendCoolingHandler.sendMessageDelayed(
                            sendCoolingHandler.obtainMessage(MSG_START_SEND_COOL_COUNT, second),
                            1000);
                } else {
                    sendCooling = false;
                }
                break;
        }
    }


    /**
     * Used only while no handler is set; see `setReplyParas`.
     */
    public void setmIEditListener(IEditListener listener) {
        this.mIEditListener = listener;
    }

    private IEditListener mIEditListener;


    public interface IEditListener {
        void startComment(int type, String comment);
    }

    public void setCommonListener(CommonListener listener) {
        mCommonListener = listener;
    }

    public void setLiveRoomKeyBroadCallBack(LiveRoomKeyBroadCallBack callBack) {
        mLiveRoomKeyBroadCallBack = callBack;
    }

    /**
     * Only drops the bar reference; other views and handlers stay.
     */
    public void onDestroy() {
        barRelativeLayout = null;
    }

    /**
     * Loads hot words into the two quick-speak buttons. A non-empty list first hides both buttons,
     * then fills and shows one button per entry, up to two. With one entry the second stays
     * hidden, and entries past two are ignored. An empty list or a failure leaves the buttons as
     * they were.
     */
    public void refreshData() {
        HttpNetHelper.getHotWords(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                List hotWordList = JSONUtils.toList(String[].class, baseBean.data);
                if (hotWordList != null && hotWordList.size() > 0) {
                    mSpeak1Tv.setVisibility(View.INVISIBLE);
                    mSpeak2Tv.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < hotWordList.size(); i++) {
                        switch (i) {
                            case 0:
                                mSpeak1Tv.setText((CharSequence) hotWordList.get(i));
                                mSpeak1Tv.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                mSpeak2Tv.setText((CharSequence) hotWordList.get(i));
                                mSpeak2Tv.setVisibility(View.VISIBLE);
                                break;
                        }

                    }

                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean rsp) {
            }

        });
    }

    public void setScrollController(ScrollController scrollController) {
        if (mFaceView != null)
            mFaceView.setScrollController(scrollController);
    }

    /**
     * Assumes the panel was built, since the hot-words view is used without a null check.
     */
    public void setShowHotTips(boolean show) {
        if (show) {
            hotWordsTextView.setVisibility(View.VISIBLE);
        } else {
            hotWordsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * With true, enters comment mode with the fly or normal length cap and matching hint, hides
     * the notice header, then applies the free-fly rule. With false, it only hides the header and
     * closes the hot-word menu; mode and text stay as they are.
     */
    public void showEditBar(boolean canOpenFly) {

        if (canOpenFly) {
            mEditMode = EditMode.COMMENT;

            if (m_b_text_ctrl) {
                setInputLength(TEXT_FLY_MAX, TEXT_FLY_MAX);
            } else {
                setInputLength(TEXT_NORMAL_MAX, TEXT_NORMAL_MAX);
            }

            DisplayUtils.getKeyboardHeight(getContext());

            if (mNoticeTopView != null) {
                mNoticeTopView.setVisibility(View.GONE);
            }
            if (m_b_text_ctrl) {
                setEditTextHintText(mEditHint);
            } else {
                editInput.setHint(StringUtils.getString(R.string.fi));
            }

            initFlyFreeNumState();
        } else {
            mNoticeTopView.setVisibility(View.GONE);
            if (hotWordsPopMenu != null) {
                hotWordsPopMenu.dismiss();
            }

        }

    }

    /**
     * Opens the soft keyboard on the edit box and puts back any stored text with the cursor at the
     * end. Does nothing if the panel was never built.
     */
    public void showFacePanel() {
        if (isCreateKeyBroadPanel) {
            mKeyBroadMatchingSupporterLayout.showSoftInputForView(editInput);
            if (!TextUtils.isEmpty(setEditInputContent)) {
                SpannableString ss = EmojiHelper.getInstance().formatText(setEditInputContent);
                editInput.setText(ss);
                editInput.setSelection(editInput.length());
            }
        }

    }

    /*更新表情列表*/
    public void updateEmoList(List<EmoRoomListBean> emoRoomList) {
        // Null or empty hides the quick-GIF row and its toolbar; only the null case checks that
        // the views exist. A non-empty list replaces the adapter data, but visibility is not
        // restored here.
        if (emoRoomList == null) {
            if (rvQuickGif != null) {
                rvQuickGif.setVisibility(View.GONE);
            }
            if (tool_layout != null) {
                tool_layout.setVisibility(View.GONE);
            }
            return;
        }

        if (emoRoomList.size() == 0) {
            rvQuickGif.setVisibility(View.GONE);
            tool_layout.setVisibility(View.GONE);
        } else {
            if (pRoomEditGIFAdapter == null) return;
            pRoomEditGIFAdapter.setNewData(emoRoomList);
        }
    }

}
