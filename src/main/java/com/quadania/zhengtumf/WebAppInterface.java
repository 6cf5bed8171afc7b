/*
 * Bridges a WebView page to local files and to a resource download pass, with the public methods
 * callable from page JavaScript. Pages read, write and delete text files under the app's Resources
 * directory, and saving config.ini reloads the zone value that later becomes part of download
 * URLs. downloadFilelist walks a JSON file list on a worker thread and queues one downloader task
 * per file marked for download. A second thread polls the shared atomic counters every 100 ms and
 * pushes the progress bar and status text into the page on the UI thread. When the counted entries
 * reach the number visited, failed entries are saved with crc 0 and a retry page is shown;
 * otherwise config is marked public and the game starts.
 */
package com.quadania.zhengtumf;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.cocos2dx.lib.GameDownloader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
    /**
     * Counts finished list entries: entries that queue no task are counted by the scheduling loop,
     * and queued downloads are counted by their finish callback.
     */
    private AtomicInteger downloadCounter = new AtomicInteger(0);
    /**
     * Counts finish callbacks that reported failure; a nonzero value selects the retry path.
     */
    private AtomicInteger downerrCounter = new AtomicInteger(0);
    /**
     * Set once all entries are counted; ends the progress polling loop.
     */
    private AtomicBoolean downloadFinish = new AtomicBoolean(false);
    /**
     * Bytes received since the last poll, because the poller reads it with getAndSet(0), so each
     * read is a roughly 100 ms delta.
     */
    private AtomicLong downloadedSize = new AtomicLong(0);
    /**
     * Percent of the most recently reporting large file, shown in the status text; it starts at
     * 100.
     */
    private AtomicLong fileDownloadPercent = new AtomicLong(100);

    /**
     * totalCount is the sum of all files over all groups and is the progress denominator;
     * queueCount is the number of entries visited so far by the scheduling loop.
     */
    private int totalCount = 0;
    private int queueCount = 0;

    private WebLoadingActivity context;
    private String baseDir;
    private String zoneSpec = "";
    private String picSpec = "";
    /**
     * State of the moving average, read and written only by updateSpeed.
     */
    private double smoothedSpeed = 0.0;
    /**
     * Uses binary thresholds with two decimals, e.g. 1536.0 gives "1.50 KB" and 2097152.0 gives
     * "2.00 MB".
     */
    private static String formatSpeed(double bytesPerSecond) {
        DecimalFormat df = new DecimalFormat("0.00");

        if (bytesPerSecond < 1024) {
            return df.format(bytesPerSecond) + " B";
        } else if (bytesPerSecond < 1024 * 1024) {
            return df.format(bytesPerSecond / 1024) + " KB";
        } else {
            return df.format(bytesPerSecond / (1024 * 1024)) + " MB";
        }
    }

    /**
     * Exponential moving average with weight 0.3 on the newest sample: starting at 0, two samples
     * of 1000 give 300 and then 510.
     */
    private double updateSpeed(double newSpeed) {
        final double alpha = 0.3;
        smoothedSpeed = alpha * newSpeed + (1 - alpha) * smoothedSpeed;
        return smoothedSpeed;
    }

    /**
     * baseDir ends in a slash so file names can be appended directly; loadConfig needs baseDir set
     * first because it reads config.ini from there.
     */
    public WebAppInterface(WebLoadingActivity context) {
        this.context = context;

        baseDir = this.context.getFilesDir().toString() + "/Resources/";
        Log.d("JsInterface","context FilesDir:" + baseDir);

        picSpec = this.context.getPicSpec();
        loadConfig();
    }

    /**
     * Canonical paths resolve ".." and symlinks; the trailing separator keeps a sibling such as
     * "ResourcesX" from matching the prefix, and any IOException counts as outside.
     */
    private boolean isInsideBaseDir(String path) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The WebView and the activity's page switches must run on the UI thread, so the worker
     * threads route through here.
     */
    private void runOnUiThreadInMainActivity(Runnable f) {
        context.runOnUiThread(f);
    }

    @JavascriptInterface
    public void deleteLocalFile(String filePath) {
        // The substring keeps the last '/' itself, e.g. "a/b.txt" becomes "/b.txt", which
        // File(parent, child) joins under baseDir.
        int index = filePath.lastIndexOf('/');
        String filename = filePath.substring(index == -1 ? 0 : index);
        Log.d("JsInterface","deleteLocalFile:" + filename);
        try {
            File f = new File(baseDir, filename);
            if (f.exists()) {
                Files.delete(f.toPath());
            }
        } catch (IOException  e){
            Log.w("JsInterface", e.toString());
        }
    }
    @JavascriptInterface
    public void saveLocalTextFile(String filePath, String content) {
        int index = filePath.lastIndexOf('/');
        // index + 1 drops the slash; with no slash, -1 + 1 keeps the whole name.
        String filename = filePath.substring(index + 1);
        Log.d("JsInterface","saveLocalFile:" + filename);
        try {
            File f = new File(baseDir, filename);
            if (!f.exists()) {
                // Creates baseDir when it does not exist yet.
                f.getParentFile().mkdirs();
            }
            Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException  e){
            Log.w("JsInterface", e.toString());
        }
        // Reloading here makes the next download pass use the new zonespec.
        if (filename.equals("config.ini")) {
            loadConfig();
        }
    }

    /**
     * Returns "" both for a missing file and for a read error, so the page cannot tell those apart
     * from an empty file.
     */
    @JavascriptInterface
    public String getLocalTextFile(String filePath) {
        int index = filePath.lastIndexOf('/');
        String filename = filePath.substring(index == -1 ? 0 : index);
        Log.d("JsInterface","getLocalFile:" + filename);
        String content = "";
        try {
            File f = new File(baseDir, filename);
            if (f.exists()) {
                byte[] contentBytes = Files.readAllBytes(f.toPath());
                content = new String(contentBytes, StandardCharsets.UTF_8);
            }
        } catch (IOException  e){
            Log.w("JsInterface", e.toString());
        }
        return content;
    }

    @JavascriptInterface
    public void DownloadApk() {
        runOnUiThreadInMainActivity(() -> {
            context.gotoDownloadApk();
        });
    }

    @JavascriptInterface
    public void ReloadLoadingPage() {
        runOnUiThreadInMainActivity(() -> {
            context.loadLoadingPage();
        });
    }

    /**
     * percent is an int, so it is written into the style width unquoted.
     */
    private void SetDownloadProgress(int percent) {
        runOnUiThreadInMainActivity(() -> {
            String jsCode = "var prog = document.getElementById('downloadProgress'); " +
                    "prog.style.width = '" + percent + "%';";
            context.getWebView().evaluateJavascript(jsCode, r -> {});
        });
    }

    /**
     * stat is placed inside a single-quoted JavaScript string literal and becomes the element's
     * text.
     */
    private void SetDownloadStat(String stat) {
        runOnUiThreadInMainActivity(() -> {
            String jsCode = "var stat = document.getElementById('downloadStat'); " +
                    "stat.textContent = '" + stat + "';";
            context.getWebView().evaluateJavascript(jsCode, r -> {});
        });
    }

    /**
     * Sets server.isPublic to 1 in config.ini; any exception is swallowed so the game launch that
     * follows still happens.
     */
    private void setConfigIsPublic() {
        try {
            INIFileReader reader=new INIFileReader(Paths.get(baseDir + "config.ini"));
            //修改 为1
            reader.setValue("server","isPublic","1");
            reader.save();
        }catch (Exception e){

        }
    }

    /**
     * Expects {"filelists":[{"files":[{"file":..,"dl":..,"crc":..}]}]}; returns at once while the
     * work runs on a new thread.
     */
    @JavascriptInterface
    public void downloadFilelist(String jsonData) {
        SetDownloadProgress(0);
        new Thread(()-> {
            try {
                JSONObject json = new JSONObject(jsonData);

                // Resets the shared state so a repeated call starts counting from zero.
                totalCount = 0;
                queueCount = 0;

                downloadCounter.set(0);
                downerrCounter.set(0);
                downloadFinish.set(false);
                downloadedSize.set(0);
                fileDownloadPercent.set(100);

                JSONArray filelists = json.getJSONArray("filelists");

                // Group index to file index to success flag; flags start true and failing
                // callbacks set them false from downloader threads, hence the concurrent maps.
                Map<Integer, ConcurrentHashMap<Integer, Boolean>> downloadSucceedMap = new ConcurrentHashMap<>();

                // totalCount is summed before the poller starts so the denominator stays fixed
                // while it runs.
                for (int i = 0; i < filelists.length(); i++) {
                    JSONObject group = filelists.getJSONObject(i);
                    JSONArray files = group.getJSONArray("files");
                    totalCount += files.length();
                }

                // Each 100 ms: percent = done * 100 / total, e.g. 30 of 120 gives 25; bytes from
                // the last 100 ms times 10 approximate bytes per second before smoothing.
                // Exceptions are ignored and the loop continues until downloadFinish is set.
                new Thread(()-> {
                    do {
                        try {
                            int downloadCount = downloadCounter.get();
                            int percent = downloadCount * 100 / totalCount;
                            long downloadTempSize = downloadedSize.getAndSet(0);
                            long fileDownPercent = fileDownloadPercent.get();

                            SetDownloadProgress(percent);
                            SetDownloadStat("下载中... " + fileDownPercent + "%" + "_" + downloadCount + "/" + totalCount + "    " + formatSpeed(updateSpeed(downloadTempSize * 10)) + "/s");
                            Thread.sleep(100);
                        } catch (Exception ignored){

                        }
                    } while (!downloadFinish.get());
                }).start();

                for (int i = 0; i < filelists.length(); i++) {
                    boolean finish = false;

                    JSONObject group = filelists.getJSONObject(i);
                    JSONArray files = group.getJSONArray("files");
                    downloadSucceedMap.put(i, new ConcurrentHashMap<>());

                    for (int j = 0; j < files.length(); j++) {
                        JSONObject fileInfo = files.getJSONObject(j);
                        downloadSucceedMap.get(i).put(j, true);

                        queueCount++;

                        // An entry with no queued task leaves finish true, so it is counted when
                        // the next entry starts or after the group ends; an entry with a task sets
                        // finish false and is counted by its callback, so each entry is counted
                        // once.
                        if (finish) {
                            downloadCounter.incrementAndGet();
                        }

                        finish = true;

                        String filename = "";
                        boolean download = false;
                        long crc = 0;

                        try {
                            // The fields are read in order, so when one is missing the rest keep
                            // their defaults: empty name, no download, crc 0.
                            filename = fileInfo.getString("file");
                            download = fileInfo.getBoolean("dl");
                            crc = fileInfo.getLong("crc");
                        } catch (JSONException ignored) {

                        }

                        // A native library is taken only if its name contains both the device ABI
                        // and the mapped library name; a skipped entry still gets counted through
                        // finish.
                        if (filename.endsWith(".so")) {
                            String libName = context.getLibName();
                            if (!filename.contains(WebLoadingActivity.getAbi()) || !filename.contains(libName)) {
                                continue;
                            }
                        }

                        if (download) {
                            try {
                                // .ab and .ppak files come from the texture-format folder
                                // (picSpec), all others from the zone folder.
                                int useType = (filename.endsWith(".ab") || filename.endsWith(".ppak")) ? 1 : 0;
                                String srcUrl = "https://update.example/res/" + ((useType != 0) ? picSpec : zoneSpec) + "/" + filename;
                                String dstPath = baseDir + filename;

                                // The library always goes to the activity's fixed lib path; every
                                // other file must resolve inside baseDir or is skipped.
                                if (filename.endsWith(".so")) {
                                    dstPath = context.getDstSo();
                                } else if (!isInsideBaseDir(dstPath)) {
                                    Log.w("JsInterface", "skip file outside resources:" + filename);
                                    continue;
                                }
                                // The crc becomes the query value, so a changed crc gives a
                                // different URL.
                                srcUrl += "?v=" + crc;
                                Log.d("JsInterface", "tryDownload:" + srcUrl + " crc:" + crc + " to " + dstPath);
                                // One downloader per file, so each callback can record its own
                                // group and file index.
                                GameDownloader downloader = GameDownloader.createDownloader(context, 5, ".tmp", 1);
                                downloader.onProgressCallback = new GameDownloader.OnProgressCallback() {
                                    @Override
                                    public void onProgress(long addSize, long downloadSize, long fileSize) {
                                        downloadedSize.addAndGet(addSize);
                                        // Percent is updated only for unfinished files larger than
                                        // 16384 bytes, e.g. 8192 of 32768 bytes sets 25.
                                        if (downloadSize != fileSize && fileSize > 16384) {
                                            fileDownloadPercent.set(100 * downloadSize / fileSize);
                                        }
                                    }
                                };
                                // Copies the loop indices into finals for the anonymous callback.
                                final int groupIndex = i;
                                final int fileIndex = j;
                                downloader.onFinishCallback = new GameDownloader.OnFinishCallback() {
                                    @Override
                                    public void onFinish(int result, String message, byte[] data) {
                                        // Each finished task counts toward downloadCounter
                                        // whatever its result; a nonzero result or any message
                                        // marks it failed.
                                        downloadCounter.incrementAndGet();

                                        if (result != 0 || message != null) {
                                            downerrCounter.incrementAndGet();
                                            downloadSucceedMap.get(groupIndex).put(fileIndex, false);
                                        }
                                    }
                                };

                                //保持一定任务数量限制，达到限制阻塞下载，避免内存
                                while (queueCount - 16 > downloadCounter.get()) {
                                    Thread.sleep(100);
                                }

                                GameDownloader.createTask(downloader, 1, srcUrl, dstPath);
                            } catch (Exception e) {
                                // Propagates to the outer catch, which rethrows and ends this
                                // worker thread.
                                throw new RuntimeException(e);
                            }

                            finish = false;
                        }
                    }

                    // Counts the group's last entry when it queued no task.
                    if (finish) {
                        downloadCounter.incrementAndGet();
                    }
                }

                // Waits for the callbacks still outstanding so every visited entry is counted.
                while (downloadCounter.get() < queueCount) {
                    Thread.sleep(100);
                }

                downloadFinish.set(true);

                // Failed entries get crc 0 in the parsed JSON, which is written to baseDir as
                // flist before the retry page loads.
                if (downerrCounter.get() > 0) {
                    for (Map.Entry<Integer, ConcurrentHashMap<Integer, Boolean>> entry : downloadSucceedMap.entrySet()) {
                        int i = entry.getKey();
                        for (Map.Entry<Integer, Boolean> fileEntry : entry.getValue().entrySet()) {
                            int j = fileEntry.getKey();
                            if (!fileEntry.getValue()) {
                                JSONObject fileInfo = filelists.getJSONObject(i).getJSONArray("files").getJSONObject(j);
                                fileInfo.put("crc", 0);
                            }
                        }
                    }

                    Files.write(new File(baseDir, "flist").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

                    runOnUiThreadInMainActivity(()->{
                        context.loadRetryPage();
                    });
                } else {
                    setConfigIsPublic();
                    Thread.sleep(100);
                    // Called from this worker thread rather than through runOnUiThread.
                    context.launchGame();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /**
     * Reads zonespec from the [server] section; a missing file, a missing key or an empty value
     * all give "quanqu".
     */
    public void loadConfig() {
        try{
            INIFileReader reader=new INIFileReader(Paths.get(baseDir + "config.ini"));
            zoneSpec = reader.getValue("server","zonespec");
        }catch (Exception e){
            zoneSpec = null;
        }
        if (zoneSpec == null || zoneSpec.isEmpty()) {
            zoneSpec = "quanqu";
        }
    }

    /**
     * Returns model, manufacturer and Android release on three lines.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        return Build.MODEL + "\n" +
                Build.MANUFACTURER + "\n" +
                Build.VERSION.RELEASE;
    }
}
