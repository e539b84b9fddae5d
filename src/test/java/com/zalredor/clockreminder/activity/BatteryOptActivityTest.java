/*
 * Checks the stability-guide dialog that Main shows once a reminder is saved, in two cases that
 * differ only by the device brand set through ShadowBuild. Each case stores one reminder through
 * SpfUtils before starting Main, then finds the dialog through Host and reads its views from the
 * underlying Dialog. For the brand with a guide, confirming must open BatteryOptActivity on that
 * guide's URL. For the default brand, confirming must leave Main on top with nothing started.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.dialog.BatteryOptDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Collections;

/**
 * Job 17: the stability guide. Once there are reminders, the Remind tab's BatteryOptDialog asks
 * the server for this brand's guide page and opens it in BatteryOptActivity; when the server
 * gives none, the dialog lists the settings to make and only closes.
 */
@Config(application = Host.LocationGranted.class)
public class BatteryOptActivityTest extends AppTest {

    @Test
    public void theServersGuideForTheBrandOpensInTheStabilityPage() {
        // The brand is set before Main starts because the dialog's content is already chosen when
        // it first shows; the second test keeps the default brand and gets the settings list
        // instead.
        ShadowBuild.setBrand("Xiaomi");
        Activity main = mainWithAReminder();
        BatteryOptDialog dialog = Host.dialog(main, BatteryOptDialog.class);
        assertTrue(text(dialog, R.id.tv_Content).contains("请根据步骤提示"));

        dialog.getDialog().findViewById(R.id.btn_Confirm).performClick();
        // A zero-length run drains the looper so the activity started by the click comes up;
        // host.run returns whichever activity is then on top.
        Activity guide = host.run(Duration.ZERO);
        assertTrue(guide instanceof BatteryOptActivity);
        assertEquals("稳定性检查", ((TextView) guide.findViewById(R.id.tv_TitleName)).getText().toString());
        // The expected URL is the server's base URL plus a path carrying the brand in lower case,
        // so "Xiaomi" becomes pages/guide-xiaomi.
        assertEquals(Host.server().baseUrl() + "pages/guide-xiaomi",
                shadowOf((WebView) guide.findViewById(R.id.wv_CommonWebView)).getLastLoadedUrl());
    }

    @Test
    public void withoutAGuideTheDialogListsTheSettingsAndOnlyCloses() {
        Activity main = mainWithAReminder();
        BatteryOptDialog dialog = Host.dialog(main, BatteryOptDialog.class);
        assertTrue(text(dialog, R.id.tv_Content).contains("1.进入手机设置~电量管理"));
        // With no guide there is nothing to cancel, so the cancel view is gone and the confirm
        // button carries the acknowledgement text.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.tv_Cancel).getVisibility());
        assertEquals("知道啦", text(dialog, R.id.btn_Confirm));

        dialog.getDialog().findViewById(R.id.btn_Confirm).performClick();
        assertTrue(host.run(Duration.ZERO) instanceof MainActivity);
        // Nothing was started from Main, and the dialog either lost its Dialog or stopped showing;
        // both outcomes count as closed.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /**
     * Saving a one-item reminder list before startMain is what makes the dialog appear; the id and
     * Wi-Fi name only need to form a valid reminder.
     */
    private Activity mainWithAReminder() {
        RemindBean bean = new RemindBean();
        bean.setId(1);
        bean.setWifiName("Office");
        SpfUtils.getInstance().setRemindList(Collections.singletonList(bean));
        return host.startMain();
    }

    /**
     * The dialog must already be showing, otherwise getDialog() is null and this throws a
     * NullPointerException.
     */
    private static String text(BatteryOptDialog dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }
}
