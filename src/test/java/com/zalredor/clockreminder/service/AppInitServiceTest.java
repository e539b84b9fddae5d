/*
 * Launches the app as a user would and lets startup go past its first CustomDialog. It then runs
 * two seconds for the service to fetch the configuration and store it, and checks the stored
 * privacy URL against the test server's address.
 */
package com.zalredor.clockreminder.service;

import static org.junit.Assert.assertEquals;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;

import java.time.Duration;

/**
 * Job 1: the launch starts AppInitService, which fetches the app configuration from the server
 * and stores it.
 */
public class AppInitServiceTest extends AppTest {

    @Test
    public void launchStartsTheServiceThatFetchesAndStoresTheConfiguration() {
        host.launch();
        // Startup goes on only after the dialog's right button is clicked.
        host.dialog(CustomDialog.class).getDialog().findViewById(R.id.btn_Right).performClick();
        host.run(Duration.ofSeconds(2));
        // The expected URL is built from the test server's base URL, so a match shows the stored
        // value came from that server.
        assertEquals(Host.server().baseUrl() + "pages/privacy",
                SpfUtils.getInstance().getAppConfiguration().getPrivacy_policy_url());
    }
}
