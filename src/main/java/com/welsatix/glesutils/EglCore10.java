/*
 * Creates and owns one EGL display connection and one OpenGL ES context through the EGL10 API, and
 * hands out window and pbuffer surfaces that callers make current, swap and destroy. Construction
 * runs the whole setup: get and initialize the default display, pick a config through the inner
 * chooser, then create a GLES 3 context when the flags ask for one and fall back to GLES 2. The
 * chooser first asks EGL for a config matching the requested sizes. Failing that, it scores every
 * ES2-renderable config and takes the closest one at or above the requested score. Display, config
 * and context are shared by every surface method, and release tears them down and resets the
 * fields so a second call makes no further EGL calls.
 */
package com.welsatix.glesutils;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.welsatix.utils.MTLog;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Manages an EGL display, config and context through the EGL10 API.
 */
@SuppressLint("NewApi")
public final class EglCore10 {
    private static final String TAG = "EglCore10";
    private static final int mEGLContextClientVersion = 2;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Stays EGL_NO_DISPLAY until setup succeeds and again after release; finalize, release, init
     * and makeCurrent use it as the "initialized" test.
     */
    private EGLDisplay     mEGLDisplay       = EGL10.EGL_NO_DISPLAY;
    private EGLContext     mEGLContext       = EGL10.EGL_NO_CONTEXT;
    /**
     * Passed to eglCreateContext as the share context; EGL_NO_CONTEXT unless a non-null context
     * was given to the two-argument constructor.
     */
    private EGLContext     mEGLShareContext  = EGL10.EGL_NO_CONTEXT;
    private EGLConfig      mEGLConfig        = null;
    /**
     * Pbuffer-only config, chosen lazily on first need and cached; it stays null, and is chosen
     * again on later calls, if no match exists.
     */
    private EGLConfig      mEGLPBConfig      = null;
    /**
     * The bit with value 1 asks for a recordable config and the bit with value 2 for a GLES 3
     * attempt; both are passed through to chooseConfig.
     */
    private int            mInitFlags;
    /**
     * -1 before setup, then EGL's major version, then 2 or 3 once a context exists.
     */
    private int            mGlVersion        = -1;
    private EGL10          mEgl              = null;
    private MTEGLConfigChooser mEglConfigChooser;
    /**
     * Order is red, green, blue, alpha, depth, stencil; chooseConfig, choosePBConfig and
     * ConfigValue all index it this way.
     */
    private int[]          mConfigAttribs = {8, 8, 8, 8, 16, 8};// RGBA + depth + stencil

    /**
     * No share context and no flags, so the result is a GLES 2 context on a non-recordable config.
     */
    public EglCore10() {
        this(null, 0);
    }

