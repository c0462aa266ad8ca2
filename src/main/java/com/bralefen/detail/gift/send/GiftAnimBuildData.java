/*
 * Holds the inputs for one gift animation: identity, names, native size, combo counts and the
 * screen rectangles it moves between. isValid checks the rectangles for the chosen mode. With
 * useRectList it needs a startRect of positive size and a rectList as long as pathList; otherwise
 * both startRect and endRect must have positive width and height.
 */
package com.bralefen.detail.gift.send;

import android.graphics.Rect;

import com.bralefen.bean.chat.ChatGift;

import java.util.List;

public class GiftAnimBuildData {
    public ChatGift chatGift;
    public String giftId;
    public String giftPath;
    public String giftType;
    public String repeatKey;

    public int width;
    public int height;
    public int index;
    /**
     * Both counts start at 1, and GiftAnimData overwrites them whenever its own counts change.
     */
    public int comboCount = 1;
    public int totalCount = 1;

    public Rect startRect;
    public Rect endRect;
    public Rect offsetRect;

    public boolean isCombo;
    public boolean isRepeatable;
    public boolean showFrame;
    public boolean showPosition;
    public boolean useRectList;

    public List<Rect> rectList;
    public List<String> pathList;
    public String giftName;
    public String receiverName;

    public boolean isValid() {
        if (useRectList) {
            if (startRect == null || startRect.width() <= 0 || startRect.height() <= 0) {
                return false;
            }
            // Each rectangle is paired with one path, so the two lists must have equal length.
            if (rectList == null || rectList.size() != pathList.size()) {
                return false;
            }
        } else {
            if (startRect == null || startRect.width() <= 0 || startRect.height() <= 0) {
                return false;
            }
            if (endRect == null || endRect.width() <= 0 || endRect.height() <= 0) {
                return false;
            }
        }
        return true;
    }
}
