package com.dorsara.thirdlogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class GammDownloadActivity extends Activity {
    private String urlString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The URL comes from the launching intent and may be absent.
        urlString = intent.getStringExtra("_gamm_download_url");
        int resourseId;
        // Only the gamm download URL GammOpsManager sends selects the gamm layout. Any other value,
        // null included, selects the other one.
        if (com.dorsara.thirdlogin.GammSDKConstants.GAMM_DOWNLOAD_URL.equals(urlString)) {
            resourseId = GammResourceUtil.getLayoutId(this, "gamm_thirdlogin_download");
        } else {
            resourseId = GammResourceUtil.getLayoutId(this, "ztcommuntiy_thirdlogin_download");
        }
        setContentView(resourseId);
        // Both layouts need a view with this id, or findViewById returns null here.
        findViewById(GammResourceUtil.getId(this, "gamm_thirdlogin_download")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlString == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Nothing here catches the case where no app can handle the VIEW intent.
                Uri content_url = Uri.parse(urlString);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }
}
