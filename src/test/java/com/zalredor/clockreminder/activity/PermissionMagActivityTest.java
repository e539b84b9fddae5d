/*
 * Walks PermissionMagActivity's five permission rows under Robolectric, all ungranted at first. It
 * follows each row to where that permission is granted and grants it there through Robolectric's
 * shadows. The row is then checked as granted once control is back on the page. Overlay and
 * notifications go through an explanation dialog and a settings result, location through two
 * permission prompts, and accessibility and battery through plain starts followed by a pause and
 * resume. The helpers share the page field.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.PermissionDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Job 18: the permissions page shows whether each permission is granted and leads to where it is
 * granted; each row turns granted once the user has granted it there.
 */
public class PermissionMagActivityTest extends AppTest {

    /**
     * page is set when the test starts the activity and is used by every helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity page;

    @Test
    public void eachRowShowsItsStateAndLeadsToWhereItIsGranted() {
        // Notifications are turned off before the page opens, because Robolectric reports them
        // enabled by default and that row must start ungranted.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        page = host.start(new Intent(app, PermissionMagActivity.class));
        int[] rows = {R.id.ll_NotificationPermission, R.id.ll_FloatPermission, R.id.ll_LocationPermission,
                R.id.ll_AccessibilityPermission, R.id.ll_IgnoreBattery};
        for (int row : rows) {
            assertEquals("未授权", state(row));
        }

        // Overlay and notifications: an explanation, then their settings page.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, explainedSettings(R.id.ll_FloatPermission).getAction());
        // Overlay permission is granted through ShadowSettings, then the settings page returns
        // RESULT_CANCELED; the row must still turn granted, since the page rechecks the real
        // state.
        ShadowSettings.setCanDrawOverlays(true);
        returnFromSettings();
        assertEquals("已授权", state(R.id.ll_FloatPermission));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, explainedSettings(R.id.ll_NotificationPermission).getAction());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        returnFromSettings();
        assertEquals("已授权", state(R.id.ll_NotificationPermission));

        // Location: the system prompt, background location in a second one; then Wi-Fi is watched.
        page.findViewById(R.id.ll_LocationPermission).performClick();
        // The location row first shows an explanation dialog; confirming it is what requests the
        // permissions.
        host.run(Duration.ZERO);
        host.dialog(PermissionDialog.class).getDialog().findViewById(R.id.btn_Confirm).performClick();
        host.run(Duration.ZERO);
        // Two prompts are answered in turn: the first for location, the second for background
        // location.
        allowPrompt();
        allowPrompt();
        assertEquals("已授权", state(R.id.ll_LocationPermission));
        // Once location is granted the page registers one network callback, which is how Wi-Fi is
        // watched.
        assertEquals(1, shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().size());

        // Accessibility: the system list, where the app's declared service is switched on.
        page.findViewById(R.id.ll_AccessibilityPermission).performClick();
        // The accessibility row opens the system list directly, with no explanation dialog, and a
        // toast names the service to switch on.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("打卡提醒自动化流程"));
        // Exactly one accessibility service is declared in the manifest, and its package/class
        // name is the form the enabled-services setting stores.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService"), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        String service = app.getPackageName() + "/" + services.get(0).serviceInfo.name;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service);
        // Pausing and resuming the page is enough for it to read the new accessibility state.
        leaveAndComeBack();
        assertEquals("已授权", state(R.id.ll_AccessibilityPermission));

        // Battery optimisation: the system's request for this app.
        page.findViewById(R.id.ll_IgnoreBattery).performClick();
        Intent battery = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // The battery request names this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        leaveAndComeBack();
        assertEquals("已授权", state(R.id.ll_IgnoreBattery));
    }

    private String state(int row) {
        // Each row holds its own tv_Permission, so the lookup is scoped to the row before reading
        // its state text.
        return ((TextView) page.findViewById(row).findViewById(R.id.tv_Permission)).getText().toString();
    }

    /** Taps the row, confirms the explanation and returns the settings page that opens. */
    private Intent explainedSettings(int row) {
        // Tapping the row shows an explanation first; only after confirming does the page start
        // the settings activity for a result.
        page.findViewById(row).performClick();
        host.run(Duration.ZERO);
        host.dialog(PermissionDialog.class).getDialog().findViewById(R.id.btn_Confirm).performClick();
        host.run(Duration.ZERO);
        // peek leaves the started intent in place, so returnFromSettings can still take it and
        // send the result back.
        return shadowOf(page).peekNextStartedActivityForResult().intent;
    }

    private void returnFromSettings() {
        // Taking the recorded request and answering it with RESULT_CANCELED imitates the user
        // leaving settings with the back key.
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        host.run(Duration.ZERO);
    }

    /** The user allows what the system prompt asks for, and the system hands the answer back. */
    private void allowPrompt() {
        // Only the permissions named in the latest request are granted, and every one is answered
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
        // The answer is dispatched under the "@android:requestPermissions:" key with the original
        // request code, the route the framework uses to reach onRequestPermissionsResult.
        shadowOf(page).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
        host.run(Duration.ZERO);
    }

    private void leaveAndComeBack() {
        // Only pause and resume are called, with no stop, which is enough for the page's resume to
        // recheck the state.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(page);
        instrumentation.callActivityOnResume(page);
    }
}
