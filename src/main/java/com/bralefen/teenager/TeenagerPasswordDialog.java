/*
 * Shows a bottom-sheet keypad for entering a four-digit password. Digit taps add to inputBuffer,
 * up to four characters, and each change redraws the four boxes through updatePinDisplay.
 * updatePinDisplay also sends the buffered value to listener.inputPsw when it holds four digits.
 * In confirm mode, the first confirm stores the entry and asks for it again; the next confirm
 * compares the two and passes the result to onClickFinish. Setters store their values in fields so
 * bindView can apply them once the views exist, and update the views at once if they are already
 * bound.
 */
package com.bralefen.teenager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allen.library.SuperTextView;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.view.dialog.BottomDialog;

/**
 * Acts as its own click listener, so one onClick switch handles the close icon, the confirm,
 * delete and ten digit views wired up in bindView.
 */
public class TeenagerPasswordDialog implements View.OnClickListener {
    private Context context;
    private OnInputPswListener listener;
    /**
     * Digits typed so far, kept at no more than four characters by the length checks in onClick;
     * it is replaced with a new buffer after the first entry in confirm mode.
     */
    private StringBuffer inputBuffer = new StringBuffer();

    private SuperTextView pinBox1, pinBox2, pinBox3, pinBox4;
    private TextView messageView, subtitleView, titleView;
    private ImageView iconView;
    private BottomDialog dialog;

    private int iconVisibility = View.VISIBLE;
    private String message, subtitle, title;

    /**
     * When true, the next four-digit confirm stores the entry as firstPsw and asks again; it is
     * switched off after that capture, so later confirms compare against firstPsw.
     */
    private boolean confirmMode = false;
    /**
     * firstPsw stays empty unless confirm mode captured an entry; while it is empty, confirm
     * passes the typed value through unchanged.
     */
    private String firstPsw, confirmPsw;

    private TextView confirmView;

    /**
     * Set by show and cleared only by dismiss, so show does nothing while it is true.
     */
    private boolean showing;

    public TeenagerPasswordDialog(FragmentActivity context, OnInputPswListener listener) {
        this("", context, listener);
    }

