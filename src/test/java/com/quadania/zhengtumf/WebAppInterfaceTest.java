package com.quadania.zhengtumf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

/** The page's JS bridge "Android" as WebLoadingActivity installs it. */
@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest extends ServerTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private WebLoadingActivity activity;
    private ShadowWebView web;
    private WebAppInterface bridge;

    /** Launches the activity, waits out its version check and takes its bridge. */
    private void launch() throws Exception {
        // The served folder is set before the activity is built, so its first requests already
        // look in this test's folder.
        StandInServer.setResDir(served.getRoot());
        activity = Robolectric.buildActivity(WebLoadingActivity.class).setup().get();
        web = shadowOf(activity.getWebView());
        // This is the same end condition as Start's loop: the check has finished once another page
        // is loaded or a script has been evaluated.
        await(() -> !web.getLastLoadedUrl().endsWith("version_check.html") || web.getLastEvaluatedJavascript() != null);
        bridge = (WebAppInterface) web.getJavascriptInterface("Android");
    }

    /**
     * Polls up to 300 times at 50 ms, about 15 seconds, running queued main-looper work each
     * round. It returns silently on timeout, so the assertions that follow are what fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Creates the parent folders so a path such as "zoneA/a.txt" is served under the zoneA folder.
     */
    private void serve(String path, String content) throws Exception {
        File f = new File(served.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one filelist entry: the file's path, whether to download it, and its crc.
     */
    private static JSONObject entry(String file, boolean dl, long crc) throws Exception {
        return new JSONObject().put("file", file).put("dl", dl).put("crc", crc);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void localFilesStayInResources() throws Exception {
        launch();
        File res = new File(activity.getFilesDir(), "Resources");
        // Only the name is kept, so a path that climbs out still lands in Resources/.
        bridge.saveLocalTextFile("a/../../note.txt", "hello");
        assertEquals("hello", read(new File(res, "note.txt")));
        // A different folder prefix still reaches note.txt, since only the name is used.
        assertEquals("hello", bridge.getLocalTextFile("x/note.txt"));
        bridge.deleteLocalFile("note.txt");
        assertFalse(new File(res, "note.txt").exists());
        // A missing file reads as the empty string, not null.
        assertEquals("", bridge.getLocalTextFile("note.txt"));
    }

    @Test
    public void fileListDownloadedIntoResourcesThenTheGameStarts() throws Exception {
        launch();
        String abi = WebLoadingActivity.getAbi();
        // The other of the two ABIs is picked so that group1 holds a library for an ABI the device
        // does not use.
        String otherAbi = abi.equals("arm64-v8a") ? "armeabi-v7a" : "arm64-v8a";
        serve("zoneA/a.txt", "A");
        serve("zoneA/lib/" + abi + "/libcocos2dcpp.so", "SO");
        // This file is served under the folder getPicSpec() names, not under zoneA, yet it must
        // still arrive.
        serve(activity.getPicSpec() + "/pics/b.ab", "B");
        // Saving config.ini switches the zone the files come from.
        bridge.saveLocalTextFile("Resources/config.ini", "[server]\nzonespec=zoneA\nisPublic=0\n");
        // Entries not served would fail the whole list if they were fetched.
        JSONArray group0 = new JSONArray().put(entry("a.txt", true, 11)).put(entry("pics/b.ab", true, 12))
                .put(entry("kept.txt", false, 13)).put(entry("../escape.txt", true, 14));
        // Only the first entry is served. The foreign-ABI library and libother.so are not, so the
        // list can succeed only if just this ABI's libcocos2dcpp.so is fetched.
        JSONArray group1 = new JSONArray().put(entry("lib/" + abi + "/libcocos2dcpp.so", true, 15))
                .put(entry("lib/" + otherAbi + "/libcocos2dcpp.so", true, 16))
                .put(entry("lib/" + abi + "/libother.so", true, 17));
        bridge.downloadFilelist(new JSONObject().put("filelists", new JSONArray()
                .put(new JSONObject().put("files", group0)).put(new JSONObject().put("files", group1))).toString());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        File files = activity.getFilesDir();
        assertEquals("A", read(new File(files, "Resources/a.txt")));
        assertEquals("B", read(new File(files, "Resources/pics/b.ab")));
        // The library lands directly in files/lib, without its ABI folder.
        assertEquals("SO", read(new File(files, "lib/libcocos2dcpp.so")));
        // The "../escape.txt" entry must not be written outside Resources.
        assertFalse(new File(files, "escape.txt").exists());
        INIFileReader config = new INIFileReader(Paths.get(files.getPath(), "Resources", "config.ini"));
        // The download flow saves isPublic as 1 (it was written as 0 above) and keeps zonespec as
        // zoneA.
        assertEquals("1", config.getValue("server", "isPublic"));
        assertEquals("zoneA", config.getValue("server", "zonespec"));
    }

    @Test
    public void failedDownloadMarksItInFlistAndLoadsTheRetryPage() throws Exception {
        launch();
        // With no config.ini saved, files come from the quanqu folder.
        serve("quanqu/ok.txt", "OK"); // no config.ini: the default zone
        JSONObject list = new JSONObject().put("filelists", new JSONArray().put(new JSONObject().put("files",
                new JSONArray().put(entry("ok.txt", true, 5)).put(entry("missing.txt", true, 7)))));
        bridge.downloadFilelist(list.toString());
        // The wait ends once the retry page is loaded, because missing.txt is never served.
        await(() -> web.getLastLoadedUrl().endsWith("loadingfail.html"));

        assertEquals("file:////android_asset/loadingfail.html", web.getLastLoadedUrl());
        File res = new File(activity.getFilesDir(), "Resources");
        assertEquals("OK", read(new File(res, "ok.txt")));
        JSONArray files = new JSONObject(read(new File(res, "flist"))).getJSONArray("filelists")
                .getJSONObject(0).getJSONArray("files");
        // In the flist saved under Resources, the downloaded entry keeps its crc (5) and the
        // failed one is set to 0.
        assertEquals(5, files.getJSONObject(0).getLong("crc"));
        assertEquals(0, files.getJSONObject(1).getLong("crc"));
        // A failed list must not start the game.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateDialogButtonsAndDeviceInfo() throws Exception {
        // With version 1006 the check opens the update dialog, whose download button is tested
        // here.
        StandInServer.setVersion(1006);
        launch();
        // No activity resolves the view intent yet, so this toast is shown instead.
        bridge.DownloadApk();
        assertEquals("未找到可用的浏览器", ShadowToast.getTextOfLatestToast());

        String apk = "https://update.example/res/android/client_release.apk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Once a browser resolves ACTION_VIEW for the apk URL, DownloadApk starts an activity with
        // that URL as its data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(apk)), browser);
        bridge.DownloadApk();
        assertEquals(Uri.parse(apk), shadowOf(activity).getNextStartedActivity().getData());

        // Reloading goes to the same loading page that a version that is not newer loads.
        bridge.ReloadLoadingPage();
        assertEquals("https://update.example/res/?android=1", web.getLastLoadedUrl());
        // Device info is the model, manufacturer and Android release, joined by newlines.
        assertEquals(Build.MODEL + "\n" + Build.MANUFACTURER + "\n" + Build.VERSION.RELEASE, bridge.getDeviceInfo());
    }
}
