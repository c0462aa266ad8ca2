/*
 * Keeps one parsed repeat-gift effect config per process, built from a zip whose url and md5 come
 * from the remote config entry "gift_repeat_effect". checkAndDownload runs on an IO worker and
 * compares that md5 with the one stored in preferences. When they differ, or when the unzipped
 * config.json is missing, it clears the effect directory and calls downloadZip; otherwise it only
 * re-parses the existing config.json. downloadZip checks the file's md5, unzips it into the effect
 * directory and calls loadConfig, which replaces the shared field. The getters read that field and
 * return null or a fixed fps until a config has loaded.
 */
package com.bralefen.detail.gift.views;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.pelmevio.configmulti.ConfigMultiManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

public class RepeatGiftEffectManager {
    private static final String TAG = RepeatGiftEffectManager.class.getName();
    /**
     * Read without a lock in getInstance; volatile lets a thread that sees it non-null also see
     * the fully built instance.
     */
    private static volatile RepeatGiftEffectManager instance;
    /**
     * Written by loadConfig on IO threads and read by the getters. It is only ever replaced whole,
     * so a reader sees either the old object or the new one.
     */
    private volatile RepeatGiftEffect repeatGiftEffect;

    private RepeatGiftEffectManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing it.
     */
    public static RepeatGiftEffectManager getInstance() {
        if (instance == null) {
            synchronized (RepeatGiftEffectManager.class) {
                if (instance == null) {
                    instance = new RepeatGiftEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception, such as malformed JSON in the config entry, is logged and swallowed, and the
     * loaded config is left as it was.
     */
    private void checkAndDownloadFile() {
        try {
            String giftRepeatEffect = ConfigMultiManager.getConfig("gift_repeat_effect");
            if (!TextUtils.isEmpty(giftRepeatEffect)) {
                JSONObject giftRepeatEffectObj = new JSONObject(giftRepeatEffect);
                String url = giftRepeatEffectObj.optString("url");
                String newMd5 = giftRepeatEffectObj.optString("md5");
                // Holds the md5 saved when a download was last started, not when one finished.
                String oldMd5 = PreferenceManagerLite.getString("gift_repeat_effect_md5");
                if (!TextUtils.isEmpty(newMd5)) {
                    if (!TextUtils.equals(oldMd5, newMd5)) {
                        HLog.d(TAG, "checkAndDownloadFile md5 不相等 oldMd5：" + oldMd5 + "，newMd5：" + newMd5);
                        // Saved before the download, so on the next check the equal branch runs
                        // and decides only by whether config.json exists.
                        PreferenceManagerLite.setString("gift_repeat_effect_md5", newMd5);
                        //清空历史文件
                        String oldDir = FileUtilsLite.getRepeatEffectDir();
                        // Old files are cleared first so the new unzip does not mix with leftovers
                        // from an older package.
                        FileUtilsLite.clearDir(oldDir);
                        //下载配置压缩包
                        downloadZip(url, newMd5);
                    } else {
                        HLog.d(TAG, "checkAndDownloadFile md5 相等");
                        String dir = FileUtilsLite.getRepeatEffectDir();
                        File config = new File(dir, "config.json");
                        // A matching md5 with no config.json, as after a download that failed or
                        // never unzipped, downloads the same package again.
                        if (!config.exists()) {
                            FileUtilsLite.clearDir(dir);
                            downloadZip(url, newMd5);
                        } else {
                            loadConfigAsync();
                        }
                    }
                } else {
                    HLog.d(TAG, "checkAndDownloadFile newMd5 is null");
                }
            } else {
                HLog.d(TAG, "checkAndDownloadFile gift_repeat_effect is null");
            }
        } catch (Exception e) {
            HLog.writeException(TAG, "checkAndDownloadFile", e);
        }
    }

    /**
     * Gives loadConfigAsync a method reference to submit.
     */
    private void loadConfigInternal(){
        loadConfig();
    }

    /**
     * Runs on the calling thread. If config.json is absent the previous repeatGiftEffect stays in
     * place.
     */
    private void loadConfig(){
        String dir = FileUtilsLite.getRepeatEffectDir();
        File config = new File(dir, "config.json");
        if (config.exists()) {
            HLog.d(TAG, "loadConfig- config.json is exists");
            String configJson = FileUtilsLite.readFile(config.getPath());
            LivingLog.log(TAG, "configJson:" + configJson);
            repeatGiftEffect = JSONUtils.fromJson(RepeatGiftEffect.class, configJson);
            HLog.d(TAG, "loadConfig- config.json repeatGiftEffect :" + repeatGiftEffect);
        } else {
            HLog.d(TAG, "loadConfig- config.json is not exists");
        }
    }

    /**
     * Returns at once; the md5 check, any download and parsing happen on a JobWorker IO thread.
     */
    public void checkAndDownload() {
        JobWorker.submit_IO(this::checkAndDownloadFile);
    }

    public void downloadZip(final String url, final String md5) {
        HLog.d(TAG, "downloadZip md5 不相等 url：" + url + "，jsonMd5：" + md5);
        if (TextUtils.isEmpty(url)) {
            HLog.d(TAG, "downloadZip url is null");
            return;
        }
        // A fresh temp path per call, so parallel downloads write to different files.
        final String zipPath = FileUtilsLite.newDownloadTempPath() + ".zip";
        HttpListener httpListener = new HttpListener<File>() {

            @Override
            public void onResponse(File response) {
                HLog.d(TAG, "downloadZip repeatGiftEffect onResponse");
                // A missing or non-file response goes through onFailure so the temp zip is still
                // deleted.
                if (response == null || !response.exists() || !response.isFile()) {
                    onFailure(new HttpError("repeatGiftEffect 下载失败", 3));
                    return;
                }
                // Hashing and unzipping run on an RxJava io thread, off whatever thread delivers
                // the response.
                Observable.just("").subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        try {
                            String fileMd5 = SecurityUtils.getFileMd5(response);
                            //md5不匹配
                            if (!TextUtils.equals(fileMd5, md5)) {
                                onFailure(new HttpError("repeatGiftEffect Md5校验失败 jsonMd5：" + md5 + ", filemd5:" + fileMd5, 3));
                                return;
                            }
                            boolean unzipResult = FileUtilsLite.unzip(response.getAbsolutePath(), FileUtilsLite.getRepeatEffectDir(), "");
                            if (unzipResult) {
                                // Called directly, since this code is already on an io thread.
                                loadConfig();
                                //删除临时文件
                                FileUtilsLite.deleteFile(response);
                            } else {
                                onFailure(new HttpError("repeatGiftEffect 解压失败", 3));
                            }
                        } catch (Exception e) {
                            onFailure(new HttpError("repeatGiftEffect 下载失败", 3));
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                //删除临时文件
                FileUtilsLite.deleteFile(new File(zipPath));
                HLog.d(TAG, "downloadZip repeatGiftEffect onFailure " + error.toString());
            }
        };
        HttpRequest<File> downloadFileRequest = new DownloadFileRequest(url, httpListener) {

            @Override
            public File getFile() {
                // The download is written to zipPath, the same file onFailure deletes.
                return new File(zipPath);
            }

            @Override
            public void onDownloadProgress(long current, long total,
                                           boolean done) {

            }

        };
        downloadFileRequest.setNoCache(true);
        HttpClient.addRequest(downloadFileRequest, false);
    }

    /**
     * Scans anims in list order and returns the first whose inclusive range minCombo..maxCombo
     * holds combo. Only the last entry can serve as a fallback, and only when combo is above its
     * maxCombo. With ranges 1–9, 10–29 and 30–99: combo 15 gives the second, 150 gives the third,
     * 0 gives null. An empty list or no loaded config also gives null.
     */
    public RepeatGiftEffect.BtnEffect.Anim getBtnAnim(int combo) {
        if (repeatGiftEffect != null && repeatGiftEffect.btnEffect != null && repeatGiftEffect.btnEffect.anims != null) {
            RepeatGiftEffect.BtnEffect.Anim defaultAnim = null;
            int index = 0;
            int length = repeatGiftEffect.btnEffect.anims.size();
            for (RepeatGiftEffect.BtnEffect.Anim anim : repeatGiftEffect.btnEffect.anims) {
                index++;
                if (combo >= anim.minCombo && combo <= anim.maxCombo) {
                    return anim;
                }
                // index equals length only on the last element.
                if (index == length && combo > anim.maxCombo) {
                    defaultAnim = anim;
                }
            }
            return defaultAnim;
        }
        return null;
    }

    /**
     * Falls back to 10 when no config or btnEffect has loaded.
     */
    public int getBtnFps() {
        if (repeatGiftEffect != null && repeatGiftEffect.btnEffect != null) {
            return repeatGiftEffect.btnEffect.fps;
        }
        return 10;
    }

    /**
     * Same range and last-entry fallback rule as getBtnAnim, applied to the combo animation list.
     */
    public RepeatGiftEffect.ComboEffect.Anim getComboAnim(int combo) {
        if (repeatGiftEffect != null && repeatGiftEffect.comboEffect != null && repeatGiftEffect.comboEffect.anims != null) {
            RepeatGiftEffect.ComboEffect.Anim defaultAnim = null;
            int index = 0;
            int length = repeatGiftEffect.comboEffect.anims.size();
            for (RepeatGiftEffect.ComboEffect.Anim anim : repeatGiftEffect.comboEffect.anims) {
                index++;
                if (combo >= anim.minCombo && combo <= anim.maxCombo) {
                    return anim;
                }
                if (index == length && combo > anim.maxCombo) {
                    defaultAnim = anim;
                }
            }
            return defaultAnim;
        }
        return null;
    }

    /**
     * Returns the first entry, or null when the list is empty or nothing is loaded.
     */
    public RepeatGiftEffect.ComboNumBGEffect.Anim getComboNumBGAnim() {
        if (repeatGiftEffect != null && repeatGiftEffect.comboNumBGEffect != null && repeatGiftEffect.comboNumBGEffect.anims != null) {
            for (RepeatGiftEffect.ComboNumBGEffect.Anim anim : repeatGiftEffect.comboNumBGEffect.anims) {
                return anim;
            }
        }
        return null;
    }

    /**
     * Falls back to 2 when no config or btnEffect has loaded.
     */
    public int getBtnReqFps() {
        if (repeatGiftEffect != null && repeatGiftEffect.btnEffect != null) {
            return repeatGiftEffect.btnEffect.reqFPS;
        }
        return 2;
    }

    /**
     * Re-parses config.json on an IO thread without checking md5 or downloading.
     */
    public void loadConfigAsync() {
        JobWorker.submit_IO(this::loadConfigInternal);
    }

}
