// Stand-in for Broccoli (me.samlss.broccoli.Broccoli): placeholders for views whose data has not
// come yet. show() covers each added view with a grey block (a TextView's text is hidden too);
// removeAllPlaceholders() gives each view back its own background and text colour.
package me.samlss.broccoli;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class Broccoli {
    private static final int PLACEHOLDER_COLOR = Color.parseColor("#DDDDDD");

    private final Map<View, Saved> placeholders = new LinkedHashMap<>();

    private static class Saved {
        Drawable background;
        ColorStateList textColors;
        boolean shown;
    }

    public Broccoli addPlaceholders(Activity activity, int... viewIds) {
        if (activity == null || viewIds == null) {
            return this;
        }
        for (int viewId : viewIds) {
            View view = activity.findViewById(viewId);
            if (view != null && !placeholders.containsKey(view)) {
                placeholders.put(view, new Saved());
            }
        }
        return this;
    }

    public void show() {
        for (Map.Entry<View, Saved> entry : placeholders.entrySet()) {
            View view = entry.getKey();
            Saved saved = entry.getValue();
            if (saved.shown) {
                continue;
            }
            saved.background = view.getBackground();
            view.setBackground(new ColorDrawable(PLACEHOLDER_COLOR));
            if (view instanceof TextView) {
                saved.textColors = ((TextView) view).getTextColors();
                ((TextView) view).setTextColor(Color.TRANSPARENT);
            }
            saved.shown = true;
        }
    }

    public void removeAllPlaceholders() {
        for (Map.Entry<View, Saved> entry : placeholders.entrySet()) {
            View view = entry.getKey();
            Saved saved = entry.getValue();
            if (!saved.shown) {
                continue;
            }
            view.setBackground(saved.background);
            if (view instanceof TextView && saved.textColors != null) {
                ((TextView) view).setTextColor(saved.textColors);
            }
        }
        placeholders.clear();
    }
}
