/*
 * Opens the third tab, checks the listed flow in the screen's text dump, and then works through
 * the list's settings page. Picking a start type stores it at once in SpfUtils. The first pick
 * shows a hint dialog whose no-hint box turns the hint off, so the second pick shows none.
 * Reopening the settings page checks that the stored type is read back into the radio buttons.
 */
package com.zalredor.clockreminder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.activity.AutoSettingsActivity;
import com.zalredor.clockreminder.dialog.AttentionDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 8: the Auto tab lists the automation flows, and its settings page stores how a linked
 * automation starts.
 */
public class AutoFragmentTest extends AppTest {

    @Test
    public void autoTabListsTheClockInFlowAndSettingsStoreTheStartType() {
        host.startMain();
        View tab = host.tab(R.id.rbtn_TAB3, AutoFragment.class).getView();

        String screen = host.screen();
        // In the screen dump, a flow's steps sit on the line after its name, indented by two
        // spaces.
        assertTrue(screen, screen.contains("钉钉自动打卡\n  打开钉钉->点击「工作台」->点击「考勤打卡」"));
        RecyclerView list = tab.findViewById(R.id.rv_RemindList);
        list.getChildAt(0).performClick();
        // Tapping a row only shows a not-yet-available toast and opens nothing.
        assertEquals("编辑功能暂未开通", ShadowToast.getTextOfLatestToast());

        tab.findViewById(R.id.iv_ListSettings).performClick();
        Activity settings = host.run(Duration.ZERO);
        assertTrue(settings instanceof AutoSettingsActivity);
        // With nothing stored, the start-by-click option is the one checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.rbtn_StartByClick)).isChecked());

        settings.findViewById(R.id.rbtn_StartNow).performClick();
        host.run(Duration.ZERO);
        // Start-now is stored as 1 and, further down, screen-on as 2.
        assertEquals(1, SpfUtils.getInstance().getAutoSettingsStartType());
        AttentionDialog hint = host.dialog(AttentionDialog.class);
        assertNotNull("the first automatic start type shows its conditions", hint);
        hint.getDialog().findViewById(R.id.cb_NoHint).performClick();
        hint.getDialog().findViewById(R.id.btn_Known).performClick();
        host.run(Duration.ZERO);
        // Ticking no-hint before dismissing clears the show-hint flag, which keeps the next pick
        // from showing the dialog.
        assertFalse(SpfUtils.getInstance().isShowAutoSettingsStartHint());

        settings.findViewById(R.id.rbtn_StartScreenOn).performClick();
        host.run(Duration.ZERO);
        assertEquals(2, SpfUtils.getInstance().getAutoSettingsStartType());
        assertNull("no hint once the user said so", host.dialog(AttentionDialog.class));

        // A fresh settings page reads the stored type 2 and checks the screen-on button.
        Activity again = host.start(new Intent(settings, AutoSettingsActivity.class));
        assertTrue(((RadioButton) again.findViewById(R.id.rbtn_StartScreenOn)).isChecked());
    }
}
