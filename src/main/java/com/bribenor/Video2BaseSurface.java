/*
 * Plays a video through a caller-supplied PlayerInterface into the superclass SurfaceTexture, and
 * draws it with a shader that takes color from one half of each frame and alpha from the other
 * half. init reads a gift configuration from a directory to find the video and the repeat count,
 * then passes them to initWithUrl. initWithUrl attaches the player and drives it through the
 * states kept in mPlayerState, and each player* helper acts only from the states it lists. Player
 * callbacks run on the constructing thread's Looper. User callbacks go through mListenerHandler
 * when one is given.
 */
package com.bribenor;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.welsatix.image.MTGiftInfoManager;
import com.welsatix.utils.MTFileUtils;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseFilter.BaseFilter;

import java.io.File;

/**
 * Adds a video player, a play count and gift-based layout to the superclass texture surface.
 */
public class Video2BaseSurface extends SurfaceTextureBaseSurface
{
    private static final String TAG = "BaseRender.Video2BaseSurface";

    private static final String FILE_SEPARATOR = "/";

    /**
     * Transforms positions by vertexMatrix and texture coordinates by textureMatrix, and passes
     * only the xy of the transformed coordinate to the fragment stage.
     */
    private static final String MATRIX_VERTEX_SHADER = "uniform mat4 vertexMatrix;\nuniform mat4 textureMatrix;\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = vertexMatrix * position;\n    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n}";

    // Right half of the frame carries the color, left half carries the alpha (green channel)
    private static final String ALPHA_FRAGMENT_SHADER_OES_2 = "#extension GL_OES_EGL_image_external : require\nvarying highp vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main() {\n    gl_FragColor = vec4(texture2D(inputImageTexture, vec2(textureCoordinate.x / 2.0 + 0.5, textureCoordinate.y)).rgb, \n        texture2D(inputImageTexture, vec2(textureCoordinate.x / 2.0, textureCoordinate.y)).g);\n}";

    //-------------------------------------------------
    // 错误码定义
    //-------------------------------------------------
    public static final int VIDEO2_ERROR_CODE_INIT_ERROR = -1;
    /**
     * Errors are negative and success is zero, so results are tested for failure with <
     * VIDEO2_ERROR_CODE_OK.
     */
    public static final int VIDEO2_ERROR_CODE_OK = 0;
    public static final int VIDEO2_ERROR_CODE_FILE_NOT_EXIST = -101;
    public static final int VIDEO2_ERROR_CODE_BAT_CONFIG = -102;
    public static final int VIDEO2_ERROR_CODE_PLAYER_ERROR = -103;

    /**
     * States passed to onVideoStateChanged: EOF comes with error 0, and ERROR comes with
     * VIDEO2_ERROR_CODE_PLAYER_ERROR.
     */
    public static final int VIDEO2_STATE_EOF = 0;
    public static final int VIDEO2_STATE_ERROR = -1;

    //-------------------------------------------------
    // 播放器接口相关
    //-------------------------------------------------
    private final Handler mHandler;
    /**
     * Null until initWithUrl passes its checks, and null again after release; every player* helper
     * does nothing while it is null.
     */
    private PlayerInterface mPlayerInterface;
    /**
     * Starts at END, which no helper accepts, so the player cannot be driven until initWithUrl
     * sets IDLE; release sets END again.
     */
    private int mPlayerState = PLAYER_STATE_END;
    public static final int PLAYER_STATE_IDLE = 0;
    public static final int PLAYER_STATE_INITIALIZED = 1;
    public static final int PLAYER_STATE_PREPARING = 2;
    public static final int PLAYER_STATE_PREPARED = 3;
    public static final int PLAYER_STATE_STARTED = 4;
    public static final int PLAYER_STATE_PAUSED = 5;
    public static final int PLAYER_STATE_STOPPED = 6;
    public static final int PLAYER_STATE_PLAYBACK_COMPLETED = 7;
    public static final int PLAYER_STATE_ERROR = -1;
    public static final int PLAYER_STATE_END = -2;

