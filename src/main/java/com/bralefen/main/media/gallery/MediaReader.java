/*
 * Reads local images and videos from the MediaStore one page at a time and groups them into
 * folders for a picker. searchMedia stores the listener, options and delay in fields. On a new
 * thread it then builds a list whose first entry is an all-media folder and fills it through
 * loadImages and loadVideos. Each loader pages a MediaStore query, either through buildQueryArgs
 * or through a limit embedded in the sort clause, filters the rows, and adds each kept item both
 * to the folder named after its parent directory and to that first entry. After every folder is
 * sorted, the list is handed to the listener on the scheduler from HandlerScheduler.mainThread().
 */
package com.bralefen.main.media.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.bralefen.lashou.view.buff.HandlerScheduler;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Per-search state lives in fields that the async code reads back through MediaReader.this, so a
 * second searchMedia call on the same instance before the first finishes replaces the listener and
 * builder that the first result will use.
 */
public class MediaReader {
    /**
     * The loaders read columns by index into this array, so DATA, DISPLAY_NAME, MIME_TYPE, WIDTH,
     * HEIGHT, DATE_ADDED and SIZE must stay at indices 0 to 6.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE};
    /**
     * Index 0 (path), 1 (name), 2 (MIME type), 5 (duration) and 6 (date added) are read by
     * position; the video loaders take width and height from the file's metadata rather than from
     * indices 3 and 4.
     */
    private static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED};
    /**
     * Rows per page; a zero-based page number times the size gives the query offset, so video page
     * 2 starts at row 80.
     */
    public static final int VIDEO_PAGE_SIZE = 40,IMAGE_PAGE_SIZE=100;
    private static final String TAG = "MediaReader";
    /**
     * Set by searchMedia and called when the result is delivered.
     */
    private LocalMediaLoadListener listener;
    /**
     * Milliseconds the finished result is held back before delivery, set by searchMedia.
     */
    private int mode;
    /**
     * Supplies mediaType, single and the video duration bounds; loadVideos dereferences it, so
     * searchMedia must have set it first.
     */
    private MediaPrepareActivity.BuilderBean builder;
    private Context context;

    public MediaReader(Context context) {
        this.context = context;
    }

    /**
     * Receives the folder list; index 0 is the all-media folder that holds every kept item.
     */
    public interface LocalMediaLoadListener {
        void onLoadComplete(List<LocalMediaFolder> folders);

    }

    /**
     * 查找文件所在的文件夹，不存在则新建并加入列表
     */
    private LocalMediaFolder getOrCreateFolder(String imagePath, List<LocalMediaFolder> folders) {
        // Folders are matched by the bare name of the parent directory, not its full path, so
        // /a/DCIM/x.jpg and /b/DCIM/y.jpg share one folder; the match is a linear scan over the
        // list.
        File file = new File(imagePath);
        File parentFile = file.getParentFile();
        for (LocalMediaFolder folder : folders) {
            if (folder.name.equals(parentFile.getName())) {
                return folder;
            }
        }
        // New folders are appended, so the all-media entry created first stays at index 0.
        LocalMediaFolder newFolder = new LocalMediaFolder();
        newFolder.name = parentFile.getName();
        folders.add(newFolder);
        return newFolder;
    }

    /**
     * Appends one page of images to folders; the list must already hold the all-media entry at
     * index 0, since every kept image is also added there.
     */
    private void loadImages(List<LocalMediaFolder> folders, boolean isSingleImage, int page) {
        ContentResolver resolver = context.getContentResolver();
        // The limit and offset are appended to the sort clause, which serves both branches below
        // API 30. Pages are zero-based: image page 2 skips 200 rows.
        String orderStr = MediaStore.Images.Media.DATE_ADDED + " DESC limit "+IMAGE_PAGE_SIZE+" offset "+page*IMAGE_PAGE_SIZE;
        // On API 30 and above only the plain sort goes into the Bundle and buildQueryArgs adds
        // limit and offset as separate arguments; on API 26 to 29 the limit rides inside the sort
        // clause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// api 26
            // Any exception from the query or the row loop ends this load without logging; images
            // added before it stay in the folders.
            try {
                Bundle queryArgs = buildQueryArgs(null, null, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? MediaStore.Images.Media.DATE_ADDED + " DESC" : orderStr, IMAGE_PAGE_SIZE,page*IMAGE_PAGE_SIZE);
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, queryArgs, null);
                if (cursor != null) {
                    try {
                    // Rows arrive newest first, and a row is skipped when its file is missing or
                    // unreadable on disk.
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                        File file = new File(path);
                        if (!file.exists() || !file.canRead()) {
                            continue;
                        }
                        String name = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[1]));
                        String mimeType = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[2]));
                        int width = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[3]));
                        int height = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[4]));
                        int mDateAdd = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[5]));
                        // GIFs are kept only for single-image selection; in a multi-select search
                        // every GIF row is dropped here.
                        if ("image/gif".equals(mimeType) && !isSingleImage) {
                            continue;
                        }
                        if (!FileUtilsLite.isValidFile(path)) {
                            continue;
                        }
                        // A GIF with a missing dimension gets 500 for it, so width 0 and height
                        // 300 becomes 500 by 300; any other image with a zero dimension is
                        // skipped.
                        if (width == 0 || height == 0) {
                            if ("image/gif".equals(mimeType)) {
                                if (width == 0) {
                                    width = 500;
                                }
                                if (height == 0) {
                                    height = 500;
                                }
                            } else {
                                continue;
                            }
                        }
                        LocalMediaData image = new LocalMediaData();
                        image.setPath(path);
                        // size is the MediaStore SIZE column read as an int, while fileSize below
                        // is the length of the file on disk.
                        image.size = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[6]));
                        image.name = name;
                        // Only the category is stored, not the actual MIME type read from the row.
                        image.mimeType = "image";
                        image.width = width;
                        image.height = height;
                        // DATE_ADDED is in seconds since the epoch.
                        image.mAddDate = mDateAdd;
                        if (new File(path).exists()) {
                            image.fileSize = file.length();
                        }
                        // Each image is added twice: to the folder of its directory and to the
                        // all-media folder.
                        getOrCreateFolder(path, folders).images.add(image);
                        folders.get(0).images.add(image);
                    }
                    } finally {
                        // Closing in finally releases the cursor even when a row throws.
                        cursor.close();
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // This branch has no catch, so a failure here propagates out of the map in searchMedia
            // to its error consumer, which logs it, and the listener is not called.
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, orderStr);
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                    File file = new File(path);
                    if (!file.exists() || !file.canRead()) {
                        continue;
                    }
                    String name = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[1]));
                    String mimeType = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[2]));
                    int width = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[3]));
                    int height = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[4]));
                    int mDateAdd = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[5]));
                    if ("image/gif".equals(mimeType) && !isSingleImage) {
                        continue;
                    }
                    if (!FileUtilsLite.isValidFile(path)) {
                        continue;
                    }
                    if (width == 0 || height == 0) {
                        if ("image/gif".equals(mimeType)) {
                            if (width == 0) {
                                width = 500;
                            }
                            if (height == 0) {
                                height = 500;
                            }
                        } else {
                            continue;
                        }
                    }
                    LocalMediaData image = new LocalMediaData();
                    image.setPath(path);
                    image.size = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[6]));
                    image.name = name;
                    image.mimeType = "image";
                    image.width = width;
                    image.height = height;
                    image.mAddDate = mDateAdd;
                    if (new File(path).exists()) {
                        image.fileSize = file.length();
                    }
                    getOrCreateFolder(path, folders).images.add(image);
                    folders.get(0).images.add(image);
                }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Appends one page of videos. Like loadImages, it needs the all-media folder at index 0, and
     * it also needs builder to be set, because builder's duration bounds decide which rows are
     * kept.
     */
    private void loadVideos(List<LocalMediaFolder> folders, int minDuration, int pageNum) {
        ContentResolver resolver = context.getContentResolver();
        // Pages are zero-based: page 3 becomes limit 40 offset 120.
        String orderStr = MediaStore.Video.Media.DATE_ADDED + " DESC limit "+VIDEO_PAGE_SIZE+" offset "+pageNum*VIDEO_PAGE_SIZE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// api 26
            // Errors in this branch are logged and end the load; videos added so far are kept.
            try {
                Bundle queryArgs = buildQueryArgs(null, null, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? MediaStore.Video.Media.DATE_ADDED + " DESC" : orderStr, VIDEO_PAGE_SIZE,pageNum*VIDEO_PAGE_SIZE);
                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, queryArgs, null);
                if (cursor != null) {
                    try {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[0]));
                        File file = new File(path);
                        if (!file.exists() || !file.canRead()) {
                            continue;
                        }
                        String name = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[1]));
                        String mimeType = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[2]));
                        int duration = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[5]));
                        // DATE_ADDED is read as an int and widened to long.
                        long mDateAdd = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[6]));
                        // Both bounds are inclusive and in milliseconds, the unit of the DURATION
                        // column; a 5000 ms clip with bounds of 3000 and 60000 is kept.
                        if (duration < builder.minVideoDuration || duration > builder.maxVideoDuration) {
                            continue;
                        }
                        if (!FileUtilsLite.isValidFile(path)) {
                            continue;
                        }
                        // Dimensions come from the file itself. If any extraction throws,
                        // including when a null value is parsed, the variables keep whatever was
                        // already set, so width may be filled while height stays 0, and the video
                        // is still added.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        int width = 0, height = 0;
                        try {
                            retriever.setDataSource(path);
                            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            int rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                            // A rotation of 90 or 270 degrees swaps the stored size, so 1920 by
                            // 1080 becomes 1080 by 1920 as displayed.
                            if (rotation == 90 || rotation == 270) {
                                int rev = width;
                                width = height;
                                height = rev;
                            }
                        } catch (Exception e) {
                        } finally {
                            // release has its own guard so that a failure there does not stop the
                            // row loop.
                            try {
                                retriever.release();
                            } catch (Exception e) {
                            }
                        }

                        LocalMediaData video = new LocalMediaData();
                        video.setPath(path);
                        video.name = name;
                        video.mimeType = "video";
                        video.width = width;
                        video.height = height;
                        video.duration = duration;
                        video.mAddDate = mDateAdd;
                        if (new File(path).exists()) {
                            video.fileSize = file.length();
                        }
                        // Each video goes into the folder of its directory and into the all-media
                        // folder.
                        getOrCreateFolder(path, folders).videos.add(video);
                        folders.get(0).videos.add(video);
                    }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                LivingLog.logException(TAG, "load videos error", e);
            }
        } else {
            // With no catch here, a failure reaches the error consumer in searchMedia, which only
            // logs it.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, orderStr);
            if (cursor != null) {
                try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[0]));
                    File file = new File(path);
                    if (!file.exists() || !file.canRead()) {
                        continue;
                    }
                    String name = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[1]));
                    String mimeType = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[2]));
                    int duration = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[5]));
                    long mDateAdd = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[6]));
                    if (duration < builder.minVideoDuration || duration > builder.maxVideoDuration) {
                        continue;
                    }
                    if (!FileUtilsLite.isValidFile(path)) {
                        continue;
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    int width = 0, height = 0;
                    try {
                        retriever.setDataSource(path);
                        width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        int rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        if (rotation == 90 || rotation == 270) {
                            int rev = width;
                            width = height;
                            height = rev;
                        }
                    } catch (Exception e) {
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                        }
                    }

                    LocalMediaData video = new LocalMediaData();
                    video.setPath(path);
                    video.name = name;
                    video.mimeType = "video";
                    video.width = width;
                    video.height = height;
                    video.duration = duration;
                    video.mAddDate = mDateAdd;
                    if (new File(path).exists()) {
                        video.fileSize = file.length();
                    }
                    getOrCreateFolder(path, folders).videos.add(video);
                    folders.get(0).videos.add(video);
                }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Builds ContentResolver query arguments; it returns null when selection, selection arguments
     * and sort order are all null, and in that case no limit is applied even on API 30 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    Bundle buildQueryArgs(String selection, String[] selectionArgs, String sortOrder, int limit,int offset) {
        if (selection ==null && selectionArgs==null && sortOrder==null){
            return null;
        }
        Bundle queryArgs = new Bundle();
        if(selection!=null){
            queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    selection);
        }
        if(selectionArgs!=null){
            queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    selectionArgs);
        }
        if(sortOrder!=null){
            queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
                    sortOrder);
        }
        // Limit and offset are added only from API 30; for image page 2 the value is "100 offset
        // 200". Earlier versions depend on the limit written into the sort order.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            queryArgs.putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            // The sort column is the images DATE_ADDED constant, which is also used for video
            // queries.
            queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    new String[] {MediaStore.Images.Media.DATE_ADDED});
            queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_LIMIT,
                    limit+" offset "+offset);
        }
        return queryArgs;
    }

    /**
     * Starts an asynchronous search and returns at once; the result or error arrives later through
     * the subscription. skipImages and skipVideos apply only when mediaType is 0, and pageNum is
     * passed to every loader call.
     */
    public void searchMedia(final LocalMediaLoadListener listener, final MediaPrepareActivity.BuilderBean builder, final int mode,final int pageNum,final boolean skipVideos,final boolean skipImages) {
        this.listener = listener;
        this.builder = builder;
        this.mode = mode;
        // The single empty item only triggers the map, which runs on the new thread chosen by
        // subscribeOn; delay(mode) then holds the result for mode milliseconds before it is
        // observed.
        Observable.just("")
                .map(new Function<String, List<LocalMediaFolder>>() {
                    @Override
                    public List<LocalMediaFolder> apply(String s) throws Exception {
                        long last = System.currentTimeMillis();
                        List<LocalMediaFolder> folders = new ArrayList<>();
                        // The all-media folder is created first, so it sits at index 0 where the
                        // loaders add every item.
                        LocalMediaFolder allMedia = new LocalMediaFolder();
                        allMedia.name = "相机胶卷";
                        folders.add(allMedia);
                        // mediaType: 0 图片和视频, 1 仅图片, 2 仅视频
                        if (MediaReader.this.builder.mediaType == 0) {
                            if (!skipImages) {
                                loadImages(folders, MediaReader.this.builder.single,pageNum);
                            }
                            if (!skipVideos) {
                                loadVideos(folders, 1000 * 60, pageNum);
                            }
                        } else if (MediaReader.this.builder.mediaType == 1) {
                            loadImages(folders, MediaReader.this.builder.single,pageNum);
                        } else if (MediaReader.this.builder.mediaType == 2) {
                            loadVideos(folders, 1000 * 60,pageNum);
                        }
                        // Each folder is sorted by the natural order of its items. If mediaType is
                        // none of 0, 1 or 2, nothing was loaded and only the empty all-media
                        // folder is returned.
                        for (LocalMediaFolder folder : folders) {
                            Collections.sort(folder.images);
                            Collections.sort(folder.videos);
                        }
                        LivingLog.log(MediaPrepareActivity.TAG, "excuteSearchData, time offset: " + (System.currentTimeMillis() - last));
                        return folders;
                    }
                }).delay(mode, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<List<LocalMediaFolder>>() {
                    @Override
                    public void accept(List<LocalMediaFolder> folders) throws Exception {
                        // The time logged here covers only the listener call, not the search.
                        long last = System.currentTimeMillis();
                        MediaReader.this.listener.onLoadComplete(folders);
                        LivingLog.log(MediaPrepareActivity.TAG, "loadComplete, time offset: " + (System.currentTimeMillis() - last));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the map are only logged here, and the listener gets no call
                        // for this search.
                        LivingLog.logException(MediaPrepareActivity.TAG, "media read error", throwable);
                    }
                });
    }

}
