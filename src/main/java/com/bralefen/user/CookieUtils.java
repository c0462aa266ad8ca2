/*
 * Decides which hosts may receive the user's login cookies and writes those cookies into the
 * WebView CookieManager. syncCookies saves any existing h5_token, clears every cookie, and sets
 * userId, token and h5_token for the base domain. For a URL outside that domain it writes them on
 * the root domain of a whitelisted host, or directly on the URL if its host is trusted. Trust
 * comes from a fixed suffix list, the base domain, or any domain listed in
 * HttpConstant.getHostMapping. hostOf and findDomain reduce a URL or bare string to a host for
 * these checks.
 */
package com.bralefen.user;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bralefen.network.HttpConstant;
import com.bralefen.network.utils.EmulatorCheck;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CookieUtils {

    /**
     * Returns false for null input, for input without a dotted name, or when any check throws.
     */
    public static boolean isTrustedDomain(String host) {
        if(host == null) {
            return false;
        }
        try {
             String domain=findDomain(host);
             if(domain == null) {
                 return false;
             }
            // Most entries carry a leading dot, so a bare "360.cn" does not match;
            // broadcastsite.example and the base domain match exactly as well. The suffix tests
            // are case-sensitive, while isInWhitelist lowercases the host itself.
            if (domain.endsWith(".360.cn") || domain.endsWith(".360.com")
                    || domain.endsWith(".so.com") || domain.endsWith(".360kan.com")
                    || domain.endsWith(".360pay.cn") || domain.endsWith(".alipay.com")
                    || domain.equals("broadcastsite.example") || domain.endsWith(".broadcastsite.example") || domain.endsWith("" + ".wostore.cn")
                    || domain.endsWith(".cmpassport.com") || domain.endsWith(".189.cn")
                    || domain.endsWith(".liveshow.example")|| domain.equals(HttpConstant.baseDomain) || domain.endsWith("." + HttpConstant.baseDomain)
                    || isInWhitelist(host)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static String findDomain(String url){
        Pattern p = Pattern.compile("[a-zA-Z0-9\\-_]+(\\.[a-zA-Z0-9\\-_]+)+");//匹配规则
        Matcher matcher = p.matcher(url);
        // The pattern has exactly one capturing group, so the result depends only on find().
        if (matcher.find()&&(matcher.groupCount()<=1)) {

            return  matcher.group(0);
        }
        return null;
    }

    public static void syncCookies(Context context, String url, String h5_token) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isEmulator=EmulatorCheck.getInstance().isEmulator();
        // createInstance must come before the getInstance call at the end; otherwise getInstance
        // throws IllegalStateException.
        CookieSyncManager.createInstance(context).sync();
        boolean exit = UserUtilsLite.hasToken();
        String old = null;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // When a token exists, only the "h5_token=..." pair is kept from the base-domain cookies
        // so it can be written back after the store is cleared. For example, "a=1; h5_token=xyz"
        // leaves "h5_token=xyz".
        if (exit) {
            old = cookieManager.getCookie("." + HttpConstant.baseDomain + "/");
            if (!TextUtils.isEmpty(old) && old.contains("h5_token=")) {
                String[] cookiesss = old.split(";");
                for (int i = 0; i < cookiesss.length; i++) {
                    if (!TextUtils.isEmpty(cookiesss[i]) && cookiesss[i].contains("h5_token=")) {
                        old = cookiesss[i].trim();
                        break;
                    }
                }
            } else {
                old = "";
            }
        }
        // This clears the whole WebView cookie store, not just this domain, so any cookie not set
        // again below is lost.
        cookieManager.removeAllCookie();
        if (!TextUtils.isEmpty(UserUtilsLite.getUid())) {
            cookieManager.setCookie("." + HttpConstant.baseDomain + "/", "userId=" + UserUtilsLite.getUid() + "; Domain=." + HttpConstant.baseDomain+"; isEmulator="+isEmulator);
        }
        cookieManager.setCookie("." + HttpConstant.baseDomain + "/", "token=" + UserUtilsLite.getToken() + "; Domain=." + HttpConstant.baseDomain +"; isEmulator="+isEmulator);
        // A non-empty h5_token argument replaces the saved pair. Otherwise the saved pair, if any,
        // is written back.
        if (!TextUtils.isEmpty(h5_token)) {
            cookieManager.setCookie("." + HttpConstant.baseDomain + "/", "h5_token=" + h5_token + "; Domain=." + HttpConstant.baseDomain+"; isEmulator="+isEmulator);
        } else {
            if (!TextUtils.isEmpty(old)) {
                cookieManager.setCookie("." + HttpConstant.baseDomain + "/", old + "; Domain=." + HttpConstant.baseDomain + "; isEmulator=" + isEmulator);
            }
        }
        // This is a plain substring test, so a URL containing the base domain anywhere, even in
        // its path or query, skips the extra cookies.
        if (!url.contains(HttpConstant.baseDomain)) {
            String host = null;
            // Whitelisted hosts get cookies on their root domain so sibling subdomains share them.
            // Other trusted hosts get token and h5_token, but no userId, on the exact URL.
            if (isInWhitelist(url)) {
                host = getRootDomain(url);
            }
            if (!TextUtils.isEmpty(host)) {
                cookieManager.setCookie(host + "/", "token=" + UserUtilsLite.getToken() + "; Domain=" + host +"; isEmulator="+isEmulator);
                if (!TextUtils.isEmpty(h5_token)) {
                    cookieManager.setCookie(host + "/", "h5_token=" + h5_token + "; Domain=" + host+"; isEmulator="+isEmulator);
                }
                if (!TextUtils.isEmpty(UserUtilsLite.getUid())) {
                    cookieManager.setCookie(host + "/", "userId=" + UserUtilsLite.getUid() + "; Domain=" + host+"; isEmulator="+isEmulator);
                }
            }else if (isTrustedDomain(hostOf(url))) {
                cookieManager.setCookie(url, "token=" + UserUtilsLite.getToken() + "; isEmulator="+isEmulator);
                if (!TextUtils.isEmpty(h5_token)) {
                    cookieManager.setCookie(url, "h5_token=" + h5_token + "; isEmulator="+isEmulator);
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    public static String getRootDomain(String url) {
        try {
            URL parsedUrl = new URL(url);
            String host = parsedUrl.getHost().toLowerCase();
            // The match is not anchored to the end of the host. "m.shop.example.com.cn" gives
            // "example.com.cn", but "a.com.example.net" gives "a.com". A URL without a protocol,
            // or a host with no listed suffix, returns null.
            String regex = "[^\\.]+(\\.com\\.cn|\\.net\\.cn|\\.org\\.cn|\\.gov\\.cn|\\.com|\\.net|\\.cn|\\.org|\\.cc|\\.me|\\.tel|\\.mobi|\\.asia|\\.biz|\\.info|\\.name|\\.tv|\\.hk|\\.公司|\\.中国|\\.网络)";
            Pattern p = Pattern.compile(regex);
            Matcher matcherResult = p.matcher(host);
            String domain = null;
            if (matcherResult.find()) {
                domain = matcherResult.group();
                return domain;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;

    }

    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            // Parsing with java.net.URL comes first; a string with no protocol, or one that gives
            // an empty host, falls through to findDomain. For example, a bare "Api.Example.com/x"
            // becomes "api.example.com".
            String host = new URL(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                return host.toLowerCase();
            }
        } catch (MalformedURLException e) {
        }
        String domain = findDomain(url);
        return domain == null ? null : domain.toLowerCase();
    }

    private static boolean matchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // Only the domain is lowercased here, so callers pass a lowercase host, as hostOf returns.
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // With the leading dot dropped, ".example.com" matches "example.com" and "a.example.com"
        // but not "badexample.com".
        return !d.isEmpty() && (host.equals(d) || host.endsWith("." + d));
    }

    public static boolean isInWhitelist(String url) {
        HashMap<String, List<String>> domainMap = HttpConstant.getHostMapping();
        boolean inTrustedDomain = false;
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        // A null or empty mapping gives false. Every domain in every list is tested against the
        // host.
        if (domainMap != null && domainMap.size() > 0) {
            Collection<List<String>> colloections = domainMap.values();
            Iterator iterator = colloections.iterator();
            while (iterator.hasNext()) {
                List<String> lists = (List<String>) iterator.next();
                for (String domain : lists) {
                    if (matchesDomain(host, domain)) {
                        inTrustedDomain = true;
                        // The break leaves only the inner loop, so the remaining lists are still
                        // scanned, but the result stays true.
                        break;
                    }
                }
            }
        }
        return inTrustedDomain;
    }
}
