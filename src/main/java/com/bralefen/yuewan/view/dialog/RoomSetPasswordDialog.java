/*
 * Shows a bottom-sheet keypad for entering a four-digit room password and reports each stage to an
 * OnInputPswListener. The constructor only configures the BottomDialog. The views are looked up,
 * the preset password loaded and the back key hooked later, in bindView. Digit and delete keys
 * edit the shared StringBuffer mPswSb, and every edit goes through updatePswShow, which redraws
 * the four boxes, clears the error tip and fires inputPsw once the buffer holds four characters.
 * Finish confirms a full entry, cancel and back report cancel and close, and isShow keeps show
 * from opening the dialog twice.
 */
package com.bralefen.yuewan.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.allen.library.SuperTextView;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

/**
 * 房间密码输入框
 */
public class RoomSetPasswordDialog implements View.OnClickListener {
    private BottomDialog sureDialog;
    private SuperTextView mPswTv1;
    private SuperTextView mPswTv2;
    private SuperTextView mPswTv3;
    private SuperTextView mPswTv4;
    /**
     * Digits entered so far; digit keys append only while it is shorter than 4, so keypad input
     * keeps it between 0 and 4 characters.
     */
    private StringBuffer mPswSb = new StringBuffer();
    private OnInputPswListener mOnClickListener;
    /**
     * Set by show and cleared by dismiss; show does nothing while it is true.
     */
    private boolean isShow;
    private TextView mErrorTip;
    private Context mContext;
    /**
     * Kept by setTitle so bindView can apply them once the views exist; a size of 0 or less keeps
     * the layout's own text size and margin.
     */
    private String mTitle;
    private TextView mTitleTv;
    private int size;

