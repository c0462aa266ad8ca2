/*
 * Resolves the app's storage directories and does file work inside them. getRootDir picks the
 * external files dir and falls back to the internal files dir when that is null. Most directory
 * getters build on it, while the getters that take a Context sit under that context's cache dir.
 * Getters create missing directories with mkdirs and ignore a failure. The read, copy and unzip
 * helpers share one private stream-copy loop with an 8 KB buffer, and they report I/O failures as
 * null or false instead of throwing.
 */
package com.bralefen.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's directories (all under getRootDir, the app's external files dir or, without one,
 * its files dir) and file helpers: delete, copy, read, write, unzip. Directory getters create
 * the directory; the ones used as a prefix end with a separator.
 */
public class FileUtilsLite {

    // ---- directories

    private static Context ctx() {
        return AppEnvLite.getContext();
    }

    /**
     * Returns the path exactly as given, whether or not mkdirs succeeded.
     */
    private static String dir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    public static String getRootDir() {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, and the
        // internal files dir is used instead, so the root can differ between calls as storage
        // comes and goes.
        File ext = ctx().getExternalFilesDir(null);
        File root = ext != null ? ext : ctx().getFilesDir();
        return dir(root.getAbsolutePath());
    }

    public static String getRootPath() {
        return getRootDir();
    }

    public static String getStorageDirPath() {
        return getBasePath();
    }

    public static String getBasePath() {
        // getRootDir has no trailing separator, so one is added here for callers that append a
        // file name directly.
        return getRootDir() + File.separator;
    }

    public static String getFileDir() {
        return dir(getRootDir() + File.separator + "file");
    }

    public static String getCacheDir() {
        return dir(getRootDir() + File.separator + "cache");
    }

