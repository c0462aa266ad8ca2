/*
 * Builds a top-anchored snackbar row and leaves the timing of its appearance and exit to
 * SnackbarManager. show and dismiss only hand managerCallback to the manager. When that callback's
 * show or dismiss is invoked, it posts showView or hideView to the main thread. showView attaches
 * the row if needed, slides it down and then restarts the manager's timeout. hideView slides it
 * up, detaches it and reports onDismissed.
 */
package com.bralefen.snackbar.bar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The snackbar that drops in from the top of its container (the activities' snackbar layer):
 * an avatar, a line of text and an action. SnackbarManager queues it and times it out; a
 * duration of 0 keeps it about ten seconds.
 */
public final class TSnackbar {
    /**
     * Length in ms of both the slide-in and the slide-out.
     */
    private static final int ANIMATION_DURATION = 300;

    private final ViewGroup targetParent;
    private final SnackbarLayout view;
    /**
     * Bound to the main looper, so showView and hideView run on the UI thread whatever thread
     * invokes the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once in make and handed to show4 on every show.
     */
    private int duration;

    /**
     * The same instance goes to show4, dismiss2, restartTimeout and onDismissed.
     */
    private final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void show() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showView();
                }
            });
        }

        @Override
        public void dismiss(final int event) {
            // The event code is not read, so every dismissal runs the same hide animation.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideView();
                }
            });
        }
    };

    /**
     * Instances come only from make; the layout is built at once, so setters can reach its child
     * views before show.
     */
    private TSnackbar(Context context, ViewGroup parent) {
        targetParent = parent;
        view = new SnackbarLayout(context);
    }

    public static TSnackbar make(Context context, ViewGroup parent, CharSequence text, int duration) {
        TSnackbar snackbar = new TSnackbar(context, parent);
        snackbar.setText(text);
        snackbar.duration = duration;
        return snackbar;
    }

    public View getView() {
        return view;
    }

    public TSnackbar setText(CharSequence text) {
        view.messageView.setText(text);
        return this;
    }

    /**
     * The row has a single text line, so a title replaces the message.
     */
    public TSnackbar setTitle(CharSequence title) {
        return setText(title);
    }

    /**
     * A null or empty url leaves the image the view already has.
     */
    public TSnackbar setIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            view.iconView.setImageURI(url);
        }
        return this;
    }

    public TSnackbar setIconUrl(String url) {
        return setIcon(url);
    }

    public TSnackbar setAvatarUrl(String url) {
        return setIcon(url);
    }

    public void show() {
        // Nothing appears here; the view shows only when managerCallback.show runs.
        SnackbarManager.getInstance().show4(duration, managerCallback);
    }

    public void dismiss() {
        // The view leaves only once managerCallback.dismiss runs and hideView finishes its
        // animation.
        SnackbarManager.getInstance().dismiss2(managerCallback, 3);
    }

    private void showView() {
        // Guards a repeat show while still attached; addView throws for a child that already has a
        // parent.
        if (view.getParent() == null) {
            targetParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Starts 80dp above its resting place, e.g. 240px at density 3.0, then animates to 0.
        view.setTranslationY(-dp(80));
        view.animate().translationY(0).setInterpolator(new AnimationUtils.JellyInterpolator()).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout restarts only after the slide-in ends, so the duration
                        // counts from when the row is fully in view.
                        SnackbarManager.getInstance().restartTimeout(managerCallback);
                    }
                }).start();
    }

    private void hideView() {
        // Moving up by its own measured height takes it just past the top edge.
        view.animate().translationY(-view.getHeight()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Detaches only after the slide-out, so the animation stays visible; the parent
                // check skips a view that is already detached.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The manager hears of the dismissal only after the view has left its parent.
                SnackbarManager.getInstance().onDismissed(managerCallback);
            }
        }).start();
    }

    private float dp(int value) {
        // Converts dp to pixels by screen density, e.g. 80 at density 2.0 gives 160.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }

    /** The snackbar's own row: avatar, message, action. */
    public static class SnackbarLayout extends LinearLayout {
        private final SimpleDraweeView iconView;
        private final TextView messageView;
        private final TextView actionView;

        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0xEE333333);
            // 10dp in pixels, used for the padding and, times four, for the 40dp square avatar.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            setPadding(pad, pad, pad, pad);
            iconView = new SimpleDraweeView(context);
            addView(iconView, new LayoutParams(pad * 4, pad * 4));
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            messageView.setPadding(pad, 0, pad, 0);
            // Width 0 with weight 1 gives the message all the space left between avatar and
            // action.
            addView(messageView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            actionView = new TextView(context);
            actionView.setTextColor(0xFFFFCC33);
            addView(actionView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * The action gets no text or listener here; it is reachable only through this getter.
         */
        public TextView getActionView() {
            return actionView;
        }
    }
}
