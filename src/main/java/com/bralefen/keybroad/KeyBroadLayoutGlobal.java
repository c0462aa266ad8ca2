/*
 * Works out the keyboard area's height and keeps it in preferences. The default is 126dp in
 * landscape and 220dp in portrait, in pixels. getKeyboardHeight returns that default unless a
 * custom height is requested, then the larger of default and saved height.
 */
package com.bralefen.keybroad;

import com.bralefen.base.BaseApplication;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;

public class KeyBroadLayoutGlobal {

    private static int HEIGHT_126DP = ImChatUitl.dip2px(BaseApplication.getContext(), 126);
    
	private static int HEIGHT_220DP = ImChatUitl.dip2px(BaseApplication.getContext(), 220);
	
	private static final String PREF_KEY_KEYBOARD_HEIGHT = "mykeyboard.height";
	
	private static int minHeight = 0;
	
	/**
	 * 0 marks "not yet computed"; 90dp is converted on first call and reused.
	 */
	public static int getMinHeight() {
		if (minHeight == 0) {
			minHeight = ImChatUitl.dip2px(BaseApplication.getContext(), 90);
		}
		return minHeight;
	}
	
	public static int getDefaultHeight() {
		return DisplayUtils.isLandscape() ? HEIGHT_126DP : HEIGHT_220DP;
	} 
	
	public static int readSavedHeight(int defaultHeight) {
		return PreferenceManagerLite.getIntPreference(PREF_KEY_KEYBOARD_HEIGHT, defaultHeight);
	}
	
	public static int getSavedHeight() {
		return readSavedHeight(getDefaultHeight());
	}	
	
	public static int getKeyboardHeight(boolean customHeight) {
		int defaultHeight =  getDefaultHeight();
		if (!customHeight) {
			return defaultHeight;
		}
		
		int height = getSavedHeight();
		// Example: portrait default 220dp; a saved height of 180dp gives 220dp, and a saved 300dp
		// gives 300dp.
		return Math.max(defaultHeight, height);
	}
	
	public static void saveHeight(int height) {
		PreferenceManagerLite.setIntPreference(PREF_KEY_KEYBOARD_HEIGHT, height);
	}	

	public static void updateSavedHeight(int height) {
		// Negative heights are ignored. An unchanged height skips the preference write, and with
		// nothing saved it is compared against the default.
		if (height < 0) {
			return;
		}
		int saveHeight = readSavedHeight(getDefaultHeight());
		if (saveHeight == height) {
			return;
		}
		saveHeight(height);
	}	
	
}
