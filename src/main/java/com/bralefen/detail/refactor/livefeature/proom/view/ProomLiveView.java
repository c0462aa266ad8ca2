/*
 * Seat avatar view for the room, stacking a lottie animation, the head image, a seat box image and
 * a frame image from one inflated layout, plus a mute icon added on demand. Callers load pictures
 * through Fresco, switch between showing a frame image and the animation, and start or stop the
 * animation. staticMode, set by showAvatarFrame, stops startAnimation from playing. Seat box and
 * lottie urls are remembered so a repeated url is not loaded again, and lottie files come from a
 * cache download or a local path.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.proom.virtualview.props.ProomDyLottieAnimProps;
import com.bralefen.network.download.CommonDownloadInfo;
import com.bralefen.network.download.MultiDownloadManager;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.MD5Util;
import com.bralefen.yuewan.level.AppResLocalMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.annotation.Nullable;

public class ProomLiveView extends FrameLayout {
    private LottieAnimationView lottieView;
    private SimpleDraweeView    mainImage;
    private SimpleDraweeView    seatBoxImage;
    private SimpleDraweeView    frameImage;
    private Context             context;
    /**
     * Seat box url whose image last finished loading; loadSeatBox skips a call with the same url.
     */
    private String              currentImageUrl = "";
    /**
     * Lottie source last handed to the parser; loadLottie skips a repeat of it.
     */
    private String              currentLottieUrl = "";
    /**
     * Set by startAnimation and cleared by stopAnimation, so a second start while playing does not
     * rewind.
     */
    private boolean             playing;

    /**
     * When set, startAnimation only stops; showAvatarFrame sets it on each call.
     */
    private boolean staticMode;

    public ProomLiveView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ProomLiveView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProomLiveView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Uses one drawable for both placeholder and failure, so a slow or failed frame load shows the
     * same fallback.
     */
    private void setPlaceholderRes(int resId) {
        if (frameImage != null && frameImage.getHierarchy() != null) {
            frameImage.getHierarchy().setFailureImage(resId);
            frameImage.getHierarchy().setPlaceholderImage(resId);
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Children are attached to this view, then looked up by id: lottie, head, seat box and
        // frame.
        LayoutInflater.from(context).inflate(R.layout.gb, this, true);
        lottieView = findViewById(R.id.Nx);
        mainImage = findViewById(R.id.Lx);
        seatBoxImage = findViewById(R.id.Mx);
        frameImage = findViewById(R.id.Kx);
    }

    private SimpleDraweeView muteIcon;

    /**
     * Shows the owner's mic state in free mode: iconOff while muted, iconOn otherwise. The icon is
     * created on first use, in the bottom-right corner.
     */
    public void setMuteIcon(boolean muted, String iconOn, String iconOff) {
        if (muteIcon == null) {
            muteIcon = new SimpleDraweeView(context);
            // 20 dp converted to pixels, e.g. 60 px at density 3.
            int size = (int) (getResources().getDisplayMetrics().density * 20);
            addView(muteIcon, new LayoutParams(size, size, android.view.Gravity.BOTTOM | android.view.Gravity.END));
        }
        String url = muted ? iconOff : iconOn;
        muteIcon.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            FrescoImageLoader.getInstance().loadWithDefaults(muteIcon, url);
        }
    }

    /**
     * Applies the breathing light's loop setting from the room layout to the lottie view.
     */
    public void setBreathLightConfig(ProomDyLottieAnimProps config) {
        if (lottieView != null && config != null) {
            lottieView.loop(config.getLoop());
        }
    }

    public View getMainImage() {
        return mainImage;
    }

    /**
     * Shows the view, loads the head image and seat box, and records isStatic; in static mode a
     * running animation is told to stop.
     */
    public void showAvatarFrame(String headImage, String seatBox, boolean showFrame, String frameImage, boolean isStatic) {
        setVisibility(VISIBLE);
        staticMode = isStatic;
        FrescoImageLoader.getInstance().loadImage(mainImage, headImage);
        loadSeatBox(seatBox);
        if (staticMode) {
            stopAnimation();
        }
    }

    public void loadSeatBox(String url) {
        // currentImageUrl starts empty and changes only after a final image is set, so a failed
        // load is retried on the next call, and an empty url is skipped while no seat box has
        // loaded yet.
        if (url.equals(currentImageUrl)) {
            return;
        }
        FrescoImageLoader.getInstance().loadImageWithListener(seatBoxImage, url, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Recorded only on success, from Fresco's final-image callback.
                currentImageUrl = url;
            }
        });
    }

    public void setLottieVisible(boolean visibility) {
        if (visibility) {
            if (lottieView != null && lottieView.getVisibility() != View.VISIBLE) {
                lottieView.setVisibility(View.VISIBLE);
            }
        } else {
            if (lottieView != null && lottieView.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the animation's space in the layout, unlike GONE.
                lottieView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateFrameImage(boolean showFrame, String headPhoto, String frameImage) {
        // With showFrame, the frame image replaces the animation: an empty url shows the default
        // drawable Ff, otherwise the url loads with Ff as placeholder and failure image, and the
        // lottie view is stopped and hidden. Without it, headPhoto, if given, fills the frame slot
        // with yA as fallback and the lottie view is made visible again.
        if (showFrame) {
            if (this.frameImage != null) {
                this.frameImage.setVisibility(VISIBLE);
            }
            if (TextUtils.isEmpty(frameImage)) {
                FrescoImageLoader.getInstance().loadResImage(this.frameImage, R.drawable.Ff);
            } else {
                setPlaceholderRes(R.drawable.Ff);
                FrescoImageLoader.getInstance().loadImage(this.frameImage, frameImage);
            }
            stopAnimation();
            if (lottieView != null) {
                lottieView.setVisibility(INVISIBLE);
            }
        } else {
            //隐藏了头框
            if (TextUtils.isEmpty(headPhoto)) {
                if (this.frameImage != null) {
                    this.frameImage.setVisibility(GONE);
                }
            } else {
                if (this.frameImage != null) {
                    this.frameImage.setVisibility(VISIBLE);
                }
                setPlaceholderRes(R.drawable.yA);
                FrescoImageLoader.getInstance().loadImage(this.frameImage, headPhoto);
            }
            if (lottieView != null) {
                lottieView.setVisibility(VISIBLE);
            }
        }
    }

    public void startAnimation() {
        if (staticMode) {
            stopAnimation();
            return;
        }
        // Only the first call after a stop rewinds to progress 0 and starts looping; later calls
        // while playing do nothing.
        if (!playing) {
            lottieView.setProgress(0f);
            lottieView.loop(true);
            lottieView.playAnimation();
            playing = true;
        }
    }

    public void stopAnimation() {
        // Turns looping off instead of cancelling, so the current pass plays to its end and then
        // stops; nothing happens unless the view is both marked playing and animating.
        if (playing && lottieView.isAnimating()) {
            lottieView.loop(false);
            playing = false;
        }
    }

    public void loadLottie(String url) {
        // An empty or null url is stored as currentLottieUrl, so loading the previous file again
        // afterwards is not skipped.
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(currentLottieUrl)) {
                return;
            }
            // Any url starting with http in any letter case, https included, is downloaded;
            // anything else is treated as a local file path.
            if (url.toLowerCase().startsWith("http")) {
                // The cache name is the url's MD5 plus .json, so each url maps to one file under
                // the lottie folder.
                String path = FileUtilsLite.getCachePath() + File.separator + "lottie" + File.separator + MD5Util.getMD5(url) + ".json";  //lottie动态json文件
                CommonDownloadInfo commonDownloadInfo = new CommonDownloadInfo(url, path);
                MultiDownloadManager.getInstance().download(commonDownloadInfo, new MultiDownloadManager.MultiDownloadListener() {
                    @Override
                    public void onDownloadComplete(String url, File outputFile) {
                        // Parsing is started from the UI thread, where the composition is later
                        // set and played.
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object result) {
                                if (outputFile.exists()) {
                                    try {
                                        LottieComposition.Factory
                                                .fromInputStream(new FileInputStream(outputFile),
                                                        new OnCompositionLoadedListener() {
                                                            @Override public void onCompositionLoaded(@androidx.annotation.Nullable LottieComposition composition) {
                                                                lottieView.setComposition(composition);
                                                                lottieView.playAnimation();
                                                            }
                                                        });
                                        // Recorded once parsing has started, before the
                                        // composition arrives; a failed download leaves it
                                        // unchanged, so the same url is tried again next time.
                                        currentLottieUrl = url;
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    @Override
                    public void onDownloadFailed(String url) {
                    }
                });
            } else {
                // Non-http values are read straight from disk; a missing file is ignored and not
                // remembered.
                File file = new File(url);
                if (file.exists()) {
                    try {
                        LottieComposition.Factory
                                .fromInputStream(new FileInputStream(file),
                                        new OnCompositionLoadedListener() {
                                            @Override public void onCompositionLoaded(@androidx.annotation.Nullable LottieComposition composition) {
                                                lottieView.setComposition(composition);
                                                lottieView.playAnimation();
                                            }
                                        });
                        currentLottieUrl = url;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            currentLottieUrl = url;
        }
    }

    public void showMicRipple(int basicMode, ContentsBean contentBean) {
        // Only basic modes 5 and 6 change anything; other modes leave the view as it is.
        if (basicMode == 5 || basicMode == 6) {
            setVisibility(VISIBLE);
            //开头框模式
            if (contentBean.getType() == 5) {
                frameImage.setVisibility(VISIBLE);
                stopAnimation();
            } else {
                frameImage.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(contentBean.mic_ripple_uk)) {
                // mic_ripple_uk names a json file in the local mic ripple folder; if that file is
                // missing, nothing plays.
                String path = AppResLocalMgr.Path.DEST_LOCAL_MIC_RIPPLE + File.separator + contentBean.mic_ripple_uk + ".json";
                File file = new File(path);
                if (file.exists()) {
                    try {
                        // This sets the composition without touching currentLottieUrl, so a later
                        // loadLottie with the previously loaded url is still skipped.
                        LottieComposition.Factory
                                .fromInputStream(new FileInputStream(file),
                                        new OnCompositionLoadedListener() {
                                            @Override public void onCompositionLoaded(@androidx.annotation.Nullable LottieComposition composition) {
                                                lottieView.setComposition(composition);
                                                lottieView.playAnimation();
                                            }
                                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void showDynamicSeat(DynamicSeatChat dynamicSeatChat) {
        // Only a non-empty dynamic seat box is shown; otherwise the seat box image keeps its
        // current state.
        if (!TextUtils.isEmpty(dynamicSeatChat.dynamic_seat_box)) {
            seatBoxImage.setVisibility(VISIBLE);
            loadSeatBox(dynamicSeatChat.dynamic_seat_box);
        }
    }
}
