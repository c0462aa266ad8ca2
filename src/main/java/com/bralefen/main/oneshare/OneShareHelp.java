/*
 * Static helpers for the one-share image: capture a view from its drawing cache, shrink one bitmap
 * to another's width, draw it over a base bitmap, and write the result as a PNG. The helpers are
 * used in that order. overlayBitmap recycles its base and saveBitmap recycles the bitmap it
 * writes, so callers must not reuse either bitmap afterwards. A first-login flag is also kept in
 * PreferenceManagerLite.
 */
package com.bralefen.main.oneshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.bralefen.manager.PreferenceManagerLite;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OneShareHelp {

	/**
	 * 截屏
	 */
	public static Bitmap captureViewBitmap(View view) {
		Bitmap viewBitmap = null;
		if (view != null) {
			// Turning the cache off first drops any old cache, so getDrawingCache rebuilds it from
			// current content; the returned bitmap belongs to the view's cache and can be null.
			if (view.isDrawingCacheEnabled()) {
				view.setDrawingCacheEnabled(false);
			}
			view.setDrawingCacheEnabled(true);
			viewBitmap = view.getDrawingCache();
		}
		return viewBitmap;
	}
	
	/**
	 * 覆盖bitmap2到bitmap1，生成新的Bitmap
	 */
	public static Bitmap overlayBitmap(Bitmap bitmap1,Bitmap bitmap2){
		if (bitmap2 == null || bitmap1 == null) {
			return null;
		}
		int width1 = bitmap1.getWidth();
		int height1  = bitmap1.getHeight();
		int width2 = bitmap2.getWidth();
		// The result has bitmap1's size, so any part of bitmap2 past its edges is cut off.
		Bitmap result = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		c.drawBitmap(bitmap1, 0, 0,null);
		c.drawBitmap(bitmap2, (width1-width2)/2, height1/9,null);
		c.save();
		c.restore();

		// bitmap1 is recycled after drawing; callers must not use it again.
		if (!bitmap1.isRecycled()) {
			bitmap1.recycle();
		} 
		return result;
	}
	
	/**
	 * 等比例缩放bitmap2到bitmap1，生成新的Bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap1,Bitmap bitmap2){
		if ( bitmap1 == null || bitmap2 == null) {
			return null;
		}
		int width1 = bitmap1.getWidth();
		int width2 = bitmap2.getWidth();
		float scale = 1.0f;
		// Scale stays 1.0 unless bitmap2 is wider than bitmap1.
		if(width1<width2){
			// Integer division truncates to three decimals: width1 500 and width2 750 give
			// 500000/750 = 666, so scale is 0.666.
			scale = (float)(0.001*(1000*width1/width2));
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
		
	}
	
	/**
	 * 将bitmap保存到指定的路径
	 */
	public static boolean saveBitmap(Bitmap bitmap,String path){
		if (bitmap == null) {
			return false;
		}
		BufferedOutputStream bs = null;
		boolean result = false;
		try {
			File file = new File(path);
			bs = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so quality 100 has no effect; result turns true once compress
			// returns without an IOException, whatever compress returns.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// The bitmap is recycled only when the stream opened; if opening the file fails, it is
			// left as is.
			if (bs != null) {
				try {
					if(bitmap != null){
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					bs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/*
	 * 首次登录标记
	 */
	public static void setFirstLogin(boolean isFirstLogin) {
		PreferenceManagerLite.setBoolean("isFirstLogin", isFirstLogin);
	}
	
	public static boolean isFirstLogin() {
		// Defaults to true until setFirstLogin stores a value.
		boolean isFirstLogin =  PreferenceManagerLite.getBoolean("isFirstLogin", true);
		return isFirstLogin;
	}

}
