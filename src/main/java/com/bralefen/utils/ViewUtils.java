package com.bralefen.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Visibility helpers. The named ones ignore a null view; the one-letter ones are the shrunk
 * names callers use (h shows, d and b hide, e makes invisible) and expect a view.
 */
public class ViewUtils {

    private static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void visible(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void setVisible(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void showView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void display(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void gone(View view) {
        setVisibility(view, View.GONE);
    }

    public static void setGone(View view) {
        setVisibility(view, View.GONE);
    }

    public static void hideView(View view) {
        setVisibility(view, View.GONE);
    }

    public static void setInvisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    /** Shows the view. */
    public static void h(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** Hides the view (gone). */
    public static void d(View view) {
        view.setVisibility(View.GONE);
    }

    /** Hides the view (gone). */
    public static void b(View view) {
        view.setVisibility(View.GONE);
    }

    /** Makes the view invisible, keeping its space. */
    public static void e(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /** Whether the event's screen position lies on the view. */
    public static boolean f(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
