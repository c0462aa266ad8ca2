/*
 * Decides for each frame whether to drop it, in one of three modes. Default never drops, alternate
 * drops every second frame, and timed drops frames that arrive too soon after the last passed one.
 * Each shouldLimitFrame call also counts passed frames per second in one-second windows and
 * records the incoming frame interval. After 30 fps samples, adjustMode may switch the mode, and
 * setType resets the timing state.
 */
package com.zenvoria.tools;

import com.qihoo.livecloud.settings.GPWebrtcSettings;

public class GPFPSLimiter {

	private static final boolean ENABLED = true;
	private static final int WINDOW_SIZE = 30;
	private static final int LOW_FPS_LIMIT = 15;
	private static final int TARGET_FRAME_MS = Math.round(66.0f);
	/**
	 * 83 - 66 = 17 ms, so in timed mode a frame passes once the elapsed interval plus the average
	 * gap reaches 83 ms.
	 */
	private static final int FRAME_MS_TOLERANCE = Math.round(83.0f) - TARGET_FRAME_MS;
	private static final int SKIP_FRAME_COUNT = 3;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALTERNATE = 1;
	public static final int MODE_TIMED = 2;

	private int type;
	private int sampleCount;
	private int sampleSum;
	private int avgFrameMs;

	private int fpsFrameCount;
	private int fpsSampleCount;
	private int fpsSum;
	private int avgFps;

	private long fpsWindowStart;
	private long lastCheckTime;
	private boolean toggle;
	private long lastFrameTime;

	public GPFPSLimiter() {
		this(GPWebrtcSettings.getInstance().getFpsLimiterType());
	}

	/**
	 * From default, an average of 27 or more goes to alternate, and 18 to 26 goes to timed.
	 * Alternate drops to timed, and timed to default, at 12 or below.
	 */
	private void adjustMode() {
		switch (type) {
		case MODE_DEFAULT:
			if (avgFps >= 27)
				setType(MODE_ALTERNATE);
			else if (avgFps >= 18)
				setType(MODE_TIMED);
			break;
		case MODE_ALTERNATE:
			if (avgFps <= 12)
				setType(MODE_TIMED);
			break;
		case MODE_TIMED:
			if (avgFps <= 12)
				setType(MODE_DEFAULT);
			break;
		default:
			break;
		}
	}

	/**
	 * A window opens at the first passed frame, and the frame that crosses 1000 ms is included in
	 * the sample. For example, if the 25th frame arrives at 1010 ms, the sample is 25.
	 */
	private void countFrame() {
		fpsFrameCount += 1;
		long curTime = System.currentTimeMillis();
		if (fpsWindowStart == -1)
			fpsWindowStart = curTime;
		if ((curTime - fpsWindowStart) >= 1000) {
			addFpsSample(fpsFrameCount);
			fpsWindowStart = -1;
			fpsFrameCount = 0;
		}
	}

	private boolean isDisabled() {
		return false;
	}

	private void resetState() {
		toggle = false;
		sampleCount = 0;
		sampleSum = 0;
		fpsSampleCount = 0;
		fpsSum = 0;
		lastCheckTime = -1;
		lastFrameTime = -1;
		fpsWindowStart = -1;
	}

	private void recordFrameInterval() {
		if (lastFrameTime == -1) {
			lastFrameTime = System.currentTimeMillis();
			return;
		}
		long curTime = System.currentTimeMillis();
		addFrameInterval((int) (curTime - lastFrameTime));
		lastFrameTime = curTime;
	}

	/**
	 * The first call passes and sets the anchor. After that, a frame passes if 66 ms have elapsed,
	 * or if waiting for the next frame would overshoot. With a 33 ms average gap, 50 ms elapsed
	 * gives 83 and passes, while 40 ms gives 73 and is dropped. The anchor moves only on passed
	 * frames.
	 */
	private boolean throttleFrame() {
		long curTime = System.currentTimeMillis();
		if (lastCheckTime == -1) {
			lastCheckTime = curTime;
			return false;
		}
		long interval = curTime - lastCheckTime;
		if (interval >= TARGET_FRAME_MS || (interval + avgFrameMs) >= (TARGET_FRAME_MS + FRAME_MS_TOLERANCE)) {
			lastCheckTime = curTime;
			return false;
		}
		return true;
	}

	/**
	 * After a reset the first call returns false, so frames go pass, drop, pass, drop.
	 */
	private boolean toggleFrame() {
		toggle = !toggle;
		return !toggle;
	}

	private void addFrameInterval(int duration) {
		sampleCount += 1;
		sampleSum += duration;
		// After the window of 30 resets, the average keeps its last value until the next interval
		// arrives. The next average is then computed from the new window only.
		avgFrameMs = sampleSum / sampleCount;
		if (sampleCount >= WINDOW_SIZE) {
			sampleCount = 0;
			sampleSum = 0;
		}
	}

	private void addFpsSample(int fps) {
		fpsSampleCount += 1;
		fpsSum += fps;
		avgFps = fpsSum / fpsSampleCount;
		if (fpsSampleCount >= WINDOW_SIZE) {
			adjustMode();
			fpsSampleCount = 0;
			fpsSum = 0;
		}
		System.out.println("GPFPSLimiter, now fps = " + fps + "!");
	}

	/**
	 * A result of true means drop the frame. Only passed frames count toward fps, but every frame,
	 * dropped or not, feeds the interval average. Unknown types behave like default.
	 */
	public boolean shouldLimitFrame() {
		boolean flag;
		switch (type) {
		case MODE_DEFAULT:
			flag = isDisabled();
			break;
		case MODE_ALTERNATE:
			flag = toggleFrame();
			break;
		case MODE_TIMED:
			flag = throttleFrame();
			break;
		default:
			flag = isDisabled();
			break;
		}
		if (!flag)
			countFrame();
		recordFrameInterval();
		return flag;
	}

	public void setType(int type) {
		this.type = type;
		resetState();
		System.out.println("GPFPSLimiter, change to " + type + " type!");
	}

	public GPFPSLimiter(int type) {
		setType(type);
	}

}
