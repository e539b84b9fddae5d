package com.zalredor.clockreminder.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job 1: the launch starts AppInitService, which fetches the app configuration from the server
 * and stores it.
 */
public class AppInitServiceTest extends AppTest {

    @Test
    public void launchStartsTheServiceThatFetchesAndStoresTheConfiguration() {
        host.launch();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppInitService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(AppInitService.class, started).create().startCommand(0, 1);
        host.run(Duration.ZERO);
        assertEquals(Host.server().baseUrl() + "pages/privacy",
                SpfUtils.getInstance().getAppConfiguration().getPrivacy_policy_url());
    }
}
