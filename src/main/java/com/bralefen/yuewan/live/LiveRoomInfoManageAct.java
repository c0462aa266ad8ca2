/*
 * Screen for editing a live room's settings. It loads the room's current values by liveId, fills
 * the form, and lets the user change the name, nickname line, notice, message, cover and
 * background, then submits them all in one request. The text fields are edited in RoomNoticeAct
 * under request codes 1, 2 and 3. Images are picked under RESULT_COVER or RESULT_BG_IMG and
 * uploaded before their URLs go into the submission. Every edit sets isChange, so leaving then
 * asks for confirmation, and roomModel decides which sections are shown.
 */
package com.bralefen.yuewan.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.main.square.publish.UplloadMediaListener;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.adapter.SetInfoManageMicAdapter;
import com.bralefen.yuewan.bean.LiveRoomManageInfoBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.GlobalUtils;
import com.bralefen.yuewan.view.flowmanager.SpaceItemDecoration;
import com.bralefen.yuewan.widget.BottomWhiteDialog;
import com.lidroid.xutils.BaseBean;

import java.io.File;
import java.util.List;

@Route(path = LiveRoomInfoManageAct.PATH)
public class LiveRoomInfoManageAct extends BaseActivityNew {

    public static final String PATH="/act/live_roominfo_manage";

    private EditText mName;
    private TextView mRoomNickNameContent;
    private TextView mUploadCover, mUploadBg;
    private TextView mNoticeTv, mMsgTv;
    private TextView mSeatSetTv;

    /**
     * URLs that will be submitted. They start as the server values, are replaced by upload
     * results, and mBgImg becomes "" when the default background is restored.
     */
    private String mCover, mBgImg;
    /**
     * Cover and background exactly as loaded from the server, kept so the cover picker can offer
     * going back to the loaded cover.
     */
    private String mServerCover, mServerBgImg;
    private RecyclerView mRecyclerView;
    private SetInfoManageMicAdapter mAdapter;
    /**
     * mNoticeTitle and mNoticeContent are submitted as notice and contents, and mMsgTitle is the
     * title handed to the message editor.
     */
    private String mPrName, mNoticeTitle, mNoticeContent, mMsgTitle;

    /**
     * Nickname line as loaded or as returned by the code-3 editor; submission reads the text view
     * instead of this field.
     */
    private String mRoomNickContent;

    @Autowired
    public String liveId;

    @Autowired
    public String custom_message;

    private ConstraintLayout mRoomNicknameContent;
    /**
     * Set by editor results, uploads, background reset and name typing; finishAct reads it to
     * decide whether to confirm before closing.
     */
    private boolean isChange;

