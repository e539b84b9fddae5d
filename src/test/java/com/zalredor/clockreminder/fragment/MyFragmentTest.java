/*
 * Drives the fourth tab of the main screen through login state, pull to refresh, each row's
 * destination and the trial from the server. openMyTab starts the main screen and keeps it in the
 * main field, which clickRow and the later steps use, so it must run before any of them. Rows that
 * open screens are checked by the intent they ask for rather than by starting the screen. The
 * trial test moves the server clock four days forward around a fresh start of the tab and moves it
 * back in a finally block, so later steps see the original time.
 */
package com.zalredor.clockreminder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.activity.AboutUsActivity;
import com.zalredor.clockreminder.activity.AccountManageActivity;
import com.zalredor.clockreminder.activity.BatteryOptActivity;
import com.zalredor.clockreminder.activity.BuyVipActivity;
import com.zalredor.clockreminder.activity.LoginActivity;
import com.zalredor.clockreminder.activity.PermissionMagActivity;
import com.zalredor.clockreminder.activity.ShortcutsActivity;
import com.zalredor.clockreminder.activity.WifiAutoRecActivity;
import com.zalredor.clockreminder.dialog.BatteryOptDialog;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.dialog.ServiceSelectDialog;
import com.zalredor.clockreminder.http.IServerApi;
import com.zalredor.clockreminder.http.RetrofitUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Collections;

/**
 * Job 15: the My tab's header (login, VIP and trial state), its rows, and pull to refresh; and
 * the trial from the server, with the members-only dialog once it has run out (job 13).
 */
public class MyFragmentTest extends AppTest {

    /**
     * Set by openMyTab and read by clickRow and the tests; it is null until openMyTab runs.
     */
    private FragmentActivity main;

    /**
     * Starts the main screen, switches to the fourth tab and returns its fragment; each call
     * replaces main.
     */
    private Fragment openMyTab() {
        main = (FragmentActivity) host.startMain();
        return host.tab(R.id.rbtn_TAB4, MyFragment.class);
    }

    @Test
    public void headerFollowsLoginAndRefreshAndEachRowOpensItsScreen() {
        host.launch();
        Fragment my = openMyTab();
        assertEquals("点击登录", text(my, R.id.tv_UserName));
        assertTrue(text(my, R.id.tv_AuthInfo).startsWith("试用期将于"));
        SmartRefreshLayout refresh = my.getView().findViewById(R.id.xrv_refresh_view);
        // While logged out, autoRefresh returns false and no refresh starts.
        assertFalse("no refresh while logged out", refresh.autoRefresh());
        assertEquals(LoginActivity.class.getName(), clickRow(R.id.ll_UserLayout));

        // Signing in stores a token; switching to the first tab and back makes the tab reload,
        // after which the header shows the default name ending in the number's last four digits,
        // 1501.
        String token = Host.signIn("13800001501");
        main.findViewById(R.id.rbtn_TAB1).performClick();
        main.findViewById(R.id.rbtn_TAB4).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals("打卡用户1501", text(my, R.id.tv_UserName));
        // Changes the name directly on the server, so only a refresh can bring it to the header;
        // blockingFirst waits for the call to finish before the refresh starts.
        RetrofitUtils.create(IServerApi.class)
                .modifyUserInfo(token, Collections.singletonMap("users_name", "小王")).blockingFirst();
        assertTrue(refresh.autoRefresh());
        host.run(Duration.ofSeconds(1));
        assertEquals("小王", text(my, R.id.tv_UserName));

        // Each pair holds a row id and the activity it should ask for once logged in; the user row
        // now leads to account management instead of login.
        Object[][] rows = {
                {R.id.ll_AboutUs, AboutUsActivity.class}, {R.id.ll_AuthLayout, BuyVipActivity.class},
                {R.id.ll_UserLayout, AccountManageActivity.class}, {R.id.ll_Shortcuts, ShortcutsActivity.class},
                {R.id.ll_PermissionManager, PermissionMagActivity.class}, {R.id.ll_WifiAutoRec, WifiAutoRecActivity.class}};
        for (Object[] row : rows) {
            assertEquals(((Class<?>) row[1]).getName(), clickRow((Integer) row[0]));
        }
        main.findViewById(R.id.ll_GoodReputation).performClick();
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getDataString().startsWith("market://"));

        main.findViewById(R.id.ll_BatteryOpt).performClick();
        host.run(Duration.ofSeconds(1));
        // Without a brand-specific guide, the stability row shows a dialog instead of opening a
        // screen.
        assertNotNull("no guide page for this phone", Host.dialog(my.requireActivity(), BatteryOptDialog.class));
        main.findViewById(R.id.ll_Customer).performClick();
        host.run(Duration.ZERO);
        Host.dialog(my.requireActivity(), ServiceSelectDialog.class).getDialog().findViewById(R.id.ll_Weixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Picking this option in the service dialog copies a fixed id to the clipboard.
        assertEquals("clock_reminder_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void stabilityCheckOpensTheServersGuideForThePhonesBrand() {
        // The brand chosen here selects which guide path the page loads, and that address reaches
        // the guide screen as the input_load_url extra.
        ShadowBuild.setBrand("Xiaomi");
        openMyTab();
        main.findViewById(R.id.ll_BatteryOpt).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(host.top() instanceof BatteryOptActivity);
        assertTrue(host.top().getIntent().getStringExtra("input_load_url").endsWith("pages/guide-xiaomi"));
    }

    @Test
    public void trialFromTheServerEndsInTheMembersOnlyDialog() {
        Fragment my = openMyTab();
        assertTrue(text(my, R.id.tv_AuthInfo).startsWith("试用期将于"));
        assertNull(Host.dialog(my.requireActivity(), ProbationInvalidDialog.class));

        // Four days ahead is past the trial's end; the finally block puts the clock back even if
        // openMyTab throws.
        Host.server().advanceClock(Duration.ofDays(4).toMillis());
        try {
            // A fresh start of the tab reads the trial from the server again, this time with the
            // moved clock.
            my = openMyTab();
        } finally {
            Host.server().advanceClock(-Duration.ofDays(4).toMillis());
        }
        assertEquals("试用期已结束，开通会员可使用全部功能", text(my, R.id.tv_AuthInfo));
        ProbationInvalidDialog expired = Host.dialog(my.requireActivity(), ProbationInvalidDialog.class);
        assertNotNull(expired);
        // The buy button in the expired dialog asks for the membership screen.
        expired.getDialog().findViewById(R.id.btn_Buy).performClick();
        assertEquals(BuyVipActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads a TextView's text from the fragment's view, so the fragment must already have its view
     * created.
     */
    private static String text(Fragment my, int id) {
        return ((TextView) my.getView().findViewById(id)).getText().toString();
    }

    /** Clicks a row and returns the class of the activity it asked for, without starting it. */
    private String clickRow(int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity takes the next queued start off the shadow, so each call to
        // clickRow consumes the intent from its own click as long as nothing else was started in
        // between.
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
