/*
 * A bottom popup with up to six text rows and a cancel row. Builder only records text, listeners
 * and hide flags. build creates the popup, applies them and shows it at once. Showing and
 * dismissing both run AnimHelper.startTranslateY on bottomContent between screen height and 0, and
 * the real dismissal waits until the slide-out animation ends. A row tap starts the dismissal
 * before calling that row's listener.
 */
package com.bralefen.yuewan.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.BasePopup;
import com.prinono.zego.uitl.PlayViewUtil;

public class BottomWhiteDialog extends BasePopup {

    /**
     * Found in the constructor from rootView. bottomContent is the panel that slides.
     */
    TextView firstItem;
    TextView secondItem;
    TextView thirdItem;
    TextView forthItem;
    TextView fifthItem;
    TextView sixthItem;
    TextView cancel;
    ViewGroup bottomContent;

    public interface MyClickListener {
        /**
         * Receives the row view that was tapped.
         */
        void onMyClickListener(View view);
    }

    /**
     * Fields start null or false. A row whose text stays null or empty is not touched by build, so
     * it keeps whatever the layout gives it.
     */
    public static class Builder {
        String firstItem;
        String secondItem;
        String thirdItem;
        String forthItem;
        String fifthItem;
        String sixthItem;
        private MyClickListener firstListener;
        private MyClickListener secondListener;
        private MyClickListener thirdListener;
        private MyClickListener forthListener;
        private MyClickListener fifthListener;
        private MyClickListener sixthListener;
        private boolean hideFirstItem;
        private boolean hideSecondItem;
        private boolean hideThirdItem;
        private boolean hideForthItem;
        private boolean hideFifthItem;
        private boolean hideSixthItem;

        /**
         * Text is applied before the hide flags, and each row setter shows its row. So a row that
         * is both set and hidden ends up hidden. The returned popup is already showing.
         */
        public BottomWhiteDialog build(Activity activity) {
            BottomWhiteDialog loginDialog = new BottomWhiteDialog(activity);
            if (!TextUtils.isEmpty(firstItem)) {
                loginDialog.setFirstItem(firstItem, firstListener);
            }
            if (!TextUtils.isEmpty(secondItem)) {
                loginDialog.setSecondItem(secondItem, secondListener);
            }
            if (!TextUtils.isEmpty(thirdItem)) {
                loginDialog.setThirdItem(thirdItem, thirdListener);
            }
            if (!TextUtils.isEmpty(forthItem)) {
                loginDialog.setForthItem(forthItem, forthListener);
            }
            if (!TextUtils.isEmpty(fifthItem)) {
                loginDialog.setFifthItem(fifthItem, fifthListener);
            }
            if (!TextUtils.isEmpty(sixthItem)) {
                loginDialog.setSixthItem(sixthItem, sixthListener);
            }
            if (hideFirstItem) {
                loginDialog.hideFirstItem();
            }
            if (hideSecondItem) {
                loginDialog.hideSecondItem();
            }
            if (hideThirdItem) {
                loginDialog.hideThirdItem();
            }
            if (hideForthItem) {
                loginDialog.hideForthItem();
            }
            if (hideFifthItem) {
                loginDialog.hideFifthItem();
            }
            if (hideSixthItem) {
                loginDialog.hideSixItem();
            }
            loginDialog.show(activity);
            return loginDialog;
        }

        /**
         * Hide flags can only be turned on. Nothing on the builder clears them again.
         */
        public Builder hideFifthItem() {
            hideFifthItem = true;
            return this;
        }

        public Builder hideFirstItem() {
            hideFirstItem = true;
            return this;
        }

        public Builder hideForthItem() {
            hideForthItem = true;
            return this;
        }

        public Builder hideSecondItem() {
            hideSecondItem = true;
            return this;
        }

        public Builder hideSixthItem() {
            hideSixthItem = true;
            return this;
        }

        public Builder hideThirdItem() {
            hideThirdItem = true;
            return this;
        }

        /**
         * The listener may be null. The row then only dismisses the popup.
         */
        public Builder setFifthItem(String fifthItem, MyClickListener fifthListener) {
            this.fifthItem = fifthItem;
            this.fifthListener = fifthListener;
            return this;
        }


        public Builder setFirstItem(String firstItem, MyClickListener firstListener) {
            this.firstItem = firstItem;
            this.firstListener = firstListener;
            return this;
        }

        public Builder setForthItem(String forthItem, MyClickListener forthListener) {
            this.forthItem = forthItem;
            this.forthListener = forthListener;
            return this;
        }

        public Builder setSecondItem(String secondItem, MyClickListener secondListener) {
            this.secondItem = secondItem;
            this.secondListener = secondListener;
            return this;
        }

        public Builder setSixthItem(String sixthItem, MyClickListener sixthListener) {
            this.sixthItem = sixthItem;
            this.sixthListener = sixthListener;
            return this;
        }

        public Builder setThirdItem(String thirdItem, MyClickListener thirdListener) {
            this.thirdItem = thirdItem;
            this.thirdListener = thirdListener;
            return this;
        }
    }

