/*
 * Drives AboutUsActivity through the shared test host. One test launches the app so the stored
 * configuration supplies the page addresses. It then checks the installed and server versions on
 * screen and that each of the two rows starts WebActivity with a server page URL. The other test
 * opens the upgrade dialog, ticks its ignore box and closes it, then checks that a second tap
 * shows a toast and no dialog. Both tests call host.run to flush posted work before they read
 * dialogs or toasts.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.UpgradeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 16: About shows the version, checks for an upgrade and opens the agreement and privacy
 * pages.
 */
public class AboutUsActivityTest extends AppTest {

    /**
     * Starts AboutUsActivity with an explicit intent through the host, which hands back the
     * started activity for view lookups.
     */
    private Activity startAbout() {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
    }

    @Test
    public void showsVersionsAndOpensTheServersAgreementAndPrivacyPages() {
        // the configuration the launch stores gives the pages' addresses
        host.launch();
        Activity about = startAbout();
        assertTrue(host.screen().contains("V1.3.5"));
        assertTrue("the server's newer version", host.screen().contains("V1.3.6"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_NewVersionLabel).getVisibility());

        // pages and rows are parallel arrays: index i pairs a row id with the path its WebActivity
        // must load, e.g. index 1 pairs ll_Privacy with baseUrl + "pages/privacy".
        String[] pages = {"agreement", "privacy"};
        int[] rows = {R.id.ll_UserProtocol, R.id.ll_Privacy};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the start caused by its own click.
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(Host.server().baseUrl() + "pages/" + pages[i],
                    web.getStringExtra("input_load_url"));
        }
    }

    @Test
    public void upgradeRowOffersTheServersNewerVersionUntilItIsIgnored() {
        Activity about = startAbout();
        about.findViewById(R.id.ll_NewVersion).performClick();
        // Lets the click's posted work run so the dialog fragment is attached before host.dialog
        // looks it up.
        host.run(Duration.ZERO);
        UpgradeDialog upgrade = host.dialog(UpgradeDialog.class);
        assertNotNull("the stand-in offers 136 over the installed 135", upgrade);
        ((CheckBox) upgrade.getDialog().findViewById(R.id.cb_IgnoreUpgrade)).setChecked(true);
        // The dialog is closed with the ignore box ticked, and the second tap below depends on
        // that choice having been kept.
        upgrade.getDialog().findViewById(R.id.iv_CloseDialog).performClick();
        host.run(Duration.ZERO);

        about.findViewById(R.id.ll_NewVersion).performClick();
        host.run(Duration.ZERO);
        assertNull("an ignored version is not offered again", host.dialog(UpgradeDialog.class));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
