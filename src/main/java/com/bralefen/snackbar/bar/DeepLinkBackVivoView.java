/*
 * Inflates a layout into a standalone view and forwards clicks on one of its children to an
 * optional callback, after first reporting each click to the tracker. Callers fetch the view
 * through getRootView and may set or replace the callback at any time.
 */
package com.bralefen.snackbar.bar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.basecomponent.R;

public class DeepLinkBackVivoView {
    private View rootView;
    private TextView backButton;
    private DeepLinkVivoCallback callback = null;

    public DeepLinkBackVivoView(Context context) {
        // Inflated with a null parent, so the view stays unattached until the caller adds it to a
        // hierarchy.
        rootView = LinearLayout.inflate(context, R.layout.E, null);
        backButton = rootView.findViewById(R.id.S);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // With no callback set, a click is only tracked.
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void setCallback(DeepLinkVivoCallback callback) {
        this.callback = callback;
    }

    public interface DeepLinkVivoCallback {
        void onClick();
    }
}
