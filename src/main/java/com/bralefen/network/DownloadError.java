/*
 * An HttpError for failed downloads that can also carry a detail string and an md5 value. Each
 * constructor forwards to the matching HttpError constructor.
 */
package com.bralefen.network;

/**
 * 下载错误信息封装类
 */
public class DownloadError extends HttpError {

    // 错误附加信息
    public String errorDetail;

    // md5 of the bytes received before the download failed
    public String md5;
    
    public DownloadError(String detailMessage) {
        super(detailMessage);
    }
    
    public DownloadError(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public DownloadError(Throwable cause) {
        super(cause);
    }

    public DownloadError(Throwable cause, int errorType) {
        super(cause, errorType);
    }
    
    public DownloadError(String detailMessage, int errorType) {
        super(detailMessage, errorType);
    }
    
    /**
     * The only constructor that sets errorDetail; no constructor sets md5.
     */
    public DownloadError(String detailMessage, int errorType, String errorDetail) {
        super(detailMessage, errorType);
        this.errorDetail = errorDetail;
    }
}
