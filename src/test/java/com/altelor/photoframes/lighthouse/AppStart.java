/*
 * Waits until llAd has at least one child, so the capture happens only after the ad area has
 * filled. It then prints the saved file's absolute path.
 */
package com.altelor.photoframes.lighthouse;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (not a test: surefire runs it only when named with -Dtest=AppStart). Launches
 * the app under Robolectric as Android would and saves the home screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The same launched home activity is used for both the wait and the screenshot.
        final MainActivity home = Host.launch();
        Host.await(() -> ((LinearLayout) home.findViewById(R.id.llAd)).getChildCount() > 0);
        System.out.println("Screenshot: " + Host.screenshot(home.getWindow().getDecorView(), "screenshot").getAbsolutePath());
    }
}
