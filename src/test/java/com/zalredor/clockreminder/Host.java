package com.zalredor.clockreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalredor.clockreminder.http.RetrofitUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric, as Android does it on a phone: the
 * launcher intent, the main looper, starting the activities the app asks for, and reading the
 * screen. The app's server is the stand-in in stubs/server, one per JVM on a free local port.
 */
public final class Host {
    private static StubServer sServer;

    /** The top activity: the last one started and not finished. */
    private Activity mTop;

    /** Starts the server stand-in once per JVM and points the app at it. */
    public static synchronized StubServer server() {
        if (sServer == null) {
            try {
                sServer = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(RetrofitUtils.SERVER_URL_PROPERTY, sServer.baseUrl());
        }
        return sServer;
    }

    /** Starts the launcher activity from the launcher intent and runs until the app is idle. */
    public Activity launch() {
        server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts an activity of the app from an intent, as the system would. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            mTop = controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return run(Duration.ZERO);
    }

    /**
     * Runs the main looper for the given time, then a little longer in real time so that
     * background work (the server's answers) comes back, and starts each activity of the app's
     * package that the app asked for.
     */
    public Activity run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ComponentName component = next == null ? null : next.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return start(next);
            }
            sleep();
        }
        return mTop;
    }

    /**
     * Clears the app's singletons, which outlive a test in Robolectric's sandbox, so that the next
     * test's MyApplication starts them afresh as a new process would.
     */
    public static void resetSingletons() {
        Object[][] fields = {
                {com.zalredor.clockreminder.preferences.SpfUtils.class, "mPreferences"},
                {com.zalredor.clockreminder.preferences.SpfSafeUtils.class, "mInstance"},
                {com.zalredor.clockreminder.manager.UserManager.class, "sSingleton"},
                {com.zalredor.clockreminder.manager.RemindManager.class, "instance"},
                {com.zalredor.clockreminder.manager.DeviceManager.class, "instance"},
                {com.zalredor.clockreminder.manager.NoticeManager.class, "instance"},
                {com.zalredor.clockreminder.manager.LocationManager.class, "instance"},
                {com.zalredor.clockreminder.manager.AdManager.class, "sSingleton"},
                {com.zalredor.clockreminder.utils.SystemTTS.class, "singleton"},
                {com.zalredor.clockreminder.rx.RxBus.class, "sDefaultInstance"},
        };
        for (Object[] f : fields) {
            try {
                java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Activity top() {
        return mTop;
    }

    /** The showing dialog fragment of the given type on the top activity, or null. */
    public <T extends DialogFragment> T dialog(Class<T> type) {
        if (mTop instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) mTop).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }

    /** What a person sees: the top activity, its showing dialogs and the texts shown. */
    public String screen() {
        StringBuilder out = new StringBuilder("Activity: ").append(mTop.getClass().getSimpleName()).append('\n');
        texts(mTop.getWindow().getDecorView(), out);
        if (mTop instanceof FragmentActivity) {
            dialogs((FragmentActivity) mTop, out);
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing() && out.indexOf("Dialog: ") < 0) {
            out.append("Dialog: ").append(latest.getClass().getSimpleName()).append('\n');
            texts(latest.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void dialogs(FragmentActivity activity, StringBuilder out) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                out.append("Dialog: ").append(f.getClass().getSimpleName()).append('\n');
                texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