    public static String getCachePath() {
        // getCacheDir has already created the directory; this only appends the separator.
        return getCacheDir() + File.separator;
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Lives under the given context's cache dir rather than under getRootDir, unlike most getters
     * here.
     */
    public static String getTempDir(Context context) {
        return dir(context.getCacheDir().getAbsolutePath() + File.separator + "temp");
    }

    public static String getPictureDir() {
        return dir(getRootDir() + File.separator + "picture");
    }

    public static String getNoMediaDir() {
        // The empty .nomedia marker tells the media scanner to skip this directory. createNewFile
        // returns false if the marker already exists, and an IOException is swallowed, so the path
        // is returned either way.
        String path = dir(getRootDir() + File.separator + "nomedia");
        File marker = new File(path, ".nomedia");
        try {
            marker.createNewFile();
        } catch (IOException ignored) {
        }
        return path;
    }

    public static String getShareVideoDir() {
        return dir(getRootDir() + File.separator + "share_video");
    }

    /** Directory of shared images. */
    public static String getShareDir() {
        return dir(getRootDir() + File.separator + "share");
    }

    public static File getShareImageFile() {
        return new File(getShareDir(), "share_image.jpg");
    }

    /** The image that is saved and then shared from the share dialog. */
    public static String getOneShareImagePath(Context context) {
        // The name is fixed, so each save overwrites the previous share image; the context
        // argument is not used.
        return getShareDir() + File.separator + "one_share.jpg";
    }

    /** Parent directory of the logs. */
    public static String getLogDir() {
        return dir(getRootDir() + File.separator + "log");
    }

    /** Resource packages (level icons and the like). */
    public static String getResDir() {
        return dir(getRootDir() + File.separator + "res");
    }

    /** Unpacked repeat gift effect package. */
    public static String getRepeatEffectDir() {
        return dir(getRootDir() + File.separator + "repeat_effect");
    }

    /** A fresh temp path for a download, without extension. */
    public static String newDownloadTempPath() {
        // The millisecond timestamp keeps paths apart unless two calls fall in the same
        // millisecond; only the temp directory is created, not the file.
        return dir(getRootDir() + File.separator + "temp") + File.separator + "download_" + System.currentTimeMillis();
    }

    public static String getMountDir() {
        return dir(getRootDir() + File.separator + "mount") + File.separator;
    }

    public static String getMountsDir() {
        return getMountDir();
    }

    public static String getMedalDir() {
        return dir(getRootDir() + File.separator + "medal") + File.separator;
    }

    public static String getMedalsDir() {
        return getMedalDir();
    }

    public static String getBorderDir() {
        return dir(getRootDir() + File.separator + "border") + File.separator;
    }

    public static String getBordersDir() {
        return getBorderDir();
    }

    public static String getNoticeDir() {
        return dir(getRootDir() + File.separator + "notice") + File.separator;
    }

    public static String getTempImagePath(Context context) {
        // Only the temp directory is created; making the image file itself is left to the caller.
        return getTempDir(context) + File.separator + "temp_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getImageCacheDir(Context context) {
        return dir(context.getCacheDir().getAbsolutePath() + File.separator + "image");
    }

    public static String getThumbCacheDir(Context context) {
        return dir(context.getCacheDir().getAbsolutePath() + File.separator + "thumb");
    }

    public static String getVideoCacheDir(Context context) {
        return dir(context.getCacheDir().getAbsolutePath() + File.separator + "video");
    }

    public static String getCompressImageDir(Context context) {
        return dir(context.getCacheDir().getAbsolutePath() + File.separator + "compress");
    }

    public static String getCropFilePath(Context context) {
        return getTempDir(context) + File.separator + "crop_" + System.currentTimeMillis() + ".jpg";
    }

    // ---- checks

    public static boolean isFileExists(String path) {
        // A null or empty path counts as missing, and no File is built from it.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    /** A regular file with content. */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // A directory fails this check, and so does a zero-byte file.
        return f.isFile() && f.length() > 0;
    }

    public static boolean isFolderEmpty(String path) {
        // listFiles gives null when the path is not a readable directory, so a missing path or a
        // plain file counts as an empty folder.
        File[] files = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        return files == null || files.length == 0;
    }

    public static boolean ensureDir(String path) {
        File f = new File(path);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean checkFileMd5(File file, String md5) {
        // The comparison ignores case, so digests that differ only in letter case match; an empty
        // or null expected value always fails.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(MD5FileUtil.getFileMD5String(file));
    }

    /** The most recently modified of the files, null for none. */
    public static File getLatestFile(File[] files) {
        File latest = null;
        if (files != null) {
            for (File f : files) {
                // Strict greater-than keeps the first of several files with equal times; a null or
                // empty array gives null.
                if (latest == null || f.lastModified() > latest.lastModified()) {
                    latest = f;
                }
            }
        }
        return latest;
    }

    // ---- delete

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory; if any
        // child stays, the parent stays too and the result is false.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result reflects only this final delete; the results of the child deletes are not
        // collected.
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        // An empty path returns false without touching the disk.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFileByPath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(path);
    }

    public static boolean deleteRecursive(File file) {
        return deleteFile(file);
    }

    public static boolean deleteRecursively(File file) {
        return deleteFile(file);
    }

    /** Empties a directory, leaving it in place. */
    public static void clearDir(String path) {
        // Deletes the whole tree and then recreates an empty directory; if the path was a file, a
        // directory takes its place.
        deleteFile(path);
        dir(path);
    }

    // ---- read and write

    public static byte[] readFileBytes(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            // try-with-resources closes the stream; any IOException, including a missing file,
            // yields null.
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The UTF-8 text of a file, null when it cannot be read. */
    public static String readFile(String path) {
        byte[] bytes = readFileBytes(path);
        // Always decoded as UTF-8, whatever encoding the file actually uses.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    /**
     * Creates missing parent directories first. append false replaces the content; null content
     * writes nothing but still creates or truncates the file.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileWriter writer = new FileWriter(f, append)) {
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Loops until read returns -1 at the end of the stream, writing only the n bytes actually
        // filled.
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Takes ownership of in: the try closes it together with the output, whether or not the copy
     * succeeds.
     */
    private static boolean copy(InputStream in, File dest) {
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            copy(input, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies a file. */
    public static boolean copyFile(File src, File dest) {
        try {
            // The stream opened here is closed by copy; a missing source throws
            // FileNotFoundException, which gives false.
            return copy(new FileInputStream(src), dest);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyAssetFile(Context context, String assetName, String destPath) {
        try {
            // The asset name is a path inside the assets folder, such as "img/a.png", always
            // separated with "/".
            return copy(context.getAssets().open(assetName), new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies an asset folder, with its subfolders, to destPath. */
    public static boolean copyAssetFolder(Context context, String assetFolder, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            // AssetManager.list returns no names for a plain file, so an empty list is taken to
            // mean a single file and it is copied as one; an empty folder cannot be told apart
            // from a file here.
            String[] names = assets.list(assetFolder);
            if (names == null || names.length == 0) {
                return copyAssetFile(context, assetFolder, destPath);
            }
            dir(destPath);
            boolean ok = true;
            // &= keeps going after a failure, so the remaining entries are still copied, and the
            // result is false if any copy failed. Asset paths use "/", while destination paths use
            // the platform separator.
            for (String name : names) {
                ok &= copyAssetFolder(context, assetFolder + "/" + name, destPath + File.separator + name);
            }
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the asset image of that name into the picture dir. */
    public static boolean saveReportImage(Context context, String assetName) {
        // The asset name doubles as the file name, so a name containing folders creates those
        // folders under the picture dir.
        return copyAssetFile(context, assetName, getPictureDir() + File.separator + assetName);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
            // Only a path ending in lowercase ".png" is saved as PNG; any other path is saved as
            // JPEG. Quality 90 applies to JPEG, and PNG ignores it.
            return bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }

    // ---- unzip

    public static boolean unzip(String zipPath, String destDir) {
        // An empty prefix keeps the entry paths unchanged.
        return unzip(zipPath, destDir, "");
    }

    /**
     * Unpacks zipPath into destDir, putting prefix in front of each entry's path
     * ("png_" turns level_icon/a.png into png_level_icon/a.png). An entry that would land
     * outside destDir fails the whole unzip.
     */
    public static boolean unzip(String zipPath, String destDir, String prefix) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir)) {
            return false;
        }
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            // The canonical root resolves ".." and symlinks so it can be compared against each
            // entry's canonical path.
            String root = new File(destDir).getCanonicalPath();
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // A null prefix is treated as empty.
                String name = (prefix == null ? "" : prefix) + entry.getName();
                File out = new File(destDir, name);
                // The separator after root stops a sibling such as "dest_other" from passing the
                // prefix test. An entry like "../x.txt" resolves outside destDir and returns
                // false; entries written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because a zip need not list a directory entry before
                // the files inside it.
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // ZipInputStream signals end of stream at the end of each entry, so copy stops
                    // there; the inner try closes only the output file, not zin.
                    copy(zin, os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