    /**
     * psw is a preset value written into the buffer and boxes when the view is bound; the shorter
     * constructor passes an empty string. The views exist only after bindView runs, so the setters
     * below keep values in fields for it to apply.
     */
    public TeenagerPasswordDialog(String psw, FragmentActivity context, OnInputPswListener listener) {
        this.listener = listener;
        this.context = context;
        dialog = BottomDialog.create(context.getSupportFragmentManager());
        dialog.setCancelOutside(false);
        dialog.setLayoutRes(R.layout.lc);
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                pinBox1 = v.findViewById(R.id.ry);
                pinBox2 = v.findViewById(R.id.sy);
                pinBox3 = v.findViewById(R.id.ty);
                pinBox4 = v.findViewById(R.id.uy);

                messageView = v.findViewById(R.id.yy);
                subtitleView = v.findViewById(R.id.My);
                titleView = v.findViewById(R.id.MP);
                iconView = v.findViewById(R.id.xy);
                confirmView = v.findViewById(R.id.zy);

                // Applies values stored by setters that were called before the view existed.
                titleView.setText(title);
                subtitleView.setText(subtitle);
                messageView.setText(message);

                iconView.setVisibility(iconVisibility);

                // xy is the close icon, zy is confirm and Cy is delete; in onClick, Ay, By and Dy
                // through Ky enter the digits 0 to 9.
                v.findViewById(R.id.xy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.zy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Ay).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.By).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Dy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Ey).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Fy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Gy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Hy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Iy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Jy).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Ky).setOnClickListener(TeenagerPasswordDialog.this);
                v.findViewById(R.id.Cy).setOnClickListener(TeenagerPasswordDialog.this);
                // The buffer is emptied and then seeded with psw, so typing continues after the
                // preset digits; updatePinDisplay runs before the append, sees an empty buffer and
                // does not fire inputPsw for the preset.
                inputBuffer.delete(0, inputBuffer.length());
                updatePinDisplay(psw);
                inputBuffer.append(psw);
                dialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // the back key cancels instead of closing the dialog
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Only the key release calls cancel, so one press reports once;
                            // returning true for both down and up consumes the back key, so the
                            // dialog does not close on it.
                            if (event.getAction() == KeyEvent.ACTION_UP
                                    && TeenagerPasswordDialog.this.listener != null) {
                                TeenagerPasswordDialog.this.listener.cancel();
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
     * Clears all four boxes, then writes one character per box from value and ignores characters
     * past the fourth. The callback checks inputBuffer rather than value, and with the onClick
     * guards it fires each time the fourth digit is added: typing 1, 2, 3, 4 calls
     * inputPsw("1234").
     */
    private void updatePinDisplay(String value) {
        pinBox1.setCenterString("");
        pinBox2.setCenterString( "");
        pinBox3.setCenterString("");
        pinBox4.setCenterString("");

        for(int i = 0; i < value.length(); i++) {
            String ch = value.charAt(i) + "";
            if(i == 0) {
                pinBox1.setCenterString(ch);
            } else if(i == 1) {
                pinBox2.setCenterString(ch);
            } else if(i == 2) {
                pinBox3.setCenterString(ch);
            } else if(i == 3) {
                pinBox4.setCenterString(ch);
            }
        }
        if (inputBuffer.length() == 4) {
            if (listener != null) {
                listener.inputPsw(inputBuffer.toString());
            }
        }
    }

    public void setSubtitle(String subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
        this.subtitle = subtitle;
    }

    public void setConfirmMode(boolean confirmMode){
        this.confirmMode = confirmMode;
    }

    public void setTitle(String title) {
        // An empty title leaves a bound view unchanged, though the field still takes it and
        // bindView later writes it as is.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        this.title = title;
    }

    public void show() {
        if (dialog != null) {
            // Prevents the same dialog from being shown twice; dismiss clears the flag.
            if (!showing) {
                dialog.show();
                showing = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.zy:
                // Confirm does nothing until exactly four digits are entered.
                if (inputBuffer.toString().length() != 4) {
                    return;
                }
                if (confirmMode) {
                    // keep the first entry and ask for the password a second time
                    setTitle(StringUtils.getString(R.string.r3));
                    setSubtitle(StringUtils.getString(R.string.Bg));
                    confirmMode = false;
                    firstPsw = inputBuffer.toString();
                    // A fresh buffer and blank boxes start the second entry; the boxes are cleared
                    // directly, so inputPsw is not fired here.
                    inputBuffer = new StringBuffer();
                    pinBox1.setCenterString("");
                    pinBox2.setCenterString("");
                    pinBox3.setCenterString("");
                    pinBox4.setCenterString("");
                } else {
                    String result = null;
                    confirmPsw = inputBuffer.toString();
                    // With a stored first entry the two must match: 1234 then 1234 gives result
                    // 1234, while 1234 then 1243 shows a toast and leaves result null.
                    if (!TextUtils.isEmpty(firstPsw)){
                        if (TextUtils.equals(firstPsw, confirmPsw)) {
                            result = firstPsw;
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Ie));
                        }
                    }else {
                        result = inputBuffer.toString();
                    }

                    // onClickFinish is called even when result is null after a mismatch; the
                    // buffer keeps the second entry and firstPsw is kept for the next try.
                    if (listener != null) {
                        listener.onClickFinish(result);
                    }
                }
                break;
            // Unlike the back key, the close icon both reports cancel and dismisses the dialog.
            case R.id.xy:
                if (listener != null) {
                    listener.cancel();
                }
                if (dialog != null) {
                    dismiss();
                }
                break;
            case R.id.Ay:
                // Each digit button appends only while fewer than four digits are held, so taps at
                // four digits are ignored.
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("0");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.By:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("1");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Cy:
                // Delete removes the last digit and redraws; on an empty buffer it does nothing.
                if (inputBuffer.length() > 0) {
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Dy:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("2");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Ey:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("3");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Fy:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("4");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Gy:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("5");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Hy:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("6");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Iy:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("7");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Jy:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("8");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
            case R.id.Ky:
                if (inputBuffer.length() < 4) {
                    inputBuffer.append("9");
                    updatePinDisplay(inputBuffer.toString());
                }
                break;
        }
    }

    public void clickConfirm() {
        // Runs the same path as a tap on the confirm view.
        onClick(confirmView);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        this.message = message;
    }

    public void setIconHidden(boolean hidden) {
        // INVISIBLE keeps the icon's space in the layout; the value is stored so bindView applies
        // it if the view is not yet bound.
        iconVisibility = hidden ? View.INVISIBLE : View.VISIBLE;
        if (iconView != null) {
            iconView.setVisibility(iconVisibility);
        }
    }

    public void setIconVisible(boolean visible) {
        setIconHidden(!visible);
    }

    /**
     * inputPsw reports each time the fourth digit is entered, onClickFinish reports a confirmed
     * value or null after a mismatch, and cancel reports a back key release or a tap on the close
     * icon.
     */
    public interface OnInputPswListener {
        void inputPsw(String psw);

        void onClickFinish(String psw);

        void cancel();
    }
}
