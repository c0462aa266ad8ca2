/*
 * Holds a category's id and name; isValid needs both non-null and non-empty.
 */
package com.bralefen.proom.bean;

import android.text.TextUtils;

/**
 * A room category tag.
 */
public class CateInfo {

    public String id;
    public String name;

    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }
}
