/*
 * Plain data holders for a package lookup response: a code and message, plus a PackageDetail
 * carrying the package id, name, alternative URLs as UrlInfo, hash values, an enabled flag,
 * resource text, metadata and a key/value extra. The classes hold fields only and have no
 * behaviour; tags, images, files and sizes are kept as raw JSONArray values rather than typed
 * lists, so readers must parse those elements themselves.
 */
package app.core.info;

import java.util.List;

import org.json.JSONArray;

import app.core.model.UrlInfo;

public class PackageInfo2 {
    public int code;
    public String message;
    public PackageDetail data; // 主要数据结构

    /**
     * Any nested part may be null if the source omitted it; nothing here fills defaults.
     */
    public static class PackageDetail {
        public String packageId;
        public PackageUrls urls;
        public PackageHash hash;
        public PackageFlag flag;
        public String name;
        public PackageResource resource;
        public PackageMeta meta;
        public PackageItem extra;
    }

    public static class PackageUrls {
        public UrlInfo coreUrl;
        public UrlInfo gameUrl;
        public UrlInfo backupUrl;
        public UrlInfo cdnUrl;
    }

    public static class PackageHash {
        public String md5;
        public String sha1;
        public String crc;
        public String sign;
    }

    public static class PackageFlag {
        public boolean enabled;
    }

    public static class PackageResource {
        public String icon;
        public String markets;
        public String title;
        public String language;
        public String description;
        public String url;
    }

    public static class PackageMeta {
        public String title;
        public String author;
        public String description;
        public String icon;
        public String updateTime;
        public JSONArray tags;
        public JSONArray images;
        /**
         * Unlike tags and images, ids is a typed list of integers.
         */
        public List<Integer> ids;
        public PackageMetaItem extra;

        public static class PackageMetaItem {
            public String name;
            public String url;
            public JSONArray files;
            public JSONArray sizes;
        }
    }

    public static class PackageItem {
        public String key;
        public String value;
    }
}
