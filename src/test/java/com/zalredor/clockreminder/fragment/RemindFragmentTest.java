/*
 * Stores reminders directly through SpfUtils before host.startMain, since Main reads the stored
 * list at start. It then checks the first tab's row text, switches that save at once, the cap on
 * adding, tapping a row to edit it, and the prompts shown after loading. The helper remind sets
 * only the id, the Wi-Fi name and enter or leave, so every other field keeps RemindBean's
 * defaults.
 */
package com.zalredor.clockreminder.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.activity.AddRemindActivity;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.dialog.AccessPermissionDialog;
import com.zalredor.clockreminder.dialog.BatteryOptDialog;
import com.zalredor.clockreminder.dialog.PermissionDialog;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Job 3: the reminder list, the first tab of Main.
 */
public class RemindFragmentTest extends AppTest {

    @Test
    public void listsStoredRemindersSwitchSavesAddIsCappedAndTapOpensEdit() {
        RemindBean home = remind(2, "Home", false);
        home.getLinkSetSms().setEnable(true);
        home.getLinkSetSms().setPhoneNum("23456789");
        home.getLinkSetSms().setContent("到家了");
        // Office is stored first and Home second, so list child 0 is Office and child 1 is Home.
        SpfUtils.getInstance().setRemindList(Arrays.asList(remind(1, "Office", true), home));
        Activity main = host.startMain();
        String screen = host.screen();
        assertTrue(screen, screen.contains("进入Office范围"));
        assertTrue(screen, screen.contains("离开Home范围"));
        assertTrue("an 8-digit number is masked from its first digit", screen.contains("发送短信给 ****6789"));

        RecyclerView list = main.findViewById(R.id.rv_RemindList);
        // Office was created enabled, so this click turns it off. Running for zero time drains the
        // pending main-looper work so the save is done before storage is read.
        list.getChildAt(0).findViewById(R.id.sbtn_Enable).performClick();
        host.run(Duration.ZERO);
        List<RemindBean> stored = SpfUtils.getInstance().getRemindList();
        assertFalse("the switch saves at once", stored.get(0).isEnable());
        // Home was never set enabled, so this shows a new RemindBean starts enabled and that the
        // switch changed only Office.
        assertTrue(stored.get(1).isEnable());
        assertFalse(((CompoundButton) list.getChildAt(0).findViewById(R.id.sbtn_Enable)).isChecked());

        main.findViewById(R.id.fl_AddRemind).performClick();
        // host.run returns the activity on top. Getting Main back means adding started no new
        // activity, because two reminders are already stored.
        assertSame("a third reminder needs membership", main, host.run(Duration.ZERO));
        assertNotNull(Host.dialog(main, ProbationInvalidDialog.class));

        // Child 1 is Home, so the edit screen should show the edit title and Home's Wi-Fi name.
        list.getChildAt(1).performClick();
        Activity edit = host.run(Duration.ZERO);
        assertTrue(edit instanceof AddRemindActivity);
        assertTrue(host.screen(), host.screen().contains("修改提醒\n"));
        assertTrue(host.screen(), host.screen().contains("Home\n"));
    }

    @Test
    public void promptsAfterLoadingAskForLocationBatteryAndAccessibility() {
        Activity main = host.startMain();
        // A fresh start with no stored reminders.
        assertNull("no reminders, no prompts", Host.dialog(main, PermissionDialog.class));
        assertNull(Host.dialog(main, BatteryOptDialog.class));

        RemindBean linked = remind(1, "Office", true);
        linked.getLinkAutoTitles().add("钉钉自动打卡");
        SpfUtils.getInstance().setRemindList(Arrays.asList(linked));
        // Starting again after storing one enabled reminder with a linked automation title brings
        // up all three dialogs.
        main = host.startMain();
        assertNotNull("location is not granted", Host.dialog(main, PermissionDialog.class));
        assertNotNull(Host.dialog(main, BatteryOptDialog.class));
        assertNotNull("a linked automation needs accessibility", Host.dialog(main, AccessPermissionDialog.class));

        // A third start with the same storage shows the battery prompt is remembered as shown,
        // while the location prompt appears again.
        main = host.startMain();
        assertNull("the battery prompt shows once", Host.dialog(main, BatteryOptDialog.class));
        assertNotNull(Host.dialog(main, PermissionDialog.class));
    }

    private static RemindBean remind(long id, String wifi, boolean enter) {
        RemindBean bean = new RemindBean();
        bean.setId(id);
        bean.setWifiName(wifi);
        bean.setEnter(enter);
        return bean;
    }
}
