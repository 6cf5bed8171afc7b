package com.quadania.zhengtumf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebLoadingActivityTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void reset() {
        StandInServer.reset();
    }

    private static ShadowWebView launch() throws InterruptedException {
        WebLoadingActivity activity = Robolectric.buildActivity(WebLoadingActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.getWebView());
        for (int i = 0; i < 400 && web.getLastLoadedUrl().endsWith("version_check.html")
                && web.getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web;
    }

    @Test
    public void versionNotNewerLoadsTheLoadingPage() throws Exception {
        assertEquals("https://update.example/res/?android=1", launch().getLastLoadedUrl());
    }

    @Test
    public void newerVersionOpensTheMatchingDialog() throws Exception {
        StandInServer.setVersion(1006);
        assertTrue(launch().getLastEvaluatedJavascript().contains("\"updateDialog\""));
        StandInServer.setVersion(1100);
        assertTrue(launch().getLastEvaluatedJavascript().contains("\"forceUpdateDialog\""));
    }

    @Test
    public void failedVersionDownloadLoadsTheRetryPage() throws Exception {
        // The downloader writes <path>.tmp first; a folder in its place makes the download fail.
        Context app = RuntimeEnvironment.getApplication();
        File temp = new File(app.getFilesDir() + "version.txt.tmp");
        assertTrue(temp.mkdirs());
        assertEquals("file:////android_asset/loadingfail.html", launch().getLastLoadedUrl());
    }
}
