/*
 * Implements the libGDX Application contract for an Android host. initialize() points the global
 * Gdx statics (app, files, GL entry points, graphics, input) at Android-backed objects, so engine
 * code that reads Gdx.* works. The logging methods pass a message to the installed logger only
 * when logLevel reaches their threshold. The listener lists and the runnable queue are each
 * guarded by a lock on the collection itself. initialize() must run first, because it installs the
 * logger and Gdx.graphics, and the logging and postRunnable paths call through them.
 */
package net.melraro.gdxImpl;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Debug;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGL30;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

public class AndroidApplicationImpl implements Application {
	/**
	 * Loads the libGDX native libraries once, when the class is first touched, so native-backed
	 * libGDX classes work for everything created afterwards.
	 */
	static
	{
		GdxNativesLoader.load();
	}
	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected AndroidNet net;
	protected AndroidClipboard clipboard;
	protected ApplicationListener listener;
	protected ApplicationLogger logger;
	/**
	 * Filled by postRunnable while holding this array's own monitor; any code that drains it must
	 * lock the same array.
	 */
	protected final Array<Runnable> runnables = new Array();
	/**
	 * SnapshotArray lets a caller iterate a snapshot while listeners are added or removed.
	 */
	protected final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray(LifecycleListener.class);
	private final Array<AndroidEventListener> eventListeners = new Array<>();
	/**
	 * Threshold read by the logging methods: 0 drops everything, 1 passes errors, 2 also passes
	 * log messages, and 3 also passes debug messages. The default of 2 passes error and log but
	 * not debug.
	 */
	protected int logLevel = 2;
	
	/**
	 * Always returns 0. The context must be a ContextWrapper, such as an Activity, or the cast
	 * below throws ClassCastException. The width and height become the fixed size reported by the
	 * graphics object.
	 */
	public int initialize(Context context, int width, int height, AndroidInput androidInput){
		Gdx.app = this;
		// Installed first so that Gdx.app logging works during the remaining steps.
		setApplicationLogger(new AndroidApplicationLogger());
		
		Gdx.files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper)context, true);
		
		// A single AndroidGL30 instance serves all three GL entry points, so GL, GL20 and GL30
		// callers share one object.
		AndroidGL30 androidGL30 = new AndroidGL30();
		Gdx.gl30 = androidGL30;
		Gdx.gl20 = androidGL30;
		Gdx.gl = androidGL30;

		Gdx.graphics = new AndroidGraphicsImpl(width, height);
		
		Gdx.input = androidInput;
		return 0;
	}
	
	/**
	 * Compares by identity (true) under the list's lock; does nothing if the listener is absent.
	 */
	public void removeAndroidEventListener(AndroidEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.removeValue(listener, true);
		}
	}
	
	@Override
	public void error(String tag, String message) {
		if (logLevel >= 1) {
			getApplicationLogger().error(tag, message);
		}
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= 1) {
			getApplicationLogger().error(tag, message, exception);
		}
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= 3) {
			getApplicationLogger().debug(tag, message);
		}
	}

	/**
	 * For example, at the default level 2 this message is passed while debug() is dropped.
	 */
	@Override
	public void log(String tag, String message) {
		if (logLevel >= 2) {
			getApplicationLogger().log(tag, message);
		}
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= 2) {
			getApplicationLogger().log(tag, message, exception);
		}
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= 3) {
			getApplicationLogger().debug(tag, message, exception);
		}
	}

	/**
	 * Bytes currently allocated on the native heap, as reported by android.os.Debug.
	 */
	@Override
	public long getNativeHeap() {
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public Preferences getPreferences(String name) {
		return null;
	}

	@Override
	public Clipboard getClipboard() {
		return clipboard;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	/**
	 * Reports the device's Android SDK level.
	 */
	@Override
	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		synchronized (this.lifecycleListeners)
		{
			this.lifecycleListeners.removeValue(listener, true);
		}
	}

	/**
	 * Array.add appends without checking, so adding a listener twice stores it twice. One remove
	 * call takes out only the first copy.
	 */
	public void addAndroidEventListener(AndroidEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.add(listener);
		}
	}

	@Override
	public void setApplicationLogger(ApplicationLogger applicationLogger)
	{
		logger = applicationLogger;
	}

	/**
	 * Uses the same lock as removeLifecycleListener, so concurrent add and remove calls are
	 * serialized.
	 */
	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		synchronized (this.lifecycleListeners)
		{
			this.lifecycleListeners.add(listener);
		}
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public void exit() {
		
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public Net getNet() {
		return net;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return logger;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public AndroidInput getInput() {
		return input;
	}

	/**
	 * Bytes in use on the Java heap are total minus free; for example, 64 MB total with 20 MB free
	 * gives 44 MB.
	 */
	@Override
	public long getJavaHeap() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	/**
	 * Queues the task under the queue's lock, then asks for a render. This needs Gdx.graphics,
	 * which initialize sets.
	 */
	@Override
	public void postRunnable(Runnable runnable) {
		synchronized(this.runnables)
		{
			this.runnables.add(runnable);
			Gdx.graphics.requestRendering();
		}
	}

	@Override
	public int getLogLevel() {
		return this.logLevel;
	}
	
}
