/*
 * Loads the secondary dex files in a separate full-screen activity and uses a stored SHA-1 digest
 * to tell waiting callers when loading has finished. waitForDexLoad starts this activity and then
 * blocks its own thread, polling isDexChanged. Meanwhile the activity's background task installs
 * MultiDex, saves the classes2.dex digest taken from the APK manifest, and ends the process. The
 * digest is kept in shared preferences named after the version name, so a new version starts with
 * nothing stored and reports a change.
 */
package com.bralefen.cover;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;

import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class LoadDexActivity extends Activity {
    public static final String DEX_SHA1_KEY = "dex2-SHA1-Digest";

    /**
     * Reads the SHA1-Digest attribute recorded for classes2.dex in the APK manifest. Any
     * exception, such as a missing manifest or a missing entry, is printed and null is returned;
     * try-with-resources closes the jar on every path.
     */
    private static String readDexDigest(Context context) {
        String apkFile = context.getApplicationInfo().sourceDir;

        try (JarFile zipfile = new JarFile(apkFile)) {
            Manifest manifest = zipfile.getManifest();
            Attributes attributes = manifest.getEntries().get("classes2.dex");
            return attributes.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getBaseDirectory(Context context) {
        return Utils.getCurrentProcessName(context);
    }

    /**
     * If the package lookup fails, an empty PackageInfo is returned instead of throwing, so
     * callers get a null versionName.
     */
    static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("loadDex", e.getLocalizedMessage());
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    /**
     * The stored value defaults to "" and TextUtils.equals accepts null, so a null digest with
     * nothing stored counts as changed. Only an exact match with the saved digest returns false.
     */
    public static boolean isDexChanged(Context context) {
        String sha1 = readDexDigest(context);

        SharedPreferences sp = context.getSharedPreferences(getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        String sp_sha1 = sp.getString(DEX_SHA1_KEY, "");
        return ! TextUtils.equals(sha1, sp_sha1);
    }

    /**
     * True when the current process name contains ":mini".
     */
    public static boolean isMiniProcess(Context context) {
        String baseDirectory = getBaseDirectory(context);
        if(StringUtils.contains(baseDirectory, ":mini"))
            return true;
        return false;
    }

    /**
     * Blocks the calling thread while polling every 200 ms and gives up after 10000 ms, about 50
     * polls. It returns whether or not the digest was saved, and an interrupt is only printed
     * before polling continues.
     */
    public static void waitForDexLoad(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.bralefen", LoadDexActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        long t0 = System.currentTimeMillis();
        while(isDexChanged(context)) {
            try {
                if(System.currentTimeMillis() - t0 >= 10000)
                    return;
                // sleep 0.2s
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveDexDigest(Context context) {
        String sha1 = readDexDigest(context);

        // MODE_MULTI_PROCESS makes the file reload on access, so the polling loop in isDexChanged
        // sees this write.
        SharedPreferences sp = context.getSharedPreferences(getPackageInfo(context).versionName, MODE_MULTI_PROCESS);
        // commit writes synchronously, so the digest is on disk before onPostExecute calls
        // System.exit.
        sp.edit().putString(DEX_SHA1_KEY, sha1).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onCreate", true);
        // The window feature has to be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.W, R.anim.W);
        setContentView(R.layout.v7);
        new LoadDexTask().execute();
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onCreate", false);
    }

    class LoadDexTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // If install throws, the exception is only logged and the digest is not saved, so
                // waitForDexLoad keeps polling until its 10-second timeout.
                MultiDex.install(getApplication());
                saveDexDigest(getApplication());
            }catch (Exception e){
                Log.e("loadDex", e.getLocalizedMessage());
            }
            return null;
        }

        /**
         * Runs on the main thread after the background work, finishes the activity and then ends
         * the whole process with System.exit(0).
         */
        protected void onPostExecute(Object result){
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to Tracker before normal dispatch.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored, so loading cannot be cancelled from this screen.
        return;
    }

    /**
     * Lifecycle overrides wrap the superclass call between start and end trace markers.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.cover.LoadDexActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
