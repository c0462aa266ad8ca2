/*
 * Mutable holder of per-request image options: URL, target size, Drawee postprocessor and
 * controller listener, animation and GIF flags, corner and border styling, cache switches and a
 * placeholder resource. Only the URL is set by the constructor.
 */
package com.engine.imageloader;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.Postprocessor;

public class BitmapParam {
    private final String TAG = BitmapParam.class.getSimpleName();
    public static final int UNSET = -1;
    public String url = "";
    public int width = -1;
    public int height = -1;
    public Postprocessor postprocessor = null;
    public ControllerListener controllerListener = null;
    public boolean autoPlay = false;
    public boolean gif = false;
    public float cornerRadius = 0.0f;
    public int borderWidth = 0;
    public boolean diskCache = true;
    public boolean memoryCache = true;
    public int placeholderResId;

    public BitmapParam(String url) {
        this.url = url;
    }


}
