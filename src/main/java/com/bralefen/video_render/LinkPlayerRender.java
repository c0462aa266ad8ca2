/*
 * Adapts the link engine's player to the render-item interface: start and stop call the engine's
 * own start and stop, and every other call here does nothing or returns a fixed neutral value (0,
 * false, -1 or null), so callers get no position, size, volume or camera control from this item.
 */
package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.util.List;
import java.util.Map;

/**
 * A co-host's stream played through the link engine (com.bralefen.yuewan.live.LinkPlayerRender),
 * as a render item of VideoRenderItemContainer. The engine draws the remote video itself, so the
 * surface, seeking and camera calls have nothing to act on.
 */
class LinkPlayerRender extends com.bralefen.yuewan.live.LinkPlayerRender implements IVideoDoRenderItem {

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returns false like LocalVideoSGPlayerRender, leaving the texture to its owner.
        return false;
    }

    @Override
    public void start(int startPos) {
        // startPos is dropped, since the engine's start takes no position.
        start();
    }

    @Override
    public void stop(int state) {
        // The state argument is dropped; the engine's stop takes none.
        stop();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void seekTo(long ts) {
    }

    @Override
    public void reversePlay(boolean reverse) {
    }

    @Override
    public void setLoopInfo(long start, long duration) {
    }

    @Override
    public void setEndPos(long position) {
    }

    @Override
    public long getCurrentStreamTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public void setLandMode(boolean landMode) {
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {
    }

    @Override
    public int getAudioVolumeIndication() {
        // -1 is the interface's value for no volume reported.
        return -1;
    }

    @Override
    public void startRecordAudio() {
    }

    @Override
    public void stopRecordAAC() {
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
    }

    @Override
    public void changeVirtualLiveMode(int mode) {
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        // Callers must expect null here, as no camera stands behind a co-host stream.
        return null;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        // Null rather than an empty map, so callers must check before reading.
        return null;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }
}
