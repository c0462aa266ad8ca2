package com.bralefen.keybroad.keybroaddriver;

import android.view.View;

/**
 * Told by KeyBroadMatchingSupporterLayout when the soft keyboard or a panel opens or closes, and
 * when one of its panel buttons is tapped.
 */
public interface KeyBroadListener {

    /**
     * @param isOpen whether the keyboard or a panel now shows
     * @param height height it takes, 0 when closed
     */
    void OnSoftKeyboardStateChangedForOther(boolean isOpen, int height);

    /**
     * Same arguments, reported from the layout's measuring.
     */
    void OnSoftKeyboardStateChangedForViewMeasure(boolean isOpen, int height);

    void keyBroadOnClick(View view);
}
