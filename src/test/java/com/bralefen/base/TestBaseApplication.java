package com.bralefen.base;

import com.bralefen.manager.EventBusManager;
import com.bralefen.start.Images;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app's Application as the host runs it for each test (robolectric.properties): BaseApplication
 * itself, and two repairs of the host. Pictures: Fresco is started again for this host (Images).
 * EventBus: the app's EventBus lives as long as the JVM, while Robolectric
 * empties the main looper between tests; a main-thread delivery queued as one test ended is lost
 * with its looper message, and EventBus, which still counts it as pending, would deliver nothing on
 * the main thread for the rest of the JVM. Before each test the lost message is sent again.
 * Windows: a window is placed as a phone's window manager places it, kept on the display (the
 * host's default put its corner at the window's x, y: the mic-order manager, which asks for
 * y = the screen's height as its way to the foot, lay below the display with nothing shown).
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Images.start();
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
    }

    @Override
    public void beforeTest(Method method) {
        try {
            Field field = EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            android.os.Handler poster = (android.os.Handler) field.get(EventBusManager.getInstance().getDefaultBus());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                if (active.getBoolean(poster)) {
                    poster.sendMessage(poster.obtainMessage());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
