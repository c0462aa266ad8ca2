package com.bralefen.info;

/**
 * One video a web page asked to play (H5PlayVideoManager.playVideo): which (mId, type, file or
 * url, md5), what to do with it (mVideoAction), where (viewport, z-order), how (loop, render mode,
 * sound) and the JS callback that hears about it; mState is the play state last reported.
 */
public class H5PlayVideoInfo {

    public int mId;
    public String mVideoType;
    public String mFilePath;
    public String mPlayUrl;
    public String mMd5;
    public int mVideoAction;
    public int mViewPortX;
    public int mViewPortY;
    public int mViewPortW;
    public int mViewPortH;
    public int mZorderIndex;
    public int mLoop;
    public int mRenderMode;
    public boolean mDisableAudio;
    public String mCallback;
    public int mState;

    /**
     * The key the page's video is known by while it plays: its type and id.
     */
    public String getKey() {
        return mVideoType + "_" + mId;
    }

    public String getMCallbackId() {
        return mCallback;
    }

    public int getMVideoId() {
        return mId;
    }

    @Override
    public String toString() {
        return "H5PlayVideoInfo{mId=" + mId + ", mVideoType=" + mVideoType + ", mVideoAction="
                + mVideoAction + ", mFilePath=" + mFilePath + ", mPlayUrl=" + mPlayUrl + ", mState=" + mState + "}";
    }
}
