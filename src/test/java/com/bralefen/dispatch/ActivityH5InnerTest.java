/*
 * Drives ActivityH5Inner under Robolectric: open() builds the activity from an Intent whose "URL"
 * extra is the page, and jsCall() hands a bridge message to the WebChromeClient's onJsPrompt, as
 * the page's prompt() would. Answers come back as JavaScript that the shadow WebView records, and
 * the tests parse it as callback(json). One test sends a secure API call to LocalApiServer, whose
 * dispatcher decrypts the request body and encrypts its reply with HttpEncryptUtils. The other
 * tests cover the value store, closing the page, a bad or missing address and an HTTP error on a
 * picture.
 */
package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.user.UserUtilsLite;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-app web page (route /activity/h5inner): it loads the URL it is given, and the page's
 * bridge calls (a JS prompt carrying {method, callback, params}) reach the app and are answered
 * by calling the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityH5InnerTest {

    /**
     * The tests compare loaded URLs against this by prefix, because the activity adds a query
     * string to the page it loads.
     */
    static final String PAGE = "https://h1.mainhost.example/act/rank.html";

    @Test
    public void pageIsLoadedAndItsSecureApiCallGoesToTheServerAndBack() throws Exception {
        // the secure API's request and reply bodies are encrypted both ways
        String[] sent = new String[1];
        // Only a path starting with /act/info plus a query is answered, so the activity must put a
        // query string on the API URL it posts to; every other path gets 404. The decrypted body
        // is kept in sent[0] so the posted parameters can be checked after the callback arrives.
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/act/info?")) {
                    return new MockResponse().setResponseCode(404);
                }
                sent[0] = HttpEncryptUtils.decrypt(request.getBody().readUtf8());
                return new MockResponse().setBody(HttpEncryptUtils.encrypt("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"rank\":3}}"));
            }
        });
        UserUtilsLite.setUid("1001");
        UserUtilsLite.setToken("tok-1");
        ActivityH5Inner inner = open(PAGE);
        ShadowWebView web = shadowOf(inner.webView);
        // The loaded URL is passed as the message so that a failure shows it; the trailing "?" in
        // the prefix requires the activity to have added query parameters.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(PAGE + "?"));

        // postParams {id: 9} is what the dispatcher should find in the decrypted request body.
        jsCall(inner, "{\"method\":\"callSecureAPI\",\"callback\":\"onInfo\",\"params\":{\"apiurl\":\"https://"
                + HttpConstant.activityHost + "/act/info\",\"postParams\":{\"id\":\"9\"}}}");

        // The API call finishes asynchronously, so the test waits until the evaluated script
        // starts with the callback name; String.valueOf turns the null seen before any script runs
        // into "null", so the check does not throw.
        LocalApiServer.awaitOnMain(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("onInfo("));
        String js = web.getLastEvaluatedJavascript();
        // Strips "onInfo(" (7 characters) and the final ")" to leave the JSON argument, so the
        // script must be exactly one call.
        JSONObject result = new JSONObject(js.substring("onInfo(".length(), js.length() - 1));
        assertEquals("9", new JSONObject(sent[0]).getString("id"));
        assertEquals(0, result.getInt("errcode"));
        // The server's whole reply body sits under the bridge result's data, so the rank is found
        // at data.data.rank, while errcode is the bridge's own status.
        assertEquals(3, result.getJSONObject("data").getJSONObject("data").getInt("rank"));
    }

    @Test
    public void bridgeKeepsAValueForThePageAndClosesThePageOnRequest() throws Exception {
        ActivityH5Inner inner = open(PAGE);
        ShadowWebView web = shadowOf(inner.webView);

        // setValue has no callback; the getValue that follows reads the key back through the
        // callback "got".
        jsCall(inner, "{\"method\":\"setValue\",\"params\":{\"key\":\"level\",\"value\":\"7\"}}");
        jsCall(inner, "{\"method\":\"getValue\",\"callback\":\"got\",\"params\":{\"key\":\"level\"}}");
        // The regex captures everything between "got(" and the final ")", so the script must be a
        // single call to got.
        JSONObject got = new JSONObject(web.getLastEvaluatedJavascript().replaceAll("^got\\((.*)\\)$", "$1"));
        assertEquals(0, got.getInt("errcode"));
        assertEquals("7", got.getJSONObject("data").getString("value"));

        jsCall(inner, "{\"method\":\"closeWebview\",\"params\":{}}");
        assertTrue(inner.isFinishing());
    }

    @Test
    public void anAddressThatIsNoWebPageOpensPageNotFoundAndNoAddressClosesWithAToast() {
        // An ftp address is not a web page: the activity starts PageNoExistAct and finishes
        // itself.
        ActivityH5Inner inner = open("ftp://h1.mainhost.example/file");
        Intent next = shadowOf(inner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PageNoExistAct.class.getName(), next.getComponent().getClassName());
        assertTrue(inner.isFinishing());
        // Building PageNoExistAct from the Intent it was started with checks that it can set up
        // with what it was given.
        Robolectric.buildActivity(PageNoExistAct.class, next).setup();

        // A null URL extra makes the activity finish and leave a toast.
        inner = open(null);
        assertTrue(inner.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aMissingPictureOnThePageLeavesThePageOpen() {
        ActivityH5Inner inner = open(PAGE);
        Uri picture = Uri.parse("https://h1.mainhost.example/act/badge.png");
        // A minimal request for a resource on the page: isForMainFrame false marks it as a picture
        // rather than the page itself.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return picture; }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // The 404 is reported straight to the activity's WebViewClient; afterwards the activity
        // must neither finish nor start another screen.
        shadowOf(inner.webView).getWebViewClient().onReceivedHttpError(inner.webView, request,
                new WebResourceResponse("image/png", "utf-8", 404, "Not Found", new HashMap<>(), null));
        assertFalse(inner.isFinishing());
        assertNull(shadowOf(inner).getNextStartedActivity());
    }

    /**
     * "URL" is the extra the activity reads. setup() runs create through resume, so the page load
     * has been issued when this returns.
     */
    static ActivityH5Inner open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityH5Inner.class);
        intent.putExtra("URL", url);
        return Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();
    }

    /** What the page's prompt() hands the app. */
    static void jsCall(ActivityH5Inner inner, String message) {
        // The last loaded URL serves as the prompt's origin and the default value is empty; the
        // JsPromptResult listener ignores the answer, because replies reach the page as evaluated
        // JavaScript instead.
        ShadowWebView web = shadowOf(inner.webView);
        web.getWebChromeClient().onJsPrompt(inner.webView, web.getLastLoadedUrl(), message, "",
                new JsPromptResult(result -> { }));
    }
}
