/*
 * Reaches the web page screen by clicking the agreement row on the about screen, then feeds
 * WebView callbacks by hand through Robolectric's ShadowWebView, since no real page loads. The
 * order matters: onPageStarted opens the loading dialog, onReceivedTitle sets the header, and
 * onProgressChanged at 100 closes the dialog. Back is then pressed twice, with the shadow's
 * can-go-back flag switched between the two presses.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Job 17: the agreement page in WebActivity: it loads the server's address, shows the loading
 * dialog while the page loads, takes the page's title, and back walks the page history first.
 */
public class WebActivityTest extends AppTest {

    @Test
    public void agreementPageLoadsTheServersAddressAndTakesThePagesTitle() {
        host.launch();
        Activity about = host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        about.findViewById(R.id.ll_UserProtocol).performClick();
        // Runs pending work with no clock advance and returns the new top activity, which is the
        // one the row's click asked for.
        Activity web = host.run(Duration.ZERO);
        assertTrue(web instanceof WebActivity);
        WebView view = web.findViewById(R.id.wv_CommonWebView);
        ShadowWebView page = shadowOf(view);
        // The expected address is built from the test server's base URL, so the screen must take
        // its address from that same server.
        String url = Host.server().baseUrl() + "pages/agreement";
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals("a secure page loads nothing over plain connections",
                WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // The page loads as WebView reports it.
        page.getWebViewClient().onPageStarted(view, url, null);
        // A further run lets the dialog shown by the page-start callback reach the screen before
        // it is checked.
        host.run(Duration.ofSeconds(1));
        assertTrue("loading", ShadowDialog.getLatestDialog().isShowing());
        page.getWebChromeClient().onReceivedTitle(view, "用户协议");
        // Progress 100 marks a finished load, which must close the dialog opened at page start.
        page.getWebChromeClient().onProgressChanged(view, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_TitleName)).getText().toString());

        // With history, the first back press steps back once in the WebView and leaves the screen
        // open; without history, the next press finishes the screen.
        page.setCanGoBack(true);
        web.onBackPressed();
        assertEquals("back goes to the earlier page", 1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
