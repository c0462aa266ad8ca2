/*
 * Static helpers for the app's images, fonts and files. Fonts, a loading animation and several
 * lists of decoded bitmaps are built on first use and then kept in static fields for the life of
 * the process. dianzanSwitch, read from a preference by loadDianzanSwitch, and the threshold list
 * from PrivilegeManager steer both getBitmapIndex and getLevelBitmap. Given the same switch value,
 * thresholds and first argument, the index from the one always falls inside the list the other
 * returns. A disk cache names each file by the hex digest of its URL under the app directory. The
 * rest are byte, stream, file, date and cipher utilities that mostly report failure through a
 * null, false or empty result rather than an exception.
 */
package com.bralefen;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.utils.NumberUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class GlobalFunctions extends GlobalFunctionsLite {
	private final static int maxCacheSize = 1024*1024*8;
	private static final String EMPTY = "";
	private static Typeface fontRobotoLight;
	private static Typeface fontBold;
	private static boolean deviceMatched;
	private static Typeface fontRegular;
	private static HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
	public static boolean enabled = false;

	/**
	 * Builds the inherited levelNumFont field on the first call and returns that same instance
	 * afterwards.
	 */
	public static Typeface getDefaultTypeface() {
		if (levelNumFont == null)
			levelNumFont = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "");
		return levelNumFont;
	}

	/**
	 * Returns null for a null or empty url. Otherwise the path is the app directory, then "files",
	 * then the digest of the url. It creates the directory as a side effect. hasCachedFile,
	 * loadCachedBitmap and loadCachedScaledBitmap build the same path the same way, so all four
	 * must change together.
	 */
	public static String getCachedFilePath(Context context, String url) {
		if (TextUtils.isEmpty(url))
			return null;
		url.toLowerCase();
		String path = getAppDirectory(context) + "files" + File.separator;
		ensureDirectory(path);
		return path + digestHex(url);
	}

	private static AnimationDrawable loadingAnimation;
	/**
	 * Inflated once and shared, so every caller gets the same AnimationDrawable instance and
	 * therefore the same frame and running state.
	 */
	public static AnimationDrawable getLoadingAnimation() {
		if (loadingAnimation == null) {
			loadingAnimation = (AnimationDrawable) BaseApplication.getContext().getResources().getDrawable(R.drawable.On);
		}
		return loadingAnimation;
	}

	/**
	 * Decodes a new Bitmap on every call, with no caching, so callers that call it repeatedly pay
	 * a full decode each time.
	 */
	public static Bitmap getPlaceholderBitmap() {
		return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.dC);
	}

	public static Bitmap getFallbackBitmap() {
		return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.bd);
	}

	/**
	 * Tier lists filled together by loadLevelBitmaps. They end up holding 9, 3, 6, 3 and 1 bitmaps
	 * for the default list and levels 1, 2, 3 and 5. These counts match the moduli in
	 * getBitmapIndex.
	 */
	private static ArrayList<Bitmap> defaultBitmaps =new ArrayList<Bitmap>();
	private static ArrayList<Bitmap> bitmapsLevel1 =new ArrayList<Bitmap>();
	private static ArrayList<Bitmap> bitmapsLevel2 =new ArrayList<Bitmap>();
	/**
	 * Level 4 holds 3 bitmaps. It is declared here, before level 3, but only position in the
	 * getLevelBitmap chain decides which range uses it.
	 */
	private static ArrayList<Bitmap> bitmapsLevel4 =new ArrayList<Bitmap>();
	private static ArrayList<Bitmap> bitmapsLevel3=new ArrayList<Bitmap>();
	private static ArrayList<Bitmap> bitmapsLevel5 =new ArrayList<Bitmap>();

	/**
	 * Filled by loadStyleOneBitmaps with 16 entries and loadStyleTwoBitmaps with 15, matching the
	 * %16 and %15 in getBitmapIndex.
	 */
	private static ArrayList<Bitmap> styleOneBitmaps = new ArrayList<Bitmap>();
	private static ArrayList<Bitmap> styleTwoBitmaps  =new ArrayList<Bitmap>();

	/**
	 * 0 until loadDianzanSwitch sets it. The value 1 selects the style-one list and 2 the
	 * style-two list; any other value falls through to the threshold tiers.
	 */
	private static int dianzanSwitch=0;

	/**
	 * Picks a list, then an entry. With switch 1 or 2 the style list is used and l is ignored.
	 * Otherwise l is compared against five thresholds to choose a tier. An index at or beyond the
	 * list size falls back to entry 0. Example: thresholds [10,20,50,100,200], l=35 and
	 * bitmapIndex 4 select bitmapsLevel2 and return its fifth entry.
	 */
	public static Bitmap getLevelBitmap(long l, int bitmapIndex){

		if(dianzanSwitch==1){
			// Lists are loaded lazily on the first empty check. After that they stay filled, so
			// the load runs once per list.
			if(styleOneBitmaps==null||styleOneBitmaps.size()==0){
				loadStyleOneBitmaps();
			}
			if(bitmapIndex<styleOneBitmaps.size()){
				return styleOneBitmaps.get(bitmapIndex);
			}
			return styleOneBitmaps.get(0);
		}else if(dianzanSwitch==2){
			if(styleTwoBitmaps==null||styleTwoBitmaps.size()==0){
				loadStyleTwoBitmaps();
			}
			if(bitmapIndex<styleTwoBitmaps.size()){
				return styleTwoBitmaps.get(bitmapIndex);
			}
			return styleTwoBitmaps.get(0);
		}
		// With no threshold list, or fewer than five entries, every l maps to the default list.
		List<Integer> praiseLevel2List=PrivilegeManager.getInstance().getPraiseLevel2();
		if(praiseLevel2List==null||praiseLevel2List.size()<5){
			if(defaultBitmaps==null||defaultBitmaps.size()==0){
				loadLevelBitmaps();
			}
			if(bitmapIndex<defaultBitmaps.size()){
				return defaultBitmaps.get(bitmapIndex);
			}
			return defaultBitmaps.get(0);
		}
		// Ranges are half-open: l below the first threshold is default, [t0,t1) is level 1, and so
		// on up to l >= t4 for level 5. The values are compared as long after unboxing each
		// Integer.
		if(l<praiseLevel2List.get(0)){
			if(defaultBitmaps==null||defaultBitmaps.size()==0){
				loadLevelBitmaps();
			}
			if(bitmapIndex<defaultBitmaps.size()){
				return defaultBitmaps.get(bitmapIndex);
			}
			return defaultBitmaps.get(0);
		}else if(l>=praiseLevel2List.get(0)&&l<praiseLevel2List.get(1)){
			// Every tier branch calls loadLevelBitmaps, which fills all six tier lists at once, so
			// whichever tier is hit first loads the rest too.
			if(bitmapsLevel1==null||bitmapsLevel1.size()==0){
				loadLevelBitmaps();
			}
			if(bitmapIndex<bitmapsLevel1.size()){
				return bitmapsLevel1.get(bitmapIndex);
			}
			return bitmapsLevel1.get(0);
		}else if(l>=praiseLevel2List.get(1)&&l<praiseLevel2List.get(2)){
			if(bitmapsLevel2==null||bitmapsLevel2.size()==0){
				loadLevelBitmaps();
			}
			if(bitmapIndex<bitmapsLevel2.size()){
				return bitmapsLevel2.get(bitmapIndex);
			}
			return bitmapsLevel2.get(0);
		}else if(l>=praiseLevel2List.get(2)&&l<praiseLevel2List.get(3)){
			if(bitmapsLevel3==null||bitmapsLevel3.size()==0){
				loadLevelBitmaps();
			}
			if(bitmapIndex<bitmapsLevel3.size()){
				return bitmapsLevel3.get(bitmapIndex);
			}
			return bitmapsLevel3.get(0);
		}else if(l>=praiseLevel2List.get(3)&&l<praiseLevel2List.get(4)){
			if(bitmapsLevel4==null||bitmapsLevel4.size()==0){
				loadLevelBitmaps();
			}
			if(bitmapIndex<bitmapsLevel4.size()){
				return bitmapsLevel4.get(bitmapIndex);
			}
			return bitmapsLevel4.get(0);
		}else if(l>=praiseLevel2List.get(4)){
			if(bitmapsLevel5==null||bitmapsLevel5.size()==0){
				loadLevelBitmaps();
			}
			if(bitmapIndex<bitmapsLevel5.size()){
				return bitmapsLevel5.get(bitmapIndex);
			}
			return bitmapsLevel5.get(0);
		}
		// Reached only when no range matched. With ascending thresholds every l lands in one of
		// the branches above, so this needs thresholds out of order.
		if(defaultBitmaps==null||defaultBitmaps.size()==0){
			loadLevelBitmaps();
		}
		if(bitmapIndex<defaultBitmaps.size()){
			return defaultBitmaps.get(bitmapIndex);
		}else{
			return defaultBitmaps.get(0);
		}
	}

	/**
	 * Decodes each entry separately, even when the same resource repeats, so the nine default
	 * entries are three separate decodes of each of three resources in a repeating pattern. It
	 * appends without clearing, so every call grows all six lists. getLevelBitmap only calls it
	 * while the chosen list is empty.
	 */
	public static void loadLevelBitmaps(){
		Bitmap mBitmapDefault1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.un);
		Bitmap mBitmapDefault2=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.vn);
		Bitmap mBitmapDefault3=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.wn);

		Bitmap mBitmapDefault4=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.un);
		Bitmap mBitmapDefault5=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.vn);
		Bitmap mBitmapDefault6=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.wn);

		Bitmap mBitmapDefault7=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.un);
		Bitmap mBitmapDefault8=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.vn);
		Bitmap mBitmapDefault9=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.wn);
		defaultBitmaps.add(mBitmapDefault1);
		defaultBitmaps.add(mBitmapDefault2);
		defaultBitmaps.add(mBitmapDefault3);

		defaultBitmaps.add(mBitmapDefault4);
		defaultBitmaps.add(mBitmapDefault5);
		defaultBitmaps.add(mBitmapDefault6);

		defaultBitmaps.add(mBitmapDefault7);
		defaultBitmaps.add(mBitmapDefault8);
		defaultBitmaps.add(mBitmapDefault9);


		// Level 1 gets three distinct resources, so an index from c%3 picks each once.
		Bitmap mBitmapLevel1_1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.drawable.rn);
		Bitmap mBitmapLevel1_2=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.drawable.sn);
		Bitmap mBitmapLevel1_3=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.drawable.tn);
		bitmapsLevel1.add(mBitmapLevel1_1);
		bitmapsLevel1.add(mBitmapLevel1_2);
		bitmapsLevel1.add(mBitmapLevel1_3);
		// Level 2 decodes three resources twice over, giving six entries for the c%6 index used
		// for this tier.
		Bitmap mBitmapLevel2_1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.pn);
		Bitmap mBitmapLevel2_2=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.on);
		Bitmap mBitmapLevel2_3=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.qn);
		Bitmap mBitmapLevel2_4=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.pn);
		Bitmap mBitmapLevel2_5=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.on);
		Bitmap mBitmapLevel2_6=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.qn);
		bitmapsLevel2.add(mBitmapLevel2_1);
		bitmapsLevel2.add(mBitmapLevel2_2);
		bitmapsLevel2.add(mBitmapLevel2_3);
		bitmapsLevel2.add(mBitmapLevel2_4);
		bitmapsLevel2.add(mBitmapLevel2_5);
		bitmapsLevel2.add(mBitmapLevel2_6);

		Bitmap mBitmapLevel4_1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.nn);
		Bitmap mBitmapLevel4_2=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(),R.drawable.ln);
		Bitmap mBitmapLevel4_3=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.kn);
		bitmapsLevel4.add(mBitmapLevel4_1);
		bitmapsLevel4.add(mBitmapLevel4_2);
		bitmapsLevel4.add(mBitmapLevel4_3);

		Bitmap mBitmapLevel3_1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Rm);
		Bitmap mBitmapLevel3_2=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Sm);
		Bitmap mBitmapLevel3_3=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Tm);
		bitmapsLevel3.add(mBitmapLevel3_1);
		bitmapsLevel3.add(mBitmapLevel3_2);
		bitmapsLevel3.add(mBitmapLevel3_3);

		// The top tier has a single bitmap, which is why getBitmapIndex returns 0 for it.
		Bitmap mBitmapLevel5_1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.mn);
		bitmapsLevel5.add(mBitmapLevel5_1);

	}


	/**
	 * 字符串摘要的十六进制表示，用于缓存文件命名
	 */
	public static String digestHex(String s) {
		// Hashes the UTF-8 bytes of s and writes each digest byte as two lowercase hex digits. Any
		// exception yields an empty string instead of a name.
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.reset();
			digest.update(s.getBytes("UTF-8"));
			byte[] array = digest.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0, size = array.length; i < size; i++) {
				// The & 0xFF turns the signed byte into 0..255, so -1 becomes "ff" instead of
				// "ffffffff". Values below 16 get a leading zero, e.g. 0x0A becomes "0a".
				if (Integer.toHexString(array[i] & 0xFF).length() == 1)
					sb.append("0").append(Integer.toHexString(array[i] & 0xFF));
				else
					sb.append(Integer.toHexString(array[i] & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * RC4加密
	 */
	public static String rc4Crypt(String aInput, String aKey) {
		// iS starts as the identity permutation 0..255, and iK repeats the key's chars cyclically,
		// each cast down to a byte. The first loop mixes the permutation with the key. The second
		// loop produces one keystream value per input char. Because the result is an XOR, calling
		// it again with the same key on the output gives back the input. An empty key throws
		// ArithmeticException from the modulo.
		int[] iS = new int[256];
		byte[] iK = new byte[256];
		for (short i = 0; i < 256; i++)
			iS[i] = i;
		for (short i = 0; i < 256; i++)
			iK[i] = (byte) aKey.charAt(i % aKey.length());
		int j = 0;
		for (short i = 0; i < 255; i++) {
			j = (j + iS[i] + iK[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
		}
		int i = 0;
		j = 0;
		char[] iInputChar = aInput.toCharArray();
		char[] iOutputChar = new char[iInputChar.length];
		// Each pass advances i, swaps two permutation entries and reads the keystream value at
		// their summed position, so the output depends on every earlier char's position.
		for (short x = 0; x < iInputChar.length; x++) {
			i = (i + 1) % 256;
			j = (j + iS[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
			int t = (iS[i] + (iS[j] % 256)) % 256;
			int iY = iS[t];
			// The keystream value is 0..255, so only the low 8 bits of each char change, e.g. 'A'
			// (0x41) XOR 0x20 gives 'a'. The output always has the same length as the input.
			char iCY = (char) iY;
			iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
		}
		return new String(iOutputChar);
	}

	/**
	 * 去除换行符
	 */
	public static String removeNewlines(String s) {
		// Null or empty input gives "" rather than null. Only '\n' is removed, so a '\r' from CRLF
		// text stays in the result.
		if (TextUtils.isEmpty(s))
			return "";
		String str = s.replace("\n", "");
		return str;
	}

	/**
	 * Byte写入
	 */
	public static boolean writeBytesToFile(byte[] data, String fullPath){
		// Creates or overwrites the file at fullPath. Any Throwable, including a null array or a
		// missing parent directory, is reported only as false.
		try {
			FileOutputStream fout = new FileOutputStream(fullPath);
			fout.write(data, 0, data.length);
			fout.flush();
			fout.close();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Parses with the device's default time zone. A string that does not start with the pattern
	 * returns 0, which callers cannot tell apart from the epoch itself.
	 */
	public  static long parseTimestamp(String a) {
		SimpleDateFormat sdf = new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(a).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0L;
	}

    /**
     * Converts exactly the first 16 bytes, high nibble then low nibble, into a 32-character
     * string, so the input must hold at least 16 bytes.
     */
    private static String bytesToHex(byte[] aSrc) {
        char[] iDigits = {};
        char[] iAddress = new char[32];
        int j = 0;
        for (int i = 0; i < 16; i++) {
            int bt = aSrc[i];
            iAddress[j++] = iDigits[bt >>> 4 & 0x0f];
            iAddress[j++] = iDigits[bt & 0x0f];
        }
        return new String(iAddress);
    }

	/**
	 * Returns false without creating the target when the source does not exist. Otherwise it
	 * copies in 1444-byte chunks and overwrites the target. Any exception is printed and reported
	 * as false.
	 */
	public static boolean copyFile(String source, String target) {
		boolean isSuccess = false;
		try {
			int byteread = 0;
			File file = new File(source);
			if (file.exists()) { // 文件存在时
				InputStream in = new FileInputStream(source); // 读入原文件
				FileOutputStream fs = new FileOutputStream(target);
				final int BUFFER_SIZE = 1444;
				byte[] buffer = new byte[BUFFER_SIZE];
				while ((byteread = in.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				/** 关闭流 **/
				in.close();
				fs.close();
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;

	}

	/**
	 * Cache for readAssetLine. While it is empty the asset is read again on each call, so an asset
	 * whose first line is blank, or one that fails to open, is retried every time.
	 */
	public static String assetLine = "";

	/**
	 * 读取资源文件的第一行并缓存
	 */
	public static String readAssetLine(Context context) {
		// context is only used on a cache miss. Once assetLine is set, any context, or even a null
		// one, returns the cached value.
		if (TextUtils.isEmpty(assetLine)) {
			AssetManager am = context.getAssets();
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(am.open(""));
				// readLine turns each byte straight into a char, so only single-byte text comes
				// through intact. An empty asset makes readLine return null, the trim throws, and
				// the empty catch leaves the cache empty.
				assetLine = dis.readLine().trim();
			} catch (Exception e) {
			} finally {
				try {
					if (dis != null)
						dis.close();
				} catch (Exception e) {
				}
			}
		}
		return assetLine;
	}

	/**
	 * 二进制文件的摘要
	 */
	public static String fileDigest(File file) {
		// Reads the file in 2048-byte chunks, so large files are never held whole in memory. Any
		// failure, such as a missing file or an unavailable algorithm, is printed and returns
		// null.
		MessageDigest digest = null;
		FileInputStream fis = null;
		try {
			digest = MessageDigest.getInstance("");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int length = -1;
			System.currentTimeMillis();
			while ((length = fis.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			return bytesToHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Adds up file lengths recursively through every subdirectory. A path that is not a readable
	 * directory makes listFiles return null, and the loop then throws.
	 */
	public static long getDirectorySize(File parentFileDir) throws Exception{
		File[] files=parentFileDir.listFiles();
		long size=0;
		for (int i = 0; i < files.length; i++) {
			size+= files[i].isDirectory()?getDirectorySize(files[i]):files[i].length();
		}
		return size;
	}



	/**
	 * Two passes: the first decodes only the bounds into opts, and the second decodes pixels using
	 * a sample size. That size is the longer side divided by sampleSize, truncated. Example:
	 * 3000x2000 with 1000 gives 3, which the decoder may round down to a power of two. Square
	 * images keep size 1 because neither branch handles equal sides.
	 */
	private static Bitmap decodeScaledBitmap(String path, float sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		opts.inJustDecodeBounds = false;
		int gw = opts.outWidth;
		int gh = opts.outHeight;

		int size = 1;
		if (gw > gh && gw > sampleSize) {
			size = (int)((float)gw / sampleSize);
		} else if (gw < gh && gh > sampleSize) {
			size = (int)((float)gh / sampleSize);
		}
		// Guards the truncation: a longer side only a little above sampleSize still yields at
		// least 1. A missing file leaves outWidth at -1, so size stays 1 and the second decode
		// returns null.
		if (size <= 0) size = 1;
		opts.inSampleSize = size;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Created from its asset on the first call and reused afterwards. The font getters below
	 * follow the same pattern, each tied to one asset path.
	 */
	public static Typeface getFontRobotoLight() {
		if (fontRobotoLight == null) {
			fontRobotoLight = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "fonts/roboto_light.ttf");
		}
		return fontRobotoLight;
	}

	private static Typeface fontCyrillic;
	public static Typeface getFontCyrillic() {
		if (fontCyrillic == null) {
			fontCyrillic = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "fonts/cyrillic.ttf");
		}
		return fontCyrillic;
	}

	private static Typeface fontRedpackNumber;
	public static Typeface getFontRedpackNumber() {
		if (fontRedpackNumber == null) {
			fontRedpackNumber = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "fonts/redpack_number.ttf");
		}
		return fontRedpackNumber;
	}

	private static Typeface fontDinBoldItalic;
	/**
	 * The DIN fonts are read from the asset root rather than from the fonts folder used by the
	 * getters above.
	 */
	public static Typeface getFontDinBoldItalic() {
		if (fontDinBoldItalic == null) {
			fontDinBoldItalic = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "DIN-BoldItalic.otf");
		}
		return fontDinBoldItalic;
	}


	private static Typeface fontDinBlackItalic;
	public static Typeface getFontDinBlackItalic() {
		if (fontDinBlackItalic == null) {
			fontDinBlackItalic = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "DIN-BlackItalic.otf");
		}
		return fontDinBlackItalic;
	}


	/**
	 * Adds id to level parsed as a number, then reduces the sum modulo the size of the list
	 * getLevelBitmap would choose for the same l and switch. Example: id 7, level "5", default
	 * tier gives 12 % 9 = 3. An empty level with a nonzero id makes Long.valueOf throw, which the
	 * catch turns into 0.
	 */
	public static int getBitmapIndex(long l, long id, String level) {
		try {
			if (TextUtils.isEmpty(level) && id == 0){
				return 0;
			}

			long a=Long.valueOf(id);
			long b=Long.valueOf(level);
			long c=a+b;
			if(dianzanSwitch==1){
				// Math.abs keeps the result non-negative when the sum is negative, e.g. -12 % 16 =
				// -12 gives 12.
				return Math.abs((int)(c%16));
			}else if(dianzanSwitch==2){
				return Math.abs((int)(c%15));
			}
			List<Integer> praiseLevel2List=PrivilegeManager.getInstance().getPraiseLevel2();

			if(praiseLevel2List==null||praiseLevel2List.size()<5){
				// Matches getLevelBitmap, which uses the nine-entry default list here. Returning 0
				// always shows its first entry.
				return 0;
			}

			if(l<praiseLevel2List.get(0)){
				return Math.abs((int)(c%9));//9

			}else if(l>=praiseLevel2List.get(0)&&l<praiseLevel2List.get(1)){
				return Math.abs((int)(c%3));//3

			}else if(l>=praiseLevel2List.get(1)&&l<praiseLevel2List.get(2)){
				return Math.abs((int)(c%6));//6

			}else if(l>=praiseLevel2List.get(2)&&l<praiseLevel2List.get(3)){
				return Math.abs((int)(c%3));//3

			}else if(l>=praiseLevel2List.get(3)&&l<praiseLevel2List.get(4)){
				return Math.abs((int)(c%3));//3

			}else if(l>=praiseLevel2List.get(4)){
				return 0;

			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * deviceMatched is never reset, so once one call matches, every later call returns true.
	 */
	public static boolean checkSpecialDevice() {
		String modelName = Build.MODEL;
		String brandName = Build.MANUFACTURER;
		"".toLowerCase();
		modelName.toLowerCase();

		if (modelName.startsWith("") && brandName.equalsIgnoreCase(""))
			deviceMatched = true;
		return deviceMatched;
	}

	/**
	 * Keeps the text after the last separator. A path without one is returned whole, a trailing
	 * separator gives "", and null gives "". Example: "/a/b.jpg" gives "b.jpg".
	 */
	public static String getFileNameFromPath(String filePath) {
		if(filePath != null){
			return filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
		}else{
			return "";
		}
    }

	/**
	 * Sorts the entries oldest first by lastModified, then deletes the first half, rounded down:
	 * five entries lose two. Failed deletes, such as non-empty subdirectories, are ignored, and
	 * the result is always true.
	 */
	private static boolean deleteOldestHalf(File dir){
		File[] children = dir.listFiles();
		if(children == null || children.length == 0){
			return true;
		}
		Arrays.sort(children, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				if (f1.lastModified() > f2.lastModified()) {
					return 1;
				} else {
					if (f1.lastModified() == f2.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}

			}
		});
		int half = children.length/2;
		for(int i=0; i< half; i++){
			if(children[i].exists()){
				children[i].delete();
			}
		}
		return true;
	}

	/**
	 * Writes JPEG at quality 85 and overwrites any existing file. A null bitmap writes nothing,
	 * and I/O errors are only printed, so the caller gets no signal of failure.
	 */
	public static void saveBitmapAsJpeg(Bitmap bitmap, String file) {
		if (bitmap == null)
			return;
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			out.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same path scheme as getCachedFilePath. It creates the cache directory even when
	 * only checking for a file.
	 */
	public static boolean hasCachedFile(Context context, String url) {
		if (TextUtils.isEmpty(url))
			return false;
		url.toLowerCase();
		String path = getAppDirectory(context) + "files" + File.separator;
		ensureDirectory(path);
		String fullPath = path + digestHex(url);
		File file = new File(fullPath);
		if(file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Copies in 5120-byte chunks until end of stream. Neither stream is flushed or closed here,
	 * and exceptions are swallowed, so a partial copy looks the same as a full one to the caller.
	 */
	public static void copyStream(InputStream in, OutputStream out) {
		try {
			byte[] bytes = new byte[5120];
			int byteCount;
			while ((byteCount = in.read(bytes, 0, bytes.length)) != -1)
				out.write(bytes, 0, byteCount);
		} catch (Exception e) {

		}
	}

	/**
	 * The key's bytes serve as both the DES key and the CBC IV. DES needs an 8-byte IV, so only a
	 * key of exactly 8 bytes in the default charset succeeds; any failure returns "".
	 * Base64.DEFAULT wraps long output and ends it with a newline.
	 */
	public static String desEncryptBase64(String toBeEncrypt, String key) {
		String encrypted = "";
		try {
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

			SecretKey secretKey = factory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(key.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

			byte[] encrypt = cipher.doFinal(toBeEncrypt.getBytes());
			encrypted = new String(Base64.encode(encrypt, Base64.DEFAULT));
		} catch (Exception e) {
		}
		return encrypted;
	}

	/**
	 * A null stream returns null. Any Throwable during decoding, out-of-memory included, also
	 * returns null. On success the stream is closed here, so the caller must not reuse it.
	 */
	@SuppressWarnings("unused")
    public static Bitmap decodeStreamToBitmap(Context context, InputStream stream) {
		if (stream == null) {
			return null;
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		try {
			Bitmap bm = BitmapFactory.decodeStream(stream, null, opt);
			stream.close();
			return bm;
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Paths of one character or fewer, missing files and decode failures all give null.
	 */
	public static Bitmap decodeFileToBitmap(Context context, String path) {
		Bitmap bitmap = null;
		if (path != null && path.length() > 1) {
			File file=new File(path);
			if (!file.exists()) {
				return null;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			try {
				InputStream stream = new BufferedInputStream(new FileInputStream(path));
				bitmap = BitmapFactory.decodeStream(stream, null, opt);
				stream.close();
			} catch (Throwable e) {
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when nothing has been cached for the url, because decodeFileToBitmap checks
	 * that the file exists.
	 */
	public static Bitmap loadCachedBitmap(Context context, String url) {
		if (TextUtils.isEmpty(url))
			return null;
		url.toLowerCase();
		String path = getAppDirectory(context) + "files" + File.separator;
		ensureDirectory(path);
		String fullPath = path + digestHex(url);
		return decodeFileToBitmap(context, fullPath);
	}

	/**
	 * scale is passed on as the target pixel length of the longer side, not as a ratio.
	 */
	public static Bitmap loadCachedScaledBitmap(Context context, String url, float scale) {
		if (TextUtils.isEmpty(url))
			return null;
		url.toLowerCase();
		String path = getAppDirectory(context) + "files" + File.separator;
		ensureDirectory(path);
		String fullPath = path + digestHex(url);
		return decodeScaledBitmap(fullPath, scale);
	}

	/**
	 * Builds a millisecond-stamped .jpg path under the snap folder and creates the folder if
	 * needed. No file is created, and two calls in the same millisecond return the same path.
	 */
	public static String snapPath(Context context) {
		String path = getAppDirectory(context) + "snap/";
		File snapDir = new File(path);
		if (!snapDir.isDirectory() || (snapDir.exists() != true)) {
			ensureDirectory(path);
		}
		String fullPath = path + Long.toString(System.currentTimeMillis()) + ".jpg";
		return fullPath;
	}

	/**
	 * The order of the 16 entries matters, because getBitmapIndex picks by position with c%16. It
	 * appends without clearing.
	 */
	public static void loadStyleOneBitmaps(){
		Bitmap mBitmapStyleOne_1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Um);
		Bitmap mBitmapStyleOne_2=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Vm);
		Bitmap mBitmapStyleOne_3=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Wm);
		Bitmap mBitmapStyleOne_4=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Xm);
		Bitmap mBitmapStyleOne_5=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Ym);
		Bitmap mBitmapStyleOne_6=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Zm);
		Bitmap mBitmapStyleOne_7=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.an);
		Bitmap mBitmapStyleOne_8=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.bn);
		Bitmap mBitmapStyleOne_9=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.cn);
		Bitmap mBitmapStyleOne_10=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.dn);
		Bitmap mBitmapStyleOne_11=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.en);
		Bitmap mBitmapStyleOne_12=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.fn);
		Bitmap mBitmapStyleOne_13=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.gn);
		Bitmap mBitmapStyleOne_14=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.hn);
		Bitmap mBitmapStyleOne_15=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.in);
		Bitmap mBitmapStyleOne_16=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.jn);
		styleOneBitmaps.add(mBitmapStyleOne_1);
		styleOneBitmaps.add(mBitmapStyleOne_2);
		styleOneBitmaps.add(mBitmapStyleOne_3);
		styleOneBitmaps.add(mBitmapStyleOne_4);
		styleOneBitmaps.add(mBitmapStyleOne_5);
		styleOneBitmaps.add(mBitmapStyleOne_6);
		styleOneBitmaps.add(mBitmapStyleOne_7);
		styleOneBitmaps.add(mBitmapStyleOne_8);
		styleOneBitmaps.add(mBitmapStyleOne_9);
		styleOneBitmaps.add(mBitmapStyleOne_10);
		styleOneBitmaps.add(mBitmapStyleOne_11);
		styleOneBitmaps.add(mBitmapStyleOne_12);
		styleOneBitmaps.add(mBitmapStyleOne_13);
		styleOneBitmaps.add(mBitmapStyleOne_14);
		styleOneBitmaps.add(mBitmapStyleOne_15);
		styleOneBitmaps.add(mBitmapStyleOne_16);
	}

	/**
	 * Fifteen entries, indexed by getBitmapIndex with c%15. Like the other loaders it only
	 * appends.
	 */
	public static void loadStyleTwoBitmaps(){
		Bitmap mBitmapStyleOne_1=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.zn);
		Bitmap mBitmapStyleOne_2=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.An);
		Bitmap mBitmapStyleOne_3=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Bn);
		Bitmap mBitmapStyleOne_4=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Cn);
		Bitmap mBitmapStyleOne_5=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Dn);
		Bitmap mBitmapStyleOne_6=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.En);
		Bitmap mBitmapStyleOne_7=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Fn);
		Bitmap mBitmapStyleOne_8=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Gn);
		Bitmap mBitmapStyleOne_9=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Hn);
		Bitmap mBitmapStyleOne_10=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.In);
		Bitmap mBitmapStyleOne_11=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Jn);
		Bitmap mBitmapStyleOne_12=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Kn);
		Bitmap mBitmapStyleOne_13=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Ln);
		Bitmap mBitmapStyleOne_14=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Mn);
		Bitmap mBitmapStyleOne_15=BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.Nn);
		styleTwoBitmaps.add(mBitmapStyleOne_1);
		styleTwoBitmaps.add(mBitmapStyleOne_2);
		styleTwoBitmaps.add(mBitmapStyleOne_3);
		styleTwoBitmaps.add(mBitmapStyleOne_4);
		styleTwoBitmaps.add(mBitmapStyleOne_5);
		styleTwoBitmaps.add(mBitmapStyleOne_6);
		styleTwoBitmaps.add(mBitmapStyleOne_7);
		styleTwoBitmaps.add(mBitmapStyleOne_8);
		styleTwoBitmaps.add(mBitmapStyleOne_9);
		styleTwoBitmaps.add(mBitmapStyleOne_10);
		styleTwoBitmaps.add(mBitmapStyleOne_11);
		styleTwoBitmaps.add(mBitmapStyleOne_12);
		styleTwoBitmaps.add(mBitmapStyleOne_13);
		styleTwoBitmaps.add(mBitmapStyleOne_14);
		styleTwoBitmaps.add(mBitmapStyleOne_15);
	}

	/**
	 * The switch changes only when this runs. Before the first call it stays 0, so the threshold
	 * tiers are used. An empty or missing preference also resets it to 0, and a non-empty value is
	 * passed to NumberUtils.parseInt with 0 as its second argument.
	 */
	public static void loadDianzanSwitch(){
		String value=PreferenceManagerLite.getStringPreference("dianzan_switch");
		if(!TextUtils.isEmpty(value)){
			dianzanSwitch=NumberUtils.parseInt(value, 0);
		}else{
			dianzanSwitch=0;
		}
	}
}
