/*
 * Tests AddRemindActivity as it is reached from the main screen, together with its child screens
 * for repeat days and linked actions. The tests run under Host.LocationGranted so the wifi picker
 * is available. Child screens are started for a result, and back() and result() replay the
 * platform's finish-and-deliver step by hand, so each visit's choices reach the add screen before
 * the next step. Saves are checked in the reminder list that SpfUtils stores, and the first test
 * also checks the main list's text. The last test covers refusals: no wifi, an end time not after
 * the start, and saving a third reminder or setting linked actions without a trial or membership.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUISeekBar;
import com.sahooz.library.countrypicker.Country;
import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.bean.WifiBean;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.ProbationInvalidDialog;
import com.zalredor.clockreminder.dialog.SelectWifiDialog;
import com.zalredor.clockreminder.dialog.TTSContentDialog;
import com.zalredor.clockreminder.dialog.TimeSelDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Job 4: adding, editing and deleting a reminder, with its pickers and linked actions.
 */
@Config(application = Host.LocationGranted.class)
public class AddRemindActivityTest extends AppTest {

    /**
     * Office becomes the connected network; the picker lists it in the last row, which the click
     * below relies on.
     */
    @Test
    public void addingAReminderStoresWhatThePickersSetAndTheListShowsIt() {
        host.wifi("Office");
        host.startMain().findViewById(R.id.fl_AddRemind).performClick();
        // host.run returns the activity now on top, here the add screen that the click started.
        Activity add = host.run(Duration.ZERO);
        add.findViewById(R.id.ll_WifiName).performClick();
        host.run(Duration.ZERO);
        RecyclerView wifis = Host.dialog(add, SelectWifiDialog.class).getDialog().findViewById(R.id.rv_WifiList);
        // Picks the last row, the currently connected network, as the expected list text in the
        // second test shows.
        wifis.getChildAt(wifis.getChildCount() - 1).performClick();
        add.findViewById(R.id.rbtn_Leave).performClick();
        pickTime(add, R.id.tv_StartTime, 8, 30);
        add.findViewById(R.id.rbtn_SoundRemind).performClick();

        add.findViewById(R.id.ll_RepeatSettings).performClick();
        Activity repeat = host.run(Duration.ZERO);
        // The list text checked at the end shows only the five weekdays, so these two taps turn
        // the weekend days off.
        repeat.findViewById(R.id.ll_Saturday).performClick();
        repeat.findViewById(R.id.ll_Sunday).performClick();
        back(add, repeat);

        add.findViewById(R.id.ll_LinkageSettings).performClick();
        Activity link = host.run(Duration.ZERO);
        link.findViewById(R.id.sbtn_EnableTTS).performClick();
        link.findViewById(R.id.tv_TTSContent).performClick();
        host.run(Duration.ZERO);
        TTSContentDialog tts = host.dialog(TTSContentDialog.class);
        // Reports a successful synthesis to the TTS shadow before confirming; the audio file
        // checked after saving comes from this step.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        ((EditText) tts.getDialog().findViewById(R.id.et_UserName)).setText("到公司了");
        tts.getDialog().findViewById(R.id.btn_Login).performClick();
        host.run(Duration.ZERO);
        assertNull("the spoken text is made and kept", host.dialog(TTSContentDialog.class));
        // Grants SEND_SMS before the SMS switch is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        link.findViewById(R.id.sbtn_EnableSms).performClick();
        link.findViewById(R.id.ll_CountrySel).performClick();
        host.run(Duration.ZERO);
        // The country picker is a fragment tagged "country" whose view is a ListView. The loop
        // clicks the entry with code 852, which becomes the "+852" prefix of the saved number.
        ListView countries = (ListView) ((FragmentActivity) link).getSupportFragmentManager().findFragmentByTag("country").getView();
        for (int i = 0; i < countries.getCount(); i++) {
            if (((Country) countries.getItemAtPosition(i)).code == 852) {
                countries.performItemClick(null, i, i);
            }
        }
        ((EditText) link.findViewById(R.id.et_PhoneNum)).setText("51234567");
        ((EditText) link.findViewById(R.id.et_SmsContent)).setText("已到公司");
        back(add, link);
        assertEquals("语音播报 | 发送短信", ((TextView) add.findViewById(R.id.tv_LinkageSettings)).getText().toString());

        // The back arrow with unsaved changes raises a prompt; its right button saves and closes,
        // as the success toast shows.
        add.findViewById(R.id.iv_Left).performClick();
        host.run(Duration.ZERO);
        CustomDialog prompt = Host.dialog(add, CustomDialog.class);
        assertEquals("已修改的参数还未保存", ((TextView) prompt.getDialog().findViewById(R.id.tv_Content)).getText().toString());
        prompt.getDialog().findViewById(R.id.btn_Right).performClick();
        assertTrue(add.isFinishing());
        assertEquals("提醒添加成功", ShadowToast.getTextOfLatestToast());

        // The stored list was empty before, so the new reminder is at index 0.
        RemindBean saved = SpfUtils.getInstance().getRemindList().get(0);
        assertEquals("到公司了", saved.getLinkSetTTS().getContent());
        assertTrue(new File(saved.getLinkSetTTS().getAudioPath()).isFile());
        // The country code is joined to the typed digits: "+852" + "51234567" gives
        // "+85251234567".
        assertEquals("+85251234567", saved.getLinkSetSms().getPhoneNum());
        assertEquals("已到公司", saved.getLinkSetSms().getContent());

        host.startMain();
        String screen = host.screen();
        // The expected row shows leaving Office, the weekday repeat, the 08:30 start with the
        // default 23:59 end, and the SMS number masked to its last four digits.
        assertTrue("the list shows it again", screen.contains("离开Office范围\n  每周一、二、三、四、五 08:30~23:59 通知提醒（震动） 发送短信给 +852****4567\n"));
    }

