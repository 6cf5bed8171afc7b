package com.quadania.zhengtumf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

/**
 * The start (not a test): launches WebLoadingActivity as the host does, under Robolectric, with the
 * stand-in server running, lets the main looper run until the version check has finished, and
 * prints what the screen holds.
 */
public class Start {
    public static void main(String[] args) {
        // Launch does not extend ServerTest, so the server must be started here before JUnitCore
        // runs it.
        StandInServer.start();
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        /** Launches WebLoadingActivity and runs the main looper until the version check has ended. */
        static WebLoadingActivity launchUntilChecked() throws InterruptedException {
            WebLoadingActivity activity = Robolectric.buildActivity(WebLoadingActivity.class).setup().get();
            ShadowWebView web = shadowOf(activity.getWebView());
            // The check is still pending while the WebView shows version_check.html and has
            // evaluated no script. The loop gives up after 400 rounds of 50 ms, about 20 seconds,
            // and returns the activity either way.
            for (int i = 0; i < 400 && web.getLastLoadedUrl().endsWith("version_check.html")
                    && web.getLastEvaluatedJavascript() == null; i++) {
                // The sleep lets work off the main thread progress, and idle then runs whatever
                // that work posted to the main looper.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return activity;
        }

        @Test
        public void launch() throws Exception {
            WebLoadingActivity activity = launchUntilChecked();
            ShadowWebView web = shadowOf(activity.getWebView());
            System.out.println("== screen");
            printTexts(activity.getWindow().getDecorView());
            System.out.println("web view url: " + web.getLastLoadedUrl());
            System.out.println("last script: " + web.getLastEvaluatedJavascript());
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("started activity: " + (next == null ? "none" : next.getComponent()));
        }

        /**
         * Walks the view tree depth first. A TextView, which includes buttons, is printed only
         * when VISIBLE. ViewGroups are descended whatever their own visibility, so a visible
         * TextView inside a hidden group is still printed.
         */
        private static void printTexts(View view) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                System.out.println("text: " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
