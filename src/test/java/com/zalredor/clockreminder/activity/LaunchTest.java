/*
 * Follows the launcher activity under Robolectric, from the consent dialog through the guide pages
 * to MainActivity. A second launch in the same test must skip both the dialog and the guide. One
 * test checks that the consent dialog's buttons survive an activity recreate. Another intercepts
 * System.exit with a temporary SecurityManager to check that disagreeing ends the process and
 * leaves consent still to be asked.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.preferences.SpfSafeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;

/**
 * Job 1: the launcher's start, the consent dialog, the guide on first use and Main after it.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentThenGuidesToMainAndLaterLaunchGoesStraightToMain() {
        // host.launch starts the app as the launcher would and returns the activity that opens.
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashActivity);
        CustomDialog consent = host.dialog(CustomDialog.class);
        assertNotNull("the consent dialog shows on first launch", consent);

        // The right button agrees, and two seconds cover the delay before the guide opens.
        consent.getDialog().findViewById(R.id.btn_Right).performClick();
        Activity guide = host.run(Duration.ofSeconds(2));
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = guide.findViewById(R.id.vp_guide_layout);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager jumps to the last of its four pages without animation; the enter button is
        // visible only there, and the loop checks every attached page because ViewPager also keeps
        // neighbouring pages attached.
        pager.setCurrentItem(3, false);
        host.run(Duration.ZERO);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.btn_guide_enter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        Activity main = host.run(Duration.ofSeconds(1));
        assertTrue(main instanceof MainActivity);
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.rg_TabButtonGroup)).getChildCount());

        // With consent stored, a second launch shows no dialog, and five seconds are enough for it
        // to reach Main without the guide.
        Activity again = host.launch();
        assertNull("no consent dialog once agreed", host.dialog(CustomDialog.class));
        Activity next = host.run(Duration.ofSeconds(5));
        assertTrue(String.valueOf(next), next instanceof MainActivity);
    }

    @Test
    public void theConsentDialogKeepsItsButtonsWhenTheScreenIsRecreated() {
        // setup() takes the activity through create, start and resume, and recreate() then
        // destroys and rebuilds it, so the dialog is restored from saved state.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.recreate();
        host.run(Duration.ZERO);
        CustomDialog consent = Host.dialog(splash.get(), CustomDialog.class);
        assertEquals(View.VISIBLE, consent.getDialog().findViewById(R.id.btn_Right).getVisibility());
    }

    @Test
    public void disagreeingEndsTheProcessAndTheConsentIsAskedAgain() {
        host.launch();
        CustomDialog consent = host.dialog(CustomDialog.class);
        // A one-element array lets the anonymous SecurityManager record the exit status it sees.
        int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkExit records the status and throws, so System.exit is caught instead of ending the
        // JVM; both checkPermission overrides allow everything else, so the later restore in
        // finally is not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("the process ends");
            }
        });
        try {
            // The left button disagrees, and that path calls System.exit.
            consent.getDialog().findViewById(R.id.btn_Left).performClick();
        } catch (SecurityException ended) {
            // System.exit was called
        } finally {
            // The previous manager is restored before the assertions run, so a failure cannot
            // leave exits blocked for later tests.
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        // The flag to show the consent dialog is still set, so the next launch asks again.
        assertTrue(SpfSafeUtils.getInstance().isShowProtocolDlg());
    }
}
