/*
 * Runs under Host.LocationGranted so that MyApplication registers its network callback at start.
 * host.wifi(name) then delivers a connect to that callback, and host.wifi(null) delivers a
 * disconnect. The first test sets up everything a reminder can link before connecting: a trial, an
 * installed app, a SIM, an automation and the stored reminder. It then checks each channel's
 * effect on Robolectric's shadows and waits with await for the speech and the server upload. The
 * second test stores six reminders that each differ in one condition, so that only the enter
 * reminder fires on connect and the leave reminder fires on disconnect.
 */
package com.zalredor.clockreminder.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.levine.abllib.entity.AccessBean;
import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.AutoBean;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.bean.RemindEventBean;
import com.zalredor.clockreminder.http.IServerApi;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.manager.RemindManager;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Job 5: a Wi-Fi connect or disconnect reaches the callback MyApplication registers, and a
 * matching reminder fires through every channel it names.
 */
@Config(application = Host.LocationGranted.class)
public class NetworkCallbackImplTest extends AppTest {

    /**
     * Package the linked automation launches. Host.installApp installs it so the launch intent can
     * resolve.
     */
    private static final String DING = "com.alibaba.android.rimet";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void joiningTheRemindersWifiFiresEveryChannelUploadsAndSwitchesTheOneOffOff() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A single registered callback shows the app registered once at start.
        assertEquals("registered at start with location granted", 1, shadowOf(cm).getNetworkCallbacks().size());
        String token = Host.signIn("13800000051");
        // The trial as the server grants it to a new device.
        MyApplication.getInstance().setProbation(true, System.currentTimeMillis() + 86_400_000L);
        Host.installApp(DING);
        // A phone with a SIM for SMS: Robolectric has no SMS service to name the subscription.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        SpfUtils.getInstance().setAutoSettingsStartType(1);
        AutoBean auto = new AutoBean();
        auto.setTitle("上班打卡");
        // The automation's only action launches DING, which getNextStartedActivity later returns.
        auto.setActions(Collections.singletonList(new AccessBean(AccessBean.ACTION_LAUNCH_APP, DING, "钉钉")));
        SpfUtils.getInstance().setAutoList(Collections.singletonList(auto));

        // Repeat 0 makes this a one-off, which is switched off once it fires.
        RemindBean bean = remind(7, "Office", true, 0);
        bean.setNoticeType(RemindBean.NOTICE_TYPE.NOTICE_DIALOG, true);
        bean.setRemindContent("记得打卡");
        bean.getLinkSetPhoneMode().setEnable(true);
        bean.getLinkSetPhoneMode().setMode(AudioManager.RINGER_MODE_VIBRATE);
        bean.getLinkSetMediaVolSet().setEnable(true);
        bean.getLinkSetMediaVolSet().setVolume(3);
        bean.getLinkSetTTS().setEnable(true);
        bean.getLinkSetTTS().setContent("到公司了");
        bean.getLinkSetSms().setEnable(true);
        bean.getLinkSetSms().setPhoneNum("+8613800000052");
        bean.getLinkSetSms().setContent("我到公司了");
        // The reminder links the automation by its title, which must equal the AutoBean title set
        // above.
        bean.setLinkAutoTitles(Collections.singletonList("上班打卡"));
        SpfUtils.getInstance().setRemindList(Collections.singletonList(bean));

        host.wifi("Office");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("the linked automation opens DingTalk", DING, started.getComponent().getPackageName());
        // The notification is posted with id 7, the reminder's id.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("记得打卡", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("进入Office范围", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        View card = Host.remindCard();
        assertEquals("记得打卡", ((TextView) card.findViewById(R.id.tv_notification_title)).getText().toString());
        // The sound pool is a private field of RemindManager, read by reflection.
        SoundPool pool = ReflectionHelpers.getField(RemindManager.getInstance(), "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.notification_ring));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("+8613800000052", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("我到公司了", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertFalse("a one-off reminder is switched off", SpfUtils.getInstance().getRemindList().get(0).isEnable());

        // Speech finishes after the connect returns, so the test polls for the spoken text.
        await(() -> "到公司了".equals(spoken()));
        IServerApi api = RetrofitUtils.create(IServerApi.class);
        // The upload is asynchronous. The test polls the first page of up to 20 events until one
        // exists, then reads that newest record.
        await(() -> !api.getRemindEvent(token, 0, 20).blockingFirst().data.records.isEmpty());
        RemindEventBean event = api.getRemindEvent(token, 0, 20).blockingFirst().data.records.get(0);
        assertEquals("记得打卡", event.getTitle());
        assertEquals("进入Office范围", event.getContent());
    }

