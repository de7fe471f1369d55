/*
 * Entry screen that starts crash reporting, initializes the Mobile Ads SDK and loads a banner. It
 * scales its two images against a 1080-pixel-wide design and opens Main when the start image is
 * tapped.
 */
package com.galsalia.network.signalresetter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class Splash extends AppCompatActivity {
    ImageView startImage, frontImage;

    private AdView adView;
    int screenWidth, screenHeight;

    /**
     * Sizes scale by screenWidth/1080, so on a 720-pixel screen the front image becomes
     * 474*720/1080 = 316 by 331*720/1080 = 220 px. Both images are centred in their parent.
     */
    void applyLayout() {
        RelativeLayout.LayoutParams frontParams = new RelativeLayout.LayoutParams(474 * screenWidth / 1080, 331 * screenWidth / 1080);
        frontParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frontImage.setLayoutParams(frontParams);
        RelativeLayout.LayoutParams startBtnParams = new RelativeLayout.LayoutParams(754 * screenWidth / 1080, 204 * screenWidth / 1080);
        startBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        startImage.setLayoutParams(startBtnParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts first, so the steps after it run with it active.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The SDK is initialized before the banner request below.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        startImage = findViewById(R.id.start);
        frontImage = findViewById(R.id.front_img);
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Main opens on top; this screen is not finished here.
                startActivity(new Intent(getApplicationContext(), Main.class));
            }
        });
        // Runs last because it needs screenWidth and both images already bound.
        applyLayout();
    }


}