    /**
     * Plays left before stopping, where 0 means endless looping. Example: with 2, the first
     * completion decrements to 1 and restarts; the second reaches 0, stops and reports EOF, so the
     * video plays twice.
     */
    private int mRepeats;
    /**
     * Last size reported by the player. initWithUrl resets it to 0, so the first nonzero size
     * report always counts as a change.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Parsed gift configuration from init. setViewportOnTarget reads layout values from it, and it
     * is released when init fails and in release.
     */
    private MTGiftInfoManager mGiftInfoManager;

    // listener
    public interface Video2BaseSurfaceListener
    {
        public void onFirstFrame();
        public void onVideoStateChanged(final Video2BaseSurface video, int state, int error);
    }

    /**
     * When null, listener callbacks run inline on whichever thread triggers them instead of being
     * posted.
     */
    private Handler mListenerHandler;
    private Video2BaseSurfaceListener mListener;

    /**
     * The player may call these on any thread, because callRunnable moves the work onto mHandler's
     * thread.
     */
    public interface PlayerListener
    {
        public void onCompletion();
        public boolean onError(int what, int extra);
        public void onPrepared();
        public void onVideoSizeChanged(int width, int height);
    }

    /**
     * Boolean results report whether the player accepted the call; setSurface(null) is used to
     * detach output.
     */
    public interface PlayerInterface {
        public void prepareAsync();
        public boolean setDataSource(String url);
        public void reset();
        public void setListener(final PlayerListener listener);
        public void start();
        public void pause();
        public void restart();
        public void stop();
        public void setLooping(boolean looping);
        public boolean setSurface(SurfaceTexture surface);
    }

    //-------------------------------------------------
    // BaseRender 相关
    //-------------------------------------------------
    private BaseGLUtils.BlendSrcType mBlendSrcType = BaseGLUtils.BlendSrcType.BLEND_SRC_ALPHA;

