/*
 * Clickable span over a user's name: a click posts the author bean to the default event bus, and
 * the text is drawn without an underline.
 */
package com.bralefen.views.chatpanel.viewholder;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.EventBusManager;

public class UserProfileClickableSpan extends ClickableSpan {

    private AuchorBean auchorBean;
    /**
     * The default 0 is always overwritten by the constructor.
     */
    private int no_reg_user = 0;

    public UserProfileClickableSpan(AuchorBean auchorBean, int no_reg_user) {
        this.auchorBean = auchorBean;
        this.no_reg_user = no_reg_user;

    }

    @Override
    public void onClick(@NonNull View widget) {
        // Nothing is posted for a null bean or when no_reg_user is 1. Any other value, including
        // 0, allows the post.
        if (no_reg_user != 1 && auchorBean != null) {
            EventBusManager.getInstance().getDefaultBus().post(auchorBean);
        }


    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
