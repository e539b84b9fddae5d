/*
 * Opens the share dialog from the My tab, taps the DING share row twice, and checks how the
 * callback screen reports each result. The first tap runs with the DING app absent, so the
 * callback screen starts, finishes at once and reports the missing client. Before the second tap,
 * the app is installed and given a send-text activity in Robolectric's package manager, so the
 * share intent can resolve to it. The test then plays back a result as if the user had returned
 * from that app.
 */
package com.zalredor.clockreminder.ddshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.ShareDialog;
import com.zalredor.clockreminder.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 19: a share to DingTalk ends in the DingTalk callback screen, which hands the outcome to the
 * share dialog that is waiting.
 */
@Config(application = Host.LocationGranted.class)
public class DDShareActivityTest extends AppTest {

    /**
     * Package of the receiving app; its ShareActivity component is registered under this package
     * further down.
     */
    private static final String DING = "com.alibaba.android.rimet";

    @Test
    public void dingTalkSharesEndInTheCallbackScreenWhichReportsTheOutcome() throws Exception {
        FragmentActivity main = openShareDialog();
        Host.dialog(main, ShareDialog.class).getDialog().findViewById(R.id.ll_ShareDingding).performClick();
        // The share lands in the callback screen even when the app is missing, and that screen
        // finishes right away with the failure toast.
        assertTrue(host.run(Duration.ZERO) instanceof DDShareActivity);
        assertTrue(host.top().isFinishing());
        assertEquals("分享失败：未安装DINGTALK客户端", ShadowToast.getTextOfLatestToast());

        // With DingTalk on the phone the link goes to it; back from it, DingTalk calls back.
        Host.installApp(DING);
        ComponentName share = new ComponentName(DING, DING + ".ShareActivity");
        // A text/plain ACTION_SEND filter with the default category, so an implicit send of plain
        // text can resolve to the registered activity.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(share, send);
        Host.dialog(main, ShareDialog.class).getDialog().findViewById(R.id.ll_ShareDingding).performClick();
        ShadowActivity.IntentForResult handOver;
        // Started-for-result intents queue on the shadow in order; this loop drops entries until
        // it reaches the one aimed at the DING package.
        do { // passes over the earlier start of the callback screen
            handOver = shadowOf(main).getNextStartedActivityForResult();
        } while (!DING.equals(handOver.intent.getPackage()));
        assertTrue(handOver.intent.getStringExtra(Intent.EXTRA_TEXT).contains("http"));
        // Feeds RESULT_OK with no data back to main; the callback screen then starts again, and
        // its toast reports the share as cancelled.
        shadowOf(main).receiveResult(handOver.intent, Activity.RESULT_OK, null);
        assertTrue(host.run(Duration.ZERO) instanceof DDShareActivity);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shows the share dialog from the fourth tab's share row; the one-second run lets the dialog
     * appear before callers look it up.
     */
    private FragmentActivity openShareDialog() {
        FragmentActivity main = (FragmentActivity) host.startMain();
        host.tab(R.id.rbtn_TAB4, MyFragment.class);
        main.findViewById(R.id.ll_AppShare).performClick();
        host.run(Duration.ofSeconds(1));
        return main;
    }
}
