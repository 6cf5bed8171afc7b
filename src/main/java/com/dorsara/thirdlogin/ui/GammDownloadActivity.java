/*
 * Shows a download screen whose layout depends on the URL passed in the intent, and opens that URL
 * with a view intent when its button is clicked. Both layouts must contain a view with id
 * gamm_thirdlogin_download, because the click listener is attached to it without a null check.
 */
package com.dorsara.thirdlogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorsara.thirdlogin.GammIntentKeys;
import com.dorsara.thirdlogin.GammSDKConstants;

public class GammDownloadActivity extends Activity {
    private String urlString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        urlString = intent.getStringExtra(GammIntentKeys.GAMM_DOWNLOAD_URL);
        int layoutId;
        // Only the gamm download URL GammOpsManager sends selects the gamm layout. Any other value,
        // null included, selects the other one.
        if (GammSDKConstants.GAMM_DOWNLOAD_URL.equals(urlString)) {
            layoutId = GammResourceUtil.getLayoutId(this, "gamm_thirdlogin_download");
        } else {
            layoutId = GammResourceUtil.getLayoutId(this, "ztcommuntiy_thirdlogin_download");
        }
        setContentView(layoutId);
        findViewById(GammResourceUtil.getId(this, "gamm_thirdlogin_download")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL extra, a click does nothing.
                if (urlString == null) {
                    return;
                }
                Intent intent = new Intent();
                // ACTION_VIEW lets the system choose a handler for the URI; if none exists,
                // startActivity throws ActivityNotFoundException.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlString));
                startActivity(intent);
            }
        });
    }
}
