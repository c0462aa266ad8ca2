/*
 * Reports system bar metrics and window styles for the keyboard layout code. Navigation and status
 * bar heights are read in pixels from the platform's "android" dimen resources. Whether a
 * navigation bar exists comes from a resource flag that the qemu.hw.mainkeys system property can
 * override. The dp constants are converted once at class load through
 * BaseApplication.getContext(), so that context must exist before this class is first touched. The
 * status bar height is cached after its first successful lookup.
 */
package com.bralefen.keybroad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bralefen.base.BaseApplication;
import com.bralefen.imchat.utils.ImChatUitl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KeyBroadGlobal {

    private static final String DIMEN_TYPE = "dimen";
    private static final String ANDROID_PACKAGE = "android";
    private static final String STATUS_BAR_HEIGHT_NAME = "status_bar_height";
    /**
     * Converted once at class load, so these pixel values use the density the app had at that
     * moment.
     */
    public final static int HEIGHT_40DP = ImChatUitl.dip2px(BaseApplication.getContext(), 40);
    public final static int HEIGHT_18DP = ImChatUitl.dip2px(BaseApplication.getContext(), 18);
    public final static int OFFSET_0DP = ImChatUitl.dip2px(BaseApplication.getContext(), 0);
    public final static int SPACING_40DP = ImChatUitl.dip2px(BaseApplication.getContext(), 40);

    /**
     * Returns 0 when no navigation bar is detected or the dimen is missing, because getIdentifier
     * yields 0 for an unknown name.
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
	        Resources res = context.getResources();
	        int id = res.getIdentifier("navigation_bar_height", DIMEN_TYPE, ANDROID_PACKAGE);
	        if (id > 0) {
	        	return res.getDimensionPixelSize(id);
            }
        }
        return 0;
    }

    /**
     * Set only on a successful lookup, so a failed lookup is retried on the next call.
     */
    private static boolean statusBarCached = false;
    
    /**
     * Returned unchanged when the status_bar_height resource cannot be found.
     */
    private static int statusBarHeight = 60;

    /**
     * Synchronized so the cached value and its flag are written together.
     */
    public static synchronized int getStatusBarHeight(Context context) {
    	if (!statusBarCached) {
	        Resources res = context.getResources();
	        int id = res.getIdentifier(STATUS_BAR_HEIGHT_NAME, DIMEN_TYPE, ANDROID_PACKAGE);
	        if (id > 0) {
	        	statusBarHeight = context.getResources().getDimensionPixelSize(id);
	        	statusBarCached = true;
	        }
    	}
        return statusBarHeight;
    }    
    
    /**
     * The field of the internal R$dimen class holds a resource id, which is then resolved to
     * pixels. Any exception along the way leaves the result at -1.
     */
    public static int getStatusBarHeightFromRes(Context context) {
        int height = -1;
        try {
            Class abc = Class.forName("com.android.internal.R$dimen");
            Object target = abc.newInstance();
            Field field = abc.getField(STATUS_BAR_HEIGHT_NAME);
            int x = Integer.parseInt(field.get(target).toString());
            height = context.getResources().getDimensionPixelSize(x);
        }catch (Exception ex)  {
            ex.printStackTrace();
        }
        return  height;
    }
    
    /**
     * 检测是否由导航键
     */
    public static boolean hasNavigationBar(Context context) {
    	// 系统属性标识
    	boolean hasNavigationBar = false;
        // Base answer from config_showNavigationBar; it stays false when that resource does not
        // exist.
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = false;
        if (id > 0) {
        	showNavigationBar = rs.getBoolean(id);
        }
        
        // The qemu.hw.mainkeys property overrides the resource flag: "1" forces no bar and "0"
        // forces a bar. Any other value falls back to config_showNavigationBar. If reflection
        // throws, the result also falls back to config_showNavigationBar.
        try {
			// SystemProperties is not public API, so it is reached by reflection. The static get
			// ignores the receiver passed to invoke.
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			// 判断实体键是否存在
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			} else {
				hasNavigationBar = showNavigationBar;
			}
		} catch (Exception e) {
			hasNavigationBar = showNavigationBar;
		}
        
        return hasNavigationBar; 
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static boolean isFitsSystemWindows(Activity activity) {
		// getFitsSystemWindows needs API 16; older systems report false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ViewGroup mContentView = activity.findViewById(android.R.id.content);
			// Reads the first child of the content view, so setContentView must already have run
			// or this throws.
			View mChildView = mContentView.getChildAt(0);
			return mChildView.getFitsSystemWindows();
		}
		return false;
	}
    
    /**
     * 是否透明状态样式（只支持4.4以上系统）
     */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isTranslucentStatus(Activity activity) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    		// Bitmask test: true only when FLAG_TRANSLUCENT_STATUS is set among the window flags.
    		return (params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    	}
    	return false;
    }
}
