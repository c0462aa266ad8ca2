/*
 * Shows local images and videos in a three-column grid, lets the user pick some, and returns the
 * picks to the host activity as its result. loadFolder fills the adapter, and each tap runs
 * through toggleSelection, which keeps selectedItems and the per-item selectIndex in step and
 * reports the count through listener. refresh checks the selection, then either opens the cropper
 * or goes straight to processAndFinish, which compresses on an io thread and ends in
 * finishWithResult. Camera and crop results reach handleActivityResult only if the host forwards
 * them. capturePath, cropOutputPath and currentItem are set before each external screen opens and
 * read again when its result arrives.
 */
package com.bralefen.main.media.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.PermisionUtils;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.view.buff.HandlerScheduler;
import com.bralefen.main.media.scan.ImageNewScanActivity;
import com.bralefen.main.media.scan.ImageScanBuilder;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.yuewan.video.VideoBuilder;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class GalleryVideoFragment extends GalleryBaseFragment<LocalMediaData> {
    /**
     * Read by initView, loadFolder, toggleSelection, refresh and the result handlers without a
     * null check, so it has to be assigned before the view is created.
     */
    public MediaPrepareActivity.BuilderBean builderConfig;
    private final int requestCodeVideo = 1003;
    /**
     * The camera is started from the activity, so its result lands there and is matched against
     * this code in handleActivityResult.
     */
    public final int requestCodeCamera = 1002;
    /**
     * The item handed to the cropper; its path and size are replaced when the crop result comes
     * back.
     */
    private LocalMediaData currentItem;
    private List<LocalMediaData> selectedItems = new ArrayList<>();
    /**
     * File the camera writes to; set just before the camera opens and replaced by a smaller copy
     * when the shot is wider than cropHeight.
     */
    private String capturePath;
    private String cropOutputPath = "";
    /**
     * Both flags are recorded on every loadFolder, whatever the media type, and passed on by
     * loadPage.
     */
    private boolean isVideoFolderEmpty;
    private boolean isImageFolderEmpty;

    /**
     * With a camera header, adapter position is data index plus getHeaderViewsCount(), which every
     * notify call here adds.
     */
    public HeaderEasyAdapter<LocalMediaData> adapter2;
    private GridLayoutManager gridLayoutManager;

    /**
     * The picks are copied into an ArrayList because putParcelableArrayListExtra takes only that
     * type; the host reads them under "param1".
     */
    private void finishWithResult(List<LocalMediaData> localMediaData) {
        dismissLoading();
        ArrayList<LocalMediaData> listNew = new ArrayList<>();
        listNew.addAll(localMediaData);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param1", listNew);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Rewrites the file in place so its pixels stand upright; flip values and normal orientation
     * leave it untouched, and any failure is logged with the file unchanged.
     */
    private void rotateImageByExif(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                Bitmap original = BitmapFactory.decodeFile(path);
                // Passing the matrix to createBitmap also swaps the sides for 90 and 270, so a
                // 4000x3000 shot tagged ROTATE_90 is saved as 3000x4000.
                Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                FileUtilsLite.saveBitmapToPath(rotatedBitmap, path);

                // Both bitmaps are freed once the file holds the result, since a full-size photo
                // can take tens of megabytes.
                if (!original.isRecycled()) {
                    original.recycle();
                }
                if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                    rotatedBitmap.recycle();
                }
            }
        } catch (Exception e) {
            LivingLog.logException("BaseFragment", "ExifInterface error", e);
        }
    }

    /**
     * Runs the file work on an io thread and hands the result to the main thread; a loading
     * indicator covers the gap until finishWithResult or the error handler dismisses it.
     */
    private void processAndFinish(List<LocalMediaData> setList) {
        showLoading();

        Observable.just(setList)
                .map(new Function<List<LocalMediaData>, List<LocalMediaData>>() {
                    @Override
                    public List<LocalMediaData> apply(@NonNull List<LocalMediaData> localMediaData) throws Exception {
                        // Only the first item decides the branch: if it is a video the list is
                        // returned as is, after making a thumbnail if none exists.
                        if (localMediaData.size() > 0 && localMediaData.get(0).isVideo()) {
                            if (!localMediaData.get(0).isVideoThumbExist()) {
                                localMediaData.get(0).thumb = BitmapUtils.createVideoThumbnail(localMediaData.get(0).path, getThumbDir());
                            }
                            return localMediaData;
                        }

                        // With GIFs allowed, each non-GIF item is re-encoded through
                        // ImageFileUtils into the compress directory, and GIFs keep their original
                        // file so their animation survives.
                        if (builderConfig.allowGif) {
                            String tempDir = FileUtilsLite.getCompressImageDir(BaseApplication.getContext());

                            for (LocalMediaData item : localMediaData) {
                                if (item.isGif()) {
                                    continue;
                                }

                                File dstFile = new File(tempDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                                ImageFileUtils.saveCompressedJpeg(item.path, dstFile);
                                // An image that cannot be decoded writes no copy and keeps its path.
                                if (!dstFile.exists()) {
                                    continue;
                                }
                                item.path = dstFile.getAbsolutePath();

                                int[] size = ImageFileUtils.readImageSize(item.path);
                                if (size != null) {
                                    item.width = size[0];
                                    item.height = size[1];
                                }
                            }
                        } else {
                            List<String> filePaths = new ArrayList<>();
                            for (LocalMediaData item : localMediaData) {
                                filePaths.add(item.path);
                            }
                            if (!filePaths.isEmpty()) {
                                // Luban compresses every picked file into the album folder and
                                // blocks until done, which is fine here because this runs on the
                                // io thread.
                                List<File> files = Luban.with(BaseApplication.getContext()).setTargetDir(getAlbumDir()).load(filePaths).get();

                                // Results are paired with input paths by index, and each one
                                // replaces the path of the first item still holding the old path;
                                // two items on the same file are therefore updated one after the
                                // other.
                                for (int i = 0; i < files.size(); i++) {
                                    String oriPath = filePaths.get(i);
                                    String newPath = files.get(i).getAbsolutePath();

                                    for (LocalMediaData item : localMediaData) {
                                        if (item.path.equals(oriPath)) {
                                            item.path = newPath;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Sizes are read from the compressed files, so width and height match
                            // what is sent back.
                            for (LocalMediaData item : localMediaData) {
                                int[] size = ImageFileUtils.readImageSize(item.path);
                                if (size != null) {
                                    item.width = size[0];
                                    item.height = size[1];
                                }
                            }
                        }
                        return localMediaData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<List<LocalMediaData>>() {
                    @Override
                    public void accept(@NonNull List<LocalMediaData> localMediaData) throws Exception {
                        // The activity may have closed while the io work ran; the result is then
                        // dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        finishWithResult(localMediaData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The failure toast is shown in every case, but loading is dismissed only
                        // while the activity is still alive.
                        ToastUtils.showShortToast(getContext(), "发送失败");
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * Returns a folder at the root of external storage, or null when it cannot be created.
     */
    private String getAlbumDir() {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(sdPath, "相册");
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static String getThumbDir() {
        return FileUtilsLite.getThumbCacheDir(BaseApplication.getContext());
    }

    /**
     * Returns false for a null component, for the Photos edit activity, or for anything in the
     * Photos package, and true otherwise.
     */
    private boolean isNotGooglePhotos(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }

        if ("com.google.android.apps.photos.editor.intents.EditActivity".equals(componentName.getClassName())) {
            return false;
        }

        return !"com.google.android.apps.photos".equals(componentName.getPackageName());
    }

    /**
     * selectIndex > 0 marks an item as selected, and its value is the 1-based pick order at the
     * time it was selected. Every change is reported through notifyCountChanged. position is the
     * item's index in the data; its row sits after the camera header.
     */
    private void toggleSelection(int position, LocalMediaData localMediaData) {
        // Deselecting leaves the other numbers as they are, so picks 1, 2, 3 with 2 removed keep 1
        // and 3, and the next pick becomes 4.
        if (localMediaData.selectIndex > 0) {
            localMediaData.selectIndex = 0;
            adapter2.notifyItemChanged(position + adapter2.getHeaderViewsCount());
            selectedItems.remove(localMediaData);
            notifyCountChanged();
        } else {
            // A full selection blocks new picks; the size > 0 test means a maxCount of 0 never
            // blocks.
            if (selectedItems.size() == builderConfig.maxCount && selectedItems.size() > 0) {
                "video".equals(localMediaData.mimeType);
                ToastUtils.showShortToast(getActivity(), String.format("只能选取%d个", builderConfig.maxCount));
                notifyCountChanged();
                return;
            }

            // Images above 20 MiB (20,971,520 bytes) are refused here; videos have no size limit
            // in this method.
            if (localMediaData.isImage() && localMediaData.fileSize > 20 * 1024 * 1024) {
                ToastUtils.showShortToast(getActivity(), "请选择小于20M的图片");
                notifyCountChanged();
                return;
            }

            adapter2.notifyItemChanged(position + adapter2.getHeaderViewsCount());

            // Guards against listing the same item twice if it is already in selectedItems.
            int index = selectedItems.indexOf(localMediaData);
            if (index < 0) {
                selectedItems.add(localMediaData);
            }

            // A new pick gets one more than the highest number in use, so the first pick is 1 and
            // no two selected items share a number.
            int maxIndex = 0;
            for (LocalMediaData item : selectedItems) {
                maxIndex = Math.max(maxIndex, item.selectIndex);
            }
            localMediaData.selectIndex = maxIndex + 1;
            notifyCountChanged();
        }
    }

    /**
     * Only the first item is cropped. On Android Q and newer its file is shared through a
     * FileProvider content URI. The output goes to cropOutputPath and comes back as
     * UCrop.REQUEST_CROP. If anything throws, the uncropped list is sent as it is.
     */
    private void startCrop(List<LocalMediaData> localMediaData) {
        try {
            currentItem = localMediaData.get(0);
            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName2() + ".fileProvider", new File(currentItem.path));
            } else {
                uri = Utils.getUriFromFile(getActivity(), new File(currentItem.path));
            }

            cropOutputPath = FileUtilsLite.getCropFilePath(getContext().getApplicationContext());
            Uri destinationUri = Uri.fromFile(new File(cropOutputPath));
            UCrop uCrop = UCrop.of(uri, destinationUri);

            if (Build.MANUFACTURER.equals("HUAWEI")) {
                uCrop.withAspectRatio(builderConfig.cameraRequestCode, builderConfig.cropRequestCode);
            } else {
                uCrop.withAspectRatio(builderConfig.aspectX, builderConfig.aspectY);
            }
            uCrop.withMaxResultSize(builderConfig.cropWidth, builderConfig.compressWidth);
            uCrop.start(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            processAndFinish(localMediaData);
        }
    }

    /**
     * The host learns the count only through this listener; nothing is sent while it is unset.
     */
    private void notifyCountChanged() {
        if (listener != null) {
            listener.onSelectionChanged(selectedItems.size());
        }
    }

    /**
     * Confirms the selection. A single missing file stops it with a toast. The GIF and file-size
     * checks look only at the first item. Compressible images then go to the cropper, and
     * everything else goes straight to processAndFinish.
     */
    @Override
    public void refresh() {
        List<LocalMediaData> listData = this.selectedItems;

        for (LocalMediaData bean : selectedItems) {
            if (!FileUtilsLite.isFileExists(bean.getPath())) {
                ToastUtils.showShortToast(BaseApplication.getContext(), String.format("文件%s不存在", bean.getPath()));
                return;
            }
        }

        if (listData.isEmpty()) {
            return;
        }

        if (!builderConfig.showCamera && listData.get(0).path.endsWith(".gif")) {
            ToastUtils.showShortToast(BaseApplication.getContext(), String.format("暂不支持上传动态图"));
            return;
        }

        if (listData.get(0).size > builderConfig.maxFileSize) {
            // maxFileSize is in bytes and shown in whole MB by integer division, so 15,728,640
            // shows as 15.
            ToastUtils.showShortToast(BaseApplication.getContext(), String.format("仅支持%sM以内的图片上传", builderConfig.maxFileSize / 1024 / 1024));
            return;
        }

        if (builderConfig.enableCompress && listData.get(0).isImage() && !listData.get(0).path.endsWith(".gif")) {
            startCrop(listData);
        } else {
            processAndFinish(listData);
        }
    }

    /**
     * Page loading is left to MediaPrepareActivity, which delivers its data through loadFolder;
     * any other host loads nothing.
     */
    @Override
    protected void loadPage(int pageIndex) {
        if (getActivity() instanceof MediaPrepareActivity) {
            Log.d("BaseFragment", "scanImageFile: pageIndex::" + pageIndex);
            ((MediaPrepareActivity) getActivity()).loadMedia(0, pageIndex, isVideoFolderEmpty, isImageFolderEmpty);
        }
    }

    /**
     * The list is cleared even before the adapter exists; after that, only rows that were marked
     * get rebound.
     */
    public void clearSelection() {
        selectedItems.clear();

        if (adapter2 == null) {
            return;
        }

        List<LocalMediaData> localMediaData = adapter2.getItems();
        for (int i = 0; i < localMediaData.size(); i++) {
            LocalMediaData mediaData = localMediaData.get(i);
            if (mediaData.selectIndex > 0) {
                mediaData.selectIndex = 0;
                adapter2.notifyItemChanged(i + adapter2.getHeaderViewsCount());
            }
        }
    }

    protected void initView() {
        // The item's own select callback and a plain row click both toggle the same way.
        adapter2 = new HeaderEasyAdapter<LocalMediaData>(getActivity(), new ArrayList<LocalMediaData>(), new GalleryImageItemListener() {
            @Override
            public void onItemSelected(int i, LocalMediaData mediaData) {
                toggleSelection(i, mediaData);
            }
        }) {
            @Override
            protected ItemViewHolder getViewHolder(int index) {
                return new GalleryItemHolder();
            }
        };

        adapter2.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<LocalMediaData>() {
            @Override
            public void onItemClick(int i, LocalMediaData mediaData) {
                toggleSelection(i, mediaData);
            }
        });

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        getRecyclerView().setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans the whole row, and every other cell, the camera header
                // included, takes one of the three columns.
                if (adapter2.isFooter(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });

        getRecyclerView().setNestedScrollingEnabled(true);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The column comes from position % 3, and each column gets 3dp of horizontal inset
                // in total (3+0, 2+1, 0+3), so all cells keep the same width.
                int spanCount = parent.getChildAdapterPosition(view) % 3;

                if (spanCount == 0) {
                    outRect.left = DensityUtil.dip2px(parent.getContext(), 3);
                } else if (spanCount == 1) {
                    outRect.left = DensityUtil.dip2px(parent.getContext(), 2);
                    outRect.right = DensityUtil.dip2px(parent.getContext(), 1);
                } else {
                    outRect.right = DensityUtil.dip2px(parent.getContext(), 3);
                }
                outRect.top = DensityUtil.dip2px(parent.getContext(), 2);
            }
        });

        setAdapter(adapter2, true);

        ImageView cameraView = new ImageView(getActivity());
        // Nine dp is the three columns' combined inset, so the header matches a grid cell; on a
        // 1080px screen at density 3, (1080 - 27) / 3 = 351px.
        int size = (DisplayUtils.getScreenWidth() - DensityUtil.dp2px(9)) / 3;
        cameraView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        cameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cameraView.setImageResource(com.bralefen.R.drawable.Ra);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                try {
                    // Storage permissions are needed as well, because the photo is written to the
                    // album folder; without them a permission request is made instead.
                    if (PermisionUtils.checkPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        capturePath = new File(getAlbumDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri capureUri = null;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            capureUri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName2() + ".fileProvider", new File(capturePath));
                        } else {
                            capureUri = Utils.getUriFromFile(getActivity(), new File(capturePath));
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, capureUri);

                        // The camera opens only if some app can handle the capture intent;
                        // otherwise the tap does nothing.
                        if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            getActivity().startActivityForResult(intent, requestCodeCamera);
                        }
                    } else {
                        PermissionManager permissionManager = new PermissionManager();
                        permissionManager.requestStreamPermission(getActivity(), null);
                    }
                } catch (Exception e) {
                    HLog.write2File("BaseFragment", "initView onClick:" + e.getMessage());
                }
            }
        });

        // The camera tile is added only for mediaType 1, the images-only mode.
        if (builderConfig.mediaType == 1) {
            adapter2.addHeaderView(cameraView);
        }
    }

    public void loadFolder(LocalMediaFolder localMediaFolder, int hasMoreData) {
        List<LocalMediaData> list = new ArrayList<>();

        // Type 0 lists videos before images, type 1 lists images only, and any other value lists
        // videos only.
        if (builderConfig.mediaType == 0) {
            list.addAll(localMediaFolder.videos);
            list.addAll(localMediaFolder.images);
        } else if (builderConfig.mediaType == 1) {
            list.addAll(localMediaFolder.images);
        } else {
            list.addAll(localMediaFolder.videos);
        }

        if (localMediaFolder.videos.isEmpty()) {
            isVideoFolderEmpty = true;
        } else {
            isVideoFolderEmpty = false;
        }

        if (localMediaFolder.images.isEmpty()) {
            isImageFolderEmpty = true;
        } else {
            isImageFolderEmpty = false;
        }

        setData(list, hasMoreData);

        // A hasMoreData value below 1 scrolls back to the top and adds one 100dp spacer footer;
        // the footer count check keeps later loads from stacking spacers.
        if (hasMoreData < 1) {
            gridLayoutManager.scrollToPositionWithOffset(0, 0);
        }

        if (hasMoreData < 1 && adapter2.getFooterViewsCount() == 0) {
            View v = new View(getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(100)));
            adapter2.addFooterView(v);
        }
    }

    /**
     * The host forwards results here. A cancelled or missing camera shot is handled as a possible
     * preview result below. Camera and crop outputs wider than cropHeight are center-cropped by
     * extractThumbnail to cropHeight x compressHeight and saved as JPEG at quality 80 in the
     * thumbnail cache.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeCamera) {
            if (resultCode != Activity.RESULT_CANCELED && FileUtilsLite.isFileExists(capturePath)) {
                rotateImageByExif(capturePath);
                BitmapUtilsLite.BitmapWH size = null;

                try {
                    size = BitmapUtilsLite.getBitmapSize(capturePath);
                    if (size.width > builderConfig.cropHeight) {
                        Bitmap bitmap = BitmapFactory.decodeFile(capturePath);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, builderConfig.cropHeight, builderConfig.compressHeight);
                        String dir = FileUtilsLite.getThumbCacheDir(getContext());
                        File dstFile = new File(dir, System.currentTimeMillis() + ".jpg");
                        BitmapUtilsLite.saveBitmapToFile(bitmap, dstFile, 80);
                        capturePath = dstFile.getAbsolutePath();
                        size = BitmapUtilsLite.getBitmapSize(capturePath);
                    }
                } catch (Exception e) {
                }

                List<LocalMediaData> localMediaData = new ArrayList<>();
                LocalMediaData mediaData = new LocalMediaData();
                mediaData.path = capturePath;
                mediaData.width = size.width;
                mediaData.height = size.height;
                localMediaData.add(mediaData);

                // A new photo follows the same route as a gallery pick: the cropper when
                // compression is on, otherwise straight to processing.
                if (builderConfig.enableCompress && mediaData.isImage() && !mediaData.path.endsWith(".gif")) {
                    startCrop(localMediaData);
                } else {
                    processAndFinish(localMediaData);
                }
                return;
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // A cancelled crop sends nothing and leaves the selection as it was.
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                return;
            }

            try {
                BitmapUtilsLite.BitmapWH size = BitmapUtilsLite.getBitmapSize(cropOutputPath);
                if (size.width > builderConfig.cropHeight) {
                    Bitmap bitmap = BitmapFactory.decodeFile(cropOutputPath);
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, builderConfig.cropHeight, builderConfig.compressHeight);
                    String dir = FileUtilsLite.getThumbCacheDir(getActivity());
                    File dstFile = new File(dir, System.currentTimeMillis() + ".jpg");
                    BitmapUtilsLite.saveBitmapToFile(bitmap, dstFile, 80);
                    currentItem.path = dstFile.getAbsolutePath();
                } else {
                    currentItem.path = cropOutputPath;
                }

                List<LocalMediaData> localMediaData = new ArrayList<>();
                currentItem.width = size.width;
                currentItem.height = size.height;
                localMediaData.add(currentItem);
                processAndFinish(localMediaData);
                return;
            } catch (Exception e) {
                LivingLog.logException("BaseFragment", "crop result error", e);
                ToastUtils.showShortToast(getContext(), "发送失败");
            }
        }

        // Any other code is treated as a possible preview result, and a result there confirms the
        // selection as the send button does.
        if (ImageNewScanActivity.getScanResult(requestCode, resultCode, data) != null) {
            refresh();
        }
    }

    /**
     * Opens a preview only when the grid has items and something is selected, and the first pick
     * decides between image preview and video playback.
     */
    public void openPreview() {
        if (adapter2.getRealItemCount() > 0 && selectedItems.size() > 0) {
            if (selectedItems.get(0).isImage()) {
                List<LocalMediaData> localMediaData = new ArrayList<>();
                List<Rect> rects = new ArrayList<>();

                for (int i = 0; i < selectedItems.size(); i++) {
                    LocalMediaData mediaData = selectedItems.get(i);
                    if (mediaData.selectIndex > 0) {
                        localMediaData.add(mediaData);

                        Rect rect = new Rect();
                        // Each image carries the on-screen rectangle of its grid cell for the
                        // preview; a cell that is off screen, or an item no longer in the adapter,
                        // gives an empty rectangle.
                        int index = adapter2.getItems().indexOf(mediaData);
                        if (index >= 0) {
                            View view = gridLayoutManager.findViewByPosition(index + adapter2.getHeaderViewsCount());
                            if (view != null) {
                                view.getGlobalVisibleRect(rect);
                            }
                        }
                        rects.add(rect);
                    }
                }

                ImageNewScanActivity.builder()
                        .setScanBuilder(new ImageScanBuilder(localMediaData)
                                .setShowSubmit(true)
                                .setInitialPosition(0)
                                .setCropRects(rects)
                        ).start(getActivity());
            } else if (selectedItems.get(0).isVideo()) {
                new VideoBuilder().setVideoData(selectedItems.get(0)).build(getContext());
            }
        }
    }

    protected MyListener listener;

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public interface MyListener {
        public List<LocalMediaData> loadMediaPage(int mediaType, int pageIndex, LocalMediaFolder mediaFolder);

        void onSelectionChanged(int num);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadPage(0);
        notifyCountChanged();
    }
}
