/*
 * Starts the membership page with nobody signed in, so its next-step button raises the login
 * dialog instead of going on to buy. The dialog's fields are filled in order: the phone number,
 * the code request, the code the test server recorded for that number, and the agreement box, and
 * then login is pressed. Success is judged three ways: the toast, the dialog being gone, and a
 * stored access token.
 */
package com.zalredor.clockreminder.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.activity.BuyVipActivity;
import com.zalredor.clockreminder.preferences.SpfUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 11: the login dialog that the membership page shows to a logged-out buyer signs in with an
 * SMS code.
 */
public class LoginOrRegDialogTest extends AppTest {

    @Test
    public void loggedOutBuyerSignsInWithSmsCodeInTheDialog() {
        Activity buy = host.start(new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class));
        buy.findViewById(R.id.btn_NextStep).performClick();
        host.run(Duration.ZERO);
        LoginOrRegDialog login = host.dialog(LoginOrRegDialog.class);
        assertNotNull("a logged-out buyer is asked to log in first", login);
        // Views are looked up from the dialog window's decor view, since the dialog's content
        // lives there and not in the activity.
        View dialog = login.getDialog().getWindow().getDecorView();

        ((EditText) dialog.findViewById(R.id.et_UserName)).setText("13800001401");
        dialog.findViewById(R.id.tv_FetchCode).performClick();
        // One second of run time lets the code request reach the server before the last code for
        // that number is read back.
        host.run(Duration.ofSeconds(1));
        ((EditText) dialog.findViewById(R.id.et_PhoneCode)).setText(Host.server().lastSmsCode("13800001401"));
        ((CheckBox) dialog.findViewById(R.id.cb_AgreeProtocol)).setChecked(true);
        dialog.findViewById(R.id.btn_Login).performClick();
        host.run(Duration.ofSeconds(1));

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog(LoginOrRegDialog.class));
        assertFalse(SpfUtils.getInstance().getAccessToken().isEmpty());
    }
}
