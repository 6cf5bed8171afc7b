/*
 * Stand-in for the Cocos2d-x engine's file downloader (org.cocos2dx.lib.GameDownloader): a plain
 * HTTP(S) download on worker threads, with the callbacks posted to the main thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GameDownloader {

    public interface OnProgressCallback {
        void onProgress(long bytesNow, long bytesSoFar, long bytesTotal);
    }

    public interface OnFinishCallback {
        void onFinish(int result, String message, byte[] data);
    }

    public OnProgressCallback onProgressCallback;
    public OnFinishCallback onFinishCallback;

    private final int timeoutMillis;
    private final String tempSuffix;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GameDownloader(int timeoutSeconds, String tempSuffix, int maxTasks) {
        this.timeoutMillis = timeoutSeconds * 1000;
        this.tempSuffix = tempSuffix;
        // At most maxTasks downloads at once; idle workers end, so downloaders are not kept alive.
        executor = new ThreadPoolExecutor(maxTasks, maxTasks, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, "GameDownloader");
            thread.setDaemon(true);
            return thread;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public static GameDownloader createDownloader(Context context, int timeoutSeconds, String tempSuffix, int maxTasks) {
        return new GameDownloader(timeoutSeconds, tempSuffix, maxTasks);
    }

    /**
     * Downloads url into path: written to path + tempSuffix, then renamed; parent folders are
     * made. Success is onFinish(0, null, null); an HTTP status other than 2xx is onFinish(status,
     * "HTTP status"), any other failure onFinish(-1, its text).
     */
    public static void createTask(final GameDownloader downloader, int id, final String url, final String path) {
        downloader.executor.execute(() -> downloader.download(url, path));
    }

    private void download(String url, String path) {
        File file = new File(path);
        File temp = new File(path + tempSuffix);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                finish(status, "HTTP " + status);
                return;
            }
            long total = conn.getContentLengthLong();
            File parent = temp.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long soFar = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    progress(n, soFar, total);
                }
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            finish(0, null);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            finish(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress(final long now, final long soFar, final long total) {
        mainHandler.post(() -> {
            if (onProgressCallback != null) {
                onProgressCallback.onProgress(now, soFar, total);
            }
        });
    }

    private void finish(final int result, final String message) {
        mainHandler.post(() -> {
            if (onFinishCallback != null) {
                onFinishCallback.onFinish(result, message, null);
            }
        });
    }
}
