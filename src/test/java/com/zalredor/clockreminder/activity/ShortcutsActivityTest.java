/*
 * Drives the shortcuts screen under Robolectric: clicking its two icons pins two launcher
 * shortcuts, which are read back from ShortcutManager by id, and a repeat click must not add a new
 * one. Each pinned shortcut's own intent is then launched, so the test checks both what the screen
 * pins and where those intents lead. The DING package is installed first because the automation
 * shortcut's flow ends by opening that app.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 10: the launcher shortcuts "add reminder" and "clock-in automation", each opening its
 * screen.
 */
public class ShortcutsActivityTest extends AppTest {

    /**
     * Package of the app that the clock-in flow opens; it is installed before the screen starts
     * and later compared with the package of the last started activity.
     */
    private static final String DING = "com.alibaba.android.rimet";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pinsEachShortcutOnceAndEachOpensItsScreen() {
        Host.installApp(DING);
        Activity page = host.start(new Intent(app, ShortcutsActivity.class));
        page.findViewById(R.id.ll_IconAdd).performClick();
        page.findViewById(R.id.ll_IconDingAuto).performClick();
        // The pinned set is read after both clicks, and exactly two entries keyed by shortcut id
        // show that neither click was lost.
        Map<String, ShortcutInfo> pinned = pinned();
        assertEquals(2, pinned.size());
        ShortcutInfo add = pinned.get("id_shortcut_add_remind");
        ShortcutInfo ding = pinned.get("id_shortcut_ding_auto");
        assertEquals("添加提醒", add.getShortLabel().toString());
        assertEquals("钉钉打卡", ding.getShortLabel().toString());

        // A second click on an already pinned shortcut still shows the created toast, but pinned()
        // keys entries by id, so a count of two shows that no new id appeared.
        page.findViewById(R.id.ll_IconDingAuto).performClick();
        assertEquals("快捷方式已创建", ShadowToast.getTextOfLatestToast());
        assertEquals("pinned once", 2, pinned().size());

        Activity addRemind = host.start(add.getIntent());
        assertTrue(addRemind instanceof AddRemindActivity);
        assertEquals("添加提醒", ((TextView) addRemind.findViewById(R.id.tv_TitleName)).getText().toString());

        // The launcher starts the automation page, which runs the clock-in flow at once.
        ActivityController<AutoStartActivity> start = Robolectric.buildActivity(AutoStartActivity.class, ding.getIntent()).setup();
        // The page finishes during its own creation, so it is already finishing once setup()
        // returns.
        assertTrue(start.get().isFinishing());
        // Runs work posted to the main looper before checking started activities, so a launch
        // queued there is seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("the clock-in flow opens DingTalk", DING, opened.getComponent().getPackageName());
        start.destroy();
    }

    /**
     * Collects the pinned shortcuts into a map by id; a duplicate id keeps only the last entry,
     * and no pins give an empty map.
     */
    private Map<String, ShortcutInfo> pinned() {
        Map<String, ShortcutInfo> byId = new HashMap<>();
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            byId.put(info.getId(), info);
        }
        return byId;
    }
}