    /**
     * Links the superclass surface lifecycle to the player. A new texture is given to the player
     * and playback is started; a destroyed texture pauses playback and detaches the surface.
     */
    private final SurfaceTextureBaseSurface.SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureBaseSurface.SurfaceTextureListener()
    {
        // Only ever set to true, so onFirstFrame fires once for the whole life of this object, not
        // once per init.
        private boolean mFirstFrame = false;

        @Override
        public void onSurfaceTextureCreated(final SurfaceTexture surface)
        {
            playerSetSurface(surface);
            // playerStart acts only from PREPARED, STARTED, PAUSED or PLAYBACK_COMPLETED. Before
            // preparation ends this does nothing, and onPrepared starts playback later.
            playerStart();
        }
        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface)
        {
            playerPause();
            // Returns whether the player accepted the null surface; with no player attached this
            // is true.
            return playerSetSurface(null);
        }
        @Override
        public void onSurfaceTextureUpdating(final SurfaceTexture surface)
        {
            if (!mFirstFrame)
            {
                mFirstFrame = true;

                if (mListener != null)
                {
                    if (mListenerHandler != null)
                    {
                        // Copied to a local so the posted call still reaches the listener even if
                        // release clears mListener before the handler runs.
                        final Video2BaseSurfaceListener listener = mListener;
                        mListenerHandler.post(listener::onFirstFrame);
                    }
                    else
                    {
                        mListener.onFirstFrame();
                    }
                }
            }
        }
        @Override
        public void onFrameAvailable(final SurfaceTexture surface)
        {
        }
    };

    private final PlayerListener mPlayerListener = new PlayerListener()
    {
        // Runs a player callback on mHandler's Looper, inline when already on it and posted
        // otherwise. A null mHandler drops the callback, but initWithUrl never attaches a player
        // when mHandler is null.
        private void callRunnable(final Runnable runnable)
        {
            if (mHandler != null)
            {
                if (mHandler.getLooper() == Looper.myLooper())
                {
                    runnable.run();
                }
                else
                {
                    mHandler.post(runnable);
                }
            }
        }

        @Override
        public void onCompletion()
        {
            callRunnable(() ->
            {
                if (mPlayerInterface != null)
                {
                    // Only a STARTED player is marked PLAYBACK_COMPLETED, so a paused or stopped
                    // player keeps its state.
                    if (mPlayerState == PLAYER_STATE_STARTED)
                    {
                        mPlayerState = PLAYER_STATE_PLAYBACK_COMPLETED;
                    }
                }

                // A count of 0 means endless play. The player was also set to loop, and restart is
                // still called on every completion.
                if (mRepeats == 0)
                {
                    playerRestart();
                }
                else
                {
                    // Each completion uses up one play. Reaching 0 stops the player and reports
                    // EOF once instead of restarting.
                    mRepeats--;
                    if (mRepeats > 0)
                    {
                        playerRestart();
                    }
                    else
                    {
                        playerStop();

                        if (mListener != null)
                        {
                            if (mListenerHandler != null)
                            {
                                final Video2BaseSurfaceListener listener = mListener;
                                mListenerHandler.post(() -> listener.onVideoStateChanged(Video2BaseSurface.this, VIDEO2_STATE_EOF, 0));
                            }
                            else
                            {
                                mListener.onVideoStateChanged(Video2BaseSurface.this, VIDEO2_STATE_EOF, 0);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public boolean onError(final int what, final int extra)
        {
            callRunnable(() ->
            {
                if (mPlayerInterface != null)
                {
                    // VIDEO2_STATE_ERROR has the same value as PLAYER_STATE_ERROR. From that
                    // state, playerReset is the only helper that acts.
                    mPlayerState = VIDEO2_STATE_ERROR;
                }

                if (mListener != null)
                {
                    if (mListenerHandler != null)
                    {
                        final Video2BaseSurfaceListener listener = mListener;
                        mListenerHandler.post(() -> listener.onVideoStateChanged(Video2BaseSurface.this, VIDEO2_STATE_ERROR, VIDEO2_ERROR_CODE_PLAYER_ERROR));
                    }
                    else
                    {
                        mListener.onVideoStateChanged(Video2BaseSurface.this, VIDEO2_STATE_ERROR, VIDEO2_ERROR_CODE_PLAYER_ERROR);
                    }
                }
            });

            // The player receives false whatever the error.
            return false;
        }

        @Override
        public void onPrepared()
        {
            callRunnable(() ->
            {
                if (mPlayerInterface != null)
                {
                    // Only a PREPARING player becomes PREPARED, so a prepared callback that
                    // arrives after a stop or reset cannot enable start.
                    if (mPlayerState == PLAYER_STATE_PREPARING)
                    {
                        mPlayerState = PLAYER_STATE_PREPARED;
                    }
                }

                // Playback starts as soon as preparation ends, whether or not a surface has been
                // attached yet.
                playerStart();
            });
        }

        // SurfaceTexture.setDefaultBufferSize needs API level 15, hence the annotation.
        @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        @Override
        public void onVideoSizeChanged(final int width, final int height)
        {
            callRunnable(() ->
            {
                // Example: a 720x640 frame sets the render surface to 360x640, because each half
                // of the frame holds one picture, while the texture buffer keeps the full 720x640.
                if ((mVideoWidth != width) || (mVideoHeight != height))
                {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    setSurfaceSize(width / 2, height);

                    // Read once into a local so the null check and the call use the same
                    // reference.
                    final SurfaceTexture surfaceTexture = mSurfaceTexture;
                    if (surfaceTexture != null)
                    {
                        surfaceTexture.setDefaultBufferSize(width, height);
                    }
                }
            });
        }
    };

    //-------------------------------------------------
    // BaseRender 相关函数
    //-------------------------------------------------
    @Override
    protected BaseRender newDefaultBaseRender()
    {
        // The default renderer pairs the matrix vertex shader with the split color/alpha fragment
        // shader, which samples an external OES texture.
        return new SquareTexturesBaseRender(new BaseFilter(MATRIX_VERTEX_SHADER, ALPHA_FRAGMENT_SHADER_OES_2));
    }

    //-------------------------------------------------
    // 播放器相关函数
    //-------------------------------------------------
    private void playerPause()
    {
        // Pause is accepted from STARTED, PAUSED or PLAYBACK_COMPLETED; from any other state the
        // call is skipped and the state is unchanged.
        if (mPlayerInterface != null)
        {
            if ((mPlayerState == PLAYER_STATE_STARTED) ||
                    (mPlayerState == PLAYER_STATE_PAUSED) ||
                    (mPlayerState == PLAYER_STATE_PLAYBACK_COMPLETED))
            {
                mPlayerInterface.pause();

                mPlayerState = PLAYER_STATE_PAUSED;
            }
        }
    }

    private void playerPrepareAsync()
    {
        // prepareAsync is issued only from INITIALIZED or STOPPED. The state stays PREPARING until
        // onPrepared moves it to PREPARED.
        if (mPlayerInterface != null)
        {
            if ((mPlayerState == PLAYER_STATE_INITIALIZED) ||
                    (mPlayerState == PLAYER_STATE_STOPPED))
            {
                mPlayerInterface.prepareAsync();

                mPlayerState = PLAYER_STATE_PREPARING;
            }
        }
    }

    private void playerReset()
    {
        if (mPlayerInterface != null)
        {
            // Every state except PREPARING and END is accepted, so a reset while preparation is
            // pending, or after release, does nothing.
            if ((mPlayerState == PLAYER_STATE_IDLE) ||
                    (mPlayerState == PLAYER_STATE_INITIALIZED) ||
                    (mPlayerState == PLAYER_STATE_PREPARED) ||
                    (mPlayerState == PLAYER_STATE_STARTED) ||
                    (mPlayerState == PLAYER_STATE_PAUSED) ||
                    (mPlayerState == PLAYER_STATE_STOPPED) ||
                    (mPlayerState == PLAYER_STATE_PLAYBACK_COMPLETED) ||
                    (mPlayerState == PLAYER_STATE_ERROR))
            {
                mPlayerInterface.reset();

                mPlayerState = PLAYER_STATE_IDLE;
            }
        }
    }

    private void playerRestart()
    {
        if (mPlayerInterface != null)
        {
            // Sets STARTED directly, which lets onCompletion begin the next play without a new
            // prepare.
            if ((mPlayerState == PLAYER_STATE_PREPARED) ||
                    (mPlayerState == PLAYER_STATE_STARTED) ||
                    (mPlayerState == PLAYER_STATE_PAUSED) ||
                    (mPlayerState == PLAYER_STATE_PLAYBACK_COMPLETED))
            {
                mPlayerInterface.restart();

                mPlayerState = PLAYER_STATE_STARTED;
            }
        }
    }

    private boolean playerSetDataSource(final String playerUrl)
    {
        // Only an IDLE player takes a data source; if the player returns false, the state stays
        // IDLE.
        if ((mPlayerInterface != null) && (mPlayerState == PLAYER_STATE_IDLE))
        {
            if (mPlayerInterface.setDataSource(playerUrl))
            {
                mPlayerState = PLAYER_STATE_INITIALIZED;
                return true;
            }
        }

        return false;
    }

    private void playerSetListener(final PlayerListener listener)
    {
        // Not gated by state, so initWithUrl can attach the listener before reset and release can
        // detach it in any state.
        if (mPlayerInterface != null)
        {
            mPlayerInterface.setListener(listener);
        }
    }

    private void playerSetLooping(boolean looping)
    {
        if (mPlayerInterface != null)
        {
            // Every state except PREPARING, ERROR and END is accepted.
            if ((mPlayerState == PLAYER_STATE_IDLE) ||
                    (mPlayerState == PLAYER_STATE_INITIALIZED) ||
                    (mPlayerState == PLAYER_STATE_STOPPED) ||
                    (mPlayerState == PLAYER_STATE_PREPARED) ||
                    (mPlayerState == PLAYER_STATE_STARTED) ||
                    (mPlayerState == PLAYER_STATE_PAUSED) ||
                    (mPlayerState == PLAYER_STATE_PLAYBACK_COMPLETED))
            {
                mPlayerInterface.setLooping(looping);
            }
        }
    }

    private boolean playerSetSurface(final SurfaceTexture surface)
    {
        // Not gated by state, so the surface can be attached or detached before, during or after
        // preparation.
        if (mPlayerInterface != null)
        {
            return mPlayerInterface.setSurface(surface);
        }
        else
        {
            return true;
        }
    }

    private void playerStart()
    {
        if (mPlayerInterface != null)
        {
            // Moves to STARTED from PREPARED, STARTED, PAUSED or PLAYBACK_COMPLETED, so the same
            // call also resumes after a pause.
            if ((mPlayerState == PLAYER_STATE_PREPARED) ||
                    (mPlayerState == PLAYER_STATE_STARTED) ||
                    (mPlayerState == PLAYER_STATE_PAUSED) ||
                    (mPlayerState == PLAYER_STATE_PLAYBACK_COMPLETED))
            {
                mPlayerInterface.start();

                mPlayerState = PLAYER_STATE_STARTED;
            }
        }
    }

    private void playerStop()
    {
        if (mPlayerInterface != null)
        {
            // STOPPED is accepted, so a second stop, such as release after the EOF stop, calls the
            // player again and keeps the state.
            if ((mPlayerState == PLAYER_STATE_PREPARED) ||
                    (mPlayerState == PLAYER_STATE_STARTED) ||
                    (mPlayerState == PLAYER_STATE_STOPPED) ||
                    (mPlayerState == PLAYER_STATE_PAUSED) ||
                    (mPlayerState == PLAYER_STATE_PLAYBACK_COMPLETED))
            {
                mPlayerInterface.stop();

                mPlayerState = PLAYER_STATE_STOPPED;
            }
        }
    }

    private void releaseGiftInfoManager()
    {
        // Clearing the field makes a second call do nothing, for example when init failure is
        // followed by release.
        if (mGiftInfoManager != null)
        {
            mGiftInfoManager.release();
            mGiftInfoManager = null;
        }
    }

    //-------------------------------------------------
    // Video2BaseSurface 相关函数
    //-------------------------------------------------
    public Video2BaseSurface()
    {
        // Binds mHandler to the constructing thread's Looper. Without one it stays null, and both
        // public init paths return VIDEO2_ERROR_CODE_INIT_ERROR.
        final Looper myLooper = Looper.myLooper();
        if (myLooper != null)
        {
            mHandler = new Handler(myLooper);
        }
        else
        {
            mHandler = null;
        }
    }

    @Override
    public BaseGLUtils.BlendSrcType getBlendSrcType()
    {
        // BLEND_SRC_ALPHA until setBlendSrcType changes it.
        return mBlendSrcType;
    }

    public int init(final String localPath,
                    int repeats,
                    final PlayerInterface playerInterface,
                    final Handler listenerHandler,
                    final Video2BaseSurfaceListener listener)
    {
        // Checked before anything is allocated, so these early returns leave no gift manager
        // behind.
        if ((localPath == null) ||
                (playerInterface == null) ||
                (mHandler == null))
        {
            LogDebug.e(TAG, "init() error! (playerUrl == null || playerInterface == null || mHandler == null)");
            return VIDEO2_ERROR_CODE_INIT_ERROR;
        }

        if (!MTFileUtils.isPathExists(localPath))
        {
            LogDebug.e(TAG, "init() error! (!MTFileUtils.isPathExists())");
            return VIDEO2_ERROR_CODE_FILE_NOT_EXIST;
        }

        String playerUrl = null;
        // Stays BAT_CONFIG unless a usable video is found, so a config with neither a URL nor an
        // existing named file fails.
        int result = VIDEO2_ERROR_CODE_BAT_CONFIG;

        mGiftInfoManager = new MTGiftInfoManager();
        int initResult = mGiftInfoManager.initWithLocalVideoConfig(localPath);
        // Any nonzero result is a failure: -23 is reported as FILE_NOT_EXIST, and every other
        // value as BAT_CONFIG.
        if (initResult != VIDEO2_ERROR_CODE_OK)
        {
            LogDebug.e(TAG, "init() error! mGiftInfoManager.initWithLocalConfig() = " + initResult);
            if (initResult == -23)
            {
                result = VIDEO2_ERROR_CODE_FILE_NOT_EXIST;
            }
            else
            {
                result = VIDEO2_ERROR_CODE_BAT_CONFIG;
            }
        }
        else
        {
            playerUrl = mGiftInfoManager.getVideoUrl(0);
            if ((playerUrl != null) && (!playerUrl.equals("")))
            {
                // The caller's count is multiplied by the configured count, each clamped at 0.
                // Example: caller 2 and config 3 give 6 plays; a 0 on either side gives 0, which
                // initWithUrl treats as endless looping.
                repeats = Math.max(repeats, 0) * Math.max(mGiftInfoManager.getRepeatNum(0, 0), 0);
                result = initResult;
            }
            else
            {
                String videoName = mGiftInfoManager.getVideoName(0);
                if ((videoName != null) && (!videoName.equals("")))
                {
                    // Used when the config has no URL. The video is taken as the named .mp4 inside
                    // localPath, and only if that file exists.
                    playerUrl = localPath + FILE_SEPARATOR + videoName + ".mp4";
                    File file = new File(playerUrl);
                    if (file.exists())
                    {
                        repeats = Math.max(repeats, 0) * Math.max(mGiftInfoManager.getRepeatNum(0, 0), 0);
                        result = initResult;
                    }
                }
            }
        }

        if (result < VIDEO2_ERROR_CODE_OK)
        {
            releaseGiftInfoManager();
            return result;
        }

        // On success the gift manager is kept, because setViewportOnTarget reads from it; on
        // failure it is released here.
        final int urlResult = initWithUrl(playerUrl, repeats, playerInterface, listenerHandler, listener);
        if (urlResult < VIDEO2_ERROR_CODE_OK)
        {
            releaseGiftInfoManager();
        }
        return urlResult;
    }

    public int initWithUrl(final String playerUrl, int repeats, final PlayerInterface playerInterface, final Handler listenerHandler, final Video2BaseSurfaceListener listener)
    {
        if ((playerUrl == null) ||
                (playerInterface == null) ||
                (mHandler == null))
        {
            LogDebug.e(TAG, "init() error! (playerUrl == null || playerInterface == null || mHandler == null)");
            return VIDEO2_ERROR_CODE_INIT_ERROR;
        }

        // The superclass is started with this class's surface listener and no listener handler.
        // Calling super directly bypasses the overridden two-argument init, which always fails.
        if (super.init(null, mSurfaceTextureListener) < VIDEO2_ERROR_CODE_OK)
        {
            return VIDEO2_ERROR_CODE_INIT_ERROR;
        }

        // More than 100 repeats is treated as endless looping
        mRepeats = Math.max(repeats, 0);
        // Example: 150 becomes 0 and so loops forever, while 100 plays exactly 100 times.
        if (mRepeats > 100)
        {
            mRepeats = 0;
        }

        mPlayerInterface = playerInterface;
        // Set to IDLE before playerReset so the reset below is accepted and the player is reset
        // before it gets a data source.
        mPlayerState = PLAYER_STATE_IDLE;
        mVideoWidth = 0;
        mVideoHeight = 0;

        mListenerHandler = listenerHandler;
        mListener = listener;

        // The listener is attached before preparation starts, so onPrepared and onVideoSizeChanged
        // reach this object.
        playerSetListener(mPlayerListener);
        playerReset();
        if (!playerSetDataSource(playerUrl))
        {
            // Undoes super.init and detaches the player before reporting the data source failure.
            release();
            return VIDEO2_ERROR_CODE_PLAYER_ERROR;
        }

        // The player loops by itself only for endless play; counted repeats depend on onCompletion
        // restarting it.
        playerSetLooping(mRepeats == 0);
        playerPrepareAsync();

        // onSurfaceTextureCreated hands over a texture only when the texture is created, so one
        // that already exists is attached here.
        if (mSurfaceTexture != null)
        {
            playerSetSurface(mSurfaceTexture);
        }

        return VIDEO2_ERROR_CODE_OK;
    }

    @Override
    public void release()
    {
        // Calls from any other thread are logged and ignored entirely.
        if (getWorkThread() != Thread.currentThread())
        {
            LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
            return;
        }

        // Superclass resources are released first; then the player is stopped, its listener
        // detached and every reference cleared, so later helpers find no player.
        super.release();

        playerStop();
        playerSetListener(null);

        mPlayerInterface = null;
        mPlayerState = PLAYER_STATE_END;

        mListenerHandler = null;
        mListener = null;

        releaseGiftInfoManager();
    }

    public void setBlendSrcType(final BaseGLUtils.BlendSrcType blendSrcType)
    {
        // Changes are accepted only on the work thread; calls from other threads are logged and
        // dropped.
        if (getWorkThread() != Thread.currentThread())
        {
            LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
            return;
        }

        mBlendSrcType = blendSrcType;
    }

    @Override
    public int setViewportOnTarget(BaseSurface target, BaseRender.DisplayMode displayMode, int posX, int posY, int viewWidth, int viewHeight)
    {
        // Returns -1 off the work thread, when no gift manager exists, or for an unknown image
        // type.
        if (getWorkThread() != Thread.currentThread())
        {
            LogDebug.e(TAG, "setViewportOnTarget() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        }

        // Only LANDSCAPE and PORTRAIT are computed from the gift config, and the result is passed
        // on as FULL with the computed rectangle. Other modes pass through unchanged.
        if ((displayMode == BaseRender.DisplayMode.LANDSCAPE) || (displayMode == BaseRender.DisplayMode.PORTRAIT))
        {
            if (mGiftInfoManager == null)
            {
                return -1;
            }

            final int srcWidth = mGiftInfoManager.getGiftImageWidth(0);
            final int srcHeight = mGiftInfoManager.getGiftImageHeight(0);
            final int type = mGiftInfoManager.getGiftImageType(0);

            int displayWidth;
            int displayHeight;
            double startY;
            // Type 0 fits the image to the view height in landscape and to the view width in
            // portrait. Example: a 750x1334 image in a 1080x1920 portrait view gives 1080x1920,
            // because 1334*1080/750 truncates to 1920.
            if (type == 0)
            {
                startY = mGiftInfoManager.getGiftImageStartY(0);

                if (displayMode == BaseRender.DisplayMode.LANDSCAPE)
                {
                    displayWidth = srcWidth * viewHeight / srcHeight;
                    displayHeight = viewHeight;
                }
                else
                {
                    displayWidth = viewWidth;
                    displayHeight = srcHeight * viewWidth / srcWidth;
                }
            }
            else
            {
                if (displayMode == BaseRender.DisplayMode.LANDSCAPE)
                {
                    startY = mGiftInfoManager.getGiftLandscapeStartY(0);
                }
                else
                {
                    startY = mGiftInfoManager.getGiftPortraitStartY(0);
                }

                // Types 1 and 2 set the width to the view's shorter or longer side and keep the
                // image aspect ratio for the height.
                if (type == 1)
                {
                    displayWidth = Math.min(viewWidth, viewHeight);
                }
                else if (type == 2)
                {
                    displayWidth = Math.max(viewWidth, viewHeight);
                }
                else
                {
                    return -1;
                }
                displayHeight = srcHeight * displayWidth / srcWidth;
            }

            // Centres the image horizontally; an image wider than the view gives a negative posX.
            posX = (viewWidth - displayWidth) / 2;
            // startY is a fraction of the view height. Example: viewHeight 1920, startY 0.25 and
            // displayHeight 500 give 1920*0.75-500 = 940 when inverse is 0, or 480 otherwise.
            if (mGiftInfoManager.getGiftImageInverse(0) == 0)
            {
                posY = (int) (viewHeight * (1 - startY) - displayHeight);
            }
            else
            {
                posY = (int) (viewHeight * startY);
            }

            return super.setViewportOnTarget(target, BaseRender.DisplayMode.FULL, posX, posY, displayWidth, displayHeight);
        }
        else
        {
            return super.setViewportOnTarget(target, displayMode, posX, posY, viewWidth, viewHeight);
        }
    }

    @Override
    public int init(final Handler listenerHandler, final SurfaceTextureListener listener)
    {
        // Always fails, so the superclass entry point cannot set up this surface without a player;
        // init with a path or initWithUrl must be used.
        return VIDEO2_ERROR_CODE_INIT_ERROR;
    }
}
