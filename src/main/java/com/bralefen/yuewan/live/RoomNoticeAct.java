/*
 * Screen for editing a title and a body text and handing both back to the calling screen as an
 * activity result. startToActivity packs the title, body, mode code and length limit into the
 * intent, and initData reads them back, picks the mode's labels and prefilled text, then attaches
 * watchers that keep the counter, the right button's enabled state and the change flag current.
 * Tapping R.id.AM returns both texts with RESULT_OK, while leaving through finishAct after any
 * edit first asks for confirmation. Mode 1 requires a non-empty title before returning, and modes
 * 2 and 3 hide three views and use their own header and hint.
 */
package com.bralefen.yuewan.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.utils.ToastUtils;

public class RoomNoticeAct extends BaseActivityNew {
    private TextView mNoticeNum;
    private EditText mEditText;
    private EditText mEditTitle;
    public static final String NOTICE_CONTENT = "notice_content";
    public static final String NOTICE_TITLE = "notice_title";
    public static final String TEXT_LIMIT_NUM = "text_limit_num";
    public static final String REQUEST_CODE = "requestc_ode";
    /**
     * Maximum body length in characters, read in initData from the intent. It falls back to 500
     * only when the extra is absent, and startToActivity always writes one.
     */
    private int mLimitNum;
    /**
     * Mode chosen by the caller: 1 (the default), 2 or 3. Any other value leaves the body empty
     * and applies no mode-specific labels.
     */
    private int requestCode;
    /**
     * Set by the first edit to either field and never cleared. Prefilled text does not set it,
     * because initData attaches the watchers only after filling the fields.
     */
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onCreate", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.U0;
    }

    @Override
    public void initView() {
        mTitleTv.setText(getString(R.string.ai));
        mRightTv.setText(getString(R.string.qg));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(this);
        mNoticeNum = findViewById(R.id.Gt);
        mEditTitle = findViewById(R.id.PD);
        mEditText = findViewById(R.id.QD);
    }

    /**
     * Leaves at once when nothing was edited; otherwise it goes through a confirmation dialog so
     * typed text is not dropped without warning.
     */
    @Override
    public void finishAct() {
        if (isChange) {
            onCancelTip();
        } else {
            finish();
        }

    }

    /**
     * Confirming finishes without calling setResult, so the caller receives RESULT_CANCELED and
     * its stored text stays untouched. Cancelling only closes the dialog, and editing continues.
     */
    private void onCancelTip() {
        CustomDialogNew dialogNew = new CustomDialogNew(this);
        dialogNew.setTitleText("");
        dialogNew.setMessageText(getString(R.string.bi));
        dialogNew.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                finish();
            }

            @Override
            public void Trigger(Object obj) {
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialogNew.show();
    }

    /**
     * Uses mEditText, mEditTitle and mNoticeNum, so it depends on initView having already run. The
     * length filter caps only the body, and the title has none. A limit of 0 would block all
     * typing in the body.
     */
    @Override
    public void initData() {
        mLimitNum = getIntent().getIntExtra(TEXT_LIMIT_NUM, 500);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimitNum) {}});
        String title = getIntent().getStringExtra(NOTICE_TITLE);
        String content = getIntent().getStringExtra(NOTICE_CONTENT);
        requestCode = getIntent().getIntExtra(REQUEST_CODE, 1);
        // An empty or missing title leaves the field as laid out rather than writing an empty
        // string into it.
        if (!TextUtils.isEmpty(title)) {
            mEditTitle.setText(title);
        }
        // Fields are filled here, before the watchers below exist, so loading saved text neither
        // marks the screen as changed nor runs the watcher logic.
        if (requestCode == 1) {
            mTitleTv.setText(getString(R.string.ai));
            mEditText.setText(content);
        } else if (requestCode == 2) {
            findViewById(R.id.Kg).setVisibility(View.GONE);
            findViewById(R.id.Lg).setVisibility(View.GONE);
            findViewById(R.id.mr).setVisibility(View.GONE);
            mTitleTv.setText("填写自定义公屏");
            // With no saved text the hint is shown instead; with text the field starts filled.
            if (TextUtils.isEmpty(content)) {
                mEditText.setHint("请输入自定义公屏");
            } else {
                mEditText.setText(content);
            }
        } else if (requestCode == 3) {
            findViewById(R.id.Kg).setVisibility(View.GONE);
            findViewById(R.id.Lg).setVisibility(View.GONE);
            findViewById(R.id.mr).setVisibility(View.GONE);
            mTitleTv.setText("填写房间昵称");
            if (TextUtils.isEmpty(content)) {
                mEditText.setHint("请输入房间昵称");
            } else {
                mEditText.setText(content);
            }
        }
        // The counter starts from the prefilled body: a 12-character notice with limit 500 shows
        // "12/500". After this the body watcher keeps it current.
        mNoticeNum.setText(String.format("%d/%d", mEditText.getText().toString().length(),
                mLimitNum));
        mEditTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher judges only its own field, so the button follows whichever field
                // was edited last. Clearing the title disables it even if the body still has text,
                // until the body is edited again.
                if (s.length() == 0) {
                    mRightTv.setEnabled(false);
                    mRightTv.setTextColor(RoomNoticeAct.this.getResources().getColor(R.color.Z2));
                } else {
                    mRightTv.setEnabled(true);
                    mRightTv.setTextColor(RoomNoticeAct.this.getResources().getColor(R.color.e0));
                }
                if (!isChange) {
                    isChange = true;
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mRightTv.setEnabled(false);
                    mRightTv.setTextColor(RoomNoticeAct.this.getResources().getColor(R.color.Z2));
                } else {
                    mRightTv.setEnabled(true);
                    mRightTv.setTextColor(RoomNoticeAct.this.getResources().getColor(R.color.e0));
                }
                // Clamped so the counter never reads above the limit, showing "500/500" at the
                // cap. The length filter normally keeps the text within the limit already.
                int realLen = s.length();
                realLen = realLen > mLimitNum ? mLimitNum : realLen;
                mNoticeNum.setText(String.format("%d/%d", realLen, mLimitNum));
                if (!isChange) {
                    isChange = true;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only R.id.AM is handled here; other clicks are left to the base class call above.
        switch (v.getId()) {
            case R.id.AM:
                String content = mEditText.getText().toString();
                String title = mEditTitle.getText().toString();
                // Only mode 1 requires a title. Modes 2 and 3 may return an empty title, and every
                // mode may return an empty body.
                if (requestCode == 1) {
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.showShortToast(this, "请填写房间公告标题");
                        return;
                    }
                }
                // Both texts go back under the same keys used to launch the screen, so callers
                // read them with NOTICE_TITLE and NOTICE_CONTENT.
                Intent intent = new Intent();
                intent.putExtra(NOTICE_CONTENT, content);
                intent.putExtra(NOTICE_TITLE, title);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The mode code
     * doubles as the request code, so the caller's onActivityResult sees the same 1, 2 or 3 it
     * passed in.
     */
    public static void startToActivity(Context context, String title, String content, int code, int limit_num) {
        Intent intent = new Intent(context, RoomNoticeAct.class);
        intent.putExtra(NOTICE_TITLE, title);
        intent.putExtra(NOTICE_CONTENT, content);
        intent.putExtra(REQUEST_CODE, code);
        intent.putExtra(TEXT_LIMIT_NUM, limit_num);
        ((Activity) context).startActivityForResult(intent, code);
    }


    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.live.RoomNoticeAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
