/*
 * Provides a clickable span that starts a JumpUtils.H5Inner jump to H5UrlConstants.REGISTER_URL
 * with sharing disabled and colors its text. The span holds its activity only through a
 * WeakReference. Once that activity has been collected, both the click and the coloring do
 * nothing.
 */
package com.bralefen.user;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import com.bralefen.R;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

import java.lang.ref.WeakReference;

public class AgreementClickableSpan {

    public static class RegAgreementTextClick extends ClickableSpan {

        @ColorInt
        private int textColor;
        private WeakReference<Activity> activityRef;

        public RegAgreementTextClick(Activity activity) {
            activityRef = new WeakReference<>(activity);
            // The one-argument constructor reads the default color R.color.J6 through the
            // activity, so the activity passed in must not be null here.
            textColor = activityRef.get().getResources().getColor(R.color.J6);
        }

        public RegAgreementTextClick(Activity activity, @ColorInt int textColor) {
            activityRef = new WeakReference<>(activity);
            this.textColor = textColor;
        }

        @Override
        public void onClick(View v) {
            // The activity itself is not used by the jump, but a collected activity turns the
            // click into a no-op.
            if (activityRef == null || activityRef.get() == null) return;
            JumpUtils.H5Inner
                    .fromUrl(H5UrlConstants.REGISTER_URL)
                    .setShareEnabled(false)
                    .build();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // With the activity gone the paint is left untouched, so the run draws with the
            // TextView's own paint and no link styling.
            if (activityRef == null || activityRef.get() == null) return;
            ds.setColor(textColor);
        }
    }
}
