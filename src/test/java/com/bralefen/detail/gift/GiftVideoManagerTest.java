/*
 * Checks how GiftVideoManager picks the folder a gift effect plays from, catching each result with
 * a listener that stores the reported path or failed. One test plants an unpacked folder in the
 * gift effect directory and expects that folder to be reported as it is. The other serves zipped
 * effects from the local test server. It checks the download, the md5 comparison, the unpacking
 * and whether the version then counts as cached.
 */
package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.network.LocalApiServer;
import com.bralefen.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Which effect folder a gift plays from: one already unpacked in the cache is used as it is; one
 * missing is downloaded (md5 checked), unpacked, and found in the cache the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftVideoManagerTest {

    /**
     * Every effect here is a zip, and ver names both the cached folder and the archive's top
     * folder.
     */
    private static GiftEffectModel effect(String ver, String url, String md5) {
        GiftEffectModel model = new GiftEffectModel();
        model.ver = ver;
        model.ext = "zip";
        model.url = url;
        model.md5 = md5;
        return model;
    }

    private static GiftVideoManager.OnDownloadPngListener into(AtomicReference<String> path) {
        return new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onDownloadSuccess(GiftEffectModel effect, String p) {
                path.set(p);
            }

            @Override
            public void onDownloadFailed(GiftEffectModel effect) {
                // failed is a marker that no real folder path equals, so a test can wait for
                // either outcome with one non-null check.
                path.set("failed");
            }
        };
    }

    private static byte[] zipOf(String ver) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"config.json", "0.png"}) {
                // Entries go under ver/, so unpacking yields a folder named after the version;
                // each file holds its own name as content.
                zip.putNextEntry(new ZipEntry(ver + "/" + name));
                zip.write(name.getBytes());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void anUnpackedEffectInTheCacheIsPlayedFromThere() throws Exception {
        // The folder sits in the gift effect directory under the version name and holds the two
        // files that the download test's archive also contains.
        File dir = new File(FileUtils.getGiftEffectDir() + "v-cached");
        dir.mkdirs();
        for (String name : new String[]{"config.json", "0.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(1);
            }
        }
        AtomicReference<String> path = new AtomicReference<>();
        AtomicInteger next = new AtomicInteger();
        GiftVideoManager.getInstance().setLoadNextListener(next::incrementAndGet);
        GiftVideoManager.getInstance().loadPng(effect("v-cached", "https://127.0.0.1/none.zip", ""), into(path), true);

        // The reported path must hold the cached 0.png and the next-load listener must fire
        // exactly once; the listener is cleared afterwards so later tests are not counted.
        assertTrue("the reported folder is not the cached one: " + path.get(), new File(path.get(), "0.png").isFile());
        assertEquals(1, next.get());
        GiftVideoManager.getInstance().setLoadNextListener(null);
    }

    @Test
    public void aMissingEffectIsDownloadedCheckedAndThenCached() throws Exception {
        MockWebServer server = LocalApiServer.start();
        byte[] zip = zipOf("v-new");
        // %032x renders the digest as 32 lowercase hex digits with leading zeros kept; passing it
        // uppercased means the manager's md5 check must ignore case.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        String url = "https://" + LocalApiServer.host() + "/effect/v-new.zip";
        GiftVideoManager manager = GiftVideoManager.getInstance();
        assertFalse(manager.hasCachedRes("v-new"));

        AtomicReference<String> path = new AtomicReference<>();
        manager.loadPng(effect("v-new", url, md5.toUpperCase()), into(path), false);
        LocalApiServer.awaitOnMain(() -> path.get() != null);
        // The recorded request path shows the effect was fetched from the given url rather than
        // found in the cache.
        assertEquals("/effect/v-new.zip", LocalApiServer.take().getPath());
        assertTrue("the download is not unpacked where it is reported: " + path.get(), new File(path.get(), "config.json").isFile());
        assertTrue(manager.hasCachedRes("v-new"));
        assertTrue(manager.hasExtractedDir("v-new"));

        // a damaged download (md5 differs) is reported failed and leaves nothing behind
        server.enqueue(new MockResponse().setBody(new Buffer().write(zipOf("v-bad"))));
        AtomicReference<String> bad = new AtomicReference<>();
        // v-bad's archive is served with v-new's md5, so the check fails: the listener receives
        // failed and v-bad is not left cached.
        manager.loadPng(effect("v-bad", url.replace("v-new", "v-bad"), md5), into(bad), false);
        LocalApiServer.awaitOnMain(() -> bad.get() != null);
        assertEquals("failed", bad.get());
        assertFalse(manager.hasCachedRes("v-bad"));
    }
}
