/*
 * Plays gift and mount animations by handing them to VideoRenderEngine through two lazily created
 * GiftWidgets that draw onto the target surface of a RenderTextureView. Mount playback reports its
 * start, error and success to a primary and a secondary listener, while gift playback reports to a
 * single gift listener. On an emulator nothing is drawn and success is reported at once. The
 * finish, stop and destroy methods remove widgets from the engine; finish and stop also report
 * success, destroy does not. setRenderView must be called before any show method on a real device.
 */
package com.bralefen.proom.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.engine.logfile.HLog;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.video_render.widget.GiftWidget;

/**
 * A View only so it can be placed in a layout; it draws nothing itself and the init step is empty.
 */
public class VideoRenderPlugin extends View {
    /**
     * Created on the first mount show and then reused for every later mount.
     */
    private GiftWidget mountWidget;
    private GiftWidget giftWidget;

    private IGiftShowListener giftListener;

    /**
     * Both mount listeners receive the same events, primary first, and either may be null.
     */
    private IGiftShowListener primaryListener;
    private IGiftShowListener secondaryListener;

    private RenderTextureView renderView;

    public VideoRenderPlugin(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    public VideoRenderPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setGiftListener(IGiftShowListener giftListener) {
        this.giftListener = giftListener;
    }

    public void setPrimaryListener(IGiftShowListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    public void setSecondaryListener(IGiftShowListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setRenderView(RenderTextureView renderView) {
        this.renderView = renderView;
    }

    public boolean showMountsPng(String path) {
        return showMounts(path, GiftWidget.GiftType.Gift_PngList);
    }

    public static final String TAG = "VideoRenderPlugin";

    /**
     * Forwards each mount event to the primary and then the secondary listener and also writes it
     * to the log file. Errors pass null to onShowGiftError because the widget gives no error
     * detail. The best-time event is ignored.
     */
    private GiftWidget.GiftListener mountWidgetListener = new GiftWidget.GiftListener() {
        @Override
        public void onShowStart() {
            LivingLog.log(TAG, "showMounts onShowStart");
            HLog.write2File(TAG, "showMounts onShowStart");
            if (primaryListener != null) {
                primaryListener.onShowStart();
            }
            if (secondaryListener != null) {
                secondaryListener.onShowStart();
            }
        }

        @Override
        public void onShowError() {
            LivingLog.log(TAG, "showMounts onShowError");
            HLog.write2File(TAG, "showMounts onShowError");
            if (primaryListener != null) {
                primaryListener.onShowGiftError(null);
            }
            if (secondaryListener != null) {
                secondaryListener.onShowGiftError(null);
            }
        }

        @Override
        public void onShowSuccessed() {
            LivingLog.log(TAG, "showMounts onShowSuccessed");
            HLog.write2File(TAG, "showMounts onShowSuccessed");
            if (primaryListener != null) {
                primaryListener.onShowSuccessed();
            }
            if (secondaryListener != null) {
                secondaryListener.onShowSuccessed();
            }
        }

        @Override
        public void onGiftBestTime() {

        }
    };

    /**
     * Gift counterpart of the mount listener, forwarding to giftListener alone and logging only
     * through LivingLog.
     */
    private GiftWidget.GiftListener giftWidgetListener = new GiftWidget.GiftListener() {
        @Override
        public void onShowStart() {
            LivingLog.log(TAG, "showGift onShowStart");
            if (giftListener != null) {
                giftListener.onShowStart();
            }
        }

        @Override
        public void onShowError() {
            LivingLog.log(TAG, "showGift onShowError");
            if (giftListener != null) {
                giftListener.onShowGiftError(null);
            }
        }

        @Override
        public void onShowSuccessed() {
            LivingLog.log(TAG, "showGift onShowSuccessed");
            if (giftListener != null) {
                giftListener.onShowSuccessed();
            }
        }

        @Override
        public void onGiftBestTime() {

        }
    };

    /**
     * Plays the animation once.
     */
    private void showGift(String data, GiftWidget.GiftType type) {
        showGift(data, type, 1);
    }

    private void showGift(String data, GiftWidget.GiftType type, int loopCount) {
        // Created lazily with the same z-order as the mount widget and with audio mode turned off.
        if (giftWidget == null) {
            giftWidget = new GiftWidget(giftWidgetListener, WidgetZorder.gift.ordinal());
            giftWidget.setAudioMode(false);
        }

        boolean isEmulator = EmulatorCheck.getInstance().isEmulator();
        LivingLog.log(TAG, "showGift isEmulator:" + isEmulator);
        HLog.write2File(TAG, "showGift isEmulator:" + isEmulator);
        // Needs renderView to be set, since its target surface and display rect are read here.
        if (!isEmulator) {
            final TargetScreenSurface surface = renderView.getTargetSurface();
            giftWidget.show(type, surface, data, loopCount, surface.getDisplayRect(), 3000);
        } else {
            LivingLog.log(TAG, "showGift onShowSuccessed");
            if (giftListener != null) {
                giftListener.onShowSuccessed();
            }
        }
    }

    public void showH264Gift(String data, int loopCount) {
        showGift(data, GiftWidget.GiftType.Gift_VideoH264, loopCount);
    }

    public void showPngGift(String data) {
        showGift(data, GiftWidget.GiftType.Gift_PngList);
    }

    public boolean showMountsWebm(String data, int loopCount) {
        return showMounts(data, GiftWidget.GiftType.Gift_VideoWebm, loopCount);
    }

    public void showWebmGift(String data, int loopCount) {
        showGift(data, GiftWidget.GiftType.Gift_VideoWebm, loopCount);
    }

    /**
     * Identical to stopGift: if the gift widget exists it is removed from the engine and success
     * is reported. Before any gift has been shown both do nothing.
     */
    public void finishGift() {
        if (giftWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(giftWidget, true);
            if (giftListener != null) {
                giftListener.onShowSuccessed();
            }
        }
    }

    public void stopGift() {
        if (giftWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(giftWidget, true);
            if (giftListener != null) {
                giftListener.onShowSuccessed();
            }
        }
    }

    /**
     * Only acts once a mount has been shown; then it removes the widget and reports success to
     * both mount listeners.
     */
    public void finishMounts() {
        if (mountWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(mountWidget, true);
            if (primaryListener != null) {
                primaryListener.onShowSuccessed();
            }
            if (secondaryListener != null) {
                secondaryListener.onShowSuccessed();
            }
        }
    }

    private boolean showMounts(String data, GiftWidget.GiftType type) {
        return showMounts(data, type, 1);
    }

    /**
     * Always returns true, including on an emulator where nothing is drawn, so the result cannot
     * signal failure.
     */
    private boolean showMounts(String data, GiftWidget.GiftType type, int loopCount) {
        HLog.write2File(TAG, "showMounts: " + "  path=" + data + ", type = " + type);
        LivingLog.log(TAG, "showMounts: " + "  path=" + data + ", type = " + type);
        if (mountWidget == null) {
            mountWidget = new GiftWidget(mountWidgetListener, WidgetZorder.gift.ordinal());
            mountWidget.setAudioMode(false);
        }
        boolean isEmulator = EmulatorCheck.getInstance().isEmulator();
        LivingLog.log(TAG, "showMounts isEmulator:" + isEmulator);
        HLog.write2File(TAG, "showMounts isEmulator:" + isEmulator);
        if (!isEmulator) {
            final TargetScreenSurface surface = renderView.getTargetSurface();
            mountWidget.show(type, surface, data, loopCount, surface.getDisplayRect(), 3000);
        } else {
            LivingLog.log(TAG, "showMounts onShowSuccessed");
            HLog.write2File(TAG, "showMounts onShowSuccessed");
            if (primaryListener != null) {
                primaryListener.onShowSuccessed();
            }
            if (secondaryListener != null) {
                secondaryListener.onShowSuccessed();
            }
        }
        return true;
    }

    /**
     * Removes both widgets without notifying any listener, unlike the finish and stop methods.
     * Widgets never created are skipped.
     */
    public void onDestroy() {
        LivingLog.log(TAG, "onDestroy");
        if (mountWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(mountWidget, true);
        }
        if (giftWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(giftWidget, true);
        }
    }
}
