/*
 * Launch screen with a progress bar, status text and an enter button that opens AppActivity once
 * m_bDownLibFinish is true. onCreate marks the library ready straight away through SetSoReady,
 * which shows the button. StartDownSo downloads soUrl to dstSo with GameDownloader and reports
 * progress as a percentage. When the download finishes, it marks the library ready and writes
 * targetVersion into versionPath.
 */
package com.quadania.zhengtumf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.cocos2dx.lib.GameDownloader;

public class LoadingActivity extends Activity {
    private Button myButton;
    private ProgressBar myProgress;
    private TextView myTextInfo;

    private String libName = "";
    private String dstSo = "";
    private String versionPath = "";
    private String curVersion = "";
    private String targetVersion = "";
    private String versionTempPath = "";
    private Boolean bInternal = Boolean.TRUE;
    private String versionURL = "";
    private String soUrl = "";

    /**
     * Gate for the enter button; set by SetSoReady and StartDownSo.
     */
    private boolean m_bDownLibFinish = false;

    private boolean needDownload = true;

    private void SetSoReady() {
        myButton.setVisibility(View.VISIBLE);
        myProgress.setProgress(100);
        myTextInfo.setText("准备完毕");
        m_bDownLibFinish = true;
    }

    private void StartDownSo() {
        myButton.setVisibility(View.INVISIBLE);

        // 显示下载进度
        myProgress.setVisibility(View.VISIBLE);
        try {
            GameDownloader dl = GameDownloader.createDownloader(this,
                    5,
                    ".tmp",
                    1);
            dl.onProgressCallback = new GameDownloader.OnProgressCallback() {
                @Override
                public void onProgress(long addSize, long current, long total) {
                    // Integer percentage: current 512 of total 2048 gives 25.
                    SetDownloadProgress("so文件", (int) (current * 100 / total));
                }
            };

            dl.onFinishCallback = new GameDownloader.OnFinishCallback() {
                @Override
                public void onFinish(int code, String message, byte[] responseData) {
                    // Marks ready whatever the finish code is. The version file is then
                    // overwritten with targetVersion and a newline, but only when targetVersion is
                    // non-empty. An IOException is rethrown unchecked.
                    OnDownloadLibFinish();
                    if (!targetVersion.isEmpty())
                    {
                        File versionFile = new File(versionPath);
                        try {
                            BufferedWriter bw = new BufferedWriter(new FileWriter(versionFile));
                            bw.write(targetVersion);
                            bw.newLine();
                            bw.flush();
                            bw.close();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            };
            m_bDownLibFinish = true;
            GameDownloader.createTask(dl, 1, soUrl, dstSo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getAbi() {
        // The first supported ABI is the most preferred one. "x86_64" contains "x86" and maps to
        // "x86", "arm64-v8a" maps to "armeabi-v8a", and anything else maps to "armeabi-v7a".
        String abi = Build.SUPPORTED_ABIS[0];
        if (abi.contains("x86")) {
            return "x86";
        } else if (abi.contains("v8a")) {
            return "armeabi-v8a";
        }
        return "armeabi-v7a";
    }

    public void OnDownloadLibFinish()
    {
        SetSoReady();
    }

    public void SetDownloadProgress(String objName, int process) {
        myProgress.setProgress(process);
        // ("so文件", 25) shows "so文件下载中...   25%".
        myTextInfo.setText(String.format("%s下载中...   %d%%", objName, process));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadingscene);
        myButton = findViewById(R.id.enter);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until the flag is true.
                if (m_bDownLibFinish)
                {
                    Intent intent = new Intent(LoadingActivity.this, AppActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Kept hidden until SetSoReady makes it visible.
        myButton.setVisibility(View.INVISIBLE);

        myProgress = findViewById(R.id.progressBar2);
        myTextInfo = findViewById(R.id.textInfo);


        myTextInfo.setText("检查版本中...");

        // Marks ready immediately, so the text set just above is replaced by "准备完毕" at once.
        SetSoReady();
    }
}
