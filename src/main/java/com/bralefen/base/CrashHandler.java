/*
 * Process-wide handler for uncaught exceptions, kept as a lazily created singleton; init must be
 * called to install it and to store the application context. When a thread dies with an uncaught
 * throwable, uncaughtException first writes a dump file to the crash directory. It then sends a
 * crash event with the user id, message and stack, and kills the process. The dump holds a
 * timestamp, device info, the full stack trace and Fresco memory statistics, and a frame-by-frame
 * trace also goes to the HLog file. getLatestCrashFile lets other code find the newest file in
 * that directory.
 */
package com.bralefen.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.engine.logfile.UMCollect;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
	private static final boolean DEBUG = true;
    private static final String TAG = "CrashHandler";
    private static final String CRASH_PREFIX = "crash";
    private static final String DUMP_SUFFIX = ".dump";
    private Context context;
    /**
     * Holds the name of the most recent dump and is overwritten on each crash.
     */
    private String dumpFileName = "";
    private static volatile CrashHandler instance;

    private CrashHandler() {
    }

    public void init(Context context) {
        // Replaces any earlier default handler without keeping a reference to it, so only this
        // handler runs.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Storing the application context keeps the singleton from holding on to whatever
        // component passed the context in.
        this.context = context.getApplicationContext();
    }

    private void writeCrashLog(Throwable ex) {
        String path = DirAndUploadUtils.getInstance().getCrashDir();
        long current = System.currentTimeMillis();
        // Names have one-second resolution and take the form crash, then the formatted time, then
        // .dump.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = sdf.format(new Date(current));
        dumpFileName = CRASH_PREFIX + time + DUMP_SUFFIX;
        File file = new File(path, dumpFileName);
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        PrintWriter printWriter = null;
        try {
            fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);
            printWriter = new PrintWriter(bufferedWriter);
            printWriter.println(time);
            // The header is flushed before the stack trace, so it reaches the file even if a later
            // step throws.
            writeDeviceInfo(printWriter);
            printWriter.println();
            printWriter.flush();
			// Builds a text trace for HLog from toString plus one line per frame; unlike
			// printStackTrace below, it leaves out causes.
			StringBuffer stringBuffer =  new StringBuffer();
			stringBuffer.append(ex.toString());
			stringBuffer.append("\n");
			StackTraceElement[] elems = ex.getStackTrace();
			if(elems != null){
				for(StackTraceElement elem : elems){
					stringBuffer.append(elem.toString());
					stringBuffer.append("\n");
				}
			}
			HLog.write2File(TAG, stringBuffer.toString());
            DirAndUploadUtils.getInstance().onCrash();
            ex.printStackTrace(printWriter);
            printWriter.write("\n------------fresco memory info-----------\n");
            // Fresco cache statistics follow the trace, then the cache keys, one per line.
            FrescoImageLoader.MemoryInfo memoryInfo = FrescoImageLoader.getMemoryInfo();
            printWriter.write(memoryInfo.toString());
            printWriter.println();
            printWriter.write(StringUtils.join(memoryInfo.cacheKeys, "\n"));
            printWriter.flush();
        } catch (Exception e) {
        } finally {
            try {
                // Closing the outermost PrintWriter also closes the writers it wraps, so the later
                // close calls find them already closed.
                if (printWriter != null) {
                    printWriter.close();
                }
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException ignored) {

            }
        }
    }

    private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        pw.print("App Version: ");
        pw.println(AppEnvLite.getVersionName());
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
        pw.print("Model: ");
        pw.println(Build.MODEL);
        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
        pw.print("channel: ");
        pw.println(AppEnvLite.getChannel());
        pw.print("UID: ");
        pw.println(UserUtilsLite.getUid());
    }

    /**
     * instance is volatile, so a thread passing the unsynchronized first check never sees a partly
     * built object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the directory is missing, unreadable or empty; otherwise every file listed
     * there is passed to FileUtilsLite.getLatestFile.
     */
    public static File getLatestCrashFile() {
        String path = DirAndUploadUtils.getInstance().getCrashDir();
        File crashDir = new File(path);
        File[] fileArr = crashDir.listFiles();
        if (fileArr != null && fileArr.length != 0) {
            File f = FileUtilsLite.getLatestFile(fileArr);
            return f;
        }
        return null;
    }

    @Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // The dump is written before reporting because killProcess below ends the process and
        // nothing after it runs.
        writeCrashLog(ex);
        Map<String, Object> events = new HashMap<>();
		events.put("userId", UserUtilsLite.getUid());
		events.put("crash", ex.getMessage());
		events.put("stack", Log.getStackTraceString(ex));
		UMCollect.getInstance().trackEvent("APP_CRASH_EVENT", events);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
