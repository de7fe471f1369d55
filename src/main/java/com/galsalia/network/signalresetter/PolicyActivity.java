/*
 * Shows the privacy policy HTML bundled in the app's assets in a fullscreen WebView. A progress
 * dialog opens whenever a page starts loading and closes when it finishes.
 */
package com.galsalia.network.signalresetter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PolicyActivity extends Activity {
    WebView webView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById(R.id.web);
        // The dialog is created before the WebViewClient is set so both callbacks find it
        // assigned. Unlike Main's dialog, it is left cancelable.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.loadUrl("file:///android_asset/Privacy_Policy.html");
    }

    ProgressDialog progressDialog;
}
