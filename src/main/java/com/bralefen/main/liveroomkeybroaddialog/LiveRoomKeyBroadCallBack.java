package com.bralefen.main.liveroomkeybroaddialog;

import android.view.View;

public interface LiveRoomKeyBroadCallBack {
    /**
     * 回调接口方法：软键盘状态变化
     *
     * @param keyBoardHigh 软键盘的高度
     * @param visible      是否显示
     */

    void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int keyBoardHigh);

    /**
     * Same arguments as the method above, delivered to a second receiver.
     */
    void OnSoftKeyboardStateChangedForOther(boolean visible, int keyBoardHigh);

    void keyBroadOnClick(View view);

    void onInputText(String text);

    /**
     * The input closed; text is what it held at that moment.
     */
    default void onEditHide(String text) {
    }


}