    @Test
    public void onlyEnabledRemindersOfThisWifiDayAndTimeFireAndLeaveOnesWaitForTheLoss() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers days 1 (Sunday) to 7 (Saturday). For example, Tuesday 3 gives 4, and
        // Saturday 7 gives 7 % 7 + 1 = 1, Sunday.
        int tomorrow = today % 7 + 1;
        RemindBean enter = remind(1, "Office", true, RemindBean.REPEAT.ALL);
        enter.setNoticeType(RemindBean.NOTICE_TYPE.NOTICE_DIALOG, true);
        enter.getLinkSetSms().setEnable(true);
        enter.getLinkSetSms().setPhoneNum("13800000053");
        enter.getLinkSetSms().setContent("到了");
        enter.setLinkAutoTitles(Collections.singletonList("上班打卡"));
        // A leave reminder for today should stay silent on connect and fire only on the loss.
        RemindBean leave = remind(2, "Office", false, dayBit(today));
        RemindBean otherWifi = remind(3, "Home", true, RemindBean.REPEAT.ALL);
        RemindBean otherDay = remind(4, "Office", true, dayBit(tomorrow));
        RemindBean off = remind(5, "Office", true, RemindBean.REPEAT.ALL);
        off.setEnable(false);
        RemindBean otherHour = remind(6, "Office", true, RemindBean.REPEAT.ALL);
        // The window is the coming hour, for example 15:00 to 15:59 when it is 14:xx. At 23:xx,
        // 21:00 to 21:59 lies in the past, so it still excludes now.
        int hour = now.get(Calendar.HOUR_OF_DAY) < 23 ? now.get(Calendar.HOUR_OF_DAY) + 1 : 21;
        otherHour.setStartHour(hour);
        otherHour.setStartMin(0);
        otherHour.setEndHour(hour);
        otherHour.setEndMin(59);
        SpfUtils.getInstance().setRemindList(Arrays.asList(enter, leave, otherWifi, otherDay, off, otherHour));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the last SMS lets the later null check show that this test sent none.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();

        host.wifi("Office");
        // Only the enter reminder, id 1, fires. The others differ by Wi-Fi, day, enabled state or
        // hour.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertNotNull(shadowOf(nm).getNotification(1));
        assertNull("without trial or VIP the card waits for the ad", Host.remindCard());
        // The ad loader posts its failure on the main looper. Running one second delivers it, and
        // the card then shows.
        host.run(Duration.ofSeconds(1));
        assertNotNull("the ad stand-in has none, so the card shows alone", Host.remindCard());
        TextView open = Host.remindCard().findViewById(R.id.btn_DingOpen);
        assertTrue("the linked automation waits for a click on the card", open.isShown());
        assertEquals("开始上班打卡", open.getText().toString());
        assertNull("linked actions need the trial or VIP", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // The enter reminder repeats on every day, so firing leaves it enabled.
        assertTrue("a repeating reminder stays on", SpfUtils.getInstance().getRemindList().get(0).isEnable());

        // Losing Wi-Fi fires the leave reminder, id 2, as a second notification.
        host.wifi(null);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        assertEquals("离开Office范围", shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private static RemindBean remind(long id, String wifi, boolean enter, int repeat) {
        RemindBean bean = new RemindBean();
        bean.setId(id);
        bean.setWifiName(wifi);
        bean.setEnter(enter);
        bean.setRepeat(repeat);
        return bean;
    }

    /** The repeat bit of a Calendar day of week: Monday 1 up to Sunday 64. */
    private static int dayBit(int dayOfWeek) {
        // Monday is bit 0. For example, Wednesday 4 gives 1 << 2 = 4 and Saturday 7 gives 1 << 5 =
        // 32. Sunday, which Calendar numbers 1, is mapped on its own.
        return dayOfWeek == Calendar.SUNDAY ? RemindBean.REPEAT.SUNDAY : 1 << (dayOfWeek - Calendar.MONDAY);
    }

    private static String spoken() {
        // There is no instance until the app creates one, so null stands for nothing spoken yet.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    /** Runs the app until the condition holds, for up to ten seconds of real time. */
    private void await(BooleanSupplier condition) {
        // The deadline is in real time, while each host.run advances the app by 100 ms. The
        // assertion fails the test once ten real seconds pass without the condition holding.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            host.run(Duration.ofMillis(100));
        }
    }
}
