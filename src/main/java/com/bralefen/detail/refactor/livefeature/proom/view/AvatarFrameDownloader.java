/*
 * Loads animated avatar frames shipped as zip archives. Each request runs on a cached thread pool
 * and first tries a folder under the cache path, named from the url's authority and path. If that
 * fails, it downloads the zip next to that folder, checks that every entry stays inside it, unzips
 * it and deletes the archive. A folder holds config.json plus numbered png or jpg frames, and
 * loadResource sorts those frames by number, decodes each one scaled to a size from dimension
 * resources, and builds a looping AnimationDrawable. Results and failures reach the caller's
 * listener on the UI thread.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.universalimageloader.utils.ImageSize;
import com.universalimageloader.utils.ImageSizeUtils;
import com.universalimageloader.utils.ViewScaleType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像框下载
 */
public class AvatarFrameDownloader {

	static final String TAG = "AvatarFrameDownloader";

	public static final int FRAME_DURATION = 100;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Created lazily by getInstance under a class lock; the constructor is public as well, so
	 * instances can also be made directly.
	 */
	private static AvatarFrameDownloader instance = null;

	/**
	 * Checks instance once without the lock and again inside it, so calls after creation skip the
	 * lock entirely.
	 */
	public static AvatarFrameDownloader getInstance() {
		if (instance == null) {
			synchronized (AvatarFrameDownloader.class) {
				if (instance == null) {
					instance = new AvatarFrameDownloader();
				}
			}
		}
		return instance;
	}

	/**
	 * Bound used when decoding frames: width from D0 and height from C0, both in pixels, set once
	 * in the constructor.
	 */
	private ImageSize targetSize = null;

	public AvatarFrameDownloader() {
		int width = BaseApplication
				.getContext()
				.getResources()
				.getDimensionPixelOffset(
						R.dimen.D0);
		int height = BaseApplication
				.getContext()
				.getResources()
				.getDimensionPixelOffset(
						R.dimen.C0);

		targetSize = new ImageSize(width, height);
	}

