/*
 * Inflates R.layout.Zc into this layout and exposes its texture view, thumbnail, play button and
 * cover layout as public fields, which GroupMediaViewerManager reads and toggles directly.
 */
package com.pelmevio.newdynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.qihoo.videocloud.view.QHVCTextureView;

public class GroupVideoView extends RelativeLayout {

    public QHVCTextureView textureView;

    public SimpleDraweeView thumbnail;
    public ImageView playButton;

    public RelativeLayout coverLayout;


    public GroupVideoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both constructors call this, so the public fields are set when construction returns.
     * findViewById yields null for any id absent from the inflated layout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.Zc, this);

        textureView = findViewById(R.id.jB);
        thumbnail = findViewById(R.id.MR);
        playButton = findViewById(R.id.L3);
        coverLayout = findViewById(R.id.gj);

    }

    public GroupVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
