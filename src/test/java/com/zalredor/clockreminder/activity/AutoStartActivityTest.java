/*
 * Checks how a reminder with a linked auto title starts the clock-in flow in the app under the
 * DING package. The path depends on the start type stored in SpfUtils, the keyguard's secure and
 * locked state and whether the screen is interactive. Shadows of the keyguard, power and
 * notification managers set the device state. Some reminders are stored and fire when host.wifi
 * connects to Office; others are shown directly through RemindManager. Each test reads the result
 * from the suffix of the notification text and from the next started activity.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.manager.RemindManager;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.time.Duration;
import java.util.Collections;

/**
 * Job 9: a linked automation runs the clock-in flow in DingTalk: over the lock screen through
 * AutoStartActivity once the phone is unlocked, or from the reminder's notification and card.
 */
@Config(application = Host.LocationGranted.class)
public class AutoStartActivityTest extends AppTest {

    /**
     * Package of the app the flow opens; each test installs it with Host.installApp so it can be
     * launched.
     */
    private static final String DING = "com.alibaba.android.rimet";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held as a field so a test can change the secure and locked state halfway through.
     */
    private final ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));

    /** The page's static mark outlives the test in the sandbox; a new process starts without it. */
    @After
    public void clearStartPageMark() {
        AutoStartActivity.sIsCreate = false;
    }

    @Test
    public void overTheLockScreenTheFlowWaitsForTheUnlockThenOpensDingTalk() {
        Host.installApp(DING);
        // Start type 1 with a secure, locked keyguard sends the flow through AutoStartActivity
        // rather than opening the app at once.
        SpfUtils.getInstance().setAutoSettingsStartType(1);
        keyguard.setIsKeyguardSecure(true);
        keyguard.setKeyguardLocked(true);
        // Stored reminder with id 1; connecting to Office fires it and posts notification 1.
        SpfUtils.getInstance().setRemindList(Collections.singletonList(clockIn(1)));

        host.wifi("Office");
        // The notification text doubles as the failure message so a mismatch shows what was
        // posted.
        assertTrue(text(1), text(1).endsWith("(解锁开始钉钉自动打卡)"));
        Activity start = host.run(Duration.ZERO);
        assertTrue(start instanceof AutoStartActivity);
        assertFalse("it waits for the unlock", start.isFinishing());

        keyguard.setKeyguardLocked(false);
        // Idling the main looper delivers the unlock that the page is waiting for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertEquals(DING, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void inClickModeTheNotificationAndTheCardStartTheFlow() throws Exception {
        Host.installApp(DING);
        // The trial as the server grants it to a new device: the card shows without an ad.
        MyApplication.getInstance().setProbation(true, System.currentTimeMillis() + 86_400_000L);
        RemindBean bean = clockIn(2);
        // No start type is stored here, so nothing may start until the notification or card is
        // used, as the next assertions check.
        bean.setNoticeType(RemindBean.NOTICE_TYPE.NOTICE_DIALOG, true);
        SpfUtils.getInstance().setRemindList(Collections.singletonList(bean));

        host.wifi("Office");
        assertNull("nothing starts before the click", shadowOf(app).getNextStartedActivity());
        assertTrue(text(2), text(2).endsWith("(点击开始钉钉自动打卡)"));

        // Sending the content intent plays the role of tapping the notification.
        notification(2).contentIntent.send();
        host.run(Duration.ZERO);
        assertEquals(DING, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The card exists because NOTICE_DIALOG was enabled on the reminder above.
        View card = Host.remindCard();
        assertNotNull("the reminder card shows", card);
        Button open = card.findViewById(R.id.btn_DingOpen);
        assertEquals("开始钉钉自动打卡", open.getText().toString());
        open.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DING, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void theStartTypeChoosesBetweenTheClickTheStartPageAndAtOnce() {
        Host.installApp(DING);
        RemindManager remind = RemindManager.getInstance();
        keyguard.setKeyguardLocked(true);
        // Without a stored start type the reminder offers a click even though the keyguard is
        // locked.
        remind.show(clockIn(3));
        assertTrue("click first, even when locked", text(3).endsWith("(点击开始钉钉自动打卡)"));

        // Start type 2 chooses by screen state: while interactive it offers a click, while the
        // screen is off it starts AutoStartActivity.
        SpfUtils.getInstance().setAutoSettingsStartType(2);
        keyguard.setKeyguardLocked(false);
        remind.show(clockIn(4));
        assertTrue("screen on: a click while the phone is in use", text(4).endsWith("(点击开始钉钉自动打卡)"));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        remind.show(clockIn(5));
        assertEquals("screen on: the start page while the screen is off", AutoStartActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This test never marks the keyguard secure, so no bracketed unlock tip is added.
        assertFalse("no unlock tip without a secure lock", text(5).contains("("));

        SpfUtils.getInstance().setAutoSettingsStartType(1);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        // Start type 1 on an interactive, unlocked phone opens the app directly once the looper
        // idles.
        remind.show(clockIn(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("at once while the phone is in use", DING,
                shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(text(6).contains("("));
    }

    /**
     * Builds an enter reminder for Office on all days with one linked auto title; the id is also
     * the notification id that text() reads.
     */
    private static RemindBean clockIn(long id) {
        RemindBean bean = new RemindBean();
        bean.setId(id);
        bean.setWifiName("Office");
        bean.setEnter(true);
        bean.setRepeat(RemindBean.REPEAT.ALL);
        bean.setLinkAutoTitles(Collections.singletonList("钉钉自动打卡"));
        return bean;
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private String text(int id) {
        // String.valueOf turns a missing text into "null" instead of throwing, so the endsWith
        // assertions fail with a readable message.
        return String.valueOf(notification(id).extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
