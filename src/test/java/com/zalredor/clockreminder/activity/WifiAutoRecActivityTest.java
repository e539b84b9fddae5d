/*
 * Exercises the Wi-Fi history screen with an application that has location granted, so the current
 * network's name can be read. Networks are joined through host.wifi, and the screen records them
 * only while its auto-record switch is on. The list's first row is then given a remark through the
 * edit dialog and removed through the confirm dialog. The stored history in SpfUtils is checked
 * alongside the screen, so the stored list and the view must agree.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.EdittextDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 7: the Wi-Fi history page lists the networks joined while auto-record is on, and its rows
 * take a remark and can be deleted.
 */
@Config(application = Host.LocationGranted.class)
public class WifiAutoRecActivityTest extends AppTest {

    @Test
    public void joinedNetworksAreListedRemarkedAndDeletedAndTheSwitchStopsRecording() {
        Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), WifiAutoRecActivity.class));
        assertTrue(host.screen().contains("还没有记录过的WiFi"));
        CompoundButton autoRec = page.findViewById(R.id.sbtn_AutoRecWifi);
        assertTrue(autoRec.isChecked());

        // Joins a network while the switch is on; run(ZERO) lets the screen process the change
        // before the row is read.
        host.wifi("Office");
        host.run(Duration.ZERO);
        RecyclerView list = page.findViewById(R.id.rv_WifiList);
        assertEquals("Office", text(row(list), R.id.tv_TitleName));
        // With no remark yet, the hint line under the network name is hidden.
        assertEquals(View.GONE, row(list).findViewById(R.id.tv_WifiHint).getVisibility());

        row(list).findViewById(R.id.iv_EditItem).performClick();
        host.run(Duration.ZERO);
        EdittextDialog edit = host.dialog(EdittextDialog.class);
        ((EditText) edit.getDialog().findViewById(R.id.et_LoginPsd)).setText("公司3楼");
        edit.getDialog().findViewById(R.id.btn_Comfirm).performClick();
        host.run(Duration.ZERO);
        assertEquals("备注：公司3楼", text(row(list), R.id.tv_WifiHint));

        // Turns the switch off; host.wifi(null) then disconnects first, so Home arrives as a new
        // join, and the stored list must stay at its single entry.
        autoRec.performClick();
        host.wifi(null);
        host.wifi("Home");
        host.run(Duration.ZERO);
        assertFalse("switched off, a new network is not recorded", host.screen().contains("Home"));
        assertEquals(1, SpfUtils.getInstance().getHistoryWifiList().size());

        // Delete asks for confirmation, and btn_Right confirms it, after which both the list and
        // the stored history are empty.
        row(list).findViewById(R.id.iv_DeleteItem).performClick();
        host.run(Duration.ZERO);
        host.dialog(CustomDialog.class).getDialog().findViewById(R.id.btn_Right).performClick();
        host.run(Duration.ZERO);
        assertTrue(host.screen().contains("还没有记录过的WiFi"));
        assertTrue(SpfUtils.getInstance().getHistoryWifiList().isEmpty());
    }

    /**
     * View of the first row; findViewHolderForAdapterPosition returns null when row 0 is not laid
     * out, so callers run the host before calling this.
     */
    private static View row(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
