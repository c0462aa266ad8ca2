/*
 * Keeps server-provided resource packs in sync with local folders under FileUtilsLite.getResDir(),
 * and resolves local file paths for them. The packs are level icons, designation cards, emoticon
 * PAG, message bubbles, join-room streamer images, taillights and mic ripple. startCheckLocalRes
 * fetches a LevelResBean, and downloadResource compares each pack's hash with the one loaded from
 * SharedPreferences in the constructor. A stale pack has its folder cleared, its zip downloaded by
 * downloadSingleRes and its new hash staged in the editor, and the zip is then unzipped off the
 * main thread. The lookup methods build a path and return it only if that file exists, otherwise
 * null, so callers can fall back to a network URL. When nothing is downloaded,
 * preLoadImageToDiscCache warms the Fresco disk cache with level icon URLs instead.
 */
package com.bralefen.yuewan.level;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.comment.GiftRepeatPag;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.bean.LevelResBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppResLocalMgr {
    private static final String BUBBLE_NAME = "bg@3x";
    private static final String IMG_TYPE = ".png";
    private static final String JOIN_ROOM_STREAMER_FILE_NAME = "png_join_room_streamer";
    private static final String JOIN_ROOM_STREAMER_ZIP_FILE_NAME = "join_room_streamer";

    private static final String LEFT_BOTTOM_IMG_NAME = "lower_left@3x";

    private static final String MESSAGE_BUBBLE_FILE_NAME = "png_message_bubble";

    private static final String MESSAGE_BUBBLE_ZIP_FILE_NAME = "message_bubble_img";

    // 麦克风水波
    private static final String MIC_RIPPLE_FILE_NAME = "png_mic_ripple";
    private static final String MIC_RIPPLE_ZIP_FILE_NAME = "mic_ripple";

    private static final String RIGHT_TOP_IMG_NAME = "top_right@3x";
    //-----------礼物送礼动图PAG--------------------

    public static final String GIFT_SEND_PAG_FILE = "gif_send_pag_file";

    private static final String TAILLIGHTS_FILE_NAME = "png_tail_lights";
    private static final String TAILLIGHTS_ZIP_FILE_NAME = "taillights";

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches SingletonHolder,
     * so the constructor's preference reads happen on that first call.
     */
    private static class SingletonHolder {
        private static final AppResLocalMgr INSTANCE = new AppResLocalMgr();
    }

    /**
     * Called by downloadPagRes only after a fresh download yields an existing regular file; it is
     * not called when the file was already on disk.
     */
    public interface OnLoadPageListener {
        void onloadPagSuccess();
    }

    public static final AppResLocalMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * These stay null when PreferenceManagerLite.getPreferences returns no preferences.
     */
    private SharedPreferences.Editor editor;
    /**
     * Hashes read once in the constructor. downloadResource writes new hashes to the editor but
     * does not reassign these fields, so every comparison in this process uses the startup values.
     */
    private String oldLevelHash;
    private String oldDesignationHash;

    private String oldEmoticonPagHash;
    private String oldMessageBubbleImgHash;
    private String oldJoinRoomStreamerHash;
    private String oldTaillightsHash;
    private String oldMicPagHash;
    @Deprecated
    private String oldSiteBoxHash;

    /**
     * Missing keys default to "", which checkSingleResNeedUpdateState treats as no stored hash and
     * therefore as needing a download.
     */
    private AppResLocalMgr() {
        SharedPreferences sp = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
        if (sp != null) {
            editor = sp.edit();
            oldLevelHash = sp.getString(Hash.HASH_LEVEL_ICON, "");
            oldSiteBoxHash = sp.getString(Hash.HASH_SITE_BOX_IMG, "");
            oldDesignationHash = sp.getString(Hash.HASH_DESIGNATION_CARD_IMG, "");
            oldEmoticonPagHash = sp.getString(Hash.HASH_EMOTICON_PAG, "");
            oldMessageBubbleImgHash = sp.getString(Hash.HASH_MESSAGE_BUBBLE_IMG, "");
            oldJoinRoomStreamerHash = sp.getString(Hash.HASH_JOIN_ROOM_STREAMER, "");
            oldTaillightsHash = sp.getString(Hash.HASH_TAILLIGHTS, "");
            oldMicPagHash = sp.getString(Hash.HASH_MIC_PAG_RIPPLE, "");
        }
    }

    /**
     * Returns true, meaning download, when there is no stored hash, when the hash changed (stored
     * "a1", server "b2"), or when either FileUtilsLite.isFileExists check fails. In that case
     * FileUtilsLite.clearDir(localPath) runs before returning.
     */
    private boolean checkSingleResNeedUpdateState(String oldHash, String newHash, String localPath, String zipPath) {
        if (TextUtils.isEmpty(oldHash) || !TextUtils.equals(oldHash, newHash)
                || !FileUtilsLite.isFileExists(localPath) || !FileUtilsLite.isFileExists(zipPath)) {
            // Emptying the unpacked folder first means files from the previous pack do not remain
            // beside the newly unzipped ones.
            FileUtilsLite.clearDir(localPath);
            return true; //需要下载资源
        }
        return false;
    }


    /**
     * Returns DEST_LOCAL_DESIGNATION_RES/<hash>.png when that file exists, e.g. "abc" gives
     * .../png_designation_card/abc.png. Returns null for an empty hash or a missing file.
     */
    private String getDesignationLocalPath(String designationHash) {
        String localPath = null;
        if (TextUtils.isEmpty(designationHash)) {
            return localPath;
        }
        String logoNamePng = Path.DEST_LOCAL_DESIGNATION_RES + File.separator + designationHash + IMG_TYPE;
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            localPath = logoNamePng;
        }
        return localPath;
    }

    public String getMessageBubbleByType(String messageBubbleImgUrl) {
        String localPath = null;
        String logoNamePng = Path.DEST_LOCAL_MESSAGE_BUBBLE_IMG + File.separator + messageBubbleImgUrl + File.separator + BUBBLE_NAME + IMG_TYPE;
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            localPath = logoNamePng;
        }
        return localPath;
    }

    public String getLeftBottomImgByType(String messageBubbleImgUrl) {
        String localPath = null;
        String logoNamePng = Path.DEST_LOCAL_MESSAGE_BUBBLE_IMG + File.separator + messageBubbleImgUrl + File.separator + LEFT_BOTTOM_IMG_NAME + IMG_TYPE;
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            localPath = logoNamePng;
        }
        return localPath;
    }

    public String getRightTopImgByType(String messageBubbleImgUrl) {
        String localPath = null;
        String logoNamePng = Path.DEST_LOCAL_MESSAGE_BUBBLE_IMG + File.separator + messageBubbleImgUrl + File.separator + RIGHT_TOP_IMG_NAME + IMG_TYPE;
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            localPath = logoNamePng;
        }
        return localPath;
    }

    /**
     * Appends ".pag" to the name: "smile" gives .../png_emoticon_pag/smile.pag, or null when it is
     * empty or not on disk.
     */
    public String getEmoticonPagPath(String emoticonPagName) {
        String localPath = null;
        if (TextUtils.isEmpty(emoticonPagName)) {
            return localPath;
        }

        String logoNamePng = Path.DEST_LOCAL_EMOTICON_PAG + File.separator + emoticonPagName + ".pag";
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            localPath = logoNamePng;
        }
        return localPath;
    }

    /**
     * Returns a full path, not a name. The argument is used as given, with no extension added, and
     * null is returned if nothing exists there.
     */
    public String getTaillightName(String taillightName) {
        String localPath = null;
        String taillightPath = Path.DEST_LOCAL_TAILLIGHTS + File.separator + taillightName;
        File taillightFile = new File(taillightPath);
        if (taillightFile.exists()) {
            localPath = taillightPath;
        }
        return localPath;
    }


    /**
     * localUri is a designation hash. When its local png exists it is loaded as a file URI;
     * otherwise netUri is loaded.
     */
    public void displayDesignationView(@NonNull SimpleDraweeView iv, @NonNull String netUri, @Nullable String localUri) {
        String tempUrl = getDesignationLocalPath(localUri);
        if (!TextUtils.isEmpty(tempUrl)) {
            FrescoImageLoader.getInstance().loadWithDefaults(iv, FrescoImageLoader.toFileUriIfExists(tempUrl));
        } else {
            FrescoImageLoader.getInstance().loadWithDefaults(iv, netUri);
        }
    }

    /**
     * Skips the request when parent/name already exists. Otherwise it downloads into exactly that
     * path with caching disabled, and l may be null.
     */
    public void downloadPagRes(String url, String parent, String name, OnLoadPageListener l) {
        String path = parent + File.separator + name;
        File pagFile = new File(path);
        if (pagFile.exists()) {
            //本地有图片跳过
        } else {
            FileRequestListener listener = new FileRequestListener<File>() {
                @Override
                public void onAsyncResponse(File file) {
                }

                @Override
                public void onFailure(HttpError error) {
                    HLog.d("downloadPagRes", "onFailure--fail--" + url + "--path--" + path);
                }

                @Override
                public void onResponse(File response) {
                    // Success requires the returned File to exist and be a regular file; any other
                    // result is only logged.
                    if (response != null && response.exists() && response.isFile()) {
                        if (l != null)
                            l.onloadPagSuccess();
                    } else {
                        HLog.d("downloadPagRes", "onResponse--fail--" + url + "--path--" + path);
                    }
                }
            };

            HttpRequest<File> httpRequest = new DownloadFileRequest(url, listener) {
                @Override
                public File getFile() {
                    return new File(path);
                }

                @Override
                public void onDownloadProgress(long progress, long total, boolean done) {

                }
            };

            httpRequest.setNoCache(true);
            HttpClient.addRequest(httpRequest, false);
        }
    }

    /**
     * On a successful response, downloadResource runs from onAsyncResponse. On failure, no packs
     * are checked and only the Fresco prefetch runs.
     */
    public void startCheckLocalRes() {
        ModelRequest networkCallback = new ModelRequest(HttpConstant.USER.resourceUrl, new ModelRequestListener<LevelResBean>() {
            @Override
            public void onAsyncResponse(LevelResBean model) {
                downloadResource(model);
            }

            @Override
            public void onResponse(LevelResBean model) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LevelResBean model) {
                preLoadImageToDiscCache();
            }
        });
        HttpClient.addRequest(networkCallback);
    }

    public void downloadResource(LevelResBean bean) {
        // A null bean or a non-zero errno skips every pack and falls through to the prefetch
        // branch.
        if (bean != null && bean.errno == 0) {
            if (bean.level_icon != null) {
                // Each pack follows the same steps: its zip lives at resDir/<name>, the check
                // compares hashes and file presence, then the download is queued and the new hash
                // staged. The hash is staged when the download is queued, not when it finishes, so
                // a zip or folder that never arrives is caught on the next run by the isFileExists
                // checks.
                String levelIconZip = Path.DEST_LOCAL_ZIP + File.separator + "level_icon";
                if (checkSingleResNeedUpdateState(oldLevelHash, bean.level_icon.getHash(), Path.DEST_LOCAL_LEVEL_ICON_RES, levelIconZip)) {
                    downloadSingleRes(bean.level_icon.getUrl(), "level_icon");
                    editor.putString(Hash.HASH_LEVEL_ICON, bean.level_icon.getHash());
                }
            }

            if (bean.designation_card_img != null) {
                String designationCardZip = Path.DEST_LOCAL_ZIP + File.separator + "designation_card_img";
                if (checkSingleResNeedUpdateState(oldDesignationHash, bean.designation_card_img.getHash(), Path.DEST_LOCAL_DESIGNATION_RES, designationCardZip)) {
                    downloadSingleRes(bean.designation_card_img.getUrl(), "designation_card_img");
                    editor.putString(Hash.HASH_DESIGNATION_CARD_IMG, bean.designation_card_img.getHash());
                }
            }

            if (bean.emoticon_pag != null) {
                String emoticon_pag = Path.DEST_LOCAL_ZIP + File.separator + "emoticon_pag";
                if (checkSingleResNeedUpdateState(oldEmoticonPagHash, bean.emoticon_pag.getHash(), Path.DEST_LOCAL_EMOTICON_PAG, emoticon_pag)) {
                    downloadSingleRes(bean.emoticon_pag.getUrl(), "emoticon_pag");
                    editor.putString(Hash.HASH_EMOTICON_PAG, bean.emoticon_pag.getHash());
                }
            }

            if (bean.message_bubble_img != null) {
                String message_bubble_img = Path.DEST_LOCAL_ZIP + File.separator + "message_bubble_img";
                if (checkSingleResNeedUpdateState(oldMessageBubbleImgHash, bean.message_bubble_img.getHash(), Path.DEST_LOCAL_MESSAGE_BUBBLE_IMG, message_bubble_img)) {
                    downloadSingleRes(bean.message_bubble_img.getUrl(), "message_bubble_img");
                    editor.putString(Hash.HASH_MESSAGE_BUBBLE_IMG, bean.message_bubble_img.getHash());
                }
            }

            if (bean.join_room_streamer != null) {
                String join_room_streamer = Path.DEST_LOCAL_ZIP + File.separator + "join_room_streamer";
                if (checkSingleResNeedUpdateState(oldJoinRoomStreamerHash, bean.join_room_streamer.getHash(), Path.DEST_LOCAL_JOIN_ROOM_STREAMER, join_room_streamer)) {
                    downloadSingleRes(bean.join_room_streamer.getUrl(), "join_room_streamer");
                    editor.putString(Hash.HASH_JOIN_ROOM_STREAMER, bean.join_room_streamer.getHash());
                }
            }

            if (bean.taillights != null) {
                String taillights = Path.DEST_LOCAL_ZIP + File.separator + "taillights";
                if (checkSingleResNeedUpdateState(oldTaillightsHash, bean.taillights.getHash(), Path.DEST_LOCAL_TAILLIGHTS, taillights)) {
                    downloadSingleRes(bean.taillights.getUrl(), "taillights");
                    editor.putString(Hash.HASH_TAILLIGHTS, bean.taillights.getHash());
                }
            }

            if (bean.mic_ripple != null) {
                String micRipple = Path.DEST_LOCAL_ZIP + File.separator + "mic_ripple";
                if (checkSingleResNeedUpdateState(oldMicPagHash, bean.mic_ripple.getHash(), Path.DEST_LOCAL_MIC_RIPPLE, micRipple)) {
                    downloadSingleRes(bean.mic_ripple.getUrl(), "mic_ripple");
                    editor.putString(Hash.HASH_MIC_PAG_RIPPLE, bean.mic_ripple.getHash());
                }
            }
            // commit writes all staged hashes together; packs that were not stale keep their
            // stored hashes.
            editor.commit();
        } else {
            // 不下载只预加载fresco
            preLoadImageToDiscCache();
        }
    }

    /**
     * Iterates a copy of giftList. Only entries with ext "pag" for which
     * GiftVideoManager.getInstance().hasPagFile(md5) returns false are downloaded, into DEST_LOCAL_GIFT_SEND_PAG_FILE
     * under the md5 as file name, with no listener.
     */
    public static void downLoadSendGiftPagZipTask(List<GiftModel> giftList) {
        List<GiftModel> tempGiftList = new ArrayList<>();
        tempGiftList.addAll(giftList);
        for (GiftModel model : tempGiftList) {
            // Gifts whose repeatPag list is null contribute nothing.
            List<GiftRepeatPag> list = model.property.repeatPag;
            if (list != null) {
                for (GiftRepeatPag pag : list) {
                    String pagMd5 = pag.md5;
                    final boolean isDownloaded = GiftVideoManager.getInstance().hasPagFile(pagMd5);
                    if (!isDownloaded && TextUtils.equals(pag.ext, "pag")) {//礼物文件(送礼未下载)
                        getInstance().downloadPagRes(pag.url, Path.DEST_LOCAL_GIFT_SEND_PAG_FILE, pag.md5, null);
                    }
                }
            }
        }
    }

    /**
     * Saves the zip as resDir/<name> with no extension and unzips it into resDir. The local
     * folders the lookups read, such as png_level_icon, share the "png_" prefix passed to unzip.
     */
    public void downloadSingleRes(String url, final String name) {
        final String path = Path.DEST_LOCAL_ZIP + File.separator + name;

        HttpListener<File> listener = new HttpListener<File>() {
            @Override
            public void onFailure(HttpError error) {
            }

            @Override
            public void onResponse(final File file) {
                // Failed downloads are ignored here. Because the zip is then absent, the next
                // downloadResource check requests the pack again.
                if (file != null && file.exists() && file.isFile()) {
                    RxUtils.execute(new RxUtils.Work<Boolean>() {
                        @Override
                        public Boolean get() {
                            String zipPath = file.getAbsolutePath();
                            LivingLog.log("PXX", "===path===" + zipPath);
                            // FileUtilsLite.unzip runs in the Work step, and its result is handled in
                            // the Main step below.
                            boolean bool = FileUtilsLite.unzip(zipPath, Path.DEST_LOCAL_ZIP, "png_");
                            return bool;
                        }
                    }, new RxUtils.Main<Boolean>() {
                        @Override
                        public void doOnMain(Boolean o) {
                            // On unzip failure the zip is deleted, so the next check sees it
                            // missing and downloads again. On success, only the level_icon pack
                            // triggers preLoadImageToDiscCache.
                            boolean apkOK = o;
                            if (!apkOK) {
                                file.delete();
                            } else {
                                if (TextUtils.equals(name, "level_icon")) {
                                    preLoadImageToDiscCache();
                                }
                            }
                        }
                    });
                }
            }
        };

        DownloadFileRequest httpRequest = new DownloadFileRequest(url, listener) {
            @Override
            public File getFile() {
                return new File(path);
            }

            @Override
            public void onDownloadProgress(long progress, long total, boolean done) {

            }
        };
        httpRequest.setNoCache(true);
        HttpClient.addRequest(httpRequest, false);
    }

    /**
     * Generic lookup: returns dir/fileName when it exists, otherwise null.
     */
    public String filePath(String dir, String fileName) {
        String logoNamePng = dir + File.separator + fileName;
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            return logoNamePng;
        }
        return null;
    }

    /**
     * Level 12 gives .../png_level_icon/12.png, or null if that file is not on disk.
     */
    public String getLevelIconLocalPath(int level) {
        String localPath = null;
        String logoNamePng = Path.DEST_LOCAL_LEVEL_ICON_RES + File.separator + level + IMG_TYPE;
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            localPath = logoNamePng;
        }
        return localPath;
    }

    /**
     * Every path sits under FileUtilsLite.getResDir() and is computed once, when this class is
     * initialized.
     */
    public static class Path {
        /**
         * Downloaded zips are stored here under their pack name, e.g. resDir/taillights, and unzip
         * also extracts into this folder.
         */
        static final String DEST_LOCAL_ZIP = FileUtilsLite.getResDir(); //保存zip到本地
        public static final String DEST_LOCAL_LEVEL_ICON_RES = FileUtilsLite.getResDir() + File.separator + "png_level_icon";  //用户等级动态图

        public static final String DEST_LOCAL_DESIGNATION_RES = FileUtilsLite.getResDir() + File.separator + "png_designation_card";

        public static final String DEST_LOCAL_EMOTICON_PAG = FileUtilsLite.getResDir() + File.separator + "png_emoticon_pag";  //表情


        public static final String DEST_LOCAL_MESSAGE_BUBBLE_IMG = FileUtilsLite.getResDir() + File.separator + MESSAGE_BUBBLE_FILE_NAME;//消息气泡


        public static final String DEST_LOCAL_JOIN_ROOM_STREAMER = FileUtilsLite.getResDir() + File.separator + JOIN_ROOM_STREAMER_FILE_NAME;//主播

        public static final String DEST_LOCAL_GIFT_SEND_PAG_FILE = FileUtilsLite.getResDir() + File.separator + GIFT_SEND_PAG_FILE;

        public static final String DEST_LOCAL_TAILLIGHTS = FileUtilsLite.getResDir() + File.separator + TAILLIGHTS_FILE_NAME;

        public static final String DEST_LOCAL_MIC_RIPPLE = FileUtilsLite.getResDir() + File.separator + MIC_RIPPLE_FILE_NAME;
    }

    /**
     * Reads from the join-room streamer folder: "v3" gives .../png_join_room_streamer/v3.png, or
     * null when absent.
     */
    public String getUserLevelBg(String fileLevelName) {
        String localPath = null;

        String level = fileLevelName;
        String logoNamePng = Path.DEST_LOCAL_JOIN_ROOM_STREAMER + File.separator + level + IMG_TYPE;
        File pngFile = new File(logoNamePng);
        if (pngFile.exists()) {
            localPath = logoNamePng;
        }
        return localPath;
    }

    /**
     * SharedPreferences keys; each stores the last server hash accepted for one pack.
     */
    static class Hash {
        static final String HASH_LEVEL_ICON = "hash_level_icon";

        static final String HASH_SITE_BOX_IMG = "hash_site_box_img";

        static final String HASH_DESIGNATION_CARD_IMG = "hash_designation_card_img";

        static final String HASH_EMOTICON_PAG = "hash_emoticon_pag";

        static final String HASH_MESSAGE_BUBBLE_IMG = "hash_message_bubble_img";

        static final String HASH_JOIN_ROOM_STREAMER = "hash_join_room_streamer";

        static final String HASH_TAILLIGHTS = "hash_taillights";

        static final String HASH_MIC_PAG_RIPPLE = "hash_mic_pag_ripple";
    }

    /**
     * Runs when the resource request fails, when the bean is null or carries a non-zero errno, and
     * after a level_icon zip unzips successfully.
     */
    private void preLoadImageToDiscCache() {
        // 本地已有等级图标时不再预加载网络图
        boolean checkLevelJson = FileUtilsLite.isFileExists(Path.DEST_LOCAL_LEVEL_ICON_RES);

        if (checkLevelJson) {
            return;
        }
        // Passes every grid URL to FrescoImageLoader.getInstance().prefetchToDiskCache. An empty map does nothing.
        Map<Integer, String> grids = UserLevelManager.getInstance().getGridMap();
        for (String levelUrl : grids.values()
                ) {
            FrescoImageLoader.getInstance().prefetchToDiskCache(levelUrl, AppEnvLite.getContext());
        }
    }

}
