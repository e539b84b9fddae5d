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

import com.zalredor.clockreminder.activity.MainActivity;
import com.zalredor.clockreminder.http.IServerApi;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.view.RemindFloatView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
    private org.robolectric.android.controller.ActivityController<? extends Activity> mTopController;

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

    /**
     * Signs phone in to the server stand-in with its SMS code, as in an earlier session of the
     * app, and stores the access token where the app keeps it. Returns the token.
     */
    public static String signIn(String phone) {
        server();
        IServerApi api = RetrofitUtils.create(IServerApi.class);
        String serial = api.sendSMS(phone, "test").blockingFirst().data;
        String token = api.loginSMS(phone, server().lastSmsCode(phone), serial, "test", "").blockingFirst().data;
        com.zalredor.clockreminder.preferences.SpfUtils.getInstance().setAccessToken(token);
        return token;
    }

    /** A friend opens the invite link, accepts with their phone number, then logs in to the app. */
    public static void acceptInvite(String link, String phone) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        page.setRequestMethod("POST");
        page.setDoOutput(true);
        page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = page.getOutputStream()) {
            out.write(("telephone=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        page.getInputStream().close();
        IServerApi api = RetrofitUtils.create(IServerApi.class);
        String serial = api.sendSMS(phone, "friend").blockingFirst().data;
        api.loginSMS(phone, server().lastSmsCode(phone), serial, "friend", "").blockingFirst();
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
        mTopController = Robolectric.buildActivity(component(intent, Activity.class), intent).setup();
        mTop = mTopController.get();
        return run(Duration.ZERO);
    }

    /** Turns the phone: the system re-creates the top activity from its saved state. */
    public Activity rotate() {
        mTop = mTopController.recreate().get();
        return run(Duration.ofSeconds(1));
    }

    /** The class of the app's component that the intent names. */
    private static <T> Class<? extends T> component(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts Main, as every launch after the first reaches it, and runs until its tabs have loaded. */
    public Activity startMain() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return run(Duration.ofSeconds(1));
    }

    /** Taps one of Main's bottom tabs and returns the tab's fragment once it has loaded. */
    public <T extends Fragment> T tab(int button, Class<T> type) {
        Activity main = mTop;
        main.findViewById(button).performClick();
        run(Duration.ofSeconds(1));
        return fragment(main, type);
    }

    /** The fragment of the given type that the activity shows. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Runs the main looper for the given time, then a little longer in real time so that
     * background work (the server's answers) comes back, and starts each service and activity of
     * the app's package that the app asked for. Other apps' activities are left for the test to see.
     */
    public Activity run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ours(app.peekNextStartedService())) {
                // Creates the service the app asked for and hands it the intent, as Android does.
                Intent service = app.getNextStartedService();
                Robolectric.buildService(component(service, android.app.Service.class), service).create().startCommand(0, 1);
                continue;
            }
            if (ours(app.peekNextStartedActivity())) {
                return start(app.getNextStartedActivity());
            }
            sleep();
        }
        return mTop;
    }

    private static boolean ours(Intent intent) {
        ComponentName component = intent == null ? null : intent.getComponent();
        return component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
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
                {com.umeng.socialize.UMShareAPI.class, "sInstance"},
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

    /**
     * The app as a process starts once the user has agreed to the consent dialog and granted
     * location: both are in place before MyApplication.onCreate runs. Use with
     * {@code @Config(application = Host.LocationGranted.class)}.
     */
    public static class LocationGranted extends MyApplication {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(com.zalredor.clockreminder.constants.Constants.LOCATION_PERMISSIONS);
            com.zalredor.clockreminder.preferences.SpfSafeUtils.init(this);
            com.zalredor.clockreminder.preferences.SpfSafeUtils.getInstance().disableShowProtocolDlg();
            super.onCreate();
        }
    }

    /**
     * Joins the Wi-Fi network named ssid as the platform reports it: the Wi-Fi connection info and
     * network state change, then each registered network callback gets onAvailable and
     * onCapabilitiesChanged; a null ssid leaves the network, and the callbacks get onLost. Then lets
     * the main looper run what is due; activities the app started are left for the test to see.
     */
    public void wifi(String ssid) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager)
                app.getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(100);
        android.net.NetworkInfo state = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                ssid != null ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, ssid != null);
        if (ssid != null) {
            // WifiInfo.getSSID adds the quotes itself, as on a phone: "\"Office\"".
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setNetworkId(1);
            shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        }
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, state);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        if (ssid != null) {
            shadowOf(cm).addNetwork(network, state);
            shadowOf(cm).setNetworkCapabilities(network, caps);
        } else {
            shadowOf(cm).removeNetwork(network);
        }
        for (android.net.ConnectivityManager.NetworkCallback callback
                : new java.util.ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (ssid != null) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, caps);
            } else {
                callback.onLost(network);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs another app, as the phone has it: its launcher activity is what
     * getLaunchIntentForPackage finds, and getPackageInfo knows the package.
     */
    public static void installApp(String packageName) {
        ComponentName home = new ComponentName(packageName, packageName + ".LaunchActivity");
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        pm.addActivityIfNotPresent(home);
        pm.addIntentFilterForActivity(home, launcher);
    }

    /** Scrolls the list to its end and pulls its refresh layout up, as a user asks for the next page. */
    public void pullUp(androidx.recyclerview.widget.RecyclerView list, View layout) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(Duration.ofMillis(100));
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 20; dy <= 400; dy += 20) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y - dy, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
        run(Duration.ofSeconds(1));
    }

    public Activity top() {
        return mTop;
    }

    /** The showing dialog fragment of the given type on the top activity, or null. */
    public <T extends DialogFragment> T dialog(Class<T> type) {
        return dialog(mTop, type);
    }

    /** The showing dialog fragment of the given type, shown by the activity or one of its fragments, or null. */
    public static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) {
        return activity instanceof FragmentActivity
                ? dialog(((FragmentActivity) activity).getSupportFragmentManager(), type) : null;
    }

    private static <T extends DialogFragment> T dialog(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
            T child = f.isAdded() ? dialog(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The reminder card the app shows over other apps, or null. */
    public static View remindCard() {
        android.view.WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view instanceof RemindFloatView) {
                return view;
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
