/*
 * Checks ARouter after the same init the app does. A fragment route is resolved to a fragment
 * carrying the postcard's extras. The registered interceptors let an activity route pass or stop,
 * depending on the token in UserUtilsLite and the fragment_path extra. setUp initialises
 * AppEnvLite and then ARouter on the Robolectric application before each test. The intercept
 * helper builds a Postcard by hand, runs the InterceptorService over it, and waits on a latch for
 * whichever callback comes first. It returns that outcome as "continue" or "interrupt".
 */
package com.bralefen.yuewan.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * ARouter as the app starts it: the route and interceptor tables the build registers, a serve
 * fragment they open, and the login interceptor every activity route passes through.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    @Before
    public void setUp() {
        // The application Robolectric creates for this test run; both AppEnvLite and ARouter are
        // initialised on it.
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.init(app);
        ARouter.init(app);
    }

    @Test
    public void servePurchaseRouteOpensItsFragmentWithTheExtras() {
        // For a fragment route, navigation() without a context returns the fragment object instead
        // of starting anything, with the postcard's extras set as its arguments.
        Object page = ARouter.getInstance().build("/serve/fragment/purchase")
                .withString("order_id", "42").navigation();

        assertTrue(page instanceof ServePurchaseFragment);
        assertEquals("42", ((Fragment) page).getArguments().getString("order_id"));
    }

    @Test
    public void loggedOutUserIsStoppedOnlyBeforePublishingAQuestion() throws Exception {
        // No token is set in this test; only the /square activity route with the publish-detail
        // fragment is interrupted, while the same fragment under /play and a list fragment under
        // /square both continue.
        assertEquals("interrupt", intercept("/square/activity/secondary", "/square/fragment/question_publish_detail"));
        assertEquals("continue", intercept("/square/activity/secondary", "/square/fragment/question_list"));
        assertEquals("continue", intercept("/play/activity/secondary", "/square/fragment/question_publish_detail"));
    }

    @Test
    public void loggedInUserGoesOnToPublish() throws Exception {
        // The token is set before intercepting, so the interceptor sees a signed-in user and lets
        // the anchor-select fragment path continue.
        UserUtilsLite.setToken("tok-1");

        assertEquals("continue", intercept("/square/activity/secondary", "question_publish_anchor_select"));
    }

    /** Runs the registered interceptors over a route the way navigation does; tells how it ended. */
    private static String intercept(String path, String fragmentPath) throws InterruptedException {
        // ARouter hands out its InterceptorService when navigated to by the interface class.
        InterceptorService service = ARouter.getInstance().navigation(InterceptorService.class);
        // The group is the first path segment: "/square/activity/secondary".split("/") gives "",
        // "square", "activity", "secondary", so index 1 is "square".
        Postcard postcard = new Postcard(path, path.split("/")[1], null, new Bundle());
        postcard.withString("fragment_path", fragmentPath);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but must still write the outcome back.
        final String[] end = new String[1];
        // The interceptions may finish on another thread; the latch makes the helper wait for
        // either callback before reading the result.
        final CountDownLatch done = new CountDownLatch(1);
        service.doInterceptions(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                end[0] = "continue";
                done.countDown();
            }

            @Override
            public void onInterrupt(Throwable exception) {
                end[0] = "interrupt";
                done.countDown();
            }
        });
        // Fails the test if neither callback fires within 10 seconds, instead of returning a null
        // outcome.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return end[0];
    }
}