    /**
     * eglGetError returns the most recent error and resets it, so this reports only what happened
     * since the last read; any error becomes a RuntimeException with the code in hex.
     */
    private void checkEglError(String msg) {
        final int error = mEgl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Creates a pbuffer of the given size. Because checkEglError throws on any EGL error, the null
     * branch below only logs and the caller may still receive null.
     */
    public EGLSurface createOffscreenSurface(int width, int height) {
        int[] surfaceAttribs = {EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        // Shares the lazily chosen pbuffer config with getPBConfig.
        if (mEGLPBConfig == null) {
            mEGLPBConfig = mEglConfigChooser.choosePBConfig(mEgl, mEGLDisplay);
            if (mEGLPBConfig == null) MTLog.e(TAG, "choosePBConfig failed");
        }

        // The pbuffer config is used only when one was found and EglCore.mBuildVersion is below
        // 21; at 21 or above the surface always uses the context's own config.
        EGLConfig config = mEGLPBConfig != null && EglCore.mBuildVersion < 21 ? mEGLPBConfig : mEGLConfig;

        EGLSurface eglSurface = mEgl.eglCreatePbufferSurface(mEGLDisplay, config, surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            MTLog.e(TAG, "eglCreatePbufferSurface failed");

        }
        return eglSurface;
    }

    /**
     * Creates an EGL surface associated with a Surface.
     *
     * @param surface May be a Surface, SurfaceTexture or SurfaceHolder.
     */
    public EGLSurface createWindowSurface(Object surface) {
        // Rejects any other type before EGL sees it; the surface is created with the context's
        // config and no attribute list.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)
                && !(surface instanceof SurfaceHolder)) {
            throw new RuntimeException("invalid surface: " + surface);
        }

        // Create a window surface, and attach it to the Surface we received.
        int[] surfaceAttribs = {
                EGL10.EGL_NONE
        };
        EGLSurface eglSurface = mEgl.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, null);
        checkEglError("eglCreateWindowSurface");
        // Unlike createOffscreenSurface, a null result here throws.
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // release resets mEGLDisplay, so finalizing an object that was already released does
            // nothing.
            if (mEGLDisplay != EGL10.EGL_NO_DISPLAY) {
                // We're limited here -- finalizers don't run on the thread that holds
                // the EGL state, so if a surface or context is still current on another
                // thread we can't fully release it here.  Exceptions thrown from here
                // are quietly discarded.  Complain in the log file.  Don't throw.
                MTLog.w(TAG, "WARNING: EglCore was not explicitly released -- state may be leaked");
                release();
            }
        } finally {
            super.finalize();
        }
    }

    public int getGlVersion() {
        return  mGlVersion;
    }

    /**
     * Returns the cached pbuffer config, choosing it on first call; unlike createOffscreenSurface
     * it tolerates a missing chooser and may return null.
     */
    public EGLConfig getPBConfig() {
        if (mEGLPBConfig == null && mEglConfigChooser != null) {
            mEGLPBConfig = mEglConfigChooser.choosePBConfig(mEgl, mEGLDisplay);
            if (mEGLPBConfig == null) {
                MTLog.e(TAG, "choosePBConfig failed");
            }
        }

        return mEGLPBConfig;
    }

    /**
     * Full setup behind the two-argument constructor; returns 0 on success or a negative code for
     * the step that failed, which the constructor turns into an exception. A call on an already
     * initialized object returns early without touching EGL.
     */
    int init() {
        if (mEGLDisplay != EGL10.EGL_NO_DISPLAY) {
            return -0x14;
        }

        mEgl = (EGL10) EGLContext.getEGL();
        if (mEgl == null) {
            return -0x15;
        }

        mEGLDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            return -0x6007;
        }

        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEGLDisplay, version)) {
            mEGLDisplay = null;
            return -0x6007;
        }
        // This is EGL's major version. A successful ES 3 context replaces it with 3, and a
        // successful ES 2 context replaces it with 2.
        mGlVersion = version[0];

        // The chooser keeps mConfigAttribs as its requested sizes.
        mEglConfigChooser = new MTEGLConfigChooser(mConfigAttribs);
        if (mEglConfigChooser == null) {
            return -0x6008;
        }

        // Try to create an ES 3 context if requested (flag bit 2)
        if ((mInitFlags & 2) != 0) {
            MTLog.i(TAG, "Trying GLES 3");
            // chooseConfig may return an approximate config; if creating the context on it fails,
            // mEGLContext stays EGL_NO_CONTEXT and the GLES 2 path below runs.
            EGLConfig config = mEglConfigChooser.chooseConfig(mEgl, mEGLDisplay, mInitFlags, 3);
            if (config != null) {
                EGLContext context = mEgl.eglCreateContext(mEGLDisplay, config, mEGLShareContext,
                        new int[] { EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE });
                // Reading the error here also clears it, so a failed GLES 3 attempt is not
                // reported again by the checkEglError call in the GLES 2 path.
                if (mEgl.eglGetError() == EGL10.EGL_SUCCESS) {
                    mEGLConfig = config;
                    mEGLContext = context;
                    mGlVersion = 3;
                }
            }
        }
        if (EGL10.EGL_NO_CONTEXT == mEGLContext) {  // GLES 2 only, or GLES 3 attempt failed
            mEGLConfig = mEglConfigChooser.chooseConfig(mEgl, mEGLDisplay, mInitFlags, 2);
            if (null == mEGLConfig)  return -0x6009;

            mEGLContext = mEgl.eglCreateContext(mEGLDisplay, mEGLConfig, mEGLShareContext,
                    new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
            // A creation error throws here instead of returning a code.
            checkEglError("eglCreateContext");
            if (null == mEGLContext) {
                return -0x6010;
            }
            mGlVersion = 2;
        }

        return 0;
    }

    /**
     * Returns true iff the given surface and this context are current.
     */
    public boolean isCurrent(EGLSurface drawSurface) {
        // Checks both the thread's current context and its current draw surface; drawSurface must
        // be non-null because equals is called on it.
        return mEGLContext.equals(mEgl.eglGetCurrentContext()) &&
                drawSurface.equals(mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW));
    }

    public static void logCurrent(String msg) {
    }

    /**
     * Binds the context with one surface for both drawing and reading; a missing display is only
     * logged, and the result is 0 on success or -1 when EGL fails.
     */
    public int makeCurrent(EGLSurface drawSurface) {
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            // called makeCurrent() before create?
            MTLog.i(TAG, "NOTE: makeCurrent w/o display");
        }
        if (!mEgl.eglMakeCurrent(mEGLDisplay, drawSurface, drawSurface, mEGLContext)) {
            MTLog.e(TAG, "eglMakeCurrent failed");
            return -0x01;
        }

        return 0;
    }

    /**
     * Same contract, with separate draw and read surfaces.
     */
    public int makeCurrent(EGLSurface drawSurface, EGLSurface readSurface) {
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            // called makeCurrent() before create?
            MTLog.i(TAG, "NOTE: makeCurrent w/o display");
        }
        if (!mEgl.eglMakeCurrent(mEGLDisplay, drawSurface, readSurface, mEGLContext)) {
            MTLog.e(TAG, "eglMakeCurrent(draw,read) failed");
            return -0x01;
        }

        return 0;
    }

    /**
     * Unbinds any context and surfaces from the calling thread; returns -1 when EGL fails.
     */
    public int makeNothingCurrent() {
        if (!mEgl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
            MTLog.e(TAG, "eglMakeCurrent failed");
            return -0x01;
        }

        return 0;
    }

    public String queryString(int what) {
        return mEgl.eglQueryString(mEGLDisplay, what);
    }

    public int querySurface(EGLSurface eglSurface, int what) {
        final int[] value = new int[1];
        // The boolean result is ignored, so a failed query returns the 0 from the fresh array.
        mEgl.eglQuerySurface(mEGLDisplay, eglSurface, what, value);
        return value[0];
    }


    /**
     * Unbinds, destroys the context and terminates the display, then resets display, context,
     * share context, config and flags. A second call skips the EGL calls because the display is
     * already reset.
     */
    public void release() {
        if (mEGLDisplay != EGL10.EGL_NO_DISPLAY) {
            // Android is unusual in that it uses a reference-counted EGLDisplay.  So for
            // every eglInitialize() we need an eglTerminate().
            mEgl.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroyContext(mEGLDisplay, mEGLContext);
            mEgl.eglTerminate(mEGLDisplay);
        }

        mEGLDisplay = EGL10.EGL_NO_DISPLAY;
        mEGLContext = EGL10.EGL_NO_CONTEXT;
        mEGLShareContext = EGL10.EGL_NO_CONTEXT;
        mEGLConfig = null;
        mInitFlags = 0;
    }

    public void releaseSurface(EGLSurface eglSurface) {
        mEgl.eglDestroySurface(mEGLDisplay, eglSurface);
    }

    /**
     * Returns EGL's result directly; false means the swap failed.
     */
    public boolean swapBuffers(EGLSurface eglSurface) {
        return mEgl.eglSwapBuffers(mEGLDisplay, eglSurface);
    }

    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
    }

    /**
     * A null sharedContext with flags 0 gives an unshared GLES 2 context. Any nonzero init code,
     * e.g. -0x6009 when no GLES 2 config is found, becomes a RuntimeException naming that code.
     */
    public EglCore10(EGLContext sharedContext, int flags) {
        if (sharedContext != null) {
            mEGLShareContext = sharedContext;
        }
        mInitFlags = flags;
        int ret = init();
        if (ret != 0) {
            throw new RuntimeException("unable to initialize EGL10: " + ret);
        }
    }

    /**
     * Standalone setup that bypasses init: it never tries GLES 3 and never shares a context, but
     * it still passes flags to chooseConfig, so the recordable bit is honoured. Failures throw
     * directly instead of returning codes.
     */
    public EglCore10(int flags) {
        if (mEGLDisplay != EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }

        mEgl = (EGL10) EGLContext.getEGL();
        mEGLDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL10 display");
        }

        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEGLDisplay, version)) {
            mEGLDisplay = null;
            throw new RuntimeException("unable to initialize EGL10");
        }
        mGlVersion = version[0];

        mEglConfigChooser = new MTEGLConfigChooser(mConfigAttribs);
        if (mEglConfigChooser == null) {
            throw new RuntimeException("unable to initialize EGL10");
        }

        mInitFlags = flags;
        mEGLConfig = mEglConfigChooser.chooseConfig(mEgl, mEGLDisplay, mInitFlags, 2);
        if (null == mEGLConfig) {
            throw new RuntimeException("eglConfig not initialized");
        }

        mEGLContext = mEgl.eglCreateContext(mEGLDisplay, mEGLConfig, EGL10.EGL_NO_CONTEXT,
                new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
        checkEglError("eglCreateContext");
        if (null == mEGLContext) {
            throw new RuntimeException("null context");
        }
        mGlVersion = 2;
    }

    /**
     * Inner class, so each chooser belongs to an EglCore10 instance. It picks window configs by
     * exact request or closest score, and pbuffer configs by exact request only.
     */
    public class MTEGLConfigChooser {
        // Subclasses can adjust these values:
        protected int[] configAttribs;

        /**
         * Builds the same six-slot layout as mConfigAttribs.
         */
        public MTEGLConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            configAttribs = new int[] { r, g, b, a, depth, stencil };
        }

        public MTEGLConfigChooser(int[] configAttribs) {
            this.configAttribs = configAttribs;
        }

    /**
     * Returns defaultValue when the query fails; callers pass 0, which calcValue treats as the
     * attribute being absent.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
            EGLConfig config, int attribute, int defaultValue) {
              int[] value = new int[1];
              if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                  return value[0];
              }
              return defaultValue;
        }

        /**
         * Pairs a config with its six sizes and a score used for sorting and for the closest-match
         * search in chooseConfig.
         */
        class ConfigValue implements Comparable<ConfigValue>{
            public EGLConfig config = null;
            public int[] configAttribs = null;
            public int value = 0;

            public ConfigValue(EGL10 egl, EGLDisplay display, EGLConfig config) {
                this.config = config;
                configAttribs = new int[6];
                configAttribs[0] = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                configAttribs[1] = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                configAttribs[2] = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                configAttribs[3] = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                configAttribs[4] = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                configAttribs[5] = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

                calcValue();
            }

            /**
             * Scores requested sizes rather than a real config; chooseConfig uses this as the
             * search key.
             */
            public ConfigValue(int[] configAttribs) {
                this.configAttribs = configAttribs;
                calcValue();
            }

            /**
             * Packs the sizes into separate bit ranges so higher-priority traits dominate. Alpha
             * present is bit 30, depth present bit 29 and stencil present bit 28; alpha size mod
             * 16 fills bits 24 to 27. Green, blue and red mod 16 start at bits 20, 16 and 12,
             * depth mod 64 fills bits 6 to 11 and stencil mod 64 bits 0 to 5. The largest possible
             * total is exactly Integer.MAX_VALUE, so it never overflows. The default sizes
             * 8,8,8,8,16,8 score 2022212616.
             */
            private void calcValue() {
                if (configAttribs[4] > 0) {
                    value += 32 << 24;
                    value += (configAttribs[4] % 64) << 6;
                }
                if (configAttribs[5] > 0) {
                    value += 16 << 24;
                    value += (configAttribs[5] % 64);
                }
                if (configAttribs[3] > 0) {
                    value += 64 << 24;
                    value += (configAttribs[3] % 16) << 24;
                }
                if (configAttribs[1] > 0) {
                    value += (configAttribs[1] % 16) << 20;
                }
                if (configAttribs[2] > 0) {
                    value += (configAttribs[2] % 16) << 16;
                }
                if (configAttribs[0] > 0) {
                    value += (configAttribs[0] % 16) << 12;
                }
            }

            @Override
            public String toString() {
                // Prints the alpha, blue, green and red sizes run together with no separators,
                // e.g. 8888.
                String str = "{ color: " + configAttribs[3] + configAttribs[2] + configAttribs[1] + configAttribs[0]
                        + "; depth: " + configAttribs[4]
                        + "; stencil: " + configAttribs[5] + ";}";
                return str;
            }

            @Override
            public int compareTo(ConfigValue another) {
                if (value < another.value)
                    return -1;
                if (value > another.value)
                    return 1;
                return 0;
            }
        }

        /**
         * First asks EGL for one config with the requested RGBA and depth sizes and renderable
         * type. Stencil is not part of this request and only matters in the fallback scoring.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, int flags, int version) {
            // 68: ES3 | ES2 renderable bits, 4: ES2 renderable bit
            int eglVersionFlag = (version >= 3) ? 68 : 4;
            int[] attribs = {
                    EGL10.EGL_RED_SIZE, configAttribs[0],
                    EGL10.EGL_GREEN_SIZE, configAttribs[1],
                    EGL10.EGL_BLUE_SIZE, configAttribs[2],
                    EGL10.EGL_ALPHA_SIZE, configAttribs[3],
                    EGL10.EGL_DEPTH_SIZE, configAttribs[4],
                    EGL10.EGL_RENDERABLE_TYPE, eglVersionFlag,
                    EGL10.EGL_NONE, 0,      // placeholder for recordable [@-3]
                    EGL10.EGL_NONE };

            // flag bit 1: recordable surface (EGL_RECORDABLE_ANDROID = 0x3142)
            if ((flags & 1) != 0) {
                attribs[attribs.length - 3] = 0x3142;
                attribs[attribs.length - 2] = 1;
            }
            // Only the first match is taken.
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (egl.eglChooseConfig(display, attribs, configs, configs.length,
                    numConfigs) && numConfigs[0] > 0) {
                return configs[0];
            }

            //if can't find a suitable config, try to find another.
            attribs = new int[] {
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_NONE };
            // Fallback: the first call, with a null array, counts every ES2-renderable config and
            // the second fetches them all; this list ignores the requested version.
            if (egl.eglChooseConfig(display, attribs, null, 0, numConfigs) && (numConfigs[0] > 0)) {
                int numConfig = numConfigs[0];
                ConfigValue[] confs = new ConfigValue[numConfig];
                EGLConfig[] cfgs = new EGLConfig[numConfig];
                egl.eglChooseConfig(display, attribs, cfgs, numConfig, numConfigs);
                for (int i = 0; i < numConfig; i++) {
                    confs[i] = new ConfigValue(egl, display, cfgs[i]);
                }
                // Ascending by score.
                Arrays.sort(confs);

                ConfigValue candidate = new ConfigValue(configAttribs);
                int found = 0;
                int end = numConfig;

                // Binary search that leaves found at the last entry whose score is not above the
                // candidate's, or at 0 if all are above. E.g. with scores 10, 20, 30 and candidate
                // 25: half 1 sets found to 1, then half 2 sets end to 2, so found stays 1. The
                // step below then moves to 2, the lowest score at or above 25. With candidate 20
                // the loop also stops at 1, and that exact match is kept.
                while (found < (end - 1)) {
                    int half = (found + end) / 2;
                    if (candidate.compareTo(confs[half]) < 0) {
                        end = half;
                    } else {
                        found = half;
                    }
                }
                // Steps one past the stopping index when that entry scores below the candidate,
                // unless it is already the last entry, so found stays within 0..numConfig-1.
                if (found != (numConfig - 1) && confs[found].compareTo(candidate) < 0) {
                    found += 1;
                }

                MTLog.w("cocos2d", "Can't find EGLConfig match: " + candidate.toString() + ", instead of closest one:" + confs[found].toString());
                EGLConfig theConfig = confs[found].config;
                return theConfig;
            }

            // In init a null here skips the GLES 3 attempt, or makes the GLES 2 path return
            // -0x6009.
            MTLog.e("device_policy", "Can not select an EGLConfig for rendering.");
            return null;
        }

        /**
         * Requests only the RGBA sizes and pbuffer support, with no depth, stencil or renderable
         * type, and returns the first match or null.
         */
        public EGLConfig choosePBConfig(EGL10 egl, EGLDisplay display) {
            int[] attribs = {
                      EGL10.EGL_RED_SIZE, configAttribs[0],
                      EGL10.EGL_GREEN_SIZE, configAttribs[1],
                      EGL10.EGL_BLUE_SIZE, configAttribs[2],
                      EGL10.EGL_ALPHA_SIZE, configAttribs[3], //IMPORTANT: to support alpha channel
                      EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                      EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!egl.eglChooseConfig(display, attribs, configs, 1, numConfigs) || (numConfigs[0] <= 0) ) {
                return null;
            }

            return configs[0];
        }
    }
}
