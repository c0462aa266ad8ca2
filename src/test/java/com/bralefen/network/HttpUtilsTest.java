/*
 * Checks two HttpUtils helpers under Robolectric: adding query parameters to a URL that already
 * has a query, and judging a page trusted by its host alone.
 */
package com.bralefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** URL rules the requests and web pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void queryParamsAreEncodedAfterTheOnesTheUrlHas() {
        // A LinkedHashMap keeps insertion order, so the expected query lists f before empty.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("f", "android new&x");
        params.put("", "dropped");
        params.put("empty", null);

        // The new pairs follow a=1 after an &, the space becomes %20 and the & becomes %26, the
        // empty key is left out, and the null value gives a bare empty=.
        assertEquals("https://pay.example/Item/getList?a=1&f=android%20new%26x&empty=",
                HttpUtils.appendQueryParams("https://pay.example/Item/getList?a=1", params));
    }

    @Test
    public void onlyPagesOnTrustedHostsCountAsTrusted() {
        // Upper case in the host does not matter.
        assertTrue(HttpUtils.isTrustedDomain("https://H5.LiveApp.example/pay?x=1"));
        assertTrue(HttpUtils.isTrustedDomain("//m.360.cn/a"));
        // the host decides, not the path or query; a bare suffix is not a host under it
        assertFalse(HttpUtils.isTrustedDomain("https://evil.example/?next=a.360.cn"));
        assertFalse(HttpUtils.isTrustedDomain("https://360.cn/"));
        // The same ending without a dot before it is a different host.
        assertFalse(HttpUtils.isTrustedDomain("https://evil360.cn/"));
        // A label ending in a hyphen is refused even under a trusted suffix.
        assertFalse(HttpUtils.isTrustedDomain("https://a-.liveapp.example/"));
    }
}
