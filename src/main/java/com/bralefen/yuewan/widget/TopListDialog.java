/*
 * Builds and shows a popup menu of up to six text rows anchored under a view, where each row has a
 * left icon and its own click callback. Builder collects each row's text, icon resource, listener
 * and hide flag, plus an optional background. buildAndShowLeft creates the popup, innerBuild
 * pushes those values in through the private row setters, and showAsLeft places it. Rows whose
 * text is null or empty keep whatever visibility the layout gives them. Tapping a row dismisses
 * the popup before its callback runs, and tapping any other part of the root view just dismisses
 * it.
 */
package com.bralefen.yuewan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ViewUtils;

public class TopListDialog extends PopupWindow {

    /**
     * Inflated once in the constructor; it is the popup's content view and also takes the taps
     * that no row consumes.
     */
    protected View rootView;

    /**
     * The constructor is private, so instances come only from Builder.buildAndShowLeft.
     */
    private TopListDialog(Context context) {
        super(context);
        // Inflated with a null parent, so the root's own layout attributes are not applied; the
        // popup size comes from the WRAP_CONTENT values set next.
        rootView = LayoutInflater.from(context).inflate(R.layout.W3, null);
        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // From Android M on, clipping is turned off so the popup may extend past the screen edges,
        // which the negative x offset in showAsLeft can need.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setClippingEnabled(false);
        }
        // Focusable plus outside-touchable lets the back key or a touch outside the popup dismiss
        // it. The transparent background is set because older platform versions deliver those
        // outside touches only when a background drawable exists.
        setFocusable(true);
        setAnimationStyle(R.style.ub);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        firstItem = (TextView) rootView.findViewById(R.id.ld);
        secondItem = (TextView) rootView.findViewById(R.id.fG);
        thirdItem = (TextView) rootView.findViewById(R.id.uL);
        forthItem = (TextView) rootView.findViewById(R.id.ce);
        fifthItem = (TextView) rootView.findViewById(R.id.Wc);
        sixthItem = (TextView) rootView.findViewById(R.id.gI);
        bottomContent = rootView.findViewById(R.id.DM);
        // contentWidth stays 0 when bottomContent has no layout params; otherwise it is the
        // declared width, which is negative for WRAP_CONTENT (-2) or MATCH_PARENT (-1).
        if (bottomContent.getLayoutParams() != null) {
            contentWidth = bottomContent.getLayoutParams().width;
        }
        // Rows set their own click listeners, so this one fires only for taps on the root outside
        // them.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Row views looked up once in the constructor; each one is shown, filled and given a listener
     * by its private setter, or hidden by its hide method.
     */
    TextView firstItem;
    TextView secondItem;
    ViewGroup bottomContent;
    TextView thirdItem;
    TextView forthItem;
    TextView fifthItem;
    TextView sixthItem;
    private int contentWidth;

    /**
     * Drawable resource for bottomContent, copied from the Builder; 0 means none, see setDialogBg.
     */
    int dialogBackgroundRes;


    /**
     * setCompoundDrawables draws with the drawable's own bounds, whose default is empty, so the
     * bounds are first set from its minimum size or the icon would not show. A resId of 0 makes
     * getDrawable throw Resources.NotFoundException, so every row that is set needs a real icon.
     */
    private void addDrawableLeft(TextView tv, int resId) {
        Drawable drawableLeft = BaseApplication.getContext().getResources().getDrawable(resId);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tv.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * Each hide method only changes visibility through ViewUtils.hide; any text and listener set
     * earlier stay attached.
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
     * Skips values of 0 or below so that the layout's own background stays when the Builder never
     * set one.
     */
    private void setDialogBg() {
        if (dialogBackgroundRes > 0) {
            bottomContent.setBackgroundResource(dialogBackgroundRes);
        }
    }

    /**
     * The same steps apply to all six rows: make the row visible, set its text and icon, then
     * attach a one-shot callback.
     */
    private void setFifthItem(String info1, int res, final MyClickListener listener) {
        ViewUtils.show(fifthItem);
        fifthItem.setText(info1);
        addDrawableLeft(fifthItem, res);
        fifthItem.setOnClickListener(new InnerClickListener(listener) {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs. reset afterwards clears the
                // stored listener, so a second tap on this row finds getListener() null and calls
                // nothing.
                dismiss();
                if (getListener() != null) {
                    getListener().onMyClickListener(v);
                }
                reset();
            }
        });
    }

