package com.bralefen.lashou.model.list;

import android.text.TextUtils;

/**
 * The resource of a mount, border or medal: ver names the local file (or folder), url is where it
 * is fetched from, ext its kind ("zip" for mounts, "png" for borders and medals).
 */
public class EquipmentEffectBean {

    public String ver;
    public String ext;
    public String url;
    public String md5;

    /** ext is "zip" in any letter case and ver and url are non-empty. */
    public boolean isValidZip() {
        return "zip".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }

    /** ext is "png" in any letter case and ver and url are non-empty. */
    public boolean isValidPng() {
        return "png".equalsIgnoreCase(ext) && !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(url);
    }
}
