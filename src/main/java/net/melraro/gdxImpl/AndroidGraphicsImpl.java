/*
 * Provides a libGDX Graphics for a fixed-size surface. The constructor's size is reported as both
 * the logical and the back-buffer size. Window, cursor and display-mode operations are accepted
 * and ignored, or answer false or null. getDeltaTime() also serves as the frame clock: each call
 * advances the frame count and the FPS window, so it should be called once per frame. setGL20 and
 * setGL30 keep the global Gdx GL fields matched to the stored bindings, and GL30 takes priority
 * when present.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGraphicsImpl extends AbstractGraphics
{
	private static final String TAG = "AndroidGraphicsImpl";
	protected long frameId = -1;
	/**
	 * Nanosecond timestamp of the previous getDeltaTime call, used as the start of the next delta.
	 */
	protected long lastFrameTime = System.nanoTime();
	protected float deltaTime = 0;
	protected long startTime = System.nanoTime();
	protected int frameCount = 0;
	/**
	 * Start of the current one-second FPS window. fpsFrames counts calls inside it, and fps holds
	 * the count from the last completed window.
	 */
	private long fpsStartTime = System.nanoTime();
	private int fpsFrames = 0;
	private int fps = 0;

	int width;
	int height;
	int ppiX;
	int ppiY;
	int ppcX;
	int ppcY;
	protected int bufferSamples;
	GLVersion glVersion;
	String extensions;

    GL30 gl30;
	GL20 gl20;
    EGLContext eglContext;

	/**
	 * Volatile so a write on one thread is seen by reads on another without a lock.
	 */
	volatile boolean paused = false;
	volatile boolean destroyed = false;
	volatile boolean resumed = false;
	volatile boolean stopped = false;
	volatile boolean surfaceCreated = false;

	private float safeInsetLeft;
	private float safeInsetTop;
	private float safeInsetRight;
	private float safeInsetBottom;


	private float density = 1;
    /**
     * Static, so the flag is shared by every instance rather than held per object.
     */
    static volatile boolean created = false;


	public AndroidGraphicsImpl(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public DisplayMode getDisplayMode()
	{
		return null;
	}

	/**
	 * getDisplayMode returns null, so this array holds a single null element.
	 */
	@Override
	public DisplayMode[] getDisplayModes()
	{
		return new DisplayMode[] { getDisplayMode() };

	}

	@Override
	public DisplayMode getDisplayMode(Monitor monitor)
	{
		return getDisplayMode();
	}

	@Override
	public DisplayMode[] getDisplayModes(Monitor monitor)
	{
		return getDisplayModes();
	}

	/**
	 * Builds a new monitor at origin 0,0 on each call, so two results are never the same object.
	 */
	@Override
	public Monitor getPrimaryMonitor()
	{
		return new AndroidMonitor(0, 0, "Primary Monitor");
	}

	@Override
	public Monitor getMonitor()
	{
		return getPrimaryMonitor();
	}

	@Override
	public Monitor[] getMonitors()
	{
		return new Monitor[] { getPrimaryMonitor() };
	}

	@Override
	public boolean setFullscreenMode(DisplayMode displayMode)
	{
		return false;
	}

	@Override
	public boolean setWindowedMode(int width, int height)
	{
		return false;
	}

	@Override
	public void setTitle(String title)
	{
	}

	@Override
	public void setUndecorated(boolean enabled)
	{
	}

	@Override
	public void setResizable(boolean enabled)
	{
	}

	@Override
	public void setVSync(boolean enabled)
	{
	}

	@Override
	public BufferFormat getBufferFormat()
	{
		return null;
	}

	/**
	 * The extension list is fetched on the first call and cached, so that call needs a current GL
	 * context. Matching is a substring test over the whole list.
	 */
	@Override
	public boolean supportsExtension(String extension)
	{
		if (extensions == null) extensions = Gdx.gl.glGetString(GL20.GL_EXTENSIONS);
		return extensions.contains(extension);
	}

	@Override
	public void setContinuousRendering(boolean enabled)
	{

	}

	/**
	 * Always reports continuous rendering; setContinuousRendering and requestRendering leave state
	 * unchanged.
	 */
	@Override
	public boolean isContinuousRendering()
	{
		return true;
	}

	@Override
	public void requestRendering()
	{

	}

	@Override
	public boolean isFullscreen()
	{
		return false;
	}

	private class AndroidDisplayMode extends DisplayMode
	{

		protected AndroidDisplayMode(int width, int height, int refreshRate, int bitsPerPixel)
		{
			super(width, height, refreshRate, bitsPerPixel);
		}

	}

	private class AndroidMonitor extends Monitor
	{

		public AndroidMonitor(int virtualX, int virtualY, String name)
		{
			super(virtualX, virtualY, name);
		}

	}

	@Override
	public float getPpiX() 
	{
		return ppiX;
	}

	@Override
	public float getPpiY() 
	{
		return ppiY;
	}


	@Override
	public float getPpcX() 
	{
		return ppcX;
	}

	@Override
	public float getPpcY()
	{
		return ppcY;
	}

	@Override
	public float getDensity()
	{
		return density;
	}

	@Override
	public boolean supportsDisplayModeChange()
	{
		return false;
	}


	@Override
	public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot)
	{
		return null;
	}

	@Override
	public void setCursor(Cursor cursor)
	{

	}

	@Override
	public void setSystemCursor(SystemCursor systemCursor)
	{

	}

    /**
     * The float insets are truncated toward zero; for example, 23.7 becomes 23.
     */
    @Override
    public int getSafeInsetLeft() {
        return (int) safeInsetLeft;
    }

    @Override
    public int getSafeInsetTop() {
        return (int) safeInsetTop;
    }

    @Override
    public int getSafeInsetRight() {
        return (int) safeInsetRight;
    }

    @Override
    public int getSafeInsetBottom() {
        return (int) safeInsetBottom;
    }

	protected void onGLContextCreated(GL10 gl)
	{

	}

    @Override
    public GLVersion getGLVersion() {
        return glVersion;
    }

	@Override public int getWidth () { return width; }
	@Override public int getHeight () { return height; }
	@Override public int getBackBufferWidth () { return width; }
	@Override public int getBackBufferHeight () { return height; }
	@Override public int getFramesPerSecond () { return fps; }
	@Override public long getFrameId () { return frameId; }

	/**
	 * The first call returns 0. After that, the delta is the gap between calls in seconds; for
	 * example, calls 16,600,000 ns apart give 0.0166. Once a second has passed since fpsStartTime,
	 * fps takes the count of calls in that window, and the counter restarts at 1 for the current
	 * call. Sixty calls in a window therefore report 60. The first window is timed from
	 * construction, not from the first frame.
	 */
	@Override
	public float getDeltaTime ()
	{
		long time = System.nanoTime();
		if (frameCount == 0)
			deltaTime = 0;
		else
			deltaTime = (time - lastFrameTime) / 1000000000.0f;
		lastFrameTime = time;
		if (time - fpsStartTime >= 1000000000L) {
			fps = fpsFrames;
			fpsFrames = 0;
			fpsStartTime = time;
		}
		fpsFrames++;

		frameCount++;
		return deltaTime;
	}

	@Override
	public GraphicsType getType () {
		return GraphicsType.AndroidGL;
	}
	
	@Override
	public GL20 getGL20 () {
		return gl20;
	}

	@Override
	public GL30 getGL30 () {
		return gl30;
	}

	/**
	 * When a GL30 binding is already set, only the field changes, and the Gdx statics stay on the
	 * GL30 object.
	 */
	@Override
	public void setGL20 (GL20 gl20) {
		this.gl20 = gl20;
		if (gl30 == null) {
			Gdx.gl = gl20;
			Gdx.gl20 = gl20;
		}
	}

	@Override
	public boolean isGL30Available () {
		return gl30 != null;
	}

	/**
	 * A non-null binding also replaces gl20 and all three Gdx statics. A null clears only gl30, so
	 * isGL30Available turns false while gl20 and the statics stay unchanged.
	 */
	@Override
	public void setGL30 (GL30 gl30) {
		this.gl30 = gl30;

		if (gl30 != null) {
			gl20 = gl30;
			Gdx.gl = gl30;
			Gdx.gl20 = gl30;
			Gdx.gl30 = gl30;
		}
	}




	/**
	 * Goes through Gdx.app.log, so the output appears only when the log level is 2 or higher.
	 */
	protected void logManagedResources () {
		Gdx.app.log(TAG, Mesh.getManagedStatus());
		Gdx.app.log(TAG, Texture.getManagedStatus());
		Gdx.app.log(TAG, Cubemap.getManagedStatus());
		Gdx.app.log(TAG, ShaderProgram.getManagedStatus());
		Gdx.app.log(TAG, GLFrameBuffer.getManagedStatus());

	}

	@Override
	public void setForegroundFPS(int fps) {

	}
}
