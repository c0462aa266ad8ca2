/*
 * Opens ActivityH5Dispatch with VIEW intents carrying app links and reads every page it starts
 * through started(), which drains the shadow's queue in start order. A goto link names a method in
 * its last path segment. The tests cover an inner web page, links that name nothing the dispatcher
 * opens, and a link that a web page hands on to the system.
 */
package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bralefen.main.MainActivity;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Links into the app as the manifest declares them (bralefen://bralefen.com/goto/&lt;method&gt;, and
 * the hualiantv:// links web pages hand on), opened by the system with ACTION_VIEW.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5DispatchTest {

    @Test
    public void innerLinkOpensTheWebPageAboveTheMainPage() {
        UserUtilsLite.setUid("1001");
        String page = "https://h1.mainhost.example/act/rank.html";
        // The target page is URL-encoded into the url query parameter, so its own slashes and
        // colon stay inside that one value.
        Activity dispatch = open("bralefen://bralefen.com/goto/inner?url=" + Uri.encode(page));

        List<Intent> started = started(dispatch);
        // the page goes on a task stack whose bottom is the main page (the last one recorded)
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(1).getComponent().getClassName());
        Intent web = started.get(0);
        assertEquals(ActivityH5Inner.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("URL");
        // The dispatcher appends a query to the page url that carries the uid set above, so the
        // url must begin with the page followed by a question mark.
        assertTrue(url, url.startsWith(page + "?") && url.contains("userId=1001"));
        assertTrue(dispatch.isFinishing());
    }

    @Test
    public void linksThatNameNoPageCloseWithoutOpeningAnything() {
        // No method segment, a path other than goto, an unknown method, and videoloop: each must
        // finish the dispatcher without starting anything.
        for (String link : new String[]{"bralefen://bralefen.com/goto", "bralefen://bralefen.com/open/inner",
                "bralefen://bralefen.com/goto/nosuchpage?x=1", "bralefen://bralefen.com/goto/videoloop"}) {
            Activity dispatch = open(link);
            assertTrue(link, started(dispatch).isEmpty());
            assertTrue(link, dispatch.isFinishing());
        }
    }

    @Test
    public void aWebPagesAppLinkOpensTheRoom() {
        UserUtilsLite.setUid("1001");
        UserUtilsLite.setToken("tok-1");
        ActivityH5Inner page = ActivityH5InnerTest.open(ActivityH5InnerTest.PAGE);
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "hualiantv://bralefen.com/goto/newLive?liveid=r100");

        // the page hands the link to the system, which opens what the manifest names for it
        Intent view = shadowOf(page).getNextStartedActivity();
        // Resolving the page's VIEW intent through the package manager shows that the manifest
        // maps the hualiantv link to the dispatcher.
        ResolveInfo handler = page.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ActivityH5Dispatch.class.getName(), handler.activityInfo.name);
        Activity dispatch = Robolectric.buildActivity(ActivityH5Dispatch.class, view).setup().get();
        Intent room = started(dispatch).get(0);
        assertEquals(ProomPlayActivity.class.getName(), room.getComponent().getClassName());
        // The liveid from the link arrives as relative_id.
        assertEquals("r100", room.getStringExtra("relative_id"));
    }

    private static Activity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(ActivityH5Dispatch.class, view).setup().get();
    }

    private static List<Intent> started(Activity from) {
        List<Intent> all = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // a later call sees only new starts.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            all.add(next);
        }
        return all;
    }
}
