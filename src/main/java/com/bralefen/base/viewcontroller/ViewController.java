/*
 * Adds ownership of one content view to the activity event callbacks: inflating, setting and
 * clearing it, adding it to or removing it from a parent, and init, reset and content-ready hooks.
 */
package com.bralefen.base.viewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewController extends ActivityEventListener {
    void onInit();

    /**
     * BaseViewController returns null for a null inflater or a layoutId of -1.
     */
    View inflateView(LayoutInflater inflater, int layoutId);

    void onContentReady();

    View getView();

    void onReset();

    void removeContentView(ViewGroup group);

    void onDestroyView();

    /**
     * 设置View。
     */
    void setView(Context context, View view);
    /**
     * 设置布局文件，加载并设置为当前视图。
     */
    void setContentLayout(Context context, int layoutId);
    /**
     * 清除视图。
     */
    void clearView();

    /**
     * 添加自定义布局到父布局中
     */
    void addViewToGroup(ViewGroup group, int width, int height);
}
