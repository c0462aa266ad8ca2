/*
 * Pairs a user uid with the VideoTextureView that shows that user's video and the Rect the view
 * should occupy. updateRect applies the Rect to the view's layout params, so the view's parent
 * must use FrameLayout.LayoutParams or the cast throws.
 */
package com.bralefen.proom.bean;

import android.graphics.Rect;
import android.widget.FrameLayout;

import com.engine.logfile.HLog;
import com.bralefen.proom.page.ProomData;
import com.bralefen.proom.view.VideoTextureView;

public class VideoUser {

    private String uid;

    private VideoTextureView textureView;

    private Rect rect;

    public VideoUser(String uid, VideoTextureView view, Rect rect) {
        this.uid = uid;
        this.textureView = view;
        this.rect = rect;
    }

    /**
     * Drops the view and the rect and blanks the uid; after this, updateRect does nothing.
     */
    public void clear() {
        textureView = null;
        uid = "";
        rect = null;
    }

    public Rect getRect() {
        return rect;
    }

    public VideoTextureView getTextureView() {
        return textureView;
    }

    public String getUid() {
        return uid;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setTextureView(VideoTextureView textureView) {
        this.textureView = textureView;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "VideoUser{" +
                "uid='" + uid + '\'' +
                ", textureView=" + textureView +
                ", rect=" + rect +
                '}';
    }

    public void updateRect() {
        if(ProomData.cacheEnabled) {
            HLog.d("LinkVideoHolder", "updateRect:: rect: " + rect + " ,textureView: " + textureView + " ,uid:" + uid);
        }
        // Turns the rect into a size and margins: Rect(10, 20, 110, 220) gives width 100, height
        // 200, left margin 10 and top margin 20. The update is skipped if either the rect or the
        // view is null.
        if (rect != null && textureView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            params.width = rect.right - rect.left;
            params.height = rect.bottom - rect.top;
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            textureView.setLayoutParams(params);
        }
    }


}
