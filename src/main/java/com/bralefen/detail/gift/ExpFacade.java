/*
 * Process-wide holder of the experience level table, read once from preferences as JSON with a
 * levelList map from level number (as a string key) to the experience at which that level starts,
 * plus maxLevel. Level math combines this table with the user's stored level and experience, and
 * the indicator views call back into the shared instance. release drops the instance, so the next
 * getInstance call rebuilds it and re-reads preferences.
 */
package com.bralefen.detail.gift;

import android.view.View;

import com.bralefen.detail.ExpNumberPopupView;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtilsLite;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpFacade {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ExpFacade instance;
    private JSONObject levelConfig;
    private ExpNumberPopupView popupView;
    private ExpIndicatorContainer indicatorContainer;
    private boolean visible = false;
    private JSONObject levelList;
    private Integer maxLevel;
    private WeakReference<ExpEventCallback> callbackRef;

    public ExpFacade() {
        // A parse failure leaves levelList null and possibly maxLevel null; refreshVisibility and
        // getNextLevelThreshold check levelList for that.
        try {
            levelConfig = new JSONObject(PreferenceManager.getExpLevelList());
            levelList = levelConfig.getJSONObject("levelList");
            maxLevel = levelConfig.optInt("maxLevel");
        } catch (Exception e) {
            visible = false;
        }
    }

    public static ExpFacade getInstance() {
        if (instance == null) {
            synchronized (ExpFacade.class) {
                if (instance == null) {
                    instance = new ExpFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Walks upward from the user's current level until exp falls below or equals a level's start.
     * Example: levelList {"3":100,"4":200}, level 3 and exp 150: 150 passes 100, then 150 < 200
     * returns 3. A missing level key makes getLong throw JSONException.
     */
    public int getLevelForExp(long exp) throws JSONException {
        int level = UserUtilsLite.getLevel();
        int startLevel = level;
        while (maxLevel == null || level < maxLevel) {
            long threshold = levelList.getLong(level + "");
            if (exp < threshold) {
                return level - 1;
            }
            if (exp == threshold) {
                return level;
            }
            level++;
        }
        // Reached only after the walk hit maxLevel; if exp has not reached maxLevel's own start,
        // the result stays one below it.
        if (level > startLevel && exp < levelList.getLong(level + "")) {
            return level - 1;
        }
        return level;
    }

    /**
     * This can only clear the flag; the views are shown only if setVisible(true) was called
     * earlier and both a table and a login token are present.
     */
    public void refreshVisibility() {
        if (levelConfig != null && levelList != null) {
            if (!UserUtilsLite.hasToken()) {
                setVisible(false);
            }
        } else {
            setVisible(false);
        }
        if (visible) {
            if (indicatorContainer != null) {
                indicatorContainer.setVisibility(View.VISIBLE);
            }
            if (popupView != null) {
                popupView.setVisibility(View.VISIBLE);
            }
        } else {
            if (indicatorContainer != null) {
                indicatorContainer.setVisibility(View.INVISIBLE);
            }
            if (popupView != null) {
                popupView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void release() {
        if (callbackRef != null) {
            callbackRef.clear();
        }
        if (popupView != null) {
            popupView.release();
            popupView = null;
        }
        if (indicatorContainer != null) {
            indicatorContainer.onDetach();
            indicatorContainer = null;
        }
        instance = null;
    }

    public long getCurrentLevelThreshold() throws JSONException {
        if (maxLevel != null && UserUtilsLite.getLevel() >= maxLevel) {
            return UserUtilsLite.getExp();
        }
        return levelList.getLong(UserUtilsLite.getLevel() + "");
    }

    /**
     * Returns 0 at exactly maxLevel and falls back to the current experience when a threshold
     * lookup fails.
     */
    public long getExpToNextLevel() {
        long nextLevelThreshold;
        long currentExp;
        try {
            if (maxLevel != null && UserUtilsLite.getLevel() == maxLevel) {
                return 0;
            }
            nextLevelThreshold = getNextLevelThreshold();
            currentExp = UserUtilsLite.getExp();
        } catch (Exception e) {
            return UserUtilsLite.getExp();
        }
        return nextLevelThreshold - currentExp;
    }

    public long getNextLevelThreshold() throws JSONException {
        if (levelList == null) {
            return UserUtilsLite.getExp();
        }
        if (maxLevel != null && UserUtilsLite.getLevel() >= maxLevel) {
            return UserUtilsLite.getExp();
        }
        // Start of the next level, e.g. level 3 reads key "4".
        return levelList.getLong((UserUtilsLite.getLevel() + 1) + "");
    }

    public boolean isMaxLevel() {
        return maxLevel != null && UserUtilsLite.getLevel() >= maxLevel;
    }

    interface ExpEventCallback {
        void onEvent();
    }

    public void notifyCallback() {
        if (callbackRef != null) {
            ExpFacade.ExpEventCallback expEventCallback = callbackRef.get();
            if (expEventCallback != null) {
                expEventCallback.onEvent();
            }
        }
    }

    public void refreshIndicator() {
        if (indicatorContainer != null && popupView != null) {
            indicatorContainer.cancelIndicator();
            popupView.reset();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
