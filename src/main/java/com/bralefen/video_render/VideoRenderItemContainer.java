/*
 * Wraps one swappable renderer and routes playback, camera, audio and surface calls to it,
 * returning fixed defaults while no renderer exists. setRenderInfo picks the renderer class from
 * the info's renderType: it reuses the current renderer when the type is unchanged, and otherwise
 * stops and destroys it and builds a new one. The surface texture and its size are cached by
 * attach and onSurfaceTextureSizeChanged, so a renderer built later is handed the surface at once.
 * Camera events from CameraHardRender fan out through one dispatcher to a synchronized listener
 * list.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.CameraControlCallback;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VideoRenderItemContainer implements IVideoRenderItem {
    private static final String TAG = "VideoRenderItemContainer";

    /**
     * Current renderer, or null before the first non-null setRenderInfo and after a type switch to
     * null info; nearly every method checks it before forwarding.
     */
    private IVideoDoRenderItem renderItem;
    /**
     * Cached across renderer swaps and cleared only by detach, so a renderer created in
     * setRenderInfo can be given the live surface.
     */
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Last size reported through setVideoSize; 0x0 means unknown, and attach only reports it to
     * the callback when both sides are positive.
     */
    private int videoWidth;
    private int videoHeight;
    @Nullable
    private RenderItemInfo renderItemInfo;
    /**
     * Weak references, so this container does not keep the Context or Activity alive; getContext
     * may return null once it is collected.
     */
    private WeakReference<Context> contextRef;
    private IVideoRenderItemCallback callback;
    private WeakReference<Activity> activityRef;
    /**
     * Remembered so the flag can be replayed onto a freshly built renderer, which setRenderInfo
     * does only for Player360.
     */
    private boolean audioVolumeIndicationEnabled=false;
    private boolean inBackground;
    private LocalVideoSGPlayerRender.PlayListener playListener;

    private final ArrayList<CameraControlCallback> cameraControlCallbacks = new ArrayList<>();
    /**
     * Single listener handed to each CameraHardRender; it copies every camera event to all
     * registered callbacks while holding the list lock, so registration from another thread waits
     * for dispatch to finish.
     */
    private final CameraControlCallback cameraCallbackDispatcher=new CameraControlCallback() {
        @Override
        public void onSupportFlash(boolean supportFlash) {
            synchronized (cameraControlCallbacks) {
                for (CameraControlCallback callback : cameraControlCallbacks) {
                    callback.onSupportFlash(supportFlash);
                }
            }
        }

        @Override
        public void onCameraPreviewSize(int width, int height) {
            synchronized (cameraControlCallbacks) {
                for (CameraControlCallback callback : cameraControlCallbacks) {
                    callback.onCameraPreviewSize(width, height);
                }
            }
        }

        @Override
        public void onCameraFaceFront(boolean frontCam) {
            synchronized (cameraControlCallbacks) {
                for (CameraControlCallback callback : cameraControlCallbacks) {
                    callback.onCameraFaceFront(frontCam);
                }
            }
        }

        @Override
        public void onFlashOpen(boolean open) {
            synchronized (cameraControlCallbacks) {
                for (CameraControlCallback callback : cameraControlCallbacks) {
                    callback.onFlashOpen(open);
                }
            }
        }
    };

    public VideoRenderItemContainer(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Duplicates are detected by identity (==), so registering the same object twice keeps one
     * entry and one delivery per event. The list is iterated directly during dispatch, so
     * callbacks must not add or remove listeners from inside an event.
     */
    public void addCameraControlCallback(CameraControlCallback callback) {
        synchronized (cameraControlCallbacks) {
            for (CameraControlCallback oldCallback : cameraControlCallbacks) {
                if (callback == oldCallback) return;
            }
            cameraControlCallbacks.add(callback);
        }
    }

    @Override
    public void attach(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        surfaceWidth = width;
        surfaceHeight = height;
        if (renderItem != null) {
            renderItem.setSurface(texture, width, height);
            if (callback != null) {
                int videoWidth = getVideoWidth();
                int videoHeight = getVideoHeight();
                if (videoWidth > 0 && videoHeight > 0) {
                    callback.onSizeChanged(videoWidth, videoHeight);
                }
            }
        }
    }

    @Override
    public boolean changeVirtualLiveMode(int mode) {
        boolean result=false;
        if(renderItemInfo!=null){
            if(!renderItemInfo.isCamera()){
                return false;
            }
            // mode 3 is the virtual live mode
            renderItemInfo.isVirtualMode=mode==3;
            renderItemInfo.modeType=mode;
            result=true;
        }
        if(renderItem!=null){
            renderItem.setRenderInfo(renderItemInfo);
            renderItem.changeVirtualLiveMode(mode);
        }
        return result;
    }

    @Override
    public void detach(SurfaceTexture texture) {
        boolean needRelease=false;
        if (renderItem != null) {
            needRelease= !renderItem.onSurfaceTextureDestroyed(texture);
            if(needRelease) renderItem.setSurface(null, surfaceWidth, surfaceHeight);
        }
        if(needRelease){
            if(texture!=null){
                texture.release();
            }
        }
        surfaceTexture = null;
    }

    @Override
    public void enableAudioVolumeIndication(boolean enableAudioVolume) {
        audioVolumeIndicationEnabled=enableAudioVolume;
        if(renderItem!=null){
            renderItem.enableAudioVolumeIndication(enableAudioVolume);
        }
    }

    @Override
    public boolean equals(RenderItemInfo info) {
        if (renderItemInfo == null) return false;
        if (info == null) return false;
        if (renderItemInfo.renderType != info.renderType) return false;
        if (renderItemInfo.playVideoRemoteStreamType != info.playVideoRemoteStreamType) return false;
        if(renderItemInfo.disableVideo!=info.disableVideo) return false;
        if(renderItemInfo.isVirtualMode!=info.isVirtualMode) return false;
        if (TextUtils.isEmpty(renderItemInfo.sn)) {
            return TextUtils.equals(renderItemInfo.uid, info.uid);
        } else {
            if (TextUtils.equals(renderItemInfo.sn, info.sn)) return true;
        }
        return false;
    }

    @Override
    public int getAudioVolumeIndication() {
        // -1 signals that no renderer exists, as distinct from a real level.
        return renderItem!=null?renderItem.getAudioVolumeIndication():-1;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return renderItem!=null?renderItem.getCameraControl():null;
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    @Override
    public long getCurrentStreamTime() {
        return renderItem != null ? renderItem.getCurrentStreamTime() : 0;
    }

    @Override
    public long getDuration() {
        return renderItem != null ? renderItem.getDuration() : 0;
    }

    @Override
    public int getID() {
        return renderItem != null ? renderItem.getID() : 0;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return renderItem != null ? renderItem.getMediaInformation() : null;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return renderItem != null ? renderItem.getPlayingVideos() : null;
    }

    @Override
    public int getRealHeight() {
        // -100 stands for no renderer, which callers can tell apart from a real height of 0.
        if (renderItem == null) return -100;
        return renderItem.getRealHeight();
    }

    @Override
    public int getRealWidth() {
        if (renderItem == null) return -100;
        return renderItem.getRealWidth();
    }

    @Override
    @Nullable
    public RenderItemInfo getRenderItemInfo() {
        return renderItemInfo;
    }

    @Override
    public int getRotate() {
        return renderItem != null ? renderItem.getRotate() : 0;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isInverse() {
        return renderItem != null ? renderItem.isInverse() : false;
    }

    @Override
    public boolean isMatch(String sn) {
        // TextUtils.equals treats two nulls as equal, so a null sn matches an info whose sn is
        // also null.
        if (renderItemInfo == null) return false;
        return TextUtils.equals(renderItemInfo.sn, sn);
    }

    @Override
    public boolean isMatchUid(String uid) {
        if (renderItemInfo == null) return false;
        return TextUtils.equals(renderItemInfo.uid, uid);
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        if(renderItemInfo!=null){
            if(renderItemInfo.isCamera()){
                renderItemInfo.disableVideo=mute;
            }else{
                return;
            }
        }
        if(renderItem!=null){
            renderItem.setRenderInfo(renderItemInfo);
            renderItem.muteLocalVideoStream(mute);
        }
    }
    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        // The renderer is told first; the cached size is then updated so a renderer created later
        // gets the new size.
        if(renderItem!=null){
            renderItem.onSurfaceTextureSizeChanged(width,height);
        }
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void pause() {
        if (renderItem != null) renderItem.pause();
    }

    public void removeCameraControlCallback(CameraControlCallback callback) {
        synchronized (cameraControlCallbacks) {
            cameraControlCallbacks.remove(callback);
        }
    }

    @Override
    public void resume() {
        if (renderItem != null) renderItem.resume();
    }

    @Override
    public void reversePlay(boolean reverse) {
        if (renderItem != null) renderItem.reversePlay(reverse);
    }

    @Override
    public void seekTo(long ts) {
        if (renderItem != null) renderItem.seekTo(ts);
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void setAudioMode(boolean enableAudio) {
        if(renderItemInfo==null){
            return;
        }
        if(renderItemInfo.disableVideo==enableAudio){
            return;
        }
        stop(0);
        renderItemInfo.disableVideo=enableAudio;
        renderItem.setRenderInfo(renderItemInfo);
        start(0);
    }

    @Override
    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setEndPos(long position) {
        if(renderItem!=null){
            renderItem.setEndPos(position);
        }
    }

    @Override
    public void setInBackground(boolean isFullyBackground) {
        inBackground = isFullyBackground;
        if (renderItem != null) renderItem.setInBackground(isFullyBackground);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void setLandMode(boolean landMode) {
        if (renderItem != null) renderItem.setLandMode(landMode);
    }

    public void setListener(LocalVideoSGPlayerRender.PlayListener playListener){
        // Read when each event fires by the wrapper built in setRenderInfo, so it can be set or
        // replaced after the LocalPlayerSG renderer is created.
        this.playListener=playListener;
    }

    @Override
    public void setLoopInfo(long start, long duration) {
        if (renderItem != null) renderItem.setLoopInfo(start, duration);
    }

    @Override
    public void setMute(boolean mute) {
        if (renderItem != null) renderItem.setMute(mute);
    }

    @Override
    public void setRenderInfo(RenderItemInfo info) {
        LivingLog.log(TAG, "setRenderInfo last=" + renderItemInfo + "  new=" + info);
        if (renderItemInfo != null && info != null
                && renderItemInfo.renderType == info.renderType
                && renderItem != null
        ) {
            if (TextUtils.equals(renderItemInfo.sn, info.sn) == false) setVideoSize(0, 0);
            renderItem.setRenderInfo(info);
        } else {
            if (renderItem != null) {
                renderItem.stop(5);
                renderItem.destroy();
                setVideoSize(0, 0);
                renderItem = null;
                // The cached surface is kept, so an item created just below receives it.
            }
            if (info != null) {
                switch (info.renderType) {
                    // The listener is a wrapper, not playListener itself, so later setListener
                    // calls still reach this renderer.
                    case LocalPlayerSG -> {
                        LocalVideoSGPlayerRender render = new LocalVideoSGPlayerRender();
                        render.setPlayListener(new LocalVideoSGPlayerRender.PlayListener() {
                            @Override
                            public void onPlayCompleted() {
                                if(playListener!=null){
                                    playListener.onPlayCompleted();
                                }
                            }

                            @Override
                            public void onPlayStarted() {
                                if(playListener!=null){
                                    playListener.onPlayStarted();
                                }
                            }

                            @Override
                            public void onPlayingTimeChanged(long time) {
                                if(playListener!=null){
                                    playListener.onPlayingTimeChanged(time);
                                }
                            }

                            @Override
                            public void onPrepared() {
                                if(playListener!=null){
                                    playListener.onPrepared();
                                }
                            }
                        });
                        renderItem = render;
                        if (surfaceTexture != null) renderItem.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);
                    }
                    // Three render types share the camera renderer; it needs setActivity to have
                    // run first, since activityRef is dereferenced here.
                    case LiveGL,LocalGl,LinkGL -> {
                        CameraHardRender render = new CameraHardRender();
                        render.setActivity(activityRef.get());
                        render.setCallback(callback);
                        render.setCameraControlCallback(cameraCallbackDispatcher);
                        renderItem = render;
                        if (surfaceTexture != null) renderItem.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);
                    }
                    // Only this type receives the remembered audio-volume flag on creation.
                    case Player360 -> {
                        CloudPlayerRender render = new CloudPlayerRender();
                        render.init(getContext());
                        render.setCallback(callback);
                        renderItem = render;
                        if (surfaceTexture != null) renderItem.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);
                        renderItem.enableAudioVolumeIndication(audioVolumeIndicationEnabled);
                    }
                    case PlayerM3u8 -> {
                        M3u8PlayerRender render = new M3u8PlayerRender();
                        render.init(getContext());
                        render.setCallback(callback);
                        renderItem = render;
                        if (surfaceTexture != null) renderItem.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);
                    }
                    case LinkGuest -> {
                        CameraLinkRender render = new CameraLinkRender();
                        render.setActivity(activityRef.get());
                        render.setCallback(callback);
                        renderItem = render;
                        if (surfaceTexture != null) renderItem.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);
                    }
                    case PlayerLink -> {
                        LinkPlayerRender render = new LinkPlayerRender();
                        render.setCallback(callback);
                        renderItem = render;
                        if (surfaceTexture != null) renderItem.setSurface(surfaceTexture, surfaceWidth, surfaceHeight);
                    }
                    // An unhandled type throws before renderItemInfo is updated, leaving no
                    // renderer after any old one was destroyed.
                    default ->
                        throw new TypeNotPresentException(info.renderType.toString(), null);
                }
                // Runs after the surface is set in every case branch, so the renderer holds both
                // surface and info before any start call.
                renderItem.setRenderInfo(info);
            }
        }
        renderItemInfo = info;
    }

    @Override
    public void setVideoSize(int vidoeWidth, int videoHeight) {
        this.videoWidth = vidoeWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public void start(int startPos) {
        if (renderItem != null) {
            renderItem.start(startPos);
        }
    }

    @Override
    public void startRecordAudio() {
        if (renderItem != null) renderItem.startRecordAudio();
    }

    @Override
    public void stop(int state) {
        if (renderItem != null) renderItem.stop(state);
    }

    @Override
    public void stopCamera() {
        if (renderItem != null) {
            renderItem.stopCamera();
        }
    }

    @Override
    public void stopRecordAAC() {
        if (renderItem != null) renderItem.stopRecordAAC();
    }

    @Override
    @NotNull
    public String toString() {
        // Field labels keep their m-prefixed names, and contextRef prints as the WeakReference
        // object rather than the Context.
        return "VideoRenderItemContainer{" +
                "mDoRenderItem=" + renderItem +
                ", mSurfaceTexture=" + surfaceTexture +
                ", mWidth=" + surfaceWidth +
                ", mHeight=" + surfaceHeight +
                ", mVideoWidth=" + videoWidth +
                ", mVideoHeight=" + videoHeight +
                ", mRenderItemInfo=" + renderItemInfo +
                ", mContext=" + contextRef +
                ", mEnableAudioVolumeIndication=" + audioVolumeIndicationEnabled +
                '}';
    }
}
