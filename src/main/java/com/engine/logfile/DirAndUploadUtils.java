package com.engine.logfile;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.utils.JobWorker;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Log and crash directories, log line formatting, and sending the newest log file to the log
 * server (UploadFilesUtils). An upload that fails is remembered and retried by checkUpload.
 */
public class DirAndUploadUtils {

    private static final int MAX_UPLOAD_CHARS = 64 * 1024;
    private static volatile DirAndUploadUtils instance;

    private final Map<String, String> eventData = new HashMap<>();
    private String logDir = "";
    private String crashDir = "";
    private String pendingUid;

    public static DirAndUploadUtils getInstance() {
        if (instance == null) {
            synchronized (DirAndUploadUtils.class) {
                if (instance == null) {
                    instance = new DirAndUploadUtils();
                }
            }
        }
        return instance;
    }

    /** Sets the directories under the app's files dir and the values sent with every upload. */
    public void init(Context context, Map<String, String> data) {
        logDir = context.getFilesDir() + "/push_xlog";
        crashDir = context.getFilesDir() + "/crash";
        new File(logDir).mkdirs();
        new File(crashDir).mkdirs();
        if (data != null) {
            eventData.putAll(data);
        }
    }

    public String getCrashDir() {
        return crashDir;
    }

    /** Flushes the log so the lines before the crash are on disk. */
    public void onCrash() {
        HLog.flush();
    }

    /** Deletes log and crash files older than days. */
    public void deleteExpiredFiles(long days) {
        long limit = System.currentTimeMillis() - days * 24L * 3600L * 1000L;
        for (String dir : new String[]{logDir, crashDir}) {
            File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isFile() && f.lastModified() < limit) {
                    f.delete();
                }
            }
        }
    }

    /** One log line as JSON: event, message, code and the optional extra text. */
    public String formatLog(String event, String message, int code, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("msg", message);
            json.put("code", code);
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public String formatErrorLog(String message, String detail, int code, String error) {
        return formatLog(message, detail, code, error);
    }

    /** Sends the newest log file for uid on a worker thread. */
    public void uploadLog(final String uid) {
        JobWorker.execute(new Runnable() {
            @Override
            public void run() {
                HLog.flush();
                HashMap<String, Object> params = new HashMap<>();
                params.putAll(eventData);
                params.put("uid", uid);
                File latest = newestFile(logDir);
                params.put("file", latest == null ? "" : latest.getName());
                params.put("log", latest == null ? "" : readHead(latest));
                boolean ok = UploadFilesUtils.syncUpload(params);
                pendingUid = ok ? null : uid;
            }
        });
    }

    /** Retries an upload that failed before. */
    public static void checkUpload() {
        DirAndUploadUtils utils = getInstance();
        if (utils.pendingUid != null) {
            utils.uploadLog(utils.pendingUid);
        }
    }

    private static File newestFile(String dir) {
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }

    private static String readHead(File file) {
        byte[] buffer = new byte[MAX_UPLOAD_CHARS];
        try (InputStream in = new FileInputStream(file)) {
            int total = 0;
            int n;
            while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
                total += n;
            }
            return new String(buffer, 0, total, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
