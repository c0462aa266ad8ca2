package com.bralefen.video_render;

/**
 * Told how playing a gift or mount effect goes: its files failed to download, it started, it
 * reached the moment for a screenshot, it ended, or it could not be shown (info may be null).
 */
public interface IGiftShowListener {
    void onDownloadFailed(IGiftInfo info);

    void onShowStart();

    void onGiftBestTime();

    void onShowSuccessed();

    void onShowGiftError(IGiftInfo info);
}
