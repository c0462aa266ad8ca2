// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipeBack): swipe-back for every activity
// of the application that the filter lets through. A drag from the left edge slides the activity's
// content to the right; let go past a third of the width and the activity finishes, else it slides
// back.
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SmartSwipeBack {

    public interface ActivitySwipeBackFilter {
        boolean onFilter(Activity activity);
    }

    public static void activitySlidingBack(Application application, final ActivitySwipeBackFilter filter) {
        final Set<Activity> wrapped = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (wrapped.contains(activity) || (filter != null && !filter.onFilter(activity))) {
                    return;
                }
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                if (decor.getChildCount() == 0) {
                    return;
                }
                wrapped.add(activity);
                View content = decor.getChildAt(0);
                decor.removeView(content);
                SwipeBackFrame frame = new SwipeBackFrame(activity);
                frame.addView(content);
                decor.addView(frame, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                wrapped.remove(activity);
            }
        });
    }

    private static class SwipeBackFrame extends FrameLayout {
        private final Activity activity;
        private final int edgeSize;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean fromEdge;
        private boolean dragging;

        SwipeBackFrame(Activity activity) {
            super(activity);
            this.activity = activity;
            Context context = activity;
            edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    fromEdge = downX <= edgeSize;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View content = content();
            if (content == null) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return fromEdge;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && fromEdge && ev.getX() - downX > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        content.setTranslationX(Math.max(0, ev.getX() - downX));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        if (content.getTranslationX() > getWidth() / 3f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                            content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                    activity.overridePendingTransition(0, 0);
                                }
                            }).start();
                        } else {
                            content.animate().translationX(0).setDuration(200).start();
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
