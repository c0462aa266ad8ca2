/*
 * Exercises the VideoRenderEngine singleton with small bitmap widgets. Screens are made and sized,
 * widgets are added or moved, and flush drains the engine's worker looper and render queue before
 * the test reads each screen's render list. A widget's index in that list is its stacking: a
 * higher index is drawn above a lower one. Viewports are checked in bottom-left coordinates,
 * flipped against the screen height set at creation.
 */
package com.bralefen.video_render.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.widget.BitmapWidget;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The render engine's own bookkeeping of widgets on screens (the renderer underneath is the stand-in):
 * adding to a screen, stacking by priority and restacking after a change, moving between screens and
 * recycling cached widgets that no surface holds.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRenderEngineTest {

    private static final VideoRenderEngine ENGINE = VideoRenderEngine.INSTANCE;

    /** Runs what the engine's worker thread and the render thread have queued, until both are quiet. */
    private static void flush() {
        // Runs four rounds. Each round drains the worker looper, then hands the render thread an
        // empty event through SyncQueueEvent, so work that one thread passes to the other is still
        // run within the loop.
        for (int i = 0; i < 4; i++) {
            shadowOf(ENGINE.getWorkerThread().getLooper()).idle();
            ENGINE.getGlRenderer().SyncQueueEvent(0, () -> { });
        }
    }

    private static TargetScreenSurface screen(String name, int width, int height) {
        // Creates a screen with a no-op runnable and sets its size. The height set here is what
        // viewport y values are flipped against.
        TargetScreenSurface screen = ENGINE.createScreenSurface(name, () -> { });
        ENGINE.setScreenSurfaceSize(screen, width, height);
        return screen;
    }

    private static BitmapWidget widget(int priority, boolean inLiveStream) {
        // A 4×4 ARGB bitmap is enough to draw. The fourth constructor flag is the inLiveStream
        // choice, which the removal and recycling tests vary.
        BitmapWidget widget = new BitmapWidget(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true,
                false, inLiveStream, true, 0);
        widget.setPriority(priority);
        return widget;
    }

    private static List<BaseRender> stack(TargetScreenSurface screen) {
        // The base surface's render list, in drawing order as the index comparisons below read it.
        return screen.getBaseSurface().getRenders();
    }

    @Test
    public void widgetsOnAScreenAreLaidOutFlippedAndStackedByPriority() {
        TargetScreenSurface screen = screen("main", 720, 1280);
        BitmapWidget high = widget(2, false);
        BitmapWidget low = widget(1, false);
        // The higher-priority widget goes in first and the lower one second, so a correct stack
        // cannot simply follow insertion order.
        ENGINE.addWidgetToScreen(high, screen, new Rect(10, 100, 110, 300), DisplayMode.FIT);
        ENGINE.addWidgetToScreen(low, screen, new Rect(0, 0, 720, 1280), DisplayMode.FULL);
        flush();

        BaseSurface base = screen.getBaseSurface();
        BaseRender render = high.getSurface().getTargetRender(base);
        assertNotNull("the widget is not drawn on the screen", render);
        // top-left layout (10,100)-(110,300) on a 1280-high screen: bottom-left origin y = 1280 - 300
        assertEquals(10, render.getViewportX());
        assertEquals(980, render.getViewportY());
        // The width 110 - 10 = 100 and the height 300 - 100 = 200 come straight from the rect.
        assertEquals(100, render.getViewportWidth());
        assertEquals(200, render.getViewportHeight());
        assertEquals(DisplayMode.FIT, high.getDisplayMode(screen));
        assertSame(screen, high.getTargetScreenSurface());
        // added after it, the lower priority widget still lies under the higher one
        List<BaseRender> stack = stack(screen);
        assertTrue(stack.indexOf(low.getSurface().getTargetRender(base)) < stack.indexOf(render));

        // raising the lower one puts it on top
        low.setPriority(3);
        // The restacked list is read only after another flush, just as the first layout was.
        flush();
        stack = stack(screen);
        assertTrue("a raised widget stays under the others",
                stack.indexOf(low.getSurface().getTargetRender(base)) > stack.indexOf(render));
    }

    @Test
    public void aWidgetGivenAHigherZOrderLiesAboveAHigherPriority() {
        TargetScreenSurface screen = screen("main", 720, 1280);
        BitmapWidget front = widget(1, false);
        BitmapWidget back = widget(5, false);
        ENGINE.addWidgetToScreen(front, screen, new Rect(0, 0, 720, 1280), DisplayMode.FULL);
        ENGINE.addWidgetToScreen(back, screen, new Rect(0, 0, 720, 1280), DisplayMode.FULL);
        flush();

        // Priority 5 against 1 would put back on top, but a z-order of 1 on front outranks that.
        front.setZOrder(1);
        flush();
        BaseSurface base = screen.getBaseSurface();
        List<BaseRender> stack = stack(screen);
        assertTrue("z-order does not put the widget on top",
                stack.indexOf(front.getSurface().getTargetRender(base)) > stack.indexOf(back.getSurface().getTargetRender(base)));
    }

    @Test
    public void changingLayoutMovesTheWidgetOnItsScreenOrToAnother() {
        TargetScreenSurface main = screen("main", 720, 1280);
        TargetScreenSurface sub = screen("sub", 360, 640);
        BitmapWidget widget = widget(1, false);
        ENGINE.addWidgetToScreen(widget, main, new Rect(0, 0, 100, 100), DisplayMode.CLIP);
        flush();

        // On the same screen, the new rect (20,40)-(220,140) with mode FIT makes the viewport y
        // 1280 - 140 = 1140 and the width 220 - 20 = 200.
        ENGINE.changeWidgetLayoutAndDisplayMode(widget, new Rect(20, 40, 220, 140), main, DisplayMode.FIT);
        flush();
        BaseRender render = widget.getSurface().getTargetRender(main.getBaseSurface());
        assertEquals(1280 - 140, render.getViewportY());
        assertEquals(200, render.getViewportWidth());
        assertEquals(DisplayMode.FIT, widget.getDisplayMode(main));

        // another screen: off the old one, on the new one, the mode back to FULL
        ENGINE.changeWidgetLayout(widget, new Rect(0, 0, 360, 640), sub);
        flush();
        assertFalse(main.containsWidget(widget));
        assertTrue(sub.containsWidget(widget));
        assertSame(sub, widget.getTargetScreenSurface());
        assertEquals(DisplayMode.FULL, widget.getDisplayMode(sub));
        // The stored layout is the rect as given, in top-left terms, not the flipped viewport.
        assertEquals(new Rect(0, 0, 360, 640), sub.getWidgetLayout(widget));
    }

    @Test
    public void removingALiveStreamWidgetFreesItWhileAScreenIsOpen() {
        screen("main", 720, 1280);
        BitmapWidget live = widget(1, true);
        ENGINE.addWidget(live);
        flush();
        // A live-stream widget added with no screen still has a surface once flushed.
        assertNotNull(live.getSurface());

        ENGINE.removeWidget(live, true);
        flush();
        assertNull("a removed widget keeps its surface", live.getSurface());
    }

    @Test
    public void recyclingDisposesOnlyCachedWidgetsNoSurfaceHolds() {
        BitmapWidget cachedOnly = widget(1, false);
        // Creating a surface alone puts the widget into the engine's widget set, as the check
        // below shows, though it was never added to a screen.
        cachedOnly.createSurface();
        BitmapWidget live = widget(1, true);
        ENGINE.addWidget(live);
        flush();
        assertTrue(ENGINE.getWidgetSet().contains(cachedOnly));

        // After recycling, the widget made through createSurface alone leaves the set and loses
        // its surface. The live-stream one added through addWidget keeps both.
        ENGINE.recycleNoTargetCachedWidget(true);
        flush();
        assertFalse(ENGINE.getWidgetSet().contains(cachedOnly));
        assertNull("a recycled widget keeps its surface", cachedOnly.getSurface());
        assertTrue(ENGINE.getWidgetSet().contains(live));
        assertNotNull(live.getSurface());
    }
}