    /**
     * Holds the caller's listener so it can be dropped after the first tap. After reset,
     * getListener returns null, so a second tap on the same row only dismisses.
     */
    abstract static class InnerClickListener implements View.OnClickListener {
        MyClickListener myClickListener;

        InnerClickListener(MyClickListener myClickListener) {
            this.myClickListener = myClickListener;
        }

        MyClickListener getListener() {
            return myClickListener;
        }

        void reset() {
            myClickListener = null;
        }
    }

    /**
     * Used only by build, after the text has been set.
     */
    private void hideFifthItem() {
        ViewUtils.hide(fifthItem);
    }

    private void hideFirstItem() {
        ViewUtils.hide(firstItem);
    }

    private void hideForthItem() {
        ViewUtils.hide(forthItem);
    }

    private void hideSecondItem() {
        ViewUtils.hide(secondItem);
    }

    private void hideSixItem() {
        ViewUtils.hide(sixthItem);
    }

    private void hideThirdItem() {
        ViewUtils.hide(thirdItem);
    }

    /**
     * Makes the row visible, sets its text and wraps the listener so it fires once.
     */
    private void setFifthItem(String text, MyClickListener myClickListener) {
        ViewUtils.show(fifthItem);
        fifthItem.setText(text);
        fifthItem.setOnClickListener(new InnerClickListener(myClickListener) {
            @Override
            public void onClick(View v) {
                // dismiss only starts the slide-out, so the listener runs while the popup is still
                // animating away.
                dismiss();
                if (getListener() != null) {
                    getListener().onMyClickListener(v);
                }
                // Drops the listener so a tap during the closing animation cannot fire it again.
                reset();
            }
        });
    }

    /**
     * Same show, text and fire-once pattern as the other row setters.
     */
    private void setFirstItem(String text, MyClickListener myClickListener) {
        ViewUtils.show(firstItem);
        firstItem.setText(text);
        firstItem.setOnClickListener(new InnerClickListener(myClickListener) {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().onMyClickListener(v);
                }
                reset();
            }
        });
    }

    /**
     * Same as the first row, for the fourth row.
     */
    private void setForthItem(String text, MyClickListener myClickListener) {
        ViewUtils.show(forthItem);
        forthItem.setText(text);
        forthItem.setOnClickListener(new InnerClickListener(myClickListener) {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().onMyClickListener(v);
                }
                reset();
            }
        });
    }

    /**
     * Same pattern for the second row.
     */
    private void setSecondItem(String text, MyClickListener myClickListener) {
        ViewUtils.show(secondItem);
        secondItem.setText(text);
        secondItem.setOnClickListener(new InnerClickListener(myClickListener) {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().onMyClickListener(v);
                }
                reset();
            }
        });
    }

    /**
     * Same pattern for the sixth row.
     */
    private void setSixthItem(String text, MyClickListener myClickListener) {
        ViewUtils.show(sixthItem);
        sixthItem.setText(text);
        sixthItem.setOnClickListener(new InnerClickListener(myClickListener) {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().onMyClickListener(v);
                }
                reset();
            }
        });
    }

    /**
     * Same pattern for the third row.
     */
    private void setThirdItem(String text, MyClickListener myClickListener) {
        ViewUtils.show(thirdItem);
        thirdItem.setText(text);
        thirdItem.setOnClickListener(new InnerClickListener(myClickListener) {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getListener() != null) {
                    getListener().onMyClickListener(v);
                }
                reset();
            }
        });
    }

    // Slides the content down first and dismisses the popup once the animation ends
    @Override
    public void dismiss() {
        // Same call as in show, with the last two values swapped, so the panel goes from 0 down to
        // screen height. Only onAnimationEnd calls the base dismiss.
        AnimHelper.startTranslateY(bottomContent, 200, 0, 0, PlayViewUtil.getScreenHeight()).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                BottomWhiteDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void show(Activity activity) {
        // The base class shows the window first, then the panel slides up from screen height to 0.
        super.show(activity);
        AnimHelper.startTranslateY(bottomContent, 200, 0, PlayViewUtil.getScreenHeight(), 0);
    }

    /**
     * Private, so only Builder.build creates the popup. The popup is full width and as tall as its
     * content, and clipping is turned off only on API 23 and above.
     */
    private BottomWhiteDialog(Context activity) {
        super(activity, R.layout.J2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setClippingEnabled(false);
        }
        setAnimationStyle(R.style.ub);
        firstItem = (TextView) rootView.findViewById(R.id.ld);
        secondItem = (TextView) rootView.findViewById(R.id.fG);
        thirdItem = (TextView) rootView.findViewById(R.id.uL);
        forthItem = (TextView) rootView.findViewById(R.id.ce);
        fifthItem = (TextView) rootView.findViewById(R.id.Wc);
        sixthItem = (TextView) rootView.findViewById(R.id.gI);
        cancel = rootView.findViewById(R.id.M5);
        bottomContent = rootView.findViewById(R.id.g4);
        // Both cancel and a tap on the background go through the animated dismiss.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    public void show(View view) {
        // Same slide-in as show(Activity), for the View-anchored show.
        super.show(view);
        AnimHelper.startTranslateY(bottomContent, 200, 0, PlayViewUtil.getScreenHeight(), 0);
    }
}