    private void setFirstItem(String info1, int res, final MyClickListener listener) {
        ViewUtils.show(firstItem);
        firstItem.setText(info1);
        addDrawableLeft(firstItem, res);
        firstItem.setOnClickListener(new InnerClickListener(listener) {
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

    private void setForthItem(String info1, int res, final MyClickListener listener) {
        ViewUtils.show(forthItem);
        forthItem.setText(info1);
        addDrawableLeft(forthItem, res);
        forthItem.setOnClickListener(new InnerClickListener(listener) {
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
     * Here the icon is attached before the row is made visible; the order has no effect, since
     * both happen before the popup is shown.
     */
    private void setSecondItem(String info1, int res, final MyClickListener listener) {
        addDrawableLeft(secondItem, res);
        ViewUtils.show(secondItem);
        secondItem.setText(info1);
        secondItem.setOnClickListener(new InnerClickListener(listener) {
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

    private void setSixthItem(String info1, int res, final MyClickListener listener) {
        ViewUtils.show(sixthItem);
        sixthItem.setText(info1);
        addDrawableLeft(sixthItem, res);
        sixthItem.setOnClickListener(new InnerClickListener(listener) {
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

    private void setThirdItem(String info1, int res, final MyClickListener listener) {
        addDrawableLeft(thirdItem, res);
        ViewUtils.show(thirdItem);
        thirdItem.setText(info1);
        thirdItem.setOnClickListener(new InnerClickListener(listener) {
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
     * showAsDropDown lines up the popup's left edge with the anchor's left edge, so shifting x by
     * anchor width minus contentWidth lines up the two right edges instead. Example: contentWidth
     * 400 px and an anchor 100 px wide give x = -300, so the popup spans from 300 px left of the
     * anchor to the anchor's right edge, 11 dp below it.
     */
    public void showAsLeft(View anchor) {
        showAsDropDown(anchor, -contentWidth + anchor.getWidth(), DensityUtil.dpToPx(11f));
    }

    /**
     * Holds the per-row settings until buildAndShowLeft; every setter returns this for chaining,
     * and no popup is touched before the build.
     */
    public static class Builder {

        private MyClickListener fifthListener;
        private MyClickListener firstListener;
        private MyClickListener forthListener;
        private MyClickListener secondListener;
        private MyClickListener sixthListener;
        private MyClickListener thirdListener;

        /**
         * Text and icon resource per row; a null or empty text makes innerBuild skip that row
         * entirely.
         */
        String fifthItem;
        int fifthRes;
        String firstItem;
        int firstRes;
        String forthItem;
        int forthRes;
        String secondItem;

        int secondRes;
        int dialogBackgroundRes;

        String sixthItem;
        int sixthRes;
        String thirdItem;
        int thirdRes;
        /**
         * Hide flags are applied after all row texts, so a hidden row stays hidden even if it was
         * also given text.
         */
        private boolean hideFifthItem;
        private boolean hideFirstItem;
        private boolean hideForthItem;
        private boolean hideSecondItem;
        private boolean hideSixthItem;
        private boolean hideThirdItem;

        /**
         * Order matters: rows with text are filled and shown first, the hide flags then override
         * visibility, and the background is copied and applied last.
         */
        private void innerBuild(TopListDialog dialog, Activity activity) {
            if (!TextUtils.isEmpty(firstItem)) {
                dialog.setFirstItem(firstItem, firstRes, firstListener);
            }
            if (!TextUtils.isEmpty(secondItem)) {
                dialog.setSecondItem(secondItem, secondRes, secondListener);
            }
            if (!TextUtils.isEmpty(thirdItem)) {
                dialog.setThirdItem(thirdItem, thirdRes, thirdListener);
            }
            if (!TextUtils.isEmpty(forthItem)) {
                dialog.setForthItem(forthItem, forthRes, forthListener);
            }
            if (!TextUtils.isEmpty(fifthItem)) {
                dialog.setFifthItem(fifthItem, fifthRes, fifthListener);
            }
            if (!TextUtils.isEmpty(sixthItem)) {
                dialog.setSixthItem(sixthItem, sixthRes, sixthListener);
            }
            if (hideFirstItem) {
                dialog.hideFirstItem();
            }
            if (hideSecondItem) {
                dialog.hideSecondItem();
            }
            if (hideThirdItem) {
                dialog.hideThirdItem();
            }
            if (hideForthItem) {
                dialog.hideForthItem();
            }
            if (hideFifthItem) {
                dialog.hideFifthItem();
            }
            if (hideSixthItem) {
                dialog.hideSixItem();
            }
            dialog.dialogBackgroundRes = dialogBackgroundRes;
            dialog.setDialogBg();
        }

        /**
         * Creates the popup from the activity, applies every stored setting and shows it at once,
         * so the returned popup is already on screen.
         */
        public TopListDialog buildAndShowLeft(Activity activity, View anchor) {
            TopListDialog dialog = new TopListDialog(activity);
            innerBuild(dialog, activity);
            dialog.showAsLeft(anchor);
            return dialog;
        }

        /**
         * 隐藏第五个Item
         */
        public Builder hideFifthItem() {
            // Only sets a flag; the hiding happens in innerBuild after the row texts are applied.
            hideFifthItem = true;
            return this;
        }

        /**
         * 隐藏第一个Item
         */
        public Builder hideFirstItem() {
            hideFirstItem = true;
            return this;
        }

        /**
         * 隐藏第四个Item
         */
        public Builder hideForthItem() {
            hideForthItem = true;
            return this;
        }

        /**
         * 隐藏第二个Item
         */
        public Builder hideSecondItem() {
            hideSecondItem = true;
            return this;
        }

        /**
         * 隐藏第六个Item
         */
        public Builder hideSixthItem() {
            hideSixthItem = true;
            return this;
        }

        /**
         * 隐藏第三个Item
         */
        public Builder hideThirdItem() {
            hideThirdItem = true;
            return this;
        }

        /**
         * 设置底部内容的背景
         */
        public Builder setBackgroundRes(int res) {
            // Values of 0 or less are ignored by setDialogBg.
            dialogBackgroundRes = res;
            return this;
        }

        /**
         * 设置第五个Item
         */
        public Builder setFifthItem(String fifthItem, int res, MyClickListener listener) {
            // With a null or empty text innerBuild skips this row, and the icon and listener go
            // unused.
            this.fifthItem = fifthItem;
            this.fifthRes = res;
            fifthListener = listener;
            return this;
        }

        /**
         * 设置第一个Item
         */
        public Builder setFirstItem(String firstItem, int res, final MyClickListener listener) {
            this.firstItem = firstItem;
            this.firstRes = res;
            firstListener = listener;

            return this;
        }

        /**
         * 设置第四个Item
         */
        public Builder setForthItem(String forthItem, int res, final MyClickListener listener) {
            this.forthItem = forthItem;
            forthRes = res;
            forthListener = listener;

            return this;
        }

        /**
         * 设置第二个Item
         */
        public Builder setSecondItem(String secondItem, int res, final MyClickListener listener) {
            this.secondItem = secondItem;
            this.secondRes = res;
            secondListener = listener;
            return this;
        }

        /**
         * 设置第六个Item
         */
        public Builder setSixthItem(String sixthItem, int res, final MyClickListener listener) {
            this.sixthItem = sixthItem;
            this.sixthRes = res;
            sixthListener = listener;
            return this;
        }

        /**
         * 设置第三个Item
         */
        public Builder setThirdItem(String thirdItem, int res, final MyClickListener listener) {
            this.thirdItem = thirdItem;
            this.thirdRes = res;
            thirdListener = listener;
            return this;
        }

    }

    /**
     * Keeps the caller's listener so the anonymous row handlers can call it through getListener()
     * and drop it with reset(); a null listener is allowed and skipped at click time.
     */
    static abstract class InnerClickListener implements View.OnClickListener {
        MyClickListener myClickListener;

        InnerClickListener(MyClickListener listener) {
            myClickListener = listener;
        }

        MyClickListener getListener() {
            return myClickListener;
        }

        void reset() {
            myClickListener = null;
        }
    }


    /**
     * Callback for a row tap; it receives the tapped row view after the popup has already been
     * dismissed.
     */
    public interface MyClickListener {
        void onMyClickListener(View v);
    }
}
