/*
 * Robolectric tests for the Splash screen, reached through the package's launch intent so they
 * also confirm Splash is the launcher activity. One test checks that the two images are sized in
 * proportion to the display width and that the banner was asked to load. The other checks that
 * tapping the start image opens Main while Splash stays open.
 */
package com.galsalia.network.signalresetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Splash start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launch).setup().get();
    }

    @Test
    public void startSizesImagesFromDesignWidthAndRequestsBanner() {
        Splash splash = start();
        int width = splash.getResources().getDisplayMetrics().widthPixels;
        // Sizes scale from a 1080-pixel design width; multiplying first keeps integer division
        // from truncating, for example 754 * 720 / 1080 = 502 on a 720-pixel display.
        assertEquals(754 * width / 1080, splash.startImage.getLayoutParams().width);
        assertEquals(204 * width / 1080, splash.startImage.getLayoutParams().height);
        assertEquals(474 * width / 1080, splash.frontImage.getLayoutParams().width);
        assertEquals(331 * width / 1080, splash.frontImage.getLayoutParams().height);
        // The banner keeps the request given to loadAd, so a non-null request means a load was
        // asked for.
        assertNotNull(((AdView) splash.findViewById(R.id.adView)).request);
    }

    @Test
    public void startImageOpensMainAndSplashStays() {
        Splash splash = start();
        splash.startImage.performClick();
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Splash must not finish, so going back from Main returns to it.
        assertFalse(splash.isFinishing());
    }
}
