/*
 * Robolectric tests for the policy page: the privacy button on Main must open PolicyActivity with
 * an intent that makes it load a bundled HTML asset that exists and is non-empty. The page's
 * WebViewClient must show a progress dialog while a page loads and close it when loading ends.
 */
package com.galsalia.network.signalresetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {
    @Test
    public void privacyButtonOpensPolicyPageThatShips() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.privacyButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is reused so the activity is built as Main would start it.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        String url = shadowOf(policy.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/Privacy_Policy.html", url);
        // Dropping the asset URL prefix gives the asset path; a first byte above 0 also rules out
        // an empty file, where read returns -1.
        try (InputStream page = policy.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(page.read() > 0);
        }
    }

    @Test
    public void loadingDialogOpensOnPageStartAndClosesOnFinish() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // The shadow WebView only records URLs and loads nothing, so the test calls the client's
        // page callbacks itself, with a null favicon.
        WebViewClient client = shadowOf(policy.webView).getWebViewClient();
        client.onPageStarted(policy.webView, "file:///android_asset/Privacy_Policy.html", null);
        assertTrue(policy.progressDialog.isShowing());
        client.onPageFinished(policy.webView, "file:///android_asset/Privacy_Policy.html");
        assertFalse(policy.progressDialog.isShowing());
    }
}
