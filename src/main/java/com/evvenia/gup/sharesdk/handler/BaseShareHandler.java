/*
 * Declares six share entries, one per content kind, each taking the activity to share from and the
 * GAShareParams to share; none returns a result.
 */
package com.evvenia.gup.sharesdk.handler;

import android.app.Activity;

import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * One method per share kind; the share platforms implement it.
 */
public interface BaseShareHandler {
    void shareText(Activity activity, GAShareParams params);

    void shareImage(Activity activity, GAShareParams params);

    void shareWebPage(Activity activity, GAShareParams params);

    void shareVideo(Activity activity, GAShareParams params);

    void shareAudio(Activity activity, GAShareParams params);

    void shareApp(Activity activity, GAShareParams params);
}
