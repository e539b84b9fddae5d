/*
 * Starts MainActivity through Host under Robolectric, once with the GPS provider turned off. It
 * checks that the four tab buttons select the matching pages, that the welcome dialog appears only
 * on the first start, and that the location prompt leads to location settings. A second test
 * checks that the upgrade dialog opens the server's download page in a browser until the offered
 * version is marked ignored.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.UpgradeDialog;
import com.zalredor.clockreminder.dialog.WelcomeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job 2: Main's tabs, the welcome dialog once, the location prompt and the upgrade check.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void tabsSwitchPagesWelcomeShowsOnceAndLocationOffIsPrompted() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before Main starts, because the location check runs as the screen
        // opens.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity main = host.startMain();
        assertNotNull(host.dialog(WelcomeDialog.class));

        ViewPager pager = main.findViewById(R.id.vp_FragmentContainer);
        int[] tabs = {R.id.rbtn_TAB1, R.id.rbtn_TAB2, R.id.rbtn_TAB3, R.id.rbtn_TAB4};
        // Tabs are clicked from last to first so each click changes the page, including the final
        // one back to page 0, which was already current at start.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }

        CustomDialog prompt = host.dialog(CustomDialog.class);
        assertTrue(host.screen().contains("请先开启手机的定位服务"));
        // The prompt's right button starts the system's location source settings.
        prompt.getDialog().findViewById(R.id.btn_Right).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The second start finds the welcome dialog already shown and does not show it again.
        host.startMain();
        assertNull("the welcome dialog shows only once", host.dialog(WelcomeDialog.class));
    }

    @Test
    public void upgradeDialogOffersTheServersNewerVersionUntilItIsIgnored() {
        host.startMain();
        UpgradeDialog upgrade = host.dialog(UpgradeDialog.class);
        // The server reports version 1.3.6, newer than the installed build, so the dialog names
        // it.
        assertNotNull("the stand-in offers 136 over the installed 135", upgrade);
        assertTrue(host.screen().contains("V1.3.6"));
        // Upgrading opens a VIEW intent on the server's download page, to be handled by a browser.
        upgrade.getDialog().findViewById(R.id.btn_Upgrade).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Host.server().baseUrl() + "pages/download", browser.getDataString());

        host.startMain();
        upgrade = host.dialog(UpgradeDialog.class);
        ((CheckBox) upgrade.getDialog().findViewById(R.id.cb_IgnoreUpgrade)).setChecked(true);
        // The ignore box is ticked before closing, and the zero-length run lets that choice be
        // stored.
        upgrade.getDialog().findViewById(R.id.iv_CloseDialog).performClick();
        host.run(Duration.ZERO);

        host.startMain();
        // A later start does not offer the ignored version.
        assertNull("an ignored version is not offered again", host.dialog(UpgradeDialog.class));
    }
}