	/**
	 * Counts the png and jpg files other than static.png in the folder and returns true only for
	 * three or more; a missing path or a plain file gives false.
	 */
	private boolean hasFrames(String path) {
		File animDir = new File(path);
		if (animDir.exists() && animDir.isDirectory()) {
			String[] fileNames = animDir.list(new FileNameFilter());
			return !(fileNames == null || fileNames.length <= 2);
		}
		return false;
	}
	/**
	 * Takes the image's width and height from BitmapUtilsLite, lets ImageSizeUtils compute an
	 * inSampleSize that fits it inside targetSize, and decodes with that sample size to keep each
	 * frame's bitmap small.
	 */
	private Bitmap decodeSampledBitmap(String imageFileName) {
		BitmapUtilsLite.BitmapWH wh = BitmapUtilsLite.getBitmapWH(imageFileName);
		int scale = ImageSizeUtils.computeImageSampleSize(new ImageSize(wh.width, wh.height), targetSize, ViewScaleType.FIT_INSIDE, true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(imageFileName, options);
	}
	/**
	 * 加载头像框资源，优先读取本地缓存，不存在时从网络下载并解压
	 */
	public void downloadZip(String url,
			AvatarFrameDownloaderListern listener) {
		// All work, including the cache read and frame decoding in loadFromCache, runs on the pool
		// thread; listener calls are posted back to the UI thread.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// version is the last url segment, e.g. v3.zip for .../a/v3.zip; it appears
					// only in the failure log.
					String version = getFileNameFromUrl(url);
					// path is the unzip folder and also the base of the archive name, which
					// DownloadFaceRequest places at path + ".zip".
					String path = getDestinationPath(url);
					//先从本地加载
					AvatarFrameInfo fromCache = loadFromCache(path);
					// A folder that exists but lacks config.json or frames yields null here, so it
					// falls through to a fresh download into the same folder.
					if (fromCache != null) {
						HLog.d(TAG, "downloadZip cache hit!!");
						if (listener != null) {
							ThreadUtils.runOnUiThread(()->{listener.onLoaded(fromCache);});
						}
						return;
					}
					//从网络加载
					DownloadFileRequest downloadRequest = new DownloadFaceRequest(path, url, new DownloadFileListener(path,
							version) {

						// Unzipping and decoding happen inside this callback, before the result is
						// posted to the UI thread.
						@Override
						public void onResponse(File zipFile) {
							if (zipFile != null && zipFile.exists() && zipFile.isFile()) {
								LivingLog.debug(TAG, String.format("zipFile.getAbsolutePath():%s,path:%s", zipFile.getAbsolutePath(), this.folderPath));
								// Every entry's target is checked before extracting, so an entry
								// such as ../x.png that would land outside folderPath aborts the
								// unzip and reports failure.
								if (entriesWithinFolder(zipFile, this.folderPath)
										&& FileUtilsLite.unzip(zipFile.getAbsolutePath(), this.folderPath, "")) {
									try {
										// getFolderPath() here is the listener's own no-arg getter
										// returning the path passed in, not the outer class's
										// getFolderPath(String).
										AvatarFrameInfo resource = loadResource(getFolderPath());
										if (listener != null) {
											if (resource != null) {
												ThreadUtils.runOnUiThread(() -> {
													if (listener != null) {
														listener.onLoaded(resource);
													}
												});
											} else {
												LivingLog.error(TAG, "laod resource failed!!!");
												ThreadUtils.runOnUiThread(() -> listener.onFailure4());
											}
										}
									} catch (Exception e) {
										LivingLog.error(TAG, e.getLocalizedMessage());
										if (listener != null) {
											ThreadUtils.runOnUiThread(() -> listener.onFailure4());
										}
									}

								} else {
									HLog.d(TAG, String.format("path:%s,解压失败!!!", this.folderPath));
									if (listener != null) {
										ThreadUtils.runOnUiThread(() -> listener.onFailure4());
									}
								}
								// The archive is deleted after both the success and the
								// unzip-failure branches; the extracted folder is what later cache
								// hits read.
								FileUtilsLite.deleteFile(zipFile);
							} else {
								// A missing or non-file download is routed into onFailure with
								// error type 3, so it shares the same cleanup and callback.
								HttpError error = new HttpError("[download failed]");
								error.setErrorType(3);
								onFailure(error);
							}
						}

						@Override
						public void onFailure(HttpError error) {
							HLog.d(TAG, "[repeat] ver:" + version + ", load failed");
							// Removes any partial archive at path + ".zip" so the next attempt
							// starts from scratch.
							FileUtilsLite.deleteFile(new File(getFolderPath() + ".zip"));
							if (listener != null) {
								ThreadUtils.runOnUiThread(() -> listener.onFailure4());
							}
						}
					});
					// Only queues the request; this pool task then ends, and the listener methods
					// above finish the work.
					HttpClient.addRequest(downloadRequest, false);
				} catch (Exception e) {
					// Reached for exceptions while building paths, reading the cache or queueing
					// the request; the listener is still told of the failure.
					HLog.d(TAG, e.getLocalizedMessage());
					if (listener != null) {
						ThreadUtils.runOnUiThread(()->{listener.onFailure4();});
					}
				}
			}
		});

	}

	/**
	 * Resolves each entry name against folderPath with canonical paths, so .. segments and
	 * symbolic links are followed, and accepts only targets inside the folder. A separator is
	 * appended to both sides: with base /d/x/, entry f/1.png gives /d/x/f/1.png/ and passes, while
	 * a sibling target /d/xy/1.png/ fails where a bare prefix test would pass. Any IOException, an
	 * unreadable archive included, yields false.
	 */
	private static boolean entriesWithinFolder(File zipFile, String folderPath) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			File baseDir = new File(folderPath);
			String base = baseDir.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String target = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
				if (!(target + File.separator).startsWith(base)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			LivingLog.error(TAG, e.getLocalizedMessage());
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Builds cache path + separator + path + separator and makes sure that directory exists before
	 * returning it.
	 */
	private String getFolderPath(String path) {
		String folderPath = FileUtilsLite.getCachePath()
				+ File.separator + path
				+ File.separator;
		FileUtilsLite.ensureDir(folderPath);
		return folderPath;
	}
	/**
	 * Carries the target folder and version into the download callbacks; its own onResponse and
	 * onFailure do nothing, so callers override them.
	 */
	static class DownloadFileListener implements HttpListener<File> {
		public DownloadFileListener(String folderPath, String fileName) {
			this.folderPath = folderPath;
			this.fileName = fileName; // fileName为版本号version
		}
		public String folderPath;
		public String fileName;

		public String getFolderPath() {
			return folderPath;
		}

		public String getFileName() {
			return fileName;
		}

		@Override
		public void onResponse(File data) {
		}

		@Override
		public void onFailure(HttpError error) {
		}
	}

	/**
	 * Matches names ending in .png or .jpg, case-sensitively, and leaves out static.png, so only
	 * animation frames are counted or loaded.
	 */
	private static class FileNameFilter implements FilenameFilter {

		@Override
		public boolean accept(File file, String name) {
			if (name == null) {
				return false;
			}
			if (name.equals("static.png")) {
				return false;
			}
			if (name.endsWith(".png") || name.endsWith(".jpg")) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Download request whose output file is folderPath + ".zip", a sibling of the unzip folder,
	 * with caching turned off through setNoCache(true); progress reports are ignored.
	 */
	static class DownloadFaceRequest extends DownloadFileRequest {
		private String folderPath;
		public DownloadFaceRequest(String folderPath, String zipUrl,
								   DownloadFileListener downloadFileListener) {
			super(zipUrl, downloadFileListener);
			this.folderPath = folderPath;
			setNoCache(true);
		}

		@Override
		public File getFile() {
			return new File(folderPath + ".zip");
		}

		@Override
		public void onDownloadProgress(long totalSize, long downloadSize, boolean done) {
		}
	}

	/**
	 * Result of a load: the built animation plus the loop count, interval and always_show_static
	 * flag read from config.json. As an inner class, each instance keeps a reference to the
	 * downloader.
	 */
	public class AvatarFrameInfo {
		AnimationDrawable animation;
		int interval;
		int loopCount;
		boolean alwaysShowStatic;
	}
	/**
	 * 从目录解析资源
	 */
	final AvatarFrameInfo loadResource(String path) throws IOException,
			JSONException {
		// Returns null when config.json is missing or empty, or when no frame files exist;
		// malformed JSON propagates to the caller as JSONException.
		LivingLog.debug(TAG, String.format("AvatarFrameDownloader loadResource folder:%s", path));
		AvatarFrameInfo info = new AvatarFrameInfo();
		File folderFile = new File(path);
		File config = new File(path, "config.json");
		File staticBitmap = new File(path, "static.png");
		if (!config.exists()) {
			HLog.d(TAG, String.format("AvatarFrameDownloader config.json can't found in %s ", config.getPath()));
			return null;
		}
		String content = FileUtils.readFileToString(config.getPath());
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		JSONObject baseObj = new JSONObject(content);
		// Missing keys read as 0 or false through optInt and optBoolean.
		int single_loop = baseObj.optInt("single_loop");
		int interval = baseObj.optInt("interval");
		info.loopCount = single_loop;
		info.interval = interval;
		info.alwaysShowStatic = baseObj.optBoolean("always_show_static");
		File[] frames = null;
		if (folderFile.exists()) {
			frames = folderFile.listFiles(new FileNameFilter());
		}
		if (frames == null || frames.length <= 0) {
			return null;
		}
		List<String> strList = new ArrayList<String>(frames.length);
		for (int i = 0, size = frames.length; i < size; i++) {
			String fileStr = frames[i].getAbsolutePath();
			strList.add(fileStr);
		}
		// Frames are ordered by the number in their file name, so 2.png comes before 10.png, which
		// plain string order would reverse.
		Collections.sort(strList, new FileComparator());
		// oneLoop is appended single_loop more times, giving single_loop + 1 passes: 3 frames with
		// single_loop 2 make 9 entries, and zero or a negative value leaves one pass.
		List<String> oneLoop = new ArrayList<String>(strList);
		for (int i = 0; i < single_loop; i++) {
			strList.addAll(oneLoop);
		}
		AnimationDrawable animationDrawable = new AnimationDrawable();
		// The whole sequence repeats without end; interval is only stored in the result and does
		// not change frame timing here.
		animationDrawable.setOneShot(false);
		try {
			for (String str : strList) {
				LivingLog.debug(TAG, String.format("add animationDrawable str:%s", str));
				// Each entry, repeated ones included, is decoded separately and shown for 100 ms,
				// the same value as FRAME_DURATION.
				animationDrawable.addFrame(new BitmapDrawable((decodeSampledBitmap(str))), 100);
			}
		} catch (Throwable e) {
			// Catching Throwable also covers errors such as OutOfMemoryError while decoding; any
			// of them makes the load return null.
			e.printStackTrace();
			return null;
		}
		info.animation = animationDrawable;
		return info;
	}
	/**
	 * 从url获取文件名
	 */
	static String getFileNameFromUrl(String url) {
		// Keeps the text after the last '/', or the whole url when there is none.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		LivingLog.debug(TAG, String.format("getFileNameFromZipUrl url:%s,filename:%s", url, filename));
		return filename;
	}
	public String getDestinationPath(String url) {
		LivingLog.debug(TAG, String.format("getDistiantion"));
		String path = "";
		try {
			URL check = new URL(url);
			// Joins the cache path, the url authority, File.pathSeparator and the url path:
			// authority h with path /a/v3.zip gives cache + h + pathSeparator + /a/v3.zip, and the
			// archive then sits at that path plus .zip.
			path = FileUtilsLite.getCachePath() + check.getAuthority() + File.pathSeparator + check.getPath();
		} catch (Exception e) {
			// A malformed url leaves path as the empty string, which is what the caller gets back.
			LivingLog.error(TAG, e.getLocalizedMessage());
		}
		return path;
	}
	/**
	 * Compares by the number parsed from each file name; names that do not parse count as 0 and so
	 * tie.
	 */
	private static class FileComparator implements Comparator<String>{

		@Override
		public int compare(String lhs, String rhs) {
			int numLhs = getFileNumber(lhs);
			int numRhs = getFileNumber(rhs);
			if (numLhs > numRhs) {
				return 1;
			} else if (numLhs < numRhs) {
				return -1;
			} else {
				return 0;
			}
		}
	}
	/**
	 * Takes the name between the last '/' and the last '.', e.g. /d/12.png gives 12, and returns 0
	 * when that part is not an integer or the name has no dot.
	 */
	private static int getFileNumber(String str) {
		try {
			LivingLog.debug(TAG, String.format("getFileNumber path:%s", str));
			String filename = str.substring(str.lastIndexOf("/") + 1);
			String first = filename.substring(0, filename.lastIndexOf("."));
			return Integer.parseInt(first);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * downloadZip posts both callbacks to the UI thread.
	 */
	public interface AvatarFrameDownloaderListern {
		public void onFailure4();

		public void onLoaded(AvatarFrameInfo info);
	}
	/**
	 * 判断缓存目录是否存在且包含多于一个文件，否则删除该目录
	 */
	public boolean isCacheValid(String path) {
		// Joins the cache path and path directly, without a separator, unlike getFolderPath.
		String folderPath = FileUtilsLite.getCachePath() + path;
		File folder = new File(folderPath);
		boolean exist = folder.exists();
		if (exist && folder.isDirectory()) {
			// More than one entry counts as valid; an empty folder or one with a single entry is
			// treated as incomplete.
			String[] files = folder.list();
			if (files != null && files.length > 1) {
				return true;
			}
			folder.delete();
		}
		return false;
	}
	/**
	 * 从本地加载，如果本地存在，且没有被删除
	 */
	final AvatarFrameInfo loadFromCache(String path) {
		// Goes to loadResource only for an existing directory; any exception there is logged and
		// turned into null, which downloadZip treats as a cache miss.
		try {
			File folderFile = new File(path);
			if (folderFile.exists() && folderFile.isDirectory()) {
				LivingLog.debug(TAG, String.format("loadAvatarFrameInfoFromCache path:%s", path));
				return loadResource(path);
			}
		} catch (Exception e) {
			LivingLog.error(TAG, e.getLocalizedMessage());
		}
		return null;
	}
}
