/*
 * Inflates one media cell layout into this RelativeLayout and exposes its image view, texture
 * video view and badge as public fields for an adapter to fill. Both constructors run the same
 * setup, so the fields are set whichever one creates the view.
 */
package com.pelmevio.newdynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.dynamic.player.MyQHVCTextureView;

public class ChatPrivateDynamicItemView extends RelativeLayout {

    public SimpleDraweeView image;

    public MyQHVCTextureView videoView;

    public ImageView badge;

    public ChatPrivateDynamicItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChatPrivateDynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children here, which lets the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.item_chat_private_dynamic,this);
        image = findViewById(R.id.image_view);
        videoView = findViewById(R.id.texture_view);
        badge = findViewById(R.id.badge);
    }
}
