package com.quadania.zhengtumf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebLoadingActivityTest extends ServerTest {
    private static ShadowWebView launch() throws InterruptedException {
        return shadowOf(Start.Launch.launchUntilChecked().getWebView());
    }

    @Test
    public void versionNotNewerLoadsTheLoadingPage() throws Exception {
        assertEquals("https://update.example/res/?android=1", launch().getLastLoadedUrl());
    }

    @Test
    public void newerVersionOpensTheMatchingDialog() throws Exception {
        // Two versions are tried: 1006 must open updateDialog and 1100 forceUpdateDialog.
        StandInServer.setVersion(1006);
        assertTrue(launch().getLastEvaluatedJavascript().contains("\"updateDialog\""));
        // Each launch builds a new activity, so the second one sees the version changed in
        // between.
        StandInServer.setVersion(1100);
        assertTrue(launch().getLastEvaluatedJavascript().contains("\"forceUpdateDialog\""));
    }

    @Test
    public void failedVersionDownloadLoadsTheRetryPage() throws Exception {
        // The downloader writes <path>.tmp first; a folder in its place makes the download fail.
        Context app = RuntimeEnvironment.getApplication();
        File temp = new File(app.getFilesDir() + "version.txt.tmp");
        assertTrue(temp.mkdirs());
        // The retry page is a local asset, loaded instead of any server page.
        assertEquals("file:////android_asset/loadingfail.html", launch().getLastLoadedUrl());
    }
}
