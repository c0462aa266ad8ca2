package com.bralefen.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class PelmevioApkStoreManager {

    /**
     * The app whose page is opened, for every variant.
     */
    private static final String FENTAVEX_PACKAGE = "com.fentavex.miyu";
    private static final String SAMSUNG_PACKAGE = "com.sec.android.app.samsungapps";

    /**
     * Rows are {variant, store package}; two variants map to the same store, and the lookup
     * returns the first row whose variant matches.
     */
    private static final String[][] STORE_PACKAGES = {
            {"360shouzhu", "com.qihoo.appstore"},//360手机助手
            {"baidu", "com.baidu.appsearch"},//百度手机助手
            {"huawei", "com.huawei.appmarket"},//华为
            {"meizu", "com.meizu.mstore"},//魅族
            {"oppo", "com.oppo.market"},//oppo
            {"samsung", "com.sec.android.app.samsungapps"},//三星
            {"tengxun", "com.tencent.android.qqdownloader"},//应用宝
            {"tengxuntuiguang", "com.tencent.android.qqdownloader"},//应用宝
            {"vivo", "com.bbk.appstore"},//vivo
            {"xiaomi", "com.xiaomi.market"}, //小米
            {"wandoujia", "com.wandoujia.phoenix2"}, //豌豆荚
    };

    /**
     * Case-sensitive exact match; empty input or an unknown variant gives null, so openInStore
     * returns false.
     */
    private static String getStorePackage(String apkVariant) {
        if (TextUtils.isEmpty(apkVariant)) {
            return null;
        }
        for (int i = 0, n = STORE_PACKAGES.length; i < n; i++) {
            if (TextUtils.equals(STORE_PACKAGES[i][0], apkVariant)) {
                return STORE_PACKAGES[i][1];
            }
        }
        return null;
    }

    /**
     * True only if getApplicationInfo succeeds; NameNotFoundException is printed and yields false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        ApplicationInfo ai = null;
        try {
            ai = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai != null;
    }

    public static boolean openInStore(Context context, String apkVariant) {
        String storePackage = getStorePackage(apkVariant);
        if (!TextUtils.isEmpty(storePackage)) {
            // Always opens the page for FENTAVEX_PACKAGE, whichever variant is given.
            return launchMarket(context, storePackage, FENTAVEX_PACKAGE);
        }
        return false;
    }

    private static boolean isStoreAvailable(Context context, String packageName) {
        return false;
    }

    private static boolean launchMarket(Context context, String storePackage, String appPackage) {
        try {
            // Compared case-insensitively, so this store is refused whatever the case of the table
            // entry.
            if (TextUtils.equals(storePackage.toLowerCase(), SAMSUNG_PACKAGE.toLowerCase())) {
                //not supported
                return false;
            }
            // The same URI is used first to find candidate activities and then to start the chosen
            // one.
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo info = list.get(i);
                    String pn = info.activityInfo.packageName;
                    // Only the resolver's package name is lowercased; the table entries are
                    // already lowercase, so "xiaomi" matches an activity from "com.xiaomi.market".
                    if (pn.toLowerCase().equals(storePackage)) {
                        // An explicit component opens this one store directly instead of letting
                        // the system choose among every app that handles market URIs.
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        storeIntent.setComponent(new ComponentName(pn, info.activityInfo.name));
                        context.startActivity(storeIntent);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
