/*
 * Drives a set of interchangeable video effects on a GL renderer: a plain square texture pass,
 * time-driven shader filters, a two-bitmap blend that responds to touch, and a face-mask pass
 * composited with a video. An action manager loaded from an effect configuration calls back
 * through actionTargetListener to switch effects, move the anchor or scale the square pass, and
 * drawCallback ticks that manager and the filter clock on each frame. Each switch first tears
 * everything down through releaseAll, so after any add returns only the render it just created
 * sits between source and target. Call init on the renderer's work thread first, then openEffect;
 * release undoes both, and the public methods silently return when called off that thread or after
 * the renderer has been collected.
 */
package com.bralefen.video_render.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.welsatix.effect.MTActionManager;
import com.welsatix.effect.MTActionTargetListener;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseGLThread;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.BitmapBaseSurface;
import com.bribenor.BlendBaseRender;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.FaceUMaskBaseSurface;
import com.bribenor.MediaPlayerInterface;
import com.bribenor.SourceBaseSurface;
import com.bribenor.SquareTexturesBaseRender;
import com.bribenor.ToffeeFilterBaseRender;
import com.bribenor.Video2BaseSurface;
import com.utils.base.BaseTouch2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EffectsOnDancingPlugin {
    /**
     * Source, target and listener are held weakly, so the plugin never keeps them alive; the two
     * surface references stay null until init and return to null in release, and that null state
     * is what init and the add methods test to tell whether the plugin is set up.
     */
    private WeakReference<SourceBaseSurface> sourceSurfaceRef;
    private WeakReference<BaseSurface> targetSurfaceRef;
    private WeakReference<FaceUBaseSurface.FaceUBaseSurfaceListener> listenerRef;

    /**
     * Weak as well; every method re-reads it and gives up if the renderer has been collected.
     */
    private final WeakReference<BaseGLRenderer> rendererRef;
    /**
     * Normalised once in the constructor through BaseGLRenderer.getFrameRate and reported by
     * drawCallback.frameRate.
     */
    private final int frameRate;

    /**
     * Tears down the blend effect, the render first and then its two bitmap inputs, nulling each
     * field so a second call is a no-op; off the work thread it does nothing.
     */
    private void releaseBlend() {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        if (null != blendRender) {
            blendRender.release();
            blendRender = null;
        }

        if (null != shadowSurface) {
            renderer.releaseBaseSurface(shadowSurface);
            shadowSurface = null;
        }

        if (null != sunsetSurface) {
            renderer.releaseBaseSurface(sunsetSurface);
            sunsetSurface = null;
        }
    }

    /**
     * Builds the blend effect from two PNG images under path, feeding source, sunset and shadow
     * surfaces into one BlendBaseRender drawn to the target; returns 0 on success and -1 on empty
     * path, wrong thread, missing surfaces or any init failure.
     */
    private int addBlendRender(String path) {
        if (null == path || path.equals("")) {
            return -1;
        }

        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return -1;
        }

        // Null references mean init has not run or release has already cleared them.
        if (null == sourceSurfaceRef || null == targetSurfaceRef) {
            return -1;
        }

        SourceBaseSurface sourceSurface = sourceSurfaceRef.get();
        BaseSurface targetSurface = targetSurfaceRef.get();
        if (null == sourceSurface || null == targetSurface) {
            return -1;
        }

        // 释放当前的效果
        releaseAll();

        // File names are assembled as dir/sunset.png and dir/shadow.png, or
        // dir/sunset_landscape.png and dir/shadow_landscape.png when landscape was set in init.
        String sunsetPath = path + "/sunset";
        String shadowPath = path + "/shadow";
        if (landscape) {
            sunsetPath = sunsetPath + "_landscape";
            shadowPath = shadowPath + "_landscape";
        }
        sunsetPath = sunsetPath + ".png";
        shadowPath = shadowPath + ".png";

        // The new surface is stored in the field before init so that releaseBlend can free it if
        // any later step fails.
        sunsetSurface = new BitmapBaseSurface();
        // decodeFile gives null for a missing or undecodable file; the init result below is the
        // only check made on it.
        Bitmap bitmap = BitmapFactory.decodeFile(sunsetPath);
        int ret = sunsetSurface.init(bitmap, true);
        if (ret < 0) {
            releaseBlend();
            return -1;
        }

        shadowSurface = new BitmapBaseSurface();
        bitmap = BitmapFactory.decodeFile(shadowPath);
        ret = shadowSurface.init(bitmap, true);
        if (ret < 0) {
            releaseBlend();
            return -1;
        }

        // Input order matters: index 0 is the source, which the override below compares against to
        // decide when to reset the viewport.
        blendRender = (BlendBaseRender) renderer.addBaseRender(new SourceBaseSurface[]{sourceSurface, sunsetSurface, shadowSurface}, new BlendBaseRender(9) {
            @Override
            protected void sourceSurfaceSizeChanged(SourceBaseSurface sourceBaseSurface) {
                super.sourceSurfaceSizeChanged(sourceBaseSurface);
                // Only a size change of the source input resizes the viewport to the source's
                // dimensions; size changes of the two bitmap inputs leave it as is.
                if (sourceBaseSurface == mSourceBaseSurfaces[0]) {
                    setViewport(BaseRender.DisplayMode.FULL, 0, 0, sourceBaseSurface.getSurfaceWidth(), sourceBaseSurface.getSurfaceHeight());
                }
            }
        }, targetSurface, false);
        // A failed addBaseRender leaves both bitmaps allocated, so they are released here before
        // reporting failure.
        if (null == blendRender) {
            releaseBlend();
            return -1;
        }

        // 这里的viewport保持和source一致
        blendRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, sourceSurface.getSurfaceWidth(), sourceSurface.getSurfaceHeight());
        return 0;
    }

    /**
     * Detaches the active shader filter, if any, and clears filterRender, which also stops
     * drawCallback from advancing its clock.
     */
    private void releaseFilter() {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        if (null != filterRender) {
            filterRender.release();
            filterRender = null;
        }
    }

    /**
     * Chosen in init; selects the _landscape variants of the blend images and of the face-mask
     * video.
     */
    private boolean landscape;
    /**
     * Shader filters available to addToffeeFilter, filled in init and cleared in release so a
     * second init does not add duplicates.
     */
    private final ArrayList<ToffeeFilterBaseRender.ToffeeFilterInfo> filterInfos = new ArrayList<>();

    /**
     * Wall-clock millisecond time the current filter was attached; drawCallback subtracts it to
     * give the shader's elapsed seconds.
     */
    private long startTime;
    /**
     * Typed as BaseRender; drawCallback checks for ToffeeFilterBaseRender before pushing time into
     * it.
     */
    private BaseRender filterRender;

    /**
     * Sizes the square pass as a fraction of the target, truncating to int: on a 1080x1920 target,
     * scale 0.5 gives 540x960.
     */
    private void setScale(float scale) {
        BaseSurface target = targetSurfaceRef.get();
        if (null != squareTexturesRender && null != target) {
            squareTexturesRender.setSizeOnTarget((int)(target.getSurfaceWidth() * scale), (int)(target.getSurfaceHeight() * scale));
        }
    }

    /**
     * Places the square pass at a normalised point on the target: 0.5, 0.5 on a 1080x1920 target
     * gives pixel 540, 960; fractions are truncated by the int cast.
     */
    private void setAnchor(float x, float y) {
        BaseSurface target = null != targetSurfaceRef ? targetSurfaceRef.get() : null;
        if (null != squareTexturesRender && null != target) {
            squareTexturesRender.setAnchorOnTarget((int)(target.getSurfaceWidth() * x), (int) (target.getSurfaceHeight() * y));
        }
    }

    /**
     * Attaches the shader filter whose ToffeeFilterInfo name equals name, reading the source and
     * drawing to the target; returns -1 for an empty name, wrong thread, missing surfaces or a
     * name not present in filterInfos.
     */
    private int addToffeeFilter(String name) {
        if (null == name || name.equals("")) {
            return -1;
        }

        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return -1;
        }

        if (null == sourceSurfaceRef || null == targetSurfaceRef) {
            return -1;
        }

        SourceBaseSurface sourceSurface = sourceSurfaceRef.get();
        BaseSurface targetSurface = targetSurfaceRef.get();
        if (null == sourceSurface || null == targetSurface) {
            return -1;
        }

        // 释放当前的效果
        releaseAll();

        // The first info with a matching name wins; if none matches, filterRender is still null
        // from releaseAll above and the check after the loop fails.
        for (ToffeeFilterBaseRender.ToffeeFilterInfo info : filterInfos) {
            if (info.mName.equals(name)) {
                // The override keeps the filter viewport equal to the source size whenever the
                // source is resized.
                filterRender = renderer.addBaseRender(sourceSurface, new ToffeeFilterBaseRender(info) {
                    @Override
                    protected void sourceSurfaceSizeChanged(SourceBaseSurface sourceBaseSurface) {
                        super.sourceSurfaceSizeChanged(sourceBaseSurface);
                        setViewport(BaseRender.DisplayMode.FULL, 0, 0, sourceBaseSurface.getSurfaceWidth(), sourceBaseSurface.getSurfaceHeight());
                    }
                }, targetSurface, false);

                break;
            }
        }

        if (null == filterRender) {
            releaseFilter();
            return -1;
        }

        // Resetting the clock here makes each newly chosen filter start its animation at time
        // zero.
        startTime = System.currentTimeMillis();

        // 这里的viewport保持和source一致
        filterRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, sourceSurface.getSurfaceWidth(), sourceSurface.getSurfaceHeight());

        return 0;
    }

    /**
     * The face-mask effect owns these four objects together; releaseVideo frees all of them.
     */
    private MediaPlayerInterface mediaPlayer;
    private Video2BaseSurface videoSurface;
    private BaseRender videoRender;
    private FaceUMaskBaseSurface headMaskSurface;
    /**
     * Tears down the face-mask effect: the render, then the video surface, the media player it was
     * built with and the head-mask surface, each nulled so repeated calls are harmless.
     */
    private void releaseVideo() {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        if (null != videoRender) {
            videoRender.release();
            videoRender = null;
        }

        if (null != videoSurface) {
            renderer.releaseBaseSurface(videoSurface);
            videoSurface = null;
        }

        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (null != headMaskSurface) {
            renderer.releaseBaseSurface(headMaskSurface);
            headMaskSurface = null;
        }
    }

    /**
     * Composites a head-mask surface, a video and the source into one render on the target; needs
     * a non-empty path and a listener, and returns -1 on any failure after freeing what it had
     * created.
     */
    private int addFaceMaskRender(String path, FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
        if (null == path || path.equals("") || listener == null) {
            return -1;
        }

        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return -1;
        }

        if (null == sourceSurfaceRef || null == targetSurfaceRef) {
            return -1;
        }

        SourceBaseSurface sourceSurface = sourceSurfaceRef.get();
        BaseSurface targetSurface = targetSurfaceRef.get();
        if (null == sourceSurface || null == targetSurface) {
            return -1;
        }

        // 释放当前的效果
        releaseAll();

        headMaskSurface = new FaceUMaskBaseSurface();
        // The mask is initialised at the source's current size and receives its callbacks through
        // listener, which onNotifyEffect takes from the weak listenerRef.
        int ret = headMaskSurface.init(path + "/headmask", listener, sourceSurface.getSurfaceWidth(), sourceSurface.getSurfaceHeight());
        if (ret < 0) {
            releaseVideo();
            return -1;
        }

        // Builds dir/NeonLamp.mp4, or dir/NeonLamp_landscape.mp4 in landscape.
        String videoPath = path + "/NeonLamp";
        if (landscape) {
            videoPath += "_landscape";
        }
        videoPath = videoPath + ".mp4";

        // The player is created here and handed to the video surface, and releaseVideo frees it
        // after the surface.
        mediaPlayer = new MediaPlayerInterface();
        videoSurface = new Video2BaseSurface();
        ret = videoSurface.initWithUrl(videoPath, 0, mediaPlayer, null, null);
        if (ret < 0) {
            releaseVideo();
            return -1;
        }

        // No render object is supplied, so addBaseRender receives null for it; inputs go in as
        // mask, video, source.
        videoRender = renderer.addBaseRender(new SourceBaseSurface[]{headMaskSurface, videoSurface, sourceSurface}, null, targetSurface, false);
        if (null == videoRender) {
            releaseVideo();
            return -1;
        }

        return 0;
    }

    /**
     * Created by openEffect from the effect configuration and ticked once per frame by
     * drawCallback; null until openEffect succeeds.
     */
    private MTActionManager actionManager;
    /**
     * Directory passed to openEffect; onNotifyEffect builds blend and face-mask asset paths from
     * it, and it stays null before the first successful openEffect.
     */
    private String effectsPath;

    /**
     * Stops the action manager and then removes every effect render, including the square pass.
     */
    private void releaseActions() {
        if (null != actionManager) {
            actionManager.done();
            actionManager = null;
        }

        releaseAll();
    }

    /**
     * Only remembers the renderer and the normalised frame rate; surfaces and effects come later
     * through init.
     */
    public EffectsOnDancingPlugin(BaseGLRenderer renderer, int frameRate) {
        rendererRef = new WeakReference<>(renderer);
        this.frameRate = BaseGLRenderer.getFrameRate(frameRate);
    }

    /**
     * Registered with the renderer at the end of init and removed in release.
     */
    private final BaseGLRenderer.RunOnDraw drawCallback = new BaseGLRenderer.RunOnDraw() {
        @Override
        public void setFrameRate(int fps) {

        }

        @Override
        public int frameRate() {
            // Returns the rate fixed in the constructor; the empty setFrameRate above leaves it
            // unchanged.
            return frameRate;
        }

        // Runs once per drawn frame: advances the action manager, then feeds the active filter its
        // age in seconds, for example 2500 ms since addToffeeFilter gives 2.5.
        @Override
        public void runOnDraw() {
            if (null != actionManager) {
                actionManager.update();
            }

            if (null != filterRender && filterRender instanceof ToffeeFilterBaseRender) {
                ((ToffeeFilterBaseRender)filterRender).setCurrentTime((System.currentTimeMillis() - startTime) / 1000.0f);
            }
        }
    };

    /**
     * Loads dir/effect.cfg into a fresh action manager whose callbacks go to actionTargetListener,
     * then restores a centred square pass; returns -1 off the work thread or when the
     * configuration fails to load.
     */
    public int openEffect(String path) {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return -1;
        }

        // Stops any previous manager and clears all effect renders, so opening a second effect
        // starts from nothing.
        releaseActions();

        actionManager = new MTActionManager();
        int ret = actionManager.init(path + "/effect.cfg", actionTargetListener);
        // On failure the manager is shut down here; the effects were already released, so the
        // target has no render attached until another effect is added.
        if (ret < 0) {
            actionManager.done();
            actionManager = null;
            return -1;
        }

        // Stored only after a successful load, so onNotifyEffect never sees the path of a
        // configuration that failed.
        effectsPath = path;

        // Needed because releaseActions above removed the square pass; its return value is not
        // checked.
        addSquareRender();

        // 设置一个默认的Anchor
        setAnchor(0.5f, 0.5f);

        return 0;
    }

    /**
     * Turns MotionEvents into down, move and up calls on touchCallback; its size and viewport are
     * set through the setSurfaceSize, setEffectSurfaceViewport and setEffectViewLayout methods.
     */
    private final BaseTouch2 touch = new BaseTouch2();
    /**
     * Touch only drives the blend effect; with any other effect active blendRender is null and
     * every gesture is ignored.
     */
    private final BaseTouch2.TouchCallback touchCallback = new BaseTouch2.TouchCallback() {
        @Override
        public void onTouchDown(float x, float y) {
            if (null != blendRender) {
                blendRender.blendActionStart(x, y);
            }
        }

        @Override
        public void onTouchMove(float x, float y, float move) {
            if (null != blendRender) {
                blendRender.blendActionMove(x, y, move);
            }
        }

        @Override
        public void onTouchUp() {
            if (null != blendRender) {
                blendRender.blendActionStop();
            }
        }
    };

    /**
     * Binds the plugin to its source and target, attaches the initial square pass, fills the
     * filter table and hooks the per-frame and touch callbacks; returns 0 on success, 1 if already
     * initialised, -1 off the work thread or when the square pass cannot be attached.
     */
    public int init(final SourceBaseSurface sourceSurface, final BaseSurface targetSurface, FaceUBaseSurface.FaceUBaseSurfaceListener listener, boolean landscape) {
        BaseGLRenderer renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return -1;
        }

        // A second init before release is refused with 1 and changes nothing.
        if (null != sourceSurfaceRef || null != targetSurfaceRef) {
            return 1;
        }

        // These must be set before addSquareRender, which reads them and fails while they are
        // null.
        sourceSurfaceRef = new WeakReference<>(sourceSurface);
        targetSurfaceRef = new WeakReference<>(targetSurface);
        listenerRef = new WeakReference<>(listener);

        this.landscape = landscape;

        // On failure release clears the references again, so a later init can retry.
        int ret = addSquareRender();
        if (ret < 0) {
            release();
            return -1;
        }

        // Radial blur toward a centre point, with progress swinging between 0 and 1 as
        // sin(time*2); 21 samples are weighted by percent minus percent squared and jittered by an
        // offset that depends only on time, then mixed with a vertical three-colour gradient
        // through psAdd at up to three quarters of the blur strength.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("空间隧道",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "const float STRENGTH = 0.6;\n" +
                        "const float PI = 3.141592653589793;\n" +
                        "float Linear_ease(in float begin, in float change, in float duration, in float time) {\n" +
                        "    return change * time / duration + begin;\n" +
                        "}\n" +
                        "float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                        "    if (time == 0.0)\n" +
                        "        return begin;\n" +
                        "    else if (time == duration)\n" +
                        "        return begin + change;\n" +
                        "    time = time / (duration / 2.0);\n" +
                        "    if (time < 1.0)\n" +
                        "        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
                        "    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
                        "}\n" +
                        "float Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                        "    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n" +
                        "}\n" +
                        "float random(in vec3 scale, in float seed) {\n" +
                        "     return fract(sin(iGlobalTime) * 43758.5453);\n" +
                        "}\n" +
                        "vec3 crossFade(in vec2 uv) {\n" +
                        "    return texture2D(inputImageTexture, uv).rgb;\n" +
                        "}\n" +
                        "vec4 getMask(vec2 uv) {\n" +
                        "    vec4 color3 = vec4(1., 1., 1., 1.);\n" +
                        "    vec4 color2 = vec4(.64, .9, 1., 1.);\n" +
                        "    vec4 color1 = vec4(.76, .58, 1., 1.);\n" +
                        "    vec4 retColor;\n" +
                        "    if(uv.y<.5){\n" +
                        "        retColor =  mix(color1, color2, uv.y * 2.);\n" +
                        "    } else {\n" +
                        "        retColor =  mix(color2, color3, (uv.y - .5)*2.);\n" +
                        "    }\n" +
                        "    return retColor;\n" +
                        "}\n" +
                        "float psAdd(float a, float b) {\n" +
                        "    if(a<=.5){\n" +
                        "        return a * b * 2.;\n" +
                        "    } else {\n" +
                        "        return 1. - 2. *(1. -a)*(1.-b);\n" +
                        "    }\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 texCoord = textureCoordinate;\n" +
                        "    float progress = sin(iGlobalTime * 2.) * 0.5 + 0.5;\n" +
                        "    // Linear interpolate center across center half of the image\n" +
                        "    vec2 center = vec2(Linear_ease(0.5, 0.0, 1.0, progress),0.5);\n" +
                        "    // Mirrored sinusoidal loop. 0->strength then strength->0\n" +
                        "    float strength = Sinusoidal_easeInOut(0.0, STRENGTH, 0.5, progress);\n" +
                        "    vec3 color = vec3(0.0);\n" +
                        "    float total = 0.0;\n" +
                        "    vec2 toCenter = center - texCoord;\n" +
                        "    // randomize the lookup values to hide the fixed number of samples\n" +
                        "    float offset = random(vec3(12.9898, 78.233, 151.7182), 0.0)*0.5;\n" +
                        "    for (float t = 0.0; t <= 20.0; t++) {\n" +
                        "        float percent = (t + offset) / 20.0;\n" +
                        "        float weight = 1.0 * (percent - percent * percent);\n" +
                        "        color += crossFade(texCoord + toCenter * percent * strength) * weight;\n" +
                        "        total += weight;\n" +
                        "    }\n" +
                        "    vec4 oriColor = vec4(color / total, 1.);\n" +
                        "    vec4 maskColor = getMask(texCoord);\n" +
                        "    float ratio = strength * .75;\n" +
                        "    vec4 colorRet = vec4(psAdd(oriColor.r, maskColor.r),\n" +
                        "                         psAdd(oriColor.g, maskColor.g),\n" +
                        "                         psAdd(oriColor.b, maskColor.b),\n" +
                        "                         1.);\n" +
                        "    gl_FragColor = mix(oriColor, colorRet, ratio);\n" +
                        "}"));
        // Mixes two input textures as 25 percent of the first and 75 percent of the second; it
        // declares no time uniform.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("凌波微步",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision mediump float; //指定默认精度\n"
                        + "varying vec2 textureCoordinate;\n"
                        + "uniform sampler2D inputImageTexture;\n"
                        + "uniform sampler2D inputImageTexture2;\n"

                        + "void main() {\n"
                        + "    gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate),\n"
                        + "                       texture2D(inputImageTexture2, textureCoordinate), 0.75);\n"
                        + "}"));

        // Zoom pulse: f runs 0 to 1 every 1/1.5 s but is zeroed past 0.5, so scale falls from 1 to
        // 0.6 during the first half of each cycle; at f 0.25 scale is 0.8, so the sample is pulled
        // toward the centre and magnified, then blended 20 percent over the original.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("灵魂摆动",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "vec2 scaleuv(vec2 uv, float s){\n" +
                        "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float f = fract(iGlobalTime * 1.5);\n" +
                        "    f = f * step(f, 0.5);\n" +
                        "    float scale = 1.0 - 0.8 * f;\n" +
                        "    vec4 color1 = texture2D(inputImageTexture, uv);\n" +
                        "    vec4 color2 = texture2D(inputImageTexture, scaleuv(uv, scale));\n" +
                        "    gl_FragColor = color1 * 0.8  + color2 * 0.2;\n" +
                        "}"));

        // Time runs 40 times faster; each cosine period picks one of ten beat weights to gate the
        // flash, and the hue index floor(mod(t,7))/6 steps through 0, 1/6 up to 1, the colour
        // fading to black down the y axis before a screen blend white minus the product of the
        // inverses is mixed in by progress.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("燥起来",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision mediump float; //指定默认精度\n"
                        + "varying vec2 textureCoordinate;\n"
                        + "uniform sampler2D inputImageTexture;\n"
                        + "uniform float iGlobalTime;\n"
                        + "float psAdd(float a, float b) {\n"
                        + "    if(a<=.5){\n"
                        + "        return a * b * 2.;\n"
                        + "    } else {\n"
                        + "        return 1. - 2. *(1. -a)*(1.-b);\n"
                        + "    }\n"
                        + "}\n"
                        + "vec3 hsb2rgb( in vec3 c ) {\n"
                        + "    vec3 rgb = clamp(abs(mod(c.x*6.0+vec3(0.0,4.0,2.0), 6.0)-3.0)-1.0, 0.0, 1.0 );\n"
                        + "    rgb = rgb*rgb*(3.0-2.0*rgb);\n"
                        + "    return c.z * mix(vec3(1.0), rgb, c.y);\n"
                        + "}\n"
                        + "void main() {\n"
                        + "    float time = iGlobalTime * 40.;\n"
                        + "    //float beats[10] = float[10](1., 0., 1., 0., .5, .5, .5, 0., 1., 1.);\n"
                        + "    float beats[10];\n"
                        + "    beats[0] = 1.;\n"
                        + "    beats[1] = 0.;\n"
                        + "    beats[2] = 1.;\n"
                        + "    beats[3] = 0.;\n"
                        + "    beats[4] = .5;\n"
                        + "    beats[5] = .5;\n"
                        + "    beats[6] = .5;\n"
                        + "    beats[7] = 0.;\n"
                        + "    beats[8] = 1.;\n"
                        + "    beats[9] = 1.;\n"
                        + "    float progress =( cos(time + 3.14159) / 2. + .5 ) * beats[int(floor(mod(time /2./ 3.14159, 10.)))];\n"
                        + "    float timesPi = time / 2. / 3.14159 + .5;\n"
                        + "    float colorIndex = floor(mod(timesPi, 7.)) / 6.;\n"
                        + "    vec4 colorOri = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "    vec3 color = hsb2rgb(vec3(colorIndex,1.0,1.0));\n"
                        + "    vec4 colorAdd = vec4(mix(color, vec3(0.,0.,0.), textureCoordinate.y), 1.);\n"
                        + "    vec4 white = vec4(1.);\n"
                        + "    vec4 colorRet = white - (white - colorOri) * (white - colorAdd);\n"
                        + "    gl_FragColor = mix(colorOri, colorRet, progress);\n"
                        + "}\n"));

        // Tiles the frame 2x2 and slides halves: s alternates between 0 and 1 each 1/1.5 s, moving
        // the upper and lower halves horizontally in opposite directions or the left and right
        // halves vertically, by up to half a tile; the added 1 keeps coordinates positive before
        // fract.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("炫酷转动",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "void main() {\n" +
                        "    float c = 2.;\n" +
                        "    float speedTime = 1.5 * iGlobalTime;\n" +
                        "    float s = mod(ceil(speedTime), 2.);\n" +
                        "    float mx = textureCoordinate.x + s*(step(textureCoordinate.y, .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
                        "    float my = textureCoordinate.y - (1.-s) *(step(textureCoordinate.x, .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
                        "    vec2 uv = fract(vec2(mx, my) * c);\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                        "}"));

        // Splits the screen into c by c copies, with c = ceil(mod(time*2, 3)) stepping through 1,
        // 2 and 3 every half second.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("动感分屏",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "void main() {\n" +
                        "    float c = ceil(mod(iGlobalTime * 2., 3.));\n" +
                        "    vec2 uv = fract(textureCoordinate * c);\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                        "}"));

        // Mirrors the left half onto the right: a pixel at x 0.7 samples x 0.3; the declared time
        // uniform is not read.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("虚拟镜像",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "uniform float  iGlobalTime;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    if(uv.x > 0.5){\n" +
                        "        uv.x = 1.0 - uv.x;\n" +
                        "    }\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                        "}"));

        // Colour split with the same half-cycle zoom pulse as above: red is sampled 0.04*f
        // off-axis and blue 0.02*f, both at a zoom shrinking to 0.7, then blended 80 percent and
        // 40 percent over the centred sample.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("终极变色",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "vec2 scaleuv(vec2 uv, float s) {\n" +
                        "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float f = fract(iGlobalTime * 1.5);\n" +
                        "    f = f * step(f, 0.5);\n" +
                        "    float offsetr = 0.04 * f;\n" +
                        "    float offsetb = 0.02 * f;\n" +
                        "    float scale = 1.0 - 0.3 * f;\n" +
                        "    float r = texture2D(inputImageTexture, scaleuv(uv + vec2(-offsetr, offsetr), scale)).r;\n" +
                        "    float b = texture2D(inputImageTexture, scaleuv(uv + vec2(-offsetb, offsetb), scale)).b;\n" +
                        "    vec4 color1 = texture2D(inputImageTexture, scaleuv(uv , scale));\n" +
                        "    gl_FragColor = vec4(color1.r * 0.2 + r * 0.8, color1.g, color1.b * 0.6 + b * 0.4, 1.);\n" +
                        "}"));

        // Maps coordinates to -1..1, applies a 16/9 y factor and undoes it after scaling, and
        // zooms by 1 - 0.6*sin(f/2), where f is the fractional second zeroed after 0.75.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("Stretch",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "void main() {\n" +
                        "    vec2 p = textureCoordinate * 2. - vec2(1.);\n" +
                        "    p.y = p.y * 16./9.;\n" +
                        "    float f = fract(iGlobalTime);\n" +
                        "    f = f * step(f, 0.75) * 2.677 * 3.14;\n" +
                        "    //vec2 cst = vec2( cos(f), sin(f) );\n" +
                        "    //mat2 rot = (1.0 - 0.5 * sin(f / 2.))*mat2(cst.x,-cst.y,cst.y,cst.x);\n" +
                        "    vec2 rp = (1.0 - 0.6 * sin(f / 2.)) * p;\n" +
                        "    rp.y = rp.y * 9./16.;\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, (rp + vec2(1.))*0.5);\n" +
                        "}"));

        // Sobel edge detection on luma, with lookups offset by d = 2 divided by iResolution; the
        // squared gradient scales a rippling background colour that is added over the original, so
        // flat areas are left unchanged.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("Eglow",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "uniform vec2 iResolution;\n" +
                        "float d;\n" +
                        "vec2 center = vec2(0.5,0.5);\n" +
                        "float speed = 0.4;\n" +
                        "vec3 bg(vec2 uv) {\n" +
                        "    float invAr = 16. / 9.;\n" +
                        "    vec3 col = vec4(.0, .5 ,0.5,1.0).xyz;\n" +
                        "    vec3 texcol;\n" +
                        "    float x = (center.x-uv.x);\n" +
                        "    float y = (center.y-uv.y) *invAr;\n" +
                        "    float r = -sqrt(x*x + y*y); //uncoment this line to symmetric ripples\n" +
                        "    float z = 1.0 + 0.8*sin((r+iGlobalTime*speed)/0.06);\n" +
                        "    texcol.x = z;\n" +
                        "    texcol.y = z;\n" +
                        "    texcol.z = z;\n" +
                        "    return col*texcol;\n" +
                        "}\n" +
                        "float lookup(vec2 p, float dx, float dy) {\n" +
                        "    vec2 uv = p + vec2(dx * d, dy * d) / iResolution.xy;\n" +
                        "    vec4 c = texture2D(inputImageTexture, uv.xy);\n" +
                        "    // return as luma\n" +
                        "    return 0.2126*c.r + 0.7152*c.g + 0.0722*c.b;\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    d = 2.; // kernel offset\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    // simple sobel edge detection\n" +
                        "    float gx = 0.0;\n" +
                        "    gx += -1.0 * lookup(uv, -1.0, -1.0);\n" +
                        "    gx += -2.0 * lookup(uv, -1.0,  0.0);\n" +
                        "    gx += -1.0 * lookup(uv, -1.0,  1.0);\n" +
                        "    gx +=  1.0 * lookup(uv,  1.0, -1.0);\n" +
                        "    gx +=  2.0 * lookup(uv,  1.0,  0.0);\n" +
                        "    gx +=  1.0 * lookup(uv,  1.0,  1.0);\n" +
                        "    float gy = 0.0;\n" +
                        "    gy += -1.0 * lookup(uv, -1.0, -1.0);\n" +
                        "    gy += -2.0 * lookup(uv,  0.0, -1.0);\n" +
                        "    gy += -1.0 * lookup(uv,  1.0, -1.0);\n" +
                        "    gy +=  1.0 * lookup(uv, -1.0,  1.0);\n" +
                        "    gy +=  2.0 * lookup(uv,  0.0,  1.0);\n" +
                        "    gy +=  1.0 * lookup(uv,  1.0,  1.0);\n" +
                        "    float g = gx*gx + gy*gy;\n" +
                        "    vec4 col = texture2D(inputImageTexture, uv);\n" +
                        "    vec4 bgColor = vec4(bg(uv), 1.);\n" +
                        "    gl_FragColor = col + bgColor * g;\n" +
                        "}\n"));

        // Triangle zoom: f below 0.5 is kept and from 0.5 on becomes 1 - f, so f 0.9 gives 0.1;
        // scale 1 - 0.8*f bottoms out at 0.6 when f reaches 0.5.
        filterInfos.add(new ToffeeFilterBaseRender.ToffeeFilterInfo("快运镜",
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iGlobalTime;\n" +
                        "vec2 scaleuv(vec2 uv, float s){\n" +
                        "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float f = fract(iGlobalTime * 1.5);\n" +
                        "    float step = step(0.5, f);\n" +
                        "    f = step + (1.0 - step / 0.5) * f;\n" +
                        "    float scale = 1.0 - 0.8 * f;\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, scaleuv(uv, scale));\n" +
                        "}"));

        // Registered after the filter table is complete so the per-frame clock and action updates
        // only begin on a fully set-up plugin.
        renderer.addRunOnDraw(drawCallback);

        touch.init(touchCallback);

        return 0;
    }

    /**
     * Detaches every effect kind, the square pass included; each add method calls it first, which
     * is what keeps a single effect render on the target.
     */
    private void releaseAll() {
        releaseFilter();
        releaseBlend();
        releaseVideo();
        // Unlike the other parts this needs no work-thread check, since nothing here asks for the
        // renderer.
        if (null != squareTexturesRender) {
            squareTexturesRender.release();
            squareTexturesRender = null;
        }
    }

    /**
     * Default pass drawing the source onto the target, positioned by setAnchor and sized by
     * setScale; it is removed by every other effect.
     */
    private SquareTexturesBaseRender squareTexturesRender;

    /**
     * This has no work-thread check of its own. It is reached from init, openEffect and onNotifyEffect.
     */
    private int addSquareRender() {
        BaseGLThread renderer = rendererRef.get();
        if (null != renderer) {
            if (null == sourceSurfaceRef || null == targetSurfaceRef) {
                return -1;
            }

            SourceBaseSurface sourceSurface = sourceSurfaceRef.get();
            BaseSurface targetSurface = targetSurfaceRef.get();
            if (null == sourceSurface || null == targetSurface) {
                return -1;
            }

            // 释放当前的效果
            releaseAll();

            // Viewport tracks the source size on resize, matching the explicit setViewport below
            // for the current size.
            squareTexturesRender = (SquareTexturesBaseRender) renderer.addBaseRender(sourceSurface, new SquareTexturesBaseRender() {
                @Override
                protected void sourceSurfaceSizeChanged(SourceBaseSurface sourceBaseSurface) {
                    super.sourceSurfaceSizeChanged(sourceBaseSurface);
                    setViewport(BaseRender.DisplayMode.FULL, 0, 0, sourceBaseSurface.getSurfaceWidth(), sourceBaseSurface.getSurfaceHeight());
                }
            }, targetSurface, false);

            // A failed attach leaves nothing to release, since releaseAll already cleared every
            // render.
            if (null == squareTexturesRender) {
                return -1;
            }

            // 这里的viewport保持和source一致
            squareTexturesRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, sourceSurface.getSurfaceWidth(), sourceSurface.getSurfaceHeight());

            return 0;
        }

        return -1;
    }

    /**
     * Callbacks from the action manager: effect switches by name, anchor and scale changes for the
     * square pass, and stubs that report no audio pulse and no anchor.
     */
    private final MTActionTargetListener actionTargetListener = new MTActionTargetListener() {
        @Override
        public int onNotifyEffect(String name) {
            int action = -1;

            // Maps effect names from the configuration onto the three effect kinds; any other name
            // leaves action at -1, so no effect is attempted.
            switch (name) {
                case "跳舞光线":
                    action = 0;
                    break;

                case "日落灯":
                    action = 1;
                    break;

                case "燥起来":
                    action = 2;
                    break;

                case "终极变色":
                    action = 3;
                    break;

                case "快运镜":
                    action = 4;
                    break;

                case "灵魂摆动":
                    action = 5;
                    break;
            }

            int ret = -1;
            switch (action) {
                case 0:
                    ret = addFaceMaskRender(effectsPath, listenerRef.get());
                    break;

                case 1:
                    ret = addBlendRender(effectsPath);
                    break;

                // These four pass the name straight through, so it must equal a ToffeeFilterInfo
                // name registered in init.
                case 2:
                case 3:
                case 4:
                case 5:
                    ret = addToffeeFilter(name);
                    break;
            }

            // A failed or unknown effect falls back to the plain square render, so the target
            // keeps showing the source. This covers a null effectsPath before openEffect and a listener
            // that has been collected.
            if (ret < 0) {
                ret = addSquareRender();
            }

            return ret;
        }

        // The point is in normalised target coordinates, converted to pixels by setAnchor.
        @Override
        public int onNotifyAnchor(PointF pointF) {
            setAnchor(pointF.x, pointF.y);
            return 0;
        }

        // The double is narrowed to float and taken as a fraction of the target size.
        @Override
        public int onNotifyScale(double v) {
            setScale((float) v);
            return 0;
        }

        // Always 0 and null: the plugin supplies no audio pulse and no anchor to the action
        // manager.
        @Override
        public double onRequireAudioPulse(String name) {
            return 0;
        }

        @Override
        public PointF onRequireAnchor(String name) {
            return null;
        }
    };

    /**
     * Passes touch input to BaseTouch2, which calls touchCallback; ignored off the work thread.
     */
    public void onTouchEvent(MotionEvent event) {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        if (null != touch) {
            touch.onTouchEvent(event);
        }
    }

    /**
     * Gives the touch mapper the surface size it needs for its coordinate conversion.
     */
    public void setSurfaceSize(final int width, final int height) {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        if (null != touch) {
            touch.setSurfaceSize(width, height);
        }
    }

    /**
     * Sets the viewport the touch mapper uses when converting event positions.
     */
    public void setEffectSurfaceViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height) {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        if (null != touch) {
            touch.setViewport(mode, x, y, width, height);
        }
    }

    /**
     * Passes the content and view sizes to the touch mapper so it can convert view positions.
     */
    public void setEffectViewLayout(int width, int height, int view_width, int view_height) {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        if (null != touch) {
            touch.setViewLayout(width, height, view_width, view_height);
        }
    }

    /**
     * Null off the work thread or whenever the active effect is not the blend effect.
     */
    public BlendBaseRender getBlendRender() {
        BaseGLThread renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return null;
        }

        return blendRender;
    }

    /**
     * Blend effect state, set together by addBlendRender and cleared together by releaseBlend.
     */
    private BitmapBaseSurface sunsetSurface;
    private BitmapBaseSurface shadowSurface;
    private BlendBaseRender blendRender;

    /**
     * Undoes init and openEffect on the work thread: touch, action manager, all effect renders,
     * the per-frame callback and the filter table, then nulls the references so init can run
     * again.
     */
    public void release() {
        BaseGLRenderer renderer = rendererRef.get();
        if (null == renderer || renderer.getWorkThread() != Thread.currentThread()) {
            return;
        }

        touch.release();
        releaseActions();
        renderer.removeRunOnDraw(drawCallback);
        // Cleared so that a later init, which adds the filters again, does not leave duplicates in
        // the table.
        filterInfos.clear();
        // Nulling these returns the plugin to its uninitialised state, which init checks before
        // accepting new surfaces.
        sourceSurfaceRef = null;
        targetSurfaceRef = null;
        listenerRef = null;
    }
}
