/*
 * Main screen that shows the mobile operator and a four-step signal level, runs a timed Wi-Fi
 * off/on reset behind a modal progress dialog, and keeps three linked toggle switches stored
 * through SignalPreferences. onCreate binds the views, registers the signal listener and wires the
 * click handlers. After that, SignalStrengthListener rewrites the name, the level text and the
 * icon on each signal change. Toggle handlers write preferences first and then call
 * refreshToggleImages, which redraws all three switches from the stored values. The static
 * interstitialAd is created in initAds and used by loadInterstitial and showInterstitial, so
 * initAds must run before either of them.
 */
package com.galsalia.network.signalresetter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Main extends AppCompatActivity {
    /**
     * Pixel sizes of the display, read in onCreate. applyLayoutParams scales every view size
     * against a 1080-pixel-wide design using screenWidth.
     */
    int screenWidth, screenHeight;
    ImageView signalImage, resetButton, autoImage, smartImage, autoSignalImage, shareButton, rateButton, privacyButton;
    TextView networkText, nameText, strengthText, strengthValueText, automateText, autoSignalText, autoSignalDescText, smartText, smartDescText, autoText, autoDescText;
    WifiManager wifiManager;
    LinearLayout nameLayout, strengthLayout, allToggleLayout, smartLayout, autoLayout;
    RelativeLayout bottomLayout;
    Typeface boldFont, regularFont;
    TelephonyManager telephonyManager;
    SignalPreferences prefs;
    ProgressDialog progressDialog;
    SignalStrengthListener signalListener;

    /**
     * Static so the static helpers below can reach it. It is assigned only in initAds, so
     * loadInterstitial and showInterstitial must not run before that.
     */
    public static InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Cycles 0, 1, 2 through advanceResetCounter.
     */
    int pressCount = 0;

    /**
     * Builds a fresh default request on each call and hands it to the shared interstitial.
     */
    public static void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * If interstitialAd.a() returns true, b() is called on it. Otherwise only a new load is
     * requested, so nothing is shown on that pass.
     */
    public static void showInterstitial() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Each size and margin is a design value for a 1080-pixel-wide screen, multiplied by
     * screenWidth before the integer division to keep precision. On a 720-pixel screen the
     * 920-wide rows become 920*720/1080 = 613 px. Heights are scaled by width too, so proportions
     * stay fixed whatever the screen height. The views must already be bound.
     */
    void applyLayoutParams() {
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(920 * screenWidth / 1080, 150 * screenWidth / 1080);
        headParams.setMargins(0, 80 * screenWidth / 1080, 0, 0);
        nameLayout.setLayoutParams(headParams);

        LinearLayout.LayoutParams strengthParams = new LinearLayout.LayoutParams(920 * screenWidth / 1080, 150 * screenWidth / 1080);
        strengthParams.setMargins(0, 40 * screenWidth / 1080, 0, 0);
        strengthLayout.setLayoutParams(strengthParams);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(95 * screenWidth / 1080, 83 * screenWidth / 1080);
        // Puts the signal icon just right of the strength value text, vertically centred with it.
        imageParams.addRule(RelativeLayout.RIGHT_OF, R.id.strength_txt);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParams.setMargins(15 * screenWidth / 1080, 0, 0, 0);
        signalImage.setLayoutParams(imageParams);

        LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(616 * screenWidth / 1080, 178 * screenWidth / 1080);
        resetParams.setMargins(0, 50 * screenWidth / 1080, 0, 10 * screenWidth / 1080);
        resetButton.setLayoutParams(resetParams);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(920 * screenWidth / 1080, 1024 * screenWidth / 1080);
        bottomLayout.setLayoutParams(bottomParams);

        // One params object serves all three toggle images, so they share one size and centring
        // rule.
        RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(120 * screenWidth / 1080, 61 * screenWidth / 1080);
        toggleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        autoSignalImage.setLayoutParams(toggleParams);
        autoImage.setLayoutParams(toggleParams);
        smartImage.setLayoutParams(toggleParams);

        LinearLayout.LayoutParams socialParams = new LinearLayout.LayoutParams(63 * screenWidth / 1080, 60 * screenWidth / 1080);
        socialParams.setMargins(50 * screenWidth / 1080, 0, 50 * screenWidth / 1080, 0);
        shareButton.setLayoutParams(socialParams);
        rateButton.setLayoutParams(socialParams);
        privacyButton.setLayoutParams(socialParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs before anything else so the static interstitial exists before a reset press can try
        // to show it.
        initAds();

        // Must be read before applyLayoutParams runs at the end of onCreate.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        regularFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        adView = findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // prefs must exist before refreshToggleImages runs at the end of onCreate and before any
        // toggle handler fires.
        prefs = new SignalPreferences(this);
        // Not cancelable, so the user cannot close it while a reset's delayed steps are pending.
        // Only those steps or onDestroy dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Resetting...");
        nameLayout = findViewById(R.id.name_lay);
        strengthLayout = findViewById(R.id.strength_lay);
        networkText = findViewById(R.id.network_txt);
        nameText = findViewById(R.id.name_txt);
        strengthValueText = findViewById(R.id.strength_txt);
        strengthText = findViewById(R.id.stgth_txt);
        signalImage = findViewById(R.id.signal_img);
        resetButton = findViewById(R.id.reset);
        bottomLayout = findViewById(R.id.bottom_lay);
        allToggleLayout = findViewById(R.id.lay1);
        smartLayout = findViewById(R.id.lay2);
        autoLayout = findViewById(R.id.lay3);
        automateText = findViewById(R.id.automate_txt);
        autoSignalText = findViewById(R.id.auto_signal_txt);
        autoSignalDescText = findViewById(R.id.auto_signal_drc_txt);
        smartText = findViewById(R.id.smart_txt);
        smartDescText = findViewById(R.id.smart_drc_txt);
        autoText = findViewById(R.id.auto_txt);
        autoDescText = findViewById(R.id.auto_drc_txt);
        // Any exception while applying fonts is swallowed. The remaining lines of this block are
        // skipped, but onCreate carries on.
        try {
            networkText.setTypeface(regularFont);
            strengthText.setTypeface(regularFont);
            autoSignalText.setTypeface(regularFont);
            autoSignalDescText.setTypeface(regularFont);
            smartText.setTypeface(regularFont);
            smartDescText.setTypeface(regularFont);
            autoText.setTypeface(regularFont);
            autoDescText.setTypeface(regularFont);

            nameText.setTypeface(boldFont);
            strengthValueText.setTypeface(boldFont);
            automateText.setTypeface(boldFont);
        } catch (Exception e) {
            e.toString();
        }
        autoSignalImage = findViewById(R.id.auto_signal_img);
        smartImage = findViewById(R.id.smart_img);
        autoImage = findViewById(R.id.auto_img);
        shareButton = findViewById(R.id.share);
        rateButton = findViewById(R.id.rate);
        privacyButton = findViewById(R.id.pp);

        // Registration comes after nameText, strengthValueText and signalImage are bound, because
        // the listener writes to them from its first callback.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        signalListener = new SignalStrengthListener();
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter advances on every press before the dialog opens, so every third
                // press also asks for an interstitial.
                advanceResetCounter();
                progressDialog.show();
                // With Wi-Fi on, it is turned off now, back on after 5000 ms, and the dialog
                // closes 3000 ms later, about 8 s in all. With Wi-Fi off, nothing is toggled and
                // the dialog simply stays for 5000 ms. Each new Handler here uses the main
                // thread's looper, so the runnables touch the UI on that thread.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wifiManager.setWifiEnabled(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    showResetToast();
                                }
                            }, 3000);
                        }
                    }, 5000);
                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showResetToast();
                        }
                    }, 5000);
                }
            }
        });

        // The first row acts as a master switch. Turning it off clears all three flags. Turning it
        // on sets the first two and leaves Auto unchanged, which is false after an earlier
        // master-off.
        allToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getAutoSignal()) {
                    prefs.setAutoSignal(false);
                    prefs.setSmart(false);
                    prefs.setAuto(false);
                } else {
                    prefs.setAutoSignal(true);
                    prefs.setSmart(true);
                }
                refreshToggleImages();
            }
        });

        smartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning Smart on also forces the master flag on. Turning it off leaves the
                // master as it is.
                if (prefs.getSmart()) {
                    prefs.setSmart(false);
                } else {
                    prefs.setSmart(true);
                    prefs.setAutoSignal(true);
                }
                refreshToggleImages();
            }
        });

        autoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as Smart: enabling Auto forces the master on, and disabling it leaves
                // the master alone.
                if (prefs.getAuto()) {
                    prefs.setAuto(false);
                } else {
                    prefs.setAuto(true);
                    prefs.setAutoSignal(true);
                }
                refreshToggleImages();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store link is built from this app's package name and shared as plain text
                // through the system chooser.
                String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, appLink);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market: link first. If no activity handles it, the same
                // page opens as a web URL instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName())));
                }
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
            }
        });
        // Draws the toggles from the stored values, then sizes the views, once every view is
        // bound.
        refreshToggleImages();
        applyLayoutParams();
    }

    void showResetToast() {
        Toast.makeText(this, "Network Reset Done", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads all three stored flags on every call, so the images match what was last committed, not
     * any handler's local view.
     */
    void refreshToggleImages() {
        if (prefs.getAutoSignal()) {
            autoSignalImage.setImageResource(R.drawable.toggle1_on);
        } else {
            autoSignalImage.setImageResource(R.drawable.toggle1_off);
        }
        if (prefs.getSmart()) {
            smartImage.setImageResource(R.drawable.toggle1_on);
        } else {
            smartImage.setImageResource(R.drawable.toggle1_off);
        }
        if (prefs.getAuto()) {
            autoImage.setImageResource(R.drawable.toggle1_on);
        } else {
            autoImage.setImageResource(R.drawable.toggle1_off);
        }
    }

    public void initAds() {
        // The listener is set before the first load so its callbacks cover that load too.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdListener() {

            // Whenever the listener's c() callback fires, a new load is requested, so the shared
            // ad is reloaded for later use.
            @Override
            public void c() {
                loadInterstitial();
            }

            @Override
            public void a() {

            }
        });

        loadInterstitial();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. strength keeps the last computed
     * 0-to-100 style score.
     */
    public class SignalStrengthListener extends PhoneStateListener {
        public int strength;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);


            // GSM strength is reported in ASU and turned into dBm with 2*ASU - 113, so ASU 20
            // gives -73; 99 is the platform's value for unknown and counts as no signal, -113.
            if (signalStrength.isGsm()) {
                if (signalStrength.getGsmSignalStrength() != 99)
                    strength = signalStrength.getGsmSignalStrength() * 2 - 113;
                else
                    strength = -113;
            } else {
                // The CDMA branch takes dBm directly, with no ASU conversion.
                strength = signalStrength.getCdmaDbm();
            }
            // The levels below are quarters of the range from -113 dBm (0) to -51 dBm (100).
            strength = (strength + 113) * 100 / 62;

            String level;

            // Example: ASU 20 gives -73 dBm, and (-73+113)*100/62 = 4000/62 = 64 in integer maths.
            // That is above 50 but not above 75, so it shows High. A reading above -51 dBm scores
            // over 100 and still counts as Extreme. A reading below -113 dBm goes negative and
            // falls to Low.
            if (strength > 75) {
                level = "Extreme";
                signalImage.setImageResource(R.drawable.extreme);
            } else if (strength > 50) {
                level = "High";
                signalImage.setImageResource(R.drawable.high);
            } else if (strength > 25) {
                level = "Medium";
                signalImage.setImageResource(R.drawable.medium);
            } else {
                level = "Low";
                signalImage.setImageResource(R.drawable.low);
            }

            // With no operator name, both texts read Unknown and the icon becomes INVISIBLE rather
            // than GONE, so it keeps its space and the row does not shift.
            String networkName = telephonyManager.getNetworkOperatorName();

            if (networkName.equals("")) {
                nameText.setText("Unknown");
                strengthValueText.setText("Unknown");
                signalImage.setVisibility(View.INVISIBLE);
            } else {
                nameText.setText(networkName);
                strengthValueText.setText(level);
                signalImage.setVisibility(View.VISIBLE);
            }
        }
    }


    // Shows an interstitial on every third reset
    public void advanceResetCounter() {
        // pressCount goes 1, 2, 0 over three presses, so the interstitial is requested on the 3rd,
        // 6th, 9th press and so on.
        pressCount = pressCount == 2 ? 0 : pressCount + 1;
        if (pressCount == 0) {
            showInterstitial();

        }
    }

    /**
     * overridePendingTransition follows finish so the custom quit animation replaces the default
     * exit. The 0 gives the returning screen no entering animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(0, R.anim.anim_custom_quit);
    }

    @Override
    protected void onDestroy() {
        // Signal updates stop, and a reset's dialog closes with this screen's window; the reset's
        // pending steps still turn Wi-Fi back on and show the toast.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        progressDialog.dismiss();
        super.onDestroy();
    }


}
