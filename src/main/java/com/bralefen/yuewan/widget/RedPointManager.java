package com.bralefen.yuewan.widget;

import java.util.ArrayList;
import java.util.List;

public class RedPointManager {
    public static final int TYPE_TAB_MESSAGE = 0;
    public static final int TYPE_MESSAGE_TAB_NOTIFY = 1;
    public static final int TYPE_MESSAGE_TAB_CHAT = 2;

    /**
     * Valid types run from 0 to 16. Any other type makes the list access throw
     * IndexOutOfBoundsException.
     */
    private static final int RED_POINT_NUM = 17;
    /**
     * Counts persist under this prefix plus the type, so type 2 uses "red_int_point_2".
     */
    private static final String POINT_TAG = "red_int_point_";

    private static RedPointManager mInstance;
    private List<Integer> redPoints = new ArrayList<>();

    private RedPointManager() {
        for (int i = 0; i < RED_POINT_NUM; i++) {
            // counts start at 0 when nothing has been stored yet
            redPoints.add(PreferencesUtils.getInt(POINT_TAG + i, 0));
        }
    }

    /**
     * The first call reads all 17 counts from preferences, and later calls reuse that instance.
     */
    public static RedPointManager getInstance() {
        if (mInstance == null) {
            mInstance = new RedPointManager();
        }
        return mInstance;
    }

    public void clearPoints() {
        for (int i = 0; i < RED_POINT_NUM; i++) {
            unsetPoints(i);
        }
    }

    public void decreasePoints(int type) {
        int point = redPoints.get(type);
        if (point > 0) {
            point--;
        }
        redPoints.set(type, point);
        PreferencesUtils.putInt(POINT_TAG + type, point);
    }

    public void decreasePoints(int type, int num) {
        // Clamped at zero, so a count of 3 minus 5 stores 0.
        int point = redPoints.get(type) - num;
        if (point < 0) {
            point = 0;
        }
        redPoints.set(type, point);
        PreferencesUtils.putInt(POINT_TAG + type, point);
    }

    public int getSetPoints(int type) {
        return redPoints.get(type);
    }

    public boolean hasSetPoints(int type) {
        return redPoints.get(type) > 0;
    }

    public void setPoints(int type) {
        int point = redPoints.get(type);
        redPoints.set(type, ++point);
        PreferencesUtils.putInt(POINT_TAG + type, point);
    }

    public void unsetPoints(int type) {
        // Skips the preferences write when the count is already 0.
        if (redPoints.get(type) != 0) {
            redPoints.set(type, 0);
            PreferencesUtils.putInt(POINT_TAG + type, 0);
        }
    }
}