    /**
     * @param psw 密码显示
     */
    public RoomSetPasswordDialog(final String psw, FragmentActivity context, OnInputPswListener onClickListener) {
        // psw must not be null, since bindView passes it to updatePswShow, which reads its length;
        // it is applied only when the dialog binds its view.
        mOnClickListener = onClickListener;
        mContext = context;
        sureDialog = BottomDialog.create(context.getSupportFragmentManager());
        sureDialog.setCancelOutside(false);
        sureDialog.setLayoutRes(R.layout.b7);//dialog布局文件
        sureDialog.setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        //绑定views
                        mPswTv1 = view.findViewById(R.id.ry);
                        mPswTv2 = view.findViewById(R.id.sy);
                        mPswTv3 = view.findViewById(R.id.ty);
                        mPswTv4 = view.findViewById(R.id.uy);
                        mErrorTip = view.findViewById(R.id.yy);
                        mTitleTv = view.findViewById(R.id.My);
                        // With a positive size the title takes that text size and a 49dp top
                        // margin, converted to pixels by DisplayUtils.dip2px.
                        if (size > 0) {
                            mTitleTv.setTextSize(size);
                            ConstraintLayout.LayoutParams done = (ConstraintLayout.LayoutParams) mTitleTv.getLayoutParams();
                            done.topMargin = DisplayUtils.dip2px(49f);
                            mTitleTv.setLayoutParams(done);
                        }
                        // Every key, cancel and finish included, goes to onClick on this object,
                        // which tells them apart by view id.
                        view.findViewById(R.id.xy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.zy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Ay).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.By).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Dy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Ey).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Fy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Gy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Hy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Iy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Jy).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Ky).setOnClickListener(RoomSetPasswordDialog.this);
                        view.findViewById(R.id.Cy).setOnClickListener(RoomSetPasswordDialog.this);
                        // The buffer is emptied before updatePswShow runs, so its length check
                        // sees 0 and a preset four-digit psw fills the boxes without firing
                        // inputPsw; psw is appended only afterwards, so later key presses edit
                        // from it.
                        mPswSb.delete(0, mPswSb.length());
                        updatePswShow(psw);
                        mPswSb.append(psw);
                        if (!TextUtils.isEmpty(mTitle)) {
                            mTitleTv.setText(mTitle);
                        }
                        sureDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The back key is consumed here: the listener gets cancel and
                                // the dialog closes, the same as pressing the cancel button.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (mOnClickListener != null){
                                        mOnClickListener.cancel();
                                    }
                                    if (sureDialog != null) {
                                        dismiss();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                });
    }

    /**
     * Rebuilds all boxes rather than one: the four are blanked, then filled from the first four
     * characters, so a delete just leaves the last box empty. The callback check reads mPswSb, not
     * psw: typing the fourth digit after "123" gives "1234" and calls inputPsw("1234"), while
     * deleting back to "123" calls nothing.
     */
    private void updatePswShow(String psw) {
        clearError();
        mPswTv1.setCenterString("");
        mPswTv2.setCenterString("");
        mPswTv3.setCenterString("");
        mPswTv4.setCenterString("");
        for (int i = 0; i < psw.length(); i++) {
            String charAt = psw.charAt(i) + "";
            if (i == 0) {
                mPswTv1.setCenterString(charAt);
            } else if (i == 1) {
                mPswTv2.setCenterString(charAt);
            } else if (i == 2) {
                mPswTv3.setCenterString(charAt);
            } else if (i == 3) {
                mPswTv4.setCenterString(charAt);
            }
        }
        if (mPswSb.length() == 4) {
            if (mOnClickListener != null) {
                mOnClickListener.inputPsw(mPswSb.toString());
            }
        }
    }

    /**
     * 清除提示文字
     */
    public void clearError(){
        // mErrorTip is null until bindView runs, so calls made before then are ignored.
        if (mErrorTip != null){
            mErrorTip.setText("");
        }
    }

    /**
     * The buffer is not cleared, so entered digits stay in mPswSb after closing.
     */
    public void dismiss() {
        if (sureDialog != null) {
            sureDialog.dismiss();
        }
        isShow = false;
        clearError();
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.xy://取消
                if (mOnClickListener != null) {
                    mOnClickListener.cancel();
                }
                if (sureDialog != null) {
                    dismiss();
                }
                break;
            case R.id.zy://完成
                String pswStr = mPswSb.toString();
                // A shorter entry shows the error tip and returns with the dialog still open. A
                // full entry goes to onClickFinish, but the dialog is not closed here, so the
                // listener chooses between dismiss and setErrorTip.
                if (pswStr.length() != 4) {
                    setErrorTip("请输入4位密码");
                    return;
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClickFinish(mPswSb.toString());
                }
                break;
            case R.id.Cy://删除
                // Delete on an empty buffer does nothing; otherwise the last digit is removed and
                // the boxes redrawn.
                if (mPswSb.length() > 0) {
                    mPswSb.deleteCharAt(mPswSb.length() - 1);
                    updatePswShow(mPswSb.toString());
                }
                break;
            // Each digit key appends only below four characters, so presses after the fourth are
            // ignored and inputPsw fires once, on the press that reaches four.
            case R.id.Ay:
                if (mPswSb.length() < 4) {
                    mPswSb.append("0");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.By:
                if (mPswSb.length() < 4) {
                    mPswSb.append("1");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Dy:
                if (mPswSb.length() < 4) {
                    mPswSb.append("2");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Ey:
                if (mPswSb.length() < 4) {
                    mPswSb.append("3");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Fy:
                if (mPswSb.length() < 4) {
                    mPswSb.append("4");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Gy:
                if (mPswSb.length() < 4) {
                    mPswSb.append("5");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Hy:
                if (mPswSb.length() < 4) {
                    mPswSb.append("6");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Iy:
                if (mPswSb.length() < 4) {
                    mPswSb.append("7");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Jy:
                if (mPswSb.length() < 4) {
                    mPswSb.append("8");
                    updatePswShow(mPswSb.toString());
                }
                break;
            case R.id.Ky:
                if (mPswSb.length() < 4) {
                    mPswSb.append("9");
                    updatePswShow(mPswSb.toString());
                }
                break;
            default:
                break;
        }
    }

    public void setErrorTip(String tip){
       if (mErrorTip != null){
            mErrorTip.setText(tip);
       }
    }

    /**
     * Before bindView, mTitleTv is null, so the title is only stored; size is read only in
     * bindView, so it has no effect once the view is bound.
     */
    public void setTitle(String title,int size){
        if (mTitleTv != null){
            mTitleTv.setText(title);
        }
        mTitle = title;
        this.size = size;
    }

    public void show() {
        // Each show also clears any leftover error tip.
        if (sureDialog != null && !isShow) {
            sureDialog.show();
            clearError();
            isShow = true;
        }
    }

    /**
     * inputPsw fires as soon as four digits are typed, onClickFinish only on the finish key with
     * four digits, and cancel on the cancel or back key just before the dialog closes.
     */
    public interface OnInputPswListener {
        void onClickFinish(String psw);

        void cancel();

        void inputPsw(String psw);
    }
}