    @Test
    public void editingPicksAWifiFromHistoryOrByNameAndDeleteRemovesIt() {
        host.wifi("Office");
        // One stored reminder with id 5 for Home; openFirst opens it for editing.
        RemindBean home = new RemindBean();
        home.setId(5);
        home.setWifiName("Home");
        SpfUtils.getInstance().setRemindList(Arrays.asList(home));
        // Both history entries carry an address name; the picker text below shows that Office,
        // being connected, is listed only under the current connection.
        SpfUtils.getInstance().addHistoryWifi(new WifiBean("Office", "公司"));
        SpfUtils.getInstance().addHistoryWifi(new WifiBean("Home", "家"));
        Activity add = openFirst();

        add.findViewById(R.id.ll_WifiName).performClick();
        host.run(Duration.ZERO);
        assertTrue("the connected network leaves the history", host.screen().contains("历史记录\n  Home\n  WiFi列表\n  Office\n  当前连接\n"));
        RecyclerView wifis = Host.dialog(add, SelectWifiDialog.class).getDialog().findViewById(R.id.rv_WifiList);
        wifis.getChildAt(wifis.getChildCount() - 1).performClick();
        // Picking a network from the list fills the address field from its WifiBean, here "公司".
        assertEquals("公司", ((TextView) add.findViewById(R.id.et_AddressName)).getText().toString());
        // Typing a name by hand replaces the network but keeps the address already filled in.
        typeWifi(add, "Cafe");
        add.findViewById(R.id.ll_RepeatSettings).performClick();
        Activity repeat = host.run(Duration.ZERO);
        // This button closes the repeat screen itself, so only result() is needed. The repeat that
        // comes back is 0, which the summary shows and the stored reminder keeps.
        repeat.findViewById(R.id.tv_Right).performClick();
        result(add, repeat);
        assertEquals("仅一次", ((TextView) add.findViewById(R.id.tv_RepeatSettings)).getText().toString());
        add.findViewById(R.id.btn_AddRemind).performClick();
        assertTrue(add.isFinishing());
        List<RemindBean> stored = SpfUtils.getInstance().getRemindList();
        // The edit replaces the stored reminder and adds no second one.
        assertEquals(1, stored.size());
        assertEquals("Cafe", stored.get(0).getWifiName());
        assertEquals("公司", stored.get(0).getAddress());
        assertEquals(0, stored.get(0).getRepeat());

        add = openFirst();
        add.findViewById(R.id.btn_RemoveRemind).performClick();
        host.run(Duration.ZERO);
        // Confirms the delete prompt, which removes the reminder and closes the screen.
        Host.dialog(add, CustomDialog.class).getDialog().findViewById(R.id.btn_Right).performClick();
        assertTrue(add.isFinishing());
        assertTrue(SpfUtils.getInstance().getRemindList().isEmpty());
    }

    @Test
    public void linkageKeepsItsVolumeOverVisitsAndLeavingAsksToSaveIt() {
        host.startMain().findViewById(R.id.fl_AddRemind).performClick();
        Activity add = host.run(Duration.ZERO);
        typeWifi(add, "Cafe");
        add.findViewById(R.id.ll_LinkageSettings).performClick();
        Activity link = host.run(Duration.ZERO);
        link.findViewById(R.id.sbtn_EnableMediaVol).performClick();
        ((QMUISeekBar) link.findViewById(R.id.sb_Volume)).setCurrentProgress(5);
        // Hands the volume back to the add screen; the second visit below must show the same 5.
        back(add, link);
        add.findViewById(R.id.ll_LinkageSettings).performClick();
        link = host.run(Duration.ZERO);
        assertEquals("5", ((TextView) link.findViewById(R.id.tv_VolumeNum)).getText().toString());
        back(add, link);

        add.findViewById(R.id.iv_Left).performClick();
        host.run(Duration.ZERO);
        // The linkage change on its own counts as unsaved, so leaving shows the prompt instead of
        // finishing.
        assertFalse("the unsaved linkage is not dropped silently", add.isFinishing());
        Host.dialog(add, CustomDialog.class).getDialog().findViewById(R.id.btn_Right).performClick();
        assertTrue(add.isFinishing());
        RemindBean saved = SpfUtils.getInstance().getRemindList().get(0);
        assertTrue(saved.getLinkSetMediaVolSet().isEnable());
        assertEquals(5, saved.getLinkSetMediaVolSet().getVolume());
    }

