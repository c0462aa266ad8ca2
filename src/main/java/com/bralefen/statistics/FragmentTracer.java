/*
 * Tracks at most one open page at a time in shared static state and forwards page start and end
 * events to EventAgentWrapper, ending the previous page when a different one starts. The Class
 * overloads pass the class name on.
 */
package com.bralefen.statistics;

import android.content.Context;

public class FragmentTracer  {
	public static String currentPage;
	public static boolean isOpen;
	public static  synchronized void endCurrent(Context context) {
		onPageEnd(context, currentPage);
	}
	public static synchronized void onPageEnd(Context context, Class clazz) {
		if (clazz == null) {
			return;
		}
		onPageEnd(context, clazz.getName());
	}

	public static synchronized void onPageStart(Context context, Class clazz) {
		if (clazz == null) {
			return;
		}
		onPageStart(context, clazz.getName());
	}
	
	/**
	 * Ends only the page that is currently open. A mismatched name or an already-ended page is
	 * ignored, so calling endCurrent after an end does nothing.
	 */
	public static synchronized void onPageEnd(Context context, String pageName) {
		if (pageName == null) {
			return;
		}
		if (isOpen && pageName.equals(currentPage)) {
			EventAgentWrapper.onPageEnd(context, pageName);
			isOpen = false;
			currentPage = null;
		}
	}
	/**
	 * Starting the page that is already open does nothing. Starting page B while page A is open
	 * first reports A's end, then B's start.
	 */
	public static synchronized void onPageStart(Context context, String pageName) {
        if(pageName == null) {
            return;
        }
        if (isOpen && pageName.equals(currentPage)) {
            return;
        }
        if (isOpen) {
            if (currentPage != null && !currentPage.equals(pageName)) {
                EventAgentWrapper.onPageEnd(context, currentPage);
            }
        }
        EventAgentWrapper.onPagestart(context, pageName);
        currentPage = pageName;
        isOpen = true;
    }
    

}
