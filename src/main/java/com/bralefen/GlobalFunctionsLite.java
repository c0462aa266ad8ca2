/*
 * Static helpers for storage checks, the app's working directory, path splitting, cached asset
 * fonts, EXIF rotation and the status bar height. getAppDirectory creates its directory through
 * ensureDirectory and puts a .nomedia marker in it. getAvailableSpaceMb measures free space on
 * that same directory. The three typefaces are loaded on first use into static fields and reused
 * after that.
 */
package com.bralefen;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;

public class GlobalFunctionsLite {

	protected static Typeface robotoFont;
	protected static Typeface cyrillicFont;
	protected static Typeface levelNumFont;

	/**
	 * Only the fully mounted state counts; read-only or removed media return false.
	 */
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static String getAppDirectory(Context context) {
		String directory =  FileUtilsLite.getStorageDirPath() ;
		ensureDirectory(directory);
		// The marker name is appended straight to the directory string. A failure to create the
		// marker is ignored, so the directory is still returned.
		String nomedia = directory + ".nomedia";
		File nomediaFile = new File(nomedia);
		if (!nomediaFile.isFile()) {
			try {
				nomediaFile.createNewFile();
			} catch (Exception e) {
			}
		}
		return directory;
	}

	public static long getAvailableSpaceMb(Context context) {
		try {
			StatFs stat = new StatFs(getAppDirectory(context));
			// The long cast comes before the multiplication so that large volumes don't overflow
			// int. For example, 4096-byte blocks × 262144 free blocks = 1073741824 bytes = 1024
			// MB. Any failure, such as an unreadable path, reports 1000.
			return (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1024 / 1024;
		} catch (Exception e) {
			return 1000;
		}
	}

	public static String getParentPath(String path) {
		if (TextUtils.isEmpty(path))
			return null;
		// Precondition: the path contains a slash; "/a/b.jpg" gives "/a".
		return path.substring(0, path.lastIndexOf("/"));
	}

	public static String getFileName(String path) {
		if (TextUtils.isEmpty(path))
			return "";
		// "/a/b.jpg" gives "b.jpg". A path with no slash is returned whole, since lastIndexOf
		// gives -1 and the substring then starts at 0.
		return path.substring(path.lastIndexOf("/") + 1, path.length());
	}

	public static Typeface getRobotoFont() {
		if (robotoFont == null) {
			// Loaded once from the application context's assets and returned by every later call;
			// getCyrillicFont instead uses the context it is given.
			robotoFont = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/Roboto-BlackItalic.ttf");
		}
		return robotoFont;
	}

	public static Typeface getCyrillicFont(Context context) {// 返回俄文字体
		if (cyrillicFont == null) {
			cyrillicFont = Typeface.createFromAsset(context.getAssets(), "fonts/cyrillic.ttf");
		}
		return cyrillicFont;
	}

	public static Typeface getLevelNumFont() {
		if (levelNumFont == null) {
			levelNumFont = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/level_num_bold.ttf");
		}
		return levelNumFont;
	}

	public static void ensureDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			// A plain file sitting at the path is deleted so the directory can take its place; the
			// results of mkdirs are not checked.
			if (!file.isDirectory()) {
				FileUtilsLite.deleteFile(file);
				file.mkdirs();
			}
		}
	}

	public static int getExifRotation(String path) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (Throwable e) {
			LivingLog.logTag("test", "cannot read exif");
		}

		int degree = 0;
		if (exif != null) {
			// -1 marks a missing tag. Only the three pure rotations map to degrees; flips,
			// transposes and normal orientation give 0, as does an unreadable file.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
				}
			}
		}
		return degree;
	}
	public static int getStatusBarHeight(Context context) { // 获取状态栏高度
		Class<?> dimenClass;
		Object object;
		int top = 0;
		try {
			// Reads the status_bar_height resource id from the platform's internal dimen class by
			// reflection; any failure leaves the height at 0.
			dimenClass = Class.forName("com.android.internal.R$dimen");
			object = dimenClass.newInstance();
			int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(object).toString());
			top = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return top;
	}
}