    @Test
    public void saveNeedsAWifiAnOrderedTimeWindowAndMembershipForAThirdOrForLinkage() {
        // Two stored reminders, so the save below would create a third.
        RemindBean one = new RemindBean();
        one.setId(1);
        RemindBean two = new RemindBean();
        two.setId(2);
        SpfUtils.getInstance().setRemindList(Arrays.asList(one, two));
        Activity add = host.start(new Intent(RuntimeEnvironment.getApplication(), AddRemindActivity.class));

        add.findViewById(R.id.btn_AddRemind).performClick();
        assertEquals("请选择WiFi名称", ShadowToast.getTextOfLatestToast());
        pickTime(add, R.id.tv_StartTime, 9, 0);
        // A start and end of 09:00 are refused, because the end must be later than the start, and
        // the picker stays open.
        pickTime(add, R.id.tv_EndTime, 9, 0);
        assertEquals("结束时间需大于起始时间", ShadowToast.getTextOfLatestToast());
        assertNotNull("the picker stays open", Host.dialog(add, TimeSelDialog.class));
        // host.rotate recreates the activity: the picker does not return and the end time still
        // reads its default 23:59.
        add = host.rotate();
        assertNull("a turned picker closes", Host.dialog(add, TimeSelDialog.class));
        assertEquals("23:59", ((TextView) add.findViewById(R.id.tv_EndTime)).getText().toString());

        add.findViewById(R.id.ll_LinkageSettings).performClick();
        Activity link = host.run(Duration.ZERO);
        // With no trial and no membership, the linkage screen shows ProbationInvalidDialog, and
        // the volume toggle below does not reach the summary, which stays at "无".
        assertNotNull("no trial, no membership", host.dialog(ProbationInvalidDialog.class));
        link.findViewById(R.id.sbtn_EnableMediaVol).performClick();
        back(add, link);
        assertEquals("无", ((TextView) add.findViewById(R.id.tv_LinkageSettings)).getText().toString());

        typeWifi(add, "Cafe");
        add.findViewById(R.id.btn_AddRemind).performClick();
        host.run(Duration.ZERO);
        // Saving a third reminder is refused with the same dialog; the screen stays open and two
        // reminders remain stored.
        assertNotNull(Host.dialog(add, ProbationInvalidDialog.class));
        assertFalse(add.isFinishing());
        assertEquals(2, SpfUtils.getInstance().getRemindList().size());
    }

    /**
     * Starts the main screen, taps the first row of the reminder list and returns the edit screen
     * it opens.
     */
    private Activity openFirst() {
        ((RecyclerView) host.startMain().findViewById(R.id.rv_RemindList)).getChildAt(0).performClick();
        return host.run(Duration.ZERO);
    }

    /**
     * Opens the time picker for the given label, sets the hour and minute, and confirms. If the
     * time is refused, the dialog stays open for the caller to inspect.
     */
    private void pickTime(Activity add, int label, int hour, int minute) {
        add.findViewById(label).performClick();
        host.run(Duration.ZERO);
        TimeSelDialog dialog = Host.dialog(add, TimeSelDialog.class);
        TimePicker picker = dialog.getDialog().findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getDialog().findViewById(R.id.btn_Comfirm).performClick();
        host.run(Duration.ZERO);
    }

    /**
     * Uses the picker's manual entry (tv_NoFind) rather than the network list, and checks that the
     * typed name reached the add screen's field.
     */
    private void typeWifi(Activity add, String name) {
        add.findViewById(R.id.ll_WifiName).performClick();
        host.run(Duration.ZERO);
        SelectWifiDialog dialog = Host.dialog(add, SelectWifiDialog.class);
        dialog.getDialog().findViewById(R.id.tv_NoFind).performClick();
        ((EditText) dialog.getDialog().findViewById(R.id.et_WifiName)).setText(name);
        dialog.getDialog().findViewById(R.id.btn_Confirm).performClick();
        assertEquals(name, ((TextView) add.findViewById(R.id.et_WifiName)).getText().toString());
    }

    /**
     * The title bar's back arrow on a screen started for a result, then the result handed to the
     * screen that started it. Robolectric's back marks the activity finished without calling its
     * finish(), which the platform calls and where these screens set their result.
     */
    private void back(Activity parent, Activity child) {
        child.findViewById(R.id.iv_Left).performClick();
        child.finish();
        result(parent, child);
    }

    /** Hands the result of the finished child to the screen that started it. */
    private void result(Activity parent, Activity child) {
        // Reuses the child's starting intent as the request, so the parent's onActivityResult
        // receives the child's result code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        host.run(Duration.ZERO);
    }
}
