/*
 * Keeps one shared delegate that shows a share-platform picker over an activity's decor view. When
 * the user taps an entry, the picker passes that target's name, the share params and the type to
 * MShareSDK and then dismisses itself. reset releases the current picker and clears the reference.
 * Each shareWithUI call builds a new picker and stores it in the same field, replacing any earlier
 * one.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public final class ShareUIDelegate {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ShareUIDelegate instance;
    private BaseSharePlatformSelector mPlatformSelector;

    public static ShareUIDelegate getInstance() {
        if (instance == null) {
            synchronized (ShareUIDelegate.class) {
                if (instance == null) {
                    instance = new ShareUIDelegate();
                }
            }
        }
        return instance;
    }


    public void reset() {
        if (mPlatformSelector != null) {
            mPlatformSelector.release();
            mPlatformSelector = null;
        }
    }

    public void shareWithUI(final Activity activity, final GAShareParams shareParams, final int type) {
        mPlatformSelector = new PopWrapSharePlatformSelector(activity, activity.getWindow().getDecorView(), null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseSharePlatformSelector.ShareTarget shareTarget = (BaseSharePlatformSelector.ShareTarget) parent.getItemAtPosition(position);
                MShareSDK.getInstance().doShare(activity, shareTarget.name, shareParams, type);
                // The field may already be null if reset ran before the tap arrived, so the
                // dismiss is guarded.
                if (mPlatformSelector != null) {
                    mPlatformSelector.dismiss();
                }
            }
        });
        mPlatformSelector.show();

    }


}
