/*
 * Robolectric tests that drive the Main activity through its views and the platform shadows, and
 * check what it shows, stores and starts. Each test begins from a fresh, resumed Main built in
 * openMain and reached through the controller, main and wifi fields. Signal updates reach Main by
 * setting values on the shadow TelephonyManager. Reset timings are checked by advancing the main
 * looper clock in whole seconds. Interstitial checks read the static Main.interstitialAd, whose
 * a() reports whether an ad is loaded.
 */
package com.galsalia.network.signalresetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Kept beside the activity so a test can drive the lifecycle past setup, as the destroy test
     * does.
     */
    private ActivityController<Main> controller;
    private Main main;
    private WifiManager wifi;

    @Before
    public void openMain() {
        // setup() runs create, start, resume and makes the window visible, so views and listeners
        // are live before any test step.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // Read from the application context; the reset tests set and check this Wi-Fi state before
        // and after pressing reset.
        wifi = main.getApplicationContext().getSystemService(WifiManager.class);
    }

    private static int imageOf(ImageView view) {
        // The shadow drawable records the resource id it was inflated from, so images are compared
        // by R.drawable id rather than by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Sends a signal update to Main's listener and returns the strength it worked out. */
    private int signal(String operator, SignalStrength strength) {
        // The operator name is set before the strength because the strength update makes Main's
        // listener run, and it reads the name while handling it.
        ShadowTelephonyManager telephony = shadowOf(main.getSystemService(TelephonyManager.class));
        telephony.setNetworkOperatorName(operator);
        telephony.setSignalStrength(strength);
        // The last registered listener is cast to Main's own type so the test can read the
        // strength value it computed.
        return ((Main.SignalStrengthListener) telephony.getListener()).strength;
    }

    private static SignalStrength reading(CellSignalStrengthCdma cdma, CellSignalStrengthGsm gsm) {
        // Only the CDMA and GSM parts carry a reading; the other technologies are
        // default-constructed and so report no reading.
        return new SignalStrength(cdma, gsm, new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(), new CellSignalStrengthNr());
    }

    private static SignalStrength gsm(int rssi) {
        // Bit error rate and timing advance are 0; only the RSSI varies between tests.
        return reading(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 0, 0));
    }

    private void reset() {
        main.resetButton.performClick();
    }

    private void after(int seconds) {
        // The main looper is paused, so delayed messages posted by reset run only when this moves
        // the clock past their due time.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Dialog shownAd() {
        // Every dialog ever shown is listed, so the progress dialog and any already dismissed one
        // are skipped; null means no ad is on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog != main.progressDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private String flags() {
        SignalPreferences prefs = main.prefs;
        // The leading empty string makes this string concatenation; the order is autoSignal,
        // smart, auto, as the toggleRules expectations assume.
        return "" + prefs.getAutoSignal() + "," + prefs.getSmart() + "," + prefs.getAuto();
    }

    @Test
    public void signalUpdateShowsOperatorLevelAndIcon() {
        // A -73 RSSI GSM reading must give strength 64, shown as "High" with the high icon.
        assertEquals(64, signal("Operator", gsm(-73)));
        assertEquals("Operator", main.nameText.getText().toString());
        assertEquals("High", main.strengthValueText.getText().toString());
        assertEquals(R.drawable.high, imageOf(main.signalImage));
        assertEquals(View.VISIBLE, main.signalImage.getVisibility());
    }

    @Test
    public void signalBranches() {
        // Integer.MAX_VALUE is the platform's value for a missing reading, so the strength falls
        // to 0 and the level reads "Low".
        assertEquals("unknown GSM reading", 0, signal("Operator", gsm(Integer.MAX_VALUE)));
        assertEquals("Low", main.strengthValueText.getText().toString());

        // An empty operator name wins over a good reading: both texts become "Unknown" and the
        // icon is hidden.
        signal("", gsm(-73));
        assertEquals("Unknown", main.nameText.getText().toString());
        assertEquals("Unknown", main.strengthValueText.getText().toString());
        assertEquals(View.INVISIBLE, main.signalImage.getVisibility());

        // A CDMA-only reading with an empty GSM part must still give a strength, here 53.
        assertEquals(53, signal("Operator",
                reading(new CellSignalStrengthCdma(-80, -20, -90, -30, 5), new CellSignalStrengthGsm())));
    }

    @Test
    public void resetWithWifiOnTurnsItOffThenOnAndClosesDialog() {
        wifi.setWifiEnabled(true);
        // Timeline: a non-cancelable dialog and Wi-Fi off at once, Wi-Fi back on at 5 s, dialog
        // closed with the toast at 8 s.
        reset();
        assertTrue(main.progressDialog.isShowing());
        assertFalse(shadowOf(main.progressDialog).isCancelable());
        assertFalse(wifi.isWifiEnabled());
        after(5);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(main.progressDialog.isShowing());
        after(3);
        assertFalse(main.progressDialog.isShowing());
        assertEquals("Network Reset Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyStopsSignalUpdatesAndClosesResetDialog() {
        wifi.setWifiEnabled(true);
        reset();
        // Destroying during a reset must drop signal updates, so the name stays empty, and close
        // the dialog, while the queued Wi-Fi restore still runs within 8 s.
        controller.pause().stop().destroy();
        signal("Operator", gsm(-73));
        assertEquals("", main.nameText.getText().toString());
        assertFalse(main.progressDialog.isShowing());
        after(8);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void resetWithWifiOffTogglesNothingAndClosesDialogAfterFiveSeconds() {
        wifi.setWifiEnabled(false);
        // With Wi-Fi already off nothing is toggled, and the dialog stays up through 4 s and
        // closes at 5 s.
        reset();
        after(4);
        assertTrue(main.progressDialog.isShowing());
        after(1);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(main.progressDialog.isShowing());
        assertEquals("Network Reset Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdResetShowsInterstitialAndClosingItLoadsTheNext() {
        reset();
        reset();
        reset();
        // Dismissing the ad dialog clears the loaded flag and calls the listener's c(); after the
        // looper idles, a() must be true again, meaning the listener loaded the next ad.
        shownAd().dismiss();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(Main.interstitialAd.a());
    }

    @Test
    public void interstitialOnEveryThirdResetOnlyAndLoadedWhenNotReady() {
        for (int press = 1; press <= 6; press++) {
            reset();
            Dialog ad = shownAd();
            // Only presses 3 and 6 may show an ad; each shown ad is dismissed so the next press
            // starts with none on screen.
            assertEquals("press " + press, press % 3 == 0, ad != null);
            if (ad != null) {
                ad.dismiss();
            }
        }
        // A fresh ad has no listener and is not loaded, so the third press must show nothing and
        // load it instead.
        Main.interstitialAd = new InterstitialAd(main);
        reset();
        reset();
        reset();
        assertNull(shownAd());
        assertTrue(Main.interstitialAd.a());
    }

    @Test
    public void toggleClickIsSavedAndShownAgainByNewMain() {
        // One click turns smart on and, with it, the autoSignal master; it is saved under "Smart"
        // in preferences named after app_name, and a second Main built afterwards must show the
        // same icons.
        main.smartLayout.performClick();
        assertTrue(main.getSharedPreferences(main.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("Smart", false));
        assertEquals(R.drawable.toggle1_on, imageOf(main.smartImage));
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(R.drawable.toggle1_on, imageOf(again.autoSignalImage));
        assertEquals(R.drawable.toggle1_on, imageOf(again.smartImage));
        assertEquals(R.drawable.toggle1_off, imageOf(again.autoImage));
    }

    @Test
    public void toggleRules() {
        // Each step builds on the flags left by the one before; paired clicks turn a toggle on and
        // then off again before the flags are checked.
        main.autoLayout.performClick();
        assertEquals("auto on sets the master", "true,false,true", flags());
        main.smartLayout.performClick();
        main.allToggleLayout.performClick();
        assertEquals("master off clears all", "false,false,false", flags());
        main.smartLayout.performClick();
        assertEquals("smart on sets the master", "true,true,false", flags());
        main.smartLayout.performClick();
        assertEquals("smart off leaves the master", "true,false,false", flags());
        main.autoLayout.performClick();
        main.autoLayout.performClick();
        assertEquals("auto off leaves the master", "true,false,false", flags());
        main.allToggleLayout.performClick();
        main.allToggleLayout.performClick();
        assertEquals("master on sets smart, leaves auto", "true,true,false", flags());
    }

    @Test
    public void shareOffersStoreLinkInChooser() {
        main.shareButton.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the plain-text send intent carrying the store page link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.galsalia.network.signalresetter",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStoreApp() {
        // Robolectric records the started intent without checking that anything handles the market
        // URI.
        main.rateButton.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.galsalia.network.signalresetter", view.getDataString());
    }

    @Test
    public void rateWithoutStoreAppOpensStorePage() {
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.galsalia.network.signalresetter");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // With activity checks on, starting an intent that nothing resolves throws; only the https
        // page resolves here, so the started intent shows Main's fallback.
        shadowOf(main.getApplication()).checkActivities(true);
        main.rateButton.performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backFinishesWithExitAnimation() {
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Finishing must also queue the quit animation as the exit transition.
        assertEquals(R.anim.anim_custom_quit, shadowOf(main).getPendingTransitionExitAnimationResourceId());
    }
}