    /**
     * Value 6 hides the cover, background and seat sections; value 5 hides only the nickname row;
     * any other value shows everything.
     */
    @Autowired
    int roomModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ActivityAgent trace calls around super mark the start (true) and end (false) of the
        // lifecycle call; onResume, onRestart and onStart follow the same pattern.
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onCreate", false);
    }

    /**
     * Request codes for the two image pickers, kept apart from the codes 1, 2 and 3 that
     * onActivityResult treats as text-editor results.
     */
    private static final int RESULT_COVER = 10022;
    private static final int RESULT_BG_IMG = 10023;

    /**
     * Budget in weighted units, not characters: up to 20 ASCII characters, or 10 non-ASCII ones,
     * or a mix.
     */
    private final int maxLen = 20;

    // 按长度限制输入，ASCII字符计1，其他字符计2
    InputFilter filter = new InputFilter() {
        // Works out the weight of the text that stays, then returns the longest prefix of source
        // that still fits. For example, with 19 ASCII characters present, typing "a" gives 20,
        // which is allowed and returned, but typing "中" gives 21, so the empty prefix is returned
        // and nothing is inserted.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int dindex = 0;
            int count = 0;

            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                // dindex has already been advanced, so this checks index dindex-1 against the
                // replaced range [dstart, dend). Characters being replaced do not count toward the
                // budget.
                if (dindex > dstart && dindex <= dend) {
                    continue;
                }
                if (c < 128) {
                    count++;
                } else {
                    count = count + 2;
                }
            }

            if (count > maxLen) {
                return dest.subSequence(0, dindex - 1);
            }

            // Continues from the weight of the kept text, adding the characters being inserted.
            int sindex = 0;
            while (count <= maxLen && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count++;
                } else {
                    count = count + 2;
                }
            }

            // The last character read pushed the total past 20, so it is dropped whole; a two-unit
            // character never gets half its weight in.
            if (count > maxLen) {
                sindex--;
            }

            return source.subSequence(0, sindex);
        }
    };

    /**
     * Lays out the seat list as a 3-column grid with 12dp spacing. initData reads the views
     * assigned here, so it must run after this method.
     */
    @Override
    public void initView() {
        mRoomNicknameContent = findViewById(R.id.JG);
        mSeatSetTv = findViewById(R.id.PG);
        mNoticeTv = findViewById(R.id.LG);
        mMsgTv = findViewById(R.id.GG);
        mRecyclerView = findViewById(R.id.CG);
        mRoomNickNameContent = findViewById(R.id.MG);
        GridLayoutManager gridLayoutManager  = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(DisplayUtils.dip2px(12f));
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    public void initData() {
        mTitleTv.setText("信息管理");
        mRightTv.setText("提交");
        mRightTv.setTextColor(getResources().getColor(R.color.A0));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(this);
        mNoticeTv.setOnClickListener(this);
        mMsgTv.setOnClickListener(this);

        mMsgTitle = "填写房间公告";
        // Without a custom_message extra, the hint falls back to a string resource.
        String content = custom_message;
        if (TextUtils.isEmpty(content)) {
            content = StringUtils.getString(R.string.Xh);
        }
        mMsgTv.setHint(content);

        mName = findViewById(R.id.HG);

        // Applies the weighted-length filter above to every change to the name, including setText
        // calls.
        mName.setFilters(new InputFilter[]{filter});

        mUploadCover = findViewById(R.id.OG);
        mUploadCover.setOnClickListener(this);

        mUploadBg = findViewById(R.id.NG);
        mUploadBg.setOnClickListener(this);

        mAdapter = new SetInfoManageMicAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Hides the cover, background and seat groups together. The else branch makes each of them
        // visible again, so both branches set every group explicitly.
        if (roomModel == 6) {
            mRoomNicknameContent.setVisibility(View.GONE);

            findViewById(R.id.cS).setVisibility(View.GONE);
            findViewById(R.id.YK).setVisibility(View.GONE);
            mUploadCover.setVisibility(View.GONE);

            findViewById(R.id.dS).setVisibility(View.GONE);
            findViewById(R.id.JD).setVisibility(View.GONE);
            mUploadBg.setVisibility(View.GONE);

            findViewById(R.id.KD).setVisibility(View.GONE);
            findViewById(R.id.gS).setVisibility(View.GONE);
            mSeatSetTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);

        }else {
            mRoomNicknameContent.setVisibility(roomModel == 5 ? View.GONE : View.VISIBLE);

            findViewById(R.id.cS).setVisibility(View.VISIBLE);
            findViewById(R.id.YK).setVisibility(View.VISIBLE);
            mUploadCover.setVisibility(View.VISIBLE);

            findViewById(R.id.dS).setVisibility(View.VISIBLE);
            findViewById(R.id.JD).setVisibility(View.VISIBLE);
            mUploadBg.setVisibility(View.VISIBLE);

            findViewById(R.id.KD).setVisibility(View.VISIBLE);
            findViewById(R.id.gS).setVisibility(View.VISIBLE);
            mSeatSetTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mRoomNickNameContent.setOnClickListener(this);

        // Asynchronous. Until the response arrives, mCover and the other loaded fields stay null.
        getRoomInfo(liveId);
    }

    /**
     * Submitting reads the name and nickname from the views and everything else from the fields.
     * If room info never loaded, mCover is null and updateRoomInfo stops with a toast.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.AM:
                updateRoomInfo(liveId,mName.getText().toString(),mRoomNickNameContent.getText().toString(),mCover,mBgImg,mNoticeTitle,mNoticeContent,custom_message,mAdapter.getBossPosition());
                break;
            case R.id.GG:
                // The fourth argument matches the request codes 1, 2 and 3 that onActivityResult
                // reads the edited title and content back under.
                RoomNoticeAct.startToActivity(LiveRoomInfoManageAct.this,mMsgTitle,custom_message,2,500);
                break;
            case R.id.LG:
                RoomNoticeAct.startToActivity(LiveRoomInfoManageAct.this,mNoticeTitle,mNoticeContent,1,500);
                break;
            case R.id.MG:
                RoomNoticeAct.startToActivity(LiveRoomInfoManageAct.this,"",mRoomNickContent,3,30);
                break;
            case R.id.NG:
                // Background picker: gallery only, no cropping, images up to 5 MB. The second item
                // restores the default background without any upload.
                GlobalUtils.hidenSoftKeyboard(LiveRoomInfoManageAct.this, LiveRoomInfoManageAct.this.getCurrentFocus());
                BottomWhiteDialog.Builder builder2 = new BottomWhiteDialog.Builder();
                builder2.setFirstItem("相册", new BottomWhiteDialog.MyClickListener() {
                    @Override
                    public void onMyClickListener(View v) {
                        MediaPrepareActivity.newBuilder()
                                .setMediaType(1)
                                .setMaxSelectCount(1)
                                .setNeedCrop(false)
                                .setImageOnly(true)
                                .setMaxFileSize(5 * 1024 * 1024)
                                .startForResult(LiveRoomInfoManageAct.this, RESULT_BG_IMG);
                    }
                });
                builder2.setSecondItem("恢复默认背景", new BottomWhiteDialog.MyClickListener() {
                    @Override
                    public void onMyClickListener(View v) {
                        isChange = true;
                        // An empty background is submitted as bg_img; isChange is set because no
                        // upload callback will set it.
                        mBgImg = "";
                    }
                });
                builder2.build(LiveRoomInfoManageAct.this);
                break;
            case R.id.OG:
                GlobalUtils.hidenSoftKeyboard(LiveRoomInfoManageAct.this, LiveRoomInfoManageAct.this.getCurrentFocus());
                BottomWhiteDialog.Builder builder = new BottomWhiteDialog.Builder()
                        .setFirstItem("相册", new BottomWhiteDialog.MyClickListener() {

                            @Override
                            public void onMyClickListener(View v) {
                                // Cover picker: cropping on, camera hidden, images up to 1 MB.
                                MediaPrepareActivity.newBuilder()
                                        .setMediaType(1)
                                        .setMaxSelectCount(1)
                                        .setNeedCrop(true)
                                        .setImageOnly(true)
                                        .setShowCamera(false)
                                        .setMaxFileSize(1024 * 1024)
                                        .startForResult(LiveRoomInfoManageAct.this, RESULT_COVER);
                            }
                        });
                // mCover starts equal to mServerCover and only ever changes to an upload URL or
                // back to mServerCover, so it is non-null whenever mServerCover is non-empty. The
                // reset item therefore appears only after a different cover has been uploaded.
                if (!TextUtils.isEmpty(mServerCover) && !mCover.equals(mServerCover)) {
                    builder.setSecondItem("恢复默认背景", new BottomWhiteDialog.MyClickListener() {

                        @Override
                        public void onMyClickListener(View v) {
                            mCover = mServerCover;
                        }
                    });
                }

                builder.build(LiveRoomInfoManageAct.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and editors, and results without data, change nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (RESULT_COVER == requestCode || RESULT_BG_IMG == requestCode) {
                // The pickers allow a single selection, so only the first item is uploaded. The
                // field is updated later, when the upload succeeds.
                List<LocalMediaData> mediaDataList = data.getParcelableArrayListExtra("param1");
                if (mediaDataList != null && mediaDataList.size() > 0) {
                    String path = mediaDataList.get(0).path;
                    if (!TextUtils.isEmpty(path)) {
                        upImageLoad(mediaDataList.get(0), requestCode);
                    }
                }
            } else {
                // Any other request code counts as an edit, even one other than 1, 2 or 3.
                isChange = true;
                if (requestCode == 1) {
                    mNoticeTitle = data.getStringExtra("notice_title");
                    mNoticeContent = data.getStringExtra("notice_content");
                    mNoticeTv.setText(mNoticeContent);
                } else if (requestCode == 2) {
                    mMsgTitle = data.getStringExtra("notice_title");
                    // Overwrites the autowired extra, so the next submission and the next opening
                    // of the message editor use the edited text.
                    custom_message = data.getStringExtra("notice_content");
                    mMsgTv.setText(custom_message);
                } else {
                    if(requestCode == 3){
                        mRoomNickContent = data.getStringExtra("notice_content");
                        mRoomNickNameContent.setText(mRoomNickContent);
                    }
                }
            }
        }
    }

    /**
     * On success, setLiveRoomInfo fills the form.
     */
    private void getRoomInfo(String liveId) {
        // A failed load leaves every field null, so submitting is disabled.
        HttpNetHelper.getRoomInfo(liveId, new ModelRequestListener<LiveRoomManageInfoBean>() {
            @Override
            public void onAsyncResponse(LiveRoomManageInfoBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LiveRoomManageInfoBean response) {
                mRightTv.setEnabled(false);
                mRightTv.setTextColor(getResources().getColor(R.color.Z2));
                ToastUtils.showShortToast(LiveRoomInfoManageAct.this, "获取房间信息失败");
            }

            @Override
            public void onResponse(LiveRoomManageInfoBean recordModel) {
                setLiveRoomInfo(recordModel);
            }
        });
    }

    /**
     * Asks the user to confirm leaving with unsaved edits. OK finishes the activity and cancel
     * keeps the screen open.
     */
    private void onCancelTip() {

        CustomDialogNew cdn = new CustomDialogNew(this);
        cdn.setTitleText("");
        cdn.setMessageText(getString(R.string.Yh));
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {

            @Override
            public void onCLickOk() {
                finish();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object args) {

            }
        });
        cdn.show();
    }

    /**
     * Sets mCover and mServerCover from the same getter, which the reset condition in onClick
     * depends on. The message view shows custom_message from the Intent, not a value from this
     * response.
     */
    private void setLiveRoomInfo(LiveRoomManageInfoBean roomInfo) {
        mPrName = roomInfo.getPrname();
        mNoticeTitle = roomInfo.getNotice();
        mNoticeContent = roomInfo.getContents();
        mCover = roomInfo.getCover();
        mBgImg = roomInfo.getBg_img();
        mRoomNickContent = roomInfo.getSub_title();

        mServerCover = roomInfo.getCover();
        mServerBgImg = roomInfo.getBg_img();

        mName.setText(mPrName);
        mNoticeTv.setText(mNoticeContent);

        mMsgTv.setText(custom_message);
        mRoomNickNameContent.setText(mRoomNickContent);
        // With roomModel 6 the seat list stays hidden and unfilled. An empty or missing seat list
        // hides the seat label with INVISIBLE, which keeps its space in the layout.
        if(roomModel != 6){
            if(roomInfo.getPositions()!=null&&roomInfo.getPositions().size()>0){
                mAdapter.setNewData(roomInfo.getPositions());
                mSeatSetTv.setVisibility(View.VISIBLE);
            }else{
                mSeatSetTv.setVisibility(View.INVISIBLE);
            }
        }


        // Registered only after mName.setText above, so filling in the loaded name neither sets
        // isChange nor changes the submit button.
        mName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isChange = true;
                // An empty name disables the submit button and greys it; any other text enables it
                // again.
                if (s.length() == 0) {
                    mRightTv.setEnabled(false);
                    mRightTv.setTextColor(getResources().getColor(R.color.Z2));
                } else {
                    mRightTv.setEnabled(true);
                    mRightTv.setTextColor(getResources().getColor(R.color.A0));
                }
            }
        });

    }

    /**
     * A single uploader serves both cover and background uploads.
     */
    private UploadS3Manager mUploadS3Manager = new UploadS3Manager();

    /**
     * type is the request code that chose the image and decides which field receives the first
     * returned URL. The loading indicator stays until one of the callbacks runs.
     */
    private void upImageLoad(LocalMediaData path, int type) {

        showLoading();

        mUploadS3Manager.uploadPicture(new File(path.path), new UplloadMediaListener<LocalMediaData>(path) {
            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                LivingLog.log("UploadS3Manager", String.format("UploadS3Manager.UploadS3Task response.size:" + (task.getUrls() == null ? 0 : task.getUrls().size())));
                dismissLoading();
                // Marked as changed even when no URLs come back, in which case neither field
                // changes and no success toast is shown.
                isChange = true;
                if (task.getUrls() != null && task.getUrls().size() > 0) {
                    if (type == RESULT_COVER) {
                        mCover = task.getUrls().get(0);
                    } else if (type == RESULT_BG_IMG) {
                        mBgImg = task.getUrls().get(0);
                    }
                    ToastUtils.showShortToast(BaseApplication.getContext(), "上传成功");
                }
            }

            @Override
            public void onProgress(long uploadSize, long totalSize) {
            }

            @Override
            public void onFailed(int errorId) {
                LivingLog.log("UploadS3Manager", "onFailed");
                dismissLoading();
                ToastUtils.showShortToast(BaseApplication.getContext(), "上传失败，请重新上传");
            }
        });
    }

    private void updateRoomInfo(String liveId, String prname, String subTitle, String cover, String bg_img, String notice, String contents, String custom_message, String boss_seq_num) {
        // A null or empty cover, for example when room info failed to load, stops here before any
        // request is sent.
        if(TextUtils.isEmpty(cover)){
            ToastUtils.showShortToast(getApplicationContext(),"请上传房间封面图");
            return;
        }
        showLoading();
        HttpNetHelper.updateRoomInfo(liveId, prname,subTitle, cover, bg_img, notice, contents, custom_message,boss_seq_num, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                dismissLoading();
                // When the failure has no response body, only the loading indicator is dismissed
                // and no message is shown.
                if (response != null) {
                    ToastUtils.showShortToast(LiveRoomInfoManageAct.this, TextUtils.isEmpty(response.errmsg) ? "提交失败" : response.errmsg);
                }
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                dismissLoading();
                if (baseBean != null) {
                    // errno 0 means the server accepted the change. The toast uses the application
                    // context, so it still shows after finish() closes the activity.
                    if (baseBean.errno == 0) {
                        finish();
                        ToastUtils.showLongToast(getApplicationContext(), TextUtils.isEmpty(baseBean.errmsg) ? "提交成功，审核中" : baseBean.errmsg);
                    } else {
                        ToastUtils.showShortToast(getApplicationContext(), baseBean.errmsg);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onResume", false);
    }

    @Override
    public void finishAct() {
        if (isChange) {
            onCancelTip();
        } else {
            finish();
        }
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.u7;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard for whichever view has focus when the screen leaves the
        // foreground.
        GlobalUtils.hidenSoftKeyboard(LiveRoomInfoManageAct.this,LiveRoomInfoManageAct.this.getCurrentFocus());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.LiveRoomInfoManageAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
