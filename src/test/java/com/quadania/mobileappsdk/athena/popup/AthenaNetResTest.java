/*
 * Tests the activity-resource pipeline under Robolectric. setUp writes a game folder g1 holding
 * one activity, act1: a res_map.json that maps an image URL to img.png, plus the image itself. It
 * then points StandInServer at that folder. The first test downloads and unzips act1, serves the
 * image to a WebView through DefaultWebViewClient, and checks that a re-parse fetches again only
 * when the content changed. The second test checks that uploads reach the collector only while a
 * network is active.
 */
package com.quadania.mobileappsdk.athena.popup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quadania.mobileappsdk.webview.DefaultWebViewClient;
import com.quadania.zhengtumf.ServerTest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AthenaNetResTest extends ServerTest {
    /**
     * Key in res_map.json; only a request for exactly this URL is mapped to the cached img.png.
     */
    private static final String IMG_URL = "https://cdn.example/act/img.png";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // mMap is static, so an act1 entry left by an earlier test would let the first await pass
        // before any download.
        AthenaNetRes.mMap.clear();
        // Served layout is <root>/<game>/<activity>, so g1 is the game id and act1 the activity
        // key the tests expect.
        served = new File(tmp.getRoot(), "g1/act1");
        assertTrue(served.mkdirs());
        write(new File(served, "res_map.json"), "{\"" + IMG_URL + "\":\"img.png\"}");
        write(new File(served, "img.png"), "v1");
        StandInServer.setAthenaDir(tmp.getRoot());
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 200 times at 50 ms (about 10 s), idling the main looper each round so callbacks
     * posted by background work run; fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A dynamic proxy answers getUrl with the parsed URL and returns null from every other method,
     * which is all the interception below reads.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void actsAreFetchedUnzippedAndServedToPages() throws Exception {
        // The download runs on a background thread; it is seen to finish only when mMap gains the
        // act1 key.
        AthenaNetRes.dowloadFileBySubThread(app, "g1");
        await(() -> AthenaNetRes.mMap.containsKey("act1"));
        // Unzipped files land under the cache dir in AthenaWebCache/<activity>/.
        File cached = new File(app.getCacheDir(), "AthenaWebCache/act1/img.png");
        assertEquals("v1", read(cached));
        File zip = new File(app.getCacheDir(), "AthenaWebCache/act1.zip");
        assertFalse(zip.exists()); // removed once unzipped

        DefaultWebViewClient client = new DefaultWebViewClient(null, app, "https://page.example/");
        WebView view = new WebView(app);
        // The URL matches the res_map entry, so the response carries the cached file's bytes as
        // image/png.
        WebResourceResponse response = client.shouldInterceptRequest(view, request(IMG_URL));
        assertEquals("image/png", response.getMimeType());
        assertArrayEquals("v1".getBytes(StandardCharsets.UTF_8), response.getData().readAllBytes());
        // A URL missing from res_map gives null, so the WebView loads it itself.
        assertNull(client.shouldInterceptRequest(view, request("https://cdn.example/act/other.png")));

        // Same md5: not fetched again (the local copy stays); new content on the server: fetched.
        write(cached, "local");
        // Runs synchronously up to the fetch, so the checks right after it need no await.
        AthenaNetRes.resourcesParse("g1");
        assertFalse(zip.exists());
        assertEquals("local", read(cached));
        write(new File(served, "img.png"), "v2");
        AthenaNetRes.resourcesParse("g1");
        assertTrue(zip.exists()); // fetched; kept until the unzip reports back
        // Unzipping reports back asynchronously, so the new content is polled for; a read that
        // fails while the file is being replaced counts as not done yet.
        await(() -> {
            try {
                return "v2".equals(read(cached));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void contentGoesToTheCollectorOnlyWhenConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("event", "open");
        // Spaces, & and =, plus a non-ASCII character, check that encoding round-trips to an equal
        // map.
        content.put("content", "a b&c=中");
        // Saves the default active network so it can be restored after going offline.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Offline uploads must be dropped, not queued: queued ones would arrive later and push the
        // count past 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        Uploader.uploadSingleContent(app, content);
        AthenaNetRes.uploadSingleContent(app, content);
        shadowOf(cm).setActiveNetworkInfo(connected);
        Uploader.uploadSingleContent(app, content);
        AthenaNetRes.uploadSingleContent(app, content);
        await(() -> StandInServer.collected().size() >= 2);
        // The extra wait gives any late third upload time to arrive, so the exact size check can
        // catch it.
        Thread.sleep(200);
        List<Map<String, String>> collected = StandInServer.collected();
        assertEquals(2, collected.size());
        assertEquals(content, collected.get(0));
        assertEquals(content, collected.get(1));
    }
}
