package com.bralefen.network.download;

/**
 * What MultiDownloadManager fetches: the url and the file path it is saved to.
 */
public class CommonDownloadInfo {

    public String url;

    public String path;

    public CommonDownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
