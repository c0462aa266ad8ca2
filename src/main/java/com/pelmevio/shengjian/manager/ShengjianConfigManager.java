/*
 * Static helpers for UI setup: a typeface loaded once from the app's assets and applied to
 * TextViews, and getUid.
 */
package com.pelmevio.shengjian.manager;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;

public class ShengjianConfigManager {

    protected static Typeface typeface;
    public static Typeface getTypeface() {
        // Loaded on first use and then shared by every caller.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(AppEnvLite.getContext()
                    .getAssets(), "DINCond-Black.ttf");
        }
        return typeface;
    }

    public static String getUid() {
        // Returns UserUtilsLite.getGender(), or "N" when that is null or empty.
        String mUid=UserUtilsLite.getGender() ;
        if(TextUtils.isEmpty(mUid)){
            mUid="N";
        }
        return mUid;
    }



    public static void applyTypeface(TextView view) {
        if (view != null)
            view.setTypeface(getTypeface());
    }
}
