// Stand-in for the ads service's full-screen ad: loading makes it ready at once, and showing it
// opens a plain dialog that says it is an ad; closing that dialog uses the ad up.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.a();
        }
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        new AlertDialog.Builder(context)
                .setMessage("Advertisement")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loaded = false;
                        listener.c();
                    }
                })
                .show();
    }
}
