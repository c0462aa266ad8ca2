package com.bralefen.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Visibility helpers. show, hide and the like ignore a null view; makeVisible, makeGone and
 * makeInvisible expect a view.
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
    public static void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** Hides the view (gone). */
    public static void makeGone(View view) {
        view.setVisibility(View.GONE);
    }

    /** Makes the view invisible, keeping its space. */
    public static void makeInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /** Whether the event's screen position lies on the view. */
    public static boolean isEventOnView(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
